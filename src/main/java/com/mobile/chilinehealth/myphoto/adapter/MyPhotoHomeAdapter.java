/*
 * Feeds a list of album upload entries. Each row shows the uploader's avatar, nickname,
 * description, an upload summary, creation time and up to six photo tiles, each a quarter of the
 * screen width on both sides. getCount and getItem read the dynamic list of mAlbumHomeData, and
 * getView binds the entry at a position into a new or recycled row. The six tiles use this adapter
 * as their click listener, and its onClick fills picList and starts GalleryActivity. A click
 * elsewhere on the row opens HomeAlbumDetailActivity for that entry.
 */
package com.mobile.chilinehealth.myphoto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.mobile.chilinehealth.model.AlbumHomeDynamicItem;
import com.mobile.chilinehealth.model.AlbumHomeList;
import com.mobile.chilinehealth.model.AlbumHomePhotoItem;
import com.mobile.chilinehealth.myphoto.GalleryActivity;
import com.mobile.chilinehealth.myphoto.HomeAlbumDetailActivity;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the list adapter and the one click handler shared by the six photo tiles of every
 * row; onClick tells the tiles apart only by view id.
 */
public class MyPhotoHomeAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private AlbumHomeList mAlbumHomeData;
	private Resources resources;
	/**
	 * Supplied by the caller and used as a pixel size: each visible tile is set to screenWidth / 4
	 * in width and height.
	 */
	private int screenWidth;

	/**
	 * One list object, reused for every tile click. onClick clears it before adding an entry, so
	 * repeated clicks do not pile up URLs.
	 */
	private List<String> picList = new ArrayList<String>();

	public MyPhotoHomeAdapter(Context context, AlbumHomeList mAlbumHomeData,
			int screenWidth) {
		this.context = context;
		this.mAlbumHomeData = mAlbumHomeData;
		// Cached once, so that the album_more drawable lookups in getView do not fetch resources
		// from the context each time.
		resources = context.getResources();
		this.screenWidth = screenWidth;
	}

	@Override
	public int getCount() {
		// The dynamic list is read directly on every call, so changes to it appear once the list
		// is told to refresh; getItem and getView index the same list.
		return mAlbumHomeData.getDynamicList().size();
	}

	@Override
	public Object getItem(int position) {
		return mAlbumHomeData.getDynamicList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id follows the row slot rather than the entry if
		// the list is reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still carries the previous entry's text, images and tile visibility, so
		// everything below is rewritten on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_photo_home_item, null);
		}

		// Declared final so that the row click listener created below can capture this entry.
		final AlbumHomeDynamicItem mAlbumHome = mAlbumHomeData
				.getDynamicList().get(position);

		final ImageView ivAvatar = ViewHolder.get(convertView,
				R.id.imageview_item_avatar_myself);

		final ImageView iv1 = ViewHolder.get(convertView, R.id.dynamic_image1);
		final ImageView iv2 = ViewHolder.get(convertView, R.id.dynamic_image2);
		final ImageView iv3 = ViewHolder.get(convertView, R.id.dynamic_image3);
		final ImageView iv4 = ViewHolder.get(convertView, R.id.dynamic_image4);
		final ImageView iv5 = ViewHolder.get(convertView, R.id.dynamic_image5);
		final ImageView iv6 = ViewHolder.get(convertView, R.id.dynamic_image6);

		TextView tvNickName = ViewHolder.get(convertView,
				R.id.textview_item_commend_nickname);
		TextView tvDescript = ViewHolder.get(convertView,
				R.id.textview_item_commend_context);
		// 显示上传了几张图片
		TextView tvContext = ViewHolder.get(convertView,
				R.id.tv_picture_descript);
		TextView tvTime = ViewHolder.get(convertView,
				R.id.textview_item_commend_time);

		
		// 评论数：
		TextView tvCommentNum = ViewHolder.get(convertView,
				R.id.run_comment_imageview);
		// 点赞数：
		TextView tvPraiseNum = ViewHolder.get(convertView,
				R.id.run_prise_textview);

		if (!TextUtils.isEmpty(mAlbumHome.getAvatar())) {
			String imgUrl = mAlbumHome.getAvatar();
			// A relative avatar path is prefixed with the server base. For example, "/u/a.png"
			// becomes BASE_URL + "api/download/u/a.png", and an absolute URL is kept as is.
			if (!Utils.isAbsoluteUrlPath(imgUrl)) {
				StringBuilder absoluteImgUrl = new StringBuilder(
						HttpConfig.BASE_URL);
				absoluteImgUrl.append("api/download").append(imgUrl);
				imgUrl = absoluteImgUrl.toString();
			}
			ImageLoader.getInstance().displayImage(
					imgUrl,
					ivAvatar,
					ImageLoadOptions
							.getOptions(R.drawable.community_unkown_image),
					ImageLoadOptions.getImageLoadigListener());
		} else {
			// The placeholder is set explicitly so that a recycled row does not keep another
			// uploader's avatar.
			ivAvatar.setImageDrawable(context.getResources().getDrawable(
					R.drawable.community_unkown_image));
		}

		if (!TextUtils.isEmpty(mAlbumHome.getNickname())) {
			tvNickName.setText(mAlbumHome.getNickname());
		} else {
			// An empty string is set, rather than leaving the view alone, so that text from a
			// recycled row is cleared.
			tvNickName.setText("");
		}

		if (!TextUtils.isEmpty(mAlbumHome.getAlbumDescript())) {
			tvDescript.setText(mAlbumHome.getAlbumDescript());
		} else {
			tvDescript.setText("");
		}

		// Both the photo count and the album name must be present. They are passed to
		// String.format in that order as the two arguments of album_upload_info.
		if (!TextUtils.isEmpty(mAlbumHome.getPhotoNum())
				&& !TextUtils.isEmpty(mAlbumHome.getAlbumName())) {
			String sFormat = context.getResources().getString(
					R.string.album_upload_info);
			String str = String.format(sFormat, mAlbumHome.getPhotoNum(),
					mAlbumHome.getAlbumName());
			tvContext.setText(str);
		} else {
			tvContext.setText("");
		}

		if (!TextUtils.isEmpty(mAlbumHome.getCreateTime())) {
			// createTime must parse as a long; a non-numeric value makes Long.parseLong throw
			// NumberFormatException during the bind.
			long time = Long.parseLong(mAlbumHome.getCreateTime());
			tvTime.setText(Utils.getDateFormat11(time));
		} else {
			tvTime.setText("");
		}

		// 相册: the slot after the last shown photo holds the "more" image
		switch (mAlbumHome.getPhotoarray().size()) {
		// Every case sets the visibility of all six tiles. Without that, a recycled row that last
		// showed five photos would keep showing stale tiles.
		case 0:
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.GONE);
			iv3.setVisibility(View.GONE);
			iv4.setVisibility(View.GONE);
			iv5.setVisibility(View.GONE);
			iv6.setVisibility(View.GONE);
			break;
		case 1:
			// Each photo URL is BASE_URL + "zhj/dynamic" + the item's img value. For example, img
			// "/p.jpg" gives BASE_URL + "zhj/dynamic/p.jpg".
			ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "zhj/dynamic" + mAlbumHome.getPhotoarray().get(0).getImg(), iv1, ImageLoadOptions.getNoneOptions(), ImageLoadOptions.getImageLoadigListener());
			iv2.setImageDrawable(resources.getDrawable(R.drawable.album_more));
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);
			// With one photo, iv3 is INVISIBLE rather than GONE, so it still takes up space beside
			// the image and the album_more tile, while iv4 to iv6 collapse.
			iv3.setVisibility(View.INVISIBLE);
			iv4.setVisibility(View.GONE);
			iv5.setVisibility(View.GONE);
			iv6.setVisibility(View.GONE);
			// The LayoutParams are taken from iv1, and that same instance is set on the other
			// visible tiles, so they share one size. With screenWidth 1080, each tile is 1080 / 4
			// = 270 pixels square; with 1081, integer division still gives 270.
			layoutparams = iv1.getLayoutParams();
			layoutparams.height = screenWidth / 4;
			layoutparams.width = screenWidth / 4;
			iv1.setLayoutParams(layoutparams);
			iv2.setLayoutParams(layoutparams);
			break;
		case 2:
			ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "zhj/dynamic" + mAlbumHome.getPhotoarray().get(0).getImg(), iv1, ImageLoadOptions.getNoneOptions(), ImageLoadOptions.getImageLoadigListener());
			ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "zhj/dynamic" + mAlbumHome.getPhotoarray().get(1).getImg(), iv2, ImageLoadOptions.getNoneOptions(), ImageLoadOptions.getImageLoadigListener());
			iv3.setImageDrawable(resources.getDrawable(R.drawable.album_more));
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE); 
			iv3.setVisibility(View.VISIBLE);
			// Unlike the one-photo case, no tile is kept INVISIBLE here: iv4 to iv6 are GONE.
			iv4.setVisibility(View.GONE);
			iv5.setVisibility(View.GONE);
			iv6.setVisibility(View.GONE);
			layoutparams = iv1.getLayoutParams();
			layoutparams.height = screenWidth / 4;
			layoutparams.width = screenWidth / 4;
			iv1.setLayoutParams(layoutparams);
			iv2.setLayoutParams(layoutparams);
			iv3.setLayoutParams(layoutparams);
			break;
		case 3:
			ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "zhj/dynamic" + mAlbumHome.getPhotoarray().get(0).getImg(), iv1, ImageLoadOptions.getNoneOptions(), ImageLoadOptions.getImageLoadigListener());
			ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "zhj/dynamic" + mAlbumHome.getPhotoarray().get(1).getImg(), iv2, ImageLoadOptions.getNoneOptions(), ImageLoadOptions.getImageLoadigListener());
			ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "zhj/dynamic" + mAlbumHome.getPhotoarray().get(2).getImg(), iv3, ImageLoadOptions.getNoneOptions(), ImageLoadOptions.getImageLoadigListener());
			iv4.setImageDrawable(resources.getDrawable(R.drawable.album_more));
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			// With three photos, album_more sits in iv4, and iv5 and iv6 stay INVISIBLE so that
			// they keep their space without showing an image.
			iv5.setVisibility(View.INVISIBLE);
			iv6.setVisibility(View.INVISIBLE);
			layoutparams = iv1.getLayoutParams();
			layoutparams.height = screenWidth / 4;
			layoutparams.width = screenWidth / 4;
			iv1.setLayoutParams(layoutparams);
			iv2.setLayoutParams(layoutparams);
			iv3.setLayoutParams(layoutparams);
			iv4.setLayoutParams(layoutparams);
			break;
		case 4:
			ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "zhj/dynamic" + mAlbumHome.getPhotoarray().get(0).getImg(), iv1, ImageLoadOptions.getNoneOptions(), ImageLoadOptions.getImageLoadigListener());
			ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "zhj/dynamic" + mAlbumHome.getPhotoarray().get(1).getImg(), iv2, ImageLoadOptions.getNoneOptions(), ImageLoadOptions.getImageLoadigListener());
			ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "zhj/dynamic" + mAlbumHome.getPhotoarray().get(2).getImg(), iv3, ImageLoadOptions.getNoneOptions(), ImageLoadOptions.getImageLoadigListener());
			ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "zhj/dynamic" + mAlbumHome.getPhotoarray().get(3).getImg(), iv4, ImageLoadOptions.getNoneOptions(), ImageLoadOptions.getImageLoadigListener());
			iv5.setImageDrawable(resources.getDrawable(R.drawable.album_more));
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
			// With four photos, album_more moves to iv5, and only iv6 is kept INVISIBLE to hold
			// its space.
			iv6.setVisibility(View.INVISIBLE);
			layoutparams = iv1.getLayoutParams();
			layoutparams.height = screenWidth / 4;
			layoutparams.width = screenWidth / 4;
			iv1.setLayoutParams(layoutparams);
			iv2.setLayoutParams(layoutparams);
			iv3.setLayoutParams(layoutparams);
			iv4.setLayoutParams(layoutparams);
			iv5.setLayoutParams(layoutparams);
			break;
		// Five or more photos render the same way: only the first five load, and tile 6 is always
		// the "more" tile.
		case 5:
		default:
			// For example, with 8 photos this branch runs and reads indices 0 to 4 only; indices 5
			// to 7 are not read anywhere in the bind.
			ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "zhj/dynamic" + mAlbumHome.getPhotoarray().get(0).getImg(), iv1, ImageLoadOptions.getNoneOptions(), ImageLoadOptions.getImageLoadigListener());
			ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "zhj/dynamic" + mAlbumHome.getPhotoarray().get(1).getImg(), iv2, ImageLoadOptions.getNoneOptions(), ImageLoadOptions.getImageLoadigListener());
			ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "zhj/dynamic" + mAlbumHome.getPhotoarray().get(2).getImg(), iv3, ImageLoadOptions.getNoneOptions(), ImageLoadOptions.getImageLoadigListener());
			ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "zhj/dynamic" + mAlbumHome.getPhotoarray().get(3).getImg(), iv4, ImageLoadOptions.getNoneOptions(), ImageLoadOptions.getImageLoadigListener());
			ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "zhj/dynamic" + mAlbumHome.getPhotoarray().get(4).getImg(), iv5, ImageLoadOptions.getNoneOptions(), ImageLoadOptions.getImageLoadigListener());
			iv6.setImageDrawable(resources.getDrawable(R.drawable.album_more));
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
			iv6.setVisibility(View.VISIBLE);
			layoutparams = iv1.getLayoutParams();
			layoutparams.height = screenWidth / 4;
			layoutparams.width = screenWidth / 4;
			iv1.setLayoutParams(layoutparams);
			iv2.setLayoutParams(layoutparams);
			iv3.setLayoutParams(layoutparams);
			iv4.setLayoutParams(layoutparams);
			iv5.setLayoutParams(layoutparams);
			iv6.setLayoutParams(layoutparams);
			break;
		}

		// The listeners are set on every bind, whether or not a tile is visible; a GONE or
		// INVISIBLE view receives no touches, so only the shown tiles react.
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		iv4.setOnClickListener(this);
		iv5.setOnClickListener(this);
		iv6.setOnClickListener(this);
		
		// A new listener is attached on each bind, so a recycled row opens the entry it is now
		// bound to, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,HomeAlbumDetailActivity.class);
				intent.putExtra("dynamicId",mAlbumHome.getDynamicld());
				context.startActivity(intent);
			}
		});
		
		
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// picList is cleared first because it is a field shared by all clicks, and the same object
		// is placed into each Intent.
		picList.clear();
		// Every tile id builds the same kind of Intent: a one-item picList under "info", plus
		// "num" set to "0" and "type" set to "2", both passed as strings rather than numbers.
		switch (v.getId()) {
		case R.id.dynamic_image1:
			picList.add("http://www.photohost.example/message/1451357902394_11.jpg");
			Intent intent1 = new Intent(context, GalleryActivity.class);
			intent1.putExtra("info", (Serializable) picList);
			intent1.putExtra("num", "0");
			intent1.putExtra("type", "2");
			context.startActivity(intent1);
			break;
		case R.id.dynamic_image2:
			picList.add("http://www.photohost.example/message/1451357902394_11.jpg");
			Intent intent2 = new Intent(context, GalleryActivity.class);
			intent2.putExtra("info", (Serializable) picList);
			intent2.putExtra("num", "0");
			intent2.putExtra("type", "2");
			context.startActivity(intent2);
			break;
		case R.id.dynamic_image3:
			picList.add("http://www.photohost.example/message/1451357902394_11.jpg");
			Intent intent3 = new Intent(context, GalleryActivity.class);
			intent3.putExtra("info", (Serializable) picList);
			intent3.putExtra("num", "0");
			intent3.putExtra("type", "2");
			context.startActivity(intent3);
			break;
		case R.id.dynamic_image4:
			picList.add("http://www.photohost.example/message/1451357902394_11.jpg");
			Intent intent4 = new Intent(context, GalleryActivity.class);
			intent4.putExtra("info", (Serializable) picList);
			intent4.putExtra("num", "0");
			intent4.putExtra("type", "2");
			context.startActivity(intent4);
			break;
		case R.id.dynamic_image5:
			picList.add("http://www.photohost.example/message/1451357902394_11.jpg");
			Intent intent5 = new Intent(context, GalleryActivity.class);
			intent5.putExtra("info", (Serializable) picList);
			intent5.putExtra("num", "0");
			intent5.putExtra("type", "2");
			context.startActivity(intent5);
			break;
		case R.id.dynamic_image6:
			picList.add("http://www.photohost.example/message/1451357902394_11.jpg");
			Intent intent6 = new Intent(context, GalleryActivity.class);
			intent6.putExtra("info", (Serializable) picList);
			intent6.putExtra("num", "0");
			intent6.putExtra("type", "2");
			context.startActivity(intent6);
			break;

		}

	}

	/**
	 * Holds the tile size while a case applies it; every case that uses it first reloads it from
	 * iv1's current LayoutParams, so no value carries over from an earlier row.
	 */
	ViewGroup.LayoutParams layoutparams;
}
