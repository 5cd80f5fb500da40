/*
 * Holds a friend-group reply: a data string, a list of uid strings and a list of MyGroupUser
 * entries.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.MyGroupUser;

import java.util.ArrayList;
import java.util.List;

public class GetFriendGroupReturn extends BaseReturn {
	
	private String data;
	
	/**
	 * Starts null, unlike mListFriend below, which starts as an empty list.
	 */
	private ArrayList<String> mUidList;

	public ArrayList<String> getUidList() {
		return mUidList;
	}

	public void setUidList(ArrayList<String> mUidList) {
		this.mUidList = mUidList;
	}


	/**
	 * The getter returns the stored list itself, so edits made through it reach this reply.
	 */
	private List<MyGroupUser> mListFriend = new ArrayList<MyGroupUser>();
	public List<MyGroupUser> getmListFriend() {
		return mListFriend;
	}

	public void setmListFriend(List<MyGroupUser> mListFriend) {
		this.mListFriend = mListFriend;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
