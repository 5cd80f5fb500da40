package com.mobile.chilinehealth.steps;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mobile.chilinehealth.account.User;

/**
 * 计步设置: the wake-lock options from the preferences, and the step length and body weight the
 * notifiers count with, from the signed-in user's height (cm) and weight (kg).
 */
public class PedometerSettings {

	/** 没有身高资料时的默认身高(厘米) */
	private static final float DEFAULT_HEIGHT = 170f;
	/** 没有体重资料时的默认体重(公斤) */
	private static final float DEFAULT_WEIGHT = 60f;
	/** 步长 = 身高 x 0.415 */
	private static final float STEP_LENGTH_FACTOR = 0.415f;

	private SharedPreferences mSettings;

	public PedometerSettings(SharedPreferences settings, Context context) {
		mSettings = settings;
	}

	/** 点亮屏幕并保持唤醒 */
	public boolean wakeAggressively() {
		return mSettings.getBoolean("wake_aggressively", false);
	}

	/** 保持屏幕常亮 */
	public boolean keepScreenOn() {
		return mSettings.getBoolean("keep_screen_on", false);
	}

	/**
	 * 步长, 单位米
	 */
	public float getStepLength() {
		return readFloat(User.getInstance().getHeight(), DEFAULT_HEIGHT) * STEP_LENGTH_FACTOR / 100f;
	}

	/**
	 * 体重, 单位公斤
	 */
	public float getBodyWeight() {
		return readFloat(User.getInstance().getWeight(), DEFAULT_WEIGHT);
	}

	private static float readFloat(String value, float defaultValue) {
		try {
			if (!TextUtils.isEmpty(value) && Float.parseFloat(value) > 0) {
				return Float.parseFloat(value);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
}
