/*
 * Shows one run post with its comments and praises, and lets the user praise it, collect it, share
 * it, comment on it, reply to a comment or delete a comment. onCreate reads the post's fields from
 * the intent extras, wires the views, and starts two worker threads that fetch page-sized slices
 * of comments and praises over HTTP. Each worker reports back through myHandler, which shows
 * progress dialogs and toasts and, on REFRESH_VIEW, binds the activity's lists to the adapter.
 * After a reset, both lists hold a blank placeholder at index 0, because adapter row 0 draws the
 * post itself; this keeps list index and row position equal. Sending, praising or deleting starts
 * a page-1 refetch sized to cover what is already loaded.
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
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.community.DynamicDetailGalleryActivity;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.CollectFriendDynamicPost;
import com.mobile.chilinehealth.http.model.CollectFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.DeleteFriendDynamicCommentPost;
import com.mobile.chilinehealth.http.model.GetReplyDynamicCommentPost;
import com.mobile.chilinehealth.http.model.GetReplyDynamicCommentReturn;
import com.mobile.chilinehealth.http.model.GetReplyDynamicPost;
import com.mobile.chilinehealth.http.model.GetRunDynamicCommentPost;
import com.mobile.chilinehealth.http.model.GetRunDynamicCommentsReturn;
import com.mobile.chilinehealth.http.model.GetRunDynamicPrayListReturn;
import com.mobile.chilinehealth.http.model.PraiseFriendDynamicPost;
import com.mobile.chilinehealth.http.model.ReadDynamicCommentPost;
import com.mobile.chilinehealth.model.RunDynamicComment;
import com.mobile.chilinehealth.model.RunDynamicPray;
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
import com.mobile.chilinehealth.widget.pullrefresh.XListView.IXListViewListener;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * All screen state lives in fields shared by the main thread and the worker threads. Workers hand
 * results back by sending messages or posting tasks to myHandler. mCommentList and mPrayList are
 * changed in those handler tasks and in UI callbacks, not directly in the workers. The counters
 * mReplyCount and mLoveCount, and the flag mIsCollect, are written from worker threads.
 */
public class RunCommentListActivity extends BaseActivity{

	private Resources resources;

	/**
	 * Intent extra keys a caller uses to pass the post's data. FROMSTRING carries one of the two
	 * FROM_ values, and onKeyDown uses that value to decide which result to return.
	 */
	public static String FROMSTRING = "from";
	public static int FROM_FRIENDDYNAMIC_ACTIVITY = 1;
	public static int FROM_MYREPLY_LIST_ACTIVITY = 2;

	public static String DynamicIdString = "dynamic_id";
	public static String SelectNumberString = "select_number";
	public static String DynamicUidString = "dynamic_uid";
	public static String DynamicReplyCountString = "reply_count";
	public static String DynamicLoveCountString = "love_count";
	/**
	 * DynamicIsOfficial is read with a default of 0. A value of 1 shows the share icon even on
	 * someone else's post.
	 */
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
	

	/**
	 * These flags mirror the server state for this user: 1 means collected or already praised, 0
	 * means not. mIsCollect is rewritten by CollectRunDyanmicThread on its worker thread.
	 */
	public int mIsCollect;
	public int mIfPray;
	public int mLoveCount;
	
	/**
	 * Post fields taken from the extras and drawn only in adapter row 0. mUserTime is a
	 * millisecond timestamp held as a string. mUserAvatar may be a relative path.
	 */
	public String mUserNickName;
	public String mUserAvatar;
	public String mUserFrom;
	public String mUserTime;
	public String mUserContent;
	public String mThisRunTitle;
	
	/**
	 * Picture URLs made by splitting the comma-separated extra. The array is rebuilt from
	 * mImageString each time row 0 is bound. Its entries are made absolute in place before the
	 * array is handed to the gallery.
	 */
	private String[] imageArray;

	private int mFromId;
	private int mSelectNumber;
	private int mDynamicId;
	/**
	 * Uid of the post's owner. It is compared as a string with the signed-in uid to allow deletes
	 * and to pick which profile page opens.
	 */
	private int mDynamicUid = -1;

	private TextView mPrayButton, mReplyButton,mShareButton;
	private ImageView ivShare,mCollectButton;
	private RelativeLayout mDeleteLayout;
	private Button mSendButton, mDeleteReplyButton;
	private String myNickName, myReplyNickName;
	private EditText mReplyEditText;
	private XListView mCommentsListView;
	private LinearLayout mReplyLayout;
	/**
	 * Checked on back press. When it is set and the caller was not the friend dynamic list, the
	 * selected number is returned as the result.
	 */
	private boolean readMyReply;
	private ImageView mBackImageView;
	/**
	 * Holds REPLY_DYNAMIC or REPLY_COMMENT. It decides whether Send posts a comment on the post or
	 * a reply to the comment whose uid and id are held in mReplyUid and mReplyCommentId.
	 */
	private int mCurrentReplyState;
	private int mReplyUid = -1;
	private int mReplyCommentId;
	private int myReplyCommentId;
	private TextView mReplyTextView;
	private TextWatcher mWatcher;

	/**
	 * Values compared with RunDynamicComment.getType(). Rows of type 0 and 1 can be long-pressed
	 * to delete. Type 1 also shows the reply label and the target's name, and type 2 gets a white
	 * background.
	 */
	private final int TYPE_COMMENT = 0;
	private final int TYPE_REPLY_COMMENT = 1;
	private final int TYPE_DYNAMIC_CONTENT = 2;

	private Dialog mProgressDialog;
	/**
	 * Reply target states. They reuse the values 0 and 1 but are a separate set from the message
	 * codes and list states below.
	 */
	private static final int REPLY_DYNAMIC = 0;
	private static final int REPLY_COMMENT = 1;

	/**
	 * Message codes handled by myHandler. Worker threads send these instead of touching views,
	 * because Android views may only be changed on the main thread.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int GET_COMMENT_SUCESS = 4;
	private static final int GET_COMMENT_FAIL = 5;
	private static final int UPDATE_COMMENT_SUCESS = 6;
	private static final int UPDATE_COMMENT_FAIL = 7;
	
	private static final int PRAISE_RUNDYNAMIC_SUCESS = 15;
	
	private static final int COLLECT_COMMENT_SUCESS = 16;

	private static final int REPLY_SOMEBODY_COMMENT = 8;
	
	private static final int CONNECTION_ERROR = 11;
	private static final int SHOW_ERROR_TOAST = 10;
	
	private static final int REFRESH_VIEW = 12;

	private static final int DELETE_COMMENT_FAIL = 13;
	private static final int DELETE_COMMENT_SUCESS = 14;


	/**
	 * mCurrentState values for the fetch threads. INIATE_LIST and REFRESH_LIST replace the list,
	 * starting it with a fresh placeholder; ADD_MORE_LIST appends. Callers pass the literals 0 and
	 * 1 to the three-argument constructors, and these match REFRESH_LIST and ADD_MORE_LIST.
	 */
	private static final int REFRESH_LIST = 0;
	private static final int ADD_MORE_LIST = 1;

	private static final int INIATE_LIST = 2;

