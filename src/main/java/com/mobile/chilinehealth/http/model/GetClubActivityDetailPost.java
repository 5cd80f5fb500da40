/*
 * Request parameters naming a user and a club activity, stored in the inherited map under "uid"
 * and "activityId".
 */
package com.mobile.chilinehealth.http.model;

public class GetClubActivityDetailPost extends BasePost {
	private String KEY_UID = "uid";
	/**
	 * The key has a capital I, and keys are matched exactly as spelled.
	 */
	private String KEY_ACTIVITYID = "activityId";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		this.mHashMapParameter.put(this.KEY_UID, uid);
	}

	public String getActivityId() {
		return mHashMapParameter.get(KEY_ACTIVITYID);
	}

	public void setActivityId(String activityId) {
		this.mHashMapParameter.put(this.KEY_ACTIVITYID, activityId);
	}
}
