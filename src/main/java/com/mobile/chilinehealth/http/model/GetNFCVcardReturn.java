/*
 * Holds name, phone and email strings on top of the inherited status, code and message; none of
 * them gets any format check.
 */
package com.mobile.chilinehealth.http.model;

public class GetNFCVcardReturn extends BaseReturn {

	private String email;
	private String name;
	private String phone;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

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
