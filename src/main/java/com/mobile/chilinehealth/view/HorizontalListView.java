/*
 * Lays adapter views out side by side and scrolls them sideways. Touches go through
 * dispatchTouchEvent to a GestureDetector, whose drag and fling callbacks move mNextX (directly,
 * or through the Scroller) and request a layout. onLayout then clamps mNextX to 0..mMaxX, drops
 * children that left the screen into a recycle queue, adds new ones from the adapter on either
 * side, places them all, and takes mNextX as mCurrentX. mLeftViewIndex and mRightViewIndex bracket
 * the adapter positions on screen, so the child at index i shows position mLeftViewIndex + 1 + i.
 * While a fling runs, onLayout posts another layout after each pass until the Scroller ends.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * List that lays its adapter's views out side by side and scrolls sideways (drag and fling).
 * Only the views on screen are kept; those scrolled off are handed back to the adapter.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/** Told of each touch: the finger's x and the adapter position under it, then its lifting. */
	public interface ITouchEvent {
		/**
		 * Gets a two-element array: the touch's x in this view's pixels, then the adapter position
		 * of the child hit, or -1 if none was hit.
		 */
		void setDownEvent(int[] position);

		/**
		 * Called when the finger lifts or the touch is cancelled.
		 */
		void setUpEvent();
	}

	protected ListAdapter mAdapter;
	/**
	 * Adapter position just left of the first child; it is -1 while position 0 is on screen.
	 */
	private int mLeftViewIndex = -1;
	/**
	 * Adapter position just right of the last child, which is the next one fillListRight adds.
	 */
	private int mRightViewIndex = 0;
	/** The scroll position in pixels; set to 0 before the data changes, the list starts again. */
	public int mCurrentX;
	/**
	 * Scroll position the next layout moves to; gestures write it, and onLayout clamps it and
	 * copies it to mCurrentX.
	 */
	protected int mNextX;
	/**
	 * Largest allowed scroll; it stays unbounded until the last adapter item has been added and
	 * measured. For example, a last right edge of 1300 px at mCurrentX 200 in a 480 px wide view
	 * gives 200 + 1300 - 480 = 1020.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Left edge, in view pixels, of the first child; it goes negative as the first child scrolls
	 * partly off.
	 */
	private int mDisplayOffset = 0;
	protected Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Views scrolled off the screen, handed back to the adapter as convertView for the next view
	 * it makes.
	 */
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();
	/**
	 * Set by the data observer; the next layout then rebuilds all children at the old scroll
	 * position.
	 */
	private boolean mDataChanged = false;
	/**
	 * Adapter position to scroll to at the next layout, or -1 for none.
	 */
	private int mPendingSelection = -1;
	private ITouchEvent mTouchListener;
	/**
	 * Cleared on each finger down and set by the first drag step, so a tap can be told apart from
	 * a scroll.
	 */
	private boolean mScrolled = false;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Returns scroll and index state to that of an empty list, and makes a new Scroller, which
	 * drops any fling. Callers remove the children right after, so mLeftViewIndex -1 and
	 * mRightViewIndex 0 again match no child.
	 */
	private synchronized void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mScroller = new Scroller(getContext());
		mGesture = new GestureDetector(getContext(), mOnGesture);
	}

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only flags the change; the children are rebuilt in onLayout, which keeps the scroll
			// position.
			synchronized (HorizontalListView.this) {
				mDataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Unlike onChanged, this goes back to the start of the list.
			reset();
			invalidate();
			requestLayout();
		}
	};

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter stops reporting to this view before the new one is watched.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mDataObserver);
		reset();
	}

	private synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	/** Scrolls so that the item at position is the first one shown. */
	@Override
	public void setSelection(int position) {
		// Negative positions become 0; the scroll itself is done in onLayout, once a child exists
		// to measure.
		mPendingSelection = Math.max(position, 0);
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		return mLeftViewIndex + 1;
	}

	public void setTouchListner(ITouchEvent touchListener) {
		mTouchListener = touchListener;
	}

	/** Whether the current (or last) touch turned into a scroll. */
	public boolean getScrollValue() {
		return mScrolled;
	}

	/**
	 * Children with no layout params get wrap-content width and full height; each is measured no
	 * larger than this view.
	 */
	private void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// After the rebuild mCurrentX is 0 while mNextX keeps the old value, so this pass adds
		// items from position 0 up to the old position and shifts them left by it.
		if (mDataChanged) {
			int oldCurrentX = mCurrentX;
			initView();
			removeAllViewsInLayout();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		// A running fling or smooth scroll supplies the target.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// Clamps to 0..mMaxX; reaching either end also stops the fling.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}
		// dx is how far the children move right this pass; dragging from mNextX 100 to 130 gives
		// dx = -30.
		int dx = mCurrentX - mNextX;
		// Order matters: the off-screen test and the fills use the edges from the last layout plus
		// dx, and positionItems then moves everything by dx.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;
		// Items are taken to be of equal width, so position 5 with 120 px items scrolls to 600;
		// the posted layout applies that mNextX.
		if (mPendingSelection >= 0 && getChildCount() > 0) {
			// Items are taken to be of equal width, as in the trend charts.
			mScroller.forceFinished(true);
			mNextX = mPendingSelection * getChildAt(0).getMeasuredWidth();
			mPendingSelection = -1;
			post(mRequestLayout);
		} else if (!mScroller.isFinished()) {
			post(mRequestLayout);
		}
	}

	private Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	/**
	 * Fills right first, then left, using the edges from the last layout.
	 */
	private void fillList(final int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);
		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, final int dx) {
		// Adds views while the new right edge, moved by dx, is still inside the view and items
		// remain.
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			// The scroll end can only be known once the last item has been measured.
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				mMaxX = Math.max(mCurrentX + rightEdge - getWidth(), 0);
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, final int dx) {
		// Adds earlier items at child index 0 and moves mDisplayOffset left by their width, so
		// positionItems starts from the new first child.
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(final int dx) {
		View child = getChildAt(0);
		// A child leaving on the left moves mDisplayOffset right by its width, so the next child
		// keeps its place.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		// Children past the right edge are recycled too; mRightViewIndex steps back so they are
		// made again when scrolled back in.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			// Children are laid in a row from the first child's left edge, each at its measured
			// size.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	/** The index among the children of the one under x, y, or -1. */
	private int childIndexAt(float x, float y) {
		Rect viewRect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			viewRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			if (viewRect.contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The gesture detector sees every event, even those the children handled.
		handled |= mGesture.onTouchEvent(ev);
		if (mTouchListener != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				int index = childIndexAt(ev.getX(), ev.getY());
				// Same position arithmetic as in onSingleTapConfirmed.
				mTouchListener.setDownEvent(new int[] { (int) ev.getX(),
						index < 0 ? -1 : mLeftViewIndex + 1 + index });
			} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				mTouchListener.setUpEvent();
			}
		}
		return handled;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops any running fling.
			mScrolled = false;
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			synchronized (HorizontalListView.this) {
				// Velocity is negated because a finger moving right scrolls toward smaller x; the
				// fling is bounded to 0..mMaxX.
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			synchronized (HorizontalListView.this) {
				// distanceX is positive when the finger moves left, which shows later items.
				mNextX += (int) distanceX;
				mScrolled = true;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			int index = childIndexAt(e.getX(), e.getY());
			if (index >= 0) {
				int position = mLeftViewIndex + 1 + index;
				performItemClick(getChildAt(index), position, mAdapter.getItemId(position));
			}
			return true;
		}
	};
}
