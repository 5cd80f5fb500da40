/*
 * Holds the type, uid, messageId and count parameters for pulling push messages, all stored in the
 * inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetPushMessagePost extends BasePost {
	/**
	 * Unlike the other key fields, this one is named type, so setType must write this.type to use
	 * the key rather than its own argument.
	 */
	private String type = "type";
	
	/* 用户uid */
	private String KEY_UID = "uid";

	/* 消息id */
	private String KEY_MESSAGE_ID = "messageId";

	/* 拉取条数 */
	private String KEY_COUNT = "count";

	public String getType() {
		return mHashMapParameter.get(type);
	}

	public void setType(String type) {
		mHashMapParameter.put(this.type, type);

	}
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	public String getMessageId() {
		return mHashMapParameter.get(KEY_MESSAGE_ID);
	}

	public void setMessageId(String messageId) {
		mHashMapParameter.put(KEY_MESSAGE_ID, messageId);
	}

	public String getCount() {
		return mHashMapParameter.get(KEY_COUNT);
	}

	public void setCount(String count) {
		mHashMapParameter.put(KEY_COUNT, count);
	}
}
