/*
 * Holds seven ints on top of the base return fields: distance, calorie, sport time, step, battery,
 * a default value and a last value. Each one starts at zero and has a plain getter and setter with
 * no range checks.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

public class ScreenLightupShowTypesReturn extends BaseReturn{

	private int distance; 
	private int calorie;
	private int sporttime; 
	private int step;
	private int battery;
	/**
	 * An unset value and a value set to zero both read as zero, so the int alone cannot tell the
	 * two apart.
	 */
	private int defaultValue;
	private int lastValue; 
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public int getCalorie() {
		return calorie;
	}
	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}
	public int getSporttime() {
		return sporttime;
	}
	public void setSporttime(int sporttime) {
		this.sporttime = sporttime;
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public int getBattery() {
		return battery;
	}
	public void setBattery(int battery) {
		this.battery = battery;
	}
	public int getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(int defaultValue) {
		this.defaultValue = defaultValue;
	}
	public int getLastValue() {
		return lastValue;
	}
	public void setLastValue(int lastValue) {
		this.lastValue = lastValue;
	}

}
