package com.mobile.chilinehealth.home;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.SportItemMin;
import com.mobile.chilinehealth.friend.DayDatePickerPopWindow;
import com.mobile.chilinehealth.http.model.GetTrendDataReturn;
import com.mobile.chilinehealth.http.model.RunRankItem;
import com.mobile.chilinehealth.model.HomeQueue;
import com.mobile.chilinehealth.model.bs01_MeasureData;
import com.mobile.chilinehealth.more.PersonalInfoActivity;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CalendarDialog;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.ICalendarDialogItemClickInterface;
import com.mobile.chilinehealth.view.IndicatorView;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.view.SyncDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;

public class HomeActivityNew extends BaseActivity implements
View.OnClickListener, ViewPager.OnPageChangeListener, IWXAPIEventHandler {

	private final String TAG = HomeActivityNew.class.getSimpleName();

    public static String ACTION_REQUEST_LOCATION = MyApplication.PACKAGE_NAME + ".action_request_location";	
	public static String ACTION_REMOVE_LOCATION = MyApplication.PACKAGE_NAME + ".action_remove_location";
	
	public static boolean isUploadLocationSuccess = false;
	public static long latNetwork = 0;
	public static long lngNetWork = 0;
	private static long startTimer = 0;
	
	/**
	 * Shared by every instance. It is true only while today is shown, and while false, live step
	 * updates do not redraw the count.
	 */
	public static boolean isRefrsh = true;
	
	private StepService mService;
	private SyncBackground mSyncBackgroundService;
	
	private TextView mStepNumTextView;
	
	private Resources resources;
	
	RelativeLayout mTrendItemLayout;
	RelativeLayout mComplexTrendItemLayout;
	RelativeLayout mHeartRateView;
	private RelativeLayout mSportItemLayout;
	private RelativeLayout mSleepItemLayout;
	private RelativeLayout mHealthItemLayout;
	
	private ImageView mImgLoading;
	private AnimationDrawable mAnimationDrawable;
	
	private IndicatorView indicatorViewSport;
	private IndicatorView indicatorViewSleep;
	
	private ProgressBar pbShow;
	
	private Dialog mProgressDialog;
	
	private TextView mFriendRunRank;
	private LinearLayout mFriendRankLayout;

    // WeChat
    private IWXAPI wxapi;
    private Dialog mWeChatDialog;
    private String mWeCharQrcode;
	
	private boolean isDataSetting = false;
	boolean mShowSport = false;
	boolean mShowSleep = false;
	boolean mShowHealth = false;
	boolean mShowSingleTrend = false;
	boolean mShowComplexTrend = false;
	boolean mShowHeartRate = false;
	
	private boolean isShowEvaluateDialog = false;
	
	private Location location;
	private LocationManager locationManager;
	private final int OPTION_READ_BATTERY = 1;
	private final int OPTION_READ_MODE = 2;
	private final int OPTION_SET_MODE = 3;
	private int currentOption = 0;
	/**
	 * The day being viewed. It starts at now, and the date pickers only ever set it to a time that
	 * is not in the future.
	 */
	private long currentTime = System.currentTimeMillis();	
	
	private boolean canSync = true;
	
	private CalendarDialog calendarDialog;	
	private TextView mButtonShowCalendarDialog;
	private ImageView mButtonNextDay;
	
	/**
	 * 480 minutes in milliseconds: 480 * 60 * 1000 = 28,800,000 ms, eight hours.
	 */
	long goalSleep = 480 * 60 * 1000;
	
	private String regId = "";
	
	private String latestFirmwareVersion = "";// Firmware最新版本
	private String currentFirmwareVersion = "";// Firmware 当前版本
	private String firmwareDownloadUrl = "";// Firmware下载地址
	private String firmwareMd5 = "";// Firmware MD5校验值
	
	private String latestBleVersion = "";// BLE Firmware最新版本
	private String currentBleVersion = "";// BLE Firmware 当前版本
	private String bleDownloadUrl = "";// BLE Firmware下载地址
	private String bleMd5 = "";// BLE Firmware MD5校验值
	
	private String msgUnreadString;
	
	private CircleImageView mAvatarImage;
	
	private boolean needRefreshViewOnResume = false;
	
	private String mProviderName = "";
	
	/**
	 * Case 40 trims this to its newest entry before starting work.
	 */
	private Queue<HomeQueue> queue = new LinkedList<HomeQueue>();
	
	private int syncNextItem = -1;
	private int syncCurrentItem = -1;
	
	ArrayList<bs01_MeasureData> mCurrentDateMeasureList = new ArrayList<bs01_MeasureData>();
	private int mMeasureDataIndex = 0;
	
	private GetTrendDataReturn mOneTrendReturn = null;
	private GetTrendDataReturn mTwoTrendReturn = null;
	
	private boolean isFirstIn = true;
	
	SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd:HH:mm:ss");
	
	private int localStep = 0;
	long steptotal = 0;
	double cal = 0;
	float dic = 0f;
	private long tempSteps = 0;
	private float mdistance = 0f;
	private float mcalories = 0f;
	
	Timer uploadTimer = new Timer();
	private boolean isFirstUpload = false;
	
	private int shackNumber = 0;	
	
	private ArrayList<RunRankItem> mRunRankList = null;
	private String mFriendRank = "";
	
	private ImageHandler mImageHandler;
	
    public HomeActivityNew() {
		mImageHandler = new ImageHandler(new WeakReference<HomeActivityNew>(this));
	}
	
	/**
	 * Binds the background sync service, sets its command, then starts the sync.
	 */
	private final ServiceConnection bgSyncServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
			mSyncBackgroundService = ((SyncBackground.LocalBinder) service).getService();
			// The command is set before startSync() so the sync that starts right away already
			// runs with it.
			setSyncCommand();
			mSyncBackgroundService.startSync();

		}

		public void onServiceDisconnected(ComponentName className) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}
	};
	
	private ServiceConnection mConnection = new ServiceConnection() {
		// Register the step callback before reloading settings and syncing, so changes those calls
		// cause reach this screen.
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			LogUtils.logDebug("&&&&&&&onServiceConnected()");
			mService = ((StepService.StepBinder)service).getService();
			mService.registerCallback(mCallbackStep);
			mService.reloadSettings();
			
			doLocalLiteSync();	
		}

		public void onServiceDisconnected(ComponentName className) {
			// Cleared so later code can tell the step service is gone; the other connection keeps
			// its reference.
			mService = null;
		}
	};

	/**
	 * All UI work that other threads and callbacks ask for is posted here by message code. The
	 * whole switch sits in one try/catch so a failing case is logged and does not end the handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {	
				case 54:
				{
					// The dialog uses the parent activity as its context, not this activity.
					mWeChatDialog = new Dialog(getParent(), R.style.ProfileDialog);
					iniateProfileDialog();
				}
				break;
				case 55:
				{
					// Sends a profile-jump request whose extMsg carries the value kept in
					// mWeCharQrcode.
					JumpToBizProfile.Req req = new JumpToBizProfile.Req();
					req.toUserName = "YOUR_WECHAT_BIZ_USERNAME";
					req.profileType = 1; 
					req.extMsg = mWeCharQrcode; 					// 这里是用户的扫描二维码得到的场景值
					wxapi.sendReq(req);
				}
				break;
				case 56:
					Utils.showToast2(HomeActivityNew.this, getString(R.string.get_weixin_info_fail));
					break;
				case 0:
					System.out.println("步数达标率：" + goalCompletePercent);
					try {
						SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss");
						LogUtils.logDebug("refresh start time:" + mFormat.format(new Date()));
						refreshViewPager();
					} catch (Exception e) {
					}
					break;
				case 53:
				{
					refreshAdListView();
				}
				break;
				case 52:
				{
					refreshRunRankViewPager();
				}
				break;
				case 4:
					try {
						
						// Generic toast: msg.obj holds the text. Cases 12 and 15 post here before
						// their delayed update.
						Utils.showToast(HomeActivityNew.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 10:
					String str = msg.obj.toString();
					if (str != null) {
						msgUnreadString = str;
					}else {
						msgUnreadString = null;
					}
					break;
				case 8:
					try {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						Utils.showToast(HomeActivityNew.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 11:
					// Only the confirm button does anything: it opens SyncDialog with the download
					// url and md5 of the latest firmware.
					Utils.showComplexChoiceDialog(HomeActivityNew.this, getString(R.string.dialog_message_firmware_update_title), 
							getString(R.string.dialog_message_firmware_update_message, 
									latestFirmwareVersion,
									currentFirmwareVersion),
									getString(R.string.dialog_message_firmware_update_comfirm),
									getString(R.string.dialog_message_firmware_update_cancel), 
									new MyDialogClickInterface() {
										
										@Override
										public void onClick() {
											Intent intent = new Intent(HomeActivityNew.this, SyncDialog.class);
											Bundle bundle = new Bundle();
											bundle.putInt("command", 13);
											bundle.putString("url", firmwareDownloadUrl);
											bundle.putString("md5", firmwareMd5);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									}, null);
					break;
				case 12:
					// Two steps: the toast shows at once, and the update (code 13) starts 3000 ms
					// later, so the user reads the notice before it begins.
					Message mMessageToast = new Message();
					mMessageToast.obj = getString(R.string.toast_message_firmware_update);
					mMessageToast.what = 4;
					mHandler.sendMessage(mMessageToast);
					
					Message mMessage = new Message();
					mMessage.what = 13;
					mHandler.sendMessageDelayed(mMessage, 3000);
					break;
				case 13:
					startUpdateFirmware();
					break;
				case 14:
					// Lets syncing run again.
					canSync = true;
					break;
				case 15:
					// Same pattern as case 12: toast now, BLE update (code 16) 3000 ms later.
					Message bleMessageToast = new Message();
					bleMessageToast.obj = getString(R.string.toast_message_ble_firmware_update);
					bleMessageToast.what = 4;
					mHandler.sendMessage(bleMessageToast);
					
					Message bleMessage = new Message();
					bleMessage.what = 16;
					mHandler.sendMessageDelayed(bleMessage, 3000);
					break;
				case 16:
					startUpdateBleFirmware();
					break;
				case 50:
					try {
						disableLocationListener();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 23:
					try {
						ScrollView mScrollView = (ScrollView) findViewById(R.id.svTop);
						// Lets the ScrollView's parents intercept touches again once the indicator
						// is hidden.
						mScrollView.requestDisallowInterceptTouchEvent(false);
						indicatorViewSport.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
				case 24:
					try {
						ScrollView mScrollView = (ScrollView) findViewById(R.id.svTop);
						mScrollView.requestDisallowInterceptTouchEvent(false);
						indicatorViewSleep.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
				case 30:
					if (pbShow != null) {
						// INVISIBLE rather than GONE in case 31 keeps the bar's layout space, so
						// hiding it does not shift the views around it.
						pbShow.setVisibility(View.VISIBLE);
					}
					break;
				case 31:
					if (pbShow != null) {
						pbShow.setVisibility(View.INVISIBLE);
					}
					break;
				case 41:
				{
					// The flag is set before the dialog shows, and nothing here clears it, so
					// later 41 messages do not show it again. It needs all four: on the home
					// screen, not yet rated, the re-show check on lastTime passes, and at least
					// 80% of the step goal.
					if (!isShowEvaluateDialog) {
						if (MyApplication.isInHomeActivity
							&& !MyApplication.evaluate
							&& evaluateDialogShowAgain(MyApplication.lastTime)
							&& goalCompletePercent >= 80) {
							isShowEvaluateDialog = true;
							showEvaluateDialog();
						}
					}
				}
				break;
				// Rebuilds the step total from zero each time: live service steps, plus every
				// stored per-minute record for the startTimer day, plus localStep. Example: 120
				// live + stored 3000 + 5000 + localStep 0 gives 8120.
				case 42:
					steptotal = 0;
					cal = 0;
					dic = 0;
					steptotal += tempSteps;
					cal += mcalories;
					dic += mdistance;
					List<SportItemMin> mSportItemMins = DatabaseUtils.getSportRecordsOneDay(HomeActivityNew.this, startTimer);
					for (int i = 0; i < mSportItemMins.size(); i++) {
						steptotal += mSportItemMins.get(i).getStep();
						cal += mSportItemMins.get(i).getCalorie();
						dic += mSportItemMins.get(i).getDistance();
					}
					// A float holds every whole number up to 16,777,216 exactly, so step counts
					// below that show without rounding.
					final float showStep = steptotal + localStep;
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							LogUtils.logDebug("refresh step num time:" + mFormat.format(new Date()));
							mStepNumTextView.setText(
									Utils.formatStringWithComma(String.valueOf(showStep)));
						}
					});
					break;
				case 5:
				{
					// Loading state: each visible item (or every item while isDataSetting) gets
					// the placeholder icon, and the spinner shows. isDataSetting is cleared so it
					// only widens one loading pass.
					Drawable drawablePlaceHolder = resources.getDrawable(R.drawable.placeholder);
					drawablePlaceHolder.setBounds(0, 0, drawablePlaceHolder.getMinimumWidth(), drawablePlaceHolder.getMinimumHeight());
					if (mShowSport || isDataSetting) {
						TextView mTextViewSport = (TextView) mSportItemLayout.findViewById(R.id.tv_home_sport);
						mTextViewSport.setCompoundDrawables(drawablePlaceHolder,null,null,null);
					}
					if (mShowSleep || isDataSetting) {
						TextView mTextViewSleep = (TextView) mSleepItemLayout.findViewById(R.id.tv_home_sleep);
						mTextViewSleep.setCompoundDrawables(drawablePlaceHolder,null,null,null);
					}
					if (mShowHealth || isDataSetting) {
						TextView mTextViewHealth = (TextView) mHealthItemLayout.findViewById(R.id.tv_home_health);
						mTextViewHealth.setCompoundDrawables(drawablePlaceHolder,null,null,null);
					}
					if (mShowSingleTrend || isDataSetting) {
						TextView mTextViewTrend = (TextView) mTrendItemLayout.findViewById(R.id.tv_home_trend);
						mTextViewTrend.setCompoundDrawables(drawablePlaceHolder,null,null,null);
					}
					if (mShowComplexTrend || isDataSetting) {
						TextView mTextViewComparison = (TextView) mComplexTrendItemLayout.findViewById(R.id.tv_home_compare);
						mTextViewComparison.setCompoundDrawables(drawablePlaceHolder,null,null,null);
					}
					if (mShowHeartRate || isDataSetting) {
						TextView mTextViewHeart = (TextView) mHeartRateView.findViewById(R.id.tv_home_heart);
						mTextViewHeart.setCompoundDrawables(drawablePlaceHolder,null,null,null);
					}
					
					mImgLoading.setVisibility(View.VISIBLE);
					isDataSetting = false;
					
					// Stopping a running animation first makes start() replay it from the first
					// frame.
					if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
	                	mAnimationDrawable.stop();
					}   
	                mAnimationDrawable.start();
				}
				break;
				case 6:	
				{
					// Ends the loading state from case 5. Only items whose mShow flag is true get
					// their own icon back; an item changed only because isDataSetting was set
					// keeps the placeholder.
					if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
	                	mAnimationDrawable.stop();
					}   
	                mImgLoading.setVisibility(View.GONE);
	                
	                if (mShowSport) {
	                	Drawable drawableSport = resources.getDrawable(R.drawable.home_data_sport);
						drawableSport.setBounds(0, 0, drawableSport.getMinimumWidth(), drawableSport.getMinimumHeight());
	                	TextView mTextViewSport = (TextView) mSportItemLayout.findViewById(R.id.tv_home_sport);
	                	mTextViewSport.setCompoundDrawables(drawableSport,null,null,null);
					}
					if (mShowSleep) {
						Drawable drawableSleep = resources.getDrawable(R.drawable.home_data_sleep);
						drawableSleep.setBounds(0, 0, drawableSleep.getMinimumWidth(), drawableSleep.getMinimumHeight());
	                	TextView mTextViewSleep = (TextView) mSleepItemLayout.findViewById(R.id.tv_home_sleep);
	                	mTextViewSleep.setCompoundDrawables(drawableSleep,null,null,null);
					}
					if (mShowHealth) {
						Drawable drawableHealth = resources.getDrawable(R.drawable.home_data_health_info);
						drawableHealth.setBounds(0, 0, drawableHealth.getMinimumWidth(), drawableHealth.getMinimumHeight());
	                	TextView mTextViewHealth = (TextView) mHealthItemLayout.findViewById(R.id.tv_home_health);
	                	mTextViewHealth.setCompoundDrawables(drawableHealth,null,null,null);
					}
					if (mShowSingleTrend) {
						Drawable drawableTrend = resources.getDrawable(R.drawable.icon_trend);
						drawableTrend.setBounds(0, 0, drawableTrend.getMinimumWidth(), drawableTrend.getMinimumHeight());
	                	TextView mTextViewTrend = (TextView) mTrendItemLayout.findViewById(R.id.tv_home_trend);
	                	mTextViewTrend.setCompoundDrawables(drawableTrend,null,null,null);
					}
					if (mShowComplexTrend) {
						Drawable drawableCompare = resources.getDrawable(R.drawable.icon_compare);
						drawableCompare.setBounds(0, 0, drawableCompare.getMinimumWidth(), drawableCompare.getMinimumHeight());
	                	TextView mTextViewComparison = (TextView) mComplexTrendItemLayout.findViewById(R.id.tv_home_compare);
	                	mTextViewComparison.setCompoundDrawables(drawableCompare,null,null,null);
					}
					if (mShowHeartRate) {
						Drawable drawableHeart = resources.getDrawable(R.drawable.icon_home_heart);
						drawableHeart.setBounds(0, 0, drawableHeart.getMinimumWidth(), drawableHeart.getMinimumHeight());
	                	TextView mTextViewHeart = (TextView) mHeartRateView.findViewById(R.id.tv_home_heart);
	                	mTextViewHeart.setCompoundDrawables(drawableHeart,null,null,null);
					}
				}
				break;
				case 51:
				{
					// An empty rank hides the whole rank row instead of showing a blank label.
					if (!mFriendRank.equals("")) {
						mFriendRankLayout.setVisibility(View.VISIBLE);
						mFriendRunRank.setText(mFriendRank);
					}else {
						mFriendRankLayout.setVisibility(View.GONE);
					}
				}
				break;
				case 40:
				{
					// Keeps only the most recent request, so a burst of queued requests starts one
					// thread, not one per request.
					if (queue != null && queue.size() > 0) {
						// Keep only the latest queued request
						while (queue.size() > 1) {
							queue.remove();
						}
						startThread();
					}
				}
				break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	
	private final BroadcastReceiver GCMMessageReceiver = new BroadcastReceiver() {

		@Override

		public void onReceive(Context context, Intent intent) {
			
		}

	};

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast starts its own GetThread; nothing here stops threads from
			// overlapping.
			new GetThread().start();
		}
	};

	/**
	 * Receives personal info updates and refreshes the avatar
	 */
	private BroadcastReceiver broadcastReceiverChangeUserInfo = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			try {
				if (PersonalInfoActivity.RECEIVED_UPDATE_INFO_ACIONT.equals(intent
						.getAction())) {
					String type = intent.getStringExtra("type");

					// User icon
				  if ("2".equals(type)) {
						try {				
								String avatar;

									avatar=User.getInstance().getAvatar();
																		
									LogUtils.logDebug("********avatar="+avatar);
								// Empty, null or the literal text "null" all mean no avatar and
								// show the default image.
								if (avatar == null || "".equals(avatar)
										|| "null".equals(avatar)) {
									mAvatarImage
											.setImageResource(R.drawable.community_unkown_image);
								} else {									
									// Example: "/img/a.png" becomes "download/img/a.png", then,
									// not being absolute, BASE_URL + "api/download/img/a.png".
									if (!avatar.contains("download")) {
										avatar="download"+avatar;
									}		
									
									if(!Utils.isAbsoluteUrlPath(avatar)){
										avatar = HttpConfig.BASE_URL+"api/"+avatar;
									}
									
									ImageLoader.getInstance().displayImage(avatar, mAvatarImage, ImageLoadOptions.getOptionsAvatar(),  new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted(String imageUri, View view) {
										}
										
										@Override
										public void onLoadingFailed(String url, View view, FailReason failReason) {
											try {
												if (url != null && !url.equals("")) {
													// Removes the disk-cached copy of a failed image, so
													// the next display fetches the file again instead of
													// reusing the cached one.
													File mFile = ImageLoader.getInstance().getDiskCache().get(url);
													if (mFile != null) {
														mFile.delete();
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
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
    private StepService.ICallback mCallbackStep = new StepService.ICallback() {
        // The step count is stored on the UI thread. The display refreshes only while the app
        // allows it and isRefrsh is true, which the date pickers set only when today is shown.
        public void stepsChanged(final int value) {
        	try {
        		runOnUiThread(new Runnable() {
	        		public void run() {
	        			
						tempSteps = value;
						if (MyApplication.isRefrshData && isRefrsh) {
							mHandler.sendEmptyMessage(42);
						}
	        		}
	        	});
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        public void paceChanged(int value) {
        }
        public void distanceChanged(float value) {
        	// Only stored; the next code-42 refresh adds it to the total.
        	mdistance = value;
        }
        public void speedChanged(float value) {
        }
        public void caloriesChanged(float value) {
        	mcalories = value;
        }
		@Override
		public void historyChange() {
			doLocalLiteSync();
		}
		@Override
		public void timeChanged(long time) {
			
		}
    };
	
	private int goalCompletePercent;
	
	private boolean isShowLocalUnuploadDataIcon = true;
	private int mUsercheckIndex = 1;
	private boolean is_offline_mode = false;

	LocationListener netWorkLocationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String s, int i, Bundle b) {
			LogUtils.logDebug("*****onStatusChanged->network-provider=" + (s == null ? "null" : s));	
		}

		@Override
		public void onProviderEnabled(String s) {
			LogUtils.logDebug("*****onProviderEnabled->network-provider=" + (s == null ? "null" : s));		
			try {
				Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						
				if(location != null){
					// Coordinates are kept as whole micro-degrees: 31.2304 becomes 31230400. The
					// cast cuts toward zero, so -0.0000015 becomes 0.
					latNetwork=(long) (location.getLatitude()*1E6);
					lngNetWork=(long) (location.getLongitude()*1E6);	
					disableLocationListener();
				}
				
				// The upload starts even with no last known fix, in which case it sends whatever
				// latNetwork and lngNetWork already hold.
				if(!isUploadLocationSuccess)
					new UploadLocationThread().start();
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}

		@Override
		public void onProviderDisabled(String s) {
			LogUtils.logDebug("*****onProviderDisabled->network-provider=" + (s == null ? "null" : s));	
		}

		@Override
		public void onLocationChanged(Location lc) {
			// Called when a new location is found by the network	
			try {
				LogUtils.logDebug("*****onLocationChanged->network-location.latitude=" + (lc == null?"null":lc.getLatitude()));
				if (lc != null) {
					latNetwork=(long) (lc.getLatitude()*1E6);
					lngNetWork=(long) (lc.getLongitude()*1E6);	
					if(!isUploadLocationSuccess)
						new UploadLocationThread().start();
					// One fix is enough: the listener is removed after the first non-null
					// location.
					disableLocationListener();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private BroadcastReceiver locationRequestChangedBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (ACTION_REQUEST_LOCATION.equals(intent.getAction())) {
					enableLocation();
				} else if (ACTION_REMOVE_LOCATION.equals(intent.getAction())) {
					disableLocationListener();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	LocationListener gpsLocationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
			try {
				LogUtils.logDebug("*******onProviderEnabled-->provider=" + (provider == null ? "null" : provider));
				// Reads the last fix from mProviderName, not from the provider argument, then
				// stops listening after this one update.
				HomeActivityNew.this.location = HomeActivityNew.this.locationManager
						.getLastKnownLocation(HomeActivityNew.this.mProviderName);
				updateWithNewLocation(HomeActivityNew.this.location);
				disableLocationListener();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location newLocation) {
			try {
				LogUtils.logDebug("*******onLocationChanged-->location.getLatitude=" + (newLocation == null ? "null" : newLocation.getLatitude()));
				updateWithNewLocation(newLocation);
				// One-shot: after the first location update the listener is removed.
				disableLocationListener();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};

	private ICalendarDialogItemClickInterface calendarDialogItemClickInterface = 
		new ICalendarDialogItemClickInterface() {
		
		@Override
		public void itemClick(long timeInMillis) {
			// Syncs local data without refreshing the screen before the shown day changes.
			doLocalLiteSyncNoRefrsh();  	
			try {
									
				if (calendarDialog != null && calendarDialog.isShowing()) {
					calendarDialog.dismiss();
				}
		    	// Future dates are ignored; the dialog is still dismissed above.
		    	if (timeInMillis <= System.currentTimeMillis()) {
					currentTime = timeInMillis;
					startGetingThread();	
					
					int gap = Utils.getDateGap(currentTime);
					// Gap 0 means today: live step refresh on, next-day button hidden. Any other
					// gap means a past day: refresh off and next-day shown, so -1 and default act
					// the same.
					switch (gap) {
					case -1: {
						isRefrsh = false;
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.VISIBLE);
					}
					break;
					case 0: {
						isRefrsh = true;
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.INVISIBLE);
					}
					break;
					default:
						isRefrsh = false;
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.VISIBLE);
						break;
					}

				}

			}catch(Exception e) {
				e.printStackTrace();
			
			}	
		}	
	};
	
	public DayDatePickerPopWindow.DayCallBackInterface dayCallBackInterface = new DayDatePickerPopWindow.DayCallBackInterface() {
		
		@Override
		public void DayCallBackInterface(long timeInMillis) {
			System.out.println("mTimeMillis : " + timeInMillis);
			Log.d("CDH", "Pick date:" + new Date(timeInMillis));
			
			// Same date rules as the calendar dialog above, but there is no dialog to dismiss
			// here.
			doLocalLiteSyncNoRefrsh();
			
			try {
		    	if (timeInMillis <= System.currentTimeMillis()) {
		    		currentTime = timeInMillis;
					startGetingThread();
					
					int gap = Utils.getDateGap(currentTime);
					switch (gap) {
					case -1: {
						isRefrsh = false;
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.VISIBLE);
					}
					break;
					case 0: {
						isRefrsh = true;
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.INVISIBLE);
					}
					break;
					default:
						isRefrsh = false;
						mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
						mButtonNextDay.setVisibility(View.VISIBLE);
						break;
					}

				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			
		}
	};
}
