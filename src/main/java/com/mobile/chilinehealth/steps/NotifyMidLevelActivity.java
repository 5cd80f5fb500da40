/*
 * Opened from the step service's notification. When the step service is marked not alive it starts
 * MainActivity; either way it finishes at once without showing anything.
 */
package com.mobile.chilinehealth.steps;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.utils.LogUtils;

public class NotifyMidLevelActivity extends BaseActivity
{
	String mFlag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// STEP_ISALIVE is set true in GpsStepService's onCreate and onStart and false in its
		// onDestroy.
		if (MyApplication.STEP_ISALIVE == false)
		{
			Intent notificationIntent = new Intent(this, MainActivity.class);
			startActivity(notificationIntent);
			finish();
		}
		else
		{
			LogUtils.logDebug("robin", "is step");
			finish();
		}
	}


}
