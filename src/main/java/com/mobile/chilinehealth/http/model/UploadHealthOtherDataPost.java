/*
 * Stores a user id, a type, a time and a data string in the inherited parameter map, with one
 * getter/setter pair per key.
 */
package com.mobile.chilinehealth.http.model;

public class UploadHealthOtherDataPost extends BasePost {
	/**
	 * Each field holds its own key name, and the setters' parameters share those names, so the
	 * setters use this.field for the key and the parameter for the value.
	 */
	private String uid = "uid";
	private String type = "type";
	private String time = "time";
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

	public String getTime() {
		return mHashMapParameter.get(time);
	}

	public void setTime(String time) {
		mHashMapParameter.put(this.time, time);
	}

	public String getData() {
		return mHashMapParameter.get(data);
	}

	public void setData(String data) {
		mHashMapParameter.put(this.data, data);
	}
}
