/*
 * Watches status-bar notifications and, for a fixed set of call, SMS and chat packages, turns new
 * ones into short texts that are broadcast inside the app to the sync side. The system calls
 * onNotificationPosted and onNotificationRemoved, which both refresh a static snapshot of active
 * notifications. A posted notification that passes the push settings goes to
 * DealMessageNotifyThread, which builds a padded, prefixed text and calls
 * sendRealtimeNotificationToQTX. That method tidies and shortens the text, then waits for
 * MyApplication.syncing to clear before broadcasting. Static helpers also build a per-app count
 * table for browse mode and read the newest unread SMS, and a receiver takes cancel commands.
 */
package com.mobile.chilinehealth;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A notification listener service whose public static helpers can be called without an instance,
 * but whose snapshot fields are only filled by a running instance.
 */
@SuppressLint({ "InlinedApi", "NewApi" })
public class NotificationMonitorService extends NotificationListenerService {
	// Action for the control broadcast handled by CancelNotificationReceiver; it is built from the
	// app package name so it does not clash with other apps' actions.
	public final static String ACTION_NOTIFICATION_CONTROL = MyApplication.PACKAGE_NAME
			+ ".action_notification_control";
	// What code of the handler message that asks for a snapshot refresh.
	private static final int EVENT_UPDATE_CURRENT_NOS = 0;
	// Last notification seen by onNotificationPosted, and below it by onNotificationRemoved; each
	// is overwritten on every event and never cleared.
	public static StatusBarNotification mPostedNotification;
	public static StatusBarNotification mRemovedNotification;
	// Used as a single holder: index 0 keeps the latest array from getActiveNotifications, and
	// this class never adds a second entry.
	public static List<StatusBarNotification[]> mCurrentNotifications = new ArrayList<StatusBarNotification[]>();
	// Length of that array at its last successful refresh; cancel_last uses it to pick the last
	// element.
	public static int mCurrentNotificationsCounts = 0;
	// Registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
	private CancelNotificationReceiver mReceiver = new CancelNotificationReceiver();

	// Package names that identify the source of a notification; mListPackage and both encoders
	// compare against these exact strings, and since they are not final, reassigning one changes
	// all matching.
	public static String PACKAGE_SMS = "com.android.mms";
	public static String PACKAGE_CALL = "com.android.phone";
	public static String PACKAGE_TELECOM = "com.android.server.telecom";
	public static String PACKAGE_QQ = "com.tencent.mobileqq";
	public static String PACKAGE_WECHAT = "com.tencent.mm";
	public static String PACKAGE_FACEBOOK = "com.facebook.katana";
	public static String PACKAGE_LINE = "jp.naver.line.android";
	
	private Context context;
	
	// Packages whose posted notifications may be pushed; filled once in onCreate.
	private List<String> mListPackage = new ArrayList<String>();
	// Copies of the push settings, reloaded from preferences on every posted notification, so a
	// settings change applies without restarting the service.
	private int mode = 0;
	private boolean enableMessagePushNotify = false;
	
	private SharedPreferencesSettings preferencesSettings;
	
	// Sets up preferences and the package list, registers the control receiver, then queues a
	// snapshot refresh on the handler so the cache is filled without waiting for the first posted
	// or removed notification.
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.logDebug("onCreate...");
		
		preferencesSettings = new SharedPreferencesSettings(this);
		
