/*
 * Lets the user enter one manual health record and upload it. The record kind comes from the
 * integer "type" intent extra: codes 1–4 are sport sessions, 5 is sleep, and 6, 22, 23, 24, 25 and
 * 32 are single measurements. initView shapes the form for that kind and wires the date, time,
 * height and sleep-quality popups, each of which writes its choice back into a text view. On
 * confirm, onClick reads those texts into the shared fields startTime, endTime, ohterTime and
 * uploadData, turns date plus time into a long with getStartOrEndTimeMills, and checks the value
 * with isAuthData. It then starts one of three upload threads, and these report back only by
 * posting messages to myHandler on the main thread.
 */
package com.mobile.chilinehealth.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.friend.DayDatePickerPopWindow;
import com.mobile.chilinehealth.http.model.UpLoadHealthSleepDataPost;
import com.mobile.chilinehealth.http.model.UpLoadHealthSleepDataReturn;
import com.mobile.chilinehealth.http.model.UploadHealthOtherDataPost;
import com.mobile.chilinehealth.http.model.UploadHealthOtherDataReturn;
import com.mobile.chilinehealth.http.model.UploadHealthSportDataPost;
import com.mobile.chilinehealth.http.model.UploadHealthSportDataReturn;
import com.mobile.chilinehealth.user.HeightPopWindow;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the single click listener for its own views and for the popups it creates, so onClick
 * dispatches on view id, including the button ids inside HealthHistoryPopWindow.
 */
