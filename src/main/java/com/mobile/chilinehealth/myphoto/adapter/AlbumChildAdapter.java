/*
 * Backs a grid of local image paths for picking photos: each cell shows a thumbnail and a check
 * mark, and tapping either one toggles that path in AlbumPhotoSelectActivity.temporaryList, the
 * selection shared with the activity. getView reuses cells through a ViewHolder kept in the view
 * tag. It tags each image view with its path so the asynchronous NativeImageLoader callback can
 * find the right cell through the GridView, and it passes mPoint as the target size. Adding stops
 * once SELECT_MAX_PICTURE paths are chosen, after which a toast naming that limit appears. Every
 * toggle rewrites the tvComplete label with the current count.
 */
package com.mobile.chilinehealth.myphoto.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.community.MyImageView;
import com.mobile.chilinehealth.community.NativeImageLoader;
import com.mobile.chilinehealth.myphoto.AlbumPhotoSelectActivity;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.util.List;

/**
 * 选择本地图片
 */
public class AlbumChildAdapter extends BaseAdapter {

	/**
	 * Image paths in grid order; position indexes straight into this list, and its entries are
	 * what get added to and removed from the shared selection.
	 */
	private List<String> list;
	/**
	 * Searched by tag in the load callback to find the cell that still shows a given path.
	 */
	private GridView mGridView;
	/**
	 * Shared by all cells and overwritten by every measure callback, so each load request uses the
	 * size of whichever cell measured last; it stays 0,0 until a first measure happens.
	 */
	private Point mPoint = new Point(0, 0);//用来封装ImageView的宽和高的对象
	protected LayoutInflater mInflater;
	/**
	 * Label whose text is rewritten after every toggle to show the selection count.
	 */
	private TextView tvComplete;

	Context context;

