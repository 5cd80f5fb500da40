/*
 * Holds one sport history entry: type, times, calorie, distance, speed, an emoji int, share info,
 * sport id and a picture list. It is Serializable, so the whole entry, picture list included, can
 * be passed through Java serialization.
 */
package com.mobile.chilinehealth.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TranceHistory implements Serializable {

	private String calorie;
	private String data;
	private String distance;
	/**
	 * emoji is an int that reads 0 until set.
	 */
	private int emoji;
	/**
	 * startTime and endTime are longs while time is a String; none is computed from the others.
	 */
	private long endTime;
	/**
	 * picList starts as an empty list and has no setter; getPicList returns this same list, so
	 * callers add pictures to it in place.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	private String shareInfo;
	private String speed;
	private String sportId;
	private long startTime;
	private String time;
	private String type;

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getEmoji() {
		return emoji;
	}

	public void setEmoji(int emoji) {
		this.emoji = emoji;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public ArrayList<String> getPicList() {
		return picList;
	}

	public String getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(String shareInfo) {
		this.shareInfo = shareInfo;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getSportId() {
		return sportId;
	}

	public void setSportId(String sportId) {
		this.sportId = sportId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
