package com.mobile.chilinehealth.ble;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Binder;
import android.util.Log;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.ble.btsmart.BtSmartService;
import com.mobile.chilinehealth.ble.updatebleimage.BluetoothBondUtils;
import com.mobile.chilinehealth.ble.updatebleimage.Commands;
import com.mobile.chilinehealth.ble.updatebleimage.ImageFileHandler;
import com.mobile.chilinehealth.ble.updatebleimage.UUIDS;
import com.mobile.chilinehealth.utils.LogUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Service that runs the firmware update handshake over BLE.
 */
@TargetApi(18)
public class SyncBackground extends Service {

    protected static final String TAG = SyncBackground.class.getSimpleName();
    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                 ANDROID GATT VARIABLES
    //////////////////////////////////////////////////////////////////////////////////////////////////

    private BluetoothGattCharacteristic ReadCSKeyChar;
    private BluetoothGattCharacteristic CurAppChar;
    // 写入更新命令的
    private BluetoothGattCharacteristic TransferCtrlChar;
    // 读取版本号
    private BluetoothGattCharacteristic VersionChar;
    // 更新包数据，循环每包大小 20 字节
    private BluetoothGattCharacteristic DataChar;
    // 修改设备名称
    private BluetoothGattCharacteristic DeviceNameChar;

    /**
     * This holds the byte count of the chunk last sent, from 1 to 20.
     */
    private int currentActualChunkSize;

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                 BEFORE UPDATE INITIALIZATION VARIABLES
    //////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean updateStarted = false; // 固件包更新状态
    private boolean updateSuccess = false; // 固件包更新成功状态
    private ImageFileHandler mImageFileHandler;
    private BluetoothAdapter mBluetoothAdapter;
    private String mDeviceSerialNumber = null;

    /**
     * This is checked only in boot mode (mDeviceMode 1), in case 24.
     */
    private boolean mExpectChallenge;
    private int mAppId;

    private boolean finishSync = false;
    private boolean setSuccess = false;

    private boolean mConnected = false; // 蓝牙连接状态

    // 重试次数
    private int retryCount = 0;

    // 标志手环类型 1 -- boot模式 2 -- App模式
    private int mDeviceMode = 0;
    // 固件包更新准备工作 true --- 通过，false --- 出错
    private boolean initSuccess = false;
    private BtSmartService mBtSmartService;
    private BluetoothDevice mBluetoothDevice;

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                 INITIALIZATION STATE MACHINE
    //////////////////////////////////////////////////////////////////////////////////////////////////

    private int currentOtaState = 0;

    /**
     * This field is made to share currentCharacteristics after discovery; it is drained when
     * notifications are enabled.
     */
    List<BluetoothGattCharacteristic> tmpCharacteristics = new ArrayList<BluetoothGattCharacteristic>();
    private List<BluetoothGattCharacteristic> currentCharacteristics = new ArrayList<BluetoothGattCharacteristic>();

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                 IMAGE TRANSFER VARIABLES
    //////////////////////////////////////////////////////////////////////////////////////////////////

    byte[] currentImageData = new byte[20];

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                 PRIVATE INITIALIZATOIN METHODS
    //////////////////////////////////////////////////////////////////////////////////////////////////

