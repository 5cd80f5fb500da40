/*
 * Request model carrying a single uid parameter for the WeChat status call.
 */
package com.mobile.chilinehealth.http.model;

public class GetWeChatStatusPost extends BasePost {
    private String uid = "uid";


    public String getUid() {
        return mHashMapParameter.get(uid);
    }

    /**
     * this.uid is the key field, while the bare uid parameter shadows it and supplies the value.
     */
    public void setUid(String uid) {
        mHashMapParameter.put(this.uid, uid);
    }


}
