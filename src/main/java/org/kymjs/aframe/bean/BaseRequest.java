/*
 * Plain holder for the fields every request shares: method name, unique key, an arbitrary tag
 * object, user code, client time and token. Each has a getter and setter with no checks, so any
 * field may stay null.
 */
package org.kymjs.aframe.bean;

public class BaseRequest {
	private String MethodName;
	private String UniqueKey;
	private Object Tag;
	private String UserCode;
	private String ClientTime;
	private String Token;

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

	public String getUserCode() {
		return UserCode;
	}

	public void setUserCode(String userCode) {
		UserCode = userCode;
	}

	public String getClientTime() {
		return ClientTime;
	}

	public void setClientTime(String clientTime) {
		ClientTime = clientTime;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	@Override
	public String toString() {
		// Joins every field into one string, and null fields print as "null".
		return "DataRequest [MethodName=" + MethodName + ", UniqueKey=" + UniqueKey + ", Tag=" + Tag + ", UserCode=" + UserCode + ", ClientTime=" + ClientTime + ", Token=" + Token + "]";
	}

}
