/*
 * Shows one community post with its comment thread, and lets the user reply to the post or to a
 * comment, delete comments, and share a snapshot of the post. Worker threads call
 * PYHHttpServerUtils to fetch, post and delete, then send message codes to myHandler, which runs
 * on the main thread and updates the progress dialog, toasts and the list. The threads and the UI
 * share mCommentList, mPrayList, mReplyCount and the reply target fields; the adapter keeps its
 * own copy that only changes through update or a new adapter. When a fetch leaves a single entry,
 * a blank comment is appended so the adapter can draw an empty-comments row at index 1. On
 * leaving, the comment count and the caller's selected position are handed back as the activity
 * result.
 */
package com.mobile.chilinehealth.community;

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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.DeleteFriendDynamicCommentPost;
import com.mobile.chilinehealth.http.model.GetFriendDynamicCommentPost;
import com.mobile.chilinehealth.http.model.GetFriendDynamicCommentsReturn;
import com.mobile.chilinehealth.http.model.GetReplyDynamicCommentPost;
import com.mobile.chilinehealth.http.model.GetReplyDynamicCommentReturn;
import com.mobile.chilinehealth.http.model.GetReplyDynamicPost;
import com.mobile.chilinehealth.http.model.ReadDynamicCommentPost;
import com.mobile.chilinehealth.model.FriendDyanmicComment;
import com.mobile.chilinehealth.model.Pray;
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
import com.mobile.chilinehealth.view.PrayClickableSpan;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommunityCommentListActivity extends BaseActivity {

	/**
	 * Intent extra key for the caller code, compared with FROM_FRIENDDYNAMIC_ACTIVITY and
	 * FROM_MYREPLY_LIST_ACTIVITY in onKeyDown to pick which result to return.
	 */
	public static String FROMSTRING = "from";

	/**
	 * Caller codes stored in mFromId; the my-reply code also makes the initial fetch show a toast
	 * when marking the post read fails.
	 */
	public static int FROM_FRIENDDYNAMIC_ACTIVITY = 1;
	public static int FROM_MYREPLY_LIST_ACTIVITY = 2;
	/**
	 * Extra keys read in onCreate; the picture URL extra holds a comma-separated list that is
	 * split into imageArray.
	 */
	public static String DynamicIdString = "dynamic_id";
	public static String SelectNumberString = "select_number";
	public static String DynamicUidString = "dynamic_uid";
	public static String DynamicReplyCountString = "reply_count";
	public static String DynamicIsOfficial = "isofficial"; //评论为官方
	public static String DynamicThreePictureURL = "threepictrueurl";

	/**
	 * Values of mCurrentReplyState, which decides whether the send button posts a reply to the
	 * post or to the chosen comment.
	 */
	private static final int REPLY_DYNAMIC = 0;
	private static final int REPLY_COMMENT = 1;

	/**
	 * Comment id sent as the start cursor for the initial fetch and every refresh; it is not
	 * reassigned in this class, so those fetches always begin from the same point.
	 */
	private int mCommentStartId = -1;
	/**
	 * Post owner's uid from the intent; a match with the current user's uid shows the share icon
	 * and allows deleting any comment on the post.
	 */
	private int mDynamicUid = -1;

	/**
	 * Fetch modes for GetDynamicCommentThread: replace the list, append a page, or the first load,
	 * which also marks the post read.
	 */
	private static final int REFRESH_LIST = 0;
	private static final int ADD_MORE_LIST = 1;
	private static final int INIATE_LIST = 2;
	/**
	 * Message codes for myHandler.what; they live apart from the fetch modes above, so the shared
	 * value 2 never collides.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int GET_COMMENT_SUCESS = 4;
	private static final int GET_COMMENT_FAIL = 5;
	private static final int UPDATE_COMMENT_SUCESS = 6;
	private static final int UPDATE_COMMENT_FAIL = 7;
	private static final int REPLY_SOMEBODY_COMMENT = 8;
	private static final int SHOW_ERROR_TOAST = 10;
	private static final int CONNECTION_ERROR = 11;
	private static final int REFRESH_VIEW = 12;
	private static final int DELETE_COMMENT_FAIL = 13;
	private static final int DELETE_COMMENT_SUCESS = 14;

	/**
	 * Match the literal type codes 0, 1 and 2 that getView tests on
	 * FriendDyanmicComment.getType().
	 */
	private final int TYPE_COMMENT = 0;
	private final int TYPE_REPLY_COMMENT = 1;
	private final int TYPE_DYNAMIC_CONTENT = 2;
	
	/**
	 * Set false in onCreate; when the caller is not the friend-dynamic screen, the back key
	 * returns RESULT_OK with the selected number only if this is true, and RESULT_CANCELED
	 * otherwise.
	 */
	private boolean readMyReply = false;

	private ImageView mBackImageView;

	private EditText mReplyEditText;
	private Button mSendButton;
	private XListView mCommentsListView;

	/**
	 * Progress dialog owned by myHandler; each show request dismisses and replaces the previous
	 * one so only one is on screen.
	 */
	private Dialog mProgressDialog;

	/**
	 * Banner shown while replying to a comment; its delete button returns the input to replying to
	 * the post.
	 */
	private RelativeLayout mDeleteLayout;
	private Button mDeleteReplyButton;
	private TextView mReplyTextView;

	private ImageView ivShare;
	/**
	 * Share container of the row drawn at position 0, stored by getView and turned into a bitmap
	 * by the share button.
	 */
	private View shareView;

	private Resources resources;

	private String myNickName;
	private String myReplyNickName;

	private int mFromId;
	private int mDynamicId;
	private int mReplyUid = -1;
	private int mReplyCommentId;
	private int mCurrentReplyState = 0;
	private int mReplyCount = 0;
	/**
	 * Comma-separated picture URLs from the intent; imageArray is overwritten by getView for each
	 * post row and read by the gallery click listeners when they fire.
	 */
	private String mImageString = "";
	private String[] imageArray;

	/**
	 * Position of this post in the caller's list, only echoed back in the result so the caller can
	 * update that row.
	 */
	private int mSelectNumber;
	private int myReplyCommentId;

	private int screenWidth;

	/**
	 * Activity copy of the rows; fetch threads replace or extend it off the main thread, and
	 * myHandler pushes it into the adapter.
	 */
	private ArrayList<FriendDyanmicComment> mCommentList = new ArrayList<FriendDyanmicComment>();
	/**
	 * Users shown in the post row's praise line; replaced by each successful fetch and cleared
	 * before refresh or load-more.
	 */
	private ArrayList<Pray> mPrayList = new ArrayList<Pray>();
	private FriendDynamicCommentAdapter mAdapter = null;

	private List<String> mListDownloadUrlCache = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_comments_activity);

		// Screen width in pixels drives image sizes in getView: quarter-width thumbnails and a
		// single image of 80% by 48% of the width.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		mCommentList = new ArrayList<FriendDyanmicComment>();

		resources = getResources();
		
		readMyReply = false;

		// A null cursor makes moveToFirst throw and lands in the catch, leaving myNickName unset
		// until the User value below replaces it.
		try {
			Cursor mCursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI,
					new String[] { "_id", "name" }, null, null, null);
			if (mCursor.moveToFirst()) {
				myNickName = mCursor.getString(1);
			}
			if(mCursor != null){
				mCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent mIntent = getIntent();
		Bundle mBundle = mIntent.getExtras();

		// getInt returns 0 for any missing key, so an absent caller code matches neither caller
		// constant.
		mFromId = mBundle.getInt(FROMSTRING);
		mSelectNumber = mBundle.getInt(FriendDynamicActivity.mCurrentSelectedNumberString);
		mDynamicId = mBundle.getInt(DynamicIdString);
		mDynamicUid = mBundle.getInt(DynamicUidString);
		mReplyCount = mBundle.getInt(DynamicReplyCountString, 0);
		
		// A missing picture extra makes split throw; the catch leaves imageArray null until a post
		// row is drawn.
		try{
			mImageString = mBundle.getString(DynamicThreePictureURL);
			imageArray = mImageString.split(",");
		}catch (Exception e){
			e.printStackTrace();
		}

		myNickName = User.getInstance().getNickname();

		mDeleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
		mDeleteLayout.setVisibility(View.GONE);
		mReplyTextView = (TextView) findViewById(R.id.reply_text);
		mDeleteReplyButton = (Button) findViewById(R.id.btn_delete);
		ivShare = (ImageView) findViewById(R.id.btn_share);
        
		// The share icon is shown only to the post owner or for a post flagged official (value 1);
		// other viewers do not get it.
		int isOfficial = mBundle.getInt(DynamicIsOfficial, 0);
		if(mDynamicUid == Integer.valueOf(User.getInstance().getUid()) || isOfficial == 1){
			ivShare.setVisibility(View.VISIBLE);
		} else {
			ivShare.setVisibility(View.GONE);
		}
		
		// Cancels replying to a comment: restores the post hint, switches back to REPLY_DYNAMIC
		// and hides the banner; mReplyUid and mReplyCommentId keep their old values but are
		// ignored in this state.
		mDeleteReplyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mReplyEditText.setHint(resources.getString(R.string.add_comment));
				mCurrentReplyState = REPLY_DYNAMIC;
				mDeleteLayout.setVisibility(View.GONE);

			}
		});
		
		// Share flow: check network, render row 0's share view to a bitmap, save it under a
		// time-stamped name, then hand the file path to WXEntryActivity and record a BI event.
		ivShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!Utils.getNetWorkStatus(CommunityCommentListActivity.this)) {
					Utils.showToast(CommunityCommentListActivity.this, getString(R.string.connection_error));
					return;
				}
				// shareView stays null until getView has drawn position 0, so sharing before the
				// list appears falls to the error toast at the end.
				if(shareView != null){
					Bitmap shareBitmap = Utils.convertViewToBitmap(shareView);
					String fileName = "share_" + Utils.getDateFormat3(System.currentTimeMillis());
					String mPath = Utils.saveBitmapToSdcard(fileName, shareBitmap);
					if (mPath != null) {
						
						// saveBitmapToSdcard reports failures as special strings; "-1" and "-2"
						// are matched here to the no-sdcard and no-space messages, and null means
						// nothing was saved.
						if ("-1".equals(mPath)) {
							Utils.showToast(getApplicationContext(), 
									getString(R.string.no_mount_sdcard));
							return;
						}
						
						if ("-2".equals(mPath)) {
							Utils.showToast(getApplicationContext(), 
									getString(R.string.no_memory_sdcard));
							return;
						}
						
						Intent mintent = new Intent();
						mintent.setClass(CommunityCommentListActivity.this, WXEntryActivity.class);
						mintent.putExtra("path", mPath);
						mintent.putExtra("type", WXEntryActivity.SHARE_COMMUNITY_PIC);
						startActivity(mintent);
						
						LogUtils.logDebug("BI", "***069一鍵分享***");
						BiRecord mRecord = new BiRecord(CommunityCommentListActivity.this);
						mRecord.addContact("02", "069", null);
						
					} else {
						Utils.showToast(getApplicationContext(), 
								getString(R.string.no_share_picture));
					}
				} else {
					Utils.showToast(CommunityCommentListActivity.this, getString(R.string.connection_error));
				}
				
			}
		});

		// Pull-to-refresh and automatic load-more are on; the listener below drives
		// GetDynamicCommentThread in replace and append modes.
		mCommentsListView = (XListView) findViewById(R.id.comment_list);
		mCommentsListView.setPullLoadEnable(true);
		mCommentsListView.setAutoLoadMoreEnable(true);
		mCommentsListView.setShowUpdateTime(false);
		mCommentsListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				// Clears all three lists before the thread starts, so the screen shows no rows if
				// the refresh fails, because REFRESH_VIEW still pushes the cleared list.
				try {
					mListDownloadUrlCache.clear();
					mCommentList.clear();
					mPrayList.clear();
					new GetDynamicCommentThread(REFRESH_LIST, mCommentStartId, 10).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoadMore() {

				// Load-more uses the id of the last row as the cursor, e.g. a list whose last
				// comment id is 345 asks for 10 comments starting at 345; with an empty list it
				// only stops the spinners.
				mPrayList.clear();
				if (mCommentList != null && mCommentList.size() > 0) {
					int mSize = mCommentList.size();
					int mStartid = mCommentList.get(mSize - 1).getCommmentId();
					new GetDynamicCommentThread(ADD_MORE_LIST, mStartid, 10).start();
				} else {
					mCommentsListView.stopRefresh();
					mCommentsListView.stopLoadMore();
				}

			}

		});

		mSendButton = (Button) findViewById(R.id.btn_send);
		mReplyEditText = (EditText) findViewById(R.id.comments_value);

		// Keeps the trimmed input at no more than 300 characters by deleting the character just
		// before the cursor until it fits; e.g. a paste that ends at 305 characters with the
		// cursor at the end removes the last 5.
		mWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				int editStart = mReplyEditText.getSelectionStart();
				int editEnd = mReplyEditText.getSelectionEnd();
				// The watcher removes itself while editing, because each delete would otherwise
				// call afterTextChanged again from inside this loop.
				mReplyEditText.removeTextChangedListener(mWatcher);
				while (mReplyEditText.getEditableText().toString().trim().length() > 300) {
					arg0.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				}
				mReplyEditText.setSelection(editStart);
				mReplyEditText.addTextChangedListener(mWatcher);
			}
		};

		mReplyEditText.addTextChangedListener(mWatcher);
		// Send: ignores fast double clicks, rejects blank input with a tip, hides the keyboard,
		// then starts the thread that matches mCurrentReplyState with the trimmed text.
		mSendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					if (!ClickUtils.isFastDoubleClick()) {
						String mReplyString = mReplyEditText.getEditableText().toString();
						if (mReplyString.trim().equals("")) {
							Utils.showOwerPosotionToash(
									CommunityCommentListActivity.this,
									resources.getString(R.string.commmunity_comment_empty_tip));

						} else {
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
							imm.hideSoftInputFromWindow(CommunityCommentListActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							imm.showSoftInput(mSendButton,InputMethodManager.HIDE_NOT_ALWAYS);
							
							// In REPLY_COMMENT state the target uid and comment id come from the
							// last row the user tapped in getView.
							if (mCurrentReplyState == REPLY_COMMENT) {
								new ReplyDynamicCommentThread(mDynamicId, mReplyEditText
										.getEditableText().toString().trim(), mReplyUid,
										mReplyCommentId).start();
							} else {

								new ReplyDynamicThread(mDynamicId, mReplyEditText
										.getEditableText().toString().trim(), mDynamicUid).start();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		mBackImageView = (ImageView) findViewById(R.id.btn_back);
		// The back button always returns the comment count and selected number for
		// FriendDynamicActivity, whatever mFromId is, unlike the back key handling below.
		mBackImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.putExtra(FriendDynamicActivity.mCommentCountString, mReplyCount);
				intent.putExtra(FriendDynamicActivity.mCurrentSelectedNumberString,
						mSelectNumber);
				setResult(Activity.RESULT_OK, intent);
				finish();

			}
		});

		new GetDynamicCommentThread().start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		System.out.println("keyCode:" + keyCode + "　readMyReply：" + readMyReply);
		System.out.println("mFromId:" + mFromId + "　mSelectNumber：" + mSelectNumber);
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if(mFromId == FROM_FRIENDDYNAMIC_ACTIVITY){
				intent.putExtra(FriendDynamicActivity.mCommentCountString, mReplyCount);
				intent.putExtra(FriendDynamicActivity.mCurrentSelectedNumberString, mSelectNumber);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}else{
				
				if (readMyReply) {
					intent.putExtra(SelectNumberString, mSelectNumber);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/*
	 * UI线程，用户更新界面
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {

				// Any dialog still open is dismissed and dropped before a new one is built with
				// the text passed in msg.obj.
				case SHOW_PROGRESS_DIALOG:
					try {
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							mProgressDialog = null;
						}
						mProgressDialog = Utils.getProgressDialog(
								CommunityCommentListActivity.this, (String) msg.obj);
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

				// Builds a fresh adapter from the current list instead of updating the existing
				// one.
				case GET_COMMENT_SUCESS:
					mAdapter = new FriendDynamicCommentAdapter(CommunityCommentListActivity.this,
							mCommentList);
					mCommentsListView.setAdapter(mAdapter);

					break;

				case GET_COMMENT_FAIL:
					Utils.showToast(CommunityCommentListActivity.this,
							resources.getString(R.string.get_reply_error));
					break;

				case UPDATE_COMMENT_SUCESS:

					// Refetch size is one more than the rows already shown, at least 10: 4 rows
					// give 5, raised to 10; 15 rows give 16, so the new comment fits without
					// dropping loaded ones.
					int mRefreshCount = mCommentList.size() + 1;
					if (mRefreshCount < 10) {
						mRefreshCount = 10;
					}
					
					mReplyEditText.setText("");
					
					// Reloads from mCommentStartId in replace mode, so the posted comment appears
					// along with a fresh count.
					new GetDynamicCommentThread(REFRESH_LIST, mCommentStartId, mRefreshCount)
							.start();

					break;

				case UPDATE_COMMENT_FAIL:
					Utils.showToast(CommunityCommentListActivity.this,
							resources.getString(R.string.reply_error));
					break;

				// msg.obj carries the text built in getView, the reply label followed by the
				// nickname and a colon.
				case REPLY_SOMEBODY_COMMENT:
					String tempReplyNickName = (String) msg.obj;
					mDeleteLayout.setVisibility(View.VISIBLE);
					mReplyTextView.setText(tempReplyNickName);
					break;

				case SHOW_ERROR_TOAST:

					Utils.showToast(CommunityCommentListActivity.this, (String) msg.obj);
					break;

				case CONNECTION_ERROR:
					Utils.showToast(CommunityCommentListActivity.this,
							resources.getString(R.string.connection_error));
					break;

				// Sent after every fetch, including failed ones, so the spinners always stop and
				// the list jumps back to the top.
				case REFRESH_VIEW:
					try {
						if (mAdapter == null) {
							mAdapter = new FriendDynamicCommentAdapter(
									CommunityCommentListActivity.this, mCommentList);
							mCommentsListView.setAdapter(mAdapter);
						} else {
							// update copies mCommentList into the adapter's own list, so later
							// edits by a fetch thread stay off screen until the next update.
							mAdapter.update(mCommentList);
						}

						mCommentsListView.stopRefresh();
						mCommentsListView.stopLoadMore();
						
						mCommentsListView.setSelection(0);
						
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case DELETE_COMMENT_FAIL:
					
					LogUtils.logDebug("delete fail");

					Utils.showToast(
							CommunityCommentListActivity.this,
							resources.getString(R.string.delete_comment_fail_tips));
					break;

				case DELETE_COMMENT_SUCESS:

					// arg1 is the adapter position captured at long-press time; it indexes
					// mCommentList because the adapter holds a copy of that same list.
					int position = msg.arg1;

					Utils.showToast(
							CommunityCommentListActivity.this,
							resources.getString(R.string.delete_comment_sucess_tips));

					mCommentList.remove(position);
					
					// One row left means only the first entry remains, so the blank entry is added
					// back to show the empty-comments row.
					if(mCommentList.size() == 1){
						mCommentList.add(new FriendDyanmicComment());
					}
					
					// Keeps the count in the post row and in the activity result in step with the
					// removal without refetching.
					mReplyCount--;
					mAdapter.update(mCommentList);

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
	 * Fetches one page of comments for mDynamicId on a worker thread and merges it into
	 * mCommentList according to its mode, then asks myHandler to redraw. The no-argument form runs
	 * the first load: mode 2 (INIATE_LIST), start at mCommentStartId, 10 comments.
	 */
	class GetDynamicCommentThread extends Thread {
		private int mCurrentState = 2;
		private int mStartId;
		private int mCount;

		public GetDynamicCommentThread() {
			super();
			mStartId = mCommentStartId;
			mCount = 10;
		}

		public GetDynamicCommentThread(int state, int startId, int count) {
			super();
			mCurrentState = state;
			mStartId = startId;
			mCount = count;
		}

		@Override
		public void run() {

			super.run();
			
			// The progress dialog is requested first so it is on screen while the network call
			// blocks this thread.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.get_data_from_server);
			myHandler.sendMessage(msg);

			String message = null;
			try {

				GetFriendDynamicCommentPost mPost = new GetFriendDynamicCommentPost();
				mPost.setDynamicId(mDynamicId + "");
				mPost.setCount(mCount + "");
				mPost.setCommentId(mStartId + "");

				GetFriendDynamicCommentsReturn mReturn = PYHHttpServerUtils
						.getfrienddynamiccommentReturn(mPost);

				// The count from the server replaces mReplyCount in every mode, so the post row
				// and the returned result show the server total; a count that is not a number
				// drops to the generic catch.
				if (mReturn != null && "true".equals(mReturn.getStatus())) {

					// 获取总评论数
					mReplyCount = Integer.valueOf(mReturn.getCount());
					mPrayList = mReturn.getmPrayUserList();

					// The first load also reports the post as read; only a caller from the
					// my-reply list gets a toast when that fails, the other branch posts an empty
					// runnable.
					if (mCurrentState == INIATE_LIST) // 直接初始化数据
					{

						if (mFromId == FROM_MYREPLY_LIST_ACTIVITY) {
							// 更新成已看过
							ReadDynamicCommentPost mPost1 = new ReadDynamicCommentPost();

							mPost1.setUid(User.getInstance().getUid());
							mPost1.setDynamicId(mDynamicId + "");

							BaseReturn mReturn1 = PYHHttpServerUtils
									.getReadDynamicCommentReturn(mPost1);
							if (mReturn1 == null || !mReturn1.getStatus().equals("true")) {

								myHandler.post(new Runnable() {

									@Override
									public void run() {

										Utils.showToast(
												CommunityCommentListActivity.this,
												resources.getString(R.string.community_read_dyanmic_error_tips));
									}
								});
							}

						} else {
							// 更新成已看过
							ReadDynamicCommentPost mPost1 = new ReadDynamicCommentPost();

							mPost1.setUid(User.getInstance().getUid());
							mPost1.setDynamicId(mDynamicId + "");

							BaseReturn mReturn1 = PYHHttpServerUtils
									.getReadDynamicCommentReturn(mPost1);
							if (mReturn1 == null || !mReturn1.getStatus().equals("true")) {

								myHandler.post(new Runnable() {

									@Override
									public void run() {
									}
								});
							}
						}

						// The server list replaces the activity list; a single entry gets the
						// blank comment appended, which getView draws with the empty-comments
						// layout.
						mCommentList = mReturn.getmCommentList();
						if (mCommentList.size() == 1) {
							mCommentList.add(new FriendDyanmicComment());
						}

					} else if (mCurrentState == REFRESH_LIST) { // 重新刷新

						// 更新成已看过
						ReadDynamicCommentPost mPost1 = new ReadDynamicCommentPost();

						mPost1.setUid(User.getInstance().getUid());
						mPost1.setDynamicId(mDynamicId + "");

						BaseReturn mReturn1 = PYHHttpServerUtils.getReadDynamicCommentReturn(mPost1);
						if (mReturn1 == null || !mReturn1.getStatus().equals("true")) {

							myHandler.post(new Runnable() {

								@Override
								public void run() {

									Utils.showToast(
											CommunityCommentListActivity.this,
											resources.getString(R.string.community_read_dyanmic_error_tips));
								}
							});
						}

						// Refresh marks the post read again, toasting on failure, and then
						// replaces the list the same way as the first load.
						mCommentList = mReturn.getmCommentList();

						if (mCommentList.size() == 1) {
							mCommentList.add(new FriendDyanmicComment());
						}

					} else if (mCurrentState == ADD_MORE_LIST) {

						// Load-more: if the list is just the first entry plus the blank
						// placeholder (empty uid at index 1) and the page is not empty, the
						// placeholder is removed before the new comments are appended.
						ArrayList<FriendDyanmicComment> mTypeList = mReturn.getmCommentList();
						if(mCommentList.size() == 2 
								&& TextUtils.isEmpty(mCommentList.get(1).getUid())
								&& mTypeList.size() != 0){
							mCommentList.remove(1);
						}
						for (int i = 0; i < mTypeList.size(); i++) {

							mCommentList.add(mTypeList.get(i));
						}
					}

				} else {

					// A reply whose status is not "true" is turned into a message through
					// ErrorMessageUtils from the server's error code and shown as a toast.
					Message msg2 = new Message();
					message = ErrorMessageUtils.getErrorMessage(CommunityCommentListActivity.this,
							mReturn.getCode());
					msg2.obj = message;
					msg2.what = SHOW_ERROR_TOAST;
					myHandler.sendMessage(msg2);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				// Any other failure is reported with the generic code "-1" through the same
				// error-toast path.
				message = ErrorMessageUtils.getErrorMessage(CommunityCommentListActivity.this, "-1");
				Message msg2 = new Message();
				msg2.obj = message;
				msg2.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg2);
			}

			// Always sent after the try, so the view refreshes and the dialog closes on success
			// and on failure alike.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}

	/**
	 * References to one row's views. getView builds a new holder and inflates a new row on every
	 * call, ignoring convertView, so no state carries over between rows.
	 */
	private final class ViewHolder {

		private CircleImageView mPersonIconImage;
		TextView mPersonNameTextView;
		TextView mContentTextView;
		TextView mTimeView;
		ImageView mReplyView;

		TextView mReplyLabelTextView;
		TextView mReplyPersonNameTextView;

		TextView mFromView;
		ImageView mDynamicImageView;
		LinearLayout mLLMoreDynamicImageView;
		ImageView mDynamicImageView1;
		ImageView mDynamicImageView2;
		ImageView mDynamicImageView3;
		TextView mReplyCountTextView;

		TextView mCommentPraiseUsers;
		ImageView mCommentPraiseIcon;

		View mDevideView;

		RelativeLayout mPrayLayout;

		RelativeLayout mShareView;
		
		ImageView mIsOfficialView;
		LinearLayout mNameLayout;
	}

	/**
	 * Draws the rows: type 2 is the post itself with its comment count, praise users and pictures;
	 * type 1 is a reply to another user; type 0 is a plain comment. It keeps its own copy of the
	 * list, filled at construction and replaced by update.
	 */
	private class FriendDynamicCommentAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<FriendDyanmicComment> mCommentList = new ArrayList<FriendDyanmicComment>();

		public FriendDynamicCommentAdapter(Context c, List<FriendDyanmicComment> mList) {

			mCommentList.addAll(mList);
		}

		public void update(List<FriendDyanmicComment> mList) {

			mCommentList.clear();
			mCommentList.addAll(mList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			// The null check never triggers here because the list is created with the adapter and
			// only cleared and refilled.
			return mCommentList == null ? 0 : mCommentList.size();
		}

		@Override
		public Object getItem(int position) {

			// getItem and getItemId carry no data; getView reads its copy of the list by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder mHolder = new ViewHolder();

			LayoutInflater mInflater = LayoutInflater.from(CommunityCommentListActivity.this);

			// The blank placeholder is recognised as the second of exactly two rows with an empty
			// uid; it gets the empty-comments layout, while every other row uses the normal item
			// layout.
			View view;
			if(mCommentList.size() == 2 
					&& TextUtils.isEmpty(mCommentList.get(1).getUid())
					&& position == 1){
				view = mInflater.inflate(R.layout.comunity_comment_null_ui, null);
				view.setOnLongClickListener(null);
			} else {
				view = mInflater.inflate(R.layout.community_comment_list_item, null);
			}

			mHolder.mPersonIconImage = (CircleImageView) view.findViewById(R.id.person_iamge);
			mHolder.mPersonNameTextView = (TextView) view.findViewById(R.id.person_name);
			mHolder.mContentTextView = (TextView) view.findViewById(R.id.person_commment);
			mHolder.mTimeView = (TextView) view.findViewById(R.id.time);
			mHolder.mReplyView = (ImageView) view.findViewById(R.id.comment_image);

			mHolder.mReplyLabelTextView = (TextView) view.findViewById(R.id.reply_lable);
			mHolder.mReplyPersonNameTextView = (TextView) view.findViewById(R.id.reply_person_name);

			mHolder.mFromView = (TextView) view.findViewById(R.id.from);
			mHolder.mDynamicImageView = (ImageView) view.findViewById(R.id.dyanmic_iamge);
			mHolder.mLLMoreDynamicImageView = (LinearLayout) view.findViewById(R.id.more_user_dynamic_image);
			mHolder.mDynamicImageView1 = (ImageView) view.findViewById(R.id.dynamic_image1);
			mHolder.mDynamicImageView2 = (ImageView) view.findViewById(R.id.dynamic_image2);
			mHolder.mDynamicImageView3 = (ImageView) view.findViewById(R.id.dynamic_image3);
			mHolder.mReplyCountTextView = (TextView) view.findViewById(R.id.comment_count);
			mHolder.mCommentPraiseUsers = (TextView) view
					.findViewById(R.id.comment_praise_users);
			mHolder.mCommentPraiseIcon = (ImageView) view.findViewById(R.id.comment_praise_icon);
			mHolder.mDevideView = view.findViewById(R.id.devide_view);
			mHolder.mPrayLayout = (RelativeLayout) view.findViewById(R.id.pray_layout);
			
			mHolder.mShareView  = (RelativeLayout) view.findViewById(R.id.share_layout);
			
			mHolder.mIsOfficialView  = (ImageView) view.findViewById(R.id.isofficial);
			mHolder.mNameLayout = (LinearLayout) view.findViewById(R.id.name_layout);

			view.setTag(mHolder);
			
			// Position 0's share container becomes the bitmap source for the share button.
			if(position == 0){
				shareView = mHolder.mShareView;
			}

			try {

				final FriendDyanmicComment mComments = mCommentList.get(position);
				final String mNickName = mComments.getNickName();
				final int mCommentId = mComments.getCommmentId();

				final String mTempUid = mComments.getUid();

				if (!TextUtils.isEmpty(mNickName)) {
					mHolder.mPersonNameTextView.setText(mNickName);
				}

				String mTime = mComments.getTime();
			    System.out.println(" mCommentList : " + mCommentList.size());
			    System.out.println(" mCommentList mNickName : " + mCommentList.get(position).getNickName());

			    System.out.println(" mNickName : " + mNickName);
			    System.out.println(" mTime : " + mTime);
				
				// An empty time string shows fixed text; a null string goes to Long.valueOf, which
				// throws, and the outer catch then leaves the rest of the row unbound.
				if(mTime != null && mTime.equals("")){
					mHolder.mTimeView.setText("11-11 09:38");
				}else{
					long timeInMills = Long.valueOf(mTime);
					Calendar mCalendar = Calendar.getInstance();
					mCalendar.setTimeInMillis(timeInMills);
	
					// The time is epoch milliseconds. Utils.getDateGap picks the label: 0 shows
					// today plus the time, -1 shows yesterday plus the time, anything else shows
					// month-day and time, e.g. 9:05 becomes "09:05" through the zero padding
					// below.
					int gap = Utils.getDateGap(timeInMills);
					int mTempHour = mCalendar.get(Calendar.HOUR_OF_DAY);
					int mTempMinute = mCalendar.get(Calendar.MINUTE);
					String mTempHourString;
					String mTempMinuteString;
	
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
					if (gap == 0) {
						mHolder.mTimeView.setText(resources.getString(R.string.today) + mTempHourString
								+ ":" + mTempMinuteString);
					} else if (gap == -1) {
						mHolder.mTimeView.setText(resources.getString(R.string.yesterday) + mTempHourString
								+ ":" + mTempMinuteString);
					} else {
	
						@SuppressLint("SimpleDateFormat") SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm");
						mHolder.mTimeView.setText(mFormat.format(mCalendar.getTime()));
					}
				}
				
				int mType = mComments.getType();
				System.out.println("mType:"+mType);

				// Every optional view is hidden first, and each type below turns on only the views
				// it needs.
				mHolder.mReplyLabelTextView.setVisibility(View.GONE);
				mHolder.mReplyPersonNameTextView.setVisibility(View.GONE);
				mHolder.mReplyCountTextView.setVisibility(View.GONE);
				mHolder.mFromView.setVisibility(View.GONE);
				mHolder.mDynamicImageView.setVisibility(View.GONE);
				mHolder.mReplyView.setVisibility(View.GONE);
				mHolder.mIsOfficialView.setVisibility(View.GONE);
				mHolder.mPrayLayout.setVisibility(View.GONE);

				String mContents = mComments.getContent();
				
				mHolder.mContentTextView.setVisibility(View.VISIBLE);
				mHolder.mContentTextView.setText(mContents);

				// Clears any long-press listener; only rows that pass the ownership check further
				// down get one back.
				view.setOnLongClickListener(null);
				
				if(mComments.getIsOfficial() == 1){
					mHolder.mIsOfficialView.setVisibility(View.VISIBLE);
				}else{
					mHolder.mIsOfficialView.setVisibility(View.GONE);
				}

				// A reply row shows the label and the name of the user being replied to.
				if (mType == 1) { // 回复的评论

					mHolder.mReplyLabelTextView.setVisibility(View.VISIBLE);
					mHolder.mReplyPersonNameTextView.setVisibility(View.VISIBLE);
					mHolder.mReplyPersonNameTextView.setText(mComments.getReplyUserName());

					mHolder.mReplyView.setVisibility(View.VISIBLE);

				} else if (mType == 2) { // 动态内容

					mHolder.mReplyCountTextView.setVisibility(View.VISIBLE);
					// The post row shows mReplyCount, the activity-wide total, rather than a value
					// stored on the comment.
					mHolder.mReplyCountTextView.setText(String.valueOf(mReplyCount)
							+ resources.getString(R.string.community_comment_unit) + resources.getString(R.string.comment));
					mHolder.mFromView.setVisibility(View.VISIBLE);
					mHolder.mFromView.setText(resources.getString(R.string.community_from) + " "
							+ mComments.getFrom());

					// Each praise user becomes a clickable span appended to one TextView; the
					// final flag is true for the last user only, and LinkMovementMethod is needed
					// for the spans to take taps.
					if (mPrayList != null && mPrayList.size() > 0) {

						mHolder.mPrayLayout.setVisibility(android.view.View.VISIBLE);
						mHolder.mCommentPraiseUsers.setText("");
						int i = 0;
						for (Pray mPray : mPrayList) {

							PrayClickableSpan mPrayClickableSpan;

							if (i == mPrayList.size() - 1) {
								mPrayClickableSpan = new PrayClickableSpan(
										CommunityCommentListActivity.this, mPray, true);
							} else {
								mPrayClickableSpan = new PrayClickableSpan(
										CommunityCommentListActivity.this, mPray, false);
							}
							SpannableString spStr = new SpannableString(
									mPrayClickableSpan.getmNickName());
							spStr.setSpan(mPrayClickableSpan, 0, spStr.length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							mHolder.mCommentPraiseUsers.append(spStr);
							mHolder.mCommentPraiseUsers.setMovementMethod(LinkMovementMethod
									.getInstance());
							i++;
						}
					}
					
					// The post's picture string is split on commas into the shared imageArray: two
					// entries show two thumbnails, three or more show the first three, and one
					// entry falls back to the single large image from getImageUrl.
					imageArray = mComments.getImageArray().split(",");
					try {
						if(imageArray != null){
							
							if (imageArray.length > 1)
							{//超过一张图片
								System.out.println("显示多张小图");
								if(imageArray.length == 2)
								{//显示两张
									mHolder.mLLMoreDynamicImageView.setVisibility(View.VISIBLE);
									mHolder.mDynamicImageView1.setVisibility(View.VISIBLE);
									mHolder.mDynamicImageView2.setVisibility(View.VISIBLE);
									mHolder.mDynamicImageView3.setVisibility(View.INVISIBLE);
									mHolder.mDynamicImageView.setVisibility(View.GONE);

									LayoutParams layoutparams = mHolder.mDynamicImageView1.getLayoutParams();
									// Thumbnails are square at a quarter of the screen width, e.g.
									// 1080 px gives 270 by 270; the same params object is applied
									// to all three views.
									layoutparams.height = screenWidth / 4 ;
									layoutparams.width = screenWidth / 4 ;
									mHolder.mDynamicImageView1.setLayoutParams(layoutparams);
									mHolder.mDynamicImageView2.setLayoutParams(layoutparams);
									mHolder.mDynamicImageView3.setLayoutParams(layoutparams);
									
									// Relative paths get HttpConfig.BASE_URL prepended in place,
									// so the array later passed to the gallery holds the full
									// URLs.
									if (!Utils.isAbsoluteUrlPath(imageArray[0])) {
										imageArray[0] = HttpConfig.BASE_URL + imageArray[0];
									}
									
									ImageLoader.getInstance().displayImage(imageArray[0],
											mHolder.mDynamicImageView1, ImageLoadOptions.getOptions(R.drawable.translate),
											ImageLoadOptions.getImageLoadigListener());
									
									if (!Utils.isAbsoluteUrlPath(imageArray[1])) {
										imageArray[1] = HttpConfig.BASE_URL + imageArray[1];
									}
									
									ImageLoader.getInstance().displayImage(imageArray[1],
											mHolder.mDynamicImageView2, ImageLoadOptions.getOptions(R.drawable.translate),
											ImageLoadOptions.getImageLoadigListener());
								}
								else
								{//显示三张
									mHolder.mLLMoreDynamicImageView.setVisibility(View.VISIBLE);
									mHolder.mDynamicImageView1.setVisibility(View.VISIBLE);
									mHolder.mDynamicImageView2.setVisibility(View.VISIBLE);
									mHolder.mDynamicImageView3.setVisibility(View.VISIBLE);
									mHolder.mDynamicImageView.setVisibility(View.GONE);

									LayoutParams layoutparams = mHolder.mDynamicImageView1.getLayoutParams();
									layoutparams.height = screenWidth / 4 ;
									layoutparams.width = screenWidth / 4 ;
									mHolder.mDynamicImageView1.setLayoutParams(layoutparams);
									mHolder.mDynamicImageView2.setLayoutParams(layoutparams);
									mHolder.mDynamicImageView3.setLayoutParams(layoutparams);
									
									if (!Utils.isAbsoluteUrlPath(imageArray[0])) {
										imageArray[0] = HttpConfig.BASE_URL + imageArray[0];
									}
									
									ImageLoader.getInstance().displayImage(imageArray[0],
											mHolder.mDynamicImageView1, ImageLoadOptions.getOptions(R.drawable.translate),
											ImageLoadOptions.getImageLoadigListener());
									
									if (!Utils.isAbsoluteUrlPath(imageArray[1])) {
										imageArray[1] = HttpConfig.BASE_URL + imageArray[1];
									}
									
									ImageLoader.getInstance().displayImage(imageArray[1],
											mHolder.mDynamicImageView2, ImageLoadOptions.getOptions(R.drawable.translate),
											ImageLoadOptions.getImageLoadigListener());
									
									if (!Utils.isAbsoluteUrlPath(imageArray[2])) {
										imageArray[2] = HttpConfig.BASE_URL + imageArray[2];
									}
									
									ImageLoader.getInstance().displayImage(imageArray[2],
											mHolder.mDynamicImageView3, ImageLoadOptions.getOptions(R.drawable.translate),
											ImageLoadOptions.getImageLoadigListener());
								}
								// Each thumbnail opens DynamicDetailGalleryActivity with the whole
								// array and its index as a string; imageArray is read when the tap
								// happens, so it holds whatever array was assigned last.
								mHolder.mDynamicImageView1.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										Intent intent = new Intent(CommunityCommentListActivity.this, DynamicDetailGalleryActivity.class);
										intent.putExtra("info", (Serializable)imageArray);
										intent.putExtra("num", "0");
										startActivity(intent);
									}
								});
								
								mHolder.mDynamicImageView2.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										Intent intent = new Intent(CommunityCommentListActivity.this, DynamicDetailGalleryActivity.class);
										intent.putExtra("info", (Serializable)imageArray);
										intent.putExtra("num", "1");
										startActivity(intent);
									}
								});
								
								mHolder.mDynamicImageView3.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										Intent intent = new Intent(CommunityCommentListActivity.this, DynamicDetailGalleryActivity.class);
										intent.putExtra("info", (Serializable)imageArray);
										intent.putExtra("num", "2");
										startActivity(intent);
									}
								});
							}
							else
							{//就一张图片
								System.out.println("显示一张大图1");
								mHolder.mLLMoreDynamicImageView.setVisibility(View.GONE);
								mHolder.mDynamicImageView.setVisibility(View.VISIBLE);
								
								
								// The single image is shown only when the URL is present and is
								// not the text "null"; otherwise the view is hidden.
								String mSportSleepImage = mComments.getImageUrl();
								if (mSportSleepImage != null && !"".equals(mSportSleepImage) && !"null".equals(mSportSleepImage)) {
									
									LayoutParams laParams = mHolder.mDynamicImageView.getLayoutParams();
									// Single image size is 80% by 48% of the screen width, e.g.
									// 1080 px gives 864 by 518.
									laParams.width = (int)(screenWidth * 0.8);
									laParams.height = (int)(screenWidth * 0.48);
									mHolder.mDynamicImageView.setLayoutParams(laParams);
									
									if (!Utils.isAbsoluteUrlPath(mSportSleepImage)) {
										mSportSleepImage = HttpConfig.BASE_URL + mSportSleepImage;
									}
									
									ImageLoader.getInstance().displayImage(mSportSleepImage,mHolder.mDynamicImageView, 
											ImageLoadOptions.getNoneOptions(),new ImageLoadingListener() {
												
												@Override
												public void onLoadingStarted(String arg0, View arg1) {
												
												}
												
												// On a failed load, the disk-cached file for that
												// URL is deleted so the next display call fetches it
												// again instead of reading the cached copy.
												@Override
												public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
													try {
														if (arg0 != null && !arg0.equals("")) {
															File cacheFile = ImageLoader.getInstance()
																	.getDiskCache().get(arg0);
															if (cacheFile != null && cacheFile.exists()) {
																cacheFile.delete();
															}
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
												
												@Override
												public void onLoadingComplete(String arg0, View arg1,
														Bitmap arg2) {
												}
												
												@Override
												public void onLoadingCancelled(String arg0, View arg1) {
												}
											});
								} else {
									mHolder.mDynamicImageView.setVisibility(View.GONE);
								}
								
								mHolder.mDynamicImageView.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{ 
										Intent intent = new Intent(CommunityCommentListActivity.this, DynamicDetailGalleryActivity.class);
										// Before the gallery opens, slot 0 is replaced with the
										// raw getImageUrl value, without the BASE_URL prefix added
										// above.
										imageArray[0] = mComments.getImageUrl();
										intent.putExtra("info", (Serializable)imageArray);
										intent.putExtra("num", "0");
										startActivity(intent);
									}
								});
							}
						}
						else
						{
							// Fallback for a null picture array; it shows the single image the
							// same way as the one-picture branch.
							mHolder.mLLMoreDynamicImageView.setVisibility(View.GONE);
							mHolder.mDynamicImageView.setVisibility(View.VISIBLE);
							String mSportSleepImage = mComments.getImageUrl();
							
							if (mSportSleepImage != null && !"".equals(mSportSleepImage) && !"null".equals(mSportSleepImage)) {
								LayoutParams laParams = mHolder.mDynamicImageView.getLayoutParams();
								laParams.width = (int)(screenWidth * 0.8);
								laParams.height = (int)(screenWidth * 0.48);
								
								mHolder.mDynamicImageView.setLayoutParams(laParams);
								
								if (!Utils.isAbsoluteUrlPath(mSportSleepImage)) {
									mSportSleepImage = HttpConfig.BASE_URL + mSportSleepImage;
								}
								
								ImageLoader.getInstance().displayImage(mSportSleepImage,
										mHolder.mDynamicImageView, ImageLoadOptions.getNoneOptions(),
										new ImageLoadingListener() {

											@Override
											public void onLoadingStarted(String arg0, View arg1) {

											}

											@Override
											public void onLoadingFailed(String arg0, View arg1,
													FailReason arg2) {

												try {
													if(arg0 != null && !arg0.equals("")){
														File cacheFile = ImageLoader
																.getInstance().getDiskCache()
																.get(arg0);
														if (cacheFile != null
																&& cacheFile.exists()) {
															cacheFile.delete();
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}

											@Override
											public void onLoadingComplete(String arg0, View arg1,
													Bitmap arg2) {
											
											}

											@Override
											public void onLoadingCancelled(String arg0, View arg1) {
											}
										});

							} else {
								mHolder.mDynamicImageView.setVisibility(View.GONE);
							}
							mHolder.mDynamicImageView.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									try
									{
										// This listener checks for a null or empty array before
										// writing slot 0, unlike the one-picture listener above.
										if(imageArray != null)
										{
											if(imageArray.length > 0)
											{
											Intent intent = new Intent(CommunityCommentListActivity.this, DynamicDetailGalleryActivity.class);
											imageArray[0] = mComments.getImageUrl();
											intent.putExtra("info", (Serializable)imageArray);
											intent.putExtra("num", "0");
											startActivity(intent);
											}
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							});
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				else if (mType == 0) { // 评论

					mHolder.mReplyView.setVisibility(View.VISIBLE);
				}


				// The post row has a white background, and comment rows use the default page
				// colour.
				if (mType == 2) {

					view.setBackgroundColor(Color.WHITE);
				} else {

					view.setBackgroundColor(resources.getColor(R.color.ui_default_bg));
				}

				// A uid that is not a number, such as the placeholder's empty one, throws here,
				// and the catch at the end leaves the remaining listeners and the avatar unbound.
				final int mTempReplyUid = Integer.valueOf(mComments.getUid());

				// Long-press delete is offered on comment and reply rows only, and only when the
				// current user wrote the comment or owns the post.
				if (mType == 0 || mType == 1) {

					if (!TextUtils.isEmpty(User.getInstance().getUid())) {

						if (User.getInstance().getUid().equals(mComments.getUid())
								|| User.getInstance().getUid()
										.equals(mDynamicUid + "")) {

							// The position is captured now and later passed through
							// DeleteCommentThread to myHandler, which removes that index from
							// mCommentList.
							final int mCurrentCommentPosition = position;
							view.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(View arg0) {

									Utils.showComplexChoiceDialog(CommunityCommentListActivity.this, null, 
											resources.getString(R.string.community_delete_comment), 
											resources.getString(R.string.dialog_ok), 
											resources.getString(R.string.dialog_cancle),
											new MyDialogClickInterface() {
										
										@Override
										public void onClick() {
											try
											{
												new DeleteCommentThread(User.getInstance()
														.getUid(), mDynamicId,
														mComments.getCommmentId(),
														mCurrentCommentPosition).start();
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}
										}
									}, null);

									// Returns false, so the long press is reported as not
									// consumed.
									return false;
								}
							});
						}
					}
				}

				// Tapping the post row switches back to replying to the post. Tapping a comment
				// row stores its author uid and comment id as the reply target and asks myHandler
				// to show the reply banner.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if (mType == 2) {

							mCurrentReplyState = REPLY_DYNAMIC;
							mDeleteLayout.setVisibility(View.GONE);
						} else {
							mReplyEditText.setHint(resources.getString(R.string.run_add_reply));
							mCurrentReplyState = REPLY_COMMENT;
							mReplyUid = mTempReplyUid;
							myReplyNickName = mNickName;
							mReplyCommentId = mCommentId;
							Message mMessage = new Message();
							mMessage.what = REPLY_SOMEBODY_COMMENT;
							mMessage.obj = resources.getString(R.string.reply) + mNickName + ":";
							myHandler.sendMessage(mMessage);
						}
					}
				});

				// A relative avatar path gets "download" prepended if it lacks it, then BASE_URL
				// plus "api/": e.g. "/u/5.png" becomes BASE_URL + "api/download/u/5.png". Empty or
				// "null" paths show the unknown-user image.
				String avatar = mComments.getAvatar().trim();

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
								public void onLoadingStarted(String arg0, View arg1) {

								}

								// As with the post images, a failed avatar load removes its
								// disk-cache entry so the next attempt downloads it again.
								@Override
								public void onLoadingFailed(String arg0, View arg1,
										FailReason arg2) {

									try {
										if (arg0 != null && !arg0.equals("")) {
											File cacheFile = ImageLoader.getInstance()
													.getDiskCache().get(arg0);
											if (cacheFile != null && cacheFile.exists()) {
												cacheFile.delete();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

								}

								@Override
								public void onLoadingCancelled(String arg0, View arg1) {

								}
							});
				} else {

					mHolder.mPersonIconImage.setImageResource(R.drawable.community_unkown_image);
				}

				// Tapping an avatar opens the author's profile by uid, except for official
				// comments.
				mHolder.mPersonIconImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(mComments.getIsOfficial() != 1) {
							Intent newIntent = new Intent();
							newIntent.setClass(CommunityCommentListActivity.this,
									OthersInformationActivity.class);
							newIntent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mTempUid);
							startActivity(newIntent);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

	}

	/**
	 * Posts a new top-level comment on the post, then signals myHandler to close the dialog and
	 * either reload the list or report failure.
	 */
	private class ReplyDynamicThread extends Thread {

		private int mDynamicdId;
		private String mUid;
		private String mReply;
		private int mDynamicUid;

		/**
		 * The stored post id is the activity's mDynamicId field, and the author uid comes from the
		 * User singleton at construction time.
		 */
		public ReplyDynamicThread(int mDynamicdid, String reply, int mDynamicuid) {

			mDynamicdId = mDynamicId;
			mUid = User.getInstance().getUid();
			mReply = reply;
			mDynamicUid = mDynamicuid;
		}

		@Override
		public void run() {

			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.send_comment_toserver);
			myHandler.sendMessage(msg);

			try {

				GetReplyDynamicPost mPost = new GetReplyDynamicPost();

				mPost.setDynamicId(mDynamicdId + "");
				mPost.setDynamicUid(mDynamicUid + "");
				mPost.setUid(mUid);
				mPost.setReply(mReply);

				GetReplyDynamicCommentReturn mReturn = PYHHttpServerUtils
						.getReplyDynamicReturn(mPost);

				// The dialog close is queued before the success code, so the reload started by
				// UPDATE_COMMENT_SUCESS opens its own dialog after this one is gone.
				if (mReturn != null && mReturn.getStatus().equals("true")) {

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
	 * Posts a reply to one comment, sending the comment id and the replied-to uid chosen by
	 * tapping a row, then follows the same dialog and reload path as ReplyDynamicThread.
	 */
	private class ReplyDynamicCommentThread extends Thread {

		private int mDynamicdId;
		private int mCommentId;
		private String mUid;
		private String mReply;
		private int mReplyUid;

		public ReplyDynamicCommentThread(int dynamicid, String reply, int replyUid, int commentid) {

			// The post id again comes from the activity's mDynamicId field; the comment id and
			// target uid come from the arguments.
			mDynamicdId = mDynamicId;
			mUid = User.getInstance().getUid();
			mReply = reply;
			mReplyUid = replyUid;
			mCommentId = commentid;
		}

		@Override
		public void run() {

			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.send_comment_toserver);
			myHandler.sendMessage(msg);

			try {

				GetReplyDynamicCommentPost mPost = new GetReplyDynamicCommentPost();

				mPost.setCommentId(mCommentId + "");
				mPost.setDynamicId(mDynamicdId + "");
				mPost.setReply(mReply);
				mPost.setUid(mUid);
				mPost.setReplyUid(mReplyUid + "");

				GetReplyDynamicCommentReturn mReturn = PYHHttpServerUtils
						.getReplyDynamicCommentReturn(mPost);

				// On success the thread triggers the same refetch as a post reply, which pulls in
				// the new reply and an updated count.
				if (mReturn != null && mReturn.getStatus().equals("true")) {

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
	 * Deletes one comment on the server as the given user. On success it passes the row position
	 * to myHandler, which removes that row locally instead of refetching.
	 */
	private class DeleteCommentThread extends Thread {

		private int mCommentId;
		private int mDynamicdId;
		private String mUid;
		private int mPosition;

		public DeleteCommentThread(String uid, int dynamicid, int commentid, int position) {

			mUid = uid;
			mDynamicdId = dynamicid;
			mCommentId = commentid;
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
				DeleteFriendDynamicCommentPost mPost = new DeleteFriendDynamicCommentPost();
				mPost.setDynamicId(mDynamicdId + "");
				mPost.setCommentId(mCommentId + "");
				mPost.setUid(mUid);

				BaseReturn mReturn = PYHHttpServerUtils.getDeleteFrindDyanmicCommentReturn(mPost);
				// Every failure path, a false status, a null reply, a connection error or any
				// other exception, ends in the same delete-failed toast.
				if (mReturn != null && mReturn.getStatus().equals("true")) {

					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

					Message msg2 = new Message();
					msg2.what = DELETE_COMMENT_SUCESS;
					// The position goes in arg1 so the handler can remove the matching index from
					// mCommentList.
					msg2.arg1 = mPosition;
					myHandler.sendMessage(msg2);

				} else {

					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(DELETE_COMMENT_FAIL);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(DELETE_COMMENT_FAIL);
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(DELETE_COMMENT_FAIL);
			}
		}

	}

	/**
	 * Kept as a field so the watcher can remove and re-add itself while it trims the text.
	 */
	private TextWatcher mWatcher;

}
