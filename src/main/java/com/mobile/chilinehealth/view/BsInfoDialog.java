/*
 * Dialog that greets the signed-in user with avatar, nickname and a coloured prompt naming their
 * balance-device user index, then turns a phone shake into a sync request. The constructor builds
 * the views and reads the device type once. onStart and onStop tie the accelerometer listener to
 * the dialog's visible lifetime. When onSensorChanged sees a strong enough shake, it dismisses the
 * dialog, vibrates, stops listening and broadcasts sync intents whose extras depend on that cached
 * type.
 */
package com.mobile.chilinehealth.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class BsInfoDialog extends Dialog implements SensorEventListener {
    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;
    private ImageView ivIcon;
    private TextView tvName;
    private Context context;
    private TextView tvContent;
    /**
     * Balance-device type read once in initView; onSensorChanged later uses this cached value, not
     * a fresh lookup.
     */
    private int type;

    public BsInfoDialog(Context context) {
        super(context, R.style.BsInfoDialog);
        setContentView(R.layout.bs_info_dialog);
        this.context = context;
        initView();
        // Both system services are fetched after initView, so they are only needed by the sensor
        // callbacks, never during view setup.
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void initView() {
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tvName = (TextView) findViewById(R.id.tvName);
        tvContent = (TextView) findViewById(R.id.tvContent);
        // Type 100 selects the five-part message below, and every other type selects the
        // three-part one; separately, 101 selects the alternate sync extras on shake.
        type = User.getInstance().getBalanceDevice().getType();
        int index = User.getInstance().getBalanceDevice().getUserIndex();
        if (type == 100) {

            // The placeholders alternate black and #e94c1e text, so the user label and the second
            // prompt string appear highlighted.
            String rule = "<font color=#000000>%s</font><font color=#e94c1e>%s</font><font color=#000000>%s</font>"
                    + "<font color=#e94c1e>%s</font><font color=#000000>%s</font>";
            // The user label is padded with two spaces each side and appends the numeric index,
            // e.g. index 3 gives the label string followed by 3.
            tvContent.setText(Html.fromHtml(String.format(rule, context.getString(R.string.bs1_dialog),
                    "  " + context.getString(R.string.bs01_user) + index + "  ", context.getString(R.string.bs1_dialog1),
                    context.getString(R.string.bs1_dialog2), context.getString(R.string.bs1_dialog3))));
            tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
            tvContent.setPadding(10, 0, 10, 0);
        } else {

            // Only the first three arguments fill this pattern's three placeholders; String.format
            // ignores the remaining two.
            String rule = "<font color=#000000>%s</font><font color=#e94c1e>%s</font><font color=#000000>%s</font>";
            tvContent.setText(Html.fromHtml(String.format(rule, context.getString(R.string.bs1_dialog),
                    "  " + context.getString(R.string.bs01_user) + index + "  ", context.getString(R.string.bs1_dialog1),
                    context.getString(R.string.bs1_dialog2), context.getString(R.string.bs1_dialog3))));
            tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
            tvContent.setPadding(10, 0, 10, 0);
        }
        try {
            String avatar = User.getInstance().getAvatar();
            tvName.setText(User.getInstance().getNickname());
            LogUtils.logDebug("********avatar=" + avatar);
            // The literal text "null" is treated like a missing avatar and shows the placeholder
            // image.
            if (avatar == null || "".equals(avatar) || "null".equals(avatar)) {
                ivIcon.setImageResource(R.drawable.community_unkown_image);
            } else {
                // A relative path gains a "download" prefix and then the BASE_URL plus "api/"
                // root, e.g. "/a.png" becomes BASE_URL + "api/download/a.png"; absolute URLs keep
                // their host.
                if (!avatar.contains("download")) {
                    avatar = "download" + avatar;
                }
                if (!Utils.isAbsoluteUrlPath(avatar)) {
                    avatar = HttpConfig.BASE_URL + "api/" + avatar;
                }
                ImageLoader.getInstance().displayImage(avatar, ivIcon,
                        ImageLoadOptions.getOptionsAvatar(),
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {
                            }

                            @Override
                            public void onLoadingFailed(String url, View arg1, FailReason arg2) {
                                try {
                                    if (url != null && !url.equals("")) {
                                        // Removing the disk-cache entry for a failed URL keeps a
                                        // later load of that URL from reusing the cached file.
                                        File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
                                        if (cacheFile != null && cacheFile.exists()) {
                                            cacheFile.delete();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        // values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Accelerometer values are in m/s² and include gravity (about 9.8), so any single axis
            // must exceed 17 before it counts as a shake.
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
                    .abs(values[2]) > 17)) {
                dismiss();
                /**
                 * 先展开同步dialog，再摇晃触发同步命令
                 */
                // 摇动手机后，再伴随震动提示~~
                vibrator.vibrate(new long[]{0, 200, 500, 200}, -1);
                // Unregistering at once stops further samples of the same shake from sending the
                // sync broadcasts again.
                sensorManager.unregisterListener(BsInfoDialog.this);
                // Type 101 requests command 1000 with dev_type 2; every other type requests
                // command 0 with dev_type 1.
                if(type == 101){
                    Intent set_current_sync_item_Intent = new Intent("set_current_sync_item");
                    // In both branches the set_current_sync_item broadcast goes out before the
                    // ACTION_SYNC_ALL broadcast.
                    context.sendBroadcast(set_current_sync_item_Intent);
                    Intent sync_Intent_fat = new Intent(SyncManager.ACTION_SYNC_ALL);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("command", 1000);
                    mBundle.putInt("dev_type", 2);
                    sync_Intent_fat.putExtras(mBundle);
                    context.sendBroadcast(sync_Intent_fat);
                }else{
                    Intent set_current_sync_item_Intent = new Intent("set_current_sync_item");
                    Intent sync_Intent = new Intent(SyncManager.ACTION_SYNC_ALL);
                    context.sendBroadcast(set_current_sync_item_Intent);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("command", 0);
                    mBundle.putInt("dev_type", 1);
                    sync_Intent.putExtras(mBundle);
                    context.sendBroadcast(sync_Intent);
                }
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The listener stays registered while the dialog is showing, until a qualifying shake. If no
        // accelerometer exists, no shake can ever be detected.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onStop() {
        // Releasing the sensor when the dialog stops covers dismissals that happen without a
        // shake.
        sensorManager.unregisterListener(this);
        super.onStop();
    }

    /**
     * Accuracy changes do not affect shake detection, so nothing is done here.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
