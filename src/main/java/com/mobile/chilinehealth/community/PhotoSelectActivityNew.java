package com.mobile.chilinehealth.community;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to SELECT_MAX_PICTURE pictures from the phone's JPEG and PNG images, newest first.
 * Picks are staged in temporaryList. Done either hands them back as the result extra "pic"
 * (started with extra "Tag" 1 and the current "picList") or, by default, replaces
 * PostDynamicActivity.picList and calls the registered callback. Back drops the changes.
 */
public class PhotoSelectActivityNew extends BaseActivity implements View.OnClickListener {
	/** Set by the caller before starting the picker. */
	public static int SELECT_MAX_PICTURE = 3;
	public static List<String> temporaryList = new ArrayList<String>();
	private static CallBackInterface onClickCallBack;
	private List<String> list = new ArrayList<String>();
	private TextView tvComplete;
	private GridView mGridView;
	private int tag;
	// One size for all cells, set when a cell is measured.
	private Point mPoint = new Point(0, 0);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_select_activity);
		tag = getIntent().getIntExtra("Tag", 0);
		temporaryList.clear();
		if (tag == 1) {
			List<String> picList = getIntent().getStringArrayListExtra("picList");
			if (picList != null) {
				temporaryList.addAll(picList);
			}
		} else {
			temporaryList.addAll(PostDynamicActivity.picList);
		}
		findViewById(R.id.textview_back).setOnClickListener(this);
		tvComplete = (TextView) findViewById(R.id.complete);
		tvComplete.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.child_grid);
		showCount();
		Cursor mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				list.add(mCursor.getString(0));
			}
			mCursor.close();
		}
		mGridView.setAdapter(new ChildAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete:
			if (tag == 1) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("pic", new ArrayList<String>(temporaryList));
				setResult(RESULT_OK, intent);
			} else {
				PostDynamicActivity.picList.clear();
				PostDynamicActivity.picList.addAll(temporaryList);
				if (onClickCallBack != null) {
					onClickCallBack.callBackFunction(PostDynamicActivity.picList);
				}
			}
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * Kept in a static field, so one registration serves every picker started later.
	 */
	public void rigisterOnclick(CallBackInterface onclickCallBack) {
		onClickCallBack = onclickCallBack;
	}

	private void showCount() {
		if (temporaryList.size() == 0) {
			tvComplete.setText(getString(R.string.guide_btn_pair_complete_text));
		} else {
			tvComplete.setText(getString(R.string.guide_btn_pair_complete_text) + " ( " + temporaryList.size() + " ) ");
		}
	}

	// Picks or drops one picture; a pick past SELECT_MAX_PICTURE only shows the limit.
	private void toggle(String path, ImageView mCheckBox) {
		if (temporaryList.contains(path)) {
			temporaryList.remove(path);
		} else if (temporaryList.size() < SELECT_MAX_PICTURE) {
			temporaryList.add(path);
		} else {
			Utils.showToast2(this, String.format(getString(R.string.most_select_3_picture), SELECT_MAX_PICTURE));
		}
		mCheckBox.setBackgroundResource(temporaryList.contains(path) ? R.drawable.icon_chk_active : R.drawable.icon_chk_normal);
		showCount();
	}

	private class ChildAdapter extends BaseAdapter {
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final String path = list.get(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.grid_child_item, parent, false);
				((MyImageView) convertView.findViewById(R.id.child_image))
						.setOnMeasureListener(new MyImageView.OnMeasureListener() {
							public void onMeasureSize(int width, int height) {
								mPoint.set(width, height);
							}
						});
			}
			MyImageView mImageView = (MyImageView) convertView.findViewById(R.id.child_image);
			final ImageView mCheckBox = (ImageView) convertView.findViewById(R.id.child_checkbox);
			// The tag lets a late load find its cell, or miss it once the cell shows another path.
			mImageView.setTag(path);
			mCheckBox.setBackgroundResource(temporaryList.contains(path) ? R.drawable.icon_chk_active : R.drawable.icon_chk_normal);
			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					toggle(path, mCheckBox);
				}
			};
			mImageView.setOnClickListener(listener);
			mCheckBox.setOnClickListener(listener);
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint,
					new NativeImageLoader.NativeImageCallBack() {
						public void onImageLoader(Bitmap bitmap, String path) {
							ImageView view = (ImageView) mGridView.findViewWithTag(path);
							if (bitmap != null && view != null) {
								view.setImageBitmap(bitmap);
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

	public interface CallBackInterface {
		public void callBackFunction(List<String> picList);
	}
}
