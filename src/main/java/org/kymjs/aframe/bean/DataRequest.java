/*
 * Adds one payload of caller-chosen type T to the base request fields; toString shows only that
 * payload.
 */
package org.kymjs.aframe.bean;

/**
 * 泛型，参数Bean 或Map
 * 
 * @param <T>
 */
public class DataRequest<T> extends BaseRequest {
	/** 对象参数，序列化时，数组中只能存在一个对象即乃该类的泛型 */
	private T ObjectData;

	public T getObjectData() {
		return ObjectData;
	}

	public void setObjectData(T objectData) {
		ObjectData = objectData;
	}

	@Override
	public String toString() {
		return "DataRequest [ObjectData=" + ObjectData + "]";
	}

}
