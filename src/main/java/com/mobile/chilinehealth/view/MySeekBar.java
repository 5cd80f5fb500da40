/*
 * SeekBar subclass that draws a knob bitmap at a recommended position on top of the normal bar
 * drawing. Recommend and max come from the myseekbar styleable attributes, and the bitmap is
 * centred horizontally at recommend * width / max and drawn at the top edge.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.mobile.chilinehealth.R;

public class MySeekBar extends SeekBar 
{
	Paint mPaint;
	
	int mMaxSteps ;
	int mSeekBarMax = 100;
	int mSeekBarProgress ;  
	//get the total height of the seekbar
	int mSeekBarHeight ;
	//get the total width of the seekbar
	int mSeekBarWidth ;
	int mSeekBarTop ;
	int mSeekBarBottom ;
	int mAverage;
	int mAverageProgress;
	
	int mRecommend = 16;
	int mMax = 20;
	public MySeekBar(Context context, AttributeSet attrs ) 
    {
        super(context, attrs);
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.myseekbar);
        mRecommend = attr.getInteger(R.styleable.myseekbar_recommend,16);
        mMax = attr.getInteger(R.styleable.myseekbar_max, 20);
        mPaint = new Paint();
    }
	
	public void setMaxProgressStep(int steps)
	{
		this.mMaxSteps = steps;
	}
	
	//input the average step
	public void setAverageProgress(int steps)
	{
		// Converts a step count to the 0 to 100 seekbar scale, e.g. 5000 of 10000 steps gives 50;
		// setMaxProgressStep must be called first with a nonzero value, or this divides by zero.
		this.mAverageProgress = steps * mSeekBarMax / this.mMaxSteps;
	}
	
	@Override 
	protected synchronized void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		//get width
		int width = getWidth();
		//get the seekbar image width
		Drawable myseekbarThumb =getResources().getDrawable(R.drawable.me_goal_slider_recommended_knob);
		int MYSEEKBAR_IMAGE_WIDTH = myseekbarThumb.getIntrinsicWidth();
		Bitmap bmpMySeekBar = BitmapFactory.decodeResource(getResources(), R.drawable.me_goal_slider_recommended_knob);
		
		//get the recommeng position
		int recommend_x = mRecommend * width / mMax;
		// Subtracting half the intrinsic width centres the knob on the recommended x.
		canvas.drawBitmap(bmpMySeekBar, recommend_x - MYSEEKBAR_IMAGE_WIDTH/2, 0, mPaint);
	}
 
}
