/*
 * Plain holder for what the update check returns, filled through setters and read through getters.
 * It checks nothing, so the strings may be null and verCode stays 0 until set.
 */
package com.tormevex.etool.settings;

/**
 * The newest release of the app as the update check reports it: title, download url, release
 * notes (remark), version name (ver) and version code.
 */
public class AppUpdate {

	private String title;
	private String url;
	private String remark;
	private String ver;
	private int verCode;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}
}
