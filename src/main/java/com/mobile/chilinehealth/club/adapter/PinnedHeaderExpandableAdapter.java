/*
 * Drives a club's member list as an expandable list, where each `ClubGroup` is a group row and the
 * `TeamMember` entries at the same index in the nested list are its children. It also acts as the
 * header adapter for `PinnedHeaderExpandableListView`, telling it when the pinned group header is
 * hidden, shown or pushed up, and filling that header like a group row. Three modes share the
 * child rows: edit state (a tap moves a member to another group; the group's supervisor icon opens
 * supervisor choice), delete state (taps toggle uids in `mDeleteMemberList`), and normal state (a
 * tap opens a profile). Callers supply data through `setGroupList` and `setMemberList`, which do
 * not redraw, and must set `setOnLoadingMore` before the "load more" row on a group's last child
 * can be tapped.
 */
package com.mobile.chilinehealth.club.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.ClubGroupActivity;
import com.mobile.chilinehealth.club.MembersListActivity;
import com.mobile.chilinehealth.club.SupervisorChooseActivity;
import com.mobile.chilinehealth.model.ClubGroup;
import com.mobile.chilinehealth.model.TeamMember;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.DensityUtil;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.PinnedHeaderExpandableListView;
import com.mobile.chilinehealth.view.PinnedHeaderExpandableListView.OnGroupChildClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter
		implements PinnedHeaderExpandableListView.HeaderAdapter {

	/**
	 * Used to inflate rows, read resources and launch activities, some of them for a result under
	 * `MembersListActivity.GROUP_EDIT_REQUEST_CODE`.
	 */
	private BaseActivity mActivity;

	/** 组元素数据列表 */
	private List<ClubGroup> mGroupMemberList;
	/** 组元素数据列表里面的子元素数据列表 */
	private List<List<TeamMember>> mTeMemberListList;
	private LayoutInflater inflater;
	private PinnedHeaderExpandableListView listView;
	/** 编辑状态 */
	private boolean mIsEditState;
	/**删除状态*/
	private boolean isDelete;
	/**被删除成员的uid*/
	private List<String> mDeleteMemberList;
	/** 所要进入的圈子ID */
	private String mClubId;
	
	/**
	 * Set by `setGroupList`; together with `mIsDPermissionOpen`, it decides whether member
	 * declarations are shown and is forwarded to `SupervisorChooseActivity`.
	 */
	private boolean mIsManager;
	private boolean mIsDPermissionOpen;
	/**
	 * Called with a group position when that group's "load more" row is tapped.
	 */
	private OnLoadingMore mOnLoadingMore;
	
	public PinnedHeaderExpandableAdapter(BaseActivity activity, PinnedHeaderExpandableListView listView, String clubId) {
		this(activity, listView);
		mClubId = clubId;
	}

	/**
	 * Field initializers run before this body, so `mOnGroupChildClickListener` is already non-null
	 * when handed to the list view along with two dp sizes converted to pixels.
	 */
	public PinnedHeaderExpandableAdapter(BaseActivity activity, PinnedHeaderExpandableListView listView) {
		mActivity = activity;
		this.listView = listView;
		inflater = LayoutInflater.from(mActivity);
		listView.setHeaderChildClickListener(
				DensityUtil.dip2px(activity, 25), DensityUtil.dip2px(activity, 63), mOnGroupChildClickListener);
	}

	/**
	 * Returns null when the group's member list is null; the outer list itself must already be
	 * set.
	 */
	public Object getChild(final int groupPosition, final int childPosition) {
		return (mTeMemberListList
				.get(groupPosition) != null) ? mTeMemberListList
				.get(groupPosition).get(childPosition) : null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createChildrenView();
		}
		final TextView tvName = (TextView) convertView
				.findViewById(R.id.praise_personal_name_textview);
		CircleImageView memberImg = (CircleImageView) convertView
				.findViewById(R.id.club_home_detail_circleimageView_avatar);
		
		final TextView tvManage = (TextView)convertView.findViewById(R.id.tvManage);
		
		final TextView tvDeclare = (TextView) convertView.findViewById(R.id.textview_declare);
		final ImageView ivDelete  = (ImageView)convertView.findViewById(R.id.ivDelete);
		final ImageView moveImg = (ImageView) convertView
				.findViewById(R.id.move_img);
		final LinearLayout loadMore = (LinearLayout) convertView.findViewById(R.id.load_more);
		final ProgressBar pBar = (ProgressBar) convertView.findViewById(R.id.refreshing_icon);
		
		loadMore.setVisibility(View.GONE);
		// Only a group's last child shows the "load more" row, with its spinner hidden until
		// tapped. Earlier rows hide it again because recycled views may have shown it.
		if(childPosition ==(mTeMemberListList.get(groupPosition).size() - 1)){
			loadMore.setVisibility(View.VISIBLE);
			pBar.setVisibility(View.GONE);
			loadMore.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// `mOnLoadingMore` must have been set, otherwise this tap fails.
					mOnLoadingMore.loadMore(groupPosition);
					pBar.setVisibility(View.VISIBLE);
				}
			});
		}
		
		final TeamMember mTeamMember = mTeMemberListList.get(groupPosition).get(
				childPosition);
		// Declarations are shown to managers, or to everyone when `setDeclarePermission` opened
		// them.
		if(mIsDPermissionOpen || mIsManager){
			tvDeclare.setText(mTeamMember.getDeclaration());
			tvDeclare.setVisibility(View.VISIBLE);
		}else{
			tvDeclare.setVisibility(View.GONE);
		}
		String memberAvatar = mTeamMember.getAvatar();
		// Resets the icon first, since a recycled row may still show the checked image from
		// another member.
		ivDelete.setImageResource(R.drawable.member_delete);
		// 进行图片的显示
		if (!TextUtils.isEmpty(memberAvatar)) {
			// 如果Url是绝对路径，无需拼接直接加载，否则进行绝对路径的拼接
			if (!Utils.isAbsoluteUrlPath(memberAvatar))
				memberAvatar = HttpConfig.BASE_URL + "/zhj" + memberAvatar;
			ImageLoader.getInstance().displayImage(memberAvatar, memberImg,
					ImageLoadOptions.getOptionsAvatar(),
					ImageLoadOptions.getImageLoadigListener());
		}else{
			memberImg.setImageResource(R.drawable.community_unkown_image);
		}
		
		// In edit state, tapping a member opens group selection for that uid in this club. The
		// result comes back to the activity under `GROUP_EDIT_REQUEST_CODE`.
		if(mIsEditState){
			moveImg.setVisibility(View.VISIBLE);
			ivDelete.setVisibility(View.GONE);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Bundle mBundle = new Bundle();
                    mBundle.putString("clubId", mClubId);
                    mBundle.putString("uid", mTeamMember.getUid());
                    mBundle.putString("fromTag", "chooseGroup");
                    // 组装Activity并启动
                    Intent mIntent = new Intent(mActivity,
                            ClubGroupActivity.class);
                    mIntent.putExtras(mBundle);
                    mActivity.startActivityForResult(mIntent, MembersListActivity.GROUP_EDIT_REQUEST_CODE);
				}
			});
		}else{
			if(isDelete){
				moveImg.setVisibility(View.GONE);
				ivDelete.setVisibility(View.VISIBLE);
				// The signed-in user's own row never gets a delete marker; other rows show checked
				// when their uid is already selected.
				if(!User.getInstance().getUid().equals(mTeamMember.getUid())){
					ivDelete.setVisibility(View.VISIBLE);
					if(mDeleteMemberList!=null&&mDeleteMemberList.contains(mTeamMember.getUid())){
						ivDelete.setImageResource(R.drawable.icon_run_checked);
					}else{
						ivDelete.setImageResource(R.drawable.member_delete);
					}
					
				}else{
					ivDelete.setVisibility(View.GONE);
				}
				convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						// The selection list is created lazily on the first tap after
						// `setIsDelete(false)` or `setDeleteMemberList(null)` cleared it.
						if(mDeleteMemberList== null){
							mDeleteMemberList = new ArrayList<String>();
						}
						// Tapping toggles: a selected uid is removed, an unselected one is added
						// unless it is the signed-in user, and then redrawing updates the icons.
						if(mDeleteMemberList.contains(mTeamMember.getUid())){
							mDeleteMemberList.remove(mTeamMember.getUid());
						}else{
							if(!User.getInstance().getUid().equals(mTeamMember.getUid())){
								mDeleteMemberList.add(mTeamMember.getUid());
							}
						}
						notifyDataSetChanged();
					}
				});
			}else{
				moveImg.setVisibility(View.GONE);
				ivDelete.setVisibility(View.GONE);
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The signed-in user opens their own home page; anyone else opens the
						// others' profile page. Both use the same uid extra key.
						if(User.getInstance().getUid().equals(mTeamMember.getUid())){
							Intent i = new Intent(mActivity,PersonalHomeActivityNew.class);
							i.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mTeamMember.getUid());
							mActivity.startActivity(i);
						}else{
							Intent i = new Intent(mActivity,OthersInformationActivity.class);
							i.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mTeamMember.getUid());
							mActivity.startActivity(i);
						}
					}
				});
			}
		}
		if (!TextUtils.isEmpty(mTeamMember.getNickname())) {
			// The signed-in user's row shows the "me" string instead of their nickname.
			if(User.getInstance().getUid().equals(mTeamMember.getUid())){
				tvName.setText(R.string.me);
			}else{
				tvName.setText(mTeamMember.getNickname());
			}
		}
		
		if(mTeamMember.isSupervisor()){
			tvManage.setVisibility(View.VISIBLE);
			tvManage.setText(R.string.supervisor);
			tvManage.setTextColor(mActivity.getResources().getColor(R.color.main_bar_origen));
		}else{
			// `INVISIBLE` rather than `GONE` keeps the label's space, so names line up whether or
			// not a member is a supervisor.
			tvManage.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Yields 0 when no member lists are set or this group's entry is null.
	 */
	public int getChildrenCount(int groupPosition) {
		return (mTeMemberListList != null && mTeMemberListList
				.get(groupPosition) != null) ? mTeMemberListList.get(
				groupPosition).size() : 0;
	}

	public Object getGroup(int groupPosition) {
		return (mGroupMemberList == null) ? null : mGroupMemberList
				.get(groupPosition);
	}

	public int getGroupCount() {
		return (mGroupMemberList == null) ? 0 : mGroupMemberList.size();
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view;
		if (convertView != null) {
			view = convertView;
		} else {
			view = createGroupView();
		}
		final LinearLayout groupItem = (LinearLayout) view
				.findViewById(R.id.group_item);
		final ImageView supervisorSetImg = (ImageView) view
				.findViewById(R.id.supervisor_setting_img);
		final ImageView iv = (ImageView) view.findViewById(R.id.arrow_img);
		if (isExpanded) {
			iv.setImageResource(R.drawable.spinner_right1);
		} else {
			iv.setImageResource(R.drawable.right_arrow_press);
		}
		final TextView text = (TextView) view.findViewById(R.id.nickname);
		text.setText(mGroupMemberList.get(groupPosition).getTeamName());
		final ProgressBar pBar = (ProgressBar) view.findViewById(R.id.memberlistBar);
		// The spinner follows the group's own `isLoadingShow` flag, so loading state is kept in
		// the `ClubGroup` data rather than in the view.
		if(mGroupMemberList.get(groupPosition).isLoadingShow()){
			pBar.setVisibility(View.VISIBLE);
		}else{
			pBar.setVisibility(View.INVISIBLE);
		}
		// In edit state, only groups whose team id is not "0" get the supervisor icon. Tapping it
		// takes the same path as tapping the pinned header.
		if (mIsEditState) {
			groupItem.setBackgroundColor(Color.TRANSPARENT);
			if (!"0".equals(mGroupMemberList.get(groupPosition).getTeamId())) {
				supervisorSetImg.setVisibility(View.VISIBLE);
				supervisorSetImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mOnGroupChildClickListener
								.onGroupChildClick(groupPosition);
					}
				});
			} else {
				supervisorSetImg.setVisibility(View.GONE);
			}
		} else {
			groupItem.setBackgroundColor(Color.WHITE);
			supervisorSetImg.setVisibility(View.GONE);
		}

		return view;
	}

	public boolean hasStableIds() {

		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	private View createChildrenView() {

		return inflater.inflate(R.layout.child_list_item, null);
	}

	private View createGroupView() {

		return inflater.inflate(R.layout.group_list_item, null);
	}

	/** 返回值：0 隐藏，1 显示，2 被推上 */
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {

		// 2 means the header is pushed up by the next group, 0 means hidden, 1 means shown. For a
		// group with 3 children, child 2 gives 2, and the group row itself (child -1) gives 0 if
		// collapsed and 1 if expanded. For a group with no children, childCount - 1 is -1, so the
		// group row gives 2 even when collapsed.
		if (groupPosition >= 0) {
			final int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				return 2;
			} else if (childPosition == -1
					&& !listView.isGroupExpanded(groupPosition)) {
				return 0;
			} else {
				return 1;
			}
		}

		return 0;
	}

	@Override
	public void configureHeader(View header, int groupPosition) {
		String groupData = mGroupMemberList.get(groupPosition).getTeamName();
		TextView textView = (TextView) header.findViewById(R.id.nickname);
		textView.setText(groupData);
		final ImageView iv = (ImageView) header.findViewById(R.id.arrow_img);
		final LinearLayout groupItem = (LinearLayout) header
				.findViewById(R.id.group_item);
		final ImageView supervisorSetImg = (ImageView) header
				.findViewById(R.id.supervisor_setting_img);
		if (listView.isGroupExpanded(groupPosition)) {
			iv.setImageResource(R.drawable.spinner_right1);
		} else {
			iv.setImageResource(R.drawable.right_arrow_press);
		}
		if (mIsEditState
				&& !"0".equals(mGroupMemberList.get(groupPosition).getTeamId())) {
			groupItem.setBackgroundColor(mActivity.getResources().getColor(
					R.color.register_tab_mail));
			supervisorSetImg.setVisibility(View.VISIBLE);
		} else {
			groupItem.setBackgroundColor(Color.WHITE);
			supervisorSetImg.setVisibility(View.GONE);
		}
	}

	/** 设置到编辑状态 */
	public void setToEditState() {
		// Redrawing applies the edit layout to every visible group and child row.
		mIsEditState = true;
		notifyDataSetChanged();
	}

	/** 设置到非编辑状态 */
	public void setToNonEditState() {
		mIsEditState = false;
		notifyDataSetChanged();
	}

	/** 获取编辑状态 */
	public boolean getEditState() {
		return mIsEditState;
	}

	/**获取删除状态*/
	public boolean getIsDelete(){
		return isDelete;
	}
	/**设置删除状态，退出删除状态时清空被删除成员列表*/
	public void setIsDelete(boolean isDelete){
		this.isDelete = isDelete;
		// Leaving delete state drops every selected uid.
		if(!isDelete){
			mDeleteMemberList = null;
		}
		notifyDataSetChanged();
	}
	private OnGroupChildClickListener mOnGroupChildClickListener = new OnGroupChildClickListener() {

		@Override
		public void onGroupChildClick(int groupPosition) {
			// Header taps outside edit state do nothing. In edit state, the chosen group's team id
			// and name, the club id and both permission flags are passed on.
			if (mIsEditState) {
                Intent intent = new Intent(mActivity,
                        SupervisorChooseActivity.class);
                intent.putExtra("userTeamId", mGroupMemberList.get(
                        groupPosition).getTeamId());
                intent.putExtra("userTeamName", mGroupMemberList.get(
                        groupPosition).getTeamName());
                intent.putExtra("clubId", mClubId);
                intent.putExtra("isManager", mIsManager);
                intent.putExtra("isDPermissionOpen", mIsDPermissionOpen);
                mActivity.startActivityForResult(intent, MembersListActivity.GROUP_EDIT_REQUEST_CODE);
            }
		}
	};

	/** 设置组数据 */
	public void setGroupList(List<ClubGroup> groupMemberList, boolean isManager) {
		// Keeps the caller's list itself and does not redraw; call `notifyDataSetChanged`
		// afterwards.
		mGroupMemberList = groupMemberList;
		mIsManager = isManager;
	}

	/** 设置组数据的子数据 */
	public void setMemberList(List<List<TeamMember>> teMemberListList) {
		// Index i must hold the members of group i in `mGroupMemberList`; no redraw is triggered.
		mTeMemberListList = teMemberListList;
	}
	/**得到被删除成员的Uid列表*/
	public List<String> getDeleteMemberList(){
		// May be null when no selection has been made since delete state was last left.
		return mDeleteMemberList;
	}
	/**设置被删除成员的Uid列表*/
	public void setDeleteMemberList(List<String> mDeleteMemberList){
		this.mDeleteMemberList = mDeleteMemberList;
		notifyDataSetChanged();
	}
	
	/**设置是否可以手动发表宣言*/
	public void setDeclarePermission(String isDeclare){
		// Only the exact string "1" opens declaration display; null or any other value closes it.
		// No redraw is triggered.
		if("1".equals(isDeclare)){
			mIsDPermissionOpen = true;
		}else{
			mIsDPermissionOpen = false;
		}
	}
	
	/**设置加载更多的监听*/
	public void setOnLoadingMore(OnLoadingMore onLoadingMore){
		this.mOnLoadingMore = onLoadingMore;
	}
	
	public interface OnLoadingMore{
		/**
		 * Receives the group position whose "load more" row was tapped.
		 */
		public void loadMore(int index);
	}
}
