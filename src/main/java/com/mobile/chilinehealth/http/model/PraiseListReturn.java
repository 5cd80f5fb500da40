/*
 * Response model extending BaseReturn that adds one list of PraiseList entries.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.PraiseList;

import java.util.ArrayList;

public class PraiseListReturn extends BaseReturn{
        private ArrayList<PraiseList> mPraiseList;

    public ArrayList<PraiseList> getmPraiseList() {
        return mPraiseList;
    }

    /**
     * The setter keeps the passed list itself, not a copy.
     */
    public void setmPraiseList(ArrayList<PraiseList> mPraiseList) {
        this.mPraiseList = mPraiseList;
    }
}
