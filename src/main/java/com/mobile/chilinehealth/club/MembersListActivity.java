/*
 * Shows one club's members as an expandable list in which each group row is a team, and a header
 * row shows the club manager. Team rows are fetched from the server page by page, and each team's
 * members are fetched lazily when the team is first expanded, with later pages appended on demand.
 * Each network call runs on a plain background thread and reports back through myHandler. On the
 * UI thread, myHandler updates clubMembers, mChildMemberList and the adapter, toggles the progress
 * dialog and shows toasts. Intent extras decide which controls appear: a bottom menu for editing,
 * managing or deleting members or leaving a team, and bottom buttons for leaving the club or the
 * team.
 */
package com.mobile.chilinehealth.club;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.adapter.PinnedHeaderExpandableAdapter;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.DeleteClubMemberPost;
import com.mobile.chilinehealth.http.model.GetClubMemberGroupReturn;
import com.mobile.chilinehealth.http.model.GetClubMemberListPost;
import com.mobile.chilinehealth.http.model.GetTeamMemberPost;
import com.mobile.chilinehealth.http.model.GetTeamMemberReturn;
import com.mobile.chilinehealth.http.model.QuitClubPost;
import com.mobile.chilinehealth.http.model.QuitClubTeamPost;
import com.mobile.chilinehealth.model.ClubGroup;
import com.mobile.chilinehealth.model.TeamMember;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.BottomDialog;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.view.PinnedHeaderExpandableListView;
import com.mobile.chilinehealth.widget.pullrefresh.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that the fixed buttons of the layout all route through onClick,
 * which dispatches on the view id.
 */
public class MembersListActivity extends BaseActivity implements OnClickListener {

	/**
	 * Number of team rows asked for per page by getGroupListThread; MEMBERS_PAGE_COUNT is the
	 * per-page member count for getMemberListThread.
	 */
	private static final int GROUP_PAGE_COUNT = 20;
	
	private static final int MEMBERS_PAGE_COUNT = 50;
	
	/**
	 * These are the what codes dispatched by myHandler. Together with SHOW_PROGRESS_DIALOG (0x2),
	 * DISMISS_PROGRESS_DIALOG (0x3), SHOW_TOAST_MESSAGE (4) and GET_GROUPLIST_FAIL (6), every
	 * value must stay distinct, because one switch tells them apart.
	 */
	private static final int GET_GROUPLIST_SUCCESS = 5;
	
	private static final int DELETE_MEMBERLIST_SUCCESS = 7;
	
	private static final int GET_MEMBERLIST_SUCCESS = 8;
	
	private static final int GET_MEMBERLIST_FAIL = 9;
	
	private static final int QUIT_GROUP_SUCCESS = 10;

	/**
	 * Request code for ClubInviteActivity. On RESULT_OK, onActivityResult reloads the team list
	 * from page 1.
	 */
	private static final int INTENT_GOTO_INVITE = 16;

	/**
	 * Request code shared by EditClubActivity and SupervisorDeleteMemberActivity. Either one
	 * returning RESULT_OK triggers the same reload as an invite.
	 */
	public static final int GROUP_EDIT_REQUEST_CODE = 17;

	/**
	 * Banner holding btnNew. updateManagerInfo shows it only to a manager while requestNumber is
	 * non-zero.
	 */
	private RelativeLayout topView;

	private TextView tvExit;

	private Button btnExitClub;
	
	private Button btnExitGroup;

	private Button btnNew;

	private ImageView ivMore;
	
	
	private Button mDeleteMemberBtn;
	
	private LayoutInflater inflater;
	
	/**
	 * Flags such as isJoin, isManager, isTeamPermission, isDeclareP and mIsSupervisor are kept as
	 * "0"/"1" strings and tested with "1".equals, so null or any other value counts as false.
	 */
	private String isJoin = "0";
	
	private String isManager = "0";
	
	//是否可以在此条目上出团队状态
	private String isTeamPermission = "1";

	private String isDeclareP = "0";
	
	//是否是队长
	private String mIsSupervisor = "0";
	
	private String clubId;
	
	private ImageView textview_left;
	
	private PullToRefreshLayout mPullToRefreshLayout;
	
	private PinnedHeaderExpandableListView mMemberListView;
	private PinnedHeaderExpandableAdapter adapter;
	
	/**
	 * Team rows in display order. This same list object is handed to the adapter in initView and
	 * is afterwards only cleared or appended in place, never reassigned.
	 */
	private List<ClubGroup> clubMembers = new ArrayList<ClubGroup>();
	
	//存放团组件信息的集合
	private List<List<TeamMember>> mChildMemberList = new ArrayList<List<TeamMember>>();
	
