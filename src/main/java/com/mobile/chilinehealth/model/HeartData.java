/*
 * Groups one heart-rate record: start and end times, average, maximum and minimum as strings, a
 * list of sample values, a sport heart-rate type and a selection flag. Each member is a plain
 * getter and setter pair with no checks, so nothing here makes the values agree with each other,
 * for example a start before its end or a minimum below the maximum.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.heartrate.SportHeartRateType;

import java.util.List;

public class HeartData {

	/**
	 * Boxed Long, so both times are null until set; unboxing an unset value into a long throws
	 * NullPointerException.
	 */
	private Long startTime;
	private Long endTime;
	private String averageHeart;
	private String maxHeart;
	private String minHeart;
	/**
	 * The setter keeps the caller's list by reference, so later changes to that list show through
	 * getHeartArray.
	 */
	private List<Integer> heartArray;

	public List<Integer> getHeartArray() {
		return heartArray;
	}

	public void setHeartArray(List<Integer> heartArray) {
		this.heartArray = heartArray;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public String getAverageHeart() {
		return averageHeart;
	}

	public void setAverageHeart(String averageHeart) {
		this.averageHeart = averageHeart;
	}

	public String getMaxHeart() {
		return maxHeart;
	}

	public void setMaxHeart(String maxHeart) {
		this.maxHeart = maxHeart;
	}

	public String getMinHeart() {
		return minHeart;
	}

	public void setMinHeart(String minHeart) {
		this.minHeart = minHeart;
	}

	public SportHeartRateType getSportHeartRateType() {
		return sportHeartRateType;
	}

	public void setSportHeartRateType(SportHeartRateType sportHeartRateType) {
		this.sportHeartRateType = sportHeartRateType;
	}

	/**
	 * Declared after its accessors, which Java allows; it is null until setSportHeartRateType
	 * runs.
	 */
	private SportHeartRateType sportHeartRateType;

	/**
	 * Defaults to false and changes only through setSelect.
	 */
	private boolean isSelect;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

}
