/*
 * Runs small tasks on executors keyed by a group name, each requested from
 * ThreadTaskManager.Builder with a pool size of one. An executor is created the first time its
 * group is used and then kept in the map for the singleton's lifetime, so later tasks in that
 * group reuse it. Both execute methods are synchronized, so two callers cannot create duplicate
 * executors for one group.
 */
package com.mobile.chilinehealth.thread;

import java.util.HashMap;
import java.util.concurrent.Executor;

import com.mobile.chilinehealth.thread.ThreadTaskManager.Builder;

/**
 * 线程<br>
 * 此类用于执行小型任务
 */
public class SingleTaskThread {

	private static SingleTaskThread self = new SingleTaskThread();
	/**
	 * 默认分组
	 */
	private final String DEFAULT_GROUP = "default-group";

	/**
	 * Group name to executor; entries are never removed.
	 */
	private HashMap<String, Executor> mExecutorMap = new HashMap<String, Executor>();

	private SingleTaskThread() {
	}

	/**
	 * 获取单例
	 * 
	 * @return SingleTaskThread
	 */
	public static SingleTaskThread getInstance() {
		return self;
	}

	/**
	 * 使用默认分组执行任务
	 * 
	 * @param task
	 */
	public synchronized void execute(ITask task) {
		execute(DEFAULT_GROUP, task);
	}

	/**
	 * 使用指定分组执行任务
	 * 
	 * @param group
	 * @param task
	 */
	public synchronized void execute(String group, ITask task) {
		// A null group falls back to the default group rather than becoming a null map key.
		if (group == null) {
			group = DEFAULT_GROUP;
		}
		if (!mExecutorMap.containsKey(group)) {
			Builder builder = new Builder();
			builder.setThreadPoolSize(1);
			// build() must run before getExecutor(), which reads what the builder just created.
			builder.build();
			mExecutorMap.put(group, builder.getExecutor());
		}
		mExecutorMap.get(group).execute(task);
	}
}
