/*
 * Request parameters for removing members from a club, storing uid, clubId and memberList as
 * strings in the inherited mHashMapParameter map.
 */
package com.mobile.chilinehealth.http.model;

//删除俱乐部成员接口
public class DeleteClubMemberPost extends BasePost{
	private String KEY_UID="uid";
	private String KEY_CLUBID="clubId";
	private String KEY_MEMBERLIST="memberList";
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}
	
	public String getClubId() {
		return mHashMapParameter.get(KEY_CLUBID);
	}
	public void setClubId(String clubId) {
		mHashMapParameter.put(KEY_CLUBID, clubId);
	}
	
	public String getMemberList() {
		return mHashMapParameter.get(KEY_MEMBERLIST);
	}
	/**
	 * memberList is one string, so any packing of several members into it is left to the caller.
	 */
	public void setMemberList(String memberList) {
		mHashMapParameter.put(KEY_MEMBERLIST, memberList);
	}
	
}
