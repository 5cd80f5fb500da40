package com.mobile.chilinehealth.steps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

/**
 * MIUI 自启动引导: tells how to let the app start on its own so the pedometer keeps counting,
 * opens MIUI's auto-start settings, and remembers (pref "mi_auto_start") that the guide was
 * followed, so MainActivity asks no more.
 */
public class MiUiGuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mi_ui_guide_activity);
		((TextView) findViewById(R.id.tvSetting)).setOnClickListener(this);
		findViewById(R.id.ivBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSetting:
			new SharedPreferencesSettings(this).setPreferenceValue("mi_auto_start", true);
			try {
				startActivity(new Intent("miui.intent.action.OP_AUTO_START"));
			} catch (Exception e) {
				// 非MIUI系统没有这个页面
				e.printStackTrace();
			}
			finish();
			break;
		case R.id.ivBack:
			finish();
			break;
		}
	}
}
