package com.mobile.chilinehealth.club;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;

/**
 * 圈子攻略界面: a static page telling a club's founder how to run the club.
 */
public class ClubGongLue extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_gong_lue);
		ImageView backView = (ImageView) findViewById(R.id.btn_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
