/*
 * Carries a user id and a telephone number as two string entries in the inherited
 * mHashMapParameter map, under the keys uid and telephone.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 验证邮箱的post实体
 */
public class VerifyEmailBindPhonePost extends BasePost {
    private String KEY_UID="uid";
    private String KEY_TELEPHONE="telephone";

    public String getUid() {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid) {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getTelephone() {
        return mHashMapParameter.get(KEY_TELEPHONE);
    }

    public void setTelephone(String mTelephone) {
        mHashMapParameter.put(KEY_TELEPHONE, mTelephone);
    }
}
