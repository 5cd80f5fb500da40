/*
 * Request model for the email verification-code call; the address is stored under the "email"
 * parameter key and read back unchanged.
 */
package com.mobile.chilinehealth.http.model;

//验证邮箱Msg
public class GetVerificationCodeForEmailPost extends BasePost {

    private String KEY_Email = "email";

    public String getEmail() {
        return mHashMapParameter.get(KEY_Email);
    }

    public void setEmail(String mEmail) {
        mHashMapParameter.put(KEY_Email, mEmail);
    }

}
