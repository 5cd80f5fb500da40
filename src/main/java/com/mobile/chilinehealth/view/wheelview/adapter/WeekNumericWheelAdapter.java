/*
 * Feeds a wheel with text from a list of WeekInfo entries. Each entry's text can go through a
 * format string and always has the label appended. The item whose index equals
 * WeekDatePickerPopWindow.mCurrentSelectId is bolded and recolored. The list and the selection
 * index are both static, so all instances share them.
 */
package com.mobile.chilinehealth.view.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.chilinehealth.friend.WeekDatePickerPopWindow;
import com.mobile.chilinehealth.model.WeekInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Week Wheel adapter.
 */
public class WeekNumericWheelAdapter extends AbstractWheelTextAdapter {

    // Values
    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;
    /**
     * Static and shared: any constructor call that passes a list replaces it for every instance,
     * including ones created earlier.
     */
    private static List<WeekInfo> weekInfoList = new ArrayList<WeekInfo>();
    private int type;
    private String format;
    private String label;
    /**
     * Constructor
     *
     * @param context the current context
     */
    public WeekNumericWheelAdapter(Context context) {
        // Reuses the list already stored in the static field, which is initially an empty list.
        this(context, weekInfoList);
    }

    /**
     * Constructor
     *
     * @param context   the current context
     * @param weekInfoList
     */
    public WeekNumericWheelAdapter(Context context, List<WeekInfo> weekInfoList) {
        // A null format means items show the getmInfo string unchanged.
        this(context, weekInfoList, null, 0);
    }

    /**
     * Constructor
     *
     * @param context   the current context
     * @param weekInfoList
     */
    public WeekNumericWheelAdapter(Context context, List<WeekInfo> weekInfoList,
                                   String format, int type) {
        super(context);
        this.type = type;
        WeekNumericWheelAdapter.weekInfoList = weekInfoList;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            String value = weekInfoList.get(index).getmInfo();
            // The info string is the single format argument: format "(%s)" with info "W1" gives
            // "(W1)".
            return format != null ? String.format(format, value) : value;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The count follows the shared list's size; with an empty list, every index fails the
        // range check and getItem returns null.
        return weekInfoList.size();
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
                // The label is appended to each item's text, so setLabel affects every item built
                // after it is called.
                textView.setText(text + label);

                if (itemResourceId == -1) {
                    configureTextView(textView);
                }
            }
            TextPaint tp = textView.getPaint();
            setCurrentItemStyle(WeekDatePickerPopWindow.mCurrentSelectId, tp, textView, index);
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
        // Items that do not match only have bold cleared; their text color is not reset, so a
        // reused view keeps the color it had.
        if (currentId == index) {
            textView.setTextColor(Color.parseColor("#ec6724"));
            tp.setFakeBoldText(true);
        } else {
            tp.setFakeBoldText(false);
        }
    }
}
