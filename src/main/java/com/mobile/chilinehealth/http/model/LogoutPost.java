/*
 * Logout request model that only carries a uid parameter under the key "uid".
 */
package com.mobile.chilinehealth.http.model;

public class LogoutPost extends BasePost
{
    private String KEY_UID = "uid";

    public String getUid()
    {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid)
    {
        mHashMapParameter.put(KEY_UID, uid);
    }
}
