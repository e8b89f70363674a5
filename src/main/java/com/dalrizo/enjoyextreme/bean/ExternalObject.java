/*
 * Bridge whose @JavascriptInterface methods page script can call, each forwarding to the
 * MainActivity it was built with: opening the scanner, showing a long toast, logging out and
 * confirming exit.
 */
package com.dalrizo.enjoyextreme.bean;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dalrizo.enjoyextreme.AppConfig;
import com.dalrizo.enjoyextreme.activity.CaptureActivity;
import com.dalrizo.enjoyextreme.activity.MainActivity;

import org.kymjs.aframe.ui.ViewInject;

public class ExternalObject {
	private MainActivity mainActivity;
	private Context context;

	public ExternalObject(MainActivity mainActivity, Context context) {
		this.mainActivity = mainActivity;
		this.context = context;
	}

	@JavascriptInterface
	public void scan() {
		Intent intent = new Intent(mainActivity, CaptureActivity.class);
		// The scan result comes back to MainActivity.onActivityResult with request code 1.
		mainActivity.startActivityForResult(intent, 1);
	}

	@JavascriptInterface
	public void show(String str) {
		Toast.makeText(mainActivity, str, Toast.LENGTH_LONG).show();
	}

	@JavascriptInterface
	public void logout() {
		mainActivity.Logout();
	}

	@JavascriptInterface
	public void ExitDialog(boolean hasPendingOrders) {
		// The flag is kept in AppConfig so it outlives this call; when it is true, the message
		// warns about stashed orders or items left in the cart.
		AppConfig.hasPendingOrders = hasPendingOrders;
		String message = "确认退出电子订货系统吗？";
		if (AppConfig.hasPendingOrders){
			message = "您还有暂存的订单未提交或购物车中还存在未处理的商品，是否确认继续退出电子订货系统？";
		}
		ViewInject.create().getExitDialog(mainActivity, message, false);
	}
}
