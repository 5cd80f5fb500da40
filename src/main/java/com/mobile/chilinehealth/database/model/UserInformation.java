/*
 * Stores a single user profile in the "info" table, with the UserInfoItem in the public field item
 * as its in-memory copy. getInfo() loads rows into item, and setInfo() counts rows, then either
 * looks up the stored key and updates that row from item or inserts item as a new row. Other
 * methods write one group of columns (email, phone, real name, emergency contact) or delete by
 * key. Each method opens a database from the helper made in the constructor and closes it before
 * returning on the normal path.
 */
package com.mobile.chilinehealth.database.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.chilinehealth.database.DatabaseHelper;

public class UserInformation {
	/**
	 * Shared buffer: query() and queryId() write into it, while setInfo() and
	 * resetContactEmergency() read it; callers may set its fields before calling setInfo().
	 */
	public UserInfoItem item;
	private DatabaseHelper dbHelper = null;
	
	private static int STATE_NONE_SYNC = 0;
	private static int STATE_SYNCED_SERVER = 1;
	private static int STATE_SYNCED_BRACELET = 2;
	
	public UserInformation(Context context){
		openDatabase(context);
		item = new UserInfoItem();
	}
	
	/**
	 * True when query() found at least one row; a failed query returns -1 and also gives false.
	 */
	public boolean getInfo(){
		int ItemCount = query();
		if(ItemCount > 0)
			return true;
		return false;
	}
	
	/**
	 * The choice rests on a fresh row count, not on an earlier query; with one stored row the
	 * count is 1, queryId() puts that row's key in item._id and update() rewrites it. The result
	 * is true in every case.
	 */
	public boolean setInfo(){
		int ItemCount = getCount();
		if(ItemCount > 0)
		{
			// Needed because update() matches on item._id, which is 0 in a new UserInfoItem.
			item._id = queryId();
			update(item);
		}else{
			insert(item);
		}
		return true;
	}
	
