/*
 * Shows a club's feed of posts inside a hosting parent activity. If the user has joined the club
 * (isjoin "1"), it shows a pull-to-refresh list; otherwise it shows a panel with the club avatar
 * and a join button. Feed pages come from the server on plain threads, and the results are posted
 * back through myHandler, so list and view changes happen on the main thread. Each request carries
 * pageIndex and dynamicId (the id of the last post received), which reset to 1 and "0" on resume
 * and on pull-to-refresh; requestSeq makes sure only the newest response is applied. Delete,
 * praise and collect threads change rows of mFriendDynamicList by position and then push the list
 * into the adapter, which keeps its own copy.
 */
package com.mobile.chilinehealth.club;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.community.CommunityCommentListActivity;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.CollectFriendDynamicPost;
import com.mobile.chilinehealth.http.model.CollectFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.DeleteFriendDynamicPost;
import com.mobile.chilinehealth.http.model.GetClubDynamicPost;
import com.mobile.chilinehealth.http.model.GetFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.PraiseFriendDynamicPost;
import com.mobile.chilinehealth.model.FriendDynamic;
import com.mobile.chilinehealth.run.RunDetailActivity;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements OnClickListener only for the join button; each list row gets its own anonymous
 * listeners in the adapter's getView.
 */
public class ClubDynamicActivity extends BaseActivity implements OnClickListener{
	
	private boolean isThreadRun = false;
	/** Number of the latest feed request. Only read and written on the main thread. */
	private int requestSeq = 0;
	public static final int FRIST_PAGE = 1;
	public static final String ALL_DYNAMICACTIVITY = "0";
	public static final String MY_DYNAMICACTIVITY = "1";
	public static final String COLLECT_DYNAMICACTIVITY = "2";
	/**
	 * Request codes that handleActivityForResult branches on. The comment list is started with
	 * getParent().startActivityForResult, so its result reaches the parent activity, not this
	 * activity's onActivityResult, and comes back here only through handleActivityForResult.
	 */
	public static final int GO_TO_MYREPLY_REQUEST = 89;
	public static final int GO_TO_COMMENT_LIST = 90;
	public static final int GO_TO_PUBLISH = 91;
	
	/**
	 * Extra keys shared with the comment list screen: the row position is sent under
	 * mCurrentSelectedNumberString and returned under the same key together with the new comment
	 * count. They are static but not final, so both sides read whatever value they currently hold.
	 */
	public static  String mCommentCountString="comment_count";
	public static String mCurrentSelectedNumberString="current_select_number";

	private static final int ADD_MORE_LIST = 1;
	private static final int INIATE_LIST = 2;
	private static final int REFRESH_LIST = 0;
	private static final int CONNECTION_ERROR = 8;
	/**
	 * REFRESH_VIEW carries a GetFriendDynamicReturn in obj and the request number in arg1;
	 * myHandler applies it only when arg1 still equals requestSeq.
	 */
	private static final int REFRESH_VIEW = 9;
	
	private static final int SHOW_PROGRESS_DIALOG = 2; //显示更新数据的Dialog
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	
	/**
	 * Looked up in the parent's window, not this activity's layout, because the bar belongs to the
	 * hosting screen; SHOW_PROGRESS_BAR and DISMISS_PROGRESS_BAR only touch it when the lookup
	 * found it.
	 */
	private ProgressBar mProgressBar;
	private static final int SHOW_ERROR_TOAST = 5;
	private static final int SHOW_REPLY_COMMENT_COUNT = 7;
	private static final int SHOW_PROGRESS_BAR = 11;
	private static final int DISMISS_PROGRESS_BAR = 12;
    
	private Button btnPublish;
	private XListView mDynamicListView;
	/**
	 * Holds a copy of mFriendDynamicList, so every change to the activity's list must be followed
	 * by adapter.update before it appears on screen.
	 */
	FriendDynamicAdatper adapter;
	private int mReplyCount = 0;
	
	/**
	 * A single dialog is reused. SHOW_PROGRESS_DIALOG dismisses and drops any previous one before
	 * creating a new one, and DISMISS_PROGRESS_DIALOG hides it but keeps the reference.
	 */
	private Dialog mProgressDialog;
	private String type = "0"; // 0所有、1我的、2收藏
	private Resources resources;
	private ContentResolver mResolver;
	private int page = 1;
	/**
	 * The list the feed is built from. It is changed only on the main thread, through myHandler
	 * messages or posted Runnables. Rows are addressed by their index, so an index captured when a
	 * row was bound must still point to that row when a background thread later uses it.
	 */
	private ArrayList<FriendDynamic> mFriendDynamicList = new ArrayList<FriendDynamic>();
	/**
	 * The page number sent with the next feed request, starting at 1. REFRESH_VIEW increments it
	 * only when a page holds at least one post, so an empty page means the same page number is
	 * requested again on the next load-more.
	 */
	private int pageIndex = 1;
	
	/**
	 * The screen width in pixels, read once in onCreate. getView uses it to size images: for a
	 * 1080-pixel screen, grid cells are 1080/4 = 270 pixels square and a single image is 864 by
	 * 518.
	 */
	private int screenWidth;  
	/**
	 * Sent as a string with each request; "0" marks a fresh start. For example, if the last page
	 * ended with post 532, the next load-more sends "532".
	 */
	private String dynamicId = "0"; //临界的id
	
