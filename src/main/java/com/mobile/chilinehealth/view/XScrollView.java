/*
 * Stops the ScrollView from intercepting touches once its first child is scrolled fully to the
 * bottom, so children receive them, unless setNeedToScroll(true) is set; with no child isBottom is
 * false and normal interception applies.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {

	private boolean needToScroll;

	public XScrollView(Context context, AttributeSet attributeSet) {
		super(context,attributeSet);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(isBottom()&&!needToScroll){
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setNeedToScroll(boolean needToScroll){
		this.needToScroll = needToScroll;
		
	}
	
	private boolean isBottom() {
		View view = getChildAt(0);
		if (view != null
				&& view.getMeasuredHeight() <= getScrollY() + getHeight()) {
			return true;
		}
		return false;
	}
}
