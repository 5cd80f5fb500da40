/*
 * Holds the telephone and md5 parameters of a request to get a password back by phone, storing
 * both in the parameter map inherited from BasePost.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 
 * @Description 根据手机号取回密码
 * @FileName GetPasswordByPhonePost.java 
 */
public class GetPasswordByPhonePost extends BasePost {
	
	private String KEY_TELEPHONE = "telephone";
	private String KEY_MD5 = "md5";
	
	public String getTelephone() {
		return mHashMapParameter.get(KEY_TELEPHONE);
	}
	public void setTelephone(String telephone) {
		mHashMapParameter.put(KEY_TELEPHONE, telephone);
	}
	public String getMd5() {
		return mHashMapParameter.get(KEY_MD5);
	}
	public void setMd5(String md5) {
		mHashMapParameter.put(KEY_MD5,md5);
	}
}
