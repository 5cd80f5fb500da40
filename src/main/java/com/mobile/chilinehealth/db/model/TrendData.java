/*
 * Maps one friend trend row of the SQLite table trend to an object through the afinal annotations.
 * It holds a generated int key in _id and four String columns for the content, a flag, a trend id
 * and a type. The @Transient constants repeat those four column names for queries and are kept out
 * of the table.
 */
package com.mobile.chilinehealth.db.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 好友趋势
 */
@Table(name = "trend")
public class TrendData {
    @Id(column = "_id")
    private int id;
    @Property(column = "data")
    private String trendData;
    @Property(column = "flag")
    private String trendFlag;
    /**
     * The key column is _id, while the column named id holds the separate String trendId; TREND_ID
     * refers to this column, not to the key.
     */
    @Property(column = "id")
    private String trendId;
    @Property(column = "type")
    private String trendType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTrendId() {
        return trendId;
    }

    public void setTrendId(String trendId) {
        this.trendId = trendId;
    }

    public String getTrendType() {
        return trendType;
    }

    public void setTrendType(String trendType) {
        this.trendType = trendType;
    }

    public String getTrendFlag() {
        return trendFlag;
    }

    public void setTrendFlag(String trendFlag) {
        this.trendFlag = trendFlag;
    }

    public String getTrendData() {
        return trendData;
    }

    public void setTrendData(String trendData) {
        this.trendData = trendData;
    }

    /**
     * TREND_ID is "id", so a query built from it matches the trend's String id rather than the
     * integer key _id.
     */
    @Transient
    public static final String TREND_ID = "id";
    @Transient
    public static final String TYPE = "type";
    @Transient
    public static final String TREND_FLAG = "flag";
    @Transient
    public static final String TREND_DATA = "data";
}
