/*
 * Holds the formhash and reply message from publishing a thread; serializable.
 */
package com.mobile.chilinehealth.http.model;

import java.io.Serializable;

public class BBSPublishThreadReturn implements Serializable {
    private String formhash;
    private BBSReturnMessage bbsReturnMessage;

}
