package com.mobile.chilinehealth.steps;

import android.app.Service;

/**
 * 计步用的单例, 记住正在计步的服务 (not utils.Utils). The three step services hand it to their
 * notifiers.
 */
public class Utils {

	private static Utils instance = null;

	private Service mService;

	private Utils() {
	}

	public static Utils getInstance() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void setService(Service service) {
		mService = service;
	}
}
