/*
 * Pairs a status word, success or failure, with a content string; only setters are defined.
 */
package com.dalrizo.enjoyextreme.bean;

public class ReturnObject {
	// 状态 success / failure
	private String Status;
	// 返回内容
	private String Content;

	public void setStatus(String status) {
		Status = status;
	}

	public void setContent(String content) {
		Content = content;
	}

}
