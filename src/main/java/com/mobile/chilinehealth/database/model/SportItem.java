/*
 * Holds one sport session as stored in the sport table, with mList carrying its sportdetail
 * segments.
 */
package com.mobile.chilinehealth.database.model;

import java.util.List;

public class SportItem {
	
	public int     _id;
	public int     mSportId;
	public long mDate;
	public double mCalories;
	public int mDistance;
	public int mSteps;
	public long  mLength;
	public long  mStart;
	public long  mEnd;
	public String  mState;
	public String  mType;
	
	public List<DetailItem> mList;
	
	/**
	 * An inner, non-static class, so each segment is created from a SportItem instance, as addItem
	 * does.
	 */
	public class DetailItem {
	    public int     _id    = 0;
	    public int     mSid  = 0;
		public int     mStart = 0;
	    public int     mEnd   = 0;
		public int     mState = 0;
	    public int     mType  = 0;
	}

	/**
	 * Needs at least six values in the order _id, sid, start, end, state, type, and an mList
	 * already assigned, as Sport.queryItem provides.
	 */
	public void addItem(int[] params)
	{
		DetailItem item = new DetailItem();
		item._id         = params[0];
		item.mSid       = params[1];
		item.mStart   += params[2];
		item.mEnd     += params[3];
		item.mState   += params[4];
		item.mType     = params[5];

		mList.add(item);
	}
}
