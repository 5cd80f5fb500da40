/*
 * Request parameters for replying to a thread; declares message, formhash, notice and mobile type
 * keys.
 */
package com.mobile.chilinehealth.http.model;

public class BBSReplyThreadPost extends BasePost {
    private String KEY_MESSAGE = "message";
    private String KEY_FORMHASH = "formhash";
    private String KEY_NOTICE_TRIMSTR = "noticetrimstr";
    private String KEY_MOBILE_TYPE = "mobiletype";
}
