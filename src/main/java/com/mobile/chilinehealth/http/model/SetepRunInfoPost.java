/*
 * Gathers the parameters for a run event as strings in the inherited parameter map: creator uid,
 * title, content, start and end date, total people, award, award qualification and a friend list.
 * Each field holds key text identical to its own name, and each accessor pair reads or writes that
 * key.
 */
package com.mobile.chilinehealth.http.model;

public class SetepRunInfoPost extends BasePost {

    /**
     * These fields are key names, not stored values; the values live only in the map.
     */
    private String uid="uid";
    private String title="title";
    private String content = "content";
    private String startDate = "startDate";
    private String endDate = "endDate";
    private String totalPeople = "totalPeople";
    private String award = "award";
    private String awardqualify ="awardqualify";
    private String friendlist ="friendlist";


    public String getContent() {
        return mHashMapParameter.get(content);
    }
    public void setContent(String content) {
        // this.content is the key field, while the bare content is the passed value. Dropping the
        // this. would store the value under itself as its key. The same split holds for every
        // setter below.
        mHashMapParameter.put(this.content, content);
    }
    public String getUid() {
        return mHashMapParameter.get(uid);
    }
    public void setUid(String uid) {
        mHashMapParameter.put(this.uid, uid);
    }

    public String getTitle() {
        return mHashMapParameter.get(title);
    }

    public void setTitle(String title) {
        mHashMapParameter.put(this.title, title);
    }

    public String getStartDate() {
        return mHashMapParameter.get(startDate);
    }

    public void setStartDate(String startDate) {
        mHashMapParameter.put(this.startDate, startDate);
    }

    public String getEndDate() {
        return mHashMapParameter.get(endDate);
    }

    public void setEndDate(String endDate) {
        mHashMapParameter.put(this.endDate, endDate);
    }

    public String getTotalPeople() {
        return mHashMapParameter.get(totalPeople);
    }

    public void setTotalPeople(String totalPeople) {
        mHashMapParameter.put(this.totalPeople, totalPeople);
    }

    public String getAward() {
        return mHashMapParameter.get(award);
    }

    public void setAward(String award) {
        mHashMapParameter.put(this.award, award);
    }

    public String getAwardqualify() {
        return mHashMapParameter.get(awardqualify);
    }

    public void setAwardqualify(String awardqualify) {
        mHashMapParameter.put(this.awardqualify, awardqualify);
    }

    public String getFriendlist() {
        return mHashMapParameter.get(friendlist);
    }

    /**
     * The friend list travels as one string, so any list format is built by the caller.
     */
    public void setFriendlist(String friendlist) {
        mHashMapParameter.put(this.friendlist, friendlist);
    }


}
