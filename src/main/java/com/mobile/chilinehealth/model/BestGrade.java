/*
 * Pairs a data string with a time string; both are free text with plain accessors.
 */
package com.mobile.chilinehealth.model;

public class BestGrade {

	private String data;
	private String time;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
