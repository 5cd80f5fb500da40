/*
 * Request parameters for sending feedback, where the caller sets uid, contact and content, and
 * from is already filled in when the object is built.
 */
package com.mobile.chilinehealth.http.model;

//留言反馈接口
public class FeedbackPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_CONTACT = "contact";
	private String KEY_CONTENT = "content";
	private String KEY_FROM = "from";

	/**
	 * Pre-fills from with "1", so a request built without setFrom sends from=1; setFrom overwrites
	 * the same entry.
	 */
	public FeedbackPost() {
		mHashMapParameter.put(KEY_FROM, "1");
	}

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	public String getContact() {
		return mHashMapParameter.get(KEY_CONTACT);
	}

	public void setContact(String contact) {
		mHashMapParameter.put(KEY_CONTACT, contact);
	}

	public String getContent() {
		return mHashMapParameter.get(KEY_CONTENT);
	}

	public void setContent(String content) {
		mHashMapParameter.put(KEY_CONTENT, content);
	}

	public String getFrom() {
		return mHashMapParameter.get(KEY_FROM);
	}

	public void setFrom(String from) {
		mHashMapParameter.put(KEY_FROM, from);
	}

}
