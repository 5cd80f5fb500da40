/*
 * Supplies the rows of a wheel picker from a static string array, optionally formatted and always
 * suffixed with a label. getItem builds or reuses a row view, sets its text through getItemText,
 * then colours and pads it by its distance from BeforeTimePopWindow.mCurrentSelectId. That field
 * must therefore be updated before the wheel redraws. Because the array is static, the most recent
 * constructor call decides what every instance of this class shows.
 */
package com.mobile.chilinehealth.more.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.chilinehealth.more.BeforeTimePopWindow;
import com.mobile.chilinehealth.view.wheelview.adapter.AbstractWheelTextAdapter;

/**
 * The simple Array wheel adapter
 */
public class BeforeTimePopWindowAdapter extends AbstractWheelTextAdapter {

    public static final int DEFAULT_MAX_VALUE = 9;

    private static final int DEFAULT_MIN_VALUE = 0;
    private String label;
    private int type;
    private String format;
	/**
	 * Class-wide storage: each constructor call overwrites it for all instances of this adapter.
	 */
	private static String[] weekInfoList;

    /**
     * Constructor
     *
     * @param context
     *            the current context
     */
    public BeforeTimePopWindowAdapter(Context context) {
        // Takes whatever array the last constructor stored. If no array has been stored yet, this
        // instance starts with none.
        this(context,weekInfoList);
    }

    /**
     * Constructor
     *
     * @param context
     *            the current context
     * @param weekInfoList
     *            the weekInfoList to be applied
     */
    public BeforeTimePopWindowAdapter(Context context, String[] weekInfoList) {
        this(context, weekInfoList, null, 0);
    }

    public BeforeTimePopWindowAdapter(Context context, String[] weekInfoList, String format, int type) {
        super(context);
        this.type = type;
        this.weekInfoList = weekInfoList;
        this.format=format;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Returns null for indexes outside the array. Otherwise a non-null format is applied with
        // the item as its sole argument, e.g. "%s h" gives "2 h" for "2".
        String s=null;
        if (index >= 0 && index < getItemsCount()) {
             s = weekInfoList[index];
             if(format!=null) {
                 s=String.format(format,s);
             }
        }
        return s;
    }

    @Override
    public int getItemsCount() {
        return weekInfoList.length;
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
                // The text is concatenated with the label, so setLabel has to run first; a missing
                // label shows up as the text "null".
                textView.setText(text + label);

                if (itemResourceId == -1) {
                    configureTextView(textView);
                }
            }

            TextPaint tp = textView.getPaint();
            setCurrentItemStyle(BeforeTimePopWindow.mCurrentSelectId, tp, textView, index);
            return convertView;
        }
        return null;
    }

	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * 根据与选中项的距离设置条目样式
	 * 
	 * @param currentId
	 *            当前被选中的ID号
	 * @param tp
	 * @param textView
	 * @param index
	 *            当前ID
	 */
	private void setCurrentItemStyle(int currentId, TextPaint tp, TextView textView, int index)
	{
		// 选中项高亮加粗
		if (currentId == index)
		{
			// Highlights the chosen row in orange bold. Non-selected rows explicitly drop fake
			// bold so a reused view does not stay bold.
			textView.setTextColor(Color.parseColor("#ec6724"));
			tp.setFakeBoldText(true);
		} else
		{
			tp.setFakeBoldText(false);
		}

		// Neighbours up to two rows after the selection become size 16, grey at distance one
		// (#93989C) and lighter grey at distance two (#b8b8b8). Their existing vertical padding
		// grows by 2 or 4; e.g. with currentId 0, rows 1 and 2 are styled.
		if (currentId + 1 <= getItemsCount() && currentId + 1 == index)
		{
			textView.setTextSize(16);
			textView.setTextColor(Color.parseColor("#93989C"));
			textView.setPadding(10, textView.getPaddingTop() + 2, 10, textView.getPaddingBottom() + 2);
		}
		if (currentId + 2 <= getItemsCount() && currentId + 2 == index)
		{
			textView.setTextSize(16);
			textView.setTextColor(Color.parseColor("#b8b8b8"));
			textView.setPadding(10, textView.getPaddingTop() + 4, 10, textView.getPaddingBottom() + 4);
		}

		// The same rule applies to the two rows before the selection.
		if (currentId - 1 >= 0 && currentId - 1 == index)
		{
			textView.setTextSize(16);
			textView.setTextColor(Color.parseColor("#93989C"));
			textView.setPadding(10, textView.getPaddingTop() + 2, 10, textView.getPaddingBottom() + 2);
		}
		if (currentId - 2 >= 0 && currentId - 2 == index)
		{
			textView.setTextSize(16);
			textView.setTextColor(Color.parseColor("#b8b8b8"));
			textView.setPadding(10, textView.getPaddingTop() + 4, 10, textView.getPaddingBottom() + 4);
		}

	}
}
