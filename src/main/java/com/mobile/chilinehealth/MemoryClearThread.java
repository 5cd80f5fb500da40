package com.mobile.chilinehealth;

import android.app.ActivityManager;
import android.content.Context;

import com.mobile.chilinehealth.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Frees the memory the app holds for a while: drops the image loader's memory cache and asks for
 * a garbage collection. Started by SplashActivity at launch and by MemoryClearService's alarm.
 */
public class MemoryClearThread extends Thread {

	private Context context;

	public MemoryClearThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().clearMemoryCache();
			}
			System.gc();
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
			LogUtils.logDebug("***memory clear, available=" + memoryInfo.availMem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
