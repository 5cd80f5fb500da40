/*
 * Request parameters for the unread push message count, holding only a user id under the uid key.
 */
package com.mobile.chilinehealth.http.model;

public class GetUnreadPushMessagePost extends BasePost {
	private String KEY_UID = "uid";

	public GetUnreadPushMessagePost() {
		super();
	}

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		this.mHashMapParameter.put(KEY_UID, uid);
	}

}
