/*
 * Response model extending BaseReturn that holds a raw data string and a list of WeeklyRecord
 * entries.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.WeeklyRecord;

import java.util.ArrayList;

public class OneWeekBestRecordReturn extends BaseReturn {

    private String data;
    private ArrayList<WeeklyRecord> mOneWeekBestRecordList;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public ArrayList<WeeklyRecord> getmOneWeekBestRecordList() {
        return mOneWeekBestRecordList;
    }

    /**
     * The list is kept by reference, so later changes to the caller's list show through the
     * getter; nothing here derives it from data.
     */
    public void setmOneWeekBestRecordList(
            ArrayList<WeeklyRecord> mOneWeekBestRecordList) {
        this.mOneWeekBestRecordList = mOneWeekBestRecordList;
    }
}
