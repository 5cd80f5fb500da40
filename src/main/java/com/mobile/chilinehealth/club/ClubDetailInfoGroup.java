/*
 * Shows one club's detail screen: a header filled from a server fetch, plus three tabs
 * (announcements, ranking, activity) whose screens run as embedded child activities inside
 * `container` through the LocalActivityManager. GetClubDetailThread fetches the club description
 * off the main thread and stores it in shared fields such as isjoin, isManage and clubMemberNum.
 * It then posts REFRESH_VIEW to myHandler, which fills the header, broadcasts the club state and
 * reloads the ranking tab if that tab is showing. Club broadcasts, and returns from the member and
 * message screens, start a new fetch. initView must run before initPopupMenu and before the fetch
 * thread, since both use its views.
 */
package com.mobile.chilinehealth.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivityGroup;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetClubDescriptionPost;
import com.mobile.chilinehealth.http.model.GetClubDescriptionReturn;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ClubDetailInfoGroup extends BaseActivityGroup implements
		View.OnClickListener {
	/**
	 * The first five constants below are `what` codes for myHandler. RANK_REFRESH_REQUEST_CODE is
	 * a request code for startActivityForResult, not a handler message.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int CONNECTION_ERROR = 6;
	private static final int ON_REFLASH_ONCOMPLETE = 7;
	private static final int RANK_REFRESH_REQUEST_CODE = 8;

	/**
	 * Each action string is the package name, then the class name, then a suffix. onCreate
	 * registers all three with ClubDetailReciver.
	 */
	public static final String ACITON_REFRSH = new StringBuilder(
			String.valueOf(MyApplication.PACKAGE_NAME)).append("ClubDetailInfoGroup")
			.append("_action_refrsh").toString();
	public static final String ACITON_ADD = new StringBuilder(
			String.valueOf(MyApplication.PACKAGE_NAME)).append("ClubDetailInfoGroup")
			.append("_action_add").toString();
	public static final String ACITON_EDIT_CLUB = new StringBuilder(
			String.valueOf(MyApplication.PACKAGE_NAME)).append("ClubDetailInfoGroup")
			.append("_edit_club").toString();

	private RelativeLayout mRank_rl;
	private TextView tvAnnouncement;
	private TextView tvRank;
	private TextView tvActivity;
	private ImageView ivMembers;
	private TextView tvBack;
	private ProgressBar progressBar;
	private ImageView ivAvtoar;
	private String avator;
	private TextView tvMemberNum;
	private TextView tvClubName;
	private TextView tvCity;
	private TextView tvPeople;
	private TextView tvInterduce;
	private TextView tvTag1;
	private TextView tvTag2;
	private TextView tvTag3;
	private TextView tvTag4;

	/**
	 * These are static, so each new instance of this screen overwrites them in initView.
	 */
	public static LinearLayout container;
	private String clubId;
	private String isjoin;
	private String isManage;
	/**
	 * Holds "0" until a successful fetch replaces it with the server value.
	 */
	private String isSupervisor = "0";
	private String manageId;
	public static LinearLayout.LayoutParams layoutParams;
	/**
	 * Filled from the club's getCompany value, which the header also shows as the member count.
	 */
	private String clubMemberNum;//成员数量

	/**
	 * onCreate reads this right after starting the fetch thread, so the value the first
	 * announcement tab gets depends on whether that thread has already stored the server value.
	 */
	private String ifactivated = "0";
	private TextView tvMessage;
	/**
	 * Only forwarded to the two message screens.
	 */
	private String isMrLi = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_detail_info_group);

		// These extras are only starting values; a successful fetch overwrites isjoin and
		// isManage.
		clubId = getIntent().getStringExtra("clubid");
		avator = getIntent().getStringExtra("avator");
		isjoin = getIntent().getStringExtra("isjoin");
		isManage = getIntent().getStringExtra("ismanage");

		initView();
		initPopupMenu();

		// The thread touches ivMembers and myHandler, so it has to start after initView has run.
		new GetClubDetailThread().start();

		// The first tab shown is the announcement screen under id "one". It gets "0" for isManage,
		// whatever the extra held. mTabFlag stays 0 here, because reflashBtnColor is not called.
		container.removeAllViews();
		Intent intent = new Intent(ClubDetailInfoGroup.this,
				ClubActivityAnnouncement.class);
		intent.putExtra("clubid", clubId);
		intent.putExtra("avator", avator);
		intent.putExtra("isjoin", isjoin);
		intent.putExtra("isManage", "0");
		intent.putExtra("ifactivated", ifactivated);

		container.addView(
				getLocalActivityManager()
						.startActivity(
								"one",
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
						.getDecorView(), layoutParams);

		// The receiver is registered here and unregistered in onDestroy, so each refresh action
		// causes a refetch only while this screen exists.
		clubDetailReciver = new ClubDetailReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACITON_REFRSH);
		intentFilter.addAction(ACITON_ADD);
		intentFilter.addAction(ACITON_EDIT_CLUB);
		registerReceiver(clubDetailReciver, intentFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(clubDetailReciver);

	}

	private void initView() {
		// Each child activity's decor view is added with these MATCH_PARENT params, so it fills
		// the container.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		container = (LinearLayout) findViewById(R.id.linearlayout_contain);

		mRank_rl = (RelativeLayout) findViewById(R.id.rank_textview_rl);
		tvAnnouncement = (TextView) findViewById(R.id.activity_announcement_textview);
		tvRank = (TextView) findViewById(R.id.rank_textview);
		tvActivity = (TextView) findViewById(R.id.activity_textview);

		ivMembers = (ImageView) findViewById(R.id.imageview_publish_thread);
		tvBack = (TextView) findViewById(R.id.textview_back);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar1);
		ivAvtoar = (ImageView) findViewById(R.id.club_home_detail_circleimageView_avatar);

		tvMemberNum = (TextView) findViewById(R.id.member_textview);
		tvClubName = (TextView) findViewById(R.id.club_name_textview);
		tvCity = (TextView) findViewById(R.id.club_city_textview);
		tvPeople = (TextView) findViewById(R.id.club_people_name_textview);
		tvInterduce = (TextView) findViewById(R.id.club_interduce_textview);
		tvTag1 = (TextView) findViewById(R.id.club_tag1_textview);
		tvTag2 = (TextView) findViewById(R.id.club_tag2_textview);
		tvTag3 = (TextView) findViewById(R.id.club_tag3_textview);
		tvTag4 = (TextView) findViewById(R.id.club_tag4_textview);

		tvMessage = (TextView) findViewById(R.id.tvMessage);

		tvAnnouncement.setOnClickListener(this);
		mRank_rl.setOnClickListener(this);
		tvActivity.setOnClickListener(this);
		ivMembers.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		tvMessage.setOnClickListener(this);
		ivAvtoar.setOnClickListener(this);

	}

	private PopupWindow mPopupWindow;
	private ListView mListView;
	private String[] mPopMenuData;

	/**
	 * Builds the sort drop-down for the ranking tab from the club_list_sort string array. The
	 * first entry becomes tvRank's label, which is why initView must already have run.
	 */
	private void initPopupMenu() {
		mPopMenuData = getResources().getStringArray(R.array.club_list_sort);
		tvRank.setText(mPopMenuData[0]);

		mListView = new ListView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mListView.setLayoutParams(params);
		mListView.setBackgroundResource(R.color.transparent_all);
		mListView.setDividerHeight(0);
		mListView.setSelector(R.color.transparent_all);
		mListView.setDivider(getResources().getDrawable(R.drawable.line_friend));
		mListView.setCacheColorHint(getResources().getColor(
				R.color.transparent_all));

		mListView.setPadding(0, 8, 0, 0);
		mListView.setAdapter(new PopMenuAdapter());

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup is dismissed first, which fires the dismiss listener below and resets
				// the arrow drawable.
				mPopupWindow.dismiss();

				tvRank.setText(mPopMenuData[position]);

				// The ranking screen is relaunched only when a different sort is picked. Its
				// rankType is the picked position as a string; for example, picking the third row
				// sends "2".
				if (mItemId != position) {
					container.removeAllViews();

					Intent intent = new Intent(ClubDetailInfoGroup.this,
							ClubRankActivity.class);
					intent.putExtra("clubid", clubId);
					intent.putExtra("avator", avator);
					intent.putExtra("isjoin", isjoin);
					intent.putExtra("ifactivated", ifactivated);
					intent.putExtra("memberNum", clubMemberNum);
					intent.putExtra("manager", isManage);
					intent.putExtra("rankType", String.valueOf(position));

					container.addView(
							getLocalActivityManager()
									.startActivity(
											"two",
											intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
									.getDecorView(), layoutParams);
				}
				// Remembered so that REFRESH_VIEW can reload the ranking with the same sort after
				// a refetch.
				mItemId = position;
			}
		});
		mListView.setFocusableInTouchMode(true);
		// The popup is one third of the display width and as tall as its rows.
		mPopupWindow = new PopupWindow(mListView,
				getWindowManager().getDefaultDisplay().getWidth() / 3,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.update();

		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.friend_sort_popup_bg1));

		// The arrow is set to spinner_right2 when the popup opens in onClick, and set back to
		// spinner_right1 here on any dismissal.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setRankDrawable(R.drawable.spinner_right1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back:
			finish();
			break;
		case R.id.club_home_detail_circleimageView_avatar:
			// The avatar and the members icon open the member list only once the held club data
			// has a non-empty join flag. Until then the tap is ignored.
			if(mGetClubDescriptionToAdapter.getClub() == null ||
					TextUtils.isEmpty(mGetClubDescriptionToAdapter.getClub().getIsalreadyjoin())){
				return;
			}
			
			Intent intent = new Intent(ClubDetailInfoGroup.this,
					MembersListActivity.class);
			intent.putExtra("join", isjoin);
			intent.putExtra("manager", isManage);
			intent.putExtra("isSupervisor", isSupervisor);
			intent.putExtra("clubId", clubId);
			intent.putExtra("icon", mGetClubDescriptionToAdapter.getClub()
					.getClubavatar());

			// When the member list returns, onActivityResult refetches the club so that counts and
			// roles stay current.
			startActivityForResult(intent, RANK_REFRESH_REQUEST_CODE);
			break;
		case R.id.imageview_publish_thread:
			if (mGetClubDescriptionToAdapter.getClub() == null ||
					TextUtils.isEmpty(mGetClubDescriptionToAdapter
					.getClub().getIsalreadyjoin())) {
				return;
			}
			Intent intent2 = new Intent(ClubDetailInfoGroup.this,
					MembersListActivity.class);
			intent2.putExtra("join", isjoin);
			intent2.putExtra("clubId", clubId);
			intent2.putExtra("icon", mGetClubDescriptionToAdapter.getClub()
					.getClubavatar());
			intent2.putExtra("manager", isManage);
			intent2.putExtra("isSupervisor", isSupervisor);
			intent2.putExtra("isManager", isManage);
			startActivityForResult(intent2, RANK_REFRESH_REQUEST_CODE);
			break;
		case R.id.tvMessage:
			// A user whose join flag is "0" only gets a toast. Utils.isChinese selects which of
			// two literal strings is shown.
			if(isjoin.equals("0")){
				if(Utils.isChinese()){
					Toast.makeText(ClubDetailInfoGroup.this, "请先加入俱乐部", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(ClubDetailInfoGroup.this, "請先加入俱樂部", Toast.LENGTH_LONG).show();
				}
				return;
			}
			
			Intent intent4 = null;
			// A manager (isManage "1") opens ClubMessageActivity. Everyone else opens
			// ClubMessageCommentActivity, which also gets the current uid. Both use request code
			// 100, which triggers a refetch on return.
			if(!TextUtils.isEmpty(isManage) && isManage.equals("1")){
				intent4 = new Intent(ClubDetailInfoGroup.this, ClubMessageActivity.class);
				intent4.putExtra("clubId", clubId);
				intent4.putExtra("isMrLi", isMrLi);
				intent4.putExtra("isManage", isManage);
				intent4.putExtra("manageId", manageId);
				startActivityForResult(intent4, 100);
			}else{
				intent4 = new Intent(ClubDetailInfoGroup.this, ClubMessageCommentActivity.class);
				intent4.putExtra("clubId", clubId);
				intent4.putExtra("isMrLi", isMrLi);
				intent4.putExtra("isManage", isManage);
				intent4.putExtra("manageId", manageId);
				intent4.putExtra("uid", User.getInstance().getUid());
				startActivityForResult(intent4, 100);
			}
			
			
			break;
		case R.id.rank_textview_rl:
			// The first tap switches to the ranking tab with rankType "0". This matches mItemId,
			// which starts at 0 and is reset to 0 by tabs 1 and 3. A tap while the ranking tab is
			// already showing opens the sort popup instead.
			if (mTabFlag != 2) {
				reflashBtnColor(2);
				container.removeAllViews();

				Intent intent3 = new Intent(ClubDetailInfoGroup.this,
						ClubRankActivity.class);
				intent3.putExtra("clubid", clubId);
				intent3.putExtra("avator", avator);
				intent3.putExtra("isjoin", isjoin);
				intent3.putExtra("ifactivated", ifactivated);
				intent3.putExtra("memberNum", clubMemberNum);
				intent3.putExtra("manager", isManage);
				intent3.putExtra("rankType", "0");

				container.addView(
						getLocalActivityManager()
								.startActivity(
										"two",
										intent3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
								.getDecorView(), layoutParams);
			} else {
				setRankDrawable(R.drawable.spinner_right2);
				mPopupWindow.showAsDropDown(mRank_rl, 0, 2);
			}
			break;
		case R.id.activity_textview:
			// Unlike the ranking tab, the activity tab is relaunched on every tap, even when it is
			// already showing.
			reflashBtnColor(3);
			container.removeAllViews();

			Intent intent5 = new Intent(ClubDetailInfoGroup.this,
					ClubDynamicActivity.class);
			intent5.putExtra("clubid", clubId);
			intent5.putExtra("avator", avator);
			intent5.putExtra("isjoin", isjoin);
			intent5.putExtra("ifactivated", ifactivated);

			container.addView(
					getLocalActivityManager()
							.startActivity(
									"three",
									intent5.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
							.getDecorView(), layoutParams);
			break;
		case R.id.activity_announcement_textview:
			// Reopens the announcement screen with the current isManage value, not the fixed "0"
			// used in onCreate.
			reflashBtnColor(1);
			container.removeAllViews();

			Intent intent1 = new Intent(ClubDetailInfoGroup.this,
					ClubActivityAnnouncement.class);
			intent1.putExtra("clubid", clubId);
			intent1.putExtra("avator", avator);
			intent1.putExtra("isjoin", isjoin);
			intent1.putExtra("isManage", isManage);
			intent1.putExtra("ifactivated", ifactivated);

			container.addView(
					getLocalActivityManager()
							.startActivity(
									"one",
									intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
							.getDecorView(), layoutParams);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes start a refetch whatever the result code is.
		switch (requestCode) {
		case RANK_REFRESH_REQUEST_CODE:
			new GetClubDetailThread().start();
			break;
		case 100:
			new GetClubDetailThread().start();
			break;
		}
	};

	/**
	 * Holds the last response whose status was "true". The worker thread replaces it, and the
	 * handler and click paths read it.
	 */
	GetClubDescriptionReturn mGetClubDescriptionToAdapter = new GetClubDescriptionReturn();

	/**
	 * Each run ends by posting DISMISS_PROGRESS_DIALOG, including after errors and when there is
	 * no network. That message hides the progress bar and makes ivMembers clickable again after
	 * this line disabled it.
	 */
	class GetClubDetailThread extends Thread {
		@Override
		public void run() {
			super.run();
			ivMembers.setClickable(false);
			try {
				if (Utils.getNetWorkStatus(ClubDetailInfoGroup.this)) {
					myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);

					try {
						GetClubDescriptionPost mPost = new GetClubDescriptionPost();
						mPost.setClubId(clubId);
						mPost.setUid(User.getInstance().getUid());
						GetClubDescriptionReturn mReturn = PYHHttpServerUtils
								.getClubDescription(mPost);
						// The role, join and count fields are all stored before REFRESH_VIEW is
						// posted, so the handler reads the new values.
						if (mReturn != null && "true".equals(mReturn.getStatus())) {
							mGetClubDescriptionToAdapter = mReturn;
							isjoin = mReturn.getClub().getIsalreadyjoin();
							isMrLi = mReturn.getClub().getIsMrLi();
							isManage = mReturn.getClub().getIsmanager();
							manageId = mReturn.getClub().getManagerId();
							ifactivated = mReturn.getClub().getIfactivated();
							clubMemberNum =mReturn.getClub().getCompany();
							isSupervisor = mReturn.getClub().getIsSupervisor();
							myHandler.sendEmptyMessage(REFRESH_VIEW);
						} else {
							// If mReturn is null, the getCode call below throws, and the generic
							// catch shows the unknown-error toast instead.
							Message msg = new Message();
							String message = ErrorMessageUtils
									.getErrorMessage(ClubDetailInfoGroup.this,
											mReturn.getCode());
							msg.obj = message;
							msg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(msg);
						}
					} catch (ResponseException e) {
						// 服务器提供的错误信息
						e.printStackTrace();
						String message = getString(R.string.error_code_message_server);
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					} catch (ConnectionException e1) {
						// 网络连接异常
						e1.printStackTrace();
						myHandler.sendEmptyMessage(CONNECTION_ERROR);
					} catch (Exception e) {
						// 客户端异常
						e.printStackTrace();
						String unknownErrorMessage = ErrorMessageUtils
								.getErrorMessage(ClubDetailInfoGroup.this,
										MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg = new Message();
						msg.obj = unknownErrorMessage;
						msg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg);
					}

				} else {
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

		};
	}

	private ClubDetailReciver clubDetailReciver;

	private class ClubDetailReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The refresh action sets isjoin to "0" until the refetch brings the server's value.
			// The add action sets it to "1" and shows the plain message label at once. The edit
			// action only refetches.
			if (intent.getAction().equals(ACITON_REFRSH)) {
				isjoin = "0";// 刷新俱乐部详情
				new GetClubDetailThread().start();
			} else if (intent.getAction().equals(ACITON_ADD)) {
				isjoin = "1";
				if (isjoin.equals("0")) {
					tvMessage.setVisibility(View.VISIBLE);
				} else {
					tvMessage.setVisibility(View.VISIBLE);
				}
				tvMessage.setText(getString(R.string.club_func_message));
				new GetClubDetailThread().start();
			} else if (intent.getAction().equals(ACITON_EDIT_CLUB)) {
				new GetClubDetailThread().start();
			}
		}

	}

	/**
	 * Created without a Looper argument while the activity is being built, so it runs on the main
	 * thread. That is where all view updates from the worker thread are done.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW: // 刷新俱乐部详情信息

				// If the ranking tab is showing, it is rebuilt with the fresh member count, roles
				// and the remembered sort position.
				if (mTabFlag == 2) {
					container.removeAllViews();// 消除第二个页面

					Intent intent3 = new Intent(ClubDetailInfoGroup.this,
							ClubRankActivity.class);
					intent3.putExtra("clubid", clubId);
					intent3.putExtra("avator", avator);
					intent3.putExtra("isjoin", isjoin);
					intent3.putExtra("ifactivated", ifactivated);
					intent3.putExtra("memberNum", clubMemberNum);
					intent3.putExtra("isSupervisor", isSupervisor);
					intent3.putExtra("manager", isManage);
					intent3.putExtra("rankType", String.valueOf(mItemId));

					container.addView(
							getLocalActivityManager()
									.startActivity(
											"two",
											intent3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
									.getDecorView(), layoutParams);
				}
				// Passes the fresh member count and the supervisor and manager flags to any
				// receiver listening for "action.update.clubmember".
				Intent intent = new Intent("action.update.clubmember");
				intent.putExtra("memberNum", clubMemberNum);
				intent.putExtra("isSupervisor", isSupervisor);
				intent.putExtra("isManager", isManage);
				sendBroadcast(intent);
				// If any club field used below is null, the exception skips the rest of the header
				// update and is only printed.
				try {
					if (!TextUtils.isEmpty(mGetClubDescriptionToAdapter
							.getClub().getCompany())) {
						// For example, a company value of "12" shows "12", a line break, then the
						// club_memble1 label.
						tvMemberNum.setText(mGetClubDescriptionToAdapter
								.getClub().getCompany()
								+ "\n"
								+ getResources().getString(R.string.club_memble1));
					} else {
						tvMemberNum.setText("");
					}
					
					if(isjoin.equals("0")){
						tvMessage.setVisibility(View.VISIBLE);
					}else{
						tvMessage.setVisibility(View.VISIBLE);
					}
					// A non-"0" unread count is appended in parentheses. For example, "3" gives
					// the message label followed by "(3)".
					if(mGetClubDescriptionToAdapter != null && mGetClubDescriptionToAdapter.getClub() != null 
							&& !mGetClubDescriptionToAdapter.getClub().getUnreadcount().equals("0")){
						tvMessage.setText(getString(R.string.club_func_message)+"("+mGetClubDescriptionToAdapter.getClub().getUnreadcount()+")");
					}else{
						tvMessage.setText(getString(R.string.club_func_message));
					}
					tvClubName.setText(mGetClubDescriptionToAdapter.getClub()
							.getTitle());
					tvCity.setText(mGetClubDescriptionToAdapter.getClub()
							.getCity());
					// If the club's manager id equals the current uid, the "me" string is shown
					// instead of the master's name.
					if (mGetClubDescriptionToAdapter.getClub().getManagerId()
							.equals(User.getInstance().getUid())) {
						tvPeople.setText(getResources().getString(R.string.me));
					} else {
						tvPeople.setText(mGetClubDescriptionToAdapter
								.getClub().getMaster());
					}

					tvInterduce.setText(mGetClubDescriptionToAdapter.getClub()
							.getContent());
					// 是否是管理员
					Intent ma = new Intent(
							ClubActivityAnnouncement.ACTION_CLUB_ISMANAGER);
					ma.putExtra("isManager",
							mGetClubDescriptionToAdapter.getClub()
									.getIsmanager());
					ma.putExtra("isJoin",
							mGetClubDescriptionToAdapter.getClub()
									.getIsalreadyjoin());
					ma.putExtra("ifactivated",
							mGetClubDescriptionToAdapter.getClub()
									.getIfactivated());
					sendBroadcast(ma);
					// Labels are split on commas and only the first four are shown. For example,
					// "a,b,c,d,e" fills tags 1 to 4 and drops "e". This code only makes tags
					// visible and hides those beyond the label count.
					String[] labels = mGetClubDescriptionToAdapter.getClub()
							.getLabel().split(",");
					// All four tags are hidden first, so tags from an earlier refresh with more
					// labels do not stay visible. An empty label string splits into one empty
					// element, so tag 1 is shown with no text.
					tvTag1.setVisibility(View.GONE);
					tvTag2.setVisibility(View.GONE);
					tvTag3.setVisibility(View.GONE);
					tvTag4.setVisibility(View.GONE);
					for (int i = 0; i < labels.length; i++) {
						if (i == 0) {
							tvTag1.setVisibility(View.VISIBLE);
							tvTag1.setText(labels[i]);
						} else if (i == 1) {
							tvTag2.setVisibility(View.VISIBLE);
							tvTag2.setText(labels[i]);
						} else if (i == 2) {
							tvTag3.setVisibility(View.VISIBLE);
							tvTag3.setText(labels[i]);
						} else if (i == 3) {
							tvTag4.setVisibility(View.VISIBLE);
							tvTag4.setText(labels[i]);
						}
					}

					String avatar = mGetClubDescriptionToAdapter.getClub()
							.getClubavatar();
					LogUtils.logDebug("********avatar=" + avatar);
					// A null avatar, an empty one or the literal "null" shows the default club
					// icon. A relative path such as "a.png" becomes BASE_URL followed by
					// "/dynamic?src=a.png".
					if (avatar != null && !"".equals(avatar)
							&& !"null".equals(avatar)) {
						if (!Utils.isAbsoluteUrlPath(avatar)) {
							avatar = new StringBuilder(String.valueOf(HttpConfig.BASE_URL))
									.append("/dynamic?src=").append(avatar)
									.toString();
						}

						ImageLoader.getInstance().displayImage(avatar,
								ivAvtoar,
								ImageLoadOptions.getOptions(R.drawable.club_icon),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {

									}

									@Override
									public void onLoadingFailed(String url,
											View view, FailReason failReason) {
										// On a failed load, the disk-cache file for that url is
										// deleted, so a later load of the same url does not find
										// that file.
										try {
											if (url != null && !url.equals("")) {
												File cacheFile = ImageLoader
														.getInstance()
														.getDiskCache().get(url);
												if (cacheFile != null
														&& cacheFile.exists()) {
													cacheFile.delete();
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
						ivAvtoar.setImageResource(R.drawable.club_icon);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// The progress bar is shown when a fetch with network access begins, and hidden by the
			// DISMISS message that ends every fetch.
			case SHOW_PROGRESS_DIALOG:// 显示进度条
				try {
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:// 隐藏进度条
				try {
					if (progressBar != null) {
						progressBar.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ivMembers.setClickable(true);
				break;
			case SHOW_TOAST_MESSAGE:// 显示toast
				try {
					// msg.obj carries the error text that the worker thread prepared.
					Utils.showToast(ClubDetailInfoGroup.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:// 显示网络异常
				Utils.showToast(
						ClubDetailInfoGroup.this,
						ClubDetailInfoGroup.this.getResources().getString(
								R.string.connection_error));
				break;
			default:

				break;
			}
		}
	};

	/**
	 * mTabFlag is 0 until a tab is tapped, then 1 for announcements, 2 for ranking and 3 for
	 * activity. mItemId is the selected sort position in the ranking popup.
	 */
	private int mTabFlag;
	private int mItemId;

	/**
	 * Marks the tapped tab with a #f5f5f5 background and #e94c1e text, and turns the other two
	 * white with #2f2f2f text. view1 to view3 are hidden in every case. Tabs 1 and 3 reset the
	 * sort position and the ranking label to the first entry. Tab 2 keeps them and resets the
	 * arrow.
	 */
	private void reflashBtnColor(int i) {
		mTabFlag = i;
		if (i == 1) {// 俱乐部公告状态
			mItemId = 0;
			findViewById(R.id.activity_announcement_textview_rl)
					.setBackgroundColor(Color.parseColor("#f5f5f5"));
			mRank_rl.setBackgroundColor(Color.parseColor("#ffffff"));
			findViewById(R.id.activity_textview_rl).setBackgroundColor(
					Color.parseColor("#ffffff"));

			tvAnnouncement.setTextColor(Color.parseColor("#e94c1e"));
			tvRank.setTextColor(Color.parseColor("#2f2f2f"));
			tvRank.setText(mPopMenuData[0]);
			tvActivity.setTextColor(Color.parseColor("#2f2f2f"));
			findViewById(R.id.view1).setVisibility(View.GONE);
			findViewById(R.id.view2).setVisibility(View.GONE);
			findViewById(R.id.view3).setVisibility(View.GONE);

		} else if (i == 2) {// 排名状态
			setRankDrawable(R.drawable.spinner_right1);
			
			findViewById(R.id.activity_announcement_textview_rl)
					.setBackgroundColor(Color.parseColor("#ffffff"));
			mRank_rl.setBackgroundColor(Color.parseColor("#f5f5f5"));
			findViewById(R.id.activity_textview_rl).setBackgroundColor(
					Color.parseColor("#ffffff"));

			tvAnnouncement.setTextColor(Color.parseColor("#2f2f2f"));
			tvRank.setTextColor(Color.parseColor("#e94c1e"));
			tvActivity.setTextColor(Color.parseColor("#2f2f2f"));
			findViewById(R.id.view1).setVisibility(View.GONE);
			findViewById(R.id.view2).setVisibility(View.GONE);
			findViewById(R.id.view3).setVisibility(View.GONE);
		} else if (i == 3) {// 活动状态
			mItemId = 0;
			findViewById(R.id.activity_announcement_textview_rl)
					.setBackgroundColor(Color.parseColor("#ffffff"));
			mRank_rl.setBackgroundColor(Color.parseColor("#ffffff"));
			findViewById(R.id.activity_textview_rl).setBackgroundColor(
					Color.parseColor("#f5f5f5"));

			tvAnnouncement.setTextColor(Color.parseColor("#2f2f2f"));
			tvRank.setTextColor(Color.parseColor("#2f2f2f"));
			tvRank.setText(mPopMenuData[0]);
			tvActivity.setTextColor(Color.parseColor("#e94c1e"));
			findViewById(R.id.view1).setVisibility(View.GONE);
			findViewById(R.id.view2).setVisibility(View.GONE);
			findViewById(R.id.view3).setVisibility(View.GONE);
		}
	}

	/**
	 * Lists one row per sort label. getItem and getItemId both return the position itself.
	 */
	private class PopMenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPopMenuData == null ? 0 : mPopMenuData.length;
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
			View view;
			int mPosition = position;
			// A recycled row is reused, but its TextView is looked up again on each call, because
			// the holder is created fresh each time and not attached to the view.
			if (convertView == null) {
				LayoutInflater mInflater = 
						(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.list_item_friend_sort, null);

			} else {
				view = convertView;
			}

			HolderViewSort holderView = new HolderViewSort();
			holderView.mTextViewSort = ((TextView) view
					.findViewById(R.id.textview_item_sort));
			try {
				holderView.mTextViewSort.setText(mPopMenuData[mPosition]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

	}

	private class HolderViewSort {
		private TextView mTextViewSort;
	}
	
	/**
	 * setCompoundDrawables draws a drawable only within the bounds it already has, so the bounds
	 * are set to its minimum size first. The arrow is placed to the right of the ranking label.
	 */
	private void setRankDrawable(int drawableId){
		Drawable top = getResources().getDrawable(drawableId);
		top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
		tvRank.setCompoundDrawables(null, null, top, null);
	}
}
