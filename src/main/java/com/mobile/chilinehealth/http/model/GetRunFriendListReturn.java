/*
 * Holds the reply to a run friend list request as one list, which starts empty so the getter
 * returns a list before any setter runs.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.RunFriendList;

import java.util.ArrayList;

public class GetRunFriendListReturn extends BaseReturn {
	private ArrayList<RunFriendList> runFriendList = new ArrayList<>();

	public GetRunFriendListReturn() {
		super();
	}

	public ArrayList<RunFriendList> getRunFriendList() {
		return runFriendList;
	}

	public void setRunFriendList(ArrayList<RunFriendList> runFriendList) {
		this.runFriendList = runFriendList;
	}

}
