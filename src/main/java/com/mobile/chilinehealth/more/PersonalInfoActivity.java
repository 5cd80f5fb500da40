/*
 * Activity for viewing and editing the signed-in user's profile: nickname, real name, gender,
 * height, weight, the Wanwei value, birthday, city, declaration, avatar, the bound email and
 * phone, and an emergency contact. onCreate shows the locally stored UserInformation at once, then
 * GetUserInfoThread fetches the server copy and posts REFRESH_VIEW to myHandler, so refreshViews
 * runs on the UI thread. Edits go into working fields such as mCurrentHeight, mCurrentWeight
 * (tenths of a kilogram) and strBirthday, and are compared against info.item when the user leaves.
 * onSave may first push body data to a paired ring or balance device through a bound sync service,
 * whose progress arrives through syncProgressReceiver. It then runs UpdateUserInfoThread, which
 * uploads the avatar and profile and closes the screen.
 */
package com.mobile.chilinehealth.more;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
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
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.ble.bs02.SyncBackgroundbs02;
import com.mobile.chilinehealth.bt.BtService;
import com.mobile.chilinehealth.club.ChooseCityActivity;
import com.mobile.chilinehealth.community.PoPictureChangeIconActivity;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.friend.DayDatePickerPopWindow;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetUserInfoPost;
import com.mobile.chilinehealth.http.model.GetUserInfoReturn;
import com.mobile.chilinehealth.http.model.UpdateUserInfoPost;
import com.mobile.chilinehealth.http.model.UploadAvatarReturn;
import com.mobile.chilinehealth.more.q2.EmergencyContactSettingActivity;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.DeviceUnpairDialog;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.thread.Task;
import com.mobile.chilinehealth.usb.UsbBackgroundSyncService;
import com.mobile.chilinehealth.user.HeightPopWindow;
import com.mobile.chilinehealth.user.LoginActivity;
import com.mobile.chilinehealth.user.SecretUtils;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.StringUtil;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.ArrayWheelAdapter;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.view.SyncDialog;
import com.mobile.chilinehealth.view.WheelView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class PersonalInfoActivity extends BaseActivity implements OnClickListener {
	/**
	 * The what codes that myHandler dispatches. Worker threads post these messages so that
	 * dialogs, toasts and view refreshes run on the main thread.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int UPDATE_SUCCESS = 5;
	private static final int SAVE_USER_INFO = 6;
	private static final int CONNECTION_ERROR = 7;
	
	/**
	 * beginSync posts this 20 seconds after it starts bonding, and syncProgressReceiver removes it
	 * when BOND_BONDED arrives. If it fires anyway, the sync spinner is hidden and a timeout toast
	 * is shown.
	 */
	private static final int MESSAGE_CONNECT_TIMEOUT = 8;
	
	/**
	 * These are the values of the "type" extra on the RECEIVED_UPDATE_INFO_ACIONT broadcast.
	 * SendChangeMessage picks "3" when both the icon and the name changed, "2" for the icon only
	 * and "1" for the name only.
	 */
	public static final String RECEIVED_UPDATE_NAME = "1";
	public static final String RECEIVED_UPDATE_ICON = "2";
	public static final String RECEIVED_UPDATE_NAME_ICON = "3";
	public static final String RECEIVED_UPDATE_INFO_EXTRA_MESSAGE = "type";
	
	/**
	 * These request codes are passed to startActivityForResult, and onActivityResult dispatches on
	 * them. The photo codes chain: a gallery pick or a camera shot leads to a crop request, and
	 * the crop result becomes the new avatar.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int PHOTO_PICKED_WITH_CAMERA_DATA = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_CROP_REQUEST = 3024;
	private static final int REQUEST_CHOOSE_CITY = 3025;
	private static final int REQUEST_SET_TO_DEVICE = 101;
	private static final int REQUEST_ENABLE_BT = 100;
	
	protected static final String TAG = "PersonalInfoActivity";
	
	private static final int REQUEST_CHANGE_EMAIL = 104;
	
	private static final int REQUEST_CHANGE_PHONE = 103;
	
	private static final int REQUEST_QT2_CONTECT_PEOPLE = 105;
	
	/**
	 * This is the same path as LoginActivity's file. After the login phone or email changes,
	 * onActivityResult deletes the file and, for normally registered accounts, rewrites it with
	 * the encrypted "account,password" pair.
	 */
	public static String mFileDiretory = LoginActivity.mFileDiretory;
	public static String boundQT2ShouHuan = "boundQT2ShouHuan";
	
	public static final String PHONE_PARAMETER = "phone";
	public static final String EMAIL_PARAMETER = "email";
	public static final String PHONE_STATE_PARAMETER = "phone_state";
	/**
	 * SendChangeMessage sends this broadcast through the application context to report which
	 * profile parts changed.
	 */
	public static final String RECEIVED_UPDATE_INFO_ACIONT =
            MyApplication.PACKAGE_NAME + ".UPDATE_INFO";
	
	/**
	 * UpdateUserInfoThread broadcasts this after each update attempt that gets a server reply,
	 * whether the status was "true" or not.
	 */
	public static final String ACTION_CHANGE_INFO =
            MyApplication.PACKAGE_NAME + "_action_change_info";
	
	
    /**
     * PoPictureChangeIconActivity answers this request with a "changeicon" extra: 1 opens the
     * gallery and 2 opens the camera.
     */
    private static final int REQUEST_CHANGE_ICON = 102;
    
    /**
     * connectProgress is the spinner shown while a device connects. syncProgress is a level
     * drawable, and syncProgressText shows the 0–100 value. The show, hide and receiver code
     * toggle these views together with tvSave.
     */
    private ProgressBar connectProgress;
    private ImageView syncProgress;
    private TextView syncProgressText;
    
	private TextView mHeightView;
	private TextView mWeightView;
	private TextView mBirthdayView ;
	private TextView mCityView;
	private TextView mEmailView;
	private TextView mPhoneView;
	private TextView mEmergenceContectView;
	
	private TextView tvName;
	private TextView tvEmail;
	private TextView tvPhone;
	
	private TextView tvContect;
	
	
	private Dialog mHeightDialog;
	private Dialog mWeightDialog;
	private Dialog mBirthdayDialog;
	private Dialog mWanweiDialog;
	
	
    private EditText edtDeclaration;
    private EditText edtRealname;
	private ImageView btnBack;
    private ImageView imgIcon;	
    private ImageView imgMale;	
    private ImageView imgFemale;	
    private TextView tvSave;
	private UserInformation info;
	private Resources resources;
	private Context context;
	/**
	 * Height in centimetres, which the height wheel and popup produce as index + 60.
	 */
	private int mCurrentHeight;
	/**
	 * The Wanwei wheel sets this in steps of 0.5, as index × 0.5. UpdateUserInfoThread sends
	 * info.item.mWanwei through setWristCir.
	 */
	private float mCurrentWanwei;
	/**
	 * Birthday as "year-month-day". setBirthday writes it without zero padding, so 15 June 1983
	 * becomes "1983-6-15". The initial value is whatever the local record or the server stored.
	 */
	private String strBirthday;
	private int mCurrentYear;
	private int mCurrentMonth;
	private int mCurrentDay;
	private String cityName="";
	private UserAccount account;
	private Dialog mProgressDialog;
	private BtService mBtService;
	/**
	 * Snapshots of the values as loaded. oldBirthday decides whether the birthday changed. oldCity
	 * is re-read from info.item in onBack before onSave compares it with the city view.
	 */
	private int oldHeight;
	private int oldWeight;
	private float oldWanwei;
	private String oldBirthday;
	private String oldCity;
	/**
	 * The sync percentage shown in syncProgressText. During a sync the receiver only lets it grow.
	 * updateProgress fakes steps of 10 up to 90, and the finish or fail broadcasts set it to 100.
	 */
	private int progress;
	/**
	 * The transport for pushing profile data to a device, either BLE or USB. onCreate reads it
	 * from shared preferences, with BLE as the default.
	 */
	private int syncIoWay = DataHandleService.SYNC_BY_BLE;

	/**
	 * onSave sets this to true when a balance device exists and the gender, height or birthday
	 * changed. When the ring sync (command 6) ends, a true value chains into syncBalance instead
	 * of uploading right away.
	 */
	private boolean needSyncBabance = false;
	/**
	 * GetUserInfoThread sets this to true and refreshViews clears it at its end. While it is true,
	 * the receiver and the emergency-contact return do not start a second fetch.
	 */
	private boolean getPersonInfoFlag = false;
	
	/**
	 * This becomes true only when the ring serial from Utils.getRingSn starts with "Q2". The
	 * emergency contact row is usable and shown only when it is true.
	 */
	public boolean mBoundQT2ShouHuan = false;  //是否绑定QT2手環
	
	public boolean mSettingEmergencyContact = false;  //是否设定緊急連絡人  
	
	/**
	 * Gender codes. The server's gender string is parsed straight into mGendarValue, so the server
	 * uses the same 0/1 values, and UpdateUserInfoPost sends them back as strings.
	 */
	private int Gendar_Male = 0;
	private int Gendar_Female = 1;
	private int mGendarValue = Gendar_Male;
	
	/**
	 * bChangedIcon is set when a new avatar image has been produced. bChangedName is set after a
	 * successful profile update. SendChangeMessage reads both flags to choose the broadcast type
	 * and then clears them.
	 */
	private boolean bChangedIcon = false;
	private boolean bChangedName = false;

	/**
	 * Day counts per month, with index 0 for January, for the year last passed to
	 * iniateDayInMonths.
	 */
	private int[] daysinmonth = new int[12];
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so every case below may touch views.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				refreshViews();
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any existing dialog is dismissed and dropped first, so repeated
					// SHOW_PROGRESS_DIALOG messages replace the dialog instead of stacking a new
					// one.
					if(mProgressDialog != null){
						if(mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(PersonalInfoActivity.this, (String)msg.obj);
					mProgressDialog.show();
					// Each time the progress dialog appears and no ring device is paired in the
					// User singleton, a pairing warning toast is shown as well.
					if(User.getInstance().getRingDevice() == null){
						Utils.showToast( getApplicationContext(), getString(R.string.device_not_pair_warning));
					}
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
					Utils.showToast(PersonalInfoActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SAVE_USER_INFO:
				onSave();
				break;
			// UpdateUserInfoThread posts this after any update that got a server reply, including
			// one with a non-"true" status, in which case an error toast was queued first. The
			// screen then tells listeners to refresh, returns RESULT_OK and closes.
			case UPDATE_SUCCESS:
				LogUtils.logDebug("handleMessage update success");
				Intent syncSuccess = new Intent("refresh_ui"); 
	            sendBroadcast(syncSuccess);
				setResult(RESULT_OK);
				finish();
				break;
			case CONNECTION_ERROR:
				Utils.showToast(PersonalInfoActivity.this, resources.getString(R.string.connection_error));
				break;				
			// Fired by the delayed message from beginSync when bonding did not finish within 20
			// seconds.
			case MESSAGE_CONNECT_TIMEOUT:
				hideSyncProgress();
				Utils.showToast(PersonalInfoActivity.this, getString(R.string.toast_bt_connect_timeout));
				break;					
			default:
				break;
			}
		};
	};
	
	/**
	 * onCreate fixes the setup order. Views must exist before refreshViews fills them, and info
	 * and account must be loaded before init* seeds the working and old values from them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_activity);

		resources = getResources();

		// 手環序號以Q2開頭時，表示为绑定了的。
		String ringSN = Utils.getRingSn();
		// The Q2 check here is repeated when the emergency contact screen returns, because binding
		// a ring there can change the result.
		if(ringSN.startsWith("Q2")){
			mBoundQT2ShouHuan = true;
		}else{
			mBoundQT2ShouHuan = false;
		}
						
		context = getApplicationContext();
		SharedPreferencesSettings settings = new SharedPreferencesSettings(this);
		// SharedPreferencesSettings stores the sync transport. Only SYNC_BY_BLE and SYNC_BY_USB
		// lead to a device sync in tryToSync and syncInBackground.
		syncIoWay = settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
		
		initViews();
		info = new UserInformation(this);
		info.getInfo();
		// The emergency contact counts as set only when the stored phone is non-empty. The name is
		// only logged here.
		if(!TextUtils.isEmpty(info.item.mEmergencyPhone)) {
			if(info.item.mEmergencyPhone.equals("")) {
				mSettingEmergencyContact = false;
			}else {
				mSettingEmergencyContact = true;
			}
			LogUtils.logDebug("info.item.mEmergencyName: ",info.item.mEmergencyName);
			LogUtils.logDebug("info.item.mEmergencyPhone: ",info.item.mEmergencyPhone);
		}
		account = new UserAccount(this);
		account.getAccount();
		// Seeding current and old values from the same record makes every comparison start out
		// equal, so leaving without edits closes the screen without the save prompt.
		initHeight(info.item.mHeight);		
		initWeight(info.item.mWeight);		
		initBirthday(info.item.mBirthday);
		initWanwei(info.item.mWanwei);
		initGendar(info.item.mSex);
		// The local data is shown at once. The server fetch started next re-seeds the values and
		// posts REFRESH_VIEW when it finishes, whether it succeeded or failed.
		refreshViews();
		GetUserInfoThread mGetUserInfoThread = new GetUserInfoThread();
		mGetUserInfoThread.start();
	}
	/**
	 * receiverRegisted guards against double registration. onSave also registers the receiver if
	 * needed, and onDestroy unregisters it.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        if(!receiverRegisted){
            registerSyncReceiver();
        }
    }
	/**
	 * 初始化页面控件
	 */
	private void initViews() {
		// initViews finds every view and wires click handling to this activity's onClick. The
		// avatar image and the edit icon get their own listeners, both of which open the
		// icon-source chooser.
		edtRealname=(EditText) findViewById(R.id.psn_info_realname);
		tvName = (TextView) findViewById(R.id.psn_info_name);
		tvEmail = (TextView) findViewById(R.id.psn_info_email);
		tvPhone = (TextView) findViewById(R.id.psn_info_phone);
		tvContect = (TextView) findViewById(R.id.emergency_contact_phone);
		mHeightView = (TextView) findViewById(R.id.psn_info_height);
		mWeightView = (TextView) findViewById(R.id.psn_info_weight);
		mBirthdayView = (TextView) findViewById(R.id.psn_info_birthday);
		mCityView = (TextView) findViewById(R.id.psn_info_city);
		edtDeclaration = (EditText) findViewById(R.id.psn_info_sport);
		btnBack = (ImageView) findViewById(R.id.textview_back);
        imgMale=(ImageView) findViewById(R.id.psn_info_male);
        imgFemale=(ImageView) findViewById(R.id.psn_info_female);
        imgIcon=(CircleImageView) findViewById(R.id.icon_imageview);
		tvSave = (TextView) findViewById(R.id.save);
		tvSave.setOnClickListener(this);
		mHeightView.setOnClickListener(this);
		mWeightView.setOnClickListener(this);
		mBirthdayView.setOnClickListener(this);
		mCityView.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		imgMale.setOnClickListener(this);
		imgFemale.setOnClickListener(this);
		tvPhone.setOnClickListener(this);
		tvEmail.setOnClickListener(this);
		tvContect.setOnClickListener(this);
		connectProgress = (ProgressBar)findViewById(R.id.pb_connect);
		syncProgress = (ImageView)findViewById(R.id.pb_sync);
		syncProgressText = (TextView)findViewById(R.id.progress_text);
		// progress is 0 at this point, so the sync counter starts at "0".
		syncProgressText.setText(String.valueOf(progress));
		imgIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfoActivity.this, PoPictureChangeIconActivity.class);
				startActivityForResult(intent, REQUEST_CHANGE_ICON);
			}
		});
		findViewById(R.id.ivEdit).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent inent = new Intent(PersonalInfoActivity.this, PoPictureChangeIconActivity.class);
                startActivityForResult(inent, REQUEST_CHANGE_ICON);
            }
        });
	}
	
	
	
	
    /**
     * The camera writes its output here, in DCIM/Camera on external storage. doTakePhoto creates
     * the directory when it is missing.
     */
    private static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    private File mCurrentPhotoFile;//照相机拍照得到的图片
    private File mTempFile;
	/**
	 * doTakePhoto creates an empty, timestamp-named file first, so the camera app can write the
	 * full-size image to a known file Uri. CAMERA_WITH_DATA then crops that file. An IOException
	 * is only printed, and no camera is launched.
	 */
	protected void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
			mCurrentPhotoFile.createNewFile();
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Because EXTRA_OUTPUT is set, the camera's result intent is not relied on. onActivityResult
	 * reads mCurrentPhotoFile instead.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}
	/**
	 * 用当前时间给取得的图片命名
	 */
	private String getPhotoFileName() {
		// The file name is fourteen digits for the year through the second, followed by ".jpg".
		// Two shots within the same second would get the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	/**
	 * If no app can handle the pick intent, ActivityNotFoundException is swallowed and nothing
	 * happens.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose photo
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			// "Sorry, no Way to Pick!"
		}
	}
	/**
	 * 选择图片
	 */
	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}
	/**
	 * savaPhotoFromUriToUri copies the bytes from inUri to outUri through the content resolver, so
	 * the source can be a provider Uri and the target a file Uri. It returns true once the read
	 * loop reaches end of stream and false after an IOException. When deleteSource is set, the
	 * source is deleted in finally, on success and on failure alike.
	 */
	public static boolean savaPhotoFromUriToUri(Context context, Uri inUri,
			Uri outUri, boolean deleteSource) {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			fos = context.getContentResolver()
					.openAssetFileDescriptor(outUri, "rw")
					.createOutputStream();
			is = context.getContentResolver().openInputStream(inUri);
			// The copy uses a 16 KB buffer and loops until read returns 0 or -1. Only the first
			// len bytes of each read are written.
			byte[] b = new byte[16384];
			int len = 0;
			int lenSum = 0;
			while ((len = is.read(b)) > 0) {
				fos.write(b, 0, len);
				lenSum += len;
			}
			return true;
		} catch (IOException e) {
		} finally {
			try {
				is.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (deleteSource)
				context.getContentResolver().delete(inUri, null, null);
		}
		return false;
	}
	/**
	 * doCropPhoto starts the system crop activity on the given image. Any failure, including a
	 * null intent from getCropImageIntent, is swallowed, and no crop result will arrive.
	 */
	private void doCropPhoto(Uri Uri) {
		try {
			// Launch gallery to crop the photo
			final Intent intent = getCropImageIntent(Uri);
			startActivityForResult(intent, PHOTO_CROP_REQUEST);
		} catch (Exception e) {

		}
	}
	/**
	 * Constructs an intent for image cropping.
	 */
	public Intent getCropImageIntent(Uri photoUri) {
		// getCropImageIntent recreates an empty crop.jpg in the image cache directory and points
		// mTempFile at it. The crop activity writes a square JPEG there, and PHOTO_CROP_REQUEST
		// decodes mTempFile. If the file setup throws, null is returned.
		Intent intent = null;
		try {
			mTempFile = new File(Environment.getExternalStorageDirectory() + AsyncImageLoader.STORE_CACHE_IMAGE_PATH, "crop.jpg");
			File mParentFile = new File(mTempFile.getParent());
			if (!mParentFile.exists()) {
				mParentFile.mkdirs();
			}
			if(mTempFile.exists()){
				mTempFile.delete();
			}
			mTempFile.createNewFile();
			// The extras ask for a 1:1 aspect ratio with scaling and face detection off, and for
			// JPEG output to the file Uri rather than data in the result.
			intent = new Intent("com.android.camera.action.CROP", null);
			intent.setDataAndType(photoUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("nofacedetection", true);
			intent.putExtra("output", Uri.fromFile(mTempFile));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}
	
	/**
	 * Only RESULT_OK results reach the switch below. Cancelled pickers, cameras, crops and other
	 * sub-screens leave all state unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:
				if(resultCode != RESULT_OK){
					return;
				}else if(data == null){
					return;
				}
				
				try {
					// The gallery Uri is first copied into temp.jpg in the cache directory, and
					// the crop works on that local file Uri. getCropImageIntent then repoints
					// mTempFile at crop.jpg, so the later decode reads the crop output, not
					// temp.jpg.
					final Uri mTempUri = data.getData();
					if (mTempUri != null) {
						mTempFile = new File(Environment
								.getExternalStorageDirectory()
								+ AsyncImageLoader.STORE_CACHE_IMAGE_PATH
								+ "temp.jpg");
						File mParentFile = new File(mTempFile.getParent());
						if (!mParentFile.exists()) {
							mParentFile.mkdirs();
						}
						if (mTempFile.exists()) {
							mTempFile.delete();
						}
						mTempFile.createNewFile();
						final Uri mUri = Uri.fromFile(mTempFile);
						savaPhotoFromUriToUri(this, mTempUri, mUri, false);
						doCropPhoto(mUri);
					}
				} catch (Exception e) {
				}
				break;

			case PHOTO_PICKED_WITH_CAMERA_DATA:
				try {
					mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
					imgIcon.setImageBitmap(mBitmap);
					bChangedIcon = true;
				} catch (Exception e) {
				}
				break;

			case CAMERA_WITH_DATA:
				if(resultCode==RESULT_OK){
					try {
						// bChangedIcon is set as soon as the crop is launched for a camera photo.
						// The crop result sets it again when the image is decoded.
						doCropPhoto(Uri.fromFile(mCurrentPhotoFile));
						bChangedIcon =true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case PHOTO_CROP_REQUEST:
				if(resultCode != RESULT_OK){
					return;
				} else if (data == null) {
					return;
				}

				try {
					// The crop output is decoded from mTempFile, shown in the avatar view and kept
					// in mBitmap. The upload happens later in UpdateUserInfoThread, and only while
					// bChangedIcon is true.
					mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
					imgIcon.setImageBitmap(mBitmap);	
					bChangedIcon = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case REQUEST_SET_TO_DEVICE:
				try{
					// SyncDialog reports its outcome in the "result" extra. Only 0 starts the
					// profile upload; a missing extra reads as -1 and does nothing.
					int result = data.getIntExtra("result", -1);
					if(result == 0){
						UpdateUserInfoThread mUpdateUserInfoThread = new UpdateUserInfoThread();
						mUpdateUserInfoThread.start();
					}
				}catch(Exception e){
					e.printStackTrace();
				}				
				break;
				
			case REQUEST_CHANGE_ICON:
				try{
					final Bundle extras = data.getExtras();
					// A value of 1 means gallery and 2 means camera. Any other value, or missing
					// extras, leaves the avatar as it is.
					int returnresult=extras.getInt("changeicon");
					if(returnresult==1){
						doPickPhotoFromGallery();
					}else if(returnresult==2){
						doTakePhoto();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case REQUEST_CHOOSE_CITY:				
				try{
					// Appending "" turns a null extra into the text "null", which is what the city
					// view then shows.
					cityName = data.getStringExtra("city") + "";
					mCityView.setText(cityName);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
				
			case REQUEST_CHANGE_PHONE:
				try{
					// A phone returned from BindMobileActivity counts as verified, so mPhoneState
					// becomes 1. It is stored locally through updatePhone and shown without the
					// uncertified prefix.
					String mResultPhone = data.getStringExtra(PHONE_PARAMETER);
					info.item.mPhone = mResultPhone;
					info.item.mPhoneState = 1;//手機號碼已認證
					info.updatePhone(info.item);
					tvPhone.setText(info.item.mPhone);
					
                    String mAccount = account.mAccount;
                    // When the login account is a number, the login switches to the new phone. The
                    // stored credential file is deleted, and it is recreated with the encrypted
                    // "account,password" bytes only for NormalRegister accounts.
                    if (mAccount.matches(MyApplication.isNumberFormat)) {
                        account.mAccount = info.item.mPhone;
                        account.setAccount();
                        File mDirectoryFile = new File(mFileDiretory);
                        if (mDirectoryFile.exists()) {
                            mDirectoryFile.delete();
                        }
                        if (account.mType.equals(MyApplication.NormalRegister)) {
                            mDirectoryFile.getParentFile().mkdirs();
                            mDirectoryFile.createNewFile();
                            byte[] encodeData = SecretUtils.secretEncrypt(
                                    "SECRET_KEY_PLACEHOLDER",
                                    (account.mAccount + "," + account.mPassword).getBytes());
                            FileOutputStream fop = new FileOutputStream(mDirectoryFile);
                            fop.write(encodeData);
                            fop.flush();
                            fop.close();
                        }
                    }
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case REQUEST_CHANGE_EMAIL:
				try{
					// The email counterpart of the phone branch above. An account containing "@"
					// is treated as an email login and is switched to the new address, with the
					// same credential-file rewrite for NormalRegister accounts.
					String mResultMail = data.getStringExtra(EMAIL_PARAMETER);
					info.item.mEmail = mResultMail;
					info.updateEmail(info.item);
					tvEmail.setText(info.item.mEmail);
					
					String emailAccount = account.mAccount;
	                if (emailAccount.contains("@")) {
	                    account.mAccount = info.item.mEmail;
	                    account.setAccount();
	                    File mDirectoryFile = new File(mFileDiretory);
	                    if (mDirectoryFile.exists()) {
	                        mDirectoryFile.delete();
	                    }
	                    if (account.mType.equals(MyApplication.NormalRegister)) {
	                        mDirectoryFile.getParentFile().mkdirs();
	                        mDirectoryFile.createNewFile();
	                        byte[] encodeData = SecretUtils.secretEncrypt(
	                                "SECRET_KEY_PLACEHOLDER",
	                                (account.mAccount + "," + account.mPassword).getBytes());
	                        FileOutputStream fop = new FileOutputStream(mDirectoryFile);
	                        fop.write(encodeData);
	                        fop.flush();
	                        fop.close();
	                    }
	                }
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case REQUEST_QT2_CONTECT_PEOPLE:
				try{
					// 手環序號以Q2開頭時，表示为绑定了的。
					String ringSN = Utils.getRingSn();
					// A ring may have been bound on the emergency contact screen. The profile is
					// refetched to show the new contact, unless a fetch is already running.
					if(ringSN.startsWith("Q2")){
						mBoundQT2ShouHuan = true;
					}else{
						mBoundQT2ShouHuan = false;
					}
					if(!getPersonInfoFlag) {
						GetUserInfoThread mGetUserInfoThread = new GetUserInfoThread();
						mGetUserInfoThread.start();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case REQUEST_ENABLE_BT://执行蓝牙手动打开
				try{
					// The user turned Bluetooth on in the system dialog that tryToSync opened, so
					// the interrupted device sync continues. A refusal is not RESULT_OK and stops
					// the save here.
					syncInBackground();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;	
	        default:
	            break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// ClickUtils.isFastDoubleClick drops rapid repeat taps, so one tap opens one popup or one
		// sub-screen.
		if(!ClickUtils.isFastDoubleClick()){
			try {
				switch (v.getId()) {
				case R.id.textview_back:
				case R.id.save:
					//检验不良字符
					boolean flag=true;
					// The back arrow and Save share this check. An empty real name is allowed. A
					// non-empty one must have at most 30 characters and match
					// MyApplication.realnameFormat, otherwise a toast is shown and the screen
					// stays. mRealname captured here is what checkHasChanged and onSave use.
					mRealname=edtRealname.getText().toString().trim();
					if(!mRealname.equals("")){
					if(mRealname.length()>30||!Pattern.matches(MyApplication.realnameFormat, mRealname)) {
						flag=false;
						Utils.showToast(this, getString(R.string.realname_format_error));
							}
						}
				
					if(flag) {
						onBack();
					}
                	break;
                case R.id.psn_info_male:
                	mGendarValue = Gendar_Male;
                	imgMale.setImageResource(R.drawable.male_select);
                	imgFemale.setImageResource(R.drawable.female_unselect);
                	break;
                case R.id.psn_info_female:
                	mGendarValue = Gendar_Female;
                	imgMale.setImageResource(R.drawable.male_unselect);
                	imgFemale.setImageResource(R.drawable.female_select);
                	break;
                case R.id.psn_info_email:
                	Intent emailIntent = new Intent();
	    				emailIntent.setClass(this, BindMailActivity.class);
	    				// Both an empty string and the literal text "null" mean no email is bound,
	    				// and the bind screen then gets "".
	    				if(info.item.mEmail != null && !info.item.mEmail.equals("")&& !info.item.mEmail.equals("null")){
	    					emailIntent.putExtra(EMAIL_PARAMETER, info.item.mEmail); 
	    				}else {
	    					emailIntent.putExtra(EMAIL_PARAMETER, ""); 
	    				}
						LogUtils.logDebug("change email invoked account.mAccount:" + info.item.mEmail);
	    				startActivityForResult(emailIntent, REQUEST_CHANGE_EMAIL);
                	break;
                case R.id.psn_info_phone:
                	Intent phoneIntent = new Intent();
	    				phoneIntent.setClass(this, BindMobileActivity.class);
	    				if(info.item.mPhone != null && !info.item.mPhone.equals("")&&!info.item.mPhone.equals("null")){
	    					// The phone state is passed as a boolean: 0 means unverified and
	    					// anything else means verified.
	    					if(info.item.mPhoneState == 0){
	    						phoneIntent.putExtra(PHONE_STATE_PARAMETER, false);
	    					}else {
	    						phoneIntent.putExtra(PHONE_STATE_PARAMETER, true);
	    					}
	    					phoneIntent.putExtra(PHONE_PARAMETER, info.item.mPhone); 
	    				}else {
	    					phoneIntent.putExtra(PHONE_PARAMETER, "");
	    				}
						startActivityForResult(phoneIntent, REQUEST_CHANGE_PHONE);
                	break;
                case R.id.emergency_contact_phone:
            		// Without a Q2 ring the contact screen is not opened and a notice dialog is
            		// shown instead. With one, a BiRecord entry is added before the screen opens.
            		if(mBoundQT2ShouHuan){
            			LogUtils.logDebug("BI", "***053設定緊急聯絡人***");
            			new BiRecord(this).addContact("02","053",null);
            			Intent emergencyIntent = new Intent(this, EmergencyContactSettingActivity.class);
            			startActivityForResult(emergencyIntent,REQUEST_QT2_CONTECT_PEOPLE);
            			if(ClickUtils.isFastDoubleClick()){	
            			}
            		}else {
            			//没有手環的显示
            			showBoundQT2Dialog();
            		}
                	break;
                case R.id.psn_info_city:
                		Intent cityIntent = new Intent();
                		cityIntent.setClass(this, ChooseCityActivity.class);
                		startActivityForResult(cityIntent, REQUEST_CHOOSE_CITY);
	                	break;
                case R.id.psn_info_height:
	 			    	Date date0 = new Date();
	 			    	DateFormat df0 = new  SimpleDateFormat("yyyyMMddHHmmss" ); 
	 			    	String str0=mHeightView.getText().toString();
	 			    	// This recovers the wheel index from the displayed text. For "170 cm",
	 			    	// dropping the last three characters gives "170", and 170 - 60 gives index
	 			    	// 110, which matches the + 60 in weekCallBackInterface.
	 			    	int mPreHeightCurrentId=Integer.valueOf(str0.substring(0, str0.length()-3).trim())-60;
	 			    	HeightPopWindow popWindow = new HeightPopWindow(this,df0.format(date0),mPreHeightCurrentId);
	 			    	popWindow.WeekRigisterOnclick(weekCallBackInterface);
	 			    	// The window is dimmed to half alpha while the popup is shown. The dismiss
	 			    	// listener restores alpha 1 whether the user confirms or cancels.
	 			    	WindowManager.LayoutParams lp = getWindow().getAttributes();
	 			        lp.alpha = 0.5f;
	 			        getWindow().setAttributes(lp);
	 			        popWindow.showAtLocation((View) findViewById(R.id.personalInfoTitle), Gravity.BOTTOM, 0, 0);     // 设置layout在PopupWindow中显示的位置
	 			        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	 			            @Override
	 			            public void onDismiss() {
	 			                WindowManager.LayoutParams lp = getWindow().getAttributes();
	 			                lp.alpha = 1f;
	 			                getWindow().setAttributes(lp);
	 			            }
	 			        });
					break;
	 			case R.id.psn_info_weight:
	 				Date date2 = new Date();
	 			    	DateFormat df2 = new  SimpleDateFormat("yyyyMMddHHmmss" ); 
	 			    	String str2=mWeightView.getText().toString();
	 			    	// This parses text such as "65.5 kg", which has seven characters. The
	 			    	// first length-5 characters give "65", and 65 - 30 gives index 35. The
	 			    	// character at length-4 gives the tenths digit, 5. The parse expects
	 			    	// exactly one decimal digit, which mCurrentWeight / 10.0f produces.
	 			    	int mPreWeightHun=Integer.valueOf(str2.substring(0, str2.length()-5).trim())-30;
	 			    	int mPreWeightDecimal=Integer.valueOf(str2.substring(str2.length()-4, str2.length()-3).trim());
	 			    	weightPopWindow = new WeigthPopWindow(this,df2.format(date2),mPreWeightHun,mPreWeightDecimal);
	 			    	weightPopWindow.WeightRigisterOnclick(weightCallBackInterface);
	 			    	WindowManager.LayoutParams lp1 = getWindow().getAttributes();
	 			        lp1.alpha = 0.5f;
	 			        getWindow().setAttributes(lp1);
	 			       weightPopWindow.showAtLocation((View) findViewById(R.id.personalInfoTitle), Gravity.BOTTOM, 0, 0);     // 设置layout在PopupWindow中显示的位置
	 			        weightPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	 			            @Override
	 			            public void onDismiss() {
	 			                WindowManager.LayoutParams lp = getWindow().getAttributes();
	 			                lp.alpha = 1f;
	 			                getWindow().setAttributes(lp);
	 			            }
	 			        });
					break;
	 			case R.id.psn_info_wanwei:
					if(!ClickUtils.isFastDoubleClick()){
						// The Wanwei picker is a plain dialog. Confirming sets only
						// mCurrentWanwei, which checkHasChanged compares against
						// info.item.mWanwei.
						mWanweiDialog = new Dialog(this, R.style.DialogThrans);
						iniateWanweiWheelView();
					}
					break;
	 			case R.id.psn_info_birthday:
	 			    	Date date = new Date();
	 			    	DateFormat df = new  SimpleDateFormat("yyyyMMddHHmmss" ); 
	 			    	int iCurrentYear=Integer.valueOf(df.format(date).substring(0, 4)).intValue();
	 			    	int iCurrentMonth=Integer.valueOf(df.format(date).substring(4, 6)).intValue();
	 			    	int iCurrentDay=Integer.valueOf(df.format(date).substring(6, 8)).intValue();
	 			    	String str=mBirthdayView.getText().toString();
	 			    	// This parses the text that showBirthday produced: the year is in the
	 			    	// first four characters, then one suffix character, then the month up to 月
	 			    	// and the day up to 日. For 1983, 6 and 15 the indices become 83, 5 and 14.
	 			    	int preYearId=Integer.valueOf(str.substring(0, 4).trim())-1900;
	 			    	int preMonthId= Integer.valueOf(str.substring(5, str.indexOf("月")).trim())-1;
	 			    	int preDayId = Integer.valueOf(str.substring(str.indexOf("月")+1, str.indexOf("日")).trim())-1;
	 			    	dayPopWindow = new DayDatePickerPopWindow(this,df.format(date),preYearId,preMonthId,preDayId);
	 			    	dayPopWindow.DayRigisterOnclick(dayCallBackInterface);
	 			    	WindowManager.LayoutParams lp2 = getWindow().getAttributes();
	 			        lp2.alpha = 0.5f;
	 			        getWindow().setAttributes(lp2);
	 			        dayPopWindow.showAtLocation((View) findViewById(R.id.personalInfoTitle), Gravity.BOTTOM, 0, 0);     // 设置layout在PopupWindow中显示的位置
	 			        dayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	 			            @Override
	 			            public void onDismiss() {
	 			                WindowManager.LayoutParams lp = getWindow().getAttributes();
	 			                lp.alpha = 1f;
	 			                getWindow().setAttributes(lp);
	 			            }
	 			        });
						break;
					default:
						break;
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	                     
	private DayDatePickerPopWindow dayPopWindow;
	/**
	 * The date popup hands back epoch milliseconds. Calendar splits them into mYear, a 1-based
	 * mMonth and mDay, which update the text and strBirthday. An age under 6 shows one warning; an
	 * age from 6 to 17, or 80 and over, shows another. The date is kept either way.
	 */
	public DayDatePickerPopWindow.DayCallBackInterface dayCallBackInterface=new DayDatePickerPopWindow.DayCallBackInterface() {
	    public void DayCallBackInterface(long mTimeMillis) {
	    	 System.out.println("mTimeMillis tom : "+mTimeMillis );
	 		 Calendar calendar = Calendar.getInstance();
	 		 calendar.setTimeInMillis(mTimeMillis);
	 		 mYear=calendar.get(Calendar.YEAR);
	 		 mMonth=calendar.get(Calendar.MONTH)+1;
	 		 mDay=calendar.get(Calendar.DAY_OF_MONTH);
	 		 	mBirthdayView.setText(showBirthday());
	 		 	setBirthday();
	 		 	LogUtils.logDebug("onClick"+strBirthday);
	 		 	// Utils.getAge receives the same unpadded "year-month-day" form that setBirthday
	 		 	// writes.
	 		 	int mAge = Utils.getAge(mYear+"-"+mMonth+"-"+mDay);
	 		 	if(mAge < 6) {
		 			Utils.showSingleChoiceDialog(PersonalInfoActivity.this, null,
							resources.getString(R.string.age_abnormal_title2),
							resources.getString(R.string.dialog_confirm_text));
		 		 }else if(mAge<18||mAge>=80){
		 			Utils.showSingleChoiceDialog(PersonalInfoActivity.this, null,
							resources.getString(R.string.age_abnormal_title1),
							resources.getString(R.string.dialog_confirm_text));
		 		 }
	    }
   };
   private WeigthPopWindow weightPopWindow;
   /**
    * The height popup returns a wheel index. Adding 60 gives centimetres, so index 110 shows "170
    * cm".
    */
   public HeightPopWindow.WeekCallBackInterface weekCallBackInterface=new HeightPopWindow.WeekCallBackInterface() {
	   
		@Override
		public void WeekCallBackInterface(int currentItem) {
			int mCurrentMeterValue = currentItem;
			try{ 	 
				mCurrentHeight = mCurrentMeterValue + 60;
				mHeightView.setText(mCurrentHeight + " cm");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * mint is taken as whole kilograms and mfloat as the tenths digit. For example, 65 and 5 give
	 * 655, which shows as "65.5 kg".
	 */
	public  WeigthPopWindow.WeightCallBackInterface weightCallBackInterface=new WeigthPopWindow.WeightCallBackInterface() {
	    public void WeightCallBackInterface(int mint,int mfloat) {
	    	int mCurrentKiloHunValue=mint; 
			int mCurrentKiloDecimalValue=mfloat;
			mCurrentWeight = mCurrentKiloHunValue * 10 + mCurrentKiloDecimalValue;
	    	mWeightView.setText(mCurrentWeight / 10.0f + " kg");
	    }
   };
	
	
	/**
	 * onDestroy closes the database-backed info and account objects, then unbinds whichever sync
	 * services are still bound and unregisters the receiver. A failure in any of these is printed
	 * and does not stop the others.
	 */
	@Override
	protected void onDestroy() {
		info.close();
		account.close();
    	super.onDestroy();
    	try{
	    	if(mSyncBackgroundService != null){
	    		unbindService(bgSyncServiceConnection);
	    		mSyncBackgroundService = null;
	    	}
	    	if(mUsbBackgroundService != null){
	    		unbindService(usbSyncServiceConnection);
	    		mUsbBackgroundService = null;
	    	}
	        if(mSyncBackgroundServicebs02 != null){
	            unbindService(bgSyncServiceConnectionbs02);
	            mSyncBackgroundServicebs02 = null;
	        }	         
	    	if(receiverRegisted){
	    		unregisterReceiver(syncProgressReceiver);
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
	
	/**
	 * Weight in tenths of a kilogram, so 655 means 65.5 kg. Displays divide by 10.0f, and
	 * UpdateUserInfoPost sends mWeight / 10.0f.
	 */
	private int mCurrentWeight;
	/**
	 * The height dialog wheel covers 60 to 300 cm in 241 entries, with index = cm - 60.
	 * mHeightDialog must already hold a Dialog, because this method only fills and shows it. The
	 * width is set to the screen width minus 60 pixels after show().
	 */
	private void iniateHeightWheelView(){
		LinearLayout mLayout = (LinearLayout)LayoutInflater.from(this).inflate(
				R.layout.height_wheelview_layout, null);
		final WheelView mMeterWheelView = (WheelView)mLayout.findViewById(R.id.meter_wheel);
		TextView mPostiveButton = (TextView)mLayout.findViewById(R.id.btn_positive);
		TextView mCancelButton = (TextView)mLayout.findViewById(R.id.btn_cancel);
		mPostiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
				}
				int mCurrentMeterValue = mMeterWheelView.getCurrentItem();
		    	mCurrentHeight = mCurrentMeterValue + 60;
		    	mHeightView.setText(mCurrentHeight + " cm");
				mHeightDialog.dismiss();
			}
		});
		mCancelButton.setOnClickListener(new OnClickListener() {
		@Override
			public void onClick(View v) {
				mHeightDialog.dismiss();
			}
		});
		String[] meters=new String[241];
		for(int i=0;i<meters.length;i++) meters[i]=(i+60)+"";
		mMeterWheelView.setAdapter(new ArrayWheelAdapter<String>(meters));
		mMeterWheelView.setCurrentItem(mCurrentHeight - 60);
		mMeterWheelView.setVisibleItems(5);
		mMeterWheelView.setCyclic(false); 
		mHeightDialog.setContentView(mLayout);
		mHeightDialog.show();
		mHeightDialog.setCanceledOnTouchOutside(false);
		ViewGroup.LayoutParams params = mHeightDialog.getWindow ().getAttributes ();
		params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mHeightDialog.getWindow ().setAttributes ((android.view.WindowManager.LayoutParams) params);
	}
	/**
	 * Gregorian rule: divisible by 400, or by 4 but not by 100. So 2000 is a leap year and 1900 is
	 * not.
	 */
	private boolean isLeapYear(int year){
		if(year % 400 == 0) return true;
		if((year % 100 != 0)&&(year % 4 == 0)) return true;
		return false;
	}
	/**
	 * iniateDayInMonths fills daysinmonth for the given year. Only February depends on the year,
	 * with 29 days in a leap year and 28 otherwise.
	 */
	private void iniateDayInMonths(int year){
		boolean isLeapYear = isLeapYear(year);
		daysinmonth[0] = 31;
		if(isLeapYear){
			daysinmonth[1] = 29;
		}else{
			daysinmonth[1] = 28;
		}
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
	/**
	 * The current date goes into fields with a 1-based month. iniateBirthdayWheelView uses
	 * mCurrentYear as the last selectable year.
	 */
	private void iniateCurrentDates(){
		Calendar mCalendar = Calendar.getInstance();
		mCurrentYear = mCalendar.get(Calendar.YEAR);
		mCurrentMonth = mCalendar.get(Calendar.MONTH) + 1;
		mCurrentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		System.out.println("mCurrentYear:" + mCurrentYear + " mCurrentMonth:" + mCurrentMonth
		+ " mCurrentDay:" + mCurrentDay);
	}
	/**
	 * The birthday wheels use year index = year - 1900, up to the current year, with 0-based month
	 * and day indices. The day wheel is rebuilt whenever the year or month changes, so it never
	 * lists more days than the month has. Confirming writes mYear, mMonth and mDay back and runs
	 * the same age warnings as the date popup.
	 */
	private void iniateBirthdayWheelView(){
		LinearLayout mLayout = (LinearLayout)LayoutInflater.from(this).inflate(
				R.layout.birthday_wheel_layout, null);
		final WheelView mYearWheelView = (WheelView)mLayout.findViewById(R.id.year_wheel);
		final WheelView mMonthWheelView = (WheelView)mLayout.findViewById(R.id.month_wheel);
		final WheelView mDayWheelView = (WheelView)mLayout.findViewById(R.id.day_wheel);
		TextView mPostiveButton = (TextView)mLayout.findViewById(R.id.btn_positive);
		TextView mCancelButton = (TextView)mLayout.findViewById(R.id.btn_cancel);
		mPostiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel indices are converted back to calendar values. Index 83, 5, 14 becomes
				// 1983, 6, 15.
				int mCurrentYear = mYearWheelView.getCurrentItem();
				int mCurrentMonth = mMonthWheelView.getCurrentItem();
				int mCurrentDay = mDayWheelView.getCurrentItem();
				mYear = mCurrentYear + 1900;
				mMonth = mCurrentMonth + 1;
				mDay = mCurrentDay + 1;
				mBirthdayView.setText(showBirthday());
				setBirthday();
				LogUtils.logDebug("onClick"+strBirthday);
				mBirthdayDialog.dismiss();
				int mAge = Utils.getAge(mYear+"-"+mMonth+"-"+mDay);
				if(mAge < 6) {
		 			Utils.showSingleChoiceDialog(PersonalInfoActivity.this, null,
							resources.getString(R.string.age_abnormal_title2),
							resources.getString(R.string.dialog_confirm_text));
		 		 }else if(mAge<18||mAge>=80){
		 			Utils.showSingleChoiceDialog(PersonalInfoActivity.this, null,
							resources.getString(R.string.age_abnormal_title1),
							resources.getString(R.string.dialog_confirm_text));
		 		 }
			}
		});
		mCancelButton.setOnClickListener(new OnClickListener() {
		@Override
			public void onClick(View v) {
				mBirthdayDialog.dismiss();
			}
		});
		iniateCurrentDates();
		//####### add Year #######
		String[] years=new String[mCurrentYear - 1900 + 1];
		// The year wheel spans 1900 through mCurrentYear inclusive, which is mCurrentYear - 1900 +
		// 1 entries.
		for(int i=0;i<years.length;i++) years[i]=(i+1900)+"";
		mYearWheelView.setAdapter(new ArrayWheelAdapter<String>(years));
		mYearWheelView.setCurrentItem(mYear - 1900);
		mYearWheelView.setVisibleItems(5);
		mYearWheelView.setCyclic(false); 
		//####### add month #######
		String[] months=new String[12];
		for(int i=0;i<months.length;i++) months[i]=(i+1)+"";
		mMonthWheelView.setAdapter(new ArrayWheelAdapter<String>(months));
		mMonthWheelView.setCurrentItem(mMonth - 1);
		mMonthWheelView.setVisibleItems(5);
		mMonthWheelView.setCyclic(true); 
		//####### add days #######
		iniateDayInMonths(mYear);
		// The first day wheel is sized for the stored month of the stored year. A stored 29
		// February therefore has a 29th entry only in a leap year.
		String[] days=new String[daysinmonth[mMonth - 1]];
		for(int i=0;i<daysinmonth[mMonth - 1];i++) days[i]=(i+1)+"";
		mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
		mDayWheelView.setCurrentItem(mDay - 1);
		mDayWheelView.setVisibleItems(5);
		mDayWheelView.setCyclic(true); 
		//####### set listener #######
		mYearWheelView.addChangingListener(new WheelView.OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only February (month index 1) is rebuilt here. The branch depends on whether the
				// year being left was a leap year. Leaving one shrinks February to 28 and moves a
				// selected 29th to the 28th (index 27). Otherwise, a leap target year grows
				// February to 29 and keeps the selected day.
				int newYear = newValue + 1900;
				if(isLeapYear(oldValue + 1900)){
					int currentMonth = mMonthWheelView.getCurrentItem();
					if(currentMonth == 1){
						int selectedDay = mDayWheelView.getCurrentItem() + 1;
						String[] days=new String[28];
						for(int i=0;i<28;i++) days[i]=(i+1)+"";
						mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
						if(selectedDay == 29){
							mDayWheelView.setCurrentItem(27);
						}else{
							mDayWheelView.setCurrentItem(selectedDay - 1);
						}
						mDayWheelView.setCyclic(true);
						mDayWheelView.setVisibleItems(5);
					}
				}else{
					if(isLeapYear(newYear)){
						int currentMonth = mMonthWheelView.getCurrentItem();
						if(currentMonth == 1){
							int selectedDay = mDayWheelView.getCurrentItem() + 1;
							String[] days=new String[29];
							for(int i=0;i<29;i++) days[i]=(i+1)+"";
							mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
							mDayWheelView.setCurrentItem(selectedDay - 1);
							mDayWheelView.setCyclic(true);
							mDayWheelView.setVisibleItems(5);
						}
					}
				}
			}
		});
		mMonthWheelView.addChangingListener(new WheelView.OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// When the month changes, the day list is rebuilt for the selected year. A day
				// beyond the new month's length is clamped to the last day, so 31 January switched
				// to April becomes 30.
				int newMonth = newValue + 1;
				int selectedYear = mYearWheelView.getCurrentItem() + 1900;
				int selectedDay = mDayWheelView.getCurrentItem() + 1;
				iniateDayInMonths(selectedYear);
				String[] days=new String[daysinmonth[newMonth - 1]];
				for(int i=0;i<daysinmonth[newMonth - 1];i++) days[i]=(i+1)+"";
				mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
				if(selectedDay > daysinmonth[newMonth - 1]){
					mDayWheelView.setCurrentItem(daysinmonth[newMonth - 1]-1);
				}else{
					mDayWheelView.setCurrentItem(selectedDay - 1);
				}				
				mDayWheelView.setCyclic(true);
				mDayWheelView.setVisibleItems(5);
			}
		});
		mBirthdayDialog.setContentView(mLayout);
		mBirthdayDialog.setCanceledOnTouchOutside(false);
		mBirthdayDialog.show();
		ViewGroup.LayoutParams params = mBirthdayDialog.getWindow ().getAttributes ();
		params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mBirthdayDialog.getWindow ().setAttributes ((android.view.WindowManager.LayoutParams) params);
	}
	/**
	 * The weight dialog's whole-kilogram wheel lists 1 to 199, with index = kg - 1, and the tenths
	 * wheel lists 0 to 9. Confirming computes (index + 1) × 10 + tenth, so index 64 with tenth 5
	 * gives 655, shown as "65.5 kg".
	 */
	private void iniateWeightWheelView(){
		LinearLayout mLayout = (LinearLayout)LayoutInflater.from(this).inflate(
				R.layout.weight_wheel_layout, null);
		final WheelView mKilo_HunWheelView = (WheelView)mLayout.findViewById(R.id.kilo_hun_wheel);
		final WheelView mKilo_DecimalWheelView = (WheelView)mLayout.findViewById(R.id.kilo_decimal_wheel);
		TextView mPostiveButton = (TextView)mLayout.findViewById(R.id.btn_positive);
		TextView mCancelButton = (TextView)mLayout.findViewById(R.id.btn_cancel);
		mPostiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
				}
				int mCurrentKiloHunValue = mKilo_HunWheelView.getCurrentItem();
				int mCurrentKiloDecimalValue = mKilo_DecimalWheelView.getCurrentItem();
				mCurrentWeight = (mCurrentKiloHunValue + 1) * 10 + mCurrentKiloDecimalValue;
				mWeightView.setText(mCurrentWeight / 10.0f + " kg");
				mWeightDialog.dismiss();
			}
		});
		mCancelButton.setOnClickListener(new OnClickListener() {
		@Override
			public void onClick(View v) {
				mWeightDialog.dismiss();
			}
		});
		String[] kilo_hun=new String[199];
		for(int i=0;i<kilo_hun.length;i++) kilo_hun[i]=(i+1)+"";
		String[] kilo_decimal=new String[10];
		for(int i=0;i<kilo_decimal.length;i++) kilo_decimal[i]=(i)+"";
		mKilo_DecimalWheelView.setAdapter(new ArrayWheelAdapter<String>(kilo_decimal));
		mKilo_HunWheelView.setAdapter(new ArrayWheelAdapter<String>(kilo_hun));
		// Seeding reverses that formula: 655 / 10 - 1 gives index 64 and 655 % 10 gives tenth 5.
		mKilo_HunWheelView.setCurrentItem(mCurrentWeight / 10 - 1);
		mKilo_HunWheelView.setVisibleItems(5);
		mKilo_HunWheelView.setCyclic(false); 
		mKilo_DecimalWheelView.setCurrentItem(mCurrentWeight % 10);
		mKilo_DecimalWheelView.setVisibleItems(5);
		mKilo_DecimalWheelView.setCyclic(false); 
		mWeightDialog.setContentView(mLayout);
		mWeightDialog.setCanceledOnTouchOutside(false);
		mWeightDialog.show();
		ViewGroup.LayoutParams params = mWeightDialog.getWindow ().getAttributes ();
		params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mWeightDialog.getWindow ().setAttributes ((android.view.WindowManager.LayoutParams) params);
	}
	/**
	 * The Wanwei wheel has 121 entries from 0.0 to 60.0 in steps of 0.5. The current value maps to
	 * index value / 0.5, so 15.5 becomes index 31, and confirming reverses it as index × 0.5.
	 */
	private void iniateWanweiWheelView(){
		LinearLayout mLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.wanwei_wheel_layout, null);
		final WheelView mCentenMeterWheelView0 = (WheelView)mLayout.findViewById(R.id.meter0_wheel);
		TextView mPostiveButton = (TextView)mLayout.findViewById(R.id.btn_positive);
		TextView mCancelButton = (TextView)mLayout.findViewById(R.id.btn_cancel);
		mPostiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int mCurrentCentenMeter = mCentenMeterWheelView0.getCurrentItem();
		    	mCurrentWanwei = 0.5f * mCurrentCentenMeter ;
				mWanweiDialog.dismiss();
			}
		});
		mCancelButton.setOnClickListener(new OnClickListener() {
		@Override
			public void onClick(View v) {
				mWanweiDialog.dismiss();
			}
		});
		String[] centenmeters=new String[121];
		for(int i=0;i<centenmeters.length;i++) centenmeters[i]=(i * 0.5)+"";	
		mCentenMeterWheelView0.setAdapter(new ArrayWheelAdapter<String>(centenmeters));
		mCentenMeterWheelView0.setCurrentItem((int)(mCurrentWanwei / 0.5));
		mCentenMeterWheelView0.setVisibleItems(5);
		mCentenMeterWheelView0.setCyclic(false); 		
		mWanweiDialog.setContentView(mLayout);
		mWanweiDialog.show();
		ViewGroup.LayoutParams params = mWanweiDialog.getWindow ().getAttributes ();
		params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mWanweiDialog.getWindow ().setAttributes ((android.view.WindowManager.LayoutParams) params);
	}
	
	/**
	 * The bitmap is compressed as JPEG at quality 60. UpdateUserInfoThread uploads the same bytes
	 * and also writes them to the disk cache.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		return baos.toByteArray();
	}
	
	/**
	 * An empty array gives null instead of a decode attempt. A null array is not checked.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		return null;
	}
	/**
	 * tryToSync picks the transport. With BLE switched off, it asks the system to enable
	 * Bluetooth, and the REQUEST_ENABLE_BT result resumes with syncInBackground. With BLE on, or
	 * with USB, it syncs right away. It returns true in every case.
	 */
	private boolean tryToSync(){
		if(syncIoWay == DataHandleService.SYNC_BY_BLE){
			if(!BluetoothAdapter.getDefaultAdapter().isEnabled()){
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				return true;
			}else{
				syncInBackground();
				return true;
			}		
		}else if(syncIoWay == DataHandleService.SYNC_BY_USB){
			syncInBackground();
			return true;
		}
		return true;
	}
	private String mRealname;
	private Bitmap mBitmap;
	private int mMonth;
	private int mYear;
	private int mDay;
	/**
	 * startSync copies the edits into info.item, then opens SyncDialog with command 6 and the
	 * serialized profile. A "result" of 0 from that screen starts the upload.
	 */
	private void startSync(){
		getUserInfo();
		Intent syncServiceIntent = new Intent(PersonalInfoActivity.this, SyncDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 6);
		bundle.putSerializable("persionalInfo", info.item);
		syncServiceIntent.putExtras(bundle);
		startActivityForResult(syncServiceIntent, REQUEST_SET_TO_DEVICE);
	}
	/**
	 * getUserInfo copies the edited working values into info.item, deriving the age from
	 * strBirthday and taking the city from the view text. It must run before info.item is
	 * serialized for a device or read by UpdateUserInfoThread. The real name is not copied here;
	 * onSave sets it.
	 */
	private void getUserInfo(){
		info.item.mSex = mGendarValue;
		info.item.mHeight = mCurrentHeight;
		info.item.mWeight = mCurrentWeight;
		info.item.mWanwei = mCurrentWanwei;
		info.item.mAge = Utils.getAge(strBirthday);
		info.item.mTimezone = DateUtil.getTimeZone();
		info.item.mBirthday = strBirthday;
		info.item.mCity = mCityView.getText().toString();
		info.item.mDeclaration = edtDeclaration.getText().toString().trim();
	}
	/**
	 * SendChangeMessage broadcasts at most one type value: "3" for icon and name, "2" for icon
	 * only, "1" for name only, and no broadcast when neither flag is set. Both flags are then
	 * reset, so the next save starts clean.
	 */
	private void SendChangeMessage()
    {
            
            Intent intentrefresh=new Intent(RECEIVED_UPDATE_INFO_ACIONT);
            if(bChangedIcon)
            {
                    if(bChangedName)
                    {
                            intentrefresh.putExtra(RECEIVED_UPDATE_INFO_EXTRA_MESSAGE, RECEIVED_UPDATE_NAME_ICON);
                            context.sendBroadcast(intentrefresh);

                    }
                    else
                    {
                            intentrefresh.putExtra(RECEIVED_UPDATE_INFO_EXTRA_MESSAGE, RECEIVED_UPDATE_ICON);
                            context.sendBroadcast(intentrefresh);
                    }
            }
            else if(bChangedName)
            {
                    intentrefresh.putExtra(RECEIVED_UPDATE_INFO_EXTRA_MESSAGE, RECEIVED_UPDATE_NAME);
                    context.sendBroadcast(intentrefresh);
            }
            bChangedIcon = false;
            bChangedName = false;            
  }
	/**
	 * showConnectProgress sets syncing and hideSyncProgress clears it. While it is set, onBack
	 * only shows a toast, so the user cannot leave during a device sync.
	 */
	private boolean syncing = false;
	private boolean receiverRegisted = false;
	/**
	 * syncProgressReceiver dispatches on the action first. Balance-device, BLE/OTG-unsupported,
	 * Bluetooth bond and fail actions are handled directly. Every other action is routed by the
	 * "command" extra: 6 for the ring sync and 1006 for the SyncBackgroundbs02 sync. It runs on
	 * the main thread, so it may update views.
	 */
	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle=intent.getExtras();
			// A sync service asks for fresh data, and a server fetch starts unless one is already
			// running.
			if(intent.getAction().equals(SyncBackgroundbs02.ACTION_REFLASH_PERSONAL_INFO_UI)){
			        if(!getPersonInfoFlag) {
	                    GetUserInfoThread mGetUserInfoThread = new GetUserInfoThread();
	                    mGetUserInfoThread.start();
	                }
			}else if (intent.getAction().equals(SyncManager.ACTION_BLE_NOT_SUPPORT)) {
			    String noBleMsgString = getString(R.string.ble_not_supported_warning_1);
			    Utils.showBleNotSupportDialog(PersonalInfoActivity.this, noBleMsgString);
			    	UpdateUserInfoThread mUpdateUserInfoThread = new UpdateUserInfoThread();
					mUpdateUserInfoThread.start();
            }else if(intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)) {
                String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
                Utils.showOTGNotSupportDialog(PersonalInfoActivity.this, noOTGMsgString);
                UpdateUserInfoThread mUpdateUserInfoThread = new UpdateUserInfoThread();
                mUpdateUserInfoThread.start();
            }			
            else if ("BTService.action.FAIL".equals(intent.getAction())) {
                progress = 100;
                hideSyncProgress();
                Utils.showToast(PersonalInfoActivity.this, getString(R.string.toast_bt_connect_timeout));
            } else if ("bs01.ACTION_DAT_SYNC_FINISHED".equals(intent.getAction())) {
                progress = 100;
                hideSyncProgress();
                mBtService.Disconnect(GetAddressFromDB());
            	UpdateUserInfoThread mUpdateUserInfoThread = new UpdateUserInfoThread();
				mUpdateUserInfoThread.start();

                finish();
            }else if("BTDevice.action.BOND_STATE_CHANGED".equals(intent.getAction())){
                
                // The receiver reads the new bond state from an extra keyed by the action name.
                // Only BOND_BONDED matters: it cancels the 20-second timeout and connects to the
                // balance address, provided the service is still bound.
                int nState = intent.getIntExtra("BTDevice.action.BOND_STATE_CHANGED", -1);
                String sBtDevAdd=GetAddressFromDB();
                
                LogUtils.logDebug("PersonalInfoActivity", "BtService.ACTION_BOND_STATE_CHANGED nState "+nState );
                if (BluetoothDevice.BOND_BONDED == nState)
                {
                    Log.i("LWS","BeginSync() BOND_BONDED 22 mBtService.Connect();"+sBtDevAdd);
                    MyApplication.deviceFound = true;
                    myHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
                    if(mBtService != null){                
                            mBtService.Connect(sBtDevAdd);                 
                    }
                }
            }
			else{
				// Routing needs the "command" extra that the sync services put on their
				// broadcasts. 6 is what setSyncCommand and setUsbCommand send, and 1006 is what
				// setSyncChengbs02Command sends.
				int command = mBundle.getInt("command");
				Log.e(TAG, "command==" + command);
				if (command == 6) {
					if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
						try {
							Log.e(TAG, "syncIoWay==" + syncIoWay + " needSyncBS02==" + needSyncBabance);
							// When the ring sync ends and balance data must also change, the ring
							// services stay bound and syncBalance runs next. Otherwise the upload
							// starts and the ring services are unbound. In both cases the counter
							// is reset to 0 for the next stage.
							if(needSyncBabance){
								syncBalance();
							}else{
								hideSyncProgress();
								mBundle.getBoolean("result");
								UpdateUserInfoThread mUpdateUserInfoThread = new UpdateUserInfoThread();
								mUpdateUserInfoThread.start();
								if(mSyncBackgroundService != null){
									unbindService(bgSyncServiceConnection);
									mSyncBackgroundService = null;
								}
								if(mUsbBackgroundService != null){
									unbindService(usbSyncServiceConnection);
									mUsbBackgroundService = null;
								}
							}
							progress = 0;
							syncProgressText.setText(String.valueOf(progress));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if (intent.getAction().equals(
							SyncBackground.ACTION_SYNC_PROGRESS)) {
						int newProgress = intent.getExtras()
								.getInt("VALUE");
						// Progress only moves forward, so a late 40 after 50 is ignored. The
						// drawable's level follows the same 0–100 value.
						if(newProgress > progress){
							progress = newProgress;
							syncProgress.getDrawable().setLevel(progress);
							syncProgressText.setText(String.valueOf(progress));
							Log.e(TAG, "progress = " + newProgress);
						}
					}else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_CONNECTED)) {
						showSyncProgress();
					}else if (intent.getAction().equals(SyncManager.ACTION_BONDED_BY_OTHERS)){
						Utils.showDeviceBondedByOthersToast(PersonalInfoActivity.this);
					}else if(intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_BOND)){
						
					}else if(intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_FOUND)){
						
					}
				}else if (command == 1006) {
					// When the command 1006 sync ends, the progress views are hidden, every bound
					// sync service is unbound and the profile upload starts.
					if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
						try {
							hideSyncProgress();
							progress = 0;
							syncProgressText.setText(String.valueOf(progress));
							if(mSyncBackgroundService != null){
								unbindService(bgSyncServiceConnection);
								mSyncBackgroundService = null;
							}
							if(mUsbBackgroundService != null){
								unbindService(usbSyncServiceConnection);
								mUsbBackgroundService = null;
							}
	                        if(mSyncBackgroundServicebs02 != null){
	                            unbindService(bgSyncServiceConnectionbs02);
	                            mSyncBackgroundServicebs02 = null;
	                        }	                        
							mBundle.getBoolean("result");
							Log.e(TAG, "UpdateUserInfoThread in bs02 ");
							UpdateUserInfoThread mUpdateUserInfoThread = new UpdateUserInfoThread();
							mUpdateUserInfoThread.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if (intent.getAction().equals(
							SyncBackgroundbs02.ACTION_SYNC_PROGRESS)) {
						int newProgress = intent.getExtras()
								.getInt("VALUE");
						if(newProgress > progress){
							progress = newProgress;
							syncProgress.getDrawable().setLevel(progress);// 同步进度条
							syncProgressText.setText(String.valueOf(progress)); // 同步进度值
							Log.e(TAG, "progress = " + newProgress);
						}
					}else if (intent.getAction().equals(SyncBackgroundbs02.ACTION_DEVICE_CONNECTED)) {
						showSyncProgress();
					}
				}
			}
		}
	};

    /**
     * registerSyncReceiver listens for every action the receiver handles, including three
     * plain-string actions from the Bluetooth service path. The flag is set so onResume and onSave
     * do not register again.
     */
    private void registerSyncReceiver() {

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(SyncBackground.ACTION_SYNC_END);
        mFilter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
        mFilter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
        mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_FOUND);
        mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
        mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_BOND);
        mFilter.addAction(SyncBackgroundbs02.ACTION_SYNC_PROGRESS);
        mFilter.addAction(SyncBackgroundbs02.ACTION_DEVICE_CONNECTED);

        mFilter.addAction(SyncManager.ACTION_BLE_NOT_SUPPORT);
		mFilter.addAction(SyncBackgroundbs02.ACTION_REFLASH_PERSONAL_INFO_UI);
		mFilter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);
        mFilter.addAction("bs01.ACTION_DAT_SYNC_FINISHED");
        mFilter.addAction("BTDevice.action.BOND_STATE_CHANGED");
        mFilter.addAction("BTService.action.FAIL");
        registerReceiver(syncProgressReceiver, mFilter);
        receiverRegisted = true;
    }
    
    /**
     * 從DB取得mac
     */
    private String GetAddressFromDB()
    {
        // Returns the MAC address of the balance device stored in the User singleton, or null when
        // no balance device is recorded.
        String sBtDevAdd=null;
        if(User.getInstance().getBalanceDevice()!=null)
        {
             sBtDevAdd= User.getInstance().getBalanceDevice().getMacAddress();
        }
        return sBtDevAdd;
    }

    /**
     * beginSync runs on a Task thread after BtService initialises, and returns early when the
     * service or the balance MAC is missing. Any existing connection is dropped first. It then
     * acts on the bond state: with no bond it starts bonding and arms the 20-second timeout, while
     * bonding it waits for the receiver's BOND_BONDED, and when already bonded it connects at
     * once.
     */
    private void beginSync()
    {
        Log.i("LWS","BeginSync()");
        if (null == mBtService)
        {    
            return;
        }
        
        String macAddress=GetAddressFromDB();
        if(StringUtil.isEmpty(macAddress)){
            Log.e("LWS","BS01 macAddress is null");
            return;
        }

        if(mBtService.isConnected())
        {
            mBtService.Disconnect(macAddress);
        }
        
        /*create a device*/
        BluetoothDevice btDev = mBtService.GetBluetoothAdapter().getRemoteDevice(macAddress);
        
        switch (btDev.getBondState())
        {
        case BluetoothDevice.BOND_NONE:
        	// The timeout is armed before Bond is called, so even an immediate BOND_BONDED
        	// broadcast finds the message there to remove.
        	myHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT, 20*1000);
            mBtService.Bond(macAddress);
            Log.i("LWS","BeginSync() BOND_NONE mBtSrv.Bond();"+macAddress);
            break;
        case BluetoothDevice.BOND_BONDING:
            LogUtils.logDebug(TAG, "BeginSync() Do nothing to wait for the message of BOND_BONDED."+macAddress);             
            break;
        case BluetoothDevice.BOND_BONDED:
            Log.i("LWS","BeginSync() BOND_BONDED 11 mBtSrv.Connect();"+macAddress);
            if(mBtService.Connect(macAddress))
            {
                LogUtils.logDebug(TAG, "BeginSync() mBtSrv.Connect() success;"+macAddress);
            }
            else
            {
                LogUtils.logDebug(TAG, "BeginSync() mBtSrv.Connect() fail;"+macAddress);
            }
            break;
        default:
            LogUtils.logDebug(TAG, "BeginSync() invalid status;"+macAddress);
            break;
        }
        
    }	
	/**
	 * syncBalance acts on the stored balance device type. Type 101 binds SyncBackgroundbs02, which
	 * syncs with command 1006. Type 100 starts the simulated progress and binds BtService, which
	 * goes through beginSync. Other types, or no balance device, do nothing.
	 */
	private void syncBalance(){
		if(User.getInstance().getBalanceDevice() != null){
			int deviceType = User.getInstance().getBalanceDevice().getType();
			if (deviceType == 101) {
                Intent bgSyncServiceIntent = new Intent(PersonalInfoActivity.this, SyncBackgroundbs02.class);
                bindService(bgSyncServiceIntent, bgSyncServiceConnectionbs02, BIND_AUTO_CREATE);  
			}else if (deviceType == 100){
			    // MyApplication.runningCommand is set to 6 and the counter is reset before the
			    // simulated ticks start.
			    MyApplication.runningCommand = 6;
		        progress = 0;
		        updateProgress();
		        Intent btIntent = new Intent(this, BtService.class);
		        bindService(btIntent, mBtSrvConnection, BIND_AUTO_CREATE);
			}
		}
	}
	
	/**
	 * Every second, progress rises by 10 while it is below 90, so it goes from 0 to 90 in nine
	 * ticks and then stops. Only the finish or fail broadcasts set it to 100.
	 */
	private void updateProgress(){
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(progress < 90){
					progress += 10;
			    	syncProgress.getDrawable().setLevel(progress);
			    	syncProgressText.setText(String.valueOf(progress));
					updateProgress();
				}
			}
		}, 1000);
	}
	
	/**
	 * With no ring serial, the pairing prompt opens and nothing is synced. Otherwise the edits are
	 * copied into info.item and the service for the current transport is bound. Binding is
	 * asynchronous, so the sync itself starts in the matching ServiceConnection.
	 */
	private void syncInBackground(){
		String ringSN = Utils.getRingSn();
		if(ringSN.isEmpty()){
			//弹框提示用戶先去绑定戒指
			Intent intentpair = new Intent(PersonalInfoActivity.this, DeviceUnpairDialog.class);
			Bundle bundle  = new Bundle();
			bundle.putInt("command", 0);
			intentpair.putExtras(bundle);
			startActivity(intentpair);
        }else{
			getUserInfo();
			try{
				if(syncIoWay == DataHandleService.SYNC_BY_BLE){
					Intent bgSyncServiceIntent = new Intent(PersonalInfoActivity.this, SyncBackground.class);
					bindService(bgSyncServiceIntent, bgSyncServiceConnection, BIND_AUTO_CREATE); 
				}else if(syncIoWay == DataHandleService.SYNC_BY_USB){
					Intent usbService = new Intent(PersonalInfoActivity.this, UsbBackgroundSyncService.class);
					bindService(usbService, usbSyncServiceConnection, BIND_AUTO_CREATE);
				}				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
    /**
     * Each of these is non-null only while the matching service is bound. The sync-end handlers
     * and onDestroy unbind a service only when its field is set, then clear the field.
     */
    private SyncBackground mSyncBackgroundService;
    private UsbBackgroundSyncService mUsbBackgroundService;
    private SyncBackgroundbs02 mSyncBackgroundServicebs02;
    
    /**
     * When the service connects, the profile command must be handed over with setSyncCommand
     * before startSync, so the service has info.item when it starts.
     */
    private final ServiceConnection bgSyncServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.e(TAG, "onServiceConnected bg sync");
            showConnectProgress();
            mSyncBackgroundService = ((SyncBackground.LocalBinder) service).getService();
            setSyncCommand();
            mSyncBackgroundService.startSync();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.e(TAG, "onServiceDisconnected bg sync");
        }
    };
    
    /**
     * The USB path follows the same order as BLE: set the command, then start. No connect spinner
     * is shown for it.
     */
    private final ServiceConnection usbSyncServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.e(TAG, "onServiceConnected bg sync");
            mUsbBackgroundService = ((UsbBackgroundSyncService.LocalBinder) service).getService();
            setUsbCommand();
            mUsbBackgroundService.startSync();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.e(TAG, "onServiceDisconnected bg sync");
        }
    };
    
    /**
     * The balance-device service receives command 1006 with the profile before its sync starts.
     * The receiver's 1006 branch handles what it broadcasts.
     */
    private final ServiceConnection bgSyncServiceConnectionbs02 = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.e(TAG, "onServiceConnected bg sync");
            showConnectProgress();
            mSyncBackgroundServicebs02 = ((SyncBackgroundbs02.LocalBinder) service).getService();
            setSyncChengbs02Command();
            mSyncBackgroundServicebs02.startSync();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.e(TAG, "onServiceDisconnected bg sync");
        }
    };
    
	/**
	 * setSyncCommand wraps command 6 and the serializable info.item in an intent for the BLE
	 * service. Failures are printed, and startSync still runs afterwards.
	 */
	private void setSyncCommand(){
		try{
	        Intent extrasIntent = new Intent();  
	        Bundle bundle = new Bundle();
	        bundle.putInt("command", 6);
	        bundle.putSerializable("persionalInfo", info.item);
	        extrasIntent.putExtras(bundle);
	        mSyncBackgroundService.setCurrentIntent(extrasIntent); 
		}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	
	/**
	 * setUsbCommand builds the same command 6 payload for the USB service.
	 */
	private void setUsbCommand(){
		try{
	        Intent extrasIntent = new Intent();  
	        Bundle bundle = new Bundle();
	        bundle.putInt("command", 6);
	        bundle.putSerializable("persionalInfo", info.item);
	        extrasIntent.putExtras(bundle);
	        mUsbBackgroundService.setCurrentIntent(extrasIntent); 
		}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	
	/**
	 * setSyncChengbs02Command builds the command 1006 payload for SyncBackgroundbs02.
	 */
	private void setSyncChengbs02Command(){
        try{
            Intent extrasIntent = new Intent();  
            Bundle bundle = new Bundle();
            bundle.putInt("command", 1006);
            bundle.putSerializable("persionalInfo", info.item);
            extrasIntent.putExtras(bundle);
            mSyncBackgroundServicebs02.setCurrentIntent(extrasIntent); 
        }catch(Exception e){
            e.printStackTrace();
        }
    }	
	
	 /**
	  * mBtSrvConnection keeps the BtService reference for the receiver and beginSync. Sync starts
	  * only if initialize() succeeds, and it runs in a Task so that Bluetooth calls stay off the
	  * main thread.
	  */
	 private final ServiceConnection mBtSrvConnection = new ServiceConnection() {

	        @Override
	        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
	            LogUtils.logDebug("mBtSrvConnection", "onServiceConnected");
	            mBtService = ((BtService.LocalBinder) iBinder).getService();
	            if (mBtService.initialize())
	            {   
	                new Task() { // make it non-blocked
	                    @Override
	                    public void onRun() {
	                        beginSync(); // in thread again
	                    }
	                }.execute();
	            }
	        }

	        @Override
	        public void onServiceDisconnected (ComponentName componentName) {
	            LogUtils.logDebug("mBtSrvConnection", "onServiceDisconnected");
	            mBtService = null;
	        }
	    };
	    
	/**
	 * The connect stage shows the spinner and hides Save and the percentage. Setting syncing here
	 * is what blocks onBack until the sync is hidden again.
	 */
	private void showConnectProgress(){
		tvSave.setVisibility(View.GONE);
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = true;
		Log.e(TAG, "showConnectProgress call");
	}
	
	/**
	 * Once a device connects, the spinner gives way to the level drawable and the number. syncing
	 * stays set.
	 */
	private void showSyncProgress(){
		tvSave.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
		Log.e(TAG, "showSyncProgress call");
	}
	
	/**
	 * hideSyncProgress hides all progress views and clears syncing, so the user can leave again.
	 * Save also stays hidden.
	 */
	private void hideSyncProgress(){
		tvSave.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = false;
		Log.e(TAG, "hideSyncProgress call");
	}
	
	/**
	 * The hardware back key runs the same real-name check as the back arrow and Save before onBack
	 * decides whether to prompt.
	 */
	@Override
	public void onBackPressed() {
		boolean flag=true;
		mRealname=edtRealname.getText().toString().trim();
		if(!mRealname.equals("")){
		if(mRealname.length()>30||!Pattern.matches(MyApplication.realnameFormat, mRealname)) {
			flag=false;
			Utils.showToast(this, getString(R.string.realname_format_error));
			}
		}
		
		if(flag) {
			onBack();
		}
	}
	/**
	 * onSave needs a network connection. Without one it only shows a toast and keeps every edit.
	 */
	private void onSave() {
		if (!Utils.getNetWorkStatus(context)) {
            String str = resources.getString(R.string.info_cant_save);
            Utils.showToast(PersonalInfoActivity.this, str);
            return;
        }
		// The real name captured by onClick or onBackPressed goes into info.item, ready for the
		// upload.
		info.item.mRealname=mRealname;
		if(oldCity == null)oldCity = "";
    	// A device sync is only considered when gender, height, weight or birthday changed, or
    	// when the city view differs from the city stored in onBack. In that case the city is also
    	// stored in the "city" preferences. Other edits, such as the declaration, go straight to
    	// the upload branch at the end.
    	if(checkNeedSync() || !(oldCity.equals(mCityView.getText().toString()))){
    			//更新SharedPreferences
    			SharedPreferences sharedPreferences=this.getSharedPreferences("city", Activity.MODE_PRIVATE); //私有数据  
    			SharedPreferences.Editor editor=sharedPreferences.edit();//获取编辑器  
    			editor.putString("city", mCityView.getText().toString());  
    			editor.commit();//提交修改 
    			
    			// A BLE transport on hardware without BLE skips the device sync: a toast is shown
    			// and the profile is uploaded directly.
    			if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && syncIoWay == DataHandleService.SYNC_BY_BLE){
    				Utils.showToast(getApplicationContext(), getString(R.string.ble_not_supported_warning_2));
    				getUserInfo();
    				UpdateUserInfoThread mUpdateUserInfoThread = new UpdateUserInfoThread();
					mUpdateUserInfoThread.start();
    			}else{
    				// If another sync is already running app-wide, only a warning toast is shown,
    				// and the user can save again later.
    				if(!MyApplication.syncing){
    				    if(!receiverRegisted)
    				    {
    				    	registerSyncReceiver();
    				    }
    					needSyncBabance = false;
    					if(User.getInstance().getBalanceDevice() != null){
    						// This must run before info.item is overwritten below. Otherwise the
    						// gender, height and birthday comparison would see equal values and no
    						// balance sync would be planned.
    						needSyncBabance = checkNeedSyncBalance();
    						//个人 资料更新同步体重秤
							User.getInstance().setGender(String.valueOf(mGendarValue));
							User.getInstance().setHeight(String.valueOf(mCurrentHeight));
							User.getInstance().setBirthday(strBirthday);
							if (info != null && info.item != null) {
								info.item.mHeight = mCurrentHeight;
								info.item.mBirthday = strBirthday;
								info.item.mSex = mGendarValue;
								info.update(info.item);
							}
    					}
    					String deviceSn = null;
    					if(User.getInstance().getRingDevice() != null){
    						deviceSn = User.getInstance().getRingDevice().getSn();
    					}
    					Log.e(TAG, "deviceSn = " + deviceSn);
    					// A missing ring serial, or the text "null", means there is no ring to
    					// write to. The balance sync runs if it is needed, otherwise the upload
    					// runs at once. With a ring, tryToSync syncs it first.
    					if(StringUtil.isEmpty(deviceSn) || deviceSn.equals("null")){
    						getUserInfo();
    						if(needSyncBabance){
    				            showSyncProgress();
    							syncBalance();
    						}else{
								UpdateUserInfoThread mUpdateUserInfoThread = new UpdateUserInfoThread();
								mUpdateUserInfoThread.start();
    						}
    					}else{					
    						tryToSync();
    					}
        			}else{
        				String msg = Utils.getSyncWarning(PersonalInfoActivity.this);
        				Utils.showToast(PersonalInfoActivity.this, msg);
        			}				
    			}
		}else{
			// Nothing relevant to a device changed, so the profile is uploaded without a sync.
			getUserInfo();
			UpdateUserInfoThread mUpdateUserInfoThread = new UpdateUserInfoThread();
			mUpdateUserInfoThread.start();
		}
	}

	/**
	 * While a device sync runs, onBack only shows a toast. Otherwise the stored city is re-read
	 * into oldCity. With no edits and the same city the screen closes. With any change a dialog
	 * offers Save, which queues SAVE_USER_INFO so onSave runs from the handler, or Discard, which
	 * closes without saving.
	 */
	private void onBack(){
		if(syncing){
			Utils.showToast( getApplicationContext(), getString(R.string.toast_message_setting));
		}
		else{
	    	if(info.item!=null&&info.item.mCity!=null)
	    	{
	    	    oldCity = info.item.mCity;
	    	}
	    	else
	    	    oldCity = "";
	    	if(!checkHasChanged() && (oldCity.equals(mCityView.getText().toString()))){
	    		setResult(RESULT_OK);
				finish();
	    	}else{
		    	String backing = resources.getString(R.string.backing);
		    	String save = resources.getString(R.string.backing_save);
		    	String unsave = resources.getString(R.string.backing_unsave);
		    	Utils.showComplexChoiceDialog(this, null, backing, save, unsave, new MyDialogClickInterface() {
					@Override
					public void onClick() {
						myHandler.sendEmptyMessage(SAVE_USER_INFO);
					}
				}, new MyDialogClickInterface() {
					
					@Override
					public void onClick() {
						setResult(RESULT_OK);
						finish();
					}
				});
	    	}
		}
	}
	
	/**
	 * initBirthday splits "year-month-day" at the dashes into mYear, mMonth and mDay. A null,
	 * empty or "null" value falls back to "1983-06-15". Because setBirthday writes without
	 * padding, re-picking that same date gives "1983-6-15", which no longer equals oldBirthday.
	 * oldBirthday is updated only when parsing succeeds.
	 */
	private void initBirthday(String Birthday){
		try{
			strBirthday = Birthday;
			if(strBirthday == null || "".equals(strBirthday) || "null".equals(strBirthday)){
				strBirthday = "1983-06-15";
			}
	    	mYear = Integer.valueOf(strBirthday.substring(0, strBirthday.indexOf("-")));
	    	String temp = strBirthday.substring(strBirthday.indexOf("-") + 1, strBirthday.length());
	    	mMonth = Integer.valueOf(temp.substring(0, temp.indexOf("-")));
	    	mDay = Integer.valueOf(temp.substring(temp.indexOf("-") + 1, temp.length()));
	    	oldBirthday = strBirthday;
		}catch(Exception e){
			// On a parse failure the same default date is used, but oldBirthday keeps its previous
			// value.
			strBirthday = "1983-06-15";
			mYear = 1983;
			mMonth = 6;
			mDay = 15;
		}
	}
	/**
	 * showBirthday builds the display text from the numbers and the localized year, month and day
	 * suffixes. The birthday click handler parses this same layout back.
	 */
	private String showBirthday(){
		String year = resources.getString(R.string.birthday_year);
		String month = resources.getString(R.string.birthday_month);
		String day = resources.getString(R.string.birthday_day);
		return mYear + year + mMonth + month + mDay + day;
	}
	/**
	 * setBirthday writes strBirthday without zero padding: 1983, 6, 15 gives "1983-6-15".
	 */
	private void setBirthday() {
		strBirthday=mYear + "-"+ mMonth + "-"+mDay;
	}
	/**
	 * transferBirthday re-parses the given date, which also resets mYear, mMonth, mDay and
	 * oldBirthday, and then returns the display text.
	 */
	private String transferBirthday(String Birthday){
		initBirthday(Birthday);
		return showBirthday();
	}
	/**
	 * initHeight seeds both the snapshot and the working height from the same value.
	 */
	private void initHeight(int Height){
		oldHeight = Height;
		mCurrentHeight = Height;
	}
	/**
	 * transferHeight resets the working height as well, so what is shown and what is compared stay
	 * equal.
	 */
	private String transferHeight(int Height){
		mCurrentHeight = Height;
		return mCurrentHeight + " cm";
	}
	/**
	 * initWeight takes tenths of a kilogram and seeds both the snapshot and the working weight.
	 */
	private void initWeight(int Weight){
		oldWeight = Weight;
		mCurrentWeight = Weight;
		LogUtils.logDebug("getuserinfo mCurrentHeight:" + mCurrentWeight);
	}
	/**
	 * transferWeight formats tenths as kilograms, so 655 becomes "65.5 kg". It also resets
	 * mCurrentWeight, which the weight click handler then parses back.
	 */
	private String transferWeight(int Weight){
		LogUtils.logDebug("transferWeight mCurrentHeight:" + Weight);
		mCurrentWeight = Weight;
		return mCurrentWeight/10.0f + " kg";
	}
	/**
	 * initWanwei seeds the snapshot and working values for the Wanwei field.
	 */
	private void initWanwei(float Wanwei){
		oldWanwei = Wanwei;
		mCurrentWanwei = Wanwei;
	}
	/**
	 * transferWanwei resets the working value and returns it with a " cm" suffix.
	 */
	private String transferWanwei(float Wanwei){
		mCurrentWanwei = Wanwei;
		return mCurrentWanwei + " cm";
	}
	/**
	 * initGendar expects 0 or 1. Any other value is displayed as female by refreshViews.
	 */
	private void initGendar(int Gendar){
		mGendarValue = Gendar;
	}
	
	/**
	 * GetUserInfoThread fetches the profile from the server and merges it into info.item, which it
	 * then stores locally and re-seeds the working and snapshot values from. It ends by posting
	 * REFRESH_VIEW in every path, so refreshViews clears getPersonInfoFlag even after a failure.
	 */
	private class GetUserInfoThread extends Thread {

		@Override
		public void run() {
			super.run();
			getPersonInfoFlag = true;
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.loading);
			// Without a network only a toast is queued, and the refresh still shows the local
			// data.
			boolean hasNetwork = Utils.getNetWorkStatus(PersonalInfoActivity.this);
			if(!hasNetwork){
				String message = getResources().getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}else{
				try{
					GetUserInfoPost infoPost = new GetUserInfoPost();
					infoPost.setUid(account.mUid);
					GetUserInfoReturn mUserInfoReturn = PYHHttpServerUtils.getUserInfoNew(infoPost);
					// Fields are merged only when the status is "true". A non-numeric gender,
					// height or weight throws inside this block and ends in the generic catch's
					// network warning.
					if ("true".equals(mUserInfoReturn.getStatus())){
						String nickname = mUserInfoReturn.getNickname();
						String sex = mUserInfoReturn.getGender();
						String height = mUserInfoReturn.getHeight();
						String weight = mUserInfoReturn.getWeight();
						String wanwei = mUserInfoReturn.getWristCir();
						String birthday = mUserInfoReturn.getBirthday();
						mGendarValue = Integer.parseInt(sex);
						
						String declaration = mUserInfoReturn.getDeclaration();
						String phone = mUserInfoReturn.getTelephone();
						String avatar = mUserInfoReturn.getAvatar();
						String mRealnameString=mUserInfoReturn.getRealname();
						
						String mEmergencyName = mUserInfoReturn.getEmergencyName();
						String mEmergencyPhone = mUserInfoReturn.getEmergencyPhone();
						String city = mUserInfoReturn.getCity();
						
						// The server birthday is parsed here before anything else, which resets
						// the birthday working values and oldBirthday.
						transferBirthday(birthday);
						// Missing emergency values are stored as "", and mSettingEmergencyContact
						// follows whether a phone exists.
						if(TextUtils.isEmpty(mEmergencyName)){
							info.item.mEmergencyName = "";
						}else{
							info.item.mEmergencyName = mEmergencyName;
						}
						if(TextUtils.isEmpty(mEmergencyPhone)){
							info.item.mEmergencyPhone = "";
							mSettingEmergencyContact = false;
						}else{
							info.item.mEmergencyPhone = mEmergencyPhone;
							if(mEmergencyPhone.equals("")) {
								mSettingEmergencyContact = false;
							}else {
								mSettingEmergencyContact = true;
							}
						}
						if(mRealnameString != null 
								&& !"".equals(mRealnameString) 
								&& !"null".equals(mRealnameString)){
							info.item.mRealname = mRealnameString;
						}else{
							info.item.mRealname = "";
						}
						
						// Declaration, phone, wrist value and email overwrite local data only when
						// the server has a real value. Nickname, gender, height, birthday, avatar
						// and city are overwritten unconditionally.
						if(declaration != null && !"".equals(declaration) && !"null".equals(declaration)){
							info.item.mDeclaration = declaration;
						}
						if(phone != null && !"".equals(phone) && !"null".equals(phone)){
							info.item.mPhone = phone;
						}
						if(wanwei != null && !"".equals(wanwei) && !"null".equals(wanwei)){
							info.item.mWanwei = Float.parseFloat(wanwei);
						}
						
						
						info.item.mNickname = nickname;
						info.item.mSex = Integer.parseInt(sex);
						info.item.mHeight = Integer.parseInt(height);
						// The server sends kilograms and the app stores tenths, truncated: "65.5"
						// becomes 655 and "65.57" becomes 655.
						info.item.mWeight = (int)(Float.parseFloat(weight) * 10);
						LogUtils.logDebug("info item.weight:" + info.item.mWeight + " weight:" + weight);
						info.item.mBirthday = birthday;
						
						info.item.mAvatar = avatar;
						String mPhoneStateString = mUserInfoReturn.getPhoneValid();
						int mPhoneState = 0;
						// A missing phone-valid value means unverified (0). A non-numeric one
						// throws and aborts the merge.
						if(mPhoneStateString != null && !TextUtils.isEmpty(mPhoneStateString)){
							mPhoneState = Integer.valueOf(mPhoneStateString);
						}
						info.item.mPhoneState = mPhoneState;
						
						String email = mUserInfoReturn.getEmail();
						if(email != null && !"".equals(email) && !"null".equals(email)){
							info.item.mEmail = email;
						}
						
						info.item.mCity = city;
						
						// setInfo saves the merged record. The init calls that follow make the old
						// and current values equal again, so the new data does not count as an
						// edit.
						info.setInfo();
						initHeight(info.item.mHeight);		
						initWeight(info.item.mWeight);		
						initBirthday(info.item.mBirthday);
						initWanwei(info.item.mWanwei);
						mRealname = info.item.mRealname;
					}
				}catch(ResponseException e){
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}catch(ConnectionException u){
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}catch(Exception e){
					e.printStackTrace();
					String message = resources.getString(R.string.network_warning2);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			}
			myHandler.sendEmptyMessage(REFRESH_VIEW);
		}
	}
	
	/**
	 * refreshViews fills every view from info.item and mGendarValue. The transfer* calls reset the
	 * working values to the stored ones, so any unsaved height, weight or birthday edits are
	 * replaced. Any exception is printed and getPersonInfoFlag is still cleared at the end.
	 */
	private void refreshViews(){
		try {
			// The emergency phone is shown only when a Q2 ring is bound and a phone is set.
			// Otherwise the "not set" text appears.
			if(mBoundQT2ShouHuan && mSettingEmergencyContact){
				tvContect.setText(info.item.mEmergencyPhone);
			}else{
				tvContect.setText(getResources().getString(R.string.psninfo_unsetting));
			}
			if(mGendarValue == Gendar_Male){
				imgMale.setImageResource(R.drawable.male_select);
				imgFemale.setImageResource(R.drawable.female_unselect);
			}else{
				imgMale.setImageResource(R.drawable.male_unselect);
				imgFemale.setImageResource(R.drawable.female_select);
			}
			if(info.item.mEmail != null && !info.item.mEmail.equals("")
					&& !info.item.mEmail.equals("null")){
				tvEmail.setText(info.item.mEmail);
			}else{
				tvEmail.setText(resources.getString(R.string.psninfo_unbinded));
			}
			
			// A stored phone whose state is not 1 is shown behind the "uncertificate" prefix. An
			// empty or "null" phone shows the "unbinded" text.
			if(info.item.mPhone != null && !info.item.mPhone.equals("")&&!info.item.mPhone.equals("null")){
				if(info.item.mPhoneState == 1){
					tvPhone.setText(info.item.mPhone);
				}else {
					tvPhone.setText(resources.getString(R.string.psninfo_uncertificate)+info.item.mPhone);
				}
			}else {
				tvPhone.setText(resources.getString(R.string.psninfo_unbinded));
			}
			
			tvName.setText(info.item.mNickname);
			String mRealnameString=info.item.mRealname;
			if(mRealnameString != null && !mRealnameString.equals("") && !mRealnameString.equals("null")){
				edtRealname.setText(mRealnameString);
			}else{
				edtRealname.setText("");
				info.item.mRealname = "";
			}
			mHeightView.setText(transferHeight(info.item.mHeight));
			mWeightView.setText(transferWeight(info.item.mWeight));
			mBirthdayView.setText(transferBirthday(info.item.mBirthday));
			edtDeclaration.setText(info.item.mDeclaration);
			edtRealname.setText(info.item.mRealname);
			mCityView.setText(info.item.mCity);
			
			String mAvatarImage = info.item.mAvatar;
			// A relative avatar path gets a "download" prefix if it has none and is then joined to
			// BASE_URL plus "api/". So "/a.jpg" becomes BASE_URL + "api/download/a.jpg". Absolute
			// URLs are used as they are.
			if(mAvatarImage != null && !"".equals(mAvatarImage) && !"null".equals(mAvatarImage)){
				if(!Utils.isAbsoluteUrlPath(mAvatarImage)){
					if(!mAvatarImage.contains("download")){
						mAvatarImage = "download" + mAvatarImage;
					}
					mAvatarImage = HttpConfig.BASE_URL + "api/" + mAvatarImage;
				}
				ImageLoader.getInstance().displayImage(mAvatarImage,
						imgIcon, ImageLoadOptions.getOptionsAvatar(),
						new ImageLoadingListener(){

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String url,
									View view, FailReason failReason) {
								try {
									// When loading fails, the disk-cached copy for that URL is
									// deleted, so a later display downloads it again instead of
									// reusing the bad file.
									if(url != null && !url.equals("")){
										File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
										if(cacheFile != null && cacheFile.exists()){
											cacheFile.delete();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
					
				});
			}else{
				imgIcon.setImageResource(R.drawable.community_unkown_image);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		getPersonInfoFlag = false;
	}
	
	/**
	 * checkNeedSync decides whether device-relevant data changed: gender, height, weight or
	 * birthday text. The Wanwei value, the names and the declaration are not checked. An exception
	 * counts as no change.
	 */
	private boolean checkNeedSync(){
		try{
			if(info.item.mSex != mGendarValue){
				return true;
			}else if(info.item.mHeight != mCurrentHeight){
				return true;
			}else if(info.item.mWeight != mCurrentWeight){
				return true;
			}else if(!oldBirthday.equals(strBirthday)){
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * checkNeedSyncBalance is the same test without weight, so a weight-only change does not
	 * trigger the balance sync.
	 */
	private boolean checkNeedSyncBalance(){
		try{
			if(info.item.mSex != mGendarValue){
				return true;
			}else if(info.item.mHeight != mCurrentHeight){
				return true;
			}else if(!oldBirthday.equals(strBirthday)){
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * checkHasChanged decides whether onBack prompts to save. It checks the tests above plus the
	 * icon, the Wanwei value and the real name, with the city handled separately by onBack. For
	 * the declaration, an empty stored value counts as changed only when the edit box holds
	 * non-blank text; otherwise the trimmed text must equal the stored one.
	 */
	private boolean checkHasChanged(){
		try{
			if(bChangedIcon){
				return true;
			}else if(info.item.mSex != mGendarValue){
				return true;
			}else if(info.item.mHeight != mCurrentHeight){
				return true;
			}else if(info.item.mWeight != mCurrentWeight){
				return true;
			}else if(info.item.mWanwei != mCurrentWanwei){
				return true;
			}else if(!oldBirthday.equals(strBirthday)){
				return true;
			}else if(info.item == null || info.item.mRealname == null 
					|| !info.item.mRealname.equals(mRealname)){
				return true;
			}else if(info.item == null || info.item.mDeclaration == null 
					|| TextUtils.isEmpty(info.item.mDeclaration)){
				if(!TextUtils.isEmpty(edtDeclaration.getText().toString().trim())){
					return true;
				}		
			}else if(info.item != null && info.item.mDeclaration != null 
					&& !info.item.mDeclaration.equals(edtDeclaration.getText().toString().trim())){
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * UpdateUserInfoThread shows the progress dialog and posts the profile from info.item, with
	 * gender taken from mGendarValue. When the icon changed it first uploads the avatar. It stores
	 * the record locally before the server call, then broadcasts the change and finishes through
	 * UPDATE_SUCCESS. Exceptions only queue a toast, and the screen stays open.
	 */
	private class UpdateUserInfoThread extends Thread {

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(msg);
			try{
				UpdateUserInfoPost infoPost = new UpdateUserInfoPost();
				infoPost.setUid(account.mUid);
				infoPost.setNickname(info.item.mNickname);
				infoPost.setGender(String.valueOf(mGendarValue));
				infoPost.setHeight(String.valueOf(info.item.mHeight));
				// Tenths are sent as kilograms: 655 becomes "65.5".
				infoPost.setWeight(String.valueOf(info.item.mWeight/10.0f));
				infoPost.setWristCir(String.valueOf(info.item.mWanwei));
				infoPost.setBirthday(info.item.mBirthday);
				infoPost.setDeclaration(info.item.mDeclaration);
				infoPost.setRealname(info.item.mRealname);
                infoPost.setCity(info.item.mCity);
                
				// The new avatar is written as JPEG quality 60 to a disk-cache file named by uid
				// and uploaded. On success the returned path is stored and the image is also saved
				// in the image cache as uid plus file name. On failure bChangedIcon is cleared, so
				// no icon broadcast is sent.
				if(mBitmap != null && bChangedIcon ){
					//頭像保存到本地
					byte[] mBytes = Bitmap2Bytes(mBitmap);
                    File mUserFile = Utils.getDiskCacheDir(PersonalInfoActivity.this,
                    		account.mUid);
                    if (mUserFile.exists()) {
                        mUserFile.delete();
                    }
                    mUserFile.createNewFile();
                    FileOutputStream mOutputStream = new FileOutputStream(mUserFile);
                    mOutputStream.write(mBytes);
                    mOutputStream.flush();
                    mOutputStream.close();
					UploadAvatarReturn mReturn=PYHHttpServerUtils.getUploadAvatar(mBytes, "0");
					if(mReturn!=null&&mReturn.getStatus().equals("true")){
						info.item.mAvatar=mReturn.getAvatar();
						User.getInstance().setAvatar(mReturn.getAvatar());
						// The cache file name is the part of the returned avatar path after its
						// last "/".
						String avatarName = info.item.mAvatar.substring(info.item.mAvatar.lastIndexOf("/")+1);
						File file = new File(Environment.getExternalStorageDirectory() + AsyncImageLoader.STORE_CACHE_IMAGE_PATH);
						if(!file.exists()){
							file.mkdirs();
						}
						FileOutputStream stream = new FileOutputStream(Environment.getExternalStorageDirectory() + AsyncImageLoader.STORE_CACHE_IMAGE_PATH + account.mUid + avatarName);
						mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
					}else{
						bChangedIcon = false;
					}
				}
				// The city view text is stored together with the rest of info.item before the
				// server call, so local data holds the edits even if the upload fails.
				info.item.mCity = mCityView.getText().toString();
				info.setInfo();
				getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI, null, null, null, null).moveToFirst();
				BaseReturn baseReturn = PYHHttpServerUtils.getUpdateUserInfo(infoPost);
				// On success the snapshots take the saved values and the name flag is set.
				// Otherwise the server code becomes a toast, but the flow below still runs.
				if ("true".equals(baseReturn.getStatus())){
					oldHeight = info.item.mHeight;
					oldWeight = info.item.mWeight;
					bChangedName = true;
				}else{
					bChangedName = false;
					String message = ErrorMessageUtils.getErrorMessage(PersonalInfoActivity.this, baseReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
				// Broadcasts go out after every server reply, followed by UPDATE_SUCCESS, which
				// closes the screen.
				SendChangeMessage();
				sendBroadcast(new Intent(ACTION_CHANGE_INFO));
				myHandler.sendEmptyMessage(UPDATE_SUCCESS);
			}catch(ResponseException e){
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}catch(ConnectionException u){
				// Connection failures show the generic connection toast. Server-response failures
				// and other exceptions show their own messages.
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			}catch(Exception e){
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(PersonalInfoActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// The dialog is dismissed on every path, including after exceptions.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
		
	}

    /**
     * 显示需先绑定QT2手环的提示dialog
     */
    private void showBoundQT2Dialog() {
        // This notice is shown when the emergency contact row is tapped without a Q2 ring bound.
        Utils.showSingleChoiceDialog(this, null, getString(R.string.setting_emergency_contatc_notify), getString(R.string.dialog_confirm_text));
    }
    
}
