/*
 * Request parameters with a user id, a telephone number and an md5 value, stored under "uid",
 * "telephone" and "md5".
 */
package com.mobile.chilinehealth.http.model;

public class GetClubVerificationCodePost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_TELEPHONE = "telephone";
	/**
	 * The md5 value is stored exactly as given, and no hashing happens in this class.
	 */
	private String KEY_MD5 = "md5";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		this.mHashMapParameter.put(this.KEY_UID, uid);
	}

	public String getTelephone() {
		return mHashMapParameter.get(KEY_TELEPHONE);
	}

	public void setTelephone(String telephone) {
		this.mHashMapParameter.put(this.KEY_TELEPHONE, telephone);
	}

	public String getMd5() {
		return mHashMapParameter.get(KEY_MD5);
	}

	public void setMd5(String md5) {
		this.mHashMapParameter.put(this.KEY_MD5, md5);
	}
}
