/*
 * Holds a sleep record and passes it between Android components as a Parcelable. It keeps the
 * total, light, deep and go-to-sleep durations, the start and end times, an id, the wake count,
 * waking time, a comment and the turn-over count. It also keeps three lists of SleepPeriod ranges.
 * writeToParcel writes the durations, then the two longs, then the remaining strings, then the
 * three lists. createFromParcel reads them back in exactly that order through the setters, so the
 * two sequences must stay in step or values land in the wrong fields.
 */
package com.mobile.chilinehealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于睡眠的相关数据
 */
public class DailySleepData implements Parcelable {
    private String totalSleepTimeLength; //睡眠总时长
    private String lightSleepTimeLength; //浅睡眠时长
    private String deapSleepTimeLength; //深度睡眠时长
    private String goSleepTimeLength; //入睡耗费时长

    /**
     * These fields are primitive long while their accessors use Long, so passing null to
     * setSleepStartTime or setSleepEndTime throws NullPointerException on unboxing.
     */
    private long sleepStartTime; //开始时间
    private long sleepEndTime; //结束时间
    private String sleepId;

    private List<SleepPeriod> mListLightSleepTime; //浅睡眠时的起止时间
    private List<SleepPeriod> mListDeepSleepTime; //深睡眠时的起止时间
    private List<SleepPeriod> mListWakeupSleepTime; //清醒时的起止时间

    private String wakeupTimes; //唤醒次数
    private String wakingTime; //清醒时长

    private String sleepComment;//睡眠的评论

    private String turnOverTimes; //翻身次数

    /**
     * detailData has a getter but no setter here and is never written to the parcel, so it stays
     * null on any copy rebuilt by CREATOR.
     */
    private String detailData;

    /**
     * Sets every duration and count to "0", the comment to an empty string, both times to 0 and
     * all three lists to empty ArrayLists. sleepId and detailData are left null.
     */
    public DailySleepData() {
        this.totalSleepTimeLength = "0";
        this.lightSleepTimeLength = "0";
        this.deapSleepTimeLength = "0";
        this.goSleepTimeLength = "0";
        this.sleepStartTime = 0;
        this.sleepEndTime = 0;
        this.wakeupTimes = "0";
        this.wakingTime = "0";
        this.sleepComment = "";
        this.mListLightSleepTime = new ArrayList<SleepPeriod>();
        this.mListDeepSleepTime = new ArrayList<SleepPeriod>();
        this.mListWakeupSleepTime = new ArrayList<SleepPeriod>();
        this.turnOverTimes = "0";
    }

    public String getTurnOverTimes() {
        return turnOverTimes;
    }

    public void setTurnOverTimes(String turnOverTimes) {
        this.turnOverTimes = turnOverTimes;
    }

    public String getDetailData() {
        return detailData;
    }

    /**
     * Parses a decimal string with Long.valueOf and unboxes the result, so "480" gives 480. A
     * null, empty or non-numeric string throws NumberFormatException.
     */
    public long getLongData(String data) {
        return Long.valueOf(data);
    }


    public String getSleepComment() {
        return sleepComment;
    }

    public void setSleepComment(String sleepComment) {
        this.sleepComment = sleepComment;
    }

    public String getTotalSleepTimeLength() {
        return totalSleepTimeLength;
    }

    public void setTotalSleepTimeLength(String totalSleepTimeLength) {
        this.totalSleepTimeLength = totalSleepTimeLength;
    }

    public String getLightSleepTimeLength() {
        return lightSleepTimeLength;
    }

    public void setLightSleepTimeLength(String lightSleepTimeLength) {
        this.lightSleepTimeLength = lightSleepTimeLength;
    }

    public String getDeapSleepTimeLength() {
        return deapSleepTimeLength;
    }

    public void setDeapSleepTimeLength(String deapSleepTimeLength) {
        this.deapSleepTimeLength = deapSleepTimeLength;
    }

    public String getGoSleepTimeLength() {
        return goSleepTimeLength;
    }

    public void setGoSleepTimeLength(String goSleepTimeLength) {
        this.goSleepTimeLength = goSleepTimeLength;
    }

