package com.mobile.chilinehealth.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mobile.chilinehealth.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The display options handed to ImageLoader.displayImage: images are cached in memory and on disk,
 * and the given drawable stands in while loading, for an empty address and on failure.
 */
public class ImageLoadOptions {

	private static final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public static DisplayImageOptions getOptions(int drawableId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableId)
				.showImageForEmptyUri(drawableId)
				.showImageOnFail(drawableId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** For user pictures: the unknown-person picture stands in. */
	public static DisplayImageOptions getOptionsAvatar() {
		return getOptions(R.drawable.community_unkown_image);
	}

	/** Cached like the others, with nothing shown until the image is there. */
	public static DisplayImageOptions getNoneOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** Fades an image in the first time its address is shown. */
	public static ImageLoadingListener getImageLoadigListener() {
		return animateFirstListener;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView) {
				if (displayedImages.add(imageUri)) {
					FadeInBitmapDisplayer.animate(view, 500);
				}
			}
		}
	}
}
