/*
 * Parses configuration packets from a BLE scale and keeps the app's balance device record in step
 * with them. handleReadDeviceInfoResult is the only method that writes to storage. It fills the
 * User's device with serial, type, address, BLE version, battery and firmware version, then saves
 * and reloads it. The BLE version, address and user index come from earlier calls to
 * handleReadBleVersion, setDeviceAddress and setUserIndex, so those must run first for their
 * values to be saved. Uid packets accumulate in a list between clearUidArraylist calls, and
 * checkTargetUid compares them with the logged-in user.
 */
package com.mobile.chilinehealth.ble.bs02;

import android.content.Context;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;

import java.util.ArrayList;
import java.util.Calendar;

public class DeviceInfoHandlebs02 {

    private Context mContext;

    /**
     * Null until handleReadBleVersion runs; copied into the device record.
     */
    private String mBleVersion;
    private String mDeviceAddress;
    private String TAG = DeviceInfoHandlebs02.class.getSimpleName();

    private String deviceTimeZoneId = "Asia/Shanghai";
    /**
     * Uids read since the last clear; a packet that fails the format check adds -1.
     */
    private ArrayList<Long> uidsOnDevice = new ArrayList<Long>();

    /**
     * Zero means not set, which leaves the stored device's user index unchanged.
     */
    private int user_index;

    public DeviceInfoHandlebs02(Context context) {
        super();
        mContext = context;
    }

    public void reset() {
    }

    public void setDeviceAddress(String address) {
        mDeviceAddress = address;
    }

    public void setTimeZoneId(String timeZoneId) {
        deviceTimeZoneId = timeZoneId;
    }

    public void setUserIndex(int index) {
        user_index = index;
    }

    /**
     * Expects a 20-byte packet: bytes 2 to 13 are the serial as text in the platform default
     * charset, byte 14 is the battery level and bytes 15 to 19 are version digits. Any other
     * length leaves the serial empty, the battery at 0 and the version empty, and these values are
     * still saved.
     */
    public void handleReadDeviceInfoResult(byte[] value) {

        String deviceId = "";
        int batteryLevel = 0;
        String version = "";
        if (value.length == 20) {
            byte[] deviceIdValue = new byte[12];
            for (int i = 0; i < deviceIdValue.length; i++) {
                deviceIdValue[i] = value[i + 2];
            }
            deviceId += new String(deviceIdValue);

            batteryLevel = value[14] & 0xFF;

            if ((value[15] & 0xFF) < 10 && (value[16] & 0xFF) < 10 && (value[17] & 0xFF) < 10 && (value[18] & 0xFF) < 10 && (value[19] & 0xFF) < 10) {
                // Used only when all five bytes are single digits, so 1,0,2,0,3 gives "1.0203";
                // otherwise the version stays empty.
                version = (value[15] & 0xFF) + "." + (value[16] & 0xFF) + (value[17] & 0xFF) + (value[18] & 0xFF) + (value[19] & 0xFF);
            }
        }
        long lastSyncTime = (Calendar.getInstance()).getTimeInMillis();

        // Creates and registers a device with the User when none exists yet, so the updates below
        // always have a target.
        Device device = User.getInstance().getBalanceDevice();
        if(null == device){
            device = new Device();
            User.getInstance().setBalanceDevice(device);
        }
        device.setSn(deviceId);
        device.setType(device.parseType(device.getSn()));
        device.setMacAddress(mDeviceAddress);
        device.setBleVersion(mBleVersion);
        device.setBattery(batteryLevel);
        device.setLastSyncTime(lastSyncTime);
        if (0 != user_index) {
            device.setUserIndex(user_index);
        }
        // Firmware version changed: flag that the device must be re-bound to the server
        if (!version.equals(device.getOsVersion())) {
            MyApplication.NeedRebondToServerCheng = true;
        }
        device.setOsVersion(version);

        // Saved and then reloaded so the User's cached device matches the stored row, including
        // the id logged below.
        DaoHelper.getInstance().saveOrUpdate(device);
        User.getInstance().reloadDeviceFromDB();
        
		Log.e("LWS", "DeviceInfoHandlebs02 保存bs02batteryLevel = "+batteryLevel+" version = "+version+"deviceId = "+deviceId 
				+" mDeviceAddress"+mDeviceAddress+" user_index"+user_index
				+"id:"+User.getInstance().getBalanceDevice().getId());
    }

    
    /**
     * Uses the same parsing as handleReadDeviceInfoResult but leaves the device record untouched.
     * Returns the serial, or an empty string for a packet that is not 20 bytes.
     */
    public String getDeviceSNFromDeviceInfo(byte[] value) {
        String deviceId = "";

        int batteryLevel = 0;
        String version = "";
        if (value.length == 20) {
            byte[] deviceIdValue = new byte[12];
            for (int i = 0; i < deviceIdValue.length; i++) {
                deviceIdValue[i] = value[i + 2];
            }
            deviceId += new String(deviceIdValue);

            batteryLevel = value[14] & 0xFF;

            if ((value[15] & 0xFF) < 10 && (value[16] & 0xFF) < 10 && (value[17] & 0xFF) < 10 && (value[18] & 0xFF) < 10 && (value[19] & 0xFF) < 10) {
                version = (value[15] & 0xFF) + "." + (value[16] & 0xFF) + (value[17] & 0xFF) + (value[18] & 0xFF) + (value[19] & 0xFF);
            }
          
        }
    	Log.e(TAG, "batteryLevel = "+batteryLevel+" version = "+version+"deviceId = "+deviceId );
        return deviceId;
    }
    
