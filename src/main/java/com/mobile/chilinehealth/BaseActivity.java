/*
 * Base activity that restores or loads the logged-in User singleton on creation and finishes
 * itself when the logout broadcast arrives. onCreate registers the logout receiver and onDestroy
 * unregisters it, so each subclass instance listens between those two calls. onSaveInstanceState
 * stores the User as a Serializable, so restoreInstanceState can rebuild it after the process is
 * recreated.
 */
package com.mobile.chilinehealth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.home.Util;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.io.File;

public class BaseActivity extends Activity {

	/**
	 * Broadcast action built from the package name; sending it finishes every activity derived
	 * from this class that is still registered.
	 */
	public static String ACTION_LOGOUT = MyApplication.PACKAGE_NAME
			+ ".Logout";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.logDebug("luoluoluo", this.getClass().getSimpleName());

		// With saved state the user comes from the bundle; on a fresh start both the user and the
		// device are read from the database.
		if (savedInstanceState != null) {
			restoreInstanceState(savedInstanceState);
		} else {
			User.getInstance().loadFromDB();
			User.getInstance().loadDeviceFromDB();
		}

		IntentFilter filter = new IntentFilter(ACTION_LOGOUT);
		registerReceiver(broadcastReceiverLogout, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiverLogout != null)
			unregisterReceiver(broadcastReceiverLogout);

	}

	/**
	 * Applies a default Configuration to the Resources on every call, so settings carried in the
	 * system configuration, such as font scale, are reset to their defaults before any resource
	 * lookup.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("logined_user", User.getInstance());
	}

	/**
	 * The bundle copy is used only when the singleton has no uid, as after the process was killed
	 * and recreated; an existing user is kept.
	 */
	private void restoreInstanceState(Bundle savedInstanceState) {
		Log.d("CDH", "S Base restoreInstanceState");
		if (TextUtils.isEmpty(User.getInstance().getUid())) {
			Log.d("CDH", "S Base User is null");
			User.onRestoreInstanceState((User) savedInstanceState
					.getSerializable("logined_user"));
		}
	}

	private BroadcastReceiver broadcastReceiverLogout = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (ACTION_LOGOUT.equals(intent.getAction())) {
					try {
						boolean isVisitor = Utils.isVisitor(BaseActivity.this);
						// Visitor data files are deleted on a background thread, and the activity
						// finishes at once without waiting for the deletion.
						if (isVisitor) {
							new Thread(new Runnable() {

								@Override
								public void run() {
									File[] paths = Util
											.lookVisitorLiteForUnLoadData(
													BaseActivity.this, User
															.getInstance()
															.getUid());
									if (paths == null || paths.length <= 0) {
										return;
									}

									for (int i = 0; i < paths.length; i++) {
										File path = paths[i];
										LogUtils.logDebug("path:"
												+ paths[i].getAbsolutePath());
										if (path == null) {
											continue;
										}
										path.delete();
									}
								}
							}).start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The activity finishes even when the visitor cleanup threw, because that
					// exception is caught above.
					BaseActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
