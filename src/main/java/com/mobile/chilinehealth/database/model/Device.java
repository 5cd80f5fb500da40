/*
 * Maps rows of the SQLite "device" table onto one mutable object and writes that object back. The
 * category given to the constructor (1, or any other value) decides two things: which dev_type
 * pair a query, delete or write targets, and which column set is read and written. A caller loads
 * with getDevice or query, changes fields through the setters, then saves with setDevice.
 * setDevice updates the loaded row by its _id when an earlier query found rows, and inserts a new
 * row otherwise. Each database method opens and closes its own handle from the helper built in the
 * constructor, while the static isPaired scans the table with a helper of its own.
 */
package com.mobile.chilinehealth.database.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.mobile.chilinehealth.database.DatabaseHelper;
import com.mobile.chilinehealth.utils.LogUtils;

public class Device {
    /**
     * Created once per instance by openDatabase; every query, insert, update and delete takes a
     * database from it, and close() releases it.
     */
    private DatabaseHelper dbHelper = null;
    /**
     * Row key of the last row read by query; update uses it as its WHERE value, so before any
     * query it holds the int default of 0.
     */
    public int _id;
    public String mDid = "";
    public String mBT_Address = "";
    private String mBT_Name;
    public String mVersion;
    public String mBleVersion;
    public int mBattery;
    public String mPreDid;
    public long mLastUploadTime;
    public long lastSyncTime;
    public int mMode;
    public int mBatteryState;
    /**
     * Running total of rows seen by every query call on this instance and never reset; setDevice
     * reads it to choose update over insert, so repeated queries keep adding to it.
     */
    public int mCount = 0;
    private int mDeviceType;
    private int mDeviceCategoryType = 0;// 0: dev_type 0/1, 1: dev_type 100/101
    private String mStatus;
    private int mUserIndex;
    private long mBondedTime;
    public int getmUserIndex() {
        return mUserIndex;
    }

    public void setmUserIndex(int mUserIndex) {
        this.mUserIndex = mUserIndex;
    }

    public long getmBondedTime() {
        return mBondedTime;
    }

    public void setmBondedTime(long mBondedTime) {
        this.mBondedTime = mBondedTime;
    }

    public int getmDeviceType() {
        return mDeviceType;
    }

