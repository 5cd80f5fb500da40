/*
 * Binds a list of photo records to image cells, one picture per cell, loaded through the shared
 * ImageLoader. Each cell's height is set to a quarter of the screen width less a margin. The
 * screen width is read once, when the adapter is built, and is reused for every cell.
 */
package com.mobile.chilinehealth.myphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.adapter.ViewHolder;
import com.mobile.chilinehealth.model.BasePhoto;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoAdapter extends BaseAdapter{
	
	
	private Context context;
	private WindowManager wm;
    private ViewGroup.LayoutParams para;  
    private int width;  
    /**
     * Holds the caller's list itself rather than a copy, so the count and the items follow later
     * changes to that list.
     */
    private ArrayList<BasePhoto> photoArray;

	public <T extends BasePhoto> PhotoAdapter(Context context,ArrayList<T> photoArray)
	{
		this.context = context;
		this.photoArray = (ArrayList<BasePhoto>) photoArray;
		wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		width=wm.getDefaultDisplay().getWidth();
		
	}

	@Override
	public int getCount() {
		return photoArray.size();
	}

	@Override
	public Object getItem(int position) {
		return photoArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A layout is inflated only when no recycled cell is passed in; a recycled cell keeps its
		// view and only gets a new image and height.
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.iamge_layout, null);
		}
		
		ImageView ivPic = ViewHolder.get(convertView,R.id.imageview);
		String pic = photoArray.get(position).getImg();
		// A relative path gets the server base URL and a fixed path segment in front of it; an
		// absolute URL is loaded as given.
		if (!Utils.isAbsoluteUrlPath(pic)){
            pic = HttpConfig.BASE_URL + "zhj/dynamic" + pic;
        }
		ImageLoader.getInstance().displayImage(pic, ivPic, ImageLoadOptions.getOptions(R.drawable.okwap),ImageLoadOptions.getImageLoadigListener());
 	 	para = ivPic.getLayoutParams(); 	   
        // Integer division: a screen 1080 pixels wide gives (1080-50)/4 = 257 pixels.
        para.height = ((this.width-50)/4);  
        ivPic.setLayoutParams(para); 
		return convertView;
	}

}
