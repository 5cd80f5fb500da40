/*
 * Holds one sleep record as start and end timestamps, minute totals for sleep, light sleep and
 * deep sleep, and three lists of TimeInfo spans for waking, light and deep phases. The object
 * crosses Android component boundaries as a Parcelable: writeToParcel writes six longs and then
 * three lists, and CREATOR reads them back in exactly that order through the setters. Any field
 * added or moved must change both places together, or every later value is read into the wrong
 * field.
 */
package com.mobile.chilinehealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SleepTime implements Parcelable{
  public long sleepStartTime = 1376362960697l;// 睡眠开始时间 EPOCH
  /**
   * Computed once at construction from the initial start value, so a later setSleepStartTime call
   * does not move the end; set both when building a record.
   */
  public long sleepEndTime = sleepStartTime + 600000l;// 睡眠结束时间 EPOCH
  public long goSleepTime;// 入睡时间 MINUTES

  public long totalSleepTime;// 总的睡眠时间 MINUTES

  public long lightSleepTimeLength;// 浅度睡眠时长 MINUTES

  public long deapSleepTimeLength;// 深度睡眠时长 MINUTES

  public ArrayList<TimeInfo> wakeTime;// 清醒时间 EPOCH

  public ArrayList<TimeInfo> lightSleepTime;// 浅度睡眠时间 EPOCH

  public ArrayList<TimeInfo> deapSleepTime;// 深度睡眠时间 EPOCH


  public long getSleepStartTime() {
    return sleepStartTime;
  }

  public void setSleepStartTime(long sleepStartTime) {
    this.sleepStartTime = sleepStartTime;
  }

  public long getSleepEndTime() {
    return sleepEndTime;
  }

  public void setSleepEndTime(long sleepEndTime) {
    this.sleepEndTime = sleepEndTime;
  }

  public long getGoSleepTime() {
    return goSleepTime;
  }

  public void setGoSleepTime(long goSleepTime) {
    this.goSleepTime = goSleepTime;
  }

  public long getTotalSleepTime() {
    return totalSleepTime;
  }

  public void setTotalSleepTime(long totalSleepTime) {
    this.totalSleepTime = totalSleepTime;
  }

  public long getLightSleepTimeLength() {
    return lightSleepTimeLength;
  }

  public void setLightSleepTimeLength(long lightSleepTimeLength) {
    this.lightSleepTimeLength = lightSleepTimeLength;
  }

  public long getDeapSleepTimeLength() {
    return deapSleepTimeLength;
  }

  public void setDeapSleepTimeLength(long deapSleepTimeLength) {
    this.deapSleepTimeLength = deapSleepTimeLength;
  }

  public ArrayList<TimeInfo> getWakeTime() {
    return wakeTime;
  }

  public void setWakeTime(ArrayList<TimeInfo> wakeTime) {
    this.wakeTime = wakeTime;
  }

  public ArrayList<TimeInfo> getLightSleepTime() {
    return lightSleepTime;
  }

  public void setLightSleepTime(ArrayList<TimeInfo> lightSleepTime) {
    this.lightSleepTime = lightSleepTime;
  }

  public ArrayList<TimeInfo> getDeapSleepTime() {
    return deapSleepTime;
  }

  public void setDeapSleepTime(ArrayList<TimeInfo> deapSleepTime) {
    this.deapSleepTime = deapSleepTime;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order is the wire format; it must match the read order in createFromParcel one for
    // one.
    dest.writeLong(sleepStartTime);
    dest.writeLong(sleepEndTime);
    dest.writeLong(goSleepTime);
    dest.writeLong(totalSleepTime);
    dest.writeLong(lightSleepTimeLength);
    dest.writeLong(deapSleepTimeLength);
    // writeList writes each element through Parcel.writeValue, so TimeInfo elements must be of a
    // type that method accepts.
    dest.writeList(wakeTime);
    dest.writeList(lightSleepTime);
    dest.writeList(deapSleepTime);
  }

  public static final Parcelable.Creator<SleepTime> CREATOR =
      new Parcelable.Creator<SleepTime>() {
        public SleepTime createFromParcel(Parcel source) {
          // The field initializer defaults are applied here, but every long is then overwritten by
          // a read, so they never survive unparcelling.
          SleepTime info = new SleepTime();
          info.setSleepStartTime(source.readLong());
          info.setSleepEndTime(source.readLong());
          info.setGoSleepTime(source.readLong());
          info.setTotalSleepTime(source.readLong());
          info.setLightSleepTimeLength(source.readLong());
          info.setDeapSleepTimeLength(source.readLong());
          // TimeInfo's class loader lets the Parcel resolve the element class when it rebuilds
          // each list.
          info.setWakeTime(source.readArrayList(TimeInfo.class.getClassLoader()));
          info.setLightSleepTime(source.readArrayList(TimeInfo.class.getClassLoader()));
          info.setDeapSleepTime(source.readArrayList(TimeInfo.class.getClassLoader()));
          return info;
        }

        public SleepTime[] newArray(int size) {
          return new SleepTime[size];
        }
      };
}
