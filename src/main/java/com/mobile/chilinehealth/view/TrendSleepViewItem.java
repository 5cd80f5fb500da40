/*
 * Draws one column of a two-series trend chart as a View. It draws a baseline with a centre
 * marker, the first series (data0) in the upper half, the second series (data1) in the lower half,
 * and a one- or two-line caption below. Each series shows a point joined by line segments to the
 * neighbouring items' points. The item, its neighbours, the caption and the selected flag come in
 * through setters and are read at the next draw, after onLayout has derived the chart height from
 * the view size and the sign bitmaps. Scaling reads static maximum and minimum values held by
 * ComplexTrendActivity and two series types from shared preferences, so every item scales against
 * the same range.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.model.TrendDataPeriod;
import com.mobile.chilinehealth.trend.ComplexTrendActivity;
import com.mobile.chilinehealth.trend.TrendUtils;
import com.mobile.chilinehealth.utils.DensityUtil;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

public class TrendSleepViewItem extends View {

	private int mOneDpPixel;
	private Paint mVerticalLinePaint;
	private Paint mHorizontalLinePaint;
	private Bitmap mTriangleBitmap;
	private Bitmap mBlueSignBitmap;
	private int mBlueSignBitmapHeight;
	private int mBlueSignBitmapWidth;
	private Bitmap mRedSignBitamp;
	private int mRedSignBitmapHeight;
	private int mRedSignBitmapWidth;
	private Paint mTextPaint;
	private Paint mCirclePaint;
	private Paint mRedCirclePaint;
	private Paint mBlueCirclePaint;

	/**
	 * Both gaps are replaced in the constructor. The top gap leaves room for the blue sign above
	 * the highest upper-half point, and the middle gap leaves room for the red sign above the
	 * highest lower-half point.
	 */
	private int mTopGap = 10;
	private int mMiddleGap = 10;

	private Paint polyLinePaint;
	private final int POLY_SIZE = 12;

    PathEffect effects = new DashPathEffect(new float[] { 16, 8, 16, 8 }, 1);

	private Context context;
	private TrendDataPeriod trendItem;
	int width;
	int height;
	/**
	 * Height shared by both series, set in onLayout; each series gets half of it.
	 */
	int chatHeight;

    /**
     * Neighbouring items. When one is set, a segment is drawn toward its points; when it is null,
     * that side has no segment.
     */
    private TrendDataPeriod nextTrend;
    private TrendDataPeriod preTrend;

	private String frameValue;

	/**
	 * Both this method and getCurrentValueY return the second series value (data1); all three
	 * getters return 0 while no item is set.
	 */
	public long getCurrentValue() {
		return trendItem != null ? trendItem.getData1() : 0L;
	}

	/**
	 * data0 is cast to long, so any fractional part is dropped.
	 */
	public long getCurrentValueX() {
		return trendItem != null ? (long)trendItem.getData0() : 0L;
	}

	public long getCurrentValueY() {
		return trendItem != null ? trendItem.getData1() :0L;
	}

	/**
	 * Bitmaps are decoded once here and their sizes cached, because the gaps below and the label
	 * placement in drawSleepPolyLine depend on them.
	 */
	public TrendSleepViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mOneDpPixel = DensityUtil.dip2px(context, 1);
		mTriangleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.trend_triangle);
		mBlueSignBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.trend_sign_blue);
		mBlueSignBitmapHeight = mBlueSignBitmap.getHeight();
		mBlueSignBitmapWidth = mBlueSignBitmap.getWidth();
		mRedSignBitamp = BitmapFactory.decodeResource(getResources(),
				R.drawable.trend_sign_red);
		mRedSignBitmapHeight = mRedSignBitamp.getHeight();
		mRedSignBitmapWidth = mRedSignBitamp.getWidth();
		mTopGap = mBlueSignBitmapHeight + DensityUtil.dip2px(context, 10);
		mMiddleGap = mRedSignBitmapHeight + DensityUtil.dip2px(context, 5);

		mVerticalLinePaint = new Paint();
		mVerticalLinePaint.setAntiAlias(true);
		mVerticalLinePaint.setStyle(Paint.Style.FILL);
		mVerticalLinePaint.setStrokeWidth(0);
		mVerticalLinePaint.setStrokeWidth(DensityUtil.dip2px(context, 0.5f));
		mVerticalLinePaint.setColor(Color.parseColor("#314db1"));

		mHorizontalLinePaint = new Paint();
		mHorizontalLinePaint.setAntiAlias(true);
		mHorizontalLinePaint.setStyle(Paint.Style.FILL);
		mHorizontalLinePaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
		mHorizontalLinePaint.setColor(Color.parseColor("#314db1"));

		polyLinePaint = new Paint();
		polyLinePaint.setColor(Color.WHITE);
		polyLinePaint.setAntiAlias(true);
		polyLinePaint.setStyle(Paint.Style.STROKE);
		polyLinePaint.setStrokeWidth(DensityUtil.dip2px(context, 4));

		mTextPaint = new Paint();
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setStrokeWidth(0);
		mTextPaint.setTextSize(DensityUtil.sp2px(context, 12));
		mTextPaint.setTextAlign(Paint.Align.CENTER);

		mRedCirclePaint = new Paint();
		mRedCirclePaint.setColor(Color.parseColor("#f86782"));
		mRedCirclePaint.setAntiAlias(true);
		mRedCirclePaint.setStyle(Paint.Style.FILL);
		mRedCirclePaint.setStrokeWidth(0);

		mBlueCirclePaint = new Paint();
		mBlueCirclePaint.setColor(Color.parseColor("#314db1"));
		mBlueCirclePaint.setAntiAlias(true);
		mBlueCirclePaint.setStyle(Paint.Style.FILL);
		mBlueCirclePaint.setStrokeWidth(0);

		mCirclePaint = new Paint();
		mCirclePaint.setColor(Color.WHITE);
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(mOneDpPixel);

		mShared = new SharedPreferencesSettings(context);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.width = right - left;
		this.height = bottom - top;
		// Vertical layout from the top is mTopGap, the upper half (chatHeight / 2), mMiddleGap,
		// the lower half (chatHeight / 2), then the frame band of TrendUtils.FRAME_HEIGHT, so the
		// five parts add up to the view height.
		this.chatHeight = this.height - TrendUtils.FRAME_HEIGHT - mTopGap
				- mMiddleGap;
	}

	public void setTrendItem(TrendDataPeriod trendItem) {
		this.trendItem = trendItem;
	}

	public void setFrameValue(String frameValue) {
		this.frameValue = frameValue;
	}

	private boolean isSelected = false;

	/**
	 * Only stores the flag read by drawSleepPolyLine; super is not called, so the change shows at
	 * the next onDraw.
	 */
	@Override
	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	private int type = 0;

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * "a,b" gives two lines and "a" gives one. A value such as "a," gives "a" and an empty second
	 * line.
	 */
	private void drawFrame(Canvas canvas) {
		String timeOne = "";
		String timeTwo = "";
		if (frameValue != null) {
			if (frameValue != null && !"".equals(frameValue)) {
				if (frameValue != null && frameValue.contains(",")) {
					String[] value = frameValue.split(",", -1);
					timeOne = value[0];
					timeTwo = value[1];
				} else {
					timeOne = frameValue;
				}
			}
			// lineY is the baseline drawn by drawLineAndTriangle. The two caption lines sit at one
			// quarter and three quarters of the frame band below it, each shifted down by half the
			// font's ascent-to-descent height, with the second raised a further 6 px. A null
			// frameValue draws nothing, while an empty one draws two empty strings.
			float lineY = height - TrendUtils.FRAME_HEIGHT - mOneDpPixel;
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			float textCenterVerticalBaselineY = (fm.descent - fm.ascent) / 2;
			float baseLine = TrendUtils.FRAME_HEIGHT / 4;
			canvas.drawText(timeOne, width / 2, lineY + baseLine
					+ textCenterVerticalBaselineY, mTextPaint);
			canvas.drawText(timeTwo, width / 2, 3 * baseLine + lineY
					+ textCenterVerticalBaselineY - 6, mTextPaint);
		}
	}

	public void setNextTrend(TrendDataPeriod nextTrend) {
		this.nextTrend = nextTrend;
	}

	public void setPreTrend(TrendDataPeriod preTrend) {
		this.preTrend = preTrend;
	}

	private SharedPreferencesSettings mShared;

	/**
	 * Maps data0 into the upper half and data1 into the lower half as pixel heights v and v1 above
	 * each half's bottom edge, then turns them into y coordinates. The two type options come from
	 * preferences, with weight and step as defaults.
	 */
	private void drawSleepPolyLine(Canvas canvas) {
		int mType1 = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1, TrendUtils.TREND_OPTION_WEIGHT);
		int mType2 = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2, TrendUtils.TREND_OPTION_STEP);
		if (trendItem != null) {
			float v1 = 0L;
			// Default scaling measures from zero: height = value * (chatHeight / 2) / max, left at
			// 0 when the max is 0.
			if (ComplexTrendActivity.mDoubleTrendMax2 != 0) {
				v1 = (float) (trendItem.getData1()
						* chatHeight / 2L
						/ ComplexTrendActivity.mDoubleTrendMax2);
			}
			float v = 0L;
			if (ComplexTrendActivity.mDoubleTrendMax1 != 0L) {
				v = (float) (trendItem.getData0()
						* chatHeight / 2.0
						/ ComplexTrendActivity.mDoubleTrendMax1);
			}

			// For types below 9 with a non-empty range, scaling runs from the minimum instead.
			// Example: chatHeight 200, min 50, max 70 and data0 60 give v = 10 * 100 / 20 = 50.
			if (mType1 < 9&& ComplexTrendActivity.mDoubleTrendMax1 != ComplexTrendActivity.mDoubleTrendMin1) {
				v = (float) ((trendItem.getData0() - ComplexTrendActivity.mDoubleTrendMin1)
						* chatHeight / 2.0 / (ComplexTrendActivity.mDoubleTrendMax1 - ComplexTrendActivity.mDoubleTrendMin1));
			}
			if (mType2 < 9&& ComplexTrendActivity.mDoubleTrendMax2 != ComplexTrendActivity.mDoubleTrendMin2) {
				v1 = (float) ((trendItem.getData1() - ComplexTrendActivity.mDoubleTrendMin2)
						* chatHeight / 2.0
						/ (ComplexTrendActivity.mDoubleTrendMax2 - ComplexTrendActivity.mDoubleTrendMin2));
			}
			// Continuing the example with mTopGap 40, stopY = 40 + 100 - 50 = 90. The lower half
			// measures up from its own bottom at mTopGap + mMiddleGap + chatHeight.
			float stopY1 = (mTopGap + mMiddleGap + chatHeight - v1);
			float stopY = (mTopGap + chatHeight / 2 - v);

			// A value below the minimum gives a negative height, and this clamp keeps the point
			// from dropping below the bottom of its half. Values above the max are not clamped at
			// the top.
			stopY = Math.min(stopY, mTopGap + chatHeight / 2);
			stopY1 = Math.min(stopY1, mTopGap + mMiddleGap + chatHeight);

			Path path1 = new Path();
			Path path = new Path();
			// The previous item's values are scaled the same way as this item's, so the segment
			// reaches the heights at which that item draws its own points.
			if (this.preTrend != null) {
				float perV = 0;
				if (ComplexTrendActivity.mDoubleTrendMax1 != 0) {
					perV = (float) (preTrend.getData0()
							* chatHeight / 2.0 / ComplexTrendActivity.mDoubleTrendMax1);
				}
				float preV1 = 0;
				if(ComplexTrendActivity.mDoubleTrendMax2 != 0){
					preV1 = (float) (preTrend.getData1()
							* chatHeight / 2L / ComplexTrendActivity.mDoubleTrendMax2);
				}
				if (mType1 < 9&& ComplexTrendActivity.mDoubleTrendMax1 != ComplexTrendActivity.mDoubleTrendMin1) {
					perV = (float) ((preTrend.getData0() - ComplexTrendActivity.mDoubleTrendMin1)
							* chatHeight / 2.0 / (ComplexTrendActivity.mDoubleTrendMax1 - ComplexTrendActivity.mDoubleTrendMin1));
				}
				if (mType2 < 9&& ComplexTrendActivity.mDoubleTrendMax2 != ComplexTrendActivity.mDoubleTrendMin2) {
					preV1 = (float) ((preTrend.getData1() - ComplexTrendActivity.mDoubleTrendMin2)
							* chatHeight / 2f / (ComplexTrendActivity.mDoubleTrendMax2 - ComplexTrendActivity.mDoubleTrendMin2));
				}
				float stopPreY = mTopGap + chatHeight / 2 - perV;
				float stopPreY1 = mTopGap + mMiddleGap + chatHeight - preV1;

				stopPreY = Math.min(stopPreY, mTopGap + chatHeight / 2);
				stopPreY1 = Math.min(stopPreY1, mTopGap + mMiddleGap
						+ chatHeight);
				// The previous point is taken as one view width to the left, at x = -width / 2,
				// and the segment ends 6 px short of this centre, at fraction (width - 6) / width
				// along it. Example: width 100, stopPreY 90 and stopY 60 give (60 - 90) * 94 / 100
				// + 90 = 61.8.
				float mCurrentStopY = (stopY - stopPreY) * (width - 3 * 2)
						/ width + stopPreY;
				float mCurrentStopY1 = (stopY1 - stopPreY1) * (width - 3 * 2)
						/ width + stopPreY1;
				// The start lies outside the view so the visible part keeps the slope of the full
				// segment between the two centres.
				path.moveTo(-width / 2, stopPreY);
				path.lineTo(width / 2 - 3 * 2, mCurrentStopY);

				path1.moveTo(-width / 2, stopPreY1);
				path1.lineTo(width / 2 - 3 * 2, mCurrentStopY1);

				if (trendItem.isPreData() || (mType1 < 9 && trendItem.getData0() == 0)) {
					polyLinePaint.setPathEffect(null);
				} else {
					polyLinePaint.setPathEffect(null);
				}
				if (trendItem.isPreData1() || (mType2 < 9 && trendItem.getData1() == 0L)) {
					polyLinePaint.setPathEffect(null);
				} else {
					polyLinePaint.setPathEffect(null);
				}
			}
			if (nextTrend != null) {
				float nextV = 0L;
				if(ComplexTrendActivity.mDoubleTrendMax1 != 0){
					nextV = (float) (nextTrend.getData0()
							* chatHeight / 2.0 / ComplexTrendActivity.mDoubleTrendMax1);
				}
				float nextV1 = 0L;
				if(ComplexTrendActivity.mDoubleTrendMax2 != 0){
					nextV1 = (float) (nextTrend.getData1()
							* chatHeight / 2L / ComplexTrendActivity.mDoubleTrendMax2);
				}
				if (mType1 < 9&& ComplexTrendActivity.mDoubleTrendMax1 != ComplexTrendActivity.mDoubleTrendMin1) {
					nextV = (float) ((nextTrend.getData0() - ComplexTrendActivity.mDoubleTrendMin1)
							* chatHeight / 2.0 / (ComplexTrendActivity.mDoubleTrendMax1 - ComplexTrendActivity.mDoubleTrendMin1));
				}
				if (mType2 < 9&& ComplexTrendActivity.mDoubleTrendMax2 != ComplexTrendActivity.mDoubleTrendMin2) {
					nextV1 = (float) ((nextTrend.getData1() - ComplexTrendActivity.mDoubleTrendMin2)
							* chatHeight / 2f / (ComplexTrendActivity.mDoubleTrendMax2 - ComplexTrendActivity.mDoubleTrendMin2));
				}
				float stopNextY = mTopGap + chatHeight / 2 - nextV;
				float stopNextY1 = mTopGap + mMiddleGap + chatHeight - nextV1;
				stopNextY = Math.min(stopNextY, mTopGap + chatHeight / 2);
				stopNextY1 = Math.min(stopNextY1, mTopGap + mMiddleGap
						+ chatHeight);
				
				stopY = Math.min(stopY, mTopGap + chatHeight / 2);
				stopY1 = Math.min(stopY1, mTopGap + mMiddleGap
						+ chatHeight);
				
				// The next segment starts 6 px right of centre, at fraction 6 / width toward the
				// next point at x = width * 3 / 2. Example: width 100, stopY 90 and stopNextY 60
				// give 90 + (60 - 90) * 6 / 100 = 88.2.
				float mCurrentStartY = (stopNextY - stopY)
						* (3 * 2) / width + stopY;
				float mCurrentStartY1 = (stopNextY1 - stopY1)
						* (3 * 2) / width + stopY1;
				path.moveTo(width / 2 + 3 * 2, mCurrentStartY);
				path1.moveTo(width / 2 + 3 * 2, mCurrentStartY1);
				path.lineTo(width + width / 2, stopNextY);
				path1.lineTo(width + width / 2, stopNextY1);

				if (nextTrend.isPreData() || (mType1 < 9 && nextTrend.getData0() == 0)) {
					polyLinePaint.setPathEffect(null);
				} else {
					polyLinePaint.setPathEffect(null);
				}
				if (nextTrend.isPreData1() || (mType2 < 9 && nextTrend.getData1() == 0)) {
					polyLinePaint.setPathEffect(null);
				} else {
					polyLinePaint.setPathEffect(null);
				}
			}

			// Both paths share polyLinePaint, and the path effect is set to null on every branch
			// above, so both lines are drawn solid.
			canvas.drawPath(path, polyLinePaint);
			canvas.drawPath(path1, polyLinePaint);
			// Each point is a filled circle of radius 3 dp overdrawn with a white 1 dp ring. The
			// lines are drawn first, so the circles sit on top of them.
			canvas.drawCircle(width / 2, stopY, mOneDpPixel * 3,
					mBlueCirclePaint);
			canvas.drawCircle(width / 2, stopY, mOneDpPixel * 3, mCirclePaint);

			canvas.drawCircle(width / 2, stopY1, mOneDpPixel * 3,
					mRedCirclePaint);
			canvas.drawCircle(width / 2, stopY1, mOneDpPixel * 3, mCirclePaint);

			// Selection changes the background from inside onDraw. Padding is reset to zero
			// because setting a background drawable can apply that drawable's padding.
			if (isSelected) {
				setBackgroundResource(R.drawable.trend_center_background);
				setPadding(0, 0, 0, 0);
				// The sign bitmap is centred horizontally with its bottom 5 dp above the point.
				canvas.drawBitmap(mBlueSignBitmap,
						(width - mBlueSignBitmapWidth) / 2, stopY
								- mBlueSignBitmapHeight - DensityUtil.dip2px(context, 5), null);
				String temp = TrendUtils.getTrendFormatData(context, mType1, trendItem.getData0());
				Rect textRect = new Rect();
				Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
				mTextPaint.getTextBounds(temp, 0, temp.length(),
						textRect);
				int textHeight = textRect.height();
				// The textHeight terms cancel apart from integer rounding. That leaves the sign's
				// top plus two fifths of its height minus (fontMetrics.top + fontMetrics.bottom) /
				// 2, which centres the text's font box two fifths of the way down the sign.
				float baseline = stopY - mBlueSignBitmapHeight + mBlueSignBitmapHeight * 2/5 - textHeight / 2
						+ (textHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top - DensityUtil.dip2px(context, 5);
				canvas.drawText(temp, width / 2, baseline, mTextPaint);
				canvas.drawBitmap(
						mRedSignBitamp,
						(width - mRedSignBitmapWidth) / 2,
						stopY1 - mRedSignBitmapHeight- DensityUtil.dip2px(context, 5), null);
				temp = TrendUtils.getTrendFormatData(context, mType2, trendItem.getData1());
				fontMetrics = mTextPaint.getFontMetricsInt();
				mTextPaint.getTextBounds(temp, 0, temp.length(),
						textRect);
				textHeight = textRect.height();
				// Same placement around the lower point; the formula uses the blue sign's height
				// here as well.
				baseline = stopY1 - mBlueSignBitmapHeight + mBlueSignBitmapHeight * 2/5 - textHeight / 2
						+ (textHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top - DensityUtil.dip2px(context, 5);
				canvas.drawText(temp, width / 2, baseline, mTextPaint);
			} else {
				setBackgroundResource(0);
			}
		}
	}

	/**
	 * The baseline sits 1 dp above the frame band. The triangle bitmap is centred on it with its
	 * bottom 1.5 dp above that y, and the vertical centre line runs from the top of the view down
	 * to about the triangle's top.
	 */
	private void drawLineAndTriangle(Canvas canvas) {
		float y = height - TrendUtils.FRAME_HEIGHT;
		canvas.drawLine(0, y - mOneDpPixel, width, y - mOneDpPixel,
				mHorizontalLinePaint);
		int mTriangleBitmapHeight = mTriangleBitmap.getHeight();
		int mTriangleBitmapWidth = mTriangleBitmap.getWidth();
		canvas.drawBitmap(mTriangleBitmap, width / 2 - mTriangleBitmapWidth / 2,
				y - mOneDpPixel * 1.5f - mTriangleBitmapHeight, null);
		canvas.drawLine(width / 2, 0, width / 2, y - mOneDpPixel
				- mTriangleBitmapHeight, mVerticalLinePaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The call order sets the stacking: the centre line goes first so the lines and circles
		// cover it, and the caption goes last. Any exception in these steps is printed and the
		// rest of this frame's drawing is skipped, so the draw pass does not fail.
		try {
			drawLineAndTriangle(canvas);
			drawSleepPolyLine(canvas);
			drawFrame(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
