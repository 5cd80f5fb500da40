package com.mobile.chilinehealth.thread;

import java.util.concurrent.Executor;

/**
 * Process-wide singleton; the instance is created eagerly when the class loads.
 */
public class ThreadTaskManager {

	/**
	 * for ThreadTaskManager singleton class
	 */
	private static ThreadTaskManager self = new ThreadTaskManager();
	private Executor mTaskExecutor;

	private ThreadTaskManager() {

	}

	public static ThreadTaskManager getInstance() {
		return self;
	}

	/**
	 * Rejects a Builder whose build() was not called, since only build() fills in the default
	 * executor. A later call replaces the executor for subsequent tasks.
	 */
	public void init(Builder builder) {
		if (!builder.mIsBuild) {
			throw new IllegalArgumentException("builder didn't call a build method");
		}
		mTaskExecutor = builder.mExecutor;
	}

	/**
	 * If init was never called, the first task sets up a default executor with pool size 2 and
	 * priority 3. Synchronized so two concurrent first calls cannot both create one.
	 */
	public synchronized void execute(ITask task) {
		if (null == mTaskExecutor) {
			init(new ThreadTaskManager.Builder().build());
		}

		mTaskExecutor.execute(task);
	}

	public static class Builder {

		/**
		 * The default thread pool size when using {@link Builder}
		 */
		private static final int DEFAULT_THREAD_POOL_SIZE = 2;

		/**
		 * A user-defined thread pool size if {@link #setThreadPoolSize(int)}.
		 */
		private int mThreadPoolSize;

		/**
		 * default Thread.priority
		 */
		private int mThreadPriority;

		/**
		 * A user-defined Executor if {@link #setExecutor(Executor)}.
		 */
		private Executor mExecutor;

		/**
		 * <p>
		 * Indicate weather jump the step of calling build method
		 * </p>
		 */
		private boolean mIsBuild;

		/**
		 * <p>
		 * A user-defined thread pool size.<br>
		 * Default thread pool size is {@link #DEFAULT_THREAD_POOL_SIZE}
		 * </p>
		 * 
		 * @param threadPoolSize
		 *            thread pool size
		 */
		public Builder setThreadPoolSize(int threadPoolSize) {
			this.mThreadPoolSize = threadPoolSize;
			return this;
		}

		public Builder setThreadPriority(int threadPriority) {
			// Clamps into Thread.MIN_PRIORITY..Thread.MAX_PRIORITY, so a priority set here is
			// never 0.
			if (threadPriority < Thread.MIN_PRIORITY) {
				this.mThreadPriority = Thread.MIN_PRIORITY;
			} else if (threadPriority > Thread.MAX_PRIORITY) {
				this.mThreadPriority = Thread.MAX_PRIORITY;
			} else {
				this.mThreadPriority = threadPriority;
			}

			return this;
		}

		/**
		 * <p>
		 * A user-defined Executor.<br>
		 * Default Executor is created by {@link DefaultThreadPoolExecutor}
		 * </p>
		 * 
		 * @param taskExecutor
		 *            user-defined Executor
		 */
		public Builder setExecutor(Executor taskExecutor) {
			this.mExecutor = taskExecutor;
			return this;
		}

		/**
		 * Zero means "not set": pool size 0 becomes 2 and priority 0 becomes 3. A supplied
		 * executor is used as is, and pool size and priority are then ignored.
		 */
		public Builder build() {
			mIsBuild = true;
			if (mThreadPoolSize == 0) {
				mThreadPoolSize = DEFAULT_THREAD_POOL_SIZE;
			}
			if (mThreadPriority == 0) {
				mThreadPriority = 3;
			}
			if (mExecutor == null) {
				mExecutor = DefaultThreadPoolExecutor.createExecutor(mThreadPoolSize, mThreadPriority, 0L);
			}
			return this;
		}

		public Executor getExecutor() {
			return mExecutor;
		}

	}
}
