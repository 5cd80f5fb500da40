/*
 * Holds the dynamicUid, uid, dynamicId and reply parameters for replying to a dynamic, each stored
 * in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetReplyDynamicPost extends BasePost {
	
	private String KEY_DYNAMIC_UID = "dynamicUid";
	
	private String KEY_UID = "uid";

	private String KEY_DYNAMIC_ID = "dynamicId";
	
	private String KEY_REPLY = "reply";
	

	public String getDynamicUid() {
		return mHashMapParameter.get(KEY_DYNAMIC_UID);
	}
	public void setDynamicUid(String mDynamicUid){
		mHashMapParameter.put(KEY_DYNAMIC_UID, mDynamicUid);
	}
	
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
	
	
	/**
	 * Reads the dynamicId key that setDynamicId writes; the getter's spelling differs from the
	 * setter's, so search by key rather than by method name.
	 */
	public String getDyanmicId() {
		return mHashMapParameter.get(KEY_DYNAMIC_ID);
	}

	public void setDynamicId(String dynamicId) {
		mHashMapParameter.put(KEY_DYNAMIC_ID, dynamicId);
	}
	
	
	public String getReply() {
		return mHashMapParameter.get(KEY_REPLY);
	}

	public void setReply(String reply) {
		mHashMapParameter.put(KEY_REPLY, reply);
	}
}
