/*
 * Holds a run description reply: the myRunRank string, a RunInfo and a list of TeamRankMember
 * entries. runInfo and rankList start as fresh objects, so their getters return non-null values
 * until a setter passes something else.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.RunInfo;
import com.mobile.chilinehealth.model.TeamRankMember;

import java.util.ArrayList;

public class GetRunDescriptionVersionTwoReturn extends BaseReturn {
	/*我的跑团排名*/
	private String myRunRank;
	
	
	public String getMyRunRank() {
		return myRunRank;
	}
	
	public void setMyRunRank(String myRunRank) {
		this.myRunRank = myRunRank;
	}
	
	/*跑计划实体*/
	private RunInfo runInfo = new RunInfo();
	
	public RunInfo getRunInfo() {
		return runInfo;
	}
	
	public void setRunInfo(RunInfo runInfo) {
		this.runInfo = runInfo;
	}
	
	/*排名列表*/
	private ArrayList<TeamRankMember> rankList = new ArrayList<TeamRankMember>();
	
	public ArrayList<TeamRankMember> getRankList() {
		return rankList;
	}
	
	public void setRankList(ArrayList<TeamRankMember> rankList) {
		this.rankList = rankList;
	}
}
