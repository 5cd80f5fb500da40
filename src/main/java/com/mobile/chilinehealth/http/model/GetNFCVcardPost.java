/*
 * Stores a single uid in the inherited mHashMapParameter map under "uid".
 */
package com.mobile.chilinehealth.http.model;

public class GetNFCVcardPost extends BasePost{
	
	private String KEY_UID = "uid";

	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}

	public void setUid(String uid) {
		this.mHashMapParameter.put(KEY_UID, uid);
	}
}
