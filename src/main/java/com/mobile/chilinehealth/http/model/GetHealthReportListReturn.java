/*
 * Carries a list of HealthReportInfo entries on top of BaseReturn; the list starts empty, so
 * getHealthinfolist returns a list rather than null unless setHealthinfolist is given null.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.HealthReportInfo;

import java.util.ArrayList;

public class GetHealthReportListReturn extends BaseReturn {

	private ArrayList<HealthReportInfo> healthinfolist = new ArrayList<HealthReportInfo>();

	public ArrayList<HealthReportInfo> getHealthinfolist() {
		return healthinfolist;
	}

	public void setHealthinfolist(ArrayList<HealthReportInfo> healthinfolist) {
		this.healthinfolist = healthinfolist;
	}
}
