/*
 * Backs a list whose first row is a header about the club creator and whose other rows are member
 * comments, one per ClubMessage. Position 0 inflates the top layout and fills the avatar, role
 * text and manage button from the avatar, isManage and isMrLi fields. Every later position p binds
 * clubMessages.get(p - 1) into the bottom layout. Callers set avatar and isMrLi through the
 * setters, and call update to swap in a new list and redraw.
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

public class ClubMessageCommentAdapter extends BaseAdapter {
	private String avatar;//俱乐部创建者的头像
	private String isManage;//俱乐部创建者的权限 1是会员
	private String isMrLi;//是否将创建者设为楷模 0是没有操作权限
	private View.OnClickListener onClickListener;
	private List<ClubMessage> clubMessages;
	private Context context;
	/**
	 * Type values 1 and 2 tag the header and comment rows; ERROR_VIEW serves only as the type
	 * count.
	 */
	private int TOP_VIEW = 1;
	private int BUTTOM_VIEW = 2;
	private int ERROR_VIEW = 3;
	public ClubMessageCommentAdapter(Context context,List<ClubMessage> clubMessages,
			android.view.View.OnClickListener onClickListener ,String isManage){
		this.context=context;
		// The items are copied into a list of the adapter's own, so changes to the caller's list
		// show only after update is called.
		this.clubMessages = new ArrayList<ClubMessage>();
		this.clubMessages.addAll(clubMessages);
		this.onClickListener = onClickListener;
		this.isManage=isManage;
	}
	
	public void update(List<ClubMessage> clubMessages){
		this.clubMessages.clear();
		this.clubMessages.addAll(clubMessages);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The extra row is the header, so an empty list still gives a count of 1 and shows only
		// the header.
		return clubMessages.size()+1;
	}

	@Override
	public Object getItem(int position) {
	
		return clubMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TOP_VIEW : BUTTOM_VIEW;
	}
	@Override
	public int getViewTypeCount() {
		// Returning 3 keeps both type values 1 and 2 below the count, as the adapter contract
		// needs types from 0 to count minus 1.
		return ERROR_VIEW;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			if (getItemViewType(position) == TOP_VIEW){
				convertView = LayoutInflater.from(context).inflate(R.layout.club_message_comment_top, parent,false);
			}else {
				convertView = LayoutInflater.from(context).inflate(R.layout.club_message_comment_buttom, parent,false);
			}
			
		}
		
		if(getItemViewType(position) == TOP_VIEW){
			CircleImageView ivIcon = ViewHolder.get(convertView, R.id.ivIcon);
			TextView tvType = ViewHolder.get(convertView, R.id.tvType);
			TextView tvManage = ViewHolder.get(convertView, R.id.tvManage);
			if(!TextUtils.isEmpty(avatar)){
				// The prefixed URL is written back into the field, and this check stops a later
				// bind of the header from prefixing it again; "/a.jpg" becomes BASE_URL +
				// "api/download/a.jpg" once.
				if (!avatar.contains("api/download")) {
					avatar = HttpConfig.BASE_URL + "api/download" + avatar;
					
				}
				ImageLoader.getInstance().displayImage(avatar, ivIcon, ImageLoadOptions.getOptionsAvatar(),ImageLoadOptions.getImageLoadigListener());
			}else{
				ivIcon.setImageResource(R.drawable.community_unkown_image);
			}
			
			//判断创建者管理权限
			if(!TextUtils.isEmpty(isMrLi)){
				if(isMrLi.equals("0")){ //没有操作权限
					tvManage.setVisibility(View.GONE);
				}else{//有操作权限
					tvManage.setVisibility(View.VISIBLE);
					if(isManage.equals("0")){ //不是楷模
						tvManage.setText(context.getString(R.string.club_func_message_li));
					}else{ //是楷模
						tvManage.setText(context.getString(R.string.club_func_message_li_result));
					}
				}
			}else{
				tvManage.setVisibility(View.GONE);
			}
			
			if(isManage.equals("0")){//不是俱乐部成员
				tvType.setText(context.getString(R.string.club_manager));
			}else{
				tvType.setText(context.getString(R.string.club_member));
			}
			
			tvManage.setOnClickListener(onClickListener);
		}else{
			// Position 0 is the header, so row 1 shows the first message.
			ClubMessage clubMessage = clubMessages.get(position-1);
			CircleImageView ciIcon = ViewHolder.get(convertView, R.id.ivIcon);
			TextView tvName = ViewHolder.get(convertView, R.id.tvName);
			TextView tvMessage = ViewHolder.get(convertView, R.id.tvMessage);
			TextView tvTime = ViewHolder.get(convertView, R.id.tvTime);
		
			String avatar = clubMessage.getAvatar();
			if (!TextUtils.isEmpty(clubMessage.getAvatar())){
				// "/u.png" gets BASE_URL + "api/download" in front, and "download/u.png" gets
				// BASE_URL + "api/" to reach the same path; a value that already contains
				// "api/download" is loaded as it is.
				if (!avatar.contains("api/download")&&!avatar.startsWith("download") ) {
					avatar =  HttpConfig.BASE_URL + "api/download" + clubMessage.getAvatar();
					ImageLoader.getInstance().displayImage(avatar, ciIcon, ImageLoadOptions.getOptionsAvatar(),ImageLoadOptions.getImageLoadigListener());
				} else {
					if (!avatar.contains("api/download")){
						avatar = HttpConfig.BASE_URL + "api/" + clubMessage.getAvatar();
					}
					ImageLoader.getInstance().displayImage(avatar, ciIcon, ImageLoadOptions.getOptionsAvatar(),ImageLoadOptions.getImageLoadigListener());
				}
				
			}else{
				ciIcon.setImageResource(R.drawable.community_unkown_image);
			}
			if (!TextUtils.isEmpty(clubMessage.getNikcname())) {
				tvName.setText(clubMessage.getNikcname());
			}
			if (!TextUtils.isEmpty(clubMessage.getContent())) {
				tvMessage.setText(clubMessage.getContent());
			}
			if (!TextUtils.isEmpty(clubMessage.getTime())) {
				// getTime must hold a decimal number, because Long.valueOf throws
				// NumberFormatException otherwise.
				tvTime.setText(Utils.displayTimeStamp(context.getResources(),Long.valueOf(clubMessage.getTime())));
			}
			
			
		}
	
		
	return convertView;
	}
	public String getAvatar() {
		return avatar;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getIsMrLi() {
		return isMrLi;
	}
	public void setIsMrLi(String isMrLi) {
		this.isMrLi = isMrLi;
	}
	
}
