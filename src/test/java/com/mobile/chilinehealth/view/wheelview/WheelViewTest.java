/*
 * Drives a WheelView backed by a day adapter (1 to 31) with a drag of raw touch events, then idles
 * the main looper so that the settling scroll runs to its end. The test checks which item the
 * wheel lands on and that the scroll listener reports the end of the scroll exactly once.
 */
package com.mobile.chilinehealth.view.wheelview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.mobile.chilinehealth.view.wheelview.adapter.DayNumericWheelAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void aDragSettlesOnTheNextItemAndEndsTheScroll() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
		DayNumericWheelAdapter adapter = new DayNumericWheelAdapter(RuntimeEnvironment.getApplication(), 1, 31);
		adapter.setLabel("");
		wheel.setViewAdapter(adapter);
		final int[] finished = new int[1];
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) {
			}

			public void OnScrolling(WheelView w) {
			}

			public void onScrollingFinished(WheelView w) {
				finished[0]++;
			}
		});
		// Dragged up by 1.2 rows and held still before letting go: no fling.
		float y = 300 - wheel.getItemHeight() * 1.2f;
		// The events are 500 ms apart, and the last move and the up repeat the same y, so the
		// pointer is still when it lifts.
		touch(wheel, MotionEvent.ACTION_DOWN, 0, 300);
		touch(wheel, MotionEvent.ACTION_MOVE, 500, y);
		touch(wheel, MotionEvent.ACTION_MOVE, 1000, y);
		touch(wheel, MotionEvent.ACTION_UP, 1500, y);
		// Advances the main looper's clock by two seconds so the posted settling animation can
		// finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		// Moving up 1.2 rows lands on the next item, index 1, the day 2.
		assertEquals(1, wheel.getCurrentItem());
		assertEquals(1, finished[0]);
	}

	private static void touch(WheelView wheel, int action, long time, float y) {
		// Down time 0, the given event time, x fixed at 50 and no meta state.
		MotionEvent event = MotionEvent.obtain(0, time, action, 50, y, 0);
		wheel.onTouchEvent(event);
		event.recycle();
	}
}
