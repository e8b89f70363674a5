/*
 * Adds one typed result, which may be a collection, to the base response; toString prints only
 * that result.
 */
package org.kymjs.aframe.bean;

public class DataResponse<T> extends BaseResponse {
	/** 返回对象Dto，可以为集合，具体由泛型决定 */
	private T ObjectData;

	public T getObjectData() {
		return ObjectData;
	}

	public void setObjectData(T objectData) {
		ObjectData = objectData;
	}

	@Override
	public String toString() {
		return "DataResponse [ObjectData=" + ObjectData + "]";
	}

}
