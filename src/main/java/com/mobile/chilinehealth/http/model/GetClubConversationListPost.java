/*
 * Request parameters naming a club, the current user and another user, stored under "clubid",
 * "uid" and "otheruid".
 */
package com.mobile.chilinehealth.http.model;

public class GetClubConversationListPost extends BasePost {
	/**
	 * The lowercase "clubid" differs from the "clubId" key used by other club requests, so the two
	 * are not interchangeable.
	 */
	private String KEY_CLUBID = "clubid";
	private String KEY_UID = "uid";
	private String KEY_OTHERID = "otheruid";

	public String getClubId() {
		return mHashMapParameter.get(KEY_CLUBID);
	}

	public void setClubId(String clubid) {
		this.mHashMapParameter.put(this.KEY_CLUBID, clubid);
	}

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		this.mHashMapParameter.put(this.KEY_UID, uid);
	}

	public String getOtherid() {
		return mHashMapParameter.get(KEY_OTHERID);
	}

	public void setOtherid(String otherid) {
		this.mHashMapParameter.put(this.KEY_OTHERID, otherid);
	}
}
