/*
 * Screen for switching all-day step counting and its service notification on or off, and for
 * opening the map setting screen. onResume reads the step_on, is_noticfication_open and map_mode
 * preferences and paints the switches from them. onClick flips the switches, writes them back and
 * sends the notification broadcasts at once. Turning counting on is broadcast at once, but turning
 * it off is broadcast only from onDestroy, which compares the step_on value read in onCreate with
 * the final state.
 */
package com.mobile.chilinehealth.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

public class StepSettingActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView ivStep,ivNotify,ivBack;
	/**
	 * State of the step switch as shown. It is reloaded from step_on in every onResume and flipped
	 * in onClick.
	 */
	private boolean isOn = true;
	/**
	 * The initial true is replaced in onCreate by the stored step_on. onDestroy compares it with
	 * isOn to pick a broadcast.
	 */
	private boolean isResultOn = isOn;
	private boolean isNotify = true;
	private TextView tvAllDayStep,tvMap;
	private RelativeLayout rlNotify,rlSettingMap;
	private View viewMap;
	
	public static  String ACTION_STEP_ON =  MyApplication.PACKAGE_NAME +"stepsetting_action_step_on";
	public static  String ACTION_STEP_OFF = MyApplication.PACKAGE_NAME +"stepsetting_action_step_off";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.step_setting);
		initView();
		// Read once per creation, so toggling during the visit does not move this baseline.
		isResultOn = new SharedPreferencesSettings(StepSettingActivity.this).getPreferenceValue("step_on", true);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so returning from SettingMapActivity or another screen
		// repaints from the stored values. When counting is off, the notification row and the
		// all-day label are hidden.
		isOn = new SharedPreferencesSettings(StepSettingActivity.this).getPreferenceValue("step_on", true);
		if(isOn){
			ivStep.setBackgroundResource(R.drawable.icon_on);
			rlNotify.setVisibility(View.VISIBLE);
			tvAllDayStep.setVisibility(View.VISIBLE);
		}else{
			ivStep.setBackgroundResource(R.drawable.icon_off);
			rlNotify.setVisibility(View.GONE);
			tvAllDayStep.setVisibility(View.GONE);
		}
		
		
		isNotify = new SharedPreferencesSettings(StepSettingActivity.this).getPreferenceValue("is_noticfication_open", true);
		if(isNotify){
			ivNotify.setBackgroundResource(R.drawable.icon_on);
		}else{
			ivNotify.setBackgroundResource(R.drawable.icon_off);
		}
		
		// A map_mode of 0 shows the google_map_help text, and any other value shows
		// gaode_map_help.
		int number = new SharedPreferencesSettings(StepSettingActivity.this).getPreferenceValue("map_mode", 0);
		if(number == 0){
			tvMap.setText(getString(R.string.google_map_help));
		}else{
			tvMap.setText(getString(R.string.gaode_map_help));
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A broadcast goes out only if the state changed during the visit: on at start and off at
		// the end sends ACTION_STEP_OFF, off then on sends ACTION_STEP_ON, and no change sends
		// nothing.
		if(isResultOn && !isOn){
			sendBroadcast(new Intent(ACTION_STEP_OFF));
		}else if(!isResultOn && isOn){
			sendBroadcast(new Intent(ACTION_STEP_ON));
		}
	}
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivStep = (ImageView) findViewById(R.id.ivStep);
		ivNotify = (ImageView) findViewById(R.id.ivNotify);
		tvMap = (TextView) findViewById(R.id.tvMap);
		tvAllDayStep = (TextView) findViewById(R.id.tvAllDayStep);
		rlSettingMap = (RelativeLayout) findViewById(R.id.rlSettingMap);
		rlNotify = (RelativeLayout) findViewById(R.id.layout_notify);
		viewMap = findViewById(R.id.viewMap);
		ivBack.setOnClickListener(this);
		tvMap.setOnClickListener(this);
		ivStep.setOnClickListener(this);
		ivNotify.setOnClickListener(this);
		
		// The map row and its divider viewMap are hidden whenever Utils.isZh() returns true.
		if(Utils.isZh()){
			rlSettingMap.setVisibility(View.GONE);
			viewMap.setVisibility(View.GONE);
		}else {
			rlSettingMap.setVisibility(View.VISIBLE);
			viewMap.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			this.finish();
			break;
		case R.id.ivStep:
			// While MyApplication.STEP_ISALIVE is true, the switch cannot be flipped: a toast is
			// shown and nothing is stored.
			if(MyApplication.STEP_ISALIVE){
				Utils.showToast(StepSettingActivity.this, getString(R.string.cannot_close_step));
				return;
			}
			// Switching off also forces the notification off and saves that, so the two switches
			// stay consistent. The off action itself waits for onDestroy.
			if(isOn){
				ivStep.setBackgroundResource(R.drawable.icon_off);
				isNotify = false;
				tvAllDayStep.setVisibility(View.GONE);
				rlNotify.setVisibility(View.GONE);
				ivNotify.setBackgroundResource(R.drawable.icon_off);
				new SharedPreferencesSettings(StepSettingActivity.this).setPreferenceValue("is_noticfication_open", isNotify);
				openOrCloaseNotification(isNotify);
				isOn = !isOn;
			}else{
				// Switching on re-enables the notification and sends ACTION_STEP_ON right away.
				ivStep.setBackgroundResource(R.drawable.icon_on);
				isNotify = true;
				tvAllDayStep.setVisibility(View.VISIBLE);
				rlNotify.setVisibility(View.VISIBLE);
				ivNotify.setBackgroundResource(R.drawable.icon_on);
				new SharedPreferencesSettings(StepSettingActivity.this).setPreferenceValue("is_noticfication_open", isNotify);
				openOrCloaseNotification(isNotify);
				sendBroadcast(new Intent(ACTION_STEP_ON));
				isOn = !isOn;
			}
			// isOn was already flipped in the branch above, so this stores the new state.
			new SharedPreferencesSettings(StepSettingActivity.this).setPreferenceValue("step_on", isOn);
			break;
		case R.id.ivNotify:
			// The notification switch does nothing but show a toast while step counting is off.
			if(!isOn){
				Utils.showToast(StepSettingActivity.this, getString(R.string.all_day_step_close));
				return;
			}
			isNotify = !isNotify;
			if(isNotify){
				ivNotify.setBackgroundResource(R.drawable.icon_on);
			}else{
				ivNotify.setBackgroundResource(R.drawable.icon_off);
			}
			new SharedPreferencesSettings(StepSettingActivity.this).setPreferenceValue("is_noticfication_open", isNotify);
			openOrCloaseNotification(isNotify);
			break;
		case R.id.tvMap:
			Intent intent = new Intent(StepSettingActivity.this,SettingMapActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Maps the flag to StepService's open or close notification action and broadcasts it.
	 */
	private void openOrCloaseNotification(boolean isOpen){
		if(isOpen){
			sendBroadcast(new Intent(StepService.ACTION_OPEN_SERVICE_NOTIFICAITON));
		}else{
			sendBroadcast(new Intent(StepService.ACTION_CLOSE_SERVICE_NOTIFICAITON));
		}
	}
	
	
}
