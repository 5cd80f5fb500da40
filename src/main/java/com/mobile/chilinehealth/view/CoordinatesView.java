/*
 * Draws a grid of horizontal lines across a view once a maximum Y value has been set, and onDraw
 * calls only drawCoordinate. onLayout stores the width and the chart height, which is the view
 * height minus FRAME_HEIGHT, and every draw method spaces lines from those values. The other
 * helpers draw a labelled second grid and two fixed titles using the same statics. Most sizing
 * values are static, so they are shared by every instance.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.DensityUtil;

public class CoordinatesView extends View {

	/**
	 * Static, so a change made by any instance applies to all. The constructor rewrites TOP_GAP
	 * and FRAME_HEIGHT from dp to pixels on each construction.
	 */
	public static int BOTTM_MARGIN = 0;
	public static int TITLE_GAP = 0; // 中间区域 左右标题文字 和 上下边框 之间的间隔
	public static int TOP_GAP = 40;
	public static final int LEFT_MARGIN = 0; // 左边边距
	public static final int RIGHT_MARGIN = 0; // 右边边距
	public static final int SHOW_ITEM_COUNT = 7;
	public static final int TOTAL_Y_ITEM = 11; // 曲线Y轴 将图形的最高值 均分为 多少份
	public static double sleepYMax = 1.0f; // sleepY轴 坐标的最大值
	/**
	 * -1 means draw nothing. onDraw tests for this exact value, so any other number, even 0, turns
	 * the grid on.
	 */
	public double maxYValue = -1.f; // 曲线Y轴 坐标的最大值，-1 表示不绘制
	public static double sportYMax = 1.0f; // sportY轴 坐标的最大值
    public static int LEFT_PADDING = 0; // 睡眠坐标刻度文字所需的最大左边距
	public static int FRAME_HEIGHT = 60; // 从视图高度中扣除的部分

	private int width;
	private int height;
	private float chatHeigh; // 去掉 FRAME_HEIGHT 后的显示区域的实际高度

	private Paint linePaint = new Paint();
	private Paint blackPaint;

	public CoordinatesView(Context context, AttributeSet attrs) {
		super(context, attrs);

		linePaint.setColor(context.getResources().getColor(R.color.trend_markline_bg));
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1.0f);

		blackPaint = new Paint();
		blackPaint.setColor(getResources().getColor(R.color.trend_title_normal));
		blackPaint.setAntiAlias(true);
		blackPaint.setStyle(Paint.Style.FILL);
		blackPaint.setStrokeWidth(0);
		blackPaint.setTextSize(20f);

		TOP_GAP = DensityUtil.dip2px(context, 20);
		FRAME_HEIGHT = DensityUtil.dip2px(context, 30);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.width = right - left;
		this.height = bottom - top;
		// Draw code reads these fields, so the grid is positioned from the most recent layout. For
		// example, height 360 with FRAME_HEIGHT 60 gives a chart height of 300.
		this.chatHeigh = this.height - FRAME_HEIGHT;
	}

    /**
     * These setters and setMaxYValue only store the value and do not call invalidate, so the view
     * shows the change on its next redraw.
     */
    public void setSleepYMax(double sleepYMax) {
        CoordinatesView.sleepYMax = sleepYMax;
    }
    public void setSportYMax(double sportYMax) {
        CoordinatesView.sportYMax = sportYMax;
    }
	public void setMaxYValue(double maxYValue) {
		this.maxYValue = maxYValue;
	}

	// 绘制坐标系
	private void drawSportCoordinate(Canvas canvas) {
		if(sportYMax==0){
			return;
		}	
		double xPer = sportYMax / TOTAL_Y_ITEM;			

		// y轴 每格的像素
		float xItem = chatHeigh / TOTAL_Y_ITEM;
		
		Rect bounds = new Rect();
        String text = String.valueOf(sportYMax);
        blackPaint.getTextBounds(text, 0, text.length(), bounds);
        int fontWidth6 = bounds.width();

		// 从底往上画
		for (int i = 0; i <= TOTAL_Y_ITEM ; i++) {
			double currentValue = xPer * i;
			text = String.valueOf(currentValue);
	        blackPaint.getTextBounds(text, 0, text.length(), bounds);
	        int fontWidth = bounds.width();
			float currentYValue = xItem * (TOTAL_Y_ITEM - i);
			
            canvas.drawLine(fontWidth6+LEFT_MARGIN-6, currentYValue + TITLE_GAP, LEFT_MARGIN+width, currentYValue
			         + TITLE_GAP, linePaint);
		}

	}
	
	private void drawCoordinate(Canvas canvas) {
		Path linePath = new Path();

		
		// y轴 每格的像素
        float xItem = chatHeigh / TOTAL_Y_ITEM;

		// 从底往上画
		for (int i = 0; i <= TOTAL_Y_ITEM ; i++) {
			float currentYValue = xItem * (TOTAL_Y_ITEM - i);
			linePath.reset();
			linePath.moveTo(LEFT_MARGIN, currentYValue + TITLE_GAP);
			linePath.lineTo(width+LEFT_MARGIN, currentYValue + TITLE_GAP);
			canvas.drawPath(linePath, linePaint);
		}

	}
	
	private void drawSleepTitle(Canvas canvas) {
        
		canvas.drawText("运动步数", width/2 - 20, TITLE_GAP/2, blackPaint);		
	}
	
	private void drawSportTitle(Canvas canvas) {
        
		canvas.drawText("睡眠时间", width/2 - 20, TITLE_GAP + chatHeigh + TITLE_GAP/2, blackPaint);		
	}

	// 绘制坐标系
	private void drawSleepCoordinate(Canvas canvas) {
		// Offsetting by the chart height places this band directly below the main grid, with the
		// same height. Labels step by sleepYMax / 11; for example, sleepYMax 11.0 gives 0.0, 1.0
		// and so on up to 11.0.
		float startY = this.chatHeigh;
		double xPer = sleepYMax / TOTAL_Y_ITEM;

		// y轴 每格的像素
		float xItem = this.chatHeigh / TOTAL_Y_ITEM;
		
		Rect bounds = new Rect();
        String text = String.valueOf(sleepYMax);
        blackPaint.getTextBounds(text, 0, text.length(), bounds);
        int fontWidth6 = bounds.width();

		// 从底往上画（添加 startY 偏移量）
		for (int i = 0; i <= TOTAL_Y_ITEM ; i++) {
			double currentValue = xPer * i;
			text = String.valueOf(currentValue);
            blackPaint.getTextBounds(text, 0, text.length(), bounds);
            int fontWidth = bounds.width();
			float currentYValue = startY + xItem * (TOTAL_Y_ITEM - i);
			
            canvas.drawLine(fontWidth6+LEFT_MARGIN-6, currentYValue + TITLE_GAP*2, LEFT_MARGIN+width, currentYValue
			         + TITLE_GAP*2, linePaint);
            // The width of sleepYMax's own text is used as the right edge for all labels, so
            // shorter values start further right and all labels end at the same x.
            canvas.drawText(currentValue+"", fontWidth6-fontWidth+LEFT_MARGIN, currentYValue + TITLE_GAP*2, blackPaint);
		}
		
		//定义左填充
		if(fontWidth6+LEFT_MARGIN>LEFT_PADDING){
            LEFT_PADDING = fontWidth6+LEFT_MARGIN;
        }

		// 左侧竖线
        canvas.drawLine(fontWidth6+LEFT_MARGIN, this.chatHeigh+TITLE_GAP*2, fontWidth6+LEFT_MARGIN, 2*(this.chatHeigh+TITLE_GAP), linePaint);

		// 右侧竖线
        canvas.drawLine(width+LEFT_MARGIN, this.chatHeigh+TITLE_GAP*2, width+LEFT_MARGIN, 2*(this.chatHeigh+TITLE_GAP), linePaint);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
        // The check is an exact comparison with the -1 default.
        if (maxYValue != -1.f) {
    		// 绘制坐标系
    		drawCoordinate(canvas);
        }
		
	}
}
