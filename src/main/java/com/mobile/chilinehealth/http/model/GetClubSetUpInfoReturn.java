/*
 * Holds club setup details on top of the inherited status, code and message: clubCode, clubID and
 * clubName, plus messagetitle, content, createTime and time. Every field is a string with a getter
 * and setter pair that stores and returns it unchanged. All of them start null, so callers must
 * null-check any field the reply may not have set.
 */
package com.mobile.chilinehealth.http.model;

public class GetClubSetUpInfoReturn extends BaseReturn {

	private String clubCode;
	private String clubID;
	private String clubName;
	private String content;
	private String createTime;
	private String messagetitle;
	private String time;

	public String getClubCode() {
		return clubCode;
	}

	public void setClubCode(String clubCode) {
		this.clubCode = clubCode;
	}

	public String getClubID() {
		return clubID;
	}

	public void setClubID(String clubID) {
		this.clubID = clubID;
	}

	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMessagetitle() {
		return messagetitle;
	}

	public void setMessagetitle(String messagetitle) {
		this.messagetitle = messagetitle;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
