/*
 * Request parameters for posting a thread; declares message, subject, formhash, notice and mobile
 * type key names.
 */
package com.mobile.chilinehealth.http.model;

public class BBSPostThreadPost extends BasePost {
    private String KEY_MESSAGE = "message";
    private String KEY_SUBJECT = "subject";
    private String KEY_FORMHASH = "formhash";
    private String KEY_ALLOW_NOTICE_AUTHOR = "allownoticeauthor";
    private String KEY_MOBILE_TYPE = "mobiletype";
}
