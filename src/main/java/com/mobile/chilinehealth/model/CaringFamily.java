/*
 * Serializable holder for one family group: owner user id, family id, set time, title, role and a
 * list of CaringFamilyMember entries. Each string starts empty and the member list starts as an
 * empty ArrayList. Getters therefore return non-null values until a setter stores null.
 */
package com.mobile.chilinehealth.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 关怀家族
 */
public class CaringFamily implements Serializable {
    private String ownerUserId = "";
    private String familyId = "";
    private String setTime = "";
    private String familyTitle = "";
    private String role = "";
    /**
     * setmListMembers keeps the caller's list itself, so later changes to that list show up here.
     * For the whole object to serialize, each member object in the list must be serializable as
     * well.
     */
    private List<CaringFamilyMember> mListMembers = new ArrayList<CaringFamilyMember>();

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getSetTime() {
        return setTime;
    }

    public void setSetTime(String setTime) {
        this.setTime = setTime;
    }

    public String getFamilyTitle() {
        return familyTitle;
    }

    public void setFamilyTitle(String familyTitle) {
        this.familyTitle = familyTitle;
    }

    public List<CaringFamilyMember> getmListMembers() {
        return mListMembers;
    }

    public void setmListMembers(List<CaringFamilyMember> mListMembers) {
        this.mListMembers = mListMembers;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }
}
