/*
 * Draws a horizontal dashed average line over a trend chart, with a right-aligned label for the
 * daily, weekly or monthly average followed by the formatted value. The caller passes the average,
 * the chart's top Y value, the period type and the measured option through setMarkValue. onLayout
 * derives the usable chart height from CoordinatesView constants, and onDraw places the line in
 * proportion within that height. Until setMarkValue supplies a maximum, maxYValue stays at -1 and
 * nothing is drawn. getSportUnit turns the raw stored number into display text, with the unit and
 * scaling of each option.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.trend.TrendUtils;
import com.mobile.chilinehealth.utils.DensityUtil;
import com.mobile.chilinehealth.utils.Utils;

import java.text.DecimalFormat;

public class AverageDashLineView extends View {

	/**
	 * This field is static, so each constructor call rewrites it in dp-converted pixels for every
	 * instance; it is used only to pin the line when the average exceeds the maximum.
	 */
	private static int TOP_GAP = 16;

	private Resources mResources = null;

	private Paint markPaint;

	private Paint redPaint;

	private long mAverageValue = 2000;

	/**
	 * -1 means no data yet; onDraw skips drawing while it holds this value.
	 */
	private double maxYValue = -1;

	private int mType;

	private int mCurrentOptionType;

	private Context context;

	int height, width, chatHeigh;

	public AverageDashLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mResources = context.getResources();
		redPaint = new Paint();
		redPaint.setColor(getResources().getColor(R.color.black));
		redPaint.setAntiAlias(true);
		redPaint.setStyle(Paint.Style.FILL);
		redPaint.setStrokeWidth(2);
		redPaint.setTextSize(DensityUtil.sp2px(context, 12));

		markPaint = new Paint();
		markPaint.setColor(getResources().getColor(R.color.trend_sleep_average_color));
		markPaint.setAntiAlias(true);
		markPaint.setStyle(Paint.Style.STROKE);
		markPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
		this.context = context;
		TOP_GAP = DensityUtil.dip2px(context, 16);
	}

	/**
	 * Only stores the values and does not invalidate, so the line appears on the next draw pass.
	 */
	public void setMarkValue(long markValue, double maxYValue, int mType,
			int mCurrentOptionType) {
		mAverageValue = markValue;
		this.maxYValue = maxYValue;
		this.mType = mType;
		this.mCurrentOptionType = mCurrentOptionType;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		width = right - left;
		height = bottom - top;
		// The height available for scaling values is the view height minus CoordinatesView's top
		// gap and frame height.
		chatHeigh = height - CoordinatesView.TOP_GAP
				- CoordinatesView.FRAME_HEIGHT;
	}

	private void drawMark(Canvas canvas) {
		// The dash pattern is 16-pixel dashes and 8-pixel gaps with phase 1, and it is set again
		// on each draw.
		PathEffect effects = new DashPathEffect(new float[] { 16, 8, 16, 8 }, 1);
		markPaint.setPathEffect(effects);

		Path path = new Path();
		// Pixel height of the average above the chart bottom; for example, average 2000, maximum
		// 10000 and chart height 400 give v = 80, so the line sits 320 pixels down plus the
		// offsets below.
		float v = (float) (mAverageValue * (chatHeigh) / maxYValue);

		float stopY = chatHeigh - v + CoordinatesView.TITLE_GAP
				+ CoordinatesView.TOP_GAP + DensityUtil.dip2px(context, 5);

		// For averages under 3.5% of the maximum (for example 300 of 10000), the title gap and the
		// 5dp offset are dropped, which moves the line up by that amount.
		if (mAverageValue <= maxYValue
				&& mAverageValue / maxYValue < 0.035) {
			stopY = chatHeigh - v + CoordinatesView.TOP_GAP;
		}

		// An average above the maximum would put the line above the chart area, so it is pinned
		// near the top instead.
		if (mAverageValue > maxYValue) {
			stopY = TOP_GAP + DensityUtil.dip2px(context, 5);
		}
		path.moveTo(0, stopY);
		path.lineTo(width, stopY);

		canvas.drawPath(path, markPaint);
		String average_str = context.getResources().getString(R.string.trend_daily_average);
		
		// mType 1 picks the weekly label and 2 the monthly one; any other value keeps the daily
		// label.
		if (mType == 1) {
			average_str = context.getResources().getString(R.string.trend_week_average);
		}
		if (mType == 2) {
			average_str = context.getResources().getString(R.string.trend_month_average);
		}
		String value = average_str
				+ getSportUnit(mCurrentOptionType, mAverageValue);
		redPaint.setTextAlign(Paint.Align.RIGHT);
		// The text is right-aligned 10 pixels from the right edge, with its baseline 5dp above the
		// line.
		canvas.drawText(value, width - 10, stopY - DensityUtil.dip2px(context, 5), redPaint);

	}

	public String getSleepUnit(long value) {
		return Utils.getTimeFormat(context, String.valueOf(value));
	}

	public String getSportUnit(int mCurrentSingleOption, double value) {
		// The default result: an option that matches no branch returns only the step unit, with no
		// number.
		String vString = mResources.getString(R.string.unit_step);
		if (mCurrentSingleOption == TrendUtils.TREND_OPTION_BASAL) {
			long lvalue = (long) value;
			vString = mResources.getString(R.string.trend_unit_kcal);
			vString = Utils.formatStringWithComma(new StringBuilder(
					String.valueOf(lvalue)).toString())
					+ vString;
		} else if (TrendUtils.TREND_OPTION_BODYAGE == mCurrentSingleOption) {
			long lvalue = (long) value;
			try {
				vString = mResources.getString(R.string.trend_unit_age);
				vString = Utils.formatStringWithComma(new StringBuilder(
						String.valueOf(lvalue)).toString())
						+ vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_BODYWATER == mCurrentSingleOption) {
			long lvalue = (long) value;
			try {
				vString = mResources.getString(R.string.trend_unit_percent);
				vString = new StringBuilder(String.valueOf(lvalue)).toString()
						+ vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_BMI == mCurrentSingleOption) {
			// BMI is stored in tenths: 235 becomes "23.5", with no unit.
			double dvalue = value / 10;
			try {
				DecimalFormat df = new DecimalFormat("#####0.0");
				vString = df.format(dvalue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_VISERALFAT == mCurrentSingleOption) {
			try {
				// Integer division drops the remainder: 125 gives "12".
				int num = ((int) value) / 10;
				vString = new StringBuilder(String.valueOf(num)).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_FATRATE == mCurrentSingleOption) {
			try {
				vString = mResources.getString(R.string.trend_unit_percent);
				double dvalue = value / 10;
				vString = String.format("%.1f", dvalue) + vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_WEIGHT == mCurrentSingleOption) {
			// Weight is stored in grams: 65300 becomes "65.3" followed by the kilogram unit.
			double dvalue = value / 1000;
			try {
				DecimalFormat df = new DecimalFormat("#####0.0");
				vString = mResources.getString(R.string.weight_kilogram_english);
				vString = df.format(dvalue) + vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_MUSCLE == mCurrentSingleOption) {
			double dvalue = value / 10;
			try {
				DecimalFormat df = new DecimalFormat("#####0.0");
				vString = df.format(dvalue);
				vString += mResources.getString(R.string.trend_unit_percent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_BONEMASS == mCurrentSingleOption) {
			double dvalue = value / 10;
			try {
				DecimalFormat df = new DecimalFormat("#####0.0");
				vString = df.format(dvalue);
				vString += mResources.getString(R.string.trend_unit_kg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_STEP == mCurrentSingleOption) {
			long lvalue = (long) value;
			try {
				vString = mResources.getString(R.string.unit_step);
				vString = Utils.formatStringWithComma(new StringBuilder(
						String.valueOf(lvalue)).toString())
						+ vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_DISTANCE == mCurrentSingleOption) {
			try {
				vString = mResources.getString(R.string.unit_mile);
				vString = Utils
						.formatStringWithComma(Utils.getKMile(context, value + ""))
						+ vString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_CAL == mCurrentSingleOption) {
			try {
				vString = mResources.getString(R.string.unit_carl);
				// Whole values print without decimals; fractional ones first go through
				// Utils.getDoubleAccuracy with 0.
				if (value % 1 == 0) {
					long lvalue = (long) value;
					vString = Utils
							.formatStringWithComma(new StringBuilder(
									String.valueOf(lvalue)).toString())
							+ vString;
				} else {
					vString = Utils
							.formatStringWithComma(new StringBuilder(
									String.valueOf(Utils.getDoubleAccuracy(
											value, 0))).toString())
							+ vString;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_SLEEP_TIME == mCurrentSingleOption) {
			// All three sleep options cast to whole units and format through Utils.getTimeFormat.
			long lvalue = (long) value;
			try {
				vString = getSleepUnit(lvalue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_DEEP_SLEEP == mCurrentSingleOption) {
			long lvalue = (long) value;
			try {
				vString = getSleepUnit(lvalue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_LIGHT_SLEEP == mCurrentSingleOption) {
			long lvalue = (long) value;
			try {
				vString = getSleepUnit(lvalue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vString;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// Any exception in drawMark is caught and ignored, so the frame simply shows no line.
		try {
			if (maxYValue != -1) {
				drawMark(canvas);
			}
		} catch (Exception e) {
		}
	}
}
