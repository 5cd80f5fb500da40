/*
 * Draws a header view over the top of an expandable list for the group of the first visible row.
 * On each layout and each scroll, configureHeaderView asks the HeaderAdapter, which must be the
 * list's adapter, for that row's state. It then hides the header, binds it and places it at the
 * top, or binds it and moves it up by as much as the first row's bottom falls short of the header
 * height. dispatchDraw draws it after the rows, and onTouchEvent takes touches that begin and end
 * inside it as header taps.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose top group keeps its header pinned at the top while its children
 * scroll under it; the next group's row pushes it up. Tapping the pinned header opens or closes
 * its group, or, between the x bounds given to setHeaderChildClickListener, calls that listener.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/** Implemented by the adapter: how the header shows for the top row, and its binding. */
	public interface HeaderAdapter {
		/** 0: hidden, 1: shown, 2: being pushed up by the next group. */
		int getHeaderState(int groupPosition, int childPosition);

		/**
		 * Binds the header view to the group's data before it is shown.
		 */
		void configureHeader(View header, int groupPosition);
	}

	public interface OnGroupChildClickListener {
		void onGroupChildClick(int groupPosition);
	}

	private static final int PINNED_HEADER_GONE = 0;
	private static final int PINNED_HEADER_VISIBLE = 1;
	private static final int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * Drawn by this view but never added as a child, so it is measured and laid out by hand.
	 */
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private HeaderAdapter mAdapter;
	/**
	 * X range, in view pixels, of the pinned header where a tap calls mChildClickListener instead
	 * of toggling the group.
	 */
	private int mChildClickLeft, mChildClickRight;
	private OnGroupChildClickListener mChildClickListener;
	/**
	 * Whether the current touch began in the header; a header tap needs both its down and its up
	 * inside the header.
	 */
	private boolean mHeaderTouched;

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list listens to its own scrolling so the header can follow it.
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must also implement HeaderAdapter, or this cast throws ClassCastException.
		mAdapter = (HeaderAdapter) adapter;
	}

	public void setHeaderChildClickListener(int left, int right, OnGroupChildClickListener listener) {
		mChildClickLeft = left;
		mChildClickRight = right;
		mChildClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a child, so it must be measured here for its measured size to be
			// known at layout.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	private void configureHeaderView(int firstVisiblePosition) {
		// With no header, no adapter or no groups, the header keeps its last state.
		if (mHeaderView == null || mAdapter == null || getExpandableListAdapter().getGroupCount() == 0) {
			return;
		}
		// The flat list position becomes a packed group and child position; a group row gives
		// child -1.
		long flatPosition = getExpandableListPosition(firstVisiblePosition);
		int groupPosition = getPackedPositionGroup(flatPosition);
		int childPosition = getPackedPositionChild(flatPosition);
		int width = mHeaderView.getMeasuredWidth();
		int height = mHeaderView.getMeasuredHeight();
		switch (mAdapter.getHeaderState(groupPosition, childPosition)) {
		case PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case PINNED_HEADER_VISIBLE:
			mAdapter.configureHeader(mHeaderView, groupPosition);
			mHeaderView.layout(0, 0, width, height);
			mHeaderViewVisible = true;
			break;
		case PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			// Moves the header up so its bottom meets the first row's bottom: with a 60 px header
			// and a first row ending at 40, y is -20; once that row ends at 60 or lower, y is 0.
			int y = firstView != null && firstView.getBottom() < height ? firstView.getBottom() - height : 0;
			mAdapter.configureHeader(mHeaderView, groupPosition);
			mHeaderView.layout(0, y, width, height + y);
			mHeaderViewVisible = true;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// Drawn after the rows, so it covers them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeaderViewVisible) {
			// The header spans from the top-left corner, so only its right and bottom edges are
			// tested.
			boolean inHeader = ev.getX() <= mHeaderView.getWidth() && ev.getY() <= mHeaderView.getBottom();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mHeaderTouched = inHeader;
				if (inHeader) {
					// Taking the down keeps the list from starting its own press on the row
					// underneath.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mHeaderTouched && inHeader) {
					mHeaderTouched = false;
					headerClick(ev.getX());
					return true;
				}
				mHeaderTouched = false;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void headerClick(float x) {
		// Uses the group of the first visible row, which is the group the header shows.
		int groupPosition = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		if (groupPosition < 0) {
			return;
		}
		if (mChildClickListener != null && x >= mChildClickLeft && x <= mChildClickRight) {
			mChildClickListener.onGroupChildClick(groupPosition);
		} else if (isGroupExpanded(groupPosition)) {
			collapseGroup(groupPosition);
			// After collapsing, the group row is scrolled to the top.
			setSelectedGroup(groupPosition);
		} else {
			expandGroup(groupPosition);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
	}
}
