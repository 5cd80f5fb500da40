/*
 * Shows one person's step and sleep results for a chosen day, using the signed-in user when no uid
 * extra is given, and lets the viewer move between days, comment, share and ask for a remote sync.
 * Each day change adds a HomeQueue entry to queue and, when none is pending, hands a
 * GetSportSleepDataThread to the shared single-thread exec. That worker reads the cached day from
 * HomeDetailTable, fetches and caches the server copy, and fills dailySportData and
 * dailySleepData. Background threads report back through mHanlder messages, which redraw bars and
 * titles on the main thread and start short progress animations measured against goalSport and
 * goalSleep.
 */
package com.mobile.chilinehealth.carefamily;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.database.model.Device;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.home.SleepInfoActivity;
import com.mobile.chilinehealth.home.SportInfoActivity;
import com.mobile.chilinehealth.home.Util;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.http.model.CaringFamilyControlSyncPost;
import com.mobile.chilinehealth.http.model.CommentSportAndSleepRecordPost;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataPost;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataReturn;
import com.mobile.chilinehealth.http.model.GetDailyTargetPost;
import com.mobile.chilinehealth.http.model.GetDailyTargetReturn;
import com.mobile.chilinehealth.model.CaringFamilyMember;
import com.mobile.chilinehealth.model.DailySleepData;
import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.model.HomeQueue;
import com.mobile.chilinehealth.model.Pathdata;
import com.mobile.chilinehealth.model.SleepTime;
import com.mobile.chilinehealth.model.SportTime;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.model.WeatherInfo;
import com.mobile.chilinehealth.more.GoalSettingsActivity;
import com.mobile.chilinehealth.sync.SyncServiceTestActivity;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.BaseBackgroundView;
import com.mobile.chilinehealth.view.BottomDialog;
import com.mobile.chilinehealth.view.CalendarDialog;
import com.mobile.chilinehealth.view.HorizontalProgressBar;
import com.mobile.chilinehealth.view.ICalendarDialogItemClickInterface;
import com.mobile.chilinehealth.view.IndicatorView;
import com.mobile.chilinehealth.view.SleepMovingView;
import com.mobile.chilinehealth.view.SportVerticalBar;
import com.mobile.chilinehealth.view.SyncDialog;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The onClick override below handles clicks on the day buttons, calendar header, avatar, share and
 * edit buttons and chart frames. The sync button has its own listener, syncListener.
 */
