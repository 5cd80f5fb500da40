/*
 * Lists the alert entries for the bound ring device and opens the settings screen for the entry
 * that is tapped. onResume rebuilds the list each time the screen comes to the front, choosing
 * which rows and spacer views to show from the device type, the notification-access state and the
 * firmware version string. onClick checks for Bluetooth LE support before acting, and every entry
 * that starts an activity with an Intent first passes a fast double-click guard. The
 * auto-take-picture entry shows a progress dialog, then uses myHandler to send the take-picture
 * command and open the camera one second later.
 */
package com.mobile.chilinehealth.more;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.NotificationBrowseModeService;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BtBaseActivity;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.more.q2.FindBlanceActivity;
import com.mobile.chilinehealth.more.q2.IncomingMsgWarning;
import com.mobile.chilinehealth.more.q2.LostDeviceWarning;
import com.mobile.chilinehealth.more.q2.LostPhoneWarning;
import com.mobile.chilinehealth.more.q2.MessagePushNotifyWarningActivity;
import com.mobile.chilinehealth.nfc.NFCUtils;
import com.mobile.chilinehealth.utils.CheckUtil;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

public class WarningInfoActivity extends BtBaseActivity implements View.OnClickListener {
    /**
     * Message codes for myHandler; START_CAMERA is posted with a delay by the auto-take-picture
     * click.
     */
    private static final int SHOW_CAMERA_DIALOG = 1;
    private static final int START_CAMERA = 2;
    private ImageView mTextViewLeft;
    private TextView incomingCallWarning, incomingMsgWarning, lostPhoneWarning, tvStarAutoTakepicture,
            activiteWarning, mTextViewMessagePushNotify, lostDeviceWarning;
    private TextView mTextViewTitle;
    private View incomingCallWarningSpace, incomingMsgWarningSpace, lostPhoneWarningSpace, tvStarAutoTakepictureSpace,
            mTextViewMessagePushNotifySpace;
    private final String TAG = WarningInfoActivity.class.getSimpleName();
    private TextView findblance;

    /**
     * Created again by initDialog on every showStartingCamera call, so it refers to the most
     * recent dialog; onPause closes it if it is still showing.
     */
    private Dialog dialogStartingCamera;

