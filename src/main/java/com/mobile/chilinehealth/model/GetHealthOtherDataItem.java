/*
 * One health reading as three strings, the value, its date and its source, each behind a getter
 * only.
 */
package com.mobile.chilinehealth.model;

public class GetHealthOtherDataItem {

	private String data;
	private String date;
	private String from;

	public String getData() {
		return data;
	}

	public String getDate() {
		return date;
	}

	public String getFrom() {
		return from;
	}

}