	/**
	 * Every listener set up here reads the fields filled from the bundle, so the extras are read
	 * before any view is wired. The first fetch of both lists starts last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_comments_activity);
		
		// The screen width in pixels later sizes the post's pictures in row 0.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		resources = getResources();

		readMyReply = false;
		// Reads the nickname from the first row of the local user table. Any failure is printed
		// and ignored, and the value is then replaced by the User singleton's nickname.
		try {
			Cursor mCursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI,
					new String[] { "_id", "name" }, null, null, null);
			if (mCursor.moveToFirst()) {
				myNickName = mCursor.getString(1);
			}
			if (mCursor != null) {
				mCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// getExtras() is expected to return a bundle, so the activity must be started with these
		// extras. An int extra that is missing reads as 0.
		Bundle mBundle = getIntent().getExtras();
		mFromId = mBundle.getInt(FROMSTRING);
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
		
		// A missing picture extra makes split throw here. The exception is caught and printed, and
		// imageArray is left null.
		try{
			mImageString = mBundle.getString(DynamicThreePictureURL);		
			imageArray = mImageString.split(",");
		}catch(Exception e){
			e.printStackTrace();
		}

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
		// The collect icon starts from the state passed in. On tap it switches at once, before the
		// server answers.
		if(mIsCollect==1){
			mCollectButton.setImageResource(R.drawable.btn_collect_press);
		}else{
			mCollectButton.setImageResource(R.drawable.btn_collect_not);
		}
		mCollectButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type "0" asks the server to collect the post and "1" to remove it from the
				// collection. The thread itself flips mIsCollect as soon as it starts.
				if(mIsCollect==0){
					new CollectRunDyanmicThread(User.getInstance().getUid(),mDynamicId+"","0").start();
					mCollectButton.setImageResource(R.drawable.btn_collect_press);
				}
				else if(mIsCollect==1){
					new CollectRunDyanmicThread(User.getInstance().getUid(),mDynamicId+"","1").start();
					mCollectButton.setImageResource(R.drawable.btn_collect_not);
				}
			}
		});
		
		mReplyButton.setText(String.valueOf(mReplyCount));
		// Tapping the comment counter only reveals the input bar; the current reply target is
		// kept.
		mReplyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mReplyLayout.setVisibility(View.VISIBLE);

			}
		});
		mPrayButton.setText(String.valueOf(mLoveCount));
		// The praise icon state comes from mIfPray. When mIfPray is 1, a second praise is refused
		// locally with a toast and no request is sent.
		if(mIfPray==1){
			mPrayButton.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.club_community_praise_small_press), null, null, null);
		}else{
			mPrayButton.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.club_community_praise_small), null, null, null);
		}
		mPrayButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mIfPray==1){
					Utils.showToast(RunCommentListActivity.this, resources.getString(R.string.error_code_message_0315));
				}else{
					new PraiseRunDyanmicThread(mDynamicId).start();
				}
				
			}
		});
		mShareButton.setText("分享");
		// Share renders the header card, captured as shareView in row 0, to a bitmap. It saves the
		// bitmap and passes the file path to WXEntryActivity. saveBitmapToSdcard returns "-1" or
		// "-2" for the two storage cases shown as toasts, and null when no picture was saved.
		mShareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.getNetWorkStatus(RunCommentListActivity.this)) {
					Utils.showToast(RunCommentListActivity.this, getString(R.string.connection_error));
					return;
				}
				// shareView stays null until the adapter has drawn row 0. A tap before that falls
				// through to the connection error toast.
				if(shareView!=null){
					Bitmap bitmap = Utils.convertViewToBitmap(shareView);
					String pathString = Utils.saveBitmapToSdcard("share_" + Utils.getDateFormat3(System.currentTimeMillis()), bitmap);
					if (pathString != null) {
						if ("-1".equals(pathString)) {
							Utils.showToast(getApplicationContext(), getString(R.string.no_mount_sdcard));
						} else if ("-2".equals(pathString)) {
							Utils.showToast(getApplicationContext(), getString(R.string.no_memory_sdcard));
						} else {
							Intent intent = new Intent();
							intent.setClass(RunCommentListActivity.this, WXEntryActivity.class);
							intent.putExtra("path", pathString);
							intent.putExtra("type", WXEntryActivity.SHARE_COMMUNITY_PIC);
							startActivity(intent);
							LogUtils.logDebug("BI", "***069一鍵分享***");
							new BiRecord(RunCommentListActivity.this).addContact("02", "069", null);
						}
					} else {
						Utils.showToast(getApplicationContext(),
								getString(R.string.no_share_picture));
					}
				}else {
					Utils.showToast(RunCommentListActivity.this,
							getString(R.string.connection_error));
				}
			}
		});
		
		// The share icon shows for official posts and for the signed-in user's own post. The owner
		// check parses the signed-in uid as an integer.
		if (mBundle.getInt(DynamicIsOfficial,0)==1 || (!TextUtils.isEmpty(User.getInstance().getUid()) && mDynamicUid==Integer.valueOf(User.getInstance().getUid()))){
			ivShare.setVisibility(View.VISIBLE);
		}else{
			ivShare.setVisibility(View.GONE);
		}
		// Cancels a reply to a comment, so the next Send comments on the post again.
		mDeleteReplyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mReplyEditText.setHint(resources.getString(R.string.add_comment));
				mCurrentReplyState = REPLY_DYNAMIC;
				mDeleteLayout.setVisibility(View.GONE);
			}
		});

		mCommentsListView = (XListView) findViewById(R.id.comment_list);
		// Pull-to-refresh and automatic load-more both drive the two fetch threads with a page
		// size of 10.
		mCommentsListView.setPullLoadEnable(true);
		mCommentsListView.setAutoLoadMoreEnable(true);
		mCommentsListView.setShowUpdateTime(false);
		mCommentsListView.setXListViewListener(new IXListViewListener() {

			/**
			 * 下拉刷新执行的操作
			 */
			@Override
			public void onRefresh() {
				try {
					// Clears both lists and restarts at page 1. The fetch threads then add the
					// index 0 placeholder back. page is shared by comments and praises, so both
					// advance together.
					mListDownloadUrlCache.clear();
					mCommentList.clear();
					mPrayList.clear();
					page = 1;
					new GetDynamicCommentThread(0,page,10).start();
					new GetDynamicPrayThread(0,page,10).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/**
			 * 加载更多
			 */
			@Override
			public void onLoadMore() {
				// Load-more does nothing while the comment list is empty, apart from stopping the
				// indicators. Otherwise page is incremented before use, so after the first page 1
				// the next request asks for page 2 and appends with ADD_MORE_LIST.
				if (mCommentList != null && mCommentList.size() > 0) {
					++page;
					new GetDynamicCommentThread(1,page,10).start();
					new GetDynamicPrayThread(1,page,10).start();
				} else {
					mCommentsListView.stopRefresh();
					mCommentsListView.stopLoadMore();
				}
			}
		});

		mSendButton = (Button) findViewById(R.id.btn_send);
		mReplyEditText = (EditText) findViewById(R.id.comments_value);

