/*
 * Request parameters for removing a friend, putting the caller's uid and the friend's uidFriend
 * into the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

//删除好友接口
public class DeleteFriendPost extends BasePost{
	private String KEY_UID="uid";
	private String KEY_UID_FRIEND="uidFriend";
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
	public String getUidFriend() {
		return mHashMapParameter.get(KEY_UID_FRIEND);
	}
	/**
	 * The argument is named page but is stored under uidFriend.
	 */
	public void setUidFriend(String page) {
		mHashMapParameter.put(KEY_UID_FRIEND, page);
	}
}
