/*
 * Shows one club activity's details with its comment list, pages older comments in ten at a time,
 * and posts replies. Each network call runs on its own background thread and reports back by
 * posting message codes to myHandler, which acts on them on the main thread. A load is a chain:
 * getActivityDetail stores the activity and posts GET_COMMENT, getActivityComment merges a page of
 * comments and posts REFLASH_UI, and DISMISS_PROGRESS_DIALOG ends the chain. The shared fields
 * commentId (paging cursor) and threadStartflag (chain running) tie refresh, load-more and reply
 * handling together.
 */
package com.mobile.chilinehealth.club;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.adapter.ClubCommentAdpater;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetActivityCommentPost;
import com.mobile.chilinehealth.http.model.GetActivityCommentReturn;
import com.mobile.chilinehealth.http.model.GetClubActivityDetailPost;
import com.mobile.chilinehealth.http.model.GetClubActivityDetailReturn;
import com.mobile.chilinehealth.http.model.ReplyActivityCommentPost;
import com.mobile.chilinehealth.model.ClubComment;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.io.IOException;

/**
 * Also serves as the click listener for list rows, because it passes itself to the adapter, so
 * person_iamge and comment_image taps arrive here with the row position in the view tag.
 */
public class ClubCommentActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Message codes that the background threads post to myHandler, so their cases run on the main
	 * thread.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_MEMBERLIST_SUCCESS = 5;
	
	private static final int AGREE_MEMBERLIST_SUCCESS = 6;
	
	private static final int GET_COMMENT =7;
	
	private static final int REFLASH_UI=8;
	
	private static final int DISMISS_REFLASH=9;
	
	private static final int REPLY_SUCCESS=10;
	/**
	 * Read from the "activityId" intent extra and sent with every request.
	 */
	private String activityId;
	/**
	 * Paging cursor: "0" asks for the newest page and rebuilds the list, otherwise it is the id of
	 * the last comment loaded.
	 */
	private String commentId="0";
	private Dialog mProgressDialog;
	
	private XListView mCommentsListView;
	
	private EditText mReplyContext;//评论内容
	private Button mDeleteReplyButton;
	private ImageView ivBack;
	
	private GetClubActivityDetailReturn mClubActivityDetailReturn;
	
	/**
	 * Holds every page loaded so far, with an empty placeholder at index 0, so a fresh load of 10
	 * comments gives 11 entries and one more page gives 21.
	 */
	private GetActivityCommentReturn mGetActivityCommentReturn;
	
	private int screenWidth;
	/**
	 * Reply target sent with each post; stays "0" until a row's comment icon is tapped, and
	 * btn_delete sets it back to "0".
	 */
	private String replyCommentId="0";
	private String replyUid="0";
	ClubCommentAdpater adapter = null;
	/**
	 * True while a load chain is running; refresh and load-more check it to avoid starting a
	 * second chain.
	 */
	private boolean threadStartflag =false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_comment);
		initView();
		activityId=getIntent().getStringExtra("activityId");
		getActivityDetail();
	}
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mCommentsListView=(XListView) findViewById(R.id.comment_list);
		mReplyContext=(EditText) findViewById(R.id.comments_value);
		mDeleteReplyButton=(Button) findViewById(R.id.btn_send);
		ivBack.setOnClickListener(this);
		mDeleteReplyButton.setOnClickListener(this);
		
		mCommentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only prints the tapped view id and position; row clicks that act are routed
				// through onClick.
				switch (view.getId()) {
				case R.id.person_iamge:
					System.out.println("person_image"+position);
					break;
				case R.id.comment_image:
					System.out.println("comment_image"+position);
					break;
				default:
					break;
				}
				
				
			}
		});
		mCommentsListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// While a chain is running, only the pull indicators are stopped and no request is
				// sent.
				if(!threadStartflag){
					// Resetting the cursor makes the comment load replace the list rather than
					// append to it.
					commentId="0";
					getActivityDetail();
				}else {
					myHandler.sendEmptyMessage(DISMISS_REFLASH);
				}
			}
			
			@Override
			public void onLoadMore() {
				if(!threadStartflag){	
					// Keeps the cursor, so the next page after the last loaded comment is
					// appended; the activity detail is fetched again as well.
					getActivityDetail();
				}else {
					myHandler.sendEmptyMessage(DISMISS_REFLASH);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btn_send:
			// Drops a second tap that comes too soon after the first.
			if(!ClickUtils.isFastDoubleClick()){
				String context=mReplyContext.getText().toString();
				// The box is cleared and the keyboard closed before the empty check, so they
				// happen even when the toast is shown.
				mReplyContext.setText("");
				Utils.closeSoftInput(ClubCommentActivity.this);
				if(Utils.isNullOrEmpty(context)){
					Utils.showToast(ClubCommentActivity.this, getResources().getString(R.string.keyword_not_null));
				}else {
					// The reply target is not reset after sending, so later posts keep the same
					// target until btn_delete is tapped.
					replyactivitycomment(replyCommentId,context,replyUid);
				}
			}
			break;
		case R.id.person_iamge:
			// The tag is the row position, used as an index into the comment list including the
			// placeholder; the user's own uid opens the personal home page, any other uid opens
			// the other-user page.
			int position1=Integer.parseInt(String.valueOf(v.getTag()));
			
			if(User.getInstance().getUid().equals(mGetActivityCommentReturn.getClubCommentList().get(position1).getUid())) {
				Intent intent = new Intent(ClubCommentActivity.this,PersonalHomeActivityNew.class);
				intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID,mGetActivityCommentReturn.getClubCommentList().get(position1).getUid());
				startActivity(intent);
			}else {
				Intent intent = new Intent(ClubCommentActivity.this,OthersInformationActivity.class);
				intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID,mGetActivityCommentReturn.getClubCommentList().get(position1).getUid());
				startActivity(intent);
			}
			break;
		case R.id.comment_image:
			mReplyContext.requestFocus();
			InputMethodManager imm = (InputMethodManager) mReplyContext.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
		    // Toggling shows the keyboard when it is hidden, so the user can type the reply
		    // straight away.
		    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			int position = Integer.parseInt(String.valueOf(v.getTag()));
			// Remembers which comment and author the next post replies to, and shows the author's
			// nickname as the hint.
			replyCommentId=mGetActivityCommentReturn.getClubCommentList().get(position).getCommentId();
			replyUid=mGetActivityCommentReturn.getClubCommentList().get(position).getUid();
			String commentname=getResources().getString(R.string.reply)+":"+mGetActivityCommentReturn.getClubCommentList().get(position).getNickname();
			mReplyContext.setHint(commentname );
			 
			break;
		case R.id.btn_delete:
			replyCommentId="0";
			replyUid="0";
			String defaulthint="";
			mReplyContext.setHint(defaulthint);
			break;
		default:
			break;
		}
		
		
	}
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Any dialog already open is dismissed and replaced, so at most one is held in
			// mProgressDialog.
			case SHOW_PROGRESS_DIALOG:
				try{
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(ClubCommentActivity.this, (String)msg.obj);
					mProgressDialog.show();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Ends a chain on every path: stops both pull indicators, clears threadStartflag and
			// re-enables the send button.
			case DISMISS_PROGRESS_DIALOG:
				mCommentsListView.stopRefresh();
				mCommentsListView.stopLoadMore();
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						 		mProgressDialog.dismiss();
						 	}
				} catch (Exception e) {
					e.printStackTrace();
				}
				threadStartflag=false;
				mDeleteReplyButton.setClickable(true);
				break;
			// Used when a pull is ignored; only stops the indicators and leaves threadStartflag as
			// it is.
			case DISMISS_REFLASH:
				mCommentsListView.stopRefresh();
				mCommentsListView.stopLoadMore();
				break;
			case SHOW_TOAST_MESSAGE:
				try{
					Utils.showToast(ClubCommentActivity.this, msg.obj.toString());
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Detail loaded, so the comment page is now fetched on a new thread.
			case GET_COMMENT:
				getActivityComment();
				break;
			case REFLASH_UI:
				// The current screen width is read on each rebuild and passed to the adapter.
				DisplayMetrics dm=new DisplayMetrics();
    			getWindowManager().getDefaultDisplay().getMetrics(dm);
    			screenWidth=dm.widthPixels;
    			// Both branches build a new adapter from the detail and the whole comment list, so
    			// every page load rebuilds the list.
    			if (adapter ==null) {
    				adapter =new ClubCommentAdpater(ClubCommentActivity.this, mClubActivityDetailReturn,mGetActivityCommentReturn,ClubCommentActivity.this,screenWidth);
    				mCommentsListView.setAdapter(adapter);
    			}else {
    				adapter =new ClubCommentAdpater(ClubCommentActivity.this, mClubActivityDetailReturn,mGetActivityCommentReturn,ClubCommentActivity.this,screenWidth);
    				mCommentsListView.setAdapter(adapter);

    			}
    			// After a load-more the list jumps near the new page: with 21 entries the
    			// selection is 21 - 10 = 11, the first comment of the second page.
    			if (mGetActivityCommentReturn!=null&&mGetActivityCommentReturn.getClubCommentList().size()>10) {
					mCommentsListView.setSelection(mGetActivityCommentReturn.getClubCommentList().size()-10);
				}
    			break;
			// After a reply the cursor is reset and the chain rerun, so the new comment appears in
			// a fresh first page.
			case REPLY_SUCCESS: 
				 Utils.showToast(ClubCommentActivity.this, getResources().getString(R.string.post_comment_success));
				commentId="0";
				getActivityDetail();
				 break;
			}
		}
	};
	private void getActivityComment() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Asks for ten comments older than the cursor, or the newest ten when the cursor
				// is "0".
				GetActivityCommentPost mActivityCommentPost=new GetActivityCommentPost();
				mActivityCommentPost.setActivityId(activityId);
				mActivityCommentPost.setCommentId(commentId);
				mActivityCommentPost.setCount("10");
				GetActivityCommentReturn mGet;
				try {
					mGet = PYHHttpServerUtils.getClubActivityComment(mActivityCommentPost);
					if ("true".equals(mGet.getStatus())) {
						// a fresh load starts with an empty placeholder entry for the list header
						if (commentId.equals("0")) {
							// A new container replaces the old list only on a fresh load;
							// otherwise the page is appended to what is already there.
							mGetActivityCommentReturn =new GetActivityCommentReturn();
							mGetActivityCommentReturn.getClubCommentList().add(new ClubComment());
						}
						mGetActivityCommentReturn.getClubCommentList().addAll(mGet.getClubCommentList());
						mGetActivityCommentReturn.setCount(mGet.getCount());
						// The cursor moves to whichever entry is now last, so an empty page leaves
						// it on the same entry as before.
						commentId=mGetActivityCommentReturn.getClubCommentList().get(mGetActivityCommentReturn.getClubCommentList().size()-1).getCommentId();
						myHandler.sendEmptyMessage(REFLASH_UI);
					}else {
						// A non-"true" status ends the chain and shows the message mapped from the
						// server's code.
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String errorMessage=ErrorMessageUtils.getErrorMessage(ClubCommentActivity.this, mGet.getCode());
						Message msg = new Message();
						msg.what =SHOW_TOAST_MESSAGE;
						msg.obj =errorMessage;
						myHandler.sendMessage(msg);
					}
					
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what =SHOW_TOAST_MESSAGE;
					msg.obj =getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what =SHOW_TOAST_MESSAGE;
					msg.obj =getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what =SHOW_TOAST_MESSAGE;
					msg.obj =getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
				// Runs after every outcome, including success after REFLASH_UI, so the chain
				// always ends here; repeats from the failure paths are tolerated because the
				// handler checks the dialog before dismissing.
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}).start();
	}

	/**
	 * Starts a load chain by fetching the activity detail for the current user.
	 */
	private void getActivityDetail() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Both are set on the worker thread once it runs, marking the chain as busy until
				// DISMISS_PROGRESS_DIALOG clears them.
				threadStartflag =true;
				mDeleteReplyButton.setClickable(false);
				GetClubActivityDetailPost mGetActivityDetailPost=new GetClubActivityDetailPost();
				mGetActivityDetailPost.setActivityId(activityId);
				mGetActivityDetailPost.setUid(User.getInstance().getUid());
				// Starts as null so the final check can tell an exception path from a successful
				// reply.
				GetClubActivityDetailReturn mGet = null;
				try {
					mGet = PYHHttpServerUtils.getClubActivityDetail(mGetActivityDetailPost);
					if ("true".equals(mGet.getStatus())) {
						// Kept for the adapter, which is built only after the comments arrive.
						mClubActivityDetailReturn=mGet;
						myHandler.sendEmptyMessage(GET_COMMENT);
					}else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String errorMessage=ErrorMessageUtils.getErrorMessage(ClubCommentActivity.this, mGet.getCode());
						Message msg = new Message();
						msg.what =SHOW_TOAST_MESSAGE;
						msg.obj =errorMessage;
						myHandler.sendMessage(msg);
					}
					
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what =SHOW_TOAST_MESSAGE;
					msg.obj =getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what =SHOW_TOAST_MESSAGE;
					msg.obj =getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what =SHOW_TOAST_MESSAGE;
					msg.obj =getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
				// On success nothing is dismissed here, because the comment thread ends the chain;
				// every other outcome ends it now.
				if (mGet == null || !"true".equals(mGet.getStatus())) {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}
			}
		}).start();
	}
	/**
	 * The commentId parameter shadows the cursor field, so posting a reply leaves the paging
	 * cursor unchanged until REPLY_SUCCESS resets it.
	 */
	private void replyactivitycomment(final String commentId,final String reply,final String replyuid) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReplyActivityCommentPost mActivityCommentPost =new ReplyActivityCommentPost();
				mActivityCommentPost.setActivityId(activityId);
				mActivityCommentPost.setCommentId(commentId);
				mActivityCommentPost.setReply(reply);
				mActivityCommentPost.setReplyuid(replyuid);
				mActivityCommentPost.setUid(User.getInstance().getUid());
				BaseReturn baseReturn;
				try {
					baseReturn = PYHHttpServerUtils.replyActivityComment(mActivityCommentPost);
					if ("true".equals(baseReturn.getStatus())) {
						// Success triggers a full reload through REPLY_SUCCESS rather than adding
						// the reply to the list locally.
						myHandler.sendEmptyMessage(REPLY_SUCCESS);
					}else {
						// A non-"true" status shows the server's mapped error; the text typed in
						// the box was already cleared in onClick.
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String errorMessage=ErrorMessageUtils.getErrorMessage(ClubCommentActivity.this, baseReturn.getCode());
						Message msg = new Message();
						msg.what =SHOW_TOAST_MESSAGE;
						msg.obj =errorMessage;
						myHandler.sendMessage(msg);
					}
					
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what =SHOW_TOAST_MESSAGE;
					msg.obj =getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what =SHOW_TOAST_MESSAGE;
					msg.obj =getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what =SHOW_TOAST_MESSAGE;
					msg.obj =getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
			}
		}).start();
		
	}
}
