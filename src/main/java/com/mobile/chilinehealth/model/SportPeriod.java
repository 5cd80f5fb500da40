/*
 * Holds one sport span: source (from), start and end times, step count, calorie, distance, device
 * id and index. It is Serializable, and only from, startTime and steps have getters; the others
 * can be set but not read back here.
 */
package com.mobile.chilinehealth.model;

import java.io.Serializable;

public class SportPeriod implements Serializable {

	private String from;
	private long startTime;
	/**
	 * steps is a long while calorie and distance are Strings, so only steps can be used in
	 * arithmetic directly.
	 */
	private long steps;
	private String calorie;
	private String deviceId;
	private String distance;
	private long endTime;
	private String index;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getSteps() {
		return steps;
	}

	public void setSteps(long steps) {
		this.steps = steps;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setIndex(String index) {
		this.index = index;
	}

}
