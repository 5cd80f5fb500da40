/*
 * Collects and saves the user's body profile (gender, height, weight, birthday, city, avatar),
 * either right after registration or when an existing user edits it. The `call_from` extra picks
 * the flow. Some flows first load the current profile from the server, or from the local user-info
 * content provider when offline or when the server says no. Edits are made through pop windows,
 * wheel dialogs and picker activities, which write into shared `m*` fields. Saving validates the
 * fields, may first push the profile to a paired band through a bound BLE or USB background sync
 * service, and waits for that service's end broadcast. It then uploads to the server on a worker
 * thread, writes the local row and moves to the next screen. Worker threads never touch views;
 * they post message codes to `myHandler`, which runs on the main thread.
 */
package com.mobile.chilinehealth.user;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BindDeviceTypePickerActivity;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.ble.SyncService;
import com.mobile.chilinehealth.club.ChooseCityActivity;
import com.mobile.chilinehealth.community.PoPictureChangeIconActivity;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.UserInfoItem;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.friend.DayDatePickerPopWindow;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetUserInfoPost;
import com.mobile.chilinehealth.http.model.GetUserInfoReturn;
import com.mobile.chilinehealth.http.model.UpdateUserInfoPost;
import com.mobile.chilinehealth.http.model.UploadAvatarReturn;
import com.mobile.chilinehealth.more.ChangeIconActivity;
import com.mobile.chilinehealth.more.PersonalInfoActivity;
import com.mobile.chilinehealth.more.WeigthPopWindow;
import com.mobile.chilinehealth.steps.FullScreenActivity;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.usb.UsbBackgroundSyncService;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.ArrayWheelAdapter;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.view.WheelView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Acts as the click listener for most of its own views; `onClick` tells them apart by view id.
 */
public class InputUserInfoActivity extends BaseActivity implements OnClickListener{
    /**
     * Folder where `doTakePhoto` asks the camera to write the full-size picture; it is created
     * with `mkdirs` just before each capture.
     */
    private static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	private TextView mContinueButton;
	private TextView mCompleteWithBindButton;
	private TextView mCompleteWithoutBindButton;
	private ImageView mBackImageView;
	private TextView mSkipView;
	private TextView mInfoView;
	private TextView mTitleView;
	private TextView mPlaceView;
	private TextView mNicknameView;
	private CircleImageView mIconImageView;
	private TextView mHeightValueView;
	private TextView mWeightValueView;
	private TextView mBirthdayValueView;
	
	private SyncService mService;
	private Dialog mHeightDialog;
	private Dialog mWeightDialog;
	private Dialog mWanWeiTipsDialog;
	private Dialog mBirthdayDialog;
	private Dialog mProgressDialog;
	private Resources resources;
	private LinearLayout mBirthdayLayout;
	/**
	 * Entry mode taken from the `call_from` extra, defaulting to 1. Mode 1 is the registration
	 * path: back returns to login and the upload sets `isRegister` to "1". Mode 2 is profile
	 * editing, which asks for confirmation when values changed. Mode 4 returns to
	 * `FullScreenActivity`. Mode 5 is the new-user flow with skip and bind/no-bind buttons.
	 */
	private int fromId=1;
	private ImageView imgSex;
	private ImageView imgSexFemale;
	/**
	 * Gender codes as sent to the server and stored locally: 0 for male, 1 for female.
	 */
	private int Gendar_Male=0;
	private int Gendar_Female=1;
	private int mGendarValue=Gendar_Male;
	/**
	 * Snapshot of the gender as loaded, compared by `needPopAlertDialog` and restored when the
	 * user cancels the change dialog.
	 */
	private int   mPreGendarValue  = Gendar_Male;

	private String mNickName="";
	private String mTelephone = "";
	private String mDeclaration = "";
	private String mRealname = "";
	/**
	 * Avatar path as returned by the server or stored locally; `REFRESH_VIEW` turns it into a full
	 * URL before loading it.
	 */
	private String mAvatar;

	
	/**
	 * Set to true only after a crop produces a new bitmap. `SetUserInfoThread` uploads the avatar
	 * only while it is true. Loading the profile and returning from goal settings clear it, so the
	 * same picture is not sent twice.
	 */
	private boolean needupdate = false;
	private Bitmap mBitmap = null;
	private File mTempFile;
	private File mCurrentPhotoFile;
	private WeigthPopWindow weightPopWindow;
	private DayDatePickerPopWindow dayPopWindow;
	/**
	 * Day counts per month, index 0 for January, filled by `iniateDayInMonths` before the birthday
	 * day wheel is built.
	 */
	private int[] daysinmonth = new int[12];
	final private int REQUEST_ENABLE_BT = 1;
    final private int REQUEST_SET_TO_DEVICE = 2;
    

	/**
	 * Message codes handled by `myHandler`; worker threads and service callbacks send these
	 * instead of touching views directly.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int UPDATE_USER_INFO_SUCCESS = 5;
	private static final int UPDATE_USER_INFO_FAIL = 6;
	private static final int CONNECTION_ERROR = 7;
	private static final int SOCKET_TIME_OUT_EXCEPTION = 8;
	private static final int SAVE_USER_INFO = 9;
	
    /**
     * Height is kept in whole centimetres, and the `mPre*` copies hold the values as loaded so
     * changes can be detected or undone.
     */
    private int mCurrentHeight=170;
    private int mPreHeight=170;
	/**
	 * Weight is kept in tenths of a kilogram, so 700 means 70.0 kg and 655 means 65.5 kg; every
	 * display and upload divides by 10.
	 */
	private int mCurrentWeight=700;
	private int mPreWeight=700;
	private String mPrePlace="";
	private String mCurrentPlace="";
	private String TAG="InputUserInfoActivity";
	 private String mDeviceAddress = null;
	 
	private final static int REQUEST_CHANGE_ICON = 102;
	 private int type;
	    private boolean syncing = false;
	    private static final int REQUEST_PLACE = 106;
	    


	private static final int PHOTO_PICKED_WITH_DATA = 3021;

	private static final int PHOTO_PICKED_WITH_CAMERA_DATA = 3022;

	private static final int CAMERA_WITH_DATA = 3023;

	private static final int PHOTO_CROP_REQUEST = 3024;
	private static final int GO_TO_GOAL_SETTING_REQUEST = 3025;
	private String strBirthday;

	/**
	 * Chooses whether the profile is pushed to the band over BLE or USB; read from preferences in
	 * `onCreate`.
	 */
	private int syncIoWay = DataHandleService.SYNC_BY_BLE;

	
    /**
     * Birthday parts currently chosen by the user. The `mPre*` copies are the loaded values, and
     * the `mCurrentWheel*` fields track what the birthday wheels show while they spin.
     */
    private int mBirthdayYearValue=1983;
    private int mBirthdayMonthValue=6;
    private int mBirthdayDayValue=15;

    private int mPreBirthdayYearValue=1983;
    private int mPreBirthdayMonthValue=6;
    private int mPreBirthdayDayValue=15;
    
	 private int mCurrentYear;
	 private int mCurrentMonth;
	 private int mCurrentDay;
	 private int mCurrentWheelYear=1983;
	 private int mCurrentWheelMonth=6;
	 private int mCurrentWheelDay=15;
	 private String oldBirthday;
	 /**
	  * Birthday string as loaded or passed in, in year-month-day form; `initBirthday` parses it
	  * into the three int fields.
	  */
	 private String mBirthdayDateValue="";

	/**
	 * Set by the two completion buttons of mode 5; it decides between the device binding screen
	 * and the main screen after a successful save.
	 */
	private boolean mGoToBindActivity = false;	
	/**
	 * Keeps `onResume` from registering `syncProgressReceiver` more than once over the activity's
	 * life.
	 */
	private boolean mSyncReceiverRegistered = false;

