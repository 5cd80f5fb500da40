/*
 * Maps one friend entry of the SQLite table recommend to an object through the afinal annotations.
 * It holds a generated _id key plus five String columns for the friend's uid, name, avatar, follow
 * state and add type. It declares no column-name constants, so callers that query it write names
 * such as uid themselves.
 */
package com.mobile.chilinehealth.db.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 好友圈的好友的数据库
 */
@Table(name = "recommend")
public class RecommendData {
    @Id(column = "_id")
    private int id;
    /**
     * The field freID is stored in the column uid.
     */
    @Property(column = "uid")
    private String freID;
    @Property(column = "name")
    private String freName;
    @Property(column = "avatar")
    private String freAvatar;
    /**
     * State and type are free text; no set of allowed values is checked here.
     */
    @Property(column = "state")
    private String freState;        //关注状态
    @Property(column = "type")
    private String freType;         //添加类型

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFreID() {
        return freID;
    }

    public void setFreID(String freID) {
        this.freID = freID;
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
