/*
 * Draws the same half-circle gauge, using its own gradient colors and disc color. setWidth
 * supplies the width that onMeasure halves into the center and into a measured height. onLayout
 * resets the center from the actual layout width. onDraw translates to that center, fills the
 * lower half disc, and then draws a gradient arc inset by GAP whose sweep is 1.8 degrees per
 * percentage point. setPercentage and setWidth redraw the view.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 仪表盘
 */
public class DashboardSportView extends View {

	private Paint mPaint;
	private static final int GAP = 20;  
	/**
	 * Static, so it is shared by every instance of this class; the last onMeasure or onLayout call
	 * decides where all of them draw.
	 */
	private static int CENTER_X = 120;  
	private Paint mCenterPaint;
	private int percentage;  
	private int width;
	private int[] mColors;

	public DashboardSportView(Context context) {
		super(context);
		percentage = 0;
		width = 0;
		init();  
	}

	public DashboardSportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		percentage = 0;
		width = 0;
		init();
	}

	public DashboardSportView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		percentage = 0;
		width = 0;
		init();
	}

	private void init() {
		mColors = new int[] { 0xFFFFC052, 0xFFFFC052, 0xFF4EDBD6, 0xFF0C2252, 0xFF0C2252, 0xFF4EDBD6, 0xFFFFC052, 0xFFFFC052 };
		// 设置渐变
		Shader s = new SweepGradient(0, 0, mColors, null);
		// 圆弧画笔
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setShader(s);
		mPaint.setStyle(Paint.Style.STROKE);// 画图仅仅画ARC的边
		mPaint.setStrokeWidth(GAP);
		// 圆形画笔
		mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterPaint.setColor(0xFFEB6A44);
		mCenterPaint.setStrokeWidth(5);  
	}

	protected void onDraw(Canvas canvas) {
		float padding = mPaint.getStrokeWidth() * 0.5f;
		float r = CENTER_X - padding;
		// For example, CENTER_X 100 gives a radius of 3 * 90 / 7, about 38.6, and the inner arc
		// radius is 20 less, about 18.6.
		r = 3.0f * r / 7.0f;
		// 将画布的左边界设置为中心位置  
		canvas.translate(CENTER_X, 0);
		// 外圆  
		RectF outer = new RectF(-r, -r, r, r);
		canvas.drawArc(outer, 0, 180, true, mCenterPaint);

		RectF inner = new RectF(-r + GAP, -r + GAP, r - GAP, r - GAP);
		// 1.8 degrees per point turns 0 to 100 into 0 to -180. For example, 25 gives -45, a
		// quarter of the half circle measured from the left end.
		int sweepAngle = (int) (-1.8 * percentage);  

		canvas.drawArc(inner, -180, sweepAngle, false, mPaint);
	}
	
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		int height = bottom - top;
		CENTER_X = width / 2;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured height is half of the center minus half the stroke. For example,
		// setWidth(200) gives a 200 by 45 view.
		CENTER_X = width / 2;
		setMeasuredDimension(CENTER_X * 2, (int) (CENTER_X - mPaint.getStrokeWidth() * 0.5f) / 2);
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
		invalidate();
	}
	
	public void setWidth(int screenwidth) {
		this.width = screenwidth;
		requestLayout();
		invalidate();
	}
}
