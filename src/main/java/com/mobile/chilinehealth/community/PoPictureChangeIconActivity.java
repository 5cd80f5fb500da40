package com.mobile.chilinehealth.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;

/**
 * Asks where a picture comes from. Returns RESULT_OK with the int extra "changeicon": 1 for the
 * album, 2 for the camera. Cancel or back returns RESULT_CANCELED.
 */
public class PoPictureChangeIconActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po_picture_change_icon);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pick_photo:
			setResult(RESULT_OK, new Intent().putExtra("changeicon", 1));
			break;
		case R.id.btn_take_photo:
			setResult(RESULT_OK, new Intent().putExtra("changeicon", 2));
			break;
		default:
			setResult(RESULT_CANCELED);
			break;
		}
		finish();
	}
}
