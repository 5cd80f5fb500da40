package com.mobile.chilinehealth.model;

/** One praise of a run dynamic: who praised (PraiseList) and when. */
public class RunDynamicPray extends PraiseList {

	private String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
