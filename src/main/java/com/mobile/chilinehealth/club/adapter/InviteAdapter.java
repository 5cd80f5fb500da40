/*
 * Shows pending club join requests as list rows, each with the applicant's nickname, request time,
 * real name, reason and avatar, plus an allow button. The adapter keeps its own copy of the member
 * list, which `update` replaces wholesale before asking the list to redraw. Every row's allow
 * button shares one click listener from the caller and carries its `ClubMember` as the view tag,
 * so the listener can tell which request was tapped.
 */
package com.mobile.chilinehealth.club.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.model.ClubMember;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InviteAdapter extends BaseAdapter {

	/**
	 * Used to inflate row layouts and to read the localized label strings prefixed to each field.
	 */
	private Context context;
	/**
	 * Shared by every row's allow button; which member was tapped is found through the button's
	 * tag.
	 */
	private OnClickListener onClickListener;
	private List<ClubMember> clubMembers;
	
	/**
	 * Copies the given members into a new list, so later changes to the caller's list do not show
	 * until `update` is called. The list passed in must not be null, since `addAll` is called on
	 * it.
	 */
	public InviteAdapter(Context context, List<ClubMember> clubMembers, OnClickListener onClickListener) {
		this.context = context;
		this.clubMembers = new ArrayList<ClubMember>();
		this.clubMembers.addAll(clubMembers);
		this.onClickListener = onClickListener;
	}
	
	/**
	 * Replaces the whole contents with the new members, then redraws; the argument must not be
	 * null.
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
		// Position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ClubMember clubMember = clubMembers.get(position);
		View view = convertView;
		// A recycled row is reused as is; only a null `convertView` causes a new inflate.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.club_invite_item, parent, false);
		}
		TextView tvName = ViewHolder.get(view, R.id.tvName);
		TextView tvTime = ViewHolder.get(view, R.id.tvTime);
		TextView tvRealName =ViewHolder.get(view, R.id.tvRealName);
		TextView tvReason = ViewHolder.get(view, R.id.tvReason);
		CircleImageView ivIcon = ViewHolder.get(view, R.id.ivIcon);
		Button btnAllow = ViewHolder.get(view, R.id.btnAllow);
		if (!TextUtils.isEmpty(clubMember.getNickname())) {
			tvName.setText(clubMember.getNickname());
		}
		// For example, a date of 2 with submit label S renders as "2 S", with a single space
		// joining the two.
		if (!TextUtils.isEmpty(clubMember.getDate())) {
			tvTime.setText(new StringBuilder(clubMember.getDate()).append(" ").append(context.getString(R.string.club_invite_submit)).toString());
		}
		tvRealName.setText(new StringBuilder(context.getString(R.string.club_add_realname)).append(clubMember.getRealname()));
		tvReason.setText(new StringBuilder(context.getString(R.string.club_add_reason)).append(clubMember.getReason()).toString());
		
		// 封装并得到加载图片所需要的URL
		if (!TextUtils.isEmpty(clubMember.getAvatar())) {
			String avatarUrl = clubMember.getAvatar();
			if (avatarUrl != null && !"".equals(avatarUrl) && !"null".equals(avatarUrl)) {
				// 如果Url是绝对路径，无需拼接直接加载，否则进行绝对路径的拼接
				if (!Utils.isAbsoluteUrlPath(avatarUrl))
					avatarUrl = HttpConfig.BASE_URL + "api/" + avatarUrl;
				// The image loader fetches the avatar asynchronously into the icon, using the
				// shared avatar options and listener.
				ImageLoader.getInstance().displayImage(avatarUrl, ivIcon, ImageLoadOptions.getOptionsAvatar(), 
						ImageLoadOptions.getImageLoadigListener());
			} else {
				ivIcon.setImageResource(R.drawable.community_unkown_image);
			}
		} else {
			ivIcon.setImageResource(R.drawable.community_unkown_image);
		}
		
		// The tag is how the shared `onClickListener` learns which `ClubMember` this button
		// belongs to.
		btnAllow.setTag(clubMember);
		btnAllow.setOnClickListener(onClickListener);
		
		return view;
	}

}
