/*
 * Lets the user pick one of two roll-title display styles (values 1 and 0) and sends the choice to
 * a device as a command-46 broadcast for the sync layer. On create, the stored choice is read from
 * a per-user preference file. If "setting_device" is 0, the write is started again or its progress
 * is shown. Otherwise a worker thread fetches the server's copy, and myHandler redraws the
 * selection on the main thread. Taps change only tempSelect, and leaving the screen compares it
 * with mSelect before saving. A receiver, registered from onResume to onPause, turns sync
 * broadcasts tagged with command 46 into progress and warning updates.
 */
package com.mobile.chilinehealth.more.q2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetSportModeShowTypePost;
import com.mobile.chilinehealth.http.model.UploadScreenShowTypePost;
import com.mobile.chilinehealth.model.ScreenRolltitlesReturn;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

import java.io.IOException;

public class ScreenRolltitlesShowTypeActivity  extends Activity implements View.OnClickListener {
	private static String TAG = ScreenRolltitlesShowTypeActivity.class.getSimpleName();
	/**
	 * These values are stored under PREFERENCE_KEY_TYPE and sent as the "roll_titles" extra, so
	 * SELECT_SHORTUP is 1 and SELECT_GRACE is 0.
	 */
	private static int SELECT_SHORTUP = 1;
	private static int SELECT_GRACE = 0;

	private Button btnSave;

	private TextView mGrace;
	private TextView mShortup;

	/**
	 * mSelect is the choice last read from preferences and tempSelect is the one shown on screen;
	 * -1 means unread, and readDataFromLocal replaces it with SELECT_GRACE.
	 */
	private int mSelect = -1;
	private int tempSelect = -1;
	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	private int progress;
	private Resources resources;

	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private TextView mTextViewWarning;

	private SharedPreferencesSettings mShared;
	/**
	 * Request code that onActivityResult matches to handle the reply to the Bluetooth enable
	 * prompt.
	 */
	private final int REQUEST_ENABLE_BT_MAIN = 3;

