package com.mobile.chilinehealth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.mobile.chilinehealth.R;

import java.text.DecimalFormat;

/**
 * Goal slider: a SeekBar of (max - min) steps under a scale that shows the recommended range as
 * a coloured band, with the range's ends written at both sides. min, max and the recommended
 * range come from the layout (attrs AverageRecommendView_*), in the same unit.
 */
public class AverageRecommendView extends LinearLayout {

	private int mMax, mMin, mRecommendMin, mRecommendMax;
	/** The end values written at the sides; the range itself unless updateMaxMin changes them. */
	private int mShownMax, mShownMin;
	private SeekBar mSeekBar;
	private Paint mTextPaint, mRecommendPaint;
	private int mScaleHeight;

	public AverageRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.AverageRecommendView);
		mMax = attr.getInteger(R.styleable.AverageRecommendView_max, 20);
		mMin = attr.getInteger(R.styleable.AverageRecommendView_min, 0);
		mRecommendMin = attr.getInteger(R.styleable.AverageRecommendView_recommendMin, mMin);
		mRecommendMax = attr.getInteger(R.styleable.AverageRecommendView_recommendMax, mMin);
		attr.recycle();
		mShownMax = mMax;
		mShownMin = mMin;
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(getResources().getColor(R.color.black));
		mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mRecommendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRecommendPaint.setColor(getResources().getColor(R.color.weight_recommended_value));
		Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
		mScaleHeight = (fm.descent - fm.ascent) * 2;
		mSeekBar = new SeekBar(context);
		mSeekBar.setMax(mMax - mMin);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = mScaleHeight;
		addView(mSeekBar, params);
	}

	public int getMax() {
		return mMax;
	}

	public int getMin() {
		return mMin;
	}

	public SeekBar getSeekBar() {
		return mSeekBar;
	}

	/** Changes only the end values written at the sides (e.g. the range in steps, not thousands). */
	public void updateMaxMin(int max, int min) {
		mShownMax = max;
		mShownMin = min;
		invalidate();
	}

	public void updateRecommendValues(int recommendMax, int recommendMin) {
		mRecommendMax = recommendMax;
		mRecommendMin = recommendMin;
		invalidate();
	}

	/** The x of a value on the SeekBar's track. */
	private float getValueX(int value) {
		int left = mSeekBar.getLeft() + mSeekBar.getPaddingLeft();
		int track = mSeekBar.getWidth() - mSeekBar.getPaddingLeft() - mSeekBar.getPaddingRight();
		float share = mMax == mMin ? 0 : (float) (value - mMin) / (mMax - mMin);
		return left + track * Math.max(0, Math.min(share, 1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		DecimalFormat df = new DecimalFormat("#,##0");
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float baseline = -fm.ascent;
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(df.format(mShownMin), mSeekBar.getLeft(), baseline, mTextPaint);
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(df.format(mShownMax), mSeekBar.getRight(), baseline, mTextPaint);
		float left = getValueX(mRecommendMin);
		float right = Math.max(getValueX(mRecommendMax), left + 4);
		canvas.drawRect(left, mScaleHeight * 0.6f, right, mScaleHeight, mRecommendPaint);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(getResources().getString(R.string.recommend_value_string), (left + right) / 2, baseline,
				mTextPaint);
	}
}
