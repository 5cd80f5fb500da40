/*
 * Receives four alarm actions and runs the same UploadBI.biUploadWork for each; they differ only
 * in the debug log line. An intent carries a single action, so at most one branch runs per
 * broadcast, and any other action is ignored.
 */
package com.mobile.chilinehealth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mobile.chilinehealth.user.UploadBI;
import com.mobile.chilinehealth.utils.LogUtils;

public class BiAlarmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("uploadBiStackalarm1".equals(intent.getAction())) {
			LogUtils.logDebug("BI", "#######BI upload:1st#######");
			new UploadBI().biUploadWork(context);
		}
		if ("uploadBiStackalarm2".equals(intent.getAction())) {
			LogUtils.logDebug("BI", "#######BI upload:2nd#######");
			new UploadBI().biUploadWork(context);
		}
		if ("uploadBiStackalarm3".equals(intent.getAction())) {
			LogUtils.logDebug("BI", "#######BI upload:3rd#######");
			new UploadBI().biUploadWork(context);
		}
		if ("uploadBiStackalarm4".equals(intent.getAction())) {
			LogUtils.logDebug("BI", "#######BI upload:4th#######");
			new UploadBI().biUploadWork(context);
		}
	}

}
