/*
 * Request parameters with one value stored under the "id" key of the inherited map.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 根据UID获取头像Post
 * 
 */
public class GetAvatarByUidPost extends BasePost {
	private String KEY_ID = "id";

	public String getId() {
		return mHashMapParameter.get(KEY_ID);
	}

	public void setId(String id) {
		mHashMapParameter.put(KEY_ID, id);
	}

}
