/*
 * Plain response holder for four string fields, ifjoin, ifallow, runid and img, each null until
 * its setter is called.
 */
package com.mobile.chilinehealth.http.model;

public class GetAutoRunInfoReturn extends BaseReturn {
	private String ifjoin;
	private String ifallow;
	private String runid;
	private String img;

	/**
	 * The empty constructor leaves every field null, and the setters fill them in afterwards.
	 */
	public GetAutoRunInfoReturn() {
	}

	public String getIfjoin() {
		return ifjoin;
	}

	public void setIfjoin(String ifjoin) {
		this.ifjoin = ifjoin;
	}

	public String getIfallow() {
		return ifallow;
	}

	public void setIfallow(String ifallow) {
		this.ifallow = ifallow;
	}

	public String getRunid() {
		return runid;
	}

	public void setRunid(String runid) {
		this.runid = runid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
