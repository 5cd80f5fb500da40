/*
 * Holds a status, a link and an ifshow flag as strings, each behind a getter only; a fresh
 * instance returns null for each.
 */
package com.mobile.chilinehealth.model;

public class GetActivityLinkReturnItem {

	private String status;
	private String link;
	private String ifshow;

	public String getStatus() {
		return status;
	}

	public String getLink() {
		return link;
	}

	public String getIfshow() {
		return ifshow;
	}

}
