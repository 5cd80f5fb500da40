/*
 * Holds one sensor sample as three float axes, sensorX, sensorY and sensorZ, plus a double
 * sensorP, each with a plain getter and setter.
 */
package com.mobile.chilinehealth.model;

public class SensorPoint {

	/**
	 * sensorP is a double while the three axes are floats; all four default to 0.
	 */
	private double sensorP;
	private float sensorX;
	private float sensorY;
	private float sensorZ;

	public double getSensorP() {
		return sensorP;
	}

	public void setSensorP(double sensorP) {
		this.sensorP = sensorP;
	}

	public float getSensorX() {
		return sensorX;
	}

	public void setSensorX(float sensorX) {
		this.sensorX = sensorX;
	}

	public float getSensorY() {
		return sensorY;
	}

	public void setSensorY(float sensorY) {
		this.sensorY = sensorY;
	}

	public float getSensorZ() {
		return sensorZ;
	}

	public void setSensorZ(float sensorZ) {
		this.sensorZ = sensorZ;
	}

}
