/*
 * Response that adds four user strings to the BaseReturn fields: email, phone number, real name
 * and sport level. Each has a plain getter and setter and is null until set.
 */
package com.mobile.chilinehealth.http.model;

public class VerifyRunUserReturn extends BaseReturn {

	private String email;
	private String phoneNumber;
	private String realName;
	/**
	 * The sport level is kept as text, not a number, so comparing levels needs parsing by the
	 * caller.
	 */
	private String sportLevel;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSportLevel() {
		return sportLevel;
	}

	public void setSportLevel(String sportLevel) {
		this.sportLevel = sportLevel;
	}

}
