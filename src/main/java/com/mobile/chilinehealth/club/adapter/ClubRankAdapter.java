/*
 * Shows club teams as expandable groups with their ranked members as children, and supplies the
 * pinned header for PinnedHeaderExpandableListView. Groups come from setRankAdapterList and
 * children from setMemberList, where the child list at index i belongs to group i. Neither setter
 * calls notifyDataSetChanged, so the caller refreshes after setting them. The last member row of
 * each group holds a load-more bar that hands the group index to the OnLoadingMore callback.
 * getHeaderState and configureHeader tell the list how to draw the header for the group at the
 * top.
 */
package com.mobile.chilinehealth.club.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.model.RankList;
import com.mobile.chilinehealth.model.TeamRankMember;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.PinnedHeaderExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClubRankAdapter extends BaseExpandableListAdapter implements
        PinnedHeaderExpandableListView.HeaderAdapter {

    private Context context;
    private List<RankList> mRankAdpaterList;
    private List<List<TeamRankMember>> mChildMemberList;
    private PinnedHeaderExpandableListView mEListView;
    /**
     * Set only through setDeclarePermission. Together with isManage it decides whether member
     * declarations are shown.
     */
    private boolean mIsDPermissionOpen = false;
    private String isManage;

    /**
     * Must be set through setOnLoadingMore before any load-more bar is tapped, because the click
     * calls it directly.
     */
    private OnLoadingMore mOnLoadingMore;

    public ClubRankAdapter(Context context, PinnedHeaderExpandableListView eListView,String isManage) {
        this.context = context;
        mEListView = eListView;
        this.isManage = isManage;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null outer list or a null entry for the group gives no child instead of an exception.
        if (mChildMemberList == null || mChildMemberList.get(groupPosition) == null) {
            return null;
        }
        return mChildMemberList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null, or for which no lists are set yet, counts as having no
        // members.
        if (mChildMemberList == null || mChildMemberList.get(groupPosition) == null) {
            return 0;
        }
        return mChildMemberList.get(groupPosition).size();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.club_rank_item, parent, false);
        }


        if (mChildMemberList.get(groupPosition) == null || mChildMemberList.get(groupPosition).get(childPosition) == null) {
            // A null member entry makes this method return null instead of a row.
            convertView = null;
        } else {
            final TeamRankMember teamRankMember = mChildMemberList.get(groupPosition).get(childPosition);
            TextView groupRankTv = (TextView) convertView.findViewById(R.id.textview_item_no);
            CircleImageView memberImg = (CircleImageView) convertView.findViewById(R.id.run_create_people_circleimageView_avatar);
            TextView nickNameTv = (TextView) convertView.findViewById(R.id.textview_item_nickname);
            TextView levelTv = (TextView) convertView.findViewById(R.id.textview_item_level);
            TextView stepTv = (TextView) convertView.findViewById(R.id.textview_item_step);
            LinearLayout llFriend = (LinearLayout) convertView.findViewById(R.id.linearlayout_rank);
            LinearLayout loadMore = (LinearLayout) convertView.findViewById(R.id.load_more);
            // Hidden first because a recycled view may have been the last row of some group, where
            // the bar was shown.
            loadMore.setVisibility(View.GONE);
            final ProgressBar pBar = (ProgressBar) convertView.findViewById(R.id.refreshing_icon);
            // Only the last member row gets the bar; with 20 members that is childPosition 19.
            // Tapping it passes the group index to the callback and shows the spinner until the
            // row is bound again.
            if (childPosition == mChildMemberList.get(groupPosition).size()-1){
                loadMore.setVisibility(View.VISIBLE);
                pBar.setVisibility(View.GONE);
                loadMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnLoadingMore.loadMore(groupPosition);
                        pBar.setVisibility(View.VISIBLE);
                    }
                });
            }

            String memberAvatar = teamRankMember.getAvatar();
            final String memberUid = teamRankMember.getUid();
            String nickName = teamRankMember.getNickname();
            String stepNum = teamRankMember.getStep();
            String declare = teamRankMember.getDeclaration();

            // The rank is the position within the group plus one, so members must arrive in rank
            // order.
            groupRankTv.setText(String.valueOf(childPosition + 1));
            if (!TextUtils.isEmpty(memberAvatar)) {
                if (!Utils.isAbsoluteUrlPath(memberAvatar)) {
                    // Relative avatar paths get BASE_URL + "zhj" in front; absolute URLs are used
                    // unchanged.
                    memberAvatar = HttpConfig.BASE_URL + "zhj"+memberAvatar;
                }
                ImageLoader.getInstance().displayImage(
                        memberAvatar, memberImg,
                        ImageLoadOptions.getOptionsAvatar(),
                        ImageLoadOptions.getImageLoadigListener());

            } else {
                memberImg.setImageResource(R.drawable.community_unkown_image);
            }

            // The signed-in user's own row shows the localized "me" string instead of the
            // nickname. The click below then opens the personal home screen instead of another
            // user's profile page.
            if (User.getInstance().getUid().equals(memberUid)) {
                nickNameTv.setText(R.string.me);
            } else {
                nickNameTv.setText(nickName);
            }
            // The declaration shows when either the permission flag is on or isManage is "1";
            // otherwise the field is hidden.
            if (mIsDPermissionOpen||"1".equals(isManage)) {
                levelTv.setText(declare);
                levelTv.setVisibility(View.VISIBLE);
                levelTv.setTextColor(context.getResources().getColor(R.color.gray_color_help));
            } else {
                levelTv.setVisibility(View.GONE);
            }
            stepTv.setText(stepNum + context.getString(R.string.step));
            llFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (User.getInstance().getUid().equals(memberUid)) {
                        Intent intent = new Intent(context, PersonalHomeActivityNew.class);
                        intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, memberUid);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, OthersInformationActivity.class);
                        intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, memberUid);
                        context.startActivity(intent);
                    }
                }
            });
        }


        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mRankAdpaterList == null ? null : mRankAdpaterList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mRankAdpaterList == null ? 0 : mRankAdpaterList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.club_group_rank_item, parent,
                    false);
        }

        if (mRankAdpaterList == null || mRankAdpaterList.get(groupPosition) == null) {
            convertView = null;
        } else {
            final TextView groupRankTv = (TextView) convertView.findViewById(R.id.group_rank_tv);
            TextView groupNameTv = (TextView) convertView.findViewById(R.id.textview_item_nickname);
            TextView groupNumTv = (TextView) convertView.findViewById(R.id.textview_item_step);
            TextView groupAverageStepTv = (TextView) convertView.findViewById(
                    R.id.textview_near_friend_distance);
            ImageView arrowImg = (ImageView) convertView.findViewById(R.id.arrow_img);
            final ProgressBar pBar = (ProgressBar) convertView.findViewById(R.id.rankListBar);

            // The arrow follows the list's own expanded state, read at bind time.
            if (mEListView.isGroupExpanded(groupPosition)) {
                arrowImg.setImageResource(R.drawable.spinner_right1);
            } else {
                arrowImg.setImageResource(R.drawable.right_arrow_press);
            }

            // The spinner follows the isLoadingShow flag of each RankList, so the caller sets that
            // flag and refreshes to show or hide loading.
            if (mRankAdpaterList.get(groupPosition).isLoadingShow()){
                pBar.setVisibility(View.VISIBLE);
            } else {
                pBar.setVisibility(View.GONE);
            }


            // A team id of "0" shows "--" instead of a rank; any other team at index 2 shows "3".
            if ("0".equals(mRankAdpaterList.get(groupPosition).getTeamId())) {
                groupRankTv.setText("--");
            } else {
                groupRankTv.setText(String.valueOf(groupPosition + 1));
            }

            groupNameTv.setText(mRankAdpaterList.get(groupPosition).getTeamName());
            groupNumTv.setText(String.format(context.getString(R.string.group_num),
                    mRankAdpaterList.get(groupPosition).getTeamNumber()));
            groupAverageStepTv.setText(String.format(context.getString(R.string.average_step),
                    mRankAdpaterList.get(groupPosition).getAverageStep()));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change whenever the lists are replaced.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setRankAdapterList(List<RankList> rankAdapterList) {
        mRankAdpaterList = rankAdapterList;
    }

    public void setMemberList(List<List<TeamRankMember>> memberListList) {
        mChildMemberList = memberListList;
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // A negative group means no group is at the top of the list, so the header is hidden.
        if (groupPosition < 0) {
            return 0;
        }
        final int childCount = getChildrenCount(groupPosition);
        // 0: header hidden, 1: header visible, 2: header pushed up
        if (childPosition == childCount - 1) {
            // For a group of 5 members, child 4 returns 2 so the next group's header can push this
            // one up. Child -1 of a collapsed group returns 0, and every other case returns 1.
            return 2;
        } else if (childPosition == -1
                && !mEListView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition) {
        // Fills the pinned header with the same fields as a group row. The rank here is always
        // groupPosition + 1, and the loading spinner is not set.
        TextView groupRankTv = (TextView) header.findViewById(R.id.group_rank_tv);
        TextView groupNameTv = (TextView) header.findViewById(R.id.textview_item_nickname);
        TextView groupNumTv = (TextView) header.findViewById(R.id.textview_item_step);
        TextView groupAverageStepTv = (TextView) header.findViewById(
                R.id.textview_near_friend_distance);
        ImageView arrowImg = (ImageView) header.findViewById(R.id.arrow_img);

        if (mEListView.isGroupExpanded(groupPosition)) {
            arrowImg.setImageResource(R.drawable.spinner_right1);
        } else {
            arrowImg.setImageResource(R.drawable.right_arrow_press);
        }

        groupRankTv.setText(String.valueOf(groupPosition + 1));
        groupNameTv.setText(mRankAdpaterList.get(groupPosition).getTeamName());
        groupNumTv.setText(String.format(context.getString(R.string.group_num),
                mRankAdpaterList.get(groupPosition).getTeamNumber()));
        groupAverageStepTv.setText(String.format(context.getString(R.string.average_step),
                mRankAdpaterList.get(groupPosition).getAverageStep()));
    }

    public void setDeclarePermission(String permission) {
        // Any value other than "1", null included, turns the permission off.
        if ("1".equals(permission)) {
            mIsDPermissionOpen = true;
        } else {
            mIsDPermissionOpen = false;
        }
    }

    public void setOnLoadingMore(OnLoadingMore onLoadingMore){
        mOnLoadingMore = onLoadingMore;
    }

    /**
     * Receives the index of the group whose load-more bar was tapped.
     */
    public interface OnLoadingMore{
        void loadMore(int groupPosition);
    }
}
