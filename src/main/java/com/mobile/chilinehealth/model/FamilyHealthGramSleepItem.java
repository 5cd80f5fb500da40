/*
 * One day's sleep entry for a family chart: a date, a sleep time and a difference value, all
 * strings.
 */
package com.mobile.chilinehealth.model;

public class FamilyHealthGramSleepItem {

	private String date;
	/**
	 * diffTime is stored as given, not computed from sleepTime here, so the two can disagree.
	 */
	private String diffTime;
	private String sleepTime;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDiffTime() {
		return diffTime;
	}

	public void setDiffTime(String diffTime) {
		this.diffTime = diffTime;
	}

	public String getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(String sleepTime) {
		this.sleepTime = sleepTime;
	}

}
