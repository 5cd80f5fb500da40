package com.mobile.chilinehealth.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sideways list of a day's heart-rate records; its owner puts it back to the start by setting
 * mCurrentX to 0 before the data changes.
 */
public class HeartRateHorizontalListView extends HorizontalListView {

	public HeartRateHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
