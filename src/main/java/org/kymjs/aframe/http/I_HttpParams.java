/*
 * Exposes the request as an HttpEntity; KJHttp.urlPost sends toString() instead.
 */
package org.kymjs.aframe.http;

import org.apache.http.HttpEntity;

/**
 * Http请求参数; toString()为请求体
 */
public interface I_HttpParams {
	HttpEntity getEntity();
}
