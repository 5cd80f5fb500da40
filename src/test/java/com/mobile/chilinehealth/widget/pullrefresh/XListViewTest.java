/*
 * Drives XListView with synthetic drags after it is shown in a real activity and laid out. A
 * listener logs onRefresh and onLoadMore calls in order, so the final string shows which pulls
 * triggered which action.
 */
package com.mobile.chilinehealth.widget.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	@Test
	public void pullingDownRefreshesAndPullingUpLoadsMore() {
		// A started activity gives the list a window, so it is measured and laid out.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity, null);
		final List<String> calls = new ArrayList<String>();
		// Turns on pull-up loading, which the first drag exercises.
		list.setPullLoadEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b" }));
		activity.setContentView(list);
		// Runs the pending layout pass so the list and its two rows have positions before any
		// touch.
		shadowOf(Looper.getMainLooper()).idle();

		// Pulled up at the end of the (short) list.
		drag(list, 500, 100);
		// A short pull down does nothing; a long one refreshes, once until stopRefresh.
		drag(list, 100, 130);
		// A 400-pixel pull, against the 30 pixels of the short one.
		drag(list, 100, 500);
		// No stopRefresh call comes between these two pulls.
		drag(list, 100, 500);
		assertEquals("[more, refresh]", calls.toString());
	}

	/**
	 * Each drag is down, a move to the midpoint, a move to the end and up, spaced 10 ms apart.
	 */
	private static void drag(XListView list, float fromY, float toY) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, toY, 0));
	}
}
