/*
 * Stores a uid and a main-user index in the inherited mHashMapParameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetMainUserPost extends BasePost{

	
	private String KEY_UID = "uid";
	/**
	 * The map key is "mainUserIndex", not the constant's name, and the index is kept as a string.
	 */
	private String KEY_USERINDEX = "mainUserIndex";
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid) {
		this.mHashMapParameter.put(KEY_UID, uid);
	}

	public String getMainUserIndex() {
		return mHashMapParameter.get(KEY_USERINDEX);
	}
	public void setMainUserIndex(String userIndex) {
		this.mHashMapParameter.put(KEY_USERINDEX, userIndex);
	}
}
