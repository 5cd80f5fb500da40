/*
 * Holds the uid and runid parameters in the inherited parameter map; the runid key is all
 * lowercase. Both setters qualify the key field with this, since the parameter shadows it.
 */
package com.mobile.chilinehealth.http.model;

public class GetRunDetailDataPost extends BasePost {
	
	private String uid = "uid";
	private String runid = "runid";
	
	public String getUid() {
		return mHashMapParameter.get(uid);
	}
	
	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}
	
	public String getRunid() {
		return mHashMapParameter.get(runid);
	}
	
	public void setRunid(String runid) {
		mHashMapParameter.put(this.runid, runid);
	}

}
