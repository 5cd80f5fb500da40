/*
 * Collects uid and type request parameters in the inherited parameter map, keyed by these field
 * strings instead of being stored in fields.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BasePost;

public class GetUserDeviceInfoPost extends BasePost {

	/**
	 * Both fields hold key names only; the values themselves live in the map and nowhere else in
	 * this object.
	 */
	private String uid = "uid";
	private String type = "type";
	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}

	public String getType() {
		return mHashMapParameter.get(type);
	}

	public void setType(String type) {
		mHashMapParameter.put(this.type, type);
	}
	


	
}
