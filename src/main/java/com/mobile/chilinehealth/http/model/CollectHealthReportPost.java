/*
 * Holds the parameters for collecting a health report: uid and message id.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 收藏健康报告请求参数
 *
 */
public class CollectHealthReportPost extends BasePost {

    private String uid = "uid";
    private String messageId = "messageId";
    
    public String getUid() {
        return mHashMapParameter.get(uid);
    }

    /**
     * The parameter shadows the key field, so this.uid is needed to use "uid" as the map key.
     */
    public void setUid(String uid) {
        mHashMapParameter.put(this.uid, uid);
    }
    
    public String getMessageId() {
        return mHashMapParameter.get(messageId);
    }

    public void setMessageId(String messageId) {
        mHashMapParameter.put(this.messageId, messageId);
    }

    
}
