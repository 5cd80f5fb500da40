/*
 * Binds one album's detail into a single list row: the uploader's avatar, nickname, description,
 * an upload summary line, creation time, and a photo grid filled by PhotoAdapter. The constructor
 * stores the album result, and getView reads it on each bind. isCommentView is adapter state that
 * selects the comment or praise panel. The tab click listeners change it and call
 * notifyDataSetChanged, so the next getView pass applies the new selection.
 */
package com.mobile.chilinehealth.myphoto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.adapter.ViewHolder;
import com.mobile.chilinehealth.model.GetAlbumDetailResult;
import com.mobile.chilinehealth.myphoto.NewGridView;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * getItem and getItemId return the fixed values null and 0, so callers cannot use them to reach
 * the album data; every field comes from mAlbumDetailData.
 */
public class MyAlbumDetailAdapter extends BaseAdapter {
	private Context context;
	private GetAlbumDetailResult mAlbumDetailData;
	private String type = "0";
	private boolean isInit = false;
	public MyAlbumDetailAdapter(Context context,GetAlbumDetailResult album_detail_data,String type){
		 mAlbumDetailData = new GetAlbumDetailResult();
		
		this.context = context;
		this.type = type;
		this.mAlbumDetailData = album_detail_data;
		
	}
	
	
	
	
	@Override
	public int getCount() {
		// Reporting one row means the list asks getView only for position 0, so the whole album
		// detail is drawn as one item.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Selects the panel that is shown: true shows comment_item and false shows praise_item. It is
	 * kept on the adapter, not in the view, so the choice survives redraws and recycled views.
	 */
	private boolean isCommentView = true;
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is offered. A reused view keeps its old contents,
		// which is why each field below is written in both branches of its check.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.my_album_detail_item, null);
		}
		final LinearLayout comment_item = ViewHolder.get(convertView, R.id.comment_item);
		final LinearLayout praise_item = ViewHolder.get(convertView, R.id.praise_item);
		
		RelativeLayout tab_comment = ViewHolder.get(convertView, R.id.tab_comment);
		RelativeLayout tab_praise = ViewHolder.get(convertView, R.id.tab_praise);
		

		if(position == 0){
			
			convertView.findViewById(R.id.top_item).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.bottom_item).setVisibility(View.GONE);
			
			
		    CircleImageView mAvatar = ViewHolder.get(convertView, R.id.imageview_item_avatar_myself);
			TextView tvNickName = ViewHolder.get(convertView, R.id.textview_item_commend_nickname);
			TextView tvDescript = ViewHolder.get(convertView, R.id.textview_item_commend_context);
			TextView tvContext = ViewHolder.get(convertView, R.id.tv_picture_descript);
			TextView tvTime = ViewHolder.get(convertView, R.id.textview_item_commend_time);
			

			
			NewGridView gvPhoto = (NewGridView) ViewHolder.get(convertView, R.id.gridview_photo);
			
			
			if(!TextUtils.isEmpty(mAlbumDetailData.getAvatar())){
				String imgUrl = mAlbumDetailData.getAvatar();
				// A relative avatar path is joined to the server base. For example, "/u/a.png"
				// becomes BASE_URL + "api/download/u/a.png", while an absolute URL is passed to
				// the loader unchanged.
				if(!Utils.isAbsoluteUrlPath(imgUrl)){
					StringBuilder  absoluteImgUrl = new StringBuilder(HttpConfig.BASE_URL);
					absoluteImgUrl.append("api/download").append(imgUrl);
					imgUrl = absoluteImgUrl.toString();
				}
				ImageLoader.getInstance().displayImage(imgUrl, mAvatar, ImageLoadOptions.getOptions(R.drawable.community_unkown_image), ImageLoadOptions.getImageLoadigListener());
			}else{
				// With no avatar, the placeholder is set directly so that the image view does not
				// keep a picture from an earlier bind.
				mAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.community_unkown_image));
			}
			
			if(!TextUtils.isEmpty(mAlbumDetailData.getNickname())){
				tvNickName.setText(mAlbumDetailData.getNickname());
			}else{
				tvNickName.setText("");
			}
			
			if(!TextUtils.isEmpty(mAlbumDetailData.getAlbumDescript())){
				tvDescript.setText(mAlbumDetailData.getAlbumDescript());
			}else{
				tvDescript.setText("");
			}
			
			// String.format receives the photo count first and the album name second, so
			// album_upload_info must consume its two arguments in that order; if either value is
			// empty, the line is cleared.
			if(!TextUtils.isEmpty(mAlbumDetailData.getPhotoNum()) && !TextUtils.isEmpty(mAlbumDetailData.getAlbumName())){
				String sFormat = context.getResources().getString(R.string.album_upload_info);
				String str = String.format(sFormat, mAlbumDetailData.getPhotoNum(),mAlbumDetailData.getAlbumName());
				tvContext.setText(str);
			}else{
				tvContext.setText("");
			}
			
			if(!TextUtils.isEmpty(mAlbumDetailData.getCreateTime())){
				// createTime must be a numeric string, because Long.parseLong throws
				// NumberFormatException on anything else. The parsed number is then formatted by
				// Utils.getDateFormat11.
				long time = Long.parseLong(mAlbumDetailData.getCreateTime());
				tvTime.setText(Utils.getDateFormat11(time));
			}else{
				tvTime.setText("");
			}
			
		
		
			
			PhotoAdapter  adapter = null;
			// A new PhotoAdapter over the album's photo array is created on every bind, so the
			// grid shows whatever mAlbumDetailData holds at that moment.
			adapter = new PhotoAdapter(context, mAlbumDetailData.getPhotoarray());
			gvPhoto.setAdapter(adapter);
			
			
		
			
		}else{
			
			convertView.findViewById(R.id.top_item).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.bottom_item).setVisibility(View.GONE);
			
			// Panel visibility is recomputed from isCommentView on every bind; the tab listeners
			// below are the only code that changes it.
			if(isCommentView){
				comment_item.setVisibility(View.VISIBLE);
				praise_item.setVisibility(View.GONE);
			}else {
				comment_item.setVisibility(View.GONE);
				praise_item.setVisibility(View.VISIBLE);
			}
			
			
			tab_comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isCommentView){
						isCommentView = true;
					}
					
					// Redrawing makes the list call getView again, which is how the visibility
					// check above picks up the newly chosen tab.
					notifyDataSetChanged();
				}
			});
			
			tab_praise.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isCommentView){
						isCommentView = false;
					}
					
					notifyDataSetChanged();
				}
			});
			
			
			
			
			
			
		}
		
		return convertView;
	}

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	
}
