package com.mobile.chilinehealth.model;

import java.io.Serializable;

public class WeatherInfo implements Serializable {

	private String airQualityIndex;
	private String airQualityLevel;
	private String maxTemperature;
	private String minTemperature;
	private String text;

	public String getAirQualityIndex() {
		return airQualityIndex;
	}

	public void setAirQualityIndex(String airQualityIndex) {
		this.airQualityIndex = airQualityIndex;
	}

	public String getAirQualityLevel() {
		return airQualityLevel;
	}

	public void setAirQualityLevel(String airQualityLevel) {
		this.airQualityLevel = airQualityLevel;
	}

	public String getMaxTemperature() {
		return maxTemperature;
	}

	public void setMaxTemperature(String maxTemperature) {
		this.maxTemperature = maxTemperature;
	}

	public String getMinTemperature() {
		return minTemperature;
	}

	public void setMinTemperature(String minTemperature) {
		this.minTemperature = minTemperature;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
