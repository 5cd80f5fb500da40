package com.mobile.chilinehealth.run;

import android.os.Bundle;
import android.view.View;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;

/**
 * 认证规则界面: what a run creator's verification asks for (text in the layout).
 */
public class CertificationRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification_rule);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
