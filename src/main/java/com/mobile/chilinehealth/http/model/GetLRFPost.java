/*
 * Keeps a uid and an id in the inherited mHashMapParameter map under the keys "uid" and "id",
 * which the matching getters read back.
 */
package com.mobile.chilinehealth.http.model;

public class GetLRFPost extends BasePost{

	private String uid = "uid";
	private String id = "id";
	
	public String getUid() {
		return mHashMapParameter.get(uid);
	}
	public void setUid(String uid) {
		this.mHashMapParameter.put(this.uid, uid);
	}
	public String getId() {
		return mHashMapParameter.get(id);
	}
	public void setId(String id) {
		this.mHashMapParameter.put(this.id, id);
	}

	
}
