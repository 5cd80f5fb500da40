/*
 * Shows one user's sleep record for a single day, with a timeline, totals and a goal percentage,
 * and lets the user page between days, share the day or pick a date from a calendar. Each day
 * change adds an entry to a queue and starts a load on a shared single-thread executor only when
 * that entry is the first. The worker reads the cached day from the content provider, merges it
 * with local data and posts a refresh; it then fetches the day from the server, stores the
 * response and trims the cache. The handler, bound to the main thread, redraws every view from the
 * shared dailySleepData field, which the worker replaces.
 */
package com.mobile.chilinehealth.home;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataPost;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataReturn;
import com.mobile.chilinehealth.model.DailySleepData;
import com.mobile.chilinehealth.model.HomeQueue;
import com.mobile.chilinehealth.model.SportAndSleepComment;
import com.mobile.chilinehealth.model.TimeInfo;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CalendarDialog;
import com.mobile.chilinehealth.view.DashboardSleepView;
import com.mobile.chilinehealth.view.HorizontalProgressBar;
import com.mobile.chilinehealth.view.ICalendarDialogItemClickInterface;
import com.mobile.chilinehealth.view.IndicatorView;
import com.mobile.chilinehealth.view.SleepMovingView;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SleepInfoActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mSleepSeekbarLayout;
	private SeekBar mSleepMoveBar;
	public static String INTENT_KEY_UID = "uid";
	/**
	 * Static, so every instance of this activity shares one worker thread, and loads run one at a
	 * time in submission order.
	 */
	public static ExecutorService exec = Executors.newSingleThreadExecutor();
	private ScrollView svView;
	/**
	 * Message codes handled by mHanlder; JUDJE_QUEUE_SIZE (40) is also one of them, even though it
	 * is declared among these.
	 */
	private static final int REFREASH_VIEW = 0;
	private static final int SHOW_TOAST_MESSAGE = 1;
	private static final int SHOW_PROGRESS_BAR = 2;
	private static final int DIMISS_PROGRESS_BAR = 3;
	private static final int JUDJE_QUEUE_SIZE = 40;
	private static final int SHOW_PROGRESS_DIALOG = 4;
	private IndicatorView indicatorView;

	private TextView tvTitle;
	private ImageView btnBack;
	private ImageButton ibShare;
	private ImageView mButtonPreDay, mButtonNextDay;
	private TextView mButtonShowCalendarDialog;
	private SleepMovingView mSleepView;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private TextView tvSleepWakeTime;
	private TextView tvTurnOverTime;
	private TextView tvGoSleepTime;
	private TextView tvSleepLight;
	private TextView tvSleepDeep;
	private TextView tvSleepWakeUp;
	private TextView tvSleepTotal;

	private TextView tvPrecent;
	private TextView tvSleepPrecent2;
	private DashboardSleepView dashboardSleepView;
	private HorizontalProgressBar hpb;
	private FrameLayout flSleepBar;

	public ArrayList<TimeInfo> lightSleepTime = new ArrayList<TimeInfo>();
	public ArrayList<TimeInfo> deapSleepTime = new ArrayList<TimeInfo>();
	public ArrayList<TimeInfo> wakeTime = new ArrayList<TimeInfo>();
	/**
	 * Written by the worker thread in getLocalJson and getDataFromServer, and read on the main
	 * thread by REFREASH_VIEW and the share button; null means there is no record to show.
	 */
	DailySleepData dailySleepData;
	private Context context;

	private ProgressBar progressBarIndicate;

	private String uid;
	/**
	 * Each entry stands for one pending load of currentTime. Because the worker reads currentTime
	 * when it runs, not when the entry was added, several quick day changes end with the last
	 * chosen day on screen.
	 */
	private Queue<HomeQueue> queue = new ConcurrentLinkedQueue<HomeQueue>();

	private List<SportAndSleepComment> mListComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_info_activity);

		try {
			uid = getIntent().getStringExtra(INTENT_KEY_UID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing or empty extra falls back to the signed-in user, so uid is the signed-in user
		// unless the caller passed another id.
		if (TextUtils.isEmpty(uid)) {
			uid = MyApplication.UserId;
		}

		mSleepView = (SleepMovingView) findViewById(R.id.sleepBar);
		mSleepView.setNeedJudgeXY(false);
		mSleepMoveBar = (SeekBar) findViewById(R.id.sleep_seekbar);
		mSleepSeekbarLayout = (LinearLayout) this.findViewById(R.id.sleep_seekbar_layout);
		svView = (ScrollView) findViewById(R.id.svView);
		mSleepView.setMyScrollView(svView);

		flSleepBar = (FrameLayout) findViewById(R.id.flSleepBar);

		context = getApplicationContext();

		ibShare = (ImageButton) findViewById(R.id.ibShare);
		ibShare.setOnClickListener(this);

		indicatorView = (IndicatorView) findViewById(R.id.IndicatorViewSleep);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);

		tvSleepWakeTime = (TextView) findViewById(R.id.tvSleepWakeTime);
		tvTurnOverTime = (TextView) findViewById(R.id.tvTurnOver);
		tvGoSleepTime = (TextView) findViewById(R.id.tvGoSleepTime);
		tvSleepLight = (TextView) findViewById(R.id.tvSleepLight);
		tvSleepDeep = (TextView) findViewById(R.id.tvSleepDeep);
		tvSleepWakeUp = (TextView) findViewById(R.id.tvSleepWakeUp);
		tvSleepTotal = (TextView) findViewById(R.id.tvSleepTotal);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		// The record passed in the intent is shown first; no load is queued for it unless the
		// given time lies in the future.
		dailySleepData = getIntent().getParcelableExtra("sleepData");
		currentTime = getIntent().getLongExtra("time", System.currentTimeMillis());

		// Hidden by default; it is shown below only when the sleep span is longer than 8 hours.
		mSleepMoveBar.setVisibility(View.INVISIBLE);
		if (dailySleepData != null) {
			mSleepView.setDailySleepData(dailySleepData);
			mSleepView.setMyTouchListener(new SleepMovingView.MyTouchListener() {

				@Override
				public void onTouchUp() {
					indicatorView.setVisibility(View.GONE);

				}

				@Override
				public void onSingleTap() {

				}

				@Override
				public void onMoveShowTime(String mTime, float whiteX) {
					indicatorView.setVisibility(View.VISIBLE);
					indicatorView.setTimeText(mTime);
					indicatorView.changeX(whiteX);
					indicatorView.postInvalidate();
				}
			});
			// 28800000 ms = 8 × 60 × 60 × 1000, that is 8 hours. A span of 9 hours shows the seek
			// bar, starts it at 20 and passes each new progress to the timeline with 20 as the
			// second argument.
			if (dailySleepData.getSleepEndTime() - dailySleepData.getSleepStartTime() > 28800000L) {
				mSleepMoveBar.setVisibility(View.VISIBLE);
				mSleepMoveBar.setProgress(20);
				mSleepMoveBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						mSleepView.setProgress(progress, 20);
					}
				});
			}
		}

		// Must run before the date code below, which uses mButtonShowCalendarDialog and
		// mButtonNextDay; getGoalValue must run before the first refresh because it sets
		// goalSleep.
		initViews();
		getGoalValue();

		hpb = (HorizontalProgressBar) findViewById(R.id.pbSleepPrecent);

		tvPrecent = (TextView) findViewById(R.id.tvSleepPrecent);
		dashboardSleepView = (DashboardSleepView) findViewById(R.id.dashboardsleepview);
		tvSleepPrecent2 = (TextView) findViewById(R.id.tvSleepPrecent2);

		// The first refresh draws the record from the intent, or the zero state if there is none.
		mHanlder.sendEmptyMessage(REFREASH_VIEW);

		try {
			// resolver must be set before any worker runs, because getLocalJson and
			// getDataFromServer query through it.
			resolver = getContentResolver();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// A time at or before now only sets the date label and the next-day icon. A gap of 0
			// uses the "_enable" drawable, and every other gap uses the default one.
			if (currentTime <= System.currentTimeMillis()) {
				int gap = Utils.getDateGap(currentTime);
				switch (gap) {
				case -1:
					mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
					mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
					break;
				case 0:
					mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
					mButtonNextDay.setImageResource(R.drawable.btn_next_defalut_enable);
					break;
				default:
					mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
					mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
					break;
				}
			} else {
				// A future time is clamped to now and a fresh load is queued. The load starts only
				// if this entry is the only one in the queue, since otherwise a running worker
				// will pick it up through JUDJE_QUEUE_SIZE.
				currentTime = System.currentTimeMillis();
				try {
					HomeQueue temp = new HomeQueue();
					temp.setUploadSuccess(true);
					temp.setmListLocalFiles(new ArrayList<String>());
					temp.setShowLocalFirst(true);
					queue.add(temp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (queue != null && queue.size() == 1) {
					exec.execute(new GetSportSleepDataThread());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The share button is only shown when the page belongs to the signed-in user; the id
		// comparison ignores case.
		if (uid.equalsIgnoreCase(MyApplication.UserId)) {
			ibShare.setVisibility(View.VISIBLE);
		} else {
			ibShare.setVisibility(View.INVISIBLE);
		}
	}

	private void initViews() {
		mButtonPreDay = (ImageView) this.findViewById(R.id.btnPreDay);
		mButtonNextDay = (ImageView) this.findViewById(R.id.btnNextDay);
		mButtonShowCalendarDialog = (TextView) this.findViewById(R.id.tvShowCalendar);
		progressBarIndicate = (ProgressBar) this.findViewById(R.id.progressbar);
		mButtonPreDay.setOnClickListener(this);
		mButtonNextDay.setOnClickListener(this);
		mButtonShowCalendarDialog.setOnClickListener(this);
	}

	private long currentTime;

	/**
	 * Default goal of 8 hours in milliseconds, 28,800,000, used as the denominator of the goal
	 * percentage.
	 */
	float goalSleep = 8 * 60 * 60 * 1000;

	/**
	 * Reads the "sleep" column from the first row of the user info table. A stored 0, an empty
	 * table or any error leaves the 8-hour default in place.
	 */
	private void getGoalValue() {
		try {
			Cursor cursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI, new String[] { "sleep" }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				long sleep = cursor.getLong(cursor.getColumnIndexOrThrow("sleep"));
				if (sleep != 0) {
					goalSleep = sleep;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Created on the main thread with no looper argument, so every message runs on the UI thread;
	 * the worker posts here instead of touching views itself.
	 */
	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by each worker after it removes its queue entry. If entries remain, one more
			// load runs. For example, three day changes during one load raise the size to 3, and
			// the following runs bring it to 2, then 1, then 0, so each entry gets exactly one
			// run.
			case JUDJE_QUEUE_SIZE:
				try {
					if (queue.size() != 0) {
						exec.execute(new GetSportSleepDataThread());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(SleepInfoActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_BAR:
				try {
					if (progressBarIndicate != null)
					{
						progressBarIndicate.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DIMISS_PROGRESS_BAR:
				try {
					if (progressBarIndicate != null)
					{
						progressBarIndicate.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFREASH_VIEW:
				try {
					mSleepMoveBar.setVisibility(View.INVISIBLE);
					// With no record, every label shows a formatted zero, the dial shows 0% and
					// the timeline is cleared; return skips the rest of the case.
					if (dailySleepData == null) {
						tvStartTime.setText("");
						tvEndTime.setText("");
						tvSleepTotal.setText(Utils.getSpannable(context, Utils.getTimeFormat(context, "0")));
						int precent = 0;
						dashboardSleepView.setPercentage(precent);
						int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
						LogUtils.logDebug("****screen width=" + screenWidth);
						dashboardSleepView.setWidth(screenWidth);
						tvSleepPrecent2.setText(getString(R.string.reach_mark_title2) + "\n" + precent + "%");
						mSleepView.setDailySleepData(null);
						tvSleepDeep.setText(Utils.getSpannable(context, Utils.getTimeFormat(context, "0")));
						tvSleepLight.setText(Utils.getSpannable(context, Utils.getTimeFormat(context, "0")));
						tvGoSleepTime.setText(Utils.getSpannable(context, Utils.getTimeFormat(context, "0")));
						tvSleepWakeUp.setText(Utils.getSpannable(context, Utils.getTimeFormat(context, "0")));
						tvSleepWakeTime.setText(Utils.getSpannable(context, "0" + getString(R.string.unit_time)));
						tvTurnOverTime.setText(Utils.getSpannable(context, "0" + getString(R.string.unit_time)));
						return;
					}
					try {
						// Total sleep is a numeric string in milliseconds divided by the goal. For
						// example, 21,600,000 / 28,800,000 = 0.75, which reaches getDoubleAccuracy
						// as 75.0, while the bar gets the raw 0.75.
						float p = Float.valueOf(dailySleepData.getTotalSleepTimeLength()) / goalSleep;
						int precent = Utils.getDoubleAccuracy(p * 100);
						tvPrecent.setText("" + precent + "%");
						hpb.setProgressValue(p);
						// Start and end times are shown only when the start is set and not zero;
						// otherwise both labels are blanked.
						if (dailySleepData != null && dailySleepData.getSleepStartTime() != null && !TextUtils.isEmpty("" + dailySleepData.getSleepStartTime()) && 0 != dailySleepData.getSleepStartTime()) {
							tvStartTime.setText(Utils.getTimeFormat2(dailySleepData.getSleepStartTime()));
							tvEndTime.setText(Utils.getTimeFormat2(dailySleepData.getSleepEndTime()));
						} else {
							tvStartTime.setText("");
							tvEndTime.setText("");
						}
						tvSleepTotal.setText(Utils.getSpannable(context, Utils.getTimeFormat(context, dailySleepData.getTotalSleepTimeLength())));
						dashboardSleepView.setPercentage(precent);
						int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
						LogUtils.logDebug("****screen width=" + screenWidth);
						dashboardSleepView.setWidth(screenWidth);
						tvSleepPrecent2.setText(getString(R.string.reach_mark_title2) + "\n" + precent + "%");
						mSleepView.setDailySleepData(dailySleepData);
						// The touch listener is set again because the timeline has just been given
						// a new record; it shows the indicator with the time under the finger and
						// hides it on release.
						mSleepView.setMyTouchListener(new SleepMovingView.MyTouchListener() {
							@Override
							public void onTouchUp() {
								indicatorView.setVisibility(View.GONE);

							}

							@Override
							public void onSingleTap() {

							}

							@Override
							public void onMoveShowTime(String mTime, float whiteX) {
								indicatorView.setVisibility(View.VISIBLE);
								indicatorView.setTimeText(mTime);
								indicatorView.changeX(whiteX);
								indicatorView.postInvalidate();
							}
						});

						// Same 8-hour rule as in onCreate. The bar was made invisible at the top
						// of this case, so a shorter record leaves it hidden.
						if (dailySleepData.getSleepEndTime() - dailySleepData.getSleepStartTime() > 28800000L) {
							mSleepMoveBar.setVisibility(View.VISIBLE);
							mSleepMoveBar.setProgress(20);
							mSleepMoveBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
								@Override
								public void onStopTrackingTouch(SeekBar seekBar) {
								}

								@Override
								public void onStartTrackingTouch(SeekBar seekBar) {
								}

								@Override
								public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
									mSleepView.setProgress(progress, 20);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Each label has its own try, so a bad value in one field still lets the other
					// labels update.
					try {
						tvSleepDeep.setText(Utils.getSpannable(context, Utils.getTimeFormat(context, dailySleepData.getDeapSleepTimeLength())));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						tvSleepLight.setText(Utils.getSpannable(context, Utils.getTimeFormat(context, dailySleepData.getLightSleepTimeLength())));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						tvGoSleepTime.setText(Utils.getSpannable(context, Utils.getTimeFormat(context, dailySleepData.getGoSleepTimeLength())));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						tvSleepWakeUp.setText(Utils.getSpannable(context, Utils.getTimeFormat(context, dailySleepData.getWakingTime())));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// A null or literal "null" wake-up count is stored back as "0", so the
						// label and later shares read "0".
						if (dailySleepData.getWakeupTimes() == null || "null".equals(dailySleepData.getWakeupTimes())) {
							dailySleepData.setWakeupTimes("0");
						}
						tvSleepWakeTime.setText(Utils.getSpannable(context, dailySleepData.getWakeupTimes() + getString(R.string.unit_time)));
						tvTurnOverTime.setText(Utils.getSpannable(context, dailySleepData.getTurnOverTimes() + getString(R.string.unit_time)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	private ContentResolver resolver;
	private CalendarDialog calendarDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnPreDay:
			try {
				// Fast repeated taps are dropped before currentTime changes, so one burst moves
				// back only one day.
				if (ClickUtils.isFastDoubleClick()) {
					return;
				} else {
					// Moves back exactly 86,400,000 ms, that is one day, then queues a load for
					// the new day and updates the label.
					currentTime = currentTime - 24 * 60 * 60 * 1000;
					try {
						HomeQueue temp = new HomeQueue();
						temp.setUploadSuccess(true);
						temp.setmListLocalFiles(new ArrayList<String>());
						temp.setShowLocalFirst(true);
						queue.add(temp);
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
						mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
						break;
					case 0:
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setImageResource(R.drawable.btn_next_defalut_enable);
						break;
					default:
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btnNextDay:
			try {
				if (ClickUtils.isFastDoubleClick()) {
					return;
				} else if (Utils.getDateGap(currentTime) < 0) {
					currentTime = currentTime + 24 * 60 * 60 * 1000;
					try {
						HomeQueue temp = new HomeQueue();
						temp.setUploadSuccess(true);
						temp.setmListLocalFiles(new ArrayList<String>());
						temp.setShowLocalFirst(true);
						queue.add(temp);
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
						mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
						break;
					case 0:
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setImageResource(R.drawable.btn_next_defalut_enable);
						break;
					default:
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tvShowCalendar:
			try {
				calendarDialog = new CalendarDialog(this, R.style.dialog_canader);
				calendarDialog.setCalendarDialogItemClickCallBack(calendarDialogItemClickInterface);
				Window win = calendarDialog.getWindow();
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.gravity = Gravity.TOP;
				// Places the dialog at the top of the window, offset down to the top of the
				// calendar row.
				params.y = findViewById(R.id.rl_calendar).getTop();
				win.setAttributes(params);
				calendarDialog.setCanceledOnTouchOutside(true);
				calendarDialog.setActivity(this);
				calendarDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ibShare:
			// Sharing needs a network connection; without one, a warning toast appears and nothing
			// else runs.
			if (!Utils.isNetWorkConnect(SleepInfoActivity.this)) {
				String str = SleepInfoActivity.this.getResources().getString(R.string.network_warning);
				Utils.showOwerToast(SleepInfoActivity.this, str);
				return;
			}
			try {
				// There is something to share only when either total sleep or waking time is
				// present and not "0".
				if (dailySleepData != null && ((dailySleepData.getTotalSleepTimeLength() != null && !"0".equalsIgnoreCase(dailySleepData.getTotalSleepTimeLength())) || (dailySleepData.getWakingTime() != null && !"0".equalsIgnoreCase(dailySleepData.getWakingTime())))) {
					String shareSleep = getString(R.string.share_sleep_format);
					// The share text is built from the labels as shown, so it matches the last
					// refresh and not any newer data.
					String value = String.format(shareSleep, tvSleepTotal.getText().toString(), tvSleepDeep.getText().toString(), tvSleepLight.getText().toString(), tvSleepWakeTime.getText().toString(),
							tvTurnOverTime.getText().toString());
					// The sleep bar frame is drawn into a bitmap and saved under a name built from
					// the current date.
					Bitmap bitmap = Utils.convertViewToBitmap(flSleepBar);
					String pathString = Utils.saveBitmapToSdcard("sleep_" + Utils.getDateFormat3(currentTime), bitmap);
					if (pathString != null) {
						// saveBitmapToSdcard returns "-1" and "-2" as error codes, each of which
						// gets its own toast. A null result asks the user to retry, and any other
						// value is the path handed on for sharing.
						if ("-1".equals(pathString)) {
							Utils.showToast(context, "Sdcard没有mount!");
						} else if ("-2".equals(pathString)) {
							Utils.showToast(context, "Sdcard存储空间不够!");
						} else {
							Intent intent = new Intent();
							intent.setClass(SleepInfoActivity.this, WXEntryActivity.class);
							intent.putExtra("path", pathString);
							intent.putExtra("value", value);
							intent.putExtra("date", currentTime);
							// type 1 marks this share as a sleep share for WXEntryActivity; the
							// date is currentTime in milliseconds.
							intent.putExtra("type", 1);
							startActivity(intent);
							LogUtils.logDebug("BI", "***069一鍵分享***");
							BiRecord bdBi69 = new BiRecord(this);
							bdBi69.addContact("02", "069", null);
						}
					} else {
						Utils.showToast(getApplicationContext(), "请重试.");
					}
				} else {
					Utils.showToast(getApplicationContext(), getString(R.string.no_data_share));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * One load of the day in currentTime: cached data first, then the server. When it ends, it
	 * removes one queue entry and asks the handler whether to run again.
	 */
	private class GetSportSleepDataThread extends Thread {
		@Override
		public void run() {
			super.run();
			mHanlder.sendEmptyMessage(SHOW_PROGRESS_BAR);
			// 1 success, 0 network failure, 3 server error code, 2 server failure, -1 unknown
			int result = 1;
			try {
				// The cached or local day is drawn before the network call, so the screen updates
				// even if the server is slow or unreachable.
				getLocalJson(currentTime);
				mHanlder.sendEmptyMessage(REFREASH_VIEW);
				// With no network, the server step is skipped and result 0 shows the network
				// failure toast.
				if (Utils.getNetWorkStatus(context)) {
					getDataFromServer(currentTime);
				} else {
					result = 0;
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				result = 3;
			} catch (ConnectionException e) {
				result = 0;
				e.printStackTrace();
			} catch (Exception e) {
				result = -1;
				e.printStackTrace();
			}
			// The progress bar is hidden on every path, including failures, before the outcome is
			// reported.
			mHanlder.sendEmptyMessage(DIMISS_PROGRESS_BAR);
			if (result == 1) {
				// A second refresh draws whatever getDataFromServer left in dailySleepData.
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
			try {
				// Removes this run's entry only after it has finished, so the size stays above
				// zero while a load runs and new day changes do not start a second worker.
				if (queue != null && queue.size() > 0) {
					queue.remove();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Posted last, after the removal, so the handler sees the updated queue size.
			mHanlder.sendEmptyMessage(JUDJE_QUEUE_SIZE);
		}
	}

	/**
	 * Sets dailySleepData from the cached server response for the day, merged with local data.
	 * With no cached row, it uses local data alone. Every exception is printed and swallowed, so a
	 * failure keeps the previous dailySleepData.
	 */
	private void getLocalJson(long date) throws Exception {
		try {
			// The cache key is the day value returned by Utils.getDateFromStr3, not the raw
			// millisecond time.
			long time = Utils.getDateFromStr3(date);
			Cursor cursor = resolver.query(DataStore.HomeDetailTable.CONTENT_URI, null, "date =? AND user_id = ? ", new String[] {
					String.valueOf(time), uid }, null);
			if (cursor != null && cursor.moveToFirst()) {
				String buffer = cursor.getString(cursor.getColumnIndexOrThrow("string"));
				LogUtils.logDebug("star", "have buffer" + buffer);
				// A row whose "string" column is null leaves dailySleepData unchanged.
				if (buffer != null) {
					GetDailySportAndSleepDataReturn datasServer = JSONParserFactory.parserGetDailySportAndSleepDataReturn(buffer);
					String resultData = Util.mergeLocalData(this, datasServer.getResponseValue(), date, uid);
					GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
					dailySleepData = datas.getDailySleepData();
				}
			} else {
				// Clearing first means that if merging local data fails, the page shows the zero
				// state and not the previous day.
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
	 * Fetches the day from the server and replaces dailySleepData with the response merged with
	 * local data, then caches the raw response. Connection and response exceptions from the HTTP
	 * call propagate to the worker, which maps them to result codes.
	 */
	private void getDataFromServer(Long date) throws ConnectionException, IOException, Exception {
		GetDailySportAndSleepDataPost post = new GetDailySportAndSleepDataPost();
		post.setDate(String.valueOf(date));
		post.setUid(uid);
		GetDailySportAndSleepDataReturn datasServer = PYHHttpServerUtils.getGetDailySportAndSleepData(post);
		if (datasServer != null) {
			try {
				// A "false" status clears the record and returns before caching, so the cached
				// copy of the day is kept.
				if (datasServer.getStatus() != null && "false".equals(datasServer.getStatus())) {
					clearData();
					return;
				}
				// A response for a different uid is dropped, and the day is rebuilt from the cache
				// and local data without being stored.
				if (!TextUtils.isEmpty(datasServer.getUid()) && !uid.equals(datasServer.getUid())) {
					clearData();
					getLocalJson(date);
					return;
				}
				try {
					// Local files for the day are deleted before the merge; a failure here is
					// logged and the merge still runs.
					Util.deleteLocalFileByDay(this, date, uid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String resultData = Util.mergeLocalData(this, datasServer.getResponseValue(), date, uid);
				GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
				dailySleepData = datas.getDailySleepData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// A null response falls back to local data alone, and the caching step below is
				// skipped.
				String resultData = Util.mergeLocalData(this, "", date, uid);
				GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
				dailySleepData = datas.getDailySleepData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * store buffer in sqlite
		 */
		if (datasServer != null) {
			try {
				System.currentTimeMillis();
				long time = Utils.getDateFromStr3(date);
				Cursor cur = resolver.query(DataStore.HomeDetailTable.CONTENT_URI, null, "date =? AND user_id = ? ",
						new String[] { String.valueOf(time), uid }, null);
				ContentValues cv = new ContentValues();
				if (cur != null && cur.getCount() > 0) {
					LogUtils.logDebug("****current data ——>database sport&sleep cursor size=" + cur.getCount());
					// More than one cached row for the same day and user is collapsed into one new
					// row; exactly one row is updated in place; none gets an insert.
					if (cur.getCount() > 1) {
						resolver.delete(DataStore.HomeDetailTable.CONTENT_URI, "date =? AND user_id = ? ",
								new String[] { String.valueOf(time), uid });
						cv.put("string", datasServer.getResponseValue());
						cv.put("date", time);
						cv.put("user_id", uid);
						resolver.insert(DataStore.HomeDetailTable.CONTENT_URI, cv);
					} else {
						cv.put("string", datasServer.getResponseValue());
						resolver.update(DataStore.HomeDetailTable.CONTENT_URI, cv, "date =?  AND user_id = ? ",
								new String[] { String.valueOf(time), uid });
					}
				} else {
					cv.put("string", datasServer.getResponseValue());
					cv.put("date", time);
					cv.put("user_id", uid);
					resolver.insert(DataStore.HomeDetailTable.CONTENT_URI, cv);
				}
				if (cur != null) {
					cur.close();
				}
				// keep at most 30 cached days per user
				cur = resolver.query(DataStore.HomeDetailTable.CONTENT_URI, null, "user_id = ? ", new String[] { uid }, null);
				// With 35 rows, deleteCount is 5, the cursor moves to position 4 and every row for
				// the user with _id up to that row's id is removed, leaving 30. This removes the
				// oldest rows only when the provider returns rows in ascending _id order.
				if (cur != null && cur.getCount() > 30) {
					LogUtils.logDebug("***database home data size=" + cur.getCount());
					int deleteCount = cur.getCount() - 30;
					cur.moveToPosition(deleteCount - 1);
					String id = cur.getString(cur.getColumnIndex("_id"));
					resolver.delete(DataStore.HomeDetailTable.CONTENT_URI, "_id <= ?  AND user_id = ? ", new String[] { id, uid });
				}
				if (cur != null) {
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Setting dailySleepData to null makes the next REFREASH_VIEW draw the zero state.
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
	 * Called when a date is picked in the calendar. It closes the dialog, and for a date at or
	 * before now it queues a load just as the day buttons do.
	 */
	private ICalendarDialogItemClickInterface calendarDialogItemClickInterface = new ICalendarDialogItemClickInterface() {

		@Override
		public void itemClick(long value) {
			try {
				if (calendarDialog != null && calendarDialog.isShowing()) {
					calendarDialog.dismiss();
				}
				// Future dates are ignored, but the dialog is still closed.
				if (value <= System.currentTimeMillis()) {
					currentTime = value;
					try {
						HomeQueue temp = new HomeQueue();
						temp.setUploadSuccess(true);
						temp.setmListLocalFiles(new ArrayList<String>());
						temp.setShowLocalFirst(true);
						queue.add(temp);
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
						mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
						break;
					case 0:
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setImageResource(R.drawable.btn_next_defalut_enable);
						break;
					default:
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
