package com.mobile.chilinehealth.pulllistview;

import android.view.View;

/**
 * Define an API to allow the PullToRefresh Widget to interface with the
 * AdapterView EmptyView
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the empty view.
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Sets the empty view internally.
	 */
	public void setEmptyViewInternal(View emptyView);

}
