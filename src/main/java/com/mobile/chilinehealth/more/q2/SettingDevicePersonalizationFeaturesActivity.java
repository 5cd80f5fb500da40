/*
 * Settings screen that routes taps to the device screen, NFC card, NFC start and emergency contact
 * sub-screens, and also runs a camera shortcut. Most rows first record a BiRecord entry with fixed
 * codes, then open the next activity only when ClickUtils does not flag a fast double click. The
 * camera row shows a non-cancelable progress dialog, and one second later the handler sends the
 * take-picture command and starts the camera. While the activity is resumed, a receiver turns sync
 * broadcasts into warning dialogs or the system Bluetooth prompt, and onActivityResult broadcasts
 * the user's answer back.
 */
package com.mobile.chilinehealth.more.q2;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.nfc.NFCStartSettingActivity;
import com.mobile.chilinehealth.nfc.NFCUtils;
import com.mobile.chilinehealth.nfc.NFCVcardSettingsActivity;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;

public class SettingDevicePersonalizationFeaturesActivity extends Activity implements OnClickListener{
	private final String TAG = SettingDevicePersonalizationFeaturesActivity.class.getSimpleName();
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	/**
	 * Replaced with a new Dialog by initDialog on every showStartingCamera call, so it holds only
	 * the most recent one; onPause dismisses it if it is still showing.
	 */
	private Dialog dialogStartingCamera;
	private TextView settingScreenShow;
	private TextView SettingNFCContact;
	private TextView SettingEmergencyContact;
	private TextView tvNFCStartSetting,tvStarAutoTakepicture;
	
	/**
	 * Message codes for myHandler; only START_CAMERA is posted in this class, from the camera row
	 * click.
	 */
	private final static int SHOW_CAMERA_DIALOG = 1;
	private final static int START_CAMERA = 2;

	/**
	 * Request code passed to startActivityForResult for the Bluetooth enable prompt and matched
	 * again in onActivityResult.
	 */
	private final int REQUEST_ENABLE_BT_MAIN = 2;
	
