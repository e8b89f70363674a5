/*
 * Generic response that adds a typed payload to BaseResponse; Gson needs a TypeToken to fill T, as
 * UpdateManager shows.
 */
package com.dalrizo.enjoyextreme.bean;

public class EnjoyResponse<T> extends BaseResponse {
	private T ObjectData;

	public T getObjectData() {
		return ObjectData;
	}

	public void setObjectData(T objectData) {
		ObjectData = objectData;
	}

	@Override
	public String toString() {
		return "EnjoyRespon [ObjectData=" + ObjectData + "]";
	}

}
