/*
 * Handles push-service callbacks. After a successful bind it tags the device by locale and starts
 * a thread that posts the push user id with the stored account uid, setting
 * MyApplication.isPushRegistered when the server answers "true". Pass-through messages are dropped
 * for visitors. Otherwise each one sends an unread-message broadcast, and then either one command
 * string starts a sync-all broadcast or the message is shown as a notification that opens the
 * message list. Failed tag operations are resubmitted with just the failed tags. Notification ids
 * come from the shared MyApplication.notifyId counter.
 */
package com.mobile.chilinehealth;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.RegisterPushMessagePost;
import com.mobile.chilinehealth.more.MessageListNewActivity;
import com.mobile.chilinehealth.more.MoreActivityNew;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaiPush 自定义推送消息接受者
 * 透传消息需要手动判断消息类型的内容，再确定弹框是否弹出系统通知
 */
public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
    /** TAG to Log */
    public static final String TAG = "pushlog";
    /** 绑定本地,百度返回值 */
    @Override  
    public void onBind(Context context, int errorCode, String appid,  
        String userId, String channelId, String requestId) {  
        String responseString = "onBind errorCode=" + errorCode + " appid="  
            + appid + " userId=" + userId + " channelId=" + channelId  
            + " requestId=" + requestId;  
        Log.d(TAG, responseString);  
  
        // 绑定成功，按地区设置标签并上传注册id
        if (errorCode == 0) { 
        	List<String> addTags = new ArrayList<String>();
        	List<String> delTags = new ArrayList<String>();
    		String country = Locale.getDefault().getCountry();
    		// Only the country code is compared. For example, a device set to en_US has country
    		// "US", so it gets "tw" and loses "cn"; only "CN" gets "cn".
    		if(country.equals(Locale.CHINA.getCountry())){
    			addTags.add("cn");
    			delTags.add("tw");
    		}else{
    			addTags.add("tw");
    			delTags.add("cn");
    		}
    		// Adding one tag and removing the other keeps a device that changes locale from
    		// holding both.
    		PushManager.setTags(context.getApplicationContext(), addTags);
    		PushManager.delTags(context.getApplicationContext(), delTags);
        	

            // The server upload runs on its own thread, so this callback returns without waiting
            // for the network.
            registerIdThread r = new registerIdThread(userId,context);
            r.start();
        }
    }  
  
    /** 透传消息*/
    @Override  
    public void onMessage(Context context, String message,  
            String customContentString) { 
        String messageString = "透传消息" + " message=\"" + message  
            + "\" customContentString=" + customContentString;  
        Log.d(TAG, messageString);
        // Visitors get nothing, not even the unread-message broadcast.
        if(Utils.isVisitor(context)){
            // 游客用户 - 抛弃消息
            return; 
        }

        // 解析customContentString  
        if (!TextUtils.isEmpty(customContentString)) {  
            JSONObject customJson = null;  
            try {
                customJson = new JSONObject(customContentString);  
                String myvalue = null;  
                if (!customJson.isNull("mykey")) {  
                    myvalue = customJson.getString("mykey");  
                }  
            } catch (JSONException e) {   
                e.printStackTrace();  
            }   
        } 
        try {
			// Sent for every message from a logged-in user, including the sync command below.
			Intent intent = new Intent(MoreActivityNew.UNREAD_MESSAGE_TO_MAINACTIVITY);
			intent.putExtra("flag", "true");
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Matched case-insensitively against the whole message. It sends a sync-all broadcast with
        // command 0 and shows no notification.
        if ("[cmd=20150114]".equalsIgnoreCase(message)) {
            Intent syncIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
            Bundle mBundle = new Bundle();
            mBundle.putInt("command", 0);
            syncIntent.putExtras(mBundle);
            context.sendBroadcast(syncIntent);
        } else {
            // 在通知栏显示推送消息
            int icon = R.drawable.ic_notification;
            long when = System.currentTimeMillis();  
              
            Notification notification;  
            NotificationManager notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notification  = new Notification(icon, message, when);//通知第一显示的内容
            String title = context.getString(R.string.app_name);
            Intent notificationIntent = new Intent(context, MessageListNewActivity.class);
            // set intent so it does not start a new activity  
            
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 and flags 0 mean every notification reuses an equivalent
            // PendingIntent for the same target.
            PendingIntent intent = PendingIntent.getActivity(context, 0,notificationIntent, 0);
            //第二个参数为图标下方的内容，第三个参数为点开之后出现的内容
            notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(when).setContentTitle(title).setContentText(message).setContentIntent(intent).build();
            // Auto-cancel removes the notification when it is tapped. Assigning defaults keeps
            // only the default sound.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;  
            notification.defaults=Notification.DEFAULT_SOUND;
            // Post-increment: the current id is used and then advanced. After posting id 100 the
            // counter is 101, which is over 100, so it resets to 0. Ids therefore cycle through
            // 0-100, and a new notification with an id still on screen replaces the old one.
            notificationManager.notify(MyApplication.notifyId++, notification);
            
            if(MyApplication.notifyId > 100){
                MyApplication.notifyId = 0;               
            }
        }
    }  
  
    /** 通知点击*/
    @Override  
    public void onNotificationClicked(Context context, String title,  
            String description, String customContentString) {  
        String notifyString = "通知点击 title=\"" + title + "\" description=\""  
                + description + "\" customContent=" + customContentString;  
        Log.d(TAG, notifyString);
        /**
         * 游客用户，点击通知弹出对话框
         * 登录用户，跳转 MessageListNewActivity
         */
        if(Utils.isVisitor(context)){
            // 游客用户，弹出对话框
            Utils.showLoginDialogToVisitor(context);
            // Visitors return here after the dialog, so they never reach the message list or the
            // custom-content parsing.
            return;
        }else{
            Intent mIntent = new Intent();
            mIntent.setClass(context.getApplicationContext(), MessageListNewActivity.class);
            // NEW_TASK is required because the start comes from the application context rather
            // than an activity.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(mIntent);
        }
  
        // 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值  
        if (!TextUtils.isEmpty(customContentString)) {  
            JSONObject customJson = null;  
            try {
                customJson = new JSONObject(customContentString);  
                String myvalue = null;  
                if (!customJson.isNull("mykey")) {  
                    myvalue = customJson.getString("mykey");  
                }  
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }  
    }  
  
    @Override  
    public void onSetTags(Context context, int errorCode,  
            List<String> sucessTags, List<String> failTags, String requestId) {  
        String responseString = "onSetTags errorCode=" + errorCode  
                + " sucessTags=" + sucessTags + " failTags=" + failTags  
                + " requestId=" + requestId;  
        Log.d(TAG, responseString);  
  
    	// On failure only the failed tags are resubmitted. A retry that fails again triggers
    	// another call to this callback.
    	if (errorCode != 0) {
    		PushManager.setTags(context.getApplicationContext(), failTags);
    	}
    }  
  
    @Override  
    public void onDelTags(Context context, int errorCode,  
            List<String> sucessTags, List<String> failTags, String requestId) {  
        String responseString = "onDelTags errorCode=" + errorCode  
                + " sucessTags=" + sucessTags + " failTags=" + failTags  
                + " requestId=" + requestId;  
        Log.d(TAG, responseString);  
        // Same retry as onSetTags, but for tag removal.
        if (errorCode != 0) {
        	PushManager.delTags(context.getApplicationContext(), failTags);
    	}
    }  
  
    @Override  
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {  
        String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;  
        Log.d(TAG, responseString);  
   
        // Demo更新界面展示代码，应用请在这里加入自己的处理逻辑   
        updateContent(context, responseString);   
    }  
  
    @Override  
    public void onUnbind(Context context, int errorCode, String requestId) {  
        String responseString = "onUnbind errorCode=" + errorCode                  
                + " requestId = " + requestId;  
        Log.d(TAG, responseString);  
  
        updateContent(context, responseString);   
    }  
      
    /** 
     * 启动展示界面
     */  
    private void updateContent(Context context, String content) {  
        // The intent has no action or component, so it is started only if resolveActivity finds a
        // match, which avoids ActivityNotFoundException.
        Log.d(TAG, "updateContent");  
        SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");  // 固定格式的日期
          
        Intent intent = new Intent();  
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.getApplicationContext().startActivity(intent);  
        }
    } 

    /** 
     * 保存百度账户和pyh用户映射关系名
     *
     */
    private class registerIdThread extends Thread
    {
        /**
         * Holds the push userId passed from onBind.
         */
        String regId ="";
        Context context;

        public registerIdThread(String regId,Context mContext){
            this.regId  = regId;
            context = mContext;
        }
		
        @Override
        public void run() {
        	super.run();
        	try{
            // The account is read and the database closed before the network call; mUid is then
            // read from the object.
            UserAccount userAccount = new UserAccount(context);
			userAccount.getAccount();
			userAccount.close();
			
			LogUtils.logDebug("regId :"+regId);
			RegisterPushMessagePost registerPushMessagePost = new RegisterPushMessagePost();
			registerPushMessagePost.setRegId(regId);
			registerPushMessagePost.setUid(userAccount.mUid);
			registerPushMessagePost.setPhoneType("0");
			BaseReturn msgReturn = PYHHttpServerUtils.getRegisterPushMessage(registerPushMessagePost);
			
			LogUtils.logDebug("regId msgReturn.getStatus():"+msgReturn.getStatus());
	        // Only the exact status "true" sets the flag. Any other status, or any exception,
	        // including a null response, is swallowed and leaves it unchanged.
	        if("true".equals(msgReturn.getStatus())){
	        	MyApplication.isPushRegistered = true;
	        }
        }catch(Exception e){}
        }
    }

}
