/*
 * Draws a vertical marker bar at a stored x position, with a label box at its top holding a
 * centred time string. Callers set the position with changeX and the text with setTimeText.
 * onLayout records the size, and onDraw paints the bar and then the box and text, so the box
 * covers the bar's top.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.DensityUtil;

public class IndicatorView extends View {
	int width;
	/**
	 * Default used until onLayout supplies the real height.
	 */
	int height = 500;
	private static final int LINE_HEIGH =500;
	private static final int WHITE_TOP_MARGER = 0;
	private static final int LINE_WIDTH = 4;
	/**
	 * Replaced in px by each constructor; shared by all instances since it is static.
	 */
	private static int WHITE_WIDTH = 60;
	private static int WHITE_HEIGH = 36;

	private float x;
	
	private String currentTime = "";

	private Paint whitePaint;
	private Paint blackPaint;

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.whitePaint = new Paint();
		this.whitePaint.setColor(context.getResources().getColor(R.color.index_frame_color2));
		this.whitePaint.setAntiAlias(true);
		this.whitePaint.setStyle(Style.FILL);
		this.whitePaint.setStrokeWidth(0);
		
		this.blackPaint = new Paint();
		this.blackPaint.setColor(Color.BLACK);
		this.blackPaint.setAntiAlias(true);
		this.blackPaint.setTextSize(DensityUtil.sp2px(context, 14));
		this.blackPaint.setTextAlign(Align.CENTER);

		WHITE_WIDTH = DensityUtil.dip2px(context, 60);
		WHITE_HEIGH = DensityUtil.dip2px(context, 36);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		this.height = b - t;
		this.width = r - l;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawWhiteLine(canvas);
		drawTime(canvas);
	}

	/**
	 * Stores the position for the next draw; nothing here requests a redraw, and the draw methods
	 * do the edge clamping.
	 */
	public void changeX(float x) {
		this.x = x;
		if (x > this.width) {
			x = width;
		}

	}

	public void setTimeText(String timeText) {
		this.currentTime = timeText;
	}

	/**
	 * 划垂直白线
	 * @param canvas
	 */
	private void drawWhiteLine(Canvas canvas) {
		float rectLeft = x;
		// Keeps the 4 px bar inside the view: with width 300, x 2 draws from 0 and x 298 from 296.
		if(x<LINE_WIDTH){
			rectLeft=0;
		}else if(x>width-LINE_WIDTH){
			rectLeft=width-LINE_WIDTH;
		}
		RectF rectF = new RectF(rectLeft, WHITE_TOP_MARGER, rectLeft + LINE_WIDTH, height+WHITE_TOP_MARGER);
		canvas.drawRect(rectF, whitePaint);
	}

	/**
	 * 画时间
	 * @param canvas
	 */
	private void drawTime(Canvas canvas) {
		float rectLeft = x;
		// Centres the box on x unless it would cross an edge: with a 60 px box and width 300, x 20
		// gives left 0, x 290 gives 240 and x 100 gives 70.
		if (x <= WHITE_WIDTH/2) {
			rectLeft = 0;
		}else if(x>width-WHITE_WIDTH/2){
			rectLeft = width-WHITE_WIDTH;
		}else{
			rectLeft = x-WHITE_WIDTH/2;
		}
		RectF rectF = new RectF(rectLeft, 0, rectLeft + WHITE_WIDTH, WHITE_HEIGH);
		canvas.drawRect(rectF, whitePaint);
		if(currentTime!=null&&!"".equals(currentTime)){
	        FontMetrics fontMetrics = blackPaint.getFontMetrics();
	        float fontHeigh = fontMetrics.bottom-fontMetrics.top;   //文字高度
	        // Baseline that centres the text in the box: the top padding is half the spare height,
	        // and subtracting bottom moves from the text's bottom edge to its baseline.
	        float height = WHITE_HEIGH-(WHITE_HEIGH-fontHeigh)/2 - fontMetrics.bottom;
			// The paint aligns text at its centre, so x is the middle of the box.
			canvas.drawText(currentTime, rectLeft + WHITE_WIDTH / 2, height, blackPaint);
		}
	}

}
