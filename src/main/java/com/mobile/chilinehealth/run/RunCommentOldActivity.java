/*
 * Shows one run's comment thread: the list's first row is the run's own content, followed by
 * comments loaded ten at a time by GetRunCommentListThread as the list is pulled down or scrolled
 * to its end. The user can post a comment or a reply to a tapped comment through
 * SendRunReplyThread, delete comments through DeleteCommentThread, share the header row as an
 * image, and collect the run. Worker threads never touch views directly; they post Message codes
 * to myHandler, which runs on the UI thread and shows or dismisses the progress dialog, changes
 * mCommentListGetFromServer and pushes copies of it into the adapter. On back, the reply count and
 * list position go back to the caller as the activity result.
 */
package com.mobile.chilinehealth.run;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.CollectFriendDynamicPost;
import com.mobile.chilinehealth.http.model.CollectFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.DeleteFriendDynamicCommentPost;
import com.mobile.chilinehealth.http.model.GetReplyDynamicCommentPost;
import com.mobile.chilinehealth.http.model.GetReplyDynamicCommentReturn;
import com.mobile.chilinehealth.http.model.GetReplyDynamicPost;
import com.mobile.chilinehealth.http.model.GetRunCommentListPost;
import com.mobile.chilinehealth.http.model.GetRunCommentListReturn;
import com.mobile.chilinehealth.http.model.GetRunDynamicCommentPost;
import com.mobile.chilinehealth.http.model.GetRunDynamicCommentsReturn;
import com.mobile.chilinehealth.http.model.GetRunDynamicPrayListReturn;
import com.mobile.chilinehealth.http.model.PraiseFriendDynamicPost;
import com.mobile.chilinehealth.http.model.ReadDynamicCommentPost;
import com.mobile.chilinehealth.http.model.ReplyRunCommentPost;
import com.mobile.chilinehealth.http.model.ReplyRunCommentReturn;
import com.mobile.chilinehealth.model.RunDynamicComment;
import com.mobile.chilinehealth.model.RunDynamicPray;
import com.mobile.chilinehealth.model.runCommentList;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * An activity that takes everything about the run from its launching Intent: the constants below
 * are the extra keys and origin codes a caller uses. A launcher must put an extras Bundle on the
 * Intent, because onCreate reads from it without a null check.
 */
public class RunCommentOldActivity extends BaseActivity {

	/**
	 * Extra key for the caller's origin code, read into mFromId. onKeyDown compares mFromId with
	 * the two values below to decide which result to return.
	 */
	public static String FROMSTRING = "from";
	public static int FROM_FRIENDDYNAMIC_ACTIVITY = 1;
	public static int FROM_MYREPLY_LIST_ACTIVITY = 2;

	/**
	 * Extra keys for the dynamic's id, the caller's list position and the dynamic owner's uid.
	 * SelectNumberString is also the key under which the position is returned on back when
	 * readMyReply is set.
	 */
	public static String DynamicIdString = "dynamic_id";
	public static String SelectNumberString = "select_number";
	public static String DynamicUidString = "dynamic_uid";

	/**
	 * Extra keys read in onCreate with getInt or getString, so a missing key gives 0 or null.
	 * DynamicIsOfficial is read with a default of 0 and decides whether the share icon shows.
	 */
	public static String DynamicReplyCountString = "reply_count";
	public static String DynamicLoveCountString = "love_count";
	public static String DynamicIsOfficial = "isofficial";
	public static String DynamicThreePictureURL = "threepictrueurl";
	public static String DynamicUserNickName = "usernickname";
	public static String DynamicUserAvatar = "useravatar";
	public static String DynamicUserFrom = "userfrom";
	public static String DynamicUserTime = "usertime";
	public static String DynamicUserContent = "usercontent";
	public static String DynamicThisRunTitle = "thisruntitle";
	public static String DynamicIfPray = "ifpray";
	public static String DynamicIsCollect = "iscollect";
	// 跑步评论界面转发用的一个View

	private View shareView;

	private ImageView mBackImageView;

	private XListView mCommentsListView;
	private int mCommentStartId = -1;
	/**
	 * When true, rows after the header show the praise layout instead of the comment layout.
	 * Tapping the header's comment label sets it back to false and rebinds the list.
	 */
	private boolean mIsPray = false;

	private EditText mReplyEditText;
	private Button mSendButton;
	private RunDynamicCommentAdapter mAdapter;

	private RelativeLayout mDeleteLayout;		//删除view
	private Button mDeleteReplyButton;

	private ImageView ivShare;
	private LinearLayout mReplyLayout;
	private int mReplyUid = -1;
	private String mReplyCommentId;

	/**
	 * Origin code from FROMSTRING; FROM_FRIENDDYNAMIC_ACTIVITY makes hardware back return the
	 * reply count.
	 */
	private int mFromId;
	private int mSelectNumber;
	private int mDynamicId;
	/**
	 * Starts as the caller's count, is replaced by the server's count after each list load, and is
	 * lowered by one per successful delete. It is returned to the caller on back and shown on
	 * mReplyButton.
	 */
	private int mReplyCount = 0;
	public int mLoveCount = 0;
	public int mIfPray = 0;
	/**
	 * 1 when the run is collected, 0 otherwise. It selects the collect button image and the type
	 * that the next tap sends; CollectRunDyanmicThread flips it as soon as it starts, before the
	 * server answers.
	 */
	public int mIsCollect = 0;
	/**
	 * Owner of the dynamic, compared with the logged-in uid to show the share icon and to allow
	 * long-press deletion of any comment under it.
	 */
	private int mDynamicUid = -1;

	public String mUserNickName;

	public String mUserAvatar;

	public String mUserFrom;

	public String mUserTime;

	public String mUserContent;

	public String mThisRunTitle;

	private TextView mReplyButton;
	private TextView mPrayButton;
	private TextView mShareButton;
	private LinearLayout mPraiseLayout;
	private View mPraiseView;

	private ImageView mCollectButton;

	private String[] imageArray;

	/**
	 * The single progress dialog. SHOW_PROGRESS_DIALOG dismisses and replaces any dialog already
	 * held, so overlapping threads share one dialog, and the first DISMISS closes it.
	 */
	private Dialog mProgressDialog;

	/**
	 * REFRESH_LIST, ADD_MORE_LIST and INIATE_LIST are list states given to the fetch threads and
	 * compared with mCurrentState; they are never used as Message.what. The other constants are
	 * Message.what codes handled by myHandler.
	 */
	private static final int REFRESH_LIST = 0;
	private static final int ADD_MORE_LIST = 1;
	private static final int INIATE_LIST = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int GET_COMMENT_SUCESS = 4;
	private static final int GET_COMMENT_FAIL = 5;
	private static final int UPDATE_COMMENT_SUCESS = 6;
	private static final int UPDATE_COMMENT_FAIL = 7;
	private static final int REPLY_SOMEBODY_COMMENT = 8;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int SHOW_ERROR_TOAST = 10;
	private static final int CONNECTION_ERROR = 11;
	private static final int REFRESH_VIEW = 12;
	private static final int DELETE_COMMENT_FAIL = 13;
	private static final int DELETE_COMMENT_SUCESS = 14;
	private static final int PRAISE_RUNDYNAMIC_SUCESS = 15;
	private static final int COLLECT_COMMENT_SUCESS = 16;

	/**
	 * Reply target state. It is changed when a row is tapped, when the target is cancelled or
	 * after a successful send. SendRunReplyThread decides between comment and reply from
	 * commentId, not from this field.
	 */
	private static final int REPLY_DYNAMIC = 0;
	private static final int REPLY_COMMENT = 1;
	private int mCurrentReplyState = REPLY_DYNAMIC;

