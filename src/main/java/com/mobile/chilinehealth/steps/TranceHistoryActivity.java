/*
 * Shows a paged list of the user's recorded tracks, filtered by a time granularity (all, day, week
 * or month) and a sport mode, together with totals for calories, track count, distance and time.
 * Filter choices, previous/next steps, picker choices, pull-to-refresh and load-more each update
 * the shared fields currentTime, currentTimeSort, currentModeSort and currentPage, then call
 * getGpsDataFromServer. That method runs the request on a new thread and reports back through
 * messages to the main-thread handler, which shows or hides the progress dialog, shows toasts, and
 * fills in the totals and the list. initCallBack must run before the period label is tapped,
 * because it sets the date format, the reference date and the picker windows that the tap uses.
 */
package com.mobile.chilinehealth.steps;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.friend.DayDatePickerPopWindow;
import com.mobile.chilinehealth.friend.MonthDatePickerPopWindow;
import com.mobile.chilinehealth.friend.WeekDatePickerPopWindow;
import com.mobile.chilinehealth.http.model.GetGPSdataPost;
import com.mobile.chilinehealth.http.model.GetGPSdataReturn;
import com.mobile.chilinehealth.model.TranceHistory;
import com.mobile.chilinehealth.steps.adapter.HistoryAdapter;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the click listener itself, so every button and dialog option is routed through the
 * single onClick switch on view id.
 */
