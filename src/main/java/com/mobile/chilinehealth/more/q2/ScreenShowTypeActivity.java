/*
 * Lets the user choose how the device screen shows data: an icon, or one of two Chinese character
 * styles. The choice is kept in a per-user preference file. On start, if the "setting_device" flag
 * is 0 and the selected sync channel (BLE or USB host) is available, the activity broadcasts a
 * screen-write command (command 31) to the sync layer and shows its progress. Otherwise it fetches
 * the choice from the server on a worker thread and redraws once that succeeds. Taps only change
 * the pending choice; leaving the screen writes it if it differs from the loaded one. The receiver
 * that tracks command 31 is live only between onResume and onPause, and worker threads report back
 * through myHandler.
 */
package com.mobile.chilinehealth.more.q2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetSportModeShowTypePost;
import com.mobile.chilinehealth.http.model.UploadScreenShowTypePost;
import com.mobile.chilinehealth.model.ScreenShowTypeReturn;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

import java.io.IOException;

public class ScreenShowTypeActivity extends Activity implements View.OnClickListener{

	private static String TAG = ScreenShowTypeActivity.class.getSimpleName();
	/**
     * show different type
     */
    private static int SELECT_ICON = 0 ;
    /**
     * Together with SELECT_ICON (0), these codes are the values stored under PREFERENCE_KEY_TYPE,
     * held in mSelect and tempSelect, and sent as "screen_type". They also decide which position
     * of the three-character flag string is set to "1".
     */
    private static int SELECT_CHINESE_ZT = 1;
    private static int SELECT_CHINESE_TW = 2;


	
	/**
	 * Message codes for myHandler. Worker threads send them so that toasts and view updates run on
	 * the main thread.
	 */
	private static final int UPDATE_SPORTMODE_SHOWTYPE_SUCCESS = 2;
	private static final int UPDATE_SPORTMODE_SHOWTYPE_FAIL = 3;

	
	private static final int SHOW_TOAST_MESSAGE = 4;

	
	private static final int GET_SPORTMODE_SHOWTYPE_SUCCESS = 6;
	private static final int CONNECTION_ERROR = 7;
	private static final int SAVE_NO_CONNECT = 8;
	
	private static final int ENABLE_OPTION = 9;
	

	/**
	 * title
	 */
	private TextView mTextViewTitle;
	private ImageView mTextViewLeft;
	private Button btnSave;
	
	/**
	 * Warning
	 */
	private TextView mTextViewWarning;
	
	
	/**
	 * mSelect is the choice last read from preferences, and tempSelect is the choice currently
	 * marked on screen. onSelected writes only when they differ. The -1 start value never survives
	 * readDataFromLocal, which turns it into SELECT_ICON.
	 */
	private int mSelect = -1,tempSelect = -1;
	
	
	private TextView mIconNumber,mChineseNumberCN,mChineseNumberTW;
	
