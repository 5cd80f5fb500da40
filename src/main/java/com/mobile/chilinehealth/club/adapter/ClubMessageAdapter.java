/*
 * Shows a list of club message summaries, one row per ClubMessage with the sender's avatar, name,
 * unread count and time. The adapter keeps its own copy of the list, and update replaces that
 * copy's contents and redraws the rows.
 */
package com.mobile.chilinehealth.club.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.model.ClubMessage;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ClubMessageAdapter extends BaseAdapter {

	private List<ClubMessage> clubMessages;
	private Context context;

	public ClubMessageAdapter(Context context, List<ClubMessage> clubMessages) {
		this.context = context;
		// Copied into a new ArrayList, so adding or removing items in the caller's list does not
		// change the rows until update is called.
		this.clubMessages = new ArrayList<ClubMessage>();
		this.clubMessages.addAll(clubMessages);
	}

	public void update(List<ClubMessage> clubMessages) {
		// Clearing and refilling keeps the same list object, and notifyDataSetChanged makes the
		// ListView rebind its visible rows.
		this.clubMessages.clear();
		this.clubMessages.addAll(clubMessages);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return clubMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return clubMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClubMessage clubMessage = clubMessages.get(position);

		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.club_message_item, parent, false);

		CircleImageView ivIcon = ViewHolder.get(convertView, R.id.ivIcon);
		TextView tvName = ViewHolder.get(convertView, R.id.tvName);
		TextView tvNumber = ViewHolder.get(convertView, R.id.tvNumber);
		TextView tvTime = ViewHolder.get(convertView, R.id.tvTime);
		if (clubMessage != null && !TextUtils.isEmpty(clubMessage.getAvatar())) {
			String avator = clubMessage.getAvatar();
			// An avatar without "api/" is treated as relative and prefixed with BASE_URL + "api/";
			// with no avatar, a fixed unknown-user image is shown.
			if (!avator.contains("api/")) {
				avator = HttpConfig.BASE_URL + "api/" + clubMessage.getAvatar();
			}
			ImageLoader.getInstance().displayImage(avator, ivIcon, ImageLoadOptions.getNoneOptions(),
					ImageLoadOptions.getImageLoadigListener());
		} else {
			ivIcon.setImageResource(R.drawable.community_unkown_image);
		}

		if (clubMessage != null && !TextUtils.isEmpty(clubMessage.getNikcname())) {
			tvName.setText(clubMessage.getNikcname() + context.getString(R.string.club_func_message_from));
		}
		// The count badge is hidden when the count is empty and when it is exactly "0".
		if (clubMessage != null && !TextUtils.isEmpty(clubMessage.getMessagecount())) {
			tvNumber.setText(clubMessage.getMessagecount());
			if (clubMessage.getMessagecount().equals("0")) {
				tvNumber.setVisibility(View.GONE);
			} else {
				tvNumber.setVisibility(View.VISIBLE);
			}
		} else {
			tvNumber.setVisibility(View.GONE);
		}
		if (clubMessage != null && !TextUtils.isEmpty(clubMessage.getTime())) {

			// The time string must parse as a long, or Long.valueOf throws NumberFormatException;
			// the value is formatted by Utils.getDateFormat9 for display.
			tvTime.setText(Utils.getDateFormat9(Long.valueOf(clubMessage.getTime())));
		}

		return convertView;
	}

}
