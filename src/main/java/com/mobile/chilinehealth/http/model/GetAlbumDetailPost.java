/*
 * Request parameters for an album's details, storing uid and dynamicId in the inherited parameter
 * map.
 */
package com.mobile.chilinehealth.http.model;

public class GetAlbumDetailPost extends BasePost {
	private String uid = "uid";
	private String dynamicId = "dynamicId";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}

	public String getDynamicId() {
		return mHashMapParameter.get(dynamicId);
	}

	public void setDynamicId(String dynamicId) {
		mHashMapParameter.put(this.dynamicId, dynamicId);
	}

}
