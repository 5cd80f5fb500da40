/*
 * Shows the signed-in user's push messages in six categories. Each category has its own list,
 * paging offset, selection list, select-all flag and bottom-menu flag, and mCurrentMsgType decides
 * which set every shared code path acts on. Choosing a category first shows the first page cached
 * in the MessageTable provider through GetMessageLocal. GetMessageThread then fetches from the
 * server, caches a fresh first page and the six unread counts, and hands the page to the UI
 * thread. Deleting joins ids from the category's selection list, asks for confirmation, trims the
 * local list and sends the delete on DeleteMsgThread. Worker threads change views only through
 * myHandler, which rebinds the category's adapter, redraws the unread badges and drives the
 * progress dialog and toasts.
 */
package com.mobile.chilinehealth.more;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivityGroup;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore.MessageTable;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.AgreeAddFriendPost;
import com.mobile.chilinehealth.http.model.AgreeaddFamilyPost;
import com.mobile.chilinehealth.http.model.AgreeaddFamilyReturn;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.DeletePushMessagePost;
import com.mobile.chilinehealth.http.model.DeletePushMessageReturn;
import com.mobile.chilinehealth.http.model.GetPushMessagePost;
import com.mobile.chilinehealth.http.model.GetPushMessageReturn;
import com.mobile.chilinehealth.http.model.ReadPushMessagePost;
import com.mobile.chilinehealth.model.PushMessage;
import com.mobile.chilinehealth.more.Adapter.MessageListAdapter;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 消息页
 */
