/*
 * Shows the user's pushed messages as a list that can be pulled down to refresh and pulled up to
 * load more. Worker threads fetch, mark read, delete and accept friend or family requests over
 * HTTP, then post codes to myHandler so dialogs, toasts and list updates run on the main thread.
 * Each fetched page is kept in messageList and also written to a local Messages table, whose list
 * is what the adapter draws. An edit mode, opened from the right title button, shows checkboxes
 * and a bottom bar. Its selection is held as two parallel lists, one of message ids and one of row
 * positions, which the delete and mark-read paths read together. Tapping a title marks it read and
 * opens a screen chosen by the message type, and a long press deletes that one message.
 */
package com.mobile.chilinehealth.more;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.carefamily.FamilyHealthGramActivity;
import com.mobile.chilinehealth.club.ClubDetailInfoGroup;
import com.mobile.chilinehealth.community.CommunityMyReplyActivity;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.MessageItem;
import com.mobile.chilinehealth.database.model.Messages;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.AgreeAddFriendPost;
import com.mobile.chilinehealth.http.model.AgreeaddFamilyPost;
import com.mobile.chilinehealth.http.model.AgreeaddFamilyReturn;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.DeletePushMessagePost;
import com.mobile.chilinehealth.http.model.DeletePushMessageReturn;
import com.mobile.chilinehealth.http.model.GetPushMessagePost;
import com.mobile.chilinehealth.http.model.GetPushMessageReturn;
import com.mobile.chilinehealth.http.model.ReadPushMessagePost;
import com.mobile.chilinehealth.model.PushMessage;
import com.mobile.chilinehealth.more.LRF.LRFGetAwardActivity;
import com.mobile.chilinehealth.more.LRF.LRFJoinActivity;
import com.mobile.chilinehealth.more.LRF.LRFRaceAwardActivity;
import com.mobile.chilinehealth.more.LRF.LRFWebUiActivity;
import com.mobile.chilinehealth.run.RunDetailActivity;
import com.mobile.chilinehealth.user.PeopleCommentActivity;
import com.mobile.chilinehealth.user.PersonalAwardActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Handles clicks for the title buttons and the bottom bar. The listeners on each row are anonymous
 * classes created in the adapter's getView.
 */
public class MsgListActivity extends BaseActivity implements OnClickListener {

	private String TAG = MsgListActivity.class.getSimpleName();

	/**
	 * Codes handled by myHandler. Worker threads post these instead of touching views, so every
	 * view change happens on the main thread.
	 */
	private final static int REFRESH_VIEW = 1;
	private final static int SHOW_PROGRESS_DIALOG = 2;
	private final static int DISMISS_PROGRESS_DIALOG = 3;
	private final static int SHOW_TOAST_MESSAGE = 4;
	private final static int AGREE_ADD_FRIEND_SUCCESS = 5;
	private final static int DISMISS_REFRESH = 6;
	private final static int SHOW_DELETE_TOAST_MESSAGE = 7;
	private final static int REFRESH_DELETE_VIEW = 8;
	private final static int MARK_SUCCESS = 9;
	private final static int ALL_SELECT_SUCCESSFUL = 10;

	private ImageView mTextViewLeft;

	private TextView mTextViewTitle;

	private ImageView mTextViewRight;

	private ImageView mCheckBox;

	/**
	 * Pull-down triggers onRefresh and pull-up triggers onLoadMore. Both start a GetThread.
	 */
	private XListView mPullToRefreshListViewMsg;

	/**
	 * Items built by GetThread from the server response, appended page by page. These copies also
	 * carry family id, family handle, sub type and activity url, which GetThread leaves unset on
	 * the copies it writes to the table.
	 */
	private List<MessageItem> messageList;

	private MessageAdapter listAdapter;

	/**
	 * Wrapper around the local message table. Its list field is the adapter's data, and query()
	 * reloads it from the table.
	 */
	private Messages messages;

	private LinearLayout mBottomLL;

	/**
	 * True while edit mode is shown. The back key and the left button close edit mode first
	 * instead of leaving the screen.
	 */
	private boolean showBottomLLFlag = false;

	private TextView mTextViewHaveRead;

	private TextView mTextViewDelete;

	/**
	 * Container of the select-all control in the bottom bar.
	 */
	private LinearLayout mTextViewAllSelect;

	// 是否全选
	private boolean mAllSelectFlag = false;

	// 全选，按钮的显示//1表示全选时button显示状态，2表示取消全选，3为单独选择某项，4为下拉刷新后的显示
	private int mTagReadType = 0;

	/**
	 * Message ids (mMid) of the selected rows. Entry i pairs with entry i of
	 * mSelectReadOrDeletePositionList, and the mark-read path depends on that pairing when it
	 * indexes messages.list.
	 */
	private List<String> mSelectReadOrDeleteList;

	// 已读或删除列表
	private List<Integer> mSelectReadOrDeletePositionList;

	// 1表示删除，0表示删除单个
	private int mDeleteType;
	/**
	 * Row position of the message chosen by a long press. REFRESH_DELETE_VIEW uses it when
	 * mDeleteType is 0.
	 */
	private int mDeletePosition;
	/**
	 * Id of the message chosen by a long press. It is used to delete that row from the local
	 * table.
	 */
	private String mDeletePositionId;

	// 是否进行了已读操作1表示已读，0表示未曾读过
	private int mReadType = 0;

	// 是否进行了删除 ture 是全选，false是普通
	private boolean mAllDeleteOrReadFlag = false;

	/**
	 * Cached in onCreate. Worker threads read strings through it.
	 */
	private Resources resources;

	/**
	 * Confirmation dialog for a family request. Each call to showDialog replaces it.
	 */
	private Dialog familyDialog;

	/**
	 * Progress dialog created by SHOW_PROGRESS_DIALOG. A new one replaces any dialog already
	 * shown, so only one is visible at a time.
	 */
	private Dialog mProgressDialog;

	/**
	 * When true, GetThread clears the local table before writing the fetched page. Only a
	 * pull-down refresh sets it back to true.
	 */
	private boolean isRefresh = true;
	/**
	 * Page size sent as the count of each fetch request.
	 */
	private int ListCount = 10;
	/**
	 * Offset sent as the message id of each fetch. Zero means the first page and makes GetThread
	 * drop messageList. After two non-empty pages it is 20.
	 */
	private int FirstId = 0;
	private int Reload = 0;

	private RelativeLayout mCheckboxRelativelayout;
	/**
	 * Ids sent to the server, joined with commas. Selecting ids a, b and c gives "a,b,c".
	 */
	private String MessageId = "";

