/*
 * Holds the formhash and sechash strings returned when posting a thread.
 */
package com.mobile.chilinehealth.http.model;

public class BBSPostThreadSecReturn {
    private String formhash;
    private String sechash;


}
