/*
 * Loads push messages for the stored account from the server, ten at a time, and drives a
 * pull-to-refresh list through a main-thread Handler. Each GetMessageThread posts a progress
 * dialog and sends uid, count and firstId as the message id. On success it appends the page to
 * msgList and advances firstId; on failure it posts a toast. Every run ends by posting messages
 * that dismiss the dialog and stop both refresh indicators. A pull-down refresh resets firstId to
 * 0, so the next successful fetch clears msgList first, while load-more keeps the offset and
 * appends.
 */
package com.mobile.chilinehealth.more;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.GetPushMessagePost;
import com.mobile.chilinehealth.http.model.GetPushMessageReturn;
import com.mobile.chilinehealth.model.PushMessage;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class MessageListDetailActivity extends BaseActivity {

	/**
	 * Codes for myHandler's msg.what. Worker threads post these codes instead of touching views
	 * directly.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int DISMISS_REFRESH = 6;
	/**
	 * 显示删除提示框
	 */
	private static final int SHOW_DELETE_TOAST_MESSAGE = 7;
	private static final int REFRESH_DELETE_VIEW = 8;
	private static final int MARK_SUCCESS = 9;
	private static final int ALL_SELECT_SUCCESSFUL = 10;
	private static final int AGREE_ADD_FRIEND_SUCCESS = 5;
	private List<PushMessage> msgList = new ArrayList<PushMessage>();
	private Dialog mProgressDialog;
	private XListView mPullToRefreshListView;
	private Resources resources;
	private String mMessageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list_detail_activity);
		// The type from the intent is replaced later in REFRESH_VIEW by
		// MessageListNewActivity.mCurrentMsgType.
		mMessageType = getIntent().getStringExtra("type");
		resources = getResources();
		new MessageListNewActivity();
		initView();
		new GetMessageThread().start();
	}

	private void initView() {
		mPullToRefreshListView = (XListView) findViewById(R.id.message_listview);
		// With auto load-more enabled, scrolling to the end triggers onLoadMore, which starts a
		// fetch at the current firstId.
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setAutoLoadMoreEnable(true);
		mPullToRefreshListView.setShowUpdateTime(false);
		mPullToRefreshListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resetting firstId before the thread starts makes the thread clear msgList when
				// its page arrives, and requests the page from offset 0.
				firstId = 0;
				new GetMessageThread().start();
			}

			@Override
			public void onLoadMore() {
				new GetMessageThread().start();
			}
		});
	}

	/**
	 * Sent as the message id of each request: the number of messages loaded so far, from which the
	 * next page starts. A value of 0 marks a fresh load that empties msgList first.
	 */
	private int firstId = 0;
	/**
	 * The handler is built during activity construction on the main thread, so handleMessage runs
	 * there. That makes it safe for the worker thread to post view updates to it.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// The type is taken from a static field on every refresh, not from the intent
					// extra.
					mMessageType = MessageListNewActivity.mCurrentMsgType;
					System.out.println("REFRESH_VIEW");
					System.out.println("消息类型 ： " + mMessageType);
					Utils.showToast(MessageListDetailActivity.this,
							mPullToRefreshListView.getId() + "");

					// If mMessageType is null, equals throws a NullPointerException, which the
					// catch below prints.
					if (mMessageType.equals("msg_system_notify")) {
					} else if (mMessageType
							.equals("msg_friend_notify")) {
					} else if (mMessageType
							.equals("msg_system_message")) {
					} else if (mMessageType.equals("msg_run_notify")
							|| mMessageType.equals("msg_community_notify")) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case AGREE_ADD_FRIEND_SUCCESS:
				break;
			case SHOW_PROGRESS_DIALOG:
				// Any earlier dialog is dismissed and dropped first, so overlapping fetches (for
				// example, a refresh during a load-more) leave only one dialog on screen.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							MessageListDetailActivity.this, (String) msg.obj);
					mProgressDialog.setCancelable(true);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DISMISS_REFRESH:
				try {
					// Both indicators are stopped because the same thread serves refresh and
					// load-more, and the handler cannot tell which one started it.
					mPullToRefreshListView.stopRefresh();
					mPullToRefreshListView.stopLoadMore();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_TOAST_MESSAGE:
				Utils.showToast(MessageListDetailActivity.this, (String) msg.obj);
				break;

			case SHOW_DELETE_TOAST_MESSAGE:
				Utils.showToast(MessageListDetailActivity.this, (String) msg.obj);
				break;
			case REFRESH_DELETE_VIEW:
				break;
			case MARK_SUCCESS:
				new GetMessageThread().start();
				break;
			case ALL_SELECT_SUCCESSFUL:
				break;
			}
		};
	};

	private class GetMessageThread extends Thread {

		@Override
		public void run() {
			super.run();
			// The progress text is the "updating" string, shown via SHOW_PROGRESS_DIALOG.
			android.os.Message msg = new android.os.Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(msg);
			String message;
			try {
				// The uid is read from the local account store, and the store is closed before the
				// network call.
				UserAccount account = new UserAccount(
						MessageListDetailActivity.this);
				account.getAccount();
				account.close();
				GetPushMessagePost msgPost = new GetPushMessagePost();
				msgPost.setUid(account.mUid);
				msgPost.setCount("10");
				msgPost.setMessageId(firstId + "");

				GetPushMessageReturn msgReturn = PYHHttpServerUtils
						.getGetPushMessage(msgPost);

				// Only the exact status "true" counts as success. Any other status has its code
				// mapped to a user-facing text by ErrorMessageUtils.
				if ("true".equals(msgReturn.getStatus())) {
					if (firstId == 0) {
						msgList.clear();
					}

					msgList.addAll(msgReturn.getmListPublishMessage());
					// firstId grows by the page size only for non-empty pages. For example, a
					// first load of 10 gives 10, a load-more of 4 gives 14, and an empty page
					// keeps 14. A null list makes addAll throw, which lands in the generic catch
					// below.
					if (msgReturn.getmListPublishMessage().size() > 0) {
						firstId = firstId + msgReturn.getmListPublishMessage().size();
					}
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				} else {
					message = ErrorMessageUtils.getErrorMessage(
							MessageListDetailActivity.this,
							msgReturn.getCode());
					msg = new android.os.Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = resources.getString(R.string.connection_error);
				msg = new android.os.Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				message = resources.getString(R.string.connection_error);
				msg = new android.os.Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(
						MessageListDetailActivity.this, "-1");
				msg = new android.os.Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			// These two are sent after every outcome. The handler processes them after the toast
			// or REFRESH_VIEW already queued, so the dialog and the indicators always stop last.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			myHandler.sendEmptyMessage(DISMISS_REFRESH);
		}
	}

}
