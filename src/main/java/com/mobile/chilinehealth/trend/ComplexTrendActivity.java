/*
 * Shows two chosen trend metrics side by side in a horizontally scrolling chart of day, week or
 * month columns, and lets the user change the period or the metric pair. Every change builds a
 * TrendQueue request, and startTask hands the head of the queue to a GetComplextTrendThread. That
 * thread fetches both series from the server or, without a network, from a cached row in
 * DataStore.TrendTable, and stores them in mDoubleTrendDatas and the static max/min fields. The
 * thread then posts REFRESH_VIEW to mHandler, which rebuilds the adapter on the main thread and
 * starts the next queued request if one remains. The chosen pair is saved to shared preferences,
 * and the back paths report RESULT_OK only when it differs from the pair loaded at start.
 */
package com.mobile.chilinehealth.trend;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.GetTrendDataReturn;
import com.mobile.chilinehealth.http.model.GetTwoTrendTypePost;
import com.mobile.chilinehealth.model.TrendDataPeriod;
import com.mobile.chilinehealth.model.TrendQueue;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CoordinatesView;
import com.mobile.chilinehealth.view.HorizontalListView;
import com.mobile.chilinehealth.view.TrendSleepViewItem;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * Acts as the click listener for the title bar, the three period buttons, the compare row and the
 * two quick-compare presets; each is told apart by view id in onClick.
 */
