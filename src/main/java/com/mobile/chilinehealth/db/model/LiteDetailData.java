/*
 * Maps one row of the litedetail table with afinal annotations: a _id key, an sid column held in
 * homeId, and date and string text columns.
 */
package com.mobile.chilinehealth.db.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "litedetail")
public class LiteDetailData {
    @Transient
    public static final String DATE = "date";
    @Transient
    public static final String STRING = "string";

    @Id(column = "_id")
    private int id;
    @Property(column = "sid")
    private String homeId;
    @Property(column = "date")
    private String homeDate;
    @Property(column = "string")
    private String homeString;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getHomeDate() {
        return homeDate;
    }

    public void setHomeDate(String homeDate) {
        this.homeDate = homeDate;
    }

    public String getHomeString() {
        return homeString;
    }

    public void setHomeString(String homeString) {
        this.homeString = homeString;
    }
}
