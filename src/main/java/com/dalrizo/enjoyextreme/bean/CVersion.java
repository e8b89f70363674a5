/*
 * Version record the update check receives as its payload. UpdateManager compares c_version_code
 * with the installed versionCode, shows c_version_name in the dialog title and the APK file name,
 * renders c_description as HTML and downloads from c_down_url.
 */
package com.dalrizo.enjoyextreme.bean;

public class CVersion {
	// 版本号码
	private int c_version_code;
	// 版本名称
	private String c_version_name;
	// 版本描述
	private String c_description;
	// 下载地址
	private String c_down_url;

	public int getC_version_code() {
		return c_version_code;
	}

	public void setC_version_code(int c_version_code) {
		this.c_version_code = c_version_code;
	}

	public String getC_version_name() {
		return c_version_name;
	}

	public void setC_version_name(String c_version_name) {
		this.c_version_name = c_version_name;
	}

	public String getC_description() {
		return c_description;
	}

	public void setC_description(String c_description) {
		this.c_description = c_description;
	}

	public String getC_down_url() {
		return c_down_url;
	}

	public void setC_down_url(String c_down_url) {
		this.c_down_url = c_down_url;
	}

	@Override
	public String toString() {
		return "CVersion [c_version_code=" + c_version_code
				+ ", c_version_name=" + c_version_name + ", c_description="
				+ c_description + ", c_down_url=" + c_down_url + "]";
	}

}