public class ComplexTrendActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set by the first option tap inside the compare dialog, and that tap also clears every
	 * highlight. Confirm applies the pair only while this is true, and both the dismiss and cancel
	 * listeners reset it.
	 */
	private boolean CheckIsFirstClick = false;
	private ImageView mBackImage;
	private ImageView mShareImage;
	private TextView mTitleView;
	private Button mTrendDayView;
	private Button mTrendWeekView;
	private Button mTrendMonthView;
	private HorizontalListView mComplexTrendListView;
	private Resources mResources;
	private TextView mTrendTypeUnitView;
	private TextView mTrendTypeUnitView1;
	private String[] mTrendOptionArray;
	private Dialog mProgressDialog;
	/**
	 * Record how many picks the open dialog has received. showOptionDialog resets both to false
	 * each time it opens, and each option case reads them to decide between a first pick, a second
	 * pick and a rotation.
	 */
	boolean mFirstSelected = false;
	boolean mSecondSelected = false;
	private RelativeLayout mCompareLayout;
	private LinearLayout mShareLayout;

	/**
	 * Epoch-millisecond start time of the latest fetch, stamped by the worker thread.
	 * updateToDatabase saves it as the id column of the cached row, and dealTimeGapLocalData later
	 * reads it back to count how many periods old the cache is.
	 */
	private long requestTime = 0;
	private TextView mCompareTextView;
	private TextView mQuickCompare1;
	private TextView mQuickCompare2;
	/**
	 * Axis bounds for the first and second series, written by the fetch thread and by the cache
	 * shift in dealTimeGapLocalData. They are public static, so all instances of this class share
	 * one set of values rather than each screen holding its own.
	 */
	public static double mDoubleTrendMax1 = 0.0;
	public static double mDoubleTrendMin1 = 0.0;
	public static double mDoubleTrendMax2 = 0.0;
	public static double mDoubleTrendMin2 = 0.0;
	private ImageView mCompareImage;
	/**
	 * One TrendDataPeriod per chart column, with data0 for the first metric and data1 for the
	 * second. Each fetch replaces the whole list from the worker thread, and the adapter reads it
	 * on the main thread.
	 */
	private List<TrendDataPeriod> mDoubleTrendDatas = new ArrayList<TrendDataPeriod>();
	/**
	 * Column labels. Their size is the adapter's item count, so this list, not the data list,
	 * decides how many columns are drawn.
	 */
	private ArrayList<String> date = new ArrayList<String>();
	/**
	 * Second label list, filled in step with date by getTrendTitleData for the same period.
	 */
	private ArrayList<String> dateTab = new ArrayList<String>();
	/**
	 * Option values of the first and second metrics now charted. They index mTrendOptionArray and
	 * are passed to getTrendOptionUnit. The 0 and 1 here only hold until initData loads the saved
	 * pair.
	 */
	private int mCurrentDoubleOptionFirstSelect = 0;

	private int mCurrentDoubleOptionSecondSelect = 1;
	/**
	 * Copies of the pair loaded in initData. onBackPressed and the back image compare the current
	 * pair against them to choose the activity result.
	 */
	private int mDefCurrentDoubleOptionFirstSelect = 0;

	private int mDefCurrentDoubleOptionSecondSelect = 1;

	/**
	 * Working pair inside the compare dialog. These are activity fields, not dialog locals, so
	 * they keep their values between dialog openings until new picks overwrite them.
	 */
	int mFirstOption;

	int mSecondOption;
	/**
	 * True while a GetComplextTrendThread is running. The enqueue sites start a fetch directly
	 * only when this is false and the new request is the only queue entry.
	 */
	private boolean isGetingData = false;
	private ComplextTrendBarAdapter mAdapter;
	/**
	 * Pending fetch requests. The head is the one being fetched and is removed by the thread when
	 * it ends; later entries wait for the REFRESH_VIEW that follows.
	 */
	private Queue<TrendQueue> queue;
	/**
	 * Message codes for mHandler. The worker thread uses them for every change to the UI instead
	 * of touching views itself.
	 */
	private final int REFRESH_VIEW = 0x47;
	private final int SHOW_PROGRESS_DIALOG = 0x48;
	private final int DISMISS_PROGRESS_DIALOG = 0x49;
	private final int SHOW_TOAST_MESSAGE = 0x4a;
	/**
	 * Period shown: 0 for days, 1 for weeks, 2 for months. This matches the day, week and month
	 * buttons and the branches of getTrendTitleData.
	 */
	private int type = 0;
	/**
	 * Also set by every refreshComplexView, so each rebuild auto-selects one column once, not only
	 * the first one.
	 */
	private boolean isFirstRefresh = false;// 判断Activity第一次显示数据
	private SharedPreferencesSettings mShared;
	/**
	 * Pixel width of one column, computed in iniateView so that seven columns fill the chart area.
	 * getView applies it to each new column.
	 */
	private int itemwidth;
	/**
	 * Created during construction on the main thread, so its messages run on the UI thread. The
	 * worker thread posts here rather than calling view methods.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 刷新ListView
			case REFRESH_VIEW:
				// The rebuild runs before the next request starts, so each finished fetch is drawn
				// before the following one replaces the shared data.
				refreshComplexView();
				// Entries added while the previous fetch ran are started here, because the enqueue
				// sites skip startTask while a fetch is in progress.
				if (queue.size() != 0) {
					startTask();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				// Any existing dialog is dismissed and dropped first, so at most one progress
				// dialog is held by the activity.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					// The worker sends this code with sendEmptyMessage, so msg.obj is null when it
					// reaches this cast.
					mProgressDialog = Utils.getProgressDialog(ComplexTrendActivity.this,
							(String) msg.obj);

					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					// Guards against a dialog that is already gone or was never created, for
					// example when SHOW_TOAST_MESSAGE has already closed it.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_TOAST_MESSAGE:
				try {
					// Failure paths close the progress dialog before the toast. msg.obj carries
					// text already loaded from string resources by the thread.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Utils.showToast(ComplexTrendActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Feeds the horizontal chart with one column per entry of date. Each column is a
	 * TrendSleepViewItem that receives its label, its own period and the previous and next
	 * periods.
	 */
	private class ComplextTrendBarAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ComplextTrendBarAdapter() {
			inflater = LayoutInflater.from(ComplexTrendActivity.this);
		}

		/**
		 * Counts labels, not data points. Columns past the end of mDoubleTrendDatas show only
		 * their label.
		 */
		public int getCount() {

			return date.size();
		}

		/**
		 * Returns the position itself; the click listener works from positions and never reads an
		 * item object.
		 */
		public Object getItem(int position) {

			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflates a new column only when there is no recycled view. The fixed width itemwidth
			// is applied once here, and recycled views keep it.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = (LinearLayout)inflater
						.inflate(R.layout.trend_list_sleep_bar_item, null);
				holder.trendView = (TrendSleepViewItem)convertView.findViewById(R.id.tvSleepItem);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(itemwidth,
						LinearLayout.LayoutParams.MATCH_PARENT);
				holder.trendView.setLayoutParams(p);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// On the first bind after a refresh, the column three places right of the first
			// visible one is selected. refreshComplexView scrolls to date.size() - 7, so with
			// seven visible columns this is the middle one: with 30 labels the first visible
			// column is 23 and column 26 is selected.
			int mFirstVisibleCount = mComplexTrendListView.getFirstVisiblePosition();
			if (isFirstRefresh && position == mFirstVisibleCount + 3) {
				// Recording the position and the view here lets sleepListener deselect this column
				// on the next tap.
				mCurrentSelectPosition = mFirstVisibleCount + 3;
				sleepViewItem = holder.trendView;
				sleepViewItem.setSelected(true);
				// Cleared at once, so rebinding while scrolling does not select more columns.
				isFirstRefresh = false;
			}
			holder.trendView.setFrameValue(date.get(position));
			// Only positions that have data get a trend item. The list can be shorter than date,
			// for example when the cache was empty and the list was cleared.
			if (mDoubleTrendDatas != null && position < mDoubleTrendDatas.size()) {
				final TrendDataPeriod item = mDoubleTrendDatas.get(position);
				holder.trendView.setTrendItem(item);
				// Interior columns get both neighbours. For a list of 5, positions 1 to 3 take
				// this branch, position 0 gets no previous period and position 4 gets no next one.
				if (position > 0 && position < mDoubleTrendDatas.size() - 1) {
					holder.trendView.setPreTrend(mDoubleTrendDatas.get(position - 1));
					holder.trendView.setNextTrend(mDoubleTrendDatas.get(position + 1));
				} else if (position == 0) {
					holder.trendView.setPreTrend(null);
					// With a single period there is no next neighbour either, so both sides are
					// null.
					holder.trendView.setNextTrend(mDoubleTrendDatas.size() > 1
							? mDoubleTrendDatas.get(position + 1) : null);
				} else if (position == mDoubleTrendDatas.size() - 1) {
					holder.trendView.setPreTrend(mDoubleTrendDatas.get(position - 1));
					holder.trendView.setNextTrend(null);
				}

			}

			return convertView;

		}

		/**
		 * Holds the trend view found in a column layout, so recycled views skip findViewById.
		 */
		private class ViewHolder {
			private TrendSleepViewItem trendView;

		}

	}

	/**
	 * Fetches one request off the main thread. Its fields capture the period and option pair of
	 * the queue head, so later changes to the activity's selection do not alter a fetch that is
	 * already running.
	 */
	private class GetComplextTrendThread extends Thread {
		private int type;
		private int mOptionFirst;
		private int mOptionSecond;

		private GetComplextTrendThread(int type, int mOptionFirst, int mOptionSecond) {
			this.type = type;
			this.mOptionFirst = mOptionFirst;
			this.mOptionSecond = mOptionSecond;
		}

		public void run() {
			// Thread.run does nothing for a thread built without a Runnable, so the work below is
			// the whole task.
			super.run();
			// The progress dialog is requested first. Posts from one thread are handled in order,
			// so it appears before any toast or dismissal this thread sends later.
			mHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
			// One Message is built up front and sent only on a failure path; the success path
			// shows no toast.
			Message msgMessage = new Message();
			msgMessage.what = SHOW_TOAST_MESSAGE;
			// isGetingData and requestTime are set before the request, so the cached copy records
			// when the data was asked for.
			isGetingData = true;
			requestTime = System.currentTimeMillis();
			try {
				// With no network, the cached row for the same period and option pair is loaded
				// instead, and the user is told the fetch failed.
				if (Utils.getNetWorkStatus(getApplicationContext())) {
					GetTwoTrendTypePost mPost = new GetTwoTrendTypePost();
					mPost.setUid(User.getInstance().getUid());
					// Today's date with hour, minute and second set to zero through the deprecated
					// Date setters, in the device time zone. It is sent as its epoch-millisecond
					// value in string form.
					Date mDate = new Date();
					mDate.setHours(0);
					mDate.setMinutes(0);
					mDate.setSeconds(0);
					mPost.setDate("" + mDate.getTime());
					mPost.setType(String.valueOf(type));
					// Both options are sent as decimal strings. The same two values are also
					// passed to getTwoTrendData to map the two returned series.
					mPost.setTrendType0(new StringBuilder(String.valueOf(mOptionFirst)).toString());
					mPost.setTrendType1(new StringBuilder(String.valueOf(mOptionSecond)).toString());

					GetTrendDataReturn trendDataReturn = PYHHttpServerUtils.getTwoTrendData(mPost,
							mOptionFirst, mOptionSecond);
					// A null reply leaves the previous data and bounds in place, sends no toast,
					// and the view is still refreshed below.
					if (trendDataReturn != null) {
						// Labels are switched to the fetched period before the data is replaced,
						// so the column count follows the new period.
						getTrendTitleData(type);
						mDoubleTrendMax1 = trendDataReturn.getDataMaxValue0();
						mDoubleTrendMin1 = trendDataReturn.getDataMinValue0();
						mDoubleTrendMax2 = trendDataReturn.getDataMaxValue1();
						mDoubleTrendMin2 = trendDataReturn.getDataMinValue1();
						mDoubleTrendDatas = trendDataReturn.getmListTrends();
						// The raw response string is cached under this period and option pair, so
						// a later offline visit can rebuild the same chart through getLocalJson.
						updateToDatabase(type, mOptionFirst, mOptionSecond,
								trendDataReturn.getResponseValue());
					}
				} else {
					getLocalJson(type, mOptionFirst, mOptionSecond);
					msgMessage.obj = getString(R.string.fail_by_network);
					mHandler.sendMessage(msgMessage);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				try {
					getLocalJson(type, mOptionFirst, mOptionSecond);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				msgMessage.obj = getString(R.string.fail_by_network);
				mHandler.sendMessage(msgMessage);
			} catch (Exception e) {
				e.printStackTrace();
				msgMessage.obj = getString(R.string.no_data_try_again);
				mHandler.sendMessage(msgMessage);
			}
			// Removes the request just served from the head of the queue. An error here is only
			// logged, so the flag and messages below still run.
			try {
				queue.remove();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// isGetingData is cleared before REFRESH_VIEW is posted, so the handler's startTask
			// and any tap handled meanwhile see no fetch in progress.
			isGetingData = false;
			mHandler.sendEmptyMessage(REFRESH_VIEW);
			mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Steps run in a fixed order. initData loads the labels and the saved pair that iniateView
	 * reads, and the queue must exist before the first request is added.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complex_trend_activity);
		mResources = getResources();
		mShared = new SharedPreferencesSettings(this);
		initData();
		iniateView();
		// The first request uses period 0 and the saved pair. With an empty queue and no running
		// fetch, startTask runs it at once.
		queue = new LinkedList<TrendQueue>();
		// 将对象加入队列
		try {
			TrendQueue mTrendQueue = new TrendQueue();
			mTrendQueue.setType(type);
			mTrendQueue.setOptionFirstSelect(mCurrentDoubleOptionFirstSelect);
			mTrendQueue.setOptionSecondSelect(mCurrentDoubleOptionSecondSelect);
			queue.add(mTrendQueue);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (queue.size() == 1 && !isGetingData) {
			startTask();
		}
	}

	/**
	 * Loads the option labels and day labels, then the saved pair, with WEIGHT and STEP as
	 * defaults. Each saved value is stored both as current and as the default used by the back
	 * paths.
	 */
	private void initData() {

		mTrendOptionArray = mResources.getStringArray(R.array.trend_option_array);

		// Day labels fill date before any fetch, so date holds day labels even when a fetch ends
		// without calling getTrendTitleData.
		date = TrendUtils.getDays();
		mDefCurrentDoubleOptionFirstSelect = mCurrentDoubleOptionFirstSelect = mShared.getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1, TrendUtils.TREND_OPTION_WEIGHT);
		mDefCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionSecondSelect = mShared
				.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2, TrendUtils.TREND_OPTION_STEP);
	}

	/**
	 * Finds the views, registers this activity as their click listener, and paints the
	 * quick-compare presets and the compare caption from the pair that initData loaded.
	 */
	private void iniateView() {
		// Column width is the screen width minus CoordinatesView.LEFT_PADDING, split into seven by
		// integer division. A 1080-pixel screen with a padding of 80 gives 1000 / 7 = 142 pixels
		// per column, and the remainder is left unused.
		DisplayMetrics dMetrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		int width = dMetrics.widthPixels;
		width = width -CoordinatesView.LEFT_PADDING + 0;
		itemwidth = (width / 7);
		
		mBackImage = (ImageView)findViewById(R.id.ivBack);
		mBackImage.setOnClickListener(this);
		mShareImage = (ImageView)findViewById(R.id.ivShare);
		mShareImage.setOnClickListener(this);
		// This layout is the area turned into a bitmap by the share action.
		mShareLayout = (LinearLayout)findViewById(R.id.trend_data_layout);

		mTitleView = (TextView)findViewById(R.id.tvTitle);
		mTrendDayView = (Button)findViewById(R.id.btnTrendDay);
		mTrendDayView.setOnClickListener(this);
		mTrendWeekView = (Button)findViewById(R.id.btnTrendWeek);
		mTrendWeekView.setOnClickListener(this);
		mTrendMonthView = (Button)findViewById(R.id.btnTrendMooth);
		mTrendMonthView.setOnClickListener(this);
		mComplexTrendListView = (HorizontalListView)findViewById(R.id.hlSportShow);
		mTrendTypeUnitView1 = (TextView)findViewById(R.id.tv_unit1);
		mTrendTypeUnitView = (TextView)findViewById(R.id.tv_unit);

		mCompareTextView = (TextView)findViewById(R.id.tv_my_compare);
		mCompareImage = (ImageView)findViewById(R.id.img_compare);
		mCompareLayout = (RelativeLayout)findViewById(R.id.my_compare_layout);
		mCompareLayout.setOnClickListener(this);
		mQuickCompare1 = (TextView)findViewById(R.id.tv_quick_compare1);
		mQuickCompare1.setOnClickListener(this);
		mQuickCompare2 = (TextView)findViewById(R.id.tv_quick_compare2);
		mQuickCompare2.setOnClickListener(this);

		// A preset is highlighted only when the saved pair matches it in the same order. Any other
		// pair leaves both presets unselected.
		if (mCurrentDoubleOptionFirstSelect == TrendUtils.TREND_OPTION_WEIGHT && mCurrentDoubleOptionSecondSelect == TrendUtils.TREND_OPTION_STEP) {
			mQuickCompare1.setBackgroundResource(R.drawable.complex_trend_option_select);
			mQuickCompare2.setBackgroundResource(R.drawable.complex_trend_option_unselect);
		} else if (mCurrentDoubleOptionFirstSelect == TrendUtils.TREND_OPTION_BASAL && mCurrentDoubleOptionSecondSelect == TrendUtils.TREND_OPTION_MUSCLE) {
			mQuickCompare1.setBackgroundResource(R.drawable.complex_trend_option_unselect);
			mQuickCompare2.setBackgroundResource(R.drawable.complex_trend_option_select);
		} else {
			mQuickCompare1.setBackgroundResource(R.drawable.complex_trend_option_unselect);
			mQuickCompare2.setBackgroundResource(R.drawable.complex_trend_option_unselect);
		}
		// The caption is built from label plus unit for each metric, joined by "+" inside
		// parentheses. The quick-compare and confirm paths rebuild it in the same format whenever
		// the pair changes.
		mCompareTextView.setText(new StringBuilder(getString(R.string.my_compare_data_string))
				.append("(").append(mTrendOptionArray[mCurrentDoubleOptionFirstSelect])
				.append(TrendUtils.getTrendOptionUnit(mResources, mCurrentDoubleOptionFirstSelect))
				.append("+")
				.append(mTrendOptionArray[mCurrentDoubleOptionSecondSelect])
				.append(TrendUtils.getTrendOptionUnit(mResources, mCurrentDoubleOptionSecondSelect))
				.append(")")
				.toString());

	}

	/**
	 * Chooses label lists by period: 0 gives days, 1 gives weeks, and any other value gives
	 * months. It is called from the worker thread and from getLocalJson before the data fields are
	 * replaced.
	 */
	private void getTrendTitleData(int mTrendType) {
		if (mTrendType == 0) {
			date = TrendUtils.getDays();
			dateTab = TrendUtils.getDays2();
		} else if (mTrendType == 1) {
			date = TrendUtils.getWeeksAllData();
			dateTab = TrendUtils.getWeeksAllData2();

		} else {
			date = TrendUtils.getMonth();
			dateTab = TrendUtils.getMonth2();
		}
	}

	/**
	 * Trims requests from the head, then starts a thread for the head request. The loop compares
	 * against a size that shrinks as it removes. With four queued requests it removes two (i = 1,
	 * size 4 to 3; i = 2, size 3 to 2), runs the head of the remaining two now and leaves the last
	 * for the next REFRESH_VIEW.
	 */
	private void startTask() {
		try {
			if (queue.size() != 0) {
				for (int i = 1; i < queue.size(); i++) {
					queue.remove();
				}
				// element() reads the head without removing it. The thread removes it when done,
				// which keeps the queue non-empty while the fetch runs, so new entries make the
				// size at least 2 and the enqueue sites do not start a second thread.
				int type = queue.element().getType();
				int mFirstOption = queue.element().getOptionFirstSelect();
				int mSecondOption = queue.element().getOptionSecondSelect();
				GetComplextTrendThread getTrendThread = new GetComplextTrendThread(type,
						mFirstOption, mSecondOption);
				getTrendThread.start();
			}
		} catch (NoSuchElementException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread after every fetch. It updates both axis unit labels, installs a
	 * fresh adapter over the current date and data, scrolls to the last seven columns and turns on
	 * the one-time auto-selection in getView.
	 */
	private void refreshComplexView() {
		// The second metric's label goes to tv_unit1 and the first metric's to tv_unit. The
		// compare row passes them back to showOptionDialog as first and second in that order.
		mTrendTypeUnitView1
				.setText(mTrendOptionArray[mCurrentDoubleOptionSecondSelect]
						+ TrendUtils.getTrendOptionUnit(mResources,
								mCurrentDoubleOptionSecondSelect));
		mTrendTypeUnitView
				.setText(mTrendOptionArray[mCurrentDoubleOptionFirstSelect]
						+ TrendUtils.getTrendOptionUnit(mResources, mCurrentDoubleOptionFirstSelect));

		mAdapter = new ComplextTrendBarAdapter();
		mComplexTrendListView.setAdapter(mAdapter);
		// Scrolls so that the last seven labels are in view: with 30 labels the first visible
		// position becomes 23.
		mComplexTrendListView.setSelection(date.size() - 7);
		// The listener is attached again with each new adapter. It shares mCurrentSelectPosition
		// and sleepViewItem with getView.
		mComplexTrendListView.setOnItemClickListener(sleepListener);
		isFirstRefresh = true;
	}

	/**
	 * Shifts a cached series by the number of periods between its save time and now, keeping its
	 * length, then recomputes the four bounds from the shifted list. A gap of 0 leaves everything
	 * unchanged. A save time that does not parse as a long is caught and also leaves the data
	 * unchanged.
	 */
	private void dealTimeGapLocalData(int mTrendType, String dateSaveTime) {
		try {
			int mDateGap = 0;
			// The gap is measured in days, weeks or months to match the period of the cached row.
			// Any type other than 0 to 2 keeps a gap of 0.
			if (mTrendType == 0) {
				mDateGap = Utils.getDateGap(Long.parseLong(dateSaveTime));
			} else if (1 == mTrendType) {
				mDateGap = TrendUtils.getWeeksGap(Long.parseLong(dateSaveTime));
			} else if (2 == mTrendType) {
				mDateGap = TrendUtils.getMonthGap(Long.parseLong(dateSaveTime));
			}
			LogUtils.logDebug("***gap=" + mDateGap);
			// Positive gap: each step drops the last period and puts an empty one in front. With
			// [a, b, c, d] and a gap of 2, the list becomes [0, 0, a, b]. A gap at least as long
			// as the list leaves only empty periods.
			if (mDateGap > 0) {
				for (int i = 0; i < mDateGap; i++) {
					TrendDataPeriod trendDataPeriod = new TrendDataPeriod();
					trendDataPeriod.setData0(0);
					trendDataPeriod.setData1(0);
					// On an empty list, remove(-1) throws on the first step. The catch below only
					// logs it, leaving the list and the parsed bounds as they were.
					mDoubleTrendDatas.remove(mDoubleTrendDatas.size() - 1);
					mDoubleTrendDatas.add(0, trendDataPeriod);
				}
				// Maxima restart from 0, so a maximum never falls below 0. Each minimum starts
				// from the first period, which is an inserted zero here, so both minima end at 0
				// or below.
				mDoubleTrendMax1 = 0;
				mDoubleTrendMin1 = 0;
				mDoubleTrendMax2 = 0;
				mDoubleTrendMin2 = 0;
				for (int i = 0; i < mDoubleTrendDatas.size(); i++) {
					mDoubleTrendMax1 = Math.max(mDoubleTrendMax1, mDoubleTrendDatas.get(i).getData0());
					mDoubleTrendMax2 = Math.max(mDoubleTrendMax2, mDoubleTrendDatas.get(i).getData1());
					if (i == 0) {
						mDoubleTrendMin1 = mDoubleTrendDatas.get(i).getData0();
						mDoubleTrendMin2 = mDoubleTrendDatas.get(i).getData1();
					} else {
						mDoubleTrendMin1 = Math.min(mDoubleTrendMin1, mDoubleTrendDatas.get(i)
								.getData0());
						mDoubleTrendMin2 = Math.min(mDoubleTrendMin2, mDoubleTrendDatas.get(i)
								.getData1());
					}
				}
			} else if (mDateGap < 0) {
				// Negative gap: the shift runs the other way. Each step drops the first period and
				// appends an empty one, so [a, b, c, d] with a gap of -2 becomes [c, d, 0, 0].
				mDateGap = Math.abs(mDateGap);
				for (int i = 0; i < mDateGap; i++) {
					TrendDataPeriod trendDataPeriod = new TrendDataPeriod();
					trendDataPeriod.setData0(0);
					trendDataPeriod.setData1(0);
					mDoubleTrendDatas.remove(0);
					mDoubleTrendDatas.add(trendDataPeriod);
				}
				// Same recomputation as the positive branch. Here the first period may be real
				// data, but the appended zeros still pull each minimum to 0 or below.
				mDoubleTrendMax1 = 0;
				mDoubleTrendMin1 = 0;
				mDoubleTrendMax2 = 0;
				mDoubleTrendMin2 = 0;
				for (int i = 0; i < mDoubleTrendDatas.size(); i++) {
					mDoubleTrendMax1 = Math.max(mDoubleTrendMax1, mDoubleTrendDatas.get(i).getData0());
					mDoubleTrendMax2 = Math.max(mDoubleTrendMax2, mDoubleTrendDatas.get(i).getData1());
					if (i == 0) {
						mDoubleTrendMin1 = mDoubleTrendDatas.get(i).getData0();
						mDoubleTrendMin2 = mDoubleTrendDatas.get(i).getData1();
					} else {
						mDoubleTrendMin1 = Math.min(mDoubleTrendMin1, mDoubleTrendDatas.get(i)
								.getData0());
						mDoubleTrendMin2 = Math.min(mDoubleTrendMin2, mDoubleTrendDatas.get(i)
								.getData1());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Upserts the raw response into DataStore.TrendTable, keyed by period type and the flag string
	 * "first,second": type 1 with options 6 and 9 uses flag "6,9". The order of the pair is part
	 * of the key, so "9,6" is a different row.
	 */
	private void updateToDatabase(int mType, int mOptionFirst, int mOptionSecond,
			String trendResponse) {
		ContentResolver cr = getContentResolver();
		String mOption = mOptionFirst + "," + mOptionSecond;

		// The query is used only to test whether a matching row exists; no column is read from it.
		Cursor cursor = cr.query(DataStore.TrendTable.CONTENT_URI, null, "type =?  AND flag =? ",
				new String[] {
						String.valueOf(mType), mOption
				}, null);
		ContentValues cv = new ContentValues();
		cv.put("data", trendResponse);
		cv.put("id", requestTime);
		// An existing row gets only its data and id replaced. The cursor is closed before the
		// update.
		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			cr.update(DataStore.TrendTable.CONTENT_URI, cv, "type =?  AND flag =? ", new String[] {
					String.valueOf(mType), mOption
			});
		} else {
			if (cursor != null) {
				cursor.close();
			}
			// A new row also needs its key columns, which the update path leaves untouched.
			cv.put("type", mType);
			cv.put("flag", mOption);
			cr.insert(DataStore.TrendTable.CONTENT_URI, cv);
		}
	}

	/**
	 * Rebuilds the chart data from the cached row for this period and pair. Checked and runtime
	 * exceptions are all caught below and only logged. With no cached row, the bounds are zeroed
	 * and the list is emptied, so the chart shows only labels.
	 */
	private void getLocalJson(int mType, int mOptionFirst, int mOptionSecond) throws Exception {
		try {
			// Labels are switched to the requested period first, so even an empty cache gives the
			// right column count.
			getTrendTitleData(mType);
			String mOption = mOptionFirst + "," + mOptionSecond;
			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(DataStore.TrendTable.CONTENT_URI, null, "type =?  AND flag =? ",
					new String[] {
							String.valueOf(mType), mOption
					}, null);
			String mDataJSON = null;
			if (cursor != null && cursor.moveToFirst()) {
				// data holds the response text stored by updateToDatabase, and id holds the
				// request time it was stamped with, read as a string for dealTimeGapLocalData.
				mDataJSON = cursor.getString(cursor.getColumnIndexOrThrow("data"));
				String mDataTime = cursor
						.getString(cursor.getColumnIndexOrThrow("id"));
				// The parser is given the activity's current pair to map the two series out of the
				// stored text.
				GetTrendDataReturn trendDataReturn = JSONParserFactory.parserGetTrendData(mDataJSON,
						mCurrentDoubleOptionFirstSelect, mCurrentDoubleOptionSecondSelect);
				if (trendDataReturn != null) {
					mDoubleTrendMax1 = trendDataReturn.getDataMaxValue0();
					mDoubleTrendMin1 = trendDataReturn.getDataMinValue0();
					mDoubleTrendMax2 = trendDataReturn.getDataMaxValue1();
					mDoubleTrendMin2 = trendDataReturn.getDataMinValue1();
					mDoubleTrendDatas = trendDataReturn.getmListTrends();
					// The cached series is then shifted by the periods elapsed since it was saved.
					dealTimeGapLocalData(mType, mDataTime);
				}
				// The cursor is closed only after parsing succeeds or returns null. An exception
				// thrown before this point goes to the catch without reaching this close.
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
				mDoubleTrendMax1 = 0;
				mDoubleTrendMin1 = 0;
				mDoubleTrendMax2 = 0;
				mDoubleTrendMin2 = 0;
				// Empties the existing list in place rather than replacing it.
				mDoubleTrendDatas.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports RESULT_OK only when the pair differs from the one loaded in initData, so the caller
	 * can tell whether the saved pair changed.
	 */
	@Override
	public void onBackPressed() {
		if (mCurrentDoubleOptionFirstSelect == mDefCurrentDoubleOptionFirstSelect
				&& mCurrentDoubleOptionSecondSelect == mDefCurrentDoubleOptionSecondSelect) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK);
		}
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same result rule as onBackPressed, for the title-bar back image.
		case R.id.ivBack:
			if (mCurrentDoubleOptionFirstSelect == mDefCurrentDoubleOptionFirstSelect
					&& mCurrentDoubleOptionSecondSelect == mDefCurrentDoubleOptionSecondSelect) {
				setResult(RESULT_CANCELED);
			} else {
				setResult(RESULT_OK);
			}
			finish();
			finish();
			break;
		case R.id.ivShare:
			// Visitors get the login dialog and sharing stops.
			if (Utils.isVisitor(ComplexTrendActivity.this)) {
				Utils.showLoginDialogToVisitor(ComplexTrendActivity.this);
				return;
			}
			if (Utils.isNetWorkConnect(ComplexTrendActivity.this)) {
				try {
					// There is nothing to share without data. The break leaves the switch from
					// inside the try.
					if (mDoubleTrendDatas == null || mDoubleTrendDatas.size() <= 0) {
						Utils.showToast(ComplexTrendActivity.this,
								getString(R.string.no_data_share));
						break;
					}
					String value = getString(R.string.share_copmlex_format_trance);
					// Captures trend_data_layout as a bitmap and saves it under a name built from
					// the current time through getDateFormat3.
					Bitmap bitmap = Utils.convertViewToBitmap(mShareLayout);
					String pathString = Utils.saveBitmapToSdcard("single_trend_"
							+ Utils.getDateFormat3(System.currentTimeMillis()), bitmap);
					// saveBitmapToSdcard signals failure with null or with the codes "-1" and
					// "-2", and each gets its own toast. Any other value is taken as the saved
					// file path and handed to WXEntryActivity with the caption text, the current
					// time and type 5.
					if (pathString != null) {
						if ("-1".equals(pathString)) {
							Utils.showToast(ComplexTrendActivity.this, "Sdcard没有mount!");
						} else if ("-2".equals(pathString)) {
							Utils.showToast(ComplexTrendActivity.this, "Sdcard存储空间不够!");
						} else {
							Intent intent2 = new Intent();
							intent2.setClass(ComplexTrendActivity.this, WXEntryActivity.class);
							intent2.putExtra("path", pathString);
							intent2.putExtra("value", value);
							intent2.putExtra("date", System.currentTimeMillis());
							intent2.putExtra("type", 5);
							startActivity(intent2);
							// A share event is logged and recorded only after the share screen has
							// been started.
							LogUtils.logDebug("BI", "***069一鍵分享***");
							(new BiRecord(this)).addContact("02", "069", null);
						}
					} else {
						Utils.showToast(ComplexTrendActivity.this, "请重试.");
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				// Without a network the share action shows only a warning and does nothing else.
				String string = getResources().getString(R.string.network_warning);
				Utils.showOwerToast( ComplexTrendActivity.this,string);
			}
			break;
		case R.id.btnTrendDay:
			// A period button acts only when it changes the period. It repaints the three buttons
			// and enqueues a request for the new period with the current pair, starting it at once
			// only when nothing else is queued or running.
			if (type != 0) {
				type = 0;
				showTrendTypeView();
				// 将对象加入队列
				try {
					TrendQueue mTrendQueue = new TrendQueue();
					mTrendQueue.setType(type);
					mTrendQueue.setOptionFirstSelect(mCurrentDoubleOptionFirstSelect);
					mTrendQueue.setOptionSecondSelect(mCurrentDoubleOptionSecondSelect);
					queue.add(mTrendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (queue.size() == 1 && !isGetingData) {
					startTask();
				}

			}
			break;

		case R.id.btnTrendWeek:
			// Same pattern as the day button, for period 1.
			if (type != 1) {
				type = 1;
				showTrendTypeView();
				// 将对象加入队列
				try {
					TrendQueue mTrendQueue = new TrendQueue();
					mTrendQueue.setType(type);
					mTrendQueue.setOptionFirstSelect(mCurrentDoubleOptionFirstSelect);
					mTrendQueue.setOptionSecondSelect(mCurrentDoubleOptionSecondSelect);
					queue.add(mTrendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (queue.size() == 1 && !isGetingData) {
					startTask();
				}

			}
			break;
		case R.id.btnTrendMooth:
			// Same pattern for period 2; repeated taps on the current period add nothing to the
			// queue.
			if (type != 2) {
				type = 2;
				showTrendTypeView();
				// 将对象加入队列
				try {
					TrendQueue mTrendQueue = new TrendQueue();
					mTrendQueue.setType(type);
					mTrendQueue.setOptionFirstSelect(mCurrentDoubleOptionFirstSelect);
					mTrendQueue.setOptionSecondSelect(mCurrentDoubleOptionSecondSelect);
					queue.add(mTrendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (queue.size() == 1 && !isGetingData) {
					startTask();
				}
			}
			break;
		case R.id.my_compare_layout:
			// isFastDoubleClick filters a second rapid tap, so a double tap does not open two
			// dialogs. The two unit labels are passed first-then-second to preset the dialog's
			// highlights.
			if (!ClickUtils.isFastDoubleClick()) {
				showOptionDialog(mTrendTypeUnitView.getText().toString(),
						mTrendTypeUnitView1.getText().toString());
			}
			break;
		case R.id.tv_quick_compare1:
			// Applies the WEIGHT and STEP preset only when it is not already current. It then
			// saves the pair, updates the caption and enqueues a fetch; otherwise it only repaints
			// the highlight.
			if (mCurrentDoubleOptionFirstSelect != TrendUtils.TREND_OPTION_WEIGHT || mCurrentDoubleOptionSecondSelect != TrendUtils.TREND_OPTION_STEP) {
				mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_WEIGHT;
				mCurrentDoubleOptionSecondSelect = TrendUtils.TREND_OPTION_STEP;
				mQuickCompare1.setBackgroundResource(R.drawable.complex_trend_option_select);
				mQuickCompare2.setBackgroundResource(R.drawable.complex_trend_option_unselect);
				mShared.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1,
						mCurrentDoubleOptionFirstSelect);
				mShared.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2,
						mCurrentDoubleOptionSecondSelect);
				mCompareTextView.setText(new StringBuilder(
						getString(R.string.my_compare_data_string))
						.append("(")
						.append(mTrendOptionArray[mCurrentDoubleOptionFirstSelect])
						.append(TrendUtils.getTrendOptionUnit(mResources,
								mCurrentDoubleOptionFirstSelect))
						.append("+")
						.append(mTrendOptionArray[mCurrentDoubleOptionSecondSelect])
						.append(TrendUtils.getTrendOptionUnit(mResources,
								mCurrentDoubleOptionSecondSelect))
						.append(")")
						.toString());
				// Queued with the current period, so a preset change keeps days, weeks or months
				// as they are.
				try {
					TrendQueue mTrendQueue = new TrendQueue();
					mTrendQueue.setType(type);
					mTrendQueue.setOptionFirstSelect(mCurrentDoubleOptionFirstSelect);
					mTrendQueue.setOptionSecondSelect(mCurrentDoubleOptionSecondSelect);
					queue.add(mTrendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (queue.size() == 1 && !isGetingData) {
					startTask();
				}
			} else {
				mQuickCompare1.setBackgroundResource(R.drawable.complex_trend_option_select);
				mQuickCompare2.setBackgroundResource(R.drawable.complex_trend_option_unselect);
			}
			break;
		case R.id.tv_quick_compare2:
			// Same flow for the BASAL and MUSCLE preset.
			if (mCurrentDoubleOptionFirstSelect != TrendUtils.TREND_OPTION_BASAL || mCurrentDoubleOptionSecondSelect != TrendUtils.TREND_OPTION_MUSCLE) {
				mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_BASAL;
				mCurrentDoubleOptionSecondSelect = TrendUtils.TREND_OPTION_MUSCLE;
				mQuickCompare1.setBackgroundResource(R.drawable.complex_trend_option_unselect);

				mQuickCompare2.setBackgroundResource(R.drawable.complex_trend_option_select);
				mShared.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1,
						mCurrentDoubleOptionFirstSelect);
				mShared.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2,
						mCurrentDoubleOptionSecondSelect);
				mCompareTextView.setText(new StringBuilder(
						getString(R.string.my_compare_data_string))
						.append("(")
						.append(mTrendOptionArray[mCurrentDoubleOptionFirstSelect])
						.append(TrendUtils.getTrendOptionUnit(mResources,
								mCurrentDoubleOptionFirstSelect))
						.append("+")
						.append(mTrendOptionArray[mCurrentDoubleOptionSecondSelect])
						.append(TrendUtils.getTrendOptionUnit(mResources,
								mCurrentDoubleOptionSecondSelect))
						.append(")")
						.toString());
				// Enqueued like every other change. If a fetch is running, this request waits for
				// its REFRESH_VIEW.
				try {
					TrendQueue mTrendQueue = new TrendQueue();
					mTrendQueue.setType(type);
					mTrendQueue.setOptionFirstSelect(mCurrentDoubleOptionFirstSelect);
					mTrendQueue.setOptionSecondSelect(mCurrentDoubleOptionSecondSelect);
					queue.add(mTrendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (queue.size() == 1 && !isGetingData) {
					startTask();
				}
			} else {
				mQuickCompare1.setBackgroundResource(R.drawable.complex_trend_option_unselect);
				mQuickCompare2.setBackgroundResource(R.drawable.complex_trend_option_select);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Paints the button for the current period as pressed and the other two as normal. Any type
	 * other than 0 or 1 is painted as months, matching getTrendTitleData.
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
	 * Opens a dialog of fifteen option views in which the user builds a new pair. date1 and date2
	 * are the current unit labels, used only to highlight the current pair and to fill the confirm
	 * caption. Picks are held in mFirstOption and mSecondOption and are applied only by the
	 * confirm view.
	 */
	public void showOptionDialog(String date1, String date2) {
		// A fresh dialog starts with no picks. mFirstOption and mSecondOption are not reset here;
		// the picks made in this dialog overwrite them.
		mFirstSelected = false;
		mSecondSelected = false;
		final Dialog loadingDialog = new Dialog(ComplexTrendActivity.this, R.style.loading_dialog);
		// Touching outside or pressing back cancels the dialog. Both the dismiss and cancel
		// listeners clear CheckIsFirstClick, so the next dialog starts over.
		loadingDialog.setCanceledOnTouchOutside(true);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				CheckIsFirstClick = false;
			}
		});
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				CheckIsFirstClick = false;
			}
		});

		LayoutInflater inflater = LayoutInflater.from(ComplexTrendActivity.this);
		View v = inflater.inflate(R.layout.complex_option_dialog, null);
		// The cancel view only dismisses, which runs the dismiss listener and leaves the current
		// pair untouched.
		View cancleView = v.findViewById(R.id.cancel_view);
		cancleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
			}
		});
		final LinearLayout ll_commit = (LinearLayout)v.findViewById(R.id.ll_commit);

		final TextView mOptionConfirmView = (TextView)v.findViewById(R.id.tv_my_compare_confirm);
		// The confirm view starts out showing the current pair. Its clickable flag is turned back
		// on when the shared listener is attached at the end, so a tap before any pick reaches the
		// listener and only closes the dialog.
		mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
		mOptionConfirmView.setClickable(false);
		mOptionConfirmView.setText(new StringBuilder( mResources.getString(R.string.postive))
				.append("(")
				.append(date1)
				.append("+")
				.append(date2)
				.append(")")
				.toString());
		final TextView mTrendOptionSportStepView = (TextView)v
				.findViewById(R.id.trend_option_sport_step);
		final TextView mTrendOptionSPortLengthView = (TextView)v
				.findViewById(R.id.trend_option_sport_distance);
		final TextView mTrendOptionSportCalView = (TextView)v
				.findViewById(R.id.trend_option_sport_cal);
		final TextView mTrendOptionSleepTotalView = (TextView)v
				.findViewById(R.id.trend_option_sleep_total_time);
		final TextView mTrendOptionDeepSleepView = (TextView)v
				.findViewById(R.id.trend_option_sleep_deep_time);
		final TextView mTrendOptionLightSleepView = (TextView)v
				.findViewById(R.id.trend_option_sleep_light_time);
		final TextView mTrendOptionHealthWeightView = (TextView)v
				.findViewById(R.id.trend_option_health_weight);
		final TextView mTrendOptionHealthFatRateView = (TextView)v
				.findViewById(R.id.trend_option_health_fatrate);
		final TextView mTrendOptionHealthBasalMetabolismView = (TextView)v
				.findViewById(R.id.trend_option_health_basalmetabolism);
		final TextView mTrendOptionHealthBodyAgeView = (TextView)v
				.findViewById(R.id.trend_option_health_bodyage);
		final TextView mTrendOptionHealthBMIView = (TextView)v
				.findViewById(R.id.trend_option_health_bmi);
		final TextView mTrendOptionHealthBodyWaterView = (TextView)v
				.findViewById(R.id.trend_option_health_bodywater);
		final TextView mTrendOptionHealthVisceralFatView = (TextView)v
				.findViewById(R.id.trend_option_health_visceralfat);
		final TextView mTrendOptionHealthMuscleView = (TextView)v
				.findViewById(R.id.trend_option_health_muscle);
		final TextView mTrendOptionHealthBoneMuscleView = (TextView)v
				.findViewById(R.id.trend_option_health_bonemass);
		// Maps each option value to its view. The rotation step uses
		// mOptionViewArray[mSecondOption], so slot i must hold the view for option value i. Slots
		// 0 to 8 are the body-measure views and slots 9 to 14 the sport and sleep views.
		final TextView[] mOptionViewArray = new TextView[15];
		mOptionViewArray[0] = mTrendOptionHealthBasalMetabolismView;
		mOptionViewArray[1] = mTrendOptionHealthBodyAgeView;
		mOptionViewArray[2] = mTrendOptionHealthBodyWaterView;
		mOptionViewArray[3] = mTrendOptionHealthBMIView;
		mOptionViewArray[4] = mTrendOptionHealthVisceralFatView;
		mOptionViewArray[5] = mTrendOptionHealthFatRateView;
		mOptionViewArray[6] = mTrendOptionHealthWeightView;
		mOptionViewArray[7] = mTrendOptionHealthMuscleView;
		mOptionViewArray[8] = mTrendOptionHealthBoneMuscleView;
		mOptionViewArray[9] = mTrendOptionSportStepView;
		mOptionViewArray[10] = mTrendOptionSPortLengthView;
		mOptionViewArray[11] = mTrendOptionSportCalView;
		mOptionViewArray[12] = mTrendOptionSleepTotalView;
		mOptionViewArray[13] = mTrendOptionDeepSleepView;
		mOptionViewArray[14] = mTrendOptionLightSleepView;
		// The current first label, which is option text plus unit, is compared with fixed label
		// texts in simplified and traditional Chinese forms to highlight its view. The match
		// depends on those resource strings, and a label that matches none leaves every view as
		// inflated.
		if (date1.equals("运动步数(步)") || date1.equals("運動步數(步)")) {
			mTrendOptionSportStepView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
		} else if (date1.equals("运动距离(公里)") || date1.equals("運動距離(公里)")) {
			mTrendOptionSPortLengthView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
		} else if (date1.equals("燃烧热量(大卡)") || date1.equals("燃燒熱量(大卡)")) {
			mTrendOptionSportCalView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
		} else if (date1.equals("睡眠总时间(小时)") || date1.equals("睡眠總時間(小時)")) {
			mTrendOptionSleepTotalView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
		} else if (date1.equals("深睡时间(小时)") || date1.equals("深睡時間(小時)")) {
			mTrendOptionDeepSleepView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
		} else if (date1.equals("浅睡时间(小时)") || date1.equals("淺睡時間(小時)")) {
			mTrendOptionLightSleepView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
		} else if (date1.equals("体重(kg)") || date1.equals("體重(kg)")) {
			mTrendOptionHealthWeightView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		} else if (date1.equals("体脂肪率(%)") || date1.equals("體脂肪率(%)")) {
			mTrendOptionHealthFatRateView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		} else if (date1.equals("基础代谢(kCal)") || date1.equals("基礎代謝(kCal)")) {
			mTrendOptionHealthBasalMetabolismView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		} else if (date1.equals("身体年龄(岁)") || date1.equals("身體年齡(歲)")) {
			mTrendOptionHealthBodyAgeView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		} else if (date1.equals("BMI")) {
			mTrendOptionHealthBMIView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		} else if (date1.equals("水分量(%)")) {
			mTrendOptionHealthBodyWaterView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		} else if (date1.equals("内脏脂肪") || date1.equals("內臟脂肪")) {
			mTrendOptionHealthVisceralFatView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		} else if (date1.equals("肌肉率(%)")) {
			mTrendOptionHealthMuscleView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		} else if (date1.equals("骨重(kg)")) {
			mTrendOptionHealthBoneMuscleView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		}
		// Same lookup for the second label. Sport options use the sport highlight, sleep options
		// the sleep highlight, and body measures the health highlight.
		if (date2.equals("运动步数(步)") || date2.equals("運動步數(步)")) {
			mTrendOptionSportStepView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
		} else if (date2.equals("运动距离(公里)") || date2.equals("運動距離(公里)")) {
			mTrendOptionSPortLengthView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
		} else if (date2.equals("燃烧热量(大卡)") || date2.equals("燃燒熱量(大卡)")) {
			mTrendOptionSportCalView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
		} else if (date2.equals("睡眠总时间(小时)") || date2.equals("睡眠總時間(小時)")) {
			mTrendOptionSleepTotalView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
		} else if (date2.equals("深睡时间(小时)") || date2.equals("深睡時間(小時)")) {
			mTrendOptionDeepSleepView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
		} else if (date2.equals("浅睡时间(小时)") || date2.equals("淺睡時間(小時)")) {
			mTrendOptionLightSleepView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
		} else if (date2.equals("体重(kg)") || date2.equals("體重(kg)")) {
			mTrendOptionHealthWeightView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		} else if (date2.equals("体脂肪率(%)") || date2.equals("體脂肪率(%)")) {
			mTrendOptionHealthFatRateView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		} else if (date2.equals("基础代谢(kCal)") || date2.equals("基礎代謝(kCal)")) {
			mTrendOptionHealthBasalMetabolismView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		} else if (date2.equals("身体年龄(岁)") || date2.equals("身體年齡(歲)")) {
			mTrendOptionHealthBodyAgeView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		} else if (date2.equals("BMI")) {
			mTrendOptionHealthBMIView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		} else if (date2.equals("水分量(%)")) {
			mTrendOptionHealthBodyWaterView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		} else if (date2.equals("内脏脂肪") || date2.equals("內臟脂肪")) {
			mTrendOptionHealthVisceralFatView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		} else if (date2.equals("肌肉率(%)")) {
			mTrendOptionHealthMuscleView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		} else if (date2.equals("骨重(kg)")) {
			mTrendOptionHealthBoneMuscleView.setBackgroundResource(R.drawable.single_trend_option_health_select);
		}

		// One listener serves confirm and all fifteen options, and every option case follows the
		// same steps. The first tap in the dialog clears every highlight, and the first pick sets
		// mFirstOption with confirm disabled. A different second pick sets mSecondOption and
		// enables confirm. Once both are set, a third option drops the second, moves the first
		// into second place and becomes first.
		View.OnClickListener mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_my_compare_confirm:
					// Applies the pair only after at least one option tap in this dialog. The flag
					// is cleared before the dismiss.
					if (CheckIsFirstClick) {
						CheckIsFirstClick = false;
						loadingDialog.dismiss();

						// If the first pick is a body measure (value below 9) and the second a
						// sport or sleep option (above 8), the two are swapped, so a mixed pair
						// charts the sport or sleep metric first. Picks 6 then 10 become first 10
						// and second 6.
						if (mFirstOption < 9 && mSecondOption > 8) {
							mCurrentDoubleOptionSecondSelect = mFirstOption;
							mCurrentDoubleOptionFirstSelect = mSecondOption;
						} else {
							mCurrentDoubleOptionSecondSelect = mSecondOption;
							mCurrentDoubleOptionFirstSelect = mFirstOption;
						}
						// The new pair is saved at once, so it is kept even if the activity closes
						// before the fetch finishes.
						mShared.setPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1,
								mCurrentDoubleOptionFirstSelect);
						mShared.setPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2,
								mCurrentDoubleOptionSecondSelect);
						// Only the BASAL and MUSCLE preset is re-highlighted here; any other pair,
						// WEIGHT and STEP included, leaves both presets unselected.
						if (mCurrentDoubleOptionFirstSelect == TrendUtils.TREND_OPTION_BASAL
								&& mCurrentDoubleOptionSecondSelect == TrendUtils.TREND_OPTION_MUSCLE) {
							mQuickCompare1
									.setBackgroundResource(R.drawable.complex_trend_option_unselect);

							mQuickCompare2
									.setBackgroundResource(R.drawable.complex_trend_option_select);
						} else {
							mQuickCompare1
									.setBackgroundResource(R.drawable.complex_trend_option_unselect);

							mQuickCompare2
									.setBackgroundResource(R.drawable.complex_trend_option_unselect);
						}

						mCompareTextView.setText(new StringBuilder(
								getString(R.string.my_compare_data_string))
								.append("(")
								.append(mTrendOptionArray[mCurrentDoubleOptionFirstSelect])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mCurrentDoubleOptionFirstSelect))
								.append("+")
								.append(mTrendOptionArray[mCurrentDoubleOptionSecondSelect])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mCurrentDoubleOptionSecondSelect))
								.append(")")
								.toString());
						// Enqueues a fetch for the current period and the new pair. It starts at
						// once only when it is the only entry and no fetch is running.
						try {
							TrendQueue mTrendQueue = new TrendQueue();
							mTrendQueue.setType(type);
							mTrendQueue.setOptionFirstSelect(mCurrentDoubleOptionFirstSelect);
							mTrendQueue.setOptionSecondSelect(mCurrentDoubleOptionSecondSelect);
							queue.add(mTrendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (queue.size() == 1 && !isGetingData) {
							startTask();
						}
					}
					else{
						// Confirm tapped with no pick made: the dialog closes and the current pair
						// stays.
						loadingDialog.dismiss();
					}
					break;
				// Step option. The same blocks repeat in every option case below, with only the
				// option value and the highlight drawable changed.
				case R.id.trend_option_sport_step:
					mOptionConfirmView.setVisibility(View.VISIBLE);
					ll_commit.setVisibility(View.VISIBLE);
					// First tap since the dialog opened: every highlight, including the preset
					// ones from date1 and date2, is cleared so only picks made now are shown.
					if (!CheckIsFirstClick) {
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
						CheckIsFirstClick = true;
					}
					// First pick: the caption shows this metric followed by "+?", and confirm
					// stays disabled until a second pick.
					if (!mFirstSelected) {

						mFirstOption = TrendUtils.TREND_OPTION_STEP;
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+?)")
								.toString());
						mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
						mOptionConfirmView.setClickable(false);
						mTrendOptionSportStepView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
						mFirstSelected = true;

						// The break leaves the switch, so one tap makes at most one pick.
						break;
					}
					if (!mSecondSelected) {

						// Choosing step again as the second pick is ignored; the break below still
						// ends the tap.
						if (mFirstOption != TrendUtils.TREND_OPTION_STEP) {
							mSecondOption = TrendUtils.TREND_OPTION_STEP;
							mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
									.append("(")
									.append(mTrendOptionArray[mFirstOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mFirstOption))
									.append("+")
									.append(mTrendOptionArray[mSecondOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mSecondOption))
									.append(")")
									.toString());

							mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
							// Confirm becomes tappable only here, once a second distinct option is
							// chosen; its text color stays the same.
							mOptionConfirmView.setClickable(true);
							mTrendOptionSportStepView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
							mSecondSelected = true;
						}
						break;
					}
					// Both picks are set and neither is step: the second pick's view is
					// unhighlighted, the first pick moves to second and step becomes first. With
					// first 6 and second 3, a step tap unhighlights slot 3 and leaves first as
					// step and second as 6. If step is already one of the two, nothing changes.
					if (mFirstOption != TrendUtils.TREND_OPTION_STEP && mSecondOption != TrendUtils.TREND_OPTION_STEP) {
						mOptionViewArray[mSecondOption]
								.setBackgroundResource(R.drawable.single_trend_option_unselect);
						mSecondOption = mFirstOption;
						mFirstOption = TrendUtils.TREND_OPTION_STEP;
						mTrendOptionSportStepView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+")
								.append(mTrendOptionArray[mSecondOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mSecondOption))
								.append(")")
								.toString());
					}

					break;
				// Distance option, same sequence with TREND_OPTION_DISTANCE and the sport
				// highlight.
				case R.id.trend_option_sport_distance:
					mOptionConfirmView.setVisibility(View.VISIBLE);
					ll_commit.setVisibility(View.VISIBLE);
					if (!CheckIsFirstClick) {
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
						CheckIsFirstClick = true;
					}
					// First pick of distance disables confirm again, so a pair must be completed
					// before it can be applied.
					if (!mFirstSelected) {

						mFirstOption = TrendUtils.TREND_OPTION_DISTANCE;
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+?)")
								.toString());
						mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
						mOptionConfirmView.setClickable(false);
						mTrendOptionSPortLengthView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
						mFirstSelected = true;

						break;
					}
					if (!mSecondSelected) {

						// Choosing distance again as the second pick is ignored.
						if (mFirstOption != TrendUtils.TREND_OPTION_DISTANCE) {
							mSecondOption = TrendUtils.TREND_OPTION_DISTANCE;
							mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
							mOptionConfirmView.setClickable(true);
							mTrendOptionSPortLengthView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
							mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
									.append("(")
									.append(mTrendOptionArray[mFirstOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mFirstOption))
									.append("+")
									.append(mTrendOptionArray[mSecondOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mSecondOption))
									.append(")")
									.toString());
							mSecondSelected = true;
						}
						break;
					}
					// Third pick: with first 2 and second 7, tapping distance unhighlights slot 7,
					// then distance becomes first and 2 becomes second.
					if (mFirstOption != TrendUtils.TREND_OPTION_DISTANCE && mSecondOption != TrendUtils.TREND_OPTION_DISTANCE) {
						mOptionViewArray[mSecondOption]
								.setBackgroundResource(R.drawable.single_trend_option_unselect);
						mSecondOption = mFirstOption;
						mFirstOption = TrendUtils.TREND_OPTION_DISTANCE;
						mTrendOptionSPortLengthView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+")
								.append(mTrendOptionArray[mSecondOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mSecondOption))
								.append(")")
								.toString());
					}
					break;
				// Calorie option, same sequence with TREND_OPTION_CAL and the sport highlight.
				case R.id.trend_option_sport_cal:
					mOptionConfirmView.setVisibility(View.VISIBLE);
					ll_commit.setVisibility(View.VISIBLE);
					if (!CheckIsFirstClick) {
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
						CheckIsFirstClick = true;
					}

					if (!mFirstSelected) {

						mFirstOption = TrendUtils.TREND_OPTION_CAL;
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+?)")
								.toString());
						mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
						mOptionConfirmView.setClickable(false);
						mTrendOptionSportCalView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
						mFirstSelected = true;

						break;
					}
					if (!mSecondSelected) {

						// Choosing calories again as the second pick is ignored, and confirm stays
						// disabled.
						if (mFirstOption != TrendUtils.TREND_OPTION_CAL) {
							mSecondOption = TrendUtils.TREND_OPTION_CAL;
							mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
							mOptionConfirmView.setClickable(true);
							mTrendOptionSportCalView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
							mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
									.append("(")
									.append(mTrendOptionArray[mFirstOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mFirstOption))
									.append("+")
									.append(mTrendOptionArray[mSecondOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mSecondOption))
									.append(")")
									.toString());
							mSecondSelected = true;
						}
						break;
					}
					// Rotation step. The view switched off is found in mOptionViewArray by the old
					// second value, so it relies on the slot order set up above.
					if (mFirstOption != TrendUtils.TREND_OPTION_CAL && mSecondOption != TrendUtils.TREND_OPTION_CAL) {
						mOptionViewArray[mSecondOption]
								.setBackgroundResource(R.drawable.single_trend_option_unselect);
						mSecondOption = mFirstOption;
						mFirstOption = TrendUtils.TREND_OPTION_CAL;
						mTrendOptionSportCalView.setBackgroundResource(R.drawable.single_trend_option_sport_select);
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+")
								.append(mTrendOptionArray[mSecondOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mSecondOption))
								.append(")")
								.toString());
					}
					break;
				// Total sleep option, using the sleep highlight drawable.
				case R.id.trend_option_sleep_total_time:
					mOptionConfirmView.setVisibility(View.VISIBLE);
					ll_commit.setVisibility(View.VISIBLE);
					if (!CheckIsFirstClick) {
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
						CheckIsFirstClick = true;
					}
					// First pick of total sleep; the caption waits for a second metric.
					if (!mFirstSelected) {

						mFirstOption = TrendUtils.TREND_OPTION_SLEEP_TIME;
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+?)")
								.toString());
						mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
						mOptionConfirmView.setClickable(false);
						mTrendOptionSleepTotalView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
						mFirstSelected = true;

						break;
					}
					if (!mSecondSelected) {

						// Choosing total sleep again as the second pick is ignored.
						if (mFirstOption != TrendUtils.TREND_OPTION_SLEEP_TIME) {
							mSecondOption = TrendUtils.TREND_OPTION_SLEEP_TIME;
							mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
							mOptionConfirmView.setClickable(true);
							mTrendOptionSleepTotalView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
							mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
									.append("(")
									.append(mTrendOptionArray[mFirstOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mFirstOption))
									.append("+")
									.append(mTrendOptionArray[mSecondOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mSecondOption))
									.append(")")
									.toString());
							mSecondSelected = true;
						}
						break;
					}
					// Both picks are set: the old second is dropped, the old first becomes second
					// and total sleep becomes first.
					if (mFirstOption != TrendUtils.TREND_OPTION_SLEEP_TIME && mSecondOption != TrendUtils.TREND_OPTION_SLEEP_TIME) {
						mOptionViewArray[mSecondOption]
								.setBackgroundResource(R.drawable.single_trend_option_unselect);
						mSecondOption = mFirstOption;
						mFirstOption = TrendUtils.TREND_OPTION_SLEEP_TIME;
						mTrendOptionSleepTotalView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+")
								.append(mTrendOptionArray[mSecondOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mSecondOption))
								.append(")")
								.toString());
					}
					break;
				// Deep sleep option, using the sleep highlight drawable.
				case R.id.trend_option_sleep_deep_time:
					mOptionConfirmView.setVisibility(View.VISIBLE);
					ll_commit.setVisibility(View.VISIBLE);
					if (!CheckIsFirstClick) {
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
						CheckIsFirstClick = true;
					}
					if (!mFirstSelected) {

						mFirstOption = TrendUtils.TREND_OPTION_DEEP_SLEEP;
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+?)")
								.toString());
						mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
						mOptionConfirmView.setClickable(false);
						mTrendOptionDeepSleepView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
						mFirstSelected = true;

						break;
					}
					if (!mSecondSelected) {

						// Choosing deep sleep again as the second pick is ignored.
						if (mFirstOption != TrendUtils.TREND_OPTION_DEEP_SLEEP) {
							mSecondOption = TrendUtils.TREND_OPTION_DEEP_SLEEP;
							mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
							mOptionConfirmView.setClickable(true);
							mTrendOptionDeepSleepView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
							mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
									.append("(")
									.append(mTrendOptionArray[mFirstOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mFirstOption))
									.append("+")
									.append(mTrendOptionArray[mSecondOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mSecondOption))
									.append(")")
									.toString());
							mSecondSelected = true;
						}
						break;
					}
					// Rotation: with first 12 and second 0, tapping deep sleep unhighlights slot
					// 0, then deep sleep becomes first and 12 becomes second.
					if (mFirstOption != TrendUtils.TREND_OPTION_DEEP_SLEEP && mSecondOption != TrendUtils.TREND_OPTION_DEEP_SLEEP) {
						mOptionViewArray[mSecondOption]
								.setBackgroundResource(R.drawable.single_trend_option_unselect);
						mSecondOption = mFirstOption;
						mFirstOption = TrendUtils.TREND_OPTION_DEEP_SLEEP;
						mTrendOptionDeepSleepView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+")
								.append(mTrendOptionArray[mSecondOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mSecondOption))
								.append(")")
								.toString());
					}
					break;
				// Light sleep option, using the sleep highlight drawable.
				case R.id.trend_option_sleep_light_time:
					mOptionConfirmView.setVisibility(View.VISIBLE);
					ll_commit.setVisibility(View.VISIBLE);
					if (!CheckIsFirstClick) {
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
						CheckIsFirstClick = true;
					}
					if (!mFirstSelected) {

						mFirstOption = TrendUtils.TREND_OPTION_LIGHT_SLEEP;
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+?)")
								.toString());
						mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
						mOptionConfirmView.setClickable(false);
						mTrendOptionLightSleepView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
						mFirstSelected = true;

						break;
					}
					if (!mSecondSelected) {

						// Choosing light sleep again as the second pick is ignored.
						if (mFirstOption != TrendUtils.TREND_OPTION_LIGHT_SLEEP) {
							mSecondOption = TrendUtils.TREND_OPTION_LIGHT_SLEEP;
							mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
							mOptionConfirmView.setClickable(true);
							mTrendOptionLightSleepView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
							mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
									.append("(")
									.append(mTrendOptionArray[mFirstOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mFirstOption))
									.append("+")
									.append(mTrendOptionArray[mSecondOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mSecondOption))
									.append(")")
									.toString());
							mSecondSelected = true;
						}
						break;
					}
					// Rotation into light sleep; a pick already in the pair changes nothing.
					if (mFirstOption != TrendUtils.TREND_OPTION_LIGHT_SLEEP && mSecondOption != TrendUtils.TREND_OPTION_LIGHT_SLEEP) {
						mOptionViewArray[mSecondOption]
								.setBackgroundResource(R.drawable.single_trend_option_unselect);
						mSecondOption = mFirstOption;
						mFirstOption = TrendUtils.TREND_OPTION_LIGHT_SLEEP;
						mTrendOptionLightSleepView.setBackgroundResource(R.drawable.single_trend_option_sleep_select);
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+")
								.append(mTrendOptionArray[mSecondOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mSecondOption))
								.append(")")
								.toString());
					}
					break;
				// Weight option. Body measures use the health highlight drawable.
				case R.id.trend_option_health_weight:
					mOptionConfirmView.setVisibility(View.VISIBLE);
					ll_commit.setVisibility(View.VISIBLE);
					if (!CheckIsFirstClick) {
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
						CheckIsFirstClick = true;
					}
					// First pick of weight. A later sport or sleep second pick gets swapped in
					// front by the confirm rule.
					if (!mFirstSelected) {

						mFirstOption = TrendUtils.TREND_OPTION_WEIGHT;
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+?)")
								.toString());
						mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
						mOptionConfirmView.setClickable(false);
						mTrendOptionHealthWeightView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mFirstSelected = true;

						break;
					}
					if (!mSecondSelected) {

						// Choosing weight again as the second pick is ignored.
						if (mFirstOption != TrendUtils.TREND_OPTION_WEIGHT) {
							mSecondOption = TrendUtils.TREND_OPTION_WEIGHT;
							mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
							mOptionConfirmView.setClickable(true);
							mTrendOptionHealthWeightView.setBackgroundResource(R.drawable.single_trend_option_health_select);
							mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
									.append("(")
									.append(mTrendOptionArray[mFirstOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mFirstOption))
									.append("+")
									.append(mTrendOptionArray[mSecondOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mSecondOption))
									.append(")")
									.toString());
							mSecondSelected = true;
						}
						break;
					}
					// Rotation into weight, dropping the current second pick's highlight.
					if (mFirstOption != TrendUtils.TREND_OPTION_WEIGHT && mSecondOption != TrendUtils.TREND_OPTION_WEIGHT) {
						mOptionViewArray[mSecondOption]
								.setBackgroundResource(R.drawable.single_trend_option_unselect);
						mSecondOption = mFirstOption;
						mFirstOption = TrendUtils.TREND_OPTION_WEIGHT;
						mTrendOptionHealthWeightView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+")
								.append(mTrendOptionArray[mSecondOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mSecondOption))
								.append(")")
								.toString());
					}
					break;
				// Fat rate option, health highlight.
				case R.id.trend_option_health_fatrate:
					mOptionConfirmView.setVisibility(View.VISIBLE);
					ll_commit.setVisibility(View.VISIBLE);
					if (!CheckIsFirstClick) {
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
						CheckIsFirstClick = true;
					}
					if (!mFirstSelected) {

						mFirstOption = TrendUtils.TREND_OPTION_FATRATE;
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+?)")
								.toString());
						mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
						mOptionConfirmView.setClickable(false);
						mTrendOptionHealthFatRateView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mFirstSelected = true;

						break;
					}
					if (!mSecondSelected) {

						// Choosing fat rate again as the second pick is ignored.
						if (mFirstOption != TrendUtils.TREND_OPTION_FATRATE) {
							mSecondOption = TrendUtils.TREND_OPTION_FATRATE;
							mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
							mOptionConfirmView.setClickable(true);
							mTrendOptionHealthFatRateView.setBackgroundResource(R.drawable.single_trend_option_health_select);
							mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
									.append("(")
									.append(mTrendOptionArray[mFirstOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mFirstOption))
									.append("+")
									.append(mTrendOptionArray[mSecondOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mSecondOption))
									.append(")")
									.toString());
							mSecondSelected = true;
						}
						break;
					}
					// Rotation into fat rate: with first 9 and second 4, slot 4 is unhighlighted,
					// then fat rate becomes first and 9 becomes second.
					if (mFirstOption != TrendUtils.TREND_OPTION_FATRATE && mSecondOption != TrendUtils.TREND_OPTION_FATRATE) {
						mOptionViewArray[mSecondOption]
								.setBackgroundResource(R.drawable.single_trend_option_unselect);
						mSecondOption = mFirstOption;
						mFirstOption = TrendUtils.TREND_OPTION_FATRATE;
						mTrendOptionHealthFatRateView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+")
								.append(mTrendOptionArray[mSecondOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mSecondOption))
								.append(")")
								.toString());
					}
					break;
				// Basal metabolism option, health highlight. Pairing it with muscle and confirming
				// re-highlights the second quick-compare preset.
				case R.id.trend_option_health_basalmetabolism:
					mOptionConfirmView.setVisibility(View.VISIBLE);
					ll_commit.setVisibility(View.VISIBLE);
					if (!CheckIsFirstClick) {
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
						CheckIsFirstClick = true;
					}
					if (!mFirstSelected) {

						mFirstOption = TrendUtils.TREND_OPTION_BASAL;
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+?)")
								.toString());
						mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
						mOptionConfirmView.setClickable(false);
						mTrendOptionHealthBasalMetabolismView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mFirstSelected = true;

						break;
					}
					if (!mSecondSelected) {

						// Choosing basal metabolism again as the second pick is ignored.
						if (mFirstOption != TrendUtils.TREND_OPTION_BASAL) {
							mSecondOption = TrendUtils.TREND_OPTION_BASAL;
							mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
							mOptionConfirmView.setClickable(true);
							mTrendOptionHealthBasalMetabolismView.setBackgroundResource(R.drawable.single_trend_option_health_select);
							mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
									.append("(")
									.append(mTrendOptionArray[mFirstOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mFirstOption))
									.append("+")
									.append(mTrendOptionArray[mSecondOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mSecondOption))
									.append(")")
									.toString());
							mSecondSelected = true;
						}
						break;
					}
					// Rotation into basal metabolism.
					if (mFirstOption != TrendUtils.TREND_OPTION_BASAL && mSecondOption != TrendUtils.TREND_OPTION_BASAL) {
						mOptionViewArray[mSecondOption]
								.setBackgroundResource(R.drawable.single_trend_option_unselect);
						mSecondOption = mFirstOption;
						mFirstOption = TrendUtils.TREND_OPTION_BASAL;
						mTrendOptionHealthBasalMetabolismView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+")
								.append(mTrendOptionArray[mSecondOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mSecondOption))
								.append(")")
								.toString());
					}
					break;
				// Body age option, health highlight.
				case R.id.trend_option_health_bodyage:
					mOptionConfirmView.setVisibility(View.VISIBLE);
					ll_commit.setVisibility(View.VISIBLE);
					if (!CheckIsFirstClick) {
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
						CheckIsFirstClick = true;
					}
					if (!mFirstSelected) {

						mFirstOption = TrendUtils.TREND_OPTION_BODYAGE;
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+?)")
								.toString());
						mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
						mOptionConfirmView.setClickable(false);
						mTrendOptionHealthBodyAgeView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mFirstSelected = true;

						break;
					}
					if (!mSecondSelected) {

						// Choosing body age again as the second pick is ignored.
						if (mFirstOption != TrendUtils.TREND_OPTION_BODYAGE) {
							mSecondOption = TrendUtils.TREND_OPTION_BODYAGE;
							mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
							mOptionConfirmView.setClickable(true);
							mTrendOptionHealthBodyAgeView.setBackgroundResource(R.drawable.single_trend_option_health_select);
							mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
									.append("(")
									.append(mTrendOptionArray[mFirstOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mFirstOption))
									.append("+")
									.append(mTrendOptionArray[mSecondOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mSecondOption))
									.append(")")
									.toString());
							mSecondSelected = true;
						}
						break;
					}
					// Rotation into body age.
					if (mFirstOption != TrendUtils.TREND_OPTION_BODYAGE && mSecondOption != TrendUtils.TREND_OPTION_BODYAGE) {
						mOptionViewArray[mSecondOption]
								.setBackgroundResource(R.drawable.single_trend_option_unselect);
						mSecondOption = mFirstOption;
						mFirstOption = TrendUtils.TREND_OPTION_BODYAGE;
						mTrendOptionHealthBodyAgeView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+")
								.append(mTrendOptionArray[mSecondOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mSecondOption))
								.append(")")
								.toString());
					}
					break;
				// BMI option, health highlight.
				case R.id.trend_option_health_bmi:
					mOptionConfirmView.setVisibility(View.VISIBLE);
					ll_commit.setVisibility(View.VISIBLE);
					if (!CheckIsFirstClick) {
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
						CheckIsFirstClick = true;
					}
					if (!mFirstSelected) {

						mFirstOption = TrendUtils.TREND_OPTION_BMI;
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+?)")
								.toString());
						mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
						mOptionConfirmView.setClickable(false);
						mTrendOptionHealthBMIView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mFirstSelected = true;

						break;
					}
					if (!mSecondSelected) {

						// Choosing BMI again as the second pick is ignored.
						if (mFirstOption != TrendUtils.TREND_OPTION_BMI) {
							mSecondOption = TrendUtils.TREND_OPTION_BMI;
							mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
							mOptionConfirmView.setClickable(true);
							mTrendOptionHealthBMIView.setBackgroundResource(R.drawable.single_trend_option_health_select);
							mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
									.append("(")
									.append(mTrendOptionArray[mFirstOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mFirstOption))
									.append("+")
									.append(mTrendOptionArray[mSecondOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mSecondOption))
									.append(")")
									.toString());
							mSecondSelected = true;
						}
						break;
					}
					// Rotation into BMI.
					if (mFirstOption != TrendUtils.TREND_OPTION_BMI && mSecondOption != TrendUtils.TREND_OPTION_BMI) {
						mOptionViewArray[mSecondOption]
								.setBackgroundResource(R.drawable.single_trend_option_unselect);
						mSecondOption = mFirstOption;
						mFirstOption = TrendUtils.TREND_OPTION_BMI;
						mTrendOptionHealthBMIView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+")
								.append(mTrendOptionArray[mSecondOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mSecondOption))
								.append(")")
								.toString());
					}
					break;
				// Body water option, health highlight.
				case R.id.trend_option_health_bodywater:
					mOptionConfirmView.setVisibility(View.VISIBLE);
					ll_commit.setVisibility(View.VISIBLE);
					if (!CheckIsFirstClick) {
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
						CheckIsFirstClick = true;
					}
					if (!mFirstSelected) {

						mFirstOption = TrendUtils.TREND_OPTION_BODYWATER;
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+?)")
								.toString());
						mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
						mOptionConfirmView.setClickable(false);
						mTrendOptionHealthBodyWaterView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mFirstSelected = true;

						break;
					}
					if (!mSecondSelected) {

						// Choosing body water again as the second pick is ignored.
						if (mFirstOption != TrendUtils.TREND_OPTION_BODYWATER) {
							mSecondOption = TrendUtils.TREND_OPTION_BODYWATER;
							mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
							mOptionConfirmView.setClickable(true);
							mTrendOptionHealthBodyWaterView.setBackgroundResource(R.drawable.single_trend_option_health_select);
							mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
									.append("(")
									.append(mTrendOptionArray[mFirstOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mFirstOption))
									.append("+")
									.append(mTrendOptionArray[mSecondOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mSecondOption))
									.append(")")
									.toString());
							mSecondSelected = true;
						}
						break;
					}
					// Rotation into body water.
					if (mFirstOption != TrendUtils.TREND_OPTION_BODYWATER && mSecondOption != TrendUtils.TREND_OPTION_BODYWATER) {
						mOptionViewArray[mSecondOption]
								.setBackgroundResource(R.drawable.single_trend_option_unselect);
						mSecondOption = mFirstOption;
						mFirstOption = TrendUtils.TREND_OPTION_BODYWATER;
						mTrendOptionHealthBodyWaterView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+")
								.append(mTrendOptionArray[mSecondOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mSecondOption))
								.append(")")
								.toString());
					}
					break;
				// Visceral fat option, health highlight.
				case R.id.trend_option_health_visceralfat:
					mOptionConfirmView.setVisibility(View.VISIBLE);
					ll_commit.setVisibility(View.VISIBLE);
					if (!CheckIsFirstClick) {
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
						CheckIsFirstClick = true;
					}
					if (!mFirstSelected) {

						mFirstOption = TrendUtils.TREND_OPTION_VISERALFAT;
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+?)")
								.toString());
						mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
						mOptionConfirmView.setClickable(false);
						mTrendOptionHealthVisceralFatView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mFirstSelected = true;

						break;
					}
					if (!mSecondSelected) {

						// Choosing visceral fat again as the second pick is ignored.
						if (mFirstOption != TrendUtils.TREND_OPTION_VISERALFAT) {
							mSecondOption = TrendUtils.TREND_OPTION_VISERALFAT;
							mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
							mOptionConfirmView.setClickable(true);
							mTrendOptionHealthVisceralFatView.setBackgroundResource(R.drawable.single_trend_option_health_select);
							mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
									.append("(")
									.append(mTrendOptionArray[mFirstOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mFirstOption))
									.append("+")
									.append(mTrendOptionArray[mSecondOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mSecondOption))
									.append(")")
									.toString());
							mSecondSelected = true;
						}
						break;
					}
					// Rotation into visceral fat.
					if (mFirstOption != TrendUtils.TREND_OPTION_VISERALFAT && mSecondOption != TrendUtils.TREND_OPTION_VISERALFAT) {
						mOptionViewArray[mSecondOption]
								.setBackgroundResource(R.drawable.single_trend_option_unselect);
						mSecondOption = mFirstOption;
						mFirstOption = TrendUtils.TREND_OPTION_VISERALFAT;
						mTrendOptionHealthVisceralFatView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+")
								.append(mTrendOptionArray[mSecondOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mSecondOption))
								.append(")")
								.toString());
					}
					break;
				// Muscle option, health highlight.
				case R.id.trend_option_health_muscle:
					mOptionConfirmView.setVisibility(View.VISIBLE);
					ll_commit.setVisibility(View.VISIBLE);
					if (!CheckIsFirstClick) {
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
						CheckIsFirstClick = true;
					}
					if (!mFirstSelected) {

						mFirstOption = TrendUtils.TREND_OPTION_MUSCLE;
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+?)")
								.toString());
						mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
						mOptionConfirmView.setClickable(false);
						mTrendOptionHealthMuscleView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mFirstSelected = true;

						break;
					}
					if (!mSecondSelected) {

						// Choosing muscle again as the second pick is ignored.
						if (mFirstOption != TrendUtils.TREND_OPTION_MUSCLE) {
							mSecondOption = TrendUtils.TREND_OPTION_MUSCLE;
							mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
							mOptionConfirmView.setClickable(true);
							mTrendOptionHealthMuscleView.setBackgroundResource(R.drawable.single_trend_option_health_select);
							mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
									.append("(")
									.append(mTrendOptionArray[mFirstOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mFirstOption))
									.append("+")
									.append(mTrendOptionArray[mSecondOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mSecondOption))
									.append(")")
									.toString());
							mSecondSelected = true;
						}
						break;
					}
					// Rotation into muscle.
					if (mFirstOption != TrendUtils.TREND_OPTION_MUSCLE && mSecondOption != TrendUtils.TREND_OPTION_MUSCLE) {
						mOptionViewArray[mSecondOption]
								.setBackgroundResource(R.drawable.single_trend_option_unselect);
						mSecondOption = mFirstOption;
						mFirstOption = TrendUtils.TREND_OPTION_MUSCLE;
						mTrendOptionHealthMuscleView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+")
								.append(mTrendOptionArray[mSecondOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mSecondOption))
								.append(")")
								.toString());
					}
					break;
				// Bone mass option. Its view is mTrendOptionHealthBoneMuscleView, held in slot 8
				// of mOptionViewArray.
				case R.id.trend_option_health_bonemass:
					mOptionConfirmView.setVisibility(View.VISIBLE);
					ll_commit.setVisibility(View.VISIBLE);
					if (!CheckIsFirstClick) {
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
						CheckIsFirstClick = true;
					}
					if (!mFirstSelected) {

						mFirstOption = TrendUtils.TREND_OPTION_BONEMASS;
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+?)")
								.toString());
						mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
						mOptionConfirmView.setClickable(false);
						mTrendOptionHealthBoneMuscleView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mFirstSelected = true;

						break;
					}
					if (!mSecondSelected) {

						// Choosing bone mass again as the second pick is ignored.
						if (mFirstOption != TrendUtils.TREND_OPTION_BONEMASS) {
							mSecondOption = TrendUtils.TREND_OPTION_BONEMASS;
							mOptionConfirmView.setTextColor(Color.parseColor("#757b80"));
							mOptionConfirmView.setClickable(true);
							mTrendOptionHealthBoneMuscleView.setBackgroundResource(R.drawable.single_trend_option_health_select);
							mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
									.append("(")
									.append(mTrendOptionArray[mFirstOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mFirstOption))
									.append("+")
									.append(mTrendOptionArray[mSecondOption])
									.append(TrendUtils.getTrendOptionUnit(mResources,
											mSecondOption))
									.append(")")
									.toString());
							mSecondSelected = true;
						}
						break;
					}
					// Rotation into bone mass, the last option case; any other id falls through to
					// default and does nothing.
					if (mFirstOption != TrendUtils.TREND_OPTION_BONEMASS && mSecondOption != TrendUtils.TREND_OPTION_BONEMASS) {
						mOptionViewArray[mSecondOption]
								.setBackgroundResource(R.drawable.single_trend_option_unselect);
						mSecondOption = mFirstOption;
						mFirstOption = TrendUtils.TREND_OPTION_BONEMASS;
						mTrendOptionHealthBoneMuscleView.setBackgroundResource(R.drawable.single_trend_option_health_select);
						mOptionConfirmView.setText(new StringBuilder(mResources.getString(R.string.postive))
								.append("(")
								.append(mTrendOptionArray[mFirstOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mFirstOption))
								.append("+")
								.append(mTrendOptionArray[mSecondOption])
								.append(TrendUtils.getTrendOptionUnit(mResources,
										mSecondOption))
								.append(")")
								.toString());
					}
					break;
				default:
					break;
				}
			}
		};
		// Every option view and the confirm view share mClickListener. Attaching it also makes
		// each of these views clickable.
		mOptionConfirmView.setOnClickListener(mClickListener);
		mTrendOptionSportStepView.setOnClickListener(mClickListener);
		mTrendOptionSPortLengthView.setOnClickListener(mClickListener);
		mTrendOptionSportCalView.setOnClickListener(mClickListener);
		mTrendOptionLightSleepView.setOnClickListener(mClickListener);
		mTrendOptionSleepTotalView.setOnClickListener(mClickListener);
		mTrendOptionDeepSleepView.setOnClickListener(mClickListener);
		mTrendOptionHealthBoneMuscleView.setOnClickListener(mClickListener);
		mTrendOptionHealthMuscleView.setOnClickListener(mClickListener);
		mTrendOptionHealthWeightView.setOnClickListener(mClickListener);
		mTrendOptionHealthFatRateView.setOnClickListener(mClickListener);
		mTrendOptionHealthBasalMetabolismView.setOnClickListener(mClickListener);
		mTrendOptionHealthBodyAgeView.setOnClickListener(mClickListener);
		mTrendOptionHealthBMIView.setOnClickListener(mClickListener);
		mTrendOptionHealthBodyWaterView.setOnClickListener(mClickListener);
		mTrendOptionHealthVisceralFatView.setOnClickListener(mClickListener);
		// Content is set before show, and after show the window is widened to the display width
		// with its height wrapping the content.
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		loadingDialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		loadingDialog.getWindow().setAttributes(lp);
	}

	/**
	 * The column view currently shown as selected, set by getView's auto-selection and by taps.
	 */
	public TrendSleepViewItem sleepViewItem;
	/**
	 * Adapter position of the selected column, -1 before any selection. getView and sleepListener
	 * keep it in step with sleepViewItem.
	 */
	private int mCurrentSelectPosition = -1;
	/**
	 * Moves the selection highlight to the tapped column.
	 */
	private AdapterView.OnItemClickListener sleepListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int mFirstVisiblePosition = parent.getFirstVisiblePosition();
			// getChildAt takes an index among the visible children, so the adapter position is
			// offset by the first visible one: position 25 with 22 first visible gives child 3.
			int mClickIndex = position - mFirstVisiblePosition;
			// Tapping the column that is already selected does nothing.
			if (position != mCurrentSelectPosition) {
				LinearLayout itemLayout = (LinearLayout)mComplexTrendListView.getChildAt(mClickIndex);
				// The previous view is deselected, and postInvalidate schedules its redraw.
				if (null != sleepViewItem) {
					sleepViewItem.setSelected(false);
					sleepViewItem.postInvalidate();
				}
				// The column layout's first child is taken as its TrendSleepViewItem, matching the
				// layout that getView inflates.
				sleepViewItem = (TrendSleepViewItem)itemLayout.getChildAt(0);
				sleepViewItem.setSelected(true);
				sleepViewItem.postInvalidate();
				mCurrentSelectPosition = position;
			}
		}
	};

}
