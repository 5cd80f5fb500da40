/*
 * Holds the user id and three setting values for a security and privacy request, stored in the
 * inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class SetSecurityAndPrivacydPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_VALUE = "value";
	/**
	 * "value" and "infovalue" are separate keys; setting one leaves the other untouched.
	 */
	private String KEY_INFOVALUE = "infovalue";
	/**
	 * The run setting is sent under "runsetting".
	 */
	private String RunSetting = "runsetting";

	public String getRunSetting() {
		return mHashMapParameter.get(RunSetting);
	}

	public void setRunSetting(String run) {
		mHashMapParameter.put(RunSetting, run);
	}

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	public String getValue() {
		return mHashMapParameter.get(KEY_VALUE);
	}

	public void setValue(String value) {
		mHashMapParameter.put(KEY_VALUE, value);
	}

	public String getInfovalue() {
		return mHashMapParameter.get(KEY_INFOVALUE);
	}

	public void setInfovalue(String kEY_INFOVALUE) {
		mHashMapParameter.put(KEY_INFOVALUE, kEY_INFOVALUE);
	}

}
