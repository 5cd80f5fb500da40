/*
 * Builds the app's local SQLite schema on a database handed in by the caller, then adds columns
 * that depend on a schema version number. The single public method, create, runs the CREATE TABLE
 * statements held in the class's private string fields. It then uses a fall-through switch on
 * newVersion to apply ALTER TABLE and extra CREATE steps. The class keeps no state besides those
 * constant SQL strings, so an instance can be reused and create called on any open writable
 * database.
 */
package com.mobile.chilinehealth.db;

import android.database.sqlite.SQLiteDatabase;

public class OldDbCreate {

	/**
	 * Every CREATE string uses IF NOT EXISTS, so rerunning create on an existing database leaves
	 * present tables and their rows untouched. Only the cover table's creation is wrapped in a
	 * try. An exception from any other CREATE here propagates to the caller, and the statements
	 * after it are not run.
	 */
	public void create(SQLiteDatabase db,int newVersion) {
		db.execSQL(CREATE_USER_TABLE);
		db.execSQL(CREATE_INFO_TABLE);
		db.execSQL(CREATE_SPT_TABLE);
		db.execSQL(CREATE_SPT_DETAIL_TABLE);
		db.execSQL(CREATE_SLP_TABLE);
		db.execSQL(CREATE_SLP_DETAIL_TABLE);
		db.execSQL(CREATE_DEVICE_TABLE);
		db.execSQL(CREATE_SYNC_TABLE);
		db.execSQL(CREATE_ALARM_TABLE);
		db.execSQL(CREATE_FRIEND_TABLE);
		db.execSQL(CREATE_ACTIVITY_TABLE);
		db.execSQL(CREATE_RECOMMEND_TABLE);
		db.execSQL(CREATE_CITY_PIC_TABLE);
		db.execSQL(CREATE_FRIEND_PIC_TABLE);
		db.execSQL(CREATE_MESSAGE_TABLE);
		db.execSQL(CREATE_HOME_DETAIL_TABLE);
		db.execSQL(CREATE_MSG_DETAIL_TABLE);
		db.execSQL(CREATE_TREND_TABLE);
		db.execSQL(CREATE_WEATHER_TABLE);
		db.execSQL(CREATE_USER_LITE_INFO_TAB);
		db.execSQL(CREATE_MEASUREDATA_TAB);
		db.execSQL(CREATE_SPORT_RECORD_MIN_TABLE);
		db.execSQL(CREATE_LOCAL_SPORT_SLEEP_STATE_TABLE);
		
		db.execSQL(CREATE_BI_RECORD_TABLE);

		db.execSQL(CREATE_SPORT_RECORD_MIN_FOR_DRAW_TABLE);
		// sportrecordmin was already created above, so with IF NOT EXISTS this second run changes
		// nothing.
		db.execSQL(CREATE_SPORT_RECORD_MIN_TABLE);
		db.execSQL(CREATE_LITE_DETAIL_TABLE);
		
		db.execSQL(CREATE_HEART_RATE_TABLE);
		// A failure creating the cover table is printed and skipped, so the heart_rate creation
		// and the version steps still run.
		try {
			db.execSQL(CREATE_COVER_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// heart_rate already exists from the earlier statement, so this has no effect.
		db.execSQL(CREATE_HEART_RATE_TABLE);

		// Each version applies its own upgrade and then all older ones
		switch (newVersion) {
		// Each block sits in its own try, so a failing ALTER skips only the remaining statements
		// of that block, and control still falls into the older cases. SQLite rejects adding a
		// column whose name already exists, so on a database that already has these columns the
		// first ALTER throws. The other five columns in this block are then not attempted.
		case 8:
			try {
				db.execSQL("ALTER TABLE message ADD systemRemindCount TEXT ");
				db.execSQL("ALTER TABLE message ADD friendMessageCount TEXT ");
				db.execSQL("ALTER TABLE message ADD systemMessageCount TEXT ");
				db.execSQL("ALTER TABLE message ADD runMessageCount TEXT ");
				db.execSQL("ALTER TABLE message ADD societyMessageCount TEXT ");
				db.execSQL("ALTER TABLE message ADD familyMessageCount TEXT ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		// Reached from case 8 or directly; adds the data column to message.
		case 7:
			try {
				db.execSQL("ALTER TABLE message ADD data TEXT");
			} catch (Exception e) {
				e.printStackTrace();
			}
		// The new column on measure_data sits alongside the default-0 collect column from its
		// CREATE statement.
		case 6:
			try {
				db.execSQL("ALTER TABLE measure_data ADD test_mode INTEGER;");
			} catch (Exception e) {
				e.printStackTrace();
			}
		// These columns go on the info table, whose CREATE statement does not include them.
		case 5:
			try {
				db.execSQL("ALTER TABLE info ADD contentname TEXT;");
				db.execSQL("ALTER TABLE info ADD contentphone TEXT;");
			} catch (Exception e) {
				e.printStackTrace();
			}
		// bonded_user is created only on this path, so it exists after create only when newVersion
		// is 4 through 8.
		case 4:
			try {
				db.execSQL(CREATE_BONDED_USER_TABLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		// is_vistior gets DEFAULT 0, so existing localsportsleepstate rows read 0 rather than
		// NULL.
		case 3:
			try {
				db.execSQL("ALTER TABLE localsportsleepstate ADD is_vistior INTEGER DEFAULT 0;");
			} catch (Exception e) {
				e.printStackTrace();
			}
		// Version 2 has no step of its own; break leads on to the measure_data block below. For
		// example, newVersion 5 runs cases 5, 4 and 3, breaks at case 2, then runs that block.
		case 2:
			break;
		// Any version outside 2 to 8 returns here, so neither the per-version steps nor the block
		// below are applied; those databases get only the base CREATE tables.
		default:
			return;
		}
		// Runs for every newVersion from 2 to 8. All nine ALTERs share one try, so if one throws,
		// the columns after it are not added.
		try {
			db.execSQL("ALTER TABLE measure_data ADD isBasalMetabolismUserInput INTEGER;");
			db.execSQL("ALTER TABLE measure_data ADD isBMIUserInput INTEGER;");
			db.execSQL("ALTER TABLE measure_data ADD isBodyAgeUserInput INTEGER;");
			db.execSQL("ALTER TABLE measure_data ADD isBodyWaterUserInput INTEGER;");
			db.execSQL("ALTER TABLE measure_data ADD isBoneMassUserInput INTEGER;");
			db.execSQL("ALTER TABLE measure_data ADD isFatRateUserInput INTEGER;");
			db.execSQL("ALTER TABLE measure_data ADD isMuscleMassUserInput INTEGER;");
			db.execSQL("ALTER TABLE measure_data ADD isVisceralFatUserInput INTEGER;");
			db.execSQL("ALTER TABLE measure_data ADD isWeightUserInput INTEGER;");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Run only from case 4 of the version switch, never in the base CREATE list.
	 */
	private final String CREATE_BONDED_USER_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "bonded_user("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "uid TEXT,"
			+ "user_index INTEGER,"
			+ "height INTEGER,"
			+ "weight INTEGER,"
			+ "gender INTEGER,"
			+ "birthday TEXT,"
			+ "nickname TEXT,"
			+ "avatar TEXT,"
			+ "email TEXT" + ");";
	private final String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "user("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "uid TEXT,"
			+ "account TEXT,"
			+ "password TEXT," + "state TEXT," + "type TEXT" + ");";

	/**
	 * Columns contentname and contentphone are not here; case 5 adds them by ALTER.
	 */
	private final String CREATE_INFO_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "info("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "uid INTEGER,"
			+ "name TEXT,"
			+ "realname TEXT,"
			+ "gender INTEGER,"
			+ "email TEXT,"
			+ "email_state INTEGER,"
			+ "phone TEXT,"
			+ "phone_state INTEGER,"
			+ "birthday TEXT,"
			+ "age INTEGER,"
			+ "avatar TEXT,"
			+ "city TEXT,"
			+ "weight INTEGET,"
			+ "height INTEGER,"
			+ "wanwei INTEGER,"
			+ "declaration TEXT,"
			+ "sport TEXT,"
			+ "sleep TEXT,"
			+ "issetup TEXT,"
			+ "sportlevel TEXT,"
			+ "timezone INTEGER,"
			+ "last INTEGER,"
			+ "state INTEGER," + "type TEXT," + "target_weight INTEGER," + "main_user_index INTEGER" + ");";
	
	

	/**
	 * SQLite itself stores the two values as text ('28800000' and '15000'). It does not convert
	 * them to numbers, because the sleep and sport columns are declared TEXT.
	 */
	private final String INSERT_USER_INFO_DEFAULT_VALUES = "INSERT INTO info(sleep , sport) values('28800000','15000')";

	/**
	 * In the sport table, calories is declared REAL and most timing fields are declared TEXT.
	 */
	private final String CREATE_SPT_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "sport(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "date TEXT,"
			+ "sid TEXT," + "calories REAL," + "distance INTEGER,"
			+ "steps INTEGER," + "length TEXT," + "start TEXT," + "end TEXT,"
			+ "state TEXT," + "type TEXT" + ");";

	private final String CREATE_SPT_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "sportdetail("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "sid INTEGER,"
			+ "start INTEGER,"
			+ "end INTEGER,"
			+ "state INTEGER," + "type INTEGER" + ");";

	private final String CREATE_SLP_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "sleep(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "sid INTEGER,"
			+ "date TEXT," + "total TEXT," + "light TEXT," + "deep TEXT,"
			+ "start TEXT," + "end TEXT," + "go TEXT," + "state TEXT,"
			+ "type TEXT" + ");";

	private final String CREATE_SLP_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "sleepdetail(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "sid INTEGER,"
			+ "start INTEGER," + "end INTEGER," + "state INTEGER,"
			+ "type INTEGET" + ");";

	private final String CREATE_HOME_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "homedetail("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "sid TEXT,"
			+ "date TEXT," + "user_id TEXT," + "string TEXT);";
	/**
	 * SQLite accepts any declared type name and derives column affinity from it. bonded_time LONG
	 * therefore gets NUMERIC affinity, because LONG contains none of the INT, TEXT or REAL
	 * keywords.
	 */
	private final String CREATE_DEVICE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "device ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "did TEXT," + "ble TEXT," + "version TEXT," + "predid TEXT,"
			+ "lastupdatetime INTEGER," + "bleversion TEXT,"
			+ "lastsynctime INTEGER," + "mode INTEGER,"
			+ "batterystate INTEGER," + "battery INTEGER," + "bt_name TEXT,"
			+ "status TEXT," + "bt_mac_address TEXT," + "user_index INTERGER,"
			+ "bonded_time LONG," + "dev_type INTEGER" + ");";

	private final String CREATE_SYNC_TABLE = "CREATE TABLE IF NOT EXISTS "+"sync("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "sleepapp INTEGER,"
			+ "sleepserver INTEGER,"
			+ "DaySportTimeLength INTEGER,"
			+ "LongestSportTimeLength INTEGER,"
			+ "LongestIdleTimeLength INTEGER,"
			+ "SyncedDaycalories REAL,"
			+ "SyncedDaydistance INTEGER,"
			+ "SyncedDaysteps INTEGER,"
			+ "IntervelCalories REAL,"
			+ "IntervelDistance  INTEGER,"
			+ "IntervelSteps INTEGER,"
			+ "sportapp INTEGER,"
			+ "sportserver INTEGER" + ");";

	private final String CREATE_ALARM_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "alarm("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "aid INTEGER,"
			+ "starth  INTEGER,"
			+ "startm INTEGER,"
			+ "endh  INTEGER,"
			+ "endm INTEGER,"
			+ "interval INTEGER,"
			+ "repeat INTEGER,"
			+ "option INTEGER,"
			+ "settodevice INTEGER,"
			+ "state  INTEGER," + "type INTEGER" + ");";

	private final String CREATE_FRIEND_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "friend ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "uid TEXT," + "name TEXT,"
			+ "avatar TEXT,"
			+ "calories TEXT," + "state TEXT," + "type TEXT" + ");";

	private final String CREATE_ACTIVITY_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "activity("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "aid TEXT,"
			+ "text TEXT," + "place TEXT," + "describe TEXT," + "photo TEXT,"
			+ "comment TEXT," + "praise TEXT," + "state TEXT," + "type TEXT" + ");";

	private final String CREATE_RECOMMEND_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "recommend("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "uid TEXT,"
			+ "name TEXT," + "avatar TEXT," + "state TEXT," + "type TEXT" + ");";

	private final String CREATE_CITY_PIC_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "citypicture("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "uid TEXT,"
			+ "pid TEXT," + "description TEXT," + "address TEXT,"
			+ "love TEXT,"
			+ "url TEXT," + "thumbUrl TEXT," + "time TEXT" + ");";

	private final String CREATE_FRIEND_PIC_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "friendpicture("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "uid TEXT,"
			+ "pid TEXT," + "description TEXT," + "address TEXT,"
			+ "love TEXT,"
			+ "url TEXT," + "thumbUrl TEXT," + "time TEXT" + ");";

	/**
	 * Case 7 and case 8 of create extend this table. Case 7 adds data, and case 8 adds six
	 * message-count columns, all TEXT.
	 */
	private final String CREATE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "message("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "mid TEXT," + "title TEXT,"
			+ "content TEXT,"
			+ "isread TEXT," + "time  TEXT," + "type TEXT," + "url TEXT,"
			+ "uid  TEXT,"
			+ "holder  TEXT," + "runid  TEXT," + "messageid  TEXT,"
			+ "reqid  TEXT" + ");";

	private final String CREATE_MSG_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "msgdetail("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "mid  TEXT,"
			+ "date  TEXT," + "page  TEXT," + "funnysort  TEXT,"
			+ "funnyGenderLevelsort TEXT,"
			+ "time  TEXT," + "reflashtime  TEXT,"
			+ "type  TEXT" + ");";

	private final String CREATE_TREND_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "trend("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "id TEXT," + "flag TEXT,"
			+ "type TEXT,"
			+ "date TEXT"+");";

	/**
	 * As in the other tables, _id is an AUTOINCREMENT key, so SQLite never reuses row ids of
	 * deleted rows.
	 */
	private final String CREATE_WEATHER_TABLE = "CREATE TABLE IF NOT EXISTS weather("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "id  TEXT,"
			+ "type  TEXT,"
			+ "datetime  TEXT,"
			+ "min  TEXT,"
			+ "max  TEXT,"
			+ "flag  TEXT" + ");";

	/**
	 * 
	 * 记录用户信息
	 */
	private final String CREATE_USER_LITE_INFO_TAB = "CREATE TABLE IF NOT EXISTS "+"users_lite_account("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "usr_idx INTEGER,"
			+ "name TEXT,"
			+ "birthday TEXT,"
			+ "sex INTEGER,"
			+ "height  INTEGER,"
			+ "target_weight LONG, "
			+ "target_weight_min LONG,"
			+ "target_weight_max LONG,"
			+ "target_fate LONG,"
			+ "target_fate_min LONG,"
			+ "target_fate_max LONG,"
			+ "dev_id TEXT,"
			+ "dev_sn TEXT," + 
			"icon TEXT," +
			"date_time LONG" + ");";

	/**
	 * 记录称重测量数据
	 */
	private final String CREATE_MEASUREDATA_TAB = "CREATE TABLE IF NOT EXISTS "+"measure_data("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "usr_idx INTEGER,"
			+ "upload INTEGER,"
			+ "date_time LONG,"
			+ "time_stamp LONG,"
			+ "ymd  INTEGER,"
			+ "hms  INTEGER,"
			+ "Weight INTEGER,"
			+ "BMI INTEGER,"
			+ "FatRate INTEGER,"
			+ "MuscleMass INTEGER,"
			+ "BoneMass  INTEGER,"
			+ "VisceralFat  INTEGER,"
			+ "BodyWater  INTEGER,"
			+ "BodyAge  INTEGER,"
			+ "BasalMetabolism  INTEGER,"
			+ "BMI_Lv INTEGER,"
			+ "FatRate_Lv INTEGER,"
			+ "MuscleMass_Lv INTEGER,"
			+ "BoneMass_Lv INTEGER,"
			+ "VisceralFat_Lv INTEGER,"
			+ "BodyWater_Lv INTEGER,"
			+ "BodyAge_Lv INTEGER,"
			+ "BasalMetabolism_Lv INTEGER,"
			+ "dev_id TEXT,"
			+ "dev_sn TEXT," + "uid TEXT,"+
			"collect INTEGER NOT NULL DEFAULT 0"+");";

	/**
	 * 记录每分钟运动数据的运动记录
	 */
	private final String CREATE_SPORT_RECORD_MIN_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "sportrecordmin("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "time_stamo LONG,"
			+ "step  INTEGER DEFAULT 0,"
			+ "distance  REAL DEFAULT 0,"
			+ "calorie REAL DEFAULT 0,"
			+ "state  INTEGER DEFAULT 0" + ");";

	
	/**
	 * 轻运动详情运动状态
	 */
	private final String CREATE_LITE_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "litedetail("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "sid  TEXT,"
			+ "date TEXT, "
			+ "string  TEXT" + ");";
	
	
	/**
	 *为了快速检出每天的上传和下载状态的状态
	 */
	private final String CREATE_LOCAL_SPORT_SLEEP_STATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "localsportsleepstate("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "user_id TEXT,"
			+ "date  TEXT,"
			+ "upload_state INTEGER DEFAULT 0,"
			+ "download_state  INTEGER DEFAULT 0,"
			+ "date_create TEXT,"
			+ "date_download  TEXT,"
			+ "date_upload  TEXT," + "file_path TEXT NOT NULL" + ");";
	
	
	/**
	 * 为画图提供的记录每分钟运动数据的运动记录
	 */
	private final String CREATE_SPORT_RECORD_MIN_FOR_DRAW_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "sportrecordminfordraw("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "time_stamp LONG,"
			+ "step  INTEGER DEFAULT 0,"
			+ "distance REAL DEFAULT 0,"
			+ "calorie  REAL DEFAULT 0," + "state INTEGER DEFAULT 0" + ");";
	
	/**
	 * Every column except _id is TEXT, including time_stamp, so time values are compared as
	 * strings.
	 */
	private final String CREATE_BI_RECORD_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "birecord(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "time_stamp TEXT, "
			+ "division  TEXT," + "visit_page TEXT," + "exe_time TEXT);";

	/**
	 * The only CREATE statement that create runs inside its own try block.
	 */
	private final String CREATE_COVER_TABLE = "CREATE TABLE IF NOT EXISTS " + "cover("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "image_1 TEXT," + "image_2 TEXT,"
			+ "image_3  TEXT," + "start_time  TEXT," + "end_time  TEXT," + "languare TEXT);";

	/**
	 * hex_data is kept as TEXT. With the INTEGER columns date_time and size, it forms one row per
	 * stored record.
	 */
	private final String CREATE_HEART_RATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "heart_rate("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "date_time INTEGER," + "size INTEGER,"
			+ "state INTEGER," + "hex_data TEXT);";
}
