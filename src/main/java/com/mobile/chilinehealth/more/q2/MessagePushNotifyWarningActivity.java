/*
 * Settings screen for message and call reminders. It loads stored choices into checkboxes and two
 * icon grids, lets the user edit them, and writes them back on leaving. onCreate binds views and
 * listeners first and hides both mode panels. initValues then reads SharedPreferencesSettings and
 * checks boxes, which fires onCheckedChanged to show the matching panel, and the handler builds
 * one MyAdapter per grid. Grid taps add or remove label strings in the two selection lists,
 * frequency taps set frequency, and the back button or system back runs saveValues, which turns
 * those strings into per-app boolean preferences.
 */
package com.mobile.chilinehealth.more.q2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.NotificationBrowseModeService;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.ExpanderGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as listener for all three checkboxes and all clickable views, and tells the sources apart
 * by view id in onCheckedChanged and onClick.
 */
public class MessagePushNotifyWarningActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {

	private final String TAG = MessagePushNotifyWarningActivity.class.getSimpleName();

	private TextView mTextViewTitle;
	private ImageView backButton;
	/**
	 * Only one progress dialog is kept; SHOW_PROGRESS_DIALOG dismisses and drops any earlier one
	 * before creating the next.
	 */
	private Dialog mProgressDialog;

	// 是否接收实时及浏览模式的短信、来电提醒
	private CheckBox cbMessagePushReceiveNotify;
	// 短信、来电是否实时提醒
	private CheckBox cbRealTimeMode;
	// 显示实时模式使用label
	private TextView tvRealTimeModeLabel;
	// 是否启动浏览模式短信、来电提醒
	private CheckBox cbBrowseMode;
	// 显示浏览模式label
	private TextView tvBrowseModeLabel;
	// 显示实时模式线性布局
	private LinearLayout llRealTime;
	// 显示实时模式及浏览模式label
	private String[] arrayRealTime;
	/**
	 * Both arrays are filled from resources in initValues. Their order decides which icon each
	 * grid cell gets in the MyAdapter resetMap tables, so a resource entry cannot move without
	 * changing the matching table.
	 */
	private String[] arrayBrowse;
	// 显示实时模式使用Grid
	private ExpanderGridView gvRealTime;
	// 显示浏览模式线性布局
	private LinearLayout llBrowse;
	// 显示浏览模式使用Grid
	private ExpanderGridView gvBrowse;
	// 频率10分钟
	private TextView tvFrequency10Min;
	/**
	 * Lit with the on drawable when this frequency is chosen; tapping either this image or its
	 * text selects 10 minutes in onClick.
	 */
	private ImageView ivFrequency10Min;
	// 频率20分钟
	private TextView tvFrequency20Min;
	private ImageView ivFrequency20Min;
	// 频率30分钟
	private TextView tvFrequency30Min;
	private ImageView ivFrequency30Min;
	// 选择实时模式内容，保存有勾选的label
	private List<String> mListChooseRealTime = new ArrayList<String>();
	// 选择浏览模式内容，保存有勾选的label
	private List<String> mListChooseBrowse = new ArrayList<String>();
	// 浏览模式频率，10min 20min 30min
	private int frequency = 10;
	// 提醒模式，1为实时，2为浏览
	private int mode = 0;
	// 配置文件读写管理类
	private SharedPreferencesSettings preferencesSettings;

