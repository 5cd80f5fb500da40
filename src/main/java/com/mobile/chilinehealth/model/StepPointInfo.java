/*
 * Holds a latitude and longitude pair as doubles with getters only.
 */
package com.mobile.chilinehealth.model;

public class StepPointInfo {

	private double mLatitude;
	private double mLongitude;

	public double getmLatitude() {
		return mLatitude;
	}

	public double getmLongitude() {
		return mLongitude;
	}

}
