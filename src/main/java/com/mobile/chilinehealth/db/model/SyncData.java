/*
 * Maps sync records of the SQLite table sync to an object through the afinal annotations. It holds
 * four long markers, split between app and server for sleep and for sport, and the day's sport and
 * idle lengths. It also holds the day's synced calories, steps and distance, and interval totals
 * of the same three kinds. Getters and setters only move values: nothing here adds intervals into
 * the day totals or compares the app markers with the server ones. The @Transient constants repeat
 * every column name, _id included.
 */
package com.mobile.chilinehealth.db.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 同步记录表
 */
@Table(name = "sync")
public class SyncData {
    @Id(column = "_id")
    private int id;
    /**
     * Each kind has an app value and a server value in separate columns; setting one never changes
     * the other.
     */
    @Property(column = "sleepapp")
    private long sleepApp;  //app睡眠记录
    @Property(column = "sleepserver")
    private long sleepServer;//服务器睡眠记录
    /**
     * Column sportApp keeps a capital A while its partner sportserver is all lower case; SPORT_APP
     * and SPORT_SERVER match these exact spellings.
     */
    @Property(column = "sportApp")
    private long sportApp;  //app运动记录
    @Property(column = "sportserver")
    private long sportserver;//服务器运动记录
    /**
     * 芯片记录的一天的运动时长
     */
    @Property(column = "DaySportTimeLength")
    private int daySportTimeLength;
    @Property(column = "LongestSportTimeLength")
    private int longestSportTimeLength;
    /**
     * The field sptLongestIdle is stored in the column LongestIdleTimeLength, whose constant is
     * LONGEST_IDLE_TIME_LENGTH.
     */
    @Property(column = "LongestIdleTimeLength")
    private int sptLongestIdle;
    /**
     * The annotation sits above the doc comment, and it still applies to the field below because
     * comments between them change nothing. The same holds for the next two fields.
     */
    @Property(column = "SyncedDaycalories")
    /**
     * 燃料 千卡
     */
    private double syncedDayCalories;
    /**
     * Steps and distance are ints while calories is a double, so only calories keeps a fractional
     * part.
     */
    @Property(column = "SyncedDaysteps")
    /**
     * 步数
     */
    private int syncedDaySteps;
    @Property(column = "SyncedDaydistance")
    /**
     * 长度 单位米
     */
    private int syncedDayDistance;

    /**
     * 间歇
     */
    @Property(column = "IntervelSteps")
    private int intervelSteps;// 总共步数
    /**
     * Interval calories is a double and interval steps and distance are ints, the same types as
     * the day totals above.
     */
    @Property(column = "IntervelCalories")
    private double intervelCalories;// 总卡路里
    @Property(column = "IntervelDistance")
    private int intervelDistance;   //距离

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getSleepApp() {
        return sleepApp;
    }

    public void setSleepApp(long sleepApp) {
        this.sleepApp = sleepApp;
    }

    public long getSleepServer() {
        return sleepServer;
    }

    public void setSleepServer(long sleepServer) {
        this.sleepServer = sleepServer;
    }

    public int getDaySportTimeLength() {
        return daySportTimeLength;
    }

    public void setDaySportTimeLength(int daySportTimeLength) {
        this.daySportTimeLength = daySportTimeLength;
    }

    public int getLongestSportTimeLength() {
        return longestSportTimeLength;
    }

    public void setLongestSportTimeLength(int longestSportTimeLength) {
        this.longestSportTimeLength = longestSportTimeLength;
    }

    public double getSyncedDayCalories() {
        return syncedDayCalories;
    }

    public void setSyncedDayCalories(double syncedDayCalories) {
        this.syncedDayCalories = syncedDayCalories;
    }

    public int getSyncedDayDistance() {
        return syncedDayDistance;
    }

    public void setSyncedDayDistance(int syncedDayDistance) {
        this.syncedDayDistance = syncedDayDistance;
    }

    public int getSyncedDaySteps() {
        return syncedDaySteps;
    }

    public void setSyncedDaySteps(int syncedDaySteps) {
        this.syncedDaySteps = syncedDaySteps;
    }

    public double getIntervelCalories() {
        return intervelCalories;
    }

    public void setIntervelCalories(double intervelCalories) {
        this.intervelCalories = intervelCalories;
    }

    public int getIntervelDistance() {
        return intervelDistance;
    }

    public void setIntervelDistance(int intervelDistance) {
        this.intervelDistance = intervelDistance;
    }

    public int getIntervelSteps() {
        return intervelSteps;
    }

    public void setIntervelSteps(int intervelSteps) {
        this.intervelSteps = intervelSteps;
    }

    public long getSportApp() {
        return sportApp;
    }

    public void setSportApp(long sportApp) {
        this.sportApp = sportApp;
    }

    public long getSportserver() {
        return sportserver;
    }

    public void setSportserver(long sportserver) {
        this.sportserver = sportserver;
    }

    public int getSptLongestIdle() {
        return sptLongestIdle;
    }

    public void setSptLongestIdle(int sptLongestIdle) {
        this.sptLongestIdle = sptLongestIdle;
    }

    /**
     * ID names the key column _id, which the other constants do not cover.
     */
    @Transient
    public static final String ID = "_id";
    @Transient
    public static final String SLEEP_APP = "sleepapp";
    @Transient
    public static final String SLEEP_SERVER = "sleepserver";
    @Transient
    public static final String SPORT_APP = "sportApp";
    @Transient
    public static final String SPORT_SERVER = "sportserver";
    @Transient
    public static final String DAY_SPORT_TIME_LENGTH = "DaySportTimeLength";
    @Transient
    public static final String LONGEST_SPORT_TIME_LENGTH = "LongestSportTimeLength";
    @Transient
    public static final String LONGEST_IDLE_TIME_LENGTH = "LongestIdleTimeLength";
    @Transient
    public static final String SYNCED_DAY_CALORIES = "SyncedDaycalories";
    @Transient
    public static final String SYNCED_DAY_STEPS = "SyncedDaysteps";
    @Transient
    public static final String SYNCED_DAY_DISTANCE = "SyncedDaydistance";
    @Transient
    public static final String INTERVEL_CALORIES = "IntervelCalories";
    @Transient
    public static final String INTERVEL_DISTANCE = "IntervelDistance";
    @Transient
    public static final String INTERVEL_STEPS = "IntervelSteps";
}
