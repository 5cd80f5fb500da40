/*
 * Carries only the uid parameter, stored under the key "uid" in the inherited mHashMapParameter
 * map.
 */
package com.mobile.chilinehealth.http.model;

public class GetHealthMainInfoPost extends BasePost {
	private String uid = "uid";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}

}
