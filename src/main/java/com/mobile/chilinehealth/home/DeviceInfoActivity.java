/*
 * Screen with four buttons that each send one command to the ring device through the bound
 * SyncBackground service and then show the result in a dialog. A click first records a command
 * number (and, for the two set buttons, a mode) in the shared mIntent and records the button in
 * currentOption. It registers the broadcast receiver if not yet done, checks for BLE support, and
 * then either opens SyncDialog when no ring serial is stored or binds the service. Once the
 * service connects it receives mIntent and starts the sync. The receiver swaps the connect spinner
 * for the progress view, advances the progress, and on sync end unbinds and picks a dialog from
 * currentOption.
 */
package com.mobile.chilinehealth.home;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.SyncDialog;

public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener
{
	protected String TAG = DeviceInfoActivity.class.getSimpleName();
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private Button batteryButton;
	private Button modeButton;
	private Button sportButton;
	private Button sleepButton;

	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	/**
	 * These codes record which button started the current run so the sync-end handler knows which
	 * dialog to show; they are separate from the "command" numbers put in the bundle.
	 */
	private final int OPTION_READ_BATTERY = 1;
	private final int OPTION_READ_MODE = 2;
	private final int OPTION_SET_SPORT = 3;
	private final int OPTION_SET_SLEEP = 4;
	/**
	 * 0 means nothing chosen yet; it is set before each tryToConnect and read only when
	 * ACTION_SYNC_END arrives.
	 */
	private int currentOption = 0;

	/**
	 * Reused across clicks, and putExtras adds to the extras already held, so a "mode" extra put
	 * by the sport or sleep button stays in this intent after a later battery or mode click.
	 */
	private Intent mIntent = new Intent();
	/**
	 * Highest progress value seen in the current run; it is reset to 0 at sync end so the next
	 * run's updates can rise from zero again.
	 */
	private int progress;
	/**
	 * Local flag that is true from service connection until sync end and blocks leaving the
	 * screen; MyApplication.syncing is what gates starting a new command.
	 */
	private boolean syncing = false;

	/**
	 * Lets clicks register the receiver at most once and lets onDestroy unregister only when
	 * registration happened.
	 */
	private boolean receiverRegisted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_info_activity);

		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewTitle.setText(R.string.device_info_title);
		mTextViewLeft.setOnClickListener(this);

		batteryButton = (Button) findViewById(R.id.device_info_button_1);
		modeButton = (Button) findViewById(R.id.device_info_button_2);
		sportButton = (Button) findViewById(R.id.device_info_button_3);
		sleepButton = (Button) findViewById(R.id.device_info_button_4);
		batteryButton.setOnClickListener(this);
		modeButton.setOnClickListener(this);
		sportButton.setOnClickListener(this);
		sleepButton.setOnClickListener(this);

		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		syncProgressText.setText(progress+"");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// The reference is non-null only while bound, because the sync-end handler nulls it
			// after unbinding; this avoids a second unbind here.
			if(mSyncBackgroundService!=null)
			{
				unbindService(this.bgSyncServiceConnection);
			}
			
			if (receiverRegisted)
			{
				unregisterReceiver(syncProgressReceiver);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.textview_left:
			if (syncing)
			{
				Utils.showToast(this, getString(R.string.toast_message_setting));
			} else
			{
				this.finish();
			}
			break;
		case R.id.device_info_button_1:
			// While any sync is running app-wide, no command is started; a toast shows the current
			// MyApplication.mProgress instead.
			if (!MyApplication.syncing)
			{
				if (!receiverRegisted)
					registerSyncReceiver();
				Bundle mBundle_1 = new Bundle();
				// The service reads "command" from this bundle; 1 is the value paired with
				// OPTION_READ_BATTERY.
				mBundle_1.putInt("command", 1);
				currentOption = OPTION_READ_BATTERY;
				mIntent.putExtras(mBundle_1);
				tryToConnect();
			} else
			{
				String msgString = getString(R.string.toast_message_syncing);
				msgString = String.format(msgString, MyApplication.mProgress);
				Utils.showToast(this, msgString);
			}
			break;
		case R.id.device_info_button_2:
			if (!MyApplication.syncing)
			{
				if (!receiverRegisted)
					registerSyncReceiver();
				Bundle mBundle_2 = new Bundle();
				// Command 19 is the value paired with OPTION_READ_MODE.
				mBundle_2.putInt("command", 19);
				currentOption = OPTION_READ_MODE;
				mIntent.putExtras(mBundle_2);
				tryToConnect();
			} else
			{
				String msgString = getString(R.string.toast_message_syncing);
				msgString = String.format(msgString, MyApplication.mProgress);
				Utils.showToast(this, msgString);
			}
			break;
		case R.id.device_info_button_3:
			if (!MyApplication.syncing)
			{
				if (!receiverRegisted)
					registerSyncReceiver();
				Bundle mBundle_2 = new Bundle();
				// Both set buttons send command 20, and the "mode" extra picks the target: 0 here
				// for sport, 1 in the sleep case, matching the 0-is-sport reading in
				// showDialogMode.
				mBundle_2.putInt("command", 20);
				mBundle_2.putInt("mode", 0);
				currentOption = OPTION_SET_SPORT;
				mIntent.putExtras(mBundle_2);
				tryToConnect();
			} else
			{
				String msgString = getString(R.string.toast_message_syncing);
				msgString = String.format(msgString, MyApplication.mProgress);
				Utils.showToast(this, msgString);
			}
			break;
		case R.id.device_info_button_4:
			if (!MyApplication.syncing)
			{
				if (!receiverRegisted)
					registerSyncReceiver();
				Bundle mBundle_2 = new Bundle();
				mBundle_2.putInt("command", 20);
				mBundle_2.putInt("mode", 1);
				currentOption = OPTION_SET_SLEEP;
				mIntent.putExtras(mBundle_2);
				tryToConnect();
			} else
			{
				String msgString = getString(R.string.toast_message_syncing);
				msgString = String.format(msgString, MyApplication.mProgress);
				Utils.showToast(this, msgString);
			}
			break;
		}
	}
	
	/**
	 * The steps run in this order: show the spinner and set syncing, then hand mIntent to the
	 * service, then call startSync, so the command is already set when the sync begins.
	 */
	final ServiceConnection bgSyncServiceConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			Log.e(TAG, "onServiceConnected bg sync");
			showConnectProgress();
			mSyncBackgroundService = ((SyncBackground.LocalBinder) service).getService();			
			setSyncCommand();
			mSyncBackgroundService.startSync();				
		}

		public void onServiceDisconnected(ComponentName className)
		{
			Log.e(TAG, "onServiceDisconnected bg sync");						
		}
	};
	
	private void tryToConnect()
	{
		// Without BLE a warning dialog is shown and nothing is bound, although the receiver
		// registered by the click stays registered.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
		{
			Utils.showSingleChoiceDialog(this, null, getString(R.string.ble_not_supported_warning), getString(R.string.dialog_confirm_text));
		} else
		{
			tryToSync();
		}
	}

	private void tryToSync()
	{
		syncInBackground();
	}

	private void showDialogBattery()
	{
		// Falls back to 0 when the user has no stored ring device.
		int mPowerLevel = 0;
		if (User.getInstance().getRingDevice() != null)
			mPowerLevel = User.getInstance().getRingDevice().getBattery();
		String batteryString = getString(R.string.battery_message);
		batteryString = String.format(batteryString, mPowerLevel);
		Utils.showSingleChoiceDialog(this, null, batteryString, getString(R.string.dialog_confirm_text));
	}

	private void showDialogMode()
	{
		int mMode = 0;
		if (User.getInstance().getRingDevice() != null)
			mMode = User.getInstance().getRingDevice().getDeviceMode();
		String modeString;
		// Mode 0 is sport, anything else is sleep
		if (mMode == 0)
		{
			modeString = getString(R.string.dialog_message_device_info_current_mode_sport);
		} else
		{
			modeString = getString(R.string.dialog_message_device_info_current_mode_sleep);
		}
		Utils.showSingleChoiceDialog(this, null, modeString, getString(R.string.dialog_confirm_text));
	}

	private void showDialogSetSuccess()
	{
		Log.e(TAG, "showDialogSetSuccess");
		int mMode = 0;
		if (User.getInstance().getRingDevice() != null)
			mMode = User.getInstance().getRingDevice().getDeviceMode();
		String modeString =  "";
		// The message depends on both the stored mode and the chosen option: mode 0 with
		// OPTION_SET_SPORT gives the already-sport text, mode 0 with OPTION_SET_SLEEP gives the
		// set-to-sleep text, and a nonzero mode gives the reverse pair.
		if (mMode == 0)
		{
			if (currentOption == OPTION_SET_SPORT)
			{
				modeString = getString(R.string.dialog_message_device_info_already_sport_mode);
			} else if (currentOption == OPTION_SET_SLEEP)
			{
				modeString = getString(R.string.dialog_message_device_info_set_to_sleep_mode);
			}
		} else
		{
			if (currentOption == OPTION_SET_SPORT)
			{
				modeString = getString(R.string.dialog_message_device_info_set_to_sport_mode);
			} else if (currentOption == OPTION_SET_SLEEP)
			{
				modeString = getString(R.string.dialog_message_device_info_already_sleep_mode);
			}
		}
		
		Utils.showSingleChoiceDialog(this, null, modeString, getString(R.string.dialog_confirm_text));
	}

	private void showDialogSetFail()
	{
	}

	private void registerSyncReceiver()
	{
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
		registerReceiver(syncProgressReceiver, mFilter);
		receiverRegisted = true;
	}

	private void syncInBackground()
	{
		// With no ring serial stored, SyncDialog is opened with command 0 instead of binding, so
		// the command held in mIntent is not sent on this path.
		if (Utils.getRingSn().isEmpty())
		{
			Intent intentpair = new Intent(this, SyncDialog.class);
			Bundle bundle = new Bundle();

			bundle.putInt("command", 0);
			intentpair.putExtras(bundle);
			startActivity(intentpair);
		} else
		{
			try
			{
				Intent bgSyncServiceIntent = new Intent(this, SyncBackground.class);
				// BIND_AUTO_CREATE creates the service if needed; the binder then arrives in
				// bgSyncServiceConnection.
				bindService(bgSyncServiceIntent, bgSyncServiceConnection, Context.BIND_AUTO_CREATE);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	private SyncBackground mSyncBackgroundService;
	private void setSyncCommand()
	{
		try
		{
			mSyncBackgroundService.setCurrentIntent(mIntent);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void showConnectProgress()
	{
		// Shows connection progress and hides sync progress
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		// syncing is set here rather than in showSyncProgress, so leaving the screen is blocked
		// from the moment the service connects.
		syncing = true;
		Log.e(TAG, "showConnectProgress call");
	}

	private void showSyncProgress()
	{
		// Shows sync progress and hides connection progress
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
		Log.e(TAG, "showSyncProgress call");
	}

	private void hideSyncProgress()
	{
		// Hides sync progress and connection progress
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		// The only place syncing is cleared, reached when ACTION_SYNC_END arrives.
		syncing = false;
		Log.e(TAG, "hideSyncProgress call");
	}

	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			if (arg1.getAction().equals(SyncBackground.ACTION_SYNC_END))
			{
				try
				{
					hideSyncProgress();										
					progress = 0;
					syncProgressText.setText((progress) + "");

					// Unbinding and nulling the reference here keeps onDestroy from unbinding a
					// second time.
					if(mSyncBackgroundService!=null)
					{
						unbindService(bgSyncServiceConnection);
						mSyncBackgroundService = null;
					}					

					// handle result
					boolean setResult = arg1.getExtras().getBoolean("result");
					// A missing "result" extra reads as false and takes the failure branch;
					// missing extras throw and are caught below.
					if (setResult)
					{
						// set successfully
						switch (currentOption)
						{
						case OPTION_READ_BATTERY:
							showDialogBattery();
							break;
						case OPTION_READ_MODE:
							showDialogMode();
							break;
						case OPTION_SET_SPORT:	
						case OPTION_SET_SLEEP:
							showDialogSetSuccess();
							break;
						}
					} else
					{
						// set fail
						showDialogSetFail();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			} else if (arg1.getAction().equals(SyncBackground.ACTION_SYNC_PROGRESS))
			{
				int newProgress = arg1.getExtras().getInt("VALUE");
				// Only increases are applied: with progress at 40, an update of 35 is ignored and
				// 45 is shown; a missing "VALUE" reads as 0 and is ignored.
				if(newProgress > progress)
				{
					progress = newProgress;
					syncProgress.getDrawable().setLevel(progress);
					syncProgressText.setText((progress) + "");
					Log.e(TAG, "progress = " + newProgress);
				}				
 			}else if (arg1.getAction().equals(SyncBackground.ACTION_DEVICE_CONNECTED))
 			{
 				// Sent once the device connects, switching from the indeterminate spinner to the
 				// progress image and number.
 				showSyncProgress();
 			}
		}
	};
	@Override
	public void onBackPressed()
	{
		// Same guard as the title back button: while syncing, the system back key only shows a
		// toast.
		if (syncing)
		{
			Utils.showToast(this, getString(R.string.toast_message_setting));
		} else
		{
			super.onBackPressed();
		}
	}
}
