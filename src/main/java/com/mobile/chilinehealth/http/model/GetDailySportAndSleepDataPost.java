/*
 * Request parameters naming a user and a date, both strings stored under "uid" and "date" in the
 * inherited map.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 获取当天的运动与睡眠数据
 * 
 */
public class GetDailySportAndSleepDataPost extends BasePost {
	private String KEY_UID = "uid";
	/**
	 * No date format is enforced here.
	 */
	private String KEY_DATE = "date";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	public String getDate() {
		return mHashMapParameter.get(KEY_DATE);
	}

	public void setDate(String date) {
		mHashMapParameter.put(KEY_DATE, date);
	}

}
