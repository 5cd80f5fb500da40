/*
 * Plain holder for one message row; every String field except activityUrl starts empty rather than
 * null, and Messages reads and writes only some of them.
 */
package com.mobile.chilinehealth.database.model;

public class MessageItem {
    /**
     * Database row id; stays 0 on a new item until Messages.query reloads it from the table.
     */
    public int     _id   = 0;
    public String mMid     = "";
	public String mTitle  = "";
    public String mContent = "";
    public String mIsRead  = "";
    public String mDatetime = "";
    public String mUid = "";
    public String mType = "";
    public String mUrl = "";
    public String mReqid = "";
    public String messageId = "";
    public String mHolder = "";
    public String mRunId = "";

    public String mFamilyId = "";
    public String mFamilyHandle = "";
    public String mSubType = "";
    public String clubid = "";
    public String isjoin = "";
    public String ismanage = "";
    public String activityUrl;
    public String clubAvatar = "";
}
