/*
 * Shared base screen that turns Bluetooth sync broadcasts into UI while it is in the foreground. A
 * request to enable Bluetooth opens the system enable prompt. The not-found, bonded-by-others,
 * not-bonded and OTG-not-supported actions each show their own dialog. The receiver is registered
 * in onResume and unregistered in onPause, so only the resumed subclass reacts. The user's answer
 * to the enable prompt comes back through onActivityResult and is rebroadcast as an agree or
 * refuse action for whatever listens for it.
 */
package com.mobile.chilinehealth.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.Utils;

public class BtBaseActivity extends BaseActivity {
	/**
	 * Request code that links the enable prompt started in the receiver to its answer in
	 * onActivityResult.
	 */
	private final int REQUEST_ENABLE_BT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// makes unregisterReceiver throw IllegalArgumentException.
		unregisterReceiver(mDynamicReceiver);
	}

	@Override
	protected void onResume() {
		// Registered on every resume and removed on every pause, so broadcasts are handled only
		// while this activity is in the foreground.
		registerDynamicReceiver();
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the enable prompt's result is rebroadcast; any result other than RESULT_OK,
		// including a cancel, counts as a refusal.
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_AGREE_ENABLE_BT));
			}else{
				sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
			}
		}
	}

	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action tested here must also be added to the filter in registerDynamicReceiver,
			// or it is never delivered.
			if (intent.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}else if(intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_FOUND)){
				Utils.showDeviceNotFoundDialog(BtBaseActivity.this, 2);

			}else if(intent.getAction().equals(SyncManager.ACTION_BONDED_BY_OTHERS)){
				Utils.showDeviceBondedByOthersDialog(BtBaseActivity.this);

			}else if(intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_BOND)){
				Utils.showDeviceNotBondedDialog(BtBaseActivity.this);

			}else if(intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)){
	    		String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
	    		Utils.showOTGNotSupportDialog(BtBaseActivity.this, noOTGMsgString);

			}
		}
	};

	private void registerDynamicReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_REQUEST_ENABLE_BT);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_FOUND);
		mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_BOND);
		mFilter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);
		registerReceiver(mDynamicReceiver, mFilter);

	}
	
}
