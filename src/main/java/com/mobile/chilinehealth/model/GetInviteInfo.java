/*
 * Result carrying invite data on top of BaseReturn: an activitycontrol value, plus a link and a
 * title that each come in a simple and a traditional variant. All five are Strings left null until
 * set. Nothing here chooses between the variants or interprets activitycontrol, so that choice
 * falls to whoever reads this object.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

public class GetInviteInfo extends BaseReturn {
    private String activitycontrol;
    private String simpleLink;
    private String traditionalLink;

    private String simpleTitle;
    private String traditionalTitle;

    public String getActivitycontrol() {
        return activitycontrol;
    }

    public void setActivitycontrol(String activitycontrol) {
        this.activitycontrol = activitycontrol;
    }

    public String getSimpleLink() {
        return simpleLink;
    }

    public void setSimpleLink(String simpleLink) {
        this.simpleLink = simpleLink;
    }

    public String getTraditionalLink() {
        return traditionalLink;
    }

    public void setTraditionalLink(String traditionalLink) {
        this.traditionalLink = traditionalLink;
    }

    public String getSimpleTitle() {
        return simpleTitle;
    }

    public void setSimpleTitle(String simpleTitle) {
        this.simpleTitle = simpleTitle;
    }

    public String getTraditionalTitle() {
        return traditionalTitle;
    }

    public void setTraditionalTitle(String traditionalTitle) {
        this.traditionalTitle = traditionalTitle;
    }
}
