package com.mobile.chilinehealth.http.model;

/**
 * Holds a promotion reply on top of the inherited status, code and message: imgage1 to imgage3 and
 * a start and end time. The times stay text, so a caller has to parse them before comparing them
 * with a clock.
 */
public class CoverPromoteReturn extends BaseReturn {

	private String endTime;
	private String imgage1;
	private String imgage2;
	private String imgage3;
	private String startTime;

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getImgage1() {
		return imgage1;
	}

	public void setImgage1(String imgage1) {
		this.imgage1 = imgage1;
	}

	public String getImgage2() {
		return imgage2;
	}

	public void setImgage2(String imgage2) {
		this.imgage2 = imgage2;
	}

	public String getImgage3() {
		return imgage3;
	}

	public void setImgage3(String imgage3) {
		this.imgage3 = imgage3;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

}
