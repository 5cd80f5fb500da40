/*
 * Keeps the uid and id request parameters in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetRunCertificatePost extends BasePost {

	private String uid = "uid";
	private String id = "id";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}

	public String getId() {
		return mHashMapParameter.get(id);
	}

	public void setId(String id) {

		// this.id names the key field; the bare id is the shadowing parameter value.
		mHashMapParameter.put(this.id, id);
	}

}
