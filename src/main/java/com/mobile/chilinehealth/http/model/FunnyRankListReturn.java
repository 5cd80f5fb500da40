/*
 * Response carrying a ranking list together with a data string and an isnewest flag, on top of
 * BaseReturn.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.FunnyRankList;

import java.util.ArrayList;

public class FunnyRankListReturn extends BaseReturn {
	/**
	 * Before any setter runs, the getters return an empty string or an empty list rather than
	 * null.
	 */
	private String data = "";
	private String isnewest = "";// 0 否 1是
	private ArrayList<FunnyRankList> funnyRankList = new ArrayList<FunnyRankList>();

	
	public String getIsnewest() {
		return isnewest;
	}

	public void setIsnewest(String isnewest) {
		this.isnewest = isnewest;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public ArrayList<FunnyRankList> getFunnyRankList() {
		return funnyRankList;
	}

	public void setFunnyRankList(ArrayList<FunnyRankList> funnyRankList) {
		this.funnyRankList = funnyRankList;
	}

	

}
