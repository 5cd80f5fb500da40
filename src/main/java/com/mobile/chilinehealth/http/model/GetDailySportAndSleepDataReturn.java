/*
 * Response holder for one day: the user id, sport and sleep summaries, weather, a list of Pathdata
 * entries, a raw response string and the last sync time.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.DailySleepData;
import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.model.Pathdata;
import com.mobile.chilinehealth.model.WeatherInfo;

import java.util.ArrayList;

/**
 * 获取当天的运动与睡眠数据
 *
 */
public class GetDailySportAndSleepDataReturn extends BaseReturn {

    /**
     * All fields start null; each is filled only by its own setter, and lists and objects are
     * stored by reference.
     */
    private String uid;
    private DailySportData dailySportData;
    private DailySleepData dailySleepData;
    private WeatherInfo weatherInfo;
    /**
     * It is declared as ArrayList, so setPathdata accepts only that class and not any List.
     */
    private ArrayList<Pathdata> pathdata;

    public ArrayList<Pathdata> getPathdata() {
        return pathdata;
    }

    public void setPathdata(ArrayList<Pathdata> pathdata) {
        this.pathdata = pathdata;
    }

    /**
     * This field is declared after the pathdata accessors, but the order does not matter because
     * each field defaults to null.
     */
    private String responseValue;
    /**
     * The last sync time is kept as an unparsed string.
     */
    private String lastsynctime;

    public String getResponseValue() {
        return responseValue;
    }

    public void setResponseValue(String responseValue) {
        this.responseValue = responseValue;
    }

    public DailySportData getDailySportData() {
        return dailySportData;
    }

    public void setDailySportData(DailySportData dailySportData) {
        this.dailySportData = dailySportData;
    }

    public DailySleepData getDailySleepData() {
        return dailySleepData;
    }

    public void setDailySleepData(DailySleepData dailySleepData) {
        this.dailySleepData = dailySleepData;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    public void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }

    public String getLastsynctime() {
        return lastsynctime;
    }

    public void setLastsynctime(String lastsynctime) {
        this.lastsynctime = lastsynctime;
    }

}
