package com.mobile.chilinehealth.community;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.mobile.chilinehealth.utils.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from local files, scaled down to the size of the view that shows them, and keeps
 * them in a memory cache. A picture not yet cached is decoded on a worker thread and handed to the
 * callback on the main thread.
 */
public class NativeImageLoader {
	private static NativeImageLoader mInstance = new NativeImageLoader();
	private LruCache<String, Bitmap> mMemoryCache;
	private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(2);
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private NativeImageLoader() {
		// An eighth of the heap, counted in KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return mInstance;
	}

	/**
	 * Returns the cached picture of path, or null after starting to load it; the callback then gets
	 * it. mPoint is the wanted width and height; 0 by 0 decodes at full size.
	 */
	public Bitmap loadNativeImage(final String path, final Point mPoint, final NativeImageCallBack mCallBack) {
		Bitmap bitmap = mMemoryCache.get(path);
		if (bitmap == null) {
			final int width = mPoint == null ? 0 : mPoint.x;
			final int height = mPoint == null ? 0 : mPoint.y;
			mImageThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap mBitmap = Utils.decodeSampledBitmapFromFile(path, width, height);
					if (mBitmap != null) {
						mMemoryCache.put(path, mBitmap);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mCallBack.onImageLoader(mBitmap, path);
						}
					});
				}
			});
		}
		return bitmap;
	}

	public interface NativeImageCallBack {
		public void onImageLoader(Bitmap bitmap, String path);
	}
}
