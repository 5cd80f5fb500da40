/*
 * Subclasses put their work in onRun; execute hands the task to the ThreadTaskManager singleton.
 */
package com.mobile.chilinehealth.thread;

/**
 * 线程任务<br>
 * 与UiTask相同, 但没有UI任务
 */
abstract public class Task implements ITask {

	/**
	 * 线程任务
	 */
	abstract public void onRun();

	@Override
	public final void run() {
		onRun();
	}

	/**
	 * 执行线程
	 */
	public final void execute() {
		ThreadTaskManager.getInstance().execute(this);
	}
}
