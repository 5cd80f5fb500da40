/*
 * ImageView that keeps the aspect ratio given by two dimension attributes. It reads a reference
 * width and height when inflated, then onMeasure sets the height from the measured width in that
 * ratio.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.LogUtils;

public class MyScaleImageView extends ImageView {
	private int oldHeight;
	private int oldWidth;

	public MyScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initValue(context, attrs);
	}

	public MyScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initValue(context, attrs);
	}

	/**
	 * This constructor skips initValue, so both reference sizes stay 0 and onMeasure keeps the
	 * size ImageView measured.
	 */
	public MyScaleImageView(Context context) {
		super(context);
	}

	/**
	 * Styleable index 0 is read as the width and index 1 as the height, each defaulting to 0 when
	 * absent.
	 */
	private void initValue(Context context, AttributeSet attrs) {
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MyScaleImageView);
		oldHeight = mTypedArray.getDimensionPixelSize(1, 0);
		oldWidth = mTypedArray.getDimensionPixelSize(0, 0);
		LogUtils.logDebug("***old height=" + oldHeight + ",old width=" + oldWidth);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		try {
			// keep the configured aspect ratio for the measured width
			sizeHeight=oldHeight*(sizeWidth)/oldWidth;
			LogUtils.logDebug("***new height=" + sizeHeight + ",new width=" + sizeWidth);
			this.setMeasuredDimension(sizeWidth, sizeHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
