/*
 * A horizontal bar that paints a full-size background and then a left-aligned fill whose width is
 * the progress fraction of the view width. The type, read from XML at construction, picks the
 * colors and whether both shapes are rounded (types 0 and 1) or square (types 2 and 3). Width and
 * height come from onLayout, so the bar draws at its laid-out size.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chilinehealth.R;

public class HorizontalProgressBar extends View{
	private Context context;
	private Resources mResources; 
	private Paint bgPaint;
	private Paint progressPaint;
	
	private int width,height;
	/**
	 * Corner radius in pixels, used for both the x and y radii of the rounded shapes.
	 */
	private int agale=36;
	private float progress=0.0f;
	private boolean isDrawBoundRect=true;
	private Path bgPath,progressPath;
	
	/*
	 *  type 的种类
	 *  type=0、1: 圆角矩形
	 *  type=2、3: 直角矩形（白色背景）
	 */
	private int type=0;

	public HorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		mResources=context.getResources();
		bgPaint=new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setStrokeWidth(0);
		
		progressPaint=new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.FILL);
		progressPaint.setStrokeWidth(0);
		
		bgPath=new Path();
		progressPath=new Path();
		
		
		// Reads the first attribute of the styleable, defaulting to 0. That default gives the
		// rounded style with the first color pair.
		TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.HorizonalProgressBar);
		type=typedArray.getInteger(0, 0);
		
		changePaintColor();
	}
	
	
	/**
	 * Only stores the value. The bar shows it the next time it is drawn.
	 */
	public void setProgressValue(float value){
		this.progress=value;
	}
	
	/**
	 * Must be called again after setType for a new type to change colors and shape. A type outside
	 * 0 to 3 leaves the paints and the shape flag unchanged. For types 0 to 3 it overwrites any
	 * value set by setDrawBoundRect.
	 */
	public void changePaintColor(){	
		if(type==0){
			isDrawBoundRect=true;
			bgPaint.setColor(mResources.getColor(R.color.hpb_sl_bg));
			progressPaint.setColor(mResources.getColor(R.color.hpb_sl_progress));
			
		}else if(type==1){
			isDrawBoundRect=true;
			bgPaint.setColor(mResources.getColor(R.color.hpb_sp_bg));
			progressPaint.setColor(mResources.getColor(R.color.hpb_sp_progress));
			
		}else if(type==2){
			isDrawBoundRect=false;
			bgPaint.setColor(mResources.getColor(R.color.white));
			progressPaint.setColor(mResources.getColor(R.color.hpb_sl_progress));
			
		}else if(type==3){
			isDrawBoundRect=false;
			bgPaint.setColor(mResources.getColor(R.color.white));
			progressPaint.setColor(mResources.getColor(R.color.hpb_sp_progress));
		}

	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		height=bottom-top;
		width=right-left;
	}
	
	private void drawProgress(Canvas canvas){
		// The clamp is written back into progress, so getProgress returns the clamped value after
		// a draw. Values of 1 or more become 1.0, values of 0 or less become 0, and anything in
		// (0, 0.1] becomes 0.1. For example, 0.05 on a 300 px bar fills 30 px, so any positive
		// value is visible.
		if(progress>=1.0f){
			progress=1.0f;
		}else if(progress<=0.1){
			if(progress<=0f){
				progress=0.0f;
			}
			else{
				progress=0.1f;
			}
		}
		
		RectF rect=new RectF();
		rect.left=0;
		rect.top=0;
		// The fill grows from the left edge. At progress 0 it has zero width.
		rect.right=width*progress;
		rect.bottom=height;
		if(isDrawBoundRect){
			canvas.drawRoundRect(rect, agale, agale, progressPaint);
		}else{
			canvas.drawRect(rect, progressPaint);
		}
		
	}
	
	/**
	 * The background covers the whole view and uses the same rounded or square shape as the fill,
	 * so the fill lies on top of it.
	 */
	private void drawBackgroud(Canvas canvas){
		RectF rect=new RectF();
		rect.left=0;
		rect.top=0;
		rect.right=width;
		rect.bottom=height;
		if(isDrawBoundRect){
			canvas.drawRoundRect(rect, agale, agale, bgPaint);
		}else{
			canvas.drawRect(rect, bgPaint);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			// The background is drawn before the fill so the fill paints over it. Drawing
			// exceptions are printed and the frame is left partly drawn.
			drawBackgroud(canvas);
			drawProgress(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}		

	}
	
	public float getProgress() {
		return progress;
	}


	public boolean isDrawBoundRect() {
		return isDrawBoundRect;
	}


	public void setDrawBoundRect(boolean isDrawBoundRect) {
		this.isDrawBoundRect = isDrawBoundRect;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}




}
