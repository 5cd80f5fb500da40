/*
 * Plain holder of a rank, a title and a run id as public strings, all null until assigned.
 */
package com.mobile.chilinehealth.http.model;

public class RunRankItem {

	public String mRunRank;
	public String mTitle;
	public String mRunId;

}
