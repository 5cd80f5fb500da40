package com.mobile.chilinehealth.home;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.FriendRankReturn;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessagePost;
import com.mobile.chilinehealth.http.model.RegisterPushMessagePost;
import com.mobile.chilinehealth.model.HomeQueue;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.StringUtil;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Queue;

public class HomeActivityNew extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener,IWXAPIEventHandler{

	boolean mShowSport = false;
	boolean mShowSleep = false;
	boolean mShowHealth = false;
	boolean mShowSingleTrend = false;
	boolean mShowComplexTrend = false;
	boolean mShowHeartRate = false;
	private boolean isWholeRefresh = true;
	private int view_single_position = -1;
	private int view_complex_position = -1;
	private int mRequestCode = 0;
	private Handler mHandler;
	public static int REQUEST_SINGLE_TREND = 5;
	public static int REQUEST_COMPLEX_TREND = 6;
	public static int REQUEST_DATA_SETTINGS = 39;
	private TextView mSportViewUpdateTime,mHealthViewUpdateTime;
	TextView mSleepViewUpdateTime,mTrendViewUpdateTime,mCompareViewUpdateTime;
	private TextView mHeartRateUpdateTime;
	private long currentTime;
	private boolean needRefreshViewOnResume;
	
	@Override
	protected void onResume() {

		checkDisplaySyncTime();
		if(new SharedPreferencesSettings(this).getPreferenceValue("step_on", true)&&isFirstUpload){
			doLocalLiteSync();
		}
		
		// A result from handleActivityForResult clears this flag and starts a full reload, so the
		// next resume skips the timestamp refresh once and re-arms the flag.
		if(!needRefreshViewOnResume){
			needRefreshViewOnResume = true;
		}
		else{
			// Sync times are stored per uid. 0 means never synced and shows the "no sync" text.
			// The sport, sleep, trend, compare and heart rate views share "commontime", while
			// health has its own key.
			if(sp.getLong("commontime" + User.getInstance().getUid(), 0) != 0){
				mSportViewUpdateTime.setText(getString(R.string.sync_at) + Utils.displayTimeStamp(resources,
						sp.getLong("commontime" + User.getInstance().getUid(), 0)));
				mSleepViewUpdateTime.setText(getString(R.string.sync_at) + Utils.displayTimeStamp(resources,
						sp.getLong("commontime" + User.getInstance().getUid(), 0)));
			}
			else {
				mSportViewUpdateTime.setText(getString(R.string.sync_at) + getString(R.string.sync_at_no));
				mSleepViewUpdateTime.setText(getString(R.string.sync_at) + getString(R.string.sync_at_no));
			}
			if(sp.getLong("commontimeHealth" + User.getInstance().getUid(), 0) != 0){
				LogUtils.logDebug("LMO", "体况视图更新时间" + sp.getLong("commontimeHealth" + User.getInstance().getUid(), 0));
				mHealthViewUpdateTime.setVisibility(View.VISIBLE);
				mHealthViewUpdateTime.setText(getString(R.string.sync_at) + Utils.displayTimeStamp(resources,
						sp.getLong("commontimeHealth" + User.getInstance().getUid(), 0)));
			}
			else {
				mHealthViewUpdateTime.setText(getString(R.string.sync_at) + getString(R.string.sync_at_no));
			}
			if(sp.getLong("commontime" + User.getInstance().getUid(), 0) != 0){
				mTrendViewUpdateTime.setText(getString(R.string.sync_at) + Utils.displayTimeStamp(resources,
						sp.getLong("commontime" + User.getInstance().getUid(), 0)));
				mCompareViewUpdateTime.setText(getString(R.string.sync_at) + Utils.displayTimeStamp(resources,
						sp.getLong("commontime" + User.getInstance().getUid(), 0)));
				mHeartRateUpdateTime.setText(getString(R.string.sync_at) + Utils.displayTimeStamp(resources,
						sp.getLong("commontime" + User.getInstance().getUid(), 0)));
			}
			else {
				mTrendViewUpdateTime.setText(getString(R.string.sync_at) + getString(R.string.sync_at_no));
				mCompareViewUpdateTime.setText(getString(R.string.sync_at) + getString(R.string.sync_at_no));
				mHeartRateUpdateTime.setText(getString(R.string.sync_at) + getString(R.string.sync_at_no));
			}
		}
		// Set after the check above, so later resumes run doLocalLiteSync while the "step_on"
		// setting (default true) is on.
		isFirstUpload = true;

		if (!MyApplication.isInHomeActivity) {
			MyApplication.isInHomeActivity = true;
		}
		MyApplication.evaluate = preferencesSettings.getPreferenceValue(User.getInstance().getUid()+"isShown", false);
		MyApplication.lastTime = preferencesSettings.getPreferenceValue(User.getInstance().getUid()+"lastTime", 0L);
		System.out.println("MyApplication.evaluate:  "+ MyApplication.evaluate);
		System.out.println("MyApplication.lastTime:  "+ MyApplication.lastTime);

		new GetThread().start();
		new GetFriendRankThread().start();
		new GetRunRankThread().start();
		startGetingThread();

		super.onResume();
		try {
			// 当返回該界面时如果发现头像有了改变，则不采用缓存
			if (TextUtils.isEmpty(mHomeAvatar) || !User.getInstance().getAvatar().equals(mHomeAvatar) 
					&& !User.getInstance().getAvatar().contains(mHomeAvatar) 
					&& !mHomeAvatar.contains(User.getInstance().getAvatar())) {
				setAvatar();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 调用服务器上传缓存数据接口
		uploadSportSleepDataToServer();
	}
	
	/**
	 * 缓存的睡眠运动数据上传到服务器
	 ***/
	private void uploadSportSleepDataToServer(){
		// Nothing is uploaded without a network connection or a logged-in uid.
		if (!Utils.getNetWorkStatus(this) ||StringUtil.isEmpty(User.getInstance().getUid())) {
			return;
		}
		File[] mFiles = Util.lookForUnLoadData(this,User.getInstance().getUid(),0L);
		ArrayList<String> mListLocalFiles = new ArrayList<String>();
		for (int i = 0; i < mFiles.length; i++) {
			Log.i("LWS", "uploadSportSleepDataToServer 需要上传的手环文件" + i + ":"
					+ mFiles[i].getAbsolutePath());
			mListLocalFiles.add(mFiles[i].getAbsolutePath());
		}
		Util.upLoadToServer(this,mListLocalFiles, User.getInstance().getUid());
	}

	/**
	 * 注册到服务器端
	 */
	private void registerToServer(String regId) {
		registerIdThread thread = new registerIdThread(regId);
		thread.start();

	}

	private class registerIdThread extends Thread {
		String regId = "";

		public registerIdThread(String regId) {
			this.regId = regId;
		}

		@Override
		public void run() {
			super.run();
			try {
				// The account is only read here, so it is closed before mUid is used.
				UserAccount account = new UserAccount(HomeActivityNew.this);
				account.getAccount();
				account.close();
				LogUtils.logDebug("regId :" + regId);
				RegisterPushMessagePost registerPushMessagePost = new RegisterPushMessagePost();
				registerPushMessagePost.setRegId(regId);
				registerPushMessagePost.setUid(account.mUid);
				registerPushMessagePost.setPhoneType("0");// 0表示android
				BaseReturn msgReturn = PYHHttpServerUtils
						.getRegisterPushMessage(registerPushMessagePost);
				LogUtils.logDebug("regId msgReturn.getStatus():"
						+ msgReturn.getStatus());
				// Any failure, including a null return, is swallowed, and a later registerToServer
				// call simply tries again.
				if ("true".equals(msgReturn.getStatus())) {

				}
			} catch (Exception e) {

			}
		}

	}
	
	private boolean mIsRunningThread = false;
	/**
	 * Runs its threads in two phases: threads 0 and 1 are started and joined before 2 and 3 start,
	 * and refresh() runs only after all four end. Exactly four threads must be added, or get()
	 * throws.
	 */
	private class ControlThread extends Thread {
		private ArrayList<Thread> mJoinThreadList = new ArrayList<Thread>();

		public void addJoin(Thread joinThread) {
			mJoinThreadList.add(joinThread);
		}

		@Override
		public void run() {
			
			mJoinThreadList.get(0).start();
			mJoinThreadList.get(1).start();
			try {
				mJoinThreadList.get(0).join();
				mJoinThreadList.get(1).join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mJoinThreadList.get(2).start();
			mJoinThreadList.get(3).start();
			try {
				mJoinThreadList.get(2).join();
				mJoinThreadList.get(3).join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			refresh();
		}
	}

    private Queue<HomeQueue> queue;
    /**
     * 在运动、睡眠完成后需要加载图表
     */
    private void startGetingThread(boolean uploadSucess, ArrayList<String> mFiles, boolean mShowLocalFirst) {
    	LogUtils.logDebug("startGetingThread invoked");
    	try{
        	HomeQueue homeQueue = new HomeQueue();
        	homeQueue.setUploadSuccess(uploadSucess);
        	homeQueue.setmListLocalFiles(mFiles);
        	homeQueue.setShowLocalFirst(false);
        	queue.add(homeQueue);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	LogUtils.logDebug("queue.size:" + queue.size());
    	if(queue != null && queue.size() == 1)
    		startThread();
    }
    
    /**
     * A run starts only when this request is the only one queued. Otherwise it waits in the queue
     * behind the run in progress.
     */
    private void startGetingThread() {
    	LogUtils.logDebug("startGetingThread invoked");
    	try{
        	HomeQueue homeQueue = new HomeQueue();
        	homeQueue.setUploadSuccess(true);
        	homeQueue.setmListLocalFiles(new ArrayList<String>());
        	homeQueue.setShowLocalFirst(true);
        	queue.add(homeQueue);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	LogUtils.logDebug("queue.size:" + queue.size());
    	if(queue != null && queue.size() == 1){
    		if(queue != null && queue.size() != 0)
    			for(int i = 0; i < queue.size() - 1; i++)
    				queue.remove();
    		startThread();
    	}
    }
    
    /**
     * Shows the loading message (what 5) before any fetch starts. Every fetch below uses the same
     * currentTime snapshot, so all views load the same period.
     */
    private void startThread() {
    	// get sport & sleep data in background thread
    	Message msg = Message.obtain();
    	msg.what = 5;
    	msg.obj = resources
    			.getString(R.string.loading_data_progress_text);
    	mHandler.sendMessage(msg);
    	long getTime = currentTime;
    	if (mShowHeartRate) {
    		GetHeartRate(getTime); // 获取心率数据
    	}
    	getTableLapDataFromServer(getTime); // 获取圈数
    	mIsRunningThread = true;
    	GetSportSleepDataThread getSportSleepDataThread = new GetSportSleepDataThread(
    			getTime);
    	GetMeasureThread getMeasureThread = new GetMeasureThread(getTime);
    	GetOneTrendThread getOneTrendThread = new GetOneTrendThread();
    	GetTwoTrendThread getTwoTrendThread = new GetTwoTrendThread();

    	// Add order matters: sport/sleep and measure data load first, and both trend threads start
    	// only after those finish.
    	ControlThread controlThread = new ControlThread();
    	controlThread.addJoin(getSportSleepDataThread);
    	controlThread.addJoin(getMeasureThread);
    	controlThread.addJoin(getOneTrendThread);
    	controlThread.addJoin(getTwoTrendThread);
    	controlThread.start();
    }

	/**
	 * With a network connection getLocalBmi is used. Offline, or if it throws, getLocalBmi1 is
	 * tried instead.
	 */
	private class GetMeasureThread extends Thread {

		private long getTime;

		GetMeasureThread(long getTime) {
			this.getTime = getTime;
		}

		@Override
		public void run() {
			super.run();
			isGetingMeasureData = true;
			LogUtils.logDebug("getmeasurethread start");
			try {
				if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
					getLocalBmi(getTime);
				} else {
					getLocalBmi1(getTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					getLocalBmi1(getTime);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} finally {
				LogUtils.logDebug("LMO", "体况数据thread结束");
			}
		}
	}
	
	
	
	private class GetFriendRankThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
					GetUnreadPushMessagePost msgPost = new GetUnreadPushMessagePost();
					msgPost.setUid(User.getInstance().getUid());
					FriendRankReturn msgReturn = PYHHttpServerUtils
							.getFriendRankReturn(msgPost);
					if ("true".equals(msgReturn.getStatus())) {
						mFriendRank = msgReturn.getFriendRank();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(51);
			}
		}
	}


	/**
	 * Reads the home page flags: 1 sport, 2 sleep, 4 health, 8 single trend, 16 complex trend, 32
	 * heart rate. The default 39 (32+4+2+1) shows heart rate, health, sleep and sport but neither
	 * trend page. Each (v % 2n) / n test is the same as checking bit n.
	 */
	private void judgeHomePager(){
		int mViewSettings = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HOME_DATE_SETTING, 39);
		
		// check can show data
		if((mViewSettings & 0x20) > 0){
			mShowHeartRate = true;
		}else{
			mShowHeartRate = false;
		}
		
		if((mViewSettings%32)/16 != 0){
			mShowComplexTrend = true;
		}else{
			mShowComplexTrend = false;
		}
		
		if((mViewSettings%16)/8 != 0){
			mShowSingleTrend = true;
		}else{
			mShowSingleTrend = false;
		}
		
		if((mViewSettings%8)/4 != 0){
			mShowHealth = true;
		}else{
			mShowHealth = false;
		}
		
		if((mViewSettings%4)/2 != 0){
			mShowSleep = true;
		}else{
			mShowSleep = false;
		}
		
		if((mViewSettings%2) != 0){
			mShowSport = true;
		}else{
			mShowSport = false;
		}
		// The complex trend page comes after every other shown page, so its index is the count of
		// those pages. With all flags set (63), sport, sleep, health and single trend give index
		// 4; -1 means the page is hidden.
		if(mShowComplexTrend){
			int num1 = 0;
			if(mShowSport) num1++;
			if(mShowSleep) num1++;
			if(mShowHealth) num1++;
			if(mShowSingleTrend) num1++;
			view_complex_position = num1;
		}else{
			view_complex_position = -1;
		}
		
		// The single trend page follows sport, sleep and health, so with 63 its index is 3.
		if(mShowSingleTrend){
			int num1 = 0;
			if(mShowSport) num1++;
			if(mShowSleep) num1++;
			if(mShowHealth) num1++;
			view_single_position = num1;
		}else {
			view_single_position = -1;
		}
		
		
	}
	
    public void handleActivityForResult(int requestCode, int resultCode,
            Intent data) {
        LogUtils.logDebug("homeactivity requestCode="+requestCode+" resultCode="+resultCode);
    	// mRequestCode changes only for the two trend results. A data settings result keeps the
    	// previous value but still recomputes page flags and reloads everything.
    	if ((requestCode == REQUEST_SINGLE_TREND || requestCode == REQUEST_COMPLEX_TREND || requestCode == REQUEST_DATA_SETTINGS)
                && resultCode == RESULT_OK) {
        	if(requestCode == REQUEST_SINGLE_TREND)
        		mRequestCode = REQUEST_SINGLE_TREND;
        	else if(requestCode == REQUEST_COMPLEX_TREND){
        		mRequestCode = REQUEST_COMPLEX_TREND;
        	}
        	needRefreshViewOnResume  = false;
        	isWholeRefresh = true;
        	isDataSetting = true;
    		judgeHomePager();
    		startGetingThread();
        }
    }

	private String mHomeAvatar;
	private boolean isFirstUpload;
	/**
	 * mHomeAvatar keeps the raw avatar value for the onResume comparison, not the URL built below.
	 */
	private void setAvatar() {
		try {
			String avatar = User.getInstance().getAvatar();
			mHomeAvatar = User.getInstance().getAvatar();
			LogUtils.logDebug("********avatar=" + avatar);
			if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {

				// A relative path gets "download" prepended and then the base URL plus "api/". For
				// example "/a.jpg" becomes BASE_URL + "api/download/a.jpg".
				if (!avatar.contains("download")) {
					avatar = "download" + avatar;
				}
				if (!Utils.isAbsoluteUrlPath(avatar)) {
					avatar = HttpConfig.BASE_URL + "api/" + avatar;
				}

				ImageLoader.getInstance().displayImage(avatar, mAvatarImage,
						ImageLoadOptions.getOptionsAvatar(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String url, View arg1,
									FailReason arg2) {
								// Removes the disk cache entry for a failed URL so the next
								// display fetches it again rather than reusing that entry.
								try {
									if (url != null && !url.equals("")) {
										File cacheFile = ImageLoader
												.getInstance().getDiskCache()
												.get(url);
										if (cacheFile != null)
											cacheFile.delete();
									}
								} catch (Exception e) {

									e.printStackTrace();
								}
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {

							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {

							}
						});

				
			} else {
				mAvatarImage.setImageResource(R.drawable.community_unkown_image);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    private boolean isDataSetting = false;
    private ImageView syncHasData;
    private Resources resources;
	private CircleImageView mAvatarImage;
    /****
	 * 显示上传同步提示
	 ****/
	private void showSyncWarningDialog() {

		Log.e(TAG, "showSyncWarningDialog");
		
		Utils.showComplexChoiceDialog(getApplicationContext(), resources
				.getString(R.string.aboutus_battery_low_warning_title),
				resources.getString(R.string.aboutus_sync_cannt_finish),
				resources.getString(R.string.aboutus_froce_finish),resources
				.getString(R.string.dialog_cancle),new MyDialogClickInterface(){
		@Override
		public void onClick() {
			// Forced finish sends the user to the home screen and then ends the whole process, not
			// just this activity.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
		}}
		,null);
		
	}
	
	private final String TAG = HomeActivityNew.class.getSimpleName();
	private SharedPreferencesSettings preferencesSettings;
	SharedPreferences sp = null; 
	
	/**返回同步进度dialog*/
	public Dialog getProgressDialog(String mMessage) {
		View v = LayoutInflater.from(this).inflate(
				R.layout.home_sync_dialog, null);

		TextView mSyncTextView = (TextView) v.findViewById(R.id.sync_tips);
		mSyncTextView.setText(mMessage);
		Dialog loadingDialog = new Dialog(this, R.style.loading_dialog);
		// The dialog cannot be dismissed with Back, so whoever shows it must dismiss it. The -1
		// layout sizes mean match parent.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(-1, -1));
		
		
		return loadingDialog;
	}
	
	public static long lat=0;
	public static long lng=0;

	private void updateWithNewLocation(Location location) {
		try {
			if (location != null) {
				LogUtils.logDebug("*******location not null");
				// Stores degrees times 1e6 as a long. The cast truncates toward zero, so
				// 31.2304567 becomes 31230456.
				lat = (long) (location.getLatitude() * 1e6);
				lng = (long) (location.getLongitude() * 1e6);
				float speed = location.getSpeed();  
				float accuracy = location.getAccuracy();
				double height = location.getAltitude();
				float angle = location.getBearing();
				long time = location.getTime();
				String latLongString = "纬度:" + lat + "\n经度:" + lng;
				LogUtils.logDebug("*******location info=" + latLongString);
				
				// A new upload thread starts on each fix until the flag reports success.
				if(!isUploadLocationSuccess){
					new UploadLocationThread().start();
				}
				
			} else {
				LogUtils.logDebug("*******location is null");
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isUploadLocationSuccess = false;
	
	private void isHideUploadStateIcon(boolean isHide){
		
		if(isHide){
			// GONE also frees the icon's layout space, unlike INVISIBLE.
			syncHasData.setVisibility(View.GONE);
			System.out.println("isHideUploadStateIcon 隐藏");
		}else{
			syncHasData.setVisibility(View.VISIBLE);
			System.out.println("isHideUploadStateIcon 可见");
		}
	}
}
