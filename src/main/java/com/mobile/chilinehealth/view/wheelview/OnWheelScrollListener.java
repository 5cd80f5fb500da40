package com.mobile.chilinehealth.view.wheelview;

/**
 * Covers a scroll's whole lifecycle: one start call, repeated in-progress calls, then one finish
 * call.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Invoked while the wheel is scrolling.
	 */
	void OnScrolling(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
