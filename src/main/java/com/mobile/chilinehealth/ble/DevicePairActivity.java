/*
 * Pairs a Bluetooth LE wristband in two pager steps. The first step is a timed scan that keeps the
 * strongest advertiser whose name fits the chosen device type. In the second, the user repeats the
 * code the band shows: a count of lit lights or a four-digit number. The GATT work is delegated to
 * the bound SyncService, whose broadcasts are handled only while the global running command is 40,
 * which each scan start sets. A correct answer stores the device and confirms the pair with a time
 * value from the phone or the server; when opened from the main screen, the serial is also bound
 * on the server. Worker threads reach the views through one Handler, and the caller gets
 * RESULT_GIVE_UP or RESULT_COMPLETE in the KEY_RESULT extra.
 */
package com.mobile.chilinehealth.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.http.model.GetServerTimeReturn;
import com.mobile.chilinehealth.http.model.UploadLostDeviceSettingPost;
import com.mobile.chilinehealth.user.InputUserInfoActivity;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.SharedPreferencesUtil;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

import java.util.Calendar;
import java.util.Random;

@TargetApi(18)
public class DevicePairActivity extends BaseActivity implements View.OnClickListener {
	public final static String TAG = DevicePairActivity.class.getSimpleName();
	/**
	 * Extra key of the result intent, holding RESULT_GIVE_UP or RESULT_COMPLETE; setResultBack
	 * always pairs it with the activity result code RESULT_OK.
	 */
	public final static String KEY_RESULT = "result";
	/**
	 * Read once in onCreate into mCallFrom; CALL_FROM_GUIDE confirms with phone time and skips the
	 * server bind, while CALL_FROM_MAIN fetches server time and binds the serial before saving.
	 */
	public final static String KEY_CALL_FROM = "call_from";

	public static final int RESULT_GIVE_UP = 1;
	public static final int RESULT_COMPLETE = 2;
	/**
	 * Length of one scan window in milliseconds; a MESSAGE_SCAN_END is posted this long after
	 * every scan start.
	 */
	private static final long SCAN_PERIOD = 10000;
	/**
	 * The two request codes must differ because onActivityResult tests both on the same callback.
	 */
	private final static int REQUEST_ENABLE_BT = 1;
	private final static int REQUEST_HELP = 2;
	public final static int CALL_FROM_GUIDE = 1;
	public final static int CALL_FROM_MAIN = 2;
	private int mCallFrom;
	private Resources resources;
	private TextView cancelTextView, helpTextView;
	private Button backButton, compeleButton;
	private ImageView productView;
	private ProgressBar mProgressBar;
	private RadioGroup mRadioGroup;

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning;
	/**
	 * Strongest RSSI seen in the current scan; starting at MIN_VALUE lets any first matching
	 * device win, and each scan start resets it.
	 */
	private int closestRssi = Integer.MIN_VALUE;
	/**
	 * Candidate chosen by the scan callback; null until a matching advertisement arrives and
	 * cleared again at each scan start.
	 */
	private BluetoothDevice mDevice;
	/**
	 * Set together with mDevice; saveToDatabase and uploadDeviceInfo cut this many characters off
	 * the device name to get the serial, and skip that step while it is null.
	 */
	private String mDeviceNamePrefix;
	/**
	 * Page shown by the pager: 0 is the scan page, 1 is the answer page.
	 */
	private int currentIndex = 0;
	private int lightStyle = 0;// bit mask of lit lights (XE) or four-digit code (Q2)
	/**
	 * Count picked in the radio group, 1 to 5; 0 means nothing is picked, and the complete button
	 * then refuses to check.
	 */
	private int lightNumber = 0;
	/**
	 * Time value handed to pairConfirm; filled from the server reply or, on the phone fallback,
	 * with epoch milliseconds.
	 */
	private long rtcTimeFromServer = 0;
	/**
	 * Incremented by each scan start and reset to 0 by scaningEnd; a MESSAGE_SCAN_END that finds
	 * it at 0 starts another scan instead of ending.
	 */
	private int scanRetryCount = 0;
	/**
	 * Title per page; summarys has a third entry that replaces the second one on page 1 for type 2
	 * devices.
	 */
	private int[] titles = { R.string.device_pair_title_1, R.string.device_pair_title_2 };
	private int[] summarys = { R.string.device_pair_summary_1, R.string.device_pair_summary_2, R.string.input_number_to_match };
	private int[] bitmaps = { R.drawable.device_pair_page_1_1, R.drawable.device_pair_page_1_2 };
	private SyncService mService;
	/**
	 * Message codes for mHandler; background threads and Bluetooth callbacks post these so that
	 * views are changed on the main thread.
	 */
	private static final int MESSAGE_SCAN_START = 1;
	private static final int MESSAGE_SCAN_END = 2;
	private static final int MESSAGE_REFRESH_LIST = 3;
	private static final int MESSAGE_BOND_DEVICE_SUCCESS = 4;
	private static final int MESSAGE_BOND_DEVICE_FAIL = 5;
	private static final int SHOW_PROGRESS_DIALOG = 6;
	private static final int DISMISS_PROGRESS_DIALOG = 7;
	private static final int SHOW_TOAST_MESSAGE = 8;
	private static final int MESSAGE_GET_SERVER_TIME_SUCCESS = 9;
	private static final int MESSAGE_GET_SERVER_TIME_FAIL = 10;
	private static final int MESSAGE_SHOW_SCAN_PROGRESS = 12;
	private static final int MESSAGE_HIDE_SCAN_PROGRESS = 13;
	private static final int MESSAGE_NO_DEVICE_FOUND = 14;

