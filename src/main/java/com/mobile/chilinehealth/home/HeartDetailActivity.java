/*
 * Shows one day of heart rate records: a horizontal strip of per-record thumbnails, a detail
 * chart, average/max/min values and the minutes spent in six age-based intensity zones. onCreate
 * reads the day to open, builds the views and zone labels, prepares the date picker, then calls
 * gotoDay, which the arrow buttons and the picker also go through. gotoDay either asks the server
 * for the day, passing any returned rows through duplicateDemove and saving them to the local
 * database, or goes straight to the database. Both routes end in showHeartRateData, which loads
 * the day from the database, fills the adapter and selects the first entry through
 * changeHeartRateData. The static isSelect, mWidth and mSmallWidth are shared with the static
 * HeartAdapter, while mCurrentTime, mDataType and mHeartDataList carry the loaded day between the
 * tasks and the click handlers.
 */
package com.mobile.chilinehealth.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.model.HeartRate;
import com.mobile.chilinehealth.friend.DayDatePickerPopWindow;
import com.mobile.chilinehealth.heartrate.HeartRateBusiness;
import com.mobile.chilinehealth.heartrate.SportHeartRateType;
import com.mobile.chilinehealth.model.HeartData;
import com.mobile.chilinehealth.thread.UiTask;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.DateFormatUtil;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.DensityUtil;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.DetailHeartRateView;
import com.mobile.chilinehealth.view.HeartRateHorizontalListView;
import com.mobile.chilinehealth.view.SmallHeartRateView;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A single onClick serves every button, zone card and the date text registered in initView,
 * dispatching on the view id.
 */
