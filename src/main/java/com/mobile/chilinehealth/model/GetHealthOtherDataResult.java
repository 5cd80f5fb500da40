/*
 * Adds a list of GetHealthOtherDataItem records to BaseReturn; the list starts empty, so callers
 * can iterate it before any setter runs.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

import java.util.ArrayList;

public class GetHealthOtherDataResult extends BaseReturn{

	private ArrayList<GetHealthOtherDataItem> recordArray = new ArrayList<GetHealthOtherDataItem>();

	public ArrayList<GetHealthOtherDataItem> getRecordArray() {
		return recordArray;
	}

	public void setRecordArray(ArrayList<GetHealthOtherDataItem> recordArray) {
		this.recordArray = recordArray;
	}
	
	
}
