/*
 * Holds one sleep record for upload as string parameters in the inherited map: uid, time of going
 * to sleep, getup time and sleep quality. The time format is whatever the caller passes.
 */
package com.mobile.chilinehealth.http.model;

public class UpLoadHealthSleepDataPost extends BasePost {

	private String uid = "uid";
	private String gosleepTime = "gosleepTime";
	private String getupTime = "getupTime";
	private String sleepQuality = "sleepQuality";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}

	public String getGosleepTime() {
		return mHashMapParameter.get(gosleepTime);
	}

	public void setGosleepTime(String gosleepTime) {
		// this.gosleepTime names the key; the bare argument is the value stored under it.
		mHashMapParameter.put(this.gosleepTime, gosleepTime);
	}

	public String getGetupTime() {
		return mHashMapParameter.get(getupTime);
	}

	public void setGetupTime(String getupTime) {
		mHashMapParameter.put(this.getupTime, getupTime);
	}

	public String getSleepQuality() {
		return mHashMapParameter.get(sleepQuality);
	}

	public void setSleepQuality(String sleepQuality) {
		mHashMapParameter.put(this.sleepQuality, sleepQuality);
	}
}
