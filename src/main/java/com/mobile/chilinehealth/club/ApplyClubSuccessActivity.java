package com.mobile.chilinehealth.club;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;

/**
 * 申请圈子成功界面: tells the user that the club's application was submitted; the button closes
 * the page.
 */
public class ApplyClubSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_club_success);
		Button okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
