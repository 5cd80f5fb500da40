/*
 * Screen for creating a group "run together" event: the user enters a title and description and
 * picks a 7-day period, and can open help dialogs. On start, a background thread fetches the
 * user's award data (daily steps, total steps, sport level) and posts it to myHandler. Three
 * pickers all write the shared starttime/endtime fields as epoch-millisecond strings: the calendar
 * dialog callback, the day picker popup callback, and the defaults set in onCreate. The invite
 * button checks these fields and starts CreateRunThread. That thread posts the event, and on
 * success the handler closes every activity and opens DetailInviteRunActivity with the returned
 * run id. Background threads only send Message codes, and the UI is changed in myHandler on the
 * main thread.
 */
package com.mobile.chilinehealth.run;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.home.DayDatePickerHomePopWindow;
import com.mobile.chilinehealth.http.model.GetRunAwardPost;
import com.mobile.chilinehealth.http.model.GetRunAwardReturn;
import com.mobile.chilinehealth.http.model.SetepRunInfoPost;
import com.mobile.chilinehealth.http.model.SetepRunInfoReturn;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.ArrayWheelAdapter;
import com.mobile.chilinehealth.view.CalendarDialog;
import com.mobile.chilinehealth.view.ICalendarDialogItemClickInterface;
import com.mobile.chilinehealth.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 创建一起跑活动
 *
 */
public class AddRunTogetherActivity extends BaseActivity implements OnClickListener {
	/**
	 * Message codes for myHandler; worker threads send these so that view changes happen on the
	 * main thread.
	 */
	private static final int GET_WARD_SUCCESS = 1;
	private static final int SHOW_TOAST_MESSAGE = 3;
	private static final int CONNECTION_ERROR = 4;
	private static final int SHOW_PROGRESS_DIALOG = 5;
	private static final int DISMISS_PROGRESS_DIALOG = 6;
	private static final int CREATE_RUN_SUCCESS = 7;
	private ImageView ivBack,mAwardDialogCancel,ivNumberHelp,ivAwardHelp;
	private TextView tvAward,tvStart,tvLength,tvLevel;
	private EditText etTitle,etContent;
	private TextView tvDialogTitle,tv_award_info_url,tvEndTime,tvStartTime,tvContinueTime,tvQualification;

	private RelativeLayout rlAward;
	private LinearLayout llAward;
	public static String EXTRA_TITLE = "title";
	public static String EXTRA_STARTTIME = "starttime";
    public static String EXTRA_ENDTIME = "endtime";
    public static String EXTRA_STEP = "step";
    public static String EXTRA_CONTENT = "content";
    
    /**
     * Midnight today and midnight tomorrow, set in onCreate; every date range check is measured
     * from these.
     */
    private long nowTime, nowTimeAfterDay;//今天零点和明天零点
    
    //当前时间后的7天
    private long timeAfterWeek;
    
