package com.mobile.chilinehealth.community.Adapter;

import android.content.Context;

import com.mobile.chilinehealth.run.adapter.PostRunCommentGalleryAdapter;

/**
 * The pictures of a dynamic, full screen, from their URLs: the same adapter as a run comment's
 * pictures.
 */
public class DynamicDetailGalleryAdapter extends PostRunCommentGalleryAdapter {

	public DynamicDetailGalleryAdapter(Context context, String[] info) {
		super(context, info);
	}
}
