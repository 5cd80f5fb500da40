/*
 * Screen-display submenu that opens one settings activity per row: sport-mode data, sleep-mode
 * data, data display type, brightness, scene wake-up and scrolling titles. Four rows write a
 * BiRecord entry with fixed codes before the double-click check, while the wake-up and scrolling
 * rows write none. As in the parent settings screen, a receiver that is registered in onResume and
 * removed in onPause shows BLE, OTG and device-not-found warnings. It also starts the system
 * Bluetooth enable prompt, and onActivityResult broadcasts whether the user agreed or refused.
 */
package com.mobile.chilinehealth.more.q2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;

public class SettingDeviceScreenInfoActivity extends Activity implements OnClickListener{
	private final String TAG = SettingDeviceScreenInfoActivity.class.getSimpleName();
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;

	private TextView settingSportType;
	private TextView SettingSleepType;

	private TextView SettingScreenType;
	private TextView SettingScreenLight;// 屏幕亮度
	private TextView SettingScreenLightup;// 場景亮屏

	private TextView SettingScreenRolltitles;// 屏幕滚动标题
	/**
	 * Request code for the Bluetooth enable prompt, matched in onActivityResult.
	 */
	private final int REQUEST_ENABLE_BT_MAIN = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_device_screen_show_info_activity);

		mTextViewLeft = (ImageView)findViewById(R.id.textview_left);
		mTextViewTitle = (TextView)findViewById(R.id.textview_title);
		settingSportType = (TextView) findViewById(R.id.settting_sport_show_data_type);
		SettingSleepType = (TextView) findViewById(R.id.setting_sleep_show_data_type);
		SettingScreenType = (TextView) findViewById(R.id.setting_screen_show_data_type);
		SettingScreenLight = (TextView) findViewById(R.id.setting_screen_light);
		SettingScreenLightup = (TextView) findViewById(R.id.setting_screen_lightup_show_type);
		SettingScreenRolltitles = (TextView) findViewById(R.id.setting_screen_rolltitles);

			mTextViewLeft.setVisibility(View.VISIBLE);
			mTextViewLeft.setOnClickListener(this);

			settingSportType.setOnClickListener(this);
			SettingSleepType.setOnClickListener(this);
			SettingScreenType.setOnClickListener(this);
			SettingScreenLight.setOnClickListener(this);
			SettingScreenLightup.setOnClickListener(this);
			SettingScreenRolltitles.setOnClickListener(this);
			mTextViewTitle.setText(R.string.setting_screen_show_data_title);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override	 
	protected void onPause() {
		super.onPause();

		// Paired with registerDynamicReceiver in onResume; removing an unregistered receiver would
		// throw, so the two calls must stay balanced.
		unregisterReceiver(mDynamicReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		registerDynamicReceiver();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.textview_left:
			finish();
			break;
		case R.id.settting_sport_show_data_type:
			LogUtils.logDebug("BI", "***047運動模式顯示數據***");
			// The BI record is written on every tap, including taps that ClickUtils then ignores
			// as a fast double click.
			new BiRecord(this).addContact("02", "047", null);
			if (!ClickUtils.isFastDoubleClick()) {
				Intent intent = new Intent(SettingDeviceScreenInfoActivity.this,SportModeShowTypeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.setting_sleep_show_data_type:
			LogUtils.logDebug("BI", "***048睡眠模式顯示數據***");
			new BiRecord(this).addContact("02", "048", null);
			if (!ClickUtils.isFastDoubleClick()) {
				Intent intent = new Intent(SettingDeviceScreenInfoActivity.this,SleepModeShowTypeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.setting_screen_lightup_show_type:
			// This row and the scrolling-titles row only apply the double-click guard and record
			// no BI entry.
			if (!ClickUtils.isFastDoubleClick()) {
				Intent intentsettingScreenLight = new Intent(SettingDeviceScreenInfoActivity.this,SettingScreenLightup2Activity.class);
				startActivity(intentsettingScreenLight);
			}
			break;
		case R.id.setting_screen_show_data_type:
			LogUtils.logDebug("BI", "***049數據類型顯示方式***");
			new BiRecord(this).addContact("02", "049", null);
			if (!ClickUtils.isFastDoubleClick()) {
				Intent intentsettingScreenLight = new Intent(SettingDeviceScreenInfoActivity.this,ScreenShowTypeActivity.class);
				startActivity(intentsettingScreenLight);
			}
			break;
		case R.id.setting_screen_light:
			LogUtils.logDebug("BI", "***050螢幕亮度設定***");
			new BiRecord(this).addContact("02", "050", null);
			if (!ClickUtils.isFastDoubleClick()) {
				Intent intentsettingScreenLight = new Intent(SettingDeviceScreenInfoActivity.this,SettingScreenLightActivity.class);
				startActivity(intentsettingScreenLight);
			}
			break;
		case R.id.setting_screen_rolltitles:
			// Reuses the same local variable name as the other rows, but each case declares its
			// own Intent and opens a different activity.
			if (!ClickUtils.isFastDoubleClick()) {
				Intent intentsettingScreenLight = new Intent(SettingDeviceScreenInfoActivity.this,ScreenRolltitlesShowTypeActivity.class);
				startActivity(intentsettingScreenLight);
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
		// Registered on each resume, so these warnings reach this screen only while it is in the
		// foreground.
		registerReceiver(mDynamicReceiver, mFilter);

	}

	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras(); 
			// Branches are tried in order against the action; the device-not-found branch compares
			// with the SyncBackground constant, whereas the filter adds the SyncManager one.
			if (intent.getAction().equals(SyncManager.ACTION_BLE_NOT_SUPPORT)) {
				String noBleMsgString = getString(R.string.ble_not_supported_warning_1);
				Utils.showBleNotSupportDialog(SettingDeviceScreenInfoActivity.this, noBleMsgString);

			} else if (intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)) {
				String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
				Utils.showOTGNotSupportDialog(SettingDeviceScreenInfoActivity.this, noOTGMsgString);

			}  else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
				// The 2 is forwarded as is to Utils.showDeviceNotFoundDialog, which decides its
				// meaning.
				Utils.showDeviceNotFoundDialog(SettingDeviceScreenInfoActivity.this, 2);
			}  else if (intent.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)){
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				
				// The user's choice in the system prompt returns through onActivityResult with
				// REQUEST_ENABLE_BT_MAIN.
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "requestCode = "+ requestCode + " resultCode = " + resultCode);
		// RESULT_OK is broadcast as agreement; every other result code, including a cancelled
		// prompt, is broadcast as refusal. Other request codes are only logged.
		if (requestCode == REQUEST_ENABLE_BT_MAIN) {
			if (resultCode == RESULT_OK) {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_AGREE_ENABLE_BT));
			} else {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
			}
		} 

	}
}
