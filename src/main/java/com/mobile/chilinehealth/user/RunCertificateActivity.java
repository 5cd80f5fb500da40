/*
 * Shows the user's certificate messages in a pull-to-refresh list with paging, plus an edit mode
 * for selecting and deleting rows. For page 1, GetRunCertificateLocal first shows the JSON cached
 * in the content provider row of type "8". GetThread then fetches the page from the server,
 * appends it to messageList and, for page 1, replaces that cached row. Worker threads never touch
 * views; they post codes to myHandler, which runs on the main thread and redraws the list or shows
 * toasts and the progress dialog. Selection lives in two lists, one of ids and one of row
 * positions, which the handler uses together when deleting.
 */
package com.mobile.chilinehealth.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.CertificateItem;
import com.mobile.chilinehealth.database.model.Messages;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.AgreeaddFamilyPost;
import com.mobile.chilinehealth.http.model.AgreeaddFamilyReturn;
import com.mobile.chilinehealth.http.model.DeleteRunCertificatePost;
import com.mobile.chilinehealth.http.model.DeleteRunCertificateReturn;
import com.mobile.chilinehealth.http.model.GetCertificateMessagePost;
import com.mobile.chilinehealth.http.model.GetCertificateMessageReturn;
import com.mobile.chilinehealth.http.model.ReadPushMessagePost;
import com.mobile.chilinehealth.model.CertificateMessage;
import com.mobile.chilinehealth.more.CertificateActivity;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Handles the title-bar buttons and the bottom-bar buttons in a single onClick, choosing the
 * action by view id.
 */
