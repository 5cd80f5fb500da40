package com.mobile.chilinehealth.home;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataPost;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataReturn;
import com.mobile.chilinehealth.model.DailySleepData;
import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.model.Pathdata;
import com.mobile.chilinehealth.model.bs01_MeasureData;
import com.mobile.chilinehealth.utils.Health;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Home screen that holds the selected day's sport, sleep, path and body measurement data. It reads
 * from the server and from local provider tables, and caches the raw server response for each day.
 */
public class HomeActivityNew extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, IWXAPIEventHandler {
	private ContentResolver resolver;

	private int mCurrentChengState = 0;	//表示当前日期下是否有体测数据  0=没有   1=有
	/**
	 * Midnight at the start of the day last passed to getLocalBmi or getLocalBmi1.
	 */
	private Date CurrentDate;
	/**
	 * Timestamp of the newest measurement at or before the end of the selected day, which may fall
	 * on an earlier day.
	 */
	private long mMeasureDataUpdateTime;

    private int mage;
    private int mHeight;
    private int msex;

	private DailySportData dailySportData;
	private DailySleepData dailySleepData;
	private List<Pathdata> dailyPath;

	/**
	 * Measurements that share the calendar day of the newest one, newest first, at most 6.
	 * Replaced with a new list on every load.
	 */
	ArrayList<bs01_MeasureData> mCurrentDateMeasureList;

	/**
	 * Used only for log output here, but it must be set before getLocalBmi or getLocalBmi1 runs,
	 * or they throw.
	 */
	SimpleDateFormat mFormat;
	private boolean is_offline_mode;

