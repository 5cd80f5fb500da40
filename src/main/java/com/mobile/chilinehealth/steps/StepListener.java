/*
 * StepFilterDetector calls only onStep, once per counted step.
 */
package com.mobile.chilinehealth.steps;

public interface StepListener {
	public void onStep();
	public void onLessStep();
	public void passValue();
}