public class FamilySportSleepHomeActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = FamilySportSleepHomeActivity.class.getSimpleName();
    private Context context;
    private ImageView mButtonPreDay;// 上一天

    private ImageView mButtonNextDay;// 下一天

    private ImageView mButtonAvatar;// 头像

    private ImageButton ibSportShare, ibSleepShare, ibSportEdit, ibSleepEdit;

    private ContentResolver resolver;
    Resources resources;
    private boolean debug = false;
    private static int REQUEST_ENABLE_BT = 1;
    /**
     * Request code for the SyncDialog launched by showSyncDialog; onActivityResult only reacts to
     * this code.
     */
    private static int REQUEST_SYNC = 2;
    /**
     * handler 消息
     */
    private static final int REFREASH_VIEW = 0;
    /**
     * Each constant here is a what code switched on in mHanlder.handleMessage, so values must stay
     * distinct from each other and from CONNECTION_ERROR and JUDJE_QUEUE_SIZE. A code with no case
     * there falls into the default branch and does nothing.
     */
    private static final int REFREASH_HBAR = 9;
    private static final int UPDATE_SPORT_PROGRESS = 20;
    private static final int UPDATE_SLEEP_PROGRESS = 21;
    private static final int REFRESH_MENU_BATTERY = 22;
    private static final int HIDE_TIME_INDICATOR_SPORT = 23;
    private static final int HIDE_TIME_INDICATOR_SLEEP = 24;
    private static final int SHOW_UNREAD_MSG = 10;
    private static final int SHOW_PROGRESS_DIALOG = 5;
    private static final int SHOW_PROGRESS_BAR = 30;
    private static final int DISMISS_PROGRESS_DIALOG = 6;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int DISMISS_PROGRESS_BAR = 31;
    private static final int SHOW_TOAST_DISMISS_MESSAGE = 7;
    private static final int SHOW_TOAST_UPDATE = 8;
    private static final int ENABLE_SYNC_FUNCTION = 14;
    private static final int SHOW_TEL_DIALOG = 50;
    /**
     * 没有网络
     */
    private static final int CONNECTION_ERROR = 51;
    /**
     * Extra keys read in onCreate. The uid string picks whose data is shown, and the serializable
     * member supplies the name shown in the header and in the tel dialog.
     */
    public static String INTENT_KEY_UID = "uid";
    public static String INTENT_KEY_CARING_FAMILY_MEMBER = "caring_family_member";
    //是否显示关怀好友已打电话通知过的Dialog
    public static String INTENT_KEY_SHOW_TEL_DIALOG = "show_tel_dialog";

    /**
     * Set the first time SHOW_TEL_DIALOG actually opens the dialog, so later loads of other days
     * do not open it again for this activity instance.
     */
    boolean isTelDialogShow = false;


    private final int OPTION_READ_BATTERY = 1;
    private final int OPTION_READ_MODE = 2;
    private final int OPTION_SET_MODE = 3;

    private int currentOption = 0;


    /**
     * 本地缓存首页数据的条数上限
     */
    public static final int STORE_TOTAL_LIMIT = 30;

    private ProgressBar scanProgress;//扫描设备的进度条
    private ProgressBar connectProgress;//配对过程的进度条
    String lastSyncTime = "";

    private SportTime sportTime = new SportTime();//运动时间
    private SleepTime sleepTime = new SleepTime();//睡眠时间

    /**
     * Current day's parsed data. The worker thread writes it in getLocalJson and
     * getDataFromServer, and mHanlder and the progress threads read it. Null means the day has
     * nothing to show; clearData resets both.
     */
    DailySportData dailySportData;
    DailySleepData dailySleepData;

    /**
     * Whose records are queried, cached and commented on; HomeDetailTable rows written here are
     * keyed by this value together with the day.
     */
    String uid;//用户id
    private WeatherInfo weatherInfo;//天气

    /**
     * The selected day as a moment in milliseconds. Any time within the day works because each use
     * turns it into a day through Utils helpers. GetSportSleepDataThread reads it when it runs,
     * not when its queue entry was added, so a load follows the latest selection.
     */
    long currentTime = System.currentTimeMillis();

    /**
     * Gate for showSyncDialog. It is cleared when a sync dialog is launched or rejected, and only
     * an ENABLE_SYNC_FUNCTION message about 2000 ms later sets it back.
     */
    boolean canSync = true;
    /**
     * Comes from the INTENT_KEY_SHOW_TEL_DIALOG extra; SHOW_TEL_DIALOG opens the tel dialog only
     * while this is true.
     */
    boolean isCaringOwner = false;//默认是false

    /**
     * Sleep goal in milliseconds: 28800000 = 8 × 3600000. It is the denominator of the sleep
     * percentage, so a sleep total of 21600000 ms gives 75%. GetGoalSettingThread replaces it with
     * the server value.
     */
    long goalSleep = 28800000;//默认是8小时
    /**
     * 用来判断队列是否有任务，没有则取消进度条
     */
    private static final int JUDJE_QUEUE_SIZE = 40;
    /**
     * Pending load requests. The main thread adds an entry per day change and the executor thread
     * removes them, hence a concurrent queue. A size of exactly 1 right after adding means no
     * worker is waiting, so only then does the caller start one. Otherwise the JUDJE_QUEUE_SIZE
     * message posted at the end of the running worker picks the new entry up.
     */
    Queue<HomeQueue> queue = new ConcurrentLinkedQueue<HomeQueue>();
    /**
     * Static, so every instance of this activity shares one worker thread and loads run strictly
     * one after another.
     */
    public static ExecutorService exec = Executors.newSingleThreadExecutor();


    /**
     * Step goal, static and therefore shared by all instances; GetGoalSettingThread overwrites it
     * from the server. Steps of 12000 against a goal of 10000 give 120%, which the progress code
     * caps at 110.
     */
    public static int goalSport = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;

    /**
     * 关怀好友信息
     */
    private CaringFamilyMember caringFamilyMember;

    private String mHomeAvatar;

    /**
     * Route points from the last parsed response, passed as the path extra to SportInfoActivity
     * when the sport bar is tapped.
     */
    private ArrayList<Pathdata> pathData = new ArrayList<Pathdata>();

    /******************** waking view start *************************/
    private RelativeLayout rlSleepBottom;
    private LinearLayout llContains;
    LinearLayout mLayoutSprortMind, mLayoutSleepMind;
    private RelativeLayout rlTopLayout;// 标题栏
    FrameLayout flSleepBar, flSportBar;
    SportVerticalBar sportBar;
    HorizontalProgressBar hpbSleep;
    HorizontalProgressBar hpbSport;
    private TextView tvSport, tvSportPrencent;
    TextView tvSleep, tvSleepPrencent;
    TextView tvSleepMind, tvSportMind;
    String msgUnreadString;
    ProgressBar pbShow;
    BaseBackgroundView baseBackgroundView;
    TextView mTextViewSportStartTime, mTextViewSportMidTime, mTextViewSportEndTime,
            mTextViewSleepStartTime, mTextViewSleepEndTime;

    private TextView tvName;
    TextView tvLastSyncTime;
    Dialog mProgressDialog;
    private Dialog mTelCaringDialog;
    /******************** waking view end *************************/
    /**
     * 睡眠view
     */
    SleepMovingView mSleepView;
    SeekBar mSleepSeekbar;
    private LinearLayout mSleepSeekbarLayout;

    IndicatorView indicatorViewSport, indicatorViewSleep;

    /**
     * 日历对话框
     */
    private CalendarDialog calendarDialog;

    private TextView mButtonShowCalendarDialog;// 显示日历

    private ImageButton buttonSync;// 同步
    private ImageView syncProgress;
    private TextView syncProgressText;
    private LayoutInflater inflater;
    private int progress;

    private SharedPreferencesSettings preferencesSettings;

    /**
     * The most recent comment input dialog; the toast messages sent after a comment upload dismiss
     * it if it is still showing.
     */
    BottomDialog commentDialog;

    public static final String REFRESH_HOME_UI = "refresh_ui";
    public static final String CHECK_BAND_FIRMWARE_VERSION = "check_band_firmware_version";
    public static final String CHECK_BAND_BLE_VERSION = "check_band_ble_version";

    @Override
    protected void onPause() {
        // The application-wide isInHomeActivity flag is cleared on pause and again on stop, so
        // code reading it sees this screen as not the home screen.
        MyApplication.isInHomeActivity = false;
        super.onPause();
    }


    @Override
    protected void onStop() {
        MyApplication.isInHomeActivity = false;
        super.onStop();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read inside a try, so an unreadable serializable extra leaves the fields at
        // their defaults instead of aborting onCreate. An empty uid then falls back to the
        // signed-in user.
        try {
            uid = getIntent().getStringExtra(INTENT_KEY_UID);//获取用户id
            caringFamilyMember = (CaringFamilyMember) getIntent().getSerializableExtra(INTENT_KEY_CARING_FAMILY_MEMBER);
            //从好友关怀入口过来时，默认弹出过调打电话的dialog
            isCaringOwner = getIntent().getBooleanExtra(INTENT_KEY_SHOW_TEL_DIALOG, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(uid)) {
            uid = MyApplication.UserId;
        }
        preferencesSettings = new SharedPreferencesSettings(FamilySportSleepHomeActivity.this);
        if (queue == null) {
            queue = new ConcurrentLinkedQueue<HomeQueue>();
        }
        try {
            // The layout must be set before initViews, since every findViewById there resolves
            // against it. Any failure in this block is printed and the screen stays without data.
            setContentView(R.layout.family_sport_sleep_home_activity);
            context = getApplicationContext();
            resources = getResources();
            resolver = getContentResolver();
            initViews();
            syncProgressText.setText(progress + "");
            try {
                // The first request asks for cached data to be drawn first (showLocalFirst) and
                // then for a server fetch (uploadSuccess). The empty file list is only passed
                // along to getDataFromServer.
                HomeQueue homeQueue = new HomeQueue();
                homeQueue.setUploadSuccess(true);
                homeQueue.setmListLocalFiles(new ArrayList<String>());
                homeQueue.setShowLocalFirst(true);
                queue.add(homeQueue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Started without a size check because this is the first entry; later entries start a
            // worker only when the queue holds exactly one.
            exec.execute(new GetSportSleepDataThread());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the device binding is flagged as outstanding, it is retried on a background thread;
        // a successful bind clears the flag.
        if (MyApplication.NeedRebondToServer) {
            bindToServer();//需要绑定
        }
        //初始化的时候，设置下一天为不可点击状态
        mButtonNextDay.setImageResource(R.drawable.btn_next_defalut_enable);
        //显示关怀好友的姓名和昵称
        if (caringFamilyMember != null) {
            // The header joins the member's name and nickname, skipping empty values and the
            // literal text null in any case. Name A with nickname B shows A(B), a missing name
            // shows (B), and a missing nickname shows A.
            String familyName = caringFamilyMember.getName();
            String nickName = caringFamilyMember.getNickname();
            String name = "";
            if (!TextUtils.isEmpty(familyName) && !"null".equalsIgnoreCase(familyName)) {
                name += familyName;
            }
            if (!TextUtils.isEmpty(nickName) && !"null".equalsIgnoreCase(nickName)) {
                name = name + "(" + nickName + ")";
            }
            tvName.setText(name);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        // Binds views and listeners. It also starts GetGoalSettingThread, which runs alongside the
        // first data load, so the first percentages can still use the default goals if the data
        // arrives before the goals.
        inflater = LayoutInflater.from(this);
        rlTopLayout = (RelativeLayout) findViewById(R.id.rlTop);
        mButtonShowCalendarDialog = (TextView) findViewById(R.id.tvShowCalendar);
        /**
         * 同步按钮
         */
        buttonSync = (ImageButton) findViewById(R.id.button_sync);
        scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
        connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
        syncProgress = (ImageView) findViewById(R.id.pb_sync);
        syncProgressText = (TextView) findViewById(R.id.progress_text);

        mButtonShowCalendarDialog.setOnClickListener(this);
        buttonSync.setOnClickListener(syncListener);
        //睡眠view
        mSleepView = (SleepMovingView) findViewById(R.id.sleepBar);
        mSleepSeekbar = (SeekBar) findViewById(R.id.sleep_seekbar);
        mSleepSeekbarLayout = (LinearLayout) findViewById(R.id.sleep_seekbar_layout);

        /** waking*/
        llContains = (LinearLayout) findViewById(R.id.llContains);

        sportBar = (SportVerticalBar) findViewById(R.id.sportBar);
        sportBar.setMode(0);
        flSleepBar = (FrameLayout) findViewById(R.id.flSleepBar);
        flSportBar = (FrameLayout) findViewById(R.id.flSportBar);
        flSleepBar.setOnClickListener(this);
        flSportBar.setOnClickListener(this);
        tvSleepMind = (TextView) findViewById(R.id.tvSleepMind);
        tvSportMind = (TextView) findViewById(R.id.tvSportMind);
        mLayoutSprortMind = (LinearLayout) findViewById(R.id.linearlayout_sport_mind);
        mLayoutSleepMind = (LinearLayout) findViewById(R.id.linearlayout_sleep_mind);
        hpbSleep = (HorizontalProgressBar) findViewById(R.id.pbSleepPrecent);
        hpbSport = (HorizontalProgressBar) findViewById(R.id.pbSportPrecent);
        tvSport = (TextView) findViewById(R.id.tvSport);
        tvSportPrencent = (TextView) findViewById(R.id.tvSportPrecent);
        tvSleep = (TextView) findViewById(R.id.tvSleep);
        tvSleepPrencent = (TextView) findViewById(R.id.tvSleepPrecent);

        mButtonAvatar = (ImageView) findViewById(R.id.btnIcon);
        mButtonAvatar.setOnClickListener(this);
        mButtonPreDay = (ImageView) findViewById(R.id.btnPreDay);
        mButtonNextDay = (ImageView) findViewById(R.id.btnNextDay);
        mButtonPreDay.setOnClickListener(this);
        mButtonNextDay.setOnClickListener(this);

        ibSportShare = (ImageButton) findViewById(R.id.ibSportShare);
        ibSportShare.setOnClickListener(this);
        ibSleepShare = (ImageButton) findViewById(R.id.ibSleepShare);
        ibSleepShare.setOnClickListener(this);

        ibSportEdit = (ImageButton) findViewById(R.id.ibSportEdit);
        ibSleepEdit = (ImageButton) findViewById(R.id.ibSleepEdit);
        ibSportEdit.setOnClickListener(this);
        ibSleepEdit.setOnClickListener(this);

        pbShow = (ProgressBar) findViewById(R.id.pbShow);
        new GetGoalSettingThread().start();
        baseBackgroundView = (BaseBackgroundView) findViewById(R.id.basebackground);
        mTextViewSportStartTime = (TextView) findViewById(R.id.textviewSportStartTime);
        mTextViewSportMidTime = (TextView) findViewById(R.id.textviewSportMidTime);
        mTextViewSportEndTime = (TextView) findViewById(R.id.textviewSportEndTime);
        mTextViewSleepStartTime = (TextView) findViewById(R.id.textviewSleepStartTime);
        mTextViewSleepEndTime = (TextView) findViewById(R.id.textviewSleepEndTime);
        // The axis labels under the sport bar are fixed at 0, 12 and 24 through the same hour
        // format string.
        mTextViewSportStartTime.setText(String.format(getString(R.string.sp_time_unit_format), 0));
        mTextViewSportEndTime.setText(String.format(getString(R.string.sp_time_unit_format), 24));
        mTextViewSportMidTime.setText(String.format(getString(R.string.sp_time_unit_format), 12));
        indicatorViewSport = (IndicatorView) findViewById(R.id.IndicatorViewSport);
        sportBar.setIndicatorView(indicatorViewSport);
        // The mode is set again after the indicator view is attached, so the bar ends in mode 1;
        // the earlier setMode(0) does not last.
        sportBar.setMode(1);
        //解决滑动冲突
        final GestureDetector gestureDetector = new GestureDetector(new MyOnGestureListener());
        // Being long-clickable makes the bar's own onTouchEvent accept the down event when the
        // listener returns false, so the later move and up events of the gesture still reach this
        // listener.
        sportBar.setLongClickable(true);
        sportBar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                if (1 == event.getAction()) {
                    mHanlder.sendEmptyMessage(HIDE_TIME_INDICATOR_SPORT);
                    return true;
                }
                return false;
            }
        });
        indicatorViewSleep = (IndicatorView) findViewById(R.id.IndicatorViewSleep);

        // Share and comment buttons start hidden on this screen, while their onClick branches stay
        // wired.
        ibSportEdit.setVisibility(View.INVISIBLE);
        ibSleepEdit.setVisibility(View.INVISIBLE);
        ibSportShare.setVisibility(View.INVISIBLE);
        ibSleepShare.setVisibility(View.INVISIBLE);


        tvName = (TextView) findViewById(R.id.textview_name);
        tvLastSyncTime = (TextView) findViewById(R.id.textview_last_sync_time);
    }

    /**
     * Turns the time since a sync into a short phrase using the largest fitting unit, with integer
     * division. A gap of 5400000 ms is 1 hour, 90000000 ms is 1 day, and 300000 ms is 5 minutes. A
     * gap of zero or less, such as a time in the future, returns an empty string.
     */
    private String showSyncTimeMessage(long time) {
        String msg = "";
        long now = Calendar.getInstance().getTimeInMillis();
        long gap = now - time;
        if (gap > 0 && gap < 3600000L) {//一小时
            long min = gap / 60000;
            msg = getString(R.string.home_menu_battery_summary_pre) + min + getString(R.string.home_menu_battery_summary_tail_min);
        } else if (gap >= 3600000L && gap < 86400000L) {
            long hour = gap / 3600000L;
            msg = getString(R.string.home_menu_battery_summary_pre) + hour + getString(R.string.home_menu_battery_summary_tail_hour);
        } else if (gap >= 86400000L) {
            long day = gap / 86400000L;
            msg = getString(R.string.home_menu_battery_summary_pre) + day + getString(R.string.home_menu_battery_summary_tail_day);
        }
        return msg;
    }

    /**
     * Reads stored goals from the first UserInfoTable row. A zero in either column keeps the
     * current goal, and any failure, including a missing column, is printed and leaves both goals
     * unchanged.
     */
    private void getGoalValueLocal() {
        try {
            Cursor cursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI, new String[]{"sleep", "sport"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long sleep = cursor.getLong(cursor.getColumnIndexOrThrow("sleep"));
                    if (sleep != 0) {
                        goalSleep = sleep;
                    }
                    int sport = cursor.getInt(cursor.getColumnIndexOrThrow("sport"));
                    if (sport != 0) {
                        goalSport = sport;
                    }
                    Log.e("star", "the goalSleep=" + goalSleep + ",the goalSport is=" + goalSport);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 睡眠进度过渡
     */
    class DynamicProgressSleepThread extends Thread {
        /**
         * Target percentage for the sleep bar, already capped at 110 by the REFREASH_HBAR case.
         */
        float progress = 0;

        public DynamicProgressSleepThread(float progress) {
            this.progress = progress;
        }

        @Override
        public void run() {
            super.run();
            try {
                float tempProgress = 0;
                boolean isDynamic = false;
                // The start point depends on Utils.getDateGap between the saved today time and
                // currentTime. A gap of 0 resumes from the percentage saved on the last run, a
                // negative gap starts from 0, and a positive gap skips the animation and jumps to
                // the final value. After drawing, a gap of 0 saves the new percentage and a
                // negative gap saves now as the today time, so the next visit animates only the
                // difference.
                long saveTime = preferencesSettings.getPreferenceValue(
                        SharedPreferencesSettings.PREFERENCE_KEY_HOME_TODAY_TIME + uid, 0l);
                int gap = Utils.getDateGap(saveTime, currentTime);
                if (gap == 0) {
                    tempProgress = preferencesSettings.getPreferenceValue(
                            SharedPreferencesSettings.PREFERENCE_KEY_HOME_SLEEP_HAD_UPDATE_PERCENT + uid, 0f);
                    isDynamic = true;
                } else if (gap < 0) {
                    isDynamic = true;
                }
                LogUtils.logDebug("****sleep gap=" + gap + ",temp progress=" + tempProgress);
                long total = 0;
                if (dailySleepData != null && !TextUtils.isEmpty(dailySleepData.getTotalSleepTimeLength())) {
                    total = Long.parseLong(dailySleepData.getTotalSleepTimeLength());
                }
                final long total2 = total;
                // The loop climbs 10 points every 100 ms and runs at least once. Going from 0 to a
                // target of 35 draws 0, 10, 20 and 30, then stops when the step reaches 40; the
                // final 35 is drawn after the loop. The interim text shows the goal scaled by the
                // step, e.g. 8640000 ms for a goal of 28800000 at 30%.
                if (isDynamic) {
                    do {
                        // The bar value is set from this worker thread and redrawn through
                        // postInvalidate, while the TextViews are only touched inside
                        // runOnUiThread.
                        hpbSleep.setProgressValue(tempProgress / 100);
                        final float pro = tempProgress;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                tvSleep.setText(Utils.getTimeFormat(context, String.valueOf((int) (goalSleep * pro / 100))));
                                tvSleepPrencent.setText(Utils.getDoubleAccuracy(pro) + "%");
                            }
                        });
                        hpbSleep.postInvalidate();
                        tempProgress += 10;
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtils.logDebug("***tem progress=" + tempProgress + ",progress=" + progress);
                    } while (tempProgress <= progress && tempProgress <= 110);
                }
                LogUtils.logDebug("***sleep total2=" + total2 + ",progress=" + progress);
                // The final frame shows the real figures: the parsed sleep total rather than the
                // goal-scaled estimate, and the exact capped percentage.
                hpbSleep.setProgressValue(progress / 100);
                hpbSleep.postInvalidate();
                runOnUiThread(new Runnable() {
                    public void run() {
                        tvSleep.setText(Utils.getTimeFormat(context, String.valueOf(total2)));
                        tvSleepPrencent.setText(Utils.getDoubleAccuracy(progress) + "%");
                    }
                });

                if (gap == 0) {
                    preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HOME_SLEEP_HAD_UPDATE_PERCENT + uid, progress);
                } else if (gap < 0) {
                    preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HOME_TODAY_TIME + uid, System.currentTimeMillis());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 运动进度过渡
     */
    class DynamicProgressSportThread extends Thread {
        /**
         * Target percentage for the step bar, capped at 110 by the REFREASH_HBAR case.
         */
        float progress = 0;

        public DynamicProgressSportThread(float progress) {
            this.progress = progress;
        }

        @Override
        public void run() {
            super.run();
            try {
                float tempProgress = 0;
                boolean isDynamic = false;
                // Same timing and resume rules as DynamicProgressSleepThread, but it saves its
                // percentage under the sport key while sharing the one today-time key. The interim
                // text shows goalSport scaled by the step, passed through
                // Utils.formatStringWithComma, so a goal of 10000 at 30% shows 3000 steps.
                long saveTime = preferencesSettings.getPreferenceValue(
                        SharedPreferencesSettings.PREFERENCE_KEY_HOME_TODAY_TIME + uid, 0l);
                int gap = Utils.getDateGap(saveTime, currentTime);
                if (gap == 0) {
                    tempProgress = preferencesSettings.getPreferenceValue(
                            SharedPreferencesSettings.PREFERENCE_KEY_HOME_SPORT_HAD_UPDATE_PERCENT + uid, 0f);
                    isDynamic = true;
                } else if (gap < 0) {
                    isDynamic = true;
                }
                LogUtils.logDebug("****sport gap=" + gap + ",temp progress=" + tempProgress);
                long total = 0;
                if (dailySportData != null && !TextUtils.isEmpty(dailySportData.getTotalSteps())) {
                    total = Long.parseLong(dailySportData.getTotalSteps());
                }
                final long total2 = total;
                if (isDynamic) {
                    do {
                        hpbSport.setProgressValue(tempProgress / 100);
                        final float pro = tempProgress;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                tvSport.setText(String.format(getString(R.string.sport_step_format), Utils.formatStringWithComma(String.valueOf((int) (goalSport * pro / 100)))));
                                tvSportPrencent.setText(Utils.getDoubleAccuracy(pro) + "%");
                            }
                        });
                        hpbSport.postInvalidate();
                        tempProgress += 10;
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtils.logDebug("***sport tem progress=" + tempProgress + ",progress=" + progress);
                    } while (tempProgress <= progress && tempProgress <= 110);
                }
                // The final frame shows the parsed total steps, which is 0 when the total is empty
                // or there is no data.
                hpbSport.setProgressValue(progress / 100);
                hpbSport.postInvalidate();
                runOnUiThread(new Runnable() {
                    public void run() {
                        tvSport.setText(String.format(getString(R.string.sport_step_format), Utils.formatStringWithComma(String.valueOf(total2))));
                        tvSportPrencent.setText(Utils.getDoubleAccuracy(progress) + "%");
                    }
                });
                if (gap == 0) {
                    preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HOME_SPORT_HAD_UPDATE_PERCENT + uid, progress);
                } else if (gap < 0) {
                    preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HOME_TODAY_TIME + uid, System.currentTimeMillis());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 运动view handler
     */
    Handler mHanlder = new Handler() {

        // UI changes requested by background threads arrive here. The handler is created with the
        // activity on the main thread, so these cases run there. An exception inside a case, such
        // as a non-numeric total, is printed and ends only that message.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    case REFREASH_HBAR:
                        /***** 获取睡眠数据并更新视图 *************/
                        LogUtils.logDebug("***start dynamic show progress");
                        // Percent is total over goal times 100, capped at 110. 21600000 ms of
                        // sleep against 28800000 gives 75, and 12000 steps against 10000 gives
                        // 120, drawn as 110. With no data the target stays 0 and the animation
                        // still runs to 0. If the sleep total does not parse, the exception ends
                        // this case before either thread starts.
                        float progress2 = 0;
                        float progress = 0;
                        if (dailySleepData != null) {//进度需要设定最大值
                            progress2 = Float.valueOf(dailySleepData.getTotalSleepTimeLength()) / goalSleep * 100;
                            LogUtils.logDebug("***sleep precent=" + progress2);
                            if (progress2 > 110) {
                                progress2 = 110;
                            }
                        }
                        new DynamicProgressSleepThread(progress2).start();


                        /***** 获取运动数据并更新视图 *************/
                        if (dailySportData != null) {//进度需要设定最大值
                            progress = Float.valueOf(dailySportData.getTotalSteps()).floatValue() / goalSport * 100;
                            LogUtils.logDebug("***sport detail data=" + dailySportData.getDetailData());
                            if (progress > 110) {
                                progress = 110;
                            }
                        }

                        new DynamicProgressSportThread(progress).start();
                        break;

                    // Plain toast; a message with a null obj shows nothing.
                    case SHOW_TOAST_MESSAGE: {
                        if (null != msg.obj) {
                            String toastMessage = (String) msg.obj;
                            Utils.showToast(context, toastMessage);
                        }
                    }
                    break;
                    // Failure path of a comment upload: it closes the comment dialog before
                    // showing the toast.
                    case SHOW_TOAST_DISMISS_MESSAGE: {
                        if (null != msg.obj) {
                            String toastMessage = (String) msg.obj;
                            if (commentDialog != null && commentDialog.isShowing()) {
                                commentDialog.dismiss();
                            }
                            Utils.showToast(context, toastMessage);
                        }
                    }
                    break;
                    // Success path of a comment upload. CommentThread has already copied the new
                    // text into the day data, so showing the comment fields here reflects it
                    // without a reload.
                    case SHOW_TOAST_UPDATE: {
                        if (null != msg.obj) {
                            Utils.showToast(context, (String) msg.obj);
                        }
                        if (dailySportData != null && !TextUtils.isEmpty(dailySportData.getSportComment())) {
                            tvSportMind.setVisibility(View.VISIBLE);
                            tvSportMind.setText(dailySportData.getSportComment());
                        }
                        if (dailySleepData != null && !TextUtils.isEmpty(dailySleepData.getSleepComment())) {
                            tvSleepMind.setVisibility(View.VISIBLE);
                            tvSleepMind.setText(dailySleepData.getSleepComment());
                        }
                        if (commentDialog != null && commentDialog.isShowing()) {
                            commentDialog.dismiss();
                        }
                    }
                    break;
                    // The progress dialog is built on first use and reused. Because it cannot be
                    // cancelled, it stays up until a DISMISS_PROGRESS_DIALOG message arrives.
                    case SHOW_PROGRESS_DIALOG: {
                        if (mProgressDialog == null) {
                            mProgressDialog = new Dialog(FamilySportSleepHomeActivity.this, R.style.ProgressDialog);
                            mProgressDialog.setContentView(LayoutInflater.from(FamilySportSleepHomeActivity.this).inflate(R.layout.msg_dialog, null));
                            mProgressDialog.setCancelable(false);
                        }
                        mProgressDialog.show();
                    }
                    break;
                    case SHOW_PROGRESS_BAR: {
                        pbShow.setVisibility(View.VISIBLE);
                    }
                    break;
                    case DISMISS_PROGRESS_DIALOG: {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                    break;
                    case DISMISS_PROGRESS_BAR: {
                        pbShow.setVisibility(View.GONE);
                    }
                    break;
                    case ENABLE_SYNC_FUNCTION:
                        canSync = true;
                        break;
                    // Opens the call prompt only when the screen came from the caring entry, the
                    // prompt has not been shown yet and a member object exists, since the dialog
                    // text needs the member's name.
                    case SHOW_TEL_DIALOG:
                        // 从关怀入口进入时只弹出一次打电话提示
                        if (isCaringOwner && !isTelDialogShow && caringFamilyMember != null) {
                            isTelDialogShow = true;
                            showTelCaringDialog();
                        }
                        break;
                    // Each worker sends this as it finishes. If requests remain in the queue,
                    // another worker is queued on exec; otherwise the progress bar is hidden.
                    case JUDJE_QUEUE_SIZE:
                        // 队列里还有任务则继续取数据，否则隐藏进度条
                        if (queue != null && queue.size() > 0) {
                            exec.execute(new GetSportSleepDataThread());
                        } else {
                            pbShow.setVisibility(View.GONE);
                        }
                        break;

                    // Views that have data are hidden first and shown again after their data is
                    // set. For today (gap 0), the sport indicator is placed at the current time,
                    // and the sleep chart is filled only when detail data exists. For any earlier
                    // day, the indicator is moved to -100 and the sleep seek bar is shown at the
                    // sleep start.
                    case REFREASH_VIEW: {
                        if (dailySportData != null) {
                            sportBar.setVisibility(View.INVISIBLE);
                        }
                        if (dailySleepData != null) {
                            mSleepView.setVisibility(View.INVISIBLE);
                        }

                        int gap = Utils.getDateGap(currentTime);
                        if (gap == 0) {
                            if (dailySportData != null) {
                                sportBar.invalidate();
                                sportBar.setVisibility(View.VISIBLE);
                                sportBar.changeIndicator(Utils.getTimeByMillis(System.currentTimeMillis()));
                            }
                            if (dailySleepData != null && dailySleepData.getDetailData() != null) {
                                mLayoutSleepMind.setVisibility(View.GONE);
                                llContains.setVisibility(View.VISIBLE);
                                mSleepView.setDailySleepData(dailySleepData);
                            }

                            if (dailySportData != null) {
                                showSportTitle(Long.parseLong(dailySportData.getTotalSteps()), Float.valueOf(dailySportData.getTotalSteps()).floatValue() / goalSport * 100);
                            }
                            if (dailySleepData != null) {
                                mSleepView.setVisibility(View.VISIBLE);
                                showSleepTitle(Long.parseLong(dailySleepData.getTotalSleepTimeLength()), Float.valueOf(dailySleepData.getTotalSleepTimeLength()).floatValue() / goalSleep * 100);
                            }
                        } else {
                            if (dailySportData != null) {
                                sportBar.changeIndicator(-100);
                                sportBar.setVisibility(View.VISIBLE);
                                sportBar.invalidate();
                            }

                            if (dailySleepData != null) {
                                mLayoutSleepMind.setVisibility(View.GONE);
                                llContains.setVisibility(View.VISIBLE);
                                mSleepView.setDailySleepData(dailySleepData);
                                mSleepSeekbarLayout.setVisibility(View.VISIBLE);
                                mSleepView.setVisibility(View.VISIBLE);

                                String startTime = Utils.getDateFormat7(dailySleepData.getSleepStartTime());
                                // The start time text is split on ':' and read as hour and minute
                                // at two units per minute: 23:30 gives 23 × 120 + 30 × 2 = 2820,
                                // and a full day would be 2880.
                                String sleepTimeStr[] = startTime.split(":");

                                int startTimeStr = Integer.parseInt(sleepTimeStr[0]) * 60 * 2 + Integer.parseInt(sleepTimeStr[1]) * 2;

                                mSleepSeekbar.setProgress(startTimeStr);
                            }
                            if (dailySportData != null) {
                                showSportTitle(Long.parseLong(dailySportData.getTotalSteps()), Float.valueOf(dailySportData.getTotalSteps()).floatValue() / goalSport * 100);
                            }
                            if (dailySleepData != null) {
                                showSleepTitle(Long.parseLong(dailySleepData.getTotalSleepTimeLength()), Float.valueOf(dailySleepData.getTotalSleepTimeLength()).floatValue() / goalSleep * 100);
                            }
                        }

                        // The bar animation is chained after the titles, so the progress threads
                        // finally overwrite the title texts with the same totals.
                        mHanlder.sendEmptyMessage(REFREASH_HBAR);
                        break;
                    }
                    case HIDE_TIME_INDICATOR_SPORT:
                        indicatorViewSport.setVisibility(View.GONE);
                        break;
                    case HIDE_TIME_INDICATOR_SLEEP:
                        indicatorViewSleep.setVisibility(View.GONE);
                        break;
                    // GetGoalSettingThread sends this when there is no network; it also makes the
                    // sync button clickable again.
                    case CONNECTION_ERROR:
                        Utils.showToast(context, getString(R.string.connection_error));
                        buttonSync.setClickable(true);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Dropping both objects makes REFREASH_VIEW and REFREASH_HBAR treat the day as empty.
     */
    private void clearData() {

        try {
            if (dailySportData != null) {
                dailySportData = null;
            }
            if (dailySleepData != null) {
                dailySleepData = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从服务器上获取数据
     *
     * @param date
     * @param uploadSuccess
     * @param mListLocalFiles
     * @throws ConnectionException
     * @throws IOException
     * @throws Exception
     */
    private void getDataFromServer(Long date, boolean uploadSuccess, ArrayList<String> mListLocalFiles) throws ConnectionException, IOException, Exception {
        // A server status of false clears the day and returns without caching. A response for
        // another uid clears the day and shows the cached copy instead. Otherwise the server
        // response is merged with local data by Util.mergeLocalData, parsed, and the steps
        // corrected by Util.mergeSportData. A null response merges local data alone. Parse errors
        // are printed and leave whatever fields were already set. The request sits outside the
        // try, so ResponseException and ConnectionException reach the worker.
        GetDailySportAndSleepDataPost post = new GetDailySportAndSleepDataPost();
        post.setDate(date + "");
        post.setUid(uid);
        GetDailySportAndSleepDataReturn datasServer = PYHHttpServerUtils.getGetDailySportAndSleepData(post);
        try {
            if (datasServer != null) {
                if (datasServer != null && datasServer.getStatus() != null && "false".equals(datasServer.getStatus())) {
                    clearData();
                    return;
                } else {
                    // A response with an empty uid is accepted as belonging to this user.
                    if (!TextUtils.isEmpty(datasServer.getUid()) && !uid.equals(datasServer.getUid())) {
                        clearData();

                        LogUtils.logDebug("***uid diffrent");
                        getLocalJson(date);
                        return;
                    } else {

                        String resultData = Util.mergeLocalData(FamilySportSleepHomeActivity.this, datasServer.getResponseValue(), date, uid);
                        GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
                        dailySportData = datas.getDailySportData();

                        /** 自动校正运动数据 */
                        dailySportData = Util.mergeSportData(dailySportData);

                        dailySleepData = datas.getDailySleepData();
                        weatherInfo = datas.getWeatherInfo();

                        lastSyncTime = datas.getLastsynctime();
                        pathData = datas.getPathdata();
                    }
                }
            } else if (datasServer == null) {

                String resultData = Util.mergeLocalData(FamilySportSleepHomeActivity.this, "", date, uid);
                GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
                dailySportData = datas.getDailySportData();
                dailySportData = Util.mergeSportData(dailySportData);
                dailySleepData = datas.getDailySleepData();
                weatherInfo = datas.getWeatherInfo();
                lastSyncTime = datas.getLastsynctime();
                pathData = datas.getPathdata();
            }

        } catch (Exception e) {// 数据解析的异常，不用理会
            e.printStackTrace();
        }

        //如果datasServer不等于null,则缓存到本地运动信息和天气情况
        if (datasServer != null) {
            // Only a non-null response is cached, as its raw text per day and uid. Several rows
            // for the day are replaced by one fresh row, a single row is updated in place, and a
            // missing row is inserted.
            try {
                long temp = System.currentTimeMillis();
                // The day key comes from Utils.getDateFromStr3, the same conversion getLocalJson
                // uses, so a cached row is found again for any time within that day.
                long time = Utils.getDateFromStr3(date);
                Cursor cursor = resolver.query(DataStore.HomeDetailTable.CONTENT_URI, null, "date =? AND user_id = ? ", new String[]{time + "", uid}, null);

                ContentValues values = new ContentValues();
                if (cursor != null && cursor.getCount() > 0) {
                    LogUtils.logDebug("****current data ——>database sport&sleep cursor size=" + cursor.getCount());
                    if (cursor.getCount() > 1) {
                        resolver.delete(DataStore.HomeDetailTable.CONTENT_URI, "date =?  AND user_id = ? ", new String[]{time + "", uid});
                        values.put("string", datasServer.getResponseValue());
                        values.put("date", time);
                        values.put("user_id", uid);
                        resolver.insert(DataStore.HomeDetailTable.CONTENT_URI, values);
                    } else {
                        values.put("string", datasServer.getResponseValue());
                        values.put("user_id", uid);
                        resolver.update(DataStore.HomeDetailTable.CONTENT_URI, values, "date =?  AND user_id = ? ", new String[]{time + "", uid});
                    }
                } else {
                    values.put("string", datasServer.getResponseValue());
                    values.put("date", time);
                    values.put("user_id", uid);
                    resolver.insert(DataStore.HomeDetailTable.CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Caps the cache at STORE_TOTAL_LIMIT rows per user. With 33 rows, deleteCount is
                // 3, the cursor moves to index 2, and every row with an _id up to that row's is
                // deleted, leaving 30. This relies on rows coming back in ascending _id order, as
                // no sort order is given.
                cursor = resolver.query(DataStore.HomeDetailTable.CONTENT_URI, null, "user_id = ? ",
                        new String[]{uid}, null);
                if (cursor != null && cursor.getCount() > STORE_TOTAL_LIMIT) {
                    LogUtils.logDebug("***database home data size=" + cursor.getCount());
                    int deleteCount = cursor.getCount() - STORE_TOTAL_LIMIT;
                    cursor.moveToPosition(deleteCount - 1);
                    String rowId = cursor.getString(cursor.getColumnIndex("_id"));
                    resolver.delete(DataStore.HomeDetailTable.CONTENT_URI,
                            "_id <= ?  AND user_id = ? ",
                            new String[]{rowId, uid});
                }
                if (cursor != null) {
                    cursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 取得缓存在本地的运动信息
     *
     * @param date
     * @throws Exception
     */
    private void getLocalJson(long date) throws Exception {
        // Rebuilds the day from the cached row. The stored text is parsed, its response value is
        // merged with local data and parsed again, then post-processed as on the server path. With
        // no row, the day is cleared and local data is merged with an empty string, so local
        // records can still appear. A row whose text is null assigns nothing, leaving the fields
        // as they were.
        String mergeResultData = "";
        try {
            long time = Utils.getDateFromStr3(date);
            Cursor cursor = resolver.query(DataStore.HomeDetailTable.CONTENT_URI, null,
                    "date =?  AND user_id = ? ",
                    new String[]{time + "", uid}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String buffer = cursor.getString(cursor.getColumnIndexOrThrow("string"));
                LogUtils.logDebug("***download date=" + buffer);
                if (buffer != null) {
                    GetDailySportAndSleepDataReturn datasServer = JSONParserFactory.parserGetDailySportAndSleepDataReturn(buffer);
                    String resultData = Util.mergeLocalData(FamilySportSleepHomeActivity.this, datasServer.getResponseValue(), date, uid);
                    GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
                    dailySportData = datas.getDailySportData();

                    /** 自动校正运动数据 */
                    dailySportData = Util.mergeSportData(dailySportData);

                    dailySleepData = datas.getDailySleepData();
                    weatherInfo = datas.getWeatherInfo();
                    lastSyncTime = datas.getLastsynctime();
                    pathData = datas.getPathdata();
                }
            } else {
                clearData();

                String resultData = Util.mergeLocalData(FamilySportSleepHomeActivity.this, mergeResultData, date, uid);
                GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
                dailySportData = datas.getDailySportData();
                /** 自动校正运动数据 */
                dailySportData = Util.mergeSportData(dailySportData);
                dailySleepData = datas.getDailySleepData();
                weatherInfo = datas.getWeatherInfo();
                lastSyncTime = datas.getLastsynctime();
                pathData = datas.getPathdata();


            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A positive total shows the formatted time and percent; zero or less shows the zero-minute
     * format and 0%.
     */
    final void showSleepTitle(long total, float precent) {
        try {
            LogUtils.logDebug("star", "show sleep title->total=" + total);
            if (total > 0) {
                tvSleep.setVisibility(View.VISIBLE);
                tvSleepPrencent.setVisibility(View.VISIBLE);
                LogUtils.logDebug("star", "precent is" + Utils.getDoubleAccuracy(precent));
                tvSleepPrencent.setText(Utils.getDoubleAccuracy(precent) + "%");
                tvSleep.setText(Utils.getTimeFormat(context, String.valueOf(total)));
            } else {
                tvSleep.setVisibility(View.VISIBLE);
                tvSleepPrencent.setVisibility(View.VISIBLE);
                tvSleep.setText(String.format(getString(R.string.sleep_time_m_format), "0"));
                tvSleepPrencent.setText("0%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A positive total writes the step count and percent; zero or less only makes the fields
     * visible and leaves their previous text.
     */
    final void showSportTitle(long total, float precent) {
        try {
            if (total > 0) {
                tvSport.setVisibility(View.VISIBLE);
                tvSportPrencent.setVisibility(View.VISIBLE);
                tvSport.setText(String.format(getString(R.string.sport_step_format), Utils.formatStringWithComma(total + "")));
                tvSportPrencent.setText(Utils.getDoubleAccuracy(precent) + "%");
            } else {
                tvSport.setVisibility(View.VISIBLE);
                tvSportPrencent.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示拨打电话的对话框
     */
    final void showTelCaringDialog() {
        // Built anew on each call. The negative button opens the dialer with an empty tel: URI and
        // then closes the dialog; the positive button only closes it. The dialog cannot be
        // cancelled with back.
        mTelCaringDialog = new Dialog(this, R.style.ProfileDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.family_tel_caring_layout, null);
        TextView tvTelText = (TextView) view.findViewById(R.id.tv_1);
        tvTelText.setText(String.format(resources.getString(R.string.family_tel_caring_text), caringFamilyMember.getName()));

        Display d = getWindowManager().getDefaultDisplay();
        mTelCaringDialog.setContentView(view);

        TextView tv_nagetive = (TextView) view.findViewById(R.id.bn_tel_caring_negative);
        TextView tv_positive = (TextView) view.findViewById(R.id.bn_tel_caring_positive);

        tv_nagetive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse("tel:");
                //  加载一个意图
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                mTelCaringDialog.dismiss();
            }
        });
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTelCaringDialog.dismiss();
            }
        });
        mTelCaringDialog.setCancelable(false);
        mTelCaringDialog.show();

        // The window is sized from the display after show(): 30% of its height and 85% of its
        // width, so a 1920 × 1080 display gives 576 × 918.
        WindowManager.LayoutParams params = mTelCaringDialog.getWindow().getAttributes();
        //此处可以设置dialog高度
        params.height = (int) (d.getHeight() * 0.3);
        params.width = (int) (d.getWidth() * 0.85);
        mTelCaringDialog.getWindow().setAttributes(params);
    }

    /**
     * Type 0 edits the sport comment and type 1 the sleep comment; the field starts with the
     * comment already shown. The keyboard request is delayed 100 ms on a Timer thread, so it comes
     * after the show() call at the end of this method.
     */
    private void showBottomDialog(final String type) {
        commentDialog = new BottomDialog(this);
        RelativeLayout rlShow = (RelativeLayout) inflater.inflate(R.layout.comment_input, null);
        Button btnSend = (Button) rlShow.findViewById(R.id.btnSend);
        final EditText etInput = (EditText) rlShow.findViewById(R.id.etInput);
        if ("0".equals(type)) {
            if (!"".equals(tvSportMind.getText())) {
                etInput.setText(tvSportMind.getText());
            }
        } else if ("1".equals(type)) {
            if (!"".equals(tvSleepMind.getText())) {
                etInput.setText(tvSleepMind.getText());
            }
        }
        etInput.setFocusable(true);
        etInput.requestFocus();
        etInput.setFocusableInTouchMode(true);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etInput, 0);
            }
        }, 100);
        // The post sends the type, the selected day as currentTime in milliseconds, the viewed uid
        // and the text; the upload runs on CommentThread.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etInput.getText().toString();
                if (text != null) {
                    CommentSportAndSleepRecordPost post = new CommentSportAndSleepRecordPost();
                    post.setType(type);

                    post.setDate(currentTime + "");
                    post.setUid(uid);
                    post.setContent(text);
                    new CommentThread(post).start();
                } else {
                    Utils.showToast(FamilySportSleepHomeActivity.this, getString(R.string.pls_input_content));
                }
            }
        });
        commentDialog.setContentView(rlShow);
        // -1 and -2 equal Android's MATCH_PARENT and WRAP_CONTENT layout constants.
        commentDialog.setDialogSize(-1, -2);
        commentDialog.show();

    }

    /**
     * Uploads one comment, showing the progress dialog first. A null return or a status of false
     * sends the fail toast with SHOW_TOAST_DISMISS_MESSAGE. Success copies the text into the
     * matching day object and sends SHOW_TOAST_UPDATE so the handler can display it. Server,
     * network and other exceptions each map to their own message, and each closes the comment
     * dialog.
     */
    public class CommentThread extends Thread {
        CommentSportAndSleepRecordPost post;

        public CommentThread(CommentSportAndSleepRecordPost post) {
            this.post = post;
        }

        @Override
        public void run() {
            super.run();
            String message;
            // One Message is filled for the normal result and for the connection and generic
            // errors; the server-error path builds a new one.
            Message msg = new Message();
            try {
                mHanlder.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
                BaseReturn basRetrun = PYHHttpServerUtils.getCommendSportAndSleepRecord(post);
                if (basRetrun != null) {
                    if ("false".equals(basRetrun.getStatus())) {
                        msg.obj = getString(R.string.upload_comment_fail);
                        msg.what = SHOW_TOAST_DISMISS_MESSAGE;
                    } else {
                        msg.obj = getString(R.string.add_comment_ok);
                        msg.what = SHOW_TOAST_UPDATE;
                        if (post != null) {
                            if (post.getType().equals("0")) {
                                if (dailySportData != null) {
                                    dailySportData.setSportComment(post.getContent());
                                }
                            } else if (post.getType().equals("1")) {
                                if (dailySleepData != null) {
                                    dailySleepData.setSleepComment(post.getContent());
                                }
                            }
                        }
                    }
                } else {
                    msg.obj = getString(R.string.upload_comment_fail);
                    msg.what = SHOW_TOAST_DISMISS_MESSAGE;

                }
                mHanlder.sendMessage(msg);
            } catch (ResponseException e) {
                e.printStackTrace();
                message = getString(R.string.error_code_message_server);
                msg = new Message();
                msg.what = SHOW_TOAST_DISMISS_MESSAGE;
                msg.obj = message;
                mHanlder.sendMessage(msg);
            } catch (ConnectionException e) {
                e.printStackTrace();
                msg.what = SHOW_TOAST_DISMISS_MESSAGE;
                msg.obj = getString(R.string.fail_by_network);
                mHanlder.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = SHOW_TOAST_DISMISS_MESSAGE;
                msg.obj = getString(R.string.no_data_try_again);
                mHanlder.sendMessage(msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Branches change currentTime or read the day data. Most swallow their own exceptions, and
        // this outer try catches the rest.
        try {
            switch (v.getId()) {
                // Moves back one day (86400000 ms), guarded against fast double taps, and queues a
                // load. Quick taps during a load can leave several entries, and the worker loads
                // whatever day currentTime holds when it runs. The header reads today or yesterday
                // for gaps 0 and -1, and just the date otherwise.
                case R.id.btnPreDay: {// 前一天
                    if (!ClickUtils.isFastDoubleClick()) {
                        currentTime = currentTime - 86400000L;
                        try {
                            HomeQueue homeQueue = new HomeQueue();
                            homeQueue.setUploadSuccess(true);
                            homeQueue.setmListLocalFiles(new ArrayList<String>());
                            homeQueue.setShowLocalFirst(true);
                            queue.add(homeQueue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (queue != null && queue.size() == 1) {
                            exec.execute(new GetSportSleepDataThread());
                        }
                        int gap = Utils.getDateGap(currentTime);
                        switch (gap) {
                            case 0: {
                                mButtonShowCalendarDialog.setText(resources.getString(R.string.today) + " " + Utils.getDateFormat3(currentTime));
                                mButtonNextDay.setImageResource(R.drawable.btn_next_defalut_enable);
                            }
                            break;
                            case -1: {
                                mButtonShowCalendarDialog.setText(resources.getString(R.string.yesterday) + " " + Utils.getDateFormat3(currentTime));
                                mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
                            }
                            break;
                            default: {
                                mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                                mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
                            }
                            break;
                        }
                    }

                }
                break;

                // Moves forward only while the selected day is before today (gap below 0), so the
                // selection cannot pass today. The load and label logic match the previous-day
                // branch.
                case R.id.btnNextDay: {// 后一天
                    if (!ClickUtils.isFastDoubleClick()) {
                        int gap = Utils.getDateGap(currentTime);
                        if (gap < 0) {
                            currentTime = currentTime + 86400000L;
                            try {
                                HomeQueue homeQueue = new HomeQueue();
                                homeQueue.setUploadSuccess(true);
                                homeQueue.setmListLocalFiles(new ArrayList<String>());
                                homeQueue.setShowLocalFirst(true);
                                queue.add(homeQueue);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (queue != null && queue.size() == 1) {
                                exec.execute(new GetSportSleepDataThread());
                            }
                            switch (Utils.getDateGap(currentTime)) {
                                case 0: {
                                    mButtonShowCalendarDialog.setText(resources.getString(R.string.today) + " " + Utils.getDateFormat3(currentTime));
                                    mButtonNextDay.setImageResource(R.drawable.btn_next_defalut_enable);
                                }
                                break;
                                case -1: {
                                    mButtonShowCalendarDialog.setText(resources.getString(R.string.yesterday) + " " + Utils.getDateFormat3(currentTime));
                                    mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
                                }
                                break;
                                default: {
                                    mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                                    mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
                                }
                                break;
                            }
                        }
                    }
                }
                break;
                // The calendar opens anchored to the top of the window, offset to the top edge of
                // rl_calendar; picking a day calls calendarDialogItemClickInterface.
                case R.id.tvShowCalendar:
                    calendarDialog = new CalendarDialog(this, R.style.dialog_canader);
                    calendarDialog.setCalendarDialogItemClickCallBack(calendarDialogItemClickInterface);
                    // 获得dialog的window窗口
                    Window win = calendarDialog.getWindow();
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    // 设置x,y坐标
                    params.gravity = Gravity.TOP;
                    params.y = findViewById(R.id.rl_calendar).getTop();
                    win.setAttributes(params);
                    calendarDialog.setCanceledOnTouchOutside(true);//点击边框取消对话框
                    calendarDialog.setActivity(this);
                    calendarDialog.show();
                    break;

                // The avatar finishes this screen.
                case R.id.btnIcon:
                    this.finish();
                    break;

                // Sharing needs a network, and it is refused when there is no sleep data or both
                // the total and the waking time are missing or 0. The sleep frame is saved as an
                // image; a null path and the return values -1 and -2 each end with their own
                // toast. Otherwise the share text is filled from the total, deep, light and
                // wake-up values, WXEntryActivity is started with type 1 and the image path, and a
                // BI record is added.
                case R.id.ibSleepShare: {
                    if (!Utils.isNetWorkConnect(this)) {
                        String str = resources.getString(R.string.network_warning);
                        Utils.showOwerToast(this, str);
                        return;
                    }
                    try {
                        if (dailySleepData == null || (dailySleepData != null && ((dailySleepData.getTotalSleepTimeLength() == null ||
                                "0".equalsIgnoreCase(dailySleepData.getTotalSleepTimeLength())) &&
                                (dailySleepData.getWakingTime() == null || "0".equalsIgnoreCase(dailySleepData.getWakingTime()))))) {
                            Utils.showToast(getApplicationContext(), getString(R.string.no_data_share));
                            return;
                        }
                        Bitmap bitmap = Utils.convertViewToBitmap(flSleepBar);
                        String pathString = Utils.saveBitmapToSdcard("sleep_" + Utils.getDateFormat3(currentTime), bitmap);
                        if (pathString != null) {
                            if ("-1".equals(pathString)) {
                                Utils.showToast(getApplicationContext(), getString(R.string.no_mount_sdcard));
                                return;
                            }
                            if ("-2".equals(pathString)) {
                                Utils.showToast(getApplicationContext(), getString(R.string.no_memory_sdcard));
                                return;
                            }
                        } else {
                            Utils.showToast(getApplicationContext(), getString(R.string.no_share_picture));
                            return;
                        }
                        String totalSleep = Utils.getTimeFormat(FamilySportSleepHomeActivity.this, dailySleepData.getTotalSleepTimeLength());
                        String shareSleep = getString(R.string.share_sleep_format);
                        String sleepDeepString = Utils.getTimeFormat(FamilySportSleepHomeActivity.this, dailySleepData.getDeapSleepTimeLength());
                        String sleepLightString = Utils.getTimeFormat(FamilySportSleepHomeActivity.this, dailySleepData.getLightSleepTimeLength());
                        String sleepWakeTime = dailySleepData.getWakeupTimes() + getString(R.string.unit_time);
                        String value = String.format(shareSleep, totalSleep, sleepDeepString, sleepLightString, sleepWakeTime);
                        Intent intent2 = new Intent();
                        intent2.setClass(FamilySportSleepHomeActivity.this, WXEntryActivity.class);
                        intent2.putExtra("path", pathString);
                        intent2.putExtra("value", value);
                        intent2.putExtra("date", currentTime);
                        intent2.putExtra("type", 1);
                        startActivity(intent2);
                        LogUtils.logDebug("BI", "***069一鍵分享***");
                        BiRecord bdBi69 = new BiRecord(FamilySportSleepHomeActivity.this);
                        bdBi69.addContact("02", "069", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                // Visitors get the login prompt instead of the comment dialog.
                case R.id.ibSleepEdit:
                    try {
                        if (Utils.isVisitor(FamilySportSleepHomeActivity.this)) {
                            Utils.showLoginDialogToVisitor(FamilySportSleepHomeActivity.this);
                            return;
                        }
                        showBottomDialog("1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same steps as sleep sharing but with type 0. Data is refused when the sport time
                // length is missing or 0, and calories are rounded to no decimals and shown as a
                // whole number.
                case R.id.ibSportShare: {
                    if (!Utils.isNetWorkConnect(this)) {
                        String str = resources.getString(R.string.network_warning);
                        Utils.showOwerToast(this, str);
                        return;
                    }
                    try {
                        if (dailySportData == null || (dailySportData != null && (dailySportData.getTimeLength() == null ||
                                "0".equalsIgnoreCase(dailySportData.getTimeLength())))) {
                            Utils.showToast(getApplicationContext(), getString(R.string.no_data_share));
                            return;
                        }
                        Bitmap bitmap = Utils.convertViewToBitmap(flSportBar);
                        String pathString = Utils.saveBitmapToSdcard("sport_" + Utils.getDateFormat3(currentTime), bitmap);
                        if (pathString != null) {
                            if ("-1".equals(pathString)) {
                                Utils.showToast(getApplicationContext(), getString(R.string.no_mount_sdcard));
                                return;
                            }
                            if ("-2".equals(pathString)) {
                                Utils.showToast(getApplicationContext(), getString(R.string.no_memory_sdcard));
                                return;
                            }
                        } else {
                            Utils.showToast(getApplicationContext(), getString(R.string.no_share_picture));
                            return;
                        }
                        Intent intent2 = new Intent();
                        String shareSport = getString(R.string.share_sport_format);
                        String totalSteps = dailySportData.getTotalSteps() + getString(R.string.unit_step);
                        String totalDistance = Utils.getKMile(FamilySportSleepHomeActivity.this, dailySportData.getTotalDistance()) + getString(R.string.unit_mile);
                        double calories = Utils.getDoubleAccuracy(Double.valueOf(dailySportData.getTotalCalories()).doubleValue(), 0);
                        String carlString = (int) calories + getString(R.string.unit_carl);
                        String sportTotalTime = Utils.getTimeFormat(FamilySportSleepHomeActivity.this, dailySportData.getTimeLength());
                        String value = String.format(shareSport, totalSteps, totalDistance, carlString, sportTotalTime);
                        intent2.setClass(FamilySportSleepHomeActivity.this, WXEntryActivity.class);
                        intent2.putExtra("path", pathString);
                        intent2.putExtra("value", value);
                        intent2.putExtra("type", 0);
                        intent2.putExtra("date", currentTime);
                        startActivity(intent2);
                        LogUtils.logDebug("BI", "***069一鍵分享***");
                        BiRecord bdBi69 = new BiRecord(FamilySportSleepHomeActivity.this);
                        bdBi69.addContact("02", "069", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.ibSportEdit:
                    try {
                        if (Utils.isVisitor(FamilySportSleepHomeActivity.this)) {
                            Utils.showLoginDialogToVisitor(FamilySportSleepHomeActivity.this);
                            return;
                        }
                        showBottomDialog("0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Taps on the sport frame do nothing here; flSleepBar matches no case, so its taps
                // do nothing either.
                case R.id.flSportBar:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gesture callbacks for the sport bar; only a single tap and a horizontal scroll do work, and
     * the others just log.
     */
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            //单击事件 —->打开运动详情
            LogUtils.logDebug("onSingleTapUp-----" + e.getAction());
            // Opens SportInfoActivity with the day, data, route and weather. When the day has no
            // sport record a toast is shown, but the activity is still started. Returning true
            // consumes the tap.
            try {

                if (dailySportData == null || (dailySportData != null && (dailySportData.getTimeLength() == null ||
                        "0".equalsIgnoreCase(dailySportData.getTimeLength())))) {
                    Utils.showToast(FamilySportSleepHomeActivity.this, getString(R.string.no_found_sport_record));
                }
                Intent intent2 = new Intent();
                intent2.setClass(FamilySportSleepHomeActivity.this, SportInfoActivity.class);
                intent2.putExtra("time", currentTime);
                intent2.putExtra("sportData", dailySportData);
                intent2.putParcelableArrayListExtra("path", pathData);
                intent2.putExtra(SportInfoActivity.INTENT_KEY_WEATHER, weatherInfo);
                intent2.putExtra(SleepInfoActivity.INTENT_KEY_UID, uid);
                startActivity(intent2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            LogUtils.logDebug(getClass().getName(), "onLongPress-----");
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // A drag counts as horizontal when its x distance beats its y distance, e.g. 40 px
            // across and 10 px down. The parent ScrollView is then told not to steal the touch,
            // and the indicator follows the finger with the time sportBar gives for that x.
            // Returning false here and from onFling leaves the up event unconsumed, so onTouch
            // hides the indicator.
            try {
                float disX = Math.abs(e1.getX() - e2.getX());
                float disY = Math.abs(e1.getY() - e2.getY());
                if (disX > disY) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.svTop);
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    indicatorViewSport.setVisibility(View.VISIBLE);
                    float whiteX = e2.getX();
                    indicatorViewSport.setTimeText(sportBar.getTimeText(whiteX));
                    indicatorViewSport.changeX(whiteX);
                    indicatorViewSport.postInvalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            //侧移 -未处理
            LogUtils.logDebug("onFling-----" + e2.getAction() + ",(" + e1.getX() + "," + e1.getY() + ") ,(" + e2.getX() + "," + e2.getY() + ")");
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            LogUtils.logDebug("onShowPress-----");
        }

        /**
         * Returning false leaves the down event to the bar's own onTouchEvent, which accepts it
         * because the bar is long-clickable, so the gesture keeps arriving.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            LogUtils.logDebug("onDown-----");
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogUtils.logDebug("onDoubleTap-----");
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            LogUtils.logDebug("onDoubleTapEvent-----");
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            LogUtils.logDebug("onSingleTapConfirmed-----");
            return false;
        }
    }

    /**
     * 日历回调接口
     */
    private ICalendarDialogItemClickInterface calendarDialogItemClickInterface = new ICalendarDialogItemClickInterface() {

        @Override
        public void itemClick(long timeInMillis) {
            // Days after now are ignored. A valid pick replaces currentTime, queues a load under
            // the same single-worker rule as the day buttons, and relabels the header.
            try {
                if (calendarDialog != null && calendarDialog.isShowing()) {
                    calendarDialog.dismiss();
                }
                if (timeInMillis <= System.currentTimeMillis()) {
                    currentTime = timeInMillis;
                    try {
                        HomeQueue homeQueue = new HomeQueue();
                        homeQueue.setUploadSuccess(true);
                        homeQueue.setmListLocalFiles(new ArrayList<String>());
                        homeQueue.setShowLocalFirst(true);
                        queue.add(homeQueue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (queue != null && queue.size() == 1) {
                        exec.execute(new GetSportSleepDataThread());
                    }
                    int gap = Utils.getDateGap(currentTime);
                    switch (gap) {
                        case 0: {
                            mButtonShowCalendarDialog.setText(resources.getString(R.string.today) + " " + Utils.getDateFormat3(currentTime));
                            mButtonNextDay.setImageResource(R.drawable.btn_next_defalut_enable);
                        }
                        break;
                        case -1: {
                            mButtonShowCalendarDialog.setText(resources.getString(R.string.yesterday) + " " + Utils.getDateFormat3(currentTime));
                            mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
                        }
                        break;
                        default: {
                            mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                            mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取运动情况
     */
    class GetSportSleepDataThread extends Thread {
        /**
         * Copied from the queue head at the start of run. If the queue is empty, all three stay
         * false, which leads to a cached-only load with result 2.
         */
        boolean uploadSuccess;
        ArrayList<String> mListLocalFiles;
        boolean isShowLocalFirst;

        public GetSportSleepDataThread() {
        }

        @Override
        public void run() {
            super.run();
            // The progress bar stays up until DISMISS_PROGRESS_BAR at the end, or until
            // JUDJE_QUEUE_SIZE finds the queue empty.
            mHanlder.sendEmptyMessage(SHOW_PROGRESS_BAR);
            try {
                if (queue != null && queue.size() != 0) {
                    // Trims stale requests. Because size() is read again on every pass while
                    // entries are removed, the loop drops roughly half: 2 entries become 1, 3
                    // become 2, 4 become 2, and 5 become 3. The run then loads currentTime anyway,
                    // and entries left over lead to further runs through JUDJE_QUEUE_SIZE.
                    for (int i = 0; i < queue.size() - 1; i++) {
                        queue.remove();
                    }
                    uploadSuccess = queue.element().isUploadSuccess();
                    mListLocalFiles = queue.element().getmListLocalFiles();
                    isShowLocalFirst = queue.element().isShowLocalFirst();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Result codes: 1 means the server load finished, 2 means cache only because no upload
            // was requested, 0 means no network or a connection failure, 3 means a server error,
            // and -1 means any other failure with the day cleared. Every code ends in
            // REFREASH_VIEW, and codes 0, 3 and -1 also show a toast.
            int result = 1;
            try {
                // Cached data is drawn before the network call so the day appears at once; the
                // later refresh replaces it with the merged server copy.
                if (isShowLocalFirst) {
                    getLocalJson(currentTime);
                    mHanlder.sendEmptyMessage(REFREASH_VIEW);
                }
                if (uploadSuccess) {
                    if (Utils.getNetWorkStatus(context)) {
                        getDataFromServer(currentTime, uploadSuccess, mListLocalFiles);
                    } else {
                        // Without a network the cached copy is used, loaded here only if it was
                        // not already drawn.
                        result = 0;
                        if (!isShowLocalFirst) {
                            getLocalJson(currentTime);
                        }
                    }
                } else if (!isShowLocalFirst) {
                    result = 2;
                    getLocalJson(currentTime);
                    mHanlder.sendEmptyMessage(REFREASH_VIEW);
                }

                // Reached only when no exception was thrown, so the call prompt waits for a
                // completed load.
                mHanlder.sendEmptyMessage(SHOW_TEL_DIALOG);
            } catch (ResponseException e) {
                result = 3;
                e.printStackTrace();
                try {
                    // On server or connection errors the cached copy is loaded so the refresh
                    // below still has something to show.
                    getLocalJson(currentTime);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (ConnectionException e) {
                result = 0;
                e.printStackTrace();
                try {
                    getLocalJson(currentTime);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                result = -1;
                e.printStackTrace();
                clearData();
            }
            mHanlder.sendEmptyMessage(DISMISS_PROGRESS_BAR);
            if (1 == result || 2 == result) {
                mHanlder.sendEmptyMessage(REFREASH_VIEW);
            } else if (0 == result) {
                Message msg = new Message();
                msg.obj = getString(R.string.fail_by_network);
                msg.what = SHOW_TOAST_MESSAGE;
                mHanlder.sendMessage(msg);
                mHanlder.sendEmptyMessage(REFREASH_VIEW);
            } else if (3 == result) {
                Message msg = new Message();
                msg.obj = getString(R.string.error_code_message_server);
                msg.what = SHOW_TOAST_MESSAGE;
                mHanlder.sendMessage(msg);
                mHanlder.sendEmptyMessage(REFREASH_VIEW);
            } else {
                Message msg = new Message();
                msg.obj = getString(R.string.no_data_try_again);
                msg.what = SHOW_TOAST_MESSAGE;
                mHanlder.sendMessage(msg);
                mHanlder.sendEmptyMessage(REFREASH_VIEW);
            }

            try {
                // The processed entry is removed before JUDJE_QUEUE_SIZE is posted, so that check
                // sees only the entries still waiting.
                if (queue != null && queue.size() > 0) {
                    queue.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHanlder.sendEmptyMessage(JUDJE_QUEUE_SIZE);
        }
    }

    /**
     * Only the sync dialog's result matters here. A RESULT_OK with result 3, or any other result
     * code, blocks syncing for 2000 ms until ENABLE_SYNC_FUNCTION reopens it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "requestCode = " + requestCode + " resultCode = " + resultCode);
        if (requestCode == REQUEST_SYNC) {
            if (resultCode == Activity.RESULT_OK) {
                int result = data.getIntExtra("result", -1);
                if (result == 3) {
                    canSync = false;
                    Message messageEnable = new Message();
                    messageEnable.what = ENABLE_SYNC_FUNCTION;
                    mHanlder.sendMessageDelayed(messageEnable, 2000);
                }
            } else {
                canSync = false;
                Message messageEnable = new Message();
                messageEnable.what = ENABLE_SYNC_FUNCTION;
                mHanlder.sendMessageDelayed(messageEnable, 2000);
            }
        }
    }

    private void showTestActivity() {
        Intent testActivityIntent = new Intent(FamilySportSleepHomeActivity.this, SyncServiceTestActivity.class);
        startActivity(testActivityIntent);
    }

    /**
     * Activity跳转到这个对话框来同步数据
     */
    private void showSyncDialog() {
        //canSync 默认为true
        if (canSync) {
            // Blocks repeat launches until ENABLE_SYNC_FUNCTION arrives 2000 ms later; a tap in
            // between only shows the too-much toast. The dialog gets command 0 and reports back
            // through onActivityResult.
            canSync = false;
            Intent syncDialog = new Intent(FamilySportSleepHomeActivity.this, SyncDialog.class);
            Bundle bundle = new Bundle();
            bundle.putInt("command", 0);
            syncDialog.putExtras(bundle);
            startActivityForResult(syncDialog, REQUEST_SYNC);
            Message messageEnable = new Message();
            messageEnable.what = ENABLE_SYNC_FUNCTION;
            mHanlder.sendMessageDelayed(messageEnable, 2000);
        } else {
            Utils.showToast(getApplicationContext(), getString(R.string.toast_message_sync_too_much));
        }
    }

    private View.OnClickListener syncListener = new View.OnClickListener() {

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onClick(View v) {
            try {
                // Fast repeat taps are dropped; otherwise the remote sync request runs on its own
                // thread.
                if (v.getId() == R.id.button_sync) {
                    if (ClickUtils.isFastDoubleClick()) {

                        Log.e(TAG, "return....");

                        return;
                    } else {
                        new RemoteSyncThread().start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 远程同步
     */
    private class RemoteSyncThread extends Thread {
        /**
         * Sends a CaringFamilyControlSyncPost naming the signed-in user as uid and the viewed
         * person as remote uid. A status of true gives the success message, and any other status
         * is translated by ErrorMessageUtils from its code. Exceptions, including a null return,
         * map to the network or unknown-error message. Both outcomes end in a toast, and without a
         * network the request is not sent.
         */
        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_BAR;
            msg.obj = getString(R.string.progress_message_get_data);
            mHanlder.sendMessage(msg);
            boolean success = false;
            String message;
            boolean b = Utils.getNetWorkStatus(FamilySportSleepHomeActivity.this);
            if (!b) {
                message = getString(R.string.connection_error);
                msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = message;
                mHanlder.sendMessage(msg);
                mHanlder.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            } else {
                try {
                    CaringFamilyControlSyncPost caringFamilyControlSyncPost = new CaringFamilyControlSyncPost();
                    caringFamilyControlSyncPost.setUid(MyApplication.UserId);
                    caringFamilyControlSyncPost.setRemoteUid(uid);
                    BaseReturn baseReturn = PYHHttpServerUtils.caringFamilyControlSync(caringFamilyControlSyncPost);
                    if ("true".equals(baseReturn.getStatus())) {
                        success = true;
                        message = getString(R.string.caring_family_control_sync_success);
                    } else {
                        message = ErrorMessageUtils.getErrorMessage(FamilySportSleepHomeActivity.this, baseReturn.getCode());
                    }
                } catch (ConnectionException e) {
                    e.printStackTrace();
                    message = getString(R.string.fail_by_network);
                } catch (Exception e) {
                    e.printStackTrace();
                    message = ErrorMessageUtils.getErrorMessage(FamilySportSleepHomeActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                }
                if (!success) {
                    msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    mHanlder.sendMessage(msg);
                } else {
                    msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    mHanlder.sendMessage(msg);
                }
                mHanlder.sendEmptyMessage(DISMISS_PROGRESS_BAR);
            }
        }
    }

    /**
     * Firmware and serial details come from the local Device record, which is closed right after
     * reading. If the app has no user id yet, the id, avatar and nickname are first loaded from
     * the stored user. A status of true clears NeedRebondToServer; failures are only logged.
     */
    private void bindToServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BindDevicePost bindDevicePost = new BindDevicePost();
                    Device device = new Device(FamilySportSleepHomeActivity.this);
                    device.getDevice(); //为了获取固件版本号和设备序列号
                    bindDevicePost.setDeviceSerialNumber(device.mDid);
                    bindDevicePost.setOsVersion(device.mVersion);
                    bindDevicePost.setBleVersion(device.mBleVersion);
                    device.close();
                    bindDevicePost.setDeviceType("0");
                    if (TextUtils.isEmpty(MyApplication.UserId)) {
                        User user = DatabaseUtils.getUser(FamilySportSleepHomeActivity.this);
                        MyApplication.UserId = user.getUid();
                        MyApplication.Avatar = user.getAvatar();
                        MyApplication.NickName = user.getNickname();
                    }
                    bindDevicePost.setUid(MyApplication.UserId);
                    BaseReturn baseReturn = PYHHttpServerUtils.getBindDevice(bindDevicePost);
                    if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
                        MyApplication.NeedRebondToServer = false;
                        Log.e(TAG, "bond device info to server success");
                    } else {
                        Log.e(TAG, "bond device info to server fail");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    protected void onResume() {
        // currentTime is reset to now when it is 0 or in the future, and the header label is then
        // recomputed, but no load is queued here.
        super.onResume();
        try {
            if (currentTime <= System.currentTimeMillis()) {
                if (currentTime == 0) {
                    currentTime = System.currentTimeMillis();
                }
            } else {
                currentTime = System.currentTimeMillis();
            }
            int gap = Utils.getDateGap(currentTime);
            switch (gap) {
                case 0: {
                    mButtonShowCalendarDialog.setText(resources.getString(R.string.today) + " " + Utils.getDateFormat3(currentTime));
                    mButtonNextDay.setImageResource(R.drawable.btn_next_defalut_enable);
                }
                break;
                case -1: {
                    mButtonShowCalendarDialog.setText(resources.getString(R.string.yesterday) + " " + Utils.getDateFormat3(currentTime));
                    mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
                }
                break;
                default: {
                    mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                    mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With no network this only sends CONNECTION_ERROR. Both goal strings must be non-empty before
     * either goal changes. The sleep value replaces goalSleep directly, so it is taken as
     * milliseconds, and the static goalSport changes for every instance. Nothing is redrawn here,
     * so new goals show on the next REFREASH_HBAR, and a value that does not parse ends in the
     * network-busy toast.
     */
    private class GetGoalSettingThread extends Thread {
        @Override
        public void run() {
            if (!Utils.getNetWorkStatus(FamilySportSleepHomeActivity.this)) {
                mHanlder.sendEmptyMessage(CONNECTION_ERROR);
            } else {
                try {
                    GetDailyTargetReturn mDailyTargetReturn = new GetDailyTargetReturn();
                    GetDailyTargetPost mPost = new GetDailyTargetPost();
                    mPost.setUid(uid);

                    mDailyTargetReturn = PYHHttpServerUtils.getGetDailyTarget(mPost);
                    if (mDailyTargetReturn != null && "true".equals(mDailyTargetReturn.getStatus())) {
                        String sleepTimeStr = mDailyTargetReturn.getDailyTargect().getSleepTime();
                        String sleepStepStr = mDailyTargetReturn.getDailyTargect().getSteps();
                        if (!(TextUtils.isEmpty(sleepTimeStr)) && !(TextUtils.isEmpty(sleepStepStr))) {
                            goalSleep = Long.valueOf(sleepTimeStr);
                            goalSport = Integer.valueOf(mDailyTargetReturn.getDailyTargect().getSteps());
                        }
                    }

                } catch (ResponseException e) {
                    e.printStackTrace();
                    String message = getString(R.string.error_code_message_server);
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    mHanlder.sendMessage(msg2);
                } catch (ConnectionException e) {
                    e.printStackTrace();
                    mHanlder.sendEmptyMessage(CONNECTION_ERROR);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = resources.getString(R.string.network_busy_tips);
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    mHanlder.sendMessage(msg2);
                }
            }

        }
    }

}
