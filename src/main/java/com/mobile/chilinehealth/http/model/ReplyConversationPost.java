/*
 * Holds the parameters for replying in a conversation: a club id, the sending user, the message
 * text and the receiving user. Each is stored as a string in the inherited parameter map under its
 * key and read back by the matching getter.
 */
package com.mobile.chilinehealth.http.model;

public class ReplyConversationPost extends BasePost{
	private String KEY_CLUBID = "clubid";
	private String KEY_UID = "uid";
	private String KEY_CONTENT = "content";
	/**
	 * The receiving user goes under "receiveduid", separate from the sender's "uid".
	 */
	private String KEY_RECEIVEDID = "receiveduid";
	

	public String getClubId() {
		return mHashMapParameter.get(KEY_CLUBID);
	}

	public void setClubId(String clubId) {
		mHashMapParameter.put(KEY_CLUBID, clubId);
	}

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	public String getContent() {
		return mHashMapParameter.get(KEY_CONTENT);
	}
	public void setContent(String mContnent) {
		mHashMapParameter.put(KEY_CONTENT, mContnent);
	}

	public String getReceiveduid() {
		return mHashMapParameter.get(KEY_RECEIVEDID);
	}

	public void setReceiveduid(String mReceiveduid) {
		mHashMapParameter.put(KEY_RECEIVEDID, mReceiveduid);
	}
}
