/*
 * Holds a user id and a battery reading as strings in the inherited parameter map under "uid" and
 * "battery".
 */
package com.mobile.chilinehealth.http.model;

public class UploadDeviceBatteryPost extends BasePost {
	private String KEY_UID = "uid";//用户ID
	private String KEY_BATTERY = "battery";//剩余电量

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
	
	public String getBattery() {
		return mHashMapParameter.get(KEY_BATTERY);
	}

	/**
	 * The level is passed as a string, so the caller must convert any number.
	 */
	public void setBattery(String battery) {
		mHashMapParameter.put(KEY_BATTERY, battery);
	}
	
}
