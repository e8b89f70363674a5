/*
 * Carries one client version record: a numeric version number, a version string, a description and
 * a download location, each read and written through plain getters and setters.
 */
package org.kymjs.aframe.bean;

public class CVersion {
	/**
	 * Integer form of the version, so it can be compared numerically, unlike the text in
	 * c_version.
	 */
	private int c_version_no;
	/** 版本号 */
	private String c_version;
	/** 描述 */
	private String c_describe;
	/** 下载地址 */
	private String c_download_url;

	public int getC_version_no() {
		return c_version_no;
	}

	public void setC_version_no(int c_version_no) {
		this.c_version_no = c_version_no;
	}

	public String getC_version() {
		return c_version;
	}

	public void setC_version(String c_version) {
		this.c_version = c_version;
	}

	public String getC_describe() {
		return c_describe;
	}

	public void setC_describe(String c_describe) {
		this.c_describe = c_describe;
	}

	public String getC_download_url() {
		return c_download_url;
	}

	public void setC_download_url(String c_download_url) {
		this.c_download_url = c_download_url;
	}

	@Override
	public String toString() {
		// Lists all four fields, with nulls printed as "null".
		return "Update [c_version_no=" + c_version_no + ", c_version=" + c_version + ", c_describe=" + c_describe + ", c_download_url=" + c_download_url + "]";
	}

}
