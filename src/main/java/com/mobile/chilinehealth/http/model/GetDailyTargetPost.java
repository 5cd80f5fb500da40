/*
 * Request parameters naming a user and a user index, stored under "uid" and "userIndex" in the
 * inherited map.
 */
package com.mobile.chilinehealth.http.model;

/**
 * GetDailyTarget
 */

public class GetDailyTargetPost extends BasePost {
	private String KEY_UID = "uid";
	private String KEY_USERINDEX = "userIndex";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		this.mHashMapParameter.put(this.KEY_UID, uid);
	}
	
	/**
	 * The index is passed as a string, e.g. setUserIndex("0").
	 */
	public void setUserIndex(String userIndex){
		this.mHashMapParameter.put(KEY_USERINDEX, userIndex);
	}
	
	public String getUserIndex(){
		return mHashMapParameter.get(KEY_USERINDEX);
	}
}
