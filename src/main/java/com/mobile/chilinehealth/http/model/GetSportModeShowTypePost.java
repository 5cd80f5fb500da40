/*
 * Request parameters for the sport mode show type, holding only a user id under the uid key.
 */
package com.mobile.chilinehealth.http.model;

public class GetSportModeShowTypePost extends BasePost{
	private String KEY_UID = "uid";
	public GetSportModeShowTypePost() {
		super();
	}
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid) {
		this.mHashMapParameter.put(KEY_UID, uid);
	}
}
