/*
 * Keeps the uid and id parameters in the inherited mHashMapParameter map; each setter writes under
 * the key held in its same-named field.
 */
package com.mobile.chilinehealth.http.model;

public class GetHealthReportInfoPost extends BasePost {
	private String uid = "uid";
	private String id = "id";

	public String getUid() {
		return mHashMapParameter.get(uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(this.uid, uid);
	}

	public String getId() {
		return mHashMapParameter.get(id);
	}

	public void setId(String id) {
		mHashMapParameter.put(this.id, id);
	}
}
