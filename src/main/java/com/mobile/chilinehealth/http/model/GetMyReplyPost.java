/*
 * Stores uid, dynamicId, count and commentId strings in the inherited mHashMapParameter map, each
 * under the key string held by its KEY_ constant; the getters read back through the same constant.
 */
package com.mobile.chilinehealth.http.model;

public class GetMyReplyPost extends BasePost{

	private String KEY_UID = "uid";
	private String KEY_DYNAMICID = "dynamicId";
	private String KEY_COUNT = "count";
	private String KEY_COMMENT_ID = "commentId";
	
	public String getCommentId() {
		return mHashMapParameter.get(KEY_COMMENT_ID);
	}

	public void setCommentId(String commentId) {
		this.mHashMapParameter.put(KEY_COMMENT_ID, commentId);
	}

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		this.mHashMapParameter.put(KEY_UID, uid);
	}

	public void setDynamicId(String mDynamicId) {
		this.mHashMapParameter.put(KEY_DYNAMICID, mDynamicId);
	}
	
	public String getDynamicId() {
		return mHashMapParameter.get(KEY_DYNAMICID);
	}
	
	/**
	 * count is kept as a string, and nothing here checks that it is numeric.
	 */
	public void setCount(String mCount) {
		this.mHashMapParameter.put(KEY_COUNT, mCount);
	}
	
	public String getCount() {
		return mHashMapParameter.get(KEY_COUNT);
	}
}
