/*
 * Holds a comment-list reply: a count string, a list of FriendDyanmicComment and a list of Pray
 * entries, each kept and returned by reference.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.FriendDyanmicComment;
import com.mobile.chilinehealth.model.Pray;

import java.util.ArrayList;

public class GetFriendDynamicCommentsReturn extends BaseReturn {
	private String count;
	
	/**
	 * Both lists start null, so getmCommentList and getmPrayUserList return null until their
	 * setters run.
	 */
	private ArrayList<FriendDyanmicComment> mCommentList;
	private ArrayList<Pray> mPrayUserList;
	public ArrayList<FriendDyanmicComment> getmCommentList() {
		return mCommentList;
	}
	public void setmCommentList(ArrayList<FriendDyanmicComment> mCommentList) {
		this.mCommentList = mCommentList;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public ArrayList<Pray> getmPrayUserList() {
		return mPrayUserList;
	}
	public void setmPrayUserList(ArrayList<Pray> mPrayUserList) {
		this.mPrayUserList = mPrayUserList;
	}
	
	
}
