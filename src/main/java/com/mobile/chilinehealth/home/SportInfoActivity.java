/*
 * Shows one day's activity for a user: step percentage of the goal, steps, calories, distance,
 * durations, an hourly bar chart and weather text. The first screen uses data passed in the
 * Intent. Each day change adds a HomeQueue entry and runs GetSportSleepDataThread on the shared
 * single-thread executor. That worker reads the cached HomeDetailTable row for currentTime and
 * renders it, then fetches from the server when online, rewrites the cache and trims it to 30 rows
 * per user. The worker shares dailySportData, weatherInfo, pathdatas and currentTime with the UI
 * thread, and never touches views itself: it posts message codes to mHanlder, which updates them
 * on the UI thread.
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
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataPost;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataReturn;
import com.mobile.chilinehealth.http.model.GetTodayWeatherInfoPost;
import com.mobile.chilinehealth.http.model.GetTodayWeatherInfoReturn;
import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.model.HomeQueue;
import com.mobile.chilinehealth.model.Pathdata;
import com.mobile.chilinehealth.model.SportPeriod;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.model.WeatherInfo;
import com.mobile.chilinehealth.more.GoalSettingsActivity;
import com.mobile.chilinehealth.utils.CityAndWeather;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.BaseBackgroundView;
import com.mobile.chilinehealth.view.CalendarDialog;
import com.mobile.chilinehealth.view.DashboardSportView;
import com.mobile.chilinehealth.view.HorizontalProgressBar;
import com.mobile.chilinehealth.view.HorizontalkLineView;
import com.mobile.chilinehealth.view.ICalendarDialogItemClickInterface;
import com.mobile.chilinehealth.view.IndicatorView;
import com.mobile.chilinehealth.view.SportVerticalBar;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 运动详情界面
 * 
 */
