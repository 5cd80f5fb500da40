/*
 * Carries a responseValue string and a list of bs01_MeasureData on top of BaseReturn.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.bs01_MeasureData;

import java.util.ArrayList;

public class GetMeasureDataReturn extends BaseReturn{

	private String responseValue;
	/**
	 * Starts as an empty list, so getmListMeasure is non-null before any setter runs;
	 * setmListMeasure replaces it with the caller's reference.
	 */
	private ArrayList<bs01_MeasureData> mListMeasure = new ArrayList<bs01_MeasureData>();
	
	public ArrayList<bs01_MeasureData> getmListMeasure() {
		return mListMeasure;
	}
	public void setmListMeasure(ArrayList<bs01_MeasureData> mListMeasure) {
		this.mListMeasure = mListMeasure;
	}
	public String getResponseValue() {
		return responseValue;
	}
	public void setResponseValue(String responseValue) {
		this.responseValue = responseValue;
	}
	
}
