/*
 * Draws two stacked line charts that share seven x positions, one data series each, with a date
 * strip along the bottom. setDates and setDatas store the labels and the trend return and call
 * invalidate; onLayout turns the view size into the column step itemWidth and the height
 * chatHeight of each chart. onDraw then paints backgrounds, grid, markers, dates and legends, and
 * only when data is present, the right-hand scale labels and both polylines. From the top, the
 * bands are: legend strip, first chart, legend strip, second chart, date strip. drawGraduation
 * must run before drawValue, because it rounds mMax and mMax1 in place and drawValue scales the
 * points against those rounded maxima.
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
import com.mobile.chilinehealth.http.model.GetTrendDataReturn;
import com.mobile.chilinehealth.model.TrendDataPeriod;
import com.mobile.chilinehealth.trend.TrendUtils;
import com.mobile.chilinehealth.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ComplexTrendFigureView extends View{
	
	/**
	 * 控件要画的子条目个数
	 */
	int TOTAL_BAR_COUNT = 7;
	private Context context;
	private Paint mTimeTextPaint;
	private Paint mTrendTypeTextPaint;
	private Paint mVerticalLinePaint;
	private Paint mHorizontalLinePaint;
	private Paint mHorizontalVirtualLinePaint;
	private Paint mRedCirclePaint;
	private Paint mBlueCirclePaint;
	private Paint mBackgroundPaint;
	private Paint mGraduationPaint;
	private Paint mCirclePaint;
	private Paint polyLinePaint;
	/**
	 * 用来创建虚线路径
	 */
	PathEffect effects = new DashPathEffect(new float[]{16,8,16,8},1);
	
	/**
	 * 条目内容
	 */
	private ArrayList<String> mDates;
	/**
	 * 内容对应的 Y 坐标
	 */
	private float[] mYAxis;
	/**
	 * Y pixel of each point of the second series. drawValue fills it alongside mYAxis, and index i
	 * shares mXAxis[i].
	 */
	private float[] mYAxis1;
	/**
	 * 内容对应的 X 坐标
	 */
	private float[] mXAxis;
	
	/**
	 * 趋势数据
	 */
	private List<TrendDataPeriod> mDatas;
	/**
	 * Top of the first chart's scale. setDatas sets it, then drawGraduation rounds it up in place
	 * for trend types 9 and above, so after one draw it can differ from what the return carried.
	 */
	private double mMax;
	private double mMax1;
	/**
	 * Bottom of the first chart's scale. setDatas forces it to 0 for trend types above 8.
	 */
	private double mMin;
	private double mMin1;
	/**
	 * Used both as an index into mTrendOptionArray in drawTrendType and as the switch key for
	 * scale rounding, so it must be a valid index of that array.
	 */
	private int mTrendType = TrendUtils.TREND_OPTION_STEP;
	private int mTrendType1 = TrendUtils.TREND_OPTION_CAL;
	/**
	 * activity 资源文件 R.array.trend_option_array
	 */
	private String[] mTrendOptionArray;
	/**
	 * Marker image drawn at every column on the bottom edge of both charts.
	 */
	private Bitmap mTriangleBitmap;
	/**
	 * Set in onLayout and read by every draw step; before layout both are 0.
	 */
	int width;
	int height;
	/**
	 * 时间文字背景的高度 单位px
	 */
	int mFrameHeight;
	/**
	 * 折线图距离背景的上下间隙
	 */
	int mTopMargin;
	/**
	 * 页面整体折线图的右边有一定的空白间距
	 */
	int mRightLinePadding;
	/**
	 * 页面整体折线图的左边有一定的空白间距
	 */
	int mLeftLinePadding;
	/**
	 * 折线topMessage的高度
	 */
	int mTrendTypeHeight;
	/**
	 * 每个line分开的间隔
	 */
	int itemWidth;
	/**
	 * 折线图部分的高度
	 */
	private int chatHeight;
	/**
	 * 1dp对应的像素大小
	 */
	private int mOneDpPixel;

	public ComplexTrendFigureView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		// One dp rounded to whole pixels. Marker radii, ring stroke and label offsets are
		// multiples of it.
		mOneDpPixel = DensityUtil.dip2px(context, 1);

		// Indexed directly by the trend type values in drawTrendType to build each legend title.
		mTrendOptionArray = context.getResources().getStringArray(
				R.array.trend_option_array);
		mTimeTextPaint = new Paint();
		mTimeTextPaint.setColor(Color.WHITE);
		mTimeTextPaint.setAntiAlias(true);
		mTimeTextPaint.setStyle(Paint.Style.FILL);
		mTimeTextPaint.setStrokeWidth(2);
		mTimeTextPaint.setTextSize(DensityUtil.sp2px(context, 12));
		mTimeTextPaint.setTextAlign(Paint.Align.CENTER);

		mTrendTypeTextPaint = new Paint();
		mTrendTypeTextPaint.setColor(Color.WHITE);
		mTrendTypeTextPaint.setAntiAlias(true);
		mTrendTypeTextPaint.setTextSize(DensityUtil.sp2px(context, 14));
		mTrendTypeTextPaint.setTextAlign(Paint.Align.CENTER);

		mVerticalLinePaint = new Paint();
		mVerticalLinePaint.setAntiAlias(true);
		mVerticalLinePaint.setStyle(Paint.Style.STROKE);
		mVerticalLinePaint.setStrokeWidth(DensityUtil.dip2px(context, 0.5F));
		mVerticalLinePaint.setColor(Color.parseColor("#314db1"));

		mHorizontalLinePaint = new Paint();
		mHorizontalLinePaint.setAntiAlias(true);
		mHorizontalLinePaint.setStyle(Paint.Style.STROKE);
		mHorizontalLinePaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
		mHorizontalLinePaint.setColor(Color.parseColor("#314db1"));

		// Dashed grid paint; effects gives 16px dashes with 8px gaps.
		mHorizontalVirtualLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mHorizontalVirtualLinePaint.setStyle(Paint.Style.STROKE);
		mHorizontalVirtualLinePaint
				.setStrokeWidth(DensityUtil.dip2px(context, 0.5F));
		mHorizontalVirtualLinePaint.setColor(Color.parseColor("#314db1"));
		mHorizontalVirtualLinePaint.setPathEffect(effects);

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

		mBackgroundPaint = new Paint();
		mBackgroundPaint.setColor(Color.parseColor("#597aea"));
		mBackgroundPaint.setAntiAlias(true);
		mBackgroundPaint.setStyle(Paint.Style.FILL);
		mBackgroundPaint.setStrokeWidth(0);

		mGraduationPaint = new Paint();
		mGraduationPaint.setColor(Color.parseColor("#536ed3"));
		mGraduationPaint.setAntiAlias(true);
		mGraduationPaint.setStyle(Paint.Style.FILL);
		mGraduationPaint.setStrokeWidth(0);

		mCirclePaint = new Paint();
		mCirclePaint.setColor(Color.WHITE);
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(mOneDpPixel);

		polyLinePaint = new Paint();
		polyLinePaint.setColor(Color.WHITE);
		polyLinePaint.setAntiAlias(true);
		polyLinePaint.setStyle(Paint.Style.STROKE);
		polyLinePaint.setStrokeWidth(DensityUtil.dip2px(context, 4));

		// Decoded once here and reused for all fourteen markers on every draw.
		mTriangleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.trend_triangle);

		// Both strips are 25dp. drawHorizontalLineWithTriangle and drawVerticalLine place the top
		// chart's lines from mFrameHeight, which lines up with the legend strip only while these
		// two stay equal.
		mFrameHeight = DensityUtil.dip2px(context, 25);
		mTopMargin = DensityUtil.dip2px(context, 5);
		mTrendTypeHeight = DensityUtil.dip2px(context, 25);
		mLeftLinePadding = mRightLinePadding = DensityUtil.dip2px(context, 20);
	}

	/**
	 * Keeps the list as passed. drawTimeText reads entries 0 to 6, so the list must hold at least
	 * seven dates.
	 */
	public void setDates(ArrayList<String> dates) {
		mDates = dates;
		invalidate();
	}

	/**
	 * The trend types are stored even when mReturn is null. A null return only clears mDatas,
	 * which makes onDraw skip the scale and the lines, while the old min and max stay. Types above
	 * 8 get a zero minimum, and drawGraduation's ">= 9" test selects the same set for rounding.
	 */
	public void setDatas(GetTrendDataReturn mReturn, int trendType, int trendType1) {
		mTrendType = trendType;
		mTrendType1 = trendType1;
		if (mReturn != null) {
			mDatas = mReturn.getmListTrends();
			mMax = mReturn.getDataMaxValue0();
			mMin = mReturn.getDataMinValue0();
			if (mTrendType > 8) {
				mMin = 0;
			}
			mMax1 = mReturn.getDataMaxValue1();
			mMin1 = mReturn.getDataMinValue1();
			if (mTrendType1 > 8) {
				mMin1 = 0;
			}
		} else {
			mDatas = null;
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Example: a width of 1080 with 60px paddings gives itemWidth (1080-120)/6 = 160, so the
		// seven columns run from x=60 to x=1020.
		width = right - left;
		height = bottom - top;
		this.itemWidth = (width - mLeftLinePadding - mRightLinePadding)
				/ (TOTAL_BAR_COUNT - 1);
		// Integer division drops the half pixel. For example, height 900 with 75px strips gives
		// (900-75-150)/2 = 337.
		this.chatHeight = (height - mFrameHeight - mTrendTypeHeight * 2) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Any exception ends the rest of this frame without a report. For example, if fewer than
		// seven dates were set, drawTimeText throws and the legends and lines after it are not
		// drawn.
		try {
			drawBackground(canvas);
			drawHorizontalLineWithTriangle(canvas);
			drawVerticalLine(canvas);
			drawTimeText(canvas);
			// 画右边的折线特性标识
			drawTrendType(canvas);
			if (mDatas != null) {
				// 绘制右边的坐标
				drawGraduation(canvas);
				drawValue(canvas);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 绘制右边的坐标
	 * 
	 * @param canvas
	 */
	private void drawGraduation(Canvas canvas) {
		// Rounds the first chart's maximum up to a whole step so the three labels (max, 2/3, 1/3)
		// are round numbers. A maximum of exactly 0 becomes one step so the scale never collapses.
		if (mTrendType >= 9){
			//第一项进行归一化处理
			int mTemp = (int) mMax;
			switch (mTrendType) {
			case TrendUtils.TREND_OPTION_STEP:
				if (mTemp % 300 == 0) {
					if (mTemp == 0) {
						mTemp = 300;
					}
				} else {
					// Example: mTemp 1250 gives 1250 % 300 = 50, so 1250 + 250 = 1500, and the
					// labels read 1500, 1000 and 500.
					mTemp = mTemp + (300 - mTemp % 300);
				}
				break;
			case TrendUtils.TREND_OPTION_DISTANCE:
				if (mTemp % 3000 == 0) {
					if (mTemp == 0) {
						mTemp = 3000;
					}
				} else {
					mTemp = mTemp + (3000 - mTemp % 3000);
				}
				break;
			case TrendUtils.TREND_OPTION_CAL:
				if (mTemp % 300 == 0) {
					if (mTemp == 0) {
						mTemp = 300;
					}
				} else {
					mTemp = mTemp + (300 - mTemp % 300);
				}
				break;
			case TrendUtils.TREND_OPTION_SLEEP_TIME:
				// The three sleep cases share a step of 3*60*60*1000 = 10,800,000 and round the
				// same way as the others.
				if (mTemp % (3 * 60 * 60 * 1000) == 0) {
					if (mTemp == 0) {
						mTemp = 3 * 60 * 60 * 1000;
					}
				} else {
					mTemp = mTemp
							+ ((3 * 60 * 60 * 1000) - mTemp % (3 * 60 * 60 * 1000));
				}
				break;
			case TrendUtils.TREND_OPTION_DEEP_SLEEP:
				if (mTemp % (3 * 60 * 60 * 1000) == 0) {
					if (mTemp == 0) {
						mTemp = 3 * 60 * 60 * 1000;
					}
				} else {
					mTemp = mTemp
							+ ((3 * 60 * 60 * 1000) - mTemp % (3 * 60 * 60 * 1000));
				}
				break;
			case TrendUtils.TREND_OPTION_LIGHT_SLEEP:
				if (mTemp % (3 * 60 * 60 * 1000) == 0) {
					if (mTemp == 0) {
						mTemp = 3 * 60 * 60 * 1000;
					}
				} else {
					mTemp = mTemp
							+ ((3 * 60 * 60 * 1000) - mTemp % (3 * 60 * 60 * 1000));
				}
				break;

			default:
				break;
			}
			// Written back to the field, so drawValue uses the rounded value. The cast truncates
			// to int even in the default branch. Running this again on an already rounded value
			// leaves it unchanged.
			mMax = mTemp;
			//归一化处理结束
			// 更新坐标数据
			Rect textRect = new Rect();
			// Labels sit at 1/6, 3/6 and 5/6 of the chart height. The text is centre-aligned, so
			// moving it left by half its width and 5dp keeps its right edge inside the graduation
			// column.
			String temp = TrendUtils.getTrendFormatData(context, mTrendType,
					mMax);
			mTimeTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
			int textWidth = textRect.width();
			canvas.drawText(temp, width - mRightLinePadding - textWidth / 2 - 5
					* mOneDpPixel, mTrendTypeHeight + chatHeight / 6,
					mTimeTextPaint);

			temp = TrendUtils.getTrendFormatData(context, mTrendType,
					mMax * 2 / 3);
			mTimeTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
			textWidth = textRect.width();
			canvas.drawText(temp, width - mRightLinePadding - textWidth / 2 - 5
					* mOneDpPixel, mTrendTypeHeight + chatHeight * 3 / 6,
					mTimeTextPaint);

			temp = TrendUtils.getTrendFormatData(context, mTrendType,
					mMax / 3);
			mTimeTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
			textWidth = textRect.width();
			canvas.drawText(temp, width - mRightLinePadding - textWidth / 2 - 5
					* mOneDpPixel, mTrendTypeHeight + chatHeight * 5 / 6,
					mTimeTextPaint);
		} else {
			// 绘制上面的坐标
			if (mMax == mMin) {
				// A flat series (max equal to min) gets one label near the top, lowered 2px.
				Rect textRect = new Rect();
				String temp = TrendUtils.getTrendFormatData(context,
						mTrendType, mMax);
				mTimeTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
				int textWidth = textRect.width();
				canvas.drawText(temp, width - mRightLinePadding - textWidth / 2
						- 5 * mOneDpPixel, mTrendTypeHeight + chatHeight / 6
						+ 2, mTimeTextPaint);
			} else {
				// Without rounding, only the actual max and min are shown, at 1/6 and 5/6 of the
				// chart height.
				Rect textRect = new Rect();
				String temp = TrendUtils.getTrendFormatData(context,
						mTrendType, mMax);
				mTimeTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
				int textWidth = textRect.width();
				canvas.drawText(temp, width - mRightLinePadding - textWidth / 2
						- 5 * mOneDpPixel, mTrendTypeHeight + chatHeight / 6,
						mTimeTextPaint);

				temp = TrendUtils.getTrendFormatData(context, mTrendType, mMin);
				mTimeTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
				textWidth = textRect.width();
				canvas.drawText(temp, width - mRightLinePadding - textWidth / 2
						- 5 * mOneDpPixel, mTrendTypeHeight + chatHeight * 5
						/ 6, mTimeTextPaint);
			}
		}
		// Same rounding for the second series. Label y values add mTrendTypeHeight*2 + chatHeight
		// to land in the lower chart.
		if (mTrendType1 >= 9) {
			// 第二项进行归一化处理
			int mTemp = (int) mMax1;
			switch (mTrendType1) {
			case TrendUtils.TREND_OPTION_STEP:
				if (mTemp % 300 == 0) {
					if (mTemp == 0) {
						mTemp = 300;
					}
				} else {
					mTemp = mTemp + (300 - mTemp % 300);
				}
				break;
			case TrendUtils.TREND_OPTION_DISTANCE:
				if (mTemp % 3000 == 0) {
					if (mTemp == 0) {
						mTemp = 3000;
					}
				} else {
					mTemp = mTemp + (3000 - mTemp % 3000);
				}
				break;
			case TrendUtils.TREND_OPTION_CAL:
				if (mTemp % 300 == 0) {
					if (mTemp == 0) {
						mTemp = 300;
					}
				} else {
					mTemp = mTemp + (300 - mTemp % 300);
				}
				break;
			case TrendUtils.TREND_OPTION_SLEEP_TIME:
				if (mTemp % (3 * 60 * 60 * 1000) == 0) {
					if (mTemp == 0) {
						mTemp = 3 * 60 * 60 * 1000;
					}
				} else {
					mTemp = mTemp
							+ ((3 * 60 * 60 * 1000) - mTemp % (3 * 60 * 60 * 1000));
				}
				break;
			case TrendUtils.TREND_OPTION_DEEP_SLEEP:
				if (mTemp % (3 * 60 * 60 * 1000) == 0) {
					if (mTemp == 0) {
						mTemp = 3 * 60 * 60 * 1000;
					}
				} else {
					mTemp = mTemp
							+ ((3 * 60 * 60 * 1000) - mTemp % (3 * 60 * 60 * 1000));
				}
				break;
			case TrendUtils.TREND_OPTION_LIGHT_SLEEP:
				if (mTemp % (3 * 60 * 60 * 1000) == 0) {
					if (mTemp == 0) {
						mTemp = 3 * 60 * 60 * 1000;
					}
				} else {
					mTemp = mTemp
							+ ((3 * 60 * 60 * 1000) - mTemp % (3 * 60 * 60 * 1000));
				}
				break;

			default:
				break;
			}
			// Stored back for drawValue's use, as with mMax.
			mMax1 = mTemp;
			// 归一化处理结束
			// 更新坐标数据
			Rect textRect = new Rect();
			String temp = TrendUtils.getTrendFormatData(context, mTrendType1,
					mMax1);
			mTimeTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
			int textWidth = textRect.width();
			// Three labels at 1/6, 3/6 and 5/6 of the lower chart, showing mMax1, 2/3 and 1/3 of
			// it.
			canvas.drawText(temp, width - mRightLinePadding - textWidth / 2 - 5
					* mOneDpPixel, mTrendTypeHeight * 2 + chatHeight
					+ chatHeight / 6, mTimeTextPaint);

			temp = TrendUtils.getTrendFormatData(context, mTrendType1, mMax1 * 2 / 3);
			mTimeTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
			textWidth = textRect.width();
			canvas.drawText(temp, width - mRightLinePadding - textWidth / 2
					- 5 * mOneDpPixel, mTrendTypeHeight * 2 + chatHeight
					+ chatHeight * 3 / 6, mTimeTextPaint);

			temp = TrendUtils
					.getTrendFormatData(context, mTrendType1, mMax1 / 3);
			mTimeTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
			textWidth = textRect.width();
			canvas.drawText(temp, width - mRightLinePadding - textWidth / 2 - 5
					* mOneDpPixel, mTrendTypeHeight * 2 + chatHeight
					+ chatHeight * 5 / 6, mTimeTextPaint);
		} else {
			// 绘制下面的坐标
			if (mMax1 == mMin1) {
				// Flat second series: a single label, lowered 2px.
				Rect textRect = new Rect();
				String temp = TrendUtils.getTrendFormatData(context,
						mTrendType1, mMax1);
				mTimeTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
				int textWidth = textRect.width();
				canvas.drawText(temp, width - mRightLinePadding - textWidth / 2
						- 5 * mOneDpPixel, mTrendTypeHeight * 2 + chatHeight
						+ chatHeight / 6 + 2, mTimeTextPaint);
			} else {
				Rect textRect = new Rect();
				// Unrounded second scale: labels for mMax1 near the top and mMin1 near the bottom
				// of the lower chart.
				String temp = TrendUtils.getTrendFormatData(context,
						mTrendType1, mMax1);
				mTimeTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
				int textWidth = textRect.width();
				canvas.drawText(temp, width - mRightLinePadding - textWidth / 2
						- 5 * mOneDpPixel, mTrendTypeHeight * 2 + chatHeight
						+ chatHeight / 6, mTimeTextPaint);

				temp = TrendUtils.getTrendFormatData(context, mTrendType1, mMin1);
				mTimeTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
				textWidth = textRect.width();
				canvas.drawText(temp, width - mRightLinePadding - textWidth / 2
						- 5 * mOneDpPixel, mTrendTypeHeight * 2 + chatHeight
						+ chatHeight * 5 / 6, mTimeTextPaint);
			}
		}

	}

	private void drawTrendType(Canvas canvas) {
		// Each legend title is the option name plus its unit for that trend type.
		String mType1 = mTrendOptionArray[mTrendType]
				+ TrendUtils.getTrendOptionUnit(context.getResources(),
						mTrendType);
		String mType2 = mTrendOptionArray[mTrendType1]
				+ TrendUtils.getTrendOptionUnit(context.getResources(),
						mTrendType1);

		Paint.FontMetricsInt fontMetrics = mTimeTextPaint.getFontMetricsInt();
		Rect textRect = new Rect();
		mTimeTextPaint.getTextBounds(mType1, 0, mType1.length(), textRect);
		int textHeight = textRect.height();
		int textWidth = textRect.width();
		int baseline = mTrendTypeHeight
				+ DensityUtil.dip2px(context, 4)
				+ (textHeight - fontMetrics.bottom + fontMetrics.top) / 2
				- fontMetrics.top;

		// The title sits 12dp left of the right padding, on a baseline at 2/3 of the top strip.
		canvas.drawText(mType1, width - mRightLinePadding - textWidth / 2 - 12
				* mOneDpPixel, mTrendTypeHeight * 2 / 3, mTrendTypeTextPaint);
		// A 3dp dot 28dp left of the right padding, beyond the measured width. Blue fill then a
		// white ring, matching the first series' point markers.
		canvas.drawCircle(
				width - mRightLinePadding - textWidth - 28 * mOneDpPixel,
				mTrendTypeHeight / 2, 3 * mOneDpPixel, mBlueCirclePaint);
		canvas.drawCircle(
				width - mRightLinePadding - textWidth - 28 * mOneDpPixel,
				mTrendTypeHeight / 2, 3 * mOneDpPixel, mCirclePaint);

		mTimeTextPaint.getTextBounds(mType2, 0, mType2.length(), textRect);
		textHeight = textRect.height();
		textWidth = textRect.width();
		baseline = mTrendTypeHeight
				+ chatHeight
				+ DensityUtil.dip2px(context, 4)
				+ (textHeight - fontMetrics.bottom + fontMetrics.top) / 2
				- fontMetrics.top;

		// Shifted down by chatHeight + mTrendTypeHeight into the strip between the charts, with a
		// red dot matching the second series' markers.
		canvas.drawText(mType2, width - mRightLinePadding - textWidth / 2 - 12
				* mOneDpPixel, mTrendTypeHeight * 2 / 3 + chatHeight
				+ mTrendTypeHeight, mTrendTypeTextPaint);
		canvas.drawCircle(
				width - mRightLinePadding - textWidth - 28 * mOneDpPixel,
				mTrendTypeHeight * 3 / 2 + chatHeight, 3 * mOneDpPixel,
				mRedCirclePaint);
		canvas.drawCircle(
				width - mRightLinePadding - textWidth - 28 * mOneDpPixel,
				mTrendTypeHeight * 3 / 2 + chatHeight, 3 * mOneDpPixel,
				mCirclePaint);
	}

	/**
	 * 给折线图画背景 包括刻度背景
	 * 
	 * @param canvas
	 */
	private void drawBackground(Canvas canvas) {
		// One fill per chart band, spanning the padded width.
		canvas.drawRect(mLeftLinePadding, mTrendTypeHeight, width
				- mRightLinePadding, mTrendTypeHeight + chatHeight,
				mBackgroundPaint);
		canvas.drawRect(mLeftLinePadding, mTrendTypeHeight * 2 + chatHeight,
				width - mRightLinePadding, height - mFrameHeight,
				mBackgroundPaint);
		// The last column (one itemWidth wide) of each band is overdrawn in the graduation colour
		// behind the scale labels.
		canvas.drawRect(width - itemWidth - mRightLinePadding, mTrendTypeHeight,
				width - mRightLinePadding, mTrendTypeHeight + chatHeight,
				mGraduationPaint);
		canvas.drawRect(width - mRightLinePadding - itemWidth,
				mTrendTypeHeight * 2 + chatHeight, width - mRightLinePadding,
				height - mFrameHeight, mGraduationPaint);
	}

	/**
	 * Marker for the second series: a red disc with a 1dp white ring drawn over it.
	 */
	private void drawCircle(Canvas canvas, float cx, float cy) {
		canvas.drawCircle(cx, cy, 3 * mOneDpPixel, mRedCirclePaint);
		canvas.drawCircle(cx, cy, 3 * mOneDpPixel, mCirclePaint);
	}

	/**
	 * 计算XAxis数据即每个 X、Y 坐标，并画路径
	 */
	private void drawValue(Canvas canvas) {
		// Builds one polyline per chart from the first seven entries of mDatas, then puts point
		// markers on top.
		Path mPath = new Path(); // 画线的路径 做参考的路径
		Path mPath1 = new Path(); // 画线的路径 做参考的路径
		// Recreated on every draw. mDatas must hold at least seven entries or get(i) throws.
		mXAxis = new float[TOTAL_BAR_COUNT];
		mYAxis = new float[TOTAL_BAR_COUNT];
		mYAxis1 = new float[TOTAL_BAR_COUNT];
		for (int i = 0; i < TOTAL_BAR_COUNT; i++) {
			TrendDataPeriod trendItem = mDatas.get(i);
			float value = 0;
			// Flat series: the value is scaled against mMax alone, so a constant 50 gives
			// 50*chatHeight/50 = chatHeight, the top of the band.
			if (mMax == mMin) {
				value = (float) (trendItem.getData0() * chatHeight / mMax);
			} else {
				// Example: min 0, max 1500, data 500 and chatHeight 300 give value 100.
				value = (float) ((trendItem.getData0() - mMin) * chatHeight / (mMax - mMin));
			}
			float value1 = 0;
			if (mMax1 == mMin1) {
				value1 = (float) (trendItem.getData1() * chatHeight / mMax1);
			} else {
				value1 = (float) ((trendItem.getData1() - mMin1) * chatHeight / (mMax1 - mMin1));
			}
			// Flips to screen coordinates. With chatHeight 300 and a 50px strip, value 100 gives y
			// = 300-100+50 = 250. The second chart's band starts a further chatHeight +
			// mTrendTypeHeight down.
			float yAxis = chatHeight - value + mTrendTypeHeight;
			float yAxis1 = chatHeight * 2 - value1 + mTrendTypeHeight * 2;
			// Caps y at the band's bottom edge, so values below the minimum lie on the bottom
			// line. Values above the maximum are not capped.
			mYAxis[i] = Math.min(yAxis, chatHeight + mTrendTypeHeight);
			mYAxis1[i] = Math.min(yAxis1, chatHeight * 2 + mTrendTypeHeight
					* 2);
			// Same column positions as the grid lines and triangle markers.
			mXAxis[i] = mLeftLinePadding + itemWidth * i;
		}
		for (int i = 0; i < TOTAL_BAR_COUNT; i++) {
			// The first point starts each path, and every later point adds a segment.
			if (i == 0) {
				mPath.moveTo(mXAxis[0], mYAxis[0]);
				mPath1.moveTo(mXAxis[0], mYAxis1[0]);
			} else {
				mPath.lineTo(mXAxis[i], mYAxis[i]);
				mPath1.lineTo(mXAxis[i], mYAxis1[i]);
			}
		}
		canvas.drawPath(mPath, polyLinePaint);
		canvas.drawPath(mPath1, polyLinePaint);
		// Markers are drawn after the lines so they sit on top. Blue-filled markers are for the
		// first series, and the red helper is for the second.
		for (int i = 0; i < TOTAL_BAR_COUNT; i++) {
			canvas.drawCircle(mXAxis[i], mYAxis[i], 3 * mOneDpPixel, mBlueCirclePaint);
			canvas.drawCircle(mXAxis[i], mYAxis[i], 3 * mOneDpPixel, mCirclePaint);
			drawCircle(canvas, mXAxis[i], mYAxis1[i]);
		}
	}

	private void drawHorizontalLineWithTriangle(Canvas canvas) {
		Path path = new Path();
		// 时间背景以上的横线
		canvas.drawLine(0, height - mFrameHeight, width, height - mFrameHeight,
				mHorizontalLinePaint);
		// Dashed lines at 1/3 and 2/3 of the lower chart's height. The path is not reset, so the
		// second drawPath strokes the first segment again as well.
		path.moveTo(mLeftLinePadding, height - mFrameHeight - chatHeight / 3);
		path.lineTo(width - mRightLinePadding, height - mFrameHeight
				- chatHeight / 3);
		canvas.drawPath(path, mHorizontalVirtualLinePaint);
		path.moveTo(mLeftLinePadding, height - mFrameHeight - chatHeight * 2
				/ 3);
		path.lineTo(width - mRightLinePadding, height - mFrameHeight
				- chatHeight * 2 / 3);
		canvas.drawPath(path, mHorizontalVirtualLinePaint);

		// Each triangle is centred on its column, with its bottom 0.5dp above the chart's bottom
		// edge.
		int mTriangleHeight = mTriangleBitmap.getHeight();
		int mTriangleWidth = mTriangleBitmap.getWidth();
		for (int i = 0; i < TOTAL_BAR_COUNT; i++) {
			canvas.drawBitmap(mTriangleBitmap, mLeftLinePadding + itemWidth * i
					- mTriangleWidth / 2, height - mFrameHeight
					- 0.5f * mOneDpPixel - mTriangleHeight, null);
		}
		// 中间横线
		canvas.drawLine(0, mFrameHeight + chatHeight, width, mFrameHeight
				+ chatHeight, mHorizontalLinePaint);
		// Dashed thirds for the upper chart. The same path keeps growing, so earlier segments are
		// stroked again.
		path.moveTo(mLeftLinePadding, mFrameHeight + chatHeight / 3);
		path.lineTo(width - mRightLinePadding, mFrameHeight + chatHeight / 3);
		canvas.drawPath(path, mHorizontalVirtualLinePaint);
		path.moveTo(mLeftLinePadding, mFrameHeight + chatHeight * 2 / 3);
		path.lineTo(width - mRightLinePadding, mFrameHeight + chatHeight * 2
				/ 3);
		canvas.drawPath(path, mHorizontalVirtualLinePaint);
		// Triangles along the upper chart's bottom edge, placed as in the lower chart.
		for (int i = 0; i < TOTAL_BAR_COUNT; i++) {
			canvas.drawBitmap(mTriangleBitmap, mLeftLinePadding + itemWidth * i
					- mTriangleWidth / 2, mTrendTypeHeight + chatHeight
					- 0.5f * mOneDpPixel - mTriangleHeight, null);
		}

	}

	private void drawVerticalLine(Canvas canvas) {
		// One vertical per column over the upper chart's height.
		for (int i = 0; i < TOTAL_BAR_COUNT; i++) {
			canvas.drawLine(mLeftLinePadding + itemWidth * i, mFrameHeight,
					mLeftLinePadding + itemWidth * i, mFrameHeight + chatHeight,
					mVerticalLinePaint);
		}
		// The same verticals over the lower chart, measured up from the date strip.
		for (int i = 0; i < TOTAL_BAR_COUNT; i++) {
			canvas.drawLine(mLeftLinePadding + itemWidth * i, height
					- mFrameHeight - chatHeight, mLeftLinePadding + itemWidth
					* i, height - mFrameHeight, mVerticalLinePaint);
		}
	}
	
	private void drawTimeText(Canvas canvas){
		String temp;
		Rect textRect;
		int textHeight;
		int baseline;
		// 绘制日期
		Paint.FontMetricsInt fontMetrics = mTimeTextPaint.getFontMetricsInt();
		textRect = new Rect();
		for (int i = 0; i < TOTAL_BAR_COUNT; i++) {
			// Needs seven dates. A null list or a shorter one throws, which onDraw catches.
			temp = mDates.get(i);
			mTimeTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
			textHeight = textRect.height();
			baseline = height
					- mFrameHeight
					+ DensityUtil.dip2px(context, 4)
					+ (textHeight - fontMetrics.bottom + fontMetrics.top) / 2
					- fontMetrics.top;
			// Centre-aligned under each column, on a baseline at 2/3 of the date strip's height.
			canvas.drawText(
					temp,
					mLeftLinePadding + itemWidth * i,
					height - mFrameHeight + mFrameHeight * 2 / 3,
					mTimeTextPaint);
		}
	}

}
