/*
 * Paged request model storing uid, page and count under lower-case keys.
 */
package com.mobile.chilinehealth.http.model;

public class PraiseListPost extends BasePost {

    private String Uid = "uid";
    private String Page = "page";
    /**
     * Fields Uid, Page and Count hold the key strings and the setters' lower-case parameters carry
     * the values; Java names are case sensitive, so there is no shadowing.
     */
    private String Count = "count";

    public String getUid() {
        return mHashMapParameter.get(Uid);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(Uid,uid);
    }

    public String getPage() {
        return mHashMapParameter.get(Page);
    }

    public void setPage(String page) {
        mHashMapParameter.put(Page, page);
    }
    public String getCount() {
        return mHashMapParameter.get(Count);
    }

    public void setCount(String count) {
        mHashMapParameter.put(Count,count);
    }
}
