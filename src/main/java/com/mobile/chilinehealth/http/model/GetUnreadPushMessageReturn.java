/*
 * Holds the unread push message reply as a string count, null until set, so callers must parse it
 * before comparing or adding.
 */
package com.mobile.chilinehealth.http.model;

public class GetUnreadPushMessageReturn extends BaseReturn {
	private String unReadCount;

	public GetUnreadPushMessageReturn() {
		super();
	}

	public String getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(String unReadCount) {
		this.unReadCount = unReadCount;
	}

}
