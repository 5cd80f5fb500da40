/*
 * Maps one row of the friendpicture table through afinal annotations. It uses the same column
 * names as the citypicture table, but its rows are stored separately. The getters and setters only
 * pass values through, and every column except _id holds a String.
 */
package com.mobile.chilinehealth.db.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "friendpicture")
public class FriendPictureData {
    @Id(column = "_id")
    private int id;
    /**
     * Column uid is exposed as userID and pid as ctyID; hand-written SQL must use the column
     * names.
     */
    @Property(column = "uid")
    private String userID;
    @Property(column = "pid")
    private String ctyID;
    @Property(column = "description")
    private String ctyDsc;
    @Property(column = "address")
    private String ctyAddress;
    @Property(column = "love")
    private String ctyLove;
    @Property(column = "url")
    private String ctyUrl;
    @Property(column = "thumbUrl")
    private String ctyThumb;
    /**
     * The time column is held in cityTime, so its accessors are getCityTime and setCityTime rather
     * than using the cty prefix of the other fields.
     */
    @Property(column = "time")
    private String cityTime;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCtyID() {
        return ctyID;
    }

    public void setCtyID(String ctyID) {
        this.ctyID = ctyID;
    }

    public String getCtyDsc() {
        return ctyDsc;
    }

    public void setCtyDsc(String ctyDsc) {
        this.ctyDsc = ctyDsc;
    }

    public String getCtyAddress() {
        return ctyAddress;
    }

    public void setCtyAddress(String ctyAddress) {
        this.ctyAddress = ctyAddress;
    }

    public String getCtyLove() {
        return ctyLove;
    }

    public void setCtyLove(String ctyLove) {
        this.ctyLove = ctyLove;
    }

    public String getCtyUrl() {
        return ctyUrl;
    }

    public void setCtyUrl(String ctyUrl) {
        this.ctyUrl = ctyUrl;
    }

    public String getCtyThumb() {
        return ctyThumb;
    }

    public void setCtyThumb(String ctyThumb) {
        this.ctyThumb = ctyThumb;
    }

    public String getCityTime() {
        return cityTime;
    }

    public void setCityTime(String cityTime) {
        this.cityTime = cityTime;
    }
}
