/*
 * Response that adds a praise count, kept as text rather than a number, to the BaseReturn fields.
 */
package com.mobile.chilinehealth.http.model;

public class PraiseCountReturn extends BaseReturn {

	private String praisecount;

	public void setPraisecount(String praisecount) {
		this.praisecount = praisecount;
	}

}
