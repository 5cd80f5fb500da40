package com.mobile.chilinehealth.model;

/** A friend (Friend) on the hero list, with his day, week and month times. */
public class heroList extends Friend {

	private String dayTime;
	private String monthTime;
	private String weekTime;

	public String getDayTime() {
		return dayTime;
	}

	public void setDayTime(String dayTime) {
		this.dayTime = dayTime;
	}

	public String getMonthTime() {
		return monthTime;
	}

	public void setMonthTime(String monthTime) {
		this.monthTime = monthTime;
	}

	public String getWeekTime() {
		return weekTime;
	}

	public void setWeekTime(String weekTime) {
		this.weekTime = weekTime;
	}

}
