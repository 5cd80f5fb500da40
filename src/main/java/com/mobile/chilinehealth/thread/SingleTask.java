/*
 * Subclasses put their work in onRun; execute passes the task to the SingleTaskThread singleton,
 * under the default group or a named one.
 */
package com.mobile.chilinehealth.thread;

/**
 * 单线程任务<br>
 * 同一分组的任务依次执行
 */
abstract public class SingleTask implements ITask {

	/**
	 * 线程任务
	 */
	abstract public void onRun();

	@Override
	public final void run() {
		onRun();
	}

	/**
	 * 使用默认分组执行
	 */
	public final void execute() {
		SingleTaskThread.getInstance().execute(this);
	}

	/**
	 * 使用指定分组执行
	 * 
	 * @param group
	 */
	public final void execute(String group) {
		SingleTaskThread.getInstance().execute(group, this);
	}
}
