/*
 * Response that adds birthday, gender and blood type strings to BaseReturn, each behind a getter
 * only.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

public class GetHealthMainInfoResult extends BaseReturn {

	private String birthday;
	/**
	 * Gender is text here, unlike the int gender in BondedUserInfo.
	 */
	private String gender;
	private String bloodType;

	public String getBirthday() {
		return birthday;
	}

	public String getGender() {
		return gender;
	}

	public String getBloodType() {
		return bloodType;
	}

}
