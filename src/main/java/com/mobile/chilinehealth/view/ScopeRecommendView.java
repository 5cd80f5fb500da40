/*
 * Custom view that marks a recommended range on a scale with two vertical lines, labelling the
 * upper one with a recommend string and a caller-supplied weight string. The bounds and max come
 * from the scoperecommendview styleable attributes and can be changed later through the bound
 * setters, which trigger a redraw. The weight-string setter does not, so its new text appears on
 * the next redraw.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.mobile.chilinehealth.R;

public class ScopeRecommendView extends View {

	Paint mPaint;
	Paint mRecommendPaint;
	Resources mResources;
	public int mRecommendMin = 16;
	public int mRecommendMax = 18;
	public int mMax = 20;
	private int TEXT_SIZE = 18;
	String mWeightString = "";
	
	
	public ScopeRecommendView(Context context, AttributeSet attrs ) 
    {
        super(context, attrs);
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.scoperecommendview);
        mResources = context.getResources();
        mMax = attr.getInteger(R.styleable.scoperecommendview_max, 20);
        mRecommendMin = attr.getInteger(R.styleable.scoperecommendview_recommendMin, 16);
        mRecommendMax = attr.getInteger(R.styleable.scoperecommendview_recommendMax, 18);
        mPaint = new Paint();
        mRecommendPaint = new Paint();
        mPaint.setColor(getContext().getResources().getColor(R.color.black));
        mRecommendPaint.setColor(getContext().getResources().getColor(R.color.weight_recommended_value));
        
        //Anti alias
        mPaint.setAntiAlias(true);
        mRecommendPaint.setAntiAlias(true);
        //get textsize
		DisplayMetrics dm = new DisplayMetrics(); 
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		// Scales a 30 px size at 320 dpi with density in integer math, e.g. 480 dpi gives 45.
		TEXT_SIZE = 30 * densityDpi/320;
		 // set the text size
		mPaint.setTextSize(TEXT_SIZE);
		mRecommendPaint.setTextSize(TEXT_SIZE);
    }

	public String getmWeightString() {
		return mWeightString;
	}

	public void setmWeightString(String mWeightString) {
		this.mWeightString = mWeightString;
	}

	public void setRecommendMin(int number)
	{
		this.mRecommendMin = number;
		// invalidate schedules onDraw so the line moves to the new bound.
		invalidate();
	}
	
	public void setRecommendMax(int number)
	{
		this.mRecommendMax = number;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		Rect bounds = new Rect();
		String recommend = mResources.getString(R.string.recommend_value_string);
		Rect bounds1 = new Rect();
		mPaint.getTextBounds(recommend, 0, recommend.length(), bounds1);
		int textWidth = bounds1.width();
		//get width
		int width = getWidth();
		//get the recommeng position
		int recommend_x = (mRecommendMin-35) * width / mMax;
		// Both bounds are offset by 35 before scaling by width / mMax, multiplying first to keep
		// integer precision; e.g. bound 45, mMax 20 and width 400 give 10 * 400 / 20 = 200. mMax
		// must be nonzero.
		int recommend_x2 = (mRecommendMax-35) * width / mMax;
		
		//get textsize
		DisplayMetrics dm = new DisplayMetrics(); 
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		
		//draw the recommend line
		canvas.drawLine(recommend_x, 5, recommend_x, getHeight() + 5, mPaint);
		// Only the upper-bound line gets labels: the recommend string, and one measured text
		// height lower the weight string, both 3 px to its right.
		canvas.drawLine(recommend_x2, 5, recommend_x2, getHeight() + 5, mPaint);
		//draw the recommend string
		canvas.drawText(recommend, recommend_x2 + 3, 26 * densityDpi/320, mPaint);
		//draw the weight string
		canvas.drawText(mWeightString, recommend_x2 + 3, 26 * densityDpi/320 + bounds1.height(), mRecommendPaint);
	}
	
}
