/*
 * Puts a GridView, built from this view's layout attributes, in the middle slot of
 * PullToRefreshBase so a grid can be pulled at either end.
 */
package com.mobile.chilinehealth.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}
}
