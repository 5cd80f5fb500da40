/*
 * Builds the request parameters for today's weather from a user id and a city name, each put under
 * its own key in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class GetTodayWeatherInfoPost extends BasePost{
	private String KEY_UID = "uid";
	private String KEY_CITYNAME = "cityName";
	public GetTodayWeatherInfoPost() {
		super();
	}
	public String getUid() {
		return mHashMapParameter.get(KEY_UID);
	}
	public void setUid(String uid) {
		this.mHashMapParameter.put(KEY_UID, uid);
	}
	public String getCityName() {
		return mHashMapParameter.get(KEY_CITYNAME);
	}
	public void setCityName(String cityName) {
		this.mHashMapParameter.put(KEY_CITYNAME, cityName);
	}
}
