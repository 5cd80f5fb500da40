package com.mobile.chilinehealth.home;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.more.EvaluateAppActivity;
import com.mobile.chilinehealth.more.FeedbackActivity;
import com.mobile.chilinehealth.steps.FullScreenActivity;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.steps.SyncLite;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.thread.SingleTask;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HomeActivityNew extends BaseActivity implements OnClickListener, OnPageChangeListener, IWXAPIEventHandler{

	private ImageView mSyncImage;
	private boolean isShowEvaluateDialog = false;
	private Dialog mEvaluateRequestDialog;
	private Dialog mEvaluateThanksDialog;
	private static int REQUEST_EVALUATE = 4;
	private SharedPreferencesSettings preferencesSettings;
	private String isShare;
	private Resources resources;
	private ProgressBar scanProgress;
	Editor time_editor = null;
	SharedPreferences sp = null;
	private final String TAG = HomeActivityNew.class.getSimpleName();
	private StepService mService;
	
	private Handler mHandler;
	
    public static boolean isUploadLocationSuccess = false; 
    public static long latNetwork = 0;
    public static long lngNetWork = 0;
    
    LocationListener netWorkLocationListener;
    LocationListener gpsLocationListener;
	//get user location 
	private LocationManager locationManager;
	private Location location;
	private String mProviderName;
	/**
	 * Copies the app's database file to the root of external storage. The result is only logged;
	 * callers get no success or failure back.
	 */
	public static void saveDataBase(){
		String dbpath = "/data/data/com.mobile.chilinehealth/databases/chilinehealth.db";
		
		boolean success = copyFile(dbpath,Environment.getExternalStorageDirectory()+"/chilinehealth.db");
		Log.e("Strong", "dbpath"+dbpath+"  是否成功"+success);
	}
	/**
	 * Returns true only when the whole copy finishes. A missing source, an unopenable target or
	 * any read/write error returns false. An existing target file is overwritten.
	 */
	public static boolean copyFile(String oldPathName, String newPathName) {  
        try {   
            File oldFile = new File(oldPathName);  
            File newFile = new File(newPathName);  

            InputStream in = new FileInputStream(oldFile);  
            OutputStream out = new FileOutputStream(newFile);  
            
            //Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop. Only the bytes actually read
            // are written, so a short last chunk, such as 300 of 1024, is copied exactly.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            return true;  
   
        } catch (FileNotFoundException ex) {  

            return false;  
        } catch (IOException e) {   
            return false;  
        }   
    } 
	/**
	 * sync data by one press
	 */
	private void syncByOnePress(int which) {

		// Syncing needs Bluetooth LE. Without it, only a toast is shown: nothing is broadcast and
		// no sync time is stored.
		final PackageManager packageManager = this.getPackageManager();
		if (!packageManager
				.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported,
					Toast.LENGTH_SHORT).show();
		} else {
			// 0 syncs the ring and 101 syncs the balance device. Any other value does nothing.
			switch (which) {
			case 0:
				// sync  ring
				Intent syncIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
				Bundle mBundle = new Bundle();
				mBundle.putInt("command", 0);
				mBundle.putInt("dev_type", 0);
				syncIntent.putExtras(mBundle);
				sendBroadcast(syncIntent);

				scanProgress.setVisibility(View.VISIBLE);
				mSyncImage.setVisibility(View.GONE);
				//存储当前按下同步按钮的时间
				time_editor.putLong("Ring1times"+User.getInstance().getUid(), System.currentTimeMillis());
				time_editor.putLong("Ring2times"+User.getInstance().getUid(), System.currentTimeMillis());
				time_editor.putLong("commontime"+User.getInstance().getUid(), System.currentTimeMillis());
				time_editor.commit();
				LogUtils.logDebug("LMO","存储主页手环同步时间："+sp.getLong("commontime"+User.getInstance().getUid(), 0));
				break;
			case 101:
				// With no balance device set, the type defaults to 101, so that branch runs. Types
				// other than 100 and 101 send nothing.
				int type = User.getInstance().getBalanceDevice() == null ? 101
						: User.getInstance().getBalanceDevice().getType();
				if (type == 100) {
					Intent syncBSIntent = new Intent(
							SyncManager.ACTION_SYNC_ALL);
					Bundle bundle = new Bundle();
					bundle.putInt("command", 0);
					bundle.putInt("dev_type", 100);
					syncBSIntent.putExtras(bundle);
					sendBroadcast(syncBSIntent);

					scanProgress.setVisibility(View.VISIBLE);
					mSyncImage.setVisibility(View.GONE);
					//存储当前按下同步按钮的时间
					time_editor.putLong("BS1times"+User.getInstance().getUid(), System.currentTimeMillis());
					time_editor.putLong("commontimeHealth"+User.getInstance().getUid(), System.currentTimeMillis());
					time_editor.commit();
					LogUtils.logDebug("LMO","存储主页体脂称同步时间："+sp.getLong("commontimeHealth"+User.getInstance().getUid(), 0));
				} else if (type == 101) {
					Intent syncBSIntent = new Intent(
							SyncManager.ACTION_SYNC_ALL);
					Bundle bundle = new Bundle();
					// The command differs from the other branches: 1000 here, 0 for dev_type 0 and
					// 100.
					bundle.putInt("command", 1000);
					bundle.putInt("dev_type", 101);
					syncBSIntent.putExtras(bundle);
					sendBroadcast(syncBSIntent);

					scanProgress.setVisibility(View.VISIBLE);
					mSyncImage.setVisibility(View.GONE);
					//存储当前按下同步按钮的时间
					time_editor.putLong("BS2times", System.currentTimeMillis());
					time_editor.putLong("commontimeHealth"+User.getInstance().getUid(), System.currentTimeMillis());
					time_editor.commit();
					LogUtils.logDebug("LMO","存储主页体脂称bs02同步时间BS2times："+sp.getLong("BS2times"+User.getInstance().getUid(), 0));
					LogUtils.logDebug("LMO","存储主页体脂称同步时间："+sp.getLong("commontimeHealth"+User.getInstance().getUid(), 0));
				}
				break;
			}
		}
	}

	private boolean isCorrectTime(){
		long timeMills = System.currentTimeMillis();
		
		int currentHour = Utils.getTimeHour(timeMills);
		boolean isCorrectTime = false;
		if(Utils.isInValueRange(currentHour, 7, 8) || Utils.isInValueRange(currentHour, 12, 13) ||
				Utils.isInValueRange(currentHour, 20, 21)){
			isCorrectTime = true;
		}else{
			isCorrectTime = false;
		}
		return isCorrectTime;
	}
	/**
	 * show the dialog asking the user to rate the app
	 */
	private void showEvaluateDialog(){
		mEvaluateRequestDialog = new Dialog(this, R.style.ProfileDialog);
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		View view = mLayoutInflater.inflate(R.layout.evaluate_request_dialog_layout, null);
		Display display = this.getWindowManager().getDefaultDisplay();
		mEvaluateRequestDialog.setContentView(view);
		
		TextView tv_nagetive = (TextView)view.findViewById(R.id.bn_evaluate_negative);
		TextView tv_positive = (TextView)view.findViewById(R.id.bn_evaluate_positive);
		
		tv_nagetive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// A lastTime of 0 means no decline has been recorded in this process, so the first
				// decline is always saved. Later declines are saved only when the earlier one is
				// old enough for evaluateDialogShowAgain.
				if(MyApplication.lastTime == 0){
					preferencesSettings.setPreferenceValue(User.getInstance().getUid()+"lastTime", System.currentTimeMillis());
				}else{
					if(evaluateDialogShowAgain(MyApplication.lastTime)){
						preferencesSettings.setPreferenceValue(User.getInstance().getUid()+"lastTime", System.currentTimeMillis());
					}
				}
				// The in-memory time is updated on every decline, even when nothing is saved.
				MyApplication.lastTime = System.currentTimeMillis();
				mEvaluateRequestDialog.dismiss();
				isShowEvaluateDialog = false;
			}
		});
		
		tv_positive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
				// Without a network the dialog stays open and isShowEvaluateDialog stays true.
				if(!Utils.isNetWorkConnect(HomeActivityNew.this)){
					String e_msg = resources.getString(R.string.fail_by_network);
					Utils.showToast(HomeActivityNew.this, e_msg);
				}else{
					Intent intent = new Intent(HomeActivityNew.this, EvaluateAppActivity.class); 
                    startActivityForResult(intent, REQUEST_EVALUATE);
                    mEvaluateRequestDialog.dismiss();
					isShowEvaluateDialog = false;
				}
				}catch(Exception e){
					
				}
			}
		});
		// The dialog cannot be cancelled, so the user must leave through one of its two buttons.
		mEvaluateRequestDialog.setCancelable(false);
		mEvaluateRequestDialog.show();
		// Size is 30% of display height and 85% of width. For example, on 1920x1080 that is 576
		// high and 918 wide.
		LayoutParams params = mEvaluateRequestDialog.getWindow().getAttributes();
		params.height = (int) (display.getHeight() * .30);
		params.width = (int) (display.getWidth() * .85);
		mEvaluateRequestDialog.getWindow().setAttributes(params);
		
	}
	/*
	 * show the thanks dialog offering share, feedback or next time
	 */
	private void showEvaluateThanksDialog(){
		mEvaluateThanksDialog = new Dialog(this, R.style.ProfileDialog);
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		View view = mLayoutInflater.inflate(R.layout.evaluate_thanks_layout, null);
		Display display = this.getWindowManager().getDefaultDisplay();
		mEvaluateThanksDialog.setContentView(view);
		
		TextView tv_share = (TextView)view.findViewById(R.id.tv_evaluate_share);
		TextView tv_feedback = (TextView)view.findViewById(R.id.tv_evaluate_feedback);
		TextView tv_nexttime = (TextView)view.findViewById(R.id.tv_evaluate_next_time);
		
		tv_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing needs a network. Without one the dialog stays open and no rating is
				// uploaded.
				if(!Utils.isNetWorkConnect(HomeActivityNew.this)){
					String message = resources.getString(R.string.network_warning);
					Utils.showOwerToast(HomeActivityNew.this, message);
				}else{
					// Each button sets isShare before starting UploadRatingThread: "1" for share,
					// "0" for feedback, "2" for next time.
					isShare = "1";
					Intent wintent = new Intent();
					wintent.setClass(HomeActivityNew.this, WXEntryActivity.class);
					wintent.putExtra("value", "");
					wintent.putExtra("type", 2);
					startActivity(wintent);
					LogUtils.logDebug("BI", "***069一鍵分享***");
					new BiRecord(HomeActivityNew.this).addContact(
							"02", "069", null);
					mEvaluateThanksDialog.dismiss();
					new UploadRatingThread().start();
				}
			}
		});
		
		tv_feedback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShare = "0";
				Intent intent = new Intent(HomeActivityNew.this, FeedbackActivity.class);
				startActivity(intent);	
				mEvaluateThanksDialog.dismiss();
				new UploadRatingThread().start();
			}
		});
		
		tv_nexttime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShare = "2";
				mEvaluateThanksDialog.dismiss();
				new UploadRatingThread().start();
			}
		});
		
		mEvaluateThanksDialog.setCancelable(false);
		mEvaluateThanksDialog.show();
		LayoutParams params = mEvaluateThanksDialog.getWindow().getAttributes();
		params.height = (int) (display.getHeight() * .30);
		params.width = (int) (display.getWidth() * .85);
		mEvaluateThanksDialog.getWindow().setAttributes(params);
		
	}
	/**
	 * True only when Utils.getDateGap returns -4 or less for the given time.
	 */
	private boolean evaluateDialogShowAgain(long mills){
		int dayGap = Utils.getDateGap(mills);
		LogUtils.logDebug("$$$$$%%%%%%%  dayGap:  " + dayGap);
		if(dayGap <= -4){
			return true;
		}
		return false;
	}
	/**
	 * do lite sync
	 */
	public void doLiteSync() {

		new SingleTask() {

			@Override
			public void onRun() {
				// The refresh flag is cleared before the sync starts, even if the sync then fails.
				MyApplication.isRefrshData = false; 
				try { 
                   if(mService != null && !mService.mSaving) {
                       mService.saveSportRecordMin();
                   }
					
                    SyncLite mSyncLite = new SyncLite(HomeActivityNew.this);
					mSyncLite.doSync();

				} catch (Exception e) {
					e.printStackTrace();
					sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL)); 
				}
			}

		}.execute("pack_data");
		// Posted from the calling thread right away, so message 31 arrives about 2 s later whether
		// or not the sync has finished.
		mHandler.sendEmptyMessageDelayed(31, 2000);
		
	}
	/**
	 * Same steps as doLiteSync but runs doLocalSync, and no delayed message is posted.
	 */
	public void doLocalLiteSync() {

		new SingleTask() {

			@Override
			public void onRun() {
				MyApplication.isRefrshData = false; 
				try { 
                   if(mService != null && !mService.mSaving) {
                       mService.saveSportRecordMin();
                   }
					
                    SyncLite mSyncLite = new SyncLite(HomeActivityNew.this);
                    mSyncLite.doLocalSync();
				} catch (Exception e) {
					e.printStackTrace();
					sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL)); 
				}
			}

		}.execute("pack_data");
		
	}
	/**
	 * Same steps as doLocalLiteSync but runs doLocalSyncNoRefrsh.
	 */
	public void doLocalLiteSyncNoRefrsh() {

		new SingleTask() {

			@Override
			public void onRun() {
				MyApplication.isRefrshData = false; 
				try { 
                   if(mService != null && !mService.mSaving) {
                       mService.saveSportRecordMin();
                   }
					
                    SyncLite mSyncLite = new SyncLite(HomeActivityNew.this);
					mSyncLite.doLocalSyncNoRefrsh();

				} catch (Exception e) {
					e.printStackTrace();
					sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL)); 
				}
			}

		}.execute("pack_data");
		
	}
	public void onPageScrollStateChanged(int arg0) {
		
	}
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	private void showIntoTraceDialog() {
		String title = getString(R.string.gps_not_enable_title);
		String msgString = getString(R.string.cannot_into_step);
		String sure = getString(R.string.dialog_confirm_text);

		Utils.showSingleChoiceDialog(
				this, 
				title, 
				msgString, 
				sure);
	}

	
	/**
	 * The setting is a colon-separated list of flattened component names. Returns true if any of
	 * them belongs to this package. An empty or null setting gives false, and entries that do not
	 * parse are skipped.
	 */
	public static boolean isEnabledNotification(Context context) {
		String pkgName = context.getPackageName();
		final String flat = Secure.getString(context.getContentResolver(),
				"enabled_notification_listeners");
		if (!TextUtils.isEmpty(flat)) {
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				final ComponentName cn = ComponentName.unflattenFromString(names[i]);
				if (cn != null) {
					if (TextUtils.equals(pkgName, cn.getPackageName())) {
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * Confirming opens the notification listener settings. Cancelling has no handler.
	 */
	public static void showConfirmNotificationDialog(final Context context) {
		String title = context.getString(R.string.message_push_notify_permission_title);
		String content = context.getString(R.string.message_push_notify_permission_content);
		String sure = context.getString(R.string.dialog_ok); 
		String cancel = context.getString(R.string.dialog_cancle);
		Utils.showComplexChoiceDialog(
				context, 
				title, 
				content, 
				sure,
				cancel,
				new MyDialogClickInterface() {
					@Override
					public void onClick() {
						context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
					}
				},
				null);
	}
	
	/**
	 * Each listener is removed only when both it and the location manager exist. Any exception is
	 * printed, not thrown.
	 */
	private void disableLocationListener(){
		try{
			LogUtils.logDebug("*****disable location listener-->location manager is " +
					"null ? " + (locationManager == null) + ", net work location listener is null ? " +
					(netWorkLocationListener == null) + ", gps location listener is null ? " +
					(gpsLocationListener == null));
			if(netWorkLocationListener != null && locationManager != null){
				locationManager.removeUpdates(netWorkLocationListener);
			}
			if(gpsLocationListener != null && locationManager != null){
				locationManager.removeUpdates(gpsLocationListener);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Runs on a new thread each call, so repeated calls reassign locationManager and register the
	 * listeners again.
	 */
	private void enableLocation(){
		new Thread(new Runnable(){

			@Override
			public void run() {
				try{
					// requestLocationUpdates without a Looper argument needs the calling thread to
					// have a Looper, or it throws.
					Looper.prepare();
					locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					
					try{
						// Errors here are caught locally, so a failed network lookup still lets
						// the listeners be registered.
						Location lastFixLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if(lastFixLocation != null){
							// Degrees are scaled by one million and truncated. For example,
							// 31.2304 becomes 31230400.
							latNetwork = (long)(1e6 * lastFixLocation.getLatitude());
			                lngNetWork = (long)(1e6 * lastFixLocation.getLongitude()); 
			                // Keeps only whole degrees, truncated toward zero: 31.9 gives 31 and
			                // -0.5 gives 0.
			                MyApplication.latForBs02 = (int) lastFixLocation.getLatitude();
			                Log.e(TAG,"mira****latForBs02=="+MyApplication.latForBs02);
			                LogUtils.logDebug("*****network provider location");
			                // The upload thread starts only while the static success flag is
			                // false.
			                if(isUploadLocationSuccess == false){
								new UploadLocationThread().start();
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					// Register the listener with the Location Manager to receive location updates
					try{
						// Requests updates at most every 2000 ms, with no minimum distance.
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000L, 0, netWorkLocationListener);
					}catch(Exception e){
						e.printStackTrace();
					}
					
					mProviderName = LocationManager.GPS_PROVIDER;
					// This may be null when GPS has no cached fix. It is passed on unchanged.
					location = locationManager.getLastKnownLocation(mProviderName);
					updateWithNewLocation(location);
				    
				    // A failure here is caught by the outer handler, which only prints it.
				    locationManager.requestLocationUpdates(mProviderName, 2000L, 0, gpsLocationListener);
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}}).start(); 
	}
}
