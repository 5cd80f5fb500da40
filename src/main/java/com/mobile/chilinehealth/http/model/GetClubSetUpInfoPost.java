/*
 * Request parameters with a user id and an id, stored under "uid" and "id".
 */
package com.mobile.chilinehealth.http.model;

public class GetClubSetUpInfoPost extends BasePost {

	private String uid = "uid";
	private String id = "id";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		// this.uid is the key field and the bare uid is the value, and setId follows the same
		// pattern.
		this.mHashMapParameter.put(this.uid, uid);
	}

	public String getId() {
		return mHashMapParameter.get(id);
	}

	public void setId(String id) {
		this.mHashMapParameter.put(this.id, id);
	}

}
