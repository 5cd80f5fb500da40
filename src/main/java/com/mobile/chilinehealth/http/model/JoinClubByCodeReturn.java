/*
 * Adds a set-only company string to the inherited status, code and message.
 */
package com.mobile.chilinehealth.http.model;

public class JoinClubByCodeReturn extends BaseReturn {

	private String company;

	public void setCompany(String company) {
		this.company = company;
	}

}
