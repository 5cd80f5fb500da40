/*
 * Keeps the header's pull as the header's layout-params height and the footer's pull as the
 * footer's bottom padding. onTouchEvent grows one of them while the list is at its top or end; on
 * release it starts a refresh or a load if the pull passed its threshold, then one Scroller,
 * driven by computeScroll, slides the value back, with mScrollBack telling which value it
 * animates. mPullRefreshing and mPullLoading stay set until stopRefresh or stopLoadMore. The
 * footer is added by the first setAdapter call.
 */
package com.mobile.chilinehealth.widget.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.DateFormatUtil;

/**
 * ListView with pull-down refresh and load more. Pulled down from the top past its header's
 * height and let go, it calls onRefresh and keeps the header shown until stopRefresh; pulled up
 * at the end (or tapped on the footer, or, with auto load more, just scrolled to the end) it calls
 * onLoadMore until stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Which value the shared Scroller is animating; starting one reset replaces any animation of
	 * the other.
	 */
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	/**
	 * Milliseconds for the header or footer to slide back.
	 */
	private static final int SCROLL_DURATION = 400;
	/** How far (px) the footer must be pulled up to load more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** Pulls move the header or footer by this fraction of the finger's way. */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture in progress; the next event sets it.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint, mHeaderTime;
	/**
	 * Natural height of the header content, measured once; the pull must pass it to refresh, and
	 * the header is held at it while refreshing.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private TextView mFooterHint;
	/**
	 * Load more is off until setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mEnableAutoLoad = false;
	/**
	 * Keeps setAdapter from adding the footer a second time.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		super.setOnScrollListener(this);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderContent.setPadding(0, 20, 0, 20);
		mHeaderHint = newHintView(context, R.string.pull_to_refresh_pull_label);
		mHeaderTime = newHintView(context, 0);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The header starts 0 tall, so it is hidden; the bottom gravity lets its content come into
		// view from the lower edge as it grows.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// The header row cannot be selected.
		addHeaderView(mHeaderView, null, false);
		// Unspecified measure specs give the content's natural height although the header itself
		// is 0 tall.
		mHeaderContent.measure(0, 0);
		mHeaderViewHeight = mHeaderContent.getMeasuredHeight();
		setShowUpdateTime(true);

		mFooterView = new LinearLayout(context);
		mFooterHint = newHintView(context, R.string.pull_to_refresh_from_bottom_pull_label);
		mFooterHint.setPadding(0, 20, 0, 20);
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Starts with the footer hint gone and not clickable.
		setPullLoadEnable(false);
	}

	/**
	 * A text of 0 leaves the view empty.
	 */
	private static TextView newHintView(Context context, int text) {
		TextView view = new TextView(context);
		if (text != 0) {
			view.setText(text);
		}
		view.setTextColor(Color.GRAY);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter, so that it stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE hides the hint and time while the header keeps its layout.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterHint.setVisibility(View.GONE);
			mFooterHint.setOnClickListener(null);
		} else {
			// Enabling clears a load left running, so the footer can start one again.
			mPullLoading = false;
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.pull_to_refresh_from_bottom_pull_label);
			mFooterHint.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** Loads more as soon as a scroll stops at the end of the list. */
	public void setAutoLoadMoreEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void setShowUpdateTime(boolean show) {
		mHeaderTime.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void stopRefresh() {
		// Acts only while refreshing; it stamps the current HH:mm after the refresh-time label.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText(R.string.pull_to_refresh_pull_label);
			mHeaderTime.setText(getResources().getString(R.string.refresh_time)
					+ DateFormatUtil.customDateTime("HH:mm"));
			// With mPullRefreshing now false, the header slides to 0.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		// No animation here; the footer pull was already reset on release.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(R.string.pull_to_refresh_from_bottom_pull_label);
		}
	}

	private int getVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
		// Negative heights are clamped to 0, so pulling back past closed stops there.
		params.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(params);
	}

	private int getFooterPull() {
		return mFooterView.getPaddingBottom();
	}

	private void setFooterPull(int height) {
		mFooterView.setPadding(0, 0, 0, Math.max(height, 0));
	}

	private void updateHeaderHeight(float delta) {
		// The cast truncates: with OFFSET_RADIO 1.8, a 1 px finger move gives 0.55, which adds
		// nothing.
		setVisibleHeight((int) delta + getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			mHeaderHint.setText(getVisibleHeight() > mHeaderViewHeight ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
		}
		// Holding the list at position 0 makes the growing header push the rows down instead of
		// the list scrolling.
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		setFooterPull(getFooterPull() + (int) delta);
		if (mEnablePullLoad && !mPullLoading) {
			// For example, a 60 px pull is past PULL_LOAD_MORE_DELTA (50) and shows the release
			// text.
			mFooterHint.setText(getFooterPull() > PULL_LOAD_MORE_DELTA ? R.string.pull_to_refresh_from_bottom_release_label
					: R.string.pull_to_refresh_from_bottom_pull_label);
		}
	}

	/** Slides the header back: to its own height while refreshing, else away. */
	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		// Nothing to do when closed, or when refreshing and not pulled beyond the content height;
		// a shorter header is then left as it is.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		// For example, at 200 px while refreshing with an 80 px content height, it scrolls from
		// 200 by -120 over 400 ms.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	/**
	 * The footer always slides to 0, even while loading.
	 */
	private void resetFooterHeight() {
		int pull = getFooterPull();
		if (pull > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, pull, 0, -pull, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHint.setText(R.string.pull_to_refresh_refreshing_label);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// A footer tap, a pull and auto load can all arrive; only the first starts a load.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText(R.string.pull_to_refresh_from_bottom_refreshing_label);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private boolean atEnd() {
		// The count includes the header and, once added, the footer, so this holds when the footer
		// row is visible.
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move that arrives without a preceding DOWN starts measuring from its own position.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top, a downward move opens the header, and any move adjusts it while it is
			// open, upward moves shrinking it.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && atEnd() && (getFooterPull() > 0 || deltaY < 0)) {
				// The sign is flipped so that an upward finger move grows the footer pull.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// UP, CANCEL and every other action end the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing && getVisibleHeight() > mHeaderViewHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (atEnd()) {
				if (mEnablePullLoad && getFooterPull() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list still gets every event and scrolls as usual.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame while the Scroller runs writes its value into the header height or the footer
		// padding, then asks for the next frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				setVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterPull(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Auto load fires when a scroll settles at the end, and only with both load switches on.
		if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && mEnablePullLoad && atEnd()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
