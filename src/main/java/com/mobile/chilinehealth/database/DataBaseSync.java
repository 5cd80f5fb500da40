/*
 * Copies user profile and body-measurement records, received as raw byte buffers, into
 * content-provider tables. The constructor caches several values once: the bonded time, the MAC
 * address, serial and user slot of the first device row whose type is 100, and the uid of the
 * first user row. Both update methods stamp these cached values onto every row they write.
 * userinfo_update parses a profile buffer through UsrInfo and inserts or refreshes the lite
 * account row for that slot. userdata_update parses a measurement buffer through UsrData and
 * inserts it once per timestamp, and all multi-byte fields in both buffers are read little-endian.
 */
package com.mobile.chilinehealth.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataBaseSync {

	private ContentResolver resolver;
	/**
	 * Bonded time read at construction; userdata_update drops any measurement whose millisecond
	 * timestamp is not greater than this.
	 */
	private long mBondeTime = 0;
	private String mUid = "";
	private String s_dev_id;
	String sn;
	/**
	 * User slot of the device row; userdata_update stores data only when this equals the
	 * zero-based user_id plus one.
	 */
	int index;
	/**
	 * Used only to render timestamps in debug log lines.
	 */
	SimpleDateFormat mFormat =new SimpleDateFormat("MM-dd:HH:mm:ss");

	public DataBaseSync(Context context) {
		super();
		// Cached once and never reloaded by this class, so a later bond time needs a new instance.
		mBondeTime = User.getInstance().getBalanceDevice().getBondedTime();

		this.resolver = context.getContentResolver();
		try {
			// Only the first matching device row is used; if the query or a column lookup fails,
			// the exception is printed and the device fields keep their defaults (null, null, 0).
			Cursor mCursor = resolver.query(DataStore.DeviceTable.CONTENT_URI, null,
					"dev_type = ?",
					new String[] { "100" }, null);
			if(mCursor.moveToFirst()){
				s_dev_id = mCursor
						.getString(mCursor
								.getColumnIndex("bt_mac_address"));
				sn = mCursor.getString(mCursor.getColumnIndex("did"));
				index = mCursor.getInt(mCursor.getColumnIndex("user_index"));

			}
			if (mCursor != null)
				mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// get uid from user table
		try {
			// Takes uid from the first row of the unfiltered user table; on failure mUid stays
			// empty.
			Cursor mCursor = resolver.query(
					DataStore.UserTable.CONTENT_URI,
					null, null, null, null);
			if(mCursor.moveToFirst()){
				mUid = mCursor.getString(mCursor.getColumnIndex("uid"));
			}
			if (mCursor != null)
				mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void sync() {
	}

	/**
	 * user_id is zero-based and rows are keyed by usr_idx = user_id + 1. A zero height means there
	 * is no profile and nothing is written; a null buffer or one starting with a zero byte also
	 * yields a zero height.
	 */
	public void userinfo_update(int user_id, byte[] logic_buf) {
		try {
			UsrInfo userinfo = new UsrInfo(logic_buf);

			if (0 == userinfo.height)
				return;

			ContentValues values = new ContentValues();
			values.put("usr_idx", user_id + 1);

			// Unpacks the packed birthday (year in bits 16-31, month in 8-15, day in 0-7) into a
			// zero-padded string, e.g. year 1990, month 5, day 7 gives 1990-05-07.
			String birthday = String.format("%1$04d", userinfo.birthday >> 16
					& 0xFFFF)
					+ "-";
			birthday += String.format("%1$02d", userinfo.birthday >> 8 & 0xFF)
					+ "-";
			birthday += String.format("%1$02d", userinfo.birthday & 0xFF);
			values.put("birthday", birthday);

			values.put("sex", userinfo.sex);
			values.put("height", userinfo.height);
			values.put("date_time", userinfo.data_time);
			values.put("dev_sn", sn);
			values.put("dev_id", s_dev_id);

			String whereClause_usr = "usr_idx = ?";
			String[] args_usr = { String.valueOf(user_id + 1) };

			Cursor mCursor = resolver.query(
					DataStore.UserLiteAccountTab.CONTENT_URI, null, whereClause_usr,
					args_usr, null);
			// Insert when the slot has no row yet; otherwise update only if the stored date_time
			// differs, so an unchanged profile does not rewrite the row.
			if (mCursor == null || mCursor.getCount() == 0) {
				resolver.insert(
						DataStore.UserLiteAccountTab.CONTENT_URI,
						values);
			} else {
				mCursor.moveToFirst();
				long date_time = mCursor.getLong(mCursor
						.getColumnIndexOrThrow("date_time"));
				if (date_time != userinfo.data_time) {
					resolver.update(
							DataStore.UserLiteAccountTab.CONTENT_URI,
							values, whereClause_usr, args_usr);
				}
			}
			if (null != mCursor) {
				mCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores one measurement for slot user_id + 1, but only when that slot matches the device's
	 * user_index; other slots are ignored.
	 */
	public void userdata_update(int user_id, byte[] logic_buf) {
		try {
			if(index==user_id + 1) {
				UsrData userdata = new UsrData(logic_buf);

				ContentValues values = new ContentValues();

				values.put("uid", mUid);
				values.put("usr_idx", user_id + 1);
				values.put("date_time", userdata.mDateTime);
				values.put("ymd", userdata.mYmd);
				values.put("hms", userdata.mHms);

				values.put("Weight", userdata.mWeight);
				// Every per-metric user-input flag is set to 1, and upload and collect to 0, for
				// each record written here.
				values.put("isWeightUserInput", 1);
				values.put("isBasalMetabolismUserInput", 1);
				values.put("isBMIUserInput", 1);
				values.put("isBodyAgeUserInput", 1);
				values.put("isBodyWaterUserInput", 1);
				values.put("isBoneMassUserInput", 1);
				values.put("isFatRateUserInput", 1);
				values.put("isMuscleMassUserInput", 1);
				values.put("isVisceralFatUserInput", 1);
				values.put("BMI", userdata.mBMI);
				values.put("FatRate", userdata.mFatRate);
				values.put("MuscleMass", userdata.mMuscleMass);
				values.put("BoneMass", userdata.mBoneMass);
				values.put("VisceralFat", userdata.mVisceralFat);
				values.put("BodyWater", userdata.mBodyWater);
				values.put("BodyAge", userdata.mBodyAge);
				values.put("BasalMetabolism",
						userdata.mBasalMetabolism);

				values.put("BMI_Lv", userdata.mBMI_Lv);
				values.put("FatRate_Lv", userdata.mFatRate_Lv);
				values.put("MuscleMass_Lv", userdata.mMuscleMass_Lv);
				values.put("BoneMass_Lv", userdata.mBoneMass_Lv);
				values.put("VisceralFat_Lv", userdata.mVisceralFat_Lv);
				values.put("BodyWater_Lv", userdata.mBodyWater_Lv);
				values.put("BodyAge_Lv", userdata.mBodyAge_Lv);
				values.put("BasalMetabolism_Lv",
						userdata.mBasalMetabolism_Lv);

				values.put("dev_sn", sn);
				values.put("dev_id", s_dev_id);

				values.put("upload", 0);
				values.put("time_stamp", userdata.mTimestamp);
				values.put("collect", 0);

				int ymd = userdata.mYmd;
				// only keep measurements taken after the device was bonded
				if (userdata.mTimestamp > mBondeTime) {

					// time_stamp is the dedup key: a second buffer with the same measurement time
					// is logged and skipped.
					String whereClause = "time_stamp = ?";
					String[] args = { String.valueOf(userdata.mTimestamp) };
					Cursor mCursor = resolver.query(DataStore.MeasureDataTab.CONTENT_URI, null,
							whereClause, args, null);
					if (mCursor != null && mCursor.getCount() > 0) {
						LogUtils.logDebug("database sync has data will no insert " + mFormat.format(new Date(userdata.mTimestamp)));
					} else {
						LogUtils.logDebug("database sync no data will insert" + mFormat.format(new Date(userdata.mTimestamp)));
						resolver.insert(DataStore.MeasureDataTab.CONTENT_URI, values);
					}
					if (null != mCursor) {
						mCursor.close();
					}

				} else {
				    LogUtils.logDebug("measure data generated before bonded abandon:"+ mFormat.format(new Date(userdata.mTimestamp)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes a profile buffer with these fields: 16-bit year (0-1), month (2-3), day (4-5), sex
	 * (6-7), height (8-9) and psw (10-11), then 32-bit ymd (12-15) and hms (16-19). The buffer
	 * must hold at least 20 bytes.
	 */
	private class UsrInfo {
		int birthday;
		int sex;
		int height;
		int psw;
		int ymd;
		int hms;
		long data_time;

		public UsrInfo(byte[] value) {
			// A null buffer or a zero first byte leaves every field 0, which userinfo_update
			// treats as no profile.
			if (null == value) {
				return;
			}

			if (0 == value[0]) {
				return;
			}

			birthday = (short) (value[0] & 0xFF | value[1] << 8 & 0xFF00);
			short month = (short) (value[2] & 0xFF | value[3] << 8 & 0xFF00);
			short day = (short) (value[4] & 0xFF | value[5] << 8 & 0xFF00);

			// Repacks year, month and day into one int, keeping only the low byte of month and
			// day.
			birthday = birthday << 16 & 0xFFFF0000 | month << 8 & 0xFF00
					| day & 0xFF;

			sex = (short) (value[6] & 0xFF | value[7] << 8 & 0xFF00);
			height = (short) (value[8] & 0xFF | value[9] << 8 & 0xFF00);
			psw = (short) (value[10] & 0xFF | value[11] << 8 & 0xFF00);

			int index = 12;
			ymd = value[index] & 0xFF | value[index + 1] << 8 & 0xFF00
					| value[index + 2] << 16 & 0xFF0000 | value[index + 3]
						<< 24
					& 0xFF000000;
			index += 4;
			hms = value[index] & 0xFF | value[index + 1] << 8 & 0xFF00
					| value[index + 2] << 16 & 0xFF0000 | value[index + 3]
						<< 24
					& 0xFF000000;

			// data_time places ymd in the upper 32 bits and hms in the lower 32.
			data_time = ymd;
			data_time = data_time << 32;
			data_time = data_time | hms;

		}

	}

	/**
	 * Decodes a 44-byte measurement buffer: ymd (0-3), hms (4-7), weight (8-11), then eight 16-bit
	 * values (12-27) followed by their eight 16-bit levels (28-43).
	 */
	private class UsrData {
		int mYmd;
		int mHms;
		long mDateTime;
		long mTimestamp;
		int mWeight;
		int mBMI;
		int mFatRate;
		int mMuscleMass;
		int mBoneMass;
		int mVisceralFat;
		int mBodyWater;
		int mBodyAge;
		int mBasalMetabolism;
		int mBMI_Lv;
		int mFatRate_Lv;
		int mMuscleMass_Lv;
		int mBoneMass_Lv;
		int mVisceralFat_Lv;
		int mBodyWater_Lv;
		int mBodyAge_Lv;
		int mBasalMetabolism_Lv;

		public UsrData(byte[] value) {
			if (null == value) {
				return;
			}

			// A null buffer or a zero first byte leaves every field, including mTimestamp, at 0.
			if (0 == value[0]) {
				return;
			}

			int index = 0;
			mYmd = value[index] & 0xFF | value[index + 1] << 8 & 0xFF00
					| value[index + 2] << 16 & 0xFF0000 | value[index + 3] << 24
					& 0xFF000000;
			index += 4;
			mHms = value[index] & 0xFF | value[index + 1] << 8 & 0xFF00
					| value[index + 2] << 16 & 0xFF0000 | value[index + 3] << 24
					& 0xFF000000;
			index += 4;

			mDateTime = mYmd;
			mDateTime = mDateTime << 32;
			mDateTime = mDateTime | mHms;

			// ymd packs year/month/day and hms packs hour/minute/second in the same 16/8/8 bit
			// layout. java.util.Date takes the year minus 1900 and a zero-based month in the
			// default time zone, so year 2000 becomes 100 and month 3 becomes 2.
			int year = (mYmd >> 16 & 0xFFFF) - 1900;
			int month = (mYmd >> 8 & 0xFF) - 1;
			int day = mYmd & 0xFF;
			int hour = mHms >> 16 & 0xFFFF;
			int minute = mHms >> 8 & 0xFF;
			int second = mHms & 0xFF;
			Date date = new Date(year, month, day, hour, minute, second);
			mTimestamp = date.getTime();

			// The top bit of the weight is masked off, so the value is never negative.
			mWeight = value[index] & 0xFF | value[index + 1] << 8 & 0xFF00
					| value[index + 2] << 16 & 0xFF0000 | value[index + 3] << 24
					& 0x7F000000;
			index += 4;
			// Each 16-bit field is read unsigned, giving 0 to 65535.
			mBMI = value[index] & 0xFF | value[index + 1] << 8 & 0xFF00;
			index += 2;
			mFatRate = value[index] & 0xFF | value[index + 1] << 8 & 0xFF00;
			index += 2;
			mMuscleMass = value[index] & 0xFF | value[index + 1] << 8 & 0xFF00;
			index += 2;
			mBoneMass = value[index] & 0xFF | value[index + 1] << 8 & 0xFF00;
			index += 2;
			mVisceralFat = value[index] & 0xFF | value[index + 1] << 8 & 0xFF00;
			index += 2;
			mBodyWater = value[index] & 0xFF | value[index + 1] << 8 & 0xFF00;
			index += 2;
			mBodyAge = value[index] & 0xFF | value[index + 1] << 8 & 0xFF00;
			index += 2;
			mBasalMetabolism = value[index] & 0xFF | value[index + 1] << 8
					& 0xFF00;

			index += 2;
			mBMI_Lv = value[index] & 0xFF | value[index + 1] << 8 & 0xFF00;
			index += 2;
			mFatRate_Lv = value[index] & 0xFF | value[index + 1] << 8 & 0xFF00;
			index += 2;
			mMuscleMass_Lv = value[index] & 0xFF | value[index + 1] << 8
					& 0xFF00;
			index += 2;
			mBoneMass_Lv = value[index] & 0xFF | value[index + 1] << 8 & 0xFF00;
			index += 2;
			mVisceralFat_Lv = value[index] & 0xFF | value[index + 1] << 8
					& 0xFF00;
			index += 2;
			mBodyWater_Lv = value[index] & 0xFF | value[index + 1] << 8
					& 0xFF00;
			index += 2;
			mBodyAge_Lv = value[index] & 0xFF | value[index + 1] << 8 & 0xFF00;
			index += 2;
			mBasalMetabolism_Lv = value[index] & 0xFF | value[index + 1] << 8
					& 0xFF00;
		}
	}
}
