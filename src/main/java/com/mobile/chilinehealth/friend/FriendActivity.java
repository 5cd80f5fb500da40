/*
 * Shows friend step rankings for a day, week or month, a monthly weight ranking and a team list,
 * reading page 1 from a content-provider cache before asking the server. User actions, broadcasts
 * and onResume each append a FriendQueue entry; a round calls GetFriendListLocal on the main
 * thread and then runs GetFriendListThread on the single-thread exec, both copying the queue head
 * into the mPost fields and filling mListFriend, rankMap and the my-fields. The worker hands
 * results to myHandler, whose DISMISS_PROGRESS_DIALOG case starts the next round while entries
 * remain. FriendAdapter renders a copied list with a personal header row.
 */
package com.mobile.chilinehealth.friend;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetFriendListPost;
import com.mobile.chilinehealth.http.model.GetFriendListReturn;
import com.mobile.chilinehealth.http.model.MyGroupPost;
import com.mobile.chilinehealth.model.Friend;
import com.mobile.chilinehealth.model.FriendQueue;
import com.mobile.chilinehealth.model.heroList;
import com.mobile.chilinehealth.more.PersonalInfoActivity;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 好友
 */
@SuppressLint("NewApi")
public class FriendActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Drop-down shown from the more button; its rows are the sorts1 labels, a choice switches the
	 * ranking or opens another screen, and onActivityResult closes it when the nearby screen
	 * returns RESULT_OK.
	 */
	private PopupWindow mPopupWindowSort;
	private SharedPreferencesSettings preferencesSettings;
	private ContentResolver contentResolver;
	private Resources resources;
	private Button mBtnEditMyGroup;
	private FriendAdapter friendAdapter;
	private TextView btnBack, mTextViewAddFriend, mTextViewSort,
			tvRefreshTime, btnHeroListHelp, tvTitle, tvAvgStepOrSyncTime,
			tvStepOrTime, tvHistoryColon, tvDayBest, tvWeekBest, tvMonthBest,
			tvHeroDayRank, tvHeroWeekRank, tvHeroMonthRank, tvHeroBigRank,
			tvHeroDateshow, tvFriendRank, tvFriendRankLabel;
	/**
	 * Pull-to-refresh list: pulling down queues page 1 again, and the auto load-more footer queues
	 * currentPage, which already points at the next unread page.
	 */
	private XListView mPullToRefreshListViewFriend;
	private ListView mListViewSort;
	private ProgressDialog mProgressDialog;
	private ProgressBar progressBar;
	private ImageView btnNextDay, btnPreDay, ivMore;
	private RelativeLayout mMoreBtnRL, mFriendRankPopmenuRL,mFriendRankReflashTimeLL,mFriendContentRL;
	private LinearLayout mLLRoot,mGroupLayout, mHeroRankItemLL, mHeroRankTimeLL;
	public static String MESSAGE_DETAIL_TYPE="mid",MSG_ID_DAY = "1", MSG_ID_WEEK = "2",MSG_ID_MONTH = "3",MSG_ID_GROUP = "4",MSG_ID_HERO = "5",MSG_ID_FUNNY = "6";
	/**
	 * sorts is indexed by the code as 0 day header, 1 current week, 2 current month, 3
	 * weight-ranking suffix and 4 team list; sorts1 feeds the rows of the drop-down.
	 */
	private String[] sorts,sorts1;
	/**
	 * Written by GetFriendListThread on the exec thread and read on the main thread, hence the
	 * synchronized wrapper; it grows page by page and is copied into mListFriendAddToAdapter
	 * before the adapter sees it.
	 */
	private List<Friend> mListFriend = Collections.synchronizedList(new ArrayList<Friend>());// 接口服务器返回的数据
	/**
	 * Main-thread copy of mListFriend made in the handler; FriendAdapter copies it again, so
	 * changes here only show after update() or a new adapter.
	 */
	private List<Friend> mListFriendAddToAdapter = new ArrayList<Friend>();// 用于在适配器中显示的数据
	private List<heroList> mHeroList = new ArrayList<heroList>();// 接口服务器返回的数据
	private List<heroList> mHeroListAddToAdapter = new ArrayList<heroList>();// 用于在适配器中显示的数据
	/**
	 * Shared cursor slot: the local read and the worker's trim step each open and close it, and
	 * onDestroy closes whatever is still open.
	 */
	private Cursor cursor;
	/**
	 * sort picks the ranking: 1 day, 2 week, 3 month, 4 team list, 103 monthly weight ranking, and
	 * 5 takes the branches that also send herosort; currentPage is the next page to ask for and
	 * starts at 1.
	 */
	private int sort = 1, herosort = 1, currentPage = 1,cachesort;
	
	/**
	 * setShowDailyHistorySyncTime decides whether each row shows its sync-time or average line;
	 * while firstGetInFriendActivity is true, onResume and REFRESH_STEP_UI start a round without
	 * the queue-size check.
	 */
	private boolean ToDay = true,firstGetInFriendActivity = true,setShowDailyHistorySyncTime = true;
	/**
	 * Holds the server's friend rank and friend total under FRIEND_RANK and TOTAL_FRIEND; null or
	 * empty values make the rank labels blank.
	 */
	private HashMap<String,String>rankMap = new HashMap<String, String>();
	/**
	 * Tab ids passed to ReSetBtnState to choose which tab is drawn as selected.
	 */
	private final int FRIEND_DAY_BEST = 1, FRIEND_WEEK_BEST = 2,FRIEND_MONTH_BEST = 3,FRIEND_MORE = 4;
	private final String TOTAL_FRIEND = "TotalFriend",FRIEND_RANK = "FriendRank";
	/**
	 * My figures for the friend rankings, taken from page-1 responses of every sort except 4 and
	 * read by the personal header row.
	 */
	private String myNicknameFriend,myAvatarFriend,myStepFriend,myLevelFriend,myLastSynctimeFriend,myAverageStepFriend; // 日周月排行我的信息
	/**
	 * Same figures for the team list (sort 4); myRankGroup and allRankGroup form the rank/total
	 * header text.
	 */
	private String myNicknameGroup,myAvatarGroup,myStepGroup,myLevelGroup,myRankGroup,allRankGroup; // 我的群名次海报
	
	/**
	 * Message what codes posted to myHandler so list, rank, toast and progress changes run on the
	 * main thread.
	 */
	private final static int REFRESH_VIEW = 1, SHOW_PROGRESS_DIALOG = 2,DISMISS_PROGRESS_DIALOG = 3,SHOW_TOAST_MESSAGE = 4,REFRESH_VIEW_FRIEND_LIST = 5,REFRESH_FRIEND_RANK = 7,GET_MY_GROUP_SUCESS = 8,GET_MY_HERO_SUCESS = 9;
	/**
	 * Cleared before opening a profile from the list so the next onResume skips one reload; that
	 * onResume sets it back to true.
	 */
	private boolean onResumeReflash = true;
	private List<String> mListDownloadUrlCache = new ArrayList<String>();
	private AsyncImageLoader asyncImageLoader;
	private ImageDownloadedBroadcastReceiver downloadedBroadcastReceiver;
	/**
	 * Time of the last successful fetch in milliseconds, from the server round or the cached
	 * reflashtime column; 0 blanks every refresh-time label.
	 */
	private long refreshTime = 0;
	/**
	 * isGettingFromServer keeps pull-to-refresh and load-more from queuing while a round runs and
	 * is cleared at the end of the worker; isStartThreadInOnclick starts false, is cleared when a
	 * worker starts and is set again when DISMISS_PROGRESS_DIALOG finds the queue empty.
	 */
	private boolean isGettingFromServer = false,isStartThreadInOnclick = false;
	/**
	 * Static single-thread executor shared by every instance; the GetFriendListThread objects are
	 * only handed to it as Runnables, so their run bodies execute one after another on that one
	 * thread.
	 */
	public static ExecutorService exec = Executors.newSingleThreadExecutor();
	/**
	 * Time the ranking is for; the previous and next buttons and the pickers move it, and each
	 * FriendQueue entry records it as a decimal string.
	 */
	private long mSelectDay = System.currentTimeMillis();
	/**
	 * Pending load requests. Every caller appends one entry, but only a caller that finds exactly
	 * one entry while isStartThreadInOnclick is true starts a load. While a load runs, new entries
	 * wait. When it ends, the DISMISS_PROGRESS_DIALOG handler starts another round if anything is
	 * still queued. Entries are added on the main thread and removed on the exec thread, so a
	 * concurrent queue is used.
	 */
	private Queue<FriendQueue> queue;
	/**
	 * Snapshot of the queue head (time, page, sort, hero sort) taken by GetFriendListLocal and
	 * again by the worker; the cache query, server request and cache write use these rather than
	 * the live fields the UI keeps changing.
	 */
	private String  mPostCurrentTimeString = "";
	private int  mPostPage = 1,mPostSort = 1,mPostHeroSort = 1;
	private long mPostCurrentTimeLong = 0;
	/**
	 * Public static state: mIsHeroList is set false when leaving the hero view, and
	 * heroBackKeyClickAble mirrors the value last passed to SetHeroBtnCanntClickAble.
	 */
	public static DatePickerPopWindow popWindow;
	public static boolean mIsHeroList = false;//判断当前是朋友排行还是英雄榜*
	public static boolean heroBackKeyClickAble = true;//如果Hero榜的数据未刷新成功,点击返回或者点击英雄榜前三个按钮需要控制*
	/**
	 * Broadcast actions registered in onCreate: EDIT_GROUP_FINISHED switches to the team list and
	 * REFRESH_STEP_UI reloads the current ranking.
	 */
	public static final String EDIT_GROUP_FINISHED = "group_finished",REFRESH_STEP_UI = "refresh_step_ui";
	
	/**
	 * Set once in initCallBack to the creation time and a yyyyMMddHHmmss format; the day picker
	 * reads year, month and day from characters 0-3, 4-5 and 6-7 of that text.
	 */
	Date date1;
	DateFormat df;
	DayDatePickerPopWindow dayPopWindow;
	WeekDatePickerPopWindow weekPopWindow;
	MonthDatePickerPopWindow monthPopWindow;
	/**
	 * Colour resource ids, not colour values, passed to setBackgroundResource for the selected and
	 * unselected hero tabs.
	 */
	int deepColor,shallowColor;
	

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_activity);
		resources = getResources();
		contentResolver = getContentResolver();
		sorts = resources.getStringArray(R.array.friend_list_sort);
		sorts1 = resources.getStringArray(R.array.friend_list_sort1);
		asyncImageLoader = new AsyncImageLoader(this);
		preferencesSettings = new SharedPreferencesSettings(this);
		// initCallBack sets date1 and df, which the day picker click reads; initQueue must run
		// before initViews because initViews appends the first FriendQueue entry.
		initCallBack();
		initQueue();
		initViews();
		initPopupMenu();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(EDIT_GROUP_FINISHED);
		mFilter.addAction(REFRESH_STEP_UI);
		// Registered after the views and queue exist, since both receiver actions touch them;
		// onDestroy unregisters it.
		registerReceiver(mReceiver,mFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A return from a profile opened from the list (onResumeReflash false) skips one reload
		// unless MyApplication.isRefrshDataFriend asks for one; otherwise that flag is consumed
		// and the list reloads.
		if (!onResumeReflash && !MyApplication.isRefrshDataFriend) {
			onResumeReflash = true;
		}else {
			MyApplication.isRefrshDataFriend = false;
			LogUtils.logDebug("LMO","更新好友步数，需同步更新主页好友排名及约跑排名");
			// Broadcasts refresh_rank_ui so receivers of that action can update their rank views
			// before this list reloads.
			Intent refreshRank = new Intent("refresh_rank_ui");
			sendBroadcast(refreshRank);
			// Sort 5 reloads only when no round is running, and its entry also carries herosort.
			if (sort == 5) {
				if (!isGettingFromServer) {
					currentPage = 1;
					try {
						FriendQueue mFriendQueue = new FriendQueue();
						mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
						mFriendQueue.setPage(currentPage);
						mFriendQueue.setSort(sort);
						mFriendQueue.setHerosort(herosort);
						queue.add(mFriendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					isGettingFromServer = true;
					if (queue.size() == 1 && isStartThreadInOnclick) {
						GetFriendListLocal();
						exec.execute(new GetFriendListThread());
					}
				}
			}else {
				// Other sorts always queue page 1 for the selected time, even while a round runs;
				// the refresh label and next arrow are updated first from the current refreshTime.
				isGettingFromServer = true;
				getLastRefreshTime();
				currentPage = 1;
				try {
					FriendQueue mFriendQueue = new FriendQueue();
					mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
					mFriendQueue.setPage(currentPage);
					mFriendQueue.setSort(sort);
					queue.add(mFriendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//firstGetInFriendActivity 判断是否是第一次进入Activity
				if (firstGetInFriendActivity) {
					// While firstGetInFriendActivity is true a round starts here without the size
					// check; on the first resume the queue holds the entry from initViews plus
					// this one, and GetFriendListLocal drops the older of the two.
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				}else if (queue.size() == 1 && isStartThreadInOnclick) {
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				}
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// The progress bar, add-friend, back, title and help views belong to the parent activity's
		// layout, so they are looked up through getParent().
		progressBar = (ProgressBar) getParent().findViewById(R.id.progressbar);
		tvDayBest = (TextView) findViewById(R.id.textview_friend_day_best);
		tvWeekBest = (TextView) findViewById(R.id.textview_friend_week_best);
		tvMonthBest = (TextView) findViewById(R.id.textview_friend_month_best);
		ivMore  = (ImageView) findViewById(R.id.textview_more);
		mMoreBtnRL = (RelativeLayout)findViewById(R.id.textview_more_relativelayout);
		mLLRoot = (LinearLayout) findViewById(R.id.root);
		mPullToRefreshListViewFriend = (XListView) findViewById(R.id.pullToRefreshListView_friend);
		// Load-more starts enabled; REFRESH_VIEW turns it off when the list holds 20 or fewer
		// rows.
		mPullToRefreshListViewFriend.setPullLoadEnable(true);
		mPullToRefreshListViewFriend.setAutoLoadMoreEnable(true);
		mPullToRefreshListViewFriend.setShowUpdateTime(false);
		mPullToRefreshListViewFriend.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Pulling down first broadcasts MainActivity.ACTION_STEP_QIEHUAN and
				// refresh_rank_ui, then queues page 1.
				sendBroadcast(new Intent(MainActivity.ACTION_STEP_QIEHUAN));
				LogUtils.logDebug("LMO","更新好友步数，需同步更新主页好友排名及约跑排名");
				Intent refreshRank = new Intent("refresh_rank_ui");
				sendBroadcast(refreshRank);
				if (sort == 5) {
					if (!isGettingFromServer) {
						currentPage = 1;
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							mFriendQueue.setHerosort(herosort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						isGettingFromServer = true;
						if (queue.size() == 1 && isStartThreadInOnclick) {
							GetFriendListLocal();
							exec.execute(new GetFriendListThread());
						}
					}
				}else {
					// For the non-hero sorts the rows are emptied and the adapter detached first,
					// so the old list disappears while page 1 reloads; REFRESH_VIEW_FRIEND_LIST
					// then builds a fresh adapter because friendAdapter is null.
					if (!isGettingFromServer) {
						LogUtils.logDebug("****onPullDownToRefresh");
						mListDownloadUrlCache.clear();
						mListFriend.clear();
						if (friendAdapter != null) {
							friendAdapter.notifyDataSetChanged();
							friendAdapter = null;
							mPullToRefreshListViewFriend.setAdapter(null);
						}
						currentPage = 1;
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						isGettingFromServer = true;
						if (queue.size() == 1 && isStartThreadInOnclick) {
							GetFriendListLocal();
							exec.execute(new GetFriendListThread());
						}
					}
				}		
			}
			
			@Override
			public void onLoadMore() {
				// currentPage already names the next page: after page 1 returns rows it is 2, so
				// this entry asks for page 2; a page that returned no rows leaves it unchanged, so
				// the same page is asked for again.
				if (sort == 5) {
					if (!isGettingFromServer) {
						isGettingFromServer = true;
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							mFriendQueue.setHerosort(herosort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (queue.size() == 1 && isStartThreadInOnclick) {
							GetFriendListLocal();
							exec.execute(new GetFriendListThread());
						}
					}
				}else {
					if (!isGettingFromServer) {
						LogUtils.logDebug("****onPullUpToRefresh");
						isGettingFromServer = true;
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (queue.size() == 1 && isStartThreadInOnclick) {
							GetFriendListLocal();
							exec.execute(new GetFriendListThread());
						}
					}
				}
			}
		});
		
		deepColor = R.color.hero_item_deep;
		shallowColor = R.color.hero_item_shallow;
		mPullToRefreshListViewFriend.setOnItemClickListener(this);
		mTextViewAddFriend = (TextView) getParent().findViewById(R.id.textview_add_friend);
		mTextViewSort = (TextView) findViewById(R.id.textview_sort);
		tvRefreshTime = (TextView) findViewById(R.id.textview_refresh_time);
		mGroupLayout = (LinearLayout)findViewById(R.id.my_group_layout);
		
		mBtnEditMyGroup = (Button) findViewById(R.id.btn_add_my_group);
		btnPreDay = (ImageView) findViewById(R.id.btnPreDay);
		btnNextDay = (ImageView) findViewById(R.id.btnNextDay);
		btnBack = (TextView) getParent().findViewById(R.id.textview_back);
		tvTitle = (TextView) getParent().findViewById(R.id.textview_title);
		tvHeroDayRank = (TextView)findViewById(R.id.hero_day_rank);// 英雄日榜
		tvHeroWeekRank= (TextView)findViewById(R.id.hero_week_rank);// 英雄周榜
		tvHeroMonthRank= (TextView)findViewById(R.id.hero_month_rank);// 英雄月榜
		tvHeroBigRank = (TextView)findViewById(R.id.hero_big_rank);// 英雄大榜
		btnHeroListHelp = (TextView)getParent().findViewById(R.id.textview_herolist_explain);
		tvHeroDateshow = (TextView)findViewById(R.id.textview_hero_rank_time);
		mFriendRankPopmenuRL = (RelativeLayout)findViewById(R.id.friend_rank_popmenu_LinearLayout);
		mHeroRankItemLL = (LinearLayout)findViewById(R.id.Hero_rank_item_LinearLayout);
		mFriendRankReflashTimeLL = (RelativeLayout)findViewById(R.id.friend_rank_reflash_time_linearlayout);
		mHeroRankTimeLL = (LinearLayout)findViewById(R.id.hero_rank_time_linearlayout);
		mFriendContentRL = (RelativeLayout)findViewById(R.id.friend_content_relativelayout);
		mBtnEditMyGroup.setOnClickListener(this);
		mGroupLayout.setVisibility(View.GONE);
		tvFriendRank = (TextView)findViewById(R.id.friendRank);
		tvFriendRankLabel = (TextView)findViewById(R.id.rank_label);
		
		btnPreDay.setOnClickListener(this);
		btnNextDay.setOnClickListener(this);
		mTextViewAddFriend.setOnClickListener(this);
		mTextViewSort.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		tvHeroDayRank.setOnClickListener(this);
		tvHeroWeekRank.setOnClickListener(this);
		tvHeroMonthRank.setOnClickListener(this);
		tvHeroBigRank.setOnClickListener(this);
		btnHeroListHelp.setOnClickListener(this);
		tvDayBest.setOnClickListener(this);
		tvWeekBest.setOnClickListener(this);
		tvMonthBest.setOnClickListener(this);
		mMoreBtnRL.setOnClickListener(this);
		
		// A selected day that is today or later shows the blank image on the next arrow from the
		// start.
		int gap3 = Utils.getDateGap(mSelectDay);
		if (gap3 >= 0) {
			btnNextDay.setImageResource(R.drawable.translate);
		}
		// First queued request, page 1 of the day ranking at the current time; nothing starts it
		// here, it is picked up by the round onResume starts.
		try {
			FriendQueue mFriendQueue = new FriendQueue();
			mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
			mFriendQueue.setPage(currentPage);
			mFriendQueue.setSort(sort);
			queue.add(mFriendQueue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTextViewSort.setText(sorts[0]);
	}
	
	/**
	 * Must run before anything appends an entry; calling it again replaces the queue and drops
	 * pending entries.
	 */
	public void initQueue() {
		queue = new ConcurrentLinkedQueue<FriendQueue>();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.logDebug("*******FriendActivity--onDestroy");
		// One try covers all three steps, so an exception while unregistering skips the remaining
		// ones, including closing the cursor.
		try {
			if (downloadedBroadcastReceiver != null) {
				unregisterReceiver(downloadedBroadcastReceiver);
			}
			if (mReceiver != null) {
				unregisterReceiver(mReceiver);
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化排序下拉菜单
	 */
	private void initPopupMenu() {
		
		// The drop-down is a plain ListView inside a PopupWindow whose width is 3/8 of the display
		// width, 405 px on a 1080 px wide display.
		mListViewSort = new ListView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(0);
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setDivider(resources.getDrawable(R.drawable.line_friend));
		mListViewSort.setCacheColorHint(resources.getColor(R.color.transparent_all));
		mListViewSort.setPadding(0, 8, 0, 0);
		mListViewSort.setAdapter(new SortAdapter());
		mListViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every choice sets ToDay; positions map to 0 monthly weight ranking (sort 103), 1
				// team list (sort 4), 2 the nearby list screen and 3 the hero list screen.
				ToDay = true;
				switch (position) {
				case 0:
					ReSetBtnState(FRIEND_MORE);
					LogUtils.logDebug("BI", "***073 好友 - 排行 - 减重排行***");
					BiRecord mBiRecord = new BiRecord(FriendActivity.this);
					mBiRecord.addContact("02", "073",null);
					mPopupWindowSort.dismiss();
					// The weight ranking starts at the current month from page 1; its header is
					// the month text plus sorts[3], and the next arrow is disabled with the blank
					// image.
					mSelectDay = System.currentTimeMillis();
					currentPage = 1;
					sort = 103;
					try {
						FriendQueue mFriendQueue = new FriendQueue();
						mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
						mFriendQueue.setPage(currentPage);
						mFriendQueue.setSort(sort);
						queue.add(mFriendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					isGettingFromServer = false;
					btnNextDay.setImageResource(R.drawable.translate);
					btnPreDay.setVisibility(View.VISIBLE);
					btnNextDay.setVisibility(View.VISIBLE);
					mListFriend.clear();
					if (queue.size() == 1 && isStartThreadInOnclick) {
						GetFriendListLocal();
						exec.execute(new GetFriendListThread());
					}
					setShowDailyHistorySyncTime = false;
					mTextViewSort.setText(Utils.getDateFormatMonthForFriend(System.currentTimeMillis(),resources.getString(R.string.unit_year),resources.getString(R.string.unit_month)) + " " + sorts[3]);
					btnNextDay.setClickable(false);
					 btnNextDay.setImageResource(R.drawable.translate);
					tvFriendRank.setVisibility(View.GONE);
					tvFriendRankLabel.setVisibility(View.GONE);
					break;
				case 1:
					// Team list: the top labels, the list and both date arrows are hidden until
					// GET_MY_GROUP_SUCESS chooses between the list and the empty group layout.
					findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.GONE);
					findViewById(R.id.line5).setVisibility(View.GONE);
					ReSetBtnState(FRIEND_MORE);
					mPullToRefreshListViewFriend.setVisibility(View.GONE);
					mPopupWindowSort.dismiss();
					mSelectDay = System.currentTimeMillis();
					currentPage = 1;
					sort = 4;
					isGettingFromServer = true;
					try {
						FriendQueue mFriendQueue = new FriendQueue();
						mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
						mFriendQueue.setPage(currentPage);
						mFriendQueue.setSort(sort);
						queue.add(mFriendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					btnPreDay.setVisibility(View.GONE);
					btnNextDay.setVisibility(View.GONE);
					if (queue.size() == 1 && isStartThreadInOnclick) {
						GetFriendListLocal();
						exec.execute(new GetFriendListThread());
					}
					setShowDailyHistorySyncTime = false;
					mTextViewSort.setText(sorts[4]);
					tvFriendRank.setVisibility(View.GONE);
					tvFriendRankLabel.setVisibility(View.GONE);
					break;
				case 2:
					LogUtils.logDebug("BI", "***066附近排行-1***");
					BiRecord mBiRecord2 = new BiRecord(FriendActivity.this);
					mBiRecord2.addContact("02", "066",null);
					mPopupWindowSort.dismiss();
					Intent intent = new Intent(FriendActivity.this,FriendInterestListActivity.class);
					// Started for a result so that onActivityResult can close the drop-down when
					// this screen returns RESULT_OK.
					startActivityForResult(intent, 0);
					break;
				case 3:
					LogUtils.logDebug("BI", "***028英雄日榜***");
					BiRecord mBiRecord3 = new BiRecord(FriendActivity.this);
					mBiRecord3.addContact("02", "028",null);
					mPopupWindowSort.dismiss();
					Intent intent5 = new Intent(FriendActivity.this,FriendHeroListActivity.class);
					startActivity(intent5);
					break;
				default:
					break;
				}
			}
		});
		mListViewSort.setFocusableInTouchMode(true);
		// Focusable with a background drawable so the window reacts to outside touches and the
		// back key.
		mPopupWindowSort = new PopupWindow(mListViewSort, (getWindowManager()
				.getDefaultDisplay().getWidth() * 3 / 8),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindowSort.setFocusable(true);
		mPopupWindowSort.update();
		mPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.friend_sort_popup_bg1));
		mPopupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	int contentTop = 0;

	/**
	 * Reads the top of the content area in the grandparent window, which the more-button handler
	 * adds to place the drop-down below the tab row.
	 */
	private void OnWindowFocusChangeListener() {
		contentTop = getParent().getParent().getWindow()
				.findViewById(Window.ID_ANDROID_CONTENT).getTop();
	}

	@Override
	public void onClick(View v) {
		// All branches share one try, so an exception in any branch is printed and the click has
		// no further effect.
		try {
			switch (v.getId()) {
			// Leaving the hero view: restores the friend layout, puts back the sort held in
			// cachesort and queues page 1 of it.
			case R.id.textview_back:
				mIsHeroList = false;
				ReflashFriendOrHeroUI(false);
				isGettingFromServer = true;
				getLastRefreshTime();
				sort = cachesort;
				currentPage = 1;
				try {
					FriendQueue mFriendQueue = new FriendQueue();
					mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
					mFriendQueue.setPage(currentPage);
					mFriendQueue.setSort(sort);
					queue.add(mFriendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (queue.size() == 1 && isStartThreadInOnclick) {
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				}
				break;
			case R.id.textview_herolist_explain:
				LogUtils.logDebug("BI", "***032英雄榜說明***");
				BiRecord mBiRecord6 = new BiRecord(FriendActivity.this);
				mBiRecord6.addContact("02", "032",null);
				Intent heroIntent = new Intent(FriendActivity.this,HeroListExplainActivity.class);
				startActivity(heroIntent);
				break;
			case R.id.textview_friend_day_best:
				GetDayBestDate();
				break;
			case R.id.textview_friend_week_best:
				GetWeekBestDate();
				break;
			case R.id.textview_friend_month_best:
				GetMonthBestDate();
				break;
			// Vertical offset = container top + half the root height left above the tab + the tab
			// height + contentTop; horizontal offset centres over root, minus half the margin
			// between root and child_root and half the popup width. With root 1080, child_root
			// 1000 and a 405 px popup, x = 540 - 40 - 202 = 298.
			case R.id.textview_more_relativelayout:
				if (mPopupWindowSort != null) {
					OnWindowFocusChangeListener();
					int hight = FriendActivityGroup.container.getTop()
							+ (findViewById(R.id.root).getHeight() - tvDayBest.getHeight())/ 2
							+ tvDayBest.getHeight() + contentTop;
					int width = (mLLRoot.getWidth()	/ 2) - ((mLLRoot.getWidth() - findViewById(R.id.child_root).getWidth())/2)- (mPopupWindowSort.getWidth() / 2);
					System.out.println("hight : " + hight);
					mPopupWindowSort.showAtLocation(
							(View) findViewById(R.id.textview_sort), Gravity.TOP
									| Gravity.CENTER_HORIZONTAL, width,
							hight);
					
				}
				break;
			// Previous period: clears the rows, restarts at page 1, moves mSelectDay by the sort's
			// unit, queues one entry, updates the header and next arrow, then starts a round if
			// the queue rule allows.
			case R.id.btnPreDay:
				mListFriend.clear();
				currentPage = 1;
				ToDay = false;
				if (sort == 1) {// 日
					// One day is 86,400,000 ms, which fits in int, so this product does not
					// overflow.
					mSelectDay = mSelectDay - 1000 * 60 * 60 * 24;
					try {
						FriendQueue mFriendQueue = new FriendQueue();
						mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
						mFriendQueue.setPage(currentPage);
						mFriendQueue.setSort(sort);
						queue.add(mFriendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					int gap2 = Utils.getDateGap(mSelectDay);
					// A gap of -1 gets the yesterday label and hides the per-row sync line, 0 gets
					// the today label with next disabled, and any other gap leaves the header and
					// enables next.
					switch (gap2) {
					case -1:
						mTextViewSort.setText(resources.getString(R.string.yesterday1)+ resources.getString(R.string.best));
						btnNextDay.setClickable(true);
						btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
						setShowDailyHistorySyncTime = false;
						break;
					case 0:
						mTextViewSort.setText(resources.getString(R.string.today1) + resources.getString(R.string.best));
						btnNextDay.setClickable(false);
						btnNextDay.setImageResource(R.drawable.translate);
						break;
					default:
						btnNextDay.setClickable(true);
						btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
						break;
					}
				} else if (sort == 2) {// 周
					currentPage = 1;
					Date week = new Date(mSelectDay);
					// Date.getDay returns 0 for Sunday, so a Sunday selection first moves back one
					// more day before the 7-day step of 604,800,000 ms.
					if ((week.getDay() + 1) == 1) {
						mSelectDay = mSelectDay - 24 * 60 * 60 * 1000; // 昨天
					}
					mSelectDay = mSelectDay - 7 * 24 * 60 * 60 * 1000; // 取一周前的天
					try {
						FriendQueue mFriendQueue = new FriendQueue();
						mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
						mFriendQueue.setPage(currentPage);
						mFriendQueue.setSort(sort);
						queue.add(mFriendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A time strictly inside the current week shows sorts[1] and disables next;
					// any other week is labelled with the best_grade_week_format pattern and next
					// is enabled.
					if (Utils.getWeekStartMills(System.currentTimeMillis()) < mSelectDay
							&& mSelectDay < Utils
									.getWeekEndMills(System.currentTimeMillis())) {
						mTextViewSort.setText(sorts[1]);
						btnNextDay.setClickable(false);
						btnNextDay.setImageResource(R.drawable.translate);
					} else {
						mTextViewSort.setText(Utils.getDateFormatBestWeekForFriend(mSelectDay,resources.getString(R.string.best_grade_week_format))+" "+ resources.getString(R.string.best));
						btnNextDay.setClickable(true);
						btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
					}
				} else if (sort == 3) {// 月
					currentPage = 1;
					// Steps to 7 days before the value getMonthStartMills returns for the selected
					// time; the result is then compared with the current month's bounds to pick
					// the header and the next arrow state.
					mSelectDay = Utils.getMonthStartMills(mSelectDay)
							- 7 * 24 * 60 * 60 * 1000;
					try {
						FriendQueue mFriendQueue = new FriendQueue();
						mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
						mFriendQueue.setPage(currentPage);
						mFriendQueue.setSort(sort);
						queue.add(mFriendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (Utils.getMonthStartMills(System.currentTimeMillis()) < mSelectDay
							&& mSelectDay < Utils.getMonthEndMills(System
									.currentTimeMillis())) {
						mTextViewSort
								.setText(Utils.getDateFormatMonth(mSelectDay,
										resources.getString(R.string.unit_year),
										resources.getString(R.string.unit_month))
										+ " " + resources.getString(R.string.best));
						btnNextDay.setClickable(false);
						btnNextDay.setImageResource(R.drawable.translate);
					} else {
						mTextViewSort.setText(Utils.getDateFormatMonthForFriend(mSelectDay,
										resources.getString(R.string.unit_year),
										resources.getString(R.string.unit_month))
										+ " " + resources.getString(R.string.best));
						btnNextDay.setClickable(true);
						btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
					}
				}else if (sort == 103) {// 减重
					currentPage = 1;
					mSelectDay = Utils.getMonthStartMills(mSelectDay)
							- 7 * 24 * 60 * 60 * 1000;
					try {
						FriendQueue mFriendQueue = new FriendQueue();
						mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
						mFriendQueue.setPage(currentPage);
						mFriendQueue.setSort(sort);
						queue.add(mFriendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (Utils.getMonthStartMills(System.currentTimeMillis()) < mSelectDay
							&& mSelectDay < Utils.getMonthEndMills(System
									.currentTimeMillis())) {
						mTextViewSort
								.setText(Utils.getDateFormatMonthForFriend(mSelectDay,
										resources.getString(R.string.unit_year),
										resources.getString(R.string.unit_month))
								+ " " + sorts[3]);
						btnNextDay.setClickable(false);
						btnNextDay.setImageResource(R.drawable.translate);
					} else {
						mTextViewSort.setText(Utils.getDateFormatMonthForFriend(mSelectDay,
										resources.getString(R.string.unit_year),
										resources.getString(R.string.unit_month))
										+ " " +sorts[3]);
						btnNextDay.setClickable(true);
						btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
					}
				}
				// One round start shared by every sort branch above.
				if (queue.size() == 1 && isStartThreadInOnclick) {
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				}
				break;
			case R.id.btnNextDay:
				ToDay = false;
				mListFriend.clear();
				currentPage = 1;
				int gap1 = Utils.getDateGap(mSelectDay);
				// Next only moves when the selected day lies before today, a negative gap.
				if (gap1 < 0) {
					if (sort == 1) {// 日
						// The gap is read after the step: reaching 0 sets ToDay, disables next and
						// shows the per-row sync line again.
						mSelectDay = mSelectDay + 1000 * 60 * 60 * 24;
						int gap2 = Utils.getDateGap(mSelectDay);
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						switch (gap2) {
						case -1:
							mTextViewSort.setText(resources.getString(R.string.yesterday1)
											+ resources.getString(R.string.best));
							btnNextDay.setClickable(true);
							btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
							break;
						case 0:
							ToDay = true;
							mTextViewSort.setText(resources.getString(R.string.today1)
											+ resources.getString(R.string.best));
							btnNextDay.setClickable(false);
							btnNextDay.setImageResource(R.drawable.translate);
							setShowDailyHistorySyncTime = true;
							break;
						default:
							btnNextDay.setClickable(true);
							btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
							break;
						}
					} else if (sort == 2) {// 周
						currentPage = 1;
						mSelectDay = mSelectDay + 7 * 24 * 60 * 60 * 1000;
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (Utils.getWeekStartMills(System.currentTimeMillis()) < mSelectDay
								&& mSelectDay < Utils
										.getWeekEndMills(System
												.currentTimeMillis())) {
							mTextViewSort.setText(sorts[1]);
							btnNextDay.setClickable(false);
							btnNextDay.setImageResource(R.drawable.translate);
						} else {
							mTextViewSort.setText(Utils.getDateFormatBestWeekForFriend(mSelectDay,resources.getString(R.string.best_grade_week_format))+" "+ resources.getString(R.string.best));
							btnNextDay.setClickable(true);
							btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
						}
					} else if (sort == 3) {// 月
						currentPage = 1;
						// Moves to 7 days after the value getMonthEndMills returns; inside the
						// current month the header becomes sorts[2] and next is disabled.
						mSelectDay = Utils.getMonthEndMills(mSelectDay)
								+ 7 * 24 * 60 * 60 * 1000;
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String
									.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (Utils.getMonthStartMills(System.currentTimeMillis()) < mSelectDay
								&& mSelectDay < Utils.getMonthEndMills(System
										.currentTimeMillis())) {
							mTextViewSort.setText(sorts[2]);
							btnNextDay.setClickable(false);
							btnNextDay.setImageResource(R.drawable.translate);
						} else {
							mTextViewSort
									.setText(Utils.getDateFormatMonthForFriend(
											mSelectDay, resources
													.getString(R.string.unit_year),
											resources
													.getString(R.string.unit_month))
											+ " "
											+ resources
													.getString(R.string.best));
							btnNextDay.setClickable(true);
							btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
						}
					}else if (sort == 103) {// 减重
						currentPage = 1;
						mSelectDay = Utils.getMonthEndMills(mSelectDay)
								+ 7 * 24 * 60 * 60 * 1000;
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String
									.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (Utils.getMonthStartMills(System.currentTimeMillis()) < mSelectDay
								&& mSelectDay < Utils.getMonthEndMills(System
										.currentTimeMillis())) {
							mTextViewSort.setText(Utils.getDateFormatMonthForFriend(
											mSelectDay, resources
													.getString(R.string.unit_year),
											resources
													.getString(R.string.unit_month))+ " "+ sorts[3]);
							btnNextDay.setClickable(false);
							btnNextDay.setImageResource(R.drawable.translate);
						} else {
							mTextViewSort.setText(Utils.getDateFormatMonthForFriend(
											mSelectDay, resources.getString(R.string.unit_year),resources
													.getString(R.string.unit_month))+ " "+ sorts[3]);
							btnNextDay.setClickable(true);
							btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
						}
					}
					if (queue.size() == 1 && isStartThreadInOnclick) {
						GetFriendListLocal();
						exec.execute(new GetFriendListThread());
					}
				}
				break;
			case R.id.textview_sort:
				OnWindowFocusChangeListener();
				// For the day ranking the picker's start comes from the header: the yesterday text
				// starts one day before date1, the today text at date1, and any other header is
				// parsed as characters 0-3 year, 5-6 month and 8-9 day. Year is passed minus 1900
				// and month minus 1, as java.util.Date counts them; the day is passed minus 1.
				if (sort == 1) {
					int preDayCurrentId1 = Integer.valueOf(df.format(date1).substring(0, 4));
					int preDayCurrentId2 = Integer.valueOf(df.format(date1).substring(4, 6));
					int preDayCurrentId3 = Integer.valueOf(df.format(date1).substring(6, 8));
					String Timestr = mTextViewSort.getText().toString();
					
					// The header is compared with fixed literal strings; any other text takes the
					// parsing branch, and a parse failure is caught by the outer try.
					if (mTextViewSort.getText().equals("昨日最佳")) {
						dayPopWindow = new DayDatePickerPopWindow(FriendActivity.this, df.format(date1), (preDayCurrentId1 -1900),(preDayCurrentId2-1),(preDayCurrentId3-2));
						// Dims the grandparent window to half opacity while the picker shows; the
						// dismiss listener sets alpha back to 1.
						WindowManager.LayoutParams lp = getParent().getParent().getWindow().getAttributes();
		                lp.alpha =0.5f;
		                getParent().getParent().getWindow().setAttributes(lp);
						dayPopWindow.showAtLocation((View) getParent().findViewById(R.id.textview_back), Gravity.BOTTOM, 0, 0 );
						dayPopWindow.DayRigisterOnclick(dayCallBackInterface);
					}else if (mTextViewSort.getText().equals("本日最佳")) {
						dayPopWindow = new DayDatePickerPopWindow(FriendActivity.this, df.format(date1), (preDayCurrentId1 -1900),(preDayCurrentId2-1),(preDayCurrentId3-1));
						WindowManager.LayoutParams lp = getParent().getParent().getWindow().getAttributes();
		                lp.alpha =0.5f;
		                getParent().getParent().getWindow().setAttributes(lp);
						dayPopWindow.showAtLocation((View) getParent().findViewById(R.id.textview_back), Gravity.BOTTOM, 0, 0 );
						dayPopWindow.DayRigisterOnclick(dayCallBackInterface);
					}else {
						preDayCurrentId1 = Integer.valueOf(Timestr.substring(0, 4).trim())- 1900;
						preDayCurrentId2 = Integer.valueOf(Timestr.substring(5, 7))- 1;
						preDayCurrentId3 = Integer.valueOf(Timestr.substring(8, 10))- 1;
						dayPopWindow = new DayDatePickerPopWindow(FriendActivity.this, df.format(date1), (preDayCurrentId1),(preDayCurrentId2),(preDayCurrentId3));
						WindowManager.LayoutParams lp = getParent().getParent().getWindow().getAttributes();
		                lp.alpha =0.5f;
		                getParent().getParent().getWindow().setAttributes(lp);
						dayPopWindow.showAtLocation((View) getParent().findViewById(R.id.textview_back), Gravity.BOTTOM, 0, 0 );
						dayPopWindow.DayRigisterOnclick(dayCallBackInterface);
					}
					dayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getParent().getParent().getWindow().getAttributes();
			                lp.alpha =1f;
			                getParent().getParent().getWindow().setAttributes(lp);
						}
					});
				} else if (sort == 2) {
					// Week and month pickers are built fresh from the current time on each click
					// and register the activity's callbacks.
					Date date1 = new Date();
					DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					WeekDatePickerPopWindow popWindow = new WeekDatePickerPopWindow(FriendActivity.this, df.format(date1));
					WindowManager.LayoutParams lp = getParent().getParent().getWindow().getAttributes();
					lp.alpha =0.5f;
					getParent().getParent().getWindow().setAttributes(lp);
					popWindow.showAtLocation((View) getParent().findViewById(R.id.textview_back), Gravity.BOTTOM, 0, 0 );
					popWindow.WeekRigisterOnclick(weekCallBackInterface);
					popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getParent().getParent().getWindow().getAttributes();
							lp.alpha =1f;
							getParent().getParent().getWindow().setAttributes(lp);
						}
					});
				} else if (sort == 3) {
					Date date1 = new Date();
					DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					MonthDatePickerPopWindow popWindow = new MonthDatePickerPopWindow(FriendActivity.this, df.format(date1));
					WindowManager.LayoutParams lp = getParent().getParent().getWindow().getAttributes();
					lp.alpha =0.5f;
					getParent().getParent().getWindow().setAttributes(lp);
					popWindow.showAtLocation((View) getParent().findViewById(R.id.textview_back), Gravity.BOTTOM, 0, 0 );
					popWindow.MonthRigisterOnclick(monthCallBackInterface);
					popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getParent().getParent().getWindow().getAttributes();
							lp.alpha =1f;
							getParent().getParent().getWindow().setAttributes(lp);
						}
					});
				}else if (sort == 103) {
					Date date1 = new Date();
					DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					MonthDatePickerPopWindow popWindow = new MonthDatePickerPopWindow(FriendActivity.this, df.format(date1));
					WindowManager.LayoutParams lp = getParent().getParent().getWindow().getAttributes();
					lp.alpha =0.5f;
					getParent().getParent().getWindow().setAttributes(lp);
					popWindow.showAtLocation((View) getParent().findViewById(R.id.textview_back), Gravity.BOTTOM, 0, 0 );
					popWindow.MonthRigisterOnclick(monthCallBackInterface);
					popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getParent().getParent().getWindow().getAttributes();
							lp.alpha =1f;
							getParent().getParent().getWindow().setAttributes(lp);
						}
					});
				}
				break;
			// Each hero tab marks itself with deepColor, queues page 1 with herosort 1 to 4 (day,
			// week, month, big), and the worker disables these tabs until a handler message
			// re-enables them.
			case R.id.hero_day_rank:
				herosort = 1;
				currentPage = 1;
				ReflashHeroItemBackground(deepColor,shallowColor,shallowColor,shallowColor);
				try {
					FriendQueue mFriendQueue = new FriendQueue();
					mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
					mFriendQueue.setPage(currentPage);
					mFriendQueue.setSort(sort);
					mFriendQueue.setHerosort(herosort);
					queue.add(mFriendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isGettingFromServer = true;
				if (queue.size() == 1 && isStartThreadInOnclick) {
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				}
				break;
			case R.id.hero_week_rank:
				LogUtils.logDebug("BI", "***029英雄周榜***");
				BiRecord mBiRecord2 = new BiRecord(FriendActivity.this);
				mBiRecord2.addContact("02", "029",null);
				herosort = 2;
				currentPage = 1;
				ReflashHeroItemBackground(shallowColor,deepColor,shallowColor,shallowColor);
				try {
					FriendQueue mFriendQueue = new FriendQueue();
					mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
					mFriendQueue.setPage(currentPage);
					mFriendQueue.setSort(sort);
					mFriendQueue.setHerosort(herosort);
					queue.add(mFriendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isGettingFromServer = true;
				if (queue.size() == 1 && isStartThreadInOnclick) {
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				}
				break;
			case R.id.hero_month_rank:
				LogUtils.logDebug("BI", "***030英雄月榜***");
				BiRecord mBiRecord3 = new BiRecord(FriendActivity.this);
				mBiRecord3.addContact("02", "030",null);
				herosort = 3;
				currentPage = 1;
				ReflashHeroItemBackground(shallowColor,shallowColor,deepColor,shallowColor);
				try {
					FriendQueue mFriendQueue = new FriendQueue();
					mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
					mFriendQueue.setPage(currentPage);
					mFriendQueue.setSort(sort);
					mFriendQueue.setHerosort(herosort);
					queue.add(mFriendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isGettingFromServer = true;
				if (queue.size() == 1 && isStartThreadInOnclick) {
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				}
				break;
			case R.id.hero_big_rank:
				LogUtils.logDebug("BI", "***031英雄大榜***");
				BiRecord mBiRecord4 = new BiRecord(FriendActivity.this);
				mBiRecord4.addContact("02", "031",null);
				herosort = 4;
				currentPage = 1;
				ReflashHeroItemBackground(shallowColor,shallowColor,shallowColor,deepColor);
				try {
					FriendQueue mFriendQueue = new FriendQueue();
					mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
					mFriendQueue.setPage(currentPage);
					mFriendQueue.setSort(sort);
					mFriendQueue.setHerosort(herosort);
					queue.add(mFriendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isGettingFromServer = true;
				if (queue.size() == 1 && isStartThreadInOnclick) {
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				}
				break;
			case R.id.btn_add_my_group:
				// Visitors get the login dialog instead of the group editor.
				if (Utils.isVisitor(getParent())) {
					Utils.showLoginDialogToVisitor(getParent());
				} else {
					Intent mIntent = new Intent(FriendActivity.this,EditMyGroupActivity.class);
					startActivity(mIntent);
				}
				break;
			case R.id.textview_add_friend:
				// Visitors get the login dialog; signed-in users open the add-friend screen and a
				// BI record is logged.
				if (Utils.isVisitor(FriendActivity.this)) {
					Utils.showLoginDialogToVisitor(getParent());
				} else {
					Intent intent = new Intent();
					intent.setClass(FriendActivity.this, AddFriendActivity.class);
					startActivity(intent);
					LogUtils.logDebug("BI", "***009AddFriendPage***");
					BiRecord mBiRecord = new BiRecord(FriendActivity.this);
					mBiRecord.addContact("02", "009",null);
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地数据库读取排名列表缓存
	 */
	private void GetFriendListLocal() {
		// With an empty queue the mPost values of the previous round are reused unchanged.
		if (queue.size() != 0) {
			// The loop compares a rising index with a shrinking size: 2 entries become 1, 3 become
			// 2, and 4 become 2, after which the head is read.
			for (int i = 1; i < queue.size(); i++) {
				queue.remove();
			}
			mPostCurrentTimeString = queue.element().getCurrentTime();
			mPostCurrentTimeLong = Long.parseLong(mPostCurrentTimeString);
			mPostPage = queue.element().getPage();
			mPostSort = queue.element().getSort();
			mPostHeroSort = queue.element().getHerosort();
		}
		// Only page 1 is cached, so load-more requests skip the local read and post no messages
		// from here.
		if (mPostPage == 1) {// 初始化第一页
			try {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				if (mPostPage == 1) {
					mListFriend.clear();
				}
				// Day window from 00:00:00 to 23:59:59 of the selected local day, built with the
				// deprecated Date setters; the milliseconds of the current time remain in both
				// bounds and the SQL compares with strict > and <.
				if (mPostSort == 1) {
					Date mStore = new Date();
					mStore.setTime(mPostCurrentTimeLong);
					Date mDateStart = new Date();
					mDateStart.setYear(mStore.getYear());
					mDateStart.setMonth(mStore.getMonth());
					mDateStart.setDate(mStore.getDate());
					mDateStart.setHours(0);
					mDateStart.setMinutes(0);
					mDateStart.setSeconds(0);
					long starmills = mDateStart.getTime();
					Date mDateFinish = new Date();
					mDateFinish.setYear(mStore.getYear());
					mDateFinish.setMonth(mStore.getMonth());
					mDateFinish.setDate(mStore.getDate());
					mDateFinish.setHours(23);
					mDateFinish.setMinutes(59);
					mDateFinish.setSeconds(59);
					long finishMill = mDateFinish.getTime();
					cursor = contentResolver.query(
							DataStore.MsgDetailTable.CONTENT_URI,
							null,
							"type = ? AND page = ? AND mid = ? AND time > ? AND time < ? ",
							new String[] { MyApplication.MSG_TYPE_FRIEND_LIST,String.valueOf(mPostPage),String.valueOf(mPostSort),String.valueOf(starmills),String.valueOf(finishMill) }, null);
				} else if (mPostSort == 2) {
					// Week, month and weight rows are matched by the Utils period bounds around
					// the selected time; mid holds the sort value, so each sort keeps its own
					// rows.
					long starmills = Utils.getWeekStartMills(mPostCurrentTimeLong);
					long finishMill = Utils.getWeekEndMills(mPostCurrentTimeLong);
					cursor = contentResolver.query(
							DataStore.MsgDetailTable.CONTENT_URI,
							null,
							"type = ? AND page = ? AND mid = ? AND time > ? AND time < ? ",
							new String[] { MyApplication.MSG_TYPE_FRIEND_LIST,String.valueOf(mPostPage),String.valueOf(mPostSort),String.valueOf(starmills),String.valueOf(finishMill) }, null);
				} else if (mPostSort == 3) {
					long starmills = Utils.getMonthStartMills(mPostCurrentTimeLong);
					long finishMill = Utils.getMonthEndMills(mPostCurrentTimeLong);
					cursor = contentResolver.query(
							DataStore.MsgDetailTable.CONTENT_URI,
							null,
							"type = ? AND page = ? AND mid = ? AND time > ? AND time < ? ",
							new String[] { MyApplication.MSG_TYPE_FRIEND_LIST,String.valueOf(mPostPage),String.valueOf(mPostSort),String.valueOf(starmills),String.valueOf(finishMill) }, null);
				} else if (mPostSort == 4) {//组队约跑
					cursor = contentResolver.query(
							DataStore.MsgDetailTable.CONTENT_URI,
							null,
							"type = ? AND page = ? AND mid = ? ",
							new String[] { "1",String.valueOf(mPostPage),String.valueOf(mPostSort) }, null);
				} else if (mPostSort == 103) {
					long starmills = Utils.getMonthStartMills(mPostCurrentTimeLong);
					long finishMill = Utils.getMonthEndMills(mPostCurrentTimeLong);
					cursor = contentResolver.query(
							DataStore.MsgDetailTable.CONTENT_URI,
							null,
							"type = ? AND page = ? AND mid = ? AND time > ? AND time < ? ",
							new String[] { MyApplication.MSG_TYPE_FRIEND_LIST,String.valueOf(mPostPage),String.valueOf(mPostSort),String.valueOf(starmills),String.valueOf(finishMill) }, null);
				}
				// Only the first matching row is read; its data column holds the saved response
				// text, parsed with the same JSONParserFactory call.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					String response = cursor.getString(cursor.getColumnIndex("data"));
					GetFriendListReturn getFriendListReturn = JSONParserFactory.parserGetFriendList(response);
					if (mPostPage == 1) {
						mListFriend.clear();
					}
					// Rows and the my-fields are taken only when the cached status is "true";
					// otherwise the list stays cleared.
					if ("true".equals(getFriendListReturn.getStatus())) {
						mListFriend.addAll(getFriendListReturn.getmListFriend());
						if (mPostSort != 4) {//好友列表相关
							myNicknameFriend = getFriendListReturn.getMynickname();
							myAvatarFriend = getFriendListReturn.getMyavatar();
							myStepFriend = getFriendListReturn.getStep();
							myLevelFriend = getFriendListReturn.getLevel();
							myLastSynctimeFriend = getFriendListReturn.getLastsynctime();
							myAverageStepFriend = getFriendListReturn.getAveragestep();
						}else {//组队约跑相关
							myNicknameGroup = getFriendListReturn.getMynickname();
							myAvatarGroup = getFriendListReturn.getMyavatar();
							myStepGroup = getFriendListReturn.getStep();
							myLevelGroup = getFriendListReturn.getLevel();
							myRankGroup = getFriendListReturn.getRankgroup();
							allRankGroup = getFriendListReturn.getTotalPersonCount();
						}
						rankMap.put(TOTAL_FRIEND, getFriendListReturn
								.getTotalfriend());
						rankMap.put(FRIEND_RANK, getFriendListReturn
								.getFriendrank());
						// A cached page with rows sets refreshTime from its reflashtime column and
						// advances currentPage, so an immediate load-more asks for page 2.
						if (getFriendListReturn.getmListFriend().size() > 0) {
							refreshTime = Long.parseLong(cursor.getString(cursor
									.getColumnIndex("reflashtime")));
							currentPage++;
						}
					}
				} else {// 如果没有数据库数据
					// No cached row: refresh time and rank values are cleared so the labels stay
					// blank until the server answers.
					refreshTime = 0;
					rankMap.put(TOTAL_FRIEND, null);
					rankMap.put(FRIEND_RANK, null);
				}
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				refreshTime = 0;
				e.printStackTrace();
			}
			// Posts the same refresh messages the worker posts, so cached rows show before the
			// network call returns.
			if (mPostSort != 4) {
				myHandler.sendEmptyMessage(REFRESH_VIEW_FRIEND_LIST);
				myHandler.sendEmptyMessage(REFRESH_FRIEND_RANK);
			}else {
				myHandler.sendEmptyMessage(GET_MY_GROUP_SUCESS);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}

	/**
	 * Run as a Runnable on exec: disables the hero tabs, shows the progress bar, copies the queue
	 * head, fetches one page of 20, rewrites the cache for page 1, merges the rows into
	 * mListFriend, then removes one queue entry and posts DISMISS_PROGRESS_DIALOG followed by the
	 * refresh messages.
	 */
	private class GetFriendListThread extends Thread {
		@Override
		public void run() {
			super.run();
			FriendActivity.this.SetHeroBtnCanntClickAble(false);
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			// Cleared so callers only queue while this round runs; DISMISS_PROGRESS_DIALOG sets it
			// again when nothing is left.
			isStartThreadInOnclick = false;
			String message;
			try {
				try {
					// Same head trimming as GetFriendListLocal; NoSuchElementException is caught
					// so an empty queue keeps the earlier mPost values.
					if (queue.size() != 0) {
						for (int i = 1; i < queue.size(); i++) {
							queue.remove();
						}
						mPostCurrentTimeString = queue.element().getCurrentTime();
						mPostCurrentTimeLong = Long.parseLong(mPostCurrentTimeString);
						mPostPage = queue.element().getPage();
						mPostSort = queue.element().getSort();
						 mPostHeroSort = queue.element().getHerosort();
					}
				} catch (NoSuchElementException e) {
					e.printStackTrace();
				}

				// Without a network connection only a toast is posted; the queue removal and
				// messages after the try still run.
				boolean b = Utils.getNetWorkStatus(FriendActivity.this);
				if (!b) {
					message = resources.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} else {
					GetFriendListReturn getFriendListReturn;
					// The team list uses its own request with uid, count and page but no sort or
					// time.
					if (mPostSort == 4) {// 组队约跑
						MyGroupPost getFriendListPost = new MyGroupPost();
						getFriendListPost.setUid(User.getInstance().getUid());
						getFriendListPost.setCount("20");
						getFriendListPost.setPage(String.valueOf(mPostPage));
						getFriendListReturn = PYHHttpServerUtils	.getMyGroupList(getFriendListPost);
					} else {
						GetFriendListPost getFriendListPost = new GetFriendListPost();
						getFriendListPost.setUid(User.getInstance().getUid());
						getFriendListPost.setCount("20");
						getFriendListPost.setPage(String.valueOf(mPostPage));
						int mCurrentPageSort = mPostSort;
						// The weight ranking is requested with server sort 4, while cache rows and
						// UI keep 103.
						if (mPostSort == 103) {
							mCurrentPageSort = 4;
						}
						getFriendListPost.setSort(String.valueOf(mCurrentPageSort));
						// A time is sent only when the selected day is not today by
						// Utils.getDateGap; a request for today carries no key time.
						if ((Utils.getDateGap(Long.parseLong(mPostCurrentTimeString)) != 0)) {
							getFriendListPost.setKey_TIME(mPostCurrentTimeString);
						}
						getFriendListReturn = PYHHttpServerUtils	.getFriendList(getFriendListPost);
					}
					// Only a "true" status changes state; currentPage and sort are taken from the
					// snapshot, so a sort chosen in the UI while this ran is overwritten by the
					// one that just finished.
					if ("true".equals(getFriendListReturn.getStatus())) {
						if (mPostPage == 1) {
							mListFriend.clear();
						}
						rankMap.put(TOTAL_FRIEND, getFriendListReturn.getTotalfriend());
						rankMap.put(FRIEND_RANK, getFriendListReturn.getFriendrank());
						currentPage = mPostPage;
						sort = mPostSort;
						if (mPostPage == 1) {
							if (sort == 1) {
								Date mStore = new Date();
								mStore.setTime(mPostCurrentTimeLong);
								Date mDateStart = new Date();
								mDateStart.setYear(mStore.getYear());
								mDateStart.setMonth(mStore.getMonth());
								mDateStart.setDate(mStore.getDate());
								mDateStart.setHours(0);
								mDateStart.setMinutes(0);
								mDateStart.setSeconds(0);
								long starmills = mDateStart.getTime();
								Date mDateFinish = new Date();
								mDateFinish.setYear(mStore.getYear());
								mDateFinish.setMonth(mStore.getMonth());
								mDateFinish.setDate(mStore.getDate());
								mDateFinish.setHours(23);
								mDateFinish.setMinutes(59);
								mDateFinish.setSeconds(59);
								long finishMill = mDateFinish.getTime();
								// The delete uses the same period window as the local read, so
								// only that period's cached copy is replaced; the team list
								// deletes every team row.
								contentResolver.delete(	DataStore.MsgDetailTable.CONTENT_URI,"type = ? AND mid = ? AND time > ? AND time < ? ",
										new String[] { MyApplication.MSG_TYPE_FRIEND_LIST,String.valueOf(sort),	String.valueOf(starmills),String.valueOf(finishMill)});
							} else if (sort == 2) {
								long starmills = Utils.getWeekStartMills(mPostCurrentTimeLong);
								long finishMill = Utils.getWeekEndMills(mPostCurrentTimeLong);
								contentResolver.delete(	DataStore.MsgDetailTable.CONTENT_URI,"type = ? AND mid = ? AND time > ? AND time < ? ",
										new String[] { MyApplication.MSG_TYPE_FRIEND_LIST,String.valueOf(sort),	String.valueOf(starmills),String.valueOf(finishMill)});
							} else if (sort == 3) {
								long starmills = Utils.getMonthStartMills(mPostCurrentTimeLong);
								long finishMill = Utils.getMonthEndMills(mPostCurrentTimeLong);
								contentResolver.delete(	DataStore.MsgDetailTable.CONTENT_URI,
										"type = ? AND mid = ? AND time > ? AND time < ? ",
										new String[] {MyApplication.MSG_TYPE_FRIEND_LIST,String.valueOf(sort),	String.valueOf(starmills),String.valueOf(finishMill)});
							}else if (sort == 4) {
								contentResolver.delete(	DataStore.MsgDetailTable.CONTENT_URI,
										"type = ? AND mid = ? ",
										new String[] {"1",String.valueOf(sort)});
							}else if (sort == 103) {
								long starmills = Utils.getMonthStartMills(mPostCurrentTimeLong);
								long finishMill = Utils.getMonthEndMills(mPostCurrentTimeLong);
								contentResolver.delete(	DataStore.MsgDetailTable.CONTENT_URI,
										"type = ? AND mid = ? AND time > ? AND time < ? ",
										new String[] {MyApplication.MSG_TYPE_FRIEND_LIST,String.valueOf(sort),	String.valueOf(starmills),String.valueOf(finishMill)});
							}
						}
						// refreshTime is set for every successful page, not only page 1.
						refreshTime = System.currentTimeMillis();
						// Only page 1 is stored; time is the requested time, which the local read
						// later matches against the period window, and reflashtime records when it
						// was saved.
						if (mPostPage == 1) {
							ContentValues values = new ContentValues();
							values.put("data",getFriendListReturn.getData());
							values.put("page",currentPage);
							values.put("type",MyApplication.MSG_TYPE_FRIEND_LIST);
							values.put("mid",	String.valueOf(sort));
							values.put("time",String.valueOf(mPostCurrentTimeLong));
							values.put("reflashtime",String.valueOf(System.currentTimeMillis()));
							contentResolver.insert(	DataStore.MsgDetailTable.CONTENT_URI, values);
						}

						// Caps rows per sort at 30: with 33 rows deleteCount is 3, the cursor
						// moves to position 2, and every row of this type and mid whose _id is at
						// or below that row's _id is deleted.
						try {// 限制30条数据
							cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI,null,"type = ? AND mid = ? ",
									new String[] {MyApplication.MSG_TYPE_FRIEND_LIST,String.valueOf(sort) },null);
							if (cursor != null) {
								LogUtils.logDebug("***database friend data size="	+ cursor.getCount());
							}

							if (cursor != null && cursor.getCount() > 30) {
								int deleteCount = cursor.getCount() - 30;
								cursor.moveToPosition(deleteCount - 1);
								String rowId = cursor
										.getString(cursor
												.getColumnIndex("_id"));
								// The selection is limited to this type and mid, so rows of other
								// types or mids are kept.
								contentResolver.delete(
										DataStore.MsgDetailTable.CONTENT_URI,
										"_id <= ? AND type = ? AND mid = ? ",
										new String[] { rowId, MyApplication.MSG_TYPE_FRIEND_LIST, String.valueOf(sort) });
							}
							if (cursor != null) {
								cursor.close();
								cursor = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Rows are appended after the page-1 clear above, so load-more pages
						// accumulate in request order.
						mListFriend.addAll(getFriendListReturn.getmListFriend());
					    if (mPostSort != 4) {//好友列表
							myNicknameFriend = getFriendListReturn.getMynickname();
							myAvatarFriend = getFriendListReturn.getMyavatar();
							myStepFriend = getFriendListReturn.getStep();
							myLevelFriend = getFriendListReturn.getLevel();
							myLastSynctimeFriend = getFriendListReturn.getLastsynctime();
							myAverageStepFriend = getFriendListReturn.getAveragestep();
						}else {//我的组队
							myNicknameGroup = getFriendListReturn.getMynickname();
							myAvatarGroup = getFriendListReturn.getMyavatar();
							myStepGroup = getFriendListReturn.getStep();
							myLevelGroup = getFriendListReturn.getLevel();
							myRankGroup = getFriendListReturn.getRankgroup();
							allRankGroup = getFriendListReturn.getTotalPersonCount();
						}
						// currentPage advances only when the page had rows, so a load-more after
						// an empty page repeats that page number.
						if (getFriendListReturn.getmListFriend().size() > 0) {
							currentPage++;
						}
					} else {
						refreshTime = 0;
						message = ErrorMessageUtils.getErrorMessage(
								FriendActivity.this, getFriendListReturn.getCode());
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				refreshTime = 0;
				e.printStackTrace();
				message = resources.getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				refreshTime = 0;
				e.printStackTrace();
				message = ErrorMessageUtils	.getErrorMessage(FriendActivity.this,MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Removes the head entry this round used; an empty queue throws, which is caught.
			try {
				queue.remove();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// DISMISS_PROGRESS_DIALOG is queued before the refresh messages, so if it starts the
			// next round, that round's GetFriendListLocal runs before these refreshes are handled.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			if (sort != 4) {
				myHandler.sendEmptyMessage(REFRESH_VIEW_FRIEND_LIST);
				myHandler.sendEmptyMessage(REFRESH_FRIEND_RANK);
			}else {
				myHandler.sendEmptyMessage(GET_MY_GROUP_SUCESS);
			}
			// Cleared last, after every message for this round has been posted.
			isGettingFromServer = false;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The weight ranking (103) shows the top label row and line5; every other sort hides
			// them.
			case REFRESH_VIEW:
				try {
					if (sort != 103) {
						findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.GONE);
						findViewById(R.id.line5).setVisibility(View.GONE);
					}else {
						findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.VISIBLE);
						findViewById(R.id.line5).setVisibility(View.VISIBLE);
					}
					mPullToRefreshListViewFriend.setVisibility(View.VISIBLE);
					mGroupLayout.setVisibility(View.GONE);
					if (friendAdapter == null) {
						friendAdapter = new FriendAdapter(mListFriendAddToAdapter);
						mPullToRefreshListViewFriend.setAdapter(friendAdapter);
					} else {
						friendAdapter.update(mListFriendAddToAdapter);
					}
					getLastRefreshTime();
					/// 是否显示下一页
					if (mListFriend != null && mListFriend.size() <= 20) {
						mPullToRefreshListViewFriend.setPullLoadEnable(false);
					}
					if (mListFriend != null && mListFriend.size() > 10) {
						mPullToRefreshListViewFriend.setSelection(mListFriend.size()- 10);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPullToRefreshListViewFriend.stopRefresh();
				mPullToRefreshListViewFriend.stopLoadMore();
				break;
			// Shows rank, the slash string and total only when both values are non-empty,
			// otherwise three spaces.
			case REFRESH_FRIEND_RANK:
				if (sort != 103) {
					findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.GONE);
					findViewById(R.id.line5).setVisibility(View.GONE);
				}else {
					findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.VISIBLE);
					findViewById(R.id.line5).setVisibility(View.VISIBLE);
				}
				String friendRank = rankMap.get(FRIEND_RANK);
				String totalFriend = rankMap.get(TOTAL_FRIEND);
				if (!TextUtils.isEmpty(friendRank) && !TextUtils.isEmpty(totalFriend)) {
					tvFriendRank.setText(friendRank + getResources().getString(R.string.friend_rank_slash) + totalFriend);
				} else {
					tvFriendRank.setText("   ");
				}
				mPullToRefreshListViewFriend.stopRefresh();
				mPullToRefreshListViewFriend.stopLoadMore();
				break;
			case REFRESH_VIEW_FRIEND_LIST:
				try {
					if (sort != 103) {
						findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.GONE);
						findViewById(R.id.line5).setVisibility(View.GONE);
					}else {
						findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.VISIBLE);
						findViewById(R.id.line5).setVisibility(View.VISIBLE);
					}
					mPullToRefreshListViewFriend.setVisibility(View.VISIBLE);
					mGroupLayout.setVisibility(View.GONE);
					// mListFriend is copied element by element into the adapter list on the main
					// thread.
					if (mListFriendAddToAdapter != null) {
						mListFriendAddToAdapter.clear();
					} else {
						mListFriendAddToAdapter = new ArrayList<Friend>();
					}
					for (int i = 0; i < mListFriend.size(); i++) {
						mListFriendAddToAdapter.add(mListFriend.get(i));
					}

					if (friendAdapter == null) {
						friendAdapter = new FriendAdapter(mListFriendAddToAdapter);
						mPullToRefreshListViewFriend.setAdapter(friendAdapter);
					} else {
						// currentPage above 2 follows a load of page 2 or later, so the existing
						// adapter is updated and keeps its position; after page 1 a new adapter is
						// set, which shows the list from its top.
						if (currentPage > 2) {
							friendAdapter.update(mListFriendAddToAdapter);
						}else {
							friendAdapter = new FriendAdapter(mListFriendAddToAdapter);
							mPullToRefreshListViewFriend.setAdapter(friendAdapter);
						}
					}

					getLastRefreshTime();
					// Pages hold 20 rows, so selecting size - 20 brings the first row of the
					// newest page into view: 40 rows select row 20.
					if (mListFriendAddToAdapter != null && mListFriendAddToAdapter.size() > 20) {
						mPullToRefreshListViewFriend.setSelection(mListFriendAddToAdapter.size()- 20);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPullToRefreshListViewFriend.stopRefresh();
				mPullToRefreshListViewFriend.stopLoadMore();
				break;
			// Copies mHeroList into mHeroListAddToAdapter, refreshes the list view and re-enables
			// the hero tabs.
			case GET_MY_HERO_SUCESS:
				try {
					mPullToRefreshListViewFriend.setVisibility(View.VISIBLE);
					mGroupLayout.setVisibility(View.GONE);
					if (mHeroListAddToAdapter != null) {
						mHeroListAddToAdapter.clear();
					}else {
						mHeroListAddToAdapter = new ArrayList<heroList>();
					}
					for (int i = 0; i <mHeroList.size(); i++) {
						mHeroListAddToAdapter.add(mHeroList.get(i));
					}
					if (friendAdapter == null) {
						friendAdapter = new FriendAdapter(mListFriendAddToAdapter);
						mPullToRefreshListViewFriend.setAdapter(friendAdapter);
					} else {
						friendAdapter.update(mListFriendAddToAdapter);
					}
					if (mHeroListAddToAdapter != null && mHeroListAddToAdapter.size() > 20) {
						mPullToRefreshListViewFriend.setSelection(mHeroListAddToAdapter.size()- 20);
					}
					FriendActivity.this.SetHeroBtnCanntClickAble(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPullToRefreshListViewFriend.stopRefresh();
				mPullToRefreshListViewFriend.stopLoadMore();
				break;
			// An empty team list hides the list and shows mGroupLayout instead; a non-empty one
			// follows the same adapter rule as REFRESH_VIEW_FRIEND_LIST.
			case GET_MY_GROUP_SUCESS:
				try {
					if (sort != 103) {
						findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.GONE);
						findViewById(R.id.line5).setVisibility(View.GONE);
					}else {
						findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.VISIBLE);
						findViewById(R.id.line5).setVisibility(View.VISIBLE);
					}
					if (mListFriendAddToAdapter != null) {
						mListFriendAddToAdapter.clear();
					}else {
						mListFriendAddToAdapter = new ArrayList<Friend>();
					}
					for (int i = 0; i <mListFriend.size(); i++) {
						mListFriendAddToAdapter.add(mListFriend.get(i));
					}
					if (mListFriendAddToAdapter != null && mListFriendAddToAdapter.size() != 0) {
						mGroupLayout.setVisibility(View.GONE);
						mPullToRefreshListViewFriend.setVisibility(View.VISIBLE);
						if (friendAdapter == null) {
							friendAdapter = new FriendAdapter(mListFriendAddToAdapter);
							mPullToRefreshListViewFriend.setAdapter(friendAdapter);
						} else {
							if (currentPage > 2) {
								friendAdapter.update(mListFriendAddToAdapter);
							}else {
								friendAdapter = new FriendAdapter(mListFriendAddToAdapter);
								mPullToRefreshListViewFriend.setAdapter(friendAdapter);
							}
						}
						getLastRefreshTime();
						if (mListFriendAddToAdapter != null && mListFriendAddToAdapter.size() > 20) {
							mPullToRefreshListViewFriend.setSelection(mListFriendAddToAdapter.size()- 20);
						}
						mPullToRefreshListViewFriend.stopRefresh();
						mPullToRefreshListViewFriend.stopLoadMore();
					}else {
						mGroupLayout.setVisibility(View.VISIBLE);
						mPullToRefreshListViewFriend.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPullToRefreshListViewFriend.stopRefresh();
				mPullToRefreshListViewFriend.stopLoadMore();
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// msg.obj carries the text built by the worker.
					Utils.showToast(FriendActivity.this,msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
                    // The progress indicator is the parent's progressBar; SHOW and DISMISS only
                    // toggle its visibility.
                    progressBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					progressBar.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Pending entries start the next round at once from page 1; an empty queue re-arms
				// isStartThreadInOnclick so the next caller that finds one entry starts a round.
				if (queue.size() != 0) {
					currentPage = 1;
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				} else {
					isStartThreadInOnclick = true;
				}
				// Re-enables the hero tabs at the end of every round.
				SetHeroBtnCanntClickAble(true);
				mPullToRefreshListViewFriend.stopRefresh();
				mPullToRefreshListViewFriend.stopLoadMore();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 上次更新时间
	 */
	@SuppressLint("SimpleDateFormat")
	private void getLastRefreshTime() {
		// Updates the refresh-time label and, by sort, the header and next arrow: for the day
		// ranking a gap of -1 shows the yesterday label, 0 keeps the header and disables next, and
		// older days show the date from getDateFormat3 plus the best text.
		if (sort == 1) {
			int gap2 = Utils.getDateGap(mSelectDay);
			switch (gap2) {
			case -1:
				if (0 == refreshTime) {
					tvRefreshTime.setText("");
				} else {
					tvRefreshTime.setText(Utils.getDateFormat9(refreshTime));
				}
				mTextViewSort.setText(resources.getString(R.string.yesterday1)
						+ resources.getString(R.string.best));
				btnNextDay.setClickable(true);
				btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
				break;
			case 0:
				try {
					if (0 == refreshTime) {
						tvRefreshTime.setText("");
					} else {
						tvRefreshTime.setText(Utils.getDateFormat9(refreshTime));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				btnNextDay.setClickable(false);
				btnNextDay.setImageResource(R.drawable.translate);
				break;
			default:
				if (0 == refreshTime) {
					tvRefreshTime.setText("");
				} else {
					tvRefreshTime.setText(Utils.getDateFormat9(refreshTime));
				}
				mTextViewSort.setText(Utils.getDateFormat3(mSelectDay)+ " " + resources.getString(R.string.best));
				btnNextDay.setClickable(true);
				btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
				break;
			}
		} else if (sort == 2) {
			// For week and month, a time inside the current period only disables next; an earlier
			// period gets its dated header and next is enabled.
			if (0 == refreshTime) {
				tvRefreshTime.setText("");
			} else {
				tvRefreshTime.setText(Utils.getDateFormat9(refreshTime));
			}
			if (Utils.getWeekStartMills(System.currentTimeMillis()) < mSelectDay	&& mSelectDay < Utils.getWeekEndMills(System.currentTimeMillis())) {
				btnNextDay.setClickable(false);
				btnNextDay.setImageResource(R.drawable.translate);
			} else {
				mTextViewSort.setText(Utils.getDateFormatBestWeekForFriend(mSelectDay,resources.getString(R.string.best_grade_week_format))+" "+ resources.getString(R.string.best));
				btnNextDay.setClickable(true);
				btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
			}
		} else if (sort == 3) {
			if (0 == refreshTime) {
				tvRefreshTime.setText("");
			} else {
				tvRefreshTime.setText(Utils.getDateFormat9(refreshTime));
			}
			if (Utils.getMonthStartMills(System.currentTimeMillis()) < mSelectDay
					&& mSelectDay < Utils.getMonthEndMills(System.currentTimeMillis())) {
				btnNextDay.setClickable(false);
				btnNextDay.setImageResource(R.drawable.translate);
			} else {
				mTextViewSort.setText(Utils.getDateFormatMonthForFriend(mSelectDay,
										resources.getString(R.string.unit_year),
										resources.getString(R.string.unit_month))
						+ " " + resources.getString(R.string.best));
				btnNextDay.setClickable(true);
				btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
			}
		} else {
			// Team, weight and hero sorts only update the refresh-time label.
			try {
				if (0 == refreshTime) {
					tvRefreshTime.setText("");
				}else {
					tvRefreshTime.setText(Utils.getDateFormat9(refreshTime));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 点击英雄榜和从英雄榜返回到排名列表时的UI变化
	 * @param isHeroUI
	 */
	private void ReflashFriendOrHeroUI(boolean isHeroUI){
		// true switches the parent header and this layout to the hero view, showing back and help
		// and hiding add-friend; false restores the friend view and title.
		if (isHeroUI) {
			mTextViewAddFriend.setVisibility(View.INVISIBLE);
			mFriendRankPopmenuRL.setVisibility(View.GONE);
			mFriendRankReflashTimeLL.setVisibility(View.GONE);
			mHeroRankItemLL.setVisibility(View.VISIBLE);
			mHeroRankTimeLL.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);
			btnHeroListHelp.setVisibility(View.VISIBLE);
			tvTitle.setText(resources.getString(R.string.hero_list_title));
		}else {
			mTextViewAddFriend.setVisibility(View.VISIBLE);
			mFriendRankPopmenuRL.setVisibility(View.VISIBLE);
			mFriendRankReflashTimeLL.setVisibility(View.VISIBLE);
			btnHeroListHelp.setVisibility(View.GONE);
			mHeroRankItemLL.setVisibility(View.GONE);
			mHeroRankTimeLL.setVisibility(View.GONE);
			btnBack.setVisibility(View.GONE);
			tvTitle.setText(resources.getString(R.string.tab_friend));
		}
	}
	
	/**
	 * 重新设置英雄榜四个按钮的背景
	 * @param day
	 * @param week
	 * @param month
	 * @param big
	 */
	private void ReflashHeroItemBackground(int day,int week,int month,int big){
		tvHeroDayRank.setBackgroundResource(day);
		tvHeroWeekRank.setBackgroundResource(week);
		tvHeroMonthRank.setBackgroundResource(month);
		tvHeroBigRank.setBackgroundResource(big);
	}
	
	private void SetHeroBtnCanntClickAble(boolean clickable){
		// Also publishes the state through the static heroBackKeyClickAble; the worker passes
		// false at its start and the handler true when a round ends.
		heroBackKeyClickAble = clickable;
		tvHeroDayRank.setClickable(clickable);
		tvHeroWeekRank.setClickable(clickable);
		tvHeroMonthRank.setClickable(clickable);
		tvHeroBigRank.setClickable(clickable);
	}
	
	/**
	 * 通过返回键来返回到主页面的排名列表
	 */
	public void ReturnFriendListActivity(){
		// Same steps as the back button in onClick: leaves the hero view, restores sort from
		// cachesort and queues page 1 for the selected time.
		mIsHeroList = false;
		ReflashFriendOrHeroUI(false);
		isGettingFromServer = true;
		getLastRefreshTime();
		sort = cachesort;
		currentPage = 1;
		try {
			FriendQueue mFriendQueue = new FriendQueue();
			mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
			mFriendQueue.setPage(currentPage);
			mFriendQueue.setSort(sort);
			queue.add(mFriendQueue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (queue.size() == 1 && isStartThreadInOnclick) {
			GetFriendListLocal();
			exec.execute(new GetFriendListThread());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked: RESULT_OK closes the drop-down, other results are ignored
		// whatever the request code.
		switch (resultCode) {
		case RESULT_OK:
			mPopupWindowSort.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Refreshes the friend adapter when AsyncImageLoader reports a finished download; a null
	 * adapter throws inside the try and is printed.
	 */
	public class ImageDownloadedBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (AsyncImageLoader.ACTION_ASYNC_DOWNLOAD_END
						.equalsIgnoreCase(intent.getAction())) {
					friendAdapter.update(mListFriendAddToAdapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Plain holder of row views; getView builds a new one on every call instead of storing it on
	 * the view.
	 */
	private class HolderView {
		private TextView mTextViewNo, mTextViewNickname, mTextViewStep,mTextViewLevel,mTextViewRank,mTextViewReflashTime,mTextViewAllRank;
		private CircleImageView mImageViewAvatar;
		private LinearLayout llHistorySyncTime;
		private TextView tvAvgStepOrSyncTime, tvStepOrTime,tvHistoryColon;
		private TextView myselfTextViewNo, myselfTextViewNickname,
				myselfTextViewStep, myselfTextViewLevel;
		private TextView myselfTextViewSyncTime;// 手环同步时间
		private CircleImageView myselfImageViewAvatar;
	}

	/**
	 * Lists the sorts1 labels in the drop-down; position serves as both item and id, and the click
	 * listener on mListViewSort maps positions to actions.
	 */
	private class SortAdapter extends BaseAdapter{

		
		
		@Override
		public int getCount() {
			return sorts1 == null ? 0 : sorts1.length;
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
			int mPosition = position;
			View view;
			if (convertView == null) {
				// A recycled row is reused as is; only its label text changes.
				view = ((LayoutInflater) FriendActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_friend_sort, null);
			} else {
				view = convertView;
			}
			HolderViewSort holderView = new HolderViewSort();
			holderView.mTextViewSort = (TextView) view.findViewById(R.id.textview_item_sort);
			try {
				holderView.mTextViewSort.setText(sorts1[mPosition]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
		
	}
	
	private class HolderViewSort {
		private TextView mTextViewSort;
	}
	
	
	//首页好友排名条目排序
	private class FriendAdapter extends BaseAdapter {

		/**
		 * Own copy of the rows, shadowing the activity field of the same name, so changes to the
		 * activity list show only after update().
		 */
		private List<Friend> mListFriendAddToAdapter = new ArrayList<Friend>();
		
		
		public FriendAdapter(List<Friend> mListFriendAddToAdapter) {
			super();
			this.mListFriendAddToAdapter.addAll(mListFriendAddToAdapter);
		}

		/**
		 * Replaces the copy in place and notifies the list view, which keeps its scroll position.
		 */
		public void update(List<Friend> mListFriendAddToAdapter) {
			this.mListFriendAddToAdapter.clear();
			this.mListFriendAddToAdapter.addAll(mListFriendAddToAdapter);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mListFriendAddToAdapter == null ? 0 : mListFriendAddToAdapter.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position, not the Friend.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int mPosition = position;
			View view;
			if (convertView == null) {
				view = ((LayoutInflater) FriendActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_friend, null);
			} else {
				view = convertView;
			}
			// Clears any click listener left on a recycled row.
			view.setOnClickListener(null);
			HolderView holderView = new HolderView();
			holderView.mTextViewNo = (TextView) view
					.findViewById(R.id.textview_item_no);
			holderView.mTextViewNickname = (TextView) view
					.findViewById(R.id.textview_item_nickname);
			holderView.mTextViewLevel =  (TextView)view.findViewById(R.id.textview_item_level);
			holderView.mTextViewStep = (TextView) view.findViewById(R.id.textview_item_step);
			holderView.mImageViewAvatar = (CircleImageView) view.findViewById(R.id.imageview_item_avatar);
			holderView.llHistorySyncTime = (LinearLayout)view.findViewById(R.id.firend_history_sync_time_linearlayout);
			holderView.tvAvgStepOrSyncTime = (TextView) view.findViewById(R.id.textview_item_step_bottom_avg_word);
			holderView.tvStepOrTime = (TextView) view.findViewById(R.id.textview_item_step_bottom_avg_step);
			holderView.tvHistoryColon = (TextView) view.findViewById(R.id.friend_history_colon);// 排行冒号
			holderView.myselfTextViewNo = (TextView) view.findViewById(R.id.textview_item_no_myself);
			holderView.myselfImageViewAvatar = (CircleImageView) view.findViewById(R.id.imageview_item_avatar_myself);
			holderView.myselfTextViewNickname = (TextView) view.findViewById(R.id.textview_item_nickname_myself);
			holderView.myselfTextViewLevel =  (TextView)view.findViewById(R.id.textview_item_level_myself);
			holderView.myselfTextViewStep = (TextView) view.findViewById(R.id.textview_item_step_myself);
			holderView.myselfTextViewSyncTime = (TextView) view.findViewById(R.id.textview_item_step_bottom_avg_word_myself);
			holderView.mTextViewRank = (TextView)view.findViewById(R.id.textview_myhero_rank);//我的名次
			holderView.mTextViewReflashTime = (TextView)view.findViewById(R.id.textview_hero_rank_reflashtime);//刷新时间
			holderView.mTextViewAllRank = (TextView)view.findViewById(R.id.all_hero_rank_textview);//全部排名标题
			// 历史日期隐藏本周步数、更新时间
			if (!setShowDailyHistorySyncTime) {
				holderView.llHistorySyncTime.setVisibility(View.GONE);
			}else {
				holderView.llHistorySyncTime.setVisibility(View.VISIBLE);
			}
			try {
				Friend friend = mListFriendAddToAdapter.get(mPosition);
				String friendRank = rankMap.get(FRIEND_RANK);
				String totalFriend = rankMap.get(TOTAL_FRIEND);
				// The number shown is the row position plus 1, so it follows the server's order.
				holderView.mTextViewNo.setText(String.valueOf(mPosition + 1));
				// The user's own row is labelled with R.string.me instead of a nickname.
				if (!TextUtils.isEmpty(User.getInstance().getUid())&& User.getInstance().getUid().equals(friend.getUid())) {
					holderView.mTextViewNickname.setTextColor(Color.parseColor("#2f2f2f"));
					holderView.mTextViewNickname.setText(FriendActivity.this.getString(R.string.me));
				} else {
					holderView.mTextViewNickname.setTextColor(Color.parseColor("#2f2f2f"));
					holderView.mTextViewNickname.setText(friend.getNickname());
				}
				holderView.mTextViewLevel.setText(friend.getLevel());
	
				// 隐藏左右箭头
				view.findViewById(R.id.textview_before).setVisibility(View.GONE);
				view.findViewById(R.id.textview_after).setVisibility(View.GONE);
				if (sort != 103) {
					// Only row 0 shows the personal header (my rank, my row, the all-ranks title
					// and dividers); every other row hides it, so a recycled view never keeps it.
					if (position == 0) {
						view.findViewById(R.id.relativelayout_myhero_rank).setVisibility(View.VISIBLE);
						view.findViewById(R.id.linearlayout_my_rank_body).setVisibility(View.VISIBLE);
						view.findViewById(R.id.all_hero_rank_textview).setVisibility(View.VISIBLE);
						view.findViewById(R.id.line1).setVisibility(View.VISIBLE);
						view.findViewById(R.id.line2).setVisibility(View.VISIBLE);
						view.findViewById(R.id.line3).setVisibility(View.VISIBLE);
						// Tapping the personal row opens the user's own home page; onResumeReflash
						// is cleared first so the return skips one reload.
						view.findViewById(R.id.linearlayout_my_rank_body).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(FriendActivity.this,PersonalHomeActivityNew.class);
								intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, User.getInstance().getUid());
								onResumeReflash = false;
								startActivity(intent);
							}
						});
						// Inside this branch sort is not 103, so this test separates the friend
						// rankings from the team list in the else branch.
						if (sort != 4 && sort != 103) {//好友排行
							holderView.myselfTextViewSyncTime.setVisibility(View.VISIBLE);
							view.findViewById(R.id.firend_history_sync_time_linearlayout_myself).setVisibility(View.VISIBLE);
							// 更新时间
							if (sort == 1) {
								if (!TextUtils.isEmpty(myLastSynctimeFriend)&& !Utils.isNullOrEmpty(myLastSynctimeFriend)) {
									holderView.myselfTextViewSyncTime.setText(Utils.getDateFormat17(Long.parseLong(myLastSynctimeFriend)));
								}else{
									holderView.myselfTextViewSyncTime.setText("");
								} 
								// 平均步数
							}else if (sort == 2 || sort == 3) {
								if (!TextUtils.isEmpty(myAverageStepFriend) && !Utils.isNullOrEmpty(myAverageStepFriend)) {
									holderView.myselfTextViewSyncTime.setText(getResources().getString(R.string.friend_daily_avg_step)+" " +	myAverageStepFriend);
								}else{
									holderView.myselfTextViewSyncTime.setText(getResources().getString(R.string.friend_daily_avg_step));
								}
							}
							// Ranks 1 to 3 get the dark text colour; zero steps replace the rank
							// with a grey "--".
							if (friendRank.equals("1") || friendRank.equals("2")	|| friendRank.equals("3")) {
								holderView.myselfTextViewNo.setTextColor(Color.parseColor("#2f2f2f"));
							}
							holderView.myselfTextViewNo.setText(friendRank);
							if (!TextUtils.isEmpty(myNicknameFriend)) {
								holderView.myselfTextViewNickname.setText(getResources().getString(R.string.me));
								holderView.myselfTextViewNickname.setTextColor(Color.parseColor("#2f2f2f"));
							}
							holderView.myselfTextViewLevel.setText(myLevelFriend);
							holderView.myselfTextViewStep.setText(Utils.formatStringWithComma(myStepFriend)+ getResources().getString(R.string.step));
							if (myStepFriend.equals("0")) {
								holderView.myselfTextViewNo.setText("--");
								holderView.myselfTextViewNo.setTextColor(Color.parseColor("#949494"));
							}
							String avatar = myAvatarFriend;
							LogUtils.logDebug("avatar=" + avatar);
							// A missing, empty or "null" avatar uses the default image; a relative
							// path is prefixed with HttpConfig.BASE_URL and "api/download".
							if (avatar == null || "".equals(avatar) || "null".equals(avatar)) {
								holderView.myselfImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
							} else {
								if (!Utils.isAbsoluteUrlPath(avatar)) {
									avatar = HttpConfig.BASE_URL+ "api/download" + avatar;
								}
								ImageLoader.getInstance().displayImage(avatar, holderView.myselfImageViewAvatar,ImageLoadOptions.getOptionsAvatar(),new ImageLoadingListener() {
									
									@Override
									public void onLoadingStarted(String imageUri, View imageView) {
									}
									
									// On a failed load the disk-cache file for that URI is
									// deleted, so the next display fetches it again.
									@Override
									public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
										try {
											if (imageUri != null
													&& !imageUri.equals("")) {
												File cacheFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
												if (cacheFile != null) {
													cacheFile.delete();
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									
									@Override
									public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
									}
									
									@Override
									public void onLoadingCancelled(String imageUri, View imageView) {
									}
								});
							}
						} else {//组队约跑
							if (sort != 103) {
								// Team header: ranks 1 to 3 get the dark colour and zero team
								// steps show a grey "--", as in the friend branch.
								if (myRankGroup.equals("1") || myRankGroup.equals("2")	|| myRankGroup.equals("3")) {
									holderView.myselfTextViewNo.setTextColor(Color.parseColor("#2f2f2f"));
								}
								holderView.myselfTextViewNo.setText(myRankGroup);
								if (!TextUtils.isEmpty(myNicknameGroup)) {
									holderView.myselfTextViewNickname.setText(getResources().getString(R.string.me));
									holderView.myselfTextViewNickname.setTextColor(Color.parseColor("#2f2f2f"));
								}
								holderView.myselfTextViewLevel.setText(myLevelGroup);
								holderView.myselfTextViewStep.setText(Utils.formatStringWithComma(myStepGroup)+ getResources().getString(R.string.step));
								
								if (myStepGroup.equals("0")) {
									holderView.myselfTextViewNo.setText("--");
									holderView.myselfTextViewNo.setTextColor(Color.parseColor("#949494"));
								}
								String avatar = myAvatarGroup;
								LogUtils.logDebug("********avatar=" + avatar);
								if (avatar == null || "".equals(avatar) || "null".equals(avatar)) {
									holderView.myselfImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
								} else {
									if (!Utils.isAbsoluteUrlPath(avatar)) {
										avatar = HttpConfig.BASE_URL+ "api/download" + avatar;
									}
									ImageLoader.getInstance().displayImage(avatar, holderView.myselfImageViewAvatar, ImageLoadOptions.getOptionsAvatar(),new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted(String imageUri, View imageView) {
										}
										
										@Override
										public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
											try {
												if (imageUri != null
														&& !imageUri.equals("")) {
													File cacheFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
													if (cacheFile != null) {
														cacheFile.delete();
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										
										@Override
										public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
										}
										
										@Override
										public void onLoadingCancelled(String imageUri, View imageView) {
										}
									});
								}
							}
						}
					} else {// other friend 
						view.findViewById(R.id.relativelayout_myhero_rank).setVisibility(View.GONE);
						view.findViewById(R.id.linearlayout_my_rank_body).setVisibility(View.GONE);
						view.findViewById(R.id.all_hero_rank_textview).setVisibility(View.GONE);
						view.findViewById(R.id.line1).setVisibility(View.GONE);
						view.findViewById(R.id.line2).setVisibility(View.GONE);
						view.findViewById(R.id.line3).setVisibility(View.GONE);
					}
					holderView.mTextViewStep.setText(Utils.formatStringWithComma(friend.getStep())+ resources.getString(R.string.step));
					// Header text per sort: the team list shows group rank/total, the day, week
					// and month rankings rank/total friends; zero steps put "--" where the rank
					// would be.
					if (sort == 4) {
						holderView.mTextViewRank.setText(getResources().getString(R.string.group_rank_label)+myRankGroup+"/"+allRankGroup);
						if (myStepGroup.equals("0")) {
							holderView.mTextViewRank.setText(getResources().getString(R.string.group_rank_label)+" --");
						}
						holderView.mTextViewAllRank.setText(getResources().getString(R.string.all_group_rank_label));
					}else if (sort == 3) {
						if (!TextUtils.isEmpty(friendRank) && !TextUtils.isEmpty(totalFriend)) {
							holderView.mTextViewRank.setText(getResources().getString(R.string.month_rank_label)+friendRank + getResources().getString(R.string.friend_rank_slash) + totalFriend);
						}else {
							holderView.mTextViewRank.setText(getResources().getString(R.string.month_rank_label)+"   ");
						}
						if (myStepFriend.equals("0")) {
							holderView.mTextViewRank.setText(getResources().getString(R.string.month_rank_label)+" --/"+totalFriend);
						}
						holderView.mTextViewAllRank.setText(getResources().getString(R.string.all_month_rank_label));
					}else if (sort == 2) {
						if (!TextUtils.isEmpty(friendRank) && !TextUtils.isEmpty(totalFriend)) {
							holderView.mTextViewRank.setText(getResources().getString(R.string.week_rank_label)+friendRank + getResources().getString(R.string.friend_rank_slash) + totalFriend);
						}else {
							holderView.mTextViewRank.setText(getResources().getString(R.string.week_rank_label)+"   ");
						}
						if (myStepFriend.equals("0")) {
							holderView.mTextViewRank.setText(getResources().getString(R.string.week_rank_label)+" --/"+totalFriend);
						}
						holderView.mTextViewAllRank.setText(getResources().getString(R.string.all_week_rank_label));
					}else if (sort == 1) {
						if (!TextUtils.isEmpty(friendRank) && !TextUtils.isEmpty(totalFriend)) {
							holderView.mTextViewRank.setText(getResources().getString(R.string.day_rank_label)+friendRank + getResources().getString(R.string.friend_rank_slash) + totalFriend);
						}else {
							holderView.mTextViewRank.setText(getResources().getString(R.string.day_rank_label)+"   ");
						}	
						if (myStepFriend.equals("0")) {
							holderView.mTextViewRank.setText(getResources().getString(R.string.day_rank_label)+" --/"+totalFriend);
						}
						holderView.mTextViewAllRank.setText(getResources().getString(R.string.all_day_rank_label));
					}
					// The header refresh time comes from refreshTime; 0 leaves only the prefix
					// text.
					if (0 == refreshTime) {
						holderView.mTextViewReflashTime.setText(getResources().getString(R.string.friend_refresh_time)+"");
					}else {
						holderView.mTextViewReflashTime.setText(getResources().getString(R.string.friend_refresh_time)+""+Utils.getDateFormat9(refreshTime));
					}

				} else {
					// Weight rows have no personal header; the weight value picks the text: empty
					// or "-1" show no_complete_data without arrows, "0" shows 0 with arrows, any
					// other value is parsed as a float, a failed parse counting as 0, so "2.5"
					// shows 2.5.
					view.findViewById(R.id.relativelayout_myhero_rank).setVisibility(View.GONE);
					view.findViewById(R.id.linearlayout_my_rank_body).setVisibility(View.GONE);
					view.findViewById(R.id.all_hero_rank_textview).setVisibility(View.GONE);
					view.findViewById(R.id.line1).setVisibility(View.GONE);
					view.findViewById(R.id.line2).setVisibility(View.GONE);
					view.findViewById(R.id.line3).setVisibility(View.GONE);
					
					String  mPercentString = friend.getWeight();
					float mPercent;
					if (TextUtils.isEmpty(mPercentString)) {
						mPercent = -1.0f;
					}else {
						if (mPercentString.equals("0")) {
							mPercent = 0.0f;
						}else if(mPercentString.equals("-1")){
							mPercent = -1.0f;
						}else {
							try {
								mPercent = Float.valueOf(mPercentString);
							} catch (Exception e) {
								e.printStackTrace();
								mPercent = 0.0f;
							}
						}
					}
					if (mPercent == -1.0f) {
						// 隐藏左右箭头
						holderView.mTextViewStep.setText(getString(R.string.no_complete_data));
						view.findViewById(R.id.textview_before).setVisibility(View.GONE);
						view.findViewById(R.id.textview_after).setVisibility(View.GONE);
					}else if(mPercent == 0.0f){
						holderView.mTextViewStep.setText("0");
						view.findViewById(R.id.textview_before).setVisibility(View.VISIBLE);
						view.findViewById(R.id.textview_after).setVisibility(View.VISIBLE);
					}else {
						holderView.mTextViewStep.setText(String.valueOf(mPercent));
						view.findViewById(R.id.textview_before).setVisibility(View.VISIBLE);
						view.findViewById(R.id.textview_after).setVisibility(View.VISIBLE);
					}
					
					System.out.println("FriendActivity 減重排行weight："+mPercent+"-mPercentString:"+mPercentString);
				}

				// Row taps look the friend up in the live mListFriend by position, not in the
				// adapter's copy; the user's own row opens the personal home page, others open
				// OthersInformationActivity, both with INTENT_KEY_UID.
				view.findViewById(R.id.linearlayout_rank).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent intent;
							
								if (!TextUtils.isEmpty(User.getInstance().getUid()) && User.getInstance().getUid().equals(mListFriend.get(mPosition).getUid())) {
								intent = new Intent();
								intent.setClass(FriendActivity.this,PersonalHomeActivityNew.class);
								intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, User.getInstance().getUid());
								} else {
									intent = new Intent();
									intent.setClass(FriendActivity.this,OthersInformationActivity.class);
									intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID,	mListFriend.get(mPosition).getUid());
								}
							startActivity(intent);
							onResumeReflash = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// The friend's avatar follows the same rules as the personal one: default image
				// for missing values, BASE_URL prefix for relative paths, cache file deleted on
				// failure.
				String avatar = friend.getAvatar();
				LogUtils.logDebug("********avatar=" + avatar);
				if (avatar == null || "".equals(avatar) || "null".equals(avatar)) {
					holderView.mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
				} else {
					if (!Utils.isAbsoluteUrlPath(avatar)) {
						avatar = HttpConfig.BASE_URL + "api/download"+ avatar;
					}
					ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar,ImageLoadOptions.getOptionsAvatar(),new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View imageView) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
							try {
								if (imageUri != null
										&& !imageUri.equals("")) {
									File cacheFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
									if (cacheFile != null) {
										cacheFile.delete();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View imageView) {
						}
					});
				}
				// The line under each row shows the friend's last sync time for the day ranking
				// and the daily average for the other sorts.
				if (sort == 1) {
					holderView.tvAvgStepOrSyncTime.setText("");
					if (!TextUtils.isEmpty(friend.getLastsynctime())) {
						holderView.tvStepOrTime.setText(Utils.getDateFormat17(Long.parseLong(friend.getLastsynctime())));
					}else{
						holderView.tvStepOrTime.setText("");
					} 
				} else {
					// 每日的平均步数
					holderView.tvAvgStepOrSyncTime.setText(getResources().getString(R.string.friend_daily_avg_step));
					if (!TextUtils.isEmpty(friend.getAveragestep())) {
						holderView.tvStepOrTime.setText(friend.getAveragestep());
					}else{
						holderView.tvStepOrTime.setText("");
					}
				}
	
				// 历史上次更新时间隐藏
				if (holderView.llHistorySyncTime.getVisibility() == View.GONE) {
					holderView.tvAvgStepOrSyncTime.setText("");
					holderView.tvStepOrTime.setText("");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}
	
	/**
	 * Called by the day picker with the chosen time: clears the rows, restarts at page 1, queues
	 * the request and sets header and next arrow from the day gap; yesterday also hides the
	 * per-row sync line.
	 */
	public   DayDatePickerPopWindow.DayCallBackInterface dayCallBackInterface = new DayDatePickerPopWindow.DayCallBackInterface() {
		
		@Override
		public void DayCallBackInterface(long mTimeMillis) {
			System.out.println("mTimeMillis : " + mTimeMillis);
			mListFriend.clear();
			currentPage = 1;
			mSelectDay = mTimeMillis;
			
			try {
				FriendQueue mFriendQueue = new FriendQueue();
				mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
				mFriendQueue.setPage(currentPage);
				mFriendQueue.setSort(sort);
				queue.add(mFriendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			int gap = Utils.getDateGap(mSelectDay);
			switch (gap) {
			case -1:
				mTextViewSort.setText(resources.getString(R.string.yesterday1) + resources.getString(R.string.best));
				btnNextDay.setClickable(true);
				btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
				setShowDailyHistorySyncTime = false;
				break;
			case 0:
				mTextViewSort.setText(resources.getString(R.string.today1) + resources.getString(R.string.best));
				btnNextDay.setClickable(false);
				btnNextDay.setImageResource(R.drawable.translate);
				break;
			default:
				btnNextDay.setClickable(true);
				btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
				break;
			}
			if (queue.size() == 1 && isStartThreadInOnclick) {
				GetFriendListLocal();
				exec.execute(new GetFriendListThread());
			}
		}
	};

	/**
	 * Same flow for a picked week: sorts[1] and a disabled next arrow inside the current week, a
	 * dated week header otherwise.
	 */
	public  WeekDatePickerPopWindow.WeekCallBackInterface weekCallBackInterface = new WeekDatePickerPopWindow.WeekCallBackInterface() {
		
		@Override
		public void WeekCallBackInterface(long mTimeMillis) {
			System.out.println("mTimeMillis : " + mTimeMillis);
			mListFriend.clear();
			currentPage = 1;
			Date date  ;
			date =new Date(mSelectDay);
			
			mSelectDay = mTimeMillis;
			try {
				FriendQueue mFriendQueue = new FriendQueue();
				mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
				mFriendQueue.setPage(currentPage);
				mFriendQueue.setSort(sort);
				queue.add(mFriendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (Utils.getWeekStartMills(System.currentTimeMillis()) <mSelectDay
					&& mSelectDay < Utils.getWeekEndMills(System.currentTimeMillis())) {
				mTextViewSort.setText(sorts[1]);
				btnNextDay.setClickable(false);
				btnNextDay.setImageResource(R.drawable.translate);
			} else {
				mTextViewSort.setText(Utils.getDateFormatBestWeekForFriend(mSelectDay,resources.getString(R.string.best_grade_week_format)) + " " + resources.getString(R.string.best));
				btnNextDay.setClickable(true);
				btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
			}
			if (queue.size() == 1 && isStartThreadInOnclick) {
				GetFriendListLocal();
				exec.execute(new GetFriendListThread());
			}
		}
	};
	/**
	 * Picked month: inside the current month the header uses getDateFormatMonth, or
	 * getDateFormatMonthForFriend for sort 103; other months use getDateFormatMonthForFriend; sort
	 * 103 ends with sorts[3], the rest with the best text.
	 */
	public MonthDatePickerPopWindow.MonthCallBackInterface monthCallBackInterface = new MonthDatePickerPopWindow.MonthCallBackInterface() {
		
		@Override
		public void MonthCallBackInterface(long mTimeMillis) {
			mListFriend.clear();
			currentPage = 1;
			
			mSelectDay = mTimeMillis;
			try {
				FriendQueue mFriendQueue = new FriendQueue();
				mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
				mFriendQueue.setPage(currentPage);
				mFriendQueue.setSort(sort);
				queue.add(mFriendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (Utils.getMonthStartMills(System.currentTimeMillis()) < mSelectDay
					&& mSelectDay < Utils.getMonthEndMills(System.currentTimeMillis())) {
				if (sort == 103) {
					mTextViewSort.setText(Utils.getDateFormatMonthForFriend(mSelectDay,resources.getString(R.string.unit_year),resources.getString(R.string.unit_month)) + " " + sorts[3]);
				} else {
					mTextViewSort.setText(Utils.getDateFormatMonth(mSelectDay,resources.getString(R.string.unit_year),resources.getString(R.string.unit_month)) + " " + resources.getString(R.string.best));
				} 
				btnNextDay.setClickable(false);
				btnNextDay.setImageResource(R.drawable.translate);
			} else {
				if (sort == 103) {
					mTextViewSort.setText(Utils.getDateFormatMonthForFriend(mSelectDay,resources.getString(R.string.unit_year),resources.getString(R.string.unit_month)) + " " + sorts[3]);
				} else {
					mTextViewSort.setText(Utils.getDateFormatMonthForFriend(mSelectDay,resources.getString(R.string.unit_year),resources.getString(R.string.unit_month)) + " " + resources.getString(R.string.best));
				}
				
				btnNextDay.setClickable(true);
				btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
			}
			if (queue.size() == 1 && isStartThreadInOnclick) {
				GetFriendListLocal();
				exec.execute(new GetFriendListThread());
			}
		}
	};
	
	/**
	 * Fixes date1 and df at creation time, so the day picker opened later starts from the creation
	 * day; also pre-builds the three pickers with the activity's callbacks.
	 */
	private void initCallBack() {
		 date1 = new Date();
		 df = new SimpleDateFormat("yyyyMMddHHmmss");
		int preDayCurrentId1 = Integer.valueOf(df.format(date1).substring(0, 4));
		int preDayCurrentId2 = Integer.valueOf(df.format(date1).substring(4, 6));
		int preDayCurrentId3 = Integer.valueOf(df.format(date1).substring(6, 8));
		dayPopWindow = new DayDatePickerPopWindow(FriendActivity.this, df.format(date1), (preDayCurrentId1 -1900),(preDayCurrentId2-1),(preDayCurrentId3-1));
		dayPopWindow.DayRigisterOnclick(dayCallBackInterface);
		weekPopWindow = new WeekDatePickerPopWindow(FriendActivity.this, df.format(date1));
		weekPopWindow.WeekRigisterOnclick(weekCallBackInterface);
		monthPopWindow = new MonthDatePickerPopWindow(FriendActivity.this, df.format(date1));
		monthPopWindow.MonthRigisterOnclick(monthCallBackInterface);
	}
	
	/**
	 * Switches to the day ranking for now: highlights the day tab, queues page 1, shows both date
	 * arrows and the rank label. The header is set twice, and sorts[0] at the end is the text that
	 * stays.
	 */
	private void GetDayBestDate() {
		findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.GONE);
		findViewById(R.id.line5).setVisibility(View.GONE);
		ReSetBtnState(FRIEND_DAY_BEST);
		LogUtils.logDebug("BI", "***每日最佳004FriendPage***");
     	BiRecord mBiRecord = new BiRecord(FriendActivity.this);
     	mBiRecord.addContact("02", "004",null );
		mSelectDay = System.currentTimeMillis();
		currentPage = 1;
		sort = 1;
		try {
			FriendQueue mFriendQueue = new FriendQueue();
			mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
			mFriendQueue.setPage(currentPage);
			mFriendQueue.setSort(sort);
			queue.add(mFriendQueue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.isGettingFromServer = true;
		btnPreDay.setVisibility(View.VISIBLE);
		btnNextDay.setVisibility(View.VISIBLE);
		mListFriend.clear();
		mTextViewSort.setText(resources.getString(R.string.today)+ resources.getString(R.string.best));
		btnNextDay.setClickable(false);
		btnNextDay.setImageResource(R.drawable.translate);
		if (queue.size() == 1 && isStartThreadInOnclick) {
			GetFriendListLocal();
			exec.execute(new GetFriendListThread());
		}
		setShowDailyHistorySyncTime = true;
		mTextViewSort.setText(sorts[0]);
		tvFriendRank.setVisibility(View.VISIBLE);
		tvFriendRankLabel.setVisibility(View.VISIBLE);
	}
	/**
	 * Switches to the week ranking for now, page 1, with both arrows and the rank label shown and
	 * sorts[1] as the header.
	 */
	private void GetWeekBestDate() {
		findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.GONE);
		findViewById(R.id.line5).setVisibility(View.GONE);
		ReSetBtnState(FRIEND_WEEK_BEST);
		LogUtils.logDebug("BI", "***022周最佳***");
		BiRecord mBiRecord = new BiRecord(FriendActivity.this);
		mBiRecord.addContact("02", "022", null);
		mSelectDay = System.currentTimeMillis();
		currentPage = 1;
		sort = 2;
		try {
			FriendQueue mFriendQueue = new FriendQueue();
			mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
			mFriendQueue.setPage(currentPage);
			mFriendQueue.setSort(sort);
			queue.add(mFriendQueue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		isGettingFromServer = true;
		btnNextDay.setImageResource(R.drawable.translate);
		btnPreDay.setVisibility(View.VISIBLE);
		btnNextDay.setVisibility(View.VISIBLE);
		currentPage = 1;
		mListFriend.clear();
		if (queue.size() == 1 && isStartThreadInOnclick) {
			GetFriendListLocal();
			exec.execute(new GetFriendListThread());
		}
		setShowDailyHistorySyncTime = true;
		mTextViewSort.setText(sorts[1]);
		tvFriendRank.setVisibility(View.VISIBLE);
		tvFriendRankLabel.setVisibility(View.VISIBLE);
	}
	/**
	 * Switches to the month ranking for now, page 1, with sorts[2] as the header; it also closes
	 * the drop-down.
	 */
	private void GetMonthBestDate() {
		findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.GONE);
		findViewById(R.id.line5).setVisibility(View.GONE);
		ReSetBtnState(FRIEND_MONTH_BEST);
		LogUtils.logDebug("BI", "***023月最佳***");
		BiRecord mBiRecord = new BiRecord(FriendActivity.this);
		mBiRecord.addContact("02", "023",null);
		mPopupWindowSort.dismiss();
		mSelectDay = System.currentTimeMillis();
		currentPage = 1;
		sort = 3;
		try {
			FriendQueue mFriendQueue = new FriendQueue();
			mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
			mFriendQueue.setPage(currentPage);
			mFriendQueue.setSort(sort);
			queue.add(mFriendQueue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		isGettingFromServer = true;
		btnNextDay.setImageResource(R.drawable.translate);
		btnPreDay.setVisibility(View.VISIBLE);
		btnNextDay.setVisibility(View.VISIBLE);
		mListFriend.clear();
		if (queue.size() == 1 && isStartThreadInOnclick) {
			GetFriendListLocal();
			exec.execute(new GetFriendListThread());
		}
		setShowDailyHistorySyncTime = true;
			mTextViewSort.setText(sorts[2]);
		tvFriendRank.setVisibility(View.VISIBLE);
		tvFriendRankLabel.setVisibility(View.VISIBLE);
	}
	
	/***
	 * 设置排行Btn被选中的状态
	 * @param state
	 */
	private void ReSetBtnState(int state) {
		// The chosen tab gets a selected background (tap_04, tap_05 or tap_06 by its place) and
		// orange text; unselected tabs get tap_01, tap_02 or tap_03 by place and dark text;
		// FRIEND_MORE leaves all three text tabs dark.
		switch (state) {
		case FRIEND_DAY_BEST:
			tvDayBest.setBackground(getResources().getDrawable(R.drawable.tap_04));
			tvWeekBest.setBackground(getResources().getDrawable(R.drawable.tap_02));
			tvMonthBest.setBackground(getResources().getDrawable(R.drawable.tap_02));
			mMoreBtnRL.setBackground(getResources().getDrawable(R.drawable.tap_03));
			tvDayBest.setTextColor(Color.parseColor("#fd693E"));
			tvWeekBest.setTextColor(Color.parseColor("#2f2f2f"));
			tvMonthBest.setTextColor(Color.parseColor("#2f2f2f"));
			break;
		case FRIEND_WEEK_BEST:
			tvDayBest.setBackground(getResources().getDrawable(R.drawable.tap_01));
			tvWeekBest.setBackground(getResources().getDrawable(R.drawable.tap_05));
			tvMonthBest.setBackground(getResources().getDrawable(R.drawable.tap_02));
			mMoreBtnRL.setBackground(getResources().getDrawable(R.drawable.tap_03));
			tvDayBest.setTextColor(Color.parseColor("#2f2f2f"));
			tvWeekBest.setTextColor(Color.parseColor("#fd693E"));
			tvMonthBest.setTextColor(Color.parseColor("#2f2f2f"));
			break;
		case FRIEND_MONTH_BEST:
			tvDayBest.setBackground(getResources().getDrawable(R.drawable.tap_01));
			tvWeekBest.setBackground(getResources().getDrawable(R.drawable.tap_02));
			tvMonthBest.setBackground(getResources().getDrawable(R.drawable.tap_05));
			mMoreBtnRL.setBackground(getResources().getDrawable(R.drawable.tap_03));
			tvDayBest.setTextColor(Color.parseColor("#2f2f2f"));
			tvWeekBest.setTextColor(Color.parseColor("#2f2f2f"));
			tvMonthBest.setTextColor(Color.parseColor("#fd693E"));
			break;
		case FRIEND_MORE:
			tvDayBest.setBackground(getResources().getDrawable(R.drawable.tap_01));
			tvWeekBest.setBackground(getResources().getDrawable(R.drawable.tap_02));
			tvMonthBest.setBackground(getResources().getDrawable(R.drawable.tap_02));
			mMoreBtnRL.setBackground(getResources().getDrawable(R.drawable.tap_06));
			tvDayBest.setTextColor(Color.parseColor("#2f2f2f"));
			tvWeekBest.setTextColor(Color.parseColor("#2f2f2f"));
			tvMonthBest.setTextColor(Color.parseColor("#2f2f2f"));
			break;

		default:
			break;
		}
	}

	/**
	 * Turns off clicks on the day, week and month tabs and the more icon.
	 */
	private void setBtnClickable(boolean flag) {
		tvDayBest.setClickable(false);
		tvWeekBest.setClickable(false);
		tvMonthBest.setClickable(false);
		ivMore.setClickable(false);
	}
	
	/**
	 * REFRESH_STEP_UI repeats the onResume reload for the current sort; EDIT_GROUP_FINISHED
	 * switches to the team list (sort 4) from page 1 and closes the drop-down.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (REFRESH_STEP_UI.equals(intent.getAction())) {
				LogUtils.logDebug("LMO","更新好友步数，需同步更新主页好友排名及约跑排名");
				Intent refreshRank = new Intent("refresh_rank_ui");
				sendBroadcast(refreshRank);
				if (sort == 5) {
					if (!isGettingFromServer) {
						currentPage = 1;
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							mFriendQueue.setHerosort(herosort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						isGettingFromServer = true;
						if (queue.size() == 1 && isStartThreadInOnclick) {
							GetFriendListLocal();
							exec.execute(new GetFriendListThread());
						}
					}
				}else {
					isGettingFromServer = true;
					getLastRefreshTime();
					currentPage = 1;
					try {
						FriendQueue mFriendQueue = new FriendQueue();
						mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
						mFriendQueue.setPage(currentPage);
						mFriendQueue.setSort(sort);
						queue.add(mFriendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (firstGetInFriendActivity) {
						GetFriendListLocal();
						exec.execute(new GetFriendListThread());
					}else if (queue.size() == 1 && isStartThreadInOnclick) {
						GetFriendListLocal();
						exec.execute(new GetFriendListThread());
					}
				}
            }else if (EDIT_GROUP_FINISHED.equals(intent.getAction())) {
            	// Cleared so the onResume after the group editor closes skips its own reload,
            	// since this branch already queues one.
            	onResumeReflash = false;
            	sort = 4;
				currentPage = 1;
				ReSetBtnState(FRIEND_MORE);
				mGroupLayout.setVisibility(View.GONE);
				mSelectDay = System.currentTimeMillis();
				isGettingFromServer = true;
				try {
					FriendQueue mFriendQueue = new FriendQueue();
					mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
					mFriendQueue.setPage(currentPage);
					mFriendQueue.setSort(sort);
					queue.add(mFriendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        	btnPreDay.setVisibility(View.GONE);
				btnNextDay.setVisibility(View.GONE);
				mPopupWindowSort.dismiss();
				if (queue.size() == 1 && isStartThreadInOnclick) {
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				}
				setShowDailyHistorySyncTime = false;
				mTextViewSort.setText(sorts[4]);
				tvFriendRank.setVisibility(View.GONE);
				tvFriendRankLabel.setVisibility(View.GONE);
			}
        }
    };
	
    private BroadcastReceiver broadcastReceiverChangeUserInfo=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,Intent intent) {
			try {
				if (PersonalInfoActivity.RECEIVED_UPDATE_INFO_ACIONT.equals(intent.getAction())) {
					String type = intent.getStringExtra("type");
					 if ("2".equals(type)) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace(); 
			} 
		}
	};
	
	
	
}
