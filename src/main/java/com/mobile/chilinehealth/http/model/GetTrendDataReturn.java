/*
 * Holds a trend data reply: minimum, average and maximum values for two series numbered 0 and 1, a
 * string response value, and a list of trend periods. The list starts empty, so getmListTrends
 * returns a list until a setter replaces it, and the doubles start at zero.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.TrendDataPeriod;

import java.util.ArrayList;
import java.util.List;

public class GetTrendDataReturn extends BaseReturn {
	private double dataMinValue0;
	private double dataMinValue1;
	private double dataAverage0;
	/**
	 * getDataAverage1 and setDataAverage1 read and write this field.
	 */
	private double dataAcerage1;
	private String responseValue;
	private double dataMaxValue0;
	private double dataMaxValue1;

	public double getDataMinValue0() {
		return dataMinValue0;
	}

	public void setDataMinValue0(double dataMinValue0) {
		this.dataMinValue0 = dataMinValue0;
	}

	public double getDataMinValue1() {
		return dataMinValue1;
	}

	/**
	 * The setters for series 1 take a long, which Java widens to double on assignment, so no
	 * fraction can be passed in; for example, 3 is stored as 3.0.
	 */
	public void setDataMinValue1(long dataMinValue1) {
		this.dataMinValue1 = dataMinValue1;
	}

	public double getDataAverage0() {
		return dataAverage0;
	}

	public void setDataAverage0(double dataAverage0) {
		this.dataAverage0 = dataAverage0;
	}

	public double getDataAverage1() {
		return dataAcerage1;
	}

	public void setDataAverage1(long dataAverage1) {
		this.dataAcerage1 = dataAverage1;
	}

	public String getResponseValue() {
		return responseValue;
	}

	public void setResponseValue(String responseValue) {
		this.responseValue = responseValue;
	}

	public double getDataMaxValue0() {
		return dataMaxValue0;
	}

	public void setDataMaxValue0(double dataMaxValue0) {
		this.dataMaxValue0 = dataMaxValue0;
	}

	public double getDataMaxValue1() {
		return dataMaxValue1;
	}

	public void setDataMaxValue1(long dataMaxValue1) {
		this.dataMaxValue1 = dataMaxValue1;
	}

	private List<TrendDataPeriod> mListTrends = new ArrayList<TrendDataPeriod>();

	public GetTrendDataReturn() {
		super();
	}

	public List<TrendDataPeriod> getmListTrends() {
		return mListTrends;
	}

	public void setmListTrends(List<TrendDataPeriod> mListTrends) {
		this.mListTrends = mListTrends;
	}

}
