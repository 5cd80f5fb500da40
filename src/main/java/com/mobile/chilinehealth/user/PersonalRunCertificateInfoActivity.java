/*
 * Shows one personal run certificate loaded from the server by the id passed in the launching
 * Intent, and lets the user share a picture of it. onCreate fills the header from the Intent
 * extras and starts GetRunMessageThread, which does the network work off the UI thread. The thread
 * talks to the screen only by posting message codes to myHandler, which shows or dismisses the
 * progress dialog, shows toasts, clears the fields, or fills them from mRunMsgInfo. The share
 * button renders the filled certificate layout into a bitmap, saves it, and hands the file path to
 * WXEntryActivity.
 */
package com.mobile.chilinehealth.user;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetPersonalRunCertificatePost;
import com.mobile.chilinehealth.http.model.GetPersonalRunCertificateReturn;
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

/**
 * 
 * @Description 个人跑步证书页面
 */
public class PersonalRunCertificateInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack, ivShare;
    private TextView tvRunMsgType, tvRunType;
    private TextView tvTitle, tvRunTitle, tvStartTime, tvEndTime, tvRunScore, tvRunRank, tvNickName;
    /**
     * Message codes understood by myHandler. The worker thread posts only these codes and never
     * touches views itself.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int SHOW_NO_DATA = 5;
    /**
     * Holds at most one dialog at a time. SHOW_PROGRESS_DIALOG replaces it and
     * DISMISS_PROGRESS_DIALOG only hides it.
     */
    private Dialog mProgressDialog;
    private TextView tvTime, tvMsgTitle;

    private Resources resources;
    /**
     * Certificate id from the Intent, sent with the user's uid in the request.
     */
    private String id;
    private String mTitle = "";
    /**
     * Millisecond timestamp as text. onCreate parses it with Long.parseLong, so a missing or
     * non-numeric extra throws there.
     */
    private String mTime;
    /**
     * Stays null until REFRESH_VIEW gets past the text fields. The share click refuses to share
     * while it is null.
     */
    private View shareView;
    private RelativeLayout rlSharePicture;
    /**
     * Written by the worker thread when the request succeeds. Read by myHandler when REFRESH_VIEW
     * arrives, which is posted after that write.
     */
    private GetPersonalRunCertificateReturn mRunMsgInfo;
    private ImageView ivCompanyLogo, ivCvsLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_run_certificate_info);
        resources = getResources();
        // Starts as an empty object because REFRESH_VIEW is also sent after a failed request. The
        // handler then reads this object instead of null.
        mRunMsgInfo = new GetPersonalRunCertificateReturn();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        mTitle = intent.getStringExtra("mTitle");
        mTime = intent.getStringExtra("mTime");
        initView();
        // initView must run first because it assigns tvTime and the other views used below.
        tvTime.setText(Utils.getDateFormat3(Long.parseLong(mTime)));
        tvMsgTitle.setText(mTitle);
        tvTitle.setText(resources.getString(R.string.run_notify));
        // Started only after every view is looked up, since any message the thread posts may touch
        // them.
        new GetRunMessageThread().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up all views and wires the back and share buttons. It must finish before any handler
     * message is processed.
     */
    private void initView() {
        rlSharePicture = (RelativeLayout) findViewById(R.id.background_RelativeLayout);
        ivBack = (ImageView) findViewById(R.id.textview_left);
        ivShare = (ImageView) findViewById(R.id.textview_right);

        tvRunType = (TextView) findViewById(R.id.run_cerificate_top_title);
        tvRunMsgType = (TextView) findViewById(R.id.over_game_cerificate);
        tvRunTitle = (TextView) findViewById(R.id.run_title);
        tvNickName = (TextView) findViewById(R.id.nick_name);

        tvStartTime = (TextView) findViewById(R.id.start_time_textview);
        tvEndTime = (TextView) findViewById(R.id.end_time_textview);
        tvRunScore = (TextView) findViewById(R.id.run_score_textview);
        tvRunRank = (TextView) findViewById(R.id.run_rank_textview);

        tvTitle = (TextView) findViewById(R.id.textview_title);
        tvTime = (TextView) findViewById(R.id.more_run_msg_info_data);
        tvMsgTitle = (TextView) findViewById(R.id.more_run_msg_info_title);

        // 企业描述 显示企业logo和cvslogo
        ivCompanyLogo = (ImageView) findViewById(R.id.company_Logo);
        ivCvsLogo = (ImageView) findViewById(R.id.cvs_logo);
        // The share icon is shown at once, but a click only shares after REFRESH_VIEW has set
        // shareView.
        ivShare.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
    }

    /**
     * Created during activity construction, so it is bound to the main thread's Looper and
     * handleMessage runs on the UI thread. Messages run in the order they are posted.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        tvRunTitle.setText(mRunMsgInfo.getRuntitle());
                        tvNickName.setText(mRunMsgInfo.getNickname());
                        // An empty or missing start time clears the field instead of formatting
                        // it.
                        if (!Utils.isNullOrEmpty(mRunMsgInfo.getStartTime())) {
                            // The first three parts of the result are joined with the localized
                            // year, month and day unit strings. Parts a, b, c become a + year unit
                            // + b + month unit + c + day unit.
                            String[] str = Utils.getYearMonthDay((mRunMsgInfo.getStartTime()));
                            String txt = str[0] + getResources().getString(R.string.birthday_year) + str[1]
                                    + getResources().getString(R.string.birthday_month) + str[2]
                                    + getResources().getString(R.string.birthday_day);
                            tvStartTime.setText(txt);
                        } else {
                            tvStartTime.setText("");
                        }

                        if (!Utils.isNullOrEmpty(mRunMsgInfo.getEndTime())) {
                            String[] str = Utils.getYearMonthDay((mRunMsgInfo.getEndTime()));
                            String txt = str[0] + getResources().getString(R.string.birthday_year) + str[1]
                                    + getResources().getString(R.string.birthday_month) + str[2]
                                    + getResources().getString(R.string.birthday_day);
                            tvEndTime.setText(txt);
                        } else {
                            tvEndTime.setText("");
                        }
                        // The step count gets comma formatting and a fixed " 步" suffix.
                        tvRunScore.setText(Utils.formatStringWithComma(mRunMsgInfo.getStep()) + " 步");
                        tvRunRank.setText(mRunMsgInfo.getRank());
                        // This is the only place shareView is set. If any earlier line throws, the
                        // catch below skips it and sharing stays refused.
                        shareView = rlSharePicture;

                        // Only ifcompany equal to "1" switches to the company look: a changed
                        // headline, tinted message type, hidden run title and QR block, and two
                        // logos. Any other value, including null or empty, leaves the layout's
                        // default look.
                        if (!TextUtils.isEmpty(mRunMsgInfo.getIfcompany()) && mRunMsgInfo.getIfcompany().equals("1")) {
                            tvRunType.setText(getResources().getString(R.string.lrf_run_success));
                            tvRunMsgType.setText(getResources().getString(R.string.lrf_over_run));
                            tvRunMsgType.setTextColor(Color.parseColor("#729AE0"));
                            tvRunTitle.setVisibility(View.GONE);
                            findViewById(R.id.qr_code_relativalayou).setVisibility(View.GONE);
                            ivCompanyLogo.setVisibility(View.VISIBLE);
                            ivCvsLogo.setVisibility(View.VISIBLE);
                            String cvsLogo = mRunMsgInfo.getCvslogo();
                            String companylogo = mRunMsgInfo.getCompanyLogo();
                            LogUtils.logDebug("********companylogo=" + companylogo);
                            // Also rejects the literal text "null", so that value shows the
                            // placeholder instead of being requested.
                            if (companylogo != null && !"".equals(companylogo) && !"null".equals(companylogo)) {
                                // Relative paths get BASE_URL + "api/download" in front with no
                                // separator added. For example, "/a.png" becomes BASE_URL +
                                // "api/download/a.png".
                                if (!Utils.isAbsoluteUrlPath(companylogo)) {
                                    companylogo = HttpConfig.BASE_URL + "api/download" + companylogo;
                                }

                                ImageLoader.getInstance().displayImage(companylogo, ivCompanyLogo,
                                        ImageLoadOptions.getOptions(R.drawable.translate), new ImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                // On failure, the disk cache entry for this URI is
                                                // deleted so a later load downloads it again instead
                                                // of reusing the cached file.
                                                try {
                                                    if (imageUri != null && !imageUri.equals("")) {
                                                        File file = ImageLoader.getInstance().getDiskCache().get(imageUri);

                                                        if (file != null) {
                                                            file.delete();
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
                                // With no usable company logo, the placeholder drawable is shown
                                // instead.
                                ivCompanyLogo.setImageResource(R.drawable.translate);
                            }
                            LogUtils.logDebug("********cvsLogo=" + cvsLogo);
                            // Same rules as the company logo: reject empty or "null", then prefix
                            // relative paths.
                            if (cvsLogo != null && !"".equals(cvsLogo) && !"null".equals(cvsLogo)) {
                                if (!Utils.isAbsoluteUrlPath(cvsLogo)) {
                                    cvsLogo = HttpConfig.BASE_URL + "api/download" + cvsLogo;
                                }
                                ImageLoader.getInstance().displayImage(cvsLogo, ivCvsLogo,
                                        ImageLoadOptions.getOptions(R.drawable.translate), new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                try {
                                                    if (imageUri != null && !imageUri.equals("")) {
                                                        // Same cache cleanup as for the company logo, this
                                                        // time for the cvs logo URI.
                                                        File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
                                                        if (file != null) {
                                                            file.delete();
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
                                // With no usable cvs logo, the placeholder drawable is shown
                                // instead.
                                ivCvsLogo.setImageResource(R.drawable.translate);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // An old dialog is dismissed and dropped first, so two progress dialogs
                        // never stack.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        // msg.obj carries the dialog text, already resolved from resources by the
                        // sender.
                        mProgressDialog = Utils.getProgressDialog(PersonalRunCertificateInfoActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // The reference is kept after dismiss. The next SHOW_PROGRESS_DIALOG
                        // replaces it.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // msg.obj carries the already resolved toast text.
                        Utils.showToast(PersonalRunCertificateInfoActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_NO_DATA:
                    // 显示无数据
                    try {
                        // Clears only the certificate detail fields. The header title and time set
                        // in onCreate stay.
                        tvRunTitle.setText("");
                        tvNickName.setText("");
                        tvStartTime.setText("");
                        tvEndTime.setText("");
                        tvRunScore.setText("");
                        tvRunRank.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                
                default:
                    break;
            }
        }
    };

    /**
     * Runs one fetch per start. It posts progress, then either an error path or the result, then
     * REFRESH_VIEW and dismiss.
     */
    private class GetRunMessageThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            String message;
            // The progress dialog is requested first, so it is queued ahead of every later
            // message.
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            //检查网络是否可用
            try {
                // If the network check itself throws, the exception is only printed and the
                // request is still tried.
                boolean isNetworkUp = Utils.getNetWorkStatus(PersonalRunCertificateInfoActivity.this);
                if (isNetworkUp == false) {
                    message = resources.getString(R.string.connection_error);
                    Message message2 = new Message();
                    message2.what = SHOW_TOAST_MESSAGE;
                    message2.obj = message;
                    myHandler.sendMessage(message2);
                    // Order matters: toast, clear fields, then hide the dialog. The early return
                    // skips REFRESH_VIEW, so the cleared fields are not refilled from the empty
                    // placeholder.
                    myHandler.sendEmptyMessage(SHOW_NO_DATA);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                GetPersonalRunCertificatePost msgPost = new GetPersonalRunCertificatePost();
                msgPost.setId(id);
                msgPost.setUid(User.getInstance().getUid());
                GetPersonalRunCertificateReturn msgReturn = PYHHttpServerUtils.getPersonalRunCertificate(msgPost);
                // Only a status of exactly "true" replaces mRunMsgInfo. Any other status maps the
                // returned code to an error toast and keeps the previous object.
                if ("true".equals(msgReturn.getStatus())) {
                    mRunMsgInfo = msgReturn;
                } else {
                    message = ErrorMessageUtils.getErrorMessage(PersonalRunCertificateInfoActivity.this, msgReturn.getCode());
                    Message message2 = new Message();
                    message2.what = SHOW_TOAST_MESSAGE;
                    message2.obj = message;
                    myHandler.sendMessage(message2);
                }
            } catch (ResponseException e) {
                e.printStackTrace();
                // Server response errors get a generic server message, connection errors get the
                // connection message, and any other exception gets the message for code "-1".
                message = getString(R.string.error_code_message_server);
                Message message2 = new Message();
                message2.what = SHOW_TOAST_MESSAGE;
                message2.obj = message;
                myHandler.sendMessage(message2);
            } catch (ConnectionException e) {
                e.printStackTrace();
                message = resources.getString(R.string.connection_error);
                Message message2 = new Message();
                message2.what = SHOW_TOAST_MESSAGE;
                message2.obj = message;
                myHandler.sendMessage(message2);
            } catch (Exception e) {
                e.printStackTrace();
                String code = "-1";
                message = ErrorMessageUtils.getErrorMessage(PersonalRunCertificateInfoActivity.this, code);
                Message message2 = new Message();
                message2.what = SHOW_TOAST_MESSAGE;
                message2.obj = message;
                myHandler.sendMessage(message2);
            }

            // Sent on every path that passed the network check, including failures. The view is
            // filled from whatever mRunMsgInfo holds, which is still the empty placeholder if no
            // request succeeded.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles only the two header buttons set in initView.
        switch (v.getId()) {
            case R.id.textview_left:
                this.finish();
                break;
            case R.id.textview_right:
                // 分享
                if (!Utils.getNetWorkStatus(PersonalRunCertificateInfoActivity.this)) {
                    Utils.showToast(PersonalRunCertificateInfoActivity.this, this.getString(R.string.fail_by_network));
                } else if (shareView == null) {
                    Utils.showToast(PersonalRunCertificateInfoActivity.this, this.getString(R.string.weibo_fail));
                } else {
                    // Renders the certificate layout as it is now on screen. The file name is
                    // "share_" plus the formatted current time.
                    Bitmap bitmap = Utils.convertViewToBitmap(shareView);
                    String saveFile = Utils.saveBitmapToSdcard("share_" + Utils.getDateFormat3(System.currentTimeMillis()), bitmap);
                    // A null result means no picture was saved. "-1" and "-2" are status codes,
                    // shown with the no-SD-card and not-enough-space messages. Any other value is
                    // used as the saved file's path.
                    if (saveFile != null) {
                        if ("-1".equals(saveFile)) {
                            Utils.showToast(getApplicationContext(), this.getString(R.string.no_mount_sdcard));
                        } else if ("-2".equals(saveFile)) {
                            Utils.showToast(getApplicationContext(), this.getString(R.string.no_memory_sdcard));
                        } else {
                            // 进入分享界面
                            Intent intent = new Intent();
                            // WXEntryActivity gets the saved path, the SHARE_RUN_SCORE_PIC type
                            // and an empty value.
                            intent.setClass(PersonalRunCertificateInfoActivity.this, WXEntryActivity.class);
                            intent.putExtra("path", saveFile);
                            intent.putExtra("type", WXEntryActivity.SHARE_RUN_SCORE_PIC);
                            intent.putExtra("value", "");
                            startActivity(intent);
                            LogUtils.logDebug("BI", "***069一鍵分享***");
                            // Records a BI event with codes "02" and "069" after the share screen
                            // is started.
                            new BiRecord(PersonalRunCertificateInfoActivity.this).addContact("02", "069", null);
                        }
                    } else {
                        Utils.showToast(getApplicationContext(), this.getString(R.string.no_share_picture));
                    }
                }
                break;
        }
    }
}
