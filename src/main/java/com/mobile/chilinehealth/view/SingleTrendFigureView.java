/*
 * Draws a fixed seven-point trend chart: a bottom axis with a triangle at each tick, vertical grid
 * lines, a date label under each tick and, once data is set, a white polyline with a gradient
 * fill, dot markers and a flag showing the formatted largest value. onLayout derives the tick
 * spacing and plot height from the view size, and every draw step reads those shared fields.
 * setDates must supply at least seven labels and setDatas at least seven points; both calls
 * request a redraw.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.http.model.GetTrendDataReturn;
import com.mobile.chilinehealth.model.TrendDataPeriod;
import com.mobile.chilinehealth.trend.TrendUtils;
import com.mobile.chilinehealth.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SingleTrendFigureView extends View {

	private Paint mTextPaint;
	private Paint mVerticalLinePaint, mHorizontalLinePaint;
	private Paint mCirclePaint, mRedCirclePaint;
	private Paint polyLinePaint;// 折线画笔
	private Paint mAreaPaint;// 折线下方颜色

	private Bitmap mTriangleBitmap;
	private Bitmap mGreenSignBitmap;

	/**
	 * The sign's height is reserved above the plot so the flag drawn over the highest point stays
	 * inside the view.
	 */
	private int mGreenSignBitmapWidth, mGreenSignBitmapHeight;

	private int mOneDpPixel;
	int width, height;
	/**
	 * Number of ticks and points; layout splits the width into one fewer gap, and drawValue reads
	 * exactly this many entries.
	 */
	int TOTAL_BAR_COUNT = 7;
	private List<TrendDataPeriod> mDatas;
	private ArrayList<String> mDates;
	private Context context;
	private int chatHeight;
	private double mMax;
	private double mMin;
	/**
	 * Index that receives the flag and value label.
	 */
	private int mMaxPosition;

	private int mTrendType = 0;
	// 横坐标、纵坐标
	private float[] mXAxis;
	/**
	 * Pixel positions of each point, rebuilt on every drawValue call and shared by the line, fill,
	 * dots and flag.
	 */
	private float[] mYAxis;

	int mFrameHeight;
	int mTopMargin;
	int mRightLinePadding, mLeftLinePadding;
	int itemWidth;

	public SingleTrendFigureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mOneDpPixel = DensityUtil.dip2px(context, 1);
		mTextPaint = new Paint();
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setStrokeWidth(2.0f);
		mTextPaint.setTextSize(DensityUtil.sp2px(context, 12));
		mTextPaint.setTextAlign(Paint.Align.CENTER);

		mVerticalLinePaint = new Paint();
		mVerticalLinePaint.setAntiAlias(true);
		mVerticalLinePaint.setStyle(Paint.Style.FILL);
		mVerticalLinePaint.setStrokeWidth(0);
		mVerticalLinePaint.setStrokeWidth(DensityUtil.dip2px(context, 0.5f));
		mVerticalLinePaint.setColor(Color.parseColor("#5070df"));

		mHorizontalLinePaint = new Paint();
		mHorizontalLinePaint.setAntiAlias(true);
		mHorizontalLinePaint.setStyle(Paint.Style.FILL);
		mHorizontalLinePaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
		mHorizontalLinePaint.setColor(Color.parseColor("#5070df"));

		mRedCirclePaint = new Paint();
		mRedCirclePaint.setColor(Color.parseColor("#f86782"));
		mRedCirclePaint.setAntiAlias(true);
		mRedCirclePaint.setStyle(Paint.Style.FILL);
		mRedCirclePaint.setStrokeWidth(0);

		mCirclePaint = new Paint();
		mCirclePaint.setColor(Color.WHITE);
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(mOneDpPixel);

		polyLinePaint = new Paint();
		polyLinePaint.setColor(Color.WHITE);
		polyLinePaint.setAntiAlias(true);
		polyLinePaint.setStyle(Paint.Style.STROKE);
		polyLinePaint
				.setStrokeWidth(DensityUtil.dip2px(context, 4));

		mAreaPaint = new Paint();
		mAreaPaint.setAntiAlias(true);
		mAreaPaint.setStyle(Paint.Style.FILL);
		mAreaPaint.setColor(context.getResources().getColor(
				R.color.trend_type_orange));
		mAreaPaint.setStrokeWidth(0);
		mAreaPaint.setStyle(Paint.Style.FILL);

		mTriangleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.trend_triangle);

		mGreenSignBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.trend_sign_green);
		mGreenSignBitmapHeight = mGreenSignBitmap.getHeight();
		mGreenSignBitmapWidth = mGreenSignBitmap.getWidth();

		// The axis line sits at height minus this band, and the date labels are drawn inside the
		// band.
		mFrameHeight = DensityUtil.dip2px(context, 25);
		mTopMargin = DensityUtil.dip2px(context, 5);
		mLeftLinePadding = mRightLinePadding = DensityUtil.dip2px(context, 35);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		width = right - left;
		height = bottom - top;
		// Seven ticks span six gaps: a 1080 px view with 105 px paddings gives (1080 - 210) / 6 =
		// 145 px per gap.
		itemWidth = (width - mLeftLinePadding - mRightLinePadding)
				/ (TOTAL_BAR_COUNT - 1);
		// A value at mMin lands exactly on the axis, because mTopMargin + sign height + chatHeight
		// equals height - mFrameHeight.
		chatHeight = height - mTopMargin - mGreenSignBitmapHeight
				- mFrameHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// An exception in any step ends the frame's drawing silently, so missing dates also leave
		// the data layer undrawn.
		try {
			drawHorizontalLineWithTriangle(canvas);
			drawVerticalLine(canvas);
			drawTimeText(canvas);
			// Null data, from setDatas(null), or a zero maximum leaves only the empty grid.
			if (mDatas != null && mMax != 0) {
				drawValue(canvas);
			}
		} catch (Exception e) {
		}
	}
	
	public void setDates(ArrayList<String> dates) {
		// The list is held as given; drawTimeText reads its first seven entries on every draw.
		mDates = dates;
		for (String string : mDates) {
			Log.e("rush_yu", string);
		}
		invalidate();
	}

	public void setDatas(GetTrendDataReturn trendData, int trendType) {
		mTrendType = trendType;
		if (trendData != null) {
			mDatas = trendData.getmListTrends();
			// The range comes from the response rather than the list, so points can fall outside
			// it.
			mMax = trendData.getDataMaxValue0();
			mMin = trendData.getDataMinValue0();
			mMaxPosition = 0;
			// Finds the first index whose value equals mMax exactly; if none matches, the flag
			// stays on index 0.
			for (int i = 0; i < mDatas.size(); i++) {
				if (mDatas.get(i).getData0() == mMax) {
					mMaxPosition = i;
					break;
				}
			}
		} else {
			// mMax and mMin keep their old values; only the null list stops the data layer.
			mDatas = null;
		}
		invalidate();
	}

	private void drawCircle(Canvas canvas, float x, float y) {
		// 画红色实心圆和白色描边
		canvas.drawCircle(x, y, mOneDpPixel * 3, mRedCirclePaint);
		// Same 3dp radius as the filled dot, so this stroke pass gives it a white outline.
		canvas.drawCircle(x, y, mOneDpPixel * 3, mCirclePaint);
	}

	private void drawValue(Canvas canvas) {
		Path mPath = new Path();
		Path mAreaPath = new Path();
		// Vertical gradient from half-opaque white at the plot top to nearly clear white at the
		// axis, clamped beyond that span.
		LinearGradient lg = new LinearGradient(0, mTopMargin
				+ mGreenSignBitmapHeight, 0, mTopMargin
				+ mGreenSignBitmapHeight + chatHeight, Color.argb(128, 255,
				255, 255), Color.argb(25, 255, 255, 255), Shader.TileMode.CLAMP);
		mAreaPaint.setShader(lg);
		// The fill outline starts on the axis under the first tick, passes through every point and
		// returns to the axis at the right padding before closing.
		mAreaPath.moveTo(mLeftLinePadding, height - mFrameHeight);
		mXAxis = new float[TOTAL_BAR_COUNT];
		mYAxis = new float[TOTAL_BAR_COUNT];
		for (int i = 0; i < TOTAL_BAR_COUNT; i++) {
			TrendDataPeriod trendItem = mDatas.get(i);

			float dataHeight = 0;
			// If max equals min every point sits on the axis, and the division by zero never
			// happens.
			if (mMax != mMin) {
				// With chatHeight 200, mMin 10, mMax 30 and a value of 20, dataHeight is 10 * 200
				// / 20 = 100, halfway up the plot.
				dataHeight = (float) ((trendItem.getData0() - mMin)
						* chatHeight / (mMax - mMin));
			}

			float stopY = chatHeight - dataHeight + mTopMargin
					+ mGreenSignBitmapHeight;
			// Screen y grows downward, so a value below mMin would fall below the axis; Math.min
			// pins it to the axis, while values above mMax are not limited.
			mYAxis[i] = Math.min(stopY, chatHeight + mTopMargin
					+ mGreenSignBitmapHeight);
			mXAxis[i] = mLeftLinePadding + itemWidth * i;
		}

		for (int i = 0; i < TOTAL_BAR_COUNT; i++) {
			if (i == 0) {
				mPath.moveTo(mXAxis[i], mYAxis[i]);
			} else {
				mPath.lineTo(mXAxis[i], mYAxis[i]);
			}
			mAreaPath.lineTo(mXAxis[i], mYAxis[i]);
		}

		mAreaPath.lineTo(width - mRightLinePadding, height - mFrameHeight);
		mAreaPath.close();

		canvas.drawPath(mPath, polyLinePaint);
		// The fill is painted after the line, so its gradient overlays the line where they
		// overlap; the dots below go on top of both.
		canvas.drawPath(mAreaPath, mAreaPaint);

		for (int i = 0; i < TOTAL_BAR_COUNT; i++) {
			drawCircle(canvas, mXAxis[i], mYAxis[i]);
		}

		// The flag is centred on the highest point, with its bottom edge on it.
		canvas.drawBitmap(mGreenSignBitmap, mXAxis[mMaxPosition]
				- mGreenSignBitmapWidth / 2, mYAxis[mMaxPosition]
				- mGreenSignBitmapHeight, null);
		
		String temp = TrendUtils.getTrendFormatData(
				context, mTrendType, mDatas.get(mMaxPosition).getData0());
		Rect _bounds = new Rect();
		Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
		mTextPaint.getTextBounds(temp, 0, temp.length(), _bounds);
		int textHeight = _bounds.height();
		// Reduces to the flag top plus two fifths of its height minus (top + bottom) / 2 of the
		// font metrics, which centres the text's line box at that point, up to integer rounding.
		float baseline = mYAxis[mMaxPosition] - mGreenSignBitmapHeight
				+ mGreenSignBitmapHeight * 2 / 5 - textHeight / 2
				+ (textHeight - fontMetricsInt.bottom + fontMetricsInt.top) / 2
				- fontMetricsInt.top;
		canvas.drawText(temp, mXAxis[mMaxPosition], baseline, mTextPaint);
	}

	/**
	 * Stores the type without redrawing; the new format shows at the next draw.
	 */
	public void setTrendType(int trendType) {
		mTrendType = trendType;
	}

	private void drawHorizontalLineWithTriangle(Canvas canvas) {
		canvas.drawLine(0, height - mFrameHeight, width, height - mFrameHeight,
				mHorizontalLinePaint);
		int triangleHeight = mTriangleBitmap.getHeight();
		int triangleWidth = mTriangleBitmap.getWidth();
		for (int i = 0; i < TOTAL_BAR_COUNT; i++) {
			// Each triangle is centred on its tick, with its bottom half a dp above the axis line.
			canvas.drawBitmap(
					mTriangleBitmap,
					mLeftLinePadding + itemWidth * i - triangleWidth / 2,
					height - mFrameHeight - mOneDpPixel * 0.5f - triangleHeight,
					null);
		}
	}

	private void drawVerticalLine(Canvas canvas) {
		for (int i = 0; i < TOTAL_BAR_COUNT; i++) {
			// Grid lines run from mTopMargin down to the axis, crossing the sign reserve as well
			// as the plot.
			canvas.drawLine(itemWidth * i + mLeftLinePadding, mTopMargin,
					itemWidth * i + mLeftLinePadding, height - mFrameHeight,
					mVerticalLinePaint);
		}
	}

	private void drawTimeText(Canvas canvas) {
		Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
		for (int i = 0; i < TOTAL_BAR_COUNT; i++) {
			Log.v("rush_yu", "zz" + mDates.get(i));
			// Needs at least TOTAL_BAR_COUNT dates; otherwise get throws and onDraw's catch ends
			// the frame.
			String temp = mDates.get(i);
			Rect _bounds = new Rect();
			mTextPaint.getTextBounds(temp, 0, temp.length(), _bounds);
			int textHeight = _bounds.height();
			int baseline = height - mFrameHeight
					+ DensityUtil.dip2px(context, 4)
					+ (textHeight - fontMetricsInt.bottom + fontMetricsInt.top)
					/ 2 - fontMetricsInt.top;
			// CENTER alignment centres each label on its tick; the baseline sits two thirds into
			// the band, e.g. 50 px below the axis for a 75 px band.
			canvas.drawText(temp, mLeftLinePadding + itemWidth * i, height
					- mFrameHeight + mFrameHeight * 2 / 3, mTextPaint);
		}
	}
}
