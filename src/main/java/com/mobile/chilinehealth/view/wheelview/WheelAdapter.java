package com.mobile.chilinehealth.view.wheelview;

/**
 * String-based item source for a wheel. Valid indexes run from 0 to getItemsCount() - 1, and
 * getItem may return null.
 */
public interface WheelAdapter {
	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);

	/**
	 * Gets maximum item length. It is used to determine the wheel width. If
	 * -1 is returned then wheel width will be calculated to fit parent width
	 * 
	 * @return the maximum item length or -1
	 */
	public int getMaximumLength();
}
