/*
 * Adds two int values, high and middle, to the fields inherited from BaseReturn; both read 0 until
 * set.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

public class ScreenLightReturn extends BaseReturn {

	private int high;
	private int middle;

	public int getHigh() {
		return high;
	}

	public void setHigh(int high) {
		this.high = high;
	}

	public int getMiddle() {
		return middle;
	}

	public void setMiddle(int middle) {
		this.middle = middle;
	}

}
