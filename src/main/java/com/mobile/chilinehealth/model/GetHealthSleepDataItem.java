/*
 * One night's sleep record: the date, start and end times, total time, quality and source, all
 * strings with getters only.
 */
package com.mobile.chilinehealth.model;

public class GetHealthSleepDataItem {

	private String date;
	private String endTime;
	private String from;
	private String sleepQuality;
	private String startTime;
	/**
	 * totalSleepTime is stored as given, not computed from startTime and endTime, so the three can
	 * disagree.
	 */
	private String totalSleepTime;

	public String getDate() {
		return date;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getFrom() {
		return from;
	}

	public String getSleepQuality() {
		return sleepQuality;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getTotalSleepTime() {
		return totalSleepTime;
	}

}
