/*
 * Builds the request parameters for user info from a user id and a user index, each stored under
 * its own key in the inherited parameter map and read back by the matching getter.
 */
package com.mobile.chilinehealth.http.model;

public class GetUserInfoPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_USERINDEX = "userIndex";

	public GetUserInfoPost() {
		super();
	}

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		this.mHashMapParameter.put(KEY_UID, uid);
	}

	public String getUserIndex() {
		return mHashMapParameter.get(KEY_USERINDEX);
	}

	public void setUserIndex(String userIndex) {
		this.mHashMapParameter.put(KEY_USERINDEX, userIndex);
	}
}
