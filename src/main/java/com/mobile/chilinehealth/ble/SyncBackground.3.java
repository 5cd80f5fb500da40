package com.mobile.chilinehealth.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.ble.btsmart.BtSmartService;
import com.mobile.chilinehealth.heartrate.HeartRateBusiness;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.Utils;
import java.util.Calendar;

/**
 * Level 18 is where the platform added the BluetoothAdapter LE scan calls used with
 * mLeScanCallback.
 */
@TargetApi(18)
public class SyncBackground extends Service {


	protected static final String TAG = SyncBackground.class.getSimpleName();

	public static final String ACTION_SCAN_DEVICE_START = MyApplication.PACKAGE_NAME
			+ ".ACTION_SCAN_DEVICE_START";
	public static final String ACTION_DEVICE_CONNECTED = MyApplication.PACKAGE_NAME
			+ ".ACTION_DEVICE_CONNECTED";
	public static final String ACTION_SYNC_COMPLETE = MyApplication.PACKAGE_NAME
			+ ".ACTION_SYNC_COMPLETE";
	public static final String ACTION_DEVICE_NOT_FOUND = MyApplication.PACKAGE_NAME
			+ ".ACTION_DEVICE_NOT_FOUND";

	private String bleDownloadUrl;
	private String bleMd5;

	private BluetoothAdapter mBluetoothAdapter;
	private SyncService mService;
	private boolean scanning = false;
	private boolean foundPairedDevice = false;
	private boolean connecting = false;
	private boolean finishSync = false;
	private boolean setSuccess = false;
	private boolean progressCanBeClose = false;
	private boolean progressClosed = true;

	private boolean deviceOnBootloaderFound = false;
	private boolean reupdateStart = false;
	private String bleVersionToUpdate = null;
	private boolean doNotSetResultBack = false;
	private int progress = 0;
	private int progressShowTime = 0;

	/**
	 * rtc time from server
	 */
	private long rtcTimeFromServer = 0;

	private int scanRetryCount = 0;

	private int currentCommand = -1;// default

	protected int errorCode = -1;

	private boolean otaModeSet = false;
	private int currentOtaState = 0;

