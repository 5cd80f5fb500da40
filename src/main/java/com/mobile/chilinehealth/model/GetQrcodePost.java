/*
 * Builds request parameters by storing the uid and mac values in the inherited parameter map under
 * fixed key names.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BasePost;

public class GetQrcodePost extends BasePost {

	/**
	 * These fields hold map keys, not values; both the getters and the setters use them to look up
	 * the parameter map.
	 */
	private String uid = "uid";
	private String mac = "mac";
	
	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}

	public String getMac() {
		return mHashMapParameter.get(mac);
	}

	public void setMac(String mac) {
		mHashMapParameter.put(this.mac, mac);
	}


	
}
