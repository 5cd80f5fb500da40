/*
 * Keeps one process-wide holder for the GPS ad results for running, walking and cycling. The
 * instance is created when the class loads and the constructor is private, so getInstance returns
 * that same object each time, and any setter call changes what every other caller reads.
 */
package com.mobile.chilinehealth.model;

import java.io.Serializable;

public class GPSAdsInfo implements Serializable{
	private GetGPSAdResult runInfo;
	private GetGPSAdResult walkInfo;
	private GetGPSAdResult bikeInfo;
	
	
	private static GPSAdsInfo info = new GPSAdsInfo();

	private GPSAdsInfo(){}

	public static GPSAdsInfo getInstance(){
		return info;
	}
	
	public GetGPSAdResult getWalkInfo() {
		return walkInfo;
	}
	public void setWalkInfo(GetGPSAdResult walkInfo) {
		this.walkInfo = walkInfo;
	}
	public GetGPSAdResult getRunInfo() {
		return runInfo;
	}
	public void setRunInfo(GetGPSAdResult runInfo) {
		this.runInfo = runInfo;
	}
	public GetGPSAdResult getBikeInfo() {
		return bikeInfo;
	}
	public void setBikeInfo(GetGPSAdResult bikeInfo) {
		this.bikeInfo = bikeInfo;
	}
	
}
