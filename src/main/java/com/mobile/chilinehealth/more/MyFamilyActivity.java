/*
 * Maps each of three text entries to the screen it opens, while the back icon finishes the
 * activity; only the family-care tap also writes a debug log line and stores a BI contact record
 * with codes "02" and "081".
 */
package com.mobile.chilinehealth.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.carefamily.FamilyMultipleCaringActivity;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.myphoto.MyPhotoHomeActivity;
import com.mobile.chilinehealth.utils.LogUtils;

/**
 * Hub screen that opens family care, the photo feed ("My life") and the health record, and ends on back.
 */
public class MyFamilyActivity extends BaseActivity implements View.OnClickListener{
	private ImageView ivBack;
	private TextView tvCare;
	private TextView tvLife;
	private TextView tvRecord;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_family_activity);
		// Must follow setContentView, since initView looks its views up in that layout.
		initView();
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		ivBack=(ImageView) findViewById(R.id.ivBack);
		tvCare=(TextView) findViewById(R.id.tvCare);
		tvLife=(TextView) findViewById(R.id.tvLife);
		tvRecord=(TextView) findViewById(R.id.tvRecord);
		ivBack.setOnClickListener(this);
		tvCare.setOnClickListener(this);
		tvLife.setOnClickListener(this);
		tvRecord.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each case opens its screen with a plain intent that carries no extras.
		Intent intent;
		switch (v.getId()) {
		case R.id.ivBack://返回
			finish();
			break;
		case R.id.tvCare://关怀家人
			 intent = new Intent(this, FamilyMultipleCaringActivity.class);
			 startActivity(intent);
			LogUtils.logDebug("BI", "***081 我 - 关怀家人***");
			// Recorded after the care screen is started, on each tap.
			new BiRecord(this).addContact("02", "081", null);
			break;
		case R.id.tvLife://我的生活
			intent = new Intent(this, MyPhotoHomeActivity.class);
			startActivity(intent);
			break;
		case R.id.tvRecord://健康档案
			Intent intent2 = new Intent(this, HealthRecordActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
}
