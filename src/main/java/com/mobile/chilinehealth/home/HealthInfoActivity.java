/*
 * Shows the signed-in user's body-composition readings for one day and lets the user move between
 * days and between the readings of that day. Day changes from the buttons, the date picker or the
 * calendar dialog are added to queue as MeasureDataQueue requests. startLoadIfIdle runs one
 * GetMeasureDataThread at a time. That thread may sync from the network through Health, rebuilds
 * mCurrentDateMeasureList with GetLocalData, and posts messages to mHanlder. On the UI thread the
 * handler redraws through updat_views and setCalendarTitle, and on JUDJE_QUEUE_SIZE it starts the
 * next thread while requests remain.
 */
package com.mobile.chilinehealth.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.friend.DayDatePickerPopWindow;
import com.mobile.chilinehealth.model.bs01_MeasureData;
import com.mobile.chilinehealth.more.ScaleUpdateActivity;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.Health;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CalendarDialog;
import com.mobile.chilinehealth.view.ICalendarDialogItemClickInterface;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressLint("NewApi")
public class HealthInfoActivity extends Activity implements View.OnClickListener {

	private CalendarDialog calendarDialog;
	
	
	private TextView mButtonShowCalendarDialog;
	private ImageView mButtonPreDay;
	private ImageView mButtonNextDay;
	private ImageView btnBack;
	private ImageButton addHealthInfo;
	/**
	 * Search modes read by GetLocalData. Mode 0 covers the requested day only. Mode 1 finds the
	 * newest day with readings on or before it. Mode 2 finds the oldest day with readings on or
	 * after it.
	 */
	private final static int QUERY_TYPE_CURRENT_ONLY = 0;
	private final static int QUERY_TYPE_CURRENT_PREV = 1;
	private final static int QUERY_TYPE_CURRENT_NEXT = 2;


	
	/**
	 * Values of mDataType, set by the last day button pressed. The worker thread uses them to
	 * choose which no-data toast to show.
	 */
	private static final int TYPE_NEXT_DAY_DATA = 0x2;
	public static final int TYPE_PREVIOUS_DAY_DATA = 0x1;


	/**
	 * Message codes for mHanlder: redraw with the time in obj, show the string in obj as a toast,
	 * and the end-of-load check that clears mLoading and starts the next queued request.
	 */
	private static final int REFREASH_VIEW = 0;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int JUDJE_QUEUE_SIZE = 5;
	
	/**
	 * Outcome codes of a load; GetLocalData and onActivityResult also store them in mCurrentState.
	 */
	private static final int HAS_TEST_DATA = 1;
	private static final int NO_TEST_DATA = 0;

	private int mCurrentState = NO_TEST_DATA;
	/**
	 * Search mode that the day buttons and date callbacks put into each request.
	 * GetMeasureDataThread also passes the current value straight to the network sync.
	 */
	private int mSearch_type = QUERY_TYPE_CURRENT_PREV;

	/**
	 * Profile values read in onCreate. Age -1 falls into the youngest fat-rate band, sex 0 selects
	 * the male thresholds and formula, and height 0 skips the standard-weight calculation, leaving
	 * both bounds at 0.
	 */
	private int mAge = -1;
	private int mSex = 0;
	private int mHeight = 0;
	/**
	 * Set by GetLocalData. It is false when the first row found lies outside the requested day,
	 * and that case makes the worker thread show the not-current-day toast.
	 */
	private boolean isCurrentDateData = true;
	/**
	 * Readings of one day, newest first, at most MAX_MEASURE_DATA_NUM of them. GetLocalData
	 * rebuilds it in place on the worker thread and updat_views reads it; both are synchronized on
	 * the activity.
	 */
	ArrayList<bs01_MeasureData> mCurrentDateMeasureList = new ArrayList<bs01_MeasureData>();
	/**
	 * Index of the reading shown in mCurrentDateMeasureList. Index 0 is the newest, previous_item
	 * raises the index toward older readings, and GetLocalData resets it to 0.
	 */
	private int mMeasureDataIndex = 0;
	
	/**
	 * Day being viewed. It moves by 24 hours per day-button press, is set by a picked date, and
	 * follows the shown day after a load once the queue is empty.
	 */
	private long currentTime = System.currentTimeMillis();

	/**
	 * Time carried by the last REFREASH_VIEW message, which is the first reading's time or the
	 * requested time.
	 */
	private long mResultTime = currentTime;
	
	/**
	 * Used only to format times in debug logs.
	 */
	SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd:HH-mm");
	
	/**
	 * Formats the time of the reading currently shown.
	 */
	SimpleDateFormat mFormat1 = new SimpleDateFormat("HH:mm");

	int mBMICategory = 1;
	int mFatRateCategory = 1;
	int mVisceralFatCategory = 1;
	int mBodyWaterCategory = 1;
	int mBasalmetabolismCategory = 1;
	

	private HealthInfoAdapter mHealthAdapter = null;

	private TextView tvImproveItems;
	private TextView tvNeedImprove;

	private TextView mBMIValueView;
	private TextView mFatRateValueView;
	private TextView mFatRateUnitView;
	private TextView mBodyWaterValueView;
	private TextView mBodyWaterUnitView;
	private TextView mVieceralFatValueView;
	private TextView mBasalmetabolismValueView;
	private TextView mBoneMuscleValueView;
	private TextView mMuscleValueView;
	private TextView mBodyAgeValueView;

	private TextView mBMIRankView;

	private TextView mFatRateRankView;

	private TextView mVisceralRankView;

	private TextView mBodyWaterRankView;

	private TextView mPreviousItemView;
	private TextView mNextItemView;
	
	private TextView mBMIGradeView;

	private TextView mFatRateGradeView;

	private TextView mVisceralGradeView;

	private TextView mBodyWaterGradeView;

	private int mVisGrade;

	private int mBodyWaterGrade;
	private int mFatRateGrade;

	private TextView tvWeightvalue;

	private int mBMIGrade;

	private LinearLayout mBMIHelpImage;

	private LinearLayout mVisceralFatHelpImage;

	private LinearLayout mFatRateHelpImage;

	private LinearLayout mBodyWaterHelpImage;

	private LinearLayout mBasalmetabolismHelpImage;

	private LinearLayout mBoneMuscleHelpImage;

	private LinearLayout mMuscleHelpImage;

	private LinearLayout mBodyAgeHelpImage;
	
	private Device device;

	private TextView mTvTime;

	private String[] mHealthItems;

	private Resources mResources;

	/**
	 * Pending day requests. It is a concurrent queue because the UI thread adds to it while the
	 * worker thread removes from it.
	 */
	private Queue<MeasureDataQueue> queue = new ConcurrentLinkedQueue<MeasureDataQueue>();

	// True while a GetMeasureDataThread chain runs. Read and written on the UI thread only.
	private boolean mLoading = false;
	
	/**
	 * Standard weight, in the same units as the stored weight, which the display divides by 1000.
	 * Example: sex 0 and height 170 give (170-80)*700 = 63000.
	 */
	private int mStandardWeightValues;

	/**
	 * Lower and upper bounds at 90% and 110% of the standard weight, rounded. Example: 63000 gives
	 * 56700 and 69300.
	 */
	private int mStandardWeightMinValue;

	private int mStandardWeightMaxValue;

	private int mWeight;
	
	
	/**
	 * Maximum number of rows each query returns and each day keeps.
	 */
	private static final int MAX_MEASURE_DATA_NUM = 6;
	/**
	 * Last day-button direction, one of the TYPE_*_DAY_DATA values. The worker reads it when a
	 * load finds no data.
	 */
	private int mDataType;
	private int mMeasureDataNum = 0;
	/**
	 * Rows that HealthInfoAdapter displays.
	 */
	private ArrayList<HealthItem> mHealthInfoList = new ArrayList<HealthItem>();

	private ContentResolver mResolver;
	
