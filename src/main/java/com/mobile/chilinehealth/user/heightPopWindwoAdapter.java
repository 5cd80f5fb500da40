/*
 * Supplies the rows of a numeric wheel picker, where row i shows mMinValue + i followed by the
 * label, so the wheel spans mMinValue to mMaxValue inclusive. Each row is styled by its distance
 * from the index in the static HeightPopWindow.preHeightCurrentId, which this adapter only reads.
 * The selected row is bold in its own colour, and the two rows on each side of it get smaller
 * text, grey tones and extra padding.
 */
package com.mobile.chilinehealth.user;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.chilinehealth.view.wheelview.adapter.AbstractWheelTextAdapter;

/**
 * 身高选择滚轮的数字adapter
 */
public class heightPopWindwoAdapter extends AbstractWheelTextAdapter{
	private int type;
	public static final int DEFAULT_MAX_VALUE = 9;
	private static final int DEFAULT_MIN_VALUE = 0;
	private static String[] weekInfoList;
	private String format;
	private String label;
	private int mMinValue, mMaxValue;
	/**
	 * Passes the static weekInfoList to the two-argument constructor, which ignores it. Both
	 * constructors end with min and max 0, so the wheel has one row.
	 */
	public heightPopWindwoAdapter(Context context) {
		this(context, weekInfoList);
	}
	
	public heightPopWindwoAdapter(Context context, String[] weekInfoList) {
		this(context, DEFAULT_MIN_VALUE, 0, null,0);
	}
	public heightPopWindwoAdapter(Context context, int minValue, int maxValue,String format,int type) {
		super(context);
		this.type =type;
		this.format = format;
		this.mMinValue = minValue;
		this.mMaxValue = maxValue;
	}
	
	@Override
	public CharSequence getItemText(int index) {
		// Returns null for every index, in range or not; row text is written only in getItem.
		if (index >= 0 && index < getItemsCount()) {
			return null;
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: min 0 and max 9 give 10 rows.
		return mMaxValue-mMinValue + 1;
	}
	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index >= 0 && index < getItemsCount()) {
			if (convertView == null) {
				convertView = getView(itemResourceId, parent);
			}
			TextView textView = getTextView(convertView, itemTextResourceId);
			if (textView != null) {
				int value = mMinValue+index;
				// Row text is the number plus the label: with min 0 and label "cm", index 3 shows
				// "3cm". An unset label appends "null", so setLabel has to come first.
				String text = value + label;
				textView.setText(text);
				if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
					configureTextView(textView);
				}
			}
			TextPaint tp = textView.getPaint();
			setCurrentItemStyle(HeightPopWindow.preHeightCurrentId, tp, textView, index);
			return convertView;
		}
		return null;
	}	
	public void setLabel(String label){
		this.label=label;
	}
	private void setCurrentItemStyle(int currentId,TextPaint tp,TextView textView,int index){
		if (currentId == index) { 
			textView.setTextColor(Color.parseColor("#ec6724"));
			tp.setFakeBoldText(true);
		}else{
			
			 tp.setFakeBoldText(false);
		}
		// Rows one and two positions after the current index get size 16, their own colour and 2
		// or 4 extra pixels of top and bottom padding. The two blocks below mirror this for the
		// rows before it.
		if(currentId+1 <= getItemsCount() && currentId + 1 == index){
			textView.setTextSize(16);
			textView.setTextColor(Color.parseColor("#93989C"));
			textView.setPadding(10, textView.getPaddingTop()+2, 10, textView.getPaddingBottom()+2);
		}
		
		if(currentId+2 <= getItemsCount() && currentId + 2 == index){
			textView.setTextSize(16);
			textView.setTextColor(Color.parseColor("#b8b8b8"));
			textView.setPadding(10, textView.getPaddingTop()+4, 10, textView.getPaddingBottom()+4);
		}
		if(currentId - 1 >= 0 && currentId - 1 == index){
			textView.setTextSize(16);
			 textView.setTextColor(Color.parseColor("#93989C"));
			 textView.setPadding(10, textView.getPaddingTop()+2, 10, textView.getPaddingBottom()+2);
		}	
		if(currentId - 2 >= 0 && currentId - 2 == index){
			textView.setTextSize(16);
			 textView.setTextColor(Color.parseColor("#b8b8b8"));
			 textView.setPadding(10, textView.getPaddingTop()+4, 10, textView.getPaddingBottom()+4);
		}
	}
}
