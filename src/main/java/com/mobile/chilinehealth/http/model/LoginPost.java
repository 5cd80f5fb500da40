/*
 * Login request model storing the account, password and fromType parameters.
 */
package com.mobile.chilinehealth.http.model;

public class LoginPost extends BasePost
{
    /**
     * The account value goes under the key "email", so getAccount and setAccount read and write
     * that entry whatever form the account takes.
     */
    private String KEY_ACCOUNT = "email";
    private String KEY_PASSWORD = "password";
    private String KEY_FROM_TYPE = "fromType";

    public String getAccount()
    {
        return mHashMapParameter.get(KEY_ACCOUNT);
    }

    public void setAccount(String account)
    {
        mHashMapParameter.put(KEY_ACCOUNT, account);
    }

    public String getPassword()
    {
        return mHashMapParameter.get(KEY_PASSWORD);
    }

    /**
     * The password string is stored as passed; nothing in this class hashes or encodes it.
     */
    public void setPassword(String password)
    {
        mHashMapParameter.put(KEY_PASSWORD, password);
    }

    public String getFromType()
    {
        return mHashMapParameter.get(KEY_FROM_TYPE);
    }

    public void setFromType(String fromType)
    {
        mHashMapParameter.put(KEY_FROM_TYPE, fromType);
    }

}
