/*
 * Draws a dashed horizontal goal line across the view, with its value and a step unit written
 * above it in red. setMaxValue sets both the scale maximum and the goal value. onLayout records
 * the size and derives the plotting height from CoordinatesView offsets. onDraw places the line
 * from these values only once a positive maximum has been set.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.DensityUtil;

import java.text.DecimalFormat;

public class HorizontalkLineView extends View {

	private Context context;
	/** 红色文字画笔 */
	private Paint redPaint;
	/** 虚线画笔 */
	private Paint markPaint;
	/**
	 * Overwritten in pixels by each constructor; being static, every instance shares the last
	 * value, used when the goal exceeds the maximum.
	 */
	private static int TOP_GAP = 16;

	/**
	 * Groups thousands, so 12345 formats as "12,345".
	 */
	private DecimalFormat mFormat = new DecimalFormat("#,###");
	/** 目标线值 */
	private long markValue = 1500;
	/** 最大值 */
	private long maxYValue = -1;
	int width ;
	int height;
	/**
	 * Pixel span that maps 0..maxYValue, set in onLayout.
	 */
	int chatHeigh ;
	
	public HorizontalkLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.redPaint = new Paint();
		this.redPaint.setColor(Color.RED);
		this.redPaint.setAntiAlias(true);
		this.redPaint.setStyle(Style.FILL);
		this.redPaint.setStrokeWidth(2);
		this.redPaint.setTextSize(DensityUtil.sp2px(context, 16));
		
		this.markPaint = new Paint();
		this.markPaint.setColor(context.getResources().getColor(R.color.trend_sport_font_press));
		this.markPaint.setAntiAlias(true);
		this.markPaint.setStyle(Style.STROKE);
		this.markPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
		this.context = context;
		TOP_GAP = DensityUtil.dip2px(context, 16);
	}
	public void setColor(int color){
		this.markPaint.setColor(color);
	}
	/** 设置最大值 */
	public void setMaxValue(long max) {
		this.maxYValue = max;
		// The goal equals the maximum, so drawMark puts the line at the top of the plotting span.
		this.markValue=max;
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		width = r-l;
		height = b-t;
		// Removes the CoordinatesView top gap and frame height so this scale lines up with that
		// view's plot area.
		chatHeigh = height-CoordinatesView.TOP_GAP-CoordinatesView.FRAME_HEIGHT;
	}
	/** 画目标线 */
	private void drawMark(Canvas canvas) {
		// Dashes of 16 px on and 8 px off, starting 1 px into the pattern.
		PathEffect effects = new DashPathEffect(new float[] { 16, 8, 16, 8}, 1);
		this.markPaint.setPathEffect(effects);
		Path path = new Path();
		// Computed in long arithmetic before the cast, so it truncates: goal 1500, max 3000 and
		// span 400 give 200.
		Float chatHeigh =  (float) (markValue*this.chatHeigh/this.maxYValue);
		// Y grows downward, so subtracting from the span raises larger values; the title, top gap
		// and 20 dp offsets then shift it down (400 - 200 = 200, plus offsets).
		Float stopY = this.chatHeigh-chatHeigh+CoordinatesView.TITLE_GAP+CoordinatesView.TOP_GAP + DensityUtil.dip2px(context, 20);
		// A goal above the maximum is pinned near the top.
		if(markValue>maxYValue){
			stopY = (float) (TOP_GAP + DensityUtil.dip2px(context, 20));
		}
		path.moveTo(0, stopY);
		path.lineTo(width, stopY);
		canvas.drawPath(path, markPaint);
		String value = getStringValue();
		// Baseline sits 6 dp above the line, 10 px from the left.
		canvas.drawText(value, 10, stopY-DensityUtil.dip2px(context,6), this.redPaint);
	}
	private String getStringValue() {
		return mFormat.format(markValue) + context.getString(R.string.unit_step);
	}
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			// Also keeps the division in drawMark from dividing by zero.
			if (this.maxYValue > 0) {
				drawMark(canvas);
			}
		} catch (Exception e) {

		}
	}

}
