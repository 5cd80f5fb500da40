/*
 * Keeps an in-memory list of WeatherItem objects alongside the SQLite table "weather", reached
 * through a DatabaseHelper created in the constructor. Every read or write method gets a database
 * from the helper and closes it before returning, and the public list is changed in step with each
 * write. The list starts empty and is filled from the table only by query(), which syncToDatabase
 * and setWeather call after inserting. Rows are matched to list entries by _id for update and
 * delete, and by mWid in setWeather.
 */
package com.mobile.chilinehealth.database.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.chilinehealth.database.DatabaseHelper;
import com.mobile.chilinehealth.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class Weather {

	DatabaseHelper dbHelper = null;
	/**
	 * Cache of table rows; an entry's _id is the database row id only once query() has loaded it.
	 */
	public List<WeatherItem> list = new ArrayList<WeatherItem>();
	
	public Weather(Context context) {
		openDatabase(context);
	}

	private void openDatabase(Context context) {
		dbHelper = new DatabaseHelper(context);
	}
	
	public void close() {
		dbHelper.close();
	}
	
	public boolean syncToDatabase(List<WeatherItem> items)
	{
		boolean ret = false;
		// clean() empties the table but not the list, and each insert appends to the list, so the
		// final query() rebuilds the list from the table and drops the stale entries.
		this.clean();
		for (int i=0; i<items.size(); i++)
		{
			insert(items.get(i));
		}
		query();
		return ret;
	}
	
	public boolean setWeather(WeatherItem item)
	{
		boolean ret = false;
		// Matches on mWid and copies the new values into the cached entry, then writes that entry,
		// so its database _id is kept; the caller's item also receives that _id.
		for (int i=0; i<this.list.size(); i++) {
			if(this.list.get(i).mWid.equals(item.mWid))
			{
				ret = true;
				item._id = this.list.get(i)._id;
				this.list.get(i).mMin = item.mMin;
				this.list.get(i).mMax = item.mMax;
				this.list.get(i).mDatetime = item.mDatetime;
				this.list.get(i).mType = item.mType;
				this.list.get(i).mFlag = item.mFlag;
				update(list.get(i));
			}
		}
		
		// insert() appends the item with its _id as given, so query() reloads the list to pick up
		// the row id the database assigned.
		if(!ret)
		{
			insert(item);
			this.query();
		}
		return true;
	}
	
	public boolean checkWeather(String wids)
	{
		boolean ret = false;
		LogUtils.logDebug("checkWeather:"+wids);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Looks for any row whose datetime column equals the argument; the loop only sets the
		// flag, so one matching row is enough for true.
		String whereClause = "datetime=?";
		String[] whereArgs = new String[] {wids}; 
		Cursor cursor = db.query("weather", null, whereClause, whereArgs, null, null, null); 
		while (cursor.moveToNext()) {
			ret = true;
		}
		cursor.close();
		db.close();
		LogUtils.logDebug("checkWeather: return "+ret);
		return ret;
	}
	
	public int query() {
		// Cleared before the try, so if reading fails the list is left empty or partial and -1 is
		// returned; otherwise the result is the number of rows loaded.
		list.clear();
		try {
			int ret = 0;
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query("weather", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				WeatherItem item = new WeatherItem();
				item._id = cursor.getInt(cursor.getColumnIndex("_id"));
				item.mWid = cursor.getString(cursor.getColumnIndex("id"));
				item.mMin = cursor.getString(cursor.getColumnIndex("min"));
				item.mMax = cursor.getString(cursor.getColumnIndex("max"));
				item.mFlag = cursor.getString(cursor.getColumnIndex("flag"));
				item.mDatetime = cursor.getString(cursor.getColumnIndex("datetime"));
				item.mType = cursor.getString(cursor.getColumnIndex("type"));
				
				list.add(item);
				ret++;
			}
			cursor.close();
			db.close();
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public boolean insert(WeatherItem item) {
		boolean ret = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			
			values.put("id", item.mWid);
			values.put("min", item.mMin);
			values.put("max", item.mMax);
			values.put("flag", item.mFlag);
			values.put("datetime", item.mDatetime);
			values.put("type", item.mType);
			
			db.insert("weather", null, values);
			db.close();
			list.add(item);
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	public boolean update(WeatherItem item) {
		boolean ret = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			
			values.put("id", item.mWid);
			values.put("min", item.mMin);
			values.put("max", item.mMax);
			values.put("flag", item.mFlag);
			values.put("datetime", item.mDatetime);
			values.put("type", item.mType);
			
			// specify update table row according to _id
			String whereClause = "_id = ?";
			String[] whereArgs = new String[] {String.valueOf(item._id)}; 

			db.update("weather", values, whereClause, whereArgs);
			
			db.close();
			
			// The cached entry is replaced by the caller's object itself.
			for(int i=0;i<list.size();i++)
			{
				if(item._id == list.get(i)._id)
				{
					list.set(i, item);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	public boolean dbDelete(int _id) {
		boolean ret = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			// specify delete table row according to _id
			String whereClause = "_id = ?";
			String[] whereArgs = new String[] {String.valueOf(_id)}; 

			db.delete("weather", whereClause, whereArgs);
			
			db.close();
			
			for(int i=0; i<list.size();i++)
			{
				if(_id == list.get(i)._id)
				{
					list.remove(i);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	public boolean clean()
	{
		boolean ret = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			// delete all rows of the table
			db.delete("weather", null, null);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}	
}
