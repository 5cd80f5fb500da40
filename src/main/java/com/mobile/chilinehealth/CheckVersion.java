/*
 * Checks the app, and then the attached device's OS and BLE images, against versions reported by
 * the server, and offers updates through dialogs. checkAppVersion starts a worker thread that
 * fetches the app version and posts messages to mHandler. An up-to-date app leads to message 18,
 * which runs checkOsBleVersion. That method fetches both device image versions on another worker,
 * fills the shared latest/current fields, sets bits in updateWay and posts a message code picked
 * from those bits. The handler shows the matching dialog, and a confirmed dialog either enqueues
 * an APK download or broadcasts an intent carrying the version, URL and MD5 extras. setContext
 * must run before any check, because every path dereferences context and preferencesSettings.
 */
package com.mobile.chilinehealth;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.AppVersionReturn;
import com.mobile.chilinehealth.http.model.BasePost;
import com.mobile.chilinehealth.http.model.GetDeviceImageVersionPost;
import com.mobile.chilinehealth.more.AboutUsActivity;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

/**
 * Must be constructed on a thread with a Looper, normally the main thread, because the field
 * initializer of mHandler creates a Handler bound to the constructing thread; workers write the
 * version fields and then post messages, so every dialog runs on that thread.
 */
@SuppressLint("NewApi")
public class CheckVersion {

    private String TAG = CheckVersion.class.getSimpleName();

    public static final int FROM_HOME = 1;
    public static final int FROM_MORE = 2;
    /**
     * Bit flags combined with OR into updateWay: OS alone is 1, BLE alone is 2, and both give 1|2
     * = 3, which is why UPDATE_OS_BLE is 3.
     */
    private final int UPDATE_OS = 1;    //update os
    private final int UPDATE_BLE = 2;   //update ble
    private final int UPDATE_OS_BLE = 3;//update os and ble

    /**
     * Read once in setContext, with a preference default of 1; checkBleVersion sends type "0" when
     * it is 1 and otherwise picks the type from the ring serial and BLE version.
     */
    private int bindDeviceType;

