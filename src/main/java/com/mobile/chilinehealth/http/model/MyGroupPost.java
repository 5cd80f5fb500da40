/*
 * Paged request model holding uid, page and count strings under their own keys.
 */
package com.mobile.chilinehealth.http.model;

public class MyGroupPost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_PAGE = "page";
    private String KEY_COUNT = "count";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getPage() {
        return mHashMapParameter.get(KEY_PAGE);
    }

    /**
     * page and count are stored as strings, and this class does no numeric parsing or range
     * checking.
     */
    public void setPage(String city) {
        mHashMapParameter.put(KEY_PAGE, city);
    }

    public String getCount() {
        return mHashMapParameter.get(KEY_COUNT);
    }

    public void setCount(String count) {
        mHashMapParameter.put(KEY_COUNT, count);
    }

}