public class RunCertificateActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = RunCertificateActivity.class.getSimpleName();

	/**
	 * Row indexes of the selected items, added alongside mSelectReadOrDeleteList.
	 * REFRESH_DELETE_VIEW sorts this list and removes rows from messageList by these indexes.
	 */
	private List<Integer> mSelectReadOrDeletePositionList;

	/**
	 * The mMid values of the selected rows. getView ticks a row's checkbox when its id is in this
	 * list, and the delete confirmation joins the ids into MessageId.
	 */
	private List<String> mSelectReadOrDeleteList;

	/**
	 * Row index and id used by the single-item branch of REFRESH_DELETE_VIEW, which runs when
	 * mDeleteType is not 1.
	 */
	private int mDeletePosition;

	private String mDeletePositionId;

	/**
	 * The delete confirmation sets this to 1, which makes REFRESH_DELETE_VIEW remove every
	 * selected row rather than only mDeletePosition.
	 */
	private int mDeleteType;

	/**
	 * True while edit mode is on, with the bottom bar and row checkboxes visible. While it is
	 * true, the back key and the left button leave edit mode instead of closing the activity.
	 */
	private boolean showBottomLLFlag = false;

	/**
	 * AllSelectThread reads this to choose between selecting every row (false) and clearing the
	 * selection (true).
	 */
	private boolean mAllSelectFlag = false;

	private LinearLayout mBottomLL;

	/**
	 * Read by getView in edit mode. 0 clears the selected ids each time a row is drawn, and 2
	 * clears both ids and positions. 1 (select all), 3 (checkbox tap) and 4 (refresh or load more)
	 * keep the selection.
	 */
	private int mTagReadType = 0; // 记录checkbox的状态的标志

	// 已读的标志 0为默认状态 1为已读
	private int mReadType = 0;

	/**
	 * Set by AllSelectThread on select-all. It makes DeleteMsgThread send "-1" instead of the
	 * joined ids and makes REFRESH_DELETE_VIEW clean the whole local table. It also makes
	 * GetThread add newly loaded rows to the selection.
	 */
	private boolean mAllDeleteOrReadFlag = false;// 表示点击全部删除

	private RelativeLayout mCheckboxRelativelayout;

	private ImageView mCheckBox;

	private TextView mTextViewHaveRead;

	private boolean isRefresh = true;

	/**
	 * Page size sent to the server as the count, so each page requests 10 items.
	 */
	private int ListCount = 10;

	private int FirstId = 0;

	private int Reload = 0;

	/**
	 * 1-based page number for GetThread. Only page 1 reads the local cache, clears messageList
	 * before appending and rewrites the cache.
	 */
	private int page = 1;

	/**
	 * Comma-joined ids sent by DeleteMsgThread; for example, selected ids 12, 15 and 20 give
	 * "12,15,20".
	 */
	private String MessageId = "";

	private TextView mTextViewAllSelect;

	private TextView mTextViewDelete;

	private XListView mPullToRefreshListViewMsg;

	private ImageView mTextViewLeft;

	private ImageView mTextViewRight;

	private TextView mTextViewTitle;

	private Dialog mProgressDialog;

	/**
	 * messageList is the activity's master list, filled by GetRunCertificateLocal and GetThread.
	 * The adapter keeps its own list holding the same item objects, so new or removed rows appear
	 * only after update or a new adapter. Changes to a shared item's fields are seen by both
	 * lists.
	 */
	private List<CertificateItem> messageList;
	private List<CertificateItem> messageListTemp;
	private ContentResolver mResolver;
	private MessageAdapter listAdapter;

	private Resources resources;

	/**
	 * Codes that worker threads and click handlers post to myHandler; each one selects a case in
	 * handleMessage.
	 */
	private static final int REFRESH_VIEW = 1; // 刷新界面

	private static final int SHOW_PROGRESS_DIALOG = 2;// 显示进度条

	private static final int DISMISS_PROGRESS_DIALOG = 3;// 隐藏进度条

	private static final int SHOW_TOAST_MESSAGE = 4;

	private static final int AGREE_ADD_FRIEND_SUCCESS = 5;// 成功

	private static final int DISMISS_REFRESH = 6;

	private static final int SHOW_DELETE_TOAST_MESSAGE = 7; // 展示Toast信息

	private static final int REFRESH_DELETE_VIEW = 8; // 删除视图

	private static final int MARK_SUCCESS = 9; // 标记成功

	/* 全选成功 */
	private static final int ALL_SELECT_SUCCESSFUL = 10;

	// 添加家人对话框
	private Dialog familyDialog;

	/**
	 * initViews must run before setAdapter because it looks up the list view. listAdapter must
	 * exist before loadMessages starts GetThread, because the DISMISS_PROGRESS_DIALOG case calls
	 * listAdapter.update.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificatelist_activity);
		MyApplication.activityList.add(this);
		mResolver = this.getContentResolver();
		resources = getResources();

		initViews();
		listAdapter = new MessageAdapter();
		mPullToRefreshListViewMsg.setAdapter(listAdapter);
		loadMessages();
	}

	/**
	 * Creates the selection lists and messageList, looks up the views and wires the click and pull
	 * listeners. The list view is looked up only after messageList is created; nothing in between
	 * uses it.
	 */
	private void initViews() {
		mSelectReadOrDeleteList = new ArrayList<String>();
		mSelectReadOrDeletePositionList = new ArrayList<Integer>();

		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewRight = (ImageView) findViewById(R.id.textview_right2);
		mBottomLL = (LinearLayout) findViewById(R.id.message_bottom_read_delete_framelayout);
		mTextViewAllSelect = (TextView) findViewById(R.id.msg_bottom_all_select);
		mTextViewDelete = (TextView) findViewById(R.id.msg_bottom_delete);
		mCheckboxRelativelayout = (RelativeLayout) findViewById(R.id.iv_msglist_checkbox_relativelayout);

		mTextViewRight.setVisibility(View.VISIBLE);
		mTextViewRight.setImageResource(R.drawable.icon_editor);
		mTextViewRight.setOnClickListener(this);

		mTextViewLeft.setOnClickListener(this);
		mTextViewAllSelect.setOnClickListener(this);
		mTextViewDelete.setOnClickListener(this);
		messageList = new ArrayList<CertificateItem>();
		mPullToRefreshListViewMsg = (XListView) findViewById(R.id.pullToRefreshListView_pushmsg);
		mPullToRefreshListViewMsg.setPullLoadEnable(true);
		mPullToRefreshListViewMsg.setAutoLoadMoreEnable(true);
		mPullToRefreshListViewMsg.setShowUpdateTime(false);
		mPullToRefreshListViewMsg
				.setXListViewListener(new XListView.IXListViewListener() {
					// Pull-to-refresh: clears the selection, returns to page 1, shows the cached
					// page and then refetches it. Without a network it only posts
					// DISMISS_PROGRESS_DIALOG, which also stops the pull indicator.
					public void onRefresh() {
						mTagReadType = 4;

						if (!Utils.isNetWorkConnect(RunCertificateActivity.this)) {
							String warningText = resources
									.getString(R.string.network_warning);
							Utils.showOwerToast(RunCertificateActivity.this,
									warningText);
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						} else {

							mSelectReadOrDeleteList.clear();
							mSelectReadOrDeletePositionList.clear();
							page = 1;
							isRefresh = true;
							GetRunCertificateLocal();
							new GetThread().start();
						}
					}

					// Load-more moves to the next page. GetRunCertificateLocal does nothing when
					// page is above 1, so only GetThread runs, and it appends the new rows after
					// the existing ones.
					public void onLoadMore() {
						mTagReadType = 4;

						if (!Utils.isNetWorkConnect(RunCertificateActivity.this)) {
							String warningText = resources
									.getString(R.string.network_warning);
							Utils.showOwerToast(RunCertificateActivity.this,
									warningText);
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						} else {

							isRefresh = false;
							page = page + 1;
							GetRunCertificateLocal();
							new GetThread().start();

						}
					}
				});

		String titleText = resources
				.getString(R.string.centifivate_center);
		mTextViewTitle.setText(titleText);

		// messageList is still empty at this point, so the edit button starts unclickable.
		// DISMISS_PROGRESS_DIALOG re-checks this after every load.
		if (!messageList.isEmpty()) {
			mTextViewRight.setClickable(true);
		} else {
			mTextViewRight.setClickable(false);
		}

	}

	/**
	 * Refreshes the adapter from messageList each time the screen returns, for example after a row
	 * was opened, and warns when there is no network.
	 */
	protected void onResume() {

		listAdapter.update(messageList);

		if (!Utils.isNetWorkConnect(this)) {
			String warningText = resources
					.getString(R.string.network_warning);
			Utils.showOwerToast(RunCertificateActivity.this, warningText);
		}
		super.onResume();
	}

	/**
	 * Without a network, only a toast is shown and neither the cache nor the server is read, so
	 * the list stays empty. Reload only counts the calls.
	 */
	private void loadMessages() {
		if (!Utils.isNetWorkConnect(this)) {
			String warningText = resources
					.getString(R.string.network_warning);
			Utils.showToast(this, warningText);
		} else {
			Reload++;
			GetRunCertificateLocal();
			new GetThread().start();
		}

	}

	@Override
	public void onClick(View view) {
		// 获取点击控件id
		int viewId = view.getId();

		switch (viewId) {
		// 返回
		case R.id.textview_left:
			if (showBottomLLFlag) {
				mBottomLL.setVisibility(View.GONE);
				showBottomLLFlag = false;

				listAdapter.update(messageList);
			} else {
				finish();
			}
			break;
		// 全选
		case R.id.msg_bottom_all_select:
			// Select-all toggling runs on a worker thread, which posts a progress dialog, then
			// ALL_SELECT_SUCCESSFUL to redraw, then a dismiss.
			new AllSelectThread().start();
			break;
		// 删除
		case R.id.msg_bottom_delete:
			final String titleStr = null, msgStr = resources
					.getString(R.string.delete_choice_message), okStr = resources
					.getString(R.string.dialog_ok), noStr = resources
					.getString(R.string.dialog_cancle);
			// With nothing selected, the user sees a toast and no confirmation dialog.
			if (mSelectReadOrDeleteList.isEmpty()) {
				Utils.showToast(this,
						resources.getString(R.string.choice_delete_message));
			} else {
				Utils.showComplexChoiceDialog(this, titleStr, msgStr, okStr,
						noStr, new MyDialogClickInterface() {
							public void onClick() {

								try {
									// Runs only when the dialog is confirmed. It sets delete type
									// 1 so REFRESH_DELETE_VIEW removes all selected rows, then
									// joins the selected ids in their selection order.
									mReadType = 0;
									mDeleteType = 1;
									MessageId = "";

									for (int i = 0; i < mSelectReadOrDeleteList
											.size(); i++) {
										if (i == 0) {
											MessageId = mSelectReadOrDeleteList
													.get(i);
										} else {
											MessageId = MessageId + ","
													+ mSelectReadOrDeleteList.get(i);
										}
									}

									new DeleteMsgThread().start();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}, null);
			}
			break;

		// 编辑按钮
		case R.id.textview_right2:
			// 游客身份不可更改
			if (Utils.isVisitor(this)) {
				Utils.showLoginDialogToVisitor(this);
				return;
			}

			mReadType = 0;
			// 第一次为false
			if (showBottomLLFlag) {
				mBottomLL.setVisibility(View.GONE);
				showBottomLLFlag = false;
				mAllSelectFlag = false;// 判断是否为全选

				mTagReadType = 0; // 没有全选
				mReadType = 0; // 默认状态

				// 全部设置为未选状态
				mSelectReadOrDeleteList.clear();
				mSelectReadOrDeletePositionList.clear();

			} else {
				mTagReadType = 0;
				mAllSelectFlag = false;
				mSelectReadOrDeleteList.clear();
				mBottomLL.setVisibility(View.VISIBLE);
				showBottomLLFlag = true;

			}
			// Redraws so that getView shows or hides each row's checkbox according to
			// showBottomLLFlag.
			listAdapter.update(messageList);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs only for page 1. It reads the first row of type "8" from the message table, parses it
	 * as a certificate-message response and replaces messageList with its items. Items built here
	 * get no mIfcustomize or mLink, unlike those from GetThread. With no cached row the list is
	 * emptied. A parse or query exception is printed and the list is left as it was. REFRESH_VIEW
	 * is posted in every page-1 case.
	 */
	private void GetRunCertificateLocal() {

		if (page == 1) {
			try {
				Cursor cursor = mResolver.query(
						DataStore.MessageTable.CONTENT_URI, null,
						"type = ? ", new String[] { "8" }, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					String response = cursor.getString(cursor
							.getColumnIndex("data"));
					System.out.println("response : " + response);
					GetCertificateMessageReturn mReturn = JSONParserFactory
							.parserCertificateMessage(response.trim());

					// A status other than "true" leaves messageList unchanged.
					if ("true".equals(mReturn.getStatus())) {
						messageList.clear();
						List<CertificateMessage> list = mReturn
								.getmListCertificateMessage();
						for (int i = 0; i < list.size(); i++) {
							CertificateMessage msgItem = list.get(i);
							CertificateItem item = new CertificateItem();
							item.mMid = msgItem.getId();
							item.mTitle = msgItem.getTitle();
							item.mContent = msgItem.getContent();
							item.mIsRead = msgItem.getIsRead();
							item.mDatetime = msgItem.getTime();
							messageList.add(item);

						}

					}

				} else {
					messageList.clear();
				}
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			myHandler.sendEmptyMessage(REFRESH_VIEW);
		}
	}

	/**
	 * Sorts the list in place in ascending order with a bubble sort and returns the same list. For
	 * example, [5, 1, 3] becomes [1, 5, 3] and then [1, 3, 5] on the first pass.
	 * REFRESH_DELETE_VIEW depends on this order when it shifts indexes during removal.
	 */
	private List<Integer> IntegerSeqence(List<Integer> mList) {
		int lenth = mList.size();
		for (int i = 0; i < lenth; i++) {
			for (int j = 0; j < lenth - i - 1; j++) {
				if (mList.get(j) > mList.get(j + 1)) {
					Integer flag = mList.get(j);
					mList.set(j, mList.get(j + 1));

					mList.set(j + 1, flag);
				}
			}
		}
		return mList;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; key repeats from holding the key are ignored. The event is
		// consumed, so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (showBottomLLFlag) {
				mBottomLL.setVisibility(View.GONE);
				showBottomLLFlag = false;
				mAllSelectFlag = false;// 判断是否为全选

				mTagReadType = 0; // 没有全选
				mReadType = 0; // 默认状态

				// 全部设置为未选状态
				mSelectReadOrDeleteList.clear();
				mSelectReadOrDeletePositionList.clear();

			} else {
				finish();
			}

			listAdapter.update(messageList);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs on the UI thread and
	 * worker threads can safely ask it to change views. Messages are handled in the order they are
	 * posted.
	 */
	private Handler myHandler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 加载消息到界面
			case REFRESH_VIEW: // 1

				// Copies messageList into messageListTemp and sets a fresh adapter built from that
				// copy. This replaces listAdapter, so later update calls go to the new adapter.
				// Both pull indicators are stopped afterwards.
				try {
					if (messageListTemp != null) {
						messageListTemp.clear();
					} else {
						messageListTemp = new ArrayList<CertificateItem>();
					}

					for (int i = 0; i < messageList.size(); i++) {
						messageListTemp.add(messageList.get(i));
					}
					listAdapter = new MessageAdapter(messageListTemp);
					mPullToRefreshListViewMsg.setAdapter(listAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}

				mPullToRefreshListViewMsg.stopRefresh();
				mPullToRefreshListViewMsg.stopLoadMore();
				break;

			// 显示加载条
			case SHOW_PROGRESS_DIALOG: // 2
				// Any dialog already showing is dismissed first, so at most one progress dialog is
				// visible. msg.obj carries the text to show.
				String messageText = (String) msg.obj;
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							RunCertificateActivity.this, messageText);
					mProgressDialog.setCancelable(true);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			// 消息 停止进度条
			case DISMISS_PROGRESS_DIALOG: // 3
				// The request threads finish by posting this. Besides hiding the dialog, it
				// re-syncs the adapter, stops the pull indicators and makes the edit button
				// clickable only when messageList has rows.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
					listAdapter.update(messageList);

					mPullToRefreshListViewMsg.stopRefresh();
					mPullToRefreshListViewMsg.stopLoadMore();

					if (!messageList.isEmpty()) {
						mTextViewRight.setClickable(true);
					} else {
						mTextViewRight.setClickable(false);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			// 消息 加载失败 提示消息
			case SHOW_TOAST_MESSAGE: // 4

				String messageText2 = (String) msg.obj;

				Utils.showToast(RunCertificateActivity.this, messageText2);
				break;

			// 消息 停止刷新
			case DISMISS_REFRESH: // 6

				try {
					mPullToRefreshListViewMsg.stopRefresh();
					mPullToRefreshListViewMsg.stopLoadMore();
				} catch (Exception s) {
					s.printStackTrace();
				}

				break;

			// 消息 展示提示界面
			case SHOW_DELETE_TOAST_MESSAGE: // 7

				String messageText3 = (String) msg.obj;

				Utils.showToast(RunCertificateActivity.this, messageText3);
				break;

			// 消息 刷新Delete界面
			case REFRESH_DELETE_VIEW: // 8

				try {

					Messages mMessageTable = new Messages(
							RunCertificateActivity.this);
					// Select-all deletion cleans the whole local Messages table and empties the
					// list.
					if (mAllDeleteOrReadFlag) {
						mMessageTable.clean();
						messageList.clear(); // 全部删除时删除本地的数据
						listAdapter.update(messageList);

					} else {
						if (mDeleteType == 1) {
							// Removes the sorted positions one at a time and subtracts the loop
							// index, because each earlier removal shifts later rows up by one. For
							// positions [2, 5, 7], rows 2, then 5−1=4, then 7−2=5 are removed,
							// which are the original rows 2, 5 and 7.
							mSelectReadOrDeletePositionList = IntegerSeqence(mSelectReadOrDeletePositionList);

							for (int i = 0; i < mSelectReadOrDeleteList.size(); i++) {
								mMessageTable.deleteMessage(mSelectReadOrDeleteList
										.get(i));

								if (i == 0) {
									messageList
											.remove(mSelectReadOrDeletePositionList
													.get(i).intValue());
								} else {
									messageList
											.remove(mSelectReadOrDeletePositionList
													.get(i) - i);
								}
							}
						} else {
							mMessageTable.deleteMessage(mDeletePositionId);

							messageList.remove(mDeletePosition);
						}
					}
					// After removal, the selection is reset, the list redrawn, and the current
					// page is reloaded from the cache (page 1 only) and from the server.
					mSelectReadOrDeleteList.clear();
					mSelectReadOrDeletePositionList.clear();
					mAllSelectFlag = false;// 判断是否为全选

					listAdapter.update(messageList);
					GetRunCertificateLocal();
					new GetThread().start();

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			// 标记已读/未读本地完成
			case MARK_SUCCESS: // 9
				// Reloads the current page from the cache and the server.
				GetRunCertificateLocal();
				new GetThread().start();

				break;

			/* 全选成功 */
			case ALL_SELECT_SUCCESSFUL: // 10
				String mAllReadMsg = (String) msg.obj;
				mAllReadMsg.equals("true");
				// Redraws so getView applies the mTagReadType set by AllSelectThread: 1 keeps and
				// ticks every selected row, and 2 clears the selection while drawing.
				listAdapter.update(messageList);

				break;

			default:
				break;
			}
		};
	};

	/**
	 * Holds its own list and copies the given items into it. update replaces those contents and
	 * notifies the list view. getItem and getItemId both return the position, not the item.
	 */
	private class MessageAdapter extends BaseAdapter {
		private List<CertificateItem> messageList = new ArrayList<CertificateItem>();

		public MessageAdapter(List<CertificateItem> messageArray) {
			messageList.addAll(messageArray);
		}

		public MessageAdapter() {
		}

		public void update(List<CertificateItem> list) {
			messageList.clear();
			messageList.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return (messageList == null) ? 0 : messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// A null observer is ignored instead of being passed to the base class.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		/**
		 * Inflates a new row on every call without reusing convertView, so the holder is local to
		 * the call. Each step is wrapped in try blocks, so a bad item leaves its row partly filled
		 * instead of crashing the list.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int mPosition = position;

			LayoutInflater inflater = (LayoutInflater) RunCertificateActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(R.layout.certificate_item_info, null);
			try {
				final HolderViewTopic holderView = new HolderViewTopic();

				holderView.mTvTitle = (TextView) view
						.findViewById(R.id.tv_item_title);
				holderView.mCheckBoxRelativeLayout = (RelativeLayout) view
						.findViewById(R.id.iv_msglist_checkbox_relativelayout);
				holderView.mCheckBox = (ImageView) view
						.findViewById(R.id.iv_msglist_checkbox);
				holderView.mTvTime = (TextView) view
						.findViewById(R.id.tv_item_time);

				try {

					final CertificateItem InfoItem = messageList
							.get(position);

					// 标题

					String mTitle = InfoItem.mTitle;
					holderView.mTvTitle.setText(InfoItem.mTitle);

					// 时间的显示
					Date time = new Date();
					Date currentTime = new Date();
					time.setTime(Long.valueOf(InfoItem.mDatetime));

					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					String string = formatter.format(time);
					time = formatter.parse(string);

					long day = (currentTime.getTime() - time.getTime())
							/ (1000 * 60 * 60 * 24);

					if (day == 0) {
						holderView.mTvTime.setText("今天");
					} else if (day == 1) {
						holderView.mTvTime.setText("昨天");
					} else {

						SimpleDateFormat myFormatter = new SimpleDateFormat(
								"MM-dd");
						String timeStr = myFormatter.format(time);
						holderView.mTvTime.setText(timeStr);

					}

					if (showBottomLLFlag) {
						holderView.mCheckBox.setVisibility(View.VISIBLE);
						// mTagReadType 0 or 2 empties the selection while rows are drawn, so
						// entering edit mode or deselecting all shows every box unticked.
						if (mTagReadType == 0) {
							mSelectReadOrDeleteList.clear();
						} else if (mTagReadType == 1) {
						} else if (mTagReadType == 2) {
							mSelectReadOrDeleteList.clear();
							mSelectReadOrDeletePositionList.clear();
						} else if (mTagReadType == 3) {

						}
						if (mSelectReadOrDeleteList
								.contains(messageList.get(position).mMid)) {
							holderView.mCheckBox
									.setBackgroundResource(R.drawable.icon_yes);
						} else {
							holderView.mCheckBox
									.setBackgroundResource(R.drawable.icon_no);
						}

					} else {
						holderView.mCheckBox.setVisibility(View.GONE);
					}

					// Tapping a checkbox toggles the row's id and position in the selection lists
					// and clears the select-all flags. mTagReadType is set to 3 so the redraw from
					// notifyDataSetChanged keeps the selection.
					holderView.mCheckBoxRelativeLayout
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										mAllSelectFlag = false;
										mAllDeleteOrReadFlag = false;
										mReadType = 0;
										mTagReadType = 3; // 设置getview中不进行数据的清空操作

										if (mSelectReadOrDeleteList
												.contains(messageList
														.get(mPosition).mMid)) {
											mSelectReadOrDeleteList
													.remove(messageList
															.get(mPosition).mMid);

											// Integer.valueOf makes remove match the position as a
											// value. A plain int would call remove(int index) and
											// remove whichever entry sits at that index.
											mSelectReadOrDeletePositionList
													.remove(Integer.valueOf(mPosition));
										} else {
											mSelectReadOrDeleteList
													.add(messageList.get(
															mPosition).mMid);
											mSelectReadOrDeletePositionList
													.add(mPosition);
										}

										listAdapter.notifyDataSetChanged();

									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							});

					if (mReadType == 1) {
						if (mSelectReadOrDeleteList
								.contains(messageList.get(mPosition).mMid)) {
							CertificateItem item = messageList.get(mPosition);
							if (item.mIsRead.equals("true")) {

							} else {
								item.mIsRead = "true";
								messageList.set(mPosition, item);

							}
						}
					}

					// 已读未读显示
					if (InfoItem.mIsRead.equals("true")) {
						holderView.mTvTitle
								.setTextColor(getResources().getColor(
										R.color.gray));
						holderView.mTvTime.setTextColor(getResources().getColor(
								R.color.gray));
					} else {
						holderView.mTvTitle
								.setTextColor(getResources().getColor(
										R.color.black));
						holderView.mTvTime.setTextColor(getResources().getColor(
								R.color.black));
					}

					// Tapping an unread row starts UploadThread to report it as read and sets
					// mIsRead on the shared item, so the activity's messageList sees the change.
					// In edit mode the row is only marked read. Outside edit mode it opens a page:
					// if mIfcustomize is "1", a URL built from mLink, such as
					// L?version=android&messageid=42&uid=7; otherwise the detail screen with the
					// id, title and time.
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							mReadType = 0;
							CertificateItem item = messageList.get(mPosition);

							// 上传已读内容
							if (item.mIsRead.equals("true")) {

							} else {
								new UploadThread(messageList.get(mPosition).mMid).start();
								item.mIsRead = "true";
								messageList.set(mPosition, item);
							}

							if (!showBottomLLFlag) {

								if (InfoItem.mIfcustomize.equals("1")) {
									String url = InfoItem.mLink + "?"
											+ "version=android" + "&"
											+ "messageid=" + InfoItem.mMid
											+ "&" + "uid="
											+ User.getInstance().getUid();

									Intent mIntent = new Intent(
											RunCertificateActivity.this,
											CertificateActivity.class);
									mIntent.putExtra("url", url);
									startActivity(mIntent);
								} else {

									Intent mIntent = new Intent(
											RunCertificateActivity.this,
											PersonalRunCertificateInfoActivity.class);
									mIntent.putExtra("id",
											messageList.get(position).mMid);
									mIntent.putExtra("mTitle", item.mTitle);
									mIntent.putExtra("mTime", item.mDatetime);

									startActivity(mIntent);

								}
							}

						}

					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}
	}
	
	/**
	 * Row view references found in getView; a new one is made for each row drawn.
	 */
	private class HolderViewTopic {
		private TextView mTvTime;

		private TextView mTvTitle;

		private ImageView mCheckBox;
		private RelativeLayout mCheckBoxRelativeLayout;
	}

	/**
	 *
	 * 标记已读线程
	 *
	 */
	private class UploadThread extends Thread {
		/**
		 * Message id reported as read, given by the tapped row.
		 */
		public String mid;

		public UploadThread(String mid) {
			this.mid = mid;
		}

		/**
		 * Sends the read report for one message with the stored account uid. It then posts
		 * REFRESH_VIEW to redraw, or on any exception posts a generic error toast. In either case
		 * it ends with DISMISS_PROGRESS_DIALOG.
		 */
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources
					.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);

			try {
				UserAccount account = new UserAccount(
						RunCertificateActivity.this);
				account.getAccount();
				account.close();
				ReadPushMessagePost msgPost = new ReadPushMessagePost();
				msgPost.setUid(account.mUid);
				msgPost.setMessageString(mid);
				"true".equals(PYHHttpServerUtils.getReadPushMessage(msgPost)
						.getStatus());
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						RunCertificateActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);

			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 *
	 * 获取跑步证书线程
	 *
	 */
	private class GetThread extends Thread {
		/**
		 * Fetches the current page from the server. On status "true", page 1 empties messageList
		 * before the new items are appended, and REFRESH_VIEW is posted. Any other status posts
		 * nothing but the final dismiss. Connection and timeout failures show the connection-error
		 * toast, and other exceptions show the generic one.
		 */
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(msg);

			try {
				UserAccount account = new UserAccount(
						RunCertificateActivity.this);
				account.getAccount();
				account.close();
				GetCertificateMessagePost msgPost = new GetCertificateMessagePost();
				msgPost.setUid(account.mUid);
				// The count and page number are sent as decimal strings, for example "10" and "2".
				msgPost.setCount(ListCount + "");
				msgPost.setPage(page + "");

				GetCertificateMessageReturn msgReturn = PYHHttpServerUtils
						.getCertificateMessage(msgPost);
				if ("true".equals(msgReturn.getStatus())) {
					if (page == 1) {
						messageList.clear();
					}
					List<CertificateMessage> list = msgReturn
							.getmListCertificateMessage();
					for (int i = 0; i < list.size(); i++) {
						CertificateMessage msgItem = list.get(i);
						CertificateItem item = new CertificateItem();
						item.mMid = msgItem.getId();
						item.mTitle = msgItem.getTitle();
						item.mContent = msgItem.getContent();
						item.mIsRead = msgItem.getIsRead();
						item.mDatetime = msgItem.getTime();
						item.mIfcustomize = msgItem.getIfcustomize();
						item.mLink = msgItem.getLink();
						messageList.add(item);

					}

					// 第一次获取存到数据库
					if (page == 1) {
						mResolver.delete(DataStore.MessageTable.CONTENT_URI,
								"type = ? ", new String[] { "8" });

						ContentValues mValues = new ContentValues();

						mValues.put("type", "8");
						mValues.put("data", msgReturn.getData());
						Uri uri = mResolver
								.insert(DataStore.MessageTable.CONTENT_URI,
										mValues);
						if (uri != null) {
							LogUtils.logDebug("Uri:" + uri);
						}

					}

					// While select-all is active, rows that have just loaded are added to the
					// selection with their list index, so a later delete covers them too.
					for (int i = 0; i < messageList.size(); i++) {
						if (mAllDeleteOrReadFlag) {
							if (!mSelectReadOrDeleteList.contains(messageList
									.get(i).mMid)) {
								mSelectReadOrDeleteList.add(messageList.get(i).mMid);
								mSelectReadOrDeletePositionList.add(i);
							}
						}
					}

					// FirstId grows by one page size for each non-empty page received.
					if (list.size() > 0) {
						FirstId = FirstId + ListCount;

					}

					myHandler.sendEmptyMessage(REFRESH_VIEW);

				} else {
					String code = msgReturn.getCode();
					if (code.equals("0652")) {

					}
				}

			}
			// 网络连接错误
			catch (ConnectionException s) {
				s.printStackTrace();
				String message = resources
						.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// http连接超时
			catch (ConnectTimeoutException e) {
				e.printStackTrace();
				String message = resources
						.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						RunCertificateActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);

			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 *
	 * 全选线程
	 *
	 */
	private class AllSelectThread extends Thread {
		/**
		 * Toggles select-all. Selecting adds each row id that is not already selected, together
		 * with its index. Deselecting sets mTagReadType 2, so the redraw triggered by
		 * ALL_SELECT_SUCCESSFUL clears both lists inside getView. The string posted is the
		 * negation of mAllSelectFlag.
		 */
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources
					.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);

			try {
				// mAllDeleteOrReadFlag is reset first, so it stays false after a deselect and
				// becomes true only on select-all.
				mAllDeleteOrReadFlag = false;
				mReadType = 0;
				// 当前没有处于全选的状态，按下后执行全选操作
				if (!mAllSelectFlag) {
					mAllDeleteOrReadFlag = true;
					mTagReadType = 1; // 表示全部选状态
					for (int i = 0; i < messageList.size(); i++) {
						if (!mSelectReadOrDeleteList.contains(messageList
								.get(i).mMid)) {
							mSelectReadOrDeleteList.add(messageList.get(i).mMid);
							mSelectReadOrDeletePositionList.add(i);
						}
					}
					mAllSelectFlag = true;
				}
				// 当前是全选的状态，按下后执行取消全选操作
				else {

					mTagReadType = 2; // 表示全部不选状态
					mAllSelectFlag = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			String message = String.valueOf(!mAllSelectFlag);

			Message Msg3 = new Message();
			Msg3.what = ALL_SELECT_SUCCESSFUL;
			Msg3.obj = message;
			myHandler.sendMessage(Msg3);

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 *
	 * 全选 标记已读线程
	 *
	 */
	private class AllRead extends Thread {
		/**
		 * Marks every item in messageList read, joins all their ids into MessageId, and sends one
		 * read request whose message string is "-1". Exceptions are only printed, and nothing is
		 * posted to myHandler.
		 */
		@Override
		public void run() {
			super.run();

			try {
				for (int i = 0; i < messageList.size(); i++) {
					CertificateItem item = messageList.get(i);
					if (item.mIsRead.equals("true")) {

					} else {
						item.mIsRead = "true";

						messageList.set(i, item);
					}

					if (i == 0) {
						MessageId = messageList.get(i).mMid;
					} else {
						MessageId = MessageId + "," + messageList.get(i).mMid;
					}

				}

				UserAccount account;

				account = new UserAccount(RunCertificateActivity.this);

				account.getAccount();
				account.close();
				ReadPushMessagePost msgPost = new ReadPushMessagePost();
				msgPost.setUid(account.mUid);
				msgPost.setMessageString("-1");
				PYHHttpServerUtils.getReadPushMessage(msgPost);

			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 *
	 * 删除已读/未读信息线程
	 *
	 */
	private class DeleteMsgThread extends Thread {
		/**
		 * Sends the delete with the stored account uid: "-1" when select-all is active, otherwise
		 * the joined MessageId. On status "true" it posts the success toast and then
		 * REFRESH_DELETE_VIEW, which removes the rows locally. Any other status only shows the
		 * failure toast. An exception shows the generic error.
		 */
		@Override
		public void run() {
			super.run();
			Message Msg = new Message();
			Msg.what = SHOW_PROGRESS_DIALOG;
			Msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(Msg);

			try {
				UserAccount account;
				String mUid;

				account = new UserAccount(RunCertificateActivity.this);

				account.getAccount();
				mUid = account.mUid;
				account.close();

				DeleteRunCertificatePost mDeleteRunCertificatePost = new DeleteRunCertificatePost();
				mDeleteRunCertificatePost.setUid(mUid);
				if (mAllDeleteOrReadFlag) {

					mDeleteRunCertificatePost.setMessageId("-1");
				} else {
					mDeleteRunCertificatePost.setMessageId(MessageId);
				}

				DeleteRunCertificateReturn mDeleteRunCertificateReturn = PYHHttpServerUtils
						.getDeleteRunCertificateReturn(mDeleteRunCertificatePost);

				if (mDeleteRunCertificateReturn.getStatus().equals("true")) {
					Message Msg3 = new Message();
					Msg3.what = SHOW_DELETE_TOAST_MESSAGE;
					Msg3.obj = resources
							.getString(R.string.delete_message_success);
					myHandler.sendMessage(Msg3);

					myHandler.sendEmptyMessage(REFRESH_DELETE_VIEW);
				} else {
					Message Msg3 = new Message();
					Msg3.what = SHOW_DELETE_TOAST_MESSAGE;
					Msg3.obj = resources
							.getString(R.string.delete_message_not_success);
					myHandler.sendMessage(Msg3);
				}

			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						RunCertificateActivity.this, "-1");
				Message Msg2 = new Message();
				Msg2.what = SHOW_TOAST_MESSAGE;
				Msg2.obj = message;
				myHandler.sendMessage(Msg2);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}

	/**
	 * Shows the add-family request dialog. The button labelled accept starts AgreeaddFamilyThread;
	 * the one labelled give up only closes the dialog. Since it cannot be cancelled, only these
	 * two buttons close it.
	 */
	private void showDialog(final int mPosition, final String reqId,
			final String messageId, final String uid, final String familyId) {
		familyDialog = new Dialog(this, R.style.ProfileDialog);

		LayoutInflater inflate = LayoutInflater.from(this);
		View view = inflate.inflate(R.layout.evaluate_request_dialog_layout,
				null);
		Display d = this.getWindowManager().getDefaultDisplay();

		familyDialog.setContentView(view);

		final TextView tv1 = (TextView) view.findViewById(R.id.tv_1);
		final TextView tv2 = (TextView) view.findViewById(R.id.tv_2);
		final TextView tv3 = (TextView) view.findViewById(R.id.tv_3);
		final TextView tv4 = (TextView) view.findViewById(R.id.tv_4);
		final TextView tv_nagetive = (TextView) view
				.findViewById(R.id.bn_evaluate_negative);
		final TextView tv_positive = (TextView) view
				.findViewById(R.id.bn_evaluate_positive);

		tv1.setText(getString(R.string.family_state_add_string));
		tv_nagetive.setText(getString(R.string.msg_add_friend));
		tv_positive.setText(getString(R.string.btn_give_up_label));
		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		tv4.setVisibility(View.GONE);

		tv_nagetive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new AgreeaddFamilyThread(familyId, reqId, messageId, uid)
						.start();
				familyDialog.dismiss();
			}
		});
		tv_positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				familyDialog.dismiss();
			}
		});
		familyDialog.setCancelable(false);
		familyDialog.show();

		// The width is set after show(), to 85% of the display width; a 1080-pixel display gives a
		// dialog 918 pixels wide.
		android.view.ViewGroup.LayoutParams params = familyDialog.getWindow()
				.getAttributes();
		params.width = (int) (d.getWidth() * 0.85); // 宽度为屏幕的0.85
		familyDialog.getWindow().setAttributes(
				(android.view.WindowManager.LayoutParams) params);

	}

	/**
	 *
	 * 同意添加家人线程
	 *
	 */
	private class AgreeaddFamilyThread extends Thread {
		boolean isRemove = true;

		String messageId;

		String uid;

		String familyId;

		/**
		 * Keeps the family id, message id and the other user's uid for the request.
		 */
		public AgreeaddFamilyThread(String familyId, String reqId,
				String messageId, String uid) {
			this.messageId = messageId;
			this.uid = uid;
			this.familyId = familyId;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources
					.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);

			// Without a network this shows the connection-error toast and posts its own dismiss
			// before returning, because the return skips the dismiss at the end of run. An
			// exception from the check itself is printed, and the request still proceeds.
			try {
				boolean b = Utils.getNetWorkStatus(RunCertificateActivity.this);
				if (!b) {
					String message = resources
							.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				// The request carries the signed-in user's uid from User, while the read report
				// below uses the uid stored in UserAccount.
				AgreeaddFamilyPost agreeaddFamilyPost = new AgreeaddFamilyPost();
				agreeaddFamilyPost.setUid(User.getInstance().getUid());
				agreeaddFamilyPost.setFamilyId(this.familyId);
				agreeaddFamilyPost.setMessageId(this.messageId);
				agreeaddFamilyPost.setUidFamily(this.uid);

				AgreeaddFamilyReturn agreeaddFamilyReturn = PYHHttpServerUtils
						.AgreeaddFamily(agreeaddFamilyPost);

				UserAccount account = new UserAccount(
						RunCertificateActivity.this);
				account.getAccount();
				account.close();

				// On success the thread posts AGREE_ADD_FRIEND_SUCCESS and reports the message as
				// read. On failure with code "0162" or "0152", it also reports the message as
				// read. Every failure code shows the error text that ErrorMessageUtils gives for
				// that code.
				if ("true".equals(agreeaddFamilyReturn.getStatus())) {
					myHandler.sendEmptyMessage(AGREE_ADD_FRIEND_SUCCESS);
					ReadPushMessagePost msgPost = new ReadPushMessagePost();
					msgPost.setUid(account.mUid);
					msgPost.setMessageString(this.messageId);
					PYHHttpServerUtils.getReadPushMessage(msgPost);
				} else {

					if (agreeaddFamilyReturn.getCode().equals("0162")
							|| agreeaddFamilyReturn.getCode().equals("0152")) {
						ReadPushMessagePost msgPost = new ReadPushMessagePost();
						msgPost.setUid(account.mUid);
						msgPost.setMessageString(this.messageId);
						PYHHttpServerUtils.getReadPushMessage(msgPost);

					}

					String message = ErrorMessageUtils.getErrorMessage(
							RunCertificateActivity.this,
							agreeaddFamilyReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}

			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = resources
						.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						RunCertificateActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);

			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}
}
