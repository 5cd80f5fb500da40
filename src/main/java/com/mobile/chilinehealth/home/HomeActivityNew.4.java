package com.mobile.chilinehealth.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.model.DailySleepData;
import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.model.bs01_MeasureData;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.trend.ComplexTrendActivity;
import com.mobile.chilinehealth.trend.SingleTrendActivity;
import com.mobile.chilinehealth.trend.TrendUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.ComplexTrendFigureView;
import com.mobile.chilinehealth.view.HealthProgressBar;
import com.mobile.chilinehealth.view.HomeHeartRateView;
import com.mobile.chilinehealth.view.SingleTrendFigureView;
import com.mobile.chilinehealth.view.SleepFigureView;
import com.mobile.chilinehealth.view.SportFigureView;
import com.mobile.chilinehealth.view.VerticalProgressBar;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen that shows the user's daily data as swipeable pages in a ViewPager. Which pages
 * appear depends on the mShow* flags at the time initHomeViewPager runs.
 */
public class HomeActivityNew extends BaseActivity implements OnClickListener,
        OnPageChangeListener, IWXAPIEventHandler {

    TextView mWeightView;
    ArrayList<bs01_MeasureData> mCurrentDateMeasureList;
    private int progress;
    private TextView mHourTextView, mMinuteText;
    private SeekBar mBar;
    private DailySportData dailySportData;
    private RelativeLayout mHealthItemLayout;
    private RelativeLayout mSportItemLayout, mSleepItemLayout;
    private SleepFigureView mSleepView;
    private LinearLayout mSportLayout, mSleepLayout;
    TextView mSleepSettings;
    private TextView mSportSettings;
    HealthProgressBar mHealthProgressBar,
            mHealthProgressBar1, mHealthProgressBar2, mHealthProgressBar3;
    TextView mHealthDataView, mHealthDataView1, mHealthDataView2,
            mHealthDataView3;
    TextView mAverageView;
    LinearLayout mHealthLayout;
    private VerticalProgressBar mProgressBar;
    private SportFigureView mSportView;
    private SharedPreferencesSettings preferencesSettings;
    private Resources resources;
    TextView mTrendTypeView;
    SingleTrendFigureView mSingleTrendFigure;
    LinearLayout mSingleTrendClickLayout;
    RelativeLayout mTrendItemLayout;
    TextView mTrendViewUpdateTime;
    TextView mCompareViewUpdateTime;
    private TextView mHealthViewUpdateTime;
    RelativeLayout mComplexTrendItemLayout;
    ComplexTrendFigureView mComplexFigureView;
    LinearLayout mComplexTrendClickLayout;
    TextView mCompareSettings;
    LinearLayout mHeartRateClickLayout;
    RelativeLayout mHeartRateView;
    private SeekBar mHeartBar;
    HomeHeartRateView heartRateView;
    private TextView mHeartRateUpdateTime;
    private TextView mHeartRateSettings;
    private TextView tvAverageHeartRate;
    private TextView tvMaxHeartRate;
    private TextView tvMinHeartRate;
    private TextView mStepNumTextView;
    private TextView mStepCompletePercentTextView;
    TextView mHealthSettings;
    TextView mHasCheng;
    private TextView mSportViewUpdateTime;
    TextView mSleepViewUpdateTime;

    private ViewPager mHomeDataPager;
    /**
     * Must be assigned before initHomeViewPager runs, because every page reads its last sync time
     * from here.
     */
    SharedPreferences sp = null;
    ArrayList<View> mLayoutList;
    MyHomeDataViewPagerAdater mViewAdapter;
    boolean mShowSport = false;
    boolean mShowSleep = false;
    boolean mShowHealth = false;
    boolean mShowSingleTrend = false;
    boolean mShowComplexTrend = false;
    boolean mShowHeartRate = false;
    private Device device;
    private boolean isWholeRefresh = true;
    private long currentTime;
    private DailySleepData dailySleepData;
    private long updateTime;
    /**
     * These codes are matched in the parent activity's result handling, because the trend and
     * settings screens are started through getParent().
     */
    public static int REQUEST_SINGLE_TREND = 5;
    public static int REQUEST_COMPLEX_TREND = 6;
    public static int REQUEST_DATA_SETTINGS = 39;
    private int mCurPageItem;

    private class MyHomeDataViewPagerAdater extends PagerAdapter {

        private List<View> content;

        public MyHomeDataViewPagerAdater(List<View> _content) {
            this.content = _content;
        }

        /**
         * Pages are inflated once and kept in content. The view itself is added and returned as
         * the page key, which is why isViewFromObject can compare by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(content.get(position));
            return content.get(position);
        }

        @Override
        public int getCount() {
            // 返回数量
            return content.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works only because instantiateItem returns the page view itself
            // as the key.
            return arg0 == arg1;
        }

        /**
         * The view is only detached from the pager and stays in content, so it can be re-added
         * later with its state intact.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(content.get(position));
        }
    }

    /*
     * Inflates each home data page, wires up its views, click handlers and
     * sync-time labels, and registers the pages to be shown with the pager.
     */
    private void initHomeViewPager() {
        judgeHomePager();
        mLayoutList = new ArrayList<View>();
        LayoutInflater mInflater = LayoutInflater.from(this);
        mSportItemLayout = (RelativeLayout) mInflater.inflate(
                R.layout.sport_bar_item, null);
        mStepNumTextView = (TextView) mSportItemLayout
                .findViewById(R.id.step_num);
        mStepCompletePercentTextView = (TextView) mSportItemLayout
                .findViewById(R.id.goal_complete_percent);
        mProgressBar = (VerticalProgressBar) mSportItemLayout
                .findViewById(R.id.progress);
        mSportView = (SportFigureView) mSportItemLayout
                .findViewById(R.id.sport_figure);
        mSportSettings = (TextView) mSportItemLayout
                .findViewById(R.id.tv_settings);
        mSportLayout = (LinearLayout) mSportItemLayout.findViewById(R.id.sport_layout);
        mSportSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(
                        HomeActivityNew.this,
                        HomeDataSettingActivity.class);
                // The request goes through the parent activity, so the REQUEST_DATA_SETTINGS
                // result comes back to the parent's onActivityResult, not to this activity's. This
                // relies on the activity being hosted inside a parent, because getParent() is null
                // otherwise.
                getParent().startActivityForResult(mIntent, REQUEST_DATA_SETTINGS);
            }
        });
        mSportViewUpdateTime = (TextView) mSportItemLayout.findViewById(R.id.tv_sync_time);


        // The sync time is stored per user under "commontime" plus the uid. A value of 0 means the
        // user has never synced, and the label then shows the "not yet" text instead of a
        // timestamp.
        if (sp.getLong("commontime"+ User.getInstance().getUid(), 0) != 0)
            mSportViewUpdateTime.setText(getString(R.string.sync_at)+

                Utils.displayTimeStamp(resources, sp.getLong("commontime"+ User.getInstance().getUid(), 0)));
        else {
            mSportViewUpdateTime.setText(getString(R.string.sync_at)+getString(R.string.sync_at_no));
        }

        mSportLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty sport record is null, has a null time length, or has the string "0".
                // The toast is only a notice, and the detail page is started either way with the
                // same data, which may be null.
                if (dailySportData == null || dailySportData.getTimeLength() == null || "0".equalsIgnoreCase(dailySportData.getTimeLength())) {
                    Utils.showToast(HomeActivityNew.this, getString(R.string.no_found_sport_record));
                }
                Intent intent2 = new Intent();
                intent2.setClass(HomeActivityNew.this, SportInfoActivityNew.class);
                intent2.putExtra("time", currentTime);
                intent2.putExtra("sportData", dailySportData);
                HomeActivityNew.this.startActivity(intent2);

                LogUtils.logDebug("BI", "***005SportInfoPage***");
                new BiRecord(HomeActivityNew.this).addContact("02", "005", null);
            }
        });
        mSleepItemLayout = (RelativeLayout) mInflater.inflate(
                R.layout.sleep_bar_item, null);
        mSleepLayout = (LinearLayout) mSleepItemLayout.findViewById(R.id.sleep_layout);
        mHourTextView = (TextView) mSleepItemLayout.findViewById(R.id.tv_hour);
        mMinuteText = (TextView) mSleepItemLayout.findViewById(R.id.tv_minute);
        mBar = (SeekBar) mSleepItemLayout.findViewById(R.id.sleep_seekbar);
        mSleepView = (SleepFigureView) mSleepItemLayout
                .findViewById(R.id.sleep_figure);
        mSleepSettings = (TextView) mSleepItemLayout
                .findViewById(R.id.tv_settings);
        mSleepSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(
                        HomeActivityNew.this,
                        HomeDataSettingActivity.class);
                getParent().startActivityForResult(mIntent, REQUEST_DATA_SETTINGS);
            }
        });
        mSleepViewUpdateTime = (TextView) mSleepItemLayout.findViewById(R.id.tv_sync_time);
        if (sp.getLong("commontime"+ User.getInstance().getUid(), 0) != 0)
            mSleepViewUpdateTime.setText(getString(R.string.sync_at)+
                Utils.displayTimeStamp(resources, sp.getLong("commontime"+ User.getInstance().getUid(), 0)));
        else
            mSleepViewUpdateTime.setText(getString(R.string.sync_at)+getString(R.string.sync_at_no));

        mSleepLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The && binds tighter than ||, so the toast shows when there is no data at
                    // all, or when both the total sleep time and the waking time are missing or
                    // "0". If only one of them is missing, no toast appears. The detail page opens
                    // in either case.
                    if (dailySleepData == null || (dailySleepData.getTotalSleepTimeLength() == null || "0".equalsIgnoreCase(dailySleepData.getTotalSleepTimeLength()))
                            && (dailySleepData.getWakingTime() == null || "0".equalsIgnoreCase(dailySleepData.getWakingTime()))) {
                        Utils.showToast(getApplicationContext(), getString(R.string.no_found_sleep_record));
                    }
                    Intent intent = new Intent();
                    intent.setClass(HomeActivityNew.this, SleepInfoActivityNew.class);
                    intent.putExtra("sleepData", dailySleepData);
                    intent.putExtra("time", currentTime);

                    HomeActivityNew.this.startActivity(intent);

                    LogUtils.logDebug("BI", "***006SleepInfoPage***");
                    new BiRecord(HomeActivityNew.this).addContact("02", "006", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mHealthItemLayout = (RelativeLayout) mInflater.inflate(
                R.layout.health_info_bar_item, null);
        mHealthViewUpdateTime = (TextView) mHealthItemLayout.findViewById(R.id.tv_sync_time);
        device = User.getInstance().getBalanceDevice();

        // The health page reads its own key, "commontimeHealth" plus the uid, so its sync time can
        // differ from the other pages, which all share "commontime".
        if (sp.getLong("commontimeHealth"+ User.getInstance().getUid(), 0) != 0) {
            LogUtils.logDebug("LMO", "体况视图更新时间"+sp.getLong("commontimeHealth"+ User.getInstance().getUid(), 0));
            mHealthViewUpdateTime.setVisibility(View.VISIBLE);
            mHealthViewUpdateTime.setText(getString(R.string.sync_at)+
                    Utils.displayTimeStamp(resources, sp.getLong("commontimeHealth"+ User.getInstance().getUid(), 0)));
        } else {
            mHealthViewUpdateTime.setText(getString(R.string.sync_at)+
                    getString(R.string.sync_at_no));
        }

        mHealthLayout = (LinearLayout) mHealthItemLayout.findViewById(R.id.health_layout);
        mWeightView = (TextView) mHealthItemLayout.findViewById(R.id.weight);
        mHealthDataView = (TextView) mHealthItemLayout
                .findViewById(R.id.health_data1);
        mHealthProgressBar = (HealthProgressBar) mHealthItemLayout
                .findViewById(R.id.health_progress1);
        mHealthDataView1 = (TextView) mHealthItemLayout
                .findViewById(R.id.health_data2);
        mHealthProgressBar1 = (HealthProgressBar) mHealthItemLayout
                .findViewById(R.id.health_progress2);
        mHealthDataView2 = (TextView) mHealthItemLayout
                .findViewById(R.id.health_data3);
        mHealthProgressBar2 = (HealthProgressBar) mHealthItemLayout
                .findViewById(R.id.health_progress3);
        mHealthDataView3 = (TextView) mHealthItemLayout
                .findViewById(R.id.health_data4);
        mHealthProgressBar3 = (HealthProgressBar) mHealthItemLayout
                .findViewById(R.id.health_progress4);
        mHasCheng = (TextView) mHealthItemLayout.findViewById(R.id.tv_has_cheng);
        mHasCheng.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visitors get the login dialog and start no sync. Only signed-in users raise the
                // syncing flag and send the broadcast.
                if (Utils.isVisitor(HomeActivityNew.this)) {
                    Utils.showLoginDialogToVisitor(HomeActivityNew.this);
                } else {
                    // The flag is set before the broadcast goes out, so it is already true when
                    // the broadcast is delivered.
                    MyApplication.syncing = true;
                Intent syncIntent = new Intent(SyncManager.ACTION_START_PUBLIC_MODE_BS02);
                Bundle mBundle = new Bundle();
                mBundle.putInt("command", 1035);
                mBundle.putInt("dev_type", 2);
                syncIntent.putExtras(mBundle);
                    HomeActivityNew.this.sendBroadcast(syncIntent);
                }
            }
        });
        mHealthSettings = (TextView) mHealthItemLayout
                .findViewById(R.id.tv_settings);
        mHealthSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(
                        HomeActivityNew.this,
                        HomeDataSettingActivity.class);
                getParent().startActivityForResult(mIntent, REQUEST_DATA_SETTINGS);
            }
        });

        mHealthLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (Utils.isVisitor(HomeActivityNew.this)) {
                    Utils.showLoginDialogToVisitor(HomeActivityNew.this);
                } else {
                    // A zero updateTime means no measurement time is known, so the current time is
                    // used instead. It is written back to the field, so later clicks reuse that
                    // same moment and do not take a new one.
                    if (updateTime == 0)
                        updateTime = System.currentTimeMillis();
                    Intent intent = new Intent();
                    intent.setClass(HomeActivityNew.this, HealthInfoActivity.class);
                    intent.putExtra("currentTime", updateTime);
                    // The list may be null if no measurements were loaded for the current date. It
                    // is passed as is.
                    intent.putParcelableArrayListExtra("measure_list", mCurrentDateMeasureList);
                    HomeActivityNew.this.startActivity(intent);

                    LogUtils.logDebug("updatetime to bs01:" + updateTime);
                    LogUtils.logDebug("BI", "***070体况数据详情***");
                    new BiRecord(HomeActivityNew.this).addContact("02", "070", null);
                }
            }
        });

        // These are placeholders shown until real data arrives. Each bar gets its own fixed grade,
        // 1 to 4, and the text formats match what the real values use: one decimal, a one-decimal
        // percentage, and a whole percentage.
        mHealthDataView.setText("0.0");
        mHealthProgressBar.setGrade(1);
        mHealthDataView1.setText("0.0");
        mHealthProgressBar1.setGrade(2);
        mHealthDataView2.setText("0.0%");
        mHealthProgressBar2.setGrade(3);
        mHealthDataView3.setText("0%");
        mHealthProgressBar3.setGrade(4);
        mWeightView.setText("0.0");


        mTrendItemLayout = (RelativeLayout) mInflater.inflate(
                R.layout.single_trend_bar_item, null);
        mTrendViewUpdateTime = (TextView) mTrendItemLayout.findViewById(R.id.tv_sync_time);
        if (sp.getLong("commontime"+ User.getInstance().getUid(), 0) != 0)
            mTrendViewUpdateTime.setText(getString(R.string.sync_at)+
                Utils.displayTimeStamp(resources, sp.getLong("commontime"+ User.getInstance().getUid(), 0)));
        else
            mTrendViewUpdateTime.setText(getString(R.string.sync_at)+getString(R.string.sync_at_no));

        mAverageView = (TextView) mTrendItemLayout
                .findViewById(R.id.tv_average);
        mTrendTypeView = (TextView) mTrendItemLayout
                .findViewById(R.id.trend_type);
        mSingleTrendClickLayout = (LinearLayout) mTrendItemLayout.findViewById(R.id.sport_layout);
        mSingleTrendClickLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(
                        HomeActivityNew.this,
                        SingleTrendActivity.class);
                // As with the settings link, the REQUEST_SINGLE_TREND result is delivered to the
                // parent activity.
                getParent().startActivityForResult(mIntent, REQUEST_SINGLE_TREND);
            }
        });
        // The stored option is used directly as an index into trend_option_array3. The default of
        // 9 therefore needs the array to have at least 10 entries, and any stored value must stay
        // below the array length.
        int mOption = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SINGLE_TREND_OPTION,
                9);
        mTrendTypeView.setText(getResources().getStringArray(
                R.array.trend_option_array3)[mOption]);
        mSingleTrendFigure = (SingleTrendFigureView) mTrendItemLayout.findViewById(R.id.single_trend_figure);
        // Both trend figures get the same week of dates from TrendUtils, so their x-axes line up.
        mSingleTrendFigure.setDates(TrendUtils.getWeekDays(this));
        mHealthSettings = (TextView) mTrendItemLayout.findViewById(R.id.tv_settings);
        mHealthSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(
                        HomeActivityNew.this,
                        HomeDataSettingActivity.class);
                getParent().startActivityForResult(mIntent, REQUEST_DATA_SETTINGS);
            }
        });

        mComplexTrendItemLayout = (RelativeLayout) mInflater.inflate(
                R.layout.complex_trend_bar_item, null);
        mCompareViewUpdateTime = (TextView) mComplexTrendItemLayout.findViewById(R.id.tv_sync_time);
        if (sp.getLong("commontime"+ User.getInstance().getUid(), 0) != 0)
            mCompareViewUpdateTime.setText(getString(R.string.sync_at)+
                Utils.displayTimeStamp(resources, sp.getLong("commontime"+ User.getInstance().getUid(), 0)));
        else
            mCompareViewUpdateTime.setText(getString(R.string.sync_at)+getString(R.string.sync_at_no));

        mComplexFigureView = (ComplexTrendFigureView) mComplexTrendItemLayout.findViewById(R.id.complex_trend_figure);
        mComplexFigureView.setDates(TrendUtils.getWeekDays(this));
        mComplexTrendClickLayout = (LinearLayout) mComplexTrendItemLayout.findViewById(R.id.sport_layout);
        mComplexTrendClickLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(
                        HomeActivityNew.this,
                        ComplexTrendActivity.class);
                // The REQUEST_COMPLEX_TREND result is likewise delivered to the parent activity.
                getParent().startActivityForResult(mIntent, REQUEST_COMPLEX_TREND);
            }
        });
        mCompareSettings = (TextView) mComplexTrendItemLayout.findViewById(R.id.tv_settings);
        mCompareSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(
                        HomeActivityNew.this,
                        HomeDataSettingActivity.class);
                getParent().startActivityForResult(mIntent, REQUEST_DATA_SETTINGS);
            }
        });

        mHeartRateView = (RelativeLayout) mInflater.inflate
                (R.layout.single_heart_bar_item, null);
        mHeartBar = (SeekBar) mHeartRateView.findViewById(R.id.heart_seekbar);
        mHeartRateSettings = (TextView) mHeartRateView.findViewById(R.id.tv_settings);
        mHeartRateUpdateTime = (TextView) mHeartRateView.findViewById(R.id.tv_sync_hearttime);
        mHeartRateClickLayout = (LinearLayout) mHeartRateView.findViewById(R.id.sport_layout);
        if (sp.getLong("commontime"+ User.getInstance().getUid(), 0) != 0)
            mHeartRateUpdateTime.setText(getString(R.string.sync_at)+
                Utils.displayTimeStamp(resources, sp.getLong("commontime"+ User.getInstance().getUid(), 0)));
        else
            mHeartRateUpdateTime.setText(getString(R.string.sync_at)+getString(R.string.sync_at_no));

        mHeartRateSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(
                        HomeActivityNew.this,
                        HomeDataSettingActivity.class);
                getParent().startActivityForResult(mIntent, REQUEST_DATA_SETTINGS);
            }
        });
        heartRateView = (HomeHeartRateView) mHeartRateView.findViewById(R.id.single_heart_figure);
        tvAverageHeartRate = (TextView) mHeartRateView.findViewById(R.id.tvHeart);
        tvMaxHeartRate = (TextView) mHeartRateView.findViewById(R.id.max_heart_rate);
        tvMinHeartRate = (TextView) mHeartRateView.findViewById(R.id.min_heart_rate);
        mHeartRateClickLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivityNew.this, HeartDetailActivity.class);

                // The heart-rate detail page reads the date under "heart_rate_date_time", while
                // the sport and sleep pages read theirs under "time".
                intent.putExtra("heart_rate_date_time", currentTime);
                startActivity(intent);
            }
        });

        // The order of these adds fixes the page order: sport, sleep, health, single trend,
        // complex trend, heart rate. Hidden pages are left out rather than left blank, so
        // positions shift. For example, with sleep hidden, health is at index 1 instead of 2.
        if (mShowSport)
            mLayoutList.add(mSportItemLayout);
        if (mShowSleep)
            mLayoutList.add(mSleepItemLayout);
        if (mShowHealth)
            mLayoutList.add(mHealthItemLayout);
        if (mShowSingleTrend)
            mLayoutList.add(mTrendItemLayout);
        if (mShowComplexTrend)
            mLayoutList.add(mComplexTrendItemLayout);
        if (mShowHeartRate)
            mLayoutList.add(mHeartRateView);
        // The adapter keeps a reference to mLayoutList itself, not a copy. If pages are added or
        // removed later, the adapter must be notified.
        mViewAdapter = new MyHomeDataViewPagerAdater(mLayoutList);
        mHomeDataPager.setAdapter(mViewAdapter);
        mHomeDataPager.setOnPageChangeListener(this);

        // The current item is read only after the adapter is set. With no pages shown, the list is
        // empty, the index is 0, and initDots receives 0.
        mCurPageItem = mHomeDataPager.getCurrentItem();
        handleChartTitle(mCurPageItem);
        initDots(mLayoutList.size());
        // It is cleared only after every page has been built and attached, marking the first full
        // build as done.
        isWholeRefresh = false;
    }

}
