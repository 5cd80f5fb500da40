/*
 * Maps one row of the birecord table through afinal annotations, pairing a _id key with four text
 * columns: a time stamp, a division, a visited page and an execution time. It holds no logic, and
 * every value is a String.
 */
package com.mobile.chilinehealth.db.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "birecord")
public class BIRecordData {
    @Id(column = "_id")
    private int id;
    /**
     * Time stamp and execution time are held as text, so any arithmetic on them needs parsing
     * first.
     */
    @Property(column = "time_stamp")
    private String timeStamp;
    @Property(column = "division")
    private String division;
    @Property(column = "visit_page")
    private String visitPage;
    @Property(column = "exe_time")
    private String exeTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getVisitPage() {
        return visitPage;
    }

    public void setVisitPage(String visitPage) {
        this.visitPage = visitPage;
    }

    public String getExeTime() {
        return exeTime;
    }

    public void setExeTime(String exeTime) {
        this.exeTime = exeTime;
    }
}