    /**
     * Binds the rows and their spacer views once, so that onResume can show or hide each row
     * together with the gap under it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warning_info_activity);
        mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
        mTextViewTitle = (TextView) findViewById(R.id.textview_title);
        activiteWarning = (TextView) findViewById(R.id.active_warning);
        incomingCallWarning = (TextView) findViewById(R.id.incoming_call_warning);
        incomingMsgWarning = (TextView) findViewById(R.id.incoming_msg_warning);
        lostPhoneWarning = (TextView) findViewById(R.id.lost_phone_warning);
        tvStarAutoTakepicture = (TextView) findViewById(R.id.QTI_textview_star_auto_takepicture);
        mTextViewMessagePushNotify = (TextView) findViewById(R.id.textview_message_push_notify);
        lostDeviceWarning = (TextView) findViewById(R.id.device_lost_warning);
        mTextViewLeft.setOnClickListener(this);
        activiteWarning.setOnClickListener(this);
        incomingCallWarning.setOnClickListener(this);
        incomingMsgWarning.setOnClickListener(this);
        lostPhoneWarning.setOnClickListener(this);
        tvStarAutoTakepicture.setOnClickListener(this);
        mTextViewMessagePushNotify.setOnClickListener(this);
        lostDeviceWarning.setOnClickListener(this);
        mTextViewTitle.setText(R.string.warning_title);
        incomingCallWarningSpace = findViewById(R.id.incoming_call_warning_space);
        incomingMsgWarningSpace = findViewById(R.id.incoming_msg_warning_space);
        lostPhoneWarningSpace = findViewById(R.id.lost_phone_warning_space);
        tvStarAutoTakepictureSpace = findViewById(R.id.QTI_textview_star_auto_takepicture_space);
        mTextViewMessagePushNotifySpace = findViewById(R.id.textview_message_push_notify_space);
        findblance = (TextView) findViewById(R.id.textview_message_find_blance);
        findblance.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the starting-camera dialog when another screen comes to the front, so it is not
        // left over the list when the user returns.
        if (dialogStartingCamera != null && dialogStartingCamera.isShowing())
            dialogStartingCamera.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden by default on every resume; only the type-1 branch below can show it again, and
        // only when the version check passes.
        findblance.setVisibility(View.GONE);
        Device device = User.getInstance().getRingDevice();

        // A null device falls through to the else branch, which shows the rows for other device
        // types.
        if (device != null && device.getType() == 1) {
            boolean isShowNotifyCation = NotificationBrowseModeService.canSendNotificationMessage(this);
            Log.e(TAG, "isShowNotifyCation==" + isShowNotifyCation);
            // When notification access is available, the notification push entry replaces the SMS
            // and incoming-call rows; otherwise the SMS row is shown and the push entry is hidden.
            if (isShowNotifyCation) {
                incomingMsgWarning.setVisibility(View.GONE);
                incomingMsgWarningSpace.setVisibility(View.GONE);
                incomingCallWarning.setVisibility(View.GONE);
                activiteWarning.setVisibility(View.GONE);
                findViewById(R.id.active_warning_space).setVisibility(View.GONE);

                findViewById(R.id.incoming_msg_warning_space).setVisibility(View.GONE);

                lostPhoneWarning.setVisibility(View.VISIBLE);
                lostPhoneWarningSpace.setVisibility(View.VISIBLE);
                tvStarAutoTakepicture.setVisibility(View.GONE);
                tvStarAutoTakepictureSpace.setVisibility(View.GONE);
                mTextViewMessagePushNotify.setVisibility(View.VISIBLE);
                mTextViewMessagePushNotifySpace.setVisibility(View.VISIBLE);
            } else {
                incomingMsgWarning.setVisibility(View.VISIBLE);
                incomingMsgWarningSpace.setVisibility(View.VISIBLE);
                activiteWarning.setVisibility(View.GONE);
                lostPhoneWarning.setVisibility(View.VISIBLE);
                findViewById(R.id.active_warning_space).setVisibility(View.GONE);

                findViewById(R.id.incoming_msg_warning_space).setVisibility(View.VISIBLE);

                lostPhoneWarningSpace.setVisibility(View.VISIBLE);
                tvStarAutoTakepicture.setVisibility(View.GONE);
                mTextViewMessagePushNotify.setVisibility(View.GONE);
                mTextViewMessagePushNotifySpace.setVisibility(View.GONE);
            }

            // String.compareTo compares the strings character by character: "1.10" against "1.09"
            // differs first at the third character, '1' > '0', so the result is positive and the
            // row is shown, while "1.08" gives a negative result and keeps it hidden. A null or
            // empty version is skipped by TextUtils.isEmpty.
            if (!TextUtils.isEmpty(device.getOsVersion()) && device.getOsVersion().compareTo("1.09") >= 0) {
                findblance.setVisibility(View.VISIBLE);
            }

        } else {
            incomingMsgWarning.setVisibility(View.GONE);

            // This branch covers any device whose type is not 1, and also the case with no bound
            // device.
            activiteWarning.setVisibility(View.VISIBLE);
            if (device != null) {
                String osVersion = device.getOsVersion();
                // Only strings that CheckUtil accepts as numbers are parsed; any other version
                // string falls to the branch that shows the lost-phone row.
                if (CheckUtil.isFloat(osVersion)) {
                    float version = Float.parseFloat(osVersion);
                    Log.e(TAG, "version== " + version);
                    // Thresholds by example: 1.16 hides lost-phone and auto-take-picture; 1.17
                    // shows lost-phone but still hides auto-take-picture; 1.18 or later shows
                    // lost-phone and leaves auto-take-picture as the layout defines it.
                    if (version < 1.17f) {
                        lostPhoneWarning.setVisibility(View.GONE);
                        lostPhoneWarningSpace.setVisibility(View.GONE);
                    } else {
                        lostPhoneWarning.setVisibility(View.VISIBLE);
                        lostPhoneWarningSpace.setVisibility(View.VISIBLE);
                    }

                    // There is no else branch, so for 1.18 or later this method never sets the
                    // auto-take-picture row to VISIBLE.
                    if (version < 1.18f) {
                        tvStarAutoTakepicture.setVisibility(View.GONE);
                        tvStarAutoTakepictureSpace.setVisibility(View.GONE);
                    }

                } else {// 版本信息为空时，也应显示出防丢的
                    lostPhoneWarning.setVisibility(View.VISIBLE);
                    lostPhoneWarningSpace.setVisibility(View.VISIBLE);
                }
            } else {
                // With no bound device the lost-phone row is still offered.
                lostPhoneWarning.setVisibility(View.VISIBLE);
                lostPhoneWarningSpace.setVisibility(View.VISIBLE);
            }
            incomingMsgWarning.setVisibility(View.GONE);
            incomingMsgWarningSpace.setVisibility(View.GONE);
            incomingCallWarning.setVisibility(View.VISIBLE);
            incomingCallWarningSpace.setVisibility(View.VISIBLE);

            mTextViewMessagePushNotify.setVisibility(View.GONE);
            mTextViewMessagePushNotifySpace.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back arrow in the title bar closes this screen.
            case R.id.textview_left:
                finish();
                break;
            case R.id.active_warning:
                // Without Bluetooth LE support, the screen shows the ble_not_supported dialog in
                // place of the next screen.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    LogUtils.logDebug("BI", "***042\u63d0\u9192\u529f\u80fd***");
                    // The analytics record is added before the double-click guard, so a quick
                    // second tap still adds a record even though no second screen opens.
                    BiRecord biRecord = new BiRecord(WarningInfoActivity.this);
                    biRecord.addContact("02", "042", null);
                    if (!ClickUtils.isFastDoubleClick()) {
                        Intent intent = new Intent(WarningInfoActivity.this, AlarmSetIdleActivity.class);
                        startActivity(intent);
                    }
                } else {
                    String noBleMsgString = getString(R.string.ble_not_supported);
                    Utils.showBleNotSupportDialog(this, noBleMsgString);
                }
                break;
            // Same pattern as the entry above, with its own analytics code and target screen.
            case R.id.incoming_call_warning:
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    LogUtils.logDebug("BI", "***043\u4f86\u96fb\u63d0\u9192***");
                    BiRecord biRecord = new BiRecord(WarningInfoActivity.this);
                    biRecord.addContact("02", "043", null);
                    if (!ClickUtils.isFastDoubleClick()) {
                        Intent intent = new Intent(WarningInfoActivity.this, IncomingCallWarning.class);
                        startActivity(intent);
                    }
                } else {
                    String noBleMsgString = getString(R.string.ble_not_supported);
                    Utils.showBleNotSupportDialog(this, noBleMsgString);
                }
                break;
            // Same pattern as the entries above, with its own analytics code and target screen.
            case R.id.incoming_msg_warning:
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    LogUtils.logDebug("BI", "***044\u77ed\u8a0a\u63d0\u9192***");
                    BiRecord biRecord = new BiRecord(WarningInfoActivity.this);
                    biRecord.addContact("02", "044", null);
                    if (!ClickUtils.isFastDoubleClick()) {
                        Intent intent = new Intent(WarningInfoActivity.this, IncomingMsgWarning.class);
                        startActivity(intent);
                    }
                } else {
                    String noBleMsgString = getString(R.string.ble_not_supported);
                    Utils.showBleNotSupportDialog(this, noBleMsgString);
                }
                break;
            // Same pattern as the entries above, with its own analytics code and target screen.
            case R.id.lost_phone_warning:
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    LogUtils.logDebug("BI", "***067\u624b\u673a\u9632\u4e22\u63d0\u9192***");
                    BiRecord biRecord = new BiRecord(WarningInfoActivity.this);
                    biRecord.addContact("02", "067", null);
                    if (!ClickUtils.isFastDoubleClick()) {
                        Intent intent = new Intent(WarningInfoActivity.this, LostPhoneWarning.class);
                        startActivity(intent);
                    }
                } else {
                    String noBleMsgString = getString(R.string.ble_not_supported);
                    Utils.showBleNotSupportDialog(this, noBleMsgString);
                }
                break;
            // Unlike the entries above, this one adds no analytics record.
            case R.id.device_lost_warning:
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    if (!ClickUtils.isFastDoubleClick()) {
                        Intent intent = new Intent(WarningInfoActivity.this, LostDeviceWarning.class);
                        startActivity(intent);
                    }
                } else {
                    String noBleMsgString = getString(R.string.ble_not_supported);
                    Utils.showBleNotSupportDialog(this, noBleMsgString);
                }
                break;
            case R.id.QTI_textview_star_auto_takepicture:
                if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    try {
                        // When getRingSn returns an empty string, a dialog shows the bind_warning
                        // text, and its button opens the camera directly, without the progress
                        // dialog or the take-picture command.
                        if (Utils.getRingSn().equals("")) {
                            Utils.showSingleChoiceDialog2(this, null,
                                    getResources().getString(R.string.bind_warning),
                                    getResources().getString(R.string.bind_warning_known), new MyDialogClickInterface() {

                                        @Override
                                        public void onClick() {
                                            NFCUtils.startCamera(WarningInfoActivity.this);
                                        }
                                    });
                        } else {
                            // The progress dialog is shown first; START_CAMERA arrives 1000 ms
                            // later and opens the camera behind it.
                            showStartingCamera();
                            myHandler.sendEmptyMessageDelayed(START_CAMERA, 1000);
                        }

                    } catch (Exception e) {
                        // Any exception here, for example from getRingSn, is only printed, and the
                        // tap then has no further effect.
                        e.printStackTrace();
                    }

                } else {
                    String noBleMsgString = getString(R.string.ble_not_supported);
                    Utils.showBleNotSupportDialog(this, noBleMsgString);
                }
                break;
            case R.id.textview_message_push_notify:
                try {
                    if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        if (!ClickUtils.isFastDoubleClick()) {
                            try {

                                LogUtils.logDebug("****sdk int version=" + Build.VERSION.SDK + ",version release="
                                        + Build.VERSION.RELEASE);
                                // On API levels below 18 this branch is skipped and the tap does
                                // nothing.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    boolean isShowNotifyCation = NotificationBrowseModeService
                                            .canSendNotificationMessage(WarningInfoActivity.this);

                                    // When notification access is not available, the tap does
                                    // nothing.
                                    if (isShowNotifyCation) {
                                        boolean isOpen = HomeActivityNew.isEnabledNotification(WarningInfoActivity.this);
                                        // If notifications are not enabled, the confirm dialog is
                                        // shown and the break leaves the switch without opening
                                        // the push settings screen.
                                        if (!isOpen) {
                                            HomeActivityNew.showConfirmNotificationDialog(WarningInfoActivity.this);
                                            break;
                                        }
                                        Intent intent = new Intent(WarningInfoActivity.this,
                                                MessagePushNotifyWarningActivity.class);
                                        startActivity(intent);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        String noBleMsgString = getString(R.string.ble_not_supported);
                        Utils.showBleNotSupportDialog(this, noBleMsgString);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Reachable only when onResume has shown this row, that is for a type-1 device whose
            // version string passes the comparison.
            case R.id.textview_message_find_blance:
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    if (!ClickUtils.isFastDoubleClick()) {
                        Intent intent = new Intent(WarningInfoActivity.this, FindBlanceActivity.class);
                        startActivity(intent);
                    }
                } else {
                    String noBleMsgString = getString(R.string.ble_not_supported);
                    Utils.showBleNotSupportDialog(this, noBleMsgString);
                }
                break;
        }
    }

    /**
     * Built with the no-argument constructor while the activity is being created on the main
     * thread, so its messages, including the delayed START_CAMERA, are handled on the main thread.
     */
    private Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                switch (msg.what) {
                    case SHOW_CAMERA_DIALOG:
                        showStartingCamera();
                        break;

                    case START_CAMERA:
                        // The take-picture command goes to the device before the camera is opened.
                        NFCUtils.sendCommandTakePicture(WarningInfoActivity.this);
                        NFCUtils.startCamera(WarningInfoActivity.this);
                        break;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Builds a new dialog, shows it, then widens its window to 80% of the screen width.
     */
    private void showStartingCamera() {
        initDialog();
        try {
            // The dialog is shown before its window attributes are read and changed.
            dialogStartingCamera.show();
            Display display = this.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

            ViewGroup.LayoutParams p2 = dialogStartingCamera.getWindow().getAttributes();
            // For example, a display 1080 px wide gives a dialog width of (int)(1080 * 0.8) = 864
            // px.
            p2.width = (int) (display.getWidth() * 0.8);
            // getAttributes returns WindowManager.LayoutParams, so the cast holds; the attributes
            // must be set back for the new width to take effect.
            dialogStartingCamera.getWindow().setAttributes((WindowManager.LayoutParams) p2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDialog() {
        try {
            // A new Dialog is made on every call and replaces the field.
            dialogStartingCamera = new Dialog(this, R.style.ProfileDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_camera_starting, null);
            ImageView ivProgress = (ImageView) view.findViewById(R.id.imageview_progress);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.camera_loading_set);
            LinearInterpolator lin = new LinearInterpolator();
            // The linear interpolator keeps the loading animation at a constant speed instead of
            // speeding up and slowing down.
            animation.setInterpolator(lin);
            ivProgress.startAnimation(animation);

            dialogStartingCamera.setContentView(view);
            // Not cancelable, so the back key cannot close it; it is closed in onPause.
            dialogStartingCamera.setCancelable(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
