/*
 * Pairs a days value with a time value, both kept as Strings with plain getters and setters.
 */
package com.mobile.chilinehealth.model;

public class LongestContinuousMovement {

	private String days;
	private String time;

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
