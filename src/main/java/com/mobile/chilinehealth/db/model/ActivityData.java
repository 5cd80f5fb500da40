/*
 * Holds one row of the activity table for the afinal SQLite mapping. The @Table, @Id and @Property
 * annotations bind the class and each field to a table and a column, and the plain getters and
 * setters are the only way to reach the values. Every value except the id is kept as a String, so
 * any count or state read from it must be parsed by the caller.
 */
package com.mobile.chilinehealth.db.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "activity")
public class ActivityData {
    /**
     * Integer primary key in column _id; this id, not actId, identifies the row locally.
     */
    @Id(column = "_id")
    private int id;
    /**
     * Field names differ from column names (actId is stored as aid), so hand-written SQL
     * conditions must use the column names.
     */
    @Property(column = "aid")
    private String actId;
    @Property(column = "text")
    private String actText;
    @Property(column = "place")
    private String actPlace;
    @Property(column = "describe")
    private String actDescribe;
    @Property(column = "photo")
    private String actPhoto;
    @Property(column = "comment")
    private String actComment;
    @Property(column = "praise")
    private String actPraise;
    /**
     * State and type are free strings here; this class does not enforce any set of allowed values.
     */
    @Property(column = "state")
    private String actState;
    @Property(column = "type")
    private String actType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getActText() {
        return actText;
    }

    public void setActText(String actText) {
        this.actText = actText;
    }

    public String getActPlace() {
        return actPlace;
    }

    public void setActPlace(String actPlace) {
        this.actPlace = actPlace;
    }

    public String getActDescribe() {
        return actDescribe;
    }

    public void setActDescribe(String actDescribe) {
        this.actDescribe = actDescribe;
    }

    public String getActPhoto() {
        return actPhoto;
    }

    public void setActPhoto(String actPhoto) {
        this.actPhoto = actPhoto;
    }

    public String getActComment() {
        return actComment;
    }

    public void setActComment(String actComment) {
        this.actComment = actComment;
    }

    public String getActPraise() {
        return actPraise;
    }

    public void setActPraise(String actPraise) {
        this.actPraise = actPraise;
    }

    public String getActState() {
        return actState;
    }

    public void setActState(String actState) {
        this.actState = actState;
    }

    public String getActType() {
        return actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }
}
