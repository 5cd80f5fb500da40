/*
 * USB-host version of the background sync service. On creation it marks the sync transport as USB,
 * gets the UsbManager and registers a receiver for its own permission broadcast. Clients bind
 * through LocalBinder, and doBindService in turn binds to UsbSyncService. When that connection
 * arrives, it makes a call chosen by the current command and then scans for the device. findDevice
 * reports the result through sendMessageToHandle and stores the match in mDevice. connectDevice
 * reads mDevice, so it depends on an earlier successful scan; once USB permission is held, the
 * device goes to UsbSyncService.connect in a Bundle.
 */
package com.mobile.chilinehealth.usb;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.sync.BackgroundSyncService;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The Class UsbBackgroundSyncService.
 */
@SuppressLint("NewApi")
public class UsbBackgroundSyncService extends BackgroundSyncService {

    /**
     * Prefixed with the package name; the PendingIntent built in requestPermission broadcasts this
     * action, and doRegisterUsbReceiver listens for exactly this action.
     */
    private static final String ACTION_USB_PERMISSION = MyApplication.PACKAGE_NAME + ".USB_PERMISSION";

    /** The mDevice. */
    private UsbDevice mDevice;

    /** The mUsbManager. */
    private UsbManager mUsbManager;

    @Override
    public void onCreate() {
        // Registering the receiver is the last step, so an exception earlier in this block is
        // printed and skips the remaining steps.
        try {
            super.onCreate();

            syncIoWay = SYNC_BY_USB;// 設置同步數據的方式 (USB)

            mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
            doRegisterUsbReceiver();// 注冊監听器

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // initialize() runs on every bind, before the binder is handed back.
        initialize();
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in onCreate before the base class tears down.
        unregisterReceiver(mUsbReceiver);
        super.onDestroy();
    }

    @Override
    public void doBindService() {
        Log.e("UsbBackgroundSyncService", "doBindService");
        try {
            Intent syncService = new Intent(UsbBackgroundSyncService.this, UsbSyncService.class);
            bindService(syncService, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void doUnbindService() {
        Log.e("UsbBackgroundSyncService", "doUnbindService");
        try {
            // mService is non-null only after onServiceConnected, so unbinding happens only when
            // bound; clearing it makes a second call do nothing.
            if (null != mService) {
                unbindService(mServiceConnection);
                mService = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * The Class LocalBinder.
     */
    public class LocalBinder extends Binder {

        /**
         * Gets the service.
         * 
         * @return the service
         */
        public UsbBackgroundSyncService getService() {
            // Returns the running service instance so a bound activity can call its methods
            // directly, as UsbDevicePairActivity does.
            return UsbBackgroundSyncService.this;
        }
    }

    /** The m service connection. */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        // 這個回調函數是在綁定Service成功之後由系統回調-<br>
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.e(TAG, "onServiceConnected");
            // 綁定成功之後，拿到Service，通過它來和Service交互-<br>
            mService = ((UsbSyncService.LocalBinder) service).getService();

            if (null != mService) {

                // currentCommand comes from the base class: 27 cancels the UID check, 10 or 11
                // starts pairing, and any other value makes no extra call; findDevice runs in all
                // three cases.
                if (currentCommand == 27)// 同步操作
                {
                    mService.cancelCheckUid();
                } else if (currentCommand == 10
                        || currentCommand == 11) {
                    mService.startPair();

                }
                findDevice();// 嘗試連接
            }
        }

        // 這個回調函數是在與Service失去聯係的時候由系統回調-<br>
        public void onServiceDisconnected(ComponentName className) {
            Log.e(TAG, "onServiceDisconnected");
            mService = null;
        }
    };

    /** The mBinder. */
    protected final IBinder mBinder = new LocalBinder();

    @Override
    public void findDevice() {
        try {
            // Only the first attached device matching both ids is kept, and the loop stops there.
            // With no match, or an empty list, MESSAGE_DEVICE_NOT_FOUND is sent.
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            while (deviceIterator.hasNext()) {
                UsbDevice mUsbDevice = deviceIterator.next();
                // 按 vendor id / product id 判断设备类型
                int vid = mUsbDevice.getVendorId();
                int pid = mUsbDevice.getProductId();
                // A device counts as the target only when both the vendor id and the product id
                // match these exact values.
                if (vid == 1155 && pid == 22336) {
                    mDevice = mUsbDevice;
                    Log.d("Davee", " OTG 发现设备");
                    sendMessageToHandle(MESSAGE_DEVICE_FOUND);
                    return;
                }
            }
            Log.d("Davee", " OTG 未发现设备");
            sendMessageToHandle(MESSAGE_DEVICE_NOT_FOUND);
        } catch (Exception e) {
            // An exception here means neither MESSAGE_DEVICE_FOUND nor MESSAGE_DEVICE_NOT_FOUND
            // is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void connectDevice() {
        Log.d("Davee", " OTG connectDevice()");
        requestPermission();
    }

    private void requestPermission() {
        // The granted-or-denied reply is broadcast with ACTION_USB_PERMISSION and lands in
        // mUsbReceiver.
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(ACTION_USB_PERMISSION), 0);
        // If permission is already held, the device connects at once and no broadcast is involved.
        if (mUsbManager.hasPermission(mDevice)) {
            afterGetUsbPermission(mDevice);
        } else {
            mUsbManager.requestPermission(mDevice, mPermissionIntent);
        }
    }

    /**
     * The parameter shadows the field; when called from the receiver it is the device carried in
     * the broadcast extra.
     */
    private void afterGetUsbPermission(UsbDevice mDevice) {
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("key_device", mDevice);
        // mService must already be bound, since it is set in onServiceConnected before findDevice
        // starts the chain.
        mService.connect(mBundle);
    }

    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_USB_PERMISSION)) {
                // Locks on the receiver instance, so two permission replies are handled one at a
                // time.
                synchronized (this) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A denial sends MESSAGE_DISCONNECTED. A grant that carries no device does
                    // nothing.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            afterGetUsbPermission(device);
                        }
                    } else {
                        sendMessageToHandle(MESSAGE_DISCONNECTED);
                    }
                }
            }
        }

    };

    private void doRegisterUsbReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ACTION_USB_PERMISSION);
        registerReceiver(mUsbReceiver, mFilter);
    }

}
