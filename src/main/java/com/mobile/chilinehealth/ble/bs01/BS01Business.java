/*
 * Builds little-endian command packets for a BLE body-composition scale, parses its measurement
 * records into ChengDataItem objects, and stores them through the app's measurement content
 * provider. Each command starts with a two-byte command id, optionally followed by 16-bit
 * arguments, and setUserInfoToBalance adds the user's profile and the phone's current date and
 * time. A received record is decoded by handleReadDataFromBS01. existData can then look up its
 * timestamp, and saveBS01Data recomputes the levels from the stored user profile before inserting
 * a row. The static mContext1 is shared state that must be set before existData, saveBS01Data or
 * getUserLevel runs.
 */
package com.mobile.chilinehealth.ble.bs01;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.mobile.chilinehealth.ble.bs02.ChengDataItem;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.ChengUserInfoItem;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.utils.CheckUtil;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.utils.bs01_LevelCalculator;

import java.util.Calendar;

public class BS01Business {

    public static final String ACTION_DAT_SYNC_FAIL_NO_NET = "bs01" + ".ACTION_DAT_SYNC_FAIL_NO_NET";

    /**
     * Command ids sent as the first two bytes of every request packet, low byte first, so
     * COMMAND_SYNC_START becomes {0x0B, 0x00}.
     */
    public static final int COMMAND_GET_SN = 0x1;
    public static final int COMMAND_SET_USER_INFO = 0x6;
    public static final int COMMAND_DATA_TOTAL = 0x7;
    public static final int COMMAND_DATA_COUNT = 0x8;
    public static final int COMMAND_GET_DATA = 0x9;
    public static final int COMMAND_SYNC_START = 0x0B;
    public static final int COMMAND_SYNC_END = 0x0C;

    public static final int MAX_USER_COUNT = 0x6;

    /**
     * Shared context for the provider and profile lookups. It is static, so every caller sees the
     * last value assigned, and existData and saveBS01Data dereference it directly.
     */
    public static Context mContext1 = null;

    /**
     * Prefixes "HM" and appends each raw byte as one char, with no charset decoding, so bytes
     * {0x31, 0x32} give "HM12". A null array gives an empty string rather than null.
     */
    public static String convertSn(byte[] sn) {
        if (sn != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("HM");
            for (byte tmp : sn) {
                builder.append((char) tmp);
            }
            return builder.toString();
        }


        return "";
    }

    /**
     * Puts p2 in the high byte above p1, the reverse of int2Bytes for a two-byte command id.
     */
    public static int convertCommandID(byte p1, byte p2) {
        return (((p2) << (8 * 1)) | (p1));
    }

    /**
     * A packet passes only if it has at least eight bytes and both of its first two bytes are
     * 0x7E. Later bytes are not inspected.
     */
    public static boolean checkValid(byte[] value) {
        boolean result = false;
        if (value != null && value.length >= 8) {
            if (value[0] == 0x7E && value[1] == 0x7E) {
                result = true;
            }
        }


        return result;
    }

    /**
     * Masks each byte to 0..255 before combining, so negative Java bytes do not spread sign bits.
     * For example, low 0xFF and high 0x01 give 0x01FF = 511.
     */
    public static int byte2Int(byte low, byte high) {
        return (((high & 0xff) << 8) | (low & 0xff));
    }

    /**
     * Only the low 16 bits survive, low byte first: 0x1234 becomes {0x34, 0x12}.
     */
    public static byte[] int2Bytes(int value) {
        return new byte[]{
                (byte) value, (byte) ((value >> 8) & 0xff)
        };
    }

    public static byte[] getSnCommand() {
        byte[] command = int2Bytes(COMMAND_GET_SN);
        return new byte[]{command[0], command[1]};
    }

    public static byte[] getSyncStartCommand() {
        byte[] command = int2Bytes(COMMAND_SYNC_START);
        return new byte[]{command[0], command[1]};
    }

    public static byte[] getSyncTotalCount() {
        byte[] command = int2Bytes(COMMAND_DATA_TOTAL);
        return new byte[]{command[0], command[1]};
    }

