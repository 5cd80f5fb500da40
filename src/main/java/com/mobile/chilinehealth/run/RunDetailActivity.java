/*
 * Shows one group run, identified by the "RunId" extra, as a pull-to-refresh list whose row 0 is a
 * large header (run info, join button, tabs, prizes, statistics) and whose other rows are ranking
 * entries. Background workers fetch pages of the run description, fetch the statistics, or join or
 * exit the run, and report back by posting the message codes below to myHandler. On the main
 * thread, myHandler copies getRunDescriptionFromServer into setRunDescriptionToAdatper and pushes
 * that list into DetailAdapter. Shared state includes the page counter, mRunType (all, friend or
 * data tab), mRunRank and the header holder whose buttons are locked while a request runs.
 * onCreate builds the views and both popups, and onResume starts the first fetch unless
 * reflashFlag was cleared by opening a ranked member's profile.
 */
package com.mobile.chilinehealth.run;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.SplashActivity;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetAddRunReturn;
import com.mobile.chilinehealth.http.model.GetRunAddPost;
import com.mobile.chilinehealth.http.model.GetRunDescriptionVersionTwoPost;
import com.mobile.chilinehealth.http.model.GetRunDescriptionVersionTwoReturn;
import com.mobile.chilinehealth.http.model.GetRunDetailDataPost;
import com.mobile.chilinehealth.http.model.GetRunDetailDataReturn;
import com.mobile.chilinehealth.http.model.GetRunIdPost;
import com.mobile.chilinehealth.http.model.GetRunIdReturn;
import com.mobile.chilinehealth.model.RankList;
import com.mobile.chilinehealth.model.RunInfo;
import com.mobile.chilinehealth.model.TeamRankMember;
import com.mobile.chilinehealth.more.SecurityPrivacyActivity;
import com.mobile.chilinehealth.thread.SingleTask;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.AppUtil;
import com.mobile.chilinehealth.utils.CheckUtil;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.mobile.chilinehealth.widget.pullrefresh.XListView.IXListViewListener;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Activity also serves as the click listener for the back button, the share button and several
 * header views, so every id it handles is routed through the single onClick switch below.
 */
@SuppressLint("NewApi")
public class RunDetailActivity extends BaseActivity implements OnClickListener {

	// 用户表的URI
	private Uri UserTableUri = DataStore.UserTable.CONTENT_URI;
	private String TAG = RunDetailActivity.class.getSimpleName();
	// 进度条
	private ProgressDialog mProgressDialog;
	/**
	 * mPopupWindowSort is the share menu opened from ivRunShare; mRankPopupWindowSort is the
	 * all/friend filter menu, which DISMISS_PROGRESS_DIALOG closes if it is still showing when a
	 * request ends.
	 */
	private PopupWindow mRankPopupWindowSort, mPopupWindowSort;
	/**
	 * What codes for myHandler; workers post them from background threads and the handler switch
	 * acts on them on the main thread.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_VIEW_FRIEND_LIST = 5;
	private static final int REGET_ACTIVITY_UI = 14;
	private static final int SET_COMMENT_BTN_CLICKABLE = 15;
	private static final int CANNT_EXIT_RUN = 16;
	/**
	 * Set when GetRunDetailThread starts and cleared by SET_COMMENT_BTN_CLICKABLE; while it is
	 * true, taps on the advert image are ignored.
	 */
	private boolean isStartThread = false; // 判断是否在跑刷新的进程
	/**
	 * Limits joining a type 0 run to one request: set true in onCreate and false after the first
	 * addRun for that type, and nothing in this class sets it back to true afterwards.
	 */
	private boolean ifCanClick = true;
	
	/**
	 * Dialogs shown after a refresh, depending on the auto-run flags the server returns for this
	 * run.
	 */
	private Dialog openAutoRunDialog,closeAutoRunDialog;
	// 排序
	private String[] sorts, runRankSort, runStatus, runStatusType;
	private Resources resources;
	/**
	 * Set while the header row is rendered to TYPE_ADD_RUN or TYPE_EXIT_RUN, then sent as the
	 * request type by addRun, so it always reflects the last header that was drawn.
	 */
	private String mAddOrExitRunType;
	private ListView mListViewSort;
	/**
	 * Request type values understood by the join/exit call; "1" joins and "0" leaves.
	 */
	private final String TYPE_EXIT_RUN = "0", TYPE_ADD_RUN = "1";
	/**
	 * Set when addRun's thread starts and cleared by SET_COMMENT_BTN_CLICKABLE.
	 */
	private boolean isThreadExecution = false;
	private TextView tvShareOut, tvShareIn, tvShareCommunity, ivRunShare,
			tvBack;
	private XListView mPullToRefreshListView;
	private DetailAdapter mDetailAdapter;
	/**
	 * 1 keeps the run description collapsed to one line; any other value (the tvMore toggle uses
	 * 2) lets the header show up to 1000 lines.
	 */
	private int tvNameMaxLine = 1;
	private List<RankList> pushToAdapter;
	private String thisRunId;
	/**
	 * Set after a successful join so that the next REFRESH_VIEW can offer the open-auto-run
	 * dialog; REFRESH_VIEW clears it whether or not the dialog is shown.
	 */
	private boolean isAfterAddRun = false;
	private ProgressBar progressBar;
	/**
	 * Y position of the most recent ACTION_DOWN, recorded in dispatchTouchEvent.
	 */
	private float mHeightPostion = 0;

	/**
	 * Filled by OnWindowFocusChangeListener with the top offset of the content view just before
	 * the share popup is shown.
	 */
	int contentTop = 0;
	/**
	 * Header-row holder, taken from the join button's tag when it is clicked; workers use it to
	 * lock and unlock the join and comment buttons.
	 */
	private HolderView holder = null;
	/**
	 * Accumulates pages on the worker thread; from page 1 on, index 0 of its rank list is a null
	 * placeholder, so list index equals adapter position and row 0 is the header.
	 */
	private GetRunDescriptionVersionTwoReturn getRunDescriptionFromServer = new GetRunDescriptionVersionTwoReturn();
	/**
	 * Main-thread copy rebuilt on every REFRESH_VIEW; the adapter and parts of the header read
	 * from this copy rather than from the worker's object.
	 */
	private GetRunDescriptionVersionTwoReturn setRunDescriptionToAdatper = new GetRunDescriptionVersionTwoReturn();
	/**
	 * Replaced as a whole by GetRunDetailDataThread and read only by the statistics block of the
	 * header row.
	 */
	private GetRunDetailDataReturn getRunDetailDataFromServer = new GetRunDetailDataReturn();
	/**
	 * View types for DetailAdapter; getItemViewType returns only ADAPTER_HEAD (1) or
	 * ADAPTER_NORMAL (3), and both lie below the count of 4 that getViewTypeCount reports, as
	 * BaseAdapter requires.
	 */
	private static final int ADAPTER_HEAD  = 1;
	private static final int ADAPTER_SECOND= 2;
	private static final int ADAPTER_NORMAL= 3;
	private static final int ADAPTER_ERROR = 4; 
	/**
	 * Not assigned in this class; the header's comment button is reached through
	 * holder.btnComment.
	 */
	private Button commentButton;
	/**
	 * Run title taken from each successful description fetch; sharing is refused while it is null
	 * or empty.
	 */
	private String mRunTheme;
	/**
	 * "0" for the all ranking, "1" for the friend ranking, "2" once the data tab is shown; "0" and
	 * "1" go to the server as the ranking type, and REFRESH_VIEW switches it to "2" when
	 * mIsRunData is set.
	 */
	private String mRunType = "0";
	/**
	 * True after the data tab is tapped, making the next REFRESH_VIEW switch mRunType to "2"; the
	 * all and friend tabs set it back to false.
	 */
	private boolean mIsRunData = false;
	/**
	 * Tracks whether the description is currently expanded; flipped on each tvMore tap.
	 */
	private boolean mShowMoreBtn = false; //是否展示加载出来的文本
	/**
	 * Cleared when a ranking row opens a profile so that returning to this screen skips the
	 * reload; onResume sets it back to true without fetching.
	 */
	private boolean reflashFlag = true;
	/**
	 * Caller's own rank string from the last description fetch; "", "-1" and "-2" are all shown as
	 * a placeholder.
	 */
	private String mRunRank = "";
	/**
	 * Next page to request: reset to 1 for a fresh load and raised by one only after a page that
	 * returned at least one entry.
	 */
	private int page = 1;
	private RelativeLayout rlTitle;
	public static ExecutorService exec = Executors.newSingleThreadExecutor();  
	private static final int JOIN_RUN_SUCCESS = 6;
	private static final int JOIN_RUN_FAIL = 7;
	private static final int GET_REPLY_SUCCESS = 8;
	private static final int GET_REPLY_FAIL = 9;
	/**
	 * Codes without a case in myHandler's switch; posting one of them leaves the screen unchanged.
	 */
	private static final int GET_RUNDETAIL_SUCCESS = 16;
	private static final int GET_RUNDETAIL_FAIL = 17;
	private static final int START_GET_COMMENT_LIST = 18;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When no run id was passed in, one is requested in the background by GetRunIdThread and
		// written into thisRunId.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_detail_activity);
		resources = this.getResources();
		
		thisRunId = this.getIntent().getStringExtra("RunId");
		LogUtils.logDebug("LMO", "thisRunId:" + thisRunId);
		//若是为空，呼叫接口领取Runid
		if (thisRunId == null) {
			LogUtils.logDebug("LMO", "thisRunId为空");
			User.getInstance().setFromFirstBank(true);
			new GetRunIdThread().execute();
		}
		
		// These arrays must be loaded before initPopupMenu and the adapter run, because
		// SortAdapter copies the sorts reference in its constructor and getView indexes
		// runRankSort, runStatus and runStatusType directly.
		runStatus = resources.getStringArray(R.array.run_status_list);
		runStatusType = resources.getStringArray(R.array.run_status_type_list);
		sorts = resources.getStringArray(R.array.run_invite_share);
		runRankSort = resources.getStringArray(R.array.my_run_rank_sort);

		ifCanClick = true;
		
		ContentResolver mResolver = getContentResolver();
		Cursor mCursor = mResolver.query(UserTableUri, new String[] { "_id",
				"uid", "account", "password", "type" }, null, null, null);
		// An empty user table means nobody is logged in, so the splash screen is started and this
		// activity finished; finish only schedules the close, so initView and the popups are still
		// built below.
		if (mCursor.moveToFirst()) {
		} else {
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
			this.finish();
		}

		// initRankPopupMenu runs last and assigns a new ListView to mListViewSort, so after
		// onCreate that field refers to the rank menu's list; the share popup shows the
		// run_detail_share layout instead.
		initView();
		initPopupMenu(); // 弹出
		initRankPopupMenu(); // 弹出
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every normal resume reloads from page 1; a resume after a ranking row opened a profile
		// only re-arms the flag, keeping the list and its scroll position.
		if (reflashFlag) {
			page = 1;
			new GetRunDetailThread().execute();
		} else {
			reflashFlag = true;
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		
		mPullToRefreshListView = (XListView) findViewById(R.id.seach_result_PullListView);
		// Load-more and auto load-more are on, so reaching the bottom calls onLoadMore, which asks
		// for the current value of page without resetting it.
		mPullToRefreshListView.setPullLoadEnable(true); // 能否加载更多，设置true为加载，false为不加载
		mPullToRefreshListView.setAutoLoadMoreEnable(true); 
		mPullToRefreshListView.setShowUpdateTime(false);
		tvBack=(TextView)findViewById(R.id.textview_back_run_seach);
		
		progressBar=(ProgressBar) findViewById(R.id.progress_bar3);
		
		ivRunShare=(TextView)findViewById(R.id.imageview_publish_thread);
		
		tvBack.setOnClickListener(this);
		ivRunShare.setOnClickListener(this);
		
		// 设置刷新和加载更多监听
		mPullToRefreshListView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
            	// Pull-to-refresh starts again from page 1, which makes GetRunDetailThread clear
            	// the accumulated run info and rank list before fetching.
            	page = 1;
                new GetRunDetailThread().execute();
            }

