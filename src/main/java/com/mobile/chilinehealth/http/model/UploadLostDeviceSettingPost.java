/*
 * Stores a user id, a type and a device setting as strings in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class UploadLostDeviceSettingPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_TYPE = "type";
	private String KEY_DEVICE_SETTING = "devicesetting";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
	
	public String getType() {
		return mHashMapParameter.get(KEY_TYPE);
	}

	public void setType(String type) {
		mHashMapParameter.put(KEY_TYPE, type);
	}

	public String getDeviceSetting() {
		return mHashMapParameter.get(KEY_DEVICE_SETTING);
	}

	/**
	 * The setting arrives as one opaque string under "devicesetting", and this class neither
	 * parses nor builds it.
	 */
	public void setDeviceSetting(String setting) {
		mHashMapParameter.put(KEY_DEVICE_SETTING, setting);
	}

}
