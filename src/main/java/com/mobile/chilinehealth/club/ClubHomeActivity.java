/*
 * Shows a club list inside a parent activity's screen, loading it on a background thread and
 * passing results to the UI through a Handler. Loads start from onCreate, from each onResume, from
 * pull-to-refresh and from an ACTION_REFRSH broadcast. Every one of them goes through
 * startGetClubHome, whose threadStart flag drops requests while a load runs. The worker fills a
 * fresh ClublistReturn. REFRESH_VIEW then replaces the list adapter with one built over that data,
 * and DISMISS_PROGRESS_DIALOG clears the flag.
 */
package com.mobile.chilinehealth.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.adapter.ClubHomeAdpater;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.ClubListPost;
import com.mobile.chilinehealth.http.model.ClublistReturn;
import com.mobile.chilinehealth.model.Club;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

public class ClubHomeActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Any broadcast with this action resets page to 1 and starts a reload, unless a load is
	 * already running.
	 */
	public static final String ACTION_REFRSH = MyApplication.PACKAGE_NAME+"action_clubhome_refrsh";
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_VIEW_FRIEND_LIST = 5;
	private static final int CONNECTION_ERROR = 6;
	private static final int ON_REFLASH_ONCOMPLETE = 7;
	
	/**
	 * Only ever set to 1 here; when it is 1 the worker discards the old data object and starts a
	 * new one instead of appending.
	 */
	private int page = 1;
	
	private TextView tvSeach;
	private ImageView ivAdd;
    private XListView mPullToRefreshListView;
 
    /**
     * Replaced by the worker thread and read on the main thread when REFRESH_VIEW builds the
     * adapter.
     */
    private ClublistReturn mClublistReturnToAdapter=new ClublistReturn();
    
    /**
     * The list's current adapter. Its advert carousel is stopped when it is replaced or this
     * screen is destroyed.
     */
    private ClubHomeAdpater mClubHomeAdpater;
    
 // 父界面标题栏里的加载进度条
    private ProgressBar progressBar;
    
    /**
     * Set in startGetClubHome and again by the worker, and cleared only on the main thread by
     * DISMISS_PROGRESS_DIALOG.
     */
    private boolean threadStart=false;
    
	private RefeshBroadCast broadCast;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_home_activity);
		
		broadCast = new RefeshBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_REFRSH);
		registerReceiver(broadCast, filter);
		
		initView();
		startGetClubHome();
	}
    
    @Override
    protected void onResume() {
    	tvSeach.setVisibility(View.GONE);//好友查看里面的搜索不显示
    	super.onResume();
    	// The runnable sends REFRESH_VIEW to the second handler, which calls startGetClubHome. The
    	// first resume after onCreate is therefore dropped if onCreate's load has not yet
    	// finished.
    	handler.post(runnable);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Pairs with the registration in onCreate.
    	unregisterReceiver(broadCast);
    	if (mClubHomeAdpater != null) {
    		mClubHomeAdpater.stopAutoScroll();
    	}
    }
    
    /**
     * 初始化界面
     */
    private void initView() {
    	// These views come from getParent(), so this activity must run as a child of another
    	// activity or these lookups fail.
    	tvSeach = (TextView) this.getParent().findViewById(R.id.textview_seach_friend);
    	ivAdd = (ImageView) this.getParent().findViewById(R.id.imageview_publish_thread);
		mPullToRefreshListView = (XListView)findViewById(R.id.pullToRefreshListView_club);
		progressBar = (ProgressBar) this.getParent().getWindow().findViewById(R.id.progress_bar1);
		
		tvSeach.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		
        mPullToRefreshListView.setPullLoadEnable(true);
        mPullToRefreshListView.setAutoLoadMoreEnable(true);
        mPullToRefreshListView.setShowUpdateTime(false);
        mPullToRefreshListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
					page=1;
					startGetClubHome();
				
			}
			
			@Override
			public void onLoadMore() {
				// 列表一次性加载，上拉只结束加载状态
				myHandler.sendEmptyMessage(ON_REFLASH_ONCOMPLETE);
				
			}
		});
    }
    
    /**
     * Starts a load on the main thread unless one is still running. The flag is cleared by
     * DISMISS_PROGRESS_DIALOG.
     */
    private void startGetClubHome() {
    	if (threadStart) {
    		return;
    	}
    	threadStart = true;
    	new GetClubHomeThread().start();
    }
    
    @Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.textview_seach_friend:
			break;
		case R.id.imageview_publish_thread:
			break;
		default:
			break;
		}
	}
    
    /**
     * 获取俱乐部列表
     *
     */
    class  GetClubHomeThread extends Thread{
    	/**
    	 * Runs off the main thread and never touches views directly; every UI change is posted to
    	 * myHandler.
    	 */
    	@Override
		public void run() {
			super.run();
			threadStart=true;
			try {
				if(Utils.getNetWorkStatus(ClubHomeActivity.this)){
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				try {
					ClubListPost mPost=new ClubListPost();
					// The request always asks for page 1 with 13 entries; the page field only
					// decides whether the data object is rebuilt.
					mPost.setCount("13");
					mPost.setPage(1+"");
					mPost.setUid(User.getInstance().getUid());
					ClublistReturn mReturn = PYHHttpServerUtils.clubList(mPost);
					if(mReturn!=null&&("true").equals(mReturn.getStatus())){
						if(page==1){
							
							mClublistReturnToAdapter=new ClublistReturn();
							// A blank Club goes first, so the my-club list holds one more entry
							// than the server sent. For example, 2 clubs from the server give a
							// list of size 3.
							mClublistReturnToAdapter.getMyclubList().add(new Club());
                            mClublistReturnToAdapter.getImgarray().addAll(mReturn.getImgarray());
						}
						
						// Hot and my clubs are appended on every successful response, while images
						// are copied only when page is 1.
						mClublistReturnToAdapter.getHotclubList().addAll(mReturn.getHotclubList());
						mClublistReturnToAdapter.getMyclubList().addAll(mReturn.getMyclubList());
					}else{
						Message msg=new Message();
						// A null mReturn makes this call throw, which lands in the generic catch
						// below and shows the unknown-error message.
						String message = ErrorMessageUtils.getErrorMessage(ClubHomeActivity.this,mReturn.getCode());
						msg.obj =message;
						msg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg);
					}
					
				} catch (ResponseException e) {
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					Message msg=new Message();
					msg.what=SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				} catch (ConnectionException e) {
					e.printStackTrace();
					// Connection failures show the shared connection-error toast rather than a
					// code-based message.
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					String message = ErrorMessageUtils.getErrorMessage(ClubHomeActivity.this,MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					Message msg=new Message();
					msg.obj =message;
					msg.what = SHOW_TOAST_MESSAGE;
					myHandler.sendMessage(msg);
				}
			}else{
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// Both messages are sent on every path, including failures, and in this order. The
			// adapter is rebuilt from whatever data exists, and only then is threadStart cleared.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
    }
    
    /**
     * Created during construction on the main thread, so handleMessage runs there.
     */
    private Handler myHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					if (mClubHomeAdpater != null) {
						// The old adapter's carousel is stopped before it is dropped, so two never
						// scroll at once.
						mClubHomeAdpater.stopAutoScroll();
					}
					mClubHomeAdpater = new ClubHomeAdpater(getParent(),mClublistReturnToAdapter, ClubHomeActivity.this);
					mPullToRefreshListView.setAdapter(mClubHomeAdpater);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();
				break;
			case SHOW_PROGRESS_DIALOG:
				
				try {
					if(progressBar!=null)
						progressBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					mPullToRefreshListView.stopRefresh();
					mPullToRefreshListView.stopLoadMore();
					if(progressBar!=null)
						progressBar.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				threadStart=false;
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(ClubHomeActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				// Uses the parent as the toast's context.
				Utils.showToast(getParent(), getResources().getString(R.string.connection_error));
				break;
			case ON_REFLASH_ONCOMPLETE:
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();
				break;
			}
		};
	};

	private String advertType = "0";
    
    /**
     * Posted from onResume; it routes a reload through the second handler.
     */
    private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			handler.sendEmptyMessage(REFRESH_VIEW);
		}
	};
	/**
	 * Its REFRESH_VIEW only starts a load; it shares the number with myHandler's case but is
	 * handled separately.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				startGetClubHome();
				break;

			default:
				break;
			}
		}
		
	};
	
	private class RefeshBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only ACTION_REFRSH, so delivered intents carry that action.
			if(intent.getAction().equals(ACTION_REFRSH)){
				page = 1;
				startGetClubHome();
			}
		}
	}
}
