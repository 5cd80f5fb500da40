/*
 * Draws a rounded track, a square block as wide as the view is tall, and ">>" on the block. A drag
 * that begins at or left of the block's right edge moves the block between 0 and the track width
 * less the block width. On lifting at three quarters of that range or more, the block snaps to the
 * end and the unlock listener runs; otherwise it snaps back. initLayout puts the block back at the
 * start.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Slide-to-unlock bar: a block at the left end is dragged to the right; let go past three
 * quarters of the way, the unlock listener is called (on the main handler), else the block goes
 * back.
 */
public class SlidingRelativeLayout extends RelativeLayout {

	public interface OnUnlockListener {
		void onUnlock();
	}

	/**
	 * Share of the block's travel it must pass to unlock; with 400 px of travel that is 300 px.
	 */
	private static final float UNLOCK_SHARE = 0.75f;

	private OnUnlockListener onUnlockListener;
	/**
	 * If set, the unlock listener runs posted to this handler; otherwise it runs at once, inside
	 * the touch handling.
	 */
	private Handler mainHandler;
	private Paint trackPaint, blockPaint, textPaint;
	private RectF rect = new RectF();
	/** How far the block has been dragged, in pixels. */
	private float blockX;
	/**
	 * Finger x less the block's x at the down, so the block keeps its offset under the finger
	 * while dragged.
	 */
	private float downX;
	private boolean dragging;

	public SlidingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// RelativeLayout, as a ViewGroup, skips onDraw unless this flag is cleared.
		setWillNotDraw(false);
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setColor(Color.parseColor("#80000000"));
		blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		blockPaint.setColor(Color.WHITE);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.parseColor("#FB8C00"));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnUnlockListener(OnUnlockListener onUnlockListener) {
		this.onUnlockListener = onUnlockListener;
	}

	public void setMainHandler(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}

	/** Puts the block back at the start. */
	public void initLayout() {
		blockX = 0;
		dragging = false;
		invalidate();
	}

	private float getBlockWidth() {
		return getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, trackPaint);
		rect.set(blockX, 0, blockX + getBlockWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, blockPaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		canvas.drawText(">>", blockX + radius, radius - (fm.ascent + fm.descent) / 2, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float max = getWidth() - getBlockWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch right of the block returns false on the down, so the rest of that gesture is
			// not delivered here.
			dragging = event.getX() <= blockX + getBlockWidth();
			downX = event.getX() - blockX;
			return dragging;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				blockX = Math.max(0, Math.min(event.getX() - downX, max));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without max > 0, a view no wider than it is tall would unlock on any lift, since 0
			// >= 0.
			if (dragging && max > 0 && blockX >= max * UNLOCK_SHARE) {
				blockX = max;
				unlock();
			} else {
				blockX = 0;
			}
			dragging = false;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void unlock() {
		if (onUnlockListener == null) {
			return;
		}
		Runnable callUnlock = new Runnable() {
			@Override
			public void run() {
				onUnlockListener.onUnlock();
			}
		};
		if (mainHandler != null) {
			mainHandler.post(callUnlock);
		} else {
			callUnlock.run();
		}
	}
}