		mListPackage.add(PACKAGE_CALL);
		mListPackage.add(PACKAGE_TELECOM);
		mListPackage.add(PACKAGE_SMS);
		mListPackage.add(PACKAGE_WECHAT);
		mListPackage.add(PACKAGE_QQ);
		mListPackage.add(PACKAGE_LINE);
		mListPackage.add(PACKAGE_FACEBOOK);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_NOTIFICATION_CONTROL);
		
		// From API 33 a runtime receiver must state its export flag. Not exported keeps the
		// control action limited to this app; below 33 the app's signature permission does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter, MyApplication.RECEIVER_PERMISSION, null);
		}
		
		// The refresh runs on the handler's thread after onCreate returns.
		mMonitorHandler.sendMessage(mMonitorHandler.obtainMessage(EVENT_UPDATE_CURRENT_NOS));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.logDebug("onBind...");
		return super.onBind(intent);
	}

	// Refreshes the snapshot, then rereads the push settings; only when pushing is enabled, mode
	// is 1 and the package is in mListPackage does the work move to a new DealMessageNotifyThread,
	// keeping contact queries and the sync wait off the callback thread.
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		updateCurrentNotifications();
		LogUtils.logDebug("onNotificationPosted...");
		LogUtils.logDebug("have " + mCurrentNotificationsCounts + " active notifications");
		
		mPostedNotification = sbn;
		
		String pckName = sbn.getPackageName();
		enableMessagePushNotify = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_ENABLE, false);
		mode = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE, 0);
		LogUtils.logDebug("***push notification package name=" + pckName + ", enable message push notify=" + enableMessagePushNotify + ", mode=" + mode);

		// mode 1 is the real-time push mode
		if(enableMessagePushNotify && 1 == mode){
			if(mListPackage.contains(pckName)){
				new DealMessageNotifyThread(sbn).start();
			}
		}
	}

	// Refreshes the snapshot and records the removed notification; nothing is sent for removals.
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		updateCurrentNotifications();
		LogUtils.logDebug("removed...");
		LogUtils.logDebug("have " + mCurrentNotificationsCounts + " active notifications");
		mRemovedNotification = sbn;
	}

	// Bound to the looper of the thread that constructs the service; its only handled message
	// refreshes the snapshot.
	private Handler mMonitorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_UPDATE_CURRENT_NOS: {
				updateCurrentNotifications();
				break;
			}
			default:break;
			}
		}
	};

	// Handles the control action: a "command" extra of "cancel_last" cancels the last entry of the
	// cached snapshot, and "cancel_all" asks the system to cancel all notifications; any other
	// value is ignored. Example: with 3 cached notifications the count is 3, so index 2 is
	// cancelled.
	class CancelNotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && intent.getAction() != null){
				String action = intent.getAction();
				if (action.equals(ACTION_NOTIFICATION_CONTROL)) {
					String command = intent.getStringExtra("command");
					if(TextUtils.equals(command, "cancel_last")){
						// The count reflects the last refresh, so the entry cancelled is the last
						// one as of that refresh, not necessarily the newest now.
						if(mCurrentNotifications != null && mCurrentNotificationsCounts >= 1){
							StatusBarNotification sbnn = getCurrentNotifications()[mCurrentNotificationsCounts - 1];
							cancelNotification(sbnn.getPackageName(), sbnn.getTag(), sbnn.getId());
						}
					}else if(TextUtils.equals(command, "cancel_all")){
						cancelAllNotifications();
					}
				}
			}
		}
	}

	// Stores the active notifications at index 0, adding a placeholder first when the list is
	// empty because set needs the slot to exist. If the call throws, the exception is logged and
	// the earlier count stays.
	private void updateCurrentNotifications() {
		try {
			StatusBarNotification[] activeNos = getActiveNotifications();
			if(mCurrentNotifications.size() == 0)
				mCurrentNotifications.add(null);
			mCurrentNotifications.set(0, activeNos);
			mCurrentNotificationsCounts = activeNos.length;
		} catch (Exception e) {
			LogUtils.logDebug("Should not be here!!");
			e.printStackTrace();
		}
	}

	// Returns the cached array, or null when no refresh has stored one yet, so callers must handle
	// null.
	public static StatusBarNotification[] getCurrentNotifications() {

		StatusBarNotification[] monitorNos = null;
		if(mCurrentNotifications.size() == 0)
			LogUtils.logDebug("mCurrentNotifications size is ZERO!!");
		else
			monitorNos = mCurrentNotifications.get(0);

		return monitorNos;
	}
	
	// Pads the prefix with spaces until it takes at least 9 bytes in gb2312 when Utils.isChinese
	// is true, or big5 otherwise, giving the type part a fixed minimum width. Example: the 3-byte
	// prefix "AB|" gains 6 spaces. A prefix already 9 bytes or longer is returned unchanged; on an
	// encoding error the partly padded string is returned.
	public static String dealMessageType(String pre){
		String result = pre;
		try{
			String encode = null;
			if(Utils.isChinese())
				encode = "gb2312";
			else
				encode = "big5";
			
			LogUtils.logDebug("default encode is: " + encode);
			// pad the type prefix with blanks to at least 9 bytes
			while(result.getBytes(encode).length < 9)
				result += " ";
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	// Tidies the content, shortens it, packs it as command 47 with the text in arg1 and arg2 set
	// to 1, and broadcasts it to this app's package under
	// ACTION_WRITE_INCOMING_MSG_FROM_OTHER_APP. It blocks the calling thread while
	// MyApplication.syncing is true, so call it off the main thread as DealMessageNotifyThread
	// does. Any exception is printed and nothing is sent.
	public static void sendRealtimeNotificationToQTX(Context context, String content, int appType){
		try{
			LogUtils.logDebug("*****send real time mode notification");
			LogUtils.logDebug("*****send content=" + content);
			
			/**
			 * remove blanks around common symbols
			 */
			content = content.trim();
			 // Each character found in NotificationBrowseModeService.COMMON_SYMBOLS loses one
			 // blank on each side. Example: in "x s y" with the symbol s at index 2, the blank
			 // after goes first ("x sy"), then the one before ("xsy"), and i drops by 3 to -1, so
			 // the next pass restarts at index 0 on the shorter string.
			 for(int i = 0; i < content.length(); i ++){
	    		String compare = content.substring(i, i + 1);
	    		
	    		if(NotificationBrowseModeService.COMMON_SYMBOLS.contains(compare)){
	    			boolean preIsNBLANK = false;
	    			boolean nextIsNBLANK = false;
	    			
	    			if(i > 0){
	    				String pre = content.substring(i - 1, i);
						if(pre.equalsIgnoreCase(" ") || pre.equalsIgnoreCase(" "))
							preIsNBLANK = true;
	    			}
	    			
	    			if(i < content.length() - 1){
						String next = content.substring(i + 1, i + 2);
						if(next.equalsIgnoreCase(" ") || next.equalsIgnoreCase(" "))
							nextIsNBLANK = true;
	    			}
	    			
	    			// Cutting the following blank first leaves the symbol and the blank before it
	    			// at their indexes, so the second cut at i-1 still hits the right character.
	    			if(nextIsNBLANK)
	    				content = content.substring(0, i + 1) + content.substring(i + 2, content.length());
	    			
	    			if(preIsNBLANK)
	    				content = content.substring(0, i - 1) + content.substring(i, content.length());
	    			
	    			if(nextIsNBLANK)
	    				i --; 
	    			
	    			// A blank before a symbol means i is at least 2 here, because trim leaves no
	    			// blank at index 0, so the combined step back ends at -1 or higher.
	    			if(preIsNBLANK)
	    				i -= 2;
	    		}
	    	}
			 
			/**
			 * limit the message to 54 bytes in the device encoding
			 */
			try{
				String encode = null;
				if(Utils.isChinese())
					encode = "gb2312";
				else
					encode = "big5";
				
				LogUtils.logDebug("default encode is: " + encode);
				
				// Content over 54 bytes is rebuilt char by char until the prefix reaches 54 bytes,
				// then an ellipsis is appended. The size is checked before each append, so a
				// two-byte character added at 53 bytes gives 55; text of 54 bytes or less is left
				// whole.
				if(content.getBytes(encode).length > 54){
					String temp = "";
					char[] chs = content.toCharArray();
					int n = 0;
					while(temp.getBytes(encode).length < 54 && n < chs.length){
						temp = temp + chs[n];
						n ++;
					}
					content = temp + "…";
				}
			}catch(UnsupportedEncodingException e){
				e.printStackTrace();
			}
			
			LogUtils.logDebug("***after deal send message=" + content);
			
			Intent setScreenIntent = new Intent(SyncManager.ACTION_WRITE_INCOMING_MSG_FROM_OTHER_APP);
			// setPackage limits the broadcast to receivers in this app.
			setScreenIntent.setPackage(context.getPackageName());
			Bundle mBundle = new Bundle();
			mBundle.putInt("command", 47);
			mBundle.putString("arg1", content);

			mBundle.putInt("arg2", 1);
			
			setScreenIntent.putExtras(mBundle);
			
			/**
			 * wait until ble sync finishes before sending the broadcast
			 */
			while(MyApplication.syncing){
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			context.sendBroadcast(setScreenIntent);	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// Builds two bytes per map entry, an app code then its count, and broadcasts them as command
	// 38 in arg1 under ACTION_WRITE_MSG_CHANGE. Codes follow the constants: PACKAGE_CALL and
	// PACKAGE_TELECOM 1, PACKAGE_SMS 0, PACKAGE_QQ 2, PACKAGE_WECHAT 3, PACKAGE_FACEBOOK 4,
	// PACKAGE_LINE 5.
	public static void sendBrowseNotificationToQTX(Context context, HashMap<String, Integer> hashMap){
		try{
			LogUtils.logDebug("*****send browse mode notification");
			
			Intent setScreenIntent = new Intent(SyncManager.ACTION_WRITE_MSG_CHANGE);
			setScreenIntent.setPackage(context.getPackageName());
			Bundle mBundle = new Bundle();
			mBundle.putInt("command", 38);
			// Slots follow HashMap iteration order. A key matching no constant still takes a slot,
			// left as two zero bytes, because appCount rises for every entry.
			byte[] notifcations = new byte[hashMap.keySet().size() * 2];
			int appCount = 0;
			for(Map.Entry<String, Integer> entry : hashMap.entrySet()){
				String key = entry.getKey();
				int val = entry.getValue();
				
				if(key.equals(NotificationMonitorService.PACKAGE_CALL) || key.equals(NotificationMonitorService.PACKAGE_TELECOM)){
					notifcations[appCount * 2] = 1;
					// Only the low 8 bits of the count are kept: 300 becomes 44 (300 minus 256).
					notifcations[appCount * 2 + 1] = (byte) (val & 0xFF);
				}else if(key.equals(NotificationMonitorService.PACKAGE_SMS)){
					LogUtils.logDebug("****sms count=" + val);
					notifcations[appCount * 2] = 0;
					notifcations[appCount * 2 + 1] = (byte) (val & 0xFF);
				}else if(key.equals(NotificationMonitorService.PACKAGE_WECHAT)){
					notifcations[appCount * 2] = 3;
					notifcations[appCount * 2 + 1] = (byte) (val & 0xFF);
				}else if(key.equals(NotificationMonitorService.PACKAGE_QQ)){
					notifcations[appCount * 2] = 2;
					notifcations[appCount * 2 + 1] = (byte) (val & 0xFF);
				}else if(key.equals(NotificationMonitorService.PACKAGE_LINE)){
					notifcations[appCount * 2] = 5;
					notifcations[appCount * 2 + 1] = (byte) (val & 0xFF);
				}else if(key.equals(NotificationMonitorService.PACKAGE_FACEBOOK)){
					notifcations[appCount * 2] = 4;
					notifcations[appCount * 2 + 1] = (byte) (val & 0xFF);
				}
				
				appCount += 1;
			}
			
			mBundle.putByteArray("arg1", notifcations);
			setScreenIntent.putExtras(mBundle);
			
			/**
			 * when ble is syncing, do not send the broadcast
			 */
			if(MyApplication.syncing){
				LogUtils.logDebug("***ble is syncing");
			}else{
				context.sendBroadcast(setScreenIntent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// Queries contacts whose stored number equals phoneNum exactly and returns the first row's
	// display name, or "" when nothing matches or the query fails; since the match is by equality,
	// a number stored in another format is not found.
	public String getContactNameFromPhoneBook(Context context, String phoneNum){
		String contactName = "";
        try {
            ContentResolver cr = context.getContentResolver();
            Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
            		ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",  
                    new String[] { phoneNum }, null); 
            
            if (pCur != null && pCur.moveToFirst()) {
                contactName = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }
            
            if(TextUtils.isEmpty(contactName))
            	contactName = "";
            
            if(pCur != null)
            	pCur.close();
        }catch(Exception e){
            e.printStackTrace();
        }
		return contactName;
	}
	
	// Returns the first cached notification posted by packageName, or null when none matches or
	// the lookup throws.
	private StatusBarNotification getStatusBarNotifyByPckName(String packageName){
		StatusBarNotification statusBarNotification = null;
		try{
			StatusBarNotification[] currentNos = getCurrentNotifications();
			LogUtils.logDebug("****status bar notification size=" + currentNos.length);
			if(currentNos != null && currentNos.length > 0){
				for(int i = 0; i < currentNos.length; i ++){
					String pckName = currentNos[i].getPackageName();
					if(pckName.equals(packageName)){
						statusBarNotification = currentNos[i];
						break;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return statusBarNotification;
	}
	
	public static String[] getUnReadSMSNameAndContent(Context context){
    	String[] strs = null;
        String contactName = "";
        String person = "";
        String content = "";
        try {
            ContentResolver cr = context.getContentResolver();
            Cursor pCur = cr.query(Uri.parse("content://sms") , null,
            		"type = ? AND read = ? ",  
                    new String[] { "1", "0"}, " date desc "); 
            
            if (pCur != null && pCur.moveToFirst()) {
                contactName = pCur.getString(pCur.getColumnIndex("address"));
                content = pCur.getString(pCur.getColumnIndex("body"));
            }
            
            if(TextUtils.isEmpty(contactName))
            	contactName = "";
            
            person = contactName;
            
            if(pCur != null)
            	pCur.close();
            
            pCur = context.getContentResolver().query(
            		Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, contactName),
            		new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.TYPE, ContactsContract.PhoneLookup.LABEL },
            		null, null, null);
            
            if (pCur != null && pCur.moveToFirst()) {
            	// Index 2 of the projection above is DISPLAY_NAME.
            	person = pCur.getString(2);
            }
            
            if(pCur != null)
            	pCur.close();
            
            strs = new String[3];
            strs[0] = contactName;
            strs[1] = content;
            strs[2] = person;
        }catch(Exception e){
            e.printStackTrace();
        }
        return strs;
    }
	
	// Static entry for SMS pushes: outside sleep time and sleep mode, with pushing enabled, mode 1
	// and the SMS toggle on, it sends the padded SMS prefix, ':' and the newest unread message's
	// name and body through sendRealtimeNotificationToQTX, and may block there while sync runs.
	public static void sendRealSMSNotification(Context context){
		try{
			LogUtils.logDebug("***begin send real sms notification");
			if(!NotificationBrowseModeService.isSleepTime(context) && !NotificationBrowseModeService.isSleepMode(context)){
				SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(context);
				boolean enableMessagePushNotify = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_ENABLE, false);
				int mode = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE, 0);
				
				LogUtils.logDebug("***enable message push notify=" + enableMessagePushNotify + ", mode=" + mode);
				
				if(enableMessagePushNotify && 1 == mode){
					boolean appEnable = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_SMS, false);
					String pre = context.getString(R.string.mode_sms);
					if(appEnable){
						String notificationTitle = "";
						String notificationText = "";
						
						String content = pre + "|";
						content = NotificationMonitorService.dealMessageType(content);
						
						if(!TextUtils.isEmpty(notificationTitle) && !"null".equalsIgnoreCase(notificationTitle))
							content += notificationTitle;
						
						if(!TextUtils.isEmpty(notificationText) && !"null".equalsIgnoreCase(notificationText.toString())){
            				if(!TextUtils.isEmpty(content)){
            					content += ":";
            				}
                    		content += notificationText;
            			}else{
            				String[] strs = getUnReadSMSNameAndContent(context);
                        	//get name and content
                    		if(!TextUtils.isEmpty(content)){
            					content += ":";
            				}
                    		// strs[2] is the contact name or the address; strs[1] is the message
                    		// body.
                    		content += (strs[2] + " " + strs[1]);
            			}
						
						if(!TextUtils.isEmpty(content))
							sendRealtimeNotificationToQTX(context, content, 0);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// Handles one posted notification off the callback thread: applies the gates in
	// NotificationBrowseModeService, reads title, text and sub text from the extras, formats by
	// source package and may block inside sendRealtimeNotificationToQTX.
	private class DealMessageNotifyThread extends Thread{
		
		StatusBarNotification sbn;
		
		public DealMessageNotifyThread(StatusBarNotification sbn){
			this.sbn = sbn;
		}
		
		@Override
		public void run() {
			super.run();
			try{
				// canSendNotificationMessage is checked first; sleep time or sleep mode then also
				// stop the push.
				if(!NotificationBrowseModeService.canSendNotificationMessage(NotificationMonitorService.this))
					return;
				
				if(NotificationBrowseModeService.isSleepTime(NotificationMonitorService.this) || NotificationBrowseModeService.isSleepMode(NotificationMonitorService.this))
					return;
				
				Notification notification = sbn.getNotification();
				
				Bundle extras;
				String notificationTitle = "";
				CharSequence notificationText = "";
				CharSequence notificationSubText = "";
				extras = notification.extras;
				notificationTitle = extras.getString(Notification.EXTRA_TITLE);
				notificationText = extras.getCharSequence(Notification.EXTRA_TEXT);
				notificationSubText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
				
				LogUtils.logDebug("notificationTitle:" + notificationTitle);
				LogUtils.logDebug("notificationText:" + notificationText);
				LogUtils.logDebug("notificationSubText:" + notificationSubText);
				
				String pckName = sbn.getPackageName();
				// A call notification with no title, or the title "null", is dropped before any
				// setting is read.
				if(pckName.equals(NotificationMonitorService.PACKAGE_CALL) && (TextUtils.isEmpty(notificationTitle) || "null".equalsIgnoreCase(notificationTitle))){
					return;
				}
				
				boolean appEnable = false;
				boolean isChinese = Utils.isChinese();
				String pre = "";
				int appType = 0;
				// Call and telecom share one toggle. The text comes from the newest missed call
				// still marked new in the call log, not from the notification: prefix, contact
				// name, a blank and the number, with name and number left "" when no row is found.
				if(pckName.equals(NotificationMonitorService.PACKAGE_CALL) || pckName.equals(NotificationMonitorService.PACKAGE_TELECOM)){
					appEnable = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_INCOMING_CALL_UNRECEIVE, false);
					pre = getString(R.string.mode_incomingcall_unreceive);
					if(appEnable){
	            			String name = "";
							String numb = "";
							Cursor cursor = getContentResolver().query(
									CallLog.Calls.CONTENT_URI,
									null,
									CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ? ", 
									new String[]{CallLog.Calls.MISSED_TYPE + "", "1"},
									" " + CallLog.Calls.DATE + " desc "
							);
							if(cursor != null && cursor.moveToFirst()){
								numb = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
								name = getContactNameFromPhoneBook(NotificationMonitorService.this, numb);
							}
							
							if(cursor != null)
								cursor.close();
							String content = pre + "|";
	            			content = NotificationMonitorService.dealMessageType(content);
	            			
	            			content += (name + " " + numb);
	            			
	            			if(!TextUtils.isEmpty(content))
	            				sendRealtimeNotificationToQTX(NotificationMonitorService.this, content, 1);
							return;
					}
				}else if(pckName.equals(NotificationMonitorService.PACKAGE_SMS)){
					return;
				}else if(pckName.equals(NotificationMonitorService.PACKAGE_WECHAT)){
					appEnable = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_WECHAT, false);
					pre = getString(R.string.mode_wechat);
					if(appEnable){
						String content = pre + "|";
						
						content = NotificationMonitorService.dealMessageType(content);
						
						// Text that starts with '[' or contains ':' is sent on its own, and when a
						// ']' comes before the first ':', everything up to that ']' is cut.
						// Example: "[2]Tom: hi" has ']' at 2 and ':' at 6, so "Tom: hi" is sent.
						// Other text is sent as title, ':' and text.
						if(!TextUtils.isEmpty(notificationText) && !"null".equalsIgnoreCase(notificationText.toString())){
            				String text = notificationText.toString();
            				if(text.startsWith("[") || text.contains(":")){
            					if(text.contains("]")){
            						int start = text.indexOf("]");
            						int start2 = text.indexOf(":");
            						if(start2 > start)
            							text = text.substring(start + 1);	
            					}
                        		content += text.trim();
            				}else{
            					content += (notificationTitle.trim() + ":" + text.trim());
            				}
            			}
						
						if(!TextUtils.isEmpty(content))
							sendRealtimeNotificationToQTX(NotificationMonitorService.this, content, 3);
						return;
					}
				}else if(pckName.equals(NotificationMonitorService.PACKAGE_QQ) && isChinese){
					appEnable = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_QQ, false);
					pre = getString(R.string.mode_qq);
					appType = 2;
				}else if(pckName.equals(NotificationMonitorService.PACKAGE_LINE)){
					appEnable = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_LINE, false);
					pre = getString(R.string.mode_line);
					// Only the notification text follows the prefix; the title is not used, and
					// the branch returns whether or not it sends.
					if(appEnable){
						String content = pre + "|";
						content = NotificationMonitorService.dealMessageType(content);
						if(!TextUtils.isEmpty(notificationText) && !"null".equalsIgnoreCase(notificationText.toString())){
                    		content += notificationText;
            			}
						if(!TextUtils.isEmpty(content))
							sendRealtimeNotificationToQTX(NotificationMonitorService.this, content, 5);
					}
					return;
				}else if(pckName.equals(NotificationMonitorService.PACKAGE_FACEBOOK)){
					appEnable = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FACEBOOK, false);
					pre = getString(R.string.mode_facebook);
					appType = 4;
				}
				
				// Shared builder: prefix, then title when present, then ':' and text when present.
				// Call and PACKAGE_WECHAT notifications whose toggle is off also reach here with
				// appEnable false, so nothing is sent for them.
				if(appEnable){
        			String content = pre + "|";
        			content = NotificationMonitorService.dealMessageType(content);
        			if(!TextUtils.isEmpty(notificationTitle) && !"null".equalsIgnoreCase(notificationTitle))
        				content += notificationTitle;
        			if(!TextUtils.isEmpty(notificationText) && !"null".equalsIgnoreCase(notificationText.toString())){
        				if(!TextUtils.isEmpty(content)){
        					content += ":";
        				}
                		content += notificationText;
        			}
        			if(!TextUtils.isEmpty(content))
        				sendRealtimeNotificationToQTX(NotificationMonitorService.this, content, appType);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
}
