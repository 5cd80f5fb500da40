/*
 * Pairs a week's text, as returned by the backend, with a timestamp for that week; both stay unset
 * until their setters run.
 */
package com.mobile.chilinehealth.model;

/**
 * 当个周信息
 */
public class WeekInfo {
private String mInfo;       //后台返回的周信息
private long mTimeInMillis; //周对应的时间戳			
public String getmInfo() {
	return mInfo;
}
public void setmInfo(String mInfo) {
	this.mInfo = mInfo;
}
public long getmTimeInMillis() {
	return mTimeInMillis;
}
public void setmTimeInMillis(long mTimeInMillis) {
	this.mTimeInMillis = mTimeInMillis;
}

}
