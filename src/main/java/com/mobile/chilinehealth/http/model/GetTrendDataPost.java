/*
 * Builds the request parameters for trend data: user id, sport type, sleep type, a general type
 * and a date, each stored as a string under its own key in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetTrendDataPost extends BasePost {

	/**
	 * Key names are instance fields set once here and never reassigned, so every instance sends
	 * the same keys.
	 */
	private String KEY_UID = "uid";
	private String KEY_SPORT_TYPE = "sportType";
	private String KEY_SLEEP_TYPE = "sleepType";
	private String KEY_TYPE = "type";
	private String KEY_DATE = "date";

	public GetTrendDataPost() {
		super();
	}

	public String getDate() {
		return mHashMapParameter.get(KEY_DATE);
	}

	public void setDate(String date) {
		this.mHashMapParameter.put(KEY_DATE, date);
	}

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		this.mHashMapParameter.put(KEY_UID, uid);
	}

	public String getSportType() {
		return mHashMapParameter.get(KEY_SPORT_TYPE);
	}

	public void setSportType(String sportType) {
		this.mHashMapParameter.put(KEY_SPORT_TYPE, sportType);
	}

	public String getSleepType() {
		return mHashMapParameter.get(KEY_SLEEP_TYPE);
	}

	public void setSleepType(String sleepType) {
		this.mHashMapParameter.put(KEY_SLEEP_TYPE, sleepType);
	}

	public String getType() {
		return mHashMapParameter.get(KEY_TYPE);
	}

	public void setType(String type) {
		this.mHashMapParameter.put(KEY_TYPE, type);
	}

}
