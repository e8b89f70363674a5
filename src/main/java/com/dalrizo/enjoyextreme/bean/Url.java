/*
 * Serializable name and value pair for one node; UrlSelectAdapter displays c_name, and c_value
 * holds the node's address.
 */
package com.dalrizo.enjoyextreme.bean;

import java.io.Serializable;

public class Url implements Serializable {
	private static final long serialVersionUID = 1L;
	// 结点名称
	private String c_name;
	// 结点地址
	private String c_value;

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getC_value() {
		return c_value;
	}

	public void setC_value(String c_value) {
		this.c_value = c_value;
	}

}
