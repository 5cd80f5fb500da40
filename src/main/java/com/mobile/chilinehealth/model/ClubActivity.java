/*
 * Minimal activity entry: an id, a time and a title as strings, with getters and setters.
 */
package com.mobile.chilinehealth.model;

public class ClubActivity {

	private String activityId;
	/**
	 * activityTime is text, not a parsed date, so any ordering or date arithmetic needs parsing
	 * first.
	 */
	private String activityTime;
	private String activityTitle;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityTime() {
		return activityTime;
	}

	public void setActivityTime(String activityTime) {
		this.activityTime = activityTime;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

}
