/*
 * Request envelope that Gson turns into JSON: MethodName tells the server which operation to run,
 * and UniqueKey goes along with it, as UpdateManager.checkVersion fills both before posting.
 */
package com.dalrizo.enjoyextreme.bean;

public class BaseRequest {
	// 请求的方法
	private String MethodName;
	// 唯一的key
	private String UniqueKey;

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

	@Override
	public String toString() {
		return "BaseRequest [MethodName=" + MethodName + ", UniqueKey="
				+ UniqueKey + "]";
	}

}
