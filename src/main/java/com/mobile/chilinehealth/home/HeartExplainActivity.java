package com.mobile.chilinehealth.home;

import android.os.Bundle;
import android.view.View;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;

/**
 * Help page of the heart-rate detail: what the heart-rate zones mean. Opened by the help button of
 * HeartDetailActivity; back closes it.
 */
public class HeartExplainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heart_explain_activity);
		findViewById(R.id.ivBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