public class MessageListNewActivity extends BaseActivityGroup implements
		View.OnClickListener {

	/**
	 * Title bar views. Back resets the static state and finishes, more opens or closes the current
	 * category's bottom menu, and select all ticks or unticks every loaded message of the current
	 * category.
	 */
	private TextView tvBack;
	private TextView tvTitle;
	private TextView tvMore;
	private TextView mSelectAll;

	/**
	 * One clickable row per category. changeBackGroundColor greys the chosen row and whites out
	 * the rest.
	 */
	private LinearLayout llSystemNotify;
	private LinearLayout llFriendNotify;
	private LinearLayout llSystemMessage;
	private LinearLayout llRunNotify;
	private LinearLayout llCommunityMessage;
	private LinearLayout llFamilyService;
	
	/**
	 * Category icons. changeBackGroundColor gives the chosen one its black drawable and the others
	 * their red drawable.
	 */
	private ImageView ivSystemNotify;
	private ImageView ivFriendNotity;
	private ImageView ivSystemMessage;
	private ImageView ivRunNotify;
	private ImageView ivCommunityNotify;
	private ImageView ivFamilyService;
	private ImageView ivAllSelect;

	/**
	 * Unread badge texts, numbered in row order: 1 system notify, 2 friend, 3 system message, 4
	 * run, 5 community, 6 family service. REFRESH_VIEW writes the count, or 99+ above 99.
	 */
	private TextView tvUnReadIcon1;
	private TextView tvUnReadIcon2;
	private TextView tvUnReadIcon3;
	private TextView tvUnReadIcon4;
	private TextView tvUnReadIcon5;
	private TextView tvUnReadIcon6;
	
	/**
	 * Badge containers in the same order, shown or hidden by REFRESH_VIEW from the parsed counts.
	 */
	private RelativeLayout rlUnReadIcon1;
	private RelativeLayout rlUnReadIcon2;
	private RelativeLayout rlUnReadIcon3;
	private RelativeLayout rlUnReadIcon4;
	private RelativeLayout rlUnReadIcon5;
	private RelativeLayout rlUnReadIcon6;
	
	/**
	 * tvNotifyTitle gets the chosen category's name. tvDelete is the delete button of the bottom
	 * menu, which acts on the current category's ticked messages.
	 */
	private TextView tvNotifyTitle;
	private TextView tvDelete;
	/**
	 * One list view shared by all six categories. REFRESH_VIEW attaches the current category's
	 * adapter each time it runs.
	 */
	private XListView mXListView;
	
	private String MessageId = ""; // 指定消息的id，以-1表示删除全部消息

	/**
	 * One adapter per category. Each is built on the first REFRESH_VIEW for its category with that
	 * category's own list, then reused through update().
	 */
	private MessageListAdapter mSystemNotifyAdapter;
	private MessageListAdapter mFriendNotifyAdapter;
	private MessageListAdapter mSystemMsgAdapter;
	private MessageListAdapter mCommunityNotifyAdapter;
	private MessageListAdapter mRunNotifyAdapter;
	private MessageListAdapter mFamilyServiceAdapter;

	/**
	 * Loaded messages per category, filled from the cached first page or from server pages of ten.
	 * Server pages are added only inside Runnables posted to myHandler.
	 */
	private List<PushMessage> mSystemNotifyList=new ArrayList<PushMessage>(); // 系统提醒
	private List<PushMessage> mFriendNotifyList=new ArrayList<PushMessage>(); // 好友动态
	private List<PushMessage> mSystemMsgList=new ArrayList<PushMessage>(); // 系统消息
	private List<PushMessage> mCommunityNotifyList=new ArrayList<PushMessage>(); // 社区动态
	private List<PushMessage> mRunNotifyList=new ArrayList<PushMessage>(); // 跑步动态
	private List<PushMessage> mFamilyServiceList=new ArrayList<PushMessage>(); // 亲情服务的消息集合
	
	// 各类消息已加载的条数，作为下次分页请求的起点
	private int firstSystemNotifyId=0;
	/**
	 * Example: a first page of 10 and a second of 7 leave the offset at 17, and the next load-more
	 * sends 17. A pull-down sets it back to 0.
	 */
	private int firstFriendNotifyId=0;
	private int firstSystemMsgId=0;
	private int firstCommunityNotifyId=0;
	private int firstRunNotifyId=0;
	private int firstFamilyServiceId=0;

	/**
	 * How many messages the pending bulk delete covers. It only picks the wording of the
	 * confirmation dialog, where 1 gives the single-message text. It starts at 1 and is set again
	 * on each delete click that gets as far as the dialog.
	 */
	private int msgZise = 1;

	private Resources resources;
	private ContentResolver mResolver;
	Intent intent;
	/**
	 * Set by the per-row delete callback so that DeleteMsgThread removes just that id from the
	 * selection list instead of clearing it. DeleteMsgThread sets it back to false when it
	 * finishes.
	 */
	private boolean isOnLongClickDelete = false;

	/**
	 * what codes for myHandler. Background threads post these instead of touching views
	 * themselves.
	 */
	private static final int REFRESH_VIEW = 0x1;
	private static final int SHOW_PROGRESS_DIALOG = 0x2;
	private static final int DISMISS_PROGRESS_DIALOG = 0x3;
	private static final int SHOW_TOAST_MESSAGE = 0x04;
	private static final int AGREE_ADD_FRIEND_SUCCESS = 0x05;
	private static final int DISMISS_REFRESH = 0x06;
	private static final int SHOW_DELETE_TOAST_MESSAGE = 0x07;
	private static final int REFRESH_DELETE_VIEW = 0x08;
	private static final int MARK_SUCCESS = 0x09;
	private static final int ALL_SELECT_SUCCESSFUL = 10;

	/**
	 * The one progress dialog held. SHOW_PROGRESS_DIALOG closes the previous dialog before it
	 * shows a new one.
	 */
	private Dialog mProgressDialog;

	/**
	 * Whether the bottom delete menu is open, kept per category so that switching rows restores
	 * the right state. They are static, so they outlive an activity instance until initFlag resets
	 * them.
	 */
	public static boolean isSystemNotifyBottomMenuShow = false;
	public static boolean isFriendNotifyBottomMenuShow = false;
	public static boolean isSystemMsgBottomMenuShow = false;
	public static boolean isCommunityNotifyBottomMenuShow = false;
	public static boolean isRunNotifyBottomMenuShow = false;
	public static boolean isFamilyServiceBottomMenuShow = false;
	
	/**
	 * Values of mCurrentMsgType. Cache row types are system notify 1, friend 2, system message 3,
	 * run 4, community 5, family 6. Server types are one lower, 0 to 5. Cache row type 7 holds the
	 * unread counts of all six categories.
	 */
	public static final String MSG_SYSTEM_NOTIFY="msg_system_notify";
	public static final String MSG_FRIEND_NOTIFY="msg_friend_notify";
	public static final String MSG_SYSTEM_MESSAGE="msg_system_message";
	public static final String MSG_COMMUNITY_NOTIFY="msg_community_notify";
	public static final String MSG_RUN_NOTIFY="msg_run_notify";
	public static final String MSG_FAMILY_SERVICE="msg_family_service";
	/**
	 * Ids ticked for deletion, one list per category. Select all fills them here, a successful
	 * bulk delete clears the current one, and initFlag clears them all. They are static, so they
	 * outlive the activity instance.
	 */
	public static List<String> mSystemNotifyDeleteList=new ArrayList<String>();
	public static List<String> mFriendNotifyDeleteList=new ArrayList<String>();
	public static List<String> mSystemMsgDeleteList=new ArrayList<String>();
	public static List<String> mCommunityNotifyDeleteList=new ArrayList<String>();
	public static List<String> mRunNotifyDeleteList=new ArrayList<String>();
	public static List<String> mFamilyServiceDeleteList=new ArrayList<String>();
	/**
	 * True while select all is on for that category. Confirming a delete then empties the loaded
	 * list, drops the category's cache row and sends messageId -1 to the server.
	 */
	public static boolean mSystemNotifyAllSelect=false;
	public static boolean mFriendNotifyAllSelect=false;
	public static boolean mSystemMsgAllSelect=false;
	public static boolean mCommunityNotifyAllSelect=false;
	public static boolean mRunNotifyAllSelect=false;
	public static boolean mFamilyServiceAllSelect=false;
	/**
	 * The category every shared path acts on. It is static and initFlag sets it back to system
	 * notify.
	 */
	public static String mCurrentMsgType = MSG_SYSTEM_NOTIFY;
	/**
	 * Unread counts as strings, from a server reply or from the type 7 cache row. REFRESH_VIEW
	 * sets the shown category's count to "0" and turns the rest into badges.
	 */
	private String systemRemindCount;
	private String friendMessageCount;
	private String systemMessageCount;
	private String runMessageCount;
	private String societyMessageCount;
	private String familyMessageCount;

	/**
	 * Order matters here. initFlag clears static state left by an earlier instance before anything
	 * reads it, and initView wires the views and listeners. Then GetMessageLocal shows the cached
	 * system-notify page at once, and GetMessageThread fetches a fresh one in the background.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_list_new_activity);

		resources = getResources();
		mResolver = getContentResolver();
		
		initFlag() ;
		initView();
		// The three row callbacks are registered through a no-argument adapter instance. The
		// adapters that display the lists are separate objects, built later in REFRESH_VIEW.
		MessageListAdapter mAdapter = new MessageListAdapter() ;
		mAdapter.rigisterOnclick(onclickCallBack) ;
		mAdapter.AddFriendrigisterOnclick(friendrigisterOnclick) ;
		mAdapter.AddFamilyrigisterOnclick(familyrigisterOnclick) ;
		GetMessageLocal() ;
		new GetMessageThread().start();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		tvBack = (TextView) findViewById(R.id.textview_back);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		tvMore = (TextView) findViewById(R.id.textview_more);
		mSelectAll = (TextView) findViewById(R.id.select_all);
		
		llSystemNotify = (LinearLayout) findViewById(R.id.msg_system_notify); // 系统提醒
		llFriendNotify = (LinearLayout) findViewById(R.id.msg_friend_notify); // 好友动态
		llSystemMessage = (LinearLayout) findViewById(R.id.msg_system_message); // 系统消息
		llRunNotify = (LinearLayout) findViewById(R.id.msg_run_notify); // 运动
		llCommunityMessage = (LinearLayout) findViewById(R.id.msg_community_message); // 社区讯息
		llFamilyService = (LinearLayout) findViewById(R.id.msg_family_service); // 亲情服务
		
		ivSystemNotify = (ImageView) findViewById(R.id.iamgeview1);
		ivFriendNotity = (ImageView) findViewById(R.id.iamgeview2);
		ivSystemMessage = (ImageView) findViewById(R.id.iamgeview3);
		ivRunNotify = (ImageView) findViewById(R.id.iamgeview4);
		ivCommunityNotify = (ImageView) findViewById(R.id.iamgeview5);
		ivFamilyService = (ImageView) findViewById(R.id.iamgeview6);
		
		tvUnReadIcon1 = (TextView) findViewById(R.id.unread_icon1);
		tvUnReadIcon2 = (TextView) findViewById(R.id.unread_icon2);
		tvUnReadIcon3 = (TextView) findViewById(R.id.unread_icon3);
		tvUnReadIcon4 = (TextView) findViewById(R.id.unread_icon4);
		tvUnReadIcon5 = (TextView) findViewById(R.id.unread_icon5);
		tvUnReadIcon6 = (TextView) findViewById(R.id.unread_icon6);
		
		rlUnReadIcon1 = (RelativeLayout) findViewById(R.id.rl_unread_icon1);
		rlUnReadIcon2 = (RelativeLayout) findViewById(R.id.rl_unread_icon2);
		rlUnReadIcon3 = (RelativeLayout) findViewById(R.id.rl_unread_icon3);
		rlUnReadIcon4 = (RelativeLayout) findViewById(R.id.rl_unread_icon4);
		rlUnReadIcon5 = (RelativeLayout) findViewById(R.id.rl_unread_icon5);
		rlUnReadIcon6 = (RelativeLayout) findViewById(R.id.rl_unread_icon6);
		
		tvNotifyTitle = (TextView) findViewById(R.id.notify_title);
		tvDelete = (TextView) findViewById(R.id.delete); // 底部菜单的删除按钮
		
		mXListView = (XListView) this.findViewById(R.id.message_listview);

		// Every click below goes to onClick, which switches on the view id.
		tvBack.setOnClickListener(this);
		tvMore.setOnClickListener(this);
		mSelectAll.setOnClickListener(this);
		llSystemNotify.setOnClickListener(this);
		llFriendNotify.setOnClickListener(this);
		llSystemMessage.setOnClickListener(this);
		llRunNotify.setOnClickListener(this);
		llCommunityMessage.setOnClickListener(this);
		llFamilyService.setOnClickListener(this);
		tvDelete.setOnClickListener(this);

		// Pull-up and automatic load-more are both on, so reaching the end of the list calls
		// onLoadMore.
		mXListView.setPullLoadEnable(true);
		mXListView.setAutoLoadMoreEnable(true);
		mXListView.setShowUpdateTime(false);

		mXListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A pull-down restarts only the current category. Its offset goes to 0, so the
				// cached page is read again and the next server reply replaces the list instead of
				// being appended.
				if(mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)){
					firstSystemNotifyId=0;
				}else if(mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)){
					firstFriendNotifyId=0;
				}else if(mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)){
					firstSystemMsgId=0;
				}else if(mCurrentMsgType.equals(MSG_RUN_NOTIFY)){
					firstRunNotifyId=0;
				}else if(mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)){
					firstCommunityNotifyId=0;
				}else {
					firstFamilyServiceId=0;
				}
				GetMessageLocal() ;
				new GetMessageThread().start();
			}

			@Override
			public void onLoadMore() {
				// The offset is left as it is, so the request asks for the page after the messages
				// already taken in.
				new GetMessageThread().start();
			}

		});
	}

	/**
	 * Handles every click by view id. A category row restores that category's menu state,
	 * highlights the row and switches mCurrentMsgType. It then redraws a list already in memory,
	 * or loads cache and server for an empty one. Select all and delete act on the current
	 * category only.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back:
			initFlag() ;
			finish();
			break;

		case R.id.textview_more:
			// The more button flips only the current category's menu flag. REFRESH_VIEW is posted
			// after the flag changes so the adapter is rebound, and the shared bottom menu is
			// shown or hidden to match.
			if(mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)){
				if (isSystemNotifyBottomMenuShow) {
					isSystemNotifyBottomMenuShow=false ;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.GONE) ;
				}else{
					isSystemNotifyBottomMenuShow=true ;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE) ;
				}
			}else if(mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)){
				if (isFriendNotifyBottomMenuShow) {
					isFriendNotifyBottomMenuShow=false ;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.GONE) ;
				}else{
					isFriendNotifyBottomMenuShow=true ;					
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE) ;
				}
			}else if(mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)){
				if (isSystemMsgBottomMenuShow) {
					isSystemMsgBottomMenuShow=false ;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.GONE) ;
				}else{
					isSystemMsgBottomMenuShow=true ;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE) ;
				}
			}else if(mCurrentMsgType.equals(MSG_RUN_NOTIFY)){
				if(isRunNotifyBottomMenuShow){
					isRunNotifyBottomMenuShow=false ;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.GONE) ;
				}else{
					isRunNotifyBottomMenuShow=true ;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE) ;				}
			}else if (mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)) {
				if(isCommunityNotifyBottomMenuShow){
					isCommunityNotifyBottomMenuShow=false ;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.GONE) ;
				}else{
					isCommunityNotifyBottomMenuShow=true ;					
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE) ;				
				}
			}else if (mCurrentMsgType.equals(MSG_FAMILY_SERVICE)) {
				if(isFamilyServiceBottomMenuShow){
					isFamilyServiceBottomMenuShow=false ;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.GONE) ;
				}else{
					isFamilyServiceBottomMenuShow=true ;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE) ;				
				}
			}
			break;
		case R.id.msg_system_notify:
			// Category rows share one bottom menu view, so it is set from the flag of the category
			// being opened before the switch.
			if(isSystemNotifyBottomMenuShow){
				findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE) ;
			}else{
				findViewById(R.id.bottom_menu).setVisibility(View.GONE) ;
			}
			
			changeBackGroundColor(R.id.msg_system_notify);
			mCurrentMsgType = MSG_SYSTEM_NOTIFY;

			// A category already holding messages is only redrawn, with no request. An empty one
			// shows its cache and then fetches from its current offset.
			if (mSystemNotifyList.size() > 0) {
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} else {
				GetMessageLocal();
				new GetMessageThread().start();
			}
			break;
		case R.id.msg_friend_notify:
			if(isFriendNotifyBottomMenuShow){
				findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE) ;
			}else{
				findViewById(R.id.bottom_menu).setVisibility(View.GONE) ;
			}
			
			changeBackGroundColor(R.id.msg_friend_notify);
			mCurrentMsgType = MSG_FRIEND_NOTIFY;

			if (mFriendNotifyList.size() > 0) {
				myHandler.sendEmptyMessage(REFRESH_VIEW) ;
			} else {
				GetMessageLocal() ;
				new GetMessageThread().start();
			}
			break;
		case R.id.msg_system_message:
			if(isSystemMsgBottomMenuShow){
				findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE) ;
			}else{
				findViewById(R.id.bottom_menu).setVisibility(View.GONE) ;
			}
			MyApplication.addActivity(this);
			
			changeBackGroundColor(R.id.msg_system_message);
			mCurrentMsgType = MSG_SYSTEM_MESSAGE;

			if (mSystemMsgList.size() > 0) {
				myHandler.sendEmptyMessage(REFRESH_VIEW) ;
			} else {
				GetMessageLocal() ;
				new GetMessageThread().start();
			}
			break;
		case R.id.msg_run_notify:
			if(isRunNotifyBottomMenuShow){
				findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE) ;
			}else{
				findViewById(R.id.bottom_menu).setVisibility(View.GONE) ;
			}
			
			changeBackGroundColor(R.id.msg_run_notify);
			mCurrentMsgType = MSG_RUN_NOTIFY;

			if (mRunNotifyList.size() > 0) {
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} else {
				GetMessageLocal();
				new GetMessageThread().start();
			}
			break;
		case R.id.msg_community_message:
			if(isCommunityNotifyBottomMenuShow){
				findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE) ;
			}else{
				findViewById(R.id.bottom_menu).setVisibility(View.GONE) ;
			}
			
			changeBackGroundColor(R.id.msg_community_message);
			mCurrentMsgType = MSG_COMMUNITY_NOTIFY;

			if (mCommunityNotifyList.size() > 0) {
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} else {
				GetMessageLocal();
				new GetMessageThread().start();
			}
			break;
		case R.id.msg_family_service:
			if(isFamilyServiceBottomMenuShow){
				findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE) ;
			}else{
				findViewById(R.id.bottom_menu).setVisibility(View.GONE) ;
			}
			
			changeBackGroundColor(R.id.msg_family_service);
			mCurrentMsgType = MSG_FAMILY_SERVICE;

			if (mFamilyServiceList.size() > 0) {
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} else {
				GetMessageLocal();
				new GetMessageThread().start();
			}
			break;
		case R.id.select_all:
			// Select all is a toggle. Turning it off empties the delete list. Turning it on
			// refills it with the id of each loaded message, skipping an id already present. Only
			// loaded messages are listed, but the server delete for select all still sends -1.
			if(mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)){
				if(mSystemNotifyAllSelect){
					mSystemNotifyAllSelect=false;
					mSystemNotifyDeleteList.clear() ;
				}else{
					mSystemNotifyAllSelect=true;
					mSystemNotifyDeleteList.clear() ;
					for(int i=0;i<mSystemNotifyList.size();i++){
						if(!mSystemNotifyDeleteList.contains(mSystemNotifyList.get(i).getId())){
							mSystemNotifyDeleteList.add(mSystemNotifyList.get(i).getId()) ;
						}
					}
				}
			}else if(mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)){
				// Same toggle for friend notifications.
				if(mFriendNotifyAllSelect){
					mFriendNotifyAllSelect=false;
					mFriendNotifyDeleteList.clear() ;
				}else{
					mFriendNotifyAllSelect=true;
					mFriendNotifyDeleteList.clear() ;
					for(int i=0;i<mFriendNotifyList.size();i++){
						if(!mFriendNotifyDeleteList.contains(mFriendNotifyList.get(i).getId())){
							mFriendNotifyDeleteList.add(mFriendNotifyList.get(i).getId()) ;
						}
					}
				}
			}else if(mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)){
				// Same toggle for system messages.
				if(mSystemMsgAllSelect){
					mSystemMsgAllSelect=false;
					mSystemMsgDeleteList.clear() ;
				}else{
					mSystemMsgAllSelect=true;
					mSystemMsgDeleteList.clear() ;
					for(int i=0;i<mSystemMsgList.size();i++){
						if(!mSystemMsgDeleteList.contains(mSystemMsgList.get(i).getId())){
							mSystemMsgDeleteList.add(mSystemMsgList.get(i).getId()) ;
						}
					}
				}
			}else if(mCurrentMsgType.equals(MSG_RUN_NOTIFY)){
				// Same toggle for run notifications.
				if(mRunNotifyAllSelect){
					mRunNotifyAllSelect=false;
					mRunNotifyDeleteList.clear() ;
				}else{
					mRunNotifyAllSelect=true;
					mRunNotifyDeleteList.clear() ;
					for(int i=0;i<mRunNotifyList.size();i++){
						if(!mRunNotifyDeleteList.contains(mRunNotifyList.get(i).getId())){
							mRunNotifyDeleteList.add(mRunNotifyList.get(i).getId()) ;
						}
					}
				}
			}else if(mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)){
				// Same toggle for community notifications.
				if(mCommunityNotifyAllSelect){
					mCommunityNotifyAllSelect=false;
					mCommunityNotifyDeleteList.clear();
				}else{
					mCommunityNotifyAllSelect=true;
					mCommunityNotifyDeleteList.clear();
					for(int i=0;i<mCommunityNotifyList.size();i++){
						if(!mCommunityNotifyDeleteList.contains(mCommunityNotifyList.get(i).getId())){
							mCommunityNotifyDeleteList.add(mCommunityNotifyList.get(i).getId()) ;
						}
					}
				}
			}else if(mCurrentMsgType.equals(MSG_FAMILY_SERVICE)){
				// Same toggle for family service messages.
				if(mFamilyServiceAllSelect){
					mFamilyServiceAllSelect=false;
					mFamilyServiceDeleteList.clear();
				}else{
					mFamilyServiceAllSelect=true;
					mFamilyServiceDeleteList.clear();
					for(int i=0;i<mFamilyServiceList.size();i++){
						if(!mFamilyServiceDeleteList.contains(mFamilyServiceList.get(i).getId())){
							mFamilyServiceDeleteList.add(mFamilyServiceList.get(i).getId()) ;
						}
					}
				}
			}
			
			// Redrawn so the rows show the new tick state.
			myHandler.sendEmptyMessage(REFRESH_VIEW) ;
			break;
		case R.id.delete:

			// Builds what the delete will send. With select all on, an empty list ends the click
			// and MessageId becomes -1. Otherwise the ticked ids are joined by commas, so ids 12,
			// 15 and 20 give "12,15,20" and msgZise 3. Nothing ticked shows the choose-a-message
			// toast. Each break leaves onClick without opening the dialog.
			if(mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)){
				if(mSystemNotifyAllSelect){
					if(mSystemNotifyDeleteList.size()==0)
						break ;
					msgZise=mSystemNotifyDeleteList.size() ;
					MessageId="-1" ;
				}else{
					if(mSystemNotifyDeleteList.size()>0){
						msgZise=mSystemNotifyDeleteList.size() ;
						MessageId=mSystemNotifyDeleteList.get(0) ;
						for(int i=1;i<mSystemNotifyDeleteList.size();i++){
							MessageId=MessageId+","+mSystemNotifyDeleteList.get(i) ;
						}
					}else{
						Utils.showToast(this, getString(R.string.choice_delete_message)) ;
						break ;
					}
				}
			}else if(mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)){
				// Same rules for friend notifications.
				if(mFriendNotifyAllSelect){
					if(mFriendNotifyDeleteList.size()==0)
						break ;
					msgZise=mFriendNotifyDeleteList.size() ;
					MessageId="-1" ;
				}else{
					if(mFriendNotifyDeleteList.size()>0){
						msgZise=mFriendNotifyDeleteList.size() ;
						MessageId=mFriendNotifyDeleteList.get(0) ;
						for(int i=1;i<mFriendNotifyDeleteList.size();i++){
							MessageId=MessageId+","+mFriendNotifyDeleteList.get(i) ;
						}
					}else{
						Utils.showToast(this, getString(R.string.choice_delete_message)) ;
						break ;
					}
				}
			}else if(mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)){
				// Same rules for system messages.
				if(mSystemMsgAllSelect){
					if(mSystemMsgDeleteList.size()==0)
						break ;
					msgZise=mSystemMsgDeleteList.size() ;
					MessageId="-1" ;
				}else{
					if(mSystemMsgDeleteList.size()>0){
						msgZise=mSystemMsgDeleteList.size() ;
						MessageId=mSystemMsgDeleteList.get(0) ;
						for(int i=1;i<mSystemMsgDeleteList.size();i++){
							MessageId=MessageId+","+mSystemMsgDeleteList.get(i) ;
						}
					}else{
						Utils.showToast(this, getString(R.string.choice_delete_message)) ;
						break ;
					}
				}
			}else if(mCurrentMsgType.equals(MSG_RUN_NOTIFY)){
				// Same rules for run notifications.
				if(mRunNotifyAllSelect){
					if(mRunNotifyDeleteList.size()==0)
						break ;
					msgZise=mRunNotifyDeleteList.size() ;
					MessageId="-1" ;
				}else{
					if(mRunNotifyDeleteList.size()>0){
						msgZise=mRunNotifyDeleteList.size() ;
						MessageId=mRunNotifyDeleteList.get(0) ;
						for(int i=1;i<mRunNotifyDeleteList.size();i++){
							MessageId=MessageId+","+mRunNotifyDeleteList.get(i) ;
						}
					}else{
						Utils.showToast(this, getString(R.string.choice_delete_message)) ;
						break ;
					}
				}
			}else if(mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)){
				// Same rules for community notifications.
				if(mCommunityNotifyAllSelect){
					if(mCommunityNotifyDeleteList.size()==0)
						break ;
					msgZise=mCommunityNotifyDeleteList.size() ;
					MessageId="-1" ;
				}else{
					if(mCommunityNotifyDeleteList.size()>0){
						msgZise=mCommunityNotifyDeleteList.size() ;
						MessageId=mCommunityNotifyDeleteList.get(0) ;
						for(int i=1;i<mCommunityNotifyDeleteList.size();i++){
							MessageId=MessageId+","+mCommunityNotifyDeleteList.get(i) ;
						}
					}else{
						Utils.showToast(this, getString(R.string.choice_delete_message)) ;
						break ;
					}
				}
			}else {
				// The remaining case is family service.
				if(mFamilyServiceAllSelect){
					if(mFamilyServiceDeleteList.size()==0)
						break ;
					msgZise=mFamilyServiceDeleteList.size() ;
					MessageId="-1" ;
				}else{
					if(mFamilyServiceDeleteList.size()>0){
						msgZise=mFamilyServiceDeleteList.size() ;
						MessageId=mFamilyServiceDeleteList.get(0) ;
						for(int i=1;i<mFamilyServiceDeleteList.size();i++){
							MessageId=MessageId+","+mFamilyServiceDeleteList.get(i) ;
						}
					}else{
						Utils.showToast(this, getString(R.string.choice_delete_message)) ;
						break ;
					}
				}
				
			}
			
			String msg ;
			// Dialog text. One message gets the single-delete wording. Otherwise the all-messages
			// wording is used when any category's select-all flag is set, and not only the current
			// one's. Failing that, the count sits between two strings, e.g. delete_select + 3 +
			// delete_select_messages.
			if(msgZise==1){
				msg = getResources().getString(R.string.delete_one_message) ;
			}else{
				if(mSystemNotifyAllSelect||mFriendNotifyAllSelect||mSystemMsgAllSelect||mRunNotifyAllSelect||mCommunityNotifyAllSelect||mFamilyServiceAllSelect){
					msg = getResources().getString(R.string.delete_all_message) ;
				}else{
					msg = getResources().getString(R.string.delete_select)+""+msgZise+getResources().getString(R.string.delete_select_messages) ;
				}
			}
			
			// Nothing is removed until the user confirms. Cancel passes null, so lists and
			// selections stay as they are.
			Utils.showComplexChoiceDialog(this, null,
			msg, resources
							.getString(R.string.dialog_ok), resources
							.getString(R.string.dialog_cancle),
							new MyDialogClickInterface() {

								@Override
								public void onClick() {
									try {
										// On confirm the local state changes first. Select all
										// empties the list and drops the category's cache row,
										// type 1 for system notify. Otherwise each ticked id is
										// looked up in the loaded list and its entry removed.
										if(mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)){
											if(mSystemNotifyAllSelect){
												mSystemNotifyList.clear() ;
												mResolver.delete(MessageTable.CONTENT_URI, "type = ? ", new String[]{"1"}) ;
											}else{
												for(int j=0;j<mSystemNotifyDeleteList.size();j++){
													for(int i=0;i<mSystemNotifyList.size();i++){
														if(mSystemNotifyDeleteList.get(j).equals(mSystemNotifyList.get(i).getId())){
															mSystemNotifyList.remove(i) ;
														}
													}
												}
											}
										}else if(mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)){
											// Friend notifications use cache row type 2.
											if(mFriendNotifyAllSelect){
												mFriendNotifyList.clear() ;
												mResolver.delete(MessageTable.CONTENT_URI, "type = ? ", new String[]{"2"}) ;
											}else{
												for(int j=0;j<mFriendNotifyDeleteList.size();j++){
													for(int i=0;i<mFriendNotifyList.size();i++){
														if(mFriendNotifyDeleteList.get(j).equals(mFriendNotifyList.get(i).getId())){
															mFriendNotifyList.remove(i) ;
														}
													}
												}
											}
										}else if(mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)){
											// System messages use cache row type 3.
											if(mSystemMsgAllSelect){
												mSystemMsgList.clear() ;
												mResolver.delete(MessageTable.CONTENT_URI, "type = ? ", new String[]{"3"}) ;
											}else{
												for(int j=0;j<mSystemMsgDeleteList.size();j++){
													for(int i=0;i<mSystemMsgList.size();i++){
														if(mSystemMsgDeleteList.get(j).equals(mSystemMsgList.get(i).getId())){
															mSystemMsgList.remove(i) ;
														}
													}
												}
											}
										}else if(mCurrentMsgType.equals(MSG_RUN_NOTIFY)){
											// Run notifications use cache row type 4.
											if(mRunNotifyAllSelect){
												mRunNotifyList.clear();
												mResolver.delete(MessageTable.CONTENT_URI, "type = ? ", new String[]{"4"}) ;
											}else{
												for(int j=0;j<mRunNotifyDeleteList.size();j++){
													for(int i=0;i<mRunNotifyList.size();i++){
														if(mRunNotifyDeleteList.get(j).equals(mRunNotifyList.get(i).getId())){
															mRunNotifyList.remove(i) ;
														}
													}
												}
											}
										}else if(mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)){
											// Community notifications use cache row type 5.
											if(mCommunityNotifyAllSelect){
												mCommunityNotifyList.clear();
												mResolver.delete(MessageTable.CONTENT_URI, "type = ? ", new String[]{"5"}) ;
											}else{
												for(int j=0;j<mCommunityNotifyDeleteList.size();j++){
													for(int i=0;i<mCommunityNotifyList.size();i++){
														if(mCommunityNotifyDeleteList.get(j).equals(mCommunityNotifyList.get(i).getId())){
															mCommunityNotifyList.remove(i) ;
														}
													}
												}
											}
										}else {
											// Family service uses cache row type 6.
											if(mFamilyServiceAllSelect){
												mFamilyServiceList.clear();
												mResolver.delete(MessageTable.CONTENT_URI, "type = ? ", new String[]{"6"}) ;
											}else{
												for(int j=0;j<mFamilyServiceDeleteList.size();j++){
													for(int i=0;i<mFamilyServiceList.size();i++){
														if(mFamilyServiceDeleteList.get(j).equals(mFamilyServiceList.get(i).getId())){
															mFamilyServiceList.remove(i) ;
														}
													}
												}
											}
										}
										// The server delete starts after the local removal. On
										// success the trimmed list is redrawn and the offset
										// reset. On failure only a toast is shown, and the removed
										// entries stay out of the list.
										new DeleteMsgThread().start() ;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, null);
			break;
		}
	}
	
	/**
	 * 初始化设置
	 * @return void
	 */
	private void initFlag(){
		// 默认显示系统提醒内容
		mCurrentMsgType = MSG_SYSTEM_NOTIFY;
		// Only static state and paging offsets are reset here. A new instance, the back button and
		// the back key therefore all start from system notify, with nothing ticked, all menus
		// closed and every offset at 0. Loaded lists and adapters are left alone.
		mSystemNotifyDeleteList.clear() ;
		mFriendNotifyDeleteList.clear() ;
		mSystemMsgDeleteList.clear() ;
		mCommunityNotifyDeleteList.clear() ;
		mRunNotifyDeleteList.clear() ;
		mFamilyServiceDeleteList.clear() ;
		mSystemNotifyAllSelect=false ;
		mFriendNotifyAllSelect=false;
		mSystemMsgAllSelect=false;
		mCommunityNotifyAllSelect=false;
		mRunNotifyAllSelect=false;
		mFamilyServiceAllSelect=false;
		firstSystemNotifyId=0;
		firstFriendNotifyId=0;
		firstSystemMsgId=0;
		firstCommunityNotifyId=0;
		firstRunNotifyId=0;
		firstFamilyServiceId=0;
		isSystemNotifyBottomMenuShow=false ;
		isFriendNotifyBottomMenuShow=false ;
		isSystemMsgBottomMenuShow=false ;
		isCommunityNotifyBottomMenuShow=false ;
		isRunNotifyBottomMenuShow=false ;
		isFamilyServiceBottomMenuShow=false ;
	}

	/**
	 * Highlights the given row in #EEEEEE and sets the other five to #FFFFFF. It also puts that
	 * category's name in the heading and gives its icon the black drawable while the rest get red.
	 * An id that is not one of the six rows changes nothing.
	 */
	@SuppressLint("ResourceAsColor")
	private void changeBackGroundColor(int id) {
		switch (id) {
		case R.id.msg_system_notify:
			llSystemNotify.setBackgroundColor(Color.parseColor("#EEEEEE"));
			llFriendNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llSystemMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llRunNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llCommunityMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFamilyService.setBackgroundColor(Color.parseColor("#FFFFFF"));
			
			tvNotifyTitle.setText(getString(R.string.msg_system_notify));
			
			ivSystemNotify.setBackgroundResource(R.drawable.msg_message_notify_red_black);
			ivFriendNotity.setBackgroundResource(R.drawable.msg_friend_notify_red);
			ivSystemMessage.setBackgroundResource(R.drawable.msg_system_message_red);
			ivRunNotify.setBackgroundResource(R.drawable.msg_run_message_red);
			ivCommunityNotify.setBackgroundResource(R.drawable.msg_community_message_red);
			ivFamilyService.setBackgroundResource(R.drawable.msg_family_service_red);
			break;
		case R.id.msg_friend_notify:
			llSystemNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFriendNotify.setBackgroundColor(Color.parseColor("#EEEEEE"));
			llSystemMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llRunNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llCommunityMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFamilyService.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tvNotifyTitle.setText(getString(R.string.msg_friend_notify));
			
			ivSystemNotify.setBackgroundResource(R.drawable.msg_message_notify_red);
			ivFriendNotity.setBackgroundResource(R.drawable.msg_friend_notify_black);
			ivSystemMessage.setBackgroundResource(R.drawable.msg_system_message_red);
			ivRunNotify.setBackgroundResource(R.drawable.msg_run_message_red);
			ivCommunityNotify.setBackgroundResource(R.drawable.msg_community_message_red);
			ivFamilyService.setBackgroundResource(R.drawable.msg_family_service_red);
			break;
		case R.id.msg_system_message:
			llSystemNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFriendNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llSystemMessage.setBackgroundColor(Color.parseColor("#EEEEEE"));
			llRunNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llCommunityMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFamilyService.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tvNotifyTitle.setText(getString(R.string.msg_system_message));
			
			ivSystemNotify.setBackgroundResource(R.drawable.msg_message_notify_red);
			ivFriendNotity.setBackgroundResource(R.drawable.msg_friend_notify_red);
			ivSystemMessage.setBackgroundResource(R.drawable.msg_system_message_black);
			ivRunNotify.setBackgroundResource(R.drawable.msg_run_message_red);
			ivCommunityNotify.setBackgroundResource(R.drawable.msg_community_message_red);
			ivFamilyService.setBackgroundResource(R.drawable.msg_family_service_red);
			break;
		case R.id.msg_run_notify:
			llSystemNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFriendNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llSystemMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llRunNotify.setBackgroundColor(Color.parseColor("#EEEEEE"));
			llCommunityMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFamilyService.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tvNotifyTitle.setText(getString(R.string.msg_run_notify));
			
			ivSystemNotify.setBackgroundResource(R.drawable.msg_message_notify_red);
			ivFriendNotity.setBackgroundResource(R.drawable.msg_friend_notify_red);
			ivSystemMessage.setBackgroundResource(R.drawable.msg_system_message_red);
			ivRunNotify.setBackgroundResource(R.drawable.msg_run_message_black);
			ivCommunityNotify.setBackgroundResource(R.drawable.msg_community_message_red);
			ivFamilyService.setBackgroundResource(R.drawable.msg_family_service_red);
			break;
		case R.id.msg_community_message:
			llSystemNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFriendNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llSystemMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llRunNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llCommunityMessage.setBackgroundColor(Color.parseColor("#EEEEEE"));
			llFamilyService.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tvNotifyTitle.setText(getString(R.string.msg_community_message));
			
			ivSystemNotify.setBackgroundResource(R.drawable.msg_message_notify_red);
			ivFriendNotity.setBackgroundResource(R.drawable.msg_friend_notify_red);
			ivSystemMessage.setBackgroundResource(R.drawable.msg_system_message_red);
			ivRunNotify.setBackgroundResource(R.drawable.msg_run_message_red);
			ivCommunityNotify.setBackgroundResource(R.drawable.msg_community_message_black);
			ivFamilyService.setBackgroundResource(R.drawable.msg_family_service_red);
			break;
		case R.id.msg_family_service:
			llSystemNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFriendNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llSystemMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llRunNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llCommunityMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFamilyService.setBackgroundColor(Color.parseColor("#EEEEEE"));
			tvNotifyTitle.setText(getString(R.string.msg_family_service));
			
			ivSystemNotify.setBackgroundResource(R.drawable.msg_message_notify_red);
			ivFriendNotity.setBackgroundResource(R.drawable.msg_friend_notify_red);
			ivSystemMessage.setBackgroundResource(R.drawable.msg_system_message_red);
			ivRunNotify.setBackgroundResource(R.drawable.msg_run_message_red);
			ivCommunityNotify.setBackgroundResource(R.drawable.msg_community_message_red);
			ivFamilyService.setBackgroundResource(R.drawable.msg_family_service_black);
			break;
		}
	}
	
	/**
	 * Fetches one page of ten messages for the current category, starting from its offset. On
	 * success it caches a first page and the unread counts, keeps the counts for the badges and
	 * hands the page to the UI thread. Any failure ends in a toast. The progress dialog is shown
	 * first and closed at the end together with the list's pull indicators, whatever happened.
	 */
	private class GetMessageThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(msg);

			try {
				// Only the account's mUid is used. The account store is closed before the request
				// goes out.
				UserAccount account = new UserAccount(MessageListNewActivity.this);
				account.getAccount();
				account.close() ;

				GetPushMessagePost msgPost = new GetPushMessagePost();
				msgPost.setUid(account.mUid);
				msgPost.setCount("10");

				// （0:系统提醒/1:好友动态/2:系统消息/3:跑步动态/4:社区动态/5:亲情服务）
				if(mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)){
					// Server type codes run from 0 to 5, one below the cache row types used when
					// the reply is stored.
					msgPost.setMessageId(""+firstSystemNotifyId);
					msgPost.setType("0");
				}else if(mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)){
					msgPost.setMessageId(""+firstFriendNotifyId);
					msgPost.setType("1");
				}else if(mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)){
					msgPost.setMessageId(""+firstSystemMsgId);
					msgPost.setType("2");
				}else if(mCurrentMsgType.equals(MSG_RUN_NOTIFY)){
					msgPost.setMessageId(""+firstRunNotifyId);
					msgPost.setType("3");
				}else if(mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)){
					msgPost.setMessageId(""+firstCommunityNotifyId);
					msgPost.setType("4");
				}else {
					msgPost.setMessageId(""+firstFamilyServiceId);
					msgPost.setType("5");
				}

				// 获取推送消息的接口
				GetPushMessageReturn msgReturn = PYHHttpServerUtils
						.getGetPushMessageNew(msgPost);

				// 获取推送消息成功
				if ("true".equals(msgReturn.getStatus())) {
					
					// 存储未读消息数
					systemRemindCount=msgReturn.getSystemremindCount();
					friendMessageCount=msgReturn.getFriendmessageCount();
					systemMessageCount=msgReturn.getSystemmessageCount();
					runMessageCount=msgReturn.getRunmessageCount();
					societyMessageCount=msgReturn.getSocietymessageCount();
					familyMessageCount=msgReturn.getFamilymessageCount();
					
					// The page is taken into its list on the UI thread, ahead of the REFRESH_VIEW
					// below, and only while the offset it asked for is still the category's
					// offset: a reply overtaken by a pull-down or another fetch is dropped.
					final List<PushMessage> messages = msgReturn.getmListPublishMessage();
					final String asked = msgPost.getMessageId();
					if(mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)){
						System.out.println("msystemnotifylist size: "+mSystemNotifyList.size());
						System.out.println("msgReturn.getmListPublishMessage() size: "+msgReturn.getmListPublishMessage().size());

						// Only a first page (offset 0) goes into the cache. The category's single
						// row is deleted and a new one inserted holding the reply's data string,
						// which GetMessageLocal parses back later. Later pages are never cached.
						// This write runs on the worker thread before the UI thread takes in the
						// page.
						if(firstSystemNotifyId==0){
							mResolver.delete(MessageTable.CONTENT_URI, "type = ? ", new String[]{"1"}) ;
							ContentValues mValues = new ContentValues() ;
							mValues.put("data", msgReturn.getData()) ;
							mValues.put("type", "1") ;
							mResolver.insert(MessageTable.CONTENT_URI, mValues) ;
						}
						
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								// Example: offset 0 was asked and is still 0, so the list is
								// cleared, ten messages are added and the offset becomes 10. An
								// empty page adds nothing and leaves the offset where it was, so
								// the next load-more asks from the same place.
								if(asked.equals(""+firstSystemNotifyId)){
									if (firstSystemNotifyId==0) {
										mSystemNotifyList.clear();
									}
									mSystemNotifyList.addAll(messages);
									if(messages.size()>0){
										firstSystemNotifyId=firstSystemNotifyId+messages.size();
									}
								}
							}
						});
					}else if(mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)){
						// Friend notifications are cached as row type 2.
						if(firstFriendNotifyId==0){
							mResolver.delete(MessageTable.CONTENT_URI, "type = ? ", new String[]{"2"}) ;
							ContentValues mValues = new ContentValues() ;
							mValues.put("data", msgReturn.getData()) ;
							mValues.put("type", "2") ;
							mResolver.insert(MessageTable.CONTENT_URI, mValues) ;
						}
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								// Same stale-reply check and offset step as for system
								// notifications.
								if(asked.equals(""+firstFriendNotifyId)){
									if (firstFriendNotifyId==0) {
										mFriendNotifyList.clear();
									}
									mFriendNotifyList.addAll(messages);
									if(messages.size()>0){
										firstFriendNotifyId=firstFriendNotifyId+messages.size();
									}
								}
							}
						});
					}else if(mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)){
						// System messages are cached as row type 3.
						if(firstSystemMsgId==0){
							mResolver.delete(MessageTable.CONTENT_URI, "type = ? ", new String[]{"3"}) ;
							ContentValues mValues = new ContentValues() ;
							mValues.put("data", msgReturn.getData()) ;
							mValues.put("type", "3") ;
							mResolver.insert(MessageTable.CONTENT_URI, mValues) ;
						}
						
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								if(asked.equals(""+firstSystemMsgId)){
									if (firstSystemMsgId==0) {
										mSystemMsgList.clear();
									}
									mSystemMsgList.addAll(messages);
									if(messages.size()>0){
										firstSystemMsgId=firstSystemMsgId+messages.size();
									}
								}
							}
						});
					}else if(mCurrentMsgType.equals(MSG_RUN_NOTIFY)){
						// Run notifications are cached as row type 4.
						if(firstRunNotifyId==0){
							mResolver.delete(MessageTable.CONTENT_URI, "type = ? ", new String[]{"4"}) ;
							ContentValues mValues = new ContentValues() ;
							mValues.put("data", msgReturn.getData()) ;
							mValues.put("type", "4") ;
							mResolver.insert(MessageTable.CONTENT_URI, mValues) ;
						}
						
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								if(asked.equals(""+firstRunNotifyId)){
									if (firstRunNotifyId==0) {
										mRunNotifyList.clear();
									}
									mRunNotifyList.addAll(messages);
									if(messages.size()>0){
										firstRunNotifyId=firstRunNotifyId+messages.size();
									}
								}
							}
						});
					}else if(mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)){
						// Community notifications are cached as row type 5.
						if(firstCommunityNotifyId==0){
							mResolver.delete(MessageTable.CONTENT_URI, "type = ? ", new String[]{"5"}) ;
							ContentValues mValues = new ContentValues() ;
							mValues.put("data", msgReturn.getData()) ;
							mValues.put("type", "5") ;
							mResolver.insert(MessageTable.CONTENT_URI, mValues) ;
						}
						
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								if(asked.equals(""+firstCommunityNotifyId)){
									if (firstCommunityNotifyId==0) {
										mCommunityNotifyList.clear();
									}
									mCommunityNotifyList.addAll(messages);
									if(messages.size()>0){
										firstCommunityNotifyId=firstCommunityNotifyId+messages.size();
									}
								}
							}
						});
					}else {
						// Family service is cached as row type 6.
						if(firstFamilyServiceId==0){
							mResolver.delete(MessageTable.CONTENT_URI, "type = ? ", new String[]{"6"}) ;
							ContentValues mValues = new ContentValues() ;
							mValues.put("data", msgReturn.getData()) ;
							mValues.put("type", "6") ;
							mResolver.insert(MessageTable.CONTENT_URI, mValues) ;
						}
						
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								if(asked.equals(""+firstFamilyServiceId)){
									if (firstFamilyServiceId==0) {
										mFamilyServiceList.clear();
									}
									mFamilyServiceList.addAll(messages);
									if(messages.size()>0){
										firstFamilyServiceId=firstFamilyServiceId+messages.size();
									}
								}
							}
						});
					}
					
					// The counts of all six categories share one type 7 row, replaced on each
					// successful fetch of any category.
					mResolver.delete(MessageTable.CONTENT_URI, "type = ? ", new String[]{"7"}) ;
					ContentValues mValues = new ContentValues() ;
					mValues.put("type", "7") ;
					mValues.put("systemRemindCount", msgReturn.getSystemremindCount()) ;
					mValues.put("friendMessageCount", msgReturn.getFriendmessageCount()) ;
					mValues.put("systemMessageCount", msgReturn.getSystemmessageCount()) ;
					mValues.put("runMessageCount", msgReturn.getRunmessageCount()) ;
					mValues.put("societyMessageCount", msgReturn.getSocietymessageCount()) ;
					mValues.put("familyMessageCount", msgReturn.getFamilymessageCount()) ;
					mResolver.insert(MessageTable.CONTENT_URI, mValues) ;
					// Sent after the Runnables posted above, so the handler queue runs the list
					// update before this redraw.
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				} else {
					// A reply whose status is not "true" toasts the text that ErrorMessageUtils
					// gives for its code.
					String message = ErrorMessageUtils.getErrorMessage(
							MessageListNewActivity.this, msgReturn.getCode());
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
				}
			} catch (ConnectionException e) {
				// ConnectionException and ConnectTimeoutException both show the same connection
				// error.
				e.printStackTrace();

				String message = resources.getString(R.string.connection_error);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();

				String message = resources.getString(R.string.connection_error);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			} catch (Exception e) {
				// Any other exception shows the generic error that ErrorMessageUtils gives for
				// "-1".
				e.printStackTrace();

				String message = ErrorMessageUtils.getErrorMessage(
						MessageListNewActivity.this, "-1");
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			}

			// Sent on every path, so the dialog and the refresh and load-more indicators close
			// even after an error.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			myHandler.sendEmptyMessage(DISMISS_REFRESH);
		}
	}

	/**
	 * Sends the delete for the current category. On success it brings the selection and the offset
	 * in line with the local list the confirmation already trimmed. isOnLongClickDelete decides
	 * whether the whole selection list is cleared or only MessageId is taken out of it. The flag
	 * is reset to false at the end whatever happened.
	 */
	private class DeleteMsgThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message Msg = new Message();
			Msg.what = SHOW_PROGRESS_DIALOG;
			Msg.obj = getString(R.string.updating);
			myHandler.sendMessage(Msg);

			try {
				UserAccount account = new UserAccount(MessageListNewActivity.this);
				account.getAccount();
				account.close() ;

				DeletePushMessagePost mDeletePushMessagePost = new DeletePushMessagePost();
				mDeletePushMessagePost.setUid(account.mUid);
				// Server type codes match GetMessageThread. Select all sends -1. Otherwise
				// MessageId holds one id from a row delete, or the comma-joined list built in
				// onClick.
				if(mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)){
					mDeletePushMessagePost.setType("0");
					if(mSystemNotifyAllSelect){
						mDeletePushMessagePost.setMessageId("-1");
					}else{
						mDeletePushMessagePost.setMessageId(MessageId) ;
					}
				}else if(mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)){
					mDeletePushMessagePost.setType("1");
					if(mFriendNotifyAllSelect){
						mDeletePushMessagePost.setMessageId("-1");
					}else{
						mDeletePushMessagePost.setMessageId(MessageId) ;
					}
				}else if(mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)){
					mDeletePushMessagePost.setType("2");
					if(mSystemMsgAllSelect){
						mDeletePushMessagePost.setMessageId("-1");
					}else{
						mDeletePushMessagePost.setMessageId(MessageId) ;
					}
				}else if(mCurrentMsgType.equals(MSG_RUN_NOTIFY)){
					mDeletePushMessagePost.setType("3");
					if(mRunNotifyAllSelect){
						mDeletePushMessagePost.setMessageId("-1");
					}else{
						mDeletePushMessagePost.setMessageId(MessageId) ;
					}
				}else if(mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)){
					mDeletePushMessagePost.setType("4");
					if(mCommunityNotifyAllSelect){
						mDeletePushMessagePost.setMessageId("-1");
					}else{
						mDeletePushMessagePost.setMessageId(MessageId) ;
					}
				}else {
					mDeletePushMessagePost.setType("5");
					if(mFamilyServiceAllSelect){
						mDeletePushMessagePost.setMessageId("-1");
					}else{
						mDeletePushMessagePost.setMessageId(MessageId) ;
					}
				}
				
				DeletePushMessageReturn mDeletePushMessageReturn = PYHHttpServerUtils.getDeletePushMessageReturn(mDeletePushMessagePost);
				// The reply status is compared as the string "true". Any other value counts as a
				// failed delete.
				if(mDeletePushMessageReturn.getStatus().equals("true")){
					if(mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)){
						// A bulk delete empties the selection. A row delete removes only its own
						// id, so deleting row 42 after ticking 42 and 50 leaves 50 ticked.
						if(!isOnLongClickDelete){
							mSystemNotifyDeleteList.clear();
						}else{
							if(mSystemNotifyDeleteList.contains(MessageId)){
								mSystemNotifyDeleteList.remove(MessageId);								
							}
						}
						// The deleted messages are gone from the server too, so the next page starts
						// after the loaded messages that are left.
						firstSystemNotifyId=mSystemNotifyList.size();
					}else if(mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)){
						if(!isOnLongClickDelete){
							mFriendNotifyDeleteList.clear();
						}else{
							if(mFriendNotifyDeleteList.contains(MessageId)){
								mFriendNotifyDeleteList.remove(MessageId);								
							}
						}
						firstFriendNotifyId=mFriendNotifyList.size();
					}else if(mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)){
						if(!isOnLongClickDelete){
							mSystemMsgDeleteList.clear();
						}else{
							if(mSystemMsgDeleteList.contains(MessageId)){
								mSystemMsgDeleteList.remove(MessageId);								
							}
						}
						firstSystemMsgId=mSystemMsgList.size();
					}else if(mCurrentMsgType.equals(MSG_RUN_NOTIFY)){
						if(!isOnLongClickDelete){
							mRunNotifyDeleteList.clear();
						}else{
							if(mRunNotifyDeleteList.contains(MessageId)){
								mRunNotifyDeleteList.remove(MessageId);								
							}
						}
						firstRunNotifyId=mRunNotifyList.size();
					}else if(mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)){
						if(!isOnLongClickDelete){
							mCommunityNotifyDeleteList.clear();
						}else{
							if(mCommunityNotifyDeleteList.contains(MessageId)){
								mCommunityNotifyDeleteList.remove(MessageId);								
							}
						}
						firstCommunityNotifyId=mCommunityNotifyList.size();
					}else {
						if(!isOnLongClickDelete){
							mFamilyServiceDeleteList.clear();
						}else{
							if(mFamilyServiceDeleteList.contains(MessageId)){
								mFamilyServiceDeleteList.remove(MessageId);								
							}
						}
						firstFamilyServiceId=mFamilyServiceList.size();
					}
					
					// Cleared so the next delete builds its id string from nothing.
					MessageId="" ;
					// 显示删除成功的弹出层
					Message Msg3 = new Message();
					Msg3.what = SHOW_DELETE_TOAST_MESSAGE;
					Msg3.obj = resources.getString(R.string.delete_message_success);
					myHandler.sendMessage(Msg3);
					// REFRESH_DELETE_VIEW reposts REFRESH_VIEW, so the redraw comes after the
					// success toast in the queue.
					myHandler.sendEmptyMessage(REFRESH_DELETE_VIEW) ;
				}else{
					// 显示删除失败的提示
					Message Msg3 = new Message();
					// The server refused. Only a toast is shown, and the local list keeps the
					// removal made on confirm.
					Msg3.what = SHOW_DELETE_TOAST_MESSAGE;
					Msg3.obj = resources.getString(R.string.delete_message_not_success);
					myHandler.sendMessage(Msg3);
				}
					
			} catch (Exception e) {
				// Any exception, including one from the account or the request, shows the generic
				// -1 error text.
				e.printStackTrace();

				String message = ErrorMessageUtils.getErrorMessage(
						MessageListNewActivity.this, "-1");
				Message Msg2 = new Message();
				Msg2.what = SHOW_TOAST_MESSAGE;
				Msg2.obj = message;
				myHandler.sendMessage(Msg2);
			}
			// Reset on every path, so a later bulk delete clears the selection again.
			isOnLongClickDelete=false;
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Created with the activity, so it runs on that thread's looper. Every view change asked for
	 * by the worker threads goes through here, keyed by the what codes above.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// Rebinds the list view to the current category's adapter, creating it on
					// first use, then redraws all six badges. The current category's count is set
					// to "0" first, so opening a category hides its badge. The type 7 cache row
					// keeps its stored value.
					if(mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)){
						systemRemindCount="0" ;
						if (mSystemNotifyAdapter == null) {
							mSystemNotifyAdapter = new MessageListAdapter(MessageListNewActivity.this,
									mSystemNotifyList,mCurrentMsgType,ivAllSelect,
									getWindowManager().getDefaultDisplay()) ;
							mXListView.setAdapter(mSystemNotifyAdapter) ;
						} else {
							// For an existing adapter the type is set again and the adapter
							// reattached before update() passes the list, because the list view
							// may be showing another category's adapter.
							mSystemNotifyAdapter.setmMessageType(mCurrentMsgType) ;
							mXListView.setAdapter(mSystemNotifyAdapter) ;
							mSystemNotifyAdapter.update(mSystemNotifyList);
						}
						
						// With more than ten messages the list jumps to the start of the last ten.
						// For example, 25 messages select position 15. Ten or fewer keep the list
						// at the top.
						if(mSystemNotifyList!=null&&mSystemNotifyList.size()>10){
							mXListView.setSelection(mSystemNotifyList.size()-10) ;
						}
					}else if(mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)){
						// Same steps for friend notifications.
						friendMessageCount="0" ;
						if (mFriendNotifyAdapter == null) {
							mFriendNotifyAdapter = new MessageListAdapter(
									MessageListNewActivity.this,
									mFriendNotifyList,mCurrentMsgType,ivAllSelect,
									getWindowManager().getDefaultDisplay()) ;
							mXListView.setAdapter(mFriendNotifyAdapter);
						} else {
							mFriendNotifyAdapter.setmMessageType(mCurrentMsgType) ;
							mXListView.setAdapter(mFriendNotifyAdapter);
							mFriendNotifyAdapter.update(mFriendNotifyList);
						}
						if(mFriendNotifyList!=null&&mFriendNotifyList.size()>10){
							mXListView.setSelection(mFriendNotifyList.size()-10) ;
						}
					}else if(mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)){
						// Same steps for system messages.
						systemMessageCount="0" ;
						if (mSystemMsgAdapter == null) {
							mSystemMsgAdapter = new MessageListAdapter(MessageListNewActivity.this,
									mSystemMsgList,mCurrentMsgType,ivAllSelect,
									getWindowManager().getDefaultDisplay()) ;
							mXListView.setAdapter(mSystemMsgAdapter) ;
						} else {
							mSystemMsgAdapter.setmMessageType(mCurrentMsgType) ;
							mXListView.setAdapter(mSystemMsgAdapter) ;
							mSystemMsgAdapter.update(mSystemMsgList);
						}
						if(mSystemMsgList!=null&&mSystemMsgList.size()>10){
							mXListView.setSelection(mSystemMsgList.size()-10) ;
						}
					}else if(mCurrentMsgType.equals(MSG_RUN_NOTIFY)){
						// Same steps for run notifications.
						runMessageCount="0" ;
						if (mRunNotifyAdapter == null) {
							mRunNotifyAdapter = new MessageListAdapter(MessageListNewActivity.this,
									mRunNotifyList,mCurrentMsgType,ivAllSelect,
									getWindowManager().getDefaultDisplay()) ;
							mXListView.setAdapter(mRunNotifyAdapter) ;
						} else {
							mRunNotifyAdapter.setmMessageType(mCurrentMsgType) ;
							mXListView.setAdapter(mRunNotifyAdapter) ;
							mRunNotifyAdapter.update(mRunNotifyList);
						}
						if(mRunNotifyList!=null&&mRunNotifyList.size()>10){
							mXListView.setSelection(mRunNotifyList.size()-10) ;
						}
					}else if(mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)){
						// Same steps for community notifications.
						societyMessageCount="0" ;
						if (mCommunityNotifyAdapter == null) {
							mCommunityNotifyAdapter = new MessageListAdapter(
									MessageListNewActivity.this,
									mCommunityNotifyList,mCurrentMsgType,ivAllSelect,
									getWindowManager().getDefaultDisplay()) ;
							mXListView.setAdapter(mCommunityNotifyAdapter);
						} else {
							mCommunityNotifyAdapter.setmMessageType(mCurrentMsgType) ;
							mXListView.setAdapter(mCommunityNotifyAdapter);
							mCommunityNotifyAdapter.update(mCommunityNotifyList);
						}
						if(mCommunityNotifyList!=null&&mCommunityNotifyList.size()>10){
							mXListView.setSelection(mCommunityNotifyList.size()-10) ;
						}
					}else{
						// Same steps for family service.
						familyMessageCount="0" ;
						if (mFamilyServiceAdapter == null) {
							mFamilyServiceAdapter = new MessageListAdapter(
									MessageListNewActivity.this,
									mFamilyServiceList,mCurrentMsgType,ivAllSelect,
									getWindowManager().getDefaultDisplay()) ;
							mXListView.setAdapter(mFamilyServiceAdapter);
						} else {
							mFamilyServiceAdapter.setmMessageType(mCurrentMsgType) ;
							mXListView.setAdapter(mFamilyServiceAdapter);
							mFamilyServiceAdapter.update(mFamilyServiceList);
						}
						if(mFamilyServiceList!=null&&mFamilyServiceList.size()>10){
							mXListView.setSelection(mFamilyServiceList.size()-10) ;
						}
					}
					
					// Badge rule. A null or empty count leaves the badge as it was. 0 or less
					// hides it, 1 to 99 shows the number and above 99 shows 99+. A count that is
					// not a number throws, the catch below ends the case, and any badges not yet
					// handled keep their previous state.
					if(!TextUtils.isEmpty(systemRemindCount)){
						if(Integer.parseInt(systemRemindCount)>0){
							rlUnReadIcon1.setVisibility(View.VISIBLE) ;
							if(Integer.parseInt(systemRemindCount)>99){
								tvUnReadIcon1.setText("99+") ;
							}else{
								tvUnReadIcon1.setText(systemRemindCount) ;
							}
						}else{
							rlUnReadIcon1.setVisibility(View.GONE) ;
						}
					}
					
					// Same rule for friend notifications, badge 2.
					if(!TextUtils.isEmpty(friendMessageCount)){
						if(Integer.parseInt(friendMessageCount)>0){
							rlUnReadIcon2.setVisibility(View.VISIBLE) ;
							if(Integer.parseInt(friendMessageCount)>99){
								tvUnReadIcon2.setText("99+") ;
							}else{
								tvUnReadIcon2.setText(friendMessageCount) ;
							}
						}else{
							rlUnReadIcon2.setVisibility(View.GONE) ;
						}
					}
					
					// Same rule for system messages, badge 3.
					if(!TextUtils.isEmpty(systemMessageCount)){
						if(Integer.parseInt(systemMessageCount)>0){
							rlUnReadIcon3.setVisibility(View.VISIBLE) ;
							if(Integer.parseInt(systemMessageCount)>99){
								tvUnReadIcon3.setText("99+") ;
							}else{
								tvUnReadIcon3.setText(systemMessageCount) ;
							}
						}else{
							rlUnReadIcon3.setVisibility(View.GONE) ;
						}
					}
					
					// Same rule for run notifications, badge 4.
					if(!TextUtils.isEmpty(runMessageCount)){
						if(Integer.parseInt(runMessageCount)>0){
							rlUnReadIcon4.setVisibility(View.VISIBLE) ;
							if(Integer.parseInt(runMessageCount)>99){
								tvUnReadIcon4.setText("99+") ;
							}else{
								tvUnReadIcon4.setText(runMessageCount) ;
							}
						}else{
							rlUnReadIcon4.setVisibility(View.GONE) ;
						}
					}
					
					// Same rule for community notifications, badge 5.
					if(!TextUtils.isEmpty(societyMessageCount)){
						if(Integer.parseInt(societyMessageCount)>0){
							rlUnReadIcon5.setVisibility(View.VISIBLE) ;
							if(Integer.parseInt(societyMessageCount)>99){
								tvUnReadIcon5.setText("99+") ;
							}else{
								tvUnReadIcon5.setText(societyMessageCount) ;
							}
						}else{
							rlUnReadIcon5.setVisibility(View.GONE) ;
						}
					}
					
					// Same rule for family service, badge 6.
					if(!TextUtils.isEmpty(familyMessageCount)){
						if(Integer.parseInt(familyMessageCount)>0){
							rlUnReadIcon6.setVisibility(View.VISIBLE) ;
							if(Integer.parseInt(familyMessageCount)>99){
								tvUnReadIcon6.setText("99+") ;
							}else{
								tvUnReadIcon6.setText(familyMessageCount) ;
							}
						}else{
							rlUnReadIcon6.setVisibility(View.GONE) ;
						}
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_DELETE_VIEW:
				try {
					// 刷新列表
					myHandler.sendEmptyMessage(REFRESH_VIEW) ;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any dialog still open is closed and dropped, so at most one is showing. The
					// text comes in msg.obj. The dialog cannot be cancelled by the user, so only
					// DISMISS_PROGRESS_DIALOG closes it.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					String message = (String) msg.obj;
					mProgressDialog = Utils.getProgressDialog(
							MessageListNewActivity.this, message);
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					// Does nothing when no dialog exists or it is already closed, so worker
					// threads can send it on every exit path.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				// Both toast codes take their text from msg.obj.
				Utils.showToast(MessageListNewActivity.this, (String) msg.obj);
				break;
			case SHOW_DELETE_TOAST_MESSAGE:
				Utils.showToast(MessageListNewActivity.this, (String) msg.obj);
				break;
			case AGREE_ADD_FRIEND_SUCCESS:
				// Sent after a friend or family request is accepted. It only redraws the current
				// list.
				myHandler.sendEmptyMessage(REFRESH_VIEW) ;
				break;
			case MARK_SUCCESS:
				// Starts a fresh fetch for the current category from its current offset.
				new GetMessageThread().start() ;
				break ;
			case ALL_SELECT_SUCCESSFUL:
				
				break ;
			case DISMISS_REFRESH:
				// Stops both list indicators. GetMessageThread sends this at its end.
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
				
			}
		}
	};
	
	/**
	 * 同意好友请求的回调
	 */
	public MessageListAdapter.AddFriendCallBackInterface friendrigisterOnclick = new MessageListAdapter.AddFriendCallBackInterface() {
		
		@Override
		public void addFriendCallBackInterface(String uid, String reqid,String messageid) {
			System.out.println("call back method") ;
			// The adapter passes uid, reqid, messageid, but the thread constructor takes reqid,
			// messageid, uid, so the order here is rearranged on purpose. The accept runs on its
			// own thread and the callback returns at once.
			new AgreeAddFriendThread(reqid,messageid,uid).start();
		}
	};
	
	public MessageListAdapter.AddFamilyCallBackInterface familyrigisterOnclick = new MessageListAdapter.AddFamilyCallBackInterface() {
		
		@Override
		public void addFamilyCallBackInterface(String familyId, String reqid,String messageid,String uid) {
			// Arguments go to the constructor in the order the adapter gives them.
			new AgreeaddFamilyThread(familyId,reqid,messageid,uid).start();
		}
	};
	
	/**
	 * Accepts a friend request on a worker thread. It checks the network, then sends the row's uid
	 * as uid and the signed-in user's uid as uidFriend, along with reqId and messageId. On success
	 * it redraws the list and marks the message read on the server. The progress dialog opened at
	 * the start is closed on every path.
	 */
	private class AgreeAddFriendThread extends Thread {
		String uid ;
		String reqId ;
		String messageId ;

		public AgreeAddFriendThread(String reqid,String messageid,String uid) {
			this.reqId=reqid ;
			this.messageId=messageid ;
			this.uid=uid ;
		}

		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);
			
			try {
				// Without a connection it toasts, closes the dialog it just opened and returns. An
				// exception from the check itself is only printed, and the request still goes
				// ahead.
				boolean b = Utils.getNetWorkStatus(MessageListNewActivity.this);
				if (!b) {
					String message = resources
							.getString(R.string.connection_error);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
					
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG) ;
					return;
				}
			} catch (Exception e) {
				e.printStackTrace() ;
			}

			try {
				AgreeAddFriendPost agreeAddFriendPost = new AgreeAddFriendPost();
				agreeAddFriendPost.setUid(uid);
				agreeAddFriendPost.setUidFriend(User.getInstance().getUid());
				// Null ids from the row are sent as empty strings.
				if(reqId==null){
					reqId = "" ;
				}
				if(messageId==null){
					messageId = "" ;
				}
				agreeAddFriendPost.setReqId(reqId);
				agreeAddFriendPost.setMessageId(messageId);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getAgreeAddFriend(agreeAddFriendPost);

				if ("true".equals(baseReturn.getStatus())) {
					
					// The redraw is queued before the message is marked read. The read call's
					// reply is not checked, and any exception it throws reaches the catches below.
					myHandler.sendEmptyMessage(AGREE_ADD_FRIEND_SUCCESS) ;
					UserAccount account = new UserAccount(MessageListNewActivity.this);
					account.getAccount();
					account.close() ;
					
					ReadPushMessagePost msgPost = new ReadPushMessagePost();
					msgPost.setUid(account.mUid);
					msgPost.setMessageString(messageId);
					
					PYHHttpServerUtils.getReadPushMessage(msgPost);
				} else {
					String message = ErrorMessageUtils.getErrorMessage(
							MessageListNewActivity.this, baseReturn.getCode());
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
				}

			} catch (ResponseException e) {
				e.printStackTrace();
				// A ResponseException shows the server-error text, a ConnectionException the
				// connection text, and anything else the generic -1 text.
				String message = getString(R.string.error_code_message_server);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = resources.getString(R.string.connection_error);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MessageListNewActivity.this, "-1");
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			}

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * Accepts a family request with the same network check and progress dialog as the friend
	 * thread. It sends the signed-in user's uid, familyId, messageId and the row's uid as
	 * uidFamily. Success redraws the list and marks the message read. On failure, two particular
	 * error codes also mark the message read before the error toast.
	 */
	private class AgreeaddFamilyThread extends Thread {
		String familyId ;
		String messageId ; 
		String uid ;
		boolean isRemove = true ;

		public AgreeaddFamilyThread(String familyId, String reqid,String messageid,String uid) {
			this.messageId=messageid ;
			this.uid=uid ;
			this.familyId=familyId ;
		}

		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);
			
			try {
				boolean b = Utils.getNetWorkStatus(MessageListNewActivity.this);
				if (!b) {
					String message = resources
							.getString(R.string.connection_error);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
					
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG) ;
					return;
				}
			} catch (Exception e) {
				e.printStackTrace() ;
			}

			try {
				AgreeaddFamilyPost agreeaddFamilyPost = new AgreeaddFamilyPost();
				agreeaddFamilyPost.setUid(User.getInstance().getUid());
				agreeaddFamilyPost.setFamilyId(familyId);
				agreeaddFamilyPost.setMessageId(messageId);
				agreeaddFamilyPost.setUidFamily(uid);
				AgreeaddFamilyReturn agreeaddFamilyReturn = PYHHttpServerUtils
						.AgreeaddFamily(agreeaddFamilyPost);
				// The account is read after the request returns. Only the read-marking calls use
				// its mUid.
				UserAccount account = new UserAccount(MessageListNewActivity.this);
				account.getAccount();
				account.close() ;

				if ("true".equals(agreeaddFamilyReturn.getStatus())) {
					
					myHandler.sendEmptyMessage(AGREE_ADD_FRIEND_SUCCESS) ;
					ReadPushMessagePost msgPost = new ReadPushMessagePost();
					msgPost.setUid(account.mUid);
					msgPost.setMessageString(messageId);
					
					PYHHttpServerUtils.getReadPushMessage(msgPost);
				} else {
					
					// For these two codes the message is marked read as well. The error text is
					// then shown as for any other failure.
					if(agreeaddFamilyReturn.getCode().equals("0162")||agreeaddFamilyReturn.getCode().equals("0152")){
						ReadPushMessagePost msgPost = new ReadPushMessagePost();
						msgPost.setUid(account.mUid);
						msgPost.setMessageString(messageId);
						
						PYHHttpServerUtils.getReadPushMessage(msgPost);
					}
					
					String message = ErrorMessageUtils.getErrorMessage(
							MessageListNewActivity.this, agreeaddFamilyReturn.getCode());
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
				}

			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = resources.getString(R.string.connection_error);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MessageListNewActivity.this, "-1");
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			}

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * Per-row delete from the adapter, given the row's position in the current category's list.
	 * The id is read once when the dialog opens and again on confirm. Confirm removes the row
	 * locally, sets isOnLongClickDelete so DeleteMsgThread takes only this id out of the selection
	 * list, and starts the server delete. Cancel changes nothing.
	 */
	public MessageListAdapter.CallBackInterface onclickCallBack = new MessageListAdapter.CallBackInterface() {
		@SuppressWarnings("deprecation")
		@Override
		public void callBackFunction(final int position) {
			
			try {
				// An out-of-range position throws here and is caught below, so no dialog opens.
				if(mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)){
					MessageId = mSystemNotifyList.get(position).getId() ;
					System.out.println("position : "+position) ;
					System.out.println("message id  : "+MessageId) ;
				}else if(mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)){
					MessageId = mFriendNotifyList.get(position).getId() ;
					System.out.println("position : "+position) ;
					System.out.println("message id  : "+MessageId) ;
				}else if(mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)){
					MessageId = mSystemMsgList.get(position).getId() ;
					System.out.println("position : "+position) ;
					System.out.println("message id  : "+MessageId) ;
				}else if(mCurrentMsgType.equals(MSG_RUN_NOTIFY)){
					MessageId = mRunNotifyList.get(position).getId() ;
					System.out.println("position : "+position) ;
					System.out.println("message id  : "+MessageId) ;
				}else if(mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)){
					MessageId = mCommunityNotifyList.get(position).getId() ;
					System.out.println("position : "+position) ;
					System.out.println("message id  : "+MessageId) ;
				}else {
					MessageId = mFamilyServiceList.get(position).getId() ;
					System.out.println("position : "+position) ;
					System.out.println("message id  : "+MessageId) ;
				}
				
				Utils.showComplexChoiceDialog(
						MessageListNewActivity.this, null, 
						resources.getString(R.string.delete_one_message), 
						resources
						.getString(R.string.dialog_ok), 
						resources
						.getString(R.string.dialog_cancle),
						new MyDialogClickInterface() {

								@Override
								public void onClick() {
									try {
										
										// On confirm the position is used again, so the row
										// removed is whatever sits at that index now. MessageId is
										// refreshed to that row's id so the server is asked to
										// delete the same message.
										if(mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)){
											MessageId = mSystemNotifyList.get(position).getId() ;
											mSystemNotifyList.remove(position) ;
										}else if(mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)){
											MessageId = mFriendNotifyList.get(position).getId() ;
											mFriendNotifyList.remove(position) ;
										}else if(mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)){
											MessageId = mSystemMsgList.get(position).getId() ;
											mSystemMsgList.remove(position) ;
										}else if(mCurrentMsgType.equals(MSG_RUN_NOTIFY)){
											MessageId = mRunNotifyList.get(position).getId() ;
											mRunNotifyList.remove(position) ;
										}else if(mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)){
											MessageId = mCommunityNotifyList.get(position).getId() ;
											mCommunityNotifyList.remove(position) ;
										}else {
											MessageId = mFamilyServiceList.get(position).getId() ;
											mFamilyServiceList.remove(position) ;
										}
										
										// Set before the thread starts, because DeleteMsgThread
										// reads it after the server replies.
										isOnLongClickDelete=true ;
										new DeleteMsgThread().start() ;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, null);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	};
	
	/**
	 * Fills the current category's list from its cached first page, reloads all six unread counts
	 * from the type 7 row, then posts REFRESH_VIEW. A cached row whose parsed status is not "true"
	 * leaves the list as it was. No cached row empties the list, and no type 7 row sets every
	 * count to "0".
	 */
	@SuppressWarnings("deprecation")
	private void GetMessageLocal(){
		if(mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)){
			// Only the system notify branch is skipped while its offset is above 0. The other
			// branches always read the cache, and clear the list first only when their offset is
			// 0.
			if (firstSystemNotifyId==0) {
				try {
					Cursor cursor = mResolver.query(MessageTable.CONTENT_URI, null, "type = ? ", new String[]{"1"}, null);
					if(cursor!=null&&cursor.getCount()>0){
						cursor.moveToFirst();

						// The data column holds the reply text saved by GetMessageThread, trimmed
						// and parsed with the same reply model as a server answer.
						String response = cursor.getString(cursor.getColumnIndex("data"));
						GetPushMessageReturn mReturn = JSONParserFactory
								.parserGetPushMessageNew(response.trim());
						if ("true".equals(mReturn.getStatus())) {
							if (firstSystemNotifyId==0) {
								mSystemNotifyList.clear();
							}
							mSystemNotifyList.addAll(mReturn.getmListPublishMessage());
						}
					}else{
						mSystemNotifyList.clear() ;
					}
					
					// Counts come from the single type 7 row, whichever category is current.
					Cursor countCursor = mResolver.query(MessageTable.CONTENT_URI, null, "type = ? ", new String[]{"7"}, null);
					if(countCursor!=null&&countCursor.getCount()>0){
						countCursor.moveToFirst();
						
						systemRemindCount=countCursor.getString(countCursor.getColumnIndex("systemRemindCount"));
						friendMessageCount=countCursor.getString(countCursor.getColumnIndex("friendMessageCount"));
						systemMessageCount=countCursor.getString(countCursor.getColumnIndex("systemMessageCount"));
						runMessageCount=countCursor.getString(countCursor.getColumnIndex("runMessageCount"));
						societyMessageCount=countCursor.getString(countCursor.getColumnIndex("societyMessageCount"));
						familyMessageCount=countCursor.getString(countCursor.getColumnIndex("familyMessageCount"));
					}else{
						systemRemindCount="0" ;
						friendMessageCount="0" ;
						systemMessageCount="0" ;
						runMessageCount="0" ;
						societyMessageCount="0" ;
						familyMessageCount="0" ;
					}
					
					// Both cursors are closed before the redraw is queued.
					if(countCursor!=null){
						countCursor.close() ;
					}
					if(cursor!=null){
						cursor.close() ;
					}
					
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if (mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)) {
			// Friend notifications read cache row type 2.
			try {
				Cursor cursor = mResolver.query(MessageTable.CONTENT_URI, null, "type = ? ", new String[]{"2"}, null);
				if(cursor!=null&&cursor.getCount()>0){
					cursor.moveToFirst();

					String response = cursor.getString(cursor.getColumnIndex("data"));
					GetPushMessageReturn mReturn = JSONParserFactory
							.parserGetPushMessageNew(response.trim());
					if ("true".equals(mReturn.getStatus())) {
						if (firstFriendNotifyId==0) {
							mFriendNotifyList.clear();
						}
						mFriendNotifyList.addAll(mReturn.getmListPublishMessage());
					}
				}else{
					mFriendNotifyList.clear() ;
				}
				
				Cursor countCursor = mResolver.query(MessageTable.CONTENT_URI, null, "type = ? ", new String[]{"7"}, null);
				if(countCursor!=null&&countCursor.getCount()>0){
					countCursor.moveToFirst();
					
					systemRemindCount=countCursor.getString(countCursor.getColumnIndex("systemRemindCount"));
					friendMessageCount=countCursor.getString(countCursor.getColumnIndex("friendMessageCount"));
					systemMessageCount=countCursor.getString(countCursor.getColumnIndex("systemMessageCount"));
					runMessageCount=countCursor.getString(countCursor.getColumnIndex("runMessageCount"));
					societyMessageCount=countCursor.getString(countCursor.getColumnIndex("societyMessageCount"));
					familyMessageCount=countCursor.getString(countCursor.getColumnIndex("familyMessageCount"));
				}else{
					systemRemindCount="0" ;
					friendMessageCount="0" ;
					systemMessageCount="0" ;
					runMessageCount="0" ;
					societyMessageCount="0" ;
					familyMessageCount="0" ;
				}
				
				if(countCursor!=null){
					countCursor.close() ;
				}
				if(cursor!=null){
					cursor.close() ;
				}
				
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)) {
			// System messages read cache row type 3.
			try {
				Cursor cursor = mResolver.query(MessageTable.CONTENT_URI, null, "type = ? ", new String[]{"3"}, null);
				if(cursor!=null&&cursor.getCount()>0){
					cursor.moveToFirst();

					String response = cursor.getString(cursor.getColumnIndex("data"));
					GetPushMessageReturn mReturn = JSONParserFactory
							.parserGetPushMessageNew(response.trim());
					if ("true".equals(mReturn.getStatus())) {
						if (firstSystemMsgId==0) {
							mSystemMsgList.clear();
						}
						mSystemMsgList.addAll(mReturn.getmListPublishMessage());
					}
				}else{
					mSystemMsgList.clear() ;
				}
				
				Cursor countCursor = mResolver.query(MessageTable.CONTENT_URI, null, "type = ? ", new String[]{"7"}, null);
				if(countCursor!=null&&countCursor.getCount()>0){
					countCursor.moveToFirst();
					
					systemRemindCount=countCursor.getString(countCursor.getColumnIndex("systemRemindCount"));
					friendMessageCount=countCursor.getString(countCursor.getColumnIndex("friendMessageCount"));
					systemMessageCount=countCursor.getString(countCursor.getColumnIndex("systemMessageCount"));
					runMessageCount=countCursor.getString(countCursor.getColumnIndex("runMessageCount"));
					societyMessageCount=countCursor.getString(countCursor.getColumnIndex("societyMessageCount"));
					familyMessageCount=countCursor.getString(countCursor.getColumnIndex("familyMessageCount"));
				}else{
					systemRemindCount="0" ;
					friendMessageCount="0" ;
					systemMessageCount="0" ;
					runMessageCount="0" ;
					societyMessageCount="0" ;
					familyMessageCount="0" ;
				}
				
				if(countCursor!=null){
					countCursor.close() ;
				}
				if(cursor!=null){
					cursor.close() ;
				}
				
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (mCurrentMsgType.equals(MSG_RUN_NOTIFY)) {
			// Run notifications read cache row type 4.
			try {
				Cursor cursor = mResolver.query(MessageTable.CONTENT_URI, null, "type = ? ", new String[]{"4"}, null);
				if(cursor!=null&&cursor.getCount()>0){
					cursor.moveToFirst();

					String response = cursor.getString(cursor.getColumnIndex("data"));
					GetPushMessageReturn mReturn = JSONParserFactory
							.parserGetPushMessageNew(response.trim());
					if ("true".equals(mReturn.getStatus())) {
						if (firstRunNotifyId==0) {
							mRunNotifyList.clear();
						}
						mRunNotifyList.addAll(mReturn.getmListPublishMessage());
					}
				}else{
					mRunNotifyList.clear() ;
				}
				
				Cursor countCursor = mResolver.query(MessageTable.CONTENT_URI, null, "type = ? ", new String[]{"7"}, null);
				if(countCursor!=null&&countCursor.getCount()>0){
					countCursor.moveToFirst();
					
					systemRemindCount=countCursor.getString(countCursor.getColumnIndex("systemRemindCount"));
					friendMessageCount=countCursor.getString(countCursor.getColumnIndex("friendMessageCount"));
					systemMessageCount=countCursor.getString(countCursor.getColumnIndex("systemMessageCount"));
					runMessageCount=countCursor.getString(countCursor.getColumnIndex("runMessageCount"));
					societyMessageCount=countCursor.getString(countCursor.getColumnIndex("societyMessageCount"));
					familyMessageCount=countCursor.getString(countCursor.getColumnIndex("familyMessageCount"));
				}else{
					systemRemindCount="0" ;
					friendMessageCount="0" ;
					systemMessageCount="0" ;
					runMessageCount="0" ;
					societyMessageCount="0" ;
					familyMessageCount="0" ;
				}
				
				if(countCursor!=null){
					countCursor.close() ;
				}
				if(cursor!=null){
					cursor.close() ;
				}
				
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)) {
			// Community notifications read cache row type 5.
			try {
				Cursor cursor = mResolver.query(MessageTable.CONTENT_URI, null, "type = ? ", new String[]{"5"}, null);
				if(cursor!=null&&cursor.getCount()>0){
					cursor.moveToFirst();

					String response = cursor.getString(cursor.getColumnIndex("data"));
					GetPushMessageReturn mReturn = JSONParserFactory
							.parserGetPushMessageNew(response.trim());
					if ("true".equals(mReturn.getStatus())) {
						if (firstCommunityNotifyId==0) {
							mCommunityNotifyList.clear();
						}
						mCommunityNotifyList.addAll(mReturn.getmListPublishMessage());
					}
				}else{
					mCommunityNotifyList.clear() ;
				}
				Cursor countCursor = mResolver.query(MessageTable.CONTENT_URI, null, "type = ? ", new String[]{"7"}, null);
				if(countCursor!=null&&countCursor.getCount()>0){
					countCursor.moveToFirst();
					
					systemRemindCount=countCursor.getString(countCursor.getColumnIndex("systemRemindCount"));
					friendMessageCount=countCursor.getString(countCursor.getColumnIndex("friendMessageCount"));
					systemMessageCount=countCursor.getString(countCursor.getColumnIndex("systemMessageCount"));
					runMessageCount=countCursor.getString(countCursor.getColumnIndex("runMessageCount"));
					societyMessageCount=countCursor.getString(countCursor.getColumnIndex("societyMessageCount"));
					familyMessageCount=countCursor.getString(countCursor.getColumnIndex("familyMessageCount"));
				}else{
					systemRemindCount="0" ;
					friendMessageCount="0" ;
					systemMessageCount="0" ;
					runMessageCount="0" ;
					societyMessageCount="0" ;
					familyMessageCount="0" ;
				}
					
				if(countCursor!=null){
					countCursor.close() ;
				}
				if(cursor!=null){
					cursor.close() ;
				}
				
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			// Family service reads cache row type 6.
			try {
				Cursor cursor = mResolver.query(MessageTable.CONTENT_URI, null, "type = ? ", new String[]{"6"}, null);
				if(cursor!=null&&cursor.getCount()>0){
					cursor.moveToFirst();

					String response = cursor.getString(cursor.getColumnIndex("data"));
					GetPushMessageReturn mReturn = JSONParserFactory
							.parserGetPushMessageNew(response.trim());
					if ("true".equals(mReturn.getStatus())) {
						if (firstFamilyServiceId==0) {
							mFamilyServiceList.clear();
						}
						mFamilyServiceList.addAll(mReturn.getmListPublishMessage());
					}
				}else{
					mFamilyServiceList.clear() ;
				}
				
				Cursor countCursor = mResolver.query(MessageTable.CONTENT_URI, null, "type = ? ", new String[]{"7"}, null);
				if(countCursor!=null&&countCursor.getCount()>0){
					countCursor.moveToFirst();
					
					systemRemindCount=countCursor.getString(countCursor.getColumnIndex("systemRemindCount"));
					friendMessageCount=countCursor.getString(countCursor.getColumnIndex("friendMessageCount"));
					systemMessageCount=countCursor.getString(countCursor.getColumnIndex("systemMessageCount"));
					runMessageCount=countCursor.getString(countCursor.getColumnIndex("runMessageCount"));
					societyMessageCount=countCursor.getString(countCursor.getColumnIndex("societyMessageCount"));
					familyMessageCount=countCursor.getString(countCursor.getColumnIndex("familyMessageCount"));
				}else{
					systemRemindCount="0" ;
					friendMessageCount="0" ;
					systemMessageCount="0" ;
					runMessageCount="0" ;
					societyMessageCount="0" ;
					familyMessageCount="0" ;
				}
					
				if(countCursor!=null){
					countCursor.close() ;
				}
				if(cursor!=null){
					cursor.close() ;
				}
				
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Back resets the static state and finishes the activity, and the key event is still passed on
	 * to the superclass handler afterwards. Other keys go straight to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			initFlag() ;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
