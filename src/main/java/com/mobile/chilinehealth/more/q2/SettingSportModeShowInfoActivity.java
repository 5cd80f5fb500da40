/*
 * A settings menu screen whose three entries each open a separate settings activity, and whose
 * back arrow closes the screen. Each entry asks ClickUtils whether the tap is a fast double click
 * and ignores it if so, so a quick repeated tap does not open the same screen twice. While in the
 * foreground the screen listens for the BLE-not-supported broadcast and shows a warning dialog
 * when that broadcast carries command 7.
 */
package com.mobile.chilinehealth.more.q2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.more.AlarmSetIdleActivity;
import com.mobile.chilinehealth.more.IncomingCallWarning;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.Utils;

/**
 * 运动显示数据
 *
 */
public class SettingSportModeShowInfoActivity extends Activity implements
View.OnClickListener {

    private TextView mTextViewTitle;
    private ImageView mTextViewLeft;
    private TextView settingSportType;
    private TextView SettingSleepType;
    private TextView SettingScreenType;


    private final  String TAG = SettingSportModeShowInfoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_device_screen_show_info_activity);
        mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
        mTextViewTitle = (TextView) findViewById(R.id.textview_title);
        settingSportType = (TextView) findViewById(R.id.settting_sport_show_data_type);
        SettingSleepType = (TextView) findViewById(R.id.setting_sleep_show_data_type);
        SettingScreenType = (TextView) findViewById(R.id.setting_screen_show_data_type);
        
        mTextViewLeft.setVisibility(View.VISIBLE);
        mTextViewLeft.setOnClickListener(this);
        settingSportType.setOnClickListener(this);
        SettingSleepType.setOnClickListener(this);
        SettingScreenType.setOnClickListener(this);
        mTextViewTitle.setText(R.string.settting_sport_show_data_type);
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// Must stay paired with registerDynamicReceiver in onResume; unregistering without a prior
    	// registration throws IllegalArgumentException.
    	unregisterReceiver(mDynamicReceiver);
    
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerDynamicReceiver();
       
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textview_left:
                finish();
                break;
            // Each entry starts its activity only when ClickUtils does not report a fast double
            // click; otherwise the tap is dropped.
            case R.id.settting_sport_show_data_type:
            	If_FastClick2:{
            	if (!ClickUtils.isFastDoubleClick()) {
	                Intent intent1 = new Intent(SettingSportModeShowInfoActivity.this,AlarmSetIdleActivity.class);
	                startActivity(intent1);
            	}
            	}
                break;
            case R.id.setting_sleep_show_data_type:
                If_FastClick2:{
                if (!ClickUtils.isFastDoubleClick()) {
                    Intent intent2 = new Intent(SettingSportModeShowInfoActivity.this,IncomingCallWarning.class);
                    startActivity(intent2);
                }
                }
                break;
            case R.id.setting_screen_show_data_type:
                If_FastClick2:{
                if (!ClickUtils.isFastDoubleClick()) {
                    Intent intent3 = new Intent(SettingSportModeShowInfoActivity.this,ScreenShowTypeActivity.class);
                    startActivity(intent3);
                }
                }
                break;
            default:
                break;
            }
    }

    private void registerDynamicReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(SyncManager.ACTION_BLE_NOT_SUPPORT);
        registerReceiver(mDynamicReceiver, mFilter);
    }

    /**
     * Reacts only to ACTION_BLE_NOT_SUPPORT intents whose "command" extra is 7; an intent with any
     * other command value has no effect.
     */
    private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	Bundle mBundle = intent.getExtras();       		
            if(mBundle.getInt("command") == 7){
	        	if(intent.getAction().equals(SyncManager.ACTION_BLE_NOT_SUPPORT)){
	        		String noBleMsgString = getString(R.string.ble_not_supported_warning_1);
	        		Utils.showBleNotSupportDialog(SettingSportModeShowInfoActivity.this, noBleMsgString);
        		}
	        }
        }
    };



}
