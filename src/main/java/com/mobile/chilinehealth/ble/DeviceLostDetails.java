/*
 * Title-less confirmation screen that reports a yes or no to the activity that started it. The
 * positive button finishes with RESULT_OK; the negative button and Back finish with
 * RESULT_CANCELED.
 */
package com.mobile.chilinehealth.ble;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;

public class DeviceLostDetails extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicelostdetails);		
		findViewById(R.id.devicelostdetails_native).setOnClickListener(this);
		findViewById(R.id.devicelostdetails_posive).setOnClickListener(this);
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.devicelostdetails_posive:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.devicelostdetails_native:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Replaces the default Back handling so Back returns the same cancel result as the
		// negative button.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
}
