package com.mobile.chilinehealth.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.BiCountService;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.SyncService;
import com.mobile.chilinehealth.ble.bs02.SyncBackgroundbs02;
import com.mobile.chilinehealth.http.model.FriendRankReturn;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessagePost;
import com.mobile.chilinehealth.http.model.RunRankReturn;
import com.mobile.chilinehealth.model.HomeQueue;
import com.mobile.chilinehealth.model.bs01_MeasureData;
import com.mobile.chilinehealth.more.GoalSettingsActivity;
import com.mobile.chilinehealth.more.MoreActivityNew;
import com.mobile.chilinehealth.more.StepSettingActivity;
import com.mobile.chilinehealth.steps.FullScreenActivity;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.thread.SingleTask;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.BsInfoDialog;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HomeActivityNew extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, IWXAPIEventHandler {

  public static CountDownLatch latch;
  public static String UPLOAD_LOCAL_DATA_SUCCESS = "upload_local_data_success";
  public static boolean BIlatchFlag = false;

  public static int goalSport = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;
  private static long startTimer = 0;

  public static boolean isRefrsh = true;// 是否刷新
  public static boolean isRunningHasLocalUnuploadDataThread = false;// 是否正在运行查找本地有没有上传的数据的线程

  private ProgressBar connectProgress;
  private ImageView mButtonNextDay;
  private TextView mButtonShowCalendarDialog;
  private Dialog mEvaluateRequestDialog;
  private ImageView mSyncImage;
  private ProgressBar scanProgress;
  private Intent stepService;
  private ImageView syncProgress;
  private TextView syncProgressText;

  private Handler mHandler;

  ArrayList<bs01_MeasureData> mCurrentDateMeasureList;

  private class GetFriendRankThread extends Thread {
    @Override
    public void run() {
      super.run();
      try {
        if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
          GetUnreadPushMessagePost msgPost = new GetUnreadPushMessagePost();
          msgPost.setUid(User.getInstance().getUid());
          FriendRankReturn msgReturn = PYHHttpServerUtils.getFriendRankReturn(msgPost);
          if ("true".equals(msgReturn.getStatus())) {
            mFriendRank = msgReturn.getFriendRank();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // Message 51 is sent even with no network, a failed request or an exception, so the
        // handler hears back every time. mFriendRank keeps its old value unless the status is
        // "true".
        mHandler.sendEmptyMessage(51);
      }
    }
  }

  private class GetRunRankThread extends Thread {
    @Override
    public void run() {
      super.run();
      try {
        if (Utils.getNetWorkStatus(HomeActivityNew.this)) {
          GetUnreadPushMessagePost msgPost = new GetUnreadPushMessagePost();
          msgPost.setUid(User.getInstance().getUid());
          RunRankReturn msgReturn = PYHHttpServerUtils.getRunRankReturn(msgPost);
          if ("true".equals(msgReturn.getStatus())) {
            mRunRankList = msgReturn.getRunRankList();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // Message 52 is sent on every outcome too; mRunRankList is replaced only on status "true".
        mHandler.sendEmptyMessage(52);
      }
    }
  }

  private class HasLocalUnuploadDataThead extends SingleTask {

    @Override
    public void onRun() {

      // The static flag makes a scan that starts while another is running return at once. It is
      // reset even after an exception, because the catch block does not return.
      if (!isRunningHasLocalUnuploadDataThread) {
        isRunningHasLocalUnuploadDataThread = true;
        try {
          final File[] unuploadFiles = Util.lookForUnLoadData(HomeActivityNew.this, User.getInstance().getUid(), 0);
          final File[] unuploadLiteFiles = Util.lookLiteForUnLoadData(HomeActivityNew.this, User.getInstance().getUid(), 0);
          // The file scan runs off the UI thread, so the icon change is posted back to it.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // Unuploaded full files always show the upload icon. Lite files count only when auto
              // upload is on; with neither, the icon is hidden.
              if (unuploadFiles != null && unuploadFiles.length > 0) {
                isHideUploadStateIcon(false);
                Log.d("LWS", "HasLocalUnuploadDataThead存在未上传的文件unuploadFiles length:" + unuploadFiles.length);
              } else if (unuploadLiteFiles != null && unuploadLiteFiles.length > 0 && MyApplication.IS_AUTO_UPLOAD) {
                isHideUploadStateIcon(false);
                Log.d("LWS", "HasLocalUnuploadDataThead存在未上传的文件unuploadLiteFiles length:" + unuploadLiteFiles.length + "MyApplication.IS_AUTO_UPLOAD:" + MyApplication.IS_AUTO_UPLOAD);
              } else {
                isHideUploadStateIcon(true);
                Log.d("LWS", "HasLocalUnuploadDataThead没有上传的文件");
              }
            }
          });

        } catch (Exception e) {
          e.printStackTrace();
        }
        isRunningHasLocalUnuploadDataThread = false;
      }
    }
  }

  public class GoalValueReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

      // 上传本地数据成功，更新主页UI
      if (UPLOAD_LOCAL_DATA_SUCCESS.equals(intent.getAction())) {
        // When the extra is missing, the default of true hides the upload icon.
        boolean isUploadSuccess = intent.getBooleanExtra(UPLOAD_LOCAL_DATA_SUCCESS, true);
        isHideUploadStateIcon(isUploadSuccess);
      } else if (intent.getAction().equals(GoalSettingsActivity.Update_goal_setting)) {
        LogUtils.logDebug("star", "action start...");
        getGoalValue();
        System.out.println("广播成功，步数目标设置:" + goalSport);
        LogUtils.logDebug("star", "action  refreash...");
        mHandler.sendEmptyMessage(0);
      } else if (intent.getAction().equals("refresh_measure_data")) {
        try {
          currentTime = System.currentTimeMillis();
          startGetingThread();
        } catch (Exception e) {
          e.printStackTrace();
        }

      } else if ("refresh_ui".equals(intent.getAction())) {
        // 数据上传成功后，刷新UI
        MyApplication.isRefrshData = false;
        LogUtils.logDebug("star", "will refreash home ui...");
        boolean upLoadSuccess = intent.getBooleanExtra("result", false);
        ArrayList<String> mListFiles = intent.getStringArrayListExtra("file_name");
        if (mListFiles == null) {
          mListFiles = new ArrayList<String>();
        }

        LogUtils.logDebug("****upload success=" + upLoadSuccess + ", file size=" + mListFiles.size());

        try {
          // 获取的是当前时间
          currentTime = System.currentTimeMillis();
          int result = Utils.getDateGap(currentTime);
          // A gap of 0 is today and -1 is yesterday; any other value is handled like an older day.
          // The next-day button shows only when the day is not today.
          switch (result) {
            case 0:
              // 今天
              isRefrsh = true;
              // A non-null flag replaces the date label, but only for today.
              if (flag == null) {
                mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
              } else {
                mButtonShowCalendarDialog.setText(flag);
              }
              mButtonNextDay.setVisibility(View.INVISIBLE);
              break;
            case -1:
              // 昨天
              isRefrsh = false;
              mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
              mButtonNextDay.setVisibility(View.VISIBLE);

              break;
            default:
              // 昨天前
              isRefrsh = false;
              mButtonShowCalendarDialog.setText(Utils.getDateFormat3(currentTime));
              mButtonNextDay.setVisibility(View.VISIBLE);
              break;
          }

        } catch (Exception e) {
          e.printStackTrace();
        }

        HomeQueue homeQueue = new HomeQueue();
        homeQueue.setUploadSuccess(upLoadSuccess);
        homeQueue.setmListLocalFiles(mListFiles);
        homeQueue.setShowLocalFirst(false);
        queue.add(homeQueue);
        LogUtils.logDebug("REFRESH_HOME_UI queue.size:" + queue.size());
        // While no worker thread runs, older queued requests are dropped and only the newest one
        // is handled.
        if (mIsRunningThread == false) {
          // 只保留最新的一项
          if (queue != null && queue.size() > 1) {
            while (queue.size() > 1) {
              queue.remove();
            }
          }
          startThread();

        }

        MyApplication.isRefrshData = true;

      } else if ("refresh_rank_ui".equals(intent.getAction())) {// 刷新跑步排名和好友排名
        LogUtils.logDebug("LMO", "上传数据成功，更新主页好友排名及约跑排名");
        if (Utils.isNetWorkConnect(HomeActivityNew.this)) {
          new GetFriendRankThread().start();
          new GetRunRankThread().start();
        }
      } else if ("goto_cheng_detail".equals(intent.getAction())) {
        updateTime = System.currentTimeMillis();

        // The sync time is stored under a key per user, so each uid keeps its own time.
        time_editor.putLong("commontimeHealth" + User.getInstance().getUid(), System.currentTimeMillis());
        time_editor.commit();
        LogUtils.logDebug("LMO", "存储主页体脂称同步时间：" + sp.getLong("commontimeHealth" + User.getInstance().getUid(), 0));

        Intent intent1 = new Intent();
        intent1.setClass(HomeActivityNew.this, HealthInfoActivity.class);
        intent1.putExtra("currentTime", updateTime);
        intent1.putParcelableArrayListExtra("measure_list", mCurrentDateMeasureList);
        startActivity(intent1);
      } else if (intent.getAction().equals(FullScreenActivity.ACTION_EXIT_STEP)) {
        // 此处无需处理
      } else if (intent.getAction().equals(FullScreenActivity.ACTION_EXIT_STEP_ACTIVITY)) {
        // Message 41 reaches the handler 3000 ms, that is 3 seconds, after the step screen closes.
        mHandler.sendEmptyMessageDelayed(41, 3000);
      } else if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
        if (mEvaluateRequestDialog != null && mEvaluateRequestDialog.isShowing()) {
          mEvaluateRequestDialog.dismiss();
        }

      } else if (SyncBackgroundbs02.ACTION_SHOW_CHENG_DIALOG.equals(intent.getAction())) {
        @SuppressWarnings("deprecation")
        BsInfoDialog bsInfoDialog = new BsInfoDialog(HomeActivityNew.this);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = bsInfoDialog.getWindow().getAttributes();
        // The dialog is made as wide as the default display.
        lp.width = (int) (display.getWidth()); // 设置宽度
        bsInfoDialog.getWindow().setAttributes(lp);
        bsInfoDialog.show();

      } else if (intent.getAction().equals(MainActivity.ACTION_EXTI_APP)) {
        // 在退出APP的时候，将计步器的计步数据进行一次同步。
        SharedPreferencesSettings sp = new SharedPreferencesSettings(HomeActivityNew.this);
        // Step data is synced here only when counting is on; the setting counts as on when it has
        // never been saved.
        boolean stepOn = sp.getPreferenceValue("step_on", true);
        if (stepOn) {
          doLiteSync();
        }

        // A fresh latch is made on every exit. The await below waits for it to be counted down,
        // for at most 1000 ms, before the logout broadcast and the process exit.
        latch = new CountDownLatch(1);
        BIlatchFlag = true;

        // Time spent is stored in seconds, so 90500 ms becomes 90.
        BiCountService.spentTime = (System.currentTimeMillis() - BiCountService.startTime) / 1000;
        BiCountService.timeFlag = false;
        try {
          latch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        sendBroadcast(new Intent(ACTION_LOGOUT));
        // System.exit ends the process here, after the logout broadcast has been sent.
        System.exit(0);
        finish();
      } else if (intent.getAction().equals(MainActivity.ACTION_STEP_TURN_ON)) {
        // 启动计步服务
        stepService = new Intent(HomeActivityNew.this, StepService.class);
        bindStepService();
        startTimer = System.currentTimeMillis();
        // 启动定时任务
        uploadTimer = new Timer();
        // The first lite sync runs one hour (3600000 ms) after the timer starts and then once
        // every hour.
        uploadTimer.schedule(new TimerTask() {
          @Override
          public void run() {
            doLiteSync();
          }
        }, 3600000L, 3600000L);
      } else if (intent.getAction().equals(StepSettingActivity.ACTION_STEP_OFF)) {
        // The last step data is synced before the step service stops.
        uploadTimer.cancel();
        doLiteSync();
        stopStepService();
      } else if (intent.getAction().equals(StepSettingActivity.ACTION_STEP_ON)) {
        // The running timer is cancelled before a new one is made, so hourly syncs are not
        // scheduled twice.
        uploadTimer.cancel();
        stepService = new Intent(HomeActivityNew.this, StepService.class);
        bindStepService();
        startTimer = System.currentTimeMillis();
        // 启动定时任务
        uploadTimer = new Timer();
        uploadTimer.schedule(new TimerTask() {
          @Override
          public void run() {
            doLiteSync();
          }
        }, 3600000L, 3600000L);
      } else if (intent.getAction().equals(MainActivity.ACTION_STEP_QIEHUAN)) {
        SharedPreferencesSettings sp = new SharedPreferencesSettings(HomeActivityNew.this);
        boolean stepOn = sp.getPreferenceValue("step_on", true);
        if (stepOn) {
          doLiteSync();
        }
      } else if (intent.getAction().equals(MoreActivityNew.ACTION_LOGOUT_SAVE)) {

        doLiteSync();
      } else if (intent.getAction().equals(SyncService.ACTION_SYNC_FAIL)) {
        Log.d("CDH", "Home SYNC_FAIL runningCommand=" + MyApplication.runningCommand);
        // The sync views are reset only when no command is running (runningCommand is 0).
        if (MyApplication.runningCommand == 0) {
          mSyncImage.setVisibility(View.VISIBLE);
          scanProgress.setVisibility(View.GONE);
          connectProgress.setVisibility(View.GONE);
          syncProgress.setVisibility(View.GONE);
          syncProgressText.setVisibility(View.GONE);
        }
      } else if (intent.getAction().equals("BTService.action.FAIL")) {
        Log.d("LWS", "Home SYNC_FAIL runningCommand=" + MyApplication.runningCommand);
        String e_msg = resources.getString(R.string.bs01_sync_fail);
        Utils.showToast(HomeActivityNew.this, e_msg);
        hideSyncProgress();
      } else if (intent.getAction().equals("bs01.ACTION_DAT_SYNC_FAIL_NO_NET")) {
        String e_msg = resources.getString(R.string.fail_by_network);
        Utils.showToast(HomeActivityNew.this, e_msg);
        hideSyncProgress();
      }
    }
  }

  public static interface HomeObserver {
    public void changeToRunTag(int tag);

    public void changeToFriendTag();
  }

  private class HomeRunRankPagerAdaper extends PagerAdapter {

    private List<View> content;

    public HomeRunRankPagerAdaper(List<View> content) {
      this.content = content;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

      // Wraps the virtual position onto the real list, so with three views positions 0, 3 and 6
      // all show view 0. The content list must not be empty, because position % 0 throws
      // ArithmeticException.
      position = position % content.size();
      if (position < 0) {
        position = position + content.size();
      }

      View view = content.get(position);
      // Each view is reused for many positions and destroyItem never detaches it, so it may still
      // sit in a container. It must be removed from its old parent first, or addView throws
      // because the view already has a parent.
      ViewParent vp = view.getParent();
      if (vp != null) {
        ViewGroup parent = (ViewGroup) vp;
        parent.removeView(view);
      }
      container.addView(view);
      return view;
    }

    @Override
    public int getCount() {
      // With one view the pager does not scroll; with two or more it reports Integer.MAX_VALUE
      // pages and instantiateItem maps them back onto the list, which gives endless swiping.
      return content.size() == 1 ? content.size() : Integer.MAX_VALUE;// 多于一个view时,设置无限滑动
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      // This works because instantiateItem returns the page view itself as the key object.
      return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

  }

  SharedPreferences.Editor time_editor = null;
  SharedPreferences sp = null;
  private boolean mIsRunningThread = false;

  private String flag = null;
  private long currentTime;
  private Queue<HomeQueue> queue;

  Timer uploadTimer;// 定时同步计步数据
  private Resources resources;

  // 体脂称同步时间
  private long updateTime;

}
