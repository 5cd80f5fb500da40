/*
 * Response that adds an avatar string to the BaseReturn fields; it is null until setAvatar is
 * called.
 */
package com.mobile.chilinehealth.http.model;

public class UploadAvatarReturn extends BaseReturn {

	private String avatar;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
