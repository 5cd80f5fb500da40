/*
 * Shows the posts attached to one run, identified by the "RunId" extra, in a pull-to-refresh list
 * with likes, comments, deletion and image sharing. GetDynamicThread fetches pages from the server
 * on a worker thread and caches the latest first-page response in the content provider, in one row
 * per type and filter. When a fetch fails or is skipped, that cached JSON is shown instead. Worker
 * threads change mRunDynamicList and then send message codes to myHandler, which applies every
 * view change on the main thread. Successful loads append a blank RunDynamic to the list, and the
 * adapter draws the last position as a fixed helper entry for the run.
 */
package com.mobile.chilinehealth.run;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.community.CommunityMyReplyActivity;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.CollectFriendDynamicPost;
import com.mobile.chilinehealth.http.model.CollectFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.DeleteFriendDynamicPost;
import com.mobile.chilinehealth.http.model.GetMyReplyCountReturn;
import com.mobile.chilinehealth.http.model.GetMyReplyPost;
import com.mobile.chilinehealth.http.model.GetRunCommentListPost;
import com.mobile.chilinehealth.http.model.GetRunCommentListReturn;
import com.mobile.chilinehealth.http.model.GetRunDynamicPost;
import com.mobile.chilinehealth.http.model.GetRunDynamicReturn;
import com.mobile.chilinehealth.http.model.PraiseFriendDynamicPost;
import com.mobile.chilinehealth.model.RunDynamic;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.JSONParserFactory;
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
import java.util.List;

/**
 * 跑步活动的动态列表界面.
 */
public class RunDynamicActivity extends BaseActivity {

	// 列表加载状态
	private static final int REFRESH_LIST = 0;
	/**
	 * Load modes for GetDynamicThread. They decide whether a response replaces the list (refresh
	 * and initial load) or is appended to it (load more), and whether a failed fetch falls back to
	 * the cached JSON.
	 */
	private static final int ADD_MORE_LIST = 1;
	/**
	 * These states go only to GetDynamicThread and never to myHandler. INIATE_LIST can therefore
	 * share the value 2 with SHOW_PROGRESS_DIALOG without any clash.
	 */
	private static final int INIATE_LIST = 2;

	/**
	 * Used for the cached feed rows in DataStore.MsgDetailTable. Set in onCreate before any query
	 * or worker thread can use it.
	 */
	private ContentResolver mResolver;
	/**
	 * Pull-to-refresh list. Its stopRefresh and stopLoadMore calls are made only from myHandler,
	 * so the header and footer spinners end on the main thread.
	 */
	private XListView mDynamicListView;

	/**
	 * A myHandler message code, not a count, despite the name. The value 7 must stay distinct from
	 * the other codes handled in handleMessage.
	 */
	private final static int SHOW_REPLY_COMMENT_COUNT = 7;
	/**
	 * Number of new replies to the user. getMyReplyCount sets it from worker threads, and the
	 * badge shows it when SHOW_REPLY_COMMENT_COUNT is handled. The back button also returns it to
	 * the caller under mCommentCountString.
	 */
	private int mReplyCount = 0;
	
	/**
	 * Label of the sort popup. The popup item handlers set its text, and the popup's dismiss
	 * listener resets its arrow drawable.
	 */
	private TextView mActivitySort;

	/**
	 * List inside mPopupWindowSort. initPopupMenu fills it from sorts through SortAdapter.
	 */
	private ListView mListViewSort;

	/**
	 * Sort popup, one third of the screen wide. Picking an item dismisses it.
	 */
	private PopupWindow mPopupWindowSort;

	/**
	 * Run id from the launching intent. It is sent with every feed and comment request and passed
	 * on to the posting and comment screens.
	 */
	private String thisRunId;
	/**
	 * Run title taken from the latest parsed feed response, network or cache. Every row uses it as
	 * the "#title#" prefix, so it has to be set before rows are bound.
	 */
	private String thisRunTitle;
	// 评论数
	public static String mCommentCountString = "comment_count";
	// 当前选择的条目是第几个
	public static String mCurrentSelectedNumberString = "current_select_number";

	/**
	 * Badge that shows the new-reply count. It stays hidden while mReplyCount is 0.
	 */
	private TextView mReplyCountTextView;
	/**
	 * Comment count shown on the helper row. GetRunCommentListThread fills it from the server
	 * total, and a result from the helper's comment screen can overwrite it.
	 */
	private String mCommentCountOld = "";
	
	/**
	 * Guard checked at the start of GetDynamicThread.run. A thread that finds it set skips the
	 * server request but still does the cache fallback and sends the refresh messages. It is
	 * cleared at the end of every run.
	 */
	private boolean isThreadRun = false; // 判断现在是否有线程在运行
	/**
	 * Message codes for myHandler. All values here (2, 3, 8, 5, 9, 11, 12) and
	 * SHOW_REPLY_COMMENT_COUNT (7) are distinct, and any new code must avoid them.
	 */
	private final static int SHOW_PROGRESS_DIALOG = 2;
	private final static int DISMISS_PROGRESS_DIALOG = 3;
	private final static int CONNECTION_ERROR = 8;
	private final static int SHOW_ERROR_TOAST = 5;
	private final static int REFRESH_VIEW = 9;
	private final static int SHOW_PROGRESS_BAR = 11;
	private final static int DISMISS_PROGRESS_BAR = 12;

	// 进度条
	private ProgressBar mProgressBar;

	/**
	 * Cached Resources. Worker threads read strings from it, so it must be set in onCreate before
	 * any thread starts.
	 */
	private Resources resources;

	// 发布动态的入口
	private TextView mImageViewPostDynamic;
	/**
	 * Current progress dialog. Each SHOW_PROGRESS_DIALOG closes and replaces it, so only one
	 * dialog is tracked at a time.
	 */
	private Dialog mProgressDialog;

	// 加载网上图片
	private AsyncImageLoader asyncImageLoader;
	// 手机的分辨率宽度
	private int screenWidth;

	/**
	 * Back button. It finishes the screen with RESULT_OK and the reply count.
	 */
	private TextView mBackTextView;

	//全部动态
	public final static String ALL_DYNAMICACTIVITY = "0";
	//我的动态
	public final static String MY_DYNAMICACTIVITY = "1";
	//收藏的动态
	public final static String COLLECT_DYNAMICACTIVITY = "2";
	//查询类型
	private String type = ALL_DYNAMICACTIVITY;
	
	//页码
	public final static int FRIST_PAGE = 1;
	/**
	 * 1-based page that the next feed request sends. onLoadMore raises it before requesting, and a
	 * failed load-more lowers it again. An INIATE_LIST reload with page > 1 asks for page * count
	 * items as page 1 instead: page 3 with count 10 requests 30 items from page 1, so a reload
	 * keeps everything already scrolled in.
	 */
	private int page = FRIST_PAGE;

	/**
	 * Request codes for startActivityForResult. handleActivityForResult matches them: replies, a
	 * post's comments, and publishing a new post.
	 */
	public final static int GO_TO_MYREPLY_REQUEST = 89;
	public final static int GO_TO_COMMENT_LIST = 90;
	public final static int GO_TO_PUBLISH = 91;

	//分享的View
	private View shareView;

	/**
	 * Main list that the adapter copies from. Worker threads and main-thread callbacks both change
	 * it. After a successful load its last element is a blank RunDynamic that stands for the
	 * helper row.
	 */
	private ArrayList<RunDynamic> mRunDynamicList = new ArrayList<RunDynamic>();
	/**
	 * Null until the first REFRESH_VIEW creates it. onRefresh sets it back to null, so the next
	 * REFRESH_VIEW builds a new adapter on an empty list.
	 */
	private RunDynamicAdatper mAdapter = null;

	// 防止重新下载图片
	private List<String> mListDownloadUrlCache = new ArrayList<String>();

	/**
	 * Labels for the sort popup from community_status_type_list. Indexes 0, 1 and 2 match ALL_,
	 * MY_ and COLLECT_DYNAMICACTIVITY in the popup's click handler.
	 */
	private String[] sorts;

