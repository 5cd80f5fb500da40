/*
 * A screen that makes the user's paired device respond to a find command over Bluetooth LE. The
 * touch listener screens each tap on the checkbox. A checked box, or a successful enable-Bluetooth
 * request, binds SyncService, registers the broadcast receiver and posts MESSAGE_SCAN_START. The
 * handler shows a progress dialog and runs up to three timed scan passes on worker threads. A
 * device whose advertised name matches the stored serial is connected through the service, and the
 * GATT-connected broadcast triggers findBlance(). Every outcome comes back as a broadcast and is
 * turned into handler messages. The static MyApplication.runningCommand and MyApplication.syncing
 * flags are shared with the rest of the app and are set here while a search runs.
 */
package com.mobile.chilinehealth.more.q2;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncService;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.sync.DeviceUnpairDialog;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;

/**
 * The activity itself is the checkbox's change listener and the back button's click listener.
 */
public class FindBlanceActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
    private final String TAG = FindBlanceActivity.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult for the system Bluetooth-enable prompt and
     * matched in onActivityResult.
     */
    private final static int REQUEST_ENABLE_BT_MAIN = 71;
    /**
     * What-codes for mHandler. Each UI change from the scan thread or the receiver is posted as
     * one of these.
     */
    private final static int MESSAGE_SCAN_START = 72;
    private final static int MESSAGE_SCAN_END = 73;
    private final static int SHOW_TOAST = 74;
    private final static int RESET_CHECK_BOX = 75;
    private final static int SHOW_PROGRESS_DIALOG = 76;
    private final static int DISMISS_PROGRESS_DIALOG = 77;
    /**
     * Length of one scan pass in milliseconds. With three passes a search gives up after about 30
     * seconds.
     */
    private static final long SCAN_PERIOD = 10000;
    BluetoothManager bluetoothManager;
    BluetoothAdapter mBluetoothAdapter;
    
    private TextView mTextViewTitle;
    private ImageView backButton;
    private CheckBox  alarmOnOff;
    private Dialog mProgressDialog;
    
    private SyncService mService;
    private Device mDevice;
    private Resources resources;
    
    
    /**
     * True from the start of a search until RESET_CHECK_BOX runs. While true, both back paths show
     * a toast instead of closing.
     */
    private boolean isFindingDevice = false;
    /**
     * Number of scan passes in the current search. It is reset by MESSAGE_SCAN_START, and the
     * search fails after the third pass ends.
     */
    private int mScanCount = 0; 
    /**
     * Set once the receiver is registered, so onDestroy unregisters only when registration
     * happened.
     */
    private boolean isReceiverRegister = false; 
        
    private final ServiceConnection mServiceConnection = new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            Log.e(TAG, "onServiceConnected");
            // mService stays null until this callback runs. The scan callback and the receiver
            // both call into it.
            mService = ((SyncService.LocalBinder) service).getService();  
            // If the service cannot set up Bluetooth, the screen closes.
            if (!mService.initialize()) {  
                Log.e(TAG, "Unable to initialize Bluetooth");  
                finish();  
            }  
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            Log.e(TAG, "onServiceDisconnected");  
            // Nulling the reference makes onDestroy skip unbindService.
            mService = null;  
        }
        
       
    };
    
  
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.e(TAG, "current command=="+MyApplication.runningCommand+" Action== "+intent.getAction());
            // Broadcasts are ignored unless runningCommand is 49, the value scanLeDevice sets when
            // a pass starts. RESET_CHECK_BOX sets -1, so broadcasts arriving after an attempt has
            // ended are dropped.
            if (MyApplication.runningCommand != 49) {
                Log.e(TAG, "the current command is not pair all,so return!");
            } else if (intent.getAction().equals(SyncService.ACTION_GATT_CONNECTED)) {
                // The connection is up, so the service is asked to write the find command. Its
                // result returns as one of the WRITE_FIND_BLANCE broadcasts below.
                MyApplication.runningCommand = 49;
                mService.findBlance();
            }
            else if(intent.getAction().equals(SyncService.ACTION_GATT_DISCONNECTED)){
                // Each failure branch posts the same three messages in this order: close the
                // dialog, toast the failure, then reset the checkbox and global flags. The handler
                // runs them in that order.
                mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                Message msg = Message.obtain();
                msg.what = SHOW_TOAST;
                msg.obj = resources.getString(R.string.find_my_blance_send_command_fail);
                mHandler.sendMessage(msg);
                mHandler.sendEmptyMessage(RESET_CHECK_BOX);
            }else if(intent.getAction().equals(SyncService.ACTION_GATT_CONNECT_TIMEOUT)){
                mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                Message msg = Message.obtain();
                msg.what = SHOW_TOAST;
                msg.obj = resources.getString(R.string.find_my_blance_send_command_fail);
                mHandler.sendMessage(msg);
                mHandler.sendEmptyMessage(RESET_CHECK_BOX);
            }else if(intent.getAction().equals(SyncService.ACTION_WRITE_FIND_BLANCE_FAIL)){
                mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                Message msg = Message.obtain();
                msg.what = SHOW_TOAST;
                msg.obj = resources.getString(R.string.find_my_blance_send_command_fail);
                mHandler.sendMessage(msg);
                mHandler.sendEmptyMessage(RESET_CHECK_BOX);
            }else if(intent.getAction().equals(SyncService.ACTION_WRITE_FIND_BLANCE_TIMEOUT)){
                mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                Message msg = Message.obtain();
                msg.what = SHOW_TOAST;
                msg.obj = resources.getString(R.string.find_my_blance_send_command_fail);
                mHandler.sendMessage(msg);
                mHandler.sendEmptyMessage(RESET_CHECK_BOX);
            }else if(intent.getAction().equals(SyncService.ACTION_WRITE_FIND_BLANCE_SUCCESS)){
                // On success the dialog is replaced by one with the success text. Dismissal and
                // reset are delayed by 15*1000 = 15000 ms, so the search state, and the blocked
                // back navigation, last that long.
                mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                Message msg = Message.obtain();
                msg.what = SHOW_PROGRESS_DIALOG;
                msg.obj = resources.getString(R.string.find_my_blance_send_command_success);
                mHandler.sendMessage(msg);
                mHandler.sendEmptyMessageDelayed(DISMISS_PROGRESS_DIALOG, 15*1000);
                mHandler.sendEmptyMessageDelayed(RESET_CHECK_BOX, 15*1000);
            }else if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                // If the extra is missing, the default of STATE_OFF treats the change as Bluetooth
                // turning off.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);  
                // Only the off state ends the search. Other transitions, such as turning on, are
                // ignored.
                if(state == BluetoothAdapter.STATE_OFF){
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    Message msg = Message.obtain();
                    msg.what = SHOW_TOAST;
                    msg.obj = resources.getString(R.string.find_my_blance_bluetooth_disable);
                    mHandler.sendMessage(msg);
                    mHandler.sendEmptyMessage(RESET_CHECK_BOX);
                }
            }else if(intent.getAction().equals(SyncService.ACTION_BLUETOOTH_DISABLE)){
                mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                Message msg = Message.obtain();
                msg.what = SHOW_TOAST;
                msg.obj = resources.getString(R.string.find_my_blance_bluetooth_disable);
                mHandler.sendMessage(msg);
                mHandler.sendEmptyMessage(RESET_CHECK_BOX);
            }
         
               
        }
        
    };
    
    /**
     * Called by the adapter for each advertisement seen during a scan pass.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback(){

        @Override
        public void onLeScan(BluetoothDevice device, int rssi,
                byte[] scanRecord)
        {
            Log.e(TAG,"device name=="+device.getName());
            LogUtils.logDebug("mDevice==null:"+(mDevice==null));
            if (mDevice !=null) {
                LogUtils.logDebug("mDevice.mDid:"+mDevice.getSn());
            }
            Log.e(TAG," mdid:"+mDevice.getSn());
            // The name must be "Chili" followed exactly by the stored serial. For example, serial
            // "Q2001" matches "ChiliQ2001" but not "ChiliQ20010". The length test rejects a bare
            // "Chili".
            if (device.getName()!=null && device.getName().length() > "Chili".length() && device.getName().startsWith("Chili") && device.getName().substring("Chili".length()).equals(mDevice.getSn())) {
                // Removing the pending scan-end message stops the retry loop, so a found device is
                // not followed by another pass or a failure toast.
                mHandler.removeMessages(MESSAGE_SCAN_END);
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                // The connection result arrives later as a GATT broadcast handled by
                // mBroadcastReceiver.
                mService.connect(device.getAddress());
            }
        }
    };
    
    /**
     * Created with no looper argument while the activity is built on the main thread, so every
     * message handled here runs on the UI thread.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MESSAGE_SCAN_START:
                    Log.e(TAG, "start scan");
                    // Each new search starts with a fresh count and so gets three passes.
                    mScanCount = 0;
                    Message msg0 = Message.obtain();
                    msg0.what = SHOW_PROGRESS_DIALOG;
                    msg0.obj = resources.getString(R.string.sync_waiting_msg_ring_scanning);
                    mHandler.sendMessage(msg0);
                    // The scanning dialog is shown either way, but a scan pass starts only when
                    // the adapter is on.
                    if (mBluetoothAdapter.isEnabled()) {
                        scanLeDevice(true);
                    }
                    break;
                case MESSAGE_SCAN_END:
                    // scanLeDevice(false) decides whether to run another pass or report failure.
                    scanLeDevice(false);
                    break;
                case SHOW_TOAST:
                    Utils.showToast(FindBlanceActivity.this, (String)msg.obj);
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    // Exceptions from dismissing are printed and otherwise ignored.
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try{
                        // Any existing dialog is dismissed and dropped before a new one is built,
                        // so at most one is on screen.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = Utils.getProgressDialog(FindBlanceActivity.this, (String)msg.obj);
                        mProgressDialog.show();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    break;
                case RESET_CHECK_BOX:
                    LogUtils.logDebug("reset check box");
                    // Ends the attempt. Unchecking fires onCheckedChanged with false, which does
                    // nothing. Clearing the global flags lets new taps and other sync features
                    // proceed.
                    isFindingDevice = false;
                    alarmOnOff.setChecked(false);
                    MyApplication.syncing = false;
                    MyApplication.runningCommand = -1;
                    break;

                default:
                    break;
            }
        }
        
    };
    
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener(){

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            boolean flag = false;
            // Checks run only on finger lift. Returning true consumes the touch so the checkbox
            // does not toggle. Returning false lets the toggle happen and reach onCheckedChanged.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // While syncing is set, a tap shows the scanning message if this screen's search
                // is running, or the general sync warning if something else holds the flag.
                if (MyApplication.syncing) {
                    if (isFindingDevice) {
                        Message msg = Message.obtain();
                        msg.what = SHOW_TOAST;
                        msg.obj = resources.getString(R.string.find_my_blance_scanning);
                        mHandler.sendMessage(msg);
                    }else {
                        showToastIsSyncing();
                    }
                    flag = true;
                }
                // 兼容性检查
                else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
                {
                    try{
                        Utils.showSingleChoiceDialog(FindBlanceActivity.this,null,getString(R.string.ble_not_supported_warning_1), getString(R.string.dialog_confirm_text));
                    }catch(Exception e){
                        e.printStackTrace();
                     }
                    flag = true;
                }
                //未配对检查
               else if(Utils.getRingSn().isEmpty())
               {
                    Intent intentpair = new Intent(FindBlanceActivity.this, DeviceUnpairDialog.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("command", 0);
                    intentpair.putExtras(bundle);
                    startActivity(intentpair);
                    flag = true;
               }
            }
            return flag;
        }
        
    };


    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_blance_activity);
        resources = getResources();
        initViews();
     // Use this check to determine whether BLE is supported on the device. Then you can
        // selectively disable BLE-related features.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }

        // Initializes a Bluetooth adapter through BluetoothManager.
        bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            
        }else{
            // The serial of this device is what onLeScan matches against advertised names.
            mDevice = User.getInstance().getRingDevice();
            LogUtils.logDebug("mDevice==null:"+(mDevice==null));
          //非 Q2 设备只支持 1.09 及以上版本
            if (!mDevice.getSn().startsWith("Q2") && mDevice.getOsVersion().compareTo("1.09") <0) {
                finish();
            }
        }
       
    }


    private void initViews()
    {
        mTextViewTitle = (TextView) findViewById(R.id.textView1);
        backButton = (ImageView) findViewById(R.id.alarm_back_button);
        alarmOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
        // The touch listener sees the touch before the checkbox toggles, which lets it veto the
        // toggle.
        alarmOnOff.setOnTouchListener(mOnTouchListener);
        backButton.setOnClickListener(this);
        alarmOnOff.setOnCheckedChangeListener(this);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The global flags are cleared so leaving mid-search does not leave other screens blocked.
        MyApplication.runningCommand = -1;
        MyApplication.syncing = false;
        // Unbinding only happens while a service reference is held.
        if (mService != null) {
            unbindService(mServiceConnection); 
        }
       
        if (isReceiverRegister) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only a change to checked starts a search. Unchecking, including the programmatic uncheck
        // from RESET_CHECK_BOX, has no effect here.
        if (buttonView.getId() == R.id.alarm_on_off_checkBox1)
        {
            if (isChecked)
            {
                // If Bluetooth is off, the system enable prompt is shown, and the search resumes
                // in onActivityResult.
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled())
                {
                    // 先判断蓝牙开关是否开启
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
                }
                else
                {
                    // syncing is set before binding so the touch listener rejects further taps
                    // while the search starts.
                    MyApplication.syncing = true;
                    isFindingDevice = true;
                    Intent gattServiceIntent = new Intent(FindBlanceActivity.this,SyncService.class);  
                    bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE); 
                    doRegisterReceivers();
                    mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
                }
            }
        }
       
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.alarm_back_button:
                // Closing is refused with a toast while a search is in progress.
                if (!isFindingDevice) {
                    finish();
                }else {
                    Message msg = Message.obtain();
                    msg.what = SHOW_TOAST;
                    msg.obj = resources.getString(R.string.find_my_blance_scanning);
                    mHandler.sendMessage(msg);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Handles the result of the Bluetooth enable request.
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     **/
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Same start sequence as onCheckedChanged, except syncing is not set here. scanLeDevice
		// sets it when the first pass begins.
		if (requestCode == REQUEST_ENABLE_BT_MAIN) {			
			if (resultCode == Activity.RESULT_OK) {
	            isFindingDevice = true;
	            Intent gattServiceIntent = new Intent(FindBlanceActivity.this,SyncService.class);  
	            bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE); 
	            doRegisterReceivers();
	            mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
			}else {
			    // User chose not to enable Bluetooth.
			    finish();
			}			
		} 
	}


    @Override
    public void onBackPressed()
    {
        // Same rule as the back button: the system back key closes the screen only when no search
        // is running.
        if (!isFindingDevice) {
            finish();
        }else {
            Message msg = Message.obtain();
            msg.what = SHOW_TOAST;
            msg.obj = resources.getString(R.string.find_my_blance_scanning);
            mHandler.sendMessage(msg);
        }
    }
    
    /**
     * Each call runs on a new thread. Starting a pass records the command, counts the pass,
     * schedules MESSAGE_SCAN_END after SCAN_PERIOD, and stops any current scan before starting a
     * new one.
     */
    private void scanLeDevice(final boolean enable) {  
        new Thread(new Runnable(){
            @Override
            public void run()
            {
                if (enable) {  
                    MyApplication.runningCommand = 49;
                    MyApplication.syncing = true;
                    mScanCount++;
                    mHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_END, SCAN_PERIOD);  
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);  
        
                    mBluetoothAdapter.startLeScan(mLeScanCallback);  
                }else {  
                    // Passes 1 and 2 end in another pass. After pass 3, roughly 30 seconds in, the
                    // failure messages are posted and scanning stops.
                    if (mScanCount < 3) {
                        scanLeDevice(true);
                    }else {
                        mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                        Message msg = Message.obtain();
                        msg.what = SHOW_TOAST;
                        msg.obj = resources.getString(R.string.find_my_blance_send_command_fail);
                        mHandler.sendMessage(msg);
                        mHandler.sendEmptyMessage(RESET_CHECK_BOX);
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);  
                    }
                    
                }  
            }
            
        }).start();
    } 
    
    private void doRegisterReceivers()
    {
        // The flag is set before registering so onDestroy knows to unregister.
        isReceiverRegister = true;
        // The filter covers each outcome the service reports for a find attempt, plus adapter
        // state changes.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(SyncService.ACTION_GATT_CONNECTED);  
        mFilter.addAction(SyncService.ACTION_GATT_DISCONNECTED);  
        mFilter.addAction(SyncService.ACTION_GATT_CONNECT_TIMEOUT);
        mFilter.addAction(SyncService.ACTION_WRITE_FIND_BLANCE_SUCCESS);
        mFilter.addAction(SyncService.ACTION_WRITE_FIND_BLANCE_FAIL);
        mFilter.addAction(SyncService.ACTION_WRITE_FIND_BLANCE_TIMEOUT);
        mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mFilter.addAction(SyncService.ACTION_BLUETOOTH_DISABLE);
        this.registerReceiver(mBroadcastReceiver, mFilter);
    }
    
    
    private void showToastIsSyncing()
    {
        // The warning text comes from Utils and is shown when another sync holds the syncing flag.
        String msg = Utils.getSyncWarning(this);
        Utils.showToast(this,msg);
    }
}