	private static final int DISMISS_PROGRESS_DIALOG = 0x3;
	private static final int SHOW_PROGRESS_DIALOG = 0x2;
	private static final int GET_GROUPLIST_FAIL = 6;
	private Dialog mProgressDialog;
	/**
	 * Written by the getGroupListThread worker and read by myHandler on GET_GROUPLIST_SUCCESS, so
	 * the handler always sees the response of the last completed request.
	 */
	private GetClubMemberGroupReturn mClubMemberListReturn;
	private View mMemberListViewHeader;
	/**请求加入人数**/
	private int requestNumber;
	/**
	 * Next team page to request. It is reset to 1 for a full reload, and myHandler increments it
	 * only after a non-empty page.
	 */
	private int pageIndex = 1;
	private String mManagerAvatar;
	private String mManagerNickName;
	//0获取团组件的数据 1为下拉刷新2为上拉加载更多
	private int mGetDataType;
	//显示Toast
	private static final int SHOW_TOAST_MESSAGE = 4;
	//当前用户所在的团id
	private String mUserTeamId;
	

	/**
	 * Reads the extras before initView, because initView's visibility rules branch on join,
	 * manager and supervisor. The bottom dialog is only used from clicks and later handler
	 * messages, which arrive after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_members_list_activity);
		isJoin = getIntent().getStringExtra("join");
		isManager = getIntent().getStringExtra("manager");
		clubId = getIntent().getStringExtra("clubId");
		mIsSupervisor = getIntent().getStringExtra("isSupervisor");
		initView();
		
		getGroupListThread();
		commentDialog = new BottomDialog(this);
	}

	/**
	 * Builds the list, which has a non-scrolling manager row as its header plus a pinned group
	 * header. It also wires the adapter, group clicks and the pull-to-refresh gestures, then
	 * applies the visibility rules.
	 */
	private void initView() {
		inflater = LayoutInflater.from(this);
		mMemberListView = (PinnedHeaderExpandableListView) findViewById(R.id.member_pinnedExpandableListView);
		// The manager header reuses the member row layout. Its divider margins are zeroed below so
		// that the line spans the full width.
		mMemberListViewHeader = getLayoutInflater().inflate(R.layout.child_list_item, mMemberListView,false);
		View lineView =  mMemberListViewHeader.findViewById(R.id.child_item_line);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
		params.leftMargin = 0;
		params.rightMargin = 0;
		mMemberListView.addHeaderView(mMemberListViewHeader);
		mMemberListView.setHeaderView(getLayoutInflater().inflate(R.layout.group_list_item, mMemberListView,false));
		adapter = new PinnedHeaderExpandableAdapter(this, mMemberListView, clubId);
		// The adapter calls this when a team wants its next member page. The page number comes
		// from that team's own page index.
		adapter.setOnLoadingMore(new PinnedHeaderExpandableAdapter.OnLoadingMore() {
			
			@Override
			public void loadMore(int position) {
				getMemberListThread(position);
			}
		});
		adapter.setGroupList(clubMembers, isManager());
		mMemberListView.setAdapter(adapter);
		mMemberListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			// Always returns true, which consumes the click so that ExpandableListView never
			// toggles the group by itself. Expansion is decided only by doGroupClick.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// With team permission, or as manager, any team can be opened. Otherwise only the
				// team whose id matches mUserTeamId responds, and clicks on other teams do
				// nothing.
				if("1".equals(isTeamPermission) || isManager()){
					doGroupClick(parent, groupPosition);
				}else{//普通用户
					String clickTeamId = clubMembers.get(groupPosition).getTeamId();
					if(clickTeamId.equals(mUserTeamId)){//点击自己的
						doGroupClick(parent, groupPosition);
					}
				}
				return true;
			}

