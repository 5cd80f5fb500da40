/*
 * Holds the reply to a run-dynamic request: a list of entries plus two string fields, data and the
 * run title.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.RunDynamic;

import java.util.ArrayList;

public class GetRunDynamicReturn extends BaseReturn {
	/**
	 * Starts as an empty list, so getRunDynamic returns a list even if no setter has run;
	 * setRunDynamic replaces it and accepts null.
	 */
	private ArrayList<RunDynamic> mRunDynamic = new ArrayList<>();

	private String data;
	private String RunTitle;

	public GetRunDynamicReturn() {
		super();
	}

	public ArrayList<RunDynamic> getRunDynamic() {
		return mRunDynamic;
	}

	public void setRunDynamic(ArrayList<RunDynamic> mRunDynamic) {
		this.mRunDynamic = mRunDynamic;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getRunTitle() {
		return RunTitle;
	}

	public void setRunTitle(String runTitle) {
		RunTitle = runTitle;
	}

}
