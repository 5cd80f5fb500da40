/*
 * Response holder for three string lists of personal, run and honour award counts; each stays null
 * until its setter runs.
 */
package com.mobile.chilinehealth.http.model;

import java.util.List;

public class GetAwardCountReturn extends BaseReturn {
    /**
     * None of these lists is initialised, unlike those in GetAwardReturn, so each getter can
     * return null.
     */
    private List<String> personalAwardCountList;
    private List<String> runAwardCountList;
    private List<String> honourAwardCountList;

    public List<String> getPersonalAwardCountList() {
        return personalAwardCountList;
    }

    /**
     * The setter stores the caller's list reference directly, so later changes the caller makes to
     * that list show through the getter.
     */
    public void setPersonalAwardCountList(List<String> persionalAwardCountList) {
        this.personalAwardCountList = persionalAwardCountList;
    }

    public List<String> getRunAwardCountList() {
        return runAwardCountList;
    }

    public void setRunAwardCountList(List<String> runAwardCountList) {
        this.runAwardCountList = runAwardCountList;
    }

    public List<String> getHonourAwardCountList() {
        return honourAwardCountList;
    }

    public void setHonourAwardCountList(List<String> honourAwardCountList) {
        this.honourAwardCountList = honourAwardCountList;
    }

}
