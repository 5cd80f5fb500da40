/*
 * Holds a sport-track record as string entries in the inherited mHashMapParameter map. The record
 * covers user, sport type, date, start and end time, distance, sport time, average speed, calorie,
 * coordinate, heartSpeed, images, mood, timestamp and description. Each setter puts its value
 * under one fixed key, and the matching getter reads it back from that same key. The object keeps
 * no state of its own besides the key names. No value is checked or converted here.
 */
package com.mobile.chilinehealth.http.model;

public class UploadTrancePost extends BasePost {

    /**
     * These strings are the entry names inside the shared map. A getter and its setter must use
     * the same key, and changing a string renames that entry for every reader of the map.
     */
    private String KEY_UID="uid";
    private String KEY_SPORTTYPE="sportType";
    private String KEY_DATE="date";
    private String KEY_STARTTIME="startTime";
    private String KEY_ENDTIME="endTime";
    private String KEY_DISTANCE="distance";
    private String KEY_SPORTTIME="sportTime";
    private String KEY_AVERAGESPEED="averageSpeed";
    private String KEY_CALORIE="calorie";
    /**
     * Coordinate data is held as one string, so a caller with several points must encode them into
     * text before calling setCoordinate.
     */
    private String KEY_COORDINATE="coordinate";
    private String KEY_HEARTSPEED="heartSpeed";
    /**
     * As with the coordinates, the image list is a single string value rather than a collection.
     */
    private String KEY_IMGARRAY="imgArray";
    private String KEY_MOOD="mood";
    private String KEY_TIMESTAMP="timestamp";
    private String KEY_DESCRIPTION="description";


    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        // put replaces any earlier value under the same key, so calling a setter twice keeps only
        // the last value.
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getSportType() {
        return mHashMapParameter.get(KEY_SPORTTYPE);
    }

    public void setSportType(String sportType) {
        mHashMapParameter.put(KEY_SPORTTYPE, sportType);
    }

    public String getDate() {
        return mHashMapParameter.get(KEY_DATE);
    }

    public void setDate(String date) {
        mHashMapParameter.put(KEY_DATE, date);
    }

    public String getStartTime() {
        return mHashMapParameter.get(KEY_STARTTIME);
    }

    public void setStartTime(String startTime) {
        mHashMapParameter.put(KEY_STARTTIME, startTime);
    }

    public String getEndTime() {
        return mHashMapParameter.get(KEY_ENDTIME);
    }

    public void setEndTime(String endTime) {
        mHashMapParameter.put(KEY_ENDTIME, endTime);
    }

    public String getDistance() {
        return mHashMapParameter.get(KEY_DISTANCE);
    }

    public void setDistance(String distance) {
        mHashMapParameter.put(KEY_DISTANCE, distance);
    }

    public String getSportTime() {
        return mHashMapParameter.get(KEY_SPORTTIME);
    }

    public void setSportTime(String sportTime) {
        mHashMapParameter.put(KEY_SPORTTIME, sportTime);
    }

    public String getAverageSpeed() {
        return mHashMapParameter.get(KEY_AVERAGESPEED);
    }

    public void setAverageSpeed(String averageSpeed) {
        mHashMapParameter.put(KEY_AVERAGESPEED, averageSpeed);
    }

    public String getCalorie() {
        return mHashMapParameter.get(KEY_CALORIE);
    }

    public void setCalorie(String calorie) {
        mHashMapParameter.put(KEY_CALORIE, calorie);
    }

    public String getCoordinate() {
        return mHashMapParameter.get(KEY_COORDINATE);
    }

    public void setCoordinate(String coordinate) {
        mHashMapParameter.put(KEY_COORDINATE, coordinate);
    }

    public String getHeartSpeed() {
        return mHashMapParameter.get(KEY_HEARTSPEED);
    }

    public void setHeartSpeed(String heartSpeed) {
        mHashMapParameter.put(KEY_HEARTSPEED, heartSpeed);
    }

    public String getImgArray() {
        return mHashMapParameter.get(KEY_IMGARRAY);
    }

    public void setImgArray(String imgArray) {
        mHashMapParameter.put(KEY_IMGARRAY, imgArray);
    }

    public String getMood() {
        return mHashMapParameter.get(KEY_MOOD);
    }

    public void setMood(String mood) {
        mHashMapParameter.put(KEY_MOOD, mood);
    }

    public String getDescription() {
        return mHashMapParameter.get(KEY_DESCRIPTION);
    }

    public void setDescription(String description) {
        mHashMapParameter.put(KEY_DESCRIPTION, description);
    }
    /**
     * The timestamp has its own key, separate from the date, start time and end time entries, so
     * setting one of those leaves the timestamp unchanged.
     */
    public String getTimestamp() {
        return mHashMapParameter.get(KEY_TIMESTAMP);
    }

    public void setTimestamp(String timestamp) {
        mHashMapParameter.put(KEY_TIMESTAMP, timestamp);
    }
}