	public AlbumChildAdapter(Context context, List<String> list, GridView mGridView,TextView tvComplete) {
		this.context = context;
		this.list = list;
		this.mGridView = mGridView;
		this.tvComplete=tvComplete;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		String path = list.get(position);
		final ViewHolder viewHolder;
		// 利用ViewHolder复用convertView
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_child_3item, null);
			viewHolder = new ViewHolder();
			viewHolder.mImageView = (MyImageView) convertView
					.findViewById(R.id.child_image);
			viewHolder.mCheckBox = (ImageView) convertView
					.findViewById(R.id.child_checkbox);
			// 记录ImageView测量后的宽和高
			viewHolder.mImageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				@Override
				public void onMeasureSize(int width, int height) {
					mPoint.set(width, height);
				}
			});
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled cell still shows its previous row's bitmap, so the placeholder goes in
			// first until this path's image arrives.
			viewHolder.mImageView
					.setImageResource(R.drawable.friends_sends_pictures_no);
		}

		// 给ImageView设置路径Tag,这是异步加载图片的小技巧
		viewHolder.mImageView.setTag(path);

		// The check icon is set from the shared selection on every bind, so a recycled cell
		// doesn't keep the checked state of its former row.
		if (!AlbumPhotoSelectActivity.temporaryList.contains(list.get(position))) {
			viewHolder.mCheckBox
					.setBackgroundResource(R.drawable.icon_chk_normal);
		} else {
			viewHolder.mCheckBox
					.setBackgroundResource(R.drawable.icon_chk_active);
		}

		viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps that ClickUtils.isFastDoubleClick reports as too quick are ignored, so one
				// touch cannot toggle the same path twice.
				if(!ClickUtils.isFastDoubleClick()){		
				boolean isContain=false;
				// A linear scan with equals; it gives the same answer as contains on the same
				// list.
				for(int i=0;i<AlbumPhotoSelectActivity.temporaryList.size();i++){
					if(AlbumPhotoSelectActivity.temporaryList.get(i).equals(list.get(position))){
						isContain=true;
					}
				}
				
				// A path that isn't selected yet is added only while fewer than SELECT_MAX_PICTURE
				// paths are held; with a limit of N and N already chosen, the tap shows the toast
				// and changes nothing.
				if(!isContain){
					if(AlbumPhotoSelectActivity.temporaryList.size()<AlbumPhotoSelectActivity.SELECT_MAX_PICTURE){
						// The pop animation plays only when a path is actually added.
						addAnimation(viewHolder.mCheckBox);
						String string = new String();
						string = list.get(position);
						AlbumPhotoSelectActivity.temporaryList.add(string);
						System.out.println("adapter list size : "+AlbumPhotoSelectActivity.temporaryList.size());
					}else{
						// The limit is inserted into the resource string through String.format, so
						// the message follows SELECT_MAX_PICTURE.
						String sAgeFormat = context.getString(R.string.most_select_3_picture);
						System.out.println("sAgeFormat : " + sAgeFormat);
						String sFinalAge = String.format(sAgeFormat, AlbumPhotoSelectActivity.SELECT_MAX_PICTURE);
						System.out.println("sFinalAge : " + sFinalAge);
						Utils.showToast2(context, sFinalAge);
					}				
				}else{	
					// Removes the first entry equal to this path.
					AlbumPhotoSelectActivity.temporaryList.remove(list.get(position));
					System.out.println("adapter remove list size : "+AlbumPhotoSelectActivity.temporaryList.size());
				}
				// The icon is set from the list after the change, so a refused add leaves the
				// unchecked icon in place.
				if (!AlbumPhotoSelectActivity.temporaryList.contains(list.get(position))) {
					viewHolder.mCheckBox
							.setBackgroundResource(R.drawable.icon_chk_normal);
				} else {
					viewHolder.mCheckBox
							.setBackgroundResource(R.drawable.icon_chk_active);
				}				
				// An empty selection shows the plain label; otherwise the count is appended in
				// parentheses, e.g. two chosen paths give the label followed by " ( 2 ) ".
				if(AlbumPhotoSelectActivity.temporaryList.size()==0){
					tvComplete.setText(context.getString(R.string.guide_btn_pair_complete_text));
				}else{
					tvComplete.setText(context.getString(R.string.guide_btn_pair_complete_text)+" ( "+AlbumPhotoSelectActivity.temporaryList.size()+" ) ");
				}				
				}
			}
		});
		// Tapping the thumbnail runs the same toggle as tapping the check mark, with the same
		// limit, animation and label update.
		viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtils.isFastDoubleClick()) {
					boolean isContain = false;
					for (int i = 0; i < AlbumPhotoSelectActivity.temporaryList
							.size(); i++) {
						if (AlbumPhotoSelectActivity.temporaryList.get(i)
								.equals(list.get(position))) {
							isContain = true;
						}
					}

					if (!isContain) {
						if (AlbumPhotoSelectActivity.temporaryList.size() < AlbumPhotoSelectActivity.SELECT_MAX_PICTURE) {
							addAnimation(viewHolder.mCheckBox);
							String string = new String();
							string = list.get(position);
							AlbumPhotoSelectActivity.temporaryList.add(string);
							System.out.println("adapter list size : "+ AlbumPhotoSelectActivity.temporaryList.size());
						} else {

							String sAgeFormat = context.getString(R.string.most_select_3_picture);
							System.out.println("sAgeFormat : " + sAgeFormat);
							String sFinalAge = String.format(sAgeFormat, AlbumPhotoSelectActivity.SELECT_MAX_PICTURE);
							System.out.println("sFinalAge : " + sFinalAge);
							Utils.showToast2(context, sFinalAge);
						}
					} else {
						AlbumPhotoSelectActivity.temporaryList.remove(list
								.get(position));
						System.out.println("adapter remove list size : "
								+ AlbumPhotoSelectActivity.temporaryList.size());
					}
					if (!AlbumPhotoSelectActivity.temporaryList
							.contains(list.get(position))) {
						viewHolder.mCheckBox
								.setBackgroundResource(R.drawable.icon_chk_normal);
					} else {
						viewHolder.mCheckBox
								.setBackgroundResource(R.drawable.icon_chk_active);
					}
					if (AlbumPhotoSelectActivity.temporaryList.size() == 0) {
						tvComplete
								.setText(context
										.getString(R.string.guide_btn_pair_complete_text));
					} else {
						tvComplete
								.setText(context
										.getString(R.string.guide_btn_pair_complete_text)
										+ " ( "
										+ AlbumPhotoSelectActivity.temporaryList
												.size() + " ) ");
					}
				}
			}
		});
		// 利用NativeImageLoader类加载本地图片
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path,
				mPoint, new NativeImageLoader.NativeImageCallBack() {
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						// The cell may have been recycled for another path by the time decoding
						// ends; a lookup by the path tag finds only a view still tagged with this
						// path, and on null the bitmap is dropped.
						ImageView mImageView = (ImageView) mGridView
								.findViewWithTag(path);
						if (bitmap != null && mImageView != null) {
							mImageView.setImageBitmap(bitmap);
						}
					}
				});
        

		// A bitmap returned right away is shown at once; on null the placeholder stays until the
		// callback above finds the cell by its tag.
		if (bitmap != null) {
			viewHolder.mImageView.setImageBitmap(bitmap);
		} else {
			viewHolder.mImageView
					.setImageResource(R.drawable.friends_sends_pictures_no);

		}
		return convertView;
	}

	
	
	/**
	 * Scales the view on both axes together through the listed keyframes, rising from half size
	 * past full size and settling at 1.0 over 150 ms, which gives a short pop on selection.
	 */
	private  void addAnimation(View view) {
    	float[] vaules = new float[] {0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f}; 
    	AnimatorSet set = new AnimatorSet(); 
    	set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules), ObjectAnimator.ofFloat(view, "scaleY", vaules)); 
    	set.setDuration(150);
    	set.start(); 
    	}
	
	/**
	 * Holds the two child views of a cell; it is stored as the cell's tag so reuse skips
	 * findViewById.
	 */
	public static class ViewHolder {
		public MyImageView mImageView;
		public ImageView mCheckBox;
	}
}
