package com.mobile.chilinehealth.steps;

/**
 * 卡路里: for each onStep() adds body weight (kg) x step length (km) x 1.036 kcal, and tells its
 * listener the calories burnt.
 */
public class CaloriesNotifier implements StepListener {

	/** 步行每公斤体重每公里消耗的千卡 */
	private static final float WALKING_FACTOR = 1.036f;

	public interface Listener {
		public void valueChanged(float value);

		public void passValue();
	}

	private Listener mListener;
	private PedometerSettings mSettings;

	private float mCalories = 0;
	private float mCaloriesPerStep;

	public CaloriesNotifier(Listener listener, PedometerSettings settings, Utils utils) {
		mListener = listener;
		mSettings = settings;
		reloadSettings();
	}

	public void setCalories(float calories) {
		mCalories = calories;
		notifyListener();
	}

	/** 个人资料改变后重新读取体重和步长 */
	public void reloadSettings() {
		mCaloriesPerStep = mSettings.getBodyWeight() * mSettings.getStepLength() / 1000f * WALKING_FACTOR;
		notifyListener();
	}

	@Override
	public void onStep() {
		mCalories += mCaloriesPerStep;
		notifyListener();
	}

	@Override
	public void onLessStep() {
	}

	@Override
	public void passValue() {
		mListener.passValue();
	}

	private void notifyListener() {
		mListener.valueChanged(mCalories);
	}
}
