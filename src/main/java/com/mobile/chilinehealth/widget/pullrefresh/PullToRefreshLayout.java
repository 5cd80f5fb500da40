/*
 * Wraps its first child and, in onLayout, shifts it by pullDownY plus pullUpY, with a text head
 * above it and a text foot below it. dispatchTouchEvent turns finger moves into those two offsets
 * and moves the state from INIT to RELEASE_TO_REFRESH or RELEASE_TO_LOAD, and on release to
 * REFRESHING or LOADING, calling the listener. hide animates the offsets back through hideStep,
 * which re-posts itself on the handler every 10 ms. refreshFinish and loadmoreFinish set the
 * result text and, after RESULT_SHOW_TIME, set DONE and hide; the state only returns to INIT once
 * both offsets are home.
 */
package com.mobile.chilinehealth.widget.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.R;

/**
 * Layout around one list (its first child in the layout file) that can be pulled down at the
 * list's top to refresh and pulled up at its end to load more. Let go past the head's height, it
 * calls the listener and holds the head open until refreshFinish/loadmoreFinish(SUCCEED or FAIL),
 * which shows the result for a moment and closes it.
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * Arguments to refreshFinish and loadmoreFinish; any value other than SUCCEED shows the
	 * failure text.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * Only one job runs at a time: a pull down is refused while LOADING and a pull up while
	 * REFRESHING.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;
	/** Pulls move the content by half the finger's way. */
	private static final float RADIO = 2f;
	/**
	 * Milliseconds the result text stays up before the head slides away.
	 */
	private static final int RESULT_SHOW_TIME = 1000;

	private int state = INIT;
	private OnRefreshListener mListener;
	/** How far the content is pulled down (>= 0) and up (<= 0). */
	private float pullDownY, pullUpY;
	/**
	 * Last touch y in this view's coordinates; each move is measured from it.
	 */
	private float lastY;
	private View pullableView;
	private TextView refreshView, loadmoreView;
	private Handler handler = new Handler();

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The list must be the first child in the layout file; the two state views are added after
		// it and are placed by onLayout, not by RelativeLayout rules.
		pullableView = getChildAt(0);
		refreshView = newStateView(R.string.pull_to_refresh_pull_label);
		loadmoreView = newStateView(R.string.pullup_to_load);
		addView(refreshView);
		addView(loadmoreView);
	}

	private TextView newStateView(int text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(Color.GRAY);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 30, 0, 30);
		return view;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** @param refreshResult SUCCEED or FAIL */
	public void refreshFinish(int refreshResult) {
		refreshView.setText(refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
		finish();
	}

	/** @param refreshResult SUCCEED or FAIL */
	public void loadmoreFinish(int refreshResult) {
		loadmoreView.setText(refreshResult == SUCCEED ? R.string.load_succeed : R.string.load_fail);
		finish();
	}

	/**
	 * DONE has no case in changeState, so the result text stays visible while the head slides
	 * away.
	 */
	private void finish() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				changeState(DONE);
				hide();
			}
		}, RESULT_SHOW_TIME);
	}

	/**
	 * Sets the state and shows its text in the head or foot; DONE leaves the texts as they are.
	 */
	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			refreshView.setText(R.string.pull_to_refresh_pull_label);
			loadmoreView.setText(R.string.pullup_to_load);
			break;
		case RELEASE_TO_REFRESH:
			refreshView.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			refreshView.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadmoreView.setText(R.string.pull_to_refresh_from_bottom_release_label);
			break;
		case LOADING:
			loadmoreView.setText(R.string.pull_to_refresh_from_bottom_refreshing_label);
			break;
		}
	}

	/** Moves the content back step by step: to the head's height while busy, else home. */
	private void hide() {
		// Removing a pending step first keeps a single chain running; two chains would move the
		// content at twice the speed.
		handler.removeCallbacks(hideStep);
		handler.post(hideStep);
	}

	private Runnable hideStep = new Runnable() {
		@Override
		public void run() {
			float downTarget = state == REFRESHING ? refreshView.getMeasuredHeight() : 0;
			float upTarget = state == LOADING ? -loadmoreView.getMeasuredHeight() : 0;
			// Each step is a fifth of the remaining gap but at least 8 px; for example, pulled to
			// 200 while refreshing with an 80 px head, the step is max(8, 120/5) = 24, giving 176.
			// An offset already short of its target snaps straight to it, and the min/max keep it
			// from overshooting.
			float step = Math.max(8, (Math.abs(pullDownY - downTarget) + Math.abs(pullUpY - upTarget)) / 5);
			pullDownY = pullDownY > downTarget ? Math.max(downTarget, pullDownY - step) : downTarget;
			pullUpY = pullUpY < upTarget ? Math.min(upTarget, pullUpY + step) : upTarget;
			requestLayout();
			if (pullDownY != downTarget || pullUpY != upTarget) {
				handler.postDelayed(this, 10);
			} else if (state == DONE) {
				// Only a finished job (DONE) resets both texts; a release that never reached the
				// threshold is still INIT.
				changeState(INIT);
			}
		}
	};

	private boolean canPullDown() {
		// A child that is not a list can always be pulled both ways.
		if (!(pullableView instanceof AbsListView)) {
			return true;
		}
		AbsListView list = (AbsListView) pullableView;
		// An empty list counts as at its top; otherwise the first row must be shown with its top
		// not above the list's top.
		return list.getCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0) != null && list.getChildAt(0).getTop() >= 0);
	}

	private boolean canPullUp() {
		if (!(pullableView instanceof AbsListView)) {
			return true;
		}
		AbsListView list = (AbsListView) pullableView;
		// getChildAt counts only visible rows, so the last visible row is at lastVisible minus
		// firstVisible.
		View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
		return list.getCount() == 0
				|| (list.getLastVisiblePosition() == list.getCount() - 1 && last != null && last.getBottom() <= list.getHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running hide, so the finger takes over from wherever the content
			// is.
			lastY = ev.getY();
			handler.removeCallbacks(hideStep);
			break;
		case MotionEvent.ACTION_MOVE:
			// With RADIO 2, a 60 px finger move pulls the content 30 px.
			float delta = (ev.getY() - lastY) / RADIO;
			lastY = ev.getY();
			boolean pulling = true;
			// Once the content is pulled down, every move, upward included, goes to this branch
			// until the offset is back at 0; a new pull down needs no up pull, a downward move, no
			// load running, and the list at its top.
			if (pullDownY > 0 || (pullUpY == 0 && delta > 0 && state != LOADING && canPullDown())) {
				// Kept between 0 and this view's height.
				pullDownY = Math.max(0, Math.min(pullDownY + delta, getMeasuredHeight()));
				if (state == INIT && pullDownY >= refreshView.getMeasuredHeight()) {
					changeState(RELEASE_TO_REFRESH);
				} else if (state == RELEASE_TO_REFRESH && pullDownY < refreshView.getMeasuredHeight()) {
					changeState(INIT);
				}
			} else if (pullUpY < 0 || (delta < 0 && state != REFRESHING && canPullUp())) {
				// Mirror of the pull down: kept between minus this view's height and 0, and the
				// foot's height is the threshold.
				pullUpY = Math.min(0, Math.max(pullUpY + delta, -getMeasuredHeight()));
				if (state == INIT && -pullUpY >= loadmoreView.getMeasuredHeight()) {
					changeState(RELEASE_TO_LOAD);
				} else if (state == RELEASE_TO_LOAD && -pullUpY < loadmoreView.getMeasuredHeight()) {
					changeState(INIT);
				}
			} else {
				pulling = false;
			}
			if (pulling) {
				requestLayout();
				// The list must not scroll or take a tap while it is being pulled.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// UP and CANCEL end the gesture; a pull past the threshold starts the job before hide
			// moves the content to the head's height (busy) or home.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			hide();
			break;
		}
		// The possibly cancelled event still goes to the children, and returning true keeps the
		// whole gesture coming to this layout.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The head's bottom edge and the content's top are both at the offset, and the foot sits
		// right below the content; for example, pullDownY 50 with an 80 px head puts the head at
		// -30 to 50.
		int width = r - l;
		int offset = (int) (pullDownY + pullUpY);
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
		pullableView.layout(0, offset, width, offset + pullableView.getMeasuredHeight());
		loadmoreView.layout(0, pullableView.getBottom(), width, pullableView.getBottom() + loadmoreView.getMeasuredHeight());
	}
}
