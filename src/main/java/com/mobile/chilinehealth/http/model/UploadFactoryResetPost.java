/*
 * Carries only a user id, stored under "uid" in the inherited parameter map and read back through
 * getUid.
 */
package com.mobile.chilinehealth.http.model;

public class UploadFactoryResetPost extends BasePost {
	private String KEY_UID = "uid";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
}
