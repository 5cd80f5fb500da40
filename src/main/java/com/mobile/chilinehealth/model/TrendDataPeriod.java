/*
 * One point of a trend series: a double value, a long value, a time string, and five boolean
 * markers (isPreData, isPreData1, isLatestMaxData1, isLatestMaxData2, isBeforeRegister) that are
 * all false until set. The class only stores them; what each marker changes is decided by whoever
 * reads the point.
 */
package com.mobile.chilinehealth.model;

public class TrendDataPeriod {

  /**
   * Holds a fractional value, unlike data1, which is a whole long.
   */
  private double data0;

  private long data1;
  private boolean isPreData = false;
  private boolean isPreData1 = false;

  private boolean isLatestMaxData1 = false;
  private boolean isLatestMaxData2 = false;
  private boolean isBeforeRegister = false;
  private String time;
  public boolean isBeforeRegister() {
	return isBeforeRegister;
}
public void setBeforeRegister(boolean isBeforeRegister) {
	this.isBeforeRegister = isBeforeRegister;
}
public boolean isLatestMaxData1() {
	return isLatestMaxData1;
}
public void setLatestMaxData1(boolean isLatestMaxData1) {
	this.isLatestMaxData1 = isLatestMaxData1;
}
public boolean isLatestMaxData2() {
	return isLatestMaxData2;
}
public void setLatestMaxData2(boolean isLatestMaxData2) {
	this.isLatestMaxData2 = isLatestMaxData2;
}
public boolean isPreData() {
	return isPreData;
}
public void setPreData(boolean isPreData) {
	this.isPreData = isPreData;
}
public boolean isPreData1() {
	return isPreData1;
}
public void setPreData1(boolean isPreData1) {
	this.isPreData1 = isPreData1;
}
public double getData0() {
	return data0;
}
public void setData0(double data0) {
	this.data0 = data0;
}
public long getData1() {
	return data1;
}
public void setData1(long data1) {
	this.data1 = data1;
}

  
  
  


}
