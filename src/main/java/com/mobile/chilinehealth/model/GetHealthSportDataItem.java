/*
 * Pairs a data string with a date string, exposed through getters only.
 */
package com.mobile.chilinehealth.model;

public class GetHealthSportDataItem {

	private String data;
	private String date;

	public String getData() {
		return data;
	}

	public String getDate() {
		return date;
	}

}
