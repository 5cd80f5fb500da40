/*
 * Holds the pair of message strings that forum replies carry, messageVal and messageStr. It is
 * serializable so it can travel inside the serializable reply classes that embed it.
 */
package com.mobile.chilinehealth.http.model;

import java.io.Serializable;

public class BBSReturnMessage implements Serializable {
    private String messageVal;
    private String messageStr;

    public String getMessageVal() {
        return messageVal;
    }

    public void setMessageVal(String messageVal) {
        this.messageVal = messageVal;
    }

    public String getMessageStr() {
        return messageStr;
    }

    public void setMessageStr(String messageStr) {
        this.messageStr = messageStr;
    }
}
