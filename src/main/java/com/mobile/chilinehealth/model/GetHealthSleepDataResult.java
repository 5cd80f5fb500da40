/*
 * Adds a list of sleep records to BaseReturn; unlike the other health results here, this list
 * starts null, so check it before iterating.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

import java.util.ArrayList;

public class GetHealthSleepDataResult extends BaseReturn{

	private ArrayList<GetHealthSleepDataItem> recordArray;

	public ArrayList<GetHealthSleepDataItem> getRecordArray() {
		return recordArray;
	}

	public void setRecordArray(ArrayList<GetHealthSleepDataItem> recordArray) {
		this.recordArray = recordArray;
	}

}
