/*
 * Holds a family-group reply: a data string plus two lists of FamilyGroupItem, one under
 * myCreateFamily and one under myJoinFamily, all set and read through plain accessors.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.FamilyGroupItem;

import java.util.List;

public class GetFamilyGroupReturn extends BaseReturn {
	private String data;	
	/**
	 * Both lists start null, and the getters return the stored reference, not a copy.
	 */
	private List<FamilyGroupItem> myCreateFamily;
	private List<FamilyGroupItem> myJoinFamily;
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public List<FamilyGroupItem> getMyCreateFamily() {
		return myCreateFamily;
	}
	public void setMyCreateFamily(List<FamilyGroupItem> myCreateFamily) {
		this.myCreateFamily = myCreateFamily;
	}
	public List<FamilyGroupItem> getMyJoinFamily() {
		return myJoinFamily;
	}
	public void setMyJoinFamily(List<FamilyGroupItem> myJoinFamily) {
		this.myJoinFamily = myJoinFamily;
	}

}