	private void openDatabase(Context context){
		this.dbHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Reads the _id of the stored row (the last one, as in query()) without touching other fields of item.
	 */
	private int queryId(){
		// Starting from the current item._id means an empty table or a failed read returns it
		// unchanged.
		int id = item._id;
		try{
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			Cursor cursor = db.query("info", new String[]{"_id"}, null, null, null, null, null);
			while (cursor.moveToNext()){
				id = cursor.getInt(0);
			}
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return id;
	}
	
	public void close(){
		this.dbHelper.close();
	}
	
	public int query(){
		try{
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			// Fills item from every column; with more rows, item ends up holding the last one
			// while the return value counts them all, and any exception gives -1.
			Cursor cursor = db.query("info", null, null, null, null, null, null);
			
			int result = 0;
			while (cursor.moveToNext()){
				item._id = cursor.getInt(cursor.getColumnIndex("_id"));
				item.mAvatar = cursor.getString(cursor.getColumnIndex("avatar"));
				item.mNickname = cursor.getString(cursor.getColumnIndex("name"));
				item.mRealname = cursor.getString(cursor.getColumnIndex("realname"));
				item.mEmail = cursor.getString(cursor.getColumnIndex("email"));
				item.mPhone = cursor.getString(cursor.getColumnIndex("phone"));
				item.mPhoneState = cursor.getInt(cursor.getColumnIndex("phone_state"));
				item.mSex = cursor.getInt(cursor.getColumnIndex("gender"));
				item.mBirthday = cursor.getString(cursor.getColumnIndex("birthday"));
				item.mCity = cursor.getString(cursor.getColumnIndex("city"));
				item.mAge = cursor.getInt(cursor.getColumnIndex("age"));
				item.mHeight = cursor.getInt(cursor.getColumnIndex("height"));
				item.mWeight = cursor.getInt(cursor.getColumnIndex("weight")); 
				item.mWanwei = cursor.getFloat(cursor.getColumnIndex("wanwei"));
				item.mDeclaration = cursor.getString(cursor.getColumnIndex("declaration"));
				item.mSport = cursor.getString(cursor.getColumnIndex("sport"));
				item.mSleep = cursor.getString(cursor.getColumnIndex("sleep"));
				item.mTimezone = cursor.getInt(cursor.getColumnIndex("timezone"));
				item.mLastSetTime = cursor.getInt(cursor.getColumnIndex("last"));
				item.mState = cursor.getInt(cursor.getColumnIndex("state"));
				item.mType = cursor.getString(cursor.getColumnIndex("type"));
				 
				item.mEmergencyName = cursor.getString(cursor.getColumnIndex("contentname"));
				item.mEmergencyPhone = cursor.getString(cursor.getColumnIndex("contentphone"));
				
				result++;
			}
			
			cursor.close();
			db.close();
			return result;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Writes every stored column of item as a new row; the database assigns the key.
	 */
	public boolean insert(UserInfoItem item){
		try{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("avatar", item.mAvatar);
			values.put("name", item.mNickname);
			values.put("email", item.mEmail);
			values.put("gender", item.mSex);
			values.put("birthday", item.mBirthday);
			values.put("city", item.mCity);
			values.put("phone", item.mPhone);
			values.put("phone_state", item.mPhoneState);
			values.put("age", item.mAge);
			values.put("height", item.mHeight); 
			values.put("weight", item.mWeight);
			values.put("wanwei", item.mWanwei);
			values.put("declaration", item.mDeclaration);
			values.put("sleep", item.mSleep);
			values.put("sport", item.mSport);
			values.put("timezone", item.mTimezone);
			values.put("last", item.mLastSetTime);
			values.put("state", item.mState);
			values.put("type", item.mType);
			
			values.put("realname", item.mRealname);
			
			values.put("contentname", item.mEmergencyName);
			values.put("contentphone", item.mEmergencyPhone);

			db.insert("info", null, values);
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * Changes only the email column of the row whose key is updateitem._id.
	 */
	public boolean updateEmail(UserInfoItem updateitem){
		try{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues(); 
			values.put("email", updateitem.mEmail);

			String where ="_id = ?";
			String[] whereValue = { Integer.toString(updateitem._id) };
			db.update("info", values, where, whereValue);
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * Writes phone and phone_state with no where clause, so every row of info receives them.
	 */
	public boolean updatePhone(UserInfoItem updateitem){
		try{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("phone", updateitem.mPhone);
			values.put("phone_state", updateitem.mPhoneState);
			
			String[] whereValue = { Integer.toString(updateitem._id) };
			db.update("info", values, null, null);
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * As in updatePhone(), no where clause is given, so the real name is written to every row.
	 */
	public boolean updateRealName(UserInfoItem updateitem){
		try{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("realname", updateitem.mRealname);
			
			String[] whereValue = { Integer.toString(updateitem._id) };
			db.update("info", values, null, null);
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * Clears both emergency contact columns in every row and returns true when no exception
	 * occurs.
	 */
	public boolean resetContactEmergency(){
		try{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("contentname", "");
			values.put("contentphone", "");
			
			String[] whereValue = { Integer.toString(item._id) };
			db.update("info", values, null, null);
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Rewrites all stored columns in the row whose key equals updateitem._id; if none matches
	 * nothing changes, which is why setInfo() fetches the key first.
	 */
	public boolean update(UserInfoItem updateitem){
		try{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("avatar", updateitem.mAvatar);
			values.put("name", updateitem.mNickname);
			values.put("email", updateitem.mEmail);
			values.put("gender", updateitem.mSex);
			values.put("birthday", updateitem.mBirthday);
			values.put("city", updateitem.mCity);
			values.put("phone", updateitem.mPhone);
			values.put("phone_state", updateitem.mPhoneState);
			values.put("age", updateitem.mAge);
			values.put("height", updateitem.mHeight); 
			values.put("weight", updateitem.mWeight);
			values.put("wanwei", updateitem.mWanwei);
			values.put("declaration", updateitem.mDeclaration);
			values.put("sleep", updateitem.mSleep);
			values.put("sport", updateitem.mSport);
			values.put("timezone", updateitem.mTimezone);
			values.put("last", updateitem.mLastSetTime);
			values.put("state", updateitem.mState);
			values.put("type", updateitem.mType);
			values.put("realname", updateitem.mRealname);
			
			values.put("contentname", updateitem.mEmergencyName);
			values.put("contentphone", updateitem.mEmergencyPhone);
			String where ="_id = ?";
			String[] whereValue ={ Integer.toString(updateitem._id) };
			db.update("info", values, where, whereValue);
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * Deletes by key; item keeps its values.
	 */
	public boolean delete(int id){
		try{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			String where ="_id = ?";
			String[] whereValue ={ Integer.toString(id) };
			db.delete("info", where, whereValue);
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * Row count of info, or -1 when the query throws; setInfo() uses it to choose between update
	 * and insert.
	 */
	public int getCount(){
		int result = 0;
		try{
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			Cursor cursor = db.query("info", null, null, null, null, null, null);
			if(cursor != null){
				result = cursor.getCount();
			}
			cursor.close();
			
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}
		
		return result;
	}
}
