/*
 * Stores a user id, a date and a city name as strings in the inherited parameter map, each read
 * and written by its own getter and setter under "uid", "date" and "cityName".
 */
package com.mobile.chilinehealth.http.model;

public class UploadCityPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_DATE = "date";
	private String KEY_CITY_NAME = "cityName";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
	
	public String getDate() {
		return mHashMapParameter.get(KEY_DATE);
	}

	/**
	 * No default date is stored here, so the "date" entry exists only after this call.
	 */
	public void setDate(String date) {
		mHashMapParameter.put(KEY_DATE, date);
	}
	
	public String getCityName() {
		return mHashMapParameter.get(KEY_CITY_NAME);
	}

	public void setCityName(String cityName) {
		mHashMapParameter.put(KEY_CITY_NAME, cityName);
	}
}
