/*
 * Stores the results of the lap-table sport mode: per-lap hour, minute, second and millisecond
 * lists, a list of long sums, the summed and averaged time split into the same four parts, and a
 * lap count. The class only holds values and computes no sums or averages. Nothing here keeps the
 * lists the same length as each other or as countLap, so the code that fills it must keep them in
 * step.
 */
package com.mobile.chilinehealth.model;

import java.util.List;

/**
 * 表格运动模式数据库存储对象
 */
public class TableData {
  /**
   * The lists start null. Each setter stores the caller's list reference itself, so later changes
   * the caller makes to that list show up here.
   */
  private List<Integer> hourArray;
  private List<Integer> minArray;
  private List<Integer> secondArray;
  private List<Integer> millisecondArray;
  /**
   * The elements are long, unlike the int part lists, so a summed value can go beyond the int
   * range.
   */
  private List<Long> sumArray;
  /**
   * The sum and the average are each kept as separate hour, minute, second and millisecond ints
   * rather than as one total.
   */
  private int sumHour;
  private int sumMin;
  private int sumSecond;
  private int sumMilliSecond;
  private int avgHour;
  private int avgMin;
  private int avgSecond;
  private int avgMilliSecond;
  private int countLap ;

    public List<Integer> getHourArray() {
        return hourArray;
    }

    public void setHourArray(List<Integer> hourArray) {
        this.hourArray = hourArray;
    }

    public List<Integer> getMinArray() {
        return minArray;
    }

    public void setMinArray(List<Integer> minArray) {
        this.minArray = minArray;
    }

    public List<Integer> getSecondArray() {
        return secondArray;
    }

    public void setSecondArray(List<Integer> secondArray) {
        this.secondArray = secondArray;
    }

    public List<Integer> getMillisecondArray() {
        return millisecondArray;
    }

    public void setMillisecondArray(List<Integer> millisecondArray) {
        this.millisecondArray = millisecondArray;
    }

    public int getSumHour() {
        return sumHour;
    }

    public void setSumHour(int sumHour) {
        this.sumHour = sumHour;
    }

    public int getSumMin() {
        return sumMin;
    }

    public void setSumMin(int sumMin) {
        this.sumMin = sumMin;
    }

    public int getSumSecond() {
        return sumSecond;
    }

    public void setSumSecond(int sumSecond) {
        this.sumSecond = sumSecond;
    }

    public int getSumMilliSecond() {
        return sumMilliSecond;
    }

    public void setSumMilliSecond(int sumMilliSecond) {
        this.sumMilliSecond = sumMilliSecond;
    }

    public int getAvgHour() {
        return avgHour;
    }

    public void setAvgHour(int avgHour) {
        this.avgHour = avgHour;
    }

    public int getAvgMin() {
        return avgMin;
    }

    public void setAvgMin(int avgMin) {
        this.avgMin = avgMin;
    }

    public int getAvgSecond() {
        return avgSecond;
    }

    public void setAvgSecond(int avgSecond) {
        this.avgSecond = avgSecond;
    }

    public int getAvgMilliSecond() {
        return avgMilliSecond;
    }

    public void setAvgMilliSecond(int avgMilliSecond) {
        this.avgMilliSecond = avgMilliSecond;
    }

    public int getCountLap() {
        return countLap;
    }

    public void setCountLap(int countLap) {
        this.countLap = countLap;
    }

    public List<Long> getSumArray() {
        return sumArray;
    }

    public void setSumArray(List<Long> sumArray) {
        this.sumArray = sumArray;
    }
}
