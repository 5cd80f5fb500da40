/*
 * Holds the formhash and sechash strings of the thread-type reply.
 */
package com.mobile.chilinehealth.http.model;

public class BBSPostThreadTypeReturn {

    private String formhash;
    private String sechash;


}