    public static byte[] getSyncEndCommand() {
        byte[] command = int2Bytes(COMMAND_SYNC_END);
        return new byte[]{command[0], command[1]};
    }

    /**
     * The packet is four bytes: the command id, then the user index as a 16-bit little-endian
     * value.
     */
    public static byte[] getUserDataCountCommand(int index_of_user) {
        byte[] command = int2Bytes(COMMAND_DATA_COUNT);
        return new byte[]{command[0], command[1], (byte) index_of_user,
                (byte) (index_of_user >> 8)};
    }

    /**
     * The packet is six bytes: the command id, the user index, then the record count, each 16-bit
     * little-endian.
     */
    public static byte[] getUserDataCommand(int index_of_user, int total_of_data) {
        byte[] command = int2Bytes(COMMAND_GET_DATA);
        return new byte[]{command[0], command[1], (byte) index_of_user,
                (byte) (index_of_user >> 8), (byte) (total_of_data),
                (byte) (total_of_data >> 8)};
    }

    /**
     * Builds a fixed 28-byte profile packet. Bytes 0-1 hold the command id, byte 2 the low byte of
     * the user index and byte 3 zero. Then come 16-bit little-endian year, month, day, sex and
     * height, and bytes 16-27 carry the phone's clock.
     */
    public static byte[] setUserInfoToBalance(ChengUserInfoItem mUserInfo) {

        String mBirthday = mUserInfo.mBirthday;
        // An empty birthday falls back to 1983-01-01 so the packet always has a date.
        if (CheckUtil.isEmpty(mBirthday)) {
            mBirthday = "1983-01-01";
        }
        int mYear;
        int mMonth;
        int mDay;

        // A birthday that does not split into exactly three parts also falls back to 1983/1/1. A
        // part that is not numeric throws NumberFormatException out of this method.
        String[] temp = mBirthday.split("-");
        if (temp != null && temp.length == 3) {
            mYear = Integer.valueOf(temp[0]);
            mMonth = Integer.valueOf(temp[1]);
            mDay = Integer.valueOf(temp[2]);
        } else {
            mYear = 1983;
            mMonth = 1;
            mDay = 1;
        }

        byte[] commands = new byte[]{
                (byte) COMMAND_SET_USER_INFO,//commandId
                (byte) 0x0,
                (byte) (mUserInfo.index & 0xff),//IndexofUserLow
                (byte) 0x0,
                (byte) (mYear & 0xff),
                (byte) (mYear >> 8 & 0xff),
                (byte) (mMonth & 0xff),
                (byte) (mMonth >> 8 & 0xff),
                (byte) (mDay & 0xff),
                (byte) (mDay >> 8 & 0xff),
                (byte) (mUserInfo.mSex & 0xff),
                (byte) (mUserInfo.mSex >> 8 & 0xff),
                (byte) (mUserInfo.mHeight & 0xff),
                (byte) (mUserInfo.mHeight >> 8 & 0xff),
                (byte) 0x0,
                (byte) 0x0,
                (byte) 0x1,
                (byte) 0x0,
                (byte) 0x0,
                (byte) 0x0,
                (byte) 0x1,
                (byte) 0x0,
                (byte) 0x0,
                (byte) 0x0,
                (byte) 0x0,
                (byte) 0x0,
                (byte) 0x0,
                (byte) 0x0
        };
        // These writes replace the placeholder values in bytes 16-27. The order is day at byte 16,
        // three zeros, then day, month, 16-bit year, second, minute and hour, with byte 27 zero.
        Calendar mCalendar = Calendar.getInstance();
        commands[16] = (byte) ((mCalendar.get(Calendar.DAY_OF_MONTH) >> 0) & 0xff);
        commands[17] = 0;
        commands[18] = 0;
        commands[19] = 0;
        commands[20] = (byte) ((mCalendar.get(Calendar.DAY_OF_MONTH) >> 0) & 0xff);
        // Calendar.MONTH counts from 0, so one is added to send months 1-12.
        commands[21] = (byte) (((mCalendar.get(Calendar.MONTH) + 1) >> 0) & 0xff);
        commands[22] = (byte) ((mCalendar.get(Calendar.YEAR) >> 0) & 0xff);
        commands[23] = (byte) ((mCalendar.get(Calendar.YEAR) >> 8) & 0xff);
        commands[24] = (byte) ((mCalendar.get(Calendar.SECOND) >> 0) & 0xff);
        commands[25] = (byte) ((mCalendar.get(Calendar.MINUTE) >> 0) & 0xff);
        commands[26] = (byte) ((mCalendar.get(Calendar.HOUR_OF_DAY) >> 0) & 0xff);
        commands[27] = (byte) 0;
        return commands;
    }

