/*
 * Help screen that lists devices and opens a web page about the one the user taps. onCreate loads
 * the layout, reads the stored sync setting and then binds views and click handlers in initViews.
 * onResume shows or hides the third device row depending on whether Utils.isChinese() is true.
 * onClick opens HelpDeviceBrowseViewActivity with a URL made from HttpConfig.BASE_URL plus a page
 * path, and a screen title, for the market link and each device row; the back arrow closes the
 * screen.
 */
package com.mobile.chilinehealth.more;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

/**
 * 选择设备 
 */
@TargetApi(18) 
public class HelpDeviceChooseActivity extends BaseActivity  implements View.OnClickListener{
	private final String TAG = HelpDeviceChooseActivity.class.getSimpleName();
	private final int REQUEST_ENABLE_BT = 1;
	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	private int progress;
	private LinearLayout llDevice1;
	private LinearLayout llDevice2;
	private LinearLayout llDevice3;
	private View vDevice3;
	private TextView tvToMarket;
	/**
	 * Starts as BLE and is replaced in onCreate by the stored preference, which also falls back to
	 * BLE when nothing is saved.
	 */
	private int syncIoWay = DataHandleService.SYNC_BY_BLE;
	// 标题相关控件
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_device_choose_activity);
		syncIoWay = new SharedPreferencesSettings(HelpDeviceChooseActivity.this).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
		// Must run after setContentView, because findViewById only finds views in the layout that
		// has been set.
		initViews();
	}
	
	private void initViews() {
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewTitle.setText(R.string.help_device_choose_title);
		
		// The back arrow uses the same onClick as the device rows; its id textview_left makes it
		// call finish().
		mTextViewLeft.setOnClickListener(this);
		
		scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		// progress is an int field that has not been set before this point, so the text shows "0".
		syncProgressText.setText(progress+"");
		llDevice1 = (LinearLayout) findViewById(R.id.linearlayout_device_1);
		llDevice2 = (LinearLayout) findViewById(R.id.linearlayout_device_2);
		llDevice3 = (LinearLayout) findViewById(R.id.linearlayout_device_3);
		vDevice3 = findViewById(R.id.view_device_3);
		tvToMarket = (TextView) findViewById(R.id.textview_to_market);
		
		llDevice1.setOnClickListener(this);
		llDevice2.setOnClickListener(this);
		llDevice3.setOnClickListener(this);
		tvToMarket.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not once in onCreate, so a language change made while the
		// screen was paused shows when the user returns.
		try {
			if (Utils.isChinese()) {
				// The row and vDevice3 are switched together so the two views always share the
				// same visibility.
				llDevice3.setVisibility(View.VISIBLE);
				vDevice3.setVisibility(View.VISIBLE);
			} else {
				llDevice3.setVisibility(View.GONE);
				vDevice3.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// If the check throws, the error is only printed and both views keep their current
			// visibility.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			// A new Intent replaces this one in each navigation case; the back and default cases
			// never start it.
			Intent intent = new Intent();
			switch (v.getId()) {
				case R.id.textview_left:// 返回
					finish();
					break;
				case R.id.textview_to_market:
					// 跳转到商城
					intent = new Intent(HelpDeviceChooseActivity.this, HelpDeviceBrowseViewActivity.class);
					// The address is the base URL joined directly to a page path, for example
					// BASE_URL followed by URL_MARKET; the title comes from a string resource.
					intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_URL, HttpConfig.BASE_URL + HelpDeviceBrowseViewActivity.URL_MARKET);
					intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_TITLE, getString(R.string.help_device_browse_title_market));
					startActivity(intent);
					break;
				case R.id.linearlayout_device_1:
					// 跳转到QT1
					intent = new Intent(HelpDeviceChooseActivity.this, HelpDeviceBrowseViewActivity.class);
					intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_URL, HttpConfig.BASE_URL + HelpDeviceBrowseViewActivity.URL_QT1);
					intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_TITLE, getString(R.string.bindactivity_line1));
					startActivity(intent);
					break;
				case R.id.linearlayout_device_2:
					// 跳转到QT2
					intent = new Intent(HelpDeviceChooseActivity.this, HelpDeviceBrowseViewActivity.class);
					intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_URL, HttpConfig.BASE_URL + HelpDeviceBrowseViewActivity.URL_QT2);
					intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_TITLE, getString(R.string.bindactivity_line2));
					startActivity(intent);
					break;
				case R.id.linearlayout_device_3:
						// 跳转到BS02页面
						intent = new Intent(HelpDeviceChooseActivity.this, HelpDeviceBrowseViewActivity.class);
						intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_URL, HttpConfig.BASE_URL + HelpDeviceBrowseViewActivity.URL_BS02);
						intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_TITLE, getString(R.string.bindactivity_bs02));
						startActivity(intent);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			// Any exception while starting the screen is only printed, so the tap has no visible
			// effect and the user stays here.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Nothing besides the base class cleanup is released here.
		super.onDestroy();
	}
}
