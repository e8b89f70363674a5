/*
 * Common response envelope that Gson fills from the server's JSON, so the capitalized field names
 * must match the JSON keys exactly. Callers test HasException first and read Exception's message
 * when it is set; otherwise they read the payload that a subclass adds.
 */
package com.dalrizo.enjoyextreme.bean;

public class BaseResponse {
	// 响应的方法
	private String MethodName;
	// 唯一的key
	private String UniqueKey;
	// 附加的标示
	private Object Tag;
	// 异常
	private ExceptionResponse Exception;
	// 是否有异常
	private boolean HasException;

	public String getMethodName() {
		return MethodName;
	}

	public void setMethodName(String methodName) {
		MethodName = methodName;
	}

	public String getUniqueKey() {
		return UniqueKey;
	}

	public void setUniqueKey(String uniqueKey) {
		UniqueKey = uniqueKey;
	}

	public Object getTag() {
		return Tag;
	}

	public void setTag(Object tag) {
		Tag = tag;
	}

	public ExceptionResponse getException() {
		return Exception;
	}

	public void setException(ExceptionResponse exception) {
		Exception = exception;
	}

	/**
	 * Gson sets this from the JSON; if the key is absent it stays false, and the response is
	 * treated as successful.
	 */
	public boolean isHasException() {
		return HasException;
	}

	public void setHasException(boolean hasException) {
		HasException = hasException;
	}

	@Override
	public String toString() {
		return "BaseRequest [MethodName=" + MethodName + ", UniqueKey="
				+ UniqueKey + ", Tag=" + Tag + ", Exception=" + Exception
				+ ", HasException=" + HasException + "]";
	}

}