public class HealthRecordAddActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView ivBack;//返回
	private TextView tvDate;//日期
	private TextView tvTime;//时间
	private TextView tvSleep;//入睡時间
	private TextView tvWake;//起床时间
	private TextView tvContent;//描述
	private TextView tvOk;//确认
	private TextView tvStartTime;//开始时间
	private TextView tvEndTime;//结束时间
	private EditText etContent;//内容填写
	private TextView tvExplain;//说明
	private TextView tvUnit;//单位显示
	/**
	 * Extra views whose visibility initView switches together with the start, end, sleep and wake
	 * rows for each record type.
	 */
	private View view1;
	private View view2;
	private View view3;
	private View view4;
	private View view5;
	private RelativeLayout rlTime;//时间
	private RelativeLayout rlSleep;//入睡时间
	private RelativeLayout rlWake;//起床时间
	private RelativeLayout rlContent;//内容
	private RelativeLayout rlStartTime;//开始时间
	private RelativeLayout rlEndTime;//结束时间
	/**
	 * Built once in initView; its dismiss listener restores the window's alpha after the date
	 * picker closes.
	 */
	private DayDatePickerPopWindow dayPopWindow;
	/**
	 * Holds the picker currently in use; onClick replaces it with a new instance for the sleep,
	 * wake, start and end rows.
	 */
	private TimeSelectPopWindow timeSelectPopWindow;
	/**
	 * Stays 0 when the intent has no "type" extra, which matches none of the upload branches in
	 * onClick, so confirming does nothing.
	 */
	private int type = 0;//记录类型
	private HealthHistoryPopWindow healthHistoryPopWindow;
	private ProgressBar progressBar;
	/**
	 * These four fields are written by onClick on the UI thread just before an upload thread
	 * starts, and read by that thread; Thread.start makes those writes visible to it.
	 */
	private String ohterTime;//记录时间
	private String startTime;//开始时间
	private String endTime;//结束时间
	private String uploadData;//上传的数据
	private WindowManager.LayoutParams layoutParams;
	/**
	 * Captured once when the activity is constructed; initView uses it to prefill the date field
	 * and every time field.
	 */
	private long currentTime = System.currentTimeMillis();
	/**
	 * Selects which field the next timeCallBackInterface result fills: 0 for tvTime, 1 for
	 * start/sleep, 2 for end/wake. onClick sets it before opening a picker.
	 */
	private int currentType = 0;
	/**
	 * Message codes for myHandler; the upload threads post them because only the main thread may
	 * touch views.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int CONNECTION_ERROR = 5;
	private static final int UPLOAD_DATA_SUCCESS = 6;
	/**
	 * Filled from R.array.sleep_strings in onCreate; sleepTag is an index into it, and that index
	 * is also uploaded as the sleep quality.
	 */
	private String[] sleepInfoList;
	private int sleepTag;
    /**
     * Created without a Looper argument while the activity is being constructed, so it is bound to
     * the main thread's looper and its handling runs there.
     */
    private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
				} else if (type == 6 || type == 22 || type == 23 || type == 24  || type == 32 || type == 25) {
				}
				break;
             case SHOW_TOAST_MESSAGE :
            	// Guards against a SHOW_TOAST_MESSAGE whose obj is null.
            	try {
            		 Utils.showToast(HealthRecordAddActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
            	break;
			case SHOW_PROGRESS_DIALOG:
				try {
					if (progressBar != null)
						progressBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (progressBar != null)
						progressBar.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				Utils.showToast(HealthRecordAddActivity.this, getString(R.string.connection_error));
				break;
			// Clears both input views after a successful upload; sleepTag keeps its last value.
			case UPLOAD_DATA_SUCCESS:
				etContent.setText("");
				tvExplain.setText("");
				Utils.showToast(HealthRecordAddActivity.this, getString(R.string.add_comment_ok));
				break;
			default:
				break;
			}
		};
	};
	
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_record_add_activity);
		// A missing extra gives 0; no case in the layout switch below matches it, so every row
		// keeps its layout default.
		type = getIntent().getIntExtra("type", 0);
		sleepInfoList = getResources().getStringArray(R.array.sleep_strings);
		initView();
	}

	private void initView(){
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvSleep = (TextView) findViewById(R.id.tvSleep);
		tvWake = (TextView) findViewById(R.id.tvWake);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvOk = (TextView) findViewById(R.id.tvOk);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		etContent = (EditText) findViewById(R.id.etContent);
		tvExplain = (TextView) findViewById(R.id.tvExplain);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		view4 = findViewById(R.id.view4);
		view5 = findViewById(R.id.view5);
		
		rlTime = (RelativeLayout) findViewById(R.id.rlTime);
		rlSleep = (RelativeLayout) findViewById(R.id.rlSleep);
		rlWake = (RelativeLayout) findViewById(R.id.rlWake);
		rlContent = (RelativeLayout) findViewById(R.id.rlContent);
		rlStartTime = (RelativeLayout) findViewById(R.id.rlStartTime);
		rlEndTime = (RelativeLayout) findViewById(R.id.rlEndTime);
		tvUnit = (TextView) findViewById(R.id.tvUnit);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		ivBack.setOnClickListener(this);
		tvDate.setOnClickListener(this);
		tvTime.setOnClickListener(this);
		tvSleep.setOnClickListener(this);
		tvWake.setOnClickListener(this);
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		tvOk.setOnClickListener(this);
		// Each time field starts at the creation moment. The date text must split on '-' into
		// year, month and day, and each time on ':' into hour and minute, or
		// getStartOrEndTimeMills will fail when confirming.
		tvDate.setText(Utils.getDateFormat3(currentTime));
		tvTime.setText(Utils.getDateFormat15(currentTime));
		tvStartTime.setText(Utils.getDateFormat15(currentTime));
		tvEndTime.setText(Utils.getDateFormat15(currentTime));
		tvSleep.setText(Utils.getDateFormat15(currentTime));
		tvWake.setText(Utils.getDateFormat15(currentTime));
		// Types 2–4 replace the single time row with start and end rows. Type 5 swaps the typed
		// value for a tap-to-choose quality row plus sleep and wake rows. Every other type keeps
		// the layout's default rows and only sets the unit and label.
		switch (type) {
		case 2:
			tvUnit.setText(getString(R.string.unit_mile));
			tvContent.setText(getString(R.string.health_record_person_bike));
			view4.setVisibility(View.VISIBLE);
			view5.setVisibility(View.VISIBLE);
			rlStartTime.setVisibility(View.VISIBLE);
			rlEndTime.setVisibility(View.VISIBLE);
			view3.setVisibility(View.GONE);
			rlTime.setVisibility(View.GONE);
			break;
		case 3:
			tvUnit.setText(getString(R.string.unit_mile));
			tvContent.setText(getString(R.string.health_record_person_run));
			view4.setVisibility(View.VISIBLE);
			view5.setVisibility(View.VISIBLE);
			rlStartTime.setVisibility(View.VISIBLE);
			rlEndTime.setVisibility(View.VISIBLE);
			view3.setVisibility(View.GONE);
			rlTime.setVisibility(View.GONE);
			break;
		case 4:
			tvUnit.setText(getString(R.string.health_record_explain_danwei_ceng));
			tvContent.setText(getString(R.string.health_record_person_build));
			view4.setVisibility(View.VISIBLE);
			view5.setVisibility(View.VISIBLE);
			rlStartTime.setVisibility(View.VISIBLE);
			rlEndTime.setVisibility(View.VISIBLE);
			view3.setVisibility(View.GONE);
			rlTime.setVisibility(View.GONE);
			break;
			//睡眠
		case 5:
			// Sleep quality is chosen from a list, so the edit field is hidden and tvExplain shows
			// the choice; registering rlContent makes a tap on that row open the list in onClick.
			etContent.setVisibility(View.GONE);
			tvExplain.setVisibility(View.VISIBLE);
			rlContent.setOnClickListener(this);
			etContent.setText("");
			tvContent.setText(getString(R.string.health_record_add_explain_sleep));
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.GONE);
			rlSleep.setVisibility(View.VISIBLE);
			rlTime.setVisibility(View.GONE);
			rlWake.setVisibility(View.VISIBLE);
			view4.setVisibility(View.GONE);
			view5.setVisibility(View.GONE);
			rlStartTime.setVisibility(View.GONE);
			rlEndTime.setVisibility(View.GONE);
			break;
		//身高
		case 6:
			tvUnit.setText("cm");
			// Height is picked rather than typed: the field cannot take focus, and clicks on it
			// reach onClick's etContent case, which opens HeightPopWindow.
			etContent.setFocusable(false);
			etContent.setOnClickListener(this);
			tvContent.setText(getString(R.string.height_tips));
			break;
			//心率
		case 22:
			tvUnit.setText("次/分");
			tvContent.setText(getString(R.string.health_record_heart_rate));
			break;
		//呼吸
		case 23:
			tvUnit.setText("次/分");
			tvContent.setText(getString(R.string.health_record_heart_breath));
			break;
		//体温
		case 24:
			tvUnit.setText("℃");
			tvContent.setText(getString(R.string.health_record_heart_temperture));
			break;
		//血压
		case 25:
			tvUnit.setText("mmHg");
			tvContent.setText(getString(R.string.health_record_heart_xueya));
			break;
		//血糖
		case 32:
			tvUnit.setText("mmol/L");
			tvContent.setText(getString(R.string.health_record_heart_xuetang));
			break;
		}
		// Seeds the date picker from today's yyyyMMddHHmmss stamp, passing the year minus 1900 and
		// the month and day each minus one.
		Date date1 = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		int preDayCurrentId1 = Integer.valueOf(df.format(date1).substring(0, 4));
		int preDayCurrentId2 = Integer.valueOf(df.format(date1).substring(4, 6));
		int preDayCurrentId3 = Integer.valueOf(df.format(date1).substring(6, 8));
		dayPopWindow = new DayDatePickerPopWindow(HealthRecordAddActivity.this, df.format(date1),preDayCurrentId1-1900,preDayCurrentId2-1,preDayCurrentId3-1);
		dayPopWindow.DayRigisterOnclick(dayCallBackInterface);
		// This picker serves the single time row; its selection comes back through
		// timeCallBackInterface, together with currentType 0.
		timeSelectPopWindow = new TimeSelectPopWindow(this, df.format(date1),1,tvTime.getText().toString(),true);
		timeSelectPopWindow.TimeRigisterOnclick(timeCallBackInterface);
		// layoutParams is shared by the popups here. Opening one sets alpha 0.5 to dim the
		// activity, and each dismiss listener sets it back to 1.0.
		layoutParams = getWindow().getAttributes();
		dayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				layoutParams.alpha = 1.0f;
				getWindow().setAttributes(layoutParams);
			}
		});
		timeSelectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				layoutParams.alpha = 1.0f;
				getWindow().setAttributes(layoutParams);
			}
		});
		
		//EditText的输入监听
		etContent.addTextChangedListener(new TextWatcher() {
			private boolean isChanged = false;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Cycling, running, temperature and glucose keep at most one decimal. Floors,
				// heart rate, breathing and pressure are whole numbers. Types 5 and 6 are not
				// filtered here.
				switch (type) {
				//骑行
				case 2:
					isChanged = getNumericValue(s, isChanged);
					break;
					//跑步
				case 3:
					isChanged = getNumericValue(s, isChanged);
					break;
					//层
				case 4:
					isChanged = getIngeterValue(s, isChanged);
					break;
					//心率
				case 22:
					isChanged = getIngeterValue(s, isChanged);
					break;
					//呼吸
				case 23:
					isChanged = getIngeterValue(s, isChanged);
					break;
					//体温
				case 24:
					isChanged = getNumericValue(s, isChanged);
					break;
					//血压
				case 25:
					isChanged = getIngeterValue(s, isChanged);
					break;
					//血糖
				case 32:
					isChanged = getNumericValue(s, isChanged);
				default:
					break;
				}
			}
		});
	}

	/**
	 * Handles the activity's own views and the confirm and cancel buttons of the sleep-quality
	 * popup, which is built with this activity as its listener.
	 */
	@Override
	public void onClick(View v) {
		//忽略快速重复点击
		if (ClickUtils.isFastDoubleClick()) {
	        return;
	    }
		// Timestamp handed to any replacement time picker created below.
		Date date1 = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvDate:
			Utils.closeSoftInput(this);
			// Dims the activity while the date picker is open; the dismiss listener set in
			// initView undoes this.
			layoutParams.alpha = 0.5f;
			getWindow().setAttributes(layoutParams);
			dayPopWindow.showAtLocation((View) findViewById(R.id.tvTitle), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tvTime:
			Utils.closeSoftInput(this);
			currentType = 0;
			layoutParams.alpha = 0.5f;
			getWindow().setAttributes(layoutParams);
			timeSelectPopWindow.showAtLocation((View) findViewById(R.id.tvTitle), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tvSleep:
			Utils.closeSoftInput(this);
			// Sleep and start rows share currentType 1, and wake and end rows share 2. A type
			// shows only one pair, so the callback writes both views of the pair.
			currentType = 1;
			layoutParams.alpha = 0.5f;
			getWindow().setAttributes(layoutParams);
			// A fresh picker in sleep-start mode replaces the field, so the dim-restoring dismiss
			// listener has to be attached to it again.
			timeSelectPopWindow = new TimeSelectPopWindow(this, df.format(date1),TimeSelectPopWindow.START_SLEEP_TYPE, tvTime.getText().toString(),true);
			setDimDismissListener(timeSelectPopWindow);
			timeSelectPopWindow.showAtLocation((View) findViewById(R.id.tvTitle), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tvWake:
			Utils.closeSoftInput(this);
			currentType = 2;
			layoutParams.alpha = 0.5f;
			getWindow().setAttributes(layoutParams);
			timeSelectPopWindow = new TimeSelectPopWindow(this, df.format(date1),TimeSelectPopWindow.END_SLEEP_TYPE, tvTime.getText().toString(),true);
			setDimDismissListener(timeSelectPopWindow);
			timeSelectPopWindow.showAtLocation((View) findViewById(R.id.tvTitle), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tvStartTime:
			Utils.closeSoftInput(this);
			currentType = 1;
			layoutParams.alpha =0.5f;
			getWindow().setAttributes(layoutParams);
			timeSelectPopWindow = new TimeSelectPopWindow(this, df.format(date1),TimeSelectPopWindow.START_TIME_TYPE, tvTime.getText().toString(),true);
			setDimDismissListener(timeSelectPopWindow);
			timeSelectPopWindow.showAtLocation((View) findViewById(R.id.tvTitle), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tvEndTime:
			Utils.closeSoftInput(this);
			currentType = 2;
			layoutParams.alpha = 0.5f;
			getWindow().setAttributes(layoutParams);
			timeSelectPopWindow = new TimeSelectPopWindow(this, df.format(date1),TimeSelectPopWindow.END_TIME_TYPE, tvTime.getText().toString(),true);
			setDimDismissListener(timeSelectPopWindow);
			timeSelectPopWindow.showAtLocation((View) findViewById(R.id.tvTitle), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tvOk:
			try {
				// Sport branch: it needs a date, start and end texts and a value. A blank date or
				// time returns with no message, while a blank value shows the data-exception
				// toast.
				if (type == 1 || type == 2 || type == 3 || type == 4) {
					String currYear = tvDate.getText().toString();
					startTime = tvStartTime.getText().toString();
					endTime = tvEndTime.getText().toString();
					uploadData = etContent.getText().toString();
					if (!TextUtils.isEmpty(currYear)
							&& !TextUtils.isEmpty(startTime)
							&& !TextUtils.isEmpty(endTime)) {
						if (!TextUtils.isEmpty(uploadData)&& !uploadData.equals("")) {
							// isAuthData parses the value with Float.valueOf, so text such as "."
							// throws NumberFormatException. The outer catch only prints it, and no
							// toast appears.
							boolean isAuthData = isAuthData(uploadData, type);
							if(!isAuthData){
								Utils.showToast(this, getString(R.string.health_record_data_nuauth));
								return;
							}
							// Both ends use the same chosen date. For example, start 08:00 and end
							// 07:30 give end <= start and are rejected, so a sport session cannot
							// pass midnight.
							startTime = getStartOrEndTimeMills(currYear,startTime);
							endTime = getStartOrEndTimeMills(currYear,endTime);
							if (Long.parseLong(endTime) <= Long.parseLong(startTime)) {
								Utils.showToast(this, getString(R.string.health_record_explain_time_exception));
								return;
							}
							// The thread reads type, startTime, endTime and uploadData, so all of
							// them must be assigned before start.
							new UploadHealthSportDataThread().start();
						}else {
							Utils.showToast(this, getString(R.string.health_record_data_exception));
						}
					}
				} else if (type == 5) {
					String currYear = tvDate.getText().toString();
					startTime = tvSleep.getText().toString();
					endTime = tvWake.getText().toString();
					uploadData = tvExplain.getText().toString();
					if (!TextUtils.isEmpty(uploadData)&& !uploadData.equals("")) {
						boolean isAuthData = isAuthData(uploadData, type);
						if(!isAuthData){
							Utils.showToast(this, getString(R.string.health_record_data_nuauth));
							return;
						}
						startTime = getStartOrEndTimeMills(currYear,startTime);
						endTime = getStartOrEndTimeMills(currYear,endTime);
						// A wake time earlier than the sleep time is treated as the next morning.
						// Sleep 23:00 and wake 07:00 on the chosen date moves the wake value
						// forward by 86,400,000 ms, one day. Equal times are left as they are.
						if (Long.parseLong(endTime) < Long.parseLong(startTime)) {
							endTime = ""+(Long.parseLong(endTime) + 86400*1000);
						}
						new UploadHealthSleepDataThread().start();
					}else {
						Utils.showToast(this, getString(R.string.health_record_data_exception));
					}
				} else if (type == 6 || type == 22 || type == 23
						|| type == 24 || type == 32 || type == 25) {
					// Single measurements carry one time point, built from the date and tvTime.
					String currYear = tvDate.getText().toString();
					ohterTime = tvTime.getText().toString();
					uploadData = etContent.getText().toString();
					if (!TextUtils.isEmpty(uploadData)&& !uploadData.equals("")) {
						boolean isAuthData = isAuthData(uploadData, type);
						if(!isAuthData){
							Utils.showToast(this, getString(R.string.health_record_data_nuauth));
							return;
						}
						ohterTime = getStartOrEndTimeMills(currYear,ohterTime);
						new UploadHealthOtherDataThread().start();
					}else {
						Utils.showToast(this, getString(R.string.health_record_data_exception));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		//确认显示
		case R.id.btn_config:
			// The popup's confirm button carries the selected index in its tag. That index picks
			// the text from sleepInfoList and is stored for the sleep upload.
			sleepTag = (Integer) v.getTag();
			tvExplain.setText(sleepInfoList[sleepTag]);
			healthHistoryPopWindow.dismiss();
			break;
		//取消
		case R.id.btn_cancle:
			// Cancel only closes a popup that is actually showing.
			if (healthHistoryPopWindow != null&&healthHistoryPopWindow.isShowing()) {
				healthHistoryPopWindow.dismiss();
			}
			break;
		case R.id.rlContent:
			Utils.closeSoftInput(HealthRecordAddActivity.this);
			// Builds a new popup on each tap, using the sleep strings and this activity as the
			// listener for its buttons.
			healthHistoryPopWindow = new HealthHistoryPopWindow(
					HealthRecordAddActivity.this,3,sleepInfoList,this);
			healthHistoryPopWindow.showAtLocation(
					(View) findViewById(R.id.tvTitle), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.etContent:
            // Uses its own reference to the window attributes instead of layoutParams, and its
            // dismiss listener resets alpha the same way.
            Date date2 = new Date();
            DateFormat df2 = new SimpleDateFormat("yyyyMMddHHmmss");
            HeightPopWindow popWindow = new HeightPopWindow(this,df2.format(date2),0);
            popWindow.WeekRigisterOnclick(weekCallBackInterface);
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            popWindow.showAtLocation((View) findViewById(R.id.tvTitle), Gravity.BOTTOM, 0, 0);
            popWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
			break;
		default:
			break;
		}
	}
	
	public DayDatePickerPopWindow.DayCallBackInterface dayCallBackInterface = new DayDatePickerPopWindow.DayCallBackInterface() {
        @Override
        public void DayCallBackInterface(long mTimeMillis) {
        	// Only the date text changes here; on confirm, the date is read back from this text.
        	tvDate.setText(Utils.getDateFormat3(mTimeMillis));
        }
    };
    
    public TimeSelectPopWindow.TimeCallBackInterface timeCallBackInterface = new TimeSelectPopWindow.TimeCallBackInterface() {
		@Override
		public void timeCallBackInterface(int hour, int min,int type) {
			// Zero-pads both parts so the text matches the "HH:mm" shape that
			// getStartOrEndTimeMills splits; hour 7 and minute 5 give "07:05".
			String hourText = ""+hour;
			String minText = ""+min;
			if (hour < 10)
				hourText = "0"+hour;
			if (min < 10) 
				minText = "0"+min;
			// Routes the time by currentType, which onClick set before opening the picker.
			if(currentType == 0){
				tvTime.setText(hourText+":"+minText);
			}else if(currentType == 1){
				tvStartTime.setText(hourText+":"+minText);
				tvSleep.setText(hourText+":"+minText);
			}else if(currentType == 2){
				tvEndTime.setText(hourText+":"+minText);
				tvWake.setText(hourText+":"+minText);
			}
		}
	};
	
	
	public HeightPopWindow.WeekCallBackInterface weekCallBackInterface = new HeightPopWindow.WeekCallBackInterface() {
        @Override
        public void WeekCallBackInterface(int currentItem) {
        	// The picker index is an offset from 60 cm: index 0 gives 60, and index 110 gives 170.
        	int mCurrentMeterValue = currentItem;
            int mCurrentHeight = mCurrentMeterValue + 60;
            try {
            	etContent.setText(mCurrentHeight + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    };
    
   
	/**
	 * Attaches the same alpha-restoring dismiss listener that initView gives the first picker;
	 * each replacement picker needs it, or the window would stay dimmed after the picker closes.
	 */
	private void setDimDismissListener(TimeSelectPopWindow popWindow) {
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				layoutParams.alpha = 1.0f;
				getWindow().setAttributes(layoutParams);
			}
		});
	}

	/**
	 * Maps record types 1, 2, 3 and 4 to the codes "3", "0", "1" and "2" sent as the sport post's
	 * type; any other type yields "-1".
	 */
	private String getSportType(int type){
		String mType = "-1";
		switch (type) {
		case 1:
			mType = "3";
			break;
		case 2:
			mType = "0";
			break;
		case 3:
			mType = "1";
			break;
		case 4:
			mType = "2";
			break;
		default:
			break;
		}
		return mType;
	}
	
	/**
	 * Maps measurement types 6, 22, 23, 24, 25 and 32 to the codes "0" to "5" sent as the post's
	 * type; any other type yields "-1".
	 */
	private String getOtherType(int type){
		String mType = "-1";
		switch (type) {
		case 6:
			mType = "0";
			break;
		case 22:
			mType = "1";
			break;
		case 23:
			mType = "2";
			break;
		case 24:
			mType = "3";
			break;
		case 25:
			mType = "4";
			break;
		case 32:
			mType = "5";
			break;
		default:
			break;
		}
		return mType;
	}
	
	/**
	 * Splits a "year-month-day" text and an "hour:minute" text into numbers, hands them to
	 * DateUtil.getTime with seconds 0, and returns the result as a decimal string. For example,
	 * "08:05" gives hour 8 and minute 5. Text of any other shape throws, and the callers in
	 * onClick rely on the surrounding catch.
	 */
	private String getStartOrEndTimeMills(String currYear,String Time){
		int year = Integer.parseInt(currYear.split("-")[0]);
		int month = Integer.parseInt(currYear.split("-")[1]);
		int day = Integer.parseInt(currYear.split("-")[2]);
		int Hour = Integer.parseInt(Time.split(":")[0]);
		int min = Integer.parseInt(Time.split(":")[1]);
		long time = DateUtil.getTime(year,month,day,Hour,min,0);
		return ""+time;
	}
	

	/**
     * 输入到小数点后第二位时截断为一位小数
     */
    private boolean getNumericValue(Editable s, boolean isChanged ) {
        // Only the position three from the end is checked, so the cut happens exactly when a
        // second decimal digit is typed. "36.57" has its point at index 2 and becomes "36.5". If
        // the kept character after the point is itself a point, as in "1..5", the result is
        // trimmed to "1.".
        if (!isChanged){
            String str = s.toString();
            String cuttedStr = str;
            boolean hasPoint = false;
            for (int i = str.length() - 1; i >=0; i--) {
                char c = str.charAt(i);
                // 46 is the character code of '.'.
                if(46 == c && i == str.length() - 3){
                    hasPoint = true;
                    cuttedStr = str.substring(0, i + 2);
                    if (cuttedStr.endsWith(".")) cuttedStr = cuttedStr.substring(0, i + 1);
                    break;
                }

            }
            if(hasPoint){
                etContent.setText(cuttedStr);
            }

        }
        return isChanged;
    }
    
    
    /**
     * 限制数据只能为整数
     */
    private boolean getIngeterValue(Editable s, boolean isChanged ) {
        // Removes every point instead of rejecting the input, so typing "7.2" leaves "72".
        if (!isChanged){
            String str = s.toString();
            String cuttedStr = str;
            if(cuttedStr.contains(".")){
                cuttedStr = cuttedStr.replace(".", "");
                etContent.setText(cuttedStr);
            }
        }
        return isChanged;
    }
    
    /**
     * Bounds are inclusive: heart rate 20–220, breathing 5–50, temperature 33–42, pressure 50–220
     * and glucose 3–40. Cycling may be up to 1000, running up to 500 and floors up to 100, with no
     * lower bound. Sleep, height and any other type always pass. Non-numeric text throws from
     * Float.valueOf instead of returning false.
     */
    private boolean isAuthData(String uploadData,int type){
    	boolean isAuth = false;
    	switch (type) {
		case 2:
			isAuth = true;
			float sportNum1 = Float.valueOf(uploadData);
			// 距离不能超过1000
			if (sportNum1 > 1000) {
				isAuth = false;
			}
			break;
		case 3:
			isAuth = true;
			float sportNum = Float.valueOf(uploadData);
			//运动数据不能超过500
			if (sportNum > 500) {
				isAuth = false;
			}
			break;
		case 4:
			isAuth = true;
			float sportNum2 = Float.valueOf(uploadData);
			//运动数据不能超过100层楼
			if (sportNum2 > 100) {
				isAuth = false;
			}
			break;
		case 5:
			isAuth = true;
			break;
		case 6:
			isAuth = true;
			break;
		case 22:
			isAuth = true;
			float sportNum6 = Float.valueOf(uploadData);
			if (sportNum6 > 220 || sportNum6 < 20) {
				isAuth = false;
			}
			break;
		case 23:
			isAuth = true;
			float sportNum7 = Float.valueOf(uploadData);
			if (sportNum7 > 50 || sportNum7 < 5) {
				isAuth = false;
			}
			break;
		case 24:
			isAuth = true;
			float sportNum8 = Float.valueOf(uploadData);
			if (sportNum8 > 42 || sportNum8 < 33) {
				isAuth = false;
			}
			break;
		case 25:
			isAuth = true;
			float sportNum9 = Float.valueOf(uploadData);
			if (sportNum9 > 220 || sportNum9 < 50) {
				isAuth = false;
			}
			break;
		case 32:
			isAuth = true;
			float sportNum10 = Float.valueOf(uploadData);
			if (sportNum10 > 40 || sportNum10 < 3) {
				isAuth = false;
			}
			break;
		default:
			isAuth = true;
			break;
		}
    	return isAuth;
    }
    
	//上传运动数据
	class UploadHealthSportDataThread extends Thread {
		@Override
		public void run() {
			super.run();
			if (Utils.getNetWorkStatus(HealthRecordAddActivity.this)) {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				try {
					UploadHealthSportDataPost mPost = new UploadHealthSportDataPost();
					// type, startTime, endTime and uploadData are read from the activity exactly
					// as onClick left them.
					mPost.setType(getSportType(type));
					mPost.setUid(User.getInstance().getUid());
					mPost.setStartTime(startTime);
					mPost.setEndTime(endTime);
					mPost.setData(uploadData);
					UploadHealthSportDataReturn mReturn = PYHHttpServerUtils.uploadHealthSportDataReturn(mPost);
					// Success needs a non-null return whose result status is the string "true";
					// otherwise the result code is turned into a message by ErrorMessageUtils.
					if (mReturn != null&& "true".equals(mReturn.getResult().getStatus())) {
						myHandler.sendEmptyMessage(UPLOAD_DATA_SUCCESS);
					} else {
						Message msg2 = new Message();
						String message = ErrorMessageUtils.getErrorMessage(
										HealthRecordAddActivity.this,
										mReturn.getResult().getCode());
						msg2.obj = message;
						msg2.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg2);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					String message = ErrorMessageUtils.getErrorMessage(
									HealthRecordAddActivity.this,
									MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					Message msg2 = new Message();
					msg2.obj = message;
					msg2.what = SHOW_TOAST_MESSAGE;
					myHandler.sendMessage(msg2);
				}
			} else {
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			}
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	//上传睡眠数据
	class UploadHealthSleepDataThread extends Thread {
		@Override
		public void run() {
			super.run();
			if (Utils.getNetWorkStatus(HealthRecordAddActivity.this)) {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				try {
					UpLoadHealthSleepDataPost mPost = new UpLoadHealthSleepDataPost();
					mPost.setUid(User.getInstance().getUid());
					mPost.setGosleepTime(startTime);
					mPost.setGetupTime(endTime);
					// sleepTag is the index the popup last confirmed, or 0 if none has been
					// confirmed since the activity was created.
					mPost.setSleepQuality(""+sleepTag);
					UpLoadHealthSleepDataReturn mReturn = PYHHttpServerUtils.upLoadHealthSleepDataReturn(mPost);
					if (mReturn != null&& "true".equals(mReturn.getResult().getStatus())) {
						myHandler.sendEmptyMessage(UPLOAD_DATA_SUCCESS);
					} else {
						Message msg2 = new Message();
						String message = ErrorMessageUtils.getErrorMessage(
										HealthRecordAddActivity.this,
										mReturn.getResult().getCode());
						msg2.obj = message;
						msg2.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg2);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					String message = ErrorMessageUtils.getErrorMessage(HealthRecordAddActivity.this,
									MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					Message msg2 = new Message();
					msg2.obj = message;
					msg2.what = SHOW_TOAST_MESSAGE;
					myHandler.sendMessage(msg2);
				}
			} else {
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			}
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	class UploadHealthOtherDataThread extends Thread {
		@Override
		public void run() {
			super.run();
			if (Utils.getNetWorkStatus(HealthRecordAddActivity.this)) {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				try {
					UploadHealthOtherDataPost mPost = new UploadHealthOtherDataPost();
					mPost.setUid(User.getInstance().getUid());
					// The type code comes from getOtherType, so a type outside its six cases would
					// send "-1".
					mPost.setType(getOtherType(type));
					mPost.setTime(ohterTime);
					mPost.setData(uploadData);
					UploadHealthOtherDataReturn mReturn = PYHHttpServerUtils.uploadHealthOtherDataReturn(mPost);
					if (mReturn != null&& "true".equals(mReturn.getResult().getStatus())) {
						myHandler.sendEmptyMessage(UPLOAD_DATA_SUCCESS);
					} else {
						Message msg2 = new Message();
						String message = ErrorMessageUtils.getErrorMessage(
										HealthRecordAddActivity.this,
										mReturn.getResult().getCode());
						msg2.obj = message;
						msg2.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg2);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					String message = ErrorMessageUtils.getErrorMessage(HealthRecordAddActivity.this,
									MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					Message msg2 = new Message();
					msg2.obj = message;
					msg2.what = SHOW_TOAST_MESSAGE;
					myHandler.sendMessage(msg2);
				}
			} else {
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			}
			// Always queued after the result message, so the toast comes first and the progress
			// bar then hides.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
