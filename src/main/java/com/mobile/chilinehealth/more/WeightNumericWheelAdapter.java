/*
 * Supplies the items of a wheel picker for the whole numbers from minValue to maxValue, each drawn
 * as text with an optional format string and a label suffix. For type 1 or 2, getItem reads the
 * selected index from WeigthPopWindow.preWeightCurrentId1 or preWeightCurrentId2 and styles the
 * selected item and up to two items on each side of it. The first padding seen for each view is
 * recorded, so that the extra padding is always added to that value and never to padding added
 * earlier, even when views are reused.
 */
package com.mobile.chilinehealth.more;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import com.mobile.chilinehealth.view.wheelview.adapter.AbstractWheelTextAdapter;

/**
 * Numeric Wheel adapter.
 */
public class WeightNumericWheelAdapter extends AbstractWheelTextAdapter {

	/** The default max value */
	public static final int DEFAULT_MAX_VALUE = 9;

	/** The default min value */
	private static final int DEFAULT_MIN_VALUE = 0;
	// Values
	private int minValue;
	private int maxValue;
	/**
	 * 1 or 2 selects which WeigthPopWindow index drives the highlighting; any other value,
	 * including the 0 passed by the shorter constructors, leaves items unstyled.
	 */
	private int type; // 类型

	// format
	private String format;
	/**
	 * Appended to every item's text in getItem; set through setLabel.
	 */
	private String label;

	/** Original top and bottom padding of each item view, so neighbour padding does not accumulate. */
	private final Map<TextView, int[]> basePaddings = new WeakHashMap<TextView, int[]>();

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 */
	public WeightNumericWheelAdapter(Context context) {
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
	public WeightNumericWheelAdapter(Context context, int minValue, int maxValue) {
		// Creates the adapter with no format string and type 0.
		this(context, minValue, maxValue, null, 0);
	}

	public WeightNumericWheelAdapter(Context context, int minValue, int maxValue, String format, int type) {
		super(context);
		this.type = type;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// With minValue 40 and index 5 the value is 45; with format "%02d" and minValue 0,
			// index 5 gives "05".
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Both bounds are included: 0 to 9 gives 10 items.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index >= 0 && index < getItemsCount()) {
			if (convertView == null) {
				// A view is inflated only when no recycled view is passed in.
				convertView = getView(itemResourceId, parent);
			}
			TextView textView = getTextView(convertView, itemTextResourceId);
			if (textView != null) {
				CharSequence text = getItemText(index);
				if (text == null) {
					text = "";
				}
				// The label suffix is added after the number.
				textView.setText(text + label);

				// An itemResourceId of -1 means no custom item layout, so the adapter's default
				// text style is applied.
				if (itemResourceId == -1) {
					configureTextView(textView);
				}
			}
			TextPaint textPaint = textView.getPaint();

			/**
			 * 当前的-2 -1 +1 +2 都需要单独设置
			 */
			if (type == 1) {
				// Type 1 and type 2 each take their selected index from a separate static field in
				// WeigthPopWindow.
				setCurrentItemStyle(WeigthPopWindow.preWeightCurrentId1, textPaint, textView, index);
			} else if (type == 2) {
				setCurrentItemStyle(WeigthPopWindow.preWeightCurrentId2, textPaint, textView, index);
			}

			return convertView;
		}
		return null;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	private int[] basePadding(TextView textView) {
		// Because the map is a WeakHashMap, an entry disappears once its view is no longer
		// referenced elsewhere.
		int[] padding = basePaddings.get(textView);
		if (padding == null) {
			padding = new int[] { textView.getPaddingTop(), textView.getPaddingBottom() };
			basePaddings.put(textView, padding);
		}
		return padding;
	}

	private void setCurrentItemStyle(int currentId, TextPaint textPaint, TextView textView, int index) {
		int[] base = basePadding(textView);
		// The selected item turns orange and bold; any other item has bold turned off.
		if (currentId == index) {
			textView.setTextColor(Color.parseColor("#ec6724"));// 选中的是橘黄色
			textPaint.setFakeBoldText(true);// 加粗
		} else {
			textPaint.setFakeBoldText(false);// 不加粗

		}
		// 处理前后的效果
		if (currentId + 1 <= getItemsCount()) {
			// The padding is added to the view's original padding rather than set to a fixed value.
			if (currentId + 1 == index) {
				// Items one step away are grey, 16 sp, with 2 px of extra padding at the top and
				// bottom.
				textView.setTextSize(16);
				textView.setTextColor(Color.parseColor("#93989C"));
				textView.setPadding(10, base[0] + 2, 10, base[1] + 2);
			}
		}

		if (currentId + 2 <= getItemsCount()) {
			// With currentId 5, index 7 gets the lighter grey and 4 px of extra padding.
			if (currentId + 2 == index) {
				textView.setTextSize(16);
				textView.setTextColor(Color.parseColor("#b8b8b8"));
				textView.setPadding(10, base[0] + 4, 10, base[1] + 4);
			}
		}

		if (currentId - 1 >= 0) {
			// The >= 0 guards skip the lower neighbours; with currentId 0, no item above the
			// selection is styled.
			if (currentId - 1 == index) {
				textView.setTextSize(16);
				textView.setTextColor(Color.parseColor("#93989C"));
				textView.setPadding(10, base[0] + 2, 10, base[1] + 2);

			}
		}
		if (currentId - 2 >= 0) {
			if (currentId - 2 == index) {
				textView.setTextSize(16);
				textView.setTextColor(Color.parseColor("#b8b8b8"));
				textView.setPadding(10, base[0] + 4, 10, base[1] + 4);

			}
		}
	}
}
