/*
 * Holds the two parameters for assigning supervisors to a team, stored under "teamId" and
 * "supervisorList" in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class SetTeamSuperviorPost extends BasePost {

	private String KEY_TEAM_ID = "teamId";
	private String KEY_SUPERVIOR_LIST = "supervisorList";

	public String getKEY_TEAM_ID() {
		return mHashMapParameter.get(KEY_TEAM_ID);
	}
	public void setKEY_TEAM_ID(String kEY_TEAM_ID) {
		mHashMapParameter.put(KEY_TEAM_ID, kEY_TEAM_ID);
	}
	public String getKEY_SUPERVIOR_LIST() {
		return mHashMapParameter.get(KEY_SUPERVIOR_LIST);
	}
	/**
	 * The whole supervisor list is one string value, in whatever format the caller builds.
	 */
	public void setKEY_SUPERVIOR_LIST(String kEY_SUPERVIOR_LIST) {
		mHashMapParameter.put(KEY_SUPERVIOR_LIST, kEY_SUPERVIOR_LIST);
	}

}
