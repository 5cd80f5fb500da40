/*
 * Stores a user id and a run id in the inherited parameter map under the keys "uid" and "runid".
 */
package com.mobile.chilinehealth.http.model;

public class UploadCompanyRunPost extends BasePost {
	private String uid = "uid";
	private String runid = "runid";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		// The parameter shadows the field, so this.uid is needed to pick the key; a bare uid would
		// store the value under itself.
		mHashMapParameter.put(this.uid, uid);
	}
	
	public String getRunid() {
		return mHashMapParameter.get(runid);
	}

	public void setRunid(String runid) {
		mHashMapParameter.put(this.runid, runid);
	}
}
