package com.mobile.chilinehealth.run;

import android.os.Bundle;
import android.view.View;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;

/**
 * 约跑规则界面: how runs are created, joined, counted and rewarded (text in the layout).
 */
public class RunRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_rule);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
