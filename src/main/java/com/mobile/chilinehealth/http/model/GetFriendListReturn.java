/*
 * Holds a friend-list reply as strings (data, rankgroup, mynickname, myavatar, step, level,
 * lastsynctime, averagestep, friendrank, totalfriend, totalPersonCount) plus a list of Friend
 * entries. Each value has a plain getter and setter that store and return it unchanged, with no
 * parsing or checks.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.Friend;

import java.util.ArrayList;
import java.util.List;

public class GetFriendListReturn extends BaseReturn {
	
	private String data;
	
	private String rankgroup;
	
	
	
	
	private String mynickname;
	private String myavatar;
	/**
	 * Numeric-looking values such as step and averagestep are kept as strings, so arithmetic on
	 * them needs a parse first.
	 */
	private String step;
	private String level;
	private String lastsynctime;
	private String averagestep;
	private String friendrank;
	private String totalfriend;
	
	
	
	
	
	
	/**
	 * totalPersonCount is declared further down; Java allows a method to use a field declared
	 * below it.
	 */
	public String getTotalPersonCount() {
		return totalPersonCount;
	}

	public void setTotalPersonCount(String totalPersonCount) {
		this.totalPersonCount = totalPersonCount;
	}

	public String getRankgroup() {
		return rankgroup;
	}

	public void setRankgroup(String rankgroup) {
		this.rankgroup = rankgroup;
	}

	public String getMynickname() {
		return mynickname;
	}

	public void setMynickname(String mynickname) {
		this.mynickname = mynickname;
	}

	public String getMyavatar() {
		return myavatar;
	}

	public void setMyavatar(String myavatar) {
		this.myavatar = myavatar;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLastsynctime() {
		return lastsynctime;
	}

	public void setLastsynctime(String lastsynctime) {
		this.lastsynctime = lastsynctime;
	}

	public String getAveragestep() {
		return averagestep;
	}

	public void setAveragestep(String averagestep) {
		this.averagestep = averagestep;
	}

	public String getFriendrank() {
		return friendrank;
	}

	public void setFriendrank(String friendrank) {
		this.friendrank = friendrank;
	}

	public String getTotalfriend() {
		return totalfriend;
	}

	public void setTotalfriend(String totalfriend) {
		this.totalfriend = totalfriend;
	}

	/**
	 * Starts null, so getTotalPersonCount returns null until set.
	 */
	private String totalPersonCount;

	/**
	 * Starts as an empty list; getmListFriend returns this same object, so adding to it changes
	 * the reply.
	 */
	private List<Friend> mListFriend = new ArrayList<Friend>();
	
	
	
	
	
	
	
	public List<Friend> getmListFriend() {
		return mListFriend;
	}

	public void setmListFriend(List<Friend> mListFriend) {
		this.mListFriend = mListFriend;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
	
	
}
