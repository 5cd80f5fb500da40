/*
 * Keeps one login record (uid, account, password, state, type) in public fields and mirrors it to
 * the "user" table. query() fills the fields and adds the rows it reads to mCount, and
 * setAccount() then updates row _id when mCount is above zero or inserts a new row otherwise. Each
 * database method opens and closes its own handle from the helper made in the constructor.
 */
package com.mobile.chilinehealth.database.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.chilinehealth.database.DatabaseHelper;

public class UserAccount {
	public int 	  _id;
	public String mUid;
	public String mAccount;
	public String mPassword;
	public String mState;
	public String mType;
	/**
	 * Rows seen by all query() calls so far; the only input setAccount() uses to choose update
	 * over insert.
	 */
	public int 	  mCount = 0;
	private DatabaseHelper dbHelper = null; 
	
	public UserAccount(Context context){
		openDatabase(context);
	}
		
	public boolean getAccount(){
		int ItemCount = query();
		if(ItemCount > 0)
			return true;
		return false;
	}
	
	/**
	 * Calling this before query() always inserts, since mCount starts at zero.
	 */
	public boolean setAccount(){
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
			Cursor cursor = db.query("user", null, null, null, null, null, null);
			
			int result = 0;
			// With several rows, the fields keep the values of the last row read while result
			// counts all of them.
			while (cursor.moveToNext()){
				_id = cursor.getInt(cursor.getColumnIndex("_id"));
				mUid = cursor.getString(cursor.getColumnIndex("uid"));
				mAccount = cursor.getString(cursor.getColumnIndex("account"));
				mPassword = cursor.getString(cursor.getColumnIndex("password"));
				mState = cursor.getString(cursor.getColumnIndex("state"));
				mType = cursor.getString(cursor.getColumnIndex("type"));
				result++;
				mCount++;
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
	 * New row from the five fields; the database assigns the key.
	 */
	public boolean insert(){
		try{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("uid", mUid);
			values.put("account", mAccount);
			values.put("password", mPassword);
			values.put("state", mState); 
			values.put("type", mType);
			db.insert("user", null, values);
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * Writes the five fields into the row whose key is _id; no row changes if _id matches none.
	 */
	public boolean update(){
		try{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("uid", mUid);
			values.put("account", mAccount);
			values.put("password", mPassword);
			values.put("state", mState); 
			values.put("type", mType);
			String where ="_id = ?";
			String[] id ={ Integer.toString(_id) };
			db.update("user", values, where, id);
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * Deletes by key without resetting the fields or mCount.
	 */
	public boolean delete(int id){
		try{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			String where ="_id = ?";
			String[] whereValue ={ Integer.toString(id) };
			db.delete("user", where, whereValue);
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return false;
	}
}