    /**
     * Decodes one measurement record, which must hold at least 46 bytes or an
     * ArrayIndexOutOfBoundsException is thrown. A null array gives null.
     */
    public static ChengDataItem handleReadDataFromBS01(byte[] value, int curUserIndex) {
        ChengDataItem keConvertCengDataItem = null;
        if (value != null) {
            // All four date bytes equal to 0xF0 mark an empty record, and null is returned without
            // building an item.
            if (value[2] == (byte) 0xF0 && value[3] == (byte) 0xF0 && value[4] == (byte) 0xF0 && value[5] == (byte) 0xF0) {
                return keConvertCengDataItem;
            }

            keConvertCengDataItem = new ChengDataItem();
            // date: day, month, then 16-bit year; time: second, minute, then 16-bit hour
            int timepart1 = byte2Int(value[2], value[3]) | (byte2Int(value[4], value[5]) << 16);
            int timepart2 = byte2Int(value[6], value[7]) | (byte2Int(value[8], value[9]) << 16);


            // With bytes 2-5 = {0x0F, 0x03, lo, hi}, day is 15, month is 3 and year is hi<<8 | lo.
            int year = timepart1 >> 16;
            int month = (byte) (timepart1 >> 8);
            int day = (byte) timepart1;
            int hour = timepart2 >> 16;
            int minute = (byte) (timepart2 >> 8);
            int second = (byte) timepart2;
            // Weight is the only 32-bit field, taken from bytes 10-13. Every later value is a
            // 16-bit little-endian pair.
            int weight = byte2Int(value[10], value[11]) | (byte2Int(value[12],
                    value[13]) << 16);
            Log.d("LWS", "get data from BS01:" + "year/" + year + "month/"
                    + month + "day/" + day + "hour/" + hour + "minute/" + minute + "second/" + second);


            int bmi = byte2Int(value[14], value[15]);
            int fatRate = byte2Int(value[16], value[17]);
            int muscleMass = byte2Int(value[18], value[19]);
            int boneMass = byte2Int(value[20], value[21]);
            int visceralFat = byte2Int(value[22], value[23]);
            int bodyWater = byte2Int(value[24], value[25]);
            int bodyAge = byte2Int(value[26], value[27]);
            int baseMetMetTabolism = byte2Int(value[28], value[29]);
            Log.d("LWS", "get data from BS01:" + "bmi/" + bmi + "fatRate/"
                    + fatRate + "muscleMass/" + muscleMass + "boneMass/" + boneMass
                    + "visceralFat/" + visceralFat + "bodyWater/" + bodyWater + "bodyAge/" + bodyAge + "baseMetMetTabolism/" + baseMetMetTabolism);


            // The scale's own level values from bytes 30-45 are stored on the item, but
            // saveBS01Data overwrites them through getUserLevel before inserting.
            int bmiLv = byte2Int(value[30], value[31]);
            int fatRateLv = byte2Int(value[32], value[33]);
            int muscleMassLv = byte2Int(value[34], value[35]);
            int boneMassLv = byte2Int(value[36], value[37]);
            int viscearlFatLv = byte2Int(value[38], value[39]);
            int bodyWaterLv = byte2Int(value[40], value[41]);
            int bodyAgeLv = byte2Int(value[42], value[43]);
            int basalMetabolismLv = byte2Int(value[44], value[45]);


            Log.d("LWS", "get data from BS01:" + "bmiLv/" + bmiLv + "fatRateLv/"
                    + fatRateLv + "muscleMassLv/" + muscleMassLv + "boneMassLv/"
                    + boneMassLv + "viscearlFatLv/" + viscearlFatLv + "bodyWaterLv/" + bodyWaterLv + "bodyAgeLv/" + bodyAgeLv + "basalMetabolismLv/" + basalMetabolismLv);

            // The timestamp comes from the scale's clock, not the phone's. existData matches on
            // this value.
            keConvertCengDataItem.mTimestamp = DateUtil
                    .getTime(year, month, day, hour, minute, second, 0);
            keConvertCengDataItem.mWeight = weight;
            keConvertCengDataItem.mBasalMetabolism = baseMetMetTabolism;
            keConvertCengDataItem.mBasalMetabolism_Lv = basalMetabolismLv;
            keConvertCengDataItem.mBMI = bmi;
            keConvertCengDataItem.mBMI_Lv = bmiLv;
            keConvertCengDataItem.mBodyAge = bodyAge;
            keConvertCengDataItem.mBodyAge_Lv = bodyAgeLv;
            keConvertCengDataItem.mBodyWater = bodyWater;
            keConvertCengDataItem.mBodyWater_Lv = bodyWaterLv;
            keConvertCengDataItem.mBoneMass = boneMass;
            keConvertCengDataItem.mBoneMass_Lv = boneMassLv;
            keConvertCengDataItem.mFatRate = fatRate;
            keConvertCengDataItem.mFatRate_Lv = fatRateLv;
            keConvertCengDataItem.mMuscleMass = muscleMass;
            keConvertCengDataItem.mMuscleMass_Lv = muscleMassLv;
            keConvertCengDataItem.mVisceralFat = visceralFat;
            keConvertCengDataItem.mVisceralFat_Lv = viscearlFatLv;
            // The record carries no user index of its own, so the caller supplies the one it
            // requested.
            keConvertCengDataItem.user_index = curUserIndex;
        }


        return keConvertCengDataItem;
    }

