/*
 * Binds a list of club members to rows that show an avatar, a name, a manager badge and a delete
 * icon. The adapter keeps its own copy of the members, replaced whole by update, and one isDelete
 * flag that sets the delete icons' visibility on every row. A long press on a row flips that flag
 * when the viewer is a manager, then redraws every row. A tap opens the logged-in user's own home
 * screen or another user's info screen, and delete-icon taps go to the listener passed in.
 */
package com.mobile.chilinehealth.club.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.model.ClubMember;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MemberListAdapter extends BaseAdapter {
	/**
	 * Shared by all rows: when true, each row except the logged-in user's own shows its delete
	 * icon.
	 */
	private boolean isDelete = false;
	private Context context;
	private List<ClubMember> clubMembers;
	private View.OnClickListener clickListener;
	/**
	 * Only the value "1" lets a long press flip delete mode.
	 */
	private String isManager;
	
	public MemberListAdapter(Context context, List<ClubMember> clubMembers,View.OnClickListener clickListener,String isManager) {
		this.context = context;
		// Copies the caller's list, so later changes to that list show only after update is
		// called.
		this.clubMembers = new ArrayList<ClubMember>();
		this.clubMembers.addAll(clubMembers);
		this.clickListener = clickListener;
		this.isManager = isManager;
	}

	/**
	 * Replaces the contents in place, then notifies so the list rebinds its rows.
	 */
	public void update(List<ClubMember> clubMembers) {
		this.clubMembers.clear();
		this.clubMembers.addAll(clubMembers);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return clubMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return clubMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ClubMember clubMember = clubMembers.get(position);
		// Rows are recycled, so every state below is set in each branch to clear what the previous
		// member left behind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.child_list_item, parent, false);
		}
		CircleImageView ivIcon = ViewHolder.get(convertView, R.id.club_home_detail_circleimageView_avatar);
		ImageView ivDelete = ViewHolder.get(convertView, R.id.ivDelete);
		TextView tvName = ViewHolder.get(convertView, R.id.praise_personal_name_textview);
		TextView tvManage = ViewHolder.get(convertView, R.id.tvManage);
		if (!TextUtils.isEmpty(clubMember.getAvatar())) {
			String avatar = clubMember.getAvatar();
			// The literal text "null" also counts as no avatar and falls back to the placeholder.
			if(avatar!=null&&!"".equals(avatar)&&!"null".equals(avatar)){
				// A relative path gets the base URL plus "api/" in front, e.g. "a/b.png" becomes
				// BASE_URL + "api/a/b.png".
				if(!Utils.isAbsoluteUrlPath(avatar)){
					avatar = HttpConfig.BASE_URL+"api/"+avatar;
				}
				ImageLoader.getInstance().displayImage(avatar, ivIcon,
						ImageLoadOptions.getOptionsAvatar(), ImageLoadOptions.getImageLoadigListener());
			}else{
				ivIcon.setImageResource(R.drawable.community_unkown_image);
			}
		}else{
			ivIcon.setImageResource(R.drawable.community_unkown_image);
		}
		// The tag carries the member, so the shared listener can tell which member was tapped.
		ivDelete.setTag(clubMember);
		ivDelete.setOnClickListener(clickListener);
		if(isDelete){
			// The logged-in user's own row never shows a delete icon.
			if(!clubMember.getUid().equals(User.getInstance().getUid())){
				ivDelete.setVisibility(View.VISIBLE);
			}else{
				ivDelete.setVisibility(View.GONE);
			}
		}else{
			ivDelete.setVisibility(View.GONE);			
		}
		if (!TextUtils.isEmpty(clubMember.getNickname())) {
			// The user's own row shows the localized "me" text instead of the nickname.
			if(clubMember.getUid().equals(User.getInstance().getUid())){
				tvName.setText(R.string.me);
			}else{
				tvName.setText(clubMember.getNickname());
			}
		}
		if(!TextUtils.isEmpty(clubMember.getIsmanager())){
			// "0" marks an ordinary member, and any other non-empty value shows the badge;
			// INVISIBLE keeps the badge's space in the layout.
			if(clubMember.getIsmanager().equals("0")){
				tvManage.setVisibility(View.INVISIBLE);
				tvName.setTextColor(context.getResources().getColor(R.color.black));
			}else{
				tvManage.setVisibility(View.VISIBLE);
				tvName.setTextColor(context.getResources().getColor(R.color.black));
			}
		}else{
			tvManage.setVisibility(View.INVISIBLE);
			tvName.setTextColor(context.getResources().getColor(R.color.black));
		}
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(isManager.equals("1")){
					// Notifying redraws every row, so all delete icons appear or vanish together;
					// returning false leaves the event unconsumed.
					isDelete = isDelete?false:true;
					notifyDataSetChanged();
				}
				return false;
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(User.getInstance().getUid().equals(clubMember.getUid())){
					// 启动到自己主页的Activity
	                Intent intent = new Intent(context, PersonalHomeActivityNew.class);
					intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, clubMember.getUid());
					context.startActivity(intent);
				}else{
					// 启动到别人主页的Activity
	                Intent intent = new Intent(context, OthersInformationActivity.class);
	                intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, clubMember.getUid());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	public boolean getIsDelete() {
		return isDelete;
	}

	/**
	 * Does not notify, so rows change only when the list next redraws.
	 */
	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	
}
