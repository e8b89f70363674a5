package com.dalrizo.enjoyextreme;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.dalrizo.enjoyextreme.bean.Url;

import java.util.ArrayList;

public class AppConfig {
	public static final String URL_HEAD = "http://";
	public static final String URL_FRONT = "/orderapp/";
	public static final String URL_END = "/Enjoy/Service";
	
	public static boolean hasPendingOrders = false;
	
	public static boolean flags = false;
	
	public static ArrayList<Url> urls = new ArrayList<Url>();

	/**
	 * 横竖屏标志
	 */
	public static boolean screenLandscape = true;

	/**
	 * 获得前端网络地址
	 */
	public static String getFrontUrl(Context mContext) {
		SharedPreferences mPreferences= PreferenceManager.getDefaultSharedPreferences(mContext);
		String IP = mPreferences.getString("IP", "");
		String Port = mPreferences.getString("Port", "");
		String str = ":";
		if(Port.equals("")) {
			str ="";
		} 
		return URL_HEAD+IP+str+Port+URL_FRONT;
	}
	
	/**
	 * 获得接口地址
	 */
	public static String getServiceUrl(Context mContext) {
		return PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString("ServiceUrl", "http://203.0.113.10:8090/Enjoy/Service");
	}
	
	/**
	 * 判断横竖屏
	 */
	public static void ScreenOrientationLandscape(Context mContext) {
		WindowManager wm = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
		int width = wm.getDefaultDisplay().getWidth();
		if (width > 1200) { // 大屏幕
			screenLandscape = true;
		} else {
			screenLandscape = false;
		}
	}
}
