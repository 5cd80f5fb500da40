/*
 * Marks a span by startTime and endTime longs and is Serializable, so Java serialization can write
 * it; no check keeps the end after the start.
 */
package com.mobile.chilinehealth.model;

import java.io.Serializable;

public class SleepPeriod implements Serializable {

	private long endTime;
	private long startTime;

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}
