/*
 * Builds the request parameters for a run friend list; each private field holds the key name under
 * which its setter writes in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetRunFriendListPost extends BasePost {
	private String uid = "uid";
	private String runid ="runid";
	private String page ="page";
	private String count ="count";
	private String type ="type";
	public String getRunid() {
		return mHashMapParameter.get(runid);
	}
	/**
	 * Inside each setter the parameter shadows the key field, so this.runid is the key and runid
	 * is the value; dropping this. would turn the value into its own key.
	 */
	public void setRunid(String runid) {
		this.mHashMapParameter.put(this.runid, runid);
	}
	public String getUid() {
		return mHashMapParameter.get(uid);
	}
	public void setUid(String uid) {
		this.mHashMapParameter.put(this.uid, uid);
	}
	public String getPage() {
		return mHashMapParameter.get(page);
	}
	public void setPage(String page) {
		this.mHashMapParameter.put(this.page, page);
	}
	public String getCount() {
		return mHashMapParameter.get(count);
	}
	public void setCount(String count) {
		this.mHashMapParameter.put(this.count, count);
	}
	public String getType() {
		return mHashMapParameter.get(type);
	}
	public void setType(String type) {
		this.mHashMapParameter.put(this.type, type);
	}

}
