/*
 * Adds a list of GetHealthSportDataDetailItem records to BaseReturn. The list starts empty, and
 * the getter returns that live list, so changes made through it stay in this object.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

import java.util.ArrayList;

public class GetHealthSportDataDetailResult extends BaseReturn{

	private ArrayList<GetHealthSportDataDetailItem> recordArray = new ArrayList<GetHealthSportDataDetailItem>();

	public ArrayList<GetHealthSportDataDetailItem> getRecordArray() {
		return recordArray;
	}

	public void setRecordArray(
			ArrayList<GetHealthSportDataDetailItem> recordArray) {
		this.recordArray = recordArray;
	}
	
	
}
