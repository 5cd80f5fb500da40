/*
 * Draws a vertical capsule, a rectangle between a half-circle cap at each end, and fills it from
 * the bottom by the fraction progress. onLayout builds all background and fill rectangles from the
 * view size, so setProgressValue only stores the value and calls invalidate. onDraw paints the
 * whole capsule in bgPaint and then the fill in progressPaint. The fill's shape depends on how far
 * it reaches: into the bottom cap only, into the middle, or into the top cap.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.DensityUtil;
import com.mobile.chilinehealth.utils.LogUtils;

public class VerticalProgressBar extends View {
	// 颜色类型 0-3
	private int type = 0;
	private Paint bgPaint, progressPaint; // canvas

	private float progress = 0.1f;
	/**
	 * Inset in pixels (1dp) on the left and right of the fill shapes, so a strip of background
	 * stays visible along both sides.
	 */
	private int mProgressGap;

	private Resources mResources;
	private RectF mDownRect, mUpRect, mMiddleRect, mProgressMiddleRect, mProgressUpRect, mProgressDownRect;
	private int width, height;

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mResources = context.getResources();

		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setStrokeWidth(0);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.FILL);
		progressPaint.setStrokeWidth(0);

		type = context.obtainStyledAttributes(attrs, R.styleable.HorizonalProgressBar).getInteger(0, 2);

		// These fixed colors stay until changePaintColor is called; setting type alone does not
		// change them.
		bgPaint.setColor(Color.parseColor("#ffffff"));

		progressPaint.setColor(Color.parseColor("#92d961"));

		mProgressGap = DensityUtil.dip2px(context, 1);
	}

	public void setProgressValue(float v) {
		progress = v;
		LogUtils.logDebug("progress:" + progress);
		invalidate();
	}

	/**
	 * Sets both paints from type; values outside 0-3 leave the colors as they were, and no redraw
	 * is requested here.
	 */
	public void changePaintColor() {
		if (type == 0) {
			bgPaint.setColor(mResources.getColor(R.color.hpb_sl_bg));
			progressPaint.setColor(mResources.getColor(R.color.hpb_sl_progress));
		} else if (type == 1) {
			bgPaint.setColor(mResources.getColor(R.color.hpb_sp_bg));
			progressPaint.setColor(mResources.getColor(R.color.hpb_sp_progress));
		} else if (type == 2) {
			bgPaint.setColor(mResources.getColor(R.color.white));
			progressPaint.setColor(mResources.getColor(R.color.hpb_sl_progress));
		} else if (type == 3) {
			bgPaint.setColor(mResources.getColor(R.color.white));
			progressPaint.setColor(mResources.getColor(R.color.hpb_sp_progress));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.height = bottom - top;
		this.width = right - left;

		// ------------------------------ 区域一
		// -----------------------------------------
		mMiddleRect = new RectF();
		mMiddleRect.left = 0;
		// The bar's width is the cap diameter: for a 40x200 view the middle runs from 20 to 180
		// and the cap squares cover 0-40 and 160-200, each overlapping the middle by one radius.
		mMiddleRect.top = this.width / 2;
		mMiddleRect.right = this.width;
		mMiddleRect.bottom = height - this.width / 2;

		// ------------------------------ 区域二
		// ----------------------------------------
		// 空出左右两条的空白区域
		mProgressMiddleRect = new RectF();
		mProgressMiddleRect.left = mProgressGap;
		mProgressMiddleRect.top = this.width / 2;
		mProgressMiddleRect.right = this.width - mProgressGap;
		mProgressMiddleRect.bottom = height - this.width / 2;

		// ------------------------------ 区域三
		// -----------------------------------------
		mUpRect = new RectF();
		mUpRect.left = 0;
		mUpRect.top = 0;
		mUpRect.right = this.width;
		mUpRect.bottom = this.width;

		mProgressUpRect = new RectF();
		mProgressUpRect.left = mProgressGap;
		mProgressUpRect.top = 0;
		mProgressUpRect.right = this.width - mProgressGap;
		mProgressUpRect.bottom = this.width;

		// ------------------------------ 区域四
		// ----------------------------------------
		mDownRect = new RectF();
		mDownRect.left = 0;
		mDownRect.top = this.height - this.width;
		mDownRect.right = this.width;
		mDownRect.bottom = this.height;

		mProgressDownRect = new RectF();
		mProgressDownRect.left = mProgressGap;
		mProgressDownRect.top = this.height - this.width;
		mProgressDownRect.right = this.width - mProgressGap;
		mProgressDownRect.bottom = this.height;

	}

	private void drawProgress(Canvas canvas) {
		// The clamp is written back to progress, so getProgress returns the clamped value after a
		// draw: 1.3 becomes 1, 0.05 becomes 0.1, and -0.2 or 0 become 0, which draws no fill.
		if (progress >= 1) {
			progress = 1;
		} else if (progress <= 0.1) {
			if (progress <= 0) {
				progress = 0.0f;
			} else {
				progress = 0.1f;
			}
		}

		float tempHeight = this.height * progress;
		
		// 进度为0时不绘制
		if (progress == 0) {
			return;
		}

		// 进度还未进入进行绘制区域二
		if (tempHeight <= this.width / 2) {
			// 根据进度高度计算圆弧的起始角度与扫描角度
			int angle = (int) Math.round((Math.asin((this.width / 2 - tempHeight) / (this.width / 2))
					* 180 / Math.PI));
			// Chord segment of the bottom cap whose height is tempHeight: asin((r - h) / r) gives
			// the start angle; with r 20 and h 10 that is 30 degrees, so the arc spans 30 to 150
			// and its chord sits 10px above the bottom.
			canvas.drawArc(mProgressDownRect, angle, 180 - angle * 2, false, progressPaint);

		} else if (tempHeight <= this.height - this.width / 2) {
			// ------------------------------ 区域四
			// ----------------------------------------
			canvas.drawArc(mProgressDownRect, 0, 180, false, progressPaint);

			// ------------------------------ 中间区域
			// -----------------------------------------
			RectF r = new RectF();
			// Whole lower half disk plus a rectangle from the fill top down to the cap's center
			// line; in a 40x200 view at progress 0.5 the rectangle runs from 100.5 to 181.
			r.left = mProgressGap;
			// 微调补正误差
			r.top = (this.height - tempHeight) + 0.5f;
			r.right = this.width - mProgressGap;
			// 微调补正误差
			r.bottom = (this.height - this.width / 2) + 1;
			canvas.drawRect(r, progressPaint);
		} else {
			// ------------------------------ 区域四
			// ----------------------------------------
			canvas.drawArc(mProgressDownRect, 0, 180, false, progressPaint);

			// ------------------------------ 区域二
			// ----------------------------------------
			canvas.drawRect(mProgressMiddleRect, progressPaint);

			// 区域三被填充颜色效果
			canvas.drawArc(mProgressUpRect, 180, 180, false, progressPaint);

			// 用背景色覆盖区域三中超出进度的部分
			float yu = (this.width / 2 + tempHeight) - this.height;
			// yu is how far the fill reaches above the top cap's center; at height 200, width 40
			// and progress 0.95 it is 10, the angle is 30, and the arc from 210 to 330 repaints
			// the segment above the fill top in background color. At progress 1 the sweep is zero.
			int angle = (int) Math.round((Math.asin(yu / (this.width / 2)) * 180 / Math.PI));
			canvas.drawArc(mUpRect, (180 + angle), 180 - angle * 2, false, bgPaint);
		}
	}

	private void drawBackgroud(Canvas canvas) {
		// ------------------------------ 区域一
		// -----------------------------------------
		canvas.drawRect(mMiddleRect, bgPaint);

		// ------------------------------ 区域三
		// ----------------------------------------
		canvas.drawArc(mUpRect, 180, 180, false, bgPaint);

		// ------------------------------ 区域四
		// ----------------------------------------
		canvas.drawArc(mDownRect, 0, 180, false, bgPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		try {
			drawBackgroud(canvas);
			drawProgress(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public float getProgress() {
		return this.progress;
	}

	public int getType() {
		return type;
	}

	/**
	 * Changes only the field; call changePaintColor and invalidate for the new type to show.
	 */
	public void setType(int type) {
		this.type = type;
	}

}
