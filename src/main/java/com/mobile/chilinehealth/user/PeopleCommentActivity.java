/*
 * Shows a person's comment board: it fetches the comments for the uid passed in the intent, lets
 * the signed-in user post a comment or reply to one, and lets the board owner or a comment's
 * author delete one with a long press. Three Thread subclasses do the network work (fetch, send,
 * delete) and reach the UI only through myHandler. They post runnables that change mListCommend
 * and send message codes that show or hide the progress dialog, toast, copy mListCommend into the
 * adapter's mAddList, or reload from the start. threeUId holds the state that posting and replying
 * share: the poster, the board owner, whom the next post answers and which comment it answers.
 * isRefresh is set before each fetch thread starts, and it decides both where that fetch begins
 * and whether REFRESH_VIEW rebuilds the adapter or only notifies it.
 */
package com.mobile.chilinehealth.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.DeleteCommentPost;
import com.mobile.chilinehealth.http.model.GetPersonalCommentListPost;
import com.mobile.chilinehealth.http.model.GetPersonalCommentListReturn;
import com.mobile.chilinehealth.http.model.ReplyPersonalCommentPost;
import com.mobile.chilinehealth.http.model.ReplyPersonalCommentReturn;
import com.mobile.chilinehealth.model.Commend;
import com.mobile.chilinehealth.model.GetPersonalComment;
import com.mobile.chilinehealth.model.ThreeUId;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PeopleCommentActivity extends BaseActivity implements
		View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

	private String TAG = PeopleCommentActivity.class.getSimpleName();

	/**
	 * Pull-to-refresh list: its pull and load-more callbacks, wired in InitView, start
	 * GetCommendThread.
	 */
	private XListView mPullToRefreshListView1;

	private CommendAdapter commendAdapter;

	private int FirstId = 0;

	/**
	 * 1 means fetch from the start (comment id "0") and attach a new adapter; 2 means fetch after
	 * the last loaded comment and notify the existing adapter. It is written before a
	 * GetCommendThread starts and read again when that thread's REFRESH_VIEW runs.
	 */
	private int isRefresh = 1;

	/**
	 * Incremented by every loadMessages call that finds a network connection.
	 */
	private int Reload = 0;

	private int firstTimeCommand = 1;

	/**
	 * Fetched comments, in server order. They are added and cleared only through runnables posted
	 * to myHandler, and GetCommendThread reads the last entry's id for load-more.
	 */
	private List<Commend> mListCommend = new ArrayList<Commend>();

	/**
	 * The list the adapter reads. REFRESH_VIEW rebuilds it as a copy of mListCommend that holds
	 * the same Commend objects.
	 */
	private List<Commend> mAddList = new ArrayList<Commend>();

	private Resources resources;

	/**
	 * Codes for myHandler. The worker threads send them so that dialog, toast and list work runs
	 * on the main thread.
	 */
	private static final int REFRESH_VIEW = 0x1;

	private static final int SHOW_PROGRESS_DIALOG = 0x2;

	private static final int DISMISS_PROGRESS_DIALOG = 0x3;

	private static final int SHOW_TOAST_MESSAGE = 0x4;

	private static final int AGREE_ADD_FRIEND_SUCCESS = 0x5;

	private static final int DISMISS_REFRESH = 0x6;

	private static final int REFRESH_ADAPTER = 0x7;

	private Button mSendButton;

	private EditText mSendEditText;

	private ImageView mTextViewLeft;

	private TextView mTextViewTitle;

	private Dialog mProgressDialog;

	private String personId;

	/**
	 * Comment id the next fetch starts after, where "0" means the first page. Because it is
	 * static, every instance of this activity shares it.
	 */
	private static String CommentID = "0";

	Intent intent;

	private RelativeLayout rlComment;

	/**
	 * Holds the poster's uid, the board owner's id and nickname, the reply target uid and the
	 * comment id being answered. SendCommendThread reads all of these.
	 */
	private ThreeUId threeUId;

	private LinearLayout mNullCommentUILinearLayout;

	private List<String> mListDownloadUrlCache = new ArrayList<String>();

	private AsyncImageLoader asyncImageLoader;

	/**
	 * 1 by default. Tapping a row's reply icon sets it to 2, and the back arrow and onBackPressed
	 * set it back to 1.
	 */
	private int mClickFlag = 1;

	/**
	 * The order matters here. InitView creates threeUId and finds the list view before getThreeUId
	 * fills threeUId and before the adapter is attached. The first fetch starts last, with
	 * isRefresh still 1, so it loads from the start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_comment);
		asyncImageLoader = new AsyncImageLoader(this);
		resources = getResources();
		InitView();
		getThreeUId();
		// Bound to the still-empty mAddList. A reload from the start later replaces this adapter
		// with one over the filled copy; a load-more keeps it.
		commendAdapter = new CommendAdapter(mAddList);
		mPullToRefreshListView1.setAdapter(commendAdapter);
		mPullToRefreshListView1.stopRefresh();
		mPullToRefreshListView1.stopLoadMore();
		mPullToRefreshListView1.setOnItemClickListener(this);
		loadMessages();

		rlComment.setOnClickListener(this);

	}

	/**
	 * Starts a fetch only when Utils reports a connection; otherwise it just shows a toast. The
	 * fetch uses whatever isRefresh holds, so callers set it first.
	 */
	private void loadMessages() {
		if (Utils.isNetWorkConnect(PeopleCommentActivity.this)) {
			Reload++;
			new GetCommendThread().start();
		} else {
			String str = resources.getString(R.string.network_warning);
			Utils.showOwerToast(PeopleCommentActivity.this, str);
		}
	}

	/**
	 * Reads the signed-in account from local storage as the poster. It defaults the reply target
	 * to the board owner's "uid" extra, so a send before any reply icon is tapped goes to the
	 * owner. It must run after InitView, which creates threeUId.
	 */
	public void getThreeUId() {
		UserAccount user = new UserAccount(PeopleCommentActivity.this);
		user.getAccount();
		user.close();
		Intent intent = getIntent();
		threeUId.setUid(user.mUid);
		threeUId.setReplyId(intent.getStringExtra("uid"));
	}


	/**
	 * Stores the board owner's id and nickname from the intent in a new threeUId, binds the title
	 * bar, input and list views, and wires the pull callbacks.
	 */
	private void InitView() {
		threeUId = new ThreeUId();
		Intent intent = getIntent();

		personId = intent.getStringExtra("uid");
		String mainNickName = intent.getStringExtra("mainNickName");

		threeUId.setMainId(personId);
		threeUId.setMainNickName(mainNickName);

		mNullCommentUILinearLayout = (LinearLayout) findViewById(R.id.no_comment_ui_linearlayout);

		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);

		mSendEditText = (EditText) findViewById(R.id.commend_etInput);
		mSendButton = (Button) findViewById(R.id.commend_btnSend);

		rlComment = (RelativeLayout) findViewById(R.id.commend_pullToRefreshListView_pushmsg_relativelayout);

		mTextViewLeft.setVisibility(View.VISIBLE);
		mTextViewTitle.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(User.getInstance().getUid())) {
			User.getInstance().getUid().equals(threeUId.getMainId());
		}
		mTextViewLeft.setOnClickListener(this);
		mTextViewTitle.setOnClickListener(this);

		mSendButton.setOnClickListener(this);

		mTextViewTitle.setText(R.string.personal_comment_broad);

		mPullToRefreshListView1 = (XListView) findViewById(R.id.commend_pullToRefreshListView_pushmsg);

		// Load-more runs both on an upward pull and automatically when the list reaches its end.
		mPullToRefreshListView1.setPullLoadEnable(true);
		mPullToRefreshListView1.setAutoLoadMoreEnable(true);
		mPullToRefreshListView1.setShowUpdateTime(false);
		mPullToRefreshListView1
				.setXListViewListener(new XListView.IXListViewListener() {

					// A pull from the top starts over. Offline, DISMISS_PROGRESS_DIALOG is sent
					// because it also stops the list's refresh and load-more indicators, so the
					// pull header does not stay open.
					@Override
					public void onRefresh() {

						boolean b = Utils
								.getNetWorkStatus(PeopleCommentActivity.this);
						if (!b) {
							String message = resources
									.getString(R.string.network_warning);
							Utils.showOwerToast(PeopleCommentActivity.this,
									message);
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							return;
						}
						FirstId = 0;
						isRefresh = 1;

						new GetCommendThread().start();

					}

					// Sets isRefresh to 2, so the thread asks for comments after the last id in
					// mListCommend and REFRESH_VIEW keeps the current adapter.
					@Override
					public void onLoadMore() {

						boolean b = Utils
								.getNetWorkStatus(PeopleCommentActivity.this);
						if (!b) {
							String message = resources
									.getString(R.string.network_warning);
							Utils.showOwerToast(PeopleCommentActivity.this,
									message);
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							return;
						}
						isRefresh = 2;
						new GetCommendThread().start();

					}
				});

	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		// Both branches set RESULT_OK and finish; the else branch also resets mClickFlag.
		case R.id.textview_left:

			if (mClickFlag == 1) {
				Log.e(TAG, "r.id.textview_left-1");
				setResult(RESULT_OK);
				finish();
			} else {
				setResult(RESULT_OK);
				finish();
				mClickFlag = 1;
			}

			break;
		// Resets the reply target to the board owner with comment id "0", the same state
		// getThreeUId leaves, so the next send is again a plain comment on the board.
		case R.id.btn_delete:
			mSendEditText.setHint(getResources().getString(
					R.string.pls_input_content));
			threeUId.setCommandId("0");
			threeUId.setReplyId(threeUId.getMainId());

			break;

		// A tap on the list's container closes the keyboard.
		case R.id.commend_pullToRefreshListView_pushmsg_relativelayout:
			Utils.closeSoftInput(PeopleCommentActivity.this);
			break;

		case R.id.commend_btnSend:
			String mSendText = mSendEditText.getText().toString();
			Log.e(TAG, "mainId : " + threeUId.getMainId() + " UID : "
					+ threeUId.getUid() + " replyId : " + threeUId.getReplyId());
			// Input that is empty or only whitespace is rejected with a toast, and no thread
			// starts.
			if (mSendText.trim().equals("") || mSendText == null) {
				Utils.showToast(PeopleCommentActivity.this,
						resources.getString(R.string.reply_cannt_null));
				return;
			} else {

				new SendCommendThread().start();
				return;
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
	}

	/**
	 * Sends the text field's current content with the ids in threeUId. It shows a toast with
	 * either the success string or the server's error for its code, and after a sent comment it
	 * triggers a full reload.
	 */
	public class SendCommendThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Worker threads cannot touch views, so the progress dialog is requested through the
			// handler, with its text in obj.
			Message Msg = new Message();
			Msg.what = SHOW_PROGRESS_DIALOG;
			Msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(Msg);
			Message Msg3;
			String message;
			boolean sent = false;

			try {

				ReplyPersonalCommentPost mReplyPersonalCommentPost = new ReplyPersonalCommentPost();
				// A null or empty command id becomes "0". That is the state after getThreeUId,
				// which sets no command id, and after btn_delete.
				if (threeUId.getCommandId() != null
						&& (!threeUId.getCommandId().equals(""))) {
					mReplyPersonalCommentPost.setCommentId(threeUId
							.getCommandId());

				} else {
					mReplyPersonalCommentPost.setCommentId("0");
				}
				mReplyPersonalCommentPost.setReply(mSendEditText.getText()
						.toString());
				// replyuid is whom the post answers, uid is the poster and ownerUid is the board
				// owner whose list the fetch reads by personId.
				mReplyPersonalCommentPost.setReplyuid(threeUId.getReplyId());
				mReplyPersonalCommentPost.setUid(threeUId.getUid());
				mReplyPersonalCommentPost.setOwnerUid(threeUId.getMainId());

				ReplyPersonalCommentReturn mReplyPersonalCommentReturn = PYHHttpServerUtils
						.replyPersonalCommentReturn(mReplyPersonalCommentPost);

				// Only the exact string "true" counts as success. A null return or status throws
				// here, and the catch shows the generic unknown-error toast instead.
				if (mReplyPersonalCommentReturn.getStatus().equals("true")) {
					sent = true;

					Log.e(TAG, "返回数据: "
							+ mReplyPersonalCommentReturn.getCommendId());
				}

				// The success toast goes out only on a "true" status; a refusal shows the server's
				// error, and an exception the error toast below.
				Msg3 = new Message();
				Msg3.what = SHOW_TOAST_MESSAGE;
				Msg3.obj = mReplyPersonalCommentReturn.getStatus().equals("true")
						? resources.getString(R.string.update_success)
						: ErrorMessageUtils.getErrorMessage(PeopleCommentActivity.this,
								mReplyPersonalCommentReturn.getCode());
				myHandler.sendMessage(Msg3);

			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(
						PeopleCommentActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message Msg2 = new Message();
				Msg2.what = SHOW_TOAST_MESSAGE;
				Msg2.obj = message;
				myHandler.sendMessage(Msg2);
			}

			// REFRESH_ADAPTER reloads the list and clears the input, so it follows only a sent
			// comment; after a failure the typed text stays to be sent again.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			if (sent) {
				myHandler.sendEmptyMessage(REFRESH_ADAPTER);
			}

		}
	}

	/**
	 * Fetches one page of comments for personId. isRefresh picks the start: 1 sends "0", and
	 * anything else sends the id of the last comment in mListCommend. Parsed comments are posted
	 * to the UI thread, and REFRESH_VIEW then copies them into the adapter's list.
	 */
	public class GetCommendThread extends Thread {

		@Override
		public void run() {
			super.run();
			Message Msg = new Message();
			Msg.what = SHOW_PROGRESS_DIALOG;
			Msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(Msg);
			// Checks the network again, because the thread can start from paths that did not check
			// it. Offline, it skips the request and dismisses twice, which is harmless because the
			// handler checks isShowing.
			boolean b = Utils.getNetWorkStatus(PeopleCommentActivity.this);
			String message;
			if (!b) {
				message = resources.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;

				myHandler.sendMessage(msg2);

				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} else {

				try {
					UserAccount user = new UserAccount(PeopleCommentActivity.this);
					user.getAccount();
					user.close();
					GetPersonalCommentListPost mGetPersonalCommentListPost = new GetPersonalCommentListPost();
					if (isRefresh == 1) {
						// A refresh empties the list, on the UI thread, before the request. If the
						// request then fails, REFRESH_VIEW is not sent, so the screen keeps showing
						// the previous mAddList copy while mListCommend stays empty.
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								mListCommend.clear();
							}
						});
						// The "0" id asks the server for the first page.
						CommentID = "0";

					}
					else {

						mGetPersonalCommentListPost.setCount("");
						// Load-more continues after the last comment held; with 20 loaded,
						// CommentID becomes the id at index 19. With mListCommend empty, get(-1)
						// throws, and the catch shows the unknown-error toast and sends no
						// REFRESH_VIEW.
						CommentID = mListCommend.get(mListCommend.size() - 1)
								.getCommentId();

					}
					// count is sent as an empty string in both branches.
					mGetPersonalCommentListPost.setCommentID(CommentID);
					mGetPersonalCommentListPost.setUID(personId);
					mGetPersonalCommentListPost.setCount("");

					GetPersonalCommentListReturn mGetPersonalCommentListReturn = PYHHttpServerUtils
							.getPersonalCommentListReturn(mGetPersonalCommentListPost);
					if (mGetPersonalCommentListReturn.getStatus().equals("true")) {
						Log.e(TAG, "返回数据");

						// Each server entry is copied field by field into a new Commend in a local
						// list, which the UI thread then appends whole.
						final List<Commend> commends = new ArrayList<Commend>();
						for (int i = 0; i < mGetPersonalCommentListReturn
								.getmGetPersonalCommentList().size(); i++) {

							Commend commend = new Commend();

							commend.setAvatar(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i).getAvatar());
							commend.setCommend(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i)
									.getContent());
							commend.setCommentId(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i)
									.getCommentId());
							commend.setReplyNickname(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i)
									.getReplyNickname());
							commend.setType(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i).getType());

							commend.setNickname(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i)
									.getNickname());
							commend.setReplytime(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i)
									.getReplytime());
							commend.setUid(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i).getUid());
							commend.setReplyUid(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i)
									.getReplyUid());
							commends.add(commend);

						}
						// The comments join the list on the UI thread, ahead of the REFRESH_VIEW below.
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								mListCommend.addAll(commends);
							}
						});
					}

					// The toast goes out on both outcomes: update_success for "true", otherwise
					// the message mapped from the server's code.
					Message Msg3 = new Message();
					Msg3.what = SHOW_TOAST_MESSAGE;
					Msg3.obj = mGetPersonalCommentListReturn.getStatus().equals("true")
							? resources.getString(R.string.update_success)
							: ErrorMessageUtils.getErrorMessage(PeopleCommentActivity.this,
									mGetPersonalCommentListReturn.getCode());
					myHandler.sendMessage(Msg3);

					// Sent even when the status is not "true". After a refresh that cleared
					// mListCommend, the copy is then empty and the no-comment layout replaces the
					// list.
					myHandler.sendEmptyMessage(REFRESH_VIEW);

				} catch (Exception e) {
					e.printStackTrace();

					message = ErrorMessageUtils.getErrorMessage(
							PeopleCommentActivity.this,
							MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					Message Msg2 = new Message();
					Msg2.what = SHOW_TOAST_MESSAGE;
					Msg2.obj = message;
					myHandler.sendMessage(Msg2);
				}
			}

			// Reached on every path, exceptions included, so the dialog and pull indicators always
			// stop.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

		}
	}

	/**
	 * Built during field initialization on the main thread, so it runs there. All list and view
	 * changes from the worker threads go through it.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:

				// Runs on the UI thread and copies the fetched mListCommend into mAddList,
				// the list the adapter reads. An empty result shows the no-comment layout and
				// hides the list.
				try {
					if (mAddList != null) {
						mAddList.clear();
					} else {
						mAddList = new ArrayList<Commend>();
					}

					for (int i = 0; i < mListCommend.size(); i++) {
						mAddList.add(mListCommend.get(i));

					}

					if (mAddList.size() < 1) {
						mNullCommentUILinearLayout.setVisibility(View.VISIBLE);
						mPullToRefreshListView1.setVisibility(View.GONE);
					} else {
						mNullCommentUILinearLayout.setVisibility(View.GONE);
						mPullToRefreshListView1.setVisibility(View.VISIBLE);
					}

					// A load-more keeps the adapter, so the list stays where it was scrolled to.
					if (isRefresh == 2) {
						commendAdapter.notifyDataSetChanged();
					} else {
						commendAdapter = new CommendAdapter(mAddList);

						mPullToRefreshListView1.setAdapter(commendAdapter);
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
				break;
			// Any earlier dialog is dismissed and dropped first, so overlapping threads leave at
			// most one dialog referenced. msg.obj must be the dialog's String text.
			case SHOW_PROGRESS_DIALOG:

				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					String messageDialog = (String) msg.obj;
					mProgressDialog = Utils.getProgressDialog(
							PeopleCommentActivity.this, messageDialog);
					mProgressDialog.show();
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;

			// Also stops the pull and load-more indicators. With one shared dialog field, the
			// first thread to finish hides the dialog even while another is still running.
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					mPullToRefreshListView1.stopRefresh();
					mPullToRefreshListView1.stopLoadMore();
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			// Stops only the list indicators and leaves the dialog alone.
			case DISMISS_REFRESH:
				try {
					mPullToRefreshListView1.stopRefresh();
					mPullToRefreshListView1.stopLoadMore();
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			case REFRESH_ADAPTER:
				// The reload starts from the beginning, also after a load-more.
				isRefresh = 1;
				loadMessages();

				// loadMessages only starts a thread, so the field is cleared and the keyboard
				// closed at once, not after the fetch.
				mSendEditText.setText("");
				Utils.closeSoftInput(PeopleCommentActivity.this);
				break;

			}
		}
	};

	/**
	 * Renders each Commend into a list_item_person_comment1 row. It keeps a reference to the list
	 * it is given (mAddList), not a copy. Its own mListCommend field shadows the activity's, so
	 * inside getView and its listeners mListCommend means the adapter's list.
	 */
	private class CommendAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		List<Commend> mListCommend;


		public CommendAdapter(List<Commend> mListCommend) {
			this.mListCommend = mListCommend;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			if (mListCommend == null) {
				return 0;
			} else {
				return mListCommend.size();
			}
		}

		@Override
		public Object getItem(int travelid) {
			// Returns the position itself; nothing in the shown code reads items through this.
			return travelid;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		/**
		 * Reuses convertView when given and otherwise inflates a row. Each call looks the child
		 * views up again into a new HolderView. Any exception while binding is caught, and the row
		 * is returned with only the fields set before it.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final int mPosition = position;

			View view = convertView;

			if (view == null) {
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_person_comment1,
						null);

			}

			HolderView holderView = new HolderView();

			holderView.mTextViewNickname = (TextView) view
					.findViewById(R.id.textview_item_commend_nickname);
			holderView.mTextViewReplyNickname = (TextView) view
					.findViewById(R.id.textview_item_commend_nickname2);
			holderView.mTextViewday = (TextView) view
					.findViewById(R.id.textview_item_commend_day);
			holderView.mTextViewtime = (TextView) view
					.findViewById(R.id.textview_item_commend_time);
			holderView.mImageViewAvatar = (CircleImageView) view
					.findViewById(R.id.imageview_item_avatar_personal_commend);
			holderView.mTextViewCommend = (TextView) view
					.findViewById(R.id.textview_item_commend_context);
			holderView.mReplyOrCommand = (TextView) view
					.findViewById(R.id.reply_or_command);
			holderView.mImageViewIcon = (ImageView) view
					.findViewById(R.id.run_comment_imageview);

			try {

				final Commend commend = mListCommend.get(mPosition);


				// The author label reads "me" when the comment's uid equals the signed-in uid, and
				// the nickname otherwise or when nobody is signed in.
				if (TextUtils.isEmpty(User.getInstance().getUid())) {
					holderView.mTextViewNickname.setTextColor(getResources()
							.getColor(R.color.black));
					holderView.mTextViewNickname.setText(commend.getNickname());
				} else if (User.getInstance().getUid()
						.equals(commend.getUid())) {
					holderView.mTextViewNickname.setTextColor(getResources()
							.getColor(R.color.black));
					holderView.mTextViewNickname.setText(getResources()
							.getString(R.string.me));
				} else {
					holderView.mTextViewNickname.setTextColor(getResources()
							.getColor(R.color.black));
					holderView.mTextViewNickname.setText(commend.getNickname());
				}

				// Type "1" rows show no reply target and no reply word. Other types show the
				// target's nickname, or "me" when the target is the signed-in user.
				if (TextUtils.isEmpty(User.getInstance().getUid())) {
					if (commend.getType().equals("1")) {
						holderView.mTextViewReplyNickname
								.setTextColor(getResources().getColor(
										R.color.black));
						holderView.mTextViewReplyNickname.setText("");
					} else {
						holderView.mTextViewReplyNickname
								.setTextColor(getResources().getColor(
										R.color.black));
						holderView.mTextViewReplyNickname.setText(commend
								.getReplyNickname());
					}
				} else if (User.getInstance().getUid()
						.equals(commend.getReplyUid())) {
					if (commend.getType().equals("1")) {

						holderView.mTextViewReplyNickname
								.setTextColor(getResources().getColor(
										R.color.black));
						holderView.mTextViewReplyNickname.setText("");
					} else {
						holderView.mTextViewReplyNickname
								.setTextColor(getResources().getColor(
										R.color.black));
						holderView.mTextViewReplyNickname
								.setText(getResources().getString(R.string.me));
					}
				} else {
					if (commend.getType().equals("1")) {

						holderView.mTextViewReplyNickname
								.setTextColor(getResources().getColor(
										R.color.black));
						holderView.mTextViewReplyNickname.setText("");
					} else {
						holderView.mTextViewReplyNickname
								.setTextColor(getResources().getColor(
										R.color.black));
						holderView.mTextViewReplyNickname.setText(commend
								.getReplyNickname());
					}
				}

				if (commend.getType().equals("1")) {
					holderView.mReplyOrCommand.setText("");
				} else {
					holderView.mReplyOrCommand.setText(getResources()
							.getString(R.string.reply));
				}

				holderView.mTextViewtime.setText(commend.getTime());

				holderView.mTextViewCommend.setText(commend.getCommend());

				// replytime must parse as a long. A non-numeric or null value throws, and because
				// the catch sits outside, the avatar and the three listeners below stay unset for
				// this row.
				holderView.mTextViewday.setText(Utils.displayTimeStamp(
						resources,
						Long.parseLong(commend.getReplytime())));

				// Switches the input to reply mode for this row. It focuses the field, toggles the
				// keyboard, and points threeUId at this row's author and comment id, so the next
				// send answers this comment.
				holderView.mImageViewIcon
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mSendEditText.requestFocus();

								InputMethodManager imm = (InputMethodManager) mSendEditText
										.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);

								mSendEditText.setHint(getResources().getString(
										R.string.pls_input_reply_content));
								firstTimeCommand = 0;

								Intent intent = getIntent();

								// position is the one bound when the row was drawn. If the list
								// changed before the tap, it indexes whatever now sits there.
								threeUId.setReplyId(mListCommend.get(position)
										.getUid());
								threeUId.setMainId(intent
										.getStringExtra("uid"));
								threeUId.setUid(User.getInstance().getUid());
								threeUId.setMainNickName(intent
										.getStringExtra("mainNickName"));
								threeUId.setCommandId(mListCommend.get(position)
										.getCommentId());

								if (!TextUtils
										.isEmpty(User.getInstance().getUid())) {

									// The hint names "me" when replying to one's own comment,
									// otherwise the author's nickname, for example "reply" +
									// nickname + ":".
									if (User.getInstance()
											.getUid()
											.equals(mListCommend.get(position)
													.getUid().trim())) {
										mSendEditText.setHint(resources
												.getString(R.string.reply)
												+ getResources().getString(
														R.string.me) + ":");

									} else {

										mSendEditText.setHint(resources
												.getString(R.string.reply)
												+ mListCommend.get(position)
														.getNickname() + ":");

									}
								} else {
									mSendEditText.setHint(resources
											.getString(R.string.reply)
											+ mListCommend.get(position)
													.getNickname() + ":");
								}

								// Marks reply mode; the back handlers set it back to 1.
								mClickFlag = 2;
							}
						});

				String avatar = commend.getAvatar();
				LogUtils.logDebug("********avatar=" + avatar);
				// An avatar counts as missing when it is null, empty or the literal text "null". A
				// relative path such as "/a.png" becomes BASE_URL + "api/download/a.png".
				if (avatar != null && !"".equals(avatar)
						&& !"null".equals(avatar)) {
					if (!Utils.isAbsoluteUrlPath(avatar)) {
						avatar = HttpConfig.BASE_URL + "api/download" + avatar;
					}

					ImageLoader.getInstance().displayImage(avatar,
							holderView.mImageViewAvatar,
							ImageLoadOptions.getOptionsAvatar(),
							ImageLoadOptions.getImageLoadigListener());


				} else {
					holderView.mImageViewAvatar
							.setImageResource(R.drawable.community_unkown_image);
				}

				// Tapping the avatar opens another user's profile with their uid, or the user's
				// own home page for their own comments. A null comment uid throws, and the
				// exception is caught.
				holderView.mImageViewAvatar
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									if (!commend.getUid().equals(
											User.getInstance().getUid())) {
										Intent intent = new Intent();
										intent.setClass(
												PeopleCommentActivity.this,
												OthersInformationActivity.class);
										intent.putExtra(
												PersonalHomeActivityNew.INTENT_KEY_UID,
												mListCommend.get(position)
														.getUid());
										startActivity(intent);
									} else {
										Intent intent = new Intent();
										intent.setClass(
												PeopleCommentActivity.this,
												PersonalHomeActivityNew.class);
										startActivity(intent);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});

				view.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						// mUser comes from threeUId, filled by getThreeUId or overwritten by a
						// reply-icon tap. Returning true consumes the long press either way, so no
						// click follows it.
						String mUser = threeUId.getUid();
						String mainUid = threeUId.getMainId();
						String replyUid = commend.getUid();
						String commentID = commend.getCommentId();
						Log.e("comment", "mUser " + mUser + " mainUid " + mainUid
								+ " replyUid " + replyUid);

						// The board owner and the comment's author may delete it
						if (mUser.equals(mainUid)) {
							buildDialog(commentID, mPosition);
						}
						else if (mUser.equals(replyUid)) {
							buildDialog(commentID, mPosition);
						}
						return true;
					}
				});

			} catch (Exception e) {

				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * View references for one row, built again on each getView call and not stored on the view.
	 */
	private class HolderView {
		private TextView mTextViewNickname;
		private TextView mTextViewReplyNickname;
		private TextView mTextViewday;
		private TextView mTextViewtime;
		private CircleImageView mImageViewAvatar;
		private TextView mTextViewCommend;
		private TextView mReplyOrCommand;
		private ImageView mImageViewIcon;

	}

	/**
	 * Behaves like the back arrow: RESULT_OK, finish, and reset mClickFlag when it was 2.
	 */
	@Override
	public void onBackPressed() {
		Log.e(TAG, "get into method");
		if (mClickFlag == 1) {
			Log.e(TAG, "get into if : -1");
			setResult(RESULT_OK);
			finish();
		} else {
			setResult(RESULT_OK);
			finish();
			mClickFlag = 1;
		}
	}

	/**
	 * Deletes one comment on the server. On a "true" status it drops the item at the given
	 * position from both lists while that item is still the comment, then triggers a reload.
	 */
	public class DeleteCommentThread extends Thread {

		private String commentID;

		private int mPosition;

		public DeleteCommentThread(String commentID, int mPosition) {
			this.commentID = commentID;
			this.mPosition = mPosition;
		}

		/**
		 * The request carries the comment id, the signed-in uid from User and the board owner's
		 * id. Whatever the outcome, it dismisses the dialog and sends REFRESH_ADAPTER, so the list
		 * reloads from the start even after a refused delete.
		 */
		@Override
		public void run() {
			super.run();
			Message Msg = new Message();
			Msg.what = SHOW_PROGRESS_DIALOG;
			Msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(Msg);

			String message;

			try {
				DeleteCommentPost mDeleteCommentPost = new DeleteCommentPost();
				mDeleteCommentPost.setCommentId(commentID);
				mDeleteCommentPost.setUid(User.getInstance().getUid());
				mDeleteCommentPost.setOwnerId(threeUId.getMainId());

				BaseReturn mReplyPersonalCommentReturn = PYHHttpServerUtils
						.getDeleteComment(mDeleteCommentPost);

				if (mReplyPersonalCommentReturn.getStatus().equals("true")) {
					// The row leaves both lists on the UI thread, where the adapter reads mAddList,
					// and only while it still holds the deleted comment: a fetch that came in since
					// has already replaced the list. mListCommend holds the same objects, as
					// REFRESH_VIEW copies one into the other.
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mPosition < mAddList.size()
									&& commentID.equals(mAddList.get(mPosition).getCommentId())) {
								mListCommend.remove(mAddList.remove(mPosition));
								commendAdapter.notifyDataSetChanged();
							}
						}
					});

					Log.e(TAG, "评论删除成功");

				}

				Message Msg3 = new Message();
				Msg3.what = SHOW_TOAST_MESSAGE;
				// Same toast rule as the other threads: update_success for "true", otherwise the
				// message for the server's code.
				Msg3.obj = mReplyPersonalCommentReturn.getStatus().equals("true")
						? resources.getString(R.string.update_success)
						: ErrorMessageUtils.getErrorMessage(PeopleCommentActivity.this,
								mReplyPersonalCommentReturn.getCode());
				myHandler.sendMessage(Msg3);

			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(
						PeopleCommentActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message Msg2 = new Message();
				Msg2.what = SHOW_TOAST_MESSAGE;
				Msg2.obj = message;
				myHandler.sendMessage(Msg2);
			}

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			myHandler.sendEmptyMessage(REFRESH_ADAPTER);

		}
	}

	/**
	 * Asks for confirmation before deleting. OK starts DeleteCommentThread only for a non-empty
	 * comment id, and the cancel button has no listener.
	 */
	private void buildDialog(final String commentID, final int mPosition) {

		String content = resources.getString(R.string.delete_one_comment);
		Utils.showComplexChoiceDialog(PeopleCommentActivity.this, null,
				content, resources.getString(R.string.dialog_ok),
				resources.getString(R.string.dialog_cancle),

				new MyDialogClickInterface() {
					@Override
					public void onClick() {

						if (!TextUtils.isEmpty(commentID)) {

							DeleteCommentThread deleteCommentThread = new DeleteCommentThread(
									commentID, mPosition);
							deleteCommentThread.start();
						}
					}
				},

				null);

	}

	/**
	 * On each ACTION_DOWN it closes the keyboard when a focused EditText is touched outside its
	 * bounds. The event is still passed on, so the tap reaches its target as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isShouldHideKeyboard(view, event)) {
				Utils.closeSoftInput(PeopleCommentActivity.this);
				System.out.println("输入法隐藏：true");
			}
		}
		System.out.println("输入法隐藏：false");
		return super.dispatchTouchEvent(event);
	}

	// True when the focused view is an EditText and the touch lands outside it
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			// Both the window position of the view and the activity's touch coordinates are
			// measured from the window. For example, a field at (0,1700) sized 900×120 spans x
			// 0..900 and y 1700..1820, so a touch at (450,1750) keeps the keyboard open. Because
			// the comparisons are strict, a touch exactly on an edge counts as outside.
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends ten entries with fixed text, nickname "Jerry" and time, and null avatar and uid, to
	 * mListCommend. REFRESH_VIEW would copy them like fetched comments.
	 */
	public void testingDate() {
		for (int i = 0; i < 10; i++) {
			Commend commend = new Commend();
			commend.setAvatar(null);
			commend.setCommend("this is commend");
			commend.setNickname("Jerry");
			commend.setTime("2014.8.9");
			commend.setUid(null);
			mListCommend.add(commend);
		}

	}
}