    private void DoNextInitTask() {
        // Steps are ignored while disconnected, so callbacks that arrive after a drop do not
        // advance the state.
        if (mConnected) {
            switch (currentOtaState) {
                case 0:
                    // The state is moved to 9 before discovery because discovery calls
                    // DoNextInitTask synchronously once it finds an OTA service. If the state were
                    // still 0 here, that call would start discovery again and never finish.
                    currentOtaState = 9;
                    CsrBleClientDiscoverDatabase();
                    break;
                case 8:
                    // State 8 follows the final write in case 13 and returns the machine to idle.
                    currentOtaState = 0;
                    break;
                case 9: {
                    // The state is set to 24 before pairing starts. The pairing thread later calls
                    // DoNextInitTask from a worker thread, and that call must land in case 24.
                    currentOtaState = 24;
                    // updateSuccess is set only by DllSetTransferComplete. After a finished
                    // transfer, a reconnect renames the device instead of pairing again.
                    if (!updateSuccess) {
                        Log.e(TAG, "waitForUserConfirmPair");
                        waitForUserConfirmPair();
                    } else {
                        Log.e(TAG, "rename device");
                        // If mDeviceSerialNumber is null, this builds the text "Chilinull".
                        String deviceName = "Chili" + mDeviceSerialNumber;
                        byte[] data = deviceName.getBytes();
                        // State 28 has no case in the switch, so later calls do nothing until the
                        // state is changed from elsewhere.
                        currentOtaState = 28;
                        DllWriteToCharacteristic(DeviceNameChar, data.length, data);
                    }
                    break;
                }
                case 10: {
                    Log.e(TAG, "open all notify");
                    // 打开通知
                    Commands.GATT_OP_STATUS gatt_op_status = WriteGattClientCharDescValue();
                    // If no characteristic supports NOTIFY, the state stays at 10 and the sequence
                    // stops here.
                    if (Commands.GATT_OP_STATUS.GATT_OP_WRITE_PENDING == gatt_op_status) {
                        currentOtaState = 11;
                    }
                    break;
                }
                case 11:
                    currentOtaState = 15;
                    Log.e(TAG, "read current appId");
                    // charAt(6) needs a serial number of at least seven characters, and a null
                    // serial number throws here. The same test is repeated in case 15, so both
                    // branches must stay in step.
                    if (mDeviceSerialNumber.startsWith("Q2") && (mDeviceSerialNumber.charAt(6) == 'A' || mDeviceSerialNumber.charAt(6) == 'B')) {
                        LogUtils.logDebug("jerry", "不读取appid mDeviceSerialNumber : " + mDeviceSerialNumber);
                        // The state is already 15, so this recursive call runs case 15 straight
                        // away without waiting for a read reply.
                        DoNextInitTask();// 跳过读取AppId
                    } else {
                        LogUtils.logDebug("jerry", "读取appid mDeviceSerialNumber : " + mDeviceSerialNumber);
                        CsrBleClientReadCharByHandle(CurAppChar);// 读取AppId
                    }
                    break;
                case 12: {
                    Log.e("jerry", "Commands.STATE_OTA_INIT_READ_BT_ADDRESS");
                    byte[] data = new byte[1];
                    data[0] = 2;
                    currentOtaState = 13;
                    DllWriteToCharacteristic(ReadCSKeyChar, 1, data);
                    break;
                }
                case 13: {
                    Log.e("jerry", "Commands.STATE_OTA_INIT_READ_XTAL_TRIM");
                    byte[] data = new byte[1];
                    // Only the low byte of mAppId fits in this one-byte write.
                    data[0] = (byte) (mAppId & 0xFF);
                    DllWriteToCharacteristic(CurAppChar, 1, data);
                    currentOtaState = 8;
                    break;
                }
                case 14:
                    Log.e("jerry", "STATE_OTA_INIT_READ_CHALLENGE");
                    CsrBleClientReadCharByHandle(VersionChar);// 读取版本
                    currentOtaState = 10;
                    break;
                case 15: {
                    Log.e("jerry", "STATE_OTA_INIT_READ_CURRENT_APP");
                    if (2 == mDeviceMode) {
                        Log.e("jerry", "读手环BLE的 mac地址");
                        byte[] data = new byte[1];
                        data[0] = 1;
                        DllWriteToCharacteristic(ReadCSKeyChar, 1, data);
                        currentOtaState = 12;
                    } else {
                        Log.e(TAG, "init complete wait user input");
                        currentOtaState = 0;
                        if (mDeviceSerialNumber.startsWith("Q2") && (mDeviceSerialNumber.charAt(6) == 'A' || mDeviceSerialNumber.charAt(6) == 'B')) {
                            currentOtaState = 17;
                            SendMsgToUI(302, 0);
                            currentOtaState = 0;
                            try {
                                // The image must already be saved as "ble_firmware" in the app's
                                // files directory. Without it, the sync ends as failed.
                                File fileDir = getFilesDir();
                                File file = new File(fileDir, "ble_firmware");
                                if (file.exists()) {
                                    mImageFileHandler.SetImageFileName(file.getAbsolutePath());
                                    sendMessageToHandle(102);
                                    // Transfer starts only if merging keys succeeds. A false
                                    // result sends nothing more and leaves the state at 0.
                                    boolean mergeKeysSuccess = mImageFileHandler.MergeKeys();
                                    if (mergeKeysSuccess) {
                                        sendMessageToHandle(103);
                                        DllSetTransferControlReq();
                                    }
                                } else {
                                    sendMessageToHandle(24, getString(R.string.sync_message_ble_update_image_not_found));
                                    currentOtaState = 0;
                                    finishSync = true;
                                    setSuccess = false;
                                    sendMessageToHandle(23, getString(R.string.sync_message_firmware_download_fail));
                                    setResultBack();
                                    // Message 8 follows 100 ms after the result is posted, so the
                                    // result is queued first.
                                    mHandler.sendMessageDelayed(mHandler.obtainMessage(8), 100);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                finishSync = true;
                                setSuccess = false;
                                sendMessageToHandle(23, getString(R.string.sync_message_firmware_download_fail));
                                setResultBack();
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(8), 100);
                            }
                        } else {
                            OnApplicationSelection(mAppId);
                        }
                    }
                    break;
                }
                case 24: {
                    // 读取手环的版本号
                    if (mDeviceMode == 1) {
                        // In boot mode with a challenge expected, DataChar is read first, then
                        // case 14 reads the version. Both paths end in case 10.
                        if (mExpectChallenge) {
                            Log.e(TAG, "mExpectChallenge");
                            CsrBleClientReadCharByHandle(DataChar);//读取数据传输的特征值
                            currentOtaState = 14;
                        } else {
                            Log.e(TAG, "read version");
                            CsrBleClientReadCharByHandle(VersionChar);// 读取版本
                            currentOtaState = 10;
                        }
                    } else {
                        Log.e(TAG, "STATE_OTA_INIT_CONFIGURING_CCD");
                        Commands.GATT_OP_STATUS gatt_op_status = WriteGattClientCharDescValue();
                        if (Commands.GATT_OP_STATUS.GATT_OP_WRITE_PENDING == gatt_op_status) {
                            currentOtaState = 11;
                        } else {
                            sendMessageToHandle(101);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    // 移除配对后重新连接
    private void reconnectToBootloaderMode() {
        try {
            removeBondedDevices();
            mBtSmartService.disconnect();
            // This sleeps the calling thread for 3 s. It must not run on the main thread.
            Thread.sleep(3000);
            if (mBluetoothAdapter.isEnabled()) {
                // Message 99 is queued to fire 20 s after the connect attempt starts. It is not
                // removed here once connected.
                mHandler.sendEmptyMessageDelayed(99, 20000);
                mBtSmartService.connectAsClient(mBluetoothDevice, mDeviceHandler);
            } else {
                mHandler.sendEmptyMessage(112);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // 扫描设备，并且连接设备
    private void scanAndConnect() {
        try {
            // This also blocks the caller for 5 s before the scan thread starts.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendMessageToHandle(0);
                    //noinspection deprecation
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    //noinspection deprecation
                    mBluetoothAdapter.startLeScan(mLeScanCallback);//开启扫描
                    // Message 20 is posted 8 s after scanning begins, whether or not a device is
                    // found.
                    mDeviceHandler.sendEmptyMessageDelayed(20, 8000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 解除与当前设备的配对
     */
    private void removeBondedDevices() {
        Log.e(TAG, "removeBondedDevices");
        Set<BluetoothDevice> mDevices = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice bluetoothDevice : mDevices) {
            // Devices are matched by address, so any bonded entry for the same address is removed.
            if (bluetoothDevice.getAddress().equals(mBluetoothDevice.getAddress())) {
                boolean unbond = BluetoothBondUtils.removeBond(bluetoothDevice);
                Log.e(TAG, "debond = " + unbond);
            }
        }
    }

    // 等待配对完成后继续初始化
    private void waitForUserConfirmPair() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean bond = false;
                try {
                    // 自动配对
                    if (mDeviceMode == 1) {
                        // In boot mode, pairing is started in code and the user prompt is
                        // cancelled. Then 2 s pass before polling the bonded list every 100 ms.
                        BluetoothBondUtils.cancelPairingUserInput(mBluetoothDevice);
                        bond = BluetoothBondUtils.createBond(mBluetoothDevice);
                        Thread.sleep(2000);
                        // Polling stops as soon as the link drops. bond then keeps the result of
                        // createBond, but DoNextInitTask does nothing while disconnected.
                        while (mConnected) {
                            if (mBluetoothAdapter.getBondedDevices().contains(mBluetoothDevice)) {
                                bond = true;
                                break;
                            } else {
                                Thread.sleep(100);
                            }
                        }
                    } else {
                        // App mode skips pairing entirely.
                        bond = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If pairing throws, bond stays false and the init sequence stops with no further
                // step.
                if (bond) {
                    Log.e(TAG, "bonded do next");
                    DoNextInitTask();
                }
            }
        }).start();
    }

    private void DllWriteToCharacteristic(BluetoothGattCharacteristic characteristic, int valueSize,
                                          byte[] value) {
        try {
            if (characteristic != null) {
                // Only the first valueSize bytes are sent. This lets the reused 20-byte chunk
                // buffer carry a short last chunk: with 7 bytes left, only those 7 are written,
                // not the stale tail.
                if (value.length >= valueSize) {
                    byte[] valueToWrite = new byte[valueSize];
                    for (int i = 0; i < valueSize; i++) {
                        valueToWrite[i] = value[i];
                    }
                    String tmp = "";
                    for (int i = 0; i < valueToWrite.length; i++) {
                        tmp = tmp + " " + valueToWrite[i];
                    }
                    Log.e("jerry", "valueToWrite : " + tmp);
                    // Request id 3 marks writes. Replies arrive on mBleImageUpdateHandler, not as
                    // a return value.
                    mBtSmartService.requestWriteCharacteristicValue(3,
                            characteristic.getService().getUuid(), characteristic.getUuid(),
                            mBleImageUpdateHandler, valueToWrite);
                } else {
                    Log.e(TAG, "valueSize wrong");
                }
            } else {
                Log.e(TAG, "characteristic = null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求读取特征值
     */
    private void CsrBleClientReadCharByHandle(
            BluetoothGattCharacteristic characteristic) {
        try {
            Log.e("jerry", "" + characteristic.getValue());
            if (characteristic != null) {
                // Request id 2 marks reads. Replies come back through mBleImageUpdateHandler.
                mBtSmartService.requestReadCharacteristicValue(2,
                        characteristic.getService().getUuid(), characteristic.getUuid(),
                        mBleImageUpdateHandler);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 查找OTA相关的服务和特征值
     */
    private void CsrBleClientDiscoverDatabase() {
        List<BluetoothGattService> mGattServices = mBtSmartService.getSupportedGattServices();
        for (int i = 0; i < mGattServices.size(); i++) {
            List<BluetoothGattCharacteristic> characteristics = new ArrayList<BluetoothGattCharacteristic>();
            BluetoothGattService mGattService = mGattServices.get(i);
            Log.e("jerry", "mGattService : " + mGattService.getUuid());
            Log.e("jerry", "OtaUpgradeApplicationServiceUuid : " + mGattService.getUuid().equals(UUIDS.OtaUpgradeApplicationServiceUuid));
            Log.e("jerry", "OtaUpgradeBootloaderServiceUuid : " + mGattService.getUuid().equals(UUIDS.OtaUpgradeBootloaderServiceUuid));
            Log.e("jerry", "DeviceNameServiceUuid : " + mGattService.getUuid().equals(UUIDS.DeviceNameServiceUuid));
            // mDeviceMode is taken from the last matching OTA service in list order. Each match
            // clears currentCharacteristics, but characteristic fields found in an earlier service
            // are kept.
            if (mGattService.getUuid().equals(UUIDS.OtaUpgradeApplicationServiceUuid)) { // App模式
                mDeviceMode = 2;
                currentCharacteristics.clear();
                characteristics = mGattService.getCharacteristics();
                for (int j = 0; j < characteristics.size(); j++) {
                    if (characteristics.get(j).getUuid()
                            .equals(UUIDS.OtaReadCSKeyCharUuid)) {
                        ReadCSKeyChar = characteristics.get(j);
                        currentCharacteristics.add(ReadCSKeyChar);
                    } else if (characteristics.get(j).getUuid()
                            .equals(UUIDS.OtaCurAppCharUuid)) {
                        CurAppChar = characteristics.get(j);
                        currentCharacteristics.add(CurAppChar);
                    } else if (characteristics.get(j).getUuid()
                            .equals(UUIDS.OtaDataTransCharUuid)) {
                        DataChar = characteristics.get(j);
                        currentCharacteristics.add(DataChar);
                    }
                }
            } else if (mGattService.getUuid().equals(UUIDS.OtaUpgradeBootloaderServiceUuid)) {
                // Boot模式
                mDeviceMode = 1;
                currentCharacteristics.clear();
                characteristics = mGattService.getCharacteristics();
                for (int j = 0; j < characteristics.size(); j++) {
                    if (characteristics.get(j).getUuid()
                            .equals(UUIDS.OtaVersionCharUuid)) {
                        VersionChar = characteristics.get(j);
                        currentCharacteristics.add(VersionChar);
                    } else if (characteristics.get(j).getUuid()
                            .equals(UUIDS.OtaTransCtrlCharUuid)) {
                        TransferCtrlChar = characteristics.get(j);
                        currentCharacteristics.add(TransferCtrlChar);
                    } else if (characteristics.get(j).getUuid()
                            .equals(UUIDS.OtaCurAppCharUuid)) {
                        CurAppChar = characteristics.get(j);
                        currentCharacteristics.add(CurAppChar);
                    } else if (characteristics.get(j).getUuid()
                            .equals(UUIDS.OtaDataTransCharUuid)) {
                        DataChar = characteristics.get(j);
                        currentCharacteristics.add(DataChar);
                    }
                }
            } else if (mGattService.getUuid().equals(UUIDS.DeviceNameServiceUuid)) {
                characteristics = mGattService.getCharacteristics();
                for (int j = 0; j < characteristics.size(); j++) {
                    if (characteristics.get(j).getUuid().equals(UUIDS.DeviceNameCharUuid)) {
                        DeviceNameChar = characteristics.get(j);
                        Log.e(TAG, "DeviceNameChar set");
                    }
                }
            }
        }
        // This assigns the same list object, not a copy. WriteGattClientCharDescValue removes
        // entries from tmpCharacteristics, so currentCharacteristics is emptied along with it.
        tmpCharacteristics = currentCharacteristics;
        // A mode of 0 means neither OTA service was found. The sync is then ended as failed and
        // the link is dropped.
        if (mDeviceMode != 0) {
            Log.e(TAG, "mDeviceMode = " + mDeviceMode);
            DoNextInitTask();
        } else {
            finishSync = true;
            setSuccess = false;
            sendMessageToHandle(24, getString(R.string.sync_message_ble_firmware_device_unsupport_update));
            Log.e(TAG, "This device does not support CSR OTA-update.");
            mBtSmartService.disconnect();
        }
    }

    /**
     * 为支持通知的特征值打开通知，有请求发出时返回 GATT_OP_WRITE_PENDING
     *
     * @return
     */
    private Commands.GATT_OP_STATUS WriteGattClientCharDescValue() {
        // Every characteristic that supports NOTIFY gets a request at once, without waiting for
        // each reply. The list is drained either way, so a second call returns
        // GATT_OP_WRITE_COMPLETE.
        Commands.GATT_OP_STATUS state = Commands.GATT_OP_STATUS.GATT_OP_WRITE_COMPLETE;
        try {
            while (tmpCharacteristics.size() > 0) {
                BluetoothGattCharacteristic characteristic = tmpCharacteristics.get(0);
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    // Request id 1 marks notification setup.
                    mBtSmartService.requestCharacteristicNotification(1,
                            characteristic.getService().getUuid(),
                            characteristic.getUuid(), mBleImageUpdateHandler, true);
                    state = Commands.GATT_OP_STATUS.GATT_OP_WRITE_PENDING;
                }
                tmpCharacteristics.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 设置设备为OTA模式
     */
    private void setDeviceToOtaMode() {
        byte[] value = new byte[1];
        value[0] = 0;
        // Writing 0 to CurAppChar selects OTA mode. The state then waits at 16.
        DllWriteToCharacteristic(CurAppChar, 1, value);
        currentOtaState = 16;
    }

    private void OnApplicationSelection(int appId) {
        byte[] data = new byte[1];
        // Only the low byte of appId is sent. For example, 258 becomes 2.
        data[0] = (byte) (appId & 0xFF);
        DllWriteToCharacteristic(CurAppChar, 1, data);
        currentOtaState = 17;
    }

    /**
     * 发送开始传输的请求
     */
    private void DllSetTransferControlReq() {
        byte[] value = new byte[1];
        value[0] = 2;
        DllWriteToCharacteristic(TransferCtrlChar, 1, value);
        currentOtaState = 20;
    }

    /**
     * 开始传输请求的结果，成功后开始发送固件数据
     *
     * @param result
     */
    private void DllSetTransferControlRsp(int result) {
        if (result == 0) {
            currentOtaState = 5;
            initSuccess = true;
            updateStarted = true;
            cancelButtonHide();
            // If the image gives no first chunk, the transfer is marked complete at once.
            boolean needSendNextChunk = SendNextImageChunk();
            if (!needSendNextChunk) {
                mImageFileHandler.ResetTransfer();
                DllSetTransferComplete();
            }
        } else {
            sendMessageToHandle(101);
        }
    }

    // 取消更新的响应
    private void DllAbortUpdateRsp(int result) {
        ProgressState progressMessage;
        if (0 == result) {
            progressMessage = new ProgressState();
            progressMessage.progress = 0;
            progressMessage.status = 7;
            SendMsgToUI(300, progressMessage);
            mImageFileHandler.ResetTransfer();
        }
    }

    // 数据包传过去的反馈
    private void OnDllImagePacketTransferResult(int result) {
        if (0 == result) {
            ProgressState progressMessage = new ProgressState();
            progressMessage.status = 1;
            progressMessage.progress = mImageFileHandler.GetTransferProgress();
            SendMsgToUI(300, progressMessage);
            // The next chunk is sent only while the state is 5. Once DllSetTransferComplete moves
            // the state to 7, late acknowledgements send nothing.
            if (currentOtaState == 5) {
                boolean needSendNextChunk = SendNextImageChunk();
                if (!needSendNextChunk) {
                    DllSetTransferComplete();
                }
            }
        } else {
            // Any nonzero packet result resets the transfer and drops the link. retryCount only
            // counts attempts here.
            mImageFileHandler.ResetTransfer();
            mBtSmartService.disconnect();
            retryCount++;
        }
    }

    // 当升级程序完成之后，通知设备【通知设备升级完毕】
    private void DllSetTransferComplete() {
        Log.e(TAG, "DllSetTransferComplete");
        // This flag switches case 9 to renaming the device on the next connection.
        updateSuccess = true;
        mImageFileHandler.ResetTransfer();
        byte[] op = new byte[1];
        op[0] = 4;
        // Op code 4 on TransferCtrlChar tells the device the image is complete.
        // DllSetTransferControlReq sends 2 to start.
        DllWriteToCharacteristic(TransferCtrlChar, 1, op);
        currentOtaState = 7;
        ProgressState progressMessage = new ProgressState();
        progressMessage.progress = 100;
        progressMessage.status = 2;
        SendMsgToUI(300, progressMessage);
    }

    // 发送下一包数据，每包最多20个字节
    private boolean SendNextImageChunk() {
        boolean needSendNextChunk = false;
        // GetNextChunk fills currentImageData with at most 20 bytes and returns the count. A
        // 45-byte image goes out as 20, 20 and 5, then 0 ends the transfer.
        currentActualChunkSize = mImageFileHandler.GetNextChunk(20,
                currentImageData);
        // A count of 0, a negative count or a count above 20 is treated as the end of data.
        if (currentActualChunkSize > 0 && currentActualChunkSize <= 20) {
            currentOtaState = 5;
            DllWriteToCharacteristic(DataChar, currentActualChunkSize, currentImageData);
            needSendNextChunk = true;
        }
        return needSendNextChunk;
    }

    /**
     * This marks the sync as finished and the update as not running. It does not reset the image
     * handler.
     */
    private void ResetDownloadState() {
        updateStarted = false;
        finishSync = true;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                 DEFINITION OF HELPER CLASS
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 进度条的显示
     */
    public class ProgressState {
        /**
         * Progress value.
         */
        public int progress;

        /**
         * Transfer status.
         */
        public int status;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                 DEFINITION OF USER INTERFACE INTERACTION
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Used by host Activity to get hold of {@link com.mobile.chilinehealth.ble.SyncBackground SyncBackground} in order to communicate with it.
     */
    public class LocalBinder extends Binder {
        public SyncBackground getService() {
            // Returns the running service instance itself, so callers share its state.
            return SyncBackground.this;
        }
    }

}