		// Caps the input at 300 characters, not counting leading or trailing spaces, by deleting
		// characters just before the cursor. The watcher removes itself while it edits, so its own
		// deletions do not call it again. Example: pasting 10 characters into 295 leaves 305 with
		// the cursor at 305. Five deletions then remove positions 304 down to 300, and the cursor
		// ends at 300.
		mWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int editStart = mReplyEditText.getSelectionStart();
				int editEnd = mReplyEditText.getSelectionEnd();
				mReplyEditText.removeTextChangedListener(mWatcher);
				while (mReplyEditText.getEditableText().toString().trim().length() > 300) {
					s.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				}
				mReplyEditText.setSelection(editStart);
				mReplyEditText.addTextChangedListener(mWatcher);
			}
		};
		mReplyEditText.addTextChangedListener(mWatcher);
		mSendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// isFastDoubleClick drops a second tap that follows quickly, so one reply is
					// not sent twice.
					if (!ClickUtils.isFastDoubleClick()) {
						String mReplyString = mReplyEditText.getEditableText().toString();
						if (mReplyString.trim().equals("")) {
							Utils.showOwerPosotionToash(RunCommentListActivity.this,
									resources.getString(R.string.commmunity_comment_empty_tip));
						} else {
							// The keyboard is hidden before the reply thread starts. Any exception
							// in this block is caught and printed below.
							InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							imm.showSoftInput(mSendButton, InputMethodManager.HIDE_NOT_ALWAYS);
							// A reply to a comment resets the state to REPLY_DYNAMIC right away,
							// so the next message goes to the post unless a row is tapped again.
							// The input text is cleared only after the server accepts the reply,
							// when UPDATE_COMMENT_SUCESS runs.
							if (mCurrentReplyState == REPLY_COMMENT) {
								mCurrentReplyState = REPLY_DYNAMIC;
								mReplyEditText.setHint(resources.getString(R.string.add_comment));
								new ReplyDynamicCommentThread(mDynamicId, mReplyEditText.getEditableText()
										.toString().trim(), mReplyUid, mReplyCommentId).start();
							} else {
								new ReplyDynamicThread(mDynamicId, mReplyEditText.getEditableText()
										.toString().trim(), mDynamicUid).start();
							}
							mReplyLayout.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mBackImageView = (ImageView) findViewById(R.id.btn_back);
		// Unlike the back key, this icon only finishes, so no result data goes back to the caller.
		mBackImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RunCommentListActivity.this.finish();
			}
		});

		// First load: page 1 of 10 with INIATE_LIST. The comment thread also reports this post's
		// comments as read.
		new GetDynamicCommentThread().start();
		new GetDynamicPrayThread().start();

	}
	
	
	/**
	 * Sends one praise for the post on a worker thread. On success PRAISE_RUNDYNAMIC_SUCESS
	 * updates the icon and refetches both lists. The post id is sent through setUidFriend.
	 */
	class PraiseRunDyanmicThread extends Thread {

		private int mDynamicId;
		public PraiseRunDyanmicThread(int dynamicId) {

			mDynamicId = dynamicId;
		}

		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.send_praise_toserver);
			myHandler.sendMessage(msg);

			try {
				PraiseFriendDynamicPost mPost = new PraiseFriendDynamicPost();
				mPost.setUid(User.getInstance().getUid());
				mPost.setUidFriend(mDynamicId + "");
				BaseReturn mReturn = PYHHttpServerUtils.getPraiseFriendDynamicReturn(mPost);
				// Status is compared as the string "true". Any other reply maps its code to a
				// message through ErrorMessageUtils. A null reply also lands in this branch;
				// reading its code then throws, and the generic catch below handles it.
				if (mReturn != null && mReturn.getStatus().equals("true")) {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg1 = new Message();
					msg1.what = PRAISE_RUNDYNAMIC_SUCESS;
					myHandler.sendMessage(msg1);
				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg2 = new Message();
					String mErrorMessage = ErrorMessageUtils.getErrorMessage(RunCommentListActivity.this,
							mReturn.getCode());
					msg2.obj = mErrorMessage;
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
				Message msg2 = new Message();
				String mErrorMessage = ErrorMessageUtils.getErrorMessage(RunCommentListActivity.this, "-1");
				msg2.obj = mErrorMessage;
				msg2.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg2);
			}
		}
	}
	
	
	/**
	 * Adds the post to the user's collection or removes it, depending on type: "0" adds and "1"
	 * removes.
	 */
	class CollectRunDyanmicThread extends Thread {

		private String mDynamicId,mUid,type;
		public CollectRunDyanmicThread(String uid,String dynamicId,String type) {
			mUid = uid;
			mDynamicId = dynamicId;
			this.type = type;
		}
		

		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			// mIsCollect is flipped here, before the request runs. The next tap reads this new
			// value, so it sends the opposite type even if this request fails.
			if(type.equals("0")){
				msg.obj = resources.getString(R.string.collection_dynicmy);
				mIsCollect = 1;
			}else{		
				msg.obj = resources.getString(R.string.dis_collection_dynicmy);
				mIsCollect = 0;
			}
				
			myHandler.sendMessage(msg);

			try {
				CollectFriendDynamicPost mPost = new CollectFriendDynamicPost();
					mPost.setDynamicId(mDynamicId);
					mPost.setType(type);
					mPost.setUid(mUid);
				CollectFriendDynamicReturn mReturn = PYHHttpServerUtils.getCollectFriendDynamic(mPost);
				if (mReturn != null && mReturn.getStatus().equals("true")) {

					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					// On success the toast text is chosen on the main thread and sent on as
					// COLLECT_COMMENT_SUCESS.
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = COLLECT_COMMENT_SUCESS;
							if(type.equals("0")){
								msg.obj = resources.getString(R.string.add_collection_dynicmy);
							}else if(type.equals("1")){
								msg.obj = resources.getString(R.string.delete_collection_dynicmy);
							}
							myHandler.sendMessage(msg);
						}
					});

				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg2 = new Message();
					String mErrorMessage = ErrorMessageUtils.getErrorMessage(RunCommentListActivity.this,
							mReturn.getCode());
					msg2.obj = mErrorMessage;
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
				Message msg2 = new Message();
				String mErrorMessage = ErrorMessageUtils.getErrorMessage(RunCommentListActivity.this, "-1");
				msg2.obj = mErrorMessage;
				msg2.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg2);
			}
			// This dismiss runs on every path, after any earlier one, so the dialog shown at the
			// start does not stay up.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	
	/**
	 * get dyanmic comments 
	 */
	class GetDynamicCommentThread extends Thread {

		/**
		 * mCurrentState is one of INIATE_LIST, REFRESH_LIST or ADD_MORE_LIST. mPage is 1-based and
		 * mCount is the page size.
		 */
		private int mCurrentState;
		private int mCount;
		private int mPage;

		/**
		 * Used for the first load: page 1 of 10 with INIATE_LIST.
		 */
		public GetDynamicCommentThread() {
			mCurrentState = INIATE_LIST;
			mPage = 1;
			mCount = 10;
		}

		public GetDynamicCommentThread(int currentstate, int page, int count) {
			mCurrentState = currentstate;
			mPage = page;
			mCount = count;
		}

		public void run() {
			super.run();

			// 从网络获取帖子内容
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.get_data_from_server);
			myHandler.sendMessage(msg);

			// One request fetches a page of comments. The dialog shown just above is closed by the
			// DISMISS sent at the end of run on every path.
			try {
				GetRunDynamicCommentPost mPost = new GetRunDynamicCommentPost();
				mPost.setDynamicId(mDynamicId + "");
				mPost.setCount(mCount + "");
				mPost.setPage(mPage + "");
				GetRunDynamicCommentsReturn mReturn = PYHHttpServerUtils.getRunDynamicCommentsReturn(mPost);
				if (mReturn != null && "true".equals(mReturn.getStatus())) {
					// The server's total replaces mReplyCount, which REFRESH_VIEW then shows on
					// the comment counter.
					mReplyCount = Integer.valueOf(mReturn.getcommentCount());
					ReadDynamicCommentPost mReadCommentPost;
					BaseReturn mReadReturn;
					boolean mResetList = false;
					switch (mCurrentState) {
					// The first load and a refresh also call the read endpoint for this post and
					// user. On the first load, a failed read shows a toast only when the screen
					// was opened from the my-reply list; on a refresh, a failed read always shows
					// the toast.
					case INIATE_LIST:
						if (mFromId == FROM_MYREPLY_LIST_ACTIVITY) {

							// 读取红点
							mReadCommentPost = new ReadDynamicCommentPost();
							mReadCommentPost.setUid(User.getInstance().getUid());
							mReadCommentPost.setDynamicId(mDynamicId + "");
							mReadReturn = PYHHttpServerUtils.getReadDynamicCommentReturn(mReadCommentPost);
							if (mReadReturn != null && mReadReturn.getStatus().equals("true")) {

							} else {
								myHandler.post(new Runnable() {
									@Override
									public void run() {
										Utils.showToast(RunCommentListActivity.this,
												resources.getString(R.string.community_read_dyanmic_error_tips));
									}
								});
							}
						} else {
							// 读取红点
							mReadCommentPost = new ReadDynamicCommentPost();
							mReadCommentPost.setUid(User.getInstance().getUid());
							mReadCommentPost.setDynamicId(mDynamicId + "");
							mReadReturn = PYHHttpServerUtils.getReadDynamicCommentReturn(mReadCommentPost);
							if (mReadReturn != null && mReadReturn.getStatus().equals("true")) {

							} else {
								myHandler.post(new Runnable() {
									@Override
									public void run() {
									}
								});
							}
						}
						// Only INIATE_LIST and REFRESH_LIST replace the list; ADD_MORE_LIST keeps
						// the current entries and appends.
						mResetList = true;
						break;
					case REFRESH_LIST:
						// 读取红点
						mReadCommentPost = new ReadDynamicCommentPost();
						mReadCommentPost.setUid(User.getInstance().getUid());
						mReadCommentPost.setDynamicId(mDynamicId + "");
						mReadReturn = PYHHttpServerUtils.getReadDynamicCommentReturn(mReadCommentPost);
						if (mReadReturn != null && mReadReturn.getStatus().equals("true")) {

						} else {
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									Utils.showToast(RunCommentListActivity.this,
											resources.getString(R.string.community_read_dyanmic_error_tips));
								}
							});
						}
						mResetList = true;
						break;
					case ADD_MORE_LIST:
						break;
					}

					// The page is copied so the main-thread task works on its own list. On a
					// reset, index 0 gets a blank RunDynamicComment, so row 0 draws the post and
					// comment i sits at row i. Example: a reset with 3 comments leaves 4 entries.
					final ArrayList<RunDynamicComment> mCommentsList = new ArrayList<RunDynamicComment>(mReturn.getmCommentList());
					final boolean mClearFirst = mResetList;
					// The list the adapter reads is changed on the main thread, before REFRESH_VIEW
					// below is handled.
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mClearFirst) {
								mCommentList.clear();
								mCommentList.add(new RunDynamicComment());
							}
							for (int i = 0; i < mCommentsList.size(); i++) {
								mCommentList.add(mCommentsList.get(i));
							}
						}
					});
				} else {
					// mReturn may be null here. Reading its code then throws, and the generic
					// catch below shows the "-1" message instead.
					msg = new Message();
					String mErrorMessage = ErrorMessageUtils.getErrorMessage(RunCommentListActivity.this,
							mReturn.getCode());
					msg.obj = mErrorMessage;
					msg.what = SHOW_ERROR_TOAST;
					myHandler.sendMessage(msg);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				String mErrorMessage = ErrorMessageUtils.getErrorMessage(RunCommentListActivity.this, "-1");
				msg = new Message();
				msg.obj = mErrorMessage;
				msg.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg);
			}
			// REFRESH_VIEW is sent on success and on every failure path, so the pull and load-more
			// indicators always stop. The lists are filled on the main thread by the task posted
			// above and reach the adapter only when the handler calls update() or builds the adapter.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	
	
	/**
	 * get dyanmic praise list
	 */
	class GetDynamicPrayThread extends Thread {

		/**
		 * Fields with the same meaning as in GetDynamicCommentThread, for the praise list.
		 */
		private int mCurrentState;
		private int page;
		private int mCount;

		public GetDynamicPrayThread() {
			mCurrentState = INIATE_LIST;
			page = 1;
			mCount = 10;
		}

		public GetDynamicPrayThread(int currentstate, int page, int count) {
			mCurrentState = currentstate;
			this.page = page;
			mCount = count;
		}

		/**
		 * Same flow as the comment thread, minus the read call. After changing mPrayList it also
		 * notifies the adapter directly, so the praise tab redraws even before REFRESH_VIEW
		 * arrives.
		 */
		public void run() {
			super.run();

			// 从网络获取帖子内容
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.get_data_from_server);
			myHandler.sendMessage(msg);

			try {
				GetRunDynamicCommentPost mPost = new GetRunDynamicCommentPost();
				mPost.setDynamicId(mDynamicId + "");
				mPost.setCount(mCount + "");
				mPost.setPage(page + "");
				GetRunDynamicPrayListReturn mReturn = PYHHttpServerUtils
						.getRunDynamicPrayListReturn(mPost);
				if (mReturn != null && "true".equals(mReturn.getStatus())) {
					// The server's total replaces mLoveCount, which REFRESH_VIEW shows on the
					// praise counter.
					mLoveCount = Integer.valueOf(mReturn.getprayCount());
					boolean mResetList = false;
					switch (mCurrentState) {
					// Both the first load and a refresh replace the list, starting it with a
					// placeholder at index 0.
					case REFRESH_LIST:
					case INIATE_LIST:
						mResetList = true;
						break;
					case ADD_MORE_LIST:
						break;
					}
					final ArrayList<RunDynamicPray> mPrayList1 = new ArrayList<RunDynamicPray>(mReturn.getmRunDynamicPrayList());
					final boolean mClearFirst = mResetList;
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mClearFirst) {
								mPrayList.clear();
								mPrayList.add(new RunDynamicPray());
							}
							for (int i = 0; i < mPrayList1.size(); i++) {
								mPrayList.add(mPrayList1.get(i));
							}
							// mAdapter stays null until the first REFRESH_VIEW builds it, so this
							// notify is skipped on the first load.
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						}
					});
				} else {
					msg = new Message();
					String mErrorMessage = ErrorMessageUtils.getErrorMessage(RunCommentListActivity.this,
							mReturn.getCode());
					msg.obj = mErrorMessage;
					msg.what = SHOW_ERROR_TOAST;
					myHandler.sendMessage(msg);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				String mErrorMessage = ErrorMessageUtils.getErrorMessage(RunCommentListActivity.this, "-1");
				msg = new Message();
				msg.obj = mErrorMessage;
				msg.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg);
			}
			// As in the comment thread, REFRESH_VIEW and DISMISS are sent on every path, so the
			// indicators stop even after a failure.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

		}
	}
	
	

	/**
	 * Draws row 0 as the post card, with the Comment and Praise tabs. Every other row comes from
	 * mCommentList or mPrayList at the same index, as chosen by mIsPray. The adapter's own copy,
	 * mCommentList1, only sets the row count in comment mode; row content is read from the
	 * activity's lists.
	 */
	private class RunDynamicCommentAdapter extends BaseAdapter {

		private ArrayList<RunDynamicComment> mCommentList1 = new ArrayList<RunDynamicComment>();
		private Context context;

		public RunDynamicCommentAdapter(Context context,
				ArrayList<RunDynamicComment> mCommentList) {
			// The context argument is not stored; inflation uses RunCommentListActivity.this.
			mCommentList1.addAll(mCommentList);
		}

		/**
		 * Copies the given list and redraws. The Praise tab also calls this only to redraw, since
		 * getCount then reads mPrayList.
		 */
		public void update(ArrayList<RunDynamicComment> mCommentList) {
			mCommentList1.clear();
			mCommentList1.addAll(mCommentList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Counts include the placeholder at index 0. A post with 3 comments loaded gives 4
			// rows: the card plus 3 comments.
			return mIsPray?mPrayList.size():mCommentList1.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not used. Each row therefore
			// starts from the layout's default visibility before the branches below change it.
			final ViewHolder mHolder = new ViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(RunCommentListActivity.this);
			View view = mInflater.inflate(R.layout.run_comment_list_item, null);
			mHolder.mCommentLayout = (LinearLayout) view.findViewById(R.id.comment_item);
			mHolder.mPersonIconImage = (CircleImageView) view.findViewById(R.id.person_iamge);
			mHolder.mPersonNameTextView = (TextView) view.findViewById(R.id.person_name);
			mHolder.mContentTextView = (TextView) view.findViewById(R.id.comment_content);
			mHolder.mTimeView = (TextView) view.findViewById(R.id.time_comment);
			mHolder.mReplyLabelTextView = (TextView) view.findViewById(R.id.reply_lable);
			mHolder.mReplyPersonNameTextView = (TextView) view.findViewById(R.id.reply_person_name);
			
			mHolder.mTopLayout = (LinearLayout) view.findViewById(R.id.top_item);
			mHolder.mUserIconImage = (CircleImageView) view.findViewById(R.id.imageview_item_avatar_myself);
			mHolder.mUserNickName = (TextView) view.findViewById(R.id.textview_item_commend_nickname);
			mHolder.mDynamicContentTextView = (TextView) view.findViewById(R.id.textview_item_commend_context);
			mHolder.mDynamicTimeTextView = (TextView) view.findViewById(R.id.textview_item_commend_time);
			mHolder.mFromView = (TextView) view.findViewById(R.id.tv_picture_descript);
			mHolder.mDynamicImageView = (ImageView) view.findViewById(R.id.dynamic_picture);
			mHolder.mLLMoreDynamicImageView = (LinearLayout) view.findViewById(R.id.more_user_dynamic_image);
			mHolder.mDynamicImageView1 = (ImageView) view.findViewById(R.id.dynamic_image1);
			mHolder.mDynamicImageView2 = (ImageView) view.findViewById(R.id.dynamic_image2);
			mHolder.mDynamicImageView3 = (ImageView) view.findViewById(R.id.dynamic_image3);
			mHolder.mReplyCountTextView = (TextView) view.findViewById(R.id.run_comment_imageview);
			mHolder.mPraiseCountTextView = (TextView) view.findViewById(R.id.run_prise_textview);
			mHolder.mCommentPraiseIcon = (ImageView) view.findViewById(R.id.comment_praise_icon);
			mHolder.mDevideView = view.findViewById(R.id.devide_view);
			mHolder.mShareView = (LinearLayout) view.findViewById(R.id.default_dynamic);
			mHolder.mIsOfficialView = (ImageView) view.findViewById(R.id.isofficial);
			mHolder.mNameLayout = (LinearLayout) view.findViewById(R.id.name_layout);
			
			mHolder.mPraiseLayout = (LinearLayout) view.findViewById(R.id.praise_item);
			mHolder.mPersonIconPraise = (ImageView) view.findViewById(R.id.person_image_praise);
			mHolder.mPersonNamePraise = (TextView) view.findViewById(R.id.person_name_praise);
			mHolder.mPersonTimePraise = (TextView) view.findViewById(R.id.person_time_praise);
			
			view.setTag(mHolder);
			
			// Row 0 holds the post itself. Its share card view is kept in shareView for the Share
			// button.
			if(position==0){
				shareView = mHolder.mShareView;
				mHolder.mTopLayout.setVisibility(View.VISIBLE);
				mHolder.mPraiseLayout.setVisibility(View.GONE);
				mHolder.mCommentLayout.setVisibility(View.GONE);
				
				mHolder.mUserNickName.setText(mUserNickName);
				mHolder.mReplyCountTextView.setText(resources.getString(R.string.comment));
				mHolder.mReplyCountTextView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Switching tabs only flips mIsPray and redraws; no new fetch is made.
						mIsPray = false;
						mAdapter.update(mCommentList);
					}
				});
				
				mHolder.mPraiseCountTextView.setText(resources.getString(R.string.praise));
				mHolder.mPraiseCountTextView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mPrayList!=null){
							mIsPray = true;
							mAdapter.update(mCommentList);
						}
					}
				});
				
				
				
				// The active tab gets the focus background. Its text turns orange only when its
				// list holds entries beyond the placeholder, that is, more than 1.
				if (mIsPray) {
					if (mPrayList.size() > 1) {
						mHolder.mPraiseCountTextView.setTextColor(getResources().getColor(R.color.run_detail_orange));
					}
					mHolder.mPraiseCountTextView.setBackground(getResources().getDrawable(R.drawable.rank_button_focus));
					mHolder.mReplyCountTextView.setTextColor(getResources().getColor(R.color.black));
					mHolder.mReplyCountTextView.setBackground(getResources().getDrawable(R.drawable.rank_button));
				} else {
					mHolder.mPraiseCountTextView.setTextColor(getResources().getColor(R.color.black));
					mHolder.mPraiseCountTextView.setBackground(getResources().getDrawable(R.drawable.rank_button));
					if (mCommentList.size()>1) {
						mHolder.mReplyCountTextView.setTextColor(getResources().getColor(R.color.run_detail_orange));
					}
					mHolder.mReplyCountTextView.setBackground(getResources().getDrawable(R.drawable.rank_button_focus));
				}
				
				
				mHolder.mFromView.setVisibility(View.VISIBLE);
				mHolder.mFromView.setText(resources.getString(R.string.community_from)+" "+mUserFrom);
				// The run title is wrapped in # marks and colored; the span covers the title
				// length plus 2 characters. Example: the title "Morning" spans 0 to 9, covering
				// "#Morning#".
				SpannableString mSpannableString = new SpannableString("#"+mThisRunTitle+"#"+mUserContent);
				mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.run_detail_orange)), 0, mThisRunTitle.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.mDynamicContentTextView.setText(mSpannableString);
				
				// An empty timestamp shows a fixed text. Otherwise the value is parsed as
				// milliseconds and shown as today or yesterday with HH:mm, or as MM-dd HH:mm for
				// older dates. Hours and minutes below 10 are zero-padded, so 9:05 becomes
				// "09:05".
				String mTime = mUserTime;
				if(mTime!=null&&mTime.equals("")){
					mHolder.mDynamicTimeTextView.setText("11-11 09:38");
				}else{
					long timeInMills = Long.valueOf(mTime);
					Calendar mCalendar = Calendar.getInstance();
					mCalendar.setTimeInMillis(timeInMills);
					int gap = Utils.getDateGap(timeInMills);
					int mTempHour = mCalendar.get(Calendar.HOUR_OF_DAY);
					int mTempMinute = mCalendar.get(Calendar.MINUTE);
					String mTempHourString;
					if (mTempHour < 10) {
						mTempHourString = "0" + mTempHour;
					} else {
						mTempHourString = mTempHour + "";
					}
					String mTempMinuteString;
					if (mTempMinute < 10) {
						mTempMinuteString = "0" + mTempMinute;
					} else {
						mTempMinuteString = mTempMinute + "";
					}
					if (gap == 0) {
						mHolder.mDynamicTimeTextView.setText(resources.getString(R.string.today)
								+ mTempHourString + ":" + mTempMinuteString);
					} else if (gap == -1) {
						mHolder.mDynamicTimeTextView.setText(resources.getString(R.string.yesterday)
								+ mTempHourString + ":" + mTempMinuteString);
					} else {
						SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm");
						mHolder.mDynamicTimeTextView.setText(mFormat.format(mCalendar.getTime()));
					}
					
				}
				// A blank avatar, or the text "null", shows the default image. A relative path
				// gets "download" added in front if it lacks that word, then BASE_URL plus "api/".
				// For example, "/a.jpg" becomes BASE_URL + "api/download/a.jpg". Absolute URLs are
				// used unchanged.
				String avatar = mUserAvatar.trim();
				if (avatar == null || "".equals(avatar) || "null".equals(avatar)) {
					mHolder.mUserIconImage.setImageResource(R.drawable.community_unkown_image);
				} else {
					if (Utils.isAbsoluteUrlPath(avatar)) {
					} else {
						if (!avatar.contains("download"))
							avatar = "download" + avatar;
						avatar = HttpConfig.BASE_URL + "api/" + avatar;
					}
					ImageLoader.getInstance().displayImage(avatar, mHolder.mUserIconImage,
							ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String arg0, View arg1) {

								}

								@Override
								public void onLoadingFailed(final String url, View arg1, FailReason arg2) {
									// When a load fails, the disk-cache file for that URL is
									// deleted, so the next display downloads it again instead of
									// reusing the cached file.
									try {
										if (url == null || url.equals("")) {
											return;
										}

										File cacheFile = ImageLoader.getInstance()
												.getDiskCache().get(url);
										if (cacheFile != null && cacheFile.exists()) {
											cacheFile.delete();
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
				}

				// Tapping the author's avatar opens the user's own home page when the post is
				// theirs, otherwise the other-user profile for mDynamicUid.
				mHolder.mUserIconImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent;
						if (!TextUtils.isEmpty(User.getInstance().getUid())
								&& User.getInstance().getUid().equals(mDynamicUid+"")) {
							intent = new Intent();
							intent.setClass(RunCommentListActivity.this,
									PersonalHomeActivityNew.class);
							intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, User
									.getInstance().getUid());
						} else {
							intent = new Intent();
							intent.setClass(RunCommentListActivity.this,
									OthersInformationActivity.class);
							intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mDynamicUid+"");
						}
						startActivity(intent);
					}
				});
				
				// imageArray is rebuilt from the string on each bind, so the BASE_URL prefixes
				// added below do not stack up on repeated draws.
				imageArray = mImageString.split(",");
				try{
				if (imageArray != null) {
					// Two or more pictures use the strip of three small slots, and a single entry
					// uses the large view. Splitting an empty string gives one empty entry, which
					// hides the large view.
					if (imageArray.length > 1) {
						System.out.println("显示多张小图");
						// With exactly two pictures the third slot is INVISIBLE, so it keeps its
						// space. With three or more pictures only the first three are shown.
						if (imageArray.length ==2) {
							mHolder.mLLMoreDynamicImageView.setVisibility(View.VISIBLE);
							mHolder.mDynamicImageView1.setVisibility(View.VISIBLE);
							mHolder.mDynamicImageView2.setVisibility(View.VISIBLE);
							mHolder.mDynamicImageView3.setVisibility(View.INVISIBLE);
							mHolder.mDynamicImageView.setVisibility(View.GONE);
							ViewGroup.LayoutParams layoutparams = mHolder.mDynamicImageView1
									.getLayoutParams();
							// Each thumbnail is a square a quarter of the screen width on each
							// side; on a 1080-pixel screen that is 270 by 270.
							layoutparams.height = screenWidth / 4;
							layoutparams.width = screenWidth / 4;
							mHolder.mDynamicImageView1.setLayoutParams(layoutparams);
							mHolder.mDynamicImageView2.setLayoutParams(layoutparams);
							mHolder.mDynamicImageView3.setLayoutParams(layoutparams);

							// Relative entries are made absolute in place, so the gallery receives
							// the same full URLs.
							if (!Utils.isAbsoluteUrlPath(imageArray[0])) {
								imageArray[0] = HttpConfig.BASE_URL + imageArray[0];
							}
							ImageLoader.getInstance().displayImage(imageArray[0],
									mHolder.mDynamicImageView1,
									ImageLoadOptions.getOptions(R.drawable.translate),
									ImageLoadOptions.getImageLoadigListener());

							if (!Utils.isAbsoluteUrlPath(imageArray[1])) {
								imageArray[1] = HttpConfig.BASE_URL + imageArray[1];
							}
							ImageLoader.getInstance().displayImage(imageArray[1],
									mHolder.mDynamicImageView2,
									ImageLoadOptions.getOptions(R.drawable.translate),
									ImageLoadOptions.getImageLoadigListener());

						}else {
							mHolder.mLLMoreDynamicImageView.setVisibility(View.VISIBLE);
							mHolder.mDynamicImageView1.setVisibility(View.VISIBLE);
							mHolder.mDynamicImageView2.setVisibility(View.VISIBLE);
							mHolder.mDynamicImageView3.setVisibility(View.VISIBLE);
							mHolder.mDynamicImageView.setVisibility(View.GONE);
							ViewGroup.LayoutParams layoutparams = mHolder.mDynamicImageView1
									.getLayoutParams();
							layoutparams.height = screenWidth / 4;
							layoutparams.width = screenWidth / 4;
							mHolder.mDynamicImageView1.setLayoutParams(layoutparams);
							mHolder.mDynamicImageView2.setLayoutParams(layoutparams);
							mHolder.mDynamicImageView3.setLayoutParams(layoutparams);

							if (!Utils.isAbsoluteUrlPath(imageArray[0])) {
								imageArray[0] = HttpConfig.BASE_URL + imageArray[0];
							}
							ImageLoader.getInstance().displayImage(imageArray[0],
									mHolder.mDynamicImageView1,
									ImageLoadOptions.getOptions(R.drawable.translate),
									ImageLoadOptions.getImageLoadigListener());

							if (!Utils.isAbsoluteUrlPath(imageArray[1])) {
								imageArray[1] = HttpConfig.BASE_URL + imageArray[1];
							}
							ImageLoader.getInstance().displayImage(imageArray[1],
									mHolder.mDynamicImageView2,
									ImageLoadOptions.getOptions(R.drawable.translate),
									ImageLoadOptions.getImageLoadigListener());

							if (!Utils.isAbsoluteUrlPath(imageArray[2])) {
								imageArray[2] = HttpConfig.BASE_URL + imageArray[2];
							}
							ImageLoader.getInstance().displayImage(imageArray[2],
									mHolder.mDynamicImageView3,
									ImageLoadOptions.getOptions(R.drawable.translate),
									ImageLoadOptions.getImageLoadigListener());
						}
						
						// Each thumbnail opens the gallery with the whole array, passing its own
						// index as the string "num".
						mHolder.mDynamicImageView1.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(RunCommentListActivity.this,
										DynamicDetailGalleryActivity.class);
								intent.putExtra("info", (Serializable) imageArray);
								intent.putExtra("num", "0");
								startActivity(intent);
							}
						});
						mHolder.mDynamicImageView2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(RunCommentListActivity.this,
										DynamicDetailGalleryActivity.class);
								intent.putExtra("info", (Serializable) imageArray);
								intent.putExtra("num", "1");
								startActivity(intent);
							}
						});

						mHolder.mDynamicImageView3.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(RunCommentListActivity.this,
										DynamicDetailGalleryActivity.class);
								intent.putExtra("info", (Serializable) imageArray);
								intent.putExtra("num", "2");
								startActivity(intent);
							}
						});
					} else {
						System.out.println("显示一张大图1");
						mHolder.mLLMoreDynamicImageView.setVisibility(View.GONE);
						mHolder.mDynamicImageView.setVisibility(View.VISIBLE);
						String mSportSleepImage = imageArray[0];
						if (mSportSleepImage == null
								|| "".equals(mSportSleepImage)
								|| "null".equals(mSportSleepImage)) {
							mHolder.mDynamicImageView.setVisibility(View.GONE);
						} else {
							android.view.ViewGroup.LayoutParams laParams = mHolder.mDynamicImageView
									.getLayoutParams();
							// The single picture is 80% of the screen width wide and 48% of it
							// high. On 1080 pixels that is 864 by 518 after truncation.
							laParams.width = (int) (screenWidth * 0.8);
							laParams.height = (int) (screenWidth * 0.48);
							mHolder.mDynamicImageView.setLayoutParams(laParams);
							if (!Utils.isAbsoluteUrlPath(mSportSleepImage)) {
								mSportSleepImage = HttpConfig.BASE_URL
										+ mSportSleepImage;
							}
							ImageLoader.getInstance().displayImage(mSportSleepImage,
									mHolder.mDynamicImageView,
									ImageLoadOptions.getNoneOptions(),
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String arg0,
												View arg1) {

										}

										@Override
										public void onLoadingFailed(final String url,
												View arg1, FailReason arg2) {
											try {
												if (url == null
														|| url.equals("")) {
													return;
												}

												File cacheFile = ImageLoader
														.getInstance()
														.getDiskCache().get(url);
												if (cacheFile != null
														&& cacheFile.exists()) {
													cacheFile.delete();
												}

											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onLoadingComplete(
												String arg0, View arg1,
												Bitmap arg2) {

										}

										@Override
										public void onLoadingCancelled(String arg0,
												View arg1) {

										}
									});
						}
						mHolder.mDynamicImageView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(RunCommentListActivity.this,
										DynamicDetailGalleryActivity.class);
								intent.putExtra("info", (Serializable) imageArray);
								intent.putExtra("num", "0");
								startActivity(intent);
							}
						});
					}

				} else {
					// This branch repeats the single-picture layout for the case where imageArray
					// is null.
					mHolder.mLLMoreDynamicImageView.setVisibility(View.GONE);
					mHolder.mDynamicImageView.setVisibility(View.VISIBLE);
					String mSportSleepImage = imageArray[0];
					if (mSportSleepImage == null
							|| "".equals(mSportSleepImage)
							|| "null".equals(mSportSleepImage)) {
						mHolder.mDynamicImageView.setVisibility(View.GONE);
					} else {
						android.view.ViewGroup.LayoutParams laParams = mHolder.mDynamicImageView
								.getLayoutParams();
						laParams.width = (int) (screenWidth * 0.8);
						laParams.height = (int) (screenWidth * 0.48);
						mHolder.mDynamicImageView.setLayoutParams(laParams);
						if (!Utils.isAbsoluteUrlPath(mSportSleepImage)) {
							mSportSleepImage = HttpConfig.BASE_URL
									+ mSportSleepImage;
						}
						ImageLoader.getInstance().displayImage(mSportSleepImage,
								mHolder.mDynamicImageView,
								ImageLoadOptions.getNoneOptions(),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String arg0,
											View arg1) {

									}

									@Override
									public void onLoadingFailed(final String url,
											View arg1, FailReason arg2) {
										try {
											if (url == null
													|| url.equals("")) {
												return;
											}

											File cacheFile = ImageLoader
													.getInstance()
													.getDiskCache().get(url);
											if (cacheFile != null
													&& cacheFile.exists()) {
												cacheFile.delete();
											}

										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onLoadingComplete(
											String arg0, View arg1,
											Bitmap arg2) {

									}

									@Override
									public void onLoadingCancelled(String arg0,
											View arg1) {

									}
								});
					}
					mHolder.mDynamicImageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								if(imageArray!=null&&imageArray.length>0)
								{
									Intent intent = new Intent(RunCommentListActivity.this,
											DynamicDetailGalleryActivity.class);
									intent.putExtra("info", (Serializable) imageArray);
									intent.putExtra("num", "0");
									startActivity(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				}catch (Exception e){
					
					e.printStackTrace();
				}
			}else{
				// Rows after 0 show either a comment or a praise; mIsPray decides which list is
				// read at this position.
				mHolder.mTopLayout.setVisibility(View.GONE);
				
				if(!mIsPray){
					mHolder.mPraiseLayout.setVisibility(View.GONE);
					mHolder.mCommentLayout.setVisibility(View.VISIBLE);
					try {
						// position indexes mCommentList directly. Because index 0 is the
						// placeholder, row 1 is the first comment.
						final RunDynamicComment mComments = mCommentList
								.get(position);
						final String mNickName = mComments.getNickName();
						final int mCommentId = mComments.getCommmentId();
						final String mTempUid = mComments.getUid();
						if (!TextUtils.isEmpty(mNickName)) {
							mHolder.mPersonNameTextView
									.setText(mNickName);
						}
						String mTime = mComments.getTime();
						System.out.println(" mCommentList : " + mCommentList.size());
						System.out.println(" mCommentList mNickName : " + mCommentList.get(position).getNickName());
						System.out.println(" mNickName : " + mNickName);
						System.out.println(" mTime : " + mTime);
						// Comments from today show relative time: under an hour as minutes,
						// otherwise whole hours with the minutes dropped. Example: 95 minutes ago
						// gives diff 5,700,000 ms, hours 1 and minutes 35, so the hour text is
						// shown with 1. Anything under a minute shows the just-now text.
						if(mTime!=null&&mTime.equals("")){
							mHolder.mTimeView.setText("11-11 09:38");
						}else{
							
							long timeInMills = Long.valueOf(mTime);
							Calendar mCalendar = Calendar.getInstance();
							mCalendar.setTimeInMillis(timeInMills);
							int gap = Utils.getDateGap(timeInMills);
							int mTempHour = mCalendar
									.get(Calendar.HOUR_OF_DAY);
							int mTempMinute = mCalendar
									.get(Calendar.MINUTE);
							String mTempHourString;
							if (mTempHour < 10) {
								mTempHourString = "0" + mTempHour;
							} else {
								mTempHourString = mTempHour + "";
							}
							String mTempMinuteString;
							if (mTempMinute < 10) {
								mTempMinuteString = "0" + mTempMinute;
							} else {
								mTempMinuteString = mTempMinute + "";
							}
							if (gap == 0) {
								long now = new Date(System.currentTimeMillis()).getTime();
								long diff = now - timeInMills;
								long days = diff / (1000 * 60 * 60 * 24);
								long hours = (diff - days * (1000 * 60 * 60 * 24))
										/ (1000 * 60 * 60);
								long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
										* (1000 * 60 * 60))
										/ (1000 * 60);
								if (hours == 0) {
									if (minutes == 0) {
										mHolder.mTimeView
												.setText(R.string.display_time_just);
									} else {
										String format = getResources().getString(
												R.string.display_several_minute_ago);
										mHolder.mTimeView.setText(String.format(format,
												minutes));
									}
								} else {
									String format = getResources().getString(R.string.display_several_hour_ago);
									mHolder.mTimeView.setText(String.format(format, hours));
								}
								
							} else if (gap == -1) {
								mHolder.mTimeView
										.setText(resources
												.getString(R.string.yesterday)
												+ mTempHourString
												+ ":"
												+ mTempMinuteString);
							} else {
								SimpleDateFormat mFormat = new SimpleDateFormat(
										"MM-dd HH:mm");
								mHolder.mTimeView.setText(mFormat
										.format(mCalendar.getTime()));
							}
							
						}

						int mType = mComments.getType();
						System.out.println("mType:" + mType);
						// Optional parts are hidden and the long-click cleared first. They are
						// turned back on below only when this comment needs them.
						mHolder.mReplyLabelTextView.setVisibility(View.GONE);
						mHolder.mReplyPersonNameTextView.setVisibility(View.GONE);
						mHolder.mIsOfficialView.setVisibility(View.GONE);
						String mContents = mComments.getComment();
						mHolder.mContentTextView.setVisibility(View.VISIBLE);
						mHolder.mContentTextView.setText(mContents);
						view.setOnLongClickListener(null);
						// 显示回复某人的“回复”两字
						if (mType == 1) {
							mHolder.mReplyLabelTextView.setVisibility(View.VISIBLE);
							mHolder.mReplyPersonNameTextView.setVisibility(View.VISIBLE);
							mHolder.mReplyPersonNameTextView.setText(mComments.getReplyUserName());
						}
						if (mType == 2) {
							view.setBackgroundColor(Color.WHITE);
						} else {
							view.setBackgroundColor(resources.getColor(R.color.ui_default_bg));
						}
						// The commenter's uid is parsed as an integer here; it becomes the reply
						// target if the row is tapped.
						final int mTempReplyUid = Integer.valueOf(mComments.getUid());
						// Long press deletes the comment for its author or the dynamic's owner
						if (mType == TYPE_COMMENT
								|| mType == TYPE_REPLY_COMMENT) {
							if (!TextUtils.isEmpty(User.getInstance().getUid())
									&& (User.getInstance().getUid()
											.equals(mComments.getUid()) || User
											.getInstance()
											.getUid()
											.equals(mDynamicUid+""))) {
								final int mCurrentCommentPosition = position;
								// Asks for confirmation, then deletes by comment id. The row
								// position is passed along so DELETE_COMMENT_SUCESS removes the
								// same index. Returning false leaves the long press unconsumed.
								view.setOnLongClickListener(new OnLongClickListener() {

									@Override
									public boolean onLongClick(View arg0) {
										Utils.showComplexChoiceDialog(
												RunCommentListActivity.this,
												null,
												resources
														.getString(R.string.community_delete_comment),
												resources
														.getString(R.string.dialog_ok),
												resources
														.getString(R.string.dialog_cancle),
												new MyDialogClickInterface() {

													@Override
													public void onClick() {
														try {
															new DeleteCommentThread(
																	User.getInstance()
																			.getUid(),
																	mDynamicId,
																	mComments
																			.getCommmentId(),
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
						}
						// 设置回复的点击事件，只是显示回复栏，需要编辑回复内容
						view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Tapping a row while replying to a comment cancels that reply.
								// Otherwise the tap targets this comment: it stores the uid,
								// nickname and id, and REPLY_SOMEBODY_COMMENT opens the input with
								// a "reply name:" hint.
								if (mCurrentReplyState == REPLY_COMMENT) {
									mCurrentReplyState = REPLY_DYNAMIC;
									mReplyEditText
											.setHint(resources
													.getString(R.string.add_comment));
									mDeleteLayout.setVisibility(View.GONE);
								} else {
									mReplyEditText
											.setHint(resources
													.getString(R.string.run_add_reply));
									mCurrentReplyState = REPLY_COMMENT;
									mReplyUid = mTempReplyUid;
									myReplyNickName = mNickName;
									mReplyCommentId = mCommentId;
									Message mMessage = new Message();
									mMessage.what = REPLY_SOMEBODY_COMMENT;
									mMessage.obj = resources.getString(R.string.reply)
											+ mNickName + ":";
									myHandler.sendMessage(mMessage);
								}
							}
						});
						// Uses the same avatar URL rules as the post card: a blank value shows the
						// default image, and a relative path gets the download and api prefixes.
						String avatar = mComments.getAvatar().trim();
						if (avatar == null || "".equals(avatar) || "null".equals(avatar)) {
							mHolder.mPersonIconImage.setImageResource(R.drawable.community_unkown_image);
						} else {
							if (Utils.isAbsoluteUrlPath(avatar)) {
							} else {
								if (!avatar.contains("download"))
									avatar = "download" + avatar;
								avatar = HttpConfig.BASE_URL + "api/" + avatar;
							}
							ImageLoader.getInstance().displayImage(avatar,
									mHolder.mPersonIconImage,
									ImageLoadOptions.getOptionsAvatar(),
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String arg0, View arg1) {

										}

										@Override
										public void onLoadingFailed(final String url, View arg1,
												FailReason arg2) {
											try {
												if (url == null || url.equals("")) {
													return;
												}

												File cacheFile = ImageLoader.getInstance().getDiskCache()
														.get(url);
												if (cacheFile != null && cacheFile.exists()) {
													cacheFile.delete();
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
						}
						// Opens the home page when this is the user's own comment, otherwise the
						// commenter's profile.
						mHolder.mPersonIconImage.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent;
								if (!TextUtils.isEmpty(User.getInstance().getUid())
										&& User.getInstance().getUid().equals(mTempUid)) {
									intent = new Intent();
									intent.setClass(RunCommentListActivity.this, PersonalHomeActivityNew.class);
									intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, User
											.getInstance().getUid());
								} else {
									intent = new Intent();
									intent.setClass(RunCommentListActivity.this,
											OthersInformationActivity.class);
									intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mTempUid);
								}
								startActivity(intent);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					// Praise rows follow the same time rules as comments, reading mPrayList at
					// this position.
					mHolder.mPraiseLayout.setVisibility(View.VISIBLE);
					mHolder.mCommentLayout.setVisibility(View.GONE);
					try {
						final RunDynamicPray mRunDynamicPray = mPrayList
								.get(position);
						mHolder.mPersonNamePraise.setText(mRunDynamicPray.getNickname());
						String mPrayTime = mRunDynamicPray.getTime();
						if(mPrayTime!=null&&mPrayTime.equals("")){
							mHolder.mPersonTimePraise.setText("11-11 09:38");
						}else{
							
							long timeInMills = Long.valueOf(mPrayTime);
							Calendar mCalendar = Calendar.getInstance();
							mCalendar.setTimeInMillis(timeInMills);
							int gap = Utils.getDateGap(timeInMills);
							int mTempHour = mCalendar
									.get(Calendar.HOUR_OF_DAY);
							int mTempMinute = mCalendar
									.get(Calendar.MINUTE);
							String mTempHourString;
							if (mTempHour < 10) {
								mTempHourString = "0" + mTempHour;
							} else {
								mTempHourString = mTempHour + "";
							}
							String mTempMinuteString;
							if (mTempMinute < 10) {
								mTempMinuteString = "0" + mTempMinute;
							} else {
								mTempMinuteString = mTempMinute + "";
							}
							if (gap == 0) {
								long now = new Date(System.currentTimeMillis()).getTime();
								long diff = now - timeInMills;
								long days = diff / (1000 * 60 * 60 * 24);
								long hours = (diff - days * (1000 * 60 * 60 * 24))
										/ (1000 * 60 * 60);
								long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
										* (1000 * 60 * 60))
										/ (1000 * 60);
								if (hours == 0) {
									if (minutes == 0) {
										mHolder.mPersonTimePraise
												.setText(R.string.display_time_just);
									} else {
										String format = getResources().getString(
												R.string.display_several_minute_ago);
										mHolder.mPersonTimePraise.setText(String.format(format,
												minutes));
									}
								} else {
									String format = getResources().getString(R.string.display_several_hour_ago);
									mHolder.mPersonTimePraise.setText(String.format(format, hours));
								}
								
							} else if (gap == -1) {
								mHolder.mPersonTimePraise
										.setText(resources
												.getString(R.string.yesterday)
												+ mTempHourString
												+ ":"
												+ mTempMinuteString);
							} else {
								SimpleDateFormat mFormat = new SimpleDateFormat(
										"MM-dd HH:mm");
								mHolder.mPersonTimePraise.setText(mFormat
										.format(mCalendar.getTime()));
							}
							
						}

						String PrayPersonAvatar = mRunDynamicPray.getAvatar().trim();
						if (PrayPersonAvatar == null || "".equals(PrayPersonAvatar) || "null".equals(PrayPersonAvatar)) {
							mHolder.mPersonIconPraise.setImageResource(R.drawable.community_unkown_image);
						} else {
							if (Utils.isAbsoluteUrlPath(PrayPersonAvatar)) {
							} else {
								if (!PrayPersonAvatar.contains("download"))
									PrayPersonAvatar = "download" + PrayPersonAvatar;
								PrayPersonAvatar = HttpConfig.BASE_URL + "api/" + PrayPersonAvatar;
							}
							ImageLoader.getInstance().displayImage(PrayPersonAvatar,
									mHolder.mPersonIconPraise,
									ImageLoadOptions.getOptionsAvatar(),
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String arg0, View arg1) {

										}

										@Override
										public void onLoadingFailed(final String url, View arg1,
												FailReason arg2) {
											try {
												if (url == null || url.equals("")) {
													return;
												}

												File cacheFile = ImageLoader.getInstance().getDiskCache()
														.get(url);
												if (cacheFile != null && cacheFile.exists()) {
													cacheFile.delete();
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
						}
						// The uid is read from mPrayList again at tap time, using the position
						// captured when the row was drawn.
						mHolder.mPersonIconPraise.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent;
								if (!TextUtils.isEmpty(User.getInstance().getUid())
										&& User.getInstance().getUid().equals(mPrayList.get(position).getUid())) {
									intent = new Intent();
									intent.setClass(RunCommentListActivity.this, PersonalHomeActivityNew.class);
									intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, User
											.getInstance().getUid());
								} else {
									intent = new Intent();
									intent.setClass(RunCommentListActivity.this,
											OthersInformationActivity.class);
									intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mPrayList.get(position).getUid());
								}
								startActivity(intent);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return view;
		}
	}

	/**
	 * Holds the views found in one inflated row. It is set as the row's tag, but getView always
	 * inflates a new row.
	 */
	private final class ViewHolder {
		ImageView mReplyView, mCommentPraiseIcon, mDynamicImageView, mDynamicImageView1, mDynamicImageView2, mDynamicImageView3,mIsOfficialView;
		LinearLayout mCommentLayout, mShareView, mTopLayout,mPraiseLayout,mLLMoreDynamicImageView,mNameLayout;
		View mDevideView;

		TextView mTimeView, mDynamicContentTextView, mDynamicTimeTextView, mFromView,
		mUserNickName,mReplyLabelTextView, mReplyPersonNameTextView, mContentTextView, mPersonNameTextView,mReplyCountTextView,mPraiseCountTextView;
		
		TextView mPersonTimePraise, mPersonNamePraise;
		
		private CircleImageView mUserIconImage, mPersonIconImage;
		
		ImageView mPersonIconPraise;
	}

	/**
	 * Back returns a result to the caller and finishes. From the friend dynamic list it returns
	 * the updated comment count and the selected position; when readMyReply is set it returns the
	 * selected number; otherwise it returns RESULT_CANCELED. Other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mReturnValue = true;
		System.out.println("keyCode:" + keyCode + "　readMyReply：" + readMyReply);
		System.out.println("mFromId:" + mFromId + "　mSelectNumber：" + mSelectNumber);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			if (mFromId == FROM_FRIENDDYNAMIC_ACTIVITY) {
				data.putExtra(RunDynamicActivity.mCommentCountString, mReplyCount);
				data.putExtra(RunDynamicActivity.mCurrentSelectedNumberString, mSelectNumber);
				this.setResult(Activity.RESULT_OK, data);
				this.finish();
			} else if (readMyReply) {
				data.putExtra(SelectNumberString, mSelectNumber);
				this.setResult(Activity.RESULT_OK, data);
				this.finish();
			} else {
				this.setResult(Activity.RESULT_CANCELED);
				this.finish();
			}
		} else {
			mReturnValue = super.onKeyDown(keyCode, event);
		}
		return mReturnValue;
	}

	/**
	 * 回复动态信息
	 */
	private class ReplyDynamicThread extends Thread {
		private int mDynamicdId;
		private String mUid, mReply;
		private int mDynamicUid;

		public ReplyDynamicThread(int dynamicId, String reply, int dynamicuid) {
			// The id is read from the activity's mDynamicId field; Send passes that same field as
			// dynamicId.
			mDynamicdId = mDynamicId;
			mUid = User.getInstance().getUid();
			mReply = reply;
			mDynamicUid = dynamicuid;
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
				GetReplyDynamicCommentReturn mReturn = PYHHttpServerUtils.getReplyDynamicReturn(mPost);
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
	 * 回复评论信息
	 */
	private class ReplyDynamicCommentThread extends Thread {
		private String mUid, mReply;
		private int mReplyUid;
		private int mDynamicdId, mCommentId;

		public ReplyDynamicCommentThread(int dynamicId, String reply, int replyuid, int mCommentId) {
			mDynamicdId = mDynamicId;
			mUid = User.getInstance().getUid();
			mReply = reply;
			mReplyUid = replyuid;
			this.mCommentId = mCommentId;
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
				GetReplyDynamicCommentReturn mReturn = PYHHttpServerUtils.getReplyDynamicCommentReturn(mPost);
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
	 * Deletes one comment on the server. On success the row position travels in arg1, so the
	 * handler removes that index locally without a refetch. A connection error is also reported as
	 * DELETE_COMMENT_FAIL.
	 */
	private class DeleteCommentThread extends Thread {
		private int mDynamicdId, mCommentId;
		private String mUid;
		private int mPosition;

		public DeleteCommentThread(String uid, int dynamicId, int mCommentId, int mPosition) {
			mUid = uid;
			mDynamicdId = dynamicId;
			this.mCommentId = mCommentId;
			this.mPosition = mPosition;
		}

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
				if (mReturn != null && mReturn.getStatus().equals("true")) {

					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg1 = new Message();
					msg1.what = DELETE_COMMENT_SUCESS;
					msg1.arg1 = mPosition;
					myHandler.sendMessage(msg1);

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

	private int mCommentStartId = -1;
	private boolean mIsPray = false;

	/**
	 * Shared lists read by the adapter. After a reset each holds a blank placeholder at index 0,
	 * matching the post card row.
	 */
	private ArrayList<RunDynamicComment> mCommentList = new ArrayList<RunDynamicComment>();
	private ArrayList<RunDynamicPray> mPrayList = new ArrayList<RunDynamicPray>();

	/**
	 * mReplyCount is written from worker threads and shown on the main thread. page is the last
	 * page requested by both fetch threads.
	 */
	private int mReplyCount = 0 ,page = 1;
	/**
	 * The post's share card from row 0; the Share button renders it to a bitmap.
	 */
	private View shareView;
	private RunDynamicCommentAdapter mAdapter = null;
	private int screenWidth;

	/**
	 * Only cleared, on pull-to-refresh.
	 */
	private List<String> mListDownloadUrlCache = new ArrayList<String>();

	/**
	 * Runs on the main thread. All view changes from the worker threads arrive here as messages or
	 * posted tasks. A single catch around the switch keeps a failing case from crashing the
	 * activity.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

				// Only one dialog reference is kept: a dialog still showing is dismissed before a
				// new one is made. When both fetch threads run, the later message replaces the
				// earlier dialog.
				case SHOW_PROGRESS_DIALOG:
					try {
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing())
								mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						mProgressDialog = Utils.getProgressDialog(
								RunCommentListActivity.this, (String) msg.obj);
						mProgressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DISMISS_PROGRESS_DIALOG:
					try {
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing())
								mProgressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case GET_COMMENT_SUCESS:
					mAdapter = new RunDynamicCommentAdapter(RunCommentListActivity.this,mCommentList);
					mCommentsListView.setAdapter(mAdapter);
					break;
				case GET_COMMENT_FAIL:
					Utils.showToast(RunCommentListActivity.this,
							resources.getString(R.string.get_reply_error));
					break;
				case UPDATE_COMMENT_SUCESS:
					// Refetches page 1 large enough to hold every loaded entry plus the new one,
					// and at least 10. Example: the placeholder plus 14 comments is 15 entries, so
					// count is 16 and 16 comments are requested.
					int count = mCommentList.size() + 1;
					if (count < 10) {
						count = 10;
					}
					mReplyEditText.setText("");
					new GetDynamicCommentThread(0,1,count).start();
					new GetDynamicPrayThread(0,1,Math.max(10, mPrayList.size())).start();

					break;
				case UPDATE_COMMENT_FAIL:
					Utils.showToast(RunCommentListActivity.this, resources.getString(R.string.reply_error));
					break;
				// Builds the adapter on first use, otherwise copies mCommentList into it. Then it
				// stops both indicators, jumps to the top, updates the two counters and re-enables
				// Send.
				case REFRESH_VIEW:
					try {
						if (mAdapter == null) {
							mAdapter = new RunDynamicCommentAdapter(RunCommentListActivity.this, mCommentList);
							mCommentsListView.setAdapter(mAdapter);
						} else {
							mAdapter.update(mCommentList);
						}
						mCommentsListView.stopRefresh();
						mCommentsListView.stopLoadMore();
						mCommentsListView.setSelection(0);
						mPrayButton.setText(String.valueOf(mLoveCount));
						mReplyButton.setText(String.valueOf(mReplyCount));
						mSendButton.setClickable(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DELETE_COMMENT_SUCESS:
					int deletePosition = msg.arg1;
					Utils.showToast(RunCommentListActivity.this,
							resources.getString(R.string.delete_comment_sucess_tips));
					// arg1 is the adapter position, which equals the list index because of the
					// placeholder. If the list ends up empty, a placeholder is added back so row 0
					// still has an entry.
					mCommentList.remove(deletePosition);
					if (mCommentList.size()==0) {
						mCommentList.add(new RunDynamicComment());
					}
					// The counter drops by one locally instead of waiting for a refetch.
					--mReplyCount;
					mReplyButton.setText(String.valueOf(mReplyCount));
					mAdapter.update(mCommentList);
					break;
				case DELETE_COMMENT_FAIL:
					LogUtils.logDebug("delete fail");
					Utils.showToast(RunCommentListActivity.this,
							resources.getString(R.string.delete_comment_fail_tips));
					break;

				case REPLY_SOMEBODY_COMMENT:
					// Shows the input bar with the reply hint, focuses the input and toggles the
					// keyboard.
					String reply_person = (String) msg.obj;
					mReplyEditText.setHint(reply_person);
					mReplyLayout.setVisibility(View.VISIBLE);
					mReplyEditText.requestFocus();
					InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				case CONNECTION_ERROR:
					Utils.showToast(
							RunCommentListActivity.this,
							resources.getString(R.string.connection_error));
					break;
				case SHOW_ERROR_TOAST:
					String mMessage = (String) msg.obj;
					Utils.showToast(RunCommentListActivity.this, mMessage);
					break;
				case PRAISE_RUNDYNAMIC_SUCESS:
					// Until the refetch arrives, the counter shows mPrayList.size(), which counts
					// the placeholder. With 3 praises loaded it shows 4, one more than before,
					// until GetDynamicPrayThread sets the server total.
					mLoveCount = mPrayList.size();
					mPrayButton.setText(String.valueOf(mLoveCount));
					mPrayButton.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.club_community_praise_small_press), null, null, null);
					
					// Refetches page 1 sized to what is loaded: at least 10 comments, and one more
					// praise than the list holds.
					new GetDynamicCommentThread(0,1,Math.max(10, mCommentList.size())).start();
					new GetDynamicPrayThread(0,1,Math.max(10, mPrayList.size() + 1)).start();
					break;
				case COLLECT_COMMENT_SUCESS:
					String success = (String) msg.obj;
					Utils.showToast(RunCommentListActivity.this, success);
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
	 * Comma-separated picture URLs from the extras, split again each time row 0 is drawn.
	 */
	private String mImageString = "";

}
