/*
 * Request for one album's details. The uid and albumId values go into the inherited
 * mHashMapParameter under the keys "uid" and "albumId", which the two String fields hold.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BasePost;

public class GetMyAlbumDetailPost extends BasePost {

	private String uid = "uid";
	private String albumId = "albumId";
	
	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}

	public String getAlbumId() {
		return mHashMapParameter.get(albumId);
	}

	public void setAlbumId(String albumId) {
		this.mHashMapParameter.put(this.albumId, albumId);
	}
	
}
