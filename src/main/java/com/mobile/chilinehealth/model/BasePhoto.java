/*
 * Base photo record holding a single img string behind a getter only, so it stays null in a fresh
 * instance.
 */
package com.mobile.chilinehealth.model;

public class BasePhoto {

	private String img;

	public String getImg() {
		return img;
	}

}
