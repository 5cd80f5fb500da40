/*
 * Draws the static grid behind a sleep chart: nine vertical lines splitting the width into eight
 * equal gaps, a baseline near the bottom and two star icons. A styled boolean read in the
 * constructor picks the star bitmap and line colour. The margins set there are static, so all
 * instances share them and the latest construction decides their values.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.DensityUtil;

public class SleepBackgroundView extends View {

	private Context context;// 上下文
	private Paint paint, mHorizontalLinePaint;// 画笔
	private TextPaint mTextPaint;// 文字画笔
	private Bitmap zeroBitmap;// 星形图标
	int w, h;
	private int lineGap;// 线间隙
	/**
	 * Eight gaps need nine lines, so drawVerticalLine runs i from 0 to TOTAL_LENE inclusive.
	 */
	private final int TOTAL_LENE = 8;
	private int iconHalfWith;
	//上方间隙值
	private int STAR_TOP_GAP;
	private int BOTTOM_MARGIN;

	/**
	 * Public static and reset to zero by each constructor, so the grid spans the full width.
	 */
	public static int mLeftLinePadding, mRightLinePadding;
	public static int mBottomMargin, mTopMargin;
	
	private boolean isDetailMode = false;

	/**
	 * 构造Block
	 * 
	 * @param context
	 *            activity
	 * @param attrs
	 *            参数属性集
	 */
	public SleepBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.HomeViewPager);
		// Attribute index 0 of the HomeViewPager styleable, false when absent.
		isDetailMode = typedArray.getBoolean(0, false);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(0);//细线
		
		mTextPaint = new TextPaint();
		mTextPaint.setTextSize(DensityUtil.dip2px(context, 14));
		
		mHorizontalLinePaint = new Paint();
		mHorizontalLinePaint.setAntiAlias(true);
		mHorizontalLinePaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
		
		if(isDetailMode){
			zeroBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.sleep_star_detail);//装载星形bitmap
			paint.setColor(Color.parseColor("#cdcdcd"));
			mHorizontalLinePaint.setColor(Color.parseColor("#cdcdcd"));
		}
		else{
			paint.setColor(Color.parseColor("#4778e1"));
			mHorizontalLinePaint.setColor(Color.parseColor("#4778e1"));
			zeroBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.sleep_star);//装载星形bitmap
		}
		mLeftLinePadding = mRightLinePadding = 0;
		
		iconHalfWith = Math.round(zeroBitmap.getWidth() / 2);
		// The star is drawn 3dp from the top, so a top margin of star height plus 3dp starts the
		// major lines at its lower edge.
		mTopMargin = zeroBitmap.getHeight()
				+ DensityUtil.dip2px(context, 3);
		STAR_TOP_GAP=DensityUtil.dip2px(context, 3);
		String temp="23";
		Rect _bounds = new Rect();
		mTextPaint.getTextBounds(temp, 0, temp.length(), _bounds);
		// Room for one line of hour text, measured from "23" at this size, plus 8dp.
		mBottomMargin = DensityUtil.dip2px(context, 8)
				+ _bounds.height();
		// One dp more than mBottomMargin, so the baseline meets the vertical lines, which end at h
		// - mBottomMargin - 1dp.
		BOTTOM_MARGIN = mBottomMargin + DensityUtil.dip2px(context, 1);
	}// 构造

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		w = right - left;
		h = bottom - top;
		// A 1080 px width gives a gap of 135 px.
		lineGap = (w - mLeftLinePadding - mRightLinePadding) / TOTAL_LENE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			drawStar(canvas);//星形图标
			drawHorizontalLine(canvas);
			drawVerticalLine(canvas);
		} catch (Exception e) {
		}
	}// onDraw

	/**
	 * 功能：画竖线
	 * 
	 * @param canvas
	 *            画板
	 */

	private void drawVerticalLine(Canvas canvas) {
		int yMin;
		int yMax;
		int xLength = (w - mLeftLinePadding - mRightLinePadding) / TOTAL_LENE;
		for (int i = 0; i <= TOTAL_LENE; i++) {
			// 画主轴				
				if (i % 4 == 0) {
					yMin = mTopMargin;
					yMax = h - mBottomMargin
							- DensityUtil.dip2px(context, 1);
					canvas.drawLine(i * xLength + mLeftLinePadding, yMin, i
							* xLength + mLeftLinePadding, yMax, paint);	
				} else {
				//画次轴					
					yMin = mTopMargin+60;
					yMax = h - mBottomMargin
							- DensityUtil.dip2px(context, 1);
					canvas.drawLine(i * xLength + mLeftLinePadding, yMin, i
							* xLength + mLeftLinePadding, yMax, paint);
				}					
		}
	}

	private void drawHorizontalLine(Canvas canvas) {
		// 画水平
		canvas.drawLine(0,
				h - BOTTOM_MARGIN, w, 
				h - BOTTOM_MARGIN, mHorizontalLinePaint);
	}

	private void drawStar(Canvas canvas) {
		canvas.drawBitmap(zeroBitmap,
				lineGap * 2 - iconHalfWith + mLeftLinePadding, 
				STAR_TOP_GAP , null);
		canvas.drawBitmap(zeroBitmap,
				lineGap * 6 - iconHalfWith + mLeftLinePadding, 
				STAR_TOP_GAP, null);
	}// drawStar
}
