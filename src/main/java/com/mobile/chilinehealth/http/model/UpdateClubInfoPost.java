/*
 * Holds a club-info update as string entries in the map inherited from BasePost. Each private
 * field stores a key name, and each getter/setter pair reads and writes the map under that same
 * key. The setters can be called in any order and for any subset of fields, and a getter returns
 * only what the map holds for its key.
 */
package com.mobile.chilinehealth.http.model;

public class UpdateClubInfoPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_CLUBID = "clubId";
	private String KEY_LABEL= "label";
	private String KEY_COTNENT= "content";
	private String KEY_CLUBAVATAR= "clubavatar";
	/**
	 * The short names TP and DP hold the keys "teamPermission" and "declarationPermission", and
	 * getTP/setTP and getDP/setDP use them just as the longer-named keys above are used.
	 */
	private String TP = "teamPermission";
	private String DP = "declarationPermission";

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
	
	public String getLabel() {
		return mHashMapParameter.get(KEY_LABEL);
	}

	public void setLabel(String label) {
		mHashMapParameter.put(KEY_LABEL, label);
	}
	
	public String getContent() {
		return mHashMapParameter.get(KEY_COTNENT);
	}

	public void setContent(String content) {
		mHashMapParameter.put(KEY_COTNENT, content);
	}
	
	public String getClubavatar() {
		return mHashMapParameter.get(KEY_CLUBAVATAR);
	}

	public void setClubavatar(String clubavatar) {
		mHashMapParameter.put(KEY_CLUBAVATAR, clubavatar);
	}
	
	public String getTP() {
		return mHashMapParameter.get(TP);
	}

	public void setTP(String teamPermission) {
		mHashMapParameter.put(TP, teamPermission);
	}

	public String getDP() {
		return mHashMapParameter.get(DP);
	}

	public void setDP(String declarationPermission) {
		mHashMapParameter.put(DP, declarationPermission);
	}
}
