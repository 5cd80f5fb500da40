/*
 * Request parameters for deleting a friend's dynamic, holding uid and the dynamic id in the
 * inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

//删除好友动态
public class DeleteFriendDynamicPost extends BasePost{
	private String KEY_UID="uid";
	/**
	 * The key sent has a capital D: dynamicID.
	 */
	private String KEY_DYNAMIC_ID="dynamicID";
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
	public String getDynamicId() {
		return mHashMapParameter.get(KEY_DYNAMIC_ID);
	}
	public void setDynamicId(String mDynamicId) {
		mHashMapParameter.put(KEY_DYNAMIC_ID, mDynamicId);
	}
}
