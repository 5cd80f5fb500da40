/*
 * Adds two int settings, grace and shortup, to the base return fields; both are zero until set.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

public class ScreenRolltitlesReturn extends BaseReturn {
	private int grace;
	private int shortup;
	public int getGrace() {
		return grace;
	}
	public void setGrace(int grace) {
		this.grace = grace;
	}
	public int getShortup() {
		return shortup;
	}
	public void setShortup(int shortup) {
		this.shortup = shortup;
	}
	
}
