/*
 * Carries the uid and type parameters for a sport ad request in the inherited mHashMapParameter
 * map.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 运动广告页
 *
 */
public class GetGPSAdPost extends BasePost {
 
	private String uid = "uid";
	private String type = "type";
	
	public String getUid() {
		return mHashMapParameter.get(uid);
	}
	/**
	 * this.uid selects the key field because the parameter of the same name shadows it.
	 */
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
