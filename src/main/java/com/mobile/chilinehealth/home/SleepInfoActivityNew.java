/*
 * Shows one day's sleep summary for a user and lets them step between days, pick a date from a
 * popup, and share a screenshot with a text summary. Every date change follows one path: it moves
 * currentTime, adds a token to queue, and submits GetSportSleepDataThread to the static
 * single-thread executor only when that token made the queue size 1. The worker first loads the
 * cached day from the HomeDetailTable provider into dailySleepData, then asks the server, merges
 * and re-caches the answer, and reports through mHanlder, which redraws the labels, chart and seek
 * bar on the main thread. When a run ends it removes one token and posts JUDJE_QUEUE_SIZE, so the
 * handler starts another run while tokens remain.
 */
package com.mobile.chilinehealth.home;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.friend.DayDatePickerPopWindow;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataPost;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataReturn;
import com.mobile.chilinehealth.model.DailySleepData;
import com.mobile.chilinehealth.model.HomeQueue;
import com.mobile.chilinehealth.model.TimeInfo;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CalendarDialog;
import com.mobile.chilinehealth.view.ICalendarDialogItemClickInterface;
import com.mobile.chilinehealth.view.SleepBackgroundView;
import com.mobile.chilinehealth.view.SleepFigureView;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All clickable views register this activity as their listener, so onClick dispatches on the view
 * id instead of using one listener per button.
 */
