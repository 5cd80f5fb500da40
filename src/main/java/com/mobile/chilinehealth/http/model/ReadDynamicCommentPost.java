/*
 * Builds the parameters of a request naming a user and a dynamic item. Each setter stores its
 * string in the inherited parameter map under a fixed key, and the matching getter reads it back.
 */
package com.mobile.chilinehealth.http.model;

public class ReadDynamicCommentPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_DYNAMIC_ID = "dynamicId";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	public String getDyanmicId() {
		return mHashMapParameter.get(KEY_DYNAMIC_ID);
	}

	public void setDynamicId(String dynamicId) {
		mHashMapParameter.put(KEY_DYNAMIC_ID, dynamicId);
	}

}
