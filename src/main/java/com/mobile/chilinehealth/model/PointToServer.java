/*
 * Holds one latitude and longitude pair as doubles; it is Serializable, which lets Pathdata put a
 * list of these points into a Parcel through writeList.
 */
package com.mobile.chilinehealth.model;

import java.io.Serializable;

public class PointToServer implements Serializable {

	private double mLatitude;
	private double mLongitude;

	public double getmLatitude() {
		return mLatitude;
	}

	public void setmLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	public double getmLongitude() {
		return mLongitude;
	}

	public void setmLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}

}
