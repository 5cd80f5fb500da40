/*
 * Stores page-visit records in the birecord table and reads or trims them back for upload. All
 * instances share one static DatabaseHelper, and every database method locks on BiRecord.class.
 * This serializes the background inserts started by addContact with the reads and deletes. Each
 * call opens the database and closes it again. pageExeTimeCount keeps the last page and its entry
 * time in static fields of BiCountService and, on each page change, records how long the previous
 * page was shown.
 */
package com.mobile.chilinehealth.database.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mobile.chilinehealth.BiCountService;
import com.mobile.chilinehealth.database.DatabaseHelper;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.utils.LogUtils;

import java.util.ArrayList;

public class BiRecord {
	
	/**
	 * Static, so it is created once by the first constructor with that caller's context; later
	 * contexts are ignored.
	 */
	private static DatabaseHelper dbHelper = null;

	public BiRecord(Context context) {
		openDatabase(context);
	}

	private void openDatabase(Context context) {
		if(dbHelper == null){
			dbHelper = new DatabaseHelper(context);
		}
	}
	
	public void addContact(final String division, final String visitPage, final String exeTime) {
		
	 new Thread(new Runnable() {
	      @Override
	      public void run() {
	    	  // Taking the class lock here makes an insert wait for any read or delete in
	    	  // progress, since all of them open and close the same shared helper.
	    	  synchronized (BiRecord.class) {
	    	  try {
	    		  String mExeTime = "";
	    		  // A null or empty time is stored as "" rather than null.
	    		  if(!TextUtils.isEmpty(exeTime)){
	    			  mExeTime = exeTime;
	    		  }
				// Inserting Row
				Long ts=System.currentTimeMillis();
				// The time stamp is the current epoch time in milliseconds, kept as a string.
				String timeStamp=String.valueOf(ts);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("time_stamp", timeStamp);
				values.put("division", division );
				values.put("visit_page", visitPage );
				values.put("exe_time", mExeTime);

				// Inserting Row
				long insert_id = db.insert("birecord", null, values);
	
				LogUtils.logDebug("BI", "###Add data=" +  division + ";" + visitPage + ";" + mExeTime + "; insert_id=" + insert_id + "###");
				db.close(); // Closing database
				
				LogUtils.logDebug("JESSIE", "========BIlatchFlag:" + HomeActivityNew.BIlatchFlag);
				// When HomeActivityNew has set BIlatchFlag on exit, each finished insert counts
				// down its latch so the waiting exit can go on once rows are written.
				if(HomeActivityNew.BIlatchFlag){
					HomeActivityNew.latch.countDown();
				}
	    	  }catch (Exception e){
	    		  e.printStackTrace();
	    	  }
	    	  }

	      }
	 }).start();
	
	}
	
	public BiContact getFirstRow() {
		synchronized (BiRecord.class) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// No ORDER BY is given, so "first" is whichever row the cursor yields first.
		Cursor cursor = db.query(
										"birecord", 
										null,
										null,
										null,
										null, null, null);
		BiContact contact = new BiContact();
		// On an empty table the returned contact has every field unset, including a null _id.
		if (cursor.moveToFirst()) {
					// Columns are read by position (0 _id, 1 time_stamp, 2 division, 3 visit_page,
					// 4 exe_time), so they must match the table's column order.
					contact.setID(Integer.parseInt(cursor.getString(0)));
					contact.setTimeStamp(cursor.getString(1));
					contact.setDivision(cursor.getString(2));
					contact.setVisitPage(cursor.getString(3));
					contact.setExeTime(cursor.getString(4));
		}
		
		db.close(); // Closing database
		if (cursor != null){
			cursor.close();
		}
		return contact;
		}
	}
		
	public ArrayList<BiContact> getAllContacts() {
		synchronized (BiRecord.class) {
		ArrayList<BiContact> contactList = new ArrayList<BiContact>();
			// Select All Query
		String selectQuery = "SELECT  * FROM birecord";

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				BiContact contact = new BiContact();
				contact.setID(Integer.parseInt(cursor.getString(0)));
				contact.setTimeStamp(cursor.getString(1));
				contact.setDivision(cursor.getString(2));
				contact.setVisitPage(cursor.getString(3));
				contact.setExeTime(cursor.getString(4));
				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		db.close(); // Closing database
		if (cursor != null){
			cursor.close();
		}
		// return contact list
		return contactList;
		}
	}
		
	public void deleteFirstRow(){
		synchronized (BiRecord.class) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(
									"birecord", 
									null,
									null,
									null,
									null, null, null);
		if (cursor.moveToFirst()) {
			String KEY_ID = cursor.getString(0);
			// Only the single row found first is removed, matched by its _id.
			int del = db.delete("birecord", "_id=" + KEY_ID,
					null);
			LogUtils.logDebug("BI", "###delet overtime row=" + del + "###");
		}
		db.close(); // Closing database
		
		if (cursor != null){
			cursor.close();
		}
		}
	}
 
	public void deleteRowsB4Id(int deleteId){
		synchronized (BiRecord.class) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(
								"birecord", 
								null,
								null,
								null,
								null, null, null);
		// The query only checks that the table has rows; then every row with _id up to deleteId
		// goes, so deleteId 5 removes ids 1 to 5 where present.
		if (cursor.moveToFirst()) {		
					int del = db.delete("birecord", "_id<=" + deleteId,null);
					LogUtils.logDebug("BI","###delet rows###=" +del);
		}
	
		db.close(); // Closing database
		if (cursor != null){
			cursor.close();
		}
		}
	}
	
	/**
	 * Returns true when the table holds at least one row; both branches close the database before
	 * returning.
	 */
	public Boolean biTableNotEmpty() {
		synchronized (BiRecord.class) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(
								"birecord", 
								null,
								null,
								null,
								null, null, null);
	
		if (cursor.moveToFirst()) {
			db.close(); // Closing database
			if (cursor != null){
				cursor.close();
			}
			return true;
		
		}else{
			LogUtils.logDebug("BI","###BI database table is empty.###");
			db.close(); // Closing database
			if (cursor != null){
				cursor.close();
			}
			return false;
		}
		}
		
	}
	
	/**
	 * Not synchronized and works on static state, so it should be called from one thread as each
	 * page is entered.
	 */
	public void pageExeTimeCount(String enterPage ){
		long PageEnterTime = System.currentTimeMillis();
		// only record once a previous page is known
		if (BiCountService.lastPageEnterTime != 0 && BiCountService.lastPageID != null){
			// Whole seconds, truncated: entering the next page 12,800 ms later records "12".
			BiCountService.spentTime = (PageEnterTime - BiCountService.lastPageEnterTime)/1000;
			String executeTime = String.valueOf(BiCountService.spentTime);
			//record data to BI database
			addContact( "01", BiCountService.lastPageID, executeTime);
		}
			// The first call only stores the entry time and page, and writes nothing. A null
			// enterPage resets the clock but keeps the previous page ID.
			BiCountService.lastPageEnterTime = PageEnterTime;
			if ( enterPage != null){
			BiCountService.lastPageID = enterPage;
			}
	}

}
