/*
 * Gathers client-device and app details as strings in the inherited parameter map, with one key
 * per getter/setter pair. The constructor seeds appType with "2", and the class has no getter or
 * setter for that key, so code using only this class cannot change it. The remaining keys exist
 * only after their setters are called.
 */
package com.mobile.chilinehealth.http.model;

public class UploadClientDeviceInfoPost extends BasePost {
	private String KEY_UID = "uid";
	/**
	 * The device keys carry a "client" prefix, as in "clientDeviceType", which the method names
	 * drop.
	 */
	private String KEY_DEVICE_TYPE = "clientDeviceType";
	private String KEY_DEVICE_NAME = "clientDeviceName";
	private String KEY_DEVICE_VERSION = "clientDeviceVersion";
	private String KEY_APP_VERSION = "appVersion";
	private String KEY_APP_TYPE = "appType";
	private String KEY_LOGIN_TIME = "loginTime";
	/**
	 * Field initializers run first, so KEY_APP_TYPE already holds "appType" when "2" is stored.
	 */
	public UploadClientDeviceInfoPost(){
		mHashMapParameter.put(KEY_APP_TYPE, "2");
	}
	public String getLoginTime() {
		return mHashMapParameter.get(KEY_LOGIN_TIME);
	}

	public void setLoginTime(String mLoginTime) {
		mHashMapParameter.put(KEY_LOGIN_TIME, mLoginTime);
	}
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
	
	public String getDeviceType() {
		return mHashMapParameter.get(KEY_DEVICE_TYPE);
	}

	public void setDeviceType(String deviceType) {
		mHashMapParameter.put(KEY_DEVICE_TYPE, deviceType);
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
	
	public String getAppVersion() {
		return mHashMapParameter.get(KEY_APP_VERSION);
	}

	public void setAppVersion(String appVersion) {
		mHashMapParameter.put(KEY_APP_VERSION, appVersion);
	}
}
