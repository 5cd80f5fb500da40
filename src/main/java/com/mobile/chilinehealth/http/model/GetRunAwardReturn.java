/*
 * Holds a run award reply's sport level, total steps and daily average steps. Each is kept as the
 * string it was set with and stays null until set.
 */
package com.mobile.chilinehealth.http.model;

public class GetRunAwardReturn extends BaseReturn {

	/*运动等级*/
	private String sportlevel;
	
	public String getSportlevel() {
		return sportlevel;
	}
	
	public void setSportlevel(String sportlevel) {
		this.sportlevel = sportlevel;
	}
	
	/*总步数*/
	private String totalstep;
	
	public String getTotalstep() {
		return totalstep;
	}
	
	public void setTotalstep(String totalstep) {
		this.totalstep = totalstep;
	}
	
	/*日平均步数*/
	private String daystep;
	
	public String getDaystep() {
		return daystep;
	}
	
	public void setDaystep(String daystep) {
		this.daystep = daystep;
	}
}
