/*
 * Request parameters for deleting a push message, holding uid, messageId and type in the inherited
 * parameter map; each setter's argument shadows the key field, so this.<field> supplies the key.
 */
package com.mobile.chilinehealth.http.model;

//删除推送消息接口
public class DeletePushMessagePost extends BasePost{
	private String uid="uid";
	private String messageId="messageId";
	private String type="type";
	public String getUid() {
		return mHashMapParameter.get(uid);
	}
	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}
	public String getType() {
		return mHashMapParameter.get(type);
	}
	public void setType(String type) {
		mHashMapParameter.put(this.type, type);
	}
	public String getMessageId() {
		return mHashMapParameter.get(messageId);
	}
	public void setMessageId(String messageId) {
		mHashMapParameter.put(this.messageId, messageId);
	}
	
}