	private Resources resources;
	
	
	private SharedPreferencesSettings mShared;
	
	
	/**
	 * Sync prograss bar
	 */
	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	private int progress;
	/**
	 * Request code for the Bluetooth enable prompt. onActivityResult matches it to resume or
	 * abandon the pending write.
	 */
	private final int REQUEST_ENABLE_BT_MAIN = 3;
	
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);

    	Log.e(TAG,"requestCode = "+requestCode+" resultCode = "+resultCode);
    	
    	// Result of the request to turn on the bluetooth
    	if (requestCode == REQUEST_ENABLE_BT_MAIN)
    	{
    		// The user turned Bluetooth on, so the write that was waiting for it is sent now.
    		if (resultCode == RESULT_OK)
    		{
    			saveTheChangeInbackground();
    		}
    		else
    		{
    			// The user refused, so the sync side is told and the scan progress and warning are
    			// cleared, since no write will happen.
    			sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
    			
    			scanProgress.setVisibility(View.GONE);
    			connectProgress.setVisibility(View.GONE);
    			mTextViewWarning.setVisibility(View.GONE);
    			
    			myHandler.sendEmptyMessage(ENABLE_OPTION);
    		}
    	}
    }


    
    /**
     * Listens for sync events while the activity is resumed. It reacts only to intents whose
     * extras carry command 31, the value saveTheChangeInbackground puts on its write request, so
     * events from other sync commands leave this screen untouched.
     */
    private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle mBundle = intent.getExtras();
            if (mBundle.getInt("command") == 31)
            {
            	// The device was found, so the spinner switches from the scanning stage to the
            	// connecting stage.
            	if(intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND))
            	{
            		scanProgress.setVisibility(View.GONE);
            		connectProgress.setVisibility(View.VISIBLE);
            	}
            	else if(intent.getAction().equals(SyncBackground.ACTION_DEVICE_NOT_FOUND))
            	{
            		mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
            		Utils.showDeviceNotFoundDialog(ScreenShowTypeActivity.this,2);
            		myHandler.sendEmptyMessage(ENABLE_OPTION);
            	}
            	else if(intent.getAction().equals(SyncManager.ACTION_SET_ALARM_SUCCESS))
            	{
            		
            	}
            	else if(intent.getAction().equals(SyncBackground.ACTION_SYNC_END))
            	{
            		// The "result" extra reports whether the device accepted the new screen type.
            		// On success the warning is hidden; on failure it is replaced by the
            		// save-failed text.
            		boolean setResult = mBundle.getBoolean("result");
            		scanProgress.setVisibility(View.GONE);
            		connectProgress.setVisibility(View.GONE);
            		if(setResult)
            		{
            			mTextViewWarning.setVisibility(View.GONE);
            		}
            		else
            		{
            			mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
            		}
            		
            		myHandler.sendEmptyMessage(ENABLE_OPTION);
            	}
            	else if(intent.getAction().equals(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT))
            	{
            		mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
            		Utils.showConnectTimeoutDialog(ScreenShowTypeActivity.this);
            		myHandler.sendEmptyMessage(ENABLE_OPTION);
            	}
            	else if(intent.getAction().equals(SyncManager.ACTION_BONDED_BY_OTHERS))
            	{
            		mTextViewWarning.setVisibility(View.GONE);
            		Utils.showDeviceBondedByOthersDialog(ScreenShowTypeActivity.this);
            		myHandler.sendEmptyMessage(ENABLE_OPTION);
            	}
            	else if(intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_BOND))
            	{
            		Utils.showDeviceNotBondedDialog(ScreenShowTypeActivity.this);
            		myHandler.sendEmptyMessage(ENABLE_OPTION);
            	}
        		else if (intent.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT))
        		{
        			// The sync layer needs Bluetooth. The answer arrives in onActivityResult under
        			// REQUEST_ENABLE_BT_MAIN, which then retries the write.
        			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);  
        			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
        		}
        		else if (intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT))
        		{
					// USB host is not available, so the dialog explains it and all progress
					// indicators are cleared.
					String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
					Utils.showOTGNotSupportDialog(ScreenShowTypeActivity.this, noOTGMsgString);
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.GONE);
					mTextViewWarning.setVisibility(View.GONE);
					myHandler.sendEmptyMessage(ENABLE_OPTION);
        		}
            }
        }
    };
	
    
	/**
	 * Created on the main thread, so messages from GetScreenShowTypeThread and
	 * uploadScreenShowTypeThread are handled where views and toasts may be touched.
	 */
	private Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case CONNECTION_ERROR:
				Utils.showToast(ScreenShowTypeActivity.this, resources.getString(R.string.connection_error));
				break;
			case SAVE_NO_CONNECT:
				Utils.showToast(ScreenShowTypeActivity.this, resources.getString(R.string.info_cant_save));
				break;

			case UPDATE_SPORTMODE_SHOWTYPE_SUCCESS:
					Utils.showToast(ScreenShowTypeActivity.this, resources.getString(R.string.set_seccess));
					break;
			case UPDATE_SPORTMODE_SHOWTYPE_FAIL:
					Utils.showToast(ScreenShowTypeActivity.this, resources.getString(R.string.sync_to_device_fail));
					break;
			case SHOW_TOAST_MESSAGE:
				try
				{
					// SHOW_TOAST_MESSAGE carries its text in msg.obj. If obj is missing, the
					// exception is caught and no toast is shown.
					Utils.showToast(ScreenShowTypeActivity.this,msg.obj.toString());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case GET_SPORTMODE_SHOWTYPE_SUCCESS:
				// saveDataToLocal has already written the server's choice to preferences, so
				// re-reading them redraws the marks and resets mSelect and tempSelect to that
				// value.
				readDataFromLocal();
				break;
			case ENABLE_OPTION:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_show_data_way);
		
		resources = this.getResources();
		// The file name includes the user's uid, so each account keeps its own screen type and
		// "setting_device" flag.
		String screenModePreferenceName = "screenmode" + User.getInstance().getUid();
        mShared = new SharedPreferencesSettings(this,screenModePreferenceName);
		
		initViews();
		
		// Must follow initViews, because readDataFromLocal sets drawables on the views that
		// initViews looks up.
		readDataFromLocal();
		
		boolean otgSupport = getPackageManager().hasSystemFeature("android.hardware.usb.host");
		// Defaults to BLE when no sync channel has been chosen yet.
		int syncIoWay = new SharedPreferencesSettings(this)
							.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
		boolean bleSupport = getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");

		// decide whether to save to the device or server according to the setting_device state
		if (mShared.getPreferenceValue("setting_device", -1) == 0)
		{
			if ((syncIoWay == DataHandleService.SYNC_BY_BLE && bleSupport) ||
					(syncIoWay == DataHandleService.SYNC_BY_USB && otgSupport))
			{
				// If a sync is already running, no new write is started. When the running command
				// is this screen's command 31, the view mirrors its current stage.
				if (!MyApplication.syncing)
				{
					if (syncIoWay == DataHandleService.SYNC_BY_BLE)
					{
						// With Bluetooth off, the write is deferred until the enable prompt
						// returns to onActivityResult.
						if (!BluetoothAdapter.getDefaultAdapter().isEnabled())
						{
							Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
						}
						else
						{
							saveTheChangeInbackground();
						}
					}
					else
					{
						saveTheChangeInbackground();
					}
					
			        // The scanning stage is shown whether the write was sent now or is waiting for
			        // Bluetooth.
			        scanProgress.setVisibility(View.VISIBLE);
			        connectProgress.setVisibility(View.GONE);
			        mTextViewWarning.setVisibility(View.VISIBLE);
				}
				else
				{
					if (MyApplication.runningCommand == 31)
					{
						if (MyApplication.deviceFound)
						{
			        		scanProgress.setVisibility(View.GONE);
			        		connectProgress.setVisibility(View.VISIBLE);
						}
						else
						{
			        		scanProgress.setVisibility(View.VISIBLE);
			        		connectProgress.setVisibility(View.GONE);
						}

						mTextViewWarning.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		else
		{
			// Server path: the worker thread posts GET_SPORTMODE_SHOWTYPE_SUCCESS once the fetched
			// choice is stored.
			mTextViewWarning.setVisibility(View.GONE);
			new GetScreenShowTypeThread().start();
		}
	}
	
	/**
	 * Set the Screen show view to list
	 */
	private void initViews()
	{

		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewWarning = (TextView)findViewById(R.id.setting_warning);
		btnSave = (Button) findViewById(R.id.main_view_save);
		mIconNumber = (TextView) findViewById(R.id.show_icon);
		mChineseNumberCN = (TextView) findViewById(R.id.show_chinese_cn);
		mChineseNumberTW = (TextView) findViewById(R.id.show_chinese_tw);

		mTextViewLeft.setVisibility(View.VISIBLE);
		btnSave.setOnClickListener(this);
		mTextViewLeft.setOnClickListener(this);
		mTextViewTitle.setText(R.string.screen_show_type_title);

		mIconNumber.setOnClickListener(this);
		mChineseNumberCN.setOnClickListener(this);
		mChineseNumberTW.setOnClickListener(this);
		
		
		scanProgress = (ProgressBar)findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar)findViewById(R.id.pb_connect);
		syncProgress = (ImageView)findViewById(R.id.pb_sync);
		syncProgressText = (TextView)findViewById(R.id.progress_text);
		// progress has not been set anywhere yet, so the label shows the int default 0.
		syncProgressText.setText(String.valueOf(progress));
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Registration here and removal in onPause pair up, so sync events arriving while the
		// screen is not in front are not seen by mDynamicReceiver.
		registerDynamicReceiver();
	}
	
	
	@Override
    protected void onPause()
        {
    	super.onPause();
        unregisterReceiver(mDynamicReceiver);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		// The back icon and the save button both go through onSelected. Each option tap moves only
		// tempSelect and the marks: the tapped view gets icon_pitch_on and the other two get
		// icon_pitch_up.
		try
		{
			switch (v.getId())
			{
				case R.id.textview_left:
		            onSelected();
					break;
				case R.id.main_view_save:
		            onSelected();
					break;
				case R.id.show_icon:
                    // While a sync is running, the choice cannot change; the user gets the sync
                    // warning toast instead.
                    if (MyApplication.syncing)
                    {
                        showToastIsSyncing();
                    }
                    else
                    {
					tempSelect = SELECT_ICON;
					mIconNumber.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
					mChineseNumberCN.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
					mChineseNumberTW.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
                    }
					break;
				case R.id.show_chinese_cn:
                    if (MyApplication.syncing)
                    {
                        showToastIsSyncing();
                    }
                    else
                    {
					tempSelect = SELECT_CHINESE_ZT;
					mChineseNumberTW.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
					mIconNumber.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
					mChineseNumberCN.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
                    }
					break;
				case R.id.show_chinese_tw:
                    if (MyApplication.syncing)
                    {
                        showToastIsSyncing();
                    }
                    else
                    {
					tempSelect = SELECT_CHINESE_TW;
					mChineseNumberTW.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
					mIconNumber.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
					mChineseNumberCN.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
                    }
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


    /**
     * showToastIsSyncing
     */
    private void showToastIsSyncing()
    {
        String msg = Utils.getSyncWarning(this);
        Utils.showToast(this, msg);
    }
	
	/**
	 * Sends the write only when the on-screen choice differs from the loaded one. The activity
	 * then finishes in either case, so the device's reply comes after this screen's receiver has
	 * been removed in onPause.
	 */
	private void onSelected()
	{
		if (tempSelect != mSelect)
		{
			saveTheChangeInbackground();
		}
		
		finish();
	}
	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed()
	{
		onSelected();
	}
	
	/**
	 * Any stored value other than 0, 1 or 2, including the -1 default, is treated as the icon
	 * choice. Both fields are set to it, so leaving without a tap writes nothing.
	 */
	private void readDataFromLocal()
	{
		mSelect = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_TYPE, -1);
		tempSelect = mSelect;
		if (mSelect == SELECT_ICON)
		{
			mIconNumber.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
			mChineseNumberCN.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mChineseNumberTW.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
		}
		else if (mSelect == SELECT_CHINESE_ZT)
		{
			mChineseNumberCN.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
			mIconNumber.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mChineseNumberTW.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
		}
		else if (mSelect == SELECT_CHINESE_TW)
		{
			mChineseNumberCN.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mIconNumber.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mChineseNumberTW.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
		}
		else
		{
			tempSelect = mSelect = SELECT_ICON;
			mChineseNumberCN.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mIconNumber.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
			mChineseNumberTW.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
		}
	}
	
	/**
	 * Builds a three-character flag string in the order icon, traditional, simplified. SELECT_ICON
	 * (0) gives "100", SELECT_CHINESE_TW (2) gives "010" and SELECT_CHINESE_ZT (1) gives "001", so
	 * exactly one flag is set for each valid choice.
	 */
	private void saveTheChangeInbackground()
	{
		String mByte = "";
		if(tempSelect == SELECT_ICON)
		{
			mByte += "1";
		}
		else
		{
			mByte += "0";
		}
		
		if(tempSelect == SELECT_CHINESE_TW)
		{
			mByte += "1";
		}
		else
		{
			mByte += "0";
		}
		
		if(tempSelect == SELECT_CHINESE_ZT)
		{
			mByte += "1";
		}
		else
		{
			mByte += "0";
		}			
		
		// The broadcast carries command 31 so that mDynamicReceiver can pick out the replies to
		// this request.
		Intent setScreenIntent = new Intent(SyncManager.ACTION_WRITE_SCREEN_SHOW_TYP);
		Bundle mBundle = new Bundle();
		mBundle.putInt("command", 31);
		mBundle.putInt("screen_type", tempSelect);
		mBundle.putString("arg1",mByte);
		setScreenIntent.putExtras(mBundle);

		
		int syncIoWay = new SharedPreferencesSettings(this)
							.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
		// The choice and the "setting_device" flag are stored only when the chosen channel is
		// supported. The broadcast below is sent in either case.
		if (syncIoWay == DataHandleService.SYNC_BY_BLE &&
				getPackageManager().hasSystemFeature("android.hardware.bluetooth_le"))
		{
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_TYPE, tempSelect);
			mShared.setPreferenceValue("setting_device", 0);
		}
		else if (syncIoWay == DataHandleService.SYNC_BY_USB &&
				getPackageManager().hasSystemFeature("android.hardware.usb.host"))
		{
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_TYPE, tempSelect);
			mShared.setPreferenceValue("setting_device", 0);
		}
		sendBroadcast(setScreenIntent);
	}
	
    private void registerDynamicReceiver()
    {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(SyncManager.ACTION_DEVICE_FOUND);
        mFilter.addAction(SyncBackground.ACTION_DEVICE_NOT_FOUND);
        mFilter.addAction(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
        mFilter.addAction(SyncBackground.ACTION_SYNC_END);
        mFilter.addAction(SyncManager.ACTION_SET_ALARM_SUCCESS);
        mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
        mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_BOND);
        mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_PAIRED);
        mFilter.addAction(SyncManager.ACTION_REQUEST_ENABLE_BT);
        mFilter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);
        registerReceiver(mDynamicReceiver, mFilter);
    }
	
    /**
     * save data to Local Cache
     */
	private void saveDataToLocal(ScreenShowTypeReturn result)
	{
		if(result.getIcon() == 1)
		{
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_TYPE, SELECT_ICON);
		}
		if(result.getTW() == 1)
		{
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_TYPE, SELECT_CHINESE_TW);
		}
		if(result.getZH() == 1)
		{
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_TYPE, SELECT_CHINESE_ZT);
		}
		
	}

	/**
	 * Runs off the main thread and only when the network is reachable; otherwise it ends without
	 * any message.
	 */
	private class GetScreenShowTypeThread extends Thread 
	{
		public void run() 
		{
			if (Utils.getNetWorkStatus(ScreenShowTypeActivity.this)) 
			{
				try 
				{
					ScreenShowTypeReturn result = new ScreenShowTypeReturn();
					GetSportModeShowTypePost mPost = new GetSportModeShowTypePost();
					mPost.setUid(User.getInstance().getUid());
					result = PYHHttpServerUtils.getScreenShowType(mPost);
					if (result != null)
					{
						// A status other than "true" is dropped silently, which leaves the locally
						// read choice on screen.
						if ("true".equals(result.getStatus()))
						{
							saveDataToLocal(result);
							myHandler.sendEmptyMessage(GET_SPORTMODE_SHOWTYPE_SUCCESS);
						}
					}
				} 
				catch (ResponseException e) 
				{
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} 
				catch (ConnectionException e) 
				{
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}catch (Exception e) 
				{
					e.printStackTrace();
					// Any other failure becomes a busy-network toast through SHOW_TOAST_MESSAGE.
					String mBuffer = resources.getString(R.string.network_busy_tips);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = mBuffer;
					myHandler.sendMessage(msg2);
				}
			}
		}
	}
	


	/**
	 * Uploads the pending choice to the server and reports success or failure through myHandler.
	 * It reads tempSelect from the activity at the time it runs.
	 */
	private class uploadScreenShowTypeThread extends Thread
	{
		public void run() 
		{
			super.run();
			LogUtils.logDebug("uploadScreenShowTypeThread start");
			try
			{
				UploadScreenShowTypePost uploadScreenShowTypePost = new UploadScreenShowTypePost();

				uploadScreenShowTypePost.setUid(User.getInstance().getUid());

				// Same flag order as saveTheChangeInbackground (icon, traditional, simplified).
				// The two strings must stay aligned so that the server and the device read the
				// choice the same way.
				String mByte = "";
				if(tempSelect == SELECT_ICON)
				{
					mByte += "1";
				}
				else
				{
					mByte += "0";
				}
				
				if(tempSelect == SELECT_CHINESE_TW)
				{
					mByte += "1";
				}
				else
				{
					mByte += "0";
				}
				
				if(tempSelect == SELECT_CHINESE_ZT)
				{
					mByte += "1";
				}
				else
				{
					mByte += "0";
				}			
				
				uploadScreenShowTypePost.setType(mByte);
			
				BaseReturn mBaseReturn = PYHHttpServerUtils.getUploadScreenShowType(uploadScreenShowTypePost);
				
				
				// Any status other than "true", or a null reply, counts as a failed upload.
				if(mBaseReturn != null && "true".equals(mBaseReturn.getStatus()))
				{
					myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_SUCCESS);
				}
				else
				{
					myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
				}
			} 
			catch (ConnectionException e) 
			{
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				// The error text comes from code "-1". After the toast, the failure message is
				// also sent, so the user sees two toasts.
				String mBuffer = ErrorMessageUtils.getErrorMessage(ScreenShowTypeActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = mBuffer;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
			}
			
		}
	}
	
}