	/**
	 * Created while the activity is constructed on the main thread, so the no-argument `Handler`
	 * is bound to the main looper. Every case here therefore runs on the UI thread and may update
	 * views.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// Builds the image URL from a relative server path. For example, "/a/1.png"
					// becomes "download/a/1.png" and then `BASE_URL` + "api/download/a/1.png". The
					// string "null" is treated as no avatar, and the placeholder is shown instead.
					if (mAvatar != null && !"".equals(mAvatar) && !"null".equals(mAvatar)) {
						if (!mAvatar.contains("download")) {
							mAvatar = "download" + mAvatar;
						}
						if (!Utils.isAbsoluteUrlPath(mAvatar)) {
							mAvatar = HttpConfig.BASE_URL + "api/" + mAvatar;
						}
						ImageLoader.getInstance().displayImage(mAvatar, mIconImageView,
								ImageLoadOptions.getOptions(R.drawable.community_unkown_image),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(String url, View view, FailReason failReason) {
										try {
											// drop the cached copy so that a broken image is fetched again next time
											if (url != null && !url.equals("")) {
												File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
												if (cacheFile != null && cacheFile.exists()) {
													cacheFile.delete();
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
									}
								});
					} else {
						mIconImageView.setImageResource(R.drawable.community_unkown_image);
					}
					// A stored zero means the value was never set. Height falls back to 170 cm,
					// weight to 700 (70.0 kg), and weight above 1990 is capped at 199.0 kg before
					// display.
					if (mCurrentHeight == 0) {
						mCurrentHeight = 170;
					}
					if (mCurrentWeight == 0) {
						mCurrentWeight = 700;
					}
					if (mCurrentWeight > 1990) {
						mCurrentWeight = 1990;
					}
					if (TextUtils.isEmpty(mCurrentPlace)) {
						mCurrentPlace = getString(R.string.psninfo_unsetting);
					}
					// The phone number comes from the server or the database. The text "null" is
					// cleared, and anything longer is cut to 11 characters, the upper bound that
					// `saveUserInfo` accepts.
					if (mTelephone != null && !mTelephone.equals("")) {
						if (mTelephone.equals("null")) {
							mTelephone = "";
						}
						if (mTelephone.length() > 11) {
							mTelephone = mTelephone.substring(0, 11);
						}
					}
					if (mGendarValue == Gendar_Male) {
						imgSex.setImageResource(R.drawable.male_select);
						imgSexFemale.setImageResource(R.drawable.female_unselect);
					} else {
						imgSex.setImageResource(R.drawable.male_unselect);
						imgSexFemale.setImageResource(R.drawable.female_select);
					}
					mHeightValueView.setText(mCurrentHeight + " cm");
					mPlaceView.setText(mCurrentPlace);
					LogUtils.logDebug("refreshview mCurrentHeight:" + mCurrentHeight);
					// Converts tenths to a one-decimal kilogram label, e.g. 655 → "65.5 kg". The
					// weight click handler parses this exact format back.
					mWeightValueView.setText((float) mCurrentWeight / 10 + " kg");
					// Re-parses the loaded birthday string, so the birthday int fields are
					// overwritten from `mBirthdayDateValue` on each refresh.
					initBirthday(mBirthdayDateValue);
					mBirthdayValueView.setText(showBirthday());
					mNicknameView.setText(mNickName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Dismisses and drops any dialog already shown, so a second request never
					// stacks two progress dialogs.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(InputUserInfoActivity.this, (String) msg.obj);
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
					Utils.showToast(InputUserInfoActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// After a successful upload, the next screen depends on `fromId`. Mode 4 goes back to
			// `FullScreenActivity`. Mode 5 goes to device binding (type 3) or the main screen.
			// Other modes open goal settings for a result, pass `fromId` and `type` on, and
			// broadcast "refresh_ui".
			case UPDATE_USER_INFO_SUCCESS:
				try {
					if (fromId == 4) {
						Intent stepIntent = new Intent(InputUserInfoActivity.this, FullScreenActivity.class);
						startActivity(stepIntent);
						finish();
						break;
					} else if (fromId == 5) {
						if (mGoToBindActivity) {
							Intent stepIntent = new Intent(InputUserInfoActivity.this, BindDeviceTypePickerActivity.class);
							stepIntent.putExtra("type", 3);
							startActivity(stepIntent);
						} else {
							Intent stepIntent = new Intent(InputUserInfoActivity.this, MainActivity.class);
							startActivity(stepIntent);
						}
						finish();
						break;
					}
					Intent newIntent = new Intent(InputUserInfoActivity.this, UserGoalSettingsActivity.class);
					newIntent.putExtra("call_from", fromId);
					newIntent.putExtra("type", type);
					startActivityForResult(newIntent, GO_TO_GOAL_SETTING_REQUEST);
					Intent syncSuccess = new Intent("refresh_ui");
					sendBroadcast(syncSuccess);
					MyApplication.addActivity(InputUserInfoActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The three error codes below only show a toast. Re-enabling the controls is done
			// separately by whoever sent them.
			case UPDATE_USER_INFO_FAIL:
				Utils.showToast(InputUserInfoActivity.this, resources.getString(R.string.personalinfo_error_to_server));
				break;
			case CONNECTION_ERROR:
				Utils.showToast(InputUserInfoActivity.this, resources.getString(R.string.connection_error));
				break;
			case SOCKET_TIME_OUT_EXCEPTION:
				Utils.showToast(InputUserInfoActivity.this, resources.getString(R.string.socket_timeout_error));
				break;
			case SAVE_USER_INFO:
				saveUserInfo();
				break;
			default:
				break;
			}
		}
	};

	private SyncBackground mSyncBackgroundService;
	/**
	 * Binding triggers this callback. It shows the connect spinner, builds the band command with
	 * `setSyncCommand` and only then calls `startSync`, because the service must hold the command
	 * intent before it starts. Progress and the result come back through `syncProgressReceiver`.
	 */
	private final ServiceConnection bgSyncServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
			showConnectProgress();
			mSyncBackgroundService = ((SyncBackground.LocalBinder) service).getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.e(TAG, "onServiceDisconnected bg sync");
			
		}
	};

	private UsbBackgroundSyncService mUsbBackgroundService;
	/**
	 * Same sequence as the BLE connection but for the USB sync service. No connect spinner is
	 * shown here.
	 */
	private final ServiceConnection usbSyncServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			Log.e(TAG, "usb sync onServiceConnected bg sync");
			mUsbBackgroundService = ((UsbBackgroundSyncService.LocalBinder) service).getService();
			setUsbCommand();
			Log.d("dev_a", " OTG startSync");
			mUsbBackgroundService.startSync();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.e(TAG, "onServiceDisconnected bg sync");

		}
	};
	
	private int progress;

	private TextWatcher  mWatcher;
	private TextWatcher  mWatcher1;
	private TextWatcher  mWatcher2;
	
	/**
	 * Packs the profile into a `UserInfoItem` under command 6, which is the command
	 * `syncProgressReceiver` listens for. Age is the current year minus the birth year plus 1, so
	 * a birth year 30 below the current year gives 31. The time zone is the raw zone offset in
	 * whole hours, e.g. 28,800,000 ms → 8; a 19,800,000 ms offset truncates to 5.
	 */
	private void setSyncCommand() {
    	try {
    		Intent extrasIntent = new Intent();
    		Bundle bundle = new Bundle();
    		
    		Calendar mCalendar = Calendar.getInstance();
    		LogUtils.logDebug("timezone:" + mCalendar.get(Calendar.ZONE_OFFSET) / (60 * 60 * 1000));
    		int mCurrentTempYears = mCalendar.get(Calendar.YEAR);
    		UserInfoItem mUserInfo = new UserInfoItem();
    		mUserInfo.mAge = mCurrentTempYears - mBirthdayYearValue + 1;
    		mUserInfo.mHeight = mCurrentHeight;
    		mUserInfo.setmCity(mCurrentPlace);
    		mUserInfo.mWeight = mCurrentWeight;
    		mUserInfo.mSex = mGendarValue;
    		mUserInfo.mTimezone = mCalendar.get(Calendar.ZONE_OFFSET) / (60 * 60 * 1000);
    		    		
    		bundle.putInt("command", 6);
    		bundle.putSerializable("persionalInfo",  mUserInfo);
    		extrasIntent.putExtras(bundle);
    		mSyncBackgroundService.setCurrentIntent(extrasIntent);
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    }
	
	/**
	 * USB counterpart of `setSyncCommand`. It uses the same command 6 and age rule, sets the city
	 * field directly and takes the time zone from `DateUtil` instead of `Calendar`.
	 */
	private void setUsbCommand() {
    	try {
    		Intent extrasIntent = new Intent();
    		Bundle bundle = new Bundle();
    		
    		Calendar mCalendar = Calendar.getInstance();
    		LogUtils.logDebug("timezone:" + mCalendar.get(Calendar.ZONE_OFFSET) / (60 * 60 * 1000));
    		int mCurrentTempYears = mCalendar.get(Calendar.YEAR);
    		UserInfoItem mUserInfo = new UserInfoItem();
    		mUserInfo.mAge = mCurrentTempYears - mBirthdayYearValue + 1;
    		mUserInfo.mHeight = mCurrentHeight;
    		mUserInfo.mCity = mCurrentPlace;
    		mUserInfo.mWeight = mCurrentWeight;
    		mUserInfo.mSex = mGendarValue;
    		mUserInfo.mTimezone = DateUtil.getTimeZone();
    		    		
    		bundle.putInt("command", 6);
    		bundle.putSerializable("persionalInfo",  mUserInfo);
    		extrasIntent.putExtras(bundle);
    		mUsbBackgroundService.setCurrentIntent(extrasIntent);
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    }
	
	/**
	 * Only broadcasts whose extras carry command 6 are handled, so `getExtras()` must be non-null
	 * on every matching intent. The end action unbinds whichever sync service is bound and nulls
	 * its field, so a repeated end broadcast does not unbind twice. A true `result` starts the
	 * server upload; otherwise the controls are re-enabled and an error toast is shown.
	 */
	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras().getInt("command") == 6) {
				if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
					try {
						hideSyncProgress();
						// Resetting to 0 lets the next sync run show progress from the start,
						// because progress updates below are accepted only when they increase.
						progress = 0;
						syncProgressText.setText(progress + "");
						if (mSyncBackgroundService != null) {
							unbindService(bgSyncServiceConnection);
							mSyncBackgroundService = null;
						}

						if (mUsbBackgroundService != null) {
							unbindService(usbSyncServiceConnection);
							mUsbBackgroundService = null;
						}
						boolean setResult = intent.getExtras().getBoolean("result");
						if (setResult) {
							new SetUserInfoThread().start();
						} else {
							myHandler.post(new Runnable() {
								
			        			@Override
			        			public void run() {
			        				mContinueButton.setClickable(true);
			        				mHeightValueView.setClickable(true);
			        				mWeightValueView.setClickable(true);
			        				mBirthdayValueView.setClickable(true);
			        			}
			        		});
							Utils.showToast(InputUserInfoActivity.this,
									resources.getString(R.string.error_to_devices));
						}
					} catch (Exception e) {
						e.printStackTrace();
						myHandler.post(new Runnable() {
							
		        			@Override
		        			public void run() {
		        				mContinueButton.setClickable(true);
		        				mHeightValueView.setClickable(true);
		        				mWeightValueView.setClickable(true);
		        				mBirthdayValueView.setClickable(true);
		        			}
		        		});
					}
				} else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_PROGRESS)) {
					// Ignores values that are not larger than the current one, so late or repeated
					// broadcasts cannot move the ring backwards. The value is used directly as the
					// drawable level.
					int newProgress = intent.getExtras().getInt("VALUE");
					if (newProgress > progress) {
						progress = newProgress;

						syncProgress.getDrawable().setLevel(progress);
						syncProgressText.setText(progress + "");
						Log.e(TAG, "progress = " + newProgress);
					}
				} else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_CONNECTED)) {
					showSyncProgress();
				}
			}
		}
	};
	
	/**
	 * `syncing` is set here and cleared in `hideSyncProgress`; while it is true, `onBackPressed`
	 * refuses to leave.
	 */
	private void showConnectProgress() {
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = true;
		Log.e(TAG, "showConnectProgress call");
	}

	private void showSyncProgress() {
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
		Log.e(TAG, "showSyncProgress call");
	}

	private void hideSyncProgress() {
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = false;
		Log.e(TAG, "hideSyncProgress call");
	}
	   
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_userinfo_activity);
		type = getIntent().getIntExtra("type", 0);
		Log.e(TAG, "type==" + type);

		resources = getResources();
		
		// Falls back to BLE when no sync method has been stored.
		syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
		
		initViews();
		initCallBack();
		}
   
    
    
    /**
     * Binds every view and its listener, shows default height and weight, fills the city label,
     * and then reads the launch intent. That intent either starts a background profile load (modes
     * 2, 4, 5) or takes nickname, birthday and gender from the registration screen.
     */
    private void initViews(){
       
    	mContinueButton=(TextView) findViewById(R.id.btn_continue);
    	mContinueButton.setOnClickListener(this);
    	mCompleteWithBindButton = (TextView) findViewById(R.id.btn_continue_with_bind_devices);
		mCompleteWithBindButton.setOnClickListener(this);
		mCompleteWithoutBindButton = (TextView) findViewById(R.id.btn_continue_without_bind_devices);
		mCompleteWithoutBindButton.setOnClickListener(this);
    	
    	mBackImageView=(ImageView) findViewById(R.id.btn_back);
    	mBackImageView.setOnClickListener(this);
    	
    	mSkipView=(TextView) findViewById(R.id.tv_skip);
    	mSkipView.setOnClickListener(this);
    	mSkipView.setVisibility(View.GONE);
    	
    	mInfoView=(TextView) findViewById(R.id.tip_view);
    	
    	mTitleView = (TextView) findViewById(R.id.tv_appName);
    	
    	mPlaceView = (TextView) findViewById(R.id.from_value);
    	mPlaceView.setOnClickListener(this);
    	mNicknameView= (TextView) findViewById(R.id.tv_nickname);
    	mIconImageView=(CircleImageView) findViewById(R.id.icon_imageview);
    	// Both the avatar and the edit icon open the same chooser for a result. Its `changeicon`
    	// extra (1 gallery, 2 camera) is handled in `onActivityResult`.
    	mIconImageView.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    		    Intent inent=new Intent(InputUserInfoActivity.this, PoPictureChangeIconActivity.class);
    		    startActivityForResult(inent, REQUEST_CHANGE_ICON);
    		    
    		}
    	});
    	findViewById(R.id.ivEdit).setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    		    Intent inent=new Intent(InputUserInfoActivity.this, PoPictureChangeIconActivity.class);
    		    startActivityForResult(inent, REQUEST_CHANGE_ICON);
    		    
    		}
    	});
    	mHeightValueView=(TextView) findViewById(R.id.height_value);
    	mHeightValueView.setOnClickListener(this);
    	mWeightValueView=(TextView) findViewById(R.id.weight_value);
    	mWeightValueView.setOnClickListener(this);
    	mBirthdayValueView=(TextView) findViewById(R.id.birthday_value);
    	mBirthdayValueView.setOnClickListener(this);
    	     
    	connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
    	syncProgress = (ImageView) findViewById(R.id.pb_sync);
    	syncProgressText = (TextView) findViewById(R.id.progress_text);
    	syncProgressText.setText(progress + "");
        imgSex=(ImageView)findViewById(R.id.psn_info_male);
    	imgSexFemale=(ImageView)findViewById(R.id.psn_info_female);
    	imgSex.setOnClickListener(this);
    	imgSexFemale.setOnClickListener(this);
    	
    	mPrePlace=getString(R.string.psninfo_unsetting);
    	mCurrentPlace=getString(R.string.psninfo_unsetting);
    	
	    mHeightValueView.setText(mCurrentHeight+" cm");
	    mWeightValueView.setText((float)mCurrentWeight/10+" kg");
	   
	    String city = "";
		// The city comes from the first user-info row. If that is null, the "city" preference is
		// used, where the stored text "city" is the default marking "nothing saved" and becomes an
		// empty label.
		Cursor mCursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI, null, null, null, null);
		if (mCursor.moveToFirst()) {
			city = mCursor.getString(mCursor.getColumnIndex("city"));
		}
		
		if(city==null){
			SharedPreferences preferences=getSharedPreferences("city", MODE_PRIVATE);
			city=preferences.getString("city", "city");
			if(city.equals("city")){
				city="";
			}
		}
		mPlaceView.setText(city);
		if(!city.equals("city"))
		    mCursor.close();

		
        // Modes 2, 4 and 5 fetch the current profile on a worker thread. Mode 5 also swaps the
        // single continue button for the two completion buttons and shows skip. Any other mode is
        // treated as coming from registration.
        Intent intent1=getIntent();
		if (intent1!=null){
			fromId=intent1.getIntExtra("call_from", 1);
			Log.e(TAG, "fromId = " + fromId);
			if(fromId ==2||fromId == 4||fromId==5){
				new GetUserInfoThread().start();
				if(fromId==5){
					mSkipView.setVisibility(View.VISIBLE);
					mInfoView.setVisibility(View.VISIBLE);
					mContinueButton.setVisibility(View.GONE);
					mCompleteWithBindButton.setVisibility(View.VISIBLE);
					mCompleteWithoutBindButton.setVisibility(View.VISIBLE);
					mTitleView.setText(R.string.input_userinfo_new_title);
				}else{
					mSkipView.setVisibility(View.GONE);
					mInfoView.setVisibility(View.VISIBLE);
					mContinueButton.setVisibility(View.VISIBLE);
					mCompleteWithBindButton.setVisibility(View.GONE);
					mCompleteWithoutBindButton.setVisibility(View.GONE);
					mTitleView.setText(R.string.input_user_info);
				}
				
			}else{
				mNickName=intent1.getStringExtra(RegisterActivity.NickNameString);
				mBirthdayDateValue=intent1.getStringExtra(RegisterActivity.BirthdayString);
				mGendarValue=intent1.getIntExtra(RegisterActivity.GendarString,Gendar_Male);
				// The registration birthday is split on "-". For example, "1990-3-7" gives year
				// 1990, month 3 and day 7 for both the chosen values and the wheel state.
				// `setBirthday` then rebuilds `strBirthday`, which the birthday picker parses on
				// click.
				if(mBirthdayDateValue!=null&&!mBirthdayDateValue.equals("")){
					String[] birthdayItems=  mBirthdayDateValue.split("-");
	                mBirthdayYearValue=mCurrentWheelYear=Integer.valueOf(birthdayItems[0]);
					mBirthdayMonthValue=mCurrentWheelMonth=Integer.valueOf(birthdayItems[1]);
	                mBirthdayDayValue=mCurrentWheelDay=Integer.valueOf(birthdayItems[2]);

				}
				setBirthday();

			}
		}
		
	}	
    
    /**
     * Registering once here and unregistering in `onDestroy` keeps sync broadcasts arriving while
     * paused pop-ups or other activities are on top.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	if (!mSyncReceiverRegistered) {
    		registerSyncReceiver();
    		mSyncReceiverRegistered = true;
    	}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// `unregisterReceiver` throws if the receiver was never registered, for example when the
    	// activity is destroyed before its first `onResume`, so the call is guarded.
    	try
		{
			unregisterReceiver(syncProgressReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }

    /**
     * Direct GATT path through `mService`. With Bluetooth on, it writes the profile when the
     * device at `mDeviceAddress` is connected and otherwise asks the service to connect. With
     * Bluetooth off, it asks the user to enable it, and the answer arrives as `REQUEST_ENABLE_BT`.
     * It returns true in every case.
     */
    protected boolean tryToSync() {
    	if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
    		if (checkConnectState()) {
    			setInfo();
    		} else {
    			mService.connect(mDeviceAddress);
    		}
    	} else {
    		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    		startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    	}
    	return true;
    }
    
	/**
	 * Loads the profile off the main thread into the shared fields and sets the `mPre*` snapshots
	 * used for change detection. Offline it reads the local row. Online it asks the server and
	 * falls back to the local row when the status is not "true". After the try block, dismiss and
	 * `REFRESH_VIEW` are posted whichever branch ran or exception was caught.
	 */
	private class GetUserInfoThread extends Thread{
    	 public void run() {
    		 super.run();
    		 final Message msg = new Message();
    		 msg.what = SHOW_PROGRESS_DIALOG;
    		 msg.obj = resources.getString(R.string.get_userinfo_from_server);
    		 myHandler.sendMessage(msg);
    		 try {
    			 if(!Utils.getNetWorkStatus(InputUserInfoActivity.this)){
    				 Cursor mCursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI, null, null, null, null);
    					if(mCursor.moveToFirst()){
    						mNickName=mCursor.getString(mCursor.getColumnIndex("name"));
    						mGendarValue=mPreGendarValue=mCursor.getInt(mCursor.getColumnIndex("gender"));
    						mCurrentHeight=mPreHeight=mCursor.getInt(mCursor.getColumnIndex("height"));
    						mCurrentPlace=mPrePlace=mCursor.getString(mCursor.getColumnIndex("city"));
    						mCurrentWeight=mPreWeight=mCursor.getInt(mCursor.getColumnIndex("weight"));
    						mBirthdayDateValue=mCursor.getString(mCursor.getColumnIndex("birthday"));
    						mDeclaration=mCursor.getString(mCursor.getColumnIndex("declaration"));
    						mRealname=mCursor.getString(mCursor.getColumnIndex("realname"));
    						mTelephone=mCursor.getString(mCursor.getColumnIndex("phone"));
    						
    						// Dates are stored as year-month-day separated by "-". Each part also
    						// seeds the wheel and snapshot fields, e.g. "1985-11-2" → 1985, 11, 2.
    						String[] birthdayItems=mBirthdayDateValue.split("-");
    						mPreBirthdayYearValue = mCurrentWheelYear = mBirthdayYearValue= Integer.valueOf(birthdayItems[0]);
    					    mPreBirthdayMonthValue = mCurrentWheelMonth = mBirthdayMonthValue = Integer.valueOf(birthdayItems[1]);
    					    mPreBirthdayDayValue = mCurrentWheelDay = mBirthdayDayValue = Integer.valueOf(birthdayItems[2]);
    					    
    					}
    					if(mCursor != null)	mCursor.close();
    					needupdate = false;
    			 }else{
    				 GetUserInfoPost  post = new GetUserInfoPost();
        			 post.setUid(User.getInstance().getUid());
        			 GetUserInfoReturn   mUserInfoReturn= PYHHttpServerUtils.getUserInfoNew(post);
        			 if("true".equals(mUserInfoReturn.getStatus())){
        				 mNickName=mUserInfoReturn.getNickname();
        				 mGendarValue=mPreGendarValue=Integer.parseInt(mUserInfoReturn.getGender());
        				 mCurrentPlace=mPrePlace=mUserInfoReturn.getCity();
        				 mCurrentHeight=mPreHeight=Integer.parseInt(mUserInfoReturn.getHeight());
        				 // The server returns weight as kilograms with a fraction, while this
        				 // screen keeps tenths: "65.5" → 65.5 × 10 → 655. The local database path
        				 // reads tenths directly.
        				 mCurrentWeight=mPreWeight=(int)(Float.parseFloat(mUserInfoReturn.getWeight())*10);
        				 LogUtils.logDebug("getuserinfo mCurrentHeight:"+mCurrentHeight);
        				 mBirthdayDateValue=mUserInfoReturn.getBirthday();
        				 String[]  birthdayItems=mBirthdayDateValue.split("-");
            			 mPreBirthdayYearValue = mCurrentWheelYear = mBirthdayYearValue= Integer.valueOf(birthdayItems[0]);
            			 mPreBirthdayMonthValue = mCurrentWheelMonth = mBirthdayMonthValue = Integer.valueOf(birthdayItems[1]);
            			 mPreBirthdayDayValue = mCurrentWheelDay = mBirthdayDayValue = Integer.valueOf(birthdayItems[2]);
            			 mDeclaration=mUserInfoReturn.getDeclaration();
            			 mTelephone=mUserInfoReturn.getTelephone();
            			 mRealname=mUserInfoReturn.getRealname();
        			     mAvatar=mUserInfoReturn.getAvatar();
        			     mCurrentPlace=mUserInfoReturn.getCity();
            			 
        			     needupdate=false;
        			 }else{
        				 Cursor mCursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI, null, null, null, null);
     					if(mCursor.moveToFirst()){
     						mNickName=mCursor.getString(mCursor.getColumnIndex("name"));
     						mGendarValue=mPreGendarValue=mCursor.getInt(mCursor.getColumnIndex("gender"));
     						mCurrentHeight=mPreHeight=mCursor.getInt(mCursor.getColumnIndex("height"));
     						mCurrentPlace=mPrePlace=mCursor.getString(mCursor.getColumnIndex("city"));
     						mCurrentWeight=mPreWeight=mCursor.getInt(mCursor.getColumnIndex("weight"));
     						mBirthdayDateValue=mCursor.getString(mCursor.getColumnIndex("birthday"));
     						mDeclaration=mCursor.getString(mCursor.getColumnIndex("declaration"));
     						mRealname=mCursor.getString(mCursor.getColumnIndex("realname"));
     						mTelephone=mCursor.getString(mCursor.getColumnIndex("phone"));
     						
     						String[] birthdayItems=mBirthdayDateValue.split("-");
     						mPreBirthdayYearValue = mCurrentWheelYear = mBirthdayYearValue= Integer.valueOf(birthdayItems[0]);
     					    mPreBirthdayMonthValue = mCurrentWheelMonth = mBirthdayMonthValue = Integer.valueOf(birthdayItems[1]);
     					    mPreBirthdayDayValue = mCurrentWheelDay = mBirthdayDayValue = Integer.valueOf(birthdayItems[2]);
     					    // Only this server-failure fallback reads the avatar column. The
     					    // offline branch leaves `mAvatar` unchanged, so `REFRESH_VIEW` shows
     					    // whatever it already held.
     					    mAvatar=mCursor.getString(mCursor.getColumnIndex("avatar"));
     					    needupdate=false;
     					}
     					if(mCursor != null)	mCursor.close();
        			 }
    			 }
    			 

			} catch (ResponseException e) {
				e.printStackTrace();
				
				Log.i("dev_a", "InputUserInfoActivity ResponseException 网络繁忙中，请稍候再试！");
				String errMsg = getString(R.string.error_code_message_server);
				 final Message msg2 = new Message();
	    		 msg2.what = SHOW_TOAST_MESSAGE;
	    		 msg2.obj = errMsg;
	    		 myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				e.printStackTrace();
			}
    		 myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
    		 myHandler.sendEmptyMessage(REFRESH_VIEW);
    	 }
     }


	/**
	 * Kilogram wheel builder. Mode 0 lists "1".."99" and selects `mCurrentWeight` − 1; mode 1
	 * lists "0".."99" and selects `mCurrentWeight` − 100. When the third argument is -1, the first
	 * item is selected instead. Any other mode only logs an error, but five visible items are set
	 * regardless.
	 */
	private void changeKilogramWheelViewAdapter(int newValue, WheelView mWheelView, int mCurrentCentiMeterValue) {
		if (newValue == 0) {
			String[] kilograms = new String[99];
			for (int i = 0; i < 99; i++) {
				kilograms[i] = String.valueOf(i + 1) ;
			}
			mWheelView.setAdapter(new ArrayWheelAdapter<>(kilograms));
			if (mCurrentCentiMeterValue != -1) {
				mWheelView.setCurrentItem(mCurrentWeight - 1);
			} else {
				mWheelView.setCurrentItem(0);
			}
			mWheelView.setCyclic(false);
		} else if (newValue == 1) {
			String[] kilograms = new String[100];
			for (int i = 0; i < 100; i++) {
				kilograms[i] = String.valueOf(i);
			}
			mWheelView.setAdapter(new ArrayWheelAdapter<>(kilograms));
			if (mCurrentCentiMeterValue != -1) {
				mWheelView.setCurrentItem(mCurrentWeight - 100);
			} else {
				mWheelView.setCurrentItem(0);
			}
			mWheelView.setCyclic(false);
		} else {
			System.out.println("error input");
		}
		mWheelView.setVisibleItems(5);
	}

	/**
	 * Centimetre wheel builder with cyclic lists. Mode 0 lists 60–99 and selects height − 60 (175
	 * → no; 75 → index 15). Modes 1 and 2 list 0–99 and select height − 100 or height − 200. Mode
	 * 3 shows a single "0", and any other mode a single "error" entry.
	 */
	private void changeCentimeterWheelViewAdapter(int newValue, WheelView mWheelView, int mCurrentCentiMeterValue) {

		if (newValue == 0) {
			String[] centimeters = new String[40];
			for (int i = 0; i < 40; i++) {
				centimeters[i] = String.valueOf(i + 60) ;
			}
			mWheelView.setAdapter(new ArrayWheelAdapter<>(centimeters));
			if (mCurrentCentiMeterValue != -1) {
				mWheelView.setCurrentItem(mCurrentHeight - 60);
			} else {
				mWheelView.setCurrentItem(0);
			}
			mWheelView.setCyclic(true);
		} else if (newValue == 1) {
			String[] centimeters = new String[100];
			for (int i = 0; i < 100; i++) {
				centimeters[i] = String.valueOf(i) ;
			}
			mWheelView.setAdapter(new ArrayWheelAdapter<>(centimeters));
			if (mCurrentCentiMeterValue != -1) {
				mWheelView.setCurrentItem(mCurrentHeight - 100);
			} else {
				mWheelView.setCurrentItem(0);
			}
			mWheelView.setCyclic(true);
		} else if (newValue == 2) {
			String[] centimeters = new String[100];
			for (int i = 0; i < 100; i++) {
				centimeters[i] = String.valueOf(i) ;
			}
			mWheelView.setAdapter(new ArrayWheelAdapter<>(centimeters));
			if (mCurrentCentiMeterValue != -1) {
				mWheelView.setCurrentItem(mCurrentHeight - 200);
			} else {
				mWheelView.setCurrentItem(0);
			}
			mWheelView.setCyclic(true);
		} else if (newValue == 3) {
			String[] centimeters = new String[1];
			centimeters[0] = "0";
			mWheelView.setAdapter(new ArrayWheelAdapter<>(centimeters));
			mWheelView.setCurrentItem(0);
			mWheelView.setCyclic(false);
		} else {
			String[] centimeters = new String[1];
			centimeters[0] = "error";
			mWheelView.setAdapter(new ArrayWheelAdapter<>(centimeters));
			mWheelView.setCurrentItem(0);
			mWheelView.setCyclic(false);
		}

		mWheelView.setVisibleItems(5);

	}

	/**
	 * Height dialog wheel: 241 entries cover 60–300 cm, so index = height − 60 (170 → 110) and
	 * confirm adds 60 back. `mHeightDialog` must already exist before this is called, and the
	 * dialog is sized to the screen width minus 60 px after `show()`, once its window exists.
	 */
	private void iniateHeightWheelView() {
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(InputUserInfoActivity.this)
				.inflate(R.layout.height_wheelview_layout, null);
		final WheelView mMeterWheelView = (WheelView) mLayout.findViewById(R.id.meter_wheel);
		TextView mPostiveButton = (TextView) mLayout.findViewById(R.id.btn_positive);
		TextView mCancelButton = (TextView) mLayout.findViewById(R.id.btn_cancel);
		mPostiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int mCurrentMeterValue = mMeterWheelView.getCurrentItem();
				mCurrentHeight = mCurrentMeterValue + 60;
				mHeightValueView.setText(mCurrentHeight+ "cm");
				mHeightDialog.dismiss();
			}
		});
		mCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHeightDialog.dismiss();
			}
		});

		String[] meters = new String[241];
		for (int i = 0; i < 241; i++) {
			meters[i] = String.valueOf(i + 60) ;
		}
		mMeterWheelView.setAdapter(new ArrayWheelAdapter<>(meters));
		mMeterWheelView.setCurrentItem(mCurrentHeight - 60);
		mMeterWheelView.setVisibleItems(5);
		mMeterWheelView.setCyclic(false);
		mHeightDialog.setContentView(mLayout);
		mHeightDialog.setCanceledOnTouchOutside(false);
		mHeightDialog.show();
		ViewGroup.LayoutParams params = mHeightDialog.getWindow().getAttributes();
		params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mHeightDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
	}

   
    @Override
	public void onClick(View v) {
    	try
		{
			switch (v.getId()) {
			// Back routing mirrors `onBackPressed` without the syncing check. Mode 5 treats
			// leaving as skipping and uploads fixed default values. Mode 2 returns to the main
			// screen for types 3 and 4 and closes the activities tracked by `MyApplication`.
			case R.id.btn_back:
				if(fromId==1){
					Intent mIntent=new Intent(InputUserInfoActivity.this,LoginActivity.class);
					
					startActivity(mIntent);
					finish();
				}else if(fromId == 4){
					Intent stepIntent=new Intent(InputUserInfoActivity.this,FullScreenActivity.class);
					
					startActivity(stepIntent);
					finish();
				}
				else if(fromId==5){
					new SetUserInfoThread(true).start();
				}
				else if(fromId==2){
					if(type==3||type==4){
						Intent intent=new Intent(InputUserInfoActivity.this, MainActivity.class);
						startActivity(intent);
					}
					MyApplication.removeAllActivity();
					finish();
				}
				break;
			case R.id.btn_continue:
				// In edit mode with changed values, the user is asked whether to keep them.
				// Confirm saves the edits. Cancel restores every `mPre*` snapshot, redraws gender,
				// height, weight and birthday, and then still saves, so the stored values are sent
				// again.
				if(needPopAlertDialog()){
						 String backing = resources.getString(R.string.save_userinfo_to_generate_mesuredata);
	                        String save = resources.getString(R.string.dialog_ok);
	                        String unsave = resources.getString(R.string.dialog_cancle);
	                        Utils.showComplexChoiceDialog(InputUserInfoActivity.this,null,backing,save,unsave,new MyDialogClickInterface() {
	                            @Override
	                            public void onClick() {
	                            	myHandler.sendEmptyMessage(SAVE_USER_INFO);

	                            }
	                        },new MyDialogClickInterface() {
	                            @Override
	                            public void onClick() {
	                                    mCurrentHeight=mPreHeight;
	                                    mCurrentWeight=mPreWeight;
	                                    mGendarValue=mPreGendarValue;
	                                    mBirthdayYearValue=mPreBirthdayYearValue;
	                                    mBirthdayMonthValue=mPreBirthdayMonthValue;
	                                    mBirthdayDayValue=mPreBirthdayDayValue;
	                                    if(mGendarValue==Gendar_Male){
	                                		imgSex.setImageResource(R.drawable.male_select);
	                                		imgSexFemale.setImageResource(R.drawable.female_unselect);
	                                	}else{
	                                		imgSex.setImageResource(R.drawable.male_unselect);
	                                		imgSexFemale.setImageResource(R.drawable.female_select);
	                                	}
	                                    mHeightValueView.setText(mCurrentHeight+" cm");
	                         	        mWeightValueView.setText((float)mCurrentWeight/10+" kg");
	                         	        initBirthday(mBirthdayDateValue);
	                         	       mBirthdayValueView.setText(showBirthday());
	                         	       myHandler.sendEmptyMessage(SAVE_USER_INFO);

	                            }
	                        });
				}else{
					myHandler.sendEmptyMessage(SAVE_USER_INFO);
				}
				break;
			case R.id.tv_skip:
				if(fromId == 5){
					new SetUserInfoThread(true).start();
				}
				break;
			case R.id.icon_imageview:
			{
				Intent inent=new Intent(InputUserInfoActivity.this, ChangeIconActivity.class);
				startActivityForResult(inent, REQUEST_CHANGE_ICON);

				break;
			}
			case R.id.psn_info_male:
				mGendarValue=Gendar_Male;
				imgSex.setImageResource(R.drawable.male_select);
				imgSexFemale.setImageResource(R.drawable.female_unselect);
				break;
			case R.id.psn_info_female:
				mGendarValue=Gendar_Female;
				imgSex.setImageResource(R.drawable.male_unselect);
				imgSexFemale.setImageResource(R.drawable.female_select);
				break;
			case R.id.birthday_value:
				// `strBirthday` ("y-m-d") is turned into zero-based picker positions: year − 1900,
				// month − 1, day − 1. For example, "1983-6-15" → 83, 5, 14. The window is dimmed
				// to half alpha while the pop-up is open and restored on dismiss. The
				// fast-double-click guard keeps a second tap from opening another pop-up.
				if (!ClickUtils.isFastDoubleClick()) {
					Date date1 = new Date();
					DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

					int preBirthdayCurrentId_Year = Integer.valueOf(strBirthday.substring(0, strBirthday.indexOf("-")))
							.intValue() - 1900;

					String temp = strBirthday.substring(strBirthday.indexOf("-") + 1, strBirthday.length());
					int preBirthdayCurrentId_Month = Integer.valueOf(temp.substring(0, temp.indexOf("-")))
							.intValue() - 1;

					int preBirthdayCurrentId_2 = Integer.valueOf(temp.substring(temp.indexOf("-") + 1, temp.length()))
							.intValue() - 1;

					dayPopWindow = new DayDatePickerPopWindow(InputUserInfoActivity.this, df.format(date1), preBirthdayCurrentId_Year, preBirthdayCurrentId_Month, preBirthdayCurrentId_2);

					dayPopWindow.DayRigisterOnclick(dayCallBackInterface);
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 0.5f;
					getWindow().setAttributes(lp);
					
					dayPopWindow.showAtLocation((View) findViewById(R.id.title), Gravity.BOTTOM, 0, 0);

					dayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getWindow().getAttributes();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
					});
				}
				break;
			case R.id.height_value:
				if (!ClickUtils.isFastDoubleClick()) {
					Date date1 = new Date();
					DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					// The label reads like "170 cm". Dropping the last three characters and
					// trimming leaves "170", and subtracting 60 gives the wheel index 110,
					// matching the +60 in `weekCallBackInterface`.
					String str = mHeightValueView.getText().toString();

					// the text ends with " cm"
					int mPreHeightCurrentId = Integer.valueOf(str.substring(0, str.length() - 3).trim())
							.intValue() - 60;
					HeightPopWindow popWindow = new HeightPopWindow(InputUserInfoActivity.this,df.format(date1), mPreHeightCurrentId);
					popWindow.WeekRigisterOnclick(weekCallBackInterface);
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 0.5f;
					getWindow().setAttributes(lp);
					
					popWindow.showAtLocation((View) findViewById(R.id.title), Gravity.BOTTOM, 0, 0);

					popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getWindow().getAttributes();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
					});
				}

				break;
			case R.id.weight_value:
				if (!ClickUtils.isFastDoubleClick()) {
				    
				    WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 0.5f;
					getWindow().setAttributes(lp);
					
					Date date1 = new Date();
					DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					// The label reads like "70.5 kg" (length 7). Characters before the last five
					// give "70", which becomes position 40 after subtracting 30; the single
					// character at length − 4 gives the tenth, "5". For "105.5 kg" the same cuts
					// give "105" and "5".
					String str = mWeightValueView.getText().toString();
					// the text is "<kg>.<tenth> kg"
					int mPreWeightCurrentId1 = Integer.valueOf(str.substring(0, str.length() - 5).trim())
							.intValue() - 30;
					int mPreWeightCurrentId2 = Integer.valueOf(str.substring(str.length() - 4, str.length() - 3).trim())
							.intValue();

					weightPopWindow = new WeigthPopWindow(InputUserInfoActivity.this, df.format(date1), mPreWeightCurrentId1, mPreWeightCurrentId2);
					weightPopWindow.WeightRigisterOnclick(weightCallBackInterface);
					weightPopWindow.showAtLocation((View) findViewById(R.id.title), Gravity.BOTTOM, 0, 0);

					weightPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getWindow().getAttributes();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
					});
				}
				break;
			case R.id.from_value:
			{
				Intent inent=new Intent(InputUserInfoActivity.this, ChooseCityActivity.class);
    		    startActivityForResult(inent, REQUEST_PLACE);
				break;
			}
			// Both completion buttons save in the same way; the flag set here is read once the
			// upload succeeds to pick the next screen.
			case R.id.btn_continue_with_bind_devices:
				mGoToBindActivity = true;
				myHandler.sendEmptyMessage(SAVE_USER_INFO);
				break;
			case R.id.btn_continue_without_bind_devices:
				mGoToBindActivity = false;
				myHandler.sendEmptyMessage(SAVE_USER_INFO);
				break;
			default:
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	/**
	 * The main inputs are disabled first so values cannot change mid-save. Every branch that stops
	 * here re-enables them. The exception is the mode-5 branch, where `SetUserInfoThread`
	 * re-enables them when it ends. Checks run in this order: phone, real name, mode 5 (upload
	 * without the band), missing BLE support, network, and band pairing.
	 */
	private void saveUserInfo(){

		  mContinueButton.setClickable(false);
	      mHeightValueView.setClickable(false);
		  mWeightValueView.setClickable(false);
		  mBirthdayValueView.setClickable(false);
		  // `Pattern.matches` must match the whole string, so only 10 or 11 digits pass. A shorter
		  // value gets the "not enough" toast, and a longer one or one containing non-digits gets
		  // the format toast.
		  if(!TextUtils.isEmpty(mTelephone)&&!Pattern.matches("^[0-9]{10,11}", mTelephone)){
				if(mTelephone.length()<10){
				    Utils.showToast(InputUserInfoActivity.this, resources.getString(R.string.telephone_number_not_enough));
					mContinueButton.setClickable(true);
					mHeightValueView.setClickable(true);
					mWeightValueView.setClickable(true);
					mBirthdayValueView.setClickable(true);
				}else{
				    Utils.showToast(InputUserInfoActivity.this, resources.getString(R.string.telephone_number_format_error));
					mContinueButton.setClickable(true);
					mHeightValueView.setClickable(true);
					mWeightValueView.setClickable(true);
					mBirthdayValueView.setClickable(true);
				}
		  }else if(!mRealname.equals("")&&(mRealname.length()>30||!Pattern.matches(MyApplication.realnameFormat, mRealname))){
			  Utils.showToast(InputUserInfoActivity.this, getString(R.string.realname_format_error));
			  mContinueButton.setClickable(true);
			  mHeightValueView.setClickable(true);
			  mWeightValueView.setClickable(true);
			  mBirthdayValueView.setClickable(true);
		  }else if (fromId == 5) {
			new SetUserInfoThread().start();
		}
		 else if(!getPackageManager().
				 hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)&&syncIoWay==DataHandleService.SYNC_BY_BLE){
			 
			 if(fromId == 4){
				 new SetUserInfoThread().start();
			 }else{
			     Utils.showSingleChoiceDialog(InputUserInfoActivity.this,null,getString(
						R.string.info_ble_not_supported_warning),getString(R.string.dialog_confirm_text));
			 }
			 
			 mContinueButton.setClickable(true);
			  mHeightValueView.setClickable(true);
			  mWeightValueView.setClickable(true);
			  mBirthdayValueView.setClickable(true);
		 }else if(!Utils.getNetWorkStatus(InputUserInfoActivity.this)){
			 Utils.showToast(InputUserInfoActivity.this, resources.getString(R.string.connection_error));
		    mContinueButton.setClickable(true);
			  mHeightValueView.setClickable(true);
			  mWeightValueView.setClickable(true);
			  mBirthdayValueView.setClickable(true);
	      }else{
	    	  Log.e(TAG, "tryToSetUserInfo");
				// A missing, empty or "null" serial number means no band is paired. The user is
				// told, and the profile is still uploaded to the server without a device sync.
				String deviceSn = User.getInstance().getRingDevice().getSn();
				Log.e(TAG, "deviceSn = " + deviceSn);
				if(deviceSn == null || deviceSn.equals("") || deviceSn.equals("null")){
					mContinueButton.setClickable(true);
					mHeightValueView.setClickable(true);
					mWeightValueView.setClickable(true);
					mBirthdayValueView.setClickable(true);
					Utils.showToast(InputUserInfoActivity.this, getString(R.string.device_not_pair_warning));
					new SetUserInfoThread().start();
				}else{
					tryToSetUserInfo();
				}
		 }
	}
	/**
	 * Shows a single-button tips dialog inside the existing `mWanWeiTipsDialog`, which must be
	 * created beforehand; it is sized like the other dialogs, 60 px narrower than the screen.
	 */
	private void showMyContactDialog(){
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(InputUserInfoActivity.this)
				.inflate(R.layout.wanwei_tips_dialog, null);
		TextView mPostiveButton=(TextView) mLayout.findViewById(R.id.btn_positive);
		mPostiveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWanWeiTipsDialog.dismiss();
			}
		});
		mWanWeiTipsDialog.setContentView(mLayout);
		mWanWeiTipsDialog.show();
		ViewGroup.LayoutParams params = mWanWeiTipsDialog.getWindow().getAttributes();
		params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mWanWeiTipsDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
	}
	/**
	 * True only in mode 2 when something differs from the loaded snapshot. Because `&&` binds
	 * tighter than `||`, the city counts only when both current and previous cities are non-empty
	 * and unequal. Gender, height, weight and each birthday part are compared on their own.
	 */
	private boolean needPopAlertDialog(){

		return fromId==2&&(mGendarValue!=mPreGendarValue||mCurrentHeight!=mPreHeight||(!TextUtils.isEmpty(mCurrentPlace)&&!TextUtils.isEmpty(mPrePlace))&&
	    		!mCurrentPlace.equals(mPrePlace)||mCurrentWeight!=mPreWeight||mPreBirthdayYearValue!=mBirthdayYearValue||mPreBirthdayMonthValue!=mBirthdayMonthValue||
	    		mPreBirthdayDayValue!=mBirthdayDayValue);
		
	}
	/**
	 * Starts the band sync for the selected method. With BLE and Bluetooth off, it requests
	 * enabling first and resumes in `onActivityResult`. A `syncIoWay` matching neither constant
	 * does nothing. The return value is true in every case.
	 */
	private boolean tryToSetUserInfo() {
	    
	    if (syncIoWay == DataHandleService.SYNC_BY_BLE) {
	        if(android.bluetooth.BluetoothAdapter.getDefaultAdapter().isEnabled()){
                syncInBackground();
            }else{
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                 startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        } else if (syncIoWay == DataHandleService.SYNC_BY_USB) {
            syncInBackground();
        }

		return true;
	}
	
	/**
	 * Uploads the profile to the server and updates the local row and the in-memory user. In skip
	 * mode it sends fixed defaults (birthday 1983-06-15, gender 0, 170 cm, 70.0 kg, a fixed city
	 * text, empty strings) instead of the edited fields. Whatever happens, the controls are
	 * re-enabled on the main thread at the end.
	 */
	private class SetUserInfoThread extends Thread{
		private boolean isSkipMode=false;
		public SetUserInfoThread() {
        }
		public SetUserInfoThread(boolean isSkipMode) {
            this.isSkipMode=isSkipMode;
        }
		 public void run() {
			 super.run();
			 final Message msg = new Message();
     		 msg.what = SHOW_PROGRESS_DIALOG;
     		 msg.obj = "";
     		 myHandler.sendMessage(msg);
    		 try {
    			 UpdateUserInfoPost updateUserInfoPost = new UpdateUserInfoPost();
    			 // The server is told this is a registration ("1") only in mode 1; the same flag
    			 // is passed to the avatar upload.
    			 String isRegistered="0";
    			 if(fromId==1){
    				 isRegistered="1";
    			 }
    			 // Month and day are zero-padded for the server, so 1983, 6, 5 becomes
    			 // "1983-06-05". The local row below keeps the unpadded "1983-6-5".
    			 String mBirthDayMonthString = mBirthdayMonthValue + "";
    			 String mBirthdayDayString = mBirthdayDayValue + "";
    			 if (mBirthdayMonthValue < 10) {
    				 mBirthDayMonthString = "0" + mBirthdayMonthValue;
    			 }
    			 if (mBirthdayDayValue < 10) {
    				 mBirthdayDayString = "0" + mBirthdayDayValue;
    			 }
    			 updateUserInfoPost.setBirthday(isSkipMode?"1983-06-15":mBirthdayYearValue + "-" + mBirthDayMonthString + "-" + mBirthdayDayString);
    			 updateUserInfoPost.setGender(isSkipMode?"0":mGendarValue+"");
    			 updateUserInfoPost.setHeight(isSkipMode?"170":mCurrentHeight+"");
    			 updateUserInfoPost.setCity(isSkipMode?"未设置":mPlaceView.getText().toString());
    			 // Tenths are turned back into kilograms for the request, e.g. 705 → "70.5".
    			 updateUserInfoPost.setWeight(isSkipMode?"70.0":((float)mCurrentWeight/10)+"");
    			 updateUserInfoPost.setNickname(isSkipMode?"":mNickName);
    			 updateUserInfoPost.setDeclaration(isSkipMode?"":mDeclaration);
    			 updateUserInfoPost.setUid(User.getInstance().getUid());
    			 updateUserInfoPost.setTelephone(isSkipMode?"":mTelephone);
    			 updateUserInfoPost.setIsRegister(isRegistered);
    			 updateUserInfoPost.setRealname(isSkipMode?"":mRealname);
    			 String avatar = "";
    			 // A new cropped avatar is encoded as PNG and written to a per-user file in the
    			 // disk cache, replacing any earlier one, before the bytes are uploaded. On a
    			 // "true" status, the returned path is stored on `User` and a type "2" refresh
    			 // broadcast is sent.
    			 if(mBitmap != null && needupdate && !isSkipMode){
    				byte[] mBytes = Bitmap2Bytes(mBitmap);
			   		File mUserFile=Utils.getDiskCacheDir(InputUserInfoActivity.this, User.getInstance().getUid());
			        if (mUserFile .exists()) {
			        	mUserFile .delete();
			        }
			        mUserFile.createNewFile();
			        FileOutputStream mOutputStream = new FileOutputStream(mUserFile);
			        mOutputStream.write(mBytes);
			        mOutputStream.flush();
			        mOutputStream.close();
			        UploadAvatarReturn mReturn=PYHHttpServerUtils.getUploadAvatar(mBytes, isRegistered);
			        if (mReturn!=null&&mReturn.getStatus().equals("true")) {
				           System.out.println(mReturn.getAvatar());
				           avatar = mReturn.getAvatar();
					        User.getInstance().setAvatar(avatar);
					  		Intent intentrefresh = new Intent(PersonalInfoActivity.RECEIVED_UPDATE_INFO_ACIONT);
							intentrefresh.putExtra("type", "2");
							sendBroadcast(intentrefresh);
			        } 
    			 }
    			 // Only a "true" status updates the local row and reloads `User` from it. The
    			 // avatar column is written only when an upload returned a path, so an existing
    			 // avatar is kept otherwise.
    			 BaseReturn baseReturn=PYHHttpServerUtils.getUpdateUserInfo(updateUserInfoPost);
    			 if (baseReturn!=null&&"true".equals(baseReturn.getStatus())) {
    				 ContentResolver mResolver=getContentResolver();
    				 ContentValues mValues=new ContentValues();
    				 mValues.put("birthday", mBirthdayYearValue+"-"+mBirthdayMonthValue+"-"+mBirthdayDayValue);
    				 mValues.put("gender", mGendarValue);
					 mValues.put("height", mCurrentHeight);
					 mValues.put("city", mPlaceView.getText().toString());
					 Log.v("dev_b", "mPlace ="+mPlaceView.getText().toString());
					 mValues.put("weight", mCurrentWeight);
					 mValues.put("declaration", mDeclaration);
					 if (!avatar.equals("")) {
	                        mValues.put("avatar", avatar);
					 }
					 mResolver.update(DataStore.UserInfoTable.CONTENT_URI,mValues,null,null);
					 User.getInstance().reloadFromDB();
					 myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		    		 myHandler.sendEmptyMessage(UPDATE_USER_INFO_SUCCESS);
    			 }else{
    				 // A non-true status is mapped to a message through its code, and both that
    				 // message and the generic update-failed toast are shown.
    				 String errMsg = ErrorMessageUtils.getErrorMessage(InputUserInfoActivity.this, baseReturn.getCode());
   					 final Message msg2 = new Message();
   	        		 msg2.what = SHOW_TOAST_MESSAGE;
   	        		 msg2.obj = errMsg;
       			     myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
	        		 myHandler.sendMessage(msg2);
                     myHandler.sendEmptyMessage(UPDATE_USER_INFO_FAIL);
    			 }
			} catch (ConnectException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} catch (SocketException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} catch (ResponseException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}catch (SocketTimeoutException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(SOCKET_TIME_OUT_EXCEPTION);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}catch (ConnectTimeoutException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(SOCKET_TIME_OUT_EXCEPTION);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}catch(Exception e){
				e.printStackTrace();
				
				String errMsg  = ErrorMessageUtils.getErrorMessage(InputUserInfoActivity.this, "-1");
				final Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = errMsg;
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(UPDATE_USER_INFO_FAIL);
			}
    		 // View state may only be changed on the main thread, so re-enabling is posted to
    		 // `myHandler` rather than done on this worker thread.
    		 myHandler.post(new Runnable() {
     			
     			@Override
     			public void run() {
     				mContinueButton.setClickable(true);
    				mHeightValueView.setClickable(true);
    				mWeightValueView.setClickable(true);
    				mBirthdayValueView.setClickable(true);
     			}
     		});
    		 
    		 
		 }
    	
    }
	
	@SuppressWarnings("deprecation")
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_OK results reach the switch, apart from REQUEST_ENABLE_BT.
        if (resultCode == RESULT_OK || requestCode == REQUEST_ENABLE_BT) {
        	try
			{
	            System.out.println("onActivityResult invoked");
	        	final String BMP="data";
	            switch (requestCode){
	            	case REQUEST_ENABLE_BT:
                        // With Bluetooth now on, the save continues with the background sync. If
                        // the user refused, the save stops and editing is allowed again.
                        if (resultCode == Activity.RESULT_OK) {
                            syncInBackground();
                        } else {
                            mContinueButton.setClickable(true);
                            mHeightValueView.setClickable(true);
                            mWeightValueView.setClickable(true);
                            mBirthdayValueView.setClickable(true);
                       }
                      break;
	                    // The launched screen reports `result` 0 for success, which triggers the
	                    // server upload, and 1 for a device error. Any other value, or a non-OK
	                    // result, just re-enables the continue button.
	                    case REQUEST_SET_TO_DEVICE:
		                if (resultCode == RESULT_OK) {
		            	     int result=data.getIntExtra("result", -1);
		            	     if(result==0){
						       new SetUserInfoThread().start();
		            	      }else if(result == 1){
		            		    mContinueButton.setClickable(true);
		            		    Utils.showToast(InputUserInfoActivity.this, resources.getString(R.string.error_to_devices));
		            	      }else{
		            		      mContinueButton.setClickable(true);
		            	       }
		                }else{
		            	       mContinueButton.setClickable(true);
		                   }
		              break;
	                // The chooser returns 1 to pick from the gallery and 2 to use the camera.
	                case REQUEST_CHANGE_ICON:
					   {
					     int returnresult = data.getExtras().getInt("changeicon");
				         if (returnresult == 1) {
	    				 doPickPhotoFromGallery();
				         } else if (returnresult == 2) {
				            doTakePhoto();
				         }
				         break;
					   }
					// -1 is the value of `RESULT_OK`. The camera wrote the picture to
					// `mCurrentPhotoFile` through `EXTRA_OUTPUT`, so the file is cropped instead
					// of reading the returned intent.
					case CAMERA_WITH_DATA:
					  if (resultCode == -1) {
		                doCropPhoto(Uri.fromFile(mCurrentPhotoFile));
		               }
					  break;
					// The picked content is copied into a fresh temp.jpg under the app's image
					// cache folder, so the crop activity receives a plain file URI.
					// `getCropImageIntent` then points `mTempFile` at crop.jpg, which is what the
					// crop result decodes.
					case PHOTO_PICKED_WITH_DATA:
						if (resultCode == Activity.RESULT_OK
								&& data != null) {
							Uri mTempUri = data.getData();
							if (mTempUri != null) {

								mTempFile = new File(
										Environment
												.getExternalStorageDirectory()
												+ AsyncImageLoader.STORE_CACHE_IMAGE_PATH
												+ "temp.jpg");
								File mParentFile = new File(
										mTempFile.getParent());
								if (!mParentFile.exists()) {
									mParentFile.mkdirs();
								}

								if (mTempFile.exists()) {
									mTempFile.delete();
								}

								mTempFile.createNewFile();
								Uri mUri = Uri.fromFile(mTempFile);
								savaPhotoFromUriToUri(InputUserInfoActivity.this, mTempUri, mUri, false);
								doCropPhoto(mUri);
							}
		            }
						break;
					case PHOTO_PICKED_WITH_CAMERA_DATA:
						   // A thumbnail bitmap delivered in the "data" extra is shown directly;
						   // `needupdate` is not set here.
						   mBitmap=((Bitmap) data.getParcelableExtra(BMP));
		                   mIconImageView.setImageBitmap(mBitmap);
					  break;
		
			          // The crop activity wrote its output to `mTempFile`. Decoding it gives the
			          // new avatar, and `needupdate` makes the next save upload it.
			          case PHOTO_CROP_REQUEST:
							if (resultCode == Activity.RESULT_OK && data != null) {
								mBitmap = BitmapFactory.decodeFile(mTempFile .toString());
								mIconImageView.setImageBitmap(mBitmap);
								needupdate = true;
							}
							break;
					// The city picker returns the chosen name in its "city" extra. It updates both
					// the label, which the upload reads, and `mCurrentPlace`, which the change
					// check reads.
					case REQUEST_PLACE:{
						String place = data.getStringExtra("city");
						mPlaceView.setText(place);
						mCurrentPlace = place;
						break;
					}
			          // Coming back from goal settings means the profile was already saved, so a
			          // pending avatar flag is cleared to avoid another upload.
			          case GO_TO_GOAL_SETTING_REQUEST:
			               needupdate=false;
			               break;
					default:
						break;
	            }
        }
        catch (Exception e)
			{
        		e.printStackTrace();
			}
        }
    }
	
	
	 /**
	  * PNG is lossless, so the quality argument of 100 has no effect; the full bitmap is encoded
	  * into memory and returned.
	  */
	 private byte[] Bitmap2Bytes(Bitmap bm) {  
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		  bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
		  return baos.toByteArray();  
	 }

    /**
     * Streams the content behind `inuri` into `outuri` in 16 KB chunks. It returns true only when
     * the whole copy finished, and an `IOException` leaves it false. The source is deleted
     * afterwards only when `deleteSourceFile` is true.
     */
    public static boolean savaPhotoFromUriToUri(Context context, Uri inuri,
			Uri outuri, boolean deleteSourceFile) {
		boolean _Success = false;
		FileOutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			outputStream = context.getContentResolver()
					.openAssetFileDescriptor(outuri, "rw")
					.createOutputStream();
			inputStream = context.getContentResolver()
					.openInputStream(inuri);

			// 文件流拷贝
			byte[] buffer = new byte[16384];
			int byteread = 0;
			while ((byteread = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, byteread);
			}

			_Success = true;
		} catch (IOException e) {

		} finally {
			try {
				inputStream.close();
				outputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			if (deleteSourceFile) {
				context.getContentResolver().delete(inuri, null, null);
			}
		}
		return _Success;
	}
	
    /**
     * Any failure to start cropping, including a null intent from `getCropImageIntent`, is
     * reported with a toast instead of crashing.
     */
    private void doCropPhoto(Uri uri) {
		try {
			Intent intent = getCropImageIntent(uri);
			startActivityForResult(intent,PHOTO_CROP_REQUEST );
		} catch (Exception e) {
			 Utils.showToast(InputUserInfoActivity.this, "picture not found");
		}
	}

    /**
     * Recreates an empty crop.jpg and makes `mTempFile` point at it, then asks the system crop
     * activity for a square (1:1) JPEG written to that file. If preparing the file throws, it
     * returns null.
     */
    public Intent getCropImageIntent(Uri photoUri) {
		Intent mIntent = null;
		try {
			mTempFile = new File(Environment.getExternalStorageDirectory()
					+ AsyncImageLoader.STORE_CACHE_IMAGE_PATH + "crop.jpg");
			File mParentFile = new File(mTempFile.getParent());
			if (!mParentFile.exists()) {
				mParentFile.mkdirs();
			}

			if (mTempFile.exists()) {
				mTempFile.delete();
			}
			mTempFile.createNewFile();

			mIntent = new Intent("com.android.camera.action.CROP", null);
			mIntent.setDataAndType(photoUri, "image/*");
			mIntent.putExtra("crop", "true");
			mIntent.putExtra("aspectX", 1);
			mIntent.putExtra("aspectY", 1);
			mIntent.putExtra("nofacedetection", true);
			mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
			mIntent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mIntent;
	}

    /**
     * The photo file gets a timestamped name under `PHOTO_DIR`. Its `File` is remembered in
     * `mCurrentPhotoFile` because the camera result may carry no data when an output URI is given.
     */
    private void doTakePhoto() {
		try {
			// Launch camera to take photo
			PHOTO_DIR.mkdirs();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			 Utils.showToast(InputUserInfoActivity.this, "picture not found");
		}
	}

    public Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

		return intent;
	}

    /**
	 * 用当前时间给取得的图片命名
	 */
	private String getPhotoFileName() {
		// Names a photo by the current local time, e.g. 14 digits of
		// year-month-day-hour-minute-second followed by ".jpg".
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 拉起图库
	 */
	private void doPickPhotoFromGallery() {
		try {
			Intent intent = getPhotoPickIntent();
			if (intent != null) {
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			}
		} catch (Exception e) {
			Utils.showToast(InputUserInfoActivity.this,
					resources.getString(R.string.unkown_error));
		}
	}

	/**
	 * 返回一个选择图库的Intent
	 */
	private Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * Listens for the end, progress and device-connected actions defined by `SyncBackground`;
	 * `syncProgressReceiver` further filters them by command 6.
	 */
	private void registerSyncReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
		registerReceiver(syncProgressReceiver, mFilter);
	}

	/**
	 * Binding with `BIND_AUTO_CREATE` starts the chosen service if needed, and the work continues
	 * in that connection's `onServiceConnected`. If binding throws, the inputs are re-enabled so
	 * the user can try again.
	 */
	private void syncInBackground() {
		try {
			if (syncIoWay == DataHandleService.SYNC_BY_BLE) {
				Intent bgSyncServiceIntent = new Intent(InputUserInfoActivity.this, SyncBackground.class);
				bindService(bgSyncServiceIntent, bgSyncServiceConnection, BIND_AUTO_CREATE);
			} else if (syncIoWay == DataHandleService.SYNC_BY_USB) {
				Intent usbService = new Intent(InputUserInfoActivity.this, UsbBackgroundSyncService.class);
				bindService(usbService, usbSyncServiceConnection, BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			myHandler.post(new Runnable() {

				@Override
				public void run() {
					mContinueButton.setClickable(true);
					mHeightValueView.setClickable(true);
					mWeightValueView.setClickable(true);
					mBirthdayValueView.setClickable(true);
				}
			});
		}
	}
	
    /**
     * Parses "year-month-day" by the first and second dash, so "1990-03-07" gives 1990, 3 and 7.
     * Null, empty or the text "null" fall back to 1983-06-15 before parsing. Any parse error also
     * resets to that default. On success, the parsed string is kept in `oldBirthday`.
     */
    private void initBirthday(String birthday){

    	try
		{
			strBirthday = birthday;
			if(strBirthday==null||"".equals(strBirthday)||"null".equals(strBirthday)){
				strBirthday="1983-06-15";
			}
			
			mBirthdayYearValue=Integer.valueOf(strBirthday.substring(0, strBirthday.indexOf("-")));
			String temp=strBirthday.substring(strBirthday.indexOf("-")+1, strBirthday.length());
			mBirthdayMonthValue=Integer.valueOf(temp.substring(0, temp.indexOf("-")));
			mBirthdayDayValue=Integer.valueOf(temp.substring(temp.indexOf("-")+1, temp.length()));
			oldBirthday=strBirthday;
		}
		catch (Exception e)
		{
			strBirthday="1983-06-15";
			mBirthdayYearValue=1983;
			mBirthdayMonthValue=6;
			mBirthdayDayValue=15;
		}



    }
    
    /**
     * Returns the chosen birthday unpadded, e.g. 1983, 6, 15 → "1983-6-15".
     */
    private String showBirthday(){
    	String   birthday_year=resources.getString(R.string.birthday_year);
		 String  birthday_month=resources.getString(R.string.birthday_month);
		 String  birthday_day=resources.getString(R.string.birthday_day);
		 return  mBirthdayYearValue+"-"+mBirthdayMonthValue+"-"+mBirthdayDayValue;
		 
    }
    /**
     * Keeps `strBirthday` in step with the chosen parts, because the birthday click handler parses
     * it to position the picker.
     */
    private void setBirthday(){
		strBirthday= mBirthdayYearValue+"-"+mBirthdayMonthValue+"-"+mBirthdayDayValue;
	}
    
    
    /**
     * Builds the three-wheel birthday dialog. Year index is year − 1900 over 1900 to the current
     * year, and month and day indexes are one less than their values. On confirm, the indexes are
     * converted back. An age under 6, or from 6 up to under 18, or over 80, shows one of two
     * warnings.
     */
    private void iniateBirthdayWheelView(){
    	LinearLayout mLayout=(LinearLayout) LayoutInflater.from(InputUserInfoActivity.this).inflate(R.layout.birthday_wheel_layout, null);
    	final WheelView mBirthdayYearValueWheelView=(WheelView) mLayout.findViewById(R.id.year_wheel);
    	final WheelView mBirthdayMonthValueWheelView=(WheelView) mLayout.findViewById(R.id.month_wheel);
    	final WheelView mBirthdayDayValueWheelView=(WheelView) mLayout.findViewById(R.id.day_wheel);
    	TextView mPostiveButton = (TextView) mLayout.findViewById(R.id.btn_positive);
		TextView mCancelButton = (TextView) mLayout.findViewById(R.id.btn_cancel);
		 mPostiveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int mCurrentYear=mBirthdayYearValueWheelView.getCurrentItem();
				int mCurrentMonth=mBirthdayMonthValueWheelView.getCurrentItem();
				int mCurrentDay=mBirthdayDayValueWheelView.getCurrentItem();
                mBirthdayYearValue=mCurrentYear+1900;
                mBirthdayMonthValue=mCurrentMonth+1;
                mBirthdayDayValue=mCurrentDay+1;
				mBirthdayValueView.setText(showBirthday());
				setBirthday();
				mBirthdayDialog.dismiss();
				int age=Utils.getAge(mBirthdayYearValue+"-"+mBirthdayMonthValue+"-"+mBirthdayDayValue);
				if(age<6){
					Utils.showSingleChoiceDialog(InputUserInfoActivity.this,null,resources.getString(R.string.age_abnormal_title2),resources.getString(R.string.dialog_confirm_text));
				}else if(age < 18 || age > 80){
					Utils.showSingleChoiceDialog(InputUserInfoActivity.this,null,resources.getString(R.string.age_abnormal_title1),resources.getString(R.string.dialog_confirm_text));
				}
			}
		});
		mCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBirthdayDialog.dismiss();
			}
		});
    	
		// Must run before the year list is built, because `mCurrentYear` sets its length: years
		// from 1900 to the current year inclusive.
		iniateCurrentDates();
	    
		String[] years = new String[mCurrentYear-1900+1];
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf(i+1900) ;
		}
		mBirthdayYearValueWheelView.setAdapter(new ArrayWheelAdapter<>(years));
		mBirthdayYearValueWheelView.setCurrentItem(mBirthdayYearValue-1900);
		mBirthdayYearValueWheelView.setVisibleItems(5);
		mBirthdayYearValueWheelView.setCyclic(false);
		
		
		String[] months = new String[12];
		for (int i = 0; i < 12; i++) {
			months[i] = String.valueOf(i + 1) ;
		}
		mBirthdayMonthValueWheelView.setAdapter(new ArrayWheelAdapter<>(months));
		mBirthdayMonthValueWheelView.setCurrentItem(mBirthdayMonthValue - 1);
		mBirthdayMonthValueWheelView.setVisibleItems(5);
		mBirthdayMonthValueWheelView.setCyclic(true);
		
		
		// The day wheel is sized from the birth year's month lengths, so February starts with 29
		// days in a leap year.
		iniateDayInMonths(mBirthdayYearValue);
		String[]  days = new String[daysinmonth[mBirthdayMonthValue - 1]];
		for (int i = 0; i < daysinmonth[mBirthdayMonthValue - 1]; i++) {
			days[i] = String.valueOf(i + 1) ;
		}
		mBirthdayDayValueWheelView.setAdapter(new ArrayWheelAdapter<>(days));
		mBirthdayDayValueWheelView.setCurrentItem(mBirthdayDayValue - 1);
		mBirthdayDayValueWheelView.setVisibleItems(5);
		mBirthdayDayValueWheelView.setCyclic(true);
		
		
		// Only February (month index 1) needs a rebuild when the year changes. Leaving a leap year
		// shrinks the list to 28 days and moves a chosen 29th to the 28th (index 27). Entering a
		// leap year from a common one grows it to 29 days and keeps the chosen day.
		mBirthdayYearValueWheelView.addChangingListener(new WheelView.OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				mCurrentWheelYear = newValue+1900;
				
				// rebuild the February day list when switching between leap and common years
				if(isLeapYear(oldValue+1900)){
						if (mBirthdayMonthValueWheelView.getCurrentItem() == 1) {
							
    						mCurrentWheelDay = mBirthdayDayValueWheelView.getCurrentItem() + 1;
							String[] days = new String[28];
							for (int i = 0; i < 28; i++) {
								days[i] = String.valueOf(i + 1) ;
							}
							mBirthdayDayValueWheelView.setAdapter(new ArrayWheelAdapter<>(days));
							if (mCurrentWheelDay == 29) {
								mBirthdayDayValueWheelView.setCurrentItem(mCurrentWheelDay - 2);
							} else {
							    mBirthdayDayValueWheelView.setCurrentItem(mCurrentWheelDay - 1);
							}
							mBirthdayDayValueWheelView.setCyclic(true);
							mBirthdayDayValueWheelView.setVisibleItems(5);
						}
							
					}else{
						if(isLeapYear(newValue+1900)){
							
							if(mBirthdayMonthValueWheelView.getCurrentItem() == 1){
							   mCurrentWheelDay = mBirthdayDayValueWheelView.getCurrentItem() + 1;
							   String[] days = new String[29];
								for (int i = 0; i < 29; i++) {
									days[i] = String.valueOf(i + 1) ;
								}
								mBirthdayDayValueWheelView.setAdapter(new ArrayWheelAdapter<>(days));
								mBirthdayDayValueWheelView.setCurrentItem(mCurrentWheelDay - 1);
								mBirthdayDayValueWheelView.setCyclic(true);
								mBirthdayDayValueWheelView.setVisibleItems(5);
							}
							
						}
					}
				
			}
		});		

		// Rebuilds the day list for the newly selected month and clamps the chosen day to its
		// length. For example, the 31st moved to a 30-day month selects the last entry, index 29.
		mBirthdayMonthValueWheelView.addChangingListener(new WheelView.OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				mCurrentWheelMonth = newValue+1;
				mCurrentWheelYear = mBirthdayYearValueWheelView.getCurrentItem() + 1900;
				mCurrentWheelDay=mBirthdayDayValueWheelView.getCurrentItem()+1;
				iniateDayInMonths(mCurrentWheelMonth);
				String[] days  = new String[daysinmonth[mCurrentWheelMonth-1]];
				for (int i = 0; i < daysinmonth[mCurrentWheelMonth - 1]; i++) {
					days[i] = String.valueOf(i + 1) ;
				}
				mBirthdayDayValueWheelView.setAdapter(new ArrayWheelAdapter<>(days));
				if(mCurrentWheelDay>daysinmonth[mCurrentWheelMonth-1]){
					mBirthdayDayValueWheelView.setCurrentItem(daysinmonth[mCurrentWheelMonth - 1] - 1);
				}else{
					mBirthdayDayValueWheelView.setCurrentItem(mCurrentWheelDay - 1);
				}

				mBirthdayDayValueWheelView.setCyclic(true);
				mBirthdayDayValueWheelView.setVisibleItems(5);
			}
		});
		

		mBirthdayDialog.setContentView(mLayout);
		mBirthdayDialog.setCanceledOnTouchOutside(false);
		mBirthdayDialog.show();
		ViewGroup.LayoutParams params = mBirthdayDialog.getWindow().getAttributes();
		params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mBirthdayDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }
    
    
    /**
     * Captures today's date (month made 1-based) and aligns the wheel-tracking fields with the
     * chosen birthday before the wheels are built.
     */
    private void iniateCurrentDates(){
    	Calendar mCalendar=Calendar.getInstance();
        mCurrentYear=mCalendar.get(Calendar.YEAR);
        mCurrentMonth=mCalendar.get(Calendar.MONTH)+1;
        mCurrentDay=mCalendar.get(Calendar.DAY_OF_MONTH);
        mCurrentWheelYear=mBirthdayYearValue;
        mCurrentWheelMonth=mBirthdayMonthValue;
        mCurrentWheelDay=mBirthdayDayValue;
        System.out.println("mCurrentYear:"+mCurrentYear+" mCurrentMonth:"+mCurrentMonth+" mCurrentDay:"+mCurrentDay);

		
    }
    /**
     * Gregorian rule: a year is leap when divisible by 400, or by 4 but not by 100. So 2000 and
     * 1996 are leap years and 1900 is not; only February depends on it.
     */
    private void iniateDayInMonths(int year){
    	boolean isLeapYear = (year % 400 == 0 || (year % 100 != 0 && year % 4 == 0));   
		daysinmonth[0] = 31;
		if (isLeapYear)
			daysinmonth[1] = 29;
		else
			daysinmonth[1] = 28;
		daysinmonth[2] = 31;
		daysinmonth[3] = 30;
		daysinmonth[4] = 31;
		daysinmonth[5] = 30;
		daysinmonth[6] = 31;
		daysinmonth[7] = 31;
		daysinmonth[8] = 30;
		daysinmonth[9] = 31;
		daysinmonth[10] = 30;
		daysinmonth[11] = 31;
    }
    private  boolean isLeapYear(int year){
    	return (year % 400 == 0 || (year % 100 != 0 && year % 4 == 0));   
    }
    
    
    /**
     * True only when a device address is known and `mService` reports its GATT profile as
     * connected.
     */
    private boolean checkConnectState(){
    	boolean ret = false;
    	if(mDeviceAddress !=null){
            final BluetoothAdapter bluetoothAdapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice mBluetoothDevice = bluetoothAdapter.getRemoteDevice(mDeviceAddress);
            if(mService.getConnectionState(mBluetoothDevice, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED){
                ret = true;
            }
    	}
    	return ret;
    }
    
    
    /**
     * Sends height, weight in tenths, age as the current year minus birth year plus 1, gender, and
     * a fixed final argument 8 to `mService`. It returns true in every case.
     */
    private boolean setInfo(){
    	Calendar mCalendar=Calendar.getInstance();
        int mCurrentTempYears=mCalendar.get(Calendar.YEAR);
        mService.setPersionalInfo(mCurrentHeight, mCurrentWeight,mCurrentTempYears-mBirthdayYearValue+1 ,mGendarValue,8);
    	return true;
    }
    
    
    /**
     * An empty array gives null without decoding; otherwise the bytes are decoded, which itself
     * yields null for data that is not an image.
     */
    public Bitmap Bytes2Bimap(byte[] b) {   
         if (b.length != 0) {   
           return BitmapFactory.decodeByteArray(b, 0, b.length);   
         }   
         else {   
           return null;   
         }   
       }
    /**
     * Weight dialog with a whole-kilogram wheel ("1" to "199") and a tenths wheel ("0" to "9").
     * Weight 705 selects index 69 (70) and tenth 5, and confirm rebuilds (69 + 1) × 10 + 5 = 705.
     */
    private void iniateWeightWheelView(){
    	LinearLayout mLayout=(LinearLayout) LayoutInflater.from(InputUserInfoActivity.this).inflate(R.layout.weight_wheel_layout, null);
    	final WheelView mKilo_HunWheelView=(WheelView) mLayout.findViewById(R.id.kilo_hun_wheel);
    	final WheelView mKilo_DecimalWheelView=(WheelView) mLayout.findViewById(R.id.kilo_decimal_wheel);
    	TextView mPostiveButton = (TextView) mLayout.findViewById(R.id.btn_positive);
		TextView mCancelButton = (TextView) mLayout.findViewById(R.id.btn_cancel);
		  mPostiveButton.setOnClickListener(new OnClickListener() {
			  
				@Override
				public void onClick(View v) {
					int mCurrentKiloHunValue=mKilo_HunWheelView.getCurrentItem();
					int mCurrentKiloDecimalValue=mKilo_DecimalWheelView.getCurrentItem();
					mCurrentWeight=(mCurrentKiloHunValue+1)*10+mCurrentKiloDecimalValue;
					mWeightValueView.setText((float)mCurrentWeight/10+" kg");
					mWeightDialog.dismiss();
				}
			});
		  mCancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWeightDialog.dismiss();
			}
		});
		
		String[] kilo_hun = new String[199];
		for (int i = 0; i < 199; i++) {
			kilo_hun[i] = String.valueOf(i + 1) ;
		}
		mKilo_HunWheelView.setAdapter(new ArrayWheelAdapter<>(kilo_hun));
		String[] kilo_decimal = new String[10];
		for (int i = 0; i < 10; i++) {
			kilo_decimal[i] = String.valueOf(i) ;
		}
		mKilo_DecimalWheelView.setAdapter(new ArrayWheelAdapter<>(kilo_decimal));
		
		mKilo_HunWheelView.setCurrentItem(mCurrentWeight/10-1);
		mKilo_HunWheelView.setVisibleItems(5);
		mKilo_HunWheelView.setCyclic(false);
		mKilo_DecimalWheelView.setCurrentItem(mCurrentWeight%10);
		mKilo_DecimalWheelView.setVisibleItems(5);
		mKilo_DecimalWheelView.setCyclic(false);
		mWeightDialog.setContentView(mLayout);
		mWeightDialog.setCanceledOnTouchOutside(false);
		mWeightDialog.show();
		ViewGroup.LayoutParams params = mWeightDialog.getWindow().getAttributes();
		params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mWeightDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }
	/**
	 * The pop-up's first value is taken as whole kilograms and the second as tenths, so 70 and 5
	 * store 705 and show "70.5 kg".
	 */
	public WeigthPopWindow.WeightCallBackInterface weightCallBackInterface=new WeigthPopWindow.WeightCallBackInterface() {
		
		@Override
		public void WeightCallBackInterface(int mint, int mfloat) {
			int mCurrentKiloHunValue=mint;
			int mCurrentKiloDecimalValue=mfloat;
			mCurrentWeight=mCurrentKiloHunValue*10+mCurrentKiloDecimalValue;
			mWeightValueView.setText((float)mCurrentWeight/10+" kg");
		}
	};
	
	/**
	 * Splits the picked moment into local calendar fields; `Calendar.MONTH` is zero-based, hence
	 * the +1. It then refreshes the label and `strBirthday` and applies the same age warnings as
	 * the wheel dialog.
	 */
	public DayDatePickerPopWindow.DayCallBackInterface dayCallBackInterface=new DayDatePickerPopWindow.DayCallBackInterface() {
		
		@Override
		public void DayCallBackInterface(long mTimeMillis) {
			System.out.println("mTimeMillis dev_c : "+ mTimeMillis);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(mTimeMillis);
			mBirthdayYearValue = calendar.get(Calendar.YEAR);
            mBirthdayMonthValue = calendar.get(Calendar.MONTH) + 1;
            mBirthdayDayValue = calendar.get(Calendar.DAY_OF_MONTH);
            
			mBirthdayValueView.setText(showBirthday());
			setBirthday();
			
			int age=Utils.getAge(mBirthdayYearValue+"-"+mBirthdayMonthValue+"-"+mBirthdayDayValue);
			if(age<6){
				Utils.showSingleChoiceDialog(InputUserInfoActivity.this,null,resources.getString(R.string.age_abnormal_title2),resources.getString(R.string.dialog_confirm_text));
			}else if(age < 18 || age > 80){
				Utils.showSingleChoiceDialog(InputUserInfoActivity.this,null,resources.getString(R.string.age_abnormal_title1),resources.getString(R.string.dialog_confirm_text));
			}
		}
	};
	/**
	 * Height pop-up positions start at 60 cm, so position 110 stores 170 and shows "170 cm", the
	 * format the height click handler parses back.
	 */
	public HeightPopWindow.WeekCallBackInterface weekCallBackInterface=new HeightPopWindow.WeekCallBackInterface() {
		
		@Override
		public void WeekCallBackInterface(int currentItem) {
			int mCurrentMeterValue= currentItem;
			try {
					mCurrentHeight = mCurrentMeterValue + 60;
					mHeightValueView.setText(mCurrentHeight+" cm");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
    
    
    @Override
	public void onBackPressed() {
		if(syncing){
			Utils.showToast(InputUserInfoActivity.this,"数据正在设置中，请稍候");
			return;
		}
		if(fromId==1){
			Intent mIntent=new Intent(InputUserInfoActivity.this,LoginActivity.class);
			startActivity(mIntent);
			finish();
		}else if(fromId == 4){
			Intent stepIntent=new Intent(InputUserInfoActivity.this,FullScreenActivity.class);
			
			startActivity(stepIntent);
			finish();
		}else if(fromId==5){
				new SetUserInfoThread(true).start();
			}else if(fromId==2){
				if(type==3||type==4){
					Intent intent=new Intent(InputUserInfoActivity.this, MainActivity.class);
					startActivity(intent);
				}
				MyApplication.removeAllActivity();
				finish();
			}
	
	}
    /**
     * Prepares a weight pop-up at position 40 with tenth 0 and hooks the weight callback to it;
     * each weight click creates a new pop-up positioned from the current label.
     */
    private void initCallBack() {
		Date date1 = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		weightPopWindow = new WeigthPopWindow(InputUserInfoActivity.this, df.format(date1),40, 0);
		weightPopWindow.WeightRigisterOnclick(weightCallBackInterface);


	}
}
