/*
 * Holds the detail of one GPS record on top of the inherited status, code and message: LatLng
 * coordinates, TraceSpeed entries, times, and figures such as averageSpeed, calorie, distance and
 * sportTime kept as text. Every list and string starts null, and the setters store references
 * without copying them. Later edits to a list passed to setCoordinate or setHeartSpeed therefore
 * show through the getters.
 */
package com.mobile.chilinehealth.http.model;

import com.amap.api.maps.model.LatLng;
import com.mobile.chilinehealth.model.TraceSpeed;

import java.util.List;

public class GetGPSDatadetailReturn extends BaseReturn {

	private String averageSpeed;
	private String calorie;
	private List<LatLng> coordinate;
	private String description;
	private String distance;
	private String endTime;
	/**
	 * Nothing here ties heartSpeed to coordinate: the two lists may differ in length and are not
	 * matched by index.
	 */
	private List<TraceSpeed> heartSpeed;
	/**
	 * One string rather than a list, and this class does no splitting; by contrast, imgarray in
	 * GetLRFRaceAwardInfoReturn is already a list.
	 */
	private String imageArray;
	private String mood;
	private String sportTime;
	private String startTime;
	private String date;

	public String getAverageSpeed() {
		return averageSpeed;
	}

	public void setAverageSpeed(String averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	public List<LatLng> getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(List<LatLng> coordinate) {
		this.coordinate = coordinate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public List<TraceSpeed> getHeartSpeed() {
		return heartSpeed;
	}

	public void setHeartSpeed(List<TraceSpeed> heartSpeed) {
		this.heartSpeed = heartSpeed;
	}

	public String getImageArray() {
		return imageArray;
	}

	public void setImageArray(String imageArray) {
		this.imageArray = imageArray;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getSportTime() {
		return sportTime;
	}

	public void setSportTime(String sportTime) {
		this.sportTime = sportTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
