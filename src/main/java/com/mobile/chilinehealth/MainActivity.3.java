package com.mobile.chilinehealth;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import com.amap.api.location.AMapLocationListener;
import com.mobile.chilinehealth.log.Log;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Queue;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivityGroup implements
		View.OnClickListener, AMapLocationListener {
	
	private Queue<Intent> mPendingQueue;
	private boolean pendingThreadRuning;
	
	/**
	 * Queues a BLE command unless one with the same command is already pending,
	 * and starts the worker thread if it is not running.
	 */
	private void addPendingIntent(Intent mIntent) {
    	try {
    		boolean repeat = false;
    		Iterator<Intent> actions = mPendingQueue.iterator();
    		
    		while (actions.hasNext()) {
        Intent action = actions.next();
        // An intent without a "command" extra reads as 0, so two such intents count as duplicates;
        // an intent with no extras at all throws here and ends in the catch below.
        int oldCommand = action.getExtras().getInt("command");
        int newCommand = mIntent.getExtras().getInt("command");
        if (oldCommand == newCommand) {
            repeat = true;
            break;
        }
    }
    // A duplicate is dropped, but the worker below is still started if it is idle.
    if (repeat == false)
    {
    				mPendingQueue.offer(mIntent);
    			} else {
    				Log.e("CDH", "BLE 命令重复");
    			}
    
    			if ((pendingThreadRuning == false)) {
    				// The flag is set before start so that a second call cannot launch another
    				// worker.
    				pendingThreadRuning = true;
    				new PenddingThread().start();
    			} else {
    				Log.e("CDH", "BLE 前一命令尚未完成");
    			}
    
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
	}

    /**
     * 每天的上传数据
     * @param context
     */
	public void uploadBiStack1(Context context) {
		AlarmManager am = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, 8);
		c.set(Calendar.MINUTE, 00);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		Intent localIntent = new Intent();
		localIntent.setAction("uploadBiStackalarm1");
		// All four alarms use request code 0 and stay apart only by their actions.
		// FLAG_CANCEL_CURRENT cancels an earlier pending intent with this action before making a
		// new one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				localIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day between repeats.
		long oneDay = 24 * 60 * 60 * 1000;

		long selectTime = c.getTimeInMillis();
		long systemTime = System.currentTimeMillis();

		// If today's slot has passed, the first run moves to tomorrow: at 09:30 the 08:00 slot
		// becomes 08:00 tomorrow. The >= check also skips the exact current instant.
		if (systemTime >= selectTime) {
			selectTime = oneDay + selectTime;
		}
		// RTC_WAKEUP fires on wall-clock time and wakes the device.
		am.setRepeating(AlarmManager.RTC_WAKEUP,selectTime,oneDay,pendingIntent);
	}
	
	/**
	 * Same schedule as uploadBiStack1, but at 13:00 with its own action; 3 and 4 use 18:00 and
	 * 23:00.
	 */
	public void uploadBiStack2(Context context) {
		AlarmManager am = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, 13);
		c.set(Calendar.MINUTE, 00);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		Intent localIntent = new Intent();
		localIntent.setAction("uploadBiStackalarm2");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				localIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		long oneDay = 24 * 60 * 60 * 1000;

		long selectTime = c.getTimeInMillis();
		long systemTime = System.currentTimeMillis();

		if (systemTime >= selectTime) {
			selectTime = oneDay + selectTime;
		}
		am.setRepeating(AlarmManager.RTC_WAKEUP,selectTime,oneDay,pendingIntent);
	}
	
	public void uploadBiStack3(Context context) {
		AlarmManager am = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, 18);
		c.set(Calendar.MINUTE, 00);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		Intent localIntent = new Intent();
		localIntent.setAction("uploadBiStackalarm3");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				localIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		long oneDay = 24 * 60 * 60 * 1000;

		long selectTime = c.getTimeInMillis();
		long systemTime = System.currentTimeMillis();

		if (systemTime >= selectTime) {
			selectTime = oneDay + selectTime;
		}
		am.setRepeating(AlarmManager.RTC_WAKEUP,selectTime,oneDay,pendingIntent);
	}
	
	public void uploadBiStack4(Context context) {
		AlarmManager am = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 00);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		Intent localIntent = new Intent();
		localIntent.setAction("uploadBiStackalarm4");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				localIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		long oneDay = 24 * 60 * 60 * 1000;

		long selectTime = c.getTimeInMillis();
		long systemTime = System.currentTimeMillis();

		if (systemTime >= selectTime) {
			selectTime = oneDay + selectTime;
		}
		am.setRepeating(AlarmManager.RTC_WAKEUP,selectTime,oneDay,pendingIntent);
	}

}
