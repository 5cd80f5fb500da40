/*
 * Request parameters for deleting a favourite, holding uid and messageId in the inherited
 * parameter map.
 */
package com.mobile.chilinehealth.http.model;

//删除收藏接口
public class DeleteCollectListPost extends BasePost{
	private String uid = "uid";
	private String messageId = "messageId";

	public String getMessageId() {
		return mHashMapParameter.get(messageId);
	}

	/**
	 * this.messageId is the key field; the bare name is the argument, which shadows that field.
	 */
	public void setMessageId(String messageId) {
		mHashMapParameter.put(this.messageId, messageId);
	}

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}

}
