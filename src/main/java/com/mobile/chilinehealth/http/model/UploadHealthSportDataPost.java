/*
 * Stores a user id, a type, a start time, an end time and a data string as entries in the
 * inherited parameter map. It uses the same shadowing pattern as UploadHealthOtherDataPost, with a
 * time range in place of a single time.
 */
package com.mobile.chilinehealth.http.model;

public class UploadHealthSportDataPost extends BasePost {
	private String uid = "uid";
	private String type = "type";
	private String startTime = "startTime";
	private String endTime = "endTime";
	private String data = "data";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}

	public String getType() {
		return mHashMapParameter.get(type);
	}

	public void setType(String type) {
		mHashMapParameter.put(this.type, type);
	}

	public String getStartTime() {
		return mHashMapParameter.get(startTime);
	}

	/**
	 * Inside the setter startTime names the parameter, so this.startTime supplies the key
	 * "startTime"; dropping this. would store the value under itself.
	 */
	public void setStartTime(String startTime) {
		mHashMapParameter.put(this.startTime, startTime);
	}

	public String getEndTime() {
		return mHashMapParameter.get(endTime);
	}

	public void setEndTime(String endTime) {
		mHashMapParameter.put(this.endTime, endTime);
	}

	public String getData() {
		return mHashMapParameter.get(data);
	}

	public void setData(String data) {
		mHashMapParameter.put(this.data, data);
	}
}
