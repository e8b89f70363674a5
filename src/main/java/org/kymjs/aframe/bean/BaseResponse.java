/*
 * Holds the shared part of a response: a free tag and an optional exception model.
 */
package org.kymjs.aframe.bean;

public class BaseResponse {
	/** 空闲 */
	private Object Tag;
	/** 异常类如果有异常(可选) */
	private ExceptionModel Exception;
	/** 请求处理中是否发生了异常 */
	private boolean HasException;

	public Object getTag() {
		return Tag;
	}

	public void setTag(Object tag) {
		Tag = tag;
	}

	public ExceptionModel getException() {
		return Exception;
	}

	public void setException(ExceptionModel exception) {
		Exception = exception;
	}

	/**
	 * Derives the flag from the exception model rather than storing it: null Exception gives
	 * false, otherwise ExceptionModel.isHasException decides.
	 */
	public boolean isHasException() {
		return Exception != null && Exception.isHasException();

	}

	@Override
	public String toString() {
		return "DataResponse [Tag=" + Tag + ", Exception=" + Exception + ", HasException=" + HasException + "]";
	}

}
