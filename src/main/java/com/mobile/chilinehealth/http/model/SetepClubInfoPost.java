/*
 * Collects a club's profile fields as string parameters in the inherited map: owner uid, avatar,
 * title, real name, label, city, description, team and two permission settings. Each setter writes
 * one fixed key and each getter reads that key back. No setter depends on another, so they can run
 * in any order. A key that was never set is simply absent, so its getter returns null.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 俱乐部信息设置
 *
 */

public class SetepClubInfoPost extends BasePost{

	/**
	 * Several wire keys differ from the accessor names: the avatar pair uses "clubavatar" and the
	 * label pair "label". The group, TP and DP pairs use "team", "teamPermission" and
	 * "declarationPermission".
	 */
	private String KEY_UID = "uid";
	private String KEY_CLUB_AVATAR = "clubavatar";
	private String KEY_CLUB_TITLE = "title";
	private String KEY_CLUB_REALNAME = "realname";
	private String KEY_CLUB_LABEL = "label";
	private String KEY_CLUB_CITY = "city";
	private String KEY_CLUB_CONTENT = "content";
    private String KEY_CLUB_GROUP ="team";
    private String KEY_CLUB_TP ="teamPermission";
    private String KEY_CLUB_DP ="declarationPermission";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(KEY_UID, uid);
	}

	public String getClubAvatra() {
		return mHashMapParameter.get(KEY_CLUB_AVATAR);
	}
	
	public void setClubAvatra(String clubAvatra) {
		mHashMapParameter.put(KEY_CLUB_AVATAR, clubAvatra);
	}
	
	public String getClubTitle() {
		return mHashMapParameter.get(KEY_CLUB_TITLE);
	}
	
	public void setClubTitle(String clubTitle) {
		mHashMapParameter.put(KEY_CLUB_TITLE, clubTitle);
	}
	
	public String getClubRealname() {
		return mHashMapParameter.get(KEY_CLUB_REALNAME);
	}
	
	public void setClubRealname(String clubRealName) {
		mHashMapParameter.put(KEY_CLUB_REALNAME, clubRealName);
	}

	public String getClubLable() {
		return mHashMapParameter.get(KEY_CLUB_LABEL);
	}
	
	public void setClubLable(String clubLable) {
		mHashMapParameter.put(KEY_CLUB_LABEL, clubLable);
	}
	
	public String getClubCity() {
		return mHashMapParameter.get(KEY_CLUB_CITY);
	}
	
	public void setClubCity(String clubCity) {
		mHashMapParameter.put(KEY_CLUB_CITY, clubCity);
	}
	
	public String getClubContent() {
		return mHashMapParameter.get(KEY_CLUB_CONTENT);
	}
	
	public void setClubContent(String clubContent) {
		mHashMapParameter.put(KEY_CLUB_CONTENT, clubContent);
	}

	public String getKEY_CLUB_GROUP() {
		return mHashMapParameter.get(KEY_CLUB_GROUP);
	}

	/**
	 * Calling a setter again replaces the earlier value for that key rather than adding a second
	 * entry.
	 */
	public void setKEY_CLUB_GROUP(String kEY_CLUB_GROUP) {
		mHashMapParameter.put(KEY_CLUB_GROUP, kEY_CLUB_GROUP);
	}

	public String getKEY_CLUB_TP() {
		return mHashMapParameter.get(KEY_CLUB_TP);
	}

	public void setKEY_CLUB_TP(String kEY_CLUB_TP) {
		mHashMapParameter.put(KEY_CLUB_TP, kEY_CLUB_TP);
	}

	public String getKEY_CLUB_DP() {
		return mHashMapParameter.get(KEY_CLUB_DP);
	}

	public void setKEY_CLUB_DP(String kEY_CLUB_DP) {
		mHashMapParameter.put(KEY_CLUB_DP, kEY_CLUB_DP);
	}
	
	
	

}
