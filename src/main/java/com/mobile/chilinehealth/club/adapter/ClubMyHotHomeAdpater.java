/*
 * Fills one club card for each club in a GetMoreMyClubListReturn: title, city, a member line, up
 * to four tag chips from a comma-separated label, an avatar, and a message indicator. getCount and
 * getView both read getMyclubList from the result held here, so update replaces the whole result
 * before the redraw it triggers. Tapping a card opens ClubDetailInfoGroup with that club's id,
 * avatar, join state and manager flag.
 */
package com.mobile.chilinehealth.club.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.ClubDetailInfoGroup;
import com.mobile.chilinehealth.http.model.GetMoreMyClubListReturn;
import com.mobile.chilinehealth.model.Club;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClubMyHotHomeAdpater extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this initial value with its argument.
	 */
	private GetMoreMyClubListReturn mClublistReturnToAdapter=new GetMoreMyClubListReturn();
	public ClubMyHotHomeAdpater(Context context,
			GetMoreMyClubListReturn mClublistReturnToAdapter) {
		this.context=context;
		this.mClublistReturnToAdapter=mClublistReturnToAdapter;
	}
	
	public void update(GetMoreMyClubListReturn mClublistReturnToAdapter) {
		this.mClublistReturnToAdapter = null;
		this.mClublistReturnToAdapter = mClublistReturnToAdapter;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The count comes straight from the current result, so getMyclubList must not return null
		// when the list asks for it.
		return mClublistReturnToAdapter.getMyclubList().size();
	}

	@Override
	public Object getItem(int position) {
		
		// Rows are bound by position in getView, so no item object or id is exposed here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.club_home_item, parent,false);
		}
		
		
		RelativeLayout relativeLayout=(RelativeLayout) convertView.findViewById(R.id.rlTop);
		// The top section of the shared item layout is hidden on every row of this list.
		relativeLayout.setVisibility(View.GONE);
		TextView tvMyTitle=ViewHolder.get(convertView, R.id.my_title_textview);
		TextView tvMore=ViewHolder.get(convertView, R.id.more_textview);
		CircleImageView avtor=ViewHolder.get(convertView, R.id.club_home_circleimageView_avatar);
		TextView title=ViewHolder.get(convertView, R.id.title);
		TextView city= ViewHolder.get(convertView, R.id.city);
		TextView addMember= ViewHolder.get(convertView, R.id.add_member);
		TextView tag1= ViewHolder.get(convertView, R.id.tag1);
		TextView tag2= ViewHolder.get(convertView, R.id.tag2);
		TextView tag3= ViewHolder.get(convertView, R.id.tag3);
		TextView tag4=ViewHolder.get(convertView, R.id.tag4);
		
		TextView tvMessage=ViewHolder.get(convertView, R.id.tvMessage);
		// A fresh copy is built on each bind. The click listener below reads its club from this
		// copy, so it keeps the data that was current when the row was drawn.
		List<Club > mClublist=new ArrayList<Club>();
		mClublist.addAll(mClublistReturnToAdapter.getMyclubList());
		title.setText(mClublist.get(position).getTitle());
		city.setText(mClublist.get(position).getCity());
		String sMemberFormat=context.getResources().getString(R.string.club_memble_add);
		// The club_memble_add format string is filled with the value of getCompany.
		addMember.setText(String.format(sMemberFormat, mClublist.get(position).getCompany()));
		
		// Each index shows its tag and hides the ones after it, so at most four stay visible. For
		// example, "a,b" shows tag1 and tag2 and hides tag3 and tag4. An empty label still gives
		// one empty tag, because splitting "" returns one element. A null label hides all four.
		try{
		String label=	mClublist.get(position).getLabel();
		String[] tags=label.split(",");
		for(int i=0;i<tags.length;i++){
			
			if(i==0){
				tag1.setVisibility(View.VISIBLE);
				tag1.setText(tags[i]);
				tag2.setVisibility(View.GONE);
				tag3.setVisibility(View.GONE);
				tag4.setVisibility(View.GONE);
			}else if(i==1){
				tag2.setVisibility(View.VISIBLE);
				tag2.setText(tags[i]);
				tag3.setVisibility(View.GONE);
				tag4.setVisibility(View.GONE);
			}else if(i==2){
				tag3.setVisibility(View.VISIBLE);
				tag3.setText(tags[i]);
				tag4.setVisibility(View.GONE);
			}else if(i==3){
				tag4.setVisibility(View.VISIBLE);
				tag4.setText(tags[i]);
			}
			
		}
		}catch(Exception ex){
			ex.printStackTrace();
			tag1.setVisibility(View.GONE);
			tag2.setVisibility(View.GONE);
			tag3.setVisibility(View.GONE);
			tag4.setVisibility(View.GONE);
		}
		
		final String avatar=mClublist.get(position).getClubavatar();
		
		LogUtils.logDebug("********avatar="+avatar);
		
		 // The literal string "null" counts as a missing avatar, just like null or "", and shows
		 // the default club icon.
		 if(avatar!=null&&!"".equals(avatar)&&!"null".equals(avatar)){
			 String imgpath=avatar;
			  // A relative path becomes a query on the dynamic endpoint; "c/1.png" becomes
			  // BASE_URL + "/dynamic?src=c/1.png".
			  if(!Utils.isAbsoluteUrlPath(avatar)){
				  
				  imgpath=HttpConfig.BASE_URL+"/dynamic?src="+avatar;
			  }
			
				  ImageLoader.getInstance().displayImage(imgpath , avtor, ImageLoadOptions.getOptions(R.drawable.club_icon), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// After a failed load, the disk-cached file for that URI is deleted so that a
					// later display of the same URI does not read it again. Errors here are only
					// printed.
					try{
						if(imageUri!=null&&!imageUri.equals("")){
							File file=	ImageLoader.getInstance().getDiskCache().get(imageUri);
							if(file!=null&&file.exists()){
							  file.delete();
							}
						}
						
					}catch(Exception ex){
						ex.printStackTrace();
					}		
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
					
				}
			});
		 }else{
			 avtor.setImageResource(R.drawable.club_icon);
		 }
		
		// The indicator shows only when ismessage is exactly "1"; null, empty or any other value
		// hides it.
		if(!TextUtils.isEmpty(mClublist.get(position).getIsmessage())){
			if(mClublist.get(position).getIsmessage().equals("1")){
				tvMessage.setVisibility(View.VISIBLE);
			}else{
				tvMessage.setVisibility(View.GONE);
			}
		}else{
			tvMessage.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is captured when the row is bound, so the extras carry the values
				// of the club shown in that row.
				Intent gotoClubMsg = new Intent(context,
						ClubDetailInfoGroup.class);
				gotoClubMsg.putExtra("clubid", mClublist.get(position).getClubld());
				gotoClubMsg.putExtra("avator",mClublist.get(position).getClubavatar() );
				gotoClubMsg.putExtra("isjoin", mClublist.get(position).getIsjoin());
				gotoClubMsg.putExtra("ismanage", mClublist.get(position).getIsmanager());
				
				context.startActivity(gotoClubMsg);
			}
		});
		
		
		return convertView;
	}

}
