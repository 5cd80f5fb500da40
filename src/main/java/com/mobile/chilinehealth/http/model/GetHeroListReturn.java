/*
 * Holds nine plain string fields, a data string and a list of heroList entries on top of
 * BaseReturn. The nine strings start as null, data starts as an empty string and herolist as an
 * empty list, so only those last two are non-null before any setter runs. All values are kept
 * exactly as given, with no parsing.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.heroList;

import java.util.ArrayList;

public class GetHeroListReturn extends BaseReturn{

	private String allHeroNum;
	private String mynickname;
	private String myavatar;
	private String step;
	private String level;
	private String daytime;
	private String weektime;
	private String monthime;
	private String myHeroRank;
	
	/**
	 * Defaults to "" rather than null, so getData returns a usable string until setData is passed
	 * null.
	 */
	private String data = "";
	
	/**
	 * Starts empty; setHerolist stores the caller's list reference rather than a copy, so later
	 * changes to that list show through getHerolist.
	 */
	private ArrayList<heroList> herolist = new ArrayList<heroList>();

	public String getAllHeroNum() {
		return allHeroNum;
	}

	public void setAllHeroNum(String allHeroNum) {
		this.allHeroNum = allHeroNum;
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

	public String getDaytime() {
		return daytime;
	}

	public void setDaytime(String daytime) {
		this.daytime = daytime;
	}

	public String getWeektime() {
		return weektime;
	}

	public void setWeektime(String weektime) {
		this.weektime = weektime;
	}

	public String getMonthime() {
		return monthime;
	}

	public void setMonthime(String monthime) {
		this.monthime = monthime;
	}
	
	public String getMyHeroRank() {
		return myHeroRank;
	}

	public void setMyHeroRank(String myHeroRank) {
		this.myHeroRank = myHeroRank;
	}
	
	

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public ArrayList<heroList> getHerolist() {
		return herolist;
	}

	public void setHerolist(ArrayList<heroList> herolist) {
		this.herolist = herolist;
	}
	
}
