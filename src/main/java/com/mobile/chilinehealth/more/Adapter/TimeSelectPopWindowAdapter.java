/*
 * Supplies the rows of a wheel picker for an inclusive integer range, where each row shows
 * minValue + index, optionally formatted, followed by a label. getItem also styles each row by its
 * distance from the selected index. That index is read from the static year or month id on
 * TimeSelectPopWindow, chosen by type (1 for year, 2 for month); any other type leaves rows
 * unstyled. setLabel is meant to be called before rows are built, because the label is appended to
 * every row's text.
 */
package com.mobile.chilinehealth.more.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.chilinehealth.more.TimeSelectPopWindow;
import com.mobile.chilinehealth.view.wheelview.adapter.AbstractWheelTextAdapter;

public class TimeSelectPopWindowAdapter extends AbstractWheelTextAdapter {

	/**
	 * Default values for maximum and minimum numeric values
	 */
	private static final int DEFAULT_MIN_VALUE = 0;
	/**
	 * Public upper bound used by the context-only constructor, which gives the range 0 to 9.
	 */
	public static final int DEFAULT_MAX_VALUE = 9;

	// Values
	private int minValue;
	private int maxValue;

	/**
	 * 1 selects year styling, 2 selects month styling; the shorter constructors pass 0, which
	 * skips selection styling.
	 */
	private int type;

	// format
	private String format;

	private String label;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 */
	public TimeSelectPopWindowAdapter(Context context) {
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
	public TimeSelectPopWindowAdapter(Context context, int minValue, int maxValue) {
		// A null format makes getItemText fall back to Integer.toString.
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
	 * @param type
	 *            判断时间选择是选择的年还是月，用于控制滑动时选中对应的样式
	 */
	public TimeSelectPopWindowAdapter(Context context, int minValue, int maxValue, String format, int type) {
		super(context);
		this.type = type;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Index maps linearly onto the range, e.g. min 2010 and index 3 give 2013; with format
			// "%02d" a value of 5 shows "05".
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Both ends are inclusive, e.g. 1 to 12 gives 12 items; an index outside 0 to count - 1
		// makes getItemText and getItem return null.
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

				// -1 means no item layout resource is set, and only then is the base class's
				// configureTextView applied to the text view.
				if (itemResourceId == -1) {
					configureTextView(textView);
				}
			}

			// Fake bold is toggled on this paint, so it must be set or cleared explicitly for
			// every row, including recycled ones.
			TextPaint tp = textView.getPaint();

			// Selection index comes from shared static state on TimeSelectPopWindow, so rows
			// restyle whenever the wheel rebuilds them after that value changes.
			if (type == 1) {
				// 年
				setCurrentItemStyle(TimeSelectPopWindow.mCurrentSelectYearId, tp, textView, index);
			} else if (type == 2) {
				// 月
				setCurrentItemStyle(TimeSelectPopWindow.mCurrentSelectMonthId, tp, textView, index);

			}

			return convertView;
		}
		return null;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * 用于控制选中项目的样式
	 * @param currentId 选中项目的索引
	 * @param tp textPaint获取使用
	 * @param textView 设置项目的样式需要借助对应的view对象
	 * @param index 当前item的索引
	 */
	private void setCurrentItemStyle(int currentId, TextPaint tp,
			TextView textView, int index) {
		// 正选
		if (currentId == index) {
			// The selected row is orange and fake-bold; every other row is un-bolded so a recycled
			// view doesn't keep bold text.
			textView.setTextColor(Color.parseColor("#ec6724"));
			tp.setFakeBoldText(true);// 加粗

		} else {
			tp.setFakeBoldText(false);
		}

		// 副选1
		if (currentId + 1 <= getItemsCount()) {
			if (currentId + 1 == index) {
				textView.setTextSize(16);
				textView.setTextColor(Color.parseColor("#93989C"));
				textView.setPadding(10, textView.getPaddingTop() + 2, 10,
						textView.getPaddingBottom() + 2);
			}
		}
		// 副选2
		if (currentId + 2 <= getItemsCount()) {
			if (currentId + 2 == index) {
				textView.setTextSize(16);
				textView.setTextColor(Color.parseColor("#b8b8b8"));
				textView.setPadding(10, textView.getPaddingTop() + 4, 10,
						textView.getPaddingBottom() + 4);
			}
		}
		// 副选1
		if (currentId - 1 >= 0) {
			if (currentId - 1 == index) {
				textView.setTextSize(16);
				textView.setTextColor(Color.parseColor("#93989C"));
				textView.setPadding(10, textView.getPaddingTop() + 2, 10,
						textView.getPaddingBottom() + 2);
			}
		}
		// 副选2
		if (currentId - 2 >= 0) {
			if (currentId - 2 == index) {
				textView.setTextSize(16);
				textView.setTextColor(Color.parseColor("#b8b8b8"));
				textView.setPadding(10, textView.getPaddingTop() + 4, 10,
						textView.getPaddingBottom() + 4);
			}
		}
	}
}
