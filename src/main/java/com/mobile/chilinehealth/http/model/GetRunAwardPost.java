/*
 * Holds the single uid parameter of a run award request in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetRunAwardPost extends BasePost {

	/*用户账号*/
	private String Uid = "uid";
	
	public String getUid() {
		return mHashMapParameter.get(Uid);
	}
	
	public void setUid(String uid) {
		mHashMapParameter.put(Uid,uid);
	}
}
