/*
 * Response holder for run search results. The list starts empty, so getRunList returns an empty
 * list, not null, before any setter call.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.RunList;

import java.util.ArrayList;

public class SearchRunVersionTwoReturn extends BaseReturn {

	private ArrayList<RunList> runList = new ArrayList<RunList>();

	public ArrayList<RunList> getRunList() {
		return runList;
	}

	public void setRunList(ArrayList<RunList> runList) {
		this.runList = runList;
	}

}
