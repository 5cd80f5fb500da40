/*
 * Holds the request parameters for changing a password. The uid, old password and new password
 * each go into the inherited map under their own key.
 */
package com.mobile.chilinehealth.http.model;

public class ChangePasswordPost extends BasePost {
    private String KEY_UID = "uid";
    /**
     * The keys are all lowercase, "oldpassword" and "newpassword", and differ from the accessor
     * names.
     */
    private String KEY_PASSWORD_OLD = "oldpassword";
    private String KEY_PASSWORD_NEW = "newpassword";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getPasswordOld() {
        return mHashMapParameter.get(KEY_PASSWORD_OLD);
    }

    public void setPasswordOld(String oldPassword) {
        mHashMapParameter.put(KEY_PASSWORD_OLD, oldPassword);
    }

    public String getPasswordNew() {
        return mHashMapParameter.get(KEY_PASSWORD_NEW);
    }

    public void setPasswordNew(String newPassword) {
        mHashMapParameter.put(KEY_PASSWORD_NEW, newPassword);
    }
	
}
