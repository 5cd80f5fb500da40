package com.mobile.chilinehealth.http.model;

/**
 * Holds a forum login reply: a BBSReturnMessage plus formhash, groupId, uid and username text. It
 * does not extend BaseReturn, so it carries no status, code or message.
 */
public class BBSLoginReturn {

	private BBSReturnMessage bbsReturnMessage;
	private String formhash;
	private String groupId;
	private String uid;
	private String username;

	public void setBbsReturnMessage(BBSReturnMessage bbsReturnMessage) {
		this.bbsReturnMessage = bbsReturnMessage;
	}

	public void setFormhash(String formhash) {
		this.formhash = formhash;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
