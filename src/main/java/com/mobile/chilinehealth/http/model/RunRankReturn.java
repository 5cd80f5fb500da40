/*
 * Response holder for a list of run-rank items. The list is null until setRunRankList stores the
 * caller's list reference.
 */
package com.mobile.chilinehealth.http.model;

import java.util.ArrayList;

public class RunRankReturn extends BaseReturn {
	
	private ArrayList<RunRankItem> mRunRankList;

	public void setRunRankList(ArrayList<RunRankItem> mRankList) {
		mRunRankList = mRankList;
	}
	
	public ArrayList<RunRankItem> getRunRankList() {
		return mRunRankList;
	}
}
