/*
 * Request model storing uid and praiseid parameters.
 */
package com.mobile.chilinehealth.http.model;

public class PraiseCountPost extends BasePost {

    private String UId = "uid";
    private String PraiseId = "praiseid";

    public String getUId() {
        return mHashMapParameter.get(UId);
    }

    /**
     * UId is the key field and uId the value; they differ in case, so no this prefix is needed.
     */
    public void setUId(String uId) {
        mHashMapParameter.put(UId,uId);
    }

    public String getPraiseId() {
        return mHashMapParameter.get(PraiseId);
    }

    public void setPraiseId(String praiseId) {
        mHashMapParameter.put(PraiseId, praiseId);
    }
}
