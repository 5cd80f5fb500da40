/*
 * Shows a list of pictures chosen by the type string given at construction. With type "1" each
 * entry is treated as a file path, then opened and decoded at reduced size on the calling thread.
 * Any other type hands the entry to Universal Image Loader with shared display options.
 */
package com.mobile.chilinehealth.myphoto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.adapter.ViewHolder;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.List;

/**
 * 查看已经拍照的图片
 */
public class AlbumGalleryAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater inFlater;
	private Bitmap bitmap;
	private Context context;
	private String type;
	public AlbumGalleryAdapter(Context context,List<String> info,String type) {
		inFlater = LayoutInflater.from(context);
		this.context=context;
		list=info;
		this.type=type;
	}

	public int getCount() {

		return list.size();
	}

	/**
	 * getItem and getItemId return null and 0 for every position, so callers can't read item data
	 * back through them.
	 */
	public Object getItem(int arg0) {

		return null;
	}

	public long getItemId(int arg0) {

		return 0;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view==null)
		{
			view=LayoutInflater.from(context).inflate(R.layout.post_dynamic_garlly_item, parent, false);
		}
		final ImageView ivPicture = ViewHolder.get(view, R.id.image);
		try {			
			if(type.equals("1")){
				FileInputStream fis = new FileInputStream(list.get(position));
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inSampleSize 4 keeps every fourth pixel on each axis, e.g. a 4000x3000 photo
					// decodes to 1000x750, about one sixteenth of the memory.
					options.inSampleSize = 4;
					Bitmap picture = BitmapFactory.decodeStream(
							new BufferedInputStream(fis), null, options);
					ivPicture.setImageBitmap(picture);
				} finally {
					// Closing in finally releases the stream even when decoding fails.
					fis.close();
				}
			}else{
				ImageLoader.getInstance().displayImage(list.get(position), ivPicture, ImageLoadOptions.getNoneOptions(),
						ImageLoadOptions.getImageLoadigListener());					
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}	
				
		return view;
	}

	
}