public class SportInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent key for the id whose data is shown. If it is missing or empty, onCreate falls back to
	 * MyApplication.UserId, and the share button is visible only when the two ids match, ignoring
	 * case.
	 */
	public static String INTENT_KEY_UID="uid";
	/**
	 * Intent key for a Serializable WeatherInfo. onCreate reads it and may get null, which
	 * REFREASH_VIEW and REFREASH_WEATHER_INFO both handle.
	 */
	public static String INTENT_KEY_WEATHER="weather";
	/**
	 * Static, so a background chosen by double tap is kept for later instances of this screen.
	 * onCreate maps it to one of two drawables, and any other value leaves the layout's own
	 * background.
	 */
	public static int BACKGROUND_ID = R.drawable.sp_zone_bg;
	private ImageView btnBack;
	private TextView tvSportTotalTime;
	private TextView tvSportStepTime;
	private TextView tvSportPrecent2;
	private TextView tvSportTotalCa;
	private TextView tvSportLenghtTime;
	private TextView tvSportMaxTime;
	private TextView tvSportMaxIdel;
	private TextView tvTraceHistory;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private TextView tvMidTime;
	private TextView tvTitle;
	private TextView tvPrecent;
	private DailySportData dailySportData;
	private IndicatorView indicatorView;// 用于滑动时显示
	private SportVerticalBar sportBar;
	private BaseBackgroundView baseBackgroundView;
	private HorizontalProgressBar hpvMark;
	private ContentResolver resolver;
	/**
	 * Trace points handed to TraceHistoryActivity. Fetches replace this list and clearData sets it
	 * to null, so every reader must treat null the same as an empty list.
	 */
	private ArrayList<Pathdata> pathdatas = new ArrayList<Pathdata>();
	private Context context;
	private int clickCount = 0;
	private long firClick = 0;
	private long secClick = 0;
	private int statusBarHeight = 50;
	private int titleBarHeight = 50;
	/**
	 * The what codes handled by mHanlder. They must stay distinct from each other and from
	 * JUDJE_QUEUE_SIZE (40), or a message would run the wrong case.
	 */
	private final static int REFREASH_VIEW = 0;
	private final static int SHOW_TOAST_MESSAGE = 1;
	private final static int SHOW_PROGRESS_BAR = 2;
	private final static int DIMISS_PROGRESS_BAR = 3;
	/**
	 * Starts at Long.MAX_VALUE so the first period's start time wins the Math.min scan.
	 * REFREASH_VIEW resets it before every scan so a previous day's range does not carry over.
	 */
	private long sportStartTime=Long.MAX_VALUE;
	private long sportEndTime=0;
	private static final int REFREASH_WEATHER_INFO = 4;
	private static final int REFREASH_WEATHER_INFO_AIR_QUALITY = 5;
	/**
	 * Largest step count of any single period. It becomes the max value of horizontalkLineView,
	 * and that view is shown only when this is above 0.
	 */
	private long maxSteps=-1;
	private CityAndWeather cityweather;
	/**
	 * Holds the instance created here until onCreate replaces it with the Intent extra, which may
	 * be null. Each local or server parse then replaces it again.
	 */
	private WeatherInfo weatherInfo=new WeatherInfo();//天气信息实体类
	private String uid;
	/**
	 * The shown day in milliseconds. The buttons move it by a whole day and the calendar sets it
	 * directly. The worker reads this field when it runs rather than when it is queued, so each
	 * run fetches the day current at that moment.
	 */
	private long currentTime;
	/**
	 * What code posted by the worker after it removes its queue entry. It lets mHanlder start the
	 * next run on the UI thread while entries remain.
	 */
	private static final int JUDJE_QUEUE_SIZE=40;
	private ImageButton ibShare;
	/**
	 * One HomeQueue entry is added per date change. Only the add that makes the size 1 starts a
	 * fetch. Later entries are drained one at a time through JUDJE_QUEUE_SIZE, so fetches never
	 * overlap. The UI thread adds and the fetch task removes, so the queue is a concurrent one.
	 */
	private Queue<HomeQueue> queue=new ConcurrentLinkedQueue<HomeQueue>();
	/**
	 * Static, so it is shared by every instance of this screen and runs one task at a time.
	 * GetSportSleepDataThread objects are passed here as Runnables; their run() executes on the
	 * executor thread and start() is never called.
	 */
	public static ExecutorService exec = Executors
			.newSingleThreadExecutor();
	private ImageView mButtonPreDay;
	private ImageView mButtonNextDay;
	private TextView mButtonShowCalendarDialog;
	private ScrollView svView;
	private CalendarDialog calendarDialog;
	private ProgressBar progressBarIndicate;
	private HorizontalkLineView horizontalkLineView;
	private TextView mTextViewWeather;
	private TextView mTextViewTemperature;
	private TextView mTextViewAirQuality;
	private TextView mTextViewAirQualityLevel;
	private FrameLayout flSportBar;
	/**
	 * Divisor for the goal percentage. getGoalValue replaces it with the stored goal when that
	 * value is nonzero.
	 */
	int goalSport = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;
	/**
	 * 呈现view用DahsboardView
	 */
	private DashboardSportView dashboardSportView;	
 
	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to the main
	 * Looper. Every case therefore runs on the UI thread, even when the worker thread posts the
	 * message.
	 */
	private Handler mHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj must be non-null. A null obj throws in toString, and the catch below
			// swallows it, so no toast appears.
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(SportInfoActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_BAR:
				try {					
					if (progressBarIndicate != null) {
						progressBarIndicate.setVisibility(View.VISIBLE);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case DIMISS_PROGRESS_BAR:
				try {					
					if (progressBarIndicate != null) {
						progressBarIndicate.setVisibility(View.GONE);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			// Rebuilds every sport view from dailySportData. When it is null, every value shows as
			// zero. When it is set, each field sits in its own try, so one unparseable value
			// blanks only its own view and the others still update.
			case REFREASH_VIEW:
				try{
				if (dailySportData == null) {					
					int percent = 0;
					tvPrecent.setText(percent+"%");
					hpvMark.setProgressValue(percent);
					dashboardSportView.setPercentage(percent);
					// Passes the current display width to the dashboard view on every refresh, in
					// both branches.
					int screenWidth = SportInfoActivity.this.getWindowManager().getDefaultDisplay().getWidth();
					LogUtils.logDebug("****screen width="+screenWidth);
					dashboardSportView.setWidth(screenWidth);
					tvSportPrecent2.setText(getString(R.string.reach_mark_title2)+"\n"+percent+"%");
					tvStartTime.setText(String.format(getString(R.string.sp_time_unit_format), 0));
					tvEndTime.setText(String.format(getString(R.string.sp_time_unit_format), 24));
					tvMidTime.setText(String.format(getString(R.string.sp_time_unit_format), 12));
					tvSportTotalTime.setText(Utils.getSpannable(context, Utils.getTimeFormat(context, "0")));
					sportBar.setDailySportData(null);
					tvSportTotalCa.setText(Utils.getSpannable(context, Utils.formatStringWithComma("0")+getString(R.string.unit_carl)));
					tvSportStepTime.setText(Utils.getSpannable(context,Utils.formatStringWithComma("0")+ getString(R.string.unit_step)));
					tvSportLenghtTime.setText(Utils.getSpannable(context, Utils.getKMile(context, "0")+getString(R.string.unit_mile)));
					tvSportMaxTime.setText(Utils.getSpannable(context, Utils.getTimeFormat(context, "0")));
					tvSportMaxIdel.setText(Utils.getSpannable(context, Utils.getTimeFormat(context, "0")));
					horizontalkLineView.setVisibility(View.GONE);
				} else {	
					
					try {
						// The goal fraction from the step string. With goalSport 10000 and steps
						// "7500" it gives 0.75. hpvMark receives the fraction 0.75, while the text
						// and dashboard receive the whole percentage from
						// Utils.getDoubleAccuracy(75.0). Nothing clamps the value, so 12000 steps
						// gives 1.2. A non-numeric step string throws here, and that skips the
						// time label and sportBar update in this block.
						float percent=Float.valueOf(dailySportData.getTotalSteps())/goalSport;
						int textPercent = Utils.getDoubleAccuracy(percent*100);
						tvPrecent.setText(textPercent+"%");
						hpvMark.setProgressValue(percent);
						dashboardSportView.setPercentage(textPercent);
						int screenWidth = SportInfoActivity.this.getWindowManager().getDefaultDisplay().getWidth();
						LogUtils.logDebug("****screen width="+screenWidth);
						dashboardSportView.setWidth(screenWidth);
						tvSportPrecent2.setText(getString(R.string.reach_mark_title2)+"\n"+textPercent+"%");
						LogUtils.logDebug("***percent=="+getString(R.string.reach_mark_title2)+"\n"+textPercent+"%");
						tvStartTime.setText(String.format(getString(R.string.sp_time_unit_format), 0));
						tvEndTime.setText(String.format(getString(R.string.sp_time_unit_format), 24));
						tvMidTime.setText(String.format(getString(R.string.sp_time_unit_format), 12));
						String timeLength =dailySportData.getTimeLength();
						String timeLengthDevice =dailySportData.getTimeLengthDevice();
						String timeLengthPhone =dailySportData.getTimeLengthPhone();
						Long.parseLong(timeLength);
						long timeLDevice = Long.parseLong(timeLengthDevice);
						long timeLengthPhone1 = Long.parseLong(timeLengthPhone);
						// The total-time label shows the larger of the device and phone durations.
						// For example, device "3600" and phone "1800" shows 3600 formatted by
						// Utils.getTimeFormat.
						long timeL2 =Math.max(timeLDevice, timeLengthPhone1);
						tvSportTotalTime.setText(Utils.getSpannable(context, Utils.getTimeFormat(context, timeL2+"")));
						sportBar.setDailySportData(dailySportData);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				     
						try {
							double totalCalories =Double.valueOf(dailySportData.getTotalCalories());
							// A whole value such as 250.0 is cast to long and shown as "250". A
							// fractional value such as 250.6 goes through Utils.getDoubleAccuracy
							// with 0 digits and is then cast to int, so no decimal point is ever
							// shown.
							if(totalCalories%1==0)
							{
								long longCalories = (long) totalCalories;		
								tvSportTotalCa.setText(Utils.getSpannable(context,Utils.formatStringWithComma(longCalories+"") +getString(R.string.unit_carl)));
							}
							else
							{			
								int o=(int) Utils.getDoubleAccuracy(totalCalories, 0);
								tvSportTotalCa.setText(Utils.getSpannable(context,Utils.formatStringWithComma(o+"")+getString(R.string.unit_carl)));
							}						
						} catch (Exception e3) {
							e3.printStackTrace();
						}
					 try {						 
						 tvSportStepTime.setText(Utils.getSpannable(context,Utils.formatStringWithComma(dailySportData.getTotalSteps())+getString(R.string.unit_step)));
					} catch (Exception e4) {
						e4.printStackTrace();
					}
					try {					
						tvSportLenghtTime.setText(Utils.getSpannable(context,Utils.getKMile(context, dailySportData.getTotalDistance())+ getString(R.string.unit_mile)));
					} catch (Exception e5) {
						e5.printStackTrace();
					}
					try {					
						tvSportMaxTime.setText(Utils.getSpannable(context,Utils.getTimeFormat(context, dailySportData.getLongestSportTime())));
					} catch (Exception e6) {
						e6.printStackTrace();
					}
				try {
							tvSportMaxIdel.setText(Utils.getSpannable(context,Utils.getTimeFormat(context, dailySportData.getLongestIdleTime())));
				} catch (Exception e7) {
							e7.printStackTrace();
				}
								
					try {						
						// Resets the scan state so a day with fewer periods cannot keep the
						// previous day's extremes. A null period list throws below, which skips
						// the axis and label updates for this refresh.
						sportStartTime=Long.MAX_VALUE;
						sportEndTime=0;
						maxSteps=0;
						if(dailySportData!=null)
						{
							List<SportPeriod> mListData = dailySportData.getmListSportPeriod();
							for (int i = 0; i < mListData.size(); i++) {
								SportPeriod sportPeriod = mListData.get(i);
								maxSteps=Math.max(maxSteps, sportPeriod.getSteps());
								sportStartTime=Math.min(sportPeriod.getStartTime(),sportStartTime);
								sportEndTime=Math.max(sportPeriod.getStartTime(), sportEndTime);
							}
						}
							// Sets the chart scale from this day's largest period. The line view
							// is hidden when every period has 0 steps or there are no periods.
							horizontalkLineView.setMaxValue(maxSteps);
							horizontalkLineView.postInvalidate();
							if(maxSteps>0)
							{
								horizontalkLineView.setVisibility(View.VISIBLE);
							}
							else
							{
								horizontalkLineView.setVisibility(View.GONE);
							}
						
						LogUtils.logDebug("***max steps="+maxSteps);
						// Converts the scanned times to hours. When there are no periods, the scan
						// leaves MAX_VALUE and 0, so the check below forces the full 0 to 23 range
						// before the chart views use it.
						int startHour = Utils.getHour(sportStartTime);
						int endHour = Utils.getHour(sportEndTime);	
						if (dailySportData == null ||dailySportData.getmListSportPeriod()==null|| dailySportData.getmListSportPeriod().size() < 1) {
							startHour = 0;
							endHour = 23;
						}
						LogUtils.logDebug("***start hour="+startHour+",end hour="+endHour);
						baseBackgroundView.setStardEndHour(startHour, endHour);
						baseBackgroundView.postInvalidate();
						sportBar.setStardEndHour(startHour, endHour);
						sportBar.postInvalidate();
						/**
						 * 运动时间段
						 * @isFirstPeriod 0-5:凌晨过后活动 6-17 :早上到下午 18--24 晚上
						 */
						int isFirstPeriod=0;				
						// Picks the axis labels. For example, start 7 and end 15 gives 3 (labels
						// 6, 12, 18); start 4 and end 10 gives 1 (0, 9, 18); start 8 and end 21
						// gives 2 (6, 15, 24); start 3 and end 20 gives 0 (0, 12, 24).
						if (startHour>= 6 && endHour< 18) {
							isFirstPeriod = 3;
						} else if (startHour < 6 &&  endHour < 18) {
							isFirstPeriod = 1;
						} else if (startHour >= 6 &&  endHour >= 18) {
							isFirstPeriod = 2;
						}else{
							isFirstPeriod = 0;
						}
						switch (isFirstPeriod) {
						case 0:							
							tvStartTime.setText(String.format(getString(R.string.sp_time_unit_format), 0));
							tvEndTime.setText(String.format(getString(R.string.sp_time_unit_format), 24));
							tvMidTime.setText(String.format(getString(R.string.sp_time_unit_format), 12));
							break;
						case 1:
							tvStartTime.setText(String.format(getString(R.string.sp_time_unit_format), 0));
							tvEndTime.setText(String.format(getString(R.string.sp_time_unit_format), 18));
							tvMidTime.setText(String.format(getString(R.string.sp_time_unit_format), 9));
							break;
						case 2:	
							tvStartTime.setText(String.format(getString(R.string.sp_time_unit_format), 6));
							tvEndTime.setText(String.format(getString(R.string.sp_time_unit_format), 24));
							tvMidTime.setText(String.format(getString(R.string.sp_time_unit_format), 15));
							break;
						case 3:
							tvStartTime.setText(String.format(getString(R.string.sp_time_unit_format), 6));
							tvEndTime.setText(String.format(getString(R.string.sp_time_unit_format), 18));
							tvMidTime.setText(String.format(getString(R.string.sp_time_unit_format), 12));
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Weather views are refreshed after the sport views. When there is weather text
				// they always refresh. When there is none, the refresh runs only for days other
				// than the current one, where REFREASH_WEATHER_INFO blanks them; for the current
				// day the old weather text is left on screen.
				if (weatherInfo == null|| TextUtils.isEmpty(weatherInfo.getText())) {
					if (Utils.getDateGap(currentTime)!=0) {
						sendEmptyMessage(REFREASH_WEATHER_INFO);
					}
				} else {						
					sendEmptyMessage(REFREASH_WEATHER_INFO);
				}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
			// Updates only the two air-quality views and leaves the weather text and temperature
			// as they are. A null weatherInfo blanks both.
			case REFREASH_WEATHER_INFO_AIR_QUALITY: {
				try {
					if (weatherInfo != null) {
						if (TextUtils.isEmpty(weatherInfo.getAirQualityIndex())) {
							mTextViewAirQuality.setText("");
						} else {
							mTextViewAirQuality.setText(weatherInfo.getAirQualityIndex());
						}
						if (!TextUtils.isEmpty(weatherInfo.getAirQualityLevel())) {
							String originQuality = weatherInfo.getAirQualityLevel();
							// 简体“优”转为繁体
							if ("\u4f18".equals(originQuality)) {
								originQuality = "\u512a";
							}
							weatherInfo.setAirQualityLevel(originQuality);
						}
						if (TextUtils.isEmpty(weatherInfo.getAirQualityLevel())) {
							mTextViewAirQualityLevel.setText("");
						} else {
							mTextViewAirQualityLevel.setText(weatherInfo.getAirQualityLevel());
						}
					} else {
						mTextViewAirQuality.setText("");
						mTextViewAirQualityLevel.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Needs non-empty weather text to fill anything. Without it, all four weather views
			// are blanked, even if air-quality fields are present.
			case REFREASH_WEATHER_INFO: {
				try {
					if (weatherInfo != null && !TextUtils.isEmpty(weatherInfo.getText())) {
						if (TextUtils.isEmpty(weatherInfo.getAirQualityIndex())) {
							mTextViewAirQuality.setText("");
						} else {
							mTextViewAirQuality.setText(weatherInfo.getAirQualityIndex());
						}
						if (!TextUtils.isEmpty(weatherInfo.getAirQualityLevel())) {
							String originQuality = weatherInfo.getAirQualityLevel();
							weatherInfo.setAirQualityLevel(originQuality);
						}
						if (TextUtils.isEmpty(weatherInfo.getAirQualityLevel())) {
							mTextViewAirQualityLevel.setText("");
						} else {
							mTextViewAirQualityLevel.setText(weatherInfo.getAirQualityLevel());
						}
						if (TextUtils.isEmpty(weatherInfo.getText())) {
							mTextViewWeather.setText("");
						} else {
							mTextViewWeather.setText(weatherInfo.getText());
						}
						if (TextUtils.isEmpty(weatherInfo.getMinTemperature()) || TextUtils.isEmpty(weatherInfo.getMaxTemperature())) {
							mTextViewTemperature.setText("");
						} else {
							// The temperature is shown only when both ends are present, for
							// example min "18" and max "26" gives "18° ~ 26°". A missing end
							// blanks the whole label.
							mTextViewTemperature.setText(weatherInfo.getMinTemperature() + "\u00b0 ~ "
									+ weatherInfo.getMaxTemperature() + "\u00b0");
						}
					} else {
						mTextViewWeather.setText("");
						mTextViewTemperature.setText("");
						mTextViewAirQuality.setText("");
						mTextViewAirQualityLevel.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Runs on the UI thread after a worker has removed its own entry. Example: three quick
			// day changes leave size 3. The first run removes one and posts this, so size 2 starts
			// a second run, then size 1 starts a third, and each run fetches whatever currentTime
			// is when it starts.
			case JUDJE_QUEUE_SIZE:{
				try {
					if(queue.size()!=0){
						exec.execute(new GetSportSleepDataThread());
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_info_activity);
		context = getApplicationContext();
		try {
			// A missing or empty extra falls back to the logged-in id. The fallback has to happen
			// before the share-button check at the end of onCreate, which calls a method on uid.
			uid=getIntent().getStringExtra(INTENT_KEY_UID);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		if(TextUtils.isEmpty(uid))
		{
			uid=MyApplication.UserId;
		}
	   if(queue==null){
		   queue=new ConcurrentLinkedQueue<HomeQueue>();
	   }
		sportBar =(SportVerticalBar)findViewById(R.id.sportBar);
		svView = (ScrollView) findViewById(R.id.svView);
		sportBar.setScrollView(svView);
		indicatorView =(IndicatorView)findViewById(R.id.IndicatorViewSport);
		sportBar.setIndicatorView(indicatorView);
		flSportBar=(FrameLayout) findViewById(R.id.flSportBar);
		ibShare =(ImageButton)findViewById(R.id.ibShare);
		ibShare.setOnClickListener(this);
	    
		// May be null, and REFREASH_VIEW then shows the zeroed screen until a fetch fills it.
		dailySportData = (DailySportData) getIntent().getParcelableExtra(
				"sportData");
		//天气信息
		weatherInfo= (WeatherInfo) getIntent().getSerializableExtra(INTENT_KEY_WEATHER);
		// A missing list becomes an empty list, so the trace button shows its toast instead of
		// opening an empty history.
		pathdatas = getIntent().getParcelableArrayListExtra("path");
		if(pathdatas==null)
		{
			pathdatas = new ArrayList<Pathdata>();
		}
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		tvMidTime = (TextView) findViewById(R.id.tvMidTime);
		tvSportTotalTime = (TextView) findViewById(R.id.tvSportTotalTime);
		tvSportTotalCa = (TextView) findViewById(R.id.tvSportTotalCa);
		// Must run before the date switch below, which writes to mButtonShowCalendarDialog and
		// mButtonNextDay.
		initViews();
		baseBackgroundView = (BaseBackgroundView) findViewById(R.id.basebackground);
		switch (BACKGROUND_ID) {
		case R.drawable.sp_zone_bg:
			baseBackgroundView.setBackgroundResource(R.drawable.sp_zone_bg);
			break;
		case R.drawable.sp_zone_bg_blue:
			baseBackgroundView.setBackgroundResource(R.drawable.sp_zone_bg_blue);
			break;

		default:
			break;
		}
		tvSportStepTime = (TextView) findViewById(R.id.tvSportStepTime);
		tvSportLenghtTime = (TextView) findViewById(R.id.tvSportLenghtTime);
		tvSportMaxTime = (TextView) findViewById(R.id.tvSportMaxTime);
		tvSportMaxIdel = (TextView) findViewById(R.id.tvSportMaxIdel);
		tvTraceHistory = (TextView) findViewById(R.id.tvTraceHistory);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		tvTraceHistory.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// Defaults to the current time when the launcher passes no "time" extra.
		currentTime = getIntent().getLongExtra("time",
				System.currentTimeMillis());			
         // Reads the stored goal before the first REFREASH_VIEW is posted, so the first percentage
         // already uses it.
         getGoalValue();
		hpvMark = (HorizontalProgressBar) findViewById(R.id.pbSportPrecent);
		tvPrecent = (TextView) findViewById(R.id.tvSportPrecent);
		dashboardSportView=(DashboardSportView)findViewById(R.id.dashboardsportview);
		tvSportPrecent2 = (TextView) findViewById(R.id.tvSportPrecent2);        
		// Only enqueued here. The handler runs it after onCreate returns, with the Intent data and
		// every view lookup already in place.
		mHanlder.sendEmptyMessage(REFREASH_VIEW);
		try {
			// The worker's getLocalJson and getDataFromServer query through this resolver. It is
			// set before the only worker start in onCreate below.
			resolver = getContentResolver();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			/**
			 * 调用数据接口
			 */
			if(currentTime  <= System.currentTimeMillis()){
			// Only a gap of 0 gets btn_next_defalut_enable; every other gap gets btn_next_defalut.
			// btnNextDay advances only while the gap is negative.
			switch (Utils.getDateGap(currentTime)) {
			case -1:
				mButtonShowCalendarDialog.setText(Utils
						.getDateFormat3(currentTime));
				mButtonNextDay	                                 
						.setImageResource(R.drawable.btn_next_defalut);
				break;
			case 0:
				mButtonShowCalendarDialog.setText(Utils
						.getDateFormat3(currentTime));
				mButtonNextDay
						.setImageResource(R.drawable.btn_next_defalut_enable);
				break;
			default:
				mButtonShowCalendarDialog.setText(Utils
						.getDateFormat3(currentTime));
				mButtonNextDay
						.setImageResource(R.drawable.btn_next_defalut);
				break;
			}
			}else{
				currentTime = System.currentTimeMillis();
				/**
				 * 向queue 中添加元素
				 */
				try {
					HomeQueue homeQueue=new HomeQueue();
					homeQueue.setUploadSuccess(true);
					homeQueue.setmListLocalFiles(new ArrayList<>());
					homeQueue.setShowLocalFirst(true);
					queue.add(homeQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Starts a worker only if this add made the queue size 1. Otherwise a run is
				// already pending or active, and JUDJE_QUEUE_SIZE will start the next one.
				if(queue!=null&&queue.size()==1){
					exec.execute(new GetSportSleepDataThread());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Only a double tap is consumed by MyOnGestureListener. Every other event returns false
		// from the detector and falls through to the drag handling below.
		final GestureDetector gestureDetector = new GestureDetector(new MyOnGestureListener());
		sportBar.setLongClickable(true);
		sportBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					// While dragging, the indicator follows the finger's x position and shows
					// sportBar's time text for it. requestDisallowInterceptTouchEvent(true) stops
					// the ScrollView from taking the drag, and ACTION_UP hides the indicator and
					// hands scrolling back.
					if (!gestureDetector.onTouchEvent(event)) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							event.getX();
							break;

						case MotionEvent.ACTION_MOVE:
							if (svView != null) {
								svView.requestDisallowInterceptTouchEvent(true);
							}
							indicatorView.setVisibility(View.VISIBLE);
							float xWhite = event.getX();
							
							indicatorView.setTimeText(sportBar
									.getTimeText(xWhite));
							indicatorView.changeX(xWhite);
							indicatorView.postInvalidate();
							break;

						case MotionEvent.ACTION_UP:
							if (indicatorView != null) {
								indicatorView.setVisibility(View.GONE);
							}
							if (svView != null) {
								svView.requestDisallowInterceptTouchEvent(false);
							}
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning true for every event, including ACTION_DOWN, keeps the MOVE and UP
				// events of the gesture coming to sportBar.
				return true;
			}
		});
		// 判断UID进行隐藏分享按钮
		if(uid.equalsIgnoreCase(MyApplication.UserId))
		{
			ibShare.setVisibility(View.VISIBLE);
		}
		else
		{
			ibShare.setVisibility(View.INVISIBLE);
		}
	}
	private void initViews() {
		mButtonPreDay = (ImageView) findViewById(R.id.btnPreDay);
		mButtonNextDay = (ImageView) findViewById(R.id.btnNextDay);
		mButtonShowCalendarDialog = (TextView) findViewById(R.id.tvShowCalendar);
		progressBarIndicate = (ProgressBar) findViewById(R.id.progressbar);
		horizontalkLineView = (HorizontalkLineView) findViewById(R.id.horizontallineview);
		mTextViewWeather = (TextView) findViewById(R.id.textview_weather);
		mTextViewTemperature = (TextView) findViewById(R.id.textview_temperature);
		mTextViewAirQuality = (TextView) findViewById(R.id.textview_air_quality);
		mTextViewAirQualityLevel = (TextView) findViewById(R.id.textview_air_quality2);

		mButtonPreDay.setOnClickListener(this);
		mButtonNextDay.setOnClickListener(this);
		mButtonShowCalendarDialog.setOnClickListener(this);
	}
	/**
	 * 获取运动的目标
	 */
	private void getGoalValue(){
		// Reads the "sport" column of the first UserInfoTable row. No row, a value of 0 or any
		// exception keeps DEFAULT_TARGET_STEP_VALUE, and the cursor is closed in finally on every
		// path.
		Cursor cursor=null;
		try {
			cursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI, new String[]{"sport"},null,null,null);
			if(cursor!=null&&cursor.moveToFirst()){
				int value1=cursor.getInt(cursor.getColumnIndexOrThrow("sport"));				
				if(value1!=0){
					goalSport=value1;
				}
			}
		} catch (Exception e) {
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}		
	}
	
	/**
	 * Detector callbacks for sportBar. A double tap swaps between the two zone backgrounds and
	 * records the choice in the static BACKGROUND_ID, so new instances start with it. Every other
	 * callback returns false, so the event stays with the drag code.
	 */
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			try {
				switch (BACKGROUND_ID) {
				case R.drawable.sp_zone_bg:
					baseBackgroundView.setBackgroundResource(R.drawable.sp_zone_bg_blue);
					BACKGROUND_ID = R.drawable.sp_zone_bg_blue;
					break;
				case R.drawable.sp_zone_bg_blue:
					baseBackgroundView.setBackgroundResource(R.drawable.sp_zone_bg);
					BACKGROUND_ID = R.drawable.sp_zone_bg;
					break;

				default:
					break;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

	}
	/**
	 * Dispatches clicks on back, previous day, next day, calendar, share and trace history. The
	 * three date controls share the same pattern: move currentTime, enqueue a fetch, then update
	 * the date label and next-day image.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
			
		case R.id.btnPreDay:
			try {
				// A click is ignored when ClickUtils.isFastDoubleClick returns true, which keeps
				// rapid taps from queueing a burst of day changes.
				if (!ClickUtils.isFastDoubleClick()) {					
						// 24 * 3600 * 1000 = 86,400,000, which fits in int before being subtracted
						// from the long.
						currentTime -= 24 * 3600 * 1000;
								/**
								 * 向queue 中添加元素
								 */
								try {
									HomeQueue homeQueue=new HomeQueue();
									homeQueue.setUploadSuccess(true);
									homeQueue.setmListLocalFiles(new ArrayList<>());
									homeQueue.setShowLocalFirst(true);
									queue.add(homeQueue);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if(queue!=null&&queue.size()==1){
									exec.execute(new GetSportSleepDataThread());
								}														
						switch (Utils.getDateGap(currentTime)) {
						case -1:
							mButtonShowCalendarDialog.setText(Utils
									.getDateFormat3(currentTime));
							mButtonNextDay
									.setImageResource(R.drawable.btn_next_defalut);
							break;
						case 0:
							mButtonShowCalendarDialog.setText(Utils
									.getDateFormat3(currentTime));
							mButtonNextDay.setImageResource(R.drawable.btn_next_defalut_enable);
							break;
						default:
							mButtonShowCalendarDialog.setText(Utils
									.getDateFormat3(currentTime));
							mButtonNextDay
									.setImageResource(R.drawable.btn_next_defalut);
							break;
						}							
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		case R.id.btnNextDay:
			try {
				if (!ClickUtils.isFastDoubleClick()) {					
					// Moves forward only while the shown day has a negative gap, so currentTime
					// never advances past the gap-0 day.
					if (Utils.getDateGap(currentTime) < 0) {
						currentTime += 24 * 3600 * 1000;
						/**
						 * 向queue 中添加元素
						 */
						try {
							HomeQueue homeQueue=new HomeQueue();
							homeQueue.setUploadSuccess(true);
							homeQueue.setmListLocalFiles(new ArrayList<>());
							homeQueue.setShowLocalFirst(true);
							queue.add(homeQueue);														
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(queue!=null&&queue.size()==1){
							exec.execute(new GetSportSleepDataThread());
						}					
						
						switch (Utils.getDateGap(currentTime)) {
						case -1:
							mButtonShowCalendarDialog.setText(Utils
									.getDateFormat3(currentTime));
							mButtonNextDay
									.setImageResource(R.drawable.btn_next_defalut);
							break;
						case 0:
							mButtonShowCalendarDialog.setText(Utils
									.getDateFormat3(currentTime));
							mButtonNextDay.setImageResource(R.drawable.btn_next_defalut_enable);
							break;
						default:
							mButtonShowCalendarDialog.setText(Utils
									.getDateFormat3(currentTime));
							mButtonNextDay
									.setImageResource(R.drawable.btn_next_defalut);
							break;
						}
					}										
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		case R.id.tvShowCalendar:
			/** 日期对话框布局 */
			try {
				// The dialog is anchored at the top, with its y offset set to the top of
				// rl_calendar. A picked day comes back through calendarDialogItemClickInterface.
				calendarDialog = new CalendarDialog(SportInfoActivity.this,R.style.dialog_canader);
				calendarDialog.setCalendarDialogItemClickCallBack(calendarDialogItemClickInterface);
				// 获取对话框所在的窗体
				Window win = calendarDialog.getWindow();
				// 创建一个Window布局管理器的参数对象
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				// 设置对话框显示在顶部
				params.gravity = Gravity.TOP;
				// 对窗口（Dialog）的布局参数进行设置
				params.y = findViewById(R.id.rl_calendar).getTop();
				win.setAttributes(params);
				// 点击窗口以外时关闭
				calendarDialog.setCanceledOnTouchOutside(true);
				// 设置Activity
				calendarDialog.setActivity(SportInfoActivity.this);
				// 显示对话框
				calendarDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ibShare:
	     // Sharing needs a network and a day whose time length is present and not "0". The share
	     // text is built from the four stat views' current text, so it matches what is on screen.
	     if(!Utils.isNetWorkConnect(this)){
	    	String str = getResources().getString(R.string.network_warning);
			Utils.showOwerToast(SportInfoActivity.this,str);
			break;
	     }
	     try {							
			if(dailySportData==null||dailySportData.getTimeLength()==null||"0".equalsIgnoreCase(dailySportData.getTimeLength())){
				Utils.showToast(getApplicationContext(), getString(R.string.no_data_share));
				break;
			}   
				String shareSport=getString(R.string.share_sport_format);
				String value = String.format(shareSport, tvSportStepTime.getText().toString(), tvSportLenghtTime.getText().toString(),tvSportTotalCa.getText().toString(), tvSportTotalTime.getText().toString());				
				// Saves a bitmap of flSportBar under a name built from the shown date. A returned
				// "-1" or "-2" gets its own toast, null asks the user to retry, and any other
				// value is a path passed to WXEntryActivity with share type 0, followed by a
				// BiRecord entry.
				Bitmap bitmap = Utils.convertViewToBitmap(flSportBar);
				String pathString= Utils.saveBitmapToSdcard("sport_"+Utils.getDateFormat3(currentTime), bitmap);
				if (pathString != null) {
					if ("-1".equals(pathString)) {
						Utils.showToast(context, "Sdcard没有mount!");
					} else if ("-2".equals(pathString)) {
						Utils.showToast(context, "Sdcard存储空间不够!");
					}else{
						Intent intent2 = new Intent();
						intent2.setClass(SportInfoActivity.this, WXEntryActivity.class);
						intent2.putExtra("path", pathString);
						intent2.putExtra("value", value);
						intent2.putExtra("date", currentTime);
						intent2.putExtra("type", 0);
						startActivity(intent2);
						BiRecord bdBi69 =null;
						LogUtils.logDebug("BI","***069一鍵分享***");
						bdBi69=new BiRecord(this);
						bdBi69.addContact("02", "069", null);
					}
				} else {
					Utils.showToast(getApplicationContext(), "请重试.");
				}
		} catch (Exception e1) {
		  e1.printStackTrace();
		  break;
	    }
			break;

		case R.id.tvTraceHistory:
			// pathdatas can be null after clearData, so null and empty both show the no-history
			// toast.
			if(pathdatas==null||pathdatas.size()==0){
				Utils.showToast(this, getString(R.string.trace_has_history));
			}else{
				Intent intent= new Intent(this,TraceHistoryActivity.class);
				intent.putExtra(INTENT_KEY_UID, uid);
				intent.putParcelableArrayListExtra("path", pathdatas);					
				startActivity(intent);		
			}					
			break;
		}
	}
	/**
	 * Dismisses the dialog first. A picked time in the future is ignored completely: currentTime,
	 * the queue and the labels stay unchanged. A past time follows the same enqueue and label
	 * steps as the day buttons.
	 */
	private ICalendarDialogItemClickInterface calendarDialogItemClickInterface = new ICalendarDialogItemClickInterface() {

		@Override
		public void itemClick(long time) {
			try {
				if(calendarDialog!=null&&calendarDialog.isShowing()){
					calendarDialog.dismiss();
				}
				if (time <= System.currentTimeMillis()) {
					currentTime = time;
					/**
					 * 向queue 中添加元素
					 */
					try {
						HomeQueue homeQueue=new HomeQueue();
						homeQueue.setUploadSuccess(true);
						homeQueue.setmListLocalFiles(new ArrayList<>());
						homeQueue.setShowLocalFirst(true);
						queue.add(homeQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(queue!=null&&queue.size()==1){
						exec.execute(new GetSportSleepDataThread());
					}    	
					switch (Utils.getDateGap(currentTime)) {
					case -1:
						mButtonShowCalendarDialog.setText(Utils
								.getDateFormat3(currentTime));
						mButtonNextDay
								.setImageResource(R.drawable.btn_next_defalut);
						break;
					case 0:
						mButtonShowCalendarDialog.setText(Utils
								.getDateFormat3(currentTime));
						mButtonNextDay.setImageResource(R.drawable.btn_next_defalut_enable);
						break;
					default:
						mButtonShowCalendarDialog.setText(Utils
								.getDateFormat3(currentTime));
						mButtonNextDay
								.setImageResource(R.drawable.btn_next_defalut);
						break;
				  }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * One fetch cycle, run by exec. It shows the progress bar, renders the cached day, then
	 * fetches from the server when online. Results: 1 is success and re-renders; 0 is offline or a
	 * ConnectionException and shows the network toast; 3 is a ResponseException and shows the
	 * server toast; -1 is any other exception and shows the unknown toast.
	 */
	private class GetSportSleepDataThread extends Thread {

		@Override
		public void run() {
			super.run();	
			/**
			 * 显示进度条
			 */
			mHanlder.sendEmptyMessage(SHOW_PROGRESS_BAR);			
			int result=1;
			try {				
				// Cached data is rendered before the network call, so the user sees it while the
				// server request is pending. getLocalJson catches its own exceptions, so
				// REFREASH_VIEW is still posted if it fails.
				getLocalJson(currentTime);
				mHanlder.sendEmptyMessage(REFREASH_VIEW);
			// When offline, result is set to 0 and the cached data rendered above stays on screen.
			boolean isConnectNet=Utils.getNetWorkStatus(context);
			if(isConnectNet){
				    getDataFromServer(currentTime);					
				}
			else{
				result=0;
			} 
			} 
			catch (ResponseException e) {
				e.printStackTrace();				
					result=3;				
				
			}catch (ConnectionException e) {
				result=0;
				e.printStackTrace();
			}catch(Exception e){
				result=-1;
				e.printStackTrace();
			}
			// The progress bar is hidden on every path, before the result message is posted.
			mHanlder.sendEmptyMessage(DIMISS_PROGRESS_BAR);
			if (result == 1) {
				mHanlder.sendEmptyMessage(REFREASH_VIEW);
			} 
			else if (result == 0) {
				Message m = new Message();
				m.obj = getString(R.string.fail_by_network);
				m.what = SHOW_TOAST_MESSAGE;
				mHanlder.sendMessage(m);
			} else if (result == 3) {
				Message m = new Message();
				m.obj = getString(R.string.error_code_message_server);
				m.what = SHOW_TOAST_MESSAGE;
				mHanlder.sendMessage(m);
			} else if (result == 2) {
				Message m = new Message();
				m.obj = getString(R.string.fail_by_network);
				m.what = SHOW_TOAST_MESSAGE;				
			} else {
				Message m = new Message();
				m.obj = getString(R.string.error_code_message_unknown);
				m.what = SHOW_TOAST_MESSAGE;
				mHanlder.sendMessage(m);
			}	
			// The head entry is removed only after this run has finished, so the queue is
			// non-empty for the whole run and new UI adds cannot start a parallel run. The remove
			// must come before JUDJE_QUEUE_SIZE, or the handler would still count this run's
			// entry.
			try {
					if(queue!=null&&queue.size()>0)
					{
						queue.remove();
					}
				}
			 catch (Exception e) {
				e.printStackTrace();
			}
			mHanlder.sendEmptyMessage(JUDJE_QUEUE_SIZE);							
		}		
	}   
	/**
	 * 获取天气线程：先获取当前城市的名字，再根据城市的名字去请求天气的相关信息
	 * 
	 */
	private class GetWeatherThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				cityweather=new CityAndWeather(SportInfoActivity.this);
				cityweather.getCityNameFromWeb();
				GetTodayWeatherInfoPost getTodayWeatherInfoPost = new GetTodayWeatherInfoPost();					
				if (TextUtils.isEmpty(MyApplication.UserId)) {
					User user = DatabaseUtils.getUser(SportInfoActivity.this);
					MyApplication.UserId = user.getUid();
					MyApplication.Avatar = user.getAvatar();
					MyApplication.NickName = user.getNickname();
				}
				getTodayWeatherInfoPost.setUid(MyApplication.UserId);
				getTodayWeatherInfoPost.setCityName(cityweather.mCityName);
				GetTodayWeatherInfoReturn getTodayWeatherInfo = PYHHttpServerUtils.getTodayWeatherInfo(getTodayWeatherInfoPost);							
				if(getTodayWeatherInfo!=null&&"true".equals(getTodayWeatherInfo.getStatus())){
					weatherInfo = getTodayWeatherInfo.getWeatherInfo();
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHanlder.sendEmptyMessage(REFREASH_WEATHER_INFO);
		}
	}

	private class GetWeatherQualityTaiwanThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				if (cityweather == null) {
					cityweather = new CityAndWeather(SportInfoActivity.this);
				}
				if (TextUtils.isEmpty(cityweather.mApi)) {
					boolean isTaiWanCity = cityweather.isTaiwanCity();
					if (isTaiWanCity) {
						boolean isTaiWanAqi = cityweather.getWeatherWithCityTaiwan();
						if (isTaiWanAqi) {
							weatherInfo.setAirQualityIndex(cityweather.mApi);
							weatherInfo.setAirQualityLevel(cityweather.mQuality);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHanlder.sendEmptyMessage(REFREASH_WEATHER_INFO_AIR_QUALITY);
		}
		
	}
	
	 
	/**
	 * Fetches the day for uid, with date sent as a millisecond string. A "false" status clears the
	 * data, and a response for a different non-empty uid clears it and reloads the cache; both
	 * return before the cache write. Otherwise the response is merged through Util, parsed and
	 * stored in the shared fields.
	 */
	private void getDataFromServer(Long date)throws ConnectionException,IOException,Exception {								
		GetDailySportAndSleepDataPost getDailySportAndSleepDataPost = new GetDailySportAndSleepDataPost();			
		getDailySportAndSleepDataPost.setDate(String.valueOf(date));
		getDailySportAndSleepDataPost.setUid(uid);				
		GetDailySportAndSleepDataReturn datasServer = PYHHttpServerUtils.getGetDailySportAndSleepData(getDailySportAndSleepDataPost);		
		try {
			if(datasServer!=null){
				if(datasServer.getStatus()!=null&&"false".equals(datasServer.getStatus())){
					clearData();
					return;
				}else{
					if(!TextUtils.isEmpty(datasServer.getUid())&&!uid.equals(datasServer.getUid())){
						clearData();
						getLocalJson(date);
						return;
					}
					try {
						// Called with the day and uid before the response is merged. A failure
						// here is logged and the merge still runs.
						Util.deleteLocalFileByDay(SportInfoActivity.this, date, uid);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String responseValue=datasServer.getResponseValue();	
					String mergeLocalData=Util.mergeLocalData(SportInfoActivity.this, responseValue, date,uid);							
					GetDailySportAndSleepDataReturn parserGetDailySportAndSleepDataReturn = JSONParserFactory.parserGetDailySportAndSleepDataReturn(mergeLocalData);
					dailySportData = parserGetDailySportAndSleepDataReturn.getDailySportData();
					dailySportData = Util.mergeSportData(dailySportData);
				    weatherInfo = parserGetDailySportAndSleepDataReturn.getWeatherInfo();
				    // On this path the trace points come from the raw server object. The other
				    // branches take them from the parsed merge result.
				    pathdatas = datasServer.getPathdata();
				}
			}else{
				// With no server object, the merge runs with an empty response string, and the
				// cache write below is skipped.
				String mergeLocalData=Util.mergeLocalData(SportInfoActivity.this, "", date,uid);			
				GetDailySportAndSleepDataReturn parserGetDailySportAndSleepDataReturn = JSONParserFactory.parserGetDailySportAndSleepDataReturn(mergeLocalData);
				dailySportData = parserGetDailySportAndSleepDataReturn.getDailySportData();
				dailySportData = Util.mergeSportData(dailySportData);
			    weatherInfo = parserGetDailySportAndSleepDataReturn.getWeatherInfo();
			    pathdatas = parserGetDailySportAndSleepDataReturn.getPathdata();
			}
			
		} catch (Exception e) {
		   e.printStackTrace();
		}
		try {
			if (datasServer != null) {
				Cursor cursor = null;
				// The day key comes from Utils.getDateFromStr3, the same conversion getLocalJson
				// uses, so a later read finds this write.
				long currentDate = Utils.getDateFromStr3(date);
				cursor = resolver.query(DataStore.HomeDetailTable.CONTENT_URI,
						null, "date =? AND user_id = ? ", new String[] {
								String.valueOf(currentDate), uid}, null);
				ContentValues cv = new ContentValues();

				// Keeps one row per day and user. More than one matching row are all deleted and
				// one new row is inserted; exactly one is updated in place; none gets a new row.
				if (cursor != null && cursor.getCount() > 0) {
					LogUtils.logDebug("****current data ——>database sport&sleep cursor size="+cursor.getCount());
					if(cursor.getCount()>1){
						resolver.delete(DataStore.HomeDetailTable.CONTENT_URI, "date =? AND user_id = ? ",new String[] {String.valueOf(currentDate), uid});
						cv.put("string",datasServer.getResponseValue());
						cv.put("date",currentDate);
						cv.put("user_id", uid);
						resolver.insert(DataStore.HomeDetailTable.CONTENT_URI, cv);
					}else{
						cv.put("string",
								datasServer.getResponseValue());
						resolver.update(
								DataStore.HomeDetailTable.CONTENT_URI, cv,
								"date =?  AND user_id = ? ", new String[] {
										currentDate+"",uid});
					}					
				} else {
					cv.put("string",
							datasServer.getResponseValue());
					cv.put("date", currentDate);
					cv.put("user_id", uid);
					resolver.insert(DataStore.HomeDetailTable.CONTENT_URI, cv);
				}
				if (cursor != null) {
					cursor.close();
				}
				// 每个用户只保留最近30条记录
				cursor = resolver.query(DataStore.HomeDetailTable.CONTENT_URI,
						null, "user_id = ? ", new String[] {uid}, null);
				// Example: 35 rows gives sid 5, the cursor moves to position 4 (the fifth row in
				// the provider's default order), and every row of this uid with _id at most that
				// row's id is deleted.
				if (cursor != null && cursor.getCount() > 30) {
					LogUtils.logDebug("***database home data size="+cursor.getCount());
					int sid = cursor.getCount() - 30;
					cursor.moveToPosition(sid - 1);
					String splitTime = cursor.getString(cursor
							.getColumnIndex("_id"));
					resolver.delete(DataStore.HomeDetailTable.CONTENT_URI,
							"_id <= ?  AND user_id = ? ", new String[] {splitTime,uid });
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
	 * 从本地数据库中获取数据
	 * 
	 * @param date
	 */
	private void getLocalJson(long date) throws Exception {
		// Every exception is caught here, so callers never see the declared Exception. A cache row
		// with a null string leaves the shared fields as they were.
		try {
			Cursor cursor = null;
			// Same day key as the write in getDataFromServer, so rows stored by a fetch are found
			// here.
			long currentDate = Utils.getDateFromStr3(date);
			cursor = resolver.query(DataStore.HomeDetailTable.CONTENT_URI,
					null, "date =? AND user_id = ? ", new String[] {
							String.valueOf(currentDate), uid}, null);
			if (cursor != null && cursor.moveToFirst()) {

				String buffer = cursor.getString(cursor
						.getColumnIndexOrThrow("string"));
				LogUtils.logDebug("star", "have buffer" + buffer);
				if (buffer != null) {
					// The cached text is parsed once to take its response value. That value is
					// merged through Util.mergeLocalData and parsed again, and the second parse
					// fills the shared fields.
					GetDailySportAndSleepDataReturn parserGetDailySportAndSleepDataReturn = JSONParserFactory.parserGetDailySportAndSleepDataReturn(buffer);

					String mergeLocalData=Util.mergeLocalData(SportInfoActivity.this, parserGetDailySportAndSleepDataReturn.getResponseValue(), date,uid);
					GetDailySportAndSleepDataReturn parserGetDailySportAndSleepDataReturn2 = JSONParserFactory.parserGetDailySportAndSleepDataReturn(mergeLocalData);
					dailySportData = parserGetDailySportAndSleepDataReturn2.getDailySportData();
					dailySportData = Util.mergeSportData(dailySportData);
					weatherInfo = parserGetDailySportAndSleepDataReturn2.getWeatherInfo();
					pathdatas = parserGetDailySportAndSleepDataReturn2.getPathdata();
				}
			}else{
				// With no cached row, the fields are cleared first, and then an empty response is
				// merged, so whatever Util.mergeLocalData returns for this day becomes the data.
				clearData();
				String mergeLocalData=Util.mergeLocalData(SportInfoActivity.this, "", date,uid);	
				GetDailySportAndSleepDataReturn parserGetDailySportAndSleepDataReturn2 = JSONParserFactory.parserGetDailySportAndSleepDataReturn(mergeLocalData);
				dailySportData = parserGetDailySportAndSleepDataReturn2.getDailySportData();
				dailySportData = Util.mergeSportData(dailySportData);
				weatherInfo = parserGetDailySportAndSleepDataReturn2.getWeatherInfo();
				pathdatas = parserGetDailySportAndSleepDataReturn2.getPathdata();
			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * 清除数据
	 */
	private void clearData() {
		// Leaves dailySportData and pathdatas null. The next REFREASH_VIEW then shows the zeroed
		// screen, and the trace button has no path to open.
		try {			
			if (dailySportData != null) {				
				dailySportData = null;
			}
			pathdatas = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
