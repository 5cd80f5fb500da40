/*
 * Lists the user's albums; each row shows a cover image, a name, a photo count and a line naming
 * who may see the album. The cover path is made absolute when needed and loaded through Universal
 * Image Loader. The visibility line is built from the first family entry and the first friend
 * entry in the item's two permission lists.
 */
package com.mobile.chilinehealth.myphoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.adapter.ViewHolder;
import com.mobile.chilinehealth.model.MyAlbumHomeListItem;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyAlbumAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyAlbumHomeListItem> mAlbumData;
    private String mAlbumActivityType;
    public MyAlbumAdapter(Context context,ArrayList<MyAlbumHomeListItem> mAlbumData,String mAlbumActivityType) {
        this.context = context;
        this.mAlbumData =mAlbumData;
        this.mAlbumActivityType=mAlbumActivityType;
    }

    @Override
    public int getCount() {
        return mAlbumData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	 final MyAlbumHomeListItem mList = mAlbumData.get(position);
         // Rows are reused, so every field below is written on each call, including the cleared
         // cases.
         if (convertView == null) {
             convertView = LayoutInflater.from(context).inflate(R.layout.my_album_item, null);
         }       
         ImageView ivCover = ViewHolder.get(convertView, R.id.album_cover);
         TextView tvAlbumName= ViewHolder.get(convertView, R.id.album_name);
         TextView tvPhotoNum = ViewHolder.get(convertView, R.id.photo_num);
         TextView tvWhoCanSee = ViewHolder.get(convertView, R.id.who_can_see); 
         if (!TextUtils.isEmpty(mList.getAlbumCover())) {
        	 	String pic;
                pic=mList.getAlbumCover();
             // A cover path that Utils.isAbsoluteUrlPath rejects gets HttpConfig.BASE_URL plus
             // "zhj/dynamic" prepended; absolute URLs are used as they are.
             if(!Utils.isAbsoluteUrlPath(pic))
             {
            	 pic=HttpConfig.BASE_URL+"zhj/dynamic"+pic; 
             }
             ImageLoader.getInstance().displayImage(pic, ivCover, ImageLoadOptions.getNoneOptions(),
                     ImageLoadOptions.getImageLoadigListener());
         } else {
             // With no cover, any pending load for this reused view is cancelled before it is
             // cleared, so a late result for the previous row cannot appear here.
             ImageLoader.getInstance().cancelDisplayTask(ivCover);
             ivCover.setImageDrawable(null);
         }

         if (!TextUtils.isEmpty(mList.getAlbumName())) {
        	 tvAlbumName.setText(mList.getAlbumName());
         } else {
        	 tvAlbumName.setText("");
         }          
         if (!TextUtils.isEmpty(mList.getPhotoNum())) {
        	 // The count is followed by a fixed suffix; an empty count leaves only the suffix.
        	 tvPhotoNum.setText(mList.getPhotoNum()+"张");
         } else {
        	 tvPhotoNum.setText("张");
         }
         
         // Only the first name from each list is shown, followed by a fixed ending: family A and
         // friend B give "A,B" plus the longer ending; family only gives A with a shorter ending;
         // friends only gives B; both empty clears the text. size is called on both lists, so
         // neither may be null.
         if((mList.getIsFamilyPowerarray().size()>=1)){
        	 if((mList.getFriendpowerarray().size()>=1)){
        		 tvWhoCanSee.setText(mList.getIsFamilyPowerarray().get(0).getFamilyName()+","+mList.getFriendpowerarray().get(0).getNickName()+"等人可见");
			}else{
				 tvWhoCanSee.setText(mList.getIsFamilyPowerarray().get(0).getFamilyName()+"等可见");
			}  	 
         }else if((mList.getFriendpowerarray().size()>=1)){
        	 tvWhoCanSee.setText(mList.getFriendpowerarray().get(0).getNickName()+"等人可见");
         }else{
        	 tvWhoCanSee.setText("");
         }   
             
        return convertView;
    }

   

}
