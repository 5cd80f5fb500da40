/*
 * Stores a single uid in the inherited mHashMapParameter map under "uid".
 */
package com.mobile.chilinehealth.http.model;

public class GetMyAlbumPost extends BasePost{

	private String uid = "uid";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		this.mHashMapParameter.put(this.uid, uid);
	}
}
