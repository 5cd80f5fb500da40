/*
 * A plain holder for one set of heart-rate results: a peak value, the time spent in each effort
 * band, the total time, and a flag marking the set as all-day. It has no logic or checks: callers
 * fill it through the setters and read it back through the getters, and any value is stored as
 * given.
 */
package com.mobile.chilinehealth.heartrate;

/**
 * 运动心率
 */
public class SportHeartRateType {

	// 峰值
	private int peakValue;
	// 峰值时长
	private int peakValueSport;
	// 无氧时长
	private int anaerobicSport;

	// 有氧时长
	private int aerobicSport;
	// 减脂时长
	private int weightControlSport;
	// 遍执时长
	private int lightSport;
	// 无效时长
	private int noSport;

	// 是否为全天 心率集合
	private boolean isAllDayHeart = false;
	// 全部运动时长
	private int allSport;

	/**
	 * Leaves every int field at zero and the all-day flag false until the matching setter is
	 * called.
	 */
	public SportHeartRateType() {
	}

	public int getPeakValue() {
		return peakValue;
	}

	public void setPeakValue(int peakValue) {
		this.peakValue = peakValue;
	}

	public int getPeakValueSport() {
		return peakValueSport;
	}

	public void setPeakValueSport(int peakValueSport) {
		this.peakValueSport = peakValueSport;
	}

	public int getAnaerobicSport() {
		return anaerobicSport;
	}

	public void setAnaerobicSport(int anaerobicSport) {
		this.anaerobicSport = anaerobicSport;
	}

	public int getAerobicSport() {
		return aerobicSport;
	}

	public void setAerobicSport(int aerobicSport) {
		this.aerobicSport = aerobicSport;
	}

	public int getWeightControlSport() {
		return weightControlSport;
	}

	public void setWeightControlSport(int weightControlSport) {
		this.weightControlSport = weightControlSport;
	}

	public int getLightSport() {
		return lightSport;
	}

	public void setLightSport(int lightSport) {
		this.lightSport = lightSport;
	}

	public int getNoSport() {
		return noSport;
	}

	public void setNoSport(int noSport) {
		this.noSport = noSport;
	}

	public boolean isAllDayHeart() {
		return isAllDayHeart;
	}

	public void setAllDayHeart(boolean isAllDayHeart) {
		this.isAllDayHeart = isAllDayHeart;
	}

	public int getAllSport() {
		return allSport;
	}

	public void setAllSport(int allSport) {
		this.allSport = allSport;
	}

	
}
