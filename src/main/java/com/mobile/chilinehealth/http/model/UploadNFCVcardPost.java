/*
 * Fills the inherited parameter map with a user id and three contact fields, name, phone and
 * email, each under a lower-case key of the same name and read back unchanged by its getter.
 */
package com.mobile.chilinehealth.http.model;

public class UploadNFCVcardPost extends BasePost {
    private String KEY_UID = "uid";
    private String KEY_NAME = "name";
    private String KEY_PHONE = "phone";
    private String KEY_EMAIL = "email";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID,uid);
    }

    public String getName() {
        return mHashMapParameter.get(KEY_NAME);
    }

    public void setName(String mName) {
        mHashMapParameter.put(KEY_NAME, mName);
    }

    public String getPhone() {
        return mHashMapParameter.get(KEY_PHONE);
    }

    /**
     * The phone number is kept as a string, so leading zeros or a plus sign survive exactly as
     * written.
     */
    public void setPhone(String mPhone) {
        mHashMapParameter.put(KEY_PHONE, mPhone);
    }

    public String getEmail() {
        return mHashMapParameter.get(KEY_EMAIL);
    }

    public void setEmail(String mEmail) {
        mHashMapParameter.put(KEY_EMAIL, mEmail);
    }
}
