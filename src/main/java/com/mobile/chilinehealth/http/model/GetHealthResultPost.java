/*
 * Stores a uid and a clubid in the inherited mHashMapParameter map under the keys "uid" and
 * "clubid", and reads each back through the matching getter.
 */
package com.mobile.chilinehealth.http.model;

public class GetHealthResultPost extends BasePost{
	
	private String KEY_UID = "uid";
	private String KEY_CLUBID = "clubid";
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid) {
		this.mHashMapParameter.put(KEY_UID, uid);
	}
	
	public String getClubid() {
		return mHashMapParameter.get(KEY_CLUBID);
	}
	public void setClubid(String clubid) {
		this.mHashMapParameter.put(KEY_CLUBID, clubid);
	}

}