    public void setmDeviceType(int mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    /**
     * Returns true only when query read at least one row; zero rows and the -1 that query returns
     * on an exception both give false. As a side effect it fills the fields and raises mCount.
     */
    public boolean getDevice()
    {
        int ret = query();
        Log.e("Device","getDevice: "+ret);
        if(ret > 0)
            return true;
        else
            return false;
    }

    /**
     * Without a prior query that found rows, mCount is 0 and a new row is inserted; the result is
     * true whatever the write did.
     */
    public boolean setDevice()
    {
        Log.e("Device","setDevice: "+mCount);

        if(mCount > 0)
            update();
        else
            insert();
        return true;
    }
    /**
     * Category 0 selects the dev_type 0/1 rows and their column set.
     */
    public Device(Context context) {
        openDatabase(context);
        mDeviceCategoryType = 0;
    }
    /**
     * Only a type of 1 is handled specially by every switch and check in this class, so any other
     * value behaves like category 0.
     */
    public Device(Context context,int type) {
        openDatabase(context);
        mDeviceCategoryType = type;
    }

    private void openDatabase(Context context)
    {
        this.dbHelper = new DatabaseHelper(context);
    }

    public void close()
    {
        this.dbHelper.close();
    }

    /**
     * Reads every row whose dev_type is in this category's pair and copies each one into the
     * fields in turn, so with several matches the fields end up holding the last row the cursor
     * returned. Returns the number of rows read by this call, or -1 if any step throws.
     */
    public int query()
    {
        try {
            int count = 0;

            SQLiteDatabase db = this.dbHelper.getReadableDatabase();

            String[] columns;
            String selection;
            String[] selectionArgs;
            switch (mDeviceCategoryType)
            {
                // The getX indexes in the category-1 loop branch follow this array's order, so
                // adding or reordering a column here means changing those indexes to match.
                case 1:
                    columns = new String[] {"_id", "did"
                                            ,"bt_mac_address", "version"
                                            ,"bt_name", "lastupdatetime"
                                            ,"status"
                                            ,"dev_type", "bleversion"
                                            ,"user_index", "bonded_time"};
                    selection ="dev_type IN (?, ?)";
                    selectionArgs = new String[]{"100","101"};
                    break;
                default :
                    // The default branch of the loop reads by position from this array, so its
                    // indexes must stay in step with this order.
                    columns = new String[] {"_id", "did"
                                            ,"bt_mac_address", "version"
                                            ,"battery", "predid"
                                            ,"lastupdatetime", "bleversion"
                                            ,"lastsynctime", "mode"
                                            ,"batterystate", "dev_type"};
                    selection ="dev_type IN (?, ?)";
                    selectionArgs = new String[]{"0","1"};
                    break;
            }
            // No ordering is given, so when several rows match, which one ends up in the fields
            // depends on the order the database returns them in.
            Cursor cursor = db.query("device", columns, selection, selectionArgs, null, null, null);
            while(cursor.moveToNext()) {
                switch (mDeviceCategoryType)
                {
                    case 1:
                        _id = cursor.getInt(0);
                        mDid = cursor.getString(1);
                        mBT_Address = cursor.getString(2);
                        mVersion = cursor.getString(3);
                        mBT_Name = cursor.getString(4);
                        mLastUploadTime = cursor.getLong(5);
                        mStatus = cursor.getString(6);
                        mDeviceType = cursor.getInt(7);
                        mBleVersion = cursor.getString(8);
                        mUserIndex = cursor.getInt(9);
                        mBondedTime = cursor.getLong(10);
                        LogUtils.logDebug("device query type:"+ mDeviceType+" mDid:"+mDid+" mBT_Address:"+mBT_Address);
                        break;
                    default:
                        _id = cursor.getInt(0);
                        mDid = cursor.getString(1);
                        mBT_Address = cursor.getString(2);
                        mVersion = cursor.getString(3);
                        mBattery = cursor.getInt(4);
                        mPreDid = cursor.getString(5);
                        mLastUploadTime = cursor.getLong(6);
                        mBleVersion = cursor.getString(7);
                        lastSyncTime = cursor.getLong(8);
                        mMode = cursor.getInt(9);
                        mBatteryState = cursor.getInt(10);
                        mDeviceType = cursor.getInt(11);
                        LogUtils.logDebug("device query type:"+ mDeviceType+" mDid:"+mDid+" mBT_Address:"+mBT_Address);
                        break;
                }
                // count is local to this call while mCount grows across calls; two matching rows
                // return 2, and a second query on the same instance leaves mCount at 4.
                count += 1;
                mCount += 1;
            }
            cursor.close();
            db.close();

            return count;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Adds a new row built from the current fields, using the column set chosen by category.
     */
    public boolean insert()
    {
        try {
            boolean flag = false;

            SQLiteDatabase db = this.dbHelper.getWritableDatabase();  // 呼叫getWritableDatabase()
            ContentValues values = new ContentValues();
            switch (mDeviceCategoryType)
            {
                // Category 1 fills predid, lastsynctime, mode and batterystate with an empty
                // string and zeros; battery still comes from the field, which the category-1 query
                // does not load.
                case 1:
                    values.put("did", mDid);
                    values.put("bt_mac_address", mBT_Address);
                    values.put("version", mVersion);
                    values.put("bt_name", mBT_Name);
                    values.put("lastupdatetime", mLastUploadTime);
                    values.put("status", mStatus);
                    values.put("user_index", mUserIndex);
                    values.put("battery", mBattery);
                    values.put("predid", "");
                    values.put("bleversion", mBleVersion);
                    values.put("lastsynctime", 0);
                    values.put("mode", 0);
                    values.put("batterystate", 0);
                    values.put("dev_type", mDeviceType);
                    values.put("bonded_time", mBondedTime);
                    break;
                // The default category stores an empty bt_name and status and does not set
                // bonded_time in this row.
                default:
                    values.put("did", mDid);
                    values.put("bt_mac_address", mBT_Address);
                    values.put("version", mVersion);
                    values.put("battery", mBattery);
                    values.put("predid", mPreDid);
                    values.put("lastupdatetime", mLastUploadTime);
                    values.put("bleversion", mBleVersion);
                    values.put("lastsynctime", lastSyncTime);
                    values.put("mode", mMode);
                    values.put("batterystate", mBatteryState);
                    values.put("dev_type", mDeviceType);
                    values.put("bt_name", "");
                    values.put("status", "");
                    values.put("user_index", mUserIndex);
                    break;
            }

            // The row id returned by insert is not stored, so _id keeps its earlier value and a
            // later update on this instance targets that value.
            db.insert("device", null, values);

            db.close();

            return flag;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Overwrites the row whose _id was loaded by the last query, writing the same column set per
     * category as insert does. If no row has that _id (for instance 0 before any query), nothing
     * changes and no row is added.
     */
    public boolean update()
    {
        try {
            boolean flag = false;
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            Log.e("Device","mDeviceCategoryType: "+mDeviceCategoryType);
            switch (mDeviceCategoryType)
            {
                case 1:
                    values.put("did", mDid);
                    values.put("bt_mac_address", mBT_Address);
                    values.put("version", mVersion);
                    values.put("bt_name", mBT_Name);
                    values.put("lastupdatetime", mLastUploadTime);
                    values.put("status", mStatus);
                    values.put("battery", mBattery);
                    values.put("predid", "");
                    values.put("bleversion", mBleVersion);
                    values.put("lastsynctime", 0);
                    values.put("mode", 0);
                    values.put("batterystate", 0);
                    values.put("dev_type", mDeviceType);
                    values.put("user_index", mUserIndex);
                    values.put("bonded_time", mBondedTime);
                    break;
                default:
                    values.put("did", mDid);
                    values.put("bt_mac_address", mBT_Address);
                    values.put("version", mVersion);
                    values.put("battery", mBattery);
                    values.put("predid", mPreDid);
                    values.put("lastupdatetime", mLastUploadTime);
                    values.put("bleversion", mBleVersion);
                    values.put("lastsynctime", lastSyncTime);
                    values.put("mode", mMode);
                    values.put("batterystate", mBatteryState);
                    values.put("dev_type", mDeviceType);
                    values.put("bt_name", "");
                    values.put("status", "");
                    values.put("user_index", mUserIndex);
                    break;
            }

            // 設定修改資料的條件為id
            // 格式為「欄位名稱＝資料」
            String where = "_id = ?";
            // 設定修改資料的條件值為id
            String[] whereArgs = { String.valueOf(_id) };

            // 執行修改資料
            db.update("device", values, where, whereArgs);
            db.close();

            return flag;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Removes the row with the given _id regardless of this instance's category, and returns true
     * whenever no exception occurred, including when no row matched.
     */
    public boolean delete(int id) {
        boolean flag = false;

        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            // 設定條件為編號，格式為「欄位名稱＝資料」
            String where = "_id = ?";
            // 設定條件值為編號
            String[] whereArgs = { String.valueOf(id) };
            // 執行刪除資料
            db.delete("device", where, whereArgs);
            db.close();

            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Deletes the rows of this instance's category: dev_type 100/101 for category 1, 0/1 otherwise.
     */
    public boolean deleteDevice() {
        // The instance's fields and mCount are left unchanged, so a setDevice after this still
        // chooses update, aimed at an _id that may no longer exist.
        boolean flag = false;

        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            // 設定條件為裝置類型，格式為「欄位名稱＝資料」
            String where = "dev_type IN (?, ?)";
            // 設定條件值為裝置類別
            String[] whereArgs = mDeviceCategoryType == 1 ? new String[]{"100","101"} : new String[]{"0","1"};
            // 執行刪除資料
            db.delete("device", where, whereArgs);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    public void setBtName(String btName)
    {
        mBT_Name = btName;
    }

    public String getBtName()
    {
        return mBT_Name;
    }

    public void setStatus(String status)
    {
        mStatus = status;
    }

    public String getStatus()
    {
        return mStatus;
    }

    public int getDeviceCategoryType()
    {
        return mDeviceCategoryType;
    }

    /**
     * Written to the bt_mac_address column on the next insert or update.
     */
    public void setBTMacAddress(String devId)
    {
        mBT_Address = devId;
    }

    public String getBTMacAddress()
    {
        return mBT_Address;
    }

    /**
     * Written to the did column on the next insert or update.
     */
    public void setDevId(String devSN)
    {
        mDid = devSN;
    }

    public String getDevId()
    {
        return mDid;
    }

    public void setDevVersion(String devVersion)
    {
        mVersion = devVersion;
    }

    public String getDevVersion()
    {
        return mVersion;
    }

    /**
     * Written to lastupdatetime, which query loads back into this field for both categories.
     */
    public void setUpdateTime(long updateTime)
    {
        mLastUploadTime = updateTime;
    }

    public long getUpdateTime()
    {
        return mLastUploadTime;
    }

    /**
     * Scans every row of the table and reports per category whether a paired device is present.
     * Key 0 becomes true when a dev_type 0 or 1 row has a non-empty did. Key 1 becomes true when a
     * dev_type 100 row has a non-empty bt_mac_address, or a dev_type 101 row has a non-empty
     * bt_mac_address or did. Both keys start false, so an empty table leaves both false.
     */
    public static SparseBooleanArray isPaired(Context context)
    {
        // key 0: dev_type 0/1, key 1: dev_type 100/101
        SparseBooleanArray flag = new  SparseBooleanArray(2);
        DatabaseHelper dbHelper = new DatabaseHelper(context);

        flag.put(0,false);
        flag.put(1,false);

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String columns[] = new String[] {"dev_type", "did"
                                            ,"bt_mac_address", "_id"};

            Cursor cursor = db.query("device", columns, null, null, null, null, null);

            while(cursor.moveToNext()) {
                // Rows with any other dev_type match no case and are ignored.
                switch (cursor.getInt(0))
                {
                    case 0:
                        // For dev_type 0, 1 and 100 the string is not null-checked, so a null
                        // value throws from isEmpty; the catch then ends the scan and returns the
                        // flags set so far.
                        if(!cursor.getString(1).isEmpty())
                            flag.put(0,true);
                        break;
                    case 1:
                        if(!cursor.getString(1).isEmpty())
                            flag.put(0,true);
                        break;
                    case 100:
                        if(!cursor.getString(2).isEmpty())
                            flag.put(1,true);
                        break;
                    case 101:
                        String string1 = cursor.getString(2);
                        String string2 = cursor.getString(2);
                        LogUtils.logDebug("string1 ==null:"+(string1==null));
                        LogUtils.logDebug("string2 ==null:"+(string2==null));
                        // Only dev_type 101 checks for null and accepts either column; a 101 row
                        // with an empty bt_mac_address but did "B" still sets key 1.
                        if((cursor.getString(2) !=null && !cursor.getString(2).isEmpty()) || (cursor.getString(1) !=null && !cursor.getString(1).isEmpty()))
                            flag.put(1,true);
                        break;
                    default:
                        break;
                }
            }
            cursor.close();
            db.close();
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; the flags hold whatever the scan had set before it
        // stopped.
        return flag;
    }
}
