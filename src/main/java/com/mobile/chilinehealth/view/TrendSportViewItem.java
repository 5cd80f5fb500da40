/*
 * Draws one column of a trend chart: an axis line with a centred triangle and vertical guide, then
 * either a bar (mode 0) or a poly-line point joined to its neighbour periods, and finally up to
 * two text lines under the axis. The owner supplies the period with setTrendItem, optional
 * neighbours with setPreTrend and setNextTrend, the frame text and the selection flag. onLayout
 * must run before drawing, because the plot height chatHeight comes from the laid-out size. Values
 * are scaled against static maxima held by TrendActivity and SingleTrendActivity.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.model.TrendDataPeriod;
import com.mobile.chilinehealth.trend.SingleTrendActivity;
import com.mobile.chilinehealth.trend.TrendActivity;
import com.mobile.chilinehealth.trend.TrendUtils;
import com.mobile.chilinehealth.utils.DensityUtil;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

public class TrendSportViewItem extends View {

	int width;
	int height;
	/**
	 * Plot-area height, set in onLayout; it stays 0 until the first layout, which flattens every
	 * value onto the baseline.
	 */
	int chatHeight;
	/**
	 * The constructor replaces the 2 with 2dp in pixels; both chart modes use three times this as
	 * a downward offset.
	 */
	private int TIME_TOP = 2; //横坐标下方的时间距离坐标尺的垂直距离
	
	private Context mContext;
	private final int POLY_SIZE = 8;
	
	private Paint mVerticalLinePaint;
	private Paint mHorizontalLinePaint;
	private Paint mCirclePaint;
	private Paint mCirclePaint1;
	private Paint deepPaint;
	private Paint bottomPaint;
	private Paint mTextPaint;
	private Paint polyLinePaint;
	private Paint whitePaint;
	private Paint whitePaint2;
	private Bitmap mTriangleBitmap;
	
	private Bitmap signBitmap;
	private int signBitmapWidth;
	private int signBitmapHeight;
	
	private TrendDataPeriod trendItem;
	private TrendDataPeriod preTrend;
	private TrendDataPeriod nextTrend;
	
	private String frameValue;
	
	/**
	 * 0 draws a bar; any other value draws the poly line.
	 */
	private int mode = 0;
	/**
	 * Both draw modes set this to the y of the current value.
	 */
	private float currentY = 0;	
	/**
	 * Read once in the constructor, defaulting to the step option; it picks how the selected value
	 * label is formatted.
	 */
	private int mType1; 
	
	/**
	 * Adds the sign bitmap's height so the sign and label drawn above a point near the maximum
	 * still fit inside the view.
	 */
	private int TOP_GAP;
	
    private boolean isSelected = false; 
    
    private int mOneDpPixel;
    
    
    private int type = 0; 

	public void setMode(int mode) {
		this.mode = mode;
	}

	public TrendSportViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		// One dp in pixels, used as the unit for offsets, the circle radius and the outline
		// stroke.
		mOneDpPixel = DensityUtil.dip2px(context, 1);
		
		mTriangleBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.trend_triangle);
				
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
		
		mCirclePaint = new Paint();
		mCirclePaint.setColor(Color.parseColor("#f86782"));
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setStrokeWidth(0);
		
		mCirclePaint1 = new Paint();
		mCirclePaint1.setColor(Color.WHITE);
		mCirclePaint1.setAntiAlias(true);
		mCirclePaint1.setStyle(Paint.Style.STROKE);
		mCirclePaint1.setStrokeWidth(mOneDpPixel);
		
		deepPaint = new Paint();
		deepPaint.setColor(Color.WHITE);
		deepPaint.setAntiAlias(true);
		deepPaint.setStyle(Paint.Style.FILL);
		deepPaint.setStrokeWidth(0);

		bottomPaint = new Paint();
		bottomPaint.setColor(Color.BLACK);
		bottomPaint.setAntiAlias(true);
		bottomPaint.setStyle(Paint.Style.STROKE);
		bottomPaint.setStrokeWidth(2);

		mTextPaint = new Paint();
		mTextPaint.setColor(context.getResources().getColor(R.color.white));
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setStrokeWidth(0);
		mTextPaint.setTextSize(DensityUtil.sp2px(context, 12));
		mTextPaint.setTextAlign(Paint.Align.CENTER);

		polyLinePaint = new Paint();
		polyLinePaint.setColor(Color.WHITE);
		polyLinePaint.setAntiAlias(true);
		polyLinePaint.setStyle(Paint.Style.STROKE);
		polyLinePaint.setStrokeWidth(DensityUtil.dip2px(context, 4));

		whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		whitePaint.setAntiAlias(true);
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setStrokeWidth(0);
		whitePaint.setAlpha(100);

		whitePaint2 = new Paint();
		whitePaint2.setColor(context.getResources().getColor(R.color.trend_sport_item_pressed));
		whitePaint2.setAntiAlias(true);
		whitePaint2.setStyle(Paint.Style.STROKE);
		whitePaint2.setStrokeWidth(1);		

        TIME_TOP = DensityUtil.dip2px(context, 2);
		signBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sport_sign);
		signBitmapWidth = signBitmap.getWidth();
		signBitmapHeight = signBitmap.getHeight();
		
		TOP_GAP = CoordinatesView.TOP_GAP + signBitmapHeight;
		
		// The preference is read only here, so a later change to the option is not seen by views
		// that already exist.
		SharedPreferencesSettings sp = new SharedPreferencesSettings(context);
		mType1 = sp.getPreferenceValue(
			SharedPreferencesSettings.PREFERENCE_KEY_SINGLE_TREND_OPTION, TrendUtils.TREND_OPTION_STEP);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		width = right - left;
		height = bottom - top;
		// For example, height 300 with FRAME_HEIGHT 60 and TOP_GAP 40 leaves 200 pixels for
		// values.
		chatHeight = height - TrendUtils.FRAME_HEIGHT - TOP_GAP;
	}

	
	public void setTrendItem(TrendDataPeriod trendItem) {
		this.trendItem = trendItem;
	}
	
	public void setFrameValue(String frame) {
        this.frameValue = frame;	
	}
	
	/**
	 * Returns 0 when no period has been set.
	 */
	public double getCurrentValue() {
		if(trendItem!=null){
			return trendItem.getData0();
		}
		return 0;
	} 

	@Override
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	
	
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Any exception is printed and swallowed, so the parts drawn before it stay and the rest
		// of this frame is skipped.
		try {
		    drawLineAndTriangle(canvas);
			if (mode == 0) {
				drawSportChartBar(canvas);
			} else {
				drawSportPolyLine(canvas);
			}

			drawFrame(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawLineAndTriangle(Canvas canvas) {
		//画坐标轴
		float y = height - TrendUtils.FRAME_HEIGHT;
    	canvas.drawLine(0, y - mOneDpPixel, width, y - mOneDpPixel, mHorizontalLinePaint);
    	int mTriangleBitmapHeight = mTriangleBitmap.getHeight();
    	int mTriangleBitmapWidth = mTriangleBitmap.getWidth();
    	// The triangle is centred horizontally and rests 1.5dp above y, just over the axis line.
    	canvas.drawBitmap(mTriangleBitmap, width / 2 - mTriangleBitmapWidth / 2, y
    			- mOneDpPixel * 1.5f - mTriangleBitmapHeight, null);
    	// The guide runs from the top of the view down to the triangle's top.
    	canvas.drawLine(width / 2, 0, width / 2, y - mOneDpPixel - mTriangleBitmapHeight, mVerticalLinePaint);
	}	
	
	private void drawSportChartBar(Canvas canvas) {

		if (trendItem != null) {
			// The bar covers the middle two thirds: it starts at width/6 and ends at left plus
			// 2*width/3.
			int left = width * 1 / 6;
			int gab = CoordinatesView.TITLE_GAP;
			int realWidth = width;
			// With data0 50, a maximum of 100 and chatHeight 200, the bar is 100 pixels tall, so
			// tempY is 100 + TOP_GAP.
			float value = (float)(trendItem.getData0() * chatHeight / TrendActivity.mCurrentSingleMax );
			float tempY = chatHeight - value + TOP_GAP;
			// A value of one pixel or less still gets a visible top, pinned one pixel above the
			// baseline.
			if (value <= 1){
				tempY = chatHeight - 1 + TOP_GAP;
			}
			currentY = tempY + gab;
	
			// Math.min keeps the top at least one pixel above the bottom even after the 3*TIME_TOP
			// shift, so the bar never inverts.
			canvas.drawRect(left, Math.min(tempY + gab + (3 * TIME_TOP), gab + chatHeight + TOP_GAP - 1), left
					+ realWidth * 2 / 3, gab + chatHeight + TOP_GAP,
					deepPaint);
			
			if (isSelected){
				// When selected, the bar gets a translucent white overlay (alpha 100) plus an
				// outline one pixel larger on every side.
				setBackgroundResource(R.drawable.trend_center_background);
				canvas.drawRect(left, Math.min(tempY + gab + (3 * TIME_TOP), gab + chatHeight + TOP_GAP - 1), left
						+ realWidth * 2 / 3, gab + chatHeight + TOP_GAP,
						whitePaint);
				canvas.drawRect(left - 1, Math.min(tempY + gab + (3 * TIME_TOP), gab + chatHeight + TOP_GAP - 1) - 1, left
						+ realWidth * 2 / 3 + 1, gab + chatHeight + TOP_GAP + 1,
						whitePaint2);
			} else {
				setBackgroundResource(0);
			}
		}
	}

	public void setNextTrend(TrendDataPeriod nextTrend) {
		this.nextTrend = nextTrend;
	}

	public void setPreTrend(TrendDataPeriod preTrend) {
		this.preTrend = preTrend;
	}

	private void drawSportPolyLine(Canvas canvas) {
		if (trendItem != null) {
			// Y grows downward, so larger values sit higher; points are shifted down by TITLE_GAP
			// and by 3*TIME_TOP like the bar top.
			float value = (float)(trendItem.getData0() * chatHeight / SingleTrendActivity.mCurrentSingleMax);
			float currentY = chatHeight - value + CoordinatesView.TITLE_GAP + TOP_GAP + 3 * TIME_TOP;
			this.currentY = currentY;
			Path path = new Path();
			// Neighbour points sit at the centres of the adjacent columns, -width/2 and width*1.5,
			// so the path runs through this centre and reaches into both neighbours.
			if (preTrend != null) {
				float preValue = (float)(preTrend.getData0() * chatHeight / SingleTrendActivity.mSingleTrendMax);
				float preY = chatHeight - preValue + CoordinatesView.TITLE_GAP + TOP_GAP + 3 * TIME_TOP;
				// Each y is capped one pixel above the baseline, so zero or negative scaled values
				// lie on it.
				path.moveTo(- width / 2, Math.min(preY, CoordinatesView.TITLE_GAP + TOP_GAP + chatHeight - 1));
				path.lineTo(width / 2, Math.min(currentY, CoordinatesView.TITLE_GAP + TOP_GAP + chatHeight - 1));
			} else {
				path.moveTo(width / 2, Math.min(currentY, CoordinatesView.TITLE_GAP + TOP_GAP + chatHeight - 1));
			}

			if (nextTrend != null) {
				float nextValue = (float)(nextTrend.getData0() * chatHeight / SingleTrendActivity.mSingleTrendMax);
				float nextY = chatHeight - nextValue + CoordinatesView.TITLE_GAP + TOP_GAP + 3 * TIME_TOP;
				path.lineTo(width + width / 2, Math.min(nextY, CoordinatesView.TITLE_GAP + TOP_GAP + chatHeight - 1));
			}
			canvas.drawPath(path, polyLinePaint);
			
			// Drawn twice at the same radius: a filled pink dot, then a 1dp white ring around it.
			canvas.drawCircle(width / 2, Math.min(currentY, CoordinatesView.TITLE_GAP + TOP_GAP + chatHeight - 1),
					3 * mOneDpPixel, mCirclePaint);
			canvas.drawCircle(width / 2, Math.min(currentY, CoordinatesView.TITLE_GAP + TOP_GAP + chatHeight - 1),
					3 * mOneDpPixel, mCirclePaint1);
						
			if (isSelected){
				setBackgroundResource(R.drawable.trend_center_background);
				setPadding(0, 0, 0, 0);
				// The sign is centred horizontally, with its bottom 5dp above the point.
				canvas.drawBitmap(signBitmap, (width - signBitmapWidth) / 2, currentY - signBitmapHeight - 5*mOneDpPixel, null);	
				String temp = TrendUtils.getTrendFormatData(mContext, mType1, trendItem.getData0());
				
				Rect textRect = new Rect();
				Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
				mTextPaint.getTextBounds(temp, 0, temp.length(), textRect);

				int textHeight = textRect.height();
		        // Places the label about two fifths of the way down the sign bitmap using the text
		        // bounds and font metrics; the integer divisions truncate.
		        float baseline1=currentY - signBitmapHeight + signBitmapHeight * 2/5 - textHeight/2 
		          + (textHeight - fontMetrics.bottom + fontMetrics.top)/2 - fontMetrics.top - 5 * mOneDpPixel;	
		        canvas.drawText(temp, width / 2, baseline1, mTextPaint);
			} else {
				setBackgroundResource(0);
			}
		}
	}

	private void drawFrame(Canvas canvas) {
		if (frameValue != null) {
			// The first text line sits one third into the frame band and the second three quarters
			// in, each baseline moved down 6 pixels.
			float y = chatHeight + TOP_GAP + CoordinatesView.TITLE_GAP + TrendUtils.FRAME_HEIGHT / 3;
			float y1 = chatHeight + TOP_GAP + CoordinatesView.TITLE_GAP + TrendUtils.FRAME_HEIGHT * 3 / 4;

			String value0 = "", value1 = "";
			// An empty string leaves both lines blank; without a comma the whole text goes on the
			// first line.
			if(frameValue!= null && !"".equals(frameValue)){
				if (frameValue != null && frameValue.contains(",")) {
					// The -1 limit keeps trailing empties, so "12,"' gives "12" and "", and
					// "a,b,c" uses only "a" and "b".
					String[] value = frameValue.split(",", -1);
					value0 = value[0];
					value1 = value[1];
				} else {
					value0 = frameValue;
				}
			}

			canvas.drawText(value0, width / 2, y + 6, mTextPaint);
			canvas.drawText(value1, width / 2, y1 + 6, mTextPaint);
		}
	}
}
