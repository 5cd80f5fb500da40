package com.mobile.chilinehealth.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.chilinehealth.view.wheelview.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel picker whose rows are the views of a WheelViewAdapter. Scrolling, the current item and
 * cycling work as in the string wheel it extends; the scroll listeners hear each scroll's start,
 * its steps and its end.
 */
public class WheelView extends com.mobile.chilinehealth.view.WheelView {

	private WheelViewAdapter viewAdapter;
	/** Bound item views by index, built once until the adapter is set again. */
	private SparseArray<View> items = new SparseArray<View>();
	private LinearLayout itemsParent;
	private int itemHeight;
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Takes the adapter (again): the rows are bound anew on the next draw, so a style the adapter
	 * gives the current row shows. The current item is kept.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		notifityUI();
		requestLayout();
	}

	/** Rebinds and redraws the rows. */
	public void notifityUI() {
		items.clear();
		itemHeight = 0;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private View getItemView(int index) {
		View view = items.get(index);
		if (view == null) {
			view = viewAdapter.getItem(index, null, itemsParent);
			if (view == null) {
				return null;
			}
			int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, width, view.getMeasuredHeight());
			items.put(index, view);
		}
		return view;
	}

	@Override
	protected int getItemHeight() {
		if (itemHeight == 0) {
			View first = getItemsCount() > 0 ? getItemView(0) : null;
			itemHeight = first != null && first.getMeasuredHeight() > 0 ? first.getMeasuredHeight() : super.getItemHeight();
		}
		return itemHeight;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		notifityUI();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void drawItems(Canvas canvas, int center, int itemHeight) {
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = getIndexAt(i);
			View view = index < 0 ? null : getItemView(index);
			if (view == null) {
				continue;
			}
			canvas.save();
			canvas.translate(0, center + i * itemHeight + scrollingOffset - view.getMeasuredHeight() / 2);
			view.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void onScrollingStarted() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	@Override
	protected void onScrolling() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.OnScrolling(this);
		}
	}

	@Override
	protected void onScrollingFinished() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}
}
