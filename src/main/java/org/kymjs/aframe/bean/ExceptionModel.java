/*
 * Wraps one boolean read through isHasException; it stays false unless set.
 */
package org.kymjs.aframe.bean;

/**
 * 响应中的异常信息
 */
public class ExceptionModel {
	/** 是否发生了异常 */
	private boolean HasException;

	public boolean isHasException() {
		return HasException;
	}

}
