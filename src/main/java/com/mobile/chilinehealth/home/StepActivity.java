/*
 * Shows one day's step total, progress toward a step goal, distance, calories and weather, and
 * lets the user move between days with buttons, a calendar dialog or horizontal flings. Each day
 * change moves currentTime and runs a GetDataTask. When a network is reported, the task fetches
 * the day from the server and caches the raw response for dates within seven days of now;
 * otherwise it reads that cache. The task then posts REFREASH_VIEW to the handler, which starts a
 * DynamicProgressSportThread. For today, that thread adds live StepService steps and per-minute
 * database records before writing the text and ring on the UI thread. Fields such as
 * dailySportData, tempSteps and isUploading are written from background threads and read on the UI
 * thread without locks.
 */
package com.mobile.chilinehealth.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.database.model.SportItemMin;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataPost;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataReturn;
import com.mobile.chilinehealth.model.DailySleepData;
import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.model.WeatherInfo;
import com.mobile.chilinehealth.more.GoalSettingsActivity;
import com.mobile.chilinehealth.steps.FullScreenActivity;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.steps.SyncLite;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CalendarDialog;
import com.mobile.chilinehealth.view.CircularSeekBar;
import com.mobile.chilinehealth.view.ICalendarDialogItemClickInterface;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class StepActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These are the same action strings FullScreenActivity uses. The receiver below registers both
	 * and treats either one as the end of an upload.
	 */
	public static final String ACITON_UPLOAD_FAIL = FullScreenActivity.ACITON_UPLOAD_FAIL;
	public static final String ACITON_UPLOAD_SUCCESS = FullScreenActivity.ACITON_UPLOAD_SUCCESS;
	/**
	 * These are message codes for mHanlder and must stay distinct from each other.
	 */
	private static final int HIDE_PROGRESS = 5;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFREASH_VIEW = 0;
	private static final int UPDATE_SLEEP_PROGRESS = 21;
	/**
	 * 8 h is 8 × 3,600,000 = 28,800,000 ms. Both goals are defaults that getGoalValue replaces
	 * when the user table holds a nonzero value.
	 */
	long goalSleep = 28800000L;// 8 hours millis
	int goalSport = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds it. The activity is
	 * built on the main thread, so handleMessage can touch views, and background code reaches the
	 * UI by sending it messages.
	 */
	private Handler mHanlder = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {

				switch (msg.what) {
				case REFREASH_VIEW:

					// The Float that stepsChanged puts in msg.obj is never read here. The percent
					// is recomputed from dailySportData and goalSport, for example 5000 / 10000 =
					// 0.5.
					try {
						if (dailySportData != null && dailySportData.getTotalSteps() != null) {

							// A non-numeric total throws NumberFormatException here. The inner
							// catch takes it, so the zero-fill below is skipped too.
							float totalSportStep = Float.valueOf(dailySportData.getTotalSteps());

							float precent = totalSportStep / goalSport;
							new DynamicProgressSportThread(precent).start();

						} else if (0 == Utils.getDateGap(currentTime)) {
							new DynamicProgressSportThread(0).start();
						}

						int gap = Utils.getDateGap(currentTime);

						// For a past day with no total or a total of "0", the zero texts and an
						// empty ring are written directly. A "0" total also started a thread
						// above, which writes the same zero step count.
						if (0 != gap
								&& (dailySportData == null || dailySportData.getTotalSteps() == null || "0".equals(dailySportData
										.getTotalSteps()))) {
							{

								textview_steps.setText(Utils.getSpannableFriendStep(StepActivity.this, Utils
										.formatStringWithComma("0")
										+ "  "
										+ resources.getString(R.string.unit_step)));
								textview_steps_percent.setText(Utils.getSpannableTargetPercent(StepActivity.this,
										getString(R.string.reach_mark_title2) + " " + "0%"));
								circularSeekBar.setProgress(0);
								circularSeekBar.postInvalidate();
								tvTotalDistance.setText(Utils.getTotalDistance(StepActivity.this, "0",
										getString(R.string.unit_mile)));
								tvTotalCalorie.setText(Utils.getTotalDistance(StepActivity.this, "0",
										getString(R.string.unit_carl)));
								tvAirQuality.setText(getString(R.string.has_no_weather));
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				// doLiteSync runs off the UI thread, so it hides the bar through this message
				// rather than touching the view itself.
				case HIDE_PROGRESS:
					uploadBar.setVisibility(View.GONE);
					break;
				case SHOW_TOAST_MESSAGE:
					Utils.showToast(StepActivity.this, (String) msg.obj);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * The result code drives onPostExecute. 1 means the server was reached. 0 means no network or
	 * a ConnectionException, with the local cache used instead. -1 means another failure, with
	 * sport and sleep data cleared.
	 */
	private class GetDataTask extends AsyncTask<Long, Void, Integer> {

		/**
		 * Seven days is 7 × 86,400,000 = 604,800,000 ms. It bounds both which dates get cached and
		 * which cached rows survive the purge.
		 */
		private static final long STORE_TIME_LIMIT = 7 * 24 * 3600 * 1000L;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Long... params) {
			// date is currentTime, a moment inside the selected day that is not rounded to any
			// boundary.
			Long date = params[0];
			int result = -1;
			try {
				if (Utils.getNetWorkStatus(StepActivity.this)) {
					// getDataFromServer can itself fall back to the cache on a uid mismatch, and
					// the result still stays 1.
					getDataFromServer(date);
					isFromLocal = false;
					result = 1;
				} else {
					getLocalJson(date);
					isFromLocal = true;
					result = 0;
				}
			} catch (ConnectionException e) {
				result = 0;
				e.printStackTrace();
				try {
					getLocalJson(date);
					isFromLocal = true;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				result = -1;
				e.printStackTrace();
				clearData();
			}
			return result;
		}

		/**
		 * Builds the request from the selected date and the current user id, applies the response
		 * to the shared fields, and then caches the raw response text by day.
		 */
		private void getDataFromServer(Long date) throws ConnectionException, IOException, Exception {
			GetDailySportAndSleepDataPost post = new GetDailySportAndSleepDataPost();

			post.setDate(String.valueOf(date));
			post.setUid(MyApplication.UserId);

			GetDailySportAndSleepDataReturn datas = PYHHttpServerUtils.getLiteGetDailySportAndSleepData(post);
			if (datas != null) {
				try {
					// A status of "false" clears the sport and sleep data, returns early and
					// leaves the cache untouched.
					if (datas.getStatus() != null && "false".equals(datas.getStatus())) {
						clearData();
						return;
					} else {
						// The response is accepted when it carries no uid or the current user's
						// uid. DatabaseUtils.deleteSportRecords is called only on this accepted
						// path.
						if (TextUtils.isEmpty(datas.getUid()) || MyApplication.UserId.equals(datas.getUid())) {
							dailySportData = datas.getDailySportData();
							dailySleepData = datas.getDailySleepData();
							weatherInfo = datas.getWeatherInfo();
							DatabaseUtils.deleteSportRecords(StepActivity.this);
						} else {
							clearData();
							LogUtils.logDebug("***uid diffrent");
							getLocalJson(date);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (datas != null) {
				try {
					long curTime = System.currentTimeMillis();
					// The check works in both directions. A date 3 days ago gives 259,200,000 ≤
					// 604,800,000 and is cached. A date 8 days ago is neither cached nor triggers
					// the purge.
					if (Math.abs(curTime - date) <= STORE_TIME_LIMIT) {
						// Rows are keyed by the value Utils.getDateFromStr3 derives from date.
						// getLocalJson uses the same derivation for lookup, so the two must stay
						// in step.
						long time = Utils.getDateFromStr3(date);
						long gap = curTime - STORE_TIME_LIMIT;
						// This purges rows whose key is older than now minus seven days or later
						// than now, before the current day's row is written.
						resolver.delete(DataStore.LiteDetailTable.CONTENT_URI, "date < ?  OR date > ? ", new String[] {
								String.valueOf(gap), String.valueOf(curTime) });
						Cursor cursor = resolver.query(DataStore.LiteDetailTable.CONTENT_URI, null, "date =? ",
								new String[] { String.valueOf(time) }, null);
						ContentValues values = new ContentValues();
						// Updating an existing row and inserting otherwise keeps this path to at
						// most one row per day key.
						if (cursor != null && cursor.getCount() > 0) {
							values.put("string", datas.getResponseValue());
							resolver.update(DataStore.LiteDetailTable.CONTENT_URI, values, "date =? ",
									new String[] { String.valueOf(time) });
						} else {
							values.put("string", datas.getResponseValue());
							values.put("date", time);
							resolver.insert(DataStore.LiteDetailTable.CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Looks up the cached raw response for the day's key and parses it with the same parser
		 * the server path relies on. This sets the sport, sleep and weather fields.
		 */
		private void getLocalJson(long date) throws Exception {
			try {
				long time = Utils.getDateFromStr3(date);

				Cursor cursor = resolver.query(DataStore.LiteDetailTable.CONTENT_URI, null, "date =? ",
						new String[] { String.valueOf(time) }, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndexOrThrow("string");
					String buffer = cursor.getString(index);
					LogUtils.logDebug("star", "have buffer" + buffer);

					// A row with a null string leaves every data field as it was.
					if (buffer != null) {
						GetDailySportAndSleepDataReturn datas = JSONParserFactory
								.parserGetDailySportAndSleepDataReturn(buffer);
						dailySportData = datas.getDailySportData();
						dailySleepData = datas.getDailySleepData();
						weatherInfo = datas.getWeatherInfo();
					}
				} else {
					// When no row exists, sport and sleep data are cleared so an earlier day's
					// numbers are not shown.
					clearData();
				}
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (result == 1) {
				mHanlder.sendEmptyMessage(REFREASH_VIEW);
			} else if (result == 0) {
				Message msg = new Message();
				msg.obj = getString(R.string.fail_by_network);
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
		}

	}

	private ImageView ivSyncData, ivBack, ivShare;
	private TextView tvShowPreDay, mButtonShowCalendarDialog, tvShowNextDay;
	private GetDataTask task;
	/********** Data ******************/
	private TextView textview_steps;
	private TextView textview_steps_percent, tvTotalDistance, tvTotalCalorie, tvAirQuality;
	private CircularSeekBar circularSeekBar;

	private ImageView mButtonPreDay, mButtonNextDay;
	private CalendarDialog calendarDialog;
	private ICalendarDialogItemClickInterface calendarDialogItemClickInterface = new ICalendarDialogItemClickInterface() {

		@Override
		public void itemClick(long timeInMillis) {
			try {
				if (calendarDialog != null && calendarDialog.isShowing()) {
					calendarDialog.dismiss();
				}
				if (timeInMillis <= System.currentTimeMillis()) {
					currentTime = Long.valueOf(timeInMillis);
					new GetDataTask().execute(currentTime);
					int gap = Utils.getDateGap(currentTime);
					mButtonShowCalendarDialog.setText(Utils.getDateFormat6(currentTime));
					tvShowPreDay.setText(Utils.getDateFormat6(currentTime - 24 * 3600 * 1000L));
					mButtonShowCalendarDialog.setText(Utils.getDateFormat6(Long.valueOf(currentTime)));
					tvShowNextDay.setText(Utils.getDateFormat6(Long.valueOf(currentTime + 24 * 3600 * 1000L)));

					switch (gap) {
					case -1:
						mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
						break;
					case 0:
						tvShowPreDay.setText(getString(R.string.yesterday));
						mButtonShowCalendarDialog.setText(getString(R.string.today));
						tvShowNextDay.setText(getString(R.string.tomorrow));
						mButtonNextDay.setImageResource(R.drawable.btn_next_pressed);
						break;
					default:
						mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Resources resources;
	private DailySportData dailySportData;
	private DailySleepData dailySleepData;
	private ContentResolver resolver;
	private SharedPreferencesSettings preferencesSettings;
	private WeatherInfo weatherInfo;
	private ProgressBar uploadBar;
	private StepService mService;
	/**
	 * This is the latest step value from StepService. For today, DynamicProgressSportThread adds
	 * it to the server total.
	 */
	private long tempSteps = 0;
	/**
	 * This is the selected day. It starts at now and moves in whole 24-hour steps or jumps to a
	 * calendar pick.
	 */
	private long currentTime = System.currentTimeMillis();
	private boolean networkStatus = true;
	/**
	 * This is set on the sync thread and cleared by the upload receiver or a sync exception. While
	 * it is true, the sync button only shows a toast.
	 */
	private boolean isUploading = false;
	private boolean isFromLocal = false;

	/**
	 * BIND_AUTO_CREATE and BIND_DEBUG_UNBIND are separate bits, so adding them equals OR-ing them.
	 * Binding uses the application context, and unbindStepService must unbind from that same
	 * context.
	 */
	private void bindStepService() {
		LogUtils.logDebug("&&&&&&&step [SERVICE] Bind");
		getApplicationContext().bindService(new Intent(this, StepService.class), mConnection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}

	private void unbindStepService() {
		LogUtils.logDebug("&&&&&&&&&&&step [SERVICE] UnBind");
		getApplicationContext().unbindService(mConnection);
	}

	/**
	 * This only stops the service when a binding has delivered mService.
	 */
	private void stopStepService() {
		LogUtils.logDebug("[SERVICE] Stop");
		if (mService != null) {
			LogUtils.logDebug("[SERVICE] stopService");
			stopService(new Intent(this, StepService.class));
		}
	}

	/**
	 * mService stays null until this callback arrives. Code that uses it before then, such as
	 * doLiteSync, throws and lands in its catch.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			LogUtils.logDebug("&&&&&&&onServiceConnected()");
			mService = ((StepService.StepBinder) service).getService();
			mService.registerCallback(mCallbackStep);
			mService.reloadSettings();
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	/**
	 * initView must run before anything that writes views. getGoalValue runs synchronously before
	 * startTask, so goalSport is set before any percent is divided by it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.step_activity);
		resources = getResources();
		resolver = getContentResolver();
		preferencesSettings = new SharedPreferencesSettings(this);
		initView();
		getGoalValue();
		bindStepService();
		startTask();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACITON_UPLOAD_FAIL);
		intentFilter.addAction(ACITON_UPLOAD_SUCCESS);
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * Unregistering and unbinding balance onCreate. The step service is unbound but not stopped
	 * here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unbindStepService();
	}

	/**
	 * Receives live updates from StepService once onServiceConnected registers it. Only
	 * stepsChanged does any work.
	 */
	private StepService.ICallback mCallbackStep = new StepService.ICallback() {

		@Override
		public void stepsChanged(int value) {

			networkStatus = Utils.getNetWorkStatus(StepActivity.this);
			LogUtils.logDebug("***StepActivity stepsChanged=" + value + " networkStatus:"
					+ networkStatus);
			try {

				int gap = Utils.getDateGap(currentTime);
				// Live steps count only while today is selected and day data is loaded. Otherwise
				// tempSteps keeps its old value.
				if (gap == 0) {

					if (dailySportData != null) {
						tempSteps = value;
						float totalSportStep = Float.valueOf(dailySportData.getTotalSteps());

						// With a server total of 4000, value 500 and goal 10000, this gives 0.45.
						// The handler recomputes the percent anyway.
						float precent = (value + totalSportStep) / goalSport;
						mHanlder.sendMessage(mHanlder.obtainMessage(REFREASH_VIEW, Float.valueOf(precent)));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void paceChanged(int value) {

		}

		@Override
		public void distanceChanged(float value) {

		}

		@Override
		public void speedChanged(float value) {
		}

		@Override
		public void caloriesChanged(float value) {

		}

		@Override
		public void timeChanged(long time) {

		}

		@Override
		public void historyChange() {

		}
	};

	/**
	 * Finds every view, routes clicks to onClick, and shades the side day labels.
	 */
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivSyncData = (ImageView) findViewById(R.id.imageview_sync_data);
		tvShowPreDay = (TextView) findViewById(R.id.tvShowPreCalendar);
		mButtonShowCalendarDialog = (TextView) findViewById(R.id.tvShowCalendar);
		tvShowNextDay = (TextView) findViewById(R.id.tvShowNextCalendar);

		textview_steps = (TextView) findViewById(R.id.textview_steps);
		textview_steps_percent = (TextView) findViewById(R.id.textview_steps_percent);
		tvTotalDistance = (TextView) findViewById(R.id.tvTotalDistance);
		tvTotalCalorie = (TextView) findViewById(R.id.tvTotalCalorie);
		tvAirQuality = (TextView) findViewById(R.id.tvAirQuality);
		circularSeekBar = (CircularSeekBar) findViewById(R.id.circularSeekBar_sport);

		mButtonPreDay = (ImageView) findViewById(R.id.btnPreDay);
		mButtonNextDay = (ImageView) findViewById(R.id.btnNextDay);
		uploadBar = (ProgressBar) findViewById(R.id.uploadBar);
		ivShare = (ImageView) findViewById(R.id.ivShare);
		mButtonShowCalendarDialog.setOnClickListener(this);
		mButtonPreDay.setOnClickListener(this);
		mButtonNextDay.setOnClickListener(this);
		ivSyncData.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivShare.setOnClickListener(this);

		// The left label fades from the lighter grey to the darker one over 100 px, and the right
		// label does the reverse. CLAMP holds the end colour past 100 px.
		Shader textLeftShader = new LinearGradient(0, 0, 100, 0, new int[] { Color.parseColor("#B4B4B4"),
				Color.parseColor("#646464") }, null, Shader.TileMode.CLAMP); // 一个材质,打造出一个线性梯度沿著一条线。
		Shader textRightShader = new LinearGradient(0, 0, 100, 0, new int[] { Color.parseColor("#646464"),
				Color.parseColor("#B4B4B4") }, null, Shader.TileMode.CLAMP); // 一个材质,打造出一个线性梯度沿著一条线。

		tvShowPreDay.getPaint().setShader(textLeftShader);
		tvShowNextDay.getPaint().setShader(textRightShader);
		// The next button starts in its pressed image because currentTime starts on today.
		mButtonNextDay.setImageResource(R.drawable.btn_next_pressed);

	}

	/**
	 * A cancelled AsyncTask never gets onPostExecute, so an earlier day's toast and refresh are
	 * dropped. Its background work may still set the shared data fields.
	 */
	private void startTask() {
		try {
			if (task != null) {
				task.cancel(true);
				task = null;
			}
			task = new GetDataTask();
			task.execute(currentTime);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * On a new thread, this saves the pending minute record unless the service is already saving,
	 * then runs SyncLite. If mService is still null or sync throws, the catch resets isUploading
	 * and hides the bar through the handler.
	 */
	private void doLiteSync() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (!mService.mSaving)
						mService.saveSportRecordMin();

					isUploading = true;
					SyncLite mSyncLite = new SyncLite(StepActivity.this);
					mSyncLite.doSync();
				} catch (Exception e) {
					e.printStackTrace();
					isUploading = false;
					mHanlder.sendEmptyMessage(HIDE_PROGRESS);
				}

			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.ivBack:
				showExitDialog();

				break;
			case R.id.btnPreDay:
				toPreDay();
				break;
			case R.id.btnNextDay:
				toNextDay();
				break;
			case R.id.tvShowCalendar:
				// The dialog window gets fresh LayoutParams anchored to the top. y is the label's
				// bottom plus 60 px, so a bottom of 120 puts the dialog at 180.
				calendarDialog = new CalendarDialog(StepActivity.this, R.style.dialog_canader);
				calendarDialog.setCalendarDialogItemClickCallBack(calendarDialogItemClickInterface);
				Window win = calendarDialog.getWindow();
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.gravity = android.view.Gravity.TOP;// 设置dialog 在布局中的位置
				params.y = findViewById(R.id.tvShowCalendar).getBottom() + 60;

				win.setAttributes(params);

				calendarDialog.setCanceledOnTouchOutside(true);
				calendarDialog.setActivity(StepActivity.this);
				calendarDialog.show();

				break;
			case R.id.ivShare:
				// The type value 10 reaches WXEntryActivity as the "type" extra.
				shareMessage(10);
				break;
			case R.id.imageview_sync_data:
				// Sync needs a network and no upload already running. The receiver or the sync
				// catch makes the bar visible until it is hidden again.
				if (!Utils.getNetWorkStatus(StepActivity.this)) {
					Utils.showToast(StepActivity.this, getString(R.string.fail_by_network));
					break;
				}
				if (isUploading) {
					Utils.showToast(StepActivity.this, getString(R.string.sync_message_syncing));
					break;
				}
				uploadBar.setVisibility(View.VISIBLE);
				doLiteSync();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing limits how far back this goes. Each call moves exactly 24 hours back and reloads.
	 * The side labels always show dates here, even when the new day is yesterday.
	 */
	private void toPreDay() {
		currentTime -= 24 * 3600 * 1000L;
		startTask();
		int gap = Utils.getDateGap(currentTime);
		tvShowPreDay.setText(Utils.getDateFormat6(currentTime - 24 * 3600 * 1000L));
		mButtonShowCalendarDialog.setText(Utils.getDateFormat6(Long.valueOf(currentTime)));
		tvShowNextDay.setText(Utils.getDateFormat6(Long.valueOf(currentTime + 24 * 3600 * 1000L)));

		switch (gap) {
		case -1:
			mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
			break;
		case 0:
			mButtonNextDay.setImageResource(R.drawable.btn_next_pressed);
			break;
		default:
			mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
			break;
		}
	}

	/**
	 * Only a negative gap, meaning a day before today as the code treats it, may advance. Viewing
	 * yesterday (gap -1) moves to today (gap 0), which switches to relative labels. On today, only
	 * a toast shows.
	 */
	private void toNextDay() {
		int gap = Utils.getDateGap(currentTime);
		if (gap < 0) {
			currentTime += 24 * 3600 * 1000L;
			startTask();
			tvShowPreDay.setText(Utils.getDateFormat6(currentTime - 24 * 3600 * 1000L));
			mButtonShowCalendarDialog.setText(Utils.getDateFormat6(Long.valueOf(currentTime)));
			tvShowNextDay.setText(Utils.getDateFormat6(Long.valueOf(currentTime + 24 * 3600 * 1000L)));
			int Nextgap = Utils.getDateGap(currentTime);
			switch (Nextgap) {
			case -1:
				mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
				break;
			case 0:
				mButtonNextDay.setImageResource(R.drawable.btn_next_pressed);
				tvShowPreDay.setText(getString(R.string.yesterday));
				mButtonShowCalendarDialog.setText(getString(R.string.today));
				tvShowNextDay.setText(getString(R.string.tomorrow));
				break;
			default:
				mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
				break;
			}
		} else {

			Utils.showToast(StepActivity.this, resources.getString(R.string.next_day_error));
		}
	}

	/**
	 * This resets only sport and sleep data. weatherInfo keeps its last value.
	 */
	private void clearData() {
		try {
			if (dailySportData != null)
				dailySportData = null;
			if (dailySleepData != null)
				dailySleepData = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the database file at a fixed path to chili.db at the root of external storage and
	 * logs whether the copy succeeded.
	 */
	public static void save() {
		String dbpath = "/data/data/com.mobile.chili/databases/chilinehealth.db";
		boolean bool = copyFile(dbpath, Environment.getExternalStorageDirectory() + "/chili.db");
		Log.e("Strong", "dbpath" + dbpath + "  是否成功" + bool);
	}

	/**
	 * Copies in 1 KB chunks until read returns -1. FileOutputStream truncates an existing target.
	 * A missing source or any I/O error returns false.
	 */
	public static boolean copyFile(String oldPath, String newPath) {

		try {
			File f1 = new File(oldPath);
			File f2 = new File(newPath);
			InputStream in = new FileInputStream(f1);
			OutputStream out = new FileOutputStream(f2);

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			return true;
		} catch (FileNotFoundException ex) {
			return false;
		} catch (IOException e) {
			return false;
		}

	}

	/**
	 * The filter admits only these two actions, and both end the upload the same way. The receiver
	 * runs on the main thread, so it can touch the bar directly.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, android.content.Intent intent) {
			if (intent.getAction().equals(ACITON_UPLOAD_SUCCESS)) {
				uploadBar.setVisibility(View.GONE);
				isUploading = false;
			} else if (intent.getAction().equals(ACITON_UPLOAD_FAIL)) {
				uploadBar.setVisibility(View.GONE);
				isUploading = false;
			}
		}
	};

	/**
	 * The detector sees every touch before child views. The event is always passed on to super, so
	 * buttons keep working while swipes change days.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returning false from onDown does not stop fling detection, because dispatchTouchEvent feeds
	 * the detector no matter what these methods return.
	 */
	private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			LogUtils.logDebug("onDown");
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

			LogUtils.logDebug("onShowPress");
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			LogUtils.logDebug("onSingleTapUp");
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			LogUtils.logDebug("onLongPress");
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			LogUtils.logDebug("onFling：" + e1.getX() + " other:" + e2.getY());
			float startX = e1.getX();
			float scrollX = e2.getX();
			// More than 100 px of horizontal travel is needed, and vertical travel is ignored. A
			// start at x=50 and end at x=200 travels 150 px rightward and goes to the previous
			// day.
			if (startX < scrollX && (scrollX - startX) > 100) {
				Log.e("Strong", "右划");
				toPreDay();
			} else if (startX > scrollX && (startX - scrollX) > 100) {
				Log.e("Strong", "左划");
				toNextDay();
			}
			return false;
		}
	});

	/**
	 * Spaces are stripped from the displayed step, distance and calorie texts, so the share shows
	 * exactly what is on screen. speed_share1 takes the date, steps, distance and calories in that
	 * order.
	 */
	private void shareMessage(int type) {
		String steps = textview_steps.getText().toString().replace(" ", "");
		String distance = tvTotalDistance.getText().toString().replace(" ", "");
		String calorie = tvTotalCalorie.getText().toString().replace(" ", "");
		resources.getString(R.string.share1);
		resources.getString(R.string.share_my2);
		resources.getString(R.string.share_my3);

		String strDate = Utils.getDateFormat6(currentTime);
		String sendString = String.format(getString(R.string.speed_share1), strDate, steps, distance, calorie);

		Intent intent = new Intent(this, WXEntryActivity.class);
		intent.putExtra("value", steps);
		intent.putExtra("type", type);
		intent.putExtra("date", currentTime);
		intent.putExtra("my", sendString);
		startActivity(intent);
		// 069一键分享
		LogUtils.logDebug("BI", "***069一鍵分享***");
		// Records the share event with BiRecord.
		new BiRecord(this).addContact("02", "069", null);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try {
			// Every key event is consumed by returning true, unless an exception sends it on to
			// super.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

				showExitDialog();

			}

		} catch (Exception e) {

			e.printStackTrace();
			return super.dispatchKeyEvent(event);
		}

		return true;
	}

	/**
	 * The positive button only dismisses. The negative button syncs when a network is reported;
	 * otherwise it saves the minute record if the service is bound and not already saving.
	 * finish() then runs at once while any sync thread keeps going.
	 */
	private void showExitDialog() {
		new AlertDialog.Builder(this).setTitle(getString(R.string.gps_not_enable_title))
				.setMessage(getString(R.string.is_exit_step))
				.setPositiveButton(getString(R.string.dialog_cancle), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						if (Utils.getNetWorkStatus(StepActivity.this)) {
							doLiteSync();
						} else {
							if (mService != null && !mService.mSaving)
								mService.saveSportRecordMin();
						}
						finish();

					}
				}).show();
	}

	/**
	 * Counts steps, calories and distance for the selected day off the UI thread, then posts a
	 * single UI update. For past days, progress stays as passed in; for today it is recomputed.
	 */
	private class DynamicProgressSportThread extends Thread {
		float progress = 0;

		public DynamicProgressSportThread(float progress) {
			super();
			this.progress = progress;
		}

		@Override
		public void run() {
			super.run();
			try {
				long saveTime = preferencesSettings.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_HOME_TODAY_TIME, 0L);
				// gap compares the stored preference day with the selected day and decides which
				// preference is written at the end.
				int gap = Utils.getDateGap(saveTime, currentTime);
				if (gap == 0) {
					preferencesSettings.getPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_HOME_SPORT_HAD_UPDATE_PERCENT, 0.0F);
				}

				long total = 0;
				double cal = 0;
				double dic = 0;
				// Totals arrive as strings. An empty step total leaves all three at zero, and a
				// parse failure jumps to the final catch, so nothing is drawn.
				if (dailySportData != null) {
					if (!TextUtils.isEmpty(dailySportData.getTotalSteps())) {
						total = Long.parseLong(dailySportData.getTotalSteps());
						cal = Double.valueOf(dailySportData.getTotalCalories());
						dic = Double.valueOf(dailySportData.getTotalDistance());
					}
				}

				int Currentgap = Utils.getDateGap(currentTime);
				// Today adds the server total, tempSteps and every minute record. For example,
				// 3000 + 200 + 500 + 300 = 4000 steps, and a goal of 10000 gives 0.4, shown as
				// 40%.
				if (Currentgap == 0) {
					total = total + tempSteps;

					List<SportItemMin> mSportItemMins = DatabaseUtils.getSportRecordsOneDay(StepActivity.this,
							currentTime);
					for (int i = 0; i < mSportItemMins.size(); i++) {
						total += mSportItemMins.get(i).getStep();
						cal += mSportItemMins.get(i).getCalorie();
						dic += mSportItemMins.get(i).getDistance();
					}

					progress = total / Float.valueOf(goalSport);

				}

				// Copies into final locals so the Runnable can read them. progress is a field and
				// is read directly.
				final long totalSnapshot = total;
				final double calSnapshot = cal;
				final double dicSnapshot = dic;

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						textview_steps.setText(Utils.getSpannableFriendStep(StepActivity.this, Utils
								.formatStringWithComma(String.valueOf(totalSnapshot)) + "  "
								+ resources.getString(R.string.unit_step)));
						textview_steps_percent.setText(Utils.getSpannableTargetPercent(StepActivity.this,
								getString(R.string.reach_mark_title2) + " "
										+ Utils.getDoubleAccuracy(progress * 100) + "%"));
						// A whole number such as 152.0 is printed as 152. A fractional value goes
						// through getDoubleAccuracy with zero digits.
						if (calSnapshot % 1 == 0) {
							long calories = (long) calSnapshot;
							tvTotalCalorie.setText(Utils.getTotalDistance(StepActivity.this, calories + "",
									getString(R.string.unit_carl)));
						} else {
							int calories = (int) Utils.getDoubleAccuracy(calSnapshot, 0);
							tvTotalCalorie.setText(Utils.getTotalDistance(StepActivity.this, calories + "",
									getString(R.string.unit_carl)));
						}

						tvTotalDistance.setText(Utils.getTotalDistance(StepActivity.this,
								Utils.getKMile2(StepActivity.this, dicSnapshot), getString(R.string.unit_mile)));
						// Weather shows only when it has text. An air quality level that is
						// missing, empty or the string "null" falls back to has_no_weather.
						if (weatherInfo != null && weatherInfo.getText() != null && !weatherInfo.getText().equals("")) {
							String level;
							if (weatherInfo.getAirQualityLevel() != null && !weatherInfo.getAirQualityLevel().equals("null")
									&& !weatherInfo.getAirQualityLevel().equals("")) {
								level = weatherInfo.getAirQualityLevel();
							} else {
								level = getString(R.string.has_no_weather);
							}

							tvAirQuality.setText(getString(R.string.air) + " " + level + " " + getString(R.string.weather) + " "
									+ weatherInfo.getText() + "," + weatherInfo.getMinTemperature() + "-" + weatherInfo.getMaxTemperature()
									+ "°C");
						} else {
							tvAirQuality.setText(getString(R.string.has_no_weather));
						}
						networkStatus = Utils.getNetWorkStatus(StepActivity.this);
						LogUtils.logDebug("networkStatus:" + networkStatus);
						// Any nonzero progress under 1% shows as 1, so it stays visible, and
						// values past 100% are capped. 0.004 shows 1, 1.25 shows 100, and 0.457
						// truncates to 45.
						if (progress * 100 > 0 && progress * 100 < 1) {
							circularSeekBar.setProgress(1);
						} else if (progress * 100 > 100) {
							circularSeekBar.setProgress(100);
						} else {
							circularSeekBar.setProgress((int) (progress * 100));
						}
						circularSeekBar.postInvalidate();

					}
				});

				// When the stored day matches the selected day, progress is stored. When gap is
				// negative, the stored day becomes now.
				if (gap == 0) {
					preferencesSettings.setPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_HOME_SPORT_HAD_UPDATE_PERCENT, progress);
				} else if (gap < 0) {

					preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HOME_TODAY_TIME,
							System.currentTimeMillis());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reads the goals from the first user-info row. A zero in either column keeps that goal's
	 * default, so a stored 0 never becomes the step divisor.
	 */
	private void getGoalValue() {
		try {
			Cursor cursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI,
					new String[] { "sleep", "sport" }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				long sleep = cursor.getLong(cursor.getColumnIndexOrThrow("sleep"));
				if (0 != sleep) {
					goalSleep = sleep;
				}
				int sport = cursor.getInt(cursor.getColumnIndexOrThrow("sport"));
				if (0 != sport) {
					goalSport = sport;
				}

				Log.e("star", "the goalSleep=" + goalSleep + ",the goalSport is=" + goalSport);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
