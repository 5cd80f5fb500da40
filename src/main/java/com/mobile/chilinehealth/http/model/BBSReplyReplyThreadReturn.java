/*
 * Holds the formhash and message from replying to a reply; serializable.
 */
package com.mobile.chilinehealth.http.model;

import java.io.Serializable;

public class BBSReplyReplyThreadReturn implements Serializable {
    private String formhash;
    private BBSReturnMessage bbsReturnMessage;

}