	private Dialog mProgressDialog;
	private Dialog mDialog;
	private MyPagerAdapter myPagerAdapter;
	/** View Collection */
	private View[] mViews;
	private ViewPager vPager;
	private LayoutInflater mLayoutInflater;
	private EditText mNum1, mNum2, mNum3, mNum4;
	private TextView mRescan;
	private LinearLayout mShowInputNumber;
	/**
	 * Passed through unchanged to InputUserInfoActivity when the main-screen flow ends.
	 */
	private int type = 0;
	private int selectedDeviceType;// Select the type of ring bought, it will not be changed until the end of the program operation
	private final int REQUEST_ENABLE_BT_MAIN = 1;
	/**
	 * Shared by the Bluetooth error and pair fail dialogs so that only one of them is up at a
	 * time; their buttons clear it again.
	 */
	private boolean isShow = false;
	/**
	 * Becomes true once the band reports its clock set; from then on the complete button only
	 * retries the server upload.
	 */
	private boolean isComfirmSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_pair);
		resources = getResources();
		mCallFrom = getIntent().getIntExtra(KEY_CALL_FROM, 0);
		type = getIntent().getIntExtra("type", 0);
		Log.e(TAG, "type==" + type);
		Log.e(TAG, "mCallFrom==" + mCallFrom);
		// Defaults to type 1 when the caller passes no type.
		selectedDeviceType = getIntent().getIntExtra("select_type", 1);
		// the service's serial number check reads the type from here, as for the USB pairing
		new SharedPreferencesSettings(this).setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_CONNECT_DEVICE_TYPE, selectedDeviceType);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();

		// Without BLE support the activity closes right away.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
		}
		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE); // Initializes a Bluetooth adapter.
		// Get a reference to BluetoothAdapter through BluetoothManager
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// Checks if Bluetooth is supported on the device
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
			finish();
		} else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		} else {
			// Order matters: the receiver has to be registered before scanning, because a found
			// device is connected and answers with broadcasts.
			Intent gattServiceIntent = new Intent(this, SyncService.class);
			bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
			doRegisterReceivers();
			mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
		}
	}

	private void initView() {
		cancelTextView = (TextView) findViewById(R.id.device_pair_cancel_btn);
		helpTextView = (TextView) findViewById(R.id.device_pair_help_btn);
		backButton = (Button) findViewById(R.id.guide_back_button);
		compeleButton = (Button) findViewById(R.id.guide_complete_button);
		productView = (ImageView) findViewById(R.id.guide_product_image);
		mProgressBar = (ProgressBar) findViewById(R.id.guide_device_scan_progress);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		mRadioGroup.setOnCheckedChangeListener(mCheckedChangeListener);
		cancelTextView.setOnClickListener(this);
		helpTextView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		compeleButton.setOnClickListener(this);
		mNum1 = (EditText) findViewById(R.id.num1);
		mNum2 = (EditText) findViewById(R.id.num2);
		mNum3 = (EditText) findViewById(R.id.num3);
		mNum4 = (EditText) findViewById(R.id.num4);
		mNum1.addTextChangedListener(tw);
		mNum2.addTextChangedListener(tw);
		mNum3.addTextChangedListener(tw);
		mNum4.addTextChangedListener(tw);
		mRescan = (TextView) findViewById(R.id.rescan);
		mRescan.setOnClickListener(this);

		mViews = new View[2];
		vPager = (ViewPager) findViewById(R.id.vPager);
		myPagerAdapter = new MyPagerAdapter();
		vPager.setAdapter(myPagerAdapter);
		// Consuming every touch stops the user from swiping, so pages change only through
		// setCurrentItem from this code.
		vPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent arg1) {
				return true;
			}
		});
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// The first product image marks the scan state; MESSAGE_NO_DEVICE_FOUND and
		// MESSAGE_HIDE_SCAN_PROGRESS switch to the second one.
		Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(bitmaps[0])).getBitmap();
		productView.setImageBitmap(bitmap);
		mShowInputNumber = (LinearLayout) findViewById(R.id.show_input_number);

		// Warns when another sync is flagged as running in the application.
		if (MyApplication.syncing) {
			Utils.showToast(DevicePairActivity.this, getString(R.string.message_waiting_bt_device));
		}
	}

	@SuppressLint("NewApi")
	private void showWaitingDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(this);
			Window dialogWindow = mDialog.getWindow();
			dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.wait_bt_ready);
			dialogWindow.setGravity(Gravity.CENTER);
			mDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws when the receiver was never registered, as when the user
		// refused to enable Bluetooth; the catch lets the remaining cleanup be skipped without
		// crashing.
		try {
			// Clearing the shared flags marks that no pairing command is running any more.
			MyApplication.runningCommand = -1;
			MyApplication.syncing = false;
			mHandler.removeMessages(MESSAGE_SCAN_END);
			scanLeDevice(false);
			if (mService != null) {
				unbindService(mServiceConnection);
			}
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			Log.e(TAG, "onServiceConnected");
			mService = ((SyncService.LocalBinder) service).getService();
			// A service that cannot initialize Bluetooth ends the pairing screen.
			if (!mService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.e(TAG, "onServiceDisconnected");
			mService = null;
		}
	};

	private void doRegisterReceivers() {
		// Covers the connection, pairing and clock results from SyncService plus adapter state
		// changes; every one is dropped in onReceive unless the running command is 40.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncService.ACTION_GATT_CONNECTED);
		mFilter.addAction(SyncService.ACTION_GATT_DISCONNECTED);
		mFilter.addAction(SyncService.ACTION_GATT_CONNECT_TIMEOUT);
		mFilter.addAction(SyncService.ACTION_PAIR_SUCCESS);
		mFilter.addAction(SyncService.ACTION_PAIR_TIMEOUT);
		mFilter.addAction(SyncService.ACTION_SET_RTC_SUCCESS);
		mFilter.addAction(SyncService.ACTION_SET_RTC_FAIL);
		mFilter.addAction(SyncService.ACTION_SYNC_FAIL);
		mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		mFilter.addAction(SyncService.ACTION_BLUETOOTH_DISABLE);
		mFilter.addAction(SyncService.ACTION_BONDED_BY_OTHERS);
		registerReceiver(mBroadcastReceiver, mFilter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.device_pair_cancel_btn:
			finish();
			break;
		case R.id.device_pair_help_btn:
			Intent pairHelpIntent = new Intent(this, DevicePairHelp.class);
			pairHelpIntent.putExtra(DevicePairHelp.SHOW_TYPE, selectedDeviceType);
			startActivityForResult(pairHelpIntent, REQUEST_HELP);
			break;
		case R.id.rescan:
			goToPrePage();
			break;
		case R.id.guide_back_button:
			finish();
			break;
		case R.id.guide_complete_button:
			// Ignores rapid repeat taps so a check or upload is not started twice.
			if (!ClickUtils.isFastDoubleClick()) {
				// After the band confirmed the clock, only the server upload is left to repeat.
				if (isComfirmSuccess) {
					uploadDeviceInfo();
				} else {
					// Type 2 needs all four digit fields filled; type 1 needs a radio choice.
					if (selectedDeviceType == 2) {
						if (mNum1.getText().toString().isEmpty() || mNum2.getText().toString().isEmpty() || mNum3.getText().toString().isEmpty() || mNum4.getText().toString().isEmpty()) {
							Utils.showToast2(this, getString(R.string.input_number_to_match));
							return;
						}
					} else {
						if (lightNumber == 0) {
							Utils.showToast2(this, getString(R.string.select_number_to_match));
							return;
						}
					}
					// The button stays disabled until a result arrives; dismissProgressDialog
					// enables it again.
					compeleButton.setClickable(false);
					compeleButton.setEnabled(false);
					showProgressDialog();
					// On a match, the ring record of the current user is cleared or created and
					// filled with the serial, address and type before the clock is set.
					if (checkLight()) {
						Device ringDevice = User.getInstance().getRingDevice();
						if (ringDevice != null) {
							ringDevice.clear();
						} else {
							ringDevice = new Device();
							User.getInstance().setRingDevice(ringDevice);
						}
						ringDevice.setSn(Utils.extractSn(mDevice.getName()));
						ringDevice.setMacAddress(mDevice.getAddress());
						ringDevice.setType(ringDevice.parseType(ringDevice.getSn()));
						DaoHelper.getInstance().saveOrUpdate(ringDevice);
						// Chooses the time source and, through comfirmPair, asks the band to
						// finish pairing.
						resetDevice();
					} else {
						// On a mismatch the user can give up or return to the scan page for a new
						// code.
						compeleButton.setClickable(true);
						compeleButton.setEnabled(true);
						dismissProgressDialog();
						int msgId;
						if (selectedDeviceType == 2) {
							msgId = R.string.pair_fail_message_Q2;
						} else {
							msgId = R.string.pair_fail_message_XE;
						}
						showWrongDialog(msgId);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The help screen can ask for a rescan; moving the pager to page 0 fires onPageSelected,
		// which disconnects and starts scanning again.
		if (requestCode == REQUEST_HELP && resultCode == Activity.RESULT_OK) {
			boolean rescan = data.getExtras().getBoolean("rescan");
			if (rescan) {
				currentIndex = 0;
				vPager.setCurrentItem(currentIndex);
			}
		}

		// Same setup as the enabled branch of onCreate, run once the user has turned Bluetooth on;
		// refusing closes the screen.
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				Intent gattServiceIntent = new Intent(this, SyncService.class);
				bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
				doRegisterReceivers();
				mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
			} else {
				finish();
			}
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			Log.e(TAG, "onPageScrollStateChanged " + state);
		}

		@Override
		public void onPageScrolled(int postion, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			Log.e(TAG, "onPageSelected " + position);
			currentIndex = position;
			// Returning to page 0 drops the current connection, restores the scan views, hides the
			// keyboard and starts a fresh scan.
			if (currentIndex == 0) {
				mService.disconnect();
				cancelTextView.setVisibility(View.VISIBLE);
				helpTextView.setVisibility(View.GONE);
				backButton.setVisibility(View.GONE);
				compeleButton.setVisibility(View.GONE);
				productView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mRadioGroup.setVisibility(View.GONE);
				mShowInputNumber.setVisibility(View.GONE);
				Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(bitmaps[0])).getBitmap();
				productView.setImageBitmap(bitmap);
				View v = getWindow().peekDecorView();
				if (null != v && v.getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				// A new scan means a new code, so an earlier clock confirmation no longer counts.
				isComfirmSuccess = false;
				scanLeDevice(true);
			} else {
				cancelTextView.setVisibility(View.GONE);
				helpTextView.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.VISIBLE);
				compeleButton.setVisibility(View.VISIBLE);
				productView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				// Answers from an earlier attempt are cleared so that the user must enter the new
				// code.
				if (selectedDeviceType == 1) {
					mRadioGroup.setVisibility(View.VISIBLE);
					mRadioGroup.clearCheck();
					lightNumber = 0;
				} else if (selectedDeviceType == 2) {
					mShowInputNumber.setVisibility(View.VISIBLE);
					mNum1.setText("");
					mNum2.setText("");
					mNum3.setText("");
					mNum4.setText("");
				}
			}
		}
	}

	private class MyPagerAdapter extends PagerAdapter {
		public MyPagerAdapter() {
		}

		@Override
		public int getCount() {
			// Always two pages, the size of mViews.
			return mViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			Log.e(TAG, "destroyItem position = " + position);
			((ViewPager) container).removeView(mViews[position]);
			// Clearing the slot lets instantiateItem store a fresh view for that page.
			mViews[position] = null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.e(TAG, "instantiateItem position = " + position);
			View view = mLayoutInflater.inflate(R.layout.device_pair_frame, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.titleView = (TextView) view.findViewById(R.id.guide_title);
			viewHolder.summaryView = (TextView) view.findViewById(R.id.guide_summary);
			view.setTag(viewHolder);
			viewHolder.titleView.setText(getString(titles[position]));
			// On page 1, type 1 shows summarys[1] and other types show summarys[2], the prompt for
			// the digit input.
			if (position == 1) {
				if (selectedDeviceType == 1) {
					viewHolder.summaryView.setText(getString(summarys[position]));
				} else {
					viewHolder.summaryView.setText(getString(summarys[position + 1]));
				}
			} else {
				viewHolder.summaryView.setText(getString(summarys[position]));
			}
			mViews[position] = view;
			((ViewPager) container).addView(view, 0);
			return view;
		}
	}

	static class ViewHolder {
		TextView titleView;
		TextView summaryView;
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "current command==" + MyApplication.runningCommand + " Action== " + intent.getAction());
			// Broadcasts that arrive while no pairing scan is active are ignored.
			if (MyApplication.runningCommand != 40) {
				Log.e(TAG, "the current command is not pair all,so return!");
				return;
			}
			if (intent.getAction().equals(SyncService.ACTION_GATT_CONNECTED)) {
				// A code is generated and sent only on page 0, so a reconnect while the user is
				// answering does not change the code.
				if (currentIndex == 0) {
					if (selectedDeviceType == 1) {
						// nextInt(31) + 1 gives 1 to 31, a non-empty 5-bit mask; for example 22 is
						// 10110, three lights, so the right answer is radio 3.
						lightStyle = new Random().nextInt(31) + 1;
						Log.e(TAG, "随机数是：" + lightStyle);
						mService.pairDevice2(lightStyle);
						compeleButton.setEnabled(false);
					} else {
						// nextInt(900) + 1000 gives 1000 to 1899, always four digits, which
						// checkLight rebuilds from the four fields.
						lightStyle = new Random().nextInt(900) + 1000;
						Log.e(TAG, "随机数是：" + lightStyle);
						mService.pairQ2Device(lightStyle);
						compeleButton.setEnabled(false);
					}
				} else {
					Log.e(TAG, "has pair");
				}
			} else if (intent.getAction().equals(SyncService.ACTION_GATT_DISCONNECTED)) {
				compeleButton.setEnabled(false);
				mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
			} else if (intent.getAction().equals(SyncService.ACTION_GATT_CONNECT_TIMEOUT)) {
				compeleButton.setEnabled(true);
				mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
				dismissProgressDialog();
				Utils.showToast(DevicePairActivity.this.getApplicationContext(), DevicePairActivity.this.getString(R.string.sync_message_connect_timeout));
			} else if (intent.getAction().equals(SyncService.ACTION_PAIR_SUCCESS)) {
				// The band accepted the code, so the answer page is shown.
				compeleButton.setEnabled(true);
				compeleButton.setTextColor(getResources().getColor(R.color.ui_text_color_orage));
				goToNextPage();
			} else if (intent.getAction().equals(SyncService.ACTION_PAIR_TIMEOUT)) {
				Log.e(TAG, "ACTION_PAIR_TIMEOUT");
				compeleButton.setEnabled(false);
			} else if (intent.getAction().equals(SyncService.ACTION_SET_RTC_SUCCESS)) {
				isComfirmSuccess = true;
				SharedPreferencesUtil.saveBoolean("switch_heart_rate", true);
				// From the main screen the serial is bound on the server first; saving and leaving
				// then happen on MESSAGE_BOND_DEVICE_SUCCESS.
				if (mCallFrom == CALL_FROM_MAIN) {
					uploadDeviceInfo();
				} else {
					if (saveToDatabase()) {
						dismissProgressDialog();
						jumpToNext();
					} else {
						dismissProgressDialog();
						showErrorToast(getString(R.string.toast_message_save_to_data_fail));
					}
				}
			} else if (intent.getAction().equals(SyncService.ACTION_SET_RTC_FAIL)) {
				Log.e(TAG, "set RTC fail");
				dismissProgressDialog();
				Utils.showToast(DevicePairActivity.this, getString(R.string.toast_message_set_rtc_fail));
			} else if (intent.getAction().equals(SyncService.ACTION_SYNC_FAIL)) {
				Log.e(TAG, "ACTION_SYNC_FAIL");
				// The fail dialog appears only while the complete button is disabled; once pair
				// success or a dismissed progress dialog has enabled it, only the progress
				// indicators are cleared.
				if (!compeleButton.isEnabled()) {
					showPairFailDialog();
				}
				dismissProgressDialog();
				mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
			} else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// Turning Bluetooth off stops the scan and cancels the pending scan end so that
				// scaningEnd does not run.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
				if (state == BluetoothAdapter.STATE_OFF) {
					mScanning = false;
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					mHandler.removeMessages(MESSAGE_SCAN_END);
				}
			} else if (intent.getAction().equals(SyncService.ACTION_BLUETOOTH_DISABLE)) {
				mScanning = false;
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
				compeleButton.setEnabled(false);
				showBlueToothErrorDialog();
			} else if (intent.getAction().equals(SyncService.ACTION_BONDED_BY_OTHERS)) {
				mService.disconnect();
				showDeviceBondedDialog();
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SCAN_START:
				Log.e(TAG, "start scan");
				if (mBluetoothAdapter.isEnabled()) {
					scanLeDevice(true);
				}
				break;
			case MESSAGE_SCAN_END:
				// A first scan window that ends with the counter at 0 is treated as a restart;
				// otherwise the scan stops and the best candidate is used.
				if (scanRetryCount > 0) {
					scanLeDevice(false);
					scaningEnd();
				} else {
					scanLeDevice(true);
				}
				break;
			case MESSAGE_BOND_DEVICE_SUCCESS:
				// Reached after both server requests succeeded; besides saving, it turns off the
				// per-user lost-device warning and resets the stored settings in
				// Utils.clearQT2Setting before leaving.
				if (saveToDatabase()) {
					dismissProgressDialog();
					// The preference file is per user, named from the uid.
					String lostPhonePreferenceName = "lostDevice" + User.getInstance().getUid();
					SharedPreferencesSettings sharePreferenct = new SharedPreferencesSettings(DevicePairActivity.this, lostPhonePreferenceName);
					sharePreferenct.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE, false);
					LogUtils.logDebug("set lost device warning false");
					Utils.clearQT2Setting(DevicePairActivity.this);
					jumpToNext();
				} else {
					dismissProgressDialog();
					showErrorToast(getString(R.string.toast_message_save_to_data_fail));
				}
				break;
			case MESSAGE_BOND_DEVICE_FAIL:
				dismissProgressDialog();
				showErrorToast(getString(R.string.toast_message_network_unstable));
				break;
			case SHOW_PROGRESS_DIALOG:
				// Any dialog already showing is replaced so that only one progress dialog exists.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(DevicePairActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(DevicePairActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MESSAGE_GET_SERVER_TIME_SUCCESS:
				comfirmPair();
				break;
			// From the main screen a missing server time ends the attempt with a toast; otherwise
			// phone time is used and pairing continues.
			case MESSAGE_GET_SERVER_TIME_FAIL:
				compeleButton.setClickable(true);
				compeleButton.setEnabled(true);
				if (mCallFrom == CALL_FROM_MAIN) {
					dismissProgressDialog();
					try {
						Utils.showToast(DevicePairActivity.this, getString(R.string.toast_message_network_unstable));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.e(TAG, "network unstable use phone time");
					rtcTimeFromServer = Calendar.getInstance().getTimeInMillis();
					comfirmPair();
				}
				break;
			// Switches to the second image and stops the spinner; the dialog is shown by
			// scaningEnd.
			case MESSAGE_NO_DEVICE_FOUND:
				try {
					Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(bitmaps[1])).getBitmap();
					productView.setImageBitmap(bitmap);
					mProgressBar.setVisibility(View.GONE);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MESSAGE_SHOW_SCAN_PROGRESS:
				try {
					mProgressBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MESSAGE_HIDE_SCAN_PROGRESS:
				try {
					Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(bitmaps[1])).getBitmap();
					productView.setImageBitmap(bitmap);
					mProgressBar.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int i) {
			// Each radio id maps to the number of lights it stands for, 1 to 5.
			switch (i) {
			case R.id.radio1:
				lightNumber = 1;
				break;
			case R.id.radio2:
				lightNumber = 2;
				break;
			case R.id.radio3:
				lightNumber = 3;
				break;
			case R.id.radio4:
				lightNumber = 4;
				break;
			case R.id.radio5:
				lightNumber = 5;
				break;
			}
		}
	};

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice bluetoothDevice, final int rssi, byte[] scanRecord) {
			Log.e(TAG, "device name==" + bluetoothDevice.getName());
			// Devices without a name are skipped, as are names of the wrong type.
			if (bluetoothDevice.getName() != null) {
				if (selectedDeviceType == 1) {
					if (bluetoothDevice.getName().startsWith("Chili" + "XE")) {
						// The name must be longer than prefix plus type, so that something follows
						// as the serial.
						if (bluetoothDevice.getName().length() > ("Chili" + "XE").length()) {
							// The comparison runs on the main thread so that updates from the
							// callback are not interleaved; for example RSSI -70 then -55 keeps
							// the second device, and a later -80 is ignored.
							runOnUiThread(new Runnable() {
								public void run() {
									if (rssi > closestRssi) {
										mDevice = bluetoothDevice;
										closestRssi = rssi;
										mDeviceNamePrefix = "Chili";
									}
								}
							});
						}
					}
				} else if (selectedDeviceType == 2) {
					if (bluetoothDevice.getName().startsWith("Chili" + "Q2")) {
						if (bluetoothDevice.getName().length() > ("Chili" + "Q2").length()) {
							runOnUiThread(new Runnable() {
								public void run() {
									if (rssi > closestRssi) {
										mDevice = bluetoothDevice;
										closestRssi = rssi;
										mDeviceNamePrefix = "Chili";
									}
								}
							});
						}
					}
				}
			}
		}
	};

	private void scanLeDevice(final boolean enable) {
		// The adapter calls run on a new thread; the messages it posts bring the view changes back
		// to the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (enable) {
					// Setting the command to 40 is what lets onReceive handle SyncService
					// broadcasts.
					MyApplication.runningCommand = 40;
					MyApplication.syncing = true;
					mDevice = null;
					mDeviceNamePrefix = null;
					closestRssi = Integer.MIN_VALUE;
					// The end of the window is scheduled before scanning starts, so every start is
					// followed by one MESSAGE_SCAN_END.
					mHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_END, SCAN_PERIOD);
					scanRetryCount++;
					// Stopping first keeps only one active scan with this callback when a scan is
					// restarted.
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					mScanning = true;
					mBluetoothAdapter.startLeScan(mLeScanCallback);
					mHandler.sendEmptyMessage(MESSAGE_SHOW_SCAN_PROGRESS);
				} else {
					mScanning = false;
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
				}
			}
		}).start();
	}

	private void scaningEnd() {
		// Resetting the counter makes the next MESSAGE_SCAN_END start a scan again.
		scanRetryCount = 0;
		if (mDevice != null) {
			// startPair is called before connect; the resulting GATT_CONNECTED broadcast is where
			// the code is generated and sent.
			mService.startPair();
			Log.e(TAG, "---try to connect device: " + mDevice.getName());
			mService.connect(mDevice.getAddress());
		} else {
			mHandler.sendEmptyMessage(MESSAGE_NO_DEVICE_FOUND);
			showDeviceNotFoundDialog();
		}
	}

	private void goToNextPage() {
		if (currentIndex == 0) {
			currentIndex = 1;
			vPager.setCurrentItem(currentIndex);
		}
	}

	private void goToPrePage() {
		// From page 1 the page change itself triggers the rescan in onPageSelected.
		if (currentIndex == 1) {
			currentIndex = 0;
			vPager.setCurrentItem(currentIndex);
		} else {
			Log.e(TAG, "goToPrePage");
			vPager.setCurrentItem(0);
			Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(bitmaps[0])).getBitmap();
			productView.setImageBitmap(bitmap);
			scanLeDevice(true);
		}
	}

	private boolean checkLight() {
		if (selectedDeviceType == 1) {
			int lightNumberRight = 0;
			// Counts the set bits among the low five bits of the mask; for 13 (01101) that is 3,
			// so radio 3 is the right answer.
			for (int i = 0; i < 5; i++) {
				if ((lightStyle & (1 << i)) > 0) {
					lightNumberRight++;
				}
			}
			return lightNumberRight == lightNumber ? true : false;
		} else {
			// Rebuilds the number from single digits by place value; 1, 4, 0, 7 gives 1000 + 400 +
			// 0 + 7 = 1407.
			int number1 = Integer.parseInt(mNum1.getText().toString()) * 1000;
			int number2 = Integer.parseInt(mNum2.getText().toString()) * 100;
			int number3 = Integer.parseInt(mNum3.getText().toString()) * 10;
			int number4 = Integer.parseInt(mNum4.getText().toString());
			int target = (number1 + number2 + number3 + number4);
			Log.e(TAG, "target number is:" + target);
			return target == lightStyle ? true : false;
		}
	}

	private void resetDevice() {
		// The guide flow confirms with the phone clock in milliseconds and does not need the
		// network.
		if (mCallFrom == CALL_FROM_GUIDE) {
			Log.e(TAG, "use phone time");
			rtcTimeFromServer = Calendar.getInstance().getTimeInMillis();
			comfirmPair();
		} else {
			// Other flows need the server time; without a network the attempt stops with a toast
			// and the button enabled again.
			if (Utils.getNetWorkStatus(DevicePairActivity.this)) {
				getServerTime();
			} else {
				dismissProgressDialog();
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = getString(R.string.toast_message_network_unable);
				mHandler.sendMessage(msg);
			}
		}
	}

	private boolean saveToDatabase() {
		boolean setSuccess = false;
		try {
			Device device = User.getInstance().getRingDevice();
			if (device == null) {
				device = new Device();
				User.getInstance().setRingDevice(device);
			}
			// The serial and type are updated only when the scan set a prefix; the MAC address is
			// always written.
			if (mDeviceNamePrefix != null && !mDeviceNamePrefix.equals("")) {
				device.setSn(mDevice.getName().substring(mDeviceNamePrefix.length()));
				device.setType(device.parseType(device.getSn()));
			}
			device.setMacAddress(mDevice.getAddress());
			DaoHelper.getInstance().saveOrUpdate(device);
			setSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return setSuccess;
	}

	private void bindToServer(final String serialNumber) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				BindDevicePost bindDevicePost = new BindDevicePost();
				bindDevicePost.setDeviceSerialNumber(serialNumber);
				// The request takes both version fields from the stored ring record.
				if (User.getInstance().getRingDevice() != null) {
					bindDevicePost.setOsVersion(User.getInstance().getRingDevice().getOsVersion());
					bindDevicePost.setBleVersion(User.getInstance().getRingDevice().getBleVersion());
				} else {
					throw new IllegalArgumentException("device is null in " + DevicePairActivity.this.getClass().getName());
				}
				bindDevicePost.setDeviceType("0");
				bindDevicePost.setUid(User.getInstance().getUid());
				try {
					BaseReturn baseReturn = PYHHttpServerUtils.getBindDevice(bindDevicePost);
					// Two requests in sequence: the lost-device setting is uploaded only after the
					// bind returned status "true", and only both together count as success.
					if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
						UploadLostDeviceSettingPost uploadLostPhoneSettingPost = new UploadLostDeviceSettingPost();
						uploadLostPhoneSettingPost.setDeviceSetting("0");
						// The setting type depends on the leading marker of the serial: one marker
						// sends "0", every other serial "1".
						uploadLostPhoneSettingPost.setType(serialNumber.startsWith("XE") ? "0" : "1");
						uploadLostPhoneSettingPost.setUid(User.getInstance().getUid());
						baseReturn = PYHHttpServerUtils.uploadLostdeviceSetting(uploadLostPhoneSettingPost);
						if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
							mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_SUCCESS);
						} else {
							mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
						}
						Log.e(TAG, "upload device address success");
					} else {
						Log.e(TAG, "upload device address fail");
						mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "upload device address fail");
					mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
				}
			}
		})).start();
	}

	private void comfirmPair() {
		// The band answers with ACTION_SET_RTC_SUCCESS or ACTION_SET_RTC_FAIL through the
		// receiver.
		mService.pairConfirm(rtcTimeFromServer);
	}

	private void getServerTime() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GetServerTimeReturn baseReturn = PYHHttpServerUtils.getServerTime();
					if (baseReturn == null || !"true".equals(baseReturn.getStatus())) {
						Message msg = new Message();
						msg.what = MESSAGE_GET_SERVER_TIME_FAIL;
						mHandler.sendMessage(msg);
						Log.e(TAG, "get server time fail");
					} else {
						// A time that fails to parse lands in the catch and is reported as a
						// failure.
						rtcTimeFromServer = Long.parseLong(baseReturn.getTime());
						Message msg = new Message();
						msg.what = MESSAGE_GET_SERVER_TIME_SUCCESS;
						mHandler.sendMessage(msg);
						Log.e(TAG, "get server time success");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = MESSAGE_GET_SERVER_TIME_FAIL;
					mHandler.sendMessage(msg);
					Log.e(TAG, "get server time fail");
				}
			}
		}).start();
	}

	private void jumpToNext() {
		// The result is set before finish so the caller receives RESULT_COMPLETE.
		setResultBack(RESULT_COMPLETE);
		if (mCallFrom == CALL_FROM_GUIDE) {
			// The guide flow leaves a flag in the application for later code and closes; other
			// flows continue to user information.
			MyApplication.NeedSetUidToDevice = true;
			finish();
		} else {
			setInfoToDevice();
		}
		// The pairing command is cleared after leaving, so further service broadcasts are ignored.
		MyApplication.runningCommand = -1;
		MyApplication.syncing = false;
	}

	private void setInfoToDevice() {
		// The user information screen opens only for a non-empty user; the activity closes either
		// way.
		if (!User.getInstance().isEmpty()) {
			Intent setIntent = new Intent(this, InputUserInfoActivity.class);
			setIntent.putExtra("call_from", mCallFrom);
			setIntent.putExtra("type", type);
			startActivity(setIntent);
		}
		finish();
	}

	private void showProgressDialog() {
		// Posted through the handler so it can be called from any thread.
		Message msg = new Message();
		msg.what = SHOW_PROGRESS_DIALOG;
		msg.obj = resources.getString(R.string.progress_message_set_data);
		mHandler.sendMessage(msg);
	}

	private void dismissProgressDialog() {
		// Besides closing the dialog, this re-enables the complete button, so every failure path
		// that calls it lets the user try again.
		mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		compeleButton.setClickable(true);
		compeleButton.setEnabled(true);
	}

	private void showErrorToast(String errorString) {
		Message msg = new Message();
		msg.what = SHOW_TOAST_MESSAGE;
		msg.obj = errorString;
		mHandler.sendMessage(msg);
	}

	private void showDeviceNotFoundDialog() {
		try {
			// Cancel gives up and returns RESULT_GIVE_UP; retry drops any connection, rescans and
			// restores the scan image.
			Utils.showComplexChoiceDialog(DevicePairActivity.this, null, getString(R.string.dialog_message_device_not_found_when_sync), getString(R.string.dialog_cancle), getString(R.string.btn_try_again_label), new MyDialogClickInterface() {
				@Override
				public void onClick() {
					MyApplication.runningCommand = -1;
					MyApplication.syncing = false;
					setResultBack(DevicePairActivity.RESULT_GIVE_UP);
					finish();
				}
			}, new MyDialogClickInterface() {
				@Override
				public void onClick() {
					mService.disconnect();
					scanLeDevice(true);
					Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(bitmaps[0])).getBitmap();
					productView.setImageBitmap(bitmap);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showWrongDialog(int message) {
		// Retry goes back to the scan page through goToPrePage, which produces a new device code.
		Utils.showComplexChoiceDialog(DevicePairActivity.this, null, getString(message), getString(R.string.dialog_cancle), getString(R.string.btn_try_again_label), new MyDialogClickInterface() {
			@Override
			public void onClick() {
				MyApplication.runningCommand = -1;
				MyApplication.syncing = false;
				setResultBack(DevicePairActivity.RESULT_GIVE_UP);
				finish();
			}
		}, new MyDialogClickInterface() {
			@Override
			public void onClick() {
				goToPrePage();
			}
		});
	}

	private void showDeviceBondedDialog() {
		// Clearing the command makes the receiver ignore later broadcasts from this attempt.
		MyApplication.runningCommand = -1;
		MyApplication.syncing = false;
		try {
			Utils.showSingleChoiceDialog(DevicePairActivity.this, null, "该手环已经被其它帐号绑定，无法重复绑定", getString(R.string.dialog_confirm_text));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showBlueToothErrorDialog() {
		Log.e(TAG, "--showBlueToothErrorDialog--");
		// isShow keeps a second dialog from opening while one is up.
		if (!isShow) {
			isShow = true;
			try {
				Utils.showSingleChoiceDialog2(DevicePairActivity.this, null, resources.getString(R.string.dialog_message_device_disable), getString(R.string.dialog_confirm_text), new MyDialogClickInterface() {
					@Override
					public void onClick() {
						MyApplication.runningCommand = -1;
						MyApplication.syncing = false;
						isShow = false;
						finish();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showPairFailDialog() {
		if (!isShow) {
			Log.e(TAG, "--showPairFailDialog--");
			isShow = true;
			// Cancel gives up with RESULT_GIVE_UP; retry clears queued service commands before
			// rescanning, so old commands are not sent to the next device.
			Utils.showComplexChoiceDialog(DevicePairActivity.this, null, getString(R.string.pair_fail_message), getString(R.string.dialog_cancle), getString(R.string.btn_try_again_label), new MyDialogClickInterface() {
				@Override
				public void onClick() {
					MyApplication.runningCommand = -1;
					MyApplication.syncing = false;
					setResultBack(DevicePairActivity.RESULT_GIVE_UP);
					isShow = false;
					finish();
				}
			}, new MyDialogClickInterface() {
				@Override
				public void onClick() {
					mService.clearCommandQueue();
					isShow = false;
					goToPrePage();
				}
			});
		}
	}

	private void setResultBack(int result) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra(KEY_RESULT, result);
		Log.e(TAG, "setResultBack result = " + result);
		// The result code is RESULT_OK in every case; callers read the outcome from the KEY_RESULT
		// extra.
		setResult(Activity.RESULT_OK, resultIntent);
	}

	private void uploadDeviceInfo() {
		if (Utils.getNetWorkStatus(DevicePairActivity.this)) {
			// The serial is the device name without the scan prefix; when no prefix was set,
			// nothing is sent.
			if (mDeviceNamePrefix != null && !mDeviceNamePrefix.equals("")) {
				bindToServer(mDevice.getName().substring(mDeviceNamePrefix.length()));
			}
		} else {
			dismissProgressDialog();
			showErrorToast(getString(R.string.toast_message_network_unable));
		}
	}

	/**
	 * One watcher serves all four digit fields.
	 */
	private TextWatcher tw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int befor, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// move focus to the next digit field once one digit is entered
			if (s.toString().length() == 1) {
				// The field that has focus is the one that changed; the focus moves one field to
				// the right, and the last field only gives it up.
				if (mNum1.isFocused()) {
					mNum1.clearFocus();
					mNum2.requestFocus();
				} else if (mNum2.isFocused()) {
					mNum2.clearFocus();
					mNum3.requestFocus();
				} else if (mNum3.isFocused()) {
					mNum3.clearFocus();
					mNum4.requestFocus();
				} else if (mNum4.isFocused()) {
					mNum4.clearFocus();
				}
			}
		}
	};
}
