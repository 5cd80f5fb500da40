package com.mobile.chilinehealth.myphoto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.community.MyImageView;
import com.mobile.chilinehealth.community.NativeImageLoader;

import java.util.List;

/**
 * Thumbnails of the local pictures picked for an album upload (UpPhotoToAlbumActivity).
 */
public class UpPhotoGridViewAdapter extends BaseAdapter {

	private List<String> list;
	private GridView mGridView;
	private Point mPoint = new Point(0, 0);
	private LayoutInflater mInflater;

	public UpPhotoGridViewAdapter(Context context, List<String> list, GridView mGridView) {
		this.list = list;
		this.mGridView = mGridView;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String path = list.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_child_3item, null);
			convertView.findViewById(R.id.child_checkbox).setVisibility(View.GONE);
			((MyImageView) convertView.findViewById(R.id.child_image)).setOnMeasureListener(new MyImageView.OnMeasureListener() {
				@Override
				public void onMeasureSize(int width, int height) {
					mPoint.set(width, height);
				}
			});
		}
		MyImageView mImageView = (MyImageView) convertView.findViewById(R.id.child_image);
		mImageView.setTag(path);
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint,
				new NativeImageLoader.NativeImageCallBack() {
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						// The cell may show another path by now; then the bitmap is dropped.
						ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
						if (bitmap != null && mImageView != null) {
							mImageView.setImageBitmap(bitmap);
						}
					}
				});
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);
		} else {
			mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
		}
		return convertView;
	}
}
