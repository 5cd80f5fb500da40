/*
 * Shows one user's daily activity figures for a chosen day and lets the viewer step between days,
 * pick a date, share a screenshot or open the lap detail screen. Each date change stores the new
 * day in currentTime and adds a token to queue. Only the change that brings the queue size to one
 * submits GetSportSleepDataThread to the static single-thread executor. That worker fills
 * dailySportData from the cached server reply merged with local data and asks mHanlder to redraw;
 * when online it then fetches a fresh reply, caches it and loads lap data. When it ends it removes
 * one token and posts JUDJE_QUEUE_SIZE, so the handler starts another run while tokens remain, and
 * each run reads whatever currentTime holds at that moment.
 */
package com.mobile.chilinehealth.home;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.friend.DayDatePickerPopWindow;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataPost;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataReturn;
import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.model.HomeQueue;
import com.mobile.chilinehealth.model.TableData;
import com.mobile.chilinehealth.more.GoalSettingsActivity;
import com.mobile.chilinehealth.tablelap.TableLap;
import com.mobile.chilinehealth.tablelap.TableLapBusiness;
import com.mobile.chilinehealth.tablelap.TableLapInfoActivity;
import com.mobile.chilinehealth.thread.UiTask;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CalendarDialog;
import com.mobile.chilinehealth.view.ICalendarDialogItemClickInterface;
import com.mobile.chilinehealth.view.SportFigureView;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SportInfoActivityNew extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra naming the user whose data is shown; when it is absent or empty, onCreate uses
	 * the signed-in user's uid instead.
	 */
	public static String INTENT_KEY_UID = "uid";
	public static String INTENT_KEY_WEATHER = "weather";
	/** 检查队列中是否还有待执行的任务  */
	private static final int JUDJE_QUEUE_SIZE = 40;
	private SportFigureView mSportView;
	/** 显示Toast消息  */
	private static final int SHOW_TOAST_MESSAGE = 1;
	/** 显示进度对话框  */
	private static final int SHOW_PROGRESS_BAR = 2;
	/** 消失进度对话框  */
	private static final int DIMISS_PROGRESS_BAR = 3;
	
	/**
	 * Message codes handled by mHanlder. REFREASH_VIEW redraws every figure from dailySportData
	 * and reloads the lap count from the database.
	 */
	private static final int REFREASH_VIEW = 0;

	private static final int REFREASH_WEATHER_INFO = 4;
	private static final int REFREASH_WEATHER_INFO_AIR_QUALITY = 5;
	// 单线程池
	public static ExecutorService exec = Executors.newSingleThreadExecutor();
	//截屏
	private View mSportLayout;
	/**
	 * Made visible only when uid equals the signed-in user's uid, which is checked at the end of
	 * onCreate.
	 */
	private ImageButton ibShare;
	//返回键
	private ImageView btnBack;
	//上一天下一天的按钮
	private ImageView mButtonPreDay;
	private ImageView mButtonNextDay;
	/**
	 * Its text is the shown day from Utils.getDateFormat3. The date picker branch in onClick
	 * parses that text back by character position, so the format and those offsets must agree.
	 */
	private TextView mButtonShowCalendarDialog;
	private CalendarDialog calendarDialog;
	private TextView tvSportTotalTime;//运动总时长
	private TextView tvSportStepTime;//总步数
	private TextView tvSportMaxTime;//最长运动时间
	private TextView tvSportLenghtTime;//运动行程
	private TextView tvSportMaxIdel; //最长静坐时间
	private TextView tvSportTotalCa; //总卡路里
	/**
	 * Shown only when TableLapBusiness.isOpenTableLap() is true; tapping it opens the lap detail
	 * only when tableData holds at least one lap.
	 */
	private LinearLayout llSportTableLap;//运动圈
	
	private TextView tvSportTableLap;//圈数
	
	private LinearLayout mSportLayout1;
	/***网络运行数据 **/
	private DailySportData dailySportData;
	
	/**
	 * Queried by the worker thread in getLocalJson and getDataFromServer, so onCreate assigns it
	 * before the first worker is queued.
	 */
	private ContentResolver resolver;
	private ScrollView svView;
	
	/**
	 * User id sent to the server and used as the user_id key for the cached rows.
	 */
	private String uid;
	
	/**
	 * Written by the REFREASH_VIEW case and by the task in getTableLapDataFromDB; read by the lap
	 * row click to decide whether there is anything to open.
	 */
	private TableData tableData = new TableData();
	// 多线程中判定上一次线程是否结束的队列
	private Queue<HomeQueue> queue = new ConcurrentLinkedQueue<HomeQueue>();
	private Resources mResources;
	/**
	 * Milliseconds inside the day being shown. The worker reads it when it runs, not when it is
	 * queued, so a queued run always loads the most recent choice.
	 */
	private long currentTime;
	
	/**
	 * Daily step goal; getGoalValue replaces this default only with a non-zero stored value.
	 */
	int goalSport = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;
	
	/**
	 * Created with no explicit looper while the activity is built on the main thread, so every
	 * case below runs on the UI thread; the worker only posts messages here.
	 */
	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(SportInfoActivityNew.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_BAR:

				break;
			case DIMISS_PROGRESS_BAR:
				break;
			// Both branches write every bottom figure, so a day with no data never keeps figures
			// left over from the previous day.
			case REFREASH_VIEW:
				try {
					if (null != dailySportData) {
						// data != null
						//数据不为空，计算达标率
						int totalsteps = Integer.valueOf(dailySportData.getTotalSteps());
						float gradeRat = totalsteps * 100.0F / goalSport;
						float  gl =  Math.round(gradeRat);
						//图形数据设置
						mSportView.setDailySportData(dailySportData);
						//底部的数据
						
						String timeLength = dailySportData.getTimeLength();
						String timeLengthDevie = dailySportData.getTimeLengthDevice();
						String timeLengthPhone = dailySportData.getTimeLengthPhone();
						// A timeLength value that is not numeric throws here. Only the total time
						// is skipped; the fields below are still updated.
						try{
							long timeLengthServer = Long.parseLong(timeLength);
							long timeLengthDevieL = Long.parseLong(timeLengthDevie);
							long timeLengthPhoneL = Long.parseLong(timeLengthPhone);
							// The shown total is the larger of the device and phone durations, for
							// example device 3600 and phone 1200 gives 3600, formatted by
							// Utils.getTimeFormat.
							long maxtime = Math.max(timeLengthDevieL, timeLengthPhoneL);
							tvSportTotalTime.setText(Utils.getTimeFormat(SportInfoActivityNew.this, new StringBuilder(String.valueOf(maxtime)).toString()));//运动总时长
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try{
							double totalca=Double.valueOf(dailySportData.getTotalCalories());
							// A fractional calorie value goes through Utils.getDoubleAccuracy with
							// 0 places and is cast to int; a whole value such as 245.0 is cast to
							// long and shown as 245. Both are then grouped with commas and given
							// the calorie unit.
							if(totalca%1!=0){
								int resultca=(int) Utils.getDoubleAccuracy(totalca, 0);
								tvSportTotalCa.setText(String.valueOf(String.valueOf(Utils.formatStringWithComma(new StringBuilder(String.valueOf(resultca)).toString())))+getString(R.string.unit_carl));
							}else{
								long resultca=(long) totalca;
								tvSportTotalCa.setText(String.valueOf(String.valueOf(Utils.formatStringWithComma(new StringBuilder(String.valueOf(resultca)).toString())))+getString(R.string.unit_carl));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try{
							tvSportStepTime.setText(Utils.formatStringWithComma(dailySportData.getTotalSteps()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					
						try{
							tvSportLenghtTime.setText(String.valueOf(Utils.getKMile(SportInfoActivityNew.this,dailySportData.getTotalDistance()))+getString(R.string.unit_mile));//行程
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
						try{
							tvSportMaxTime.setText(Utils.getTimeFormat(SportInfoActivityNew.this,dailySportData.getLongestSportTime()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try{
							tvSportMaxIdel.setText(Utils.getTimeFormat(SportInfoActivityNew.this,dailySportData.getLongestIdleTime()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						// dailySportData is null after clearData or a failed parse; every figure
						// then shows its zero form.
						mSportView.setDailySportData(null);
						//底部的数据
						tvSportTotalTime.setText(Utils.getTimeFormat(SportInfoActivityNew.this,"0"));//运动总时长
						tvSportTotalCa.setText(Utils.getSpannable(SportInfoActivityNew.this, String.valueOf(Utils.formatStringWithComma("0"))+getString(R.string.unit_carl)));
						tvSportStepTime.setText(Utils.formatStringWithComma("0"));
						tvSportLenghtTime.setText(String.valueOf(Utils.getKMile(SportInfoActivityNew.this,"0"))+getString(R.string.unit_mile));//行程
						tvSportMaxTime.setText(Utils.getTimeFormat(SportInfoActivityNew.this,"0"));
						tvSportMaxIdel.setText(Utils.getTimeFormat(SportInfoActivityNew.this,"0"));
					}
					// The lap count is read from the database for the whole shown day, from
					// DateUtil.getDayMinTime to getDayMaxTime, after duplicate rows are removed by
					// duplicateDemoveDB.
					long startTime=DateUtil.getDayMinTime(currentTime);
				 	long endTime=DateUtil.getDayMaxTime(currentTime);
					List<TableLap.TableLapItem> dataList=TableLapBusiness.getTableLapDataFromDB(SportInfoActivityNew.this,startTime,endTime);
					TableLapBusiness.duplicateDemoveDB(SportInfoActivityNew.this, dataList);
					tableData=TableLapBusiness.convertTableData(dataList);
					// A null result or zero laps both show "0" followed by the lap-count unit.
					if(tableData != null && tableData.getCountLap() > 0 ){
						tvSportTableLap.setText(String.valueOf(tableData.getCountLap())+getResources().getString(R.string.table_lap_count));
					}else{
						tvSportTableLap.setText(String.valueOf(0)+getResources().getString(R.string.table_lap_count));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Posted by each worker as its last step, after it has removed its own token; any
			// token left means another date change arrived during that run, so one more run is
			// started.
			case JUDJE_QUEUE_SIZE:
				try {
					if (queue.size() != 0) {
						exec.execute(new GetSportSleepDataThread());
					}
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
	 * Date chosen in calendarDialog; it follows the same steps as the other date-change paths.
	 */
	private ICalendarDialogItemClickInterface calendarDialogItemClickInterface = new ICalendarDialogItemClickInterface() {
		@Override
		public void itemClick(long timeInMillis) {
			try {
				if (calendarDialog != null && calendarDialog.isShowing()) {
					calendarDialog.dismiss();
				}
				// A time later than now is ignored, so the screen never moves to a future day.
				if (timeInMillis <= System.currentTimeMillis()) {
					currentTime = timeInMillis;
					try {
						HomeQueue homeQueue=new HomeQueue();
						homeQueue.setUploadSuccess(true);
						homeQueue.setmListLocalFiles(new ArrayList<String>());
						homeQueue.setShowLocalFirst(true);
						queue.add(homeQueue);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A size of one means no worker is pending or running, so one is started now;
					// a larger size means the running worker will chain another run through
					// JUDJE_QUEUE_SIZE.
					if (queue != null
							&& queue.size() == 1) {
						exec.execute(new GetSportSleepDataThread());
					}
					// A gap of 0 means the shown day is today, so the next-day arrow is hidden;
					// every other gap shows it.
					int dayValue = Utils.getDateGap(currentTime);
					switch (dayValue) {
					case -1:
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.VISIBLE);
						break;

					case 0:
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.INVISIBLE);

						break;
						
					default:
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.VISIBLE);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Order matters here: views and the picker are set up before the first redraw, and resolver is
	 * assigned before any worker can query it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_info_activity_new);
		mResources = getResources();
		try {
			uid = getIntent().getStringExtra(INTENT_KEY_UID);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		if(TextUtils.isEmpty(uid)){
			uid=User.getInstance().getUid();
		}
		if (queue == null) {
			queue = new ConcurrentLinkedQueue<HomeQueue>();
		}
		// Data passed by the caller is drawn at once by the REFREASH_VIEW below, before the worker
		// replaces it.
		dailySportData=getIntent().getParcelableExtra("sportData");
		initViews();
		initCallBack();
		//得到传入的日期
		currentTime=getIntent().getLongExtra("time",System.currentTimeMillis());
		// Loads the goal before the first redraw message is handled.
		getGoalValue();
		mHanlder.sendEmptyMessage(REFREASH_VIEW);
		try {
			resolver = getContentResolver();
		} catch (Exception e) {

			e.printStackTrace();
		}

		try {
			//判断一下，传过来的时间是否比今天还大，如果是则就是今天
			if(currentTime<=System.currentTimeMillis()){
				try {
					HomeQueue homeQueue=new HomeQueue();
					homeQueue.setUploadSuccess(true);
					homeQueue.setmListLocalFiles(new ArrayList<String>());
					homeQueue.setShowLocalFirst(true);
					queue.add(homeQueue);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (queue != null
						&& queue.size() == 1) {
					exec.execute(new GetSportSleepDataThread());
				}
				int dayValue=Utils.getDateGap(currentTime);
				switch (dayValue) {
				case -1:
					mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
					mButtonNextDay.setVisibility(View.VISIBLE);
					break;

				case 0:
					mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
					mButtonNextDay.setVisibility(View.INVISIBLE);
					break;

				default:
				mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
				mButtonNextDay.setVisibility(View.VISIBLE);
					break;
				}

			}else{
				// A passed time in the future is clamped to now and then loaded like any other
				// day.
				currentTime=System.currentTimeMillis();
				try {
					HomeQueue homeQueue=new HomeQueue();
					homeQueue.setUploadSuccess(true);
					homeQueue.setmListLocalFiles(new ArrayList<String>());
					homeQueue.setShowLocalFirst(true);
					queue.add(homeQueue);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (queue != null
						&& queue.size() == 1) {
					exec.execute(new GetSportSleepDataThread());
				}
			}
		} catch (Exception e) {
		
			e.printStackTrace();
		}
		
		// Sharing is offered only for the signed-in user's own data.
		if (uid.equalsIgnoreCase(User.getInstance().getUid())) {
			ibShare.setVisibility(View.VISIBLE);
		} else {
			ibShare.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Looks up every view and wires this activity as the click listener for the arrows, the date
	 * label, share, back and the lap row.
	 */
	private void initViews() {
		mSportLayout = findViewById(R.id.sport_layout);
		mButtonPreDay = (ImageView) findViewById(R.id.btnPreDay);
		mButtonNextDay = (ImageView) findViewById(R.id.btnNextDay);
		mButtonShowCalendarDialog = (TextView) findViewById(R.id.tvShowCalendar);
		mButtonPreDay.setOnClickListener(this);
		mButtonNextDay.setOnClickListener(this);
		mButtonShowCalendarDialog.setOnClickListener(this);
		mSportView = (SportFigureView) findViewById(R.id.sport_figure);
		
		ibShare = (ImageButton) findViewById(R.id.ibShare);
		ibShare.setOnClickListener(this);
		
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		tvSportTotalTime = (TextView) findViewById(R.id.tvSportTotalTime);//总时长
		tvSportStepTime = (TextView) findViewById(R.id.tvSportStepTime);
		tvSportMaxTime = (TextView) findViewById(R.id.tvSportMaxTime);
		tvSportLenghtTime = (TextView) findViewById(R.id.tvSportLenghtTime);
		tvSportMaxIdel = (TextView) findViewById(R.id.tvSportMaxIdel);
		tvSportTotalCa = (TextView) findViewById(R.id.tvSportTotalCa);
		
		tvSportTableLap=(TextView) findViewById(R.id.tvSportTableLap);
		llSportTableLap=(LinearLayout) findViewById(R.id.llSportTableLap);
		llSportTableLap.setOnClickListener(this);
		if(TableLapBusiness.isOpenTableLap()){
            llSportTableLap.setVisibility(View.VISIBLE);
        }else{
            llSportTableLap.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Reads the "sport" column from the first row of the user info table. A missing row, a zero
	 * value or any exception leaves goalSport at its default, and a failure is swallowed without a
	 * log.
	 */
	private void getGoalValue(){
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI, new String[] {"sport"}, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				int	goal =  cursor.getInt(cursor.getColumnIndexOrThrow("sport"));
				if(goal != 0){
					goalSport = goal;
				}
			}
			if(cursor != null){
				cursor.close();
			}
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Rebuilt on each tap of the date label so its starting position matches the day currently
	 * shown.
	 */
	private DayDatePickerPopWindow  dayPopWindow;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPreDay:
			try {
				if (!ClickUtils.isFastDoubleClick()) {
					// Steps back exactly 86,400,000 ms. After moving back a day there is always a
					// later day, so the next-day arrow is shown.
					currentTime = currentTime - (24 * 60 * 60 * 1000);
					try {
						HomeQueue homeQueue=new HomeQueue();
						homeQueue.setUploadSuccess(true);
						homeQueue.setmListLocalFiles(new ArrayList<String>());
						homeQueue.setShowLocalFirst(true);
						queue.add(homeQueue);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (queue != null
							&& queue.size() == 1) {
						exec.execute(new GetSportSleepDataThread());
					}
					Utils.getDateGap(currentTime);
					mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
					mButtonNextDay.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			
				e.printStackTrace();
			}
			break;
		case R.id.btnNextDay:
			try {
				if (!ClickUtils.isFastDoubleClick()) {
					int dayValue = Utils.getDateGap(currentTime);
					// Only a day before today may move forward; on today the tap does nothing.
					if (dayValue < 0) {
						currentTime = currentTime + (24 * 60 * 60 * 1000);
						try {
							HomeQueue homeQueue=new HomeQueue();
							homeQueue.setUploadSuccess(true);
							homeQueue.setmListLocalFiles(new ArrayList<String>());
							homeQueue.setShowLocalFirst(true);
							queue.add(homeQueue);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (queue != null
								&& queue.size() == 1) {
							exec.execute(new GetSportSleepDataThread());
						}
						int dayValue2 = Utils.getDateGap(currentTime);
						switch (dayValue2) {
						case -1:
							mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
							mButtonNextDay.setVisibility(View.VISIBLE);
							break;

						case 0:
							mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
							mButtonNextDay.setVisibility(View.INVISIBLE);

							break;
							
						default:
							mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
							mButtonNextDay.setVisibility(View.VISIBLE);
							break;
						}
					}

				}
			} catch (Exception e) {
			
				e.printStackTrace();
			}
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.ibShare:
			// With no network only a warning toast is shown and nothing is saved or started.
			if (!Utils.isNetWorkConnect(this)) {
				String warning = getResources().getString(R.string.network_warning);
				Utils.showOwerToast(this,warning);
			} else {
				try {
					// Nothing is shared when there is no data or the duration is null or "0".
					if(dailySportData == null || dailySportData.getTimeLength() == null || "0".equalsIgnoreCase(dailySportData.getTimeLength())){
						Utils.showToast(this, getString(R.string.no_data_share));
						return;
					}
					// The share text is built from the figures as currently displayed, so it
					// matches what the screenshot shows.
					String shareSport = getString(R.string.share_sport_format);
					String value = String.format(shareSport, 
						String.valueOf(tvSportStepTime.getText().toString()+getString(R.string.unit_step)), 
						tvSportLenghtTime.getText().toString(), 
						tvSportTotalCa.getText().toString(), 
						tvSportTotalTime.getText().toString());
	
					// The screenshot is taken of mSportLayout and saved under a name that includes
					// the shown day.
					Bitmap bitmap = Utils.convertViewToBitmap(mSportLayout);
					String fileName = Utils.saveBitmapToSdcard("sport_" + Utils.getDateFormat3(currentTime), bitmap);
					// saveBitmapToSdcard reports "-1" and "-2" as error codes that get their own
					// toasts; any other non-null value is used as the saved path, and null asks
					// the user to retry.
					if (fileName != null) {
						if("-1".equals(fileName)){
							Utils.showToast(SportInfoActivityNew.this, "Sdcard没有mount!");
						}else if("-2".equals(fileName)){
							Utils.showToast(SportInfoActivityNew.this, "Sdcard存储空间不够!");
						}else{
							// WXEntryActivity receives the image path, the share text, the shown
							// day in milliseconds and type 0.
							Intent i = new Intent();
							i.setClass(SportInfoActivityNew.this, WXEntryActivity.class);
							i.putExtra("path", fileName);
							i.putExtra("value", value);
							i.putExtra("date", currentTime);
							i.putExtra("type", 0);
							startActivity(i);
		
							// 一键分享
							LogUtils.logDebug("BI", "***069一鍵分享***");
							// Records the share as a BI event with codes "02" and "069".
							BiRecord record = new BiRecord(this);
							record.addContact("02", "069", null);
						}
					} else {
						Utils.showToast(SportInfoActivityNew.this, "请重试.");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			case R.id.tvShowCalendar:
				int year = Integer.valueOf(df.format(date1).substring(0, 4));
			    int month = Integer.valueOf(df.format(date1).substring(4, 6));
			    int day = Integer.valueOf(df.format(date1).substring(6, 8));
			    // The label is read as year at characters 0 to 4, month at 5 to 7 and day at 8 to
			    // 10. These become zero-based picker indices: year minus 1900, month minus 1 and
			    // day minus 1.
			    String Timestr=  mButtonShowCalendarDialog.getText().toString();
			    int preDayCurrentId1  = Integer.valueOf(Timestr.substring(0, 4).trim()) - 1900;
			    int preDayCurrentId2  = Integer.valueOf(Timestr.substring( 5, 7)) -1;
			    int preDayCurrentId3  = Integer.valueOf(Timestr.substring(8, 10)) -1;
			     dayPopWindow=new DayDatePickerPopWindow(this,df.format(date1),preDayCurrentId1,preDayCurrentId2,preDayCurrentId3);
				  dayPopWindow.DayRigisterOnclick(dayCallBackInterface);
				  
				  //设置背景半透明
				  WindowManager.LayoutParams lp = getWindow().getAttributes();
				  // The window is dimmed to half opacity while the picker is open; the dismiss
				  // listener below sets it back to fully opaque.
				  lp.alpha = 0.5f;
				  getWindow().setAttributes(lp);
				  
				 dayPopWindow.showAtLocation((View) findViewById(R.id.tvShowCalendar), Gravity.BOTTOM, 0, 0);
				 
				 //关闭时恢复背景
				dayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
				 break;
			case R.id.llSportTableLap:
			    // The detail screen opens only when laps were found for the shown day, and it is
			    // passed the shown day in milliseconds.
			    if(tableData!=null && tableData.getCountLap() > 0){
    				Intent  intent =  new Intent(this,TableLapInfoActivity.class);
    				intent.putExtra("table_lap_date_lap", currentTime);
    				startActivity(intent);
			    }
				break;
		}
	}
	
	/**
	 *  读取服务器数据并与本地数据合并
	 *  @param datetime 日期
	 */
	private void getDataFromServer(Long datetime)
			throws ConnectionException, IOException, Exception {
		// 根据日期請求伺服器数据
		GetDailySportAndSleepDataPost post = new GetDailySportAndSleepDataPost();
		// The request carries the day in milliseconds and the user id.
		post.setDate(String.valueOf(datetime));
		post.setUid(uid);
		// Connection and response failures from this call are not caught here; they reach the
		// worker's run, which maps them to result codes.
		GetDailySportAndSleepDataReturn datasServer = PYHHttpServerUtils.getGetDailySportAndSleepData(post);
		//合并本地数据返回服务器json串
		try {
			 String resultData="";
			 // A reply whose status is "false" empties the data and returns before anything is
			 // cached, so the view shows zeros.
			 if(datasServer != null && datasServer.getStatus() != null && "false".equals(datasServer.getStatus())){
				 clearData();
				 return;
			 }else if(datasServer != null && !TextUtils.isEmpty(datasServer.getUid()) && !uid.equals(datasServer.getUid())){
				 // A reply for a different non-empty uid is discarded: the data is rebuilt from
				 // the cache and local data only, and nothing is written to the cache.
				 clearData();
				 getLocalJson(datetime);
				 return;
			 }else if(datasServer != null){
				 try {
					 // Removes the local files for this day before the server reply is merged with
					 // local data; a failure here is logged and the merge still runs.
					 Util.deleteLocalFileByDay(this, datetime, uid);
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
				 resultData = Util.mergeLocalData(this, datasServer.getResponseValue(), datetime, uid);
			 }else{
				 // A null reply still merges local data with an empty server part, so offline
				 // records can appear.
				 resultData = Util.mergeLocalData(this, "", datetime, uid);
			 }
			 // Any parse or merge failure is logged and leaves dailySportData as it was before
			 // this call.
			 GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
			 dailySportData = datas.getDailySportData();
			 dailySportData = Util.mergeSportData(dailySportData);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		// The cache is written only for a non-null reply, after the early returns above, storing
		// its raw response value under the day key and uid.
		if (datasServer != null) {
			try {
				long today = Utils.getDateFromStr3(datetime);
				Cursor cursor = resolver.query(DataStore.HomeDetailTable.CONTENT_URI, null, "date =? AND user_id = ? ", new String[] {String.valueOf(today), uid}, null);
				ContentValues values = new ContentValues();
				if (cursor != null && cursor.getCount() > 0) {
					LogUtils.logDebug("****current data ——>database sport&sleep cursor size="	+ cursor.getCount());
					// More than one row for the same day and user are collapsed by deleting them
					// all and inserting one fresh row.
					if (cursor.getCount() > 1) {
						resolver.delete(DataStore.HomeDetailTable.CONTENT_URI, "date =? AND user_id = ? ", new String[] {String.valueOf(today), uid });
						values.put("string",	datasServer.getResponseValue());
						values.put("date",	today);
						values.put("user_id", uid);
						resolver.insert(DataStore.HomeDetailTable.CONTENT_URI, values);
					} else {
						// Exactly one row: only its stored string is replaced.
						values.put("string",	datasServer.getResponseValue());
						resolver.update(DataStore.HomeDetailTable.CONTENT_URI, values, "date =?  AND user_id = ? ", new String[] {String.valueOf(today), uid });
					}

				} else {
					// No row yet: a new one is inserted with string, date and user_id.
					values.put("string",	datasServer.getResponseValue());
					values.put("date",	today);
					values.put("user_id", uid);
					resolver.insert(DataStore.HomeDetailTable.CONTENT_URI, values);

				}
				if (cursor != null) {
					cursor.close();
				}
				// 每个用户最多保留30条记录
				cursor = resolver.query(DataStore.HomeDetailTable.CONTENT_URI, null, "user_id = ? ", new String[] {uid}, null);
				// Trims this user's cache to 30 rows.
				if (cursor != null && cursor.getCount() > 30) {
					LogUtils.logDebug("***database home data size="	+ cursor.getCount());
					// With 33 rows, num is 3, so the cursor moves to index 2 and every row whose
					// _id is at most that row's _id is deleted. This leaves 30 when the rows come
					// back in ascending _id order.
					int num = cursor.getCount() - 30;
					cursor.moveToPosition(num - 1);
					String id = cursor.getString(cursor.getColumnIndex("_id"));
					resolver.delete(DataStore.HomeDetailTable.CONTENT_URI, "_id <= ?  AND user_id = ? ", new String[] { id, uid});

				}
				if (cursor != null) {
					cursor.close();
				}

			} catch (Exception e) {
			
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Builds dailySportData from the cached reply for the day, merged with local data through
	 * Util.mergeLocalData and Util.mergeSportData; the worker calls it first so something is drawn
	 * before the network request.
	 */
	private void getLocalJson(long date) throws Exception {
		try {
			long today = Utils.getDateFromStr3(date);
			Cursor cursor = resolver.query(DataStore.HomeDetailTable.CONTENT_URI, null, "date =? AND user_id = ? ", new String[] { String.valueOf(today), uid }, null);
			if (cursor != null && cursor.moveToFirst()) {
				// 数据库有数据
				String buffer = cursor.getString(cursor.getColumnIndexOrThrow("string"));
				LogUtils.logDebug("star", "have buffer" + buffer);

				// If the stored string is null, dailySportData keeps whatever it held before this
				// call.
				if (buffer != null) {
					GetDailySportAndSleepDataReturn datasServer = JSONParserFactory.parserGetDailySportAndSleepDataReturn(buffer);
					
					// The cached string is parsed and its response value is merged with the day's
					// local data, the same way a live reply is merged.
					String resultData = Util.mergeLocalData(this, datasServer.getResponseValue(), date, uid);
					GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
					dailySportData = datas.getDailySportData();
					dailySportData = Util.mergeSportData(dailySportData);
					
				}

			} else {
				//只合并本地数据
				clearData();
				// With no cached row, the data is built from local records alone, merged with an
				// empty server part.
				String resultData = Util.mergeLocalData(this, "", date, uid);
				GetDailySportAndSleepDataReturn datas = JSONParserFactory.parserGetDailySportAndSleepDataReturn(resultData);
				dailySportData = datas.getDailySportData();
				dailySportData = Util.mergeSportData(dailySportData);
				
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets dailySportData to null so the next REFREASH_VIEW draws every figure as zero.
	 */
	private void clearData() {
		try {

			if (dailySportData != null) {
				dailySportData = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Creation time and a yyyyMMddHHmmss format; the picker built in onClick is also given this
	 * formatted creation time.
	 */
	Date date1;
	DateFormat df;
	/**
	 * Builds an initial picker positioned on today.
	 */
	private void initCallBack() {
		  date1 =new Date();
		  df=  new SimpleDateFormat("yyyyMMddHHmmss");
		  int year = Integer.valueOf(df.format(date1).substring(0, 4));
		  int month = Integer.valueOf(df.format(date1).substring(4, 6));
		  int day = Integer.valueOf(df.format(date1).substring(6, 8));
		  // The year, month and day are sliced from the formatted string and converted to the
		  // picker's zero-based indices.
		  dayPopWindow=new DayDatePickerPopWindow(this,df.format(date1),year-1900,month-1,day-1);
		  dayPopWindow.DayRigisterOnclick(dayCallBackInterface);
	}
	
	/**
	 * Date chosen in the day picker; it follows the same steps as
	 * calendarDialogItemClickInterface, including ignoring future times.
	 */
	public DayDatePickerPopWindow.DayCallBackInterface dayCallBackInterface=new DayDatePickerPopWindow.DayCallBackInterface() {
		@Override
		public void DayCallBackInterface(long mTimeMillis) {
			System.out.println("mTimeMillis : "+mTimeMillis);
			try {
				if (mTimeMillis <= System.currentTimeMillis()) {
					currentTime = mTimeMillis;
					try {
						HomeQueue homeQueue=new HomeQueue();
						homeQueue.setUploadSuccess(true);
						homeQueue.setmListLocalFiles(new ArrayList<String>());
						homeQueue.setShowLocalFirst(true);
						queue.add(homeQueue);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (queue != null
							&& queue.size() == 1) {
						exec.execute(new GetSportSleepDataThread());
					}
					int dayValue = Utils.getDateGap(currentTime);
					switch (dayValue) {
					case -1:
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.VISIBLE);
						break;

					case 0:
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.INVISIBLE);

						break;
						
					default:
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.VISIBLE);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
  /**------------------------------获取各种数据----------------------------------------*/

	private class GetSportSleepDataThread extends Thread {
		/**
		 * The executor calls this run on its single worker thread, so two loads never overlap; the
		 * thread's own start is not used.
		 */
		@Override
		public void run() {
			super.run();
			mHanlder.sendEmptyMessage(SHOW_PROGRESS_BAR);
			// 1 成功, 0 网络失败, 3 服务器错误, 2 本地失败, -1 未知错误
			int result = 1;
			try {
				//先读取并合并本地数据
				getLocalJson(currentTime);
				// The first redraw shows cached and local data before any network wait.
				mHanlder.sendEmptyMessage(REFREASH_VIEW);
				// Offline, the local data stays on screen and the network-failure toast follows.
				if (Utils.getNetWorkStatus(SportInfoActivityNew.this)) {
							// Lap data is requested only after the sport data request returns
							// without throwing.
							getDataFromServer(currentTime);
							getTableLapDataFromServer(currentTime);
					
				} else {
					result = 0;
				}
			} catch (ResponseException e) {
				
				e.printStackTrace();
				// A response error maps to 3, a connection error to 0 and anything else to -1;
				// each code selects a toast below.
				result = 3;
			} catch (ConnectionException e) {
				result = 0;
				e.printStackTrace();
			} catch (Exception e) {
				result = -1;
				e.printStackTrace();
			}
			// The progress codes reach mHanlder but its cases for them do nothing.
			mHanlder.sendEmptyMessage(DIMISS_PROGRESS_BAR);
			// On success the view is redrawn a second time, now with the merged server data.
			if (result == 1) {
				mHanlder.sendEmptyMessage(REFREASH_VIEW);
			} else if (result == 0) {
				Message resultMsg = new Message();
				resultMsg.obj = getString(R.string.fail_by_network);
				resultMsg.what = SHOW_TOAST_MESSAGE;
				mHanlder.sendMessage(resultMsg);
			}else if (result == 3) {
				Message resultMsg = new Message();
				resultMsg.obj = getString(R.string.error_code_message_server);
				resultMsg.what = SHOW_TOAST_MESSAGE;
				mHanlder.sendMessage(resultMsg);
			} else if (result == 2) {
				Message resultMsg = new Message();
				resultMsg.obj = getString(R.string.fail_by_network);
				resultMsg.what = SHOW_TOAST_MESSAGE;
			} else {
				Message resultMsg = new Message();
				resultMsg.obj = getString(R.string.error_code_message_unknown);
				resultMsg.what = SHOW_TOAST_MESSAGE;
				mHanlder.sendMessage(resultMsg);
			}
			
			try {
				// Removes this run's token before asking the handler whether more runs are needed;
				// without it the chain would never stop.
				if(queue != null && queue.size() >  0){
					queue.remove();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent after every run, whatever its result, so pending date changes are still loaded
			// after a failure.
			mHanlder.sendEmptyMessage(JUDJE_QUEUE_SIZE);
		}
	}
	
	/**
	 * Fetches the day's laps from the server. When the list is non-empty, duplicates are removed
	 * and the laps are saved to the database; then the count is reloaded from the database. A null
	 * reply leaves the lap count unchanged.
	 */
	private void getTableLapDataFromServer(long dateTime){
		new UiTask() {
			private TableLap.TableLapData tableLapData;

			@Override
			public void onRun() {
				tableLapData=TableLapBusiness.getTableLapDataFromServer(dateTime);
				if(tableLapData != null ){
					if(tableLapData.getDataList() != null && tableLapData.getDataList().size() > 0 ){
						LogUtils.logDebug("CDH", "tableData有数据");
						TableLapBusiness.duplicateDemove(SportInfoActivityNew.this, tableLapData.getDataList());
						TableLapBusiness.saveTableLapToDB(SportInfoActivityNew.this, tableLapData.getDataList());
					}
					// The count is reloaded even when the server list is empty, so the label
					// matches the database.
					getTableLapDataFromDB(dateTime);
				}
			}

			@Override
			public void onUiRun() {

			}
		}.execute();
	 }
	
	 /**
	  * Reads the shown day's laps from the database, removes duplicate rows and stores the result
	  * in tableData; onUiRun then writes the count label.
	  */
	 private void getTableLapDataFromDB(long time) {
		 new UiTask() {

				@Override
				public void onRun() {
					long startTime=DateUtil.getDayMinTime(time);
				 	long endTime=DateUtil.getDayMaxTime(time);
					List<TableLap.TableLapItem> dataList=TableLapBusiness.getTableLapDataFromDB(SportInfoActivityNew.this,startTime,endTime);
					TableLapBusiness.duplicateDemoveDB(SportInfoActivityNew.this, dataList);
					// The result replaces the shared tableData that the lap row click reads.
					tableData=TableLapBusiness.convertTableData(dataList);
				}

				@Override
				public void onUiRun() {
					// A null result or zero laps shows "0" followed by the lap-count unit.
					if(tableData != null && tableData.getCountLap() > 0 ){
						tvSportTableLap.setText(String.valueOf(tableData.getCountLap())+getResources().getString(R.string.table_lap_count));
					}else{
						tvSportTableLap.setText(String.valueOf(0)+getResources().getString(R.string.table_lap_count));
					}
				}
			}.execute();
	 }
}
