/*
 * Builds fixed-size executors whose threads carry a chosen priority and numbered names.
 */
package com.mobile.chilinehealth.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 默认线程池<br>
 * 固定大小的线程池, 线程使用指定的优先级
 */
public class DefaultThreadPoolExecutor {

	private DefaultThreadPoolExecutor() {
	}

	/**
	 * @param poolSize
	 *            线程数
	 * @param threadPriority
	 *            Thread.priority
	 * @param keepAliveMs
	 *            空闲线程保留时间
	 */
	public static Executor createExecutor(int poolSize, final int threadPriority, long keepAliveMs) {
		ThreadFactory factory = new ThreadFactory() {
			// Each executor gets its own counter, so each pool names its threads task-thread-1,
			// task-thread-2 and so on.
			private final AtomicInteger mCount = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "task-thread-" + mCount.getAndIncrement());
				// Thread.setPriority throws IllegalArgumentException outside MIN_PRIORITY to
				// MAX_PRIORITY (1 to 10).
				thread.setPriority(threadPriority);
				return thread;
			}
		};
		// Core and maximum size are both poolSize and the queue is unbounded, so extra tasks wait
		// rather than add threads.
		return new ThreadPoolExecutor(poolSize, poolSize, keepAliveMs, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(), factory);
	}
}
