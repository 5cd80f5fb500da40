/*
 * Response that adds an emergency contact's name and phone strings to the BaseReturn fields.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

public class EmergencyContactReturn extends BaseReturn {

	private String name;
	/**
	 * The phone number is kept as text, so leading zeros or a plus sign survive.
	 */
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
