/*
 * Shows ranked lists of users in four categories (level, gender, age and nearby), each with a
 * sub-ranking chosen from a popup menu under its tab. Each load first fills the active category's
 * list from the first-page copy cached in the message content provider. It then starts
 * GetFriendFunnyListThread, which uploads the current position for the nearby category, requests
 * one page of 20 rows, replaces the cached copy on page 1 and adds the rows to the list. The
 * worker thread and the UI share the four per-category lists, sortType, the sub-rank fields and
 * currentPage, and the worker hands results back only through myHandler messages. REFRESH_VIEW
 * rebuilds FriendAdapter from the active list. DISMISS_PROGRESS_DIALOG ends the spinner and pull
 * indicators and re-enables the tabs that were disabled when the thread started.
 */
package com.mobile.chilinehealth.friend;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.http.model.FunnyRankListPost;
import com.mobile.chilinehealth.http.model.FunnyRankListReturn;
import com.mobile.chilinehealth.http.model.UploadLocationPost;
import com.mobile.chilinehealth.model.FunnyRankList;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity for the four-tab ranking screen. It is its own click listener for the title's back text
 * and the four tab labels. Both that back text and the system back key return RESULT_OK to the
 * caller.
 */
public class FriendInterestListActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Message codes for myHandler. The worker thread never touches views directly; it posts these
	 * codes, and handleMessage does the view work on the main thread.
	 */
	private final static int DISMISS_PROGRESS_DIALOG = 3;
	private final static int SHOW_PROGRESS_DIALOG = 2;
	private final static int SHOW_TOAST_MESSAGE = 4; 
	private final static int REFRESH_VIEW_FRIEND_LIST = 5;
	private final static int REFRESH_FRIEND_RANK = 7;
	private final static int GET_MY_GROUP_SUCESS = 8;
	private final static int GET_MY_HERO_SUCESS = 9;
	private final static int REFRESH_VIEW = 1;
	private final static int SHOULD_OPEN_GPS_DIALOG = 10;
	
	/**
	 * Category ids. The same number is sent to the server as the sort field and stored in the
	 * cache column funnyGenderLevelsort, so a category's fetched list is saved and looked up under
	 * it.
	 */
	private final int LEVEL_RANK_TYPE = 1;
	private final int GENDERRANK_RANK_TYPE = 2;
	private final int AGE_RANK_TYPE = 3;
	private final int NEAR_RANK_TYPE = 4;
	//顯示PopMenu
	private int sortTypeShowPopMenu = 1;
	private int sortType = NEAR_RANK_TYPE;//排序，1等级排行榜，2是性别排行榜，3年龄排行榜，4是附近的朋友排行榜
	/**
	 * Next page to request, starting at 1 and shared by all four categories. SetPostData and
	 * onRefresh reset it to 1. The worker thread increments it only after a page comes back
	 * non-empty.
	 */
	private int currentPage = 1;
	/**
	 * Sub-ranking chosen in each category's popup. Level, gender and age store the menu position +
	 * 1, so they start at 1. Nearby stores the menu position itself, so its default 0 is the first
	 * menu row. Every request sends all four, and each one is the funnysort key of its category's
	 * cached row.
	 */
	private int levelrank = 1;
	private int genderrank = 1;
	private int agerank = 1;
	private int nearrank = 0;
	
	private XListView mPullToRefreshListViewFriendLevel;
	private FrameLayout mFriendContentRL;
	private LinearLayout mSyncTimeLL;
	private RelativeLayout mLevelRankRR;
	private RelativeLayout mGenderRankRR;
	private RelativeLayout mAgeRankRR;
	private RelativeLayout mNearRankRR;
	private LinearLayout llReflashTime;
	TextView tvLevelSort;
 	TextView tvSexSort;
	TextView tvAgeSort;
	TextView tvNearSort;
	TextView tvReflashTime; 
	/**
	 * Reassigned by each init*PopupMenu method. Each popup keeps the ListView it was built with,
	 * so after onCreate this field refers only to the last one built, the nearby menu's.
	 */
	private ListView mListViewSort;
	TextView tvBack;
	
	/**
	 * Open only while GetFriendFunnyListLocal runs, which closes it and sets it back to null both
	 * before and after its query.
	 */
	private ContentResolver contentResolver;
	private Cursor cursor;
	
	/**
	 * One result list per category, kept across tab switches so a revisited tab can be redrawn
	 * without a new request. A page-1 result replaces a list, and later pages are added after it.
	 */
	private ArrayList<FunnyRankList> mListFriendLevel = new ArrayList<FunnyRankList>();
	private ArrayList<FunnyRankList> mListFriendSex = new ArrayList<FunnyRankList>();
	private ArrayList<FunnyRankList> mListFriendAge = new ArrayList<FunnyRankList>();
	private ArrayList<FunnyRankList> mListFriendNear = new ArrayList<FunnyRankList>();
	/**
	 * Snapshot of the active category's list. It is rebuilt on every REFRESH_VIEW and handed to a
	 * new FriendAdapter.
	 */
	private ArrayList<FunnyRankList> mListFriendAddToAdapter = new ArrayList<FunnyRankList>();
	
	private FriendAdapter friendAdapter;
	/**
	 * Last isnewest value from the server. The value "0" makes the worker post the
	 * no_hero_list_please_wait toast.
	 */
	private String isnewest;
	/**
	 * True until a tab is first fetched this session. The first switch to level, gender or age
	 * resets its sub-ranking to 1 and fetches. Later switches only redraw the kept list.
	 */
	private boolean firstGetInLevel = true;
	private boolean firstGetInSex = true;
	private boolean firstGetInAge = true;
	private boolean firstGetInNear = true;
	private PopupWindow mAgePopupWindowSort;
	private PopupWindow mSexPopupWindowSort;
	private PopupWindow mLevelPopupWindowSort;
	private PopupWindow mNearPopupWindowSort;
	private ProgressBar progressBar;
	private SharedPreferencesSettings preferencesSettings;
	private Resources resources;
	private String[] levelsorts;
	private String[] sexsorts;
	private String[] agesorts;
	private String[] nearsorts;
	/**
	 * Last menu row chosen per category, indexed 0 level, 1 gender, 2 age, 3 nearby. When a tab is
	 * selected again it indexes the label arrays, so the header shows the sub-ranking picked
	 * before.
	 */
	private int[] allposition = new int[4];
	private Handler myHandler;
	/**
	 * Written by isLocationEnable() as it runs, and returned by it.
	 */
	private boolean isLocationEnable = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_interest_list);
		resources = this.getResources();
		preferencesSettings = new SharedPreferencesSettings(this);
		// Label arrays for the four popup menus. Their lengths set how many rows SortAdapter
		// shows, and ShowFriendInterestListTime indexes their entries by menu position.
		levelsorts = resources.getStringArray(R.array.friend_list_level);
		sexsorts = resources.getStringArray(R.array.friend_list_sex);
		agesorts = resources.getStringArray(R.array.friend_list_age);
		nearsorts = resources.getStringArray(R.array.friend_list_near);
		
		contentResolver = getContentResolver();
		
		// initView must run before the popup setup and the first load, because it creates
		// myHandler and finds the views that the loads and popup listeners use.
		initView();
		initLevelPopupMenu();
		initSexPopupMenu();
		initAgePopupMenu();
		initNearPopupMenu();
		
		// Asks another component to start location updates; onDestroy sends the matching remove
		// broadcast.
		sendBroadcast(new Intent(HomeActivityNew.ACTION_REQUEST_LOCATION));
		// sortType starts as NEAR_RANK_TYPE, so the first header shows the first nearby label with
		// no date.
		tvReflashTime.setText(ShowFriendInterestListTime(sortType,0));
		// The nearby ranking needs the user's position, so it loads only after location consent.
		// If the stored consent flag is false, a dialog asks first. Only the allow button loads
		// data and stores the flag as true, and later loads then skip the dialog. Declining has a
		// null listener, so nothing loads and the list stays empty.
		if(sortType == NEAR_RANK_TYPE){
			boolean hadAgree = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, false);
			if(hadAgree){
				// Cache first so rows can appear at once; the network thread then replaces them
				// with fresh ones.
				GetFriendFunnyListLocal();
				GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
				thread.start();	
			}	else{
				Utils.showComplexChoiceDialog(this, null, resources.getString(R.string.dialog_title_get_location), 
						resources.getString(R.string.dialog_allow),
						resources.getString(R.string.dialog_not_allow), new MyDialogClickInterface() {

					@Override
					public void onClick() {
						try {
							GetFriendFunnyListLocal();
							GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
							thread.start();	
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, null);
			}
		}else{
			GetFriendFunnyListLocal();
			GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
			thread.start();	
		}	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy () {
		super.onDestroy();
		// Pairs with the ACTION_REQUEST_LOCATION broadcast sent in onCreate.
		sendBroadcast(new Intent(HomeActivityNew.ACTION_REMOVE_LOCATION));
	}
	
	private void initView(){
		// Created on the main thread, so every message posted by the worker thread is handled
		// there; all view changes after a load go through this handler.
		myHandler = new Handler()
		{
				public void handleMessage(Message msg) { // handle message
				switch (msg.what) {
				// Copies the active category's list into mListFriendAddToAdapter and installs a
				// new FriendAdapter built from that copy. Because a fresh adapter is set each
				// time, the list view jumps back, and setSelection then brings the last 20 rows to
				// the top. Example: with 45 rows it selects row 25. With 20 or fewer rows nothing
				// is selected and the list stays at the top.
				case REFRESH_VIEW:
					try {  
						if (mListFriendAddToAdapter != null) {
							mListFriendAddToAdapter.clear();
						}else{
							mListFriendAddToAdapter = new ArrayList<FunnyRankList>();
						}
						
						if (sortType == LEVEL_RANK_TYPE) {
							for (int i = 0; i < mListFriendLevel.size(); i++) {
								mListFriendAddToAdapter.add(mListFriendLevel.get(i));
							}
						} else if (sortType == GENDERRANK_RANK_TYPE) {
							for (int i = 0; i < mListFriendSex.size(); i++) {
								mListFriendAddToAdapter.add(mListFriendSex.get(i));
							}
						} else if (sortType == AGE_RANK_TYPE) {
							for (int i = 0; i < mListFriendAge.size(); i++) {
								mListFriendAddToAdapter.add(mListFriendAge.get(i));
							}
						} else if (sortType == NEAR_RANK_TYPE) {
							for (int i = 0; i < mListFriendNear.size(); i++) {
								mListFriendAddToAdapter.add(mListFriendNear.get(i));
							}
						} 
						
						if (friendAdapter == null) {
							friendAdapter = new FriendAdapter(mListFriendAddToAdapter);
							mPullToRefreshListViewFriendLevel.setAdapter(friendAdapter);
						} else {
							friendAdapter = new FriendAdapter(mListFriendAddToAdapter);
							mPullToRefreshListViewFriendLevel.setAdapter(friendAdapter);
						}
						
						if (mListFriendAddToAdapter != null
								&& mListFriendAddToAdapter.size() > 20) {
							mPullToRefreshListViewFriendLevel.setSelection(mListFriendAddToAdapter
									.size() - 20);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				case SHOW_PROGRESS_DIALOG:
					try {
						progressBar.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Ends a load. It hides the bar, stops both XListView indicators and re-enables
				// the tabs that GetFriendFunnyListThread.start() disabled.
				case DISMISS_PROGRESS_DIALOG:
					try {
						progressBar.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mPullToRefreshListViewFriendLevel.stopRefresh();
					mPullToRefreshListViewFriendLevel.stopLoadMore();
					setButtonClickable(true);
					break;
				// msg.obj must hold the toast text; every sender in this class puts a String
				// there.
				case SHOW_TOAST_MESSAGE:
					try {
						Utils.showToast(FriendInterestListActivity.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Posted when neither location provider is enabled. The non-null listener, passed
				// in the second slot alongside the dialog_yes label, opens the system
				// location-source settings.
				case SHOULD_OPEN_GPS_DIALOG:
					try {
						Utils.showComplexChoiceDialog(FriendInterestListActivity.this, getString(R.string.gps_not_enable_title), getString(R.string.gps_not_enable_message2), getString(R.string.dialog_no),
								getString(R.string.dialog_yes),
								null, new MyDialogClickInterface() {
									
									@Override
									public void onClick() {
										try {
											Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
											startActivity(myIntent);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
					} catch (Exception e) {
					         e.printStackTrace();
					}
					break;
					
				default:
					break;
				}
			}
		};
		progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
		mPullToRefreshListViewFriendLevel = (XListView) this.findViewById(R.id.pullToRefreshListView_funny_friend);
		// With pull-up loading and auto load-more on, reaching the bottom of the list calls
		// onLoadMore, which requests currentPage without resetting it.
		mPullToRefreshListViewFriendLevel.setPullLoadEnable(true);
		mPullToRefreshListViewFriendLevel.setAutoLoadMoreEnable(true);
		mPullToRefreshListViewFriendLevel.setShowUpdateTime(false);
		tvBack = (TextView) this.findViewById(R.id.textview_back);
		tvLevelSort = (TextView) this.findViewById(R.id.level_sort);
		tvSexSort = (TextView) this.findViewById(R.id.sex_sort);
		tvAgeSort = (TextView) this.findViewById(R.id.age_sort);
		tvNearSort = (TextView) this.findViewById(R.id.near_sort);
		llReflashTime = (LinearLayout) findViewById(R.id.friend_rank_reflash_time_linearlayout1);
		tvReflashTime = (TextView) this.findViewById(R.id.textview_refresh_time);
		mFriendContentRL = (FrameLayout) findViewById(R.id.friend_content_relativelayout1);
		mLevelRankRR = (RelativeLayout) findViewById(R.id.level_sort_relativelayout);
		mGenderRankRR = (RelativeLayout) findViewById(R.id.sex_sort_relativelayout);
		mAgeRankRR = (RelativeLayout) findViewById(R.id.age_sort_relativelayout);
		mNearRankRR= (RelativeLayout) findViewById(R.id.near_sort_relativelayout);
		
		
		tvBack.setOnClickListener(this);
		tvLevelSort.setOnClickListener(this);
		tvAgeSort.setOnClickListener(this);
		tvSexSort.setOnClickListener(this);
		tvNearSort.setOnClickListener(this);
		// Both callbacks repeat the onCreate loading flow, including the nearby consent dialog.
		mPullToRefreshListViewFriendLevel.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh always restarts at page 1. GetFriendFunnyListLocal then reloads
				// the cached first page, and the thread replaces the list.
				currentPage = 1;
				if(sortType == NEAR_RANK_TYPE){
					boolean hadAgree = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, false);
					if(hadAgree){
						GetFriendFunnyListLocal();
						GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
						thread.start();	
					}else{
						Utils.showComplexChoiceDialog(FriendInterestListActivity.this, null, resources.getString(R.string.dialog_title_get_location), 
								resources.getString(R.string.dialog_allow),
								resources.getString(R.string.dialog_not_allow), new MyDialogClickInterface() {

							@Override
							public void onClick() {
								try {
									GetFriendFunnyListLocal();
									GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
									thread.start();	
									preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new MyDialogClickInterface() {

							@Override
							public void onClick() {
								// When the user refuses location, no thread runs to post
								// DISMISS_PROGRESS_DIALOG, so the pull indicators are stopped here
								// instead.
								mPullToRefreshListViewFriendLevel.stopRefresh();
								mPullToRefreshListViewFriendLevel.stopLoadMore();
							}
						});
					}
				}else{
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
					thread.start();	
				}	
			}
			
			@Override
			public void onLoadMore() {
				// Load-more keeps currentPage. GetFriendFunnyListLocal therefore skips the cache,
				// which it reads only for page 1, and just redraws; the thread then fetches the
				// next page and adds it after the existing rows.
				if(sortType == NEAR_RANK_TYPE){
					boolean hadAgree = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, false);
					if(hadAgree){
						GetFriendFunnyListLocal();
						GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
						thread.start();	
					}else{
						Utils.showComplexChoiceDialog(FriendInterestListActivity.this, null, resources.getString(R.string.dialog_title_get_location), 
								resources.getString(R.string.dialog_allow),
								resources.getString(R.string.dialog_not_allow), new MyDialogClickInterface() {

							@Override
							public void onClick() {
								try {
									GetFriendFunnyListLocal();
									GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
									thread.start();	
									preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new MyDialogClickInterface() {

							@Override
							public void onClick() {
								mPullToRefreshListViewFriendLevel.stopRefresh();
								mPullToRefreshListViewFriendLevel.stopLoadMore();
							}
						});
					}
				}else{
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
					thread.start();	
				}	
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
		// Each tab acts in two ways: tapping the tab that is already active opens its sub-ranking
		// popup, and tapping any other tab switches to that category.
		int viewId = v.getId();
			switch (viewId) {
			case R.id.textview_back:
				setResult(RESULT_OK);
				finish();
				break;

			case R.id.level_sort://等级排行
				LogUtils.logDebug("BI", "***025等級排行***"); //BI
				// Records an analytics event before any UI change; the codes are passed as they
				// stand.
				new BiRecord(this).addContact("02", "025", null);
				if(sortType == LEVEL_RANK_TYPE) {
					// Set before the popup is shown so that SortAdapter, which reads this field on
					// each getCount and getView, fills the menu from the level labels.
					sortTypeShowPopMenu = LEVEL_RANK_TYPE;
					if (mLevelPopupWindowSort != null) {
						// Refreshes contentTop, the content view's top offset, which the y
						// position below needs.
						OnWindowFocusChangeListener();
						// The up arrow marks the open menu; the popup's dismiss listener swaps it
						// back to the right arrow.
						Drawable upDrawable = getResources().getDrawable(
								R.drawable.spinner_up1);
						upDrawable.setBounds(0, 0,
								upDrawable.getMinimumWidth(),
								upDrawable.getMinimumHeight());
						tvLevelSort.setCompoundDrawables(null,
								null, upDrawable, null);
						// show the menu just below the sort tabs
						int height = (findViewById(R.id.root).getHeight() - mNearRankRR.getHeight()) / 2
								+ mNearRankRR.getHeight() + contentTop + findViewById(R.id.title_rl).getHeight();
						// With TOP | CENTER_HORIZONTAL gravity, the x offset is measured from the
						// window's horizontal center, so -width/8 moves this menu left of center.
						// The y value is half of the root height left after one tab row, plus the
						// tab row, content top and title heights. Example: root 1000, tab 100,
						// content top 50, title 80 gives 450 + 100 + 50 + 80 = 680.
						mLevelPopupWindowSort.showAtLocation((View) findViewById(R.id.level_sort),
								Gravity.TOP | Gravity.CENTER_HORIZONTAL,
								-(mPullToRefreshListViewFriendLevel.getWidth() / 8), height);
					}
				} else {
					// Switching category: the tabs are restyled and the header shows the
					// sub-ranking last chosen in this category, taken from allposition[0].
					sortType = LEVEL_RANK_TYPE;
					SetGenderAndLevelBackground(sortType);
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,allposition[0]));
					// On the first visit, SetPostData resets the level sub-ranking to 1 and the
					// page to 1, and then cache and network load. Later visits only redraw
					// mListFriendLevel, with a toast first if the device is offline.
					if(firstGetInLevel){
					  firstGetInLevel = false;
					  SetPostData(LEVEL_RANK_TYPE,1);
					  GetFriendFunnyListLocal();
					  GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
					  thread.start();
					} else{
					    boolean b = Utils.getNetWorkStatus(this);
					    if(!b)
					    {
						  String message = resources.getString(R.string.connection_error);
						  Message msg2 = new Message();
						  msg2.what = SHOW_TOAST_MESSAGE;
						  msg2.obj = message;
						  myHandler.sendMessage(msg2);
					    }
					   myHandler.sendEmptyMessage(REFRESH_VIEW);
					}
				}
			    break;
			case R.id.sex_sort:
				LogUtils.logDebug("BI", "***026性別排行***"); //BI
				new BiRecord(this).addContact("02", "026", null);
				if(sortType == GENDERRANK_RANK_TYPE){
					// Same flow as the level tab, using the gender labels; this menu is placed
					// width/8 right of center.
					sortTypeShowPopMenu = GENDERRANK_RANK_TYPE;
					if (mSexPopupWindowSort != null) { 
						OnWindowFocusChangeListener();
						Drawable upDrawable = getResources().getDrawable(
								R.drawable.spinner_up1);
						upDrawable.setBounds(0, 0,upDrawable.getMinimumWidth(),
								upDrawable.getMinimumHeight());
						tvSexSort.setCompoundDrawables(null,null, upDrawable, null);
						int height = (findViewById(R.id.root).getHeight() - mNearRankRR.getHeight()) / 2
								+ mNearRankRR.getHeight() + contentTop + findViewById(R.id.title_rl).getHeight();
						mSexPopupWindowSort.showAtLocation((View) findViewById(R.id.sex_sort),
								Gravity.TOP | Gravity.CENTER_HORIZONTAL,
								mPullToRefreshListViewFriendLevel.getWidth() / 8, height);
					}
				}else{
					sortType = GENDERRANK_RANK_TYPE;
					SetGenderAndLevelBackground(sortType);
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,allposition[1]));
					if(firstGetInSex){
						firstGetInSex = false;
						SetPostData(GENDERRANK_RANK_TYPE,1);
						GetFriendFunnyListLocal();
						GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
						thread.start();
					}else{
						boolean b = Utils.getNetWorkStatus(this);
						if(!b)
						{
							String message = resources.getString(R.string.connection_error);
							Message msg2 = new Message();
							msg2.what = SHOW_TOAST_MESSAGE;
							msg2.obj = message;
							myHandler.sendMessage(msg2);
						}
						myHandler.sendEmptyMessage(REFRESH_VIEW);
					}
				}
				break;
			case R.id.age_sort:
				
				LogUtils.logDebug("BI", "***027年齡排行***"); //BI
				new BiRecord(this).addContact("02", "027", null);
				
				if(sortType == AGE_RANK_TYPE){
					// Same flow as the level tab, using the age labels; this menu is placed 3/8 of
					// the list width right of center.
					sortTypeShowPopMenu = AGE_RANK_TYPE;
					if (mAgePopupWindowSort != null) {
						OnWindowFocusChangeListener();
						Drawable upDrawable = getResources().getDrawable(
								R.drawable.spinner_up1);
						upDrawable.setBounds(0, 0,
								upDrawable.getMinimumWidth(),
								upDrawable.getMinimumHeight());
						tvAgeSort.setCompoundDrawables(null,
								null, upDrawable, null);
						int height = (findViewById(R.id.root).getHeight() - mNearRankRR.getHeight()) / 2
								+ mNearRankRR.getHeight() + contentTop + findViewById(R.id.title_rl).getHeight();
						mAgePopupWindowSort.showAtLocation((View) findViewById(R.id.age_sort),
								Gravity.TOP | Gravity.CENTER_HORIZONTAL,
								mPullToRefreshListViewFriendLevel.getWidth() * 3 / 8, height);
					}
				}else{
					sortType = AGE_RANK_TYPE;
					SetGenderAndLevelBackground(sortType);
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,allposition[2]));
					if(firstGetInAge){
						firstGetInAge = false;
						SetPostData(AGE_RANK_TYPE,1);
						GetFriendFunnyListLocal();
						GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
						thread.start();
					}else{
						boolean b = Utils.getNetWorkStatus(this);
						if(!b)
						{
							String message = resources.getString(R.string.connection_error);
							Message msg2 = new Message();
							msg2.what = SHOW_TOAST_MESSAGE;
							msg2.obj = message;
							myHandler.sendMessage(msg2);
						}
						myHandler.sendEmptyMessage(REFRESH_VIEW);
					}
				}
				break;
				
			case R.id.near_sort:
				
				LogUtils.logDebug("BI", "***066附近排行-2***"); //BI
				new BiRecord(this).addContact("02", "066", null);
				
				// Same popup flow, but the x offset is 3/8 of the popup-menu layout's width, to
				// the left of center.
				if(sortType == NEAR_RANK_TYPE){
					sortTypeShowPopMenu = NEAR_RANK_TYPE;
					if (mNearPopupWindowSort != null) {
						OnWindowFocusChangeListener();
						Drawable upDrawable = getResources().getDrawable(
								R.drawable.spinner_up1);
						upDrawable.setBounds(0, 0,
								upDrawable.getMinimumWidth(),
								upDrawable.getMinimumHeight());
						tvNearSort.setCompoundDrawables(null,
								null, upDrawable, null);
						int height = (findViewById(R.id.root).getHeight() - mNearRankRR.getHeight()) / 2
								+ mNearRankRR.getHeight() + contentTop + findViewById(R.id.title_rl).getHeight();
						int width = findViewById(R.id.friend_rank_popmenu_LinearLayout).getWidth() * 3 / 8;
						mNearPopupWindowSort.showAtLocation((View) findViewById(R.id.near_sort),
								Gravity.TOP | Gravity.CENTER_HORIZONTAL, -width, height);
					}
				}else{
					// Switching back to nearby never fetches. It only redraws mListFriendNear as
					// the onCreate load or a later refresh left it, and it does not call
					// SetPostData.
					sortType = NEAR_RANK_TYPE;
					SetGenderAndLevelBackground(sortType);
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,allposition[3]));
					boolean b = Utils.getNetWorkStatus(this);
					if(!b)
					{
						String message = resources.getString(R.string.connection_error);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				}
				break;
		 }	
	  }
	
	@SuppressWarnings("deprecation")
	private void initLevelPopupMenu() {
		// Builds the level popup: a ListView with a transparent background and selector and custom
		// dividers, inside a focusable PopupWindow 3/8 of the display wide (405 px on a 1080 px
		// display).
		mListViewSort = new ListView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setDivider(resources.getDrawable(R.drawable.line_friend));
		mListViewSort.setCacheColorHint(this.getResources().getColor(
				R.color.transparent_all));
		mListViewSort.setPadding(0, 8, 0, 0);
		mListViewSort.setAdapter(new SortAdapter());
		mListViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Stores the row for the header, then each handled row runs the same steps in
				// order: SetPostData stores position + 1 as levelrank and sets page 1, the tabs
				// are restyled, the menu closes, the header updates, and then cache and network
				// load. SetPostData must come before GetFriendFunnyListLocal so the list clearing
				// and cache query use the new levelrank and page 1.
				allposition[0] = position;
				// Rows 0 to 10 are handled; a click on any further row only updates
				// allposition[0].
				switch (position) {
				case 0:
					SetPostData(LEVEL_RANK_TYPE,position+1);					
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,0));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
					thread.start();
					break;

				case 1:
					SetPostData(LEVEL_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,1));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread1 = new GetFriendFunnyListThread();
					thread1.start();
					break;
					
				case 2:
					SetPostData(LEVEL_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,2));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread2 = new GetFriendFunnyListThread();
					thread2.start();
					break;
					
				case 3:
					SetPostData(LEVEL_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,3));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread3 = new GetFriendFunnyListThread();
					thread3.start();
					break;
					
				case 4:
					SetPostData(LEVEL_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,4));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread4 = new GetFriendFunnyListThread();
					thread4.start();
					break;
					
				case 5:
					SetPostData(LEVEL_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,5));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread5 = new GetFriendFunnyListThread();
					thread5.start();
					break;
					
				case 6:
					SetPostData(LEVEL_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,6));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread6 = new GetFriendFunnyListThread();
					thread6.start();
					break;
					
				case 7:
					SetPostData(LEVEL_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,7));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread7 = new GetFriendFunnyListThread();
					thread7.start();
					break;
					
				case 8:
					SetPostData(LEVEL_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,8));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread8 = new GetFriendFunnyListThread();
					thread8.start();
					break;
					
				case 9:
					SetPostData(LEVEL_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,9));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread9 = new GetFriendFunnyListThread();
					thread9.start();
					break;
					
				case 10:
					SetPostData(LEVEL_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,10));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread10 = new GetFriendFunnyListThread();
					thread10.start();
					break;
				
				default:
					break;
				}
			}
		});

		mListViewSort.setFocusableInTouchMode(true);

		mLevelPopupWindowSort = new PopupWindow(mListViewSort,
				this.getWindowManager().getDefaultDisplay().getWidth() * 3 / 8,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLevelPopupWindowSort.setFocusable(true);

		mLevelPopupWindowSort.update();
		mLevelPopupWindowSort.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.friend_sort_popup_bg1));
		// Restores the right arrow on the level tab whenever the menu closes, whether through a
		// row click or some other way.
		mLevelPopupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Drawable rightDrawable = getResources().getDrawable(
						R.drawable.spinner_right1);
				rightDrawable.setBounds(0, 0,
						rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				tvLevelSort.setCompoundDrawables(null, null,
						rightDrawable, null);
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void initSexPopupMenu() {
		mListViewSort = new ListView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setDivider(resources.getDrawable(R.drawable.line_friend));
		mListViewSort.setCacheColorHint(this.getResources().getColor(
				R.color.transparent_all));
		mListViewSort.setPadding(0, 8, 0, 0);
		mListViewSort.setAdapter(new SortAdapter());
		
		// Two rows. genderrank becomes position + 1, so 1 or 2, and the steps and their order
		// match the level menu.
		mListViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				allposition[1] = position;
				switch (position) {
				case 0:
					SetPostData(GENDERRANK_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mSexPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,0));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
					thread.start();
					break;

				case 1:
					SetPostData(GENDERRANK_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mSexPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,1));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread1 = new GetFriendFunnyListThread();
					thread1.start();
					break;
					
				default:
					break;
				}
			}
		});

		mListViewSort.setFocusableInTouchMode(true);

		// A quarter of the display width (3/12), e.g. 270 px on a 1080 px display.
		mSexPopupWindowSort = new PopupWindow(mListViewSort,
				this.getWindowManager().getDefaultDisplay().getWidth() * 3 / 12,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mSexPopupWindowSort.setFocusable(true);

		mSexPopupWindowSort.update();
		mSexPopupWindowSort.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.friend_sort_popup_bg1));
		mSexPopupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Drawable rightDrawable = getResources().getDrawable(
						R.drawable.spinner_right1);
				rightDrawable.setBounds(0, 0,
						rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				tvSexSort.setCompoundDrawables(null, null,
						rightDrawable, null);
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void initAgePopupMenu() {
		mListViewSort = new ListView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setDivider(resources.getDrawable(R.drawable.line_friend));
		mListViewSort.setCacheColorHint(this.getResources().getColor(
				R.color.transparent_all));
		mListViewSort.setPadding(0, 8, 0, 0);
		mListViewSort.setAdapter(new SortAdapter());
		// Rows 0 to 5 are handled. agerank becomes position + 1 (1 to 6), while the header uses
		// the position itself as the label index.
		mListViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				allposition[2] = position;
				switch (position) {
				case 0:
					SetPostData(AGE_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mAgePopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,position));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
					thread.start();
					break;

				case 1:
					SetPostData(AGE_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mAgePopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,position));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread1 = new GetFriendFunnyListThread();
					thread1.start();
					break;
					
				case 2:
					SetPostData(AGE_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mAgePopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,position));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread2 = new GetFriendFunnyListThread();
					thread2.start();
					break;
					
				case 3:
					SetPostData(AGE_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mAgePopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,position));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread3 = new GetFriendFunnyListThread();
					thread3.start();
					break;
					
				case 4:
					SetPostData(AGE_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mAgePopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,position));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread4 = new GetFriendFunnyListThread();
					thread4.start();
					break;
					
				case 5:
					SetPostData(AGE_RANK_TYPE,position+1);
					SetGenderAndLevelBackground(sortType);
					mAgePopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType,position));
					GetFriendFunnyListLocal();
					GetFriendFunnyListThread thread5 = new GetFriendFunnyListThread();
					thread5.start();
					break;

				default:
					break;
				}
			}
		});

		mListViewSort.setFocusableInTouchMode(true);

		// A third of the display width (3/9), e.g. 360 px on a 1080 px display.
		mAgePopupWindowSort = new PopupWindow(mListViewSort,
				this.getWindowManager().getDefaultDisplay().getWidth() * 3 / 9,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mAgePopupWindowSort.setFocusable(true);

		mAgePopupWindowSort.update();
		mAgePopupWindowSort.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.friend_sort_popup_bg1));
		mAgePopupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Drawable rightDrawable = getResources().getDrawable(
						R.drawable.spinner_right1);
				rightDrawable.setBounds(0, 0,
						rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				tvAgeSort.setCompoundDrawables(null, null,
						rightDrawable, null);
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void initNearPopupMenu() {
		mListViewSort = new ListView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setDivider(resources.getDrawable(R.drawable.line_friend));
		mListViewSort.setCacheColorHint(this.getResources().getColor(
				R.color.transparent_all));
		mListViewSort.setPadding(0, 8, 0, 0);
		mListViewSort.setAdapter(new SortAdapter());
		// Unlike the other menus, nearrank stores the position itself: row 0 gives 0 and row 1
		// gives 1. nearrank 0 is the only case in which FriendAdapter shows distances. Each row
		// re-checks location consent before loading, as onCreate does, and declining loads
		// nothing.
		mListViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				allposition[3] = position;
				switch (position) {
				case 0:
					SetPostData(NEAR_RANK_TYPE,position);
					SetGenderAndLevelBackground(sortType);
					mNearPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, position));
					try {
						boolean hadAgree = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, false);
						if(hadAgree){
							GetFriendFunnyListLocal();
							GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
							thread.start();	
						}	else{
							Utils.showComplexChoiceDialog(FriendInterestListActivity.this, null, resources.getString(R.string.dialog_title_get_location), 
									resources.getString(R.string.dialog_allow),
									resources.getString(R.string.dialog_not_allow), new MyDialogClickInterface() {

										@Override
										public void onClick() {
											try {
												GetFriendFunnyListLocal();
												GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
												thread.start();	
												preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, true);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case 1:
					SetPostData(NEAR_RANK_TYPE,position);
					SetGenderAndLevelBackground(sortType);
					mNearPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, position));
					try {
						boolean hadAgree = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, false);
						if(hadAgree){
							GetFriendFunnyListLocal();
							GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
							thread.start();	
						}	else{
							Utils.showComplexChoiceDialog(FriendInterestListActivity.this, null, resources.getString(R.string.dialog_title_get_location), 
									resources.getString(R.string.dialog_allow),
									resources.getString(R.string.dialog_not_allow), new MyDialogClickInterface() {

										@Override
										public void onClick() {
											try {
												GetFriendFunnyListLocal();
												GetFriendFunnyListThread thread = new GetFriendFunnyListThread();
												thread.start();	
												preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, true);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;

				default:
					break;
				}
			}
		});

		mListViewSort.setFocusableInTouchMode(true);

		// Same width as the gender menu, a quarter of the display.
		mNearPopupWindowSort = new PopupWindow(mListViewSort,
				this.getWindowManager().getDefaultDisplay().getWidth() * 3 / 12,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mNearPopupWindowSort.setFocusable(true);

		mNearPopupWindowSort.update();
		mNearPopupWindowSort.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.friend_sort_popup_bg1));
		mNearPopupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Drawable rightDrawable = getResources().getDrawable(
						R.drawable.spinner_right1);
				rightDrawable.setBounds(0, 0,
						rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				tvNearSort.setCompoundDrawables(null, null,
						rightDrawable, null);
			}
		});
	}
	
	/**
	 * 设置要显示的时间
	 * @param int sorttype 不同的排行榜按钮
	 * @param int position 时间
	 */
	private String ShowFriendInterestListTime(int sorttype,int position){
		// Builds the header text from a category and a menu row index. The date part is yesterday:
		// 86,400,000 ms (24 hours) is subtracted from now before formatting with
		// Utils.getDateFormat13. position must be a valid index into that category's label array,
		// or the lookup throws. The nearby header has no date, only the label and the list title.
		Long HeroDayTime = System.currentTimeMillis();
		HeroDayTime = HeroDayTime - 86400000;
		String format13 = "";
		if(sorttype == LEVEL_RANK_TYPE){
			format13 = Utils.getDateFormat13(HeroDayTime)
					+ " "
					+ levelsorts[position]
					+ " " + resources.getString(R.string.hero_list);
		}else if(sorttype == GENDERRANK_RANK_TYPE){
			format13 = Utils.getDateFormat13(HeroDayTime)
					+ " "
					+ sexsorts[position] + getResources().getString(R.string.sheng) + " " + resources.getString(R.string.hero_list);
		}else if(sorttype == AGE_RANK_TYPE){
			format13 = Utils.getDateFormat13(HeroDayTime)
					+ " "
					+ agesorts[position] + " " + resources.getString(R.string.hero_list);
		}else{
			format13 = nearsorts[position] + " " + resources.getString(R.string.hero_list);
		} 									               	
		return  format13;
	}
	/**
	 * 從本地DataStore讀取報表
	 */
	private void GetFriendFunnyListLocal() {
		// Everything inside runs only when currentPage is 1, because the cache holds only the
		// first page. For load-more this method just posts REFRESH_VIEW and leaves adding rows to
		// the thread.
		try {
		// 删除本地数据
		if (currentPage == 1) {
			// Clearing first means a cache miss or a failed parse leaves the tab empty rather than
			// showing rows of the previous sub-ranking.
			if (sortType == LEVEL_RANK_TYPE) {
				mListFriendLevel.clear();
			} else if (sortType == GENDERRANK_RANK_TYPE) {
				mListFriendSex.clear();
			} else if (sortType == AGE_RANK_TYPE) {
				mListFriendAge.clear();
			} else if (sortType == NEAR_RANK_TYPE) {
				mListFriendNear.clear();
			} 
		
		// Closes any cursor left open by an earlier call that threw before reaching its own close.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		
		// All four queries use one selection over type, category, mid and sub-ranking; only the
		// last argument differs per category.
		if (sortType == LEVEL_RANK_TYPE) {
			cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI,
					null,
					"type = ? AND funnyGenderLevelsort = ? AND mid = ? AND funnysort = ? ",
					new String[] { MyApplication.MSG_TYPE_FRIEND_LIST,sortType + "",
							FriendActivity.MSG_ID_FUNNY,
							levelrank + "" }, null);
		} else if (sortType == GENDERRANK_RANK_TYPE) {
			cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI,
					null,
					"type = ? AND funnyGenderLevelsort = ? AND mid = ? AND funnysort = ? ",
					new String[] { MyApplication.MSG_TYPE_FRIEND_LIST,sortType + "",
							FriendActivity.MSG_ID_FUNNY,
							genderrank + "" }, null);
		} else if (sortType == AGE_RANK_TYPE) {
			cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI,
					null,
					"type = ? AND funnyGenderLevelsort = ? AND mid = ? AND funnysort = ? ",
					new String[] { MyApplication.MSG_TYPE_FRIEND_LIST,sortType + "",
							FriendActivity.MSG_ID_FUNNY,
							agerank + "" }, null);
		} else if (sortType == NEAR_RANK_TYPE) {
			cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI,
					null,
					"type = ? AND funnyGenderLevelsort = ? AND mid = ? AND funnysort = ? ",
					new String[] { MyApplication.MSG_TYPE_FRIEND_LIST,sortType + "",
							FriendActivity.MSG_ID_FUNNY,
							nearrank + "" }, null);
		}
		
		// Only the first matching row is read. Its data column holds the server's raw JSON, which
		// is parsed the same way as a live reply. A status other than "true" leaves the list
		// empty.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String response = cursor.getString(cursor
					.getColumnIndex("data"));
			FunnyRankListReturn funnyRankListReturn = JSONParserFactory
					.parserFunnyRankList(response);
			if ("true".equals((funnyRankListReturn
					.getStatus()))) {
				if (sortType == LEVEL_RANK_TYPE) {
					mListFriendLevel.addAll(funnyRankListReturn.getFunnyRankList());
				} else if (sortType == GENDERRANK_RANK_TYPE) {
					mListFriendSex.addAll(funnyRankListReturn.getFunnyRankList());
				} else if (sortType == AGE_RANK_TYPE) {
					mListFriendAge.addAll(funnyRankListReturn.getFunnyRankList());
				}else if (sortType == NEAR_RANK_TYPE) {
					mListFriendNear.addAll(funnyRankListReturn.getFunnyRankList());
				}
			}
		}
		
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		}}catch(Exception e)
		{
			e.printStackTrace();
		}
		// Posted even after an exception, so the view always shows whatever the list now holds.
		myHandler.sendEmptyMessage(REFRESH_VIEW);
	}
	
	/**
	 *點選單時，選單打開設置背景
	 */
	private void SetGenderAndLevelBackground(int type) {
		// Highlights the selected tab. Each branch sets all four tab backgrounds and text colours,
		// so the previous selection is cleared; a type outside 1 to 4 changes nothing.
		if (type == LEVEL_RANK_TYPE) { // 1是等级排行榜
			mNearRankRR.setBackgroundResource(R.drawable.tap_01);
			mLevelRankRR.setBackgroundResource(R.drawable.tap_05);
			mGenderRankRR.setBackgroundResource(R.drawable.tap_02);
			mAgeRankRR.setBackgroundResource(R.drawable.tap_03);
			tvNearSort.setTextColor(resources.getColor(R.color.trend_title_normal));
			tvLevelSort.setTextColor(resources.getColor(R.color.trend_title_pressed));
			tvSexSort.setTextColor(resources.getColor(R.color.trend_title_normal));
			tvAgeSort.setTextColor(resources.getColor(R.color.trend_title_normal));
		} else if (type == GENDERRANK_RANK_TYPE) { // 2是性别排行榜
			mNearRankRR.setBackgroundResource(R.drawable.tap_01);
			mLevelRankRR.setBackgroundResource(R.drawable.tap_02);
			mGenderRankRR.setBackgroundResource(R.drawable.tap_05);
			mAgeRankRR.setBackgroundResource(R.drawable.tap_03);
			tvNearSort.setTextColor(resources.getColor(R.color.trend_title_normal));
			tvLevelSort.setTextColor(resources.getColor(R.color.trend_title_normal));
			tvSexSort.setTextColor(resources.getColor(R.color.trend_title_pressed));
			tvAgeSort.setTextColor(resources.getColor(R.color.trend_title_normal));
		} else if (type == AGE_RANK_TYPE) { // 3是年龄排行榜
			mNearRankRR.setBackgroundResource(R.drawable.tap_01);
			mLevelRankRR.setBackgroundResource(R.drawable.tap_02);
			mGenderRankRR.setBackgroundResource(R.drawable.tap_02);
			mAgeRankRR.setBackgroundResource(R.drawable.tap_06);
			tvNearSort.setTextColor(resources.getColor(R.color.trend_title_normal));
			tvLevelSort.setTextColor(resources.getColor(R.color.trend_title_normal));
			tvSexSort.setTextColor(resources.getColor(R.color.trend_title_normal));
			tvAgeSort.setTextColor(resources.getColor(R.color.trend_title_pressed));
		} else if (type == NEAR_RANK_TYPE) { // 4是附近的朋友排行榜
			mNearRankRR.setBackgroundResource(R.drawable.tap_04);
			mLevelRankRR.setBackgroundResource(R.drawable.tap_02);
			mGenderRankRR.setBackgroundResource(R.drawable.tap_02);
			mAgeRankRR.setBackgroundResource(R.drawable.tap_03);
			tvNearSort.setTextColor(resources.getColor(R.color.trend_title_pressed));
			tvLevelSort.setTextColor(resources.getColor(R.color.trend_title_normal));
			tvSexSort.setTextColor(resources.getColor(R.color.trend_title_normal));
			tvAgeSort.setTextColor(resources.getColor(R.color.trend_title_normal));
		} 
		
	}
	/**
	 * 記錄選中的排行榜內容，並重設頁碼
	 */
	private void SetPostData(int sortType,int seachType) {
		// The parameter shadows the field, so the category is written to this.sortType below, and
		// seachType becomes that category's sub-ranking. Resetting currentPage to 1 makes the
		// loads that follow replace the list rather than add to it.
		if (sortType == LEVEL_RANK_TYPE) {
			levelrank = seachType;
		} else if (sortType == GENDERRANK_RANK_TYPE) {
			genderrank = seachType;
		} else if (sortType == AGE_RANK_TYPE) {
			agerank = seachType;
		}else if (sortType == NEAR_RANK_TYPE) {
			nearrank = seachType;
		} 
		this.sortType = sortType;
		currentPage = 1;
		
	}
	 /**
	    * 设置点击的状态
	    * @param true， false
	    */
	   private void setButtonClickable(boolean flag){
		  // Disabled by GetFriendFunnyListThread.start() and re-enabled only in the
		  // DISMISS_PROGRESS_DIALOG handler, so tab taps are ignored while a load runs.
		  tvLevelSort.setClickable(flag);
		  tvSexSort.setClickable(flag);
		  tvAgeSort.setClickable(flag);
		  tvNearSort.setClickable(flag);
	   }
	
	/**
	 * Holds the label view of one popup row.
	 */
	private class HolderViewSort {
		private TextView mTextViewSort;
	}
	
	/**
	 * One class serves all four menus. Which label array a menu shows is decided at call time by
	 * sortTypeShowPopMenu, not fixed per menu. getItem and getItemId return the position itself.
	 */
	private class SortAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero when sortTypeShowPopMenu is outside 1 to 4 or the chosen array is null.
			int size = 0;
			if (sortTypeShowPopMenu == LEVEL_RANK_TYPE){
				 size = (levelsorts == null ? 0 : levelsorts.length);
			}else if (sortTypeShowPopMenu == GENDERRANK_RANK_TYPE){
				 size = (sexsorts == null ? 0 : sexsorts.length);
			}else if (sortTypeShowPopMenu == AGE_RANK_TYPE){
				size = (agesorts == null ? 0 : agesorts.length);
			}else if (sortTypeShowPopMenu == NEAR_RANK_TYPE){
				size = (nearsorts == null ? 0 : nearsorts.length);
			} 
			
			return size;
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
			View view;
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.list_item_friend_sort,
						null);
			} else {
				view = convertView;
			}

			// A new holder on each call; it only keeps the lookup for the lines below and is not
			// stored on the view.
			final HolderViewSort holderView = new HolderViewSort();
			holderView.mTextViewSort = (TextView) view
					.findViewById(R.id.textview_item_sort);
			// Index errors are caught, so the row keeps whatever text it already had.
			try {
			if (sortTypeShowPopMenu == LEVEL_RANK_TYPE){
				holderView.mTextViewSort.setText(levelsorts[mPosition]);
			}else if (sortTypeShowPopMenu == GENDERRANK_RANK_TYPE){
				holderView.mTextViewSort.setText(sexsorts[mPosition]);
			}else if (sortTypeShowPopMenu == AGE_RANK_TYPE){
				holderView.mTextViewSort.setText(agesorts[mPosition]);
			}else if (sortTypeShowPopMenu == NEAR_RANK_TYPE){
				holderView.mTextViewSort.setText(nearsorts[mPosition]);
			} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}


    /**
     * Views of one ranking row, looked up again on every getView.
     */
    private class HolderView {

		private TextView mTextViewNo;
		private TextView mTextViewNickname;
		private TextView mTextViewLevel;
		private TextView mTextViewStep;
		
	
		
		private CircleImageView mImageViewAvatar;  
		private TextView mTextViewDistance;// 距離
	}
    
