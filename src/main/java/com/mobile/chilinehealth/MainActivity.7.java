package com.mobile.chilinehealth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import com.amap.api.location.AMapLocationListener;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.friend.FriendActivity;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.http.model.UploadVersionUpdatePost;
import com.mobile.chilinehealth.log.Log;
import com.mobile.chilinehealth.more.AboutUsActivity;
import com.mobile.chilinehealth.steps.GpsTranceActivity;
import com.mobile.chilinehealth.steps.SyncLite;
import com.mobile.chilinehealth.steps.SyncTraceLite;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.thread.SingleTask;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivityGroup implements View.OnClickListener,AMapLocationListener{

	protected static final String TAG = MainActivity.class.getSimpleName();
	private Resources resources;

	private LinearLayout llTabHome;

	/**
	 * This is static, so it is shared by every MainActivity instance and is readable from other
	 * classes.
	 */
	public static int checkDeviceType = 0;

	private boolean batteryLowDialogShow = false;

	private Handler myHandler;
	
	private SharedPreferencesSettings preferencesSettings;

	private void updateDeviceVersion(String osVersion, String bleVersion){
		if(User.getInstance().getRingDevice() != null){
			// Null or empty versions are skipped. Each non-empty version starts its own upload
			// thread, so up to two uploads and a bind run concurrently.
			if(osVersion != null && !osVersion.equals("")){
				User.getInstance().getRingDevice().setOsVersion(osVersion);
				uploadUpdateTime(4, osVersion);
			}
			if(bleVersion != null && !bleVersion.equals("")){
				User.getInstance().getRingDevice().setBleVersion(bleVersion);
				uploadUpdateTime(5, bleVersion);
			}
			// The ring device is written to the database even when neither version was supplied.
			DaoHelper.getInstance().update(User.getInstance().getRingDevice());
		}
		// The broadcast and the bind run even when there is no ring device.
		Intent updateIntent = new Intent(AboutUsActivity.ACTION_UPDATE_DEVICE_VERSION);
		sendBroadcast(updateIntent);

		bindToServer();
	}

	private void updateBS02DeviceVersion(String osVersion, String bleVersion){
		if(User.getInstance().getBalanceDevice() != null){
			if(osVersion != null && !osVersion.equals("")){
				User.getInstance().getBalanceDevice().setOsVersion(osVersion);
				uploadBS02UpdateTime(4, osVersion);
			}
			if(bleVersion != null && !bleVersion.equals("")){
				User.getInstance().getBalanceDevice().setBleVersion(bleVersion);
				uploadBS02UpdateTime(5, bleVersion);
			}
			DaoHelper.getInstance().update(User.getInstance().getBalanceDevice());
		}
		
		Intent updateIntent = new Intent(AboutUsActivity.ACTION_UPDATE_DEVICE_VERSION);
		sendBroadcast(updateIntent);

		bindBS02ToServer();
	}
	private void bindBS02ToServer(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// connect to server
					BindDevicePost bindDevicePost = new BindDevicePost();
					// With no balance device, the post is still sent, carrying only the uid.
					if(User.getInstance().getBalanceDevice() != null){
						Device device = User.getInstance().getBalanceDevice();
						bindDevicePost.setDeviceSerialNumber(device.getSn());
						bindDevicePost.setOsVersion(device.getOsVersion());
						bindDevicePost.setBleVersion(device.getBleVersion());
						bindDevicePost.setDeviceType(String.valueOf(device.getType()));
						bindDevicePost.setBtmac(device.getMacAddress());
						bindDevicePost.setUserIndex(String.valueOf(device.getUserIndex()));
					}
					bindDevicePost.setUid(User.getInstance().getUid());
					BaseReturn baseReturn = PYHHttpServerUtils.getBindChengDevice(bindDevicePost);
					// NeedRebondToServerCheng is cleared on success, on failure and on exception
					// alike. A failed balance-device bind is therefore not flagged for another
					// attempt.
					if(baseReturn != null && "true".equals(baseReturn.getStatus())){
						Log.e("LWS", "MainActivity upload device address success");
						MyApplication.NeedRebondToServerCheng = false;
					} else{
						Log.e(TAG, "upload bs02 device address fail");
						MyApplication.NeedRebondToServerCheng = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "upload bs02 device address fail");
					MyApplication.NeedRebondToServerCheng = false;
				}
			}
		}).start();
	}

	private void bindToServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				BindDevicePost bindDevicePost = new BindDevicePost();
				// With no ring device, the post is still sent with only the uid and device type
				// "0".
				if(User.getInstance().getRingDevice() != null){
					bindDevicePost.setDeviceSerialNumber(User.getInstance().getRingDevice().getSn());
					bindDevicePost.setOsVersion(User.getInstance().getRingDevice().getOsVersion());
					bindDevicePost.setBleVersion(User.getInstance().getRingDevice().getBleVersion());
				}
				bindDevicePost.setDeviceType("0");
				bindDevicePost.setUid(User.getInstance().getUid());
				try {
					BaseReturn baseReturn = PYHHttpServerUtils.getBindDevice(bindDevicePost);
					if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
						// Only a successful bind clears NeedRebondToServer. Failure or an
						// exception leaves it set.
						MyApplication.NeedRebondToServer = false;
						Log.e(TAG, "bond device info to server success");
					}else{
						Log.e(TAG, "bond device info to server fail");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void uploadBS02UpdateTime(final int type, final String version){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long updateTime = Calendar.getInstance().getTimeInMillis();
					UploadVersionUpdatePost uploadVersionUpdatePost = new UploadVersionUpdatePost();
					uploadVersionUpdatePost.setUid(User.getInstance().getUid());
					uploadVersionUpdatePost.setType(type+"");
					uploadVersionUpdatePost.setDate(updateTime+"");
					uploadVersionUpdatePost.setVersion(version);
					uploadVersionUpdatePost.setAppType("101");
					String model = android.os.Build.MODEL;
					String release = android.os.Build.VERSION.RELEASE;
					uploadVersionUpdatePost.setDeviceName(model);
					uploadVersionUpdatePost.setDeviceVersion(release);
					// When no login time is stored, the current time is sent as the login time.
					long mLoginTime = preferencesSettings.getPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_LOGIN_TIME, new Date().getTime());
					uploadVersionUpdatePost.setLoginTime(mLoginTime+"");
					BaseReturn baseReturn = PYHHttpServerUtils.getUploadBS02VersionUpdate(uploadVersionUpdatePost);
					if(baseReturn != null && "true".equals(baseReturn.getStatus())){
						Log.e(TAG, "upload BS02 update time to server success");
					}else{
						Log.e(TAG, "upload BS02 update time to server fail store to local");
						// Type 4 stores under the OS keys and type 5 under the BLE keys. Any other
						// type stores nothing.
						switch (type) {
						case 4:
							SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(MainActivity.this);
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_BS02_OS_UPDATE_TIME, updateTime+"");
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_BS02_OS_UPDATE_VERSION, release);
							break;
						case 5:
							preferencesSettings = new SharedPreferencesSettings(MainActivity.this);
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_BS02_BLE_UPDATE_TIME, updateTime+"");
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_BS02_BLE_UPDATE_VERSION, release);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void uploadUpdateTime(final int type, final String version){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UploadVersionUpdatePost uploadVersionUpdatePost = new UploadVersionUpdatePost();
					uploadVersionUpdatePost.setUid(User.getInstance().getUid());
					uploadVersionUpdatePost.setType(type+"");
					uploadVersionUpdatePost.setDate("0");
					uploadVersionUpdatePost.setVersion(version);
					uploadVersionUpdatePost.setAppType("-1");
					String model = android.os.Build.MODEL;
					String release = android.os.Build.VERSION.RELEASE;
					uploadVersionUpdatePost.setDeviceName(model);
					uploadVersionUpdatePost.setDeviceVersion(release);
					long mLoginTime = preferencesSettings.getPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_LOGIN_TIME, new Date().getTime());
					uploadVersionUpdatePost.setLoginTime(mLoginTime+"");
					BaseReturn baseReturn = PYHHttpServerUtils.getUploadVersionUpdate(uploadVersionUpdatePost);
					if(baseReturn != null && "true".equals(baseReturn.getStatus())){
						Log.e("jerry", "upload update time to server success");
						Log.e("jerry", "os version : "+User.getInstance().getRingDevice().getOsVersion());
						Log.e("jerry", "ble version : "+User.getInstance().getRingDevice().getBleVersion());
						
					}else{
						Log.e("jerry", "upload update time to server fail store to local");
						// The ring upload sends date "0" and takes the timestamp only after a
						// failure, for local storage. The BS02 variant instead takes the time
						// before the request and sends it as the date.
						long updateTime = Calendar.getInstance().getTimeInMillis();
						switch (type) {
						case 4:
							SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(MainActivity.this);
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_OS_UPDATE_TIME, updateTime+"");
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_OS_UPDATE_VERSION, release);
							break;
						case 5:
							preferencesSettings = new SharedPreferencesSettings(MainActivity.this);
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_BLE_UPDATE_TIME, updateTime+"");
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_BLE_UPDATE_VERSION, release);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Resends a locally stored OS update time. On success the stored time is set to "" and the
	 * stored version key is left as it was. On failure both are kept.
	 */
	private void tryTouploadOsUpdateTime(final String osUpdateTime, final String version){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UploadVersionUpdatePost uploadVersionUpdatePost = new UploadVersionUpdatePost();
					uploadVersionUpdatePost.setUid(User.getInstance().getUid());
					uploadVersionUpdatePost.setType("4");
					uploadVersionUpdatePost.setDate(osUpdateTime);
					uploadVersionUpdatePost.setVersion(version);
					uploadVersionUpdatePost.setAppType("-1");
					String model = android.os.Build.MODEL;
					String release = android.os.Build.VERSION.RELEASE;
					uploadVersionUpdatePost.setDeviceName(model);
					uploadVersionUpdatePost.setDeviceVersion(release);
					long mLoginTime = preferencesSettings.getPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_LOGIN_TIME, new Date().getTime());
					uploadVersionUpdatePost.setLoginTime(mLoginTime+"");
					BaseReturn baseReturn = PYHHttpServerUtils.getUploadVersionUpdate(uploadVersionUpdatePost);
					if(baseReturn != null && "true".equals(baseReturn.getStatus())){
						Log.e(TAG, "upload os update time to server success");
						SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(MainActivity.this);
						preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_OS_UPDATE_TIME, "");
					}else{
						Log.e(TAG, "upload os update time to server fail keep local");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Same as the OS variant, but on success it also overwrites the stored BLE version with the
	 * phone's OS release.
	 */
	private void tryTouploadBleUpdateTime(final String bleUpdateTime, final String version){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UploadVersionUpdatePost uploadVersionUpdatePost = new UploadVersionUpdatePost();
					uploadVersionUpdatePost.setUid(User.getInstance().getUid());
					uploadVersionUpdatePost.setType("5");
					uploadVersionUpdatePost.setDate(bleUpdateTime);
					uploadVersionUpdatePost.setVersion(version);
					uploadVersionUpdatePost.setAppType("-1");
					String model = android.os.Build.MODEL;
					String release = android.os.Build.VERSION.RELEASE;
					uploadVersionUpdatePost.setDeviceName(model);
					uploadVersionUpdatePost.setDeviceVersion(release);
					long mLoginTime = preferencesSettings.getPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_LOGIN_TIME, new Date().getTime());
					uploadVersionUpdatePost.setLoginTime(mLoginTime+"");
					BaseReturn baseReturn = PYHHttpServerUtils.getUploadVersionUpdate(uploadVersionUpdatePost);
					if(baseReturn != null && "true".equals(baseReturn.getStatus())){
						Log.e(TAG, "upload ble update time to server success");
						SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(MainActivity.this);
						preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_BLE_UPDATE_TIME, "");
						preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LAST_BLE_UPDATE_VERSION,
								release);
					}else{
						Log.e(TAG, "upload ble update time to server fail keep local");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		LogUtils.logDebug("***dispatchKeyEvent--back key="+KeyEvent.KEYCODE_BACK+"--"+event.getKeyCode()+",--current key="+event.getAction());

		// If anything in the handling throws, the key event is passed to super instead of being
		// consumed.
		try {
			// Only ACTION_DOWN is handled here. The matching ACTION_UP falls through to super.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){

				Activity subActivity = getLocalActivityManager().getCurrentActivity();

				// On the home tab, a running step session wins over the sync state. The plain exit
				// dialog appears only when neither syncing nor a step session is alive.
				if(subActivity instanceof HomeActivityNew){
					if(!MyApplication.syncing){
						if(MyApplication.STEP_ISALIVE){
							showStepExitDialog();
						}else{
							showExitDialog();
						}
					}else{
						if(MyApplication.STEP_ISALIVE){
							showStepExitDialog();
						}else{
							showSyncWarningDialog();
						}
					}
				}else{

					// On other tabs, back returns to the home tab by clicking its tab. There are
					// two exceptions. FriendActivity's hero list returns to the friend list
					// itself, and only while heroBackKeyClickAble is set. GpsTranceActivity
					// ignores back while a step session is alive.
					boolean isBackToHome = true;
					if(subActivity instanceof FriendActivity){
						if(FriendActivity.mIsHeroList){
							isBackToHome = false;
							if(FriendActivity.heroBackKeyClickAble){
								FriendActivity friendActivity = (FriendActivity)subActivity;
								friendActivity.ReturnFriendListActivity();
							}
						}
					}
					if(subActivity instanceof GpsTranceActivity){
						if(MyApplication.STEP_ISALIVE){
							isBackToHome = false;
						}
					}
					if(isBackToHome){
						llTabHome.performClick();
					}
				}
				// Returning true consumes the back key press, so the activity group never finishes
				// on back. Every back press is handled by the branches above.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return super.dispatchKeyEvent(event);
	}

	private void showSyncWarningDialog(){
		String demo = getString(R.string.dialog_message_syncing);
		String messageString = demo;
		// Command 15 gets a dialog with a single confirm button that cannot force-finish. Commands
		// 12 and 22 share the OS image message. Unknown commands get the generic cannot-finish
		// message.
		switch (MyApplication.runningCommand) {
		case 0:
			messageString = getString(R.string.dialog_message_syncing);
			showDialogCanClose(messageString);
			break;
		case 12:
			messageString = getString(R.string.dialog_message_updating_os_image);
			showDialogCanClose(messageString);
			break;
		case 15:
			messageString = getString(R.string.dialog_message_updating_ble_image);
			showDialogCanNotClose(messageString);
			break;
		case 22:
			messageString = getString(R.string.dialog_message_updating_os_image);
			showDialogCanClose(messageString);
			break;
		default:
			messageString = resources.getString(R.string.aboutus_data_setting_cannt_finish);
			showDialogCanClose(messageString);
			break;
		}
	}

	private void showDialogCanClose(String message){
		Utils.showComplexChoiceDialog(this, null, message
				, resources.getString(R.string.aboutus_froce_finish), "稍候片刻", new MyDialogClickInterface(){
			@Override
			public void onClick() {
				Dialog mProgressDialog = Utils.getProgressDialog(MainActivity.this, getString(R.string.sync_message_syncing));
				mProgressDialog.show();
				// Force finishing shows a progress dialog and posts message 9 to myHandler 2000 ms
				// later, the same path the exit dialog uses.
				myHandler.sendEmptyMessageDelayed(9, 2000);
			}
		}, null);
	}

	private void showDialogCanNotClose(String message){
		Utils.showSingleChoiceDialog(this, null, message, getString(R.string.dialog_confirm_text));
	}
	
	private void checkDevcieBattery(){
		int battery = 0; 
		int batteryState = 0;
		if(User.getInstance().getRingDevice()!=null){
			battery = User.getInstance().getRingDevice().getBattery();
			batteryState = User.getInstance().getRingDevice().getBatteryState();
		}
		// The warning needs a level below 20 and batteryState 0; for example, a level of 15 with
		// state 0 shows it. With no ring device, both stay 0 and the condition is met.
		if(battery <20 && batteryState == 0){
			showDialogPowerLow(battery);
		}
	}
	private void showBatteryTooLowDialog(){
		// A value of 0 selects the ring message and any other value the BS02 message.
		if(checkDeviceType == 0){
			Utils.showSingleChoiceDialog(MainActivity.this, getString(R.string.aboutus_battery_low_warning_title), getString(R.string.aboutus_battery_low_warning_message), getString(R.string.dialog_confirm_text));
		} else {
			Utils.showSingleChoiceDialog(MainActivity.this, getString(R.string.aboutus_battery_low_warning_title), getString(R.string.aboutus_bs02_battery_low_warning_message), getString(R.string.dialog_confirm_text));
		}
	}
	
	private void showDialogPowerLow(int battery){
		// The flag keeps a second low-power dialog from stacking. Only the confirm click resets
		// it, so the flag stays set if the dialog is dismissed another way.
		if(!batteryLowDialogShow){
			batteryLowDialogShow = true;
			String msgString = getString(R.string.dialog_message_device_power_low);
			// The battery level fills the format placeholder of the string resource, so 15 is
			// shown as 15.
			msgString = String.format(msgString , battery);
			Utils.showSingleChoiceDialog2(this, null, msgString, 
					getString(R.string.dialog_confirm_text), new MyDialogClickInterface(){
				@Override
				public void onClick() {
					batteryLowDialogShow = false;
				}
			});
		}
	}

	private void showExitDialog(){
		Utils.showComplexChoiceDialog(this, null, getString(R.string.exit_app_message)
				, getString(R.string.dialog_ok), getString(R.string.dialog_cancle), new MyDialogClickInterface() {
			
			@Override
			public void onClick() {
				Dialog mProgressDialog = Utils.getProgressDialog(MainActivity.this, getString(R.string.sync_message_syncing));
				mProgressDialog.show();
				myHandler.sendEmptyMessageDelayed(9, 2000);
			}
		}, null);
	}
	
	@SuppressLint("NewApi")
	private void showStepExitDialog(){
		Utils.showSingleChoiceDialog(this, null, getString(R.string.run_ing_exit), getString(R.string.guide_btn_back_text));
	}
	private BroadcastReceiver mDynamicReceiver;
	
	/**
	 * Each call registers mDynamicReceiver again for these actions. The receiver must be assigned
	 * before this runs.
	 */
	private void registerDynamicReceiver(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_BLE_NOT_SUPPORT);
		mFilter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_NOT_FOUND);
		mFilter.addAction(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
		mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_BOND);
		mFilter.addAction(SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW);
		mFilter.addAction(SyncManager.ACTION_REQUEST_ENABLE_BT);
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		registerReceiver(mDynamicReceiver, mFilter);
	}
	/**
	 * Runs on a SingleTask rather than a plain thread. Sync exceptions are printed and not
	 * rethrown.
	 */
	private void doLiteSync(){
		new SingleTask() {
			
			@Override
			public void onRun() {
				try {
					SyncLite mSyncLite = new SyncLite(MainActivity.this);
					mSyncLite.doSync();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute("pack_data");
	}

	/**
	 * Runs on a new plain thread per call, so overlapping calls can run trace syncs at the same
	 * time.
	 */
	private void doTraceLiteSync(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SyncTraceLite syncTraceLite = new SyncTraceLite(MainActivity.this);
					syncTraceLite.doSync();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();


	}

}
