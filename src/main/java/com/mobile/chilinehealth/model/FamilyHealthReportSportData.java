/*
 * Groups the average, highest and lowest sport entries of a family health report and can return
 * them as one list.
 */
package com.mobile.chilinehealth.model;

import java.util.ArrayList;
import java.util.List;

public class FamilyHealthReportSportData {
	private FamilyHealthGramSportItem averageSport;//平均运动
	private FamilyHealthGramSportItem highestSport;//最多运动
	private FamilyHealthGramSportItem lowestSport;//最少运动
	
	public FamilyHealthGramSportItem getHighestSport() {
		return highestSport;
	}
	public void setHighestSport(FamilyHealthGramSportItem highestSport) {
		this.highestSport = highestSport;
	}
	public FamilyHealthGramSportItem getLowestSport() {
		return lowestSport;
	}
	public void setLowestSport(FamilyHealthGramSportItem lowestSport) {
		this.lowestSport = lowestSport;
	}
	public FamilyHealthGramSportItem getAverageSport() {
		return averageSport;
	}
	public void setAverageSport(FamilyHealthGramSportItem averageSport) {
		this.averageSport = averageSport;
	}
	
	/**
	 * Returns a fresh three-item list in the order average, highest, lowest. Null entries keep
	 * their slot, so callers can rely on indexes 0 to 2 but must check each element.
	 */
	public List<FamilyHealthGramSportItem> getSportDataList(){
		ArrayList<FamilyHealthGramSportItem> sportDataList = new ArrayList<FamilyHealthGramSportItem>();
		sportDataList.add(averageSport);
		sportDataList.add(highestSport);
		sportDataList.add(lowestSport);
		return sportDataList;
	}
}
