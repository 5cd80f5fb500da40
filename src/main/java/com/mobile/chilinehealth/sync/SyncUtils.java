/*
 * Static helpers for the sync path, with only constants and no mutable fields. The time helpers
 * turn device calendar fields and epoch milliseconds into second-aligned instants in a named time
 * zone, and the hex and bit helpers format values for logs. The JSON helpers work as a chain over
 * the upload payload: getTimesFromJsonToServer lists the day keys in its sportData and sleepData
 * arrays, and parserToDaily turns the same payload into one serialized result object per day.
 * mergeData folds two such per-day objects into one, taking earliest starts, latest ends, summed
 * counts and joined segment lists, and getTotalSteps reads the step count back out. getTargetSteps
 * reads the step goal from the content provider, and judgeWhetherCanSync maps the chosen transport
 * and the phone's features to one of the SYNC_ status codes.
 */
package com.mobile.chilinehealth.sync;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.more.GoalSettingsActivity;
import com.mobile.chilinehealth.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Util class,
 * contain those convert methods for sync task.
 */
@SuppressLint("SimpleDateFormat")
public class SyncUtils {
    /**
     * Device name prefixes; DEVICE_NAME_PREFIX_2 is itself a prefix of DEVICE_NAME_PREFIX_1, so
     * any name that starts with the first also starts with the second.
     */
    public static final String DEVICE_NAME_PREFIX_1 = "Chiline";
    public static final String DEVICE_NAME_PREFIX_2 = "Chili";
    /**
     * Serial-number prefixes; all three share their first five characters and differ only in the
     * last two, so a check against the shared part alone cannot tell them apart.
     */
    public static final String DEVICE_SN_PREFIX_1 = "ChiliXE";
    public static final String DEVICE_SN_PREFIX_2 = "ChiliQ2";
    public static final String DEVICE_SN_PREFIX_bs02 = "ChiliXQ";

    /**
     * Base names for payload files; the lite and temp names contain
     * SPORT_SLEEP_DATA_FILE_NAME_PREFIX but do not start with it, so a contains test matches all
     * three names while a startsWith test matches only the first.
     */
    public static final String SPORT_SLEEP_DATA_FILE_NAME_PREFIX = "sport_sleep_data";
    public static final String LITE_SPORT_SLEEP_DATA_FILE_NAME_PREFIX = "lite_sport_sleep_data";
    public static final String TEMP_SPORT_SLEEP_DATA_FILE_NAME_PREFIX = "temp_sport_sleep_data";
    /**
     * Relative directory name that already ends in a slash, so a file name can be appended to it
     * directly.
     */
    public static final String TEMP_FILE_DIRCTORY = "temp_data/";
    /**
     * Base names for two firmware images; BLE_FIRMWARE_IMAGE_FILE_NAME ends with
     * FIRMWARE_IMAGE_FILE_NAME, so an endsWith test on the shorter name matches both.
     */
    public static final String FIRMWARE_IMAGE_FILE_NAME = "firmware";
    public static final String BLE_FIRMWARE_IMAGE_FILE_NAME = "ble_firmware";

    /**
     * Result codes of judgeWhetherCanSync: 0 means sync may go ahead, and each other value names
     * the one check that failed.
     */
    public static final int SYNC_ENABLE = 0;
    public static final int SYNC_WITHOUT_BLE_FUNCTION = 1;
    public static final int SYNC_WITHOUT_OTG_FUNTION = 2;
    public static final int SYNC_WITHOU_OPEN_BT = 3;

    /**
     * Returns local midnight, in timeZoneId, of the day that contains one minute before time. The
     * millis are dropped first and one minute is taken off, so an instant in the first minute
     * after midnight counts toward the previous day: 00:00:30 becomes 23:59:30 and then midnight
     * of the day before, while 00:01:30 stays on its own day. MILLISECOND needs no reset because
     * the truncation already left it at zero. An unknown zone ID makes TimeZone.getTimeZone fall
     * back to GMT.
     */
    public static long changeToDayTime(long time, String timeZoneId) {
        Calendar mCalendar = Calendar.getInstance();
        TimeZone mDeviceZone = TimeZone.getTimeZone(timeZoneId);
        mCalendar.setTimeZone(mDeviceZone);
        // Example in the zone's local time: 10:30:15.250 becomes 10:30:15.000, then 10:29:15, and
        // the three sets below give midnight of that same day.
        mCalendar.setTimeInMillis(time / 1000 * 1000 - (long) 60 * 1000);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        return mCalendar.getTimeInMillis();
    }

    /**
     * Builds an instant from device calendar fields: the year is an offset from 2000 and the month
     * is one-based, so year y becomes 2000 + y and month 1 becomes Calendar index 0.
     */
    public static long changeTimeToLong(int year, int month, int day, int hourOfDay, int minute, int second, String timeZoneId) {
        Calendar mCalendar = Calendar.getInstance();
        TimeZone mDeviceZone = TimeZone.getTimeZone(timeZoneId);
        mCalendar.setTimeZone(mDeviceZone);
        // The calendar is lenient by default, so out-of-range fields roll over instead of failing:
        // day 32 of month 1 lands on the first day of month 2.
        mCalendar.set(year + 2000, month - 1, day, hourOfDay, minute, second);
        long currentTime = mCalendar.getTimeInMillis();
        // Calendar.set leaves MILLISECOND holding the milliseconds of the current moment from
        // getInstance, so the divide and multiply drops them; without it two calls with the same
        // fields could return different values.
        return currentTime / 1000 * 1000;
    }

    /**
     * Same conversion with seconds fixed at zero, so the result is always a whole minute in
     * timeZoneId. The debug line prints the raw fields, so its year is the offset from 2000 and
     * its month is one-based.
     */
    public static long changeTimeToLong(int year, int month, int day, int hourOfDay, int minute, String timeZoneId) {
        Calendar mCalendar = Calendar.getInstance();
        TimeZone mDeviceZone = TimeZone.getTimeZone(timeZoneId);
        mCalendar.setTimeZone(mDeviceZone);
        mCalendar.set(year + 2000, month - 1, day, hourOfDay, minute, 0);

        LogUtils.logDebug("sport data time:" + year + "-" + month + "-" + day + " " + hourOfDay + ":" + minute);
        // Clears the leftover milliseconds of the current moment, as in the six-argument version.
        return mCalendar.getTimeInMillis() / 1000 * 1000;
    }


    /**
     * Truncates an instant to the start of its minute in timeZoneId: SECOND is set to zero and the
     * divide and multiply clear the milliseconds, so 10:15:42.500 becomes 10:15:00.000.
     */
    public static long changeTimeToMin(long srctime, String timeZoneId) {
        Calendar mCalendar = Calendar.getInstance();
        TimeZone mDeviceZone = TimeZone.getTimeZone(timeZoneId);
        mCalendar.setTimeZone(mDeviceZone);
        mCalendar.setTimeInMillis(srctime);
        mCalendar.set(Calendar.SECOND, 0);
        long time = mCalendar.getTimeInMillis();
        return time / 1000 * 1000;
    }