	/**
	 * Request code for ScaleUpdateActivity; onActivityResult matches it.
	 */
	private final int requestCode_scaleupdate = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.health_info_activity_new);

			mResources = getResources();
			mHealthItems = mResources.getStringArray(R.array.health_item_array);
			mResolver = getContentResolver();
			Intent intent = getIntent();
			// The caller may pass the day to show; without that extra the screen opens on the
			// current time.
			currentTime = intent.getLongExtra("currentTime",
					System.currentTimeMillis());
			// Views must be bound before updat_views and setCalendarTitle run below, since both
			// write to them. initCallBack must run before any calendar-title click, which reads
			// date1 and df.
			initViews();
			initCallBack();
			mSearch_type = QUERY_TYPE_CURRENT_PREV;
			try {
				// Profile row of the user. Any query or parse error is printed, and the fields not
				// yet assigned keep their defaults.
				String condString = "uid =  " + User.getInstance().getUid();
				Cursor cursor = mResolver.query(
						DataStore.UserInfoTable.CONTENT_URI, null, condString,
						null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						// Birthday, gender and height are stored as strings. A non-numeric gender
						// or height throws, which leaves the later fields unread.
						mAge = Utils.getAge(cursor.getString(cursor
								.getColumnIndexOrThrow("birthday")));
						mSex = Integer
								.parseInt(cursor
										.getString(cursor
												.getColumnIndexOrThrow("gender")));
						mHeight = Integer
								.parseInt(cursor
										.getString(cursor
												.getColumnIndexOrThrow("height")));
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Standard weight is (height-80)*700 for sex 0 and (height-70)*600 otherwise. Example:
			// sex 1 and height 160 give 90*600 = 54000, with bounds 48600 and 59400.
			if (mHeight != 0) {
				if (mSex == 0) {
					mStandardWeightValues = (mHeight - 80) * 700;
				} else {
					mStandardWeightValues = (mHeight - 70) * 600;
				}
				mStandardWeightMinValue = Math.round(mStandardWeightValues
						* 0.9f);
				mStandardWeightMaxValue = Math.round(mStandardWeightValues
						* 1.1f);
			}

			// The caller may hand over readings it has already loaded, so the screen shows them at
			// once. The background load queued below then replaces them.
			mCurrentDateMeasureList = intent
					.getParcelableArrayListExtra("measure_list");

			if (mCurrentDateMeasureList == null) {
				mCurrentDateMeasureList = new ArrayList<bs01_MeasureData>();
			}
			LogUtils.logDebug("bs01_home mCurrentDateMeasureList.size:"
					+ mCurrentDateMeasureList.size());
			updat_views();
			setCalendarTitle(currentTime);
			try {
				// Initial request: the newest readings on or before currentTime, with toasts
				// allowed.
				MeasureDataQueue homeQueue = new MeasureDataQueue();
				homeQueue.setCurrentTime(currentTime);
				homeQueue.setNeedToast(true);
				homeQueue.setSearchType(mSearch_type);
				queue.add(homeQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The queue starts empty, so a size of 1 means this is the only pending request.
			if (queue != null && queue.size() == 1) {
				startLoadIfIdle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles every clickable view registered in initViews. Because the method is synchronized on
	 * the activity, a click waits while the worker thread is inside GetLocalData.
	 */
	@Override
	public synchronized void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPreDay:
			// ClickUtils filters rapid repeated taps, so one press adds one request.
			if (!ClickUtils.isFastDoubleClick()) {
				// Steps back exactly 24 hours and asks for mode 1, the newest readings on or
				// before that day. If the day has no readings, the load falls back to an earlier
				// day that has some.
				currentTime = currentTime - 24 * 60 * 60 * 1000;
				mDataType = TYPE_PREVIOUS_DAY_DATA;
				mSearch_type = 1;
				try {
					MeasureDataQueue homeQueue = new MeasureDataQueue();
					homeQueue.setCurrentTime(currentTime);
					homeQueue.setNeedToast(true);
					homeQueue.setSearchType(mSearch_type);
					queue.add(homeQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}

				startLoadIfIdle();
			}
			break;
		case R.id.btnNextDay:
			if (!ClickUtils.isFastDoubleClick()) {
				// Moves forward only when Utils.getDateGap returns a negative value;
				// setCalendarTitle hides this button when the gap is 0. Mode 2 loads the first day
				// with readings on or after the new day.
				int gap3 = Utils.getDateGap(currentTime);
				mDataType = TYPE_NEXT_DAY_DATA;
				if (gap3 < 0) {
					currentTime = currentTime + 24 * 60 * 60 * 1000;
					mSearch_type = 2;
					try {
						MeasureDataQueue homeQueue = new MeasureDataQueue();
						homeQueue.setCurrentTime(currentTime);
						homeQueue.setNeedToast(true);
						homeQueue.setSearchType(mSearch_type);
						queue.add(homeQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					startLoadIfIdle();
				}
			}
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.ib_add_health_info:
			if (!ClickUtils.isFastDoubleClick()) {
				// Visitors get the login dialog instead of the scale screen.
				if (Utils.isVisitor(this)) {
					Utils.showLoginDialogToVisitor(this);
					return;
				}
				Intent intent = new Intent();
				intent.setClass(this, ScaleUpdateActivity.class);
				intent.putExtra(ScaleUpdateActivity.UPDATE_FROM,
						ScaleUpdateActivity.FROM_BS1_HOME);
				// The result comes back in onActivityResult under requestCode_scaleupdate.
				startActivityForResult(intent, requestCode_scaleupdate);
			}
			break;

		case R.id.tvShowCalendar: {
			// Year, month and day of date1 taken by fixed position from the yyyyMMddHHmmss string
			// that df produces. They are passed on as the picker's reference date string.
			int year = Integer.valueOf(df.format(date1).substring(0, 4))
					.intValue();

			int month = Integer.valueOf(df.format(date1).substring(4, 6))
					.intValue();

			int day = Integer.valueOf(df.format(date1).substring(6, 8))
					.intValue();
			// The title text is read by fixed position: year at 0-4, month at 5-7 and day at 8-10.
			// These become picker indexes as year-1900, month-1 and day-1, and a title in any
			// other layout makes the parsing throw.
			String Timestr = mButtonShowCalendarDialog.getText().toString();
			
			int preDayCurrentId1 = Integer
					.valueOf(Timestr.substring(0, 4).trim()).intValue() - 1900;
			int preDayCurrentId2 = Integer
					.valueOf(Timestr.substring(5, 7)).intValue() - 1;
			int preDayCurrentId3 = Integer
					.valueOf(Timestr.substring(8, 10)).intValue() - 1;

			// A new picker is built on each click so that it opens on the date now shown, rather
			// than the one initCallBack set up.
			dayPopWindow = new DayDatePickerPopWindow(this,
					df.format(date1), preDayCurrentId1,
					preDayCurrentId2, preDayCurrentId3);

			dayPopWindow.DayRigisterOnclick(dayCallBackInterface);

			// Dims the activity to half opacity while the picker is showing; the dismiss listener
			// below restores full opacity.
			WindowManager.LayoutParams lp = getWindow()
					.getAttributes();
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			dayPopWindow.showAtLocation(
					(View) findViewById(R.id.tvShowCalendar), Gravity.BOTTOM, 0, 0);
			dayPopWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getWindow()
									.getAttributes();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
					});

			break;

		}
		case R.id.previous_item:
			// With fewer than two readings there is nothing to step to. Otherwise the index rises
			// toward older entries until the last one, where a no-data toast appears instead.
			if (mCurrentDateMeasureList.size() < 2) {
				Utils.showToast2(this, getString(R.string.toast_no_data_found));
			} else {
				if (mMeasureDataIndex < mCurrentDateMeasureList.size() - 1) {
					mMeasureDataIndex++;
					updat_views();
				} else {
					Utils.showToast2(this,
							getString(R.string.toast_no_data_found));
				}
			}
			break;
		case R.id.next_item:
			// Steps toward the newest reading, index 0, and shows the no-data toast once it is
			// reached.
			if (mCurrentDateMeasureList.size() < 2) {
				Utils.showToast2(this, getString(R.string.toast_no_data_found));
			} else {
				if (mMeasureDataIndex > 0) {
					mMeasureDataIndex--;
					updat_views();
				} else {
					Utils.showToast2(this,
							getString(R.string.toast_no_data_found));
				}
			}
			break;
		// Each help panel opens HealthItemDetailActivity with an item type from 1 to 8. The four
		// graded items also pass the grade last set by updat_views, which is 0 when that row had
		// no value; the others pass 0.
		case R.id.bmi_tips_image:
			Intent mIntent = new Intent(this, HealthItemDetailActivity.class);
			mIntent.putExtra("item_type", 1);
			mIntent.putExtra("item_grade", mBMIGrade);
			startActivity(mIntent);
			break;
		case R.id.fatrate_tips_image:
			Intent mIntent2 = new Intent(this, HealthItemDetailActivity.class);
			mIntent2.putExtra("item_type", 2);
			mIntent2.putExtra("item_grade", mFatRateGrade);
			startActivity(mIntent2);
			break;
		case R.id.visceralfat_tips_image:
			Intent mIntent1 = new Intent(this, HealthItemDetailActivity.class);
			mIntent1.putExtra("item_type", 3);
			mIntent1.putExtra("item_grade", mVisGrade);
			startActivity(mIntent1);
			break;
		case R.id.bodywater_tips_image:
			Intent mIntent3 = new Intent(this, HealthItemDetailActivity.class);
			mIntent3.putExtra("item_type", 4);
			mIntent3.putExtra("item_grade", mBodyWaterGrade);
			startActivity(mIntent3);
			break;
		case R.id.basal_metabolism_tips_image:
			Intent mIntent7 = new Intent(this, HealthItemDetailActivity.class);
			mIntent7.putExtra("item_type", 5);
			mIntent7.putExtra("item_grade", 0);
			startActivity(mIntent7);
			break;
		case R.id.bonemass_tips_image:
			Intent mIntent5 = new Intent(this, HealthItemDetailActivity.class);
			mIntent5.putExtra("item_type", 6);
			mIntent5.putExtra("item_grade", 0);
			startActivity(mIntent5);
			break;
		case R.id.muscle_tips_image:
			Intent mIntent6 = new Intent(this, HealthItemDetailActivity.class);
			mIntent6.putExtra("item_type", 7);
			mIntent6.putExtra("item_grade", 0);
			startActivity(mIntent6);
			break;
		case R.id.bodyage_tips_image:
			Intent mIntent4 = new Intent(this, HealthItemDetailActivity.class);
			mIntent4.putExtra("item_type", 8);
			mIntent4.putExtra("item_grade", 0);
			startActivity(mIntent4);
			break;
		default:
			break;
		}

	}

	/**
	 * Starts a GetMeasureDataThread only when none is running. The JUDJE_QUEUE_SIZE handler clears
	 * mLoading and calls this again while requests remain, so loads run one after another. It is
	 * called from the UI thread only.
	 */
	private void startLoadIfIdle() {
		if (!mLoading) {
			mLoading = true;
			new GetMeasureDataThread().start();
		}
	}

	private void initViews() {
		// Every view used by updat_views and setCalendarTitle is looked up here, and each
		// clickable one gets this activity as its listener.
		device = User.getInstance().getBalanceDevice();
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		addHealthInfo = (ImageButton) findViewById(R.id.ib_add_health_info);
		addHealthInfo.setOnClickListener(this);
		
		mButtonShowCalendarDialog = (TextView) findViewById(R.id.tvShowCalendar);
		mButtonShowCalendarDialog.setOnClickListener(this);
		mButtonPreDay = (ImageView) findViewById(R.id.btnPreDay);
		mButtonNextDay = (ImageView) findViewById(R.id.btnNextDay);
		
		mButtonPreDay.setOnClickListener(this);
		mButtonNextDay.setOnClickListener(this);
		
		
		tvWeightvalue = (TextView) findViewById(R.id.tv_weight_value);
		tvNeedImprove = (TextView) findViewById(R.id.tv_need_improve);
		tvImproveItems = (TextView) findViewById(R.id.tv_improve_items);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mNextItemView = (TextView) findViewById(R.id.next_item);
		mNextItemView.setOnClickListener(this);
		mPreviousItemView = (TextView) findViewById(R.id.previous_item);
		mPreviousItemView.setOnClickListener(this);

		mBMIHelpImage = (LinearLayout) findViewById(R.id.bmi_tips_image);
		mBMIHelpImage.setOnClickListener(this);
		mVisceralFatHelpImage = (LinearLayout) findViewById(R.id.visceralfat_tips_image);
		mVisceralFatHelpImage.setOnClickListener(this);
		mFatRateHelpImage = (LinearLayout) findViewById(R.id.fatrate_tips_image);
		mFatRateHelpImage.setOnClickListener(this);
		mBodyWaterHelpImage = (LinearLayout) findViewById(R.id.bodywater_tips_image);
		mBodyWaterHelpImage.setOnClickListener(this);

		mBasalmetabolismHelpImage = (LinearLayout) findViewById(R.id.basal_metabolism_tips_image);
		mBasalmetabolismHelpImage.setOnClickListener(this);

		mBoneMuscleHelpImage = (LinearLayout) findViewById(R.id.bonemass_tips_image);
		mBoneMuscleHelpImage.setOnClickListener(this);

		mMuscleHelpImage = (LinearLayout) findViewById(R.id.muscle_tips_image);
		mMuscleHelpImage.setOnClickListener(this);

		mBodyAgeHelpImage = (LinearLayout) findViewById(R.id.bodyage_tips_image);
		mBodyAgeHelpImage.setOnClickListener(this);

		mBMIValueView = (TextView) findViewById(R.id.tv_bmi_value);
		mVieceralFatValueView = (TextView) findViewById(R.id.tv_visceralfat_value);
		mFatRateValueView = (TextView) findViewById(R.id.tv_fatrate_value);
		mBodyWaterValueView = (TextView) findViewById(R.id.tv_body_water_value);
		mBasalmetabolismValueView = (TextView) findViewById(R.id.tv_basal_metabolism_value);
		mBoneMuscleValueView = (TextView) findViewById(R.id.tv_bonemass_value);
		mMuscleValueView = (TextView) findViewById(R.id.tv_muscle_value);
		mBodyAgeValueView = (TextView) findViewById(R.id.tv_bodyage_value);

		mFatRateUnitView = (TextView) findViewById(R.id.tv_fatrate_unit);
		mBodyWaterUnitView = (TextView) findViewById(R.id.tv_bodywater_unit);

		mBMIGradeView = (TextView) findViewById(R.id.tv_bmi_grade_value);
		mVisceralGradeView = (TextView) findViewById(R.id.tv_visceralfat_grade_value);
		mFatRateGradeView = (TextView) findViewById(R.id.tv_fatrate_grade_value);
		mBodyWaterGradeView = (TextView) findViewById(R.id.tv_body_water_grade_value);

		mBMIRankView = (TextView) findViewById(R.id.tv_bmi_rank_value);
		mVisceralRankView = (TextView) findViewById(R.id.tv_visceralfat_rank_value);
		mFatRateRankView = (TextView) findViewById(R.id.tv_fatrate_rank_value);
		mBodyWaterRankView = (TextView) findViewById(R.id.tv_body_water_rank_value);

	}

	/**
	 * Grades one value by fixed thresholds and returns its text, normal-range label and grade.
	 * Types: 1 is BMI, 2 the visceral-fat row, 3 the fat-rate row (thresholds by sex and age), 4
	 * the body-water row (by sex). The in-range grade is 2, except for type 2, where it is 1.
	 * Values exactly on a boundary get grade 5, 6 or 7, and callers subtract 4 from those.
	 */
	public HealthItem judgeItemFace(float value, int type) {
		HealthItem mItem = new HealthItem();
		mItem.mItemIndex = type;
		switch (type) {
		case 1:
			mItem.mItemValue = new StringBuilder(String.valueOf(value))
					.toString();
			mItem.mItemRank = "18.5-24";
			// Boundaries use exact float equality. For example, 18.5 and 24 give 6, which becomes
			// 2 (in range), and 28 gives 7, which becomes 3.
			if (value < 18.5f) {
				mItem.tvGrade = 1;
			} else if (value == 18.5f) {
				mItem.tvGrade = 6;
			} else if (value < 24f) {
				mItem.tvGrade = 2;
			} else if (value == 24f) {
				mItem.tvGrade = 6;
			} else if (value < 28f) {
				mItem.tvGrade = 3;
			} else if (value == 28f) {
				mItem.tvGrade = 7;
			} else {
				mItem.tvGrade = 4;
			}
			break;
		case 2:
			mItem.mItemValue = new StringBuilder(String.valueOf(value))
					.toString();
			// For this type grade 1 is in range. Exactly 9.9 gives 5, which becomes 1, and exactly
			// 14 gives 7, which becomes 3.
			mItem.mItemRank = "0-9.9";
			if (value < 9.9f) {
				mItem.tvGrade = 1;
			} else if (value == 9.9f) {
				mItem.tvGrade = 5;
			} else if (value < 14f) {
				mItem.tvGrade = 2;
			} else if (value == 14f) {
				mItem.tvGrade = 7;
			} else {
				mItem.tvGrade = 3;
			}
			break;
		case 3:
			mItem.mItemValue = new StringBuilder(String.valueOf(value))
					.toString();
			// Sex 0 selects the male tables, and the age band (up to 39, up to 59, older) selects
			// the thresholds. Example: male, age 45, value 22.0 gives 6, which becomes 2, inside
			// 11%-22%.
			boolean mMale = false;
			if (mSex == 0) {
				mMale = true;
			} else {
				mMale = false;
			}
			if (mMale) {
				if (mAge <= 39) {
					mItem.mItemRank = "10%-21%";
					if (value < 10f) {
						mItem.tvGrade = 1;
					} else if (value == 10f) {
						mItem.tvGrade = 5;
					} else if (value < 21f) {
						mItem.tvGrade = 2;
					} else if (value == 21f) {
						mItem.tvGrade = 6;
					} else if (value < 26f) {
						mItem.tvGrade = 3;
					} else if (value == 26f) {
						mItem.tvGrade = 7;
					} else {
						mItem.tvGrade = 4;
					}
				} else if (mAge <= 59) {
					mItem.mItemRank = "11%-22%";
					if (value < 11f) {
						mItem.tvGrade = 1;
					} else if (value == 11f) {
						mItem.tvGrade = 5;
					} else if (value < 22f) {
						mItem.tvGrade = 2;
					} else if (value == 22f) {
						mItem.tvGrade = 6;
					} else if (value < 27f) {
						mItem.tvGrade = 3;
					} else if (value == 27f) {
						mItem.tvGrade = 7;
					} else {
						mItem.tvGrade = 4;
					}
				} else {
					mItem.mItemRank = "13%-24%";
					if (value < 13f) {
						mItem.tvGrade = 1;
					} else if (value == 13f) {
						mItem.tvGrade = 5;
					} else if (value < 24f) {
						mItem.tvGrade = 2;
					} else if (value == 24f) {
						mItem.tvGrade = 6;
					} else if (value < 29f) {
						mItem.tvGrade = 3;
					} else if (value == 29f) {
						mItem.tvGrade = 7;
					} else {
						mItem.tvGrade = 4;
					}
				}
			} else {
				if (mAge <= 39) {
					mItem.mItemRank = "20%-34%";
					if (value < 20f) {
						mItem.tvGrade = 1;
					} else if (value == 20f) {
						mItem.tvGrade = 6;
					} else if (value < 34f) {
						mItem.tvGrade = 2;
					} else if (value == 34f) {
						mItem.tvGrade = 6;
					} else if (value < 39f) {
						mItem.tvGrade = 3;
					} else if (value == 39f) {
						mItem.tvGrade = 7;
					} else {
						mItem.tvGrade = 4;
					}
				} else if (mAge <= 59) {
					mItem.mItemRank = "21%-35%";
					if (value < 21f) {
						mItem.tvGrade = 1;
					} else if (value == 21f) {
						mItem.tvGrade = 5;
					} else if (value < 35f) {
						mItem.tvGrade = 2;
					} else if (value == 35f) {
						mItem.tvGrade = 6;
					} else if (value < 40f) {
						mItem.tvGrade = 3;
					} else if (value == 40f) {
						mItem.tvGrade = 7;
					} else {
						mItem.tvGrade = 4;
					}
				} else {
					mItem.mItemRank = "21%-35%";
					if (value < 22f) {
						mItem.tvGrade = 1;
					} else if (value == 22f) {
						mItem.tvGrade = 5;
					} else if (value < 36f) {
						mItem.tvGrade = 2;
					} else if (value == 36f) {
						mItem.tvGrade = 6;
					} else if (value < 41f) {
						mItem.tvGrade = 3;
					} else if (value == 41f) {
						mItem.tvGrade = 7;
					} else {
						mItem.tvGrade = 4;
					}
				}
			}
			break;
		case 4:
			mItem.mItemValue = new StringBuilder(String.valueOf(value))
					.toString();
			// Body water has three grades: below, in range and above. Both boundaries give 6,
			// which becomes the in-range 2.
			mMale = false;
			if (mSex == 0) {
				mMale = true;
			} else {
				mMale = false;
			}
			if (mMale) {
				mItem.mItemRank = "49%-60%";
				if (value < 49f) {
					mItem.tvGrade = 1;
				} else if (value == 49f) {
					mItem.tvGrade = 6;
				} else if (value < 60f) {
					mItem.tvGrade = 2;
				} else if (value == 60f) {
					mItem.tvGrade = 6;
				} else {
					mItem.tvGrade = 3;
				}
			} else {
				mItem.mItemRank = "44%-55%";
				if (value < 44f) {
					mItem.tvGrade = 1;
				} else if (value == 44f) {
					mItem.tvGrade = 6;
				} else if (value < 55f) {
					mItem.tvGrade = 2;
				} else if (value == 55f) {
					mItem.tvGrade = 6;
				} else {
					mItem.tvGrade = 3;
				}
			}
			break;

		// Any other type returns an item with only mItemIndex set and grade 0.
		default:
			break;
		}
		return mItem;
	}

	/**
	 * Redraws every row from the reading at mMeasureDataIndex, or fills the screen with dashes
	 * when the list is empty. Stored values are integer strings, with BMI, visceral fat, fat rate,
	 * bone and muscle in tenths (raw 235 shows 23.5). Each flagged graded item turns red, shows
	 * its level text, and adds its name to the improvement text, joined by fullwidth commas.
	 */
	private synchronized void updat_views() {
		// Grades are reset first, so rows without a value pass 0 to the help screens.
		mBMIGrade = 0;
		mVisGrade = 0;
		mFatRateGrade = 0;
		mBodyWaterGrade = 0;
		if (mCurrentDateMeasureList != null
				&& mCurrentDateMeasureList.size() > 0) {
			bs01_MeasureData measureData = mCurrentDateMeasureList
					.get(mMeasureDataIndex);
			mTvTime.setVisibility(View.VISIBLE);
			mTvTime.setText(mFormat1.format(new Date(Long.parseLong(measureData
					.getTime()))));
			LogUtils.logDebug("" + measureData.getWeight());
			// Each field goes through parseInt, so an empty or non-numeric string throws out of
			// this method.
			int mWeight = Integer.parseInt(measureData.getWeight());
			int mFatRate = Integer.parseInt(measureData.getFatRate());
			int mVisceralFat = Integer.parseInt(measureData.getVisceralFat());
			int mBodyWater = Integer.parseInt(measureData.getBodyWater());
			int mBMI = Integer.parseInt(measureData.getBMI());
			String mImproveString = "";
			

			HealthItem mItem;
			// BMI is graded only for raw values 1 to 32766; anything else shows dashes in normal
			// colour.
			if (mBMI < 32767 && mBMI > 0) {
				mItem = judgeItemFace(mBMI / 10f, 1);
				// Boundary grades 5-7 become 1-3 here, which keeps grade-1 a valid index into the
				// level arrays.
				if (mItem.tvGrade > 4) {
					mItem.tvGrade -= 4;
				}
				// Any BMI grade other than the in-range 2 adds mHealthItems[1] to the improvement
				// text.
				if (mItem.tvGrade != 2) {
					mImproveString = new StringBuilder(String
							.valueOf(mImproveString))
							.append(mHealthItems[1]).toString();
				}
				mBMIGrade = mItem.tvGrade;
				mBMIValueView.setText(mItem.mItemValue);
				mBMIRankView.setText(mItem.mItemRank);
				if (mItem.tvGrade != 2) {
					String[] mGrades = mResources
							.getStringArray(R.array.bmi_level_list);
					mBMIGradeView.setText(mGrades[mItem.tvGrade - 1]);
					mBMIGradeView.setVisibility(View.VISIBLE);
					mBMIValueView.setTextColor(mResources
							.getColor(R.color.text_red));
				} else {
					mBMIValueView.setTextColor(mResources
							.getColor(R.color.text1));
					mBMIGradeView.setVisibility(View.GONE);
				}
			} else {
				mBMIValueView.setText("--");
				mBMIRankView.setText("--");
				mBMIValueView.setTextColor(mResources
						.getColor(R.color.text1));
				mBMIGradeView.setVisibility(View.GONE);
			}
			if (mVisceralFat > 0) {
				// For this item grade 1 is in range, so only grades 2 to 4 are flagged in red and
				// added as mHealthItems[3].
				mItem = judgeItemFace(mVisceralFat / 10f, 2);
				if (mItem.tvGrade > 4) {
					mItem.tvGrade -= 4;
				}
				mVisGrade = mItem.tvGrade;
				mVieceralFatValueView.setText(mItem.mItemValue);
				mVisceralRankView.setText(mItem.mItemRank);
				if (mItem.tvGrade != 1) {
					String[] mGrades = mResources
							.getStringArray(R.array.visceralfat_level_list);
					if (mItem.tvGrade != 1) {
						if(!mImproveString.equals("")) {
							mImproveString = new StringBuilder(String
									.valueOf(mImproveString)).append("\uff0c")
									.toString();
						}
						mImproveString = new StringBuilder(String
								.valueOf(mImproveString)).append(mHealthItems[3])
								.toString();
						mVieceralFatValueView.setTextColor(mResources
								.getColor(R.color.text_red));
						mVisceralGradeView.setText(mGrades[mItem.tvGrade - 1]);
						mVisceralGradeView.setVisibility(View.VISIBLE);
					}
				} else {
					mVieceralFatValueView.setTextColor(mResources
							.getColor(R.color.text1));
					mVisceralGradeView.setVisibility(View.GONE);
				}
			} else {
				mVieceralFatValueView.setText("--");
				mVieceralFatValueView.setTextColor(mResources
						.getColor(R.color.text1));
				mVisceralRankView.setText("--");
				mVisceralGradeView.setVisibility(View.GONE);
			}
			if (mFatRate > 0) {
				// Fat-rate thresholds depend on mSex and mAge. Grades other than 2 add
				// mHealthItems[2] and turn both the value and its unit red.
				mItem = judgeItemFace(mFatRate / 10f, 3);
				if (mItem.tvGrade > 4) {
					mItem.tvGrade -= 4;
				}
				mFatRateGrade = mItem.tvGrade;
				mFatRateValueView.setText(mItem.mItemValue);
				mFatRateRankView.setText(mItem.mItemRank);
				if (mItem.tvGrade != 2) {
					if (!mImproveString.equals("")) {
						mImproveString = new StringBuilder(
								String.valueOf(mImproveString)).append("\uff0c")
								.toString();
					}
					mImproveString = new StringBuilder(
							String.valueOf(mImproveString)).append(
							mHealthItems[2]).toString();
					String[] mGrades = mResources
							.getStringArray(R.array.fatrate_lelel_list);
					mFatRateValueView.setTextColor(mResources
							.getColor(R.color.text_red));
					mFatRateUnitView.setTextColor(mResources
							.getColor(R.color.text_red));
					mFatRateGradeView.setText(mGrades[mItem.tvGrade - 1]);
					mFatRateGradeView.setVisibility(View.VISIBLE);
				} else {
					mFatRateValueView.setTextColor(mResources
							.getColor(R.color.text1));
					mFatRateUnitView.setTextColor(mResources
							.getColor(R.color.text1));
					mFatRateGradeView.setVisibility(View.GONE);
				}
			} else {
				mFatRateValueView.setText("--");
				mFatRateValueView.setTextColor(mResources
						.getColor(R.color.text1));
				mFatRateUnitView.setTextColor(mResources
						.getColor(R.color.text1));
				mFatRateRankView.setText("--");
				mFatRateGradeView.setVisibility(View.GONE);
			}
			if (mBodyWater > 0) {
				// Passed without dividing by 10. The text keeps only the digits before the point,
				// so 55 becomes "55.0" and then "55".
				mItem = judgeItemFace(mBodyWater, 4);
				if (mItem.tvGrade > 4) {
					mItem.tvGrade -= 4;
				}
				mBodyWaterGrade = mItem.tvGrade;
				mBodyWaterValueView.setText(mItem.mItemValue.substring(0,
						mItem.mItemValue.indexOf(".")));
				mBodyWaterRankView.setText(mItem.mItemRank);
				if (mItem.tvGrade != 2) {
					if (!mImproveString.equals("")) {
						mImproveString = new StringBuilder(
								String.valueOf(mImproveString)).append("\uff0c")
								.toString();
					}
					mImproveString = new StringBuilder(
							String.valueOf(mImproveString)).append(
							mHealthItems[4]).toString();
					String[] mGrades = mResources
							.getStringArray(R.array.bodywater_level_list);

					mBodyWaterValueView.setTextColor(mResources
							.getColor(R.color.text_red));
					mBodyWaterUnitView.setTextColor(mResources
							.getColor(R.color.text_red));
					mBodyWaterGradeView.setText(mGrades[mItem.tvGrade - 1]);
					mBodyWaterGradeView.setVisibility(View.VISIBLE);
				} else {
					mBodyWaterValueView.setTextColor(mResources
							.getColor(R.color.text1));
					mBodyWaterUnitView.setTextColor(mResources
							.getColor(R.color.text1));
					mBodyWaterGradeView.setVisibility(View.GONE);
				}
			} else {
				mBodyWaterValueView.setText("--");
				mBodyWaterValueView.setTextColor(mResources
						.getColor(R.color.text1));
				mBodyWaterUnitView.setTextColor(mResources
						.getColor(R.color.text1));
				mBodyWaterRankView.setText("--");
				mBodyWaterGradeView.setVisibility(View.GONE);
			}

			// Weight below the lower bound appends the blue string and the shortfall; above the
			// upper bound it appends the yellow string and the excess. Both are printed as whole
			// part and tenths, truncated. Example: a difference of 6350 gives 6.3KG.
			if (mWeight < mStandardWeightMinValue) {
				int mNeedWeight = mStandardWeightMinValue - mWeight;
				if (!mImproveString.equals("")) {
					mImproveString = new StringBuilder(
							String.valueOf(mImproveString)).append("\uff0c")
							.toString();
				}
				mImproveString = new StringBuilder(
						String.valueOf(mImproveString)).append(
						mResources.getString(R.string.bs01_fat_blue))
						.append(String.valueOf(mNeedWeight / 1000)).append(".")
						.append(String.valueOf((mNeedWeight / 100) % 10))
						.append("KG").toString();
			} else if (mWeight > mStandardWeightMaxValue) {
				if (!mImproveString.equals("")) {
					mImproveString = new StringBuilder(
							String.valueOf(mImproveString)).append("\uff0c")
							.toString();
				}
				int mNeedWeight = mWeight - mStandardWeightMaxValue;
				mImproveString = new StringBuilder(
						String.valueOf(mImproveString)).append(
						mResources.getString(R.string.bs01_fat_yellow))
						.append(String.valueOf(mNeedWeight / 1000)).append(".")
						.append(String.valueOf((mNeedWeight / 100) % 10))
						.append("KG").toString();
			}

			// A zero in basal metabolism, bone, muscle or body age means no value and shows
			// dashes.
			int mBasalmetabolism = Integer.parseInt(measureData
					.getBasalmetabolism());
			if (mBasalmetabolism != 0) {
				mBasalmetabolismValueView.setText(new StringBuilder(String
						.valueOf(mBasalmetabolism)).toString());
			} else {
				mBasalmetabolismValueView.setText("--");
			}

			int mBone = Integer.parseInt(measureData.getBoneMass());
			if (mBone != 0) {
				mBoneMuscleValueView.setText(new StringBuilder(String
						.valueOf(mBone / 10f)).toString());
			} else {
				mBoneMuscleValueView.setText("--");
			}
			int mMuscle = Integer.parseInt(measureData.getMuscleMass());
			if (mMuscle != 0) {
				mMuscleValueView.setText(new StringBuilder(String
						.valueOf(mMuscle / 10f)).toString());
			} else {
				mMuscleValueView.setText("--");
			}
			int mBodyAge = Integer.valueOf(measureData.getBodyAge());
			if (mBodyAge != 0) {
				mBodyAgeValueView.setText(new StringBuilder(String
						.valueOf(mBodyAge)).toString());
			} else {
				mBodyAgeValueView.setText("--");
			}
			// Headline weight is truncated to one decimal. Example: 65432 gives 65.4.
			String tvWeightStr = new StringBuilder(String.valueOf(mWeight
					/ 1000)).append(".").append(String.valueOf((mWeight / 100) % 10))
					.toString();
			tvWeightvalue.setText(tvWeightStr);

			// The label and the list appear only when at least one item or the weight was flagged.
			// INVISIBLE keeps the space they take in the layout.
			if (!mImproveString.equals("")) {
				tvNeedImprove.setVisibility(View.VISIBLE);
				tvImproveItems.setVisibility(View.VISIBLE);
				tvImproveItems.setText(mImproveString);
			} else {
				tvNeedImprove.setVisibility(View.INVISIBLE);
				tvImproveItems.setVisibility(View.INVISIBLE);
			}
		} else {
			// No readings for the day: every value shows dashes and the time is hidden.
			mTvTime.setVisibility(View.INVISIBLE);
			tvWeightvalue.setText("--");
			mBMIValueView.setText("--");
			mBMIRankView.setText("--");
			mBMIGradeView.setVisibility(View.GONE);
			mVieceralFatValueView.setText("--");
			mVisceralRankView.setText("--");
			mVisceralGradeView.setVisibility(View.GONE);
			mFatRateValueView.setText("--");
			mFatRateRankView.setText("--");
			mFatRateGradeView.setVisibility(View.GONE);
			mBodyWaterValueView.setText("--");
			mBodyWaterRankView.setText("--");
			mBodyWaterGradeView.setVisibility(View.GONE);
			mBasalmetabolismValueView.setText("--");
			mBoneMuscleValueView.setText("--");
			mMuscleValueView.setText("--");
			mBodyAgeValueView.setText("--");
			tvNeedImprove.setVisibility(View.INVISIBLE);
			tvImproveItems.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Calendar-dialog callback. It closes the dialog if it is showing, ignores future times, sets
	 * currentTime and queues a mode-1 load, the same flow as dayCallBackInterface.
	 */
	private ICalendarDialogItemClickInterface calendarDialogItemClickInterface = new ICalendarDialogItemClickInterface() {

		@Override
		public void itemClick(long timeInMillis) {

			try {
				if (calendarDialog != null && calendarDialog.isShowing()) {
					calendarDialog.dismiss();
				}
				// The mode is set even when the picked time is rejected below.
				mSearch_type = QUERY_TYPE_CURRENT_PREV;
				// Dates in the future are ignored
				if (timeInMillis <= System.currentTimeMillis()) {
					currentTime = timeInMillis;
					try {
						MeasureDataQueue homeQueue = new MeasureDataQueue();
						homeQueue.setCurrentTime(currentTime);
						homeQueue.setNeedToast(true);
						homeQueue.setSearchType(mSearch_type);
						queue.add(homeQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					startLoadIfIdle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shows the date of timeInMills through Utils.getDateFormat3 and hides the next-day button
	 * when Utils.getDateGap returns 0. Every other gap, -1 included, shows the button. The
	 * tvShowCalendar click parses this text by position.
	 */
	private void setCalendarTitle(long timeInMills) {
		int gap = Utils.getDateGap(timeInMills);
		switch (gap) {
		case 0:
			mButtonShowCalendarDialog.setText(Utils
					.getDateFormat3(timeInMills));
			mButtonNextDay.setVisibility(View.INVISIBLE);

			break;
		case -1:
			mButtonShowCalendarDialog.setText(Utils
					.getDateFormat3(timeInMills));
			mButtonNextDay.setVisibility(View.VISIBLE);
			break;
		default:
			mButtonShowCalendarDialog.setText(Utils
					.getDateFormat3(timeInMills));
			mButtonNextDay.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Created on the main thread, so every view update and every change to mLoading from a message
	 * runs there.
	 */
	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REFREASH_VIEW:
					// currentTime takes the day actually shown only when no request is pending, so
					// a result for an older request does not overwrite a newer tap. Example: a
					// mode-1 request for an empty day moves currentTime back to the last day with
					// readings.
					mResultTime = (Long) msg.obj;
					if (queue.size() == 0) {
						currentTime = mResultTime;
					}
					LogUtils.logDebug("handler refresh view invoked:time "
							+ mFormat.format(new Date(mResultTime)));
					updat_views();
					setCalendarTitle(mResultTime);
					Log.d("LWS", "REFREASH_VIEW queue size()\uff1a" + queue.size());
					break;

				case SHOW_TOAST_MESSAGE:
					try {
						Utils.showToast(HealthInfoActivity.this,
								msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case JUDJE_QUEUE_SIZE:
					try {
						// Clears the busy flag before restarting, because startLoadIfIdle does
						// nothing while it is set.
						mLoading = false;
						if (queue.size() != 0) {
							startLoadIfIdle();
							Log.d("LWS", "JUDJE_QUEUE_SIZE queue size()\uff1a"
									+ queue.size());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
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
	 * One load cycle: read the head request, sync from the network if connected, rebuild the list
	 * through GetLocalData, and post toast and redraw messages. It then removes the processed
	 * request and posts JUDJE_QUEUE_SIZE so the handler can start the next cycle.
	 */
	private class GetMeasureDataThread extends Thread {
		private long mCurrentTime;
		private boolean mNeedToast;

		private int mSearchType;

		public GetMeasureDataThread() {
		}

		@Override
		public void run() {
			super.run();
			try {
				// Only the most recently queued request is processed
				if (queue != null) {
					if (queue.size() != 0) {
						for (int i = 0; i < queue.size() - 1; i++) {
							queue.remove();
						}
						// The head request's values are copied into this thread's fields and stay
						// fixed for the rest of the run.
						mCurrentTime = queue.element().getCurrentTime();
						mNeedToast = queue.element().getNeedToast();
						mSearchType = queue.element().getSearchType();
					}
				}
				LogUtils.logDebug("thread input time"
						+ mFormat.format(new Date(mCurrentTime)));
				int result = NO_TEST_DATA;
				try {
					// The sync runs only when Utils reports a network connection. It receives the
					// activity's mSearch_type at that moment, while GetLocalData receives the
					// request's own mode.
					if (Utils.getNetWorkStatus(HealthInfoActivity.this)) {
						Health.UpdateLocalChengDataEx(mResolver, mCurrentTime,
								mSearch_type, false, true);
					}
					Date mParamDate = new Date();
					mParamDate.setTime(mCurrentTime);
					MeasureDataResult mResult = new MeasureDataResult();
					mResult = GetLocalData(mParamDate, mSearchType);

					// From here mCurrentTime is the first reading's time, or the requested time
					// when nothing was found.
					mCurrentTime = mResult.getFirstMeasureTime();
					int localDataNum = mResult.getMeasureDataNum();
					LogUtils.logDebug("thread localDataNum:"
							+ mResult.getMeasureDataNum() + "\u3000time:"
							+ mFormat.format(new Date(mCurrentTime)));
					if (localDataNum == 0) {
						result = NO_TEST_DATA;
					} else {
						result = HAS_TEST_DATA;
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = NO_TEST_DATA;
				}
				// With data, a toast appears when the day shown differs from the one asked for.
				// Without data, mDataType selects the previous-day or next-day toast. Every branch
				// ends with a redraw at mCurrentTime.
				if (result == HAS_TEST_DATA) {
					if (!isCurrentDateData && mNeedToast) {
						Message msg = new Message();
						msg.obj = getString(R.string.measure_data_not_current_day);
						msg.what = SHOW_TOAST_MESSAGE;
						mHanlder.sendMessage(msg);
					}
					Message msg1 = new Message();
					msg1.what = REFREASH_VIEW;
					msg1.obj = mCurrentTime;
					mHanlder.sendMessage(msg1);
				} else if (mDataType == TYPE_PREVIOUS_DAY_DATA) {

					Message msg = new Message();
					msg.obj = getString(R.string.health_no_data_try_again1);
					msg.what = SHOW_TOAST_MESSAGE;
					mHanlder.sendMessage(msg);

					Message msg1 = new Message();
					msg1.what = REFREASH_VIEW;
					msg1.obj = mCurrentTime;
					mHanlder.sendMessage(msg1);
				} else if (mDataType == TYPE_NEXT_DAY_DATA) {

					Message msg = new Message();
					msg.obj = getString(R.string.health_no_data_try_again2);
					msg.what = SHOW_TOAST_MESSAGE;
					mHanlder.sendMessage(msg);

					Message msg1 = new Message();
					msg1.what = REFREASH_VIEW;
					msg1.obj = mCurrentTime;
					mHanlder.sendMessage(msg1);
				} else {
					Message msg1 = new Message();
					msg1.what = REFREASH_VIEW;
					msg1.obj = mCurrentTime;
					mHanlder.sendMessage(msg1);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The processed request is removed even after a caught failure, and JUDJE_QUEUE_SIZE
			// is posted afterwards, so the handler clears mLoading after every run.
			try {
				if (queue != null) {
					if (queue.size() > 0) {
						queue.remove();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHanlder.sendEmptyMessage(JUDJE_QUEUE_SIZE);
		}

	}

	/**
	 * Rebuilds mCurrentDateMeasureList for one day and returns that day's first-row time and the
	 * row count. Day bounds are 00:00:00 and 23:59:59 of mParamDate in local time. The query's
	 * first row chooses the day, and rows from that same day are then collected, up to six. It is
	 * called from the worker thread and from onActivityResult.
	 */
	private synchronized MeasureDataResult GetLocalData(Date mParamDate,
			int mCurrentSearchType) {
		// Every reload starts at the newest reading.
		mMeasureDataIndex = 0;
		// Returned unchanged when no row is found.
		long mFirstMeasureDataTime = mParamDate.getTime();
		Cursor mCursor;
		if (mCurrentDateMeasureList != null && mCurrentDateMeasureList.size() > 0) {
			mCurrentDateMeasureList.clear();

		}
		Date mDateStart = new Date(mParamDate.getYear(), mParamDate.getMonth(),
				mParamDate.getDate(), 0, 0, 0);
		Date mDateFinish = new Date(mParamDate.getYear(), mParamDate.getMonth(),
				mParamDate.getDate(), 23, 59, 59);

		LogUtils.logDebug("mCurrentSearchType:" + mCurrentSearchType);
		switch (mCurrentSearchType) {
		case QUERY_TYPE_CURRENT_ONLY:
			// Mode 0 covers the requested day only, newest first, with the limit written as 6,
			// equal to MAX_MEASURE_DATA_NUM.
			mCursor = mResolver.query(
					DataStore.MeasureDataTab.CONTENT_URI,
					null,
					"time_stamp >=? AND time_stamp <=? AND uid = ? ",
					new String[] { "" + mDateStart.getTime(),
							"" + mDateFinish.getTime(), User.getInstance().getUid() },
					"time_stamp desc limit 6");
			break;
		// Newest first up to the end of the day. Example: a day without readings yields rows from
		// the latest earlier day that has some, so the screen jumps back.
		case QUERY_TYPE_CURRENT_PREV:
			mCursor = mResolver.query(
					DataStore.MeasureDataTab.CONTENT_URI,
					null,
					"time_stamp <=? AND uid = ? ",
					new String[] { "" + mDateFinish.getTime(), User.getInstance().getUid() },
					"time_stamp desc limit " + MAX_MEASURE_DATA_NUM);
			break;
		// Oldest first from the start of the day, so the first row is the earliest reading at or
		// after that day.
		case QUERY_TYPE_CURRENT_NEXT:
			mCursor = mResolver.query(
					DataStore.MeasureDataTab.CONTENT_URI,
					null,
					"time_stamp >=? AND uid = ? ",
					new String[] { "" + mDateStart.getTime(), User.getInstance().getUid() },
					"time_stamp asc limit " + MAX_MEASURE_DATA_NUM);
			break;
		default:
			mCursor = mResolver.query(
					DataStore.MeasureDataTab.CONTENT_URI,
					null,
					"time_stamp >=? AND time_stamp <=? AND uid = ? ",
					new String[] { "" + mDateStart.getTime(),
							"" + mDateFinish.getTime(), User.getInstance().getUid() },
					"time_stamp desc limit " + MAX_MEASURE_DATA_NUM);
			break;
		}
		if (mCursor != null && mCursor.moveToFirst()) {
			mCurrentState = HAS_TEST_DATA;
			mFirstMeasureDataTime = Long
					.parseLong(mCursor.getString(mCursor
							.getColumnIndex("time_stamp")));
			// Records whether the chosen day is the one that was requested.
			if (mFirstMeasureDataTime >= mDateStart.getTime()
					&& mFirstMeasureDataTime <= mDateFinish.getTime()) {
				isCurrentDateData = true;
			} else {
				isCurrentDateData = false;
			}
			LogUtils.logDebug("bs01homeacitivity measure count:"
					+ mCursor.getCount());

			// Collect the rows that fall on the same day as the first one
			while (true) {
				// A row from another day, the sixth row, or the end of the cursor ends the
				// collection. Rows are ordered by time, so readings from the same day are
				// contiguous.
				long time = Long.parseLong(mCursor.getString(mCursor.getColumnIndex("time_stamp")));
				if (Utils.isSameDay(mFirstMeasureDataTime, time)) {
					bs01_MeasureData mData = new bs01_MeasureData();
					mData.setWeight(mCursor.getString(mCursor.getColumnIndex("Weight")));
					mData.setmIsWeightUserInput(mCursor.getInt(mCursor.getColumnIndex("isWeightUserInput")));
					mData.setBoneMass(mCursor.getString(mCursor.getColumnIndex("BoneMass")));
					mData.setmIsBoneMassUserInput(mCursor.getInt(mCursor.getColumnIndex("isBoneMassUserInput")));
					mData.setBodyAge(mCursor.getString(mCursor.getColumnIndex("BodyAge")));
					mData.setmIsBodyAgeUserInput(mCursor.getInt(mCursor.getColumnIndex("isBodyAgeUserInput")));
					mData.setBMI(mCursor.getString(mCursor.getColumnIndex("BMI")));
					mData.setmIsBMIUserInput(mCursor.getInt(mCursor.getColumnIndex("isBMIUserInput")));
					mData.setBasalmetabolism(mCursor.getString(mCursor.getColumnIndex("BasalMetabolism")));
					mData.setmIsBasalmetabolismUserInput(mCursor.getInt(mCursor.getColumnIndex("isBasalMetabolismUserInput")));
					mData.setFatRate(mCursor.getString(mCursor.getColumnIndex("FatRate")));
					mData.setmIsFatRateUserInput(mCursor.getInt(mCursor.getColumnIndex("isFatRateUserInput")));
					mData.setBodyWater(mCursor.getString(mCursor.getColumnIndex("BodyWater")));
					mData.setmIsBodyWaterUserInput(mCursor.getInt(mCursor.getColumnIndex("isBodyWaterUserInput")));
					mData.setMuscleMass(mCursor.getString(mCursor.getColumnIndex("MuscleMass")));
					mData.setmIsMuscleMassUserInput(mCursor.getInt(mCursor.getColumnIndex("isMuscleMassUserInput")));
					mData.setVisceralFat(mCursor.getString(mCursor.getColumnIndex("VisceralFat")));
					mData.setmIsVisceralFatUserInput(mCursor.getInt(mCursor.getColumnIndex("isVisceralFatUserInput")));
					mData.setTime(mCursor.getString(mCursor
							.getColumnIndex("time_stamp")));
					LogUtils.logDebug("bs01homeacitivity measure data time:"
							+ mData.getTime());

					mData.setBMI_Lv(mCursor
							.getString(mCursor
									.getColumnIndex("BMI_Lv")));
					mData.setFatRate_Lv(mCursor
							.getString(mCursor
									.getColumnIndex("FatRate_Lv")));
					mData.setVisceralFat_Lv(mCursor
							.getString(mCursor
									.getColumnIndex("VisceralFat_Lv")));
					mData.setBodyWater_Lv(mCursor
							.getString(mCursor
									.getColumnIndex("BodyWater_Lv")));
					mData.setBasalmetabolism_Lv(mCursor
							.getString(mCursor
									.getColumnIndex("BasalMetabolism_Lv")));
					mData.setBodyAge_Lv(mCursor
							.getString(mCursor
									.getColumnIndex("BodyAge_Lv")));
					mCurrentDateMeasureList.add(mData);
					if (mCurrentDateMeasureList.size() < MAX_MEASURE_DATA_NUM
							&& mCursor.moveToNext()) {
						continue;
					}
				}
				// Ascending results are reversed so the list is newest first
				if (mCurrentSearchType == QUERY_TYPE_CURRENT_NEXT && mCurrentDateMeasureList.size() > 0) {
					ArrayList<bs01_MeasureData> mTempList = new ArrayList<bs01_MeasureData>();
					int i = 0;
					for (i = 0; i < mCurrentDateMeasureList.size(); i++) {
						mTempList.add(mCurrentDateMeasureList
								.get(mCurrentDateMeasureList.size() - i - 1));
					}
					mCurrentDateMeasureList.clear();
					for (i = 0; i < mTempList.size(); i++) {
						mCurrentDateMeasureList.add(mTempList.get(i));
					}
					mTempList.clear();
				}
				break;
			}

		} else {
			mCurrentState = NO_TEST_DATA;
		}
		if (mCursor != null) {
			mCursor.close();
		}
		// The count is taken after any reversal, so it is the number of rows kept for the day.
		MeasureDataResult mResult = new MeasureDataResult();
		mResult.setFirstMeasureTime(mFirstMeasureDataTime);

		LogUtils.logDebug("getlocalnum:"
				+ mCurrentDateMeasureList.size() + " time:"
				+ mFormat.format(new Date(mFirstMeasureDataTime)));
		mResult.setMeasureDataNum(mCurrentDateMeasureList != null ? mCurrentDateMeasureList.size() : 0);
		return mResult;

	}

	/**
	 * List adapter over mHealthInfoList. Each row shows an item's name, value, range and, when the
	 * grade is outside the item's in-range grade (2, or 1 for item 2), its level text. Rows are
	 * reused through ViewHolder tags.
	 */
	private class HealthInfoAdapter extends BaseAdapter {
		LayoutInflater mInflater;

		public HealthInfoAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mHealthInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; rows are read directly from
			// mHealthInfoList by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.health_info_item, null);
				mHolder.tvItemValue = (TextView) convertView
						.findViewById(R.id.tv_item_value);
				mHolder.tvRank = (TextView) convertView
						.findViewById(R.id.tv_rank_value);
				mHolder.tvItemName = (TextView) convertView
						.findViewById(R.id.tv_item_tip);
				mHolder.tvGrade = (TextView) convertView
						.findViewById(R.id.tv_grade_value);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			HealthItem mItem = mHealthInfoList.get(position);
			// mItemIndex is also the index into mHealthItems, matching the indexes updat_views
			// uses for the improvement text.
			mHolder.tvItemName.setText(mHealthItems[mItem.mItemIndex]);
			mHolder.tvItemValue.setText(mItem.mItemValue);
			mHolder.tvRank.setText(mItem.mItemRank);
			if (mItem.tvGrade == 0) {
				mHolder.tvGrade.setVisibility(View.GONE);
			} else {
				// Hidden first so that a recycled row does not keep the level text the previous
				// row made visible.
				mHolder.tvGrade.setVisibility(View.GONE);
				String[] mGrades;
				switch (mItem.mItemIndex) {
				case 1:
					mGrades = mResources.getStringArray(R.array.bmi_level_list);
					if (mItem.tvGrade != 2) {
						mHolder.tvGrade.setText(mGrades[mItem.tvGrade - 1]);
						mHolder.tvGrade.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					mGrades = mResources
							.getStringArray(R.array.visceralfat_level_list);
					if (mItem.tvGrade != 1) {
						mHolder.tvGrade.setText(mGrades[mItem.tvGrade - 1]);
						mHolder.tvGrade.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					mGrades = mResources
							.getStringArray(R.array.fatrate_lelel_list);
					if (mItem.tvGrade != 2) {
						mHolder.tvGrade.setText(mGrades[mItem.tvGrade - 1]);
						mHolder.tvGrade.setVisibility(View.VISIBLE);
					}
					break;
				case 4:
					mGrades = mResources
							.getStringArray(R.array.bodywater_level_list);
					if (mItem.tvGrade != 2) {
						mHolder.tvGrade.setText(mGrades[mItem.tvGrade - 1]);
						mHolder.tvGrade.setVisibility(View.VISIBLE);
					}
					break;

				default:
					break;
				}
			}
			return convertView;
		}

	}

	/**
	 * Cached child views of one health_info_item row, stored as that row's tag.
	 */
	private class ViewHolder {
		TextView tvItemValue;
		TextView tvRank;
		TextView tvItemName;
		TextView tvGrade;
	}

	/**
	 * Result of judgeItemFace: item type, value text, range label and grade. The grade is 0 when
	 * ungraded, 1 to 4 normally, and 5 to 7 on exact boundaries before callers reduce it.
	 */
	private class HealthItem {
		int mItemIndex;
		String mItemValue;
		String mItemRank;
		int tvGrade;
	}

	
	/**
	 * What GetLocalData reports: the first row's time (or the requested time) and how many rows
	 * were kept.
	 */
	private class MeasureDataResult {
		long mFirstMeasureTime = 0;
		int mMeasureDataNum = 0;

		public long getFirstMeasureTime() {
			return mFirstMeasureTime;
		}

		public void setFirstMeasureTime(long mFirstMeasureTime) {
			this.mFirstMeasureTime = mFirstMeasureTime;
		}

		public int getMeasureDataNum() {
			return mMeasureDataNum;
		}

		public void setMeasureDataNum(int mMeasureDataNum) {
			this.mMeasureDataNum = mMeasureDataNum;
		}
	}

	/**
	 * One pending day request: the time to load, whether the not-current-day toast may show, and
	 * the search mode.
	 */
	private class MeasureDataQueue {
		long mCurrentTime;
		boolean mNeedToast;
		int mSearch_type;

		public void setSearchType(int mSearch_type) {
			this.mSearch_type = mSearch_type;
		}

		public int getSearchType() {
			return mSearch_type;
		}

		public void setCurrentTime(long mCurrentTime) {
			this.mCurrentTime = mCurrentTime;
		}

		public long getCurrentTime() {
			return mCurrentTime;
		}

		public void setNeedToast(boolean mNeedToast) {
			this.mNeedToast = mNeedToast;
		}

		public boolean getNeedToast() {
			return mNeedToast;
		}
	}
	
	/**
	 * After a successful scale update, loads the newest readings on or before now, directly on the
	 * UI thread and outside the queue. It then redraws through the handler. When nothing at all is
	 * found, the not-current-day toast string is shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode_scaleupdate == requestCode && resultCode == RESULT_OK){
			MeasureDataResult mResult = new MeasureDataResult();
	        mResult = GetLocalData(new Date(), QUERY_TYPE_CURRENT_PREV);
	        if(mResult.getMeasureDataNum() == 0){
	        	mCurrentState = NO_TEST_DATA;
	        }else{
	        	mCurrentState = HAS_TEST_DATA;
	        }
	        if(mCurrentState ==NO_TEST_DATA){
	        	Message msg = new Message();
				msg.obj = getString(R.string.measure_data_not_current_day);
				msg.what =SHOW_TOAST_MESSAGE;
				mHanlder.sendMessage(msg);
	        }
			Message msg = new Message();
			msg.what = REFREASH_VIEW;
			msg.obj = mResult.getFirstMeasureTime();
			mHanlder.sendMessage(msg);
		}
	}
	
	
	
	/**
	 * Date picker popup. initCallBack builds one at start, and each calendar-title click replaces
	 * it with a picker positioned on the shown date.
	 */
	private DayDatePickerPopWindow dayPopWindow;
	/**
	 * date1 is the instant captured in initCallBack. df formats it as yyyyMMddHHmmss, both for the
	 * picker's reference string and for the positions that the calendar click parses.
	 */
	Date date1;
	DateFormat df;
	
	/**
	 * Captures now in date1 and builds a picker opened on today. Its indexes are year-1900,
	 * month-1 and day-1, cut from fixed positions of the df string.
	 */
	private void initCallBack() {
		date1 = new Date();
		df = new SimpleDateFormat("yyyyMMddHHmmss");

		int preDayCurrentId1 = Integer.valueOf(df.format(date1)
				.substring(0, 4));
		int preDayCurrentId2 = Integer.valueOf(df.format(date1)
				.substring(4, 6));
		int preDayCurrentId3 = Integer.valueOf(df.format(date1)
				.substring(6, 8));

		dayPopWindow = new DayDatePickerPopWindow(this,
				df.format(date1), preDayCurrentId1 - 1900,
				preDayCurrentId2 - 1, preDayCurrentId3 - 1);

		dayPopWindow.DayRigisterOnclick(dayCallBackInterface);
		
	}
	/**
	 * Picker callback with the same flow as calendarDialogItemClickInterface: close any calendar
	 * dialog, ignore future times, set currentTime and queue a mode-1 load, starting the loader if
	 * it is idle.
	 */
	public DayDatePickerPopWindow.DayCallBackInterface dayCallBackInterface = new DayDatePickerPopWindow.DayCallBackInterface() {

		@Override
		public void DayCallBackInterface(long timeInMillis) {
			System.out.println("mTimeMillis : " + timeInMillis);
			try {
				if (calendarDialog != null && calendarDialog.isShowing()) {
					calendarDialog.dismiss();
				}
				mSearch_type = QUERY_TYPE_CURRENT_PREV;
				// Dates in the future are ignored
				if (timeInMillis <= System.currentTimeMillis()) {
					currentTime = timeInMillis;
					try {
						MeasureDataQueue homeQueue = new MeasureDataQueue();
						homeQueue.setCurrentTime(currentTime);
						homeQueue.setNeedToast(true);
						homeQueue.setSearchType(mSearch_type);
						queue.add(homeQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					startLoadIfIdle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
}
