/*
 * Builds the request parameters for a team ranking: user id, team id, page, count, club id and
 * type. The KEY_ accessors leave the key constants alone and read or write the map entry under
 * that key, so setKEY_PAGE("2") stores "2" under the page key.
 */
package com.mobile.chilinehealth.http.model;

public class GetTeamRankPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_TEAMID = "teamId";
	private String KEY_PAGE = "page";
	private String KEY_COUNT = "count";
	private String KEY_CLUB_ID = "clubId";
	private String KEY_TYPE = "type";

	public GetTeamRankPost() {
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

	public String getKEY_CLUB_ID() {
		return mHashMapParameter.get(KEY_CLUB_ID);
	}

	/**
	 * The parameter name differs from the key field, so no this. is needed to tell them apart.
	 */
	public void setKEY_CLUB_ID(String kEU_CLUB_ID) {
		mHashMapParameter.put(KEY_CLUB_ID, kEU_CLUB_ID);
	}

	public String getKEY_TYPE() {
		return mHashMapParameter.get(KEY_TYPE);
	}

	public void setKEY_TYPE(String kEY_TYPE) {
		mHashMapParameter.put(KEY_TYPE, kEY_TYPE);
	}



}
