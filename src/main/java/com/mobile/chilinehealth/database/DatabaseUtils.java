/*
 * Reads and writes app data through the ContentResolver, using tables exposed by DataStore: the
 * signed-in user, per-minute sport records kept in two parallel tables (a main one and a draw
 * one), paired device info, and cover promotion images. Sport records follow a two-step lifecycle.
 * Rows with state "new" are read, the same timestamps are rewritten with state "old", and a later
 * delete removes old rows, either all of them or only those up to a cutoff time. The user methods
 * fill the shared User singleton instead of building a new object. Most methods catch every
 * exception, print it and return an empty or default result, so callers cannot tell a failure from
 * no data.
 */
package com.mobile.chilinehealth.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.SportItemMin;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.http.model.CoverPromoteReturn;
import com.mobile.chilinehealth.model.UnBindDeviceInfo;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stateless holder of static helpers; each call gets its own ContentResolver from the passed
 * Context.
 */
public class DatabaseUtils {

    /**
     * 从数据库读取用户信息
     */
    public static User getUser(Context context) {
        // Fills the User singleton from two tables in turn: UserTable gives uid, account and
        // password, and UserInfoTable gives the profile fields. Only the first row of each table
        // is read. If a table is empty, the matching singleton fields keep whatever values they
        // held before, and the same singleton is returned either way.
        try {
            ContentResolver cr = context.getContentResolver();
            // A null projection returns all columns, so the fields below are looked up by name; a
            // missing column gives index -1, the read throws, the catch swallows it, and the
            // remaining setters are skipped.
            Cursor cursor = cr.query(DataStore.UserTable.CONTENT_URI, null,
                    null, null, null);
            if ((null != cursor) && (cursor.getCount() > 0)) {
                LogUtils.logDebug("Wren: cursor length is" + cursor.getCount());
                cursor.moveToFirst();
                String uid = cursor.getString(cursor
                        .getColumnIndex("uid"));
                String account = cursor.getString(cursor
                        .getColumnIndex("account"));
                String password = cursor.getString(cursor
                        .getColumnIndex("password"));
                User.getInstance().setUid(uid);
                User.getInstance().setAccount(account);
                User.getInstance().setPassword(password);
            }
            // The first cursor must be closed here because the same variable is reassigned to the
            // second query just below.
            if (null != cursor) {
                cursor.close();
            }

            // 取用户信息
            cursor = cr.query(DataStore.UserInfoTable.CONTENT_URI, null, null,
                    null, null);
            if ((null != cursor) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                String nickName = cursor.getString(cursor
                        .getColumnIndex("name"));
                String headimgurl = cursor.getString(cursor
                        .getColumnIndex("avatar"));
                String realname = cursor.getString(cursor
                        .getColumnIndex("realname"));
                String phone = cursor.getString(cursor
                        .getColumnIndex("phone"));
                String isSetup = cursor.getString(cursor
                        .getColumnIndex("issetup"));
                String sportLevel = cursor.getString(cursor.getColumnIndex("sportlevel"));
                String email = cursor.getString(cursor.getColumnIndex("email"));
                int phoneState = cursor.getInt(cursor.getColumnIndex("phone_state"));
                String gender = cursor.getString(cursor.getColumnIndex("gender"));
                String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
                int height = cursor.getInt(cursor.getColumnIndex("height"));

                User.getInstance().setRealName(realname);
                User.getInstance().setNickname(nickName);
                User.getInstance().setAvatar(headimgurl);
                User.getInstance().setPhone(phone);
                User.getInstance().setIsSetup(isSetup);
                User.getInstance().setSportLevel(sportLevel);
                User.getInstance().setMail(email);
                User.getInstance().setPhoneState(phoneState);
                User.getInstance().setGender(gender);
                User.getInstance().setBirthday(birthday);
                // Height is read as an int and stored as text, so 170 becomes "170".
                User.getInstance().setHeight(String.valueOf(height));
            }
            if (null != cursor) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return User.getInstance();
    }

    /**
     * Returns main-table rows still in state "new", oldest first, ready to be handled and then
     * marked with deleteSportRecords(Context, List). An empty list means either no new rows or a
     * failed query.
     */
    public static List<SportItemMin> getSportRecords(Context context) {
        List<SportItemMin> mListSportItemMins = new ArrayList<SportItemMin>();
        try {
            SportItemMin sportItemMin;
            long lastId = -1;
            ContentResolver cr = context.getContentResolver();
            String selection = "state=?";
            String[] selectionArgs = new String[]{"new"};
            // The state value is bound through the ? placeholder; the sort string orders rows by
            // time_stamp ascending.
            Cursor cursor = cr.query(DataStore.SportRecordMinTable.CONTENT_URI, null, selection, selectionArgs,
                    "time_stamp ASC ");
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    sportItemMin = new SportItemMin();
                    sportItemMin.setTimeStamp(cursor.getLong(cursor
                            .getColumnIndexOrThrow("time_stamp")));
                    sportItemMin.setStep(cursor.getInt(cursor
                            .getColumnIndexOrThrow("step")));
                    sportItemMin.setDistance(cursor.getDouble(cursor
                            .getColumnIndexOrThrow("distance")));
                    sportItemMin.setCalorie(cursor.getDouble(cursor
                            .getColumnIndexOrThrow("calorie")));
                    lastId = Math.max(lastId,
                            cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    // Rows with zero or negative steps are read but not returned, so a caller that
                    // marks only the returned list leaves those rows as new.
                    if (sportItemMin.getStep() > 0)
                        mListSportItemMins.add(sportItemMin);
                    // An item past the constant is only logged; it is still kept in the list when
                    // its step count is positive.
                    if (sportItemMin.getTimeStamp() > 1577808000000l) { // 2020年1月1日
                        Log.e("Wren", "TIME_STAMP error" + sportItemMin.getTimeStamp());
                    }
                    cursor.moveToNext();
                }
            }
            if (null != cursor) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mListSportItemMins;
    }

    /**
     * Same read as getSportRecords but from the draw table, and zero-step minutes are kept so the
     * drawn series has no gaps.
     */
    public static List<SportItemMin> getSportRecordsForDraw(Context context) {
        List<SportItemMin> mListSportItemMins = new ArrayList<SportItemMin>();
        try {
            SportItemMin sportItemMin;
            long lastId = -1;
            ContentResolver cr = context.getContentResolver();
            String selection = "state=?";
            String[] selectionArgs = new String[]{"new"};
            Cursor cursor = cr.query(DataStore.SportRecordMinForDrawTable.CONTENT_URI, null, selection, selectionArgs,
                    "time_stamp ASC ");
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    sportItemMin = new SportItemMin();
                    sportItemMin.setTimeStamp(cursor.getLong(cursor
                            .getColumnIndexOrThrow("time_stamp")));
                    sportItemMin.setStep(cursor.getInt(cursor
                            .getColumnIndexOrThrow("step")));
                    sportItemMin.setDistance(cursor.getDouble(cursor
                            .getColumnIndexOrThrow("distance")));
                    sportItemMin.setCalorie(cursor.getDouble(cursor
                            .getColumnIndexOrThrow("calorie")));
                    lastId = Math.max(lastId,
                            cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    mListSportItemMins.add(sportItemMin);
                    cursor.moveToNext();
                }
            }
            if (null != cursor) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mListSportItemMins;
    }


    /**
     * Does not remove rows. For each item it rewrites the rows with the same exact time_stamp,
     * copying the item's step, distance and calorie and setting state to "old". Several rows
     * sharing a timestamp are all changed. A timestamp with no row updates zero rows, which is
     * logged as a count of 0.
     */
    public static void deleteSportRecords(Context context, List<SportItemMin> mListSportItemMins) {
        try {
            ContentResolver cr = context.getContentResolver();
            String selection = "time_stamp=?";
            for (int i = 0; i < mListSportItemMins.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("step", mListSportItemMins.get(i).getStep());
                cv.put("distance", mListSportItemMins.get(i).getDistance());
                cv.put("calorie", mListSportItemMins.get(i).getCalorie());
                cv.put("time_stamp", mListSportItemMins.get(i).getTimeStamp());
                cv.put("state", "old");
                // One update per item, so N items cost N provider calls and nothing is batched or
                // transactional; an exception partway leaves the earlier items already marked old.
                int result = cr.update(DataStore.SportRecordMinTable.CONTENT_URI, cv, selection,
                        new String[]{mListSportItemMins.get(i).getTimeStamp() + ""});
                LogUtils.logWarn("Holt", "计步数据库状态更新 new -> old，条数：" + result);
            }
            // Logged after the loop whether or not each update matched a row; only an exception
            // skips it.
            LogUtils.logWarn("Holt", "计步数据库状态更新成功");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logWarn("Holt", "计步数据库状态更新异常,Error:" + e.getMessage());
        }
    }

    /**
     * Draw-table twin of the marking loop above, without logging the per-row counts.
     */
    public static void deleteSportRecordsDraw(Context context, List<SportItemMin> mListSportItemMins) {
        try {
            ContentResolver cr = context.getContentResolver();
            String selection = "time_stamp=?";
            for (int i = 0; i < mListSportItemMins.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("step", mListSportItemMins.get(i).getStep());
                cv.put("distance", mListSportItemMins.get(i).getDistance());
                cv.put("calorie", mListSportItemMins.get(i).getCalorie());
                cv.put("time_stamp", mListSportItemMins.get(i).getTimeStamp());
                cv.put("state", "old");
                cr.update(DataStore.SportRecordMinForDrawTable.CONTENT_URI, cv, selection,
                        new String[]{mListSportItemMins.get(i).getTimeStamp() + ""});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the lifecycle: removes every main-table row marked old, whatever its
     * timestamp. New rows are untouched.
     */
    public static void deleteSportRecords(Context context) {
        try {
            ContentResolver cr = context.getContentResolver();
            String selection = "state=?";
            String[] selectionArgs = new String[]{"old"};
            cr.delete(DataStore.SportRecordMinTable.CONTENT_URI, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every draw-table row marked old.
     */
    public static void deleteSportRecordsForDraw(Context context) {
        try {
            ContentResolver cr = context.getContentResolver();
            String selection = "state=?";
            String[] selectionArgs = new String[]{"old"};
            cr.delete(DataStore.SportRecordMinForDrawTable.CONTENT_URI, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every main-table row whose time_stamp falls within the local calendar day containing
     * timeInMils, oldest first. Rows are not filtered by state, so both new and old rows appear.
     */
    public static List<SportItemMin> getSportRecordsOneDay(Context context, long timeInMils) {
        List<SportItemMin> mListSportItemMins = new ArrayList<SportItemMin>();
        try {
            SportItemMin sportItemMin;
            long lastId = -1;

            Calendar calendarTime = Calendar.getInstance();
            // Midnight is found in the default time zone. For example, a time of 15:30 gives a
            // start of 00:00:00.000 that same day.
            calendarTime.setTimeInMillis(timeInMils);
            calendarTime.set(Calendar.HOUR_OF_DAY, 0);
            calendarTime.set(Calendar.MINUTE, 0);
            calendarTime.set(Calendar.SECOND, 0);
            calendarTime.set(Calendar.MILLISECOND, 0);
            long startTime = calendarTime.getTimeInMillis();

            // The same Calendar is reused, so the date is unchanged and the end is 23:59:59.999 of
            // that day; both bounds are inclusive in the query.
            calendarTime.set(Calendar.HOUR_OF_DAY, 23);
            calendarTime.set(Calendar.MINUTE, 59);
            calendarTime.set(Calendar.SECOND, 59);
            calendarTime.set(Calendar.MILLISECOND, 999);
            long endTime = calendarTime.getTimeInMillis();

            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(DataStore.SportRecordMinTable.CONTENT_URI, null,
                    "time_stamp >= ? AND time_stamp <= ? ",
                    new String[]{startTime + "", endTime + ""}, "time_stamp ASC ");
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    sportItemMin = new SportItemMin();
                    sportItemMin.setTimeStamp(cursor.getLong(cursor
                            .getColumnIndexOrThrow("time_stamp")));
                    sportItemMin.setStep(cursor.getInt(cursor
                            .getColumnIndexOrThrow("step")));
                    sportItemMin.setDistance(cursor.getDouble(cursor
                            .getColumnIndexOrThrow("distance")));
                    sportItemMin.setCalorie(cursor.getDouble(cursor
                            .getColumnIndexOrThrow("calorie")));
                    lastId = Math.max(lastId,
                            cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    mListSportItemMins.add(sportItemMin);
                    cursor.moveToNext();
                }
            }
            if (null != cursor) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mListSportItemMins;
    }

    /**
     * Returns main-table rows that are still new and have time_stamp at or after time, inclusive,
     * oldest first. Zero-step rows are kept, unlike in getSportRecords.
     */
    public static List<SportItemMin> getSportByAfterTime(Context context, long time) {
        List<SportItemMin> mListSportItemMins = new ArrayList<SportItemMin>();
        try {
            SportItemMin sportItemMin;
            long lastId = -1;
            ContentResolver cr = context.getContentResolver();
            // The timestamp is bound as an argument, while the state literal 'new' is written
            // straight into the selection.
            Cursor cursor = cr.query(DataStore.SportRecordMinTable.CONTENT_URI, null,
                    "time_stamp >= ? and state= 'new'", new String[]{time + ""},
                    "time_stamp ASC ");
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    sportItemMin = new SportItemMin();
                    sportItemMin.setTimeStamp(cursor.getLong(cursor
                            .getColumnIndexOrThrow("time_stamp")));
                    sportItemMin.setStep(cursor.getInt(cursor
                            .getColumnIndexOrThrow("step")));
                    sportItemMin.setDistance(cursor.getDouble(cursor
                            .getColumnIndexOrThrow("distance")));
                    sportItemMin.setCalorie(cursor.getDouble(cursor
                            .getColumnIndexOrThrow("calorie")));
                    lastId = Math.max(lastId,
                            cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    mListSportItemMins.add(sportItemMin);
                    cursor.moveToNext();
                }
            }
            if (null != cursor) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mListSportItemMins;
    }

    /**
     * Draw-table version of getSportByAfterTime with the same inclusive bound and state filter.
     */
    public static List<SportItemMin> getSportByAfterTimeForDraw(Context context, long time) {
        List<SportItemMin> mListSportItemMins = new ArrayList<SportItemMin>();
        try {
            SportItemMin sportItemMin;
            long lastId = -1;
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(DataStore.SportRecordMinForDrawTable.CONTENT_URI, null,
                    "time_stamp >= ? and state= 'new'", new String[]{time + ""},
                    "time_stamp ASC ");
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    sportItemMin = new SportItemMin();
                    sportItemMin.setTimeStamp(cursor.getLong(cursor
                            .getColumnIndexOrThrow("time_stamp")));
                    sportItemMin.setStep(cursor.getInt(cursor
                            .getColumnIndexOrThrow("step")));
                    sportItemMin.setDistance(cursor.getDouble(cursor
                            .getColumnIndexOrThrow("distance")));
                    sportItemMin.setCalorie(cursor.getDouble(cursor
                            .getColumnIndexOrThrow("calorie")));
                    lastId = Math.max(lastId,
                            cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    mListSportItemMins.add(sportItemMin);
                    cursor.moveToNext();
                }
            }
            if (null != cursor) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mListSportItemMins;
    }

    /**
     * Deletes main-table rows that are already old and have time_stamp at or before time,
     * inclusive; new rows survive however old they are. There is no try/catch, so provider
     * exceptions reach the caller.
     */
    public static void deleteSportBeforTime(Context context, long time) {
        ContentResolver cr = context.getContentResolver();
        String selection = "state=? and time_stamp <=?";
        String[] selectionArgs = new String[]{"old", time + ""};
        cr.delete(DataStore.SportRecordMinTable.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Draw-table version of the cutoff delete; it also lets exceptions propagate.
     */
    public static void deleteSportBeforTimeForDraw(Context context, long time) {
        ContentResolver cr = context.getContentResolver();
        String selection = "state=? and time_stamp <=?";
        String[] selectionArgs = new String[]{"old", time + ""};
        cr.delete(DataStore.SportRecordMinForDrawTable.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Reads only the sport level from the first UserInfoTable row and returns "" when there is no
     * row or the query fails.
     */
    public static String getSportLevel(Context context) {
        String mSportLevel = "";
        try {
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(DataStore.UserInfoTable.CONTENT_URI,
                    new String[]{"_id", "sportlevel"}, null, null, null);
            if ((null != cursor) && (cursor.moveToFirst())) {
                // Index 1 refers to "sportlevel" because of the two-column projection above;
                // reordering that array would change which column is read.
                mSportLevel = cursor.getString(1);
            }
            if (null != cursor) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSportLevel;
    }

    /**
     * Looks up device rows whose dev_type is one of the two fixed codes and uses only the first
     * row. Fields are copied only when that row's bt_mac_address is non-blank after trimming.
     * Otherwise a fresh, unfilled UnBindDeviceInfo is returned, and the same holds after an
     * exception.
     */
    public static UnBindDeviceInfo getUnBindDeviceInfo(Context context, String mDeviceType) {
        UnBindDeviceInfo mUnBindDeviceInfo = new UnBindDeviceInfo();
        try {
            ContentResolver cr = context.getContentResolver();
            String selection = "dev_type in (?,?)";
            String[] selectionArgs = {"100", "101"};
            Cursor cursor = cr.query(DataStore.DeviceTable.CONTENT_URI, null, selection, selectionArgs, null);
            if ((null != cursor) && (cursor.moveToFirst())) {

                // The trimmed copy is used only for the blank check and logging.
                String mBtMacAddress = cursor.getString(cursor.getColumnIndex("bt_mac_address")).trim();
                LogUtils.logDebug("mBtMacAddress:" + mBtMacAddress);
                if (mBtMacAddress == null || mBtMacAddress.equals("")) {
                } else {
                    // The address is read again without trim, so the stored value keeps any
                    // surrounding spaces.
                    mUnBindDeviceInfo.setBTMacAddress(cursor.getString(cursor.getColumnIndex("bt_mac_address")));
                    mUnBindDeviceInfo.setDeviceSerialNumber(cursor.getString(cursor.getColumnIndex("did")));
                    mUnBindDeviceInfo.setDeviceType(cursor.getString(cursor.getColumnIndex("dev_type")));
                    mUnBindDeviceInfo.setUserIndex(cursor.getString(cursor.getColumnIndex("user_index")));
                }
            }
            if (null != cursor) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mUnBindDeviceInfo;
    }

    /**
     * Removes the balance device held by the User singleton through DaoHelper, then drops the
     * reference. Returns true only when a device was present and both steps ran. Exceptions from
     * the DAO are not caught.
     */
    public static boolean ClearDeviceInfoCheng(Context context) {
        boolean result = false;
        // 先从数据库删除
        if (User.getInstance().getBalanceDevice() != null) {
            // The delete has to run before the reference is nulled, because the singleton's field
            // is the only handle passed to DaoHelper.
            DaoHelper.getInstance().delete(User.getInstance().getBalanceDevice());
            // 从栈里清除
            User.getInstance().setBalanceDevice(null);
            result = true;
        }
        return result;
    }

    /**
     * Upserts a cover promotion keyed by image_3 plus language. It queries for a match, updates
     * every matching row if one is found, and inserts a new row if not. Returns true when the
     * update changed at least one row or the insert returned a URI, and false on any exception.
     */
    public static boolean saveCoverPromote(Context context, CoverPromoteReturn coverPromoteReturn) {
        boolean result = false;
        try{
            ContentValues cv = new ContentValues();
            cv.put("start_time", coverPromoteReturn.getStartTime());
            cv.put("end_time", coverPromoteReturn.getEndTime());
            String language = "1";
            // Language code is "0" when Utils.isChinese() is true and "1" otherwise; the same code
            // is both stored and used in the match.
            if (Utils.isChinese()) {
                language = "0";
            }
            cv.put("language", language);
            cv.put("image_1", coverPromoteReturn.getImgage1());
            cv.put("image_2", coverPromoteReturn.getImgage2());
            cv.put("image_3",  coverPromoteReturn.getImgage3());

            ContentResolver cr = context.getContentResolver();
            String selection = "image_3 = ?  AND language = ? ";
            String[] selectionArgs = { coverPromoteReturn.getImgage3(),language};

            Cursor cursor = cr.query(DataStore.CoverTable.CONTENT_URI, null, selection, selectionArgs, null);
            if ((null != cursor) && (cursor.getCount() > 0)) {
                // The update reuses the lookup selection, so all rows with the same image_3 and
                // language get the new times and images.
                int rows = cr.update(DataStore.CoverTable.CONTENT_URI, cv, selection, selectionArgs);
                if (rows > 0) {
                    result = true;
                }
            }else {
                Uri uri = cr.insert(DataStore.CoverTable.CONTENT_URI,cv);
                if (uri != null) {
                    result = true;
                }
            }

            // Closed after either branch has written, since the cursor is needed only for its row
            // count.
            if (null != cursor) {
                cursor.close();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the promotion whose time window contains the current time, with both ends inclusive.
     * For example, start 1000, end 5000 and now 3000 match. Returns null when nothing matches or
     * the query fails.
     */
    public static CoverPromoteReturn getTodayCoverPromote(Context context) {
        CoverPromoteReturn coverPromoteReturn = null;
        try {
            ContentResolver cr = context.getContentResolver();
            String selection = "start_time <= ?  AND end_time >= ? ";
            // currentTimeMillis is read twice, so the two bound values can differ by a millisecond
            // at a tick boundary.
            String[] selectionArgs = {System.currentTimeMillis()+"",System.currentTimeMillis()+""};

            Cursor cursor = cr.query(DataStore.CoverTable.CONTENT_URI, null, selection, selectionArgs, null);
            if ((null != cursor) && (cursor.getCount() > 0)) {
                // With no sort order given, "last" is whatever row the provider returns last; when
                // several windows overlap, one of them is picked by that order.
                cursor.moveToLast();
                coverPromoteReturn = new CoverPromoteReturn();
                // Only the three image fields are copied; the start and end times and the language
                // are not set on the returned object.
                coverPromoteReturn.setImgage3(cursor.getString(cursor.getColumnIndex("image_3")));
                coverPromoteReturn.setImgage2(cursor.getString(cursor.getColumnIndex("image_2")));
                coverPromoteReturn.setImgage1(cursor.getString(cursor.getColumnIndex("image_1")));
            }

            if (null != cursor) {
                cursor.close();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return coverPromoteReturn;
    }
}
