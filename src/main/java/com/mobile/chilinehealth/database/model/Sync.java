/*
 * Holds one set of sync bookmarks and daily activity totals in public fields and mirrors them to
 * the "sync" table through a DatabaseHelper made in the constructor. query() copies table rows
 * into the fields, and setDevice() then picks update() or insert() by mCount, which only query()
 * raises, so a caller should query before setting or a new row is added. Each database method
 * opens its own database handle and closes it before returning on the normal path, while close()
 * releases the helper itself.
 */
package com.mobile.chilinehealth.database.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.chilinehealth.database.DatabaseHelper;

public class Sync {
	/**
	 * Row key filled by query() and used by update() as the only row it writes; insert() neither
	 * uses nor sets it.
	 */
	public int 	  _id;
	public long   mLastServiceSyncedSportTime;      //服务器最后同步时间
	public long   mLastAppSyncedSportTime;          //应用最后同步时间
	public long   mLastServiceSyncedSleepTime;      //服务器最后同步时间
	public long   mLastAppSyncedSleepTime; 
	public int    mLastSyncDaySportTimeLength;      //当天运动时间
	public int    mLastLongestSportTimeLength;      //最后同步时间最长运动
	public int    mLastLongestIdleTimeLength;       //最后同步时间最长idle运动
	public double mLastSyncedDaycalories;                         //最后同步当天的卡路里
	public int    mLastSyncedDaydistance;                         //最后同步当天的路程
	public int    mLastSyncedDaysteps;                            //最后同步当天的步数
	public double mlastIntervelCalories;                          //最后/当前间隔的卡路里
	public int    mLastIntervelDistance;                          //最后/当前间隔的路程
	public int    mLastIntervelSteps;                             //最后/当前间隔的步数
	
	/**
	 * Counts rows seen by all query() calls on this object so far; setDevice() treats any value
	 * above zero as a row already existing.
	 */
	public int 	  mCount = 0;
	private DatabaseHelper dbHelper = null; 
	
	public Sync(Context context){
		openDatabase(context);
	}
		
	/**
	 * Loads the table into the fields and reports whether at least one row was found; a failed
	 * query returns -1, which also gives false.
	 */
	public boolean getDevice(){
		int ItemCount = query();
		if(ItemCount > 0)
			return true;
		return false;
	}
	
	/**
	 * Writes the current field values to row _id when an earlier query() counted rows, or as a new
	 * row otherwise; the result is true in both cases.
	 */
	public boolean setDevice(){
		if(mCount > 0)
		{
			update();
		}else{
			insert();
		}
		return true;
	}
	
	private void openDatabase(Context context){
		this.dbHelper = new DatabaseHelper(context);
	}
	
	public void close(){
		this.dbHelper.close();
	}
	
	public int query(){
		try{
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			// Reads every column of every row, so with several rows the fields end up holding the
			// last one while result counts them all; for example two rows give result 2, raise
			// mCount by 2 and leave _id at the second row's key.
			Cursor cursor = db.query("sync", null, null, null, null, null, null);
			
			int result = 0;
			while (cursor.moveToNext()){
				_id = cursor.getInt(cursor.getColumnIndex("_id"));
				mLastServiceSyncedSportTime = cursor.getLong(cursor.getColumnIndex("sportserver"));
				mLastAppSyncedSportTime = cursor.getLong(cursor.getColumnIndex("sportapp"));
				mLastServiceSyncedSleepTime = cursor.getLong(cursor.getColumnIndex("sleepserver"));
				mLastAppSyncedSleepTime = cursor.getLong(cursor.getColumnIndex("sleepapp"));
				
				mLastSyncDaySportTimeLength = cursor.getInt(cursor.getColumnIndex("DaySportTimeLength"));
				mLastLongestSportTimeLength = cursor.getInt(cursor.getColumnIndex("LongestSportTimeLength"));
				mLastLongestIdleTimeLength = cursor.getInt(cursor.getColumnIndex("LongestIdleTimeLength"));
				
				mLastSyncedDaycalories = cursor.getDouble(cursor.getColumnIndex("SyncedDaycalories"));
				mLastSyncedDaydistance = cursor.getInt(cursor.getColumnIndex("SyncedDaydistance"));
				mLastSyncedDaysteps = cursor.getInt(cursor.getColumnIndex("SyncedDaysteps"));
				
				mlastIntervelCalories = cursor.getDouble(cursor.getColumnIndex("IntervelCalories"));
				mLastIntervelDistance = cursor.getInt(cursor.getColumnIndex("IntervelDistance"));
				mLastIntervelSteps = cursor.getInt(cursor.getColumnIndex("IntervelSteps"));
				result++;
				mCount++;
			}
			
			cursor.close();
			db.close();
			return result;
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reached only when an exception was thrown above, so -1 tells a failure apart from an
		// empty table's 0.
		return -1;
	}
	
	/**
	 * Adds a new row from all thirteen value fields; the key column is not supplied, so the
	 * database assigns it.
	 */
	public boolean insert(){
		try{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("sportserver", mLastServiceSyncedSportTime);
			values.put("sportapp", mLastAppSyncedSportTime);
			values.put("DaySportTimeLength", mLastSyncDaySportTimeLength);
			values.put("LongestSportTimeLength", mLastLongestSportTimeLength);
			values.put("LongestIdleTimeLength", mLastLongestIdleTimeLength);
			
			values.put("SyncedDaycalories", mLastSyncedDaycalories);
			values.put("SyncedDaydistance", mLastSyncedDaydistance);
			values.put("SyncedDaysteps", mLastSyncedDaysteps);
			values.put("IntervelCalories", mlastIntervelCalories);
			values.put("IntervelDistance", mLastIntervelDistance);
			values.put("IntervelSteps", mLastIntervelSteps);
			
			values.put("sleepserver", mLastServiceSyncedSleepTime);
			values.put("sleepapp", mLastAppSyncedSleepTime);
			
			
			db.insert("sync", null, values);
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * Overwrites the same thirteen columns in the row whose key equals _id, so _id must come from
	 * a prior query(); if no row matches, nothing changes.
	 */
	public boolean update(){
		try{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("sportserver", mLastServiceSyncedSportTime);
			values.put("sportapp", mLastAppSyncedSportTime);
			values.put("sleepserver", mLastServiceSyncedSleepTime);
			values.put("sleepapp", mLastAppSyncedSleepTime);
			values.put("DaySportTimeLength", mLastSyncDaySportTimeLength);
			values.put("LongestSportTimeLength", mLastLongestSportTimeLength);
			values.put("LongestIdleTimeLength", mLastLongestIdleTimeLength);
			
			values.put("SyncedDaycalories", mLastSyncedDaycalories);
			values.put("SyncedDaydistance", mLastSyncedDaydistance);
			values.put("SyncedDaysteps", mLastSyncedDaysteps);
			values.put("IntervelCalories", mlastIntervelCalories);
			values.put("IntervelDistance", mLastIntervelDistance);
			values.put("IntervelSteps", mLastIntervelSteps);
			
			// The key is bound as a ? argument instead of being joined into the clause text.
			String where ="_id = ?";
			String[] whereValue ={ Integer.toString(_id) };
			db.update("sync", values, where, whereValue);
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * Removes the row with the given key; the fields and mCount are left as they are, so a later
	 * setDevice() may still take the update path.
	 */
	public boolean delete(int id){
		try{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			String where ="_id = ?";
			String[] whereValue ={ Integer.toString(id) };
			db.delete("sync", where, whereValue);
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return false;
	}
}
