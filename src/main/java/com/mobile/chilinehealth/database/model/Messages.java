/*
 * Wraps the message table of DatabaseHelper and keeps list as an in-memory copy of its rows. query
 * rebuilds list from the table; insert, update and dbDelete change one row and then patch list to
 * match. syncToDatabase replaces the whole table, while setMessage merges one message by its mid.
 * Most operations open the database and close it again before returning; close releases the helper
 * itself.
 */
package com.mobile.chilinehealth.database.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.chilinehealth.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class Messages {
	
	  DatabaseHelper dbHelper = null;
	  /**
	   * Cached rows; may lag the table after clean or deleteMessage, which touch only the
	   * database.
	   */
	  public List<MessageItem> list = new ArrayList<MessageItem>();
	  
	  public Messages(Context context) 
	  {
	      openDatabase(context);
	  }
	  
	  private void openDatabase(Context context) {
	      dbHelper = new DatabaseHelper(context);
	  }

	  public void close()
	  {
	      dbHelper.close();
	  }
	  
	  /**
	   * Empties the table, inserts each given item, then reloads; query's clear discards the
	   * entries insert appended, so list ends up with the rows as stored, including their new ids.
	   * The result is always false.
	   */
	  public boolean syncToDatabase(List<MessageItem> tmpList){
			clean();
			for(int i = 0; i<tmpList.size(); i++)
			{
				insert(tmpList.get(i));
			}
			query();
			return false;
		}

	  public boolean setMessage(MessageItem item) {

			boolean rs = false;
			for (int i = 0; i < list.size(); i++) {
				// Matches on mid, not on the row id; every cached entry with that mid is
				// overwritten and written back.
				if (list.get(i).mMid.equals(item.mMid)) {
					// Copies the row id back onto the caller's item; only the listed fields are
					// merged, so family, club and activity fields of the cached entry keep their
					// old values.
					item._id = list.get(i)._id;
					list.get(i).messageId = item.messageId;
					list.get(i).mTitle = item.mTitle;
					list.get(i).mContent = item.mContent;
					list.get(i).mIsRead = item.mIsRead;
					list.get(i).mDatetime = item.mDatetime;
					list.get(i).mUid = item.mUid;
					list.get(i).mType = item.mType;
					list.get(i).mUrl = item.mUrl;
					list.get(i).mReqid = item.mReqid;
					list.get(i).mHolder = item.mHolder;
					list.get(i).mRunId = item.mRunId;
					rs = true;
					// Writes the cached entry, which now carries the merged fields and its own
					// _id.
					update(list.get(i));
				}
			}
			if (!rs) {
				// No cached match: insert, then reload so the new entry gets its database-assigned
				// _id.
				insert(item);
				query();
			}
			return true;
		}
	  
	/**
	 * Returns the number of rows read, or -1 if any step throws; list is cleared first, so after a
	 * failure it may hold only part of the table. Columns not read here keep MessageItem's
	 * defaults.
	 */
	public int query() {
		list.clear();
		SQLiteDatabase db = null;
		try {
			int size = 0;
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query("message", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				MessageItem item = new MessageItem();
				item._id = cursor.getInt(cursor.getColumnIndex("_id"));
				item.mMid = cursor.getString(cursor.getColumnIndex("mid"));
				item.mTitle = cursor.getString(cursor.getColumnIndex("title"));
				item.mContent = cursor.getString(cursor.getColumnIndex("content"));
				item.mIsRead = cursor.getString(cursor.getColumnIndex("isread"));
				item.mDatetime = cursor.getString(cursor.getColumnIndex("time"));
				item.mUid = cursor.getString(cursor.getColumnIndex("uid"));
				item.mType = cursor.getString(cursor.getColumnIndex("type"));
				item.mUrl = cursor.getString(cursor.getColumnIndex("url"));
				item.mReqid = cursor.getString(cursor.getColumnIndex("reqid"));
				item.mHolder = cursor.getString(cursor.getColumnIndex("holder"));
				item.messageId = cursor.getString(cursor.getColumnIndex("messageid"));
				item.mRunId = cursor.getString(cursor.getColumnIndex("runid"));
				size++;
				list.add(item);
			}
			cursor.close();
			db.close();
			return size;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	  public boolean deleteMessage(String mid){
		  SQLiteDatabase db = dbHelper.getReadableDatabase();
		  // Removes every row with this mid and reports whether any existed; list is left
		  // unchanged.
		  int num = db.delete("message", "mid=?", new String[]{mid});
		  return num>0;
		 
	  }
	  
	public boolean insert(MessageItem item) {
		boolean ret = false;

		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("messageid", item.messageId);
			cv.put("mid", item.mMid);
			cv.put("title", item.mTitle);
			cv.put("content", item.mContent);
			cv.put("isread", item.mIsRead);
			cv.put("time", item.mDatetime);
			cv.put("uid", item.mUid);
			cv.put("type", item.mType);
			cv.put("url", item.mUrl);
			cv.put("reqid", item.mReqid);
			cv.put("holder", item.mHolder);
			cv.put("runid", item.mRunId);

			db.insert("message", null, cv);
			db.close();

			// The item is cached with whatever _id it already had, since the insert's row id is
			// not read back; callers that need it reload through query.
			list.add(item);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
	  
	public boolean update(MessageItem item) {
		boolean ret = false;

		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("messageid", item.messageId);
			cv.put("mid", item.mMid);
			cv.put("title", item.mTitle);
			cv.put("content", item.mContent);
			cv.put("isread", item.mIsRead);
			cv.put("time", item.mDatetime);
			cv.put("uid", item.mUid);
			cv.put("type", item.mType);
			cv.put("url", item.mUrl);
			cv.put("reqid", item.mReqid);
			cv.put("holder", item.mHolder);
			cv.put("runid", item.mRunId);

			String where = "_id = ?";
			String[] whereValue = { String.valueOf(item._id) };
			// Targets item._id, so an item whose _id was never loaded from the table matches no
			// row.
			db.update("message", cv, where, whereValue);
			db.close();
			for (int i = 0; i < list.size(); i++) {
				if (item._id == list.get(i)._id) {
					// Replaces the cached entry by reference, so later edits to item show up in
					// list.
					list.set(i, item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	  public boolean dbDelete(int id)
	  {
	      boolean ret = false;

	      try 
	      {
	          SQLiteDatabase db = dbHelper.getWritableDatabase();

	          String where = "_id = ?";
	          String[] whereValue ={ String.valueOf(id) };
	          db.delete("message", where, whereValue);
	          db.close();
	          
	          for(int i = 0; i<list.size(); i++)
	          {
	              if(id == list.get(i)._id)
	                  list.remove(i);
	          }
	          
	      } catch (Exception e) {e.printStackTrace(); }

	      return ret;
	  }

	public boolean clean() {
		boolean ret = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// A null where clause deletes every row; list is not cleared here.
			db.delete("message", null, null);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
