/*
 * Stores an emergency contact's name and phone, plus the owner's user id, as three string entries
 * in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class UploadEmergencyContactPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_NAME = "name";
	private String KEY_PHONE = "phone";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
	
	public String getName() {
		return mHashMapParameter.get(KEY_NAME);
	}

	public void setName(String name) {
		mHashMapParameter.put(KEY_NAME, name);
	}
	
	public String getPhone() {
		return mHashMapParameter.get(KEY_PHONE);
	}

	/**
	 * The phone number is kept as given, and this class neither checks nor formats it.
	 */
	public void setPhone(String phone) {
		mHashMapParameter.put(KEY_PHONE, phone);
	}
}
