/*
 * Lets the user pick how to pair a device: over BLE, over USB host (OTG), or by NFC, each guarded
 * by a system feature check. onCreate reads the "select_type" and "type" extras, then initView
 * wires the click handlers and, for device type 2, shows the NFC option and swaps the two images.
 * A BLE or USB click stores the choice in syncIoWay and in the shared preferences, then either
 * opens the matching pair screen through gotoNext or, while MyApplication.syncing is set, only
 * shows a sync warning toast. Each forward step registers this activity with
 * MyApplication.addActivity before starting the next screen.
 */
package com.mobile.chilinehealth.ble;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.nfc.NFCPairActivity;
import com.mobile.chilinehealth.nfc.NFCUtils;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.usb.UsbDevicePairActivity;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

public class BindWayPickerActivity extends BaseActivity implements View.OnClickListener {

	protected String TAG = BindWayPickerActivity.class.getSimpleName();
	RelativeLayout selectBLEWay, selectUsbWay;
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private TextView tvBindByNFC;
	/**
	 * use SharedPreferencesSettings to save choice of 
	 * using USB I/O way or BLE I/O way
	 */
	private SharedPreferencesSettings mShared;
	/**
	 * if choose USB I/O way, syncIoWay = 1, if choose BLE I/O way, syncIoWay = 0
	 */
	private int  syncIoWay = DataHandleService.SYNC_BY_BLE;
	/**
	 * Device type from the "select_type" extra, 1 when absent; it decides whether NFC is offered
	 * and is passed unchanged to the BLE and USB pair screens.
	 */
	private int selectDeviceType = 0;

	/**
	 * Value of the launching intent's "type" extra, 0 when absent, forwarded to every pair screen
	 * this activity opens.
	 */
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_bind_way_activity);
		selectDeviceType = getIntent().getIntExtra("select_type", 1);
		type =  getIntent().getIntExtra("type",0);
		Log.e(TAG,"type=="+type);
		initView();
		// mShared is created after initView, which works because it is only read from click
		// handlers that run later.
		mShared = new SharedPreferencesSettings(this);
	}

	private void initView() {
		mTextViewTitle = (TextView)findViewById(R.id.textview_title);
		mTextViewTitle.setText(R.string.bind_way_title);

		selectBLEWay = (RelativeLayout) findViewById(R.id.select_ble_way);
		selectBLEWay.setOnClickListener(this);
		selectUsbWay = (RelativeLayout) findViewById(R.id.select_usb_way);
		selectUsbWay.setOnClickListener(this);
		mTextViewLeft = (ImageView)findViewById(R.id.textview_left);
		mTextViewLeft.setOnClickListener(this);

		tvBindByNFC = (TextView) findViewById(R.id.textview_bind_by_nfc);
		tvBindByNFC.setOnClickListener(this);

		ImageView bleImage = (ImageView) findViewById(R.id.bind_ble);
		ImageView usbImage = (ImageView) findViewById(R.id.bind_usb);

		// NFC binding is only offered for device type 2
		if (selectDeviceType == 2){
			tvBindByNFC.setVisibility(View.VISIBLE);
			bleImage.setImageResource(R.drawable.way_ble_qt2);
			usbImage.setImageResource(R.drawable.way_otg_qt2);
		}else{
			// INVISIBLE still reserves the NFC label's space in the layout; other device types
			// keep the default images from the layout.
			tvBindByNFC.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.textview_left:{
			finish();
			break;
		}
		case R.id.select_ble_way:{
			Log.e(TAG, "select ble way");
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				Utils.showBleNotSupportDialog(this, getString(R.string.ble_not_supported));
			} else {
				syncIoWay = DataHandleService.SYNC_BY_BLE;
				// The preference is saved before the syncing check, so the choice persists even
				// when a running sync blocks navigation.
				mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, syncIoWay);
				if(MyApplication.syncing){
					String msg = Utils.getSyncWarning(this);
					Utils.showToast(this, msg);
					return;
				}else{
					/**
					 * goes to next page
					 */
					gotoNext();
				}
			}
			break;
		}
		case R.id.select_usb_way:{
			Log.e(TAG, "select usb way");
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
				Utils.showOTGNotSupportDialog(this, getString(R.string.otg_not_supported_warning));
			} else {
				syncIoWay = DataHandleService.SYNC_BY_USB;
				mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, syncIoWay);
				if(MyApplication.syncing){
					String msg = Utils.getSyncWarning(this);
					Utils.showToast(this, msg);
					return;
				}else{
					/**
					 * goes to next page
					 */
					gotoNext();
				}				
			}
			break;
		}
		case R.id.textview_bind_by_nfc:{
			// 判断是否支持nfc
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
				Utils.showNFCNotSupportDialog(this, getString(R.string.device_not_support_nfc));
				return;
			}
			// 判断是否打开nfc
			if(!NFCUtils.isNfcEnable(this)){
				Utils.showToast(this, getString(R.string.nfc_not_enable));
				return;
			}
			// 判断是否支持蓝牙
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				Utils.showToast(this, getString(R.string.nfc_bind_need_ble));
				return;
			}

			// Writes a literal 0 rather than a named constant, and leaves the syncIoWay field
			// unchanged.
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
			if(MyApplication.syncing){
				String msg = Utils.getSyncWarning(this);
				Utils.showToast(this, msg);
				return;
			}else{
				Intent intent = new Intent();
				intent.setClass(this, NFCPairActivity.class);
				// Only "type" is forwarded to the NFC screen; select_type and call_from are not.
				intent.putExtra("type",type);
				MyApplication.addActivity(this);
				startActivity(intent);
			}
			break;
		}


		}
	}
	
	private void gotoNext() {
		// syncIoWay was set from the clicked row just before this call, so the branch matches that
		// row; if it matched neither constant, nothing would open.
		if(syncIoWay == DataHandleService.SYNC_BY_BLE){ 
			Intent  intent = new Intent(BindWayPickerActivity.this, DevicePairActivity.class);
			// Both branches send the same three extras, call_from 2, select_type and type, and
			// differ only in the target activity.
			intent.putExtra("call_from", 2);
			intent.putExtra("select_type", selectDeviceType);
			intent.putExtra("type",type);
			MyApplication.addActivity(this);
			startActivity(intent);
		}else if(syncIoWay == DataHandleService.SYNC_BY_USB){
			Intent  usbintent = new Intent(BindWayPickerActivity.this, UsbDevicePairActivity.class);
			usbintent.putExtra("call_from", 2);
			usbintent.putExtra("select_type", selectDeviceType);
			usbintent.putExtra("type",type);
			MyApplication.addActivity(this);
			startActivity(usbintent);

		}
	}


}
