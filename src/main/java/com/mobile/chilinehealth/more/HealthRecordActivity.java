/*
 * Shows and edits the user's birthday, gender and blood type, and opens explanation or measurement
 * screens from a list of rows. onCreate builds the views and starts GetHealthHomeThread, which
 * fetches the profile off the main thread, stores it in the shared fields sBirthday, sSex and
 * sBold and on User, then posts codes to myHandler, the only place that updates the views. Gender
 * and blood type are chosen in a HealthHistoryPopWindow whose buttons call back into onClick, and
 * the birthday in a DayDatePickerPopWindow whose callback sets lBirthday. Leaving through the back
 * key or ivBack starts UpLoadHealthHomeThread, whose final UPLOAD_END message finishes the
 * activity once the upload attempt is over, whether it worked or not.
 */
package com.mobile.chilinehealth.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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
import com.mobile.chilinehealth.home.HealthInfoActivity;
import com.mobile.chilinehealth.http.model.GetHealthMainInfoNewReturn;
import com.mobile.chilinehealth.http.model.GetHealthMainInfoPost;
import com.mobile.chilinehealth.http.model.UpLoadHealthMainInfoPost;
import com.mobile.chilinehealth.http.model.UpLoadHealthMainInfoReturn;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements OnClickListener so that one onClick serves both the activity's own rows and the
 * confirm and cancel buttons of the popup, which receives this activity as its listener.
 */