    /**
     * Reads bytes 20 to 23 of a 24-byte packet as text and appends the digit 0 by string
     * concatenation. Any other length stores an empty string and replaces an earlier value.
     */
    public void handleReadBleVersion(byte[] value) {
    	String bleVersion = "";
        byte[] bleValue = new byte[4];
		if (value.length == 24) {
			for (int i = 0; i < bleValue.length; i++) {
				bleValue[i] = value[i + 20];
			}
			bleVersion = new String(bleValue) + 0;
		}
        mBleVersion = bleVersion;
    	Log.e(TAG, "ble version = "+bleVersion);
    }
    /**
     * Decodes a personal-info packet for logging only; no field or record is updated, and the
     * local user_index hides the field.
     */
    public void handleReadPersionalInfoResult(byte[] value) {
		// Bytes 2 to 9 form a little-endian 64-bit uid, with byte 2 lowest and byte 9 highest.
		long uidOnDevice = ((long) (value[9] & 0xFF) << 56) + ((long) (value[8] & 0xFF) << 48) + ((long) (value[7] & 0xFF) << 40) + ((long) (value[6] & 0xFF) << 32)
		        + ((long) (value[5] & 0xFF) << 24) + ((value[4] & 0xFF) << 16) + ((value[3] & 0xFF) << 8) + (value[2] & 0xFF);
		
		int user_index =  value[10] & 0xFF;
		// Height is little-endian in bytes 11 and 12, divided by 10 with truncation.
		int height = (((value[12] & 0xFF) << 8) + (value[11] & 0xFF))/10;
		int birthday_year = value[13]&0xFF;
		int birthday_month = value[14]&0xFF;
		int birthday_day = value[15]&0xFF;
		String birthday;
		int gender = value[16]&0xFF;
		
		// Stored with an offset of 12, so a raw 20 means +8.
		int timeZone = (value[17]&0xFF)-12;
		int gravity = value[18]&0xFF;
		
		// A two-digit year above 30 gets the prefix 19, otherwise 20. The parts are joined without
		// padding, so 85, 6 and 15 give "1985615".
		if(birthday_year>30){
			birthday = "19" + birthday_year + birthday_month + birthday_day;
		}else{
			birthday = "20" + birthday_year + birthday_month + birthday_day;
		}
		Log.i(TAG, "uidOnDevice=="+uidOnDevice +" user_index==" +user_index + " height=="+height+" birthday=="+birthday+
				" gravity=="+gravity+" gender=="+gender+" timeZone"+timeZone);
	}
	public void clearUidArraylist() {
		uidsOnDevice.clear();
	}

	/**
	 * Accepts only a 10-byte packet starting 0x5A 0x08 and decodes the same little-endian uid from
	 * bytes 2 to 9; otherwise -1 is added.
	 */
	public void handleReadUid(byte[] value) {
        long uidOnDevice = -1;
        if (value.length == 10) {
            if ((value[0] & 0xFF) == 0x5A && (value[1] & 0xFF) == 0x08) {

            	uidOnDevice = ((long) (value[9] & 0xFF) << 56) + ((long) (value[8] & 0xFF) << 48) + ((long) (value[7] & 0xFF) << 40) + ((long) (value[6] & 0xFF) << 32)
                        + ((long) (value[5] & 0xFF) << 24) + ((value[4] & 0xFF) << 16) + ((value[3] & 0xFF) << 8) + (value[2] & 0xFF);
            }
        }
        uidsOnDevice.add(uidOnDevice);
        
    	Log.e(TAG, "uidOnDevice = "+uidOnDevice);
    }

/**
 * Returns 0 when no uid has been read, 1 when the logged-in user's uid is among those read, and -1
 * otherwise. An empty uid is compared as 0; a non-numeric one makes Long.parseLong throw
 * NumberFormatException, which is not caught.
 */
public int checkTargetUid() {
        String uid = User.getInstance().getUid();
        long uidL = 0;
        if (uid != null && !uid.equals("")) {
            uidL = Long.parseLong(uid);
        }
        if (uidsOnDevice.isEmpty()) {
            return 0;
        } else if (uidsOnDevice.contains(uidL)) {
            return 1;
        } else {
            return -1;
        }
    }


    /**
     * True when the lowest bit of byte 2 is set.
     */
    public boolean handleSetResult(byte[] value) {
    	 return ((value[2] & 0x01) == 1);
    }

    public boolean handleReadCount(byte[] value) {
    	// Count is big-endian in bytes 2 and 3, so 0x00,0x05 gives 5.
    	int count = ((value[2] & 0xFF) << 8) + (value[3] & 0xFF);
    	Log.e(TAG, "read data count: "+count);
        return count>0;
       
    }

}
