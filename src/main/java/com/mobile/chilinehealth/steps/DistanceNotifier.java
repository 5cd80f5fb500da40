package com.mobile.chilinehealth.steps;

/**
 * 距离: adds one step length (metres, from the user's height) for each onStep() and tells its
 * listener the distance walked.
 */
public class DistanceNotifier implements StepListener {

	public interface Listener {
		public void valueChanged(float value);

		public void passValue();
	}

	private Listener mListener;
	private PedometerSettings mSettings;

	private float mDistance = 0;
	private float mStepLength;

	public DistanceNotifier(Listener listener, PedometerSettings settings, Utils utils) {
		mListener = listener;
		mSettings = settings;
		reloadSettings();
	}

	public void setDistance(float distance) {
		mDistance = distance;
		notifyListener();
	}

	/** 个人资料改变后重新读取步长 */
	public void reloadSettings() {
		mStepLength = mSettings.getStepLength();
		notifyListener();
	}

	@Override
	public void onStep() {
		mDistance += mStepLength;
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
		mListener.valueChanged(mDistance);
	}
}
