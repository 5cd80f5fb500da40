/*
 * Stores a uid and an apptype string in the inherited mHashMapParameter map under the keys "uid"
 * and "apptype", which the matching getters read back.
 */
package com.mobile.chilinehealth.http.model;

public class GetOneStepShareContentPost  extends BasePost{

	private String KEY_UID = "uid";
	private String KEY_APPTYPE = "apptype";
	
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid) {
		this.mHashMapParameter.put(KEY_UID, uid);
	}
	
	public String getApptype() {
		return mHashMapParameter.get(KEY_APPTYPE);
	}
	public void setApptype(String apptype) {
		this.mHashMapParameter.put(KEY_APPTYPE, apptype);
	}
}
