/*
 * Stores a uid and a type string in the inherited mHashMapParameter map under "uid" and "type",
 * and reads each back by the same key.
 */
package com.mobile.chilinehealth.http.model;

public class GetLostPhoneSettingPost extends BasePost{

	private String KEY_UID = "uid";
	private String KEY_TYPE = "type";
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid) {
		this.mHashMapParameter.put(KEY_UID, uid);
	}
	
	public String getType() {
		return mHashMapParameter.get(KEY_TYPE);
	}
	public void setType(String type) {
		this.mHashMapParameter.put(KEY_TYPE, type);
	}

}