	/**
	 * Runs on the thread that creates the activity, so the delayed START_CAMERA message can touch
	 * the dialog and start activities; any exception in a case is caught and only printed.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch(msg.what){
				case SHOW_CAMERA_DIALOG :
					showStartingCamera();
					break;
				case START_CAMERA:
					// The take-picture command is sent before the camera is started, keeping that
					// order inside the same message.
					NFCUtils.sendCommandTakePicture(SettingDevicePersonalizationFeaturesActivity.this);
					NFCUtils.startCamera(SettingDevicePersonalizationFeaturesActivity.this);
					
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_device_personalization_features_activity);

		mTextViewLeft = (ImageView)findViewById(R.id.textview_left);
		mTextViewTitle = (TextView)findViewById(R.id.textview_title);
		settingScreenShow = (TextView) findViewById(R.id.setting_device_screen_show);
		SettingNFCContact = (TextView) findViewById(R.id.setting_NFC_contact);
		SettingEmergencyContact = (TextView) findViewById(R.id.setting_emergency_contact);
		tvNFCStartSetting = (TextView) findViewById(R.id.setting_NFC_start);
		tvStarAutoTakepicture = (TextView) findViewById(R.id.textview_star_auto_takepicture);
		

		mTextViewLeft.setVisibility(View.VISIBLE);
		
		mTextViewLeft.setOnClickListener(this);
		settingScreenShow.setOnClickListener(this);
		SettingNFCContact.setOnClickListener(this);
		SettingEmergencyContact.setOnClickListener(this);
		tvNFCStartSetting.setOnClickListener(this);
		tvStarAutoTakepicture.setOnClickListener(this);
		mTextViewTitle.setText(R.string.setting_device_screen_title);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Must stay paired with the registration in onResume, because unregistering a receiver
		// that is not registered throws; the receiver is therefore live only between onResume and
		// onPause.
		unregisterReceiver(mDynamicReceiver);
		// The dialog cannot be cancelled by the user, so this is the point where it is closed when
		// the activity leaves the foreground.
		if(dialogStartingCamera!=null){
			if(dialogStartingCamera.isShowing()){
				dialogStartingCamera.dismiss();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		registerDynamicReceiver();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.textview_left:
			finish();
			break;
		case R.id.textview_star_auto_takepicture:
			try {
				// The dialog appears at once and the camera work follows after a 1000 ms delay; a
				// second tap builds another dialog and queues another START_CAMERA message.
				showStartingCamera();
				myHandler.sendEmptyMessageDelayed(START_CAMERA, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.setting_device_screen_show:
			LogUtils.logDebug("BI", "***046定製屏幕顯示功能***");
			// The BI record is written before the double-click check, so a rapid second tap is
			// still recorded even though it opens nothing.
			new BiRecord(this).addContact("02", "046", null);
			if (!ClickUtils.isFastDoubleClick()) {
				Intent intent = new Intent(SettingDevicePersonalizationFeaturesActivity.this,SettingDeviceScreenInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.setting_NFC_contact:
			LogUtils.logDebug("BI", "***051設置NFC名片***");
			new BiRecord(this).addContact("02", "051", null);
			if (!ClickUtils.isFastDoubleClick()) {

				// Hardware NFC is checked first and then whether NFC is switched on; either
				// failure shows a message and returns from onClick without opening the card
				// screen.
				if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)){
					Utils.showNFCNotSupportDialog(SettingDevicePersonalizationFeaturesActivity.this,getString(R.string.device_not_support_nfc));
					return;
				}
				if(!NFCUtils.isNfcEnable(this)){
					Utils.showToast(this,getString(R.string.nfc_not_enable));
					return;
				}
				Intent nfcIntent=new Intent(SettingDevicePersonalizationFeaturesActivity.this,NFCVcardSettingsActivity.class);
				startActivity(nfcIntent);
			}
			break;
		case R.id.setting_NFC_start:
			LogUtils.logDebug("BI", "***052手機NFC啟動功能設定***");
			new BiRecord(this).addContact("02", "052", null);
			try {
				if (!ClickUtils.isFastDoubleClick()) {
					// Unlike the NFC card row, this path only requires the NFC hardware feature
					// and does not check whether NFC is enabled.
					if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)){
						Utils.showNFCNotSupportDialog(SettingDevicePersonalizationFeaturesActivity.this,getString(R.string.device_not_support_nfc));
					}else {
						Intent nfcStartIntent = new Intent(SettingDevicePersonalizationFeaturesActivity.this,NFCStartSettingActivity.class);
						startActivity(nfcStartIntent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.setting_emergency_contact:
			LogUtils.logDebug("BI", "***053設定緊急聯絡人***");
			new BiRecord(this).addContact("02", "053", null);
			if (!ClickUtils.isFastDoubleClick()) {
				Intent Contactintent = new Intent(SettingDevicePersonalizationFeaturesActivity.this,EmergencyContactSettingActivity.class);
				startActivity(Contactintent);
			}
			break;
		}		
	}

	private void registerDynamicReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_BLE_NOT_SUPPORT);
		mFilter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);		
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_FOUND);
		mFilter.addAction(SyncManager.ACTION_REQUEST_ENABLE_BT);		
		registerReceiver(mDynamicReceiver, mFilter);

	}

	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each branch compares the action string; the device-not-found check uses the
			// SyncBackground constant, while registration uses the SyncManager one.
			if (intent.getAction().equals(SyncManager.ACTION_BLE_NOT_SUPPORT)) {
				String noBleMsgString = getString(R.string.ble_not_supported_warning_1);
				Utils.showBleNotSupportDialog(SettingDevicePersonalizationFeaturesActivity.this, noBleMsgString);

			} else if (intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)) {
				String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
				Utils.showOTGNotSupportDialog(SettingDevicePersonalizationFeaturesActivity.this, noOTGMsgString);

			}  else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
				// The 2 is passed unchanged to Utils.showDeviceNotFoundDialog; its meaning is
				// defined there.
				Utils.showDeviceNotFoundDialog(SettingDevicePersonalizationFeaturesActivity.this, 2);
			}  else if (intent.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)){
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The system dialog's answer comes back through onActivityResult under
				// REQUEST_ENABLE_BT_MAIN.
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "requestCode = "+ requestCode + " resultCode = " + resultCode);
		// Any result other than RESULT_OK, including a cancelled prompt, is broadcast as a
		// refusal.
		if (requestCode == REQUEST_ENABLE_BT_MAIN) {
			if (resultCode == RESULT_OK) {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_AGREE_ENABLE_BT));
			} else {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
			}
		} 

	}
	
	/**
	 * 顯示正在啟動相機的dialog
	 */
	private void showStartingCamera(){
		// A fresh dialog is built on every call, so its progress animation restarts each time.
		initDialog();
		try {
			// The window attributes are read and widened after show(). Failures while showing or
			// resizing are caught and printed, leaving the dialog at its default size.
			dialogStartingCamera.show();
			LogUtils.logDebug("***show open camera dialog");
			// 設置窗口寬度為屏幕寬度的80%
			Display d = getWindowManager().getDefaultDisplay(); 
			ViewGroup.LayoutParams params = dialogStartingCamera.getWindow()
					.getAttributes();
			// Width is 80 percent of the display width, truncated to int; a 1080 px wide display
			// gives 864 px.
			params.width = (int) (d.getWidth() * 0.8);
			dialogStartingCamera.getWindow().setAttributes(
					(WindowManager.LayoutParams) params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initDialog(){
		try {
			// If building the dialog throws, the exception is only printed; the field may still
			// hold the new Dialog, which the caller then shows.
			dialogStartingCamera = new Dialog(this , R.style.ProfileDialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_camera_starting, null);
			ImageView ivProgress = (ImageView) view.findViewById(R.id.imageview_progress);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.camera_loading_set);
			animation.setInterpolator(new LinearInterpolator());
			ivProgress.startAnimation(animation);
			dialogStartingCamera.setContentView(view);
			// Not cancelable, so the back key cannot close it; it closes only when onPause
			// dismisses it.
			dialogStartingCamera.setCancelable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
