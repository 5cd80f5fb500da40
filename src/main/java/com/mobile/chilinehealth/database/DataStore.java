package com.mobile.chilinehealth.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Only constants and nested classes live here, so callers read the values directly and never
 * create an instance.
 */
public class DataStore {
    /**
     * Authority shared by every CONTENT_URI below, so changing it moves all of them at once. For
     * those URIs to resolve through a ContentResolver, it must equal the authority the provider is
     * registered under.
     */
    public static final String AUTHORITY = "com.mobile.chilinehealth";

    /**
     * Device type codes 0 to 2. DeviceTable.DEVICE_TYPE and TrendTable.TREND_DEVICE_TYPE both name
     * a dev_type column. Nothing here checks range, so an int outside 0 to 2 in such a column has
     * no name in this file.
     */
    public static final int DEVICE_TYPE_RING = 0;
    public static final int DEVICE_TYPE_CHENG = 1;
    public static final int DEVICE_TYPE_BS02 = 2;

    /**
     * Collection-method codes 0 and 1. Their comments match the comment on
     * MeasureDataTab.DATA_COLLECT_TYPE, the collect column.
     */
    public static final int DATA_COLLECT_AUTO = 0; // 自动采集
    public static final int DATA_COLLECT_MANUAL = 1; // 手动采集

    /**
     * Table and URI path are both user. Its uid, state and type column names are the same strings
     * used in UserInfoTable, so a query over both tables needs table-qualified names.
     */
    public static class UserTable implements BaseColumns {
        /**
         * The dir MIME type marks a result of many rows and the item type below marks one row,
         * following the Android vnd.android.cursor.dir and vnd.android.cursor.item convention that
         * every table here repeats.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.user";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.user";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/user");

        public static final String TABLE_NAME = "user";

        public static final String USER_ACCOUNT = "account";
        public static final String USER_PASSWORD = "password";
        public static final String USER_STATE = "state";
        public static final String USER_TYPE = "type";
        public static final String USER_ID = "uid";
    }

    /**
     * Table and URI path are both info. Some constants here share one column string, so the
     * constant count is larger than the number of distinct columns.
     */
    public static class UserInfoTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.info";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.info";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/info");

        public static final String TABLE_NAME = "info";

        /**
         * Same uid column name as UserTable, BondedUserTable, FriendTable and others, which is the
         * shared name rows across those tables carry.
         */
        public static final String USER_ID = "uid";
        public static final String USER_STATE = "state";
        public static final String USER_NAME = "name";
        /**
         * USER_NAME and NICK_NAME both resolve to name. A write through either constant sets the
         * same column, and a projection listing both returns name twice.
         */
        public static final String NICK_NAME = "name";
        public static final String USER_REALNAME = "realname";
        public static final String USER_GENDER = "gender";
        public static final String USER_AGE = "age";
        public static final String USER_HEIGHT = "height";
        public static final String USER_WEIGHT = "weight";
        public static final String USER_WANWEI = "wanwei";
        public static final String USER_SPORT = "sport";
        public static final String USER_SLEEP = "sleep";
        public static final String USER_AVATAR = "avatar";
        public static final String USER_BIRTHDAY = "birthday";
        public static final String USER_EMAIL = "email";
        /**
         * The column string is issetup, not the constant's own spelling. Raw SQL must use issetup;
         * code that passes the constant gets it right either way.
         */
        public static final String USER_ISSTEP = "issetup";
        public static final String USER_SPORTLEVEL = "sportlevel";
        /**
         * CONTECT_NAME maps to contentname and CONTECT_PHONE below to contentphone. Use the
         * constants rather than deriving column names from them.
         */
        public static final String CONTECT_NAME = "contentname";
        /**
         * main_user_index is a different column from the user_index used in BondedUserTable,
         * DeviceTable and TrendTable.
         */
        public static final String MAIN_USER_INDEX = "main_user_index";
        public static final String CONTECT_PHONE = "contentphone";
        public static final String USER_PHONE_STATE = "phone_state";
        public static final String USER_EMAIL_STATE = "email_state";
        /**
         * Same column string as LAST_TIME at the end of this class, so both constants name the
         * single column last. This differs from MeasureDataTab.DATE_TIME and
         * UserLiteAccountTab.DATE_TIME, which name date_time.
         */
        public static final String DATE_TIME = "last";
        public static final String USER_PHONE = "phone";
        public static final String USER_TIMEZONE = "timezone";
        public static final String USER_CITY = "city";
        /**
         * The same string, type, as UserTable.USER_TYPE.
         */
        public static final String USER_TYPE = "type";
        /**
         * Same target_weight column name as UserLiteAccountTab.TARGET_WEIGHT. Here it has no max
         * or min companions.
         */
        public static final String TARGET_WEIGHT = "target_weight";
        public static final String USER_DECLARATION = "declaration";
        public static final String LAST_TIME = "last";

    }

