/*
 * Holds a record's name, time and explanation text as Strings, readable through getters only.
 */
package com.mobile.chilinehealth.model;

public class HealthRecord {

	private String explain;
	private String name;
	private String time;

	public String getExplain() {
		return explain;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

}
