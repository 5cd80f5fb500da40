/*
 * Request model holding a uid and a dynamicId.
 */
package com.mobile.chilinehealth.http.model;

public class PraiseFriendDynamicPost extends BasePost
{
    private String KEY_UID = "uid";
    private String KEY_DYNAMIC_ID = "dynamicId";



    public String getUid()
    {
        return mHashMapParameter.get(KEY_UID);
    }

    public void setUid(String uid)
    {
        mHashMapParameter.put(KEY_UID, uid);
    }

    public String getUidFriend()
    {
        return mHashMapParameter.get(KEY_DYNAMIC_ID);
    }

    /**
     * getUidFriend and setUidFriend read and write the "dynamicId" entry, so the value passed here
     * is stored under that key.
     */
    public void setUidFriend(String mDyanmicId)
    {
        mHashMapParameter.put(KEY_DYNAMIC_ID, mDyanmicId);
    }

}