	/**
	 * Loads sport, sleep and path data for one day. Exceptions from the request itself propagate
	 * to the caller, while failures in merging, parsing and caching are only logged. When parsing
	 * fails, the previous day's fields stay in place.
	 */
	private void getDataFromServer(Long date,boolean isUploadLocalFileSucess, ArrayList<String> mListLocalFiles) throws ConnectionException, IOException, Exception {
        GetDailySportAndSleepDataPost post = new GetDailySportAndSleepDataPost();
        post.setDate(String.valueOf(date));
        post.setUid(User.getInstance().getUid());
		GetDailySportAndSleepDataReturn datasServer = PYHHttpServerUtils.getGetDailySportAndSleepData(post);
        try {
            if (datasServer != null) {
                // A "false" status clears the day and returns before the cache write, so the
                // cached copy for this date is kept.
                if (datasServer.getStatus()!=null && "false".equals(datasServer.getStatus())) {
                    clearData();
                    return;
                }
                // uid不同 返回本地数据
                if (!TextUtils.isEmpty(datasServer.getUid()) && !datasServer.getUid().equals(User.getInstance().getUid())) {
                    clearData();
                    LogUtils.logDebug("***uid diffrent");
                    getLocalJson(date);
                    return;
                }

                //要是上次上传的运动数据成功，这里删除对应日期的本地数据
                if(isUploadLocalFileSucess){
                    try {
                        Util.deleteLocalFileByDay(this,date,User.getInstance().getUid());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 检查路由数据是否需要合并
                String resultData = Util.mergeLocalData(this, datasServer.getResponseValue(), date, User.getInstance().getUid());
                // 解析合并后的json
                GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
                dailySportData = datas.getDailySportData();
                dailySportData = Util.mergeSportData(dailySportData);
                dailySleepData = datas.getDailySleepData();
                dailyPath      = datas.getPathdata();
            } else {
                // 检查路由数据是否需要合并
                String resultData = Util.mergeLocalData(this, "", date, User.getInstance().getUid());
                // 解析合并后的json
                GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
                dailySportData = datas.getDailySportData();
                dailySportData = Util.mergeSportData(dailySportData);
                dailySleepData = datas.getDailySleepData();
                dailyPath      = datas.getPathdata();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (datasServer != null) {
             // 保存首页数据到local database
            try {
                System.currentTimeMillis();
                // The cache key must be built the same way here, in getLocalJson and in
                // getLocalString, or lookups miss.
                long time = Utils.getDateFromStr3(date);
                Cursor cur = resolver.query(DataStore.HomeDetailTable.CONTENT_URI,
                        null, "date =? AND user_id = ? ",
                        new String[] { String.valueOf(time) ,User.getInstance().getUid()}, null);
                ContentValues cv = new ContentValues();
                if (cur != null && cur.getCount() > 0) {
                    LogUtils.logDebug("****current data ——>database sport&sleep cursor size="+cur.getCount());
                    // More than one row for this date and user is collapsed into a single fresh
                    // row.
                    if (cur.getCount()>1) {
                        resolver.delete(DataStore.HomeDetailTable.CONTENT_URI,
                                "date =? AND user_id = ? ",
                                new String[] { String.valueOf(time) ,User.getInstance().getUid()});
                        // The raw server response is cached, not the merged result. getLocalJson
                        // merges local data again when it reads it back.
                        cv.put("string", datasServer.getResponseValue());
                        cv.put("date", time);
                        cv.put("user_id", User.getInstance().getUid());
                        resolver.insert(DataStore.HomeDetailTable.CONTENT_URI, cv);
                    } else {
                        // The row already carries this date, so an update only needs the payload
                        // and the user.
                        cv.put("string", datasServer.getResponseValue());
                        cv.put("user_id", User.getInstance().getUid());
                        resolver.update(DataStore.HomeDetailTable.CONTENT_URI, cv, "date =?  AND user_id = ? ",
                                new String[] { String.valueOf(time), User.getInstance().getUid()});
                    }
                } else {
                    cv.put("string", datasServer.getResponseValue());
                    cv.put("date", time);
                    cv.put("user_id", User.getInstance().getUid());
                    resolver.insert(DataStore.HomeDetailTable.CONTENT_URI, cv);
                }
                if (cur != null) {
                    cur.close();
                }

                // 只保留最近30条首页数据
                cur = resolver.query(DataStore.HomeDetailTable.CONTENT_URI,
                        null, "user_id = ? ",
                        new String[] { User.getInstance().getUid()}, null);
                if (cur != null && cur.getCount() > 30) {
                    LogUtils.logDebug("***database home data size="+cur.getCount());
                    int count = cur.getCount() - 30;
                    // With 33 rows, count is 3 and position 2 is the third-oldest row. Deleting
                    // every _id up to and including it leaves 30.
                    cur.moveToPosition(count - 1);
                    String row_id = cur.getString(cur.getColumnIndex("_id"));
                    resolver.delete(DataStore.HomeDetailTable.CONTENT_URI,
                            "_id <= ? AND user_id = ? ",
                            new String[] { row_id ,User.getInstance().getUid()});
                }

                if (cur != null) {
                    cur.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * Same read as getLocalBmi but without the server refresh. The list is always reset before the
	 * query.
	 */
	private void getLocalBmi1(long date) throws Exception {
        Date mTempDate = new Date();
        mTempDate.setTime(date);
        mCurrentDateMeasureList = new ArrayList<bs01_MeasureData>();
        LogUtils.logDebug("home getLocalBmi1() before:"+mCurrentDateMeasureList.size());
        new Date(mTempDate.getYear(),mTempDate.getMonth(),mTempDate.getDate(),0,0,0);
        // End of the selected day in local time. The deprecated Date fields are passed back
        // unchanged, so the years-since-1900 offset cancels out.
        final Date mDateFinish = new Date(mTempDate.getYear(),mTempDate.getMonth(),mTempDate.getDate(),23,59,59);
        CurrentDate = new Date(mTempDate.getYear(),mTempDate.getMonth(),mTempDate.getDate());

        // The query has no lower bound, so a day without measurements shows the newest earlier day
        // instead. "limit 6" rides along in the sort order string and caps the rows at 6.
        Cursor mCursor = resolver.query(DataStore.MeasureDataTab.CONTENT_URI, null,
                "time_stamp <=? AND uid = ? ",
                new String[]{mDateFinish.getTime() + "",User.getInstance().getUid()}, "time_stamp desc limit 6");

        if (mCursor != null && mCursor.moveToFirst()) {
            // Set to 1 even when the newest record is from an earlier day.
            mCurrentChengState = 1;
            // time_stamp is stored as text. A value that does not parse throws out of the method.
            long mFirstTime = Long.parseLong(mCursor.getString(mCursor.getColumnIndex("time_stamp")));
            mMeasureDataUpdateTime = mFirstTime;

            // 只取与最新一条同一天的数据
            do {

                long mCursorTime = Long.parseLong(mCursor.getString(mCursor.getColumnIndex("time_stamp")));
                if(Utils.isSameDay(mFirstTime,mCursorTime)){
                    bs01_MeasureData mMeasureData = new bs01_MeasureData();
                    mMeasureData.setWeight(mCursor.getString(mCursor.getColumnIndex("Weight")));
                    mMeasureData.setmIsWeightUserInput(mCursor.getInt(mCursor.getColumnIndex("isWeightUserInput")));
                    mMeasureData.setBoneMass(mCursor.getString(mCursor.getColumnIndex("BoneMass")));
                    mMeasureData.setmIsBoneMassUserInput(mCursor.getInt(mCursor.getColumnIndex("isBoneMassUserInput")));
                    mMeasureData.setBodyAge(mCursor.getString(mCursor.getColumnIndex("BodyAge")));
                    mMeasureData.setmIsBodyAgeUserInput(mCursor.getInt(mCursor.getColumnIndex("isBodyAgeUserInput")));
                    mMeasureData.setBMI(mCursor.getString(mCursor.getColumnIndex("BMI")));
                    mMeasureData.setmIsBMIUserInput(mCursor.getInt(mCursor.getColumnIndex("isBMIUserInput")));
                    mMeasureData.setBasalmetabolism(mCursor.getString(mCursor.getColumnIndex("BasalMetabolism")));
                    mMeasureData.setmIsBasalmetabolismUserInput(mCursor.getInt(mCursor.getColumnIndex("isBasalMetabolismUserInput")));
                    mMeasureData.setFatRate(mCursor.getString(mCursor.getColumnIndex("FatRate")));
                    mMeasureData.setmIsFatRateUserInput(mCursor.getInt(mCursor.getColumnIndex("isFatRateUserInput")));
                    mMeasureData.setBodyWater(mCursor.getString(mCursor.getColumnIndex("BodyWater")));
                    mMeasureData.setmIsBodyWaterUserInput(mCursor.getInt(mCursor.getColumnIndex("isBodyWaterUserInput")));
                    mMeasureData.setMuscleMass(mCursor.getString(mCursor.getColumnIndex("MuscleMass")));
                    mMeasureData.setmIsMuscleMassUserInput(mCursor.getInt(mCursor.getColumnIndex("isMuscleMassUserInput")));
                    mMeasureData.setVisceralFat(mCursor.getString(mCursor.getColumnIndex("VisceralFat")));
                    mMeasureData.setmIsVisceralFatUserInput(mCursor.getInt(mCursor.getColumnIndex("isVisceralFatUserInput")));
                    mMeasureData.setTime(mCursor.getString(mCursor.getColumnIndex("time_stamp")));
                    mMeasureData.setBMI_Lv(mCursor.getString(mCursor.getColumnIndex("BMI_Lv")));
                    mMeasureData.setFatRate_Lv(mCursor.getString(mCursor.getColumnIndex("FatRate_Lv")));
                    mMeasureData.setVisceralFat_Lv(mCursor.getString(mCursor.getColumnIndex("VisceralFat_Lv")));
                    mMeasureData.setBodyWater_Lv(mCursor.getString(mCursor.getColumnIndex("BodyWater_Lv")));
                    mMeasureData.setBasalmetabolism_Lv(mCursor.getString(mCursor.getColumnIndex("BasalMetabolism_Lv")));
                    mMeasureData.setBodyAge_Lv(mCursor.getString(mCursor.getColumnIndex("BodyAge_Lv")));
                    LogUtils.logDebug("home getLocalBmi1() added to list:" + mFormat.format(new Date(mCursorTime)));
                    LogUtils.logDebug("home getLocalBmi1() added to size before:" + mCurrentDateMeasureList.size());
                    mCurrentDateMeasureList.add(mMeasureData);
                    LogUtils.logDebug("home getLocalBmi1() added to size after:" + mCurrentDateMeasureList.size());
                }else{
                    // Rows are in descending time order, so once a different day appears, no later
                    // row can match.
                    break;
                }

            } while (mCursor.moveToNext());
        } else {
            mCurrentChengState = 0;
        }

		if (mCursor != null) {
			mCursor.close();
		}

        //之前load完之后应该获取一下age sex height
        try {
            Cursor cur = resolver.query(DataStore.UserInfoTable.CONTENT_URI, null,
                    "uid = ? ", new String[]{User.getInstance().getUid()}, null);

            if (cur != null && cur.moveToFirst()) {
                mage = Utils.getAge(cur.getString(cur
                        .getColumnIndexOrThrow("birthday")));
                msex = Integer.parseInt(cur.getString(cur
                        .getColumnIndexOrThrow("gender")));
                mHeight = Integer.parseInt(cur.getString(cur
                        .getColumnIndexOrThrow("height")));
            }

            if (null != cur) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCurrentChengState = 0;
        }
	}


	/**
	 * Loads the newest day's body measurements at or before the given date, plus the user's age,
	 * sex and height. It first syncs measurements from the server unless offline mode is on or
	 * there is no network.
	 */
	private void getLocalBmi(long date) throws Exception {
		LogUtils.logDebug("getlocalbmi date:" + mFormat.format(new Date(date)));
        Date mTempDate = new Date();
        mTempDate.setTime(date);
        if (!is_offline_mode && Utils.getNetWorkStatus(this)) {
            Health.UpdateLocalChengDataEx(resolver, date, 1, true, true);
        }
        new Date(mTempDate.getYear(),mTempDate.getMonth(),mTempDate.getDate(),0,0,0);
        final Date mDateFinish = new Date(mTempDate.getYear(),mTempDate.getMonth(),mTempDate.getDate(),23,59,59);
        CurrentDate = new Date(mTempDate.getYear(),mTempDate.getMonth(),mTempDate.getDate());

        Cursor mCursor = resolver.query(DataStore.MeasureDataTab.CONTENT_URI, null,
                "time_stamp <=? AND uid = ? ",
                new String[]{mDateFinish.getTime() + "",User.getInstance().getUid()}, "time_stamp desc limit 6");

        if (mCursor != null && mCursor.moveToFirst()) {
            mCurrentChengState = 1;
            long mFirstTime = Long.parseLong(mCursor.getString(mCursor.getColumnIndex("time_stamp")));
            mMeasureDataUpdateTime = mFirstTime;
            LogUtils.logDebug("home getlocal bmi first data time:" + mFormat.format(new Date(mFirstTime)));
            mCurrentDateMeasureList = new ArrayList<bs01_MeasureData>();
            LogUtils.logDebug("home getLocalBmi() before:" + mCurrentDateMeasureList.size());

            // 只取与最新一条同一天的数据
            do {
                long mCursorTime = Long.parseLong(mCursor.getString(mCursor.getColumnIndex("time_stamp")));
                LogUtils.logDebug("home getlocal bmi data time:" + mFormat.format(new Date(mCursorTime)));
                if (Utils.isSameDay(mFirstTime, mCursorTime)) {

                    bs01_MeasureData mMeasureData = new bs01_MeasureData();
                    mMeasureData.setWeight(mCursor.getString(mCursor.getColumnIndex("Weight")));
                    mMeasureData.setmIsWeightUserInput(mCursor.getInt(mCursor.getColumnIndex("isWeightUserInput")));
                    mMeasureData.setBoneMass(mCursor.getString(mCursor.getColumnIndex("BoneMass")));
                    mMeasureData.setmIsBoneMassUserInput(mCursor.getInt(mCursor.getColumnIndex("isBoneMassUserInput")));
                    mMeasureData.setBodyAge(mCursor.getString(mCursor.getColumnIndex("BodyAge")));
                    mMeasureData.setmIsBodyAgeUserInput(mCursor.getInt(mCursor.getColumnIndex("isBodyAgeUserInput")));
                    mMeasureData.setBMI(mCursor.getString(mCursor.getColumnIndex("BMI")));
                    mMeasureData.setmIsBMIUserInput(mCursor.getInt(mCursor.getColumnIndex("isBMIUserInput")));
                    mMeasureData.setBasalmetabolism(mCursor.getString(mCursor.getColumnIndex("BasalMetabolism")));
                    mMeasureData.setmIsBasalmetabolismUserInput(mCursor.getInt(mCursor.getColumnIndex("isBasalMetabolismUserInput")));
                    mMeasureData.setFatRate(mCursor.getString(mCursor.getColumnIndex("FatRate")));
                    mMeasureData.setmIsFatRateUserInput(mCursor.getInt(mCursor.getColumnIndex("isFatRateUserInput")));
                    mMeasureData.setBodyWater(mCursor.getString(mCursor.getColumnIndex("BodyWater")));
                    mMeasureData.setmIsBodyWaterUserInput(mCursor.getInt(mCursor.getColumnIndex("isBodyWaterUserInput")));
                    mMeasureData.setMuscleMass(mCursor.getString(mCursor.getColumnIndex("MuscleMass")));
                    mMeasureData.setmIsMuscleMassUserInput(mCursor.getInt(mCursor.getColumnIndex("isMuscleMassUserInput")));
                    mMeasureData.setVisceralFat(mCursor.getString(mCursor.getColumnIndex("VisceralFat")));
                    mMeasureData.setmIsVisceralFatUserInput(mCursor.getInt(mCursor.getColumnIndex("isVisceralFatUserInput")));
                    mMeasureData.setTime(mCursor.getString(mCursor.getColumnIndex("time_stamp")));
                    mMeasureData.setBMI_Lv(mCursor.getString(mCursor.getColumnIndex("BMI_Lv")));
                    mMeasureData.setFatRate_Lv(mCursor.getString(mCursor.getColumnIndex("FatRate_Lv")));
                    mMeasureData.setVisceralFat_Lv(mCursor.getString(mCursor.getColumnIndex("VisceralFat_Lv")));
                    mMeasureData.setBodyWater_Lv(mCursor.getString(mCursor.getColumnIndex("BodyWater_Lv")));
                    mMeasureData.setBasalmetabolism_Lv(mCursor.getString(mCursor.getColumnIndex("BasalMetabolism_Lv")));
                    mMeasureData.setBodyAge_Lv(mCursor.getString(mCursor.getColumnIndex("BodyAge_Lv")));
                    LogUtils.logDebug("home getLocalBmi() added to list:" + mFormat.format(new Date(mCursorTime)));
                    LogUtils.logDebug("home getLocalBmi() added to size before:" + mCurrentDateMeasureList.size());
                    mCurrentDateMeasureList.add(mMeasureData);
                    LogUtils.logDebug("home getLocalBmi() added to size after:" + mCurrentDateMeasureList.size());

                } else {
                    break;
                }

            } while (mCursor.moveToNext());
        } else {
            // With no rows, the list is replaced with an empty one, so old measurements are not
            // shown for this date.
            mCurrentChengState = 0;
            mCurrentDateMeasureList = new ArrayList<bs01_MeasureData>();
            LogUtils.logDebug("home getLocalBmi() before else:" + mCurrentDateMeasureList.size());
        }
        if (mCursor != null) {
			mCursor.close();
		}

        //之前load完之后应该获取一下age sex height
        try {
            Cursor cur = resolver.query(DataStore.UserInfoTable.CONTENT_URI, null,
                    "uid = ? ", new String[]{User.getInstance().getUid()}, null);

            if (cur != null && cur.moveToFirst()) {
                mage = Utils.getAge(cur.getString(cur
                        .getColumnIndexOrThrow("birthday")));
                msex = Integer.parseInt(cur.getString(cur
                        .getColumnIndexOrThrow("gender")));
                mHeight = Integer.parseInt(cur.getString(cur
                        .getColumnIndexOrThrow("height")));
            }

            if (null != cur) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCurrentChengState = 0;
        }
	}

	// 获取本地运动数据
	private void getLocalJson(long date) throws Exception {
		try {
			long time = Utils.getDateFromStr3(date);
			Cursor cur = resolver.query(DataStore.HomeDetailTable.CONTENT_URI,
					null,"date =? AND user_id = ? ",
					new String[] { String.valueOf(time) ,User.getInstance().getUid()}, null);
			if (cur != null && cur.moveToFirst()) {
				String buffer = cur.getString(cur.getColumnIndexOrThrow("string"));
				LogUtils.logDebug("***download date="+buffer);
				// A null cached string leaves the current fields unchanged.
				if (buffer != null) {
					// The cache holds the whole response, so it is parsed first to get the
					// response value to merge.
					GetDailySportAndSleepDataReturn datasServer = JSONParserFactory.parserGetDailySportAndSleepDataReturn(buffer);
					String resultData = Util.mergeLocalData(this, datasServer.getResponseValue(), date, User.getInstance().getUid());
	               	// 解析合并后的json
	               	GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
				    dailySportData = datas.getDailySportData();
					dailySportData = Util.mergeSportData(dailySportData);
				    dailySleepData = datas.getDailySleepData();
				    dailyPath = datas.getPathdata();
				}

			} else {
				// Cleared first so nothing from the previous day survives if the merge below
				// throws.
				clearData();
	            // 检查路由数据是否需要合并
	           	String resultData = Util.mergeLocalData(this, "", date, User.getInstance().getUid());
	           	// 解析合并后的json
	           	GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
			    dailySportData = datas.getDailySportData();
				dailySportData = Util.mergeSportData(dailySportData);
			    dailySleepData = datas.getDailySleepData();
			    dailyPath = datas.getPathdata();
			}
			if (cur != null) {
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the cached string for a day, or null when there is no row or the read fails. It
	 * matches on date only, so it returns the first row for that date whatever the user.
	 */
	private String getLocalString(long date) throws Exception {
		String buffer = null;
		try {
			long time = Utils.getDateFromStr3(date);
			Cursor cur = resolver.query(DataStore.HomeDetailTable.CONTENT_URI,
					null,"date =? ",
					new String[] { String.valueOf(time) }, null);
			if (cur != null && cur.moveToFirst()) {
				buffer = cur.getString(cur.getColumnIndexOrThrow("string"));
				LogUtils.logDebug("hx","have buffer"+buffer);

			}
			if (cur != null) {
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

}
