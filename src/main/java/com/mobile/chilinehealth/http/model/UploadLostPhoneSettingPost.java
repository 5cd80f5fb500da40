/*
 * Mirrors UploadLostDeviceSettingPost with a "phonesetting" key in place of "devicesetting", while
 * uid and type use the same keys.
 */
package com.mobile.chilinehealth.http.model;

public class UploadLostPhoneSettingPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_TYPE = "type";
	private String KEY_PHONE_SETTING = "phonesetting";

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

	public String getPhoneSetting() {
		return mHashMapParameter.get(KEY_PHONE_SETTING);
	}

	/**
	 * The setting is stored as given, so any encoding of it is left to the caller.
	 */
	public void setPhoneSetting(String setting) {
		mHashMapParameter.put(KEY_PHONE_SETTING, setting);
	}
}
