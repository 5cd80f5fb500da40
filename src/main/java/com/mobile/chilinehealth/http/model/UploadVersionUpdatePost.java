/*
 * Collects the fields of a version report as string entries in the inherited mHashMapParameter
 * map, with a getter and setter for each key. The fields are user id, date, type, version, app
 * type, device name and version, and login time.
 */
package com.mobile.chilinehealth.http.model;

public class UploadVersionUpdatePost extends BasePost {

	private String KEY_UID="uid";
	private String KEY_DATE="date";
	private String KEY_TYPE="type";
	private String KEY_VERSION="version";

	private String KEY_APP_TYPE = "appType";

	/**
	 * The map keys here are clientDeviceName and clientDeviceVersion, which differ from the
	 * accessor names getDeviceName and getDeviceVersion.
	 */
	private String KEY_DEVICE_NAME = "clientDeviceName";
	private String KEY_DEVICE_VERSION = "clientDeviceVersion";
	private String KEY_LOGIN_TIME = "loginTime";

	public UploadVersionUpdatePost() {
		// The date entry starts as "0", so getDate returns "0" until setDate overwrites it. Every
		// other key stays absent until its setter runs.
		mHashMapParameter.put(KEY_DATE, "0");
	}

	public String getLoginTime() {
		return mHashMapParameter.get(KEY_LOGIN_TIME);
	}

	public void setLoginTime(String mLoginTime) {
		mHashMapParameter.put(KEY_LOGIN_TIME, mLoginTime);
	}

	public String getDeviceName() {
		return mHashMapParameter.get(KEY_DEVICE_NAME);
	}

	public void setDeviceName(String deviceName) {
		mHashMapParameter.put(KEY_DEVICE_NAME, deviceName);
	}

	public String getDeviceVersion() {
		return mHashMapParameter.get(KEY_DEVICE_VERSION);
	}

	public void setDeviceVersion(String deviceVersion) {
		mHashMapParameter.put(KEY_DEVICE_VERSION, deviceVersion);
	}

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

	public String getType() {
		return mHashMapParameter.get(KEY_TYPE);
	}

	public void setType(String type) {
		mHashMapParameter.put(KEY_TYPE, type);
	}

	public String getVersion() {
		return mHashMapParameter.get(KEY_VERSION);
	}

	public void setVersion(String version) {
		mHashMapParameter.put(KEY_VERSION, version);
	}

	public String getAppType() {
		return mHashMapParameter.get(KEY_APP_TYPE);
	}

	public void setAppType(String appType) {
		mHashMapParameter.put(KEY_APP_TYPE, appType);
	}
}
