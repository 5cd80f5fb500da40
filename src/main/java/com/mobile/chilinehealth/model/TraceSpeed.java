/*
 * A Serializable holder for tracking-speed values: a refresh flag, a distance count, a threshold
 * speed, normal speed and heart rate as strings, and an extra time.
 */
package com.mobile.chilinehealth.model;

import java.io.Serializable;

public class TraceSpeed implements Serializable{

  /**
   * A fixed value keeps serialized copies readable after compatible changes to the class.
   */
  private static final long serialVersionUID = 1L;
  
  private boolean isRefrsh;

	public boolean isRefrsh() {
		return isRefrsh;
	}
	public void setRefrsh(boolean isRefrsh) {
		this.isRefrsh = isRefrsh;
	}
	
  private int distanceNumber ; 
	/**
	 * Boxed Long, so it is null until set; unboxing the getter's result into a long before then
	 * throws NullPointerException.
	 */
	private Long thresholdSpeed;
	private String normalSpeed;
	private String heartRate;// 心率
	
	private long extraTime;
	
	
	public int getDistanceNumber() {
		return distanceNumber;
	}
	public void setDistanceNumber(int distanceNumber) {
		this.distanceNumber = distanceNumber;
	}
	public Long getThresholdSpeed() {
		return thresholdSpeed;
	}
	public void setThresholdSpeed(Long thresholdSpeed) {
		this.thresholdSpeed = thresholdSpeed;
	}
	
	public String getNormalSpeed() {
		return normalSpeed;
	}
	public void setNormalSpeed(String normalSpeed) {
		this.normalSpeed = normalSpeed;
	}
	public String getHeartRate() {
		return heartRate;
	}
	public void setHeartRate(String heartRate) {
		this.heartRate = heartRate;
	}
	public long getExtraTime() {
		return extraTime;
	}
	public void setExtraTime(long extraTime) {
		this.extraTime = extraTime;
	}
	
	



}
