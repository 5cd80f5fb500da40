/*
 * Holds four string fields, ispresure, presurelevel, istired and tiredlevel, on top of BaseReturn;
 * each is null until its setter runs and is returned exactly as stored, with no parsing or
 * checking.
 */
package com.mobile.chilinehealth.http.model;

public class GetHealthResultReturn extends BaseReturn {

	private String ispresure;
	private String presurelevel;
	private String istired;
	private String tiredlevel;
	
	public String getIspresure() {
		return ispresure;
	}
	public void setIspresure(String ispresure) {
		this.ispresure = ispresure;
	}
	public String getPresurelevel() {
		return presurelevel;
	}
	public void setPresurelevel(String presurelevel) {
		this.presurelevel = presurelevel;
	}
	public String getIstired() {
		return istired;
	}
	public void setIstired(String istired) {
		this.istired = istired;
	}
	public String getTiredlevel() {
		return tiredlevel;
	}
	public void setTiredlevel(String tiredlevel) {
		this.tiredlevel = tiredlevel;
	}
	
}
