/*
 * Request parameters for replying to a reply; declares message, formhash, notice, userig, repid,
 * reppost and mobile type key names.
 */
package com.mobile.chilinehealth.http.model;

public class BBSReplyReplyThreadPost extends BasePost {
    private String KEY_MESSAGE = "message";
    private String KEY_FORMHASH = "formhash";
    private String KEY_NOTICE_TRIMSTR = "noticetrimstr";
    private String KEY_USER_IG = "userig";
    private String KEY_REP_ID = "repid";
    private String KEY_REP_POST = "reppost";
    private String KEY_MOBILE_TYPE = "mobiletype";
}
