/*
 * Request parameters for deleting a run certificate, using the same uid and messageId keys as the
 * favourite delete request.
 */
package com.mobile.chilinehealth.http.model;

//删除跑步证书
public class DeleteRunCertificatePost extends BasePost{
	private String uid = "uid";
	private String messageId = "messageId";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	/**
	 * this.uid is the key; uid alone is the value argument.
	 */
	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}

	public String getMessageId() {
		return mHashMapParameter.get(messageId);
	}

	public void setMessageId(String messageId) {
		mHashMapParameter.put(this.messageId, messageId);
	}

	
}
