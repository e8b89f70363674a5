/*
 * Hashes the ANDROID_ID text into a name-based UUID with UUID.nameUUIDFromBytes.
 */
package org.kymjs.aframe.utils;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SystemTool {
	/**
	 * 由设备的ANDROID_ID得到的UUID, 同一设备每次相同
	 */
	public static String getPhoneUUID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// String.valueOf turns a null id into the text null, so a UUID is still returned.
		return UUID.nameUUIDFromBytes(String.valueOf(androidId)
				.getBytes(StandardCharsets.UTF_8)).toString();
	}
}
