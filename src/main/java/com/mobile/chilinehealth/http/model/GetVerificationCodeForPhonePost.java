/*
 * Request model whose three accessor pairs each read and write one entry of the inherited
 * parameter map, under the keys "phone", "telephone" and "md5".
 */
package com.mobile.chilinehealth.http.model;

public class GetVerificationCodeForPhonePost extends BasePost
{
    /**
     * "phone" and "telephone" are distinct keys, so setPhone and setPhoneNumber fill two separate
     * parameters and neither overwrites the other.
     */
    private String KEY_PHONE = "phone";
    private String KEY_PHONENUMBER = "telephone";
    private String KEY_MD5 = "md5";

    public String getPhoneNumber()
    {
        return mHashMapParameter.get(KEY_PHONENUMBER);
    }

    public void setPhoneNumber(String telephone)
    {
        mHashMapParameter.put(KEY_PHONENUMBER, telephone);
    }

    public String getMd5()
    {
        return mHashMapParameter.get(KEY_MD5);
    }

    public void setMd5(String md5)
    {
        mHashMapParameter.put(KEY_MD5, md5);
    }

    public String getPhone()
    {
        return mHashMapParameter.get(KEY_PHONE);
    }

    public void setPhone(String mPhone)
    {
        mHashMapParameter.put(KEY_PHONE, mPhone);
    }

}
