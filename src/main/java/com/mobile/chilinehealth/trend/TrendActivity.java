/*
 * Drives a trend screen that charts one chosen health metric in a sport panel and a pair of
 * metrics in a second panel, over day, week or month periods. Startup, the period tabs and a
 * "refresh_ui" broadcast add TrendQueue entries, and startTask then launches the GetData1 and
 * GetData2 threads. Those threads fetch from the server and cache the raw JSON per period and
 * option key, or fall back to that cache, and then post REFRESH_SPORT_VIEW or REFRESH_SLEEP_VIEW
 * to the handler. The refresh methods derive axis maxima, averages, goal lines and mark lines from
 * the shared lists and static maxima, then rebuild the horizontal bar adapters. An option panel
 * lets the user pick the single metric or the pair and saves the choice to preferences before
 * refetching. A share action snapshots one panel, uploads the image and posts a share message.
 */
package com.mobile.chilinehealth.trend;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.GetDailyTargetPost;
import com.mobile.chilinehealth.http.model.GetDailyTargetReturn;
import com.mobile.chilinehealth.http.model.GetOneTrendTypePost;
import com.mobile.chilinehealth.http.model.GetTrendDataReturn;
import com.mobile.chilinehealth.http.model.GetTwoTrendTypePost;
import com.mobile.chilinehealth.http.model.ShareMessagePost;
import com.mobile.chilinehealth.http.model.UploadSharePictureReturn;
import com.mobile.chilinehealth.model.TrendDataPeriod;
import com.mobile.chilinehealth.model.TrendQueue;
import com.mobile.chilinehealth.more.GoalSettingsActivity;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.AverageDashLineView;
import com.mobile.chilinehealth.view.AverageLineView;
import com.mobile.chilinehealth.view.CoordinatesView;
import com.mobile.chilinehealth.view.HorizontalListView;
import com.mobile.chilinehealth.view.MarkLineView;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.view.TrendSleepViewItem;
import com.mobile.chilinehealth.view.TrendSportViewItem;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class TrendActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes handled by mHanlder; the fetch threads, ShareTask and the touch callbacks send
	 * these instead of touching views directly, so view updates run on the handler's thread.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_SUCCESS = 5;
	private static final int SHOW_VALUE = 6;
	private static final int SHOW_PB = 7;
	private static final int DISSMISS_PB = 8;
	private static final int SHOW_TOASH =9;
	private static final int REFREASH_HBAR = 10;
	private static final int REFRESH_SPORT_VIEW = 11;
	private static final int REFRESH_SLEEP_VIEW = 12;
	/*
	 * 1表示查询的是一种数据类型，查询结果显示一组数据。2表示查询的是两种数据类型，查询结果显示两组数据
	 */
	private static int TREND_TYPE_SINGLE = 1;
	/**
	 * Passed as mTrendType to getLocalJson, getDataFromServer, getFlagKey and
	 * dealTimeGapLocalData: TREND_TYPE_SINGLE selects the sport panel's list and maximum, and any
	 * other value selects the paired lists and their maxima and minima.
	 */
	private static int TREND_TYPE_DOUBLE = 2;
	/**
	 * Pending period requests. startTask trims it and reads its head, the fetch thread that
	 * finishes while the other is idle removes one entry, and the REFRESH handlers start another
	 * fetch while entries remain. The UI thread and both fetch threads use it without locking.
	 */
	private Queue<TrendQueue> queue;
	private ImageView btnOptions;
	private Button btnTrendDay;
	private Button btnTrendWeek;
	private Button btnTrendMonth;
	private Resources mResources;
	/**
	 * Static, so these maxima and minima are shared by every instance and visible to other
	 * classes. The fetch threads write them and the refresh methods read them to scale axes and
	 * lines. mCurrentSingleMax starts as mSingleTrendMax and may be raised to a goal value by
	 * refreshSportAverageView.
	 */
	public static double mSingleTrendMax = 0;
	public static double mCurrentSingleMax = 0;
	public static double mDoubleTrendMax1 = 0;
	public static double mDoubleTrendMin1 = 0;
	public static double mDoubleTrendMax2 = 0;
	public static double mDoubleTrendMin2 = 0;

	/**
	 * Copies of the sport and sleep default preference values, taken by getSportPressed and
	 * getSleepPressed when the options view opens; the back button compares them with the current
	 * preference.
	 */
	private String defSportType = "";
	private String defSleepType = "";
	private CoordinatesView cvSportShow;
	private MarkLineView markLineSportView;
	private MarkLineView markLineSleepView;
	private HorizontalListView hlSportShow;
	private CoordinatesView cvSleepShow;
	private HorizontalListView hlSleepShow;
	private LinearLayout trSportTouchView;
	private LinearLayout trSleepTouchView;
	private FrameLayout flSport;
	private FrameLayout flSleep;

	/**
	 * Label arrays indexed by option number: mTrendOptionList2 labels the single-metric header,
	 * and mTrendOptionList labels the two pair headers and the share text, so each option index
	 * must fall inside both arrays.
	 */
	private String[] mTrendOptionList2;
	private String[] mTrendOptionList;

	/**
	 * Built in a field initializer with no Looper argument, so it runs on the thread that
	 * constructs the activity. Each case catches its own exceptions, so a failing view update only
	 * prints a stack trace and later messages still run.
	 */
	private Handler mHanlder = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Replaces any open progress dialog with a new one whose text is msg.obj; the old
			// dialog is dismissed and dropped first, so mProgressDialog holds at most one dialog.
			case SHOW_PROGRESS_DIALOG: {
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(TrendActivity.this, (String) msg.obj);
					mProgressDialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			// Dismisses the dialog if it is showing but keeps the reference, so a later
			// SHOW_PROGRESS_DIALOG still finds and clears it.
			case DISMISS_PROGRESS_DIALOG: {
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			// Closes any progress dialog before showing msg.obj as a toast; a null obj throws
			// inside the try, so only a stack trace results.
			case SHOW_TOAST_MESSAGE: {
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Utils.showToast(TrendActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
				break;
			// Shows the login success string and opens MainActivity.
			case GET_SUCCESS: {
				try {
					Utils.showToast(TrendActivity.this, getString(R.string.login_success));
					Intent intent = new Intent(TrendActivity.this, MainActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			// Reapplies the sport and sleep mark lines from the startup default values; see
			// refreashMarkLineView.
			case REFREASH_HBAR:
				refreashMarkLineView();
				break;
			// After redrawing, a fetch starts again only when entries are still queued and neither
			// thread is running. By the time this message arrives, the thread that finished while
			// the other was idle has already removed one entry.
			case REFRESH_SPORT_VIEW:
				refreshSportView();
				if (queue.size() != 0 && !isGetingData1 && !isGetingData2) {
					startTask(type);
				}
				break;
			// Same follow-up as the sport case, so whichever panel refreshes last can start the
			// next queued period.
			case REFRESH_SLEEP_VIEW:
				refreshSleepView();
				if (queue.size() != 0 && !isGetingData1 && !isGetingData2) {
					startTask(type);
				}
				break;
			// pbShow is shared by both fetch threads and the share tasks, so a later DISSMISS_PB
			// from any of them hides it.
			case SHOW_PB:
				
				try {
					pbShow.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case DISSMISS_PB:
				try {
					pbShow.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			// Hides the progress bar and any progress dialog, then toasts msg.obj; it combines
			// DISSMISS_PB with SHOW_TOAST_MESSAGE.
			case SHOW_TOASH :
				try {
					pbShow.setVisibility(View.GONE);
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Utils.showToast(TrendActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			    break;		
		}
		}
	};

	/**
	 * Default sleep goal, kept in the same unit as the "sleep" column of the user info table;
	 * setGoalValue replaces it only when that column is non-zero, and getGoalSettingFromServer
	 * overwrites it from the server.
	 */
	long goalSleep = 28800000L;
	/**
	 * Step goal, taken from GoalSettingsActivity's default until the database or the server
	 * supplies one.
	 */
	int goalSport = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;
	/**
	 * Weight goal kept multiplied by 1000, as in getGoalSettingFromServer and setGoalValue, so
	 * 50000 corresponds to a stored target of 50; getSportUnit divides weight values by 1000 for
	 * display, which keeps goal and data on one scale.
	 */
	int goalWeight = 50000;

	private TextView tvTitle;
	private ImageView ivBack;
	private ImageButton ibChange;
	private LinearLayout mTrendOptionExpend;
	private LinearLayout mTrendOptionExpend1;
	private LinearLayout mTrendOptionFrameLayout;
	private LinearLayout mTrendOptionShare;
	private LinearLayout mTrendOptionShare1;
	private LinearLayout mMoreMenuLayout;
	private LinearLayout mCompareLayout;
	private LinearLayout mSleepOtionLinearLayout;
	private ImageView mTrendOptionBackImage;
	private ImageView mTrendOptionConfirmImage;
	private ImageView mHelpImage;
	private Button btnSync;
	ImageButton ivSportStep;
	ImageButton ivSportDistance;
	ImageButton ivSportCal;
	ImageButton ivSleepTotal;
	ImageButton ivSleepDeep;
	ImageButton ivSleepLight;
	private TextView tvTrendSportStep;
	private TextView tvTrendSportDistance;
	private TextView tvTrendSportCal;
	private TextView tvTrendSleepTotal;
	private TextView tvTrendSleepDeep;
	private TextView tvTrendSleepLight;
	private TextView mTvQuickSelect;  //快速选择“体重和运动步数”
	private TextView mTvQuickSelect2; //快速选择“基础代谢和肌肉量”
	private TextView mExtendOption; //拓展选项
	// 标记线相关的控件
	private AverageLineView mSleepAverageLineView;
	private AverageDashLineView averageDashLineView;
	// 运动，体重的选择项
	private TextView mOptionSportStep;
	private TextView mOptionWeight;
	private TextView mOptionFatRate;
	private TextView mOptionTotalSleep;
	private TextView mOptionSportLength;
	private TextView mOptionSportCalory;
	private TextView mOptionBasalMetabolism;
	private TextView mOptionBodyAge;
	private TextView mOptionBMI;
	private TextView mOptionBodyWater;
	private TextView mOptionVisceralFat;
	private TextView mOptionMuscle;
	private TextView mOptionBoneMass;
	private TextView mOptionDarkSleep;
	private TextView mOptionLightSleep;

	private TextView tvSport; // 头部的运动项内容
	private TextView tvSleep1; // 头部的睡眠1内容
	private TextView tvSleep2; // 头部的睡眠2内容
	/**
	 * Small spinner that the fetch threads and the share tasks show and hide through SHOW_PB and
	 * DISSMISS_PB.
	 */
	private ProgressBar pbShow;
	/**
	 * Sport and sleep default preference values captured once in initHideView;
	 * refreashMarkLineView and the back button test them, and setRestoreValue writes them back to
	 * preferences.
	 */
	private String sportValue;
	private String sleepValue;
	private SharedPreferencesSettings pref;
	/**
	 * Width in pixels of one bar column, computed in initView so that seven columns fill the
	 * chart; both adapters give every column view this width.
	 */
	private int itemwidth;
	private SportBarAdapter sportAdapter;
	private SleepBarAdapter sleepAdaper;
	/**
	 * Data behind the sport panel and the paired panel. Each parse replaces the list object,
	 * getLocalJson clears it when no cache row exists, and dealTimeGapLocalData shifts it in
	 * place. Entry i is drawn in the column labelled date.get(i).
	 */
	private List<TrendDataPeriod> mSingleTrendDatas = new ArrayList<TrendDataPeriod>(); // 单数据集合
	private List<TrendDataPeriod> mDoubleTrendDatas = new ArrayList<TrendDataPeriod>(); // 双数据集合
	/**
	 * Axis labels for the current period (date) and the longer labels shown in touch tooltips
	 * (dateTab), both set by getTrendTitleData. The adapters size themselves from date, so it may
	 * be longer than the data lists.
	 */
	private ArrayList<String> date = new ArrayList<String>();
	private ArrayList<String> dateTab = new ArrayList<String>();
	private final int ITEM_WIDTH = 24;

	private final int ITEM_HEIGHT = 40;
	/**
	 * Guard the selected-bar state of the sport and sleep touch listeners while their delayed down
	 * and up runnables run.
	 */
	private Object sportLock = new Object();
	private Object sleepLock = new Object();
	/**
	 * Screen width in pixels, read in initView.
	 */
	int width;
	/**
	 * Tooltip logic for the sport bars: a press selects the touched bar and shows its value and
	 * date label, and a release clears the selection after a delay. sportViewItem remembers the
	 * last selected bar so the next touch can deselect it.
	 */
	private HorizontalListView.ITouchEvent sportlistener = new HorizontalListView.ITouchEvent() {
		TrendSportViewItem sportViewItem;

		@Override
		public void setDownEvent(final int[] position) {
			// Waits 300 ms before acting, so getScrollValue can tell whether the touch became a
			// scroll; a scroll hides the tooltip instead of selecting a bar.
			mHanlder.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						synchronized (sportLock) {
							if (!hlSportShow.getScrollValue()) {
								int firstPosition = hlSportShow.getFirstVisiblePosition();
								// position[1] is an adapter index; subtracting the first visible
								// position gives the child index, e.g. adapter index 10 with first
								// visible 7 is child 3. Indices outside the visible children are
								// ignored.
								int wantedChild = position[1] - firstPosition;
								if (wantedChild < 0 || wantedChild >= hlSportShow.getChildCount()) {
									return;
								} else {

									LinearLayout llLayout = (LinearLayout) hlSportShow.getChildAt(wantedChild);
									// The previous bar is deselected first because sportViewItem
									// persists across touches.
									if (sportViewItem != null) {
										sportViewItem.setSelected(false);
										sportViewItem.postInvalidate();
									}
									sportViewItem = (TrendSportViewItem) llLayout.getChildAt(0);
									sportViewItem.setSelected(true);
									sportViewItem.postInvalidate();
									// The value is formatted by the one-argument getSportUnit,
									// which reads the saved single-metric option from preferences.
									String value = getSportUnit(sportViewItem.getCurrentValue());
									TextView tvValue = (TextView) trSportTouchView.findViewById(R.id.tvValue);
									// position[1] indexes dateTab directly, so dateTab must cover
									// every adapter position, which is date.size().
									tvValue.setText(value + "\n" + dateTab.get(position[1]));

									trSportTouchView.setVisibility(View.VISIBLE);
								}
							} else {
								if (sportViewItem != null) {
									sportViewItem.setSelected(false);
									sportViewItem.postInvalidate();
								}
								trSportTouchView.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, 300);
		}

		@Override
		public void setUpEvent() {
			// Hides the selection and tooltip 900 ms after release; because this is longer than
			// the 300 ms press delay, a quick tap still shows the tooltip before it goes away.
			mHanlder.postDelayed(new Runnable() {

				@Override
				public void run() {
					synchronized (sportLock) {
						if (sportViewItem != null) {
							sportViewItem.setSelected(false);
							sportViewItem.postInvalidate();
						}
						trSportTouchView.setVisibility(View.GONE);
					}
				}
			}, 900);
		}

	};
	/**
	 * Same tooltip logic for the paired bars, except that the tooltip shows both series and stays
	 * up longer after release.
	 */
	private HorizontalListView.ITouchEvent sleeplistener = new HorizontalListView.ITouchEvent() {
		TrendSleepViewItem sleepViewItem;

		@Override
		public void setDownEvent(final int[] position) {
			// Same 300 ms settling delay as the sport listener before the scroll state is checked.
			mHanlder.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						synchronized (sleepLock) {
							if (!hlSleepShow.getScrollValue()) {
								int firstPosition = hlSleepShow.getFirstVisiblePosition();
								// Adapter index minus first visible position gives the child
								// index; positions outside the visible children are ignored.
								int wantedChild = position[1] - firstPosition;
								if (wantedChild < 0 || wantedChild >= hlSleepShow.getChildCount()) {
									return;
								} else {

									LinearLayout llLayout = (LinearLayout) hlSleepShow.getChildAt(wantedChild);
									if (sleepViewItem != null) {
										sleepViewItem.setSelected(false);
										sleepViewItem.postInvalidate();
									}
									sleepViewItem = (TrendSleepViewItem) llLayout.getChildAt(0);
									sleepViewItem.setSelected(true);
									sleepViewItem.postInvalidate();
									// Two value lines: the first series is formatted with the
									// saved first pair option (mType 1) and the second with the
									// saved second option (mType 2).
									String value = getSportUnit(1, sleepViewItem.getCurrentValueX());
									value += "\n" + getSportUnit(2, sleepViewItem.getCurrentValueY());
									TextView tvValue = (TextView) trSleepTouchView.findViewById(R.id.tvValue);
									tvValue.setText(value + "\n" + dateTab.get(position[1]));

									trSleepTouchView.setVisibility(View.VISIBLE);
								}
							} else {
								if (sleepViewItem != null) {
									sleepViewItem.setSelected(false);
									sleepViewItem.postInvalidate();
								}
								trSleepTouchView.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, 300);
		}

		@Override
		public void setUpEvent() {
			// The sleep tooltip lingers 1500 ms after release, against 900 ms for the sport
			// tooltip.
			mHanlder.postDelayed(new Runnable() {

				@Override
				public void run() {
					synchronized (sleepLock) {
						if (sleepViewItem != null) {
							sleepViewItem.setSelected(false);
							sleepViewItem.postInvalidate();
						}
						trSleepTouchView.setVisibility(View.GONE);

					}

				}
			}, 1500);
		}

	};
	private long ONE_DAY_TIME = 24 * 60 * 60 * 1000;
	private GoalValueReceiver goalReceiver;

	/**
	 * Set by each fetch thread as it starts and saved as the cache row's id by updateToDatabase;
	 * getLocalJson reads that id back, and dealTimeGapLocalData counts the periods elapsed since
	 * it.
	 */
	private long requestTime = 0;

	private boolean isChangeMode = false; // 判断是否是切换模式时候用于处理标记线的显示。
	// ============================================================================
	// 以下字段用于保存当前的单属性和双属性选择的趋势选项
	private int mCurrentSingleOptionSelect = 0;
	/**
	 * The mCurrent values are the working choices edited in the option panel; the mDef values
	 * mirror what is saved in preferences, and confirm compares the two to decide whether a
	 * refetch is needed.
	 */
	private int mCurrentDoubleOptionFirstSelect = 0;
	private int mCurrentDoubleOptionSecondSelect = 1;
	private int mDefCurrentSingleOptionSelect = 0;
	private int mDefCurrentDoubleOptionFirstSelect = 0;
	private int mDefCurrentDoubleOptionSecondSelect = 1;
	/**
	 * Option panel states: picking the single metric, picking the pair, or closed; option rows
	 * react only in the first two.
	 */
	private final int StateSingleChoice = 70;
	private final int StateDoubleChoice = 71;
	private final int StateNoChoice = 72;
	private int mCurrentState = StateNoChoice;

	public TrendActivity() {
	}

	// ==============================================================================

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of the calls matters: the label arrays and preferences must exist before
		// initData loads the option indexes, initView labels the headers from those indexes, and
		// initQueue must run before the first entry is added. One try covers the whole setup, so a
		// failure part-way leaves later views unwired.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trend_activity);
		mResources = getResources();
		pref = new SharedPreferencesSettings(getApplicationContext());
		mTrendOptionList = mResources.getStringArray(R.array.trend_option_array);
		mTrendOptionList2 = mResources.getStringArray(R.array.trend_option_array2);
		try {
			initData();
			initView();

			iniateOptionFrameView(); // 初始化维度选择框界面
			
			initQueue();
			try {
				// Queues the starting period, which is day because type starts at 0.
				TrendQueue mTrendQueue = new TrendQueue();
				mTrendQueue.setType(type);
				queue.add(mTrendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Starts fetching only when this is the sole queued entry and neither thread runs; the
			// period buttons and the broadcast use the same guard.
			if (queue.size() == 1 && !isGetingData1 && !isGetingData2) {
				startTask(type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// Removes the receiver registered in initData; the catch absorbs the
		// IllegalArgumentException that unregisterReceiver throws for a receiver that is not
		// registered.
		super.onDestroy();
		try {
			if (goalReceiver != null) {
				unregisterReceiver(goalReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the chart views, labels both headers from the current option indexes, sizes the
	 * columns from the screen width, and hooks up the buttons and touch listeners, finishing with
	 * the hidden options views.
	 */
	private void initView() {
		flSport = (FrameLayout) findViewById(R.id.flSport);
		flSleep = (FrameLayout) findViewById(R.id.flSleep);
		tvSleep1 = (TextView) findViewById(R.id.tvSleep);
		tvSleep2 = (TextView) findViewById(R.id.tvSleep1);
		// Headers take their labels from the arrays by option index, so initData must have loaded
		// the indexes before this runs.
		tvSleep1.setText(mTrendOptionList[mCurrentDoubleOptionFirstSelect]);
		tvSleep2.setText(mTrendOptionList[mCurrentDoubleOptionSecondSelect]);
		mSleepOtionLinearLayout = (LinearLayout) findViewById(R.id.ll_sleep_layout);
		mSleepOtionLinearLayout.setOnClickListener(this);

		tvSport = (TextView) findViewById(R.id.tvSport);

		tvSport.setText(mTrendOptionList2[mCurrentSingleOptionSelect]);
		tvSport.setOnClickListener(this);
		// The sleep mark line starts hidden, and the average line starts invisible until
		// refreshSleepAverageLineView shows it.
		markLineSleepView = (MarkLineView) findViewById(R.id.markLineSleepView);
		markLineSleepView.setVisibility(View.GONE);
		mSleepAverageLineView = (AverageLineView) findViewById(R.id.averageLineView);
		mSleepAverageLineView.setVisibility(View.INVISIBLE);
		markLineSportView = (MarkLineView) findViewById(R.id.markLineSportView);

		cvSportShow = (CoordinatesView) findViewById(R.id.cvSportShow);
		hlSportShow = (HorizontalListView) findViewById(R.id.hlSportShow);
		cvSleepShow = (CoordinatesView) findViewById(R.id.cvSleepShow);
		hlSleepShow = (HorizontalListView) findViewById(R.id.hlSleepShow);
		
		btnTrendDay = (Button) findViewById(R.id.btnTrendDay);
		btnTrendWeek = (Button) findViewById(R.id.btnTrendWeek);
		btnTrendMonth = (Button) findViewById(R.id.btnTrendMooth);
		btnOptions = (ImageView) findViewById(R.id.btnOptions);
		ibChange = (ImageButton) findViewById(R.id.ibChange);
		ibChange.setOnClickListener(this);
		btnOptions.setOnClickListener(this);
		btnTrendDay.setOnClickListener(this);
		btnTrendWeek.setOnClickListener(this);
		btnTrendMonth.setOnClickListener(this);

		// 计算得到适配屏幕宽度后的长度
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		// Seven columns share the width that remains after the chart's left padding; with integer
		// division, 983 px gives 140 px per column and 3 px spare.
		width = dMetrics.widthPixels;
		int w = width - CoordinatesView.LEFT_PADDING + 0;
		itemwidth = w / 7;
		// 调整坐标视图（曲线/柱状图所在的坐标视图）的LayoutParams
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		// One LayoutParams object serves both coordinate views, so both charts are offset by the
		// same left padding that the column width was measured against.
		params.rightMargin = 0;
		params.leftMargin = CoordinatesView.LEFT_PADDING;
		cvSportShow.setLayoutParams(params);
		hlSportShow.setTouchListner(sportlistener);
		cvSleepShow.setLayoutParams(params);
		hlSleepShow.setTouchListner(sleeplistener);
		pbShow = (ProgressBar) findViewById(R.id.pbShow);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		mTrendOptionExpend = (LinearLayout) findViewById(R.id.single_trend_option_expand);
		mTrendOptionShare = (LinearLayout) findViewById(R.id.single_trend_share);
		mTrendOptionExpend1 = (LinearLayout) findViewById(R.id.single_trend_option_expand1);
		mTrendOptionShare1 = (LinearLayout) findViewById(R.id.single_trend_share1);
		averageDashLineView = (AverageDashLineView) findViewById(R.id.averageDashLineView);
		mTrendOptionExpend.setOnClickListener(this);
		mTrendOptionExpend1.setOnClickListener(this);
		mTrendOptionShare.setOnClickListener(this);
		mTrendOptionShare1.setOnClickListener(this);
		// initHideView comes last because it reads pref and calls the highlight helpers that need
		// the views found above.
		initHideView();
	}

	public void initQueue() {
		// LinkedList gives the first-in, first-out order that startTask and the fetch threads rely
		// on through remove and element.
		queue = new LinkedList<TrendQueue>();
	}

	/*****************************************************************************
	 * 初始化维度选择框界面 *
	 * 
	 **************************************************************************************/

	private void iniateOptionFrameView() {
		// Finds the option panel, its back and confirm buttons, the help icon, the two quick-pick
		// chips and one row per metric, and routes every click to onClick; the extended rows start
		// hidden.
		mTrendOptionFrameLayout = (LinearLayout) findViewById(R.id.trend_option_frame);
		mTrendOptionBackImage = (ImageView) findViewById(R.id.btn_option_back);
		mTrendOptionBackImage.setOnClickListener(this);
		mTrendOptionConfirmImage = (ImageView) findViewById(R.id.btn_confirm);
		mTrendOptionConfirmImage.setOnClickListener(this);

		mCompareLayout = (LinearLayout) findViewById(R.id.compare_layout);
		mHelpImage = (ImageView) findViewById(R.id.tips_view);
		mHelpImage.setOnClickListener(this);
		mTvQuickSelect = (TextView) findViewById(R.id.tv_weight_vs_sportstep);
		mTvQuickSelect.setOnClickListener(this);
		mTvQuickSelect2 = (TextView) findViewById(R.id.tv_base_vs_muscle);
		mTvQuickSelect2.setOnClickListener(this);
		mExtendOption = (TextView) findViewById(R.id.extend_more_item);
		mExtendOption.setOnClickListener(this);
		mMoreMenuLayout = (LinearLayout) findViewById(R.id.more_menu_layout);
		mMoreMenuLayout.setVisibility(View.GONE);
		// 运动和睡眠栏
		mOptionSportStep = (TextView) findViewById(R.id.tv_item_sport_step); // 运动步数
		mOptionSportStep.setOnClickListener(this);
		// 体重栏
		mOptionWeight = (TextView) findViewById(R.id.tv_item_weight); // 体重
		mOptionWeight.setOnClickListener(this);
		mOptionFatRate = (TextView) findViewById(R.id.tv_item_fatrate); // 体脂率
		mOptionFatRate.setOnClickListener(this);
		mOptionTotalSleep = (TextView) findViewById(R.id.tv_item_sleep_time); // 总睡眠时间
		mOptionTotalSleep.setOnClickListener(this);
		mOptionSportLength = (TextView) findViewById(R.id.tv_item_sport_length);
		mOptionSportLength.setOnClickListener(this);
		mOptionSportCalory = (TextView) findViewById(R.id.tv_item_sport_calory);
		mOptionSportCalory.setOnClickListener(this);
		mOptionBasalMetabolism = (TextView) findViewById(R.id.tv_item_basal_metabolism); // 基础代谢项目
		mOptionBasalMetabolism.setOnClickListener(this);
		mOptionBodyAge = (TextView) findViewById(R.id.tv_item_bodyage); // 身体年龄
		mOptionBodyAge.setOnClickListener(this);
		mOptionBMI = (TextView) findViewById(R.id.tv_item_bmi); // BMI值
		mOptionBMI.setOnClickListener(this);
		mOptionBodyWater = (TextView) findViewById(R.id.tv_item_bodywater); // 身体含水量
		mOptionBodyWater.setOnClickListener(this);
		mOptionVisceralFat = (TextView) findViewById(R.id.tv_item_visceralfat); // 内脏脂肪
		mOptionVisceralFat.setOnClickListener(this);
		mOptionMuscle = (TextView) findViewById(R.id.tv_item_muscle); // 肌肉
		mOptionMuscle.setOnClickListener(this);
		mOptionBoneMass = (TextView) findViewById(R.id.tv_item_bonemass); // 骨量
		mOptionBoneMass.setOnClickListener(this);
		mOptionLightSleep = (TextView) findViewById(R.id.tv_item_lightsleep_time); // 轻睡眠
		mOptionLightSleep.setOnClickListener(this);
		mOptionDarkSleep = (TextView) findViewById(R.id.tv_item_darktsleep_time); // 深睡眠
		mOptionDarkSleep.setOnClickListener(this);
	}

	/*********************************************************************************************
	 * 刷新睡眠趋势显示界面 *
	 * 
	 *********************************************************************************************/
	private void refreshSleepView() {
		// Scales the paired chart to the larger of its two maxima, draws both averages, marks each
		// series' peak and rebuilds the adapter.
		markLineSleepView.setVisibility(View.GONE);
		isChangeMode = false;
		// Both series share one axis maximum; a maximum of 0 becomes 1, so the axis keeps a
		// non-zero range when both series are empty or zero.
		double maxData1 = Math.max(mDoubleTrendMax1, mDoubleTrendMax2);
		if (maxData1 == 0) {
			maxData1 = 1;
		}

		cvSleepShow.setMaxYValue(maxData1);
		cvSleepShow.setSleepYMax(maxData1);
		refreshSleepAverageLineView();

		cvSleepShow.postInvalidate();

		int i = 0;
		// 清空最大值标记状态
		for (i = 0; i < mDoubleTrendDatas.size(); i++) {
			// Old peak flags are cleared first, because the list may be the same object that
			// dealTimeGapLocalData shifted.
			mDoubleTrendDatas.get(i).setLatestMaxData1(false);
			mDoubleTrendDatas.get(i).setLatestMaxData2(false);
		}
		// Both positions default to the last entry. The backward scan with a strict comparison
		// keeps the highest index among equal peaks, e.g. data0 values [0,5,3,5] mark index 3; the
		// loops stop before index 0.
		int mLastMaxData1Position = mDoubleTrendDatas.size() - 1;
		int mLastMaxData2Position = mDoubleTrendDatas.size() - 1;
		double mCurrentMaxFirst = 0;
		long mCurrentMaxSecond = 0;
		for (i = mDoubleTrendDatas.size() - 1; i > 0; i--) {
			if (mDoubleTrendDatas.get(i).getData0() > mCurrentMaxFirst) {
				mCurrentMaxFirst = mDoubleTrendDatas.get(i).getData0();
				mLastMaxData1Position = i;
			}
		}
		for (i = mDoubleTrendDatas.size() - 1; i > 0; i--) {
			if (mDoubleTrendDatas.get(i).getData1() > mCurrentMaxSecond) {
				mCurrentMaxSecond = mDoubleTrendDatas.get(i).getData1();
				mLastMaxData2Position = i;
			}
		}
		// The size check keeps the default positions, which are -1 for an empty list, from being
		// used.
		if (mDoubleTrendDatas != null && mDoubleTrendDatas.size() > 0) {
			mDoubleTrendDatas.get(mLastMaxData1Position).setLatestMaxData1(true);
			mDoubleTrendDatas.get(mLastMaxData2Position).setLatestMaxData2(true);
		}

		// A fresh adapter on each refresh makes the list re-read the replaced data lists;
		// setSelection(date.size() - 7) scrolls to the last seven columns, which the column width
		// was sized for.
		sleepAdaper = new SleepBarAdapter(getApplicationContext());
		hlSleepShow.setAdapter(sleepAdaper);
		hlSleepShow.setSelection(date.size() - 7);
		// Reattaches the listener, which confirm and the quick picks detach before starting a
		// fetch.
		hlSleepShow.setTouchListner(sleeplistener);
	}

	/**
	 * <b>function:</b> 刷新单独的运动趋势显示界面
	 * <p>
	 * 
	 * 刷新单独的运动趋势显示界面
	 * 
	 **************************************************************************************/
	private void refreshSportView() {
		// mCurrentSingleMax is reset to the data maximum before refreshSportAverageView, which may
		// raise it to a goal; the axis is set afterwards, so it uses the raised value.
		isChangeMode = false;
		mCurrentSingleMax = mSingleTrendMax;
		refreshSportAverageView();
		cvSportShow.setMaxYValue(mCurrentSingleMax); // 设置纵向坐标最大值
		cvSportShow.setSportYMax(mCurrentSingleMax);
		refreashSportMarkLineView();
		cvSportShow.postInvalidate();
		sportAdapter = new SportBarAdapter(getApplicationContext());
		// A new adapter on each refresh picks up the replaced list, and the selection below
		// scrolls to the last seven columns.
		hlSportShow.setAdapter(sportAdapter);

		hlSportShow.setSelection(date.size() - 7);
		hlSportShow.setTouchListner(sportlistener);
	}

	/**************************************************************************************
	 * <b>function:</b> 刷新单独的运动平均线界面
	 * <p>
	 * 
	 * function specification
	 * 
	 **************************************************************************************/
	private void refreshSportAverageView() {
		// Draws the dashed average line for step, sleep time, weight and fat rate and hides it for
		// other options. In day mode (type 0) step, sleep and weight also raise the scale to the
		// goal, e.g. goal 10000 and data maximum 7500 give a scale of 10000, so the goal line
		// fits.
		long mSportAverage = getCurrentSportAverage();
		if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_STEP) {// 运动步数的平均值
			if (type == 0) {
				mCurrentSingleMax = Math.max(goalSport, mSingleTrendMax);
			}
			// A zero average, such as from a period with no non-zero entries, hides the line
			// rather than drawing it at the bottom.
			if (mSportAverage == 0) {
				averageDashLineView.setVisibility(View.GONE);
			} else {
				averageDashLineView.setVisibility(View.VISIBLE);
				averageDashLineView.setMarkValue(mSportAverage, mCurrentSingleMax, type, mCurrentSingleOptionSelect);
			}
		} else if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_SLEEP_TIME) {// 总睡眠的平均值
			if (type == 0) {
				mCurrentSingleMax = Math.max(goalSleep, mSingleTrendMax);
			}
			if (mSportAverage == 0) {
				averageDashLineView.setVisibility(View.GONE);
			} else {
				averageDashLineView.setVisibility(View.VISIBLE);
				averageDashLineView.setMarkValue(mSportAverage, mCurrentSingleMax, type, mCurrentSingleOptionSelect);
			}
		} else if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_FATRATE) {
			// For fat rate the line is shown even when the average is 0, and the scale stays at
			// the data maximum.
			averageDashLineView.setVisibility(View.VISIBLE);
			averageDashLineView.setMarkValue(mSportAverage, mCurrentSingleMax, type, mCurrentSingleOptionSelect);
		} else if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_WEIGHT) {
			if (type == 0) {
				mCurrentSingleMax = Math.max(goalWeight, mSingleTrendMax);
			}
			if (mSportAverage == 0) {
				averageDashLineView.setVisibility(View.GONE);
			} else {
				averageDashLineView.setVisibility(View.VISIBLE);
				averageDashLineView.setMarkValue(mSportAverage, mCurrentSingleMax, type, mCurrentSingleOptionSelect);
			}
		} else {
			averageDashLineView.setVisibility(View.GONE);
		}
	}

	/**************************************************************************************
	 * 根据当前时间周期和当前的属性选择设置获取当前数据的平均值 *
	 * 
	 **************************************************************************************/
	private long getCurrentSportAverage() {
		// Options below 9 average only non-zero entries, and options 9 and up average every entry
		// including zeros; e.g. [0,4000,6000] gives 5000 in the first case and 10000/3 rounded to
		// 3333 in the second. The month period (type 2) looks only at indices above 5.
		long averageValue = 0;
		double temp_Sprot_Sum = 0;
		int mNonEmptyNum = 0;
		if (mSingleTrendDatas == null) {
			return 0;
		}
		if (mCurrentSingleOptionSelect < 9) {
			if (type == 2) {
				// 月的周期，取最后6个数据进行平均化计算
				for (int i = mSingleTrendDatas.size() - 1; i > 5; i--) {
					// For a twelve-entry month list this covers indices 11 down to 6, six entries;
					// a shorter list covers fewer, and with six or fewer entries nothing is
					// counted and 0 is returned.
					if (mSingleTrendDatas.get(i).getData0() != 0) {
						mNonEmptyNum++;
						temp_Sprot_Sum += mSingleTrendDatas.get(i).getData0();
					}
				}
				if (mNonEmptyNum > 0) {
					averageValue = Math.round(temp_Sprot_Sum / (mNonEmptyNum));
				}
				return averageValue;
			} else {
				for (TrendDataPeriod data : mSingleTrendDatas) {
					if (data.getData0() != 0) {
						mNonEmptyNum++;
						temp_Sprot_Sum += data.getData0();
					}
				}
				if (mNonEmptyNum > 0) {
					averageValue = Math.round(temp_Sprot_Sum / (mNonEmptyNum));
				}
				return averageValue;
			}
		} else {
			if (type == 2) {
				// 月的周期，取最后6个数据进行平均化计算
				for (int i = mSingleTrendDatas.size() - 1; i > 5; i--) {
					// Zeros are included here, and the divisor below is a fixed 6 whatever the
					// count, so an eight-entry list sums indices 7 and 6 and divides by 6.
					temp_Sprot_Sum += mSingleTrendDatas.get(i).getData0();
				}
				averageValue = Math.round(temp_Sprot_Sum / 6);
				return averageValue;
			} else {
				for (TrendDataPeriod data : mSingleTrendDatas) {
					temp_Sprot_Sum += data.getData0();
				}
				// An empty list gives 0.0/0, which is NaN, and Math.round(NaN) returns 0.
				averageValue = Math.round(temp_Sprot_Sum / mSingleTrendDatas.size());
				return averageValue;
			}

		}
	}

	/**************************************************************************************
	 * 判断是否显示标记线的条件 *
	 * 
	 * ***********************************************************************************
	 */
	private boolean isMarkLineShow() {
		// 显示目标的条件：天周期下，运动或睡眠设置为默认属性0
		if (type == 0) {
			// True only in day mode when either the sport or the sleep default preference is "0";
			// a missing preference counts as "0".
			String sportValue = pref.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SPORT_DEFAULT, "0");
			String sleepValue = pref.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SLEEP_DEFAULT, "0");
			if ("0".equals(sportValue) || "0".equals(sleepValue)) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**************************************************************************************
	 * 根据单属性选项刷新运动趋势的标记线 *
	 * 
	 **************************************************************************************/
	private void refreashSportMarkLineView() {
		// Sets the sport mark line for the chosen option. In day mode step, sleep time and weight
		// mark their goal and scale against the larger of goal and data maximum; in other periods,
		// and for fat rate in any period, the line marks the data maximum itself. The setMode
		// number differs per branch and is read by MarkLineView; other options hide the line.
		try {
			if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_STEP) { // 运动步数
				markLineSportView.setVisibility(View.VISIBLE);
				if (type == 0) {
					markLineSportView.setMarkValue(goalSport, Math.max(goalSport, mSingleTrendMax));
					markLineSportView.setMode(0);
				} else {
					markLineSportView.setMarkValue(mSingleTrendMax, mSingleTrendMax);
					markLineSportView.setMode(2);
				}
			} else if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_SLEEP_TIME) { // 总睡眠
				markLineSportView.setVisibility(View.VISIBLE);
				if (type == 0) {
					markLineSportView.setMarkValue(goalSleep, Math.max(goalSleep, mSingleTrendMax));
					markLineSportView.setMode(1);
				} else {
					markLineSportView.setMarkValue(mSingleTrendMax, mSingleTrendMax);
					markLineSportView.setMode(3);
				}
			} else if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_WEIGHT) { // 体重
				if (type == 0) {
					markLineSportView.setMarkValue(goalWeight, Math.max(goalWeight, mSingleTrendMax));
					markLineSportView.setMode(4);
					markLineSportView.setVisibility(View.VISIBLE);
				} else {
					markLineSportView.setMarkValue(mSingleTrendMax, mSingleTrendMax);
					markLineSportView.setMode(6);
					markLineSportView.setVisibility(View.VISIBLE);
				}
			} else if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_FATRATE) { // 体脂率
				markLineSportView.setMarkValue(mSingleTrendMax, mSingleTrendMax);
				markLineSportView.setMode(7);
				markLineSportView.setVisibility(View.VISIBLE);
			} else {
				markLineSportView.setVisibility(View.GONE);
			}
			markLineSportView.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**************************************************************************************
	 * 根据最大值刷新水平标记线 *
	 * 
	 **************************************************************************************/
	private void refreashMarkLineView() {
		// Uses the sportValue and sleepValue captured at startup rather than the live preferences.
		// The sport line is shown only when that value is "0"; the sleep line is configured with
		// its value and mode but left hidden in both branches.
		try {
			if (sportValue != null && "0".equals(sportValue)) {
				markLineSportView.setVisibility(View.VISIBLE);
				if (type == 0) {
					// The day-mode sport line marks the goal against the plain data maximum;
					// refreashSportMarkLineView instead scales against the larger of the two.
					markLineSportView.setMarkValue(goalSport, mSingleTrendMax);
				} else {
					markLineSportView.setMarkValue(mSingleTrendMax, mSingleTrendMax);
				}
				if (type == 0) {
					markLineSportView.setMode(0);
				} else {
					markLineSportView.setMode(2);
				}
			} else {
				markLineSportView.setVisibility(View.GONE);
			}
			if (sleepValue != null && "0".equals(sleepValue)) {
				if (type == 0) {
					markLineSleepView.setMarkValue(goalSleep, mSingleTrendMax);
				} else {
					markLineSleepView.setMarkValue(mSingleTrendMax, mSingleTrendMax);
				}
				markLineSleepView.setVisibility(View.GONE);
				if (type == 0) {
					markLineSleepView.setMode(1);
				} else {
					markLineSleepView.setMode(3);
				}
			} else {
				markLineSleepView.setVisibility(View.GONE);
			}
			markLineSportView.postInvalidate();
			markLineSleepView.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Work run on a single-thread executor by the share buttons: position 0 snapshots flSport and
	 * any other value snapshots flSleep. It saves the snapshot, uploads it, posts a share message
	 * and reports every outcome through SHOW_TOAST_MESSAGE.
	 */
	class ShareTask implements Callable<Void> {

		/*
		 * 0表示分享第一个图片。1表示分享第二个图片
		 */
		int mPosition = 0;

		public ShareTask(int mPostion) {
			this.mPosition = mPostion;
		}

		@Override
		public Void call() throws Exception {
			// Without a network only the error toast is sent; the busy flag is not set and the
			// progress bar is not touched.
			boolean b = Utils.getNetWorkStatus(TrendActivity.this);
			if (!b) {
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = mResources.getString(R.string.connection_error);
				mHanlder.sendMessage(msg2);
			} else {
				try {
					if (mPosition == 0) {
						// The busy flag makes onClick refuse another share of the same panel until
						// this task clears it below.
						isShareingTrend1 = true;
					} else {
						isShareingTrend2 = true;
					}
					Message msg2;
					mHanlder.sendEmptyMessage(SHOW_PB);
					// getAccount loads the stored account before the connection is closed;
					// user.mUid is read afterwards for the share message.
					UserAccount user = new UserAccount(TrendActivity.this);
					user.getAccount();
					user.close();
					Bitmap bitmap = null;
					if (mPosition == 0) {
						// Draws the whole panel, header included, into a bitmap.
						bitmap = Utils.convertViewToBitmap(flSport);
					} else {
						bitmap = Utils.convertViewToBitmap(flSleep);
					}
					// The file name is "trend_" followed by the current time formatted by
					// Utils.getDateFormat3.
					String pathString = Utils.saveBitmapToSdcard("trend_" + Utils.getDateFormat3(new Date().getTime()),
							bitmap);

					if (pathString != null) {
						// The code maps "-1" to the no-SD-card message and "-2" to the no-space
						// message; any other non-null value is used as the file path.
						if ("-1".equals(pathString)) {
							msg2 = new Message();
							msg2.what = SHOW_TOAST_MESSAGE;
							msg2.obj = mResources.getString(R.string.no_mount_sdcard);
							mHanlder.sendMessage(msg2);
						} else if ("-2".equals(pathString)) {
							msg2 = new Message();
							msg2.what = SHOW_TOAST_MESSAGE;
							msg2.obj = mResources.getString(R.string.no_memory_sdcard);
							mHanlder.sendMessage(msg2);
						} else {
							// Uploads the file through sendRequest; only a parsed status of "true"
							// goes on to post the share message with the returned picture URL.
							String responseValue = sendRequest(pathString);
							UploadSharePictureReturn picReturn = JSONParserFactory
									.parserUploadSharePicture(responseValue);
							if ("true".equals(picReturn.getStatus())) {
								String pictureUrl = picReturn.getPictureUrl();
								ShareMessagePost msgPost = new ShareMessagePost();
								msgPost.setUid(user.mUid);
								// 在分享的文字中添加分享的维度项目名字
								String trendType;
								if (mPosition == 0) {
									trendType = mTrendOptionList[mCurrentSingleOptionSelect];

								} else {
									// The pair share text joins both labels with " VS. "; both
									// indexes come from the current working selection at the time
									// the task runs.
									trendType = mTrendOptionList[mCurrentDoubleOptionFirstSelect] + " VS. "
											+ mTrendOptionList[mCurrentDoubleOptionSecondSelect];
								}

								String strSend = mResources.getString(R.string.trend_share_tips1) + trendType
										+ mResources.getString(R.string.trend_share_tips2);
								msgPost.setContent(strSend);
								msgPost.setPicUrl(pictureUrl);
								// The share message is posted with type "9"; its status decides
								// the success or failure toast.
								msgPost.setType("9");
								if ("true".equals(PYHHttpServerUtils.getShareMessage(msgPost).getStatus())) {
									msg2 = new Message();
									msg2.what = SHOW_TOAST_MESSAGE;
									msg2.obj = mResources.getString(R.string.share_success);
									mHanlder.sendMessage(msg2);
								} else {
									msg2 = new Message();
									msg2.what = SHOW_TOAST_MESSAGE;
									msg2.obj = mResources.getString(R.string.share_fail);
									mHanlder.sendMessage(msg2);
								}

							} else {
								msg2 = new Message();
								msg2.what = SHOW_TOAST_MESSAGE;
								msg2.obj = mResources.getString(R.string.share_fail);
								mHanlder.sendMessage(msg2);
							}

						}
					} else {
						msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = mResources.getString(R.string.no_share_picture);
						mHanlder.sendMessage(msg2);
					}
				} catch (Exception e) {
					// Any exception in upload, parsing or posting ends in the share-failure toast.
					e.printStackTrace();
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = mResources.getString(R.string.share_fail);
					mHanlder.sendMessage(msg2);
				}
				// The busy flag and the progress bar are cleared on the success and the failure
				// paths alike, once the network check has passed.
				if (mPosition == 0) {
					isShareingTrend1 = false;
				} else {
					isShareingTrend2 = false;
				}
				mHanlder.sendEmptyMessage(DISSMISS_PB);
				

			}
			return null;
		}
		
	}

	

	/**************************************************************************************
	 * 刷新双属性趋势的平均值线 *
	 * 
	 **************************************************************************************/
	private void refreshSleepAverageLineView() {
		// Computes both pair averages with the same split as getCurrentSportAverage: options 9 and
		// up average every entry, lower options skip zeros and entries flagged by isPreData or
		// isPreData1, and month mode uses only indices above 5. A null list leaves both averages
		// at 0.
		float mFirstAverage = 0;
		float mSecondeAverage = 0;
		if (mDoubleTrendDatas != null) {
			// 首先计算平均值
			if (mCurrentDoubleOptionFirstSelect > 8) {
				// The first series comes from getData0, the second from getData1.
				double mTempSum = 0;
				if (type == 2) {
					// 月的周期，取最后6个数据进行平均化计算
					for (int i = mDoubleTrendDatas.size() - 1; i > 5; i--) {
						{
							// Every entry above index 5 counts, zeros included, and the sum is
							// divided by a fixed 6.
							mTempSum += mDoubleTrendDatas.get(i).getData0();
						}
					}
					mFirstAverage = Math.round(mTempSum / 6);

				} else {

					for (int i = 0; i < mDoubleTrendDatas.size(); i++) {
						mTempSum += mDoubleTrendDatas.get(i).getData0();
					}
					// An empty list divides 0.0 by 0, giving NaN, which Math.round turns into 0.
					mFirstAverage = Math.round(mTempSum / mDoubleTrendDatas.size());

				}
			} else {
				double mTempSum = 0;
				int mNum = 0;
				if (type == 2) {
					// 月的周期，取最后6个数据进行平均化计算
					for (int i = mDoubleTrendDatas.size() - 1; i > 5; i--) {
						// Zero entries and entries whose isPreData flag is set are left out of
						// both the sum and the count.
						if (mDoubleTrendDatas.get(i).getData0() != 0 && mDoubleTrendDatas.get(i).isPreData() == false) {
							mNum++;
							mTempSum += mDoubleTrendDatas.get(i).getData0();
						}
					}
					if (mNum > 0) {
						mFirstAverage = Math.round(mTempSum / mNum);
					}

				} else {
					int i = 0;
					for (i = 0; i < mDoubleTrendDatas.size(); i++) {

						if (mDoubleTrendDatas.get(i).getData0() != 0 && mDoubleTrendDatas.get(i).isPreData() == false) {
							mNum++;
							mTempSum += mDoubleTrendDatas.get(i).getData0();
						}
					}
					// No eligible entries gives an average of 0.
					mFirstAverage = (mNum == 0 ? 0 : Math.round(mTempSum / mNum));

				}
			}
			// 计算第二属性的平均值
			if (mCurrentDoubleOptionSecondSelect > 8) {
				double mTempSum = 0;
				if (type == 2) {
					// 月的周期，取最后6个数据进行平均化计算
					for (int i = mDoubleTrendDatas.size() - 1; i > 5; i--) {

						{
							// Same fixed-6 month rule for the second series.
							mTempSum += mDoubleTrendDatas.get(i).getData1();
						}
					}
					mSecondeAverage = Math.round(mTempSum / 6);

				} else {

					for (int i = 0; i < mDoubleTrendDatas.size(); i++) {
						mTempSum += mDoubleTrendDatas.get(i).getData1();
					}

					mSecondeAverage = Math.round(mTempSum / mDoubleTrendDatas.size());

				}
			} else {
				double mTempSum = 0;
				int mNum = 0;
				if (type == 2) {
					// 月的周期，取最后6个数据进行平均化计算
					for (int i = mDoubleTrendDatas.size() - 1; i > 5; i--) {
						// For the second series the exclusion flag is isPreData1.
						if (mDoubleTrendDatas.get(i).getData1() != 0 && mDoubleTrendDatas.get(i).isPreData1() == false) {
							mNum++;
							mTempSum += mDoubleTrendDatas.get(i).getData1();
						}
					}
					if (mNum > 0) {
						mSecondeAverage = Math.round(mTempSum / mNum);
					}

				} else {
					for (int i = 0; i < mDoubleTrendDatas.size(); i++) {
						if (mDoubleTrendDatas.get(i).getData1() != 0 && mDoubleTrendDatas.get(i).isPreData1() == false) {
							mNum++;
							mTempSum += mDoubleTrendDatas.get(i).getData1();
						}
					}
					// No eligible entries in the second series gives 0.
					mSecondeAverage = (mNum == 0 ? 0 : Math.round(mTempSum / mNum));
				}
			}

		}
		LogUtils.logDebug("mDoubleTrendMax1:" + mDoubleTrendMax1 + " mDoubleTrendMax2:" + mDoubleTrendMax2);
		// Each average is scaled by its own series maximum, not by the shared axis maximum set in
		// refreshSleepView.
		mSleepAverageLineView.setFirstAverage(mCurrentDoubleOptionFirstSelect, (float) mDoubleTrendMax1, mFirstAverage);
		mSleepAverageLineView.setSecondAverage(mCurrentDoubleOptionSecondSelect, (float) mDoubleTrendMax2,
				mSecondeAverage);
		mSleepAverageLineView.setType(type);
		mSleepAverageLineView.setVisibility(View.VISIBLE);
		mSleepAverageLineView.postInvalidate();
	}

	/**
	 * Gives the sleep mark line mode 5 with both series maxima but leaves it hidden.
	 */
	private void refreashsleepMarkLineView() {
		markLineSleepView.setMode(5);
		markLineSleepView.setMaxValue(mDoubleTrendMax1, mDoubleTrendMax2);
		markLineSleepView.setVisibility(View.GONE);
		markLineSleepView.postInvalidate();

	}

	/**************************************************************************************
	 * 显示趋势周期模式视图 *
	 * 
	 **************************************************************************************/
	private void showTrendTypeView() {
		// Gives the tab for the current period the red background and pressed text color and
		// resets the other two; any type other than 0 or 1 highlights the month tab.
		if (type == 0) {
			btnTrendDay.setBackgroundResource(R.drawable.bg_tab_red);
			btnTrendWeek.setBackgroundResource(R.drawable.bg_tab_black);
			btnTrendMonth.setBackgroundResource(R.drawable.bg_tab_black);

			btnTrendDay.setTextColor(getResources().getColor(R.color.trend_title_pressed));
			btnTrendWeek.setTextColor(getResources().getColor(R.color.trend_title_normal));
			btnTrendMonth.setTextColor(getResources().getColor(R.color.trend_title_normal));

		} else if (type == 1) {
			btnTrendWeek.setBackgroundResource(R.drawable.bg_tab_red);
			btnTrendDay.setBackgroundResource(R.drawable.bg_tab_black);
			btnTrendMonth.setBackgroundResource(R.drawable.bg_tab_black);
			btnTrendDay.setTextColor(getResources().getColor(R.color.trend_title_normal));
			btnTrendWeek.setTextColor(getResources().getColor(R.color.trend_title_pressed));
			btnTrendMonth.setTextColor(getResources().getColor(R.color.trend_title_normal));
		} else {
			btnTrendMonth.setBackgroundResource(R.drawable.bg_tab_red);
			btnTrendDay.setBackgroundResource(R.drawable.bg_tab_black);
			btnTrendWeek.setBackgroundResource(R.drawable.bg_tab_black);
			btnTrendDay.setTextColor(getResources().getColor(R.color.trend_title_normal));
			btnTrendWeek.setTextColor(getResources().getColor(R.color.trend_title_normal));
			btnTrendMonth.setTextColor(getResources().getColor(R.color.trend_title_pressed));
		}

	}
	

	/*******************************************************************************************
	 * <b>function:</b> 本地获取JSON数据
	 * <p>
	 * 
	 * 本地获取JSON数据
	 * 
	 * @param dataType
	 */
	private void getLocalJson(int mTrendType, int dataType) throws Exception{
		// Reads the cached row for this period and option key, parses it with the current pair
		// indexes, fills the matching list and maxima, then shifts the data by the periods elapsed
		// since the row was saved. Without a row the matching list is cleared and its maxima
		// zeroed, so the refresh draws empty columns. Exceptions are logged here, so the declared
		// throws do not reach callers.
		try {
			
			// 首先得到显示x坐标的date集合
			getTrendTitleData(dataType);
			GetTrendDataReturn trendDataReturn = null;
			String key = getFlagKey(mTrendType);
			ContentResolver resolver = getContentResolver();
			Cursor cursor = resolver.query(DataStore.TrendTable.CONTENT_URI, null, "type =?  AND flag =? ",
					new String[] { "" + dataType, key }, null);
			if (cursor != null && cursor.moveToFirst()) {
				String data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
				// The id column holds the requestTime stored by updateToDatabase; it is the
				// baseline that dealTimeGapLocalData measures from.
				String dateTime = cursor.getString(cursor.getColumnIndexOrThrow("id"));
				// One parser serves both modes; the pair indexes are passed even when a
				// single-metric row is read.
				trendDataReturn = JSONParserFactory.parserGetTrendData(data,
						mCurrentDoubleOptionFirstSelect, mCurrentDoubleOptionSecondSelect);
				if (trendDataReturn != null) {
					if (mTrendType == TREND_TYPE_SINGLE) {
						mSingleTrendMax = trendDataReturn.getDataMaxValue0();
						mSingleTrendDatas = trendDataReturn.getmListTrends();
					} else {
						mDoubleTrendMax1 = trendDataReturn.getDataMaxValue0();
						mDoubleTrendMin1 = trendDataReturn.getDataMinValue0();
						mDoubleTrendMax2 = trendDataReturn.getDataMaxValue1();
						mDoubleTrendMin2 = trendDataReturn.getDataMinValue1();
						mDoubleTrendDatas = trendDataReturn.getmListTrends();
					}
					dealTimeGapLocalData(mTrendType, dateTime);
				}
				cursor.close();
			} else {
				if (mTrendType == TREND_TYPE_SINGLE) {
					mSingleTrendMax = 0;
					mSingleTrendDatas.clear();
				} else {
					mDoubleTrendMax1 = 0;
					mDoubleTrendMin1 = 0;
					mDoubleTrendMax2 = 0;
					mDoubleTrendMin2 = 0;
					mDoubleTrendDatas.clear();
				}
			}
			// Goals are reloaded from the local table for the three options that draw a goal line.
			if (mTrendType == TREND_TYPE_SINGLE) {
				if (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_WEIGHT || mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_STEP
						|| mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_SLEEP_TIME) {
					setGoalValue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**************************************************************************************
	 * <b>function:</b> 添加从网络获取的趋势数据到本地数据库和趋势对象列表
	 * <p>
	 * 
	 * 添加从网络获取的趋势数据到本地数据库和趋势对象列表
	 * 
	 **************************************************************************************/

	private void getDataFromServer(int mTrendType, int dataType) throws ConnectionException, IOException, Exception {
		// Requests one metric (single) or a pair (double) for dataType. A ConnectionException or
		// IOException from the request propagates to the fetch thread, which then falls back to
		// getLocalJson. On success the lists and maxima are replaced and the raw response is
		// cached.
		GetTrendDataReturn trendDataReturn = null;
		if (mTrendType == TREND_TYPE_SINGLE) {
			GetOneTrendTypePost mPost = new GetOneTrendTypePost();
			mPost.setUid(User.getInstance().getUid());
			Date mDate = new Date();
			// Today at 00:00:00 local time; the millisecond part of the current time is left in
			// the value sent.
			mDate.setHours(0);
			mDate.setMinutes(0);
			mDate.setSeconds(0);
			mPost.setDate("" + mDate.getTime());
			mPost.setType(String.valueOf(dataType));
			// The option index is sent as the trend type and also passed to the parser so it can
			// read the right fields.
			mPost.setTrendType(mCurrentSingleOptionSelect + "");
			trendDataReturn = PYHHttpServerUtils.getOneGetTrendData(mPost, mCurrentSingleOptionSelect);

		} else {
			GetTwoTrendTypePost mPost = new GetTwoTrendTypePost();
			mPost.setUid(User.getInstance().getUid());
			Date mDate = new Date();
			mDate.setHours(0);
			mDate.setMinutes(0);
			mDate.setSeconds(0);
			mPost.setDate("" + mDate.getTime());
			mPost.setType(String.valueOf(dataType));
			mPost.setTrendType0(mCurrentDoubleOptionFirstSelect + "");
			mPost.setTrendType1(mCurrentDoubleOptionSecondSelect + "");
			trendDataReturn = PYHHttpServerUtils.getTwoTrendData(mPost, mCurrentDoubleOptionFirstSelect,
					mCurrentDoubleOptionSecondSelect);
		}
		// A null return leaves the earlier lists, maxima and axis labels unchanged.
		if (trendDataReturn != null) {
			getTrendTitleData(dataType);
			if (mTrendType == TREND_TYPE_SINGLE) {
				mSingleTrendMax = trendDataReturn.getDataMaxValue0();
				mSingleTrendDatas = trendDataReturn.getmListTrends();
			} else {
				mDoubleTrendMax1 = trendDataReturn.getDataMaxValue0();
				mDoubleTrendMin1 = trendDataReturn.getDataMinValue0();
				mDoubleTrendMax2 = trendDataReturn.getDataMaxValue1();
				mDoubleTrendMin2 = trendDataReturn.getDataMinValue1();
				mDoubleTrendDatas = trendDataReturn.getmListTrends();
			}
		}

		try {
			// The raw response text is cached under getFlagKey(mTrendType), the option-based key
			// that getLocalJson looks up.
			// Goals are refreshed from the server only for the three options that draw a goal
			// line.
			updateToDatabase(dataType, trendDataReturn.getResponseValue(), getFlagKey(mTrendType));
			if (mTrendType == TREND_TYPE_SINGLE
					&& (mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_WEIGHT || mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_STEP || mCurrentSingleOptionSelect == TrendUtils.TREND_OPTION_SLEEP_TIME)) {
				getGoalSettingFromServer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Day (0) uses daily labels, week (1) weekly labels, and every other value monthly labels; the
	 * two list fields are replaced, not filled in place.
	 */
	private void getTrendTitleData(int dataType) {
		if (dataType == 0) {
			date = TrendUtils.getDays();
			dateTab = TrendUtils.getDays2();
		} else if (dataType == 1) {
			date = TrendUtils.getWeeksAllData();
			dateTab = TrendUtils.getWeeksAllData2();
		} else {
			date = TrendUtils.getMonth();
			dateTab = TrendUtils.getMonth2();
		}
	}

	/**
	 * <b>function:</b> 从服务器得到目标设置
	 * <p>
	 * 
	 * 从服务器得到目标设置
	 */

	private void getGoalSettingFromServer() {
		// Runs on a fetch thread. On a "true" status it overwrites all three goals and writes them
		// to the user info table; otherwise it falls back to setGoalValue. A number format error
		// goes to the outer catch, which keeps the earlier goal values without reloading them
		// locally.
		try {
			GetDailyTargetReturn mDailyTargetReturn = new GetDailyTargetReturn();
			GetDailyTargetPost mPost = new GetDailyTargetPost();
			mPost.setUid(User.getInstance().getUid());
			mDailyTargetReturn = PYHHttpServerUtils.getGetDailyTargetNew(mPost);
			if (mDailyTargetReturn != null && "true".equals(mDailyTargetReturn.getStatus())) {
				goalSleep = Long.valueOf(mDailyTargetReturn.getDailyTargect().getSleepTime());
				goalSport = Integer.valueOf(mDailyTargetReturn.getDailyTargect().getSteps());
				float goalWeightKg = Float.valueOf(mDailyTargetReturn.getDailyTargect().getTargetWeight());
				// e.g. a target of 62.5 kg becomes 62500 in memory.
				goalWeight = (int) (1000.0F * goalWeightKg); //将数据放大1000倍使用
				LogUtils.logDebug("******sleep time=" + goalSleep + ",target step=" + goalSport + " goalweight = "
						+ goalWeight);
				ContentResolver mResolver = getContentResolver();
				ContentValues mValues = new ContentValues();
				mValues.put("sleep", goalSleep);
				mValues.put("sport", goalSport);
				// The table keeps whole kilograms, so 62.5 is stored as 62 and a later
				// setGoalValue yields 62000.
				mValues.put("target_weight", (int) goalWeightKg);
				// A null selection updates every row of the user info table.
				mResolver.update(DataStore.UserInfoTable.CONTENT_URI, mValues, null, null);
			} else { //服务器获取失败时使用本地保存的目标值
				try {
					setGoalValue();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地数据库读取目标设置
	 */
	private void setGoalValue() {
		// Reads the first row of the user info table; each goal is replaced only when its column
		// is non-zero, so empty columns keep the defaults or earlier values.
		try {
			Cursor cursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI,
					new String[] { "_id", "sleep", "sport", "target_weight" }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				long sleep = cursor.getLong(cursor.getColumnIndexOrThrow("sleep"));
				if (sleep != 0) {
					goalSleep = sleep;
				}
				int sport = cursor.getInt(cursor.getColumnIndexOrThrow("sport"));
				if (sport != 0) {
					goalSport = sport;
				}
				int weight = cursor.getInt(cursor.getColumnIndexOrThrow("target_weight"));
				if (weight != 0) {
					// Stored kilograms are scaled by 1000 to match the weight values in the trend
					// data.
					goalWeight = weight * 1000;
				}
				LogUtils.logDebug("get goalweight:" + goalWeight);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Listens for the goal-update action and for "refresh_ui"; registered in initData and
	 * unregistered in onDestroy.
	 */
	public class GoalValueReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			/* 设置目标的响应 */
			if (intent.getAction().equals(GoalSettingsActivity.Update_goal_setting)) {
				// New goals only need a redraw, so the sport view is refreshed from the current
				// data without a refetch.
				setGoalValue();
				LogUtils.logDebug("receive update goal setting broadcaset");
				mHanlder.sendEmptyMessage(REFRESH_SPORT_VIEW);
				/* 本地所有数据库的变化的响应 */
			} else if (intent.getAction().equals("refresh_ui")) {
				try {
					// A data change queues the current period; the fetch starts at once only when
					// the queue was empty and both threads are idle.
					TrendQueue mTrendQueue = new TrendQueue();
					mTrendQueue.setType(type);
					queue.add(mTrendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (queue.size() == 1 && !isGetingData1 && !isGetingData2) {
					startTask(type);
				}
			}
		}
	}

	/**************************************************************************************
	 * <b>function:</b> 根据运动和睡眠的默认属性得到保存的键值FLAG
	 * <p>
	 * 
	 * 根据运动和睡眠的默认属性得到保存的键值FLAG
	 * 
	 * @return FLAG
	 **************************************************************************************/
	private String getFlagKey() {
		// Builds "sleep,sport" from the two default preferences, e.g. "0,2"; each part falls back
		// to "0".
		String sleepKey = pref.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SLEEP_DEFAULT, "0");
		String sportKey = pref.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SPORT_DEFAULT, "0");
		return sleepKey + "," + sportKey;
	}

	/**
	 * Cache key for the current options: a single row repeats its option, e.g. option 3 gives
	 * "3,3", and a pair gives "first,second", so the pair (2,10) and the pair (10,2) are cached in
	 * different rows.
	 */
	private String getFlagKey(int mTrendType) {
		String key;
		if (mTrendType == TREND_TYPE_SINGLE) {
			key = mCurrentSingleOptionSelect + "," + mCurrentSingleOptionSelect;
		} else {
			key = mCurrentDoubleOptionFirstSelect + "," + mCurrentDoubleOptionSecondSelect;
		}

		return key;
	}

	/**************************************************************************************
	 * <b>function:</b> 更新json数据到本地数据库
	 * <p>
	 * 首先查询，如果没有该字段就添加，否在就更新。
	 * 
	 * @param dataType
	 *            存入DB的类型
	 **************************************************************************************/
	private void updateToDatabase(int dataType, String valString, String key) {
		// Insert or update keyed by type and flag: an existing row gets new data and a new id,
		// while a missing row is inserted with type and flag added. The id written is the
		// requestTime of the fetch that produced the data.
		ContentResolver resolver = getContentResolver();
		// The row is keyed by the given flag key.
		Cursor cursor = resolver.query(DataStore.TrendTable.CONTENT_URI, null, "type =?  AND flag =? ",
				new String[] { "" + dataType, key }, null);
		ContentValues values = new ContentValues();
		values.put("data", valString);
		values.put("id", requestTime);
		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			resolver.update(DataStore.TrendTable.CONTENT_URI, values, "type =?  AND flag =? ",
					new String[] { "" + dataType, key });
		} else {

			values.put("type", dataType);
			values.put("flag", key);
			resolver.insert(DataStore.TrendTable.CONTENT_URI, values);
		}

	}

	/**
	 * Formats a sleep duration through Utils.getTimeFormat.
	 */
	public String getSleepUnit(long value) {
		return Utils.getTimeFormat(this, String.valueOf(value));
	}

	/**
	 * <b>function:</b> 根据趋势选项得到带单位的显示值
	 * 
	 * @param mType
	 *            0 单属性趋势，1 双属性趋势第一项，2 双属性趋势第二项
	 */
	public String getSportUnit(int mType, double value) {
		// mType picks the saved option that governs the format: 0 the single option, 1 and 2 the
		// first and second pair options; any other value returns the literal text "error input
		// type". It reads preferences rather than the working selections, so it follows the last
		// confirmed choice, and an option matching no branch returns the step unit text alone,
		// without the number.
		String vString = getString(R.string.unit_step);
		int mCurrentSingleOption;
		if (mType == 0) {
			mCurrentSingleOption = pref.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SINGLE_TREND_OPTION, TrendUtils.TREND_OPTION_STEP);
		} else if (mType == 1) {
			mCurrentSingleOption = pref.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1, TrendUtils.TREND_OPTION_WEIGHT);
		} else if (mType == 2) {
			mCurrentSingleOption = pref.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2, TrendUtils.TREND_OPTION_STEP);
		} else {
			return "error input type";
		}
		// Basal metabolism is shown as a whole number with separators plus the kcal unit, e.g.
		// 1450.7 becomes "1,450" before the unit.
		if (mCurrentSingleOption == TrendUtils.TREND_OPTION_BASAL) { // 基础代谢
			long value2 = (long) value;
			vString = getString(R.string.trend_unit_kcal);
			vString = Utils.formatStringWithComma(String.valueOf(value2)) + vString;
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_BODYAGE) { // 身体年龄
			long value2 = (long) value;
			try {
				vString = getString(R.string.trend_unit_age);
				vString = Utils.formatStringWithComma(String.valueOf(value2)) + vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_BODYWATER) { // 身体含水量
			// Body water is truncated to a whole number and printed without separators.
			long value2 = (long) value;
			try {
				vString = getString(R.string.trend_unit_percent);
				vString = value2 + vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_BMI) { // BMI
			// BMI is stored times ten, e.g. 215 displays as "21.5", with no unit text.
			double value2 = value / 10.0;
			try {
				DecimalFormat df = new DecimalFormat("#####0.0");
				vString = df.format(value2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_VISERALFAT) { // 内脏脂肪
			// Visceral fat is stored times ten, e.g. 95 becomes "9.5", printed by String.valueOf
			// with no unit.
			float value2 = (float) value / 10.0F;
			try {
				vString = String.valueOf(value2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_FATRATE) { // 体脂率
			try {
				vString = getString(R.string.trend_unit_percent);
				// Fat rate is stored times ten, e.g. 183 gives "18.3" plus the percent unit.
				double value2 = value / 10.0;
				vString = String.format("%.1f", value2) + vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_WEIGHT) { // 体重
			// Weight is stored times 1000, e.g. 62500 gives "62.5" plus the kilogram unit.
			double value2 = value / 1000.0;
			try {
				DecimalFormat df = new DecimalFormat("#####0.0");
				vString = getString(R.string.weight_kilogram_english);
				vString = df.format(value2) + vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_MUSCLE) { // 肌肉
			// Muscle is divided by ten and shown with one decimal plus the percent unit.
			double value2 = value / 10.0;
			try {
				DecimalFormat df = new DecimalFormat("#####0.0");
				vString = df.format(value2);
				vString = vString + mResources.getString(R.string.trend_unit_percent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_BONEMASS) { // 骨量
			// Bone mass is divided by ten and shown with one decimal plus the kg unit.
			double value2 = value / 10.0;
			try {
				DecimalFormat df = new DecimalFormat("#####0.0");
				vString = df.format(value2);
				vString = vString + mResources.getString(R.string.trend_unit_kg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_STEP) { // 运动步数
			long value2 = (long) value;
			try {
				vString = getString(R.string.unit_step);
				vString = Utils.formatStringWithComma(String.valueOf(value2)) + vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_DISTANCE) { // 运动距离
			try {
				vString = getString(R.string.unit_mile);
				// Distance goes through Utils.getKMile before separators and the mile unit are
				// added.
				vString = Utils.formatStringWithComma(Utils.getKMile(this, "" + value)) + vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_CAL) { // 运动消耗
			try {
				vString = getString(R.string.unit_carl);
				// Whole calorie values print without decimals; other values pass through
				// Utils.getDoubleAccuracy with 0 before separators are added.
				if (value % 1.0 == 0.0) {
					long value2 = (long) value;
					vString = Utils.formatStringWithComma(String.valueOf(value2)) + vString;
				} else {
					vString = Utils.formatStringWithComma(String.valueOf(Utils.getDoubleAccuracy(value, 0))) + vString;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_SLEEP_TIME) { // 总睡眠
			long value2 = (long) value;
			try {
				// All three sleep options share the time format from getSleepUnit.
				vString = getSleepUnit(value2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_DEEP_SLEEP) { // 深睡眠
			long value2 = (long) value;
			try {
				vString = getSleepUnit(value2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_LIGHT_SLEEP) { // 轻睡眠
			long value2 = (long) value;
			try {
				vString = getSleepUnit(value2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vString;
	}

	/**
	 * <b>function:</b> 根据单属性趋势选项得到带单位的显示值
	 */
	public String getSportUnit(double value) {
		// Same formatting as the two-argument version with mType 0: the option always comes from
		// the saved single-metric preference, defaulting to step. For example, with weight saved,
		// 58300 renders as "58.3" plus the kilogram unit.
		String vString = getString(R.string.unit_step);
		int mCurrentSingleOption = pref.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SINGLE_TREND_OPTION, TrendUtils.TREND_OPTION_STEP);
		if (mCurrentSingleOption == TrendUtils.TREND_OPTION_BASAL) { // 基础代谢
			long value2 = (long) value;
			vString = getString(R.string.trend_unit_kcal);
			vString = Utils.formatStringWithComma(String.valueOf(value2)) + vString;
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_BODYAGE) { // 身体年龄
			long value2 = (long) value;
			try {
				vString = getString(R.string.trend_unit_age);
				vString = Utils.formatStringWithComma(String.valueOf(value2)) + vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_BODYWATER) { // 身体含水量
			long value2 = (long) value;
			try {
				vString = getString(R.string.trend_unit_percent);
				vString = value2 + vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_BMI) { // BMI
			double value2 = value / 10.0;
			try {
				DecimalFormat df = new DecimalFormat("#####0.0");
				vString = df.format(value2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_VISERALFAT) { // 内脏脂肪
			float value2 = (float) value / 10.0F;
			try {
				vString = String.valueOf(value2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_FATRATE) { // 体脂率
			try {
				vString = getString(R.string.trend_unit_percent);
				double value2 = value / 10.0;
				vString = String.format("%.1f", value2) + vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_WEIGHT) { // 体重
			double value2 = value / 1000.0;
			try {
				DecimalFormat df = new DecimalFormat("#####0.0");
				vString = getString(R.string.weight_kilogram_english);
				vString = df.format(value2) + vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_MUSCLE) { // 肌肉
			double value2 = value / 10.0;
			try {
				DecimalFormat df = new DecimalFormat("#####0.0");
				vString = df.format(value2);
				vString = vString + mResources.getString(R.string.trend_unit_percent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_BONEMASS) { // 骨量
			double value2 = value / 10.0;
			try {
				DecimalFormat df = new DecimalFormat("#####0.0");
				vString = df.format(value2);
				vString = vString + mResources.getString(R.string.trend_unit_kg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_STEP) { // 运动步数
			long value2 = (long) value;
			try {
				vString = getString(R.string.unit_step);
				vString = Utils.formatStringWithComma(String.valueOf(value2)) + vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_DISTANCE) { // 运动距离
			try {
				vString = getString(R.string.unit_mile);
				vString = Utils.formatStringWithComma(Utils.getKMile(this, "" + value)) + vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_CAL) { // 运动消耗
			try {
				vString = getString(R.string.unit_carl);
				if (value % 1.0 == 0.0) {
					long value2 = (long) value;
					vString = Utils.formatStringWithComma(String.valueOf(value2)) + vString;
				} else {
					vString = Utils.formatStringWithComma(String.valueOf(Utils.getDoubleAccuracy(value, 0))) + vString;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_SLEEP_TIME) { // 总睡眠
			long value2 = (long) value;
			try {
				vString = getSleepUnit(value2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_DEEP_SLEEP) { // 深睡眠
			long value2 = (long) value;
			try {
				vString = getSleepUnit(value2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentSingleOption == TrendUtils.TREND_OPTION_LIGHT_SLEEP) { // 轻睡眠
			long value2 = (long) value;
			try {
				vString = getSleepUnit(value2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vString;
	}

	/**
	 * Fetches the single-metric series for the period given to its constructor, which shadows the
	 * activity's type field. With a network it asks the server; without one, or on a
	 * ConnectionException, it reads the cache and toasts a network failure. Other exceptions toast
	 * a retry message and leave the lists as they were.
	 */
	private class GetData1 extends Thread {

		private int type = 0;

		private GetData1(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			super.run();
			// The flag is raised before any work, so onClick and the handler see the fetch as
			// running from this point.
			isGetingData1 = true;
			mHanlder.sendEmptyMessage(SHOW_PB);
			Message msgMessage = new Message();
			msgMessage.what = SHOW_TOAST_MESSAGE;
			// Both threads write this shared field at their start; the cache row saved by either
			// records the later of the two times.
			requestTime = System.currentTimeMillis();
			boolean b;
			try {
				b = Utils.getNetWorkStatus(getApplicationContext());
				if (b) {
					getDataFromServer(TREND_TYPE_SINGLE, type);
				} else {
					getLocalJson(TREND_TYPE_SINGLE, type);
					msgMessage.obj = getString(R.string.fail_by_network);
					mHanlder.sendMessage(msgMessage);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				// 网络请求失败时读取本地缓存
				try {
					getLocalJson(TREND_TYPE_SINGLE, type);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				msgMessage.obj = getString(R.string.fail_by_network);
				mHanlder.sendMessage(msgMessage);
			} catch (Exception e) {
				e.printStackTrace();
				msgMessage.obj = getString(R.string.no_data_try_again);
				mHanlder.sendMessage(msgMessage);
			}
			// The progress bar is hidden only when the other thread is idle, so a bar started by
			// both stays up until the second one ends.
			isGetingData1 = false;
			if (!isGetingData2) {
				mHanlder.sendEmptyMessage(DISSMISS_PB);
			}
			try {
				// Only a thread that finds the other idle removes the queue head, so one startTask
				// run normally removes one entry.
				if (queue.size() > 0 && !isGetingData2) {
					queue.remove();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The sport view is redrawn whatever the outcome; its handler may then start the next
			// queued period.
			mHanlder.sendEmptyMessage(REFRESH_SPORT_VIEW);
		}
		

	}

	/**
	 * Fetches the paired series for its constructor's period, with the same paths as GetData1, and
	 * finally posts REFRESH_SLEEP_VIEW.
	 */
	private class GetData2 extends Thread {

		private int type = 0;

		private GetData2(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			super.run();
			isGetingData2 = true;
			mHanlder.sendEmptyMessage(SHOW_PB);
			Message msgMessage = new Message();
			msgMessage.what = SHOW_TOAST_MESSAGE;
			requestTime = System.currentTimeMillis();
			boolean b;
			try {
				b = Utils.getNetWorkStatus(getApplicationContext());
				if (b) {
					getDataFromServer(TREND_TYPE_DOUBLE, type);
				} else {
					// Writes the startup sport and sleep defaults back to preferences before the
					// cache is read.
					setRestoreValue();
					getLocalJson(TREND_TYPE_DOUBLE, type);
					msgMessage.obj = getString(R.string.fail_by_network);
					mHanlder.sendMessage(msgMessage);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				// 网络请求失败时读取本地缓存
				try {
					setRestoreValue();
					getLocalJson(TREND_TYPE_DOUBLE, type);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				msgMessage.obj = getString(R.string.fail_by_network);
				mHanlder.sendMessage(msgMessage);
			} catch (Exception e) {
				e.printStackTrace();
				msgMessage.obj = getString(R.string.no_data_try_again);
				mHanlder.sendMessage(msgMessage);
			}
			isGetingData2 = false;
			if (!isGetingData1) {
				mHanlder.sendEmptyMessage(DISSMISS_PB);
			}
			try {
				if (queue.size() > 0 && !isGetingData1) {
					queue.remove();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHanlder.sendEmptyMessage(REFRESH_SLEEP_VIEW);
		}
		

	}

	/**
	 * Raised by each fetch thread at its start and lowered at its end; the period buttons, the
	 * handler, confirm and share read them to avoid starting overlapping work.
	 */
	private boolean isGetingData1 = false;
	private boolean isGetingData2 = false;

	/**
	 * Current period: 0 day, 1 week, 2 month, set by the tab buttons on the UI thread and read by
	 * refresh code and dealTimeGapLocalData; volatile so the fetch threads see the latest value.
	 */
	private volatile int type = 0;
	private boolean isPoly = false;
	/**
	 * Set by ShareTask while a share of the first or the second panel is running; onClick refuses
	 * another share of that panel meanwhile.
	 */
	private boolean isShareingTrend1 = false;
	private boolean isShareingTrend2 = false;

	/**
	 * One column per axis label in date; columns past the end of mSingleTrendDatas show only their
	 * label. refreshSportView builds a new instance after each fetch.
	 */
	private class SportBarAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		@SuppressWarnings("unused")
		private Context context;

		public SportBarAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return date.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder = null;
			if (view == null) {

				// New rows are inflated with the fixed column width; recycled rows reuse their
				// holder.
				holder = new ViewHolder();
				view = (LinearLayout) inflater.inflate(R.layout.trend_list_sport_bar_item, null);
				holder.trendView = (TrendSportViewItem) view.findViewById(R.id.tvSportItem);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(itemwidth, ViewGroup.LayoutParams.FILL_PARENT);
				holder.trendView.setLayoutParams(p);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.trendView.setFrameValue(date.get(position));
			if (mSingleTrendDatas != null && position < mSingleTrendDatas.size()) {
				TrendDataPeriod item = mSingleTrendDatas.get(position);
				holder.trendView.setTrendItem(item);
				// Mode 0 sets only the bar's own item, while mode 1 also hands it the neighbouring
				// entries.
				if (mSportMode == 0) {
					holder.trendView.setMode(0);
				} else {
					// 设置前后相邻的数据项
					holder.trendView.setMode(1);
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
			}
			return view;
		}

		private class ViewHolder {
			private TrendSportViewItem trendView;
		}
	}

	private int mSportMode = 0;
	private int mSleepMode = 1;

	/**
	 * Same column layout for the paired panel, fed from mDoubleTrendDatas, and it hands every bar
	 * its neighbours without a mode switch.
	 */
	private class SleepBarAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		@SuppressWarnings("unused")
		private Context context;

		public SleepBarAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return date.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder = null;
			if (view == null) {

				holder = new ViewHolder();
				view = (LinearLayout) inflater.inflate(R.layout.trend_list_sleep_bar_item, null);
				holder.trendView = (TrendSleepViewItem) view.findViewById(R.id.tvSleepItem);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(itemwidth, ViewGroup.LayoutParams.FILL_PARENT);
				holder.trendView.setLayoutParams(p);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.trendView.setFrameValue(date.get(position));
			if (mDoubleTrendDatas != null && position < mDoubleTrendDatas.size()) {
				TrendDataPeriod item = mDoubleTrendDatas.get(position);
				holder.trendView.setTrendItem(item);
				// 设置前后相邻的数据项
				if (position > 0 && position < mDoubleTrendDatas.size() - 1) {
					holder.trendView.setPreTrend(mDoubleTrendDatas.get(position - 1));
					holder.trendView.setNextTrend(mDoubleTrendDatas.get(position + 1));
				} else if (position == 0) {
					holder.trendView.setPreTrend(null);
					holder.trendView.setNextTrend(mDoubleTrendDatas.size() > 1
							? mDoubleTrendDatas.get(position + 1) : null);
				} else if (position == mDoubleTrendDatas.size() - 1) {
					holder.trendView.setPreTrend(mDoubleTrendDatas.get(position - 1));
					holder.trendView.setNextTrend(null);
				}

			}
			return view;
		}

		private class ViewHolder {
			private TrendSleepViewItem trendView;
		}
	}

	/**
	 * Loads the three saved option indexes into both the working and the saved copies, moves the
	 * pair into its required order, and registers the broadcast receiver. initView relies on these
	 * indexes to label the headers.
	 */
	private void initData() {
		date = TrendUtils.getDays(); // 默认取当前数据
		mDefCurrentSingleOptionSelect = mCurrentSingleOptionSelect = pref.getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_SINGLE_TREND_OPTION, TrendUtils.TREND_OPTION_STEP); // 默认显示运动步数
		mDefCurrentDoubleOptionFirstSelect = mCurrentDoubleOptionFirstSelect = pref.getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1, TrendUtils.TREND_OPTION_WEIGHT); // 默认显示体重
		mDefCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionSecondSelect = pref.getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2, TrendUtils.TREND_OPTION_STEP); // 默认显示运动步数
		// 第一属性为运动睡眠类而第二属性为体重类时，交换两个属性并保存
		if (mCurrentDoubleOptionFirstSelect > 8 && mCurrentDoubleOptionSecondSelect < 9) {
			// When the first option is 9 or higher and the second below 9 they swap and the result
			// is saved, e.g. (10, 2) becomes (2, 10); confirm applies the same rule.
			int mTemp = mCurrentDoubleOptionFirstSelect;
			mCurrentDoubleOptionFirstSelect = mCurrentDoubleOptionSecondSelect;
			mDefCurrentDoubleOptionFirstSelect = mCurrentDoubleOptionFirstSelect;
			mCurrentDoubleOptionSecondSelect = mTemp;
			mDefCurrentDoubleOptionSecondSelect = mTemp;
			pref.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1,
					mDefCurrentDoubleOptionFirstSelect);
			pref.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2,
					mDefCurrentDoubleOptionSecondSelect);
		}

		// Listens for goal updates and for the "refresh_ui" action; onDestroy unregisters it.
		goalReceiver = new GoalValueReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(GoalSettingsActivity.Update_goal_setting);
		filter.addAction("refresh_ui");
		registerReceiver(goalReceiver, filter);

	}

	/**
	 * <b>function:</b> 初始化隐藏视图
	 * <p>
	 * function specification
	 * 
	 **************************************************************************************/
	private void initHideView() {
		// Finds the default-metric icons and labels, highlights them from the saved sport and
		// sleep defaults ("0", "1" or "2"), and routes their clicks to dialogListener. Other saved
		// values leave the icons as laid out.
		trSportTouchView = (LinearLayout) findViewById(R.id.trSportTouchView);
		trSportTouchView.setBackgroundResource(R.drawable.trend_tip_bg);

		trSleepTouchView = (LinearLayout) findViewById(R.id.trSleepTouchView);
		trSleepTouchView.setBackgroundResource(R.drawable.trend_tip_bg);
		btnSync = (Button) findViewById(R.id.btnSync);
		ivSportStep = (ImageButton) findViewById(R.id.ivSportStep);
		ivSportDistance = (ImageButton) findViewById(R.id.ivSportDistance);
		ivSportCal = (ImageButton) findViewById(R.id.ivSportCal);
		ivSleepTotal = (ImageButton) findViewById(R.id.ivSleepTotal);
		ivSleepDeep = (ImageButton) findViewById(R.id.ivSleepDeep);
		ivSleepLight = (ImageButton) findViewById(R.id.ivSleepLight);
		tvTrendSleepLight = (TextView) findViewById(R.id.tvTrendSleepLight);
		tvTrendSleepDeep = (TextView) findViewById(R.id.tvTrendSleepDeep);
		tvTrendSleepTotal = (TextView) findViewById(R.id.tvTrendSleepTotal);
		tvTrendSportCal = (TextView) findViewById(R.id.tvTrendSportCal);
		tvTrendSportDistance = (TextView) findViewById(R.id.tvTrendSportDistance);
		tvTrendSportStep = (TextView) findViewById(R.id.tvTrendSportStep);

		// These startup values are kept in fields; refreashMarkLineView, the back button and
		// setRestoreValue rely on them.
		sportValue = pref.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SPORT_DEFAULT, "0");
		if ("0".equals(sportValue)) {
			setSportStepPressed();
		} else if ("1".equals(sportValue)) {
			setSportDistancePressed();
		} else if ("2".equals(sportValue)) {
			setSportCalPressed();
		}
		sleepValue = pref.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SLEEP_DEFAULT, "0");

		if ("0".equals(sleepValue)) {
			setSleepTotalPressed();
		} else if ("1".equals(sleepValue)) {
			setDeepPressed();
		} else if ("2".equals(sleepValue)) {
			setLightPressed();
		}

		LogUtils.logDebug("star", "the sleepValue" + sleepValue + "the sportValue" + sportValue);

		ivSportStep.setOnClickListener(dialogListener);
		ivSportDistance.setOnClickListener(dialogListener);
		ivSportCal.setOnClickListener(dialogListener);
		ivSleepTotal.setOnClickListener(dialogListener);
		ivSleepDeep.setOnClickListener(dialogListener);
		ivSleepLight.setOnClickListener(dialogListener);
		btnSync.setOnClickListener(dialogListener);
	}

	/**
	 * Called from ShareTask off the UI thread. Posts the saved image file as the multipart part
	 * "file" to the upload endpoint under HttpConfig.BASE_URL, with 10-second connect and read
	 * timeouts, and returns the body for status 200; any other status or exception returns null.
	 */
	protected String sendRequest(String filename) {

		String url = HttpConfig.BASE_URL + "api/uploadsharepicture";
		System.out.println(url);
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		// A new DefaultHttpClient is created for each upload.
		HttpClient httpclient = new DefaultHttpClient(params);
		HttpPost httpRequest = new HttpPost(url);
		ResponseHandler<String> handler = new BasicResponseHandler();
		MultipartEntity entity = new MultipartEntity();

		try {
			// A failure while building the file part is only logged, and the request is still
			// sent.
			entity.addPart("file", new FileBody(new File(filename)));
		} catch (Exception e1) {

			e1.printStackTrace();
		}

		String strResult = null;

		try {
			// 添加请求参数到请求对象
			httpRequest.setEntity(entity);
			// 发送请求并等待响应
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// 若状态码为200 ok 判断响应状态码
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 取出响应字符串
				strResult = handler.handleResponse(httpResponse);
				return strResult;
			}
			System.out.println("http reponse fail to get body");
			System.out.println("http client execute");
		} catch (Exception e) {
			System.out.println("http request fail to execute");
			e.printStackTrace();
			return strResult;
		}

		return strResult;

	}

	/**
	 * Highlights the sport icons from the saved sport default and records that value in
	 * defSportType for the back button's comparison.
	 */
	private void getSportPressed() {
		String sportValue = pref.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SPORT_DEFAULT, "0");

		if ("0".equals(sportValue)) {
			setSportStepPressed();
		} else if ("1".equals(sportValue)) {
			setSportDistancePressed();
		} else {
			setSleepTotalPressed();
		}
		defSportType = sportValue;
	}

	/**
	 * Writes the sport and sleep defaults captured in initHideView back to preferences, undoing
	 * changes made in the options view since startup.
	 */
	private void setRestoreValue() {
		pref.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SPORT_DEFAULT, sportValue);
		pref.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SLEEP_DEFAULT, sleepValue);
	}

	/**
	 * Highlights the sleep icons from the saved sleep default ("0" total, "1" deep, anything else
	 * light) and records it in defSleepType.
	 */
	private void getSleepPressed() {
		String sleepValue = pref.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SLEEP_DEFAULT, "0");

		if ("0".equals(sleepValue)) {
			setSleepTotalPressed();
		} else if ("1".equals(sleepValue)) {
			setDeepPressed();
		} else {
			setLightPressed();
		}
		defSleepType = sleepValue;

	}

	/**
	 * Each icon saves its sport or sleep default at once, without a confirm step, and updates the
	 * highlight; getFlagKey(), isMarkLineShow and the back button read these preferences.
	 */
	private View.OnClickListener dialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.ivSportStep:
				pref.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SPORT_DEFAULT, "0");
				setSportStepPressed();
				break;
			case R.id.ivSportDistance:
				pref.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SPORT_DEFAULT, "1");
				setSportDistancePressed();
				break;
			case R.id.ivSportCal:
				pref.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SPORT_DEFAULT, "2");
				setSportCalPressed();
				break;
			case R.id.ivSleepTotal:
				pref.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SLEEP_DEFAULT, "0");
				setSleepTotalPressed();
				break;

			case R.id.ivSleepDeep:
				pref.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SLEEP_DEFAULT, "1");
				setDeepPressed();
				break;
			case R.id.ivSleepLight:
				pref.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SLEEP_DEFAULT, "2");
				setLightPressed();
				break;

			default:
				break;
			}
		}

	};

	
	/**
	 * The six highlight helpers below each mark one icon and its label as pressed and reset the
	 * other two in the same group; they change only appearance.
	 */
	private void setSportStepPressed() {
		ivSportStep.setBackgroundResource(R.drawable.sport_step_icon_pressed);
		ivSportDistance.setBackgroundResource(R.drawable.sport_distance_icon_normal);
		ivSportCal.setBackgroundResource(R.drawable.sport_calr_icon_normal);
		tvTrendSportCal.setTextColor(getResources().getColor(R.color.black));
		tvTrendSportDistance.setTextColor(getResources().getColor(R.color.black));
		tvTrendSportStep.setTextColor(getResources().getColor(R.color.trend_sport_font_press));

	}

	private void setSportDistancePressed() {
		ivSportStep.setBackgroundResource(R.drawable.sport_step_icon_normal);
		ivSportDistance.setBackgroundResource(R.drawable.sport_distance_icon_pressed);
		ivSportCal.setBackgroundResource(R.drawable.sport_calr_icon_normal);
		tvTrendSportCal.setTextColor(getResources().getColor(R.color.black));
		tvTrendSportDistance.setTextColor(getResources().getColor(R.color.trend_sport_font_press));
		tvTrendSportStep.setTextColor(getResources().getColor(R.color.black));

	}

	private void setSportCalPressed() {
		ivSportStep.setBackgroundResource(R.drawable.sport_step_icon_normal);
		ivSportDistance.setBackgroundResource(R.drawable.sport_distance_icon_normal);
		ivSportCal.setBackgroundResource(R.drawable.sport_calr_icon_pressed);
		tvTrendSportCal.setTextColor(getResources().getColor(R.color.trend_sport_font_press));
		tvTrendSportDistance.setTextColor(getResources().getColor(R.color.black));
		tvTrendSportStep.setTextColor(getResources().getColor(R.color.black));

	}

	private void setLightPressed() {
		ivSleepTotal.setBackgroundResource(R.drawable.trend_sleep_icon_normal);
		ivSleepLight.setBackgroundResource(R.drawable.trend_sleep_light_pressed);
		ivSleepDeep.setBackgroundResource(R.drawable.trend_deep_icon_normal);

		tvTrendSleepLight.setTextColor(getResources().getColor(R.color.trend_sleep_font_press));
		tvTrendSleepDeep.setTextColor(getResources().getColor(R.color.black));
		tvTrendSleepTotal.setTextColor(getResources().getColor(R.color.black));
	}

	private void setDeepPressed() {
		ivSleepTotal.setBackgroundResource(R.drawable.trend_sleep_icon_normal);
		ivSleepLight.setBackgroundResource(R.drawable.trend_sleep_light_normal);
		ivSleepDeep.setBackgroundResource(R.drawable.trend_deep_icon_pressed);
		tvTrendSleepLight.setTextColor(getResources().getColor(R.color.black));
		tvTrendSleepDeep.setTextColor(getResources().getColor(R.color.trend_sleep_font_press));
		tvTrendSleepTotal.setTextColor(getResources().getColor(R.color.black));
	}

	private void setSleepTotalPressed() {
		ivSleepTotal.setBackgroundResource(R.drawable.trend_sleep_icon_pressed);
		ivSleepLight.setBackgroundResource(R.drawable.trend_sleep_light_normal);
		ivSleepDeep.setBackgroundResource(R.drawable.trend_deep_icon_normal);

		tvTrendSleepLight.setTextColor(getResources().getColor(R.color.black));
		tvTrendSleepDeep.setTextColor(getResources().getColor(R.color.black));
		tvTrendSleepTotal.setTextColor(getResources().getColor(R.color.trend_sleep_font_press));
	}

	/**
	 * The parameter type shadows the field; when the queue is not empty the head's type replaces
	 * it, so the caller's argument counts only for an empty queue. The trim loop raises i while
	 * the size shrinks: [a] stays, [a,b] becomes [b], [a,b,c] becomes [b,c], and the head's period
	 * is used. Both threads then start for that period and run at the same time.
	 */
	private void startTask(int type) {
		try {
			if (queue.size() != 0) {
				for (int i = 1; i < queue.size(); i++) {
					queue.remove();
				}
				// element throws NoSuchElementException on an empty queue; the size check above
				// keeps that from happening here.
				type = queue.element().getType();
			}
		} catch (NoSuchElementException e1) {
			e1.printStackTrace();
		}
		GetData1 getDataThread1 = new GetData1(type);
		getDataThread1.start();

		GetData2 getDataThread2 = new GetData2(type);
		getDataThread2.start();
	}

	/**
	 * <b>function:</b> 设置选项响应按钮
	 * <p>
	 * 各个按钮的点击事件
	 * 
	 ***************************************************************************************/
	@Override
	public void onClick(View v) {
		// Single dispatcher for every view wired to this activity, wrapped in one try that logs
		// failures. The metric rows share one pattern: when picking the single metric the tapped
		// option replaces it; when picking the pair it becomes the first slot and pushes the old
		// first into the second, dropping the old second, e.g. (weight, step) plus a fat-rate tap
		// gives (fat rate, weight).
		try {
			switch (v.getId()) {
			case R.id.ivBack: // 返回
				
				// Leaving the options view hides each mark line unless its default preference is
				// "0", then restores the normal header and the options button.
				if (!(sportValue != null && "0".equals(pref.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_SPORT_DEFAULT, "0")))) {
					markLineSportView.setVisibility(View.GONE);

				}
				if (!(sleepValue != null && "0".equals(pref.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_SLEEP_DEFAULT, "0")))) {
					markLineSleepView.setVisibility(View.GONE);
				}
				markLineSportView.postInvalidate();
				markLineSleepView.postInvalidate();

				btnOptions.setBackgroundResource(R.drawable.trend_data_normal);
			
				ivBack.setVisibility(View.GONE);
				btnOptions.setVisibility(View.VISIBLE);
				ibChange.setVisibility(View.INVISIBLE);
				//设置标题
				tvTitle.setText(getString(R.string.tab_trend));
				if (defSportType.equals(pref.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_SPORT_DEFAULT, "0"))) {
					defSleepType.equals(pref.getPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_SLEEP_DEFAULT, "0"));
				}
				break;
			// Acts only on a real period change. The new entry starts at once when it is alone in
			// the queue and both threads are idle; otherwise a REFRESH handler starts it after the
			// running fetch ends.
			case R.id.btnTrendDay: // 天
				LogUtils.logDebug("*****trend day click");
				if (type != 0) {
					type = 0;
					showTrendTypeView();
					try {
						TrendQueue mTrendQueue = new TrendQueue();
						mTrendQueue.setType(type);
						queue.add(mTrendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (queue.size() == 1 && !isGetingData1 && !isGetingData2) {
						startTask(type);
					}

				}
				break;
			case R.id.btnTrendWeek: // 周
					LogUtils.logDebug("*****trend week click");
					// Same as the day tab, for the week period (1).
					if (type != 1) {
						type = 1;
						showTrendTypeView();
						try {
							TrendQueue mTrendQueue = new TrendQueue();
							mTrendQueue.setType(type);
							queue.add(mTrendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (queue.size() == 1 && !isGetingData1 && !isGetingData2) {
							startTask(type);
						}

					}
				break;
			case R.id.btnTrendMooth: // 月
					LogUtils.logDebug("*****trend month click");
					// Same as the day tab, for the month period (2).
					if (type != 2) {
						type = 2;
						showTrendTypeView(); 
						try {
							TrendQueue mTrendQueue = new TrendQueue();
							mTrendQueue.setType(type);
							queue.add(mTrendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (queue.size() == 1 && !isGetingData1 && !isGetingData2) {
							startTask(type);
						}
					}
				break;

			// Opens the panel in single-metric mode with the pair comparison section hidden,
			// reloading the saved option so the panel starts from the persisted choice.
			case R.id.tvSport: // 改变运动类型
				mTrendOptionFrameLayout.setVisibility(View.VISIBLE);
				mCompareLayout.setVisibility(View.GONE);		
				LogUtils.logDebug("BI","***016趋势 - 数据选择**");
				BiRecord biRecord = new BiRecord(TrendActivity.this);
				biRecord.addContact("02", "039", null);
				mCurrentState = StateSingleChoice;
				mDefCurrentSingleOptionSelect = mCurrentSingleOptionSelect = pref.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_SINGLE_TREND_OPTION, TrendUtils.TREND_OPTION_STEP); // 默认显示运动步数
				resetOptionFrame();
				setOptionFrameSelect(mCurrentSingleOptionSelect);
				break;

			case R.id.tips_view:
				showMyContactDialog();
				break;

			case R.id.btnOptions: // 选项
				// Entering the options view detaches both touch listeners, shows the back arrow
				// and highlights the saved defaults; the back case restores the header.
				SetSportAndSleepViewVisible(false);
				ivBack.setImageResource(R.drawable.back_selector);

				ivBack.setVisibility(View.VISIBLE);
				//隐藏按钮
				btnOptions.setVisibility(View.GONE);
				getSportPressed();
				getSleepPressed();
				ibChange.setVisibility(View.INVISIBLE);
				//设置名称
				tvTitle.setText(getString(R.string.trend_options_title));
				break;
			// The expand control of the single panel opens the same single-metric picker as the
			// header text.
			case R.id.single_trend_option_expand: // 普通模式的单指标
				mTrendOptionFrameLayout.setVisibility(View.VISIBLE);
				mCompareLayout.setVisibility(View.GONE);		
				LogUtils.logDebug("BI","***016趋势 - 数据选择**");
				BiRecord  bi = new BiRecord(TrendActivity.this);
				bi.addContact("02", "039", null);
				mCurrentState = StateSingleChoice;
				mDefCurrentSingleOptionSelect = mCurrentSingleOptionSelect = pref.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_SINGLE_TREND_OPTION, TrendUtils.TREND_OPTION_STEP); // 默认显示运动步数
				resetOptionFrame();
				setOptionFrameSelect(mCurrentSingleOptionSelect);
				break;
			case R.id.single_trend_share:
				// Visitors get a login prompt; the share is refused while the single series is
				// loading or already being shared.
				if (Utils.isVisitor(this)) {
					Utils.showLoginDialogToVisitor(this);
					return;
				}
				if (isGetingData1) {
					Utils.showToast(getParent(), mResources.getString(R.string.trend_geting_data));
					return;
				}
				if (isShareingTrend1) {
					Utils.showToast(getParent(), mResources.getString(R.string.trend_shareing));
					return;
				}
				Utils.showComplexChoiceDialog(getParent(), null, mResources.getString(R.string.share_trend_dialog_tips), mResources.getString(R.string.postive), mResources.getString(R.string.cancel),
						new MyDialogClickInterface() {
					
							@Override
							public void onClick() {
								
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										// A separate thread blocks on future.get for up to 30
										// seconds; on timeout or failure shutdownNow interrupts
										// the task, and shutdown then lets the executor's thread
										// end.
										ExecutorService executorService = Executors.newSingleThreadExecutor();
										try {
											Future<Void> future = executorService.submit(new ShareTask(0));
											future.get(30L, TimeUnit.SECONDS);
										} catch (Exception e) {
											e.printStackTrace();
											try{
												executorService.shutdownNow();
											}catch(Exception e2){
												e2.printStackTrace();
											}
										}
										executorService.shutdown();
										LogUtils.logDebug("&&&&share dynamic end");
										
									}
								}).start();
							
							}
						}, null);
				break;
			// Opens the panel in pair mode with the comparison section visible, reloading both
			// saved options and highlighting them.
			case R.id.single_trend_option_expand1: // 普通模式下的两个指标
				mTrendOptionFrameLayout.setVisibility(View.VISIBLE);
				mCompareLayout.setVisibility(View.VISIBLE);				
				LogUtils.logDebug("BI","***016趋势 - 数据选择**");
                BiRecord  bi2 = new BiRecord(TrendActivity.this);
                bi2.addContact("02", "039", null);
				mCurrentState = StateDoubleChoice;
				mDefCurrentDoubleOptionFirstSelect = mCurrentDoubleOptionFirstSelect = pref.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1, TrendUtils.TREND_OPTION_WEIGHT); // 默认显示体重
				mDefCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionSecondSelect = pref.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2, TrendUtils.TREND_OPTION_STEP); // 默认显示运动步数
				resetOptionFrame();
				setOptionFrameSelect(mCurrentDoubleOptionFirstSelect);
				setOptionFrameSelect(mCurrentDoubleOptionSecondSelect); // 设置快速选择的高亮度显示
				// Here a quick-pick chip lights only when the saved pair matches its preset in
				// this exact order.
				if (mCurrentDoubleOptionFirstSelect == TrendUtils.TREND_OPTION_WEIGHT && mCurrentDoubleOptionSecondSelect == TrendUtils.TREND_OPTION_STEP) {
					mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
					mTvQuickSelect.setTextColor(mResources.getColor(R.color.white));
				} else {
					mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
					mTvQuickSelect.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
				}
				if (mCurrentDoubleOptionFirstSelect == TrendUtils.TREND_OPTION_BASAL && mCurrentDoubleOptionSecondSelect == TrendUtils.TREND_OPTION_MUSCLE) {
					mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
					mTvQuickSelect2.setTextColor(mResources.getColor(R.color.white));
				} else {
					mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
					mTvQuickSelect2.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
				}
				break;
			// Tapping the paired panel's header opens the same pair picker as its expand control.
			case R.id.ll_sleep_layout: // 触发睡眠的选项选择
				
				mTrendOptionFrameLayout.setVisibility(View.VISIBLE);
				mCompareLayout.setVisibility(View.VISIBLE);
				LogUtils.logDebug("BI","***016趋势 - 数据选择**");
                BiRecord  bi3 = new BiRecord(TrendActivity.this);
                bi3.addContact("02", "039", null);
				mCurrentState = StateDoubleChoice;
				mDefCurrentDoubleOptionFirstSelect = mCurrentDoubleOptionFirstSelect = pref.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1, TrendUtils.TREND_OPTION_WEIGHT); // 默认显示体重
				mDefCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionSecondSelect = pref.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2, TrendUtils.TREND_OPTION_STEP); // 默认显示运动步数
				resetOptionFrame();
				setOptionFrameSelect(mCurrentDoubleOptionFirstSelect);
				setOptionFrameSelect(mCurrentDoubleOptionSecondSelect); // 设置快速选择的高亮度显示
				if (mCurrentDoubleOptionFirstSelect == TrendUtils.TREND_OPTION_WEIGHT && mCurrentDoubleOptionSecondSelect == TrendUtils.TREND_OPTION_STEP) {
					mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
					mTvQuickSelect.setTextColor(mResources.getColor(R.color.white));
				} else {
					mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
					mTvQuickSelect.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
				}
				if (mCurrentDoubleOptionFirstSelect == TrendUtils.TREND_OPTION_BASAL && mCurrentDoubleOptionSecondSelect == TrendUtils.TREND_OPTION_MUSCLE) {
					mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
					mTvQuickSelect2.setTextColor(mResources.getColor(R.color.white));
				} else {
					mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
					mTvQuickSelect2.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
				}
				
				break;
			case R.id.single_trend_share1:
				// Same guards as the first share button, checked against the paired series'
				// loading and sharing flags.
				if (Utils.isVisitor(this)) {
					Utils.showLoginDialogToVisitor(this);
					return;
				}
				if (isGetingData2) {
					Utils.showToast(getParent(), mResources.getString(R.string.trend_geting_data));
					return;
				}
				if (isShareingTrend2) {
					Utils.showToast(getParent(), mResources.getString(R.string.trend_shareing));
					return;
				}
				Utils.showComplexChoiceDialog(getParent(), null, mResources.getString(R.string.share_trend_dialog_tips), mResources.getString(R.string.postive), mResources.getString(R.string.cancel),
						new MyDialogClickInterface() {
					
							@Override
							public void onClick() {
								
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										ExecutorService executorService = Executors.newSingleThreadExecutor();
										try {
											Future<Void> future = executorService.submit(new ShareTask(1));
											future.get(30L, TimeUnit.SECONDS);
										} catch (Exception e) {
											e.printStackTrace();
											try{
												executorService.shutdownNow();
											}catch(Exception e2){
												e2.printStackTrace();
											}
										}
										executorService.shutdown();
										LogUtils.logDebug("&&&&share dynamic end");
									}
								}).start();
								
							}
						}, null);
				break;
			// 条件选择框的动作
			case R.id.btn_option_back:
			// Back and confirm share one path, so leaving the panel either way applies the working
			// selection.
			case R.id.btn_confirm:
				// 单属性状态
				if (mCurrentState == StateSingleChoice) {
					// While the single series is loading a toast is shown and the panel stays
					// open; dismisOption still reports the panel as handled.
					if (isGetingData1) {
						Utils.showToast(this, mResources.getString(R.string.get_data_from_server));
						return;
					}
					// The listener is detached here and reattached either in the else branch when
					// nothing changed or by refreshSportView after GetData1 posts
					// REFRESH_SPORT_VIEW.
					hlSportShow.setTouchListner(null);
					tvSport.setText(mTrendOptionList2[mCurrentSingleOptionSelect]);// 更新头部显示
					mTrendOptionFrameLayout.setVisibility(View.GONE); // 隐藏条件选择界面
					mCurrentState = StateNoChoice;
					if (mDefCurrentSingleOptionSelect != mCurrentSingleOptionSelect) {
						mDefCurrentSingleOptionSelect = mCurrentSingleOptionSelect;
						pref.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SINGLE_TREND_OPTION,
								mDefCurrentSingleOptionSelect);
						// Starts GetData1 directly for the current period, outside the queue; its
						// REFRESH message may then start any queued entries.
						new GetData1(type).start(); // 请求服务器更新数据
					}else
					{
					hlSportShow.setTouchListner(sportlistener);
					}

				} else if (mCurrentState == StateDoubleChoice) {
					if (isGetingData2) {
						Utils.showToast(this, mResources.getString(R.string.get_data_from_server));
						return;
					}
					hlSleepShow.setTouchListner(null);

					// A pair of (9 or higher, below 9) is swapped, e.g. (10, 2) becomes (2, 10),
					// the same ordering initData enforces.
					if (mCurrentDoubleOptionSecondSelect < 9 && mCurrentDoubleOptionFirstSelect > 8) { // 进行属性交换的情况
						int mTemp = mCurrentDoubleOptionSecondSelect;
						mCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionFirstSelect;
						mCurrentDoubleOptionFirstSelect = mTemp;
					}
					// 更新显示
					tvSleep1.setText(mTrendOptionList[mCurrentDoubleOptionFirstSelect]);
					tvSleep2.setText(mTrendOptionList[mCurrentDoubleOptionSecondSelect]);
					mTrendOptionFrameLayout.setVisibility(View.GONE);
					mCurrentState = StateNoChoice;
					if (mDefCurrentDoubleOptionFirstSelect != mCurrentDoubleOptionFirstSelect
							|| mDefCurrentDoubleOptionSecondSelect != mCurrentDoubleOptionSecondSelect) {
						mDefCurrentDoubleOptionFirstSelect = mCurrentDoubleOptionFirstSelect;
						mDefCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionSecondSelect;
						pref.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1,
								mDefCurrentDoubleOptionFirstSelect);
						pref.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2,
								mDefCurrentDoubleOptionSecondSelect);
						// Only the paired series is refetched; the sport panel is left as is.
						new GetData2(type).start(); // 请求服务器更新数据
					}else
					{
					hlSleepShow.setTouchListner(sleeplistener);
					}
				}
				break;

			// 快速选择的内容
			case R.id.tv_weight_vs_sportstep: // 体重 VS 运动步数
				// Applies the preset pair the way confirm does, closing the panel and refetching
				// only when the pair differs from the saved one.
				resetOptionFrame();
				mCurrentDoubleOptionSecondSelect = TrendUtils.TREND_OPTION_STEP;
				mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_WEIGHT;
				if (isGetingData2) {
				Utils.showToast(this, mResources.getString(R.string.get_data_from_server));
				return;
				}
				hlSleepShow.setTouchListner(null);
				// 更新显示
				tvSleep1.setText(mTrendOptionList[mCurrentDoubleOptionFirstSelect]);
				tvSleep2.setText(mTrendOptionList[mCurrentDoubleOptionSecondSelect]);
				mTrendOptionFrameLayout.setVisibility(View.GONE);
				mCurrentState =StateNoChoice;
				if (mDefCurrentDoubleOptionFirstSelect != mCurrentDoubleOptionFirstSelect
				|| mDefCurrentDoubleOptionSecondSelect != mCurrentDoubleOptionSecondSelect) {
				mDefCurrentDoubleOptionFirstSelect = mCurrentDoubleOptionFirstSelect;
				mDefCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionSecondSelect;
				pref.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1,
				mDefCurrentDoubleOptionFirstSelect);
				pref.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2,
				mDefCurrentDoubleOptionSecondSelect);
				new GetData2(type).start(); // 请求服务器更新数据
				}else
				{
					hlSleepShow.setTouchListner(sleeplistener);
				}
				break;
			case R.id.tv_base_vs_muscle: // 基础代谢 VS 肌肉
				// Same as the first quick pick, with the second preset pair.
				resetOptionFrame();
				mCurrentDoubleOptionSecondSelect = TrendUtils.TREND_OPTION_MUSCLE;
				mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_BASAL;
				if (isGetingData2) {
					Utils.showToast(this, mResources.getString(R.string.get_data_from_server));
					return;
				}
				hlSleepShow.setTouchListner(null);
				// 更新显示
				tvSleep1.setText(mTrendOptionList[mCurrentDoubleOptionFirstSelect]);
				tvSleep2.setText(mTrendOptionList[mCurrentDoubleOptionSecondSelect]);
				mTrendOptionFrameLayout.setVisibility(View.GONE);
				mCurrentState =StateNoChoice;
				if (mDefCurrentDoubleOptionFirstSelect != mCurrentDoubleOptionFirstSelect
						|| mDefCurrentDoubleOptionSecondSelect != mCurrentDoubleOptionSecondSelect) {
					mDefCurrentDoubleOptionFirstSelect = mCurrentDoubleOptionFirstSelect;
					mDefCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionSecondSelect;
					pref.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1,
							mDefCurrentDoubleOptionFirstSelect);
					pref.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2,
							mDefCurrentDoubleOptionSecondSelect);
					new GetData2(type).start(); // 请求服务器更新数据
				}else
				{
					hlSleepShow.setTouchListner(sleeplistener);
				}
				break;
			case R.id.tv_item_sport_step: // 运动步数的项
				// Outside the two picking states the tap does nothing; in single mode the break
				// sits inside the branch.
				if (mCurrentState == StateSingleChoice) { // 仅仅相应单属性选项的数据处理
					if (mCurrentSingleOptionSelect != TrendUtils.TREND_OPTION_STEP) { // 不为当前选择，复位
						mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_STEP;
						// 高亮显示项目
						resetOptionFrame();
						setOptionFrameSelect(mCurrentSingleOptionSelect);
					}
					break;

					// 双属性状态
				} else if (mCurrentState == StateDoubleChoice) {
					// Tapping an option already in the pair changes nothing. A chip lights when
					// the new pair holds its preset options in either order, e.g. step first with
					// weight second lights the first chip.
					if (mCurrentDoubleOptionSecondSelect != TrendUtils.TREND_OPTION_STEP && mCurrentDoubleOptionFirstSelect != TrendUtils.TREND_OPTION_STEP) { // 不为当前选择，复位
						resetOptionFrame();
						mCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionFirstSelect;
						mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_STEP;
						// 高亮显示项目
						setOptionFrameSelect(mCurrentDoubleOptionFirstSelect);
						setOptionFrameSelect(mCurrentDoubleOptionSecondSelect);
						if (mCurrentDoubleOptionSecondSelect == TrendUtils.TREND_OPTION_WEIGHT) {
							mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
							mTvQuickSelect.setTextColor(mResources.getColor(R.color.white));
						} else {
							mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
							mTvQuickSelect.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
						}
						mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect2.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
					}
				}
				break;
			case R.id.tv_item_weight: // 体重的项
				if (mCurrentState == StateSingleChoice) { // 仅仅相应单属性选项的数据处理
					if (mCurrentSingleOptionSelect != TrendUtils.TREND_OPTION_WEIGHT) { // 不为当前选择，复位
						mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_WEIGHT;
						// 高亮显示项目
						resetOptionFrame();
						setOptionFrameSelect(mCurrentSingleOptionSelect);
					}
					break;
				} else if (mCurrentState == StateDoubleChoice) { // 双属性状态
					// A weight tap with step pushed to the second slot lights the first chip; the
					// second chip is cleared.
					if (mCurrentDoubleOptionSecondSelect != TrendUtils.TREND_OPTION_WEIGHT && mCurrentDoubleOptionFirstSelect != TrendUtils.TREND_OPTION_WEIGHT) { // 不为当前选择，复位
						resetOptionFrame();
						mCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionFirstSelect;
						mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_WEIGHT;
						// 高亮显示项目
						setOptionFrameSelect(mCurrentDoubleOptionFirstSelect);
						setOptionFrameSelect(mCurrentDoubleOptionSecondSelect);
						if (mCurrentDoubleOptionSecondSelect == TrendUtils.TREND_OPTION_STEP) {
							mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
							mTvQuickSelect.setTextColor(mResources.getColor(R.color.white));
						} else {
							mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
							mTvQuickSelect.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
						}
						mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect2.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));

					}
				}
				break;
			case R.id.tv_item_fatrate: // 体脂率的项
				if (mCurrentState == StateSingleChoice) { // 仅仅相应单属性选项的数据处理
					if (mCurrentSingleOptionSelect != TrendUtils.TREND_OPTION_FATRATE) { // 不为当前选择，复位
						mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_FATRATE;
						// 高亮显示项目
						resetOptionFrame();
						setOptionFrameSelect(mCurrentSingleOptionSelect);
					}
					break;
				} else if (mCurrentState == StateDoubleChoice) { // 双属性状态
					// No preset contains fat rate, so both chips are cleared.
					if (mCurrentDoubleOptionSecondSelect != TrendUtils.TREND_OPTION_FATRATE && mCurrentDoubleOptionFirstSelect != TrendUtils.TREND_OPTION_FATRATE) { // 不为当前选择，复位
						resetOptionFrame();
						mCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionFirstSelect;
						mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_FATRATE;
						// 高亮显示项目
						setOptionFrameSelect(mCurrentDoubleOptionFirstSelect);
						setOptionFrameSelect(mCurrentDoubleOptionSecondSelect);
						mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
						mTvQuickSelect2.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
					}
				}
				break;
			case R.id.tv_item_sleep_time: // 总睡眠时间
				if (mCurrentState == StateSingleChoice) { // 仅仅相应单属性选项的数据处理
					if (mCurrentSingleOptionSelect != TrendUtils.TREND_OPTION_SLEEP_TIME) { // 不为当前选择，复位
						mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_SLEEP_TIME;
						// 高亮显示项目
						resetOptionFrame();
						setOptionFrameSelect(mCurrentSingleOptionSelect);
					}
					break;
				} else if (mCurrentState == StateDoubleChoice) { // 双属性状态
					if (mCurrentDoubleOptionSecondSelect != TrendUtils.TREND_OPTION_SLEEP_TIME && mCurrentDoubleOptionFirstSelect != TrendUtils.TREND_OPTION_SLEEP_TIME) { // 不为当前选择，复位
						resetOptionFrame();
						mCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionFirstSelect;
						mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_SLEEP_TIME;
						// 高亮显示项目
						setOptionFrameSelect(mCurrentDoubleOptionFirstSelect);
						setOptionFrameSelect(mCurrentDoubleOptionSecondSelect);
						mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
						mTvQuickSelect2.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
					}
				}
				break;
			case R.id.extend_more_item: // 展开或收起扩展选项
				// Toggles the extended rows and swaps the label and drawable between the expand
				// and retract forms.
				if (mMoreMenuLayout.getVisibility() == View.VISIBLE) {
					mMoreMenuLayout.setVisibility(View.GONE);
					mExtendOption.setText(R.string.trend_option_extend);
					mExtendOption.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							mResources.getDrawable(R.drawable.trend_option_frame_retract));
				} else {
					mMoreMenuLayout.setVisibility(View.VISIBLE);
					mExtendOption.setText(R.string.quick_option_retract);
					mExtendOption.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							mResources.getDrawable(R.drawable.trend_option_frame_extend));
				}
				break;
			case R.id.tv_item_sport_length: // 运动距离
				if (mCurrentState == StateSingleChoice) { // 仅仅相应单属性选项的数据处理
					if (mCurrentSingleOptionSelect != TrendUtils.TREND_OPTION_DISTANCE) { // 不为当前选择，复位
						mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_DISTANCE;
						// 高亮显示项目
						resetOptionFrame();
						setOptionFrameSelect(mCurrentSingleOptionSelect);
					}
					break;
				} else if (mCurrentState == StateDoubleChoice) { // 双属性状态
					if (mCurrentDoubleOptionSecondSelect != TrendUtils.TREND_OPTION_DISTANCE && mCurrentDoubleOptionFirstSelect != TrendUtils.TREND_OPTION_DISTANCE) { // 不为当前选择，复位
						resetOptionFrame();
						mCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionFirstSelect;
						mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_DISTANCE;
						// 高亮显示项目
						setOptionFrameSelect(mCurrentDoubleOptionFirstSelect);
						setOptionFrameSelect(mCurrentDoubleOptionSecondSelect);
						mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
						mTvQuickSelect2.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
					}
				}
				break;
			case R.id.tv_item_sport_calory: // 运动消耗
				if (mCurrentState == StateSingleChoice) { // 仅仅相应单属性选项的数据处理
					if (mCurrentSingleOptionSelect != TrendUtils.TREND_OPTION_CAL) { // 不为当前选择，复位
						mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_CAL;
						// 高亮显示项目
						resetOptionFrame();
						setOptionFrameSelect(mCurrentSingleOptionSelect);
					}
					break;
				} else if (mCurrentState == StateDoubleChoice) { // 双属性状态
					if (mCurrentDoubleOptionSecondSelect != TrendUtils.TREND_OPTION_CAL && mCurrentDoubleOptionFirstSelect != TrendUtils.TREND_OPTION_CAL) { // 不为当前选择，复位
						resetOptionFrame();
						mCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionFirstSelect;
						mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_CAL;
						// 高亮显示项目
						setOptionFrameSelect(mCurrentDoubleOptionFirstSelect);
						setOptionFrameSelect(mCurrentDoubleOptionSecondSelect);
						mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
						mTvQuickSelect2.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
					}
				}
				break;
			case R.id.tv_item_basal_metabolism: // 基础代谢项目
				if (mCurrentState == StateSingleChoice) { // 仅仅相应单属性选项的数据处理
					if (mCurrentSingleOptionSelect != TrendUtils.TREND_OPTION_BASAL) { // 不为当前选择，复位
						mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_BASAL;
						// 高亮显示项目
						resetOptionFrame();
						setOptionFrameSelect(mCurrentSingleOptionSelect);
					}
					break;
				} else if (mCurrentState == StateDoubleChoice) { // 双属性状态
					// A basal tap lights the second chip only when muscle is pushed to the second
					// slot; the first chip is cleared.
					if (mCurrentDoubleOptionSecondSelect != TrendUtils.TREND_OPTION_BASAL && mCurrentDoubleOptionFirstSelect != TrendUtils.TREND_OPTION_BASAL) { // 不为当前选择，复位
						resetOptionFrame();
						mCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionFirstSelect;
						mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_BASAL;
						// 高亮显示项目
						setOptionFrameSelect(mCurrentDoubleOptionFirstSelect);
						setOptionFrameSelect(mCurrentDoubleOptionSecondSelect);
						mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
						if (mCurrentDoubleOptionSecondSelect == TrendUtils.TREND_OPTION_MUSCLE) {
							mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
							mTvQuickSelect2.setTextColor(mResources.getColor(R.color.white));
						} else {
							mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
							mTvQuickSelect2.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
						}
					}
				}
				break;
			case R.id.tv_item_bodyage: // 身体年龄
				if (mCurrentState == StateSingleChoice) { // 仅仅相应单属性选项的数据处理
					if (mCurrentSingleOptionSelect != TrendUtils.TREND_OPTION_BODYAGE) { // 不为当前选择，复位
						mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_BODYAGE;
						// 高亮显示项目
						resetOptionFrame();
						setOptionFrameSelect(mCurrentSingleOptionSelect);
					}
					break;
				} else if (mCurrentState == StateDoubleChoice) { // 双属性状态
					if (mCurrentDoubleOptionSecondSelect != TrendUtils.TREND_OPTION_BODYAGE && mCurrentDoubleOptionFirstSelect != TrendUtils.TREND_OPTION_BODYAGE) { // 不为当前选择，复位
						resetOptionFrame();
						mCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionFirstSelect;
						mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_BODYAGE;
						// 高亮显示项目
						setOptionFrameSelect(mCurrentDoubleOptionFirstSelect);
						setOptionFrameSelect(mCurrentDoubleOptionSecondSelect);
						mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
						mTvQuickSelect2.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
					}
				}
				break;
			case R.id.tv_item_bmi: // BMI
				if (mCurrentState == StateSingleChoice) { // 仅仅相应单属性选项的数据处理
					if (mCurrentSingleOptionSelect != TrendUtils.TREND_OPTION_BMI) { // 不为当前选择，复位
						mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_BMI;
						// 高亮显示项目
						resetOptionFrame();
						setOptionFrameSelect(mCurrentSingleOptionSelect);
					}
					break;
				} else if (mCurrentState == StateDoubleChoice) { // 双属性状态
					if (mCurrentDoubleOptionSecondSelect != TrendUtils.TREND_OPTION_BMI && mCurrentDoubleOptionFirstSelect != TrendUtils.TREND_OPTION_BMI) { // 不为当前选择，复位
						resetOptionFrame();
						mCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionFirstSelect;
						mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_BMI;
						// 高亮显示项目
						setOptionFrameSelect(mCurrentDoubleOptionFirstSelect);
						setOptionFrameSelect(mCurrentDoubleOptionSecondSelect);
						mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
						mTvQuickSelect2.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
					}
				}
				break;
			case R.id.tv_item_bodywater: // 身体含水量
				if (mCurrentState == StateSingleChoice) { // 仅仅相应单属性选项的数据处理
					if (mCurrentSingleOptionSelect != TrendUtils.TREND_OPTION_BODYWATER) { // 不为当前选择，复位
						mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_BODYWATER;
						// 高亮显示项目
						resetOptionFrame();
						setOptionFrameSelect(mCurrentSingleOptionSelect);
					}
					break;
				} else if (mCurrentState == StateDoubleChoice) { // 双属性状态
					if (mCurrentDoubleOptionSecondSelect != TrendUtils.TREND_OPTION_BODYWATER && mCurrentDoubleOptionFirstSelect != TrendUtils.TREND_OPTION_BODYWATER) { // 不为当前选择，复位
						resetOptionFrame();
						mCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionFirstSelect;
						mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_BODYWATER;
						// 高亮显示项目
						setOptionFrameSelect(mCurrentDoubleOptionFirstSelect);
						setOptionFrameSelect(mCurrentDoubleOptionSecondSelect);
						mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
						mTvQuickSelect2.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
					}
				}
				break;
			case R.id.tv_item_visceralfat: // 内脏脂肪
				if (mCurrentState == StateSingleChoice) { // 仅仅相应单属性选项的数据处理
					if (mCurrentSingleOptionSelect != TrendUtils.TREND_OPTION_VISERALFAT) { // 不为当前选择，复位
						mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_VISERALFAT;
						// 高亮显示项目
						resetOptionFrame();
						setOptionFrameSelect(mCurrentSingleOptionSelect);
					}
					break;
				} else if (mCurrentState == StateDoubleChoice) { // 双属性状态
					if (mCurrentDoubleOptionSecondSelect != TrendUtils.TREND_OPTION_VISERALFAT && mCurrentDoubleOptionFirstSelect != TrendUtils.TREND_OPTION_VISERALFAT) { // 不为当前选择，复位
						resetOptionFrame();
						mCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionFirstSelect;
						mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_VISERALFAT;
						// 高亮显示项目
						setOptionFrameSelect(mCurrentDoubleOptionFirstSelect);
						setOptionFrameSelect(mCurrentDoubleOptionSecondSelect);
						mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
						mTvQuickSelect2.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
					}
				}
				break;
			case R.id.tv_item_muscle: // 肌肉
				if (mCurrentState == StateSingleChoice) { // 仅仅相应单属性选项的数据处理
					if (mCurrentSingleOptionSelect != TrendUtils.TREND_OPTION_MUSCLE) { // 不为当前选择，复位
						mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_MUSCLE;
						// 高亮显示项目
						resetOptionFrame();
						setOptionFrameSelect(mCurrentSingleOptionSelect);
					}
					break;
				} else if (mCurrentState == StateDoubleChoice) { // 双属性状态
					// A muscle tap lights the second chip only when basal moves to the second
					// slot.
					if (mCurrentDoubleOptionSecondSelect != TrendUtils.TREND_OPTION_MUSCLE && mCurrentDoubleOptionFirstSelect != TrendUtils.TREND_OPTION_MUSCLE) { // 不为当前选择，复位
						resetOptionFrame();
						mCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionFirstSelect;
						mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_MUSCLE;
						// 高亮显示项目
						setOptionFrameSelect(mCurrentDoubleOptionFirstSelect);
						setOptionFrameSelect(mCurrentDoubleOptionSecondSelect);
						if (mCurrentDoubleOptionSecondSelect == TrendUtils.TREND_OPTION_BASAL) {
							mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
							mTvQuickSelect2.setTextColor(mResources.getColor(R.color.white));
						} else {
							mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
							mTvQuickSelect2.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
						}
						mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
					}

				}
				break;
			case R.id.tv_item_bonemass: // 骨量
				if (mCurrentState == StateSingleChoice) { // 仅仅相应单属性选项的数据处理
					if (mCurrentSingleOptionSelect != TrendUtils.TREND_OPTION_BONEMASS) { // 不为当前选择，复位
						mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_BONEMASS;
						// 高亮显示项目
						resetOptionFrame();
						setOptionFrameSelect(mCurrentSingleOptionSelect);
					}
					break;
				} else if (mCurrentState == StateDoubleChoice) { // 双属性状态
					if (mCurrentDoubleOptionSecondSelect != TrendUtils.TREND_OPTION_BONEMASS && mCurrentDoubleOptionFirstSelect != TrendUtils.TREND_OPTION_BONEMASS) { // 不为当前选择，复位
						resetOptionFrame();
						mCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionFirstSelect;
						mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_BONEMASS;
						// 高亮显示项目
						setOptionFrameSelect(mCurrentDoubleOptionFirstSelect);
						setOptionFrameSelect(mCurrentDoubleOptionSecondSelect);
						mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_normal );
						mTvQuickSelect.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
						mTvQuickSelect2.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
					}
				}
				break;
			case R.id.tv_item_lightsleep_time: // 轻睡眠
				if (mCurrentState == StateSingleChoice) { // 仅仅相应单属性选项的数据处理
					if (mCurrentSingleOptionSelect != TrendUtils.TREND_OPTION_LIGHT_SLEEP) { // 不为当前选择，复位
						mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_LIGHT_SLEEP;
						// 高亮显示项目
						resetOptionFrame();
						setOptionFrameSelect(mCurrentSingleOptionSelect);
					}
					break;
				} else if (mCurrentState == StateDoubleChoice) { // 双属性状态
					if (mCurrentDoubleOptionSecondSelect != TrendUtils.TREND_OPTION_LIGHT_SLEEP && mCurrentDoubleOptionFirstSelect != TrendUtils.TREND_OPTION_LIGHT_SLEEP) { // 不为当前选择，复位
						resetOptionFrame();
						mCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionFirstSelect;
						mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_LIGHT_SLEEP;
						// 高亮显示项目
						setOptionFrameSelect(mCurrentDoubleOptionFirstSelect);
						setOptionFrameSelect(mCurrentDoubleOptionSecondSelect);
						mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
						mTvQuickSelect2.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
					}
				}
				break;
			case R.id.tv_item_darktsleep_time: // 深睡
				if (mCurrentState == StateSingleChoice) { // 仅仅相应单属性选项的数据处理
					if (mCurrentSingleOptionSelect != TrendUtils.TREND_OPTION_DEEP_SLEEP) { // 不为当前选择，复位
						mCurrentSingleOptionSelect = TrendUtils.TREND_OPTION_DEEP_SLEEP;
						// 高亮显示项目
						resetOptionFrame();
						setOptionFrameSelect(mCurrentSingleOptionSelect);
					}
					break;
				} else if (mCurrentState == StateDoubleChoice) { // 双属性状态
					if (mCurrentDoubleOptionSecondSelect != TrendUtils.TREND_OPTION_DEEP_SLEEP && mCurrentDoubleOptionFirstSelect != TrendUtils.TREND_OPTION_DEEP_SLEEP) { // 不为当前选择，复位
						resetOptionFrame();
						mCurrentDoubleOptionSecondSelect = mCurrentDoubleOptionFirstSelect;
						mCurrentDoubleOptionFirstSelect = TrendUtils.TREND_OPTION_DEEP_SLEEP;
						// 高亮显示项目
						setOptionFrameSelect(mCurrentDoubleOptionFirstSelect);
						setOptionFrameSelect(mCurrentDoubleOptionSecondSelect);
						mTvQuickSelect2.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
						mTvQuickSelect.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
						mTvQuickSelect2.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor));
					}
				}
				break;

			default:
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***************************************************************************************
	 * <b>function:</b> 根据选中选项高亮显示对应的背景 *
	 * 
	 * @param mOption
	 **************************************************************************************/

	private void setOptionFrameSelect(int mOption) {
		// Highlights one option row with white text and the red frame; it does not clear other
		// rows, so callers run resetOptionFrame first, and an unmatched option changes nothing.
		switch (mOption) {
		case TrendUtils.TREND_OPTION_BASAL: // 基础代谢
			mOptionBasalMetabolism.setTextColor(0xffffffff);
			mOptionBasalMetabolism.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
			break;
		case TrendUtils.TREND_OPTION_BODYAGE: // 身体年龄
			mOptionBodyAge.setTextColor(0xffffffff);
			mOptionBodyAge.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
			break;
		case TrendUtils.TREND_OPTION_BODYWATER: // 身体含水量
			mOptionBodyWater.setTextColor(0xffffffff);
			mOptionBodyWater.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
			break;
		case TrendUtils.TREND_OPTION_BMI: // BMI
			mOptionBMI.setTextColor(0xffffffff);
			mOptionBMI.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
			break;
		case TrendUtils.TREND_OPTION_VISERALFAT: // 内脏脂肪
			mOptionVisceralFat.setTextColor(0xffffffff);
			mOptionVisceralFat.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
			break;
		case TrendUtils.TREND_OPTION_FATRATE: // 体脂率
			mOptionFatRate.setTextColor(0xffffffff);
			mOptionFatRate.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
			break;
		case TrendUtils.TREND_OPTION_WEIGHT: // 体重
			mOptionWeight.setTextColor(0xffffffff);
			mOptionWeight.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
			break;
		case TrendUtils.TREND_OPTION_MUSCLE: // 身体肌肉
			mOptionMuscle.setTextColor(0xffffffff);
			mOptionMuscle.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
			break;
		case TrendUtils.TREND_OPTION_BONEMASS: // 骨量
			mOptionBoneMass.setTextColor(0xffffffff);
			mOptionBoneMass.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
			break;
		case TrendUtils.TREND_OPTION_STEP: // 运动步数
			mOptionSportStep.setTextColor(0xffffffff);
			mOptionSportStep.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
			break;
		case TrendUtils.TREND_OPTION_DISTANCE: // 运动距离
			mOptionSportLength.setTextColor(0xffffffff);
			mOptionSportLength.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
			break;
		case TrendUtils.TREND_OPTION_CAL: // 运动消耗
			mOptionSportCalory.setTextColor(0xffffffff);
			mOptionSportCalory.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
			break;
		case TrendUtils.TREND_OPTION_SLEEP_TIME: // 总睡眠
			mOptionTotalSleep.setTextColor(0xffffffff);
			mOptionTotalSleep.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
			break;
		case TrendUtils.TREND_OPTION_DEEP_SLEEP: // 深睡眠
			mOptionDarkSleep.setTextColor(0xffffffff);
			mOptionDarkSleep.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
			break;
		case TrendUtils.TREND_OPTION_LIGHT_SLEEP: // 轻睡眠
			mOptionLightSleep.setTextColor(0xffffffff);
			mOptionLightSleep.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
			break;
		}
	}

	/**
	 * Returns every option row to its normal frame and text color, so a later setOptionFrameSelect
	 * leaves only the intended rows lit.
	 */
	private void resetOptionFrame() {
		mOptionSportStep.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor)); // 运动步数
		mOptionSportStep.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
		mOptionWeight.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor)); // 体重
		mOptionWeight.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
		mOptionFatRate.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor)); // 体脂率
		mOptionFatRate.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
		mOptionTotalSleep.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor)); // 总睡眠
		mOptionTotalSleep.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
		mOptionSportLength.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor)); // 运动距离
		mOptionSportLength.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
		mOptionSportCalory.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor)); // 运动消耗
		mOptionSportCalory.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
		mOptionBasalMetabolism.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor)); // 基础代谢项目
		mOptionBasalMetabolism.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
		mOptionBodyAge.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor)); // 身体年龄
		mOptionBodyAge.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
		mOptionBMI.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor)); // BMI
		mOptionBMI.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
		mOptionBodyWater.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor)); // 身体含水量
		mOptionBodyWater.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
		mOptionVisceralFat.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor)); // 内脏脂肪
		mOptionVisceralFat.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
		mOptionMuscle.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor)); // 肌肉
		mOptionMuscle.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
		mOptionBoneMass.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor)); // 骨量
		mOptionBoneMass.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
		mOptionLightSleep.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor)); // 轻睡眠
		mOptionLightSleep.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
		mOptionDarkSleep.setTextColor(mResources.getColor(R.color.trend_option_item_textcolor)); // 深睡眠
		mOptionDarkSleep.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
	}

	/**
	 * <b>function:</b> 对外提供的隐藏维度面板的接口
	 * <p>
	 * function specification
	 * 
	 * @return boolean : true 隐藏维度选项面板 false 直接返回
	 **************************************************************************************/
	public boolean dismisOption() {
		// Lets a caller consume a back press: when the option panel is visible it runs the confirm
		// handler through performClick and returns true, even if confirm keeps the panel open
		// because data is loading; otherwise it returns false.
		try {
			if (mTrendOptionFrameLayout.getVisibility() == View.VISIBLE) {
				mTrendOptionConfirmImage.performClick(); // 模拟点击确定事件自动隐藏该面板
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * <b>function:</b> 从本地获取数据后需要处理数据时间轴和数据长度保存的不一致
	 * <p>
	 * 根据当前的数据周期，对本地存储的数据进行时间的和数据补全
	 * 
	 * @param mTrendType
	 *            趋势模式
	 * @param dateSaveTime
	 *            保存日期对应的毫秒时间
	 *            <B>根据当前的时间和保存请求数据时的时间间隔进行数据补全，
	 *            移除超出的元素并以空数据填充，然后重新计算最大值和最小值。 </B>
	 **************************************************************************************/
	private void dealTimeGapLocalData(int mTrendType, String dateSaveTime) {
		// Aligns a cached series with the current calendar by shifting it by the number of periods
		// between the saved time and now, padding with zero entries, then recomputes the maxima
		// and minima. Each pass removes one entry and adds one, so the length stays the same; an
		// empty list makes the first remove throw, and the catch below only logs it.
		try {
			int gap = 0;
			if (type == 0) {
				// The gap comes from the day, week or month helper according to the current
				// period; any other type leaves it 0 and the data unchanged.
				gap = Utils.getDateGap(Long.parseLong(dateSaveTime));
			} else if (1 == type) {
				gap = TrendUtils.getWeeksGap(Long.parseLong(dateSaveTime));
			}else if (2 == type) {
				gap = TrendUtils.getMonthGap(Long.parseLong(dateSaveTime));
			}
			LogUtils.logDebug("***gap=" + gap);

			if (gap > 0) {
				TrendDataPeriod trendDataPeriod;
				// A positive gap drops entries from the end and adds zeros at the front, e.g.
				// [a,b,c,d] with gap 1 becomes [0,a,b,c].
				for (int i = 0; i < gap; i++) {
					// 弹出最后一个位置的元素
					trendDataPeriod = new TrendDataPeriod();
					trendDataPeriod.setData0(0);
					trendDataPeriod.setData1(0);
					if (mTrendType == TREND_TYPE_SINGLE) {
						mSingleTrendDatas.remove(mSingleTrendDatas.size() - 1);
						mSingleTrendDatas.add(0, trendDataPeriod);
					} else {
						mDoubleTrendDatas.remove(mDoubleTrendDatas.size() - 1);
						mDoubleTrendDatas.add(0, trendDataPeriod);
					}
				}
				int i = 0;
				if (mTrendType == TREND_TYPE_SINGLE) {
					mSingleTrendMax = 0;
					// Maximum is recomputed from 0 over the shifted list.
					for (i = 0; i < mSingleTrendDatas.size(); i++) {
						mSingleTrendMax = Math.max(mSingleTrendMax, mSingleTrendDatas.get(i).getData0());
					}
				} else {
					mDoubleTrendMax1 = 0;
					mDoubleTrendMin1 = 0;
					mDoubleTrendMax2 = 0;
					mDoubleTrendMin2 = 0;
					for (i = 0; i < mDoubleTrendDatas.size(); i++) {
						mDoubleTrendMax1 = Math.max(mDoubleTrendMax1, mDoubleTrendDatas.get(i).getData0());
						mDoubleTrendMax2 = Math.max(mDoubleTrendMax2, mDoubleTrendDatas.get(i).getData1());
						// Minima are seeded from index 0 rather than 0, so they follow the data,
						// padded zeros included.
						if (i == 0) {
							mDoubleTrendMin1 = mDoubleTrendDatas.get(i).getData0();
							mDoubleTrendMin2 = mDoubleTrendDatas.get(i).getData1();
						} else {
							mDoubleTrendMin1 = Math.min(mDoubleTrendMin1, mDoubleTrendDatas.get(i).getData0());
							mDoubleTrendMin2 = Math.min(mDoubleTrendMin2, mDoubleTrendDatas.get(i).getData1());
						}
					}
				}
			} else if (gap < 0) {
				TrendDataPeriod trendDataPeriod;
				// A negative gap drops entries from the front and appends zeros, e.g. [a,b,c,d]
				// with gap -1 becomes [b,c,d,0].
				gap = Math.abs(gap);
				for (int i = 0; i < gap; i++) {
					// 弹出第一个位置的元素
					trendDataPeriod = new TrendDataPeriod();
					trendDataPeriod.setData0(0);
					trendDataPeriod.setData1(0);
					if (mTrendType == TREND_TYPE_SINGLE) {
						mSingleTrendDatas.remove(0);
						mSingleTrendDatas.add(trendDataPeriod);
					} else {
						mDoubleTrendDatas.remove(0);
						mDoubleTrendDatas.add(trendDataPeriod);
					}
				}
				int i = 0;
				if (mTrendType == TREND_TYPE_SINGLE) {
					mSingleTrendMax = 0;
					for (i = 0; i < mSingleTrendDatas.size(); i++) {
						mSingleTrendMax = Math.max(mSingleTrendMax, mSingleTrendDatas.get(i).getData0());
					}
				} else {
					mDoubleTrendMax1 = 0;
					mDoubleTrendMin1 = 0;
					mDoubleTrendMax2 = 0;
					mDoubleTrendMin2 = 0;
					for (i = 0; i < mDoubleTrendDatas.size(); i++) {
						mDoubleTrendMax1 = Math.max(mDoubleTrendMax1, mDoubleTrendDatas.get(i).getData0());
						mDoubleTrendMax2 = Math.max(mDoubleTrendMax2, mDoubleTrendDatas.get(i).getData1());
						if (i == 0) {
							mDoubleTrendMin1 = mDoubleTrendDatas.get(i).getData0();
							mDoubleTrendMin2 = mDoubleTrendDatas.get(i).getData1();
						} else {
							mDoubleTrendMin1 = Math.min(mDoubleTrendMin1, mDoubleTrendDatas.get(i).getData0());
							mDoubleTrendMin2 = Math.min(mDoubleTrendMin2, mDoubleTrendDatas.get(i).getData1());
						}
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the option help dialog, closed by its dismiss image or a touch outside; a new dialog
	 * is built on each call.
	 */
	private void showMyContactDialog() {
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.trend_option_tips_dialog,
				null);
		ImageView mPostiveButton = (ImageView) mLayout.findViewById(R.id.img_dismiss);
		mPostiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContactDialog.dismiss();
			}
		});
		mContactDialog = new Dialog(this, R.style.DialogThrans);
		mContactDialog.setCanceledOnTouchOutside(true);
		mContactDialog.setContentView(mLayout);
		mContactDialog.show();

		ViewGroup.LayoutParams params = mContactDialog.getWindow().getAttributes();
		// 获取和mContactDialog关联的当前窗口的属性，设置其宽度
		// 获取屏幕的宽
		@SuppressWarnings("deprecation")
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// The window is 160 px narrower than the screen, e.g. 1080 px gives 920 px; it is applied
		// after show so it replaces the default width.
		params.width = width - 160;
		mContactDialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
	}

	/**
	 * mContactDialog is the help dialog rebuilt by showMyContactDialog; mProgressDialog is
	 * created, dismissed and replaced only through mHanlder.
	 */
	private Dialog mContactDialog;
	private Dialog mProgressDialog;

	/**
	 * function: 设置运动和睡眠列表的触摸监听 <b>:</b>
	 * <p>
	 * function specification
	 * 
	 * @param mVisible
	 *            为true时设置触摸监听，为false时取消触摸监听
	 ***************************************************************************************/
	public void SetSportAndSleepViewVisible(boolean mVisible) {
		// Attaches both touch listeners when true and detaches both when false; the options button
		// passes false so bars cannot be selected while the options view is open.
		if (mVisible) {
			hlSportShow.setTouchListner(sportlistener);
			hlSleepShow.setTouchListner(sleeplistener);
		} else {
			hlSportShow.setTouchListner(null);
			hlSleepShow.setTouchListner(null);

		}

	}

}