    /**
     * Midnight today plus 31 days (2678400000 ms); start dates must be earlier than this in the
     * calendar callback and no later than it at submit time.
     */
    private long timeAfterMonth;
	private LinearLayout mLayout;
	private Dialog helpInfoDialog;
	private Dialog mProgressDialog;
	private Dialog mStepDialog;
	private CalendarDialog calendarDialog;
	private Button btnInvite;
	/**
	 * Picks which views the calendar callback updates: 1 for the start-date row, 2 for the
	 * end-date row, anything else for the tvStart/tvContinueTime row.
	 */
	private int calendarType = 0;
	/**
	 * starttime and endtime hold epoch milliseconds as decimal strings, because the invite check
	 * parses them with Long.valueOf; totalstep is the server's value and is used as the award
	 * qualification when no step was chosen on the wheel.
	 */
	private String title,starttime,endtime,step,content,totalstep;
	private String daystep = "15000";//领奖资格默认15000
	//是否开启领奖资格
	private boolean hasAwardPermission = false;
	/**
	 * Read from the "flag1" extra; a value of 1 turns off every award display in this screen.
	 */
	private int flag = 0;
	private String sportLevel,runid;
	private String level = "level";
	private DayDatePickerHomePopWindow dayPopWindow;
	
	
	//日历对话框的回调
	//显示的结束日期为开始后第6天，结束时间戳为开始后7天
	private ICalendarDialogItemClickInterface calendarDialogItemClickInterface = new ICalendarDialogItemClickInterface() {
		// Choices outside the accepted range leave the dialog open, so the user can pick again.
		@Override
		public void itemClick(long time) {
		    try {
		    	if (calendarType == 1) {//开始时间
                	// A start date is accepted only if it falls in [today midnight, today + 31
                	// days) and Utils.getDateGap returns a nonzero value; otherwise nothing
                	// changes.
                	if (time >= nowTime && time < timeAfterMonth && Utils.getDateGap(time)!=0) {
                	    if(null != calendarDialog && calendarDialog.isShowing()){
                	        calendarDialog.dismiss();
                	    }
                		tvStartTime.setText(Utils.getDateFormat3(time));
                		// The shown end is start + 6 days (518400000 ms) because the last day
                		// counts, while endtime is start + 7 days. Example: a start at midnight on
                		// the 10th shows the 16th and stores midnight on the 17th.
                		tvEndTime.setText("7天("+Utils.getDateFormat3(time+518400000L)+getString(R.string.speed_end)+")");
                		starttime = String.valueOf(time);
                		Log.d("LWS", "starttime calendarType == 1:"+starttime);
                		endtime = String.valueOf(time+604800000L);
					}
				}
				else if (calendarType == 2) {//结束时间
					// An end date earlier than today + 7 days is rejected with a toast and the
					// dialog stays open.
					if (time < timeAfterWeek) {
					    Utils.showToast(AddRunTogetherActivity.this, getString(R.string.run_time_error));
					}else {
					    if(null != calendarDialog && calendarDialog.isShowing()){
	                        calendarDialog.dismiss();
	                    }
						tvEndTime.setText(Utils.getDateFormat3(time));
						// Works back from the chosen end: start = end − 6 days and endtime = end +
						// 1 day, so the stored span is still exactly 7 days.
						tvStartTime.setText(Utils.getDateFormat3(time-518400000L));
						starttime = String.valueOf(time-518400000L);
						endtime = String.valueOf(time+86400000L);
					    Log.d("LWS", "starttime calendarType == 2:"+starttime);
					}
				}
				else {//开始时间
                	// Same range rule as case 1, but it fills the tvStart/tvContinueTime row
                	// instead.
                	if (time >= nowTime && time < timeAfterMonth && Utils.getDateGap(time)!=0) {
                	    if(null != calendarDialog && calendarDialog.isShowing()){
                            calendarDialog.dismiss();
                        }
					tvStart.setText(Utils.getDateFormat3(time));
					tvContinueTime.setText("-" + Utils.getDateFormat3(time+518400000L) + "(7天)");
					starttime = String.valueOf(time);
					endtime = String.valueOf(time+604800000L);
					Log.d("LWS", "starttime calendarType == else:"+starttime);
				    }
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before initView, because initView checks flag to decide whether to
		// turn off the award link.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_runtogether);
		Intent intent = getIntent();
		if (intent!=null) {
			Bundle bundle = intent.getExtras();
			if (bundle!=null) {
				// Both values fall back to 0 and false when the extras are missing.
				flag = bundle.getInt("flag1");
				//是否开启领奖资格
				hasAwardPermission = bundle.getBoolean("hasPermission");
			}
		}
		initView();
		initCallBack();
		
		//得到当前时间
		Calendar calendar = Calendar.getInstance();
		// Rounds the current time down to local midnight, so every later bound falls exactly on a
		// day boundary.
		calendar.setTimeInMillis(System.currentTimeMillis());
		// 此处是将calendar内的时分秒都设置为0
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		nowTime = calendar.getTimeInMillis();
		nowTimeAfterDay = nowTime+86400000L;
		//当前时间后的7天
		timeAfterWeek = nowTime + 604800000L;
		//当前时间后的31天
		timeAfterMonth = nowTime + 2678400000L;
		// The default period starts tomorrow at midnight and ends 7 days later, which matches the
		// submit rule that the start cannot be earlier than tomorrow.
		tvStartTime.setText(Utils.getDateFormat3(nowTimeAfterDay));
		tvContinueTime.setText("-" + Utils.getDateFormat3(nowTimeAfterDay+518400000L) + "(7天)");
		tvEndTime.setText("7天("+Utils.getDateFormat3(nowTimeAfterDay+518400000L)+getString(R.string.speed_end)+")");
		starttime = String.valueOf(nowTimeAfterDay);
		endtime = String.valueOf(nowTimeAfterDay + 604800000L);
		// The award fetch runs in the background; until it returns, daystep keeps its default of
		// "15000" and totalstep stays null.
		getRunAwardThread();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		etTitle = (EditText) findViewById(R.id.etTitle);
		etContent = (EditText) findViewById(R.id.etContent);
		ivNumberHelp = (ImageView) findViewById(R.id.ivNumberHelp);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvContinueTime = (TextView) findViewById(R.id.tvEnd);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		tvStart = (TextView) findViewById(R.id.tvStart);
		ivAwardHelp = (ImageView) findViewById(R.id.ivAwardHelp);
		tvQualification = (TextView) findViewById(R.id.tvQualification);
		tvAward = (TextView) findViewById(R.id.tvAward);
		tvLength = (TextView) findViewById(R.id.tvLength);
		btnInvite = (Button) findViewById(R.id.btnInvite);
		tvLevel = (TextView) findViewById(R.id.tvLevel);
		rlAward = (RelativeLayout) findViewById(R.id.rlAward);
		llAward = (LinearLayout) findViewById(R.id.llAward);
		ivBack.setOnClickListener(this);
		ivNumberHelp.setOnClickListener(this);
		tvStartTime.setOnClickListener(this);
		tvContinueTime.setOnClickListener(this);
		ivAwardHelp.setOnClickListener(this);
		//编辑框监听事件
		etContent.addTextChangedListener(textWatcher);
		btnInvite.setOnClickListener(this);
		tvAward.setOnClickListener(this);
		
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		
		// This dialog cannot be cancelled by back or by touching outside, so the cancel icon in
		// mLayout is the only way to close it.
		helpInfoDialog = new Dialog(this, R.style.ProfileDialog);
		helpInfoDialog.setCancelable(false);
		helpInfoDialog.setCanceledOnTouchOutside(false);
				
		// mLayout is inflated once and shared by both help entries, which rewrite its title, body
		// and link before each show.
		mLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.run_info_dialog, null);
		mAwardDialogContent = (TextView) mLayout.findViewById(R.id.tv_award_info_content);
		mAwardDialogCancel = (ImageView) mLayout.findViewById(R.id.iv_award_info_cancel);
		tvDialogTitle = (TextView) mLayout.findViewById(R.id.tv_award_info_title);
		tv_award_info_url  = (TextView) mLayout.findViewById(R.id.tv_award_info_url);
		mAwardDialogCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				helpInfoDialog.dismiss();
			}
		});
		//设置字体下划线
		String rule = "<u><font color=#1d4ea8>%s</u>";
		tvAward.setText(Html.fromHtml(String.format(rule, getString(R.string.run_click_detail))));
		// The award link is replaced with a plain "not supported" text, and its listener removed,
		// when flag is 1 or the local sport level is below 4.
		if (flag==1 || !verIsHasPersimion()) {
			tvAward.setText(getResources().getString(R.string.run_no_support_award));
			tvAward.setOnClickListener(null);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivNumberHelp:
			tvDialogTitle.setText(getString(R.string.run_rulur_help));
			mAwardDialogContent.setText(getString(R.string.run_help_1));
			// This help entry hides the link row and clears any drawables that the shared layout
			// may still carry.
			tv_award_info_url.setVisibility(View.INVISIBLE);
			mAwardDialogContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			helpInfoDialog.setContentView(mLayout);
			helpInfoDialog.show();
			break;
		case R.id.tvEnd:
			//隐藏键盘
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Dims the activity to half opacity while the popup is shown; the dismiss listener
			// below sets it back to 1.0.
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			dayPopWindow.showAtLocation((View) findViewById(R.id.popll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			dayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			});
			break;
		case R.id.tvStartTime:
			calendarType = 1;
			showCalendarDialog(v);
			break;
		case R.id.tvEndTime:
			calendarType = 2;
			showCalendarDialog(v);
			break;
		case R.id.tvAward:
            // Opens the URL text stored in R.string.run_help_4 in whatever app handles
            // ACTION_VIEW.
            Uri uri = Uri.parse(getString(R.string.run_help_4));  
            Intent it = new Intent(Intent.ACTION_VIEW, uri);  
            startActivity(it); 
			break;
		case R.id.ivAwardHelp:
			tvDialogTitle.setText(getString(R.string.run_rulur_help));
			String rule = "<u><font color=#1d4ea8>%s</u>";
			mAwardDialogContent.setText(getString(R.string.run_help_2));
			tv_award_info_url.setText(Html.fromHtml(String.format(rule, getString(R.string.run_help_3))));
			helpInfoDialog.setContentView(mLayout);
			helpInfoDialog.show();
			// The link row is made visible after show(), because the other help entry may have
			// hidden it.
			tv_award_info_url.setVisibility(View.VISIBLE);
			tv_award_info_url.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse(getString(R.string.run_help_3));  
		            Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		            startActivity(it); 
				}
			});
			break;
		case R.id.btnInvite:
			title = etTitle.getText().toString();
			content = etContent.getText().toString();
			Log.d("LWS", "btnInvite starttime:"+starttime+"-nowTimeAfterDay"+nowTimeAfterDay);
			// daystep is part of this check, so a null value from the server blocks submission
			// with the generic notice.
			if (Utils.isNullOrEmpty(title)||
					Utils.isNullOrEmpty(starttime)||Utils.isNullOrEmpty(endtime)||
					Utils.isNullOrEmpty(daystep)) {
				Utils.showToast(this, getString(R.string.run_notice));
				break;
			}
			// The start must be no earlier than tomorrow's midnight and no later than today + 31
			// days; exactly today + 31 days still passes, because the test uses a strict
			// greater-than.
			if (Long.valueOf(starttime)<nowTimeAfterDay) {//早于明天
				Utils.showToast(this, getString(R.string.create_run_1));
			}
			else if(Long.valueOf(starttime)>timeAfterMonth){//点击创建按钮时校验最大月限
			    Utils.showSingleChoiceDialog(AddRunTogetherActivity.this,null,
                getResources().getString(R.string.create_run_limit_month) ,
                getResources().getString(R.string.dialog_confirm_text));
			}
			else {
				// 开始创建活动
				new CreateRunThread().start();
			}
			break;
		default:
			break;
		}
	}
	
	private void showCalendarDialog(View v){
		// A new CalendarDialog is built on each open and kept in calendarDialog, so the callback
		// can dismiss it once a choice is accepted.
		calendarDialog = new CalendarDialog(this, R.style.dialog_canader);
		calendarDialog.setRunFlag(true);
		calendarDialog.setCalendarDialogItemClickCallBack(calendarDialogItemClickInterface);
		Window win = calendarDialog.getWindow();
	    WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
	    params.gravity = Gravity.CENTER_VERTICAL;
	    // Places the dialog vertically centred, offset by the top of the tapped view.
	    params.y = v.getTop();
	    win.setAttributes(params);
	    calendarDialog.setCanceledOnTouchOutside(true);
	    calendarDialog.setActivity(this);
		calendarDialog.show();
	}
	
	/**
	 * 弹出选择步数框
	 */
	private void iniateStepWheelView() {
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.height_wheelview_layout, null);
		final WheelView mMeterWheelView = (WheelView) mLayout.findViewById(R.id.meter_wheel);
		TextView mPostiveButton = (TextView) mLayout.findViewById(R.id.btn_positive);
		TextView mCancelButton =  (TextView) mLayout.findViewById(R.id.btn_cancel);
		mPostiveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mStepDialog.dismiss();
				// Maps the wheel index to steps: 105000 + index × 5000. Example: index 2 gives
				// 115000.
				int mCurrentMeterValue = 105000+mMeterWheelView.getCurrentItem()*5000;
				// Same three-way permission test as in GET_WARD_SUCCESS: flag 1, a local level
				// below 4, or no hasPermission extra each hide the qualification value.
				if (flag==1 || !verIsHasPersimion() || !hasAwardPermission) {
					tvQualification.setText(getResources().getString(R.string.run_no_support_award2));
				}
				else {
					tvQualification.setText(String.format(getString(R.string.run_type),mCurrentMeterValue));
				}
				// Once set, step takes priority over the server's totalstep as the award
				// qualification sent by CreateRunThread.
				step = String.valueOf(mCurrentMeterValue);
			}
		});
		mCancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mStepDialog.dismiss();
			}
		});
		//步数从105000起，每档5000，共50档
		String[] numbers = new String[50];
		// Labels run from 105000 (index 0) to 350000 (index 49).
		for	(int i = 0; i < numbers.length; i++) {
			numbers[i] = (105000 + 5000 * i) + "";
		}
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(numbers);
		mMeterWheelView.setAdapter(wheelAdapter);
		mMeterWheelView.setCurrentItem(105000);
		mMeterWheelView.setVisibleItems(5);
		mMeterWheelView.setCyclic(false);
		mStepDialog.setContentView(mLayout);
		mStepDialog.show();
		WindowManager.LayoutParams params = mStepDialog.getWindow().getAttributes();
        // Makes the dialog 60 pixels narrower than the display.
        params.width = getWindowManager().getDefaultDisplay().getWidth() -60;
        mStepDialog.getWindow().setAttributes(params);
	}
	
	
	
	/**
	 * 初始化日期选择弹窗并注册回调
	 */
	private void initCallBack() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date1 = DateUtil.addDays(new Date(), 1);
		// The picker starts on tomorrow's date, passed both as a "yyyyMMddHHmmss" string and as a
		// Date.
		dayPopWindow = new DayDatePickerHomePopWindow(this, formatter.format(date1), date1, 2);
		dayPopWindow.DayRigisterOnclick(dayCallBackInterface);
	}
	
	/**
	 * 日期选择回调方法
	 */
	public DayDatePickerHomePopWindow.DayCallBackInterface dayCallBackInterface = new DayDatePickerHomePopWindow.DayCallBackInterface() {
		@Override
		public void DayCallBackInterface(long mTimeMillis) {
			System.out.println("mTimeMillis : "+mTimeMillis);
			try {
				tvStart.setText(Utils.getDateFormat3(mTimeMillis));
				tvContinueTime.setText("-" + Utils.getDateFormat3(mTimeMillis + 518400000L) + "(7天)");
				// Stores whatever Utils.getDateFromStrZero returns for the start and for start + 7
				// days; the submit check later parses these with Long.valueOf.
				starttime = Utils.getDateFromStrZero(mTimeMillis);
				endtime = Utils.getDateFromStrZero(mTimeMillis + 604800000L);
				Log.d("LWS", "dayCallBackInterface mTimeMillis:"+mTimeMillis+"-starttime"+starttime+"endtime"+endtime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	

	/**
	 * 创建活动
	 *
	 */
	private class CreateRunThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Turns off the invite button so it cannot be submitted twice; DISMISS_PROGRESS_DIALOG
			// at the end of run turns it back on in every path.
			btnInvite.setClickable(false);
			Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            String message;
			boolean b = Utils.getNetWorkStatus(AddRunTogetherActivity.this);
			if (false == b) {
				message = getResources().getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				
			} else {
				try{
					SetepRunInfoPost setRunInfomationPost = new SetepRunInfoPost();
					setRunInfomationPost.setAward("0");
					// Uses the wheel's step if one was chosen, otherwise the server's totalstep.
					setRunInfomationPost.setAwardqualify(step != null ? step : totalstep);
					setRunInfomationPost.setContent(content);
					setRunInfomationPost.setEndDate(endtime);
					setRunInfomationPost.setFriendlist("");
					setRunInfomationPost.setStartDate(starttime);
					setRunInfomationPost.setTitle(title);
					setRunInfomationPost.setTotalPeople("0");
					setRunInfomationPost.setUid(User.getInstance().getUid());
					
					SetepRunInfoReturn setRunInfomationReturn = PYHHttpServerUtils
								.getSetepRunInfo(setRunInfomationPost);
					
					// Only a status of exactly "true" counts as success, and the server's run id
					// is kept for the detail screen.
					if ("true".equals(setRunInfomationReturn.getStatus())) {
						// 成功
						message = getString(R.string.run_create_success);
						// runid is written before CREATE_RUN_SUCCESS is sent, so the handler reads
						// the new id.
						runid = setRunInfomationReturn.getRunId();
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
						//创建成功,关闭当前界面,打开活动详情界面
						myHandler.sendEmptyMessage(CREATE_RUN_SUCCESS);
					}else {
						// A server error is shown as a toast only when the start is no later than
						// today + 31 days; otherwise the failure makes no message.
						if(Long.valueOf(starttime)<=timeAfterMonth){
							message = ErrorMessageUtils.getErrorMessage(AddRunTogetherActivity.this, setRunInfomationReturn.getCode());
							Message msg2 = new Message();
							msg2.what = SHOW_TOAST_MESSAGE;
							msg2.obj = message;
							myHandler.sendMessage(msg2);
						}
					}

				} catch (ResponseException e) {
					e.printStackTrace();
					message = getString(R.string.error_code_message_server);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					
				} catch (ConnectionException e) {
					e.printStackTrace();
					message = getString(R.string.fail_by_network);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);

				} catch (Exception e) {
					e.printStackTrace();
					// Any other exception is reported through the error message for code "-1".
					message = ErrorMessageUtils.getErrorMessage(AddRunTogetherActivity.this, "-1");
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			}
			// Sent after every branch, including the offline one, so the progress dialog closes
			// and the button is enabled again.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * Body text of the shared help dialog, assigned from mLayout in initView.
	 */
	private TextView mAwardDialogContent;
	
	TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		public void afterTextChanged(Editable s) {
			// Shows the description length against 500, for example "12/500"; this watcher only
			// displays the count and does not cut the text.
			tvLength.setText(s.length()+"/"+500);
		}
	};
	
	

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_WARD_SUCCESS:
				// The local check runs first, then the server's level can override it, so a
				// qualifying server level always shows totalstep with commas.
				if (flag==1 || !verIsHasPersimion() || !hasAwardPermission) {
					tvQualification.setText(getResources().getString(R.string.run_no_support_award2));
				}
				else {
						tvQualification.setText(String.format(getString(R.string.run_type),Utils.formatStringWithComma(totalstep)));
				}
				//服务端返回的等级符合时显示领奖资格
				if (verIsHasPersimionServer(sportLevel)) {
					tvQualification.setText(String.format(getString(R.string.run_type),Utils.formatStringWithComma(totalstep)));
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(AddRunTogetherActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				Utils.showToast(AddRunTogetherActivity.this, getString(R.string.connection_error));
				break;

			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier progress dialog is dismissed and dropped first, so only one is
					// ever kept in mProgressDialog.
					if (null != mProgressDialog) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(AddRunTogetherActivity.this,
							getString(R.string.xlistview_header_hint_loading));
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Re-enables the invite button that CreateRunThread turned off; the award fetch
				// sends this message too.
				btnInvite.setClickable(true);
				break;
			case CREATE_RUN_SUCCESS:
				SharedPreferencesSettings sharedPreferencesSettings = new SharedPreferencesSettings(AddRunTogetherActivity.this);
				// Stores 1 under PREFERENCE_IS_STEP in shared preferences.
				sharedPreferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_IS_STEP,1);
				// Closes every tracked activity, finishes this one, then opens the run details for
				// runid as the new screen.
				MyApplication.removeAllActivity();//关闭所有activity
				Utils.showToast(AddRunTogetherActivity.this, getString(R.string.run_create_success));
				finish();
				Intent intent = new Intent(AddRunTogetherActivity.this,DetailInviteRunActivity.class);
				intent.putExtra("runid", runid);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Sends exactly one result message, either GET_WARD_SUCCESS or an error toast, and then
	 * DISMISS_PROGRESS_DIALOG.
	 */
	private void getRunAwardThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				GetRunAwardPost awardPost = new GetRunAwardPost();
				awardPost.setUid(User.getInstance().getUid());
				
				String message;
				boolean b = Utils.getNetWorkStatus(AddRunTogetherActivity.this);
				if (!b) {
					message = getResources().getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
				else {
					try {
						GetRunAwardReturn awardReturn = PYHHttpServerUtils.getRunAwardReturnpost(awardPost);
						// The three values are written from this worker thread before
						// GET_WARD_SUCCESS is sent, so the handler sees them when it runs.
						if (null != awardReturn && "true".equals(awardReturn.getStatus())) {
							// 成功
							daystep = awardReturn.getDaystep();
							totalstep = awardReturn.getTotalstep();
							sportLevel = awardReturn.getSportlevel();
							myHandler.sendEmptyMessage(GET_WARD_SUCCESS);
						}else {
							message = ErrorMessageUtils.getErrorMessage(AddRunTogetherActivity.this, awardReturn.getCode());
							Message msg2 = new Message();
							msg2.what = SHOW_TOAST_MESSAGE;
							msg2.obj = message;
							myHandler.sendMessage(msg2);
						}
						
					} catch (ResponseException e) {
						e.printStackTrace();
						message = getString(R.string.error_code_message_server);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
						
					} catch (ConnectionException e) {
						message = getString(R.string.fail_by_network);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
						
					} catch (Exception e) {
						e.printStackTrace();
						message = ErrorMessageUtils.getErrorMessage(AddRunTogetherActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}
				}
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}).start();
	}
	
	/**
	 * Reads the locally stored sport level; levels 4 and above return true. Example: "3" gives
	 * false and "4" gives true. Integer.valueOf throws on a non-numeric level.
	 */
	private boolean verIsHasPersimion(){
		boolean isHas = true;
		String level = DatabaseUtils.getSportLevel(this);
		if (Integer.valueOf(level)<4) {
			isHas = false;
		}
		return isHas;
	}
	//服务端返回的等级是否在可领奖等级内
	private boolean verIsHasPersimionServer(String sportLevel){
		boolean isHas = false;
		if (getString(R.string.run_level_textcolor_black).contains(sportLevel)) {
			isHas = true;
		}
		return isHas;
	}
}
