package com.mobile.chilinehealth.home;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change of the home cards: the page leaving to the left slides away as usual, the page
 * coming from the right stays in place behind it, fading in and growing from 3/4 of its size.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		if (position <= 0 || position >= 1) {
			// Current page, the one moving left, or off screen: the default slide.
			page.setAlpha(position <= -1 || position >= 1 ? 0 : 1);
			page.setTranslationX(0);
			page.setScaleX(1);
			page.setScaleY(1);
		} else {
			// The next page: held in place against the pager's slide, faded and scaled.
			page.setAlpha(1 - position);
			page.setTranslationX(page.getWidth() * -position);
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
