/*
 * Holds the single pictureId parameter used to fetch one picture's information, stored in the
 * inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetPictureInfoByIdPost extends BasePost{
	private String KEY_PICTURE_ID = "pictureId";

	public String getPictureId() {
		return mHashMapParameter.get(KEY_PICTURE_ID);
	}

	public void setPictureId(String pictureId) {
		mHashMapParameter.put(KEY_PICTURE_ID, pictureId);
	}
}
