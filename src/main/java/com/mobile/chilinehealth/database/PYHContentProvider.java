/*
 * Exposes the app's tables through one content provider: a static UriMatcher maps each path under
 * the com.mobile.chilinehealth authority to an integer code, a bare path naming a table and
 * path/number naming one row. Each of getType, delete, insert, query and update switches on that
 * code to pick the table, with item forms filtering on an _id taken from the second path segment.
 * Writes notify the resolver, and query cursors watch their request URI. The four data methods
 * swallow exceptions, returning 0 or null. A static helper separately refreshes the lite account
 * rows from the server profile.
 */
package com.mobile.chilinehealth.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.GetUserInfoPost;
import com.mobile.chilinehealth.http.model.GetUserInfoReturn;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import java.io.IOException;

public class PYHContentProvider extends ContentProvider {
	/**
	 * Created in onCreate and used by every data method to obtain a readable or writable database,
	 * so none of them can work before the framework has called onCreate.
	 */
	private DatabaseHelper databaseHelper;
	/**
	 * Match codes come in pairs, one per table: the first for the collection path, the next for
	 * path/#. Their values only have to differ from each other and from UriMatcher.NO_MATCH (-1);
	 * the unused values 39 and 54 change nothing.
	 */
	private static final int USER_INFOS = 1;
	private static final int USER_INFO_ITEM = 2;
	private static final int ALARMS = 3;
	private static final int ALARM_ITEM = 4;
	private static final int DEVICES = 5;
	private static final int DEVICE_ITEM = 6;
	private static final int SYNCS = 7;
	private static final int SYNC_ITEM = 8;
	private static final int USERS = 9;
	private static final int USER_ITEM = 10;
	private static final int SPORTS = 11;
	private static final int SPORT_ITEM = 12;
	private static final int SPORT_DETAILS = 13;	
	private static final int SPORT_DETAIL_ITEM = 14;
	private static final int SLEEPS = 15;
	private static final int SLEEP_ITEM = 16;
	private static final int SLEEP_DETAILS = 17;	
	private static final int SLEEP_DETAIL_ITEM = 18;
	private static final int FRIENDS = 19;
	private static final int FRIEND_ITEM = 20;
	private static final int ACTIVITYS = 21;	
	private static final int ACTIVITY_ITEM = 22;
	private static final int RECOMMENDS = 23;
	private static final int RECOMMEND_ITEM = 24;
	private static final int CITY_PICS = 25;	
	private static final int CITY_PIC_ITEM = 26;
	private static final int FRIEND_PICS = 27;
	private static final int FRIEND_PIC_ITEM = 28;	
	private static final int MESSAGES = 29;
	private static final int MESSAGE_ITEM = 30;
	private static final int HOME = 31;
	private static final int HOME_ITEM = 32;
	private static final int MSG = 33;
	private static final int MSG_ITEM = 34;
	private static final int TREND = 35;
	private static final int TREND_ITEM = 36;
	private static final int WEATHER = 37;
	private static final int WEATHER_ITEM = 38;
	private static final int LITE_DETAIL = 40;
	private static final int LITE_DETAIL_ITEM = 41;
	private static final int SPORT_RECORD_MIN = 42;
	private static final int SPORT_RECORD_MIN_ITEM = 43;
	private static final int LOCAL_SPORT_SLEEP_STATE = 44;
	private static final int LOCAL_SPORT_SLEEP_STATE_ITEM = 45;
	private static final int SPORT_RECORD_MIN_FOR_DRWA = 46;
	private static final int SPORT_RECORD_MIN_FOR_DRWA_ITEM = 47;
	private static final int USER_LITE_ACCOUNT = 48;
	private static final int USER_LITE_ACCOUNT_ITEM = 49;
	private static final int MEASURE_DATA = 50;
	private static final int MEASURE_DATA_ITEM = 51;
	private static final int BONDED_USER_DATA = 52;
	private static final int BONDED_USER__DATA_ITEM = 53;
	private static final int COVER = 55;
	private static final int COVER_ITEM = 56;
	private static final int STEPS = 57;
	private static final int STEPS_ITEM = 58;
	/**
	 * Shared by all instances and filled once by the static block; match returns NO_MATCH for any
	 * URI whose authority or path is not registered, and every switch sends that to its default
	 * branch.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// A '#' segment matches only a segment made entirely of digits, so 'info/12' maps to
		// USER_INFO_ITEM while 'info/abc' or 'info/12/x' match nothing; the item branches can
		// therefore read the id as path segment 1 and always get a digit string.
		uriMatcher.addURI("com.mobile.chilinehealth", "info", USER_INFOS);
		uriMatcher.addURI("com.mobile.chilinehealth", "info/#", USER_INFO_ITEM);

		uriMatcher.addURI("com.mobile.chilinehealth", "alarm", ALARMS);
		uriMatcher.addURI("com.mobile.chilinehealth", "alarm/#", ALARM_ITEM);

		uriMatcher.addURI("com.mobile.chilinehealth", "device", DEVICES);
		uriMatcher.addURI("com.mobile.chilinehealth", "device/#", DEVICE_ITEM);
		
		uriMatcher.addURI("com.mobile.chilinehealth", "sync", SYNCS);
		uriMatcher.addURI("com.mobile.chilinehealth", "sync/#", SYNC_ITEM);
		
		uriMatcher.addURI("com.mobile.chilinehealth", "user", USERS);
		uriMatcher.addURI("com.mobile.chilinehealth", "user/#", USER_ITEM);
		
		uriMatcher.addURI("com.mobile.chilinehealth", "sport", SPORTS);
		uriMatcher.addURI("com.mobile.chilinehealth", "sport/#", SPORT_ITEM);
		
		uriMatcher.addURI("com.mobile.chilinehealth", "sportdetail", SPORT_DETAILS);
		uriMatcher.addURI("com.mobile.chilinehealth", "sportdetail/#", SPORT_DETAIL_ITEM);
		
		uriMatcher.addURI("com.mobile.chilinehealth", "sleep", SLEEPS);
		uriMatcher.addURI("com.mobile.chilinehealth", "sleep/#", SLEEP_ITEM);
		
		uriMatcher.addURI("com.mobile.chilinehealth", "sleepdetail", SLEEP_DETAILS);
		uriMatcher.addURI("com.mobile.chilinehealth", "sleepdetail/#", SLEEP_DETAIL_ITEM);
		
		
		uriMatcher.addURI("com.mobile.chilinehealth", "friend", FRIENDS);
		uriMatcher.addURI("com.mobile.chilinehealth", "friend/#", FRIEND_ITEM);
				
		uriMatcher.addURI("com.mobile.chilinehealth", "activity", ACTIVITYS);
		uriMatcher.addURI("com.mobile.chilinehealth", "activity/#", ACTIVITY_ITEM);
		
		uriMatcher.addURI("com.mobile.chilinehealth", "recommend", RECOMMENDS);
		uriMatcher.addURI("com.mobile.chilinehealth", "recommend/#", RECOMMEND_ITEM);
		
		uriMatcher.addURI("com.mobile.chilinehealth", "citypic", CITY_PICS);
		uriMatcher.addURI("com.mobile.chilinehealth", "citypic/#", CITY_PIC_ITEM);
		
		uriMatcher.addURI("com.mobile.chilinehealth", "friendpic", FRIEND_PICS);
		uriMatcher.addURI("com.mobile.chilinehealth", "friendpic/#", FRIEND_PIC_ITEM);
		
		uriMatcher.addURI("com.mobile.chilinehealth", "message", MESSAGES);
		uriMatcher.addURI("com.mobile.chilinehealth", "message/#", MESSAGE_ITEM);
		
		// The trailing slash on these collection paths adds no segment once the path is split on
		// '/', so 'homedetail' still matches HOME.
		uriMatcher.addURI("com.mobile.chilinehealth", "homedetail/", HOME);
		uriMatcher.addURI("com.mobile.chilinehealth", "homedetail/#", HOME_ITEM);
		
		uriMatcher.addURI("com.mobile.chilinehealth", "msgdetail/", MSG);
		uriMatcher.addURI("com.mobile.chilinehealth", "msgdetail/#", MSG_ITEM);
		uriMatcher.addURI("com.mobile.chilinehealth", "trend/", TREND);
		uriMatcher.addURI("com.mobile.chilinehealth", "trend/#", TREND_ITEM);
		
		uriMatcher.addURI("com.mobile.chilinehealth", "weather/", WEATHER);
		uriMatcher.addURI("com.mobile.chilinehealth", "weather/#", WEATHER_ITEM);
		uriMatcher.addURI("com.mobile.chilinehealth", "sportrecordmin/", SPORT_RECORD_MIN);
		uriMatcher.addURI("com.mobile.chilinehealth", "sportrecordmin/#", SPORT_RECORD_MIN_ITEM);
		
		uriMatcher.addURI("com.mobile.chilinehealth", "litedetail/", LITE_DETAIL);
		uriMatcher.addURI("com.mobile.chilinehealth", "litedetail/#", LITE_DETAIL_ITEM);
		
		uriMatcher.addURI("com.mobile.chilinehealth", "localsportsleepstate/", LOCAL_SPORT_SLEEP_STATE);
		uriMatcher.addURI("com.mobile.chilinehealth", "localsportsleepstate/#", LOCAL_SPORT_SLEEP_STATE_ITEM);
		
		uriMatcher.addURI("com.mobile.chilinehealth", "sportrecordminfordraw/", SPORT_RECORD_MIN_FOR_DRWA);
		uriMatcher.addURI("com.mobile.chilinehealth", "sportrecordminfordraw/#", SPORT_RECORD_MIN_FOR_DRWA_ITEM);
		uriMatcher.addURI("com.mobile.chilinehealth", "users_lite_account/", USER_LITE_ACCOUNT);
		uriMatcher.addURI("com.mobile.chilinehealth", "users_lite_account/#", USER_LITE_ACCOUNT_ITEM);
				
		uriMatcher.addURI("com.mobile.chilinehealth", "measure_data/", MEASURE_DATA);
		uriMatcher.addURI("com.mobile.chilinehealth", "measure_data/#", MEASURE_DATA_ITEM);
		uriMatcher.addURI("com.mobile.chilinehealth", "bonded_user/", BONDED_USER_DATA);
		uriMatcher.addURI("com.mobile.chilinehealth", "bonded_user/#", BONDED_USER__DATA_ITEM);
		// Cover and steps follow the same pattern; in the data methods the steps paths map to a
		// table named stepsRecord rather than steps.
		uriMatcher.addURI("com.mobile.chilinehealth", "cover", COVER);
		uriMatcher.addURI("com.mobile.chilinehealth", "cover/#", COVER_ITEM);
		uriMatcher.addURI("com.mobile.chilinehealth", "steps/", STEPS);
		uriMatcher.addURI("com.mobile.chilinehealth", "steps/#", STEPS_ITEM);
	}

	/**
	 * Only builds the helper and reports success; no database is opened here, since each data call
	 * asks the helper for a database when it runs.
	 */
	@Override
	public boolean onCreate() {
		databaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * Answers the MIME type for a URI without touching the database, so it works even if a table
	 * has not been created yet.
	 */
	@Override
	public String getType(Uri uri) {
		String type;
		
		// Each code maps to vnd.android.cursor.dir/... for the collection path or
		// vnd.android.cursor.item/... for the single-row path, with the same suffix for both; e.g.
		// 'alarm/3' gives vnd.android.cursor.item/vnd.chili.alarm.
		switch (uriMatcher.match(uri)) {
		case USER_INFOS:
			type = "vnd.android.cursor.dir/vnd.chili.info";
			break;
		case USER_INFO_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.info";
			break;
		case ALARMS:
			type = "vnd.android.cursor.dir/vnd.chili.alarm";
			break;
		case ALARM_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.alarm";
			break;
		case DEVICES:
			type = "vnd.android.cursor.dir/vnd.chili.device";
			break;
		case DEVICE_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.device";
			break;
		case SYNCS:
			type = "vnd.android.cursor.dir/vnd.chili.sync";
			break;
		case SYNC_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.sync";
			break;
		case USERS:
			type = "vnd.android.cursor.dir/vnd.chili.user";
			break;
		case USER_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.user";
			break;
		case SPORTS:
			type = "vnd.android.cursor.dir/vnd.chili.sport";
			break;
		case SPORT_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.sport";
			break;
		case SPORT_DETAILS:
			type = "vnd.android.cursor.dir/vnd.chili.sportdetail";
			break;
		case SPORT_DETAIL_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.sportdetail";
			break;
		case SLEEPS:
			type = "vnd.android.cursor.dir/vnd.chili.sleep";
			break;
		case SLEEP_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.sleep";
			break;
		case SLEEP_DETAILS:
			type = "vnd.android.cursor.dir/vnd.chili.sleepdetail";
			break;
		case SLEEP_DETAIL_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.sleepdetail";
			break;
		case FRIENDS:
			type = "vnd.android.cursor.dir/vnd.chili.friend";
			break;
		case FRIEND_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.friend";
			break;
		case ACTIVITYS:
			type = "vnd.android.cursor.dir/vnd.chili.activity";
			break;
		case ACTIVITY_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.activity";
			break;
		case RECOMMENDS:
			type = "vnd.android.cursor.dir/vnd.chili.recommend";
			break;
		case RECOMMEND_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.recommend";
			break;
		case CITY_PICS:
			type = "vnd.android.cursor.dir/vnd.chili.citypic";
			break;
		case CITY_PIC_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.citypic";
			break;
		case FRIEND_PICS:
			type = "vnd.android.cursor.dir/vnd.chili.friendpic";
			break;
		case FRIEND_PIC_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.friendpic";
			break;
		case MESSAGES:
			type = "vnd.android.cursor.dir/vnd.chili.message";
			break;
		case MESSAGE_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.message";
			break;
		case HOME:
			type = "vnd.android.cursor.dir/vnd.chili.homedetail";
			break;
		case HOME_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.homedetail";
			break;
		
		case MSG:
			type="vnd.android.cursor.dir/vnd.chili.msgdetail";
			break;
		case MSG_ITEM:
			type="vnd.android.cursor.item/vnd.chili.msgdetail";
			break;
		case TREND:
			type="vnd.android.cursor.dir/vnd.chili.trend";
			break;
		case TREND_ITEM:
			type="vnd.android.cursor.item/vnd.chili.trend";
			break;
		case WEATHER:
			type="vnd.android.cursor.dir/vnd.chili.weather";
			break;
		case WEATHER_ITEM:
			type="vnd.android.cursor.item/vnd.chili.weather";
			break;
		case SPORT_RECORD_MIN:
			type = "vnd.android.cursor.dir/vnd.chili.sportrecordmin";
			break;
		case SPORT_RECORD_MIN_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.sportrecordmin";
			break;
		case LITE_DETAIL:
			type = "vnd.android.cursor.dir/vnd.chili.litedetail";
			break;
		case LITE_DETAIL_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.litedetail";
			break;
		case LOCAL_SPORT_SLEEP_STATE:
			type = "vnd.android.cursor.dir/vnd.chili.localsportsleepstate";
			break;
		case LOCAL_SPORT_SLEEP_STATE_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.localsportsleepstate";
			break;
		case SPORT_RECORD_MIN_FOR_DRWA:
			type = "vnd.android.cursor.dir/vnd.chili.sportrecordminfordraw";
			break;
		case SPORT_RECORD_MIN_FOR_DRWA_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.sportrecordminfordraw";
			break;
		case USER_LITE_ACCOUNT:
			type = "vnd.android.cursor.dir/vnd.chili.users_lite_account";
			break;
		case USER_LITE_ACCOUNT_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.users_lite_account";
			break;
		case MEASURE_DATA:
			type = "vnd.android.cursor.dir/vnd.chili.measure_data";
			break;
		case MEASURE_DATA_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.measure_data";
			break;
		case BONDED_USER_DATA:
			type = "vnd.android.cursor.dir/vnd.chili.bonded_user";
			break;
		case BONDED_USER__DATA_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.bonded_user";
			break;
		case COVER:
			type = "vnd.android.cursor.dir/vnd.chili.cover";
			break;
		case COVER_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.cover";
			break;
		case STEPS:
			type = "vnd.android.cursor.dir/vnd.chili.steps";
			break;
		case STEPS_ITEM:
			type = "vnd.android.cursor.item/vnd.chili.steps";
			break;
		// Unlike the four data methods, getType has no try/catch, so an unregistered URI reaches
		// the caller as IllegalArgumentException.
		default:
			throw new IllegalArgumentException("**** get type Unknown URI "
					+ uri);
		}

		return type;
	}

	/**
	 * Removes rows from the table picked by the URI and returns how many went; the item form
	 * limits the delete to one _id, which the caller's selection can narrow further.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Starts at 0 and is forced back to 0 when anything throws, so a caller cannot tell a
		// failed delete from one that matched no rows.
		int delCount = 0;
		String idStr = null;
		String where = null;
		
		try {
		// Opened before matching, so even an unsupported URI opens the writable database before
		// the default branch throws.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case USER_INFOS:
			// Collection deletes pass the caller's selection through unchanged; a null selection
			// removes every row of the table.
			delCount = db.delete("info", selection,
					selectionArgs);
			break;
		case USER_INFO_ITEM:
			// Segment 0 is the table path and segment 1 the numeric id; e.g. 'info/7' with
			// selection 'uid = ?' yields "_id = 7 AND (uid = ?)". The parentheses stop an OR
			// inside the caller's selection from widening the match beyond row 7.
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount = db.delete("info", where,
					selectionArgs);
			break;
	
		case ALARMS:
			delCount = db.delete("alarm", selection,
					selectionArgs);
			break;
		case ALARM_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount = db.delete("alarm", where,
					selectionArgs);
			break;
			
		case DEVICES:
			delCount = db.delete("device", selection,
					selectionArgs);
			break;
		case DEVICE_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount = db.delete("device", where,
					selectionArgs);
			break;
			
		case SYNCS:
			delCount = db.delete("sync", selection,
					selectionArgs);
			break;
		case SYNC_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount = db.delete("sync", where,
					selectionArgs);
			break;
			
		case USERS:
			delCount = db.delete("user", selection,
					selectionArgs);
			break;
		case USER_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount = db.delete("user", where,
					selectionArgs);
			break;
		case SPORTS:
			delCount = db.delete("sport", selection,
					selectionArgs);
			break;
		case SPORT_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount = db.delete("sport", where,
					selectionArgs);
			break;
			
		case SPORT_DETAILS:
			delCount = db.delete("sportdetail", selection,
					selectionArgs);
			break;
		case SPORT_DETAIL_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount = db.delete("sportdetail", where,
					selectionArgs);
			break;
			
		case SLEEPS:
			delCount = db.delete("sleep", selection,
					selectionArgs);
			break;
		case SLEEP_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount = db.delete("sleep", where,
					selectionArgs);
			break;
			
		case SLEEP_DETAILS:
			delCount = db.delete("sleepdetail", selection,
					selectionArgs);
			break;
		case SLEEP_DETAIL_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount = db.delete("sleepdetail", where,
					selectionArgs);
			break;
			
		case FRIENDS:
			delCount = db.delete("friend", selection,
					selectionArgs);
			break;
		case FRIEND_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount = db.delete("friend", where,
					selectionArgs);
			break;
			
		case ACTIVITYS:
			delCount = db.delete("activity", selection,
					selectionArgs);
			break;
		case ACTIVITY_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount = db.delete("activity", where,
					selectionArgs);
			break;
			
		case RECOMMENDS:
			delCount = db.delete("recommend", selection,
					selectionArgs);
			break;
		case RECOMMEND_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount = db.delete("recommend", where,
					selectionArgs);
			break;
			
		// The citypic paths are backed by a table called citypicture, and friendpic below by
		// friendpicture.
		case CITY_PICS:
			delCount = db.delete("citypicture", selection,
					selectionArgs);
			break;
		case CITY_PIC_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount = db.delete("citypicture", where,
					selectionArgs);
			break;
			
		case FRIEND_PICS:
			delCount = db.delete("friendpicture", selection,
					selectionArgs);
			break;
		case FRIEND_PIC_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount = db.delete("friendpicture", where,
					selectionArgs);
			break;
			
		case MESSAGES:
			delCount = db.delete("message", selection,
					selectionArgs);
			break;
		case MESSAGE_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount = db.delete("message", where,
					selectionArgs);
			break;
			
		// Home, msg, trend and weather keep the same two-branch shape: collection paths delete by
		// selection alone, item paths put the _id filter in front of it.
		case HOME:
			delCount = db.delete("homedetail", selection, selectionArgs);
			break;
		case HOME_ITEM:
			idStr=uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount=db.delete("homedetail", where, selectionArgs);
			break;
			
		case MSG:
			delCount = db.delete("msgdetail", selection, selectionArgs);
			break;
		case MSG_ITEM:
			idStr=uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount=db.delete("msgdetail", where, selectionArgs);
			break;
			
		case TREND:
			delCount=db.delete("trend",selection,selectionArgs);
			break;
		case TREND_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount=db.delete("trend",where,selectionArgs);
			break;
		case WEATHER:
			delCount=db.delete("weather", selection, selectionArgs);
			break;
		case WEATHER_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount=db.delete("weather", where, selectionArgs);
			break;
			
		// sportrecordmin and sportrecordminfordraw are separate tables, so deleting from one
		// leaves the other's rows in place.
		case SPORT_RECORD_MIN:
			delCount = db.delete("sportrecordmin", selection,
					selectionArgs);
			break;
		case SPORT_RECORD_MIN_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount = db.delete("sportrecordmin", where,
					selectionArgs);
			break;
		case LITE_DETAIL:
			delCount = db.delete("litedetail", selection, selectionArgs);
			break;
		case LITE_DETAIL_ITEM:
			idStr=uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount=db.delete("litedetail", where, selectionArgs);
			break;
		case LOCAL_SPORT_SLEEP_STATE:
			delCount = db.delete("localsportsleepstate", selection, selectionArgs);
			break;
		case LOCAL_SPORT_SLEEP_STATE_ITEM:
			idStr=uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount=db.delete("localsportsleepstate", where, selectionArgs);
			break;
		case SPORT_RECORD_MIN_FOR_DRWA:
			delCount = db.delete("sportrecordminfordraw", selection, selectionArgs);
			break;
		case SPORT_RECORD_MIN_FOR_DRWA_ITEM:
			idStr=uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount=db.delete("sportrecordminfordraw", where, selectionArgs);
			break;
		
		// These are the rows that updateUserliteAccountInfo rewrites directly through its own
		// helper, without going through this provider, so those writes send no change
		// notification.
		case USER_LITE_ACCOUNT:
			delCount = db.delete("users_lite_account",
					selection, selectionArgs);
			break;
		case USER_LITE_ACCOUNT_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = " + idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
			delCount = db.delete("users_lite_account",
					where, selectionArgs);
			break;
		case MEASURE_DATA:
			delCount = db.delete("measure_data",
					selection, selectionArgs);
			break;
		case MEASURE_DATA_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = " + idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
			delCount = db.delete("measure_data",
					where, selectionArgs);
			break;
		case BONDED_USER_DATA:
			delCount = db.delete("bonded_user", selection, selectionArgs);
			break;
		case BONDED_USER__DATA_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = " + idStr
			+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
			delCount = db.delete("bonded_user", where, selectionArgs);
			break;
			
		case COVER:
			delCount = db.delete("cover", selection, selectionArgs);
			break;
		case COVER_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = " + idStr
			+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
			delCount = db.delete("cover", where, selectionArgs);
			break;
			
		// Steps URIs operate on the stepsRecord table.
		case STEPS:
			delCount = db.delete("stepsRecord", selection,
					selectionArgs);
			break;
		case STEPS_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			delCount = db.delete("stepsRecord", where,
					selectionArgs);
			break;
		
			
		// Thrown inside the try, so an unknown URI is caught below, printed and turned into a
		// return value of 0 rather than an exception.
		default:
			throw new UnsupportedOperationException(
					"****delete Invalid URI " + uri);
		}
		
		// Notifies on the exact URI given, even when delCount is 0, so observers may be told of a
		// change that removed nothing.
		getContext().getContentResolver().notifyChange(uri, null);
		}catch(Exception e){
			
			// Any failure, including an SQL error from a malformed selection, ends here: the stack
			// trace is printed and the method returns 0.
			e.printStackTrace();
			delCount = 0;
		}
		return delCount;
	}

	/**
	 * Adds one row to the table of a collection URI and returns a URI naming the new row, or null
	 * when the URI is not a collection path or the insert fails.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Stays null unless a row is inserted; null is also the failure signal handed back to the
		// caller.
		Uri newUri = null;
		long newId;
	  try{	
		// A null map is swapped for an empty one so the insert call below never receives null; the
		// insert then proceeds with no columns set.
		if (values == null) {
			values = new ContentValues();
		}

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// Only collection codes are handled; an item URI such as 'alarm/3' falls to default, since
		// a new row gets its id from the database.
		switch (uriMatcher.match(uri)) {
		case USER_INFOS:
			// SQLiteDatabase.insert returns the new row id or -1 on error, so the newId > 0 test
			// leaves newUri null on failure; on success, e.g. id 42, the result is
			// DataStore.UserInfoTable.CONTENT_URI with /42 appended.
			newId = db.insert("info", null,
					values);
			if (newId > 0) {
				newUri = ContentUris
						.withAppendedId(
								DataStore.UserInfoTable.CONTENT_URI,
								newId);
			}
			break;
		
		case ALARMS:
			newId = db.insert("alarm", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.AlarmTable.CONTENT_URI,
						newId);
			}
			break;
			
		case DEVICES:
			newId = db.insert("device", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.DeviceTable.CONTENT_URI,
						newId);
			}
			break;
			
		case SYNCS:
			newId = db.insert("sync", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.SyncTable.CONTENT_URI,
						newId);
			}
			break;
			
		case USERS:
			newId = db.insert("user", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.UserTable.CONTENT_URI,
						newId);
			}
			break;
		case SPORTS:
			newId = db.insert("sport", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.SportTable.CONTENT_URI,
						newId);
			}
			break;
			
		case SPORT_DETAILS:
			newId = db.insert("sportdetail", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.SportDetailTable.CONTENT_URI,
						newId);
			}
			break;
			
		case SLEEPS:
			newId = db.insert("sleep", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.SleepTable.CONTENT_URI,
						newId);
			}
			break;
			
		case SLEEP_DETAILS:
			newId = db.insert("sleepdetail", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.SleepDetailTable.CONTENT_URI,
						newId);
			}
			break;
			
		case FRIENDS:
			newId = db.insert("friend", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.FriendTable.CONTENT_URI,
						newId);
			}
			break;
			
		case ACTIVITYS:
			newId = db.insert("activity", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.ActivityTable.CONTENT_URI,
						newId);
			}
			break;
			
		case RECOMMENDS:
			newId = db.insert("recommend", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.RecommendTable.CONTENT_URI,
						newId);
			}
			break;
		
		// Both picture paths write to tables whose names differ from the URI path: citypicture
		// here and friendpicture next.
		case CITY_PICS:
			newId = db.insert("citypicture", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.CityPictureTable.CONTENT_URI,
						newId);
			}
			break;
			
		case FRIEND_PICS:
			newId = db.insert("friendpicture", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.FriendPictureTable.CONTENT_URI,
						newId);
			}
			break;
			
		case MESSAGES:
			newId = db.insert("message", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.MessageTable.CONTENT_URI,
						newId);
			}
			break;
			
		case HOME:
			newId = db.insert("homedetail", null, values);
			if(newId > 0){
				newUri = ContentUris.withAppendedId(DataStore.HomeDetailTable.CONTENT_URI, newId);
			}
			break;
		
		case MSG:
			newId = db.insert("msgdetail", null, values);
			if(newId > 0){
				newUri = ContentUris.withAppendedId(DataStore.MsgDetailTable.CONTENT_URI, newId);
			}
			break;
		case TREND:
			newId=db.insert("trend", null,values);
			if(newId>0){
				newUri=ContentUris.withAppendedId(DataStore.TrendTable.CONTENT_URI,newId);
			}
			break;
		case WEATHER:
			newId=db.insert("weather", null, values);
			if(newId>0){
				newUri=ContentUris.withAppendedId(DataStore.WeatherTable.CONTENT_URI,newId);
			}
			break;
			
		// Each table builds its returned URI from its own DataStore class, so sportrecordmin and
		// sportrecordminfordraw rows get different base URIs.
		case SPORT_RECORD_MIN:
			newId = db.insert("sportrecordmin", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.SportRecordMinTable.CONTENT_URI,
						newId);
			}
			break;
		case LITE_DETAIL:
			newId=db.insert("litedetail", null,values);
			if(newId>0){
				newUri=ContentUris.withAppendedId(DataStore.LiteDetailTable.CONTENT_URI,newId);
			}
			break;
		case LOCAL_SPORT_SLEEP_STATE:
			newId = db.insert(
					"localsportsleepstate", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.LocalSportSleepStateTable.CONTENT_URI,
						newId);
			}
			break;
		case SPORT_RECORD_MIN_FOR_DRWA:
			newId = db.insert(
					"sportrecordminfordraw", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.SportRecordMinForDrawTable.CONTENT_URI,
						newId);
			}
			break;
		case USER_LITE_ACCOUNT:
			newId = db.insert("users_lite_account", null, values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.UserLiteAccountTab.CONTENT_URI, newId);
			}
			break;
		case MEASURE_DATA:
			newId = db.insert("measure_data", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.MeasureDataTab.CONTENT_URI, newId);
			}
			break;
		case BONDED_USER_DATA:
			newId = db.insert("bonded_user", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.BondedUserTable.CONTENT_URI, newId);
			}
			break;
		
		case COVER:
			newId = db.insert("cover", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.CoverTable.CONTENT_URI, newId);
			}
			break;
		// Steps rows go to stepsRecord, and the returned URI is built from
		// DataStore.StepsRecordTable.CONTENT_URI, not from the URI passed in.
		case STEPS:
			newId = db.insert("stepsRecord", null,
					values);
			if (newId > 0) {
				newUri = ContentUris.withAppendedId(
						DataStore.StepsRecordTable.CONTENT_URI, newId);
			}
			break;
		default:
			// Caught by the handler below like every other failure here, so insert returns null
			// for an unknown URI.
			throw new UnsupportedOperationException("****insert Invalid URI " + uri);
		}

		// Turns a failed insert into an exception so the notifyChange call is skipped; the catch
		// block then sets the result to null.
		if (newUri == null) {
			throw new SQLException(
					"*** Failed to insert row into " + uri);
		}
		// Notification goes to the new row's URI rather than to the collection URI the caller
		// passed.
		getContext().getContentResolver().notifyChange(newUri, null);
	  }catch(Exception e){
		  // Printing the trace is the only record of the failure; the caller sees just the null
		  // result.
		  e.printStackTrace();
		  newUri = null;
	  }
		return newUri;
	}

	/**
	 * Returns a cursor over the URI's table, filtered by the item id and the caller's selection,
	 * or null on any failure.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Null is the failure result, so a caller must check for it before reading the cursor.
		Cursor c = null;
	try{	
		String idStr = null;
		// The builder gathers the table name and, for item URIs, an _id condition; when the query
		// runs, SQLiteQueryBuilder joins that condition with the caller's selection using AND.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case USER_INFOS:
			qb.setTables("info");
			break;
		case USER_INFO_ITEM:
			qb.setTables("info");
			idStr = uri.getPathSegments().get(1);
			// For 'info/7' the appended clause is _id = 7, so a caller selection 'uid = ?'
			// produces a WHERE that needs both conditions to hold.
			qb.appendWhere("_id = " + idStr);
			break;
		case ALARMS:
			qb.setTables("alarm");
			break;
		case ALARM_ITEM:
			qb.setTables("alarm");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
		case DEVICES:
			qb.setTables("device");
			break;
		case DEVICE_ITEM:
			qb.setTables("device");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
		case SYNCS:
			qb.setTables("sync");
			break;
		case SYNC_ITEM:
			qb.setTables("sync");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
		case USERS:
			qb.setTables("user");
			break;
		case USER_ITEM:
			qb.setTables("user");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
		case SPORTS:
			qb.setTables("sport");
			break;
		case SPORT_ITEM:
			qb.setTables("sport");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
		case SPORT_DETAILS:
			qb.setTables("sportdetail");
			break;
		case SPORT_DETAIL_ITEM:
			qb.setTables("sportdetail");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
		case SLEEPS:
			qb.setTables("sleep");
			break;
		case SLEEP_ITEM:
			qb.setTables("sleep");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
		case SLEEP_DETAILS:
			qb.setTables("sleepdetail");
			break;
		case SLEEP_DETAIL_ITEM:
			qb.setTables("sleepdetail");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
		case FRIENDS:
			qb.setTables("friend");
			break;
		case FRIEND_ITEM:
			qb.setTables("friend");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;	
		case ACTIVITYS:
			qb.setTables("activity");
			break;
		case ACTIVITY_ITEM:
			qb.setTables("activity");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;	
		case RECOMMENDS:
			qb.setTables("recommend");
			break;
		case RECOMMEND_ITEM:
			qb.setTables("recommend");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;	
		case CITY_PICS:
			// The citypic paths read the citypicture table.
			qb.setTables("citypicture");
			break;
		case CITY_PIC_ITEM:
			qb.setTables("citypicture");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;	
		case FRIEND_PICS:
			qb.setTables("friendpicture");
			break;
		case FRIEND_PIC_ITEM:
			qb.setTables("friendpicture");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;	
		case MESSAGES:
			qb.setTables("message");
			break;
		case MESSAGE_ITEM:
			qb.setTables("message");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
			
		case HOME:
			qb.setTables("homedetail");
			break;
		case HOME_ITEM:
			qb.setTables("homedetail");
			idStr=uri.getPathSegments().get(1);
			qb.appendWhere("_id = "+ idStr);
			break;
		case MSG:
			qb.setTables("msgdetail");
			break;
		case MSG_ITEM:
			qb.setTables("msgdetail");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = "+ idStr);
			break;
			
		case TREND:
			qb.setTables("trend");
			break;
		case TREND_ITEM:
			qb.setTables("trend");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = "+idStr);
			break;
		case WEATHER:
			qb.setTables("weather");
			break;
		case WEATHER_ITEM:
			qb.setTables("weather");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = "+idStr);
			break;
		case SPORT_RECORD_MIN:
			qb.setTables("sportrecordmin");
			break;
		case SPORT_RECORD_MIN_ITEM:
			qb.setTables("sportrecordmin");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
			
		case LITE_DETAIL:
			qb.setTables("litedetail");
			break;
		case LITE_DETAIL_ITEM:
			qb.setTables("litedetail");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
		case LOCAL_SPORT_SLEEP_STATE:
			qb.setTables("localsportsleepstate");
			break;
		case LOCAL_SPORT_SLEEP_STATE_ITEM:
			qb.setTables("localsportsleepstate");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
		case SPORT_RECORD_MIN_FOR_DRWA:
			qb.setTables("sportrecordminfordraw");
			break;
		case SPORT_RECORD_MIN_FOR_DRWA_ITEM:
			qb.setTables("sportrecordminfordraw");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
		// Rows written by updateUserliteAccountInfo show up on the next query, but cursors already
		// open get no notice of them.
		case USER_LITE_ACCOUNT:
			qb.setTables("users_lite_account");
			break;
		case USER_LITE_ACCOUNT_ITEM:
			qb.setTables("users_lite_account");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
		case MEASURE_DATA:
			qb.setTables("measure_data");
			break;
		case MEASURE_DATA_ITEM:
			qb.setTables("measure_data");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
		case BONDED_USER_DATA:
			qb.setTables("bonded_user");
			break;
		case BONDED_USER__DATA_ITEM:
			qb.setTables("bonded_user");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
		case COVER:
			qb.setTables("cover");
			break;
		case COVER_ITEM:
			qb.setTables("cover");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
		case STEPS:
			// Steps paths read the stepsRecord table.
			qb.setTables("stepsRecord");
			break;
		case STEPS_ITEM:
			qb.setTables("stepsRecord");
			idStr = uri.getPathSegments().get(1);
			qb.appendWhere("_id = " + idStr);
			break;
		default:
			// Caught below like every other failure, so an unknown URI produces a null cursor
			// instead of this exception.
			throw new IllegalArgumentException("****query Unknown URI " + uri);
		}

		String orderBy;
		// An empty string is mapped to null so no ORDER BY clause is emitted, leaving row order to
		// SQLite.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = null;
		} else {
			orderBy = sortOrder;
		}

		// Reads use the readable database, while delete, insert and update ask for the writable
		// one.
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// groupBy and having are always null; a null projection returns all columns.
		c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);

		if (c != null) {
			// Registers the request URI so a later notifyChange on it, as the write methods send,
			// marks this cursor's data as changed.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
	  }catch(Exception e){
		  // Errors from a bad projection, selection or sort order end here and yield null.
		  e.printStackTrace();
		  c = null;
	  }
		return c;
	}

	/**
	 * Applies values to the rows picked by the URI and the caller's selection and returns the
	 * count, using the same id handling as delete except for alarm items.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// As with delete, 0 means either nothing matched or an exception was swallowed.
		int updateCount = 0;
		try {
		String idStr = null;
		String where = null;

		// Like delete, the writable database is opened before the URI is matched.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		switch (uriMatcher.match(uri)) {
		case USER_INFOS:
			// Collection updates apply values to every row matching selection; a null selection
			// updates the whole table.
			updateCount = db.update("info",
					values, selection, selectionArgs);
			break;
		case USER_INFO_ITEM:
			// Builds "_id = <id> AND (selection)" with the id written into the SQL text, so
			// selectionArgs only has to cover the caller's own placeholders.
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount = db.update("info",
					values, where, selectionArgs);
			break;
		case ALARMS:
			updateCount = db.update("alarm",
					values, selection, selectionArgs);
			break;
		case ALARM_ITEM:
			// Alarm items take another form: the caller's selection comes first and the id is
			// bound as the last '?' argument. For 'alarm/5', selection 'enabled = ?' and args
			// {"1"}, the clause is "(enabled = ?) AND _id = ?" with args {"1", "5"}, appending the
			// id keeps argument order aligned with placeholder order.
			idStr = uri.getPathSegments().get(1);
			where = (!TextUtils.isEmpty(selection) ? "(" + selection
					+ ") AND " : "") + "_id = ?";
			updateCount = db.update("alarm", values, where,
					android.database.DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { idStr }));
			break;
		case DEVICES:
			updateCount = db.update("device",
					values, selection, selectionArgs);
			break;
		case DEVICE_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount = db.update("device",
					values, where, selectionArgs);
			break;
			
		case SYNCS:
			updateCount = db.update("sync",
					values, selection, selectionArgs);
			break;
		case SYNC_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount = db.update("sync",
					values, where, selectionArgs);
			break;
		case USERS:
			updateCount = db.update("user",
					values, selection, selectionArgs);
			break;
		case USER_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount = db.update("user",
					values, where, selectionArgs);
			break;
		case SPORTS:
			updateCount = db.update("sport",
					values, selection, selectionArgs);
			break;
		case SPORT_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount = db.update("sport",
					values, where, selectionArgs);
			break;
		case SPORT_DETAILS:
			updateCount = db.update("sportdetail",values, selection, selectionArgs);
			break;
		case SPORT_DETAIL_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount = db.update("sportdetail",
					values, where, selectionArgs);
			break;
		case SLEEPS:
			updateCount = db.update("sleep",
					values, selection, selectionArgs);
			break;
		case SLEEP_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount = db.update("sleep",
					values, where, selectionArgs);
			break;
		case SLEEP_DETAILS:
			updateCount = db.update("sleepdetail",values, selection, selectionArgs);
			break;
		case SLEEP_DETAIL_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount = db.update("sleepdetail",
					values, where, selectionArgs);
			break;
		case FRIENDS:
			updateCount = db.update("friend",
					values, selection, selectionArgs);
			break;
		case FRIEND_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount = db.update("friend",
					values, where, selectionArgs);
			break;	
		case ACTIVITYS:
			updateCount = db.update("activity",
					values, selection, selectionArgs);
			break;
		case ACTIVITY_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount = db.update("activity",
					values, where, selectionArgs);
			break;	
		case RECOMMENDS:
			updateCount = db.update("recommend",
					values, selection, selectionArgs);
			break;
		case RECOMMEND_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount = db.update("recommend",
					values, where, selectionArgs);
			break;	
		case CITY_PICS:
			// The citypicture table again backs the citypic paths.
			updateCount = db.update("citypicture",
					values, selection, selectionArgs);
			break;
		case CITY_PIC_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount = db.update("citypicture",
					values, where, selectionArgs);
			break;	
		case FRIEND_PICS:
			updateCount = db.update("friendpicture",
					values, selection, selectionArgs);
			break;
		case FRIEND_PIC_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount = db.update("friendpicture",
					values, where, selectionArgs);
			break;	
		case MESSAGES:
			updateCount = db.update("message",
					values, selection, selectionArgs);
			break;
		case MESSAGE_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount = db.update("message",
					values, where, selectionArgs);
			break;
			
		case HOME:
			updateCount =db.update("homedetail", values, selection, selectionArgs);
			break;
		case HOME_ITEM:
			idStr=uri.getPathSegments().get(1);
			where="_id = "+idStr+(!TextUtils.isEmpty(selection)?" AND ("+selection+")":"");
			updateCount=db.update("homedetail", values, where, selectionArgs);
			break;
		
		case MSG:
			updateCount =db.update("msgdetail", values, selection, selectionArgs);
			break;
		case MSG_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount = db.update("msgdetail",
					values, where, selectionArgs);
			break;
			
		case TREND:
			updateCount=db.update("trend",values,selection,selectionArgs);
			break;
		case TREND_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount=db.update("trend",values,where,selectionArgs);
			break;
		case WEATHER:
			updateCount=db.update("weather", values, selection, selectionArgs);
			break;
		case WEATHER_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount=db.update("weather", values, where, selectionArgs);
			break;
			
		case SPORT_RECORD_MIN:
			updateCount = db.update("sportrecordmin",
					values, selection, selectionArgs);
			break;
		case SPORT_RECORD_MIN_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount = db.update("sportrecordmin",
					values, where, selectionArgs);
			break;
		case LITE_DETAIL:
			updateCount=db.update("litedetail", values, selection, selectionArgs);
			break;
		case LITE_DETAIL_ITEM:
			idStr=uri.getPathSegments().get(1);
			where="_id = "+idStr+ (!TextUtils.isEmpty(selection) ? " AND (" + selection+ ")" : "");
			updateCount=db.update("litedetail",values,where, selectionArgs);
			break;
		case LOCAL_SPORT_SLEEP_STATE:
			updateCount = db.update("localsportsleepstate",
					values, selection, selectionArgs);
			break;
		case LOCAL_SPORT_SLEEP_STATE_ITEM:
			idStr=uri.getPathSegments().get(1);
			where="_id = "+idStr+ (!TextUtils.isEmpty(selection) ? " AND (" + selection+ ")" : "");
			updateCount=db.update("localsportsleepstate",values,where, selectionArgs);
			break;
		case SPORT_RECORD_MIN_FOR_DRWA:
			updateCount = db.update("sportrecordminfordraw",
					values, selection, selectionArgs);
			break;
		case SPORT_RECORD_MIN_FOR_DRWA_ITEM:
			idStr=uri.getPathSegments().get(1);
			where="_id = "+idStr+ (!TextUtils.isEmpty(selection) ? " AND (" + selection+ ")" : "");
			updateCount=db.update("sportrecordminfordraw",values,where, selectionArgs);
			break;
		case USER_LITE_ACCOUNT:
			updateCount = db.update("users_lite_account",
					values, selection, selectionArgs);
			break;
		case USER_LITE_ACCOUNT_ITEM:
			idStr=uri.getPathSegments().get(1);
			where="_id = "+idStr+ (!TextUtils.isEmpty(selection) ? " AND (" + selection+ ")" : "");
			updateCount=db.update("users_lite_account",values,where, selectionArgs);
			break;
		case MEASURE_DATA:
			updateCount=db.update("measure_data",
					values, selection, selectionArgs);
			break;
		case MEASURE_DATA_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
					+ idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			updateCount = db.update("measure_data",
					values, where, selectionArgs);
			break;
		case BONDED_USER_DATA:
			updateCount = db.update("bonded_user", values, selection, selectionArgs);
			break;
		case BONDED_USER__DATA_ITEM:
			idStr = uri.getPathSegments().get(1);
			where = "_id = "
			+ idStr
			+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
					+ ")" : "");
			updateCount = db.update("bonded_user", values, where, selectionArgs);
			break;
		case COVER:
			updateCount = db.update("cover",
					values, selection, selectionArgs);
			break;
		case COVER_ITEM:
			idStr=uri.getPathSegments().get(1);
			where="_id = "+idStr+ (!TextUtils.isEmpty(selection) ? " AND (" + selection+ ")" : "");
			updateCount=db.update("cover",values,where, selectionArgs);
			break;
		case STEPS:
			// Steps URIs update the stepsRecord table.
			updateCount = db.update("stepsRecord",
					values, selection, selectionArgs);
			break;
		case STEPS_ITEM:
			idStr=uri.getPathSegments().get(1);
			where="_id = "+idStr+ (!TextUtils.isEmpty(selection) ? " AND (" + selection+ ")" : "");
			updateCount=db.update("stepsRecord",values,where, selectionArgs);
			break;
		default:
			// Caught below, so an unknown URI gives a count of 0 instead of this exception.
			throw new IllegalArgumentException("****update Unknown URI " + uri);
		}

		// Sent for every matched URI even when updateCount is 0, so observers may requery without
		// any row having changed.
		getContext().getContentResolver().notifyChange(uri, null);
		} catch(Exception ex){
			// Only the printed trace tells a failed update apart from one that matched no rows.
			ex.printStackTrace();
			updateCount = 0;
		}

		return updateCount;
	}
	
	// When no balance device is paired, copies the server profile into all six lite account slots if it changed.
	public static void updateUserliteAccountInfo(Context context) {
        // The row with usr_idx 1 is the reference copy: if it already matches the server profile,
        // none of the six rows is rewritten.
        int id = 1;
    	boolean isPair = false;
    	// A helper of its own, separate from any provider instance since the method is static; it
    	// is closed at the end of the method.
    	DatabaseHelper dbHelper = new DatabaseHelper(context);
    	// A missing balance device counts as unpaired, so the refresh still runs.
    	if(User.getInstance().getBalanceDevice() != null) {
    		isPair = User.getInstance().getBalanceDevice().isPaired();
    	}
    	if(!isPair) {
    		GetUserInfoPost post = new GetUserInfoPost();
			post.setUid(User.getInstance().getUid());
			try {
				// From here on, a ConnectionException, IOException or any other exception,
				// including a failed number parse, is printed and skips the remaining work.
				GetUserInfoReturn result = PYHHttpServerUtils.getUserInfo(post);
				// Only a status of exactly "true" counts as success; a null result or any other
				// status leaves the table untouched.
				if(result != null && "true".equals(result.getStatus())) {
					String birthday = result.getBirthday();
		    		// Gender and height arrive as strings; a non-integer value throws
		    		// NumberFormatException, which the generic catch below handles.
		    		int sex = Integer.valueOf(result.getGender());
		            // Height is scaled by 10 before it is stored, e.g. "172" becomes 1720, and the
		            // stored value is compared in the same scaled form.
		            int height = Integer.valueOf(result.getHeight()) * 10;
		            SQLiteDatabase db = dbHelper.getWritableDatabase();
		            // The selection text is 'usr_idx=1'; only this first slot is checked for
		            // changes.
		            Cursor c = db.query("users_lite_account", null,
		                    "usr_idx" + "=" + id, null, null, null, null);
		            // Defaults to true, so an empty table or a missing slot 1 causes writes for
		            // all six slots.
		            boolean isUpdate = true;
		            if (c!= null && c.getCount() != 0 ) {
		                c.moveToFirst();
		                String birthdayDB = c.getString(c.getColumnIndexOrThrow("birthday"));
		                int sexDB = c.getInt(c.getColumnIndexOrThrow("sex"));
		                int heightDB = c.getInt(c.getColumnIndexOrThrow("height"));
		                // All three fields must match for the write to be skipped; birthday is
		                // compared with equals, so a null birthday from the server throws and is
		                // handled by the catch blocks.
		                if (birthday.equals(birthdayDB) && sex == sexDB && height == heightDB) {
		                	isUpdate = false;
		                }
		            }
		            if (isUpdate) {
		            	// Slots are numbered 1 to 6 in usr_idx; each is updated if present and
		            	// inserted otherwise, so the loop leaves every slot carrying the server's
		            	// birthday, sex and height.
		            	for (int i = 0; i < 6; i++) {
		            		int idx = i + 1;
		            		// A check for whether the slot exists; the cursor is used only for its
		            		// row count and is closed after the write.
		            		Cursor c1 = db.query("users_lite_account", null,
                                    "usr_idx = ? ", new String[] {String.valueOf(idx)}, null, null, null);
		            		ContentValues cv = new ContentValues();
		                    cv.put("birthday", birthday);
		                    cv.put("sex", sex);
		                    cv.put("height", height);
		                    // usr_idx is included so an inserted row gets its slot number; on
		                    // update it rewrites the same value.
		                    cv.put("usr_idx", idx);
		                    if (c1 != null && c1.getCount() != 0) {
			                        // Updates every row whose usr_idx equals idx, so several rows
			                        // sharing a slot would all receive the new values.
			                        db.update("users_lite_account", cv, "usr_idx =? "
			                                , new String[] {String.valueOf(idx)});
			                } else {
			                        db.insert("users_lite_account", null, cv);
			                }
			            	if (c1 != null) {
			                    c1.close();
			                }
			        	}
		            }
		        	// Reached only after an accepted server reply, whether or not any slot was
		        	// rewritten.
		        	db.close();
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	// Runs whether or not the device was paired and whether or not the server call succeeded.
    	dbHelper.close();
    }
}
