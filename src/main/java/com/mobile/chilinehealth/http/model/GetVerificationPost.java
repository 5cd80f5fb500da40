/*
 * Request model holding telephone, text and md5 parameters in the inherited map; each getter
 * returns the string its setter last stored under the same key, with no conversion.
 */
package com.mobile.chilinehealth.http.model;

public class GetVerificationPost extends BasePost
{
    private String KEY_PHONENUMBER = "telephone";
    private String KEY_TEXT = "text";
    private String KEY_MD5 = "md5";

    public String getPhoneNumber()
    {
        return mHashMapParameter.get(KEY_PHONENUMBER);
    }

    /**
     * Calling a setter twice replaces the earlier value, since the key stays the same.
     */
    public void setPhoneNumber(String telephone)
    {
        mHashMapParameter.put(KEY_PHONENUMBER, telephone);
    }

    public String getText()
    {
        return mHashMapParameter.get(KEY_TEXT);
    }

    public void setText(String text)
    {
        mHashMapParameter.put(KEY_TEXT, text);
    }

    public String getMd5()
    {
        return mHashMapParameter.get(KEY_MD5);
    }

    public void setMd5(String md5)
    {
        mHashMapParameter.put(KEY_MD5, md5);
    }

}
