/*
 * Response holder for six string lists (sport, honour, run honour, level, king and personal
 * award), each starting as an empty ArrayList so every getter returns a non-null list until a
 * setter replaces it.
 */
package com.mobile.chilinehealth.http.model;

import java.util.ArrayList;
import java.util.List;

public class GetAwardReturn extends BaseReturn {
    /**
     * The eager empty lists let callers iterate or call size() without a null check; passing null
     * to a setter removes that guarantee for that list.
     */
    private List<String> mListSport = new ArrayList<String>();
    private List<String> mListHonour = new ArrayList<String>();
    private List<String> mListRunHonour = new ArrayList<String>();
    private List<String> mListLevel = new ArrayList<String>();
    private List<String> mListKing = new ArrayList<String>();
    private List<String> mListPersonalAward = new ArrayList<String>();

    public List<String> getmListRunHonour() {
        return mListRunHonour;
    }

    /**
     * Each setter swaps in the caller's list reference instead of copying into the existing list,
     * so the initial empty list is discarded.
     */
    public void setmListRunHonour(List<String> mListRunHonour) {
        this.mListRunHonour = mListRunHonour;
    }

    public List<String> getmListPersonalAward() {
        return mListPersonalAward;
    }

    public void setmListPersonalAward(List<String> mListPersonalAward) {
        this.mListPersonalAward = mListPersonalAward;
    }

    public List<String> getmListSport() {
        return mListSport;
    }

    public void setmListSport(List<String> mListSport) {
        this.mListSport = mListSport;
    }

    public List<String> getmListHonour() {
        return mListHonour;
    }

    public void setmListHonour(List<String> mListHonour) {
        this.mListHonour = mListHonour;
    }

    public List<String> getmListLevel() {
        return mListLevel;
    }

    public void setmListLevel(List<String> mListLevel) {
        this.mListLevel = mListLevel;
    }

    public List<String> getmListKing() {
        return mListKing;
    }

    public void setmListKing(List<String> mListKing) {
        this.mListKing = mListKing;
    }

}
