/*
 * Adds GetHealthSportDataItem records to BaseReturn in a list that starts empty; setRecordArray
 * swaps in the caller's list by reference.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

import java.util.ArrayList;

public class GetHealthSportDataResult extends BaseReturn{
	
	private ArrayList<GetHealthSportDataItem> recordArray = new ArrayList<GetHealthSportDataItem>();

	public ArrayList<GetHealthSportDataItem> getRecordArray() {
		return recordArray;
	}

	public void setRecordArray(ArrayList<GetHealthSportDataItem> recordArray) {
		this.recordArray = recordArray;
	}

	
	
}
