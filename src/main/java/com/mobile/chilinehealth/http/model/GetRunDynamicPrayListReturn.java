/*
 * Carries the reply to a pray-list request: a count string and the list of pray entries, both null
 * until their setters run.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.RunDynamicPray;

import java.util.ArrayList;

public class GetRunDynamicPrayListReturn extends BaseReturn{
	/**
	 * Stored on its own and never computed from the list, so it need not match the list size.
	 */
	private String prayCount;
	private ArrayList<RunDynamicPray> mRunDynamicPrayList;
	public GetRunDynamicPrayListReturn() {
		super();
	}
	public String getprayCount() {
		return prayCount;
	}
	public void setprayCount(String prayCount) {
		this.prayCount = prayCount;
	}
	public ArrayList<RunDynamicPray> getmRunDynamicPrayList() {
		return mRunDynamicPrayList;
	}
	public void setmRunDynamicPrayList(
			ArrayList<RunDynamicPray> mRunDynamicPrayList) {
		this.mRunDynamicPrayList = mRunDynamicPrayList;
	}
	
}
