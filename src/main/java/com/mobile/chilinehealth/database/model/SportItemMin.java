/*
 * Plain holder for one minute of step data with getter and setter pairs; nothing checks the
 * values, and a field never set reads as 0.
 */
package com.mobile.chilinehealth.database.model;

/**
 * 一分钟的计步记录, one row of the sportrecordmin tables (time_stamp, step, distance, calorie).
 */
public class SportItemMin {

	private long timeStamp;
	private int step;
	private double distance;
	private double calorie;

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getCalorie() {
		return calorie;
	}

	public void setCalorie(double calorie) {
		this.calorie = calorie;
	}
}
