/*
 * Holds a friend-dynamic reply: a data string and a list of FriendDynamic entries.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.FriendDynamic;

import java.util.ArrayList;

public class GetFriendDynamicReturn extends BaseReturn {

	private String data;
	/**
	 * Starts as an empty list, so getDynamicList returns non-null until setDynamicList stores
	 * another reference, possibly null.
	 */
	private ArrayList<FriendDynamic> mDynamicList = new ArrayList<FriendDynamic>();
	public ArrayList<FriendDynamic> getDynamicList() {
		return mDynamicList;
	}
	public void setDynamicList(ArrayList<FriendDynamic> mDynamicList) {
		this.mDynamicList = mDynamicList;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	
}