	/**
	 * Message codes for myHandler; REFRESH_VIEW only forwards to REFRESH_CHOOSE_APP.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_CHOOSE_APP = 5;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the activity, the UI thread. Each case catches its own exceptions, so one failure
	 * only prints a stack trace.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {

					// Posted as a separate message, so adapter setup runs in a later pass of the
					// message loop rather than inside this case.
					sendEmptyMessage(REFRESH_CHOOSE_APP);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_CHOOSE_APP:
				try {
					// Each adapter is created once and later refreshes only notify it. The grids
					// therefore keep reading the same selection lists, which taps change in place.
					if (null == adapterRealTime) {
						adapterRealTime = new MyAdapter(arrayRealTime, true);
						gvRealTime.setAdapter(adapterRealTime);
					} else {
						adapterRealTime.notifyDataSetChanged();
					}

					if (null == adapterBrowse) {
						adapterBrowse = new MyAdapter(arrayBrowse, false);
						gvBrowse.setAdapter(adapterBrowse);
					} else {
						adapterBrowse.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					if (null != mProgressDialog) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					// msg.obj must be a String; any other type makes the cast fail, and the catch
					// below prints it.
					mProgressDialog = Utils.getProgressDialog(MessagePushNotifyWarningActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (null != mProgressDialog && mProgressDialog.isShowing()) {

						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// A null msg.obj throws here and is only printed, so no toast appears.
					Utils.showToast(MessagePushNotifyWarningActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_push_notify_warning_activity);

		preferencesSettings = new SharedPreferencesSettings(this);

		// initViews must run before initValues because it registers the checkbox listeners; the
		// setChecked calls in initValues depend on them to show the right panel. resetMode starts
		// with both panels hidden and both labels gray.
		initViews();
		resetMode();

		initValues();

		// Sent after initValues so the label arrays and restored selection lists exist before the
		// adapters read them.
		myHandler.sendEmptyMessage(REFRESH_VIEW);
	}

	private void initViews() {

		mTextViewTitle = (TextView) findViewById(R.id.textView1);
		backButton = (ImageView) findViewById(R.id.alarm_back_button);

		tvRealTimeModeLabel = (TextView) findViewById(R.id.textview_real_time_mode_label);
		cbMessagePushReceiveNotify = (CheckBox) findViewById(R.id.checkbox_message_push_receive_notify);
		cbRealTimeMode = (CheckBox) findViewById(R.id.checkbox_real_time_mode);
		cbBrowseMode = (CheckBox) findViewById(R.id.checkbox_browse_mode);
		tvBrowseModeLabel = (TextView) findViewById(R.id.textview_browse_mode);
		gvRealTime = (ExpanderGridView) findViewById(R.id.gridview_real_time);
		gvBrowse = (ExpanderGridView) findViewById(R.id.gridview_browse);
		tvFrequency10Min = (TextView) findViewById(R.id.textview_frequency_10_min);
		tvFrequency20Min = (TextView) findViewById(R.id.textview_frequency_20_min);
		tvFrequency30Min = (TextView) findViewById(R.id.textview_frequency_30_min);
		ivFrequency10Min = (ImageView) findViewById(R.id.imageview_frequency_10_min);
		ivFrequency20Min = (ImageView) findViewById(R.id.imageview_frequency_20_min);
		ivFrequency30Min = (ImageView) findViewById(R.id.imageview_frequency_30_min);

		llRealTime = (LinearLayout) findViewById(R.id.linearlayout_real_time_mode);
		llBrowse = (LinearLayout) findViewById(R.id.linearlayout_browse_view_mode);

		// The back button saves through onClick, the same as the system back key in onBackPressed.
		backButton.setOnClickListener(this);

		cbMessagePushReceiveNotify.setOnCheckedChangeListener(this);
		cbRealTimeMode.setOnCheckedChangeListener(this);
		cbBrowseMode.setOnCheckedChangeListener(this);

		// Each text and its image share one case in onClick, so tapping either picks the same
		// frequency.
		tvFrequency10Min.setOnClickListener(this);
		tvFrequency20Min.setOnClickListener(this);
		tvFrequency30Min.setOnClickListener(this);
		ivFrequency10Min.setOnClickListener(this);
		ivFrequency20Min.setOnClickListener(this);
		ivFrequency30Min.setOnClickListener(this);

		mTextViewTitle.setText(R.string.setting_message_push_notify);
	}

	/**
	 * Restores the screen from preferences. Nothing beyond the master checkbox is restored while
	 * reminders are disabled, and the whole body sits in one try block, so any exception stops the
	 * rest of the restore.
	 */
	private void initValues() {
		try {
			// Arrays load before the enable check, so both grids still get labels when reminders
			// are off.
			arrayRealTime = getResources().getStringArray(R.array.mode_real_time);
			arrayBrowse = getResources().getStringArray(R.array.mode_browse);

			// 初始化是否接收短信、来电界面，默认未勾选，即不需要进行短信、来电提醒
			boolean enable = preferencesSettings.getPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_ENABLE, false);
			// Checking the box fires onCheckedChanged, which enables both mode boxes. A false
			// value on an unchecked box fires nothing, so the setEnabled calls below are still
			// needed.
			cbMessagePushReceiveNotify.setChecked(enable);

			cbBrowseMode.setEnabled(enable);
			cbRealTimeMode.setEnabled(enable);

			// Both mode boxes start unchecked. Because the listeners are attached, an unchecking
			// here also runs the hide-and-gray branch.
			cbBrowseMode.setChecked(false);
			cbRealTimeMode.setChecked(false);
			if (enable) {

				// 获取设置的提醒模式 实时或浏览
				mode = preferencesSettings.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE, 0);
				// 获取选中的label Line
				boolean line = preferencesSettings.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_LINE, false);
				// 获取选中的label Wechat
				boolean wechat = preferencesSettings.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_WECHAT, false);
				// 获取选中的label Facebook
				boolean facebook = preferencesSettings.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FACEBOOK, false);
				// 获取选中的label QQ
				boolean qq = preferencesSettings.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_QQ, false);
				// 获取选中的label SMS
				boolean sms = preferencesSettings.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_SMS, false);
				// 获取选中的label sInComing call
				boolean incomingCall = preferencesSettings.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_ENABLE, false);
				// 获取选中的label Incall respond
				boolean incomingCallUnReceive = preferencesSettings.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_INCOMING_CALL_UNRECEIVE,
						false);

				// Only read when enabled; otherwise the field keeps its default of 10.
				frequency = preferencesSettings.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FREQUENCY, 10);

				// 把参数列表卸载一个列表里头
				List<String> mListLabel = new ArrayList<String>();

				// Each reminder adds both its simplified and traditional spelling, for example
				// "来电提醒" and "來電提醒", so contains() matches whichever string array the locale
				// loaded. These strings must equal the resource entries exactly, or the restored
				// cell does not light up.
				if (incomingCall) {
					mListLabel.add("来电提醒");
					mListLabel.add("來電提醒");
				}

				if (incomingCallUnReceive) {
					mListLabel.add("未接来电");
					mListLabel.add("未接來電");
				}

				if (sms) {
					mListLabel.add("短信");
					mListLabel.add("簡訊");
				}

				if (wechat) {
					mListLabel.add("微信");
					mListLabel.add("Wechat");
				}

				if (facebook) {
					mListLabel.add("Facebook");
				}

				if (qq) {
					mListLabel.add("QQ");
				}

				if (line) {
					mListLabel.add("Line");
				}

				// Checking the real-time box fires onCheckedChanged, which unchecks browse and
				// shows the real-time panel. A mode of 0 or any other value leaves both boxes
				// unchecked and the built label list unused.
				if (1 == mode) {
					cbRealTimeMode.setChecked(true);

					mListChooseRealTime.clear();
					mListChooseRealTime.addAll(mListLabel);
				} else if (2 == mode) {
					cbBrowseMode.setChecked(true);

					mListChooseBrowse.clear();
					mListChooseBrowse.addAll(mListLabel);

					// A stored frequency other than 10, 20 or 30 lights no icon, though the field
					// still holds that value and is saved back as is in browse mode.
					if (10 == frequency) {
						ivFrequency10Min.setImageResource(R.drawable.message_push_notify_frequency_on);
					} else if (20 == frequency) {
						ivFrequency20Min.setImageResource(R.drawable.message_push_notify_frequency_on);
					} else if (30 == frequency) {
						ivFrequency30Min.setImageResource(R.drawable.message_push_notify_frequency_on);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the screen state to preferences and then starts NotificationBrowseModeService. The
	 * service start sits in its own try, so it still runs when saving throws.
	 */
	private void saveValues() {
		try {
			// 获取是否启动短信、来点提醒
			boolean enable = cbMessagePushReceiveNotify.isChecked();
			if (enable) {
				// 保存启动短信、来电提醒
				preferencesSettings.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_ENABLE, true);
				// 获取实时模式是否勾选，未勾选即为浏览模式
				boolean isRealTimeMode = cbRealTimeMode.isChecked();

				// All flags start false. Any app whose label is not in the list is saved as false,
				// overwriting its earlier value.
				boolean line = false;
				boolean wechat = false;
				boolean facebook = false;
				boolean qq = false;
				boolean sms = false;
				boolean incomingCall = false;
				boolean incallUnrespond = false;

				List<String> mListLabel = new ArrayList<String>();

				// Only the real-time box is checked here. When neither mode box is checked, the
				// settings are saved as browse mode 2 with the browse selection.
				if (isRealTimeMode) {
					// 设置模式为实时模式
					preferencesSettings.setPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE, 1);

					// Real-time mode always stores frequency 10, whatever the frequency icons
					// show.
					preferencesSettings.setPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FREQUENCY, 10);

					mListLabel.addAll(mListChooseRealTime);
				} else {
					// 设置模式为浏览模式
					preferencesSettings.setPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE, 2);
					preferencesSettings.setPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FREQUENCY, frequency);

					mListLabel.addAll(mListChooseBrowse);
				}

				// Utils.isChinese picks which spelling to look for, so it must agree with the
				// language of the array shown in the grid. Example: in a non-Chinese locale, a
				// list holding "簡訊" sets sms to true, while "短信" alone would not.
				if (Utils.isChinese()) {
					if (mListLabel.contains("来电提醒")) {
						incomingCall = true;
					}

					if (mListLabel.contains("未接来电")) {
						incallUnrespond = true;
					}

					if (mListLabel.contains("短信")) {
						sms = true;
					}

					if (mListLabel.contains("微信")) {
						wechat = true;
					}
				} else {
					if (mListLabel.contains("來電提醒")) {
						incomingCall = true;
					}

					if (mListLabel.contains("未接來電")) {
						incallUnrespond = true;
					}

					if (mListLabel.contains("簡訊")) {
						sms = true;
					}

					if (mListLabel.contains("Wechat")) {
						wechat = true;
					}
				}

				// QQ, Line and Facebook use the same text in both languages, so they are checked
				// outside the language branch.
				if (mListLabel.contains("QQ")) {
					qq = true;
				}

				if (mListLabel.contains("Line")) {
					line = true;
				}

				if (mListLabel.contains("Facebook")) {
					facebook = true;
				}

				// 保存选中的label Line
				preferencesSettings.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_LINE, line);
				// 保存选中的label Wechat
				preferencesSettings.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_WECHAT, wechat);
				// 保存选中的label Facebook
				preferencesSettings.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FACEBOOK, facebook);
				// 保存选中的label QQ
				preferencesSettings.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_QQ, qq);
				// 保存选中的label SMS
				preferencesSettings.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_SMS, sms);
				// 保存选中的label sInComing Calll
				preferencesSettings.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_ENABLE, incomingCall);
				// 保存选中的label Incall unrespond
				preferencesSettings.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_INCOMING_CALL_UNRECEIVE,
						incallUnrespond);

			} else {
				// 设置不提醒时的默认参数
				resetAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Started on every save, whether reminders are on or off; a failure to start is only
			// printed.
			startService(new Intent(this, NotificationBrowseModeService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消提醒时的默认设置
	 */
	private void resetAll() {
		// Writes the same defaults initValues falls back to: disabled, mode 0, every app flag
		// false and frequency 10.
		preferencesSettings.setPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_ENABLE, false);
		preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE,
				0);
		// 保存选中的label Line
		preferencesSettings.setPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_LINE, false);
		// 保存选中的label Wechat
		preferencesSettings.setPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_WECHAT, false);
		// 保存选中的label Facebook
		preferencesSettings.setPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FACEBOOK, false);
		// 保存选中的label QQ
		preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_QQ,
				false);
		// 保存选中的label SMS
		preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_SMS,
				false);
		// 保存选中的label sInComing Calll
		preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_ENABLE,
				false);
		// 保存选中的label Incall unrespond
		preferencesSettings.setPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_INCOMING_CALL_UNRECEIVE, false);
		preferencesSettings.setPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FREQUENCY, 10);
	}

	/**
	 * CompoundButton fires this only when the checked state actually changes. The setChecked calls
	 * with the current value here are no-ops, while unchecking the other mode box re-enters this
	 * method for that box.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			switch (buttonView.getId()) {
			case R.id.checkbox_message_push_receive_notify:
				LogUtils.logDebug("***receive***onCkeckedChanged()-->" + isChecked);
				if (isChecked) {
					cbMessagePushReceiveNotify.setChecked(isChecked);
				} else {
					// Unchecking the master hides both panels and unchecks both modes; their
					// callbacks gray the labels. The selection lists are not cleared, but
					// saveValues calls resetAll while the master is off.
					cbMessagePushReceiveNotify.setChecked(false);
					llBrowse.setVisibility(View.GONE);
					llRealTime.setVisibility(View.GONE);
					resetMode();
					cbRealTimeMode.setChecked(false);
					cbBrowseMode.setChecked(false);
				}
				// Mode boxes can be changed only while the master box is checked.
				cbBrowseMode.setEnabled(isChecked);
				cbRealTimeMode.setEnabled(isChecked);
				break;
			case R.id.checkbox_real_time_mode:
				LogUtils.logDebug("***real time***onCkeckedChanged()-->" + isChecked);
				if (isChecked) {

					// Order matters. Unchecking browse first runs its callback, which hides the
					// browse panel, and resetMode grays both labels. Only then are the real-time
					// label colored and its panel shown; running resetMode last would hide the
					// panel just shown.
					cbRealTimeMode.setChecked(isChecked);
					cbBrowseMode.setChecked(false);
					resetMode();
					// Highlight color for the active mode label, paired with R.color.gray for
					// inactive.
					tvRealTimeModeLabel.setTextColor(Color.parseColor("#f9604c"));
					llRealTime.setVisibility(View.VISIBLE);
				} else {
					tvRealTimeModeLabel.setTextColor(getResources().getColor(R.color.gray));
					cbRealTimeMode.setChecked(false);
					llRealTime.setVisibility(View.GONE);
				}
				break;
			case R.id.checkbox_browse_mode:
				LogUtils.logDebug("***browse***onCkeckedChanged()-->" + isChecked);
				if (isChecked) {
					// Mirrors the real-time branch: unchecking real-time first, then resetMode,
					// then highlighting and showing the browse panel.
					cbBrowseMode.setChecked(isChecked);
					cbRealTimeMode.setChecked(false);
					resetMode();
					tvBrowseModeLabel.setTextColor(Color.parseColor("#f9604c"));
					llBrowse.setVisibility(View.VISIBLE);
				} else {
					tvBrowseModeLabel.setTextColor(getResources().getColor(R.color.gray));
					cbBrowseMode.setChecked(false);
					llBrowse.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 实时模式及浏览模式的适配器
	private MyAdapter adapterRealTime;
	/**
	 * Created lazily by the REFRESH_CHOOSE_APP handler case and reused afterwards.
	 */
	private MyAdapter adapterBrowse;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.alarm_back_button:
			// Saving before finish reads the checkbox and list state while the activity is still
			// alive.
			saveValues();
			finish();
			break;
		case R.id.textview_frequency_10_min:
		case R.id.imageview_frequency_10_min:
			frequency = 10;
			// resetFrequency turns all three icons off, then the chosen one is lit, so exactly one
			// shows on after a tap. The value only reaches preferences when browse mode is saved.
			resetFrequency();
			ivFrequency10Min.setImageResource(R.drawable.message_push_notify_frequency_on);
			break;
		case R.id.textview_frequency_20_min:
		case R.id.imageview_frequency_20_min:
			frequency = 20;
			resetFrequency();
			ivFrequency20Min.setImageResource(R.drawable.message_push_notify_frequency_on);
			break;
		case R.id.textview_frequency_30_min:
		case R.id.imageview_frequency_30_min:
			frequency = 30;
			resetFrequency();
			ivFrequency30Min.setImageResource(R.drawable.message_push_notify_frequency_on);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置频率选择时恢复默认
	 */
	private void resetFrequency() {
		ivFrequency10Min.setImageResource(R.drawable.message_push_notify_frequency_off);
		ivFrequency20Min.setImageResource(R.drawable.message_push_notify_frequency_off);
		ivFrequency30Min.setImageResource(R.drawable.message_push_notify_frequency_off);
	}

	/**
	 * 重新设置模式时恢复默认内容
	 */
	private void resetMode() {
		// Changes only visibility and colors, not checked state, so it fires no checkbox
		// callbacks.
		llBrowse.setVisibility(View.GONE);
		llRealTime.setVisibility(View.GONE);
		tvRealTimeModeLabel.setTextColor(getResources().getColor(R.color.gray));
		tvBrowseModeLabel.setTextColor(getResources().getColor(R.color.gray));
	}

	@Override
	public void onBackPressed() {
		// Saved before super so preferences are written before the activity finishes.
		saveValues();
		super.onBackPressed();
	}

	/**
	 * A new holder is built on every getView call through findViewById; it is not stored on the
	 * view.
	 */
	private class HolderView {
		private ImageView ivIcon;
		private TextView mTextViewName;
	}

	/**
	 * 自定义适配器
	 * 
	 */
	private class MyAdapter extends BaseAdapter {

		/**
		 * isRealMode picks which shared selection list this grid reads and toggles.
		 */
		String[] labels;
		boolean isRealMode;

		public MyAdapter(String[] labels, boolean isRealMode) {
			this.labels = labels;
			this.isRealMode = isRealMode;
		}

		@Override
		public int getCount() {
			// A null label array gives an empty grid instead of an exception.
			return labels == null ? 0 : labels.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the label; callers that need the text must index
			// labels.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Icon table for the real-time grid in a Chinese locale. Positions 0 and 5 both use the
		 * incoming icons, and any position above 5 gets no background set.
		 */
		private void resetMap(int type, boolean isChecked, ImageView ivIcon) {

			switch (type) {
			case 0:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_incoming_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_incoming_off);
				}
				break;
			case 1:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_phone_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_phone_off);
				}
				break;
			case 2:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_message_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_message_off);
				}
				break;
			case 3:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_weixin_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_weixin_off);
				}
				break;
			case 4:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_qq_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_qq_off);
				}
				break;
			case 5:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_incoming_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_incoming_off);
				}
				break;

			default:
				break;
			}
		}

		/**
		 * Icon table for the browse grid in a Chinese locale, covering positions 0 to 3 only.
		 */
		private void resetMap1(int type, boolean isChecked, ImageView ivIcon) {

			switch (type) {
			case 0:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_phone_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_phone_off);
				}
				break;
			case 1:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_message_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_message_off);
				}
				break;
			case 2:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_weixin_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_weixin_off);
				}
				break;
			case 3:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_qq_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_qq_off);
				}
				break;

			default:
				break;
			}
		}

		/**
		 * Icon table for the real-time grid outside a Chinese locale, covering positions 0 to 5
		 * with Line and Facebook included.
		 */
		private void resetMap2(int type, boolean isChecked, ImageView ivIcon) {

			switch (type) {
			case 0:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_incoming_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_incoming_off);
				}
				break;
			case 1:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_phone_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_phone_off);
				}
				break;
			case 2:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_message_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_message_off);
				}
				break;
			case 3:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_line_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_line_off);
				}
				break;
			case 4:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_weixin_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_weixin_off);
				}
				break;
			case 5:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_facebook_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_facebook_off);
				}
				break;

			default:
				break;
			}
		}

		/**
		 * Icon table for the browse grid outside a Chinese locale, covering positions 0 to 4.
		 */
		private void resetMap3(int type, boolean isChecked, ImageView ivIcon) {

			switch (type) {
			case 0:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_phone_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_phone_off);
				}
				break;
			case 1:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_message_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_message_off);
				}
				break;
			case 2:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_line_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_line_off);
				}
				break;
			case 3:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_weixin_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_weixin_off);
				}
				break;
			case 4:
				if (isChecked) {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_facebook_on);
				} else {
					ivIcon.setBackgroundResource(R.drawable.icon_notify_facebook_off);
				}
				break;

			default:
				break;
			}
		}

		/**
		 * 获取列表项视图组件
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Copied into a final local so the click listener below can capture it.
			final int mPosition = position;
			View view = convertView;
			// A recycled cell is reused; only a missing one is inflated.
			if (view == null) {
				view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.list_item_message_push_notify_warning, null);
			}

			HolderView holderView = new HolderView();
			holderView.mTextViewName = (TextView) view.findViewById(R.id.textview_item_name);
			holderView.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);

			try {
				holderView.mTextViewName.setText(labels[mPosition]);
				// Four cases pick the icon table: real-time with Chinese uses resetMap, real-time
				// otherwise resetMap2, browse with Chinese resetMap1, browse otherwise resetMap3.
				// Example: a browse grid in Chinese at position 2 gets the weixin icon, on only if
				// mListChooseBrowse contains labels[2].
				if (isRealMode) {

					if (Utils.isChinese()) {
						if (mListChooseRealTime.contains(labels[mPosition])) {
							resetMap(mPosition, true, holderView.ivIcon);
						} else {
							resetMap(mPosition, false, holderView.ivIcon);

						}
					} else {
						if (mListChooseRealTime.contains(labels[mPosition])) {
							resetMap2(mPosition, true, holderView.ivIcon);
						} else {
							resetMap2(mPosition, false, holderView.ivIcon);

						}
					}

				} else {
					if (Utils.isChinese()) {
						if (mListChooseBrowse.contains(labels[mPosition])) {
							resetMap1(mPosition, true, holderView.ivIcon);
						} else {
							resetMap1(mPosition, false, holderView.ivIcon);

						}
					} else {

						if (mListChooseBrowse.contains(labels[mPosition])) {
							resetMap3(mPosition, true, holderView.ivIcon);
						} else {
							resetMap3(mPosition, false, holderView.ivIcon);

						}

					}
				}

				// Each tap toggles the label in the shared list, using it as a set. The contains
				// check before add keeps taps from adding duplicates, and remove drops the first
				// matching string.
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							if (isRealMode) {

								if (mListChooseRealTime.contains(labels[mPosition])) {
									mListChooseRealTime.remove(labels[mPosition]);

								} else {

									mListChooseRealTime.add(labels[mPosition]);

								}
							} else {
								if (mListChooseBrowse.contains(labels[mPosition])) {
									mListChooseBrowse.remove(labels[mPosition]);

								} else {

									mListChooseBrowse.add(labels[mPosition]);

								}
							}

							// Redraws the visible cells so the icon follows the new selection. The
							// change stays in memory until saveValues runs on leaving the screen.
							notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

	}
}