	mBroadCastReceiver mReceiver;
	private String clubId;
	private Button btnAdd;
	private String avator;
	/**
	 * "1" means the user has joined. onResume calls equals on this value, so the launching intent
	 * must supply the "isjoin" extra.
	 */
	private String isjoin;
	private String ifactivated;
	private RelativeLayout llNotAdded;
	/**
	 * Found lazily, only when the not-joined panel is shown, just before setNoAddAvator uses it.
	 */
	private CircleImageView civNoAddAvator;
	private ProgressBar progressBar;
	
	
	/**
	 * Reads the club extras and measures the screen before iniateView, so that getView already has
	 * a width when the adapter binds rows; the receiver is registered here because onDestroy
	 * unregisters it unconditionally.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_dynamic_activity);
		
		// The extra keys differ in case from the ones onClick sends to AddClubActivity ("clubId"),
		// so each screen must use its own spelling.
		clubId=getIntent().getStringExtra("clubid");
		avator=getIntent().getStringExtra("avator");
		isjoin=getIntent().getStringExtra("isjoin");
		ifactivated = getIntent().getStringExtra("ifactivated");
		
		// The width of the default display in pixels; it stays fixed until the activity is
		// recreated.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth = dm.widthPixels;  
		
		resources = getResources();
		iniateView();
		
		// The receiver must be created before registerBoradcastReceiver, which passes mReceiver to
		// registerReceiver.
		mReceiver = new mBroadCastReceiver();
		registerBoradcastReceiver();
		
	}
	
	/**
	 * On each resume, a joined user gets a fresh first page. Otherwise the not-joined panel is
	 * shown with the club avatar.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if(isjoin.equals("1")){
			mDynamicListView.setVisibility(View.VISIBLE);
			llNotAdded.setVisibility(View.GONE);
			// These are reset before the call because getDynamicActivity copies them when it
			// starts. With pageIndex 1, REFRESH_VIEW clears the old rows instead of appending to
			// them.
			pageIndex = 1 ; 
			dynamicId = "0";
			getDynamicActivity();
		}else{
			mDynamicListView.setVisibility(View.GONE);
			llNotAdded.setVisibility(View.VISIBLE);
			// The avatar view is looked up here rather than in iniateView, and setNoAddAvator
			// needs it to be non-null.
			civNoAddAvator=(CircleImageView)findViewById(R.id.club_home_detail_circleimageView_avatar);
			setNoAddAvator();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate and runs before super.onDestroy.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	private void iniateView() {
		mDynamicListView = (XListView) findViewById(R.id.pullToRefreshListView_club_dynamic);
		// Enables load-more and loading on scroll; both call onLoadMore below, which continues
		// from the current pageIndex and dynamicId.
		mDynamicListView.setPullLoadEnable(true);
		mDynamicListView.setShowUpdateTime(false);
		mDynamicListView.setAutoLoadMoreEnable(true);
		btnPublish=(Button)findViewById(R.id.btnPublish);
		// getParent() is null when the activity is not embedded in a parent, so this screen must
		// be hosted by one; both progress-bar fields end up with the same view.
		progressBar = (ProgressBar) getParent().getWindow().findViewById(R.id.progress_bar1);
		
		llNotAdded=(RelativeLayout)findViewById(R.id.not_added_club);
		btnAdd=(Button)findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		
		// The adapter starts from a copy of the list, which is empty at this point.
		adapter = new FriendDynamicAdatper(this,mFriendDynamicList);
		mDynamicListView.setAdapter(adapter);

		mDynamicListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh resets the cursor to page 1 and id "0", so the response replaces
				// the list; load-more leaves the cursor as REFRESH_VIEW last set it.
				pageIndex = 1;
				dynamicId = "0";
				getDynamicActivity();
			}

			@Override
			public void onLoadMore() {
				getDynamicActivity();
			}

		});

		mProgressBar = (ProgressBar) getParent().getWindow().findViewById(R.id.progress_bar1);
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles an activity result forwarded from the hosting activity.
	 */
	public void handleActivityForResult(int requestCode, int resultCode, Intent data){
		// Results are routed by request code; any other code is ignored.
		System.out.println("onActivityResult invoked");
		//处理回复跳转
		if(requestCode == GO_TO_MYREPLY_REQUEST){
			// The three messages are queued in order on the main looper, so the dialog is shown
			// and then dismissed on consecutive handler turns.
			new Thread()
			{
				public void run() {
					Message msg = new Message();
					msg.what = SHOW_PROGRESS_DIALOG;
					msg.obj = resources.getString(R.string.get_data_from_server);
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(SHOW_REPLY_COMMENT_COUNT);
				};
			}.start();
		}else if(requestCode == GO_TO_COMMENT_LIST ){
			if(data != null){
				// A missing extra gives 0 for both values, which would set row 0's comment count
				// to 0.
				int mCommentCount = data.getIntExtra(mCommentCountString, 0);
				int mCurrentSelectNumber = data.getIntExtra(mCurrentSelectedNumberString, 0);
				System.out.println("handle activity for result mCommentCount:"+mCommentCount + " mCurrentSelectNumber :"+mCurrentSelectNumber);
				// The position is the one sent when the comment list was opened, so the list must
				// still hold that row at that index; otherwise get throws here.
				FriendDynamic mDynamic = mFriendDynamicList.get(mCurrentSelectNumber);
				mDynamic.setmComment(mCommentCount);
				// Posted to the handler so that the adapter copy is refreshed on the main thread,
				// after any messages already queued.
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						adapter.update(mFriendDynamicList);
					}
				});
			}
		}else if (requestCode == GO_TO_PUBLISH) {
			
		    // A successful publish only scrolls back to the top; it does not reload the feed.
		    if(resultCode == Activity.RESULT_OK) {
			LogUtils.logDebug("$$$$$ FDA handle Activity for result invoked.");
			mDynamicListView.setSelection(0);
		    }
		}
	}
	
	/**
	 * Runs on the main thread: it increments requestSeq and copies pageIndex and dynamicId before
	 * the worker thread starts, so the request uses the values from call time even if a refresh
	 * changes them meanwhile. For example, onResume starts request 1 and the user pulls to
	 * refresh, which starts request 2; if request 1 answers last, REFRESH_VIEW sees arg1 1 != 2
	 * and drops it.
	 */
	private void getDynamicActivity(){
		final int seq = ++requestSeq;
		final String reqPage = pageIndex+"";
		final String reqDynamicId = dynamicId;
		new Thread(new  Runnable(){
			@Override
			public void run() {
				GetClubDynamicPost params = new GetClubDynamicPost();
				// Page size, sent as the string "10".
				params.setCount("10");
				params.setUid(User.getInstance().getUid());
				params.setPage(reqPage);
				params.setDynamicId(reqDynamicId);
				params.setClubId(clubId);
				
				try{
					// The result is handed to REFRESH_VIEW in the message together with the
					// request number, and only the latest request is applied on the main thread.
					GetFriendDynamicReturn result = PYHHttpServerUtils.getClubDynamic(params);
					// Success is the literal status "true". A null result throws here and lands in
					// the generic catch, which shows the network-failure toast.
					if( "true".equals(result.getStatus())){
						// obtainMessage puts seq in arg1 so that the handler can tell whether this
						// response is still the newest one.
						myHandler.sendMessage(myHandler.obtainMessage(REFRESH_VIEW, seq, 0, result));
					}else{
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						// Server error codes are turned into display text by ErrorMessageUtils
						// before being posted as a toast.
						String message = ErrorMessageUtils.getErrorMessage(ClubDynamicActivity.this, result.getCode());
						
						Message msg2 = new Message();
						msg2.what = SHOW_ERROR_TOAST;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}
				}catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg2 = new Message();
					msg2.what = SHOW_ERROR_TOAST;
					msg2.obj = ClubDynamicActivity.this.getString(R.string.fail_by_network);
					myHandler.sendMessage(msg2);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg2 = new Message();
					msg2.what = SHOW_ERROR_TOAST;
					msg2.obj = ClubDynamicActivity.this.getString(R.string.fail_by_network);
					myHandler.sendMessage(msg2);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg2 = new Message();
					msg2.what = SHOW_ERROR_TOAST;
					msg2.obj = ClubDynamicActivity.this.getString(R.string.fail_by_network);
					myHandler.sendMessage(msg2);
				} finally {
					// Runs on every outcome, including server errors and exceptions. The spinners
					// stop only if no newer request has started, so an older request finishing
					// does not stop the header of a newer one that is still loading.
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							if (seq == requestSeq) {
								mDynamicListView.stopRefresh();
								mDynamicListView.stopLoadMore();
							}
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper; this is how worker threads reach views. The outer try swallows any exception thrown
	 * by a case.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case SHOW_PROGRESS_DIALOG:
					try {
						// Any earlier dialog is closed and forgotten first, so at most one is
						// referenced at a time.
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							mProgressDialog = null;
						}
						// The dialog is built on the parent activity, matching the parent-based
						// toasts below.
						mProgressDialog = Utils.getProgressDialog(getParent(), (String) msg.obj);
						mProgressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DISMISS_PROGRESS_DIALOG:
					try {
						// Only hides the dialog and keeps the reference; sending it when no dialog
						// exists does nothing.
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case CONNECTION_ERROR:
					Utils.showToast(getParent(),resources.getString(R.string.connection_error));
					break;
					
				case SHOW_ERROR_TOAST:
					Utils.showToast(getParent(),(String) msg.obj);
					break;
				case REFRESH_VIEW:
					// A response that is no longer the newest is dropped without touching the list
					// or the spinners.
					if (msg.arg1 != requestSeq) {
						break;
					}
					dynamicReturn = (GetFriendDynamicReturn) msg.obj;
					mDynamicListView.stopRefresh();
					mDynamicListView.stopLoadMore();

					// Page 1 replaces the list and later pages append to it. Example: after a
					// refresh, a page of 10 posts clears the old rows and adds the 10 new ones;
					// dynamicId becomes the id of the tenth post and pageIndex becomes 2, so
					// load-more then asks for page 2 after that id.
					if (pageIndex == 1) {
						mFriendDynamicList.clear();
					}
					mFriendDynamicList.addAll(dynamicReturn.getDynamicList());

					// An empty page leaves the cursor where it was, so the next load-more repeats
					// the same request.
					if (!dynamicReturn.getDynamicList().isEmpty()) {
						dynamicId = dynamicReturn.getDynamicList().get( dynamicReturn.getDynamicList().size() - 1).getmDynamicId() + "";
						pageIndex ++;
					}
					
					// Pushes the list into the adapter's own copy and redraws.
					adapter.update(mFriendDynamicList);
					
					break;
					
				case SHOW_PROGRESS_BAR:
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					break;
				case DISMISS_PROGRESS_BAR:
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					// Also stops both list spinners, unlike SHOW_PROGRESS_BAR, which only changes
					// the bar's visibility.
					mDynamicListView.stopRefresh();
					mDynamicListView.stopLoadMore();
					break;
					
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};
	
	/**
	 * Deletes one post. It shows a dialog, sends the delete request for mDynamicId, and on success
	 * removes the row at mPosition on the main thread.
	 */
	class DeleteFriendDyanmicThread extends Thread{
		private int mDynamicId;
		private String mUid;
		private int mPosition;
		
		public  DeleteFriendDyanmicThread(String uid,int dynamicId,int position){
			this.mUid = uid;
			this.mDynamicId=dynamicId;
			this.mPosition = position;
		}
		
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.deleteing_community_title);
			myHandler.sendMessage(msg);
			
			try {
				DeleteFriendDynamicPost mPost = new DeleteFriendDynamicPost();
				mPost.setUid(User.getInstance().getUid());
				// The request carries the current user's uid from User and the post id as a
				// string.
				mPost.setDynamicId(mDynamicId+"");
				
				BaseReturn mReturn = PYHHttpServerUtils.getDeleteFriendDynamicReturn(mPost);
				
                // A null return goes to the else branch, where mReturn.getCode() throws; the
                // generic catch then shows the message for code "-1".
                if ( mReturn!=null && mReturn.getStatus().equals("true") ) {
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    myHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// The row is removed by the position captured when it was bound, and
							// removing it shifts every later row up by one.
							mFriendDynamicList.remove(mPosition);
		                    adapter.update(mFriendDynamicList);
						}
					});
                    
                } else {
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    Message msg2 = new Message();
                    String message = ErrorMessageUtils.getErrorMessage( ClubDynamicActivity.this, mReturn.getCode() );
                    msg2.obj = message;
                    msg2.what = ClubDynamicActivity.SHOW_ERROR_TOAST;
                    myHandler.sendMessage(msg2);
                }
            }
            catch (ConnectionException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                // Connection failures show the fixed connection-error text instead of a server
                // message.
                myHandler.sendEmptyMessage(ClubDynamicActivity.CONNECTION_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                Message msg2 = new Message();
                // "-1" is the code used here for any failure other than a connection error.
                String message = ErrorMessageUtils.getErrorMessage( ClubDynamicActivity.this, "-1" );
                msg2.obj = message;
                msg2.what = ClubDynamicActivity.SHOW_ERROR_TOAST;
                myHandler.sendMessage(msg2);
            }
            // Sent on every path, so the dialog is closed even if an earlier dismiss was skipped.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	
	/**
	 * Likes one post. It shows a dialog, sends the request, and on success updates the local
	 * counts instead of reloading the feed.
	 */
	class PraiseFriendDyanmicThread extends Thread{
		private int mDynamicId;
		private int mCurrentListNum;
		
		public PraiseFriendDyanmicThread(int currentlistNum,int dynamicId){
			this.mCurrentListNum = currentlistNum;
			this.mDynamicId=dynamicId;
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
				// The post id is sent through the request's friend-uid setter.
				mPost.setUidFriend(mDynamicId+"");
				
				BaseReturn mReturn = PYHHttpServerUtils.getPraiseFriendDynamicReturn(mPost);
				
                if ( mReturn!=null&& mReturn.getStatus().equals("true") ) {
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    myHandler.post(new Runnable() {
						@Override
						public void run() {
							 // On success the love count goes up by one locally (for example 4
							 // becomes 5), and the row is marked as loved so the next bind shows
							 // the pressed icon and blocks a second like.
							 FriendDynamic mDynamic = mFriendDynamicList.get(mCurrentListNum);
			                    int mPraiseCount = mDynamic.getmLove();
			                    mPraiseCount = mPraiseCount+1;
			                    mDynamic.setmLove(mPraiseCount);
			                    mDynamic.setIsLoved(1);
			                    adapter.update(mFriendDynamicList);
						}
                    });  
                } else {
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    Message msg2 = new Message();
                    String message = ErrorMessageUtils.getErrorMessage( ClubDynamicActivity.this, mReturn.getCode() );
                    msg2.obj = message;
                    msg2.what = ClubDynamicActivity.SHOW_ERROR_TOAST;
                    myHandler.sendMessage(msg2);
                }
            }
            catch (ConnectionException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                myHandler.sendEmptyMessage(ClubDynamicActivity.CONNECTION_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                Message msg2 = new Message();
                String message = ErrorMessageUtils.getErrorMessage( ClubDynamicActivity.this, "-1" );
                msg2.obj = message;
                msg2.what = ClubDynamicActivity.SHOW_ERROR_TOAST;
                myHandler.sendMessage(msg2);
            }
		}
	}
	
	
	/**
	 * Collects or uncollects a post: type "0" collects and "1" uncollects, as the success branch
	 * below shows. The progress text, the request and the local count change all follow type.
	 */
	class CollectFriendDyanmicThread extends Thread{
		private String mDynamicId;
		private String type;
		private String mUid;
		private int position;
		
		public CollectFriendDyanmicThread(String uid,String dynamicId,String type,int position){
			this.mUid = uid;
			this.mDynamicId = dynamicId;
			this.type=type;
			this.position = position;
		}
		
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			// Any type other than "0" shows the uncollect text.
			if(type.equals("0")){
				msg.obj = resources.getString(R.string.collection_dynicmy);
			}else{
				msg.obj = resources.getString(R.string.dis_collection_dynicmy);
			}
			myHandler.sendMessage(msg);
			
			try {
				CollectFriendDynamicPost mPost = new CollectFriendDynamicPost();
				
				mPost.setDynamicId(mDynamicId);
				mPost.setType(type);
				mPost.setUid(mUid);
				
				CollectFriendDynamicReturn mReturn = PYHHttpServerUtils.getCollectFriendDynamic(mPost);
				if ( mReturn!=null&&mReturn.getStatus().equals("true") ) {

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    myHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// The collect count is stored as a string and must parse as a decimal
							// integer. Collecting "7" gives "8", and uncollecting "7" gives "6".
							// The flag is set to "1" or "0", so the next tap on the same row sends
							// the other type.
							if(type.equals("0")){
								FriendDynamic mFriendDynamic = mFriendDynamicList.get(position);
								mFriendDynamic.setIsCollect(1+"");
								int mCollectCount = Integer.valueOf(mFriendDynamicList.get(position).getCollect());
								mCollectCount=mCollectCount+1;
								mFriendDynamic.setCollect(mCollectCount+"");
								adapter.update(mFriendDynamicList);
							}else if(type.equals("1")){
								FriendDynamic mFriendDynamic = mFriendDynamicList.get(position);
								mFriendDynamic.setIsCollect(0+"");
								int mCollectCount = Integer.valueOf(mFriendDynamicList.get(position).getCollect());
								mCollectCount=mCollectCount-1;
								mFriendDynamic.setCollect(mCollectCount+"");
								adapter.update(mFriendDynamicList);
							}
						}
					});
                    
                } else {
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    Message msg2 = new Message();
                    String message = ErrorMessageUtils.getErrorMessage( ClubDynamicActivity.this, mReturn.getCode() );
                    msg2.obj = message;
                    msg2.what = ClubDynamicActivity.SHOW_ERROR_TOAST;
                    myHandler.sendMessage(msg2);
                }
            }
            catch (ConnectionException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                myHandler.sendEmptyMessage(ClubDynamicActivity.CONNECTION_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                Message msg2 = new Message();
                String message = ErrorMessageUtils.getErrorMessage( ClubDynamicActivity.this, "-1" );
                msg2.obj = message;
                msg2.what = ClubDynamicActivity.SHOW_ERROR_TOAST;
                myHandler.sendMessage(msg2);
            }
            // Dismisses on every path, as the delete thread does.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	
	/**
	 * Builds the rows. It keeps a private copy of the posts that changes only through update(),
	 * and chooses each row's layout from the post's type number.
	 */
	private class FriendDynamicAdatper extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<FriendDynamic> mFriendDynamicList;

		/**
		 * Copies the list it is given, so later changes to the caller's list do not appear until
		 * update() is called.
		 */
		public FriendDynamicAdatper(Context context, List<FriendDynamic> data) {
			mInflater = LayoutInflater.from(context);
			mFriendDynamicList = new ArrayList<FriendDynamic>();
			mFriendDynamicList.addAll(data);
		}

		/**
		 * Replaces the whole copy and notifies the list. It must run on the main thread, which is
		 * why the worker threads post to myHandler first.
		 */
		public void update(List<FriendDynamic> data) {
			mFriendDynamicList.clear();
			mFriendDynamicList.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (mFriendDynamicList == null) {
				return 0;
			} else {
				return mFriendDynamicList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns no item and id 0; rows are identified only by position, which the click
			// listeners capture.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are recycled. Every optional view is hidden and every row-level listener cleared
		 * before binding, so nothing from the post a view showed before carries over. The binding
		 * runs inside a try, so a post that fails part-way still returns its view, with only the
		 * fields set before the failure.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			System.out.println("getView invoked");
			ViewHolder mHolder = null;
			// A new row is inflated only when there is no view to reuse; the ViewHolder is then
			// stored as the tag so later binds skip the findViewById calls.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.club_dynamic_item, null);
				mHolder.mIconImageView = (CircleImageView) convertView.findViewById(R.id.personnal_image);
				mHolder.mPersonNameView = (TextView) convertView.findViewById(R.id.personal_name);
				mHolder.mSystemNewFriendView = (ImageView) convertView.findViewById(R.id.system_new_friend_image);
				mHolder.mSystemPopTextView = (TextView) convertView.findViewById(R.id.system_pop_textview);
				mHolder.mUserSleepSportTextView = (TextView) convertView.findViewById(R.id.user_sleep_sport_share);
				mHolder.mUserDynamicImageView = (ImageView) convertView.findViewById(R.id.user_dynamic_image);
				mHolder.mSystemChangeAnounceTextView = (TextView) convertView.findViewById(R.id.system_change_announce_value);
				mHolder.mDynamicTimeTextView = (TextView) convertView.findViewById(R.id.dynamic_time);
				mHolder.mUserDynamicFromTextView = (TextView) convertView.findViewById(R.id.user_dynamic_from);
				mHolder.mUserCollectTextView = (TextView) convertView.findViewById(R.id.user_collect_values);
				mHolder.mUserPraiseTextView = (TextView) convertView.findViewById(R.id.user_praise_values);
				mHolder.mUserCommentTextView = (TextView) convertView.findViewById(R.id.user_comment_values);
				mHolder.mUserCommentLayout = (LinearLayout) convertView.findViewById(R.id.user_comment_layout);
				mHolder.mSystemChangeAnounceLayout = (LinearLayout) convertView.findViewById(R.id.system_change_announce_layout);
				mHolder.mCommentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
				mHolder.mCollectLayout = (LinearLayout) convertView.findViewById(R.id.collect_layout);
				mHolder.mPraiseLayout = (LinearLayout) convertView.findViewById(R.id.praise_layout);
				mHolder.mFromLabelView = (TextView) convertView.findViewById(R.id.dynamic_from_label);
				mHolder.mNewFriendNickNameView = (TextView) convertView.findViewById(R.id.newfriend_nickname_view);
				mHolder.mIsOfficialView = (ImageView) convertView.findViewById(R.id.isofficial);
				mHolder.mNameLayout=(LinearLayout)convertView.findViewById(R.id.name_layout);
				
				mHolder.mLLMoreDynamicImageView = (LinearLayout) convertView.findViewById(R.id.more_user_dynamic_image);
				mHolder.mDynamicImageView1 = (ImageView) convertView.findViewById(R.id.dynamic_image1);
				mHolder.mDynamicImageView2 = (ImageView) convertView.findViewById(R.id.dynamic_image2);
				mHolder.mDynamicImageView3 = (ImageView) convertView.findViewById(R.id.dynamic_image3);
				
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			mHolder.mSystemNewFriendView.setVisibility(View.GONE);
			mHolder.mSystemNewFriendView.setOnClickListener(null);
			mHolder.mSystemPopTextView.setVisibility(View.GONE);
			mHolder.mUserSleepSportTextView.setVisibility(View.GONE);
			mHolder.mUserDynamicImageView.setVisibility(View.GONE);
			mHolder.mSystemChangeAnounceTextView.setVisibility(View.GONE);
			mHolder.mUserDynamicFromTextView.setVisibility(View.GONE);
			mHolder.mUserCommentLayout.setVisibility(View.GONE);
			mHolder.mSystemChangeAnounceLayout.setVisibility(View.GONE);
			mHolder.mFromLabelView.setVisibility(View.GONE);
			mHolder.mNewFriendNickNameView.setVisibility(View.GONE);
			mHolder.mLLMoreDynamicImageView.setVisibility(View.GONE);
			mHolder.mDynamicImageView1.setVisibility(View.GONE);
			mHolder.mDynamicImageView2.setVisibility(View.GONE);
			mHolder.mDynamicImageView3.setVisibility(View.GONE);
			mHolder.mIsOfficialView.setVisibility(View.GONE);
			// This layout is visible by default; user-post types hide it below, whether or not
			// they have images.
			convertView.findViewById(R.id.system_pop_layout).setVisibility(View.VISIBLE);

			convertView.setOnClickListener(null);
			convertView.setOnLongClickListener(null);

			try {
				final FriendDynamic mDynamic = mFriendDynamicList.get(position);
				final String mTempUid = mDynamic.getmUID();
				String mAvatarImage = mDynamic.getmAvatar();

				final int mDynamicId = mDynamic.getmDynamicId();
				
				// The current user's own posts show the "me" label instead of the nickname.
				if(!TextUtils.isEmpty(mTempUid) && mTempUid.equals(User.getInstance().getUid())){
					mHolder.mPersonNameView.setText(resources.getString(R.string.me));
					mHolder.mPersonNameView.setTextColor(Color.BLACK);
				}else{
					 mHolder.mPersonNameView.setText(mDynamic.getmNickName());
					 mHolder.mPersonNameView.setTextColor(Color.BLACK);
				}
				
				if (mDynamic.getIsOfficial() == 1) {
					mHolder.mIsOfficialView.setVisibility(View.VISIBLE);
				}else {
					mHolder.mIsOfficialView.setVisibility(View.GONE);
				}
				System.out.println( mDynamic.getmNickName() );
				int mTempHour;
				String mTempHourString;
				int mTempMinute;
				String mTempMinuteString;
				int mTempSecond;
				String mTempSecondString;
				
				// The time is a string of epoch milliseconds; text that does not parse as a number
				// throws and ends binding through the outer catch.
				long timeInMills = Long.valueOf(mDynamic.getmTime());
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTimeInMillis(timeInMills);
				// The branches below treat a gap of 0 as today and -1 as yesterday; any other
				// value prints month and day.
				int gap = Utils.getDateGap(timeInMills);
				
				mTempHour = mCalendar.get(Calendar.HOUR_OF_DAY);
				mTempMinute = mCalendar.get(Calendar.MINUTE);
				mTempSecond = mCalendar.get(Calendar.SECOND);
				// Zero-pads each part to two digits; for example, hour 9, minute 5 and second 3
				// become "09:05:03".
				if ( mTempHour < 10 ) {
				    mTempHourString ="0"+ mTempHour;
				} else {
				    mTempHourString =""+ mTempHour;
				}
				if ( mTempMinute < 10 ) {
				    mTempMinuteString = "0"+mTempMinute;
				} else {
				    mTempMinuteString = ""+mTempMinute;
				}
				if ( mTempSecond < 10 ) {
				    mTempSecondString = "0"+mTempSecond;
				} else {
				    mTempSecondString = ""+ mTempSecond;
				}
				
				LogUtils.logDebug("gap:" + gap);
				if ( gap == 0 ) {
				    mHolder.mDynamicTimeTextView.setText(resources.getString(R.string.today)+ mTempHourString+":"+mTempMinuteString+":"+mTempSecondString);
				} else if ( gap == -1 ) {
				    mHolder.mDynamicTimeTextView.setText(resources.getString(R.string.yesterday)+mTempHourString+":"+mTempMinuteString+":"+mTempSecondString);
				} else {
				    // Older posts use a month-day pattern with no year, ending in a space.
				    SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm:ss ");
                    mHolder.mDynamicTimeTextView.setText(mFormat.format(mCalendar.getTime()));
				}
				
				System.out.println("content:"+mDynamic.getmContent());
				int mType = mDynamic.getmType();
				final int mCurrentPosition = position;
				
				// Types 0, 1, 8 and 9 are user posts with counters, actions, text and images.
				// Types 3, 2, 7, 4 and 5 are system notices handled below, and any other type
				// keeps the reset row.
				if (mType == 0 || mType == 1 || mType == 8 || mType == 9) 
				{
				    final String mDynamicUid = mDynamic.getmUID();
				    final int mIsLoved = mDynamic.getIsLoved();
				    final String mIsCollent = mDynamic.getIsCollect(); // 0 << no collect 1<<collect
				    final int mComment = mDynamic.getmComment();
				    //普通信息，包括普通分享和其他人分享
				    mHolder.mFromLabelView.setVisibility(View.VISIBLE);
				    mHolder.mUserDynamicFromTextView.setVisibility(View.VISIBLE);
				    mHolder.mUserDynamicFromTextView.setText(mDynamic.getmFrom());
				    mHolder.mUserPraiseTextView.setText(mDynamic.getmLove()+"");
				    mHolder.mUserCollectTextView.setText(mDynamic.getCollect());
				    
				    // The collect icon is set only when the flag is non-empty; "1" picks the
				    // pressed icon.
				    if (!TextUtils.isEmpty(mIsCollent)) {
					if (mIsCollent.equals("1")) {
					    mHolder.mUserCollectTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.club_community_uncollect_press), null, null, null);
					} else {
					    mHolder.mUserCollectTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.club_community_uncollect), null, null, null);
					}
				    }
				    
				    if (mIsLoved == 1) {
					mHolder.mUserPraiseTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.club_community_praise_small_press), null, null, null);
				    } else {
					mHolder.mUserPraiseTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.club_community_praise_small), null, null, null);
				    }
				    
				    // The comment icon shows as pressed whenever the post has at least one
				    // comment.
				    if (mComment >0 ) {
					mHolder.mUserCommentTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.club_community_comment_small_press), null, null, null);
				    } else {
					mHolder.mUserCommentTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.club_community_comment_small), null, null, null);
				    }
				    mHolder.mUserCommentTextView.setText(mDynamic.getmComment()+"");
				    final int mDynamicReplyCount = mDynamic.getmComment();
				    // Tapping the comment area or the whole row opens the same comment list with
				    // the row position, so the new count can be written back through
				    // handleActivityForResult.
				    mHolder.mCommentLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					    Intent intent = new Intent(ClubDynamicActivity.this, CommunityCommentListActivity.class);
					    Bundle mBundle = new Bundle();
					    mBundle.putInt(mCurrentSelectedNumberString, mCurrentPosition);
					    mBundle.putInt(CommunityCommentListActivity.DynamicIdString, mDynamicId);
					    mBundle.putInt(CommunityCommentListActivity.FROMSTRING, CommunityCommentListActivity.FROM_FRIENDDYNAMIC_ACTIVITY);
					    // The post's uid must be a numeric string, because Integer.valueOf throws
					    // otherwise.
					    mBundle.putInt(CommunityCommentListActivity.DynamicUidString, Integer.valueOf(mDynamicUid));
					    mBundle.putInt(CommunityCommentListActivity.DynamicReplyCountString, mDynamicReplyCount);
					    mBundle.putInt(CommunityCommentListActivity.DynamicIsOfficial, mDynamic.getIsOfficial());
					    mBundle.putString(CommunityCommentListActivity.DynamicThreePictureURL, mDynamic.getmImageArray());
					    intent.putExtras(mBundle);
					    ClubDynamicActivity.this.getParent().startActivityForResult(intent, GO_TO_COMMENT_LIST);
					}
				    });
				    convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
					    Intent intent = new Intent(ClubDynamicActivity.this, CommunityCommentListActivity.class);
					    Bundle mBundle = new Bundle();
					    mBundle.putInt(mCurrentSelectedNumberString, mCurrentPosition);
					    mBundle.putInt(CommunityCommentListActivity.DynamicIdString, mDynamicId);
					    mBundle.putInt(CommunityCommentListActivity.FROMSTRING, CommunityCommentListActivity.FROM_FRIENDDYNAMIC_ACTIVITY);
					    mBundle.putInt(CommunityCommentListActivity.DynamicUidString, Integer.valueOf(mDynamicUid));
					    mBundle.putInt(CommunityCommentListActivity.DynamicReplyCountString, mDynamicReplyCount);
					    mBundle.putInt(CommunityCommentListActivity.DynamicIsOfficial, mDynamic.getIsOfficial());
					    mBundle.putString(CommunityCommentListActivity.DynamicThreePictureURL, mDynamic.getmImageArray());
					    intent.putExtras(mBundle);
					    ClubDynamicActivity.this.getParent().startActivityForResult(intent, GO_TO_COMMENT_LIST);
					}
				    });
				    
				    final int mCurrentDynamicId = mDynamic.getmDynamicId();
				    final int index = position;
				    
				    mHolder.mCollectLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
					    // The flag is read when the tap happens, not when the row was bound, so
					    // after a successful collect and rebind the next tap sends the opposite
					    // type.
					    if(!TextUtils.isEmpty(mDynamic.getIsCollect())){
						if (mDynamic.getIsCollect().equals("0")) {
						    new CollectFriendDyanmicThread(User.getInstance().getUid(), mCurrentDynamicId+"", "0", index).start();
						} else if(mDynamic.getIsCollect().equals("1")){
						    new CollectFriendDyanmicThread(User.getInstance().getUid(),mCurrentDynamicId+"", "1", index).start();
						}
					    } 
					}
				    });
				    
				    mHolder.mPraiseLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
					    // mIsLoved was captured at bind time; a successful like updates the list
					    // and rebinds, so the toast only appears after that refresh.
					    if (mIsLoved == 1) {
						Utils.showToast(getParent(), resources.getString(R.string.error_code_message_0315));
					    } else {
						new PraiseFriendDyanmicThread(index, mCurrentDynamicId).start();
					    }
					}
				    });
				    
				    String mContent = mDynamic.getmContent();
				    mHolder.mUserSleepSportTextView.setVisibility(View.VISIBLE);
				    mHolder.mUserSleepSportTextView.setText(mContent);
				    
			
					// The image array is comma-separated. Exactly two entries fill two cells; any
					// other count takes the three-cell branch, which reads indexes 0, 1 and 2.
					if (!TextUtils.isEmpty(mDynamic.getmImageArray())) {
						mHolder.mLLMoreDynamicImageView.setVisibility(View.VISIBLE);
						convertView.findViewById(R.id.system_pop_layout).setVisibility(View.GONE);
						String[] array = mDynamic.getmImageArray().split(",");
						if (array.length == 2) {
							mHolder.mDynamicImageView1.setVisibility(View.VISIBLE);
							mHolder.mDynamicImageView2.setVisibility(View.VISIBLE);
							mHolder.mDynamicImageView3.setVisibility(View.GONE);
							
							// One LayoutParams object is shared by the cells, so they all get the
							// same size, for example 270 by 270 on a 1080-pixel screen.
							ViewGroup.LayoutParams layoutParams = mHolder.mDynamicImageView1.getLayoutParams();
							layoutParams.width = screenWidth/4;
							layoutParams.height = screenWidth/4;
							mHolder.mDynamicImageView1.setLayoutParams(layoutParams);
							mHolder.mDynamicImageView2.setLayoutParams(layoutParams);
							
							// Relative paths are prefixed with BASE_URL; absolute URLs are used as
							// they are.
							if( !Utils.isAbsoluteUrlPath( array[0] ) ){
								array[0] = HttpConfig.BASE_URL + array[0];
							}
							if( !Utils.isAbsoluteUrlPath( array[1] ) ){
								array[1] = HttpConfig.BASE_URL + array[1];
							}
							ImageLoader.getInstance().displayImage(array[0],mHolder.mDynamicImageView1, ImageLoadOptions.getOptions(R.drawable.translate), ImageLoadOptions.getImageLoadigListener());
							ImageLoader.getInstance().displayImage(array[1],mHolder.mDynamicImageView2, ImageLoadOptions.getOptions(R.drawable.translate), ImageLoadOptions.getImageLoadigListener());
							
						}else{
							mHolder.mDynamicImageView1.setVisibility(View.VISIBLE);
							mHolder.mDynamicImageView2.setVisibility(View.VISIBLE);
							mHolder.mDynamicImageView3.setVisibility(View.VISIBLE);
							
							ViewGroup.LayoutParams layoutParams = mHolder.mDynamicImageView1.getLayoutParams();
							layoutParams.width = screenWidth/4;
							layoutParams.height = screenWidth/4;
							mHolder.mDynamicImageView1.setLayoutParams(layoutParams);
							mHolder.mDynamicImageView2.setLayoutParams(layoutParams);
							mHolder.mDynamicImageView3.setLayoutParams(layoutParams);

							if( !Utils.isAbsoluteUrlPath( array[0] ) ){
								array[0] = HttpConfig.BASE_URL + array[0];
							}
							if( !Utils.isAbsoluteUrlPath( array[1] ) ){
								array[1] = HttpConfig.BASE_URL + array[1];
							}
							if( !Utils.isAbsoluteUrlPath( array[2] ) ){
								array[2] = HttpConfig.BASE_URL + array[2];
							}
							ImageLoader.getInstance().displayImage(array[0],mHolder.mDynamicImageView1, ImageLoadOptions.getOptions(R.drawable.translate), ImageLoadOptions.getImageLoadigListener());
							ImageLoader.getInstance().displayImage(array[1],mHolder.mDynamicImageView2, ImageLoadOptions.getOptions(R.drawable.translate), ImageLoadOptions.getImageLoadigListener());
							ImageLoader.getInstance().displayImage(array[2],mHolder.mDynamicImageView3, ImageLoadOptions.getOptions(R.drawable.translate), ImageLoadOptions.getImageLoadigListener());
							
						}
				    					
					}else{
						mHolder.mLLMoreDynamicImageView.setVisibility(View.GONE);
						convertView.findViewById(R.id.system_pop_layout).setVisibility(View.GONE);
						// Without an image array, the single image field is used if present, sized
						// to 0.8 by 0.48 of the width (864 by 518 on a 1080-pixel screen).
						String imageUrl = mDynamic.getmImageUri();
					    if (!TextUtils.isEmpty(imageUrl)) {
						mHolder.mUserDynamicImageView.setVisibility(View.VISIBLE);
						
						ViewGroup.LayoutParams layoutParams = mHolder.mUserDynamicImageView.getLayoutParams();
						layoutParams.width = (int) (screenWidth * 0.8);
						layoutParams.height = (int) (screenWidth * 0.48);
						mHolder.mUserDynamicImageView.setLayoutParams(layoutParams);
						if( !Utils.isAbsoluteUrlPath( imageUrl ) ){
							imageUrl = HttpConfig.BASE_URL + imageUrl;
						}
						ImageLoader.getInstance().displayImage(imageUrl,mHolder.mUserDynamicImageView, ImageLoadOptions.getOptions(R.drawable.translate),new  ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							// On a failed load, the disk-cache file for that URL is deleted so
							// that the next attempt downloads it again.
							@Override
							public void onLoadingFailed(String url, View view, FailReason failReason) {
								try {
									if (url != null && !url.equals("")) {
										File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
										if (cacheFile != null && cacheFile.exists()) {
											cacheFile.delete();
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
					    }
					}
				    
				    // A long press offers deletion only on the user's own posts, but it returns
				    // true in every case, so the press is always consumed.
				    convertView.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View view) {
					    // pop here.
					    if(!TextUtils.isEmpty(mTempUid) && mTempUid.equals(User.getInstance().getUid())){
						Utils.showComplexChoiceDialog(getParent(), null,
							ClubDynamicActivity.this.resources.getString(R.string.delete_community_title), resources.getString(R.string.postive),
							resources.getString(R.string.cancel), new MyDialogClickInterface() {

							    @Override
							    public void onClick() {
								new DeleteFriendDyanmicThread(mTempUid, mDynamicId, mCurrentPosition).start();
							    }
							}, null);
					    }

					    return true;
					}
				    });
				} else if (mType == 3) {
				    // Type 3 is a new-friend notice. Tapping the friend's avatar or nickname opens
				    // the user's own home if the uid is theirs, and the other-user page otherwise.
				    mHolder.mSystemPopTextView.setVisibility(View.VISIBLE);
				    mHolder.mNewFriendNickNameView.setVisibility(View.VISIBLE);
				    mHolder.mNewFriendNickNameView.setText(mDynamic.getmNewFriendNickname());
				    mHolder.mSystemPopTextView.setText(resources.getString(R.string.community_has_newfriend_tips));
				    String mNewFriendAvatar = mDynamic.getmNewFriendAvatar();
				    final String mTempFrindUid = mDynamic.getmNewFriendUid();
				    mHolder.mSystemNewFriendView.setVisibility(View.VISIBLE);
				    mHolder.mSystemNewFriendView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					    try{
						Intent newIntent = new Intent();
						if (User.getInstance().getUid().equals( mTempFrindUid )) {
						    newIntent.setClass(ClubDynamicActivity.this, PersonalHomeActivityNew.class);
						} else {
						    newIntent.setClass(ClubDynamicActivity.this, OthersInformationActivity.class);
						}
						newIntent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mTempFrindUid);
						startActivity(newIntent);
					    }catch (Exception e) {
						e.printStackTrace();
					    }
					}
				    });
				    mHolder.mNewFriendNickNameView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					    try{
						Intent newIntent = new Intent();
						if (User.getInstance().getUid().equals( mTempFrindUid )) {
						    newIntent.setClass(ClubDynamicActivity.this, PersonalHomeActivityNew.class);
						} else {
						    newIntent.setClass(ClubDynamicActivity.this, OthersInformationActivity.class);
						}
						newIntent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mTempFrindUid);
						startActivity(newIntent);
					    }catch (Exception e) {
						e.printStackTrace();
					    }
					}
				    });
				    if (position == 0) {
					System.out.println("HttpConfig.BASFriendAvatar : " + HttpConfig.BASE_URL + "api/download" + mNewFriendAvatar);
				    }
				    // The friend's avatar path is appended to BASE_URL plus "api/download" without
				    // an absolute-URL check; null, empty and the text "null" all show the
				    // placeholder.
				    if (mNewFriendAvatar != null && !"".equals(mNewFriendAvatar) && !"null".equals(mNewFriendAvatar)) {
					ImageLoader.getInstance().displayImage( (HttpConfig.BASE_URL + "api/download" + mNewFriendAvatar), mHolder.mSystemNewFriendView, ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {
					    @Override
					    public void onLoadingStarted(String imageUri, View view) {
					    }

					    @Override
					    public void onLoadingFailed(String url, View view, FailReason failReason) {
						try {
						    if (url != null && !url.equals("")) {
							File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
							if (cacheFile != null && cacheFile.exists()) {
							    cacheFile.delete();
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
					mHolder.mSystemNewFriendView.setImageResource(R.drawable.community_unkown_image);
				    }
				} else if (mType == 2) {
				    // Type 2 shows only a fixed text.
				    mHolder.mSystemPopTextView.setVisibility(View.VISIBLE);
				    mHolder.mSystemPopTextView.setText(R.string.community_has_updated_image_tips);
				} else if (mType == 7) {
				    mHolder.mSystemPopTextView.setVisibility(View.VISIBLE);
				    mHolder.mSystemPopTextView.setText(mDynamic.getmDeclaration());
				    // For type 7 the new-friend uid field holds the run id, which tapping the row
				    // passes to RunDetailActivity as "RunId".
				    final String mRunId = mDynamic.getmNewFriendUid();
				    convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					    Intent intent = new Intent(ClubDynamicActivity.this, RunDetailActivity.class);
					    intent.putExtra("RunId", mRunId);
					    startActivity(intent);
					}
				    });
				} else if (mType == 4) {
				    // Type 4 shows a fixed notice and the declaration text wrapped in quotes.
				    mHolder.mSystemPopTextView.setVisibility(View.VISIBLE);
				    mHolder.mSystemPopTextView.setText(R.string.community_has_changed_announce_tips);
				    mHolder.mSystemChangeAnounceLayout.setVisibility(View.VISIBLE);
				    mHolder.mSystemChangeAnounceTextView.setVisibility(View.VISIBLE);
				    mHolder.mSystemChangeAnounceTextView.setText("\"" + mDynamic.getmDeclaration() + "\"");
				} else if (mType == 5) {
				    // Type 5 shows an award image, which is hidden if it is missing or fails to
				    // load, followed by the post content as text.
				    mHolder.mSystemNewFriendView.setVisibility(View.VISIBLE);
				    String mAwardUrl = mDynamic.getAwardUrl();
				    if (mAwardUrl != null && !"".equals(mAwardUrl) && !"null".equals(mAwardUrl)) {
					ImageLoader.getInstance().displayImage( (HttpConfig.BASE_URL + "api/download" + mAwardUrl), mHolder.mSystemNewFriendView, ImageLoadOptions.getNoneOptions(), new ImageLoadingListener() {
					    @Override
					    public void onLoadingStarted(String imageUri, View view) {
					    }

					    @Override
					    public void onLoadingFailed(String url, View view, FailReason failReason) {
						try {
						    if (url != null && !url.equals("")) {
							File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
							if (cacheFile != null && cacheFile.exists()) {
							    cacheFile.delete();
							}
						    }
						} catch (Exception e) {
						    e.printStackTrace();
						}
						if (view != null) {
						    view.setVisibility(View.GONE);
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
					mHolder.mSystemNewFriendView.setVisibility(View.GONE);
				    }
				    mHolder.mSystemPopTextView.setVisibility(View.VISIBLE);
				    mHolder.mSystemPopTextView.setText(mDynamic.getmContent());
				} else {
				    System.out.println("error type");
				}
				
				Log.v("rush_yu", position+"");
				
				// The name and the avatar open the poster's profile, except on official posts
				// (isOfficial 1), where taps do nothing.
				mHolder.mNameLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							if (mDynamic.getIsOfficial() != 1) {
								Intent newIntent = new Intent();
								if (User.getInstance().getUid().equals( mTempUid ) ) {
									newIntent.setClass(ClubDynamicActivity.this, PersonalHomeActivityNew.class);
								} else {
									newIntent.setClass(ClubDynamicActivity.this, OthersInformationActivity.class);
								} 
								newIntent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mTempUid);
								startActivity(newIntent);
							}
						}catch (Exception e) {
							e.printStackTrace();
						}			
						
					}
				});
				mHolder.mIconImageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							if (mDynamic.getIsOfficial() != 1) {
								Intent newIntent = new Intent();
								if (User.getInstance().getUid().equals( mTempUid ) ) {
									newIntent.setClass(ClubDynamicActivity.this, PersonalHomeActivityNew.class);
								} else {
									newIntent.setClass(ClubDynamicActivity.this, OthersInformationActivity.class);
								} 
								newIntent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mTempUid);
								startActivity(newIntent);
							}
						}catch (Exception e) {
							e.printStackTrace();
						}			
						
					}
				});
				
				// The poster's avatar is built the same way as the new-friend avatar: BASE_URL
				// plus "api/download" plus the path, with a placeholder for null, empty or "null".
				if (mAvatarImage != null && !"".equals(mAvatarImage) && !"null".equals(mAvatarImage)) {
					ImageLoader.getInstance().displayImage( (HttpConfig.BASE_URL+ "api/download"+mAvatarImage),mHolder.mIconImageView, ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String url, View view, FailReason failReason) {
							try {
								if (url != null && !url.equals("")) {
									File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
									if (cacheFile != null && cacheFile.exists()) {
										cacheFile.delete();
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
					mHolder.mIconImageView.setImageResource(R.drawable.community_unkown_image);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Stored as each row view's tag; it holds every view getView resets or fills, so none are
	 * looked up again on reuse.
	 */
	private class ViewHolder {
		ImageView mSystemNewFriendView;
		TextView mSystemPopTextView;
		TextView mUserSleepSportTextView;
		TextView mSystemChangeAnounceTextView;
		TextView mUserDynamicFromTextView;
		ImageView mUserDynamicImageView;
		TextView mPersonNameView;
		TextView mDynamicTimeTextView;
		CircleImageView mIconImageView;

		TextView mUserCollectTextView;
		TextView mUserPraiseTextView;
		TextView mUserCommentTextView;
		TextView mFromLabelView;
		TextView mNewFriendNickNameView;

		LinearLayout mUserCommentLayout;
		LinearLayout mSystemChangeAnounceLayout;
		LinearLayout mPraiseLayout;
		LinearLayout mCollectLayout;
		LinearLayout mCommentLayout;
		
		ImageView mIsOfficialView;
		
		LinearLayout mNameLayout;
		LinearLayout mLLMoreDynamicImageView;

		ImageView mDynamicImageView1;
		ImageView mDynamicImageView2;
		ImageView mDynamicImageView3;
	}
	/**
	 * Result of the latest feed request. It is taken from the message and read in
	 * REFRESH_VIEW.
	 */
	GetFriendDynamicReturn dynamicReturn;
	
	/**
	 * The join button opens AddClubActivity with the activation flag and club id; the new join
	 * state comes back later through the broadcast receiver, not as a result.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAdd:
			Intent intent=new Intent(ClubDynamicActivity.this,AddClubActivity.class);
			intent.putExtra("ifactivated", ifactivated);
			intent.putExtra("clubId", clubId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows the club avatar on the not-joined panel: the club icon for null, empty or "null",
	 * otherwise the image. A path that is not an absolute URL is prefixed with BASE_URL plus
	 * "api/download"; unlike the row avatars, absolute URLs are used as they are.
	 */
	private void setNoAddAvator() {
		
		String avatar=avator;
		LogUtils.logDebug("********avatar="+avatar);
		//是否带有服务地址
		if (avatar == null || "".equals(avatar) || "null".equals(avatar)) {
			civNoAddAvator.setImageResource(R.drawable.club_icon);
		}else{
			if( !Utils.isAbsoluteUrlPath(avatar) ){
				avatar = HttpConfig.BASE_URL + "api/download" + avatar;
			}
			ImageLoader.getInstance().displayImage(avatar, civNoAddAvator, ImageLoadOptions.getOptions(R.drawable.club_icon),new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String url, View view, FailReason failReason) {
					try {
						if (url != null && !url.equals("")) {
							File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
							if (cacheFile != null && cacheFile.exists()) {
								cacheFile.delete();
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
		}
	}

	/**
	 * Keeps isjoin and the two panels in step with the club's join broadcasts.
	 */
	private class mBroadCastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			
			//加入活动
			if(intent.getAction().equals(ClubActivityAnnouncement.REFLASH_CLUBACTIVITY_ANNOUNCEMENT)){
				Log.e("strong", "成功加入俱乐部");
				mDynamicListView.setVisibility(View.VISIBLE);
				llNotAdded.setVisibility(View.GONE);
				// Joining switches to the list panel but does not load anything; the feed is
				// fetched on the next onResume, which now sees isjoin "1".
				isjoin="1";
				page=1;
			//退出俱乐部	
			}else if(intent.getAction().equals(ClubActivityAnnouncement.EXIT_CLUBACTIVITY_ANNOUNCEMENT)){
				// Leaving only changes isjoin; the panels switch on the next onResume.
				isjoin="0";
			//判断自己是否是俱乐部的管理员	
			}else if(intent.getAction().equals(ClubActivityAnnouncement.ACTION_CLUB_ISMANAGER)){
				// The "isJoin" extra replaces isjoin whatever its value. An empty or missing extra
				// leaves the panels as they are, while "1" shows the list and any other value
				// shows the not-joined panel.
				isjoin=intent.getStringExtra("isJoin");
				if(!TextUtils.isEmpty(isjoin)){
					if(isjoin.equals("1")){
						mDynamicListView.setVisibility(View.VISIBLE);
						llNotAdded.setVisibility(View.GONE);
					}else{
						mDynamicListView.setVisibility(View.GONE);
						llNotAdded.setVisibility(View.VISIBLE);
						civNoAddAvator=(CircleImageView)findViewById(R.id.club_home_detail_circleimageView_avatar);
						setNoAddAvator();
					}
				}
			}				
		}
		
	}
	
	/**
	 * Listens for the three club actions that the receiver handles; called once, from onCreate.
	 */
	public void registerBoradcastReceiver(){
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ClubActivityAnnouncement.REFLASH_CLUBACTIVITY_ANNOUNCEMENT);
		mIntentFilter.addAction(ClubActivityAnnouncement.EXIT_CLUBACTIVITY_ANNOUNCEMENT);
		mIntentFilter.addAction(ClubActivityAnnouncement.ACTION_CLUB_ISMANAGER);
        registerReceiver(mReceiver,mIntentFilter);
	}
	
}
