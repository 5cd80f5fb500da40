package com.mobile.chilinehealth.view.wheelview;

/**
 * Receives the wheel's current item index before and after a change, so listeners can compare the
 * old and new positions.
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel
	 *            the WheelView whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
