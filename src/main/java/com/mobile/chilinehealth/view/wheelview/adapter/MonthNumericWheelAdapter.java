package com.mobile.chilinehealth.view.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.chilinehealth.friend.MonthDatePickerPopWindow;

/**
 * Numeric Wheel adapter.
 */
public class MonthNumericWheelAdapter extends AbstractWheelTextAdapter {

	// Values
	public static final int DEFAULT_MAX_VALUE = 9;
	private static final int DEFAULT_MIN_VALUE = 0;
	/**
	 * 1 highlights the year index and 2 the month index, both read statically from
	 * MonthDatePickerPopWindow. Any other type leaves rows unstyled.
	 */
	private int type;
	private String format;
	private int minValue = DEFAULT_MIN_VALUE;
	private int maxValue = DEFAULT_MAX_VALUE;
	private String label;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 */
	public MonthNumericWheelAdapter(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 */
	public MonthNumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null, 0);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 * @param format
	 *            the format string
	 */
	public MonthNumericWheelAdapter(Context context, int minValue, int maxValue,
			String format, int type) {
		super(context);
		this.type = type;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Index 0 maps to minValue. For example, with min 1 and format "%02d", index 8 shows
			// "09".
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer
					.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive, so min 1 and max 12 gives 12 rows.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index >= 0 && index < getItemsCount()) {
			if (convertView == null) {
				convertView = getView(itemResourceId, parent);
			}
			TextView textView = getTextView(convertView, itemTextResourceId);
			if (textView != null) {
				CharSequence text = getItemText(index);
				if (text == null) {
					text = "";
				}
				textView.setText(text + label);

				if (itemResourceId == -1) {
					configureTextView(textView);
				}
			}
			TextPaint tp = textView.getPaint();
			if (type == 1) {
				// The popup's shared static selection is read at bind time, so a row reflects a
				// new selection only when it is rebuilt.
				setCurrentItemStyle(MonthDatePickerPopWindow.mCurrentSelectYearId, tp, textView, index);
			} else if (type == 2) {
				setCurrentItemStyle(MonthDatePickerPopWindow.mCurrentSelectMonthId, tp, textView, index);
			}
			return convertView;
		}
		return null;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * 设置当前选中项
	 *
	 * @param currentId
	 * @param tp
	 * @param textView
	 * @param index
     */
	private void setCurrentItemStyle(int currentId, TextPaint tp, TextView textView, int index) {
		// This compares against the row index, not the displayed value. With min 1, month 3 is
		// index 2.
		if (currentId == index) {
			textView.setTextColor(Color.parseColor("#ec6724"));
			tp.setFakeBoldText(true);
		} else {
			tp.setFakeBoldText(false);
		}
	}
}
