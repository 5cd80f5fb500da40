/*
 * Activity shown as a full-width window at the top of the screen that lets the user tick any of
 * six user checkboxes and returns the choice to the activity that started it. Each checkbox
 * listener mirrors its box into a boolean flag. button1 packs the six flags into the result under
 * keys User1 to User6 with RESULT_OK, and button2 returns RESULT_CANCELED with no data; both then
 * close the activity.
 */
package com.mobile.chilinehealth.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.ble.SyncService;
import com.mobile.chilinehealth.utils.LogUtils;

@SuppressLint("NewApi")
public class UserCheckDialog extends Activity implements View.OnClickListener {

	private static final String KEY_COMMAND = null;

	public static final String ACTION_FIRMWARE_DOWNLOAD_SUCCESS = "com.mobile.chilicheng.ACTION_FIRMWARE_DOWNLOAD_SUCCESS";
	public static final String ACTION_FIRMWARE_DOWNLOAD_FAIL = "com.mobile.chilicheng.ACTION_FIRMWARE_DOWNLOAD_FAIL";

	protected static final String TAG = UserCheckDialog.class.getSimpleName();

	private String mDeviceAddress = null;
	private String mDeviceSerialNumber = null;

	private BluetoothAdapter mBluetoothAdapter;
	private SyncService mService;

	private LinearLayout mLayout = null;// main
	private LinearLayout pairLayout = null;
	private LinearLayout progressLayout = null;
	private LinearLayout batteryLayout = null;

	private Button cancelButton = null;
	private Button okButton = null;

	private CheckBox mUser1CheckBox;
	private CheckBox mUser2CheckBox;
	private CheckBox mUser3CheckBox;
	private CheckBox mUser4CheckBox;
	private CheckBox mUser5CheckBox;
	private CheckBox mUser6CheckBox;

	/**
	 * Flags start false and change only through the checkbox listeners, so a box already checked
	 * by the layout reports false until the user toggles it.
	 */
	private boolean mUser1Check = false;
	private boolean mUser2Check = false;
	private boolean mUser3Check = false;
	private boolean mUser4Check = false;
	private boolean mUser5Check = false;
	private boolean mUser6Check = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.logDebug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		Intent currentIntent = getIntent();
		currentIntent.getExtras();

		mLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.usercheck_dialog, null);

		// Must come before setContentView on the next line; requesting a window feature after
		// content is set throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mLayout);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		Window mWindow = this.getWindow();
		WindowManager.LayoutParams syncParams = mWindow.getAttributes();
		// Anchors the window to the top edge and stretches it to the display's width in pixels.
		syncParams.gravity = Gravity.TOP;
		syncParams.width = display.getWidth(); // set the width of the dialog
		mWindow.setAttributes(syncParams);

		// Both buttons share this activity's onClick, which tells them apart by view id.
		cancelButton = (Button) findViewById(R.id.button1);
		okButton = (Button) findViewById(R.id.button2);

		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		mUser1CheckBox = (CheckBox) this.findViewById(R.id.checkbox_user1);
		mUser2CheckBox = (CheckBox) this.findViewById(R.id.checkbox_user2);
		mUser3CheckBox = (CheckBox) this.findViewById(R.id.checkbox_user3);
		mUser4CheckBox = (CheckBox) this.findViewById(R.id.checkbox_user4);
		mUser5CheckBox = (CheckBox) this.findViewById(R.id.checkbox_user5);
		mUser6CheckBox = (CheckBox) this.findViewById(R.id.checkbox_user6);

		// Each flag follows its box, so the result reports the boxes that are checked when the
		// dialog is confirmed.
		mUser1CheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mUser1Check = isChecked;
						// Only checking is logged; unchecking clears the flag through the
						// assignment above with no log entry.
						if (isChecked) {
							LogUtils.logDebug(TAG, "checkbox1 check");
							mUser1Check = true;

						}
					}
				});

		mUser2CheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mUser2Check = isChecked;
						if (isChecked) {
							LogUtils.logDebug(TAG, "checkbox2 check");
							mUser2Check = true;

						}
					}
				});
		mUser3CheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mUser3Check = isChecked;
						if (isChecked) {
							LogUtils.logDebug(TAG, "checkbox3 check");
							mUser3Check = true;

						}
					}
				});

		mUser4CheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mUser4Check = isChecked;
						if (isChecked) {
							LogUtils.logDebug(TAG, "checkbox4 check");
							mUser4Check = true;

						}
					}
				});
		mUser5CheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mUser5Check = isChecked;
						if (isChecked) {
							LogUtils.logDebug(TAG, "checkbox5 check");
							mUser5Check = true;
						}
					}
				});
		mUser6CheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mUser6Check = isChecked;
						if (isChecked) {
							LogUtils.logDebug(TAG, "checkbox6 check");
							mUser6Check = true;
						}
					}
				});

	}

	@Override
	protected void onResume() {
		LogUtils.logDebug(TAG, "onResume");
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		LogUtils.logDebug(TAG, "onDestroy");
		finish();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		LogUtils.logDebug(TAG, "onPause");
		super.onPause();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// button1, held in cancelButton, confirms: it returns RESULT_OK with all six keys, false
		// ones included, so the receiver can read every user's state.
		case R.id.button1:

			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("User1", mUser1Check);
			bundle.putBoolean("User2", mUser2Check);
			bundle.putBoolean("User3", mUser3Check);
			bundle.putBoolean("User4", mUser4Check);
			bundle.putBoolean("User5", mUser5Check);
			bundle.putBoolean("User6", mUser6Check);
			
			resultIntent.putExtras(bundle);

			setResult(RESULT_OK, resultIntent);
			finish();
			break;
		// button2, held in okButton, returns RESULT_CANCELED without an Intent, so the starter's
		// onActivityResult receives null data.
		case R.id.button2: {
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
		default:
			break;
		}
	}

}
