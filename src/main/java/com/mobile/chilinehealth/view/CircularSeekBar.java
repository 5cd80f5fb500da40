/*
 * Draws a grey full ring, then a green round-capped arc over the same oval. Both use an 8 dp
 * stroke and are sized to the view's shorter side, centred.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top with the progress, 0 to 100 percent.
 */
public class CircularSeekBar extends View {

	protected int progress = 0;
	private Paint ringPaint, progressPaint;
	private RectF oval = new RectF();

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = 8 * getResources().getDisplayMetrics().density;
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(Color.parseColor("#E0E0E0"));
		progressPaint = new Paint(ringPaint);
		progressPaint.setColor(Color.parseColor("#43A047"));
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/** Values above 100 are drawn as a full ring. */
	public void setProgress(int progress) {
		// Negative values clamp to 0, leaving only the grey ring.
		this.progress = Math.max(0, Math.min(progress, 100));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The oval is inset by half the stroke so the stroke stays inside the view. At density 2
		// the stroke is 16 px and the inset 8.
		float inset = ringPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
				(getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// -90 degrees is the top, and each percent sweeps 3.6 degrees, so 25 draws a quarter ring.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
	}
}
