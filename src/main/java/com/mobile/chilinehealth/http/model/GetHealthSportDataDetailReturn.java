/*
 * Holds one GetHealthSportDataDetailResult without extending any base class; the field stays null
 * until setResult assigns it.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.GetHealthSportDataDetailResult;

public class GetHealthSportDataDetailReturn{

	private GetHealthSportDataDetailResult result;

	public GetHealthSportDataDetailResult getResult() {
		return result;
	}

	public void setResult(GetHealthSportDataDetailResult result) {
		this.result = result;
	}
	
	

}
