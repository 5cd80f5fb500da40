/*
 * Finds a nearby scale by Bluetooth LE, connects to it through the bound SyncServicebs02 and
 * either pairs it to a free user slot on the scale or, for types 3 and 4, runs the service's
 * public mode. onCreate (or the enable-Bluetooth result) starts a 10-second scan, and scaningEnd
 * connects to the strongest matching device. Broadcasts from the service then drive the steps:
 * connect, bonded-user lookup or server time, pairConfirm, RTC set, repeated read attempts, server
 * bind, success screen. Network calls and scanning run on plain threads that post to mHandler,
 * which makes most screen changes. Flags such as isReadyReadData, bindDeviceSuccess, isRebond and
 * tryBindIndex carry state between those threads, broadcasts and messages.
 */
package com.mobile.chilinehealth.ble.bs02;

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
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.http.model.GetBondedUserPost;
import com.mobile.chilinehealth.http.model.GetBondedUserReturn;
import com.mobile.chilinehealth.http.model.GetServerTimeReturn;
import com.mobile.chilinehealth.model.BondedUserInfo;
import com.mobile.chilinehealth.more.MyDeviceActivity;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.user.InputUserInfoActivity;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * auto connect device to bind and complete
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DevicePairActivitybs02 extends BaseActivity implements OnClickListener {

	public static final String TAG = DevicePairActivitybs02.class.getSimpleName();
	
	/**
	 * Intent extra read in onCreate into mCallFrom; resetDevice and jumpToNext compare it with
	 * CALL_FROM_GUIDE.
	 */
	public static final String KEY_CALL_FROM = "call_from";
	/**
	 * Extra written by setResultBack with RESULT_GIVE_UP or RESULT_COMPLETE; the activity result
	 * code itself is always RESULT_OK.
	 */
	public static final String KEY_RESULT = "result"; 
	
	public static final int RESULT_GIVE_UP = 1;
	public static final int RESULT_COMPLETE = 2;
	
	public static final int CALL_FROM_GUIDE = 1;
	public static final int CALL_FROM_MAIN = 2;
	
	private static final int REQUEST_ENABLE_BT = 1;	
	/**
	 * Equals CALL_FROM_MAIN (2), which keeps it apart from REQUEST_ENABLE_BT (1) in
	 * onActivityResult.
	 */
	private static final int REQUEST_HELP = CALL_FROM_MAIN;

	/**
	 * All the message codes below are dispatched by the one switch in mHandler, so each value in
	 * this set must stay distinct from the others.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 6;
	private static final int DISMISS_PROGRESS_DIALOG = 7;
	
	private static final int SHOW_TOAST_MESSAGE = 8; 
	
	private static final int MESSAGE_GET_SERVER_TIME_SUCCESS = 9;
	private static final int MESSAGE_GET_SERVER_TIME_FAIL = 10;

	private static final int MESSAGE_REFRESH_LIST = 3;
	private static final int MESSAGE_BOND_DEVICE_SUCCESS = 4; 
	private static final int MESSAGE_BOND_DEVICE_FAIL = 5;
	private static final int MESSAGE_SCAN_START = 1;
	private static final int MESSAGE_SCAN_END = 2;

	private static final int MESSAGE_SHOW_SCAN_PROGRESS = 12;
	private static final int MESSAGE_HIDE_SCAN_PROGRESS = 13;
	
	private static final int MESSAGE_NO_DEVICE_FOUND = 14; 
	
	/**
	 * Posted READ_DATA_TIME after the RTC is set and again after each empty read; removed on full
	 * data, on timeout, on cancel and in onDestroy.
	 */
	private static final int MESSAGE_READ_DATA = 37;
	
	/**
	 * Armed together with the first read; if it fires before full data arrives, the no-data fail
	 * view is shown.
	 */
	private static final int MESSAGE_WAIT_DATA_TIME_OUT = 35;
	
	/**
	 * These three are posted from the getBondedUsers worker thread with the outcome of the slot
	 * check.
	 */
	private static final int MESSAGE_FULL_USER = 32;
	private static final int MESSAGE_CAN_NEXT_USER = 33;
	private static final int MESSAGE_GET_BOND_USER_FAIL = 34;
	private static final int MESSAGE_FINISH = 38;
	
	private static final int READ_DATA_TIME = 7000;         //delay between read attempts (7 seconds)
	private static final int READ_DATA_COUNT = 7;         //read data up to 7 times
	
	/**
	 * 70000 is ten READ_DATA_TIME periods. With instant empty replies the reads land at about 7,
	 * 14, ..., 56 s and the eighth empty reply ends the attempt, so this timeout only wins when
	 * replies are slow.
	 */
	private static final int WAIT_DATA_TIME = 70000; 		//total data read time
	
	// Stops scanning after 10 seconds.
		private static final long SCAN_PERIOD = 10000;
	/**
	 * Only reset to 0 when the help screen returns with rescan set.
	 */
	private int currentIndex = 0;

	private int mCallFrom;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothManager bluetoothManager;
	/**
	 * Set while a scan runs and cleared when scanning stops or Bluetooth turns off.
	 */
	private boolean mScanning;
	
	private Dialog mProgressDialog;
	
	private TextView cancelTextView;
	private TextView helpTextView;
	private TextView tvPairTitle;
	private TextView tvPairSubTitle;
	private TextView btnComplete;
	private TextView btnCompleteWithoutData;
	private TextView btnRetry;
	private ProgressBar mProgressBar;
	private Resources resources;
	
	private ImageView productView;
	
	/**
	 * Scale record stored for the user when this screen opened; null means none was stored.
	 * getBondedUsers uses its user index to spot a rebond, and cancel deletes a stored device only
	 * when this was null.
	 */
	private Device device;
	
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected.
	 */
	private SyncServicebs02 mService;
	/**
	 * Strongest matching device from the current scan; cleared at each MESSAGE_SCAN_START.
	 */
	private BluetoothDevice mDevice;
	/**
	 * Its length is cut from the front of the device name to build the address posted in
	 * getBondedUsers.
	 */
	private String mDeviceNamePrefix;
	
	private LinearLayout llUserList;
	private LinearLayout rlUserTip;
	
	/**
	 * True when this account already holds the slot stored on the local device record; full data
	 * then skips the server bind. Cleared after each full-data broadcast.
	 */
	private boolean isRebond = false;
	
	/**
	 * Set when all six slots are taken; makes the continue button open MyDeviceActivity.
	 */
	private boolean isFullBond = false;

	/**
	 * Milliseconds sent to pairConfirm or startPublicMode. It is written on a worker thread before
	 * the success message is posted, so the handler reads the new value.
	 */
	private long rtcTimeFromServer = 0;
	
	/**
	 * Counts scan starts since the last scan end, where it goes back to 0.
	 */
	private int scanRetryCount = 0;
	
	/**
	 * Number of reads rescheduled after empty replies; reset at each scan start and compared with
	 * READ_DATA_COUNT.
	 */
	private int readDataCount = 0;
	
	/**
	 * Best RSSI seen in the current scan; reset to the minimum int at each scan start so the first
	 * matching device always wins.
	 */
	private int closestRssi = Integer.MIN_VALUE;

	/**
	 * True only after bindDeviceSuccessView; it selects the branches taken by the continue button
	 * and by back.
	 */
	private boolean bindDeviceSuccess = false;
	
	private final int REQUEST_ENABLE_BT_MAIN = 1;  
	
	/**
	 * Intent extra "type". Values 3 and 4 take the public-mode path without choosing a slot, and
	 * values up to 2 start a sync from the continue button.
	 */
	private int type;
	
	/**
	 * Created once by showWaitingDialog; while non-null, later calls do nothing.
	 */
	private Dialog mDialog;

	/**
	 * Shared by showBlueToothErrorDialog and showPairFailDialog, so once either dialog is open the
	 * other is suppressed until a dialog button or the retry button clears it.
	 */
	private boolean isShow = false;// prevent dialog show many times 
	
	/**
	 * Set once the RTC is written, which marks the reading phase. It decides between the find-fail
	 * and link-broken views on disconnect and changes what back does.
	 */
	private boolean isReadyReadData = false;
	
	//record empty user index list
	private ArrayList<Integer> emptyIndex = new ArrayList<Integer>();
	/**
	 * Users the server reports as bonded to the scale; replaced by getBondedUsers and cleared at
	 * each scan start.
	 */
	List<BondedUserInfo> mBondedUserList = null;
	/**
	 * Scale user slot, 1 to 6, sent to pairConfirm and readDataCountWhenBind; starts at 1 and is
	 * chosen in MESSAGE_CAN_NEXT_USER.
	 */
	private int tryBindIndex = 1;
	
	/**
	 * Reads the extras, snapshots the stored scale, builds the views and checks BLE support. The
	 * service bind, receiver registration and scan start happen here only when the adapter exists
	 * and is on; otherwise onActivityResult runs the same three steps after the user turns
	 * Bluetooth on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_pair_bs02);
		if(MyApplication.syncing){
			Utils.showToast(this, getString(R.string.message_waiting_bt_device));
		}
		MainActivity.checkDeviceType = 1;
		resources = getResources();
		mCallFrom = getIntent().getIntExtra(KEY_CALL_FROM, 0);
        Log.e(TAG, "mCallFrom=="+mCallFrom);
        type = getIntent().getIntExtra("type", 0);
        Log.e(TAG, "type=="+type);
		// Five characters are stripped from device names in getBondedUsers, while the scan itself
		// matches the longer "ChiliXQ" prefix.
		mDeviceNamePrefix = "Chili";
		device = User.getInstance().getBalanceDevice();
		initView();
        
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }
        
        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }else if(!BluetoothAdapter.getDefaultAdapter().isEnabled()){
        	//open Bluetooth
        	Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }else{
		//bind service;
		Intent gattServiceIntent = new Intent(this, SyncServicebs02.class);
		bindService(gattServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
		// Receivers are registered before the scan is posted, so broadcasts that follow the
		// connect in scaningEnd are already received.
		doRegisterReceivers();
		mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
		}
	}
	
	/**
	 * Looks up the views, wires every button to onClick and shows the searching image and first
	 * title; the continue-without-data button starts hidden.
	 */
	private void initView(){
		cancelTextView = (TextView) findViewById(R.id.device_pair_cancel_btn);
		helpTextView = (TextView) findViewById(R.id.device_pair_help_btn);
		productView = (ImageView) findViewById(R.id.guide_product_image);
		mProgressBar = (ProgressBar) findViewById(R.id.guide_device_scan_progress);
		
		cancelTextView.setOnClickListener(this);
		helpTextView.setOnClickListener(this);
        // Each view-state method decodes a raw drawable into a bitmap like this to swap the
        // product picture.
        Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(R.drawable.device_pair_page_1_1)).getBitmap();
        productView.setImageBitmap(bitmap);
        
        tvPairTitle = (TextView) findViewById(R.id.device_pair_title);
        tvPairTitle.setText(getString(R.string.device_pair_title_bs02_1));
        
        tvPairSubTitle = (TextView) findViewById(R.id.device_pair_subtitle);
        tvPairSubTitle.setText(getString(R.string.device_pair_bs02_summary_1));
        
        rlUserTip = (LinearLayout) findViewById(R.id.user_tip);
        llUserList = (LinearLayout) findViewById(R.id.userList);
        
        btnComplete = (TextView) findViewById(R.id.btn_continue);
        btnComplete.setOnClickListener(this);
        
        btnCompleteWithoutData = (TextView) findViewById(R.id.continue_without_data);
        btnCompleteWithoutData.setOnClickListener(this);
        btnCompleteWithoutData.setVisibility(View.GONE);
        
        btnRetry = (TextView) findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(this);
	}
	
	@SuppressLint("NewApi")
	private void showWaitingDialog(){
		if (mDialog == null) {
			mDialog = new Dialog(this);
			Window dialogWindow = mDialog.getWindow();
			// requestFeature must come before setContentView, or Android throws.
			dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.wait_bt_ready);
			dialogWindow.setGravity(Gravity.CENTER);
			mDialog.show();
		}
	}
	
	/**
	 * Puts the screen back into the searching state; used by both retry paths.
	 */
	private void findingDeviceView(){
		Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(R.drawable.device_pair_page_1_1)).getBitmap();
        productView.setImageBitmap(bitmap);
        
        tvPairTitle.setText(getString(R.string.device_pair_title_bs02_1));
        tvPairSubTitle.setText(getString(R.string.device_pair_bs02_summary_1));
        mProgressBar.setVisibility(View.VISIBLE);
		
        rlUserTip.setVisibility(View.GONE);
        
        btnComplete.setVisibility(View.GONE);
        btnRetry.setVisibility(View.GONE);
        btnCompleteWithoutData.setVisibility(View.GONE);
	}
	
	/**
	 * Shown when the RTC is set. Types 3 and 4 show the local user's nickname in the subtitle
	 * instead of the pairing summary.
	 */
	private void findDeviceSuccessView(){
		LogUtils.logDebug("type="+type+" findDeviceSuccessView invoked");
		Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(R.drawable.device_pair_bs02_found)).getBitmap();
        productView.setImageBitmap(bitmap);
        
        if(type!=3 && type!=4){
            tvPairTitle.setText(getString(R.string.device_pair_title_bs02_2));
            tvPairSubTitle.setText(getString(R.string.device_pair_bs02_summary_2));
        }else{
            UserInformation info =  new UserInformation(this);
            info.getInfo();
            // Every "X" in the template is replaced by the nickname.
            String title = getString(R.string.sync_waiting_msg_set_current_user1).replace("X", info.item.mNickname);
    		info.close();
    		tvPairTitle.setText(R.string.device_pair_title_bs02_2);
            tvPairSubTitle.setText(title);
        }
        mProgressBar.setVisibility(View.VISIBLE);
        cancelTextView.setVisibility(View.VISIBLE);
		
        btnComplete.setVisibility(View.GONE);
        btnCompleteWithoutData.setVisibility(View.GONE);
        btnRetry.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the not-found state with the progress and buttons hidden, then drops the service's
	 * link.
	 */
	private void findDeviceFailView(){
		Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(R.drawable.device_pair_page_1_2)).getBitmap();
        productView.setImageBitmap(bitmap);
		
        tvPairTitle.setText(getString(R.string.device_pair_title_bs02_1));
        tvPairSubTitle.setText(getString(R.string.device_pair_bs02_summary_1));
        mProgressBar.setVisibility(View.GONE);
        rlUserTip.setVisibility(View.GONE);
        
        btnComplete.setVisibility(View.GONE);
        btnCompleteWithoutData.setVisibility(View.GONE);
        btnRetry.setVisibility(View.GONE);
        mService.disconnectByOther();
	}
	
	/**
	 * Shown after the server bind or a rebond; the subtitle swaps "X" for the slot, so slot 2
	 * reads as 2 in the text. Setting bindDeviceSuccess true and isReadyReadData false makes back
	 * and continue take the success branch, and a later disconnect maps to findDeviceFailView.
	 */
	private void bindDeviceSuccessView(){
		Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(R.drawable.device_pair_bs02_bind_succes)).getBitmap();
        productView.setImageBitmap(bitmap);
		
        tvPairTitle.setText(getString(R.string.device_bind_success_title_bs02));
        
        tvPairSubTitle.setVisibility(View.VISIBLE);
        String tip = getString(R.string.bind_success_summary);
        tvPairSubTitle.setText(tip.replace("X", tryBindIndex+""));
        
        btnComplete.setVisibility(View.VISIBLE);
        cancelTextView.setVisibility(View.GONE);
        btnCompleteWithoutData.setVisibility(View.GONE);
        btnRetry.setVisibility(View.GONE);
        bindDeviceSuccess = true;
        isReadyReadData = false;
        btnComplete.setText(getString(R.string.bind_success_btn));
        mService.disconnectByOther();
        
        mProgressBar.setVisibility(View.GONE);
        dismissProgressDialog();
	}
	
	/**
	 * Rebuilds the user row from mBondedUserList. With showSelf the local user goes first under
	 * tryBindIndex, and each bonded user gets a 300-pixel-tall column with an avatar, slot and
	 * nickname. An empty list adds nothing after the optional self entry.
	 */
	private void showUserListView(boolean showSelf){
		Log.e(TAG,"showUserListView: "+ mBondedUserList.size());
		llUserList.removeAllViews();
		if(showSelf){
			addSelfView();
		}
		
		if(mBondedUserList.size()>0){
			for(int i=0; i<mBondedUserList.size(); i++){
				LinearLayout infos = new LinearLayout(this);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 300);
				params.setMargins(5, 0, 10, 0);
				infos.setOrientation(LinearLayout.VERTICAL);
				infos.setLayoutParams(params);
				
				BondedUserInfo mInfo = mBondedUserList.get(i);
				
				ImageView ivAvtar = new ImageView(this);
				ivAvtar.setScaleType(ScaleType.FIT_XY);
				String avatar = mInfo.getAvatar();
				// Empty or "null" avatar strings fall back to the unknown image; relative paths
				// are prefixed with BASE_URL and "api/download".
				if(avatar != null && !"".equals(avatar) && !"null".equals(avatar)){
					if(!Utils.isAbsoluteUrlPath(avatar)){
						avatar = HttpConfig.BASE_URL + "api/download" + avatar;
					}
					ImageLoader.getInstance().displayImage(avatar, ivAvtar, ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {						
						@Override
						public void onLoadingStarted(String arg0, View arg1) {														
						}						
						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							// On a failed load, any disk-cache file for that URI is deleted, so a
							// later display call fetches it again instead of reusing it.
							try {
								String uri = arg0;
								if (uri == null || uri.equals("")) {
									return;
								}
								File file = ImageLoader.getInstance().getDiskCache().get(uri);
								if (file != null) {
									file.delete();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}						
						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {							
						}						
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {						
						}
					});
				}else{
					ivAvtar.setImageResource(R.drawable.community_unkown_image);
				}
				// Android layout params are in pixels, so the avatar is 100 by 100 pixels with a
				// 3-pixel gap below.
				LayoutParams avtarParams = new LayoutParams(100, 100);
				avtarParams.setMargins(0, 0, 0, 3);
				ivAvtar.setLayoutParams(avtarParams);
				
				
				LayoutParams tvParams = new LayoutParams(100, LayoutParams.WRAP_CONTENT);
				tvParams.setMargins(0, 2, 0, 3);
				tvParams.gravity = Gravity.CENTER;
				
				TextView tvIndex = new TextView(this);
				tvIndex.setTextColor(Color.BLACK);
				String mUserIndex =	getString(R.string.userIndex);
				tvIndex.setText(mUserIndex + mInfo.getUserIndex());
				tvIndex.setLines(1);
				tvIndex.setGravity(Gravity.CENTER);				
				tvIndex.setLayoutParams(tvParams);
				
				TextView tvNickname = new TextView(this);
				tvNickname.setTextColor(Color.BLACK);
				
				tvNickname.setText(mInfo.getNickname());
				tvNickname.setLayoutParams(tvParams);
				tvNickname.setGravity(Gravity.CENTER);
				
				infos.addView(ivAvtar);
				infos.addView(tvIndex);
				infos.addView(tvNickname);
				llUserList.addView(infos);
			}
		}else{
			return;
		}
	}
	
	/**
	 * Builds the same column layout as a bonded-user entry, but from the locally stored profile,
	 * with the slot taken from tryBindIndex and a fixed blue label.
	 */
	private void addSelfView(){
		UserInformation info =  new UserInformation(this);
		info.getInfo();
		
		LinearLayout infos = new LinearLayout(this);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 300);
		params.setMargins(5, 0, 10, 0);
		infos.setOrientation(LinearLayout.VERTICAL);
		infos.setLayoutParams(params);
		
		ImageView ivAvtar = new ImageView(this);
		String avatar = info.item.mAvatar;
		if(avatar != null && !"".equals(avatar) && !"null".equals(avatar)){
			if(!Utils.isAbsoluteUrlPath(avatar)){
				avatar = HttpConfig.BASE_URL + "api/download" + avatar;
			}
			ImageLoader.getInstance().displayImage(avatar, ivAvtar, ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {						
				@Override
				public void onLoadingStarted(String arg0, View arg1) {														
				}						
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					try {
						String uri = arg0;
						if (uri == null || uri.equals("")) {
							return;
						}
						File file = ImageLoader.getInstance().getDiskCache().get(uri);
						if (file != null) {
							file.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}						
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {							
				}						
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {						
				}
			});
		}else{
			ivAvtar.setImageResource(R.drawable.community_unkown_image);
		}
		LayoutParams avtarParams = new LayoutParams(100, 100);
		avtarParams.setMargins(0, 0, 0, 3);
		ivAvtar.setLayoutParams(avtarParams);
		
		
		LayoutParams tvParams = new LayoutParams(100, LayoutParams.WRAP_CONTENT);
		tvParams.setMargins(0, 2, 0, 3);
		tvParams.gravity = Gravity.CENTER;
		
		TextView tvIndex = new TextView(this);
		tvIndex.setTextColor(Color.BLACK);
		String mUserIndex =	getString(R.string.userIndex);
		tvIndex.setText(mUserIndex + tryBindIndex);
		tvIndex.setLines(1);
		tvIndex.setGravity(Gravity.CENTER);				
		tvIndex.setLayoutParams(tvParams);
		
		TextView tvNickname = new TextView(this);
		tvNickname.setTextColor(getResources().getColor(R.color.blue));
		tvNickname.setText("我");
		tvNickname.setLines(1);
		tvNickname.setGravity(Gravity.CENTER);
		tvNickname.setLayoutParams(tvParams);
		
		infos.addView(ivAvtar);
		infos.addView(tvIndex);
		infos.addView(tvNickname);
		llUserList.addView(infos);
	}
	
	/**
	 * Reached when the read retries run out or the wait timeout fires. It opens the pair-fail
	 * dialog, which is skipped if another isShow dialog is already open, and disconnects.
	 */
	private void bindDeviceNoDataFailView(){
		Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(R.drawable.device_pair_bs02_not_found)).getBitmap();
        productView.setImageBitmap(bitmap);
        mProgressBar.setVisibility(View.GONE);
		
        tvPairTitle.setText(getString(R.string.device_bind_fail_title_bs02));
        tvPairSubTitle.setText(getString(R.string.device_no_data_to_bind));
        rlUserTip.setVisibility(View.GONE);
        
        cancelTextView.setVisibility(View.GONE);
        
        showPairFailDialog(R.string.device_no_user_data_dialog);
        mService.disconnectByOther();
        
        dismissProgressDialog();
	}
	
	/**
	 * Used when the link drops during the reading phase. Pending reads are cancelled only in that
	 * phase, and the service is disconnected.
	 */
	private void bindDeviceBLEBrokenFailView(){
		Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(R.drawable.device_pair_bs02_not_found)).getBitmap();
        productView.setImageBitmap(bitmap);
		
        tvPairTitle.setText(getString(R.string.device_bind_fail_title_bs02));
        tvPairSubTitle.setText(getString(R.string.dialog_message_device_disable));
        rlUserTip.setVisibility(View.GONE);
        
        cancelTextView.setVisibility(View.GONE);
        mService.disconnectByOther();
        
        mProgressBar.setVisibility(View.GONE);
        dismissProgressDialog();
        
        if(isReadyReadData){
    		mHandler.removeMessages(MESSAGE_READ_DATA);
    	}
        
        mService.disconnectByOther();
	}
	
	/**
	 * Shared outcome for failed server-time, bonded-user and server-bind calls; it also opens the
	 * pair-fail dialog with the network message.
	 */
	private void networkFailView(){
		Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(R.drawable.device_pair_bs02_not_found)).getBitmap();
        productView.setImageBitmap(bitmap);
        mProgressBar.setVisibility(View.GONE);
		
        tvPairTitle.setText(getString(R.string.device_bind_fail_title_bs02));
        tvPairSubTitle.setText(getString(R.string.no_network_to_bind));
        
        rlUserTip.setVisibility(View.GONE);
        
        showPairFailDialog(R.string.no_network_to_bind_dailog);
        
        dismissProgressDialog();
        
        mService.disconnectByOther();
	}
	
	/**
	 * Shown when six users are already bonded. The continue button is relabelled and shown, and
	 * the caller sets isFullBond so that button leads to MyDeviceActivity.
	 */
	private void fullUserTipView(){
        Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(R.drawable.device_pair_bs02_not_found)).getBitmap();
        productView.setImageBitmap(bitmap);
        mProgressBar.setVisibility(View.GONE);
		
        tvPairTitle.setText(getString(R.string.device_bind_fail_title_bs02));
        tvPairSubTitle.setText(getString(R.string.full_user_summary));
        
        btnComplete.setText(getString(R.string.postive));
        btnComplete.setVisibility(View.VISIBLE);
        btnCompleteWithoutData.setVisibility(View.GONE);
        btnRetry.setVisibility(View.GONE);
        
        mService.disconnectByOther();
	}
	
	/**
	 * Clears the shared MyApplication command and sync flags, removes the scan and read timers,
	 * stops scanning and unbinds. Because everything is inside one try, an unregister failure when
	 * receivers were never registered is only printed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {	
			MyApplication.runningCommand = -1;
			MyApplication.syncing = false;
			
			mHandler.removeMessages(MESSAGE_SCAN_END);
			mHandler.removeMessages(MESSAGE_READ_DATA);
			mHandler.removeMessages(MESSAGE_WAIT_DATA_TIME_OUT);
			
			scanLeDevice(false);
			
	        // A null mService means the binding never completed or was lost, so there is nothing
	        // to unbind.
	        if(mService != null){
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
	
    /**
     * Subscribes to the service's connection, pairing, RTC, read and public-mode actions plus
     * adapter state changes; all of them go through the runningCommand filter in
     * mBroadcastReceiver.
     */
    private void doRegisterReceivers() {  
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(SyncServicebs02.ACTION_GATT_CONNECTED);
        mFilter.addAction(SyncServicebs02.ACTION_GATT_DISCONNECTED);
        mFilter.addAction(SyncServicebs02.ACTION_GATT_CONNECT_TIMEOUT);
        mFilter.addAction(SyncServicebs02.ACTION_PAIR_SUCCESS);
        mFilter.addAction(SyncServicebs02.ACTION_PAIR_TIMEOUT);
        mFilter.addAction(SyncServicebs02.ACTION_SET_RTC_SUCCESS);
        mFilter.addAction(SyncServicebs02.ACTION_SET_RTC_FAIL);
        mFilter.addAction(SyncServicebs02.ACTION_SYNC_FAIL);
        mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mFilter.addAction(SyncServicebs02.ACTION_BLUETOOTH_DISABLE);
        mFilter.addAction(SyncServicebs02.ACTION_BONDED_BY_OTHERS);
        mFilter.addAction(SyncServicebs02.ACTION_READ_FULL_DATA);	
        mFilter.addAction(SyncServicebs02.ACTION_READ_EMPTY_DATA);
        mFilter.addAction(SyncServicebs02.ACTION_BS02_PUBLIC_MODE_READ_DATA);
        mFilter.addAction(SyncServicebs02.ACTION_BS02_FINISH_PUBLIC_MODE_SUCCESS);
        mFilter.addAction(SyncServicebs02.ACTION_BS02_FINISH_PUBLIC_MODE_FAIL);
        registerReceiver(mBroadcastReceiver, mFilter);  
    }  

	/**
	 * Cancel, retry, continue-without-data and continue handling. The continue case reaches
	 * default without its own break.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.device_pair_cancel_btn:
			Log.e(TAG, "click cancle button");
			// Pairing types stop the timers, disconnect and finish 200 ms later through
			// MESSAGE_FINISH. Types 3 and 4 go straight back to MainActivity on tab 1 and clear
			// the activity stack.
			if(type!=3 && type!=4){
				mHandler.removeMessages(MESSAGE_WAIT_DATA_TIME_OUT);
	    		mHandler.removeMessages(MESSAGE_READ_DATA);
	    		mService.disconnectByOther();
				Message msg = Message.obtain();
				msg.what = MESSAGE_FINISH;
				mHandler.sendMessageDelayed(msg, 200);
			}else{
				mService.disconnectByOther();
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra(MainActivity.INTENT_KEY_TAB, 1);
                startActivity(intent);
                finish();
                MyApplication.removeAllActivity();
			}
			// If no scale was stored when the screen opened but one of type 101 is stored now,
			// that record is deleted and cleared from User.
			if(device == null){
				if(User.getInstance().getBalanceDevice()!= null && User.getInstance().getBalanceDevice().getType() == 101){
					DaoHelper.getInstance().delete(User.getInstance().getBalanceDevice());
					User.getInstance().setBalanceDevice(null);
				}
				
			}
			break;
		// Empties the service's command queue, re-enables continued reading and clears the dialog
		// guard before scanning again, so a new fail dialog can appear.
		case R.id.btn_retry:
			mService.clearCommandQueue();
			mService.setNeedContinueReadData(true);
			isShow = false;
			mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
			findingDeviceView();
			
			break;
		case R.id.continue_without_data:
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra(MainActivity.INTENT_KEY_TAB, 1);
            startActivity(intent);
            finish();
            MyApplication.removeAllActivity();
			break;
		case R.id.btn_continue:
			// For types up to 2 after a successful bind, this stores two timestamps in the "luo"
			// preferences keyed by uid and broadcasts ACTION_SYNC_ALL with command 1000 and
			// dev_type 2, the same extras onBackPressed sends.
			if(bindDeviceSuccess && type<=2){
				// bound successfully: record the sync times and start a sync right away
				SharedPreferences sp = this.getSharedPreferences("luo", Activity.MODE_PRIVATE);
				SharedPreferences.Editor time_editor=sp.edit();
				time_editor.putLong("BS2times"+User.getInstance().getUid(), System.currentTimeMillis());
				time_editor.putLong("commontimeHealth"+User.getInstance().getUid(), System.currentTimeMillis());
				time_editor.commit();
				LogUtils.logDebug("LMO","存储主页体脂秤同步时间："+sp.getLong("commontimeHealth"+User.getInstance().getUid(), 0));
				Intent intent1 = new Intent(SyncManager.ACTION_SYNC_ALL);
				Bundle mBundle = new Bundle();
				mBundle.putInt("command", 1000);
				mBundle.putInt("dev_type", 2);
				intent1.putExtras(mBundle);
				this.sendBroadcast(intent1);
			}
			
			// A full scale leads to MyDeviceActivity with CLEAR_TOP; otherwise MainActivity opens
			// on tab 1 with the bs02 sync flag set.
			if(isFullBond){
				intent = new Intent(this, MyDeviceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
					intent = new Intent(this, MainActivity.class);
					intent.putExtra(MainActivity.INTENT_KEY_TAB, 1);
					intent.putExtra(MainActivity.SYNC_BS02_KEY, true);
					startActivity(intent);
			}
			MyApplication.removeAllActivity();
		default:
			break;
		}
	}

	/**
	 * Handles two request codes. The help result resets currentIndex when rescan is true, and the
	 * Bluetooth prompt either starts the normal bind, register and scan sequence or leaves the
	 * screen.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
		//on help page,finished
      if (requestCode == REQUEST_HELP && resultCode == Activity.RESULT_OK) {
    	  boolean rescan = data.getExtras().getBoolean("rescan");
  			if(rescan){
  				currentIndex = 0;
  			}
      }
      
      //after turn on BT
      if (requestCode == REQUEST_ENABLE_BT) {
          if (resultCode == Activity.RESULT_OK) {
          			//bind service;
				Intent gattServiceIntent = new Intent(this, SyncServicebs02.class);
				bindService(gattServiceIntent, mServiceConnection,
							Context.BIND_AUTO_CREATE);
				doRegisterReceivers();
				mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
          }else{
        	  // When the prompt is declined, pairing types just finish, while types 3 and 4 return
        	  // to MainActivity and clear the stack.
        	  if(type!=3 && type!=4){
        		  finish();
        	  }else{
						Intent intent = new Intent(this, MainActivity.class);
						intent.putExtra(MainActivity.INTENT_KEY_TAB, 1);
			            startActivity(intent);
			            finish();
			            MyApplication.removeAllActivity();
        	  }       	  
          }
      }
    }
	
	/**
	 * Binding is asynchronous. mService becomes usable only here, and if the service cannot
	 * initialize Bluetooth the screen closes.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			//bluetooth service
			Log.e(TAG, "onServiceConnected");
			mService = ((SyncServicebs02.LocalBinder) service)
					.getService();
			if(mService != null){
				mService.setNeedContinueReadData(true);
			}
			if (!mService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				//finish if unable to initialize BT
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.e(TAG, "onServiceDisconnected");
			mService = null;
		}
	};
	
	/**
	 * Every action is ignored unless MyApplication.runningCommand is 1035, 1010 or -1, the values
	 * written by scanLeDevice and by the reset paths. The shared flags then pick the next step.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "current command=="+MyApplication.runningCommand+" Action== "+intent.getAction());
			if(MyApplication.runningCommand == 1035 || MyApplication.runningCommand == 1010 || MyApplication.runningCommand == -1){
				if (intent.getAction().equals(SyncServicebs02.ACTION_GATT_CONNECTED)) {// 连接成功
					// Type 3, and type 4 before the RTC is set, fetch server time straight away
					// with no slot check. Other types fetch the bonded users unless the reading
					// phase has begun, in which case a reconnect triggers nothing.
					if(type==3||(type==4&&!isReadyReadData)){ //设置用户界面，不需要绑定，直接同步数据
						getServerTime();
					}else{
						if(isReadyReadData){
							//bind success, do nothing
						}else{
							//get bond user info
							getBondedUsers();
						}
					}
				} else if (intent.getAction().equals(SyncServicebs02.ACTION_GATT_DISCONNECTED)) {// 连接中断
					// A dropped link posts MESSAGE_HIDE_SCAN_PROGRESS, whose handler chooses the
					// fail view from isReadyReadData.
					mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
				} else if (intent.getAction().equals(SyncServicebs02.ACTION_GATT_CONNECT_TIMEOUT)) {// 连接超时
					mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
					dismissProgressDialog();
					Utils.showToast(getApplicationContext(), getString(R.string.sync_message_connect_timeout));
				} else if (intent.getAction().equals(SyncServicebs02.ACTION_PAIR_SUCCESS)) {// 配对成功
					//pair success, nothing to do here
				} else if (intent.getAction().equals(SyncServicebs02.ACTION_PAIR_TIMEOUT)) {// 配对超时
					Log.e(TAG, "ACTION_PAIR_TIMEOUT");
					
				} else if (intent.getAction().equals(SyncServicebs02.ACTION_SET_RTC_SUCCESS)) {
					LogUtils.logDebug("SyncServicebs02.ACTION_SET_RTC_SUCCESS received");
					findDeviceSuccessView();
					isReadyReadData = true;
					bindDeviceSuccess = false;
					if(type!=3 && type!=4){
						Message msg = Message.obtain();
						msg.what = MESSAGE_READ_DATA;
						mHandler.sendMessageDelayed(msg, READ_DATA_TIME);
						
						//start a waiting time out
						Message msg2 = Message.obtain();
						msg2.what = MESSAGE_WAIT_DATA_TIME_OUT;
						mHandler.sendMessageDelayed(msg2, WAIT_DATA_TIME);
					}
					
				} else if (intent.getAction().equals(SyncServicebs02.ACTION_SET_RTC_FAIL)) {
					Log.e(TAG, "set RTC fail");
					dismissProgressDialog();
					Utils.showToast(DevicePairActivitybs02.this, getString(R.string.toast_message_set_rtc_fail));
				} else if (intent.getAction().equals(SyncServicebs02.ACTION_SYNC_FAIL)) {
					if(type!=3 && type!=4){
						Log.e(TAG, "ACTION_SYNC_FAIL");
						showPairFailDialog(R.string.pair_fail_message);
						dismissProgressDialog();
						mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
					}
				} else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
					// Turning Bluetooth off stops the scan and removes the pending scan end, so
					// scaningEnd will not run for that scan.
					if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_OFF){
		    			mScanning = false;
		    			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		    			mHandler.removeMessages(MESSAGE_SCAN_END);
		    		}
				} else if(intent.getAction().equals(SyncServicebs02.ACTION_BLUETOOTH_DISABLE)){
					// The error dialog is guarded by isShow, so repeated broadcasts open it once.
					mScanning = false;
        			mBluetoothAdapter.stopLeScan(mLeScanCallback);
        			mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
        			showBlueToothErrorDialog();
				} else if(intent.getAction().equals(SyncServicebs02.ACTION_BONDED_BY_OTHERS)){
					mService.disconnectByOther();
					showDeviceBondedDialog();
				} else if(intent.getAction().equals(SyncServicebs02.ACTION_READ_FULL_DATA)){
					// Full data cancels both timers. A new bond is uploaded with bindToServer,
					// while a rebond reports success directly; isRebond is cleared either way.
					mHandler.removeMessages(MESSAGE_WAIT_DATA_TIME_OUT);
		    		mHandler.removeMessages(MESSAGE_READ_DATA);
					if(!isRebond){
						bindToServer();
					    Log.d("LWS","SyncServicebs02.ACTION_READ_FULL_DATA--isRebond:" + isRebond);
					}else{
						mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_SUCCESS);
						MyApplication.NeedRebondToServerCheng=false;
						Log.d("LWS","DevicePairActivitybs02 upload device address success rebond but not uploadtoserver");
					}
					isRebond = false;
				} else if(intent.getAction().equals(SyncServicebs02.ACTION_READ_EMPTY_DATA)){
					// Each empty reply posts one more read 7 s later. For example, after the
					// seventh retry readDataCount is 7, so the next empty reply shows the no-data
					// fail view instead of retrying.
					if(readDataCount< READ_DATA_COUNT){
						readDataCount ++;
						Message msg = Message.obtain();
						msg.what = MESSAGE_READ_DATA;
						mHandler.sendMessageDelayed(msg, READ_DATA_TIME);
					}else{
						mHandler.removeMessages(MESSAGE_WAIT_DATA_TIME_OUT);
			    		mHandler.removeMessages(MESSAGE_READ_DATA);
						bindDeviceNoDataFailView();	//No data for your account
					}
		    	} else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_SET_CURRENT_USER_SUCCESS)) {
		    		
		    	} else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_PUBLIC_MODE_READ_DATA)){
		    		// These public-mode outcomes update the title, open MainActivity's health info
		    		// view or offer retry and continue-without-data.
		    		tvPairTitle.setText(R.string.sync_message_syncing6);
	    			tvPairSubTitle.setText(R.string.success_to_enter_healthinfo);
		    	} else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_FINISH_PUBLIC_MODE_SUCCESS)){
		    		Intent intent2 = new Intent(DevicePairActivitybs02.this, MainActivity.class);
		    		intent2.putExtra(MainActivity.INTENT_KEY_TAB, 1);
		    		intent2.putExtra(MainActivity.GO_TO_HEALTH_INFO_KEY, true);
		    		startActivity(intent2);
		    		finish();
		    		MyApplication.removeAllActivity();
		    		
		    	} else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_FINISH_PUBLIC_MODE_FAIL)){
		    		btnComplete.setVisibility(View.GONE);
			        btnRetry.setVisibility(View.VISIBLE);
			        btnCompleteWithoutData.setVisibility(View.VISIBLE);
	    			tvPairTitle.setText(getString(R.string.sync_message_sync_fail));
	    			tvPairSubTitle.setText(getString(R.string.bluetooth_unnoraml_to_receive_data));
			        productView.setImageResource(R.drawable.device_pair_bs02_not_found);
			        mProgressBar.setVisibility(View.GONE);
			    }
			}
		}
	};
	
    /**
     * Created as a field of the activity on the main thread, so handleMessage runs there and the
     * worker threads reach the views only by posting to it.
     */
    private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) { 
			switch (msg.what) {
			case MESSAGE_SHOW_SCAN_PROGRESS:
				try {
					mProgressBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MESSAGE_SCAN_START:
				Log.e(TAG, "start scan");
				// Ignored while the adapter is off. Otherwise the per-attempt state (read count,
				// phase flags, chosen device, bonded list) is reset before scanning.
				if(mBluetoothAdapter.isEnabled()){
					readDataCount = 0;
					isReadyReadData = false;
					bindDeviceSuccess = false;
					mDevice = null;
					if(mBondedUserList!=null)
						mBondedUserList.clear();
					scanLeDevice(true);	
				}
				break;
			case MESSAGE_SCAN_END:
				// Arrives SCAN_PERIOD after the scan started; scaningEnd then connects to the best
				// device found or reports none.
				scanLeDevice(false);
				scaningEnd();
				break;
			case MESSAGE_BOND_DEVICE_SUCCESS:
				bindDeviceSuccessView();
				break;
			case MESSAGE_BOND_DEVICE_FAIL:
				dismissProgressDialog();
				networkFailView();
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					if(mProgressDialog != null){
						if(mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(DevicePairActivitybs02.this, (String)msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(DevicePairActivitybs02.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break; 
			case MESSAGE_GET_SERVER_TIME_SUCCESS:
				// Because && binds tighter than ||, type 3 always takes the public-mode branch,
				// and type 4 takes it only when mDevice is non-null; every other case confirms
				// pairing.
				if(type==3||type==4&&mDevice!=null){
					mService.startPublicMode(mDevice.getName(), rtcTimeFromServer);
				}else{
					comfirmPair();
				}
				break;
			case MESSAGE_GET_SERVER_TIME_FAIL:
				networkFailView();
				break;

			case MESSAGE_READ_DATA:
				Log.e(TAG, "try to read data");
				// Types 3 and 4 pass the literal 7 instead of tryBindIndex.
				if(type==3||type==4){
					mService.readDataCountWhenBind(7);
				}else{
					readData();
				}
				break;
			case MESSAGE_FINISH:
				finish();
			    break;
			case MESSAGE_WAIT_DATA_TIME_OUT:
				Log.e(TAG, "wait data time out");
				mHandler.removeMessages(MESSAGE_READ_DATA);
				mHandler.removeMessages(MESSAGE_WAIT_DATA_TIME_OUT);
				bindDeviceNoDataFailView();
				break;
			case MESSAGE_HIDE_SCAN_PROGRESS:
				// The fail view depends on the phase: before the RTC is set it is the not-found
				// screen, and after it the link-broken screen.
				if(!isReadyReadData)
					findDeviceFailView();
				else
					bindDeviceBLEBrokenFailView();
				
				break;
			case MESSAGE_NO_DEVICE_FOUND:
				findDeviceFailView();
				break;
			case MESSAGE_FULL_USER:
				try {
					isFullBond = true;
					fullUserTipView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MESSAGE_CAN_NEXT_USER:
				// For a rebond with a stored scale, the slot stored on the local device is reused.
				// Otherwise the first free slot is taken: free slots [2, 4, 5, 6] give 2. If
				// neither applies, tryBindIndex keeps its earlier value.
				if(isRebond  && device != null){
					tryBindIndex = User.getInstance().getBalanceDevice().getUserIndex();
				}
				if(emptyIndex.size()>0 && !isRebond){
					tryBindIndex = emptyIndex.get(0);
				}
				Log.e(TAG, "try to bind user index: "+tryBindIndex);
				// Server time success then routes to comfirmPair, which sends the chosen slot.
				getServerTime();
				break;
			case MESSAGE_GET_BOND_USER_FAIL:
				networkFailView();
				break;
			};
		};
	};
	
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			Log.e(TAG, "device name=="+device.getName()+" rssi="+rssi);
			if(device.getName()!= null && device.getName().startsWith("ChiliXQ")){
				// keep the target device with the strongest signal
				if(rssi > closestRssi){
					Log.e(TAG, "find a target device: "+device.getName());
					mDevice = device;
					closestRssi = rssi;
				}
			}
		}
	};

	/**
	 * Starting or stopping the scan runs on a new thread. Starting marks the shared command and
	 * sync flags, resets closestRssi and schedules MESSAGE_SCAN_END 10 s ahead.
	 */
	@SuppressLint("NewApi") private void scanLeDevice(final boolean enable) {
		try {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if (enable) {
						if(type==3 || type==4){
							// The receiver accepts these two values, so they must be set before
							// any connect broadcast can arrive.
							MyApplication.runningCommand = 1035;
						}else{
							MyApplication.runningCommand = 1010;
						}
						MyApplication.syncing = true;
						closestRssi = Integer.MIN_VALUE;
						mHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_END, SCAN_PERIOD);
						scanRetryCount ++;
		                // Stopping first ends any scan still running with the same callback before
		                // a fresh one starts, as happens on a retry.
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
			
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
		}
	}

	
	/**
	 * Connects to the scanned device's address, falling back to the stored scale's MAC when that
	 * is null. With neither, or on any exception such as mDevice being null, it shows the
	 * link-broken view.
	 */
	private void reConnectDevice(){
		try {
			if(mDevice.getAddress()!=null){
				mService.connect(mDevice.getAddress());
			}else{
				if(User.getInstance().getBalanceDevice()!=null){
					mService.connect(User.getInstance().getBalanceDevice().getMacAddress());
				}else{
					bindDeviceBLEBrokenFailView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			bindDeviceBLEBrokenFailView();
		}
	}
	
	/**
	 * With a device found, the service is told to start pairing and then connect, and the result
	 * returns as ACTION_GATT_CONNECTED or a timeout. With none, the no-device view and the
	 * try-again dialog appear.
	 */
	private void scaningEnd(){
		scanRetryCount  = 0;
		if(mDevice != null){
			mService.startPair();
			Log.e(TAG, "---try to connect device: "+mDevice.getName());
			mHandler.removeMessages(MESSAGE_SCAN_END);
			mService.connect(mDevice.getAddress());
		}else{
			mHandler.sendEmptyMessage(MESSAGE_NO_DEVICE_FOUND);
			showDeviceNotFoundDialog();
		}
	}

	/**
	 * A guide launch uses the phone clock and confirms at once; otherwise the server time is
	 * fetched if the network is up, and a toast is shown if not.
	 */
	private void resetDevice(){
		if(mCallFrom == CALL_FROM_GUIDE){
			Log.e(TAG, "use phone time");
			rtcTimeFromServer = Calendar.getInstance().getTimeInMillis();
			comfirmPair();
		}else{
			if(Utils.getNetWorkStatus(this)){
			getServerTime();
			}else{
				dismissProgressDialog();
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = getString(R.string.toast_message_network_unable);
				mHandler.sendMessage(msg);
			}
		}
		
	}
	
	/**
	 * The service answers with ACTION_SET_RTC_SUCCESS or ACTION_SET_RTC_FAIL.
	 */
	private void comfirmPair(){
		//comfirm to pair
		mService.pairConfirm(rtcTimeFromServer, tryBindIndex);
	}
	
	/**
	 * Uses tryBindIndex, the same slot that was sent with pairConfirm.
	 */
	private void readData(){
		Log.e(TAG, "try to read data: "+readDataCount+" /"+READ_DATA_COUNT);
		mService.readDataCountWhenBind(tryBindIndex);
	}
	
	 /**
	  * On a worker thread, the server's time string is parsed as a long. A non-true status, a null
	  * reply or any exception, including a NumberFormatException from parsing, posts
	  * MESSAGE_GET_SERVER_TIME_FAIL.
	  */
	 private void getServerTime(){
	     	new Thread(new Runnable() {
				
				@Override
				public void run() {
					try{
			        	GetServerTimeReturn baseReturn = PYHHttpServerUtils.getServerTime();
			        	
			        	if(baseReturn != null && "true".equals(baseReturn.getStatus())){
			        		rtcTimeFromServer = Long.parseLong(baseReturn.getTime());
			        		Message msg = new Message();
			        		msg.what = MESSAGE_GET_SERVER_TIME_SUCCESS;
		    				mHandler.sendMessage(msg);
		    				Log.e(TAG, "get server time success");
			        	}else{
			        		Message msg = new Message();
		    				msg.what = MESSAGE_GET_SERVER_TIME_FAIL;
		    				mHandler.sendMessage(msg);
		    				Log.e(TAG, "get server time fail");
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
	
	/**
	 * Records RESULT_COMPLETE first. A guide launch sets NeedSetUidToDevice and finishes; any
	 * other launch goes through setInfoToDevice. The shared command flags are reset in both cases.
	 */
	private void jumpToNext(){
		setResultBack(RESULT_COMPLETE);
		if(mCallFrom == CALL_FROM_GUIDE){
				MyApplication.NeedSetUidToDevice = true;
				finish();
		}else{
			setInfoToDevice();
		}
		MyApplication.runningCommand = -1;
		MyApplication.syncing = false;
	}
	
	/**
	 * Opens InputUserInfoActivity only when User is not empty, and finishes this screen in both
	 * cases.
	 */
	private void setInfoToDevice(){
		if(!User.getInstance().isEmpty()){
			Intent intent = new Intent(this, InputUserInfoActivity.class);
			intent.putExtra("call_from", mCallFrom);
			startActivity(intent);
		}
		finish();
	}
	
	/**
	 * Posts the text to the handler, which dismisses any dialog already shown before showing a new
	 * one.
	 */
	private void showProgressDialog(){
		Message msg = new Message();
		msg.what = SHOW_PROGRESS_DIALOG;
		msg.obj = resources.getString(R.string.read_data);
		mHandler.sendMessage(msg);
	}
	private void dismissProgressDialog(){
		mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
	}
	private void showErrorToast(String errorString){
			Message msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			msg.obj = errorString;
			mHandler.sendMessage(msg);
	}
	/**
	 * Cancel resets the shared flags and gives up or returns to MainActivity, depending on type.
	 * Try again disconnects and calls scanLeDevice directly, so unlike MESSAGE_SCAN_START it does
	 * not clear mDevice, readDataCount or the phase flags.
	 */
	private void showDeviceNotFoundDialog(){
		try {
			Utils.showComplexChoiceDialog(DevicePairActivitybs02.this, null, getString(R.string.dialog_message_device_not_found_bs02), 
					getString(R.string.dialog_cancle), getString(R.string.btn_try_again_label), new MyDialogClickInterface() {
						
						@Override
						public void onClick() {
							MyApplication.runningCommand = -1;
							MyApplication.syncing = false;
							
							if(type!=3 && type!=4){
								setResultBack(RESULT_GIVE_UP);
								finish();
							}else{
								Intent intent = new Intent(DevicePairActivitybs02.this, MainActivity.class);
								intent.putExtra(MainActivity.INTENT_KEY_TAB, 1);
					            startActivity(intent);
					            finish();
					            MyApplication.removeAllActivity();
							}
						}
					}, new MyDialogClickInterface() {
						
						@Override
						public void onClick() {
							mService.disconnectByOther();
							scanLeDevice(true);
							findingDeviceView();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the cancel button has an action; the try-again button gets a null listener.
	 */
	private void showWrongDialog(int message){
		Utils.showComplexChoiceDialog(DevicePairActivitybs02.this, null, getString(message), 
				getString(R.string.dialog_cancle), getString(R.string.btn_try_again_label), new MyDialogClickInterface() {
					
					@Override
					public void onClick() {
						MyApplication.runningCommand = -1;
						MyApplication.syncing = false;
						setResultBack(RESULT_GIVE_UP);
						finish();
					}
				}, null);
	}
	
	/**
	 * Resets runningCommand to -1, a value the receiver still accepts, before showing the
	 * single-button notice.
	 */
	private void showDeviceBondedDialog(){
		MyApplication.runningCommand = -1;
		MyApplication.syncing = false;
		try{
			Utils.showSingleChoiceDialog(DevicePairActivitybs02.this, null, "该手环已经被其它帐号绑定，无法重复绑定", getString(R.string.dialog_confirm_text));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Guarded by isShow; confirming resets the shared flags and the guard, then closes the screen.
	 */
	private void showBlueToothErrorDialog(){
		Log.e(TAG, "--showBlueToothErrorDialog--");
		if(!isShow){
			isShow =true;
			try{
				Utils.showSingleChoiceDialog2(DevicePairActivitybs02.this, null, resources.getString(R.string.dialog_message_device_disable), 
						resources.getString(R.string.dialog_confirm_text), new MyDialogClickInterface(){
							@Override
							public void onClick() {
								MyApplication.runningCommand = -1;
								MyApplication.syncing = false;
								isShow = false;
								finish();
								
							}; 
						});
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Cancel reports RESULT_GIVE_UP and closes. Try again clears the service's command queue and
	 * rescans through MESSAGE_SCAN_START, which also resets the per-attempt state.
	 */
	private void showPairFailDialog(int id){
		if(!isShow){
			Log.e(TAG, "--showPairFailDialog--");
			isShow = true;
			Utils.showComplexChoiceDialog(DevicePairActivitybs02.this, null, getString(id), 
					getString(R.string.dialog_cancle), getString(R.string.btn_try_again_label), new MyDialogClickInterface() {
						
						@Override
						public void onClick() {
							MyApplication.runningCommand = -1;
							MyApplication.syncing = false;
							setResultBack(RESULT_GIVE_UP);
							isShow = false;
							finish();
						}
					}, new MyDialogClickInterface() {
						
						@Override
						public void onClick() {
							mService.clearCommandQueue();
							isShow = false;
							mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
							findingDeviceView();
							
						}
					});
		}
	}
	
	
	/**
	 * The caller reads the outcome from the KEY_RESULT extra, since the result code is always
	 * RESULT_OK.
	 */
	private void setResultBack(int result){
		Intent resultIntent = new Intent();
		resultIntent.putExtra(KEY_RESULT, result);		
		Log.e(TAG, "setResultBack result = " + result);
		setResult(Activity.RESULT_OK, resultIntent);
	}
	
	/**
	 * On a worker thread, it asks the server which users hold slots on this scale, records the
	 * free slots and decides the next message. For example, users bonded at 1 and 3 give 2 users,
	 * fewer than 6, so MESSAGE_CAN_NEXT_USER follows with free slots [2, 4, 5, 6]. A failed status
	 * or any exception posts MESSAGE_GET_BOND_USER_FAIL.
	 */
	private void getBondedUsers(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					GetBondedUserPost post = new GetBondedUserPost();
					// The posted value is the device name minus its first five characters, so a
					// name "ChiliXQ1234" posts "XQ1234".
					post.setBTMacAddress(mDevice.getName().substring(mDeviceNamePrefix.length()));
					post.setDeviceType("101");
					GetBondedUserReturn baseReturn = PYHHttpServerUtils.getBondedUserInfo(post);
		        	
					if(baseReturn != null && "true".equals(baseReturn.getStatus())){
						mBondedUserList = baseReturn.getBondedList();
						// A fresh list each call keeps free slots from an earlier attempt from
						// lingering.
						emptyIndex = new ArrayList<Integer>();
						ArrayList<Integer> usedIndex = new ArrayList<Integer>();
						for(int i=0; i<mBondedUserList.size(); i++){
							BondedUserInfo user = mBondedUserList.get(i);
							usedIndex.add(user.getUserIndex());
						}
						// Slots run from 1 to 6, and every slot no bonded user holds is recorded
						// as free. For example, bonded indices 1 and 3 give free slots [2, 4, 5,
						// 6]. When a used slot is met and this user holds the slot stored on this
						// phone's device, isRebond is set and the loop stops, so emptyIndex
						// then holds only the free slots seen before that point.
						for(int index = 1; index<7; index++){
							if(!usedIndex.contains(index)){
								emptyIndex.add(index);
								Log.e("LWS", "add empty index: "+index);
							}else{
								if(device != null){
									if(usedIndex.contains(device.getUserIndex()) && User.getInstance().getUid().equals(
											mBondedUserList.get(usedIndex.indexOf(device.getUserIndex())).getUid())){
										isRebond = true;
										break;
									}
								}
							}
						}
						// Six bonded users still go on when one of them is this account at the
						// locally stored slot, since that is a rebond.
						if(isRebond || mBondedUserList.size()<6){
							Message msg = new Message();
							msg.what = MESSAGE_CAN_NEXT_USER;
		    				mHandler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = MESSAGE_FULL_USER;
		    				mHandler.sendMessage(msg);
						}
					}else{
						Message msg = new Message();
		    			msg.what = MESSAGE_GET_BOND_USER_FAIL;
		    			mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
	    			msg.what = MESSAGE_GET_BOND_USER_FAIL;
	    			mHandler.sendMessage(msg);
				}
				
			}
		}).start();
	}
	
	/**
	 * On a worker thread, it uploads the stored scale's serial, versions, type, MAC and slot with
	 * the account uid. Success posts MESSAGE_BOND_DEVICE_SUCCESS, while a failed status or any
	 * exception posts MESSAGE_BOND_DEVICE_FAIL. NeedRebondToServerCheng is cleared in all three
	 * outcomes.
	 */
	private void bindToServer(){
		 new Thread(new Runnable() {
				
				@Override
				public void run() {
					try{
						// This local shadows the device field and is read again from User when the
						// thread runs.
						Device device = User.getInstance().getBalanceDevice();                    
		               
						BindDevicePost bindDevicePost = new BindDevicePost();
		               bindDevicePost.setDeviceSerialNumber(device.getSn());
		               bindDevicePost.setOsVersion(device.getOsVersion());
		               bindDevicePost.setBleVersion(device.getBleVersion());
		               bindDevicePost.setDeviceType(String.valueOf(device.getType()));
		               bindDevicePost.setBtmac(device.getMacAddress());
		               bindDevicePost.setUserIndex(String.valueOf(device.getUserIndex()));
		               
		   				bindDevicePost.setUid(User.getInstance().getUid());
		   			BaseReturn baseReturn = PYHHttpServerUtils.getBindChengDevice(bindDevicePost);
		   			
		   			if(baseReturn != null && "true".equals(baseReturn.getStatus())){
		   				mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_SUCCESS);
		   				Log.e("LWS","DevicePairActivitybs02 upload device address success");
		   			MyApplication.NeedRebondToServerCheng=false;
		   			}else{
		   				Log.e(TAG, "upload device address fail");
		   				mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
		   				MyApplication.NeedRebondToServerCheng=false;
		   			}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "upload device address fail");
	    				mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
	    				MyApplication.NeedRebondToServerCheng=false;
					}
				}
			}).start();
	}
	
	/**
	 * In the reading phase before success, it clears the stored scale info, stops the timers,
	 * disconnects and finishes 200 ms later. After a successful bind it sends the same sync
	 * broadcast as continue, reopens MainActivity for types 3 and 4 and clears the stack. Any
	 * other state uses the default back behaviour.
	 */
	@Override
	public void onBackPressed() {
		if(isReadyReadData && !bindDeviceSuccess){
			mHandler.removeMessages(MESSAGE_WAIT_DATA_TIME_OUT);
    		mHandler.removeMessages(MESSAGE_READ_DATA);
			DatabaseUtils.ClearDeviceInfoCheng(this);
    		mService.disconnectByOther();
			Message msg = Message.obtain();
			msg.what = MESSAGE_FINISH;
			mHandler.sendMessageDelayed(msg, 200);
		}else if(bindDeviceSuccess){
			Intent intent1 = new Intent(SyncManager.ACTION_SYNC_ALL);
			Bundle mBundle = new Bundle();
			mBundle.putInt("command", 1000);
			mBundle.putInt("dev_type", 2);
			intent1.putExtras(mBundle);
			this.sendBroadcast(intent1);
			
			if(type==3||type==4){
    			Intent intent2 = new Intent(DevicePairActivitybs02.this, MainActivity.class);
    			startActivity(intent2);
    		}
			finish();
			MyApplication.removeAllActivity();
		}else{
			super.onBackPressed();
		}
	}

}
