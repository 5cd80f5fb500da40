/*
 * Request model for managing a family group; uid, familyId, changeId, type and name are each kept
 * as a string entry in the inherited parameter map.
 */
package com.mobile.chilinehealth.http.model;

public class ManageFamilyGroupPost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_FAMILY_ID = "familyId";
    private String KEY_CHANGE_ID = "changeId";
    /**
     * type, changeId and name are stored as plain strings that this class does not check, and
     * entries that are never set are simply absent from the map.
     */
    private String KEY_TYPE = "type";
    private String KEY_NAME = "name";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getFamilyId() {
        return mHashMapParameter.get(KEY_FAMILY_ID);
    }

    public void setFamilyId(String familyId) {
        mHashMapParameter.put(KEY_FAMILY_ID, familyId);
    }

    public String getChangeId() {
        return mHashMapParameter.get(KEY_CHANGE_ID);
    }

    public void setChangeId(String changeId) {
        mHashMapParameter.put(KEY_CHANGE_ID, changeId);
    }

    public String getType() {
        return mHashMapParameter.get(KEY_TYPE);
    }

    public void setType(String type) {
        mHashMapParameter.put(KEY_TYPE, type);
    }

    public String getName() {
        return mHashMapParameter.get(KEY_NAME);
    }

    public void setName(String name) {
        mHashMapParameter.put(KEY_NAME, name);
    }

}
