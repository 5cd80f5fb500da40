/*
 * Settings screen that offers an activity warning and an incoming-call warning, each opening its
 * own setup screen, with a back button that closes it. While the screen is resumed it listens for
 * the BLE-not-supported broadcast and shows a dialog when that broadcast carries command 7. The
 * receiver is registered in onResume and unregistered in onPause.
 */
package com.mobile.chilinehealth.more.q2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.more.AlarmSetIdleActivity;
import com.mobile.chilinehealth.more.IncomingCallWarning;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.Utils;

public class DeviceScreenShowInfoActivity extends Activity implements View.OnClickListener{
    private ImageView mTextViewLeft;
    private TextView mTextViewTitle;

    private final String TAG = DeviceScreenShowInfoActivity.class.getSimpleName();

    private TextView activiteWarning;
    private TextView incomingCallWarning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_device_personalization_features_activity);

        mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
        mTextViewTitle = (TextView) findViewById(R.id.textview_title);

        activiteWarning = (TextView) findViewById(R.id.active_warning);

        incomingCallWarning = (TextView) findViewById(R.id.incoming_call_warning);

        mTextViewLeft.setVisibility(View.VISIBLE);
        mTextViewLeft.setOnClickListener(this);
        activiteWarning.setOnClickListener(this);
        incomingCallWarning.setOnClickListener(this);

        mTextViewTitle.setText(R.string.warning_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 注销动态注册的广播
    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume, so the receiver is registered only while the
        // screen is in the foreground. Unregistering a receiver that was never registered throws
        // IllegalArgumentException, so this pairing has to stay intact.
        unregisterReceiver(mDynamicReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here rather than in onCreate keeps the dialog from appearing while another
        // screen covers this one.
        registerDynamicReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_left:
                this.finish();
                break;
            case R.id.active_warning:
                // The new screen is not launched when ClickUtils reports a fast repeated click,
                // which avoids opening duplicate screens.
                if (!ClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, AlarmSetIdleActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.incoming_call_warning:
                if (!ClickUtils.isFastDoubleClick()) {
                    Intent call_intent = new Intent(this, IncomingCallWarning.class);
                    startActivity(call_intent);
                }
                break;
            default:
                break;
        }

    }

    private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the extras lack a "command" key, getInt returns 0, so the check below fails and
            // nothing is shown.
            int command = intent.getExtras().getInt("command");
            // The dialog appears only when both hold: command equals 7 and the action is the
            // BLE-not-supported one.
            if (command == 7 && intent.getAction().equals(SyncManager.ACTION_BLE_NOT_SUPPORT)) {
                // The message is resolved from this activity's resources, and the activity is used
                // as the dialog's host.
                String bleNotSupport = DeviceScreenShowInfoActivity.this.getString(R.string.ble_not_supported_warning_1);
                Utils.showBleNotSupportDialog(DeviceScreenShowInfoActivity.this, bleNotSupport);
            }
        }
    };

    // 动态注册广播
    private void registerDynamicReceiver() {
        // The filter admits only the single action that onReceive checks for.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(SyncManager.ACTION_BLE_NOT_SUPPORT);
        registerReceiver(mDynamicReceiver, mFilter);

    }

}