public class TranceHistoryActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvTimeSort, tvModeSort, tvSort, tvCal, tvTranceNumber, tvDistanceNumber, tvTimeNumber, tvAllTime, tvDay, tvWeek, tvMonth, tvAllMode, tvWalk, tvRun, tvBike;
	private ImageView ivBack, ivPreDay, ivNextDay;
	private Dialog sortTimeDialog, sortModeDialog;
	private View topTimeView, topSortView;
	private RelativeLayout rlSort;
	private XListView tranceList;
	/**
	 * The adapter is built over the same histories list that the handler clears and refills, and
	 * it is told to update after each change.
	 */
	private HistoryAdapter historyAdapter;
	private List<TranceHistory> histories;
	/**
	 * Working target time that the previous/next logic computes before copying it into
	 * currentTime; refrshNowSortTime resets it to the present.
	 */
	private long mSelectDay = System.currentTimeMillis();
	// 头部Day的SortDialog
	private DayDatePickerPopWindow dayPopWindow;

	// 头部Week的SortDialog
	private WeekDatePickerPopWindow weekPopWindow;

	// 头部Month的SortDialog
	private MonthDatePickerPopWindow monthPopWindow;

	// 头部时间排序
	private final int TIME_ALL = 0;
	/**
	 * The time-sort constants are sent to the server as the sortTime parameter, so their numeric
	 * values must match what the server expects.
	 */
	private final int TIME_DAY = 1;
	private final int TIME_WEEK = 2;
	private final int TIME_MONTH = 3;

	// 头部运动模式排序
	private int MODE_ALL = 0;
	/**
	 * The mode constants are sent as the sortSport parameter; the walk, run and bike options map
	 * to 1, 2 and 3.
	 */
	private int MODE_WALK = 1;
	private int MODE_RUN = 2;
	private int MODE_BIKE = 3;

	// 默认时间排序模式--全部
	private int currentTimeSort = TIME_ALL;
	// 默认运动模式排序--所有
	private int currentModeSort = MODE_ALL;

	/**
	 * One-based page index of the next page to request; every filter or period change resets it to
	 * 1, and it only advances after a non-empty page arrives.
	 */
	private int currentPage = 1;
	/**
	 * Reference time sent with each request; together with currentTimeSort it selects which day,
	 * week or month the server returns.
	 */
	private Long currentTime = System.currentTimeMillis();

	/**
	 * Latest server response; the worker thread writes it and the handler reads it when
	 * GET_GPSDATA_SUCCESS arrives.
	 */
	private GetGPSdataReturn getGPSdataReturn;
	private Dialog mProgressDialog;
	/**
	 * Message codes handled by the handler below; all UI work triggered by the network thread goes
	 * through these codes.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 18;
	private static final int DISMISS_PROGRESS_DIALOG = 19;
	private static final int SHOW_TOAST_MESSAGE = 20;
	private static final int GET_GPSDATA_SUCCESS = 21;
	private static final int GET_GPSDATA_EMPTY = 22;

	/**
	 * Captured once in initCallBack as the creation time, so the day picker is always preset
	 * relative to the moment the activity was created, not to the current time.
	 */
	Date date1;
	DateFormat df;

	// 初始化各个时间段的排序按钮对应的actionlistener
	public DayDatePickerPopWindow.DayCallBackInterface dayCallBackInterface = new DayDatePickerPopWindow.DayCallBackInterface() {

		// Called when a day is picked: it goes back to page 1, makes the picked time current,
		// labels it, and fetches that day's data.
		@Override
		public void DayCallBackInterface(long mTimeMillis) {
			currentPage = 1;
			currentTime = mTimeMillis;
			// A gap of 0 is labelled today and a gap of -1 yesterday; any other day shows its
			// formatted date. Next is disabled only for today, because there is no later day to
			// step to.
			int gap = Utils.getDateGap(currentTime);
			switch (gap) {
			case -1:
				tvSort.setText(getString(R.string.yesterday1));
				ivNextDay.setClickable(true);
				ivNextDay.setImageResource(R.drawable.btn_next_defalut1);
				break;
			case 0:
				tvSort.setText(getString(R.string.today1));
				ivNextDay.setClickable(false);
				ivNextDay.setImageResource(R.drawable.translate);
				break;
			default:
				tvSort.setText(com.mobile.chilinehealth.utils.Utils.getDateFormat3(currentTime));
				ivNextDay.setClickable(true);
				ivNextDay.setImageResource(R.drawable.btn_next_defalut1);
				break;
			}
			getGpsDataFromServer();
		}
	};

	public WeekDatePickerPopWindow.WeekCallBackInterface weekCallBackInterface = new WeekDatePickerPopWindow.WeekCallBackInterface() {

		// Called when a week is picked. A time strictly between the bounds of the current week
		// gets the this-week label and next is disabled; any other week shows its formatted label
		// and next stays enabled.
		@Override
		public void WeekCallBackInterface(long mTimeMillis) {
			currentPage = 1;
			currentTime = mTimeMillis;

			if (Utils.getWeekStartMills(System.currentTimeMillis()) < currentTime && currentTime < Utils.getWeekEndMills(System.currentTimeMillis())) {
				ivNextDay.setClickable(false);
				ivNextDay.setImageResource(R.drawable.translate);
				tvSort.setText(getString(R.string.trance_week));

			} else {
				tvSort.setText(Utils.getDateFormatBestWeekForFriend(currentTime, getString(R.string.best_grade_week_format)));
				ivNextDay.setClickable(true);
				ivNextDay.setImageResource(R.drawable.btn_next_defalut1);
			}
			getGpsDataFromServer();
		}
	};

	public MonthDatePickerPopWindow.MonthCallBackInterface monthCallBackInterface = new MonthDatePickerPopWindow.MonthCallBackInterface() {

		// Called when a month is picked. The current-month test counts the month start as
		// inclusive and the end as exclusive, unlike the strict week test.
		@Override
		public void MonthCallBackInterface(long mTimeMillis) {
			currentPage = 1;
			currentTime = mTimeMillis;

			// Writes the current month bounds and the picked time to standard output.
			System.out.println("start time : " + Utils.getMonthStartMills(System.currentTimeMillis()));
			System.out.println("currentTime time : " + currentTime);
			System.out.println("end time : " + Utils.getMonthEndMills(System.currentTimeMillis()));

			if (Utils.getMonthStartMills(System.currentTimeMillis()) <= currentTime && currentTime < Utils.getMonthEndMills(System.currentTimeMillis())) {
				// A literal label is used here for the current month; refrshNowSortTime and
				// clickNextButton use the same literal.
				tvSort.setText("本月");
				ivNextDay.setClickable(false);
				ivNextDay.setImageResource(R.drawable.translate);

			} else {
				tvSort.setText(Utils.getDateFormatMonthForFriend(currentTime, getString(R.string.unit_year), getString(R.string.unit_month)));
				ivNextDay.setClickable(true);
				ivNextDay.setImageResource(R.drawable.btn_next_defalut1);
			}
			getGpsDataFromServer();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trance_history_activity);

		initView();
		// The first fetch runs with the defaults: all times, all modes, page 1 and the current
		// time.
		getGpsDataFromServer();
		// The pattern keeps at most two decimals and drops trailing zeros, so 1.5 stays 1.5 and
		// 2.0 prints as 2.
		decimalFormat = new DecimalFormat("#.##");
		// Must run before any tap on the period label, since onClick reads df and date1 and shows
		// the week and month windows that are created here.
		initCallBack();
	}

	@SuppressLint("NewApi")
	private void initTimeSortDialog() {
		// The time-sort menu is a full-width dialog with wrap-content height. Its options and the
		// top area are wired to onClick, where tapping the top area dismisses it.
		sortTimeDialog = new Dialog(this, R.style.transparent_dialog);
		View mView = LayoutInflater.from(this).inflate(R.layout.trance_history_sort_time, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		sortTimeDialog.setContentView(mView, params);
		sortTimeDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		tvAllTime = (TextView) mView.findViewById(R.id.tvAllTime);
		tvDay = (TextView) mView.findViewById(R.id.tvDay);
		tvWeek = (TextView) mView.findViewById(R.id.tvWeek);
		tvMonth = (TextView) mView.findViewById(R.id.tvMonth);

		topTimeView = mView.findViewById(R.id.topTimeView);

		tvAllTime.setOnClickListener(this);
		tvDay.setOnClickListener(this);
		tvWeek.setOnClickListener(this);
		tvMonth.setOnClickListener(this);
		topTimeView.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void initModeSortDialog() {
		// Same setup as the time menu, for the sport-mode options, with topSortView acting as the
		// dismiss area.
		sortModeDialog = new Dialog(this, R.style.transparent_dialog);
		View mView = LayoutInflater.from(this).inflate(R.layout.trance_history_sort_mode, null);
		sortModeDialog.setContentView(mView);
		sortModeDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvAllMode = (TextView) mView.findViewById(R.id.tvAllMode);
		tvWalk = (TextView) mView.findViewById(R.id.tvWalk);
		tvRun = (TextView) mView.findViewById(R.id.tvRun);
		tvBike = (TextView) mView.findViewById(R.id.tvBike);

		topSortView = mView.findViewById(R.id.topSortView);
		tvAllMode.setOnClickListener(this);
		tvWalk.setOnClickListener(this);
		tvRun.setOnClickListener(this);
		tvBike.setOnClickListener(this);
		topSortView.setOnClickListener(this);

	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTimeSort = (TextView) findViewById(R.id.tvTimeSort);
		tvModeSort = (TextView) findViewById(R.id.tvModeSort);
		ivPreDay = (ImageView) findViewById(R.id.ivPreDay);
		ivNextDay = (ImageView) findViewById(R.id.ivNextDay);
		tvSort = (TextView) findViewById(R.id.tvSort);
		tvCal = (TextView) findViewById(R.id.tvCal);
		rlSort = (RelativeLayout) findViewById(R.id.rlSort);
		tvTranceNumber = (TextView) findViewById(R.id.tvTranceNumber);
		tvDistanceNumber = (TextView) findViewById(R.id.tvDistanceNumber);
		tvTimeNumber = (TextView) findViewById(R.id.tvTimeNumber);
		tranceList = (XListView) findViewById(R.id.tranceList);
		// Enables the list's load-more and auto load-more, which trigger onLoadMore below.
		tranceList.setPullLoadEnable(true);
		tranceList.setAutoLoadMoreEnable(true);
		tranceList.setShowUpdateTime(false);

		tvTimeSort.setOnClickListener(this);
		tvModeSort.setOnClickListener(this);
		ivPreDay.setOnClickListener(this);
		ivNextDay.setOnClickListener(this);
		tvSort.setOnClickListener(this);
		ivBack.setOnClickListener(this);

		// The list starts empty; the handler fills it when the first response arrives.
		histories = new ArrayList<TranceHistory>();
		historyAdapter = new HistoryAdapter(this, histories);
		tranceList.setAdapter(historyAdapter);

		initTimeSortDialog();
		initModeSortDialog();

		// Refresh goes back to page 1 so that the response replaces the list. Load-more keeps
		// currentPage, which already points past the last page loaded.
		tranceList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				currentPage = 1;
				getGpsDataFromServer();
			}

			@Override
			public void onLoadMore() {
				getGpsDataFromServer();
			}
		});

		tranceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TranceHistoryActivity.this, TranceInfoActivity.class);
				// The row position is shifted down by one before indexing histories, so row 1
				// opens the first entry. The sportId and type of that entry are passed to the
				// detail screen.
				intent.putExtra("sportId", histories.get(position - 1).getSportId());
				intent.putExtra("type",  histories.get(position - 1).getType());
				startActivity(intent);

			}
		});

	}

	/**
	 * Builds the three date pickers once, seeded from the current moment, and registers this
	 * activity's callbacks so a choice in a picker reloads the data.
	 */
	private void initCallBack() {

		int preDayCurrentId1;
		int preDayCurrentId2;
		int preDayCurrentId3;

		// 初始化day sort dialog
		date1 = new Date();
		// The yyyyMMddHHmmss layout puts the year at characters 0–3, the month at 4–5 and the day
		// at 6–7, which the substrings below rely on.
		df = new SimpleDateFormat("yyyyMMddHHmmss");
		preDayCurrentId1 = Integer.valueOf(df.format(date1).substring(0, 4));
		preDayCurrentId2 = Integer.valueOf(df.format(date1).substring(4, 6));
		preDayCurrentId3 = Integer.valueOf(df.format(date1).substring(6, 8));
		// The picker takes the year as an offset from 1900 and zero-based month and day indexes,
		// so month 12 becomes 11 and day 31 becomes 30.
		dayPopWindow = new DayDatePickerPopWindow(this, df.format(date1), preDayCurrentId1 - 1900, preDayCurrentId2 - 1, preDayCurrentId3 - 1);

		// Without this registration a picked day would not reach dayCallBackInterface, and nothing
		// would reload.
		dayPopWindow.DayRigisterOnclick(dayCallBackInterface);

		// 初始化week sort dialog
		weekPopWindow = new WeekDatePickerPopWindow(this, df.format(date1));
		weekPopWindow.WeekRigisterOnclick(weekCallBackInterface);

		// 初始化month sort dialog
		monthPopWindow = new MonthDatePickerPopWindow(this, df.format(date1));
		monthPopWindow.MonthRigisterOnclick(monthCallBackInterface);

	}

	@Override
	public void onClick(View v) {
		// Back, previous/next, the period label, the two sort menus with their options, and the
		// menu dismiss areas are all handled here by view id.
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivPreDay:
			currentPage = 1;
			// Each step resets to page 1, so the first request for the new period replaces the
			// list instead of appending to it.
			clickPreButton();
			break;
		case R.id.ivNextDay:
			currentPage = 1;
			clickNextButton();
			break;
		case R.id.tvSort:
			// In day mode a new day picker is created on each tap, preset from the label: the
			// fixed yesterday literal presets one day before today, the fixed today literal
			// presets today, and any other label is parsed as a date.
			if(currentTimeSort == TIME_DAY){
				int preDayCurrentId1;
				int preDayCurrentId2;
				int preDayCurrentId3;
				preDayCurrentId1 = Integer.valueOf(df.format(date1).substring(0, 4));
				preDayCurrentId2 = Integer.valueOf(df.format(date1).substring(4, 6));
				preDayCurrentId3 = Integer.valueOf(df.format(date1).substring(6, 8));
				// Reads the displayed label, since it is the only record of which day is selected
				// in a form the picker can be preset from.
				String Timestr = tvSort.getText().toString();
				if(Timestr.equals("昨日")){
					 dayPopWindow = new DayDatePickerPopWindow(this, df.format(date1), preDayCurrentId1 - 1900, preDayCurrentId2 - 1, preDayCurrentId3 - 2);
					 // Dims the activity window to half opacity while the picker is open; the
					 // dismiss listener set below restores full opacity.
					 WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 0.5f;
						getWindow().setAttributes(lp);;
					 dayPopWindow.showAtLocation((View) findViewById(R.id.ivBack), Gravity.BOTTOM, 0, 0);
					 dayPopWindow.DayRigisterOnclick(dayCallBackInterface);
				}else if(Timestr.equals("本日")){
					 dayPopWindow = new DayDatePickerPopWindow(this, df.format(date1), preDayCurrentId1 - 1900, preDayCurrentId2 - 1, preDayCurrentId3 - 1);
					 WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 0.5f;
						getWindow().setAttributes(lp);;
					 dayPopWindow.showAtLocation((View) findViewById(R.id.ivBack), Gravity.BOTTOM, 0, 0);
					 dayPopWindow.DayRigisterOnclick(dayCallBackInterface);
				}else{
					// Parses a label with the year at characters 0–3, the month at 5–6 and the day
					// at 8–9, converted to the picker's offset and zero-based indexes. A label in
					// any other layout makes the parse throw.
					preDayCurrentId1 =Integer.valueOf(Timestr.substring(0, 4).trim())-1900;
					preDayCurrentId2 =Integer.valueOf((Timestr.substring(5, 7)))-1;
					preDayCurrentId3 =Integer.valueOf( (Timestr.substring(8, 10)))-1;
					 dayPopWindow = new DayDatePickerPopWindow(this, df.format(date1), preDayCurrentId1, preDayCurrentId2, preDayCurrentId3);
					 WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 0.5f;
						getWindow().setAttributes(lp);;
					 dayPopWindow.showAtLocation((View) findViewById(R.id.ivBack), Gravity.BOTTOM, 0, 0);
					 dayPopWindow.DayRigisterOnclick(dayCallBackInterface);
				}
				 // Attached after the new picker is created, so the listener belongs to the window
				 // that is actually shown.
				 dayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getWindow().getAttributes();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
					});
			}else if(currentTimeSort == TIME_WEEK){
				// Week and month reuse the windows created in initCallBack instead of rebuilding
				// them, so they are not re-preset from the label.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);
				weekPopWindow.showAtLocation((View) findViewById(R.id.ivBack), Gravity.BOTTOM, 0, 0);
				weekPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
			}else if(currentTimeSort == TIME_MONTH){
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);
				monthPopWindow.showAtLocation((View) findViewById(R.id.ivBack), Gravity.BOTTOM, 0, 0);
				monthPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
			}
			
			
			break;
		case R.id.tvWalk:
			currentPage = 1;
			// Each mode choice resets to page 1, stores the mode, updates the header text and menu
			// highlight (closing the menu), then reloads.
			currentModeSort = MODE_WALK;
			tvModeSort.setText(getString(R.string.trance_walk));
			resetModeSort(false, true, false, false);
			getGpsDataFromServer();
			break;
		case R.id.tvRun:
			currentPage = 1;
			currentModeSort = MODE_RUN;
			tvModeSort.setText(getString(R.string.trance_run));
			resetModeSort(false, false, true, false);
			getGpsDataFromServer();
			break;
		case R.id.tvBike:
			currentPage = 1;
			currentModeSort = MODE_BIKE;
			tvModeSort.setText(getString(R.string.trance_bike));
			resetModeSort(false, false, false, true);
			getGpsDataFromServer();
			break;
		case R.id.tvTimeSort:
			// Opening the time menu disables next and shows previous before any choice is made;
			// each choice then sets these again for its own mode.
			ivNextDay.setClickable(false);
			ivNextDay.setImageResource(R.drawable.translate);
			ivPreDay.setVisibility(View.VISIBLE);
			sortTimeDialog.show();
			break;
		case R.id.tvModeSort:
			sortModeDialog.show();
			break;
		case R.id.topSortView:
			if (sortModeDialog != null && sortModeDialog.isShowing()) {
				sortModeDialog.dismiss();
			}
			break;
		case R.id.tvAllMode:
			currentPage = 1;
			currentModeSort = MODE_ALL;
			tvModeSort.setText(getString(R.string.trance_all_history));
			resetModeSort(true, false, false, false);
			getGpsDataFromServer();
			break;
		case R.id.topTimeView:
			if (sortTimeDialog != null && sortTimeDialog.isShowing()) {
				sortTimeDialog.dismiss();
			}
			break;
		case R.id.tvAllTime:
			// All time hides the period navigation row, because there is no day, week or month to
			// step through.
			currentTime = System.currentTimeMillis();
			currentPage = 1;
			currentTimeSort = TIME_ALL;
			resetTimeSort(true, false, false, false);
			rlSort.setVisibility(View.GONE);
			tvTimeSort.setText(getString(R.string.trance_all_time));
			getGpsDataFromServer();
			break;
		case R.id.tvDay:
			// Each granularity starts at the current period: currentTime is reset to now, and
			// resetTimeSort relabels the period for the present.
			currentTime = System.currentTimeMillis();
			currentPage = 1;
			currentTimeSort = TIME_DAY;
			resetTimeSort(false, true, false, false);
			rlSort.setVisibility(View.VISIBLE);
			ivNextDay.setClickable(false);
			ivNextDay.setImageResource(R.drawable.translate);
			tvTimeSort.setText(getString(R.string.birthday_day));

			getGpsDataFromServer();
			break;
		case R.id.tvWeek:
			currentTime = System.currentTimeMillis();
			currentPage = 1;
			currentTimeSort = TIME_WEEK;
			resetTimeSort(false, false, true, false);
			rlSort.setVisibility(View.VISIBLE);
			ivNextDay.setClickable(false);
			ivNextDay.setImageResource(R.drawable.translate);
			tvTimeSort.setText(getString(R.string.week));
			getGpsDataFromServer();
			break;
		case R.id.tvMonth:
			currentTime = System.currentTimeMillis();
			currentPage = 1;
			currentTimeSort = TIME_MONTH;
			resetTimeSort(false, false, false, true);
			rlSort.setVisibility(View.VISIBLE);
			ivNextDay.setClickable(false);
			ivNextDay.setImageResource(R.drawable.translate);
			tvTimeSort.setText(getString(R.string.unit_month));
			getGpsDataFromServer();
			break;
		default:
			break;
		}

	}

	/**
	 * Date.getDay is deprecated, which the annotation silences for the week branch.
	 */
	@SuppressWarnings("deprecation")
	private void clickPreButton() {
		// Steps currentTime back one period, relabels it, enables or disables next, and fetches.
		switch (currentTimeSort) {

		case TIME_DAY:
			// Goes back exactly one day, 86,400,000 ms. Each day case returns early, so the shared
			// tail at the end does not fetch a second time.
			mSelectDay = currentTime - 86400000l;
			int gap = Utils.getDateGap(mSelectDay);
			switch (gap) {
			case -1:
				tvSort.setText(getString(R.string.yesterday1));
				ivNextDay.setClickable(true);
				ivNextDay.setImageResource(R.drawable.btn_next_defalut1);
				currentTime = mSelectDay;
				getGpsDataFromServer();
				return;
			case 0:
				tvSort.setText(getString(R.string.today1));
				ivNextDay.setClickable(false);
				ivNextDay.setImageResource(R.drawable.translate);
				currentTime = mSelectDay;
				getGpsDataFromServer();
				return;
			default:
				tvSort.setText(com.mobile.chilinehealth.utils.Utils.getDateFormat3(mSelectDay));
				ivNextDay.setClickable(true);
				ivNextDay.setImageResource(R.drawable.btn_next_defalut1);
				currentTime = mSelectDay;
				getGpsDataFromServer();
				return;
			}
		case TIME_WEEK:
			currentPage = 1;
			Date date = new Date(currentTime);
			
			if(date.getDay()+1 == 1){
				mSelectDay = mSelectDay-86400000l;
			}
			// mSelectDay is recomputed from currentTime here, so the week step always moves
			// exactly seven days back.
			mSelectDay = currentTime - 7 * 86400000l;
			if (Utils.getWeekStartMills(System.currentTimeMillis()) < mSelectDay && mSelectDay < Utils.getWeekEndMills(System.currentTimeMillis())) {
				tvSort.setText(getString(R.string.trance_walk));
				ivNextDay.setClickable(false);
				ivNextDay.setImageResource(R.drawable.translate);
			} else {
				tvSort.setText(Utils.getDateFormatBestWeekForFriend(mSelectDay, getString(R.string.best_grade_week_format)));
				ivNextDay.setClickable(true);
				ivNextDay.setImageResource(R.drawable.btn_next_defalut1);
			}
			break;
		case TIME_MONTH:
			currentPage = 1;
			// Subtracting seven days from the month start lands inside the previous month, since
			// no month is shorter than seven days; the next step then works from that month's
			// start.
			mSelectDay = Utils.getMonthStartMills(currentTime) - 86400000l * 7;
			if (Utils.getMonthStartMills(System.currentTimeMillis()) < mSelectDay && mSelectDay < Utils.getMonthEndMills(System.currentTimeMillis())) {
				tvSort.setText(Utils.getDateFormatMonth(mSelectDay, getString(R.string.unit_year), getString(R.string.unit_month)));
				ivNextDay.setClickable(false);
				ivNextDay.setImageResource(R.drawable.translate);

			} else {
				tvSort.setText(Utils.getDateFormatMonthForFriend(mSelectDay, getString(R.string.unit_year), getString(R.string.unit_month)));
				ivNextDay.setClickable(true);
				ivNextDay.setImageResource(R.drawable.btn_next_defalut1);
			}
			break;
		default:
			break;
		}
		// Week and month cases fall through to here to commit the new time and fetch.
		currentTime = mSelectDay;
		getGpsDataFromServer();

	}

	/**
	 * Resets the label to the present period for the current granularity; it is called after a
	 * granularity is chosen and currentTime has been set to now.
	 */
	private void refrshNowSortTime() {
		mSelectDay = System.currentTimeMillis();
		switch (currentTimeSort) {
		case TIME_DAY:
			int gap = Utils.getDateGap(mSelectDay);
			switch (gap) {
			case -1:
				tvSort.setText(getString(R.string.yesterday1));
				break;
			case 0:
				tvSort.setText(getString(R.string.today1));
				break;
			default:
				tvSort.setText(com.mobile.chilinehealth.utils.Utils.getDateFormat3(mSelectDay));
				break;
			}
			break;
		case TIME_WEEK:
			tvSort.setText(getString(R.string.trance_week));
			break;
		case TIME_MONTH:
			tvSort.setText("本月");
			break;
		default:
			break;
		}
	}

	/**
	 * Moves forward one period, but only when currentTime is before today by getDateGap. When the
	 * gap is 0 or more, nothing changes and no request is sent.
	 */
	private void clickNextButton() {
	
		int gap3 = Utils.getDateGap(currentTime);
		if(gap3<0){
		switch (currentTimeSort) {
		case TIME_DAY:
			// Unlike the previous step, the day branch does not return early; it breaks to the
			// shared tail, which commits the time and fetches.
			mSelectDay = currentTime + 86400000l;
			int gap = Utils.getDateGap(mSelectDay);
			switch (gap) {
			case -1:
				tvSort.setText(getString(R.string.yesterday1));
				ivNextDay.setClickable(true);
				ivNextDay.setImageResource(R.drawable.btn_next_defalut1);
				break;
			case 0:
				tvSort.setText(getString(R.string.today1));
				ivNextDay.setClickable(false);
				ivNextDay.setImageResource(R.drawable.translate);
				break;
			default:
				tvSort.setText(com.mobile.chilinehealth.utils.Utils.getDateFormat3(mSelectDay));
				ivNextDay.setClickable(true);
				ivNextDay.setImageResource(R.drawable.btn_next_defalut1);
				break;
			}
			break;
		case TIME_WEEK:
			currentPage = 1;
			// Adds seven days; landing strictly inside the current week gets the this-week label
			// and turns next off again.
			mSelectDay = currentTime + 86400000l * 7;
			if (Utils.getWeekStartMills(System.currentTimeMillis()) < mSelectDay && mSelectDay < Utils.getWeekEndMills(System.currentTimeMillis())) {
				tvSort.setText(getString(R.string.trance_week));
				ivNextDay.setClickable(false);
				ivNextDay.setImageResource(R.drawable.translate);
			} else {
				tvSort.setText(Utils.getDateFormatBestWeekForFriend(mSelectDay, getString(R.string.best_grade_week_format)));
				ivNextDay.setClickable(true);
				ivNextDay.setImageResource(R.drawable.btn_next_defalut1);
			}
			break;
		case TIME_MONTH:
			currentPage = 1;
			// Adding seven days to the month end lands inside the following month, so that month
			// is then tested against the current month's bounds.
			mSelectDay = Utils.getMonthEndMills(currentTime) + 86400000l * 7;
			if (Utils.getMonthStartMills(System.currentTimeMillis()) < mSelectDay && mSelectDay < Utils.getMonthEndMills(System.currentTimeMillis())) {
				tvSort.setText("本月");
				ivNextDay.setClickable(false);
				ivNextDay.setImageResource(R.drawable.translate);

			} else {
				tvSort.setText(Utils.getDateFormatMonthForFriend(mSelectDay, getString(R.string.unit_year), getString(R.string.unit_month)));
				ivNextDay.setClickable(true);
				ivNextDay.setImageResource(R.drawable.btn_next_defalut1);
			}
			break;
		default:
			break;
		}
		currentTime = mSelectDay;
		getGpsDataFromServer();
	}
	}

	/**
	 * Formats milliseconds as hours:minutes:seconds. For example, 3,725,000 ms is 3,725 s, which
	 * gives 01:02:05. Hours are padded to at least two digits but are not capped, so 360,000,000
	 * ms gives 100:00:00.
	 */
	private String getFormatTime(long time) {
		time = time / 1000;
		long second = time % 60;
		long minute = (time % 3600) / 60;
		long hour = time / 3600;
		// 秒
		String strSecond = ("00" + second).substring(("00" + second).length() - 2);
		// 分
		String strMinute = ("00" + minute).substring(("00" + minute).length() - 2);
		// 时，至少两位
		String strHour = hour < 10 ? ("0" + hour) : String.valueOf(hour);
		return strHour + ":" + strMinute + ":" + strSecond;

	}

	/**
	 * Closes the time menu, marks the selected option with the title color on a gray background
	 * and the others gray on white, then relabels the period for now.
	 */
	private void resetTimeSort(boolean isAllTime, boolean isDay, boolean isWeek, boolean isMonth) {
		Resources resources = getResources();
		if (sortTimeDialog != null && sortTimeDialog.isShowing()) {
			sortTimeDialog.dismiss();
		}

		if (isAllTime) {
			tvAllTime.setTextColor(resources.getColor(R.color.new_title));
			tvAllTime.setBackgroundColor(resources.getColor(R.color.trance_gray_bg));
		} else {
			tvAllTime.setTextColor(resources.getColor(R.color.trance_sort_gray));
			tvAllTime.setBackgroundColor(resources.getColor(R.color.white));
		}
		if (isDay) {
			tvDay.setTextColor(resources.getColor(R.color.new_title));
			tvDay.setBackgroundColor(resources.getColor(R.color.trance_gray_bg));
		} else {
			tvDay.setTextColor(resources.getColor(R.color.trance_sort_gray));
			tvDay.setBackgroundColor(resources.getColor(R.color.white));
		}
		if (isWeek) {
			tvWeek.setTextColor(resources.getColor(R.color.new_title));
			tvWeek.setBackgroundColor(resources.getColor(R.color.trance_gray_bg));
		} else {
			tvWeek.setTextColor(resources.getColor(R.color.trance_sort_gray));
			tvWeek.setBackgroundColor(resources.getColor(R.color.white));
		}
		if (isMonth) {
			tvMonth.setTextColor(resources.getColor(R.color.new_title));
			tvMonth.setBackgroundColor(resources.getColor(R.color.trance_gray_bg));
		} else {
			tvMonth.setTextColor(resources.getColor(R.color.trance_sort_gray));
			tvMonth.setBackgroundColor(resources.getColor(R.color.white));
		}

		refrshNowSortTime();
	}

	/**
	 * The same highlighting as resetTimeSort, for the mode menu. It does not touch the period
	 * label.
	 */
	private void resetModeSort(boolean isAllMode, boolean isWalk, boolean isRun, boolean isBike) {
		Resources resources = getResources();
		if (sortModeDialog != null && sortModeDialog.isShowing()) {
			sortModeDialog.dismiss();
		}
		if (isAllMode) {
			tvAllMode.setTextColor(resources.getColor(R.color.new_title));
			tvAllMode.setBackgroundColor(resources.getColor(R.color.trance_gray_bg));
		} else {
			tvAllMode.setTextColor(resources.getColor(R.color.trance_sort_gray));
			tvAllMode.setBackgroundColor(resources.getColor(R.color.white));
		}
		if (isWalk) {
			tvWalk.setTextColor(resources.getColor(R.color.new_title));
			tvWalk.setBackgroundColor(resources.getColor(R.color.trance_gray_bg));
		} else {
			tvWalk.setTextColor(resources.getColor(R.color.trance_sort_gray));
			tvWalk.setBackgroundColor(resources.getColor(R.color.white));
		}
		if (isRun) {
			tvRun.setTextColor(resources.getColor(R.color.new_title));
			tvRun.setBackgroundColor(resources.getColor(R.color.trance_gray_bg));
		} else {
			tvRun.setTextColor(resources.getColor(R.color.trance_sort_gray));
			tvRun.setBackgroundColor(resources.getColor(R.color.white));
		}
		if (isBike) {
			tvBike.setTextColor(resources.getColor(R.color.new_title));
			tvBike.setBackgroundColor(resources.getColor(R.color.trance_gray_bg));
		} else {
			tvBike.setTextColor(resources.getColor(R.color.trance_sort_gray));
			tvBike.setBackgroundColor(resources.getColor(R.color.white));
		}

	}

	/**
	 * 从服务器获取运动数据
	 */
	private void getGpsDataFromServer() {
		// The progress dialog is shown through the handler so that the dialog work happens on the
		// main thread, while the request below runs on its own thread.
		handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
		new Thread(new Runnable() {

			@Override
			public void run() {
				GetGPSdataPost getGPSdataPost = new GetGPSdataPost();
				// Asks for 8 entries per page. The paging fields and filters are read on the
				// worker thread at the moment the request is built.
				getGPSdataPost.setCount("8");
				getGPSdataPost.setPage(currentPage + "");
				getGPSdataPost.setSortSport(currentModeSort + "");
				getGPSdataPost.setSortTime(currentTimeSort + "");
				getGPSdataPost.setTime(currentTime + "");
				// The request is tied to the user id held by the User singleton.
				getGPSdataPost.setUid(User.getInstance().getUid());
				try {
					// Blocking network call, which is why this runs off the main thread.
					getGPSdataReturn = PYHHttpServerUtils.getGpsDataFromServer(getGPSdataPost);
					if (getGPSdataReturn != null && getGPSdataReturn.getStatus().equals("true")) {
						// A first-page response replaces the list. The handler clears it on the main
						// thread; later pages are appended.
						final int clearList = currentPage == 1 ? 1 : 0;
						// A non-empty page advances currentPage so that the next load-more asks
						// for the following page. An empty page leaves it unchanged and queues the
						// no-more toast before the success message.
						if (getGPSdataReturn.getTranceHistories().size() != 0) {
							currentPage++;
						} else {
							handler.sendEmptyMessage(GET_GPSDATA_EMPTY);
						}
						handler.sendMessage(handler.obtainMessage(GET_GPSDATA_SUCCESS, clearList, 0));
					} else {
						// A response whose status is not the string true is turned into a user
						// message from its code and shown as a toast.
						String message = ErrorMessageUtils.getErrorMessage(TranceHistoryActivity.this, getGPSdataReturn.getCode());
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						handler.sendMessage(msg2);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();

					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = getString(R.string.fail_by_network);
					handler.sendMessage(msg2);
				} catch (IOException e) {
					e.printStackTrace();
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = getString(R.string.fail_by_network);
					handler.sendMessage(msg2);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = getString(R.string.fail_by_network);
					handler.sendMessage(msg2);
				}
				// Sent after every outcome, so the progress dialog closes and the list's refresh
				// and load-more states stop whether the request succeeded or failed.
				handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

			}
		}).start();
	}

	/**
	 * Assigned in onCreate; the handler uses it to format calories and distance.
	 */
	private DecimalFormat decimalFormat;

	/**
	 * Created with the activity, so handleMessage runs on the main thread, and messages from the
	 * worker thread are processed there in the order they were sent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any dialog still showing is dismissed and dropped before a new one is
					// created, so back-to-back fetches leave one dialog, not a stack of them.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(TranceHistoryActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				tranceList.stopRefresh();
				tranceList.stopLoadMore();
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(TranceHistoryActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_GPSDATA_SUCCESS:
				// Each total is updated only when the server sent a non-empty value; otherwise the
				// previous figure stays on screen.
				String cal = getGPSdataReturn.getTotalCalorie();
				if (!TextUtils.isEmpty(cal)) {
					tvCal.setText(decimalFormat.format(Double.valueOf(cal)));
				}

				String sportCount = getGPSdataReturn.getSportCount();
				if (!TextUtils.isEmpty(sportCount)) {
					tvTranceNumber.setText(sportCount);
				}

				String distance = getGPSdataReturn.getTotalDistance();
				if (!TextUtils.isEmpty(distance)) {
					// The distance value is divided by 1000 before formatting, so 1500 shows as
					// 1.5.
					tvDistanceNumber.setText(decimalFormat.format(Double.valueOf(distance) / 1000));
				}

				String totalTIme = getGPSdataReturn.getTotalTime();
				if (!TextUtils.isEmpty(totalTIme)) {
					// The total time is treated as milliseconds by getFormatTime.
					tvTimeNumber.setText(getFormatTime(Long.valueOf(totalTIme)));
				}

				// Appends the response page. On page 1 the list is cleared first, so this holds
				// only the new page.
				if (msg.arg1 == 1) {
					histories.clear();
				}
				// On a later page the new entries are appended after those already shown; an empty
				// first page leaves the list empty.
				histories.addAll(getGPSdataReturn.getTranceHistories());
				historyAdapter.update(histories);

				// Stops the pull-to-refresh and load-more indicators once the list is updated,
				// ahead of the DISMISS message that stops them again.
				tranceList.stopRefresh();
				tranceList.stopLoadMore();
				break;
			case GET_GPSDATA_EMPTY:
				// Shown whenever a page comes back empty, including an empty first page.
				Utils.showToast(TranceHistoryActivity.this, getString(R.string.trance_no_more));
				break;
			default:
				break;
			}

		}
	};
}