	/**
	 * Starts a fresh server fetch on any broadcast it receives, using the current FirstId and
	 * isRefresh.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadMessages();
		}
	};

	/**
	 * Built as a field of the activity with the no-argument constructor, so it runs on the thread
	 * that creates the activity, which is the main thread.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Posted by GetThread after it writes a page to the table. The list is reloaded from
			// the table before the adapter redraws.
			case REFRESH_VIEW:
				try {
					messages.query();
					listAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Closes and drops any open dialog before building a new one. msg.obj carries the text
			// to show.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}

					mProgressDialog = Utils.getProgressDialog(MsgListActivity.this, (String) msg.obj);
					mProgressDialog.setCancelable(true);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Ends every job that showed a dialog. It also stops both pull animations, so a
			// refresh with no network still ends its spinner.
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					listAdapter.notifyDataSetChanged();
					mPullToRefreshListViewMsg.stopRefresh();
					mPullToRefreshListViewMsg.stopLoadMore();
					// The edit-mode button works only when rows exist, so edit mode cannot open on
					// an empty list.
					if (!messages.list.isEmpty()) {
						mTextViewRight.setClickable(true);
					} else {
						mTextViewRight.setClickable(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case SHOW_TOAST_MESSAGE:
				Utils.showToast(MsgListActivity.this, (String) msg.obj);
				break;
			// Stops the pull animations and leaves the progress dialog as it is.
			case DISMISS_REFRESH:
				try {
					mPullToRefreshListViewMsg.stopRefresh();
					mPullToRefreshListViewMsg.stopLoadMore();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case SHOW_DELETE_TOAST_MESSAGE:
				Utils.showToast(MsgListActivity.this, (String) msg.obj);
				break;

			// Posted only after the server confirms a delete. Select-all wipes the table and both
			// lists. A multi-delete removes the selected rows, and a single delete removes the row
			// chosen by the long press.
			case REFRESH_DELETE_VIEW:
				try {
					Messages mMessageTable = new Messages(MsgListActivity.this);
					if (mAllDeleteOrReadFlag) {
						mMessageTable.clean();
						messageList.clear();
						messages.list.clear();
					} else {
						if (mDeleteType == 1) {
							// Positions are sorted ascending so each earlier removal shifts the
							// later ones by exactly one. Selected positions 5 and 2 become [2, 5]:
							// row 2 is removed first, then index 5 - 1 = 4, which is the former
							// row 5.
							mSelectReadOrDeletePositionList = IntegerSeqence(mSelectReadOrDeletePositionList);
							for (int j = 0; j < mSelectReadOrDeleteList.size(); j++) {
								// Table rows are deleted by id, so their order does not have to
								// match the sorted positions.
								mMessageTable.deleteMessage(mSelectReadOrDeleteList.get(j));
								if (j == 0) {
									// Both lists are trimmed at the same index, which assumes
									// messageList and messages.list hold the same rows in the same
									// order.
									messageList.remove((int) mSelectReadOrDeletePositionList.get(j));
									messages.list.remove((int) mSelectReadOrDeletePositionList.get(j));
								} else {
									messageList.remove((int) mSelectReadOrDeletePositionList.get(j) - j);
									messages.list.remove((int) mSelectReadOrDeletePositionList.get(j) - j);
								}

							}
						} else {
							mMessageTable.deleteMessage(mDeletePositionId);
							messageList.remove(mDeletePosition);
							messages.list.remove(mDeletePosition);
						}
					}

					// Selection and select-all state are reset after any delete, and the header
					// box is shown unchecked.
					mSelectReadOrDeleteList.clear();
					mSelectReadOrDeletePositionList.clear();
					mAllSelectFlag = false;
					mAllDeleteOrReadFlag = false;
					mCheckBox.setBackgroundResource(R.drawable.message_checkbox_unfocus);
					listAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Starts another fetch with the current FirstId and isRefresh.
			case MARK_SUCCESS:
				new GetThread().start();
				break;
			// msg.obj is "true" when select-all has just been turned off, which unchecks the
			// header box. Any other value checks it.
			case ALL_SELECT_SUCCESSFUL:
				String judge = (String) msg.obj;
				if (judge.equals("true")) {
					mCheckBox.setBackgroundResource(R.drawable.message_checkbox_unfocus);
				} else {
					mCheckBox.setBackgroundResource(R.drawable.message_checkbox_focus);
				}
				listAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.msglist_activity);

		// Adds this screen to the application-wide list of open activities.
		MyApplication.activityList.add(this);

		resources = this.getResources();

		initViews();

		// The table's list is read right away, so the right button's clickable state reflects what
		// is already stored before any fetch.
		messages = new Messages(this);
		if (!messages.list.isEmpty()) {
			mTextViewRight.setClickable(true);
		} else {
			mTextViewRight.setClickable(false);
		}

		// The adapter reads messages.list, so it is created only after messages exists.
		listAdapter = new MessageAdapter();

		mPullToRefreshListViewMsg.setAdapter(listAdapter);

		// Starts the first server fetch. At this point FirstId is 0 and isRefresh is true.
		loadMessages();
	}

	/**
	 * Initialize the view.
	 */
	private void initViews() {

		// The selection lists are created before any listener that uses them is attached.
		mSelectReadOrDeleteList = new ArrayList<String>();
		mSelectReadOrDeletePositionList = new ArrayList<Integer>();

		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewRight = (ImageView) findViewById(R.id.textview_right2);
		mCheckBox = (ImageView) findViewById(R.id.iv_message_checkbox);
		mBottomLL = (LinearLayout) findViewById(R.id.message_bottom_read_delete_framelayout);

		mTextViewAllSelect = (LinearLayout) findViewById(R.id.msg_bottom_all_select);
		mTextViewHaveRead = (TextView) findViewById(R.id.msg_bottom_read);
		mTextViewDelete = (TextView) findViewById(R.id.msg_bottom_delete);

		mCheckboxRelativelayout = (RelativeLayout) findViewById(R.id.iv_msglist_checkbox_relativelayout);

		mTextViewRight.setVisibility(View.VISIBLE);
		mTextViewRight.setImageResource(R.drawable.message_right_button1);
		mTextViewRight.setOnClickListener(this);
		mTextViewLeft.setOnClickListener(this);

		mTextViewAllSelect.setOnClickListener(this);
		mTextViewHaveRead.setOnClickListener(this);
		mTextViewDelete.setOnClickListener(this);
		messageList = new ArrayList<MessageItem>();
		// Load-more is enabled and fires on its own when the list reaches the end. The time of the
		// last update is hidden.
		mPullToRefreshListViewMsg = (XListView) this.findViewById(R.id.pullToRefreshListView_pushmsg);
		mPullToRefreshListViewMsg.setPullLoadEnable(true);
		mPullToRefreshListViewMsg.setAutoLoadMoreEnable(true);
		mPullToRefreshListViewMsg.setShowUpdateTime(false);
		mPullToRefreshListViewMsg.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// With no network, only a toast is shown, and DISMISS_PROGRESS_DIALOG stops the
				// pull animation. Otherwise the selection is cleared, FirstId returns to 0 and
				// isRefresh is set, so GetThread replaces both messageList and the table.
				mTagReadType = 4;
				if (!Utils.isNetWorkConnect(MsgListActivity.this)) {
					String str = resources.getString(R.string.network_warning);
					Utils.showOwerToast(MsgListActivity.this, str);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				} else {
					mSelectReadOrDeleteList.clear();
					mSelectReadOrDeletePositionList.clear();
					FirstId = 0;
					isRefresh = true;
					new GetThread().start();
				}
			}

