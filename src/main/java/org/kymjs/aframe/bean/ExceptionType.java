/*
 * Three categories of program error: system, business and info.
 */
package org.kymjs.aframe.bean;

/**
 * 程序异常类型
 */
public enum ExceptionType {
	System, Business, Info
}
