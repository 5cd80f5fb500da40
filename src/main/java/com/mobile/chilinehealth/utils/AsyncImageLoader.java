package com.mobile.chilinehealth.utils;

import android.content.Context;
import android.os.Environment;

/**
 * Where downloaded and cropped images are kept, and the broadcast sent when a download ends.
 */
public class AsyncImageLoader {
	/** Image folder under the external storage root; callers put the root in front. */
	public static final String STORE_CACHE_IMAGE_PATH = "/pyh/image/";
	/** Full path of the app's own folder on external storage. */
	public static final String STORE_CACHE_PATH = Environment.getExternalStorageDirectory().toString() + "/pyh/";
	public static final String ACTION_ASYNC_DOWNLOAD_END = "com.mobile.chilinehealth.action.ASYNC_DOWNLOAD_END";

	private Context context;

	public AsyncImageLoader(Context context) {
		this.context = context;
	}
}
