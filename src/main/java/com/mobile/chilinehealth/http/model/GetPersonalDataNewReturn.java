/*
 * Holds a UserNew record plus a data string; setUser stores the record by reference, and data has
 * a setter only.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.UserNew;

public class GetPersonalDataNewReturn extends BaseReturn {

	private UserNew user;
	private String data;

	public UserNew getUser() {
		return user;
	}

	public void setUser(UserNew user) {
		this.user = user;
	}

	public void setData(String data) {
		this.data = data;
	}

}
