/*
 * Supplies wheel items for the whole-number range minValue to maxValue inclusive. Each item is
 * shown as text, with an optional format string and a label appended. The type value picks which
 * of three stored current indexes, set through SetCurrData, marks the highlighted item.
 * SetCurrData therefore has to run before items are built for the highlight to be right.
 */
package com.mobile.chilinehealth.view.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DayNumericWheelAdapter extends AbstractWheelTextAdapter {

	// Values
	public static final int DEFAULT_MAX_VALUE = 9;
	private static final int DEFAULT_MIN_VALUE = 0;
	private int type;
	private String format;
	private int minValue = DEFAULT_MIN_VALUE;
	private int maxValue = DEFAULT_MAX_VALUE;
	/**
	 * These are item indexes, not displayed values; types 1, 2 and 3 compare against them in that
	 * order.
	 */
	private int mCurrentYearId, mCurrentMonthId, mCurrentDayId;

	private String label;

	/**
	 * Moves only the upper bound, so the item count follows it: with minValue 1 and a new maximum
	 * of 28, the wheel has 28 items.
	 */
	public void setCurrentMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public void SetCurrData(int currYearId, int currMonthId, int currDayId) {
		mCurrentYearId = currYearId;
		mCurrentMonthId = currMonthId;
		mCurrentDayId = currDayId;
		Log.e("maxdata", mCurrentDayId + "");
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 */
	public DayNumericWheelAdapter(Context context) {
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
	public DayNumericWheelAdapter(Context context, int minValue, int maxValue) {
		// A null format makes items render through Integer.toString, and type 0 matches no
		// highlight branch.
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
	public DayNumericWheelAdapter(Context context, int minValue, int maxValue,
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
			// The index is an offset from minValue: with minValue 1, index 0 shows 1 and index 30
			// shows 31.
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer
					.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// The +1 makes the range inclusive; the defaults 0 to 9 give ten items.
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
				// The label is appended to every item's text, for example "5" plus label "日" shows
				// "5日".
				textView.setText(text + label);

				if (itemResourceId == -1) {
					configureTextView(textView);
				}
			}
			TextPaint tp = textView.getPaint();
			// Any type other than 1, 2 or 3 skips highlighting, leaving the paint's bold flag and
			// the text color as they were.
			if (type == 1) {
				setCurrentItemStyle(mCurrentYearId, tp, textView, index);
			} else if (type == 2) {
				setCurrentItemStyle(mCurrentMonthId, tp, textView, index);
			} else if (type == 3) {
				setCurrentItemStyle(mCurrentDayId, tp, textView, index);
				Log.e("maxdata", mCurrentDayId + "");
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
	private void setCurrentItemStyle(int currentId, TextPaint tp,
			TextView textView, int index) {
		// Only the matching item gets a new color; other items just have bold cleared and keep
		// whatever color the view already had.
		if (currentId == index) {
			textView.setTextColor(Color.parseColor("#EC6724"));
			tp.setFakeBoldText(true);
		} else {
			tp.setFakeBoldText(false);
		}
	}
}
