package com.mobile.chilinehealth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.utils.LogUtils;

/**
 * BI统计: APP使用时长<br>
 * Started by MainActivity. The count starts with the service; on exit HomeActivityNew sets
 * spentTime and clears timeFlag, and the service then writes the active time (division "00",
 * page "000") to the BI table. lastPageEnterTime and lastPageID are kept for
 * BiRecord.pageExeTimeCount.
 */
public class BiCountService extends Service {

	public static long startTime = 0; // 开始统计的时间
	public static boolean timeFlag = false; // 正在统计
	public static long spentTime = 0; // 使用时长, 单位秒
	public static long lastPageEnterTime = 0; // 进入上一个页面的时间
	public static String lastPageID = null; // 上一个页面

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A second start while counting keeps the first start time.
		if (!timeFlag) {
			startTime = System.currentTimeMillis();
			timeFlag = true;
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (timeFlag) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							return;
						}
					}
					LogUtils.logDebug("BI", "###app spent time:" + spentTime + "###");
					new BiRecord(BiCountService.this).addContact("00", "000", String.valueOf(spentTime));
				}
			});
			thread.setDaemon(true);
			thread.start();
		}
		return START_NOT_STICKY;
	}
}
