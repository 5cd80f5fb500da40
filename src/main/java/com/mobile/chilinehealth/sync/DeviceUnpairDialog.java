/*
 * Shows a top-aligned, full-width dialog without a title that offers to pair a device again. The
 * pair button opens BindDeviceTypePickerActivity with extras type 0 and call_from 2 and then
 * closes the dialog, while the cancel button only closes it. onCreate also reads the sync I/O
 * setting from shared preferences, defaulting to BLE sync.
 */
package com.mobile.chilinehealth.sync;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.ble.BindDeviceTypePickerActivity;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

@SuppressLint("NewApi")
public class DeviceUnpairDialog extends BaseActivity implements OnClickListener{
	
	private LinearLayout mLayout = null;
	private Button pairCancelButton = null;
	private Button pairButton = null;
	private int syncIoWay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.device_unpair_dialog, null);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mLayout);
		
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window mWindow = getWindow();
		WindowManager.LayoutParams syncParams = mWindow.getAttributes();
		syncParams.gravity = Gravity.TOP;
		
		// Stretches the window to the display width; with gravity TOP it sits at the top edge.
		syncParams.width = display.getWidth();
		mWindow.setAttributes(syncParams);
		
	    pairCancelButton = (Button)findViewById(R.id.pair_cancel);
		pairButton = (Button)findViewById(R.id.pair_button);
		pairCancelButton.setOnClickListener(this);
		pairButton.setOnClickListener(this);
		
		// setFinishOnTouchOutside exists only from API 11; there an outside touch no longer
		// dismisses the dialog, so one of the two buttons must be used.
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
		
		SharedPreferencesSettings settings = new SharedPreferencesSettings(this);
		syncIoWay = settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pair_button:
				Intent i2 = new Intent();
					
					i2 = new Intent(this,BindDeviceTypePickerActivity.class);
					i2.putExtra("type", 0);
					i2.putExtra("call_from", 2);
					startActivity(i2);
				
				// Finishing after startActivity removes the dialog from the back stack, so Back
				// from the picker does not return to it.
				finish();
				break;
				
			case R.id.pair_cancel:
				finish();
				break;

			default:
				break;
			}
	}
}
