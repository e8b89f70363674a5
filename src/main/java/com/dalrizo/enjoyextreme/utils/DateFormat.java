/*
 * Uses a new SimpleDateFormat on each call, and Locale.US to keep the digits ASCII.
 */
package com.dalrizo.enjoyextreme.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormat {
	/**
	 * 日期格式化为 yyyy-MM-dd, 可按字符串比较先后
	 */
	public static String dateFormat(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}
}
