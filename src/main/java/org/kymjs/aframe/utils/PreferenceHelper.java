/*
 * Each call looks up the named file again in MODE_PRIVATE. Reads return defValue when the key is
 * absent, and writes commit synchronously, one key per call.
 */
package org.kymjs.aframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写SharedPreferences
 */
public class PreferenceHelper {

	private static SharedPreferences get(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static String readString(Context context, String fileName, String key,
			String defValue) {
		return get(context, fileName).getString(key, defValue);
	}

	public static int readInt(Context context, String fileName, String key, int defValue) {
		// A key written as a String makes getInt throw ClassCastException.
		return get(context, fileName).getInt(key, defValue);
	}

	public static void write(Context context, String fileName, String key, String value) {
		get(context, fileName).edit().putString(key, value).commit();
	}

	public static void write(Context context, String fileName, String key, int value) {
		get(context, fileName).edit().putInt(key, value).commit();
	}
}
