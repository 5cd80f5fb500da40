package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

public class SleepModeShowTypesReturn extends BaseReturn {

	private String calorie;
	private String distance;
	private String lightup;
	private String sporttime;
	private String tablelap;

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLightup() {
		return lightup;
	}

	public void setLightup(String lightup) {
		this.lightup = lightup;
	}

	public String getSporttime() {
		return sporttime;
	}

	public void setSporttime(String sporttime) {
		this.sporttime = sporttime;
	}

	public String getTablelap() {
		return tablelap;
	}

	public void setTablelap(String tablelap) {
		this.tablelap = tablelap;
	}

}
