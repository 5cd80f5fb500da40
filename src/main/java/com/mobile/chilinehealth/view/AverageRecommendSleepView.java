/*
 * Custom view that draws a vertical marker at a recommended value on a zero-to-max scale, with two
 * text lines beside it. The constructor reads max and recommend from the myseekbar styleable
 * attributes and sizes both paints' text to screen density. onDraw maps the recommended value to
 * an x position, then draws the line, the recommend label and, in the second paint's color, the
 * recommended-value string.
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

public class AverageRecommendSleepView extends View
{
	Paint mPaint;
	Paint mRecommendPaint;
	Resources mResources;
	public int mRecommend = 16;
	public int mMax = 20;
	
	//set the progress text size
	private int TEXT_SIZE =18;
	public AverageRecommendSleepView(Context context, AttributeSet attrs ) 
    {
        super(context, attrs);
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.myseekbar);
        mResources = context.getResources();
        mMax = attr.getInteger(R.styleable.myseekbar_max, 20);
        mRecommend = attr.getInteger(R.styleable.myseekbar_recommend, 16);
        mPaint = new Paint();
        mRecommendPaint = new Paint();
        mPaint.setColor(getContext().getResources().getColor(R.color.black));
        mRecommendPaint.setColor(getContext().getResources().getColor(R.color.sleep_recommended_value));
        
        //Anti alias
        mPaint.setAntiAlias(true);
        mRecommendPaint.setAntiAlias(true);
        //get textsize
		DisplayMetrics dm = new DisplayMetrics(); 
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		// Scales a 30 px size at 320 dpi linearly with density in integer math, e.g. 480 dpi gives
		// 45 and 160 dpi gives 15.
		TEXT_SIZE = 30 * densityDpi/320;
		 // set the text size
		mPaint.setTextSize(TEXT_SIZE);
		mRecommendPaint.setTextSize(TEXT_SIZE);
    }
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		Rect bounds = new Rect();
		String recommend = mResources.getString(R.string.recommend_value_string);
		String myAvg = getResources().getString(R.string.sleep_recommended_value);
		Rect bounds1 = new Rect();
		mPaint.getTextBounds(recommend, 0, recommend.length(), bounds1);
		// The marker x below is mRecommend * width / mMax, multiplied before dividing so integer
		// math keeps precision; with the defaults 16 and 20 and a width of 500 it is 400. mMax
		// must be nonzero.
		int textWidth = bounds1.width();
		//get width
		int width = getWidth();
		//get the recommeng position
		int recommend_x = mRecommend * width / mMax;
		
		//get textsize
		DisplayMetrics dm = new DisplayMetrics(); 
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		
		//draw the recommend line
		canvas.drawLine(recommend_x, 5, recommend_x, getHeight() + 5, mPaint);
		//draw the recommend string
		canvas.drawText(recommend, recommend_x + 3, 28 * densityDpi/320, mPaint);
		//draw the sleep recommended value string
		Paint paint = new Paint();
		Rect bounds2 = new Rect();
		// Sits one text height below the first label, using the height of the recommend string
		// measured with mPaint, and starts 3 px right of the marker like it.
		canvas.drawText(myAvg, recommend_x + 3, 28 * densityDpi/320 + bounds1.height(), mRecommendPaint);
	}
}
