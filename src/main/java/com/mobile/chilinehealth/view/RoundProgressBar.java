/*
 * Draws the percentage as text centred over what the parent class draws.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Progress ring with its percentage written in the middle, e.g. "43%".
 */
public class RoundProgressBar extends CircularSeekBar {

	private Paint textPaint;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 16 sp, so it scales with the user's font size.
		textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** Takes the percentage as text, e.g. "43". */
	public void setProgress(String progress) {
		// Integer.parseInt throws NumberFormatException on text that is not a whole number.
		setProgress(Integer.parseInt(progress));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Subtracting half of ascent plus descent centres the text vertically on the middle line.
		canvas.drawText(progress + "%", getWidth() / 2, getHeight() / 2 - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