    /**
     * Boxes the stored primitive on return, so the result is never null; it stays 0 until a setter
     * runs.
     */
    public Long getSleepStartTime() {
        return sleepStartTime;
    }

    public void setSleepStartTime(Long sleepStartTime) {
        this.sleepStartTime = sleepStartTime;
    }

    public Long getSleepEndTime() {
        return sleepEndTime;
    }

    public void setSleepEndTime(Long sleepEndTime) {
        this.sleepEndTime = sleepEndTime;
    }

    public String getSleepId() {
        return sleepId;
    }

    public void setSleepId(String sleepId) {
        this.sleepId = sleepId;
    }

    public List<SleepPeriod> getmListLightSleepTime() {
        return mListLightSleepTime;
    }

    public void setmListLightSleepTime(List<SleepPeriod> mListLightSleepTime) {
        this.mListLightSleepTime = mListLightSleepTime;
    }

    public List<SleepPeriod> getmListDeepSleepTime() {
        return mListDeepSleepTime;
    }

    public void setmListDeepSleepTime(List<SleepPeriod> mListDeepSleepTime) {
        this.mListDeepSleepTime = mListDeepSleepTime;
    }

    public List<SleepPeriod> getmListWakeupSleepTime() {
        return mListWakeupSleepTime;
    }

    public void setmListWakeupSleepTime(List<SleepPeriod> mListWakeupSleepTime) {
        this.mListWakeupSleepTime = mListWakeupSleepTime;
    }

    public String getWakeupTimes() {
        return wakeupTimes;
    }

    public void setWakeupTimes(String wakeupTimes) {
        this.wakeupTimes = wakeupTimes;
    }

    public String getWakingTime() {
        return wakingTime;
    }

    public void setWakingTime(String wakingTime) {
        this.wakingTime = wakingTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a null sleepId or comment is written and then read back as
        // null.
        dest.writeString(totalSleepTimeLength);
        dest.writeString(lightSleepTimeLength);
        dest.writeString(deapSleepTimeLength);
        dest.writeString(goSleepTimeLength);

        dest.writeLong(sleepStartTime);
        dest.writeLong(sleepEndTime);

        dest.writeString(sleepId);
        dest.writeString(wakeupTimes);
        dest.writeString(wakingTime);
        dest.writeString(sleepComment);
        dest.writeString(turnOverTimes);

        // writeList writes each element through Parcel's generic value writing. SleepPeriod must
        // therefore be a type Parcel can marshal, such as Parcelable or Serializable, or this call
        // fails at runtime.
        dest.writeList(mListLightSleepTime);
        dest.writeList(mListDeepSleepTime);
        dest.writeList(mListWakeupSleepTime);
    }

    public static final Parcelable.Creator<DailySleepData> CREATOR = new Parcelable.Creator<DailySleepData>() {

        @Override
        public DailySleepData createFromParcel(Parcel source) {
            // Because the copy starts from the no-arg constructor, any field not read below keeps
            // its constructor default.
            DailySleepData info = new DailySleepData();
            info.setTotalSleepTimeLength(source.readString());
            info.setLightSleepTimeLength(source.readString());
            info.setDeapSleepTimeLength(source.readString());
            info.setGoSleepTimeLength(source.readString());

            info.setSleepStartTime(source.readLong());
            info.setSleepEndTime(source.readLong());

            info.setSleepId(source.readString());
            info.setWakeupTimes(source.readString());
            info.setWakingTime(source.readString());
            info.setSleepComment(source.readString());
            info.setTurnOverTimes(source.readString());
            // SleepPeriod's class loader lets the list elements be re-created. The raw ArrayList
            // that comes back is passed to the typed setter unchecked.
            info.setmListLightSleepTime(source.readArrayList(SleepPeriod.class.getClassLoader()));
            info.setmListDeepSleepTime(source.readArrayList(SleepPeriod.class.getClassLoader()));
            info.setmListWakeupSleepTime(source.readArrayList(SleepPeriod.class.getClassLoader()));
            return info;
        }

        @Override
        public DailySleepData[] newArray(int size) {
            return new DailySleepData[size];
        }
    };
}
