/*
 * Holds a GPS data list reply: totals for calorie, distance, time and sport count as strings, plus
 * a list of TranceHistory records.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.TranceHistory;

import java.util.ArrayList;
import java.util.List;

public class GetGPSdataReturn extends BaseReturn {
	
	/**
	 * Totals start null; their setters store the string as given, with no parsing.
	 */
	private String totalCalorie;
	
	
	private String totalDistance;
	// 运动累计时间
	private String totalTime;
	// 累计运动次数
	private String sportCount; 	
	// 运动记录列表
	private List<TranceHistory> tranceHistories = new ArrayList<TranceHistory>();
	
	
	
	
	
	public String getTotalCalorie() {
		return totalCalorie;
	}
	public void setTotalCalorie(String totalCalorie) {
		this.totalCalorie = totalCalorie;
	}
	public String getTotalDistance() {
		return totalDistance;
	}
	public void setTotalDistance(String totalDistance) {
		this.totalDistance = totalDistance;
	}
	public String getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}
	public String getSportCount() {
		return sportCount;
	}
	public void setSportCount(String sportCount) {
		this.sportCount = sportCount;
	}
	/**
	 * Returns the list itself, which starts empty rather than null, so it can be iterated before
	 * any setter runs.
	 */
	public List<TranceHistory> getTranceHistories() {
		return tranceHistories;
	}
	public void setTranceHistories(List<TranceHistory> tranceHistories) {
		this.tranceHistories = tranceHistories;
	}

	
	
}
