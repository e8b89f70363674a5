/*
 * Input of only whitespace counts as empty because trim removes it, so a string of spaces gives
 * true.
 */
package org.kymjs.aframe.utils;

public class StringUtils {
	/**
	 * null或空白字符串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
