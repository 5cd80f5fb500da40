/*
 * Request parameters that carry only a user id, stored under the uid key of the inherited
 * parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetRunIdPost extends BasePost {
	private String KEY_UID="uid";
	public GetRunIdPost() {
		super();
	}
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid) {
		this.mHashMapParameter.put(KEY_UID, uid);
	}
}