    /**
     * Recomputes the item's levels from the profile that UserInformation loads through mContext1,
     * using the profile's sex and an age derived from its birthday. It replaces whatever the scale
     * sent.
     */
    private static void getUserLevel(ChengDataItem item) {
        try {
            UserInformation mUserInformation = new UserInformation(mContext1);

            mUserInformation.getInfo();
            String mBirthday = mUserInformation.item.mBirthday;
            Log.e("LWS", "birthday = " + mBirthday);
            // A missing birthday falls back to 1983-6-15 so an age can still be computed.
            if (mBirthday == null || mBirthday.isEmpty()) {
                mBirthday = "1983-6-15";
            }

            // A birthday without three dash-separated parts, or with non-numeric parts, throws
            // here. The catch blocks below then swallow it and leave every level as the scale sent
            // it.
            String[] birthdayItems = mBirthday.split("-");
            int mBirthdayYearValue = Integer.valueOf(birthdayItems[0]);
            int mBirthdayMonthValue = Integer.valueOf(birthdayItems[1]);
            int mBirthdayDayValue = Integer.valueOf(birthdayItems[2]);
            int age = Utils.getAge(mBirthdayYearValue, mBirthdayMonthValue, mBirthdayDayValue);
            Log.e("LWS", "age = " + age);

            item.mBMI_Lv = bs01_LevelCalculator.bs01_GetBMILevel(item.mBMI);
            item.mFatRate_Lv = bs01_LevelCalculator.bs01_GetFatRateLevel(mUserInformation.item.mSex, item.mFatRate);
            item.mBodyWater_Lv = bs01_LevelCalculator.bs01_GetBodyWaterLevel(mUserInformation.item.mSex, item.mBodyWater);
            item.mVisceralFat_Lv = bs01_LevelCalculator.bs01_GetVcFatLevel(item.mVisceralFat);
            item.mBasalMetabolism_Lv = bs01_LevelCalculator.bs01_GetMetabolismLevel(mUserInformation.item.mSex, age, item.mBasalMetabolism);
            // Muscle mass, bone mass and body age get no computed level and are forced to 0.
            item.mMuscleMass_Lv = 0;
            item.mBoneMass_Lv = 0;
            item.mBodyAge_Lv = 0;
            Log.d("LWS", "convert data:" + "mBMI_Lv/" + item.mBMI_Lv + "mFatRate_Lv/"
                    + item.mFatRate_Lv + "mBodyWater_Lv/"
                    + item.mBodyWater_Lv + "item.mVisceralFat_Lv/" + item.mVisceralFat_Lv + "item.mBasalMetabolism_Lv/" + item.mBasalMetabolism_Lv);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true if any stored measurement has exactly this timestamp. The query does not filter
     * on uid or user index, so a record from another user at the same instant also counts.
     */
    public static boolean existData(ChengDataItem mConvertedCengDatas) {
        String[] projection = {"_id"};
        String selection = "time_stamp" + "=" + "?";
        String[] selectionArgs = {String.valueOf(mConvertedCengDatas.mTimestamp)};
        ContentResolver mContentResolver = mContext1.getContentResolver();

        Cursor c = mContentResolver.query(DataStore.MeasureDataTab.CONTENT_URI, projection,
                selection, selectionArgs, null);

        // The count is read before the cursor is closed, and a null cursor is treated as no match.
        boolean exists = c != null && c.getCount() > 0;
        if (c != null) {
            c.close();
        }
        return exists;

    }

    /**
     * Inserts one measurement row for uid. It does not check for duplicates itself, so a caller
     * that wants to skip known records must call existData first.
     */
    public static void saveBS01Data(ChengDataItem item, String uid) {
        // This must run before the values are copied, because it replaces the level fields that
        // are written below.
        getUserLevel(item);
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("usr_idx", item.user_index);
        values.put("Weight", item.mWeight);
        values.put("BMI", item.mBMI);
        // Every isXUserInput flag is stored as 1 for scale data.
        values.put("isWeightUserInput", 1);
        values.put("isBMIUserInput", 1);
        values.put("isBasalMetabolismUserInput", 1);
        values.put("isBodyAgeUserInput", 1);
        values.put("isBodyWaterUserInput", 1);
        values.put("isBoneMassUserInput", 1);
        values.put("isFatRateUserInput", 1);
        values.put("isMuscleMassUserInput", 1);
        values.put("isVisceralFatUserInput", 1);


        values.put("FatRate", item.mFatRate);
        values.put("MuscleMass", item.mMuscleMass);
        values.put("BoneMass", item.mBoneMass);
        values.put("VisceralFat", item.mVisceralFat);
        values.put("BodyWater", item.mBodyWater);
        values.put("BodyAge", item.mBodyAge);
        values.put("BasalMetabolism", item.mBasalMetabolism);


        values.put("BMI_Lv", item.mBMI_Lv);
        values.put("FatRate_Lv", item.mFatRate_Lv);
        values.put("MuscleMass_Lv", item.mMuscleMass_Lv);
        values.put("BoneMass_Lv", item.mBoneMass_Lv);
        values.put("VisceralFat_Lv", item.mVisceralFat_Lv);
        values.put("BodyWater_Lv", item.mBodyWater_Lv);
        values.put("BodyAge_Lv", item.mBodyAge_Lv);
        values.put("BasalMetabolism_Lv", item.mBasalMetabolism_Lv);

        // No device serial or id is stored. upload is 0 and the timestamp is stored as a long.
        values.put("dev_sn", "");
        values.put("dev_id", "");
        values.put("upload", 0);
        values.put("time_stamp", Long.valueOf(item.mTimestamp));
        values.put("collect", 0);
        values.put("test_mode", 0);
        Uri uir = mContext1.getContentResolver().insert(DataStore.MeasureDataTab.CONTENT_URI, values);
        Log.e("LWS", "uri: " + uir + item.mTimestamp);
    }


    /**
     * Unlike the static convertSn, this is an instance method that adds no "HM" prefix and returns
     * null, not an empty string, for a null array. Each byte becomes one char.
     */
    public String getDeviceSNFromDeviceInfo(byte[] value) {
        if (value != null) {
            StringBuilder sn = new StringBuilder();
            int i = 0;
            while (i < value.length) {
                sn.append((char) value[i]);
                i++;
            }
            Log.e("LWS", "BS01的SN:" + sn.toString());
            return sn.toString();
        }
        return null;
    }
}
