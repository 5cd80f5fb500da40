/*
 * Holds the uid and the contact phone numbers sent to look up relation status, under the uid and
 * telephones keys of the inherited parameter map. The numbers are passed as one string.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 
 * @Description 根据通讯录手机号码查询用户的关注状态
 * @FileName GetRelationStatusPost.java 
 */
public class GetRelationStatusPost extends BasePost {
	private String KEY_UID = "uid";
	
	private String KEY_PHONENUMBER = "telephones";
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	public String getPhoneNumber() {
		return mHashMapParameter.get(KEY_PHONENUMBER);
	}

	public void setPhoneNumber(String phoneNumber) {
		mHashMapParameter.put(KEY_PHONENUMBER, phoneNumber);
	}
}
