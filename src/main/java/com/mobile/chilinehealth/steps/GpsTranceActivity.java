package com.mobile.chilinehealth.steps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;

/**
 * 轨迹页 (MainActivity's second tab): the way into a GPS walk (FullScreenActivity) and into the
 * walks saved before (TranceHistoryActivity). While a walk is being recorded, its button reads
 * "continue".
 */
public class GpsTranceActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvStart;
	private TextView tvHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gps_trance_activity);
		tvStart = (TextView) findViewById(R.id.tvStart);
		tvHistory = (TextView) findViewById(R.id.tvHistory);
		tvStart.setOnClickListener(this);
		tvHistory.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		tvStart.setText(MyApplication.STEP_ISALIVE ? R.string.go_on : R.string.trace_start);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvStart:
			startActivity(new Intent(this, FullScreenActivity.class));
			break;
		case R.id.tvHistory:
			startActivity(new Intent(this, TranceHistoryActivity.class));
			break;
		}
	}
}
