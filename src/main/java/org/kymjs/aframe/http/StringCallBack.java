package org.kymjs.aframe.http;

/**
 * 字符串结果回调, 在主线程中调用
 */
public abstract class StringCallBack {
	/** 请求成功, t为响应体 */
	public abstract void onSuccess(String t);

	/** 请求失败, errorNo为Http状态码, 无响应时为-1 */
	public abstract void onFailure(Throwable t, int errorNo, String strMsg);
}
