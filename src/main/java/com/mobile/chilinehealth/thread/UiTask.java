/*
 * Two-phase task: run performs onRun on whatever thread executes it, then posts onUiRun to a
 * handler on the main looper. execute hands the task to the ThreadTaskManager singleton.
 */
package com.mobile.chilinehealth.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * UI任务
 */
abstract public class UiTask implements ITask {

	private static Handler sUiHandler = new Handler(Looper.getMainLooper());

	/**
	 * 线程任务
	 */
	abstract public void onRun();

	/**
	 * UI任务
	 */
	abstract public void onUiRun();

	@Override
	public final void run() {
		onRun();

		sUiHandler.post(new Runnable() {
			@Override
			public void run() {
				onUiRun();
			}
		});
	}

	/**
	 * 执行线程
	 */
	public final void execute() {
		ThreadTaskManager.getInstance().execute(this);
	}
}
