/*
 * Holds one pushed message as a flat set of Strings: its ids (id, sysmessageid, reqId, runId),
 * type and subType, title, content and time, read state, a uid, and several links and club or
 * family references. Every field has a plain getter and setter that store values unchanged, so
 * fields never set stay null.
 */
package com.mobile.chilinehealth.model;

public class PushMessage {

	/**
	 * activityUrl, certificateUrl, clubAvatar and url are stored as given; no url is checked or
	 * parsed.
	 */
	private String activityUrl;
	private String certificateUrl;
	private String clubAvatar;
	private String clubid;
	private String content;
	/**
	 * familyhandle and friendHandle are Strings set and read as given; nothing here checks them
	 * against familyid or uid.
	 */
	private String familyhandle;
	private String familyid;
	private String friendHandle;
	private String id;
	/**
	 * isRead, isjoin and ismanage are String flags; the class does not turn them into booleans, so
	 * callers compare their text.
	 */
	private String isRead;
	private String isjoin;
	private String ismanage;
	private String reqId;
	private String runId;
	private String subType;
	private String sysmessageid;
	/**
	 * time is a String, so its format is whatever the setter was given.
	 */
	private String time;
	private String title;
	/**
	 * type and subType are plain Strings with no fixed set of values enforced here.
	 */
	private String type;
	private String uid;
	private String url;

	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

	public String getCertificateUrl() {
		return certificateUrl;
	}

	public void setCertificateUrl(String certificateUrl) {
		this.certificateUrl = certificateUrl;
	}

	public String getClubAvatar() {
		return clubAvatar;
	}

	public void setClubAvatar(String clubAvatar) {
		this.clubAvatar = clubAvatar;
	}

	public String getClubid() {
		return clubid;
	}

	public void setClubid(String clubid) {
		this.clubid = clubid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFamilyhandle() {
		return familyhandle;
	}

	public void setFamilyhandle(String familyhandle) {
		this.familyhandle = familyhandle;
	}

	public String getFamilyid() {
		return familyid;
	}

	public void setFamilyid(String familyid) {
		this.familyid = familyid;
	}

	public String getFriendHandle() {
		return friendHandle;
	}

	public void setFriendHandle(String friendHandle) {
		this.friendHandle = friendHandle;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getIsjoin() {
		return isjoin;
	}

	public void setIsjoin(String isjoin) {
		this.isjoin = isjoin;
	}

	public String getIsmanage() {
		return ismanage;
	}

	public void setIsmanage(String ismanage) {
		this.ismanage = ismanage;
	}

	public String getReqId() {
		return reqId;
	}

	public void setReqId(String reqId) {
		this.reqId = reqId;
	}

	public String getRunId() {
		return runId;
	}

	public void setRunId(String runId) {
		this.runId = runId;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getSysmessageid() {
		return sysmessageid;
	}

	public void setSysmessageid(String sysmessageid) {
		this.sysmessageid = sysmessageid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
