/*
 * Keeps the uid and id request parameters in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetPersonalRunCertificatePost extends BasePost {
	private String uid = "uid";
	private String id = "id";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		// this.uid is the key field and the bare uid is the parameter value, since the parameter
		// shadows the field.
		mHashMapParameter.put(this.uid, uid);
	}

	public String getId() {
		return mHashMapParameter.get(id);
	}

	public void setId(String id) {
		mHashMapParameter.put(this.id, id);
	}

}
