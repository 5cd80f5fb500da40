/*
 * A typed BaseReturn that carries display switches for sport mode, each an int flag where, per the
 * field comments, 0 means off or unsupported and 1 means on. Only lightup and tablelap have
 * explicit starting values; the rest start at 0 through Java defaults, so an object no setter has
 * touched shows the screen lit and everything else off.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

/**
 * 运动参数
 */
public class SportModeShowTypesReturn extends BaseReturn {
    private int lightup = 1; // 是否亮屏  0=不亮, 1=亮
    private int distance;    // 是否显示距离 0=不显示, 1=显示
    private int calorie;     // 是否显示卡路里 0=不显示, 1=显示
    private int sporttime;   // 是否显示运动时间
    /**
     * Zero here means the feature is not supported, not merely hidden.
     */
    private int stopwatch;   //是否显示分组秒表//修改前不支持, 0不支持, 1支持
    private int battery;     // 是否显示电量 0=不显示, 1=显示
    private int tablelap = 0;      //是否显示运动表格, 0不显示, 1显示

    public int getLightup() {
        return lightup;
    }

    public void setLightup(int lightup) {
        this.lightup = lightup;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getSporttime() {
        return sporttime;
    }

    public void setSporttime(int sporttime) {
        this.sporttime = sporttime;
    }

    public int getStopwatch() {
        return stopwatch;
    }

    public void setStopwatch(int stopwatch) {
        this.stopwatch = stopwatch;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getTablelap() {
        return tablelap;
    }

    public void setTablelap(int tablelap) {
        this.tablelap = tablelap;
    }
}
