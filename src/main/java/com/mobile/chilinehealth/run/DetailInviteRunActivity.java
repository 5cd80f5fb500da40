/*
 * Lets the user pick people to invite to a run and sends the chosen user ids to the server. The
 * picks come from two tabs, a friend list and a nearby-people list. Each list is requested page by
 * page (count 20) on a background thread. That thread fills a backing list and posts a message to
 * myHandler, which on the main thread copies the backing list into the list its adapter shows.
 * Both tabs share one selection, mFriendUidList, which the row checkboxes and the select and send
 * buttons all read and change. They also share the currentPage counter, which is saved per tab so
 * that switching tabs can restore it. A send joins the selection into postFriendUidString, then
 * starts UpLoadRunFriendListThread; a successful upload closes the screen.
 */
package com.mobile.chilinehealth.run;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.http.model.GetRunFriendListPost;
import com.mobile.chilinehealth.http.model.GetRunFriendListReturn;
import com.mobile.chilinehealth.http.model.UploadLocationPost;
import com.mobile.chilinehealth.http.model.UploadRunFriendListPost;
import com.mobile.chilinehealth.http.model.UploadRunFriendListReturn;
import com.mobile.chilinehealth.model.CreateRunPostData;
import com.mobile.chilinehealth.model.RunFriendList;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请跑步
 *
 */
public class DetailInviteRunActivity extends BaseActivity implements View.OnClickListener {
	
	/** 刷新界面 */
	private static final int REFRESH_VIEW = 1;
	
	/** 显示提示框 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	
	/** 取消提示框 */
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	
	/** 显示Toast消息 */
	private static final int SHOW_TOAST_MESSAGE = 4;
	
	/** 获得附近的人列表 */
	private static final int GET_MY_GROUP_SUCESS = 5;
	
	/** 应该开启gps */
	private static final int SHOULD_OPEN_GPS_DIALOG = 6;
	
	/** 创建跑步成功 */
	private static final int CREATE_RUN_SUCCESS = 7;
	
	/** 刷新附近的人界面 */
	private static final int Near_Friend_REFRESH_VIEW = 8;
	
	/*** 发送邀请好友成功 */
	private static final int INVITE_FRIEND_SUCCESS = 9;
	List<User> users;
	
	/** 跑步的id */
	private String runId;
	
	/** 列表类型标识，1为好友跑列表，2为附近跑列表 */
	private int typeFlag = 1;
	
	private int sort = 1;
	
	/** 当前第几页*/
	private int currentPage = 1;
	
	/** The next page of the friend list, kept apart from the nearby list's paging. */
	private int mFriendCurrentPage = 1;
	/** The next page of the nearby list, kept apart from the friend list's paging. */
	private int mNearCurrentPage = 1;
	
	/** 显示加载的进度框 */
	private Dialog mProgressDialog;
	
	/** 资源文件 */
	private Resources resources;
	
	/** 判断GPS是否可用 */
	private boolean isLocationEnable = false;
	/**
	 * Holds the flag telling whether the user has already agreed to location use; the nearby tab
	 * reads it before its first fetch and sets it once the user allows.
	 */
	private SharedPreferencesSettings preferencesSettings;
	/**
	 * Comma-joined selection built in onClick right before UpLoadRunFriendListThread starts, which
	 * sends it as the run list; for a selection of "12" and "34" it becomes "12,34", and an empty
	 * selection gives "".
	 */
	private String postFriendUidString = "";
	/**
	 * True once a select-all fetch has put every returned friend into the selection; the next tap
	 * on select-all then removes the shown friends' ids and restores normal paging.
	 */
	private boolean mFriendSelectAllType = false;
	/**
	 * Toggle state of the friend tab's select-current button; true means its last tap added the
	 * shown rows, so the next tap removes them.
	 */
	private boolean mFriendSelectCurrType = false;
	/**
	 * Toggle state of the nearby tab's select-current button, kept apart from the friend tab's
	 * flag while both edit the same shared selection.
	 */
	private boolean mNearSelectCurrType = false;
	/**
	 * Set by the select-all button for one fetch. It makes the request use count -1 and is cleared
	 * after that fetch's REFRESH_VIEW, or before it when the fetch fails.
	 */
	private boolean mFriendSelectAllPostType = false;
	
	/** 好友列表 */
	private UserAdapter adapter;
	/** 附近好友列表 */
	private NearUserAdapter nearAdapter;
	
	/**
	 * Friend rows collected over all fetched pages; written by GetFriendListThread, emptied when a
	 * successful fetch of page 1 comes back, and copied into mFriendPushToAdapter by REFRESH_VIEW.
	 */
	private List<RunFriendList> mFriendList = new ArrayList<RunFriendList>();
	
	/**
	 * Main-thread copy of mFriendList that the friend adapter, the tab switch and the select and
	 * send buttons work on; it has rows only after a REFRESH_VIEW.
	 */
	private List<RunFriendList> mFriendPushToAdapter = new ArrayList<RunFriendList>();
	
	/**
	 * Nearby rows collected over all fetched pages; written by GetNearFriendListThread and cleared
	 * on a successful page-1 fetch.
	 */
	private List<RunFriendList> mListNearFriend = new ArrayList<RunFriendList>();
	
	/**
	 * Main-thread copy of mListNearFriend rebuilt by Near_Friend_REFRESH_VIEW and shown by the
	 * nearby adapter.
	 */
	private List<RunFriendList> mNearFriendPushToAdapter = new ArrayList<RunFriendList>();
	
	/** Intent传入的数据 */
	private String title;
	private String content;
	private String starttime;
	private String endtime;
	private String step;
	/**
	 * Ids of every person chosen on either tab, in the order they were picked; both adapters draw
	 * their checkboxes from it and every send joins it into postFriendUidString.
	 */
	private List<String> mFriendUidList;
	/**
	 * Invite-state labels indexed by the row's isInvite value "0", "1" or "2" in UserAdapter.
	 */
	private String[] mInviteState;
	
	/**
	 * Intent extra keys read in onCreate; the screen that starts this one puts the run's title,
	 * times, step and content under them.
	 */
	public static String EXTRA_TITLE = "title";
	
	public static String EXTRA_STARTTIME = "starttime";
	
	public static String EXTRA_ENDTIME = "endtime";
	
	public static String EXTRA_STEP = "step";
	
	public static String EXTRA_CONTENT = "content";
	
