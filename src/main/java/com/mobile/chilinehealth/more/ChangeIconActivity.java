/*
 * Shows a picker for a picture source and returns the choice to the calling activity. The "type"
 * extra selects one of three layouts. None or empty gives a bottom, full-width layout with
 * buttons. "1" gives a centered layout with clickable rows, narrower than the screen. Any other
 * value gives a second bottom layout with buttons. Every choice finishes the activity:
 * "changeicon" is 1 for the native option and 2 for camera, and cancel returns RESULT_CANCELED.
 */
package com.mobile.chilinehealth.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;

/**
 * 上传图像
 */
public class ChangeIconActivity extends BaseActivity implements View.OnClickListener {
	private Button btnNative;
	private Button btnCamera;
	private Button btnCancel;
	
	private RelativeLayout rlNative;
	private RelativeLayout rlCamera;
	private RelativeLayout rlCancel;

	private TextView tvNative;
	private TextView tvCamera;
	private TextView tvCancel;

	/**
	 * Holds the "type" extra. It is null when the extra is absent, and TextUtils.isEmpty catches
	 * that before equals is called.
	 */
	private String typeFlag = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeFlag = getIntent().getStringExtra("type");

		Window dialogWindow = getWindow();
		if(TextUtils.isEmpty(typeFlag))
		{
			setContentView(R.layout.change_icon_activity);
			dialogWindow.setGravity(Gravity.BOTTOM);
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
			WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
			p.width = d.getWidth(); // 宽度设置为屏幕宽度
			
			// The window width is set to the display width in pixels and applied with
			// setAttributes.
			WindowManager.LayoutParams param = dialogWindow.getAttributes();
			param.width = d.getWidth();
			dialogWindow.setAttributes(param);
			initViews();
		}
		else if(typeFlag.equals("1"))
		{
			System.out.println("type:"+typeFlag);
			setContentView(R.layout.run_change_icon_activity);
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
			WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
			p.width = d.getWidth(); // 宽度设置为屏幕宽度
			
			WindowManager.LayoutParams param = dialogWindow.getAttributes();
			// 80 pixels narrower than the display, so the centered dialog keeps a margin at both
			// sides.
			param.width = d.getWidth() - 80;
			dialogWindow.setAttributes(param);
			initViews1();
		}
		else 
		{
			setContentView(R.layout.po_pic_change_icon_activity);
			dialogWindow.setGravity(Gravity.BOTTOM);
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
			WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
			p.width = d.getWidth(); // 宽度设置为屏幕宽度
			
			WindowManager.LayoutParams param = dialogWindow.getAttributes();
			param.width = d.getWidth();
			dialogWindow.setAttributes(param);
			initViews();
		}
	}

	
	/**
	 * Wires the three Button ids, which both bottom layouts must contain; initViews1 wires the row
	 * ids of the centered layout instead.
	 */
	private void initViews()
	{
		btnNative = (Button) findViewById(R.id.change_icon_native);
		btnCamera = (Button) findViewById(R.id.change_icon_camera);
		btnCancel = (Button) findViewById(R.id.change_icon_cancel);
		
		btnNative.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	
	private void initViews1()
	{
		rlNative = (RelativeLayout) findViewById(R.id.change_icon_native_relativelayout);
		rlCamera = (RelativeLayout) findViewById(R.id.change_icon_camera_relativelayout);
		rlCancel = (RelativeLayout) findViewById(R.id.change_icon_cancel_relativelayout);
		
		rlNative.setOnClickListener(this);
		rlCamera.setOnClickListener(this);
		rlCancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Button ids and row ids lead to the same results: native gives 1, camera gives 2, and
		// cancel sets RESULT_CANCELED with no data.
		switch (v.getId()) {
		case R.id.change_icon_native:
			Intent data = new Intent();
			data.putExtra("changeicon", 1);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.change_icon_camera:
			Intent data2 = new Intent();
			data2.putExtra("changeicon", 2);
			setResult(RESULT_OK, data2);
			finish();
			break;
		case R.id.change_icon_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.change_icon_camera_relativelayout:
			Intent data3 = new Intent();
			data3.putExtra("changeicon", 2);
			setResult(RESULT_OK, data3);
			finish();
			break;
		case R.id.change_icon_native_relativelayout:
			Intent data4 = new Intent();
			data4.putExtra("changeicon", 1);
			setResult(RESULT_OK, data4);
			finish();
			break;
		case R.id.change_icon_cancel_relativelayout:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
}
