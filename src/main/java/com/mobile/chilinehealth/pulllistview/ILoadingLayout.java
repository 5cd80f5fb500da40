/*
 * Declares setters for a loading layout's last-updated, pull, refreshing and release labels, its
 * loading drawable and its text typeface; each implementation decides how these are shown.
 */
package com.mobile.chilinehealth.pulllistview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);
	
	public void setTextTypeface(Typeface tf);

}
