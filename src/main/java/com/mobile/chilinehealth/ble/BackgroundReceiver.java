/*
 * Reacts to phone-state broadcasts by asking the app's sync layer to alert the bound ring device
 * about a call. onReceive filters step by step: a stored ring serial must exist, the sync
 * preference must not be USB, BLE must be present and enabled, and the action must be a
 * phone-state change. A ringing call that passes the enable, device-mode and daily time-window
 * checks becomes an ACTION_WRITE_INCOMING_CALL broadcast carrying a command bundle. An idle or
 * off-hook state becomes a stop broadcast. For serials starting with "Q2" the bundle also carries
 * the caller's contact name, trimmed to a byte limit, or the raw number.
 */
package com.mobile.chilinehealth.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class BackgroundReceiver extends BroadcastReceiver {
    private static  String TAG = BackgroundReceiver.class.getSimpleName();
    /**
     * Hold the caller's number and looked-up name for the Q2 branch; they are set only when a
     * ringing call passes every check.
     */
    String incoming_number="";
    String incoming_name="";
    @Override
    public void onReceive(Context context, Intent intent) {
    		Log.e(TAG,"the phone state change!!!");
		
		// An empty ring serial means no device is bound, so the broadcast is only logged and
		// nothing is sent.
		if(Utils.getRingSn().isEmpty())
		{
			Log.e(TAG,"the account is not bond to device");
			
		}else{
			
			//check the sync io way
			SharedPreferencesSettings mSettings= new SharedPreferencesSettings(context);
			// With no stored choice the sync channel defaults to BLE, so only an explicit USB
			// selection makes the receiver return here.
			int syncIoWay=mSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
			if(syncIoWay==DataHandleService.SYNC_BY_USB)
			{
				Log.e(TAG,"the account select OTG sync way to return");
				return;
			}
			
			// The alert needs both the platform BLE feature and an enabled adapter; otherwise the
			// call is only logged.
			if(!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)||!BluetoothAdapter.getDefaultAdapter().isEnabled())
			{
				
				Log.e(TAG,"the device is not support BLE or BLE disable");
			}else{
				//if have bond device, try to check the incoming call
				if(intent.getAction().equals(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED)){
					// check the incoming call
					Bundle mBundle=intent.getExtras();
					String phoneState=mBundle.getString(TelephonyManager.EXTRA_STATE);
					if(phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)){
						// check whether the incoming call warning is enabled
						
						boolean warningEnable=mSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_ENABLE, false);
						if(!warningEnable)
						{
							Log.e(TAG,"the incoming call warning is close");
							
						}else{
							//check the sleep setting
							boolean warningWhenSleep= mSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_WHEN_SLEEP_ENABLE, false);
							// Mode stays 0 when the user has no ring device object, so the
							// when-sleep setting can block the alert only when a device reports
							// mode 1.
							int mode = 0;
							if(User.getInstance().getRingDevice()!=null){
								mode =User.getInstance().getRingDevice().getDeviceMode();
							}
							 
							
							
							if(mode==1&&!warningWhenSleep){
								
								Log.e(TAG,"the incoming call warning is close in sleep mode");
							
							}else{
								String startString=mSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_START_TIME, "07:00");
								String endString= mSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_END_TIME, "23:00");
								Log.e("", startString+"--" + endString+" "+warningEnable+" "+warningWhenSleep);
								// Start and end keep these defaults, giving a window of 00:00 to
								// 23:59, unless splitting on ":" yields exactly two parts;
								// Integer.parseInt still throws on non-numeric parts such as
								// "7:xx".
								int hourStart=0;
								int minuteStart=0;
								String[] starts= startString.split(":");
								String[] ends= endString.split(":");
								if(starts.length==2)
								{
									hourStart= Integer.parseInt(starts[0]);
									minuteStart=Integer.parseInt(starts[1]);
								}
								int hourEnd=23;
								int minuteEnd=59;
								
								if(ends.length==2)
								{
									hourEnd=Integer.parseInt(ends[0]);
									minuteEnd=Integer.parseInt(ends[1]);
								}
								// Both bounds land on today's date at the set hour and minute,
								// keeping the current seconds and milliseconds. With 07:00 and
								// 23:00, a ring at 06:59 is skipped and one at 22:30 passes. A
								// start later than the end matches no time of day.
								Calendar mCalendar= Calendar.getInstance(); 
								
								long now=mCalendar.getTimeInMillis();
								mCalendar.set(Calendar.HOUR_OF_DAY, hourStart);
								mCalendar.set(Calendar.MINUTE, minuteStart);
								long start=mCalendar.getTimeInMillis();
								mCalendar.set(Calendar.HOUR_OF_DAY, hourEnd);
								mCalendar.set(Calendar.MINUTE, minuteEnd);
								long end=mCalendar.getTimeInMillis();
								if(warningEnable&&(now>=start&&now<=end))
								{
									Intent incomeCallIntent=new Intent(SyncManager.ACTION_WRITE_INCOMING_CALL);
									Bundle bundle=new Bundle();
									// The bundle carries the device command 29 and arg1 as 1 or 0
									// from the when-sleep setting. Only Q2 serials also get arg2,
									// as a name or a number.
									bundle.putInt("command", 29);
									if(warningWhenSleep){
										bundle.putInt("arg1", 1);
									}else{
										bundle.putInt("arg1", 0);
									}

									if(Utils.getRingSn().startsWith("Q2")) {
										incoming_number = intent.getStringExtra("incoming_number");
										Log.i(TAG, "RINGING :" + incoming_number);
										// A null name means no contact matched, so the raw number
										// goes into arg2; an empty name is sent as it is.
										incoming_name =  getContactNameByPhoneNumber(context, incoming_number);
										if(incoming_name!=null){
											try {
												Log.i(TAG, "RINGING name :" + incoming_name + incoming_name.getBytes("gb2312").length);
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											if(!incoming_name.isEmpty()){
												String encode="";
												// The byte length is measured in GB2312 when
												// Utils.isChinese() is true and in Big5 otherwise,
												// so one name can be cut at different points.
												if(Utils.isChinese()){
													encode="gb2312";
												}else{
													encode="big5";
												}
												Log.e(TAG, "default encode is: " + encode);
												try {
													// cut the name so that it fits in less than 37 bytes
													if(incoming_name.getBytes(encode).length>=37){

														// Characters are appended until the byte count
														// reaches 37 or more, then the last one is dropped.
														// For a name of two-byte characters the loop stops
														// at 19 characters (38 bytes), leaving 18 characters
														// (36 bytes).
														String temp="";
														char[] chars = incoming_name.toCharArray();
														for (int i = 0; temp.getBytes(encode).length< 37 && i < chars.length; i++) {
															temp+=chars[i];
														}
														incoming_name =temp.substring(0,temp.length()-1);
														Log.e(TAG, "after incoming_name: " + incoming_name+ " bytes= " + incoming_name.getBytes(encode).length);

													}
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
											}
											bundle.putString("arg2", incoming_name);
										}else{
											Log.e(TAG, "can not get the contact name!!!");
											bundle.putString("arg2", incoming_number);
										}
									}
									incomeCallIntent.putExtras(bundle);
									// Setting the package limits delivery of this intent to
									// receivers inside this app.
									incomeCallIntent.setPackage(context.getPackageName());
									
									context.sendBroadcast(incomeCallIntent);
								}
								
								
								
							}
							
						}
					}else if(phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)||phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
						//IDLE or OFFHOOK: stop the incoming call warning

						Log.e(TAG,"phoneState EXTRA_STATE_IDLE or EXTRA_STATE_OFFHOOK");
						// Answering or ending a call sends the stop action with no extras, and
						// without the enable, mode or time-window checks.
						Intent endCallIntent=new Intent(SyncManager.ACTION_WRITE_INCOMING_CALL_STOP);
						context.sendBroadcast(endCallIntent);
					}
				}
				
					
		
				}
			}
	        
			
			
    }

	/**
	 * Queries the contacts phone-filter URI with the number appended. It returns the display name
	 * from the first matching row, or null when the query yields no cursor or no rows; the cursor
	 * is closed in either case.
	 */
	private String getContactNameByPhoneNumber(Context context, String address) {
		Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" +
				address);
		Cursor cursor = context.getContentResolver().query(uri, new String[]{
				ContactsContract.Data.DISPLAY_NAME }, null, null, null);

		String displayName = null;
		if( cursor != null && cursor.moveToFirst() ){
			displayName = cursor.getString(0);
			Log.i(TAG, displayName);
		}
		if( cursor != null ){
			cursor.close();
		}
		return displayName;
	}


	
}
