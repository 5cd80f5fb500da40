/*
 * Holds the uid, pictureId and count parameters for listing a user's pictures, each stored as a
 * string in the inherited parameter map. The setters can be called in any order, since each one
 * touches only its own key.
 */
package com.mobile.chilinehealth.http.model;

public class GetPictureListOfUserPost extends BasePost {

	private String KEY_UID = "uid";
	private String KEY_PICTURE_ID = "pictureId";
	private String KEY_COUNT = "count";
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	public String getPictureId() {
		return mHashMapParameter.get(KEY_PICTURE_ID);
	}

	public void setPictureId(String pictureId) {
		mHashMapParameter.put(KEY_PICTURE_ID, pictureId);
	}

	public String getCount() {
		return mHashMapParameter.get(KEY_COUNT);
	}

	public void setCount(String count) {
		mHashMapParameter.put(KEY_COUNT, count);
	}
}
