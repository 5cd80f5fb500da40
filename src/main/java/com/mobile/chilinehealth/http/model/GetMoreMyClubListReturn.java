/*
 * Holds a list of Club objects on top of BaseReturn.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.Club;

import java.util.ArrayList;
import java.util.List;

public class GetMoreMyClubListReturn extends BaseReturn {

	private List<Club> myclubList;
	
	/**
	 * Creating the list here means getMyclubList returns an empty list, not null, until
	 * setMyclubList is called.
	 */
	public GetMoreMyClubListReturn() {
		myclubList = new ArrayList<Club>();
	}
	
	public List<Club> getMyclubList() {
		return myclubList;
	}

	public void setMyclubList(List<Club> myclubList) {
		this.myclubList = myclubList;
	}

	
}