	/**
	 * Reads the launch extras, wires every listener and starts the first load; CommentId still
	 * holds its initial "0", so that load fetches the first page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.run_comments_activity);

		// Both ids come from the same "RunId" extra: thisRunId is sent with list requests and
		// runId with reply requests.
		runId = thisRunId = getIntent().getStringExtra("RunId");

		// 获取屏幕的宽
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		mCommentList = new ArrayList<RunDynamicComment>();
		resources = getResources();

		readMyReply = false;
		// Reads the first row's name column from the local user table into myNickName. Any failure
		// of the query is caught and printed, and the cursor is closed when the query succeeds.
		try {
			Cursor mCursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI,
					new String[] {
							"_id", "name"
					},
					null, null, null);
			if (mCursor.moveToFirst()) {
				myNickName = mCursor.getString(1);
			}
			if (mCursor != null) {
				mCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// getInt returns 0 and getString returns null for absent keys, so a caller that leaves out
		// a count gets 0 here rather than an error.
		Bundle mBundle = getIntent().getExtras();
		mFromId = mBundle.getInt(FROMSTRING);
		// The position is read with RunDynamicActivity's key but returned under one of two keys,
		// depending on the path taken in onKeyDown.
		mSelectNumber = mBundle.getInt(RunDynamicActivity.mCurrentSelectedNumberString);
		mDynamicId = mBundle.getInt(DynamicIdString);
		mDynamicUid = mBundle.getInt(DynamicUidString);
		mReplyCount = mBundle.getInt(DynamicReplyCountString);
		mLoveCount = mBundle.getInt(DynamicLoveCountString);

		mUserNickName = mBundle.getString(DynamicUserNickName);
		mUserAvatar = mBundle.getString(DynamicUserAvatar);
		mUserFrom = mBundle.getString(DynamicUserFrom);
		mUserTime = mBundle.getString(DynamicUserTime);
		mUserContent = mBundle.getString(DynamicUserContent);
		mThisRunTitle = mBundle.getString(DynamicThisRunTitle);
		mIfPray = mBundle.getInt(DynamicIfPray);
		mIsCollect = mBundle.getInt(DynamicIsCollect);
		// The nickname from User is what myNickName holds after onCreate.
		myNickName = User.getInstance().getNickname();

		mDeleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
		mDeleteLayout.setVisibility(View.GONE);
		mReplyTextView = (TextView) findViewById(R.id.reply_text);
		mDeleteReplyButton = (Button) findViewById(R.id.btn_delete);

		ivShare = (ImageView) findViewById(R.id.btn_share);
		mReplyLayout = (LinearLayout) findViewById(R.id.comment_layout);
		mReplyButton = (TextView) findViewById(R.id.user_comment_values);
		mPrayButton = (TextView) findViewById(R.id.user_praise_values);
		mShareButton = (TextView) findViewById(R.id.run_dynamic_share);
		mCollectButton = (ImageView) findViewById(R.id.btn_collect);

		mPraiseLayout = (LinearLayout) findViewById(R.id.praise_layout);
		mPraiseView = findViewById(R.id.praise_line);

		// The praise section and its divider start hidden; the list's own praise mode is
		// controlled by mIsPray instead.
		mPraiseLayout.setVisibility(View.GONE);
		mPraiseView.setVisibility(View.GONE);

		// 收藏按钮默认隐藏
		mCollectButton.setVisibility(View.GONE);

		// The collect image matches the state passed in, so a later tap sends the opposite
		// request.
		if (mIsCollect == 1) {
			mCollectButton.setImageResource(R.drawable.btn_collect_press);
		} else {
			mCollectButton.setImageResource(R.drawable.btn_collect_not);
		}

		// The image is flipped at once, before the server replies. The started thread sets
		// mIsCollect at the beginning of its run, so a second tap after that sends the opposite
		// type.
		mCollectButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsCollect == 0) {
					new CollectRunDyanmicThread(User.getInstance().getUid(), mDynamicId + "", "0").start();
					mCollectButton.setImageResource(R.drawable.btn_collect_press);
				} else if (mIsCollect == 1) {
					new CollectRunDyanmicThread(User.getInstance().getUid(), mDynamicId + "", "1").start();
					mCollectButton.setImageResource(R.drawable.btn_collect_not);
				}

			}
		});
		mReplyButton.setText(String.valueOf(mReplyCount));
		// 评论按钮的对应逻辑
		mReplyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the input bar; a send hides it again.
				mReplyLayout.setVisibility(View.VISIBLE);
			}
		});

		mShareButton.setText("分享");
		// Sharing needs a network connection and a drawn header row; otherwise a connection-error
		// toast is shown. saveBitmapToSdcard returns a path, null, or one of the markers "-1" and
		// "-2", which select the no-mount and no-memory toasts. Only a real path reaches
		// WXEntryActivity.
		mShareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.getNetWorkStatus(RunCommentOldActivity.this)) {
					if (shareView != null) {

						Bitmap bitmap = Utils.convertViewToBitmap(shareView);
						// The file name carries the current time formatted by
						// Utils.getDateFormat3, so repeated shares are saved under different
						// names.
						String path = Utils.saveBitmapToSdcard("share_"
								+ Utils.getDateFormat3(System.currentTimeMillis()), bitmap);

						if (path != null) {
							if ("-1".equals(path)) {
								Utils.showToast(getApplicationContext(), getString(R.string.no_mount_sdcard));
							} else if ("-2".equals(path)) {
								Utils.showToast(getApplicationContext(), getString(R.string.no_memory_sdcard));
							} else {
								Intent mIntent = new Intent();
								mIntent.setClass(RunCommentOldActivity.this, WXEntryActivity.class);
								mIntent.putExtra("path", path);
								mIntent.putExtra("type", WXEntryActivity.SHARE_COMMUNITY_PIC);
								startActivity(mIntent);

								// BI记录*** 069一鍵分享***
								LogUtils.logDebug("BI", "***069一鍵分享***");
								// Records the share as a BI event with the two codes passed to
								// addContact.
								new BiRecord(RunCommentOldActivity.this).addContact("02", "069", null);
							}
						} else {
							Utils.showToast(getApplicationContext(), getString(R.string.no_share_picture));
						}

					} else {
						Utils.showToast(RunCommentOldActivity.this, getString(R.string.connection_error));
					}
				} else {
					Utils.showToast(RunCommentOldActivity.this, getString(R.string.connection_error));
				}
			}
		});

		// && binds tighter than ||, so the icon shows when the official flag is 1, or when a
		// logged-in user owns the dynamic. Integer.valueOf on the uid runs only when the uid is
		// non-empty.
		if (mBundle.getInt(DynamicIsOfficial, 0) == 1
				|| !TextUtils.isEmpty(User.getInstance().getUid())
				&& mDynamicUid == Integer.valueOf(User.getInstance().getUid())) {
			ivShare.setVisibility(View.VISIBLE);
		} else {
			ivShare.setVisibility(View.GONE);
		}

		// Cancels a reply-to-comment target: the hint and state go back to a plain comment and the
		// bar that names the target is hidden.
		mDeleteReplyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mReplyEditText.setHint(resources.getString(R.string.add_comment));
				mCurrentReplyState = REPLY_DYNAMIC;
				mDeleteLayout.setVisibility(View.GONE);
			}
		});

		mCommentsListView = (XListView) findViewById(R.id.comment_list);
		// Pull-down refresh and load-more at the bottom, including loading automatically when the
		// end is reached, both go through the listener below; the update-time label is hidden.
		mCommentsListView.setPullLoadEnable(true);
		mCommentsListView.setAutoLoadMoreEnable(true);
		mCommentsListView.setShowUpdateTime(false);
		mCommentsListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				try {
					// Every list is emptied and the adapter dropped so the next REFRESH_VIEW
					// builds a fresh one. With cursor "0" the load starts again from the first page
					// and its answer replaces the server list.
					mListDownloadUrlCache.clear();
					mCommentList.clear();
					mPrayList.clear();
					mCommentListGetFromServer.clear();

					if (mAdapter != null) {
						mAdapter = null;
						mCommentsListView.setAdapter(null);
					}

					page = 1;
					CommentId = "0";
					new GetRunCommentListThread().start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoadMore() {
				// The list starts with the run-content placeholder once a load has come, so a size
				// of 1, or 0 while a pull-down waits or after a failed load, means no comment has
				// been loaded yet and paging restarts with cursor "0". Otherwise the id of the last
				// comment held is the cursor for the next page: with the placeholder plus 10
				// comments the size is 11 and the cursor is the comment at index 10.
				if (mCommentListGetFromServer.size() > 1) {
					CommentId = mCommentListGetFromServer
							.get(mCommentListGetFromServer.size() - 1).getCommentId();
				} else {
					CommentId = "0";
				}
				new GetRunCommentListThread().start();
			}
		});

		mSendButton = (Button) findViewById(R.id.btn_send);
		mReplyEditText = (EditText) findViewById(R.id.comments_value);
		// Limits the comment to 300 characters, counted after trim, so leading and trailing spaces
		// do not count toward the limit.
		mWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// The cursor position is saved before any deletion so characters can be removed
				// just before it.
				int editStart = mReplyEditText.getSelectionStart();
				int editEnd = mReplyEditText.getSelectionEnd();

				// The watcher is detached while it edits, because the deletions would otherwise
				// call afterTextChanged again from inside itself.
				mReplyEditText.removeTextChangedListener(mWatcher);

				// 评论内容最多300字
				while (mReplyEditText.getEditableText().toString().trim().length() > 300) {
					// With no selection, each pass removes the one character before the cursor and
					// moves the cursor back. Example: 300 characters with the cursor at 150 plus 3
					// pasted gives 303 and cursor 153; the passes delete at 152, 151 and 150,
					// removing the pasted text and leaving the cursor at 150.
					s.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				}

				// Restores the cursor to where the deletions ended, then reattaches the watcher.
				mReplyEditText.setSelection(editStart);
				mReplyEditText.addTextChangedListener(mWatcher);
			}
		};

		mReplyEditText.addTextChangedListener(mWatcher);
		mSendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A second tap within ClickUtils' double-click window does nothing.
					if (ClickUtils.isFastDoubleClick()) {
					} else {
						String mReplyString = mReplyEditText.getEditableText().toString();

						// Whitespace-only text shows a tip and sends nothing.
						if (mReplyString.trim().equals("")) {
							Utils.showOwerPosotionToash(
									RunCommentOldActivity.this,
									RunCommentOldActivity.this.resources
											.getString(R.string.commmunity_comment_empty_tip));
						} else {
							// Hides the soft keyboard using the window token of the currently
							// focused view before the send starts.
							InputMethodManager imm =
									(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									RunCommentOldActivity.this.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							imm.showSoftInput(mSendButton, InputMethodManager.HIDE_NOT_ALWAYS);

							// Stored trimmed in the field SendRunReplyThread reads. Together with
							// commentId and replyuid, left by the last tapped comment, it decides
							// whether this is a new comment or a reply.
							reply = mReplyEditText.getEditableText().toString().trim();
							// Stays disabled until a REFRESH_VIEW arrives, after a successful send
							// reloads the list, or after the send fails.
							mSendButton.setClickable(false);
							new SendRunReplyThread().start();
							mReplyLayout.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mBackImageView = (ImageView) findViewById(R.id.btn_back);
		// Unlike hardware back, this button returns RESULT_OK with the reply count and position
		// whatever the origin.
		mBackImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra(RunDynamicActivity.mCommentCountString, mReplyCount);
				data.putExtra(RunDynamicActivity.mCurrentSelectedNumberString, mSelectNumber);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});

		// First load. The thread captures CommentId ("0" here) when it is constructed, so this
		// fetches page one and adds the header placeholder.
		new GetRunCommentListThread().start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		System.out.println("keyCode:" + keyCode + "　readMyReply：" + readMyReply);
		System.out.println("mFromId:" + mFromId + "　mSelectNumber：" + mSelectNumber);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			if (mFromId == FROM_FRIENDDYNAMIC_ACTIVITY) {
				data.putExtra(RunDynamicActivity.mCommentCountString, mReplyCount);
				data.putExtra(RunDynamicActivity.mCurrentSelectedNumberString, mSelectNumber);
				setResult(Activity.RESULT_OK, data);
				finish();
			} else if (readMyReply) {
				data.putExtra(SelectNumberString, mSelectNumber);
				setResult(Activity.RESULT_OK, data);
				finish();
			} else {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Fetches a page of the dynamic's comments into mCommentList, the RunDynamicComment list,
	 * which is separate from the list the adapter displays. The list state chooses between
	 * resetting and appending.
	 */
	class GetDynamicCommentThread extends Thread {

