/*
 * Shows one health metric (steps, distance, calories, sleep or body-composition values) as a
 * horizontally scrolling bar chart by day, week or month, and lets the user share a snapshot or
 * open the comparison screen. Every period or metric tap becomes a TrendQueue entry, and startTask
 * runs the head entry on a GetSingleTrendThread. That thread fetches from the server and caches
 * the response in the trend table, or falls back to that cache when the network fails. The thread
 * writes the shared fields mSingleTrendDatas, mSingleTrendMax and date, then posts REFRESH_VIEW;
 * its handler pops the served entry, rebuilds the adapter and starts the next queued request. The
 * chosen metric is saved in shared preferences so the screen reopens on it.
 */
package com.mobile.chilinehealth.trend;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.GetOneTrendTypePost;
import com.mobile.chilinehealth.http.model.GetTrendDataReturn;
import com.mobile.chilinehealth.model.TrendDataPeriod;
import com.mobile.chilinehealth.model.TrendQueue;
import com.mobile.chilinehealth.utils.DensityUtil;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CoordinatesView;
import com.mobile.chilinehealth.view.HorizontalListView;
import com.mobile.chilinehealth.view.TrendSportViewItem;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * Handles every clickable view itself through onClick, dispatching on the view id.
 */
public class SingleTrendActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Layout captured as the share image, so whatever it contains on screen is what gets shared.
	 */
	private LinearLayout mShareLayout;
	private ImageView mShareImage;
	private ImageView mBackImage;
	/**
	 * Bars to draw, one TrendDataPeriod per period. The worker thread and getLocalJson replace it
	 * with a whole new list, while dealTimeGapLocalData shifts it in place.
	 */
	private List<TrendDataPeriod> mSingleTrendDatas = new ArrayList<TrendDataPeriod>();
	private TextView mTitleView;
	private Button mTrendDayView;
	private Button mTrendWeekView;
	private Button mTrendMonthView;
	private LinearLayout mCompareLayout;
	private TextView mCompareTextView;

	/**
	 * Largest data0 value of the latest loaded set. It is public and static, so every instance of
	 * this class shares it, and it is written by the worker thread and by the cache path.
	 */
	public static double mSingleTrendMax = 0;
	/**
	 * Copied from mSingleTrendMax in refreshSingleView on the main thread, so it only changes when
	 * the chart is rebuilt.
	 */
	public static double mCurrentSingleMax = 0;
	private TextView mTrendTypeUnitView;

	/**
	 * Bar item currently drawn as selected. It is kept across adapter rebuilds so onItemClick can
	 * clear the old highlight.
	 */
	public TrendSportViewItem sportViewItem;
	private HorizontalListView mSingleTrendListView;
	private SingleTrendBarAdapter mAdapter;
	/**
	 * Axis labels, one per bar. Its size sets the adapter's item count, so bars exist only for
	 * positions that have a label.
	 */
	private ArrayList<String> date = new ArrayList<String>();
	private ArrayList<String> dateTab = new ArrayList<String>();// 横轴坐标第一二行
	private SharedPreferencesSettings mShared;
	private TextView mTrendOptionSportStepView;
	private TextView mTrendOptionSPortLengthView;
	private TextView mTrendOptionSportCalView;
	private TextView mTrendOptionSleepTotalView;
	private TextView mTrendOptionDeepSleepView;
	private TextView mTrendOptionLightSleepView;
	private TextView mTrendOptionHealthWeightView;
	private TextView mTrendOptionHealthFatRateView;
	private TextView mTrendOptionHealthBasalMetabolismView;
	private TextView mTrendOptionHealthBodyAgeView;
	private TextView mTrendOptionHealthBMIView;
	private TextView mTrendOptionHealthBodyWaterView;
	private TextView mTrendOptionHealthVisceralFatView;
	private TextView mTrendOptionHealthMuscleView;
	private TextView mTrendOptionHealthBoneMuscleView;
	/**
	 * Set when a fetch starts. updateToDatabase stores it as the row id, and getLocalJson later
	 * reads it back as the time the cache was saved.
	 */
	private long requestTime = 0;

	/**
	 * Metric currently shown, as a TrendUtils option constant. It is also used as an index into
	 * mTrendOptionArray.
	 */
	private int mCurrentSingleOptionSelect = 0;
	/**
	 * Metric the screen opened with. onActivityResult compares the current metric against it to
	 * pick the result code.
	 */
	private int mDefCurrentSingleOptionSelect = 0;

	private Resources mResources;
	private String[] mTrendOptionArray;

	/**
	 * What codes for mHandler: the worker thread posts them, and handleMessage runs them on the
	 * main thread.
	 */
	private final int REFRESH_VIEW = 0x47;
	private final int SHOW_PROGRESS_DIALOG = 0x48;
	private final int DISMISS_PROGRESS_DIALOG = 0x49;
	private final int SHOW_TOAST_MESSAGE = 0x4A;
	/**
	 * Period shown: 0 for day, 1 for week, 2 for month, as read by getTrendTitleData and
	 * showTrendTypeView.
	 */
	private int type = 0;
	/**
	 * Pending fetch requests in FIFO order. The head is the request running or about to run, and
	 * the REFRESH_VIEW handler empties it back to zero when idle.
	 */
	private Queue<TrendQueue> queue;
	/**
	 * True from startTask until the REFRESH_VIEW handler runs. onClick checks it together with the
	 * queue size before starting a thread.
	 */
	private boolean isGetingData = false;
	private Dialog mProgressDialog;
	/**
	 * Set by refreshSingleView so the next getView pass highlights the middle visible bar, then
	 * cleared by getView.
	 */
	private boolean isFirstRefresh = false;
	/**
	 * Position of the highlighted bar, or -1 when none has been chosen since the last refresh.
	 */
	private int mCurrentSelectPosition = -1;
	/**
	 * Pixel width of one bar, set once in iniateView and applied to every row in getView.
	 */
	private int itemwidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_trend_activity);
		mResources = getResources();
		mTrendOptionArray = mResources.getStringArray(R.array.trend_option_array);
		// Writes a class-wide value on TrendUtils, 35 dp converted to pixels for this screen's
		// density, so it affects every reader of FRAME_HEIGHT.
		TrendUtils.FRAME_HEIGHT = DensityUtil.dip2px(this, 35);
		mShared = new SharedPreferencesSettings(this);
		// Restores the last chosen metric, defaulting to steps, and remembers it as the starting
		// metric for onActivityResult.
		mDefCurrentSingleOptionSelect = mCurrentSingleOptionSelect = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SINGLE_TREND_OPTION,
				TrendUtils.TREND_OPTION_STEP);
		// Day labels are loaded up front, so date is filled before the first fetch completes.
		date = TrendUtils.getDays();
		// Must run after mShared is created, since resetOptionState inside it writes the
		// preference.
		iniateView();
		// FIFO order matters: remove() and element() act on the oldest request.
		queue = new LinkedList<TrendQueue>();
		try {
			TrendQueue mTrendQueue = new TrendQueue();
			mTrendQueue.setType(type);
			mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
			// The first request uses type 0 (day), which is the field's initial value, together
			// with the restored metric.
			queue.add(mTrendQueue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The queue was just created with this one entry, so the first fetch starts right away.
		if (queue.size() == 1) {
			startTask();
		}
	}

	private void iniateView() {
		// Seven bars fill the width to the right of the axis padding. For example, a 1080 px
		// screen with a 60 px padding gives (1080 - 60) / 7 = 145 px per bar, and the integer
		// division drops any remainder.
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		int width = dMetrics.widthPixels;
		int w = width - CoordinatesView.LEFT_PADDING;
		itemwidth = w / 7;

		mBackImage = (ImageView) findViewById(R.id.ivBack);
		mBackImage.setOnClickListener(this);
		mShareImage = (ImageView) findViewById(R.id.ivShare);
		mShareImage.setOnClickListener(this);
		mShareLayout = (LinearLayout) findViewById(R.id.llShare);

		mTitleView = (TextView) findViewById(R.id.tvTitle);
		mTrendDayView = (Button) findViewById(R.id.btnTrendDay);
		mTrendDayView.setOnClickListener(this);
		mTrendWeekView = (Button) findViewById(R.id.btnTrendWeek);
		mTrendWeekView.setOnClickListener(this);
		mTrendMonthView = (Button) findViewById(R.id.btnTrendMooth);
		mTrendMonthView.setOnClickListener(this);

		mSingleTrendListView = (HorizontalListView) findViewById(R.id.hlSportShow);
		mTrendTypeUnitView = (TextView) findViewById(R.id.tv_unit);
		mCompareTextView = (TextView) findViewById(R.id.tv_compare);
		mCompareLayout = (LinearLayout) findViewById(R.id.tv_compare_layout);
		mCompareLayout.setOnClickListener(this);

		mTrendOptionSportStepView = (TextView) findViewById(R.id.trend_option_sport_step);
		mTrendOptionSportStepView.setOnClickListener(this);
		mTrendOptionSPortLengthView = (TextView) findViewById(R.id.trend_option_sport_distance);
		mTrendOptionSPortLengthView.setOnClickListener(this);
		mTrendOptionSportCalView = (TextView) findViewById(R.id.trend_option_sport_cal);
		mTrendOptionSportCalView.setOnClickListener(this);
		mTrendOptionSleepTotalView = (TextView) findViewById(R.id.trend_option_sleep_total_time);
		mTrendOptionSleepTotalView.setOnClickListener(this);
		mTrendOptionDeepSleepView = (TextView) findViewById(R.id.trend_option_sleep_deep_time);
		mTrendOptionDeepSleepView.setOnClickListener(this);
		mTrendOptionLightSleepView = (TextView) findViewById(R.id.trend_option_sleep_light_time);
		mTrendOptionLightSleepView.setOnClickListener(this);
		mTrendOptionHealthWeightView = (TextView) findViewById(R.id.trend_option_health_weight);
		mTrendOptionHealthWeightView.setOnClickListener(this);
		mTrendOptionHealthFatRateView = (TextView) findViewById(R.id.trend_option_health_fatrate);
		mTrendOptionHealthFatRateView.setOnClickListener(this);
		mTrendOptionHealthBasalMetabolismView = (TextView) findViewById(R.id.trend_option_health_basalmetabolism);
		mTrendOptionHealthBasalMetabolismView.setOnClickListener(this);
		mTrendOptionHealthBodyAgeView = (TextView) findViewById(R.id.trend_option_health_bodyage);
		mTrendOptionHealthBodyAgeView.setOnClickListener(this);
		mTrendOptionHealthBMIView = (TextView) findViewById(R.id.trend_option_health_bmi);
		mTrendOptionHealthBMIView.setOnClickListener(this);
		mTrendOptionHealthBodyWaterView = (TextView) findViewById(R.id.trend_option_health_bodywater);
		mTrendOptionHealthBodyWaterView.setOnClickListener(this);
		mTrendOptionHealthVisceralFatView = (TextView) findViewById(R.id.trend_option_health_visceralfat);
		mTrendOptionHealthVisceralFatView.setOnClickListener(this);
		mTrendOptionHealthMuscleView = (TextView) findViewById(R.id.trend_option_health_muscle);
		mTrendOptionHealthMuscleView.setOnClickListener(this);
		mTrendOptionHealthBoneMuscleView = (TextView) findViewById(R.id.trend_option_health_bonemass);
		mTrendOptionHealthBoneMuscleView.setOnClickListener(this);
		// Paints the restored metric as selected and writes it back to preferences.
		resetOptionState(mCurrentSingleOptionSelect);
	}

	/**
	 * Saves the chosen option, then highlights its button. It first paints all fifteen metric
	 * buttons as unselected, so only the matching one ends up highlighted, or none for an unknown
	 * value. The selected drawable follows the metric's group: sport, sleep or health.
	 */
	private void resetOptionState(int mCurrentOption) {
		// Saved on every change, including the first call from iniateView, so the choice survives
		// leaving the screen.
		mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SINGLE_TREND_OPTION, mCurrentOption);
		mTrendOptionSportStepView.setBackgroundResource(R.drawable.single_trend_option_unselect);
		mTrendOptionSPortLengthView.setBackgroundResource(R.drawable.single_trend_option_unselect);
		mTrendOptionSportCalView.setBackgroundResource(R.drawable.single_trend_option_unselect);
		mTrendOptionSleepTotalView.setBackgroundResource(R.drawable.single_trend_option_unselect);
		mTrendOptionDeepSleepView.setBackgroundResource(R.drawable.single_trend_option_unselect);
		mTrendOptionLightSleepView.setBackgroundResource(R.drawable.single_trend_option_unselect);
		mTrendOptionHealthWeightView.setBackgroundResource(R.drawable.single_trend_option_unselect);
		mTrendOptionHealthFatRateView.setBackgroundResource(R.drawable.single_trend_option_unselect);
		mTrendOptionHealthBasalMetabolismView.setBackgroundResource(R.drawable.single_trend_option_unselect);
		mTrendOptionHealthBodyAgeView.setBackgroundResource(R.drawable.single_trend_option_unselect);
		mTrendOptionHealthBMIView.setBackgroundResource(R.drawable.single_trend_option_unselect);
		mTrendOptionHealthBodyWaterView.setBackgroundResource(R.drawable.single_trend_option_unselect);
		mTrendOptionHealthVisceralFatView.setBackgroundResource(R.drawable.single_trend_option_unselect);
		mTrendOptionHealthMuscleView.setBackgroundResource(R.drawable.single_trend_option_unselect);
		mTrendOptionHealthBoneMuscleView.setBackgroundResource(R.drawable.single_trend_option_unselect);
		// The case order only picks which view to repaint; each case sets exactly one background.
		switch (mCurrentOption) {
		case TrendUtils.TREND_OPTION_STEP:
			mTrendOptionSportStepView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
			break;
		case TrendUtils.TREND_OPTION_DISTANCE:
			mTrendOptionSPortLengthView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
			break;
		case TrendUtils.TREND_OPTION_CAL:
			mTrendOptionSportCalView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
			break;
		case TrendUtils.TREND_OPTION_SLEEP_TIME:
			mTrendOptionSleepTotalView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
			break;
		case TrendUtils.TREND_OPTION_DEEP_SLEEP:
			mTrendOptionDeepSleepView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
			break;
		case TrendUtils.TREND_OPTION_LIGHT_SLEEP:
			mTrendOptionLightSleepView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
			break;
		case TrendUtils.TREND_OPTION_WEIGHT:
			mTrendOptionHealthWeightView.setBackgroundResource(R.drawable.single_trend_option_health_select);
			break;
		case TrendUtils.TREND_OPTION_FATRATE:
			mTrendOptionHealthFatRateView.setBackgroundResource(R.drawable.single_trend_option_health_select);
			break;
		case TrendUtils.TREND_OPTION_BASAL:
			mTrendOptionHealthBasalMetabolismView.setBackgroundResource(R.drawable.single_trend_option_health_select);
			break;
		case TrendUtils.TREND_OPTION_BODYAGE:
			mTrendOptionHealthBodyAgeView.setBackgroundResource(R.drawable.single_trend_option_health_select);
			break;
		case TrendUtils.TREND_OPTION_BMI:
			mTrendOptionHealthBMIView.setBackgroundResource(R.drawable.single_trend_option_health_select);
			break;
		case TrendUtils.TREND_OPTION_BODYWATER:
			mTrendOptionHealthBodyWaterView.setBackgroundResource(R.drawable.single_trend_option_health_select);
			break;
		case TrendUtils.TREND_OPTION_VISERALFAT:
			mTrendOptionHealthVisceralFatView.setBackgroundResource(R.drawable.single_trend_option_health_select);
			break;
		case TrendUtils.TREND_OPTION_MUSCLE:
			mTrendOptionHealthMuscleView.setBackgroundResource(R.drawable.single_trend_option_health_select);
			break;
		case TrendUtils.TREND_OPTION_BONEMASS:
			mTrendOptionHealthBoneMuscleView.setBackgroundResource(R.drawable.single_trend_option_health_select);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the axis labels for a period: 0 gives days, 1 gives weeks, and any other value gives
	 * months. It is called from the worker thread as well as from getLocalJson, so it replaces the
	 * date reference while an existing adapter keeps reading the list it captured.
	 */
	private void getTrendTitleData(int trendType) {
		if (0 == trendType) {
			date = TrendUtils.getDays();
			dateTab = TrendUtils.getDays2();
		} else if (1 == trendType) {
			date = TrendUtils.getWeeksAllData();
			dateTab = TrendUtils.getWeeksAllData2();
		} else {
			date = TrendUtils.getMonth();
			dateTab = TrendUtils.getMonth2();
		}
	}

	/**
	 * Fills the chart fields from the cached trend row for this period and metric; the worker uses
	 * it when the server cannot be reached. With no matching row, the data becomes an empty list
	 * with a zero maximum. Exceptions are printed and swallowed here, so callers never actually
	 * receive the declared throw.
	 */
	private void getLocalJson(int trendType, int mTrendOption) throws Exception {
		try {
			getTrendTitleData(trendType);
			// Same key format that updateToDatabase writes, for example "3,3" for option 3, so the
			// two must stay in step.
			String key = mTrendOption + "," + mTrendOption;
			Cursor cursor = getContentResolver().query(DataStore.TrendTable.CONTENT_URI, null, "type =?  AND flag =? ",
					new String[] { String.valueOf(trendType), key }, null);
			if (cursor != null && cursor.moveToFirst()) {
				String data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
				// The id column holds the requestTime saved with the row, that is, when the data
				// was fetched.
				String dateTime = cursor.getString(cursor.getColumnIndexOrThrow("id"));
				GetTrendDataReturn trendDataReturn = JSONParserFactory.parserGetTrendData(data, mTrendOption);
				// A parse that returns null leaves the previous data and maximum in place.
				if (trendDataReturn != null) {
					mSingleTrendMax = trendDataReturn.getDataMaxValue0();
					mSingleTrendDatas = trendDataReturn.getmListTrends();
					// Cached bars are aligned to the period in which they were saved, so this
					// shifts them to line up with the current labels.
					dealTimeGapLocalData(dateTime, trendType);
				}
				cursor.close();
			} else {
				// With no cached row the chart is drawn empty, but date still holds the labels
				// that getTrendTitleData loaded above.
				mSingleTrendMax = 0;
				mSingleTrendDatas = new ArrayList<TrendDataPeriod>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shifts the cached bars by the number of periods between the save time and now, keeping the
	 * list length the same, then recomputes the maximum. A positive gap drops bars from the end
	 * and inserts zero bars at the front; a negative gap does the reverse. For example, [a, b, c,
	 * d] with gap 2 becomes [0, 0, a, b], and with gap -1 it becomes [b, c, d, 0].
	 */
	private void dealTimeGapLocalData(String dateSaveTime, int mTrendType) {
		try {
			// A gap of zero leaves both the list and the maximum as loaded.
			int gap = 0;
			// The saved time is parsed as a millisecond long; a non-numeric id throws, the catch
			// swallows it, and the data stays unshifted.
			if (mTrendType == 0) {// 日趋势图
				gap = Utils.getDateGap(Long.parseLong(dateSaveTime));
			} else if (1 == mTrendType) {
				gap = TrendUtils.getWeeksGap(Long.parseLong(dateSaveTime));
			} else if (2 == mTrendType) {
				gap = TrendUtils.getMonthGap(Long.parseLong(dateSaveTime));
			}
			LogUtils.logDebug("***gap=" + gap);
			if (gap > 0) {
				for (int i = 0; i < gap; i++) {
					TrendDataPeriod trendDataPeriod = new TrendDataPeriod();
					trendDataPeriod.setData0(0);
					trendDataPeriod.setData1(0L);
					// If the gap is larger than the list, remove throws IndexOutOfBoundsException
					// and the catch ends the shift at that point.
					mSingleTrendDatas.remove(mSingleTrendDatas.size() - 1);
					mSingleTrendDatas.add(0, trendDataPeriod);
				}
				// Recomputed because the dropped bars may have held the old maximum, and the
				// inserted bars are all zero.
				mSingleTrendMax = 0;
				for (int i = 0; i < mSingleTrendDatas.size(); i++) {
					mSingleTrendMax = Math.max(mSingleTrendMax, mSingleTrendDatas.get(i).getData0());
				}
			} else if (gap < 0) {
				// Turned positive so the loop can count the shift in the other direction.
				gap = Math.abs(gap);
				for (int i = 0; i < gap; i++) {
					TrendDataPeriod trendDataPeriod = new TrendDataPeriod();
					trendDataPeriod.setData0(0);
					trendDataPeriod.setData1(0L);
					mSingleTrendDatas.remove(0);
					mSingleTrendDatas.add(trendDataPeriod);
				}
				mSingleTrendMax = 0;
				for (int i = 0; i < mSingleTrendDatas.size(); i++) {
					mSingleTrendMax = Math.max(mSingleTrendMax, mSingleTrendDatas.get(i).getData0());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the request at the head of the queue and leaves it there, so the queue stays non-empty
	 * while the thread works; new clicks only enqueue, and the REFRESH_VIEW handler calls back in
	 * here to serve them once it has removed the finished thread's entry.
	 */
	private void startTask() {
		try {
			// An empty queue means nothing is pending, so no thread starts and isGetingData stays
			// as it was.
			if (queue.size() != 0) {
				// Drops entries from the head while the index stays below the shrinking size. For
				// example, four queued entries lose two and the third is served; three entries
				// lose one and the second is served.
				for (int i = 1; i < queue.size(); i++) {
					queue.remove();
				}
				// This local shadows the type field, so the thread gets the request's own period
				// even if the buttons have changed since.
				int type = queue.element().getType();
				int mOptionFirst = queue.element().getOptionFirstSelect();
				// Set before the thread starts, so any tap in the meantime only enqueues.
				isGetingData = true;
				new GetSingleTrendThread(type, mOptionFirst).start();
			}
		} catch (NoSuchElementException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the chart from the current fields on the main thread. A new adapter is made each
	 * time because each adapter captures date and mSingleTrendDatas when it is built.
	 */
	private void refreshSingleView() {
		// mCurrentSingleOptionSelect indexes the label array, so the option constants must stay
		// within its bounds.
		mTrendTypeUnitView.setText(mTrendOptionArray[mCurrentSingleOptionSelect] + TrendUtils.getTrendOptionUnit(mResources, mCurrentSingleOptionSelect));
		// Freezes the maximum for this drawing pass, since the worker may overwrite
		// mSingleTrendMax during the next fetch.
		mCurrentSingleMax = mSingleTrendMax;
		mAdapter = new SingleTrendBarAdapter();
		mSingleTrendListView.setAdapter(mAdapter);

		// Scrolls so the last seven bars, the most recent periods, are in view. For example, 30
		// labels selects position 23.
		mSingleTrendListView.setSelection(date.size() - 7);
		mSingleTrendListView.setOnItemClickListener(sportlistener);
		// Clears the old selection and sets isFirstRefresh, so getView highlights the fourth
		// visible bar, the middle of seven.
		mCurrentSelectPosition = -1;
		isFirstRefresh = true;
	}

	/**
	 * Caches the raw server response for this period and metric. It updates the existing row, or
	 * inserts a new one with type and flag set. requestTime goes into the id column, which
	 * dealTimeGapLocalData later measures the gap from.
	 */
	private void updateToDatabase(int mTrendType, int mTrendOption, String valString) {
		ContentResolver resolver = getContentResolver();
		// Must match the key format in getLocalJson, or cached rows will never be found again.
		String key = mTrendOption + "," + mTrendOption;
		Cursor cursor = resolver.query(DataStore.TrendTable.CONTENT_URI, null, "type =?  AND flag =? ",
				new String[] { String.valueOf(mTrendType), key }, null);
		ContentValues values = new ContentValues();
		values.put("data", valString);
		values.put("id", Long.valueOf(requestTime));
		// The cursor is only used to choose between update and insert.
		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			resolver.update(DataStore.TrendTable.CONTENT_URI, values, "type =?  AND flag =? ", new String[] { String.valueOf(mTrendType),
					key });
		} else {
			values.put("type", mTrendType);
			values.put("flag", key);
			resolver.insert(DataStore.TrendTable.CONTENT_URI, values);
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there, and every view and queue change
	 * made on the worker's behalf goes through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				// Removes the head entry, which is the request the finished thread served, so that
				// size() == 1 is again the "nothing running" state that onClick tests.
				try {
					// The served entry is removed before startTask, so startTask sees only
					// requests made while the thread was running.
					queue.remove();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Cleared before refreshing, so any later tap on an empty queue can start a fetch
				// directly.
				isGetingData = false;
				refreshSingleView();
				// Requests queued during the fetch are served now, one thread at a time.
				if (queue.size() != 0) {
					startTask();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				// Replaces any dialog still showing, so at most one progress dialog is on screen.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					// The worker posts this code with sendEmptyMessage, so msg.obj is null here.
					mProgressDialog = Utils.getProgressDialog(SingleTrendActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					// Dismisses only; mProgressDialog is kept, and the next SHOW_PROGRESS_DIALOG
					// replaces it.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// A toast also closes the dialog, because failure messages arrive before the
					// final DISMISS message.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Utils.showToast(SingleTrendActivity.this, msg.obj.toString());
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
	 * Maps the captured labels and bars onto the horizontal list, one TrendSportViewItem per
	 * label, and gives each bar its neighbouring periods.
	 */
	private class SingleTrendBarAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		// Taken on the main thread when the adapter is built, so the worker thread's later
		// assignments do not change the lists this adapter reads.
		private final ArrayList<String> date = SingleTrendActivity.this.date;
		private final List<TrendDataPeriod> mSingleTrendDatas = SingleTrendActivity.this.mSingleTrendDatas;

		public SingleTrendBarAdapter() {
			// The inflater comes from the activity, so rows use its theme.
			inflater = LayoutInflater.from(SingleTrendActivity.this);
		}

		@Override
		public int getCount() {
			// The count comes from the labels, not the data, so a label without matching data
			// still gets a row.
			return date.size();
		}

		@Override
		public Object getItem(int position) {
			// Position stands in for the item; the click listener works from positions only.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Reused rows keep their holder in the tag, so only new rows are inflated and sized.
			if (view == null) {
				holder = new ViewHolder();
				view = (LinearLayout) inflater.inflate(R.layout.trend_list_sport_bar_item, null);
				holder.trendView = (TrendSportViewItem) view.findViewById(R.id.tvSportItem);
				// Each bar gets the fixed width from iniateView, so seven rows fill the visible
				// chart.
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(itemwidth, LinearLayout.LayoutParams.MATCH_PARENT);
				holder.trendView.setLayoutParams(p);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Read each time, because after a scroll the first visible position changes.
			int mFirstVisibleCount = mSingleTrendListView.getFirstVisiblePosition();
			// On the first layout after refreshSingleView, this highlights the bar three places
			// after the first visible one and records it for onItemClick.
			if (isFirstRefresh && position == mFirstVisibleCount + 3) {
				mCurrentSelectPosition = mFirstVisibleCount + 3;
				sportViewItem = holder.trendView;
				sportViewItem.setSelected(true);
				isFirstRefresh = false;
			}
			// Every row shows its label, even when the data list is shorter than the label list.
			holder.trendView.setFrameValue(date.get(position));
			// Positions past the end of the data get a label only.
			if (mSingleTrendDatas != null && position < mSingleTrendDatas.size()) {
				TrendDataPeriod item = mSingleTrendDatas.get(position);
				holder.trendView.setTrendItem(item);
				holder.trendView.setMode(1);

				// Middle bars get both neighbours, and the end bars get null on their open side; a
				// list of one bar gets null on both sides.
				if (position > 0 && position < mSingleTrendDatas.size() - 1) {
					holder.trendView.setPreTrend(mSingleTrendDatas.get(position - 1));
					holder.trendView.setNextTrend(mSingleTrendDatas.get(position + 1));
				} else if (position == 0) {
					holder.trendView.setPreTrend(null);
					holder.trendView.setNextTrend(mSingleTrendDatas.size() > 1
							? mSingleTrendDatas.get(position + 1) : null);
				} else if (position == mSingleTrendDatas.size() - 1) {
					holder.trendView.setPreTrend(mSingleTrendDatas.get(position - 1));
					holder.trendView.setNextTrend(null);
				}
			}
			return view;
		}

		/**
		 * Holds the bar view per row, so recycled rows do not repeat findViewById.
		 */
		private class ViewHolder {
			private TrendSportViewItem trendView;
		}
	}

	@Override
	public void onBackPressed() {
		// Back reports RESULT_OK, the same as the back icon.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs when the comparison screen, request 11, returns. The caller gets RESULT_CANCELED
		// only when the metric is still the starting one and the comparison screen did not return
		// RESULT_OK; otherwise it gets RESULT_OK.
		if (mCurrentSingleOptionSelect == mDefCurrentSingleOptionSelect && resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.ivShare:
			// Visitors are prompted to log in instead of sharing.
			if (Utils.isVisitor(SingleTrendActivity.this)) {
				Utils.showLoginDialogToVisitor(SingleTrendActivity.this);
			} else {
				// Sharing needs a connection, so without one the handler shows a warning and stops
				// before building the image.
				if (!Utils.isNetWorkConnect(SingleTrendActivity.this)) {
					String str = getResources().getString(R.string.network_warning);
					Utils.showOwerToast(SingleTrendActivity.this, str);
					return;
				}
				try {
					// There is nothing to share when the last load produced no bars.
					if (mSingleTrendDatas == null || mSingleTrendDatas.size() <= 0) {
						Utils.showToast(SingleTrendActivity.this, getString(R.string.no_data_share));
						return;
					}
					String value = getString(R.string.share_single_format_trance);
					// Captures the chart layout as it is drawn now, so the image matches the
					// screen.
					Bitmap bitmap = Utils.convertViewToBitmap(mShareLayout);
					// The file name carries the current formatted time. saveBitmapToSdcard returns
					// null or one of two codes on failure; any other value is the saved file's
					// path.
					String pathString = Utils.saveBitmapToSdcard("single_trend_" + Utils.getDateFormat3(System.currentTimeMillis()), bitmap);
					if (pathString != null) {
						if ("-1".equals(pathString)) {
							Utils.showToast(this, "Sdcard没有mount!");
							return;
						} else if ("-2".equals(pathString)) {
							Utils.showToast(this, "Sdcard存储空间不够!");
							return;
						} else {
							// Hands the saved image path and the share text to WXEntryActivity,
							// which does the sharing.
							Intent intent2 = new Intent();
							intent2.setClass(SingleTrendActivity.this, WXEntryActivity.class);
							intent2.putExtra("path", pathString);
							intent2.putExtra("value", value);
							intent2.putExtra("date", System.currentTimeMillis());
							intent2.putExtra("type", 4);
							startActivity(intent2);
							LogUtils.logDebug("BI", "***069一鍵分享***");
							new BiRecord(SingleTrendActivity.this).addContact("02", "069", null);
						}
					} else {
						Utils.showToast(this, "请重试.");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.btnTrendDay:
			// Tapping the current period does nothing and queues no request.
			if (type == 0) {
				return;
			}
			// type changes before the request is built, so the queued entry carries the new period
			// and the current metric.
			type = 0;
			showTrendTypeView();
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A size of 1 means this entry is the only one, so nothing was running. Otherwise the
			// REFRESH_VIEW handler picks the entry up after the current fetch.
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		case R.id.btnTrendWeek:
			if (type == 1) {
				return;
			}
			type = 1;
			showTrendTypeView();
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		case R.id.btnTrendMooth:
			if (type == 2) {
				return;
			}
			type = 2;
			showTrendTypeView();
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		case R.id.tv_compare_layout:
			Intent mIntent = new Intent(SingleTrendActivity.this, ComplexTrendActivity.class);
			// Opens the comparison screen; its result is handled in onActivityResult under request
			// code 11.
			startActivityForResult(mIntent, 11);
			break;
		case R.id.trend_option_sport_step:
			if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_STEP) {
				return;
			}
			// The new metric is saved and highlighted before it is queued with the current period,
			// as with the period buttons.
			mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_STEP;
			resetOptionState(mCurrentSingleOptionSelect);
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		case R.id.trend_option_sport_distance:
			if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_DISTANCE) {
				return;
			}
			mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_DISTANCE;
			resetOptionState(mCurrentSingleOptionSelect);
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		case R.id.trend_option_sport_cal:
			if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_CAL) {
				return;
			}
			mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_CAL;
			resetOptionState(mCurrentSingleOptionSelect);
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		case R.id.trend_option_sleep_total_time:
			if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_SLEEP_TIME) {
				return;
			}
			mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_SLEEP_TIME;
			resetOptionState(mCurrentSingleOptionSelect);
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		case R.id.trend_option_sleep_deep_time:
			if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_DEEP_SLEEP) {
				return;
			}
			mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_DEEP_SLEEP;
			resetOptionState(mCurrentSingleOptionSelect);
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		case R.id.trend_option_sleep_light_time:
			if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_LIGHT_SLEEP) {
				return;
			}
			mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_LIGHT_SLEEP;
			resetOptionState(mCurrentSingleOptionSelect);
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		case R.id.trend_option_health_weight:
			if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_WEIGHT) {
				return;
			}
			mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_WEIGHT;
			resetOptionState(mCurrentSingleOptionSelect);
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		case R.id.trend_option_health_fatrate:
			if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_FATRATE) {
				return;
			}
			mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_FATRATE;
			resetOptionState(mCurrentSingleOptionSelect);
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		case R.id.trend_option_health_basalmetabolism:
			if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_BASAL) {
				return;
			}
			mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_BASAL;
			resetOptionState(mCurrentSingleOptionSelect);
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		case R.id.trend_option_health_bodyage:
			if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_BODYAGE) {
				return;
			}
			mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_BODYAGE;
			resetOptionState(mCurrentSingleOptionSelect);
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		case R.id.trend_option_health_bmi:
			if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_BMI) {
				return;
			}
			mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_BMI;
			resetOptionState(mCurrentSingleOptionSelect);
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		case R.id.trend_option_health_bodywater:
			if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_BODYWATER) {
				return;
			}
			mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_BODYWATER;
			resetOptionState(mCurrentSingleOptionSelect);
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		case R.id.trend_option_health_visceralfat:
			if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_VISERALFAT) {
				return;
			}
			mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_VISERALFAT;
			resetOptionState(mCurrentSingleOptionSelect);
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		case R.id.trend_option_health_muscle:
			if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_MUSCLE) {
				return;
			}
			mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_MUSCLE;
			resetOptionState(mCurrentSingleOptionSelect);
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		case R.id.trend_option_health_bonemass:
			if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_BONEMASS) {
				return;
			}
			mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_BONEMASS;
			resetOptionState(mCurrentSingleOptionSelect);
			try {
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				mTrendQueue.setOptionFirstSelect(mCurrentSingleOptionSelect);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (queue.size() == 1 && !isGetingData) {
				startTask();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches one period and metric pair off the main thread and stores the result in the
	 * activity's fields. All UI work goes back through mHandler.
	 */
	private class GetSingleTrendThread extends Thread {
		private int type;
		private int mTrendOption;

		private GetSingleTrendThread(int type, int mTrendOption) {
			this.type = type;
			this.mTrendOption = mTrendOption;
		}

		@Override
		public void run() {
			super.run();
			// The dialog is shown before any network work, and the final REFRESH and DISMISS
			// messages close it.
			mHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
			// One message is prepared for whichever failure branch runs; the success path never
			// sends it.
			Message msgMessage = new Message();
			msgMessage.what = SHOW_TOAST_MESSAGE;
			// Read by updateToDatabase later in this same run, so the cached id is this request's
			// start time.
			requestTime = System.currentTimeMillis();
			try {
				// Without a network the request is never sent, and the cache is used instead.
				if (Utils.getNetWorkStatus(getApplicationContext())) {
					GetOneTrendTypePost mPost = new GetOneTrendTypePost();
					mPost.setUid(User.getInstance().getUid());
					// Midnight today in local time, sent in milliseconds as the request's
					// reference date.
					Date mDate = new Date();
					mDate.setHours(0);
					mDate.setMinutes(0);
					mDate.setSeconds(0);
					mPost.setDate("" + mDate.getTime());
					mPost.setType(String.valueOf(type));
					mPost.setTrendType("" + mTrendOption);
					// The metric is passed to the parser as well as the request, matching how
					// getLocalJson parses cached rows.
					GetTrendDataReturn trendDataReturn = PYHHttpServerUtils.getOneGetTrendData(mPost, mTrendOption);
					if (trendDataReturn != null) {
						// Labels are reloaded for the request's own period, so they match this
						// data whatever button is current now.
						getTrendTitleData(type);
						mSingleTrendMax = trendDataReturn.getDataMaxValue0();
						mSingleTrendDatas = trendDataReturn.getmListTrends();
						// Caches the raw response so a later offline visit can show it.
						updateToDatabase(type, mTrendOption, trendDataReturn.getResponseValue());
					}
				} else {
					// Offline: loads the cached copy, then tells the user the network failed.
					getLocalJson(type, mTrendOption);
					msgMessage.obj = getString(R.string.fail_by_network);
					mHandler.sendMessage(msgMessage);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				try {
					getLocalJson(type, mTrendOption);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				msgMessage.obj = getString(R.string.fail_by_network);
				mHandler.sendMessage(msgMessage);
			} catch (Exception e) {
				e.printStackTrace();
				msgMessage.obj = getString(R.string.no_data_try_again);
				mHandler.sendMessage(msgMessage);
			}
			// The REFRESH_VIEW handler removes this thread's queue entry and clears the running
			// flag on the main thread, so a click handled after the refresh can start a task itself.
			// Always posted, even after a failure, so the chart is redrawn with whatever data is
			// now held (fresh, cached, or the previous set). REFRESH_VIEW goes before DISMISS so
			// the handler restarts the queue before the dialog closes.
			mHandler.sendEmptyMessage(REFRESH_VIEW);
			mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Highlights the chosen period button with a #f7f7f7 background and the pressed text colour,
	 * and resets the other two buttons. Any type other than 0 or 1 highlights month.
	 */
	private void showTrendTypeView() {
		if (type == 0) {
			mTrendDayView.setBackgroundColor(Color.parseColor("#f7f7f7"));
			mTrendWeekView.setBackgroundColor(Color.WHITE);
			mTrendMonthView.setBackgroundColor(Color.WHITE);
			mTrendDayView.setTextColor(getResources().getColor(R.color.trend_title_pressed));
			mTrendWeekView.setTextColor(getResources().getColor(R.color.trend_title_normal));
			mTrendMonthView.setTextColor(getResources().getColor(R.color.trend_title_normal));
		} else if (type == 1) {
			mTrendWeekView.setBackgroundColor(Color.parseColor("#f7f7f7"));
			mTrendDayView.setBackgroundColor(Color.WHITE);
			mTrendMonthView.setBackgroundColor(Color.WHITE);
			mTrendDayView.setTextColor(getResources().getColor(R.color.trend_title_normal));
			mTrendWeekView.setTextColor(getResources().getColor(R.color.trend_title_pressed));
			mTrendMonthView.setTextColor(getResources().getColor(R.color.trend_title_normal));
		} else {
			mTrendMonthView.setBackgroundColor(Color.parseColor("#f7f7f7"));
			mTrendDayView.setBackgroundColor(Color.WHITE);
			mTrendWeekView.setBackgroundColor(Color.WHITE);
			mTrendDayView.setTextColor(getResources().getColor(R.color.trend_title_normal));
			mTrendWeekView.setTextColor(getResources().getColor(R.color.trend_title_normal));
			mTrendMonthView.setTextColor(getResources().getColor(R.color.trend_title_pressed));
		}
	}

	/**
	 * item点击事件
	 */
	private AdapterView.OnItemClickListener sportlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Moves the highlight to the tapped bar. The list holds views only for visible rows,
			// so the tapped row is found by its offset from the first visible position; for
			// example, position 12 with 10 first visible is child 2.
			int mFirstVisiblePosition = parent.getFirstVisiblePosition();
			int childIndex = position - mFirstVisiblePosition;
			// Tapping the bar that is already highlighted does nothing.
			if (position != mCurrentSelectPosition) {
				LinearLayout llLayout = (LinearLayout) mSingleTrendListView.getChildAt(childIndex);
				if (sportViewItem != null) {
					sportViewItem.setSelected(false);
					sportViewItem.postInvalidate();
				}
				// The bar view is the first child of the row layout inflated in getView.
				sportViewItem = (TrendSportViewItem) llLayout.getChildAt(0);
				sportViewItem.setSelected(true);
				// postInvalidate redraws both items with their new selection state.
				sportViewItem.postInvalidate();
				mCurrentSelectPosition = position;
			}
		}
	};
}