			@Override
			public void onLoadMore() {
				// FirstId is kept so the next page starts after the rows already loaded. isRefresh
				// is cleared so the table keeps its rows.
				mTagReadType = 4;
				if (!Utils.isNetWorkConnect(MsgListActivity.this)) {
					String str = resources.getString(R.string.network_warning);
					Utils.showOwerToast(MsgListActivity.this, str);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				} else {
					isRefresh = false;
					new GetThread().start();
				}

			}
		});

		String str = resources.getString(R.string.message_center);

		mTextViewTitle.setText(str);

	}

	@Override
	protected void onResume() {

		// Only warns when offline. Resuming never starts a fetch.
		if (!Utils.isNetWorkConnect(this)) {
			String str = resources.getString(R.string.network_warning);
			Utils.showOwerToast(MsgListActivity.this, str);
		}

		super.onResume();
	}

	/**
	 * Starts a fetch only when a network is available, otherwise it shows a toast. Reload counts
	 * the fetches started here.
	 */
	private void loadMessages() {
		if (Utils.isNetWorkConnect(this)) {
			Reload++;
			new GetThread().start();
		} else {
			String str = resources.getString(R.string.network_warning);
			Utils.showToast(MsgListActivity.this, str);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The first press closes edit mode and redraws the rows without checkboxes. A press
		// outside edit mode closes the screen.
		case R.id.textview_left:
			if (showBottomLLFlag) {
				mBottomLL.setVisibility(View.GONE);
				showBottomLLFlag = false;
				listAdapter.notifyDataSetChanged();
			} else {
				finish();
			}

			break;
		// 小Button
		case R.id.msg_bottom_all_select:

			// Select-all is toggled on a worker thread, which reports back through
			// ALL_SELECT_SUCCESSFUL.
			new AllSelectThread().start();
			break;
		// 小Button
		case R.id.msg_bottom_delete:

			// Needs at least one selected row. After the user confirms, the ids are joined into
			// MessageId and mDeleteType is set to 1, so a confirmed delete removes several rows.
			// If select-all is active, DeleteMsgThread sends "-1" instead of these ids.
			if (mSelectReadOrDeleteList.isEmpty()) {
				Utils.showToast(MsgListActivity.this, resources.getString(R.string.choice_delete_message));
			} else {
				Utils.showComplexChoiceDialog(MsgListActivity.this, null, resources.getString(R.string.delete_choice_message), resources.getString(R.string.dialog_ok),
						resources.getString(R.string.dialog_cancle), new MyDialogClickInterface() {

							@Override
							public void onClick() {
								try {

									mReadType = 0;
									mDeleteType = 1;
									MessageId = "";

									for (int i = 0; i < mSelectReadOrDeleteList.size(); i++) {
										if (i == 0) {
											MessageId = mSelectReadOrDeleteList.get(i);
										} else {
											MessageId += "," + mSelectReadOrDeleteList.get(i);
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
		case R.id.textview_right2:
			// Visitors are asked to log in. Others toggle edit mode, and entering it clears any
			// earlier selection and unchecks the header box.
			if (Utils.isVisitor(this)) {
				Utils.showLoginDialogToVisitor(this);
			} else {
				mReadType = 0;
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
					mCheckBox.setBackgroundResource(R.drawable.message_checkbox_unfocus);
					mSelectReadOrDeleteList.clear();
					mSelectReadOrDeletePositionList.clear();
					mBottomLL.setVisibility(View.VISIBLE);
					showBottomLLFlag = true;
				}
				listAdapter.notifyDataSetChanged();
			}

			break;
		case R.id.msg_bottom_read:

			// Needs at least one selected row. After the user confirms, each selected row in
			// messages.list is marked read in the table. Rows already read lower the count, so
			// three selected rows with one already read give a toast of 2. The joined ids are then
			// sent by an UploadThread.
			if (mSelectReadOrDeleteList.isEmpty()) {
				Utils.showToast(MsgListActivity.this, resources.getString(R.string.choice_read_message));
			} else {
				Utils.showComplexChoiceDialog(MsgListActivity.this, null, resources.getString(R.string.read_choice_message), resources.getString(R.string.dialog_ok),
						resources.getString(R.string.dialog_cancle), new MyDialogClickInterface() {

							@Override
							public void onClick() {
								mReadType = 1;
								try {

									MessageId = "";
									int mShowToashMarkReadCount = mSelectReadOrDeleteList.size();
									for (int i = 0; i < mSelectReadOrDeleteList.size(); i++) {
										// The position list indexes messages.list and pairs with
										// the id at the same index i.
										MessageItem item = messages.list.get((int) mSelectReadOrDeletePositionList.get(i));
										if (!item.mIsRead.equals("true")) {
											item.mIsRead = "true";
											messages.setMessage(item);
										} else {
											mShowToashMarkReadCount--;
										}

										if (i == 0) {
											MessageId = mSelectReadOrDeleteList.get(i);
										} else {
											MessageId += "," + mSelectReadOrDeleteList.get(i);
										}
									}
									mReadType = 0;
									myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
									Utils.showToast(MsgListActivity.this, String.format(resources.getString(R.string.have_mark_message_read), String.valueOf(mShowToashMarkReadCount)));
									UploadThread thread = new UploadThread(MessageId);
									thread.start();

								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}, null);
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the table opened in onCreate.
		messages.close();

		super.onDestroy();
	}

	// 网络通信数据线程
	private class GetThread extends Thread {
		/**
		 * Shows a dialog, then asks the server for ListCount messages starting at FirstId. On
		 * status "true" it rebuilds or extends messageList, carries select-all over to the new
		 * rows, writes the page to the table and posts REFRESH_VIEW. Connection failures, timeouts
		 * and any other exception each lead to a toast. Every path reaches the final
		 * DISMISS_PROGRESS_DIALOG.
		 */
		@Override
		public void run() {
			super.run();
			// 显示进度对话框
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(msg);
			try {
				// The account is closed right after loading, and its mUid field is still read
				// after that.
				UserAccount account = new UserAccount(MsgListActivity.this);
				account.getAccount();
				account.close();
				GetPushMessagePost post = new GetPushMessagePost();
				post.setUid(account.mUid);
				post.setCount(ListCount + "");
				post.setMessageId(FirstId + "");
				GetPushMessageReturn returnData = PYHHttpServerUtils.getGetPushMessage(post);

				if ("true".equals(returnData.getStatus())) {
					// A request from offset 0 starts over, so rows from earlier pages are dropped.
					if (FirstId == 0) {
						messageList.clear();
					}
					List<PushMessage> list = returnData.getmListPublishMessage();
					for (int i = 0; i < list.size(); i++) {
						PushMessage msgItem = list.get(i);
						MessageItem item = new MessageItem();
						item.messageId = msgItem.getSysmessageid();
						item.mMid = msgItem.getId();
						item.mTitle = msgItem.getTitle();
						item.mContent = msgItem.getContent();
						item.mIsRead = msgItem.getIsRead();
						item.mDatetime = msgItem.getTime();
						item.mType = msgItem.getType();
						item.mUrl = msgItem.getUrl();
						item.mUid = msgItem.getUid();
						item.mReqid = msgItem.getReqId();
						item.mHolder = msgItem.getFriendHandle();
						item.mRunId = msgItem.getRunId();
						item.mFamilyId = msgItem.getFamilyid();
						item.mFamilyHandle = msgItem.getFamilyhandle();
						item.mSubType = msgItem.getSubType();
						item.clubAvatar = msgItem.getClubAvatar();
						item.clubid = msgItem.getClubid();
						item.isjoin = msgItem.getIsjoin();
						item.ismanage = msgItem.getIsmanage();
						item.activityUrl = msgItem.getActivityUrl();

						messageList.add(item);
					}

					Messages msgs = new Messages(MsgListActivity.this);
					// 初始化已读或删除列表，避免数据产生删除或已读功能混乱现象（上拉加载，下拉刷新）
					// 全选
					for (int i = 0; i < messageList.size(); i++) {
						// While select-all is on, rows from newly loaded pages join the selection
						// as well. Their positions are indexes into messageList.
						if (mAllDeleteOrReadFlag && !mSelectReadOrDeleteList.contains(messageList.get(i).mMid)) {
							mSelectReadOrDeleteList.add(messageList.get(i).mMid);
							mSelectReadOrDeletePositionList.add(i);
						}
					}

					// 下拉刷新先得清空数据库的数据,然后从服务器读取更新数据库
					if (isRefresh) {
						// A pull-down refresh clears the table so it mirrors only the pages
						// fetched since then.
						msgs.clean();
					}
					msgs.query();

					// 成功获取列表数据，每次加10
					if (list.size() > 0) {
						// The offset grows by the page size whenever the page has rows. A page of
						// 10 or a page of 3 both move FirstId from 0 to 10, while an empty page
						// leaves it unchanged.
						FirstId += ListCount;
					}
					// These copies are written to the table and leave family id, family handle,
					// sub type and activity url unset. The click handler finds these values
					// through messageList.
					for (int i = 0; i < list.size(); i++) {
						PushMessage msgItem = list.get(i);
						MessageItem item = new MessageItem();
						item.messageId = msgItem.getSysmessageid();
						item.mMid = msgItem.getId();
						item.mTitle = msgItem.getTitle();
						item.mContent = msgItem.getContent();
						item.mIsRead = msgItem.getIsRead();
						item.mDatetime = msgItem.getTime();
						item.mType = msgItem.getType();
						item.mUrl = msgItem.getUrl();
						item.mUid = msgItem.getUid();
						item.mReqid = msgItem.getReqId();
						item.mHolder = msgItem.getFriendHandle();
						item.mRunId = msgItem.getRunId();

						item.clubAvatar = msgItem.getClubAvatar();
						item.clubid = msgItem.getClubid();
						item.isjoin = msgItem.getIsjoin();
						item.ismanage = msgItem.getIsmanage();

						msgs.setMessage(item);
					}

					myHandler.sendEmptyMessage(REFRESH_VIEW);

				} else {
					// For any other status, nothing is shown besides the final dismiss.
					returnData.getCode().equals("0652");
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = resources.getString(R.string.connection_error);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				String message = resources.getString(R.string.connection_error);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(MsgListActivity.this, "-1");
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			}

			// Runs after success and after each caught failure, closing the dialog and stopping
			// the pull animations.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	// 列表适配器

	private class MessageAdapter extends BaseAdapter {

		public MessageAdapter() {
		}

		@Override
		public int getCount() {
			// The row count follows the table's list, not messageList.
			return messages.list == null ? 0 : messages.list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself. Rows read their data directly from messages.list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Unregister an observer that has previously been registered with this adapter via {@link #registerDataSetObserver}.
		 * 
		 * @param observer
		 *            the object to unregister
		 */
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are ignored here and never reach BaseAdapter.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		/**
		 * A new row view is inflated on every call and convertView is not reused. A holder groups
		 * the view lookups for this one call.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int mPosition = position;
			LayoutInflater inflater = (LayoutInflater) MsgListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.msg_item_info, null);
			try {
				HolderViewTopic holderView = new HolderViewTopic();
				holderView.mTvTitle = (TextView) view.findViewById(R.id.tv_item_title);
				holderView.mBtAdd = (Button) view.findViewById(R.id.bt_item_add);
				holderView.mBtDone = (Button) view.findViewById(R.id.bt_item_done);
				holderView.mIgnore = (Button) view.findViewById(R.id.bt_item_ignore);
				holderView.mCheckBoxRelativeLayout = (RelativeLayout) view.findViewById(R.id.iv_msglist_checkbox_relativelayout);
				holderView.mCheckBox = (ImageView) view.findViewById(R.id.iv_msglist_checkbox);
				try {
					// Row data comes from messages.list at this position. The family branch below
					// reads messageList at the same position.
					MessageItem infoItem = messages.list.get(mPosition);
					String str = infoItem.mTitle;
					try {
						String str1 = str.split("]")[0];
						String str2 = str.split("]")[1];
						str = str1 + "] " + str2;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The title is shown exactly as stored.
					holderView.mTvTitle.setText(infoItem.mTitle);

					// In edit mode, mTagReadType 0 (edit mode just opened) clears the id list on
					// every bind. Mode 2 (select-all undone) clears both lists, so every box draws
					// unchecked. Modes 1, 3 and 4 keep the selection.
					if (showBottomLLFlag) {
						holderView.mCheckBox.setVisibility(View.VISIBLE);
						holderView.mCheckBoxRelativeLayout.setVisibility(View.VISIBLE);
						if (mTagReadType == 0) {

							mSelectReadOrDeleteList.clear();

						} else if (mTagReadType == 1) {
						} else if (mTagReadType == 2) {
							mSelectReadOrDeleteList.clear();
							mSelectReadOrDeletePositionList.clear();

						} else if (mTagReadType == 3) {

						} else if (mTagReadType == 4) {

						}
						// A row's box is drawn checked only when its id is in the selection.
						if (mSelectReadOrDeleteList.contains(messages.list.get(mPosition).mMid)) {
							holderView.mCheckBox.setBackgroundResource(R.drawable.message_checkbox_focus);
						} else {
							holderView.mCheckBox.setBackgroundResource(R.drawable.message_checkbox_unfocus);
						}
					} else {
						holderView.mCheckBox.setVisibility(View.GONE);
						holderView.mCheckBoxRelativeLayout.setVisibility(View.GONE);
					}

					// Tapping a row's box leaves select-all and sets mode 3, so later binds keep
					// the selection. The id and the position are added or removed together, which
					// keeps the two lists paired.
					holderView.mCheckBoxRelativeLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								mCheckBox.setBackgroundResource(R.drawable.message_checkbox_unfocus);
								mAllSelectFlag = false;
								mAllDeleteOrReadFlag = false;
								mReadType = 0;
								mTagReadType = 3;
								if (mSelectReadOrDeleteList.contains(messages.list.get(mPosition).mMid)) {
									// 去除选中
									mSelectReadOrDeleteList.remove(messages.list.get(mPosition).mMid);
									// Integer.valueOf makes remove act by value. Passing the int
									// would remove the entry at that index.
									mSelectReadOrDeletePositionList.remove(Integer.valueOf(mPosition));
								} else {
									mSelectReadOrDeleteList.add(messages.list.get(mPosition).mMid);
									mSelectReadOrDeletePositionList.add(mPosition);
								}
								listAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					final String type = infoItem.mType;

					// Friend request. Handle "0" shows the add button, "1" shows done and "2"
					// shows ignored.
					if (type.equals("4")) { // 好友请求
						if (infoItem.mHolder.equals("0")) {
							holderView.mBtAdd.setVisibility(View.VISIBLE);
						} else if (infoItem.mHolder.equals("1")) {
							holderView.mBtDone.setVisibility(View.VISIBLE);
						} else if (infoItem.mHolder.equals("2")) {
							holderView.mIgnore.setVisibility(View.VISIBLE);
						}
						holderView.mBtAdd.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The handle is set to "1" and saved locally before the server
								// request, and this row is not redrawn here.
								mReadType = 0;
								if (Utils.isNetWorkConnect(MsgListActivity.this)) {
									MessageItem item = messages.list.get(mPosition);
									String uid = item.mUid;
									String reqId = item.mReqid;
									String mid = item.mMid;
									item.mHolder = "1";

									messages.setMessage(item);

									new AgreeAddFriendThread(reqId, mid, uid).start();

								} else {
									String str = resources.getString(R.string.network_warning);
									Utils.showOwerToast(MsgListActivity.this, str);
								}

							}
						});
					}

					// Family request. Handle and sub type come from messageList, since only those
					// copies carry them. No button appears when the title holds the literal text
					// checked here. Sub type "2" always hides the add button.
					if (type.equals("13")) { // 家人圈
						System.out.println("infoItem.mFamilyHandle : " + messageList.get(mPosition).mFamilyHandle);
						if (messageList.get(mPosition).mFamilyHandle.equals("0") && !messageList.get(mPosition).mTitle.contains("已接受")) {
							holderView.mBtAdd.setVisibility(View.VISIBLE);
						} else if (messageList.get(mPosition).mFamilyHandle.equals("1") && !messageList.get(mPosition).mTitle.contains("已接受")) {
							holderView.mBtDone.setVisibility(View.VISIBLE);
						} else if (messageList.get(mPosition).mFamilyHandle.equals("2") && !messageList.get(mPosition).mTitle.contains("已接受")) {
							holderView.mIgnore.setVisibility(View.VISIBLE);
						}

						if (messageList.get(mPosition).mSubType.equals("2")) {
							holderView.mBtAdd.setVisibility(View.GONE);
						}

						// The handle is set to "1" on the messageList copy and saved before the
						// dialog opens. The server call waits for the dialog's accept button.
						holderView.mBtAdd.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								if (Utils.isNetWorkConnect(MsgListActivity.this)) {

									MessageItem item = messageList.get(mPosition);

									String uid = item.mUid;
									String mFamilyId = item.mFamilyId;
									String mid = item.mMid;
									String reqId = item.mReqid;
									item.mFamilyHandle = "1";

									messages.setMessage(item);

									showDialog(mPosition, reqId, mid, uid, mFamilyId);

								} else {
									String str = resources.getString(R.string.network_warning);
									Utils.showOwerToast(MsgListActivity.this, str);
								}

							}
						});
					}

					// During a mark-read pass (mReadType 1), a selected row still unread is marked
					// read in the table while it is drawn.
					if (mReadType == 1 ? mSelectReadOrDeleteList.contains(messages.list.get(mPosition).mMid) : false) {

						MessageItem item = messages.list.get(mPosition);
						if (!item.mIsRead.equals("true")) {
							item.mIsRead = "true";
							messages.setMessage(item);
						}
					}
					// Read rows are drawn gray and unread rows black.
					if (infoItem.mIsRead.equals("true")) {
						holderView.mTvTitle.setTextColor(getResources().getColor(R.color.gray));
					} else {
						holderView.mTvTitle.setTextColor(getResources().getColor(R.color.black));
					}

					// 长按事件

					holderView.mTvTitle.setOnLongClickListener(new OnLongClickListener() {

						// Long press deletes one message. mDeleteType 0 selects the single-row
						// branch of REFRESH_DELETE_VIEW, and clearing the select-all flag makes
						// DeleteMsgThread send this id instead of "-1".
						@Override
						public boolean onLongClick(View arg0) {

							mDeleteType = 0;
							mReadType = 0;
							mAllDeleteOrReadFlag = false;
							mDeletePositionId = messages.list.get(mPosition).mMid;
							mDeletePosition = position;
							MessageId = messages.list.get(mPosition).mMid;
							Utils.showComplexChoiceDialog(MsgListActivity.this, null, resources.getString(R.string.delete_one_message), resources.getString(R.string.dialog_ok),
									resources.getString(R.string.dialog_cancle), new MyDialogClickInterface() {

										@Override
										public void onClick() {
											try {
												DeleteMsgThread thread = new DeleteMsgThread();
												thread.start();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

									}, null);

							// Returning true consumes the long press, so no click follows it.
							return true;
						}
					});

					holderView.mTvTitle.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							mReadType = 0; // 不列入是否已读列表

							MessageItem item = messages.list.get(mPosition);
							// An unread row is reported read to the server and marked read in the
							// table before its screen opens.
							if (!item.mIsRead.equals("true")) {

								UploadThread thread = new UploadThread(messages.list.get(mPosition).mMid);
								thread.start();
								item.mIsRead = "true";
								messages.setMessage(item);

							}

							String type = item.mType;
							// The fetched copy of this message, found by id as the local table
							// may hold other rows or another order, carries the fields the table
							// does not keep (activityUrl, the club's). Without one, item stands in.
							MessageItem row = item;
							// The last copy with a matching mMid wins. If none matches, row stays
							// the table copy.
							for (MessageItem fetched : messageList) {
								if (item.mMid.equals(fetched.mMid)) {
									row = fetched;
								}
							}

							// The target screen is chosen by the type string. Types not listed
							// here open nothing.
							if (type.equals("0") || type.equals("7")) {
								Intent mIntent = new Intent(MsgListActivity.this, MsgDetalInfoActivity.class);
								mIntent.putExtra("id", item.messageId);
								mIntent.putExtra("mTitle", item.mTitle);
								mIntent.putExtra("mTime", item.mDatetime);
								startActivity(mIntent);

							} else if (type.equals("1")) {
								Intent intent = new Intent(MsgListActivity.this, PersonalAwardActivity.class);
								String uid = item.mUid;

								// A uid of "0" is replaced by the signed-in user's uid.
								if (uid.equals("0")) {
									UserAccount account = new UserAccount(MsgListActivity.this);
									account.getAccount();
									uid = account.mUid;
								}
								intent.putExtra("uid", uid);
								startActivity(intent);
							} else if (type.equals("2")) {
								// MainActivity is started only when its isLaunch flag is false.
								if (!MainActivity.isLaunch) {
									Intent intent = new Intent(MsgListActivity.this, MainActivity.class);
									startActivity(intent);
								}
							} else if (type.equals("3")) {
								if (!MainActivity.isLaunch) {
									Intent intent = new Intent(MsgListActivity.this, MainActivity.class);
									startActivity(intent);
								}
							} else if (type.equals("4")) { // 好友请求 进入用户详情
								Intent intent = new Intent(MsgListActivity.this, PersonalHomeActivityNew.class);
								intent.putExtra("uid", item.mUid);
								intent.putExtra("reqId", item.mReqid);
								intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_MESSAGE_ID, item.mMid);
								startActivity(intent);
							} else if (type.equals("5")) { // 点击进入用户详情
								Intent intent = new Intent(MsgListActivity.this, PersonalHomeActivityNew.class);
								intent.putExtra("uid", item.mUid);
								intent.putExtra("reqId", item.mReqid);
								intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_MESSAGE_ID, item.mMid);
								startActivity(intent);
							} else if (type.equals("6")) { // 点击进入用户详情
								Intent intent = new Intent(MsgListActivity.this, PersonalHomeActivityNew.class);
								intent.putExtra("uid", item.mUid);
								intent.putExtra("reqId", item.mReqid);
								intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_MESSAGE_ID, item.mMid);
								startActivity(intent);
							} else if (type.equals("8") || type.equals("21") || type.equals("22")) {
								Intent intent = new Intent(MsgListActivity.this, RunDetailActivity.class);
								intent.putExtra("RunId", item.mRunId);
								LogUtils.logDebug("******RunId:  " + item.mRunId + "   mTitle:   " + item.mTitle);
								startActivity(intent);
							} else if (type.equals("9") || type.equals("10")) {
								// As with type 1, a uid of "0" is replaced by the local user's
								// uid.
								Intent intent = new Intent(MsgListActivity.this, PeopleCommentActivity.class);
								String mUid = item.mUid;
								if ("0".equals(mUid)) {
									mUid = DatabaseUtils.getUser(MsgListActivity.this).getUid();
								}
								intent.putExtra("uid", mUid);
								intent.putExtra("mainNickName", "");
								startActivity(intent);
							} else if (type.equals("11") || type.equals("12")) {
								Intent intent = new Intent(MsgListActivity.this, CommunityMyReplyActivity.class);
								intent.putExtra("uid", item.mUid);

								startActivity(intent);

							} else if (type.equals("13")) {

							} else if (type.equals("15")) { // 家人圈
								Intent mIntent = new Intent(MsgListActivity.this, FamilyHealthGramActivity.class);
								mIntent.putExtra("uid", row.mUid);
								mIntent.putExtra("msgcenterStart", true);
								startActivity(mIntent);

							} else if (type.equals("23")) {
								Intent mIntent = new Intent(MsgListActivity.this, RunMsgDetailInfoActivity.class);
								mIntent.putExtra("id", row.mMid);
								mIntent.putExtra("mTitle", item.mTitle);
								mIntent.putExtra("mTime", item.mDatetime);

								startActivity(mIntent);

							} else if (type.equals("24")) {
								Intent mIntent = new Intent(MsgListActivity.this, RunCertificateInfoActivity.class);
								mIntent.putExtra("id", row.mMid);
								mIntent.putExtra("mTitle", item.mTitle);
								mIntent.putExtra("mTime", item.mDatetime);
								startActivity(mIntent);
							} else if (type.equals("25")) {
								// A non-empty activity url opens the web page with the literal
								// android appended directly, with no separator in between.
								// Otherwise the native screen opens. The url comes from row,
								// because the table copy does not have it.
								if (!TextUtils.isEmpty(row.activityUrl)) {
									String url = row.activityUrl + "android";
									Intent intent = new Intent(MsgListActivity.this, LRFWebUiActivity.class);
									intent.putExtra("url", url);
									startActivity(intent);

								} else {

									Intent mIntent = new Intent(MsgListActivity.this, LRFJoinActivity.class);
									mIntent.putExtra("id", row.mMid);
									mIntent.putExtra("mTitle", item.mTitle);
									mIntent.putExtra("mTime", item.mDatetime);
									mIntent.putExtra("type", type);
									startActivity(mIntent);
								}
							} else if (type.equals("26")) {

								System.out.println("messageList.get(position).activityUrl) : " + row.activityUrl);
								if (!TextUtils.isEmpty(row.activityUrl)) {
									String url = row.activityUrl + "android";
									Intent intent = new Intent(MsgListActivity.this, LRFWebUiActivity.class);
									intent.putExtra("url", url);
									startActivity(intent);

								} else {
									Intent mIntent = new Intent(MsgListActivity.this, LRFGetAwardActivity.class);
									mIntent.putExtra("id", row.mMid);
									mIntent.putExtra("mTitle", item.mTitle);
									mIntent.putExtra("mTime", item.mDatetime);
									mIntent.putExtra("type", type);
									startActivity(mIntent);
								}

							} else if (type.equals("27")) {
								if (!TextUtils.isEmpty(row.activityUrl)) {
									String url = row.activityUrl + "android";
									Intent intent = new Intent(MsgListActivity.this, LRFWebUiActivity.class);
									intent.putExtra("url", url);
									startActivity(intent);

								} else {
									Intent mIntent = new Intent(MsgListActivity.this, RunCertificateInfoActivity.class);
									mIntent.putExtra("id", row.mMid);
									mIntent.putExtra("mTitle", item.mTitle);
									mIntent.putExtra("mTime", item.mDatetime);
									startActivity(mIntent);
								}

							} else if (type.equals("28")) {
								if (!TextUtils.isEmpty(row.activityUrl)) {
									String url = row.activityUrl + "android";
									Intent intent = new Intent(MsgListActivity.this, LRFWebUiActivity.class);
									intent.putExtra("url", url);
									startActivity(intent);

								} else {
									Intent mIntent = new Intent(MsgListActivity.this, LRFRaceAwardActivity.class);
									mIntent.putExtra("id", row.mMid);
									mIntent.putExtra("mTitle", item.mTitle);
									mIntent.putExtra("mTime", item.mDatetime);
									mIntent.putExtra("type", type);
									startActivity(mIntent);
								}
							} else if (type.equals("29")) { // 健康报告
								Intent intent = new Intent(MsgListActivity.this, HealthReportDetailActivity.class);
								intent.putExtra("id", row.mMid);
								intent.putExtra("mTitle", item.mTitle);
								intent.putExtra("mTime", item.mDatetime);
								// The type extra is always "0" here, whatever the message type.
								intent.putExtra("type", "0");
								startActivity(intent);

							} else if (type.equals("30")) {

								Intent intent = new Intent(MsgListActivity.this, ClubSetUpInfoActivity.class);
								intent.putExtra("id", row.mMid);
								intent.putExtra("mTitle", item.mTitle);
								intent.putExtra("mTime", item.mDatetime);
								startActivity(intent);

							} else if (type.equals("31")) {
								try {
									System.out.println("clubid" + row.clubid);
									System.out.println("avator" + row.clubAvatar);
									System.out.println("isjoin" + row.isjoin);
									System.out.println("ismanage" + row.ismanage);

									// The club screen opens only when club id, isjoin and ismanage
									// are all non-empty. Otherwise the tap does nothing.
									if (!TextUtils.isEmpty(row.clubid) && !TextUtils.isEmpty(row.isjoin)
											&& !TextUtils.isEmpty(row.ismanage)) {
										Intent intent = new Intent(MsgListActivity.this, ClubDetailInfoGroup.class);
										intent.putExtra("clubid", row.clubid);
										intent.putExtra("avator", row.clubAvatar);
										intent.putExtra("isjoin", row.isjoin);
										intent.putExtra("ismanage", row.ismanage);
										startActivity(intent);
									}

								} catch (Exception e) {
									e.printStackTrace();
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
	 * Views of one row, filled in getView and used only during that call.
	 */
	private class HolderViewTopic {
		private TextView mTvTitle;
		private Button mBtAdd, mBtDone, mIgnore;
		private ImageView mCheckBox;
		private RelativeLayout mCheckBoxRelativeLayout;
	}

	/**
	 * Sends a comma-joined list of ids to the server to mark them read. The returned status does
	 * not change anything here. Any exception shows the generic error toast, and the dialog is
	 * dismissed at the end.
	 */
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
				UserAccount account = new UserAccount(MsgListActivity.this);
				account.getAccount();
				account.close();
				ReadPushMessagePost post = new ReadPushMessagePost();
				post.setUid(account.mUid);
				post.setMessageString(mid);
				"true".equals(PYHHttpServerUtils.getReadPushMessage(post).getStatus());

			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(MsgListActivity.this, "-1");
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			}

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Deletes on the server, then local state changes only through REFRESH_DELETE_VIEW after
	 * status "true". A failed status shows a toast and leaves the list as it is.
	 */
	private class DeleteMsgThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message Msg = new Message();
			Msg.what = SHOW_PROGRESS_DIALOG;
			Msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(Msg);

			try {
				UserAccount account = new UserAccount(MsgListActivity.this);
				account.getAccount();
				account.close();
				DeletePushMessagePost mDeletePushMessagePost = new DeletePushMessagePost();
				mDeletePushMessagePost.setUid(account.mUid);

				// While select-all is active, "-1" is sent in place of an id list.
				// REFRESH_DELETE_VIEW then wipes the whole table and both lists.
				if (mAllDeleteOrReadFlag) {
					mDeletePushMessagePost.setMessageId("-1");
				} else {
					mDeletePushMessagePost.setMessageId(MessageId);
				}

				DeletePushMessageReturn mDeletePushMessageReturn = PYHHttpServerUtils.getDeletePushMessageReturn(mDeletePushMessagePost);

				// Both messages go to the same handler in order, so the toast is queued before the
				// list update.
				if (mDeletePushMessageReturn.getStatus().equals("true")) {
					Message Msg3 = new Message();
					Msg3.what = SHOW_DELETE_TOAST_MESSAGE;
					Msg3.obj = resources.getString(R.string.delete_message_success);
					myHandler.sendMessage(Msg3);

					myHandler.sendEmptyMessage(REFRESH_DELETE_VIEW);
				} else {
					Message Msg3 = new Message();
					Msg3.what = SHOW_DELETE_TOAST_MESSAGE;
					Msg3.obj = resources.getString(R.string.delete_message_not_success);
					myHandler.sendMessage(Msg3);
				}

			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(MsgListActivity.this, "-1");
				Message Msg2 = new Message();
				Msg2.what = SHOW_TOAST_MESSAGE;
				Msg2.obj = message;
				myHandler.sendMessage(Msg2);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	// 全选线程
	private class AllSelectThread extends Thread {
		/**
		 * Toggles select-all. Turning it on adds every table row not already selected, with its
		 * position, and sets mode 1. Turning it off sets mode 2 and leaves the lists for the next
		 * bind to clear. The header box and redraw follow through ALL_SELECT_SUCCESSFUL.
		 */
		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);

			try {
				mAllDeleteOrReadFlag = false;
				mReadType = 0;
				if (!mAllSelectFlag) {
					mAllDeleteOrReadFlag = true;

					mTagReadType = 1;
					for (int mPosition = 0; mPosition < messages.list.size(); mPosition++) {
						if (!mSelectReadOrDeleteList.contains(messages.list.get(mPosition).mMid)) {
							mSelectReadOrDeleteList.add(messages.list.get(mPosition).mMid);
							mSelectReadOrDeletePositionList.add(mPosition);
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
			// Holds "true" when select-all has just been turned off.
			String judge = String.valueOf(!mAllSelectFlag);
			Message Msg3 = new Message();
			Msg3.what = ALL_SELECT_SUCCESSFUL;
			Msg3.obj = judge;
			myHandler.sendMessage(Msg3);

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

		}
	}

	/**
	 * Accepts a friend request on the server. The sender is the message's uid and the friend is
	 * the current user. Null request or message ids are sent as empty strings. On success the
	 * message is reported read.
	 */
	private class AgreeAddFriendThread extends Thread {
		String reqId;
		String messageId;
		String uid;

		public AgreeAddFriendThread(String reqId, String messageId, String uid) {
			this.reqId = reqId;
			this.messageId = messageId;
			this.uid = uid;
		}

		@Override
		public void run() {

			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);

			try {
				boolean b = Utils.getNetWorkStatus(MsgListActivity.this);
				if (!b) {
					String message = resources.getString(R.string.connection_error);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
					// This early return skips the final dismiss, so it sends one here.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				AgreeAddFriendPost post = new AgreeAddFriendPost();
				post.setUid(uid);
				post.setUidFriend(User.getInstance().getUid());
				if (reqId == null) {
					reqId = "";
				}
				if (messageId == null) {
					messageId = "";
				}

				post.setReqId(reqId);
				post.setMessageId(messageId);

				BaseReturn returnData = PYHHttpServerUtils.getAgreeAddFriend(post);

				if ("true".equals(returnData.getStatus())) {
					myHandler.sendEmptyMessage(AGREE_ADD_FRIEND_SUCCESS);

					// 更新推送状态
					UserAccount account = new UserAccount(MsgListActivity.this);
					account.getAccount();
					account.close();
					ReadPushMessagePost ppost = new ReadPushMessagePost();
					ppost.setUid(account.mUid);
					ppost.setMessageString(messageId);
					PYHHttpServerUtils.getReadPushMessage(ppost);

				} else {
					// The error text is looked up from the code the server returned.
					String message = ErrorMessageUtils.getErrorMessage(MsgListActivity.this, returnData.getCode());
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
				}

			} catch (ResponseException e) {
				// ResponseException shows the server error text, ConnectionException shows the
				// connection text, and anything else shows the generic "-1" text.
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = resources.getString(R.string.connection_error);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(MsgListActivity.this, "-1");
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			}

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Sorts the list ascending in place with a bubble sort and returns the same list. [5, 2, 7]
	 * becomes [2, 5, 7]. REFRESH_DELETE_VIEW relies on this ascending order when it shifts
	 * indexes.
	 */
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

	// 监听系统退出键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back event counts, so holding the key does not repeat it. In edit mode it
		// resets the selection and closes edit mode instead of leaving. Other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (showBottomLLFlag) {
				mBottomLL.setVisibility(View.GONE);
				showBottomLLFlag = false;
				mAllSelectFlag = false;
				mTagReadType = 0;
				mReadType = 0;
				mSelectReadOrDeleteList.clear();
				mSelectReadOrDeletePositionList.clear();
			} else {
				finish();
			}

			listAdapter.notifyDataSetChanged();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Builds the family-request confirmation. The dialog cannot be cancelled, so one of its two
	 * buttons must close it.
	 */
	private void showDialog(int mPosition, final String reqId, final String messageId, final String uid, final String familyId) {
		familyDialog = new Dialog(MsgListActivity.this, R.style.ProfileDialog);
		LayoutInflater inflater = LayoutInflater.from(MsgListActivity.this);
		View view = inflater.inflate(R.layout.evaluate_request_dialog_layout, null);
		Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
		familyDialog.setContentView(view);

		TextView tv1 = (TextView) view.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) view.findViewById(R.id.tv_2);
		TextView tv3 = (TextView) view.findViewById(R.id.tv_3);
		TextView tv4 = (TextView) view.findViewById(R.id.tv_4);
		TextView tv_nagetive = (TextView) view.findViewById(R.id.bn_evaluate_negative);
		TextView tv_positive = (TextView) view.findViewById(R.id.bn_evaluate_positive);

		tv1.setText(getString(R.string.family_state_add_string));

		tv_nagetive.setText(getString(R.string.msg_add_friend));
		tv_positive.setText(getString(R.string.btn_give_up_label));

		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		tv4.setVisibility(View.GONE);

		// The button labelled accept starts the family agreement. The other button only closes the
		// dialog.
		tv_nagetive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The thread is started before the dialog closes. Its own progress dialog shows
				// the request running.
				AgreeaddFamilyThread thread = new AgreeaddFamilyThread(familyId, reqId, messageId, uid);
				thread.start();
				familyDialog.dismiss();
			}
		});
		tv_positive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				familyDialog.dismiss();
			}
		});
		familyDialog.setCancelable(false);
		familyDialog.show();
		// The width is set after show(), through the window's attributes.
		ViewGroup.LayoutParams params = familyDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// On a display 1080 pixels wide this gives 918.
		params.width = (int) (d.getWidth() * 0.85); // 宽度为屏幕的85%
		familyDialog.getWindow().setAttributes((WindowManager.LayoutParams) params);

	}

	/**
	 * Accepts a family request on the server with the current user's uid, the family id, the
	 * message id and the other user's uid. Success marks the message read on the server.
	 */
	private class AgreeaddFamilyThread extends Thread {
		String messageId;
		String uid;
		String familyId;

		boolean isRemove = true;

		public AgreeaddFamilyThread(String familyId, String reqId, String messageId, String uid) {
			this.messageId = messageId;
			this.uid = uid;
			this.familyId = familyId;
		}

		@Override
		public void run() {

			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);

			try {
				boolean b = Utils.getNetWorkStatus(MsgListActivity.this);
				// With no network, the toast and dismiss are sent here and the thread returns
				// before any request.
				if (!b) {
					String message = resources.getString(R.string.connection_error);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				AgreeaddFamilyPost post = new AgreeaddFamilyPost();
				post.setUid(User.getInstance().getUid());
				post.setFamilyId(familyId);
				post.setMessageId(messageId);
				post.setUidFamily(uid);

				AgreeaddFamilyReturn returnData = PYHHttpServerUtils.AgreeaddFamily(post);

				UserAccount account = new UserAccount(MsgListActivity.this);
				account.getAccount();
				account.close();
				if ("true".equals(returnData.getStatus())) {
					myHandler.sendEmptyMessage(AGREE_ADD_FRIEND_SUCCESS);

					// 更新推送状态
					ReadPushMessagePost ppost = new ReadPushMessagePost();
					ppost.setUid(account.mUid);
					ppost.setMessageString(messageId);
					PYHHttpServerUtils.getReadPushMessage(ppost);
				} else {
					String code = returnData.getCode();
					// For these two failure codes the message is still reported read before the
					// error toast is shown.
					if (code.equals("0162") || code.equals("0152")) {
						ReadPushMessagePost ppost = new ReadPushMessagePost();
						ppost.setUid(account.mUid);
						ppost.setMessageString(messageId);
						PYHHttpServerUtils.getReadPushMessage(ppost);
					}
					// Every failed status ends with a toast of the text for the returned code.
					String message = ErrorMessageUtils.getErrorMessage(MsgListActivity.this, returnData.getCode());
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
				}

			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = resources.getString(R.string.connection_error);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(MsgListActivity.this, "-1");
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			}

			// Reached after success and after each caught failure, closing the progress dialog.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

}