public class HealthRecordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes posted by the worker threads to myHandler, which handles them on the main
	 * thread where views may be changed.
	 */
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int CONNECTION_ERROR = 5;
	private static final int DATA_UPLOAD_SUCCESS = 6;
	private static final int DATA_UPLOAD_FAIL = 7;
	private static final int UPLOAD_END = 8;

	/**
	 * Values put under the "type" extra when a row opens HealthRecordExplainActivity.
	 */
	public static final int TYPE_STEP = 1;
	public static final int TYPE_BIKE = 2;
	public static final int TYPE_RUN = 3;
	public static final int TYPE_BUILDING = 4;
	public static final int TYPE_SLEEP = 5;
	public static final int TYPE_HEIGHT = 6;
	public static final int TYPE_WEIGHT = 7;
	public static final int TYPE_BMI = 8;
	public static final int TYPE_TIZHIFANG = 9;
	public static final int TYPE_JICHU = 16;
	public static final int TYPE_JIROU = 17;
	public static final int TYPE_NEIZANG = 18;
	public static final int TYPE_WATER = 19;
	public static final int TYPE_GUZHONG = 20;
	public static final int TYPE_BODYAGE = 21;
	public static final int TYPE_HEART = 22;
	public static final int TYPE_BREATH = 23;
	public static final int TYPE_TEMPERTURE = 24;
	public static final int TYPE_XUEYA = 25;
	public static final int TYPE_XUETANG = 32;

	/**
	 * Stays null until the first gender or blood type tap, and is replaced with a new instance on
	 * each such tap; the cancel branch checks for null for this reason.
	 */
	private HealthHistoryPopWindow healthHistoryPopWindow;
	private DayDatePickerPopWindow dayPopWindow;
	private ProgressBar progressBar;
	private ImageView ivBack;
	private TextView tvBold, tvBirthday, tvSex;
	private RelativeLayout rlBold, rlBirthday, rlSex;
	private RelativeLayout rlSport, rlBike, rlRun, rlBuilding, rlSleep;
	private RelativeLayout rlHeight, rlWeight, rlBMI;
	private RelativeLayout rlTizhilv;
	private RelativeLayout rljichu;
	private RelativeLayout rlJirou;
	private RelativeLayout rlNeizang;
	private RelativeLayout rlWater;
	private RelativeLayout rlGuzhong;
	private RelativeLayout rlBodyage;
	private RelativeLayout rlHeartRate;
	private RelativeLayout rlBreath;
	private RelativeLayout rlTemperture;
	private RelativeLayout rlXueya;
	private RelativeLayout rlXuetang;
	/**
	 * 1 while the blood type picker is open and 2 while the gender picker is open; the confirm
	 * branch reads it to decide which TextView receives the chosen label.
	 */
	private int nowChoose = 1;
	private WindowManager.LayoutParams layoutParams;
	/**
	 * Holds the server's raw birthday until REFRESH_VIEW rewrites it into display form. The worker
	 * thread writes it before posting REFRESH_VIEW, and the handler reads it only after that
	 * message arrives.
	 */
	private String sBirthday = "";
	private String sSex = "";
	/**
	 * "-1" is the code for no blood type, which REFRESH_VIEW shows as empty text.
	 */
	private String sBold = "-1";
	/**
	 * The birthday value sent on upload. It is set from the server's raw string in REFRESH_VIEW or
	 * by the date picker callback, and stays "0" if neither runs.
	 */
	private String lBirthday = "0";
	/**
	 * Filled from resources in initView. The pickers then reorder them in place so the current
	 * choice comes first, which is why upload turns the shown label into a code through
	 * getBloodType2 instead of using an index.
	 */
	private String[] bloodInfoList;
	private String[] sexInfoList;
	/**
	 * Loads the profile once per start. Every path posts DISMISS_PROGRESS_DIALOG at the end,
	 * including the path with no network.
	 */
	class GetHealthHomeThread extends Thread{
		@Override
		public void run() {
			super.run();
			// With no network the request is skipped and CONNECTION_ERROR shows the gender and
			// blood type cached on User.
			if (Utils.getNetWorkStatus(HealthRecordActivity.this)) {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				try {
					GetHealthMainInfoPost mPost = new GetHealthMainInfoPost();
					mPost.setUid(User.getInstance().getUid());
					GetHealthMainInfoNewReturn mReturn = PYHHttpServerUtils
							.getHealthMainInfoReturn(mPost);
					// Status has to be the exact string "true". On success, non-null gender and
					// blood type are cached on User so that a later offline start can still show
					// them.
					if (mReturn != null && "true".equals(mReturn.getResult().getStatus())) {
						sBirthday =  mReturn.getResult().getBirthday(); 
						sSex =mReturn.getResult().getGender();
						sBold = mReturn.getResult().getBloodType();
						if (sSex != null) {
							User.getInstance().setGender(sSex);
						}
						if (sBold != null) {
							User.getInstance().setBloodType(sBold);
						}
						myHandler.sendEmptyMessage(REFRESH_VIEW);
					} else {
						// The server's error code is turned into readable text by
						// ErrorMessageUtils and shown as a toast on the main thread.
						Message msg = new Message();
						String message = ErrorMessageUtils.getErrorMessage(
								HealthRecordActivity.this, mReturn.getResult().getCode());
						msg.obj = message;
						msg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					String message = ErrorMessageUtils.getErrorMessage(HealthRecordActivity.this,
							MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					Message msg = new Message();
					msg.obj = message;
					msg.what = SHOW_TOAST_MESSAGE;
					myHandler.sendMessage(msg);
				}
			} else {
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * Sends the edited profile. The values come from lBirthday and from the labels currently shown
	 * in tvSex and tvBold, not from the fields the fetch filled.
	 */
	class UpLoadHealthHomeThread extends Thread{
		@Override
		public void run() {
			super.run();
			if (Utils.getNetWorkStatus(HealthRecordActivity.this)) {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				try {
					UpLoadHealthMainInfoPost mPost = new UpLoadHealthMainInfoPost();
					mPost.setUid(User.getInstance().getUid());  // 用户id
					mPost.setBirthday(lBirthday);  // 生日
					// If the gender label is exactly "男" the code sent is "0"; any other text,
					// including an empty label, sends "1".
					if(tvSex.getText().toString().equals("男")){
						mPost.setGender("0");
					}else{
						mPost.setGender("1");
					}
					// The code depends only on the label text, so reordering bloodInfoList has no
					// effect; for example "O" always sends "2".
					mPost.setBloodType(getBloodType2(tvBold.getText().toString()));
					UpLoadHealthMainInfoReturn mReturn = PYHHttpServerUtils
							.upLoadHealthMainInfoReturn(mPost);
					// The reply needs the exact status "true" to count as success; any other
					// status takes the error-toast branch.
					if (mReturn != null && "true".equals(mReturn.getResult().getStatus())) {
						myHandler.sendEmptyMessage(DATA_UPLOAD_SUCCESS);
					} else {
						myHandler.sendEmptyMessage(DATA_UPLOAD_FAIL);
						Message msg = new Message();
						String message = ErrorMessageUtils.getErrorMessage(
								HealthRecordActivity.this, mReturn.getResult().getCode());
						msg.obj = message;
						msg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					String message = ErrorMessageUtils.getErrorMessage(HealthRecordActivity.this,
							MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					Message msg = new Message();
					msg.obj = message;
					msg.what = SHOW_TOAST_MESSAGE;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(DATA_UPLOAD_FAIL);
				}
			} else {
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				myHandler.sendEmptyMessage(DATA_UPLOAD_FAIL);
			}
			// These two are sent on every path, so the progress bar hides and the activity
			// finishes after each upload attempt, including failures and the no-network case.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			myHandler.sendEmptyMessage(UPLOAD_END);
		}
	}

	/**
	 * Created as a field on the main thread, so its messages run there. Each case except
	 * CONNECTION_ERROR wraps its work in try, so a malformed value only logs a stack trace.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// The raw birthday is read by position: characters 0–4, 5–7 and 8–10. For
					// example "1990-05-12" becomes "1990年05月12日". lBirthday keeps the raw value
					// because it is assigned before the substrings, and a shorter string throws,
					// which skips the rest of this case.
					if (!TextUtils.isEmpty(sBirthday) && !sBirthday.equals("")) {
						lBirthday = sBirthday;
						sBirthday = sBirthday.substring(0, 4) + "年"
								+ sBirthday.substring(5, 7) + "月"
								+ sBirthday.substring(8, 10) + "日";
						tvBirthday.setText(sBirthday);
					}
					if (!TextUtils.isEmpty(sSex) && !sSex.equals("")) {
						// sSex is a numeric code used as an index into sexInfoList; a non-numeric
						// value throws and is caught below.
						tvSex.setText(sexInfoList[Integer.parseInt(sSex)]);
					}
					if (!TextUtils.isEmpty(sBold) && !sBold.equals("")) {
						// "-1" clears the label; any other code is an index, for example "2" shows
						// bloodInfoList[2].
						if (sBold.equals("-1")) {
							tvBold.setText("");
						} else {
							tvBold.setText(bloodInfoList[Integer.parseInt(sBold)]);
						}
					}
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
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(HealthRecordActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				// These locals shadow the fields, so this case shows only what User has cached,
				// such as values from an earlier successful fetch.
				String sSex = User.getInstance().getGender();
				String sBold = User.getInstance().getBloodType();
				if (!TextUtils.isEmpty(sSex) && !sSex.equals("")) {
					tvSex.setText(sexInfoList[Integer.parseInt(sSex)]);
				}
				if (!TextUtils.isEmpty(sBold) && !sBold.equals("")) {
					if (sBold.equals("-1")) {
						tvBold.setText("");
					} else {
						tvBold.setText(bloodInfoList[Integer.parseInt(sBold)]);
					}
				}
				Utils.showToast(HealthRecordActivity.this, getResources()
						.getString(R.string.connection_error));
				break;
			// The only place that finishes the activity. It is reached only after an upload thread
			// completes.
			case UPLOAD_END:
				finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_record_activity);
		initView();
		// The fetch starts after initView, so the TextViews and both string arrays exist before
		// any REFRESH_VIEW can reach the handler.
		new GetHealthHomeThread().start();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		rlBold = (RelativeLayout) findViewById(R.id.rlBold);
		tvBold = (TextView) findViewById(R.id.tvBold);
		tvSex = (TextView) findViewById(R.id.tvSex);
		rlSex = (RelativeLayout) findViewById(R.id.rlSex);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		rlBirthday = (RelativeLayout) findViewById(R.id.rlBirthday);
		rlSport = (RelativeLayout) findViewById(R.id.rlSport);
		rlBike = (RelativeLayout) findViewById(R.id.rlBike);
		rlRun = (RelativeLayout) findViewById(R.id.rlRun);
		rlBuilding = (RelativeLayout) findViewById(R.id.rlBuilding);
		rlSleep = (RelativeLayout) findViewById(R.id.rlSleep);
		rlHeight = (RelativeLayout) findViewById(R.id.rlHeight);
		rlWeight = (RelativeLayout) findViewById(R.id.rlWeight);
		rlBMI = (RelativeLayout) findViewById(R.id.rlBMI);
		rlTizhilv = (RelativeLayout) findViewById(R.id.rlTizhilv);
		rljichu = (RelativeLayout) findViewById(R.id.rljichu);
		rlJirou = (RelativeLayout) findViewById(R.id.rlJirou);
		rlNeizang = (RelativeLayout) findViewById(R.id.rlNeizang);
		rlWater = (RelativeLayout) findViewById(R.id.rlWater);
		rlGuzhong = (RelativeLayout) findViewById(R.id.rlGuzhong);
		rlBodyage = (RelativeLayout) findViewById(R.id.rlBodyage);
		rlHeartRate = (RelativeLayout) findViewById(R.id.rlHeartRate);
		rlBreath = (RelativeLayout) findViewById(R.id.rlBreath);
		rlTemperture = (RelativeLayout) findViewById(R.id.rlTemperture);
		rlXueya = (RelativeLayout) findViewById(R.id.rlXueya);
		rlXuetang = (RelativeLayout) findViewById(R.id.rlXuetang);
		
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		
		ivBack.setOnClickListener(this);
		tvBirthday.setOnClickListener(this);
		rlBirthday.setOnClickListener(this);
		tvSex.setOnClickListener(this);
		rlSex.setOnClickListener(this);
		tvBold.setOnClickListener(this);
		rlBold.setOnClickListener(this);
		rlSport.setOnClickListener(this);
		rlBike.setOnClickListener(this);
		rlRun.setOnClickListener(this);
		rlBuilding.setOnClickListener(this);
		rlSleep.setOnClickListener(this);
		rlHeight.setOnClickListener(this);
		rlWeight.setOnClickListener(this);
		rlBMI.setOnClickListener(this);
		rlTizhilv.setOnClickListener(this);
		rljichu.setOnClickListener(this);
		rlJirou.setOnClickListener(this);
		rlNeizang.setOnClickListener(this);
		rlWater.setOnClickListener(this);
		rlGuzhong.setOnClickListener(this);
		rlBodyage.setOnClickListener(this);
		rlHeartRate.setOnClickListener(this);
		rlBreath.setOnClickListener(this);
		rlTemperture.setOnClickListener(this);
		rlXueya.setOnClickListener(this);
		rlXuetang.setOnClickListener(this);
		bloodInfoList = getResources().getStringArray(R.array.blood_strings);
		sexInfoList = getResources().getStringArray(R.array.sex_strings);
		
		
		// The formatted current time is split into year, month and day. The picker expects the
		// year minus 1900 and a month and day counted from zero, so month 12 is passed as 11.
		final Date date1 = new Date(); 
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");  
		int preDayCurrentId1=Integer.valueOf(df.format(date1).substring(0, 4)).intValue();
		int preDayCurrentId2=Integer.valueOf(df.format(date1).substring(4, 6)).intValue();
		int preDayCurrentId3=Integer.valueOf(df.format(date1).substring(6, 8)).intValue();
		// This first picker starts at today. Tapping the birthday row later replaces it with one
		// that starts at the shown birthday.
		dayPopWindow = new DayDatePickerPopWindow(this, df.format(date1),preDayCurrentId1-1900, preDayCurrentId2-1, preDayCurrentId3-1);
		dayPopWindow.DayRigisterOnclick(dayCallBackInterface);
		// Shows the birthday cached on User until the fetch replaces it. The birthday tap handler
		// can only read this text if it is in the "yyyy年MM月dd日" form; otherwise the picker starts
		// at today.
		if (!TextUtils.isEmpty(User.getInstance().getBirthday())) {
			tvBirthday.setText(User.getInstance().getBirthday());
		}
		// layoutParams is the window's attribute object. Opening a popup sets its alpha to 0.5 to
		// dim the screen, and each dismiss listener puts it back to 1.0.
		layoutParams = getWindow().getAttributes();
		dayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				layoutParams.alpha = 1.0f;
				getWindow().setAttributes(layoutParams);
			}
		});
	}
	
	
	//日期控件
	public DayDatePickerPopWindow.DayCallBackInterface dayCallBackInterface = new DayDatePickerPopWindow.DayCallBackInterface(){
		@Override
		public void DayCallBackInterface(long mTimeMillis) {
			// Two formats are kept apart: lBirthday gets the upload form from getDateFormat3,
			// while the label gets the display form from getDateFormat20, which the birthday tap
			// handler later parses.
			lBirthday = Utils.getDateFormat3(mTimeMillis);
			tvBirthday.setText(Utils.getDateFormat20(mTimeMillis));
		}	
	} ;

	@Override
	public void onBackPressed() {
		// super is not called, so the activity stays open until the upload thread's UPLOAD_END
		// finishes it. Each back press starts a new upload thread.
		new UpLoadHealthHomeThread().start();
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are ignored for every case below.
		if (!ClickUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.ivBack: // 返回键
				new UpLoadHealthHomeThread().start();
				break;
			// The popup's confirm button puts the selected index in its tag. The index refers to
			// the array as reordered when the popup opened, so 0 is the value that was showing.
			case R.id.btn_config:
				int selectIndex = (Integer) v.getTag();
				if (nowChoose == 1) {
					tvBold.setText(bloodInfoList[selectIndex]);
				} else {
					tvSex.setText(sexInfoList[selectIndex]);
				}
				healthHistoryPopWindow.dismiss();
				break;
			case R.id.btn_cancle:
				if (healthHistoryPopWindow != null
						&& healthHistoryPopWindow.isShowing()) {
					healthHistoryPopWindow.dismiss();
				}
				break;
			case R.id.rlBirthday:
			case R.id.tvBirthday:
				// Today's date is worked out first so it can serve as the picker's start if the
				// label cannot be parsed.
				Date date1 = new Date(); 
				DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss"); 
				int currentYear = Integer.valueOf(df.format(date1).substring(0, 4)).intValue();
				int currentMonth = Integer.valueOf(df.format(date1).substring(4, 6)).intValue();
				int currentDay = Integer.valueOf(df.format(date1).substring(6, 8)).intValue();
				
				// This parses the displayed birthday, so the text must have the year in its first
				// four characters and contain both 月 and 日. Otherwise the picker starts at today.
				String str = tvBirthday.getText().toString();
				int preDayCurrentId1;
				int preDayCurrentId2;
				int preDayCurrentId3;
				try {
					// For example "1990年05月12日": characters 0–4 are "1990", which gives 90; the
					// text from index 5 up to 月 is "05", which gives 4; the text between 月 and 日
					// is "12", which gives 11.
					preDayCurrentId1=Integer.valueOf(str.substring(0, 4).trim()).intValue()-1900;
					preDayCurrentId2=Integer.valueOf(str.substring(5, str.indexOf("月")).trim()).intValue()-1;
					preDayCurrentId3=Integer.valueOf(str.substring(str.indexOf("月")+1, str.indexOf("日")).trim()).intValue()-1;
				} catch (Exception e) {
					e.printStackTrace();
					preDayCurrentId1 = currentYear - 1900;
					preDayCurrentId2 = currentMonth - 1;
					preDayCurrentId3 = currentDay - 1;
				}
				LogUtils.logDebug("debugtag", "year="+preDayCurrentId1+"month="+preDayCurrentId2+"day="+preDayCurrentId3);
				// A new picker is built for each tap, so its callback and dismiss listener have to
				// be registered again on the new instance.
				dayPopWindow = new DayDatePickerPopWindow(this, df.format(date1),preDayCurrentId1, preDayCurrentId2, preDayCurrentId3);
				dayPopWindow.showAtLocation(
						(View) findViewById(R.id.textview_title),
						Gravity.BOTTOM, 0, 0);
				layoutParams.alpha = 0.5f;
				getWindow().setAttributes(layoutParams);
				dayPopWindow.DayRigisterOnclick(dayCallBackInterface);;
				dayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1.0f;
						getWindow().setAttributes(lp);
					}
				});

				break;
			case R.id.rlSex:
			case R.id.tvSex:
				layoutParams.alpha = 0.5f;
				getWindow().setAttributes(layoutParams);
				// Set before the popup opens, so that the confirm branch writes the choice to
				// tvSex.
				nowChoose = 2;
				// 选中
				if (tvSex.getText().toString().equals("男")) {
					sexInfoList[0] = "男";
					sexInfoList[1] = "女";
				} else {
					sexInfoList[0] = "女";
					sexInfoList[1] = "男";
				}
				healthHistoryPopWindow = new HealthHistoryPopWindow(
						HealthRecordActivity.this, nowChoose, sexInfoList,
						this);
				healthHistoryPopWindow.showAtLocation(
						(View) findViewById(R.id.textview_title),
						Gravity.BOTTOM, 0, 0);
				healthHistoryPopWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								layoutParams.alpha = 1.0f;
								getWindow().setAttributes(layoutParams);
							}
						});
				break;
			case R.id.rlBold:
			case R.id.tvBold:
				layoutParams.alpha = 0.5f;
				getWindow().setAttributes(layoutParams);
				nowChoose = 1;

				// The shown label moves to index 0 and the rest follow in a fixed order. An
				// unknown or empty label keeps the default order with "A" first. The array needs
				// at least seven entries or these writes throw.
				if (tvBold.getText().toString().trim().equals("A")) {
					bloodInfoList[0] = "A";
					bloodInfoList[1] = "B";
					bloodInfoList[2] = "O";
					bloodInfoList[3] = "RH阴性";
					bloodInfoList[4] = "RH阳性";
					bloodInfoList[5] = "其他";
					bloodInfoList[6] = "AB";
				} else if (tvBold.getText().toString().trim().equals("B")) {
					bloodInfoList[0] = "B";
					bloodInfoList[1] = "A";
					bloodInfoList[2] = "O";
					bloodInfoList[3] = "RH阴性";
					bloodInfoList[4] = "RH阳性";
					bloodInfoList[5] = "其他";
					bloodInfoList[6] = "AB";
				} else if (tvBold.getText().toString().trim().equals("O")) {
					bloodInfoList[0] = "O";
					bloodInfoList[1] = "A";
					bloodInfoList[2] = "B";
					bloodInfoList[3] = "RH阴性";
					bloodInfoList[4] = "RH阳性";
					bloodInfoList[5] = "其他";
					bloodInfoList[6] = "AB";
				} else if (tvBold.getText().toString().trim().equals("RH阴性")) {
					bloodInfoList[0] = "RH阴性";
					bloodInfoList[1] = "A";
					bloodInfoList[2] = "B";
					bloodInfoList[3] = "O";
					bloodInfoList[4] = "RH阳性";
					bloodInfoList[5] = "其他";
					bloodInfoList[6] = "AB";
				} else if (tvBold.getText().toString().trim().equals("RH阳性")) {
					bloodInfoList[0] = "RH阳性";
					bloodInfoList[1] = "A";
					bloodInfoList[2] = "B";
					bloodInfoList[3] = "O";
					bloodInfoList[4] = "RH阴性";
					bloodInfoList[5] = "其他";
					bloodInfoList[6] = "AB";
				} else if (tvBold.getText().toString().trim().equals("其他")) {
					bloodInfoList[0] = "其他";
					bloodInfoList[1] = "A";
					bloodInfoList[2] = "B";
					bloodInfoList[3] = "O";
					bloodInfoList[4] = "RH阴性";
					bloodInfoList[5] = "RH阳性";
					bloodInfoList[6] = "AB";
				} else if (tvBold.getText().toString().trim().equals("AB")) {
					bloodInfoList[0] = "AB";
					bloodInfoList[1] = "A";
					bloodInfoList[2] = "B";
					bloodInfoList[3] = "O";
					bloodInfoList[4] = "RH阴性";
					bloodInfoList[5] = "RH阳性";
					bloodInfoList[6] = "其他";
				} else {
					bloodInfoList[0] = "A";
					bloodInfoList[1] = "B";
					bloodInfoList[2] = "O";
					bloodInfoList[3] = "RH阴性";
					bloodInfoList[4] = "RH阳性";
					bloodInfoList[5] = "其他";
					bloodInfoList[6] = "AB";
				}

				healthHistoryPopWindow = new HealthHistoryPopWindow(
						HealthRecordActivity.this, nowChoose, bloodInfoList,
						this);
				healthHistoryPopWindow.showAtLocation(
						(View) findViewById(R.id.textview_title),
						Gravity.BOTTOM, 0, 0);
				healthHistoryPopWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								layoutParams.alpha = 1.0f;
								getWindow().setAttributes(layoutParams);
							}
						});

				break;
			case R.id.rlSport:
				// Each explanation row passes its own TYPE_ value so the target screen knows which
				// item to explain.
				Intent intent = new Intent(HealthRecordActivity.this,HealthRecordExplainActivity.class);
				intent.putExtra("type", TYPE_STEP);
				startActivity(intent);
				break;
			case R.id.rlBike:
				Intent bike_intent = new Intent(HealthRecordActivity.this,HealthRecordExplainActivity.class);
				bike_intent.putExtra("type", TYPE_BIKE);
				startActivity(bike_intent);
				break;
			case R.id.rlRun:
				Intent run_intent = new Intent(HealthRecordActivity.this,HealthRecordExplainActivity.class);
				run_intent.putExtra("type", TYPE_RUN);
				startActivity(run_intent);
				break;
			case R.id.rlBuilding:
				Intent build_intent = new Intent(HealthRecordActivity.this,HealthRecordExplainActivity.class);
				build_intent.putExtra("type", TYPE_BUILDING);
				startActivity(build_intent);
				break;
			case R.id.rlSleep:
				Intent sleep_intent = new Intent(HealthRecordActivity.this,HealthRecordExplainActivity.class);
				sleep_intent.putExtra("type", TYPE_SLEEP);
				startActivity(sleep_intent);
				break;
			case R.id.rlHeight:
				Intent height_intent = new Intent(HealthRecordActivity.this,HealthRecordExplainActivity.class);
				height_intent.putExtra("type", TYPE_HEIGHT);
				startActivity(height_intent);
				break;
			case R.id.rlWeight:
				// Every measurement row opens HealthInfoActivity with the same extras, the current
				// time and a null "measure_list", so none of them passes which row was tapped.
				Intent weight_intent = new Intent(HealthRecordActivity.this, HealthInfoActivity.class);
				weight_intent.putExtra("currentTime",System.currentTimeMillis());
				weight_intent.putParcelableArrayListExtra("measure_list",null);
				startActivity(weight_intent);
				break;
			case R.id.rlBMI:
				Intent bmi_intent = new Intent(HealthRecordActivity.this, HealthInfoActivity.class);
				bmi_intent.putExtra("currentTime",System.currentTimeMillis());
				bmi_intent.putParcelableArrayListExtra("measure_list",null);
				startActivity(bmi_intent);
				break;
			case R.id.rlTizhilv:
				Intent tizhilv_intent = new Intent(HealthRecordActivity.this, HealthInfoActivity.class);
				tizhilv_intent.putExtra("currentTime",System.currentTimeMillis());
				tizhilv_intent.putParcelableArrayListExtra("measure_list",null);
				startActivity(tizhilv_intent);
				break;
			case R.id.rljichu:
				Intent jichu_intent = new Intent(HealthRecordActivity.this,HealthInfoActivity.class);
				jichu_intent.putExtra("currentTime",System.currentTimeMillis());
				jichu_intent.putParcelableArrayListExtra("measure_list",null);
				startActivity(jichu_intent);
				break;
			case R.id.rlJirou:
				Intent jirou_intent = new Intent(HealthRecordActivity.this,HealthInfoActivity.class);
				jirou_intent.putExtra("currentTime",System.currentTimeMillis());
				jirou_intent.putParcelableArrayListExtra("measure_list",null);
				startActivity(jirou_intent);
				break;
			case R.id.rlNeizang:
				Intent neizang_intent = new Intent(HealthRecordActivity.this, HealthInfoActivity.class);
				neizang_intent.putExtra("currentTime",System.currentTimeMillis());
				neizang_intent.putParcelableArrayListExtra("measure_list",null);
				startActivity(neizang_intent);
				break;
			case R.id.rlWater:
				Intent water_intent = new Intent(HealthRecordActivity.this, HealthInfoActivity.class);
				water_intent.putExtra("currentTime",System.currentTimeMillis());
				water_intent.putParcelableArrayListExtra("measure_list",null);
				startActivity(water_intent);
				break;
			case R.id.rlGuzhong:
				Intent guzhong_intent = new Intent(HealthRecordActivity.this, HealthInfoActivity.class);
				guzhong_intent.putExtra("currentTime",System.currentTimeMillis());
				guzhong_intent.putParcelableArrayListExtra("measure_list",null);
				startActivity(guzhong_intent);
				break;
			case R.id.rlBodyage:
				Intent bodyage_intent = new Intent(HealthRecordActivity.this, HealthInfoActivity.class);
				bodyage_intent.putExtra("currentTime",System.currentTimeMillis());
				bodyage_intent.putParcelableArrayListExtra("measure_list",null);
				startActivity(bodyage_intent);
				break;
			case R.id.rlHeartRate:
				Intent heart_intent = new Intent(HealthRecordActivity.this,HealthRecordExplainActivity.class);
				heart_intent.putExtra("type", TYPE_HEART);
				startActivity(heart_intent);
				break;
			case R.id.rlBreath:
				Intent breath_intent = new Intent(HealthRecordActivity.this,HealthRecordExplainActivity.class);
				breath_intent.putExtra("type", TYPE_BREATH);
				startActivity(breath_intent);
				break;
			case R.id.rlTemperture:
				Intent temperture_intent = new Intent(HealthRecordActivity.this,HealthRecordExplainActivity.class);
				temperture_intent.putExtra("type", TYPE_TEMPERTURE);
				startActivity(temperture_intent);
				break;
			case R.id.rlXueya:
				Intent xueya_intent = new Intent(HealthRecordActivity.this,HealthRecordExplainActivity.class);
				xueya_intent.putExtra("type", TYPE_XUEYA);
				startActivity(xueya_intent);
				break;
			case R.id.rlXuetang:
				Intent xuetang_intent = new Intent(HealthRecordActivity.this,HealthRecordExplainActivity.class);
				xuetang_intent.putExtra("type", TYPE_XUETANG);
				startActivity(xuetang_intent);
				break;
			}
		}
	}
	
	/**
	 * Returns the index of the first entry equal to mType as a string, or "-1" when none matches.
	 * The result depends on the array's current order, which the pickers change.
	 */
	private String getBloodType(final String[] terminalKitList, String mType) {

		for (int i = 0; i < terminalKitList.length; i++) {
			if (terminalKitList[i].equals(mType)) {
				return i + "";
			}
		}

		return "-1";
	}
	
	/**
	 * Codes are fixed by label and do not depend on the current order of bloodInfoList. Any label
	 * not listed, including an empty one, gives "-1", the code for none.
	 */
	private String getBloodType2(String mType) {
		// For example "RH阳性" gives "4" and "AB" gives "6". The match is exact, so a label with
		// surrounding spaces gives "-1".
		return mType.equals("A") ? "0" :
			   mType.equals("B") ? "1" :
			   mType.equals("O") ? "2" :
			   mType.equals("RH阴性") ? "3" :
			   mType.equals("RH阳性") ? "4" :
			   mType.equals("其他") ? "5" :
			   mType.equals("AB") ? "6" : "-1";
	}

}
