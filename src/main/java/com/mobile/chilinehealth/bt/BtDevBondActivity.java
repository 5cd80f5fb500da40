/*
 * Runs the screen where a user picks a Bluetooth device and binds it to their account, keeping the
 * whole flow on one activity. Startup waits until Bluetooth is on and no app sync is running
 * (MyApplication.syncing). It then binds BtService, registers for that service's broadcasts and
 * starts scanning, and matching devices fill the list. A tapped device is bonded or connected.
 * Once connected, a worker thread asks the server which user slots 1..6 the device already holds,
 * and SyncDev2DBService writes the user's profile into the first free slot. When that sync
 * finishes, a second thread registers the binding with the server, and success saves a local
 * device row and returns a result. Worker threads never touch views; they post codes to mHandler,
 * and the receiver and handler share mState, mItemIndex, mCurrentMacAddress and
 * mCurrentBondedUserIndex.
 */
package com.mobile.chilinehealth.bt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.SyncDev2DBService;
import com.mobile.chilinehealth.database.model.ChengUserInfoItem;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.http.model.GetBondedUserPost;
import com.mobile.chilinehealth.http.model.GetBondedUserReturn;
import com.mobile.chilinehealth.model.BondedUserInfo;
import com.mobile.chilinehealth.user.LoginActivity;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Activity that is its own list item click listener and back button click listener, with all
 * asynchronous results funnelled through mBroadcastReceiver and mHandler on the main thread.
 */
