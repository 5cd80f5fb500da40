/*
 * Shows a menu of device types to bind and routes each choice onward, with the visible items and
 * title chosen by the integer "type" extra read in onCreate. onResume reads the stored device
 * record for type "100" from the database and sets two flags. Those flags decide whether tapping
 * level_3 opens BtDevBondActivity, shows a toast, or confirms and starts a DisBindThread. That
 * thread posts an unbind request to the server and reports back only through myHandler. The
 * handler's messages toggle the progress bar and button clickability, show toasts, and clear the
 * flag and the stored device info.
 */
package com.mobile.chilinehealth.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.bt.BtDevBondActivity;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.UnBindDevicePost;
import com.mobile.chilinehealth.model.UnBindDeviceInfo;
import com.mobile.chilinehealth.more.HelpDeviceBrowseViewActivity;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BindDeviceTypePickerActivity extends BaseActivity implements View.OnClickListener{

	private final String TAG = BindDeviceTypePickerActivity.class.getSimpleName();

	/**
	 * Intent extra key carrying the chosen device number (1, 2 or 3) to the next screen.
	 */
	public static final String SELECT_TYPE_KEY = "select_type";
	private LinearLayout mDeviceLevel1,mDeviceLevel2,mDeviceLevel4;
	private TextView mDeviceLevel3;
	private Resources mResources;
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private View viewLv1,viewLv2,viewLv3,viewLv4;
	
	/**
	 * Copied from the launching intent's "type" extra, default 0; it picks the layout in
	 * initViews, and the values 3 and 4 make back navigation open MainActivity.
	 */
	private int type = 0;
	
	private static final int SHOW_TOAST_MESSAGE = 1;
	private static final int SHOW_PROGRESS_BAR = 2;
	private static final int DISMISS_PROGRESS_BAR = 3;
	private static final int UNBIND_SUCCESS = 4;
	private static final int UNBIND_UNSUCCESS = 5;

	private UnBindDeviceInfo mUnBindDeviceInfo;
	/**
	 * Set in onResume from the stored record. At most one is true: device 1 for type "100" and
	 * device 2 for any other stored type. Both are false when no MAC address is stored.
	 */
	private boolean mBindDevice1=false,mBindDevice2=false;
	private TextView tvWarning,tvTip,tvToMarket;
	private ProgressBar progressBar;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(BindDeviceTypePickerActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_BAR:
				try {
					progressBar.setVisibility(View.VISIBLE);
					setButtonClickable(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_BAR:
				try {
					progressBar.setVisibility(View.INVISIBLE);
					setButtonClickable(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UNBIND_SUCCESS:
			{
				
				// The message object is the device type string the thread was started with. "100"
				// clears device 1's flag and any other value clears device 2's; the stored device
				// info is then removed.
				if (msg.obj.toString().equals("100")) {
					mBindDevice1=false;
				}else
				{
					mBindDevice2=false;
				}
				Utils.showToast(BindDeviceTypePickerActivity.this, getString(R.string.dispair_success));
				DatabaseUtils.ClearDeviceInfoCheng(BindDeviceTypePickerActivity.this);
			}
				break;
			case UNBIND_UNSUCCESS:
			{
				if (msg.obj.toString().equals("100")) {
				}else
				{
				}
				Utils.showToast(BindDeviceTypePickerActivity.this, getString(R.string.dispair_fail));
			}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_device_type_picker_activity);
		mResources = getResources();
		type = getIntent().getIntExtra("type",0);
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mUnBindDeviceInfo = new UnBindDeviceInfo();
		mUnBindDeviceInfo =  DatabaseUtils.getUnBindDeviceInfo(BindDeviceTypePickerActivity.this, "100");
		System.out.println("BTMacAddress : " + mUnBindDeviceInfo.getBTMacAddress());
		System.out.println("DeviceSerialNumber : " + mUnBindDeviceInfo.getDeviceSerialNumber());
		System.out.println("DeviceType : " + mUnBindDeviceInfo.getDeviceType());
		System.out.println("UserIndex : " + mUnBindDeviceInfo.getUserIndex());
		// A stored record counts as bound only when its MAC address is non-null and non-empty; its
		// type then picks which flag is set.
		if (!(mUnBindDeviceInfo.getBTMacAddress() == null) && !mUnBindDeviceInfo.getBTMacAddress().equals("")) {
			if (mUnBindDeviceInfo.getDeviceType().equals("100")) {
				mBindDevice1 = true;
				mBindDevice2 = false;
			}else {
				mBindDevice1 = false;
				mBindDevice2 = true;
			}
		}else
		{
			mBindDevice1 = false;
			mBindDevice2 = false;
		}
		
		
	}
	
	private void initViews(){
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mDeviceLevel1 = (LinearLayout) findViewById(R.id.level_1);
		mDeviceLevel2 = (LinearLayout) findViewById(R.id.level_2);
		mDeviceLevel3 = (TextView) findViewById(R.id.level_3);
		mDeviceLevel4 = (LinearLayout) findViewById(R.id.level_4);
		tvTip = (TextView) findViewById(R.id.tip);
		tvWarning = (TextView) findViewById(R.id.textview_to_nowarning_again);
		tvTip = (TextView) findViewById(R.id.tip);

		viewLv1 = findViewById(R.id.viewLv1);
		viewLv2 = findViewById(R.id.viewLv2);
		viewLv3 = findViewById(R.id.viewLv3);
		viewLv4 = findViewById(R.id.viewLv4);
		progressBar=(ProgressBar) findViewById(R.id.progress_bar3);
		mTextViewLeft.setOnClickListener(this);
		mDeviceLevel1.setOnClickListener(this);
		mDeviceLevel2.setOnClickListener(this);
		mDeviceLevel3.setOnClickListener(this);
		mDeviceLevel4.setOnClickListener(this);
		tvWarning.setOnClickListener(this);
		tvToMarket = (TextView) findViewById(R.id.textview_to_market);
		tvToMarket.setOnClickListener(this);

		// Type 0 keeps level_1, level_2 and the tip, and type 1 keeps only level_4. Type 3 hides
		// level_3 and the tip and shows the market link; type 4 does the same, also hides the back
		// arrow and shows the no-warning link. level_3 stays visible only for a type outside these
		// four values.
		if(type == 0){
			mTextViewTitle.setText(R.string.bind_new_devices);
			//hide cheng
			mDeviceLevel3.setVisibility(View.GONE);
			mDeviceLevel4.setVisibility(View.GONE);
			viewLv3.setVisibility(View.GONE);
			viewLv4.setVisibility(View.GONE);
			tvTip.setVisibility(View.VISIBLE);
			tvToMarket.setVisibility(View.GONE);
			tvWarning.setVisibility(View.GONE);
		}else if(type == 1){
			mTextViewTitle.setText(R.string.bind_new_devices);
			mDeviceLevel1.setVisibility(View.GONE);
			mDeviceLevel2.setVisibility(View.GONE);
			mDeviceLevel3.setVisibility(View.GONE);
			viewLv1.setVisibility(View.GONE);
			viewLv2.setVisibility(View.GONE);
			tvTip.setVisibility(View.GONE);
			tvToMarket.setVisibility(View.GONE);
			tvWarning.setVisibility(View.GONE);
		}else if(type == 3){
			mTextViewTitle.setText(R.string.first_bind_device_title);
			mDeviceLevel3.setVisibility(View.GONE);
			tvTip.setVisibility(View.GONE);
			tvToMarket.setVisibility(View.VISIBLE);
			tvWarning.setVisibility(View.GONE);
		}else if(type == 4){
			mTextViewLeft.setVisibility(View.GONE);
			mTextViewTitle.setText(R.string.not_bind_device_title);
			mDeviceLevel3.setVisibility(View.GONE);
			tvTip.setVisibility(View.GONE);
			tvToMarket.setVisibility(View.VISIBLE);
			tvWarning.setText(R.string.not_warning_again);
			tvWarning.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		try{
			// The whole switch is wrapped so that an exception from any tap is printed rather than
			// thrown.
			switch (v.getId()) {
			case R.id.textview_left:
				// For types 3 and 4 the back arrow opens MainActivity before finishing; any other
				// type just finishes.
				if(type == 4||type==3){
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			case R.id.level_1: //XE bind
				Log.i(TAG, "select device 1 (XE) to bind");
				// level_1, level_2 and level_4 map to device numbers 1, 2 and 3 for the next
				// screen.
				goNextnew(1);
				break;
			case R.id.level_2: //Q2
				Log.i(TAG, "select device 2 (Q2) to bind");
				goNextnew(2);
				break;
			case R.id.level_4:
				goNextnew(3);
				break;
			case R.id.level_3:
				// go to bind page
				if (!mBindDevice1&&!mBindDevice2) {
						Intent intent = new Intent(BindDeviceTypePickerActivity.this, BtDevBondActivity.class);
						intent.putExtra("call_from", 3);
						startActivity(intent);
						finish();
				}else if(mBindDevice2&&!mBindDevice1)
				{
					Utils.showToast(BindDeviceTypePickerActivity.this, getString(R.string.please_dispair_cheng2));
				}else
				{
					// Unbinding is refused while MyApplication.syncing is true. Otherwise,
					// confirming the dialog starts DisBindThread with type "100" and the serial,
					// user index and MAC from the stored record.
					if (!MyApplication.syncing) {
						  Utils.showComplexChoiceDialog(BindDeviceTypePickerActivity.this, null, mResources.getString(R.string.please_dispair_cheng_dialog_message),
								  mResources.getString(R.string.dialog_ok),mResources.getString(R.string.dialog_cancle), new MyDialogClickInterface(){
				                       @Override
				                       public void onClick() {

									new DisBindThread("100", mUnBindDeviceInfo.getDeviceSerialNumber(),mUnBindDeviceInfo.getUserIndex(),mUnBindDeviceInfo.getBTMacAddress()).start();
				                       }
				               }, null);
					}else {
						Utils.showToast(BindDeviceTypePickerActivity.this, mResources.getString(R.string.bs01_unbind_when_syncing));
					}
				}
				break;
			case R.id.textview_to_market: {
				Intent webIntent = new Intent(this, HelpDeviceBrowseViewActivity.class);
				webIntent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_URL, HttpConfig.BASE_URL + HelpDeviceBrowseViewActivity.URL_MARKET);
				webIntent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_TITLE, getString(R.string.help_device_browse_title_market));
				startActivity(webIntent);
				break;
			}
			case R.id.textview_to_nowarning_again:
				// The preference file name joins the key with the user id, so the dismissal is
				// stored per user, as value 1 under that same key.
				String screenLightupPreferenceName=SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING+User.getInstance().getUid();
				SharedPreferencesSettings mShared=new SharedPreferencesSettings(this, screenLightupPreferenceName);
				mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING, 1);
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}


	}
	/**
	 * Opens ProductIntroductionActivity with the device number and this screen's type, after
	 * passing this activity to MyApplication.addActivity.
	 */
	public void goNextnew(int device) {
		Intent intent = new Intent(this, ProductIntroductionActivity.class);
		intent.putExtra(SELECT_TYPE_KEY, device);
		intent.putExtra("type",type);
		MyApplication.addActivity(this);
		startActivity(intent);
	}
	/**
	 * Passes the same extras as goNextnew but opens BindWayPickerActivity.
	 */
	public void goNext(int device) {
		Intent intent = new Intent(this, BindWayPickerActivity.class);
		intent.putExtra(SELECT_TYPE_KEY, device);
		intent.putExtra("type",type);
		MyApplication.addActivity(this);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Only the four device items are toggled; the back arrow and the market and no-warning links
	 * stay clickable during an unbind.
	 */
	private void setButtonClickable(boolean flag) {
		mDeviceLevel1.setClickable(flag);
		mDeviceLevel2.setClickable(flag);
		mDeviceLevel3.setClickable(flag);
		mDeviceLevel4.setClickable(flag);
	}

	@Override
	public void onBackPressed() {
		// Mirrors the back arrow: types 3 and 4 open MainActivity before the normal back handling
		// runs.
		if(type == 4||type==3){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		super.onBackPressed();
	}

	/**
	 * Runs one unbind request off the main thread, using the values captured when the dialog was
	 * confirmed.
	 */
	public class DisBindThread extends Thread{
		private String deviceType;
		private String deviceSerialNumber;
		private String userIndex;
		private String BTMacAddress;
		
		public DisBindThread(String deviceType, String deviceSerialNumber, String userIndex,String BTMacAddress) {
			this.deviceType = deviceType;
			this.deviceSerialNumber = deviceSerialNumber;
			this.userIndex = userIndex;
			this.BTMacAddress = BTMacAddress;
		}
		
		@Override
		public void run() {
			super.run();
			// Before any network work the progress bar appears and the device items are disabled;
			// every path through run later sends DISMISS_PROGRESS_BAR.
			myHandler.sendEmptyMessage(SHOW_PROGRESS_BAR);
			String message;
			try {
				UserAccount account = new UserAccount(
						BindDeviceTypePickerActivity.this);
				account.getAccount();
				account.close();
				UnBindDevicePost  mUnBindDevicePost = new UnBindDevicePost();
				mUnBindDevicePost.setUid(account.mUid);
				mUnBindDevicePost.setDeviceSerialNumber(deviceSerialNumber);
				mUnBindDevicePost.setDeviceType(deviceType);
				mUnBindDevicePost.setBTMacAddress(BTMacAddress);
				mUnBindDevicePost.setUserIndex(userIndex);
				BaseReturn mBaseReturn = PYHHttpServerUtils.getUnBindChengDevice(mUnBindDevicePost);
				// Only a status of exactly "true" counts as success. The success message is queued
				// before DISMISS_PROGRESS_BAR, so the flag is cleared before the items become
				// clickable again.
				if(mBaseReturn.getStatus().equals("true")){
					message=deviceType;
					Message Msg = new Message();
					Msg.what = UNBIND_SUCCESS;
					Msg.obj = message;
					myHandler.sendMessage(Msg);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On an exception the generic unknown-error text is shown as a toast, and control
				// then falls through to the failure report below, so two toasts appear.
				message = ErrorMessageUtils.getErrorMessage(
						BindDeviceTypePickerActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message Msg = new Message();
				Msg.what = SHOW_TOAST_MESSAGE;
				Msg.obj = message;
				myHandler.sendMessage(Msg);
			}
			// Reached on any status other than "true" or after an exception; it reports failure
			// with the device type and restores the buttons.
			message=deviceType;
			Message Msg = new Message();
			Msg.what = UNBIND_UNSUCCESS;
			Msg.obj = message;
			myHandler.sendMessage(Msg);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
		}
	}

	
}