    /**
     * Table and URI path are both bonded_user. Rows carry both a uid and a user_index, and
     * user_index is also the name of a DeviceTable and a TrendTable column.
     */
    public static class BondedUserTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.bonded_user";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.bonded_user";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/bonded_user");

        public static final String TABLE_NAME = "bonded_user";
        public static final String USER_ID = "uid";
        public static final String USER_INDEX = "user_index";
        public static final String NICKNAME = "nickname";
        public static final String GENDER = "gender";
        public static final String HEIGHT = "height";
        public static final String WEIGHT = "weight";
        /**
         * The constant is spelled BIRHTDAY but the column it names is birthday. Refer to it by the
         * constant as written.
         */
        public static final String BIRHTDAY = "birthday";
        public static final String EMAIL = "email";
        public static final String AVATAR = "avatar";
    }

    /**
     * Table and URI path are both friend. RecommendTable has the same column names minus calories,
     * under the same FRD_ constants, so a projection built from the shared constants fits both
     * tables.
     */
    public static class FriendTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.friend";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.friend";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/friend");

        public static final String TABLE_NAME = "friend";

        public static final String FRD_ID = "uid";
        public static final String FRD_NAME = "name";
        public static final String FRD_STATE = "state";
        public static final String FRD_TYPE = "type";
        /**
         * calories appears here and not in RecommendTable. A projection that includes it applies
         * to this table only.
         */
        public static final String FRD_CALORIES = "calories";
        public static final String FRD_AVATAR = "avatar";
    }

    /**
     * Table and URI path are both recommend. Every column here also exists in FriendTable under
     * the same string.
     */
    public static class RecommendTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.recommend";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.recommend";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/recommend");

        public static final String TABLE_NAME = "recommend";
        public static final String FRD_ID = "uid";
        public static final String FRD_NAME = "name";
        public static final String FRD_STATE = "state";
        public static final String FRD_TYPE = "type";
        public static final String FRD_AVATAR = "avatar";
    }

    /**
     * The URI path is friendpic but the table is friendpicture. Anything mapping a path to a table
     * must not assume the two are equal; CityPictureTable, StepsRecordTable and MessageNewTable
     * differ in the same way.
     */
    public static class FriendPictureTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.friendpic";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.friendpic";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/friendpic");

        public static final String TABLE_NAME = "friendpicture";

        /**
         * The column set here is identical to CityPictureTable's, string for string, so one
         * projection array serves both tables.
         */
        public static final String USER_ID = "uid";
        public static final String CTY_TIME = "time";
        public static final String CTY_DSC = "description";
        /**
         * pid is a separate column from the inherited _id, so a row has two id-like values and
         * selections must say which one they mean.
         */
        public static final String CTY_ID = "pid";
        public static final String CTY_URL = "url";
        /**
         * The column string thumbUrl is mixed case. Pass the constant rather than retyping the
         * name.
         */
        public static final String CTY_THUMB = "thumbUrl";
        public static final String CTY_ADDRESS = "address";
        public static final String CTY_LOVE = "love";
    }

    /**
     * Path citypic, table citypicture. Same eight columns as FriendPictureTable, also under CTY_
     * names.
     */
    public static class CityPictureTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.citypic";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.citypic";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/citypic");

        public static final String TABLE_NAME = "citypicture";
        public static final String USER_ID = "uid";
        public static final String CTY_TIME = "time";
        public static final String CTY_DSC = "description";
        public static final String CTY_ID = "pid";
        public static final String CTY_URL = "url";
        public static final String CTY_THUMB = "thumbUrl";
        public static final String CTY_ADDRESS = "address";
        public static final String CTY_LOVE = "love";
    }

    /**
     * Path steps, table stepsRecord. Note the mixed case in the table name, which the path does
     * not share.
     */
    public static class StepsRecordTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.steps";

        /**
         * Item MIME type for one steps row, paired with CONTENT_TYPE above as in every table here.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.steps";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/steps");
        public static final String TABLE_NAME = "stepsRecord";

        /**
         * sid is this table's own id column, kept apart from the inherited _id. SportTable,
         * SportDetailTable, SleepTable, SleepDetailTable, HomeDetailTable and LiteDetailTable also
         * use sid for their own id.
         */
        public static final String SPT_ID = "sid";

        public static final String SPT_DATE = "date";
        public static final String SPT_START = "start";
        public static final String SPT_END = "end";
        public static final String SPT_TYPE = "type";
        public static final String SPT_STEPS = "steps";
        public static final String SPT_DISTANCE = "distance";
        public static final String SPT_CALORIES = "calories";
        /**
         * uid here links a steps row to the same column name used by the user and friend tables.
         */
        public static final String SPT_UID = "uid";
        public static final String SPT_EMOJI = "emoji";
        public static final String SPT_DESCRIPTION = "description";
        public static final String SPT_SPEED = "speed";
        public static final String SPT_POINTS = "points";
        public static final String SPT_PICS = "pics";
        public static final String SPT_DIVISION = "division";
        /**
         * The column string is shareInfo and heartRate below is also mixed case. Go through the
         * constants.
         */
        public static final String SPT_SHARE = "shareInfo";
        public static final String SPT_HEART_RATE = "heartRate";
    }


    /**
     * Table and URI path are both sport. date, start, end, type, steps, distance and calories are
     * the same strings as in StepsRecordTable; length and state are added here.
     */
    public static class SportTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.sport";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.sport";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/sport");

        public static final String TABLE_NAME = "sport";

        public static final String SPT_ID = "sid";

        public static final String SPT_DATE = "date";
        public static final String SPT_START = "start";
        public static final String SPT_END = "end";

        public static final String SPT_TYPE = "type";
        public static final String SPT_STEPS = "steps";
        public static final String SPT_DISTANCE = "distance";
        public static final String SPT_CALORIES = "calories";
        public static final String SPT_LENGTH = "length";
        /**
         * state is a column name shared with SportDetailTable, SleepTable and SleepDetailTable
         * under different constant prefixes.
         */
        public static final String SPT_STATE = "state";
    }

    /**
     * Table and URI path are both sleepdetail. Same four column strings as SportDetailTable, only
     * with SLP_ instead of SPT_ constant names.
     */
    public static class SleepDetailTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.sleepdetail";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.sleepdetail";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/sleepdetail");

        public static final String TABLE_NAME = "sleepdetail";

        public static final String SLP_ID = "sid";

        public static final String SLP_START = "start";
        public static final String SLP_END = "end";
        public static final String SLP_TYPE = "type";
        public static final String SLP_STATE = "state";
    }

    /**
     * Table and URI path are both sportdetail. It mirrors SleepDetailTable column for column.
     */
    public static class SportDetailTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.sportdetail";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.sportdetail";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/sportdetail");

        public static final String TABLE_NAME = "sportdetail";

        public static final String SPT_ID = "sid";

        public static final String SPT_START = "start";
        public static final String SPT_END = "end";
        public static final String SPT_TYPE = "type";
        public static final String SPT_STATE = "state";
    }

    /**
     * Table and URI path are both sleep. total, deep, light and go are columns only this table
     * declares.
     */
    public static class SleepTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.sleep";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.sleep";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/sleep");

        public static final String TABLE_NAME = "sleep";

        public static final String SLP_ID = "sid";

        public static final String SLP_DATE = "date";
        public static final String SLP_START = "start";
        public static final String SLP_END = "end";
        public static final String SLP_TOTAL = "total";
        public static final String SLP_DEEP = "deep";
        public static final String SLP_LIGHT = "light";
        public static final String SLP_GO = "go";
        public static final String SLP_TYPE = "type";
        public static final String SLP_STATE = "state";
    }

    /**
     * Table and URI path are both sync. Only the inherited _id is id-like, and no uid column is
     * declared.
     */
    public static class SyncTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.sync";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.sync";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/sync");

        public static final String TABLE_NAME = "sync";

        /**
         * Four columns in two app and server pairs, one pair prefixed sport and one prefixed
         * sleep.
         */
        public static final String SPT_APP = "sportapp";
        public static final String SPT_SERVER = "sportserver";
        public static final String SLP_APP = "sleepapp";
        public static final String SLP_SERVER = "sleepserver";

        /**
         * The column strings are mixed case and spelled Intervel, which differs from the words in
         * the constant names only by case. Pass the constants so the stored spelling is kept.
         */
        public static final String SPT_INTERVEL_STEPS = "IntervelSteps";
        public static final String SPT_INTERVEL_DISTANCE = "IntervelDistance";
        public static final String SPT_INTERVEL_CALORIES = "IntervelCalories";
        public static final String SPT_DAY_STEPS = "SyncedDaysteps";
        public static final String SPT_DAY_DISTANCE = "SyncedDaydistance";
        public static final String SPT_DAY_CALORIES = "SyncedDaycalories";
        public static final String SPT_DAY_LENGTH = "DaySportTimeLength";
        public static final String SPT_LONGEST_SPORT = "LongestSportTimeLength";
        public static final String SPT_LONGEST_IDLE = "LongestIdleTimeLength";
    }

    /**
     * Table and URI path are both sportrecordmin. SportRecordMinForDrawTable declares the same
     * five column strings but under a separate table name and path.
     */
    public static class SportRecordMinTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.sportrecordmin";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.sportrecordmin";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/sportrecordmin");

        public static final String TABLE_NAME = "sportrecordmin";

        /**
         * time_stamp is also a column name in SportRecordMinForDrawTable, BiRecordTable and
         * MeasureDataTab.
         */
        public static final String TIME_STAMP = "time_stamp";
        public static final String STEP = "step";
        public static final String DISTANCE = "distance";
        public static final String CALORIE = "calorie";
        public static final String STATE = "state";
    }

    /**
     * Table and URI path are both sportrecordminfordraw. Its columns match SportRecordMinTable
     * string for string.
     */
    public static class SportRecordMinForDrawTable implements
            BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.sportrecordminfordraw";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.sportrecordminfordraw";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/sportrecordminfordraw");

        public static final String TABLE_NAME = "sportrecordminfordraw";

        public static final String TIME_STAMP = "time_stamp";
        public static final String STEP = "step";
        public static final String DISTANCE = "distance";
        public static final String CALORIE = "calorie";
        public static final String STATE = "state";
    }

    /**
     * Table and URI path are both device.
     */
    public static class DeviceTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.device";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.device";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/device");

        public static final String TABLE_NAME = "device";

        /**
         * did and predid are two separate columns, both distinct from the inherited _id.
         */
        public static final String DEVICE_ID = "did";
        public static final String SYNC_TIME = "lastsynctime";
        public static final String PRE_DID = "predid";
        public static final String STATUS = "status";
        public static final String DEVICE_MODE = "mode";
        /**
         * The BT_ADDRESS column is named ble, a different column from bt_mac_address two lines
         * below. Pick the constant that names the column actually meant.
         */
        public static final String BT_ADDRESS = "ble";
        public static final String BT_NAME = "bt_name";
        public static final String BT_MAC_ADDRESS = "bt_mac_address";
        public static final String DEVICE_VERSION = "version";
        public static final String BLE_VERSION = "bleversion";
        public static final String BATTERY = "battery";
        /**
         * Same user_index string as BondedUserTable and TrendTable.
         */
        public static final String USER_INDEX = "user_index";
        public static final String BONDED_TIME = "bonded_time";
        public static final String BATTERY_STATE = "batterystate";
        public static final String LAST_UPDATE_TIME = "lastupdatetime";
        /**
         * Holds one of the DEVICE_TYPE_ codes at the top of this file, going by the shared
         * dev_type name and the codes declared there. TrendTable.TREND_DEVICE_TYPE names the same
         * string.
         */
        public static final String DEVICE_TYPE = "dev_type";
    }

    /**
     * Table and URI path are both cover.
     */
    public static class CoverTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.cover";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.cover";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/cover");

        public static final String TABLE_NAME = "cover";
        /**
         * The constant is spelled LANGUARE but the column is language. Refer to it by the constant
         * as written.
         */
        public static final String LANGUARE = "language";
        public static final String START_TIME = "start_time";
        public static final String END_TIME = "end_time";
        /**
         * Three image columns with fixed names. Adding a fourth means a new constant here and a
         * new column in the table.
         */
        public static final String IMAGE_1 = "image_1";
        public static final String IMAGE_2 = "image_2";
        public static final String IMAGE_3 = "image_3";
    }

    /**
     * Table and URI path are both msgdetail.
     */
    public static class MsgDetailTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.msgdetail";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.msgdetail";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/msgdetail");

        public static final String TABLE_NAME = "msgdetail";

        /**
         * mid is also MessageTable's MSG_ID string.
         */
        public static final String MSG_ID = "mid";
        public static final String MSG_TYPE = "type";
        /**
         * MSG_DATE names the column time, the same string MessageTable and MessageNewTable use for
         * MSG_TIME.
         */
        public static final String MSG_DATE = "time";
        public static final String MSG_DATA = "data";
        public static final String MSG_PAGE = "page";
        public static final String MSG_REFLASHTIME = "reflashtime";
        public static final String MSG_FUNNY_SORT = "funnysort";
        public static final String MSG_FUNNY_GENDER_LEVEL_SORT = "funnyGenderLevelsort";
    }

    /**
     * Table and URI path are both message.
     */
    public static class MessageTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.message";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.message";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/message");

        public static final String TABLE_NAME = "message";
        public static final String MSG_ID = "mid";
        public static final String MSG_UID = "uid";
        public static final String MSG_TIME = "time";
        public static final String MSG_TITLE = "title";
        public static final String MSG_URL = "url";
        public static final String MSG_DATA = "data";
        public static final String MSG_CONTENT = "content";
        public static final String MSG_ISREAD = "isread";
        /**
         * Six unread-count columns whose strings do not follow the constant names; for example,
         * MSG_SYSTEM_NOTIFY_UNREADNUM is systemRemindCount and MSG_COMMUNITY_NOTIFY_UNREADNUM is
         * societyMessageCount. Look each one up by its constant.
         */
        public static final String MSG_SYSTEM_MESSAGE_UNREADNUM = "systemMessageCount";
        public static final String MSG_SYSTEM_NOTIFY_UNREADNUM = "systemRemindCount";
        public static final String MSG_FRIEND_NOTIFY_UNREADNUM = "friendMessageCount";
        public static final String MSG_FAMILY_SERVICE_UNREADNUM = "familyMessageCount";
        public static final String MSG_RUN_NOTIFY_UNREADNUM = "runMessageCount";
        public static final String MSG_COMMUNITY_NOTIFY_UNREADNUM = "societyMessageCount";
        /**
         * MSG_PARENT_TYPE names the plain type column.
         */
        public static final String MSG_PARENT_TYPE = "type";
        public static final String MSG_HOLDER = "holder";
        public static final String MSG_REQID = "reqid";
        public static final String MSG_RUNID = "runid";
        public static final String MSG_MESSAGEID = "messageid";
    }

    /**
     * Path newmessage, table messagenew. Both MIME type strings are identical to MessageTable's,
     * so a MIME type alone does not tell the two tables apart; the URI path does.
     */
    public static class MessageNewTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.message";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.message";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/newmessage");

        public static final String TABLE_NAME = "messagenew";
        public static final String MSG_UID = "uid";
        public static final String MSG_TYPE = "type";
        public static final String MSG_TIME = "time";
        /**
         * DATA has no MSG_ prefix but names the same data string as MessageTable.MSG_DATA.
         */
        public static final String DATA = "data";
    }

    /**
     * Table and URI path are both alarm.
     */
    public static class AlarmTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.alarm";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.alarm";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/alarm");

        public static final String TABLE_NAME = "alarm";
        /**
         * aid is also ActivityTable.ACT_ID's column string.
         */
        public static final String ALARM_ID = "aid";
        public static final String ALR_REPEAT = "repeat";
        public static final String ALR_INTERVAL = "interval";
        public static final String ALR_TYPE = "type";
        public static final String ALR_STATE = "state";
        public static final String ALR_OPTION = "option";
        /**
         * starth, startm, endh and endm are four separate int-free string names. Nothing here ties
         * them together or checks their values.
         */
        public static final String ALR_START_H = "starth";
        public static final String ALR_START_M = "startm";
        public static final String ALR_END_H = "endh";
        public static final String ALR_END_M = "endm";
        /**
         * Column settodevice, the only one here whose constant name says it relates to a device.
         */
        public static final String ALR_SET_TO_DEVICE = "settodevice";
    }

    /**
     * Table and URI path are both activity.
     */
    public static class ActivityTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.activity";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.activity";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/activity");

        public static final String TABLE_NAME = "activity";
        public static final String ACT_ID = "aid";
        public static final String ACT_STATE = "state";
        public static final String ACT_TEXT = "text";
        public static final String ACT_TYPE = "type";
        public static final String ACT_DESCRIBE = "describe";
        public static final String ACT_PHOTO = "photo";
        public static final String ACT_PLACE = "place";
        public static final String ACT_PRAISE = "praise";
        public static final String ACT_COMMENT = "comment";
    }

    /**
     * Table and URI path are both weather.
     */
    public static class WeatherTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.weather";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.weather";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/weather");

        public static final String TABLE_NAME = "weather";
        public static final String WEATHER_FLAG = "flag";
        /**
         * WEATHER_ID names a column called id, which is separate from the inherited _id. A
         * selection on one does not match the other.
         */
        public static final String WEATHER_ID = "id";
        public static final String WEATHER_DATETIME = "datetime";
        public static final String WEATHER_MAX = "max";
        public static final String WEATHER_MIN = "min";
        public static final String WEATHER_TYPE = "type";
    }

    /**
     * Table and URI path are both trend. TREND_ID is also a plain id column beside the inherited
     * _id.
     */
    public static class TrendTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.trend";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.trend";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/trend");

        public static final String TABLE_NAME = "trend";
        public static final String TREND_ID = "id";
        public static final String TREND_FLAG = "flag";
        public static final String TREND_TYPE = "type";
        public static final String TREND_DATA = "data";
        /**
         * user_index and dev_type use the same strings as DeviceTable, and dev_type sits beside
         * the DEVICE_TYPE_ codes at the top.
         */
        public static final String TREND_USER_INDEX = "user_index";
        public static final String TREND_DEVICE_TYPE = "dev_type";
    }

    /**
     * Table and URI path are both homedetail.
     */
    public static class HomeDetailTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.homedetail";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.homedetail";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/homedetail");

        public static final String TABLE_NAME = "homedetail";
        public static final String HOME_ID = "sid";
        public static final String HOME_DATE = "date";
        public static final String HOME_STRING = "string";
        /**
         * This USER_ID is user_id, not the uid used by most other tables. Joins on a user column
         * must name each side separately.
         */
        public static final String USER_ID = "user_id";
    }

    /**
     * Table and URI path are both litedetail. It has HomeDetailTable's sid, date and string
     * columns under the same HOME_ constants but no user_id.
     */
    public static class LiteDetailTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.litedetail";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.litedetail";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/litedetail");

        public static final String TABLE_NAME = "litedetail";
        public static final String HOME_ID = "sid";
        public static final String HOME_DATE = "date";
        public static final String HOME_STRING = "string";
    }

    /**
     * Table and URI path are both birecord.
     */
    public static class BiRecordTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.birecord";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.birecord";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/birecord");

        public static final String TABLE_NAME = "birecord";
        public static final String TIME_STAMP = "time_stamp";
        public static final String EXE_TIME = "exe_time";
        public static final String DIVISION = "division";
        public static final String VISIT_PAGE = "visit_page";
    }

    /**
     * Table name and URI path are both users_lite_account, but they are set in two places.
     */
    public static class UserLiteAccountTab implements BaseColumns {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.users_lite_account";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.users_lite_account";

        /**
         * This URI spells its path as a literal rather than using CONTENT_PATH, unlike
         * MeasureDataTab. Changing CONTENT_PATH would rename the table but not this URI.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/users_lite_account");

        public static final String CONTENT_PATH = "users_lite_account";

        /**
         * TABLE_NAME is CONTENT_PATH itself, so the two can never differ.
         */
        public static final String TABLE_NAME = CONTENT_PATH;

        /**
         * usr_idx is a different string from the user_index used elsewhere.
         * MeasureDataTab.USER_IDX names the same usr_idx column.
         */
        public static final String USER_IDX = "usr_idx";

        public static final String SEX = "sex";

        public static final String NAME = "name";

        public static final String BIRTHDAY = "birthday";

        public static final String ICON = "icon";

        public static final String HEIGHT = "height";

        /**
         * Each of the two targets, fate and weight, has a value column plus max and min columns,
         * six in all.
         */
        public static final String TARGET_FATE = "target_fate";

        public static final String TARGET_FATE_MAX = "target_fate_max";

        public static final String TARGET_FATE_MIN = "target_fate_min";

        public static final String TARGET_WEIGHT = "target_weight";

        public static final String TARGET_WEIGHT_MAX = "target_weight_max";

        public static final String TARGET_WEIGHT_MIN = "target_weight_min";

        /**
         * dev_sn, date_time and dev_id below are the same column strings as in MeasureDataTab.
         */
        public static final String DEV_SN = "dev_sn";

        public static final String DATE_TIME = "date_time";

        public static final String DEV_ID = "dev_id";
    }

    /**
     * Table and URI path are both localsportsleepstate.
     */
    public static class LocalSportSleepStateTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.localsportsleepstate";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.localsportsleepstate";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/localsportsleepstate");

        public static final String TABLE_NAME = "localsportsleepstate";
        public static final String DATE = "date";
        /**
         * Four date columns: date plus separate create, download and upload dates.
         */
        public static final String DATE_CREATE = "date_create";
        public static final String DATE_DOWNLOAD = "date_download";
        public static final String DATE_UPLOAD = "date_upload";
        /**
         * upload_state and download_state are separate columns, one for each direction.
         */
        public static final String UPLOAD_STATE = "upload_state";
        public static final String DOWNLOAD_STATE = "download_state";
        /**
         * The column string is is_vistior, spelled differently from the constant name. Raw SQL
         * must use that spelling.
         */
        public static final String IS_VISITOR = "is_vistior";
        /**
         * The constant is named File_PATH with mixed case; the column is file_path.
         */
        public static final String File_PATH = "file_path";
        /**
         * user_id here, as in HomeDetailTable, rather than uid.
         */
        public static final String USER_ID = "user_id";
    }


    /**
     * 生理数据
     */
    public static class MeasureDataTab implements BaseColumns {

        /**
         * The MIME types follow the same dir and item pattern as the other tables.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chili.measure_data";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chili.measure_data";

        public static final String CONTENT_PATH = "measure_data";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + CONTENT_PATH);

        public static final String TABLE_NAME = CONTENT_PATH;

        /**
         * Same usr_idx column name as UserLiteAccountTab.USER_IDX.
         */
        public static final String USER_IDX = "usr_idx";

        /**
         * 体重
         */
        public static final String WEIGHT = "Weight";

        /**
         * 脂肪率
         */
        public static final String FATRATE = "FatRate";

        /**
         * 内脏脂肪
         */
        public static final String VISCERALFAT = "VisceralFat";

        /**
         * 体水分
         */
        public static final String BODYWATER = "BodyWater";

        /**
         * 肌肉量
         */
        public static final String MUSCLEMASS = "MuscleMass";

        /**
         * 骨量
         */
        public static final String BONEMASS = "BoneMass";

        /**
         * 基础代谢
         */
        public static final String BASALMETABOLISM = "BasalMetabolism";

        /**
         * BMI
         */
        public static final String BMI = "BMI";

        /**
         * 体年龄
         */
        public static final String BODYAGE = "BodyAge";

        /**
         * 数据采集方式
         */
        public static final String DATA_COLLECT_TYPE = "collect";

        /**
         * 脂肪率水平
         */
        public static final String FATRATE_LV = "FatRate_Lv";

        /**
         * 内脏脂肪水平
         */
        public static final String VISCERALFAT_LV = "VisceralFat_Lv";

        /**
         * 体水分水平
         */
        public static final String BODYWATER_LV = "BodyWater_Lv";

        /**
         * 肌肉量水平
         */
        public static final String MUSCLEMASS_LV = "MuscleMass_Lv";

        /**
         * 骨量水平
         */
        public static final String BONEMASS_LV = "BoneMass_Lv";

        /**
         * 基础代谢水平
         */
        public static final String BASALMETABOLISM_LV = "BasalMetabolism_Lv";

        /**
         * BMI水平
         */
        public static final String BMI_LV = "BMI_Lv";

        /**
         * 体年龄水平
         */
        public static final String BODYAGE_LV = "BodyAge_Lv";

        /**
         * upload is a separate column from uid and the time columns below.
         */
        public static final String UPLOAD = "upload";

        public static final String UID = "uid";

        /**
         * ymd, hms, time_stamp and date_time are four separate columns. Nothing in this file ties
         * their values to each other.
         */
        public static final String YMD = "ymd";

        public static final String HMS = "hms";

        public static final String TIME_STAMP = "time_stamp";

        /**
         * dev_sn, date_time and dev_id repeat UserLiteAccountTab's column strings.
         */
        public static final String DEV_SN = "dev_sn";

        public static final String DATE_TIME = "date_time";

        public static final String DEV_ID = "dev_id";

        /**
         * test_mode is a column only this table declares.
         */
        public static final String TEST_MODE = "test_mode";

        /**
         * One user-input flag per measured value, nine in all, Weight included. The _Lv level
         * columns above number eight, with none for Weight.
         */
        public static final String IS_WEIGHT_USER_INPUT = "isWeightUserInput";

        public static final String IS_FATRATE_USER_INPUT = "isFatRateUserInput";

        public static final String IS_VISCERALFAT_USER_INPUT = "isVisceralFatUserInput";

        public static final String IS_BODYWATER_USER_INPUT = "isBodyWaterUserInput";

        public static final String IS_MUSCLEMASS_USER_INPUT = "isMuscleMassUserInput";

        public static final String IS_BONEMASS_USER_INPUT = "isBoneMassUserInput";

        public static final String IS_BASALMETABOLISM_USER_INPUT = "isBasalMetabolismUserInput";

        public static final String IS_BMI_USER_INPUT = "isBMIUserInput";

        /**
         * Last of the nine flags, matching the BodyAge value and its BodyAge_Lv level column.
         */
        public static final String IS_BODYAGE_USER_INPUT = "isBodyAgeUserInput";
    }


}
