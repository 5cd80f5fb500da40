/*
 * Hosts the two registration screens as tabs. The phone screen is shown at start, and checking
 * either radio button clears the FrameLayout and shows the decor view of RegisterByMobileActivity
 * or RegisterByMailActivity, started through the LocalActivityManager under ids "1" and "2". The
 * back button goes through onBackPressed behind a double-click guard.
 */
package com.mobile.chilinehealth.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivityGroup;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.ClickUtils;

public class RegisterActivityNew extends BaseActivityGroup implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

	private Intent mobileIntent;
	private Intent mailIntent;
	private FrameLayout container = null;
	private RadioButton mobileButton;
	private RadioButton mailButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_new_activity);
		initView();
		MyApplication.addActivity(this);
	}

	private void initView() {
		((TextView)findViewById(R.id.title)).setText(R.string.register);
		findViewById(R.id.back).setOnClickListener(this);
		mobileIntent = new Intent(this, RegisterByMobileActivity.class);
		mailIntent = new Intent(this, RegisterByMailActivity.class);
		
		container = (FrameLayout)findViewById(R.id.tabcontent);
		mobileButton = (RadioButton)findViewById(R.id.radio_register_mobile);
		mobileButton.setOnCheckedChangeListener(this);
		mailButton = (RadioButton)findViewById(R.id.radio_register_mail);
		mailButton.setOnCheckedChangeListener(this);
		// The phone child is added directly without checking mobileButton, so which radio button
		// looks selected at start depends on the layout.
		container.addView(getLocalActivityManager().startActivity("1", mobileIntent).getDecorView());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Uncheck events are ignored; the checked button's event clears the container and adds
		// that button's child.
		if(isChecked)
		{
			container.removeAllViews();
			switch (buttonView.getId())
			{
				case R.id.radio_register_mobile:
					container.addView(getLocalActivityManager().startActivity("1", mobileIntent).getDecorView());
					break;
				case R.id.radio_register_mail:
					container.addView(getLocalActivityManager().startActivity("2", mailIntent).getDecorView());
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Back taps for which ClickUtils.isFastDoubleClick() returns true are ignored.
		if (!ClickUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.back:
				onBackPressed();
				break;
	
			default:
				break;
			}
		}
	}
}
