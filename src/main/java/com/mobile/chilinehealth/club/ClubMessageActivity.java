/*
 * Shows a paged list of one club's messages, fetched on a background thread and applied on the
 * main thread through a Handler. onCreate reads the club and role extras from the Intent, binds
 * the adapter to a shared list and loads the first page. Pull-to-refresh resets the page to 1,
 * while load-more keeps the current page. The worker thread stores the server response in a field
 * and posts messages; the Handler clears the list on page 1, appends the results and advances the
 * page. Tapping an item opens the comment screen with the same extras and zeroes that item's
 * count.
 */
package com.mobile.chilinehealth.club;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.adapter.ClubMessageAdapter;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.GetClubMessagePost;
import com.mobile.chilinehealth.http.model.GetClubMessageReturn;
import com.mobile.chilinehealth.model.ClubMessage;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClubMessageActivity extends BaseActivity implements View.OnClickListener {
	
	private Dialog mProgressDialog;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_MESSAGE_SUCCESS = 5;
	private String clubId = "";
	/**
	 * Next page to request, starting at 1; it grows only after a page is appended, so a failed
	 * load-more asks for the same page again.
	 */
	private int page = 1;
	/**
	 * Written by the worker thread just before GET_MESSAGE_SUCCESS is posted, then read by the
	 * handler on the main thread.
	 */
	private GetClubMessageReturn clubMessageReturn;
	private XListView pullToRefreshListView;
	/**
	 * The adapter receives this same list instance, which is cleared and appended in place rather
	 * than replaced.
	 */
	private List<ClubMessage> clubMessages;
	private ClubMessageAdapter adapter;
	private ImageView ivBack;
	
	private String isMrLi = "0";

	private String isManage = "0";
	private String manageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_message);
		clubId =  getIntent().getStringExtra("clubId");
		// getStringExtra returns null when the extra is absent, so these lines replace the "0"
		// defaults with null in that case.
		isMrLi = getIntent().getStringExtra("isMrLi");
		isManage = getIntent().getStringExtra("isManage");
		manageId = getIntent().getStringExtra("manageId");
		initView();
		clubMessages = new ArrayList<ClubMessage>();
		adapter = new ClubMessageAdapter(ClubMessageActivity.this, clubMessages);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 展开俱乐部消息详情
				Intent intent = new Intent(ClubMessageActivity.this, ClubMessageCommentActivity.class);
				intent.putExtra("clubId", clubId);
				// The list view's positions run one ahead of clubMessages, so position - 1 maps
				// the tapped row to its message.
				intent.putExtra("uid", clubMessages.get(position - 1).getUid());
				intent.putExtra("isMrLi", isMrLi);
				intent.putExtra("isManage", isManage);
				intent.putExtra("manageId", manageId);
				// 如果messageCount不是0的时候就直接设置为0.
				clubMessages.get(position - 1).setMessagecount("0");
				adapter.update(clubMessages);
				startActivity(intent);
			}
		});
		pullToRefreshListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Restarting at page 1 makes the success handler clear the list before adding;
				// load-more reuses whatever page the last success left.
				page = 1;
				getClubMessageList();
			}
			
			@Override
			public void onLoadMore() {	
				getClubMessageList();
			}
		});
		getClubMessageList();
	}
	
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		pullToRefreshListView = (XListView) findViewById(R.id.pullToRefreshListView_club);
		pullToRefreshListView.setPullLoadEnable(true);
		pullToRefreshListView.setAutoLoadMoreEnable(true);
		pullToRefreshListView.setShowUpdateTime(false);
		ivBack.setOnClickListener(this);
		
	}

	//支持分页.10条数据请求一次
	private void getClubMessageList() {
		// Each call starts its own thread and asks for 10 messages of the current page; a status
		// of "true" posts dismiss then success, otherwise the returned code is turned into a toast
		// text.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Sent without an obj, so the dialog is built with a null text argument.
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				GetClubMessagePost clubMessagePost = new GetClubMessagePost();
				clubMessagePost.setClubId(clubId);
				clubMessagePost.setCount("10");
				clubMessagePost.setPage(page + "");
				try {
					clubMessageReturn = PYHHttpServerUtils.getclubmessage(clubMessagePost);
					if (clubMessageReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						myHandler.sendEmptyMessage(GET_MESSAGE_SUCCESS);
					}else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String errorMessage = ErrorMessageUtils.getErrorMessage(
								ClubMessageActivity.this, clubMessageReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = errorMessage;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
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
	
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					// An existing dialog is dismissed and dropped before a new one is built, so
					// repeated loads do not stack dialogs.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							ClubMessageActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				// Ends the pull header and footer animations on both the failure and the success
				// path, since every outcome posts this message.
				pullToRefreshListView.stopRefresh();
				pullToRefreshListView.stopLoadMore();
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(ClubMessageActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_MESSAGE_SUCCESS:
				pullToRefreshListView.stopRefresh();
				pullToRefreshListView.stopLoadMore();
				// 如果是第一页
				if (page == 1) {
					clubMessages.clear();
				}
				clubMessages.addAll(clubMessageReturn.getClubMessages());
				page ++;
				adapter.update(clubMessages);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			// The back icon closes the screen.
			finish();
			break;

		default:
			break;
		}
	}

}
