/*
 * Request parameters naming a user and a club, stored in the inherited map under "uid" and
 * "clubId".
 */
package com.mobile.chilinehealth.http.model;

public class GetClubDescriptionPost extends BasePost {
	private String KEY_UID = "uid";
	/**
	 * This is a camel-case key, unlike the lowercase "clubid" used in other club posts.
	 */
	private String KEY_CLUBID = "clubId";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		this.mHashMapParameter.put(this.KEY_UID, uid);
	}

	public String getClubId() {
		return mHashMapParameter.get(KEY_CLUBID);
	}

	public void setClubId(String clubId) {
		this.mHashMapParameter.put(this.KEY_CLUBID, clubId);
	}
}
