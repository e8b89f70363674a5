/*
 * Holds one error message string, read through getMessage; nothing here sets it.
 */
package com.dalrizo.enjoyextreme.bean;

public class ExceptionResponse {
	// 异常信息
	private String Message;

	public String getMessage() {
		return Message;
	}

}
