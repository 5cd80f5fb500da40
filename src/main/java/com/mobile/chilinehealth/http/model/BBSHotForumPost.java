/*
 * Request parameters for the hot forum call; declares email and password key names.
 */
package com.mobile.chilinehealth.http.model;

public class BBSHotForumPost extends BasePost {
        private String KEY_ACCOUNT = "email";
        private String KEY_PASSWORD = "password";
    }
