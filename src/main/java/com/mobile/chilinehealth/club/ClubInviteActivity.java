/*
 * Lists pending join requests for the club whose id arrives as the "clubId" intent extra, ten per
 * page, and lets the user approve one. Each network call runs on a new thread and reports back to
 * myHandler. myHandler manages a single progress dialog, shows toasts and keeps the shared
 * clubMembers list that the adapter displays. pageIndex starts at 1 and is reset by
 * pull-to-refresh. It advances by one on each successful page, and page 1 clears the list before
 * appending.
 */
package com.mobile.chilinehealth.club;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.adapter.InviteAdapter;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.AgreeClubRequestPost;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetClubMemberListPost;
import com.mobile.chilinehealth.http.model.GetClubMemberListReturn;
import com.mobile.chilinehealth.model.ClubMember;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClubInviteActivity extends BaseActivity implements View.OnClickListener{
	
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_MEMBERLIST_SUCCESS = 5;
	private static final int AGREE_MEMBERLIST_SUCCESS = 6;
	
	/**
	 * Written by the worker just before it posts GET_MEMBERLIST_SUCCESS, and read in that case on
	 * the main thread.
	 */
	private GetClubMemberListReturn clubMemberListReturn;
	
	private List<ClubMember> clubMembers;
	
	/**
	 * Read by the worker when building the request and advanced only on the main thread, so it
	 * always names the next page to fetch.
	 */
	private int pageIndex = 1;
	
	private ImageView ivBack;
	private XListView inviteList;
	
	private InviteAdapter adapter;
	
	private Dialog mProgressDialog;
	
	private String clubId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_invite);
		
		// If the extra is absent, clubId stays null and is used as such in both requests.
		clubId = getIntent().getStringExtra("clubId");
		
		initView();
		// The same list instance is handed to the adapter and is then only cleared and refilled,
		// never replaced.
		clubMembers = new ArrayList<ClubMember>();
		adapter = new InviteAdapter(this, clubMembers, this);
		inviteList.setAdapter(adapter);
		getInviteMemberThread();
	}
	
	private void initView(){
		ivBack = (ImageView) findViewById(R.id.ivBack);
		
		inviteList = (XListView) findViewById(R.id.inviteList);
		inviteList.setPullLoadEnable(true);
		inviteList.setAutoLoadMoreEnable(true);
		inviteList.setShowUpdateTime(false);
		
		ivBack.setOnClickListener(this);
		inviteList.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				pageIndex = 1;
				getInviteMemberThread();
			}
			
			@Override
			public void onLoadMore() {
				// Load-more reuses pageIndex, which already points one past the last loaded page.
				getInviteMemberThread();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		// Each row's allow button carries its ClubMember as the tag; this activity is the click
		// listener passed to InviteAdapter.
		case R.id.btnAllow:
			ClubMember clubMember = (ClubMember) v.getTag();
			agreeMemberIntoClub(clubMember);
			break;

		default:
			break;
		}
	}
	
	private Handler myHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is dismissed and dropped first, so at most one progress
					// dialog is held.
					if(mProgressDialog!=null){
						if(mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					// The workers send this message empty, so message is null here.
					String message = (String) msg.obj;
					mProgressDialog = Utils.getProgressDialog(ClubInviteActivity.this,message);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				inviteList.stopRefresh();
				inviteList.stopLoadMore();
				try {
					if(mProgressDialog!=null &&  mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(ClubInviteActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_MEMBERLIST_SUCCESS:
				inviteList.stopRefresh();
				inviteList.stopLoadMore();
				// Page 1 replaces the list. For example, a refresh after three pages clears it,
				// adds up to ten members and sets pageIndex to 2.
				if(pageIndex == 1){
					clubMembers.clear();
				}
				clubMembers.addAll(clubMemberListReturn.getClubMembers());
				// Incremented even when the page came back empty, so the next load-more asks for
				// the page after it.
				pageIndex++;
				adapter.update(clubMembers);
				break;
			case AGREE_MEMBERLIST_SUCCESS:
				// Removes the first element equal to the tapped member, then redraws.
				clubMembers.remove(msg.obj);
				adapter.update(clubMembers);
				// Tells the calling activity that at least one request was approved.
				ClubInviteActivity.this.setResult(RESULT_OK);
				break;
			}
		};
	};
	
	private void getInviteMemberThread(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Every request shows the dialog first; each outcome below sends
				// DISMISS_PROGRESS_DIALOG.
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				GetClubMemberListPost clubMemberListPost = new GetClubMemberListPost();
				clubMemberListPost.setUid(User.getInstance().getUid());
				clubMemberListPost.setClubId(clubId);
				clubMemberListPost.setClubPage(pageIndex+"");
				clubMemberListPost.setClubCount("10");
				try {
					clubMemberListReturn = PYHHttpServerUtils.getClubrRquestlist(clubMemberListPost);
					// A null status throws here and falls to the generic catch, which reports a
					// network failure.
					if(clubMemberListReturn.getStatus().equals("true")){
						// Dismissing first stops the list's refresh and load-more states before
						// the new rows are added.
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						myHandler.sendEmptyMessage(GET_MEMBERLIST_SUCCESS);
					}else{
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String message = ErrorMessageUtils.getErrorMessage(ClubInviteActivity.this,clubMemberListReturn.getCode());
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
	
	private void agreeMemberIntoClub(final ClubMember clubMember){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				AgreeClubRequestPost agreeClubRequestPost = new AgreeClubRequestPost();
				agreeClubRequestPost.setClubId(clubId);
				// The approved member is identified by its uid, while setUid carries the current
				// user.
				agreeClubRequestPost.setMemberid(clubMember.getUid());
				agreeClubRequestPost.setType("1");
				agreeClubRequestPost.setUid(User.getInstance().getUid());
				try {
					BaseReturn baseReturn = PYHHttpServerUtils.getAgreeClubRequest(agreeClubRequestPost);
					if(baseReturn.getStatus().equals("true")){
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						// The member is removed on the main thread when the success message is
						// handled, before the redraw, so the redraw no longer shows it.
						myHandler.obtainMessage(AGREE_MEMBERLIST_SUCCESS, clubMember).sendToTarget();
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						// The success toast follows the removal in the queue, so it appears after
						// the list has updated.
						msg.obj = getString(R.string.add_comment_ok);
						myHandler.sendMessage(msg);
					}else{
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String message = ErrorMessageUtils.getErrorMessage(ClubInviteActivity.this,baseReturn.getCode());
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