	private Intent currentIntent;
	/**
	 * Handler behavior.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any exception inside a case is printed and swallowed, and the rest of that case is
			// skipped, so later steps in a case may not run.
			try {

				switch (msg.what) {

				case 0:
					sendMessageToHandle(24, getString(R.string.sync_message_scaning));
					broadcastUpdate(ACTION_SCAN_DEVICE_START);
					break;

				case 19:
					MyApplication.deviceFound = true;
					broadcastUpdate(SyncManager.ACTION_DEVICE_FOUND);
					// Drops the pending scan-retry message so a finished scan round cannot restart
					// scanning after the device has been found.
					mHandler.removeMessages(20);
					connectToDevice();
					break;

				case 2:
					Log.e(TAG, "connected ");
					// connecting is cleared and the global connected flag is set before the
					// current command runs, so the command sees the connected state.
					connecting = false;
					MyApplication.connected = true;

					broadcastUpdate(ACTION_DEVICE_CONNECTED);
					cancelButtonHide();
					runCurrentCommand();
					break;

				case 5:
					sendMessageToHandle(24,
							getString(R.string.sync_message_syncing));
					break;

				case 6:
					Log.e(TAG, "Sync success");

					if (currentCommand == 0) {
						if (!Utils.getNetWorkStatus(SyncBackground.this)) {
							sendMessageToHandle(24,
									getString(R.string.toast_message_network_unable));
							Utils.showToast2(SyncBackground.this,
									getString(R.string.no_network_to_upload_syncdata));
						}
						// The temp file is saved to the database whether or not the network is up.
						// The toast only warns that the upload cannot happen yet.
						saveTempFileToDB();
					}
					break;

				case 7:
					Log.e(TAG, "Sync fail");
					sendMessageToHandle(24,
							getString(R.string.sync_message_sync_fail));
					cancelButtonShow();
					refreshHomeUI();
					finishSync = true;
					setSuccess = false;
					setResultBack();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(8),
							100);
					break;

				case 4:
					// Terminal cases share a pattern: set finishSync and setSuccess, report the
					// result, then post message 8 after 100 ms so the dialog closes after the
					// progress ends.
					finishSync = true;
					setSuccess = false;
					setResultBack();
					sendMessageToHandle(
							24,
							getString(R.string.sync_message_disconnect));
					cancelButtonShow();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(8),
							100);
					break;
				case 200:
					progressCanBeClose = true;
					break;
				case 201:
					progressClosed = true;
					break;
				case 8:
					closeDialogAfterProgressEnd();
					break;
					
				case 27:
					

					finishSync = true;
					setSuccess = true;
					setResultBack();
					sendMessageToHandle(24,
							getString(R.string.sync_message_sync_complete));
					broadcastUpdate(ACTION_SYNC_COMPLETE);
					cancelButtonShow();
					refreshHomeUI();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(8),
							100);
					break;

				case 28:
					finishSync = true;
					setSuccess = false;
					setResultBack();
					sendMessageToHandle(24,
							getString(R.string.sync_message_sync_fail));
					cancelButtonShow();
					mHandler.sendEmptyMessage(29);
					break;
					
				case 29:
					

					finishSync = true;
					setSuccess = true;
					setResultBack();
					sendMessageToHandle(24,
							getString(R.string.sync_message_sync_complete));
					
					cancelButtonShow();
					
					
					// The home UI is not refreshed when the ring serial passes isQT_2H.
					if(!HeartRateBusiness.isQT_2H(Utils.getRingSn())){
						refreshHomeUI();
					}
			
					break;

				case 31:
					refreshHomeUI();
					break;

				case 9:
					sendMessageToHandle(24,
							getString(R.string.sync_message_firmware_downloading));
					break;
				case 10:
					sendMessageToHandle(
							24,
							getString(R.string.sync_message_firmware_download_success));
					if (currentCommand == 12) {
						sendFirmwareToDevice();
					} else if (currentCommand == 22) {
						sendMessageToHandle(9);
						// Reads from currentIntent, so it must hold the bleUrl and bleMd5 extras.
						// If it or its extras are missing, the outer catch swallows the exception
						// and the BLE download never starts.
						Bundle mBundle = currentIntent.getExtras();
						String blefirmwareUrl = mBundle.getString("bleUrl");
						String blefirmwareMd5 = mBundle.getString("bleMd5");

						downLoadBleFirmware(blefirmwareUrl, blefirmwareMd5);

					}

					break;
				case 11:
					finishSync = true;
					setSuccess = false;
					sendMessageToHandle(23,
							getString(R.string.sync_message_firmware_download_fail));
					setResultBack();
					cancelButtonShow();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(8),
							100);
					break;

				case 12:
					sendMessageToHandle(24,
							getString(R.string.sync_message_firmware_sending));
					cancelButtonShow();
					break;
				case 13:
					finishSync = true;
					setSuccess = true;
					sendMessageToHandle(24,
							getString(R.string.sync_message_firmware_send_success));
					updateDeviceVersion(0);
					try {
						// Blocks the handler thread for 200 ms between recording the version and
						// starting the update. Other messages wait until it ends.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					startUpdating();
					break;
				case 14:
					finishSync = true;
					setSuccess = false;
					setResultBack();
					sendMessageToHandle(
							24,
							getString(R.string.sync_message_firmware_send_break));
					mHandler.sendMessageDelayed(mHandler.obtainMessage(8),
							100);
					break;
				case 15:
					finishSync = true;
					setSuccess = false;
					setResultBack();
					sendMessageToHandle(24,
							getString(R.string.sync_message_firmware_send_fail));
					cancelButtonShow();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(8),
							100);
					break;

				case 16:
					sendMessageToHandle(24,
							getString(R.string.sync_message_firmware_updating));
					break;
				case 17:
					finishSync = true;
					setSuccess = true;
					sendMessageToHandle(
							24,
							getString(R.string.sync_message_firmware_update_success));
					updateDeviceVersion(0);
					// Under command 22 the flow is not finished. It goes on to the BLE firmware,
					// so the result and dialog close are held back here.
					if (currentCommand != 22) {
						setResultBack();
						cancelButtonShow();
						mHandler.sendMessageDelayed(mHandler.obtainMessage(8),
								100);
					}

					if (currentCommand == 22) {
						foundPairedDevice = false;
						// Rebinds the BtSmartService connection for the BLE stage.
						// foundPairedDevice is cleared first so the device is looked for again.
						doRegisterbtStateReceiver();

						sendMessageToHandle(24,
								getString(R.string.sync_message_ble_update_force));
						Intent btsmartService = new Intent(
								SyncBackground.this, BtSmartService.class);
						bindService(btsmartService,
								mBtsmartServiceConnection, BIND_AUTO_CREATE);

						sendBleFirmwareToDevice();
					}
					break;
				case 18:

					finishSync = true;
					setSuccess = false;
					setResultBack();
					sendMessageToHandle(
							24,
							getString(R.string.sync_message_firmware_update_fail));
					cancelButtonShow();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(8),
							100);
					break;

				case 25:
					try {
						if (mService != null) {
							// The sync service is unbound before binding BtSmartService, so only
							// one of the two connections is held.
							unbindService(mServiceConnection);
							mService = null;

						}

						// Switches to command 15 and stores the BLE version, URL and MD5 in
						// currentIntent, so later steps read them from there. Message 32 sends the
						// BLE firmware only when the command is 15.
						currentCommand = 15;
						Bundle mBundle = new Bundle();
						mBundle.putInt("command", currentCommand);
						mBundle.putString("bleVersion", bleVersionToUpdate);
						mBundle.putString("bleUrl", bleDownloadUrl);
						mBundle.putString("bleMd5", bleMd5);
						currentIntent.putExtras(mBundle);
						broadcastUpdate(SyncManager.ACTION_BLE_REUPDATE);

						Intent btsmartService = new Intent(
								SyncBackground.this, BtSmartService.class);
						bindService(btsmartService,
								mBtsmartServiceConnection, BIND_AUTO_CREATE);
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 26:
					sendMessageToHandle(
							24,
							getString(R.string.sync_message_get_ble_version_fail));
					finishSync = true;
					setSuccess = false;
					setResultBack();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(8),
							100);
					break;
				case 23:
					try {
						Utils.showToast2(getApplicationContext(), msg.obj
								.toString());

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 24:
					// status messages are only logged
					String messageToShow = (String) msg.obj;
					Log.e(TAG, "syncMessage : " + messageToShow);
					break;
				case 20:
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					scanning = false;
					// The counter grows by one per round, so the scan runs 10 more rounds after
					// the first before giving up.
					if (scanRetryCount >= 10) {
						if (!deviceOnBootloaderFound) {
							finishSync = true;
							setSuccess = false;
							setResultBack();
							cancelButtonShow();
							sendMessageToHandle(24,
									getString(R.string.device_not_found));
							mHandler.sendMessageDelayed(
									mHandler.obtainMessage(8), 100);
							broadcastUpdate(ACTION_DEVICE_NOT_FOUND);
						} else {
							deviceOnBootloaderFound = false;
							reupdateStart = true;
							doNotSetResultBack = true;
							doRegisterbtStateReceiver();
							sendMessageToHandle(23,
									getString(R.string.sync_message_ble_update_force));

							getLatestBleVersion();
						}
					} else {
						scanRetryCount = scanRetryCount + 1;
						// Sleeps 10 ms on the handler thread before starting the next scan round.
						Thread.sleep(10);
						if (!foundPairedDevice) {
							scanDevice();
						}
					}
					break;

				case 21:
					syncAll();
					break;

				case 3:

					/**
					 * Connection timeout
					 */
					finishSync = true;
					setSuccess = false;

