package com.mobile.chilinehealth.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;

/**
 * The "More" tab of MainActivity (tab "five"): the entry list to the user's own screens.
 */
public class MoreActivityNew extends BaseActivity implements View.OnClickListener {

	/**
	 * Sent when the user confirms the logout in SettingActivity, before the logout thread runs.
	 */
	public static final String ACTION_LOGOUT_SAVE = MyApplication.PACKAGE_NAME + ".action_logout_save";

	/**
	 * Tells MainActivity to show (extra "flag" "true") or hide ("false") its unread message mark.
	 */
	public static final String UNREAD_MESSAGE_TO_MAINACTIVITY = MyApplication.PACKAGE_NAME + ".unread_message_to_mainactivity";

	private TextView tvPersonalInfo, tvMyDevice, tvGoal, tvMessage, tvCollect, tvHealthReport, tvFamily, tvHelp, tvSetting;
	private ImageView ivMessageDot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity_new);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MainActivity keeps the unread count in MyApplication.unReadMessage; "0" and "0652" mean none.
		String unRead = MyApplication.unReadMessage;
		if (unRead != null && !unRead.equals("0") && !unRead.equals("0652")) {
			ivMessageDot.setVisibility(View.VISIBLE);
		} else {
			ivMessageDot.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		tvPersonalInfo = (TextView) findViewById(R.id.tvPersonalInfo);
		tvMyDevice = (TextView) findViewById(R.id.tvMyDevice);
		tvGoal = (TextView) findViewById(R.id.tvGoal);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		ivMessageDot = (ImageView) findViewById(R.id.ivMessageDot);
		tvCollect = (TextView) findViewById(R.id.tvCollect);
		tvHealthReport = (TextView) findViewById(R.id.tvHealthReport);
		tvFamily = (TextView) findViewById(R.id.tvFamily);
		tvHelp = (TextView) findViewById(R.id.tvHelp);
		tvSetting = (TextView) findViewById(R.id.tvSetting);

		tvPersonalInfo.setOnClickListener(this);
		tvMyDevice.setOnClickListener(this);
		tvGoal.setOnClickListener(this);
		tvMessage.setOnClickListener(this);
		tvCollect.setOnClickListener(this);
		tvHealthReport.setOnClickListener(this);
		tvFamily.setOnClickListener(this);
		tvHelp.setOnClickListener(this);
		tvSetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tvPersonalInfo://个人资料
			intent = new Intent(this, PersonalInfoActivity.class);
			break;
		case R.id.tvMyDevice://我的设备
			intent = new Intent(this, MyDeviceActivity.class);
			break;
		case R.id.tvGoal://我的目标
			intent = new Intent(this, GoalSettingsActivity.class);
			break;
		case R.id.tvMessage://我的消息: the messages are read there, so the unread marks go
			MyApplication.unReadMessage = "0";
			ivMessageDot.setVisibility(View.GONE);
			Intent unread = new Intent(UNREAD_MESSAGE_TO_MAINACTIVITY);
			unread.putExtra("flag", "false");
			sendBroadcast(unread);
			intent = new Intent(this, MsgListActivity.class);
			break;
		case R.id.tvCollect://我的收藏
			intent = new Intent(this, MyCollectActivity.class);
			break;
		case R.id.tvHealthReport://健康报告
			intent = new Intent(this, HealthReportActivity.class);
			break;
		case R.id.tvFamily://我的家人
			intent = new Intent(this, MyFamilyActivity.class);
			break;
		case R.id.tvHelp://帮助
			intent = new Intent(this, HelpInfoActivity.class);
			break;
		case R.id.tvSetting://设置
			intent = new Intent(this, SettingActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
