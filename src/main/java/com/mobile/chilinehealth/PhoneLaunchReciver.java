/*
 * Starts the step counting service when it receives a broadcast, but only if a user account exists
 * and the "step_on" setting is on, which it is by default.
 */
package com.mobile.chilinehealth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

public class PhoneLaunchReciver extends BroadcastReceiver {
    private boolean allDayStep=true;//是否开启全天计步
    @Override
    public void onReceive(Context context, Intent intent) {
        // An exception while checking the user is handled like an empty account, so the service is
        // not started.
        try {
            if(User.getInstance().isEmpty()) {
                Log.e("strong","没有账户，不启动计步");
                return;
            }

        } catch (Exception e) {
            Log.e("strong","没有账户，不启动计步");
            return;
        }

        //全天计步开关
        allDayStep=new SharedPreferencesSettings(context).getPreferenceValue("step_on",true);
        if (allDayStep){
            LogUtils.logDebug("开机自动启动计步.....");
            Intent step=new Intent(context, StepService.class);
            context.startService(step);
        }else{
            LogUtils.logDebug("开机不自动启动:"+allDayStep);
        }
    }
}