					sendMessageToHandle(24,
							getString(R.string.sync_message_connect_timeout));
					broadcastUpdate(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
					cancelButtonShow();

					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(8), 100);

					break;
				case 34:
					Log.e(TAG, "MESSAGE_EXCEPTION");
					finishSync = true;
					setSuccess = false;
					setResultBack();
					cancelButtonShow();
					sendMessageToHandle(24,
							getString(R.string.device_not_found));
					mHandler.sendMessageDelayed(mHandler.obtainMessage(8),
							100);
					broadcastUpdate(ACTION_DEVICE_NOT_FOUND);
					break;

				case 22:
					// just retry to connect ,so set the rtc time as
					// current time
					rtcTimeFromServer = Calendar.getInstance()
							.getTimeInMillis();
					syncAll();

					break;
				case 33:
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(8), 100);
					break;
				case 202:
					sendFirmwareToDevice();
					break;
				case 32:
					// One "ready" message serves two flows: command 15 sends BLE firmware and
					// command 22 sends device firmware. Any other command does nothing.
					if (currentCommand == 15) {
						sendBleFirmwareToDevice();
					} else if (currentCommand == 22) {
						sendFirmwareToDevice();
					}
					break;

				/**
				 * below code for fw update
				 */
				case 99:
					sendMessageToHandle(24,
							getString(R.string.sync_message_connect_timeout));
					currentOtaState = 0;
					finishSync = true;
					setSuccess = false;
					setResultBack();
					cancelButtonShow();
					errorCode = 105;
					broadcastUpdate(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(8),
							100);
					break;
				case 100:
					sendMessageToHandle(24,
							getString(R.string.sync_message_ble_update_initing));
					break;
				case 101:
					sendMessageToHandle(
							24,
							getString(R.string.sync_message_ble_update_init_fail));
					currentOtaState = 0;
					finishSync = true;
					setSuccess = false;
					setResultBack();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(8),
							100);
					break;
				case 102:
					sendMessageToHandle(
							24,
							getString(R.string.sync_message_ble_update_init_success));
					break;

				case 103:
					progress = 0;

					sendMessageToHandle(24,
							getString(R.string.sync_message_firmware_sending));
					break;
				case 104:

					sendMessageToHandle(
							24,
							getString(R.string.sync_message_firmware_send_success));
					ResetDownloadState();
					cancelButtonShow();
					sendMessageToHandle(106);
					break;

				case 105:
					sendMessageToHandle(
							23,
							getString(R.string.sync_message_ble_firmware_send_fail));
					cancelButtonShow();
					finishSync = true;
					setSuccess = false;

					mHandler.sendMessageDelayed(mHandler.obtainMessage(8),
							100);
					break;

				case 106:
					otaModeSet = false;
					// The progress display gets 6000 as its show time, and otaModeSet is cleared
					// before it is shown.
					progressShowTime = 6000;
					showProgress();
					sendMessageToHandle(24,
							getString(R.string.sync_message_ble_updating));

					break;

				case 111:
					// Message 111 ends the same way as 109.
					mHandler.sendEmptyMessage(109);
					break;

				case 107:
					sendMessageToHandle(24,
							getString(R.string.sync_message_ble_update_cancel));
					currentOtaState = 0;
					ResetDownloadState();
					finishSync = true;
					setSuccess = false;
					setResultBack();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(8),
							100);

					break;

				case 108:
					sendMessageToHandle(24,
							getString(R.string.sync_message_ble_update_pause));
					break;

				case 109:
					finishSync = true;
					setSuccess = true;
					setResultBack();
					// This path passes 1 to updateDeviceVersion, while the device-firmware paths
					// pass 0.
					updateDeviceVersion(1);
					sendMessageToHandle(
							24,
							getString(R.string.sync_message_firmware_update_success));
					mHandler.sendMessageDelayed(mHandler.obtainMessage(8),
							100);
					break;
				case 110:
					cancelButtonShow();
					sendMessageToHandle(24,
							getString(R.string.sync_message_firmware_update_fail));
					finishSync = true;
					setSuccess = false;
					setResultBack();
					ResetDownloadState();
					break;
				case 112:
					finishSync = true;
					setSuccess = false;
					setResultBack();
					cancelButtonShow();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(8),
							100);
					Utils.showToast2(SyncBackground.this,
							getString(R.string.sync_message_bt_disabled));
					break;
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


}
