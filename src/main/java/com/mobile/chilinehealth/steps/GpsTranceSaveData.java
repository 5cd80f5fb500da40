/*
 * Holds the data of one recorded track as a plain mutable bean. Totals, start time, thresholds and
 * the start flag are kept as strings, while points, pictures and speeds are kept as lists. Getters
 * return the stored list itself, so a caller that adds to it changes this object. Setters replace
 * the reference, and passing null makes the matching getter return null.
 */
package com.mobile.chilinehealth.steps;

import com.mobile.chilinehealth.model.Latlng;
import com.mobile.chilinehealth.model.TraceSpeed;
import com.mobile.chilinehealth.model.TrancePic;

import java.util.ArrayList;
import java.util.List;

public class GpsTranceSaveData {
	/**
	 * Every string field starts null until its setter is called.
	 */
	private String mTotalTime;
	private String mTotalDistance;
	private String mKCal;
	/**
	 * The three lists start empty rather than null, so they can be appended to right after
	 * construction.
	 */
	private List<Latlng> mTranceLatLngs = new ArrayList<Latlng>();
	private String mStartTime;
	private String mThresholdTime;
	private String mThresholdDistance;
	/**
	 * Kept as a String, not a boolean, so callers must agree on the text they compare against.
	 */
	private String mIsStartTrance;
	private List<TrancePic> picUrlList = new ArrayList<>();
	private List<TraceSpeed> traceSpeeds = new ArrayList<>();

	public String getmTotalTime() {
		return mTotalTime;
	}

	public void setmTotalTime(String mTotalTime) {
		this.mTotalTime = mTotalTime;
	}

	public String getmTotalDistance() {
		return mTotalDistance;
	}

	public void setmTotalDistance(String mTotalDistance) {
		this.mTotalDistance = mTotalDistance;
	}

	public String getmKCal() {
		return mKCal;
	}

	public void setmKCal(String mKCal) {
		this.mKCal = mKCal;
	}

	public List<Latlng> getmTranceLatLngs() {
		return mTranceLatLngs;
	}

	public void setmTranceLatLngs(List<Latlng> mTranceLatLngs) {
		this.mTranceLatLngs = mTranceLatLngs;
	}

	public String getmStartTime() {
		return mStartTime;
	}

	public void setmStartTime(String mStartTime) {
		this.mStartTime = mStartTime;
	}

	public String getmThresholdTime() {
		return mThresholdTime;
	}

	public void setmThresholdTime(String mThresholdTime) {
		this.mThresholdTime = mThresholdTime;
	}

	public String getmThresholdDistance() {
		return mThresholdDistance;
	}

	public void setmThresholdDistance(String mThresholdDistance) {
		this.mThresholdDistance = mThresholdDistance;
	}

	public String getmIsStartTrance() {
		return mIsStartTrance;
	}

	public void setmIsStartTrance(String mIsStartTrance) {
		this.mIsStartTrance = mIsStartTrance;
	}

	public List<TrancePic> getPicUrlList() {
		return picUrlList;
	}

	public void setPicUrlList(List<TrancePic> picUrlList) {
		this.picUrlList = picUrlList;
	}

	public List<TraceSpeed> getTraceSpeeds() {
		return traceSpeeds;
	}

	public void setTraceSpeeds(List<TraceSpeed> traceSpeeds) {
		this.traceSpeeds = traceSpeeds;
	}

}
