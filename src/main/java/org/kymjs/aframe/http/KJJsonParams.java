/*
 * Holds a JSON string, empty after construction and replaced by set; toString returns it, and
 * getEntity returns null.
 */
package org.kymjs.aframe.http;

import org.apache.http.HttpEntity;

public class KJJsonParams implements I_HttpParams {
	protected String jsonStringer;

	protected void init() {
		jsonStringer = "";
	}

	public KJJsonParams() {
		init();
	}

	/**
	 * 设置Json字符串
	 * 
	 * @param jsonStringer
	 */
	public void set(String jsonStringer) {
		this.jsonStringer = jsonStringer;
	}

	@Override
	public String toString() {
		// After set(null), this throws NullPointerException.
		return jsonStringer.toString();
	}

	@Override
	public HttpEntity getEntity() {
		return null;
	}
}
