/*
 * Version update request model that carries uid and type parameters plus a preset appType entry.
 */
package com.mobile.chilinehealth.http.model;

public class GetVersionUpdatePost extends BasePost
{
    private String KEY_UID = "uid";
    private String KEY_TYPE = "type";
    private String KEY_APP_TYPE = "appType";

    /**
     * Each new instance puts "2" under appType at construction, so the entry is present before any
     * setter runs; this class offers no setter for it.
     */
    public GetVersionUpdatePost()
    {
        mHashMapParameter.put(KEY_APP_TYPE, "2");
    }

    public String getUid()
    {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid)
    {

        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getType()
    {
        return mHashMapParameter.get(KEY_TYPE);
    }

    public void setType(String type)
    {

        mHashMapParameter.put(KEY_TYPE, type);
    }
}
