/*
 * Holds one detail entry of health and sport data as four Strings (data, times, source) with
 * getters only, so nothing in the class sets its fields.
 */
package com.mobile.chilinehealth.model;

public class GetHealthSportDataDetailItem {

	private String data;
	private String endTime;
	private String from;
	private String startTime;

	public String getData() {
		return data;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getFrom() {
		return from;
	}

	public String getStartTime() {
		return startTime;
	}

}
