/*
 * Registers the app id with the WeChat SDK on every broadcast received, using a newly created API
 * instance each time.
 */
package com.mobile.chilinehealth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** 注册APP到微信
 * 
 */

public class WechatRegister extends BroadcastReceiver {
	/**
	 * The id passed to registerApp.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 创建微信API实例
		IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, null);
		// 将应用的appId注册到微信
		mWxApi.registerApp(APP_ID);
	}
}
