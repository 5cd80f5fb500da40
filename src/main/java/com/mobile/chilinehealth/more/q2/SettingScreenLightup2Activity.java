/*
 * Lets the user choose which value the device screen shows when it lights up, the default value or
 * the last value, and pushes that choice to the device over BLE or USB. The choice is kept in a
 * per-user preference file as 1 or 0. readDataFromLocal loads it into mSelect and copies it to
 * tempSelect, so leaving the screen sends a write broadcast only when the two differ. If an
 * earlier save set the "setting_device" flag, onCreate resends the write or shows one already
 * running; otherwise a background thread fetches the server value, stores it and asks myHandler to
 * refresh the checkmarks. Progress of device command 41 comes in through mDynamicReceiver, which
 * is registered only between onResume and onPause.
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
import com.mobile.chilinehealth.http.model.GetSportModeShowTypePost;
import com.mobile.chilinehealth.model.ScreenLightupShowTypesReturn;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

public class SettingScreenLightup2Activity extends Activity implements
		View.OnClickListener {

	private SharedPreferencesSettings mShared;
	/**
	 * Currently chosen type, 1 (DEFALUT) or 0 (LAST); it is -1 only until readDataFromLocal runs.
	 */
	private int mSelect = -1;
	/**
	 * Value loaded from preferences when the screen opened; onSelected compares mSelect with it to
	 * decide whether anything must be sent.
	 */
	private int tempSelect = -1;

	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private Button btnSave;
	private TextView mTextViewWarning;
	private static String TAG = SleepModeShowTypeActivity.class
			.getSimpleName();
	private Resources resources;
	private TextView defaltValue;
	private TextView lastValue;
	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	/**
	 * Not assigned anywhere here, so initViews shows its default of 0.
	 */
	private int progress;

	/**
	 * Selection codes stored in preferences and sent as "screen_lightup_type"; DEFALUT is 1 and
	 * LAST is 0.
	 */
	private static final int DEFALUT = 1;
	private static final int LAST = 0;
	/**
	 * Message codes for myHandler; the background thread and the receiver post them so that toasts
	 * and view updates run on the main thread.
	 */
	private static final int UPDATE_SPORTMODE_SHOWTYPE_SUCCESS = 2;
	private static final int UPDATE_SPORTMODE_SHOWTYPE_FAIL = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_SPORTMODE_SHOWTYPE_SUCCESS = 6;
	private static final int CONNECTION_ERROR = 7;
	private static final int SAVE_NO_CONNECT = 8;
	private static final int ENABLE_OPTION = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_show_light_up);

		resources = getResources();
		// The preference file name includes the uid, so each account keeps its own choice and its
		// own pending flag.
		String screenLightupPreferenceName = "screenLightup"
				+ User.getInstance().getUid();
		mShared = new SharedPreferencesSettings(this,
				screenLightupPreferenceName);
		initViews();
		// Must run after initViews because it sets drawables on the option views.
		readDataFromLocal();
		
    	boolean otgSupport = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
		// The transport setting is read from a separate preference file opened without the uid
		// name, with BLE as the default.
		int syncIoWay = new SharedPreferencesSettings(SettingScreenLightup2Activity.this).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
    	boolean bleSupport = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    	
        // saveTheChangeInbackground sets "setting_device" to 0 when it starts a write; the default
        // -1 means no such write was made, so the value is loaded from the server instead.
        if(mShared.getPreferenceValue("setting_device", -1) == 0){
	        // Act only when this phone supports the stored transport: BLE needs the LE feature,
	        // and USB needs USB host support.
	        if ((syncIoWay == DataHandleService.SYNC_BY_BLE && bleSupport) || (syncIoWay == DataHandleService.SYNC_BY_USB && otgSupport)) {
				// No sync is running, so resend the write, first asking to turn Bluetooth on if it
				// is off; onActivityResult sends the write once the user accepts.
				if (!MyApplication.syncing) {
	    			if (syncIoWay == DataHandleService.SYNC_BY_BLE && !BluetoothAdapter.getDefaultAdapter().isEnabled())
	    				{
	    					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	    					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);	 	    					
	    				}	 
	    			else
	    				{       	        	
	    					saveTheChangeInbackground();		 	    				
	    				}
					scanProgress.setVisibility(View.VISIBLE);
					connectProgress.setVisibility(View.GONE);
					mTextViewWarning.setVisibility(View.VISIBLE);
				} else if (MyApplication.runningCommand == 41) {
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
        }else{
    		mTextViewWarning.setVisibility(View.GONE);
    		// The network fetch runs off the main thread; its results come back through myHandler.
    		new GetScreenLightupShowTypeThread().start();
        }
	}

	private void initViews() {
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		btnSave = (Button) findViewById(R.id.main_view_save);
		mTextViewWarning = (TextView) findViewById(R.id.setting_warning);
		defaltValue = (TextView) findViewById(R.id.default_value);
		lastValue = (TextView) findViewById(R.id.last_value);
		mTextViewLeft.setVisibility(View.VISIBLE);
		btnSave.setOnClickListener(this);
		mTextViewLeft.setOnClickListener(this);
		mTextViewTitle.setText(R.string.setting_screen_lightup_show_data_type);
		defaltValue.setOnClickListener(this);
		lastValue.setOnClickListener(this);
		scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		// Concatenating with "" passes a String, because setText(int) would treat the number as a
		// string resource id.
		syncProgressText.setText(progress + "");

	}

	@Override
	protected void onResume() {
		super.onResume();
		registerDynamicReceiver();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with registerDynamicReceiver in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(mDynamicReceiver);

	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			// The back arrow and the save button behave the same way: both send only if the
			// selection changed, then close the screen.
			case R.id.textview_left:
				onSelected();
				break;
			case R.id.main_view_save:
				onSelected();
				break;
			case R.id.default_value:
				// While a sync runs the choice cannot change; the labelled break skips the update
				// and only shows a warning toast.
				If_Syncing: {
					if (MyApplication.syncing) {
						showToastIsSyncing();
						break If_Syncing;
					}
					// Selecting changes only mSelect and the checkmarks; nothing is sent until
					// onSelected.
					mSelect = DEFALUT;
					defaltValue
							.setCompoundDrawablesWithIntrinsicBounds(
									resources.getDrawable(R.drawable.icon_pitch_on),
									null, null, null);
					lastValue
							.setCompoundDrawablesWithIntrinsicBounds(
									resources.getDrawable(R.drawable.icon_pitch_up),
									null, null, null);
				}

				break;
			case R.id.last_value:
				if (MyApplication.syncing) {
					showToastIsSyncing();
					break;
				}
				 else {
					mSelect = LAST;
					defaltValue
							.setCompoundDrawablesWithIntrinsicBounds(
									resources.getDrawable(R.drawable.icon_pitch_up),
									null, null, null);
					lastValue
							.setCompoundDrawablesWithIntrinsicBounds(
									resources.getDrawable(R.drawable.icon_pitch_on),
									null, null, null);
				}

				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showToastIsSyncing() {
		String msg = Utils.getSyncWarning(SettingScreenLightup2Activity.this);
		Utils.showToast(SettingScreenLightup2Activity.this, msg);
	}

	/**
	 * Example: opening with a stored 0 and tapping the default option makes mSelect 1 while
	 * tempSelect stays 0, so a write is sent before finish. Tapping the last option again restores
	 * 0, and then nothing is sent. The screen always finishes.
	 */
	private void onSelected() {

		if (mSelect != tempSelect) {

			saveTheChangeInbackground();

		}
		finish();
	}

	@Override
	public void onBackPressed() {
		onSelected();
	}

	private void saveTheChangeInbackground() {
		// Builds the write request for the sync layer: command 41, the numeric choice, and arg1 as
		// a two-character flag string.
		Intent setScreenIntent = new Intent(SyncManager.ACTION_WRITE_SCREEN_LIGHTUP_SHOW_TYPE);

		Bundle mBundle = new Bundle();
		mBundle.putInt("command", 41);

		int syncIoWay = new SharedPreferencesSettings(SettingScreenLightup2Activity.this).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
		// The choice and the pending "setting_device" flag are stored only when the selected
		// transport is supported; the broadcast is sent either way.
		if(syncIoWay == DataHandleService.SYNC_BY_BLE && this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
			{	 
				mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_TYPE,mSelect);
				mShared.setPreferenceValue("setting_device", 0);
			} 
		else if(syncIoWay == DataHandleService.SYNC_BY_USB && this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST))
			{	    				
				mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_TYPE,mSelect);
				mShared.setPreferenceValue("setting_device", 0);
			}
		mBundle.putInt(
				"screen_lightup_type",
				mSelect);
    	// Each option sets one position: 1 (default) gives "10", 0 (last) gives "01", and any
    	// other value keeps "00".
    	String type = "00";
    	if(mSelect == DEFALUT){
    		type = "10";
    	}else if(mSelect == LAST){
    		type = "01";
    	}
    	mBundle.putString("arg1",
    					type); 
		setScreenIntent.putExtras(mBundle);
		sendBroadcast(setScreenIntent);
	}


	/**
	 * Updates the progress views and the warning text as the sync layer reports on the write; a
	 * broadcast whose "command" extra is not 41 changes nothing here.
	 */
	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			if (mBundle.getInt("command") == 41) {
				if (intent.getAction().equals(
						SyncManager.ACTION_DEVICE_FOUND)) {
					// Device found: swap the scanning spinner for the connecting one.
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.VISIBLE);
				} else if (intent
						.getAction()
						.equals(SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
					mTextViewWarning
							.setText(getString(R.string.alarm_chang_save_fail));
					Utils.showDeviceNotFoundDialog(
							SettingScreenLightup2Activity.this, 2);
					myHandler.sendEmptyMessage(ENABLE_OPTION);
				} else if (intent
						.getAction()
						.equals(SyncManager.ACTION_SET_ALARM_SUCCESS)) {
				} else if (intent.getAction().equals(
						SyncBackground.ACTION_SYNC_END)) {

					// The "result" extra says whether the setting was applied; on failure the
					// warning stays visible with the save-failed text.
					boolean setResult = mBundle.getBoolean("result");
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.GONE);
					if (setResult == true) {
						mTextViewWarning.setVisibility(View.GONE);

					} else {
						mTextViewWarning
								.setText(getString(R.string.alarm_chang_save_fail));

					}
					myHandler.sendEmptyMessage(ENABLE_OPTION);

				} else if (intent.getAction().equals(
						SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT)) { 
					mTextViewWarning
							.setText(getString(R.string.alarm_chang_save_fail));
					Utils.showConnectTimeoutDialog(SettingScreenLightup2Activity.this);
					myHandler.sendEmptyMessage(ENABLE_OPTION);
				} else if (intent.getAction().equals(
						SyncManager.ACTION_BONDED_BY_OTHERS)) {

					mTextViewWarning.setVisibility(View.GONE);
					Utils.showDeviceBondedByOthersDialog(SettingScreenLightup2Activity.this);
					myHandler.sendEmptyMessage(ENABLE_OPTION);

				} else if (intent.getAction().equals(
						SyncManager.ACTION_DEVICE_NOT_BOND)) {

					Utils.showDeviceNotBondedDialog(SettingScreenLightup2Activity.this);
					myHandler.sendEmptyMessage(ENABLE_OPTION);

				} else if (intent.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)) {
					
					// The sync layer asks for Bluetooth; the answer returns through
					// onActivityResult with the same request code.
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);	
				} else if(intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)){
					String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
					Utils.showOTGNotSupportDialog(SettingScreenLightup2Activity.this, noOTGMsgString);
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.GONE);
					mTextViewWarning.setVisibility(View.GONE);
					myHandler.sendEmptyMessage(ENABLE_OPTION);
				}
			}

		}

	};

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

	/**
	 * Any stored value other than 1 or 0, including the -1 default when nothing was saved, falls
	 * back to LAST for both mSelect and tempSelect, so the fallback alone never causes a write.
	 */
	private void readDataFromLocal() {
		mSelect = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_TYPE,
				-1);
		tempSelect = mSelect;
		if (mSelect == DEFALUT) {
			defaltValue
					.setCompoundDrawablesWithIntrinsicBounds(
							resources.getDrawable(R.drawable.icon_pitch_on),
							null, null, null);
			lastValue
					.setCompoundDrawablesWithIntrinsicBounds(
							resources.getDrawable(R.drawable.icon_pitch_up),
							null, null, null);
		} else if (mSelect == LAST) {
			defaltValue
					.setCompoundDrawablesWithIntrinsicBounds(
							resources.getDrawable(R.drawable.icon_pitch_up),
							null, null, null);
			lastValue
					.setCompoundDrawablesWithIntrinsicBounds(
							resources.getDrawable(R.drawable.icon_pitch_on),
							null, null, null);
		} else {
			mSelect = LAST;
			tempSelect = LAST;
			defaltValue
					.setCompoundDrawablesWithIntrinsicBounds(
							resources.getDrawable(R.drawable.icon_pitch_up),
							null, null, null);
			lastValue
					.setCompoundDrawablesWithIntrinsicBounds(
							resources.getDrawable(R.drawable.icon_pitch_on),
							null, null, null);
		}
	}

	/**
	 * Maps the server reply to a local code: a default value of 1 stores DEFALUT; otherwise a last
	 * value of 1 stores LAST. If neither is 1, nothing is written and the previous preference
	 * stays.
	 */
	private void saveDataToLocal(ScreenLightupShowTypesReturn result) {
		if (result.getDefaultValue() == DEFALUT) {
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_TYPE, DEFALUT);
		} else if (result.getLastValue() == 1) {
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_TYPE, LAST);
		}
	}

	/**
	 * Created with the activity on the main thread, so its messages run there;
	 * GET_SPORTMODE_SHOWTYPE_SUCCESS rereads preferences to refresh the checkmarks after the
	 * thread saves the server value.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_SPORTMODE_SHOWTYPE_SUCCESS:
				Utils.showToast(
						SettingScreenLightup2Activity.this,
						resources.getString(R.string.set_seccess));
				break;
			case UPDATE_SPORTMODE_SHOWTYPE_FAIL:
				Utils.showToast(
						SettingScreenLightup2Activity.this,
						resources.getString(R.string.sync_to_device_fail));
				break;
			case SHOW_TOAST_MESSAGE:
				try {

					Utils.showToast(SettingScreenLightup2Activity.this, msg.obj
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case GET_SPORTMODE_SHOWTYPE_SUCCESS:
				readDataFromLocal();
				break;
			case CONNECTION_ERROR:
				Utils.showToast(SettingScreenLightup2Activity.this,
						resources.getString(R.string.connection_error));
				break;
			case SAVE_NO_CONNECT:
				Utils.showToast(SettingScreenLightup2Activity.this,
						resources.getString(R.string.info_cant_save));
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Request code for the enable-Bluetooth prompt; both onCreate and the receiver use it, so
	 * onActivityResult matches either one.
	 */
	private final int REQUEST_ENABLE_BT_MAIN = 3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.e(TAG, "requestCode = " + requestCode + " resultCode = " + resultCode);
    	if(requestCode == REQUEST_ENABLE_BT_MAIN){
    		// The user turned Bluetooth on, so send the pending write now.
    		if(resultCode == RESULT_OK){
    			saveTheChangeInbackground();        			
    		}else{   			                                				
        			// On refusal the refusal is broadcast to the sync layer, and the progress and
        			// warning views are cleared.
        			sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));      
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.GONE);
					mTextViewWarning.setVisibility(View.GONE);
					myHandler.sendEmptyMessage(ENABLE_OPTION);    			
    		} 			    		
    	}
	}

	private class GetScreenLightupShowTypeThread extends Thread {
		@Override
		public void run() {
			// Without a network nothing is fetched, and the screen keeps the locally stored
			// choice.
			if (Utils.getNetWorkStatus(SettingScreenLightup2Activity.this)) {
				try {
					ScreenLightupShowTypesReturn screenLightupShowTypesReturn = new ScreenLightupShowTypesReturn();
					GetSportModeShowTypePost mPost = new GetSportModeShowTypePost();
					mPost.setUid(User.getInstance().getUid());
					screenLightupShowTypesReturn = PYHHttpServerUtils
							.getScreenLightup(mPost);
					// Only a non-null reply whose status is the string "true" is stored; other
					// replies are dropped with no message.
					if (screenLightupShowTypesReturn != null
							&& "true".equals(screenLightupShowTypesReturn
									.getStatus())) {
						saveDataToLocal(screenLightupShowTypesReturn);
						myHandler
								.sendEmptyMessage(GET_SPORTMODE_SHOWTYPE_SUCCESS);
					}
				} catch (ResponseException e) {
					// Server errors and connection errors both show the same connection-error
					// toast.
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);

				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);

				} catch (Exception e) {
					e.printStackTrace();
					// Any other failure shows the network-busy text, which is carried in msg.obj
					// for SHOW_TOAST_MESSAGE.
					String message = resources
							.getString(R.string.network_busy_tips);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
			}
		}
	}
}
