/*
 * Lets a user pick up to three members of a team as its supervisors and send that choice to the
 * server. Pages of up to 50 members are fetched on worker threads, and the results are posted to a
 * Handler on the UI thread. That Handler appends each page to memberList and preselects the
 * current supervisors. Choices are held in mSelectedList as indices into memberList: the adapter
 * reads them to draw check marks, and the submit thread maps them back to members. A successful
 * submit sets RESULT_OK and closes the screen.
 */
package com.mobile.chilinehealth.club;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetTeamMemberPost;
import com.mobile.chilinehealth.http.model.GetTeamMemberReturn;
import com.mobile.chilinehealth.http.model.SetTeamSuperviorPost;
import com.mobile.chilinehealth.model.TeamMember;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SupervisorChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Built in initHandler on the UI thread; both worker threads post their results here, so list,
	 * dialog and toast changes run on that thread.
	 */
	private Handler myHandler;
	private GroupSelectAdapter mGAdapter;
	private XListView mGroupNameListView;
	private TextView mTitleView;
	/**
	 * Latest member-list response; written by the fetch thread and read by the handler on
	 * GET_MEMBERLIST_SUCCESS.
	 */
	private GetTeamMemberReturn mDataReturn;
	private Button mConfirmBtn;
	private String mClubId;
	private String userTeamId;
	/**
	 * Next page to request; reset to 1 on pull-to-refresh and advanced only when a page returns at
	 * least one member, so after an empty page load-more asks for the same page again.
	 */
	private int mPageIndex = 1;
	private String mIsDp;
	private boolean mIsManager;
	private Dialog mLoadingDialog;
	/**
	 * Indices into memberList, not list-view positions, which are one higher because of the header
	 * row.
	 */
	private Set<Integer> mSelectedList = new HashSet<Integer>();
	private static final int SHOW_PROGRESS_DIALOG = 1;
	private static final int DISMISS_PROGRESS_DIALOG = 2;
	private static final int SHOW_TOAST_MESSAGE = 3;
	private static final int GET_MEMBERLIST_SUCCESS = 4;
	private static final int GET_MEMBERLIST_FAIL = 5;
	/**
	 * The DELETE_MEMBER codes carry the result of the supervisor submit, not a deletion.
	 */
	private static final int DELETE_MEMBER_SUCCESS = 6;
	private static final int DELETE_MEMBER_FAIL = 7;
	/**
	 * Shared with the adapter as its mData, so changes here appear after notifyDataSetChanged.
	 */
	private List<TeamMember> memberList = new ArrayList<TeamMember>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supervisor_choose);
		mGAdapter = new GroupSelectAdapter(this, memberList);
		// The handler and the dialog from initView must exist before initData starts the first
		// fetch, whose thread posts SHOW_PROGRESS_DIALOG at once.
		initHandler();
		initView();
		initData();
	}
	
	private void initView() {
		mLoadingDialog = Utils.getProgressDialog(this,
				getString(R.string.updating));
		mGroupNameListView = (XListView) findViewById(R.id.member_list);
		mGroupNameListView.setPullLoadEnable(true);
		mGroupNameListView.setShowUpdateTime(false);
		mGroupNameListView.setAutoLoadMoreEnable(true);
		mGroupNameListView.setAdapter(mGAdapter);
		mGroupNameListView.setOnItemClickListener(this);
		mGroupNameListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Page 1 makes the handler replace the list and clear the selection instead of
				// appending.
				mPageIndex = 1;
				getMemberListThread();
			}

			@Override
			public void onLoadMore() {
				// mPageIndex already points at the next page because the handler advanced it after
				// the last non-empty page.
				getMemberListThread();
			}
		});

		mTitleView = (TextView) findViewById(R.id.textview_title);

		ImageView titleLeftView = (ImageView) findViewById(R.id.textview_left);
		titleLeftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mConfirmBtn = (Button)findViewById(R.id.tvSure);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At least one member must be chosen, so this button cannot clear every
				// supervisor.
				if(mSelectedList == null || mSelectedList.isEmpty()){
					Utils.showToast(SupervisorChooseActivity.this, getString(R.string.choose_one_member));
					return;
				}
				// With no members loaded there is nothing to submit, so the screen just closes.
				if(memberList.size()==0){
					finish();
				}else{
					setTeamSupervior();
				}
			}
		});
	}
    
   
	/**
	 * Joins member uids with commas and no trailing separator, e.g. uids a, b, c give "a,b,c".
	 */
	public String parseListToString(List<TeamMember> members) { 
        StringBuilder string = new StringBuilder(); 
        int size = members.size();
        	for(int i = 0;i<size;i++){
        		   TeamMember member = members.get(i);
        		   string.append(member.getUid());
        		   if(i<size -1){
        			   string.append(","); 
        		   }
        	}
        LogUtils.logDebug("supervisorList", "parseListToString=" + string.toString()); 
        return string.toString(); 
    } 

	private void initData() {
		Intent intent = getIntent();
		// mIsDp is compared with "1" in the adapter; mIsManager keeps a manager from selecting
		// their own row.
		mClubId = intent.getStringExtra("clubId");
		userTeamId = intent.getStringExtra("userTeamId");
		mIsDp = intent.getStringExtra("isDPermissionOpen");
		mIsManager = intent.getBooleanExtra("isManager",false);
		String userTeamName = intent.getStringExtra("userTeamName");
		mTitleView.setText(userTeamName);
		getMemberListThread();
	}
	
	private void initHandler() {
		myHandler = new Handler() {

			@Override
			public void handleMessage(final Message msg) {
			    switch (msg.what) {
			    // RESULT_OK tells the caller the supervisors changed before this screen closes.
			    case DELETE_MEMBER_SUCCESS:
			    	Utils.showToast(SupervisorChooseActivity.this,getString(R.string.choose_supervisor_tips));
			    	setResult(RESULT_OK);
			    	finish();
			    	break;
			    case SHOW_PROGRESS_DIALOG:
			    	try {
			    		if (!mLoadingDialog.isShowing()) {
			    			mLoadingDialog.show();
			    		}
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}
			    	break;
			    case DISMISS_PROGRESS_DIALOG:
			    	try {
			    		if (mLoadingDialog != null) {
			    			if (mLoadingDialog.isShowing()) {
			    				mLoadingDialog.dismiss();
			    			}
			    		}
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}
			    	break;
			    case SHOW_TOAST_MESSAGE:
			    	try {
			    		Utils.showToast(SupervisorChooseActivity.this,
			    				msg.obj.toString());
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}
			    	break;
			    case GET_MEMBERLIST_SUCCESS:
			    	// A first page replaces the data, and old selections are cleared because their
			    	// indices pointed into the replaced list.
			    	if (mPageIndex == 1) {
			    		memberList.clear();
			    		mSelectedList.clear();
			    	}
			    	List<TeamMember> members = mDataReturn.getMemberList();
			    	int size = members.size();
			    	for(int i = 0;i<size;i++){
			    		TeamMember member = members.get(i);
			    		// preselect current supervisors by their index in the full list
			    		if(member.isSupervisor()){
			    			// Offsets by the count already loaded, before addAll; with 50 members
			    			// loaded, a supervisor at i = 3 in the new page gets index 53. This
			    			// preselection is not held to the three-member limit.
			    			mSelectedList.add(memberList.size() + i);
			    		}
			    	}
			    	memberList.addAll(members);
			    	if (mDataReturn.getMemberList().size() > 0) {
			    		mPageIndex++;
			    	}
			    	mGAdapter.notifyDataSetChanged();
			    	// Both indicators are stopped because either refresh or load-more may have
			    	// started this fetch.
			    	mGroupNameListView.stopRefresh();
			    	mGroupNameListView.stopLoadMore();
			    	break;
			    case GET_MEMBERLIST_FAIL:
			    	mGroupNameListView.stopRefresh();
			    	mGroupNameListView.stopLoadMore();
			    	// msg.obj is the error text set by the fetch thread.
			    	Utils.showToast(SupervisorChooseActivity.this, msg.obj.toString());
			    	break;
			    case DELETE_MEMBER_FAIL:
			    	Utils.showToast(SupervisorChooseActivity.this, msg.obj.toString());
			    	break;
			    default:
			    	break;
			    }
			}
		};
	}

	
	/**
	 * Runs on a worker thread: maps each selected index to its member, sends the joined uids with
	 * the team id, and posts DELETE_MEMBER_SUCCESS or DELETE_MEMBER_FAIL with an error text.
	 */
	private void setTeamSupervior() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				BaseReturn resultetObj;
				List<TeamMember> selectedMemberList = new ArrayList<TeamMember>();
				// HashSet order is unspecified, so the uid order in the request need not match the
				// on-screen order.
				for(Integer position :mSelectedList){
					selectedMemberList.add(memberList.get(position));
				}
				SetTeamSuperviorPost setTeamSuperviorPost = new SetTeamSuperviorPost();
				setTeamSuperviorPost.setKEY_TEAM_ID(userTeamId);
				setTeamSuperviorPost.setKEY_SUPERVIOR_LIST(parseListToString(selectedMemberList));
				try {
					resultetObj = PYHHttpServerUtils.setTeamSupervior(setTeamSuperviorPost);
					// A status of "true" means success; otherwise the server code is turned into a
					// message by ErrorMessageUtils.
					if (resultetObj.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(DELETE_MEMBER_SUCCESS);
					} else {
						String message = ErrorMessageUtils.getErrorMessage(SupervisorChooseActivity.this, resultetObj.getCode());
						Message msgs = new Message();
						msgs.what = DELETE_MEMBER_FAIL;
						msgs.obj = message;
						myHandler.sendMessage(msgs);
					}
				} catch (ConnectionException  e) {
					e.printStackTrace();
					Message msgs = new Message();
					msgs.what = DELETE_MEMBER_FAIL;
					msgs.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msgs);
				} catch (IOException e) {
					e.printStackTrace();
					Message msgs = new Message();
					msgs.what = DELETE_MEMBER_FAIL;
					msgs.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msgs);
				} catch (Exception e) {
					e.printStackTrace();
					Message msgs = new Message();
					msgs.what = DELETE_MEMBER_FAIL;
					msgs.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msgs);
				} finally {
					// The finally block queues the dismiss after the result message, so the
					// Handler, which takes messages in order, shows the toast before the dialog
					// closes.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}
			}
		}).start();
	}
	
	/**
	 * Requests up to 50 members of this club and team for the current user, using mPageIndex as it
	 * stands when the thread runs.
	 */
	private void getMemberListThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				GetTeamMemberPost getmemberPost = new GetTeamMemberPost();
				getmemberPost.setKEY_COUNT("50");
				getmemberPost.setKEY_CLUBID(mClubId);
				getmemberPost.setKEY_PAGE(String.valueOf(mPageIndex));
				getmemberPost.setUid(User.getInstance().getUid());
				getmemberPost.setKEY_TEAMID(userTeamId);
				try {
					// Stored in the field, not passed in the message, because the handler reads
					// mDataReturn directly.
					mDataReturn = PYHHttpServerUtils.getTeamMemberList(getmemberPost);
					if (mDataReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(GET_MEMBERLIST_SUCCESS);
					} else {
						String message = ErrorMessageUtils.getErrorMessage(SupervisorChooseActivity.this,
								mDataReturn.getCode());
						Message msgs = new Message();
						msgs.what = GET_MEMBERLIST_FAIL;
						msgs.obj = message;
						myHandler.sendMessage(msgs);
					}
				}  catch (ConnectionException  e) {
					e.printStackTrace();
					Message msgs = new Message();
					msgs.what = GET_MEMBERLIST_FAIL;
					msgs.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msgs);
				} catch (IOException e) {
					e.printStackTrace();
					Message msgs = new Message();
					msgs.what = GET_MEMBERLIST_FAIL;
					msgs.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msgs);
				} catch (Exception e) {
					e.printStackTrace();
					Message msgs = new Message();
					msgs.what = GET_MEMBERLIST_FAIL;
					msgs.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msgs);
				} finally {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}
			}
		}).start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String userUid = User.getInstance().getUid();
		// position 0 is the list header
		String onClickUid = memberList
				.get(position - 1).getUid();
		// A manager cannot toggle their own row; the adapter also hides that row's selector.
		if (mIsManager && userUid.equals(onClickUid)) {
			return;
		}
		// Converts the list-view position to a memberList index, which is the form kept in
		// mSelectedList.
		mGAdapter.setGroupSelectedPosition(position - 1);
	}
	
	/**
	 * Draws each member row from the shared memberList, and marks a row as checked when its index
	 * is in mSelectedList.
	 */
	private class GroupSelectAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<TeamMember> mData;
		/**
		 * Caps how many members setGroupSelectedPosition lets the user select.
		 */
		private static final int MAX_SELECT_COUNT = 3;

		public GroupSelectAdapter(Context context,
				List<TeamMember> data) {
			mContext = context;
			mData = data;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public TeamMember getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are reused; child lookups happen only when a row is first inflated, and the
			// holder is read back from the tag afterwards.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.child_list_item, parent, false);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.praise_personal_name_textview);
				holder.ivAvatar = (CircleImageView) convertView
						.findViewById(R.id.club_home_detail_circleimageView_avatar);
				holder.tagLeader = (TextView) convertView
						.findViewById(R.id.tvManage);
				holder.selectImg = (ImageView) convertView
						.findViewById(R.id.ivDelete);
				holder.tvDeclare = (TextView) convertView
						.findViewById(R.id.textview_declare);
				holder.selectImg.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TeamMember teamMember = getItem(position);
			String headUrl = teamMember.getAvatar();
			// Declarations are shown only when mIsDp is "1" or the viewer is a manager.
			if("1".equals(mIsDp) || mIsManager){
				holder.tvDeclare.setVisibility(View.VISIBLE);
				holder.tvDeclare.setText(teamMember.getDeclaration());
			}else{
				holder.tvDeclare.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(headUrl)) {
				// A relative avatar path is prefixed with HttpConfig.BASE_URL plus "/zhj"; an
				// absolute URL is used as it is.
				if(!Utils.isAbsoluteUrlPath(headUrl)){
					headUrl = HttpConfig.BASE_URL + "/zhj" + headUrl;
				}
				ImageLoader.getInstance().displayImage(
						 headUrl,
						 holder.ivAvatar, ImageLoadOptions.getOptionsAvatar(),
						ImageLoadOptions.getImageLoadigListener());
			} else {
				holder.ivAvatar.setImageResource(R.drawable.community_unkown_image);
			}
			// The supervisor tag shows the flag the server sent, not the current choice; the check
			// mark below shows the choice.
			if(teamMember.isSupervisor()){
				holder.tagLeader.setVisibility(View.VISIBLE);
				holder.tagLeader.setText(R.string.supervisor);
				holder.tagLeader.setTextColor(SupervisorChooseActivity.this.getResources().getColor(R.color.red));
			}else{
				holder.tagLeader.setVisibility(View.GONE);
			}
			// Here the adapter position equals the memberList index, the same form mSelectedList
			// holds.
			if (mSelectedList.contains(position)) {
				holder.selectImg.setImageResource(R.drawable.icon_run_checked);
			} else {
				holder.selectImg.setImageResource(R.drawable.member_delete);
			}
			String personName = teamMember.getNickname();
			// The current user's row reads as "me", and a manager gets no selector on it.
			if (User.getInstance().getUid().equals(teamMember.getUid())) {
				holder.tvName.setText(R.string.me);
				if (mIsManager) {
					holder.selectImg.setVisibility(View.GONE);
				}
			} else {
				holder.tvName.setText(personName);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
			TextView tvDeclare;
			ImageView ivAvatar;
			TextView tagLeader;
			ImageView selectImg;

		}

		/**
		 * Toggles one index: it is removed if present, and otherwise added only when fewer than
		 * three are chosen. With {0, 4, 7} chosen, tapping 2 shows the tip and changes nothing,
		 * while tapping 4 removes it.
		 */
		public void setGroupSelectedPosition(int selectedPosition) {
			if (!mSelectedList.contains(selectedPosition)) {
				if (mSelectedList.size() >= MAX_SELECT_COUNT) {
					Utils.showToast(mContext, getString(R.string.choose_group_leader_tip));
					return;
				}
				mSelectedList.add(selectedPosition);
			} else {
				// Set has only remove(Object), so the int is boxed and the value is removed, not
				// an element by position.
				mSelectedList.remove(selectedPosition);
			}
			this.notifyDataSetChanged();

		}
	}

}
