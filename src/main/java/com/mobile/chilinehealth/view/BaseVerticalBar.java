package com.mobile.chilinehealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Base of the day bar charts. A finger on the chart shows the time under it on the
 * IndicatorView (the page's ScrollView must not take the drag meanwhile); in mode 1 the
 * indicator can also be put at a time of the day with changeIndicator.
 */
public abstract class BaseVerticalBar extends View {

	private static final float DAY_MINUTES = 1440f;

	private IndicatorView indicatorView;
	private ScrollView scrollView;
	private int mode = 0;

	public BaseVerticalBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The time label (e.g. "14:20") for an x on the chart. */
	public abstract String getTimeText(float x);

	public void setIndicatorView(IndicatorView indicatorView) {
		this.indicatorView = indicatorView;
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	/** 0: the indicator follows the finger only; 1: changeIndicator may also place it. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Puts the indicator at a minute of the day; a negative minute hides it. */
	public void changeIndicator(int minute) {
		if (indicatorView == null || mode != 1) {
			return;
		}
		if (minute < 0) {
			indicatorView.setVisibility(View.GONE);
			return;
		}
		showIndicator(minute * getWidth() / DAY_MINUTES);
	}

	private void showIndicator(float x) {
		indicatorView.setVisibility(View.VISIBLE);
		indicatorView.setTimeText(getTimeText(x));
		indicatorView.changeX(x);
		indicatorView.postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (indicatorView == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (scrollView != null) {
				scrollView.requestDisallowInterceptTouchEvent(true);
			}
			showIndicator(event.getX());
			break;
		default:
			if (scrollView != null) {
				scrollView.requestDisallowInterceptTouchEvent(false);
			}
			indicatorView.setVisibility(View.GONE);
			break;
		}
		return true;
	}
}
