/*
 * Keeps uid and sportId in the inherited mHashMapParameter map; each setter replaces any earlier
 * value under its key.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 运动记录详情
 *
 */
public class GetGPSDatadetailPost extends BasePost{
	
	private String KEY_UID = "uid";
  private String KEY_SPORTID = "sportId";
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid){
		mHashMapParameter.put(KEY_UID, uid);
	}
	public String getSportId() {
		return mHashMapParameter.get(KEY_SPORTID);
	}
	public void setSportId(String sportId){
		mHashMapParameter.put(KEY_SPORTID, sportId);
	}
	
	
}
