/*
 * Response holder with one comment id string, which is null until setCommendId stores one.
 */
package com.mobile.chilinehealth.http.model;

public class ReplyPersonalCommentReturn extends BaseReturn {

	private String commendId;

	public String getCommendId() {
		return commendId;
	}

	public void setCommendId(String commendID) {
		this.commendId = commendID;
	}

}
