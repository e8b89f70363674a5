/*
 * Dialog that takes its content view at construction, centers itself and sets its width to a share
 * of the screen width chosen by the landscape flag in AppConfig.
 */
package com.dalrizo.enjoyextreme.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalrizo.enjoyextreme.AppConfig;

public class CustomDialog extends Dialog {
	private Context context;

	/**
	 * This constructor leaves context null and skips setAttr, so no centering or width is applied.
	 */
	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme, View layout) {
		super(context, theme);
		this.context = context;
		setContentView(layout);
		setAttr();
	}

	private void setAttr() {
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		dialogWindow.setGravity(Gravity.CENTER);

		DisplayMetrics dMetrics = context.getResources().getDisplayMetrics();
		int windowWidth = dMetrics.widthPixels;

		if (AppConfig.screenLandscape) {
			// Example: a 1080 px wide screen gives 864 px in landscape or 972 px in portrait;
			// multiplying before dividing truncates only once.
			lp.width = windowWidth * 4 / 5;
		} else {
			lp.width = windowWidth * 9 / 10;
		}
	}
}
