/*
 * Manages sport sessions in the sport table and their segments in sportdetail, joined by the sid
 * column. queryItem rebuilds list, loading each session's segments through SportItem.addItem.
 * setSportItem merges one session by mSportId, updating its row and segments when cached and
 * inserting them otherwise. list starts empty, so setSportItem inserts rather than updates until
 * queryItem has loaded it. Each helper opens the database and closes it before returning, while
 * queryItem keeps one handle open across its nested queries.
 */
package com.mobile.chilinehealth.database.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.chilinehealth.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class Sport {

	  private DatabaseHelper dbHelper = null;
	  public List<SportItem> list = new ArrayList<SportItem>();
	  
	  public Sport(Context context) {
	      openDatabase(context);
	  }
	  
	  /**
	   * True when the table holds at least one session; a failed query returns -1 and so also
	   * gives false.
	   */
	  public boolean getSport(){
		  int size = queryItem();
		  if(size > 0)
			  return true;
		  else
			  return false;
	  }
	  
	  public boolean setSportItem(SportItem si)
	    {
	      boolean rs = false;
	      for(int i = 0;i<list.size();i++)
	      {
			 // Matches on the session id, not the row id; the cached entry takes the new values
			 // and the new segment list.
			 if(list.get(i).mSportId == si.mSportId)
			 {
				 si._id = list.get(i)._id;
				 list.get(i).mDate = si.mDate;
				 list.get(i).mCalories   = si.mCalories;
				 list.get(i).mDistance   = si.mDistance;
				 list.get(i).mSteps   = si.mSteps;
				 list.get(i).mLength   = si.mLength;
				 list.get(i).mStart = si.mStart;
				 list.get(i).mEnd    = si.mEnd;
				 list.get(i).mState  = si.mState;
				 list.get(i).mType        = si.mType;
				 list.get(i).mList  = si.mList;
				 rs = true;
				 // Writes si itself, now carrying the cached row id; its segments are updated by
				 // their own _id values, so new segments without a stored id change no row.
				 update(si);
			 }
	      }
	      if(!rs)
	      {
	    	  // Not cached: insert the session and its segments, then reload so list holds
	    	  // database-assigned ids.
	    	  insert(si);
		      queryItem();
	      }
	      return true;
	    }  

	  private void openDatabase(Context context) {
		  dbHelper = new DatabaseHelper(context);
	  }
	  
	  public void close() {
	      dbHelper.close();
	  }

	public int queryItem() {
		// Returns the number of sessions read, or -1 on any exception, after which list may be
		// partial.
		list.clear();
		SQLiteDatabase db = null;
		try {
			int size = 0;
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db
					.query("sport", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				SportItem si = new SportItem();
				si._id = cursor.getInt(cursor.getColumnIndex("_id"));
				si.mDate = cursor.getLong(cursor.getColumnIndex("date"));
				si.mSportId = cursor.getInt(cursor.getColumnIndex("sid"));
				si.mCalories = cursor.getDouble(cursor.getColumnIndex("calories"));
				si.mDistance = cursor.getInt(cursor.getColumnIndex("distance"));
				si.mSteps = cursor.getInt(cursor.getColumnIndex("steps"));
				si.mLength = cursor.getLong(cursor.getColumnIndex("length"));
				si.mStart = cursor.getLong(cursor.getColumnIndex("start"));
				si.mEnd = cursor.getLong(cursor.getColumnIndex("end"));
				si.mState = cursor.getString(cursor.getColumnIndex("state"));
				si.mType = cursor.getString(cursor.getColumnIndex("type"));
				// addItem appends to mList, so it needs this fresh list before any segment is
				// added.
				si.mList = new ArrayList<SportItem.DetailItem>();
				
				String where = "sid = ?";
				String[] whereValue = { String.valueOf(si.mSportId) };
				// One extra query per session, run on the same open handle.
				Cursor item = db.query("sportdetail", null, where, whereValue, null, null, null);
				while (item.moveToNext()) {
					int[] params = {item.getInt(item.getColumnIndex("_id")),
							       item.getInt(item.getColumnIndex("sid")),
							       item.getInt(item.getColumnIndex("start")),
							       item.getInt(item.getColumnIndex("end")),
							       item.getInt(item.getColumnIndex("state")),
							       item.getInt(item.getColumnIndex("type"))};
					// The array order must match addItem: _id, sid, start, end, state, type.
					si.addItem(params);
				}
				item.close();
				size++;
				list.add(si);
			}
			cursor.close();
			// Closed only here, after every nested cursor, so the handle stays valid for the
			// per-session queries.
			db.close();
			return size;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Needs si.mList non-null; otherwise the exception is caught only after the session row is
	 * stored, leaving it without segments.
	 */
	private boolean insert(SportItem si) {
		boolean rt = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("sid", si.mSportId);
			cv.put("date", si.mDate);
			cv.put("calories", si.mCalories);
			cv.put("distance", si.mDistance);
			cv.put("steps", si.mSteps);
			cv.put("length", si.mLength);
			cv.put("start", si.mStart);
			cv.put("end", si.mEnd);
			cv.put("state", si.mState);
			cv.put("type", si.mType);
			db.insert("sport", null, cv);
			db.close();

			for (int i = 0; i < si.mList.size(); i++) {
				// Each segment row is keyed by its own mSid, not by si.mSportId, so segments must
				// already carry the session id for queryItem to find them.
				insert(si.mList.get(i));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rt;
	}

	private boolean insert(SportItem.DetailItem di) {
		boolean rt = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("sid", di.mSid);
			cv.put("start", di.mStart);
			cv.put("end", di.mEnd);
			cv.put("state", di.mState);
			cv.put("type", di.mType);
			db.insert("sportdetail", null, cv);
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
			rt = false;
		}

		return rt;
	}

	/**
	 * Rewrites the session row found by _id, then each segment by its _id; segments absent from
	 * si.mList remain in the table.
	 */
	private boolean update(SportItem si) {
		boolean rt = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("sid", si.mSportId);
			cv.put("date", si.mDate);
			cv.put("calories", si.mCalories);
			cv.put("distance", si.mDistance);
			cv.put("steps", si.mSteps);
			cv.put("length", si.mLength);
			cv.put("start", si.mStart);
			cv.put("end", si.mEnd);
			cv.put("state", si.mState);
			cv.put("type", si.mType);

			String where = "_id = ?";
			String[] whereValue = { String.valueOf(si._id) };
			db.update("sport", cv, where, whereValue);
			db.close();

			for (int i = 0; i < si.mList.size(); i++) {
				update(si.mList.get(i));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rt;
	}

	private boolean update(SportItem.DetailItem di) {
		boolean rt = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("sid", di.mSid);
			cv.put("start", di.mStart);
			cv.put("end", di.mEnd);
			cv.put("state", di.mState);
			cv.put("type", di.mType);

			String where = "_id = ?";
			String[] whereValue = { String.valueOf(di._id) };
			db.update("sportdetail", cv, where, whereValue);
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
			rt = false;
		}

		return rt;
	}

	public boolean deleteItem(SportItem si) {
		boolean rt = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			String where = "_id = ?";
			String[] whereValue = { String.valueOf(si._id) };
			db.delete("sport", where, whereValue);
			db.close();
			// Segments go by session id, so every segment with that sid is removed, even if
			// another session row shares the sid.
			deleteDetail(si.mSportId);

			for (int i = 0; i < list.size(); i++) {
				if (list.get(i)._id == si._id) {
					list.remove(i);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rt;
	}

	/**
	 * Takes a session id (sid), not a row id; list is not touched.
	 */
	public boolean deleteDetail(int id) {
		boolean rt = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			String where = "sid = ?";
			String[] whereValue = { String.valueOf(id) };
			db.delete("sportdetail", where, whereValue);
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
			rt = false;
		}

		return rt;
	}
}
