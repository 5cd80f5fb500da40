/*
 * A prompt screen with three ways forward. Two continue buttons open BindWayPickerActivity with
 * select_type 1 or 2. The third checks Bluetooth and goes on to BtDevBondActivity. If Bluetooth is
 * off, it asks the system to enable it and continues in onActivityResult only when the user
 * agrees. The transport read in onCreate chooses between the BLE and USB pairing screens in
 * bindNewDeviceIacs, and bindNewDevice and bindNewDeviceIacs refuse to start while
 * MyApplication.syncing is set.
 */
package com.mobile.chilinehealth.more;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.ble.BindDeviceTypePickerActivity;
import com.mobile.chilinehealth.ble.BindWayPickerActivity;
import com.mobile.chilinehealth.ble.DevicePairActivity;
import com.mobile.chilinehealth.ble.MyBtManager;
import com.mobile.chilinehealth.bt.BtDevBondActivity;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.usb.UsbDevicePairActivity;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

public class PromptActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTextViewBack;
	private TextView mTextViewGoon;
	private TextView mTextViewGoon_1;
	private TextView mTextViewGoon_2;
	/**
	 * onActivityResult matches these request codes to decide which bind helper runs after
	 * Bluetooth is enabled.
	 */
	private static int REQUEST_ENABLE_BT = 1;
	private static int REQUEST_ENABLE_BT_1 = 2;
	private int syncIoWay = DataHandleService.SYNC_BY_BLE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prompt_activity);
		syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
		initViews();
	}

	private void initViews() {
		mTextViewBack = (TextView) findViewById(R.id.textview_back);
		mTextViewGoon = (TextView) findViewById(R.id.textview_goon);
		mTextViewGoon_1 = (TextView) findViewById(R.id.textview_goon_1);
		mTextViewGoon_2 = (TextView) findViewById(R.id.textview_goon_2);
		mTextViewBack.setOnClickListener(this);
		mTextViewGoon.setOnClickListener(this);
		mTextViewGoon_1.setOnClickListener(this);
		mTextViewGoon_2.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Any exception from a click is printed and swallowed, and the screen stays as it is.
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_goon:
				goNext(1);
				break;
			case R.id.textview_goon_2:
				goNext(2);
				break;
			case R.id.textview_goon_1:
				try {
					MyBtManager bluetoothManager = new MyBtManager(this);
					BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

					// A null adapter means the device has no Bluetooth. The user gets a toast and
					// stays on this screen.
					if (bluetoothAdapter == null) {
						Utils.showToast(this, getString(R.string.error_bluetooth_not_supported));
					} else if (!bluetoothAdapter.isEnabled()) {
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						// The answer comes back to onActivityResult with REQUEST_ENABLE_BT_1,
						// where binding continues only on RESULT_OK.
						startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_1);
					} else {
						bindNewDevice_1();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the device-type picker with call_from 2 and then finishes, so going back skips this
	 * prompt. While a sync is running, it only shows the sync warning.
	 */
	private void bindNewDevice() {
		if (!MyApplication.syncing) {
			try {
				Intent intent = new Intent(this, BindDeviceTypePickerActivity.class);
				intent.putExtra("call_from", 2);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String msg = Utils.getSyncWarning(this);
			Utils.showToast(PromptActivity.this, msg);
		}
	}

	private void bindNewDeviceIacs() {
		if (!MyApplication.syncing) {
			try {
				// If the stored transport is neither BLE nor USB, nothing is started and this
				// screen stays open.
				if(syncIoWay==DataHandleService.SYNC_BY_BLE){
					Intent intent = new Intent(this, DevicePairActivity.class);
					intent.putExtra("call_from", 2);
					startActivity(intent);
					finish();
				}else if(syncIoWay==DataHandleService.SYNC_BY_USB){
					Intent usbintent = new Intent(this, UsbDevicePairActivity.class);
					usbintent.putExtra("call_from", 2);
					startActivity(usbintent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String msg = Utils.getSyncWarning(this);
			Utils.showToast(PromptActivity.this, msg);
		}
	}
	
	/**
	 * Unlike the bind helpers, this does not finish. It registers the screen with
	 * MyApplication.addActivity before starting the picker.
	 */
	public void goNext(int type) {
		Intent intent4 = new Intent(PromptActivity.this, BindWayPickerActivity.class);
		intent4.putExtra("select_type", type);
		MyApplication.addActivity(this);
		startActivity(intent4);
	}
	/**
	 * Unlike the other two bind helpers, this one has no syncing check. It passes call_from 3 and
	 * finishes.
	 */
	private void bindNewDevice_1() {
		try {
			Intent intent = new Intent(this, BtDevBondActivity.class);
			intent.putExtra("call_from", 3);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user declines the Bluetooth request, neither branch runs and the user stays on
        // the prompt.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            bindNewDevice();
        }
        if (requestCode == REQUEST_ENABLE_BT_1 && resultCode == RESULT_OK) {
        	bindNewDevice_1();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
