/*
 * Maps one row of the citypicture table through afinal annotations. Each private field is bound to
 * a column whose name differs from the field, and the getters and setters only read and write
 * those fields. Every column apart from the _id key holds a String, so numeric-looking values such
 * as the love column come back as text.
 */
package com.mobile.chilinehealth.db.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "citypicture")
public class CityPictureData {
    @Id(column = "_id")
    private int id;
    /**
     * Column uid is exposed as useId and pid as ctyID; hand-written SQL must use the column names
     * uid and pid.
     */
    @Property(column = "uid")
    private String useId;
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
    /**
     * The thumbUrl column keeps this camel-case name, so queries must match that exact spelling.
     */
    @Property(column = "thumbUrl")
    private String ctyThumb;
    @Property(column = "time")
    private String ctyTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUseId() {
        return useId;
    }

    public void setUseId(String useId) {
        this.useId = useId;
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

    public String getCtyTime() {
        return ctyTime;
    }

    public void setCtyTime(String ctyTime) {
        this.ctyTime = ctyTime;
    }


}
