/*
 * Builds the request parameters for a team member list: user id, team id, page, count and club id.
 * The accessors named after the key constants work on the value stored under that key in the
 * inherited parameter map, not on the constant itself.
 */
package com.mobile.chilinehealth.http.model;

public class GetTeamMemberPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_TEAMID = "teamId";
	private String KEY_PAGE = "page";
	private String KEY_COUNT = "count";
	private String KEY_CLUBID = "clubId";
	
	public GetTeamMemberPost() {
		super();
	}

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		this.mHashMapParameter.put(KEY_UID, uid);
	}

	public String getKEY_TEAMID() {
		return mHashMapParameter.get(KEY_TEAMID);
	}

	/**
	 * The key field is never reassigned; only the map entry under it changes.
	 */
	public void setKEY_TEAMID(String kEY_TEAMID) {
		mHashMapParameter.put(KEY_TEAMID, kEY_TEAMID);
	}

	public String getKEY_PAGE() {
		return mHashMapParameter.get(KEY_PAGE);
	}

	public void setKEY_PAGE(String kEY_PAGE) {
		mHashMapParameter.put(KEY_PAGE, kEY_PAGE);
	}

	public String getKEY_COUNT() {
		return mHashMapParameter.get(KEY_COUNT);
	}

	public void setKEY_COUNT(String kEY_COUNT) {
		mHashMapParameter.put(KEY_COUNT, kEY_COUNT);
	}
	public String getKEY_CLUBID() {
		return mHashMapParameter.get(KEY_CLUBID);
	}

	public void setKEY_CLUBID(String kEY_CLUBID) {
		 mHashMapParameter.put(KEY_CLUBID, kEY_CLUBID);;
	}

}