    /**
     * Formats the instant in the phone's default time zone, not a device zone passed to the other
     * helpers, as two-digit year, month and day followed by 24-hour time. A new formatter is built
     * on each call, so no formatter instance is shared between callers.
     */
    public static String changeTimeToString(long time) {
        String timeString = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
        Date mDate = new Date(time);
        timeString = sdf.format(mDate);
        return timeString;
    }

    /**
     * Renders each byte as unsigned hex followed by a space. The & 0xFF stops sign extension, so
     * byte -1 prints ff rather than ffffffff, and there is no zero padding: {0x0A, 0x05, (byte)
     * 0xFF} gives "a 5 ff " with a trailing space. An empty array gives an empty string.
     */
    public static String byteToHex(byte[] value) {
        String valueString = "";
        for (int i = 0; i < value.length; i++) {
            valueString += Integer.toHexString(value[i] & 0xFF) + " ";
        }
        return valueString;
    }

    /**
     * Binary digits without leading zeros; a negative value prints all 32 two's-complement bits,
     * so 5 gives 101 and -1 gives thirty-two ones.
     */
    public static String intToBitString(int value) {
        return Integer.toBinaryString(value);
    }

    /**
     * Gives the same output as byteToHex for the same array: unsigned, unpadded hex digits, each
     * followed by a space.
     */
    public static String byteArrayToHexString(byte[] value) {
        String valueString = "";
        for (int i = 0; i < value.length; i++) {
            valueString += Integer.toHexString(value[i] & 0xFF) + " ";
        }
        return valueString;
    }

