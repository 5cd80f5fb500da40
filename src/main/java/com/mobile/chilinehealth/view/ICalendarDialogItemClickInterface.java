/*
 * Callback through which a click reports a single long time value.
 */
package com.mobile.chilinehealth.view;

public interface ICalendarDialogItemClickInterface {

	void itemClick(long time);

}
