/*
 * Holds a version-check reply on top of the inherited status, code and message: two parallel sets
 * of strings, downloadUrl, md5 and version, and downloadUrl2, md52 and version2. Each field is
 * null until its setter runs, and each is stored and returned exactly as given, with no format
 * check.
 */
package com.mobile.chilinehealth.http.model;

public class AppVersionReturn extends BaseReturn {

	private String downloadUrl;
	private String downloadUrl2;
	private String md5;
	private String md52;
	private String version;
	private String version2;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl2() {
		return downloadUrl2;
	}

	public void setDownloadUrl2(String downloadUrl2) {
		this.downloadUrl2 = downloadUrl2;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getMd52() {
		return md52;
	}

	public void setMd52(String md52) {
		this.md52 = md52;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion2() {
		return version2;
	}

	public void setVersion2(String version2) {
		this.version2 = version2;
	}

}
