/*
 * Groups four sleep entries for a family health report, namely the average, longest, shortest and
 * longest out-of-bed ones. It can also return them as one list, for code that walks them in order.
 */
package com.mobile.chilinehealth.model;

import java.util.ArrayList;
import java.util.List;

public class FamilyHealthReportSleepData {
	private FamilyHealthGramSleepItem averageSleep;//平均睡眠
	private FamilyHealthGramSleepItem longestSleep; //最长睡眠
	private FamilyHealthGramSleepItem shortestSleep;//最短睡眠
	private FamilyHealthGramSleepItem longestGoMapSleep; //最长离床
	
	
	public FamilyHealthGramSleepItem getShortestSleep() {
		return shortestSleep;
	}
	public void setShortestSleep(FamilyHealthGramSleepItem shortestSleep) {
		this.shortestSleep = shortestSleep;
	}
	public FamilyHealthGramSleepItem getLongestGoMapSleep() {
		return longestGoMapSleep;
	}
	public void setLongestGoMapSleep(FamilyHealthGramSleepItem longestGoMapSleep) {
		this.longestGoMapSleep = longestGoMapSleep;
	}
	public FamilyHealthGramSleepItem getLongestSleep() {
		return longestSleep;
	}
	public void setLongestSleep(FamilyHealthGramSleepItem longestSleep) {
		this.longestSleep = longestSleep;
	}
	public FamilyHealthGramSleepItem getAverageSleep() {
		return averageSleep;
	}
	public void setAverageSleep(FamilyHealthGramSleepItem averageSleep) {
		this.averageSleep = averageSleep;
	}
	
	/**
	 * Builds a new list on each call with exactly four slots, in the fixed order average, longest,
	 * shortest, longestGoMapSleep. Unset entries are added as null, so the size stays 4 and each
	 * index keeps its meaning.
	 */
	public List<FamilyHealthGramSleepItem> getSleepDataList(){
		 ArrayList<FamilyHealthGramSleepItem> sleepDataList = new ArrayList<FamilyHealthGramSleepItem>();
		 sleepDataList.add(averageSleep);
		 sleepDataList.add(longestSleep);
		 sleepDataList.add(shortestSleep);
		 sleepDataList.add(longestGoMapSleep);
		return sleepDataList;
	}
}
