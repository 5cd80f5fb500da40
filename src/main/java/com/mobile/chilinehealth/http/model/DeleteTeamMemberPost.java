/*
 * Request parameters for removing members from a team, storing uid, teamId and memberList in the
 * inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

// 删除小组成员
public class DeleteTeamMemberPost extends BasePost{
	
	private String KEY_UID="uid";
	private String KEY_TEAM_ID="teamId";
	private String KEY_MEMBER_LIST="memberList";
	/**
	 * Accessor names echo the key constants, so getKEY_UID returns the stored uid value, not the
	 * key string "uid".
	 */
	public String getKEY_UID() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setKEY_UID(String kEY_UID) {
		mHashMapParameter.put(KEY_UID, kEY_UID);;
	}
	public String getKEY_TEAM_ID() {
		return mHashMapParameter.get(KEY_TEAM_ID);
	}
	public void setKEY_TEAM_ID(String kEY_TEAM_ID) {
		mHashMapParameter.put(KEY_TEAM_ID, kEY_TEAM_ID);;
	}
	public String getKEY_MEMBER_LIST() {
		return mHashMapParameter.get(KEY_MEMBER_LIST);
	}
	public void setKEY_MEMBER_LIST(String kEY_MEMBER_LIST) {
		mHashMapParameter.put(KEY_MEMBER_LIST, kEY_MEMBER_LIST);;
	}
	
	
}