			// On a first expand, this shows the loading row and requests page 1. The group is then
			// expanded by myHandler on GET_MEMBERLIST_SUCCESS, not here. Once isEverRefresh is
			// set, the cached members are expanded immediately, and an expanded group simply
			// collapses.
			private void doGroupClick(ExpandableListView parent,
					int groupPosition) {
				boolean isGroupExpanded = parent.isGroupExpanded(groupPosition);
				if (!isGroupExpanded) {
					//判断此条目是否是第一次请求数据
					if(clubMembers.get(groupPosition).isEverRefresh()){//这条数据已获取过，直接展开
						parent.expandGroup(groupPosition);
					}else{
						clubMembers.get(groupPosition).setLoadingShow(true);
						adapter.notifyDataSetChanged();
						getMemberListThread(groupPosition);
					}
				} else {
					if (isGroupExpanded) {
						parent.collapseGroup(groupPosition);
					}
				}
			}

		});
		topView = (RelativeLayout) findViewById(R.id.topView);
		
		tvExit = (TextView) findViewById(R.id.tvExit);
		LinearLayout exitLy = (LinearLayout) findViewById(R.id.exit_ly);
		btnExitClub = (Button) findViewById(R.id.btnbottomexit);
		btnExitGroup = (Button) findViewById(R.id.exit_group_btn);
		ivMore = (ImageView) findViewById(R.id.imageview_right);
		btnNew = (Button) findViewById(R.id.btnNew);
		textview_left = (ImageView) findViewById(R.id.textview_left);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Pull-down resets pageIndex to 1, so the handler clears and rebuilds the team list.
		// Pull-up keeps pageIndex, so the next page is appended.
		mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				mGetDataType = 1;
				pageIndex = 1;
				getGroupListThread();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				mGetDataType = 2;
				getGroupListThread();
				
			}
		});
		
		mDeleteMemberBtn = (Button) findViewById(R.id.club_delete_member);

		// When the user has not joined, the menu, exit text and exit buttons are all hidden. A
		// joined plain member gets only the exit buttons. A supervisor gets the menu and the exit
		// buttons. A manager gets only the menu.
		if (isJoin.equals("0")) {
			ivMore.setVisibility(View.GONE);
			tvExit.setVisibility(View.GONE);
			exitLy.setVisibility(View.GONE);
		} else if (isJoin.equals("1")) {
			if (!isManager() && !isSupervisor()) {
				ivMore.setVisibility(View.GONE);
				exitLy.setVisibility(View.VISIBLE);
			} else {
				ivMore.setVisibility(View.VISIBLE);
				tvExit.setVisibility(View.GONE);
				if(isManager()){
					exitLy.setVisibility(View.GONE);
				}else{
					exitLy.setVisibility(View.VISIBLE);
				}
			}
		}

		ivMore.setOnClickListener(this);
		btnNew.setOnClickListener(this);
		tvExit.setOnClickListener(this);
		btnExitClub.setOnClickListener(this);
		btnExitGroup.setOnClickListener(this);
		textview_left.setOnClickListener(this);
	}

	/** 生成测试数据追加到指定分组 */
	private void loadMoreData(int position) {
		List<TeamMember> members = new ArrayList<TeamMember>();
		for (int i = 0; i < 6; i++) {
			TeamMember member = new TeamMember();
			member.setDeclaration("nihahishi");
			member.setNickname("nihao");
			member.setIsSupervisor("0");
			members.add(member);
		}
		mChildMemberList.get(position).addAll(members);
	}

	/*** 生成数据 */
	private void makeData() {
		for (int j = 0; j < clubMembers.size(); j++) {
			List<TeamMember> members = new ArrayList<TeamMember>();
			for (int i = 0; i < 6; i++) {
				TeamMember member = new TeamMember();
				member.setDeclaration("nihahishi");
				member.setNickname("nihao");
				member.setIsSupervisor("1");
				member.setUid(String.valueOf(i));
				members.add(member);
			}
			mChildMemberList.add(members);
		}
	}
	
	/**
	 * The back icon finishes the activity. Both tvExit and the bottom exit button open the
	 * club-exit confirmation, and the exit-team button confirms before calling quitTeamThread.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.textview_left:
			this.finish();
			break;

		case R.id.tvExit:
			showExitDialg();
			break;
		case R.id.imageview_right:
			// Skips the rebuild while the dialog is already showing, because showBottomDialog
			// replaces the dialog's content every time it runs.
			if (commentDialog != null && !commentDialog.isShowing()) {
				showBottomDialog();
			}
			break;
		case R.id.btnNew:
			Intent intent = new Intent(this, ClubInviteActivity.class);
			intent.putExtra("clubId", clubId);
			startActivityForResult(intent, INTENT_GOTO_INVITE);
			break;
		case R.id.btnbottomexit:
			showExitDialg();
			break;
		case R.id.exit_group_btn:
			Utils.showComplexChoiceDialog(this, getString(R.string.gps_not_enable_title), getString(R.string.exit_current_group), getString(R.string.dialog_ok), getString(R.string.dialog_cancle), new MyDialogClickInterface() {
				@Override
				public void onClick() {
					quitTeamThread();
				}
			}, null);
			break;

		default:
			break;
		}
	}

	/**
	 * For invite, edit or supervisor-delete results, a RESULT_OK reloads the teams from page 1. It
	 * also sets RESULT_OK on this activity, so its own caller receives the same outcome.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case INTENT_GOTO_INVITE:
			if(resultCode == Activity.RESULT_OK){
				pageIndex = 1;
				getGroupListThread();
				setResult(Activity.RESULT_OK);
			}
			break;
		case GROUP_EDIT_REQUEST_CODE:
			if(resultCode == Activity.RESULT_OK){
				pageIndex = 1;
				getGroupListThread();
				setResult(Activity.RESULT_OK);
			}
			break;

		default:
			break;
		}
	}

	
	/**
	 * Inflates fresh menu content each time it opens. A supervisor who is not the manager loses
	 * the edit and manage entries, leaving only delete and exit.
	 */
	private void showBottomDialog(){
		RelativeLayout rlShow = (RelativeLayout) inflater.inflate(R.layout.club_member_list_dialog, null);
		Button editBtn = (Button) rlShow.findViewById(R.id.edit_club_button);
		Button managerBtn = (Button) rlShow.findViewById(R.id.manager_club_button);
		Button deleteBtn = (Button) rlShow.findViewById(R.id.delete_club_button);
		Button exitBtn = (Button) rlShow.findViewById(R.id.exit_club_button);
		//是队长但不是管理员
		if(!isManager() && isSupervisor()){
			editBtn.setVisibility(View.GONE);
			managerBtn.setVisibility(View.GONE);
		}
		// Leaves delete and edit mode before opening EditClubActivity. The club icon extra
		// received by this activity is passed along unchanged.
		editBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.setIsDelete(false);
				adapter.setToNonEditState();
				mDeleteMemberBtn.setVisibility(View.GONE);
				Intent intent = new Intent(MembersListActivity.this, EditClubActivity.class);
				intent.putExtra("clubId", clubId);
				intent.putExtra("icon", getIntent().getStringExtra("icon"));
				startActivityForResult(intent, GROUP_EDIT_REQUEST_CODE);
				commentDialog.dismiss();
			}
		});

		// Turns off delete mode and switches the adapter into edit state. The adapter then handles
		// that state in the rows.
		managerBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.setIsDelete(false);
				mDeleteMemberBtn.setVisibility(View.GONE);
				adapter.setToEditState();
				commentDialog.dismiss();
			}
		});

		// A manager selects members directly in the list and confirms with mDeleteMemberBtn. A
		// supervisor instead goes to SupervisorDeleteMemberActivity for their own team, and its
		// RESULT_OK triggers a reload through GROUP_EDIT_REQUEST_CODE.
		deleteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isManager()){
					//管理员权限
					adapter.setToNonEditState();
					adapter.setIsDelete(true);
					mDeleteMemberBtn.setVisibility(View.VISIBLE);
					// The listener is reattached each time delete mode starts. An empty or null
					// selection shows a hint toast. Otherwise the selected ids are joined into one
					// string for the confirmation dialog.
					mDeleteMemberBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							List<String> deleteMemberList = adapter.getDeleteMemberList();
							if(deleteMemberList == null || deleteMemberList.size() == 0){
								Utils.showOwerToast(MembersListActivity.this, getString(R.string.delete_members));
							}else{
								showDeleteDialg(parseListToString(deleteMemberList));
							}
						}
					});
				}else{
				//管理团权限
					Intent intent = new Intent(MembersListActivity.this,SupervisorDeleteMemberActivity.class);
					intent.putExtra("teamId", mUserTeamId);
					intent.putExtra("clubId", clubId);
					intent.putExtra("isManager", isManager());
					startActivityForResult(intent, GROUP_EDIT_REQUEST_CODE);
				}
				commentDialog.dismiss();
				
			}
		});

		// A manager who belongs to no team gets a disabled exit entry with no listener attached.
		// Every other user gets the exit-team confirmation.
		if("0".equals(mUserTeamId) && isManager()){
			exitBtn.setEnabled(false);
			exitBtn.setBackgroundResource(R.drawable.caring_item_bg);
		}else{
			exitBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					adapter.setIsDelete(false);
					adapter.setToNonEditState();
					mDeleteMemberBtn.setVisibility(View.GONE);
					Utils.showComplexChoiceDialog(MembersListActivity.this, getString(R.string.gps_not_enable_title), getString(R.string.exit_current_group), getString(R.string.dialog_ok), getString(R.string.dialog_cancle), new MyDialogClickInterface() {
						@Override
						public void onClick() {
							quitTeamThread();
						}
					}, null);
				}
			});
		}
       
		// Tapping the background area of the menu content dismisses the dialog.
		rlShow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commentDialog.dismiss();
			}
		});
		commentDialog.setContentView(rlShow);
		commentDialog.setDialogSize(-1, -2);
		commentDialog.show();
	}

	/** 解析删除列表集合到String */
	public String parseListToString(List<String> list){
		StringBuilder sb = new StringBuilder();
		final int size = list.size();
		for(int i = 0;i<size;i++){
			sb.append(list.get(i));
			if(i < size -1 ){
				sb.append(",");
			}
		}
		LogUtils.logDebug("grouplist", "parseListToString="+sb.toString());
		return sb.toString();
	}
	
	/**
	 * True only for the string "1" from the manager extra. isSupervisor follows the same rule for
	 * the supervisor extra.
	 */
	private boolean isManager(){
		return "1".equals(isManager);
	}
	
	private boolean isSupervisor(){
		return "1".equals(mIsSupervisor);
	}
	
	/**
	 * Appends one empty member list per newly added team, so that index i in mChildMemberList
	 * still matches team i after clubMembers.addAll. A null list adds nothing.
	 */
	private void initChildMemberList(List<ClubGroup> list){
		//初始化子集合  初始全部为空
		if(list != null){
			for (int i = 0; i < list.size(); i++) {
				mChildMemberList.add(new ArrayList<TeamMember>());
			}
		}
	}
	
	//退出团
	private void quitTeamThread() {
		// The worker shows progress only when a network is present, then posts the quit request
		// for mUserTeamId. Success posts QUIT_GROUP_SUCCESS, and any failure posts a toast. The
		// finally block always posts DISMISS_PROGRESS_DIALOG, which arrives after the result
		// message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					if (Utils.getNetWorkStatus(MembersListActivity.this)) {
						myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
						try {
							
							QuitClubTeamPost post = new QuitClubTeamPost();
							post.setUid(User.getInstance().getUid());
							post.setKEY_TEAMID(mUserTeamId);
							BaseReturn dataReturn = PYHHttpServerUtils.quitClubTeam(post);
							// Success is judged by the status field equalling the string "true".
							// Any other status maps the server code to a message through
							// ErrorMessageUtils.
							if (dataReturn != null && "true".equals(dataReturn.getStatus())) {
								myHandler.sendEmptyMessage(QUIT_GROUP_SUCCESS);
							} else {
								Message msg = new Message();
								String message = ErrorMessageUtils.getErrorMessage(MembersListActivity.this,
										dataReturn.getCode());
								msg.obj = message;
								msg.what=SHOW_TOAST_MESSAGE;
								myHandler.sendMessage(msg);
							}
						} catch (ResponseException e) {
							e.printStackTrace();
					
							String message = getString(R.string.error_code_message_server);
							Message msg = new Message();
							msg.what=SHOW_TOAST_MESSAGE;
							msg.obj = message;
							myHandler.sendMessage(msg);
					
					
						} catch (ConnectionException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = SHOW_TOAST_MESSAGE;
							msg.obj = getResources().getString(R.string.connection_error);
							myHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							String message = ErrorMessageUtils.getErrorMessage(
									MembersListActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
							Message errorMsg = new Message();
							errorMsg.obj = message;
							errorMsg.what=SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(errorMsg);

						}
					} else {
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = getResources().getString(R.string.connection_error);
						myHandler.sendMessage(msg);
						myHandler.sendEmptyMessage(SHOW_TOAST_MESSAGE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}
			}
		}).start();
	}
	
	
 
	
	/**获取社团成员分组*/
	private void getGroupListThread() {
		// Builds the request from pageIndex at the moment the worker runs. On success it stores
		// the manager, team-id and permission fields before posting GET_GROUPLIST_SUCCESS, so the
		// handler reads values that are already filled in.
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				GetClubMemberListPost clubMemberListPost = new GetClubMemberListPost();
				clubMemberListPost.setClubCount(String.valueOf(GROUP_PAGE_COUNT));
				clubMemberListPost.setClubId(clubId);
				clubMemberListPost.setClubPage(String.valueOf(pageIndex));
				clubMemberListPost.setUid(User.getInstance().getUid());
				
				try {
					mClubMemberListReturn = PYHHttpServerUtils.getClubMemberList(clubMemberListPost);
					
					if(mClubMemberListReturn.getStatus().equals("true")){
						// requestNumber changes only when the count is non-empty. A non-numeric
						// count throws inside the try, and the generic catch reports it as a
						// network failure.
						if(!TextUtils.isEmpty(mClubMemberListReturn.getRequestNumer())){
							requestNumber = Integer.valueOf(mClubMemberListReturn.getRequestNumer());
						}
						mManagerAvatar = mClubMemberListReturn.getManagerAvatar();
						mManagerNickName = mClubMemberListReturn.getManagerNickname();
						//当前用户所在的团id
						mUserTeamId = mClubMemberListReturn.getUserTeamId();
						//是否可以在此条目上出团队状态
						isTeamPermission = mClubMemberListReturn.getIsTeamPermission();
						isDeclareP = mClubMemberListReturn.getIsDeclareP();
						myHandler.sendEmptyMessage(GET_GROUPLIST_SUCCESS);
						
					}else{
						
						String message = ErrorMessageUtils.getErrorMessage(MembersListActivity.this, mClubMemberListReturn.getCode());
						Message msg = new Message();
						msg.what = GET_GROUPLIST_FAIL;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = GET_GROUPLIST_FAIL;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = GET_GROUPLIST_FAIL;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = GET_GROUPLIST_FAIL;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}finally{
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}
				
			}
		}).start();
	}
	
	/**获取每个分组下面的成员*/
	private void getMemberListThread(final int position) {
		// Requests the team's current page and passes position as arg1, so the handler knows which
		// team's list to fill. The loading flag is cleared in finally on every outcome, and the
		// next adapter refresh after success or failure redraws the team row without it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				try {
					int childPage = clubMembers.get(position).getPageIndex();
					GetTeamMemberPost post = new GetTeamMemberPost();
					post.setKEY_COUNT(String.valueOf(MEMBERS_PAGE_COUNT));
					post.setKEY_CLUBID(clubId);
					post.setKEY_PAGE(String.valueOf(childPage));
					post.setUid(User.getInstance().getUid());
					post.setKEY_TEAMID(clubMembers.get(position).getTeamId());
					GetTeamMemberReturn mTeamMemberReturn = PYHHttpServerUtils.getTeamMemberList(post);
					if(mTeamMemberReturn.getStatus().equals("true")){
						if(!TextUtils.isEmpty(mTeamMemberReturn.getRequestNumer())){
							requestNumber = Integer.valueOf(mTeamMemberReturn.getRequestNumer());
						}
						Message msg = new Message();
						msg.what = GET_MEMBERLIST_SUCCESS;
						msg.arg1 = position;
						msg.obj = mTeamMemberReturn;
						myHandler.sendMessage(msg);
					}else{
						String message = ErrorMessageUtils.getErrorMessage(MembersListActivity.this, mTeamMemberReturn.getCode());
						Message msg = new Message();
						msg.what = GET_MEMBERLIST_FAIL;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = GET_MEMBERLIST_FAIL;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = GET_MEMBERLIST_FAIL;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = GET_MEMBERLIST_FAIL;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}finally{
					//无论是否成功和网络都要去掉显示
					clubMembers.get(position).setLoadingShow(false);
				}
				
			}
		}).start();
	}
 
  
	/** 退出俱乐部 */
	private void exitClubThread() {

		// On success, this dismisses progress, sends the two refresh broadcasts for the club lists
		// and finishes the activity. Every failure dismisses progress first and then shows a
		// toast, because no finally block does it here.
		new Thread(new Runnable() {
			@Override
			public void run() {

				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);

				QuitClubPost quitClubPost = new QuitClubPost();
				quitClubPost.setClubId(clubId);
				quitClubPost.setUid(User.getInstance().getUid());

				try {
					BaseReturn baseReturn = PYHHttpServerUtils.quitClub(quitClubPost);
					if (baseReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

						// 刷新俱乐部、我的已加入俱乐部列表
						sendBroadcast(new Intent(ClubActivityAnnouncement.EXIT_CLUBACTIVITY_ANNOUNCEMENT));
						sendBroadcast(new Intent(ClubDetailInfoGroup.ACITON_REFRSH));
						MembersListActivity.this.finish();
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

						String message = ErrorMessageUtils.getErrorMessage(MembersListActivity.this,
								baseReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);

					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}

			}
		}).start();
	}

	/** 删除成员 */
	private void deleteMember(final String deleteMembersList) {

		// The progress dialog is already shown by showDeleteDialg before this starts. Success
		// posts DELETE_MEMBERLIST_SUCCESS, which reloads the teams from page 1.
		new Thread(new Runnable() {
			@Override
			public void run() {

				DeleteClubMemberPost clubMemberPost = new DeleteClubMemberPost();
				clubMemberPost.setClubId(clubId);
				clubMemberPost.setMemberList(deleteMembersList);
				clubMemberPost.setUid(User.getInstance().getUid());

				try {
					BaseReturn baseReturn = PYHHttpServerUtils.deleteClubMember(clubMemberPost);
					if (baseReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						myHandler.sendEmptyMessage(DELETE_MEMBERLIST_SUCCESS);
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

						String message = ErrorMessageUtils.getErrorMessage(MembersListActivity.this,
								baseReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);

					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}

			}
		}).start();
	}
	 
	/**显示退出俱乐部窗口*/
	private void showExitDialg(){
		
		Utils.showComplexChoiceDialog(this,
				getString(R.string.gps_not_enable_title),
				getString(R.string.club_exit_info),
				getString(R.string.ok),
				getString(R.string.cancel),
				new MyDialogClickInterface() {
					
					@Override
					public void onClick() {
						exitClubThread();
					}
				},
				null);
	}
    /**删除俱乐部成员窗口*/
	private void showDeleteDialg(final String deleteMembers){
		
		Utils.showComplexChoiceDialog(this,
				getString(R.string.gps_not_enable_title),
				getString(R.string.club_delete_member_info),
				getString(R.string.ok),
				getString(R.string.cancel),
				new MyDialogClickInterface() {
					
					@Override
					public void onClick() {
						myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
						deleteMember(deleteMembers); 
					}
				}, 
				new MyDialogClickInterface() {
					
					@Override
					public void onClick() {
						adapter.setDeleteMemberList(null);
					}
				});
	} 

	/**
	 * Created as a field while the activity is built on the main thread, so it runs on the main
	 * looper. It is the only place where worker results touch views and the shared lists.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		        switch (msg.what) {
		            // 显示进度框
		            case SHOW_PROGRESS_DIALOG:
		                try {
		                    // Any earlier dialog is dismissed and dropped before a new one is
		                    // made. This keeps only one progress dialog alive when several workers
		                    // post SHOW_PROGRESS_DIALOG.
		                    if (mProgressDialog != null) {
		                        if (mProgressDialog.isShowing()) {
		                            mProgressDialog.dismiss();
		                        }
		                        mProgressDialog = null;
		                    }
		                    mProgressDialog = Utils.getProgressDialog(MembersListActivity.this, (String) msg.obj);
		                    mProgressDialog.show();
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
		                break;
		
		                // 隐藏进度框
		            case DISMISS_PROGRESS_DIALOG:
		                try {
		                    if (mProgressDialog != null) {
		                        if (mProgressDialog.isShowing()) {
		                            mProgressDialog.dismiss();
		                        }
		                        
		                    }
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
		                break;
		
		                // 显示Toast窗口
		            case SHOW_TOAST_MESSAGE:
		                try {
		                	Utils.showToast(MembersListActivity.this, msg.obj.toString());
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
		                break;
		
		
		            case GET_GROUPLIST_SUCCESS:
		            	// Page 1 means a full reload, so both lists are emptied. Every group is
		            	// collapsed 100 ms later, which gives the refreshed adapter time to be
		            	// drawn first, so groups that were open before the reload end up closed.
		            	if (pageIndex == 1) {
		            		clubMembers.clear();
		            		mChildMemberList.clear();
		            		myHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									for (int i = 0; i < adapter.getGroupCount(); i++) {
										mMemberListView.collapseGroup(i);
									}
								}
							}, 100);
						}
		            	// pageIndex advances only on a non-empty page. For example, a first load
		            	// returning 20 teams moves it from 1 to 2. If load-more then returns 0
		            	// teams, it stays 2, and the next pull asks for page 2 again.
		            	if(mClubMemberListReturn.getTeamMemberList().size()>0){
		            		pageIndex++;
		            		clubMembers.addAll(mClubMemberListReturn.getTeamMemberList());
		            		initChildMemberList(mClubMemberListReturn.getTeamMemberList());
		            	}
		            	updateManagerInfo();
		            	//不在任何团里
		            	if("0".equals(mUserTeamId)){
		            		btnExitGroup.setEnabled(false);
		            		btnExitGroup.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
		            	}else{
		            		btnExitGroup.setEnabled(true);
		            		btnExitGroup.setBackgroundResource(R.drawable.orange_rectangle);
		            	}
		            	adapter.setDeclarePermission(isDeclareP);
		            	adapter.notifyDataSetChanged();
		            	// 0为成功
		            	if (mGetDataType == 1) {
		            		mPullToRefreshLayout.refreshFinish(0);
		            	} else if (mGetDataType == 2) {
		            		mPullToRefreshLayout.loadmoreFinish(0);
		            	}
		            	
		            	break;
		            case GET_GROUPLIST_FAIL:
		            	try {
		            		Utils.showToast(MembersListActivity.this, msg.obj.toString());
		            	} catch (Exception e) {
		            		e.printStackTrace();
		            	}
		            	// 1为失败
		            	if (mGetDataType == 1) {
		            		mPullToRefreshLayout.refreshFinish(1);
		            	} else if (mGetDataType == 2) {
		            		mPullToRefreshLayout.loadmoreFinish(1);
		            	}
		            	break;
		            case DELETE_MEMBERLIST_SUCCESS:
		            	Utils.showToast(MembersListActivity.this, getString(R.string.delete_message_success));
		            	mDeleteMemberBtn.setVisibility(View.GONE);
		            	adapter.setIsDelete(false);
		            	// A successful delete leaves delete mode and reloads from page 1.
		            	// RESULT_OK is also set so this activity's caller receives the change.
		            	pageIndex = 1;
		            	getGroupListThread();
		            	setResult(Activity.RESULT_OK);
		            	break;
		            case GET_MEMBERLIST_SUCCESS:
		            	// Page 1 replaces the team's placeholder list and marks it as loaded,
		            	// while later pages append. The page index advances only on a non-empty
		            	// reply. For example, 50 members move a team from page 1 to 2, then 10
		            	// more move it to 3, and an empty reply leaves it at 3.
		            	GetTeamMemberReturn mTeamMemberReturn = (GetTeamMemberReturn) msg.obj;
		            	int childPage = clubMembers.get(msg.arg1).getPageIndex();
		            	if(childPage == 1){
		            		mChildMemberList.set(msg.arg1, mTeamMemberReturn.getMemberList());
		            		clubMembers.get(msg.arg1).setEverRefresh(true); 
		            	}else{
		            		mChildMemberList.get(msg.arg1).addAll(mTeamMemberReturn.getMemberList());
		            	}
		            	if(mTeamMemberReturn.getMemberList().size()>0){
		            		childPage++;
		            		clubMembers.get(msg.arg1).setPageIndex(childPage);
		            	}
		            	// The same outer list is passed to the adapter again, so the replaced
		            	// inner list is used. An expanded group only needs a redraw, while a
		            	// collapsed one is marked as loaded and expanded here.
		            	adapter.setMemberList(mChildMemberList);
		            	if(mMemberListView.isGroupExpanded(msg.arg1)){
		            		adapter.notifyDataSetChanged();
		            	}else{
		            		clubMembers.get(msg.arg1).setEverRefresh(true); 
		            		mMemberListView.expandGroup(msg.arg1);
		            	}
		            	break;
		           // Redraws so the cleared loading flag takes effect, then shows the error text.
		           // The team stays unloaded, so the next click requests page 1 again.
		           case GET_MEMBERLIST_FAIL:
		        	   adapter.notifyDataSetChanged();
		        	   try {
		        		   Utils.showToast(MembersListActivity.this, msg.obj.toString());
		        	   } catch (Exception e) {
		        		   e.printStackTrace();
		        	   }
		            	break;
		        	// Shows the success toast and closes the bottom menu before finishing with
		        	// RESULT_OK. The exit-team button path reaches this too, and dismissing the
		        	// menu works whether or not it is open.
		        	case QUIT_GROUP_SUCCESS:
		        		Utils.showToast(MembersListActivity.this, getString(R.string.exit_group_sucess));
		        		commentDialog.dismiss();
		        		setResult(Activity.RESULT_OK);
		        		MembersListActivity.this.finish();
		        		break;
		        }
		        
		    }

	};
	
	/**更新部分UI**/
	private void updateManagerInfo() {
		CircleImageView managerImage = (CircleImageView) mMemberListViewHeader.findViewById(R.id.club_home_detail_circleimageView_avatar);
		TextView managerNickNametv = (TextView) mMemberListViewHeader.findViewById(R.id.praise_personal_name_textview);
		TextView manager = (TextView) mMemberListViewHeader.findViewById(R.id.tvManage);
		manager.setVisibility(View.VISIBLE);
		
		if("1".equals(isManager)){
			if(requestNumber != 0){
				topView.setVisibility(View.VISIBLE);
				btnNew.setText(new StringBuilder().append(requestNumber).append(getString(R.string.club_request_number)).toString());
			}else{
				topView.setVisibility(View.GONE);
			}
			managerNickNametv.setText(R.string.me);
		}else{
			topView.setVisibility(View.GONE);
			managerNickNametv.setText(mManagerNickName);
		}
		if (!TextUtils.isEmpty(mManagerAvatar)) {
			// A relative avatar path is prefixed with BASE_URL and "api/", and the result is
			// stored back in mManagerAvatar. The image is loaded through Universal Image Loader,
			// and an empty path shows the default picture instead.
			if (!Utils.isAbsoluteUrlPath(mManagerAvatar)) {
				mManagerAvatar = HttpConfig.BASE_URL + "api/" + mManagerAvatar;
			}
			ImageLoader.getInstance().displayImage(mManagerAvatar, managerImage, ImageLoadOptions.getOptionsAvatar(),
					ImageLoadOptions.getImageLoadigListener());
		} else {
			managerImage.setImageResource(R.drawable.community_unkown_image);
		}
	}
	
    /**
     * The first back press only leaves delete or edit mode and hides the delete button. The
     * activity finishes when neither mode is active, or when no adapter exists.
     */
    @Override
    public void onBackPressed() {
    	if(null != adapter){
    		if(adapter.getIsDelete() || adapter.getEditState()){
    			adapter.setIsDelete(false);
    			adapter.setToNonEditState();
    			mDeleteMemberBtn.setVisibility(View.GONE);
    		}else{
    			finish();
    		}
    	}else{
    		finish();
    	}
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A single bottom dialog created in onCreate. showBottomDialog swaps its content, and
	 * QUIT_GROUP_SUCCESS dismisses it.
	 */
	BottomDialog commentDialog;

}
