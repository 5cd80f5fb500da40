/*
 * Plain row holder for the weather table; _id stays 0 until loaded from the database.
 */
package com.mobile.chilinehealth.database.model;

public class WeatherItem {
	public int _id = 0;
	public String mWid = "";
	public String mDatetime = "";
	public String mType = "";
	public String mMin = "";
	public String mMax = "";
	public String mFlag = "";
}
