/*
 * Holds the single uid parameter of a GPS heart bind ad request in the inherited mHashMapParameter
 * map.
 */
package com.mobile.chilinehealth.http.model;

public class GetGPSheartBindAdPost extends BasePost {
	private String uid = "uid";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}
}
