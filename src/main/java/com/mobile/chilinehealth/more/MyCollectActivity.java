/*
 * Shows the user's collected health reports as a paged pull-to-refresh list and deletes the
 * selected ones. Loading and deleting run on background threads, which reach the views only
 * through myHandler messages; the list data and the page counter are changed only on the UI
 * thread. The selection state sits in three public static fields that are reset on create, on
 * resume and after a successful delete. The first load comes from onResume, and each refresh,
 * load-more or delete starts a new fetch: page 1 replaces the list, later pages append to it.
 */
package com.mobile.chilinehealth.more;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.DeleteCollectListPost;
import com.mobile.chilinehealth.http.model.GetHealthReportListPost;
import com.mobile.chilinehealth.http.model.GetHealthReportListReturn;
import com.mobile.chilinehealth.model.HealthReportInfo;
import com.mobile.chilinehealth.more.Adapter.MyCollectAdapter;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener {
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_VIEW_FRIEND_LIST = 5;
	private static final int CONNECTION_ERROR = 6;
	private static final int ON_REFLASH_ONCOMPLETE = 7;
	private static final int SHOW_ERROR_TOAST = 8;
	private static final int DELETE_COLLECT_SUCCESS = 9;
	private LinearLayout  llMenu;
	private ImageView ivBack;
	private ImageView ivMenu;
	private TextView tvSeclctAll;
	private TextView tvDelete;
	private XListView mPullToRefreshListView;
	private MyCollectAdapter myCollectAdapter;
	private ProgressBar progressBar;
	/**
	 * Being public and static, these outlive this instance and can be read outside the class, so
	 * they are cleared in initView, onResume and after each successful delete.
	 */
	public static boolean isMyCollectBottomMenuShow = false;
	public static boolean isMyCollectAllSelect = false;
	/**
	 * Message ids of the reports picked for deletion, in the order added; select-all fills it with
	 * every loaded id, skipping duplicates.
	 */
	public static List<String> mMyCollectDeleteList = new ArrayList<String>();
	private int screenWidth;
	/**
	 * 显示 进度条
	 */
	private Dialog mProgressDialog;
	/** 待删除的收藏ID，以逗号分隔 */
	private String mMessageId;
	/**
	 * Holds every loaded page in order; page 1 replaces it with a new empty instance, so the
	 * adapter must be handed the new object, which REFRESH_VIEW does.
	 */
	private GetHealthReportListReturn mGetHealthReportListToAdapter=new GetHealthReportListReturn();
	/**
	 * Last page asked for, starting at 1; each fetch copies it when the thread object is created.
	 */
	private int page=1;
	/**
	 * Count of items in the pending delete, used only to word the confirm dialog.
	 */
	private int msgZise=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.my_collect_activity);
		MyApplication.addActivity(this);
		DisplayMetrics dm= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Given to the adapter when REFRESH_VIEW first creates it.
		screenWidth=dm.widthPixels;
		initView();
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		// Static state may still hold an earlier instance's selection, so it is cleared before the
		// views are set up.
		isMyCollectBottomMenuShow=false;
		isMyCollectAllSelect=false;
		mMyCollectDeleteList.clear();
		ivBack=(ImageView) findViewById(R.id.ivBack);
		ivMenu=(ImageView) findViewById(R.id.ivMenu);
		llMenu=(LinearLayout) findViewById(R.id.bottom_menu);
		llMenu.setVisibility(View.GONE);
		tvSeclctAll=(TextView) findViewById(R.id.select_all);
		tvDelete=(TextView) findViewById(R.id.delete);
		progressBar=(ProgressBar) findViewById(R.id.progress_bar1);
		mPullToRefreshListView=(XListView) findViewById(R.id.my_collect_PullListView);
		// Lets a pull-up, or reaching the bottom, trigger onLoadMore.
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setAutoLoadMoreEnable(true);
		mPullToRefreshListView.setShowUpdateTime(false);
		ivBack.setOnClickListener(this);
		ivMenu.setOnClickListener(this);
		tvSeclctAll.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		mPullToRefreshListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// A pull-down starts again from page 1, so the fetch replaces the list instead of
				// appending.
				page=1;
				new GetMyCollectThread().start();
			}
			
			@Override
			public void onLoadMore() {
				// The page number is raised before the thread is made because the thread takes
				// it then for its request.
				page=page+1;
				new GetMyCollectThread().start();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack://返回
			finish();
			break;
		case R.id.select_all:
			// Select-all toggles: a second tap clears the selection, and nothing happens while no
			// reports are loaded.
			if(mGetHealthReportListToAdapter.getHealthinfolist().size()!=0){
				if(isMyCollectAllSelect){
					isMyCollectAllSelect = false;
					mMyCollectDeleteList.clear();
				}else{
					isMyCollectAllSelect=true;
					mMyCollectDeleteList.clear();
					for(int i=0;i<mGetHealthReportListToAdapter.getHealthinfolist().size();i++) {
						if(!mMyCollectDeleteList
								.contains(mGetHealthReportListToAdapter.getHealthinfolist().get(i).getMessageId())) {
							mMyCollectDeleteList
							.add(mGetHealthReportListToAdapter.getHealthinfolist().get(i).getMessageId());
						}
					}
				}
				if(mGetHealthReportListToAdapter.getHealthinfolist().size()>0){
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				}else{
					new GetMyCollectThread().start();
				}
			}
		
			break;
		case R.id.delete:
			// In select-all mode "-1" stays the id that is sent, instead of the joined ids.
			String messageId = "-1";
			if (isMyCollectAllSelect) {
				if(mMyCollectDeleteList.size()==0){
					return ;
				}else{
					msgZise=mMyCollectDeleteList.size();
					messageId = "-1";
				}
			} else {
				if (mMyCollectDeleteList.size() <= 0) {
					// 提示选择
					Utils.showToast(MyCollectActivity.this,
							getString(R.string.choice_delete_message));
					return;
				}
				msgZise=mMyCollectDeleteList.size();
				// Ids are joined with commas, e.g. ["a","b","c"] gives "a,b,c" with msgZise 3.
				messageId = mMyCollectDeleteList.get(0);
				for (int i = 1; i < mMyCollectDeleteList.size(); i++) {
					messageId = messageId + "," + mMyCollectDeleteList.get(i);
				}
				
			}
			// Kept in a field because DeleteCollectThread reads it only after the user confirms.
			mMessageId = messageId;
			String delete_message;
			// One item gets a fixed text; otherwise the count is placed between two strings, e.g.
			// 3 for three items.
			if(msgZise==1){
				delete_message=getResources().getString(R.string.delete_one_collect);
			}else{
				delete_message=getResources().getString(R.string.delete_select)+msgZise+getResources().getString(R.string.delete_select_collects);
			}
            Utils.showComplexChoiceDialog(MyCollectActivity.this, null, delete_message,
					getString(R.string.dialog_ok),
					getString(R.string.dialog_cancle),
					new MyDialogClickInterface() {

						@Override
						public void onClick() {
							// The delete starts only on OK; cancel has no listener, so the
							// selection stays as it was.
							new DeleteCollectThread().start();
						}
					}, null);
			
			
			break;
		case R.id.ivMenu:
			// The static flag and the bottom menu's visibility are flipped together so they stay
			// in step.
			if (isMyCollectBottomMenuShow) {
				isMyCollectBottomMenuShow = false;
				llMenu.setVisibility(View.GONE);
			} else {
				isMyCollectBottomMenuShow = true;
				llMenu.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * 线程，删除收藏
	 */
	class DeleteCollectThread extends Thread {
		public void run() {
			super.run();
			try {
				// 获取当前的个人信息
				UserAccount account = new UserAccount(MyCollectActivity.this);
				account.getAccount();
				account.close();
				DeleteCollectListPost mPost = new DeleteCollectListPost();
				mPost.setUid(account.mUid);
				mPost.setMessageId(mMessageId+"");
				BaseReturn mReturn = PYHHttpServerUtils.getDeleteCollectListReturn(mPost);
				
			
				// On success the toast is queued before DELETE_COLLECT_SUCCESS, so it shows before
				// the list reloads.
				if (null != mReturn && mReturn.getStatus().equals("true")) {
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.delete_comment_sucess_tips);
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(DELETE_COLLECT_SUCCESS);
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						Message msg2 = new Message();
						// 通知UI显示错误信息
						String message = ErrorMessageUtils.getErrorMessage(
								MyCollectActivity.this, mReturn.getCode());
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
				Message msg2 = new Message();
				// 通知UI显示错误信息
				String message = ErrorMessageUtils.getErrorMessage(
						MyCollectActivity.this, "-1");
				msg2.obj = message;
				msg2.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg2);
			}
		}
	}
	
	
	/**
	 * 消息处理
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any dialog still up is dismissed first so only one shows; it cannot be
					// cancelled, so it stays until DISMISS_PROGRESS_DIALOG.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							MyCollectActivity.this, (String) msg.obj);
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					// Also ends any pull-down or load-more animation, so a failed fetch still
					// leaves the list idle.
					mPullToRefreshListView.stopRefresh();
					mPullToRefreshListView.stopLoadMore();
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(MyCollectActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ON_REFLASH_ONCOMPLETE:

				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();
				break;
			case CONNECTION_ERROR:

				Utils.showToast(MyCollectActivity.this, getResources().getString(R.string.connection_error));
				break;
			case REFRESH_VIEW:
				try {
					// The adapter is made on the first refresh; later refreshes hand it the
					// current list object, which is new after a page-1 load.
					if (myCollectAdapter == null) {
						myCollectAdapter = new MyCollectAdapter(
								MyCollectActivity.this, mGetHealthReportListToAdapter);
						mPullToRefreshListView.setAdapter(myCollectAdapter);
						myCollectAdapter.screenWidth = screenWidth;
					} else {
						myCollectAdapter.changeHealthReportList(mGetHealthReportListToAdapter);
						myCollectAdapter.notifyDataSetChanged();
					}
					
					// With an empty list the menu icon is hidden, so selection and delete cannot
					// be reached.
					if (mGetHealthReportListToAdapter.getHealthinfolist().size() == 0){
						ivMenu.setVisibility(View.GONE);
					} else {
						ivMenu.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();
				break;
			case SHOW_ERROR_TOAST:
				Utils.showToast(MyCollectActivity.this, (String) msg.obj);
				break;
			case DELETE_COLLECT_SUCCESS:
				try {
					// The selection is cleared and the list reloaded from page 1 so the deleted
					// items disappear.
					isMyCollectBottomMenuShow = false;
					isMyCollectAllSelect=false;
					mMyCollectDeleteList.clear();
					llMenu.setVisibility(View.GONE);
					page=1;
					new GetMyCollectThread().start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Every return to this screen clears the selection state and reloads the list from the first
	 * page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isMyCollectBottomMenuShow = false;
		isMyCollectAllSelect=false;
		mMyCollectDeleteList.clear();
		llMenu.setVisibility(View.GONE);
		LogUtils.logDebug("LMO", "返回收藏");
		page=1;
		// The first load happens here, as onCreate starts no fetch.
		new GetMyCollectThread().start();
	}
	
	class GetMyCollectThread extends Thread{
		// The page this fetch asks for, taken on the UI thread when the fetch is started.
		private final int page = MyCollectActivity.this.page;
		public void run(){
			super.run();
			try {
			// Without network only a connection error toast is shown; no dialog is opened and no
			// request is made.
			if(Utils.getNetWorkStatus(MyCollectActivity.this)){
				String message = null;
				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = getString(R.string.loading_data_progress_text);
				myHandler.sendMessage(msg);
				try {
					GetHealthReportListPost mPost = new GetHealthReportListPost();
					mPost.setUid(User.getInstance().getUid());
					// Ten reports per page.
					mPost.setCount("10");
					mPost.setPage(page+"");
					GetHealthReportListReturn mReturn = PYHHttpServerUtils.getHealthReportList(mPost);
					if(mReturn!=null && "true".equals(mReturn.getStatus())) {
						// The page is taken in on the UI thread, ahead of the REFRESH_VIEW below, and
						// only while it is still the page last asked for: a fetch overtaken by a
						// pull-down or a load-more is dropped.
						final List<HealthReportInfo> reports = mReturn.getHealthinfolist();
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								if(page==MyCollectActivity.this.page){
									// Page 1 starts a fresh list; any later page appends.
									if(page==1){
										mGetHealthReportListToAdapter=new GetHealthReportListReturn();
									}
									// An empty page rolls the counter back so the next load-more
									// asks for that page again, e.g. page 3 empty sets page to 2
									// and the next pull-up asks for 3.
									if(reports.size()==0){
										MyCollectActivity.this.page=page-1;
									}
									mGetHealthReportListToAdapter.getHealthinfolist().addAll(reports);
								}
							}
						});
						// Queued after the post, so the adapter is refreshed with the merged list.
						myHandler.sendEmptyMessage(REFRESH_VIEW);
					} else {
						Message msg2 = new Message();
						message = ErrorMessageUtils.getErrorMessage(MyCollectActivity.this, mReturn.getCode());
						msg2.obj = message;
						msg2.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg2);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					String message1 = ErrorMessageUtils.getErrorMessage(MyCollectActivity.this,
							MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					msg = new Message();
					msg.obj = message1;
					msg.what = SHOW_TOAST_MESSAGE;
					myHandler.sendMessage(msg);
				}
			}else{
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent whenever the outer try is left, success included, so the dialog and list
			// animations end; a second dismiss does nothing because the handler checks isShowing.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
}
