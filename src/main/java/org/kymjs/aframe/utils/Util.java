/*
 * Keeps at most one ProgressDialog in a static field; showing a new one first dismisses the old
 * one.
 */
package org.kymjs.aframe.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class Util {
	private static ProgressDialog progressDialog;

	/**
	 * 显示进度对话框, 同时只显示一个
	 */
	public static void showProgressDialog(String message, Context context,
			boolean cancelable) {
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(context, null, message, true, cancelable);
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared after dismissing, so a second call does nothing.
			progressDialog = null;
		}
	}
}