/**
 * Row adapter for one snapshot of a ranking; REFRESH_VIEW builds a new one for each redraw.
 */
private class FriendAdapter extends BaseAdapter {

		
		/**
		 * The adapter's own list, which shadows the activity field of the same name. The
		 * constructor copies the given rows into it, so later clears of the activity's list do not
		 * change an installed adapter.
		 */
		ArrayList<FunnyRankList> mListFriendAddToAdapter = new ArrayList<FunnyRankList>();
		public FriendAdapter(ArrayList<FunnyRankList> mListFriend) {
			mListFriendAddToAdapter.addAll(mListFriend);
		}
		@Override
		public int getCount() {
			return (mListFriendAddToAdapter == null ? 0 : mListFriendAddToAdapter
					.size());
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
			View view;
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(
						R.layout.list_item_friend_interest, null);
			} else {
				view = convertView;
			}

			HolderView holderView = new HolderView();
			// Both optional sections are hidden first because convertView may be a recycled row
			// that showed them. The distance section is shown again below only for the default
			// nearby ranking.
			view.findViewById(R.id.firend_history_sync_time_linearlayout).setVisibility(View.GONE);
			view.findViewById(R.id.near_firend_distance_linearlayout).setVisibility(View.GONE);
            holderView.mTextViewNo = (TextView) view
    					.findViewById(R.id.textview_item_no);
    			// 添加姓名
    		holderView.mTextViewNickname = (TextView) view
    					.findViewById(R.id.textview_item_nickname);
    			// 添加等级
    			holderView.mTextViewLevel = (TextView) view
    					.findViewById(R.id.textview_item_level);
    			// 添加今日运动
    			holderView.mTextViewStep = (TextView) view
    					.findViewById(R.id.textview_item_step);
    			holderView.mImageViewAvatar = (CircleImageView) view.findViewById(R.id.imageview_item_avatar);
    			// 添加距离
    			holderView.mTextViewDistance = (TextView) view.findViewById(R.id.textview_near_friend_distance);
            try {
    	    
				// An index past the end throws into the catch below and leaves the row's views
				// unbound.
				final FunnyRankList friend = mListFriendAddToAdapter.get(mPosition);
				// Tapping a row opens the user's own home page when the row's uid equals the
				// signed-in uid and that uid is non-empty. Otherwise it opens the other-user
				// information screen with the row's uid.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent;
						if (!TextUtils.isEmpty(User.getInstance().getUid())
								&& User.getInstance().getUid().equals(friend.getUid())) {
							intent = new Intent();
							intent.setClass(FriendInterestListActivity.this, PersonalHomeActivityNew.class);
							intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, User.getInstance().getUid());
						} else {
							intent = new Intent();
							intent.setClass(FriendInterestListActivity.this, OthersInformationActivity.class);
							intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, friend.getUid());
						}
						
						startActivity(intent);
					}
				});
				 
				// The rank shown is the 1-based list position, e.g. position 0 shows 1; it is not
				// taken from the server rows.
				holderView.mTextViewNo.setText(mPosition + 1 + "");
				// The signed-in user's own row shows the me string instead of a nickname; both
				// branches use black text.
				if (!TextUtils.isEmpty(User.getInstance().getUid())
						&& User.getInstance().getUid().equals(friend.getUid())) {
					holderView.mTextViewNickname.setTextColor(FriendInterestListActivity.this.getResources().getColor(R.color.black));
					holderView.mTextViewNickname.setText(FriendInterestListActivity.this.getString(R.string.me));
				} else {
					holderView.mTextViewNickname.setTextColor(FriendInterestListActivity.this.getResources().getColor(R.color.black));
					holderView.mTextViewNickname.setText(friend.getNickname());
				}
				holderView.mTextViewLevel.setText(friend.getLevel());
				// Utils.formatStringWithComma formats the step count with separators, and the step
				// unit string follows it.
				holderView.mTextViewStep.setText(Utils.formatStringWithComma(friend.getStep())
						+ FriendInterestListActivity.this.resources.getString(R.string.step));
				
				// Set avatar
				String avatar = friend.getAvatar();	  
				LogUtils.logDebug("********avatar=" + avatar);
				// A null, empty or literal "null" avatar shows the placeholder image. Otherwise a
				// relative path gets HttpConfig.BASE_URL plus "api/download" in front, so "/a.png"
				// becomes BASE_URL + "api/download/a.png".
				if (avatar == null || "".equals(avatar) ||"null".equals(avatar)) {
					holderView.mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
				} else {
					if (!Utils.isAbsoluteUrlPath(avatar)) {
						avatar = HttpConfig.BASE_URL + "api/download" + avatar;
					}
					ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar,
							ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {
	
								@Override
								public void onLoadingStarted(String imageUri, View view) {
	
								}
	
								@Override
								public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
									// On failure the disk-cache file for that URI is deleted, so
									// the next display downloads the image again instead of
									// reusing the cached file.
									try {
										if (arg0 != null && !arg0.equals("")) {
											File cacheFile = ImageLoader.getInstance()
													.getDiskCache().get(arg0);
											if (cacheFile != null) {
												cacheFile.delete();
											}
										}
	
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
	
								@Override
								public void onLoadingComplete(String arg0, View arg1,Bitmap arg2) {
								}
	
								@Override
								public void onLoadingCancelled(String arg0, View arg1) {
	
								}
							});
				}
               // Distances appear only for the nearby category with nearrank 0. The server value
               // is parsed as a decimal, multiplied by 1000 and truncated ("1.2345" gives 1234),
               // then passed through Utils.getAboutDistance for display. A missing or non-numeric
               // distance throws into the catch, leaving the section visible with its old text.
               if(sortType == NEAR_RANK_TYPE && nearrank == 0)
               { 
            	   view.findViewById(R.id.near_firend_distance_linearlayout).setVisibility(View.VISIBLE);
            	   int distance = (int) (Double.parseDouble(friend.getDistance()) * 1000);
            	   distance = Utils.getAboutDistance(distance);
            	   holderView.mTextViewDistance.setText(String.format(resources.getString(R.string.funny_rank_distance_inner_format), distance + ""));  
               }	
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK to the caller, as the back text in the title does.
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}

	/**
	 * One load of the active category; a new instance is started for each load. It reads the
	 * shared fields (sortType, the sub-ranks and currentPage) when it runs, not when it is
	 * created.
	 */
	private class GetFriendFunnyListThread extends Thread {
		public GetFriendFunnyListThread() {
		}

		@Override
		public synchronized void start() {
			// Disables the tabs on the calling thread before the worker starts; run() re-enables
			// them by posting DISMISS_PROGRESS_DIALOG.
			FriendInterestListActivity.this.setButtonClickable(false);
			super.start();
		}

		@Override
		public void run() {
			// Tabs stay unclickable from start() until myHandler handles DISMISS_PROGRESS_DIALOG,
			// which calls setButtonClickable(true). Every path out of run() posts that message at
			// least once.
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			boolean b = Utils.getNetWorkStatus(FriendInterestListActivity.this);
			// When offline, it shows a toast and posts REFRESH_VIEW so the cached rows loaded
			// before the thread started are drawn, then ends the load.
			if (!b) {
				String message = resources.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(REFRESH_VIEW);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				return;
			}
			
			// 第一步，更新定位信息
			if(sortType == NEAR_RANK_TYPE){
				try {
					boolean c = isLocationEnable();
					if (!c) {
					    myHandler.sendEmptyMessage(REFRESH_VIEW);
					    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						myHandler.sendEmptyMessage(SHOULD_OPEN_GPS_DIALOG);
						return;
					} else if ((MainActivity.mLatLng.latitude == 0 && MainActivity.mLatLng.longitude == 0)
							&& (HomeActivityNew.latNetwork == 0 && HomeActivityNew.lngNetWork == 0) 
							&& (MainActivity.mLatLng.latitude == 0 && MainActivity.mLatLng.longitude == 0)) {
						String message = resources.getString(R.string.get_position_fail_message);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
						myHandler.sendEmptyMessage(REFRESH_VIEW);
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				try {
					// Uploads the position before the ranking request. The main fix is used only
					// when both its latitude and longitude are above 0; otherwise the network fix
					// is used when both of its values are non-zero. Upload errors are caught, and
					// the ranking request still goes out.
					if(MainActivity.mLatLng.latitude>0 && MainActivity.mLatLng.longitude>0){
						UploadLocationPost uploadLocationPost = new UploadLocationPost();
						uploadLocationPost.setUid(User.getInstance().getUid());
						uploadLocationPost.setLatitude(MainActivity.mLatLng.latitude + "");
						uploadLocationPost.setLongitude(MainActivity.mLatLng.longitude+"");
						PYHHttpServerUtils.getUploadLocation(uploadLocationPost);
					}else if(HomeActivityNew.latNetwork!=0 && HomeActivityNew.lngNetWork!=0){
						UploadLocationPost uploadLocationPost = new UploadLocationPost();
						uploadLocationPost.setUid(User.getInstance().getUid());
						uploadLocationPost.setLatitude(HomeActivityNew.latNetwork + "");
						uploadLocationPost.setLongitude(HomeActivityNew.lngNetWork+"");
						PYHHttpServerUtils.getUploadLocation(uploadLocationPost);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		
			// 第二步，获取计步排行榜
			try {
				// Requests one page of 20 rows. All four sub-ranks are always sent along with
				// sortType and the signed-in uid.
				FunnyRankListPost funnyRankListPost = new FunnyRankListPost();
				funnyRankListPost.setCount("20");
				funnyRankListPost.setPage(currentPage + "");
				funnyRankListPost.setGenderrank(genderrank + "");
				funnyRankListPost.setLevelrank(levelrank + "");
				funnyRankListPost.setSort(sortType + "");
				funnyRankListPost.setAgerank(agerank+"");
				funnyRankListPost.setNearrank(nearrank+"");
				funnyRankListPost.setUid(User.getInstance().getUid());

				FunnyRankListReturn funnyRankListReturn = PYHHttpServerUtils
						.getFunnyRankList(funnyRankListPost);
				if (funnyRankListReturn.getStatus().equals("true")) {

					// Only page 1 is cached. The old row for this category and sub-ranking is
					// deleted, and the raw response data is inserted under the same four keys that
					// GetFriendFunnyListLocal queries. A failed write is printed and does not stop
					// the list update below.
					try {
						// 保存传回的数据
						if (currentPage == 1) {
							if (sortType == LEVEL_RANK_TYPE) {
								contentResolver.delete(
										DataStore.MsgDetailTable.CONTENT_URI,
										"type = ? AND mid = ? AND funnyGenderLevelsort = ? AND funnysort = ?",
										new String[] {
												MyApplication.MSG_TYPE_FRIEND_LIST,
												FriendActivity.MSG_ID_FUNNY,
												sortType + "", levelrank + "" });
							} else if (sortType == GENDERRANK_RANK_TYPE) {
								contentResolver.delete(
										DataStore.MsgDetailTable.CONTENT_URI,
										"type = ? AND mid = ? AND funnyGenderLevelsort = ? AND funnysort = ?",
										new String[] {
												MyApplication.MSG_TYPE_FRIEND_LIST,
												FriendActivity.MSG_ID_FUNNY,
												sortType + "", genderrank + "" });
							} else if (sortType == AGE_RANK_TYPE) {
								contentResolver.delete(
										DataStore.MsgDetailTable.CONTENT_URI,
										"type = ? AND mid = ? AND funnyGenderLevelsort = ? AND funnysort = ?",
										new String[] {
												MyApplication.MSG_TYPE_FRIEND_LIST,
												FriendActivity.MSG_ID_FUNNY,
												sortType + "", agerank + "" });
							} else if (sortType == NEAR_RANK_TYPE) {
								contentResolver.delete(
										DataStore.MsgDetailTable.CONTENT_URI,
										"type = ? AND mid = ? AND funnyGenderLevelsort = ? AND funnysort = ?",
										new String[] {
												MyApplication.MSG_TYPE_FRIEND_LIST,
												FriendActivity.MSG_ID_FUNNY,
												sortType + "", nearrank + "" });
							}
							
							ContentValues values = new ContentValues();
							values.put("data",funnyRankListReturn.getData());
							values.put("funnyGenderLevelsort",sortType + "");
							values.put("type",MyApplication.MSG_TYPE_FRIEND_LIST);
							values.put("mid",FriendActivity.MSG_ID_FUNNY);
                            if(sortType == LEVEL_RANK_TYPE){
                            	values.put("funnysort",levelrank + "");
                            }else if(sortType == GENDERRANK_RANK_TYPE){
                            	 values.put("funnysort",genderrank + "");
                            }else if(sortType == AGE_RANK_TYPE){
                            	 values.put("funnysort",agerank + "");
                            }else if(sortType == NEAR_RANK_TYPE){
                            	 values.put("funnysort",nearrank + "");
                            }
                            contentResolver.insert(DataStore.MsgDetailTable.CONTENT_URI, values);
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
					
			        
						// Page 1 replaces the list. GetFriendFunnyListLocal may already have
						// filled it from the cache, and clearing here keeps those rows from
						// appearing twice.
						if (currentPage == 1) {
							if (sortType == LEVEL_RANK_TYPE) {
								mListFriendLevel.clear();
							} else if (sortType == GENDERRANK_RANK_TYPE) {
								mListFriendSex.clear();
							} else if (sortType == AGE_RANK_TYPE) {
								mListFriendAge.clear();
							}else if (sortType == NEAR_RANK_TYPE) {
								mListFriendNear.clear();
							}
						}
						
						// When isnewest is "0", the wait message is shown but the returned rows
						// are still added.
						isnewest = funnyRankListReturn.getIsnewest();
						if (isnewest.equals("0")) {
							String message = resources.getString(R.string.no_hero_list_please_wait);
							Message msg1 = new Message();
							msg1.what = SHOW_TOAST_MESSAGE;
							msg1.obj = message;
							myHandler.sendMessage(msg1);
						} 
						
						if (sortType == LEVEL_RANK_TYPE) {
							mListFriendLevel.addAll(funnyRankListReturn.getFunnyRankList());
						} else if (sortType == GENDERRANK_RANK_TYPE) {
							mListFriendSex.addAll(funnyRankListReturn.getFunnyRankList());
						} else if (sortType == AGE_RANK_TYPE) {
							mListFriendAge.addAll(funnyRankListReturn.getFunnyRankList());
						}else if (sortType == NEAR_RANK_TYPE) {
							mListFriendNear.addAll(funnyRankListReturn.getFunnyRankList());
						}
			
						// The page counter moves on only after a non-empty page. After page 1 the
						// next load-more asks for page 2, and after an empty page the same page is
						// asked for again.
						if (funnyRankListReturn.getFunnyRankList().size() > 0) {
							currentPage++;
						}
					
				} else {
					// The server reported failure. Its code is mapped to a message, and the lists
					// and cache stay unchanged.
					String message = ErrorMessageUtils.getErrorMessage(FriendInterestListActivity.this, funnyRankListReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = resources.getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(FriendInterestListActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Posted on every path that gets this far, success or failure, so the view redraws and
			// the tabs are re-enabled.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	/**
	 * 判断位置是否开启
	 */
	private boolean isLocationEnable() {
		// True when either the GPS or the network provider is enabled; any exception leaves the
		// result false.
		isLocationEnable = false;
		try {
			LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			boolean isGPSEnable = alm
					.isProviderEnabled(LocationManager.GPS_PROVIDER); 
			boolean isNetworkEnable = alm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER); 
			if (isGPSEnable || isNetworkEnable) {
				isLocationEnable = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLocationEnable;
	}
	
	/**
	 * Zero until the first popup opens, when OnWindowFocusChangeListener sets it.
	 */
	int contentTop = 0;// top of the content view, used for the popup menus' y-coordinate
	
	private void OnWindowFocusChangeListener(){ 
		// Reads the top of android.R.id.content within the window at the moment a popup opens,
		// since the value is only known after layout.
		contentTop = this.getWindow().findViewById(android.R.id.content).getTop();
    } 

}
