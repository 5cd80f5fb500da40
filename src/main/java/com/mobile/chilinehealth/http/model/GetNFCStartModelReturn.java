/*
 * Holds a startModel string on top of BaseReturn and returns "0" until setStartModel replaces it.
 */
package com.mobile.chilinehealth.http.model;

public class GetNFCStartModelReturn extends BaseReturn{
	
	private String startModel = "0";

	public String getStartModel() {
		return startModel;
	}

	public void setStartModel(String startModel) {
		this.startModel = startModel;
	}

	
}