    /**
     * Reads the daily step goal from the sport column of the first row of the user info table.
     * When the table has no row, the step goal stays at
     * GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE; when the query, the cursor or the parse
     * throws, the catch prints the trace and returns that same default.
     */
    public static int getTargetSteps(Context mContext) {
        int mSetTargetStepValue = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;
        try {
            ContentResolver mResolver = mContext.getContentResolver();
            // Projection index 0 is _id and index 1 is sport; only the second is read below.
            Cursor mCursor = mResolver.query(DataStore.UserInfoTable.CONTENT_URI, new String[]{"_id", "sport"}, null, null, null);
            if (mCursor.moveToFirst()) {
                // A null or non-numeric sport value makes Integer.valueOf throw
                // NumberFormatException, which the catch turns into the default goal.
                mSetTargetStepValue = Integer.valueOf(mCursor.getString(1));
            }
            if (mCursor != null) {
                mCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSetTargetStepValue;
    }

    /**
     * Splits an upload payload into per-day result objects keyed by each day's time string. Sport
     * and sleep entries are first reduced into two maps of day to JSON text, then every day found
     * in either map is wrapped as result with uid, status, sport and sleep, using an empty object
     * for a missing half. isLite picks which source gets the time length, whether deviceID is read
     * and the dataFrom tag of each run. Malformed JSON, a non-string time or a non-numeric sleep
     * field throws to the caller.
     */
    public static Map<String, String> parserToDaily(String uid, String jsonToServer, boolean isLite) throws Exception {
        Map<String, String> dailyData = new HashMap<String, String>();
        Map<String, String> dailySport = new HashMap<String, String>();
        Map<String, String> dailySleep = new HashMap<String, String>();
        // The payload is parsed once; sportData and sleepData are each optional, and a payload
        // with neither yields an empty map.
        JSONObject jsonObject = new JSONObject(jsonToServer);
        if (jsonObject.has("sportData")) {
            JSONArray sportArray = jsonObject.getJSONArray("sportData");
            for (int i = 0; i < sportArray.length(); i++) {
                // A non-object element makes this cast throw ClassCastException, which leaves the
                // method.
                JSONObject dailySportObject = (JSONObject) sportArray.get(i);
                JSONObject targetSportObject = new JSONObject();
                // A sport entry without a time has no day to go under and is skipped without
                // error.
                if (dailySportObject.has("time")) {
                    String dateTime = (String) dailySportObject.get("time");
                    if (dailySportObject.has("distance")) {
                        targetSportObject.put("distance", dailySportObject.getString("distance"));
                    }
                    if (dailySportObject.has("calorie")) {
                        targetSportObject.put("calorie", dailySportObject.getString("calorie"));
                    }
                    if (dailySportObject.has("steps")) {
                        targetSportObject.put("steps", dailySportObject.getString("steps"));
                    }
                    // The whole timeLength goes to one source and the other gets "0": with isLite
                    // a timeLength of 600 gives timeLengthphone 600 and timeLengthdevice 0,
                    // otherwise the reverse. mergeData later sums these two fields per source.
                    if (dailySportObject.has("timeLength")) {
                        targetSportObject.put("timeLength", dailySportObject.getString("timeLength"));
                        if (isLite) {
                            targetSportObject.put("timeLengthphone", dailySportObject.getString("timeLength"));
                            targetSportObject.put("timeLengthdevice", "0");
                        } else {
                            targetSportObject.put("timeLengthdevice", dailySportObject.getString("timeLength"));
                            targetSportObject.put("timeLengthphone", "0");
                        }
                    }
                    // optString gives an empty string here when the entry had no timeLength, since
                    // neither split field was set then.
                    LogUtils.logDebug("****parserToDaily()-->phone time length="
                            + targetSportObject.optString("timeLengthphone") + ", device time length="
                            + targetSportObject.optString("timeLengthdevice"));
                    if (dailySportObject.has("startTime")) {
                        targetSportObject.put("startTime", dailySportObject.getString("startTime"));
                    }
                    if (dailySportObject.has("endTime")) {
                        targetSportObject.put("endTime", dailySportObject.getString("endTime"));
                    }
                    if (dailySportObject.has("runId")) {
                        targetSportObject.put("runId", dailySportObject.getString("runId"));
                    }
                    if (dailySportObject.has("longestSportTime")) {
                        targetSportObject.put("longestSportTime", dailySportObject.getString("longestSportTime"));
                    }
                    if (dailySportObject.has("longestIdleTime")) {
                        targetSportObject.put("longestIdleTime", dailySportObject.getString("longestIdleTime"));
                    }
                    if (dailySportObject.has("sportComment")) {
                        targetSportObject.put("sportComment", dailySportObject.getString("sportComment"));
                    }

                    // deviceID is read only for lite data; for device data, and for a missing or
                    // empty value, every run gets an empty string.
                    String deviceId = "";
                    if (isLite) {
                        deviceId = dailySportObject.optString("deviceID");
                    }
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = "";
                    }

                    // Each run is rebuilt with only its five known fields plus deviceID and
                    // dataFrom; any other keys in a run are dropped.
                    if (dailySportObject.has("runData")) {
                        JSONArray runDataArray = dailySportObject.getJSONArray("runData");
                        JSONArray targetRunDataArray = new JSONArray();
                        for (int j = 0; j < runDataArray.length(); j++) {
                            JSONObject runDataObject = (JSONObject) runDataArray.get(j);
                            JSONObject targetRunDataObject = new JSONObject();
                            if (runDataObject.has("startTime")) {
                                targetRunDataObject.put("startTime", runDataObject.getString("startTime"));
                            }
                            if (runDataObject.has("endTime")) {
                                targetRunDataObject.put("endTime", runDataObject.getString("endTime"));
                            }
                            if (runDataObject.has("step")) {
                                targetRunDataObject.put("step", runDataObject.getString("step"));
                            }
                            if (runDataObject.has("distance")) {
                                targetRunDataObject.put("distance", runDataObject.getString("distance"));
                            }
                            if (runDataObject.has("calorie")) {
                                targetRunDataObject.put("calorie", runDataObject.getString("calorie"));
                            }
                            // deviceID is written on every run, empty when not lite, so readers of
                            // the run always find the key.
                            targetRunDataObject.put("deviceID", deviceId);

                            // dataFrom is 1 for lite data and 0 otherwise, so the source of each
                            // run stays visible after mergeData joins runs from both sources.
                            if (isLite) {
                                targetRunDataObject.put("dataFrom", "1");
                            } else {
                                targetRunDataObject.put("dataFrom", "0");
                            }

                            targetRunDataArray.put(targetRunDataObject);
                        }

                        targetSportObject.put("runData", targetRunDataArray);
                    }
                    // A later entry with the same time replaces an earlier one, since the map
                    // keeps one value per key; the earlier entry's runs are not carried over.
                    dailySport.put(dateTime, targetSportObject.toString());
                    Log.e("SyncUtils", "sport " + dateTime);

                }
            }
        }
        // The per-day sleep accumulators are declared once but reset for each entry below, so
        // totals never carry from one day into the next.
        if (jsonObject.has("sleepData")) {
            long totalSleepTimeLength = 0;
            long lightSleepTimeLength = 0;
            long deepSleepTimeLength = 0;
            long goSleepTimeLength = 0;
            long wakingTime = 0;
            JSONArray targetLightSleepArray = null;
            String sleepComment = "";
            long sleepStartTime = 0;
            long sleepEndTime = 0;
            long wakeupTimes = 0;
            long turnoverTimes = 0;
            JSONArray targetDeepSleepArray = null;
            JSONArray targetWakeUpArray = null;

            JSONArray sleepArray = jsonObject.getJSONArray("sleepData");
            Log.e("SyncUtils", "sleep size = " + sleepArray.length());
            for (int i = 0; i < sleepArray.length(); i++) {
                JSONObject dailySleepObject = (JSONObject) sleepArray.get(i);
                JSONObject targetsleepObject = new JSONObject();
                // An entry lacking either key is skipped; the outer time is only checked for
                // presence and never read.
                if (dailySleepObject.has("time") && dailySleepObject.has("singleDayData")) {
                    // the day key is taken from the first single-day entry
                    JSONArray sigleDaydata = dailySleepObject.getJSONArray("singleDayData");
                    // An empty singleDayData array makes get(0) throw JSONException, which ends
                    // the whole parse; a non-string time here throws ClassCastException.
                    JSONObject data = (JSONObject) sigleDaydata.get(0);
                    String dateTime = (String) data.get("time");
                    totalSleepTimeLength = 0;
                    lightSleepTimeLength = 0;
                    deepSleepTimeLength = 0;
                    goSleepTimeLength = 0;
                    wakingTime = 0;
                    sleepComment = "";
                    sleepStartTime = 0;
                    sleepEndTime = 0;
                    wakeupTimes = 0;
                    turnoverTimes = 0;

                    // New arrays for each day; reusing the previous day's arrays would carry its
                    // segments into this day's object.
                    targetLightSleepArray = new JSONArray();
                    targetDeepSleepArray = new JSONArray();
                    targetWakeUpArray = new JSONArray();
                    if (dailySleepObject.has("singleDayData")) {
                        JSONArray singleDayDataArray = dailySleepObject.getJSONArray("singleDayData");
                        for (int j = 0; j < singleDayDataArray.length(); j++) {
                            JSONObject singleSleepObject = (JSONObject) singleDayDataArray.get(j);
                            if (singleSleepObject.has("sleepStartTime")) {
                                long singleStartTime = Long.parseLong(singleSleepObject.getString("sleepStartTime"));
                                // Keeps the earliest start, with zero meaning none seen yet:
                                // starts 1000 then 800 leave 800, and starts 800 then 1000 also
                                // leave 800.
                                if (sleepStartTime == 0 || sleepStartTime - singleStartTime > 0) {
                                    sleepStartTime = singleStartTime;
                                }
                            }
                            if (singleSleepObject.has("sleepEndTime")) {
                                long singleEndTime = Long.parseLong(singleSleepObject.getString("sleepEndTime"));
                                // Keeps the latest end by the same rule: ends 1500 then 1700 leave
                                // 1700.
                                if (sleepEndTime == 0 || singleEndTime - sleepEndTime > 0) {
                                    sleepEndTime = singleEndTime;
                                }
                            }
                            // Durations and counts are summed across every single-day entry of the
                            // day; each value must parse as a long or the call throws
                            // NumberFormatException.
                            if (singleSleepObject.has("totalSleepTimeLength")) {
                                long singleTotalSleepTimeLength = Long
                                        .parseLong(singleSleepObject.getString("totalSleepTimeLength"));
                                totalSleepTimeLength += singleTotalSleepTimeLength;
                            }
                            if (singleSleepObject.has("lightSleepTimeLength")) {
                                long singleLightSleepTimeLength = Long
                                        .parseLong(singleSleepObject.getString("lightSleepTimeLength"));
                                lightSleepTimeLength += singleLightSleepTimeLength;
                            }
                            if (singleSleepObject.has("deepSleepTimeLength")) {
                                long singleDeepSleepTimeLength = Long
                                        .parseLong(singleSleepObject.getString("deepSleepTimeLength"));
                                deepSleepTimeLength += singleDeepSleepTimeLength;
                            }
                            if (singleSleepObject.has("goSleepTimeLength")) {
                                long singleGoSleepTimeLength = Long
                                        .parseLong(singleSleepObject.getString("goSleepTimeLength"));
                                goSleepTimeLength += singleGoSleepTimeLength;
                            }
                            if (singleSleepObject.has("wakingTime")) {
                                long singleWakingTime = Long.parseLong(singleSleepObject.getString("wakingTime"));
                                wakingTime += singleWakingTime;
                            }
                            if (singleSleepObject.has("wakeupTimes")) {
                                long singleWakeupTimes = Long.parseLong(singleSleepObject.getString("wakeupTimes"));
                                wakeupTimes += singleWakeupTimes;
                            }
                            if (singleSleepObject.has("turnoverTimes")) {
                                long singleTurnoverTimes = Long.parseLong(singleSleepObject.getString("turnoverTimes"));
                                turnoverTimes += singleTurnoverTimes;
                            }
                            // Segment lists of all entries are appended in entry order into one
                            // array per kind, light, deep and wakeup.
                            if (singleSleepObject.has("lightSleepTime")) {
                                JSONArray lightSleepArray = singleSleepObject.getJSONArray("lightSleepTime");
                                for (int k = 0; k < lightSleepArray.length(); k++) {
                                    targetLightSleepArray.put(lightSleepArray.getJSONObject(k));
                                }
                            }
                            if (singleSleepObject.has("deepSleepTime")) {
                                JSONArray deepSleepArray = singleSleepObject.getJSONArray("deepSleepTime");
                                for (int k = 0; k < deepSleepArray.length(); k++) {
                                    targetDeepSleepArray.put(deepSleepArray.getJSONObject(k));
                                }
                            }

                            // wakeupTime holds wakeup segments, while wakeupTimes above is a
                            // count; each is kept under its own key.
                            if (singleSleepObject.has("wakeupTime")) {
                                JSONArray wakeupArray = singleSleepObject.getJSONArray("wakeupTime");
                                for (int k = 0; k < wakeupArray.length(); k++) {
                                    targetWakeUpArray.put(wakeupArray.getJSONObject(k));
                                }
                            }
                        }
                    }
                    // Every total is written as a string even when zero, so a day whose entries
                    // carried no sleep fields still gets each key with "0"; sleepComment is always
                    // written as an empty string by this method.
                    targetsleepObject.put("totalSleepTimeLength", totalSleepTimeLength + "");
                    targetsleepObject.put("lightSleepTimeLength", lightSleepTimeLength + "");
                    targetsleepObject.put("deepSleepTimeLength", deepSleepTimeLength + "");
                    targetsleepObject.put("wakingTime", wakingTime + "");
                    targetsleepObject.put("goSleepTimeLength", goSleepTimeLength + "");
                    targetsleepObject.put("sleepStartTime", sleepStartTime + "");
                    targetsleepObject.put("sleepEndTime", sleepEndTime + "");
                    targetsleepObject.put("wakeupTimes", wakeupTimes + "");
                    targetsleepObject.put("sleepComment", sleepComment + "");
                    // Segment lists are stored as JSON arrays, not as strings like the totals
                    // above.
                    targetsleepObject.put("lightSleepTime", targetLightSleepArray);
                    targetsleepObject.put("deepSleepTime", targetDeepSleepArray);
                    targetsleepObject.put("wakeupTime", targetWakeUpArray);
                    targetsleepObject.put("turnoverTimes", turnoverTimes + "");
                    // As with sport, a later sleep entry whose first single-day time matches an
                    // earlier one replaces it.
                    dailySleep.put(dateTime, targetsleepObject.toString());
                    Log.e("SyncUtils", "sleep " + dateTime);

                }
            }
        }

        // Union of day keys: sport days first, then sleep days not yet listed. Order within each
        // group follows HashMap iteration, so the result map is not built in date order.
        List<String> dateTimes = new ArrayList<String>();
        Set<String> sportDates = dailySport.keySet();
        Set<String> sleepDates = dailySleep.keySet();
        Iterator<String> sportIterator = sportDates.iterator();
        Iterator<String> sleepIterator = sleepDates.iterator();
        String tmpDate;
        while (sportIterator.hasNext()) {
            tmpDate = sportIterator.next();
            if (!dateTimes.contains(tmpDate)) {
                dateTimes.add(tmpDate);
            }
        }

        while (sleepIterator.hasNext()) {
            tmpDate = sleepIterator.next();
            if (!dateTimes.contains(tmpDate)) {
                dateTimes.add(tmpDate);
            }
        }

        // Each day's halves are parsed again from their stored text, so every per-day object gets
        // its own sport and sleep objects.
        for (int i = 0; i < dateTimes.size(); i++) {

            String dateTime = dateTimes.get(i);
            Log.e("SyncUtils", dateTime + "");
            JSONObject sport;
            JSONObject sleep;
            JSONObject dailyResultObject = new JSONObject();
            JSONObject dailyObject = new JSONObject();

            // A day with only sleep gets an empty sport object, and the reverse, so both keys are
            // always present in the output.
            if (dailySport.containsKey(dateTime)) {
                sport = new JSONObject(dailySport.get(dateTime));
                Log.e("SyncUtils", "have sport");
            } else {
                sport = new JSONObject();
            }

            if (dailySleep.containsKey(dateTime)) {
                sleep = new JSONObject(dailySleep.get(dateTime));
                Log.e("SyncUtils", "have sleep");
            } else {
                sleep = new JSONObject();
            }

            // status is always the string true, the same value mergeData writes.
            dailyObject.put("uid", uid);
            dailyObject.put("status", "true");
            dailyObject.put("sport", sport);
            dailyObject.put("sleep", sleep);

            dailyResultObject.put("result", dailyObject);
            // The returned map holds one serialized result wrapper per day, the shape that
            // mergeData and getTotalSteps read.
            dailyData.put(dateTime, dailyResultObject.toString());
        }

        return dailyData;
    }

    /**
     * Lists the distinct day keys of an upload payload without building day objects, using the key
     * rules of parserToDaily: a sport entry's own time and a sleep entry's first singleDayData
     * time. Unlike parserToDaily, a sleep entry here needs no outer time field. Sport days come
     * first, then sleep days not yet listed, each group in HashMap order.
     */
    public static List<String> getTimesFromJsonToServer(String jsonToServer) throws Exception {
        Map<String, JSONObject> dailySport = new HashMap<String, JSONObject>();
        Map<String, JSONObject> dailySleep = new HashMap<String, JSONObject>();
        JSONObject jsonObject = new JSONObject(jsonToServer);
        Log.e("SyncUtils", "jsonToServer: " + jsonToServer);
        if (jsonObject.has("sportData")) {
            JSONArray sportArray = jsonObject.getJSONArray("sportData");
            for (int i = 0; i < sportArray.length(); i++) {
                JSONObject dailySportObject = (JSONObject) sportArray.get(i);
                if (dailySportObject.has("time")) {
                    String dateTime = (String) dailySportObject.get("time");
                    // A later entry with the same time replaces an earlier one, so each day is
                    // listed once.
                    dailySport.put(dateTime, dailySportObject);
                    Log.e("SyncUtils", "sport " + dateTime);
                }
            }
        }
        if (jsonObject.has("sleepData")) {
            JSONArray sleepArray = jsonObject.getJSONArray("sleepData");
            Log.e("SyncUtils", "sleep size = " + sleepArray.length());
            for (int i = 0; i < sleepArray.length(); i++) {
                JSONObject dailySleepObject = (JSONObject) sleepArray.get(i);
                if (dailySleepObject.has("singleDayData")) {
                    JSONArray singleDayData = dailySleepObject.getJSONArray("singleDayData");
                    // An empty singleDayData array throws JSONException here and ends the call.
                    JSONObject sleepObject = (JSONObject) singleDayData.get(0);
                    String dateTime = (String) sleepObject.get("time");
                    dailySleep.put(dateTime, dailySleepObject);
                }
            }
        }
        List<String> dateTimes = new ArrayList<String>();
        Set<String> sportDates = dailySport.keySet();
        Set<String> sleepDates = dailySleep.keySet();
        Iterator<String> sportIterator = sportDates.iterator();
        Iterator<String> sleepIterator = sleepDates.iterator();
        String tmpDate;
        while (sportIterator.hasNext()) {
            tmpDate = sportIterator.next();
            if (!dateTimes.contains(tmpDate)) {
                dateTimes.add(tmpDate);
            }
        }
        while (sleepIterator.hasNext()) {
            tmpDate = sleepIterator.next();
            if (!dateTimes.contains(tmpDate)) {
                dateTimes.add(tmpDate);
            }
        }
        for (int i = 0; i < dateTimes.size(); i++) {
            Log.e("SyncUtils", "time in sport_sleep_data==" + dateTimes.get(i));
        }
        return dateTimes;
    }

    /**
     * Merges two serialized per-day objects of the result wrapper shape into one. The uid comes
     * from oldData when present, else from newData, and null is returned when neither has one.
     * Sport and sleep halves are merged field by field only when both sides have that half;
     * otherwise the present half is copied as it is. Numeric fields are parsed, so a non-numeric
     * value throws to the caller.
     */
    public static String mergeData(String oldData, String newData, boolean isLite) throws Exception {
        // Both inputs must be valid JSON objects, or the constructor throws JSONException.
        JSONObject oldDataResultObject = new JSONObject(oldData);
        JSONObject newDataResultObject = new JSONObject(newData);
        JSONObject oldDataObject = new JSONObject();
        JSONObject newDataObject = new JSONObject();
        // A missing result wrapper counts as an empty object, so that side simply contributes
        // nothing.
        if (oldDataResultObject.has("result")) {
            oldDataObject = oldDataResultObject.getJSONObject("result");
        }
        if (newDataResultObject.has("result")) {
            newDataObject = newDataResultObject.getJSONObject("result");
        }
        JSONObject mergedDataResultObject = new JSONObject();
        JSONObject mergedDataObject = new JSONObject();
        JSONArray mergedRunDatArray = new JSONArray();
        if (oldDataObject.has("uid")) {
            mergedDataObject.put("uid", oldDataObject.getString("uid"));
        } else if (newDataObject.has("uid")) {
            mergedDataObject.put("uid", newDataObject.getString("uid"));
        } else {
            // With no uid on either side, null is returned before any sport or sleep work.
            return null;
        }
        mergedDataObject.put("status", "true");
        if (oldDataObject.has("sport") && newDataObject.has("sport")) {
            JSONObject oldSportObject = oldDataObject.getJSONObject("sport");
            JSONObject newsportObject = newDataObject.getJSONObject("sport");
            JSONObject mergedSportObject = new JSONObject();
            // Earliest start wins and is written back as a string: old 1000 and new 900 give 900;
            // equal values take the new one, which is the same number.
            if (oldSportObject.has("startTime") && newsportObject.has("startTime")) {
                long oldStartTime = Long.parseLong(oldSportObject.getString("startTime"));
                long newStartTime = Long.parseLong(newsportObject.getString("startTime"));
                if (oldStartTime < newStartTime) {
                    mergedSportObject.put("startTime", oldStartTime + "");
                } else {
                    mergedSportObject.put("startTime", newStartTime + "");
                }

            } else if (oldSportObject.has("startTime")) {
                mergedSportObject.put("startTime", oldSportObject.get("startTime"));
            } else if (newsportObject.has("startTime")) {
                mergedSportObject.put("startTime", newsportObject.get("startTime"));
            }
            // Latest end wins: old 2000 and new 2500 give 2500.
            if (oldSportObject.has("endTime") && newsportObject.has("endTime")) {
                long oldEndTime = Long.parseLong(oldSportObject.getString("endTime"));
                long newEndTime = Long.parseLong(newsportObject.getString("endTime"));
                if (oldEndTime > newEndTime) {
                    mergedSportObject.put("endTime", oldEndTime + "");
                } else {
                    mergedSportObject.put("endTime", newEndTime + "");
                }

            } else if (oldSportObject.has("endTime")) {
                mergedSportObject.put("endTime", oldSportObject.get("endTime"));
            } else if (newsportObject.has("endTime")) {
                mergedSportObject.put("endTime", newsportObject.get("endTime"));
            }
            // Distances are summed as floats and written through float-to-string, so "3" and "4"
            // give "7.0", and "1.5" and "2.25" give "3.75".
            if (oldSportObject.has("distance") && newsportObject.has("distance")) {
                float oldDistance = Float.parseFloat(oldSportObject.getString("distance"));
                float newDistance = Float.parseFloat(newsportObject.getString("distance"));
                mergedSportObject.put("distance", (oldDistance + newDistance) + "");

            } else if (oldSportObject.has("distance")) {
                mergedSportObject.put("distance", oldSportObject.get("distance"));
            } else if (newsportObject.has("distance")) {
                mergedSportObject.put("distance", newsportObject.get("distance"));
            }
            // Steps are summed as longs: 3000 and 4500 give 7500.
            if (oldSportObject.has("steps") && newsportObject.has("steps")) {
                long oldSteps = Long.parseLong(oldSportObject.getString("steps"));
                long newSteps = Long.parseLong(newsportObject.getString("steps"));
                mergedSportObject.put("steps", (oldSteps + newSteps) + "");

            } else if (oldSportObject.has("steps")) {
                mergedSportObject.put("steps", oldSportObject.get("steps"));
            } else if (newsportObject.has("steps")) {
                mergedSportObject.put("steps", newsportObject.get("steps"));
            }
            // For device data both calories are summed, with an empty value counted as 0: "" and
            // "12.5" give "12.5". getString throws JSONException when either side lacks calorie,
            // so both halves must carry the key.
            if (!isLite) {
                String tmp = oldSportObject.getString("calorie");
                if (TextUtils.isEmpty(tmp)) {
                    tmp = "0";
                }
                float oldCalorie = Float.parseFloat(tmp);
                tmp = newsportObject.getString("calorie");
                if (TextUtils.isEmpty(tmp)) {
                    tmp = "0";
                }
                float newCalorie = Float.parseFloat(tmp);
                mergedSportObject.put("calorie", (oldCalorie + newCalorie) + "");
            } else {
                // For lite data only the old side's calorie is kept: old 20 and new 15 give 20. A
                // missing old calorie throws here as well.
                String tmp = oldSportObject.getString("calorie");
                if (TextUtils.isEmpty(tmp)) {
                    tmp = "0";
                }
                mergedSportObject.put("calorie", tmp);
            }
            // The total time length is summed like steps: 600 and 300 give 900.
            if (oldSportObject.has("timeLength") && newsportObject.has("timeLength")) {
                long oldTimeLength = Long.parseLong(oldSportObject.getString("timeLength"));
                long newTimeLength = Long.parseLong(newsportObject.getString("timeLength"));
                mergedSportObject.put("timeLength", (oldTimeLength + newTimeLength) + "");

            } else if (oldSportObject.has("timeLength")) {
                mergedSportObject.put("timeLength", oldSportObject.get("timeLength"));
            } else if (newsportObject.has("timeLength")) {
                mergedSportObject.put("timeLength", newsportObject.get("timeLength"));
            }

            // Per-source lengths are always written: a missing or empty value counts as 0, so old
            // device 600 and a new side with no device field give 600. With the split done in
            // parserToDaily, device and phone time stay apart while timeLength carries their
            // total.
            String tmp = oldSportObject.optString("timeLengthdevice");
            if (TextUtils.isEmpty(tmp)) {
                tmp = "0";
            }
            long oldTimeLengthDevice = Long.parseLong(tmp);
            tmp = newsportObject.optString("timeLengthdevice");
            if (TextUtils.isEmpty(tmp)) {
                tmp = "0";
            }
            long newTimeLengthDevice = Long.parseLong(tmp);
            mergedSportObject.put("timeLengthdevice", (oldTimeLengthDevice + newTimeLengthDevice) + "");

            tmp = oldSportObject.optString("timeLengthphone");
            if (TextUtils.isEmpty(tmp)) {
                tmp = "0";
            }
            long oldTimeLengthPhone = Long.parseLong(tmp);
            tmp = newsportObject.optString("timeLengthphone");
            if (TextUtils.isEmpty(tmp)) {
                tmp = "0";
            }
            long newTimeLengthPhone = Long.parseLong(tmp);
            mergedSportObject.put("timeLengthphone", (oldTimeLengthPhone + newTimeLengthPhone) + "");

            // Longest single sport time is the larger of the two, not a sum: 900 and 1200 give
            // 1200.
            if (oldSportObject.has("longestSportTime") && newsportObject.has("longestSportTime")) {
                long oldLongestSportTime = Long.parseLong(oldSportObject.getString("longestSportTime"));
                long newLongestSportTime = Long.parseLong(newsportObject.getString("longestSportTime"));
                if (oldLongestSportTime > newLongestSportTime) {
                    mergedSportObject.put("longestSportTime", oldLongestSportTime + "");
                } else {
                    mergedSportObject.put("longestSportTime", newLongestSportTime + "");
                }

            } else if (oldSportObject.has("longestSportTime")) {
                mergedSportObject.put("longestSportTime", oldSportObject.get("longestSportTime"));
            } else if (newsportObject.has("longestSportTime")) {
                mergedSportObject.put("longestSportTime", newsportObject.get("longestSportTime"));
            }

            // runId and sportComment are taken from the old side when it has them and are never
            // combined.
            if (oldSportObject.has("runId")) {
                mergedSportObject.put("runId", oldSportObject.get("runId"));
            } else if (newsportObject.has("runId")) {
                mergedSportObject.put("runId", newsportObject.get("runId"));
            }

            if (oldSportObject.has("sportComment")) {
                mergedSportObject.put("sportComment", oldSportObject.get("sportComment"));
            } else if (newsportObject.has("sportComment")) {
                mergedSportObject.put("sportComment", newsportObject.get("sportComment"));
            }
            // Runs are joined old first, then new, with no duplicate removal; when only one side
            // has runs, that side's array itself becomes the merged list.
            if (oldSportObject.has("runData") && newsportObject.has("runData")) {
                JSONArray oldRunDataArray = oldSportObject.getJSONArray("runData");
                JSONArray newRunDataArray = newsportObject.getJSONArray("runData");
                for (int i = 0; i < oldRunDataArray.length(); i++) {
                    mergedRunDatArray.put(oldRunDataArray.getJSONObject(i));
                }
                for (int i = 0; i < newRunDataArray.length(); i++) {
                    mergedRunDatArray.put(newRunDataArray.getJSONObject(i));
                }
                mergedSportObject.put("runData", mergedRunDatArray);

            } else if (oldSportObject.has("runData")) {
                mergedRunDatArray = oldSportObject.getJSONArray("runData");
                mergedSportObject.put("runData", mergedRunDatArray);
            } else if (newsportObject.has("runData")) {
                mergedRunDatArray = newsportObject.getJSONArray("runData");
                mergedSportObject.put("runData", mergedRunDatArray);
            }

            // longest idle time: largest gap between consecutive run starts, minus 20 minutes
            long tmpLongestIdleTimeLength = 0;
            long tmpStartTime;
            ArrayList<Long> tmpStartTimes = new ArrayList<Long>();
            // Start times are collected in array order with duplicates dropped and are not sorted,
            // so each gap below is measured between neighbours in array order, and a negative gap
            // never beats the starting value 0.
            for (int i = 0; i < mergedRunDatArray.length(); i++) {
                JSONObject runData = mergedRunDatArray.getJSONObject(i);
                if (runData.has("startTime")) {
                    tmpStartTime = Long.parseLong(runData.getString("startTime"));
                    if (!tmpStartTimes.contains(tmpStartTime)) {
                        tmpStartTimes.add(tmpStartTime);
                    }
                }
            }
            int listSize = tmpStartTimes.size();
            Long tmpStarts[] = tmpStartTimes.toArray(new Long[listSize]);
            if (listSize > 1) {
                for (int i = 1; i < tmpStarts.length; i++) {
                    // Starts at 0, 30 and 90 minutes give gaps of 30 - 20 = 10 and 60 - 20 = 40
                    // minutes, so the result is 40 minutes, 2,400,000 ms. Gaps of 20 minutes or
                    // less, and lists with fewer than two starts, leave it at 0.
                    long gap = tmpStarts[i] - tmpStarts[i - 1] - 20 * 60 * 1000L;
                    if (gap > tmpLongestIdleTimeLength) {
                        tmpLongestIdleTimeLength = gap;
                    }
                }
            }

            // The value is always recomputed from the merged runs; longestIdleTime of either input
            // is ignored.
            mergedSportObject.put("longestIdleTime", tmpLongestIdleTimeLength + "");


            mergedDataObject.put("sport", mergedSportObject);
        } else if (oldDataObject.has("sport")) {
            // Only one side has sport: its object is taken unchanged, so no idle-time
            // recomputation or per-source defaulting happens.
            mergedDataObject.put("sport", oldDataObject.get("sport"));
        } else if (newDataObject.has("sport")) {
            mergedDataObject.put("sport", newDataObject.get("sport"));
        }

        // Sleep halves merge by the same rules as sport: earliest start, latest end, summed
        // durations and counts, the old comment first, and joined segment lists.
        if (oldDataObject.has("sleep") && newDataObject.has("sleep")) {
            JSONObject oldSleepObject = oldDataObject.getJSONObject("sleep");
            JSONObject newSleepObject = newDataObject.getJSONObject("sleep");
            JSONObject mergedSleepObject = new JSONObject();

            // These start empty and are replaced rather than filled when only one side has a given
            // segment list.
            JSONArray mergedLightSleepArray = new JSONArray();
            JSONArray mergedDeepSleepArray = new JSONArray();
            JSONArray mergedWakeUpArray = new JSONArray();

            // Old sleepStartTime 1000 and new 1200 give 1000; sleepEndTime below keeps the larger
            // of its two values.
            if (oldSleepObject.has("sleepStartTime") && newSleepObject.has("sleepStartTime")) {
                long oldStartTime = Long.parseLong(oldSleepObject.getString("sleepStartTime"));
                long newStartTime = Long.parseLong(newSleepObject.getString("sleepStartTime"));
                if (oldStartTime < newStartTime) {
                    mergedSleepObject.put("sleepStartTime", oldStartTime + "");
                } else {
                    mergedSleepObject.put("sleepStartTime", newStartTime + "");
                }

            } else if (oldSleepObject.has("sleepStartTime")) {
                mergedSleepObject.put("sleepStartTime", oldSleepObject.get("sleepStartTime"));
            } else if (newSleepObject.has("sleepStartTime")) {
                mergedSleepObject.put("sleepStartTime", newSleepObject.get("sleepStartTime"));
            }

            if (oldSleepObject.has("sleepEndTime") && newSleepObject.has("sleepEndTime")) {
                long oldEndTime = Long.parseLong(oldSleepObject.getString("sleepEndTime"));
                long newEndTime = Long.parseLong(newSleepObject.getString("sleepEndTime"));
                if (oldEndTime > newEndTime) {
                    mergedSleepObject.put("sleepEndTime", oldEndTime + "");
                } else {
                    mergedSleepObject.put("sleepEndTime", newEndTime + "");
                }

            } else if (oldSleepObject.has("sleepEndTime")) {
                mergedSleepObject.put("sleepEndTime", oldSleepObject.get("sleepEndTime"));
            } else if (newSleepObject.has("sleepEndTime")) {
                mergedSleepObject.put("sleepEndTime", newSleepObject.get("sleepEndTime"));
            }

            // Each sleep duration and count is summed when both sides have it and copied from
            // whichever side has it otherwise; a field absent on both sides stays absent.
            if (oldSleepObject.has("totalSleepTimeLength") && newSleepObject.has("totalSleepTimeLength")) {
                long oldTimeLength = Long.parseLong(oldSleepObject.getString("totalSleepTimeLength"));
                long newTimeLength = Long.parseLong(newSleepObject.getString("totalSleepTimeLength"));
                mergedSleepObject.put("totalSleepTimeLength", (oldTimeLength + newTimeLength) + "");

            } else if (oldSleepObject.has("totalSleepTimeLength")) {
                mergedSleepObject.put("totalSleepTimeLength", oldSleepObject.get("totalSleepTimeLength"));
            } else if (newSleepObject.has("totalSleepTimeLength")) {
                mergedSleepObject.put("totalSleepTimeLength", newSleepObject.get("totalSleepTimeLength"));
            }

            if (oldSleepObject.has("lightSleepTimeLength") && newSleepObject.has("lightSleepTimeLength")) {
                long oldTimeLength = Long.parseLong(oldSleepObject.getString("lightSleepTimeLength"));
                long newTimeLength = Long.parseLong(newSleepObject.getString("lightSleepTimeLength"));
                mergedSleepObject.put("lightSleepTimeLength", (oldTimeLength + newTimeLength) + "");

            } else if (oldSleepObject.has("lightSleepTimeLength")) {
                mergedSleepObject.put("lightSleepTimeLength", oldSleepObject.get("lightSleepTimeLength"));
            } else if (newSleepObject.has("lightSleepTimeLength")) {
                mergedSleepObject.put("lightSleepTimeLength", newSleepObject.get("lightSleepTimeLength"));
            }

            if (oldSleepObject.has("deepSleepTimeLength") && newSleepObject.has("deepSleepTimeLength")) {
                long oldTimeLength = Long.parseLong(oldSleepObject.getString("deepSleepTimeLength"));
                long newTimeLength = Long.parseLong(newSleepObject.getString("deepSleepTimeLength"));
                mergedSleepObject.put("deepSleepTimeLength", (oldTimeLength + newTimeLength) + "");

            } else if (oldSleepObject.has("deepSleepTimeLength")) {
                mergedSleepObject.put("deepSleepTimeLength", oldSleepObject.get("deepSleepTimeLength"));
            } else if (newSleepObject.has("deepSleepTimeLength")) {
                mergedSleepObject.put("deepSleepTimeLength", newSleepObject.get("deepSleepTimeLength"));
            }
            if (oldSleepObject.has("wakingTime") && newSleepObject.has("wakingTime")) {
                long oldTimeLength = Long.parseLong(oldSleepObject.getString("wakingTime"));
                long newTimeLength = Long.parseLong(newSleepObject.getString("wakingTime"));
                mergedSleepObject.put("wakingTime", (oldTimeLength + newTimeLength) + "");

            } else if (oldSleepObject.has("wakingTime")) {
                mergedSleepObject.put("wakingTime", oldSleepObject.get("wakingTime"));
            } else if (newSleepObject.has("wakingTime")) {
                mergedSleepObject.put("wakingTime", newSleepObject.get("wakingTime"));
            }
            if (oldSleepObject.has("goSleepTimeLength") && newSleepObject.has("goSleepTimeLength")) {
                long oldTimeLength = Long.parseLong(oldSleepObject.getString("goSleepTimeLength"));
                long newTimeLength = Long.parseLong(newSleepObject.getString("goSleepTimeLength"));
                mergedSleepObject.put("goSleepTimeLength", (oldTimeLength + newTimeLength) + "");

            } else if (oldSleepObject.has("goSleepTimeLength")) {
                mergedSleepObject.put("goSleepTimeLength", oldSleepObject.get("goSleepTimeLength"));
            } else if (newSleepObject.has("goSleepTimeLength")) {
                mergedSleepObject.put("goSleepTimeLength", newSleepObject.get("goSleepTimeLength"));
            }
            if (oldSleepObject.has("wakeupTimes") && newSleepObject.has("wakeupTimes")) {
                long oldTimeLength = Long.parseLong(oldSleepObject.getString("wakeupTimes"));
                long newTimeLength = Long.parseLong(newSleepObject.getString("wakeupTimes"));
                mergedSleepObject.put("wakeupTimes", (oldTimeLength + newTimeLength) + "");

            } else if (oldSleepObject.has("wakeupTimes")) {
                mergedSleepObject.put("wakeupTimes", oldSleepObject.get("wakeupTimes"));
            } else if (newSleepObject.has("wakeupTimes")) {
                mergedSleepObject.put("wakeupTimes", newSleepObject.get("wakeupTimes"));
            }

            if (oldSleepObject.has("turnoverTimes") && newSleepObject.has("turnoverTimes")) {
                long oldTimeLength = Long.parseLong(oldSleepObject.getString("turnoverTimes"));
                long newTimeLength = Long.parseLong(newSleepObject.getString("turnoverTimes"));
                mergedSleepObject.put("turnoverTimes", (oldTimeLength + newTimeLength) + "");

            } else if (oldSleepObject.has("turnoverTimes")) {
                mergedSleepObject.put("turnoverTimes", oldSleepObject.get("turnoverTimes"));
            } else if (newSleepObject.has("turnoverTimes")) {
                mergedSleepObject.put("turnoverTimes", newSleepObject.get("turnoverTimes"));
            }
            // The sleep comment is never combined: the old side's value wins when present.
            if (oldSleepObject.has("sleepComment")) {
                mergedSleepObject.put("sleepComment", oldSleepObject.get("sleepComment"));
            } else if (newSleepObject.has("sleepComment")) {
                mergedSleepObject.put("sleepComment", newSleepObject.get("sleepComment"));
            }
            // Light, deep and wakeup segment lists are each joined old first, then new, keeping
            // duplicates.
            if (oldSleepObject.has("lightSleepTime") && newSleepObject.has("lightSleepTime")) {
                JSONArray oldLightSleepArray = oldSleepObject.getJSONArray("lightSleepTime");
                JSONArray newLightSleepArray = newSleepObject.getJSONArray("lightSleepTime");
                for (int i = 0; i < oldLightSleepArray.length(); i++) {
                    mergedLightSleepArray.put(oldLightSleepArray.getJSONObject(i));
                }
                for (int i = 0; i < newLightSleepArray.length(); i++) {
                    mergedLightSleepArray.put(newLightSleepArray.getJSONObject(i));
                }
                mergedSleepObject.put("lightSleepTime", mergedLightSleepArray);
            } else if (oldSleepObject.has("lightSleepTime")) {
                mergedLightSleepArray = oldSleepObject.getJSONArray("lightSleepTime");
                mergedSleepObject.put("lightSleepTime", mergedLightSleepArray);
            } else if (newSleepObject.has("lightSleepTime")) {
                mergedLightSleepArray = newSleepObject.getJSONArray("lightSleepTime");
                mergedSleepObject.put("lightSleepTime", mergedLightSleepArray);
            }
            if (oldSleepObject.has("deepSleepTime") && newSleepObject.has("deepSleepTime")) {
                JSONArray oldDeepSleepArray = oldSleepObject.getJSONArray("deepSleepTime");
                JSONArray newDeepSleepArray = newSleepObject.getJSONArray("deepSleepTime");
                for (int i = 0; i < oldDeepSleepArray.length(); i++) {
                    mergedDeepSleepArray.put(oldDeepSleepArray.getJSONObject(i));
                }
                for (int i = 0; i < newDeepSleepArray.length(); i++) {
                    mergedDeepSleepArray.put(newDeepSleepArray.getJSONObject(i));
                }
                mergedSleepObject.put("deepSleepTime", mergedDeepSleepArray);
            } else if (oldSleepObject.has("deepSleepTime")) {
                mergedDeepSleepArray = oldSleepObject.getJSONArray("deepSleepTime");
                mergedSleepObject.put("deepSleepTime", mergedDeepSleepArray);
            } else if (newSleepObject.has("deepSleepTime")) {
                mergedDeepSleepArray = newSleepObject.getJSONArray("deepSleepTime");
                mergedSleepObject.put("deepSleepTime", mergedDeepSleepArray);
            }
            if (oldSleepObject.has("wakeupTime") && newSleepObject.has("wakeupTime")) {
                JSONArray oldWakeUpArray = oldSleepObject.getJSONArray("wakeupTime");
                JSONArray newWakeUpArray = newSleepObject.getJSONArray("wakeupTime");
                for (int i = 0; i < oldWakeUpArray.length(); i++) {
                    mergedWakeUpArray.put(oldWakeUpArray.getJSONObject(i));
                }
                for (int i = 0; i < newWakeUpArray.length(); i++) {
                    mergedWakeUpArray.put(newWakeUpArray.getJSONObject(i));
                }
                mergedSleepObject.put("wakeupTime", mergedWakeUpArray);
            } else if (oldSleepObject.has("wakeupTime")) {
                mergedWakeUpArray = oldSleepObject.getJSONArray("wakeupTime");
                mergedSleepObject.put("wakeupTime", mergedWakeUpArray);
            } else if (newSleepObject.has("wakeupTime")) {
                mergedWakeUpArray = newSleepObject.getJSONArray("wakeupTime");
                mergedSleepObject.put("wakeupTime", mergedWakeUpArray);
            }
            mergedDataObject.put("sleep", mergedSleepObject);
        } else if (oldDataObject.has("sleep")) {
            mergedDataObject.put("sleep", oldDataObject.get("sleep"));
        } else if (newDataObject.has("sleep")) {
            mergedDataObject.put("sleep", newDataObject.get("sleep"));
        }

        // The output keeps the wrapper shape of the inputs, so it can be passed back in as oldData
        // for a further merge.
        mergedDataResultObject.put("result", mergedDataObject);
        return mergedDataResultObject.toString();
    }

    /**
     * Reads result.sport.steps from a per-day object and returns 0 when any level is missing or
     * the text is not valid JSON. Only JSONException is caught, so a steps value that is not an
     * int, such as "12.5" or a sum above Integer.MAX_VALUE, throws NumberFormatException to the
     * caller.
     */
    public static int getTotalSteps(String jsonString) {
        int steps = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject totalJsonObject = new JSONObject();
            JSONObject resultObject = new JSONObject();
            if (jsonObject.has("result")) {
                resultObject = jsonObject.getJSONObject("result");
                if (resultObject.has("sport")) {
                    // getJSONObject throws when sport is present but not an object; that
                    // JSONException is caught and 0 returned.
                    JSONObject sportObject = resultObject.getJSONObject("sport");
                    if (sportObject.has("steps")) {
                        steps = Integer.parseInt(sportObject.getString("steps"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return steps;
    }

    /**
     * Checks the phone for the chosen sync way and returns SYNC_ENABLE or the code of the failed
     * check. On the Bluetooth path the LE feature is checked before the adapter state, so a phone
     * without LE reports SYNC_WITHOUT_BLE_FUNCTION even when Bluetooth is switched off.
     */
    public static int judgeWhetherCanSync(Context context, int mSyncWay) {
        int canSync = SYNC_ENABLE;
        // sync way 1 goes over USB (OTG), any other way over Bluetooth LE
        if (mSyncWay == 1) {
            // Without the USB host feature the phone cannot act as host on the cable, so the code
            // becomes SYNC_WITHOUT_OTG_FUNTION.
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
                canSync = SYNC_WITHOUT_OTG_FUNTION;
            }
        } else {
            // Every sync way other than 1, including 0 and negative values, takes this Bluetooth
            // LE branch.
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                canSync = SYNC_WITHOUT_BLE_FUNCTION;
            } else {
                // Bluetooth that is present but switched off yields SYNC_WITHOU_OPEN_BT; this
                // method only reports the state and does not turn the adapter on.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    canSync = SYNC_WITHOU_OPEN_BT;
                }
            }
        }
        return canSync;
    }
}