	/**
	 * Created while the activity is constructed, so its messages run on the main thread. All view
	 * changes requested by worker threads go through here. Any exception inside a case is caught
	 * and dropped by the outer try.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// A previous dialog is dismissed and dropped first, so repeated show requests do
				// not stack dialogs. msg.obj carries the text to display.
				case SHOW_PROGRESS_DIALOG:
					try {
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							mProgressDialog = null;
						}
						mProgressDialog = Utils.getProgressDialog(
								RunDynamicActivity.this, (String) msg.obj);
						mProgressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Only dismisses the dialog and keeps the reference. The next show request
				// replaces it, and extra dismiss messages do nothing once it is closed.
				case DISMISS_PROGRESS_DIALOG:
					try {
						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SHOW_ERROR_TOAST:
					Utils.showToast(RunDynamicActivity.this, (String) msg.obj);
					break;
				case CONNECTION_ERROR:
					Utils.showToast(RunDynamicActivity.this,
							resources.getString(R.string.connection_error));
					break;
				// Hides the badge at zero. Otherwise it shows the new_message text with the count
				// in parentheses; a count of 3 appends "(3)".
				case SHOW_REPLY_COMMENT_COUNT:

					if (mReplyCount == 0) {
						mReplyCountTextView.setVisibility(View.GONE);
					} else {
						mReplyCountTextView.setVisibility(View.VISIBLE);
						mReplyCountTextView.setText(new StringBuilder(
								resources.getString(R.string.new_message)).append("(")
								.append(mReplyCount).append(")").toString());
					}
					break;

				// The first refresh creates the adapter. Later ones hand it the current list,
				// which it copies. Both pull indicators stop here, so a refresh also ends any
				// pending pull or load-more gesture.
				case REFRESH_VIEW:
					if (mAdapter == null) {
						mAdapter = new RunDynamicAdatper(
								RunDynamicActivity.this, mRunDynamicList);
						mDynamicListView.setAdapter(mAdapter);
					} else {
						mAdapter.update(mRunDynamicList);
					}
					mDynamicListView.stopRefresh();
					mDynamicListView.stopLoadMore();
					break;
				// The bar comes from the window and may be missing, so a null check guards it.
				case SHOW_PROGRESS_BAR:
					if (mProgressBar != null){
						mProgressBar.setVisibility(View.VISIBLE);
					}
					break;
				// Hides the bar and stops both pull indicators again. Paths that send only this
				// message still leave the list header and footer idle.
				case DISMISS_PROGRESS_BAR:
					if (mProgressBar != null){
						mProgressBar.setVisibility(View.GONE);
					}
					mDynamicListView.stopRefresh();
					mDynamicListView.stopLoadMore();
					break;
				}
			} catch (Exception e) {
			}
		};
	};

	/**
	 * Sets the resolver, run id, screen width and resources before iniateViewFromDatabase and the
	 * worker threads read them. Cached data is drawn first, and then a default GetDynamicThread
	 * (INIATE_LIST, count 10) and the comment-count thread start. onResume starts more fetches
	 * after this.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_dynamic_activity);
		mResolver = getContentResolver();
		// getStringExtra returns null when the extra is absent, and that null would then be sent
		// as the run id.
		thisRunId = getIntent().getStringExtra("RunId");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixel width of the display. getView sizes image thumbnails from it.
		screenWidth = dm.widthPixels;
		asyncImageLoader = new AsyncImageLoader(this);
		resources = getResources();
		// Must come after resources is assigned, since it reads the array through that field.
		sorts = resources.getStringArray(R.array.community_status_type_list);
		// Views have to exist before iniateViewFromDatabase sends REFRESH_VIEW, which uses
		// mDynamicListView.
		iniateView();
		iniateViewFromDatabase();
		// The no-argument thread keeps its defaults: state INIATE_LIST and count 10. run() builds
		// the request from the activity's page field.
		new GetDynamicThread().start();
		new GetRunCommentListThread().start();
	}

	/**
	 * 初始化视图
	 */
	private void iniateView() {
		
		//发送动态
		mImageViewPostDynamic = (TextView) findViewById(R.id.imageview_post_dynamic_run);

		// A tap opens the post editor with type 1 and waits for GO_TO_PUBLISH. Visitors get the
		// login prompt instead. ClickUtils drops a second tap that comes too soon.
		mImageViewPostDynamic
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (Utils.isVisitor(RunDynamicActivity.this)) { // 如果是游客身份登录的
							Utils.showLoginDialogToVisitor(RunDynamicActivity.this);
						} else {
							if (ClickUtils.isFastDoubleClick()) { // 防止快速点击两次
								return;
							}
							Intent postRunDynamicIntent = new Intent();
							postRunDynamicIntent.setClass(
									RunDynamicActivity.this,
									PostRunDynamicActivity.class);
							postRunDynamicIntent.putExtra("RunId", thisRunId);
							postRunDynamicIntent.putExtra(PostRunDynamicActivity.INTENT_KEY_TYPE,
									1);
							// The result comes back as GO_TO_PUBLISH. handleActivityForResult then
							// reloads page 1 on RESULT_OK.
							startActivityForResult(postRunDynamicIntent,
									GO_TO_PUBLISH);
							LogUtils.logDebug("BI", "***075 发布动态***");
							// Records a "02"/"075" event each time the editor is opened.
							new BiRecord(RunDynamicActivity.this).addContact(
									"02", "075", null);
						}
					}
				});

		// A long press opens the same editor with type 2 and records the same event. This path has
		// no double-tap check.
		mImageViewPostDynamic
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (Utils.isVisitor(RunDynamicActivity.this)) { // 如果是游客身份登录的
							Utils.showLoginDialogToVisitor(RunDynamicActivity.this);
						} else {
							Intent postDynamicIntent = new Intent();
							postDynamicIntent.setClass(RunDynamicActivity.this,
									PostRunDynamicActivity.class);
							postDynamicIntent.putExtra("RunId", thisRunId);
							postDynamicIntent.putExtra(PostRunDynamicActivity.INTENT_KEY_TYPE,
									2);
							startActivityForResult(postDynamicIntent,
									GO_TO_PUBLISH);
							LogUtils.logDebug("BI", "***075 发布动态***");
							new BiRecord(RunDynamicActivity.this).addContact(
									"02", "075", null);
						}
						return false;
					}
				});

		// List
		mDynamicListView = (XListView) findViewById(R.id.friend_dynamic_list);
		// Turns on the footer load-more, including loading automatically when the list reaches its
		// end. The update-time label stays hidden.
		mDynamicListView.setPullLoadEnable(true);
		mDynamicListView.setAutoLoadMoreEnable(true);
		mDynamicListView.setShowUpdateTime(false);
		mDynamicListView
				.setXListViewListener(new com.mobile.chilinehealth.widget.pullrefresh.XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						LogUtils.logDebug("ondown refresh invoked");
						// Drops the URL cache, the list and the adapter, and sets page back to 1.
						// The refresh thread then rebuilds the list from an empty state.
						mListDownloadUrlCache.clear();
						mRunDynamicList.clear();
						page = FRIST_PAGE;
						if (mAdapter != null) {
							mAdapter = null;
							mDynamicListView.setAdapter(null);
						}
						// The thread stores this start id in mPage, but the request reads the page
						// field that was just reset to 1.
						int mStartId = 0;
						int mCurrentState = REFRESH_LIST;
						new GetDynamicThread(mCurrentState, mStartId,
								10).start();

					}

					@Override
					public void onLoadMore() {
						LogUtils.logDebug("onup refresh invoked");
						// Loads more only when there is something to page after. With an empty
						// list both indicators are stopped here, so the footer does not keep
						// spinning.
						if (mRunDynamicList != null
								&& mRunDynamicList.size() > 0) {
							int mCurrentListCount = mRunDynamicList.size();
							mRunDynamicList.get(mCurrentListCount - 1).getmDynamicId();

							// Raised before the thread starts, because run() reads the field. If
							// the load fails, the thread lowers it again.
							page++;
							int mCurrentState = ADD_MORE_LIST;
							new GetDynamicThread(mCurrentState, page,
									10).start();
						} else {
							mDynamicListView.stopRefresh();
							mDynamicListView.stopLoadMore();
						}
					}
				});
		
		// 评论
		mReplyCountTextView = (TextView) findViewById(R.id.mReplyTextView);
		// Hidden until SHOW_REPLY_COMMENT_COUNT reports a count above zero.
		mReplyCountTextView.setVisibility(View.GONE);
		mReplyCountTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the reply list only when there are new replies. The result comes
						// back as GO_TO_MYREPLY_REQUEST.
						if(mReplyCount>0) {
							Intent intent = new Intent(RunDynamicActivity.this,CommunityMyReplyActivity.class);
							startActivityForResult(intent, GO_TO_MYREPLY_REQUEST);
						}
					}
				});
		
		// 标题
		mBackTextView = (TextView) findViewById(R.id.textview_back_run_home);
		mBackTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the new-reply count under mCommentCountString, so the caller can update
				// its own badge.
				Intent data = new Intent();
				data.putExtra(mCommentCountString, mReplyCount);
				RunDynamicActivity.this.setResult(Activity.RESULT_OK, data);
				RunDynamicActivity.this.finish();
			}
		});
		// Looked up through the window. It may be null, which the handler checks before showing or
		// hiding it.
		mProgressBar = (ProgressBar) getWindow().findViewById(R.id.progressbar);
	}

	/**
	 * 为视图获取数据,从数据库获取
	 */
	private void iniateViewFromDatabase() {

		// Only warns when offline. The cached data below is still loaded.
		if (!Utils.getNetWorkStatus(this)) {
			myHandler.sendEmptyMessage(CONNECTION_ERROR);
		}

		// Resets the count and hides the badge until a network load reports the real number.
		mReplyCount = 0;

		myHandler.sendEmptyMessage(SHOW_REPLY_COMMENT_COUNT);
		try {

			// 从数据库加载动态数据
			Cursor cursor = mResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null,
					"type = ? AND mid = ? ", new String[] {
							MyApplication.MSG_TYPE_FRIEND_DYNAMIC, type },
					null);
			// Only the first matching row is read. GetDynamicThread deletes old rows before
			// inserting, which keeps one row per type and filter.
			if (cursor != null && cursor.getCount() > 0) {
				String response = "";
				cursor.moveToFirst(); // 只取最新的一条动态
				response = cursor
						.getString(cursor.getColumnIndex("data"));
				// 解析动态信息
				GetRunDynamicReturn mReturn = JSONParserFactory
						.parserRunDynamicReturn(response.trim());
				// Sets the title before REFRESH_VIEW binds rows that use it.
				thisRunTitle = mReturn.getRunTitle();

				// A cached response is used only if its status was "true". It replaces the list
				// reference and appends the blank helper entry.
				if ("true".equals(mReturn
						.getStatus())) { // 返回成功/失败
					// 其他内容
					mRunDynamicList = mReturn.getRunDynamic();
					mRunDynamicList.add(new RunDynamic());
				}
			}
			// Closes the cursor on the normal path. If an exception is thrown first, the catch
			// below only prints it.
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent whether or not the cache had data, so the list and its indicators always reach a
		// settled state.
		myHandler.sendEmptyMessage(REFRESH_VIEW); // 更新视图
	}

	/**
	 * Hands results straight to the base class. handleActivityForResult holds this screen's
	 * handling of its request codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Applies results by request code. Returning from replies refreshes the reply count. Returning
	 * from comments also updates that post's comment count in place. A successful publish reloads
	 * page 1 and scrolls to the top.
	 */
	public void handleActivityForResult(int requestCode, int resultCode,
			Intent data) {
		System.out.println("onActivityResult invoked");
		if (requestCode == GO_TO_MYREPLY_REQUEST) {
			// getMyReplyCount blocks on the network, so it runs on a new thread. Only handler
			// messages touch the views.
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = SHOW_PROGRESS_DIALOG;
					msg.obj = resources
							.getString(R.string.get_data_from_server);
					myHandler.sendMessage(msg);
					mReplyCount = getMyReplyCount();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(SHOW_REPLY_COMMENT_COUNT);
				}
			}.start();
		} else if (requestCode == GO_TO_COMMENT_LIST) {
			// 回帖返回的评论数继续显示改变
			if (data != null) {
				// Both values default to 0 when missing, so a missing position updates the first
				// entry.
				int mCommentCount = data.getIntExtra(mCommentCountString, 0);
				int mCurrentSelectNumber = data.getIntExtra(
						mCurrentSelectedNumberString, 0);
				System.out.println("handle activity for result mCommentCount:"
						+ mCommentCount + " mCurrentSelectNumber :"
						+ mCurrentSelectNumber);
				// The position indexes mRunDynamicList. For the helper row it is the last index,
				// which holds the blank entry.
				RunDynamic mDynamic = mRunDynamicList
						.get(mCurrentSelectNumber);
				mDynamic.setmComment(mCommentCount);
				// The helper row shows mCommentCountOld, so this also updates the helper's count
				// on the next bind.
				mCommentCountOld = String.valueOf(mCommentCount);
				LogUtils.logDebug("1.0版本评论：" + mCommentCountOld);
				// Posted so that the adapter update runs on the main thread.
				myHandler.post(new Runnable() {
					public void run() {
						mAdapter.update(mRunDynamicList);
					}
				});
			}
			// 更新回复数
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = SHOW_PROGRESS_DIALOG;
					msg.obj = resources
							.getString(R.string.get_data_from_server);
					myHandler.sendMessage(msg);
					mReplyCount = getMyReplyCount();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(SHOW_REPLY_COMMENT_COUNT);
				}
			}.start();
		} else if (requestCode == GO_TO_PUBLISH) { // 动态发布
			// Only a successful publish reloads. REFRESH_LIST with page 1 replaces the list and
			// rewrites the cache.
			if (resultCode == Activity.RESULT_OK) {
				LogUtils.logDebug("$$$$$ FDA handle Activity for result invoked.");
				page = FRIST_PAGE;
				new GetDynamicThread(REFRESH_LIST, 0, 10)
						.start();
				// Scrolls to the top, where the new post will be after the reload.
				mDynamicListView.setSelection(0);
			}
		}
	}
	
	/**
	 * Blocking network call, so callers run it on worker threads. It returns the server's comment
	 * count when the status is "true", and 0 for any other status, a null return or an exception.
	 * The local variable hides the field of the same name.
	 */
	private int getMyReplyCount() {
		int mReplyCount = 0;
		try {

			GetMyReplyPost mPost = new GetMyReplyPost();
			mPost.setUid(User.getInstance().getUid());
			GetMyReplyCountReturn mReturn = PYHHttpServerUtils
					.getMyReplyCountReturn(mPost);
			if (mReturn != null
					&& mReturn.getStatus().equals(
							"true")) { // 数据返回成功
				mReplyCount = mReturn.getCommentCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mReplyCount = 0;
		}
		return mReplyCount;
	}

	/**
	 * 初始化动态排序菜单
	 */
	private void initPopupMenu() {
		LinearLayout.LayoutParams params = null;

		mListViewSort = new ListView(this);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;

		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setDivider(getResources().getDrawable(
				R.drawable.line_friend));
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setCacheColorHint(resources
				.getColor(R.color.transparent_all));

		// Top padding of 8 pixels above the first label.
		mListViewSort.setPadding(0, 8, 0, 0);

		mListViewSort.setAdapter(new SortAdapter());

		// Choosing a different filter sets type, clears the list, relabels the sort view and
		// redraws from the cache row for that filter. Choosing the current filter only closes the
		// popup.
		mListViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0://全部动态
					if (!type.equals(ALL_DYNAMICACTIVITY)) {
						// type is also the mid key of the cached row, so changing it switches
						// which cached response is read and written.
						type = ALL_DYNAMICACTIVITY;
						mRunDynamicList.clear();
						mActivitySort.setText(sorts[0]);
						iniateViewFromDatabase();
					}
					mPopupWindowSort.dismiss();
					break;
				case 1:
					if (!type.equals(MY_DYNAMICACTIVITY)) {
						type = MY_DYNAMICACTIVITY;
						mRunDynamicList.clear();
						mActivitySort.setText(sorts[1]);
						iniateViewFromDatabase();
					}
					mPopupWindowSort.dismiss();
					break;
				case 2:
					if (!type.equals(COLLECT_DYNAMICACTIVITY)) {
						type = COLLECT_DYNAMICACTIVITY;
						mRunDynamicList.clear();
						// Only this branch also resets page to 1.
						page = FRIST_PAGE;
						mActivitySort.setText(sorts[2]);
						iniateViewFromDatabase();
					}
					mPopupWindowSort.dismiss();
					break;
				default:
					break;
				}
			}
		});
		mListViewSort.setFocusableInTouchMode(true);

		// 建立PopupWindow
		mPopupWindowSort = new PopupWindow(mListViewSort,
				getWindowManager().getDefaultDisplay().getWidth() * 1 / 3,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Focusable, so the back key and outside touches can close the popup and fire the dismiss
		// listener.
		mPopupWindowSort.setFocusable(true);
		mPopupWindowSort.update();
		mPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.friend_sort_popup_bg));
		// 当PopupWindow消失时同时修改mActivitySort状态
		mPopupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// setCompoundDrawables uses the drawable's own bounds, so they are set to its
				// minimum size first, or the arrow would not appear.
				Drawable drawable = getResources().getDrawable(
						R.drawable.spinner_right1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mActivitySort.setCompoundDrawables(null, null, drawable, null);
			}
		});

	}

	/**
	 * Each resume reloads with INIATE_LIST, keeping the loaded amount at page * 10, and refreshes
	 * the helper's comment count. After a share, one more fetch starts. Threads that find
	 * isThreadRun set skip the request.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// isShared is cleared after the next successful initial load or refresh.
		if (MyApplication.isShared) {
			// 更新动态
			new GetDynamicThread(INIATE_LIST, 0,
					10).start();
		}
		new GetDynamicThread(INIATE_LIST, FRIST_PAGE,
				10).start();
		new GetRunCommentListThread().start();
	}

	/**
	 * 获取动态列表
	 */
	class GetDynamicThread extends Thread {

		/**
		 * Defaults to 2, INIATE_LIST, for the no-argument constructor.
		 */
		private int mCurrentState = 2;
		/**
		 * Stored from the constructor. run() builds the request from the activity's page field.
		 */
		private int mPage;
		/**
		 * Items per request, 10 for every caller shown. An INIATE_LIST reload multiplies it by
		 * page.
		 */
		private int mCount = 10;

		public GetDynamicThread() {
		}

		public GetDynamicThread(int pCurrentState, int pPage,
				int pCount) {
			this.mCurrentState = pCurrentState;
			this.mPage = pPage;
			this.mCount = pCount;
		}

		/**
		 * Fetches one page for thisRunId. On success it replaces or extends mRunDynamicList, and
		 * for a replace it rewrites the cache row. If an initial load or refresh does not succeed,
		 * it reads the cached JSON instead. A failed load-more gives back its page. Every path
		 * ends by clearing isThreadRun and sending REFRESH_VIEW and then DISMISS_PROGRESS_BAR.
		 */
		public void run() {
			boolean success = false;
			try {
				super.run();
				// Checked and set without locking. When it is already set, the request is skipped,
				// success stays false and only the fallback and refresh steps below run.
				if (!isThreadRun) {
					isThreadRun = true;
					myHandler.sendEmptyMessage(SHOW_PROGRESS_BAR);
					if (Utils.getNetWorkStatus(RunDynamicActivity.this)) {
						try {

							// Built from the user's uid, the count, the run id and the page field.
							// The page field may differ from mPage.
							GetRunDynamicPost mPost = new GetRunDynamicPost();
							mPost.setUID(User.getInstance().getUid());
							mPost.setCount(String.valueOf(mCount));
							mPost.setRunId(thisRunId);
							mPost.setPage(String.valueOf(page));
							
							// Page 3 with count 10 becomes count 30 and page 1, so one response
							// covers every entry already loaded.
							if (mCurrentState == INIATE_LIST
									&& page > 1) {
								// 修改动态保持加载量
								mPost.setCount(String.valueOf(mCount * page));
								mPost.setPage(String.valueOf(FRIST_PAGE));
							}

							// Blocking network call. A ConnectionException goes to the first
							// catch; any other exception goes to the general catch.
							GetRunDynamicReturn mDynamicReturn = PYHHttpServerUtils
									.getRunDynamicReturn(mPost);
							// 解析动态信息
							thisRunTitle = mDynamicReturn.getRunTitle();

							if (mDynamicReturn != null
									&& "true"
											.equals(mDynamicReturn.getStatus())) { // 返回成功/失败
								
								// Each successful load also fetches the reply count and updates
								// the badge through the handler.
								mReplyCount = getMyReplyCount();
								myHandler.sendEmptyMessage(SHOW_REPLY_COMMENT_COUNT);

								// 刷新数据
								if (mCurrentState == INIATE_LIST
										|| mCurrentState == REFRESH_LIST) {

									// Clears the list, copies the response items in order, and
									// adds the blank helper last, where getView draws it.
									mRunDynamicList.clear();

									// 其他内容
									ArrayList<RunDynamic> mNewDynamicList = mDynamicReturn.getRunDynamic();
									for (int i = 0; i < mNewDynamicList.size(); i++) {
										mRunDynamicList.add(mNewDynamicList.get(i));
									}
									// add a empty helper dynamic item. 
									mRunDynamicList.add(new RunDynamic());

									// Deletes the old row before inserting, which keeps a single
									// cached row per type and filter. The fallback read relies on
									// that.
									mResolver.delete(
											DataStore.MsgDetailTable.CONTENT_URI,
											"type = ? AND mid = ? ",
											new String[] {
													MyApplication.MSG_TYPE_FRIEND_DYNAMIC,
													type });

									ContentValues mValues = new ContentValues();
									// Stores the raw response text, which the cache paths later
									// parse with JSONParserFactory.
									mValues.put("data",
											mDynamicReturn.getData());
									mValues.put("type",
											MyApplication.MSG_TYPE_FRIEND_DYNAMIC);
									mValues.put("mid", type);
									Uri uri = mResolver.insert(
											DataStore.MsgDetailTable.CONTENT_URI, mValues);
									if (uri != null) {
										LogUtils.logDebug("Uri:" + uri);
									}
									// Clears the share flag, so later resumes do not start the
									// extra fetch.
									if (MyApplication.isShared) {
										MyApplication.isShared = false;
									}

								} else if (mCurrentState == ADD_MORE_LIST) { // 加载更多动态
									// Removes the trailing helper, appends the new page and adds a
									// new helper, so the helper stays last. onLoadMore starts this
									// state only when the list is non-empty.
									ArrayList<RunDynamic> mNewDynamicList = mDynamicReturn.getRunDynamic();
									mRunDynamicList.remove(mRunDynamicList.size()-1);
									for (int i = 0; i < mNewDynamicList.size(); i++) {
										mRunDynamicList.add(mNewDynamicList.get(i));
									}
									// add a empty helper dynamic item. 
									mRunDynamicList.add(new RunDynamic());
									
									// The count includes the helper. Nine posts plus the helper
									// make 10, which sets page back to 1.
									if (mRunDynamicList.size() <= 10) {
										page = FRIST_PAGE;
									}
								}
								// Only here does the run count as successful. That skips the cache
								// fallback and the page rollback below.
								success = true;
							} else {
								// A non-"true" status shows the message for the server's error
								// code.
								Message msg2 = new Message();
								String message = ErrorMessageUtils
										.getErrorMessage(
												RunDynamicActivity.this,
												mDynamicReturn.getCode());
								msg2.obj = message;
								msg2.what = SHOW_ERROR_TOAST;
								myHandler.sendMessage(msg2);
							}

						} catch (ConnectionException e) {
							// Network failures show the generic connection toast. success stays
							// false, so the fallback below may still run.
							e.printStackTrace();
							myHandler.sendEmptyMessage(CONNECTION_ERROR);
						} catch (Exception e) {
							// Any other failure shows the message for code "-1".
							e.printStackTrace();
							// 其他异常
							String message = ErrorMessageUtils.getErrorMessage(
									RunDynamicActivity.this,
									"-1");
							Message msg2 = new Message();
							msg2.obj = message;
							msg2.what = SHOW_ERROR_TOAST;
							myHandler.sendMessage(msg2);
						}
					} else {
						// With no network at all, the request is skipped and the connection toast
						// is shown.
						myHandler.sendEmptyMessage(CONNECTION_ERROR);
					}

				}
			} catch (Exception e) {
			}

			// Runs for INIATE_LIST (2) and REFRESH_LIST (0) when the request failed or was
			// skipped. It shows the cached response for the current filter. Load-more failures
			// keep the list as it is.
			if (!success && (mCurrentState == 2 || mCurrentState == 0)) {
				// 从数据库加载动态数据
				try {
					Cursor cursor = mResolver.query(DataStore.MsgDetailTable.CONTENT_URI,
							null, "type = ? AND mid = ? ",
							new String[] {
									MyApplication.MSG_TYPE_FRIEND_DYNAMIC,
									type }, null);
					if (cursor != null && cursor.getCount() > 0) {
						String response = "";
						// Reads only the first row. The insert path keeps one row per key.
						cursor.moveToFirst(); // 只取最新的一条动态
						response = cursor.getString(cursor
								.getColumnIndex("data"));

						// 解析动态信息
						GetRunDynamicReturn mReturn = JSONParserFactory
								.parserRunDynamicReturn(response
										.trim());
						thisRunTitle = mReturn.getRunTitle();

						if ("true"
								.equals(mReturn.getStatus())) { // 返回成功/失败
							// 其他内容
							mRunDynamicList = mReturn.getRunDynamic();
							mRunDynamicList.add(new RunDynamic());
						}
					}
					if (cursor != null) {
						cursor.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A load-more that did not succeed gives back the page that onLoadMore advanced.
			if (!success && mCurrentState == ADD_MORE_LIST && page > FRIST_PAGE) {
				// If onLoadMore raised page from 2 to 3 and the request failed, page returns to 2,
				// and the next pull asks for page 3 again.
				page--;
			}
			// Cleared on every path, including when this thread skipped its request.
			isThreadRun = false; // 当前线程结束
			// Sent in this order: the rows are rebound before the bar is hidden, and both stop the
			// pull indicators.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
		}
	}

	/**
	 * List Adapter
	 */
	private class RunDynamicAdatper extends BaseAdapter {

		/**
		 * Inflates run_dynamic_item for new rows.
		 */
		LayoutInflater mInflater;
		/**
		 * The adapter's own copy of the list. It holds the same RunDynamic objects, so changes to
		 * an entry show after the next update.
		 */
		private ArrayList<RunDynamic> mRDList;

		/**
		 * Copies the given list's elements, so later add and remove calls on mRunDynamicList do
		 * not change the count until update is called.
		 */
		public RunDynamicAdatper(Context context,
				List<RunDynamic> runDynamicList) {
			mInflater = LayoutInflater.from(context);

			mRDList = new ArrayList<RunDynamic>();
			mRDList.addAll(runDynamicList);
		}

		/**
		 * Replaces the copy and redraws. Callers run it on the main thread through myHandler.
		 */
		public void update(List<RunDynamic> runDynamicList) {
			mRDList = new ArrayList<RunDynamic>();
			mRDList.addAll(runDynamicList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Returns 0 while there is no list.
			return mRDList == null ? 0 : mRDList.size();
		}

		@Override
		public RunDynamic getItem(int position) {
			// Returns null for positions past the end instead of throwing.
			return position < getCount() ? mRDList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {

			// Prints a line for every row bound.
			System.out.println("getView invoked");
			ViewHolder mHolder;
			// A new row inflates the layout and caches its child views in a ViewHolder tag. A
			// recycled row reuses the tag.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.run_dynamic_item,
						null);
				mHolder.mIconImageView = (CircleImageView) convertView
						.findViewById(R.id.personnal_image);
				mHolder.mPersonNameView = (TextView) convertView
						.findViewById(R.id.personal_name);
				mHolder.mSystemNewFriendView = (ImageView) convertView
						.findViewById(R.id.system_new_friend_image);
				mHolder.mSystemNewFriendView1 = (CircleImageView) convertView
						.findViewById(R.id.system_new_friend_image1);
				mHolder.mSystemPopTextView = (TextView) convertView
						.findViewById(R.id.system_pop_textview);
				mHolder.mUserSleepSportTextView = (TextView) convertView
						.findViewById(R.id.user_sleep_sport_share);
				mHolder.mUserDynamicImageView = (ImageView) convertView
						.findViewById(R.id.user_dynamic_image);
				mHolder.mLLMoreDynamicImageView = (LinearLayout) convertView
						.findViewById(R.id.more_user_dynamic_image);
				mHolder.mDynamicImageView1 = (ImageView) convertView
						.findViewById(R.id.dynamic_image1);
				mHolder.mDynamicImageView2 = (ImageView) convertView
						.findViewById(R.id.dynamic_image2);
				mHolder.mDynamicImageView3 = (ImageView) convertView
						.findViewById(R.id.dynamic_image3);
				mHolder.mSystemChangeAnounceTextView = (TextView) convertView
						.findViewById(R.id.system_change_announce_value);
				mHolder.mDynamicTimeTextView = (TextView) convertView
						.findViewById(R.id.dynamic_time);
				mHolder.mUserDynamicFromTextView = (TextView) convertView
						.findViewById(R.id.user_dynamic_from);
				mHolder.mRunDynamicShareTextView = (TextView) convertView
						.findViewById(R.id.run_dynamic_share);
				mHolder.mUserPraiseTextView = (TextView) convertView
						.findViewById(R.id.user_praise_values);
				mHolder.mUserCommentTextView = (TextView) convertView
						.findViewById(R.id.user_comment_values);
				mHolder.mUserCommentLayout = (LinearLayout) convertView
						.findViewById(R.id.user_comment_layout);
				mHolder.mSystemChangeAnounceLayout = (LinearLayout) convertView
						.findViewById(R.id.system_change_announce_layout);
				mHolder.mCommentLayout = (LinearLayout) convertView
						.findViewById(R.id.comment_layout);
				mHolder.mCollectLayout = (LinearLayout) convertView
						.findViewById(R.id.collect_layout);
				mHolder.mShareView = (LinearLayout) convertView
						.findViewById(R.id.share_layout);
				mHolder.mPraiseLayout = (LinearLayout) convertView
						.findViewById(R.id.praise_layout);
				mHolder.mPraiseLine = convertView.findViewById(R.id.praise_line);
				mHolder.mFromLabelView = (TextView) convertView
						.findViewById(R.id.dynamic_from_label);
				mHolder.mNewFriendNickNameView = (TextView) convertView
						.findViewById(R.id.newfriend_nickname_view);
				mHolder.mIsOfficialView = (ImageView) convertView
						.findViewById(R.id.isofficial);
				mHolder.mNameLayout = (LinearLayout) convertView
						.findViewById(R.id.name_layout);
				mHolder.mSystemPopLayout = (LinearLayout) convertView
						.findViewById(R.id.system_pop_layout);
				convertView.setTag(mHolder);//setTag
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			
			//初始化
			mHolder.mSystemNewFriendView.setVisibility(View.GONE);
			mHolder.mSystemNewFriendView1.setVisibility(View.GONE);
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
			mHolder.mIsOfficialView.setVisibility(View.GONE);
			convertView.setOnClickListener(null);
			convertView.setOnLongClickListener(null);
			mHolder.mLLMoreDynamicImageView.setVisibility(View.GONE);
			mHolder.mDynamicImageView1.setVisibility(View.GONE);
			mHolder.mDynamicImageView2.setVisibility(View.GONE);
			mHolder.mDynamicImageView3.setVisibility(View.GONE);
			// Like controls are visible by default. The helper branch hides them.
			mHolder.mPraiseLayout.setVisibility(View.VISIBLE);
			mHolder.mPraiseLine.setVisibility(View.VISIBLE);

			// 最后一个为帮助信息
			if(index == mRDList.size() - 1) {
				mHolder.mPraiseLayout.setVisibility(View.GONE);
				mHolder.mPraiseLine.setVisibility(View.GONE);
				mHolder.mPersonNameView.setText(R.string.run_helper);
				mHolder.mFromLabelView.setVisibility(View.VISIBLE);
				mHolder.mUserDynamicFromTextView.setVisibility(View.VISIBLE);
				mHolder.mUserCommentLayout.setVisibility(View.VISIBLE);
				mHolder.mUserDynamicFromTextView.setText(R.string.home_top_title);
				// Shows the run's comment total fetched by GetRunCommentListThread, or the value
				// returned from the helper's comment screen.
				mHolder.mUserCommentTextView.setText(String.valueOf(mCommentCountOld));
				mHolder.mUserPraiseTextView.setText("0");
				mHolder.mRunDynamicShareTextView.setText("分享");
				mHolder.mIconImageView.setImageResource(R.drawable.ic_launcher);
				mHolder.mIconImageView.setOnClickListener(null);
				
				String mContent = getResources().getString(R.string.run_helper_default);
				String mTitle = thisRunTitle;
				// The text is "#" + title + "#" + content. The orange span covers the title and
				// both '#' characters, hence title length + 2. A title "Park" colors "#Park#",
				// characters 0 to 6.
				SpannableString mSpannableString = new SpannableString("#" + mTitle + "#" + mContent);
				mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.run_detail_orange)), 0,
						mTitle.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.mUserSleepSportTextView.setVisibility(View.VISIBLE);
				mHolder.mUserSleepSportTextView.setText(mSpannableString);
				mHolder.mSystemPopLayout.setVisibility(View.GONE);
				// INVISIBLE rather than GONE keeps the time's space in the layout.
				mHolder.mDynamicTimeTextView.setVisibility(View.INVISIBLE);
				
				// 分享
				shareView = mHolder.mShareView;
				final ViewHolder holder = mHolder;
				mHolder.mRunDynamicShareTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 分享
						if (Utils.getNetWorkStatus(RunDynamicActivity.this) && shareView != null) {
							// Renders the row's share area to a bitmap and saves it with a
							// timestamped name. "-1" shows the no-SD-card toast, "-2" the no-space
							// toast, and null the no-picture toast. Any other value is a file path
							// passed to WXEntryActivity for sharing.
							Bitmap bitmap = Utils.convertViewToBitmap(holder.mShareView);
							String pathString = Utils.saveBitmapToSdcard("share_" + Utils.getDateFormat3(System.currentTimeMillis()), bitmap);
							if (pathString != null) {
								if ("-1".equals(pathString)) {
									Utils.showToast(getApplicationContext(),
											getString(R.string.no_mount_sdcard));
								} else if ("-2".equals(pathString)) {
									Utils.showToast(getApplicationContext(),getString(R.string.no_memory_sdcard));
								}else {
									Intent intent = new Intent();
									intent.setClass(RunDynamicActivity.this, WXEntryActivity.class);
									//分享图片
									intent.putExtra("path", pathString);
									intent.putExtra("type", WXEntryActivity.SHARE_COMMUNITY_PIC);
									startActivity(intent);
									LogUtils.logDebug("BI", "***069一鍵分享***");
									new BiRecord(RunDynamicActivity.this).addContact(
											"02", "069", null);
								}
							} else {
								Utils.showToast(getApplicationContext(),
										getString(R.string.no_share_picture));
							}
						} else {
							Utils.showToast(RunDynamicActivity.this,
									getString(R.string.connection_error));
						}
					}
				});
				
				// Tapping the helper opens RunCommentOldActivity with the helper's position and a
				// reply count of 0. The result comes back as GO_TO_COMMENT_LIST.
				final int mPosition = index;
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(RunDynamicActivity.this,
								RunCommentOldActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putInt(mCurrentSelectedNumberString, mPosition);
						mBundle.putString("RunId", thisRunId);
						mBundle.putInt(RunCommentListActivity.FROMSTRING,
								RunCommentListActivity.FROM_FRIENDDYNAMIC_ACTIVITY);
						mBundle.putInt(
								RunCommentListActivity.DynamicReplyCountString,
								0);
						mBundle.putString(RunCommentListActivity.DynamicUserNickName, getResources().getString(R.string.run_helper));
						mBundle.putString(RunCommentListActivity.DynamicUserContent, "");
						mBundle.putString(
								RunCommentListActivity.DynamicThisRunTitle,
								thisRunTitle);
						mBundle.putString(RunCommentListActivity.DynamicUserFrom,
								getResources().getString(R.string.home_top_title));
						
						intent.putExtras(mBundle);
						startActivityForResult(intent, GO_TO_COMMENT_LIST);
					}
				});
			} else {
			// Binds a real post. Any exception here is printed and the row is left in its reset
			// state.
			try {
				final RunDynamic mDynamic = mRDList.get(index);
				final String mTempUid = mDynamic.getmUID(); //动态人的UID
				String mAvatarImage = mDynamic.getmAvatar();
				final int mDynamicId = mDynamic.getmDynamicId();
				// 如果动态人的名字为自己的名字
				if (!TextUtils.isEmpty(User.getInstance().getUid())
						&& User.getInstance().getUid().equals(mTempUid)) {
					// Your own posts show the "me" label instead of the nickname.
					mHolder.mPersonNameView.setText(resources
							.getString(R.string.me));
				} else {
					mHolder.mPersonNameView.setText(mDynamic.getmNickName());
					mHolder.mPersonNameView.setTextColor(Color.BLACK);
				}

				mHolder.mDynamicTimeTextView.setVisibility(View.VISIBLE);
				// The post time is a string of epoch milliseconds. A non-numeric value throws and
				// is caught by the catch for this row.
				long timeInMills = Long.valueOf(mDynamic.getmTime());
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTimeInMillis(timeInMills);
				// getDateGap gives 0 for today and -1 for yesterday. Those two cases show a day
				// label with hh:mm:ss; every other date uses month-day format.
				int gap = Utils.getDateGap(timeInMills);
				int mTempHour = mCalendar.get(Calendar.HOUR_OF_DAY);
				int mTempMinute = mCalendar.get(Calendar.MINUTE);
				int mTempSecond = mCalendar.get(Calendar.SECOND);
				String mTempHourString = "";
				String mTempMinuteString = "";
				String mTempSecondString = "";
				// Pads each field to two digits, so 7:05:09 becomes "07:05:09" after the today or
				// yesterday label.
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

				if (mTempSecond < 10) {
					mTempSecondString = "0" + mTempSecond;
				} else {
					mTempSecondString = "" + mTempSecond;
				}
				LogUtils.logDebug("gap:" + gap);
				if (gap == 0) {
					mHolder.mDynamicTimeTextView
							.setText(new StringBuilder(resources
									.getString(R.string.today))
									.append(mTempHourString).append(":")
									.append(mTempMinuteString).append(":")
									.append(mTempSecondString).toString());
				} else if (gap == -1) {
					mHolder.mDynamicTimeTextView
							.setText(new StringBuilder(resources
									.getString(R.string.yesterday))
									.append(mTempHourString).append(":")
									.append(mTempMinuteString).append(":")
									.append(mTempSecondString).toString());
				} else {
					// 格式化时间,年月日获得
					SimpleDateFormat mFormat = new SimpleDateFormat(
							"MM-dd HH:mm:ss ");
					mHolder.mDynamicTimeTextView.setText(mFormat.format(mCalendar.getTime()));
				}
				
				// Fixed at 0, so the condition below is true for every data row.
				int mType = 0;
				// Captured for the listeners. The comment-screen result returns this index to
				// handleActivityForResult.
				final int mCurrentPosition = index;

				// 显示动态人类型信息内容
				// 普通
				mHolder.mSystemPopLayout.setVisibility(View.VISIBLE);
				if (mType == 0
						|| mType == 1
						|| mType == 8
						|| mType == 9) {

					// Copied into final locals so the click listeners created below can capture
					// them.
					final String mDynamicUid = mDynamic.getmUID();
					final int mIsLoved = mDynamic.getmIfPary();
					final int mDynamicReplyCount = mDynamic.getmComment();
					final int mDynamicLoveCount = mDynamic.getmLove();
		
					mHolder.mFromLabelView.setVisibility(View.VISIBLE);
					mHolder.mUserDynamicFromTextView.setVisibility(View.VISIBLE);
					mHolder.mUserCommentLayout.setVisibility(View.VISIBLE);
					mHolder.mUserDynamicFromTextView.setText(mDynamic.getmFrom());
					mHolder.mUserPraiseTextView.setText(String.valueOf(mDynamic.getmLove()));
					String mContent = mDynamic.getmContent();
					String mTitle = thisRunTitle;
					// Same "#title#content" text as the helper row. The comment-layout click
					// passes this text on as the post content.
					final SpannableString mSpannableString = new SpannableString("#" + mTitle + "#" + mContent);
					mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.run_detail_orange)), 0,
							mTitle.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mHolder.mUserSleepSportTextView.setVisibility(View.VISIBLE);
					mHolder.mUserSleepSportTextView.setText(mSpannableString);
					mHolder.mSystemPopLayout.setVisibility(View.GONE);
					
					mHolder.mRunDynamicShareTextView.setText("分享");
					shareView = mHolder.mShareView;
					final ViewHolder holder = mHolder;
					mHolder.mRunDynamicShareTextView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 分享
							if (Utils.getNetWorkStatus(RunDynamicActivity.this) && shareView != null) {
								Bitmap bitmap = Utils.convertViewToBitmap(holder.mShareView);
								String pathString = Utils.saveBitmapToSdcard("share_" + Utils.getDateFormat3(System.currentTimeMillis()), bitmap);
								if (pathString != null) {
									if ("-1".equals(pathString)) {
										Utils.showToast(getApplicationContext(),
												getString(R.string.no_mount_sdcard));
									} else if ("-2".equals(pathString)) {
										Utils.showToast(getApplicationContext(),getString(R.string.no_memory_sdcard));
									}else {
										Intent intent = new Intent();
										intent.setClass(RunDynamicActivity.this, WXEntryActivity.class);
										//分享图片
										intent.putExtra("path", pathString);
										intent.putExtra("type", WXEntryActivity.SHARE_COMMUNITY_PIC);
										startActivity(intent);
										LogUtils.logDebug("BI", "***069一鍵分享***");
										new BiRecord(RunDynamicActivity.this).addContact(
												"02", "069", null);
									}
								} else {
									Utils.showToast(getApplicationContext(),
											getString(R.string.no_share_picture));
								}
							} else {
								Utils.showToast(RunDynamicActivity.this,
										getString(R.string.connection_error));
							}
						}
					});
					
					// An ifPary of 1 shows the pressed thumb icon; any other value shows the plain
					// one.
					if (mIsLoved == 1) {
						mHolder.mUserPraiseTextView
								.setCompoundDrawablesWithIntrinsicBounds(
										resources
												.getDrawable(R.drawable.club_community_praise_small_press),
										null, null, null);
					} else {
						mHolder.mUserPraiseTextView
								.setCompoundDrawablesWithIntrinsicBounds(
										resources
												.getDrawable(R.drawable.club_community_praise_small),
										null, null, null);
					}

					mHolder.mUserCommentTextView
							.setText(String
									.valueOf(mDynamic.getmComment()));

					
					// Tapping the comment area opens RunCommentListActivity with all the post's
					// details. Unlike the whole-row tap below, it passes the hashtag-prefixed text
					// as the content.
					mHolder.mCommentLayout.setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											RunDynamicActivity.this,
											RunCommentListActivity.class);
									Bundle mBundle = new Bundle();
									mBundle.putInt(
											mCurrentSelectedNumberString,
											mCurrentPosition);
									mBundle.putInt(
											RunCommentListActivity.DynamicIdString,
											mDynamicId);
									mBundle.putInt(
											RunCommentListActivity.FROMSTRING,
											RunCommentListActivity.FROM_FRIENDDYNAMIC_ACTIVITY);
									mBundle.putInt(
											RunCommentListActivity.DynamicUidString,
											Integer.valueOf(mDynamicUid));
									mBundle.putInt(
											RunCommentListActivity.DynamicReplyCountString,
											mDynamicReplyCount);
									mBundle.putInt(
											RunCommentListActivity.DynamicLoveCountString,
											mDynamicLoveCount);
									mBundle.putString(
											RunCommentListActivity.DynamicUserNickName,
											mDynamic.getmNickName());
									mBundle.putString(
											RunCommentListActivity.DynamicUserAvatar,
											mDynamic.getmAvatar());
									mBundle.putString(
											RunCommentListActivity.DynamicUserContent,
											mSpannableString.toString());
									mBundle.putString(
											RunCommentListActivity.DynamicThisRunTitle,
											thisRunTitle);
									mBundle.putString(
											RunCommentListActivity.DynamicUserFrom,
											mDynamic.getmFrom());
									mBundle.putString(
											RunCommentListActivity.DynamicUserTime,
											mDynamic.getmTime());
									mBundle.putInt(
											RunCommentListActivity.DynamicIfPray,
											mDynamic.getmIfPary());
									mBundle.putInt(
											RunCommentListActivity.DynamicIsCollect,
											mDynamic.getmIsCollect());
									mBundle.putString(
											RunCommentListActivity.DynamicThreePictureURL,
											mDynamic.getmImageArray());
									intent.putExtras(mBundle);
									startActivityForResult(
											intent,
											GO_TO_COMMENT_LIST);
								}
							});
					
					//item
					convertView.setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Tapping the row opens the same comment screen as the comment
									// area, but passes the raw content without the "#title#"
									// prefix.
									Intent intent = new Intent(
											RunDynamicActivity.this,
											RunCommentListActivity.class);
									Bundle mBundle = new Bundle();
									mBundle.putInt(
											mCurrentSelectedNumberString, mCurrentPosition);
									mBundle.putInt(
											RunCommentListActivity.DynamicIdString,
											mDynamicId);
									mBundle.putInt(
											RunCommentListActivity.FROMSTRING,
											RunCommentListActivity.FROM_FRIENDDYNAMIC_ACTIVITY);
									mBundle.putInt(
											RunCommentListActivity.DynamicUidString,
											Integer.valueOf(mDynamicUid));
									mBundle.putInt(
											RunCommentListActivity.DynamicReplyCountString,
											mDynamicReplyCount);
									mBundle.putInt(
											RunCommentListActivity.DynamicLoveCountString,
											mDynamicLoveCount);
									mBundle.putString(RunCommentListActivity.DynamicUserNickName,
											mDynamic.getmNickName());
									mBundle.putString(RunCommentListActivity.DynamicUserAvatar,
											mDynamic.getmAvatar());
									mBundle.putString(RunCommentListActivity.DynamicUserContent,
											mDynamic.getmContent());
									mBundle.putString(
											RunCommentListActivity.DynamicThisRunTitle,
											thisRunTitle);
									mBundle.putString(RunCommentListActivity.DynamicUserFrom,
											mDynamic.getmFrom());
									mBundle.putString(
											RunCommentListActivity.DynamicUserTime, mDynamic.getmTime());
									mBundle.putInt(
											RunCommentListActivity.DynamicIfPray, mDynamic.getmIfPary());
									mBundle.putInt(
											RunCommentListActivity.DynamicIsCollect,
											mDynamic.getmIsCollect());
									mBundle.putString(
											RunCommentListActivity.DynamicThreePictureURL,
											mDynamic.getmImageArray());
									intent.putExtras(mBundle);
									startActivityForResult(intent, GO_TO_COMMENT_LIST);
								}
							});

					//赞动态
					final int mCurrentDynamicId = mDynamic.getmDynamicId();
					// The list index is handed to the praise thread, which updates that entry
					// after the server accepts.
					final int position = index;
					mHolder.mPraiseLayout
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Posts already liked show the error message for code 0315
									// instead of sending again.
									if (mIsLoved == 1) {
										Utils.showToast(
												RunDynamicActivity.this,
												resources
														.getString(R.string.error_code_message_0315));
									} else {
										new PraiseRunDyanmicThread(position,
												mCurrentDynamicId).start();
									}
								}
							});

					// 有几张图
					mHolder.mLLMoreDynamicImageView.setVisibility(View.GONE);
					// The comma-separated image list decides the layout. Two images fill two
					// thumbnails and leave the third INVISIBLE, which keeps its space. Three or
					// more show the first three. One shows a large image. On a 1080-pixel screen,
					// thumbnails are 270 square and the large image is 864 by 518.
					try {
						if (!TextUtils.isEmpty(mDynamic.getmImageArray())) {
							String imageString = mDynamic.getmImageArray();
							String[] imageArray = imageString.split(",");
							if (imageArray.length > 1) {
								System.out.println("position : " + position
										+ "---小图");

								if (imageArray.length == 2) {
									mHolder.mLLMoreDynamicImageView
											.setVisibility(View.VISIBLE);
									mHolder.mDynamicImageView1
											.setVisibility(View.VISIBLE);
									mHolder.mDynamicImageView2
											.setVisibility(View.VISIBLE);
									mHolder.mDynamicImageView3
											.setVisibility(View.INVISIBLE);
									// One LayoutParams object is sized once and set on all three
									// thumbnails, so they stay equal.
									ViewGroup.LayoutParams layoutparams = mHolder.mDynamicImageView1
											.getLayoutParams();
									layoutparams.height = screenWidth / 4;
									layoutparams.width = screenWidth / 4;
									mHolder.mDynamicImageView1
											.setLayoutParams(layoutparams);
									mHolder.mDynamicImageView2
											.setLayoutParams(layoutparams);
									mHolder.mDynamicImageView3
											.setLayoutParams(layoutparams);

									// Relative image paths are joined onto BASE_URL before
									// loading. Avatars use a different prefix below.
									if (!Utils
											.isAbsoluteUrlPath(imageArray[0])) {
										imageArray[0] = HttpConfig.BASE_URL
												+ imageArray[0];
									}
									ImageLoader
											.getInstance()
											.displayImage(
													imageArray[0],
													mHolder.mDynamicImageView1,
													ImageLoadOptions
															.getOptions(R.drawable.translate),
													ImageLoadOptions
															.getImageLoadigListener());

									if (!Utils
											.isAbsoluteUrlPath(imageArray[1])) {
										imageArray[1] = HttpConfig.BASE_URL
												+ imageArray[1];
									}
									ImageLoader
											.getInstance()
											.displayImage(
													imageArray[1],
													mHolder.mDynamicImageView2,
													ImageLoadOptions
															.getOptions(R.drawable.translate),
													ImageLoadOptions
															.getImageLoadigListener());
								} else {
									mHolder.mLLMoreDynamicImageView
											.setVisibility(View.VISIBLE);
									mHolder.mDynamicImageView1
											.setVisibility(View.VISIBLE);
									mHolder.mDynamicImageView2
											.setVisibility(View.VISIBLE);
									mHolder.mDynamicImageView3
											.setVisibility(View.VISIBLE);
									// 高度
									ViewGroup.LayoutParams layoutparams = mHolder.mDynamicImageView1
											.getLayoutParams();
									layoutparams.height = screenWidth / 4;
									layoutparams.width = screenWidth / 4;
									mHolder.mDynamicImageView1
											.setLayoutParams(layoutparams);
									mHolder.mDynamicImageView2
											.setLayoutParams(layoutparams);
									mHolder.mDynamicImageView3
											.setLayoutParams(layoutparams);

									if (!Utils
											.isAbsoluteUrlPath(imageArray[0])) {
										imageArray[0] = HttpConfig.BASE_URL
												+ imageArray[0];
									}
									ImageLoader
											.getInstance()
											.displayImage(
													imageArray[0],
													mHolder.mDynamicImageView1,
													ImageLoadOptions
															.getOptions(R.drawable.translate),
													ImageLoadOptions
															.getImageLoadigListener());

									if (!Utils
											.isAbsoluteUrlPath(imageArray[1])) {
										imageArray[1] = HttpConfig.BASE_URL
												+ imageArray[1];
									}
									ImageLoader
											.getInstance()
											.displayImage(
													imageArray[1],
													mHolder.mDynamicImageView2,
													ImageLoadOptions
															.getOptions(R.drawable.translate),
													ImageLoadOptions
															.getImageLoadigListener());

									if (!Utils
											.isAbsoluteUrlPath(imageArray[2])) {
										imageArray[2] = HttpConfig.BASE_URL
												+ imageArray[2];
									}
									ImageLoader
											.getInstance()
											.displayImage(
													imageArray[2],
													mHolder.mDynamicImageView3,
													ImageLoadOptions
															.getOptions(R.drawable.translate),
													ImageLoadOptions
															.getImageLoadigListener());
								}
							} else {
								mHolder.mLLMoreDynamicImageView
										.setVisibility(View.GONE);
								// A single entry of "" or "null" means no image, and the large
								// view stays hidden.
								if (imageArray[0] != null
										&& !"".equals(imageArray[0])
										&& !"null".equals(imageArray[0])) {
									mHolder.mUserDynamicImageView
											.setVisibility(View.VISIBLE);
									ViewGroup.LayoutParams laParams = mHolder.mUserDynamicImageView
											.getLayoutParams();
									// 80% of the screen width, with a height of 60% of that width.
									laParams.width = (int) (screenWidth * 0.8);
									laParams.height = (int) (screenWidth * 0.48);
									mHolder.mUserDynamicImageView
											.setLayoutParams(laParams);
									if (!Utils
											.isAbsoluteUrlPath(imageArray[0])) {
										imageArray[0] = HttpConfig.BASE_URL
												+ imageArray[0];
									}
									System.out.println("ImageArray is1 : "
											+ imageArray[0]);
									ImageLoader
											.getInstance()
											.displayImage(
													imageArray[0],
													mHolder.mUserDynamicImageView,
													ImageLoadOptions
															.getNoneOptions(),
													new ImageLoadingListener() {

														@Override
														public void onLoadingStarted(
																String imageUri,
																View view) {
														}

														@Override
														public void onLoadingFailed(
																final String url,
																View view,
																FailReason failReason) {
															// 加载失败时删除磁盘缓存
															try {
																if (url != null
																		&& !url.equals("")) {
																	File cacheFile = ImageLoader
																			.getInstance()
																			.getDiskCache()
																			.get(url);
																	if (cacheFile != null
																			&& cacheFile
																					.exists()) {
																		cacheFile
																				.delete();
																	}
																}
															} catch (Exception e) {
																e.printStackTrace();
															}
														}

														@Override
														public void onLoadingComplete(
																String imageUri,
																View view,
																Bitmap loadedImage) {
														}

														@Override
														public void onLoadingCancelled(
																String imageUri,
																View view) {
														}
													});
								} else {
									mHolder.mUserDynamicImageView
											.setVisibility(View.GONE);
								}
							}

						} else {
							mHolder.mLLMoreDynamicImageView
									.setVisibility(View.GONE);
							mHolder.mUserDynamicImageView
									.setVisibility(View.GONE);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					//提供删除功能
					convertView
							.setOnLongClickListener(new View.OnLongClickListener() {

								// Only the post's author gets the delete confirmation. The press
								// is always consumed, so no tap follows it.
								@Override
								public boolean onLongClick(View v) {

									if (!TextUtils.isEmpty(User.getInstance()
											.getUid())
											&& User.getInstance().getUid()
													.equals(mTempUid)) { // 本人
										Utils.showComplexChoiceDialog(
														RunDynamicActivity.this,
														null,
														resources
																.getString(R.string.delete_community_title),
														resources
																.getString(R.string.postive),
														resources
																.getString(R.string.cancel),
														new MyDialogClickInterface() {

															@Override
															public void onClick() {
																// Deletes on a worker thread. It removes the row by
																// its list index once the server agrees.
																new DeleteRunDyanmicThread(
																		mTempUid,
																		mDynamicId,
																		mCurrentPosition)
																		.start();
															}
														}, null);
									}
									return true;
								}
							});
				} else {
					System.out.println("error type");
				}

				// Tapping the name always opens OthersInformationActivity, even for your own
				// posts. The avatar tap below handles your own posts differently.
				mHolder.mNameLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							Intent newIntent = new Intent();
							newIntent.setClass(RunDynamicActivity.this,
									OthersInformationActivity.class);
							newIntent.putExtra(
									PersonalHomeActivityNew.INTENT_KEY_UID,
									mTempUid);
							startActivity(newIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				/**
				 * 可以跳转到个人首页
				 */
				mHolder.mIconImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Your own avatar opens PersonalHomeActivityNew with your uid; anyone
						// else's opens OthersInformationActivity with the author's uid.
						try {
							// 如果是自己本人的话，则跳到自己的信息页面
							Intent intent;
							// 自己本人
							if (!TextUtils.isEmpty(User.getInstance().getUid())
									&& User.getInstance().getUid().equals(
											mTempUid)) {
								intent = new Intent();
								intent.setClass(RunDynamicActivity.this,
										PersonalHomeActivityNew.class);
								intent.putExtra(
										PersonalHomeActivityNew.INTENT_KEY_UID,
										User.getInstance().getUid());
							} else { // 他人
								intent = new Intent();
								intent.setClass(RunDynamicActivity.this,
										OthersInformationActivity.class);
								intent.putExtra(
										PersonalHomeActivityNew.INTENT_KEY_UID,
										mTempUid);
							}
							startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				// A null, empty or "null" avatar shows the default image instead.
				if (mAvatarImage != null && !"".equals(mAvatarImage)
						&& !"null".equals(mAvatarImage)) {

					if (!Utils.isAbsoluteUrlPath(mAvatarImage)) { // 如果不是绝对地址
						// A relative avatar path becomes BASE_URL + "api/download" + path, so a
						// path "/x.jpg" turns into BASE_URL followed by "api/download/x.jpg".
						mAvatarImage = HttpConfig.BASE_URL
								+ "api/download"
								+ mAvatarImage;
					}

					ImageLoader.getInstance().displayImage(mAvatarImage,
							mHolder.mIconImageView,
							ImageLoadOptions.getOptionsAvatar(),
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(final String url,
										View view, FailReason failReason) {
									// 加载失败时删除磁盘缓存
									try {
										if (url != null && !url.equals("")) {
											File cacheFile = ImageLoader
													.getInstance()
													.getDiskCache().get(url);
											if (cacheFile != null
													&& cacheFile.exists()) {
												// Same cache deletion as for the post image, so a
												// failed avatar is downloaded again next time.
												cacheFile.delete();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
				} else {
					mHolder.mIconImageView
							.setImageResource(R.drawable.community_unkown_image);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			}
			return convertView;
		}
	}

	/**
	 * Deletes one post on the server. On success it removes the post's list index on the main
	 * thread and rebuilds the adapter.
	 */
	class DeleteRunDyanmicThread extends Thread {
		private String mUid;
		private int mDynamicId;
		private int mPosition;

		public DeleteRunDyanmicThread(String pUid, int pDynamicId,
				int pPosition) {
			this.mUid = pUid;
			this.mDynamicId = pDynamicId;
			this.mPosition = pPosition;
		}

		/**
		 * Shows the deleting dialog, then sends the request with the current user's uid and the
		 * post id. The stored author uid is not sent.
		 */
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources
					.getString(R.string.deleteing_community_title);
			myHandler.sendMessage(msg);
			try {

				DeleteFriendDynamicPost mPost = new DeleteFriendDynamicPost();
				mPost.setUid(User.getInstance().getUid());
				mPost.setDynamicId(String.valueOf(mDynamicId));
				BaseReturn mReturn = PYHHttpServerUtils
						.getDeleteFriendDynamicReturn(mPost);
				if (mReturn != null
						&& mReturn.getStatus().equals(
								"true")) { // 数据返回成功
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.post(new Runnable() {
						public void run() {
							try {
								// mPosition is the index getView used. Removing it and building a
								// new adapter redraws the list without that post.
								mRunDynamicList.remove(mPosition);
								mAdapter = new RunDynamicAdatper(
										RunDynamicActivity.this,
										mRunDynamicList);
								mDynamicListView.setAdapter(mAdapter);
								if (mRunDynamicList != null &&
										mRunDynamicList.size() > 0) {
									// Keeps the view near where the deleted post was by selecting
									// the row before it.
									mDynamicListView.setSelection(mPosition-1);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg2 = new Message();
					String message = ErrorMessageUtils.getErrorMessage(
							RunDynamicActivity.this, mReturn.getCode());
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
				// 其他异常
				String message = ErrorMessageUtils.getErrorMessage(
						RunDynamicActivity.this,
						"-1");
				Message msg2 = new Message();
				msg2.obj = message;
				msg2.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg2);
			}
			// A final dismiss on every path. Earlier dismisses make it a no-op when the dialog is
			// already closed.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Sends a collect or uncollect request for one post. Its type field hides the activity's
	 * filter type: "0" shows the collecting text and any other value the uncollecting text, and
	 * the same value goes into the request.
	 */
	class CollectRunDyanmicThread extends Thread {

		private String mUid;
		private String mDynamicId;
		private String type;
		private int position;

		public CollectRunDyanmicThread(String pUid, String pDynamicId,
				String pType, int pPosition) {
			mUid = pUid;
			mDynamicId = pDynamicId;
			type = pType;
			position = pPosition;
		}

		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			// 如果是收藏
			if (type.equals(ALL_DYNAMICACTIVITY)) {
				msg.obj = resources
						.getString(R.string.collection_dynicmy);
			}// 取消收藏
			else {
				msg.obj = resources
						.getString(R.string.dis_collection_dynicmy);
			}
			// The dialog text is chosen above, before the network call starts.
			myHandler.sendMessage(msg);
			try {

				CollectFriendDynamicPost mPost = new CollectFriendDynamicPost();
				mPost.setDynamicId(mDynamicId);
				mPost.setType(type);
				mPost.setUid(mUid);
				CollectFriendDynamicReturn mReturn = PYHHttpServerUtils
						.getCollectFriendDynamic(mPost);
				if (mReturn != null
						&& mReturn.getStatus().equals(
								"true")) { // 数据返回成功
					// On success the dialog is dismissed. The posted runnable changes nothing.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.post(new Runnable() {
						public void run() {
						}
					});
				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg2 = new Message();
					String message = ErrorMessageUtils.getErrorMessage(
							RunDynamicActivity.this, mReturn.getCode());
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
				// 其他异常
				String message = ErrorMessageUtils.getErrorMessage(
						RunDynamicActivity.this,
						"-1");
				Message msg2 = new Message();
				msg2.obj = message;
				msg2.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg2);
			}
			// Sent again on every path, as in the delete thread.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Sends a like for one post. On success it raises that entry's like count by one, marks it
	 * liked and redraws.
	 */
	class PraiseRunDyanmicThread extends Thread {
		private int mCurrentListNum;
		private int mDynamicId;

		public PraiseRunDyanmicThread(int pCurrentListNum, int pDynamicId) {
			this.mCurrentListNum = pCurrentListNum;
			this.mDynamicId = pDynamicId;
		}

		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources
					.getString(R.string.send_praise_toserver);
			myHandler.sendMessage(msg);
			try {

				PraiseFriendDynamicPost mPost = new PraiseFriendDynamicPost();
				mPost.setUid(User.getInstance().getUid());
				// The post id goes into the field set by setUidFriend.
				mPost.setUidFriend(String.valueOf(mDynamicId));
				BaseReturn mReturn = PYHHttpServerUtils
						.getPraiseFriendDynamicReturn(mPost);
				if (mReturn != null
						&& mReturn.getStatus().equals(
								"true")) { // 数据返回成功
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.post(new Runnable() {
						public void run() {

							// Runs on the main thread. mCurrentListNum must still point at the
							// same entry; it is the index given when the like was tapped.
							RunDynamic mDynamic = mRunDynamicList
									.get(mCurrentListNum);
							// Like count 4 becomes 5, and ifPary becomes 1, so the row shows the
							// pressed icon and blocks a second like.
							int mPraiseCount = mDynamic.getmLove() + 1;
							mDynamic.setmLove(mPraiseCount);
							mDynamic.setmIfPary(1);
							mAdapter.update(mRunDynamicList);
						}
					});
				} else {
					// Each branch dismisses the dialog itself; this thread sends no final dismiss.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg2 = new Message();
					String message = ErrorMessageUtils.getErrorMessage(
							RunDynamicActivity.this, mReturn.getCode());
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
				// 其他异常
				String message = ErrorMessageUtils.getErrorMessage(
						RunDynamicActivity.this,
						"-1");
				Message msg2 = new Message();
				msg2.obj = message;
				msg2.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg2);
			}
		}
	}

	/**
	 * Child views of one feed row, found once on inflation and reused through the row's tag.
	 */
	private class ViewHolder {
		CircleImageView mIconImageView; // 头像
		TextView mPersonNameView; // 名字
		ImageView mSystemNewFriendView;
		CircleImageView mSystemNewFriendView1;


		TextView mSystemPopTextView;
		TextView mSystemChangeAnounceTextView;
		TextView mDynamicTimeTextView; // 动态时间
		TextView mUserSleepSportTextView;
		ImageView mUserDynamicImageView;
		LinearLayout mLLMoreDynamicImageView;
		ImageView mDynamicImageView1;
		ImageView mDynamicImageView2;
		ImageView mDynamicImageView3;
		// 发布动态来自
		TextView mUserDynamicFromTextView;
		TextView mRunDynamicShareTextView;
		TextView mUserPraiseTextView;
		TextView mUserCommentTextView;
		LinearLayout mUserCommentLayout;
		LinearLayout mSystemChangeAnounceLayout;
		LinearLayout mPraiseLayout;
		LinearLayout mCommentLayout;
		LinearLayout mCollectLayout;
		LinearLayout mShareView;
		View mPraiseLine;

		TextView mFromLabelView;
		TextView mNewFriendNickNameView;
		ImageView mIsOfficialView;

		LinearLayout mNameLayout;
		LinearLayout mSystemPopLayout;
	}

	private class HolderViewSort {
		private TextView mTextViewSort;
	}

	/**
	 * Adapter for the sort popup. Each position shows sorts at that index, and the item and id are
	 * the position.
	 */
	private class SortAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// No rows while sorts is not loaded.
			return sorts == null ? 0 : sorts.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int mPosition = position;
			View view = convertView;

			// Reuses the recycled view. The text view is looked up again on every bind because no
			// holder is stored in a tag.
			if (null == view) {
				LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mLayoutInflater.inflate(R.layout.list_item_friend_sort,
						null);
			}

			HolderViewSort holderView = new HolderViewSort();

			holderView.mTextViewSort = (TextView) view
					.findViewById(R.id.textview_item_sort);
			try {
				// An index outside sorts is caught and printed, leaving the label as it was.
				holderView.mTextViewSort.setText(sorts[mPosition]);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

	}

	/**
	 * Gets the run's comment total so the helper row can show it. Only the count from the response
	 * is kept. The run ends with REFRESH_VIEW and a dialog dismiss.
	 */
	private class GetRunCommentListThread extends Thread {

		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			try {
				boolean b = Utils.getNetWorkStatus(RunDynamicActivity.this);
				// When offline it shows the connection toast, refreshes, dismisses the dialog and
				// returns without a request.
				if (!b) {
					String message = resources
							.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_ERROR_TOAST;
					msg2.obj = message;
					myHandler.sendMessage(msg2);

					myHandler.sendEmptyMessage(REFRESH_VIEW); // 更新视图
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			String message;
			try {

				// Requests 10 comments from comment id "0" for this run. Only the total count is
				// used.
				GetRunCommentListPost commentListPost = new GetRunCommentListPost();
				commentListPost.setUid(User.getInstance().getUid());
				commentListPost.setRunId(thisRunId);
				commentListPost.setCount("10");
				commentListPost.setCommentId("0");

				GetRunCommentListReturn commentListReturn = PYHHttpServerUtils
						.getRunCommentList(commentListPost);

				// The helper row reads this value on the REFRESH_VIEW sent below.
				mCommentCountOld =  commentListReturn.getCount();

			} catch (ResponseException e) {
				e.printStackTrace();
				message = resources
						.getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_ERROR_TOAST;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
			} catch (Exception e) {
				e.printStackTrace();
				// Any other failure shows the message for MyApplication's unknown-error code.
				message = ErrorMessageUtils.getErrorMessage(
						RunDynamicActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg2 = new Message();
				msg2.what = SHOW_ERROR_TOAST;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			
			// Rebinds rows so the helper shows the new count, then closes the dialog this thread
			// opened.
			myHandler.sendEmptyMessage(REFRESH_VIEW); // 更新视图
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

}
