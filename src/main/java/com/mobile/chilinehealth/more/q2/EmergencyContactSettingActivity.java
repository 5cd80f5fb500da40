/*
 * Edits the user's emergency contact (a name and a phone number) and pushes it to a paired
 * wearable device. It does this by broadcasting a command-34 write request and following its
 * progress through sync broadcasts. Values are kept in a per-user preferences file. A
 * "setting_device" flag in that file decides what happens on open: either the stored contact is
 * sent to the device again, or the contact is fetched from the server on a worker thread and
 * reloaded into the fields through myHandler. Leaving by back, the back arrow or save runs one
 * shared validation step, which may broadcast the write before finishing.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.mobile.chilinehealth.http.model.UploadEmergencyContactPost;
import com.mobile.chilinehealth.model.EmergencyContactReturn;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.StringUtil;
import com.mobile.chilinehealth.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class EmergencyContactSettingActivity extends Activity implements View.OnClickListener{
	private static String TAG = EmergencyContactSettingActivity.class.getSimpleName();
	
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private TextView mTextViewWarning;
	
	private Resources resources;
	
	private EditText mContact, mPhone;
	private Button mSaveBtn;
	private ProgressBar scanProgress, connectProgress;
	private ImageView syncProgress;
	/**
	 * Never assigned in this class, so it keeps its default of 0 and the progress text starts at
	 * "0".
	 */
	private int progress;
	private TextView syncProgressText;
	private SharedPreferencesSettings sharePreferenct;
	
	
	/**
	 * Baseline loaded by readDataFromLocal; checkIfChange compares the fields against these to
	 * decide whether anything needs saving.
	 */
	private String lastSettingName = "", lastSettingPhone = "";
	/**
	 * Stays 0 unless a ring serial exists, in which case it holds the stored "setting_device"
	 * flag; 0 selects the device-write path in onCreate, anything else selects the server fetch.
	 */
	private int lastSettingDevice = 0;
	
	/**
	 * Message codes for myHandler; worker threads and the receivers send these so that all view
	 * changes run on the thread that owns the Handler.
	 */
	private static final int UPDATE_SPORTMODE_SHOWTYPE_SUCCESS = 2;
	private static final int UPDATE_SPORTMODE_SHOWTYPE_FAIL = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_SPORTMODE_SHOWTYPE_SUCCESS = 6;
	private static final int CONNECTION_ERROR = 7;
	private static final int SAVE_NO_CONNECT = 8;
	private static final int ENABLE_OPTION = 9;
	
	private final int REQUEST_ENABLE_BT = 1;
	private final int REQUEST_SET_TO_DEVICE = 2;
	/**
	 * Only this request code is sent and checked in the shown code; onActivityResult keys on it
	 * for both Bluetooth-enable prompts.
	 */
	private final int REQUEST_ENABLE_BT_MAIN = 3;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emergency_contact_activity);
		
		resources = getResources();
		
		// Preferences live in a per-user file named "EmergencyContact" plus the uid, so each
		// account keeps its own contact; "setting_device" defaults to 1 when nothing has been
		// saved yet, and is read only while a ring serial is stored.
		String emergencePreferenceName = "EmergencyContact" + User.getInstance().getUid();
		sharePreferenct = new SharedPreferencesSettings(this, emergencePreferenceName);		
		if(!StringUtil.isEmpty(Utils.getRingSn())){
			lastSettingDevice = sharePreferenct.getPreferenceValue("setting_device", 1);	
		}
		
		// readDataFromLocal must run before the device branch below, because
		// saveTheChangeInbackground reads the EditText values it fills.
		initViews();	
		readDataFromLocal();
		
		final boolean isUsbHostSupported = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
		int ioWaySetting = new SharedPreferencesSettings(this).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
		final boolean isBLeSupported = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		// Device path: the stored contact is written to the device again straight away. The prompt
		// is used when BLE is the chosen way but the adapter is off, and the write then happens in
		// onActivityResult.
		if(lastSettingDevice == 0) {
			if((ioWaySetting == DataHandleService.SYNC_BY_BLE && isBLeSupported) || (ioWaySetting == DataHandleService.SYNC_BY_USB && isUsbHostSupported)) {
				if(!MyApplication.syncing) {
					if(ioWaySetting == DataHandleService.SYNC_BY_BLE && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				        Intent enableBtIntent = new Intent(
				                BluetoothAdapter.ACTION_REQUEST_ENABLE);
				        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);													        
				    } else {
				    	saveTheChangeInbackground();
				    }
					scanProgress.setVisibility(View.VISIBLE);
					connectProgress.setVisibility(View.GONE);
					mTextViewWarning.setVisibility(View.VISIBLE);
					mContact.setEnabled(false);
					mPhone.setEnabled(false);
				} else {
					// Already syncing: if the running command is 34 (this screen's write), the
					// spinners mirror its current phase so the user sees the write in progress.
					if(MyApplication.runningCommand == 34) {
						if(MyApplication.deviceFound) {
							scanProgress.setVisibility(View.GONE);
							connectProgress.setVisibility(View.VISIBLE);
						} else {
							scanProgress.setVisibility(View.VISIBLE);
							connectProgress.setVisibility(View.GONE);
						}
						mTextViewWarning.setVisibility(View.VISIBLE);
						mContact.setEnabled(false);
						mPhone.setEnabled(false);
					}
				}
			}
		} else {
			mTextViewWarning.setVisibility(View.GONE);
			new GetEmergencyContactThread().start();
		}
	}
	
	private void initViews()
	{
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewWarning = (TextView) findViewById(R.id.setting_warning);
		mTextViewLeft.setVisibility(View.VISIBLE);
		mTextViewLeft.setOnClickListener(this);
		mTextViewTitle.setText(R.string.setting_emergency_contatc_title);
		mContact = (EditText)findViewById(R.id.contact);
		mContact.setOnTouchListener(mOnTouchListener);
		mPhone = (EditText)findViewById(R.id.phone);
		mPhone.setOnTouchListener(mOnTouchListener);
		mSaveBtn = (Button)findViewById(R.id.eca_save);
		mSaveBtn.setOnClickListener(this);
		scanProgress = (ProgressBar)findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar)findViewById(R.id.pb_connect);
		syncProgress = (ImageView)findViewById(R.id.pb_sync);
		syncProgressText = (TextView)findViewById(R.id.progress_text);
		syncProgressText.setText(String.valueOf(progress));
	}
	
	/**
	 * Returning true while a sync runs consumes the touch, so the EditText never takes focus and
	 * cannot be edited; otherwise the touch passes through normally.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handle = false;
			if (MyApplication.syncing){
				showToastIsSyncing();
				handle = true;
			}
			return handle;
		}		
		
	};
	
	@Override
	public void onClick(View v) {
		try{
			// The back arrow, the save button and main_view_save all end in onSelected, so leaving
			// and saving share one validation path.
			switch(v.getId()){
			case R.id.textview_left:
				onSelected();
				break;
			case R.id.contact:
				if (MyApplication.syncing){
					showToastIsSyncing();
				}
				break;
			case R.id.phone:
				if (MyApplication.syncing){
					showToastIsSyncing();
				}
				break;
			case R.id.eca_save:
				onSelected();
				break;
			case R.id.main_view_save:
				onSelected();
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * checkIfChanged returns true only for valid, changed input. On false it has either already
	 * finished the activity (empty or unchanged fields) or shown a toast and left the user on the
	 * screen.
	 */
	private void onSelected(){
		if(checkIfChanged()){
			saveTheChangeInbackground();
			this.setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so sync broadcasts only update the views
		// while the screen is in the foreground.
		registerDynamicReceiver();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		unregisterReceiver(mDynamicReceiver);
	}
	
	@Override
	public void onBackPressed(){
		// Back goes through the same validation as save, so invalid input keeps the user on the
		// screen with a toast.
		onSelected();
	}
	
	private void showToastIsSyncing(){
		String msg = Utils.getSyncWarning(this);
		Utils.showToast(this, msg);
	}
	
	/**
	 * Posts the current name and phone for the user's uid to the server. Success and failure are
	 * reported through the UPDATE_SPORTMODE_SHOWTYPE codes, which re-enable both fields.
	 */
	private class uploadEmergencyContactThread extends Thread{
		@Override
		public void run(){
			super.run();
			LogUtils.logDebug("uploadSportModeShowTypeThread start");
			try {
				UploadEmergencyContactPost uploadEmergencyContactPost = new UploadEmergencyContactPost();
				uploadEmergencyContactPost.setUid(User.getInstance().getUid());
				uploadEmergencyContactPost.setName(mContact.getText().toString());
				uploadEmergencyContactPost.setPhone(mPhone.getText().toString());
				
				BaseReturn baseReturn = PYHHttpServerUtils.getUploadEmergancyContact(uploadEmergencyContactPost);
				if(baseReturn != null && "true".equals(baseReturn.getStatus())){
					myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_SUCCESS);
				} else {
					// 返回异常
					myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
				}
			} catch (ConnectionException e){
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (IOException e){
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// Any other failure sends two messages: a generic error toast for code "-1", then
				// the failure code that re-enables the fields.
				String message = ErrorMessageUtils.getErrorMessage(EmergencyContactSettingActivity.this, "-1");
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
				myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
			}
		}
	}
	
	private boolean checkIfChanged(){
		
		// The checks run in order and stop at the first failure: both empty finishes without
		// saving; then the name must be present and match realnameFormat; then the phone must be
		// present and pass checkMobile; then unchanged input finishes without saving.
		if(mContact.getText().toString().isEmpty() && mPhone.getText().toString().isEmpty()){
			//如果输入都为空就直接退出
			this.setResult(RESULT_OK);			
			finish();
		} else {
			if(mContact.getText().toString().isEmpty()){
				Utils.showToast(this, getString(R.string.setting_emergency_contatc_name_empty));
			}else if(!Pattern.matches(MyApplication.realnameFormat, mContact.getText().toString())) {
				Utils.showToast(this, resources.getString(R.string.realname_format_error));
			}else if(mPhone.getText().toString().isEmpty()){
				Utils.showToast(this, getString(R.string.setting_emergency_contatc_phone_empty));
			} else if(!Utils.checkMobile(mPhone.getText().toString())){
				Utils.showToast(this, resources.getString(R.string.phone_number_error));
			} else {
				if(!checkIfChange()){
					this.setResult(RESULT_OK);			
					finish();
				} else{
				String encode = null;
				// The phone length limit is measured in bytes of the regional encoding, gb2312 or
				// big5, rather than in characters.
				if(Utils.isChinese()){
					encode = "gb2312";
				}else{
					encode = "big5";
				}
				try {
					// The name may have at most 20 characters, so 21 or more is rejected. The
					// phone may take at most 16 encoded bytes, so an 11-digit number (11 bytes)
					// passes and a 17-digit one fails.
					if(mContact.getText().toString().length() >= 21){
						Utils.showToast(this,getString(R.string.setting_emergency_name_max_length));
					}else if(mPhone.getText().toString().getBytes(encode).length >= 17){
						Utils.showToast(this,getString(R.string.setting_emergency_phone_max_length));
					}else{
						return true;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				}
			}
		}
		return false;
	}
	
	/**
	 * Builds the command-34 write broadcast, saves locally when the selected sync way is
	 * supported, and sends the broadcast in every case.
	 */
	private void saveTheChangeInbackground(){
		
		String phone = mPhone.getText().toString();
		char[] num = phone.toCharArray();
		byte[] numBinary = new byte[num.length];
		// Each char keeps only its low 8 bits; for ASCII digits this is the character code, for
		// example '5' (0x35) becomes byte 0x35. Chars above 0xFF lose their high byte.
		for(int i = 0; i < num.length; i++){
			numBinary[i] = (byte)(num[i] & 0xFF);
		}
		
		Intent mIntent = new Intent(SyncManager.ACTION_WRITE_EMERGENCY_CONTACT);
		Bundle mBundle = new Bundle();
		mBundle.putInt("command", 34);
		mBundle.putString("emergency_contact_name", mContact.getText().toString());
		mBundle.putByteArray("emergency_contact_phone", numBinary);
		// The phone is also sent as plain text in "arg1", next to the byte form.
		mBundle.putString("arg1", mPhone.getText().toString());
		int ioWaySetting = new SharedPreferencesSettings(this).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
		// Local storage only happens when the chosen way (BLE or USB) is backed by a hardware
		// feature; the broadcast below is sent either way.
		if(ioWaySetting == DataHandleService.SYNC_BY_BLE && this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			saveDataToLocal();
		} else if(ioWaySetting == DataHandleService.SYNC_BY_USB && this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
			saveDataToLocal();
		} 
		mIntent.putExtras(mBundle);		
		// setPackage limits delivery to receivers inside this app.
		mIntent.setPackage(getPackageName());
		sendBroadcast(mIntent);
	}
	
	/**
	 * True when either field differs from the values last loaded, so changing only the name or
	 * only the phone counts as a change.
	 */
	private boolean checkIfChange(){
		if(!mPhone.getText().toString().equals(lastSettingPhone)
				|| !mContact.getText().toString().equals(lastSettingName)){
			return true;
		}
		return false;
	}
	
	/**
	 * Fills both the baseline fields and the EditTexts, so right after this call checkIfChange
	 * reports no change. It is called again after a server fetch, which resets the baseline.
	 */
	private void readDataFromLocal(){
		
		lastSettingName = sharePreferenct.getPreferenceValue("emergenct_name", "");
		lastSettingPhone = sharePreferenct.getPreferenceValue("emergenct_phone", "");
		
		mContact.setText(lastSettingName);
		mPhone.setText(lastSettingPhone);
	}

	private void saveDataToLocal(){
		sharePreferenct.setPreferenceValue("emergenct_name", mContact.getText().toString());
		sharePreferenct.setPreferenceValue("emergenct_phone", mPhone.getText().toString());
		// Writing 0 marks the device as not yet confirmed, so the next onCreate, when a ring
		// serial exists, takes the path that sends the stored contact to the device again.
		sharePreferenct.setPreferenceValue("setting_device", 0);
	}
	
	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			
			Bundle mBundle = intent.getExtras();
			// Only broadcasts tagged with command 34, the value saveTheChangeInbackground puts in
			// its bundle, are handled; every other sync command is ignored.
			if (mBundle.getInt("command") != 34){
				return;
			}
			// Device found means scanning is over, so the scan spinner is swapped for the connect
			// spinner.
			if(intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)){
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
				mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
				Utils.showDeviceNotFoundDialog(EmergencyContactSettingActivity.this, 2);
				myHandler.sendEmptyMessage(ENABLE_OPTION);
			} else if (intent.getAction().equals(SyncManager.ACTION_SET_ALARM_SUCCESS)){
				
			} else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
				boolean setResult = mBundle.getBoolean("result");
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				if(setResult == true) {
					mTextViewWarning.setVisibility(View.GONE);
				} else {
					mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
				}
				myHandler.sendEmptyMessage(ENABLE_OPTION);
			} else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT)) {
				mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
				Utils.showConnectTimeoutDialog(EmergencyContactSettingActivity.this);
				myHandler.sendEmptyMessage(ENABLE_OPTION);
			} else if (intent.getAction().equals(SyncManager.ACTION_BONDED_BY_OTHERS)) {
				mTextViewWarning.setVisibility(View.GONE);
				Utils.showDeviceBondedByOthersDialog(EmergencyContactSettingActivity.this);
				myHandler.sendEmptyMessage(ENABLE_OPTION);
			} else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_BOND)){
				Utils.showDeviceNotBondedDialog(EmergencyContactSettingActivity.this);
				myHandler.sendEmptyMessage(ENABLE_OPTION);
			} else if (intent.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
			} else if (intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)) {
				String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
				Utils.showOTGNotSupportDialog(EmergencyContactSettingActivity.this, noOTGMsgString);
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				mTextViewWarning.setVisibility(View.GONE);
				myHandler.sendEmptyMessage(ENABLE_OPTION);
			}
		}
		
	};
	
	/**
	 * Hides both spinners and the warning when the device is reported as not paired; it only
	 * receives anything once registerStaticReceiver has been called.
	 */
	private BroadcastReceiver mStaticReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_PAIRED)){
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				mTextViewWarning.setVisibility(View.GONE);
			}
		}
		
	};
	
	private void registerDynamicReceiver(){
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
	
	@SuppressWarnings("unused")
	private void registerStaticReceiver(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_PAIRED);
		registerReceiver(mStaticReceiver, mFilter);
	}
	
	/**
	 * Built with the no-argument constructor while the activity is being created, so it runs on
	 * the main thread's looper; this lets the worker threads change views safely.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case SHOW_TOAST_MESSAGE:
				try {
					String errorMsg = msg.obj.toString();
					Utils.showToast(EmergencyContactSettingActivity.this,errorMsg);
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UPDATE_SPORTMODE_SHOWTYPE_SUCCESS:
				Utils.showToast(EmergencyContactSettingActivity.this, resources.getString(R.string.set_seccess));
				mContact.setEnabled(true);
				mPhone.setEnabled(true);
				break;
			case UPDATE_SPORTMODE_SHOWTYPE_FAIL:
				Utils.showToast(EmergencyContactSettingActivity.this, resources.getString(R.string.sync_to_device_fail));
				mContact.setEnabled(true);
				mPhone.setEnabled(true);
				break;
			case CONNECTION_ERROR:
				Utils.showToast(EmergencyContactSettingActivity.this, resources.getString(R.string.connection_error));
				break;
			case GET_SPORTMODE_SHOWTYPE_SUCCESS:
				// The server data has already been written to preferences by the worker thread, so
				// reading them back updates the fields and the baseline.
				readDataFromLocal();
				break;
			case SAVE_NO_CONNECT:
				Utils.showToast(EmergencyContactSettingActivity.this, resources.getString(R.string.info_cant_save));
				break;
			case ENABLE_OPTION:
				mContact.setEnabled(true);
				mPhone.setEnabled(true);
				break;
			}
		}
	};
	
	/**
	 * A null name or phone leaves the previously stored value in place. "setting_device" is not
	 * touched, so the next open still fetches from the server.
	 */
	private void saveDataToLocalFromServer(EmergencyContactReturn result){	
		if(result.getName() != null) {
			sharePreferenct.setPreferenceValue("emergenct_name", result.getName());
		}
		if(result.getPhone() != null) {
			sharePreferenct.setPreferenceValue("emergenct_phone", result.getPhone());
		}
	}
	
	private class GetEmergencyContactThread extends Thread{
		@Override
		public void run(){
			// With no network nothing is requested and no message is sent, so the fields keep
			// their locally stored values.
			if(Utils.getNetWorkStatus(EmergencyContactSettingActivity.this)){
				try {
					EmergencyContactReturn result = new EmergencyContactReturn();
					GetSportModeShowTypePost mPost = new GetSportModeShowTypePost();
					mPost.setUid(User.getInstance().getUid());
					result = PYHHttpServerUtils.getEmergencyContact(mPost);
					// A response whose status is not "true" is dropped without any message, so the
					// fields keep their local values.
					if (result != null && "true".equals(result.getStatus())){
						saveDataToLocalFromServer(result);
						myHandler.sendEmptyMessage(GET_SPORTMODE_SHOWTYPE_SUCCESS);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e){
					e.printStackTrace();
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
        Log.e(TAG, "requestCode = " + requestCode + " resultCode = " + resultCode);
        // Both Bluetooth prompts use this code. Accepting retries the write; refusing broadcasts
        // the refusal to the sync side and resets the spinners, warning and fields so the screen
        // can be edited again.
        if (requestCode == REQUEST_ENABLE_BT_MAIN) {
        	if( resultCode == RESULT_OK) {
				saveTheChangeInbackground();
			} else {
				Intent msgIntent = new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT);
				sendBroadcast(msgIntent);
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				mTextViewWarning.setVisibility(View.GONE);
				myHandler.sendEmptyMessage(ENABLE_OPTION);
			}
			
        }		 
    }
}
