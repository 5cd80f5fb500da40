/*
 * Maps one row of the friend table through afinal annotations: an integer _id key plus six text
 * columns, read and written only through plain getters and setters.
 */
package com.mobile.chilinehealth.db.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "friend")
public class FriendData {
    /**
     * Local row key; the separate uid column (freId) holds a String identifier and is not the
     * primary key.
     */
    @Id(column = "_id")
    private int id;
    @Property(column = "uid")
    private String freId;
    @Property(column = "name")
    private String freName;
    @Property(column = "avatar")
    private String freAvatar;
    /**
     * Calories are stored as text, so callers must parse them before summing or comparing; a
     * string comparison orders "90" after "100".
     */
    @Property(column = "calories")
    private String freCalories;
    @Property(column = "state")
    private String freState;
    @Property(column = "type")
    private String freType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFreId() {
        return freId;
    }

    public void setFreId(String freId) {
        this.freId = freId;
    }

    public String getFreName() {
        return freName;
    }

    public void setFreName(String freName) {
        this.freName = freName;
    }

    public String getFreAvatar() {
        return freAvatar;
    }

    public void setFreAvatar(String freAvatar) {
        this.freAvatar = freAvatar;
    }

    public String getFreCalories() {
        return freCalories;
    }

    public void setFreCalories(String freCalories) {
        this.freCalories = freCalories;
    }

    public String getFreState() {
        return freState;
    }

    public void setFreState(String freState) {
        this.freState = freState;
    }

    public String getFreType() {
        return freType;
    }

    public void setFreType(String freType) {
        this.freType = freType;
    }


}
