package com.mobile.chilinehealth.database.model;

/**
 * Row holder for the message table used by Certificates; every string starts empty rather than
 * null.
 */
public class CertificateItem {

	public int _id;
	public String mMid;
	public String mTitle;
	public String mContent;
	public String mIsRead;
	public String mDatetime;
	public String mIfcustomize;
	public String mLink;

	public CertificateItem() {
		_id = 0;
		mMid = "";
		mTitle = "";
		mContent = "";
		mIsRead = "";
		mDatetime = "";
		mIfcustomize = "";
		mLink = "";
	}
}
