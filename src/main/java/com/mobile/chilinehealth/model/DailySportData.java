/*
 * Holds one day's sport summary and lets Android pass it between components as a Parcelable.
 * Totals and durations are strings preset to "0", start and end times are millisecond longs, and
 * the day's sport periods sit in a list. writeToParcel and CREATOR.createFromParcel work as a
 * pair: the reader rebuilds the object by reading values back in exactly the order the writer
 * wrote them, so the two must always change together.
 */
package com.mobile.chilinehealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DailySportData implements Parcelable {
	private String totalDistance = "0";// 总距离
	private String totalCalories = "0";// 总卡路里
	private String totalSteps = "0";// 总步数
	private String timeLength = "0";//总的运动时长
	private String timeLengthDevice = "0";//设备运动时长
	private String timeLengthPhone = "0";//手机运动时长
	private long startTime = 0;// 体育运动开始时间 毫秒
	private long endTime = 0;// 体育运动结束时间 毫秒
	private String sportId;// 运动类型
	private String longestSportTime = "0";//最长的运动时间
	private String longestIdleTime = "0";// 最长的空闲时间
	private String sportComment;// 运动备注
	private String detailData;
	/**
	 * Starts as an empty list rather than null; the getter hands out this same list, so callers
	 * that add to it change this object.
	 */
	private List<SportPeriod> mListSportPeriod = new ArrayList<SportPeriod>();

	public String getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(String totalDistance) {
		this.totalDistance = totalDistance;
	}

	public String getTotalCalories() {
		return totalCalories;
	}

	public void setTotalCalories(String totalCalories) {
		this.totalCalories = totalCalories;
	}

	public String getTotalSteps() {
		return totalSteps;
	}

	public void setTotalSteps(String totalSteps) {
		this.totalSteps = totalSteps;
	}

	public String getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getSportId() {
		return sportId;
	}

	public void setSportId(String sportId) {
		this.sportId = sportId;
	}

	public List<SportPeriod> getmListSportPeriod() {
		return mListSportPeriod;
	}

	/**
	 * Stores the given list by reference; a null list is written by writeList as null and comes
	 * back from readArrayList as null.
	 */
	public void setmListSportPeriod(List<SportPeriod> mListSportPeriod) {
		this.mListSportPeriod = mListSportPeriod;
	}

	public String getLongestSportTime() {
		return longestSportTime;
	}

	public void setLongestSportTime(String longestSportTime) {
		this.longestSportTime = longestSportTime;
	}

	public String getLongestIdleTime() {
		return longestIdleTime;
	}

	public void setLongestIdleTime(String longestIdleTime) {
		this.longestIdleTime = longestIdleTime;
	}

	public String getSportComment() {
		return sportComment;
	}

	public void setSportComment(String sportComment) {
		this.sportComment = sportComment;
	}

	public String getDetailData() {
		return detailData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in a fixed sequence that createFromParcel reads back one for one; the device
	 * and phone durations come last, after the period list, and flags is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(totalDistance);
		dest.writeString(totalCalories);
		dest.writeString(totalSteps);
		dest.writeString(timeLength);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeString(sportId);
		dest.writeString(longestSportTime);
		dest.writeString(longestIdleTime);
		dest.writeString(sportComment);
		dest.writeList(mListSportPeriod);
		dest.writeString(timeLengthDevice);
		dest.writeString(timeLengthPhone);
	}

	/**
	 * Rebuilds an instance through the setters, starting from a fresh object whose defaults are
	 * overwritten by each value read.
	 */
	public static final Creator<DailySportData> CREATOR = new Creator<DailySportData>() {
		public DailySportData createFromParcel(Parcel source) {
			DailySportData info = new DailySportData();
			info.setTotalDistance(source.readString());
			info.setTotalCalories(source.readString());
			info.setTotalSteps(source.readString());
			info.setTimeLength(source.readString());
			info.setStartTime(source.readLong());
			info.setEndTime(source.readLong());
			info.setSportId(source.readString());
			info.setLongestSportTime(source.readString());
			info.setLongestIdleTime(source.readString());
			info.setSportComment(source.readString());
			// Passes the SportPeriod class loader so the list elements can be recreated; this read
			// must sit between the comment string and the two duration strings to match the write
			// order.
			info.setmListSportPeriod(source.readArrayList(SportPeriod.class
					.getClassLoader()));
			info.setTimeLengthDevice(source.readString());
			info.setTimeLengthPhone(source.readString());
			return info;
		}

		public DailySportData[] newArray(int size) {
			return new DailySportData[size];
		}

	};

	public String getTimeLengthDevice() {
		return timeLengthDevice;
	}

	public void setTimeLengthDevice(String timeLengthDevice) {
		this.timeLengthDevice = timeLengthDevice;
	}

	public String getTimeLengthPhone() {
		return timeLengthPhone;
	}

	public void setTimeLengthPhone(String timeLengthPhone) {
		this.timeLengthPhone = timeLengthPhone;
	}

}
