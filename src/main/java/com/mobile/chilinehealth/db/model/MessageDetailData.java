/*
 * Maps one row of the SQLite table msgdetail to an object through the afinal annotations. Besides
 * a generated int key, it has eight String columns: an id, content with details, a page count, two
 * sort types, a time, a refresh time and a type. All of them, the page count and times included,
 * are kept as text, so callers parse them. The @Transient constants repeat most of the column
 * names for queries.
 */
package com.mobile.chilinehealth.db.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * mid内容
 */
@Table(name = "msgdetail")
public class MessageDetailData {

    /**
     * Key column _id, separate from the String mid below that identifies the message.
     */
    @Id(column = "_id")
    private int id;
    @Property(column = "mid")
    private String msgID;
    @Property(column = "data")
    private String msgData;         //动态内容包含详情
    /**
     * Held as text even though it is a count, so numeric comparisons need parsing by the caller.
     */
    @Property(column = "page")
    private String msgPage;         //动态内容总页数
    @Property(column = "funnysort")
    private String msgFunnySort;    //搞笑动态类型
    @Property(column = "funnyGenderLevelsort")
    private String msgFunnyGenderLevelSoRt;//搞笑动态上传用户性别等级类型
    @Property(column = "time")
    private String msgDate;         //动态时间
    /**
     * Unlike the other columns, reflashtime has no matching constant below, so queries on it spell
     * the name out.
     */
    @Property(column = "reflashtime")
    private String msgReflashTime;
    @Property(column = "type")
    private String msgType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getMsgData() {
        return msgData;
    }

    public void setMsgData(String msgData) {
        this.msgData = msgData;
    }

    public String getMsgPage() {
        return msgPage;
    }

    public void setMsgPage(String msgPage) {
        this.msgPage = msgPage;
    }

    public String getMsgFunnySort() {
        return msgFunnySort;
    }

    public void setMsgFunnySort(String msgFunnySort) {
        this.msgFunnySort = msgFunnySort;
    }

    public String getMsgFunnyGenderLevelSoRt() {
        return msgFunnyGenderLevelSoRt;
    }

    public void setMsgFunnyGenderLevelSoRt(String msgFunnyGenderLevelSoRt) {
        this.msgFunnyGenderLevelSoRt = msgFunnyGenderLevelSoRt;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public String getMsgReflashTime() {
        return msgReflashTime;
    }

    public void setMsgReflashTime(String msgReflashTime) {
        this.msgReflashTime = msgReflashTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    @Transient
    public static final String MID = "mid";
    @Transient
    public static final String DATA = "data";
    @Transient
    public static final String PAGE = "page";
    @Transient
    public static final String FUNNY_SORT = "funnysort";
    @Transient
    public static final String FUNNY_GENDER_LEVEL_SORT = "funnyGenderLevelsort";
    @Transient
    public static final String TIME = "time";
    @Transient
    public static final String TYPE = "type";
}
