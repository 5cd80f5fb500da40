package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.mobile.chilinehealth.R;

/**
 * Average lines over the two-option trend chart: the first option's average is drawn as a dashed
 * line in the upper half of the chart, the second's in the lower half, each scaled against its
 * own maximum and labelled with its value.
 */
public class AverageLineView extends AverageDashLineView {

	private int type;
	private int firstOption, secondOption;
	private float firstMax, secondMax, firstAverage, secondAverage;
	private Paint linePaint, textPaint;

	public AverageLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(density);
		linePaint.setColor(getResources().getColor(R.color.trend_sleep_average_color));
		linePaint.setPathEffect(new DashPathEffect(new float[] { 16, 8, 16, 8 }, 1));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.RIGHT);
	}

	/** 0: day, 1: week, 2: month averages. */
	public void setType(int type) {
		this.type = type;
	}

	public void setFirstAverage(int option, float max, float average) {
		firstOption = option;
		firstMax = max;
		firstAverage = average;
	}

	public void setSecondAverage(int option, float max, float average) {
		secondOption = option;
		secondMax = max;
		secondAverage = average;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float band = chatHeigh / 2f;
		drawAverage(canvas, firstOption, firstMax, firstAverage, CoordinatesView.TOP_GAP, band);
		drawAverage(canvas, secondOption, secondMax, secondAverage, CoordinatesView.TOP_GAP + band, band);
	}

	/** An average at or above max is drawn at the top of its band. */
	private void drawAverage(Canvas canvas, int option, float max, float average, float top, float band) {
		if (max <= 0) {
			return;
		}
		float y = top + band - Math.min(average / max, 1f) * band;
		Path path = new Path();
		path.moveTo(0, y);
		path.lineTo(width, y);
		canvas.drawPath(path, linePaint);
		int label = type == 1 ? R.string.trend_week_average : type == 2 ? R.string.trend_month_average
				: R.string.trend_daily_average;
		canvas.drawText(getResources().getString(label) + getSportUnit(option, average), width - 10, y - 5, textPaint);
	}
}
