/*
 * Hosts the two password-reset screens as tabs: two radio buttons swap the FrameLayout content
 * between the phone child activity and the email child activity, each started through the
 * LocalActivityManager under a fixed id. The "email" extra it receives picks the first tab, and
 * the children also read it through getParent() to prefill their field.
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

/**
 * @ClassName: RegainPasswordNew.java
 */
public class RegainPasswordNew extends BaseActivityGroup implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	
	private Intent mobileIntent;
	private Intent mailIntent;
	private FrameLayout container = null;
	private RadioButton mobileButton;
	private RadioButton mailButton;
	/**
	 * Raw "email" extra; it may hold an address or a phone number.
	 */
	private String acount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regain_password);
		acount=getIntent().getStringExtra("email");
		initView();
		MyApplication.addActivity(this);
		
	}

	private void initView() {
		((TextView)findViewById(R.id.title)).setText(R.string.forget_password);
		findViewById(R.id.back).setOnClickListener(this);
		mobileIntent = new Intent(this, RegainPasswordByMoblieActivity.class);
		mailIntent = new Intent(this, RegainPasswordActivity.class);
		
		container = (FrameLayout)findViewById(R.id.tabcontent);
		mobileButton = (RadioButton)findViewById(R.id.radio_regain_mobile);
		mailButton = (RadioButton)findViewById(R.id.radio_regain_mail);
		
		// Listeners are attached before setChecked below, so the check also fires
		// onCheckedChanged; removeAllViews before each addView keeps a single child view in the
		// container.
		mobileButton.setOnCheckedChangeListener(this);
		mailButton.setOnCheckedChangeListener(this);
		if(acount!=null&&!acount.equals("")){
			// An account containing "@" opens the email tab; any other non-empty value, or none at
			// all, opens the phone tab.
			if(acount.contains("@")){
				mailButton.setChecked(true);
				container.removeAllViews();
				// Ids "1" and "2" name the phone and email children in the local activity manager,
				// and onCheckedChanged uses the same ids.
				container.addView(getLocalActivityManager().startActivity("2", mailIntent).getDecorView());
			}else {
				mobileButton.setChecked(true);
				container.removeAllViews();
				container.addView(getLocalActivityManager().startActivity("1", mobileIntent).getDecorView());
			}
		}else {
			mobileButton.setChecked(true);
			container.removeAllViews();
			container.addView(getLocalActivityManager().startActivity("1", mobileIntent).getDecorView());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Uncheck events are skipped, so only a newly checked button replaces the container
		// content.
		if(isChecked)
		{
			container.removeAllViews();
			switch (buttonView.getId())
			{
				case R.id.radio_regain_mobile:
					container.addView(getLocalActivityManager().startActivity("1", mobileIntent).getDecorView());
					break;
				case R.id.radio_regain_mail:
					container.addView(getLocalActivityManager().startActivity("2", mailIntent).getDecorView());
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
