/*
 * Response that adds a uid string to the BaseReturn fields; the uid is null until setUid is
 * called.
 */
package com.mobile.chilinehealth.http.model;

public class RegisterReturn extends BaseReturn {

	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
