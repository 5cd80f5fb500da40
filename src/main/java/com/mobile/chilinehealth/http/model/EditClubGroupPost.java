/*
 * Request parameters for updating a team within a club, storing type, clubId, teamId and teamName
 * as strings in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

//更新小组信息
public class EditClubGroupPost extends BasePost {
	private String TYPE = "type";
	private String CLUB_ID = "clubId";
	private String TEAM_ID = "teamId";
	private String TEAM_NAME = "teamName";

	public String getType() {
		return mHashMapParameter.get(TYPE);
	}

	public void setType(String type) {
		mHashMapParameter.put(TYPE, type);
	}

	public String getClubId() {
		return mHashMapParameter.get(CLUB_ID);
	}

	public void setClubId(String clubId) {
		mHashMapParameter.put(CLUB_ID, clubId);
	}

	public String getTeamId() {
		return mHashMapParameter.get(TEAM_ID);
	}

	/**
	 * The argument is named uid but is stored as teamId.
	 */
	public void setTeamId(String uid) {
		mHashMapParameter.put(TEAM_ID, uid);
	}

	public String getTeamName() {
		return mHashMapParameter.get(TEAM_NAME);
	}

	/**
	 * The argument is named id but is stored as teamName.
	 */
	public void setTeamName(String id) {
		mHashMapParameter.put(TEAM_NAME, id);
	}

}