public class SleepInfoActivityNew extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for mHanlder; REFREASH_VIEW rebuilds every label and the chart from whatever
     * dailySleepData holds at that moment.
     */
    private static final int REFREASH_VIEW = 0;
    private static final int SHOW_TOAST_MESSAGE = 1;
    private static final int SHOW_PROGRESS_BAR = 2;
    private static final int DIMISS_PROGRESS_BAR = 3;

    /**
     * Message code the worker posts after each run so the main thread can decide whether another
     * queued fetch must start.
     */
    private static final int JUDJE_QUEUE_SIZE = 40;

    /**
     * Intent extra naming whose data to show; when it is missing or empty, onCreate falls back to
     * the signed-in user's uid.
     */
    public static String INTENT_KEY_UID = "uid";

    /**
     * Static, so every instance of this screen shares one worker thread and fetches run strictly
     * one after another in submission order. GetSportSleepDataThread is only handed to execute, so
     * its run method executes on this executor's thread and is never started as its own thread.
     */
    public static ExecutorService exec = Executors
            .newSingleThreadExecutor();
    private ContentResolver resolver;
    // 睡眠数据
    DailySleepData dailySleepData;

    private SleepFigureView mSleepView;
    private SleepBackgroundView mSleepBackgroundView;

    private LinearLayout mSleepLayout;
    private TextView tvSleepWakeTime;// 唤醒
    private TextView tvTurnOverTime;// 翻身次数
    private TextView tvGoSleepTime;// 入睡
    private TextView tvSleepLight;// 浅睡
    private TextView tvSleepDeep;// 深睡
    private TextView tvSleepWakeUp;// 清醒
    private TextView tvSleepTotalHour;
    private TextView tvSleepTotalMinute;
    private SeekBar mBar;

    public ArrayList<TimeInfo> lightSleepTime = new ArrayList<TimeInfo>();
    public ArrayList<TimeInfo> deapSleepTime = new ArrayList<TimeInfo>();
    public ArrayList<TimeInfo> wakeTime = new ArrayList<TimeInfo>();

    private ImageButton ibShare;
    private ImageView btnBack;

    /**
     * Millisecond instant inside the day being shown. The worker reads it when each run begins,
     * not when the run was queued, so a run always fetches the most recently selected day.
     */
    private long currentTime;
    private ImageView mButtonPreDay;
    private ImageView mButtonNextDay;
    private TextView mButtonShowCalendarDialog;
    private CalendarDialog calendarDialog;

    /**
     * Holds one token per pending date change. It is concurrent because the main thread adds
     * tokens while the worker thread removes them. Example: three quick day changes grow it to 1,
     * 2, 3, but only the first add submits a run. Each finished run removes one token and posts
     * JUDJE_QUEUE_SIZE, so sizes fall 2, 1, 0, giving three runs in total. The token fields are
     * set but the worker never reads them.
     */
    private Queue<HomeQueue> queue = new ConcurrentLinkedQueue<HomeQueue>();

    /**
     * Replaced with a new popup each time the date label is tapped; initCallBack builds the first
     * one.
     */
    private DayDatePickerPopWindow dayPopWindow;
    // 自定义选择日期的日历中
    Date date1;
    /**
     * date1 is captured once in initCallBack and formatted with this pattern. The calendar popup's
     * reference day is therefore the moment the screen was created, not the moment the label is
     * tapped.
     */
    DateFormat df;
    /**
     * Used as the user key for the server request and for every HomeDetailTable query, insert and
     * delete.
     */
    private String uid;
    private Resources mResources;

    /**
     * Reads uid, the passed sleep data and the day from the intent, then builds the views and
     * popup and reads the sleep goal. It renders the passed data at once. A fetch is queued here
     * only when the passed time lies in the future. For a past or present time, the screen shows
     * only the intent data until the user changes the date.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleep_info_activity_new);
        mResources = getResources();
        try {
            uid = getIntent().getStringExtra(INTENT_KEY_UID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getStringExtra returns null when the extra is absent, and isEmpty treats null and ""
        // alike, so both fall back to the current user.
        if (TextUtils.isEmpty(uid)) {
            uid = User.getInstance().getUid();
        }
        // Data handed over by the caller lets the screen draw without waiting for a fetch; null is
        // handled by the REFREASH_VIEW branch that shows zeros.
        dailySleepData = (DailySleepData) getIntent().getParcelableExtra(
                "sleepData");
        // Defaults to now when the caller passes no day.
        currentTime = getIntent().getLongExtra("time",
                System.currentTimeMillis());
        initViews();
        initCallBack();
        getGoalValue();
        // Queued rather than run inline, so the refresh happens after onCreate returns and the
        // views found in initViews are ready.
        mHanlder.sendEmptyMessage(REFREASH_VIEW);

        try {
            resolver = getContentResolver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // For a past or present time, only the date label and the next-day arrow are updated.
            // getDateGap of 0 means the shown day is today, so the forward arrow is hidden.
            if (currentTime <= System.currentTimeMillis()) {
                int gap = Utils.getDateGap(currentTime);
                switch (gap) {
                    case -1:
                        mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                        mButtonNextDay.setVisibility(View.VISIBLE);
                        break;

                    case 0:
                        mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                        mButtonNextDay.setVisibility(View.INVISIBLE);
                        break;

                    default:
                        mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                        mButtonNextDay.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // A future time is clamped to now and the day is fetched. resolver has already
                // been assigned above, which the worker needs for its provider queries.
                currentTime = System.currentTimeMillis();
                try {// 把查询的时间点放进队列
                    HomeQueue homeQueue = new HomeQueue();
                    homeQueue.setUploadSuccess(true);
                    homeQueue.setmListLocalFiles(new ArrayList<>());
                    homeQueue.setShowLocalFirst(true);
                    queue.add(homeQueue);// 把查询的时间点放进队列

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Size 1 means no run was pending, so one must be started. Larger sizes mean a run
                // is already queued or active and will chain through JUDJE_QUEUE_SIZE.
                if (queue != null && queue.size() == 1) {
                    exec.execute(new GetSportSleepDataThread());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sharing is offered only when viewing the signed-in user's own data.
        if (uid.equalsIgnoreCase(User.getInstance().getUid())) {
            ibShare.setVisibility(View.VISIBLE);
        } else {
            ibShare.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Looks up every view and attaches this activity as the click listener for the day arrows, the
     * date label, share and back.
     */
    private void initViews() {
        mButtonPreDay = (ImageView) findViewById(R.id.btnPreDay);
        mButtonNextDay = (ImageView) findViewById(R.id.btnNextDay);
        mButtonShowCalendarDialog = (TextView) findViewById(R.id.tvShowCalendar);
        mButtonPreDay.setOnClickListener(this);
        mButtonNextDay.setOnClickListener(this);
        mButtonShowCalendarDialog.setOnClickListener(this);

        // 截屏分享布局
        mSleepLayout = (LinearLayout) findViewById(R.id.sleep_layout);
        // mSleepLayout is the view turned into a bitmap for sharing; its background is set to
        // white here.
        mSleepLayout.setBackgroundColor(mResources.getColor(R.color.white));

        ibShare = (ImageButton) findViewById(R.id.ibShare);
        ibShare.setOnClickListener(this);
        tvSleepWakeTime = (TextView) findViewById(R.id.tvSleepWakeTime);
        tvTurnOverTime = (TextView) findViewById(R.id.tvTurnOver);
        tvGoSleepTime = (TextView) findViewById(R.id.tvGoSleepTime);
        tvSleepLight = (TextView) findViewById(R.id.tvSleepLight);
        tvSleepDeep = (TextView) findViewById(R.id.tvSleepDeep);
        tvSleepWakeUp = (TextView) findViewById(R.id.tvSleepWakeUp);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        tvSleepTotalHour = (TextView) findViewById(R.id.tvSleepTotalHour);
        tvSleepTotalMinute = (TextView) findViewById(R.id.tvSleepTotalMinute);
        mBar = (SeekBar) findViewById(R.id.sleep_seekbar);
        mSleepView = (SleepFigureView) findViewById(R.id.sleep_figure);
        mSleepBackgroundView = (SleepBackgroundView) findViewById(R.id.sleep_background);
    }

    /**
     * Sleep goal in milliseconds, defaulting to 8 h: 8 × 60 × 60 × 1000 = 28,800,000.
     */
    float goalSleep = 8 * 60 * 60 * 1000;

    /**
     * Reads the sleep column of the first row of the user info provider and keeps the default when
     * there is no cursor, no row, or any exception.
     */
    private void getGoalValue() {
        try {
            Cursor cursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI,
                    new String[]{"sleep"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long sleep = cursor.getLong(cursor
                            .getColumnIndexOrThrow("sleep"));
                    // A stored 0 is treated as "not set" and leaves the 8-hour default in place.
                    if (sleep != 0) {
                        goalSleep = sleep;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so it is bound to
     * the main looper. Messages sent by the worker are therefore handled on the UI thread, where
     * the views may be touched.
     */
    private Handler mHanlder = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Chains the next fetch while tokens remain; the worker has already removed its
                // own token before posting this.
                case JUDJE_QUEUE_SIZE:
                    try {
                        if (queue.size() != 0) {
                            exec.execute(new GetSportSleepDataThread());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case REFREASH_VIEW:
                    try {
                        if (dailySleepData != null) {
                            int hour = 0;
                            int minute = 0;

                            // A missing, "null" or "0" total draws an empty chart and hides the
                            // seek bar. hour and minute stay 0, but the detail labels below are
                            // still filled from the same object.
                            if (dailySleepData.getTotalSleepTimeLength() == null
                                    || "null".equals(dailySleepData.getTotalSleepTimeLength())
                                    || "0".equals(dailySleepData.getTotalSleepTimeLength())) {
                                LogUtils.logDebug("timeLength ==null");
                                mSleepView.setDailySleepData(null, currentTime);
                                mBar.setVisibility(View.GONE);
                            } else {
                                LogUtils.logDebug("timeLength:"
                                        + dailySleepData.getTotalSleepTimeLength());
                                LogUtils.logDebug("sleepStarttime:"
                                        + dailySleepData.getSleepStartTime());
                                LogUtils.logDebug("sleepEndtime:"
                                        + dailySleepData.getSleepEndTime());

                                // The total is a millisecond count in a string. Example:
                                // "27000000" gives 27000000 / 3600000 = 7 hours, remainder 1800000
                                // / 60000 = 30 minutes. A value above Integer.MAX_VALUE, about 596
                                // hours, makes valueOf throw NumberFormatException. The outer
                                // catch then skips every label update that follows.
                                int mSeconds = Integer.valueOf(dailySleepData
                                        .getTotalSleepTimeLength());
                                hour = (mSeconds / 3600000);
                                minute = (mSeconds % 3600000) / 60000;
                                LogUtils.logDebug("mills:" + mSeconds + " hour:" + hour
                                        + " minute:" + minute);
                                mSleepView.setDailySleepData(dailySleepData, currentTime);
                                // The seek bar appears only when the chart reports it can be
                                // moved. Its progress is reset to 0 for each newly loaded day, and
                                // a new listener replaces the previous one.
                                if (mSleepView.canMoved()) {
                                    mBar.setVisibility(View.VISIBLE);
                                    mBar.setProgress(0);
                                    mBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                                        @Override
                                        public void onStopTrackingTouch(SeekBar seekBar) {

                                        }

                                        @Override
                                        public void onStartTrackingTouch(SeekBar seekBar) {

                                        }

                                        @Override
                                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                                      boolean fromUser) {
                                            // Passes the bar position straight to the chart
                                            // together with the constant 30.
                                            mSleepView.setProgress(progress, 30);
                                        }
                                    });
                                } else {
                                    mBar.setVisibility(View.GONE);
                                }
                            }

                            tvSleepTotalHour.setText(hour + "");
                            tvSleepTotalMinute.setText(minute + "");
                            // Each detail label sits in its own try, so a bad value in one field
                            // still lets the remaining labels update.
                            try {
                                tvSleepDeep.setText(Utils.getTimeFormat(SleepInfoActivityNew.this,
                                        dailySleepData.getDeapSleepTimeLength()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                tvSleepLight.setText(Utils.getTimeFormat(SleepInfoActivityNew.this,
                                        dailySleepData.getLightSleepTimeLength()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                tvGoSleepTime.setText(Utils.getTimeFormat(SleepInfoActivityNew.this,
                                        dailySleepData.getGoSleepTimeLength()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                tvSleepWakeUp.setText(Utils.getTimeFormat(SleepInfoActivityNew.this,
                                        dailySleepData.getWakingTime()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // A missing wake-up count is written back into dailySleepData as
                                // "0". A later share therefore reads "0" too. The turn-over count
                                // gets no such normalization.
                                if (dailySleepData.getWakeupTimes() == null
                                        || "null".equals(dailySleepData.getWakeupTimes())) {
                                    dailySleepData.setWakeupTimes("0");
                                }
                                tvSleepWakeTime.setText(dailySleepData.getWakeupTimes()
                                        + getString(R.string.unit_time));
                                tvTurnOverTime.setText(dailySleepData.getTurnOverTimes()
                                        + getString(R.string.unit_time));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // With no data for the day, the chart is cleared and every label is
                            // set to zero, formatted the same way as real values.
                            LogUtils.logDebug("dailySleepData ==null");
                            mSleepView.setDailySleepData(null, currentTime);
                            mBar.setVisibility(View.GONE);
                            tvSleepTotalHour.setText("0");
                            tvSleepTotalMinute.setText("0");
                            tvSleepDeep.setText(Utils.getTimeFormat(SleepInfoActivityNew.this, "0"));
                            tvSleepLight.setText(Utils.getTimeFormat(SleepInfoActivityNew.this, "0"));
                            tvGoSleepTime.setText(Utils.getTimeFormat(SleepInfoActivityNew.this, "0"));
                            tvSleepWakeUp.setText(Utils.getTimeFormat(SleepInfoActivityNew.this, "0"));
                            tvSleepWakeTime.setText("0"
                                    + getString(R.string.unit_time));
                            tvTurnOverTime.setText("0"
                                    + getString(R.string.unit_time));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // The sender must put the text in msg.obj; toString is called on it.
                case SHOW_TOAST_MESSAGE:// msg.obj =String
                    try {
                        Utils.showToast(SleepInfoActivityNew.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }

    };

    /**
     * The day arrows, the calendar popup callbacks and onCreate all repeat the same steps: move
     * currentTime, enqueue a token, start a run if the queue was empty, then relabel the date and
     * set the forward arrow.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnPreDay:
                try {
                    // Ignores a second tap that ClickUtils judges too quick, so rapid taps do not
                    // each queue a fetch.
                    if (!ClickUtils.isFastDoubleClick()) {// 防抖
                        // Steps back a fixed 86,400,000 ms, which fits in an int; the worker then
                        // normalizes the result to its day via getDateFromStr3.
                        currentTime = currentTime - 24 * 60 * 60 * 1000;
                        try {
                            HomeQueue homeQueue = new HomeQueue();
                            homeQueue.setUploadSuccess(true);
                            homeQueue.setmListLocalFiles(new ArrayList<>());
                            homeQueue.setShowLocalFirst(true);
                            queue.add(homeQueue);// 把查询的时间点放进队列
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (queue != null && queue.size() == 1) {
                            exec.execute(new GetSportSleepDataThread());
                        }

                        // The label shows the formatted date in all three cases; only gap 0
                        // (today) hides the forward arrow.
                        int gap = Utils.getDateGap(currentTime);
                        switch (gap) {
                            case -1:
                                mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                                mButtonNextDay.setVisibility(View.VISIBLE);
                                break;

                            case 0:
                                mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                                mButtonNextDay.setVisibility(View.INVISIBLE);
                                break;

                            default:
                                mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                                mButtonNextDay.setVisibility(View.VISIBLE);
                                break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btnNextDay:
                try {
                    if (!ClickUtils.isFastDoubleClick()) {// 防抖

                        // Moves forward only while getDateGap is negative. This is the same value
                        // whose 0 case hides the arrow, so the shown day never advances past
                        // today.
                        int gap3 = Utils.getDateGap(currentTime);
                        if (gap3 < 0) {
                            currentTime = currentTime + 24 * 60 * 60 * 1000;
                            try {
                                HomeQueue homeQueue = new HomeQueue();
                                homeQueue.setUploadSuccess(true);
                                homeQueue.setmListLocalFiles(new ArrayList<>());
                                homeQueue.setShowLocalFirst(true);
                                queue.add(homeQueue);// 把查询的时间点放进队列
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (queue != null && queue.size() == 1) {
                                exec.execute(new GetSportSleepDataThread());
                            }

                            int gap2 = Utils.getDateGap(currentTime);
                            switch (gap2) {
                                case -1:
                                    mButtonShowCalendarDialog.setText(Utils
                                            .getDateFormat3(currentTime));
                                    mButtonNextDay.setVisibility(View.VISIBLE);
                                    break;

                                case 0:
                                    mButtonShowCalendarDialog.setText(Utils
                                            .getDateFormat3(currentTime));
                                    mButtonNextDay.setVisibility(View.INVISIBLE);
                                    break;

                                default:
                                    mButtonShowCalendarDialog.setText(Utils
                                            .getDateFormat3(currentTime));
                                    mButtonNextDay.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.ibShare:
                // Without a network connection a warning toast is shown and nothing is captured.
                if (!Utils.isNetWorkConnect(this)) {
                    String str = getResources().getString(R.string.network_warning);
                    Utils.showOwerToast(this, str);
                    break;
                }
                try {
                    // Sharing needs a total sleep length or a waking time that is present and not
                    // "0"; otherwise the no-data toast is shown.
                    if ((dailySleepData != null && dailySleepData.getTotalSleepTimeLength() != null && !"0"
                            .equalsIgnoreCase(dailySleepData.getTotalSleepTimeLength()))
                            || (dailySleepData != null && dailySleepData.getWakingTime() != null && !"0"
                            .equalsIgnoreCase(dailySleepData.getWakingTime()))) {
                        String format = getString(R.string.share_sleep_format);
                        // The total is formatted from the raw data, while deep, light, wake-up and
                        // turn-over values are copied from the labels as currently displayed.
                        String value = String.format(format,
                                Utils.getTimeFormat(SleepInfoActivityNew.this,
                                        dailySleepData.getTotalSleepTimeLength()),
                                tvSleepDeep.getText().toString(),
                                tvSleepLight.getText().toString(),
                                tvSleepWakeTime.getText().toString(),
                                tvTurnOverTime.getText().toString());

                        // Captures the on-screen layout and saves it under a name built from
                        // "sleep_" and the shown date.
                        Bitmap bitmap = Utils.convertViewToBitmap(mSleepLayout);
                        String pathString = Utils.saveBitmapToSdcard("sleep_"
                                + Utils.getDateFormat3(currentTime), bitmap);

                        // saveBitmapToSdcard signals failure by return value: "-1" gives a
                        // card-not-mounted toast, "-2" an out-of-space toast, and null a retry
                        // toast. Only a real path continues to the share screen.
                        if (pathString != null) {
                            if ("-1".equals(pathString)) {
                                Utils.showToast(this, "Sdcard没有mount!");
                                break;
                            }
                            if ("-2".equals(pathString)) {
                                Utils.showToast(this, "Sdcard存储空间不够!");
                                break;
                            }
                            // Hands the image path, summary text, shown day and type 1 to
                            // WXEntryActivity.
                            Intent intent2 = new Intent();
                            intent2.setClass(SleepInfoActivityNew.this, WXEntryActivity.class);
                            intent2.putExtra("path", pathString);
                            intent2.putExtra("value", value);
                            intent2.putExtra("date", currentTime);
                            intent2.putExtra("type", 1);
                            startActivity(intent2);

                            LogUtils.logDebug("BI", "***069一鍵分享***");
                            // Records the share as a BI event with fixed codes.
                            BiRecord biRecord = new BiRecord(this);
                            biRecord.addContact("02", "069", null);
                        } else {
                            Utils.showToast(getApplicationContext(), "请重试.");
                            break;
                        }
                    } else {
                        Utils.showToast(getApplicationContext(),
                                getString(R.string.no_data_share));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tvShowCalendar:
                // Splits today's date from df's "yyyyMMddHHmmss" text: characters 0–3 give the
                // year, 4–5 the month and 6–7 the day.
                int currentYear = Integer.valueOf(df.format(date1).substring(0,
                        4)).intValue();
                int currentMonth = Integer.valueOf(df.format(date1).substring(4,
                        6)).intValue();
                int currentDay = Integer.valueOf(df.format(date1).substring(6,
                        8)).intValue();

                // Expects the label to hold a year in characters 0–3, a month in 5–6 and a day in
                // 8–9, as written by getDateFormat3. These become zero-based picker indices: the
                // year minus 1900, so year Y maps to Y − 1900, and the month and day minus 1, so
                // month 3 maps to 2.
                String Timestr = mButtonShowCalendarDialog.getText()
                        .toString();
                int preDayCurrentId1 = Integer.valueOf(
                        Timestr.substring(0, 4).trim()).intValue() - 1900;
                int preDayCurrentId2 = Integer
                        .valueOf(Timestr.substring(5, 7)).intValue() - 1;
                int preDayCurrentId3 = Integer
                        .valueOf(Timestr.substring(8, 10)).intValue() - 1;

                // A new popup opens on the shown day while still receiving today's formatted date
                // as its reference. The same callback as the first popup is registered.
                dayPopWindow = new DayDatePickerPopWindow(SleepInfoActivityNew.this,
                        df.format(date1), preDayCurrentId1,
                        preDayCurrentId2, preDayCurrentId3);

                dayPopWindow.DayRigisterOnclick(this.dayCallBackInterface);

                // Dims the window to half opacity while the popup is open.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);

                dayPopWindow.showAtLocation((View) findViewById(R.id.tvShowCalendar), Gravity.BOTTOM, 0, 0);

                // Puts full opacity back whenever the popup closes, whichever way it is dismissed.
                dayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                    }
                });

                break;

            default:
                break;
        }
    }

    /**
     * One fetch for the day in currentTime, run on the executor. It shows cached data first, then
     * the server result, and turns the outcome into a redraw or a toast.
     */
    private class GetSportSleepDataThread extends Thread {
        @Override
        public void run() {
            super.run();
            // No case in the handler matches the progress codes, so these messages fall to its
            // default branch.
            mHanlder.sendEmptyMessage(SHOW_PROGRESS_BAR);
            int result = 1;
            try {
                // Loads the cached day and redraws at once, so the user sees local data before the
                // network answer arrives. getLocalJson catches its own exceptions, so failures
                // here do not change the result code.
                getLocalJson(currentTime);
                mHanlder.sendEmptyMessage(REFREASH_VIEW);

                // 查询
                if (Utils.getNetWorkStatus(SleepInfoActivityNew.this)) {
                    getDataFromServer(currentTime);
                } else {
                    // No network is reported the same way as a connection failure, with the
                    // network-failure toast.
                    result = 0;
                }
            } catch (ResponseException e) {
                e.printStackTrace();
                // A server response error maps to 3 (server-error toast), a ConnectionException to
                // 0 (network toast), and anything else to −1 (unknown-error toast).
                result = 3;
            } catch (ConnectionException e) {
                result = 0;
                e.printStackTrace();
            } catch (Exception e) {
                result = -1;
                e.printStackTrace();
            }
            mHanlder.sendEmptyMessage(DIMISS_PROGRESS_BAR);
            // Only 1 (cached data loaded and the server queried) redraws again. The failure codes
            // leave the view showing the cached data from the first refresh.
            if (result == 1) {
                mHanlder.sendEmptyMessage(REFREASH_VIEW);
            } else if (result == 0) {
                Message msg = new Message();
                msg.obj = getString(R.string.fail_by_network);
                msg.what = SHOW_TOAST_MESSAGE;
                mHanlder.sendMessage(msg);
            } else if (result == 3) {
                Message msg = new Message();
                msg.obj = getString(R.string.error_code_message_server);
                msg.what = SHOW_TOAST_MESSAGE;
                mHanlder.sendMessage(msg);
            } else if (result == 2) {
                Message msg = new Message();
                msg.obj = getString(R.string.fail_by_network);
                msg.what = SHOW_TOAST_MESSAGE;
            } else {
                Message msg = new Message();
                msg.obj = getString(R.string.error_code_message_unknown);
                msg.what = SHOW_TOAST_MESSAGE;
                mHanlder.sendMessage(msg);
            }

            // Removes this run's token. The token removed is the oldest, which does not matter
            // because the worker never reads tokens.
            try {
                if (queue != null && queue.size() > 0) {
                    queue.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Posted last, after the token is gone, so the handler sees the remaining count and
            // starts a further run only if more date changes arrived meanwhile.
            mHanlder.sendEmptyMessage(JUDJE_QUEUE_SIZE);// 完成一次循环后再次判断
        }
    }

    /**
     * Requests the day from the server and replaces dailySleepData with the server answer merged
     * with local data. It then stores the raw server answer in HomeDetailTable under the day key.
     * Exceptions from the request itself propagate to the worker's catches; later failures are
     * caught here.
     */
    private void getDataFromServer(Long date) throws ConnectionException,
            IOException, Exception {

        GetDailySportAndSleepDataPost post = new GetDailySportAndSleepDataPost();
        post.setDate(String.valueOf(date));
        post.setUid(uid);
        String resultData = null;
        GetDailySportAndSleepDataReturn datasServer = PYHHttpServerUtils
                .getGetDailySportAndSleepData(post);

        try {
            if (datasServer != null) {
                // A status of "false" empties the data and returns without touching the cache, so
                // the next refresh shows zeros.
                if (datasServer.getStatus() != null && "false".equals(datasServer.getStatus())) {
                    clearData();
                    return;
                }
                // An answer for another uid is discarded: the data is cleared and rebuilt from the
                // local cache for the same day, and nothing is written to the cache.
                if (!TextUtils.isEmpty(datasServer.getUid()) && !uid.equals(datasServer.getUid())) {
                    clearData();
                    getLocalJson(date);
                    return;
                }
                try {
                    // Local per-day files are removed before the merge, and a failure here does
                    // not stop it.
                    Util.deleteLocalFileByDay(this, date, uid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The merged text is parsed into a fresh return object and only its sleep part is
                // kept.
                resultData = Util.mergeLocalData(this,
                        datasServer.getResponseValue(), date, uid);
                GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
                dailySleepData = datas.getDailySleepData();
            } else {
                // With no server answer, the day is built by merging an empty string with local
                // data, and the cache is left untouched.
                resultData = Util.mergeLocalData(this, "", date, uid);
                GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
                dailySleepData = datas.getDailySleepData();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        try {
            // 更新成功添加数据库
            if (datasServer != null) {
                long currentDate = System.currentTimeMillis();
                // Same day key getLocalJson uses, so a cached row written here is what the next
                // local load finds.
                long time = Utils.getDateFromStr3(date);
                Cursor cursor = resolver.query(
                        DataStore.HomeDetailTable.CONTENT_URI, null, "date =? AND user_id = ? ",
                        new String[]{String.valueOf(time), uid}, null);
                ContentValues values = new ContentValues();
                if (cursor != null && cursor.getCount() > 0) {
                    LogUtils.logDebug("****current data ——>database sport&sleep cursor size="
                            + cursor.getCount());
                    // Several rows for one day and user are collapsed: all are deleted and one
                    // fresh row is inserted.
                    if (cursor.getCount() > 1) {
                        resolver.delete(DataStore.HomeDetailTable.CONTENT_URI,
                                "date =? AND user_id = ? ",
                                new String[]{String.valueOf(time), uid});
                        values.put("string",
                                datasServer.getResponseValue());
                        values.put("date",
                                time);
                        values.put("user_id", uid);
                        resolver.insert(DataStore.HomeDetailTable.CONTENT_URI,
                                values);
                    } else {
                        // Exactly one row: only its stored string is updated, leaving its day and
                        // user columns as they are.
                        values.put("string",
                                datasServer.getResponseValue());
                        resolver.update(DataStore.HomeDetailTable.CONTENT_URI, values,
                                "date =?  AND user_id = ? ",
                                new String[]{String.valueOf(time), uid});

                    }
                } else {
                    // No row yet: a new one is inserted. The raw server answer is stored, not the
                    // merged result, and local data is merged again at read time.
                    values.put("string",
                            datasServer.getResponseValue());
                    values.put("date", time);
                    values.put("user_id", uid);
                    resolver.insert(DataStore.HomeDetailTable.CONTENT_URI,
                            values);
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Caps the user's cached days at 30. No sort order is passed, so this relies on
                // the provider returning rows in ascending _id order.
                cursor = resolver.query(DataStore.HomeDetailTable.CONTENT_URI,
                        null, "user_id = ? ", new String[]{uid}, null);
                if (cursor != null && cursor.getCount() > 30) {// 删除
                    LogUtils.logDebug("***database home data size=" + cursor.getCount());
                    // Example: 33 rows give deleteCount 3. The cursor moves to position 2, and
                    // rows with _id up to that row's id are deleted, leaving the newest 30.
                    int deleteCount = cursor.getCount() - 30;
                    cursor.moveToPosition(deleteCount - 1);
                    String rowId = cursor.getString(cursor.getColumnIndex("_id"));
                    resolver.delete(DataStore.HomeDetailTable.CONTENT_URI, "_id <= ?  AND user_id = ? ",
                            new String[]{rowId, uid});
                }
                if (cursor != null) {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取本地的运动和睡眠数据，用于重网络得到或着第一次进入页面显示数据。
     *
     * @throws Exception
     */
    private void getLocalJson(long date) throws Exception {
        // Rebuilds dailySleepData for a day from the cached provider row plus local data, or from
        // local data alone when no row exists. Every exception is caught and printed, so callers
        // never see one despite the throws clause.
        try {
            // Normalizes the instant to the day key used when rows were written.
            long time = Utils.getDateFromStr3(date);

            Cursor cursor = resolver.query(
                    DataStore.HomeDetailTable.CONTENT_URI, null, "date =? AND user_id = ? ",
                    new String[]{String.valueOf(time), uid},
                    null);
            // Only the first matching row is read, even if duplicates exist.
            if (cursor != null && cursor.moveToFirst()) {
                String buffer = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow("string"));
                LogUtils.logDebug("star", "have buffer" + buffer);
                // A row whose string is null leaves dailySleepData as it was, possibly holding the
                // previously shown day.
                if (buffer != null) {
                    GetDailySportAndSleepDataReturn datasServer = JSONParserFactory.parserGetDailySportAndSleepDataReturn(buffer);
                    String resultData = Util.mergeLocalData(this,
                            datasServer.getResponseValue(), date, uid);
                    GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
                    dailySleepData = datas.getDailySleepData();
                }
            } else {// 先清空
                // Cleared first, so a failed merge leaves null and the refresh shows zeros instead
                // of the previous day.
                clearData();
                String resultData = Util.mergeLocalData(this, "", date, uid);
                GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
                dailySleepData = datas.getDailySleepData();
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets dailySleepData to null so the next REFREASH_VIEW takes the branch that shows zeros.
     */
    private void clearData() {
        try {
            if (dailySleepData != null) {
                dailySleepData = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得日历对话框的点击条目的回调
     */
    private ICalendarDialogItemClickInterface calendarDialogItemClickInterface = new ICalendarDialogItemClickInterface() {
        // Closes the calendar dialog if it is showing, ignores future times, and otherwise moves
        // to the picked day along the usual enqueue path.
        @Override
        public void itemClick(long timeInMillis) {
            try {
                if (calendarDialog != null && calendarDialog.isShowing()) {
                    calendarDialog.dismiss();
                }
                // A future pick changes neither the date nor the label.
                if (timeInMillis <= System.currentTimeMillis()) {
                    currentTime = timeInMillis;

                    try {// 把查询的时间点放进队列
                        HomeQueue homeQueue = new HomeQueue();
                        homeQueue.setUploadSuccess(true);
                        homeQueue.setmListLocalFiles(new ArrayList<>());
                        homeQueue.setShowLocalFirst(true);
                        queue.add(homeQueue);// 把查询的时间点放进队列
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (queue != null && queue.size() == 1) {
                        exec.execute(new GetSportSleepDataThread());
                    }

                    // Unlike the other date paths, this callback labels yesterday and today with
                    // fixed strings rather than the formatted date.
                    int gap = Utils.getDateGap(currentTime);
                    switch (gap) {
                        case -1:
                            mButtonShowCalendarDialog.setText(getString(R.string.yesterday));
                            mButtonNextDay.setVisibility(View.VISIBLE);
                            break;

                        case 0:
                            mButtonShowCalendarDialog.setText(getString(R.string.today));
                            mButtonNextDay.setVisibility(View.INVISIBLE);
                            break;

                        default:
                            mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                            mButtonNextDay.setVisibility(View.VISIBLE);
                            break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 实现自定义对话框的回调函数
    public DayDatePickerPopWindow.DayCallBackInterface dayCallBackInterface = new DayDatePickerPopWindow.DayCallBackInterface() {

        // Receives the day picked in the popup and follows the same steps as the calendar
        // callback. The difference is that the label always gets the formatted date, which keeps
        // it parseable when the popup is opened again.
        @Override
        public void DayCallBackInterface(long timeInMillis) {
            System.out.println("mTimeMillis : " + timeInMillis);
            try {
                // Times after now are dropped silently.
                if (timeInMillis <= System.currentTimeMillis()) {
                    currentTime = timeInMillis;

                    try {// 把查询的时间点放进队列
                        HomeQueue homeQueue = new HomeQueue();
                        homeQueue.setUploadSuccess(true);
                        homeQueue.setmListLocalFiles(new ArrayList<>());
                        homeQueue.setShowLocalFirst(true);
                        queue.add(homeQueue);// 把查询的时间点放进队列
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (queue != null && queue.size() == 1) {
                        exec.execute(new GetSportSleepDataThread());
                    }

                    int gap = Utils.getDateGap(currentTime);
                    switch (gap) {
                        case -1:
                            mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                            mButtonNextDay.setVisibility(View.VISIBLE);
                            break;

                        case 0:
                            mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                            mButtonNextDay.setVisibility(View.INVISIBLE);
                            break;

                        default:
                            mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
                            mButtonNextDay.setVisibility(View.VISIBLE);
                            break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Records today's date in date1 and df, and builds the first popup with today's zero-based
     * indices: the year minus 1900, the month and day minus 1. Must run before any tap on the date
     * label, which reads date1 and df.
     */
    private void initCallBack() {
        date1 = new Date();
        // Fixed-width pattern, so year, month and day always sit at characters 0–3, 4–5 and 6–7
        // for the substring parsing.
        df = new SimpleDateFormat("yyyyMMddHHmmss"); // 设置日期格式
        int preDayCurrentId1 = Integer.valueOf(df.format(date1).substring(0, 4));
        int preDayCurrentId2 = Integer
                .valueOf(df.format(date1).substring(4, 6));
        int preDayCurrentId3 = Integer
                .valueOf(df.format(date1).substring(6, 8));

        // Registering the callback here means a pick from this first popup also goes through
        // dayCallBackInterface.
        dayPopWindow = new DayDatePickerPopWindow(SleepInfoActivityNew.this,
                df.format(date1), preDayCurrentId1 - 1900,
                preDayCurrentId2 - 1, preDayCurrentId3 - 1);

        dayPopWindow.DayRigisterOnclick(this.dayCallBackInterface);
    }
}
