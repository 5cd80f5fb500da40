/*
 * Holds the reply to a family health-gram request: sleep and sport report data, the data, weekTime
 * and activeTime strings, and seven highlight items, three for sport and four for sleep. Every
 * field has a getter and setter pair that stores and returns the reference directly, with no
 * copying or checks.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.FamilyHealthGramSleepItem;
import com.mobile.chilinehealth.model.FamilyHealthGramSportItem;
import com.mobile.chilinehealth.model.FamilyHealthReportSleepData;
import com.mobile.chilinehealth.model.FamilyHealthReportSportData;

public class GetFamilyHealthGramReturn extends BaseReturn {
    /**
     * sleepData and sportData are created empty at construction, so their getters return a
     * non-null object until a setter replaces it, possibly with null.
     */
    private FamilyHealthReportSleepData sleepData = new FamilyHealthReportSleepData();
    private FamilyHealthReportSportData sportData = new FamilyHealthReportSportData();
    /**
     * The remaining fields start null and stay null until their setter is called.
     */
    private String data;
    private String weekTime;
    private String activeTime;
    /**
     * Sport and sleep highlights use separate item types, so a sport item cannot be stored in a
     * sleep slot or the reverse.
     */
    private FamilyHealthGramSportItem averageSport;
    private FamilyHealthGramSportItem highestSport;
    private FamilyHealthGramSportItem lowestSport;
    private FamilyHealthGramSleepItem averageSleep;
    private FamilyHealthGramSleepItem longestSleep;
    private FamilyHealthGramSleepItem shortestSleep;
    private FamilyHealthGramSleepItem longestGoSleep;

    /**
     * Returns the live object, so changes made through it are seen by everything holding this
     * reply.
     */
    public FamilyHealthReportSleepData getSleepData() {
        return sleepData;
    }

    /**
     * Replaces the default empty object; passing null makes later getSleepData calls return null.
     */
    public void setSleepData(FamilyHealthReportSleepData sleepData) {
        this.sleepData = sleepData;
    }

    public FamilyHealthReportSportData getSportData() {
        return sportData;
    }

    public void setSportData(FamilyHealthReportSportData sportData) {
        this.sportData = sportData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getWeekTime() {
        return weekTime;
    }

    public void setWeekTime(String weekTime) {
        this.weekTime = weekTime;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public FamilyHealthGramSportItem getAverageSport() {
        return averageSport;
    }

    public void setAverageSport(FamilyHealthGramSportItem averageSport) {
        this.averageSport = averageSport;
    }

    public FamilyHealthGramSportItem getHighestSport() {
        return highestSport;
    }

    public void setHighestSport(FamilyHealthGramSportItem highestSport) {
        this.highestSport = highestSport;
    }

    public FamilyHealthGramSportItem getLowestSport() {
        return lowestSport;
    }

    public void setLowestSport(FamilyHealthGramSportItem lowestSport) {
        this.lowestSport = lowestSport;
    }

    public FamilyHealthGramSleepItem getAverageSleep() {
        return averageSleep;
    }

    public void setAverageSleep(FamilyHealthGramSleepItem averageSleep) {
        this.averageSleep = averageSleep;
    }

    public FamilyHealthGramSleepItem getLongestSleep() {
        return longestSleep;
    }

    public void setLongestSleep(FamilyHealthGramSleepItem longestSleep) {
        this.longestSleep = longestSleep;
    }

    public FamilyHealthGramSleepItem getShortestSleep() {
        return shortestSleep;
    }

    public void setShortestSleep(FamilyHealthGramSleepItem shortestSleep) {
        this.shortestSleep = shortestSleep;
    }

    public FamilyHealthGramSleepItem getLongestGoSleep() {
        return longestGoSleep;
    }

    public void setLongestGoSleep(FamilyHealthGramSleepItem longestGoSleep) {
        this.longestGoSleep = longestGoSleep;
    }
}
