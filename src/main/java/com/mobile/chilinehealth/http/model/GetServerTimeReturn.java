/*
 * Holds the server time and timezone as strings; neither is parsed or combined here.
 */
package com.mobile.chilinehealth.http.model;

public class GetServerTimeReturn extends BaseReturn {

	private String time;
	private String timezone;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

}
