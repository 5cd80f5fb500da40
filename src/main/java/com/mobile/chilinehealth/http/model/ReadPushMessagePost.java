/*
 * Carries a user id and a message id as request parameters, stored in and read from the inherited
 * parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class ReadPushMessagePost extends BasePost {
	private String KEY_UID = "uid";
	/**
	 * The message id goes under the plain key "id", not "messageId".
	 */
	private String KEY_MESSAGE_ID = "id";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	public String getMessageString() {
		return mHashMapParameter.get(KEY_MESSAGE_ID);
	}

	public void setMessageString(String messageId) {
		mHashMapParameter.put(KEY_MESSAGE_ID, messageId);
	}

}
