/*
 * Gathers third-party login parameters as strings in the inherited map, with one fixed key per
 * accessor pair: account, nickname, password, third-party uid, purpose, source and union marker.
 */
package com.mobile.chilinehealth.http.model;

public class ThirdLoginPost extends BasePost {

	/**
	 * Two keys differ from their accessor names: the account pair reads and writes "email", and
	 * the from pair uses "sfrom", not "from".
	 */
	private String KEY_ACCOUNT = "email";
	private String KEY_NICKNAME = "nickname";
	private String KEY_PASSWORD = "password";
	private String KEY_THIRD_UID = "thirdUid";
	private String KEY_FOR = "for";
	private String KEY_FROM = "sfrom";
	private String KEY_UNION = "union";

	/**
	 * Nothing is preset, so any key that was not set is absent and its getter returns null.
	 */
	public String getUnion() {
		return mHashMapParameter.get(KEY_UNION);
	}

	public void setUnion(String union) {
		mHashMapParameter.put(KEY_UNION, union);
	}

	public String getFor() {
		return mHashMapParameter.get(KEY_FOR);
	}

	public void setFor(String mFor) {
		mHashMapParameter.put(KEY_FOR, mFor);
	}

	public String getFrom() {
		return mHashMapParameter.get(KEY_FROM);
	}

	public void setFrom(String from) {
		mHashMapParameter.put(KEY_FROM, from);
	}

	public String getAccount() {
		return mHashMapParameter.get(KEY_ACCOUNT);
	}
	
	public void setAccount(String account) {
		mHashMapParameter.put(KEY_ACCOUNT, account);
	}
	
	public String getNickname() {
		return mHashMapParameter.get(KEY_NICKNAME);
	}
	
	public void setNickname(String nickname) {
		mHashMapParameter.put(KEY_NICKNAME, nickname);
	}
	
	public String getPassword() {
		return mHashMapParameter.get(KEY_PASSWORD);
	}
	
	/**
	 * The password is stored exactly as given; nothing here transforms it.
	 */
	public void setPassword(String password) {
		mHashMapParameter.put(KEY_PASSWORD, password);
	}
	
	public String getThirdUid() {
		return mHashMapParameter.get(KEY_THIRD_UID);
	}
	
	public void setThirdUid(String thirdUid) {
		mHashMapParameter.put(KEY_THIRD_UID, thirdUid);
	}
	
	
}