public class HeartDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key holding the epoch-millisecond time of the day to open; when it is absent,
     * onCreate falls back to System.currentTimeMillis().
     */
    public static final String HEART_RATE_DATE_TIME = "heart_rate_date_time";
    /**
     * 86,400,000 ms. The arrow buttons add it to or subtract it from mCurrentTime; the value fits
     * in an int and is widened to long in those sums.
     */
    private static final int ONE_DAY_TIME = 24 * 60 * 60 * 1000;
    /**
     * Request type for the day given directly (start-up or picker). It is passed to gotoDay and on
     * to the server call, and mDataType keeps the latest one so an empty result can choose its
     * toast.
     */
    public static final int TYPE_CUR_DAY_DATA = 0;

    /**
     * Request type used by the previous-day arrow; an empty result then shows the "no data before"
     * message.
     */
    public static final int TYPE_PREVIOUS_DAY_DATA = 1;

    /**
     * Request type used by the next-day arrow; an empty result then shows the "no data after"
     * message.
     */
    private static final int TYPE_NEXT_DAY_DATA = 2;

    /**
     * Index of the highlighted cell in the horizontal list. It is static so the static
     * HeartAdapter can read it, and because a static outlives the activity, initView and every
     * non-empty load reset it to 0.
     */
    private static int isSelect = 0;

    /**
     * Next-day arrow, whose visibility updateDateText sets from the date gap.
     */
    private ImageView afterDay;
    private ImageView beforeDay;

    /**
     * Screen width and height in pixels and 0.5dp in pixels, all set in initView. HeartAdapter
     * reads mWidth and mSmallWidth to size its cells, so they must be set before the adapter lays
     * out any cell.
     */
    static int mWidth = 0;
    static int mHeight = 0;
    static int mSmallWidth = 0;

    private ImageView ivBack;
    private ImageView ivHelp;

    private TextView tvAverageHeartRate;
    private TextView tvMaxHeartRate;
    private TextView tvMinHeartRate;
    private ListView listHeart;
    private TextView tvHomeHeartSport1;
    private TextView tvHomeHeartSport2;
    private TextView tvHomeHeartSport3;
    private TextView tvHomeHeartSport4;
    private TextView tvHomeHeartSport5;
    private TextView tvHomeHeartSport6;
    private TextView tvMaxValueSport;
    private TextView tvAnaerobicSport;
    private TextView tvAerobicSport;
    private TextView tvWeightControlSport;
    private TextView tvLightSport;
    private TextView tvNormalSport;
    private TextView tvMaxValueSportSection;
    private TextView tvAnaerobicSportSection;
    private TextView tvAerobicSportSection;
    private TextView tvWeightControlSportSection;
    private TextView tvLightSportSection;
    private TextView tvNormalSportSection;
    private TextView mCurDateText;
    private LinearLayout llSport1;
    private LinearLayout llSport2;
    private LinearLayout llSport3;
    private LinearLayout llSport4;
    private LinearLayout llSport5;
    private LinearLayout llSport6;

    /**
     * Large chart of the selected entry; hidden while the day has no data, and handed the
     * highlighted zone bounds by changeHeartSport.
     */
    private DetailHeartRateView detailHeartRateView;
    /**
     * Horizontal strip of thumbnails, one per adapter cell; tapping a cell selects that entry.
     */
    private HeartRateHorizontalListView listHeartHorizontal;
    /**
     * Layout captured as a bitmap by shareHeartRate.
     */
    private LinearLayout mHeartRateImageLayout;
    private HeartAdapter mAdapter;
    /**
     * Time of the day on screen. showHeartRateData only overwrites it when a load finishes, so the
     * arrows step from the displayed day and the picker compares against it.
     */
    private long mCurrentTime;
    /**
     * HeartData entries for the loaded day, reversed after conversion. The adapter holds the same
     * list through changeData, and the item click listener reads it.
     */
    private List<HeartData> mHeartDataList;
    /**
     * Entry currently shown in the summary and chart. changeHeartRateData compares against it by
     * reference, and shareHeartRate refuses to share when it is null.
     */
    private HeartData curHeartData;

    /**
     * Type of the latest request, set by gotoDay and again inside the server task; only read when
     * a load turns out empty.
     */
    private int mDataType;
    /**
     * Loading dialog shared by the show, dismiss and toast helpers; dismissed before any toast so
     * it never covers the message.
     */
    private Dialog mProgressDialog;

    /**
     * Highlighted zone: 0 for none and 1 to 6 for the cards llSport1 to llSport6. onClick writes
     * the tapped card into mChangeHeartSelected, and changeHeartSport compares the two to toggle.
     */
    private int mHeartSelected = 0;
    private int mChangeHeartSelected = 0;

    private DayDatePickerPopWindow dayPopWindow;

    private boolean FirstIn = true;
    /**
     * Set in initCallBack and reused by selectDate, so selectDate depends on initCallBack having
     * run; onCreate guarantees that order.
     */
    Date date1;
    DateFormat df;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mCurrentTime is read before initView because initView calls updateDateText with it.
        // initSection needs the section TextViews found in initView, and gotoDay comes last so
        // every view exists when data arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_detail_activity);

        mCurrentTime = getIntent().getLongExtra(HEART_RATE_DATE_TIME,
                System.currentTimeMillis());

        initView();
        initSection();
        initCallBack();

        gotoDay(mCurrentTime, TYPE_CUR_DAY_DATA);

    }

    /**
     * 初始化回调日期选择
     */
    private void initCallBack() {

        // Formats the current time as yyyyMMddHHmmss and cuts out year (chars 0-4), month (4-6)
        // and day (6-8). The picker takes the year as an offset from 1900 and the month and day as
        // zero-based indexes, so a month text of 07 becomes 6.
        date1 = new Date();
        df = new SimpleDateFormat("yyyyMMddHHmmss"); // 设置日期格式

        int preDayCurrentId1 = Integer.valueOf(df.format(date1).substring(0, 4)).intValue();
        int preDayCurrentId2 = Integer.valueOf(df.format(date1).substring(4, 6)).intValue();
        int preDayCurrentId3 = Integer.valueOf(df.format(date1).substring(6, 8)).intValue();

        dayPopWindow = new DayDatePickerPopWindow(this, df.format(date1),
                preDayCurrentId1 - 1900, preDayCurrentId2 - 1, preDayCurrentId3 - 1);

        // Registers the shared callback so that a picked day reaches gotoDay.
        dayPopWindow.DayRigisterOnclick(dayCallBackInterface);

    }

    /**
     * Picker result handler. It ignores any time later than now, ignores a time on the day already
     * shown (to avoid reloading it), and otherwise loads the picked day as TYPE_CUR_DAY_DATA.
     */
    public DayDatePickerPopWindow.DayCallBackInterface dayCallBackInterface = new DayDatePickerPopWindow.DayCallBackInterface() {
        public void DayCallBackInterface(long day) {
        	
        	if(day > System.currentTimeMillis())
        		return ;
        	
        	if(!DateUtil.isTheSameDay(day, mCurrentTime))
        		gotoDay(day, TYPE_CUR_DAY_DATA);
        }

    };

    /**
     * Server route of gotoDay. onRun fetches the day; if the response has rows, they go through
     * duplicateDemove and are saved before showHeartRateData reads the database, so the displayed
     * list always comes from the database. The day loaded is the date the response reports, which
     * may differ from the one requested, and onUiRun then warns with a toast.
     */
    private void getHeartRateDataFromServer(final long dateTime, final int type) {
        new UiTask() {
            private HeartRate.HeartRateData heartRateData;

            public void onRun() {
                heartRateData = HeartRateBusiness.getHeartRateDataFromServer(dateTime, type);

                // When the server returns null, the requested day is loaded from the local
                // database only.
                if (heartRateData != null) {
                    // 从服务端获取到数据，存入本地数据库
                    if (heartRateData.getDataList() != null && heartRateData.getDataList().size() > 0) {
                        // 避免有服务端重复数据
                        HeartRateBusiness.duplicateDemove(HeartDetailActivity.this, heartRateData.getDataList());

                        HeartRateBusiness.saveHeartRateToDB(HeartDetailActivity.this,
                                heartRateData.getDataList());
                    }
                    // Stores this request's type again just before showHeartRateData, whose
                    // empty-day branch reads it to choose a message.
                    mDataType = type;
                    // Loads the day named by the server, not dateTime, so the arrows then continue
                    // from that day.
                    showHeartRateData(heartRateData.getDateTime());
                } else {
                    showHeartRateData(dateTime);
                }
            }

            public void onUiRun() {

                if (heartRateData != null) {

                    // A server date on a different calendar day from the request means the server
                    // substituted another day's data.
                    if (!DateUtil.isTheSameDay(heartRateData.getDateTime(), dateTime)) {
                        Utils.showToast(HeartDetailActivity.this,
                                getString(R.string.measure_data_not_current_day));
                        FirstIn = false;
                    }
                }

            }

        }.execute();
    }

    private void initView() {

        WindowManager wm = this.getWindowManager();

        // Raw pixel size of the default display, read through the older Display.getWidth and
        // getHeight calls.
        mWidth = wm.getDefaultDisplay().getWidth();
        mHeight = wm.getDefaultDisplay().getHeight();
        // 0.5dp in pixels, for example 1 px at density 2. HeartAdapter subtracts it from each cell
        // width as a divider gap.
        mSmallWidth = DensityUtil.dip2px(getBaseContext(), 0.5f);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivHelp = (ImageView) findViewById(R.id.ivHelp);
        
        // The share button has no field; only its click is needed.
        findViewById(R.id.share_heart_reate).setOnClickListener(this);

        tvAverageHeartRate = (TextView) findViewById(R.id.tvHeart);
        tvMaxHeartRate = (TextView) findViewById(R.id.max_heart_rate);
        tvMinHeartRate = (TextView) findViewById(R.id.min_heart_rate);

        listHeart = (ListView) findViewById(R.id.listHeart);
        listHeartHorizontal = (HeartRateHorizontalListView) findViewById(R.id.listHeartHorizontal);
        tvMaxValueSport = (TextView) findViewById(R.id.max_value_sport);
        tvAnaerobicSport = (TextView) findViewById(R.id.anaerobic_sport);
        tvAerobicSport = (TextView) findViewById(R.id.aerobic_sport);
        tvWeightControlSport = (TextView) findViewById(R.id.weight_control_sport);
        tvLightSport = (TextView) findViewById(R.id.light_sport);
        tvNormalSport = (TextView) findViewById(R.id.normal_sport);

        tvMaxValueSportSection = (TextView) findViewById(R.id.max_value_sport_section);
        tvAnaerobicSportSection = (TextView) findViewById(R.id.anaerobic_sport_section);
        tvAerobicSportSection = (TextView) findViewById(R.id.aerobic_sport_section);
        tvWeightControlSportSection = (TextView) findViewById(R.id.weight_control_sport_section);
        tvLightSportSection = (TextView) findViewById(R.id.light_sport_section);
        tvNormalSportSection = (TextView) findViewById(R.id.normal_sport_section);
        // 六个区间段 强度心率显示
        tvHomeHeartSport1 = (TextView) findViewById(R.id.home_heart_sport_1);
        tvHomeHeartSport2 = (TextView) findViewById(R.id.home_heart_sport_2);
        tvHomeHeartSport3 = (TextView) findViewById(R.id.home_heart_sport_3);
        tvHomeHeartSport4 = (TextView) findViewById(R.id.home_heart_sport_4);
        tvHomeHeartSport5 = (TextView) findViewById(R.id.home_heart_sport_5);
        tvHomeHeartSport6 = (TextView) findViewById(R.id.home_heart_sport_6);

        // 六个区间段运动总时长点击响应事件
        llSport1 = (LinearLayout) findViewById(R.id.llSport1);
        llSport2 = (LinearLayout) findViewById(R.id.llSport2);
        llSport3 = (LinearLayout) findViewById(R.id.llSport3);
        llSport4 = (LinearLayout) findViewById(R.id.llSport4);
        llSport5 = (LinearLayout) findViewById(R.id.llSport5);
        llSport6 = (LinearLayout) findViewById(R.id.llSport6);
        // All six zone cards route to onClick, which maps each one to zone number 1 to 6 in order.
        llSport1.setOnClickListener(this);
        llSport2.setOnClickListener(this);
        llSport3.setOnClickListener(this);
        llSport4.setOnClickListener(this);
        llSport5.setOnClickListener(this);
        llSport6.setOnClickListener(this);

        // 跳转到前一天 后一天
        beforeDay = (ImageView) findViewById(R.id.before_day);
        afterDay = (ImageView) findViewById(R.id.after_day);
        // The arrows call gotoDay one day before or after mCurrentTime.
        beforeDay.setOnClickListener(this);
        afterDay.setOnClickListener(this);

        mCurDateText = (TextView) findViewById(R.id.date_describe);
        mCurDateText.setOnClickListener(this);
        // Must come after the afterDay lookup, because updateDateText changes afterDay's
        // visibility.
        updateDateText(mCurrentTime);
        mHeartRateImageLayout = (LinearLayout) findViewById(R.id.heart_rate_image_layout);
        detailHeartRateView = (DetailHeartRateView) findViewById(R.id.detailHeartRateView);
        // The detail chart stays hidden until showHeartRateData finds data for the day.
        detailHeartRateView.setVisibility(View.GONE);

        ivBack.setOnClickListener(this);
        ivHelp.setOnClickListener(this);

        // Resets the static selection, which can still hold a value from an earlier instance of
        // this activity.
        isSelect = 0;
        mAdapter = new HeartAdapter(getLayoutInflater());
        listHeartHorizontal.setAdapter(mAdapter);
        listHeartHorizontal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Guards against a tap on a position past the current list, since a load can
                // replace the list. A valid tap fills the summary, stores the position as the
                // highlight and refreshes the cells so the colours move.
                if (mHeartDataList != null && mHeartDataList.size() > position) {
                    changeHeartRateData(mHeartDataList.get(position));
                    isSelect = position;
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initSection() {
        // Zone thresholds come from the age-predicted maximum of 220 minus age, taken at 90, 80,
        // 70, 60 and 50 percent and rounded up. For age 30 the maximum is 190, giving 171, 152,
        // 133, 114 and 95.
        int maxYearHeartRate = 220 - Utils.getUserAge(this);
        int peakValueSport = (int) Math.ceil(maxYearHeartRate * 0.9);
        int anaerobicSport = (int) Math.ceil(maxYearHeartRate * 0.8);
        int aerobicSport = (int) Math.ceil(maxYearHeartRate * 0.7);
        int weightControlSport = (int) Math.ceil(maxYearHeartRate * 0.6);
        int lightSport = (int) Math.ceil(maxYearHeartRate * 0.5);

        // Each label shows its zone's range from the thresholds above. For age 30 they read
        // (>171), (152-171), (133-152), (114-133), (95-114) and (<95), top zone first.
        tvMaxValueSportSection.setText("(>" + peakValueSport + ")");
        tvAnaerobicSportSection.setText("(" + anaerobicSport + "-" + peakValueSport + ")");
        tvAerobicSportSection.setText("(" + aerobicSport + "-" + anaerobicSport + ")");
        tvWeightControlSportSection.setText("("
                + weightControlSport + "-" + aerobicSport + ")");
        tvLightSportSection.setText("(" + lightSport + "-" + weightControlSport + ")");
        tvNormalSportSection.setText("(<" + lightSport + ")");

    }

    private void updateDateText(long curTime) {
        // A gap of 0, 1 or 2 from Utils.getDateGap hides the next-day arrow, and a negative gap
        // shows it. Any other positive gap leaves the arrow as it was.
        int gap = Utils.getDateGap(curTime);
        if (gap == 0 || gap == 1 || gap == 2) {
            afterDay.setVisibility(View.INVISIBLE);
        } else if (gap < 0) {
            afterDay.setVisibility(View.VISIBLE);
        }

        // The yyyy-MM-dd text is parsed back by fixed character positions in selectDate, so the
        // two formats must stay in step.
        mCurDateText.setText(DateFormatUtil.customDateTime("yyyy-MM-dd", curTime));
    }

    private void showHeartRateData(final long time) {
        new UiTask() {
            public void onRun() {
                // The day's bounds from DateUtil limit the database query to the calendar day
                // containing time.
                long startTime = DateUtil.getDayMinTime(time);
                long endTime = DateUtil.getDayMaxTime(time);
                List<HeartRate.HeartRateItem> dataList = HeartRateBusiness.getHeartRateDataFromDB(HeartDetailActivity.this,
                        startTime, endTime);
                // Rows are converted with the user's age. Reversing puts the last converted entry
                // at index 0, which the adapter captions as the whole day and the UI step below
                // selects.
                mHeartDataList = HeartRateBusiness.convertHeartDatas(dataList, Utils.getUserAge(HeartDetailActivity.this));
                if (mHeartDataList != null && mHeartDataList.size() > 0) {
                    // 反转集合
                    Collections.reverse(mHeartDataList);
                }
            }

            public void onUiRun() {
                dismissProgressDialog();
                // mCurrentTime changes only here, after the load, so it always names the day the
                // list belongs to.
                mCurrentTime = time;
                updateDateText(time);
                mAdapter.changeData(mHeartDataList);
                // Resets the horizontal list's scroll offset so the new day starts at its first
                // cell.
                listHeartHorizontal.mCurrentX = 0;

                if (mHeartDataList != null && mHeartDataList.size() > 0) {
                    // The highlight goes back to the first cell, the same entry passed to
                    // changeHeartRateData just below.
                    isSelect = 0;

                    detailHeartRateView.setVisibility(View.VISIBLE);
                    listHeartHorizontal.setVisibility(View.VISIBLE);
                    changeHeartRateData(mHeartDataList.get(0));
                } else {
                    detailHeartRateView.setVisibility(View.GONE);
                    listHeartHorizontal.setVisibility(View.GONE);

                    // Chooses the empty-day message by request type: the previous-day type, the
                    // next-day type, or otherwise the generic no-data message.
                    if (mDataType == TYPE_PREVIOUS_DAY_DATA)
                        showTaost(getString(R.string.heart_no_data_before));
                    else if (mDataType == TYPE_NEXT_DAY_DATA)
                        showTaost(getString(R.string.heart_no_data_after));
                    else
                        showTaost(getString(R.string.toast_no_data));

                    // Clears the summary to zeros. The reference check in changeHeartRateData
                    // skips this when curHeartData is already null.
                    changeHeartRateData(null);
                }

            }

        }.execute();
    }

    private void changeHeartRateData(HeartData heartData) {
        // Reference comparison: passing the entry already shown does nothing, so a repeated tap on
        // one cell causes no redraw. Passing null when an entry is shown clears everything to
        // zero.
        if (curHeartData != heartData) {
            curHeartData = heartData;

            if (heartData != null) {
                detailHeartRateView.setHeartData(heartData);
                tvAverageHeartRate.setText(heartData.getAverageHeart());
                tvMaxHeartRate.setText(heartData.getMaxHeart());
                tvMinHeartRate.setText(heartData.getMinHeart());

                // The per-zone minute breakdown; each getter feeds one zone's minute text, top
                // zone first.
                SportHeartRateType type = heartData.getSportHeartRateType();

                // A missing zone breakdown shows 0min in all six zones, the same as when there is
                // no entry at all.
                if (type != null) {
                    tvMaxValueSport.setText(type.getPeakValueSport() + "min");
                    tvAnaerobicSport.setText(type.getAnaerobicSport() + "min");
                    tvAerobicSport.setText(type.getAerobicSport() + "min");
                    tvWeightControlSport.setText(type.getWeightControlSport() + "min");
                    tvLightSport.setText(type.getLightSport() + "min");
                    tvNormalSport.setText(type.getNoSport() + "min");
                } else {
                    tvMaxValueSport.setText("0min");
                    tvAnaerobicSport.setText("0min");
                    tvAerobicSport.setText("0min");
                    tvWeightControlSport.setText("0min");
                    tvLightSport.setText("0min");
                    tvNormalSport.setText("0min");
                }
            } else {
                // The chart is given null as well, so it no longer draws the previous entry.
                detailHeartRateView.setHeartData(null);
                tvAverageHeartRate.setText("0");
                tvMaxHeartRate.setText("0");
                tvMinHeartRate.setText("0");

                tvMaxValueSport.setText("0min");
                tvAnaerobicSport.setText("0min");
                tvAerobicSport.setText("0min");
                tvWeightControlSport.setText("0min");
                tvLightSport.setText("0min");
                tvNormalSport.setText("0min");
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as a fast repeat are dropped, which keeps a double tap from
        // starting two day loads.
        if (!ClickUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.ivBack://返回按钮
                    finish();
                    break;
                case R.id.share_heart_reate:
                    shareHeartRate();
                    break;
                case R.id.before_day:
                    // One day before the displayed day; the date text changes at once, while the
                    // list changes when the load finishes.
                    gotoDay(mCurrentTime - ONE_DAY_TIME, TYPE_PREVIOUS_DAY_DATA);
                    break;
                case R.id.after_day:
                    // One day after the displayed day; updateDateText hides this arrow when the
                    // date gap is 0, 1 or 2.
                    gotoDay(mCurrentTime + ONE_DAY_TIME, TYPE_NEXT_DAY_DATA);
                    break;

                case R.id.date_describe:
                    selectDate();
                    break;
                case R.id.ivHelp://帮助按钮
                	Intent intent = new Intent(this, HeartExplainActivity.class);
                	startActivity(intent);
                    break;
                case R.id.llSport1:
                    // Records which card was tapped; changeHeartSport decides whether that turns
                    // the zone on or off.
                    mChangeHeartSelected = 1;
                    changeHeartSport();
                    break;
                case R.id.llSport2:
                    mChangeHeartSelected = 2;
                    changeHeartSport();
                    break;
                case R.id.llSport3:
                    mChangeHeartSelected = 3;
                    changeHeartSport();
                    break;
                case R.id.llSport4:
                    mChangeHeartSelected = 4;
                    changeHeartSport();
                    break;
                case R.id.llSport5:
                    mChangeHeartSelected = 5;
                    changeHeartSport();
                    break;
                case R.id.llSport6:
                    mChangeHeartSelected = 6;
                    changeHeartSport();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The lint suppression covers View.setBackground, which lint reports as newer than the minimum
     * API level.
     */
    @SuppressLint("NewApi")
    private void changeHeartSport() {
        // Tapping the highlighted card again turns the highlight off; tapping another card moves
        // it.
        if (mHeartSelected == mChangeHeartSelected) {
            // 当前选中再次点击则取消选中
            mHeartSelected = 0;
        } else {
            mHeartSelected = mChangeHeartSelected;
        }
	
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first. Each case places this one instance on at most one TextView.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_heart_focus);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Each case marks one card's background, icon and minute text as focused, resets the other
        // five, then passes the zone's lower and upper heart rate to DetailHeartRateView through
        // mSelectSportA and mSelectSportB and invalidates it to redraw. Case 0 sets both bounds to
        // 0.
        switch (mHeartSelected) {
            case 0:
                llSport1.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport2.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport3.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport4.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport5.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport6.setBackground(getResources().getDrawable(R.drawable.rank_button));

                tvHomeHeartSport1.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport2.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport3.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport4.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport5.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport6.setCompoundDrawables(null, null, null, null);

                tvMaxValueSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvAnaerobicSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvAerobicSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvWeightControlSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvLightSport
                        .setTextColor(getResources().getColor(R.color.heartrate_sport_time));
                tvNormalSport
                        .setTextColor(getResources().getColor(R.color.heartrate_sport_time));

                detailHeartRateView.mSelectSportA = 0;
                detailHeartRateView.mSelectSportB = 0;
                detailHeartRateView.invalidate();

                break;
            case 1:
                llSport1.setBackground(getResources()
                        .getDrawable(R.drawable.rank_button_focus));
                llSport2.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport3.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport4.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport5.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport6.setBackground(getResources().getDrawable(R.drawable.rank_button));

                tvHomeHeartSport1.setCompoundDrawables(drawable, null, null, null);
                tvHomeHeartSport2.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport3.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport4.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport5.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport6.setCompoundDrawables(null, null, null, null);

                tvMaxValueSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time_focus));
                tvAnaerobicSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvAerobicSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvWeightControlSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvLightSport
                        .setTextColor(getResources().getColor(R.color.heartrate_sport_time));
                tvNormalSport
                        .setTextColor(getResources().getColor(R.color.heartrate_sport_time));

                // Zone 1, the top zone: from the chart's peak threshold up to 220, because this
                // zone has no threshold above it.
                detailHeartRateView.mSelectSportA = detailHeartRateView.peakValueSport;
                detailHeartRateView.mSelectSportB = 220;
                detailHeartRateView.invalidate();

                break;
            case 2:
                llSport1.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport2.setBackground(getResources()
                        .getDrawable(R.drawable.rank_button_focus));
                llSport3.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport4.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport5.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport6.setBackground(getResources().getDrawable(R.drawable.rank_button));

                tvHomeHeartSport1.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport2.setCompoundDrawables(drawable, null, null, null);
                tvHomeHeartSport3.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport4.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport5.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport6.setCompoundDrawables(null, null, null, null);

                tvMaxValueSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvAnaerobicSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time_focus));
                tvAerobicSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvWeightControlSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvLightSport
                        .setTextColor(getResources().getColor(R.color.heartrate_sport_time));
                tvNormalSport
                        .setTextColor(getResources().getColor(R.color.heartrate_sport_time));

                // Zone 2: between the anaerobic and the peak thresholds.
                detailHeartRateView.mSelectSportA = detailHeartRateView.anaerobicSport;
                detailHeartRateView.mSelectSportB = detailHeartRateView.peakValueSport;
                detailHeartRateView.invalidate();
                break;
            case 3:
                llSport1.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport2.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport3.setBackground(getResources()
                        .getDrawable(R.drawable.rank_button_focus));
                llSport4.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport5.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport6.setBackground(getResources().getDrawable(R.drawable.rank_button));

                tvHomeHeartSport1.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport2.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport3.setCompoundDrawables(drawable, null, null, null);
                tvHomeHeartSport4.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport5.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport6.setCompoundDrawables(null, null, null, null);

                tvMaxValueSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvAnaerobicSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvAerobicSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time_focus));
                tvWeightControlSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvLightSport
                        .setTextColor(getResources().getColor(R.color.heartrate_sport_time));
                tvNormalSport
                        .setTextColor(getResources().getColor(R.color.heartrate_sport_time));

                // Zone 3: between the aerobic and the anaerobic thresholds.
                detailHeartRateView.mSelectSportA = detailHeartRateView.aerobicSport;
                detailHeartRateView.mSelectSportB = detailHeartRateView.anaerobicSport;
                detailHeartRateView.invalidate();
                break;
            case 4:
                llSport1.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport2.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport3.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport4.setBackground(getResources()
                        .getDrawable(R.drawable.rank_button_focus));
                llSport5.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport6.setBackground(getResources().getDrawable(R.drawable.rank_button));

                tvHomeHeartSport1.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport2.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport3.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport4.setCompoundDrawables(drawable, null, null, null);
                tvHomeHeartSport5.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport6.setCompoundDrawables(null, null, null, null);

                tvMaxValueSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvAnaerobicSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvAerobicSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvWeightControlSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time_focus));
                tvLightSport
                        .setTextColor(getResources().getColor(R.color.heartrate_sport_time));
                tvNormalSport
                        .setTextColor(getResources().getColor(R.color.heartrate_sport_time));

                // Zone 4: between the weight-control and the aerobic thresholds.
                detailHeartRateView.mSelectSportA = detailHeartRateView.weightControlSport;
                detailHeartRateView.mSelectSportB = detailHeartRateView.aerobicSport;
                detailHeartRateView.invalidate();
                break;
            case 5:
                llSport1.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport2.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport3.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport4.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport5.setBackground(getResources()
                        .getDrawable(R.drawable.rank_button_focus));
                llSport6.setBackground(getResources().getDrawable(R.drawable.rank_button));

                tvHomeHeartSport1.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport2.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport3.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport4.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport5.setCompoundDrawables(drawable, null, null, null);
                tvHomeHeartSport6.setCompoundDrawables(null, null, null, null);

                tvMaxValueSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvAnaerobicSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvAerobicSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvWeightControlSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvLightSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time_focus));
                tvNormalSport
                        .setTextColor(getResources().getColor(R.color.heartrate_sport_time));

                // Zone 5: between the light and the weight-control thresholds.
                detailHeartRateView.mSelectSportA = detailHeartRateView.lightSport;
                detailHeartRateView.mSelectSportB = detailHeartRateView.weightControlSport;
                detailHeartRateView.invalidate();
                break;
            case 6:
                llSport1.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport2.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport3.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport4.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport5.setBackground(getResources().getDrawable(R.drawable.rank_button));
                llSport6.setBackground(getResources()
                        .getDrawable(R.drawable.rank_button_focus));

                tvHomeHeartSport1.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport2.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport3.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport4.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport5.setCompoundDrawables(null, null, null, null);
                tvHomeHeartSport6.setCompoundDrawables(drawable, null, null, null);

                tvMaxValueSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvAnaerobicSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvAerobicSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvWeightControlSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time));
                tvLightSport
                        .setTextColor(getResources().getColor(R.color.heartrate_sport_time));
                tvNormalSport.setTextColor(getResources().getColor(
                        R.color.heartrate_sport_time_focus));

                // Zone 6, the lowest: from 40 up to the light threshold, because this zone has no
                // threshold below it.
                detailHeartRateView.mSelectSportA = 40;
                detailHeartRateView.mSelectSportB = detailHeartRateView.lightSport;
                detailHeartRateView.invalidate();
                break;

            default:
                break;
        }
    }

    private void selectDate() {
        int preDayCurrentId1 = 0;
        int preDayCurrentId2 = 0;
        int preDayCurrentId3 = 0;
        preDayCurrentId1 = Integer.valueOf(df.format(date1).substring(0, 4)).intValue();
        preDayCurrentId2 = Integer.valueOf(df.format(date1).substring(4, 6)).intValue();
        preDayCurrentId3 = Integer.valueOf(df.format(date1).substring(6, 8)).intValue();

        // Reads back the displayed yyyy-MM-dd text: chars 0-4 give the year, 5-7 the month and
        // 8-10 the day. These become year since 1900, zero-based month and zero-based day, so the
        // picker opens on the day on screen, not today.
        String Timestr = mCurDateText.getText().toString();

        preDayCurrentId1 = Integer.valueOf(Timestr.substring(0, 4).trim()).intValue() - 1900;
        preDayCurrentId2 = Integer.valueOf(Timestr.substring(5, 7)).intValue() - 1;
        preDayCurrentId3 = Integer.valueOf(Timestr.substring(8, 10)).intValue() - 1;

        // Creates a new popup on every open, replacing the one built in initCallBack, so the
        // callback is registered again on the new instance.
        dayPopWindow = new DayDatePickerPopWindow(this, df.format(date1),
                preDayCurrentId1, preDayCurrentId2, preDayCurrentId3);
        dayPopWindow.DayRigisterOnclick(dayCallBackInterface);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the window to half opacity while the picker is up; the dismiss listener sets it
        // back to full opacity.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        dayPopWindow.showAtLocation(mCurDateText, Gravity.BOTTOM, 0, 0);
        dayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

    }

    private void shareHeartRate() {
        // Sharing needs a network connection and a shown entry; each missing condition gets its
        // own toast.
        if (!Utils.isNetWorkConnect(this)) {
            Utils.showOwerToast(this, getString(R.string.network_warning));
        } else {
            if (curHeartData != null) {
                // Captures the chart area as a bitmap and saves it under a file name built from
                // the entry's start time.
                Bitmap bitmap = Utils.convertViewToBitmap(mHeartRateImageLayout);
                String pathString = Utils.saveBitmapToSdcard("heart_rate_"
                        + Utils.getDateFormat3(curHeartData.getStartTime()), bitmap);

                // saveBitmapToSdcard reports failure through its return value. Null gives a retry
                // toast, "-1" and "-2" give the not-mounted and not-enough-space toasts, and any
                // other string is used as the saved file path.
                if (pathString != null) {
                    if ("-1".equals(pathString)) {
                        Utils.showToast(this, "Sdcard没有mount!");
                    } else if ("-2".equals(pathString)) {
                        Utils.showToast(this, "Sdcard存储空间不够!");
                    } else {
                        // Total zone minutes converted to milliseconds, then split into hours and
                        // minutes: 135 min gives 8,100,000 ms, which is 2 h and 15 min. A missing
                        // breakdown counts as 0.
                        final long heartRateTime = curHeartData.getSportHeartRateType() == null ? 0
                                : curHeartData.getSportHeartRateType().getAllSport() * 60 * 1000;
                        final long consumeHour = heartRateTime / 3600000L;
                        final long consumeMinute = (heartRateTime % 3600000L) / 60000L;
                        String shareText = String
                                .format(getString(R.string.share_heart_rate_format), consumeHour,
                                        consumeMinute, curHeartData.getAverageHeart());

                        // Passes the file path, share text, start time and type 3 to
                        // WXEntryActivity as extras.
                        Intent intent = new Intent();
                        intent.setClass(this, WXEntryActivity.class);
                        intent.putExtra("path", pathString);
                        intent.putExtra("value", shareText);
                        intent.putExtra("date", curHeartData.getStartTime());
                        intent.putExtra("type", 3);
                        startActivity(intent);
                    }
                } else {
                    Utils.showToast(this, "请重试.");
                }
            } else {
                Utils.showToast(this, this.getString(R.string.no_data_share));
            }
        }

    }

    private void gotoDay(long dayTime, int type) {
        // The type and the date text update at once. mCurrentTime waits for showHeartRateData to
        // finish.
        mDataType = type;
        updateDateText(dayTime);
        // With a connection, the server is asked first; without one, only data already in the
        // local database is shown.
        if (Utils.isNetWorkConnect(this)) {
            getHeartRateDataFromServer(dayTime, type);
        } else {
            showHeartRateData(dayTime);
        }
    }

    private void showProgressDialog(String showText) {
        // Dismisses and drops any dialog still showing before a new one is built, so at most one
        // is on screen.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }

        mProgressDialog = getProgressDialog(showText);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Safe to call when no dialog exists or it is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showTaost(String showText) {
        // Closes the loading dialog first so it does not cover the toast.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        Utils.showToast(this, showText);
    }

    public Dialog getProgressDialog(String mMessage) {
        /* 找到progressDialog的布局，设置给dialog,设置属性 */
        View v = LayoutInflater.from(this).inflate(
                R.layout.home_sync_dialog, null);

        // The message is set on the inflated layout's text view before the layout becomes the
        // dialog's content.
        TextView mSyncTextView = (TextView) v.findViewById(R.id.sync_tips);
        mSyncTextView.setText(mMessage);

        Dialog loadingDialog = new Dialog(this, R.style.loading_dialog);
        // Not cancelable, so the back key does not close it; dismissProgressDialog or showTaost
        // must close it.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    /**
     * Adapter for the horizontal strip. Because it is static, it reads the activity's static
     * mWidth, mSmallWidth and isSelect rather than instance fields. It holds the same list object
     * as mHeartDataList, given through changeData.
     */
    private static class HeartAdapter extends BaseAdapter {
        private List<HeartData> mDataList;
        private LayoutInflater mInflater;

        public HeartAdapter(LayoutInflater inflater) {
            mInflater = inflater;
        }

        /**
         * Swaps in a new list, which may be null, and redraws the strip at once.
         */
        public void changeData(List<HeartData> dataList) {
            mDataList = dataList;

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list gives 0 cells, a two-entry list gives 1 cell so only its first entry
            // shows, and any other size gives one cell per entry.
            return mDataList == null ? 0 : (mDataList.size() == 2 ? 1 : mDataList
                    .size());
        }

        @Override
        public HeartData getItem(int position) {
            // No bounds check; callers pass positions below getCount.
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every cell reports id 0; selection works by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // View holder pattern: a cell is inflated and its children cached in the tag once,
            // then recycled views reuse the cached references.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.smallheartrate_item, null);
                holder = new Holder();
                holder.smallHeartRateView = (SmallHeartRateView) convertView
                        .findViewById(R.id.smallHeartRateView);
                holder.heartDataTime = (TextView) convertView
                        .findViewById(R.id.heartDataTime);
                holder.llLayout = (LinearLayout) convertView.findViewById(R.id.llLayout);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Cell width depends on the entry count. With 2 entries the single cell spans the
            // screen, 3 or 4 entries split it evenly less the gap, and any other size uses a
            // quarter less the gap and a further fortieth. For 1080 px and a 1 px gap: 359 for 3,
            // 269 for 4 and 242 otherwise.
            if (mDataList.size() == 2) {
                ViewGroup.LayoutParams lp = holder.llLayout.getLayoutParams();
                lp.width = mWidth;
                holder.llLayout.setLayoutParams(lp);
            } else if (mDataList.size() == 3) {
                ViewGroup.LayoutParams lp = holder.llLayout.getLayoutParams();
                lp.width = mWidth / 3 - mSmallWidth;
                holder.llLayout.setLayoutParams(lp);
            } else if (mDataList.size() == 4) {

                ViewGroup.LayoutParams lp = holder.llLayout.getLayoutParams();
                lp.width = mWidth / 4 - mSmallWidth;
                holder.llLayout.setLayoutParams(lp);
            } else {

                ViewGroup.LayoutParams lp = holder.llLayout.getLayoutParams();
                lp.width = mWidth / 4 - mSmallWidth - mWidth / 40;
                holder.llLayout.setLayoutParams(lp);
            }
            HeartData heartData = getItem(position);
            holder.smallHeartRateView.setHeartData(heartData);

            // Position 0 carries the whole-day caption. Other cells show their total zone minutes,
            // which requires a non-null getSportHeartRateType on those entries.
            if (position == 0) {
                holder.heartDataTime.setText("全天");
            } else {
                holder.heartDataTime.setText(heartData.getSportHeartRateType()
                        .getAllSport() + "min");
            }

            // The highlighted cell is orange with white text and graph paint, the rest white with
            // gray. Both branches set every colour because a recycled view keeps whatever colours
            // it last had.
            if (position == isSelect) {
                holder.llLayout.setBackgroundColor(Color
                        .parseColor("#F5A547"));
                holder.smallHeartRateView.mGrayPaint.setColor(Color.WHITE);
                holder.heartDataTime.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.llLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.smallHeartRateView.mGrayPaint.setColor(Color
                        .parseColor("#8E8B8B"));
                holder.heartDataTime.setTextColor(Color.parseColor("#8E8B8B"));
            }
            return convertView;
        }

        /**
         * Cached children of one cell, stored in the cell's tag.
         */
        private static class Holder {
            SmallHeartRateView smallHeartRateView;
            TextView heartDataTime;
            LinearLayout llLayout;
        }
    }
}
