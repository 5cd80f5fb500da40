/*
 * Shows the current user's clubs in a pull-to-refresh list, ten per server page. It reloads from
 * page 1 when a broadcast with the comment screen's refresh action arrives. GetMyClubThread merges
 * each result into mGetMoreMyClubListToAdapter on the worker thread, then sends REFRESH_VIEW and
 * DISMISS_PROGRESS_DIALOG to myHandler. Each REFRESH_VIEW builds a new adapter over that data.
 * Pull-down, load-more and the broadcast start a fetch only while isThreadStart is false, and the
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.mobile.chilinehealth.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.adapter.ClubMyHotHomeAdpater;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.ClubListPost;
import com.mobile.chilinehealth.http.model.GetMoreMyClubListReturn;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

public class MyClubActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private XListView mPullToRefreshListView;
	private ProgressBar progressBar;
	private ImageView ivBack;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts only while
	 * this screen exists.
	 */
	private RefrshBroadCastReceiver broadCastReceiver;

	/**
	 * Next page to request; pull-down and the broadcast reset it to 1, and it advances only after
	 * a non-empty page.
	 */
	private int page = 1;
	private boolean isThreadStart = false;

	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_VIEW_FRIEND_LIST = 5;
	private static final int CONNECTION_ERROR = 6;
	private static final int ON_REFLASH_ONCOMPLETE = 7;

	/**
	 * Replaced by a new, empty object when page 1 arrives and appended to for later pages;
	 * REFRESH_VIEW reads whichever object this field holds when it runs.
	 */
	private GetMoreMyClubListReturn mGetMoreMyClubListToAdapter = new GetMoreMyClubListReturn();
	private ClubMyHotHomeAdpater adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_club_activity);
		initView();
		new GetMyClubThread().start();

		broadCastReceiver = new RefrshBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ClubMessageCommentActivity.ACTION_REFRSH_MESSAGE_NUMBER);
		// Only the comment screen's refresh action is received; onReceive checks it again before
		// acting.
		registerReceiver(broadCastReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadCastReceiver);
	}

	private void initView() {

		mPullToRefreshListView = (XListView) findViewById(R.id.pullToRefreshListView_club);

		mPullToRefreshListView.setPullLoadEnable(true);// 是否可以上拉刷新

		mPullToRefreshListView.setAutoLoadMoreEnable(true);// 是否自动加载更多

		mPullToRefreshListView.setShowUpdateTime(false);// 不显示刷新时间

		progressBar = (ProgressBar) findViewById(R.id.progress_bar1);

		ivBack = (ImageView) findViewById(R.id.ivBack);

		ivBack.setOnClickListener(this);

		mPullToRefreshListView
				.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						if (!isThreadStart) {
							// The thread reads page when it builds its request, so this reset
							// makes the next request ask for page 1.
							page = 1;
							new GetMyClubThread().start();
						} else {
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
			case REFRESH_VIEW:// 显示我的圈子页面
				try {
					// A new adapter is set on every result, so the whole list is rebuilt from the
					// current data object instead of being updated in place.
					adapter = new ClubMyHotHomeAdpater(MyClubActivity.this,
							mGetMoreMyClubListToAdapter);
					mPullToRefreshListView.setAdapter(adapter);
					// With more than ten clubs, the list jumps to the row ten from the end; for
					// example, 25 clubs give setSelection(15), the first of the last ten rows.
					if (mGetMoreMyClubListToAdapter != null
							&& mGetMoreMyClubListToAdapter.getMyclubList()
									.size() > 10)
						mPullToRefreshListView
								.setSelection(mGetMoreMyClubListToAdapter
										.getMyclubList().size() - 10);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// REFRESH_VIEW also arrives after failed fetches, so these calls close both
				// indicators in every case.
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
					// Cleared after this fetch's REFRESH_VIEW has been handled, since the handler
					// takes messages in the order they were sent.
					isThreadStart = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_TOAST_MESSAGE:// 显示提示信息
				try {
					Utils.showToast(MyClubActivity.this, msg.obj.toString());

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				Utils.showToast(
						MyClubActivity.this,
						MyClubActivity.this.getResources().getString(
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

		@Override
		public void run() {
			super.run();
			// While this flag is set, gestures and the broadcast start no fetch.
			isThreadStart = true;
			try {
				if (Utils.getNetWorkStatus(MyClubActivity.this)) {

					myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
					try {
						ClubListPost mPost = new ClubListPost();
						mPost.setCount("10");
						// Here page is read when the request is built, not when the thread is
						// created.
						mPost.setPage(page + "");
						mPost.setUid(User.getInstance().getUid());
						GetMoreMyClubListReturn mReturn = PYHHttpServerUtils
								.myClubList(mPost);

						if (mReturn != null
								&& "true".equals(mReturn.getStatus())) {

							// A page-1 result drops every earlier page; until the next
							// REFRESH_VIEW sets a new adapter, the old adapter still holds the
							// previous object.
							if (page == 1) {
								mGetMoreMyClubListToAdapter = new GetMoreMyClubListReturn();
							}
							mGetMoreMyClubListToAdapter.getMyclubList().addAll(
									mReturn.getMyclubList());

							// An empty page leaves page unchanged, so the next load-more asks for
							// the same page again.
							if (mReturn.getMyclubList().size() > 0) {
								page++;// 分页获取数据，自增
							}

						} else {
							// Status other than "true": the toast text is looked up from the code
							// in the reply.
							Message msg = new Message();
							String message = ErrorMessageUtils
									.getErrorMessage(
											MyClubActivity.this,
											mReturn.getCode());
							msg.obj = message;
							msg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(msg);
						}
					} catch (ResponseException e) {
						e.printStackTrace();
						String message = MyClubActivity.this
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
										MyClubActivity.this,
										MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg = new Message();
						msg.obj = message;
						msg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg);
					}
				} else {
					// Without a network no request is sent, and only the connection error toast is
					// shown.
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Sent on every path, so the list is redrawn, the progress bar hidden and
			// isThreadStart cleared after each fetch, whether or not it succeeded.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}

	private class RefrshBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action is ignored; a matching one reloads from page 1 unless a fetch is
			// already running.
			if (intent
					.getAction()
					.equals(ClubMessageCommentActivity.ACTION_REFRSH_MESSAGE_NUMBER)) {
				// Like the list gestures, this starts no fetch while isThreadStart is true.
				if (!isThreadStart) {
					page = 1;
					new GetMyClubThread().start();
				}
			}
		}
	}
}
