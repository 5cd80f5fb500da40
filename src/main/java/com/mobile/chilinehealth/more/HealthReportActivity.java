/*
 * Shows the user's push messages of server type "6" as a paged pull-to-refresh list, cached in the
 * local message table, with an edit mode for selecting and deleting rows. Worker threads do the
 * network and selection work and post "what" codes to myHandler, which makes every view change on
 * the main thread. messageList is the shared source of rows. The adapter keeps its own list of the
 * same PushMessage objects and is either refreshed with update or replaced on REFRESH_VIEW and
 * REFRESH_DELETE_VIEW. Paging is tracked by FirstId, and selection by two parallel lists plus
 * flags that getView and the delete path read.
 */
package com.mobile.chilinehealth.more;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.Messages;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.DeletePushMessagePost;
import com.mobile.chilinehealth.http.model.DeletePushMessageReturn;
import com.mobile.chilinehealth.http.model.GetPushMessagePost;
import com.mobile.chilinehealth.http.model.GetPushMessageReturn;
import com.mobile.chilinehealth.http.model.ReadPushMessagePost;
import com.mobile.chilinehealth.model.PushMessage;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.mobile.chilinehealth.widget.pullrefresh.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class HealthReportActivity extends BaseActivity implements
		OnClickListener {
	// Message codes for myHandler. Background threads post these so that dialogs, toasts and
	// adapter changes run on the main thread; code 5 is not used.
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int DISMISS_REFRESH = 6;
	private static final int SHOW_DELETE_TOAST_MESSAGE = 7;
	private static final int REFRESH_DELETE_VIEW = 8;
	private static final int MARK_SUCCESS = 9;
	private static final int ALL_SELECT_SUCCESSFUL = 10;

	// Bottom bar with the select-all and delete actions, visible only in edit mode.
	private LinearLayout mBottomLL;
	private TextView mTextViewAllSelect;
	private TextView mTextViewDelete;
	private ImageView mTextViewLeft;
	private ImageView mTextViewRight;
	private TextView mTextViewTitle;
	private XListView mPullToRefreshListViewMsg;
	// Rows in the order they were loaded: page after page for load-more, or the cached page when
	// starting fresh.
	private List<PushMessage> messageList;// 用于保存获取的推送消息
	private List<PushMessage> messageListTemp;
	// Ids of the selected messages. They are joined for the delete request and deleted one by one
	// from the local table.
	private List<String> mSelectReadOrDeleteList;
	// List positions of the selected rows, added in the same steps as the ids. The multi-delete
	// branch of REFRESH_DELETE_VIEW sorts them before removing rows.
	private List<Integer> mSelectReadOrDeletePositionList;
	private Resources resources;
	private Dialog mProgressDialog;
	private ContentResolver mResolver;
	// True while edit mode is on: checkboxes show, row taps do not open the detail screen, and
	// back leaves edit mode instead of closing the screen.
	private boolean showBottomLLFlag = false;
	private boolean mAllSelectFlag = false;
	// Read by getView in edit mode: 0 clears the selected ids on every row bind, 2 clears both
	// selection lists, and 1 (select all) and 3 (single toggle) keep them.
	private int mTagReadType = 0;
	// When 1, getView marks selected rows as read while binding them.
	private int mReadType = 0;
	private String mDeletePositionId;
	private int mDeletePosition;
	// 1 makes REFRESH_DELETE_VIEW remove every selected row. Any other value removes the single
	// row at mDeletePosition.
	private int mDeleteType;
	// Set by select-all. It makes GetThread add newly loaded rows to the selection,
	// DeleteMsgThread send "-1" as the id, and REFRESH_DELETE_VIEW clear the whole local message
	// table.
	private boolean mAllDeleteOrReadFlag = false;

	private MessageAdapter listAdapter;

	// Page size, sent as the request count. It is also the step by which FirstId moves after each
	// non-empty page.
	private int ListCount = 10; // 一次取多少条推送消息
	// Offset sent as the message id of the next page request. With ListCount 10 it goes 0, 10, 20
	// as pages arrive, and pull-to-refresh resets it to 0.
	private int FirstId = 0; // 开始的消息
	// Comma-joined ids of the messages chosen for deletion, built in the delete confirmation
	// callback.
	private String MessageId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificatelist_activity);
		MyApplication.activityList.add(this);

		mResolver = getContentResolver();
		resources = getResources();
		// initViews must run before the adapter is attached, because it assigns the list view.
		initViews();
		listAdapter = new MessageAdapter();
		mPullToRefreshListViewMsg.setAdapter(listAdapter);
		// Runs after the adapter exists, because the handler codes that the load posts use
		// listAdapter.
		loadMessages();
	}

	private void initViews() {
		mSelectReadOrDeleteList = new ArrayList<String>();
		mSelectReadOrDeletePositionList = new ArrayList<Integer>();
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewRight = (ImageView) findViewById(R.id.textview_right2);
		mBottomLL = (LinearLayout) findViewById(R.id.message_bottom_read_delete_framelayout);
		mTextViewAllSelect = (TextView) findViewById(R.id.msg_bottom_all_select);
		mTextViewDelete = (TextView) findViewById(R.id.msg_bottom_delete);
		mTextViewRight.setVisibility(View.VISIBLE);
		mTextViewRight.setImageResource(R.drawable.icon_editor);
		mTextViewRight.setOnClickListener(this);
		mTextViewLeft.setOnClickListener(this);
		mTextViewAllSelect.setOnClickListener(this);
		mTextViewDelete.setOnClickListener(this);
		messageList = new ArrayList<PushMessage>();
		mPullToRefreshListViewMsg = (XListView) findViewById(R.id.pullToRefreshListView_pushmsg);
		// Load-more paging is on and also fires automatically. Each trigger goes to onLoadMore
		// below.
		mPullToRefreshListViewMsg.setPullLoadEnable(true);
		mPullToRefreshListViewMsg.setAutoLoadMoreEnable(true);
		mPullToRefreshListViewMsg.setShowUpdateTime(false);
		mPullToRefreshListViewMsg
				.setXListViewListener(new IXListViewListener() {

					@Override
					public void onRefresh() {
						// Value 4 matches no case in getView, so the selected ids are kept while
						// rows rebind.
						mTagReadType = 4;
						if (!Utils.isNetWorkConnect(HealthReportActivity.this)) {
							String str = resources
									.getString(R.string.network_warning);
							Utils.showOwerToast(HealthReportActivity.this, str);
							// With no network, no load runs, but DISMISS_PROGRESS_DIALOG still
							// rebinds the adapter and hides the edit button if the list is empty.
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						} else {
							// A refresh starts over: selection is dropped and FirstId goes back to
							// 0. The cached page is then shown at once, and GetThread replaces the
							// list instead of appending to it.
							mSelectReadOrDeleteList.clear();
							mSelectReadOrDeletePositionList.clear();
							FirstId = 0;
							GetRunCertificateLocal();
							new GetThread().start();
						}
					}

					@Override
					public void onLoadMore() {
						mTagReadType = 4;
						if (!Utils.isNetWorkConnect(HealthReportActivity.this)) {
							String str = resources
									.getString(R.string.network_warning);
							Utils.showOwerToast(HealthReportActivity.this, str);
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						} else {
							// FirstId is kept here, so GetRunCertificateLocal returns without
							// touching the list and GetThread appends the next page.
							GetRunCertificateLocal();
							new GetThread().start();
						}
					}
				});
		String str = resources
				.getString(R.string.health_report_title);
		mTextViewTitle.setText(str);
		// messageList was just created empty, so the else branch runs here. The edit button stays
		// hidden until DISMISS_PROGRESS_DIALOG finds rows.
		if (!messageList.isEmpty()) {
			mTextViewRight.setClickable(true);
			mTextViewRight.setVisibility(View.VISIBLE);
		} else {
			mTextViewRight.setClickable(false);
			mTextViewRight.setVisibility(View.GONE);
			mBottomLL.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		// Rebinds from messageList so that read marks set elsewhere show when the screen returns.
		listAdapter.update(messageList);
		if (!Utils.isNetWorkConnect(HealthReportActivity.this)) {
			String str = resources.getString(R.string.network_warning);
			Utils.showOwerToast(HealthReportActivity.this, str);
		}
		super.onResume();
	}

	private void loadMessages() {
		// Shows the cached page first, then starts the network fetch. Without a network neither
		// runs and only a toast appears.
		if (Utils.isNetWorkConnect(HealthReportActivity.this)) {
			GetRunCertificateLocal();
			new GetThread().start();
		} else {
			String str = resources.getString(R.string.network_warning);
			Utils.showToast(HealthReportActivity.this, str);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_left: {
			// In edit mode the top-left button leaves edit mode and does not close the screen. The
			// selection lists stay as they are, unlike the back key and the edit button.
			if (showBottomLLFlag) {
				mBottomLL.setVisibility(View.GONE);
				showBottomLLFlag = false;
				listAdapter.update(messageList);
			} else {
				this.finish();
			}
		}
			break;
		case R.id.msg_bottom_all_select: {
			// Select-all works as a toggle. The thread reads and flips mAllSelectFlag.
			new AllSelectThread().start();
		}
			break;
		case R.id.msg_bottom_delete: {
			// An empty selection only shows a prompt, so DeleteMsgThread never runs with an empty
			// MessageId from this button.
			if (mSelectReadOrDeleteList.isEmpty()) {
				Utils.showToast(
						HealthReportActivity.this,
						resources
								.getString(R.string.choice_delete_message));
			} else {
				Utils.showComplexChoiceDialog(HealthReportActivity.this, null,
						resources.getString(R.string.delete_choice_message),
						resources.getString(R.string.dialog_ok), resources
								.getString(R.string.dialog_cancle),
						new MyDialogClickInterface() {

							@Override
							public void onClick() {
								try {
									mReadType = 0;
									mDeleteType = 1;
									MessageId = "";
									// Joins the selected ids with commas: ids a, b and c become
									// "a,b,c". A single id is sent with no comma.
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
		}
			break;
		case R.id.textview_right2: {
			// Visitors are sent to the login dialog and cannot enter edit mode.
			if (Utils.isVisitor(HealthReportActivity.this)) {
				Utils.showLoginDialogToVisitor(HealthReportActivity.this);
				break;
			}
			mReadType = 0;
			// Toggles edit mode. Both directions reset selection state and the select-all flag, so
			// each edit session starts with nothing selected.
			if (showBottomLLFlag) {
				mBottomLL.setVisibility(View.GONE);
				showBottomLLFlag = false;
				mAllSelectFlag = false;
				mTagReadType = 0;
				mReadType = 0;
				mSelectReadOrDeleteList.clear();
				mSelectReadOrDeletePositionList.clear();
			} else {
				mTagReadType = 0;
				mAllSelectFlag = false;
				mSelectReadOrDeleteList.clear();
				mSelectReadOrDeletePositionList.clear();
				mBottomLL.setVisibility(View.VISIBLE);
				showBottomLLFlag = true;
			}
			// Rebinding makes getView show or hide the checkboxes for the new mode.
			listAdapter.update(messageList);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Loads the cached list from the "data" column of the first "type = 12" row so that something
	// shows before the network reply arrives. A missing row empties the list, while a parse
	// failure or a non-"true" status leaves it unchanged. REFRESH_VIEW is always posted, even
	// after an exception. Past the first page nothing is done: the row holds the last page
	// loaded, and taking it in would drop the pages before it.
	@SuppressWarnings("deprecation")
	private void GetRunCertificateLocal() {
		if (FirstId != 0) {
			return;
		}
		try {
			Cursor mCursor = null;
			mCursor = mResolver.query(DataStore.MessageTable.CONTENT_URI, null,
					 "type = ? ", new String[] { "12" },
					null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				String mContent = mCursor.getString(mCursor
						.getColumnIndex("data"));
				System.out.println("response : " + mContent);
				GetPushMessageReturn mReturn = JSONParserFactory
						.parserGetPushMessageNew(mContent.trim());
				if ("true".equals(mReturn.getStatus())) {
					messageList.clear();
					List<PushMessage> list = mReturn.getmListPublishMessage();
					for (int i = 0; i < list.size(); i++) {
						PushMessage msgItem = list.get(i);
						PushMessage item = new PushMessage();
						item.setId(msgItem.getId());
						item.setTitle(msgItem.getTitle());
						item.setContent(msgItem.getContent());
						item.setIsRead(msgItem.getIsRead());
						item.setTime(msgItem.getTime());
						messageList.add(item);
					}
				}
			} else {
				messageList.clear();
			}
			if (mCursor != null) {
				mCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		myHandler.sendEmptyMessage(REFRESH_VIEW);
	}

	// Sorts the list in place into ascending order by pairwise swaps and returns the same list.
	// After pass i, the largest i+1 values sit at the end, so the inner loop stops earlier each
	// pass. For example, [4, 1, 3] becomes [1, 4, 3] and then [1, 3, 4].
	private List<Integer> IntegerSeqence(List<Integer> mList) {
		for (int i = 0; i < mList.size(); i++) {
			for (int j = 0; j < mList.size() - i - 1; j++) {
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
		// Only the first back press is handled here; held-key repeats and other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Back while editing leaves edit mode and clears selection. Otherwise it closes the
			// screen. Returning true in both cases stops further back handling.
			if (showBottomLLFlag) {
				mBottomLL.setVisibility(View.GONE);
				showBottomLLFlag = false;
				mAllSelectFlag = false;
				mTagReadType = 0;
				mReadType = 0;
				mSelectReadOrDeleteList.clear();
				mSelectReadOrDeletePositionList.clear();
			} else {
				this.finish();
			}
			listAdapter.update(messageList);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	// Binds PushMessage rows, with checkboxes in edit mode. It holds its own list, but that list
	// holds the same objects as messageList, so setting a row read here also changes the
	// activity's copy.
	@SuppressLint("NewApi")
	private class MessageAdapter extends BaseAdapter {

		private List<PushMessage> messageList = new ArrayList<PushMessage>();

		public MessageAdapter() {

		}

		public MessageAdapter(List<PushMessage> messageList) {
			this.messageList.addAll(messageList);
		}

		/**
		 * Replaces the contents instead of keeping the caller's list, so later changes to the
		 * source list show only after the next update.
		 */
		public void update(List<PushMessage> messageList) {
			this.messageList.clear();
			this.messageList.addAll(messageList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messageList == null ? 0 : messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Skips unregistering a null observer and passes any other observer to BaseAdapter.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int mPosition = position;
			// A new row layout is inflated on every call and convertView is never reused, so no
			// view keeps state from an earlier row.
			LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
			convertView = inflater.inflate(R.layout.certificate_item_info, null);
			try {
				HolderViewTopic holderView = new HolderViewTopic();
				holderView.mTvTitle = (TextView) convertView
						.findViewById(R.id.tv_item_title);
				holderView.mCheckBoxRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.iv_msglist_checkbox_relativelayout);
				holderView.mCheckBox = (ImageView) convertView
						.findViewById(R.id.iv_msglist_checkbox);
				holderView.mTvTime = (TextView) convertView
						.findViewById(R.id.tv_item_time);

				try {
					final PushMessage InfoItem = messageList.get(position);
					holderView.mTvTitle.setText(InfoItem.getTitle());
					Date time = new Date();

					Date currentTime = new Date();
					// getTime() holds epoch milliseconds as a string. A non-numeric value throws
					// into the inner catch, which leaves the time, colours and click handlers
					// unset for that row.
					time.setTime(Long.valueOf(InfoItem.getTime()));
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					String string = formatter.format(time);
					// Formatting to a date and parsing it back moves the time to local midnight of
					// the message day. The day count is then the whole days from that midnight to
					// now: a message from 23:00 yesterday seen at 09:00 today gives 33 hours,
					// which is 1 day, and shows the yesterday label.
					time = formatter.parse(string);
					long day = (currentTime.getTime() - time.getTime())
							/ (24 * 60 * 60 * 1000);
					if (day == 0) {
						holderView.mTvTime
								.setText("今天");
					} else if (day == 1) {
						holderView.mTvTime
								.setText("昨天");
					} else {
						SimpleDateFormat myFormatter = new SimpleDateFormat(
								"MM-dd");
						String timeStr = myFormatter.format(time);
						holderView.mTvTime.setText(timeStr);
					}

					if (showBottomLLFlag) {
						holderView.mCheckBox.setVisibility(View.VISIBLE);
						// In edit mode this runs on every bind, so with mTagReadType 0 the
						// selected ids are cleared again each time the list redraws.
						if (mTagReadType == 0) {
							mSelectReadOrDeleteList.clear();
						} else if (mTagReadType == 1) {// 全选按钮
						} else if (mTagReadType == 2) {// 全不选按钮
							mSelectReadOrDeleteList.clear();
							mSelectReadOrDeletePositionList.clear();
						} else if (mTagReadType == 3) {// 单条添加
						}
						// The checkbox state comes from whether the row's id is in the selected id
						// list, not from its position.
						if (mSelectReadOrDeleteList.contains(messageList.get(
								position).getId())) {
							holderView.mCheckBox
									.setBackgroundResource(R.drawable.icon_yes);
						} else {
							holderView.mCheckBox
									.setBackgroundResource(R.drawable.icon_no);
						}
					} else {
						holderView.mCheckBox.setVisibility(View.GONE);
					}
					// Tapping the checkbox area toggles this row in both selection lists. It also
					// clears the select-all flags, so a later delete sends the chosen ids instead
					// of "-1".
					holderView.mCheckBoxRelativeLayout
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										mAllSelectFlag = false;
										mAllDeleteOrReadFlag = false;
										mReadType = 0;
										mTagReadType = 3;
										if (mSelectReadOrDeleteList
												.contains(messageList
														.get(mPosition).getId())) {
											mSelectReadOrDeleteList
													.remove(messageList
															.get(mPosition)
															.getId());
											// Boxing with Integer.valueOf calls remove(Object),
											// which drops the stored position; the int overload
											// would remove by index.
											mSelectReadOrDeletePositionList
													.remove(Integer.valueOf(mPosition));
										} else {
											mSelectReadOrDeleteList
													.add(messageList.get(
															mPosition).getId());
											mSelectReadOrDeletePositionList
													.add(mPosition);
										}
										// Sets mTagReadType 3 before redrawing, so getView keeps
										// the selection it just changed.
										listAdapter.notifyDataSetChanged();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

					if (mReadType == 1) {
						if (mSelectReadOrDeleteList.contains(messageList.get(
								position).getId())) {
							PushMessage item = messageList.get(position);
							if (!item.getIsRead().equals("true")) {
								item.setIsRead("true");
								messageList.set(position, item);
							}
						}
					}
					// Read rows are drawn gray and unread rows black. The check compares with
					// "true" and throws if isRead is null.
					if (InfoItem.getIsRead().equals("true")) {
						holderView.mTvTitle.setTextColor(getResources()
								.getColor(R.color.gray));
						holderView.mTvTime.setTextColor(getResources()
								.getColor(R.color.gray));
					} else {
						holderView.mTvTitle.setTextColor(getResources()
								.getColor(R.color.black));
						holderView.mTvTime.setTextColor(getResources()
								.getColor(R.color.black));
					}

					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mReadType = 0;
							// An unread row is reported to the server in the background and marked
							// read locally right away, so a failed report still leaves it gray.
							PushMessage item = messageList.get(position);
							if (!item.getIsRead().equals("true")) {
								new UploadThread(messageList.get(position)
										.getId()).start();
								item.setIsRead("true");
								messageList.set(position, item);
							}
							// In edit mode a row tap only marks the row read. Otherwise it opens
							// the detail screen with the id, url and type "0".
							if (showBottomLLFlag) {
							} else {
								Intent mIntent = new Intent(
										HealthReportActivity.this,
										HealthReportDetailActivity.class);
								mIntent.putExtra("id", messageList.get(position)
										.getId());
								mIntent.putExtra("url", item.getUrl());
								mIntent.putExtra("type", "0");
								startActivity(mIntent);
							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	// View references for one row, filled on each bind and not stored on the view.
	private class HolderViewTopic {
		private ImageView mCheckBox;
		private RelativeLayout mCheckBoxRelativeLayout;
		private TextView mTvTitle;
		private TextView mTvTime;
	}

	// Fetches one page of type "6" messages from offset FirstId. On success it rebuilds or extends
	// messageList and replaces the cached row with the raw reply data. It always ends by posting
	// DISMISS_PROGRESS_DIALOG, so the dialog closes and the list rebinds on error too.
	private class GetThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(msg);
			try {
				UserAccount account = new UserAccount(HealthReportActivity.this);
				account.getAccount();
				account.close();
				GetPushMessagePost msgPost = new GetPushMessagePost();
				msgPost.setUid(account.mUid);
				msgPost.setCount(ListCount + "");
				msgPost.setMessageId(FirstId + "");
				msgPost.setType("6");
				GetPushMessageReturn msgReturn = PYHHttpServerUtils
						.getGetPushMessageNew(msgPost);
				if ("true".equals(msgReturn.getStatus())) {
					// Offset 0 means a first or refreshed load, so the earlier rows are replaced.
					// Later pages are appended.
					if (FirstId == 0) {
						messageList.clear();
					}
					List<PushMessage> list = msgReturn.getmListPublishMessage();
					for (int i = 0; i < list.size(); i++) {
						PushMessage msgItem = list.get(i);
						PushMessage item = new PushMessage();
						item.setId(msgItem.getId());
						item.setTitle(msgItem.getTitle());
						item.setContent(msgItem.getContent());
						item.setIsRead(msgItem.getIsRead());
						item.setTime(msgItem.getTime());
						messageList.add(item);
					}
					// Under select-all, rows on later pages join the selection too, keeping the
					// select-all delete in step with what is shown.
					for (int j = 0; j < messageList.size(); j++) {
						if (mAllDeleteOrReadFlag) {
							if (!mSelectReadOrDeleteList
									.contains(messageList.get(j).getId())) {
								mSelectReadOrDeleteList.add(messageList.get(j)
										.getId());
								mSelectReadOrDeletePositionList.add(j);
							}
						}
					}
					// An empty page leaves FirstId and the cache unchanged, so the next load-more
					// asks for the same offset again.
					if (list.size() > 0) {
						FirstId = FirstId + ListCount;
						// Only one type "12" row is kept. It holds the latest page's raw data,
						// which GetRunCertificateLocal parses on the next fresh start.
						mResolver.delete(DataStore.MessageTable.CONTENT_URI,
								"type = ? ", new String[] { "12" });
						ContentValues mValues = new ContentValues();
						mValues.put("type", "12");
						mValues.put("data", msgReturn.getData());
						Uri uri = mResolver.insert(DataStore.MessageTable.CONTENT_URI,
								mValues);
						if (uri != null) {
							LogUtils.logDebug("Uri:" + uri);
						}
					}
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				} else {
					msgReturn.getCode().equals("0652");
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = resources
						.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectTimeoutException e) {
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
						HealthReportActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	// Created with the default Handler constructor while the activity is built, so it runs
	// messages on the main thread. Every view change from the worker threads goes through it.
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// Copies messageList into a separate list and attaches a new adapter. This
					// also resets the list view's adapter state, and then both pull indicators
					// stop.
					if (messageListTemp != null) {
						messageListTemp.clear();
					} else {
						messageListTemp = new ArrayList<PushMessage>();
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
			case SHOW_PROGRESS_DIALOG:
				try {
					// Dismisses and drops any dialog already open, so overlapping threads never
					// stack two dialogs. The dialog can be cancelled by the user.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							HealthReportActivity.this, (String) msg.obj);
					mProgressDialog.setCancelable(true);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
					// Rebinds the list and shows the edit button only when there are rows. An
					// empty list also hides the bottom bar.
					listAdapter.update(messageList);
					mPullToRefreshListViewMsg.stopRefresh();
					mPullToRefreshListViewMsg.stopLoadMore();
					if (!messageList.isEmpty()) {
						mTextViewRight.setClickable(true);
						mTextViewRight.setVisibility(View.VISIBLE);
					} else {
						mTextViewRight.setClickable(false);
						mTextViewRight.setVisibility(View.GONE);
						mBottomLL.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				Utils.showToast(HealthReportActivity.this, (String) msg.obj);
				break;
			case SHOW_DELETE_TOAST_MESSAGE:
				Utils.showToast(HealthReportActivity.this, (String) msg.obj);
				break;
			case REFRESH_DELETE_VIEW:
				try {
					Messages mMessageTable = new Messages(
							HealthReportActivity.this);
					// After a select-all delete, the whole local message table is cleared, not
					// just rows of this message type.
					if (mAllDeleteOrReadFlag) {
						mMessageTable.clean();
						messageList.clear();
						listAdapter.update(messageList);
					} else if (mDeleteType == 1) {
						// Removes rows from lowest position up. Each earlier removal shifts later
						// rows left by one, so the i-th position is reduced by i: positions 1, 3
						// and 4 become removals at 1, 2 and 2.
						mSelectReadOrDeletePositionList = IntegerSeqence(mSelectReadOrDeletePositionList);
						for (int i = 0; i < mSelectReadOrDeleteList.size(); i++) {
							mMessageTable.deleteMessage(mSelectReadOrDeleteList
									.get(i));
							if (i == 0) {
								messageList.remove(mSelectReadOrDeletePositionList
										.get(i).intValue());
							} else {
								messageList.remove(mSelectReadOrDeletePositionList
										.get(i) - i);
							}
						}
					} else {
						mMessageTable.deleteMessage(mDeletePositionId);
						messageList.remove(mDeletePosition);
					}
					// Selection is reset after every delete, and a new adapter is attached built
					// from the trimmed messageList.
					mSelectReadOrDeleteList.clear();
					mSelectReadOrDeletePositionList.clear();
					mAllSelectFlag = false;
					listAdapter = new MessageAdapter(messageList);
					mPullToRefreshListViewMsg.setAdapter(listAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MARK_SUCCESS:
				// Reloads from the start of the current paging state, the same way loadMessages
				// does.
				GetRunCertificateLocal();
				new GetThread().start();
				break;
			case ALL_SELECT_SUCCESSFUL:
				// The value is not used; both outcomes simply rebind the list.
				String mFlag = (String) msg.obj;
				if (mFlag.equals("true")) {
				} else {
				}
				listAdapter.update(messageList);
				break;
			case DISMISS_REFRESH:
				try {
					mPullToRefreshListViewMsg.stopRefresh();
					mPullToRefreshListViewMsg.stopLoadMore();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	// Sends a read mark for one message id. On success it posts REFRESH_VIEW, which redraws from
	// messageList where the row is already marked read.
	@SuppressLint("SimpleDateFormat")
	private class UploadThread extends Thread {
		public String mid;

		public UploadThread(String mid) {
			this.mid = mid;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);
			try {
				UserAccount account = new UserAccount(HealthReportActivity.this);
				account.getAccount();
				account.close();
				ReadPushMessagePost msgPost = new ReadPushMessagePost();
				msgPost.setUid(account.mUid);
				msgPost.setMessageString(mid);
				PYHHttpServerUtils.getReadPushMessage(msgPost);
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						HealthReportActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	// Toggles select-all off the main thread. Selecting adds every loaded id and position not yet
	// selected and sets mAllDeleteOrReadFlag. Deselecting sets mTagReadType 2, so the next bind
	// clears both lists.
	private class AllSelectThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);
			try {
				// Cleared on every press, so only a press that selects all leaves the select-all
				// delete mode on.
				mAllDeleteOrReadFlag = false;
				mReadType = 0;
				if (!mAllSelectFlag) {
					mAllDeleteOrReadFlag = true;
					mTagReadType = 1;
					for (int i = 0; i < messageList.size(); i++) {
						if (!mSelectReadOrDeleteList.contains(messageList.get(
								i).getId())) {
							mSelectReadOrDeleteList.add(messageList.get(i)
									.getId());
							mSelectReadOrDeletePositionList.add(i);
						}
					}
					mAllSelectFlag = true;
				} else {
					mTagReadType = 2;
					mAllSelectFlag = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The two lines give "false" after selecting all and "true" after deselecting. The
			// handler ignores the value either way.
			String message = mAllSelectFlag == true ? "true" : "false";
			message = message.equals("true") ? "false" : "true";
			Message Msg3 = new Message();
			Msg3.what = ALL_SELECT_SUCCESSFUL;
			Msg3.obj = message;
			myHandler.sendMessage(Msg3);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	// Sends the delete request for the selection, or "-1" under select-all. Only a "true" status
	// posts REFRESH_DELETE_VIEW, so local rows are removed only after the server accepts the
	// delete. A failed status shows a toast and leaves the list unchanged.
	@SuppressLint("SimpleDateFormat")
	private class DeleteMsgThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message Msg = new Message();
			Msg.what = SHOW_PROGRESS_DIALOG;
			Msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(Msg);
			try {
				UserAccount account = new UserAccount(HealthReportActivity.this);
				account.getAccount();
				account.close();
				DeletePushMessagePost mDeletePushMessagePost = new DeletePushMessagePost();
				mDeletePushMessagePost.setUid(account.mUid);
				mDeletePushMessagePost.setType("6");
				if (mAllDeleteOrReadFlag) {
					mDeletePushMessagePost.setMessageId("-1");
				} else {
					mDeletePushMessagePost.setMessageId(MessageId);
				}
				DeletePushMessageReturn mDeletePushMessageReturn = PYHHttpServerUtils
						.getDeletePushMessageReturn(mDeletePushMessagePost);
				if (mDeletePushMessageReturn.getStatus().equals("true")) {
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
						HealthReportActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
