/*
 * Holds the running step count, raises it by one per onStep, replaces it through setSteps, and
 * sends it to every listener after each change.
 */
package com.mobile.chilinehealth.steps;

import java.util.ArrayList;

/**
 * 步数计数: counts each onStep() from the detector and tells its listeners the new count.
 */
public class StepDisplayer implements StepListener {

	private int mCount = 0;

	public interface Listener {
		public void stepsChanged(int value);

		public void passValue();
	}

	/**
	 * Listeners are called in the order added; one added twice is told twice.
	 */
	private ArrayList<Listener> mListeners = new ArrayList<Listener>();

	public StepDisplayer(PedometerSettings settings, Utils utils) {
	}

	/**
	 * Sets the count outright rather than adding to it, then reports it.
	 */
	public void setSteps(int steps) {
		mCount = steps;
		notifyListener();
	}

	public void addListener(Listener l) {
		mListeners.add(l);
	}

	public void reloadSettings() {
		notifyListener();
	}

	@Override
	public void onStep() {
		mCount++;
		notifyListener();
	}

	@Override
	public void onLessStep() {
	}

	@Override
	public void passValue() {
		for (Listener listener : mListeners) {
			listener.passValue();
		}
	}

	private void notifyListener() {
		for (Listener listener : mListeners) {
			listener.stepsChanged(mCount);
		}
	}
}
