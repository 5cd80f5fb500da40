package com.mobile.chilinehealth.club.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Endless carousel of advert images: the pages go on past the last image and start over at the
 * first, so the callers' auto scroll only ever moves to the next page. The callers hand in two
 * rows of ImageViews over the same images; neighbouring rounds take turns between the rows, so
 * that one ImageView is not wanted on two pages at once.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private ImageView[][] mImageViews;
	private String[] mImageRes;

	public ViewPagerAdapter(ImageView[][] imageViews, String[] imageRes) {
		this.mImageViews = imageViews;
		this.mImageRes = imageRes;
	}

	@Override
	public int getCount() {
		return mImageRes.length > 0 ? Integer.MAX_VALUE : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = mImageViews[(position / mImageRes.length) % 2][position % mImageRes.length];
		// With a single image both neighbours want the same view, so it moves to the newest page.
		if (iv.getParent() != null) {
			((ViewGroup) iv.getParent()).removeView(iv);
		}
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// With a single image the destroyed page's view is always also held by a live page.
		if (mImageRes.length > 1) {
			container.removeView((View) object);
		}
	}
}
