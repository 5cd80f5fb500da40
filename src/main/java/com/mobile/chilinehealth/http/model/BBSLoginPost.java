/*
 * Holds the request parameters for a forum login. The account, password and formhash are written
 * into the inherited map under the keys "username", "password" and "formhash".
 */
package com.mobile.chilinehealth.http.model;

public class BBSLoginPost extends BasePost {
    private String KEY_ACCOUNT = "username";
    private String KEY_PASSWORD = "password";
    private String KEY_HASH = "formhash";

    public String getAccount() {
        return mHashMapParameter.get(KEY_ACCOUNT);
    }

    public void setAccount(String account) {
        mHashMapParameter.put(KEY_ACCOUNT, account);
    }

    public String getPassword() {
        return mHashMapParameter.get(KEY_PASSWORD);
    }

    public void setPassword(String password) {
        mHashMapParameter.put(KEY_PASSWORD, password);
    }

    public String getHormhash() {
        return mHashMapParameter.get(KEY_HASH);
    }

    /**
     * Although named "Hormhash", these accessors read and write the "formhash" key.
     */
    public void setHormhash(String formhash) {
        mHashMapParameter.put(KEY_HASH, formhash);
    }
}
