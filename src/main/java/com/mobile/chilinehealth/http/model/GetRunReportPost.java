/*
 * Builds the request parameters for a run report from a user id and a report id, each stored under
 * its own key in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetRunReportPost extends BasePost {

	private String uid="uid";
	private String id ="id";	
	
	public GetRunReportPost() {
		super();
	}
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
