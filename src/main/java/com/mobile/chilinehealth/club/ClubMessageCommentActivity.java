/*
 * Shows a private club conversation between a member and the club manager, and lets the user post
 * replies into it. Each server call (load list, send reply, mark read, fetch health result) runs
 * on its own new thread and reports back by sending codes to myHandler. myHandler runs on the main
 * thread and is where the views, the progress dialog and the shared clubMessages list are changed.
 * Results pass through fields (clubConversationListReturn, newClubMessage, getHealthResultReturn)
 * that a worker writes before posting its code and the handler reads afterwards. Every
 * conversation request picks the acting user id from isManage in the same way.
 */
package com.mobile.chilinehealth.club;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.adapter.ClubMessageCommentAdapter;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetClubConversationListPost;
import com.mobile.chilinehealth.http.model.GetClubConversationListReturn;
import com.mobile.chilinehealth.http.model.GetHealthResultPost;
import com.mobile.chilinehealth.http.model.GetHealthResultReturn;
import com.mobile.chilinehealth.http.model.MarkNewConversationPost;
import com.mobile.chilinehealth.http.model.ReplyConversationPost;
import com.mobile.chilinehealth.model.ClubMessage;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.ClubHelthDialog;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClubMessageCommentActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvTitle;
	private ImageView ivBack;
	private Dialog mProgressDialog;
	private EditText etContent;
	private Button btnSend;
	private String clubId = "";
	private String isMrLi = "";
	/**
	 * When isManage is "1" the current user acts as manager: manageId is sent as the acting uid
	 * and uid as the other party. Any other value swaps them.
	 */
	private String isManage = "";
	private String uid = "";
	private String manageId;
	/**
	 * Backing list shared with the adapter. Sent replies are inserted at index 0, and the list is
	 * only modified inside myHandler on the main thread.
	 */
	private List<ClubMessage> clubMessages;
	private XListView pullToRefreshListView;
    /**
     * Codes the worker threads send to myHandler; each one matches a case in handleMessage.
     */
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int GET_MESSAGE_SUCCESS = 5;
    private static final int ADD_MESSAGE_SUCCESS = 6;
    private static final int GET_RESULT_SUCCESS=7;
    /**
     * Next page to load. It is reset to 1 on pull refresh and incremented by each successful load.
     * The request does not carry it; it only decides whether the list is cleared before new items
     * are appended.
     */
    private int page = 1;
    private ClubMessageCommentAdapter adapter;
    /**
     * Written by the reply thread just before it posts ADD_MESSAGE_SUCCESS, then read by the
     * handler.
     */
    private ClubMessage newClubMessage;
    private GetClubConversationListReturn clubConversationListReturn;
    private GetHealthResultReturn getHealthResultReturn;
    /**
     * Broadcast from onCreate under this action. The name joins the app package prefix with a
     * fixed suffix.
     */
    public static String ACTION_REFRSH_MESSAGE_NUMBER = MyApplication.PACKAGE_NAME
    + "clubmessagecommentactivity_action_refrsh_message";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.club_message_comment);
        // All five extras are read before initView and the adapter are built, since the adapter
        // takes isManage and every request reads these fields.
        clubId = getIntent().getStringExtra("clubId");
        uid = getIntent().getStringExtra("uid");
        isMrLi = getIntent().getStringExtra("isMrLi");
        isManage = getIntent().getStringExtra("isManage");
        manageId = getIntent().getStringExtra("manageId");
        initView();
        clubMessages = new ArrayList<ClubMessage>();
        // The adapter receives the same list instance, plus this activity as its click listener.
        adapter = new ClubMessageCommentAdapter(ClubMessageCommentActivity.this, clubMessages,this, isManage);
        pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resetting page makes GET_MESSAGE_SUCCESS clear the list before adding the
				// reloaded conversation.
				page = 1;
				getClubMessageList();
			}

			@Override
			public void onLoadMore() {
				// Load-more requests nothing. The dismiss code only stops the refresh and
				// load-more indicators and closes any dialog.
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		});
		// The list load and the mark-as-read run on separate threads at the same time. Both
		// broadcasts go out at once, before either request finishes.
		getClubMessageList();
		marknewconversation();
		sendBroadcast(new Intent(ClubHomeActivity.ACTION_REFRSH));
		sendBroadcast(new Intent(ClubMessageCommentActivity.ACTION_REFRSH_MESSAGE_NUMBER));
    }
	
	private void initView(){
		ivBack = (ImageView) findViewById(R.id.ivBack);
		pullToRefreshListView = (XListView) findViewById(R.id.comment_list);
		pullToRefreshListView.setPullLoadEnable(true);
		pullToRefreshListView.setAutoLoadMoreEnable(true);
		pullToRefreshListView.setShowUpdateTime(false);
		etContent = (EditText) findViewById(R.id.comments_value);
		btnSend = (Button) findViewById(R.id.btn_send);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivBack.setOnClickListener(this);//返回
		btnSend.setOnClickListener(this);
	}
	/**
	 * On status "true" the handler gets DISMISS and then GET_MESSAGE_SUCCESS, in that order, so
	 * the dialog closes before the list updates. Otherwise ErrorMessageUtils turns the server code
	 * into a text, which is toasted. Any exception, network or not, dismisses the dialog and
	 * toasts the same network-failure string.
	 */
	private void getClubMessageList(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				GetClubConversationListPost clubConversationListPost = new GetClubConversationListPost();
				clubConversationListPost.setClubId(clubId);
				if(isManage.equals("1")){
					clubConversationListPost.setUid(manageId);
					clubConversationListPost.setOtherid(uid);
				}else{
					clubConversationListPost.setUid(uid);
					clubConversationListPost.setOtherid(manageId);
				}
				try {
					clubConversationListReturn = PYHHttpServerUtils.getclubconversationlist(clubConversationListPost);
					if(clubConversationListReturn.getStatus().equals("true")){
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						myHandler.sendEmptyMessage(GET_MESSAGE_SUCCESS);
					}else{
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String message = ErrorMessageUtils.getErrorMessage(ClubMessageCommentActivity.this, clubConversationListReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * Posts a reply using the same role swap as the list request. On success it does not reload
	 * the list; it builds a local ClubMessage with the user's own avatar, the content, the fixed
	 * nickname "我" and the current epoch milliseconds as a string.
	 */
	private void replyconversation(final String content){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				ReplyConversationPost replyConversationPost = new ReplyConversationPost();
				replyConversationPost.setClubId(clubId);
				if(isManage.equals("1")){
					replyConversationPost.setUid(manageId);
					replyConversationPost.setReceiveduid(uid);
				}else{
					replyConversationPost.setUid(uid);
					replyConversationPost.setReceiveduid(manageId);
				}
			
				replyConversationPost.setContent(content);
				try {
					BaseReturn return1 = PYHHttpServerUtils.getReplyconversation(replyConversationPost);
					if(return1.getStatus().equals("true")){
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						
						newClubMessage = new ClubMessage();
						newClubMessage.setAvatar(User.getInstance().getAvatar());
						newClubMessage.setContent(content);
						newClubMessage.setNikcname("我");
						newClubMessage.setTime(System.currentTimeMillis()+"");
						
						myHandler.sendEmptyMessage(ADD_MESSAGE_SUCCESS);
					}else{
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String message = ErrorMessageUtils.getErrorMessage(ClubMessageCommentActivity.this, return1.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * Tells the server the conversation is read (mark "1"), with the same role swap. It shows no
	 * dialog or toast: the result is only logged and exceptions are only printed.
	 */
	private void marknewconversation(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
		
				MarkNewConversationPost markNewConversationPost = new MarkNewConversationPost();
				markNewConversationPost.setClubId(clubId);
				if(isManage.equals("1")){
					markNewConversationPost.setUid(manageId);
					markNewConversationPost.setOtheruid(uid);
				}else{
					markNewConversationPost.setUid(uid);
					markNewConversationPost.setOtheruid(manageId);
				}
			
				markNewConversationPost.setMark("1");
				try {
					BaseReturn baseReturn = PYHHttpServerUtils.getMarknewconversation(markNewConversationPost);
					if(baseReturn.getStatus().equals("true")){
						Log.e("strong", "标记已读");
					}else{
						Log.e("strong", "标记已读失败");
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Created on the main thread with the activity, so handleMessage runs on the UI thread even
	 * though the senders are worker threads.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is closed and dropped before a new one is made, so
					// overlapping requests leave at most one dialog from this handler.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(ClubMessageCommentActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DISMISS_PROGRESS_DIALOG:
				// Stopping both pull indicators here means every finished request, success or
				// failure, ends the refresh animation.
				pullToRefreshListView.stopRefresh();
				pullToRefreshListView.stopLoadMore();
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(ClubMessageCommentActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_MESSAGE_SUCCESS:
				pullToRefreshListView.stopRefresh();
				pullToRefreshListView.stopLoadMore();
				// Example: after a pull refresh page is 1, so old items are cleared, the returned
				// list is appended and page becomes 2. A later success with page 2 appends without
				// clearing.
				if(page==1){
					clubMessages.clear();
				}
				clubMessages.addAll(clubConversationListReturn.getConversationList());
				page++;
				adapter.setAvatar(clubConversationListReturn.getAvatar());
				adapter.setIsMrLi(isMrLi);
				adapter.update(clubMessages);
				// String concatenation turns a null realname into the text "null" instead of
				// throwing.
				tvTitle.setText(clubConversationListReturn.getRealname()+"");
				break;
			case ADD_MESSAGE_SUCCESS:
				// Index 0 puts the sent reply at the top of the list.
				clubMessages.add(0, newClubMessage);
				adapter.update(clubMessages);
				break;
			case GET_RESULT_SUCCESS:
				// Reads the result that getHealthResult stored before it posted this code.
				ClubHelthDialog dialog=new ClubHelthDialog(ClubMessageCommentActivity.this, getHealthResultReturn.getIspresure(), getHealthResultReturn.getPresurelevel());
				dialog.show();
				break;
		}
		};
	};

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvManage:
			// As manager, this fetches and shows the member's health result. Otherwise it opens a
			// fixed web page in AdvertWebView.
			if(isManage.equals("1")){
				//健康评估
				getHealthResult();
			}else{
				intent = new Intent(this,AdvertWebView.class);
				intent.putExtra("url", "http://www.partner-site.example");
				startActivity(intent);
			}
	        
			break;
		case R.id.btn_send:
			String content = etContent.getText().toString();
			// Empty input only shows a hint. Otherwise the box is cleared before the request
			// starts, so the text is gone even if sending fails.
			if(TextUtils.isEmpty(content)){
				Utils.showToast(this, getString(R.string.pls_input_reply_content));
			}else{
				etContent.setText("");
				replyconversation(content);
			}
			break;
		
		default:
			break;
		}
	}
	/**
	 * Fetches the health result for uid in this club. Unlike the conversation calls, it sends uid
	 * without the role swap. Success shows ClubHelthDialog with the pressure flag and level;
	 * failures follow the same toast paths.
	 */
	private void getHealthResult(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				GetHealthResultPost getHealthResultPost = new GetHealthResultPost();
				getHealthResultPost.setClubid(clubId);
				getHealthResultPost.setUid(uid);
				try {
					getHealthResultReturn = PYHHttpServerUtils.getHealthresult(getHealthResultPost);
					if(getHealthResultReturn.getStatus().equals("true")){
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						myHandler.sendEmptyMessage(GET_RESULT_SUCCESS);
					}else{
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String message = ErrorMessageUtils.getErrorMessage(ClubMessageCommentActivity.this, getHealthResultReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
}
