/*
 * Manages the user's bound scale device. It shows bind, unbind, user-list and factory-reset
 * controls depending on whether the stored balance device has type 101 or 100. The BS02 factory
 * reset runs through mHandler in this order: the user confirms, runningCommand is set to 1028 and
 * the service connects over GATT. The receiver then sees ACTION_GATT_CONNECTED and starts the
 * server unbind thread, and a server success tells the service to factory-reset or remove a user.
 * Plain unbinding runs DisBindThread against the server, deletes the local Device and reports back
 * through myHandler, which closes the screen. The service is bound and the receiver registered
 * only after Bluetooth LE is found present and enabled. The shared MyApplication.syncing and
 * runningCommand flags gate these actions and are reset on destroy.
 */
package com.mobile.chilinehealth.more;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.ProductIntroductionActivity;
import com.mobile.chilinehealth.ble.bs02.SyncServicebs02;
import com.mobile.chilinehealth.bt.BtDevBondActivity;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.UnBindDevicePost;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

public class MyChengActivity extends BaseActivity implements View.OnClickListener{
	public static final String TAG = MyChengActivity.class.getSimpleName();
	private TextView tvChengUser,tvBindCheng,tvReset,tvBindBsOne;
	private ImageView ivBack;
	private View chengView,chengView1,viewReSet;
	private TextView tv;
	private RelativeLayout rl2;
	/**
	 * Set true once FACTORY_RESET_FAIL has shown its toast, so a later ACTION_SYNC_FAIL does not
	 * show a second failure toast; each tap on reset sets it back to false.
	 */
	private boolean isShowToast = false;
	/**
	 * "0" makes UNBIND_SUCCESS_FROM_SERVER call factoryReset. Any other value is parsed with
	 * Integer.parseInt and passed to RemoveUser; for example "2" removes user 2. The string is
	 * also sent unchanged as the server's user index.
	 */
	private String removeUserIndex = "0";
	/**
	 * Uid sent with the server unbind during a reset; the reset dialog fills it with the current
	 * user's uid just before connecting.
	 */
	private String removeUserUid ="";
	/**
	 * Message codes for mHandler. myHandler reuses the values 2–5 for its own codes, which does
	 * not clash because each Handler only dispatches messages sent to it.
	 */
	private static final int GET_BONDED_USER_SUCESS = 70;
	private static final int SHOW_PROGRESS_DIALOG = 71;
	private static final int DISMISS_PROGRESS_DIALOG = 72;
	private static final int SHOW_TOAST_MESSAGE =73;
	private static final int CONNECTION_ERROR =74;
	private static final int TEST_CHANGE_VIEW =75;
	private static final int UNBIND_SUCCESS_FROM_SERVER = 4;
	private static final int UNBIND_UNSUCCESS_FROM_SERVER = 5;
	private final int REQUEST_ENABLE_BT_MAIN = 1;
	private TextView mTitle;
	private Dialog mProgressDialog;
	private Resources mResources;
	private ContentResolver mResolver;
	private LinearLayout llBack;
	/**
	 * Refreshed from User.getInstance().getBalanceDevice() on each initDeviceView and read later
	 * by the click dialogs and both threads; null when nothing is bound.
	 */
	private Device mDevice;
	private boolean mBindDevice1 = false;   /** bs01  是否绑定mBindDevice1=true表示已经绑定好了就不可以绑定了*/
	private boolean mBindDevice2 = false;   /** bs02 */
	/**
	 * Created with the no-argument constructor on the activity's main thread, so threads and the
	 * receiver post here to touch dialogs and the service on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				// Dismisses and drops any earlier dialog first so only one progress dialog exists;
				// msg.obj must be the String text to show.
				case SHOW_PROGRESS_DIALOG:
					try {				
						if(mProgressDialog != null)
						{
							if(mProgressDialog.isShowing())
							{
								mProgressDialog.dismiss();
							}
							mProgressDialog = null;
						}
						mProgressDialog = Utils.getProgressDialog(MyChengActivity.this, (String) msg.obj);
						mProgressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DISMISS_PROGRESS_DIALOG:
					try {
						if(mProgressDialog != null && mProgressDialog.isShowing())
						{
							mProgressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SHOW_TOAST_MESSAGE:
					try {
						Utils.showToast(MyChengActivity.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				
				// The server has accepted the unbind, so the command now goes to the scale over
				// the already open GATT connection; its outcome returns as a BS02 broadcast
				// handled by the receiver.
				case UNBIND_SUCCESS_FROM_SERVER:
					try {
						if(removeUserIndex.equalsIgnoreCase("0"))
						{
							mService.factoryReset();
						}else
						{
							mService.RemoveUser(Integer.parseInt(removeUserIndex));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					// The server refused or the request failed: close the progress dialog and drop
					// the BLE connection opened for the reset, leaving the device bound.
					case UNBIND_UNSUCCESS_FROM_SERVER:
						try {
							if(mProgressDialog != null && mProgressDialog.isShowing())
							{
								mProgressDialog.dismiss();
							}
							mService.disconnectByOther();
						} catch (Exception e) {
							e.printStackTrace();
						}
					break;
				// The scale has reset, so every bonded-user row and the stored scale info are
				// removed locally before disconnecting and closing the screen.
				case FACTORY_RESET_SUCCESS:
					try {
						if(mProgressDialog != null && mProgressDialog.isShowing())
						{
							mProgressDialog.dismiss();
						}
						mResolver.delete(DataStore.BondedUserTable.CONTENT_URI, null, null);					
						DatabaseUtils.ClearDeviceInfoCheng(MyChengActivity.this);
						mService.disconnectByOther();
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case FACTORY_RESET_FAIL:
					// Suppresses the remove-user failure toast that ACTION_SYNC_FAIL would
					// otherwise add.
					isShowToast = true;
					Utils.showToast(MyChengActivity.this, getResources().getString(R.string.toast_message_factory_reset_fail));
					mService.disconnectByOther();				
					break;
				case GET_BONDED_USER_SUCESS:
					
					break;
				case CONNECTION_ERROR:
					
					Utils.showToast(MyChengActivity.this, getString(R.string.connection_error));
					break;
				case TEST_CHANGE_VIEW:
					
					break;
				default:
					break;
			}
		}
	};

	private SyncServicebs02 mService;

	/**
	 * Gets the service through LocalBinder once binding completes; if initialize() fails the
	 * screen closes. mService stays null until this runs and becomes null again on disconnect.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			Log.e(TAG, "onServiceConnected");
			mService = ((SyncServicebs02.LocalBinder) rawBinder).getService();
			if (!mService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
		}

		public void onServiceDisconnected(ComponentName classname) {
			Log.e(TAG, "onServiceDisconnected");
			mService = null;
		}
	};
	/**
	 * Acts only while runningCommand is 1028, so broadcasts caused by other sync work in the app
	 * are ignored here.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "current command=="+MyApplication.runningCommand+" Action== "+intent.getAction());
			// 1028: BS02 factory reset command
			if(MyApplication.runningCommand == 1028)
			{
				if(intent.getAction().equals(SyncServicebs02.ACTION_GATT_CONNECTED))
				{
					// The server unbind is done first, once the scale is reachable; the device
					// command is only sent after the server answers success.
					new unbindUserWithServerThread(removeUserIndex, removeUserUid).start();
						
				}else if(intent.getAction().equals(SyncServicebs02.ACTION_GATT_DISCONNECTED))
				{
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}else if(intent.getAction().equals(SyncServicebs02.ACTION_GATT_CONNECT_TIMEOUT))
				{
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
	        		Utils.showToast(getApplicationContext(), getString(R.string.sync_message_connect_timeout_BS02));
	        	}
				else if(intent.getAction().equals(SyncServicebs02.ACTION_SYNC_FAIL))
				{
					mService.disconnectByOther();					
					Log.e(TAG, "ACTION_SYNC_FAIL");
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					if(!isShowToast)
					{
						Utils.showToast(MyChengActivity.this, getResources().getString(R.string.remove_user_fail_tip));
					}
				}
				else if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED))
				{
					// A missing extra is read as STATE_OFF.
					int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
					if(state == BluetoothAdapter.STATE_OFF)
					{
						
						mHandler.removeMessages(DISMISS_PROGRESS_DIALOG);
					}
				}
				else if(intent.getAction().equals(SyncServicebs02.ACTION_BLUETOOTH_DISABLE))
				{
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					// Shown at most once at a time; its button clears the shared flags and closes
					// the screen.
					showBlueToothErrorDialog();
				}
				else if(intent.getAction().equals(SyncServicebs02.ACTION_BLUETOOTH_DISABLE))
				{
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_FACTORY_RESET_FAIL))
				{
					
					mHandler.sendEmptyMessage(FACTORY_RESET_FAIL);
				}
				else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_FACTORY_RESET_SUCCESS))
				{
					mHandler.sendEmptyMessage(FACTORY_RESET_SUCCESS);

				} else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_REMOVE_USER_SUCCESS))
				{
					mHandler.sendEmptyMessage(REMOVE_USER_SUCCESS);

				}else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_REMOVE_USER_FAIL))
				{
					mHandler.sendEmptyMessage(REMOVE_USER_FAIL);
				}
			}
			
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycheng_activity);
		initView();
		mResources = getResources();
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
    		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
    			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
    		} else {
    			Intent gattServiceIntent = new Intent(MyChengActivity.this, SyncServicebs02.class);
    			bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    			doRegisterReceivers();
    		}
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the bound device each time the screen returns, because other screens can change
		// the binding.
		initDeviceView();
		
	}
	
	
	private void initView()
	{
		ivBack = (ImageView)findViewById(R.id.ivBack);
		mTitle = (TextView)findViewById(R.id.tvTitle);
		chengView = findViewById(R.id.chengView);
		chengView1 = findViewById(R.id.chengView1);
		viewReSet = findViewById(R.id.viewReSet);
		tvChengUser = (TextView)findViewById(R.id.tvChengUser);
		tvBindCheng = (TextView)findViewById(R.id.tvBindCheng);
		tvReset = (TextView)findViewById(R.id.tvReset);
		llBack = (LinearLayout)findViewById(R.id.llBack);
		
		ivBack.setOnClickListener(this);
		tvChengUser.setOnClickListener(this);
		tvBindCheng.setOnClickListener(this);
		tv = (TextView)findViewById(R.id.tikuang);
		rl2 = (RelativeLayout)findViewById(R.id.ts);				
		tvReset.setOnClickListener(this);
		mResolver = getContentResolver();
		tvBindBsOne = (TextView)findViewById(R.id.tv_unbond);
		tvBindBsOne.setOnClickListener(this);
		
	}
	
	/**
	 * For type 101 it shows the reset and user rows and sets mBindDevice2. For type 100 it swaps
	 * tvBindCheng for tv_unbond and sets mBindDevice1. For a null device it hides the device rows
	 * and clears both flags. A non-null device of any other type shows the rows and leaves the
	 * flags unchanged.
	 */
	private void initDeviceView()
	{
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				mDevice = User.getInstance().getBalanceDevice();
				if(mDevice != null)
				{					
					chengView.setVisibility(View.VISIBLE);
					chengView1.setVisibility(View.VISIBLE);
					tvChengUser.setVisibility(View.VISIBLE);
					// 101: bs02
					if(mDevice.getType() == 101)
					{
						tvReset.setVisibility(View.VISIBLE);
						viewReSet.setVisibility(View.VISIBLE);
						tvBindCheng.setText(R.string.unbind_cheng);
						mTitle.setText(R.string.my_cheng);
						rl2.setVisibility(View.VISIBLE);
						tv.setVisibility(View.VISIBLE);
						mBindDevice1 = false;
						mBindDevice2 = true;
					}else if (mDevice.getType() == 100) { // 100: bs01
						tvBindCheng.setVisibility(View.GONE);
						tvBindBsOne.setVisibility(View.VISIBLE);
						mTitle.setText(R.string.my_bs01);
						mBindDevice1 = true;
						mBindDevice2 = false;
					}
				}else
				{
					chengView.setVisibility(View.GONE);
					chengView1.setVisibility(View.GONE);
					tvChengUser.setVisibility(View.GONE);
					tvReset.setVisibility(View.GONE);
					viewReSet.setVisibility(View.GONE);
					mBindDevice1 = false;
					mBindDevice2 = false;
					
					tvBindCheng.setText(R.string.guide_btn_next_text_1);
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvReset:
			// Reset needs a network connection, because the server unbind comes before the device
			// command, and it needs LE support. It is also refused while a sync runs.
			isShowToast = false;
			if(!Utils.getNetWorkStatus(MyChengActivity.this))
			{
				Utils.showToast(this, getResources().getString(R.string.connection_error));
				break;
			}
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {		            
                	String noBleMsgString = getString(R.string.ble_not_supported);
                	Utils.showBleNotSupportDialog(this, noBleMsgString);

                break;
            }
            // "0" selects factoryReset rather than RemoveUser when the server answers.
            removeUserIndex = "0";


			if(!MyApplication.syncing)
			{
				tryToFactoryResetDevice();
			}else
			{
				String msg = Utils.getSyncWarning(this);
				Utils.showToast(this, msg);
			}
			
			break;
			case R.id.tvChengUser:
				
				if(!ClickUtils.isFastDoubleClick())
				{
					Intent intent = new Intent(this, ViewBondedUserInfoActivity.class);
					startActivity(intent);
				}
				
			break;
			case R.id.tvBindCheng:
				LogUtils.logDebug("BI", "***061設備綁定***");
				// The usage event is recorded on every tap, even one rejected as a fast double
				// click.
				new BiRecord(this).addContact("02", "061", null);
				if(!ClickUtils.isFastDoubleClick())
				{
					// With no bs02 bound, nothing bound leads to the product introduction with
					// select_type 3, and a bound bs01 only shows a toast. A bound bs02 is unbound
					// after confirmation, always with type "101".
					if (!mBindDevice2) /**不是和bs02绑定 */
					{
						if (!mBindDevice1)
						{
							if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
								Log.e(TAG, "MyApplication.syncing=="+MyApplication.syncing+" runningCommand=="+MyApplication.runningCommand);
								if(!MyApplication.syncing)
								{
									goNextnew(3);
									finish();
								}
								else
								{
									String msg = Utils.getSyncWarning(this);
									Utils.showToast(this, msg);
								}

							}else
							{
								String noBleMsgString = getString(R.string.ble_not_supported);
								Utils.showBleNotSupportDialog(this, noBleMsgString);
							}
						}
						else /** bs01已经绑定了就要提示要接触bs01绑定才可以bs02 */
						{
							Utils.showToast(MyChengActivity.this, getString(R.string.please_dispair_cheng1));
						}
					}
					else
					{//weight======================================bs02 解绑
						Log.e(TAG, "MyApplication.syncing=="+MyApplication.syncing+" runningCommand=="+MyApplication.runningCommand);
						if(!MyApplication.syncing)
						{
							Utils.showComplexChoiceDialog(this, null, mResources.getString(R.string.please_dispair_cheng_dialog_message),
									mResources.getString(R.string.dialog_ok), mResources.getString(R.string.dialog_cancle), new MyDialogClickInterface() {
										@Override
										public void onClick() {
											try {
												// mDevice is read when the dialog is confirmed; any
												// exception thrown while building the thread is
												// caught and printed.
												new DisBindThread("101",mDevice.getSn(), mDevice.getUserIndex()+"", mDevice.getMacAddress()).start();
										} catch (Exception e) {
											e.printStackTrace();
										}


									}
							}, null);

						}else
						{
							String msg = Utils.getSyncWarning(this);
							Utils.showToast(this, msg);
						}
					}
				}
				break;
				case R.id.tv_unbond:
					// With nothing bound this opens BtDevBondActivity with call_from 3. With a
					// bs02 bound it shows a toast. With a bs01 bound it unbinds after
					// confirmation.
					if(!mBindDevice1) // 表示bs01还没有绑定
					{
						if (!mBindDevice2) /** bs02 也没有绑定*/
						{
							Intent next = new Intent(this, BtDevBondActivity.class);
							next.putExtra("call_from", 3);
							startActivity(next);
							finish();
						}
						else
						{
							Utils.showToast(this, getString(R.string.please_dispair_cheng2));
						}
					}
					else /** 表示bs01已经绑定了，所以要解绑bs01*/
					{
						if(!MyApplication.syncing)
						{
							Utils.showComplexChoiceDialog(this, null, mResources.getString(R.string.please_dispair_cheng_dialog_message),
									mResources.getString(R.string.dialog_ok), mResources.getString(R.string.dialog_cancle), new MyDialogClickInterface() {
										@Override
										public void onClick() {
											try {
												// The device's own type is passed, so UNBIND_SUCCESS
												// receives "100" and takes the bs01 success-dialog
												// path.
												new DisBindThread(mDevice.getType()+"", mDevice.getSn(), mDevice.getUserIndex()+"", mDevice.getMacAddress()).start();
										} catch (Exception e) {
											e.printStackTrace();
										}


									}
							}, null);
						}else
						{
							Utils.showToast(this, mResources.getString(R.string.bs01_unbind_when_syncing));
						}
					}
					break;
		default:
			break;
		}
	}
	
	
	@SuppressLint("NewApi") 
	private boolean checkBle() {
		boolean result = false;
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
	    {
	    	 final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE); 
	         BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
	
	        // Checks if Bluetooth is supported on the device.
	        if (mBluetoothAdapter == null) {
	            Utils.showToast(getApplicationContext(), getString(R.string.error_bluetooth_not_supported));
	          
	        } else {
	        	result = true;
	        }
	    }
        return result;
	}
	
	private void showFactoryWarningDialog()
	{
		//weight======================================bs02处理解绑
		Utils.showComplexChoiceDialog(this, null, mResources.getString(R.string.dialog_message_factory_message_bs02),
				mResources.getString(R.string.go_on),mResources.getString(R.string.dialog_cancle), new MyDialogClickInterface() {
					@Override
					public void onClick() {
						// Syncing is checked again because it may have started while the dialog
						// was open.
						if(!MyApplication.syncing)
						{
							Message msg = Message.obtain();
							msg.obj = getString(R.string.dialog_message_factory_reseting);
							msg.what = SHOW_PROGRESS_DIALOG;
							mHandler.sendMessage(msg);
							removeUserIndex = "0";
							removeUserUid = User.getInstance().getUid();
							if(mDevice.getMacAddress() != null)
							{
								Log.e(TAG, "try to connect :"+mDevice.getMacAddress());
								// Must be set before connect: the receiver ignores everything,
								// including ACTION_GATT_CONNECTED, unless runningCommand is 1028.
								MyApplication.runningCommand = 1028;
								mService.connect(mDevice.getMacAddress());
							}
						}else
						{
							String msg = Utils.getSyncWarning(MyChengActivity.this);
							Utils.showToast(MyChengActivity.this, msg);
						}


					}
		}, null);
		
		
	}
	
	/**
	 * Returns true on every path. It shows the reset warning only when checkBle passes and the
	 * adapter is enabled, and it shows the not-supported dialog when checkBle fails.
	 */
	private boolean tryToFactoryResetDevice()
	{
		if (checkBle()) {
			if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				showFactoryWarningDialog();
	        } else {
	        	Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	        }
	    }else
	    {
		     	Utils.showSingleChoiceDialog(this, null, getString(R.string.ble_not_supported_warning_1), getString(R.string.dialog_confirm_text));
		        
	    }
		return true;
	}
	/**
	 * Registers the GATT, sync, Bluetooth state and BS02 factory-reset actions that the receiver
	 * handles; called only after the service has been bound.
	 */
	private void doRegisterReceivers() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncServicebs02.ACTION_GATT_CONNECTED);
		mFilter.addAction(SyncServicebs02.ACTION_GATT_DISCONNECTED);
		mFilter.addAction(SyncServicebs02.ACTION_GATT_CONNECT_TIMEOUT);
		mFilter.addAction(SyncServicebs02.ACTION_SYNC_FAIL);
		mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		mFilter.addAction(SyncServicebs02.ACTION_BLUETOOTH_DISABLE);
		mFilter.addAction(SyncServicebs02.ACTION_BS02_FACTORY_RESET_SUCCESS);
		mFilter.addAction(SyncServicebs02.ACTION_BS02_FACTORY_RESET_FAIL);
		registerReceiver(mBroadcastReceiver, mFilter);
	}
	 /**
	  * Guards against stacking error dialogs when the disable broadcast repeats; cleared only by
	  * the dialog's button.
	  */
	 private boolean isShow = false;
	    private void showBlueToothErrorDialog()
		{    	
	    	Log.e(TAG, "--showBlueToothErrorDialog--");
			if(!isShow)
			{
				isShow = true;
				try {

					Utils.showSingleChoiceDialog2(this, null, mResources.getString(R.string.dialog_message_device_disable), 
							mResources.getString(R.string.dialog_confirm_text), new MyDialogClickInterface() {
								
								@Override
								public void onClick() {
									// Clears the shared flags so other screens are not left
									// waiting on the abandoned reset.
									MyApplication.runningCommand = -1;
									MyApplication.syncing = false;
									isShow = false;
									finish();
								}
							});
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			
						
			}
		}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ENABLE_BT_MAIN) {
    		if (resultCode == RESULT_OK) {
    			Intent gattServiceIntent = new Intent(MyChengActivity.this, SyncServicebs02.class);
    			bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    			doRegisterReceivers();
    		}else
    		{
    			finish();
    		}
    		
    	}else if (requestCode == 100)
		{
			initDeviceView();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Shared flags are cleared even mid-reset, so the app is not left marked as syncing.
			// Unbinding only happens once a service was obtained, and the catch absorbs
			// unregisterReceiver's IllegalArgumentException when the receiver was never
			// registered.
			MyApplication.runningCommand = -1;
			MyApplication.syncing = false;
			mHandler.removeMessages(SHOW_PROGRESS_DIALOG);
			if(mService != null)
			{
				unbindService(mServiceConnection);
			}
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * Passes device as select_type with type 0; the bind path calls this with 3. The activity is
	 * added to MyApplication's list before starting the next screen.
	 */
	public void goNextnew(int device)
	{
		Intent intent = new Intent(this, ProductIntroductionActivity.class);
		intent.putExtra("select_type", device);
		intent.putExtra("type", 0);
		MyApplication.addActivity(this);
		startActivity(intent);
	}
	/**
	 * Background server unbind for the BS02 reset, always sent with device type "101" and the
	 * serial and MAC of mDevice. Status "true" posts UNBIND_SUCCESS_FROM_SERVER. Any other status
	 * posts UNBIND_UNSUCCESS_FROM_SERVER, and so does an exception, which first queues a toast, so
	 * the dialog and connection are always released.
	 */
	public class unbindUserWithServerThread extends Thread
	{
		private String userIndex = "";
		private String uid = "";
		public unbindUserWithServerThread(String userIndex,String uid) {
			super();
			this.userIndex = userIndex;
			this.uid = uid;
		}

		@Override
		public void run() 
		{
			super.run();
			try {

				UnBindDevicePost mUnBindDevicePost = new UnBindDevicePost();
				mUnBindDevicePost.setUid(uid);
				mUnBindDevicePost.setDeviceSerialNumber(mDevice.getSn());
				mUnBindDevicePost.setDeviceType("101");
				mUnBindDevicePost.setBTMacAddress(mDevice.getMacAddress());
				mUnBindDevicePost.setUserIndex(userIndex);
				BaseReturn mBaseReturn = PYHHttpServerUtils.getUnBindChengDevice(mUnBindDevicePost);
				// A null return or null status throws here and takes the catch path.
				if(mBaseReturn.getStatus().equals("true"))
				{
					mHandler.sendEmptyMessage(UNBIND_SUCCESS_FROM_SERVER);
				}else
				{
					mHandler.sendEmptyMessage(UNBIND_UNSUCCESS_FROM_SERVER);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(MyChengActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message Msg2 = new Message();
				Msg2.what = SHOW_TOAST_MESSAGE;
				Msg2.obj = message;
				mHandler.sendMessage(Msg2);
				
				mHandler.sendEmptyMessage(UNBIND_UNSUCCESS_FROM_SERVER);
			}
		}
		
	}
	
	/**
	 * Background unbind for either scale type. The uid comes from UserAccount, and the other
	 * fields are sent as the strings given. On server success the local Device is deleted and the
	 * User reference cleared before UNBIND_SUCCESS is posted with deviceType as its obj.
	 */
	public class DisBindThread extends Thread
	{
		private String deviceType = "";
		private String deviceSerialNumber = "";
		private String userIndex = "";
		private String BTMacAddress = "";

		public DisBindThread(String deviceType,String deviceSerialNumber, String userIndex,String BTMacAddress) {
			super();
			this.deviceType = deviceType;
			this.deviceSerialNumber =deviceSerialNumber;
			this.userIndex = userIndex;
			this.BTMacAddress = BTMacAddress;
		}

		@Override
		public void run() 
		{
			super.run();
			// Buttons are disabled until DISMISS_PROGRESS_BAR, which is sent on every path.
			myHandler.sendEmptyMessage(SHOW_PROGRESS_BAR);
			String message;
			try {
				
				UserAccount mAccount = new UserAccount(MyChengActivity.this);
				// The account is closed right after loading; mUid is read afterwards from the
				// already filled field.
				mAccount.getAccount();
				mAccount.close();
				UnBindDevicePost mUnBindDevicePost = new UnBindDevicePost();
				mUnBindDevicePost.setUid(mAccount.mUid);
				mUnBindDevicePost.setDeviceSerialNumber(deviceSerialNumber);
				mUnBindDevicePost.setDeviceType(deviceType);
				mUnBindDevicePost.setBTMacAddress(BTMacAddress);
				mUnBindDevicePost.setUserIndex(userIndex);
				BaseReturn mBaseReturn = PYHHttpServerUtils.getUnBindChengDevice(mUnBindDevicePost);
				if(mBaseReturn.getStatus().equals("true"))
				{
					if(User.getInstance().getBalanceDevice() != null)
					{
						// The database row is deleted before the in-memory reference is cleared,
						// so both agree that no device is bound.
						DaoHelper.getInstance().delete(User.getInstance().getBalanceDevice());
					}				
					User.getInstance().setBalanceDevice(null);
					Message Msg2 = new Message();
					Msg2.what = UNBIND_SUCCESS;
					
					Msg2.obj = deviceType;
					
					myHandler.sendMessage(Msg2);
					// UNBIND_SUCCESS is queued before DISMISS_PROGRESS_BAR on the same main-thread
					// queue, so it is handled first.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);

				}else
				{
					message = ErrorMessageUtils.getErrorMessage(MyChengActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					Message Msg2 = new Message();
					Msg2.what = SHOW_TOAST_MESSAGE;
					Msg2.obj = message;
					myHandler.sendMessage(Msg2);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(MyChengActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message Msg2 = new Message();
				Msg2.what = SHOW_TOAST_MESSAGE;
				Msg2.obj = message;
				myHandler.sendMessage(Msg2);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
			}
		}
	
	}
	
	/**
	 * Codes for myHandler (UNBIND_SUCCESS, UNBIND_UNSUCCESS, the progress-bar pair) and for
	 * mHandler (the factory-reset and remove-user codes).
	 */
	private static final int UNBIND_SUCCESS = 0x04;
	private static final int UNBIND_UNSUCCESS = 0x05;
	private static final int SHOW_PROGRESS_BAR = 0x02;
	private static final int DISMISS_PROGRESS_BAR = 0x03;
	/** bs02指令 */
	private static final int FACTORY_RESET_SUCCESS = 0x06;
	private static final int FACTORY_RESET_FAIL = 0x07;
	private static final int REMOVE_USER_SUCCESS = 0x08;
	private static final int REMOVE_USER_FAIL = 0x09;
	/**
	 * Serves DisBindThread on the main thread, blocking and restoring button taps and closing the
	 * screen after a successful unbind.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler myHandler = new Handler(){
		@SuppressLint("NewApi") 
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_BAR:
				setButtonClickable(false);
				break;
			case DISMISS_PROGRESS_BAR:
				try {
					setButtonClickable(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(MyChengActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UNBIND_SUCCESS: //设备解绑成功
				// obj is the deviceType string: "100" shows a success dialog whose button closes
				// the screen, while any other value, such as "101", closes at once.
				if(msg.obj.toString().equals("100")) //bs01解绑成功后，会提示解绑成功然后关闭页面
				{ 
					mBindDevice1 = false;
					Utils.showSingleChoiceDialog2(MyChengActivity.this, mResources.getString(R.string.waring), 
							mResources.getString(R.string.tips_unbond_success), mResources.getString(R.string.dialog_confirm_text),new MyDialogClickInterface() {
						@Override
						public void onClick() {
							finish();
						}
					});
				}
				else // 解绑bs02成功后关闭页面
				{
					mBindDevice2 = false;
					finish();
				}

				break;
			case UNBIND_UNSUCCESS:
				Utils.showToast(MyChengActivity.this, getString(R.string.dispair_fail));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Blocks or restores taps on the back, user list, reset and bs01 bind controls while
	 * DisBindThread runs.
	 */
	private void setButtonClickable(boolean flag)
	{
		ivBack.setClickable(flag);
		tvChengUser.setClickable(flag);
		tvReset.setClickable(flag);
		tvBindBsOne.setClickable(flag);
	}
	
	
}
