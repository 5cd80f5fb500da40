/*
 * Lets the user pick sport or sleep mode for the user's ring device and sends the change out as a
 * broadcast. The current mode is read once in onCreate into both mSelect (the on-screen choice)
 * and mPrefSelect (the last confirmed mode). Clicks change only mSelect, and saveResult compares
 * the two when the screen is left. An inner receiver, registered in onResume and removed in
 * onDestroy, follows broadcasts tagged with command 20. It drives four indicators through the
 * static show/hide helpers and switches the confirmed mode when a sync ends with a true result.
 */
package com.mobile.chilinehealth.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.Utils;

public class DeviceModeChangeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Mode codes as stored on the ring device; the receiver's flip 1-mSelect relies on them being
	 * exactly 0 and 1.
	 */
	private static int SPORT_MODE=0;
	private static int SLEEP_MODE=1;
	private BLESTateReceiver mBleStateReceiver;
	private Resources resources;
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private TextView mSportTextView;
	private TextView mSleepMode;
	/**
	 * Current on-screen choice; it differs from mPrefSelect only after the user taps the other
	 * option.
	 */
	private int mSelect = SPORT_MODE;
	/**
	 * Mode last confirmed, either read from the device object in onCreate or set when a command-20
	 * sync reports success.
	 */
	private int mPrefSelect = SPORT_MODE;
	private ProgressBar scanProgress,connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	/**
	 * Last progress value taken from a progress broadcast; it is only written and displayed, never
	 * compared.
	 */
	private int progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_mode_change_activity);
		mPrefSelect = mSelect = User.getInstance().getRingDevice().getDeviceMode();
		// Created here but registered only in onResume, so broadcasts sent before the screen first
		// resumes are not seen.
		mBleStateReceiver = new BLESTateReceiver();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerSyncReceiver();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration done in onResume.
		unregisterReceiver(mBleStateReceiver);
	}
	/**
	 * The filter lists the actions onReceive checks. The bonded-by-others action passes the filter
	 * but matches no branch in onReceive, so it changes nothing on screen.
	 */
	private void registerSyncReceiver(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_BLE_NOT_SUPPORT);
		mFilter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);
		mFilter.addAction(SyncBackground.ACTION_SYNC_START);
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
		mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
		mFilter.addAction(SyncManager.ACTION_DEVICE_FOUND);
		mFilter.addAction(SyncManager.ACTION_STOP_SCAN_DEVICE);
		mFilter.addAction(SyncManager.ACTION_USER_REFUSE_ENABLE_BT);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_PAIRED);
		registerReceiver(mBleStateReceiver, mFilter);
	}
	/**
	 * Each show helper makes one stage visible and hides the others, so a call leaves only the
	 * scan, connect or sync stage showing.
	 */
	public static void showScanProgress(ProgressBar scanProgress,ProgressBar connectProgress,ImageView syncProgress,TextView syncProgressText){
		scanProgress.setVisibility(View.VISIBLE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
	}
	public static void showConnectProgress(ProgressBar scanProgress,ProgressBar connectProgress,ImageView syncProgress,TextView syncProgressText){
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
	}
	/**
	 * The sync image and its text label are always shown or hidden together.
	 */
	public static void showSyncProgress(ProgressBar scanProgress,ProgressBar connectProgress,ImageView syncProgress,TextView syncProgressText){
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
	}
	public static void showSyncProgressWithProgress(ProgressBar scanProgress,ProgressBar connectProgress,ImageView syncProgress,TextView syncProgressText,int mProgress){
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
		// Concatenating with an empty string turns the int into text, e.g. 45 becomes "45";
		// setText(int) would instead look the number up as a string resource id.
		syncProgressText.setText(mProgress+"");
	}
	public static void hideSyncProgress(ProgressBar scanProgress,ProgressBar connectProgress,ImageView syncProgress,TextView syncProgressText){
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
	}
	/**
	 * Views must be bound before the mode check below, which sets the check icons from mSelect:
	 * icon_pitch_on marks the chosen row and icon_pitch_up the other one.
	 */
	private void initView() {
		resources = getResources();
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mSportTextView = (TextView) findViewById(R.id.tv_sportMode);
		mSleepMode = (TextView) findViewById(R.id.tv_sleepMode);
		mTextViewLeft.setOnClickListener(this);
		mSportTextView.setOnClickListener(this);
		mSleepMode.setOnClickListener(this);
		scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		if(mSelect == SPORT_MODE){
			mTextViewTitle.setText(R.string.device_info_mode_switch_label);
			mSportTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
			mSleepMode.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
		}else{
			mSleepMode.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
			mSportTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
		}
			
	}

	/**
	 * Does nothing unless the choice differs from mPrefSelect. When it does, the command-20
	 * broadcast goes out only if no sync is running; otherwise a warning toast is shown. The
	 * device object's mode is updated from mSelect in both cases. The broadcast carries only the
	 * command number, not the chosen mode.
	 */
	private void saveResult() {
		if(mSelect!=mPrefSelect){
			if(!MyApplication.syncing){
				Intent setModeIntent = new Intent(SyncManager.ACTION_SET_DEVICE_MODE);
				Bundle mBundle = new Bundle();
				mBundle.putInt("command", 20);
				setModeIntent.putExtras(mBundle);
				sendBroadcast(setModeIntent);
			}else{
				Utils.showToast(this, Utils.getSyncWarning(this));
			}
			// A value other than 0 or 1 leaves the stored mode unchanged.
			if(mSelect == 0){
				User.getInstance().getRingDevice().setDeviceMode(SPORT_MODE);
			}else if(mSelect == 1){
				User.getInstance().getRingDevice().setDeviceMode(SLEEP_MODE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed starts finishing the activity, but saveResult still runs afterwards
		// within this same call.
		super.onBackPressed();
		saveResult();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The top-left image acts as a back control: it saves before finishing, matching the back
		// key.
		case R.id.textview_left:
			saveResult();
			finish();
			break;
		case R.id.tv_sportMode:
			// While a sync is running the choice is locked, and the user only gets the warning
			// toast.
			if(MyApplication.syncing){
				Utils.showToast(this, Utils.getSyncWarning(this));
			}else{
				// Tapping the already-chosen row does nothing, so the icons are redrawn only on a
				// real change.
				if (mSelect != SPORT_MODE) {
					mSelect = SPORT_MODE;
					mSportTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
					mSleepMode.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
				}
			}
			break;
		case R.id.tv_sleepMode:
			if(MyApplication.syncing){
				Utils.showToast(this, Utils.getSyncWarning(this));
			}else{
				if (mSelect != SLEEP_MODE) {
					mSelect = SLEEP_MODE;
					mSleepMode.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
					mSportTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Maps sync broadcasts to indicator states. Start shows the scan spinner, device found shows
	 * the connect spinner, device connected shows the sync image, and progress shows it with a
	 * number. Each failure or end action hides all four indicators.
	 */
	class BLESTateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			// getInt returns 0 when "command" is absent, so broadcasts not tagged with it fail the
			// check below.
			int type = mBundle.getInt("command");
			
			// only react to broadcasts belonging to the set-device-mode command
			if(type == 20){
				if(intent.getAction().equals(SyncManager.ACTION_BLE_NOT_SUPPORT)||
						intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)){
					hideSyncProgress(scanProgress,connectProgress,syncProgress,syncProgressText);
				}else if(intent.getAction().equals(SyncBackground.ACTION_SYNC_START)){
					showScanProgress(scanProgress,connectProgress,syncProgress,syncProgressText);
				}else if(intent.getAction().equals(SyncBackground.ACTION_SYNC_END)){
					hideSyncProgress(scanProgress,connectProgress,syncProgress,syncProgressText);
					// getBoolean defaults to false, so an end broadcast without "result" counts as
					// a failure and leaves the selection as it is.
					boolean syncResult = mBundle.getBoolean("result");
					if(syncResult){
						// On success both fields flip to the other mode, e.g. 0 becomes 1 and 1
						// becomes 0, and the icons are then redrawn to match.
						mPrefSelect = mSelect = 1-mSelect;
						if(mSelect == SPORT_MODE){
							mTextViewTitle.setText(R.string.device_info_mode_switch_label);
							mSportTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
							mSleepMode.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
						}else{
							mSleepMode.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
							mSportTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
						}
					}
				}else if(intent.getAction().equals(SyncBackground.ACTION_SYNC_PROGRESS)){
					// Progress is read from the "VALUE" extra; a missing key yields 0.
					int newProgress = intent.getExtras().getInt("VALUE");
					progress = newProgress;
					showSyncProgressWithProgress(scanProgress,connectProgress,syncProgress,syncProgressText,progress);
				}else if(intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)){
					showConnectProgress(scanProgress,connectProgress,syncProgress,syncProgressText);
				}else if(intent.getAction().equals(SyncBackground.ACTION_DEVICE_CONNECTED)){					
					showSyncProgress(scanProgress,connectProgress,syncProgress,syncProgressText);
				}else if(intent.getAction().equals(SyncManager.ACTION_STOP_SCAN_DEVICE)){
					hideSyncProgress(scanProgress,connectProgress,syncProgress,syncProgressText);
				}else if(intent.getAction().equals(SyncManager.ACTION_USER_REFUSE_ENABLE_BT)){
					hideSyncProgress(scanProgress,connectProgress,syncProgress,syncProgressText);
				}else if(intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_PAIRED)){
					hideSyncProgress(scanProgress,connectProgress,syncProgress,syncProgressText);
				}
			}
			
		}
	}
}
