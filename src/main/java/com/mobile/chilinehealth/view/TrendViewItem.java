/*
 * Draws one column of a two-band trend chart: a sport value (getData0) in an upper band, a sleep
 * value (getData1) in a lower band, and one or two caption rows beneath them. Callers hand in the
 * item, its neighbours, the caption and the mode through setters, which only store values and
 * never call invalidate. onLayout derives the band height from the view size, and onDraw then
 * draws bars or polyline segments followed by the caption.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.model.TrendDataPeriod;

public class TrendViewItem extends View {

	/**
	 * The previous and next columns' items are used only by the polyline methods to draw
	 * half-segments toward the shared column edges; null leaves that side without a segment.
	 */
	private TrendDataPeriod preTrend;
	
	private TrendDataPeriod nextTrend;
	
	/**
	 * In onDraw, 0 selects bars and any other value selects polylines.
	 */
	private int mode = 0;

	private TrendDataPeriod trendItem;

	private String frameValue;

	int width;

	int height;

	private Paint deepPaint;

	private Paint bottomPaint;

	/**
	 * Height of each chart band, set in onLayout; it stays 0 until the first layout, so earlier
	 * drawing produces zero-height shapes.
	 */
	int chatHeight;
	
	/**
	 * Height of the caption area under the lower band, split into two text rows.
	 */
	private final static int FRAME_HEIGHT = 60;

	private boolean isLastVisible = false;

	private Paint blackPaint;
	private Paint polyLinePaint;

	private int type = 0;
	
	private final int POLY_SIZE = 8;

	public TrendViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		deepPaint = new Paint();
		deepPaint.setColor(context.getResources().getColor(R.color.deep_sleep_color));
		deepPaint.setAntiAlias(true);
		deepPaint.setStyle(Paint.Style.FILL);
		deepPaint.setStrokeWidth(0);

		bottomPaint = new Paint();
		bottomPaint.setColor(Color.BLACK);
		bottomPaint.setAntiAlias(true);
		bottomPaint.setStyle(Paint.Style.STROKE);
		bottomPaint.setStrokeWidth(2);

		blackPaint = new Paint();
		blackPaint.setColor(Color.BLACK);
		blackPaint.setAntiAlias(true);
		blackPaint.setStyle(Paint.Style.FILL);
		blackPaint.setStrokeWidth(0);
		blackPaint.setTextSize(20);
		blackPaint.setTextAlign(Paint.Align.CENTER);
		
		polyLinePaint = new Paint();
		polyLinePaint.setColor(context.getResources().getColor(R.color.deep_sleep_color));
		polyLinePaint.setAntiAlias(true);
		polyLinePaint.setStyle(Paint.Style.STROKE);
		polyLinePaint.setStrokeWidth(4);
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		width = right - left;
		height = bottom - top;
		// Removing two title gaps and the bottom margin, then halving, gives equal sport and sleep
		// bands. Example: height 500 with TITLE_GAP 20 and BOTTM_MARGIN 60 gives (500-40-60)/2 =
		// 200.
		chatHeight = (height - CoordinatesView.TITLE_GAP * 2 - CoordinatesView.BOTTM_MARGIN) / 2;
	}

	public void setTrendItem(TrendDataPeriod trendItem) {
		this.trendItem = trendItem;
	}

	public void setFrameValue(String value) {
		this.frameValue = value;
	}

	public void isLastVisible(boolean isLastVisible) {
		this.isLastVisible = isLastVisible;
	}

	private void drawSleepChartBar(Canvas canvas) {
		if (trendItem != null) {
			int itemWidth = width;
			// The lower band starts after the upper band and two title gaps, and the bar's bottom
			// edge is that band's bottom, (chatHeight + TITLE_GAP) * 2.
			float top = chatHeight + CoordinatesView.TITLE_GAP * 2;
			// Bars fill the middle two thirds of the column, leaving one sixth of the width empty
			// on each side.
			int textX = itemWidth * 1 / 6;
			// Scales the value to band pixels: with chatHeight 200 and sleepYMax 10, a value of 5
			// gives v = 100, so the bar rises 100 pixels. A value above the maximum extends past
			// the band top.
			float v = (float) (trendItem.getData1() * chatHeight / CoordinatesView.sleepYMax);
			float stopY = chatHeight - v;
			canvas.drawRect(textX, stopY + top, textX + itemWidth * 2 / 3,
					(chatHeight + CoordinatesView.TITLE_GAP) * 2, deepPaint);
		}
	}

	private void drawSportChartBar(Canvas canvas) {
		if (trendItem != null) {
			int itemWidth = width;
			// The upper band runs from TITLE_GAP down to chatHeight + TITLE_GAP.
			float top = CoordinatesView.TITLE_GAP;
			int textX = itemWidth * 1 / 6;
			float v = (float) (trendItem.getData0() * chatHeight / CoordinatesView.sportYMax);
			float stopY = chatHeight - v;
			canvas.drawRect(textX, stopY + top, textX + itemWidth * 2 / 3, chatHeight + CoordinatesView.TITLE_GAP,
					deepPaint);
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	private void drawLine(Canvas canvas) {

		Path path = new Path();
		path.moveTo(width, (chatHeight + CoordinatesView.TITLE_GAP) * 2);
		path.lineTo(0, (chatHeight + CoordinatesView.TITLE_GAP) * 2);
		path.lineTo(0, (chatHeight + CoordinatesView.TITLE_GAP) * 2 + FRAME_HEIGHT);
		path.lineTo(width, (chatHeight + CoordinatesView.TITLE_GAP) * 2 + FRAME_HEIGHT);
		canvas.drawPath(path, bottomPaint);

		canvas.drawLine(0, (chatHeight + CoordinatesView.TITLE_GAP) * 2 + FRAME_HEIGHT / 2,
				width, (chatHeight + CoordinatesView.TITLE_GAP) * 2 + FRAME_HEIGHT / 2, bottomPaint);

		if (isLastVisible) {
			canvas.drawLine(width, (chatHeight + CoordinatesView.TITLE_GAP) * 2, width,
					(chatHeight + CoordinatesView.TITLE_GAP) * 2 + FRAME_HEIGHT, bottomPaint);
		}
	}

	private void drawFrame(Canvas canvas) {
		if (frameValue != null) {
			float centerOneY = (chatHeight + CoordinatesView.TITLE_GAP) * 2 + FRAME_HEIGHT / 4;
			float centerTwoY = (chatHeight + CoordinatesView.TITLE_GAP) * 2 + FRAME_HEIGHT * 3 / 4;
			String timeOne = "";
			String timeTwo = "";
			// An empty string draws two empty rows. With a comma, the text before it goes to the
			// upper row and the next part to the lower row; the -1 limit keeps an empty trailing
			// part, so "12," still yields two elements. Without a comma, the whole text goes to
			// the upper row.
			if (frameValue != null && !"".equals(frameValue)) {
				if (frameValue != null && frameValue.contains(",")) {
					String[] value = frameValue.split(",", -1);
					timeOne = value[0];
					timeTwo = value[1];
				} else {
					timeOne = frameValue;
				}
			}
			// Rows are centred at one quarter and three quarters of the caption height, and the +6
			// moves the text baseline down toward each row's centre.
			canvas.drawText(timeOne, width / 2, centerOneY + 6, blackPaint);
			canvas.drawText(timeTwo, width / 2, centerTwoY + 6, blackPaint);
		}
	}

	public void setNextTrend(TrendDataPeriod nextTrend) {
		this.nextTrend = nextTrend;
	}

	public void setPreTrend(TrendDataPeriod preTrend) {
		this.preTrend = preTrend;
	}
	
	private void drawSleepPolyLine(Canvas canvas) {
		if (trendItem != null) {
			float v = (float) (trendItem.getData1() * chatHeight / CoordinatesView.sleepYMax);
			// Canvas y of the point: the lower band's bottom minus the scaled height.
			float stopY = (CoordinatesView.TITLE_GAP + chatHeight) * 2 - v;
			Path path = new Path();
			if (preTrend != null) {
				float preV = (float) (preTrend.getData1() * chatHeight / CoordinatesView.sleepYMax);
				float stopPreY = (CoordinatesView.TITLE_GAP + chatHeight) * 2 - preV;
				// The left end is the midpoint of the previous y and this y, placed on the left
				// edge. The previous column ends at the same midpoint, so the line looks
				// continuous. Example: previous y 100 and this y 60 give y1 = 80.
				float y1 = stopPreY + (stopY - stopPreY) / 2;
				path.moveTo(0, y1);
				path.lineTo(width / 2, stopY);
			} else {
				path.moveTo(width / 2, stopY);
			}
			if (nextTrend != null) {
				float nextV = (float) (nextTrend.getData1() * chatHeight / CoordinatesView.sleepYMax);
				float stopNextY = (CoordinatesView.TITLE_GAP + chatHeight) * 2 - nextV;
				float y2 = stopY + (stopNextY - stopY) / 2;
				path.lineTo(width, y2);
			}
			// A square marker with sides of 2 * POLY_SIZE is centred on the data point.
			canvas.drawRect(width / 2 - POLY_SIZE, stopY - POLY_SIZE, width / 2 + POLY_SIZE, stopY + POLY_SIZE, deepPaint);
			canvas.drawPath(path, polyLinePaint);
		}
	}
	
	private void drawSportPolyLine(Canvas canvas) {
		if (trendItem != null) {
			float v = (float) (trendItem.getData0() * chatHeight / CoordinatesView.sportYMax);
			// Uses the same mapping as the sport bar: chatHeight minus the scaled value, offset by
			// TITLE_GAP.
			float stopY = chatHeight - v + CoordinatesView.TITLE_GAP;
			Path path = new Path();
			if (preTrend != null) {
				float preV = (float) (preTrend.getData0() * chatHeight / CoordinatesView.sportYMax);
				float stopPreY = chatHeight - preV + CoordinatesView.TITLE_GAP;
				float y1 = stopPreY + (stopY - stopPreY) / 2;
				path.moveTo(0, y1);
				path.lineTo(width / 2, stopY);
			} else {
				path.moveTo(width / 2, stopY);
			}
			if (nextTrend != null) {
				float nextV = (float) (nextTrend.getData0() * chatHeight / CoordinatesView.sportYMax);
				float stopNextY = chatHeight - nextV + CoordinatesView.TITLE_GAP;
				float y2 = stopY + (stopNextY - stopY) / 2;
				path.lineTo(width, y2);
			}
			canvas.drawRect(width / 2 - POLY_SIZE, stopY - POLY_SIZE, width / 2 + POLY_SIZE, stopY + POLY_SIZE, deepPaint);
			canvas.drawPath(path, polyLinePaint);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both bands are drawn on every pass, and the caption is drawn in either mode.
		if (mode == 0) {
			drawSportChartBar(canvas);
			drawSleepChartBar(canvas);
		} else {
			drawSportPolyLine(canvas);
			drawSleepPolyLine(canvas);
		}
		drawFrame(canvas);
	}
}
