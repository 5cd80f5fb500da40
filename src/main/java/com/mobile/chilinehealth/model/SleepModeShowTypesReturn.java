/*
 * Adds five int settings (calorie, distance, lightup, sporttime, tablelap) to the fields inherited
 * from BaseReturn, each with a plain getter and setter.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

public class SleepModeShowTypesReturn extends BaseReturn {

	/**
	 * All five are ints that read 0 until set; the class gives no meaning to particular values and
	 * checks no range.
	 */
	private int calorie;
	private int distance;
	private int lightup;
	private int sporttime;
	private int tablelap;

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getLightup() {
		return lightup;
	}

	public void setLightup(int lightup) {
		this.lightup = lightup;
	}

	public int getSporttime() {
		return sporttime;
	}

	public void setSporttime(int sporttime) {
		this.sporttime = sporttime;
	}

	public int getTablelap() {
		return tablelap;
	}

	public void setTablelap(int tablelap) {
		this.tablelap = tablelap;
	}

}
