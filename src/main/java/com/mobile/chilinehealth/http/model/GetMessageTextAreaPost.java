/*
 * Stores one id in the inherited mHashMapParameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetMessageTextAreaPost extends BasePost{

	/**
	 * Despite its name, this constant holds the key "id".
	 */
	private String KEY_UID = "id";
	
	public String getId() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setId(String id) {
		this.mHashMapParameter.put(KEY_UID, id);
	}

}