		private int mCurrentState = INIATE_LIST;
		private int mPage = 1;
		private int mCount = 10;

		public GetDynamicCommentThread() {

		}

		/**
		 *
		 * @param currentState
		 *            which point to init list
		 * @param page
		 *            the page of the dynamic
		 * @param count
		 *            give the count for one page
		 */
		public GetDynamicCommentThread(int currentState, int page, int count) {
			mCurrentState = currentState;
			mPage = page;
			mCount = count;
		}

		@Override
		public void run() {
			super.run();

			// Each fetch first asks the handler for the progress dialog; REFRESH_VIEW and
			// DISMISS_PROGRESS_DIALOG at the end close it on every path.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.get_data_from_server);
			myHandler.sendMessage(msg);

			try {

				GetRunDynamicCommentPost mGetRunDynamicComment = new GetRunDynamicCommentPost();
				mGetRunDynamicComment.setDynamicId(mDynamicId + "");
				mGetRunDynamicComment.setCount(mCount + "");
				mGetRunDynamicComment.setPage(String.valueOf(page));

				GetRunDynamicCommentsReturn mGetRunDynamicCommentReturn =
						PYHHttpServerUtils.getRunDynamicCommentsReturn(mGetRunDynamicComment);
				if (mGetRunDynamicCommentReturn != null
						&& "true".equals(mGetRunDynamicCommentReturn.getStatus())) {
					// A count that does not parse as an integer throws here and is handled by the
					// generic catch, which shows the message for code "-1".
					mReplyCount = Integer.valueOf(mGetRunDynamicCommentReturn.getcommentCount());

					// On an initial load the dynamic is first marked as read on the server. Only
					// when the screen was opened from the my-reply list does a failed mark show a
					// toast. The list is then reset to a single blank placeholder.
					if (mCurrentState == INIATE_LIST) {

						if (mFromId == FROM_MYREPLY_LIST_ACTIVITY) {
							ReadDynamicCommentPost mReadDynamicCommentPost = new ReadDynamicCommentPost();
							mReadDynamicCommentPost.setUid(User.getInstance().getUid());
							mReadDynamicCommentPost.setDynamicId(mDynamicId + "");
							BaseReturn mReadDynamicCommentReturn =
									PYHHttpServerUtils.getReadDynamicCommentReturn(mReadDynamicCommentPost);
							if (mReadDynamicCommentReturn != null
									&& mReadDynamicCommentReturn.getStatus().equals("true")) {
							} else {
								myHandler.post(new Runnable() {
									@Override
									public void run() {
										Utils.showToast(RunCommentOldActivity.this,
												resources.getString(R.string.community_read_dyanmic_error_tips));
									}
								});
							}
						} else {
							ReadDynamicCommentPost mReadDynamicCommentPost = new ReadDynamicCommentPost();
							mReadDynamicCommentPost.setUid(User.getInstance().getUid());
							mReadDynamicCommentPost.setDynamicId(mDynamicId + "");
							BaseReturn mReadDynamicCommentReturn =
									PYHHttpServerUtils.getReadDynamicCommentReturn(mReadDynamicCommentPost);
							if (mReadDynamicCommentReturn != null
									&& mReadDynamicCommentReturn.getStatus().equals("true")) {
							} else {
								myHandler.post(new Runnable() {
									@Override
									public void run() {
									}
								});
							}
						}
						// The blank entry at index 0 stands for the header row, so server comments
						// start at index 1.
						mCommentList.clear();
						mCommentList.add(new RunDynamicComment());
					} else if (mCurrentState == REFRESH_LIST) {
						ReadDynamicCommentPost mReadDynamicCommentPost = new ReadDynamicCommentPost();
						mReadDynamicCommentPost.setUid(User.getInstance().getUid());
						mReadDynamicCommentPost.setDynamicId(mDynamicId + "");
						BaseReturn mReadDynamicCommentReturn =
								PYHHttpServerUtils.getReadDynamicCommentReturn(mReadDynamicCommentPost);
						if (mReadDynamicCommentReturn != null
								&& mReadDynamicCommentReturn.getStatus().equals("true")) {
						} else {
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									Utils.showToast(RunCommentOldActivity.this,
											resources.getString(R.string.community_read_dyanmic_error_tips));
								}
							});
						}
						mCommentList.clear();
						mCommentList.add(new RunDynamicComment());
					}

