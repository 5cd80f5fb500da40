/*
 * Stacks a zero-height head TextView, the list from createRefreshableView taking all spare height,
 * and a zero-height foot TextView. onInterceptTouchEvent watches each gesture. Once the finger
 * passes the touch slop at a list edge the Mode allows, it claims the rest of the gesture.
 * onTouchEvent then sets the head's or foot's height from the finger's travel and swaps its label.
 * mRefreshing is set on a far enough release and stops all interception until onRefreshComplete
 * shrinks both views back to zero.
 */
package com.mobile.chilinehealth.pulllistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mobile.chilinehealth.R;

/**
 * A list (the refreshable view) with a head above it and a foot below it. As the Mode allows, the
 * list is pulled down at its top or up at its end; let go past the head's height, the listener is
 * called and the head (or foot) stays open until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullDown() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullUp() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	/** Pulls move the head by half the finger's way. */
	private static final float FRICTION = 2f;

	private T mRefreshableView;
	private TextView mHeader, mFooter;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mOnRefreshListener;
	/**
	 * Y of the ACTION_DOWN; it is not moved during the gesture, so every distance is measured from
	 * where the finger first touched.
	 */
	private float mLastY;
	private int mPullDirection = PULL_NONE;
	private boolean mRefreshing;
	/**
	 * Pull distance that starts a refresh: the head's natural height, used for the foot as well.
	 */
	private int mThreshold;
	private int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = newLoadingView(context, R.string.pull_to_refresh_pull_label);
		mFooter = newLoadingView(context, R.string.pull_to_refresh_from_bottom_pull_label);
		mRefreshableView = createRefreshableView(context, attrs);
		// The list takes the attributes of the layout (columns etc.), but not this view's id.
		mRefreshableView.setId(android.R.id.list);
		addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Measuring with 0, 0 (unspecified) gives the head's full height, text plus 30 px padding
		// above and below, even though its layout height is 0.
		mHeader.measure(0, 0);
		mThreshold = mHeader.getMeasuredHeight();
	}

	private static TextView newLoadingView(Context context, int text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.GRAY);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 30, 0, 30);
		return view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	/** Closes the head and foot after a refresh or load. */
	public void onRefreshComplete() {
		// Resets both views whichever one was open, and lets onInterceptTouchEvent claim gestures
		// again.
		mRefreshing = false;
		setPull(mHeader, 0);
		setPull(mFooter, 0);
		mHeader.setText(R.string.pull_to_refresh_pull_label);
		mFooter.setText(R.string.pull_to_refresh_from_bottom_pull_label);
	}

	private void setPull(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * An empty list counts as being at its top; otherwise row 0 must be shown with its top not
	 * scrolled above the list's edge.
	 */
	private boolean isReadyForPullDown() {
		View first = mRefreshableView.getChildAt(0);
		return mRefreshableView.getCount() == 0
				|| (mRefreshableView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0);
	}

	/**
	 * Mirror of isReadyForPullDown: the list is empty, or its last row is shown with its bottom
	 * inside the list.
	 */
	private boolean isReadyForPullUp() {
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		return mRefreshableView.getCount() == 0
				|| (mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1 && last != null
						&& last.getBottom() <= mRefreshableView.getHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a refresh is open every touch goes to the list, so nothing can be pulled again
		// until onRefreshComplete.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mPullDirection = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			// Example: with a slop of 16 px, a 20 px drag down at the top picks PULL_DOWN; the
			// true return then routes the rest of the gesture to onTouchEvent.
			if (dy > mTouchSlop && mMode.canPullDown() && isReadyForPullDown()) {
				mPullDirection = PULL_DOWN;
			} else if (-dy > mTouchSlop && mMode.canPullUp() && isReadyForPullUp()) {
				mPullDirection = PULL_UP;
			}
			break;
		}
		return mPullDirection != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPullDirection == PULL_NONE) {
			return false;
		}
		// Half the finger's travel toward the pull, never below 0: a 200 px drag down gives a 100
		// px head, and dragging back past the start gives 0.
		int distance = (int) Math.max(0, (mPullDirection == PULL_DOWN ? 1 : -1) * (ev.getY() - mLastY) / FRICTION);
		TextView view = mPullDirection == PULL_DOWN ? mHeader : mFooter;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setPull(view, distance);
			if (mPullDirection == PULL_DOWN) {
				view.setText(distance >= mThreshold ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else {
				view.setText(distance >= mThreshold ? R.string.pull_to_refresh_from_bottom_release_label
						: R.string.pull_to_refresh_from_bottom_pull_label);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Example: with an 80 px threshold, letting go at 100 px keeps the view open at 80 px
			// and calls the listener; letting go at 60 px closes it.
			if (distance >= mThreshold) {
				mRefreshing = true;
				setPull(view, mThreshold);
				view.setText(mPullDirection == PULL_DOWN ? R.string.pull_to_refresh_refreshing_label
						: R.string.pull_to_refresh_from_bottom_refreshing_label);
				if (mOnRefreshListener != null) {
					if (mPullDirection == PULL_DOWN) {
						mOnRefreshListener.onPullDownToRefresh(this);
					} else {
						mOnRefreshListener.onPullUpToRefresh(this);
					}
				}
			} else {
				setPull(view, 0);
			}
			mPullDirection = PULL_NONE;
			break;
		}
		return true;
	}
}
