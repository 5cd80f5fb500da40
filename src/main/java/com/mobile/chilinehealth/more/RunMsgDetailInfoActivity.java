/*
 * Shows one run report message. The title and time come from the launching intent. A background
 * thread then fetches the full report by message id and user id, and a main-thread Handler fills
 * in the activity image, name, rank, award text and step count. Worker threads never touch views
 * directly: they post message codes (progress, toast, refresh, collect result) to myHandler, which
 * handles them in the order sent. mRunMsgInfo is shared state: the fetch thread replaces it on
 * success, and the Handler and click code read it. Sharing depends on a finished refresh, because
 * only that step sets shareView.
 */
package com.mobile.chilinehealth.more;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.CollectHealthReportPost;
import com.mobile.chilinehealth.http.model.CollectHealthReportReturn;
import com.mobile.chilinehealth.http.model.GetRunReportPost;
import com.mobile.chilinehealth.http.model.GetRunReportReturn;
import com.mobile.chilinehealth.run.RunDetailActivity;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.DecimalFormat;

public class RunMsgDetailInfoActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Cached in onCreate and also read from the worker threads to look up message strings.
     */
    private Resources resources;
    private String mTitle = "";
    // 返回按钮 分享按钮
    private ImageView ivBack, ivshare;
    // 参考界面的主标题
    // 活动名称
    private TextView tvTitle, tvTime, tvMsgTitle, tvActivityName, tvScore,
            tvRankName, tvPraiseDescription;
    private ImageView ivBackGround;
    private RelativeLayout rlSharePicture;
    private LinearLayout llGetPraise;
    /**
     * Report shown on screen. It starts as an empty object built in onCreate, and the fetch thread
     * replaces it only when the server status is "true".
     */
    private GetRunReportReturn mRunMsgInfo;
    /**
     * View turned into a bitmap when sharing. It stays null until REFRESH_VIEW gets past the award
     * text, so a share tap before then shows the weibo_fail toast.
     */
    private View shareView;
    /**
     * Tracks whether the bottom menu holding share and collect is visible; the right title button
     * toggles it.
     */
    private boolean isBottomMenuShow = false;
    private Button btnSeachOther, llCollect, llShare;
    /**
     * Message codes understood by myHandler; the worker threads send these instead of changing
     * views themselves.
     */
    private static final int REFRESH_VIEW = 0X001;
    private static final int SHOW_PROGRESS_DIALOG = 0X002;
    private static final int DISMISS_PROGRESS_DIALOG = 0X003;
    private static final int SHOW_TOAST_MESSAGE = 0X004;
    private static final int SHOW_NO_DATA = 0X005;
    private static final int REFRESH_VIEW_NO_NET = 0X006;
    private static final int COLLECT_SUCCESS = 0X007;
    private static final int COLLECT_FAIL = 0X008;
    /**
     * Holds at most one progress dialog; SHOW_PROGRESS_DIALOG dismisses any earlier one before
     * replacing it.
     */
    private Dialog mProgressDialog;
    /**
     * Message id from the intent, used both to fetch the report and to collect it.
     */
    private String id;
    /**
     * mTime is an epoch-millisecond string from the intent; mClearTitle is the title with its
     * bracketed prefix removed.
     */
    private String mTime, mClearTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_run_msg_info);
        resources = getResources();
        mRunMsgInfo = new GetRunReportReturn();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        System.out.println("id : "+id);
        mTitle = intent.getStringExtra("mTitle");
        mTime = intent.getStringExtra("mTime");
        // split drops trailing empty strings, so "[Run]Weekly" gives ["[Run", "Weekly"] and shows
        // "Weekly". "NoBracket" and "[Run]" each give one element, so the whole title is kept.
        // "a]b]c" shows only "b".
        if (mTitle.split("]").length < 2) {
            mClearTitle = mTitle;
        } else {
            mClearTitle = mTitle.split("]")[1];
        }
        // Views must be looked up before the fetch starts and before the setText calls below,
        // since both rely on the fields initView assigns.
        initView();
        new GetRunMessageThread().start();
        // mTime must be a decimal millisecond string, otherwise Long.parseLong throws here.
        tvTime.setText(Utils.getDateFormat3(Long.parseLong(mTime)));
        tvMsgTitle.setText(mClearTitle);
        tvTitle.setText(resources.getString(R.string.system_info));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up every view that the handler and click code use, and routes all five clickable
     * controls to onClick.
     */
    private void initView() {
        // 返回按钮 分享按钮
        ivBack = (ImageView) findViewById(R.id.textview_left);
        ivshare = (ImageView) findViewById(R.id.textview_right);
        // 参考界面的主标题
        tvTitle = (TextView) findViewById(R.id.textview_title);
        tvTime = (TextView) findViewById(R.id.more_run_msg_info_data);
        tvMsgTitle = (TextView) findViewById(R.id.more_run_msg_info_title);
        btnSeachOther = (Button) findViewById(R.id.btn_seach_other);
        tvActivityName = (TextView) findViewById(R.id.run_msg_activity_name);
        tvScore = (TextView) findViewById(R.id.run_msg_seven_day_score);
        tvRankName = (TextView) findViewById(R.id.run_msg_your_rank);
        tvPraiseDescription = (TextView) findViewById(R.id.run_msg_get_praise);
        ivBackGround = (ImageView) findViewById(R.id.run_msg_bg_img);
        rlSharePicture = (RelativeLayout) findViewById(R.id.pic_relativelayout);
        llGetPraise = (LinearLayout) findViewById(R.id.run_msg_praise_linearlayout);
        llShare = (Button) findViewById(R.id.share_linearlayout);
        llCollect = (Button) findViewById(R.id.collect_linearlayout);
        // The share icon is made visible here; it opens the bottom menu rather than sharing
        // directly.
        ivshare.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        ivshare.setOnClickListener(this);
        btnSeachOther.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        tvTitle.setText(getResources().getString(R.string.system_info));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_left:
                finish();
                break;

            // Toggles the bottom menu only while a network is available; offline the tap does
            // nothing, so the menu cannot be opened.
            case R.id.textview_right:
                if (Utils.getNetWorkStatus(this)) {
                    if (isBottomMenuShow) {
                        isBottomMenuShow = false;
                        findViewById(R.id.bottom_menu).setVisibility(View.GONE);
                    } else {
                        isBottomMenuShow = true;
                        findViewById(R.id.bottom_menu).setVisibility(
                                View.VISIBLE);
                    }
                }
                break;
            case R.id.share_linearlayout:
                // Checks run in order: network first, then whether a refresh has produced
                // shareView, and only then is the bitmap made.
                if (!Utils.getNetWorkStatus(this)) {
                    Utils.showToast(this, getString(R.string.fail_by_network));
                    return;
                }
                if (shareView == null) {
                    Utils.showToast(this, getString(R.string.weibo_fail));
                    return;
                }
                // 先将需要分享的View控件转成Bitmap

                Bitmap bitmap = Utils.convertViewToBitmap(shareView);
                // 再将Bitmap转成path路径
                String pathString = Utils.saveBitmapToSdcard("share_"
                        + Utils.getDateFormat3(System.currentTimeMillis()),
                        bitmap);
                // 如果为空表示分享失败
                if (null != pathString) {
                    // saveBitmapToSdcard signals failure with the strings "-1" and "-2", shown
                    // here as the no-mounted-card and no-space toasts. Any other non-null value is
                    // used as the saved file path.
                    if ("-1".equals(pathString)) {
                        Utils.showToast(getApplicationContext(),
                                getString(R.string.no_mount_sdcard));
                        return;
                    }
                    if ("-2".equals(pathString)) {
                        Utils.showToast(getApplicationContext(),
                                getString(R.string.no_memory_sdcard));
                        return;
                    }
                    // Passes the saved image path to WXEntryActivity as a run-score picture share
                    // with an empty value, then records the share in BiRecord.
                    Intent intent = new Intent();
                    intent.setClass(this, WXEntryActivity.class);
                    intent.putExtra("path", pathString);
                    intent.putExtra("type", WXEntryActivity.SHARE_RUN_SCORE_PIC);
                    intent.putExtra("value", "");
                    startActivity(intent);
                    // BI分享记录
                    LogUtils.logDebug("BI", "***" + "069" + "一鍵分享" + "***");
                    new BiRecord(this).addContact("02", "069",
                            null);
                } else {
                    Utils.showToast(getApplicationContext(),
                            getString(R.string.no_share_picture));
                }
                break;
            case R.id.collect_linearlayout:
                // The collect request runs on a worker thread; the outcome comes back as
                // COLLECT_SUCCESS, COLLECT_FAIL or a toast message.
                new CollectHealthReportThread().start();
                break;
            case R.id.btn_seach_other:
                // Opens the run detail only once the fetched report carries a non-empty run id.
                // Before a successful fetch the button does nothing.
                if (mRunMsgInfo.getRunid() != null
                        && !mRunMsgInfo.getRunid().equals("")) {
                    Intent intent = new Intent(this, RunDetailActivity.class);
                    intent.putExtra("RunId", mRunMsgInfo.getRunid());
                    startActivity(intent);
                }

                break;

        }
    }

    /**
     * 刷新页面
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, because the no-argument Handler constructor binds to the
            // looper of the thread that creates the activity.
            switch (msg.what) {
                case REFRESH_VIEW:
                    try { // 活动图片
                        String img = mRunMsgInfo.getImg();
                        // Empty, null or the literal text "null" falls back to the translate
                        // drawable. A relative path gets HttpConfig.BASE_URL prepended before
                        // loading.
                        if (img != null && !"".equals(img) && !"null".equals(img)) {
                            if (!Utils.isAbsoluteUrlPath(img)) {
                                img = HttpConfig.BASE_URL + img;
                            }
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            imageLoader.displayImage(img, ivBackGround,
                                    ImageLoadOptions.getOptions(R.drawable.translate),
                                    new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String arg0,
                                                                     View arg1) {

                                        }

                                        @Override
                                        public void onLoadingCancelled(
                                                String arg0, View arg1) {

                                        }

                                        @Override
                                        public void onLoadingComplete(
                                                String arg0, View arg1,
                                                Bitmap arg2) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String url,
                                                                    View arg1, FailReason arg2) {
                                            // Removes the disk-cached file for the failed URL, so
                                            // a later display downloads it again instead of
                                            // reusing the cached copy.
                                            try {
                                                if (url != null && !url.equals("")) {
                                                    File mFile = ImageLoader
                                                            .getInstance().getDiskCache().get(url);
                                                    if (mFile != null) {
                                                        mFile.delete();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                        } else {
                            ivBackGround.setImageResource(R.drawable.translate);
                        }
                        //活动名
                        tvActivityName.setText(mRunMsgInfo.getRuntitle());
                        //排名
                        tvRankName.setText(mRunMsgInfo.getRank());
                        // 获奖说明
                        if (mRunMsgInfo.getIfgetaward().equals("1")) {
                            tvPraiseDescription.setText(mRunMsgInfo.getText()
                                    + "," + mRunMsgInfo.getCoin()
                                    + resources.getString(R.string.run_oubi));

                        } else {
                            tvPraiseDescription
                                    .setText(resources.getString(R.string.run_msg_default_descript));

                        }
                        // Setting shareView here enables sharing; if an earlier line throws, this
                        // is skipped and sharing stays unavailable.
                        shareView = rlSharePicture;
                        //步数
                        tvScore.setText(new DecimalFormat(",###")
                                .format(Double.parseDouble(mRunMsgInfo.getStep())));
                        // 类型为3时隐藏获奖栏
                        if (mRunMsgInfo.getRuntype().equals("3")) {
                            llGetPraise.setVisibility(View.GONE);
                        } else {
                            llGetPraise.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // An exception stops the remaining updates, so views after the one that
                        // threw keep their layout values.
                        e.printStackTrace();
                    }

                    break;
                case REFRESH_VIEW_NO_NET:
                    try {
                        // Offline, the whole share picture area is hidden, since no report was
                        // loaded.
                        rlSharePicture.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case SHOW_PROGRESS_DIALOG:

                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = Utils
                                .getProgressDialog(
                                        RunMsgDetailInfoActivity.this,
                                        (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // Does nothing when no dialog is showing, such as a second dismiss.
                        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                            return;
                        }
                        mProgressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        Utils.showToast(RunMsgDetailInfoActivity.this, msg.obj
                                .toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case COLLECT_SUCCESS:
                    // Collect results use showToast2, while server and network errors go through
                    // SHOW_TOAST_MESSAGE.
                    Utils.showToast2(
                            RunMsgDetailInfoActivity.this,
                            getResources().getString(R.string.collect_success));
                    break;
                case COLLECT_FAIL:
                    Utils.showToast2(
                            RunMsgDetailInfoActivity.this,
                            getResources().getString(R.string.collect_fail));
                    break;

            }
        }
    };

    /**
     * Fetches the report off the main thread and reports back only through myHandler messages.
     */
    private class GetRunMessageThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The progress dialog is requested first, so it shows before any toast or refresh from
            // this thread.
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources
                    .getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            try {

                boolean b = Utils.getNetWorkStatus(RunMsgDetailInfoActivity.this);
                // Offline, the thread posts the connection toast, hides the share area, dismisses
                // the dialog and returns early, so REFRESH_VIEW is never sent.
                if (!b) {
                    String message = resources
                            .getString(R.string.connection_error);
                    Message msg3 = new Message();
                    msg3.what = SHOW_TOAST_MESSAGE;
                    msg3.obj = message;
                    myHandler.sendMessage(msg3);
                    myHandler.sendEmptyMessage(REFRESH_VIEW_NO_NET);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                GetRunReportPost msgPost = new GetRunReportPost();
                msgPost.setId(id);
                msgPost.setUid(User.getInstance().getUid());
                GetRunReportReturn msgReturn = PYHHttpServerUtils.GetRunReport(msgPost);
                // Only a "true" status replaces mRunMsgInfo; any other status turns the server
                // code into a toast through ErrorMessageUtils.
                if ("true".equals(msgReturn.getStatus())) {
                    mRunMsgInfo = msgReturn;
                } else {
                    String message = ErrorMessageUtils.getErrorMessage(
                            RunMsgDetailInfoActivity.this, msgReturn.getCode());
                    Message msg1 = new Message();
                    msg1.what = SHOW_TOAST_MESSAGE;
                    msg1.obj = message;
                    myHandler.sendMessage(msg1);
                }
            } catch (ResponseException e) {
                // A ResponseException shows the generic server error, and a ConnectionException
                // shows the connection error.
                e.printStackTrace();
                String message = getString(R.string.error_code_message_server);
                Message msg1 = new Message();
                msg1.what = SHOW_TOAST_MESSAGE;
                msg1.obj = message;
                myHandler.sendMessage(msg1);
            } catch (ConnectionException e) {
                e.printStackTrace();
                String message = resources.getString(R.string.connection_error);
                Message msg1 = new Message();
                msg1.what = SHOW_TOAST_MESSAGE;
                msg1.obj = message;
                myHandler.sendMessage(msg1);
            } catch (Exception e) {
                e.printStackTrace();
                // Any other exception shows whatever ErrorMessageUtils returns for the code "-1".
                String message = ErrorMessageUtils.getErrorMessage(
                        RunMsgDetailInfoActivity.this, "-1");
                Message msg1 = new Message();
                msg1.what = SHOW_TOAST_MESSAGE;
                msg1.obj = message;
                myHandler.sendMessage(msg1);
            }
            // Sent on every path past the network check, even after an error. REFRESH_VIEW is
            // queued before DISMISS, so the dialog closes only after the views are filled.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Sends a collect request for this message id using the uid of the local UserAccount. It
     * reports success, a server error message, or COLLECT_FAIL when any exception is thrown.
     */
    public class CollectHealthReportThread extends Thread {

        @Override
        public void run() {
            super.run();
            // The share icon is unclickable while the request runs and is re-enabled afterwards,
            // both on success and after a caught exception.
            ivshare.setClickable(false);
            try {
                UserAccount mHealthUserAccount = new UserAccount(
                        RunMsgDetailInfoActivity.this);
                // getAccount loads the account so that mUid can be read after the database helper
                // is closed.
                mHealthUserAccount.getAccount();
                mHealthUserAccount.close();
                CollectHealthReportPost mCollectHealthReportPost = new CollectHealthReportPost();
                mCollectHealthReportPost.setMessageId(id);
                mCollectHealthReportPost.setUid(mHealthUserAccount.mUid);
                CollectHealthReportReturn mCollectHealthReportReturn = PYHHttpServerUtils
                        .collectHealthReport(mCollectHealthReportPost);
                if (mCollectHealthReportReturn.getStatus().equals("true")) {

                    myHandler.sendEmptyMessage(COLLECT_SUCCESS);
                } else {
                    String message = ErrorMessageUtils.getErrorMessage(
                            RunMsgDetailInfoActivity.this,
                            mCollectHealthReportReturn.getCode());
                    Message msg1 = new Message();
                    msg1.what = SHOW_TOAST_MESSAGE;
                    msg1.obj = message;
                    myHandler.sendMessage(msg1);
                }
            } catch (Exception e) {
                myHandler.sendEmptyMessage(COLLECT_FAIL);
                e.printStackTrace();
            }
            ivshare.setClickable(true);
        }

    }
}
