/*
 * Runs when the locale changes. It reinitializes the base URL, clears MyApplication.STEP_ISALIVE,
 * starts UploadCountryCodeThread and switches the push tags by country. A country code of CN adds
 * the "cn" tag, removes "tw" and stores map_mode 1. Any other country, such as TW or US, adds "tw"
 * and removes "cn". Exceptions are only printed.
 */
package com.mobile.chilinehealth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class LocaleChagneBroadcastReceiver extends BroadcastReceiver{

	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		try {
			this.context = context;
			LogUtils.logDebug("&&&&&&&&&&&&******local change broadcast");
			Utils.initBaseUrl();
			MyApplication.STEP_ISALIVE = false;
			

			new UploadCountryCodeThread(context).start();
			
			ArrayList<String> addTagLists = new ArrayList<String>();
			ArrayList<String> delTagLists = new ArrayList<String>();
			
			String countryCode = Locale.getDefault().getCountry();
			
			// map_mode is written only in this branch; other countries leave any stored value as
			// it was.
			if (countryCode.equals(Locale.CHINA.getCountry())) {
				new SharedPreferencesSettings(context).setPreferenceValue("map_mode", 1);
				addTagLists.add("cn");
				delTagLists.add("tw");
			}else {
				addTagLists.add("tw");
				delTagLists.add("cn");
			}
			PushManager.setTags(context.getApplicationContext(), addTagLists);
			PushManager.delTags(context.getApplicationContext(), delTagLists);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
