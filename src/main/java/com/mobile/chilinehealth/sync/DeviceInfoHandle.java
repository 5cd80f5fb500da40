/*
 * Decodes the byte packets a paired ring device sends back and writes the results into the app's
 * stored state. Device-info and BLE-version packets update the shared ring Device held by User and
 * save it through DaoHelper, raising MyApplication.NeedRebondToServer when a stored version
 * changes. Personal-info and alarm packets go to UserInformation and DeviceAlarm instead. Each
 * handler reads fields at fixed byte offsets, and several choose the layout by packet length.
 * Device time fields are decoded in the zone set through setTimeZoneId, so it should be set before
 * packets are handled, and decoded alarms collect in mAlarmItems until reset.
 */
package com.mobile.chilinehealth.sync;

import android.content.Context;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.AlarmItem;
import com.mobile.chilinehealth.database.model.DeviceAlarm;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class DeviceInfoHandle {
	private String TAG = DeviceInfoHandle.class.getSimpleName();
	
	private Context mContext;
	/**
	 * Default zone for decoding device time fields until setTimeZoneId replaces it.
	 */
	private String deviceTimeZoneId = "Asia/Shanghai";
	/**
	 * Copied into the Device as its MAC address by handleReadDeviceInfoResult, so setDeviceAddress
	 * should run before that handler.
	 */
	private String mDeviceAddress;
	
	/**
	 * Gets one item per alarm packet handled; reset swaps in a new empty list rather than clearing
	 * this one.
	 */
	public List<AlarmItem> mAlarmItems = new ArrayList<AlarmItem>();
	
	public DeviceInfoHandle(Context mContext) {
		this.mContext = mContext;
		reset();
	}

	public void reset() {
		mAlarmItems = new ArrayList<AlarmItem>();
	}
	
	public void setDeviceAddress(String address) {
		mDeviceAddress = address;
	}
	
	/*
	 * call this function to set device time zone id
	 */
	public void setTimeZoneId(String timeZoneId) {
		deviceTimeZoneId = timeZoneId;
	}

	/*
	 * call this function to handle device information
	 */
	public void handleReadDeviceInfoResult(byte[] value) {
		String deviceId = "";
		int batteryLevel = 0;
		long lastSyncTime = 0;
		String version = "";
		// 18 bytes: the id is bytes 2..7 written as twelve lowercase hex digits, e.g. byte 0x3A
		// gives "3a"; battery is byte 8, time fields are bytes 9..13 and version parts are bytes
		// 14..17.
		if (value.length == 18) {
			deviceId += Integer.toHexString((value[2] & 0xf0) >> 4);
			deviceId += Integer.toHexString(value[2] & 0x0f);
			deviceId += Integer.toHexString((value[3] & 0xf0) >> 4);
			deviceId += Integer.toHexString(value[3] & 0x0f);
			deviceId += Integer.toHexString((value[4] & 0xf0) >> 4);
			deviceId += Integer.toHexString(value[4] & 0x0f);
			deviceId += Integer.toHexString((value[5] & 0xf0) >> 4);
			deviceId += Integer.toHexString(value[5] & 0x0f);
			deviceId += Integer.toHexString((value[6] & 0xf0) >> 4);
			deviceId += Integer.toHexString(value[6] & 0x0f);
			deviceId += Integer.toHexString((value[7] & 0xf0) >> 4);
			deviceId += Integer.toHexString(value[7] & 0x0f);
			batteryLevel = value[8] & 0xff;
			lastSyncTime = SyncUtils.changeTimeToLong(value[9] & 0xff,
					value[10] & 0xff, value[11] & 0xff, value[12] & 0xff,
					value[13] & 0xff, deviceTimeZoneId);
			// The version is kept only when every part is a single digit; parts 1,2,3,4 give
			// "1.234", and any part of 10 or more leaves the version empty.
			if ((value[14] & 0xff) < 10 && (value[15] & 0xff) < 10
					&& (value[16] & 0xff) < 10 && (value[17] & 0xff) < 10) {
				version = (value[14] & 0xff) + "." + (value[15] & 0xff)
						+ (value[16] & 0xff) + (value[17] & 0xff);
			}
		} else if (value.length == 24) {
			byte[] deviceIdValue = new byte[12];
			for (int i = 0; i < deviceIdValue.length; i++) {
				deviceIdValue[i] = value[i + 2];
			}
			deviceId += new String(deviceIdValue);
			batteryLevel = value[14] & 0xff;
			lastSyncTime = SyncUtils.changeTimeToLong(value[15] & 0xff,
					value[16] & 0xff, value[17] & 0xff, value[18] & 0xff,
					value[19] & 0xff, deviceTimeZoneId);
			if ((value[20] & 0xff) < 10 && (value[21] & 0xff) < 10
					&& (value[22] & 0xff) < 10 && (value[23] & 0xff) < 10) {
				version = (value[20] & 0xff) + "." + (value[21] & 0xff)
						+ (value[22] & 0xff) + (value[23] & 0xff);
			}
		} else if (value.length == 19) {
			byte[] deviceIdValue = new byte[12];
			for (int i = 0; i < deviceIdValue.length; i++) {
				deviceIdValue[i] = value[i + 2];
			}
			deviceId += new String(deviceIdValue);
			batteryLevel = value[14] & 0xff;
			if ((value[15] & 0xff) < 10 && (value[16] & 0xff) < 10
					&& (value[17] & 0xff) < 10 && (value[18] & 0xff) < 10) {
				version = (value[15] & 0xff) + "." + (value[16] & 0xff)
						+ (value[17] & 0xff) + (value[18] & 0xff);
			}
		} else if (value.length == 20) {
			byte[] deviceIdValue = new byte[12];
			for (int i = 0; i < deviceIdValue.length; i++) {
				deviceIdValue[i] = value[i + 2];
			}
			deviceId += new String(deviceIdValue);
			batteryLevel = value[14] & 0xff;
			if ((value[15] & 0xff) < 10 && (value[16] & 0xff) < 10
					&& (value[17] & 0xff) < 10 && (value[18] & 0xff) < 10
					&& (value[19] & 0xff) < 10) {
				version = (value[15] & 0xff) + "." + (value[16] & 0xff)
						+ (value[17] & 0xff) + (value[18] & 0xff)
						+ (value[19] & 0xff);
			}
		}

		// The saved sync time is the phone's clock at the moment of handling, whichever branch
		// ran.
		lastSyncTime = Calendar.getInstance().getTimeInMillis();
		// A missing ring device is created and registered on User first, so the fields below
		// always land on the shared instance.
		Device device = User.getInstance().getRingDevice();
		if (device == null){
			device = new Device();
			User.getInstance().setRingDevice(device);
		}
		
		device.setSn(deviceId);
		// setSn must come first because the type is derived from the stored serial.
		device.setType(device.parseType(device.getSn()));
		device.setMacAddress(mDeviceAddress);
		device.setBattery(batteryLevel);
		device.setLastSyncTime(lastSyncTime);
		
		// Only a change from a previously stored OS version sets the rebond flag; the first
		// version seen, when the stored one is null, does not.
		if(device.getOsVersion() != null && 
				!device.getOsVersion().equals(version))
			MyApplication.NeedRebondToServer = true;
		
		device.setOsVersion(version);
		DaoHelper.getInstance().saveOrUpdate(device);
		Log.e(TAG, "batteryLevel = " + batteryLevel + " version = " + version
				+ "deviceId = " + deviceId + " lastSyncTime:" + lastSyncTime);
	}
	
	//only get device sn
		public String getDeviceSNFromDeviceInfo(byte[] value){
			String deviceId = "";
			int batteryLevel = 0;
			String version = "";
			// Only the 20-byte layout is read; any other length returns an empty string. Battery
			// and version are decoded just for the log line.
			if (value.length == 20) {
				byte[] deviceIdValue = new byte[12];
				for (int i = 0; i < deviceIdValue.length; i++) {
					deviceIdValue[i] = value[i + 2];
				}
				deviceId += new String(deviceIdValue);
				batteryLevel = value[14] & 0xff;
				if ((value[15] & 0xff) < 10 && (value[16] & 0xff) < 10
						&& (value[17] & 0xff) < 10 && (value[18] & 0xff) < 10
						&& (value[19] & 0xff) < 10) {
					version = (value[15] & 0xff) + "." + (value[16] & 0xff)
							+ (value[17] & 0xff) + (value[18] & 0xff)
							+ (value[19] & 0xff);
				}
			}
			Log.e(TAG, "batteryLevel = " + batteryLevel + " version = " + version
					+ "deviceId = " + deviceId);
			return deviceId;
		}

	public void handleReadBleVersion(byte[] value) {
		String bleVersion = "";
		byte[] bleValue = new byte[4];
		// 24 bytes take the version from bytes 20..23 and 6 bytes from bytes 2..5; either way the
		// four bytes are read as text and "0" is appended. Other lengths leave it empty.
		if (value.length == 24) {
			for (int i = 0; i < bleValue.length; i++) {
				bleValue[i] = value[i + 20];
			}
			bleVersion += new String(bleValue) + "0";
		} else if (value.length == 6) {
			for (int i = 0; i < bleValue.length; i++) {
				bleValue[i] = value[i + 2];
			}
			bleVersion += new String(bleValue) + "0";
		}
		
		Device device = User.getInstance().getRingDevice();
		if(device != null){
			// This comparison runs before the empty check below, so an empty result still sets the
			// flag when a version was stored.
			if(device.getBleVersion() != null &&
					!device.getBleVersion().equals(bleVersion))
				MyApplication.NeedRebondToServer = true;
		}
		
		// Only a non-empty version is written, and only to an existing device; this handler never
		// creates one.
		if(bleVersion != null && !"".equals(bleVersion) && device != null){
			device.setBleVersion(bleVersion);
			DaoHelper.getInstance().update(device);
		}
		
		Log.e("jerry", "ble version = " + bleVersion);
	}

	/*
	 * call this function to handle device current mode
	 */
	public void handleReadDeviceModeResult(byte[] value) {

		// Byte 2 is the mode; only a 4-byte packet carries a battery state in byte 3, otherwise
		// zero is stored.
		int mode = value[2] & 0xff;
		int batteryState = 0;
		if (value.length == 4) {
			batteryState = value[3] & 0xff;
		}
		
		Device device = User.getInstance().getRingDevice();
		device.setDeviceMode(mode);
		device.setBatteryState(batteryState);
		DaoHelper.getInstance().update(device);
		
		Log.e(TAG, "current mode = " + mode);
	}

	/*
	 * call this function to handle device size,weight,age,sex,timezone
	 */
	public void handleReadPersionalInfoResult(byte[] value) {
		int height = 0;
		int weight = 0;
		int age = 0;
		int sex = 0;
		int timezone = 0;

		// Height, weight and age are two-byte little-endian values, e.g. bytes 0xA9, 0x06 give
		// 1705.
		height = (value[2] & 0xff) + ((value[3] & 0xff) << 8);
		weight = (value[4] & 0xff) + ((value[5] & 0xff) << 8);
		age = (value[6] & 0xff) + ((value[7] & 0xff) << 8);
		sex = value[8] & 0xff;
		// Byte 9 is offset by 12, so 20 decodes as 8 and 0 as -12.
		timezone = (value[9] & 0xff) - 12;

		UserInformation mInformation = new UserInformation(mContext);
		mInformation.getInfo();
        // Device values are copied only when getCount() reports zero, so existing information is
        // kept; height and weight use integer division by ten, so 1705 becomes 170.
        if(mInformation.getCount() == 0) {
            mInformation.item.mHeight = height / 10;
            mInformation.item.mWeight = weight / 10;
            mInformation.item.mAge = age;
            mInformation.item.mSex = sex;
            mInformation.item.mTimezone = timezone;
            mInformation.setInfo();
        }
		mInformation.close();

	}

	/*
	 * call this function to handle device all alarms
	 */
	public void handleReadAlarmsResult(byte[] value) {
		boolean haveInPhone = false;
		AlarmItem phoneAlarm = new AlarmItem();
		
		// Fields sit in consecutive bytes from index 1: type, id, state, start hour and minute,
		// end hour and minute, interval and repeat, ending at byte 9.
		int index = 1;
		int alarmType = value[index++] & 0xff;
		int alarmId = value[index++] & 0xff;
		int state = value[index++] & 0xff;
		int hour1 = value[index++] & 0xff;
		int minutes1 = value[index++] & 0xff;
		int hour2 = value[index++] & 0xff;
		int minutes2 = value[index++] & 0xff;
		int intervel = value[index++] & 0xff;
		int repeat = value[index++] & 0xff;

		Calendar mCalendar11 = Calendar.getInstance();
		Calendar mCalendar21 = Calendar.getInstance();
		TimeZone mDeviceZone = TimeZone.getTimeZone(deviceTimeZoneId);
		mCalendar11.setTimeZone(mDeviceZone);
		mCalendar21.setTimeZone(mDeviceZone);
		mCalendar11.set(Calendar.HOUR_OF_DAY, hour1);
		mCalendar11.set(Calendar.MINUTE, minutes1);
		mCalendar21.set(Calendar.HOUR_OF_DAY, hour2);
		mCalendar21.set(Calendar.MINUTE, minutes2);
		long time1 = mCalendar11.getTimeInMillis();
		long time2 = mCalendar21.getTimeInMillis();
		
		Calendar mCalendar12 = Calendar.getInstance();
		Calendar mCalendar22 = Calendar.getInstance();
		TimeZone mPhoneZone = TimeZone.getDefault();
		mCalendar12.setTimeZone(mPhoneZone);
		mCalendar22.setTimeZone(mPhoneZone);
		mCalendar12.setTimeInMillis(time1);
		mCalendar22.setTimeInMillis(time2);
		mCalendar12.get(Calendar.HOUR_OF_DAY);
		mCalendar12.get(Calendar.MINUTE);
		mCalendar22.get(Calendar.HOUR_OF_DAY);
		mCalendar22.get(Calendar.MINUTE);

		DeviceAlarm mDeviceAlarm = new DeviceAlarm(mContext);
		mDeviceAlarm.getAlarm();
		AlarmItem alarmItem;
		// Finds the stored alarm with the same id; the first match wins.
		for (int i = 0; i < mDeviceAlarm.list.size(); i++) {
			alarmItem = mDeviceAlarm.list.get(i);
			if (alarmItem.mAid == alarmId) {
				haveInPhone = true;
				phoneAlarm = alarmItem;
				break;
			}
		}

		alarmItem = new AlarmItem();
		alarmItem.mAid = alarmId;
		alarmItem.mType = alarmType;
		alarmItem.mState = state;
		alarmItem.mStartH = hour1;
		alarmItem.mStartM = minutes1;
		alarmItem.mEndH = hour2;
		alarmItem.mEndM = minutes2;
		alarmItem.mInterval = intervel;
		alarmItem.mRepeat = repeat;
		Log.e(TAG, "haveInPhone = " + haveInPhone);
		// The device's copy is saved, marked as set to the device, when the phone has no alarm
		// with that id or its stored one already has that mark; a stored alarm with any other mark
		// is left as it is.
		if (!haveInPhone) {
			alarmItem.mSetToDevice = 1;
			mDeviceAlarm.setAlarm(alarmItem);
		} else if (phoneAlarm.mSetToDevice == 1) {
			alarmItem.mSetToDevice = 1;
			mDeviceAlarm.setAlarm(alarmItem);
		}
		// The decoded item is appended whether or not it was saved.
		mAlarmItems.add(alarmItem);
		mDeviceAlarm.close();
	}

	/*
	 * call this function to handle device user id
	 */
	public int handleReadUid(byte[] value) {
		long uidOnDevice = -1;
		// Accepts only a 10-byte packet whose first two bytes are 90 and 14; anything else keeps
		// the -1 marker.
		if (value.length == 10 && ((value[0] & 0xff) == 90)
				&& ((value[1] & 0xff) == 14)) {
			// Bytes 2..9 form a little-endian 64-bit id, so byte 2 holds the lowest eight bits.
			uidOnDevice = (((long) (value[2 + 7] & 0xff)) << 56)
					+ (((long) (value[2 + 6] & 0xff)) << 48)
					+ (((long) (value[2 + 5] & 0xff)) << 40)
					+ (((long) (value[2 + 4] & 0xff)) << 32)
					+ (((long) (value[2 + 3] & 0xff)) << 24)
					+ (((long) (value[2 + 2] & 0xff)) << 16)
					+ (((long) (value[2 + 1] & 0xff)) << 8)
					+ ((long) (value[2 + 0] & 0xff));
		}

		long userId = 0;
		String id = User.getInstance().getUid();
		// An absent or empty uid compares as zero; a non-numeric one makes parseLong throw
		// NumberFormatException.
		if (id != null && !id.equals("")) {
			userId = Long.parseLong(id);
		}
		
		Log.e(TAG, "uidOnDevice = " + uidOnDevice + " user id = " + userId);
		// Returns 0 when the device holds id 0, 1 when it matches the logged-in user, and -1
		// otherwise, including a rejected packet.
		return uidOnDevice == 0 ? 0 : userId == uidOnDevice ? 1 : -1;
	}
	
	/*
	 * call this function to handle set result
	 */
	public boolean handleSetResult(byte[] value) {
		// Only the lowest bit of byte 2 decides success, so 0x03 counts as success and 0x02 as
		// failure.
		int resultValue = value[2] & 0x01;
		return resultValue == 1 ? true : false;
	}

}
