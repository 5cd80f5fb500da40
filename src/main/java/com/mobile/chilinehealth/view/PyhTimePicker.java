/*
 * Builds two cyclic wheels of zero-padded numbers side by side with equal widths. Any change of
 * either wheel's current item reports both wheels' values, joined as "HH:mm", to the one
 * registered listener. setHour and setMinute also report when the value is already set, a case in
 * which the wheel itself reports nothing.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Hour and minute picker made of two wheels ("00".."23" and "00".."59"). Each change of either
 * wheel tells the listener the time picked, as "HH:mm".
 */
public class PyhTimePicker extends LinearLayout {

	public interface Listener {
		/**
		 * Gets the whole time, e.g. "07:05", not only the hour.
		 */
		void hourChange(String hour);
	}

	private WheelView hourWheel;
	private WheelView minuteWheel;
	private Listener listener;

	public PyhTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		hourWheel = newWheel(context, 24);
		minuteWheel = newWheel(context, 60);
	}

	/**
	 * The items are their own indexes as two digits, so a wheel's current item equals the number
	 * it shows.
	 */
	private WheelView newWheel(Context context, int count) {
		String[] items = new String[count];
		for (int i = 0; i < count; i++) {
			items[i] = getTimeText(i);
		}
		WheelView wheel = new WheelView(context, null);
		wheel.setAdapter(new ArrayWheelAdapter<String>(items));
		wheel.setCyclic(true);
		wheel.setVisibleItems(3);
		wheel.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (listener != null) {
					listener.hourChange(getTimeText(hourWheel.getCurrentItem()) + ":"
							+ getTimeText(minuteWheel.getCurrentItem()));
				}
			}
		});
		// Weight 1 with width 0 splits the width evenly between the wheels.
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private static String getTimeText(int value) {
		// Pads one-digit values, e.g. 7 becomes "07".
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	public void registerListener(Listener listener) {
		this.listener = listener;
	}

	public int getHour() {
		return hourWheel.getCurrentItem();
	}

	public int getMinute() {
		return minuteWheel.getCurrentItem();
	}

	/** Takes the hour as text, e.g. "07". Each set tells the listener once, changed or not. */
	public void setHour(String hour) {
		set(hourWheel, Integer.parseInt(hour));
	}

	public void setMinute(String minute) {
		set(minuteWheel, Integer.parseInt(minute));
	}

	private void set(WheelView wheel, int value) {
		// A real change is reported through the wheel's changing listener; the else branch reports
		// when nothing changes.
		if (wheel.getCurrentItem() != value) {
			wheel.setCurrentItem(value);
		} else if (listener != null) {
			listener.hourChange(getTimeText(hourWheel.getCurrentItem()) + ":"
					+ getTimeText(minuteWheel.getCurrentItem()));
		}
	}
}
