package com.mobile.chilinehealth.http.model;

/**
 * Adds one cover string to the inherited status, code and message.
 */
public class CoverReturn extends BaseReturn {

	private String cover;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

}