					ArrayList<RunDynamicComment> mCommentList1 = mGetRunDynamicCommentReturn.getmCommentList();
					for (int i = 0; i < mCommentList1.size(); i++) {
						mCommentList.add(mCommentList1.get(i));
					}

				} else {
					// Refused requests show the message mapped from the server's code. A null
					// return reaches the generic catch through getCode instead.
					Message msg2 = new Message();
					String message =
							ErrorMessageUtils.getErrorMessage(RunCommentOldActivity.this,
									mGetRunDynamicCommentReturn.getCode());
					msg2.obj = message;
					msg2.what = SHOW_ERROR_TOAST;
					myHandler.sendMessage(msg2);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();

				String message =
						ErrorMessageUtils.getErrorMessage(RunCommentOldActivity.this, "-1");
				Message msg2 = new Message();
				msg2.obj = message;
				msg2.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg2);
			}

			// Sent on every path, including failures, so the list view's refresh and load-more
			// indicators stop.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Fetches the praise list for the dynamic and updates mLoveCount from the server's praise
	 * count. Initial and refresh states reset mPrayList to one blank placeholder before the page's
	 * entries are added.
	 */
	class GetDynamicPrayThread extends Thread {
		private int mCurrentState = INIATE_LIST;
		private int page = 1;
		private int mCount = 10;

		public GetDynamicPrayThread() {

		}

		/**
		 *
		 * @param currentState
		 *            which point to init list
		 * @param page
		 *            the page of the dynamic
		 * @param count
		 *            give the count for one page
		 */
		public GetDynamicPrayThread(int currentState, int page, int count) {
			mCurrentState = currentState;
			this.page = page;
			this.mCount = count;
		}

		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.get_data_from_server);
			myHandler.sendMessage(msg);

			try {
				GetRunDynamicCommentPost mGetRunDynamicComment = new GetRunDynamicCommentPost();
				mGetRunDynamicComment.setDynamicId(mDynamicId + "");
				mGetRunDynamicComment.setCount(mCount + "");
				mGetRunDynamicComment.setPage(String.valueOf(page) + "");

				GetRunDynamicPrayListReturn mGetRunDynamicPrayListReturn =
						PYHHttpServerUtils.getRunDynamicPrayListReturn(mGetRunDynamicComment);
				if (mGetRunDynamicPrayListReturn != null
						&& "true".equals(mGetRunDynamicPrayListReturn.getStatus())) {
					mLoveCount = Integer.valueOf(mGetRunDynamicPrayListReturn.getprayCount());
					if (mCurrentState == INIATE_LIST || mCurrentState == REFRESH_LIST) {
						mPrayList.clear();
						mPrayList.add(new RunDynamicPray());
					} else if (mCurrentState == ADD_MORE_LIST) {
						ArrayList<RunDynamicPray> mMorePrayList = mGetRunDynamicPrayListReturn.getmRunDynamicPrayList();
						for (int i = 0; i < mMorePrayList.size(); i++) {
							mPrayList.add(mMorePrayList.get(i));
						}
					}

					ArrayList<RunDynamicPray> mPrayList1 = mGetRunDynamicPrayListReturn.getmRunDynamicPrayList();
					for (int i = 0; i < mPrayList1.size(); i++) {
						mPrayList.add(mPrayList1.get(i));
					}
				} else {
					Message msg2 = new Message();
					String message = ErrorMessageUtils.getErrorMessage(RunCommentOldActivity.this,
							mGetRunDynamicPrayListReturn.getCode());
					msg2.obj = message;
					msg2.what = SHOW_ERROR_TOAST;
					myHandler.sendMessage(msg2);
				}

			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();

				String message =
						ErrorMessageUtils.getErrorMessage(RunCommentOldActivity.this, "-1");
				Message msg2 = new Message();
				msg2.obj = message;
				msg2.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg2);
			}

			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}

	/**
	 * Sends a praise for the dynamic. The id given to the constructor goes into the request's
	 * friend-uid field. On success the handler updates the praise count and reloads the comment
	 * list from page one.
	 */
	class PraiseRunDyanmicThread extends Thread {
		private int mDynamicId;

		public PraiseRunDyanmicThread(int mDynamicId) {
			this.mDynamicId = mDynamicId;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.send_praise_toserver);
			myHandler.sendMessage(msg);
			try {
				PraiseFriendDynamicPost mPraiseFriendDynamicPost = new PraiseFriendDynamicPost();
				mPraiseFriendDynamicPost.setUid(User.getInstance().getUid());
				mPraiseFriendDynamicPost.setUidFriend(mDynamicId + "");

				BaseReturn mPraiseSelfDynamicReturn =
						PYHHttpServerUtils.getPraiseFriendDynamicReturn(mPraiseFriendDynamicPost);
				if (mPraiseSelfDynamicReturn != null && mPraiseSelfDynamicReturn.getStatus().equals("true")) {
					// The dialog is dismissed before the result message on every path, so the
					// toast or reload starts with no dialog showing.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg1 = new Message();
					msg1.what = PRAISE_RUNDYNAMIC_SUCESS;
					myHandler.sendMessage(msg1);
				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					// 错误情况
					Message msg2 = new Message();
					String message = ErrorMessageUtils.getErrorMessage(RunCommentOldActivity.this,
							mPraiseSelfDynamicReturn.getCode());
					msg2.obj = message;
					msg2.what = SHOW_ERROR_TOAST;
					myHandler.sendMessage(msg2);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				// 错误情况
				Message msg2 = new Message();
				String message = ErrorMessageUtils.getErrorMessage(RunCommentOldActivity.this, "-1");
				msg2.obj = message;
				msg2.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg2);
			}
		}
	}

	/**
	 * Collects the run with type "0" or removes it from the collection with type "1". The thread
	 * sets mIsCollect to the new state before the request, and chooses the dialog text from the
	 * type.
	 */
	class CollectRunDyanmicThread extends Thread {
		private String mUid;
		private String mDynamicId;
		private String type;

		public CollectRunDyanmicThread(String uid, String dynamicId, String type) {
			this.mUid = uid;
			this.mDynamicId = dynamicId;
			this.type = type;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			if (type.equals("0")) {
				msg.obj = resources.getString(R.string.collection_dynicmy);
				mIsCollect = 1;
			} else {
				msg.obj = resources.getString(R.string.dis_collection_dynicmy);
				mIsCollect = 0;
			}

			myHandler.sendMessage(msg);
			try {
				CollectFriendDynamicPost mCollectFriendDynamicPost = new CollectFriendDynamicPost();
				mCollectFriendDynamicPost.setDynamicId(mDynamicId);
				mCollectFriendDynamicPost.setType(type);
				mCollectFriendDynamicPost.setUid(mUid);
				CollectFriendDynamicReturn mCollectSelfDynamicReturn =
						PYHHttpServerUtils.getCollectFriendDynamic(mCollectFriendDynamicPost);
				if (mCollectSelfDynamicReturn != null
						&& mCollectSelfDynamicReturn.getStatus().equals("true")) {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					// On success a posted runnable builds the toast text for the type and sends it
					// as COLLECT_COMMENT_SUCESS, so it is handled after the DISMISS sent just
					// before.
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							Message mMessage = new Message();
							mMessage.what = COLLECT_COMMENT_SUCESS;
							if (type.equals("0")) {
								mMessage.obj =
										resources.getString(R.string.add_collection_dynicmy);

							} else if (type.equals("1")) {
								mMessage.obj =
										resources.getString(R.string.delete_collection_dynicmy);
							}
							myHandler.sendMessage(mMessage);
						}
					});

				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					// 错误情况
					Message msg2 = new Message();
					String message = ErrorMessageUtils.getErrorMessage(RunCommentOldActivity.this,
							mCollectSelfDynamicReturn.getCode());
					msg2.obj = message;
					msg2.what = SHOW_ERROR_TOAST;
					myHandler.sendMessage(msg2);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				// 错误情况
				Message msg2 = new Message();
				String message = ErrorMessageUtils.getErrorMessage(RunCommentOldActivity.this, "-1");
				msg2.obj = message;
				msg2.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg2);
			}
			// A second dismiss after every path. The handler only dismisses a showing dialog, so
			// repeating it is harmless.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Posts a reply to the dynamic itself, with the owner's uid and the current user's uid.
	 * Success sends UPDATE_COMMENT_SUCESS, which clears the input and reloads page one; a refusal
	 * or unexpected error sends UPDATE_COMMENT_FAIL.
	 */
	private class ReplyDynamicThread extends Thread {
		private int mDynamicdId;

		private String mReply;

		private int mDynamicUid;
		private String mUid;

		public ReplyDynamicThread(int dynamicId, String reply, int uid) {
			this.mDynamicdId = mDynamicId;
			mUid = User.getInstance().getUid();

			mReply = reply;
			mDynamicUid = uid;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.send_comment_toserver);
			myHandler.sendMessage(msg);
			try {
				GetReplyDynamicPost mDynamicPost = new GetReplyDynamicPost();
				mDynamicPost.setDynamicId(mDynamicdId + "");
				mDynamicPost.setDynamicUid(mDynamicUid + "");
				mDynamicPost.setUid(mUid);
				mDynamicPost.setReply(mReply);
				GetReplyDynamicCommentReturn mReplyDynamicReturn =
						PYHHttpServerUtils.getReplyDynamicReturn(mDynamicPost);
				if (mReplyDynamicReturn != null && mReplyDynamicReturn.getStatus().equals("true")) {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(UPDATE_COMMENT_SUCESS);
				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(UPDATE_COMMENT_FAIL);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(UPDATE_COMMENT_FAIL);
			}
		}
	}

	/**
	 * Posts a reply to one comment, carrying that comment's id and its author's uid as the reply
	 * target, and reports the result through the same success and failure codes as
	 * ReplyDynamicThread.
	 */
	private class ReplyDynamicCommentThread extends Thread {
		private int mDynamicdId;
		private String mUid;

		private String mCommentId;
		private int mReplyUid;
		private String mReply;

		/**
		 * 回复评论
		 *
		 * @param dynamicdId
		 * @param mReply
		 * @param replyUid
		 * @param commentId
		 */
		public ReplyDynamicCommentThread(int dynamicdId, String mReply, int replyUid,
				String commentId) {
			this.mDynamicdId = mDynamicId;
			mUid = User.getInstance().getUid();

			this.mReply = mReply;
			mReplyUid = replyUid;
			mCommentId = commentId;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.send_comment_toserver);
			myHandler.sendMessage(msg);
			try {

				GetReplyDynamicCommentPost mCommentPost = new GetReplyDynamicCommentPost();
				mCommentPost.setCommentId(mCommentId + "");
				mCommentPost.setDynamicId(mDynamicdId + "");
				mCommentPost.setReply(mReply);
				mCommentPost.setUid(mUid);
				mCommentPost.setReplyUid(mReplyUid + "");

				GetReplyDynamicCommentReturn mReturnData =
						PYHHttpServerUtils.getReplyDynamicCommentReturn(mCommentPost);
				if (mReturnData != null && mReturnData.getStatus().equals("true")) {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(UPDATE_COMMENT_SUCESS);
				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(UPDATE_COMMENT_FAIL);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(UPDATE_COMMENT_FAIL);
			}
		}
	}

	//删除评论的接口
	private class DeleteCommentThread extends Thread {
		private int mDynamicdId;
		private String mUid, mCommentId;
		private int mPosition;

		public DeleteCommentThread(String uid, int dynamicId, String commentId, int position) {
			mUid = uid;
			mDynamicdId = dynamicId;
			mCommentId = commentId;
			mPosition = position;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.deleting_comment);
			myHandler.sendMessage(msg);
			try {

				DeleteFriendDynamicCommentPost mCommentPost = new DeleteFriendDynamicCommentPost();
				mCommentPost.setDynamicId(mDynamicdId + "");
				mCommentPost.setCommentId(mCommentId + "");
				mCommentPost.setUid(mUid);

				BaseReturn mReturnData =
						PYHHttpServerUtils.getDeleteFrindDyanmicCommentReturn(mCommentPost);
				if (mReturnData != null && mReturnData.getStatus().equals("true")) {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg1 = new Message();
					msg1.what = DELETE_COMMENT_SUCESS;
					// arg1 holds the index into mCommentListGetFromServer; the adapter's copy has
					// the same order, so the adapter position and the list index match.
					msg1.arg1 = mPosition;
					myHandler.sendMessage(msg1);
				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(DELETE_COMMENT_FAIL);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				// A connection failure is reported with the delete-failure toast, not the general
				// connection toast.
				myHandler.sendEmptyMessage(DELETE_COMMENT_FAIL);
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(DELETE_COMMENT_FAIL);
			}
		}
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread. Every view change and every change to the displayed list goes through here or
	 * through runnables posted to it. The outer try keeps a failing case from crashing the
	 * activity.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REFRESH_VIEW:
					try {
						// The adapter keeps its own copy, so changes to mCommentListGetFromServer
						// appear only when this case creates the adapter or calls update.
						// onRefresh drops the adapter so the next pass builds a new one.
						if (mAdapter == null) {
							mAdapter = new RunDynamicCommentAdapter(RunCommentOldActivity.this,
									mCommentListGetFromServer);
							mCommentsListView.setAdapter(mAdapter);
						} else {
							mAdapter.update(mCommentListGetFromServer);
						}

						mCommentsListView.stopRefresh();
						mCommentsListView.stopLoadMore();
						// Reads the CommentId field when the message is handled. After a
						// first-page load it is still "0" and the list jumps to the header.
						if ("0".equals(CommentId)) {
							mCommentsListView.setSelection(0);
						}

						mReplyButton.setText(String.valueOf(mReplyCount));

						// Undoes the setClickable(false) made before SendRunReplyThread starts.
						// Another reply can only be sent once a refresh has gone through this case.
						mSendButton.setClickable(true);

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// A new dialog replaces one already showing, so only the latest text is visible.
				case SHOW_PROGRESS_DIALOG:
					try {
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							mProgressDialog = null;
						}
						mProgressDialog = Utils.getProgressDialog(RunCommentOldActivity.this, (String) msg.obj);
						mProgressDialog.show();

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

				case GET_COMMENT_SUCESS:
					mAdapter = new RunDynamicCommentAdapter(RunCommentOldActivity.this,
							mCommentListGetFromServer);
					mCommentsListView.setAdapter(mAdapter);

					break;
				case GET_COMMENT_FAIL:
					Utils.showToast(RunCommentOldActivity.this,
							resources.getString(R.string.get_reply_error));
					break;
				// Resets the reply target to "0", so the next send is a plain comment, and reloads
				// from page one. That reload's REFRESH_VIEW is what re-enables the send button
				// after a successful send.
				case UPDATE_COMMENT_SUCESS:
					mReplyEditText.setText("");
					commentId = "0";
					replyuid = "0";
					mCurrentReplyState = REPLY_DYNAMIC;
					mReplyEditText.setHint(resources.getString(R.string.add_comment));
					CommentId = "0";
					new GetRunCommentListThread().start();
					break;
				case UPDATE_COMMENT_FAIL:
					Utils.showToast(RunCommentOldActivity.this,
							resources.getString(R.string.reply_error));
					break;
				// Shows the reply bar with a hint naming the comment's author, focuses the input
				// and toggles the soft keyboard open.
				case REPLY_SOMEBODY_COMMENT:
					String reply_person = (String) msg.obj;
					mReplyEditText.setHint(reply_person);
					mReplyLayout.setVisibility(View.VISIBLE);
					mReplyEditText.requestFocus();
					InputMethodManager mInputMethodManager =
							(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				case SHOW_ERROR_TOAST:
					Utils.showToast(RunCommentOldActivity.this, (String) msg.obj);
					break;
				case CONNECTION_ERROR:
					Utils.showToast(RunCommentOldActivity.this,
							resources.getString(R.string.connection_error));
					break;
				case DELETE_COMMENT_FAIL: {
					LogUtils.logDebug("delete fail");
					Utils.showToast(RunCommentOldActivity.this,
							resources.getString(R.string.delete_comment_fail_tips));

				}
					break;
				// Removes the deleted row by index, lowers the shown reply count and rebinds. If
				// the list ever empties, a blank entry is put back so position 0 still has a
				// header row.
				case DELETE_COMMENT_SUCESS: {
					int mPosition = msg.arg1;
					Utils.showToast(RunCommentOldActivity.this,
							resources.getString(R.string.delete_comment_sucess_tips));
					mCommentListGetFromServer.remove(mPosition);
					if (mCommentListGetFromServer.size() == 0) {
						mCommentListGetFromServer.add(new runCommentList());
					}
					mReplyCount = mReplyCount - 1;
					mReplyButton.setText(String.valueOf(mReplyCount));
					mAdapter.update(mCommentListGetFromServer);

				}
					break;
				// The praise count is taken from the size of the local praise list, then the
				// comments reload from page one, capturing CommentId "0".
				case PRAISE_RUNDYNAMIC_SUCESS: {
					mLoveCount = mPrayList.size();
					mPrayButton.setText(String.valueOf(mLoveCount));
					mPrayButton.setCompoundDrawablesWithIntrinsicBounds(
							resources.getDrawable(R.drawable.club_community_praise_small_press),
							null, null, null);

					CommentId = "0";
					new GetRunCommentListThread().start();
				}
					break;
				case COLLECT_COMMENT_SUCESS: {

					Utils.showToast(RunCommentOldActivity.this, (String) msg.obj);

				}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Holds the views of one list row, covering both the header layout and the comment layout. A
	 * new holder is made and set as the tag on every getView call.
	 */
	private final class ViewHolder {

		//自己要回复的人的昵称
		TextView mReplyPersonNameTextView;

		TextView mTimeView;

		TextView mReplyLabelTextView;

		private CircleImageView mPersonIconImage;

		TextView mPersonNameTextView;

		TextView mContentTextView;

		ImageView mReplyView;

		TextView mDynamicContentTextView;

		TextView mDynamicTimeTextView;

		TextView mFromView;

		LinearLayout mLLMoreDynamicImageView;

		ImageView mDynamicImageView;

		ImageView mDynamicImageView1;

		ImageView mDynamicImageView2;

		ImageView mDynamicImageView3;

		TextView mPraiseCountTextView;

		ImageView mCommentPraiseIcon;

		TextView mReplyCountTextView;

		LinearLayout mCommentLayout;

		View mDevideView;

		LinearLayout mShareView;

		private CircleImageView mUserIconImage;

		ImageView mIsOfficialView;

		LinearLayout mPraiseLayout;

		LinearLayout mTopLayout;

		TextView mUserNickName;

		LinearLayout mNameLayout;

	}

	/**
	 * Shows a private copy of the comment list. Entry 0 is the blank placeholder drawn as the run
	 * header, and the other entries are drawn as comments or, in praise mode, as the praise
	 * layout. getItem and getItemId carry no data.
	 */
	private class RunDynamicCommentAdapter extends BaseAdapter {

		private ArrayList<runCommentList> mDynamicCommentList = new ArrayList<runCommentList>();

		@SuppressWarnings("unused")
		private Context context;

		public RunDynamicCommentAdapter(Context context, ArrayList<runCommentList> lists) {
			this.mDynamicCommentList.addAll(lists);
		}

		/**
		 * Replaces the copy with the current contents of the given list and redraws. Later changes
		 * to the caller's list do not show until update is called again.
		 */
		public void update(ArrayList<runCommentList> lists) {
			if (this.mDynamicCommentList == null) {
				this.mDynamicCommentList = new ArrayList<runCommentList>();
			} else {
				this.mDynamicCommentList.clear();
			}

			this.mDynamicCommentList.addAll(lists);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mDynamicCommentList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder mHolder = new ViewHolder();

			LayoutInflater mInflater = LayoutInflater.from(RunCommentOldActivity.this);
			convertView = mInflater.inflate(R.layout.run_comment_list_item, null);

			mHolder.mCommentLayout = (LinearLayout) convertView.findViewById(R.id.comment_item);
			mHolder.mPersonIconImage = (CircleImageView) convertView.findViewById(R.id.person_iamge);
			mHolder.mPersonNameTextView = (TextView) convertView.findViewById(R.id.person_name);
			mHolder.mContentTextView = (TextView) convertView.findViewById(R.id.comment_content);
			mHolder.mTimeView = (TextView) convertView.findViewById(R.id.time_comment);
			mHolder.mReplyLabelTextView = (TextView) convertView.findViewById(R.id.reply_lable);
			mHolder.mReplyPersonNameTextView =
					(TextView) convertView.findViewById(R.id.reply_person_name);

			mHolder.mTopLayout = (LinearLayout) convertView.findViewById(R.id.top_item);
			mHolder.mUserIconImage = (CircleImageView) convertView.findViewById(R.id.imageview_item_avatar_myself);

			mHolder.mUserNickName =
					(TextView) convertView.findViewById(R.id.textview_item_commend_nickname);
			mHolder.mDynamicContentTextView =
					(TextView) convertView.findViewById(R.id.textview_item_commend_context);
			mHolder.mDynamicTimeTextView =
					(TextView) convertView.findViewById(R.id.textview_item_commend_time);
			mHolder.mFromView = (TextView) convertView.findViewById(R.id.tv_picture_descript);
			mHolder.mDynamicImageView =
					(ImageView) convertView.findViewById(R.id.dynamic_picture);
			mHolder.mLLMoreDynamicImageView =
					(LinearLayout) convertView.findViewById(R.id.more_user_dynamic_image);

			mHolder.mDynamicImageView1 =
					(ImageView) convertView.findViewById(R.id.dynamic_image1);

			mHolder.mDynamicImageView2 =
					(ImageView) convertView.findViewById(R.id.dynamic_image2);

			mHolder.mDynamicImageView3 =
					(ImageView) convertView.findViewById(R.id.dynamic_image3);

			mHolder.mReplyCountTextView =
					(TextView) convertView.findViewById(R.id.run_comment_imageview);
			mHolder.mPraiseCountTextView =
					(TextView) convertView.findViewById(R.id.run_prise_textview);
			mHolder.mCommentPraiseIcon =
					(ImageView) convertView.findViewById(R.id.comment_praise_icon);

			mHolder.mDevideView = convertView.findViewById(R.id.devide_view);

			mHolder.mShareView = (LinearLayout) convertView.findViewById(R.id.default_dynamic);

			mHolder.mIsOfficialView = (ImageView) convertView.findViewById(R.id.isofficial);

			mHolder.mNameLayout = (LinearLayout) convertView.findViewById(R.id.name_layout);

			mHolder.mPraiseLayout = (LinearLayout) convertView.findViewById(R.id.praise_item);

			convertView.setTag(mHolder);

			System.out.println("RunCommentOldActivity---mIsPray11值:" + mIsPray);
			// Position 0 is always the run header, whatever the list holds at index 0. It also
			// records shareView for the share button.
			if (position == 0) {
				// 第一项显示跑步内容
				shareView = mHolder.mShareView;
				mHolder.mTopLayout.setVisibility(View.VISIBLE);
				mHolder.mPraiseLayout.setVisibility(View.GONE);
				mHolder.mCommentLayout.setVisibility(View.GONE);
				mHolder.mUserNickName.setText(mUserNickName);
				mHolder.mReplyCountTextView.setText(resources.getString(R.string.comment));

				mHolder.mReplyCountTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mIsPray = false;
						mAdapter.update(mCommentListGetFromServer);
					}
				});

				mHolder.mPraiseCountTextView.setVisibility(View.GONE);
				mHolder.mFromView.setVisibility(View.VISIBLE);
				mHolder.mFromView.setText(resources.getString(R.string.community_from) + " " + mUserFrom);
				mHolder.mUserIconImage.setImageResource(R.drawable.ic_launcher);

				// The text is "#" + title + "#" followed by a default string. The orange span
				// covers indexes 0 to title length + 2, i.e. both hashes and the title; for
				// "Morning" (7 characters) it covers 0 to 9, "#Morning#".
				SpannableString mSpannableString =
						new SpannableString("#" + mThisRunTitle + "#"
								+ getResources().getString(R.string.run_helper_default));
				mSpannableString.setSpan(new ForegroundColorSpan(
						getResources().getColor(R.color.run_detail_orange)), 0, 1 + mThisRunTitle.length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				mHolder.mDynamicContentTextView.setText(mSpannableString);

				//默认不加载图片
				mHolder.mLLMoreDynamicImageView.setVisibility(View.GONE);
				// INVISIBLE keeps the time view's space in the header layout while hiding it.
				mHolder.mDynamicTimeTextView.setVisibility(View.INVISIBLE);
			} else {

				mHolder.mTopLayout.setVisibility(View.GONE);
				System.out.println("RunCommentOldActivity---mIsPray值:" + mIsPray);
				if (!mIsPray) {
					mHolder.mPraiseLayout.setVisibility(View.GONE);
					mHolder.mCommentLayout.setVisibility(View.VISIBLE);

					try {
						// Reads from the adapter's own copy, so the row matches what the adapter
						// was last given.
						final runCommentList mComments = mDynamicCommentList.get(position);

						final String mNickName = mComments.getNickname();

						final String mCommentId = mComments.getCommentId();

						final String mTempUid = mComments.getUid();
						if (!TextUtils.isEmpty(mNickName)) {
							mHolder.mPersonNameTextView.setText(mNickName);
						}

						String mTime = mComments.getReplyTime();
						// An empty time string shows a fixed placeholder text. Any other value
						// must parse as epoch milliseconds; a failure is caught below and the rest
						// of the row is left unbound.
						if (mTime != null && mTime.equals("")) {
							mHolder.mTimeView.setText("11-11 09:38");
						} else {
							long timeInMills = Long.valueOf(mTime);

							Calendar mCalendar = Calendar.getInstance();
							mCalendar.setTimeInMillis(timeInMills);
							int gap = Utils.getDateGap(timeInMills);
							int mTempHour = mCalendar.get(Calendar.HOUR_OF_DAY);
							int mTempMinute = mCalendar.get(Calendar.MINUTE);
							String mTempHourString = "";
							String mTempMinuteString = "";
							// Hour and minute are zero-padded for the "yesterday" text; 9:05
							// becomes "09" and "05".
							if (mTempHour < 10) {
								mTempHourString = "0" + mTempHour;
							} else {
								mTempHourString = "" + mTempHour;
							}
							if (mTempMinute < 10) {
								mTempMinuteString = "0" + mTempMinute;
							} else {
								mTempMinuteString = "" + mTempMinute;
							}
							// Utils.getDateGap gives 0 for today and -1 for yesterday. Today is
							// shown relative to now, yesterday as the yesterday string plus HH:mm,
							// and anything older as MM-dd HH:mm.
							if (gap == 0) {
								//today
								long diff = new Date(System.currentTimeMillis()).getTime() - timeInMills;
								// The age in milliseconds is split into whole days, hours and
								// minutes. Example: 5,400,000 ms (90 minutes) gives 0 days, 1 hour
								// and 30 minutes, so the hours-ago text shows 1. Under one minute
								// shows the just-now text.
								long days = diff / (1000 * 60 * 60 * 24);
								long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
								long minutes =
										(diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))
												/ (1000 * 60);
								if (hours == 0) {
									if (minutes == 0) {
										mHolder.mTimeView.setText(R.string.display_time_just);
									} else {
										String format =
												RunCommentOldActivity.this.getResources().getString(
														R.string.display_several_minute_ago);
										mHolder.mTimeView.setText(String.format(format, minutes));
									}
								} else {
									String format =
											RunCommentOldActivity.this.getResources().getString(R.string.display_several_hour_ago);
									mHolder.mTimeView.setText(String.format(format, hours));
								}
							} else if (gap == -1) {
								mHolder.mTimeView.setText(resources.getString(R.string.yesterday) + mTempHourString + ":" + mTempMinuteString);
							} else {
								SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm");
								mHolder.mTimeView.setText(mFormat.format(mCalendar.getTime()));
							}
						}

						final String mType = mComments.getType();
						System.out.println("mType:" + mType);
						System.out.println("回复的人:" + mComments.getReplyNickname());
						// Type "1" rows have no reply label. Every other type shows the label and
						// the replied-to nickname. The "2" check below sets the same views again.
						if (mType.equals("1")) {
							mHolder.mReplyLabelTextView.setVisibility(View.GONE);
							mHolder.mReplyPersonNameTextView.setVisibility(View.GONE);
						} else {
							mHolder.mReplyLabelTextView.setVisibility(View.VISIBLE);
							mHolder.mReplyPersonNameTextView.setVisibility(View.VISIBLE);
							mHolder.mReplyPersonNameTextView.setText(mComments.getReplyNickname());
						}
						mHolder.mIsOfficialView.setVisibility(View.GONE);
						final String mContents = mComments.getContent();

						mHolder.mContentTextView.setVisibility(View.VISIBLE);
						mHolder.mContentTextView.setText(mContents);

						// Cleared first so only rows that pass the permission check below get a
						// long-press action.
						convertView.setOnLongClickListener(null);
						if ("2".equals(mType)) {
							mHolder.mReplyLabelTextView.setVisibility(View.VISIBLE);
							mHolder.mReplyPersonNameTextView.setVisibility(View.VISIBLE);
							mHolder.mReplyPersonNameTextView.setText(mComments.getReplyNickname());
						}

						// Type "1" rows get a white background and all others the default
						// background, so replies stand apart visually.
						if ("1".equals(mType)) {
							convertView.setBackgroundColor(Color.WHITE);
						} else {
							convertView.setBackgroundColor(resources.getColor(R.color.ui_default_bg));
						}
						final String mTempReplyUid = mComments.getUid();
						// 本人的评论或本人发布的跑步下的评论可长按删除
						if (!TextUtils.isEmpty(User.getInstance().getUid())
								&& (User.getInstance().getUid().equals(mComments.getUid()) || User
										.getInstance().getUid()
										.equals(String.valueOf(mDynamicUid)))) {
							final int mCurrentCommentPosition = position;
							convertView.setOnLongClickListener(new OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									// Asks for confirmation; the OK action starts
									// DeleteCommentThread with this row's position. Returning
									// false leaves the long press unconsumed, so Android still
									// delivers the row's click on release.
									Utils.showComplexChoiceDialog(RunCommentOldActivity.this,
											null,
											resources
													.getString(R.string.community_delete_comment),
											resources.getString(R.string.dialog_ok),
											resources.getString(R.string.dialog_cancle),
											new MyDialogClickInterface() {
												@Override
												public void onClick() {
													try {
														new DeleteCommentThread(
																User.getInstance().getUid(),
																mDynamicId,
																mComments
																		.getCommentId(),
																mCurrentCommentPosition)
																.start();
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}, null);
									return false;
								}
							});
						}

						// Tapping a type "1" row resets the target to a plain comment. Tapping any
						// other row makes it the reply target: the author's uid and the comment's
						// id go into replyuid and commentId, which SendRunReplyThread sends next,
						// and the handler opens the input bar.
						convertView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if ("1".equals(mType)) {
									mCurrentReplyState = REPLY_DYNAMIC;
									mDeleteLayout.setVisibility(View.GONE);
								} else {
									mReplyEditText.setHint(resources
											.getString(R.string.run_add_reply));
									mCurrentReplyState = REPLY_COMMENT;
									replyuid = mTempReplyUid;
									myReplyNickName = mNickName;
									commentId = mCommentId;
									Message mMessage = new Message();
									mMessage.what = REPLY_SOMEBODY_COMMENT;
									mMessage.obj = resources.getString(R.string.reply) + mNickName
											+ ":";

									myHandler.sendMessage(mMessage);
								}
							}
						});

						String avatar = mComments.getAvatar();
						if (avatar != null) {
							avatar = avatar.trim();
						}

						// Blank avatars and the literal text "null" fall back to the default
						// image. A relative path is made absolute: "/a.png" becomes
						// "download/a.png" and then BASE_URL + "api/download/a.png".
						if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
							if (!Utils.isAbsoluteUrlPath(avatar)) {
								if (!avatar.contains("download")) {
									avatar = "download" + avatar;
								}
								avatar = HttpConfig.BASE_URL + "api/" + avatar;
							}

							ImageLoader.getInstance().displayImage(avatar, mHolder.mPersonIconImage,
									ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(String imageUri, View view) {
										}

										@Override
										public void onLoadingFailed(String url, View view, FailReason failReason) {
											// 加载失败时删除磁盘缓存
											try {
												if (url != null && !url.equals("")) {
													File file =
															ImageLoader.getInstance().getDiskCache()
																	.get(url);
													if (file != null && file.exists()) {
														file.delete();
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										}

										@Override
										public void onLoadingCancelled(String imageUri, View view) {
										}
									});
						} else {
							mHolder.mPersonIconImage
									.setImageResource(R.drawable.community_unkown_image);
						}

						// Tapping the avatar opens the user's own home page when the comment is
						// theirs, otherwise the author's information page with that uid.
						mHolder.mPersonIconImage.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent;
								if (!TextUtils.isEmpty(User.getInstance().getUid())
										&& User.getInstance().getUid().equals(mTempUid)) {
									intent = new Intent();
									intent.setClass(RunCommentOldActivity.this, PersonalHomeActivityNew.class);
									intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, User.getInstance().getUid());
								} else {
									intent = new Intent();
									intent.setClass(RunCommentOldActivity.this, OthersInformationActivity.class);
									intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mTempUid);
								}

								startActivity(intent);
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Praise mode shows the praise layout in place of the comment for every row
					// after the header.
					mHolder.mPraiseLayout.setVisibility(View.VISIBLE);
					mHolder.mCommentLayout.setVisibility(View.GONE);
				}
			}

			return convertView;
		}
	}

	/**
	 * Sends the text held in reply as a new comment when commentId is "0", otherwise as a reply to
	 * that comment and to replyuid. Success shows a toast and sends UPDATE_COMMENT_SUCESS, whose
	 * reload ends in REFRESH_VIEW. Every failure sends REFRESH_VIEW directly. Either way the send
	 * button is enabled again.
	 */
	private class SendRunReplyThread extends Thread {
		@Override
		public void run() {
			boolean mIsSent = false;
			// 增加进度条显示
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			String message = resources.getString(R.string.progress_message_get_data);
			msg.obj = message;
			myHandler.sendMessage(msg);

			try {
				// With no network, a toast and REFRESH_VIEW are sent and the thread returns
				// without making any request.
				boolean mIsNetWorkAvailable = Utils.getNetWorkStatus(RunCommentOldActivity.this);
				if (!mIsNetWorkAvailable) {
					// 没有可用网络
					message = resources.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_ERROR_TOAST;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				ReplyRunCommentPost mReplyRunCommentPost = new ReplyRunCommentPost();
				mReplyRunCommentPost.setUid(User.getInstance().getUid());
				mReplyRunCommentPost.setCommentId(commentId);
				mReplyRunCommentPost.setReply(reply);
				mReplyRunCommentPost.setReplyuid(replyuid);
				mReplyRunCommentPost.setRunId(runId);

				ReplyRunCommentReturn mReplyRunCommentReturn =
						PYHHttpServerUtils.getReplyRunComment(mReplyRunCommentPost);

				// The success toast text depends on commentId: "0" gives the comment message, any
				// other value the reply message.
				if (mReplyRunCommentReturn.getStatus().equals("true")) {
					// 发送成功

					// 更新UI
					if (commentId.equals("0")) {
						// 评论
						message =
								RunCommentOldActivity.this.getResources().getString(
										R.string.run_message_success);
					} else {
						// 回复
						message =
								RunCommentOldActivity.this.getResources().getString(
										R.string.run_reply_success);
					}
					Message msg2 = new Message();
					msg2.what = SHOW_ERROR_TOAST;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(UPDATE_COMMENT_SUCESS);
					mIsSent = true;

				} else {
					// A refused request shows the server's code text itself as the toast text.
					message = mReplyRunCommentReturn.getCode();
					// 错误情况
					Message msg2 = new Message();
					msg2.what = SHOW_ERROR_TOAST;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message = RunCommentOldActivity.this.getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_ERROR_TOAST;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = resources.getString(R.string.connection_error);
				// 错误情况
				Message msg2 = new Message();
				msg2.what = SHOW_ERROR_TOAST;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				message =
						ErrorMessageUtils.getErrorMessage(RunCommentOldActivity.this,
								MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				// 错误情况
				Message msg2 = new Message();
				msg2.what = SHOW_ERROR_TOAST;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// After a success REFRESH_VIEW is left to the reload started by UPDATE_COMMENT_SUCESS.
			if (!mIsSent) {
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	private String mImageString = "";

	private int screenWidth;

	private TextWatcher mWatcher;

	/**
	 * Reply target for SendRunReplyThread. "0" means a plain comment on the run. A row tap sets
	 * these fields and a successful send resets them.
	 */
	private String commentId = "0";
	private String reply = "";
	private String replyuid = "0";
	private String runId = "";
	private String thisRunId;
	private String myNickName;
	private String myReplyNickName;
	private int myReplyCommentId;
	private boolean readMyReply;

	/**
	 * Paging cursor for comment loads. "0" requests the first page; otherwise it holds the id of
	 * the last comment shown. Each GetRunCommentListThread copies it when constructed.
	 */
	private String CommentId = "0";
	/**
	 * The list that is displayed: a blank placeholder at index 0 for the header, then comments in
	 * server order. It is only changed on the UI thread, by onRefresh, the load runnable and the
	 * delete handler.
	 */
	private ArrayList<runCommentList> mCommentListGetFromServer = new ArrayList<runCommentList>();
	private TextView mReplyTextView;
	private String uid = User.getInstance().getUid();
	private int page = 1;

	private Resources resources;

	/**
	 * Comment type codes. getView compares the type with the literals "1" and "2" directly.
	 */
	private final String TYPE_COMMENT = "0";
	private final String TYPE_DYNAMIC_CONTENT = "1";
	private final String TYPE_REPLY_COMMENT = "2";
	private ArrayList<RunDynamicComment> mCommentList = new ArrayList<RunDynamicComment>();
	private ArrayList<RunDynamicPray> mPrayList = new ArrayList<RunDynamicPray>();

	/**
	 * Emptied on every pull-down refresh.
	 */
	private List<String> mListDownloadUrlCache = new ArrayList<String>();

	/*' 获取跑步评论列表的联网线程 '*/
	private class GetRunCommentListThread extends Thread {
		// The cursor this load asks with, taken on the UI thread when the load is started.
		private final String cursor = CommentId;

		/**
		 * Runs one page load: progress dialog, network check, request with the captured cursor,
		 * then the result is merged on the UI thread and the view refreshed.
		 */
		@Override
		public void run() {
			super.run();
			// 发送加载消息
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String message;
			Message msg2;
			// 检查网络
			try {
				// The no-network path sends its own REFRESH_VIEW so the list's loading indicators
				// stop and the send button is enabled again.
				boolean mIsNetWorkAvailable = Utils.getNetWorkStatus(RunCommentOldActivity.this);
				if (!mIsNetWorkAvailable) {
					message = resources.getString(R.string.connection_error);
					msg2 = new Message();
					msg2.what = SHOW_ERROR_TOAST;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// CommentId为0时重新加载第一页
			// A cursor of "0" means the first page, so earlier results are dropped; any other
			// value appends the next page after what is already held. The cursor must parse as
			// an integer, since this call sits outside the try blocks below.
			final boolean firstPage = Integer.parseInt(cursor.trim()) == 0;

			// 获取真实数据
			try {
				// 创建数据对象 获取数据
				GetRunCommentListPost commentListPost = new GetRunCommentListPost();
				commentListPost.setUid(User.getInstance().getUid());
				commentListPost.setRunId(thisRunId);
				// Pages hold at most 10 comments; the next page is requested after the last
				// comment id already held.
				commentListPost.setCount("10");
				commentListPost.setCommentId(cursor);

				GetRunCommentListReturn commentListReturn =
						PYHHttpServerUtils.getRunCommentList(commentListPost);
				// A refused request gives null here. On a first page the header placeholder is
				// still added, so the list shows at least the run header.
				final ArrayList<runCommentList> comments =
						commentListReturn != null && commentListReturn.getStatus().equals("true")
								? commentListReturn.getCommentList() : null;
				// The answer is taken in on the UI thread, ahead of the REFRESH_VIEW below. A next
				// page is added only while the list still ends with the comment it was asked
				// after: a page overtaken by a pull-down, a reload or another load of the same
				// page is dropped.
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						if (firstPage) {
							mCommentListGetFromServer.clear();
						} else if (mCommentListGetFromServer.isEmpty() || !cursor.equals(mCommentListGetFromServer
								.get(mCommentListGetFromServer.size() - 1).getCommentId())) {
							return;
						}
						// 第一项为跑步内容的占位
						if (mCommentListGetFromServer.size() == 0) {
							// Added before the server items, so index 0 is the header row even
							// when the request is refused or returns nothing. getView treats
							// position 0 as the run content, never as a comment.
							mCommentListGetFromServer.add(new runCommentList());
						}
						if (comments != null) {
							mCommentListGetFromServer.addAll(comments);
						}
						LogUtils.logDebug(String.valueOf(mCommentListGetFromServer.size()));
					}
				});

				// 更新数据模型
				mReplyCount = Integer.valueOf(commentListReturn.getCount());

			} catch (ResponseException e) {
				e.printStackTrace();
				message = resources.getString(R.string.error_code_message_server);
				msg2 = new Message();
				msg2.what = SHOW_ERROR_TOAST;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = resources.getString(R.string.connection_error);
				msg2 = new Message();
				msg2.what = SHOW_ERROR_TOAST;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(RunCommentOldActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				msg2 = new Message();
				msg2.what = SHOW_ERROR_TOAST;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Sent on every path except the no-network return, which sends its own, so stopRefresh
			// and stopLoadMore run and the send button is enabled after each load.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}

}
