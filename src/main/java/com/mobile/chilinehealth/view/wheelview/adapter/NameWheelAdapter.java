/*
 * Feeds a wheel with the names of CaringFamilyMember entries, one item per list position. It bolds
 * and recolors the item whose index equals NamePickerPopWindow.mCurrentSelectId. The list lives in
 * a static field, so every instance reads the list from the most recent constructor call.
 */
package com.mobile.chilinehealth.view.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.chilinehealth.carefamily.NamePickerPopWindow;
import com.mobile.chilinehealth.model.CaringFamilyMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Name Wheel adapter.
 */
public class NameWheelAdapter extends AbstractWheelTextAdapter {

    // Values
    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;
    /**
     * Static and shared by all instances: each constructor call replaces it, and the one-argument
     * constructor passes back whatever list is already stored.
     */
    private static List<CaringFamilyMember> members = new ArrayList<CaringFamilyMember>();
    /**
     * Constructor
     *
     * @param context the current context
     */
    public NameWheelAdapter(Context context) {
        this(context, members);
    }

    /**
     * Constructor
     *
     * @param context   the current context
     * @param members
     */
    public NameWheelAdapter(Context context, List<CaringFamilyMember> members) {
        super(context);
        this.context = context;
        // Only the reference is stored, so changes the caller makes to the list later change both
        // the item count and the names shown.
        NameWheelAdapter.members = members;
    }


    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // The wheel index maps straight to the list position, so index 2 shows the third
            // member's name.
            return members.get(index).getName();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // An empty list gives zero items, and getItem then returns null for any index.
        return members.size();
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
                textView.setText(text);

                if (itemResourceId == -1) {
                    configureTextView(textView);
                }
            }
            TextPaint tp = textView.getPaint();
            // The selection index is read from a static field on every call, so each view built
            // compares against the same shared value.
            setCurrentItemStyle(NamePickerPopWindow.mCurrentSelectId, tp, textView, index);
            return convertView;
        }
        return null;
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
        if (currentId == index) {
            textView.setTextColor(Color.parseColor("#ec6724"));
            tp.setFakeBoldText(true);
        } else {
            tp.setFakeBoldText(false);
        }
    }
}