	/**
	 * Values of Message.what handled in myHandler's switch.
	 */
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int UPDATE_SPORTMODE_SHOWTYPE_SUCCESS = 2;
	private static final int UPDATE_SPORTMODE_SHOWTYPE_FAIL = 3;
	private static final int CONNECTION_ERROR = 7;
	private static final int GET_SPORTMODE_SHOWTYPE_SUCCESS=6;
	private static final int SAVE_NO_CONNECT=8;
	private static final int ENABLE_OPTION = 9;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_rolltitles_show_data_way);
		resources = getResources();

		// The uid suffix gives each account its own choice and "setting_device" flag; for example,
		// uid "42" gives the file "screenrolltitles42".
		String screenModePreferenceName = "screenrolltitles" + User.getInstance().getUid();
		mShared = new SharedPreferencesSettings(this, screenModePreferenceName);
		// initViews must run first because readDataFromLocal sets drawables on mShortup and
		// mGrace.
		initViews();
		readDataFromLocal();


		boolean otgSupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
		// The transport setting is read from the default, unnamed preference file and falls back
		// to BLE when it was never set.
		int syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
		boolean bleSupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

		// After readDataFromLocal, mSelect is already 0 or 1, so this branch depends on
		// "setting_device" being 0.
		if(mShared.getPreferenceValue("setting_device", -1)==0&&mSelect != -1){
			// Only a supported transport goes on; with an unsupported one nothing is shown and no
			// server fetch starts.
			if ((syncIoWay == DataHandleService.SYNC_BY_BLE && bleSupport) || (syncIoWay == DataHandleService.SYNC_BY_USB && otgSupport)) {
				if (!MyApplication.syncing) {
					// With Bluetooth off, the write waits for the user's answer in
					// onActivityResult; otherwise it is broadcast at once.
					if(syncIoWay == DataHandleService.SYNC_BY_BLE && !BluetoothAdapter.getDefaultAdapter().isEnabled()){
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
					}else{
						saveTheChangeInbackground();
					}

					scanProgress.setVisibility(View.VISIBLE);
					connectProgress.setVisibility(View.GONE);
					mTextViewWarning.setVisibility(View.VISIBLE);

				} else {

					// A sync is already running, so the bars show its stage, but only when that
					// sync is command 46: the connect bar once a device is found, else the scan
					// bar.
					if (MyApplication.runningCommand == 46) {
						if (MyApplication.deviceFound) {
							scanProgress.setVisibility(View.GONE);
							connectProgress.setVisibility(View.VISIBLE);
						} else {
							scanProgress.setVisibility(View.VISIBLE);
							connectProgress.setVisibility(View.GONE);
						}
						mTextViewWarning.setVisibility(View.VISIBLE);
					}

			}
			}
		}

		else {

			// Without that flag, the server's copy is fetched and the handler redraws the choice
			// when it arrives.
			mTextViewWarning.setVisibility(View.GONE);
			GetScreenRolltitlesThread syncSettingThread = new GetScreenRolltitlesThread();
			syncSettingThread.start();
		}


	}
	private void initViews(){
		mTextViewLeft = (ImageView)findViewById(R.id.textview_left);
		mTextViewTitle = (TextView)findViewById(R.id.textview_title);
		mTextViewWarning = (TextView)findViewById(R.id.setting_warning);
		btnSave = (Button) findViewById(R.id.main_view_save);

		mShortup = (TextView)findViewById(R.id.show_shortup);
		mGrace = (TextView)findViewById(R.id.show_roll_grace);

		mTextViewLeft.setVisibility(View.VISIBLE);


		btnSave.setOnClickListener(this);
		mTextViewLeft.setOnClickListener(this);
		mTextViewTitle.setText(R.string.roll_titles);

		mShortup.setOnClickListener(this);
		mGrace.setOnClickListener(this);

		scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView)findViewById(R.id.pb_sync);
		syncProgressText = (TextView)findViewById(R.id.progress_text);

		// progress still holds its default 0 here, so the text starts as "0".
		syncProgressText.setText(progress + "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration here pairs with the unregisterReceiver call in onPause; unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		registerDynamicReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mDynamicReceiver);
	}

	@Override
	public void onClick(View v) {
		// The back arrow and the save button both go through onSelected. Option taps are refused
		// while MyApplication.syncing is set, and otherwise only change tempSelect and swap the
		// two icons.
		try{
			switch (v.getId()) {
				case R.id.textview_left:
					onSelected();
					break;
				case R.id.main_view_save:
					onSelected();
					break;
				case R.id.show_shortup:
					if (MyApplication.syncing) {
						showToastIsSyncing();
					} else {
						tempSelect = SELECT_SHORTUP;
						mShortup.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null,
								null);
						mGrace.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
					}
					break;
				case R.id.show_roll_grace:
					if (MyApplication.syncing) {
						showToastIsSyncing();
					} else {
						tempSelect = SELECT_GRACE;
						mGrace.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null,
								null);
						mShortup.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
					}
					break;
				default:
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	private void showToastIsSyncing() {
		String msg = Utils.getSyncWarning(this);
		Utils.showToast(this, msg);
	}

	/**
	 * The write is sent only when the on-screen choice differs from the stored one; the activity
	 * finishes either way.
	 */
	private void onSelected(){
		if(tempSelect != mSelect){
			saveTheChangeInbackground();
		}


		finish();
	}

	@Override
	public void onBackPressed() {
		// The back key saves the same way as the save button instead of just closing.
		onSelected();
	}
	/**
	 * 从本地读数据
	 */
	private void readDataFromLocal() {
		// A missing or unknown stored value, such as -1 or 5, falls to the last branch, which
		// marks the grace row and sets both fields to SELECT_GRACE.
		mSelect = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_TYPE, -1);
		tempSelect = mSelect;
		if(mSelect == SELECT_SHORTUP){
			mShortup.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null,null);
			mGrace .setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null,null);
		}else if(mSelect == SELECT_GRACE){
			mGrace.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null,null);
			mShortup .setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null,null);
		}else{
			mSelect = SELECT_GRACE;
			tempSelect = SELECT_GRACE;
			mShortup.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null,null);
			mGrace .setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null,null);
		}
	}

	//后台保存修改并通知设备
	private void saveTheChangeInbackground(){
		//第一位对应 SELECT_SHORTUP，第二位对应 SELECT_GRACE
		String target ="";
		// The two flags are always opposite: tempSelect 1 builds "10" and tempSelect 0 builds
		// "01".
		if(tempSelect==SELECT_SHORTUP){
			target+="1";
		}else{
			target+="0";
		}
		if(tempSelect == SELECT_GRACE){
			target+="1";
		}else{
			target+="0";
		}
		// The sync layer gets command 46, the raw choice and the flag string in one bundle.
		Intent setAlarmIntent = new Intent(SyncManager.ACTION_WRITE_SCREEN_ROLLTITLES_SHOW);
		Bundle mBundle = new Bundle();
		mBundle.putInt("command", 46);
		mBundle.putInt("roll_titles", tempSelect);
		mBundle.putString("arg1", target);
		setAlarmIntent.putExtras(mBundle);


		int syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
		// Preferences, including "setting_device" = 0, change only when the chosen transport is
		// supported; the broadcast below is sent in both cases.
		if(syncIoWay == DataHandleService.SYNC_BY_BLE && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_TYPE, tempSelect);
			mShared.setPreferenceValue("setting_device", 0);
		}else if(syncIoWay == DataHandleService.SYNC_BY_USB && getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)){
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_TYPE, tempSelect);
			mShared.setPreferenceValue("setting_device", 0);
		}
		sendBroadcast(setAlarmIntent);
	}

	/**
	 * The filter lists ten actions, and onReceive acts only on those whose extras carry command
	 * 46.
	 */
	private void registerDynamicReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_DEVICE_FOUND);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_NOT_FOUND);
		mFilter.addAction(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncManager.ACTION_SET_ALARM_SUCCESS);
		mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_BOND);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_PAIRED);
		mFilter.addAction(SyncManager.ACTION_REQUEST_ENABLE_BT);
		mFilter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);
		registerReceiver(mDynamicReceiver, mFilter);
	}

	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			// Broadcasts for other commands are ignored so that other screens' syncs do not change
			// this screen.
			if(mBundle.getInt("command")==46){
				// Once the device is found, the scan bar gives way to the connect bar.
				if(intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)){
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.VISIBLE);
				}else if(intent.getAction().equals(SyncBackground.ACTION_DEVICE_NOT_FOUND)){
					mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
					Utils.showDeviceNotFoundDialog(ScreenRolltitlesShowTypeActivity.this, 2);
					myHandler .sendEmptyMessage(ENABLE_OPTION);
				}else if(intent.getAction().equals(SyncManager.ACTION_SET_ALARM_SUCCESS)){

				}else if(intent.getAction().equals(SyncBackground.ACTION_SYNC_END)){
					// A "result" of true hides the warning; false or a missing value, which
					// getBoolean reads as false, keeps it and shows the save-failed text.
					boolean setResult = mBundle.getBoolean("result");
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.GONE);
					if(setResult){
						mTextViewWarning.setVisibility(View.GONE);
					}else{
						mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
					}
					myHandler .sendEmptyMessage(ENABLE_OPTION);
				}else if(intent.getAction().equals(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT)){
					mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
					Utils.showConnectTimeoutDialog(ScreenRolltitlesShowTypeActivity.this);
					myHandler .sendEmptyMessage(ENABLE_OPTION);
				}else if(intent.getAction().equals(SyncManager.ACTION_BONDED_BY_OTHERS)){
					// When another user has bonded the device, the warning is hidden and a dialog
					// explains the problem instead.
					mTextViewWarning.setVisibility(View.GONE);
					Utils.showDeviceBondedByOthersDialog(ScreenRolltitlesShowTypeActivity.this);
					myHandler .sendEmptyMessage(ENABLE_OPTION);
				}else if(intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_BOND)){
					Utils.showDeviceNotBondedDialog(ScreenRolltitlesShowTypeActivity.this);
					myHandler .sendEmptyMessage(ENABLE_OPTION);
				}else if(intent.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)){
					// The sync layer asked for Bluetooth, and the user's answer comes back through
					// onActivityResult with the same request code.
					final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
				}else if(intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)){
					// Without OTG support, every progress view and the warning are hidden after
					// the dialog is shown.
					String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
					Utils.showOTGNotSupportDialog(ScreenRolltitlesShowTypeActivity.this, noOTGMsgString);
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.GONE);
					mTextViewWarning.setVisibility(View.GONE);
					myHandler .sendEmptyMessage(ENABLE_OPTION);
				}
			}
		}

	};
	/**
	 * The handler is built during field setup on the main thread, so the worker threads' messages
	 * run there and can touch views and show toasts.
	 */
	private Handler myHandler= new Handler(){

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case UPDATE_SPORTMODE_SHOWTYPE_SUCCESS:
					Utils.showToast(ScreenRolltitlesShowTypeActivity.this, resources.getString(R.string.set_seccess));
					break;
				case UPDATE_SPORTMODE_SHOWTYPE_FAIL:
					Utils.showToast(ScreenRolltitlesShowTypeActivity.this, resources.getString(R.string.sync_to_device_fail));
					break;
				case SHOW_TOAST_MESSAGE:
					try {
						// msg.obj holds the text prepared by a worker thread; if it is null, the
						// exception is printed and no toast appears.
						Utils.showToast(ScreenRolltitlesShowTypeActivity.this,msg.obj.toString());
					} catch (Exception e) {

						e.printStackTrace();
					}
					break;
				case GET_SPORTMODE_SHOWTYPE_SUCCESS:
					// The worker thread has already written the server's value to preferences, so
					// re-reading them refreshes both fields and icons.
					readDataFromLocal();
					break;
				case CONNECTION_ERROR:
					Utils.showToast(ScreenRolltitlesShowTypeActivity.this, resources.getString(R.string.connection_error));
					break;
				case SAVE_NO_CONNECT:
					Utils.showToast(ScreenRolltitlesShowTypeActivity.this, resources.getString(R.string.info_cant_save));
					break;
				default:
					break;
			}
		}
	};
	//保存服务器返回的数据到本地
	private void saveDataToLocal(ScreenRolltitlesReturn result){
		// This runs on the worker thread. If the server sets both flags to 1, SELECT_GRACE wins
		// because it is written last; if it sets neither, the stored value is left as it was.
		if(result.getShortup() == 1){
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_TYPE, SELECT_SHORTUP);
		}
		if(result.getGrace() == 1){
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_TYPE, SELECT_GRACE);
		}
	}
	/**
	 * When the network is down, nothing happens. A null reply or a status other than "true" also
	 * leaves preferences and the screen unchanged.
	 */
	private class  GetScreenRolltitlesThread extends Thread {
		@Override
		public void run() {
			if(Utils.getNetWorkStatus(ScreenRolltitlesShowTypeActivity.this)){
				try {
					ScreenRolltitlesReturn screenShowTypeReturn=new ScreenRolltitlesReturn();
					GetSportModeShowTypePost mPost = new GetSportModeShowTypePost();
					mPost.setUid(User.getInstance().getUid());
					screenShowTypeReturn =  PYHHttpServerUtils.getScreenRolltitles(mPost);
					if(screenShowTypeReturn!=null && "true".equals(screenShowTypeReturn.getStatus())){
						saveDataToLocal(screenShowTypeReturn);
						myHandler.sendEmptyMessage(GET_SPORTMODE_SHOWTYPE_SUCCESS);
					}
				}catch (ResponseException e) {
					e.printStackTrace();
					// Response and connection failures share one generic connection-error toast.
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					// Other failures are shown as a busy-network toast, with the text carried in
					// msg.obj.
					String message = resources.getString(R.string.network_busy_tips);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "requestCode = "+requestCode + " resultCode = " + resultCode);
		// Only the Bluetooth prompt started by this screen is handled here.
		if(requestCode == REQUEST_ENABLE_BT_MAIN){
			if(resultCode == Activity.RESULT_OK){
				// Once Bluetooth is on, the write held back in onCreate or by the sync layer's
				// request is sent.
				saveTheChangeInbackground();
			}else{
				// A refusal is broadcast so the sync layer can stop; the progress views and
				// warning are then hidden.
				sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				mTextViewWarning.setVisibility(View.GONE);
				myHandler .sendEmptyMessage(ENABLE_OPTION);
			}
		}
	}

	/**
	 * Sends the same two-character flag string as saveTheChangeInbackground to the server. A reply
	 * with status "true" shows the success toast, and any other reply shows the failure toast.
	 */
	private class uploadScreenShowTypeThread extends Thread {
		@Override
		public void run() {
			super.run();
			LogUtils.logDebug("uploadScreenShowTypeThread start");
			try {
				UploadScreenShowTypePost uploadScreenShowTypePost = new UploadScreenShowTypePost();
				uploadScreenShowTypePost.setUid(User.getInstance().getUid());
				String target ="";
				if(tempSelect==SELECT_SHORTUP){
					target+="1";
				}else{
					target+="0";
				}
				if(tempSelect == SELECT_GRACE){
					target+="1";
				}else{
					target+="0";
				}
				uploadScreenShowTypePost.setType(target);

				BaseReturn baseReturn = PYHHttpServerUtils.getUploadScreenRollTitlesShowType(uploadScreenShowTypePost);
				if ((baseReturn != null)  && ("true".equals(baseReturn.getStatus()))) {
					myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_SUCCESS);
				}else{
					myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
				}
			} catch (ConnectionException e1) {
				e1.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// Any other error shows the message ErrorMessageUtils gives for code "-1" and then
				// the failure toast.
				String message = ErrorMessageUtils.getErrorMessage(ScreenRolltitlesShowTypeActivity.this,"-1");
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
				myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
			}
		}
	}

}
