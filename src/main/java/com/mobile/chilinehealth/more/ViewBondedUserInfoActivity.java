/*
 * Shows the users bound to the device returned by User.getBalanceDevice and lets the current user
 * remove another bound user or reset the device over Bluetooth LE. The list is filled first from
 * the local bonded-user table and then from the server by GetBondedUserListThread, which also
 * rewrites that table. Both sources post GET_BONDED_USER_SUCESS, so mHandler copies the data into
 * the list the adapter reads. A removal or reset stores its target in removeUserIndex and
 * removeUserUid, sets MyApplication.runningCommand and asks SyncServicebs02 to connect. The
 * broadcast receiver then starts the server unbind, whose result leads mHandler to send the device
 * command and apply the device's reply.
 */
package com.mobile.chilinehealth.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.bs02.SyncServicebs02;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetBondedUserPost;
import com.mobile.chilinehealth.http.model.GetBondedUserReturn;
import com.mobile.chilinehealth.http.model.UnBindDevicePost;
import com.mobile.chilinehealth.model.BondedUserInfo;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewBondedUserInfoActivity extends BaseActivity implements View.OnClickListener{
	public static final String TAG = ViewBondedUserInfoActivity.class.getSimpleName();
	/**
	 * Message codes for mHandler; background threads and the broadcast receiver report through
	 * these instead of touching views directly.
	 */
	private static final int UNBIND_SUCCESS = 4;
	private static final int UNBIND_UNSUCCESS = 5;
	private static final int FACTORY_RESET_SUCCESS = 6;
	private static final int FACTORY_RESET_FAIL = 7;
	private static final int REMOVE_USER_SUCCESS = 8;
	private static final int REMOVE_USER_FAIL = 9;
	private static final int GET_BONDED_USER_SUCESS = 70;
	private static final int SHOW_PROGRESS_DIALOG = 71;
	private static final int DISMISS_PROGRESS_DIALOG = 72;
	private static final int SHOW_TOAST_MESSAGE = 73;
	private static final int CONNECTION_ERROR = 74;
	private static final int TEST_CHANGE_VIEW = 75;
	ImageView mBackImageView;
	ListView mBondedUserListView;
	/**
	 * Created on the first GET_BONDED_USER_SUCESS and only notified after that, so it always reads
	 * mBondedUserListToAdapter.
	 */
	private BondedUserAdater mAdater;
	private Resources mResources;
	private ContentResolver mResolver;
	/**
	 * Set from the local table in onCreate, then replaced by the server list inside
	 * GetBondedUserListThread; it stays null if the table query returns no cursor.
	 */
	List<BondedUserInfo> mBondedUserList = null;
	/**
	 * The only list the adapter reads; it changes only on the main thread, in
	 * GET_BONDED_USER_SUCESS and REMOVE_USER_SUCCESS.
	 */
	List<BondedUserInfo> mBondedUserListToAdapter = null;
	private  Device mDevice;
	private TextView btnFactoryReset; 
	/**
	 * Overwritten in onCreate: 101 when the device type is 101, otherwise 100. It chooses the
	 * server lookup key and whether rows accept a long press.
	 */
	private int bindDeviceType=101;
	private Dialog mProgressDialog;
	private SyncServicebs02 mService;
	private boolean isShow = false;
	/**
	 * Target of the pending device operation; the value "0" makes UNBIND_SUCCESS run a factory
	 * reset instead of removing one user index.
	 */
	private String removeUserIndex = "0";
	private String removeUserUid = "";
	/**
	 * Adapter position of the row to drop after REMOVE_USER_SUCCESS; it is set only by a long
	 * press.
	 */
	private int removePosition = -1;
	/**
	 * Shared by onCreate and tryToFactoryResetDevice; onActivityResult treats both requests the
	 * same way.
	 */
	private final int REQUEST_ENABLE_BT_MAIN=1;
	/**
	 * Cleared when an operation starts and set by the fail messages, so a later ACTION_SYNC_FAIL
	 * does not add a second failure toast after the fail dialog.
	 */
	private boolean isShowToast =false;
	/**
	 * Email suffix removed for display by cutDesignedString.
	 */
	private static final String cutStr = "@phoneuser.example";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cheng_user_info);
		
		// The device type decides both the request key and the device type sent to the server
		// below.
		mDevice =User.getInstance().getBalanceDevice();
		if(mDevice.getType()==101){
			bindDeviceType=101;
		}else{
			bindDeviceType=100;
		}
		iniateView();
		mResources = getResources();
		mResolver = getContentResolver();
		
		// Reads the cached bonded users in ascending user_index order so the list can show before
		// the server answers.
		Cursor mCursor = mResolver.query(DataStore.BondedUserTable.CONTENT_URI, null, null, null, "user_index asc");
		//查询本地绑定数据库，获取用户列表
		if (mCursor != null) {
			mBondedUserList = new ArrayList<BondedUserInfo>();
			if (mCursor.moveToFirst()) {
				do {
					BondedUserInfo mInfo = new BondedUserInfo();
					mInfo.setAvatar(mCursor.getString(mCursor.getColumnIndex("avatar")));
					mInfo.setBirthday(mCursor.getString(mCursor.getColumnIndex("birthday")));
					mInfo.setEmail(cutDesignedString(mCursor.getString(mCursor.getColumnIndex("email")), cutStr));
					mInfo.setGender(mCursor.getInt(mCursor.getColumnIndex("gender")));
					mInfo.setHeight(mCursor.getInt(mCursor.getColumnIndex("height")));
					mInfo.setNickname(mCursor.getString(mCursor.getColumnIndex("nickname")));
					mInfo.setUid(mCursor.getString(mCursor.getColumnIndex("uid")));
					mInfo.setUserIndex(mCursor.getInt(mCursor.getColumnIndex("user_index")));
					mInfo.setWeight(mCursor.getInt(mCursor.getColumnIndex("weight")));
					mBondedUserList.add(mInfo);
				} while (mCursor.moveToNext());
			}
			mCursor.close();
			// Shows the cached rows at once; the server thread started below replaces them when it
			// succeeds.
			mHandler.sendEmptyMessage(GET_BONDED_USER_SUCESS);
		}
		
		//从服务器获取绑定用户列表
		if(bindDeviceType==100){
			// For type 100 the MAC address is the lookup key, while for type 101 the serial number
			// is passed in the same field.
			new GetBondedUserListThread(mDevice.getMacAddress(),100).start();
		}else if(bindDeviceType==101){
			new GetBondedUserListThread(mDevice.getSn(),101).start();
		}

		// Without the BLE feature, the service is never bound and no receiver is registered, so
		// the device operations have nothing to talk to.
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			//		 Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
			//      fire an intent to display a dialog asking the user to grant permission to enable it.
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent,
						REQUEST_ENABLE_BT_MAIN);
			} else {
				Intent gattServiceIntent = new Intent(this,
						SyncServicebs02.class);
				bindService(gattServiceIntent, mServiceConnection,
						BIND_AUTO_CREATE);
				doRegisterReceivers();
			}
		}
	}
	
	private  String cutDesignedString(String str,String cutStr){
		if(cutStr==null){
			//给的参数为空时，不解析
		}else if(str==null){
			//字符串为空时返回空字符串
			str = "";
		}else if(str.endsWith(cutStr)){
			//去掉后缀，是手机号则显示手机号，否则显示第三方来源
			String preStr = str.substring(0, str.length()-cutStr.length());
			if(preStr.matches(MyApplication.phoneFormat)){
				str = preStr;
			}else{
				str = mResources.getString(R.string.come_from_third);
			}
		}
		return str;
	}

	@Override
	protected void onDestroy() {
		// Reset work runs after super.onDestroy and is wrapped in one try, so a failure in one
		// step skips the steps after it.
		super.onDestroy();

		try{
			// These are app-wide flags; clearing them stops other screens from seeing a command or
			// sync that this screen started.
			MyApplication.runningCommand = -1;
			MyApplication.syncing = false;
			// Drops a queued SHOW_PROGRESS_DIALOG so the handler cannot show a dialog for a
			// finished activity.
			mHandler.removeMessages(SHOW_PROGRESS_DIALOG);
			// mService is null if the service never connected or was disconnected; unbinding is
			// skipped in that case.
			if(mService!=null){
				unbindService(mServiceConnection);
			}

			// unregisterReceiver throws IllegalArgumentException when the receiver was never
			// registered, for example when BLE is unsupported or Bluetooth was never enabled; the
			// catch absorbs it.
			unregisterReceiver(mBroadcastReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void iniateView(){
		mBackImageView = (ImageView) findViewById(R.id.textview_left);
		mBondedUserListView = (ListView) findViewById(R.id.bonded_user_list);
		mBackImageView.setOnClickListener(this);
		
		btnFactoryReset = (TextView) findViewById(R.id.btn_reset);
		// Both branches hide the reset button; only type 101 attaches its click listener.
		if(bindDeviceType==101){
			btnFactoryReset.setOnClickListener(ViewBondedUserInfoActivity.this);
			btnFactoryReset.setVisibility(View.GONE);//重置设备
		}else{
			btnFactoryReset.setVisibility(View.GONE);//重置设备
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the user declines to enable Bluetooth the screen closes. On success the same service
		// binding and receiver registration as in onCreate take place.
		if(requestCode == REQUEST_ENABLE_BT_MAIN){
			if (resultCode == Activity.RESULT_OK) {
				Intent gattServiceIntent = new Intent(this, SyncServicebs02.class);
				bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
				doRegisterReceivers();
			}else{
				finish();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_left:
			finish();
			break;

		// Checks run in a fixed order: network first, then the BLE feature, then the sync flag.
		// Only when all pass does the reset flow begin, with "0" marking the target as the whole
		// device.
		case R.id.btn_reset:
			isShowToast = false;
			if(!Utils.getNetWorkStatus(this)){
				Utils.showToast(this, getResources().getString(R.string.connection_error));
			}else if (!getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				String noBleMsgString = getString(R.string.ble_not_supported);
				Utils.showBleNotSupportDialog(ViewBondedUserInfoActivity.this, noBleMsgString);
			}else {
				removeUserIndex = "0";
				if(!MyApplication.syncing){
					tryToFactoryResetDevice();
				}else{
					String msg = Utils.getSyncWarning(this);
					Utils.showToast(this, msg);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private boolean checkBle(){
		boolean bleSupport=false;
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {

		} else {
		    final BluetoothManager bluetoothManager =
		            (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		    BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
		    if(mBluetoothAdapter==null){
		    	Utils.showToast(getApplicationContext(),this.getString(R.string.error_bluetooth_not_supported));
		    	bleSupport = false;
		    }else{
		    	bleSupport =true;
		    }
		}
		return bleSupport;
	}
	
	/**
	 * An enabled adapter leads to the confirmation dialog. A disabled one asks the user to enable
	 * Bluetooth, and onActivityResult then binds the service rather than reopening the dialog. The
	 * return value is always true.
	 */
	private boolean tryToFactoryResetDevice(){
		if(checkBle() ){
			if(BluetoothAdapter.getDefaultAdapter().isEnabled()){
				showFactoryWarningDialog();
			}else{
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent,
						REQUEST_ENABLE_BT_MAIN);
			}
		}else{
			Utils.showSingleChoiceDialog(this, null, getString(R.string.ble_not_supported_warning_1), getString(R.string.dialog_confirm_text));
		}
		return true;
	}
	
	private void showFactoryWarningDialog(){
		Log.e(TAG, "showFactoryWarningDialog");
		Utils.showComplexChoiceDialog(this, null, getString(R.string.dialog_message_factory_message_bs02), 
				getString(R.string.go_on), getString(R.string.dialog_cancle), new MyDialogClickInterface() {
			@Override
			public void onClick() {
				// The sync flag is checked again because it may have changed while the dialog was
				// open.
				if (MyApplication.syncing == false) {
					Message msg = Message.obtain();
					msg.obj = mResources.getString(R.string.dialog_message_factory_reseting);
					msg.what = SHOW_PROGRESS_DIALOG;
					mHandler.sendMessage(msg);
					removeUserIndex = "0";
					// The current user's uid goes to unbindUserWithServerThread when the
					// connection is reported.
					removeUserUid = User.getInstance().getUid();

					if(mDevice.getMacAddress()!=null){
						Log.e(TAG, "try to connect :"+mDevice.getMacAddress());
						// Marks the running command before connecting; the receiver acts on
						// connection broadcasts only when this value is 1033.
						MyApplication.runningCommand = 1028;
						// The connection result arrives later as a broadcast; if the MAC address
						// is null nothing is sent and the progress dialog stays open.
						mService.connect(mDevice.getMacAddress());
					}
				}else{
					String msg = Utils.getSyncWarning(ViewBondedUserInfoActivity.this);
					Utils.showToast(ViewBondedUserInfoActivity.this, msg);
				}
			}
		}, null);
	}
	
	private void doRegisterReceivers() {
		// Listens for connection state, Bluetooth state and the user-removal results.
		// Factory-reset result actions are not in this filter.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncServicebs02.ACTION_GATT_CONNECTED);
		mFilter.addAction(SyncServicebs02.ACTION_GATT_DISCONNECTED);
		mFilter.addAction(SyncServicebs02.ACTION_GATT_CONNECT_TIMEOUT);
		mFilter.addAction(SyncServicebs02.ACTION_SYNC_FAIL);
		mFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		mFilter.addAction(SyncServicebs02.ACTION_BLUETOOTH_DISABLE);
		mFilter.addAction(SyncServicebs02.ACTION_BS02_REMOVE_USER_SUCCESS);
		mFilter.addAction(SyncServicebs02.ACTION_BS02_REMOVE_USER_FAIL);
		this.registerReceiver(mBroadcastReceiver, mFilter);
	}
	
	private void showBlueToothErrorDialog(){
		Log.e(TAG, "--showBlueToothErrorDialog--");
		// isShow keeps repeated disable broadcasts from stacking dialogs; it is reset only when
		// the user confirms, and the screen then closes.
		if(!isShow){
			isShow = true;
			try{
				Utils.showSingleChoiceDialog2(ViewBondedUserInfoActivity.this, null, mResources.getString(R.string.dialog_message_device_disable), 
						mResources.getString(R.string.dialog_confirm_text), 
						new MyDialogClickInterface() {
					@Override
					public void onClick() {
						MyApplication.runningCommand = -1;
						MyApplication.syncing = false;
						isShow = false;
						ViewBondedUserInfoActivity.this.finish();
					}
				});
			}catch(Exception e2){
				e2.printStackTrace();
			}

		}
	}
	
	/**
	 * Confirmation for removing the user chosen by a long press; removeUserIndex, removeUserUid
	 * and removePosition must already be set by that long press.
	 */
	private void showRemoveUserWarningDialog(){
		Log.e(TAG, "showFactoryWarningDialog");

		Utils.showComplexChoiceDialog(this, null, getString(R.string.dialog_message_remove_user_bs02), 
				getString(R.string.go_on), getString(R.string.dialog_cancle), new MyDialogClickInterface() {
			@Override
			public void onClick() {
				if(!Utils.getNetWorkStatus(ViewBondedUserInfoActivity.this)){
					Utils.showToast(ViewBondedUserInfoActivity.this, getResources().getString(R.string.connection_error));
				}else if (!getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					String noBleMsgString = getString(R.string.ble_not_supported);
					Utils.showBleNotSupportDialog(ViewBondedUserInfoActivity.this, noBleMsgString);
				}else{
					Message msg = Message.obtain();
					msg.obj = mResources.getString(R.string.dialog_message_removing_user);
					msg.what = SHOW_PROGRESS_DIALOG;
					mHandler.sendMessage(msg);
					if(mDevice.getMacAddress()!=null){
						Log.e(TAG, "try to connect :"+mDevice.getMacAddress());
						// With 1033 set, the receiver's ACTION_GATT_CONNECTED branch starts the
						// server unbind for removeUserIndex and removeUserUid.
						MyApplication.runningCommand = 1033;
						mService.connect(mDevice.getMacAddress());
					}
				}
			}
		}, null);
	}
	
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "onServiceConnected");
			// The binder is cast to SyncServicebs02.LocalBinder, so the service must run in this
			// process. If initialize fails, the screen closes.
			mService = ((SyncServicebs02.LocalBinder) service).getService();
			if (!mService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG, "onServiceDisconnected");
			// Clearing the reference also makes onDestroy skip unbindService.
			mService = null;
		}
	};
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "current command==" + MyApplication.runningCommand + " Action== " + intent.getAction());
			// Broadcasts are handled only while runningCommand is 1033; with any other value,
			// including the 1028 set before a factory reset, this method only logs.
			if (MyApplication.runningCommand == 1033) {
				if (intent.getAction().equals(
						SyncServicebs02.ACTION_GATT_CONNECTED)) {
					// The server is told first, and the device command is sent only after the
					// server agrees, through UNBIND_SUCCESS.
					new unbindUserWithServerThread(removeUserIndex,removeUserUid).start();
				} else if (intent.getAction().equals(
						SyncServicebs02.ACTION_GATT_DISCONNECTED)) {
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				} else if (intent.getAction().equals(
						SyncServicebs02.ACTION_GATT_CONNECT_TIMEOUT)) {
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Utils.showToast(getApplicationContext(), getString(R.string.sync_message_connect_timeout_BS02));
				} else if (intent.getAction().equals(
						SyncServicebs02.ACTION_SYNC_FAIL)) {
					// Drops the connection, closes the progress dialog and shows the failure toast
					// unless a fail dialog was already shown for this operation.
					mService.disconnectByOther();
					Log.e(TAG,"ACTION_SYNC_FAIL");
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					if(!isShowToast){
						Utils.showToast(ViewBondedUserInfoActivity.this, getResources().getString(R.string.remove_user_fail_tip));
					}
				} else if (intent.getAction().equals(
							BluetoothAdapter.ACTION_STATE_CHANGED)) {
					int state = intent.getIntExtra(
							BluetoothAdapter.EXTRA_STATE,
							BluetoothAdapter.STATE_OFF);
					// On Bluetooth off, any queued dismiss message is dropped and the dialog is
					// left as it is here.
					if (state == BluetoothAdapter.STATE_OFF) {
						mHandler.removeMessages(DISMISS_PROGRESS_DIALOG);
					}
				} else if (intent.getAction().equals(
						SyncServicebs02.ACTION_BLUETOOTH_DISABLE)) {
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						showBlueToothErrorDialog();
				} else if (intent.getAction().equals(
						SyncServicebs02.ACTION_BLUETOOTH_DISABLE)){
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				} else if(intent.getAction().equals(
							SyncServicebs02.ACTION_BS02_FACTORY_RESET_FAIL)){
					mHandler.sendEmptyMessage(FACTORY_RESET_FAIL);
				}else if(intent.getAction().equals(
						SyncServicebs02.ACTION_BS02_FACTORY_RESET_SUCCESS)){
					mHandler.sendEmptyMessage(FACTORY_RESET_SUCCESS);
				}
				else if(intent.getAction().equals(
						SyncServicebs02.ACTION_BS02_REMOVE_USER_SUCCESS)){
					mHandler.sendEmptyMessage(REMOVE_USER_SUCCESS);
				}else if(intent.getAction().equals(
						SyncServicebs02.ACTION_BS02_REMOVE_USER_FAIL)){
					mHandler.sendEmptyMessage(REMOVE_USER_FAIL);
				}
			}
		}
	};
	
	/**
	 * Asks the server to unbind one user index from the device, always as device type "101", and
	 * reports UNBIND_SUCCESS or UNBIND_UNSUCCESS through mHandler.
	 */
	public class unbindUserWithServerThread extends Thread {
		private String userIndex,uid;

		public unbindUserWithServerThread(String userIndex, String uid) {
			this.userIndex = userIndex;
			this.uid = uid;
		}

		@Override
		public void run() {
			super.run();
			try {
				//解绑设备
				UnBindDevicePost mUnBindDevicePost = new UnBindDevicePost();
				mUnBindDevicePost.setUid(uid);
				mUnBindDevicePost.setDeviceSerialNumber(mDevice.getSn());
				mUnBindDevicePost.setDeviceType("101");
				mUnBindDevicePost.setBTMacAddress(mDevice.getMacAddress());
				mUnBindDevicePost.setUserIndex(userIndex);
				BaseReturn mBaseReturn = PYHHttpServerUtils.getUnBindChengDevice(mUnBindDevicePost);
				// Only the exact status string "true" counts as success. A null return throws when
				// getStatus is called and is handled by the catch below.
				if(mBaseReturn.getStatus().equals("true")){
					mHandler.sendEmptyMessage(UNBIND_SUCCESS);
					return;
					
				}
				mHandler.sendEmptyMessage(UNBIND_UNSUCCESS);
			} catch (Exception e) {
				e.printStackTrace();
				// On any exception a generic error toast is queued before UNBIND_UNSUCCESS, so the
				// message appears and the dialog closes.
				String message = ErrorMessageUtils.getErrorMessage(ViewBondedUserInfoActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message Msg2 = new Message();
				Msg2.what = SHOW_TOAST_MESSAGE;
				Msg2.obj = message;
				mHandler.sendMessage(Msg2);
				mHandler.sendEmptyMessage(UNBIND_UNSUCCESS);
			} 
		};
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UNBIND_SUCCESS:
				try {
						// Index "0" means the whole device is reset; any other value is parsed as
						// the user slot to clear. Errors, such as a missing service, are only
						// logged.
						if(removeUserIndex.equalsIgnoreCase("0")){
							mService.factoryReset();
						}else{
							mService.RemoveUser(Integer.parseInt(removeUserIndex));
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UNBIND_UNSUCCESS:
				try {
					if(mProgressDialog!=null&&mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					mService.disconnectByOther();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case FACTORY_RESET_SUCCESS:
				try{
					if(mProgressDialog!=null&&mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					// After a reset, all cached bonded users and the local device info are cleared
					// before the screen closes.
					mResolver.delete(DataStore.BondedUserTable.CONTENT_URI, null, null);
					DatabaseUtils.ClearDeviceInfoCheng(ViewBondedUserInfoActivity.this);
					mService.disconnectByOther();
					ViewBondedUserInfoActivity.this.finish();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
				
			// Setting isShowToast first stops the ACTION_SYNC_FAIL that may follow from adding a
			// second failure toast.
			case FACTORY_RESET_FAIL:
				isShowToast = true;
				mService.disconnectByOther();
				showDeviceRemoveUserFailDialog(ViewBondedUserInfoActivity.this);
				break;
				
			case REMOVE_USER_SUCCESS:
				try{
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// Deletes only the removed slot. For removeUserIndex "3" the selection is
					// "user_index=3".
					int delete = mResolver.delete(DataStore.BondedUserTable.CONTENT_URI, "user_index="+Integer.parseInt(removeUserIndex), null);
					Log.e(TAG, "delete=="+delete);
					// removePosition is an int, so List.remove(int) drops the row by position, not
					// by object.
					mBondedUserListToAdapter.remove(removePosition);
					mAdater.notifyDataSetChanged();
					Utils.showToast(ViewBondedUserInfoActivity.this, getResources().getString(R.string.remove_user_success_tip));
					mService.disconnectByOther();
				}catch(Exception e){
					e.printStackTrace();
				}
				
				break;
				
			case REMOVE_USER_FAIL:
				isShowToast = true;
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				showDeviceRemoveUserFailDialog(ViewBondedUserInfoActivity.this);
				break;
				
			case GET_BONDED_USER_SUCESS:
				// The adapter list is cleared and refilled in place rather than replaced, so the
				// existing adapter keeps reading the same list object.
				if(mBondedUserListToAdapter!=null){
					mBondedUserListToAdapter.clear();
				}else{
					mBondedUserListToAdapter = new ArrayList<BondedUserInfo>();
				}

				for (int i = 0; i < mBondedUserList.size(); i++) {
						mBondedUserListToAdapter.add(mBondedUserList.get(i));
				}

				if(mAdater==null){
					mAdater = new BondedUserAdater();
					mBondedUserListView.setAdapter(mAdater);
				}else{
					mAdater.notifyDataSetChanged();
				}
				break;
				
			// Any open dialog is dismissed before a new one is made, so only one progress dialog
			// exists at a time. obj is null for the empty message from GetBondedUserListThread.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(ViewBondedUserInfoActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(ViewBondedUserInfoActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case CONNECTION_ERROR:
				Utils.showToast(ViewBondedUserInfoActivity.this, mResources.getString(R.string.connection_error));
				break;
			case TEST_CHANGE_VIEW:
				mBackImageView.setBackgroundResource(R.color.black);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Holds one row's views only during a single getView call; it is not kept as a view tag.
	 */
	private class ViewHolder{
		private TextView mIndexView;
		private CircleImageView mAvatarView;
		private TextView mNickNameView;
		private TextView mEmaiView;
		private TextView meView;
	}
	
	/**
	 * Reads mBondedUserListToAdapter by position; each getView inflates a new row and ignores
	 * convertView.
	 */
	private class BondedUserAdater extends BaseAdapter{

		@Override
		public int getCount() {
			return mBondedUserListToAdapter.size();
		}

		@Override
		public Object getItem(int position) {
			return mBondedUserListToAdapter.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.bonded_user_item, null);
			ViewHolder mHolder = null;
			try{
				mHolder = new ViewHolder();
				mHolder.mIndexView = (TextView) view .findViewById(R.id.userIndex);
				mHolder.mAvatarView = (CircleImageView) view.findViewById(R.id.avatar_image);
				mHolder.mNickNameView = (TextView) view.findViewById(R.id.nickname);
				mHolder.mEmaiView = (TextView) view.findViewById(R.id.email);
				mHolder.meView = (TextView) view.findViewById(R.id.me);

				String mUserIndex = "";
				BondedUserInfo mInfo = mBondedUserListToAdapter.get(position);
				// The empty prefix only turns the int index into text; index 2 shows "2".
				mHolder.mIndexView.setText(mUserIndex+Integer.toString(mInfo.getUserIndex()));
				mHolder.mNickNameView.setText(mInfo.getNickname());
				mHolder.mEmaiView.setText(cutDesignedString(mInfo.getEmail(), cutStr));
				//绑定用户头像
				String avatar = mInfo.getAvatar();
				LogUtils.logDebug("********avatar=用户："+mInfo.getNickname()+":"+avatar+"email:"+mInfo.getEmail());
				LogUtils.logDebug("position : ", position+"");
				// A null, blank or literal "null" avatar shows the default image. A relative path
				// gets a base prefix, so "/a.jpg" becomes HttpConfig.BASE_URL +
				// "api/download/a.jpg".
				if(avatar!=null&&!"".equals(avatar.trim())&&!("null".equals(avatar.trim()))){
					if(!Utils.isAbsoluteUrlPath(avatar)){
						avatar = HttpConfig.BASE_URL + "api/download"+avatar;
					}
					ImageLoader.getInstance().displayImage(avatar, mHolder.mAvatarView,
							ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener			() {
						@Override
						public void onLoadingStarted(String imageUri, View imageView) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View imageView,
																FailReason failReason) {
							try {
								if(imageUri!=null&&!imageUri.equals("")){
									// Removes the disk-cache file for a URI that failed to load,
									// so a later display fetches it again instead of reusing that
									// file.
									File cacheFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
									if(cacheFile!=null){
										cacheFile.delete();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View imageView) {

						}
					});
				}else{
					mHolder.mAvatarView.setImageResource(R.drawable.community_unkown_image);
				}

				mHolder.meView.setVisibility(View.GONE);
				// The marker shows only when the current uid is non-empty and equals the row's
				// uid.
				if(!TextUtils.isEmpty(User.getInstance().getUid())&&User.getInstance().getUid().equals(mInfo.getUid())){
					mHolder.meView.setVisibility(View.VISIBLE);
					mHolder.meView.setTextColor(mResources.getColor(R.color.black));
				}

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The own row opens the personal home screen; any other row opens the
						// other user's information screen with its uid as the "uid" extra.
						if(mBondedUserListToAdapter.get(position).getUid().equals(User.getInstance().getUid())){
							Intent myselfInfoIntent = new Intent(ViewBondedUserInfoActivity.this, PersonalHomeActivityNew.class);
							startActivity(myselfInfoIntent);
						}else{
							Intent otherInfoIntent = new Intent(ViewBondedUserInfoActivity.this, OthersInformationActivity.class);
							otherInfoIntent.putExtra("uid",mBondedUserListToAdapter.get(position).getUid());
							startActivity(otherInfoIntent);
						}
					}
				});

				// Only type 101 devices support removing a user from the list.
				if(bindDeviceType==101){
					view.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							Log.e(TAG, "position== "+position+" arg3== ");
							final BondedUserInfo mInfo = mBondedUserListToAdapter.get(position);
							isShowToast = false;
							if(!mBondedUserListToAdapter.get(position).getUid().equals(User.getInstance().getUid())){
								// These three fields carry the target through the dialog, the
								// connection broadcast, the server unbind and REMOVE_USER_SUCCESS;
								// a new long press overwrites them.
								removePosition = position;
								removeUserIndex = mInfo.getUserIndex()+"";
								removeUserUid = mInfo.getUid();
								Log.e(TAG, "removeUserIndex=="+removeUserIndex+" removeUserUid"+removeUserUid);
								if(!MyApplication.syncing){
									showRemoveUserWarningDialog();
								}else{
									String msg = Utils.getSyncWarning(ViewBondedUserInfoActivity.this);
									Utils.showToast(ViewBondedUserInfoActivity.this, msg);
								}
								return true;
							}
							// For the current user's own entry, returning false leaves the long
							// press unconsumed, so the click listener also runs when the finger lifts.
							return false;
						}
					});
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return view;
		}
	}
	
	/**
	 * Fetches the bound users from the server, rewrites the local table, and tells mHandler to
	 * refresh the list. It always posts DISMISS_PROGRESS_DIALOG at the end, whatever the outcome.
	 */
	private class GetBondedUserListThread extends Thread{

		private String mBtMacAddress;
		private int mDevType;
		
		public GetBondedUserListThread(String mBtMacAddress,int type){
			this.mBtMacAddress = mBtMacAddress;
			this.mDevType = type;
		}
		
		@Override
		public void run() {
			super.run();
			mHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
			if(!Utils.getNetWorkStatus(ViewBondedUserInfoActivity.this)){
				mHandler.sendEmptyMessage(CONNECTION_ERROR);
			}else{
				try{
					GetBondedUserPost mPost = new GetBondedUserPost();
					mPost.setBTMacAddress(mBtMacAddress);
					mPost.setDeviceType(mDevType+"");
					
					GetBondedUserReturn loginReturn = PYHHttpServerUtils.getBondedUserInfo(mPost);
					if(loginReturn!=null&&"true".equals(loginReturn.getStatus())){
						// The field is replaced here on the background thread; the list on screen
						// changes only when GET_BONDED_USER_SUCESS copies it on the main thread.
						mBondedUserList = loginReturn.getBondedList();
						// All cached rows are deleted before the server rows are inserted, so the
						// table mirrors the latest server list.
						mResolver.delete(DataStore.BondedUserTable.CONTENT_URI, null, null);
						boolean isMyselfValidUser = false;
						for (int i = 0; i < mBondedUserList.size(); i++) {
							BondedUserInfo mInfo = mBondedUserList.get(i);
							ContentValues mValues = new ContentValues();
							mValues.put("avatar", mInfo.getAvatar());
							mValues.put("birthday", mInfo.getBirthday());
							// Emails are stored already cut; onCreate cuts them again when reading
							// them back.
							mValues.put("email", cutDesignedString(mInfo.getEmail(), cutStr));
							mValues.put("gender", mInfo.getGender());
							mValues.put("height", mInfo.getHeight());
							mValues.put("nickname", mInfo.getNickname());
							mValues.put("uid", mInfo.getUid());
							mValues.put("user_index", mInfo.getUserIndex());
							mValues.put("weight", mInfo.getWeight());
							mResolver.insert(DataStore.BondedUserTable.CONTENT_URI, mValues);
							if(mBondedUserList.get(i).getUid().equals(User.getInstance().getUid())){
								isMyselfValidUser = true;
							}
						}
						LogUtils.logDebug("myapplication.userId:"+User.getInstance().getUid()+" isMyselfValidUser:"+isMyselfValidUser);
						//如果服务器上的绑定用户中没有自己，就解绑本地的秤
						if(!isMyselfValidUser){
							mDevice = User.getInstance().getBalanceDevice();
							if(mDevice!=null){
								DaoHelper.getInstance().delete(mDevice);
							}
						}
						mHandler.sendEmptyMessage(GET_BONDED_USER_SUCESS);
					}else{
						// A null return or a status other than "true" is reported as a connection
						// error.
						mHandler.sendEmptyMessage(CONNECTION_ERROR);
					}
				}
				catch (ResponseException e) {
					// Server response errors, connection errors and all other exceptions each show
					// their own message.
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					Message Msg2 = new Message();
					Msg2.what = SHOW_TOAST_MESSAGE;
					Msg2.obj = message;
					mHandler.sendMessage(Msg2);
				} catch (ConnectionException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch(Exception e){
					e.printStackTrace();
					String message = mResources.getString(
							R.string.network_busy_tips);
					Message Msg2 = new Message();
					Msg2.what = SHOW_TOAST_MESSAGE;
					Msg2.obj = message;
					mHandler.sendMessage(Msg2);
				}
			}

			mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
		
	}

	/**
	 * Static and context-based so mHandler can call it; errors while showing the dialog are only
	 * logged.
	 */
	public static void showDeviceRemoveUserFailDialog(final Context mContext){
		try{
			Utils.showSingleChoiceDialog(mContext, null, mContext.getString(R.string.remove_user_fail_tip), mContext.getString(R.string.dialog_confirm_text));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
