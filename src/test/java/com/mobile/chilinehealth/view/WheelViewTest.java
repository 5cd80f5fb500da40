/*
 * Checks WheelView.setCurrentItem on a five-item adapter, with and without cycling. A listener
 * records each change as "old>new" so that the final assertion shows which calls moved the wheel
 * and which were rejected.
 */
package com.mobile.chilinehealth.view;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void keepsTheItemItWasSetToAndTellsItsListener() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
		final List<String> changes = new ArrayList<String>();
		wheel.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		wheel.setAdapter(new ArrayWheelAdapter<String>(new String[] { "1", "2", "3", "4", "5" }));
		wheel.setCurrentItem(3);
		// Out of range: ignored on a plain wheel (e.g. a value instead of an index)...
		wheel.setCurrentItem(105000);
		assertEquals(3, wheel.getCurrentItem());
		// ...wrapped round on a cyclic one.
		wheel.setCyclic(true);
		wheel.setCurrentItem(6);
		// On five items, 6 wraps to 6 mod 5 = 1.
		assertEquals(1, wheel.getCurrentItem());
		// The first change starts from the initial item 0, and the rejected 105000 adds no entry.
		assertEquals("[0>3, 3>1]", changes.toString());
	}
}