	/** 回退键 */
	private ImageView ivBack;
	/** 邀请键 */
	private ImageView ivForward;
	/** 邀请好友 */
	private TextView tvFriend;
	/** 附近的人 */
	private TextView tvNearby;
	/** 距离的范围 */
	private TextView tvDistance;
	/** 邀请全选 */
	private TextView tvSelectFriendAll;
	/** 邀请当前页 */
	private TextView tvSelectFriendCurrent;
	/** 邀请发送 */
	private TextView tvFriendSend;
	/** 附近当前页 */
	private TextView tvSelectNearCurrent;
	/** 附近发送 */
	private TextView tvNearSend;
	private LinearLayout llSelectFriendAll;
	private LinearLayout llSelectFriendCurrent;
	private LinearLayout llSelectNearCurrent;
	private FrameLayout nearFramelayout;
	private FrameLayout friendFramelayout;
	/**
	 * These three icons mirror mFriendSelectAllType, mFriendSelectCurrType and
	 * mNearSelectCurrType, and are switched between the focus and unfocus drawables together with
	 * those flags.
	 */
	private ImageView imFriendSelectAllIcon;
	private ImageView imFriendSelectCurrIcon;
	private ImageView imNearSelectCurrIcon;
	/**
	 * Friend list view; its refresh and load-more listener is swapped while select-all is active
	 * (see REFRESH_VIEW).
	 */
	private XListView runnerListView;
	private XListView runnerListView_near;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_invited);
		// Broadcasts ACTION_REQUEST_LOCATION, paired with ACTION_REMOVE_LOCATION in onDestroy; the
		// nearby fetch later reads coordinates from static fields on HomeActivityNew and
		// MainActivity.
		sendBroadcast(new Intent(HomeActivityNew.ACTION_REQUEST_LOCATION));
		resources = getResources();
		preferencesSettings = new SharedPreferencesSettings(this);
		mFriendUidList = new ArrayList<String>();
		// Loaded before any adapter exists, because UserAdapter indexes this array for every row
		// it draws.
		mInviteState = resources.getStringArray(R.array.run_invite_state);
		// The run id goes into every request this screen makes; when the extra is absent it stays
		// null and is passed as is.
		runId = getIntent().getStringExtra("runid");
		Intent intent = getIntent();
		title = intent.getStringExtra(EXTRA_TITLE);
		starttime = intent.getStringExtra(EXTRA_STARTTIME);
		endtime = intent.getStringExtra(EXTRA_ENDTIME);
		step = intent.getStringExtra(EXTRA_STEP);
		content = intent.getStringExtra(EXTRA_CONTENT);
		// 将填写信息到创建跑步静态类
		CreateRunPostData.title = title;
		CreateRunPostData.content = content;
		CreateRunPostData.startDate = starttime;
		CreateRunPostData.endDate = endtime;
		CreateRunPostData.awardqualify = step;
		// initView must run first, since the fetch's REFRESH_VIEW uses runnerListView; with
		// typeFlag 1 and currentPage 1, the screen opens on page 1 of the friend tab.
		initView();
		new GetFriendListThread().start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the location request started by the broadcast in onCreate.
		sendBroadcast(new Intent(HomeActivityNew.ACTION_REMOVE_LOCATION));
	}
	
	private void initView() {
		ivBack = (ImageView)findViewById(R.id.ivBack);
		ivForward = (ImageView)findViewById(R.id.ivForward);
		runnerListView = (XListView)findViewById(R.id.runPeopleView_friend);
		// Pull-to-load plus auto load-more make scrolling to the end call onLoadMore, which
		// fetches the page currentPage points to.
		runnerListView.setPullLoadEnable(true);
		runnerListView.setAutoLoadMoreEnable(true);
		runnerListView.setShowUpdateTime(false);
		runnerListView_near = (XListView)findViewById(R.id.runPeopleView_near);
		runnerListView_near.setPullLoadEnable(true);
		runnerListView_near.setAutoLoadMoreEnable(true);
		runnerListView_near.setShowUpdateTime(false);
		tvFriend = (TextView)findViewById(R.id.tvFriend);
		tvNearby = (TextView)findViewById(R.id.tvNearby);
		tvDistance = (TextView)findViewById(R.id.tvdistance);
		tvSelectFriendAll = (TextView)findViewById(R.id.run_invited_friend_select_all);
		tvSelectFriendCurrent = (TextView)findViewById(R.id.run_invited_friend_select_current);
		tvFriendSend = (TextView)findViewById(R.id.run_invited_friend_send);
		tvSelectNearCurrent = (TextView)findViewById(R.id.run_invited_near_select_current);
		tvNearSend = (TextView)findViewById(R.id.run_invited_near_send);
		llSelectFriendAll = (LinearLayout)findViewById(R.id.run_invited_friend_select_all_linearlayout);
		llSelectFriendCurrent = (LinearLayout)findViewById(R.id.run_invited_friend_select_current_linearlayout);
		llSelectNearCurrent = (LinearLayout)findViewById(R.id.run_invited_near_select_current_linearlayout);
		nearFramelayout = (FrameLayout)findViewById(R.id.runPeopleVIew_near_framelayout);
		friendFramelayout = (FrameLayout)findViewById(R.id.runPeopleVIew_friend_framelayout);
		imFriendSelectAllIcon = (ImageView)findViewById(R.id.run_invited_friend_select_all_message_checkbox);
		imFriendSelectCurrIcon = (ImageView)findViewById(R.id.run_invited_friend_select_current_message_checkbox);
		imNearSelectCurrIcon = (ImageView)findViewById(R.id.run_invited_near_select_current_message_checkbox);
		// The forward button is hidden, so invitations go out through the two bottom send buttons.
		ivForward.setVisibility(View.GONE);
		// The friend tab is highlighted from the start to match typeFlag's initial value 1.
		tvFriend.setBackgroundColor(Color.rgb(245, 245, 245));  //默认选中tvFriend
		tvFriend.setOnClickListener(this);
		tvNearby.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivForward.setOnClickListener(this);
		llSelectFriendAll.setOnClickListener(this);
		llSelectFriendCurrent.setOnClickListener(this);
		llSelectNearCurrent.setOnClickListener(this);
		tvFriendSend.setOnClickListener(this);
		tvNearSend.setOnClickListener(this);
		runnerListView_near.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Going back to page 1 makes the thread clear mListNearFriend on success, so a
				// refresh replaces the rows instead of adding to them.
				currentPage = 1;
				new GetNearFriendListThread().start();
			}
			
			@Override
			public void onLoadMore() {
				// Load-more uses currentPage as the last fetch left it; the thread moves it
				// forward only when a page returned rows.
				new GetNearFriendListThread().start();
			}
		});
		runnerListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Re-highlights the tab from typeFlag before the friend list is fetched again.
				reFreshChoiceBtn();
				currentPage = 1;
				new GetFriendListThread().start();
			}
			
			@Override
			public void onLoadMore() {
				reFreshChoiceBtn();
				new GetFriendListThread().start();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.ivForward:
				// 发送邀请
				postFriendUidString = "";
				for (int i = 0; i < mFriendUidList.size(); i++) {
					if (i == 0) {
						postFriendUidString += mFriendUidList.get(i);
					} else {
						postFriendUidString += "," + mFriendUidList.get(i);
					}
				}
				if (postFriendUidString != null && !postFriendUidString.equals("")) {
					new UpLoadRunFriendListThread().start();
				} else {
					// With nothing selected, only a toast is shown and no request is made.
					Utils.showToast(DetailInviteRunActivity.this, getResources().getString(R.string.chioce_invite_friend_success));
				}
				break;
			case R.id.tvFriend:
				// typeFlag is also read by DISMISS_PROGRESS_DIALOG to decide which tab's
				// clickability to restore.
				typeFlag = 1;
				reFreshChoiceBtn();
				// Rows already cached are shown without a request, and currentPage is set back to
				// the friend list's own next page so load-more goes on from there.
				if ((!mFriendPushToAdapter.isEmpty()) && mFriendPushToAdapter.size() != 0) {
					currentPage = mFriendCurrentPage;
					nearFramelayout.setVisibility(View.GONE);
					friendFramelayout.setVisibility(View.VISIBLE);
					adapter.update(mFriendPushToAdapter);
				} else {
					// currentPage is shared with the nearby list, so it is reset to 1 here before
					// fetching. The cached branch above shows its rows without a request and
					// restores the friend list's page.
					mFriendList.clear();
					mFriendPushToAdapter.clear();
					currentPage = 1;
					nearFramelayout.setVisibility(View.GONE);
					friendFramelayout.setVisibility(View.VISIBLE);
					new GetFriendListThread().start();
				}
				break;
			case R.id.tvNearby:
				// Same pattern as the friend tab: cached rows are shown with the nearby list's
				// saved page, otherwise the list is cleared and fetched from page 1.
				typeFlag = 2;
				reFreshChoiceBtn();
				if ((!mNearFriendPushToAdapter.isEmpty()) &&mNearFriendPushToAdapter.size() != 0) {
					currentPage = mNearCurrentPage;
					nearFramelayout.setVisibility(View.VISIBLE);
					friendFramelayout.setVisibility(View.GONE);
					nearAdapter.update(mNearFriendPushToAdapter);
				} else {
					mListNearFriend.clear();
					mNearFriendPushToAdapter.clear();
					currentPage = 1;
					nearFramelayout.setVisibility(View.VISIBLE);
					friendFramelayout.setVisibility(View.GONE);
					// Consent is asked once; after the user allows, the stored flag lets later
					// visits fetch without the dialog.
					boolean hadAgree = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, false);
					if (hadAgree) {
						new GetNearFriendListThread().start();
					} else {
						// Allow starts the fetch and stores the consent; the deny button has no
						// listener, so nothing is fetched and the nearby list stays empty.
						Utils.showComplexChoiceDialog(this, null, resources.getString(R.string.dialog_title_get_location),
							resources.getString(R.string.dialog_allow), resources.getString(R.string.dialog_not_allow), new MyDialogClickInterface() {
								
								@Override
								public void onClick() {
									try {
										new GetNearFriendListThread().start();
										preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, null);
					}
				}
				break;
			case R.id.run_invited_friend_select_all_linearlayout:
				//全选好友
				SetFriendBottomBackGround(0);
				// With select-all active, this tap undoes it: the ids of every loaded friend row
				// are removed from the selection.
				if (mFriendSelectAllType) {
					// The temp variable refers to the same list object as mFriendUidList, so
					// DeleteFriendUIDToList edits the selection in place.
					List<String>mFriendUidListTemp=mFriendUidList;
					currentPage = 1;
					if (DeleteFriendUIDToList(mFriendUidListTemp, mFriendPushToAdapter)) {
						// Restores the normal refresh and load-more listener, which REFRESH_VIEW
						// replaced with one that only dismisses the dialog while select-all was
						// active.
						runnerListView.setXListViewListener(new XListView.IXListViewListener() {
							
							@Override
							public void onRefresh() {
								reFreshChoiceBtn();
								currentPage = 1;
								new GetFriendListThread().start();
							}
							
							@Override
							public void onLoadMore() {
								reFreshChoiceBtn();
								new GetFriendListThread().start();
							}
						});
						imFriendSelectAllIcon.setBackgroundResource(R.drawable.message_checkbox_unfocus);
						mFriendUidList=mFriendUidListTemp;
						adapter.update(mFriendPushToAdapter);
					}else {
						adapter.update(mFriendPushToAdapter);
						Utils.showToast2(this, getResources().getString(R.string.run_invite_friend_fail));
					}
					
					// Both friend toggles are cleared, since their rows have just left the
					// selection.
					mFriendSelectAllType = false;
					if (mFriendSelectCurrType) {
						mFriendSelectCurrType = false;
						imFriendSelectCurrIcon.setBackgroundResource(R.drawable.message_checkbox_unfocus);
					}
					
				} else {
					// Starts a page-1 fetch with count -1; when its REFRESH_VIEW arrives, every
					// returned row is added to the selection and mFriendSelectAllType is set.
					mFriendSelectAllPostType = true;
					currentPage = 1;
					new GetFriendListThread().start();
				}
				break;
			case R.id.run_invited_friend_select_current_linearlayout:
				//选择当前页
				SetFriendBottomBackGround(1);
				// mFriendPushToAdapter holds every page loaded so far, so this toggle covers all
				// loaded friend rows, not only the last page; after two 20-row pages it adds or
				// removes 40 ids.
				if (mFriendSelectCurrType) {
					List<String>mFriendUidListTemp=mFriendUidList;
					
					if (DeleteFriendUIDToList(mFriendUidListTemp, mFriendPushToAdapter)) {
						imFriendSelectCurrIcon.setBackgroundResource(R.drawable.message_checkbox_unfocus);
						mFriendUidList=mFriendUidListTemp;
						adapter.update(mFriendPushToAdapter);
					}else {
						adapter.update(mFriendPushToAdapter);
						Utils.showToast2(this, getResources().getString(R.string.run_invite_friend_fail));
					}
					
					mFriendSelectCurrType = false;
					// Removing the shown rows also undoes any select-all, so that flag and its
					// icon are cleared too.
					if (mFriendSelectAllType) {
						mFriendSelectAllType = false;
						imFriendSelectAllIcon.setBackgroundResource(R.drawable.message_checkbox_unfocus);
					}
				} else {
					List<String>mFriendUidListTemp=mFriendUidList;
                    
					if (AddFriendUIDToList(mFriendUidListTemp, mFriendPushToAdapter)) {
						imFriendSelectCurrIcon.setBackgroundResource(R.drawable.message_checkbox_focus);
						mFriendUidList=mFriendUidListTemp;
						adapter.update(mFriendPushToAdapter);
					}else {
						adapter.update(mFriendPushToAdapter);
						Utils.showToast2(this, getResources().getString(R.string.run_invite_friend_fail));
					}
					mFriendSelectCurrType=true;
				}
				break;
			case R.id.run_invited_friend_send:
				//发送
				SetFriendBottomBackGround(2);
				postFriendUidString = "";
				// Nothing happens until the friend list has at least one loaded row; the joined
				// string also holds ids picked on the nearby tab, because the selection is shared.
				if (mFriendPushToAdapter.size() >= 1) {
					for (int i = 0; i < mFriendUidList.size(); i++) {
						if (i == 0) {
							postFriendUidString = postFriendUidString+ mFriendUidList.get(i);
						} else {
							postFriendUidString =postFriendUidString+","+ mFriendUidList.get(i) ;
						}
					}
					if (postFriendUidString != null&& !postFriendUidString.equals("")) {
						// Checks whether every loaded friend row has isInvite "2", the state whose
						// checkbox UserAdapter hides; if so, a toast is shown instead of an
						// upload.
						boolean isInvate2=true;
						for (int i = 0; i < mFriendPushToAdapter.size(); i++) {
							if (!mFriendPushToAdapter.get(i).getIsInvite().equals("2")) {
								isInvate2=false;
								break;
							}
						}
						
						if (isInvate2) {
							Utils.showToast(DetailInviteRunActivity.this, getResources().getString(R.string.chioce_invite_friend_failed));
							// Leaves the switch, skipping the upload.
							break;
						}
						new UpLoadRunFriendListThread().start();
					} else {
						Utils.showToast(DetailInviteRunActivity.this, getResources().getString(R.string.chioce_invite_friend_success));
					}
				}
				break;
			case R.id.run_invited_near_select_current_linearlayout:
				//选择附近的人当前页
				SetNearBottomBackGround(1);
				
				// Same add-or-remove toggle as the friend tab's select-current button, applied to
				// all loaded nearby rows and written into the same shared selection.
				if (mNearSelectCurrType) {
					List<String>mNearUidListTemp=mFriendUidList;
					if (DeleteFriendUIDToList(mNearUidListTemp, mNearFriendPushToAdapter)) {
						imNearSelectCurrIcon.setBackgroundResource(R.drawable.message_checkbox_unfocus);
						mFriendUidList=mNearUidListTemp;
						nearAdapter.update(mNearFriendPushToAdapter);
					}else {
						nearAdapter.update(mNearFriendPushToAdapter);
						Utils.showToast2(this, getResources().getString(R.string.run_invite_friend_fail));
					}
					mNearSelectCurrType = false;
				} else {
					List<String>mNearUidListTemp=mFriendUidList;
					if (AddFriendUIDToList(mNearUidListTemp, mNearFriendPushToAdapter)) {
						imNearSelectCurrIcon
							.setBackgroundResource(R.drawable.message_checkbox_focus);
						mFriendUidList=mNearUidListTemp;
						nearAdapter.update(mNearFriendPushToAdapter);
					}else {
						nearAdapter.update(mNearFriendPushToAdapter);
						Utils.showToast2(this, getResources().getString(R.string.run_invite_friend_fail));
					}
					mNearSelectCurrType = true;
				}
				break;
			case R.id.run_invited_near_send:
				// 跑附近的人时发送人员
				SetNearBottomBackGround(2);
				
				postFriendUidString = ""; 
				// Unlike the friend send, this one only needs a non-empty selection, whichever tab
				// it came from.
				if (mFriendUidList.size() >= 1) {
					for (int i = 0; i < mFriendUidList.size(); i++) {
						if (i == 0) {
							postFriendUidString = postFriendUidString+ mFriendUidList.get(i);
						} else {
							postFriendUidString =postFriendUidString+","+ mFriendUidList.get(i) ;
						}
					}
					if (postFriendUidString != null
						&& !postFriendUidString.equals("")) {
						new UpLoadRunFriendListThread().start();
					} else {
						Utils.showToast(DetailInviteRunActivity.this, getResources()
							.getString(
								R.string.chioce_invite_friend_success));
					}
				}
				
				break;
				
			default:
				break;
		}
	}
	
	private void reFreshChoiceBtn(){
		// The active tab gets the rgb(245,245,245) background and rgb(253,105,62) text; the other
		// gets the white background and black text.
		if (typeFlag == 1) {
			tvFriend.setBackgroundColor(Color.rgb(245, 245, 245));
			tvNearby.setBackgroundResource(R.color.white);
			tvFriend.setTextColor(Color.rgb(253, 105, 62));
			tvNearby.setTextColor(resources.getColor(R.color.black));
		} else {
			tvFriend.setBackgroundResource(R.color.white);
			tvNearby.setBackgroundColor(Color.rgb(245, 245, 245));
			tvFriend.setTextColor(resources.getColor(R.color.black));
			tvNearby.setTextColor(Color.rgb(253, 105, 62));
		}
	}
	
	/**
	 * 判断GPS或网络定位是否可用
	 * 
	 * @return true为可用，false为不可用
	 */
	private boolean isLocationEnable() {
		// Stores and returns true when either the GPS or the network provider is enabled; if the
		// lookup throws, the result stays false.
		isLocationEnable = false;
		try {
			LocationManager alm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnable = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnable = alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (isGPSEnable || isNetworkEnable) {
				isLocationEnable = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLocationEnable;
	}
	
	/**
	 * Highlights the pressed friend-tab bottom button: 0 for select-all, 1 for select-current, 2
	 * for send. Any other value changes nothing.
	 */
	private void SetFriendBottomBackGround(int selectWho) {
		switch (selectWho) {
			case 0:
				llSelectFriendAll.setBackgroundColor(Color.rgb(245, 245, 245));
				llSelectFriendCurrent.setBackgroundColor(Color.WHITE);
				tvFriendSend.setBackgroundColor(Color.WHITE);
				break;
			case 1:
				llSelectFriendAll.setBackgroundColor(Color.WHITE);
				llSelectFriendCurrent.setBackgroundColor(Color.rgb(245, 245, 245));
				tvFriendSend.setBackgroundColor(Color.WHITE);
				break;
			case 2:
				llSelectFriendAll.setBackgroundColor(Color.WHITE);
				llSelectFriendCurrent.setBackgroundColor(Color.WHITE);
				tvFriendSend.setBackgroundColor(Color.rgb(245, 245, 245));
				break;
			default:
				break;
		}
	}
	
	/**
	 * Highlights the pressed nearby-tab bottom button: 1 for select-current, 2 for send. Other
	 * values change nothing.
	 */
	private void SetNearBottomBackGround(int selectWho) {
		switch (selectWho) {
			case 1:
				llSelectNearCurrent.setBackgroundResource(R.drawable.message_bottom_gray);
				tvNearSend.setBackgroundResource(R.drawable.message_bottom_white);
				// setBackgroundColor replaces the drawable set two lines above with a plain color
				// background.
				llSelectNearCurrent.setBackgroundColor(Color.rgb(245, 245, 245));
				break;
			case 2:
				llSelectNearCurrent.setBackgroundResource(R.drawable.message_bottom_white);
				tvNearSend.setBackgroundColor(Color.rgb(245, 245, 245));
				break;
			default:
				break;
		}
	}
	
	/**
	 * 获得好友列表的线程
	 * 
	 */
	private class GetFriendListThread extends Thread {
		
		@Override
		public void run() {
			super.run();
			// UI work is handed to myHandler because this code runs off the main thread; the
			// dialog is shown first and dismissed by the final message.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String message;
			boolean listLoaded = false;
			try {
				GetRunFriendListPost getRunFriendListPost = new GetRunFriendListPost();
				getRunFriendListPost.setRunid(runId);
				getRunFriendListPost.setUid(User.getInstance().getUid());
				// mFriendSelectAllPostType is set only by the select-all button; every other
				// friend fetch asks for 20 rows.
				if (mFriendSelectAllPostType) {
					getRunFriendListPost.setCount("-1");
				}else{
					getRunFriendListPost.setCount("20");
				}
				
				// Reads the shared currentPage, so this request depends on the tab logic having
				// set it to the friend list's page beforehand.
				getRunFriendListPost.setPage(currentPage+ "");
				
				// Type "0" asks for the friend list; the nearby thread sends "1" with the same
				// request class.
				getRunFriendListPost.setType("0");
				GetRunFriendListReturn getRunFriendListReturn = PYHHttpServerUtils.GetRunFriendList(getRunFriendListPost);
				if ("true".equals(getRunFriendListReturn.getStatus())) {
					// Page 1 replaces the collected rows, which makes pull-to-refresh and the
					// tab's first load start over.
					if (currentPage == 1) {
						mFriendList.clear();
					}
					mFriendList.addAll(getRunFriendListReturn.getRunFriendList());
					// The page moves forward only when rows came back, so load-more past the end
					// asks for the same page again: if page 3 returns nothing, currentPage stays
					// 3.
					if (getRunFriendListReturn.getRunFriendList().size()>0) {
						currentPage++;
					}
					// Saved so that returning to this tab can restore the friend list's paging
					// after the nearby tab has changed currentPage.
					mFriendCurrentPage = currentPage;
					listLoaded = true;
					
				} else {
					message = ErrorMessageUtils.getErrorMessage(DetailInviteRunActivity.this, getRunFriendListReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = resources.getString(R.string.fail_by_network);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(DetailInviteRunActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Clearing the flag before REFRESH_VIEW is posted keeps a failed select-all fetch from
			// marking rows as selected.
			if (!listLoaded) {
				mFriendSelectAllPostType = false;
			}
			// Sent on success and on failure alike, so the list view always stops its refresh and
			// load-more indicators and the adapter gets created.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	
	}
	
	/**
	 * 获取附近好友
	 * 
	 */
	private class GetNearFriendListThread extends Thread {
		
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String message;
			try {
				// With no network, shows a toast and ends early; if the check itself throws, the
				// error is printed and the fetch goes on.
				boolean b = Utils.getNetWorkStatus(DetailInviteRunActivity.this);
				if (!b) {
					message = resources.getString(R.string.connection_error);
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
				// With both providers off, the GPS dialog is shown instead of fetching.
				boolean b = isLocationEnable();
				if (!b) {
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(SHOULD_OPEN_GPS_DIALOG);
					return;
				}
				// A position counts as missing only when both MainActivity.mLatLng and
				// HomeActivityNew's network coordinates are exactly 0 in both axes.
				if (MainActivity.mLatLng.latitude == 0 && MainActivity.mLatLng.longitude == 0
					&& HomeActivityNew.latNetwork == 0 && HomeActivityNew.lngNetWork == 0) {
					message = resources.getString(R.string.get_position_fail_message);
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
			//上传位置信息
			try {
				LogUtils.logDebug("****lat=" + HomeActivityNew.lat + ",lng=" + HomeActivityNew.lng + ",lat netword="
					+ HomeActivityNew.latNetwork + ", lng netword=" + HomeActivityNew.lngNetWork);
				// Uploads HomeActivityNew.lat/lng when both are non-zero, otherwise the network
				// coordinates; if neither pair is set, nothing is uploaded, but the list is still
				// requested.
				if ((HomeActivityNew.lat != 0) && (HomeActivityNew.lng != 0)) {
					UploadLocationPost uploadLocationPost = new UploadLocationPost();
					uploadLocationPost.setUid(User.getInstance().getUid());
					uploadLocationPost.setLatitude(HomeActivityNew.lat + "");
					uploadLocationPost.setLongitude(HomeActivityNew.lng + "");
					PYHHttpServerUtils.getUploadLocation(uploadLocationPost);
				} else {
					if ((HomeActivityNew.latNetwork != 0) && (HomeActivityNew.lngNetWork != 0)) {
						UploadLocationPost uploadLocationPost = new UploadLocationPost();
						uploadLocationPost.setUid(User.getInstance().getUid());
						uploadLocationPost.setLatitude(HomeActivityNew.latNetwork + "");
						uploadLocationPost.setLongitude(HomeActivityNew.lngNetWork + "");
						PYHHttpServerUtils.getUploadLocation(uploadLocationPost);
					}
				}
			} catch (Exception e) {
				// Upload failures are only printed, so the nearby list request below still runs.
				e.printStackTrace();
			}
			
			//获得附近跑列表
			try {
				GetRunFriendListPost getRunFriendListPost = new GetRunFriendListPost();
				getRunFriendListPost.setRunid(runId);
				getRunFriendListPost.setUid(User.getInstance().getUid());
				// Nearby pages are always 20 rows, since select-all exists only on the friend tab.
				getRunFriendListPost.setCount("20");
				getRunFriendListPost.setPage(currentPage+ "");
				getRunFriendListPost.setType("1");
				
				GetRunFriendListReturn getRunFriendListReturn = PYHHttpServerUtils.GetRunFriendList(getRunFriendListPost);
				if ("true".equals(getRunFriendListReturn.getStatus())) {
					// Same paging rules as the friend thread: page 1 replaces, the page moves
					// forward only on a non-empty result, and the page is saved in
					// mNearCurrentPage.
					if (currentPage == 1) {
						mListNearFriend.clear();
					}
					mListNearFriend.addAll(getRunFriendListReturn.getRunFriendList());
					if (getRunFriendListReturn.getRunFriendList().size()>0) {
						currentPage++;
					}
					mNearCurrentPage = currentPage;
				} else {
					message = ErrorMessageUtils.getErrorMessage(DetailInviteRunActivity.this,getRunFriendListReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = resources.getString(R.string.fail_by_network);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(DetailInviteRunActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Posted whatever the outcome, so the nearby view rebuilds its copy and stops its
			// indicators.
			myHandler.sendEmptyMessage(Near_Friend_REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	
	}
	
	/**
	 * Created during construction on the main thread, so every message the worker threads send is
	 * handled there; all list copies and view changes happen here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case INVITE_FRIEND_SUCCESS:
					Utils.showToast(DetailInviteRunActivity.this,
						getResources().getString(R.string.invite_friend_success));
					// Closes the screen after a successful upload.
					finish();
					break;
				case REFRESH_VIEW:
					try {
						// Either branch leaves an empty list, which is then refilled from
						// mFriendList.
						if (mFriendPushToAdapter.isEmpty()) {
							mFriendPushToAdapter = new ArrayList<RunFriendList>();
							
						} else {
							mFriendPushToAdapter.clear();
						}
						for (int i = 0; i < mFriendList.size(); i++) {
							mFriendPushToAdapter.add(mFriendList.get(i));
						}
						// For a select-all fetch, every returned row is added to the selection and
						// the refresh and load-more listener is replaced by one that only
						// dismisses the dialog, so no paging request can run while everything is
						// selected.
						if (mFriendSelectAllPostType) {
							List<String> mFriendUidListTemp=mFriendUidList;
							if (AddFriendUIDToList(mFriendUidListTemp,mFriendPushToAdapter)) {
								runnerListView.setXListViewListener(new XListView.IXListViewListener() {
									
									@Override
									public void onRefresh() {
										myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
									}
									
									@Override
									public void onLoadMore() {
										myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
									}
								});
								mFriendUidList=mFriendUidListTemp;
								imFriendSelectAllIcon.setBackgroundResource(R.drawable.message_checkbox_focus);
							}else {
								Utils.showToast2(DetailInviteRunActivity.this, getResources().getString(R.string.run_invite_friend_fail));
							}
						
							// The flag is set even when adding failed, so the next select-all tap
							// takes the undo path.
							mFriendSelectAllType=true;
						}
						// The adapter is built on the first refresh; rows appear in
						// mFriendPushToAdapter only here, so the tab switch's cached branch runs
						// only after the adapter exists.
						if (adapter == null) {
							adapter = new UserAdapter(mFriendPushToAdapter);
							runnerListView.setAdapter(adapter);
						} else {
							adapter.update(mFriendPushToAdapter);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					runnerListView.stopRefresh();
					runnerListView.stopLoadMore();
					// Ends the select-all request mode, so later fetches go back to 20 rows.
					mFriendSelectAllPostType=false;
					break;
				case Near_Friend_REFRESH_VIEW:
					//获得附近的人
					try {
						if (mNearFriendPushToAdapter.isEmpty()) {
							mNearFriendPushToAdapter = new ArrayList<RunFriendList>();
						} else {
							mNearFriendPushToAdapter.clear();
						}
						for (int i = 0; i < mListNearFriend.size(); i++) {
							mNearFriendPushToAdapter.add(mListNearFriend.get(i));
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Same lazy adapter creation as the friend list, using the rebuilt nearby
					// copy.
					if (nearAdapter == null) {
						nearAdapter = new NearUserAdapter(mNearFriendPushToAdapter);
						runnerListView_near.setAdapter(nearAdapter);
						
					} else {
						nearAdapter.update(mNearFriendPushToAdapter);
					}
					runnerListView_near.stopRefresh();
					runnerListView_near.stopLoadMore();
					break;
				case GET_MY_GROUP_SUCESS:
					break;
				case SHOW_PROGRESS_DIALOG:
					try {
						// Any dialog still open from an overlapping request is closed first, so
						// only one progress dialog is shown at a time.
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							mProgressDialog = null;
						}
						mProgressDialog = Utils.getProgressDialog(DetailInviteRunActivity.this, (String)msg.obj);
						mProgressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DISMISS_PROGRESS_DIALOG:
					try {
						if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Restores clickability of the tab that is not active.
					if (typeFlag == 1) {
						tvNearby.setClickable(true);
					} else {
						tvFriend.setClickable(true);
					}
					
					// Both lists stop their indicators, since this message is posted by threads
					// for either tab.
					runnerListView.stopRefresh();
					runnerListView.stopLoadMore();
					runnerListView_near.stopRefresh();
					runnerListView_near.stopLoadMore();
					break;
				case SHOW_TOAST_MESSAGE:
					try {
						// msg.obj carries the text the posting thread picked from the response
						// code or the exception type.
						Utils.showToast(DetailInviteRunActivity.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SHOULD_OPEN_GPS_DIALOG:
					try {
						// Yes opens the system location settings; no has no listener and leaves
						// the screen as it is.
						Utils.showComplexChoiceDialog(DetailInviteRunActivity.this,
							getString(R.string.gps_not_enable_title), getString(R.string.gps_not_enable_message2),
							getString(R.string.dialog_yes), getString(R.string.dialog_no), new MyDialogClickInterface() {
								
								@Override
								public void onClick() {
									try {
										Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										startActivity(myIntent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case CREATE_RUN_SUCCESS:
					// Stores 1 under PREFERENCE_IS_STEP, asks MyApplication to remove every
					// activity it tracks, then closes this screen with a toast.
					new SharedPreferencesSettings(DetailInviteRunActivity.this).setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_IS_STEP, 1);
					MyApplication.removeAllActivity();
					Utils.showToast(DetailInviteRunActivity.this, getString(R.string.run_create_success));
					finish();
					break;
				default:
					break;
			}
		}
	};
	
	private class NearUserAdapter extends BaseAdapter {
		
		/**
		 * The adapter keeps its own copy, so changes to the activity's list appear only after
		 * update() is called.
		 */
		private List<RunFriendList> mNearFriendPushToAdapter = new ArrayList<RunFriendList>();
		
		public NearUserAdapter(List<RunFriendList> mNearFriendPushToAdapter) {
			this.mNearFriendPushToAdapter.addAll(mNearFriendPushToAdapter);
		}
		
		public void update(List<RunFriendList> mNearFriendPushToAdapter) {
			// Replaces the whole copy and redraws; callers pass the full list every time.
			this.mNearFriendPushToAdapter.clear();
			this.mNearFriendPushToAdapter.addAll(mNearFriendPushToAdapter);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mNearFriendPushToAdapter.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mNearFriendPushToAdapter.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A recycled row view is reused, but a new holder is built and every child is looked
			// up on each call.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.run_invite_item, null);
			}
			final HolderView holderView = new HolderView();
			holderView.mImageViewAvatar = (ImageView)view.findViewById(R.id.ivIcon);
			holderView.mTextViewNickname = (TextView)view.findViewById(R.id.tvName);
			holderView.mTextViewLevel = (TextView)view.findViewById(R.id.tvlevel);
			holderView.mTextViewState = (TextView)view.findViewById(R.id.tvState);
			holderView.mCheckBoxAdd = (ImageView)view.findViewById(R.id.cbAdd);
			holderView.mTextViewDistance = (TextView)view.findViewById(R.id.tvdistance);
			// Tapping the avatar opens the person's profile, passing the row's uid as the "uid"
			// extra.
			holderView.mImageViewAvatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent otherPersonInfo = new Intent(DetailInviteRunActivity.this, OthersInformationActivity.class);
					otherPersonInfo.putExtra("uid", mNearFriendPushToAdapter.get(position).getUid());
					startActivity(otherPersonInfo);
				}
			});
			// The checkbox drawable comes from the shared selection, so a recycled row shows the
			// right state for its new person.
			if (mFriendUidList.contains(mNearFriendPushToAdapter.get(position).getUid())) {
				holderView.mCheckBoxAdd.setBackgroundResource(R.drawable.icon_run_checked);
				
			} else {
				holderView.mCheckBoxAdd.setBackgroundResource(R.drawable.icon_run_unchecked);
			}
			holderView.mCheckBoxAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles this person's uid in the shared selection and flips the icon right
					// away.
					if (mFriendUidList.contains(mNearFriendPushToAdapter.get(position).getUid())) {
						holderView.mCheckBoxAdd.setBackgroundResource(R.drawable.icon_run_unchecked);
						mFriendUidList.remove(mNearFriendPushToAdapter.get(position).getUid());
					} else {
						holderView.mCheckBoxAdd.setBackgroundResource(R.drawable.icon_run_checked);
						mFriendUidList.add(mNearFriendPushToAdapter.get(position).getUid());
					}
					// Redraws the friend adapter so the friend tab reflects the shared selection.
					adapter.update(mFriendPushToAdapter);
				}
			});
			try {
				holderView.mTextViewNickname.setText(mNearFriendPushToAdapter.get(position).getNickname());
				holderView.mTextViewLevel.setText(mNearFriendPushToAdapter.get(position).getLevel());
				
				holderView.mTextViewState.setVisibility(View.GONE);
				// The distance string is parsed, multiplied by 1000 and truncated, so "1.25"
				// becomes 1250 before Utils.getAboutDistance changes it; a missing or non-numeric
				// value throws and skips the rest of the row setup, avatar included.
				int distance = (int)(Double.parseDouble(mNearFriendPushToAdapter.get(position).getDistance()) * 1000);
				distance = Utils.getAboutDistance(distance);
				holderView.mTextViewState.setVisibility(View.GONE);
				holderView.mTextViewDistance.setVisibility(View.VISIBLE);
				holderView.mTextViewDistance.setText(String.format(resources.getString(R.string.distance_inner_format), distance + ""));
				String avatar = mNearFriendPushToAdapter.get(position).getAvatar();
				LogUtils.logDebug("********avatar=" + avatar);
				// An avatar that is null, empty or the literal text "null" shows the placeholder
				// image; a relative path is prefixed with the base URL and "api/download", so
				// "/a.jpg" becomes BASE_URL + "api/download/a.jpg".
				if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
					if (!Utils.isAbsoluteUrlPath(avatar)) {
						//相对url
						avatar = HttpConfig.BASE_URL + "api/download" + avatar;
					}
					ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar, ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String url, View view, FailReason failReason) {
							// When loading fails, the disk-cache file for that URL is deleted so
							// the next display downloads it again instead of reusing the cached
							// file.
							try {
								if (url != null && !url.equals("")) {
									File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
									if (cacheFile != null) {
										cacheFile.delete();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});
					
				} else {
					holderView.mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			return view;
			
		}
		
	}
	
	private class UserAdapter extends BaseAdapter {
		
		private List<RunFriendList> runFriendAdapter = new ArrayList<RunFriendList>();
		
		public UserAdapter(List<RunFriendList> mFriendPushToAdapter) {
			runFriendAdapter.addAll(mFriendPushToAdapter);
		}
		
		public void update(List<RunFriendList> mFriendPushToAdapter) {
			runFriendAdapter.clear();
			runFriendAdapter.addAll(mFriendPushToAdapter);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return runFriendAdapter.size();
		}
		
		@Override
		public Object getItem(int position) {
			return runFriendAdapter.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.run_invite_item, null);
			}
			final HolderView holderView = new HolderView();
			holderView.mImageViewAvatar = (ImageView)view.findViewById(R.id.ivIcon);
			holderView.mTextViewNickname = (TextView)view.findViewById(R.id.tvName);
			holderView.mTextViewLevel = (TextView)view.findViewById(R.id.tvlevel);
			holderView.mTextViewState = (TextView)view.findViewById(R.id.tvState);
			holderView.mCheckBoxAdd = (ImageView)view.findViewById(R.id.cbAdd);
			holderView.mTextViewDistance = (TextView)view.findViewById(R.id.tvdistance);
			// The checkbox drawable is read from the shared selection, as in NearUserAdapter.
			if (mFriendUidList.contains(runFriendAdapter.get(position).getUid())) {
				holderView.mCheckBoxAdd.setBackgroundResource(R.drawable.icon_run_checked);
			} else {
				holderView.mCheckBoxAdd.setBackgroundResource(R.drawable.icon_run_unchecked);
			}
			holderView.mImageViewAvatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent otherPersonInfo = new Intent(DetailInviteRunActivity.this, OthersInformationActivity.class);
					otherPersonInfo.putExtra("uid", runFriendAdapter.get(position).getUid());
					startActivity(otherPersonInfo);
				}
			});
			holderView.mCheckBoxAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mFriendUidList.contains(runFriendAdapter.get(position).getUid())) {
						holderView.mCheckBoxAdd.setBackgroundResource(R.drawable.icon_run_unchecked);
						mFriendUidList.remove(runFriendAdapter.get(position).getUid());
						
					} else {
						holderView.mCheckBoxAdd.setBackgroundResource(R.drawable.icon_run_checked);
						mFriendUidList.add(runFriendAdapter.get(position).getUid());
						
					}
					// Redraws this list so the tapped row and any other rows show the shared
					// selection.
					adapter.update(mFriendPushToAdapter);
				}
			});
			try {
				holderView.mTextViewNickname.setText(runFriendAdapter.get(position).getNickname());
				holderView.mTextViewLevel.setText(runFriendAdapter.get(position).getLevel());
				// Friend rows show invite state instead of distance.
				holderView.mTextViewDistance.setVisibility(View.GONE);
				holderView.mTextViewState.setVisibility(View.VISIBLE);
				String avatar = runFriendAdapter.get(position).getAvatar();
				LogUtils.logDebug("********avatar=" + avatar);
				if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
					if (!Utils.isAbsoluteUrlPath(avatar)) {
						//相对url
						avatar = HttpConfig.BASE_URL + "api/download" + avatar;
					}
					ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar, ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String url, View view, FailReason failReason) {
							try {
								if (url != null && !url.equals("")) {
									File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
									if (cacheFile != null) {
										cacheFile.delete();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						
						}
					});
				} else {
					holderView.mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
				}
				// "0" and "1" show their labels with the checkbox visible; "2" shows its label and
				// hides the checkbox so the row cannot be toggled by hand. Any other value leaves
				// the label and checkbox as the recycled view had them.
				if (runFriendAdapter.get(position).getIsInvite().equals("0")) {
					// 未邀约
					holderView.mTextViewState.setText(mInviteState[0]);
					holderView.mCheckBoxAdd.setVisibility(View.VISIBLE);
				} else if (runFriendAdapter.get(position).getIsInvite().equals("1")) {
					// 提醒
					holderView.mTextViewState.setText(mInviteState[1]);
					holderView.mCheckBoxAdd.setVisibility(View.VISIBLE);
				} else if (runFriendAdapter.get(position).getIsInvite().equals("2")){
					 //已邀约
					holderView.mTextViewState .setText(mInviteState[2]);
					holderView.mCheckBoxAdd.setVisibility(View.INVISIBLE);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			return view;
			
		}
	}
	
	/**
	 * Groups the child views of one row; built fresh in each getView call and captured by that
	 * row's click listeners.
	 */
	private class HolderView {
		
		/** 头像 */
		private ImageView mImageViewAvatar;
		
		/** 昵称 */
		private TextView mTextViewNickname;
		
		/** 等级/段位 */
		private TextView mTextViewLevel;
		
		/** 状态 */
		private TextView mTextViewState;
		
		/** 添加按钮 */
		private ImageView mCheckBoxAdd;
		
		/** 距离 */
		private TextView mTextViewDistance;
	
	}
	
	private class UpLoadRunFriendListThread extends Thread {
		
		@Override
		public void run() {
			super.run();
			
			// Run id, the joined selection and the current user's uid go out in one request;
			// postFriendUidString is read when the thread runs, after onClick has filled it.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String message;
			try {
				UploadRunFriendListPost uploadRunFriendListPost = new UploadRunFriendListPost();
				uploadRunFriendListPost.setRunid(runId);
				uploadRunFriendListPost.setRunlist(postFriendUidString);
				uploadRunFriendListPost.setUid(User.getInstance().getUid());
				UploadRunFriendListReturn uploadRunFriendListReturn = PYHHttpServerUtils.getUploadRunFriendList(uploadRunFriendListPost);
				if ("true".equals(uploadRunFriendListReturn.getStatus())) {
					// Success posts INVITE_FRIEND_SUCCESS, which shows a toast and closes the
					// screen; any failure only shows a toast, and the selection is kept.
					myHandler.sendEmptyMessage(INVITE_FRIEND_SUCCESS);
				} else {
					message = ErrorMessageUtils.getErrorMessage(DetailInviteRunActivity.this,uploadRunFriendListReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = resources.getString(R.string.fail_by_network);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(DetailInviteRunActivity.this,
					MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Sent on every path, so the progress dialog never stays open after the request.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	
	}
	/**
	 * Removes, in place, each row's uid found in the list, using List.remove(Object) on the first
	 * match; returns true even when nothing matched, and false only if an exception was caught.
	 */
	private boolean DeleteFriendUIDToList(List<String> mFriendUidListTemp,List<RunFriendList> mFriendPushToAdapter){
		try {
			for (int i = 0; i < mFriendPushToAdapter.size(); i++) {
				if (mFriendUidListTemp.contains(mFriendPushToAdapter.get(i).getUid())) {
					mFriendUidListTemp.remove(mFriendPushToAdapter.get(i).getUid());
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Appends, in place, each row's uid that is not already in the list, so no id is added twice:
	 * ["7"] with rows 7 and 8 becomes ["7","8"]. Returns false only when an exception was caught.
	 */
	private boolean AddFriendUIDToList(List<String> mFriendUidListTemp,List<RunFriendList> mFriendPushToAdapter){
		try {
			for (int i = 0; i < mFriendPushToAdapter.size(); i++) {
				if (!mFriendUidListTemp.contains(mFriendPushToAdapter.get(i).getUid())) {
					mFriendUidListTemp.add(mFriendPushToAdapter.get(i).getUid());
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
