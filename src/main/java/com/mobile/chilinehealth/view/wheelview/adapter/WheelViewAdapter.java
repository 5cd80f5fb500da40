package com.mobile.chilinehealth.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based adapter contract for a wheel: items are requested by index with an optional reusable
 * view, and observers are told when data changes. Valid indexes run from 0 to getItemsCount() - 1.
 * The adapters in this package return null for any index outside that range.
 */
public abstract interface WheelViewAdapter {
	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the object that gets notified when the data set changes.
	 */
	public abstract void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * @param observer
	 *            the object to unregister.
	 */
	public abstract void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set.
	 * 
	 * @param index
	 *            the position of the item within the adapter's data set of the
	 *            item whose view we want.
	 * @param cachedView
	 *            a old view to reuse if possible.
	 * @param parent
	 *            the parent that this view will eventually be attached to.
	 * @return a View corresponding to the data at the specified position.
	 */
	public abstract View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * Gets the empty item view.
	 * 
	 * @param convertView
	 *            the convert view, in which the empty item view is already
	 *            instantiated
	 * @param parent
	 *            the parent view
	 * @return the empty item view or null
	 */
	public abstract View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Gets total number of items in the wheel view.
	 * 
	 * @return the items count
	 */
	public abstract int getItemsCount();
}
