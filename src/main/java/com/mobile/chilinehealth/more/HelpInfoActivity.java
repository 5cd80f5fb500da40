/*
 * Runs the help and feedback menu: three help entries record an analytics entry and open another
 * screen, the about entry opens its screen directly, and one entry factory-resets the paired band.
 * The reset flow registers syncProgressReceiver, checks Bluetooth LE or USB host support for the
 * stored sync channel, may ask the system to enable Bluetooth, and then asks the user to confirm.
 * It then binds the matching sync service and hands it command 28, and the receiver follows that
 * command's broadcasts to switch progress views. When the sync ends, it unbinds, shows the result
 * and, on success, starts GoalSettingThread. The syncing flag, set by showConnectProgress and
 * cleared by hideSyncProgress, stops the screen from closing mid-reset.
 */
package com.mobile.chilinehealth.more;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.DailyTargetPost;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.DeviceUnpairDialog;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.usb.UsbBackgroundSyncService;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

/**
 * BluetoothManager, used in checkBle, exists only from API 18 (JELLY_BEAN_MR2), so the annotation
 * marks the class as targeting that level.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HelpInfoActivity extends BaseActivity implements OnClickListener {

	private final String TAG = HelpInfoActivity.class.getSimpleName();
	/**
	 * Non-null only from onServiceConnected until the sync-end broadcast; the receiver uses this
	 * nullness to decide whether to unbind.
	 */
	private SyncBackground mSyncBackgroundService;
	/**
	 * Same lifecycle as mSyncBackgroundService, but for the USB channel.
	 */
	private UsbBackgroundSyncService mUsbBackgroundService;
	private ImageView mTextViewLeft;
	private TextView mTextViewKnowYourFittings;
	private TextView mTextViewIntroductionHelp;
	private TextView mTextViewFactoryReset;
	private TextView mTextViewFeedback;
	private TextView mTextViewAboutUs;
	private TextView mTextViewTitle;
	/**
	 * These four indicators are switched by the show and hide methods below, which leave at most
	 * one stage visible at a time.
	 */
	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	/**
	 * Last VALUE from a progress broadcast; it is also the drawable level, and it is reset to 0
	 * when a reset ends.
	 */
	private int progress;
	
	/**
	 * Chooses both the support check and which service is bound; the preference read in onCreate
	 * replaces this BLE default.
	 */
	private int syncIoWay = DataHandleService.SYNC_BY_BLE;
	/**
	 * Request code that onActivityResult matches to resume the reset after the Bluetooth enable
	 * prompt.
	 */
	private final int REQUEST_ENABLE_BT = 1;
	/**
	 * True while a reset is connecting or running on this screen; it blocks the left image and the
	 * back key from closing the activity.
	 */
	private boolean syncing = false;
	/**
	 * Prevents registering syncProgressReceiver twice on repeated reset clicks, and tells
	 * onDestroy whether there is anything to unregister.
	 */
	private boolean receiverRegisted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_info_activity);
		this.syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
		initViews();
	}

	private void initViews() {
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewKnowYourFittings = (TextView) findViewById(R.id.textview_know_your_fitting);
		mTextViewIntroductionHelp = (TextView) findViewById(R.id.textview_intruduction_help);
		mTextViewAboutUs = (TextView) findViewById(R.id.textview_about_us);
		mTextViewFactoryReset = (TextView) findViewById(R.id.textview_factory_reset);
		mTextViewFeedback = (TextView) findViewById(R.id.textview_feedback);

		mTextViewLeft.setOnClickListener(this);
		mTextViewKnowYourFittings.setOnClickListener(this);
		mTextViewIntroductionHelp.setOnClickListener(this);
		mTextViewAboutUs.setOnClickListener(this);
		mTextViewFactoryReset.setOnClickListener(this);
		mTextViewFeedback.setOnClickListener(this);
		mTextViewTitle.setText(R.string.help_and_feedback);
		
		scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		// Shows the starting progress of 0 as text.
		syncProgressText.setText(new StringBuilder().append(progress).toString());
	}

	@Override
	public void onClick(View v) {
		// Any exception in a handler is printed and swallowed, so a failing click leaves the
		// screen as it was.
		try {
			Intent mIntent01 = new Intent();
			switch (v.getId()) {
			case R.id.textview_left:
				if(!syncing){
					finish();
				}else{
					String msgString = getString(R.string.toast_message_setting);
					Utils.showToast(this, msgString);
				}
				
				break;
			case R.id.textview_know_your_fitting:
				// Each help entry writes a BiRecord with category "02" and its own entry code
				// before opening its screen.
				LogUtils.logDebug("BI", "***063了解您的手環***");
				BiRecord helpDevice = new BiRecord(this);
				helpDevice.addContact("02", "063", null);
				Intent mIntent02 = new Intent(this, HelpDeviceChooseActivity.class);
				startActivity(mIntent02);
				break;
			case R.id.textview_intruduction_help:
				LogUtils.logDebug("BI", "***064入門幫助***");
				BiRecord helpRecord = new BiRecord(this);
				helpRecord.addContact("02", "064", null);
				Intent helpIntent = new Intent(this, HelpActivity.class);
				startActivity(helpIntent);
				break;
			case R.id.textview_feedback:
				LogUtils.logDebug("BI", "***065回饋我們***");
				BiRecord feedbackRecord = new BiRecord(this);
				feedbackRecord.addContact("02", "065", null);
				Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
				startActivity(feedbackIntent);
				break;
			case R.id.textview_about_us:
				
				Intent aboutIntent = new Intent(this, AboutUsActivity.class);
				startActivity(aboutIntent);
				break;
			case R.id.textview_factory_reset:
				// Gated on the app-wide MyApplication.syncing rather than this screen's flag. The
				// receiver is registered before any service starts, so early start or found
				// broadcasts are not missed.
				if(!MyApplication.syncing){
					if(!receiverRegisted){
						registerSyncReceiver();
					}
					
					tryToFactoryResetDevice();
				}else{
					String msg = Utils.getSyncWarning(this);
					Utils.showToast(this, msg);
				}
				
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, hence the flag check.
		if(receiverRegisted){
			unregisterReceiver(syncProgressReceiver);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Same guard as the left image in onClick: while a reset runs, back only shows a toast.
		if(syncing){
			String msgString = getString(R.string.toast_message_setting);
			Utils.showToast(this, msgString);
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the Bluetooth enable request is handled. RESULT_OK means Bluetooth is now on, so
		// the reset continues to the confirm dialog. Any other result ends the attempt.
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) { // OK button
				showFactoryWarningDialog();
			}else{ // Cancel button
				// Re enable buttons to make user could click it again
				setViewsClickable(true);
			}
		}
	}
	
	// Set views to clickable or no clickable 
	private void setViewsClickable(boolean clickable) {
		// The left image is not toggled here; it stays clickable and is guarded by syncing
		// instead.
		mTextViewKnowYourFittings.setClickable(clickable);
		mTextViewIntroductionHelp.setClickable(clickable);
		mTextViewFactoryReset.setClickable(clickable);
		mTextViewFeedback.setClickable(clickable);
	}
	
	private void showFactoryWarningDialog() {
		Log.e(TAG, "showFactoryWarningDialog");
		String okBtnString = getString(R.string.dialog_ok);
		String cancelBtnString = getString(R.string.dialog_cancle);
		String msg = getString(R.string.dialog_message_factory_message);
		// Confirming starts the pairing check and service binding; cancelling re-enables the
		// buttons disabled in tryToFactoryResetDevice.
		Utils.showComplexChoiceDialog(this, null, msg, okBtnString, cancelBtnString,
				new MyDialogClickInterface() {

					@Override
					public void onClick() {
						// Check paired firstly
						syncInBackground();
					}
				}, new MyDialogClickInterface() {

					@Override
					public void onClick() {
						setViewsClickable(true);
					}
				});
	}
	
	private void registerSyncReceiver() {
		// Broadcasts for all these actions reach the receiver, which then ignores any that do not
		// carry command 28.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
		mFilter.addAction(SyncBackground.ACTION_SYNC_START);
		mFilter.addAction(SyncManager.ACTION_DEVICE_FOUND);
		mFilter.addAction(SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW);
		registerReceiver(syncProgressReceiver, mFilter);
		receiverRegisted = true;
	}
	
	private void syncInBackground() {
		// An empty ring serial means no band is paired. The code opens DeviceUnpairDialog with
		// command 0, broadcasts not-paired and restores the buttons, and binds no service.
		if (Utils.getRingSn().isEmpty()) {
			Intent intentpair = new Intent(this, DeviceUnpairDialog.class);
			Bundle bundle = new Bundle();
			bundle.putInt("command", 0);
			intentpair.putExtras(bundle);
			startActivity(intentpair);

			Intent intent = new Intent(SyncManager.ACTION_DEVICE_NOT_PAIRED);
			sendBroadcast(intent);
			setViewsClickable(true);
		} else {

			try {
				// Start sync service
				// Use BLE first
				if (syncIoWay == DataHandleService.SYNC_BY_BLE) {

					Intent bgSyncServiceIntent = new Intent(this, SyncBackground.class);
					bindService(bgSyncServiceIntent, bgSyncServiceConnection, Context.BIND_AUTO_CREATE);

					// Try USB later
				} else if (syncIoWay == DataHandleService.SYNC_BY_USB) {
					Intent usbService = new Intent(this, UsbBackgroundSyncService.class);
					bindService(usbService, usbSyncServiceConnection, Context.BIND_AUTO_CREATE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private final ServiceConnection bgSyncServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the service object we can use to
			// interact with the service.

			Log.e(TAG, "onServiceConnected bg sync");
			// Order matters: showConnectProgress sets syncing first, then the command is stored
			// before startSync so the service runs a reset rather than a normal sync.
			showConnectProgress();
			mSyncBackgroundService = ((SyncBackground.LocalBinder) service).getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();
		}

		public void onServiceDisconnected(ComponentName arg0) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected.
			Log.e(TAG, "onServiceDisconnected bg sync");
		}
	};

	private final ServiceConnection usbSyncServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the service object we can use to
			// interact with the service.

			Log.e(TAG, "onServiceConnected bg sync");
			// Unlike the BLE connection, this callback leaves the progress views and the syncing
			// flag to the broadcasts the receiver handles.
			mUsbBackgroundService = ((UsbBackgroundSyncService.LocalBinder) service).getService();
			setUsbCommand();
			mUsbBackgroundService.startSync();

		}

		public void onServiceDisconnected(ComponentName arg0) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected.
			Log.e(TAG, "onServiceDisconnected bg sync");
		}
	};
	
	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// getInt returns 0 for a missing "command" key, so broadcasts without it fail the
			// check and are ignored like other commands.
			Bundle mBundle = intent.getExtras();

			// if current command is factory reset
			if (mBundle.getInt("command") == 28) {
				if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
					try {
						// On end it hides every indicator, clears syncing and resets progress.
						// Each bound service is unbound and nulled, so a second end broadcast does
						// not unbind again, which would throw IllegalArgumentException.
						hideSyncProgress();
						progress = 0;
						syncProgressText.setText(new StringBuilder().append(progress).toString());
						if (mSyncBackgroundService != null) {
							unbindService(bgSyncServiceConnection);
							mSyncBackgroundService = null;
						}

						if (mUsbBackgroundService != null) {
							unbindService(usbSyncServiceConnection);
							mUsbBackgroundService = null;
						}
						// A missing "result" extra reads as false and is reported as a failed
						// reset.
						boolean setResult = mBundle.getBoolean("result");
						if (setResult) {
							
							// After a successful reset the daily goals are also reset to defaults,
							// on a separate thread because it makes a network call.
							new GoalSettingThread().start();
							
							Utils.showToast2(HelpInfoActivity.this,
									HelpInfoActivity.this.getString(R.string.toast_message_factory_reset_success));
						} else {
							Utils.showToast2(HelpInfoActivity.this,
									HelpInfoActivity.this.getString(R.string.toast_message_factory_reset_fail));
						}
						setViewsClickable(true);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_PROGRESS)) {
					// refresh the progressbar value.
					Bundle bundle = intent.getExtras();
					// The same number drives the drawable level and the text; for example, VALUE
					// 40 gives level 40 and the label "40".
					int mValue = bundle.getInt("VALUE");
					progress = mValue;
					syncProgress.getDrawable().setLevel(progress);
					syncProgressText.setText(new StringBuilder().append(progress).toString());
					Log.e(TAG, "progress = " + mValue);
				}else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_START)) {
					// Stage order is start to scan view, found to connect view (which also sets
					// syncing), then connected to the sync view.
					showScanProgress();
				}else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)) {
					showConnectProgress();
				}else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_CONNECTED)) {
					showSyncProgress();
				}
			}
		}
	};
	
	/**
	 * background thread for resetting the daily targets on the server and locally
	 *
	 */
	private class GoalSettingThread extends Thread {

		/**
		 * Sends the defaults to the server first and writes them locally only when the reply
		 * status is "true", so a failed request leaves the local goals unchanged. Both values are
		 * sent and stored as decimal strings.
		 */
		@Override
		public void run() {
			super.run();
			// 8 hours in milliseconds
			long profileSleep = 28800000L;
			try {
				long profileSport = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;
				DailyTargetPost mDailyTargetPost = new DailyTargetPost();
				mDailyTargetPost.setUid(User.getInstance().getUid());
				mDailyTargetPost.setSleepTime(new StringBuilder().append(profileSleep).toString());
				mDailyTargetPost.setSteps(new StringBuilder().append(profileSport).toString());
				BaseReturn baseReturn = PYHHttpServerUtils.getSetDailyTarget(mDailyTargetPost);

				if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
					ContentResolver mResolver = getContentResolver();
					ContentValues mValues = new ContentValues();

					mValues.put("sleep", new StringBuilder().append(profileSleep).toString());
					mValues.put("sport", new StringBuilder().append(profileSport).toString());
					// A null selection updates every row of the user info table.
					mResolver.update(DataStore.UserInfoTable.CONTENT_URI, mValues, null, null);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true only when the BLE feature and an adapter both exist. It toasts only when the
	 * feature exists without an adapter, and a missing feature returns false silently so the
	 * caller shows its own dialog.
	 */
	private boolean checkBle(){
		boolean bleSupported = false;
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			final BluetoothManager bluetoothManager =
					(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

			// Checks if Bluetooth is supported on the device.
			if (mBluetoothAdapter == null) {
				Utils.showToast(getApplicationContext(), getString(R.string.error_bluetooth_not_supported));
			}else{
				bleSupported = true;
			}
		}
		return bleSupported;
	}
	
	/**
	 * Returns true when USB host is supported; otherwise it shows the not-supported dialog itself
	 * and returns false.
	 */
	private boolean checkOTG(){
		boolean otgSupported = false;
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
			otgSupported = true;

		}else{
			String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
			Utils.showOTGNotSupportDialog(this, noOTGMsgString);
		}
		return otgSupported;
	}
	
	/**
	 * Returns true in every branch; onClick ignores the value, and the outcome moves on through
	 * dialogs and onActivityResult.
	 */
	private boolean tryToFactoryResetDevice() {
		// Check Bluetooth and USB OTG
		// Ensures Bluetooth is available on the device and it is enabled. If not,
		// displays a dialog requesting user permission to enable Bluetooth.
		if(syncIoWay == DataHandleService.SYNC_BY_BLE){
			if(checkBle()){
				// Disable buttons to prevent user from clicking repeatly.
				setViewsClickable(false);
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				// checkBle has just confirmed that an adapter exists. When Bluetooth is off, the
				// flow pauses for the system prompt and resumes in onActivityResult.
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}
				else {
					showFactoryWarningDialog();
				}
			} else {
				// Without BLE the buttons were never disabled, so only an informational dialog is
				// needed.
				String title = null;
				String msgString = getString(R.string.ble_not_supported_warning_1);
				String btn = getString(R.string.dialog_confirm_text);
				Utils.showSingleChoiceDialog(this, title, msgString, btn);
			}
		} else if (syncIoWay == DataHandleService.SYNC_BY_USB) {
			if(checkOTG()){
				showFactoryWarningDialog();
			}	
		}

		return true;
	}
	
	/**
	 * Wraps command 28 in an intent for the BLE service; onReceive acts only on broadcasts
	 * carrying this same value, so the two must match.
	 */
	private void setSyncCommand() {
		try {

			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 28);
			extrasIntent.putExtras(bundle);
			mSyncBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * USB counterpart of setSyncCommand, giving the USB service the same command 28.
	 */
	private void setUsbCommand() {
		try {

			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 28);
			extrasIntent.putExtras(bundle);
			mUsbBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scan stage: only the indeterminate scan bar is shown, and the syncing flag is left
	 * unchanged.
	 */
	private void showScanProgress() {
		scanProgress.setVisibility(View.VISIBLE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		Log.e(TAG, "showScanProgress call");
	}
	
	/**
	 * Besides switching views, this sets syncing, which from here blocks leaving the screen until
	 * hideSyncProgress runs.
	 */
	private void showConnectProgress() {
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = true;
		Log.e(TAG, "showConnectProgress call");
	}
	
	/**
	 * Shows the level drawable and its numeric label that the progress broadcasts update.
	 */
	private void showSyncProgress() {
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
		Log.e(TAG, "showSyncProgress call");
	}
	
	/**
	 * Called only at sync end. Clearing syncing here lets the back key and left image close the
	 * screen again.
	 */
	private void hideSyncProgress() {
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = false;
		Log.e(TAG, "hideSyncProgress call");
	}
}
