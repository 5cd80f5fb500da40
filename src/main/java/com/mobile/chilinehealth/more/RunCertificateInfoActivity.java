/*
 * Shows one run certificate message. It reads the message id, the raw title and a timestamp from
 * the launching Intent, fills the header, then starts a background thread that fetches the
 * certificate from the server. That fetch thread does not touch views; it posts message codes to a
 * Handler on the main thread, which shows or dismisses the progress dialog, shows toasts, fills or
 * clears the certificate card, and reports collect results. mRunMsgInfo is the shared state: it is
 * created empty in onCreate, replaced by the fetch thread only on success, and read by the refresh
 * branch. The share icon toggles a bottom menu whose buttons either render the card to an image
 * file and pass its path to the share activity, or start a thread that collects the message for
 * the stored account.
 */
package com.mobile.chilinehealth.more;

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
import android.widget.Button;
import android.widget.ImageView;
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
import com.mobile.chilinehealth.http.model.GetRunCertificatePost;
import com.mobile.chilinehealth.http.model.GetRunCertificateReturn;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RunCertificateInfoActivity extends BaseActivity implements View.OnClickListener
{
    // 标题
    private TextView tvTitle;
    /**
     * Raw title from the Intent extra "mTitle"; onCreate derives mClearTitle from it by cutting at
     * "]" characters.
     */
    private String mTitle = "";
    private String mClearTitle;
    /**
     * Timestamp text from the Intent, parsed with Long.parseLong in onCreate, so it must hold a
     * plain integer string.
     */
    private String mTime;

    // DISMISS_PROGRESS_DIALOG
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    // SHOW_PROGRESS_DIALOG
    private static final int SHOW_PROGRESS_DIALOG = 2;
    /**
     * Created, replaced and dismissed only inside the Handler, so it is touched only on the main
     * thread.
     */
    private Dialog mProgressDialog;

    // REFRESH_VIEW
    private static final int REFRESH_VIEW = 1;
    // SHOW_NO_DATA
    private static final int SHOW_NO_DATA = 5;
    // SHOW_TOAST_MESSAGE
    private static final int SHOW_TOAST_MESSAGE = 4;

    /**
     * Message id from the Intent; it is sent both as the certificate id in the fetch request and
     * as the message id in the collect request.
     */
    private String id;

    // 两个导航按钮
    private ImageView ivBack, ivShare;

    // 顶部文字描述
    private TextView tvRunType;
    private TextView tvRunMsgType;
    // 跑章内容文字描述
    private TextView tvRunTitle;
    private TextView tvNickName;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvRunScore;
    private TextView tvRunRank;
    private ImageView ivCompanyLogo;
    private ImageView ivCvsLogo;
    private TextView tvBtnText;

    /**
     * Stays null until REFRESH_VIEW has run once; the share button refuses to share while it is
     * null.
     */
    private View shareView;

    // 跑章view
    private RelativeLayout rlSharePicture;

    // 消息时间和标题
    private TextView tvTime;
    private TextView tvMsgTitle;
    private Resources resources;

    // 获取跑章提示信息
    private GetRunCertificateReturn mRunMsgInfo;

    /**
     * Buttons inside the bottom menu, which the share icon shows and hides.
     */
    private Button llShare, llCollect;
    // 底部菜单栏是否显示
    private boolean isBottomMenuShow = false;

    // 收藏结果
    private static final int COLLECT_FAIL = 7;
    private static final int COLLECT_SUCCESS = 6;

    /**
     * Built during field initialisation on the main thread, so it uses the main looper and every
     * branch below runs on the UI thread. Each branch catches its own exceptions, so a failure in
     * one message only prints a stack trace and later messages are still handled.
     */
    private Handler myHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 显示加载提示框
                case SHOW_PROGRESS_DIALOG:
                    try
                    {
                        if (null != mProgressDialog)
                        {
                            if (mProgressDialog.isShowing())
                            {
                                mProgressDialog.dismiss();
                            }
                            // Any earlier dialog is dismissed and dropped first, so at most one
                            // progress dialog is referenced at a time.
                            mProgressDialog = null;
                        }
                        // msg.obj must be the String shown in the dialog; the fetch thread sends
                        // the loading text here.
                        mProgressDialog = Utils.getProgressDialog(RunCertificateInfoActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                // 关闭加载提示框
                case DISMISS_PROGRESS_DIALOG:
                    try
                    {
                        if (null != mProgressDialog && mProgressDialog.isShowing())
                        {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try
                    {
                        // A null obj throws here and is caught, so no toast appears for it.
                        String msgString = msg.obj.toString();
                        Utils.showToast(RunCertificateInfoActivity.this, msgString);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                // 刷新界面
                case REFRESH_VIEW:
                    try
                    {
                        // REFRESH_VIEW is sent after every fetch outcome except the offline
                        // return, so after a failed request this renders the empty
                        // GetRunCertificateReturn created in onCreate.
                        tvRunTitle.setText(mRunMsgInfo.getRuntitle());
                        tvNickName.setText(mRunMsgInfo.getNickname());
                        String[] mStartTime;
                        if (!Utils.isNullOrEmpty(mRunMsgInfo.getStartTime()))
                        {
                            // The result is read as three parts, [year, month, day], and joined
                            // with localized unit strings: y + year unit + m + month unit + d +
                            // day unit.
                            mStartTime = Utils.getYearMonthDay(mRunMsgInfo.getStartTime());

                            String formStartString = mStartTime[0] + getResources().getString(R.string.birthday_year)
                                    + mStartTime[1] + getResources().getString(R.string.birthday_month) + mStartTime[2]
                                    + getResources().getString(R.string.birthday_day);

                            tvStartTime.setText(formStartString);
                        }
                        else
                        {
                            tvStartTime.setText("");
                        }

                        String[] mEndTime;

                        if (!Utils.isNullOrEmpty(mRunMsgInfo.getEndTime()))
                        {
                            mEndTime = Utils.getYearMonthDay(mRunMsgInfo.getEndTime());

                            String formEndString = mEndTime[0] + getResources().getString(R.string.birthday_year) + mEndTime[1]
                                    + getResources().getString(R.string.birthday_month) + mEndTime[2]
                                    + getResources().getString(R.string.birthday_day);

                            tvEndTime.setText(formEndString);
                        }
                        else
                        {
                            tvEndTime.setText("");
                        }

                        // The step count is formatted by Utils.formatStringWithComma and suffixed
                        // with " 步".
                        tvRunScore.setText(Utils.formatStringWithComma(mRunMsgInfo.getStep()) + " 步");
                        tvRunRank.setText(mRunMsgInfo.getRank());

                        // Set here, so the share button starts working only after the first
                        // refresh, even when that refresh shows the empty placeholder.
                        shareView = rlSharePicture;

                        // The isEmpty check runs first so equals is never called on null. Only the
                        // exact value "1" switches the card to this layout; any other value, null
                        // or empty leaves the layout as inflated from XML.
                        if((!TextUtils.isEmpty(mRunMsgInfo.getIfcompany())) && mRunMsgInfo.getIfcompany().equals("1"))
                        {
                        	 tvBtnText.setPadding(0, 32, 0, 0);
                             tvRunType.setText(getResources().getString(R.string.lrf_run_success));
                             tvRunMsgType.setText(getResources().getString(R.string.lrf_over_run));
                             tvRunMsgType.setTextColor(Color.parseColor("#729AE0"));
                             tvRunTitle.setVisibility(View.GONE);
                             // The QR code block is hidden in this layout.
                             findViewById(R.id.qr_code_relativalayou).setVisibility(View.GONE);//二维码
                             
                             // The company logo view is hidden and the other logo view shown, yet
                             // both still get an image loaded below.
                             ivCompanyLogo.setVisibility(View.GONE);
                             ivCvsLogo.setVisibility(View.VISIBLE);
                             
                             //公司Logo
                             String cvsLogo = mRunMsgInfo.getCompanyLogo();
                             String companylogo = mRunMsgInfo.getCompanyLogo();
                             
                             
                             LogUtils.logDebug("********companylogo="+companylogo);
                             // A logo is loaded only when it is not null, not empty and not the
                             // literal text "null"; otherwise the translate drawable is set. A
                             // relative path is prefixed with BASE_URL + "api/download", so
                             // "/a.png" becomes BASE_URL + "api/download/a.png".
                             if (companylogo != null && !"".equals(companylogo) && !"null".equals(companylogo))
                             {
                                 if (!Utils.isAbsoluteUrlPath(companylogo))
                                 {
                                     companylogo = HttpConfig.BASE_URL + "api/download" + companylogo;
                                 }

                                 ImageLoader.getInstance().displayImage(companylogo, ivCompanyLogo,ImageLoadOptions.getOptions(R.drawable.translate),ImageLoadOptions.getImageLoadigListener());
                             }
                             else
                             {
                                 ivCompanyLogo.setImageResource(R.drawable.translate);
                             }

                             //CVSLogo
                             LogUtils.logDebug("********cvsLogo="+cvsLogo);
                             // Same rule as the company logo: a relative path gets the download
                             // prefix, and a missing value falls back to the translate drawable.
                             if(cvsLogo != null && !"".equals(cvsLogo) && !"null".equals(cvsLogo))
                             {
                                 if (!Utils.isAbsoluteUrlPath(cvsLogo))
                                 {
                                     cvsLogo = HttpConfig.BASE_URL + "api/download" + cvsLogo;
                                 }
                                 ImageLoader.getInstance().displayImage(cvsLogo, ivCvsLogo,ImageLoadOptions.getOptions(R.drawable.translate),ImageLoadOptions.getImageLoadigListener());
                             }
                             else
                             {
                                 ivCvsLogo.setImageResource(R.drawable.translate);
                             }
                         }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                // 显示无数据提示
                case SHOW_NO_DATA:
                    try
                    {
                        // Clears the six card text fields only; logos, layout changes and
                        // shareView are left as they were.
                        tvRunTitle.setText("");
                        tvNickName.setText("");
                        tvStartTime.setText("");
                        tvEndTime.setText("");
                        tvRunScore.setText("");
                        tvRunRank.setText("");
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                // Sent only when the collect thread throws; a server reply with a non-"true"
                // status goes through SHOW_TOAST_MESSAGE instead.
                case COLLECT_FAIL:
                    Utils.showToast2(RunCertificateInfoActivity.this, getResources().getString(R.string.collect_fail));
                    break;
                case COLLECT_SUCCESS:
                    Utils.showToast2(RunCertificateInfoActivity.this, getResources().getString(R.string.collect_success));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_run_certificate_info);
        resources = getResources();

        // Placeholder so the refresh branch always has a non-null object to read, even when the
        // fetch fails.
        mRunMsgInfo = new GetRunCertificateReturn();

        Intent intent = this.getIntent();
        id = intent.getStringExtra("id");
        mTitle = intent.getStringExtra("mTitle");
        mTime = intent.getStringExtra("mTime");

        // 去掉标题中 "]" 之前的前缀
        if (mTitle.split("]").length < 2)
        {
            // No "]" with text after it gives fewer than two parts, and the title is kept whole:
            // "Weekly" stays "Weekly", and "[Run]" also stays whole because split drops the
            // trailing empty string.
            mClearTitle = mTitle;
        }
        else
        {
            // Takes only the part between the first and second "]": "[Run]Weekly" becomes
            // "Weekly", and "[a]b]c" becomes "b".
            mClearTitle = mTitle.split("]")[1];
        }

        // 初始化控件和按钮
        initView();
        // 设置顶部文字描述
        tvTime.setText(Utils.getDateFormat3(Long.parseLong(mTime)));
        // The header shows the formatted timestamp and the cut title, while the page title is a
        // fixed resource string.
        tvMsgTitle.setText(mClearTitle);
        tvTitle.setText(resources.getString(R.string.run_notify));

        // 开启线程请求跑章数据
        GetRunMessageThread talkThread = new GetRunMessageThread();
        // Started after initView, so every view the Handler touches is already bound when its
        // messages arrive.
        talkThread.start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        // Must run before any Handler message that reads these fields, because they are null until
        // bound here.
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
        ivCompanyLogo = (ImageView) findViewById(R.id.company_Logo);
        ivCvsLogo = (ImageView) findViewById(R.id.cvs_logo);
        tvBtnText = (TextView) findViewById(R.id.buttom_text);
        llShare = (Button) findViewById(R.id.share_linearlayout);
        llCollect = (Button) findViewById(R.id.collect_linearlayout);

        // The share icon doubles as the toggle for the bottom menu.
        ivShare.setVisibility(View.VISIBLE);

        // 绑定事件
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llCollect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // 返回按钮
            case R.id.textview_left:
                finish();
                break;
            // 导航中分享图标
            case R.id.textview_right:
                // Offline, a toast is shown and the menu keeps its current state.
                if (!Utils.getNetWorkStatus(this))
                {
                    Utils.showToast(this, getString(R.string.fail_by_network));
                    return;
                }
                // isBottomMenuShow mirrors the menu's visibility and starts false, which matches
                // the menu being hidden at first.
                if (isBottomMenuShow)
                {
                    isBottomMenuShow = false;
                    findViewById(R.id.bottom_menu).setVisibility(View.GONE);
                }
                else
                {
                    isBottomMenuShow = true;
                    findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
                }
                break;
            // 分享到好友
            case R.id.share_linearlayout:
                if (!Utils.getNetWorkStatus(this))
                {
                    Utils.showToast(this, getString(R.string.fail_by_network));
                    return;
                }
                // 分享到好友
                if (null == shareView)
                {
                    Utils.showToast(this, getString(R.string.weibo_fail));
                    return;
                }
                // Renders the card as currently drawn; the file prefix is "share_" plus the
                // current time formatted by Utils.getDateFormat3.
                Bitmap bitmap = Utils.convertViewToBitmap(shareView);

                String prefix = "share_" + Utils.getDateFormat3(System.currentTimeMillis());

                // A null path shows no_share_picture; "-1" shows no_mount_sdcard and "-2" shows
                // no_memory_sdcard, and both return; any other value is treated as a file path and
                // handed to WXEntryActivity with type SHARE_RUN_SCORE_PIC and an empty value.
                String path = Utils.saveBitmapToSdcard(prefix, bitmap);
                final Intent myIntent;
                if (path != null)
                {
                    if ("-1".equals(path))
                    {
                        Utils.showToast(getApplicationContext(), getString(R.string.no_mount_sdcard));
                        return;
                    }
                    if ("-2".equals(path))
                    {
                        Utils.showToast(getApplicationContext(), getString(R.string.no_memory_sdcard));
                        return;
                    }
                    myIntent = new Intent();
                    myIntent.setClass(RunCertificateInfoActivity.this, WXEntryActivity.class);
                    myIntent.putExtra("path", path);
                    myIntent.putExtra("type", WXEntryActivity.SHARE_RUN_SCORE_PIC);
                    myIntent.putExtra("value", "");
                    startActivity(myIntent);
                    
                    // After the share activity starts, a BI entry is logged and recorded with the
                    // event codes shown.
                    LogUtils.logDebug("BI", "***069一鍵分享***");
                    // 記錄BI
                    new BiRecord(this).addContact("02", "069", null);
                }
                else
                {
                    Utils.showToast(getApplicationContext(), getString(R.string.no_share_picture));
                }
                break;
            // 收藏
            case R.id.collect_linearlayout:
                // Each tap starts a new collect thread.
                CollectHealthReportThread collectThread = new CollectHealthReportThread();
                collectThread.start();
                break;
        }
    }

    /**
     * 收藏
     */
    public class CollectHealthReportThread extends Thread
    {
        @Override
        public void run()
        {
            // The share icon is made unclickable for the duration of the request and made
            // clickable again after success, a server rejection or an exception, since the catch
            // block falls through to that line.
            super.run();
            // 请求期间屏蔽分享按钮
            ivShare.setClickable(false);
            try
            {
                // The account is loaded and closed before mUid is read; this request takes the uid
                // from UserAccount, while the fetch uses User.getInstance().
                UserAccount mAccount = new UserAccount(RunCertificateInfoActivity.this);
                mAccount.getAccount();
                mAccount.close();
                CollectHealthReportPost mCollectHealthReportPost = new CollectHealthReportPost();

                mCollectHealthReportPost.setMessageId(id);
                mCollectHealthReportPost.setUid(mAccount.mUid);

                CollectHealthReportReturn mCollectHealthReportReturn = PYHHttpServerUtils
                        .collectHealthReport(mCollectHealthReportPost);
                // A status of exactly "true" gives COLLECT_SUCCESS; any other status maps its
                // error code through ErrorMessageUtils into a toast; a null status throws and ends
                // as COLLECT_FAIL.
                if (mCollectHealthReportReturn.getStatus().equals("true"))
                {
                    myHandler.sendEmptyMessage(COLLECT_SUCCESS);
                }
                else
                {
                    String messageString = ErrorMessageUtils.getErrorMessage(RunCertificateInfoActivity.this,
                            mCollectHealthReportReturn.getCode());
                    Message mMessage = new Message();
                    mMessage.what = SHOW_TOAST_MESSAGE;
                    mMessage.obj = messageString;
                    myHandler.sendMessage(mMessage);
                }
            } catch (Exception e)
            {
                myHandler.sendEmptyMessage(COLLECT_FAIL);
                e.printStackTrace();
            }
            // 请求完后恢复
            ivShare.setClickable(true);
        }
    }

    private class GetRunMessageThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();

            // The progress dialog is requested first, so the Handler shows it before any result
            // message from this thread.
            Message msg = new Message();
            // 显示ProgressDialog
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            // 判断是否有网络
            boolean hasNetwork = false;
            try
            {
                hasNetwork = Utils.getNetWorkStatus(RunCertificateInfoActivity.this);
                // Offline, the Handler queue gets a toast, a card clear and a dialog dismiss, and
                // the thread returns without REFRESH_VIEW, so shareView stays null and sharing
                // reports weibo_fail.
                if (!hasNetwork)
                {
                    String messageReasonString = resources.getString(R.string.connection_error);
                    Message mMessage = new Message();
                    mMessage.what = SHOW_TOAST_MESSAGE;
                    mMessage.obj = messageReasonString;
                    myHandler.sendMessage(mMessage);
                    myHandler.sendEmptyMessage(SHOW_NO_DATA);
                    // 关闭ProgressDialog
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e1)
            {
                // If the network check itself throws, the request is still attempted.
                e1.printStackTrace();
            }
            try
            {
                GetRunCertificatePost msgPost = new GetRunCertificatePost();
                msgPost.setId(id);
                msgPost.setUid(User.getInstance().getUid());
                GetRunCertificateReturn msgReturn = PYHHttpServerUtils.getRunCertificate(msgPost);

                // "true".equals tolerates a null status; only a success replaces mRunMsgInfo, so a
                // rejection leaves the placeholder in place.
                if ("true".equals(msgReturn.getStatus()))
                {
                    mRunMsgInfo = msgReturn;
                }
                else
                {
                    String messageString = ErrorMessageUtils.getErrorMessage(RunCertificateInfoActivity.this,
                            msgReturn.getCode());
                    Message mMessage = new Message();
                    mMessage.what = SHOW_TOAST_MESSAGE;
                    mMessage.obj = messageString;
                    myHandler.sendMessage(mMessage);
                }
            } catch (ResponseException e)
            {
                // The catch order maps failures to toasts: ResponseException gives the server
                // error text, ConnectionException gives the connection error, and anything else
                // goes through ErrorMessageUtils with code "-1".
                e.printStackTrace();
                String messageReasonString = getString(R.string.error_code_message_server);
                Message mMessage = new Message();
                mMessage.what = SHOW_TOAST_MESSAGE;
                mMessage.obj = messageReasonString;
                myHandler.sendMessage(mMessage);
            } catch (ConnectionException e)
            {
                e.printStackTrace();
                String messageReasonString = resources.getString(R.string.connection_error);
                Message mMessage = new Message();
                mMessage.what = SHOW_TOAST_MESSAGE;
                mMessage.obj = messageReasonString;
                myHandler.sendMessage(mMessage);
            } catch (Exception e)
            {
                // After any catch, execution falls through to REFRESH_VIEW and
                // DISMISS_PROGRESS_DIALOG, so the card is refreshed with whatever mRunMsgInfo
                // holds and the dialog always closes.
                e.printStackTrace();
                String messageString = ErrorMessageUtils.getErrorMessage(RunCertificateInfoActivity.this, "-1");
                Message mMessage = new Message();
                mMessage.what = SHOW_TOAST_MESSAGE;
                mMessage.obj = messageString;
                myHandler.sendMessage(mMessage);
            }
            // 刷新界面
            myHandler.sendEmptyMessage(REFRESH_VIEW);

            // 关闭ProgressDialog
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
