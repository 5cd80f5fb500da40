/*
 * Adds one avatar string, which has a setter only, to the inherited status, code and message.
 */
package com.mobile.chilinehealth.http.model;

public class GetAvatarByAccountReturn extends BaseReturn {

	private String avatar;

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
