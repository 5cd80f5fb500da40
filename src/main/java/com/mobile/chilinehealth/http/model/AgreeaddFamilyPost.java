/*
 * Holds the request parameters for agreeing to join a family. Each accessor reads or writes the
 * inherited map, and the key strings live in fields named like the values.
 */
package com.mobile.chilinehealth.http.model;

public class AgreeaddFamilyPost extends BasePost {

    private String uid = "uid";
    private String uidFamily = "uidFamily";
    private String familyId = "familyId";
    private String messageId = "messageId";

    public String getUid() {
        return mHashMapParameter.get(uid);
    }

    /**
     * The parameter shadows the key field, so this.uid is needed to use "uid" as the key. Without
     * it, the passed value itself would become the map key.
     */
    public void setUid(String uid) {
        mHashMapParameter.put(this.uid, uid);
    }

    public String getUidFamily() {
        return mHashMapParameter.get(uidFamily);
    }

    public void setUidFamily(String uidFamily) {
        mHashMapParameter.put(this.uidFamily, uidFamily);
    }

    public String getFamilyId() {
        return mHashMapParameter.get(familyId);
    }

    public void setFamilyId(String familyId) {
        mHashMapParameter.put(this.familyId, familyId);
    }

    public String getMessageId() {
        return mHashMapParameter.get(messageId);
    }

    public void setMessageId(String messageId) {
        mHashMapParameter.put(this.messageId, messageId);
    }
}
