/*
 * Request parameters holding only a user id, under the uid key of the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetSecurityAndPrivacyPost extends BasePost {
	private String KEY_UID="uid";
	public GetSecurityAndPrivacyPost() {
		super();
	}
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid) {
		this.mHashMapParameter.put(KEY_UID, uid);
	}
}
