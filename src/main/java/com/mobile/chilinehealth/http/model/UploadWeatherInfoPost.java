/*
 * Stores a weather record for a user and date as string entries in the inherited mHashMapParameter
 * map. The record holds longitude, latitude, maximum and minimum temperature, weather id, city
 * name and city id. Each setter writes one key and the matching getter reads that key back, so
 * every value is held and returned as text. The caller must format numeric values such as
 * coordinates or temperatures before setting them.
 */
package com.mobile.chilinehealth.http.model;

public class UploadWeatherInfoPost extends BasePost {

    private String KEY_UID="uid";
    private String KEY_DATE="date";
    /**
     * Longitude and latitude use separate keys, so the pair describes one location only if both
     * setters are called with that location's values.
     */
    private String KEY_LONGITUDE="longitude";
    private String KEY_LATITUDE="latitude";
    private String KEY_MAX_TEMPERATURE="maxTemperature";
    private String KEY_MIN_TEMPERATURE="minTemperature";
    private String KEY_WEATHER_ID="weatherId";
    private String KEY_CITY_NAME="cityName";
    private String KEY_CITY_ID="cityId";


    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getDate() {
        return mHashMapParameter.get(KEY_DATE);
    }

    public void setDate(String date) {
        mHashMapParameter.put(KEY_DATE, date);
    }

    public String getLongitude() {
        return mHashMapParameter.get(KEY_LONGITUDE);
    }

    public void setLongitude(String longitude) {
        mHashMapParameter.put(KEY_LONGITUDE, longitude);
    }

    public String getLatitude() {
        return mHashMapParameter.get(KEY_LATITUDE);
    }

    public void setLatitude(String latitude) {
        mHashMapParameter.put(KEY_LATITUDE, latitude);
    }

    public String getMaxTemperature() {
        return mHashMapParameter.get(KEY_MAX_TEMPERATURE);
    }

    /**
     * Nothing here ties maxTemperature to minTemperature, so a maximum below the minimum is stored
     * as given.
     */
    public void setMaxTemperature(String maxTemperature) {
        mHashMapParameter.put(KEY_MAX_TEMPERATURE, maxTemperature);
    }

    public String getMinTemperature() {
        return mHashMapParameter.get(KEY_MIN_TEMPERATURE);
    }

    public void setMinTemperature(String minTemperature) {
        mHashMapParameter.put(KEY_MIN_TEMPERATURE, minTemperature);
    }

    public String getWeatherId() {
        return mHashMapParameter.get(KEY_WEATHER_ID);
    }

    public void setWeatherId(String weatherId) {
        mHashMapParameter.put(KEY_WEATHER_ID, weatherId);
    }

    public String getCityName() {
        return mHashMapParameter.get(KEY_CITY_NAME);
    }

    public void setCityName(String cityName) {
        mHashMapParameter.put(KEY_CITY_NAME, cityName);
    }

    public String getCityId() {
        return mHashMapParameter.get(KEY_CITY_ID);
    }

    public void setCityId(String cityId) {
        mHashMapParameter.put(KEY_CITY_ID, cityId);
    }
}
