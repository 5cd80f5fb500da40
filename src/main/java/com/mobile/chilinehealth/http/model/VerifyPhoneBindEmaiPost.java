/*
 * Carries a user id and an email address as two string entries in the inherited mHashMapParameter
 * map, under the keys uid and email.
 */
package com.mobile.chilinehealth.http.model;

public class VerifyPhoneBindEmaiPost extends BasePost {
    private String KEY_UID="uid";
    private String KEY_EMAIL="email";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getEmail() {
        return mHashMapParameter.get(KEY_EMAIL);
    }

    public void setEmail(String mEmail) {
        mHashMapParameter.put(KEY_EMAIL, mEmail);
    }
}
