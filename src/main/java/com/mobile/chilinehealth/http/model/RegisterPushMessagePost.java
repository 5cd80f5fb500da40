/*
 * Holds a user id, a registration id and a phone type for a push-registration request. Each is
 * kept as a string under its own key in the inherited parameter map. The setters may be called in
 * any order, and a repeated call replaces the earlier value.
 */
package com.mobile.chilinehealth.http.model;

public class RegisterPushMessagePost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_REG_ID = "regId";
	private String KEY_PHONE_TYPE = "phoneType";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	public String getRegId() {
		return mHashMapParameter.get(KEY_REG_ID);
	}

	public void setRegId(String regId) {
		mHashMapParameter.put(KEY_REG_ID, regId);
	}

	public String getPhoneType() {
		return mHashMapParameter.get(KEY_PHONE_TYPE);
	}

	public void setPhoneType(String phoneType) {
		mHashMapParameter.put(KEY_PHONE_TYPE, phoneType);
	}

}
