package com.mobile.chilinehealth.ble;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.btsmart.BtSmartService;
import com.mobile.chilinehealth.ble.updatebleimage.Commands;
import com.mobile.chilinehealth.ble.updatebleimage.ImageFileHandler;
import com.mobile.chilinehealth.ble.updatebleimage.UUIDS;
import com.mobile.chilinehealth.db.model.Device;
import java.io.File;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SyncBackground extends Service {

    protected static final String TAG = SyncBackground.class.getSimpleName();

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;

    private Intent currentIntent;
    private ContentResolver resolver;

    private int currentCommand = -1;

    private SyncService mService;
    private BtSmartService mBtSmartService;
    private ImageFileHandler mImageFileHandler;

    /**
     * This is static, so the address is shared by every instance and outlives this service.
     */
    public static String mDeviceAddress = null;
    private String mDeviceSerialNumber = null;

    private int mPowerLevel;
    private int mAppId;

    private boolean scanning = false;
    private boolean foundPairedDevice = false;
    private boolean connecting = false;
    private boolean finishSync = false;
    private boolean setSuccess = false;
    private boolean imageSendFinish = false;
    private boolean debug = false;
    private boolean paired = false;
    private boolean deviceOnBootloaderFound = false;
    private String deviceOnBootloader;
    private boolean reupdateStart = false;

    private String osVersionToUpdate = null;
    private String bleVersionToUpdate = null;
    private String latestBleVersion;
    private String bleDownloadUrl;
    private String bleMd5;

    private boolean btEnableStart = false;
    private boolean btRestartByProgrem = false;
    private boolean doNotSetResultBack = false;

    private int syncFailResion;

    private int progress = 0;
    private boolean progressChange = false;
    private int progressShowTime = 0;
    private int progressLevel = 0;

    private long rtcTimeFromServer = 0;
    private boolean mainreceiverRegisted = false;

    private boolean otaModeSet = false;
    private boolean updateStarted = false;
    private boolean updateSuccess = false;
    private boolean renameSuccess = false;
    private int currentOtaState = 0;

    public static final String ACTION_SYNC_START = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_START";

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.e(TAG, "onBind");
        // initialize() runs after onCreate(), so it sets mPowerLevel back to 0 and drops the
        // battery value read there. It does not reset the device address, the serial number,
        // currentOtaState or otaModeSet.
        initialize();
        return mBinder;
    }

    @Override

    public boolean onUnbind(Intent intent)
    {
        Log.e(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public void onCreate()
    {
        Log.e(TAG, "onCreate");
        super.onCreate();
        currentCommand = 0;
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        Device device = User.getInstance().getRingDevice();
        if (device != null) {
            mDeviceAddress = device.getMacAddress();
            mDeviceSerialNumber = device.getSn();
            mPowerLevel = device.getBattery();
        }

        Log.e(TAG, "mDeviceSerialNumber = " + mDeviceSerialNumber + "mDeviceAddress = " + mDeviceAddress);
        resolver = getContentResolver();
        try {
            mImageFileHandler = new ImageFileHandler();
            // With no serial number, the sync is marked finished and unpaired before it starts.
            if (mDeviceSerialNumber == null || mDeviceSerialNumber.equals("")) {
            	finishSync = true;
                paired = false;
            }
            // This is set only if the ImageFileHandler was built without throwing. On failure,
            // message 34 is posted instead.
            MyApplication.syncBackgroundActive = true;
        } catch (Exception ex)
        {
            ex.printStackTrace();
            sendMessageToHandle(34);
        }
    }

    private void initialize()
    {
        mService = null;
        scanning = false;
        foundPairedDevice = false;
        connecting = false;
        finishSync = false;
        setSuccess = false;
        imageSendFinish = false;
        debug = false;
        paired = false;
        deviceOnBootloaderFound = false;
        deviceOnBootloader = null;
        reupdateStart = false;
        latestBleVersion = null;
        bleDownloadUrl = null;
        bleMd5 = null;
        btEnableStart = false;
        btRestartByProgrem = false;
        doNotSetResultBack = false;

        progress = 0;
        progressChange = false;
        progressShowTime = 0;
        progressLevel = 0;
        mPowerLevel = 0;
        rtcTimeFromServer = 0;
    }

    public void setCurrentIntent( Intent intent)
    {
        currentIntent = intent;
        // The intent must have extras with a "command" int. Commands 12, 15 and 22 also carry
        // version strings. Other commands leave the earlier version fields as they were.
        Bundle mBundle = currentIntent.getExtras();
        currentCommand = mBundle.getInt("command");
        
        if (currentCommand == 12)
        { 
        	osVersionToUpdate = mBundle.getString("version");
        } else if (currentCommand == 15) {
        	bleVersionToUpdate = mBundle.getString("bleVersion");
        } else if (currentCommand == 22) {
        	osVersionToUpdate = mBundle.getString("version");
        	bleVersionToUpdate = mBundle.getString("bleVersion");
        }
    }

    public void startSync()
    {
        try {
            Log.e(TAG, "startSync");
            MyApplication.syncing = true;
            // runningCommand must be set before the broadcast, because broadcastUpdate() reads it
            // from MyApplication for the "command" extra.
            MyApplication.runningCommand = currentCommand;
        	broadcastUpdate(ACTION_SYNC_START);
            paired = true;
            finishSync = false;

            // This flag keeps the main receiver from being registered twice when startSync() runs
            // again.
            if (mainreceiverRegisted == false) {
                doRegisterReceiver();
            }
            // Command 15 goes through BtSmartService and also watches Bluetooth state. Every other
            // command binds SyncService.
            if (currentCommand != 15) {
	            Intent intent = new Intent(this, SyncService.class);
	            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
            	
            	doRegisterbtStateReceiver();
            	
            	Intent intent = new Intent(this, BtSmartService.class);
	            bindService(intent, mBtsmartServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
            sendMessageToHandle(34);
        }
    }

    private void sendMessageToHandle(int messageId)
    {
        Message message = mHandler.obtainMessage(messageId);
        message.sendToTarget();
    }

    private void sendMessageToHandle(int messageId, long delay)
    {
        Message message = mHandler.obtainMessage(messageId);
        // The delay is in milliseconds.
        mHandler.sendMessageDelayed(message, delay);
    }

    private void sendMessageToHandle(int messageId, String messageString)
    {
        Message message = mHandler.obtainMessage(messageId);
        message.obj = messageString;
        message.sendToTarget();
    }

    /**
     * Carries a progress value and a status code to the UI in message 300.
     */
    public class ProgressState
    {
    	public int progress;
    	public int status;
    }

    private void broadcastUpdate(String action)
    {
        Intent intent = new Intent(action);
        Bundle mBundle = new Bundle();
        mBundle.putInt("command", MyApplication.runningCommand);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }
    
    private void broadcastUpdate(String action, Bundle mBundle)
    {
        Intent intent = new Intent(action);
        // This writes into the caller's bundle and overwrites any "command" or "fail_reason" keys
        // it already holds.
        mBundle.putInt("command", MyApplication.runningCommand);
        mBundle.putInt("fail_reason", syncFailResion);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }

    // Drives the OTA firmware update state machine from the GATT callback results
    private Handler mBleImageUpdateHandler = new Handler(){

        @Override
        public void handleMessage(Message msg)
        {
            Bundle msgExtra = msg.getData();
            // Every message to this handler must carry SERVUUID and CHARUUID extras as ParcelUuid
            // values; if one is missing, the dereference throws before the switch runs.
            msgExtra.getInt("REQUESTID");
            ((ParcelUuid) msgExtra.getParcelable("SERVUUID")).getUuid();
            UUID characterUUID = ((ParcelUuid) msgExtra.getParcelable("CHARUUID")).getUuid();

            int version;
            byte[] mCharaValue;

            switch (msg.what) {

                // characteristic value received
                case 3:
                	mCharaValue = msgExtra.getByteArray("CVALUE");
                	String showValue = "";
                	// Bytes are logged as unmasked hex with no padding. For example, {0x0A, 0xFF}
                	// logs as "a ff ".
                	for(int i=0; i< mCharaValue.length; i++) {
                		showValue += Integer.toHexString(mCharaValue[i]& 0xFF) + " ";
                	}
                	Log.e(TAG, "receive data : " + showValue);
                	switch(currentOtaState) {
                		case 4:
                		case 5:
                		case 6:
                		case 7:
                			// Only a one-byte value on the transfer control characteristic counts
                			// in these states. Anything else is ignored.
                			if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) && mCharaValue.length == 1) {
                				ProgressState progressMessage = new ProgressState();
                				// The mask reads the byte as unsigned, 0 to 255, so a value such
                				// as 0xF3 does not turn negative.
                				switch(mCharaValue[0]& 0xFF) {
                					case 3:
                						progressMessage.progress = 0;
                						progressMessage.status = 6;
                						SendMsgToUI(300, progressMessage);
                						break;
                					case 4:
                						// Code 4 reports status 2 only when the update has not
                						// started and updateSuccess is already true. Otherwise it
                						// reports status 5.
                						if(!updateStarted && updateSuccess) {
                							progressMessage.progress = 0;
                							progressMessage.status = 2;
                							SendMsgToUI(300, progressMessage);
                							break;
                						}
                						progressMessage.progress = 0;
                						progressMessage.status = 5;
                						SendMsgToUI(300, progressMessage);
                						break;
                					case 5:
                					case 6:
                						progressMessage.progress = 0;
                						progressMessage.status = 5;
                						SendMsgToUI(300, progressMessage);
                						break;
                					default:
                						break;
                				}
                			}
                			break;
                		case 10:
                			Log.e("otadev","STATE_OTA_INIT_READ_VERSION");
        					// Init continues whether or not the value is one byte long. A
        					// different length only skips the version report.
        					if(mCharaValue.length == 1){
        						version=mCharaValue[0]& 0xFF;
        						SendMsgToUI(305, version);
        						DoNextInitTask();
        					}else {
        						DoNextInitTask();
        					}
                			break;
                		case 12:
                			if(characterUUID.equals(UUIDS.OtaDataTransCharUuid) == true)  {
            	    			// A 6-byte value is taken as the device address. Any other length
            	    			// posts 101 and disconnects.
            	    			if(mCharaValue.length == 6) {
            	    				mImageFileHandler.SetImageBtAddress((byte[])mCharaValue);
            	    				DoNextInitTask();
            	    			}else {
            	    				sendMessageToHandle(101);
            	    				mBtSmartService.disconnect();
            	    			}
            	    		}
                			break;
                		case 13:
                			if(characterUUID.equals(UUIDS.OtaDataTransCharUuid) == true)  {
            	    			// Only a one-byte value sets the trim and moves on to OTA mode.
            	    			// Other lengths leave the state unchanged.
            	    			if(mCharaValue.length == 1) {
            	    				mImageFileHandler.SetImageXtalTrim(mCharaValue[0]);
            	    				setDeviceToOtaMode();
            	    			}
            	    		}
                			break;
                		case 14:
                			// A 16-byte value leaves state 14 waiting. Any other length advances
                			// init.
                			if(mCharaValue.length != 16){
        						DoNextInitTask();
        					}
                			break;
                		case 15:
                			// The value must hold at least one byte, or indexing it throws.
                			mAppId = mCharaValue[0]& 0xFF;
                			DoNextInitTask();
                			break;
                		case 18:
                			mAppId = mCharaValue[0]& 0xFF;
            				// State 18 ends the sequence after reading the app id.
            				currentOtaState = 0;
                			break;
                		default:
                			break;
                	}
                    break;
                // request failed
                case 5:
                	Log.e(TAG, "request fail");
                	switch(currentOtaState){
                		case 4:
                			if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) == true)  {
                				// Failure reports -1 and success reports 0 to the same response
                				// methods, in states 4, 5, 6 and 20.
                				DllAbortUpdateRsp(-1);
                			}
                			break;
                		case 5:
                			if(characterUUID.equals(UUIDS.OtaDataTransCharUuid) == true)  {
                				OnDllImagePacketTransferResult(-1);
                				// A failed packet write also posts message 105, but only in state
                				// 5.
                				sendMessageToHandle(105);
                			}
                			break;
                		case 6:
                			if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) == true)  {
                				ProgressState progressMessage = new ProgressState();
                				progressMessage.progress = 0;
                				progressMessage.status = 6;
                				SendMsgToUI(300, progressMessage);
                			}
                			else  if(characterUUID.equals(UUIDS.OtaDataTransCharUuid) == true)  {
                				OnDllImagePacketTransferResult(-1);
                			}
                			break;
                		case 7:
                			if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) == true)  {
                				currentOtaState = 0;
                			}
                			break;
                		case 8:
	        				if(characterUUID.equals(UUIDS.OtaCurAppCharUuid) == true){
        						SendMsgToUI(302, -1);
        						DoNextInitTask();
	        				}
	        				break;
	        			// In state 11, any failure posts 101, whatever the characteristic.
	        			case 11:
        					sendMessageToHandle(101);
        					break;
	    				case 12:
	    					if(characterUUID.equals(UUIDS.OtaReadCSKeyCharUuid) == true) {
	    						sendMessageToHandle(101);
	    					}
	    					break;
	    				case 14:
	    					if(characterUUID.equals(UUIDS.OtaDataTransCharUuid) == true) {
	    						SendMsgToUI(304, 0);
		        				currentOtaState = 0;
	    					}
	    					break;
        				case 16:
	        				if(characterUUID.equals(UUIDS.OtaCurAppCharUuid) == true){
	        					SendMsgToUI(301, -1);
	        					currentOtaState = 0;
	        					sendMessageToHandle(101);
	        				}
	        				break;
        				case 17:
	        				if(characterUUID.equals(UUIDS.OtaCurAppCharUuid) == true){
	        					SendMsgToUI(302, -1);
	        					currentOtaState = 0;
	        					sendMessageToHandle(101);	        					
	        				}
	        				break;
        				case 20:
        					if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) == true)  {
        						DllSetTransferControlRsp(-1);
        					}
        					break;
	        			default:
	        				break;
                	}
                    break;
                // request succeeded
                case 6:
                	Log.e(TAG, "request success");
                	switch(currentOtaState){
                		case 4:
                			if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) == true)  {
                				DllAbortUpdateRsp(0);
                			}
                			break;
                		case 5:
                			if(characterUUID.equals(UUIDS.OtaDataTransCharUuid) == true)  {
                				OnDllImagePacketTransferResult(0);
                			}
                			break;
                		case 6:
                			if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) == true)  {
                				ProgressState progressMessage = new ProgressState();
                				progressMessage.progress = 0;
                				progressMessage.status = 6;
                				SendMsgToUI(300, progressMessage);
                			}
                			else  if(characterUUID.equals(UUIDS.OtaDataTransCharUuid) == true)  {
                				OnDllImagePacketTransferResult(0);
                			}
                			break;
                		case 7:
                			if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) == true)  {
                				currentOtaState = 0;
                			}
                			break;
        				case 8:
	        				if(characterUUID.equals(UUIDS.OtaCurAppCharUuid) == true){
	        					DoNextInitTask();
	        				}
	        				break;
	        			case 11:
	        				// Init advances only when the descriptor write reports write complete.
	        				// Any other status leaves state 11 as it is.
	        				if(Commands.GATT_OP_STATUS.GATT_OP_WRITE_COMPLETE == WriteGattClientCharDescValue())
	        					DoNextInitTask();
        					break;
	    				case 14:
	    					if(characterUUID.equals(UUIDS.OtaDataTransCharUuid) == true) {
                            	DoNextInitTask();
	    					}
	    					break;
    					case 16:
    						if(characterUUID.equals(UUIDS.OtaCurAppCharUuid) == true){
    							SendMsgToUI(301, 0);
	        					currentOtaState = 0;
	        					  // OTA mode counts as set only after the current-app
	        					  // characteristic write succeeds in state 16.
	        					  otaModeSet = true;        					
	        				}
        					break;
    					case 17:
    						if(characterUUID.equals(UUIDS.OtaCurAppCharUuid) == true){
    							SendMsgToUI(302, 0);
	        					currentOtaState = 0;	        					
	        					try {
	        						File dirFile = getFilesDir();
	        						File apkFile = new File(dirFile, "ble_firmware");
	        						if(apkFile.exists() == true) {
	        	        				// The image file name must be set before MergeKeys(),
	        	        				// which works on that file. The image is read from
	        	        				// "ble_firmware" in the app files directory.
	        	        				mImageFileHandler.SetImageFileName(apkFile.getAbsolutePath());
	        	        				sendMessageToHandle(102);
	        	        				// The key merge must succeed before the transfer control
	        	        				// request is sent. If it returns false, only message 102
	        	        				// has been posted and no transfer starts.
	        	        				if(mImageFileHandler.MergeKeys()) {
	        		        				sendMessageToHandle(103);
	        		        				DllSetTransferControlReq();
	        		        			}
	        	    				}
	        	    				else {
	        	    					sendMessageToHandle(24, (String)getString(R.string.sync_message_ble_update_image_not_found));
	        	    					currentOtaState = 0;

	        	    					// On this failure path, finishSync and setSuccess are set
	        	    					// before setResultBack(). Message 8 goes out 100 ms later,
	        	    					// so it runs after the 24 and 23 messages already queued.
	        	    					finishSync = true;
	        			    	        setSuccess = false;
	        			    	        sendMessageToHandle(23, (String)getString(R.string.sync_message_firmware_download_fail));
	        			    	        setResultBack();
	        			    	        mHandler.sendMessageDelayed(mHandler.obtainMessage(8), 100);
	        	    				}
	    						}
	    						catch(Exception ex) {
	    							ex.printStackTrace();
	    							
	    							finishSync = true;
	        			    	    setSuccess = false;
	        			    	    sendMessageToHandle(23, (String)getString(R.string.sync_message_firmware_download_fail));
	        			    	    setResultBack();
	        			    	    mHandler.sendMessageDelayed(mHandler.obtainMessage(8), 100);
	    						}
	        				}
        					break;
    					case 20:
    						if(characterUUID.equals(UUIDS.OtaTransCtrlCharUuid) == true)  {
    							DllSetTransferControlRsp(0);
    						}
    						break;
    					case 28:
    						// State 28 success marks the rename as done and posts 109, whatever
    						// the characteristic.
    						renameSuccess = true;
    			        	mHandler.sendEmptyMessage(109);
    						break;
        				default:
        					break;
                	}
                    break;
                default:
                    break;
            }
        }

    };

}
