/*
 * Mirrors the message table in the public list so callers can read rows without querying. query
 * reloads the list from the table, and insert, update and dbDelete change both the table and the
 * list. setCertificate upserts by mMid and syncToDatabase replaces the whole table. Each method
 * opens and closes the database itself. The boolean results do not report success: syncToDatabase,
 * insert, update, dbDelete and clean return false either way, and setCertificate returns true.
 */
package com.mobile.chilinehealth.database.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.chilinehealth.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class Certificates {

	/**
	 * Each instance builds its own helper, unlike BiRecord's shared one.
	 */
	DatabaseHelper dbHelper = null;
	/**
	 * Filled by query; setCertificate only finds existing rows if query has run first.
	 */
	public List<CertificateItem> list = new ArrayList<CertificateItem>();

	public Certificates(Context context) {
		openDatabase(context);
	}

	private void openDatabase(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public void close() {
		dbHelper.close();
	}

	public boolean syncToDatabase(List<CertificateItem> list) {
		// The table is emptied and refilled. insert appends to the list, but query clears it and
		// reloads, so the list ends up holding database _ids without duplicates.
		this.clean();
		for (int i = 0; i < list.size(); i++) {
			this.insert(list.get(i));
		}
		this.query();
		return false;
	}

	public boolean setCertificate(CertificateItem item) {
		boolean state = false;
		for (int i = 0; i < list.size(); i++) {
			// Every list entry with the same mMid is updated, and only title, content, read flag
			// and time are copied; mIfcustomize and mLink are neither copied nor stored.
			if (list.get(i).mMid.equals(item.mMid)) {
				item._id = list.get(i)._id;

				list.get(i).mTitle = item.mTitle;
				list.get(i).mContent = item.mContent;
				list.get(i).mIsRead = item.mIsRead;
				list.get(i).mDatetime = item.mDatetime;
				state = true;
				// Writes the list entry, which carries the database _id that was also copied into
				// item.
				update(list.get(i));
			}
		}
		if (!state) {
			this.insert(item);
			// The reload gives the new row its database _id in the list; the inserted item itself
			// keeps _id 0.
			this.query();
		}
		return true;
	}

	/**
	 * Returns the number of rows loaded, or -1 on error; the list is cleared first, so after an
	 * error it is left with whatever rows were read before the failure.
	 */
	public int query() {
		list.clear();
		try {
			CertificateItem item;
			int count = 0;
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			// Columns are looked up by name, so their order in the table does not matter here.
			Cursor cursor = db.query("message", null, null, null, null, null, null);

			while (cursor.moveToNext()) {
				item = new CertificateItem();
				item._id = cursor.getInt(cursor.getColumnIndex("_id"));
				item.mMid = cursor.getString(cursor.getColumnIndex("mid"));
				item.mTitle = cursor.getString(cursor.getColumnIndex("title"));
				item.mContent = cursor.getString(cursor.getColumnIndex("content"));
				item.mIsRead = cursor.getString(cursor.getColumnIndex("isread"));
				item.mDatetime = cursor.getString(cursor.getColumnIndex("time"));
				list.add(item);
				count++;
			}

			cursor.close();
			db.close(); // Closing database
			return count;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Changes only the table, not the list, and returns true if at least one row matched mid.
	 */
	public boolean deleteCertificate(String mid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int b = db.delete("message", "mid=?", new String[] { mid });
		if (b > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean insert(CertificateItem item) {
		boolean result = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("mid", item.mMid);
			values.put("title", item.mTitle);
			values.put("content", item.mContent);
			values.put("isread", item.mIsRead);
			values.put("time", item.mDatetime);
			db.insert("message", null, values);
			db.close(); // Closing database
			list.add(item);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public boolean update(CertificateItem item) {
		try {
			boolean result = false;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("mid", item.mMid);
			values.put("title", item.mTitle);
			values.put("content", item.mContent);
			values.put("isread", item.mIsRead);
			values.put("time", item.mDatetime);

			String whereClause = "_id = ?";
			String[] whereArgs = { String.valueOf(item._id) };
			db.update("message", values, whereClause, whereArgs);
			db.close(); // Closing database
			for (int i = 0; i < list.size(); i++) {
				if (item._id == list.get(i)._id) {
					// The list entry is replaced by the caller's object, not a copy.
					list.set(i, item);
				}
			}

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean dbDelete(int _id) {
		try {
			boolean result = false;
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			String whereClause = "_id = ?";
			String[] whereArgs = { String.valueOf(_id) };
			db.delete("message", whereClause, whereArgs);
			db.close(); // Closing database
			for (int i = 0; i < list.size(); i++) {
				if (_id == list.get(i)._id) {
					list.remove(i);
				}
			}

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean clean() {
		boolean result = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Deletes every row but leaves the list as it was; syncToDatabase refreshes it
			// afterwards.
			db.delete("message", null, null);
			db.close(); // Closing database
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
