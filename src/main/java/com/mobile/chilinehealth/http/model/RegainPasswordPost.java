/*
 * Holds the single email parameter of a password-recovery request in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class RegainPasswordPost extends BasePost {
	private String KEY_ACCOUNT = "email";

	public String getEmail() {
		return mHashMapParameter.get(KEY_ACCOUNT);
	}

	public void setEmail(String email) {
		mHashMapParameter.put(KEY_ACCOUNT, email);
	}

}
