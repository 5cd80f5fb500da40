/*
 * Wraps a single WeatherInfo object, stored and returned by reference, on top of the inherited
 * status, code and message.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.WeatherInfo;

public class GetTodayWeatherInfoReturn extends BaseReturn {

	private WeatherInfo weatherInfo;

	public WeatherInfo getWeatherInfo() {
		return weatherInfo;
	}

	public void setWeatherInfo(WeatherInfo weatherInfo) {
		this.weatherInfo = weatherInfo;
	}

}
