/*
 * Defines and maintains the app's local SQLite schema. The constructor builds one CREATE TABLE
 * string per table, and onCreate runs them, seeds one info row on a fresh file, then adds columns
 * and late tables through a fall-through switch. Upgrades have no separate path, since onUpgrade
 * just reruns onCreate, so every statement must tolerate an existing schema: tables use IF NOT
 * EXISTS, and each ALTER TABLE sits in a try block that prints and drops the error. The Context
 * kept by the constructor is read only by deleteDatabase, which closes the connection before
 * removing the file.
 */
package com.mobile.chilinehealth.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
	
	/**
	 * Public so other code can name the file; it must match the name passed to super, because
	 * deleteDatabase removes the file by this name.
	 */
	public static final String DATABASE_NAME="chilinehealth.db";
	
	/**
	 * Compared with the file's stored user_version on open, and a lower stored version triggers
	 * onUpgrade. The value also picks the entry case of onCreate's switch, so a new schema step
	 * needs a new top case with this number raised to match; otherwise the step never runs.
	 */
	private static final int DATABASE_VERSION = 10;
	
	/**
	 * Set last in the constructor and read only by deleteDatabase.
	 */
	private Context mContext = null;

	public DatabaseHelper(Context context) {
		// Opening is lazy: this only records name and version, and the file is created or upgraded
		// on the first getReadableDatabase or getWritableDatabase call. The null factory selects
		// the default cursor.
		super(context,DATABASE_NAME,null,DATABASE_VERSION);
		
		// The CREATE fields have no initializer, so Java requires each to be assigned exactly once
		// here; a new table string declared the same way must also be assigned in this
		// constructor.
		CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS user(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,account TEXT,password TEXT,state TEXT,type TEXT);";
		// contentname and contentphone are not in this statement; info gets them only from the
		// ALTER in case 5 of onCreate.
		CREATE_INFO_TABLE = "CREATE TABLE IF NOT EXISTS info(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,name TEXT,realname TEXT,gender INTEGER," +
				"email TEXT,email_state INTEGER,phone TEXT,phone_state INTEGER,birthday TEXT,age INTEGER,avatar TEXT,city TEXT,weight INTEGER,height INTEGER,wanwei INTEGER," +
				"declaration TEXT,sport TEXT,sleep TEXT,issetup TEXT,sportlevel TEXT,timezone INTEGER,last INTEGER,state INTEGER,type TEXT,target_weight INTEGER,main_user_index INTEGER);";
		CREATE_SPT_TABLE = "CREATE TABLE IF NOT EXISTS sport(_id INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT," +
				"sid TEXT,calories REAL,distance INTEGER,steps INTEGER,length TEXT,start TEXT,end TEXT,state TEXT," +
				"type TEXT);";
		CREATE_SPT_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS sportdetail(_id INTEGER PRIMARY KEY AUTOINCREMENT,sid INTEGER,start INTEGER," +
				"end INTEGER,state INTEGER,type INTEGER);";
		CREATE_SLP_TABLE = "CREATE TABLE IF NOT EXISTS sleep(_id INTEGER PRIMARY KEY AUTOINCREMENT,sid INTEGER," +
				"date TEXT,total TEXT,light TEXT,deep TEXT,start TEXT,end TEXT,go TEXT,state TEXT," +
				"type TEXT);";
		CREATE_SLP_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS sleepdetail(_id INTEGER PRIMARY KEY AUTOINCREMENT,sid INTEGER,start INTEGER," +
				"end INTEGER,state INTEGER,type INTEGER);";
		CREATE_HOME_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS homedetail(_id INTEGER PRIMARY KEY AUTOINCREMENT,sid TEXT,date TEXT," +
				"user_id TEXT,string TEXT);";

		// bonded_time is declared LONG, a type name SQLite does not map to INTEGER, so by its
		// affinity rules the column has NUMERIC affinity; whole numbers are still stored as
		// integers.
		CREATE_DEVICE_TABLE = "CREATE TABLE IF NOT EXISTS device(_id INTEGER PRIMARY KEY AUTOINCREMENT,did TEXT,ble TEXT,version TEXT," +
				"predid TEXT,lastupdatetime INTEGER,bleversion TEXT,lastsynctime INTEGER," +
				"mode INTEGER,batterystate INTEGER,battery INTEGER," +
				"bt_name TEXT,status TEXT,bt_mac_address TEXT,user_index INTEGER,bonded_time LONG,dev_type INTEGER);";
		
		CREATE_SYNC_TABLE = "CREATE TABLE IF NOT EXISTS sync(_id INTEGER PRIMARY KEY AUTOINCREMENT,sleepapp INTEGER,sleepserver INTEGER," +
				"DaySportTimeLength INTEGER,LongestSportTimeLength INTEGER,LongestIdleTimeLength INTEGER," +
				"SyncedDaycalories REAL,SyncedDaydistance INTEGER,SyncedDaysteps INTEGER," +
				"IntervelCalories REAL,IntervelDistance INTEGER,IntervelSteps INTEGER," +
				"sportapp INTEGER,sportserver INTEGER);";
		
		CREATE_ALARM_TABLE = "CREATE TABLE IF NOT EXISTS alarm(_id INTEGER PRIMARY KEY AUTOINCREMENT,aid INTEGER,starth INTEGER," +
				"startm INTEGER,endh INTEGER,endm INTEGER,interval INTEGER,repeat INTEGER,option INTEGER," +
				"settodevice INTEGER,state INTEGER,type INTEGER);";
		
		CREATE_FRIEND_TABLE = "CREATE TABLE IF NOT EXISTS friend(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,name TEXT," +
				"avatar TEXT,calories TEXT,state TEXT,type TEXT);";
		
		CREATE_ACTIVITY_TABLE = "CREATE TABLE IF NOT EXISTS activity(_id INTEGER PRIMARY KEY AUTOINCREMENT,aid TEXT,text TEXT," +
				"place TEXT,describe TEXT,photo TEXT,comment TEXT,praise TEXT,state TEXT,type TEXT);";
		
		CREATE_RECOMMEND_TABLE = "CREATE TABLE IF NOT EXISTS recommend(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,name TEXT," +
				"avatar TEXT,state TEXT,type TEXT);";
		
		CREATE_CITY_PIC_TABLE = "CREATE TABLE IF NOT EXISTS citypicture(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,pid TEXT," +
				"description TEXT,address TEXT,love TEXT,url TEXT,thumbUrl TEXT,time TEXT);";
		
		CREATE_FRIEND_PIC_TABLE = "CREATE TABLE IF NOT EXISTS friendpicture(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,pid TEXT," +
				"description TEXT,address TEXT,love TEXT,url TEXT,thumbUrl TEXT,time TEXT);";
		
		// The six ...Count columns and data are added later by cases 8 and 7 of onCreate, so code
		// reading them relies on that switch having run.
		CREATE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS message(_id INTEGER PRIMARY KEY AUTOINCREMENT,mid TEXT,title TEXT," +
				"content TEXT,isread TEXT,time TEXT,type TEXT,url TEXT,uid TEXT," +
				"holder TEXT,runid TEXT,messageid TEXT,reqid TEXT);";
		
		CREATE_MSG_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS msgdetail(_id INTEGER PRIMARY KEY AUTOINCREMENT,mid TEXT,data TEXT," +
				"page TEXT,funnysort TEXT,funnyGenderLevelsort TEXT,time TEXT,reflashtime TEXT,type TEXT);";
		
		CREATE_TREND_TABLE = "CREATE TABLE IF NOT EXISTS trend(_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,type TEXT," +
				"flag TEXT,data TEXT);";
		
		CREATE_WEATHER_TABLE = "CREATE TABLE IF NOT EXISTS weather(_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,type TEXT," +
				"datetime TEXT,min TEXT,max TEXT,flag TEXT);";
		
		// Every column except time_stamp has DEFAULT 0, so an insert giving only time_stamp stores
		// zero step, distance, calorie and state instead of NULL.
		CREATE_SPORT_RECORD_MIN_TABLE = "CREATE TABLE IF NOT EXISTS sportrecordmin(_id INTEGER PRIMARY KEY AUTOINCREMENT,time_stamp LONG," +
				"step INTEGER DEFAULT 0,distance REAL DEFAULT 0,calorie REAL DEFAULT 0,state INTEGER DEFAULT 0);";
		
		//实时步数图表使用的分钟记录表
		CREATE_SPORT_RECORD_MIN_FOR_DRAW_TABLE = "CREATE TABLE IF NOT EXISTS sportrecordminfordraw(_id INTEGER PRIMARY KEY AUTOINCREMENT,time_stamp LONG," +
				"step INTEGER DEFAULT 0,distance REAL DEFAULT 0,calorie REAL DEFAULT 0,state INTEGER DEFAULT 0);";
		
		CREATE_SPTEPS_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS stepsRecord(_id INTEGER PRIMARY KEY AUTOINCREMENT,sid TEXT,start TEXT," +
				"end TEXT,calories TEXT,date TEXT,distance TEXT,description TEXT,emoji INTEGER,"
				+ "pics TEXT,points TEXT,shareInfo TEXT,speed TEXT,uid TEXT,division TEXT,"
				+ "type TEXT,heartRate TEXT,steps TEXT);";
		
		CREATE_LITE_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS litedetail(_id INTEGER PRIMARY KEY AUTOINCREMENT,sid TEXT,date TEXT," +
				"string TEXT);";
	
		// file_path is NOT NULL, so an insert without it fails. is_vistior is absent here and is
		// added by case 3 of onCreate with DEFAULT 0, which also fills rows already present.
		CREATE_LOCAL_SPORT_SLEEP_STATE_TABLE = "CREATE TABLE IF NOT EXISTS localsportsleepstate(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT," +
				"date TEXT,upload_state INTEGER DEFAULT 0,download_state INTEGER DEFAULT 0,date_create TEXT," +
				"date_download TEXT,date_upload TEXT,file_path TEXT NOT NULL);";
		
		
		CREATE_USER_LITE_INFO_TAB = "CREATE TABLE IF NOT EXISTS users_lite_account(_id INTEGER PRIMARY KEY AUTOINCREMENT,usr_idx INTEGER," +
				"name TEXT,birthday TEXT,sex INTEGER," +
				"height INTEGER," +	
				"target_weight LONG,target_weight_min LONG,target_weight_max LONG," +
				"target_fate LONG,target_fate_min LONG,target_fate_max LONG," +
				"dev_id TEXT,dev_sn TEXT,icon TEXT," +	
				"date_time LONG" +
				");";
		
		// The nine is...UserInput columns and test_mode are added by cases 2 and 6 of onCreate.
		// collect is NOT NULL DEFAULT 0, so an insert may omit it but cannot set it to NULL.
		CREATE_MEASUREDATA_TAB = "CREATE TABLE IF NOT EXISTS measure_data(_id INTEGER PRIMARY KEY AUTOINCREMENT,usr_idx INTEGER,upload INTEGER,date_time LONG,time_stamp LONG," +
				"ymd INTEGER,hms INTEGER," +
				"Weight INTEGER,BMI INTEGER,FatRate INTEGER,MuscleMass INTEGER,BoneMass INTEGER,VisceralFat INTEGER,BodyWater INTEGER," +
				"BodyAge INTEGER,BasalMetabolism INTEGER," +
				"BMI_Lv INTEGER,FatRate_Lv INTEGER,MuscleMass_Lv INTEGER," +
				"BoneMass_Lv INTEGER,VisceralFat_Lv INTEGER,BodyWater_Lv INTEGER," +
				"BodyAge_Lv INTEGER,BasalMetabolism_Lv INTEGER," +
				"dev_id TEXT,dev_sn TEXT,uid TEXT,collect INTEGER NOT NULL DEFAULT 0" +
				");";
		
		//BI功能记录每次埋点信息
		CREATE_BI_RECORD_TABLE = "CREATE TABLE IF NOT EXISTS birecord(_id INTEGER PRIMARY KEY AUTOINCREMENT,time_stamp TEXT," +
				"division TEXT,visit_page TEXT,exe_time TEXT);";
		
		//存放网络启动页信息的表格
		CREATE_COVER_TABLE = "CREATE TABLE IF NOT EXISTS cover(_id INTEGER PRIMARY KEY AUTOINCREMENT,image_1 TEXT,image_2 TEXT,image_3 TEXT," +
				"start_time TEXT,end_time TEXT,language TEXT);";
		
		// Built from literal pieces, giving columns date_time INTEGER, size INTEGER, state INTEGER
		// and hex_data TEXT. It is executed only from case 9 of onCreate's switch.
		CREATE_HEART_RATE_TABLE = "CREATE TABLE IF NOT EXISTS " + "heart_rate" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "date_time" + " INTEGER," + "size" + " INTEGER,"
				+ "state" + " INTEGER," + "hex_data" + " TEXT);";


		// Same layout as heart_rate without size; executed only from case 10 of onCreate's switch.
		CREATE_TABLE_LAP_TABLE = "CREATE TABLE IF NOT EXISTS " + "table_lap" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "date_time" + " INTEGER," + "state" + " INTEGER,"
				+ "hex_data" + " TEXT);";

		mContext = context;
	}

	/**
	 * Unlike the CREATE fields above, this one has an initializer, which runs after super() and
	 * before the constructor body. It is executed only by case 4 of onCreate.
	 */
	private final String CREATE_BONDED_USER_TABLE = 
			"CREATE TABLE IF NOT EXISTS bonded_user(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,user_index INTEGER,height INTEGER,weight INTEGER,gender INTEGER,birthday TEXT,nickname TEXT,avatar TEXT,email TEXT);";
	
	private final String CREATE_USER_TABLE;
	
	/*** 
	 * uid整形 保存用户ID
	 * 
	 * gender整形 
	 * 
	 * email_state整形      0-尚未验证 1-已验证 
	 * 
	 * phone_state整形     0-尚未验证 1-已验证 
	 * 
	 * weight整形         单位公斤
	 * 
	 * height整形          单位厘米
	 * 
	 * wanwei整形         单位厘米
	 * 
	 * sport整形           单位大卡
	 * 
	 * sleep整形           单位毫秒
	 * 
	 * timezone整形        单位秒
	 * 
	 * 历史目标体重存在此表 
	 * 
	 * issetup表示是否已经设置初始化信息 
	 * 
	 * state整形           0-未同步 1-已同步 2-已同步并且有效 3-已删除
	 * 
	 * target_weight      目标体重
	 * ***/
	private final String CREATE_INFO_TABLE;
	
	/***
	 * distance整形         单位米
	 * 
	 * calories浮点         单位大卡
	 * 
	 * length整形           单位秒
	 * 
	 * sid整形             服务器总sid
	 * 
	 * 如果上次有运动未结束，则end为null
	 * 
	 * state整形           0-未同步 1-已同步 2-已同步并且有效 3-已删除
	 * 
	 * date 字符串         yyyy-MM-dd
	 * 
	 * start 字符串        yyyy-MM-dd HH:mm:ss
	 * 
	 * end  字符串         yyyy-MM-dd HH:mm:ss
	 * 
	 * ***/
	private final String CREATE_SPT_TABLE;
	
	/***
	 * start整型          运动开始的时分秒
	 * 
	 * end整型           运动结束的时分秒
	 * 
	 * state整形         0-正常运动 1-无效标记
	 * 
	 * type整型          运动类型
	 * 
	 * ***/
	private final String CREATE_SPT_DETAIL_TABLE;
	
	/***
	 * 1,total表示总时长，单位分
	 * 
	 * 2,start，end表示从00:00开始的时间 单位秒
	 * 
	 * 3,go表示醒来的次数
	 * 
	 * 4,date，total是到同步入服务器后的值，start，end，go，light，deep是最近一次同步之前的值
	 * 
	 * 5,state整形         0-未同步 1-已同步 2-已同步并且有效 3-已删除
	 * 
	 * 6,start start 字符串        yyyy-MM-dd HH:mm:ss
	 * 
	 * 7,end  字符串         yyyy-MM-dd HH:mm:ss
	 * ***/
	private final String CREATE_SLP_TABLE;
	
	/***
	 *start从00:00开始到开始秒数 单位秒
	 * 
	 * end从00:00开始到结束秒数 单位秒
	 * 
	 * state睡眠状态
	 * 
	 * type睡眠状态
	 * ***/
	private final String CREATE_SLP_DETAIL_TABLE;
	
	private final String CREATE_HOME_DETAIL_TABLE;
	
	private final String CREATE_DEVICE_TABLE;
	
	/***
	 * Intervel前缀代表NetConnection无法连接上服务器时产生的运动数据
	 * SyncedDay前缀代表已从智能手表同步到NetConnection然后又成功传入服务器的的运动数据
	 * 前缀NetConnection联通后依次进行Intervel、SyncedDay这两部分的数据
	 * 其中Intervel数据是除了SyncedDay部分之外的数据
	 * 
	 * SleepApp和SportApp同一字段
	 * 代表手机端数据库是否有修改，有修改则要同步到服务器，然后置为0
	 * SleepServer和SportServer同一字段
	 * 代表服务器是否有修改，有修改则要同步到手机端数据库，然后置为0
	 * ***/
	private final String CREATE_SYNC_TABLE;
	
	/***
	 * starth           闹钟开始时间的小时
	 * 
	 * startm           闹钟开始时间的分钟
	 * 
	 * endh             闹钟结束时间的小时
	 * 
	 * endm             闹钟结束时间的分钟
	 * 
	 * interval         提醒间隔
	 * 
	 * repeat           整型         周重复设置
	 * 
	 * option           整型         重复、智能等选项
	 * 
	 * setToDevice      整型        0-没有同步到智能手表 1-已同步到智能手表
	 * 
	 * state            整型        0-关闭该闹钟 1-打开该闹钟
	 * 
	 * type             整型        闹钟类型
	 */
	private final String CREATE_ALARM_TABLE;
	
	/***
	 * calories运动类型     
	 * 
	 * **/
	private final String CREATE_FRIEND_TABLE;
	
	private final String CREATE_ACTIVITY_TABLE;
	
	private final String CREATE_RECOMMEND_TABLE;
	
	private final String CREATE_CITY_PIC_TABLE;
	
	private final String CREATE_FRIEND_PIC_TABLE;
	
	private final String CREATE_MESSAGE_TABLE;
	
	private final String CREATE_MSG_DETAIL_TABLE;
	
	private final String CREATE_TREND_TABLE;
	
	private final String CREATE_WEATHER_TABLE;
	
	/**
	 * The values are quoted strings for the TEXT columns sleep and sport; 28800000 is 8 × 3600 ×
	 * 1000 ms, eight hours. On a fresh file AUTOINCREMENT gives this row _id 1.
	 */
	private final String INSERT_USER_INFO_DEFAULT_VALUES = "INSERT INTO info(sleep , sport) values('28800000','15000')";
	//初始化默认值：睡眠8小时（毫秒），运动目标15000
	
	private final String CREATE_SPORT_RECORD_MIN_TABLE;
	/**
	 * Same columns and defaults as sportrecordmin, kept in a separate table.
	 */
	private final String CREATE_SPORT_RECORD_MIN_FOR_DRAW_TABLE;
	
	private final String CREATE_LITE_DETAIL_TABLE;
	
	/***
	 * 创建用户运动睡眠统计记录状态表
	 * _id:该id_index主键
	 * user_id:用户id
	 * date:统计日期
	 * upload_state:上传状态(0:未上传，1:已上传)
	 * download_state:下载状态(0:未下载，1:已下载)
	 * date_create:创建日期
	 * date_download:下载日期
	 * date_upload:上传日期
	 * file_path:存放文件路径
	 * is_vistior:未注册、未绑定用户(0:否，1:是) */
	private final String CREATE_LOCAL_SPORT_SLEEP_STATE_TABLE;
	
	/*** 创建用户信息表 ***/
	private final String CREATE_USER_LITE_INFO_TAB;
	/*** 创建蓝牙测量数据表  */
	private final String CREATE_MEASUREDATA_TAB;
	/*** BI埋点表*/
	private final String CREATE_BI_RECORD_TABLE;
	/** 新的启动页图片的相关  	 */
	private final String CREATE_COVER_TABLE;
	/** 运动轨迹信息存储*/
	private final String CREATE_SPTEPS_DETAIL_TABLE;

	private final String CREATE_HEART_RATE_TABLE;

	private final String CREATE_TABLE_LAP_TABLE;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs for a new file and, through onUpgrade, on an existing one; IF NOT EXISTS turns each
		// CREATE here into a no-op when the table exists, so upgrades keep their rows. These calls
		// have no try block, so an SQL error propagates out of onCreate.
		db.execSQL(CREATE_USER_TABLE);
		
		db.execSQL(CREATE_INFO_TABLE);
		
		db.execSQL(CREATE_SPT_TABLE);

		db.execSQL(CREATE_SPTEPS_DETAIL_TABLE);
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
		
		// This must run after CREATE_INFO_TABLE, or the INSERT has no table to write into. The
		// seeded row has only sleep and sport set; every other info column stays NULL.
		// The version is still 0 only on a fresh database; an upgrade keeps its seeded row.
		if (db.getVersion() == 0) {
			db.execSQL(INSERT_USER_INFO_DEFAULT_VALUES);
		}
		
		db.execSQL(CREATE_USER_LITE_INFO_TAB);
		db.execSQL(CREATE_MEASUREDATA_TAB);
		db.execSQL(CREATE_SPORT_RECORD_MIN_TABLE);
		db.execSQL(CREATE_LOCAL_SPORT_SLEEP_STATE_TABLE);
		db.execSQL(CREATE_BI_RECORD_TABLE);
		db.execSQL(CREATE_SPORT_RECORD_MIN_FOR_DRAW_TABLE);
		db.execSQL(CREATE_SPORT_RECORD_MIN_TABLE); //表 用来存运动下载的数据
		
		db.execSQL(CREATE_LITE_DETAIL_TABLE);
		
		try {
			// An error here is printed and ignored, so the switch below still runs.
			db.execSQL(CREATE_COVER_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// DATABASE_VERSION is a constant, so with 10 execution always enters case 10 and, since no
		// case above case 1 ends in break, falls through every step down to case 1. A fresh file
		// thus ends with the same columns as an upgraded one. Every table the switch alters is
		// created above, so the switch must stay last.
		switch (DATABASE_VERSION) {
		case 10:
			// No try block is needed: IF NOT EXISTS already makes a rerun harmless.
			db.execSQL(CREATE_TABLE_LAP_TABLE);
		case 9:
			db.execSQL(CREATE_HEART_RATE_TABLE);
		case 8:	//message表加入字段
			// On a rerun, ALTER TABLE ADD of a column that exists throws; the catch prints it and
			// control falls into the next case. An exception ends the whole block, so a later
			// ALTER in the same block runs only if the ones before it succeeded.
			try {
				String sql = "ALTER TABLE message ADD systemRemindCount TEXT ";
				db.execSQL(sql);
				sql = "ALTER TABLE message ADD friendMessageCount TEXT ";
				db.execSQL(sql);
				sql = "ALTER TABLE message ADD systemMessageCount TEXT ";
				db.execSQL(sql);
				sql = "ALTER TABLE message ADD runMessageCount TEXT ";
				db.execSQL(sql);
				sql = "ALTER TABLE message ADD societyMessageCount TEXT ";
				db.execSQL(sql);
				sql = "ALTER TABLE message ADD familyMessageCount TEXT ";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		case 7:	//message表加入字段
			try {
				String sql = "ALTER TABLE message ADD data TEXT ";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		case 6:	//measure_data表加入字段
			try {
				String sql = "ALTER TABLE measure_data ADD test_mode INTEGER;";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		case 5:	//info表加入联系人字段
			try {
				// ALTER TABLE ADD appends columns after the last existing one, main_user_index
				// here, so code reading info by column position sees these two last.
				String sql = "ALTER TABLE info ADD contentname TEXT;";
				db.execSQL(sql);
				sql = "ALTER TABLE info ADD contentphone TEXT;";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		case 4:	//绑定用户表
			try {
				// Created here, not in the main list above; with IF NOT EXISTS a rerun does
				// nothing.
				db.execSQL(CREATE_BONDED_USER_TABLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		case 3: //早期版本运动睡眠文件存储表加入列is_vistior, 默认0，为1时为未注册，未绑定
			try {
				// DEFAULT 0 on an added column also gives the rows already in the table 0, not
				// NULL.
				String sql = "ALTER TABLE localsportsleepstate ADD is_vistior INTEGER DEFAULT 0;";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		case 2: //早期版本用户测量信息表加入非人为测量列的覆盖
			try {
				// These nine columns have no default, so rows stored before the ALTER read NULL in
				// each of them.
				String sql = "ALTER TABLE measure_data ADD isBasalMetabolismUserInput INTEGER;";
				db.execSQL(sql);
				sql = "ALTER TABLE measure_data ADD isBMIUserInput INTEGER;";
				db.execSQL(sql);
				sql = "ALTER TABLE measure_data ADD isBodyAgeUserInput INTEGER;";
				db.execSQL(sql);
				sql = "ALTER TABLE measure_data ADD isBodyWaterUserInput INTEGER;";
				db.execSQL(sql);
				sql = "ALTER TABLE measure_data ADD isBoneMassUserInput INTEGER;";
				db.execSQL(sql);
				sql = "ALTER TABLE measure_data ADD isFatRateUserInput INTEGER;";
				db.execSQL(sql);
				sql = "ALTER TABLE measure_data ADD isMuscleMassUserInput INTEGER;";
				db.execSQL(sql);
				sql = "ALTER TABLE measure_data ADD isVisceralFatUserInput INTEGER;";
				db.execSQL(sql);
				sql = "ALTER TABLE measure_data ADD isWeightUserInput INTEGER;";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		// Case 1 and default only break; no step is tied to version 1.
		case 1:
		default:
			break;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are not read: an upgrade from any older version replays the
		// whole of onCreate.
		System.out.println("****database update--" + DATABASE_VERSION);
		
		// Works only because each statement in onCreate tolerates an existing schema; a statement
		// added there that throws on rerun without a catch would make every upgrade fail.
		onCreate(db);
	}
	
	public boolean deleteDatabase(){
		
		// If the file is missing or older than DATABASE_VERSION, opening it here runs onCreate or
		// onUpgrade first, before the file is deleted.
		SQLiteDatabase database=this.getWritableDatabase();
		if(database!=null){
			// Closing releases the connection this helper holds, so the file is not deleted while
			// it is still open.
			database.close();
		}
		
		// Returns the result of Context.deleteDatabase, which is true only if the file was
		// removed.
		return mContext.deleteDatabase(DATABASE_NAME);
	}

	}
