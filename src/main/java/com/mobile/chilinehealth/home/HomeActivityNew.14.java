package com.mobile.chilinehealth.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.ble.SyncService;
import com.mobile.chilinehealth.ble.bs02.SyncServicebs02;
import com.mobile.chilinehealth.database.model.HeartRate;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.heartrate.HeartRateBusiness;
import com.mobile.chilinehealth.http.model.FriendRankReturn;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessagePost;
import com.mobile.chilinehealth.model.HeartData;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.tablelap.TableLap;
import com.mobile.chilinehealth.tablelap.TableLapBusiness;
import com.mobile.chilinehealth.thread.Task;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.HomeHeartRateView;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HomeActivityNew extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, IWXAPIEventHandler{
	private final String TAG = HomeActivityNew.class.getSimpleName();

	private ImageView[] mDots;

	/** 当前的时间 **/
	private long currentTime;

	/** 当前是第几页 ? **/
	private int mCurPageItemTrend;
	private ImageView mButtonPreDay;
	private ImageView mButtonNextDay,syncProgress;
	private TextView mButtonShowCalendarDialog,syncProgressText;
	private TextView mTextViewSyncWaitingMsg;
	private ProgressBar connectProgress;
	private Dialog mWeChatDialog;
	private IWXAPI wxapi;
	private int syncCurrentItem;
	/** 同步后台Service **/
	private SyncBackground mSyncBackgroundService;
	
	private HomeObserver mObserver;
	private String mFriendRank;
	private int currentOption;
	private Handler mHandler;
	private boolean isGettingHeartRateData = false;
    
    private class GetFriendRankThread extends Thread {
    	@Override
    	public void run() {
    		super.run();
    		try {
    			if(Utils.getNetWorkStatus(HomeActivityNew.this)) {
    				GetUnreadPushMessagePost msgPost = new GetUnreadPushMessagePost();
    				msgPost.setUid(User.getInstance().getUid());
    		  		
    				FriendRankReturn msgReturn = PYHHttpServerUtils.getFriendRankReturn(msgPost);
    				// The constant goes first so a null status counts as failure rather than
    				// throwing.
    				if ("true".equals(msgReturn
    						.getStatus())) { // 跟朋友的排名
    					mFriendRank = msgReturn.getFriendRank();
    				} 
    			}
    		} catch(Exception e) {
    			e.printStackTrace();
    		} finally {
    			// Sent from finally, so the handler gets 51 even when offline or when the request
    			// throws; mFriendRank then keeps its previous value.
    			mHandler.sendEmptyMessage(51);
    		}
    	}
    }
    
    /**
     * 历史心率相关
     */
    boolean mShowHeartRate = false;
    private SeekBar mHeartBar;
    private HeartData mHeartData;
    HomeHeartRateView heartRateView;
    private TextView tvMaxHeartRate, tvMinHeartRate, tvAverageHeartRate;
    private List<HeartData> mHeartDataList;
    private int progress;
    
    private class GetHeartRateThread extends Thread {
        private long getTime;

        GetHeartRateThread(long getTime) {
            this.getTime = getTime;
        }

        @Override
        public void run() {
            super.run();
            isGettingHeartRateData = true;
            try {
                if (Utils.isNetWorkConnect(HomeActivityNew.this)) {
                	HeartRate.HeartRateData heartRateData = HeartRateBusiness
                			.getHeartRateDataFromServer(getTime, 0);
                	if (heartRateData != null
                			&& heartRateData.getDataList() != null
                			&& heartRateData.getDataList().size() > 0) {
                		// duplicateDemove runs before saving, so the list handed to
                		// saveHeartRateToDB has already been through it.
                		HeartRateBusiness.duplicateDemove(
                				HomeActivityNew.this,
                				heartRateData.getDataList());
                		HeartRateBusiness.saveHeartRateToDB(HomeActivityNew.this,
                				heartRateData.getDataList());
                	}
                }
                
                // The database is read even when offline, so previously saved data for the day is
                // still shown. The range runs from the start to the end of getTime's day.
                long startTime = DateUtil.getDayMinTime(getTime);
				long endTime = DateUtil.getDayMaxTime(getTime);
				
				List<HeartRate.HeartRateItem> dataList = HeartRateBusiness
						.getHeartRateDataFromDB(HomeActivityNew.this, startTime, endTime);
				
				List<HeartData> mHeartDataList = HeartRateBusiness.convertHeartDatas(dataList,
						Utils.getUserAge(HomeActivityNew.this));
				// After the reverse, index 0 holds the last item convertHeartDatas returned. For
				// [a, b, c], mHeartData becomes c.
				if (mHeartDataList != null && mHeartDataList.size() > 0) {
					Collections.reverse(mHeartDataList);
				}
				
				if (mHeartDataList != null && mHeartDataList.size() > 0) {
					mHeartData = mHeartDataList.get(0);
				} else {
					// Null makes onPageSelected clear the chart and show "0" for all three values.
					mHeartData = null;
				}
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
            	LogUtils.logDebug("LMO", "心率数据thread结束");
            }
        }
    }

	@Override
	public void onPageSelected(int position) {
		mCurPageItemTrend = position;

		// mDots needs one entry per page; only the selected page's dot is black.
		for (int i = 0; i < mDots.length; i++) {
			if (i == position) {
				mDots[i].setImageResource(R.drawable.dot_black);
			} else {
				mDots[i].setImageResource(R.drawable.dot_gray);
			}
		}

		handleChartTitle(position);
		
		if(mShowHeartRate) {
			if(mHeartData != null) {
	    		heartRateView.setHeartData(mHeartData);
	    		tvAverageHeartRate.setText(mHeartData.getAverageHeart());
	        	tvMaxHeartRate.setText(mHeartData.getMaxHeart());
	        	tvMinHeartRate.setText(mHeartData.getMinHeart());
	    		
	    		// The seek bar appears only when the view can scroll. It is reset to 0 and its
	    		// listener replaced on every page change.
	    		if(heartRateView.canMoved()) {
	    			mHeartBar.setVisibility(View.VISIBLE);
	    			mHeartBar.setProgress(0);
	    			mHeartBar
	    					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

	    						@Override
	    						public void onStopTrackingTouch(SeekBar seekBar) {
	    						}

	    						@Override
	    						public void onStartTrackingTouch(SeekBar seekBar) {
	    						}

	    						@Override
	    						public void onProgressChanged(SeekBar seekBar, int progress,
	    								boolean fromUser) {
	    							// Forwards the bar position with a fixed second argument of
	    							// 30.
	    							heartRateView.setProgress(progress, 30);
	    						}
	    					});
	    		} else {
	    			mHeartBar.setVisibility(View.GONE);
	    		}
	    	} else {
	    		heartRateView.setHeartData(null);
	    		mHeartBar.setVisibility(View.GONE);
	    		
	    		tvAverageHeartRate.setText("0");
				tvMaxHeartRate.setText("0");
				tvMinHeartRate.setText("0");
	    	}
		}
	}
	
	private String flag = null;
	
	private int view_single_position = -1; //单指标走势页的位置
	private int view_complex_position = -1; //复合指数对比页位置
	/**
	 * 左上角显示的字符串
	 * 
	 * @param position
	 */
	private void handleChartTitle(int position) {
		// Both positions start at -1, so until they are assigned no page matches and the day
		// navigation is always shown.
		if (position == view_complex_position || position == view_single_position) {
			mButtonPreDay.setVisibility(View.INVISIBLE);
			mButtonNextDay.setVisibility(View.INVISIBLE);
			if (position == view_complex_position) {

				flag = getString(R.string.lastest_week_compare);
				mButtonShowCalendarDialog
						.setText(getString(R.string.lastest_week_compare));
			} else {
				flag = getString(R.string.lastest_week_trend);
				mButtonShowCalendarDialog
						.setText(getString(R.string.lastest_week_trend));
			}
			// On trend pages the title is not clickable, so the calendar opens only from day
			// pages.
			mButtonShowCalendarDialog.setClickable(false);
		} else {
			flag = null;
			mButtonPreDay.setVisibility(View.VISIBLE);
			// The next-day arrow is hidden when getDateGap reports 0 for currentTime.
			if (Utils.getDateGap(currentTime) == 0) {
				mButtonNextDay.setVisibility(View.INVISIBLE);
			} else {
				mButtonNextDay.setVisibility(View.VISIBLE);
			}
			mButtonShowCalendarDialog.setText(Utils
					.getDateFormat3(currentTime));
			mButtonShowCalendarDialog.setClickable(true);
		}
	}
	
	public interface HomeObserver {
		void changeToRunTag(int type);
		void changeToFriendTag();
	}
	
	public void registerHomeObserver(HomeObserver observer) {
		mObserver = observer;
	}

	Date date1;
	DateFormat df;

    private void initCallBack() {
    	date1 = new Date();
        // The pattern gives a 14-digit string, from four-digit year down to seconds, with no
        // separators.
        df = (DateFormat) new SimpleDateFormat("yyyyMMddHHmmss");
    }

    private void getTableLapDataFromServer(final long dateTime) {
    	new Task() {

    		private TableLap.TableLapData tableLapData;

			@Override
			public void onRun() {
				tableLapData = TableLapBusiness.getTableLapDataFromServer(dateTime);
				
				// A null result or an empty list writes nothing; duplicates are removed before
				// saving.
				if(tableLapData != null) {
					LogUtils.logDebug("CDH", "tableData不为空");
					if(tableLapData.getDataList() != null &&
							tableLapData.getDataList().size() > 0) {
						TableLapBusiness.duplicateDemove(HomeActivityNew.this, tableLapData.getDataList());
						TableLapBusiness.saveTableLapToDB(HomeActivityNew.this, tableLapData.getDataList());
					}
				}
			}
    	}.execute();
    }

	/**
	 * 显示添加微信的对话框
	 */
	private void iniateProfileDialog() {
		RelativeLayout mLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.home_wechat_diolog, null);
		Button btnCancle = (Button) mLayout.findViewById(R.id.cancle_wechat_btn);
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWeChatDialog.dismiss();
			}
		});
		Button btnAddWeChat = (Button) mLayout.findViewById(R.id.add_wechat_btn);
		btnAddWeChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWeChatDialog.dismiss();
				// These checks are passed the parent activity.
				if (Utils.isVisitor(getParent())) {
					Utils.showLoginDialogToVisitor(getParent());
				} else if (!Utils.isNetWorkConnect(HomeActivityNew.this)) {
					Utils.showToast(HomeActivityNew.this, getString(R.string.fail_by_network));
				} else if (!wxapi.isWXAppInstalled()) {
					Utils.showToast(HomeActivityNew.this, getString(R.string.wechat_uninstall_login));
				} else {
					new GetWeCharQRCodeThread().start();
				}
			}
		});
		// Touching outside and cancel do not close the dialog; the key listener dismisses it on
		// any key event and returns false so the event is not consumed.
		mWeChatDialog.setCanceledOnTouchOutside(false);
		mWeChatDialog.setCancelable(false);
		mWeChatDialog.setContentView(mLayout);
		mWeChatDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				mWeChatDialog.dismiss();
				return false;
			}
		});
		// The window is sized after show(). On a 1080x1920 display this gives 864 wide and 1152
		// high.
		if (!mWeChatDialog.isShowing()) {
			mWeChatDialog.show();
		}
		// 对话框占屏幕高的60%、宽的80%
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = mWeChatDialog.getWindow().getAttributes();
		p.height = (int) (d.getHeight() * 0.6);
		p.width = (int) (d.getWidth() * 0.8);
		mWeChatDialog.getWindow().setAttributes(p);
	}
    
	class BLESTateReceiver  extends  BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals("set_current_sync_item")){
				// Any "set_current_sync_item" broadcast sets syncCurrentItem to 100.
				syncCurrentItem = 100;
				
			}else if(intent.getAction().equals(SyncManager.ACTION_BLE_NOT_SUPPORT)|| intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)){
				LogUtils.logDebug("goalreceiver receive SyncManager.ACTION_BLE_OR_OTG_NOT_SUPPORT");
				currentOption = 0;
				hideSyncProgress();
								
			}else if(intent.getAction().equals(SyncBackground.ACTION_SYNC_START)){
				LogUtils.logDebug("goalreceiver receive SyncBackground.ACTION_SYNC_START");
				
				if(currentOption != 2){
				}
				showScanProgress();
				
			}else if(intent.getAction().equals(SyncBackground.ACTION_SYNC_END)){
				
			    LogUtils.logDebug("goalreceiver receive SyncBackground.ACTION_SYNC_END");
				Bundle mBundle = intent.getExtras();
				
				// Command 23 leaves the sync progress on screen; any other command hides it.
				if (mBundle.getInt("command") != 23) {
					hideSyncProgress();
				}
		       
				boolean setResult = mBundle.getBoolean("result");
		        progress = 0;
				syncProgress.setImageLevel(progress);
				syncProgressText.setText(progress + "");
		       
				try {
					// Unbind only while a service reference is held, then clear it so a repeated
					// end broadcast does not unbind again.
					if (null != mSyncBackgroundService) {
						getApplicationContext().unbindService(
								bgSyncServiceConnection);
						mSyncBackgroundService = null;

					}

					if(setResult) {
						// With only a default case, every successful sync resets currentOption and
						// posts 41 after 3000 ms.
						switch (currentOption) {
						default:
							currentOption = 0;
							mHandler.sendEmptyMessageDelayed(41, 3000);

							break;
						}

					} else {
						currentOption = 0;
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			
			else if(intent.getAction().equals(SyncBackground.ACTION_SYNC_PROGRESS)){
				Bundle mBundle = intent.getExtras();
				int prgress = mBundle.getInt("VALUE");
				LogUtils.logDebug("goalreceiver receive SyncBackground.ACTION_SYNC_PROGRESS prgress:"+prgress);
				// The same field drives the image level and the text; a sync end resets both to 0.
				progress = prgress;
				syncProgress.setImageLevel(progress);
				syncProgressText.setText(progress + "");
				Log.e(TAG, "progress = " + prgress);
				
			}else if(intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND) ||intent.getAction().equals(SyncManager.ACTION_BLE_REUPDATE)){
				LogUtils.logDebug("goalreceiver receive action:"+intent.getAction());
				
				showConnectProgress();
				
			}else if(intent.getAction().equals(SyncBackground.ACTION_DEVICE_CONNECTED)){
				
				LogUtils.logDebug("goalreceiver receive SyncBackground.ACTION_DEVICE_CONNECTED");
				showSyncProgress();
				
			}else if(intent.getAction().equals(SyncManager.ACTION_START_SCAN_DEVICE)){
				LogUtils.logDebug("goalreceiver receive SyncManager.ACTION_START_SCAN_DEVICE");
				
			}else if(intent.getAction().equals(SyncManager.ACTION_STOP_SCAN_DEVICE)){
				LogUtils.logDebug("goalreceiver receive SyncManager.ACTION_STOP_SCAN_DEVICE");
				
				hideSyncProgress();

			}else if(intent.getAction().equals(SyncManager.ACTION_USER_REFUSE_ENABLE_BT)){
				LogUtils.logDebug("goalreceiver receive SyncManager.ACTION_USER_REFUSE_ENABLE_BT");
				currentOption = 0;
				hideSyncProgress();
				
			}else if(intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_PAIRED)){
				LogUtils.logDebug("goalreceiver receive SyncManager.ACTION_DEVICE_NOT_PAIRED");
				hideSyncProgress();
			}
			//BS02
			else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_START_PUBLIC_MODE_SUCCESS)) {
				// Only acts while the running command is 1035.
				if(MyApplication.runningCommand == 1035) {
					isHideUploadStateIcon(true);
					
					UserInformation info = new UserInformation(HomeActivityNew.this);
					info.getInfo();
					// The "X" in the string resource is replaced by the user's nickname.
					String title = getString(R.string.sync_waiting_msg_set_current_user).replace("X", info.item.mNickname);										
					syncProgress.setVisibility(View.GONE);
					syncProgressText.setVisibility(View.GONE);
					connectProgress.setVisibility(View.VISIBLE);
					mTextViewSyncWaitingMsg.setText(title);
				}
			} else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_SET_CURRENT_USER_SUCCESS)) {
				UserInformation info = new UserInformation(HomeActivityNew.this);
				info.getInfo();
				String title = getString(R.string.sync_waiting_msg_set_current_user).replace("X", info.item.mNickname);	
				info.close();
				syncProgress.setVisibility(View.GONE);
				syncProgressText.setVisibility(View.GONE);
				connectProgress.setVisibility(View.VISIBLE);
				mTextViewSyncWaitingMsg.setText(title);
			} else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_PUBLIC_MODE_READ_DATA)) {
				int resId = R.string.sync_message_syncing;
				syncProgress.setVisibility(View.VISIBLE);
				syncProgressText.setVisibility(View.VISIBLE);
				connectProgress.setVisibility(View.GONE);
				mTextViewSyncWaitingMsg.setText(resId);
			}
			
			// 同步结束后上传心率和码表计圈数据
			else if(intent.getAction().equals(SyncService.ACTION_SYNC_END)){
				
				LogUtils.logDebug("CDH", "同步完成, 上传心率");
				// Network is checked separately for each upload, and each upload runs on its own
				// Task.
				if(Utils.isNetWorkConnect(context)) {
					new Task() {
						@Override
						public void onRun() {
							HeartRateBusiness.uploadHeartRateDataToServer(HomeActivityNew.this);
						}
					}.execute();
				}
				LogUtils.logDebug("CDH", "同步完成, 上传码表计圈数据");
				if(Utils.isNetWorkConnect(context)) {
					new Task() {
						@Override
						public void onRun() {
							TableLapBusiness.uploadTableLapDataToServer(HomeActivityNew.this);
						}
					}.execute();
				}
			}
		}
		
	}
	
	/**绑定同步服务**/
	private final ServiceConnection bgSyncServiceConnection;
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	}
	
	/**
	 * Runs the four added threads as two stages: 0 and 1 together, then 2 and 3 together, then
	 * refresh() on this worker thread. At least four threads must be added first, or get() throws
	 * IndexOutOfBoundsException. A Thread can only be started once, so each instance and its
	 * threads are single-use.
	 */
	private class ControlThread extends Thread {
		private ArrayList<Thread> mJoinThreadList = new ArrayList<Thread>();

		public void addJoin(Thread joinTread) {
			mJoinThreadList.add(joinTread);
		}

		@Override
		public void run() {
			mJoinThreadList.get(0).start();
			mJoinThreadList.get(1).start();

			// If interrupted while waiting, the rest of the first stage is not awaited but the
			// second stage still starts.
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
}
