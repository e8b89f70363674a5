/*
 * Shows toasts and an exit confirmation through a shared singleton; the toast overload without a
 * context uses KActivityManager's top activity.
 */
package org.kymjs.aframe.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 提示信息与对话框
 */
public class ViewInject {
	private static final ViewInject instance = new ViewInject();

	private ViewInject() {
	}

	public static ViewInject create() {
		return instance;
	}

	public static void longToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 在栈顶Activity上显示
	 */
	public static void longToast(String msg) {
		// An empty stack passes null as the context.
		longToast(KActivityManager.create().topActivity(), msg);
	}

	/**
	 * 退出确认对话框: 确定时exitApp为true结束所有Activity, 否则只结束activity
	 */
	public void getExitDialog(final Activity activity, final String message,
			final boolean exitApp) {
		// Posted through runOnUiThread, so the dialog can be requested from a background thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The negative button has no listener, so it only closes the dialog.
				new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (exitApp) {
									KActivityManager.create().finishAllActivity();
								} else {
									activity.finish();
								}
							}
						})
						.setNegativeButton("取消", null)
						.show();
			}
		});
	}
}
