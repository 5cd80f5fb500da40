/*
 * Mirrors the alarm table in the public list of AlarmItem. getAlarm and query reload the list,
 * setAlarm upserts an alarm by mAid, and the two delete methods remove rows by _id from both the
 * table and the list. insert and update write only the table; setAlarm keeps the list in step
 * itself. Each call opens and closes the database. mSleepWeekNo is never stored or read.
 */
package com.mobile.chilinehealth.database.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.chilinehealth.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceAlarm {
	/**
	 * Each instance builds its own helper and closes it only through close.
	 */
	private DatabaseHelper dbHelper = null;
	public List<AlarmItem> list = new ArrayList<AlarmItem>();

	public DeviceAlarm(Context context) {
		openDatabase(context);
	}

	/**
	 * Reloads the list and reports whether any alarm exists; a failed query returns -1 and so also
	 * gives false.
	 */
	public boolean getAlarm() {
		int count = this.query();
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * The list must be loaded by query or getAlarm first; otherwise no mAid matches and every call
	 * inserts a new row.
	 */
	public boolean setAlarm(AlarmItem item) {
		boolean state = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).mAid == item.mAid) {
				// The caller's item takes the stored _id so the update below targets that row.
				item._id = list.get(i)._id;

				list.get(i).mStartH = item.mStartH;
				list.get(i).mStartM = item.mStartM;
				list.get(i).mEndH = item.mEndH;
				list.get(i).mEndM = item.mEndM;
				list.get(i).mInterval = item.mInterval;
				list.get(i).mRepeat = item.mRepeat;
				list.get(i).mOption = item.mOption;
				list.get(i).mSetToDevice = item.mSetToDevice;
				list.get(i).mState = item.mState;
				list.get(i).mType = item.mType;

				state = true;
				// The item passed in is written, not the list entry, so its mAid and every other
				// stored column come from the caller.
				update(item);
			}
		}
		if (!state) {
			insert(item);
			// The reload puts the new row, with its database _id, into the list.
			this.query();
		}
		return true;
	}

	private void openDatabase(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public void close() {
		dbHelper.close();
	}

	public int query() {
		list.clear();
		try {
			AlarmItem item;
			int count = 0;
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			// Columns are matched by name; mSleepWeekNo is not read and stays 0.
			Cursor cursor = db.query("alarm", null, null, null,
					null, null, null);

			while (cursor.moveToNext()) {
				item = new AlarmItem();
				item._id = cursor.getInt(cursor.getColumnIndex("_id"));
				item.mAid = cursor.getInt(cursor.getColumnIndex("aid"));
				item.mStartH = cursor.getInt(cursor.getColumnIndex("starth"));
				item.mStartM = cursor.getInt(cursor.getColumnIndex("startm"));
				item.mEndH = cursor.getInt(cursor.getColumnIndex("endh"));
				item.mEndM = cursor.getInt(cursor.getColumnIndex("endm"));
				item.mInterval = cursor.getInt(cursor.getColumnIndex("interval"));
				item.mRepeat = cursor.getInt(cursor.getColumnIndex("repeat"));
				item.mOption = cursor.getInt(cursor.getColumnIndex("option"));
				item.mSetToDevice = cursor.getInt(cursor.getColumnIndex("settodevice"));
				item.mState = cursor.getInt(cursor.getColumnIndex("state"));
				item.mType = cursor.getInt(cursor.getColumnIndex("type"));
				count++;
				list.add(item);
			}

			cursor.close();
			db.close(); // Closing database
			return count;

		} catch (Exception e) {
			e.printStackTrace();
		}
		// -1 signals a failed query, with the list already cleared.
		return -1;
	}

	/**
	 * Writes only the table; the list does not see the row until query runs.
	 */
	private boolean insert(AlarmItem item) {
		boolean result = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("aid", item.mAid);
			values.put("starth", item.mStartH);
			values.put("startm", item.mStartM);
			values.put("endh", item.mEndH);
			values.put("endm", item.mEndM);
			values.put("interval", item.mInterval);
			values.put("repeat", item.mRepeat);
			values.put("option", item.mOption);
			values.put("settodevice", item.mSetToDevice);
			values.put("state", item.mState);
			values.put("type", item.mType);
			db.insert("alarm", null, values);
			db.close(); // Closing database
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Writes only the table by _id; setAlarm has already copied the fields into the list entry.
	 */
	private boolean update(AlarmItem item) {
		boolean result = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("aid", item.mAid);
			values.put("starth", item.mStartH);
			values.put("startm", item.mStartM);
			values.put("endh", item.mEndH);
			values.put("endm", item.mEndM);
			values.put("interval", item.mInterval);
			values.put("repeat", item.mRepeat);
			values.put("option", item.mOption);
			values.put("settodevice", item.mSetToDevice);
			values.put("state", item.mState);
			values.put("type", item.mType);

			String whereClause = "_id = ?";
			String[] whereArgs = { String.valueOf(item._id) };
			db.update("alarm", values, whereClause, whereArgs);
			db.close(); // Closing database
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Removes the row from the table and its entry from the list; the result is false on success
	 * and on failure.
	 */
	public boolean delete(int _id) {
		try {
			boolean result = false;
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			String whereClause = "_id = ?";
			String[] whereArgs = { String.valueOf(_id) };
			db.delete("alarm", whereClause, whereArgs);
			db.close(); // Closing database
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i)._id == _id) {
					list.remove(i);
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same as delete(int), keyed by the item's _id, so an item never loaded from the table (_id 0)
	 * matches nothing.
	 */
	public boolean delete(AlarmItem item) {
		try {
			boolean result = false;
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			String whereClause = "_id = ?";
			String[] whereArgs = { String.valueOf(item._id) };
			db.delete("alarm", whereClause, whereArgs);
			db.close(); // Closing database
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i)._id == item._id) {
					list.remove(i);
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