    /**
     * Required first call: it builds the preferences wrapper and stores the context that every
     * later method and worker thread uses, and it snapshots bindDeviceType, so a later preference
     * change is not seen until this runs again.
     */
    public void setContext(Context ct) {
        this.preferencesSettings = new SharedPreferencesSettings(ct);
        this.context = ct;
        bindDeviceType = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_CONNECT_DEVICE_TYPE, 1);
    }

    Context context;
    private SharedPreferencesSettings preferencesSettings;
    /**
     * Accumulated update bits; only the handler's 18 branch clears it, so a direct call to
     * checkOsBleVersion starts from whatever bits an earlier run left.
     */
    private int updateWay = 0;
    /**
     * Set through setConnectWay and read only by showUpdateDialog to pick the message text;
     * checkOsBleVersion reads its own value from preferences instead.
     */
    private int syncIoWay = DataHandleService.SYNC_BY_BLE;
    /**
     * Values 0, 1 and 2 select the ring device and the plain command codes; any other value
     * selects the balance device, the "_bs02" strings and the 10xx commands with dev_type 2.
     */
    private int deviceType = 0;
    /**
     * Latest/current image fields are written by worker threads before they post a message, and
     * are later read on the handler thread by the dialogs and the broadcast builders.
     */
    String latestFirmwareVersion;
    String firmwareDownloadUrl;
    String firmwareMd5;
    String currentFirmwareVersion;

    String latestBleVersion;
    String bleDownloadUrl;
    String bleMd5;
    String currentBleVersion;

    public void setConnectWay(int way) {
        syncIoWay = way;
    }

    public void setDeviceType(int mDeviceType) {
        deviceType = mDeviceType;
    }

    public CheckVersion() {
    }

    /**
     * Starting value, replaced in VersionUpdateThread whenever the server reply has status "true";
     * download() uses whatever value is current when the user confirms.
     */
    private String appDownloadUrl = "http://bs.baidu.com/appstore/apk_00965E46E384CFDA31A4C7B6D7746A81.apk";

    /**
     * Returns at once; all results arrive as handler messages, so callers observe dialogs rather
     * than a return value.
     */
    public void checkAppVersion() {
        new VersionUpdateThread().start();
    }

    /**
     * Runs the app version check off the UI thread; every UI effect goes through mHandler.
     */
    private class VersionUpdateThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Codes 12, 13 and 14 have no case in mHandler, so inside this class they fall to the
            // default branch and do nothing.
            Message msg_progress = new Message();
            msg_progress.what = 12;
            msg_progress.obj = context.getString(R.string.progress_message_get_data);
            mHandler.sendMessage(msg_progress);
            String message = null;

            try {
                // If the status check itself throws, the exception is only logged and the server
                // request is still attempted.
                boolean b = Utils.getNetWorkStatus(context);
                if (!b) {
                    message = context.getString(R.string.connection_error);
                    Message msg_progress2 = new Message();
                    msg_progress2.what = 14;
                    msg_progress2.obj = message;
                    mHandler.sendMessage(msg_progress2);
                    // The offline path sends 14 and then 13, and it returns early so the trailing
                    // 13 at the end of run is not sent twice.
                    mHandler.sendEmptyMessage(13);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                BasePost post = new BasePost();
                // A null result or a failed request throws inside this try; both catches only log,
                // so the user sees no dialog and only the final 13 is posted.
                AppVersionReturn result = PYHHttpServerUtils.getAppServerVersion(post);
                if ("true".equals(result.getStatus())) {
                    String localVersion = Utils.getAPKVersionName(context);
                    String serverVersion = result.getVersion();
                    // The server returns a relative path; the full URL is HttpConfig.BASE_URL
                    // followed by "api/" and that path.
                    appDownloadUrl = HttpConfig.BASE_URL + "api/" + result.getDownloadUrl();
                    LogUtils.logDebug("******app download url=" + appDownloadUrl);

                    // Numeric part-by-part comparison, so server "1.10" against local "1.9"
                    // compares 10 with 9, returns 1 and reports a newer version.
                    if (compareVersionNames(serverVersion, localVersion) > 0) {
                        // a newer app version exists
                        msg_progress = new Message();
                        msg_progress.what = 15;
                        // message is still null here, since it is only assigned on the offline
                        // path, so this message carries no text.
                        msg_progress.obj = message;
                        mHandler.sendMessage(msg_progress);
                    } else {
                        // app is up to date, go on with the device firmware check
                        msg_progress = new Message();
                        // The handler clears updateWay and calls checkOsBleVersion on the handler
                        // thread; that method spawns its own worker for the network call.
                        msg_progress.what = 18;
                        msg_progress.obj = message;
                        mHandler.sendMessage(msg_progress);
                    }
                }
            } catch (ConnectionException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted on every path that reaches the end, including the ones where an exception was
            // caught.
            mHandler.sendEmptyMessage(13);
        }
    }

    /**
     * Compares dotted version names by the integer value of each part, padding the shorter name
     * with zeros: "2.0" against "2" gives 0, and "1.2.3" against "1.2.10" gives -1. If any part is
     * not an integer, it falls back to String.compareTo on the whole strings. A null argument
     * throws from split before the try, and the exception reaches the caller's catch.
     */
    private int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        try {
            for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
                // A missing part counts as 0, so trailing ".0" parts never change the outcome.
                int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
                int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
                if (x != y) {
                    return x < y ? -1 : 1;
                }
            }
            return 0;
        } catch (NumberFormatException e) {
            // Lexicographic fallback: "1.0b" against "1.0" returns a positive value only because
            // it is the longer string with an equal prefix.
            return a.compareTo(b);
        }
    }

    /**
     * Dispatches worker results on the thread that created this object; that is required because
     * dialogs and toasts must run on a Looper thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 1, 4 and 8 map to the OS, BLE and combined dialogs that checkOsBleVersion chooses
            // from updateWay; 15 means a newer app; 18 means the app is current.
            switch (msg.what) {
                case 1:
                    showUpdateDialog();
                    break;
                case 4:
                    showBleUpdateDialog();
                    break;
                case 8:
                    showOsBleUpdateDialog();
                    break;
                case 18:
                    // Cleared before each device check because checkOsBleVersion only ever ORs
                    // bits into updateWay; without this, a stale OS bit could turn a BLE-only
                    // result into the combined case.
                    updateWay = 0;
                    checkOsBleVersion();
                    break;
                case 0:
                    try {
                        // Expects msg.obj to hold the text; a null obj throws on toString and is
                        // swallowed, so no toast appears.
                        Utils.showToast(context, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 15:
                    Log.e(TAG, ".....HAD_NEWWEST_VERSION.....");
                    showUpateAppDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Yes starts download(appDownloadUrl); the null second listener means No just dismisses. Any
     * exception from building the dialog is logged and ignored.
     */
    private void showUpateAppDialog() {
        try {
            Utils.showComplexChoiceDialog(context, context.getString(R.string.version_check), context.getString(R.string.version_have_newwest), context.getString(R.string.dialog_yes), context.getString(R.string.dialog_no), new MyDialogClickInterface() {
                @Override
                public void onClick() {
                    download(appDownloadUrl);
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enqueues the URL with the system DownloadManager, with a completion notification and a file
     * in the public external "PYH" directory. The returned id is kept so other code can match the
     * finished download. Failures, such as an unparsable URL, are only logged.
     */
    private void download(String url) {
        try {
            DownloadManager download = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // Spaces are percent-encoded for the request, but the file name below is cut from the
            // original URL, so "a/b/my app.apk" saves as "my app.apk".
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.replaceAll(" ", "%20")));
            String name = url.substring(url.lastIndexOf("/") + 1);
            request.setTitle(name);
            request.setDestinationInExternalPublicDir("PYH", name);
            LogUtils.logDebug("****name=" + name);
            // The match is on the lowercased URL, so ".APK" also counts as an APK; any extension
            // outside these lists falls through to the APK MIME type as well.
            if (url.toLowerCase().endsWith(".apk")) {
                request.setMimeType("application/vnd.android.package-archive");
            } else if (url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg") || url.toLowerCase().endsWith(".bmp")) {
                request.setMimeType("image/*");
            } else if (url.toLowerCase().endsWith(".3gp") || url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".avi") || url.toLowerCase().endsWith(".asf")) {
                request.setMimeType("video/*");
            } else if (url.toLowerCase().endsWith(".aif") || url.toLowerCase().endsWith(".mp3") || url.toLowerCase().endsWith(".wmv") || url.toLowerCase().endsWith(".wma")) {
                request.setMimeType("audio/*");
            } else {
                request.setMimeType("application/vnd.android.package-archive");
            }
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Stored in both the static AboutUsActivity.downloadId and preferences, so the id
            // outlives this object and the process.
            AboutUsActivity.downloadId = download.enqueue(request);
            preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_APK_DOWNLOAD_ID, AboutUsActivity.downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches only the BLE image information for the bound device on a worker thread and stores it
     * in the shared BLE fields. It posts no handler message.
     */
    public void checkBleVersion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GetDeviceImageVersionPost post = new GetDeviceImageVersionPost();
                    // Type "0" for bindDeviceType 1; otherwise Utils.isQT_2H on the ring serial
                    // chooses between "1" and the "2"/"3" pair.
                    if (bindDeviceType == 1) {
                        post.setType("0");
                    } else {
                        if (Utils.isQT_2H(Utils.getRingSn())) {
                            if (User.getInstance().getRingDevice() != null && User.getInstance().getRingDevice().getBleVersion() != null) {
                                // The BLE version is parsed as a decimal: "0.35" gives 0.35 < 0.36
                                // and type "2", while "0.40" gives type "3". A non-numeric version
                                // throws, and the whole check ends in the catch below.
                                if (Double.parseDouble(User.getInstance().getRingDevice().getBleVersion()) < 0.36) {
                                    post.setType("2");
                                } else {
                                    post.setType("3");
                                }
                            } else {
                                post.setType("2");
                            }
                        } else {
                            post.setType("1");
                        }
                    }
                    AppVersionReturn result = PYHHttpServerUtils.getGetDeviceImageVersion(post);
                    // Only a non-null reply with status "true" updates the fields; otherwise they
                    // keep their previous values.
                    if (result != null && "true".equals(result.getStatus())) {
                        latestBleVersion = result.getVersion2();
                        bleDownloadUrl = result.getDownloadUrl2();
                        bleMd5 = result.getMd52();
                        // The in-memory ring device is read first. The placeholder values null,
                        // "", "0.000" and "null" trigger a reload from the database and a second
                        // read.
                        if (User.getInstance().getRingDevice() != null) {
                            currentBleVersion = User.getInstance().getRingDevice().getBleVersion();
                        }
                        if (currentBleVersion == null || currentBleVersion.equals("0.000") || currentBleVersion.equals("") || currentBleVersion.equals("null")) {
                            User.getInstance().loadDeviceFromDB();
                            currentBleVersion = User.getInstance().getRingDevice().getBleVersion();
                        }
                        Log.e(TAG, "latestBleVersion = " + latestBleVersion + " currentBleVersion = " + currentBleVersion);
                        // The same two-part, digit-by-digit comparison as in checkOsBleVersion; a
                        // null latest or current version throws here and ends the run in the
                        // catch.
                        String[] tmpLatestVersionArray = latestBleVersion.split("\\.");
                        String[] tmpcurrentVersionArray = currentBleVersion.split("\\.");

                        if (tmpLatestVersionArray.length == 2) {
                            if (tmpLatestVersionArray.length == tmpcurrentVersionArray.length) {
                                // major part plus up to four single digits of the minor part
                                String[] latestVersionArray = new String[5];
                                String[] currentVersionArray = new String[5];
                                for (int i = 0; i < 5; i++) {
                                    latestVersionArray[i] = "0";
                                    currentVersionArray[i] = "0";
                                }

                                latestVersionArray[0] = tmpLatestVersionArray[0];
                                currentVersionArray[0] = tmpcurrentVersionArray[0];

                                if (tmpLatestVersionArray[1].length() < 5 && tmpcurrentVersionArray[1].length() < 5) {
                                    for (int j = 0; j < tmpLatestVersionArray[1].length(); j++) {
                                        latestVersionArray[j + 1] = tmpLatestVersionArray[1].substring(j, j + 1);
                                    }
                                    for (int j = 0; j < tmpcurrentVersionArray[1].length(); j++) {
                                        currentVersionArray[j + 1] = tmpcurrentVersionArray[1].substring(j, j + 1);
                                    }
                                    for (int k = 0; k < currentVersionArray.length; k++) {
                                        int latest = Integer.parseInt(latestVersionArray[k]);
                                        int current = Integer.parseInt(currentVersionArray[k]);
                                        if (latest == current) {

                                        } else if (latest > current) {
                                            break;
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (bleMd5 == null) {
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends this check silently, with no message to the handler.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Returns early when the phone lacks the feature needed to reach the device. Otherwise a
     * worker fetches both image versions, compares each against the device's current version and
     * posts 1, 4, 8 or 7 to mHandler depending on which images are newer. It must be called on a
     * thread where context is usable, and it relies on the shared fields being written before the
     * message is sent.
     */
    public void checkOsBleVersion() {
        // A device type outside 0–2 needs Bluetooth LE; types 0–2 need whichever transport the
        // stored sync preference selects.
        if (deviceType != 0 && deviceType != 1 && deviceType != 2) {
            boolean bleSupport = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
            if (!bleSupport) {
                return;
            }
        } else {
            boolean otgSupport = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
            // This local reads the stored preference and shadows the syncIoWay field, so
            // setConnectWay has no effect on this check.
            int syncIoWay = new SharedPreferencesSettings(context).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
            boolean bleSupport = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
            // && binds tighter than ||, so this returns when BLE sync is chosen without BLE
            // support, or when USB sync is chosen without USB host support; any other sync value
            // never returns here.
            if (syncIoWay == DataHandleService.SYNC_BY_BLE && !bleSupport || syncIoWay == DataHandleService.SYNC_BY_USB && !otgSupport) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GetDeviceImageVersionPost post = new GetDeviceImageVersionPost();
                    // A nonzero MainActivity.checkDeviceType always wins with "101"; after that, a
                    // ring serial starting with "XE" gives "0", and the remaining serials follow
                    // the same isQT_2H and 0.36 rule as checkBleVersion.
                    if (MainActivity.checkDeviceType != 0) {
                        post.setType("101");
                    } else {
                        if (Utils.getRingSn().startsWith("XE")) {
                            post.setType("0");
                        } else {
                            if (Utils.isQT_2H(Utils.getRingSn())) {
                                if (User.getInstance().getRingDevice() != null && User.getInstance().getRingDevice().getBleVersion() != null) {
                                    if (Double.parseDouble(User.getInstance().getRingDevice().getBleVersion()) < 0.36) {
                                        post.setType("2");
                                    } else {
                                        post.setType("3");
                                    }
                                } else {
                                    post.setType("2");
                                }
                            } else {
                                post.setType("1");
                            }
                        }
                    }
                    AppVersionReturn result = PYHHttpServerUtils.getGetDeviceImageVersion(post);
                    if (result != null && "true".equals(result.getStatus())) {
                        // All six fields are filled before any message is posted, so the dialog
                        // and broadcast code on the handler thread see this reply's values.
                        latestFirmwareVersion = result.getVersion();
                        firmwareDownloadUrl = result.getDownloadUrl();
                        firmwareMd5 = result.getMd5();
                        latestBleVersion = result.getVersion2();
                        bleDownloadUrl = result.getDownloadUrl2();
                        bleMd5 = result.getMd52();
                        // Current versions come from the balance device for types outside 0–2 and
                        // from the ring device otherwise; a ring device with a null BLE version is
                        // reloaded from the database first.
                        if (deviceType != 0 && deviceType != 1 && deviceType != 2) {
                            if (User.getInstance().getBalanceDevice() != null) {
                                currentFirmwareVersion = User.getInstance().getBalanceDevice().getOsVersion();
                                currentBleVersion = User.getInstance().getBalanceDevice().getBleVersion();
                            }
                        } else {
                            if (User.getInstance().getRingDevice() != null) {
                                currentFirmwareVersion = User.getInstance().getRingDevice().getOsVersion();
                                if (User.getInstance().getRingDevice().getBleVersion() == null) {
                                    User.getInstance().loadDeviceFromDB();
                                }
                                currentBleVersion = User.getInstance().getRingDevice().getBleVersion();
                            }
                        }
                        // A missing current version is treated as "0.000", so any server version
                        // with a nonzero digit compares as newer.
                        if (currentFirmwareVersion == null || currentFirmwareVersion.equals("")) {
                            currentFirmwareVersion = "0.000";
                        }
                        if (currentBleVersion == null || currentBleVersion.equals("")) {
                            currentBleVersion = "0.000";
                        }
                        boolean canUpdate = false;
                        Log.e(TAG, "latestVersion = " + latestFirmwareVersion + " currentVersion = " + currentFirmwareVersion);
                        String[] tmpLatestVersionArray = latestFirmwareVersion.split("\\.");
                        String[] tmpcurrentVersionArray = currentFirmwareVersion.split("\\.");
                        // Only versions with exactly one dot on both sides are compared; "1.2.3"
                        // against "1.2", or a current version of "1", leaves canUpdate false.
                        if (tmpLatestVersionArray.length == 2) {
                            if (tmpLatestVersionArray.length == tmpcurrentVersionArray.length) {
                                // major part plus up to four single digits of the minor part
                                String[] latestVersionArray = new String[5];
                                String[] currentVersionArray = new String[5];

                                for (int i = 0; i < 5; i++) {
                                    latestVersionArray[i] = "0";
                                    currentVersionArray[i] = "0";
                                }

                                latestVersionArray[0] = tmpLatestVersionArray[0];
                                currentVersionArray[0] = tmpcurrentVersionArray[0];

                                // A minor part of five or more characters on either side skips the
                                // comparison, and canUpdate stays false.
                                if (tmpLatestVersionArray[1].length() < 5 && tmpcurrentVersionArray[1].length() < 5) {
                                    for (int j = 0; j < tmpLatestVersionArray[1].length(); j++) {
                                        latestVersionArray[j + 1] = tmpLatestVersionArray[1].substring(j, j + 1);
                                    }
                                    for (int j = 0; j < tmpcurrentVersionArray[1].length(); j++) {
                                        currentVersionArray[j + 1] = tmpcurrentVersionArray[1].substring(j, j + 1);
                                    }
                                    for (int k = 0; k < currentVersionArray.length; k++) {
                                        // A non-digit character throws NumberFormatException; it
                                        // is caught by the outer catch, which abandons the BLE
                                        // comparison too and posts no message.
                                        int latest = Integer.parseInt(latestVersionArray[k]);
                                        int current = Integer.parseInt(currentVersionArray[k]);
                                        if (latest == current) {

                                        } else if (latest > current) {
                                            canUpdate = true;
                                            break;
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // An update is only offered when the server supplied an MD5 for the image,
                        // so the broadcast always has one to send.
                        if (firmwareMd5 == null) {
                            canUpdate = false;
                        }
                        if (canUpdate) {
                            // OR keeps any bits already present in updateWay instead of replacing
                            // them.
                            updateWay = updateWay | UPDATE_OS;
                        }
                        // Reset so the BLE comparison starts from false and cannot inherit the OS
                        // result.
                        canUpdate = false;

                        Log.e(TAG, "latestBleVersion = " + latestBleVersion + " currentBleVersion = " + currentBleVersion);
                        // The BLE comparison repeats the OS rules exactly; a null latestBleVersion
                        // throws on split and the catch drops the whole result.
                        tmpLatestVersionArray = latestBleVersion.split("\\.");
                        tmpcurrentVersionArray = currentBleVersion.split("\\.");
                        if (tmpLatestVersionArray.length == 2) {
                            if (tmpLatestVersionArray.length == tmpcurrentVersionArray.length) {
                                String[] latestVersionArray = new String[5];
                                String[] currentVersionArray = new String[5];
                                for (int i = 0; i < 5; i++) {
                                    latestVersionArray[i] = "0";
                                    currentVersionArray[i] = "0";
                                }

                                latestVersionArray[0] = tmpLatestVersionArray[0];
                                currentVersionArray[0] = tmpcurrentVersionArray[0];

                                if (tmpLatestVersionArray[1].length() < 5 && tmpcurrentVersionArray[1].length() < 5) {
                                    for (int j = 0; j < tmpLatestVersionArray[1].length(); j++) {
                                        latestVersionArray[j + 1] = tmpLatestVersionArray[1].substring(j, j + 1);
                                    }
                                    for (int j = 0; j < tmpcurrentVersionArray[1].length(); j++) {
                                        currentVersionArray[j + 1] = tmpcurrentVersionArray[1].substring(j, j + 1);
                                    }
                                    for (int k = 0; k < currentVersionArray.length; k++) {
                                        int latest = Integer.parseInt(latestVersionArray[k]);
                                        int current = Integer.parseInt(currentVersionArray[k]);
                                        if (latest == current) {

                                        } else if (latest > current) {
                                            canUpdate = true;
                                            break;
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // As with the OS image, a missing MD5 vetoes the BLE update.
                        if (bleMd5 == null) {
                            canUpdate = false;
                        }
                        if (canUpdate) {
                            updateWay = updateWay | UPDATE_BLE;
                        }
                        Log.e(TAG, "updateWay = " + updateWay);

                        // Message codes 1, 4 and 8 select the OS, BLE or combined dialog for
                        // updateWay 1, 2 or 3.
                        switch (updateWay) {
                            case UPDATE_OS:
                                mHandler.sendEmptyMessage(1);
                                break;
                            case UPDATE_BLE:
                                mHandler.sendEmptyMessage(4);
                                break;
                            case UPDATE_OS_BLE:
                                mHandler.sendEmptyMessage(8);
                                break;
                            default:
                                // Code 7 reports that nothing is newer; it has no case in
                                // mHandler, so no dialog appears.
                                mHandler.sendEmptyMessage(7);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Picks the title and message for the OS-only dialog from deviceType and the syncIoWay field,
     * then offers the update.
     */
    private void showUpdateDialog() {
        LogUtils.logDebug("checkversion update os dialog devitype:" + deviceType);
        String message = "";
        String title = "";
        // Types outside 0–2 use the "_bs02" strings, whatever the sync way.
        if (deviceType != 0 && deviceType != 1 && deviceType != 2) {
            title = context.getString(R.string.dialog_message_firmware_update_title_bs02);
            message = context.getString(R.string.dialog_message_firmware_update_message_bs02);
        } else {
            title = context.getString(R.string.dialog_message_firmware_update_title);
            // Uses the field set by setConnectWay; a value that is neither BLE nor USB leaves the
            // message as "".
            if (syncIoWay == DataHandleService.SYNC_BY_BLE) {
                if (deviceType == 0) {
                    message = context.getString(R.string.dialog_message_firmware_update_message);
                } else {
                    message = context.getString(R.string.dialog_message_firmware_update_message_q2);
                }

            } else if (syncIoWay == DataHandleService.SYNC_BY_USB) {
                message = context.getString(R.string.dialog_message_firmware_update_message_1);
            }
        }
        // Confirm calls updateOsInBackground; the null cancel listener makes cancel a plain
        // dismiss.
        Utils.showComplexChoiceDialog(context, title, message, context.getString(R.string.dialog_message_firmware_update_comfirm), context.getString(R.string.dialog_message_firmware_update_cancel), new MyDialogClickInterface() {
            @Override
            public void onClick() {
                updateOsInBackground();
            }
        }, null);
    }

    /**
     * Hands the OS image update to the sync side as a broadcast with command, version, url and md5
     * extras taken from the fields filled by checkOsBleVersion.
     */
    private void updateOsInBackground() {
        Intent intent = new Intent(SyncManager.ACTION_UPDATE_OS_IMAGE);
        Bundle bundle = new Bundle();
        // The command code and the extra dev_type of 2 follow the same deviceType split as the
        // dialogs.
        if (deviceType != 0 && deviceType != 1 && deviceType != 2) {
            bundle.putInt("command", 1012);
            bundle.putInt("dev_type", 2);
        } else {
            bundle.putInt("command", 12);
        }
        bundle.putString("version", latestFirmwareVersion);
        bundle.putString("url", firmwareDownloadUrl);
        bundle.putString("md5", firmwareMd5);
        intent.putExtras(bundle);
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Confirming starts updateBleInBackground; cancel just dismisses.
     */
    private void showBleUpdateDialog() {
        Utils.showComplexChoiceDialog(context, context.getString(R.string.dialog_message_ble_firmware_update_title), context.getString(R.string.dialog_message_ble_firmware_update_message), context.getString(R.string.dialog_message_firmware_update_comfirm), context.getString(R.string.dialog_message_firmware_update_cancel), new MyDialogClickInterface() {
            @Override
            public void onClick() {
                updateBleInBackground();
            }
        }, null);
    }

    /**
     * Uses the bleVersion, bleUrl and bleMd5 keys, which are distinct from the OS keys, so a
     * receiver can tell the two sets of extras apart.
     */
    private void updateBleInBackground() {
        Intent intent = new Intent(SyncManager.ACTION_UPDATE_BLE_IMAGE);
        Bundle bundle = new Bundle();
        if (deviceType != 0 && deviceType != 1 && deviceType != 2) {
            bundle.putInt("command", 1015);
            bundle.putInt("dev_type", 2);
        } else {
            bundle.putInt("command", 15);
        }

        bundle.putString("bleVersion", latestBleVersion);
        bundle.putString("bleUrl", bleDownloadUrl);
        bundle.putString("bleMd5", bleMd5);
        intent.putExtras(bundle);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Shows the combined update dialog and starts the combined broadcast if the user confirms.
     */
    private void showOsBleUpdateDialog() {
        Log.e(TAG, "showOsBleUpdateDialog");
        String message = "";
        String title = "";
        if (deviceType != 0 && deviceType != 1 && deviceType != 2) {
            title = context.getString(R.string.dialog_message_firmware_update_title_bs02);
            message = context.getString(R.string.dialog_message_firmware_update_message_bs02);
        } else {
            title = context.getString(R.string.dialog_message_firmware_update_title);
            if (deviceType == 0) {
                message = context.getString(R.string.dialog_message_firmware_update_message);
            } else {
                message = context.getString(R.string.dialog_message_firmware_update_message_q2);
            }
        }
        // The dialog passes latestFirmwareVersion and currentFirmwareVersion as format arguments
        // to the standard firmware message, with the standard title.
        Utils.showComplexChoiceDialog(context, context.getString(R.string.dialog_message_firmware_update_title), context.getString(R.string.dialog_message_firmware_update_message, latestFirmwareVersion, currentFirmwareVersion), context.getString(R.string.dialog_message_firmware_update_comfirm), context.getString(R.string.dialog_message_firmware_update_cancel), new MyDialogClickInterface() {
            @Override
            public void onClick() {
                updateOsBleInBackground();
            }
        }, null);
    }

    /**
     * Sends both the OS and the BLE extras in one intent, with the same key names the single-image
     * broadcasts use.
     */
    private void updateOsBleInBackground() {
        Intent intent = new Intent(SyncManager.ACTION_UPDATE_OS_BLE_IMAGE);
        Bundle bundle = new Bundle();
        if (deviceType != 0 && deviceType != 1 && deviceType != 2) {
            bundle.putInt("command", 1022);
            bundle.putInt("dev_type", 2);
        } else {
            bundle.putInt("command", 22);
        }

        bundle.putString("version", latestFirmwareVersion);
        bundle.putString("url", firmwareDownloadUrl);
        bundle.putString("md5", firmwareMd5);

        bundle.putString("bleVersion", latestBleVersion);
        bundle.putString("bleUrl", bleDownloadUrl);
        bundle.putString("bleMd5", bleMd5);
        intent.putExtras(bundle);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
