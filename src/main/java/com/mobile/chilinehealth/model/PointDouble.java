package com.mobile.chilinehealth.model;

/**
 * A point as x = longitude, y = latitude, as ModifyOffset reads and builds it.
 */
public class PointDouble {

	public double x;
	public double y;

	public PointDouble(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

}
