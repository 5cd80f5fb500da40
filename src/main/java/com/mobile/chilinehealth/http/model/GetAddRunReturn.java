/*
 * Response that adds an alreadyJoin string to BaseReturn, left null until it is set.
 */
package com.mobile.chilinehealth.http.model;

public class GetAddRunReturn extends BaseReturn {
	private String alreadyJoin;
	public String getAlreadyJoin() {
		return alreadyJoin;
	}

	public void setAlreadyJoin(String alreadyJoin) {
		this.alreadyJoin = alreadyJoin;
	}
}