@SuppressLint("ShowToast")
public class BtDevBondActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "BtDevBondActivity";

    /**
     * Extra key under which setResultBack stores one of the RESULT_* codes; the activity-level
     * result code sent with it is always RESULT_OK.
     */
    public static final String KEY_RESULT = "result";

    /**
     * Values stored under KEY_RESULT: GIVE_UP is set when the user cancels the device-not-found
     * dialog, and COMPLETE is set after the server bind succeeds or after the
     * SYNC_UPLOAD_TO_SERVER step.
     */
    public static final int RESULT_GIVE_UP = 5;
    public static final int RESULT_COMPLETE = 6;
    public static final int RESULT_DAT_SYNC_FAIL = 7;

    /**
     * Intent extra read once in onCreate into mCallFrom, defaulting to 0 when absent; it decides
     * where jumpToNext goes and whether the back button reconnects the stored device.
     */
    public static final String KEY_CALL_FROM = "call_from";
    /**
     * Caller codes as jumpToNext reads them: GUIDE just finishes, MORE does nothing there, REGEDIT
     * opens LoginActivity, and MAIN or any other value refreshes the home UI and finishes; the
     * back button reconnects only for GUIDE and MAIN.
     */
    public static final int CALL_FROM_GUIDE = 1;
    public static final int CALL_FROM_MAIN = 2;
    public static final int CALL_FROM_MORE = 3;
    public static final int CALL_FROM_REGEDIT = 4;

    /**
     * Message codes for mHandler; handleMessage switches on them, so every what value here must
     * stay distinct (REQUEST_ENABLE_BT_MAIN is a request code, not a message).
     */
    private static final int SHOW_PROGRESS_DIALOG = 6;
    private static final int DISMISS_PROGRESS_DIALOG = 7;

    private static final int SHOW_TOAST_MESSAGE = 8;
    private static final int MESSAGE_GET_SERVER_TIME_SUCCESS = 9;
    private static final int MESSAGE_GET_SERVER_TIME_FAIL = 10;
    /**
     * Posted by BondThread after the server bind request, depending on whether the reply status is
     * "true".
     */
    private static final int MESSAGE_BOND_DEVICE_SUCCESS = 4;
    private static final int MESSAGE_BOND_DEVICE_FAIL = 5;
    /**
     * 蓝牙扫描结束.
     */

    private static final int MESSAGE_SCAN_END = 2;
    /**
     * Sent from onServiceConnected once BtService is bound, so ScanBegin never runs before
     * mService is set.
     */
    private static final int MESSAGE_SCAN_START = 1;
    /**
     * Handled with arg1 == 1 meaning the offset step succeeded; any other arg1 shows a socket
     * error toast before finishing the same way.
     */
    private static final int SYNC_UPLOAD_TO_SERVER = 15;
    /**
     * 打开蓝牙,进入蓝牙配对界面
     */
    private static final int REQUEST_ENABLE_BT_MAIN = 20;
    /**
     * 连接错误
     */
    private static final int CONNECTION_ERROR = 21;
    /**
     * Sent either by onActivityResult after the user enables Bluetooth or by waitBtReady once
     * syncing stops; the handler then calls startScan.
     */
    private static final int MESSAGE_BT_IS_READY = 16;
    /**
     * Outcomes posted by GetBondedUserThread: the current user already holds a slot, all six slots
     * are taken, or a free slot was found (its number is carried in msg.obj as an Integer).
     */
    private static final int MESSAGE_CURRENT_USER_IN_CHENG = 22;
    private static final int MESSAGE_CURRENT_CHENG_FULL = 23;
    private static final int MESSAGE_GET_INDEX_SUCESS = 24;
    /**
     * Caller code from KEY_CALL_FROM; reset to 0 in onDestroy and before starting LoginActivity in
     * jumpToNext.
     */
    private int mCallFrom = 0;
    /**
     * Holds the application context, set in onCreate, rather than the activity itself.
     */
    static Context context;
    private long firstTime = 0;
    /**
     * 记录已经扫描到过设备,防止扫描到设备后仍然显示扫描失败
     */
    private boolean mScanFound = false;

    /**
     * Null when the platform has no Bluetooth adapter, in which case onCreate finishes straight
     * away.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Becomes true only after doRegisterReceivers, so onDestroy does not unregister a receiver
     * that was never registered.
     */
    private boolean isregistered;

    private ListView mListView;
    private LeDeviceListAdapter mLeDeviceListAdapter;
    private TextView pairBack;

    /**
     * Set in onServiceConnected and cleared on disconnect or in onDestroy; it is the only route to
     * scanning, bonding, connecting and disconnecting.
     */
    private BtService mService = null;
    /**
     * Starts true so the first startScan shows the spinner; the Bluetooth-off broadcast and
     * MESSAGE_SCAN_END set it false.
     */
    private boolean mScanning = true;
    /**
     * Waiting dialog; startScan dismisses and clears it before scanning.
     */
    private Dialog dialog;
    /**
     * Once true, BOND_NONE and BOND_BONDING broadcasts no longer change mState, so a late bond
     * event cannot overwrite the result shown after the server bind.
     */
    private boolean isbonded;
    private boolean is_offline_mode = false;

    /**
     * List position of the tapped device, -1 for none; getView shows the pairing spinner or
     * success icon only on this row.
     */
    private int mItemIndex = -1;
    /**
     * Device last tapped; the BOND_BONDED broadcast connects to this device.
     */
    private BluetoothDevice mDevice;
    /**
     * Both codes only toggle scaningBarShow on the main thread.
     */
    private static final int MESSAGE_SHOW_SCAN_PROGRESS = 12;
    private static final int MESSAGE_HIDE_SCAN_PROGRESS = 13;
    private ProgressBar scaningBar;
    private boolean needRefreshHomeUI;

    //0:没配对  1:配对中  2：配对成功
    private int mState = 0;

    /**
     * MAC address of the tapped device, set in onItemClick; the server lookup, the server bind,
     * saveToDatabase and every Disconnect call use this value.
     */
    private String mCurrentMacAddress = "";

    /**
     * Set by onDestroy so the waitBtReady polling loop ends within about one second instead of
     * outliving the activity.
     */
    private boolean threadWillExit;
    private Thread waitThread;
    private SharedPreferencesSettings preferencesSettings;
    /**
     * Replaced on every SHOW_PROGRESS_DIALOG; any dialog still showing is dismissed first.
     */
    private Dialog mProgressDialog;
    private Resources resources;

    /**
     * User slot 1..6 chosen by GetBondedUserThread; it is written to the device, sent in the
     * server bind and stored in the local row.
     */
    private int mCurrentBondedUserIndex = 0;

    /**
     * True while going back reconnects to the stored device; that connection ends the activity.
     */
    private boolean mReconnectOnBack = false;

    /**
     * Reads the caller code, wires the list and back button, then gates scanning on Bluetooth.
     * With no adapter it toasts and finishes. If Bluetooth is off it asks the system to enable it,
     * and onActivityResult continues. Otherwise waitBtReady waits for any running sync before
     * posting MESSAGE_BT_IS_READY.
     */
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.title_devices);
        setContentView(R.layout.bt_dev_bond);
        resources = getResources();
        context = getApplicationContext();
        mCallFrom = getIntent().getIntExtra(KEY_CALL_FROM, 0);
        preferencesSettings = new SharedPreferencesSettings(getApplicationContext());
        LogUtils.logDebug(TAG, "BtDevBondActivity\tonCreate\tmCallFrom=" + mCallFrom);
        mListView = (ListView) findViewById(R.id.dev_bond_dev_list);
        mListView.setOnItemClickListener(this);
        scaningBar = (ProgressBar) findViewById(R.id.dev_bond_scaning_progressBar);
        pairBack = (TextView) findViewById(R.id.dev_bond_btn_back);
        pairBack.setOnClickListener(this);
        mLeDeviceListAdapter = new LeDeviceListAdapter();
        mListView.setAdapter(mLeDeviceListAdapter);
        mItemIndex = -1;
        isregistered = false;
        // While another sync holds the device, warn the user; waitBtReady will hold back scanning
        // until the flag clears.
        if (MyApplication.syncing) {
            Utils.showToast(this, getString(R.string.message_waiting_bt_device));
        }
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The system enable-Bluetooth prompt answers through onActivityResult with
            // REQUEST_ENABLE_BT_MAIN.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
            } else {
                waitBtReady();
            }
            isbonded = false;
            needRefreshHomeUI = false;
        }
    }

    /**
     * Shows exactly one of the device list and the scanning spinner: true hides the list and shows
     * the spinner, false the reverse.
     */
    private void scaningBarShow(boolean show) {
        if (show) {
            mListView.setVisibility(View.GONE);
            scaningBar.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            scaningBar.setVisibility(View.GONE);
        }
    }


    /**
     * 配对,执行该方法
     */
    private void doRegisterReceivers() {
        // Register for broadcasts from BtService and SyncDev2DBService
        IntentFilter Filter = new IntentFilter();
        // These action strings are the app's own, not the platform Bluetooth constants, and must
        // match exactly what the services send; each intent carries its int payload under an extra
        // named after the action itself.
        Filter.addAction("BTAdapter.action.STATE_CHANGED");
        Filter.addAction("BTAdapter.action.DISCOVERY_STARTED");
        Filter.addAction("BTAdapter.action.DISCOVERY_FINISHED");
        Filter.addAction("BTAdapter.action.SCAN_MODE_CHANGED");

        Filter.addAction("BTDevice.action.FOUND");
        Filter.addAction("BTDevice.action.BOND_STATE_CHANGED");

        Filter.addAction("BTAdapter.action.CONNECTION_STATE_CHANGED");
        Filter.addAction("BTService.action.FAIL");

        Filter.addAction("bs01.ACTION_DAT_SYNC_FINISHED");
        Filter.addAction("ACTION_DAT_SYNC_FAIL");
        Filter.addAction("ACTION_DAT_SYNC_STEP");
        Filter.addAction("ACTION_DAT_SYNC_STEPS");
        // Called from startScan; the flag set next lets onDestroy unregister only when this has
        // run.
        registerReceiver(mBroadcastReceiver, Filter);
        isregistered = true;

    }

    /**
     * Binding callback for BtService: it takes the service from the local binder, finishes if
     * initialize fails, and then posts MESSAGE_SCAN_START so scanning begins on the handler
     * thread.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtils.logDebug(TAG, " mService onServiceConnected");
            mService = ((BtService.LocalBinder) service).getService();
            if (!mService.initialize()) {
                LogUtils.logDebug(TAG, "Unable to initialize Bluetooth");
                finish();
            }
            mScanning = true;
            mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
        }

        public void onServiceDisconnected(ComponentName className) {
            LogUtils.logDebug(TAG, "onServiceDisconnected");
            mService = null;
        }
    };

    /**
     * Returns the serial number of the user's stored device, which the back button uses as the
     * Bluetooth address to reconnect; null when the user has no stored device.
     */
    private String GetAddressFromDB() {
        String sBtDevAdd = null;
        if (User.getInstance().getBalanceDevice() != null) {
            sBtDevAdd = User.getInstance().getBalanceDevice().getSn();
        }
        return sBtDevAdd;
    }

    /**
     * Dispatches on the action string and runs on the main thread, so it can update the list
     * directly. The whole body sits in one try/catch, so a failing step only prints a stack trace
     * and drops the rest of that broadcast.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogUtils.logDebug(TAG, "onReceive() " + intent.getAction());
                if ("BTAdapter.action.STATE_CHANGED".equals(intent.getAction())) {
                    // A missing extra defaults to STATE_OFF, so a malformed broadcast is handled
                    // as Bluetooth being turned off.
                    int state = intent.getIntExtra("BTAdapter.action.STATE_CHANGED", BluetoothAdapter.STATE_OFF);
                    LogUtils.logDebug(TAG, "ACTION_STATE_CHANGED state " + state);
                    // When Bluetooth goes off, scanning stops and any pending MESSAGE_SCAN_END is
                    // removed so it cannot fire against a stopped scan.
                    if (state == BluetoothAdapter.STATE_OFF) {
                        mScanning = false;
                        mService.ScanCancel();
                        mHandler.removeMessages(MESSAGE_SCAN_END);
                    } else if (state == BluetoothAdapter.STATE_ON) {
                        mScanning = true;
                    }

                } else if ("BTAdapter.action.DISCOVERY_STARTED".equals(intent.getAction())) {
                    //Bluetooth Adapter start to discovery device
                    LogUtils.logDebug(TAG, "ACTION_DISCOVERY_STARTED");
                    //Device discovery has been completed
                } else if ("BTAdapter.action.DISCOVERY_FINISHED".equals(intent.getAction())) {
                    LogUtils.logDebug(TAG, "ACTION_DISCOVERY_FINISHED");

                    // mScanFound stays true once any matching device was seen, so a
                    // discovery-finished event after a hit shows no failure toast.
                    if (mScanFound == false) {
                        scaningBarShow(false);
                        showErrorToast(getString(R.string.scan_fail_message));
                    }
                } else if ("BTAdapter.action.SCAN_MODE_CHANGED".equals(intent.getAction())) {
                    int nStatus = intent.getIntExtra("BTAdapter.action.SCAN_MODE_CHANGED", -1);
                    LogUtils.logDebug(TAG, "ACTION_SCAN_MODE_CHANGED" + nStatus);
                } else if ("BTDevice.action.FOUND".equals(intent.getAction())) {
                    // Only devices whose name contains this resource string are listed; unnamed
                    // devices are skipped as well.
                    final String FilterName = getString(R.string.bluetooth_scan_str);
                    Bundle b = intent.getExtras();

                    String sDevName = b.getString("DevName");
                    String sAddress = b.getString("Address");
                    int nBondStats = b.getInt("BondStats");

                    if (sDevName != null && sDevName.contains(FilterName)) {
                        LogUtils.logDebug(TAG, "ACTION_FOUND DevName " + sDevName + ", Address " + sAddress + ", BondStat " + nBondStats);
                        mScanFound = true;
                        if (mService != null) {
                            BluetoothAdapter bta = mService.GetBluetoothAdapter();
                            if (bta != null) {
                                if (mLeDeviceListAdapter != null) {
                                    // addDevice ignores a device already in the list, so repeated
                                    // FOUND broadcasts for one address give one row.
                                    mLeDeviceListAdapter.addDevice(bta.getRemoteDevice(sAddress));
                                    scaningBarShow(false);
                                    reFreshList();
                                } else {
                                    LogUtils.logDebug(TAG, "mLeDeviceListAdapter is null!!!");
                                }
                            } else {
                                LogUtils.logDebug(TAG, "bta is null!!!");
                            }
                        } else {
                            LogUtils.logDebug(TAG, "mService is null!!!");
                        }
                    } else {
                        //device name does not match
                        LogUtils.logDebug(TAG, "NOT Post to app DevName " + sDevName + ", Address " + sAddress + ", BondStats " + nBondStats);
                    }
                    //bond status has been changed

                } else if ("BTDevice.action.BOND_STATE_CHANGED".equals(intent.getAction())) {
                    // The payload is one of the BluetoothDevice BOND_* constants; -1 when absent,
                    // which falls to the default branch.
                    int nStatus = intent.getIntExtra("BTDevice.action.BOND_STATE_CHANGED", -1);
                    LogUtils.logDebug(TAG, "ACTION_BOND_STATE_CHANGED" + nStatus);
                    switch (nStatus) {
                        case BluetoothDevice.BOND_NONE: {
                            LogUtils.logDebug(TAG, "BluetoothDevice.BOND_NONE ");
                            // mState moves back to 0 or to 1 only before the server bind has
                            // reported, keeping the final success or failure display.
                            if (!isbonded) {
                                mState = 0;
                            }
                            reFreshList();
                            break;
                        }
                        case BluetoothDevice.BOND_BONDING: {
                            LogUtils.logDebug(TAG, "BluetoothDevice.BOND_BONDING ");
                            if (!isbonded) {
                                mState = 1;
                            }
                            reFreshList();
                            break;
                        }
                        case BluetoothDevice.BOND_BONDED: {
                            LogUtils.logDebug(TAG, "BluetoothDevice.BOND_BONDED ");
                            // Bonding done: connect to the tapped device, and the result comes
                            // back as CONNECTION_STATE_CHANGED.
                            if (mDevice != null) {
                                mService.Connect(mDevice.getAddress());
                            }
                            break;
                        }
                        default: {
                            LogUtils.logDebug(TAG, "ACTION_BOND_STATE_CHANGED Invalid nState " + nStatus);
                            break;
                        }
                    }
                } else if ("BTAdapter.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
                    int nStatus = intent.getIntExtra("BTAdapter.action.CONNECTION_STATE_CHANGED", -1);
                    LogUtils.logDebug(TAG, "ACTION_CONNECTION_STATE_CHANGED " + nStatus);
                    // A connection means one of two things: a back-button reconnect, which just
                    // closes the screen, or a fresh pairing, which starts the server slot lookup.
                    if (BluetoothProfile.STATE_CONNECTED == nStatus) {
                        LogUtils.logDebug(TAG, "ACTION_CONNECTION_STATE_CHANGED  STATE_CONNECTED");
                        if (mReconnectOnBack) {
                            dismissProgressDialog();
                            finish();
                        } else {
                            // Device type 100 is the same type BondThread sends and saveToDatabase
                            // stores.
                            new GetBondedUserThread(mCurrentMacAddress, 100).start();
                        }

                    } else if (nStatus == BluetoothProfile.STATE_DISCONNECTED) {
                        LogUtils.logDebug(TAG, "ACTION_CONNECTION_STATE_CHANGED  STATE_DISCONNECTED");
                    }
                } else if ("BTService.action.FAIL".equals(intent.getAction())) {
                    // Error codes 6, 4 and 2 map to timeout, pairing failure and scan failure
                    // toasts; any other code shows no toast but still resets the row.
                    int ErrCode = intent.getIntExtra("BTService.action.FAIL", 0);
                    LogUtils.logDebug(TAG, "ACTION_FAIL And set mSyncFail = true; ErrCode " + ErrCode);
                    dismissProgressDialog();
                    if (ErrCode == 6) {
                        showErrorToast(getString(R.string.btn_connect_timeout_label));
                    } else if (ErrCode == 4) {
                        showErrorToast(getString(R.string.pair_fail_message));
                    } else if (ErrCode == 2) {
                        showErrorToast(getString(R.string.scan_fail_message));
                    }
                    mState = 0;
                    reFreshList();
                } else if ("bs01.ACTION_DAT_SYNC_FINISHED".equals(intent.getAction())) {
                    LogUtils.logDebug(TAG, "SyncDev2DBService.ACTION_DAT_SYNC_FINISHED mCurrentBondedUserIndex:"+mCurrentBondedUserIndex);
                    // The data sync finished, so the binding can be registered with the server
                    // using the slot chosen earlier.
                    new BondThread(mCurrentBondedUserIndex,mCurrentMacAddress).start();
                } else if ("ACTION_DAT_SYNC_FAIL".equals(intent.getAction())) {
                    LogUtils.logDebug(TAG, "SyncDev2DBService.ACTION_DAT_SYNC_FAIL \t");
                    // Sync failure resets the selected row to the unpaired display; the device
                    // stays connected.
                    mState = 0;
                    reFreshList();
                } else if ("ACTION_DAT_SYNC_STEP".equals(intent.getAction())) {
                    LogUtils.logDebug(TAG, "SyncDev2DBService.ACTION_DAT_SYNC_STEP \t");
                } else if ("ACTION_DAT_SYNC_STEPS".equals(intent.getAction())) {
                    int nSteps = intent.getIntExtra("ACTION_DAT_SYNC_STEPS", -1);
                    LogUtils.logDebug(TAG, "SyncDev2DBService.ACTION_DAT_SYNC_STEPS nSteps " + nSteps);
                } else {
                    LogUtils.logDebug(TAG, "Invalid Action " + intent.getAction());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles only the enable-Bluetooth request: acceptance posts MESSAGE_BT_IS_READY directly,
     * without the waitBtReady check on syncing, and refusal or error finishes the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BT_MAIN) {
            if (resultCode == Activity.RESULT_OK) {
                mHandler.sendEmptyMessage(MESSAGE_BT_IS_READY);
            } else {// User did not enable Bluetooth or an error occurred
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stops the waitBtReady loop first, then unregisters the receiver and unbinds both services,
     * each only when it was registered or bound, so a destroy before scanning started does nothing
     * extra.
     */
    @Override
    protected void onDestroy() {
        threadWillExit = true;
        LogUtils.logDebug(TAG, "onDestroy");
        if (isregistered) {
            unregisterReceiver(mBroadcastReceiver);
            isregistered = false;
        }

        if (mService != null) {
            unbindService(mServiceConnection);
            mService = null;
        }
        mCallFrom = 0;
        if (mSyncSrv != null) {
            unbindService(mSyncSrvConnection);
            mSyncSrv = null;
        }
        super.onDestroy();
    }

    /**
     * Always sets RESULT_OK as the activity result and puts the real outcome in KEY_RESULT; a
     * later setResult call replaces it.
     */
    private void setResultBack(int result) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(KEY_RESULT, result);
        LogUtils.logDebug(TAG, "setResultBack result = " + result);
        this.setResult(RESULT_OK, resultIntent);
    }


    /**
     * Handles only the back button. With BtService bound it stops scanning, clears the list and
     * marks the result cancelled. For GUIDE and MAIN callers with a stored device it shows
     * progress and reconnects, and the CONNECTION_STATE_CHANGED branch finishes the activity;
     * every other case finishes at once.
     */
    @Override
    public void onClick(View arg0) {
        LogUtils.logDebug(TAG, "onClick " + arg0.getId());
        switch (arg0.getId()) {
            case R.id.dev_bond_btn_back: {
                LogUtils.logDebug(TAG, "use bond_btn_back");
                if (mService != null) {
                    mService.ScanCancel();
                    mLeDeviceListAdapter.clear();
                    // Cancelled with no data; this stands unless a later path sets a result.
                    setResult(RESULT_CANCELED, null);
                    final String blueAddress = GetAddressFromDB();
                    Log.d("use bond_btn_back = mCallFrom = ", String.valueOf(mCallFrom));
                    if (mCallFrom == CALL_FROM_GUIDE || mCallFrom == CALL_FROM_MAIN) {
                        if (blueAddress != null) {
                            this.showProgressDialog();
                            // The flag must be set before Connect so the connected broadcast ends
                            // the activity instead of starting a server lookup.
                            mReconnectOnBack = true;
                            mService.Connect(blueAddress);
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            }
            default: {
                LogUtils.logDebug(TAG, "Invalid Button ");
                break;
            }
        }
    }

    /**
     * Replaces the locally stored device rows with one row for the current device and slot.
     * Exceptions are printed and swallowed, and the method returns true in every case.
     */
    private boolean saveToDatabase() {
        try {
            ContentResolver mResolver = getContentResolver();
            // Removing rows of type 100 or 101 first leaves only the new row for these two types.
            mResolver.delete(DataStore.DeviceTable.CONTENT_URI, "dev_type in (?,?)", new String[]{"100", "101"});
            ContentValues mValues = new ContentValues();
            mValues.put("did", "");
            mValues.put("bt_mac_address", mCurrentMacAddress);
            mValues.put("user_index", Integer.valueOf(mCurrentBondedUserIndex));
            mValues.put("dev_type", Integer.valueOf(100));
            // Bind time as epoch milliseconds from the default Calendar.
            mValues.put("bonded_time", Long.valueOf(Calendar.getInstance().getTimeInMillis()));
            mResolver.insert(DataStore.DeviceTable.CONTENT_URI, mValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Deletes the user's stored device record through DaoHelper when one exists; with none it does
     * nothing.
     */
    static void deleteBondedDevice() {
        if (User.getInstance().getBalanceDevice() != null) {
            DaoHelper.getInstance().delete(User.getInstance().getBalanceDevice());
        }
    }

    /**
     * Broadcasts the bare "refresh_ui" action, with no extras, for listeners to reload the home
     * screen.
     */
    private void refreshHomeUI() {
        Intent syncSuccess = new Intent("refresh_ui");
        sendBroadcast(syncSuccess);
    }

    /**
     * Sets the result, then routes by mCallFrom. GUIDE finishes. MORE does nothing here, so the
     * caller must finish itself. REGEDIT starts LoginActivity without finishing. Any other value,
     * including MAIN and 0, refreshes the home UI and finishes through setInfoToDevice.
     */
    private void jumpToNext(int result) {
        setResultBack(result);
        LogUtils.logDebug(TAG, "jumpToNext  mCallFrom = " + mCallFrom);
        if (mCallFrom == CALL_FROM_GUIDE) {
            LogUtils.logDebug(TAG, "jumpToNext CALL_FROM_GUIDE");
            finish();
        } else if (mCallFrom != CALL_FROM_MORE) {
            if (mCallFrom == CALL_FROM_REGEDIT) {
                Intent setIntent = new Intent(BtDevBondActivity.this, LoginActivity.class);
                setIntent.putExtra(KEY_CALL_FROM, mCallFrom);
                // The caller code is copied into the intent before mCallFrom is reset to 0.
                mCallFrom = 0;
                startActivity(setIntent);
            } else {
                LogUtils.logDebug(TAG, "jumpToNext jumpToNext");
                this.refreshHomeUI();
                setInfoToDevice();
                finish();
            }
        }
    }

    /**
     * Only finishes the activity.
     */
    private void setInfoToDevice() {
        finish();
    }


    /**
     * Records the tapped row, marks it as pairing and stops scanning, then acts on its bond state.
     * Unbonded devices are bonded and later connected by the BOND_BONDED broadcast, bonded devices
     * are connected at once, and a device already bonding waits for that broadcast. Every path
     * leads to the connected broadcast.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

        BluetoothDevice device = mLeDeviceListAdapter.getDevice(position);
        if (device == null) {
            LogUtils.logDebug(TAG, "The device for position " + position + " is null");
        } else {
            LogUtils.logDebug(TAG, "mItemIndex " + mItemIndex + ", device.getBondState()" + device.getBondState());

            mItemIndex = position;
            mDevice = device;
            mState = 1;
            reFreshList();
            // The address is stored before any service call, so every later step of this flow
            // works on this device.
            mCurrentMacAddress = device.getAddress();

            // Scanning is stopped before bonding or connecting starts.
            mService.ScanCancel();

            switch (device.getBondState()) {
                case BluetoothDevice.BOND_NONE: {
                    LogUtils.logDebug(TAG, "mItemIndex  +BluetoothDevice.BOND_NONE");
                    mService.Bond(device.getAddress());
                    break;
                }
                case BluetoothDevice.BOND_BONDING: {
                    //Already bonding, do nothing
                    LogUtils.logDebug(TAG, "do nothing for BOND_BONDING");
                    break;
                }
                case BluetoothDevice.BOND_BONDED: {
                    LogUtils.logDebug(TAG, "mItemIndex   BOND_BONDED");
                    mService.Connect(device.getAddress());
                    break;
                }
                default: {
                    LogUtils.logDebug(TAG, "invalid status for bond " + device.getBondState());
                    break;
                }
            }
        }
    }

    /**
     * Adapter for the list of found devices
     */

    private class LeDeviceListAdapter extends BaseAdapter {
        /**
         * Devices in discovery order; a list position indexes straight into this list.
         */
        private ArrayList<BluetoothDevice> mLeDevices;
        private LayoutInflater mInflator;

        public LeDeviceListAdapter() {
            super();
            mLeDevices = new ArrayList<BluetoothDevice>();
            mInflator = BtDevBondActivity.this.getLayoutInflater();
        }

        /**
         * Duplicates are detected with contains, that is by BluetoothDevice.equals.
         */
        public void addDevice(BluetoothDevice device) {
            if (!mLeDevices.contains(device)) {
                mLeDevices.add(device);
            }
        }

        /**
         * Positions come from the ListView, so they stay in range while the list is unchanged.
         */
        public BluetoothDevice getDevice(int position) {
            return mLeDevices.get(position);
        }

        public void clear() {
            mLeDevices.clear();
        }

        @Override
        public int getCount() {
            return mLeDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        /**
         * The row id is simply the position.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses recycled rows through a ViewHolder, then fills name (or the unknown-device text),
         * address and a three-digit row number. Status flags follow mState only on the selected
         * row: 0 shows neither, 1 shows the spinner and 2 shows the success icon.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                view = mInflator.inflate(R.layout.listitem_device, null);
                viewHolder = new ViewHolder();
                viewHolder.deviceAddress = (TextView) view.findViewById(R.id.device_address);
                viewHolder.deviceName = (TextView) view.findViewById(R.id.device_name);
                viewHolder.deviceNumber = (TextView) view.findViewById(R.id.device_number);
                viewHolder.pairingFlag = (ProgressBar) view.findViewById(R.id.pairing_flag);
                viewHolder.pairSuccessFlag = (ImageView) view.findViewById(R.id.pair_success_flag);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            try {
                BluetoothDevice device = mLeDevices.get(i);
                final String deviceName = device.getName();
                if (deviceName != null && deviceName.length() > 0) {
                    viewHolder.deviceName.setText(deviceName);
                } else {
                    viewHolder.deviceName.setText(R.string.unknown_device);
                }

                viewHolder.deviceAddress.setText(device.getAddress());

                // The number is one-based and zero-padded: position 0 shows "001" and position 11
                // shows "012".
                DecimalFormat df = new DecimalFormat("000");
                viewHolder.deviceNumber.setText(df.format(i + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mItemIndex == i) {
                switch (mState) {
                    case 0: {
                        viewHolder.pairingFlag.setVisibility(View.INVISIBLE);
                        viewHolder.pairSuccessFlag.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        viewHolder.pairingFlag.setVisibility(View.VISIBLE);
                        viewHolder.pairSuccessFlag.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        viewHolder.pairingFlag.setVisibility(View.INVISIBLE);
                        viewHolder.pairSuccessFlag.setVisibility(View.VISIBLE);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else {
                // Unselected rows hide both flags, so a recycled view never carries another row's
                // status.
                viewHolder.pairingFlag.setVisibility(View.GONE);
                viewHolder.pairSuccessFlag.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Caches the row's child views so getView avoids findViewById on each recycled row.
         */
        class ViewHolder {
            TextView deviceName;
            TextView deviceNumber;
            TextView deviceAddress;
            ProgressBar pairingFlag;
            ImageView pairSuccessFlag;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * worker threads and helpers post here to touch views and dialogs.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.logDebug(TAG, "handleMessage " + msg.what);
            switch (msg.what) {
                // Any existing dialog is dismissed and dropped before the new one is built;
                // msg.obj must be the message String.
                case SHOW_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = Utils.getProgressDialog(BtDevBondActivity.this, (String) msg.obj);
                        mProgressDialog.show();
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
                // msg.obj is shown through toString.
                case SHOW_TOAST_MESSAGE:
                    try {
                        Utils.showToast(BtDevBondActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // Both codes are accepted and ignored.
                case MESSAGE_GET_SERVER_TIME_SUCCESS:
                case MESSAGE_GET_SERVER_TIME_FAIL:
                    break;
                // Server bind succeeded: save the local row, show the success icon and set
                // isbonded so later bond events leave it. Then disconnect and report
                // RESULT_COMPLETE.
                case MESSAGE_BOND_DEVICE_SUCCESS:
                    saveToDatabase();
                    mState = 2;
                    reFreshList();
                    isbonded = true;
                    try {
                        if (mService != null) {
                            mService.Disconnect(mCurrentMacAddress);
                        }
                    } catch (Exception e) {
                    }
                    jumpToNext(RESULT_COMPLETE);
                    // Finishing here also covers CALL_FROM_MORE, which jumpToNext does not finish,
                    // and closes this screen after LoginActivity starts for REGEDIT.
                    finish();
                    break;
                // Server bind failed: reset the row and disconnect, but stay on this screen so the
                // user can retry; isbonded still blocks later bond events from changing the
                // display.
                case MESSAGE_BOND_DEVICE_FAIL:
                    mState = 0;
                    reFreshList();
                    isbonded = true;
                    showErrorToast(getString(R.string.toast_message_network_unstable));
                    try {
                        if (mService != null) {
                            mService.Disconnect(mCurrentMacAddress);
                        }
                    } catch (Exception e) {
                    }
                    break;

                // When scanning ends, an empty list brings up the device-not-found dialog with
                // retry and cancel choices.
                case MESSAGE_SCAN_END:
                    LogUtils.logDebug(TAG, "scan end");
                    mScanning = false;
                    mService.ScanCancel();
                    scaningBarShow(false);
                    if (mLeDeviceListAdapter.getCount() == 0) {
                        showDeviceNotFoundDialog();
                    }
                    break;

                case MESSAGE_SCAN_START:
                    mService.ScanBegin();
                    break;

                case MESSAGE_SHOW_SCAN_PROGRESS:
                    scaningBarShow(true);
                    break;
                case MESSAGE_HIDE_SCAN_PROGRESS:
                    scaningBarShow(false);
                    break;

                // Dismisses progress and completes through jumpToNext whether or not arg1 signals
                // success; only the toast differs.
                case SYNC_UPLOAD_TO_SERVER:
                    LogUtils.logDebug(TAG, "SYNC_UPLOAD_TO_SERVER ");
                    boolean shouldSetOffsetToServer = msg.arg1 == 1;
                    if (!shouldSetOffsetToServer) {
                        try {
                            Utils.showToast(getApplicationContext(), resources.getString(R.string.socket_connection_error));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    dismissProgressDialog();
                    jumpToNext(RESULT_COMPLETE);
                    break;

                case MESSAGE_BT_IS_READY:
                    startScan();
                    break;

                // Server lookup failed: show two toasts, reset the row and drop the device
                // connection so a new tap starts over.
                case CONNECTION_ERROR:
                    Utils.showToast(BtDevBondActivity.this, resources.getString(R.string.connection_error));
                    Utils.showToast(BtDevBondActivity.this, getResources().getString(R.string.toast_message_network_unstable));
                    mState = 0;
                    reFreshList();
                    try {
                        if (mService != null) {
                            mService.Disconnect(mCurrentMacAddress);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // The current account already holds a slot on this device, so binding stops and
                // the device is disconnected.
                case MESSAGE_CURRENT_USER_IN_CHENG:
                    Utils.showToast(BtDevBondActivity.this, getResources().getString(R.string.bind_bs2_tip));
                    mState = 0;
                    reFreshList();
                    try {
                        if (mService != null) {
                            mService.Disconnect(mCurrentMacAddress);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // All six slots are taken by other accounts, so binding stops and the device is
                // disconnected.
                case MESSAGE_CURRENT_CHENG_FULL:
                    Utils.showToast(BtDevBondActivity.this, getResources().getString(R.string.full_user_bs02));
                    mState = 0;
                    reFreshList();
                    try {
                        if (mService != null) {
                            mService.Disconnect(mCurrentMacAddress);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Stores the free slot. If the sync service is already bound and initializes, it
                // writes birthday, height, sex and slot through the BtService connection right
                // away. Otherwise it binds the service, and mSyncSrvConnection does the same write
                // once connected. The finish or failure comes back as a broadcast.
                case MESSAGE_GET_INDEX_SUCESS:
                    mCurrentBondedUserIndex = (Integer) msg.obj;
                    LogUtils.logDebug("mCurrentBondedUserIndex:" + mCurrentBondedUserIndex);
                    if (mSyncSrv != null) {
                        if (mSyncSrv.initialize()) {
                            LogUtils.logDebug(TAG, "BeginSync() mSyncSrv.BeginSynDatProcess()" + GetAddressFromDB());
                            UserInformation mInfo = new UserInformation(BtDevBondActivity.this);
                            mInfo.getInfo();
                            ChengUserInfoItem mItem = new ChengUserInfoItem();
                            mItem.mBirthday = mInfo.item.mBirthday;
                            mItem.mHeight = mInfo.item.mHeight;
                            mItem.mSex = mInfo.item.mSex;
                            mItem.index = mCurrentBondedUserIndex;
                            mSyncSrv.writePersonalInfo(mService,mItem);
                        }
                    } else {
                        Intent syncIntent = new Intent(BtDevBondActivity.this, SyncDev2DBService.class);
                        syncIntent.putExtra("serialNumber", true);
                        bindService(syncIntent, mSyncSrvConnection, Context.BIND_AUTO_CREATE);
                    }

                    break;
                default: {
                    LogUtils.logDebug(TAG, "handleMessage invalid msg " + msg.what);
                    break;
                }
            }
        }
    };
    /**
     * Null until the binding made in the MESSAGE_GET_INDEX_SUCESS branch connects; onDestroy
     * unbinds it when set.
     */
    SyncDev2DBService mSyncSrv = null;
    /**
     * Binding callback for the sync service; it repeats the profile write from the handler using
     * mCurrentBondedUserIndex, which the handler set before binding.
     */
    private final ServiceConnection mSyncSrvConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtils.logDebug("mSyncSrvConnection", "onServiceConnected");
            mSyncSrv = ((SyncDev2DBService.LocalBinder) service).getService();
            if (mSyncSrv.initialize()) {
                LogUtils.logDebug(TAG, "BeginSync() mSyncSrv.BeginSynDatProcess()" + GetAddressFromDB());
                UserInformation mInfo = new UserInformation(BtDevBondActivity.this);
                mInfo.getInfo();
                ChengUserInfoItem mItem = new ChengUserInfoItem();
                mItem.mBirthday = mInfo.item.mBirthday;
                mItem.mHeight = mInfo.item.mHeight;
                mItem.mSex = mInfo.item.mSex;
                mItem.index = mCurrentBondedUserIndex;
                mSyncSrv.writePersonalInfo(mService,mItem);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            LogUtils.logDebug("mSyncSrvConnection", "onServiceDisconnected");
            mSyncSrv = null;

        }
    };

    /**
     * Cancel records RESULT_GIVE_UP and finishes. Try again calls ScanBegin directly, without
     * showing the scanning spinner. Exceptions while building the dialog are only printed.
     */
    private void showDeviceNotFoundDialog() {

        try {
            Utils.showComplexChoiceDialog(BtDevBondActivity.this, null, getString(R.string.dialog_message_device_not_found_when_pair), getString(R.string.dialog_cancle), getString(R.string.btn_try_again_label), new MyDialogClickInterface() {

                @Override
                public void onClick() {
                    BtDevBondActivity.this.setResultBack(BtDevBondActivity.RESULT_GIVE_UP);
                    BtDevBondActivity.this.finish();
                }
            }, new MyDialogClickInterface() {

                @Override
                public void onClick() {
                    mService.ScanBegin();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws every visible row, so changes to mState or mItemIndex show up.
     */
    private void reFreshList() {
        mLeDeviceListAdapter.notifyDataSetChanged();
    }

    /**
     * Posts through mHandler so it can be called off the main thread; the dialog text is fixed.
     */
    private void showProgressDialog() {
        Message msg = new Message();
        msg.what = SHOW_PROGRESS_DIALOG;
        msg.obj = resources.getString(R.string.progress_message_set_data);
        mHandler.sendMessage(msg);
    }

    private void dismissProgressDialog() {
        mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
    }

    /**
     * Posts the text through mHandler, so worker threads and the receiver can show toasts the same
     * way.
     */
    private void showErrorToast(String errorString) {
        Message msg = new Message();
        msg.what = SHOW_TOAST_MESSAGE;
        msg.obj = errorString;
        mHandler.sendMessage(msg);
    }

    /**
     * Polls MyApplication.syncing once a second on a background thread, then posts
     * MESSAGE_BT_IS_READY when it is false. If syncing clears after 2.5 s, scanning starts on the
     * third check, about 3 s in. If onDestroy sets threadWillExit while syncing is still true,
     * nothing is posted.
     */
    private void waitBtReady() {
        threadWillExit = false;
        waitThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    while ((!threadWillExit) && MyApplication.syncing) {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                }
                // Re-checked after the loop, because the loop also ends on threadWillExit or
                // interruption, and only a cleared flag may start scanning.
                if (!MyApplication.syncing) {
                    mHandler.sendEmptyMessage(MESSAGE_BT_IS_READY);
                } else {
                    LogUtils.logDebug("waitBtReady", "thread exit!!!!!!!!!!!!!");
                }
            }
        });
        waitThread.start();
    }

    /**
     * Dismisses the waiting dialog and binds BtService, and scanning starts from
     * onServiceConnected. It then shows the spinner when mScanning is set and registers the
     * broadcast receiver.
     */
    private void startScan() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        Intent intent = new Intent(this, BtService.class);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        if (mScanning) {
            scaningBarShow(true);
        } else {
            scaningBarShow(false);
        }
        doRegisterReceivers();
    }

    /**
     * Builds and shows the centred, untitled waiting dialog only when none exists; startScan
     * dismisses it.
     */
    @SuppressLint("NewApi")
    private void showWaitingDialog() {
        if (dialog == null) {
            dialog = new Dialog(this);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.wait_bt_ready);
            dialogWindow.setGravity(Gravity.CENTER);
            dialog.show();
        }
    }

    /**
     * Sends the server bind request for this account, address and slot with device type "100" and
     * an empty serial number. Only a reply whose status is "true" counts as success, and a null
     * reply or any exception posts the failure code.
     */
    private class BondThread extends Thread {
        private int index;
        private String mBTMacAddress;

        public BondThread(int index, String macAddress) {
            this.index = index;
            this.mBTMacAddress = macAddress;
        }

        public void run() {
            try {
                BindDevicePost bindDevicePost = new BindDevicePost(1);
                bindDevicePost.setBtmac(mBTMacAddress);
                bindDevicePost.setUid(User.getInstance().getUid());
                bindDevicePost.setDeviceType("100");
                // The slot is sent as a decimal string, e.g. 3 becomes "3".
                bindDevicePost.setUserIndex(index + "");
                bindDevicePost.setDeviceSerialNumber("");
                BaseReturn baseReturn = PYHHttpServerUtils.getBindChengDevice(bindDevicePost);
                if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
                    mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
            }
        }
    }

    /**
     * Asks the server which accounts are bound to this address. If the current uid is among them
     * it posts MESSAGE_CURRENT_USER_IN_CHENG. Otherwise it marks the slots 1..6 used by others and
     * posts the lowest free one, or MESSAGE_CURRENT_CHENG_FULL when none is left. A reply without
     * status "true", a ResponseException or a ConnectionException posts CONNECTION_ERROR.
     */
    private class GetBondedUserThread extends Thread {
        private String mBtAddress;
        private int mDevType;

        public GetBondedUserThread(String btAddress, int devType) {
            this.mBtAddress = btAddress;
            this.mDevType = devType;
        }

        public void run() {
            super.run();
            try {
                GetBondedUserPost mPost = new GetBondedUserPost();
                mPost.setBTMacAddress(mBtAddress);
                mPost.setDeviceType(mDevType + "");
                GetBondedUserReturn loginReturn = PYHHttpServerUtils.getBondedUserInfo(mPost);
                if (loginReturn != null && "true".equals(loginReturn.getStatus())) {
                    ArrayList<BondedUserInfo> mInfoList = loginReturn.getBondedList();
                    // Entry k stands for slot k+1, so the six entries cover slots 1..6.
                    boolean mIndexUsed[] = new boolean[6];
                    boolean isCurrentUserInCheng = false;

                    for (int i = 0; i < mInfoList.size(); i++) {
                        LogUtils.logDebug("size:" + mInfoList.size());
                        BondedUserInfo mInfo = mInfoList.get(i);
                        // Once the current user's uid is found the loop stops, since the outcome
                        // no longer depends on the other entries.
                        if (mInfo.getUid().equals(User.getInstance().getUid())) {
                            isCurrentUserInCheng = true;
                            break;
                        } else {
                            // Indexes outside 1..6 are ignored, so a bad server value cannot
                            // overrun the array.
                            if (mInfo.getUserIndex() > 0 && mInfo.getUserIndex() < 7) {
                                mIndexUsed[mInfo.getUserIndex() - 1] = true;
                            }
                            LogUtils.logDebug(i + "  :" + mInfo.getUserIndex());
                        }
                    }
                    if (isCurrentUserInCheng) {
                        mHandler.sendEmptyMessage(MESSAGE_CURRENT_USER_IN_CHENG);
                        return;
                    }
                    // first free user slot on the scale (1..6), 0 if all are taken
                    int indexUsed = 0;
                    // Example: if other accounts use slots 1, 2 and 4, entries 0 and 1 are true
                    // and entry 2 is false, so indexUsed becomes 3.
                    for (int i = 0; i < 6; i++) {
                        if (!mIndexUsed[i]) {
                            indexUsed = i + 1;
                            break;
                        }
                    }
                    LogUtils.logDebug("indexUsed:" + indexUsed);

                    if (indexUsed == 0) {
                        mHandler.sendEmptyMessage(MESSAGE_CURRENT_CHENG_FULL);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = MESSAGE_GET_INDEX_SUCESS;
                    msg.obj = indexUsed;
                    mHandler.sendMessage(msg);

                } else {
                    mHandler.sendEmptyMessage(CONNECTION_ERROR);
                }
            } catch (ResponseException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(CONNECTION_ERROR);
            } catch (ConnectionException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(CONNECTION_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                String message = ErrorMessageUtils.getErrorMessage(BtDevBondActivity.this, "-1");
                Message msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }
        }
    }
}
