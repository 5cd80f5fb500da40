/*
 * Holds a relation status reply as three FriendStatusItem lists: already friend, already
 * registered and not registered.
 */
package com.mobile.chilinehealth.http.model;

import java.util.ArrayList;

public class GetRelationStatusReturn extends BaseReturn {

	/**
	 * The three lists have package access and no initializer, so each getter returns null until
	 * its setter has run.
	 */
	ArrayList<FriendStatusItem> mAlreadyFriendList;

	ArrayList<FriendStatusItem> mAlreadyRegisterList;

	ArrayList<FriendStatusItem> mNotRegisterList;

	public ArrayList<FriendStatusItem> getAlreadyFriendList() {
		return mAlreadyFriendList;
	}

	public void setAlreadyFriendList(
			ArrayList<FriendStatusItem> mAlreadyFriendList) {
		this.mAlreadyFriendList = mAlreadyFriendList;
	}

	public ArrayList<FriendStatusItem> getAlreadyRegisterList() {
		return mAlreadyRegisterList;
	}

	public void setAlreadyRegisterList(
			ArrayList<FriendStatusItem> mAlreadyRegisterList) {
		this.mAlreadyRegisterList = mAlreadyRegisterList;
	}

	public ArrayList<FriendStatusItem> getNotRegisterList() {
		return mNotRegisterList;
	}

	public void setNotRegisterList(ArrayList<FriendStatusItem> mNotRegisterList) {
		this.mNotRegisterList = mNotRegisterList;
	}

}