            @Override
            public void onLoadMore() {
                new GetRunDetailThread().execute();
            }
        });
		
		/**
    	 * Log 记录
    	 * */
                  
		LogUtils.logDebug("BI","***016約跑詳情***");
    	// Records a usage event through BiRecord with the fixed codes shown.
    	BiRecord BR=new BiRecord(RunDetailActivity.this);
    	BR.addContact("02","016",null);
	}

	@Override
	public void onClick(View v) {

		// All taps are ignored when ClickUtils reports a fast double click, so one quick pair of
		// taps cannot start two fetches.
		if (!ClickUtils.isFastDoubleClick()) {
			switch (v.getId()) {

			case R.id.tvMore:
				try {

					// Expanding sets tvNameMaxLine to 2 and redraws; collapsing also sets the
					// adapter again, which makes the list rebuild every row from the top before
					// the update.
					if (!mShowMoreBtn) {
						mShowMoreBtn = true;
						tvNameMaxLine = 2;
						mDetailAdapter.update(setRunDescriptionToAdatper
								.getRankList());
					} else {
						mShowMoreBtn = false;
						tvNameMaxLine = 1;
						mPullToRefreshListView.setAdapter(mDetailAdapter);
						mDetailAdapter.update(setRunDescriptionToAdatper
								.getRankList());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// The all and friend tabs only change the ranking type and reload from page 1;
			// mIsRunData is cleared so REFRESH_VIEW does not switch the type to "2".
			case R.id.run_rank_all:
				mRunType = "0";
				mIsRunData = false;
				page = 1;
				new GetRunDetailThread().execute();

				break;

			case R.id.run_rank_friend:

				mRunType = "1";
				mIsRunData = false;
				page = 1;
				new GetRunDetailThread().execute();

				break;

			case R.id.run_detail_data:

				// The data tab fetches statistics instead of a ranking page; on REFRESH_VIEW
				// mRunType becomes "2", which makes DetailAdapter.getCount return 1 so only the
				// header with its data block is shown.
				mIsRunData = true;
				page = 1;
				new GetRunDetailDataThread().execute();

				break;

			case R.id.run_comment:
				Intent intentComment = new Intent(this, RunDynamicActivity.class);
				intentComment.putExtra("RunId", thisRunId);
				startActivity(intentComment);

				break;

			// Asks RunHomeActivity to reload when it resumes and resets the User flag that
			// onCreate may have set, then closes.
			case R.id.textview_back_run_seach:
				RunHomeActivity.onResumeReflash = true;
				User.getInstance().setFromFirstBank(false);
				finish();
				break;

			case R.id.imageview_publish_thread:

				// The share menu opens only with a network connection, loaded run info, a built
				// popup and a non-empty run type, so the popup's handlers can usually rely on
				// getRunInfo being set.
				if (Utils.getNetWorkStatus(this)
						&& getRunDescriptionFromServer.getRunInfo() != null
						&& mPopupWindowSort != null
						&& !TextUtils.isEmpty(getRunDescriptionFromServer
								.getRunInfo().getType())) {

					OnWindowFocusChangeListener();
					Drawable drawableTop = getResources().getDrawable(
							R.drawable.spinner_up);
					drawableTop.setBounds(0, 0,
							drawableTop.getMinimumWidth(),
							drawableTop.getMinimumHeight());
					mPopupWindowSort.showAtLocation(
							(View) this.findViewById(R.id.run_detail_top_title),
							Gravity.TOP | Gravity.LEFT, 0, 0);
					// Dims the activity window to 70% while the popup is up; the popup's dismiss
					// listener restores full opacity.
					backgroundAlpha(0.7f);
				}
				break;

			case R.id.run_add:

				// Run type must be present before it is parsed; type 0 sends at most one request
				// per activity instance through ifCanClick, and every other type sends on each
				// tap. The holder comes from the tag getView put on the join button, and page is
				// reset because addRun ends by reloading the header.
				try {
					if (!TextUtils.isEmpty(getRunDescriptionFromServer
							.getRunInfo().getType())
							&& !Utils.isNullOrEmpty(getRunDescriptionFromServer
									.getRunInfo().getType())) {

						int type = Integer.parseInt(getRunDescriptionFromServer
								.getRunInfo().getType());
						if (type == 0) {
							holder = (HolderView) v.getTag();
							page = 1;
							if (ifCanClick) {
								addRun();
								ifCanClick = false;
							}
						} else {
							holder = (HolderView) v.getTag();
							page = 1;
							addRun();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			default:
				break;
			}
		}
	}

	private void addRun() {
		// Runs the join or exit request on a plain new Thread, outside the single-task workers
		// used for fetching.
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				// Locks the header buttons and the share button for the duration of the request;
				// SET_COMMENT_BTN_CLICKABLE, posted by the reload that follows, unlocks them
				// again.
				isThreadExecution = true;
				try {
					holder.btnComment.setClickable(false);
					holder.btnAdd.setClickable(false);
					ivRunShare.setClickable(false);
					Message msg = new Message();
					msg.what = SHOW_PROGRESS_DIALOG;
					msg.obj = resources
							.getString(R.string.progress_message_get_data);
					myHandler.sendMessage(msg);

					// 加入，退出約跑
					GetRunAddPost getRunDescriptionPost = new GetRunAddPost();
					getRunDescriptionPost.setUid(User.getInstance().getUid());
					getRunDescriptionPost.setRunId(thisRunId);
					getRunDescriptionPost.setType(mAddOrExitRunType);
					GetAddRunReturn mGetAddRunReturn = PYHHttpServerUtils
							.getAddRun(getRunDescriptionPost);

					// A "true" status toasts the success text that matches the request type, and a
					// successful join also sets isAfterAddRun for the open-auto-run prompt.
					if (mGetAddRunReturn != null
							&& mGetAddRunReturn.getStatus().equals("true")) {

						if (mAddOrExitRunType.equals(TYPE_EXIT_RUN)) {
							Message resultMsg = new Message();
							String message = getResources().getString(
									R.string.run_exit_success);
							resultMsg.obj = message;
							resultMsg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(resultMsg);
							
						} else {
							isAfterAddRun = true;
							Message resultMsg = new Message();
							String message = getResources().getString(
									R.string.run_add_success);
							resultMsg.obj = message;
							resultMsg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(resultMsg);
						}
					} else {
						
						// Error code "9060" gets its own dialog through CANNT_EXIT_RUN; any other
						// code is turned into a message by ErrorMessageUtils and shown as a toast.
						if (mGetAddRunReturn.getCode().equals("9060")) {
							myHandler.sendEmptyMessage(CANNT_EXIT_RUN);
						} else {
							Message errorMsg = new Message();
							String message = ErrorMessageUtils
									.getErrorMessage(RunDetailActivity.this,
											mGetAddRunReturn.getCode());
							errorMsg.obj = message;
							errorMsg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(errorMsg);
						}
					}

				} catch (ResponseException ex) {
					ex.printStackTrace();
					String message = RunDetailActivity.this
							.getString(R.string.error_code_message_server);
					Message errorMsg = new Message();
					errorMsg.what = SHOW_TOAST_MESSAGE;
					errorMsg.obj = message;
					myHandler.sendMessage(errorMsg);
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(JOIN_RUN_FAIL);
				} catch (IOException ex) {
					ex.printStackTrace();
					myHandler.sendEmptyMessage(JOIN_RUN_FAIL);
				} catch (Exception exception) {
					exception.printStackTrace();
					myHandler.sendEmptyMessage(JOIN_RUN_FAIL);
				}
				// Posted after every outcome, success or failure: the header is reloaded from page
				// 1 to show the new join state, then the progress bar is hidden.
				myHandler.sendEmptyMessage(REGET_ACTIVITY_UI);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}).start();
	}

	/**
	 * Loads one page of the run description and ranking; with page 1 the accumulated data is
	 * replaced, and with later pages entries are appended for load-more.
	 */
	private class GetRunDetailThread extends SingleTask {

		@Override
		public void onRun() {

			isStartThread = true;
			ivRunShare.setClickable(false);
			// holder is null until the join button has been tapped once, so the buttons are only
			// locked after that.
			if (holder != null && holder != null) {
				holder.btnComment.setClickable(false);
				holder.btnAdd.setClickable(false);
			}

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			try {
				// Offline: shows a toast, redraws from whatever is already cached through
				// REFRESH_VIEW (which also stops the refresh spinners), hides progress and returns
				// without a request.
				boolean b = Utils.getNetWorkStatus(RunDetailActivity.this);
				if (!b) {
					String message = resources
							.getString(R.string.connection_error);
					Message errorMsg = new Message();
					errorMsg.what = SHOW_TOAST_MESSAGE;
					errorMsg.obj = message;
					myHandler.sendMessage(errorMsg);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// A first page discards the previous run info and list so a refresh does not repeat
			// earlier pages.
			if (page == 1) {
				getRunDescriptionFromServer.setRunInfo(null);
				getRunDescriptionFromServer.getRankList().clear();
			}
			try {
				// Requests 50 entries per page for the current ranking type.
				if (thisRunId.length() > 0) {
					GetRunDescriptionVersionTwoPost msgPost = new GetRunDescriptionVersionTwoPost();
					msgPost.setCount("50");
					msgPost.setPage(page + "");
					msgPost.setRunId(thisRunId);
					msgPost.setType(mRunType);
					msgPost.setUid(User.getInstance().getUid());
					GetRunDescriptionVersionTwoReturn msgReturn = PYHHttpServerUtils
							.getGetRunDescriptionVersionTwo(msgPost);

					// Example: page 1 returns 50 entries, so the list holds the null header slot
					// plus 50, size 51, and page becomes 2; a second page of 12 brings it to 63
					// and page to 3; an empty page leaves page unchanged, so the next load-more
					// asks for the same page again.
					if ("true".equals(msgReturn.getStatus())) {
						// Run info is overwritten by every successful page, so the header always
						// shows the latest copy.
						mRunRank = msgReturn.getMyRunRank();
						getRunDescriptionFromServer.setRunInfo(msgReturn
								.getRunInfo());
						getRunDescriptionFromServer.getRankList().addAll(
								msgReturn.getRankList());

						mRunTheme = getRunDescriptionFromServer.getRunInfo()
								.getTitle(); // 發帖用
						if (page == 1) {
							getRunDescriptionFromServer.getRankList()
									.add(0, null);
						}
						if (msgReturn.getRankList().size() > 0) {
							page++;
						}
						myHandler.sendEmptyMessage(REFRESH_VIEW);
					} else {
						String message = ErrorMessageUtils.getErrorMessage(
								RunDetailActivity.this, msgReturn.getCode());
						Message errorMsg = new Message();
						errorMsg.what = SHOW_TOAST_MESSAGE;
						errorMsg.obj = message;
						myHandler.sendMessage(errorMsg);
					}
				}
			} catch (ResponseException ex) {
				ex.printStackTrace();
				String message = RunDetailActivity.this
						.getString(R.string.error_code_message_server);
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendMessage(errorMsg);
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = resources
						.getString(R.string.connection_error);
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendMessage(errorMsg);
			} catch (Exception ex) {
				ex.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						RunDetailActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendMessage(errorMsg);
			}
			// Posted after both success and failure, so the progress bar is hidden and the header
			// buttons are unlocked whatever the outcome.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			myHandler.sendEmptyMessage(SET_COMMENT_BTN_CLICKABLE);
		}
	}

	/**
	 * Created on the main thread together with the activity, so every case below runs on the UI
	 * thread, whichever worker posted the message.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					LogUtils.logDebug("LMO", "RunDerailActicity.REFRESH_VIEW");
					// Rebuilds the adapter-side copy on the main thread so the worker's list can
					// keep changing without touching the list the adapter shows; run info is
					// shared by reference, not copied.
					if (setRunDescriptionToAdatper != null) {
						setRunDescriptionToAdatper.getRankList().clear();
						setRunDescriptionToAdatper.setRunInfo(new RunInfo());
					} else {
						setRunDescriptionToAdatper = new GetRunDescriptionVersionTwoReturn();
					}
					for (int i = 0; i < getRunDescriptionFromServer
							.getRankList().size(); i++) {
						setRunDescriptionToAdatper.getRankList().add(
								getRunDescriptionFromServer.getRankList().get(i));
					}
					setRunDescriptionToAdatper
							.setRunInfo(getRunDescriptionFromServer
									.getRunInfo());

					if (mIsRunData) {
						mRunType = "2";
					}
					// The first refresh creates the adapter and attaches it; later ones only swap
					// in a fresh copy of the list and notify.
					if (mDetailAdapter == null) {
						mDetailAdapter = new DetailAdapter(
								setRunDescriptionToAdatper.getRankList());

						mPullToRefreshListView.setAdapter(mDetailAdapter);
					} else {
						mDetailAdapter.update(setRunDescriptionToAdatper
								.getRankList());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Stops both the pull-to-refresh and load-more indicators whichever of them
				// started the fetch.
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();
				
				// When the server marks this as the first join and auto-run as set (both "1"), the
				// close-auto-run dialog is offered; a missing run info throws inside the try and
				// is only logged.
				try{
					if (!TextUtils.isEmpty(getRunDescriptionFromServer
							.getRunInfo().getIsfirstjoin())
					        &&!TextUtils.isEmpty(getRunDescriptionFromServer
								.getRunInfo().getIssetautorun())
							&&getRunDescriptionFromServer
							.getRunInfo().getIsfirstjoin().equals("1")
							&&getRunDescriptionFromServer
							.getRunInfo().getIssetautorun().equals("1")
							){
						showCloseAutoRunDialog();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// Just after a join, if the run is official ("1") and auto-run is not set ("0"),
				// the user is offered the open-auto-run dialog.
				try{
					if(isAfterAddRun && !TextUtils.isEmpty(getRunDescriptionFromServer
							.getRunInfo().getIssetautorun())
							&& !TextUtils.isEmpty(getRunDescriptionFromServer.getRunInfo().getIsOffical())
							&&getRunDescriptionFromServer
							.getRunInfo().getIsOffical().equals("1")
							&&getRunDescriptionFromServer
							.getRunInfo().getIssetautorun().equals("0")) {
						showOpenAutoRunDialog();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				isAfterAddRun = false;
				break;

			case SHOW_PROGRESS_DIALOG:
				try {
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			

			case DISMISS_PROGRESS_DIALOG:
				try {
					if (progressBar != null) {
						// INVISIBLE rather than GONE keeps the bar's layout space, so the title
						// row does not shift when it hides.
						progressBar.setVisibility(View.INVISIBLE);
					}
					if (mRankPopupWindowSort.isShowing()) {
						mRankPopupWindowSort.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				 
				// Re-enables the share button that each worker disables at start.
				ivRunShare.setClickable(true);
				
				break;

			case REGET_ACTIVITY_UI:
				// Reload requested by addRun once its request has finished.
				new GetRunDetailThread().execute();
				break;

			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(RunDetailActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SET_COMMENT_BTN_CLICKABLE:

				try {
					
					// Ends the busy state set by GetRunDetailThread and addRun and unlocks the
					// header buttons, if a header holder has been captured.
					isStartThread = false;
					isThreadExecution = false;
					if (holder != null && holder != null) {
						holder.btnAdd.setClickable(true);
						holder.btnComment.setClickable(true);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CANNT_EXIT_RUN:
				
				// Informs that leaving this run is not possible, with the close-auto-run label as
				// the dialog's single choice.
				Utils.showSingleChoiceDialog(
						RunDetailActivity.this, 
						null, 
						getResources().getString(R.string.cannt_exit_run), 
						getResources().getString(R.string.last_time_close_auto_run));
			
				break;
			}
		};
	};

	/* 浮层 */
	private void initPopupMenu() {

		// Builds a list form of the share menu whose rows 0, 1 and 2 run the same actions as the
		// share, invite and community TextViews further down; the PopupWindow itself is built from
		// the run_detail_share layout.
		mListViewSort = new ListView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setDivider(getResources().getDrawable(R.drawable.line_v_white));
		mListViewSort.setCacheColorHint( resources.getColor(R.color.transparent_all));
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setPadding(0, 0, 0, 0);
		mListViewSort.setAdapter(new SortAdapter());
		mListViewSort.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String message = null;
				switch (position) {
				case 0:
					// Each action dismisses the popup first, so a failed check below leaves no
					// menu on screen.
					mPopupWindowSort.dismiss();
					if (!Utils.isNetWorkConnect(RunDetailActivity.this)) {
						message = resources
								.getString(R.string.network_warning);
						Utils.showToast(RunDetailActivity.this, message);
						return;
					}
					if (getRunDescriptionFromServer.getRunInfo() == null) {
						Utils.showToast(
								RunDetailActivity.this,
								resources
										.getString(R.string.run_share_error));
						return;
					}
					// Sharing and inviting are allowed only for run types 0 and 1; any other type
					// gets the matching overtime message.
					if (Integer.parseInt(getRunDescriptionFromServer
							.getRunInfo().getType()) != 1
							&& Integer.parseInt(getRunDescriptionFromServer
									.getRunInfo().getType()) != 0) {
						Utils.showToast(
								RunDetailActivity.this,
								getResources().getString(
										R.string.run_share_overtime));
						return;
					}
					if (mRunTheme == null || mRunTheme.equals("")) {
						Utils.showToast(RunDetailActivity.this, getResources()
								.getString(R.string.not_title_share));
						return;
					}

					// The share text names the creator as the "me" string when the current user
					// created the run, otherwise by the creator's nickname, and fills it with the
					// run theme.
					String who;
					if (!TextUtils.isEmpty(User.getInstance().getUid())
							&& User.getInstance()
									.getUid()
									.equals(getRunDescriptionFromServer
											.getRunInfo().getUid())) {
						who = getResources().getString(R.string.me);
					} else {

						who = getRunDescriptionFromServer.getRunInfo()
								.getNickname();
					}
					String mContent = String.format(getResources().getString(
							R.string.run_detail_share_content), who, mRunTheme);
					String mTitle = getRunDescriptionFromServer.getRunInfo()
							.getTitle();
					mContent += getResources().getString(R.string.run_detail_share);
					// Shares through WXEntryActivity with the text as "value", an empty "Link",
					// type 21 and the run title as "bbs_title".
					Intent intent = new Intent();
					intent.setClass(RunDetailActivity.this, WXEntryActivity.class);
					intent.putExtra("value", mContent);
					intent.putExtra("Link", "");
					intent.putExtra("type", 21);

					intent.putExtra("bbs_title", mTitle);

					RunDetailActivity.this.startActivity(intent);
					
					/**
	            	 * Log 記錄
	            	 * */
	        		LogUtils.logDebug("BI","***069一鍵分享***");
	        		BiRecord BR=new BiRecord(RunDetailActivity.this);
	        		BR.addContact("02","069",null);
					
					break;

				case 1: {
					mPopupWindowSort.dismiss();
					if (!Utils.isNetWorkConnect(RunDetailActivity.this)) {
						message = resources
								.getString(R.string.network_warning);
						Utils.showToast(RunDetailActivity.this, message);
						return;
					}

					if (getRunDescriptionFromServer.getRunInfo() == null) {
						Utils.showToast(RunDetailActivity.this, resources
								.getString(R.string.run_invite_error));
						return;
					}

					if (Integer.parseInt(getRunDescriptionFromServer
							.getRunInfo().getType()) != 1
							&& Integer.parseInt(getRunDescriptionFromServer
									.getRunInfo().getType()) != 0) {
						Utils.showToast(
								RunDetailActivity.this,
								getResources().getString(
										R.string.run_invite_overtime));
						return;
					}

					// Invitations open DetailInviteRunActivity with this run's id under "runid".
					Intent intentInvite = new Intent(RunDetailActivity.this,
							DetailInviteRunActivity.class);

					intentInvite.putExtra("runid", thisRunId);
					RunDetailActivity.this.startActivity(intentInvite);
					break;
				}
				case 2:

					mPopupWindowSort.dismiss();
					if (!Utils.isNetWorkConnect(RunDetailActivity.this)) {
						message = resources
								.getString(R.string.network_warning);
						Utils.showToast(RunDetailActivity.this, message);
						return;
					}
					// Posting to the community needs no loaded run info; the title falls back to
					// an empty string.
					String mTitleInfo = "";
					if (getRunDescriptionFromServer.getRunInfo() != null) {

						mTitleInfo = getRunDescriptionFromServer.getRunInfo()
								.getTitle();
					}

					Intent intent2 = new Intent();
					intent2.setClass(RunDetailActivity.this,
							PostRunToBBSActivity.class);
					if (TextUtils.isEmpty(mTitleInfo)) {
						mTitleInfo = "";
					}
					intent2.putExtra(PostRunToBBSActivity.INTENT_KEY_TITLE,
							mTitleInfo);
					RunDetailActivity.this.startActivity(intent2);

					break;

				default:
					break;
				}
			}

		});
		mListViewSort.setFocusableInTouchMode(true);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout vRunShare = (LinearLayout) inflater.inflate(
				R.layout.run_detail_share, null);
		tvShareOut = (TextView) vRunShare.findViewById(R.id.share_out);
		tvShareIn = (TextView) vRunShare.findViewById(R.id.share_in);
		tvShareCommunity = (TextView) vRunShare.findViewById(R.id.share_community);

		// Labels come from the run_invite_share array in the order share out, invite in,
		// community.
		tvShareOut.setText(sorts[0]);
		tvShareIn.setText(sorts[1]);
		tvShareCommunity.setText(sorts[2]);

		// Shares the run outside the app after the same network, run-info, type and title checks
		// as row 0 of the list menu.
		tvShareOut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String message = null;
				mPopupWindowSort.dismiss();
				if (!Utils.isNetWorkConnect(RunDetailActivity.this)) {
					message = resources.getString(R.string.network_warning);
					Utils.showToast(RunDetailActivity.this, message);
					return;
				}
				if (getRunDescriptionFromServer.getRunInfo() == null) {
					Utils.showToast(RunDetailActivity.this,
							resources.getString(R.string.run_share_error));
					return;
				}
				if (Integer.parseInt(getRunDescriptionFromServer.getRunInfo()
						.getType()) != 1
						&& Integer.parseInt(getRunDescriptionFromServer
								.getRunInfo().getType()) != 0) {
					Utils.showToast(
							RunDetailActivity.this,
							getResources().getString(R.string.run_share_overtime));
					return;
				}
				if (mRunTheme == null || mRunTheme.equals("")) {
					Utils.showToast(RunDetailActivity.this, getResources()
							.getString(R.string.not_title_share));
					return;
				}

				String who;
				if (!TextUtils.isEmpty(User.getInstance().getUid())
						&& User.getInstance()
								.getUid()
								.equals(getRunDescriptionFromServer.getRunInfo()
										.getUid())) {
					who = getResources().getString(R.string.me);
				} else {

					who = getRunDescriptionFromServer.getRunInfo()
							.getNickname();
				}
				String mContent = String.format(
						getResources()
								.getString(R.string.run_detail_share_content),
						who, mRunTheme);
				String mTitle = getRunDescriptionFromServer.getRunInfo()
						.getTitle();
				mContent += getResources().getString(R.string.run_detail_share);
				Intent intent = new Intent();
				intent.setClass(RunDetailActivity.this, WXEntryActivity.class);
				intent.putExtra("value", mContent);
				intent.putExtra("Link", "");
				intent.putExtra("type", 21);

				intent.putExtra("bbs_title", mTitle);

				RunDetailActivity.this.startActivity(intent);
				
				/**
            	 * Log 記錄
            	 * */
        		LogUtils.logDebug("BI","***069一鍵分享***");
        		BiRecord BR=new BiRecord(RunDetailActivity.this);
        		BR.addContact("02","069",null);
			}

		});
		// Opens the invite screen after the network, run-info and type checks used for sharing.
		tvShareIn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String message = null;
				mPopupWindowSort.dismiss();
				if (!Utils.isNetWorkConnect(RunDetailActivity.this)) {
					message = resources.getString(R.string.network_warning);
					Utils.showToast(RunDetailActivity.this, message);
					return;
				}

				if (getRunDescriptionFromServer.getRunInfo() == null) {
					Utils.showToast(RunDetailActivity.this,
							resources.getString(R.string.run_invite_error));
					return;
				}

				if (Integer.parseInt(getRunDescriptionFromServer.getRunInfo()
						.getType()) != 1
						&& Integer.parseInt(getRunDescriptionFromServer
								.getRunInfo().getType()) != 0) {
					Utils.showToast(
							RunDetailActivity.this,
							getResources().getString(R.string.run_invite_overtime));
					return;
				}

				Intent intent = new Intent(RunDetailActivity.this,
						DetailInviteRunActivity.class);

				intent.putExtra("runid", thisRunId);
				RunDetailActivity.this.startActivity(intent);
			}
		});
		// Opens PostRunToBBSActivity with the run title, or an empty string when the title is
		// empty.
		tvShareCommunity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String message = null;
				mPopupWindowSort.dismiss();
				if (!Utils.isNetWorkConnect(RunDetailActivity.this)) {
					message = resources.getString(R.string.network_warning);
					Utils.showToast(RunDetailActivity.this, message);
					return;
				}
				// Reads run info without a null check; this click is normally reachable only after
				// onClick checked that run info was loaded before opening the popup.
				String mTitleInfo = getRunDescriptionFromServer.getRunInfo()
						.getTitle();

				Intent intent = new Intent();
				intent.setClass(RunDetailActivity.this,
						PostRunToBBSActivity.class);
				if (TextUtils.isEmpty(mTitleInfo)) {
					mTitleInfo = "";
				}
				intent.putExtra(PostRunToBBSActivity.INTENT_KEY_TITLE,
						mTitleInfo);
				RunDetailActivity.this.startActivity(intent);
			}

		});
		
		// Popup spans the full display width and wraps its height; it is focusable and has a
		// background drawable, so it can take focus and be dismissed by an outside touch or the
		// back key.
		mPopupWindowSort = new PopupWindow(vRunShare, this
				.getWindowManager().getDefaultDisplay().getWidth(),
				LayoutParams.WRAP_CONTENT);
		mPopupWindowSort.setFocusable(true);
		mPopupWindowSort.update();
		mPopupWindowSort.setBackgroundDrawable(this.getResources()
				.getDrawable(R.drawable.rank_button));
		mPopupWindowSort
				.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindowSort
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Dismissing by any route returns the window to full opacity after the 0.7 dimming set in
		// onClick.
		mPopupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

						Drawable drawableTop = RunDetailActivity.this
								.getResources().getDrawable(
										R.drawable.spinner_right);
						drawableTop.setBounds(0, 0,
								drawableTop.getMinimumWidth(),
								drawableTop.getMinimumHeight());
						backgroundAlpha(1f);
					}
				});

	}
	
	@Override
	public void onBackPressed() {
		
		// Marks the result as OK before closing so a caller started for a result sees success.
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}
	 

	/**
	 * Prompts the user to turn on auto-run after joining an official run: the negative button
	 * opens SecurityPrivacyActivity and the positive one only closes the dialog.
	 */
	private void showOpenAutoRunDialog() {
		openAutoRunDialog = new Dialog(this, R.style.ProfileDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.trace_dialog,
				null);
		openAutoRunDialog.setContentView(view);

		TextView tv_nagetive,  tv_positive,tv_title;
		tv_nagetive = (TextView) view.findViewById(R.id.bn_evaluate_negative);
		tv_positive = (TextView) view.findViewById(R.id.bn_evaluate_positive);
		tv_title = (TextView) view.findViewById(R.id.tv_1);

		tv_title.setText(getResources().getString(
				R.string.title_open_auto_run));
       
		tv_positive.setText(getResources().getString(
				R.string.last_time_open_auto_run));
		tv_nagetive.setText(getResources().getString(
				R.string.now_open_auto_run));
		tv_nagetive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openAutoRunDialog.dismiss();
				Intent intent = new Intent(RunDetailActivity.this,
						SecurityPrivacyActivity.class);
				startActivity(intent);

			}
		});
		tv_positive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openAutoRunDialog.dismiss();
			}
		});
		// The open prompt cannot be cancelled with back or an outside touch, so one of its two
		// buttons must be used.
		openAutoRunDialog.setCancelable(false);
		openAutoRunDialog.show();
	}
	
	/**
	 * Same layout as the open prompt with close wording, but cancellable, so back or an outside
	 * touch also dismisses it.
	 */
	private void showCloseAutoRunDialog() {
		closeAutoRunDialog = new Dialog(this, R.style.ProfileDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.trace_dialog,
				null);
		closeAutoRunDialog.setContentView(view);

		TextView tv_nagetive,  tv_positive,tv_title;
		tv_nagetive = (TextView) view.findViewById(R.id.bn_evaluate_negative);
		tv_positive = (TextView) view.findViewById(R.id.bn_evaluate_positive);
		tv_title = (TextView) view.findViewById(R.id.tv_1);

		tv_title.setText(getResources().getString(
				R.string.title_close_auto_run));
       
		tv_positive.setText(getResources().getString(
				R.string.last_time_close_auto_run));
		tv_nagetive.setText(getResources().getString(
				R.string.now_close_auto_run));
		tv_nagetive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeAutoRunDialog.dismiss();
				Intent intent = new Intent(RunDetailActivity.this,
						SecurityPrivacyActivity.class);
				startActivity(intent);

			}
		});
		tv_positive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeAutoRunDialog.dismiss();
			}
		});
		closeAutoRunDialog.setCancelable(true);
		closeAutoRunDialog.show();
	}
	 

	/**
	 * Adapter for the popup menu lists; the no-argument constructor uses the share labels with
	 * icons, and the two-argument one takes any labels and may turn the icons off.
	 */
	private class SortAdapter extends BaseAdapter {

		public String[] sorts;
		private boolean isShowLeftPic = true;

		public SortAdapter() {
			sorts = RunDetailActivity.this.sorts;
		}

		public SortAdapter(String[] sorts, boolean isShowLeftPic) {
			this.sorts = sorts;
			this.isShowLeftPic = isShowLeftPic;
		}

		public int getCount() {
			// A null label array yields an empty list rather than an exception.
			return sorts == null ? 0 : sorts.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles the row view but builds a fresh holder each call, looking up both child views
		 * again.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			int mPosition = position;
			View view = convertView;

			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) RunDetailActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_friend_sort, null);
			}

			HolderViewSort holderView = new HolderViewSort();
			holderView.mTextViewSort = (TextView) view
					.findViewById(R.id.textview_item_sort);
			holderView.mImageViewSort = (ImageView) view
					.findViewById(R.id.imageview_item_sort);
			holderView.mTextViewSort.setTextSize(14f);
			try {

				holderView.mTextViewSort.setText(this.sorts[mPosition]);
				// With icons on, rows 0, 1 and 2 get the share, invite and community icons; any
				// other row, or any row with icons off, has its icon hidden so no stale icon
				// appears in a recycled view.
				if (position == 0 && isShowLeftPic) {
					holderView.mImageViewSort.setVisibility(View.VISIBLE);
					holderView.mImageViewSort
							.setImageResource(R.drawable.run_out_share);
					return view;
				} else if (position == 1 && isShowLeftPic) {
					holderView.mImageViewSort.setVisibility(View.VISIBLE);
					holderView.mImageViewSort
							.setImageResource(R.drawable.run_in_invite);
					return view;
				} else if (position == 2 && isShowLeftPic) {
					holderView.mImageViewSort.setVisibility(View.VISIBLE);
					holderView.mImageViewSort
							.setImageResource(R.drawable.run_community_share);
					return view;
				} else {
					holderView.mImageViewSort.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return view;
		}
	}

	private class HolderViewSort {
		private TextView mTextViewSort;
		public ImageView mImageViewSort;
	}

	/**
	 * Builds the ranking filter popup: one third of the display wide, using runRankSort without
	 * icons.
	 */
	private void initRankPopupMenu() {

		mListViewSort = new ListView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(0);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setDivider(this.getResources().getDrawable(
				R.drawable.line_friend));
		mListViewSort.setCacheColorHint(0);
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setPadding(0, 8, 0, 0);
		mListViewSort.setAdapter(new SortAdapter(runRankSort, false));
		mListViewSort.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows 0 and 1 switch to the all or friend ranking and reload from page 1; any
				// other row, including the third label, does nothing.
				switch (position) {

				case 0:

					
					mRunType = "0";
					page = 1;
					new GetRunDetailThread().execute();

					break;
				case 1:

					mRunType = "1";
					page = 1;
					new GetRunDetailThread().execute();

					break;

				default:
					break;
				}

			}

		});
		mListViewSort.setFocusableInTouchMode(true);

		mRankPopupWindowSort = new PopupWindow(mListViewSort, this
				.getWindowManager().getDefaultDisplay().getWidth() / 3,
				LayoutParams.WRAP_CONTENT);
		mRankPopupWindowSort.setFocusable(true);
		mRankPopupWindowSort.update();
		mRankPopupWindowSort.setBackgroundDrawable(this.getResources()
				.getDrawable(R.drawable.friend_sort_popup_bg));
		mRankPopupWindowSort
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
	}
	
	 

	/**
	 * Adapter for the run list; position 0 is the header and later positions are ranking entries,
	 * matching the null placeholder kept at index 0 of the rank list.
	 */
	private class DetailAdapter extends BaseAdapter {

		/**
		 * Holds its own copy of the list, so later changes to the caller's list are seen only
		 * after update.
		 */
		private ArrayList<TeamRankMember> mRankList = new ArrayList<TeamRankMember>();

		public DetailAdapter(ArrayList<TeamRankMember> rankList) {
			mRankList.addAll(rankList);

		}

		@Override
		public int getItemViewType(int position) { // 这个方法的作用是 如果你想加载多个界面的话
													// 必须要重写这个
			return position == 0 ? ADAPTER_HEAD : ADAPTER_NORMAL;
		}

		@Override
		public int getViewTypeCount() {
			return 4; // 必须要重写这个
		}

		@Override
		public int getCount() {

			//如果处于跑步数据，直接只显示跑步数据
			return mRunType == "2" ? 1 : this.mRankList.size();
		}

		/**
		 * Replaces the list with a new copy and notifies the ListView to redraw every visible row.
		 */
		public void update(ArrayList<TeamRankMember> rankList) {
			this.mRankList = new ArrayList<TeamRankMember>();
			this.mRankList.addAll(rankList);
			this.notifyDataSetChanged();
		}

		public Object getItem(int position) {
			return this.mRankList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = convertView;

			// Only a row with no recycled view inflates a layout; the view-type split makes sure a
			// recycled top part comes back only to position 0.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) RunDetailActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (position == 0) {
					view = inflater.inflate(R.layout.run_detail_top_part, null);
				} else {
					view = inflater.inflate(R.layout.run_detail_bottom_part,
							null);
				}
			}
			view.setVisibility(View.VISIBLE);
			
			try {
				
				// Fresh holder on each call; only the header holder is kept, through the join
				// button's tag, which onClick reads back into holder.
				final HolderView holderView = new HolderView();
				if (position == 0) { // 头部信息
					try {
						// 是否有商家推广旗子
						if (getRunDescriptionFromServer
								.getRunInfo() != null) {
							
							// Shows the promotion flag only when the run is a merchant run and
							// merchant pay is on (both "1").
							if (getRunDescriptionFromServer
									.getRunInfo().getIsmerchantrunpay().equals("1")
									&&getRunDescriptionFromServer
									.getRunInfo().getIsmerchantrun().equals("1")) {
								view.findViewById(R.id.lrf_pay_flag).setVisibility(View.VISIBLE);
							}else{
								view.findViewById(R.id.lrf_pay_flag).setVisibility(View.GONE);
							}
						}
						
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					try {

						holderView.llAll = (LinearLayout) view
								.findViewById(R.id.run_linearlayout);
						holderView.llRank = (LinearLayout) view.findViewById(R.id.run_rank_linearlayout);
						holderView.llData = (LinearLayout) view.findViewById(R.id.run_detail_data_part_layout);
						// Data block starts hidden; the tab branch below shows either it or the
						// ranking block.
						holderView.llData.setVisibility(View.GONE); 
						
						holderView.llRunDetailForWard = (LinearLayout) view
								.findViewById(R.id.run_detail_forward_linearlayout);
						holderView.llRunDetailPQ = (LinearLayout) view
								.findViewById(R.id.run_detail_praise_qualifications_linearlayout);
						holderView.tvFounder = (TextView) view
								.findViewById(R.id.run_detail_founder);
						holderView.tvTitle = (TextView) view
								.findViewById(R.id.tvTitle);
						holderView.ivStatus = (ImageView) view
								.findViewById(R.id.ivStatus);
						holderView.tvStatusType = (TextView) view
								.findViewById(R.id.tvStatusType);
						holderView.tvPeopleNums = (TextView) view
								.findViewById(R.id.run_detail_people_nums);
						holderView.tvStartTime = (TextView) view
								.findViewById(R.id.run_detail_start_time);
						holderView.tvEndTime = (TextView) view
								.findViewById(R.id.run_detail_end_time);
						holderView.tvPrisetotle = (TextView) view
								.findViewById(R.id.run_detail_total_oubi);
						holderView.tvPriseChampion = (TextView) view
								.findViewById(R.id.run_detail_guanjun);
						holderView.tvPriseYajun = (TextView) view
								.findViewById(R.id.run_detail_yajun);
						holderView.tvPriseJijun = (TextView) view
								.findViewById(R.id.run_detail_jijun);
						holderView.tvQualification = (TextView) view
								.findViewById(R.id.run_detail_award_step_day);
						holderView.tvQualificationWeek = (TextView) view
								.findViewById(R.id.run_detail_award_step_week);
						holderView.tvRunPraiseUrl = (TextView) view
								.findViewById(R.id.run_praise_url);
						holderView.tvMyRnak = (TextView) view
								.findViewById(R.id.run_my_rank);

						holderView.ivAdvert = (ImageView) view
								.findViewById(R.id.advert_imageview);
						holderView.ivSeachFriend = (TextView) view
								.findViewById(R.id.textview_seach_friend);

						holderView.llRunDetailBottom = (LinearLayout) view
								.findViewById(R.id.run_my_rank_linearlayout);

						holderView.tvRankNum = (TextView) view
								.findViewById(R.id.textview_item_no_top);
						holderView.ivAvatar = (CircleImageView) view
								.findViewById(R.id.imageview_item_avatar_top);
						holderView.tvNickName = (TextView) view
								.findViewById(R.id.textview_item_nickname_top);
						holderView.tvlevel = (TextView) view
								.findViewById(R.id.textview_item_level_top);
						holderView.tvStep = (TextView) view
								.findViewById(R.id.textview_item_step_top);
						holderView.tvTime = (TextView) view
								.findViewById(R.id.textview_item_time);
						holderView.btnAdd = (Button) view
								.findViewById(R.id.run_add);
						holderView.btnComment = (Button) view
								.findViewById(R.id.run_comment);
						// The header's buttons and tabs all go to the activity's onClick, which
						// tells them apart by view id.
						holderView.btnAdd.setOnClickListener(RunDetailActivity.this); 

						holderView.tvMyNickName = (TextView) view
								.findViewById(R.id.tvName);
						holderView.tvAllContentBtn = (TextView) view
								.findViewById(R.id.tvMore);
						// Opens the ranking search screen for this run, with its own fast
						// double-click guard.
						holderView.ivSeachFriend
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {

										if (!ClickUtils.isFastDoubleClick()) {
											Intent intent = new Intent(
													RunDetailActivity.this,
													SeachRunRankActivity.class);
											intent.putExtra("runid", thisRunId);
											startActivity(intent);
										}
									}
								});

						holderView.tvAllRank = (TextView) view
								.findViewById(R.id.run_rank_all);
						holderView.tvFriendRank = (TextView) view
								.findViewById(R.id.run_rank_friend);
						holderView.tvDetailData = (TextView) view
								.findViewById(R.id.run_detail_data);

						holderView.tvAllRank.setText(runRankSort[0]);
						holderView.tvFriendRank.setText(runRankSort[1]);
						holderView.tvDetailData.setText(runRankSort[2]);
						holderView.tvAllRank.setOnClickListener(RunDetailActivity.this);
						holderView.tvFriendRank.setOnClickListener(RunDetailActivity.this);
						holderView.tvDetailData.setOnClickListener(RunDetailActivity.this);
						
						// Highlights the tab that matches mRunType and shows the ranking block for
						// "0" and "1"; any other value, such as the data tab's "2", highlights the
						// data tab and shows the statistics block.
						if (mRunType == "0") {
							holderView.tvAllRank
									.setBackgroundResource(R.drawable.rank_button_focus);
							holderView.tvAllRank.setTextColor(getResources().getColor(R.color.run_detail_orange));
							holderView.tvFriendRank
									.setBackgroundResource(R.drawable.rank_button);
							holderView.tvFriendRank.setTextColor(getResources().getColor(R.color.run_detail_black));
							holderView.tvDetailData
							.setBackgroundResource(R.drawable.rank_button);
							holderView.tvDetailData.setTextColor(getResources().getColor(R.color.run_detail_black));
							holderView.llRank.setVisibility(View.VISIBLE); 
							holderView.llData.setVisibility(View.GONE); 
						} else if (mRunType == "1") {
							holderView.tvAllRank
									.setBackgroundResource(R.drawable.rank_button);
							holderView.tvAllRank.setTextColor(getResources().getColor(R.color.run_detail_black));
							holderView.tvFriendRank
									.setBackgroundResource(R.drawable.rank_button_focus);
							holderView.tvFriendRank.setTextColor(getResources().getColor(R.color.run_detail_orange));
							holderView.tvDetailData
							.setBackgroundResource(R.drawable.rank_button);
							holderView.tvDetailData.setTextColor(getResources().getColor(R.color.run_detail_black));
							holderView.llRank.setVisibility(View.VISIBLE); 
							holderView.llData.setVisibility(View.GONE);
						} else {
							holderView.tvAllRank
									.setBackgroundResource(R.drawable.rank_button);
							holderView.tvAllRank.setTextColor(getResources().getColor(R.color.run_detail_black));
							holderView.tvFriendRank
									.setBackgroundResource(R.drawable.rank_button);
							holderView.tvFriendRank.setTextColor(getResources().getColor(R.color.run_detail_black));
							holderView.tvDetailData
							.setBackgroundResource(R.drawable.rank_button_focus);
							holderView.tvDetailData.setTextColor(getResources().getColor(R.color.run_detail_orange));
							holderView.llRank.setVisibility(View.GONE); 
							holderView.llData.setVisibility(View.VISIBLE); 
						}

						holderView.tvAllContentBtn
								.setOnClickListener(RunDetailActivity.this);
						holderView.btnAdd.setTag(holderView);

						// Official or merchant founders are drawn without an underline and their
						// name click does nothing; for others the name is underlined and opens a
						// profile.
						String mRealnameString = getRunDescriptionFromServer
								.getRunInfo().getRealname();
						boolean isVip = getRunDescriptionFromServer
								.getRunInfo().getIsOffical().equals("1");
						boolean isShangJia = getRunDescriptionFromServer
									.getRunInfo().getIsmerchantrun().equals("1");
						if (isVip||isShangJia) {
							holderView.tvFounder.getPaint().setFlags(0);
							holderView.tvFounder.getPaint().setAntiAlias(true);
						} else {
							holderView.tvFounder.getPaint().setFlags(
									Paint.UNDERLINE_TEXT_FLAG);
							holderView.tvFounder.getPaint().setAntiAlias(true);
						}
						holderView.tvFounder.setText(mRealnameString);
						// Names longer than 10 characters are cut to their first 10 plus "...": a
						// 12-character name shows characters 1 to 10 followed by the dots.
						if (mRealnameString.length() > 10) {
							char[] string = new char[10];
							mRealnameString.getChars(0, 10, string, 0);
							String mString = new String(string);
							holderView.tvFounder.setText(mString + "...");
						}
						holderView.tvFounder.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {

										try {
											// Own runs open PersonalHomeActivityNew with the
											// current user's id; runs by someone else open
											// OthersInformationActivity with the creator's id.
											boolean isVip = getRunDescriptionFromServer
													.getRunInfo()
													.getIsOffical()
													.equals("1");
											boolean isShangJia = getRunDescriptionFromServer
													.getRunInfo()
													.getIsmerchantrun()
													.equals("1");
											if (!isVip&&!isShangJia) {

												Log.e(TAG,"判断是否是自己");
												if (!TextUtils.isEmpty(User
														.getInstance().getUid())
														&& User.getInstance()
																.getUid()
																.equals(getRunDescriptionFromServer
																		.getRunInfo()
																		.getUid())) {
													Intent intent = new Intent();
													intent.setClass(
															RunDetailActivity.this,
															PersonalHomeActivityNew.class);
													intent.putExtra(
															PersonalHomeActivityNew.INTENT_KEY_UID,
															User.getInstance()
																	.getUid());
													RunDetailActivity.this
															.startActivity(intent);
												} else {
													Intent intent = new Intent();
													intent.setClass(
															RunDetailActivity.this,
															OthersInformationActivity.class);
													intent.putExtra(
															PersonalHomeActivityNew.INTENT_KEY_UID,
															getRunDescriptionFromServer
																	.getRunInfo()
																	.getUid());
													RunDetailActivity.this
															.startActivity(intent);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								});

						holderView.tvTitle
								.setText(getRunDescriptionFromServer
										.getRunInfo().getTitle());
						// Participant count is shown formatted by Utils.formatStringWithComma; the
						// same raw string is parsed again below to choose the tier.
						String peopleNumsString = Utils
								.formatStringWithComma(getRunDescriptionFromServer
										.getRunInfo().getTotalpeople());
						holderView.tvPeopleNums.setText(peopleNumsString);
						
						// A sync time of two characters or fewer is treated as missing and shown
						// as "- -"; longer values are parsed as a long for Utils.getDateFormat.
						if (getRunDescriptionFromServer.getRunInfo()
								.getLastSyncTime().length() > 2){
							holderView.tvTime.setText(
									Utils.getDateFormat(Long
											.parseLong(getRunDescriptionFromServer
													.getRunInfo()
													.getLastSyncTime()))
									);
						}else{
							holderView.tvTime.setText("- -");
						}
									
						
						// Tier and prizes come from the participant count: 0 to 19 is the first
						// tier (1000 total, 500/300/200), 20 to 49 the second (2000,
						// 1000/600/400), 50 and above the third (4000, 2000/1200/800). Example: 35
						// people gives the second tier with a 2000 total. A negative count matches
						// no branch and leaves the layout's defaults.
						int peopleNum = Integer
								.parseInt(getRunDescriptionFromServer
										.getRunInfo().getTotalpeople());
						if (peopleNum >= 0 && peopleNum < 20) {
							holderView.ivStatus
									.setImageResource(R.drawable.icon_run_no_basic);
							holderView.tvStatusType
									.setText(runStatusType[0]);
							holderView.tvPrisetotle.setText("1000");
							holderView.tvPriseChampion.setText("500");
							holderView.tvPriseYajun.setText("300");
							holderView.tvPriseJijun.setText("200");
						} else if (20 <= peopleNum && peopleNum < 50) {
							holderView.ivStatus
									.setImageResource(R.drawable.icon_run_no_elite);
							holderView.tvStatusType.setText(runStatusType[1]);
							holderView.tvPrisetotle.setText("2000");
							holderView.tvPriseChampion.setText("1000");
							holderView.tvPriseYajun.setText("600");
							holderView.tvPriseJijun.setText("400");
						} else if (peopleNum >= 50) {
							holderView.ivStatus
									.setImageResource(R.drawable.icon_run_no_master);
							holderView.tvStatusType.setText(runStatusType[2]);
							holderView.tvPrisetotle.setText("4000");
							holderView.tvPriseChampion.setText("2000");
							holderView.tvPriseYajun.setText("1200");
							holderView.tvPriseJijun.setText("800");
						}
							
						
						holderView.tvStartTime.setText(Utils
								.getDateFormat(Long
										.parseLong(getRunDescriptionFromServer
												.getRunInfo().getStartDate())));
						holderView.tvEndTime.setText(Utils
								.getDateFormat(Long
										.parseLong(getRunDescriptionFromServer
												.getRunInfo().getEndDate())));
						holderView.tvQualificationWeek
								.setText(getRunDescriptionFromServer
										.getRunInfo().getAwardqualify());
						
						holderView.btnComment.setText(resources.getString(R.string.new_tab_community_friend));
						
						// HTML template that underlines its text in the colour shown; it is used
						// for the award-details link.
						String rule = "<u><font color=#73A1C0>%s</u>";
						
						if (TextUtils.isEmpty(getRunDescriptionFromServer
								.getRunInfo().getMylevelnum())) {
							try {
								if (Integer
										.parseInt(getRunDescriptionFromServer
												.getRunInfo().getMylevelnum()) >= 4) {
									
									holderView.tvRunPraiseUrl.setText(Html.fromHtml(String
											.format(rule,
													getString(R.string.run_click_detail))));
									holderView.tvRunPraiseUrl
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													try {

														// The link starts as the run_help_4 resource; when
														// Utils.isZh is true the run's cn award link
														// replaces it if set, otherwise the tw award link if
														// set, and the result is opened with ACTION_VIEW.
														Uri uri = Uri
																.parse(getString(R.string.run_help_4));
														if (Utils.isZh()) {

															if (TextUtils
																	.isEmpty(getRunDescriptionFromServer
																			.getRunInfo()
																			.getAwardlinkcn())
																	|| Utils.isNullOrEmpty(getRunDescriptionFromServer
																			.getRunInfo()
																			.getAwardlinkcn())) {

																uri = Uri
																		.parse(getString(R.string.run_help_4));
															} else {
																uri = Uri
																		.parse(getRunDescriptionFromServer
																				.getRunInfo()
																				.getAwardlinkcn());
															}
														} else {
															if (TextUtils
																	.isEmpty(getRunDescriptionFromServer
																			.getRunInfo()
																			.getAwardlinktw())
																	|| Utils.isNullOrEmpty(getRunDescriptionFromServer
																			.getRunInfo()
																			.getAwardlinktw())) {
																uri = Uri
																		.parse(getString(R.string.run_help_4));
															} else {
																uri = Uri
																		.parse(getRunDescriptionFromServer
																				.getRunInfo()
																				.getAwardlinktw());
															}
														}

														Intent intent = new Intent(
																"android.intent.action.VIEW",
																uri);
														startActivity(intent);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
								} else {
									holderView.tvRunPraiseUrl
											.setText(resources
													.getString(R.string.run_no_support_award));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							
							// Whenever the level string is non-empty, the award-details link is
							// shown and wired to the same link choice as above.
							holderView.tvRunPraiseUrl
									.setText(Html.fromHtml(String
											.format(rule,
													getString(R.string.run_click_detail))));
							holderView.tvRunPraiseUrl
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											try {

												Uri uri = Uri
														.parse(getString(R.string.run_help_4));
												if (Utils.isZh()) {

													if (TextUtils
															.isEmpty(getRunDescriptionFromServer
																	.getRunInfo()
																	.getAwardlinkcn())
															|| Utils.isNullOrEmpty(getRunDescriptionFromServer
																	.getRunInfo()
																	.getAwardlinkcn())) {

														uri = Uri
																.parse(getString(R.string.run_help_4));
													} else {
														uri = Uri
																.parse(getRunDescriptionFromServer
																		.getRunInfo()
																		.getAwardlinkcn());
													}
												} else {
													if (TextUtils
															.isEmpty(getRunDescriptionFromServer
																	.getRunInfo()
																	.getAwardlinktw())
															|| Utils.isNullOrEmpty(getRunDescriptionFromServer
																	.getRunInfo()
																	.getAwardlinktw())) {
														uri = Uri
																.parse(getString(R.string.run_help_4));
													} else {
														uri = Uri
																.parse(getRunDescriptionFromServer
																		.getRunInfo()
																		.getAwardlinktw());
													}
												}

												Intent intent = new Intent(
														"android.intent.action.VIEW",
														uri);
												startActivity(intent);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
						}

						holderView.btnComment.setOnClickListener(RunDetailActivity.this);

						// Both values are parsed from strings, so a non-numeric value ends the
						// header setup in the catch below.
						int type = Integer
								.parseInt(getRunDescriptionFromServer
										.getRunInfo().getType());
						int joinCondition = Integer
								.parseInt(getRunDescriptionFromServer
										.getRunInfo().getJoinCondition());

						// Defaults to joining; only the branches for a joined, non-creator user
						// switch it to exit.
						mAddOrExitRunType = TYPE_ADD_RUN;
						// Type 0: join condition 0 offers an active join button; otherwise the
						// creator gets a disabled runStatus[0] button, and anyone else gets the
						// exit type with the same disabled button.
						if (type == 0) {
							if (joinCondition == 0) {
								holderView.btnAdd
										.setBackgroundResource(R.drawable.run_comment_button);
								holderView.btnAdd.setText(resources
										.getString(R.string.run_now_add));
								holderView.btnAdd.setClickable(true);
							} else {
								
								if (!TextUtils.isEmpty(User
										.getInstance().getUid())
										&& (User
												.getInstance()
												.getUid())
												.equals(getRunDescriptionFromServer
														.getRunInfo().getUid())) {
									
									holderView.btnAdd
											.setBackgroundResource(R.drawable.run_cannt_add_button);
									holderView.btnAdd
											.setText(runStatus[0]);
									holderView.btnAdd.setClickable(false);
								}else{
									mAddOrExitRunType = TYPE_EXIT_RUN;
									holderView.btnAdd
									.setBackgroundResource(R.drawable.run_comment_button);
							        holderView.btnAdd
							        .setText(runStatus[0]);
							        holderView.btnAdd.setClickable(false);
								}
							}

						} else if (type == 1) {
							if (joinCondition == 0) {
								holderView.btnAdd
										.setBackgroundResource(R.drawable.run_comment_button);
								holderView.btnAdd.setText(resources
										.getString(R.string.run_now_add));
								holderView.btnAdd.setClickable(true);
							} else {
								if (!TextUtils.isEmpty(User
										.getInstance().getUid())
										&& (User
												.getInstance()
												.getUid())
												.equals(getRunDescriptionFromServer
														.getRunInfo().getUid())) {
									holderView.btnAdd
											.setBackgroundResource(R.drawable.run_cannt_add_button);
									holderView.btnAdd.setText(resources
											.getString(R.string.run_apply));
									holderView.btnAdd.setClickable(false);
								}else{
									mAddOrExitRunType = TYPE_EXIT_RUN;
									holderView.btnAdd
									.setBackgroundResource(R.drawable.run_comment_button);
							        holderView.btnAdd
							        .setText(resources
											.getString(R.string.run_exit));
							        holderView.btnAdd.setClickable(true);
								}
							}
						} else if (type == 2) {
							holderView.btnAdd
									.setBackgroundResource(R.drawable.run_cannt_add_button);
							holderView.btnAdd
							        .setText(runStatus[2]);
							holderView.btnAdd.setClickable(false);
						} else if (type == 3) {
							holderView.btnAdd
									.setBackgroundResource(R.drawable.run_cannt_add_button);
							holderView.btnAdd
							        .setText(runStatus[3]);
							holderView.btnAdd.setClickable(false);
						}

						// Shows the run's content when a nickname is present; text over 40 display
						// units gets the expand control. Example: 25 full-width characters count
						// 50 units, so it collapses to one line with the more button while
						// tvNameMaxLine is 1, and opens to 1000 lines with the other icon
						// otherwise.
						if (Utils.isNullOrEmpty(getRunDescriptionFromServer
								.getRunInfo().getNickname()) == false) {
							holderView.tvMyNickName
									.setText(getRunDescriptionFromServer
											.getRunInfo().getContent());

							if (getLength(holderView.tvMyNickName.getText()
									.toString()) > 40) {

								if (tvNameMaxLine == 1) {
									holderView.tvMyNickName.setMaxLines(1);
									holderView.tvAllContentBtn
											.setVisibility(View.VISIBLE);
									holderView.tvAllContentBtn
											.setBackground(getResources()
													.getDrawable(
															R.drawable.run_all_content));
								} else {
									holderView.tvMyNickName.setMaxLines(1000);
									holderView.tvAllContentBtn
											.setBackground(getResources()
													.getDrawable(
															R.drawable.run_all_content_not));
								}

							} else {
								holderView.tvAllContentBtn
										.setVisibility(View.GONE);
							}
						}

						// Users whose level number is below 4 do not see the forward and
						// prize-qualification sections.
						if (Integer.parseInt(getRunDescriptionFromServer
								.getRunInfo().getMylevelnum()) < 4) {
							holderView.llRunDetailForWard
									.setVisibility(View.GONE);
							holderView.llRunDetailPQ
									.setVisibility(View.GONE);
						} else {
							holderView.llRunDetailForWard
									.setVisibility(View.VISIBLE);
							holderView.llRunDetailPQ
									.setVisibility(View.VISIBLE);
						}
						
						getRunDescriptionFromServer.getRunInfo().getRunlevel();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// 获取用户排名信息
					try {

						// "-1", "-2" and "" all show the placeholder "- -"; any other value is put
						// into the run_my_rank format as is.
						if (mRunRank.equals("-1")) {
							holderView.tvMyRnak.setText(String.format(
									resources.getString(R.string.run_my_rank),
									"- -"));
						} else if (mRunRank.equals("-2")) {
							holderView.tvMyRnak.setText(String.format(
									resources.getString(R.string.run_my_rank),
									"- -"));
						} else if ((!mRunRank.equals("-1"))
								&& (!mRunRank.equals("-2"))
								&& (!mRunRank.equals(""))) {
							holderView.tvMyRnak.setText(String.format(
									resources.getString(R.string.run_my_rank),
									mRunRank));
						} else {
							holderView.tvMyRnak.setText(String.format(
									resources.getString(R.string.run_my_rank),
									"- -"));
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// The advert image loads only for a non-empty path other than the text "null";
					// every other case hides it.
					if (getRunDescriptionFromServer.getRunInfo() != null) {
						if (!TextUtils.isEmpty(getRunDescriptionFromServer
								.getRunInfo().getImg())) {

							String avatar = getRunDescriptionFromServer
									.getRunInfo().getImg();

							LogUtils.logDebug("********avatar=" + avatar);
							if (avatar != null && !"".equals(avatar)
									&& !"null".equals(avatar)) {
								ImageLoader.getInstance().displayImage(
										avatar,
										holderView.ivAdvert,
										ImageLoadOptions.getNoneOptions(),
										new ImageLoadingListener() {
											@Override
											public void onLoadingStarted(
													String imageUri, View view) {

											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												// On a failed load the disk-cache file for that URL
												// is deleted so the next attempt downloads again,
												// and the advert is hidden.
												try {
													if (imageUri != null
															&& !imageUri
																	.equals("")) {
														File deleteFile = ImageLoader
																.getInstance()
																.getDiskCache()
																.get(imageUri);

														if (deleteFile != null) {
															deleteFile.delete();
														}
													}
													holderView.ivAdvert
															.setVisibility(View.GONE);

												} catch (Exception e) {
													e.printStackTrace();
												}

											}

											@Override
											public void onLoadingComplete(
													String imageUri,
													View view, Bitmap loadedImage) {

											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {

											}
										});
							} else {

								holderView.ivAdvert.setVisibility(View.GONE);
							}

						} else {
							holderView.ivAdvert.setVisibility(View.GONE);
						}

					} else {

						holderView.ivAdvert.setVisibility(View.GONE);
					}
					holderView.ivAdvert
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									// Clicks are ignored while a description fetch is running.
									if (!isStartThread) {
										RunInfo runInfo = getRunDescriptionFromServer
												.getRunInfo();
										Bundle mBundle = null;
										// Advert type "1" launches another app: if installed, a
										// Bundle is built from the include data, and if the bundle
										// has an "action" key it is started by action, otherwise
										// by class with the jump action; if not installed the app
										// store is opened.
										if (!TextUtils.isEmpty(runInfo.getAdvertType()) && runInfo.getAdvertType().equals("1") ) {
											// 启动第三方App
											if (AppUtil.isAppInstalled(
													RunDetailActivity.this,
													runInfo.getAppName())) {
												// 启动第三方APP打开APP
                                                
												mBundle = AppUtil.getBundle(
														RunDetailActivity.this,
														runInfo.getIncludeData());

												Uri uri = null;
                                                boolean isBundleHastAction = true;
                                                if(mBundle != null){
                                                	// getString's default value "action" means the key
                                                	// is absent, so a missing key and a null bundle both
                                                	// fall back to starting by class.
                                                	if(mBundle.getString("action","action").equals("action")){
                                                		
                                                		isBundleHastAction = false;
                                                	}else{
                                                		
                                                		isBundleHastAction = true;
                                                	}
                                                }else{
                                                	
                                                	isBundleHastAction = false;
                                                	
                                                }
                                                if (isBundleHastAction) {
													LogUtils.logDebug("bundle", "参数中存在action");
													AppUtil.startAppAction(
															RunDetailActivity.this,
															mBundle.getString("action"),
															mBundle);
												
												} else {

													// For one specific package a URI is built with the
													// current user's nickname, URL-encoded so that
													// spaces and non-ASCII characters stay valid in the
													// query string; other packages get a null URI.
													if (runInfo.getAppName()
															.equals("com.firstbank.firstecard")) { // 这里需要加额外的数据
														String mNickName = URLEncoder
																.encode(User
																		.getInstance()
																		.getNickname());
														String mUrl = String
																.format("firstecard://toFunction?fcode=chilinelottery&nickname=%1$s",
																		mNickName);
														uri = Uri.parse(mUrl);
													}

													AppUtil.startAppClass(
															RunDetailActivity.this,
															runInfo.getAppName(),
															runInfo.getJumpAction(),
															uri,
															mBundle);

												}
											} else {
												try {
													// 前往应用商店下载
													AppUtil.gotoAppStore(
															RunDetailActivity.this,
															runInfo.getAppName());
												} catch (ActivityNotFoundException e) {
													e.printStackTrace();
													Toast.makeText(
															RunDetailActivity.this,
															getString(
																	R.string.hint_install_app_store),
															Toast.LENGTH_LONG).show();
												}

											}

										} else {
											// Other advert types open InviteFriendActivity with
											// the run's link when it is non-empty.
											if (!TextUtils
													.isEmpty(getRunDescriptionFromServer
															.getRunInfo()
															.getLink())
													&& !getRunDescriptionFromServer
															.getRunInfo()
															.getLink()
															.equals("")) {

												try {
													System.out
															.println("getRunDescriptionFromServer.getRunInfo().getLink() : "
																	+ getRunDescriptionFromServer
																			.getRunInfo()
																			.getLink());
													Intent intent1 = new Intent(
															RunDetailActivity.this,
															InviteFriendActivity.class);
													intent1.putExtra("type", 2);
													intent1.putExtra(
															"inviteType", "2");
													intent1.putExtra(
															"linkStr",
															getRunDescriptionFromServer
																	.getRunInfo()
																	.getLink());
													startActivity(intent1);
												} catch (Exception e) {
													e.printStackTrace();
												}

											}
										}

									}
								}

							});
					
					
					// Shows the new award-quality text, or clears the view so a recycled header
					// keeps no old text.
					try {
						String newAwardQuality = null;
						if (getRunDescriptionFromServer != null && getRunDescriptionFromServer.getRunInfo() != null) {
							newAwardQuality = getRunDescriptionFromServer.getRunInfo().getNewawardquality();
						}
						if (!TextUtils.isEmpty(newAwardQuality)) {
							holderView.tvQualification.setText(newAwardQuality);
						}else{
							holderView.tvQualification.setText("");
						}
						
					}catch(Exception e) {
						e.printStackTrace();
					}

					// Join condition "0" hides the caller's own rank row; otherwise it is shown,
					// with "--" for run type "1" and for an empty, "-1" or "-2" rank, and the rank
					// formatted by Utils.formatStringWithComma in every other case.
					if (getRunDescriptionFromServer.getRunInfo()
							.getJoinCondition().equals("0")) {
						view.findViewById(R.id.run_my_rank_textview)
								.setVisibility(View.GONE);
						view.findViewById(R.id.run_my_rank_linearlayout)
								.setVisibility(View.GONE);
					} else {
						view.findViewById(R.id.run_my_rank_textview)
								.setVisibility(View.VISIBLE);
						view.findViewById(R.id.run_my_rank_linearlayout)
								.setVisibility(View.VISIBLE);

						if (getRunDescriptionFromServer.getRunInfo().getType()
								.equals("1")) {
							holderView.tvRankNum.setText("--");
						} else if (TextUtils.isEmpty(mRunRank)) {
							holderView.tvRankNum.setText("--");
						} else if ((!mRunRank.equals("-1"))
								&& (!mRunRank.equals("-2"))
								&& (!mRunRank.equals(""))) {
							String str = Utils.formatStringWithComma(mRunRank);
							holderView.tvRankNum.setText(str);
						} else {
							holderView.tvRankNum.setText("--");
						}

						holderView.tvNickName.setText(getResources()
								.getString(R.string.me));

						// Level, step count and avatar are read from the adapter-side copy; its
						// run info is the same object as the worker's, because REFRESH_VIEW copies
						// only the reference.
						if (!TextUtils
								.isEmpty(setRunDescriptionToAdatper
										.getRunInfo().getLevel())) {
							holderView.tvlevel
									.setText(setRunDescriptionToAdatper
											.getRunInfo().getLevel());
						} else {
							holderView.tvlevel.setText("");
						}

						if (!TextUtils.isEmpty(setRunDescriptionToAdatper
								.getRunInfo().getStep())) {
							String str = Utils
									.formatStringWithComma(setRunDescriptionToAdatper
											.getRunInfo().getStep());
							holderView.tvStep.setText(str
									+ " "
									+ getResources().getString(
											R.string.unit_step));
						} else {
							holderView.tvStep.setText("-- "
									+ getResources().getString(
											R.string.unit_step));
						}
						if (!TextUtils.isEmpty(getRunDescriptionFromServer
								.getRunInfo().getMyavatar())) {

							String avatar = setRunDescriptionToAdatper
									.getRunInfo().getMyavatar();
							LogUtils.logDebug("********avatar=" + avatar);
							if (avatar != null && !"".equals(avatar)
									&& !"null".equals(avatar)) {

								// Relative avatar paths get HttpConfig.BASE_URL plus
								// "api/download" in front: "/a.png" becomes BASE_URL +
								// "api/download/a.png"; absolute URLs are used unchanged.
								if (Utils.isAbsoluteUrlPath(avatar) == false) {
									avatar = HttpConfig.BASE_URL
											+ "api/download" + avatar;
								}

								ImageLoader.getInstance().displayImage(avatar,
										holderView.ivAvatar,
										ImageLoadOptions.getOptionsAvatar(),
										new ImageLoadingListener() {
											@Override
											public void onLoadingStarted(
													String imageUri, View view) {

											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												try {
													if (imageUri != null
															&& !imageUri
																	.equals("")) {
														File deleteFile = ImageLoader
																.getInstance()
																.getDiskCache()
																.get(imageUri);

														if (deleteFile != null) {
															deleteFile.delete();
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}

											}

											@Override
											public void onLoadingComplete(
													String imageUri,
													View view, Bitmap loadedImage) {

											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {

											}
										});
							} else {

								holderView.ivAvatar
										.setImageResource(R.drawable.community_unkown_image);
							}

						} else {
							holderView.ivAvatar
									.setImageResource(R.drawable.community_unkown_image);
						}

						// The caller's own rank row opens their personal home.
						holderView.llRunDetailBottom
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {

										try {
											if (!ClickUtils.isFastDoubleClick()) {
												Intent intent = new Intent();
												intent.setClass(
														RunDetailActivity.this,
														PersonalHomeActivityNew.class);
												intent.putExtra(
														PersonalHomeActivityNew.INTENT_KEY_UID,
														User.getInstance()
																.getUid());
												RunDetailActivity.this
														.startActivity(intent);
											}

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
					}
					LogUtils.logDebug("LMO", "是否客户制约跑："+setRunDescriptionToAdatper
							.getRunInfo().getIsCustomize());
					// Customized runs hide the tier name and load the customer logo into the tier
					// icon, replacing the icon set from the participant count.
					if (setRunDescriptionToAdatper
							.getRunInfo().getIsCustomize().equals("1")) {
						holderView.tvStatusType.setVisibility(View.GONE);
						
						String customerLogo = setRunDescriptionToAdatper
								.getRunInfo().getCustomizeLogo();
						
						LogUtils.logDebug("********avatar=" + customerLogo);
						if (customerLogo != null && !"".equals(customerLogo)
								&& !"null".equals(customerLogo)) {
							
							if (Utils.isAbsoluteUrlPath(customerLogo) == false) {
								customerLogo = HttpConfig.BASE_URL
										+ "api/download" + customerLogo;
							}

							ImageLoader.getInstance().displayImage(
									customerLogo,
									holderView.ivStatus,
									ImageLoadOptions.getOptionsAvatar(),
									new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {

										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											try {
												if (imageUri != null
														&& !imageUri
																.equals("")) {
													File deleteFile = ImageLoader
															.getInstance()
															.getDiskCache()
															.get(imageUri);
													if (deleteFile != null
															&& deleteFile
																	.exists()) {
														deleteFile.delete();
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {

										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {

										}
									});
						} else {

							holderView.ivStatus
									.setImageResource(R.drawable.community_unkown_image);
						}

					} 
					
					// Statistics views are looked up on every header render; values come from the
					// last statistics fetch and are empty until the data tab has been used.
					holderView.tvDataMySteps = (TextView)view.findViewById(R.id.data_my_steps);
					holderView.tvDataMyPercent = (TextView)view.findViewById(R.id.data_my_percent);
					holderView.tvDataAllMileageWords = (TextView)view.findViewById(R.id.data_all_mileage_words);
					holderView.tvDataAllDistance = (TextView)view.findViewById(R.id.data_all_distance);
					holderView.tvDataAllSteps = (TextView)view.findViewById(R.id.data_all_steps);
					holderView.tvDataAllTimeDays = (TextView)view.findViewById(R.id.data_all_time_days);
					holderView.tvDataAllTimeHours = (TextView)view.findViewById(R.id.data_all_time_hours);
					holderView.tvDataAllTimeMins = (TextView)view.findViewById(R.id.data_all_time_mins);
					holderView.tvDataAverageMileage = (TextView)view.findViewById(R.id.data_average_mileage);
					holderView.tvDataAverageSteps = (TextView)view.findViewById(R.id.data_average_steps);
					
					// Step counts are formatted with grouping and no decimals: "12345" shows as
					// 12,345 in the default locale; an empty value shows "- -".
					if (!TextUtils.isEmpty(getRunDetailDataFromServer.getMyStep())) {
						if (getRunDetailDataFromServer.getMyStep().length() > 0) {
							BigDecimal bigDecimal = new BigDecimal(getRunDetailDataFromServer.getMyStep());
							DecimalFormat mFormat = new DecimalFormat("#,##0");
							holderView.tvDataMySteps.setText(mFormat.format(bigDecimal));
						}else{
							holderView.tvDataMySteps.setText("- -");
						}
					}else{
						holderView.tvDataMySteps.setText("- -");
					}
					
					if (!TextUtils.isEmpty(getRunDetailDataFromServer.getPercentage())) {
						if (getRunDetailDataFromServer.getPercentage().length() > 0) {
							holderView.tvDataMyPercent.setText(getRunDetailDataFromServer.getPercentage());
						}else{
							holderView.tvDataMyPercent.setText("- -");
						}
					}else{
						holderView.tvDataMyPercent.setText("- -");
					}
					
					if (!TextUtils.isEmpty(getRunDetailDataFromServer.getTwcount())) {
						if (getRunDetailDataFromServer.getTwcount().length() > 0) {
							holderView.tvDataAllMileageWords.setText(String.format(getResources().getString(R.string.run_distance_tw), getRunDetailDataFromServer.getTwcount()));
						}else{
							holderView.tvDataAllMileageWords.setText("- -");
						}
					}else{
						holderView.tvDataAllMileageWords.setText("- -");
					}
					
					// Distances keep up to two decimals: "1234.567" shows as 1,234.57 and "5" as
					// 5.
					if (!TextUtils.isEmpty(getRunDetailDataFromServer.getTotalDistance())) {
						if (getRunDetailDataFromServer.getTotalDistance().length() > 0) {
							BigDecimal bigDecimal = new BigDecimal(getRunDetailDataFromServer.getTotalDistance());
							DecimalFormat mFormat = new DecimalFormat("#,##0.##");
							holderView.tvDataAllDistance.setText(mFormat.format(bigDecimal));
						}else{ 
							holderView.tvDataAllDistance.setText("- -");
						}
					}else{
						holderView.tvDataAllDistance.setText("- -");
					}
					
					if (!TextUtils.isEmpty(getRunDetailDataFromServer.getTotalStep())) {
						if (getRunDetailDataFromServer.getTotalStep().length() > 0) {
							BigDecimal bigDecimal = new BigDecimal(getRunDetailDataFromServer.getTotalStep());
							DecimalFormat mFormat = new DecimalFormat("#,##0");
							holderView.tvDataAllSteps.setText(mFormat.format(bigDecimal));
						}else{
							holderView.tvDataAllSteps.setText("- -");
						}
					}else{
						holderView.tvDataAllSteps.setText("- -");
					}
					
					// Remaining time is in milliseconds, turned into minutes and split into days,
					// hours and minutes. Example: 93,780,000 ms is 1563 minutes, so days =
					// 1563/60/24 = 1, hours = 1563/60 % 24 = 2, minutes = 1563 % 60 = 3.
					if (!TextUtils.isEmpty(getRunDetailDataFromServer.getRemainTime())) {
						if (getRunDetailDataFromServer.getRemainTime().length() > 0) {
							
							
							String mTime = getRunDetailDataFromServer.getRemainTime();
							double mTme2  = (Double.valueOf(mTime) / (1000*60)); 
							
							 holderView.tvDataAllTimeDays.setText((int)mTme2 / 60 / 24 + "");
							 holderView.tvDataAllTimeHours.setText((int)mTme2 / 60 % 24 + "");
							 holderView.tvDataAllTimeMins.setText((int)mTme2 % 60 + "");
	
						}else{
							holderView.tvDataAllTimeDays.setText("- -");
							holderView.tvDataAllTimeHours.setText("- -");
							holderView.tvDataAllTimeMins.setText("- -");
						}
					}else{
						holderView.tvDataAllTimeDays.setText("- -");
						holderView.tvDataAllTimeHours.setText("- -");
						holderView.tvDataAllTimeMins.setText("- -");
					}
					
					if (!TextUtils.isEmpty(getRunDetailDataFromServer.getAverageDistance())) {
						if (getRunDetailDataFromServer.getAverageDistance().length() > 0) {
							BigDecimal bigDecimal = new BigDecimal(getRunDetailDataFromServer.getAverageDistance());
							DecimalFormat mFormat = new DecimalFormat("#,##0.##");
							holderView.tvDataAverageMileage.setText(mFormat.format(bigDecimal));
						}else{
							holderView.tvDataAverageMileage.setText("- -");
						}
					}else{
						holderView.tvDataAverageMileage.setText("- -");
					}
					
					if (!TextUtils.isEmpty(getRunDetailDataFromServer.getAverageStep())) {
						if (getRunDetailDataFromServer.getAverageStep().length() > 0) {
							BigDecimal bigDecimal = new BigDecimal(getRunDetailDataFromServer.getAverageStep());
							DecimalFormat mFormat = new DecimalFormat("#,##0");
							holderView.tvDataAverageSteps.setText(mFormat.format(bigDecimal));
						}else{
							holderView.tvDataAverageSteps.setText("- -");
						}
					}else{
						holderView.tvDataAverageSteps.setText("- -");
					}
					  
					
			} else {

					// Ranking rows fill only the few holder fields found in the bottom-part
					// layout.
					try {
						
						holderView.llRunDetailBottom = (LinearLayout) view
								.findViewById(R.id.run_detail_bottom_part_layout);
						holderView.tvRankNum = (TextView) view
								.findViewById(R.id.textview_item_no);
						holderView.ivAvatar = (CircleImageView) view
								.findViewById(R.id.imageview_item_avatar);
						holderView.tvNickName = (TextView) view
								.findViewById(R.id.textview_item_nickname);
						holderView.tvlevel = (TextView) view
								.findViewById(R.id.textview_item_level);
						holderView.tvStep = (TextView) view
								.findViewById(R.id.textview_item_step);
						holderView.tvTime = (TextView) view
								.findViewById(R.id.textview_item_time);

						holderView.llRunDetailBottom
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Log.e(TAG, "RankList Avatar");
										try {
											// Keeps the list from reloading when the user comes
											// back from the profile, so the scroll position
											// survives; the uid is read from the worker's list at
											// the same position, which lines up because of the
											// header placeholder.
											reflashFlag = false;
											Intent intent;
											if (!TextUtils.isEmpty(User
													.getInstance().getUid())
													&& User.getInstance()
															.getUid()
															.equals(getRunDescriptionFromServer
																	.getRankList()
																	.get(position)
																	.getUid())) {
												intent = new Intent();
												intent.setClass(
														RunDetailActivity.this,
														PersonalHomeActivityNew.class);
												intent.putExtra(
														PersonalHomeActivityNew.INTENT_KEY_UID,
														User.getInstance()
																.getUid());
											} else {
												intent = new Intent();
												intent.setClass(
														RunDetailActivity.this,
														OthersInformationActivity.class);
												intent.putExtra(
														PersonalHomeActivityNew.INTENT_KEY_UID,
														getRunDescriptionFromServer
																.getRankList()
																.get(position)
																.getUid());
											}
											RunDetailActivity.this
													.startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();
										}

									}

								});

						try {
							// Rank text failures are caught on their own so the rest of the row
							// still renders.
							holderView.tvRankNum.setText(mRankList.get(position)
									.getRank());
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						final String avatar = mRankList.get(position)
								.getAvatar();
						LogUtils.logDebug("********avatar=" + avatar);
						if (avatar != null && !"".equals(avatar)
								&& !"null".equals(avatar)) {

							String avatar1 = avatar;
							if (Utils.isAbsoluteUrlPath(avatar1) == false) {
								avatar1 = HttpConfig.BASE_URL + "api/download"
										+ avatar1;
							}

							ImageLoader
									.getInstance()
									.displayImage(
											avatar1,
											holderView.ivAvatar,
											ImageLoadOptions.getOptionsAvatar(),
											new ImageLoadingListener() {
												@Override
												public void onLoadingStarted(
														String imageUri,
														View view) {

												}

												@Override
												public void onLoadingFailed(
														String imageUri,
														View view,
														FailReason failReason) {
													try {
														if (imageUri != null
																&& !imageUri
																		.equals("")) {
															File deleteFile = ImageLoader
																	.getInstance()
																	.getDiskCache()
																	.get(imageUri);

															if (deleteFile != null) {
																deleteFile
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

							holderView.ivAvatar
									.setImageResource(R.drawable.community_unkown_image);
						}

						// Other members are shown in black with their nickname; the caller's own
						// row shows the "me" string instead.
						if (mRankList
								.get(position)
								.getUid()
								.equals(User.getInstance().getUid()) == false) {
							holderView.tvNickName.setTextColor(getResources()
									.getColor(R.color.black));
							holderView.tvNickName
									.setText(mRankList.get(position)
											.getNickname());
						} else {
							holderView.tvNickName.setText(getResources()
									.getString(R.string.me));
						}
						holderView.tvlevel.setText(mRankList.get(position)
								.getLevel());
						String str = Utils
								.formatStringWithComma(mRankList.get(position)
										.getStep());
						holderView.tvStep.setText(str
								+ " "
								+ getResources()
										.getString(R.string.unit_step));

						// Sync time is shown as a date only when CheckUtil accepts it as an
						// integer; otherwise the cell is blank.
						if (CheckUtil.isInteger(setRunDescriptionToAdatper
								.getRankList().get(position).getLastsyncTime())) {
							holderView
									.tvTime.setText(
											Utils.getDateFormat(Long
													.parseLong(setRunDescriptionToAdatper
															.getRankList()
															.get(position)
															.getLastsyncTime()
														)
												)
											);
						} else {
							holderView.tvTime.setText("");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}

				// Row-level clicks only log; navigation for ranking rows is on their inner layout.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if (position == 0) {
							Log.e(TAG, "Top of List");
						} else {
							Log.e(TAG, "List body");
						}

					}

				});
				
				//设置商家推广旗子
				if (position >= 1) {
					try {

						if (position < getRunDescriptionFromServer
								.getRankList().size()) {

							if (getRunDescriptionFromServer.getRankList().get(position).getIsmerchantrunpay().equals("1")
									&&getRunDescriptionFromServer
									.getRunInfo().getIsmerchantrun().equals("1")) {
								view.findViewById(R.id.lrf_pay_flag).setVisibility(View.VISIBLE);
							}else{
								view.findViewById(R.id.lrf_pay_flag).setVisibility(View.GONE);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Plain holder of view references; the header fills most fields, while ranking rows use only
	 * the rank, avatar, name, level, step, time and row-layout fields.
	 */
	private class HolderView {
		private TextView ivSeachFriend, tvRankNum;
		private TextView tvStep, tvTime;
		private TextView tvrank, tvlevel;
		private CircleImageView ivAvatar,ivMyAvatar;
		private TextView tvNickName;
		private TextView tvMyRnak;
		private TextView tvFounder, tvTitle, tvPeopleNum;
		private TextView tvMyNickName, tvContent;
		private TextView tvPeopleNums, tvStartTime, tvEndTime, tvGameType;
		private TextView tvPrisetotle, tvPriseChampion, tvPriseYajun,
				tvPriseJijun, tvAllRank, tvFriendRank, tvDetailData;
		private TextView  tvStatusType, tvQualification,
		        tvQualificationWeek;
		private ImageView ivStatus;
		private LinearLayout  llRunDetailForWard, llRunDetailBottom,
				llAll, llRunDetailPQ,llRank,llData;
		
		private Button btnComment,btnAdd;

		private ImageView ivAdvert;
		private TextView tvConfig;
		private TextView tvAllContentBtn;
		private TextView tvRunPraiseUrl;
		
		//Detail Data
		private TextView tvDataMySteps;
		private TextView tvDataMyPercent;
		private TextView tvDataAllMileageWords;
		private TextView tvDataAllDistance;
		private TextView tvDataAllSteps;
		private TextView tvDataAllTimeDays;
		private TextView tvDataAllTimeHours;
		private TextView tvDataAllTimeMins;
		private TextView tvDataAverageMileage;
		private TextView tvDataAverageSteps;
	}

	/**
	 * Fetches the run's statistics and replaces getRunDetailDataFromServer on success; it neither
	 * changes page nor locks the buttons, but ends with the same dismiss and unlock messages.
	 */
	private class GetRunDetailDataThread extends SingleTask {

		@Override
		public void onRun() {

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			try {
				boolean b = Utils.getNetWorkStatus(RunDetailActivity.this);
				if (!b) {
					String message = resources
							.getString(R.string.connection_error);
					Message errorMsg = new Message();
					errorMsg.what = SHOW_TOAST_MESSAGE;
					errorMsg.obj = message;
					myHandler.sendMessage(errorMsg);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				GetRunDetailDataPost msgPost = new GetRunDetailDataPost();
				msgPost.setRunid(thisRunId);
				msgPost.setUid(User.getInstance().getUid());

				GetRunDetailDataReturn msgReturn = PYHHttpServerUtils
						.getGetRunDetailData(msgPost);

				// Only a "true" status replaces the cached statistics and redraws; any other
				// status leaves the old values and shows the mapped error.
				if ("true".equals(msgReturn.getStatus())) {

					getRunDetailDataFromServer = msgReturn;

					myHandler.sendEmptyMessage(REFRESH_VIEW);
				} else {
					String message = ErrorMessageUtils.getErrorMessage(
							RunDetailActivity.this, msgReturn.getCode());
					Message errorMsg = new Message();
					errorMsg.what = SHOW_TOAST_MESSAGE;
					errorMsg.obj = message;
					myHandler.sendMessage(errorMsg);
				}

			} catch (ResponseException e) {
				e.printStackTrace();

				String message = RunDetailActivity.this
						.getString(R.string.error_code_message_server);
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendMessage(errorMsg);

			} catch (ConnectionException e) {
				e.printStackTrace();

				String message = resources
						.getString(R.string.connection_error);
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendMessage(errorMsg);

			} catch (Exception e) {
				e.printStackTrace();

				String message = ErrorMessageUtils.getErrorMessage(
						RunDetailActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendMessage(errorMsg);

			}

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			myHandler.sendEmptyMessage(SET_COMMENT_BTN_CLICKABLE);

		}
	};

	/**
	 * Asks the server for a run id when none came in the Intent; offline it does nothing, and on
	 * any failure it shows the unknown-error toast.
	 */
	class GetRunIdThread extends SingleTask {
		
		@Override
		public void onRun() {

			try {
				boolean isNetworkConnected = false;
				isNetworkConnected = Utils
						.getNetWorkStatus(RunDetailActivity.this);
				if (!isNetworkConnected) {

				} else {

					try {
						GetRunIdPost getRunIdPost = new GetRunIdPost();
						// The request sends the fixed identifier shown as the uid, and the reply's
						// run id becomes thisRunId for later fetches.
						getRunIdPost.setUid("第一銀行");
						GetRunIdReturn getRunIdReturn = PYHHttpServerUtils
								.getRunIdReturn(getRunIdPost);
						thisRunId = getRunIdReturn.getResult().getRunId();
						
						LogUtils.logDebug("LMO", "合作方约跑ID："+thisRunId);
					} catch (Exception exception) {
						exception.printStackTrace();
						String message = ErrorMessageUtils.getErrorMessage(
								RunDetailActivity.this,
								MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message errorMsg = new Message();
						errorMsg.obj = message;
						errorMsg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(errorMsg);

					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Despite its name this is a plain method, not a listener: it stores the content view's
	 * current top offset in contentTop.
	 */
	public void OnWindowFocusChangeListener() {
		contentTop = this.getWindow().findViewById(android.R.id.content)
				.getTop();
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window: 0.7 while the share popup is open, 1 to
		// restore.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		this.getWindow().setAttributes(lp);
	}

	/*
	 * 判断字符串是否为空
	 */
	public static boolean isNull(String str) {
		// True for null and for the empty string only; a string of spaces is not null here.
		if (str == null || "".equals(str)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取字符串的长度，每个全角字符计为2位
	 */
	public static int getLength(String str) {
		// Display width in units: half-width characters count 1 and full-width ones 2, so "ab中"
		// gives 1 + 1 + 2 = 4; null or empty gives 0.
		if (RunDetailActivity.isNull(str)) {
			return 0;
		}
		int valueLength = 0;
		for (int i = 0; i < str.length(); i++) {
			// 判断是否为全角字符
			if (RunDetailActivity.isFullwidthCharacter(str.charAt(i))) {
				// 全角字符长度为2
				valueLength += 2;
			} else {
				// 其他字符长度为1
				valueLength += 1;
			}
		}
		return (valueLength);
	}

	/**
	 * 获取字符串中的全角字符个数。
	 */
	public static int getFwCharNum(String str) {
		// Counts the characters that isFullwidthCharacter treats as full-width; "ab中" gives 1.
		if (RunDetailActivity.isNull(str)) {
			return 0;
		}
		int number = 0;
		for (int i = 0; i < str.length(); i++) {
			// 判断是否为全角字符
			if (RunDetailActivity.isFullwidthCharacter(str.charAt(i))) {
				number++;
			}
		}
		return number;
	}

	/**
	 * 判断是否为全角字符（既不是ASCII可见字符，也不是半角片假名）
	 */
	public static boolean isFullwidthCharacter(char ch) {
		// Only 0x20 to 0x7F and the half-width katakana range 0xFF61 to 0xFF9F count as
		// half-width: 'A' (0x41) and 'ｱ' (0xFF71) give false, '中' (0x4E2D) gives true, and control
		// characters below 0x20, such as a newline, also give true.
		return (ch < 0x20 || ch > 0x7F) && (ch < 0xFF61 || ch > 0xFF9F);
	}

	//监听手指动作
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// Records where each touch starts and always passes the event on, so normal touch handling
		// is unchanged.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mHeightPostion = ev.getY();
		}

		return super.dispatchTouchEvent(ev);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first back-key press is consumed here: RunHomeActivity is told to reload, the User
		// flag from onCreate is reset and the activity finishes; repeated key events and every
		// other key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			
			RunHomeActivity.onResumeReflash = true;
			User.getInstance().setFromFirstBank(false);
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

}
