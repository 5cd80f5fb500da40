/*
 * An image string and a url string, both behind getters only, so they read null on a new instance.
 */
package com.mobile.chilinehealth.model;

public class GPSheartBindAdImg {

	private String img;
	private String url;

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

}
