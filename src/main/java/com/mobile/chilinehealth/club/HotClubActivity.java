/*
 * Shows a paged list of hot clubs fetched from the server, ten per request, in a pull-to-refresh
 * list. Each fetch runs on a GetMyClubThread, which posts its result and its status messages to
 * myHandler, so the merged list, the page counter and the adapter are changed on the UI thread. A
 * pull-down resets page to 1 and replaces the list, and a load-more appends the next page. Either
 * gesture only closes the list indicators while isThreadStart shows a fetch running. Every fetch
 * ends by sending REFRESH_VIEW and then DISMISS_PROGRESS_DIALOG, and the second message clears
 * isThreadStart.
 */
package com.mobile.chilinehealth.club;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.adapter.ClubMyHotHomeAdpater;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.ClubListPost;
import com.mobile.chilinehealth.http.model.GetMoreMyClubListReturn;
import com.mobile.chilinehealth.model.Club;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.util.List;

public class HotClubActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private XListView mPullToRefreshListView;
	private ProgressBar progressBar;
	private ImageView ivBack;
	private TextView tvTitle;

	/**
	 * Next page to request, counting from 1; it advances only when a fetch for it brings back at
	 * least one club.
	 */
	private int page = 1;
	/**
	 * Set by the fetch thread as it begins and cleared on the UI thread by
	 * DISMISS_PROGRESS_DIALOG; both list gestures read it before starting another fetch.
	 */
	private boolean isThreadStart = false;

	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_VIEW_FRIEND_LIST = 5;
	private static final int CONNECTION_ERROR = 6;
	private static final int ON_REFLASH_ONCOMPLETE = 7;

	/**
	 * The same object is handed to the adapter when it is created and on every update, and the
	 * club list inside it grows as pages are merged in.
	 */
	private GetMoreMyClubListReturn mGetMoreMyClubListToAdapter = new GetMoreMyClubListReturn();
	private ClubMyHotHomeAdpater adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_club_activity);
		initView();
		// The first fetch asks for page 1, the initial value of page.
		new GetMyClubThread().start();
	}

	private void initView() {

		mPullToRefreshListView = (XListView) findViewById(R.id.pullToRefreshListView_club);

		mPullToRefreshListView.setPullLoadEnable(true);// 是否可以上拉刷新

		mPullToRefreshListView.setAutoLoadMoreEnable(true);// 是否自动加载更多

		mPullToRefreshListView.setShowUpdateTime(false);// 不显示刷新时间

		progressBar = (ProgressBar) findViewById(R.id.progress_bar1);

		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(getResources().getString(R.string.club_hot_club));
		tvTitle.setTextColor(Color.BLACK);

		ivBack.setOnClickListener(this);

		mPullToRefreshListView
				.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						if (!isThreadStart) {
							// page must be reset before the thread is built, because the thread
							// copies page into askedPage in its constructor; the result then
							// clears the list before adding to it.
							page = 1;
							new GetMyClubThread().start();
						} else {
							// A fetch is already running, so this gesture only closes the
							// pull-down indicator and starts nothing.
							myHandler.sendEmptyMessage(ON_REFLASH_ONCOMPLETE);
						}
					}

					@Override
					public void onLoadMore() {
						if (!isThreadStart) {
							new GetMyClubThread().start();
						} else {
							myHandler.sendEmptyMessage(ON_REFLASH_ONCOMPLETE);
						}
					}
				});
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:// 显示热门圈子列表
				try {
					// The adapter is built on the first result only; later results hand the same
					// backing object to update instead of calling setAdapter again.
					if (adapter == null) {
						adapter = new ClubMyHotHomeAdpater(HotClubActivity.this,
								mGetMoreMyClubListToAdapter);
						mPullToRefreshListView.setAdapter(adapter);
					} else {
						adapter.update(mGetMoreMyClubListToAdapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// REFRESH_VIEW is also sent after a failed fetch, so these calls close both
				// indicators whatever the outcome.
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();

				break;

			case SHOW_PROGRESS_DIALOG:
				try {
					if (progressBar != null)
						progressBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:// 取消进度条
				try {
					mPullToRefreshListView.stopRefresh();
					mPullToRefreshListView.stopLoadMore();
					if (progressBar != null)
						progressBar.setVisibility(View.INVISIBLE);
					// Messages on this handler run in the order they were sent, so this flag
					// clears only after the same fetch's REFRESH_VIEW has been handled.
					isThreadStart = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_TOAST_MESSAGE:// 显示提示信息
				try {
					// msg.obj holds the error text that the fetch thread put together.
					Utils.showToast(HotClubActivity.this, msg.obj.toString());

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				Utils.showToast(
						HotClubActivity.this,
						HotClubActivity.this.getResources().getString(
								R.string.connection_error));
				break;
			case ON_REFLASH_ONCOMPLETE:
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();

				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			this.finish();
			break;

		}
	}

	class GetMyClubThread extends Thread {
		// The page this fetch asks for, taken on the UI thread when the fetch is started.
		private final int askedPage = page;

		@Override
		public void run() {
			super.run();
			// From here until DISMISS_PROGRESS_DIALOG is handled, pull-down and load-more start no
			// new fetch.
			isThreadStart = true;
			try {
				if (Utils.getNetWorkStatus(HotClubActivity.this)) {

					myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
					try {
						ClubListPost mPost = new ClubListPost();
						// Count and page go to the server as strings: ten clubs of page askedPage
						// for the current user.
						mPost.setCount("10");
						mPost.setPage(askedPage + "");
						mPost.setUid(User.getInstance().getUid());
						GetMoreMyClubListReturn mReturn = PYHHttpServerUtils
								.hotClubList(mPost);

						if (mReturn != null
								&& "true".equals(mReturn.getStatus())) {

							// The page is taken in on the UI thread, ahead of the REFRESH_VIEW below,
							// and only while it is still the page awaited: a fetch overtaken by a
							// pull-down or by another fetch of the same page is dropped.
							final List<Club> clubs = mReturn.getMyclubList();
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									// Example: the first result arrives with askedPage 1 while
									// page is 1, so the list is filled and page becomes 2; a
									// second page-1 result arriving later finds page 2 and changes
									// nothing.
									if (askedPage == page) {
										// Page 1 replaces what was shown, so the list is cleared
										// before the new clubs are added.
										if (page == 1) {
											mGetMoreMyClubListToAdapter.getMyclubList()
													.clear();
										}
										mGetMoreMyClubListToAdapter.getMyclubList()
												.addAll(clubs);

										// An empty page leaves page as it is, so the next
										// load-more asks for the same page again.
										if (clubs.size() > 0) {
											page++;// 分页获取数据，自增
										}
									}
								}
							});

						} else {
							// Status other than "true": the toast text comes from
							// ErrorMessageUtils for the code in the reply.
							Message msg = new Message();
							String message = ErrorMessageUtils
									.getErrorMessage(
											HotClubActivity.this,
											mReturn.getCode());
							msg.obj = message;
							msg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(msg);
						}
					} catch (ResponseException e) {
						e.printStackTrace();
						String message = HotClubActivity.this
								.getString(R.string.error_code_message_server);
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					} catch (ConnectionException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(CONNECTION_ERROR);
					} catch (Exception e) {
						e.printStackTrace();
						String message = ErrorMessageUtils
								.getErrorMessage(
										HotClubActivity.this,
										MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg = new Message();
						msg.obj = message;
						msg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg);
					}
				} else {
					// Without a network no request is sent; only the connection error toast is
					// shown.
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Both messages are sent on every path, success or failure, so each fetch ends with
			// the indicators closed, the progress bar hidden and isThreadStart cleared.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}
}
