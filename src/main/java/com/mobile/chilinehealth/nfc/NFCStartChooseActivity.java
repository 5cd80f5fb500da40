/*
 * Lets the user pick what an NFC start should do, and acts on that pick at once. The camera choice
 * sends a take-picture command and opens the camera. The sync choice either broadcasts a full sync
 * or launches the splash screen. The third choice only marks itself. The chosen number lives in
 * selectStart and is written to the shared "nfc_start_model" setting only when the user leaves
 * through back or the left button; the camera and sync branches call finish() directly and do not
 * write it.
 */
package com.mobile.chilinehealth.nfc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.SplashActivity;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

/**
 * 选择nfc启动
 */
public class NFCStartChooseActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvStartCamera;
	private TextView tvStartAppSync;
	private TextView tvStartAsk;
	private ImageView ivStartCamera;
	private ImageView ivStartAppSync;
	private ImageView ivStartAsk ;
	/**
	 * Selection code: 1 camera, 2 sync, 0 the remaining choice; this is also the value saved on
	 * exit.
	 */
	private int selectStart=0;
	
	private SharedPreferencesSettings preferencesSettings;
	
	SharedPreferences.Editor time_editor = null;
	SharedPreferences sp = null;
	
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.nfc_start_choose_activity);
	    preferencesSettings = new SharedPreferencesSettings(this);
	    // "luo" preferences in MODE_PRIVATE, holding per-user sync timestamps.
	    sp = getSharedPreferences("luo", MODE_PRIVATE);
		time_editor = sp.edit();
	    initViews();
	    // Read after initViews, but the radio icons are not redrawn from it, so they show their
	    // layout state until the first click.
	    selectStart = preferencesSettings.getPreferenceValue("nfc_start_model", 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
			super.onResume();
	}
	
	/**
	 * 重写点击系统back按钮，返回事件
	 */
	@Override
	public void onBackPressed() {
		preferencesSettings.setPreferenceValue("nfc_start_model", selectStart);
		finish();
	}
	

	@Override
	public void onClick(View v) {
		// Any exception inside a branch is printed, and the click is otherwise ignored.
		try {
			switch (v.getId()) {
			case R.id.textview_left:						//退出当前界面
				preferencesSettings.setPreferenceValue("nfc_start_model", selectStart);
				finish();
				break;
			case R.id.imageview_start_camera:
			case R.id.textview_start_camera:
				resetTab();
				ivStartCamera.setImageResource(R.drawable.radiobutton_select);
				selectStart = 1;	
				NFCUtils.sendCommandTakePicture(NFCStartChooseActivity.this);
				NFCUtils.startCamera(NFCStartChooseActivity.this);
				finish();
				break;
			case R.id.imageview_start_sync:
			case R.id.textview_start_sync:
				resetTab();
				ivStartAppSync.setImageResource(R.drawable.radiobutton_select);
				selectStart = 2;
				LogUtils.logDebug("***chili is running=" + MainActivity.isLaunch);
				// When the main screen is running, the sync broadcast is sent directly; otherwise
				// the flag is set and the splash screen is started instead.
				if (MainActivity.isLaunch) {
					// All three timestamps take the current time and are keyed by user id, so each
					// account keeps its own; commit() writes them synchronously before the
					// broadcast goes out.
					time_editor.putLong("Ring1times" + User.getInstance().getUid() ,System.currentTimeMillis());
					time_editor.putLong("Ring2times" + User.getInstance().getUid() ,System.currentTimeMillis());
					time_editor.putLong("commontime" + User.getInstance().getUid() ,System.currentTimeMillis());
					time_editor.commit();
					LogUtils.logDebug("LMO", "存储主页手环同步时间：" +sp.getLong("commontime" + User.getInstance().getUid() , 0) );
					Intent syncIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
					Bundle mBundle = new Bundle();
					// Command 0 is the only extra that the sync broadcast carries.
					mBundle.putInt("command", 0);
					syncIntent.putExtras(mBundle);
					sendBroadcast(syncIntent);
				} else {
					MyApplication.NEED_SYNC = true;
					Intent intentMain = new Intent();
					intentMain.setClass(NFCStartChooseActivity.this, SplashActivity.class);
					startActivity(intentMain);
				}
				finish();
				break;
			case R.id.imageview_start_ask:
			case R.id.textview_start_ask:
				resetTab();
				ivStartAsk.setImageResource(R.drawable.radiobutton_select);
				selectStart=0;
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	 
	/**
	 * 初始化界面
	 */
	private void initViews() {
		tvStartCamera = (TextView)findViewById(R.id.textview_start_camera);
		tvStartAppSync = (TextView)findViewById(R.id.textview_start_sync);
		tvStartAsk = (TextView)findViewById(R.id.textview_start_ask);
		
		ivStartCamera = (ImageView)findViewById(R.id.imageview_start_camera);
		ivStartAppSync = (ImageView)findViewById(R.id.imageview_start_sync);
		ivStartAsk = (ImageView)findViewById(R.id.imageview_start_ask);
		
		tvStartCamera.setOnClickListener(this);
		tvStartAppSync.setOnClickListener(this);
		tvStartAsk.setOnClickListener(this);

		ivStartCamera.setOnClickListener(this);
		ivStartAppSync.setOnClickListener(this);
		ivStartAsk.setOnClickListener(this);
	}
	
	/**
	 * Clears all three radio icons so that the caller can then mark exactly one as selected.
	 */
	private void resetTab(){
		ivStartCamera.setImageResource(R.drawable.radiobutton_unselect);
		ivStartAppSync.setImageResource(R.drawable.radiobutton_unselect);
		ivStartAsk.setImageResource(R.drawable.radiobutton_unselect);
	}
}
