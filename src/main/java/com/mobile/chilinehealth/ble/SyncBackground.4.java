package com.mobile.chilinehealth.ble;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.ble.btsmart.BtSmartService;
import com.mobile.chilinehealth.ble.updatebleimage.BluetoothBondUtils;
import com.mobile.chilinehealth.ble.updatebleimage.ImageFileHandler;
import com.mobile.chilinehealth.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * SyncBackground, updates device firmware over bluetooth.
 */
@TargetApi(18)
public class SyncBackground extends Service {
    protected static final String TAG = SyncBackground.class.getSimpleName();

    public static final String ACTION_DEVICE_CONNECTED = MyApplication.PACKAGE_NAME + ".ACTION_DEVICE_CONNECTED";

    /**
     * Static, so the address is shared by every instance and outlives this service.
     */
    public static String mDeviceAddress = null;

    private String mDeviceSerialNumber = null;

    private BtSmartService mBtSmartService;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice mBluetoothDevice;
    
    private ImageFileHandler mImageFileHandler;

    private boolean scanning = false;
    private boolean foundPairedDevice = false;

    private boolean deviceOnBootloaderFound = false;

    private boolean reupdateStart = false;
    private boolean btEnableStart = false;
    private boolean btRestartByProgrem = false;

    private String deviceOnBootloader;
    private int progress = 0;
    private int currentCommand = -1;

    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Devices that advertise no name are ignored, so the later getName() calls in this
            // callback never see null. The branches below depend on the phase: after success, OTA
            // mode already set, re-update in progress, or the first scan.
            if (device.getName() != null) {
                if (!updateSuccess) {
                    if (!otaModeSet) {
                        if (!reupdateStart) {
                            // scan the updatable device
                            if (device.getName() != null && device.getName().equals(mDeviceSerialNumber)) {
                                deviceOnBootloaderFound = true;
                                mBluetoothDevice = device;
                                deviceOnBootloader = mBluetoothDevice.getAddress();
                            } else if (device.getName().equals("OTA UPDATE")) {
                                deviceOnBootloaderFound = true;
                                mBluetoothDevice = device;
                                deviceOnBootloader = mBluetoothDevice.getAddress();
                            }

                            // scan the paired device address
                            if (device.getName() != null
                                    && ((device.getName().length() > "Chiline".length()
                                    && device.getName().startsWith("Chiline") && device.getName().substring(
                                            "Chiline".length()).equals(mDeviceSerialNumber)) || (device.getName().length() > "Chili"
                                    .length()
                                    && device.getName().startsWith("Chili") && device.getName().substring(
                                            "Chili".length()).equals(mDeviceSerialNumber)))) {
                                // Only the first match reports 19 and stops the scan, so repeated
                                // advertisements from the same device are ignored.
                                if (!foundPairedDevice) {
                                    Log.e(TAG, "b");
                                    mDeviceAddress = device.getAddress();
                                    mBluetoothDevice = device;
                                    foundPairedDevice = true;
                                    sendMessageToHandle(19);
                                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                                    scanning = false;
                                    mHandler.removeMessages(20);
                                }
                            }
                        } else {
                            // re start the update process
                            if ((device.getName() != null && device.getName().equals(mDeviceSerialNumber))
                                    || (device.getName().equals("OTA UPDATE") && device
                                            .getAddress().equals(deviceOnBootloader))) {
                                Log.e(TAG, "a");
                                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                                mHandler.removeMessages(20);
                                mBluetoothDevice = null;
                                mBluetoothDevice = device;
                                mDeviceAddress = device.getAddress();

                                // remove the bond from the paired list
                                removeBondedDevices();
                                // set the update process
                                otaModeSet = true;
                                mconnectedMode = 1;
                                connectToDevice();
                            }
                        }
                    } else {
                        // In OTA mode, both the address and one of the two expected names must
                        // match before connecting.
                        if (device.getAddress() != null
                                && device.getAddress().equals(mDeviceAddress)
                                && (device.getName().equals(mDeviceSerialNumber) || device.getName().equals(
                                        "OTA UPDATE"))) {
                            // connect to the device directly
                            Log.e(TAG, "c");
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            mHandler.removeMessages(20);
                            mBluetoothDevice = null;
                            mBluetoothDevice = device;
                            mDeviceAddress = device.getAddress();

                            removeBondedDevices();
                            mconnectedMode = 1;
                            // Message 99 is removed when the connect event arrives (case 2). It
                            // stays pending only if no connection is made within 20 s.
                            mHandler.sendEmptyMessageDelayed(99, 20 * 1000);
                            mBtSmartService.connectAsClient(device, mDeviceHandler);
                        }
                    }
                } else {
                    // update success, and re arrange the services
                    if (device.getAddress() != null && device.getAddress().equals(mDeviceAddress)) {
                        Log.e(TAG, "d");
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        mHandler.removeMessages(20);
                        mBluetoothDevice = null;
                        mBluetoothDevice = device;
                        mDeviceAddress = device.getAddress();

                        // remove the bond from the paired list
                        removeBondedDevices();
                        mconnectedMode = 1;
                        // The OTA state is reset so the reconnect starts from the first state.
                        currentOtaState = 0;
                        mHandler.sendEmptyMessageDelayed(99, 20 * 1000);
                        mBtSmartService.connectAsClient(mBluetoothDevice, mDeviceHandler);
                    }
                }
            }
        }
    };

    private boolean mConnected = false;
    private boolean otaModeSet = false;
    private int retryCount = 0;
    private int mDeviceMode = 0;
    private int mconnectedMode = 0;
   
    private boolean initSuccess = false;
    private boolean updateStarted = false;
    private boolean updateSuccess = false;
    private boolean renameSuccess = false;
    private boolean refreshServices = false;

    byte[] currentImageData = new byte[20];
    private List<BluetoothGattCharacteristic> currentCharacteristics = new ArrayList<BluetoothGattCharacteristic>();

    List<BluetoothGattCharacteristic> tmpCharacteristics = new ArrayList<BluetoothGattCharacteristic>();

    private int currentOtaState = 0;
    public class ProgressState {
        public int status;
        public int progress;
    }

    public class LocalBinder extends Binder {
        public SyncBackground getService() {
            return SyncBackground.this;
        }
    }

    private final ServiceConnection mBtsmartServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBtSmartService = ((BtSmartService.LocalBinder) service).getService();
            if (mDeviceSerialNumber != null) {
                // Command 22 means firmware is ready to send, so it goes straight to sending under
                // command 15. Any other command starts the download first. Nothing happens until a
                // serial number is known.
                if (currentCommand == 22) {
                    currentCommand = 15;
                    sendBleFirmwareToDevice();
                } else {
                    startDownLoad();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBtSmartService = null;
        }
    };

    private BroadcastReceiver btStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (otaModeSet) {
                    if (state == BluetoothAdapter.STATE_ON) {
                        Log.e(TAG, "bt on 1");
                        // The flag separates restarts this service made itself from toggles by the
                        // user. A user toggle during OTA is reported as 24 plus 112 rather than
                        // retried.
                        if (btRestartByProgrem) {
                            // connect to the device
                            Log.e(TAG, "bt on try to connect");
                            btEnableStart = false;
                            btRestartByProgrem = false;
                            // Rescans stop once retryCount reaches 10.
                            if (retryCount < 10) {
                                currentOtaState = 0;
                                scanAndConnect();
                            }
                        } else {
                            // user has disable and enable bt
                            Log.e(TAG, "user disable/enable BT");
                            sendMessageToHandle(24,
                                    getString(R.string.sync_message_bt_disabled));
                            sendMessageToHandle(112);
                        }

                    }
                    if (state == BluetoothAdapter.STATE_OFF) {
                        Log.e(TAG, "bt off 1");
                        if (btRestartByProgrem) {
                            // need to enable the bt
                            Log.e(TAG, "bt off reenable");
                            // The flag keeps repeated STATE_OFF broadcasts from calling enable()
                            // more than once per restart. The wait before re-enabling is 6 s in
                            // OTA mode and 3 s otherwise.
                            if (!btEnableStart) {
                                btEnableStart = true;
                                try {
                                    Thread.sleep(6000);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                                mBluetoothAdapter.enable();
                            }

                        } else {
                            // user has disable and enable bt
                            Log.e(TAG, "user disable/enable BT");
                            sendMessageToHandle(24,
                                    getString(R.string.sync_message_bt_disabled));
                            sendMessageToHandle(112);
                        }
                    }
                } else {
                    if (state == BluetoothAdapter.STATE_ON) {
                        Log.e(TAG, "bt on 2");
                        if (btRestartByProgrem) {
                            // connect to the device
                            Log.e(TAG, "bt on connect");
                            btEnableStart = false;
                            btRestartByProgrem = false;
                            // If the update already succeeded, the restart goes on to the
                            // post-update step (109) instead of scanning again.
                            if (updateSuccess) {
                                mHandler.sendEmptyMessage(109);
                            } else {
                                scanAndConnect();
                            }
                        } else {
                            // user has disable and enable bt
                            Log.e(TAG, "user disable/enable BT");
                            sendMessageToHandle(24,
                                    getString(R.string.sync_message_bt_disabled));
                            sendMessageToHandle(112);
                        }
                    }
                    if (state == BluetoothAdapter.STATE_OFF) {
                        Log.e(TAG, "bt off 2");
                        if (btRestartByProgrem) {
                            Log.e(TAG, "bt off reenable2");
                            if (!btEnableStart) {
                                btEnableStart = true;
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                                mBluetoothAdapter.enable();
                            }
                        } else {
                            Log.e(TAG, "user disable/enable BT");
                            sendMessageToHandle(24,
                                    getString(R.string.sync_message_bt_disabled));
                            sendMessageToHandle(112);
                        }
                    }
                }
            } else if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int mType = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothAdapter.ERROR);
                Log.e(TAG, "mType = " + mType);
                // Pairing is confirmed automatically only for the device being updated. Requests
                // from any other device are left alone.
                if (isUpdateTarget(btDevice)) {
                    BluetoothBondUtils.setPairingConfirmation(btDevice, true);
                }
            }
        }
    };

    private Handler mDeviceHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 4:
                Log.e(TAG, "mDeviceHandler disconnect");
                mConnected = false;
                // A drop before initialisation finishes in mode 1 is reported as 101.
                if (!initSuccess && mDeviceMode == 1) {
                    // device disconnect unexpected
                    sendMessageToHandle(101);
                }
                // In OTA mode, a drop before the image transfer begins leads to a scan and
                // reconnect.
                if (otaModeSet && !updateSuccess && !updateStarted) {
                    // need to scan and connect again
                    reconnectToBootloaderMode();
                }
                // After success, a drop also reconnects, unless the drop was the planned
                // disconnect made once refreshServices was set.
                if (updateSuccess && !refreshServices) {
                    reconnectToBootloaderMode();
                }
                break;
            case 20:
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                break;
            case 2:
                Log.e(TAG, "mDeviceHandler connect");
                // Connection succeeded, so the 20 s timeout (99) is cancelled.
                mHandler.removeMessages(99);
                MyApplication.connected = true;
                broadcastUpdate(ACTION_DEVICE_CONNECTED);
                mConnected = true;
                // On success, refreshServices is set before disconnecting, so the resulting
                // disconnect event (case 4) does not start another reconnect.
                if (!updateSuccess) {
                    if (!otaModeSet) {
                        sendMessageToHandle(100);
                    }
                    // Needs mBluetoothDevice to be set by the scan callback before the connection
                    // is made.
                    mImageFileHandler.SetImageBtAddress(mBluetoothDevice.getAddress());
                    mImageFileHandler.SetImageXtalTrim("0020");
                    DoNextInitTask();
                } else {
                    // update successfully, refresh the services
                    refreshServices = true;
                    // should disconnect
                    mBtSmartService.disconnect();
                    mHandler.sendEmptyMessage(109);
                }
                break;
            }
        }
    };

    private Handler mUiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 300:
                // msg.obj must be a ProgressState. Status 1 is progress, 2 is complete, 7 is
                // cancelled and 6 is paused. Any other value is treated as failure and reported as
                // 110.
                ProgressState mState = (ProgressState) msg.obj;
                if (mState.status == 1) {
                    // progress update
                    broadcastProgress(mState.progress);
                } else if (mState.status == 2) {
                    Log.e(TAG, "Image update complete");
                    sendMessageToHandle(104);
                } else if (mState.status == 7) {
                    Log.e(TAG, "Image update cancelled");
                    sendMessageToHandle(107);
                } else if (mState.status == 6) {
                    Log.e(TAG, "Image update paused");
                    sendMessageToHandle(108);
                } else {
                    Log.e(TAG, "Image update failed");
                    LogUtils.logDebug("devtag", "更新失败处3");
                    sendMessageToHandle(110);
                }
                break;
            case 301:
                // msg.obj must be a non-null Integer, because unboxing null throws. A result of 0
                // means success.
                int setOtaModeresult = (Integer) msg.obj;
                if (setOtaModeresult == 0) {
                    Log.e(TAG, "set ota mode success");
                } else {
                    Log.e(TAG, "set ota mode fail");
                }
                break;
            case 302:
                int setCurAppIdresult = (Integer) msg.obj;
                if (setCurAppIdresult == 0) {
                    Log.e(TAG, "Set Application Request returned true");
                } else {
                    // error
                    Log.e(TAG, "Set Application Request returned an error");
                }
                break;
            case 305:
                int version = (Integer) msg.obj;
                Log.e(TAG, "read version result = " + version);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Returns false for a null device or address. Otherwise it matches any of the three addresses
     * this service tracks.
     */
    private boolean isUpdateTarget(BluetoothDevice device) {
        if (device == null || device.getAddress() == null) {
            return false;
        }
        String address = device.getAddress();
        return address.equals(mDeviceAddress) || address.equals(deviceOnBootloader)
                || (mBluetoothDevice != null && address.equals(mBluetoothDevice.getAddress()));
    }

}
