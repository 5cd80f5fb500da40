/*
 * Shows the settings menu, opens the detail screens from it, and runs the logout flow. Most rows
 * record a BI event and start another activity, and the logout row asks for confirmation and then
 * starts LogoutThread. That thread does the server call and local cleanup off the main thread and
 * reports back only through myHandler, whose message codes (show progress, dismiss, toast, logout
 * done) drive every UI change. Local data is wiped only after the server confirms logout. With no
 * network, an error status or an exception, the thread dismisses the progress dialog and returns
 * with the account still in place.
 */
package com.mobile.chilinehealth.more;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.TutorialActivity;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.heartrate.HeartRateBusiness;
import com.mobile.chilinehealth.http.ProxyFactory;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.LogoutPost;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.tablelap.TableLapBusiness;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.SharedPreferencesUtil;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

/**
 * Activity lists some settings.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Show progress dialog
     */
    private final static int SHOW_PROGRESS_DIALOG = 0X2;
    /**
     * Dismiss progress dialog
     */
    private final static int DISMISS_PROGRESS_DIALOG = 0X3;

    /**
     * Handler code whose obj carries the text to toast; the handler calls toString on obj, so a
     * null obj gives no toast.
     */
    private final static int SHOW_TOAST_MESSAGE = 0X4;


    /**
     * Handler code sent by LogoutThread once cleanup is done; the handler then stops the step
     * service, broadcasts logout and moves to the tutorial screen.
     */
    private final static int LOGOUT_SUCCESS = 0X8;

    private ImageView ivBack;

    /**
     * Progress dialog for the logout request; it is read and replaced only inside myHandler, so it
     * is used on the main thread.
     */
    private Dialog mProgressDialog;

    private TextView tvStepSeeting, textview_security_and_privacy, tvHelp, tvFeedBack, textview_logout, textview_know_your_fitting;
    private TextView textview_version_update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);

        initView();

    }

    /**
     * Each id must exist in setting_activity, or findViewById returns null and the
     * setOnClickListener call below throws; all rows share this activity as their listener.
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvStepSeeting = (TextView) findViewById(R.id.tvStepSeeting);
        textview_security_and_privacy = (TextView) findViewById(R.id.textview_security_and_privacy);
        textview_version_update = (TextView) findViewById(R.id.textview_version_update);
        tvHelp = (TextView) findViewById(R.id.tvHelp);
        tvFeedBack = (TextView) findViewById(R.id.tvFeedBack);
        textview_logout = (TextView) findViewById(R.id.textview_logout);
        textview_know_your_fitting = (TextView) findViewById(R.id.textview_know_your_fitting);

        ivBack.setOnClickListener(this);
        tvStepSeeting.setOnClickListener(this);
        textview_security_and_privacy.setOnClickListener(this);
        textview_version_update.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
        tvFeedBack.setOnClickListener(this);
        textview_logout.setOnClickListener(this);
        textview_know_your_fitting.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Default intent reused by the security, version and help cases; the other cases build
        // their own intents.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.textview_know_your_fitting:  //了解您的手環
                LogUtils.logDebug("BI", "***063了解您的手環***");
                // Records the BI event before navigating, passing two code strings and no extra
                // data.
                BiRecord biRecord = new BiRecord(this);
                biRecord.addContact("02", "063", null);
                Intent chooseDevice = new Intent(this, HelpDeviceChooseActivity.class);
                startActivity(chooseDevice);

                break;
            case R.id.tvStepSeeting:
                Intent intent2 = new Intent(this, StepSettingActivity.class);
                startActivity(intent2);
                break;
            case R.id.textview_security_and_privacy:  //安全隱私
                LogUtils.logDebug("BI", "***055安全隱私***");
                BiRecord biRecord1 = new BiRecord(this);
                biRecord1.addContact("02", "055", null);
                // The BI record above is written even when a fast double tap is rejected here, so
                // only the navigation is debounced.
                if (!ClickUtils.isFastDoubleClick()) {

                    intent = new Intent(this,
                            SecurityPrivacyActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.textview_version_update:   //版本更新
                LogUtils.logDebug("BI", "***060版本更新***");
                BiRecord biRecord2 = new BiRecord(this);
                biRecord2.addContact("02", "060", null);
                // Same guard as the security row: AboutUsActivity opens only when the tap is not
                // flagged as a fast repeat.
                if (!ClickUtils.isFastDoubleClick()) {
                    intent = new Intent(this, AboutUsActivity.class);
                    startActivity(intent);

                }
                break;
            case R.id.tvHelp:
                LogUtils.logDebug("BI", "***064入門幫助***");
                BiRecord biRecord3 = new BiRecord(this);
                biRecord3.addContact("02", "064", null);
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.tvFeedBack: //回饋我們
                LogUtils.logDebug("BI", "***065回饋我們***");
                BiRecord biRecord4 = new BiRecord(this);
                biRecord4.addContact("02", "065", null);
                Intent intent6 = new Intent(this, FeedbackActivity.class);
                startActivity(intent6);
                break;
            // Logout needs confirmation; no cancel callback is passed, so cancelling triggers
            // nothing in this class.
            case R.id.textview_logout:
                Utils.showComplexChoiceDialog(SettingActivity.this, null, getString(R.string.dialog_message_logout),
                        getString(R.string.dialog_ok), getString(R.string.dialog_cancle),
                        new MyDialogClickInterface() {

                            @Override
                            public void onClick() {
                                // The broadcast goes out as soon as the user confirms, before the
                                // server call, so receivers get it even when logout later fails.
                                sendBroadcast(new Intent(MoreActivityNew.ACTION_LOGOUT_SAVE));
                                // Network work runs on a new thread, which never touches views
                                // directly and posts every UI change to myHandler.
                                new LogoutThread().start();

                            }
                        }, null
                );

                break;

            default:
                break;

        }
    }

    /**
     * Shows a one-button notice with the run_ing_exit text and changes no state.
     */
    private void showStepExitDialog() {
        Utils.showSingleChoiceDialog(SettingActivity.this, null,
                getString(R.string.run_ing_exit),
                getString(R.string.guide_btn_back_text));
    }

    /**
     * Stores "1" under FirstGetInClub in a preferences file named by MainActivity.FIRST_GETIN_CLUB
     * plus the current uid, so each account has its own flag; commit writes it synchronously.
     */
    private void clubSharePerfenceClear() {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                MainActivity.FIRST_GETIN_CLUB + User.getInstance().getUid(),
                MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("FirstGetInClub", "1");
        editor.commit();
    }


    /**
     * Steps run in order: show progress, check the network, post logout for the current uid, and
     * only on a "true" status delete local tables, preferences, cookies, the session and cached
     * user state, then post LOGOUT_SUCCESS and dismiss. The uid is read before User is cleared, so
     * that order must stay.
     */
    private class LogoutThread extends Thread {


        @Override
        public void run() {
            super.run();

            // The progress dialog is requested first, so it is up while the network check and
            // request run.
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = getString(R.string.progress_message_logout);
            myHandler.sendMessage(message);

            try {
                boolean isLogoutSuccess = false;

                try {
                    //check if the phone is connected to network
                    boolean isNetWorkAvailable = Utils
                            .getNetWorkStatus(SettingActivity.this);
                    // When offline, the thread toasts, dismisses and returns before any request,
                    // leaving all local data intact. If the status check itself throws, the
                    // exception is only printed and the request is still tried.
                    if (!isNetWorkAvailable) {
                        String errorMessage = getString(R.string.connection_error);
                        Message messageload = new Message();
                        messageload.what = SHOW_TOAST_MESSAGE;
                        messageload.obj = errorMessage;
                        myHandler.sendMessage(messageload);

                        myHandler
                                .sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BaseReturn result = null;

                try {
                    LogoutPost post = new LogoutPost();
                    post.setUid(User.getInstance().getUid());
                    // A null result makes result.getStatus throw NullPointerException, which falls
                    // to the generic catch below and reports error code "-1".
                    result = PYHHttpServerUtils.getLogout(post);


                    // Only the exact string "true" counts as success; any other status is turned
                    // into a message from the server's error code.
                    if ("true".equals(result.getStatus())) {
                        isLogoutSuccess = true;
                    } else {
                        String errorMessage = null;
                        errorMessage = ErrorMessageUtils.getErrorMessage(
                                SettingActivity.this, result.getCode());
                        Message messageload = new Message();
                        messageload.what = SHOW_TOAST_MESSAGE;
                        messageload.obj = errorMessage;
                        myHandler.sendMessage(messageload);
                    }
                } catch (ConnectionException consoleException) {
                    consoleException.printStackTrace();
                    String errorMessage = getString(R.string.fail_by_network);
                    Message messageload = new Message();
                    messageload.what = SHOW_TOAST_MESSAGE;
                    messageload.obj = errorMessage;
                    myHandler.sendMessage(messageload);
                } catch (Exception e) {
                    e.printStackTrace();
                    String errorMessage = ErrorMessageUtils.getErrorMessage(
                            SettingActivity.this, "-1");
                    Message messageload = new Message();
                    messageload.what = SHOW_TOAST_MESSAGE;
                    messageload.obj = errorMessage;
                    myHandler.sendMessage(messageload);
                }

                // Every failure path above leaves isLogoutSuccess false, so the thread dismisses
                // the dialog and stops without deleting anything.
                if (!isLogoutSuccess) {
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }

                // Each table is deleted in its own try, so one failing provider delete does not
                // stop the rest; a null selection and null args remove every row.
                ContentResolver contentResolver = getContentResolver();
                try {
                    contentResolver.delete(DataStore.UserInfoTable.CONTENT_URI, null,
                            null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.UserTable.CONTENT_URI, null,
                            null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.AlarmTable.CONTENT_URI, null,
                            null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Devices are cleared through DaoHelper rather than the content resolver used for
                // the other tables.
                try {
                    DaoHelper.getInstance().deleteAll(Device.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.RecommendTable.CONTENT_URI,
                            null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.MessageTable.CONTENT_URI, null,
                            null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.SportDetailTable.CONTENT_URI,
                            null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    contentResolver.delete(DataStore.SleepDetailTable.CONTENT_URI,
                            null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    contentResolver.delete(DataStore.HomeDetailTable.CONTENT_URI,
                            null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.FriendTable.CONTENT_URI, null,
                            null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    contentResolver.delete(DataStore.FriendPictureTable.CONTENT_URI,
                            null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    contentResolver.delete(DataStore.MsgDetailTable.CONTENT_URI,
                            null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    contentResolver.delete(DataStore.TrendTable.CONTENT_URI, null,
                            null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // These three calls share one try, so if either preference write throws, the
                // SportRecordMinTable delete is skipped.
                try {
                    new SharedPreferencesSettings(SettingActivity.this).setPreferenceValue(SharedPreferencesSettings.PREFERENCE_IS_STEP, 0);
                    new SharedPreferencesSettings(SettingActivity.this).setPreferenceValue("first_step", true);
                    contentResolver.delete(DataStore.SportRecordMinTable.CONTENT_URI, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    contentResolver.delete(DataStore.UserLiteAccountTab.CONTENT_URI,
                            null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    contentResolver.delete(DataStore.MeasureDataTab.CONTENT_URI,
                            null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ProxyFactory.getDefaultProxy().clearCookies();

                // Cancels the notification with id 12451 when NotificationManager is available; no
                // other notification is cancelled here.
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    nm.cancel(12451);
                }
                // Clears the cached user and the three MyApplication flags. If any earlier step in
                // this outer try throws outside its own inner try, control jumps to the catch and
                // these lines are skipped.
                User.getInstance().clear();
                MyApplication.NeedRebondToServer = false;
                MyApplication.NeedSetUidToDevice = false;
                MyApplication.NeedRebondToServerCheng = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the outer try even if a cleanup step there threw; a null or already
            // closed Facebook session is left alone.
            try {
                Session session = Session.getActiveSession();
                if (!(session == null || session.isClosed())) {
                    session.closeAndClearTokenInformation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //清除心率數據
            HeartRateBusiness.deleteAllData(MyApplication.getContext());
            //清除計圈數據
            TableLapBusiness.deleteAllData(MyApplication.getInstance().getApplicationContext());

            // Clears preferences through SharedPreferencesUtil, then clears User again, which
            // covers the case where the earlier clear was skipped by an exception.
            SharedPreferencesUtil.clear();
            User.getInstance().clear();

            // Reset to initial status.
            myHandler.sendEmptyMessage(LOGOUT_SUCCESS);
            // Messages are handled in the order they are sent, so the handler switches to the
            // tutorial and finishes before this dismiss runs.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }

    }

    /**
     * Built with the default constructor while the activity is created on the main thread, so it
     * runs on the main looper and is the only place here that shows dialogs, toasts or navigates.
     * Every branch sits in try blocks that only print exceptions, so a failed UI step is silent.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    // Any earlier dialog is dismissed and dropped first, so repeated SHOW messages
                    // never stack dialogs; msg.obj must be a String or the cast throws and is
                    // caught.
                    case SHOW_PROGRESS_DIALOG:
                        try {
                            // close the previous dialog before showing a new one
                            if (mProgressDialog != null) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                mProgressDialog = null;
                            }
                            mProgressDialog = Utils.getProgressDialog(
                                    SettingActivity.this, (String) msg.obj);
                            mProgressDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Dismissing leaves mProgressDialog set; the next SHOW message replaces it.
                    case DISMISS_PROGRESS_DIALOG:
                        try {
                            // close the dialog
                            if (mProgressDialog != null
                                    && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // A null obj throws inside this try and is only printed, so no toast appears.
                    case SHOW_TOAST_MESSAGE:
                        try {
                            Utils.showToast(SettingActivity.this, msg.obj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // StepService is stopped outside the inner try, so if stopService throws, the
                    // outer catch skips the broadcast and the navigation.
                    case LOGOUT_SUCCESS:
                        Intent stepPedoService = new Intent(
                                SettingActivity.this, StepService.class);
                        stopService(stepPedoService);

                        try {
                            // After the logout broadcast, the tutorial screen is started and this
                            // activity finishes, so back does not return to settings.
                            sendBroadcast(new Intent(
                                    BaseActivity.ACTION_LOGOUT));


                            Intent intentMain = new Intent();
                            intentMain.setClass(SettingActivity.this, TutorialActivity.class);
                            startActivity(intentMain);
                            finish();

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    };

}
