/*
 * Stores two uids in the inherited parameter map: the uid whose personal data is wanted and the
 * caller's own uid, each under its own key.
 */
package com.mobile.chilinehealth.http.model;

public class GetPersonalDataPost extends BasePost {
	/* 获取个人信息的uid */
	private String KEY_UID = "uid";
	/* 自己的Uid */
	private String KEY_MY_UID = "myUid";
	
	
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	
	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	
	public String getMyUid() {
		return mHashMapParameter.get(KEY_MY_UID);
	}
	
	public void setMyUid(String myUid) {
		mHashMapParameter.put(KEY_MY_UID, myUid);
	}
}
