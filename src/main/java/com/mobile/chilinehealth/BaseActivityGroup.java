/*
 * Activity group base that readies the User singleton before subclass code runs, finishes itself
 * on the logout broadcast and pins its resources to the default configuration. On a fresh start
 * the user and devices are read from the database. On recreation the User saved in
 * onSaveInstanceState is put back, but only when the singleton has no uid. The logout receiver is
 * registered in onCreate and unregistered in onDestroy, so the two must stay paired.
 */
package com.mobile.chilinehealth;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;

/**
 * BaseActivity for activity groups: loads or restores the User, finishes on
 * BaseActivity.ACTION_LOGOUT and keeps the default configuration.
 */
public class BaseActivityGroup extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.logDebug("luoluoluo", this.getClass().getSimpleName());

		// A non-null bundle means recreation; the database is not read then, so the saved User is
		// the only source.
		if (savedInstanceState != null) {
			restoreInstanceState(savedInstanceState);
		} else {
			User.getInstance().loadFromDB();
			User.getInstance().loadDeviceFromDB();
		}

		// onDestroy unregisters this receiver, so it must be registered on every onCreate path.
		IntentFilter filter = new IntentFilter(BaseActivity.ACTION_LOGOUT);
		registerReceiver(broadcastReceiverLogout, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiverLogout);
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Each call overwrites the configuration with defaults, font scale 1 among them, so text
		// sizes ignore the system font-size setting.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Utils.initBaseUrl();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in restoreInstanceState.
		outState.putSerializable("logined_user", User.getInstance());
	}

	private void restoreInstanceState(Bundle savedInstanceState) {
		// An empty uid means the singleton is blank. A singleton that already has a uid is kept
		// over the saved copy.
		if (TextUtils.isEmpty(User.getInstance().getUid())) {
			User.onRestoreInstanceState((User) savedInstanceState
					.getSerializable("logined_user"));
		}
	}

	private BroadcastReceiver broadcastReceiverLogout = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (BaseActivity.ACTION_LOGOUT.equals(intent.getAction())) {
				BaseActivityGroup.this.finish();
			}
		}
	};
}
