/*
 * Hands out fixed-size executors that run at most size tasks at once while the rest wait queued; a
 * size below 1 throws.
 */
package com.mobile.chilinehealth.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread pools for background work.
 */
public class ThreadUtils {

	public static ExecutorService CreateThreadPool(int size) {
		return Executors.newFixedThreadPool(size);
	}
}
