/*
 * Draws one night's sleep as a horizontal bar chart and reports the clock time under the user's
 * finger as it drags across. setDailySleepData stores the night and resets the offset, and each
 * onDraw maps light, deep and wake periods to x positions at one view width per eight hours,
 * shifted by mStartX. When the night is longer than eight hours, the first draw sets mStartX to
 * the negative mMinX so the night's end sits at the right edge, and setProgress slides it between
 * mMinX and 0. Horizontal drags go through a GestureDetector, which turns the touch x back into a
 * time for MyTouchListener.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.model.DailySleepData;
import com.mobile.chilinehealth.model.SleepPeriod;

import java.util.Date;

public class SleepMovingView extends View {
	
	private DailySleepData dailySleepData;
	
	private int mStartX = 0;
	private int mMinX = 0;
	private int mCurrentX =0;
	private boolean mCanMoved = false;
	private ScrollView mScrollView;
	private boolean mNeedJudgeXY  =true;
	float gapTime;
	float meightHours;
	int width;
	int height;
	private boolean isFisrtIniate =false;
	private int mCurrentY =0;
	private int TEXT_SIZE = 40;
	private Paint deepPaint;
	private Paint lightPaint;
	private Paint wakePaint;
	private TextPaint whitePaint;
	private int mMaxY;
	private static final int REFRESH_VIEW = 11;
	
	public SleepMovingView(Context context) {
		this(context, null);
	}

	public SleepMovingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SleepMovingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		deepPaint = new Paint();
		deepPaint.setColor(context.getResources().getColor(R.color.sleep_deep_color2));
		deepPaint.setAntiAlias(true);
		deepPaint.setStyle(Paint.Style.FILL);
		deepPaint.setStrokeWidth(0);
		
		wakePaint = new Paint();
		wakePaint.setColor(context.getResources().getColor(R.color.sleep_wake_color2));
		wakePaint.setAntiAlias(true);
		wakePaint.setStyle(Paint.Style.FILL);
		wakePaint.setStrokeWidth(0);
		lightPaint = new Paint();
		lightPaint.setColor(context.getResources().getColor(R.color.sleep_light_color2));
		lightPaint.setAntiAlias(true);
		lightPaint.setStyle(Paint.Style.FILL);
		lightPaint.setStrokeWidth(0);
		DisplayMetrics dm = new DisplayMetrics();
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		// Scales a 28 px size at 320 dpi in proportion to density, for example 480 dpi gives
		// 480*28/320 = 42 px.
		TEXT_SIZE = (densityDpi * 28) / 320;
		whitePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		whitePaint.setColor(context.getResources().getColor(R.color.white));
		whitePaint.setTextSize(TEXT_SIZE);
		// One screen width stands for eight hours, 28,800,000 ms.
		meightHours = 1000*60*60*8l;
	}
	public void setNeedJudgeXY(boolean mNeedJudgeXY) {
		this.mNeedJudgeXY = mNeedJudgeXY;
	}

	public void setDailySleepData(DailySleepData dailySleepData) {
		this.dailySleepData = dailySleepData;
		isFisrtIniate = true;
		initValue();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Before the first layout these getters return 0, so onLayout below is what sets the sizes
		// the drawing code uses.
		height = getHeight();
		width = getWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		height = bottom - top;
		width = right - left;
	}

	/**
	 * Static, so these tops are shared by every instance; onDraw recomputes them from the current
	 * height before drawing.
	 */
	private static int WAKE_HEIGH = 220;
	private static int LIGHT_HEIGH = 160;
	private static int DEEP_HEIGH = 60;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try{
			// Runs here rather than in setDailySleepData because mMinX needs the laid-out width.
			iniateGap();
			
			// Each bar runs from its top down to the bottom edge, so a smaller top means a taller
			// bar: at height 360 the tops are wake 220, light 160 and deep 60, making deep bars
			// the tallest.
			WAKE_HEIGH = (int) ((1.0f*getHeight() * 11)/18);
			
			LIGHT_HEIGH = (int) ((1.0f * getHeight() * 4) / 9);
			
			DEEP_HEIGH = (int) ((1.0f * getHeight()) / 6);
			// Order sets overlap: deep is painted over light, and wake over both.
			drawLightSleep(canvas);
			drawDeepSleep(canvas);
			drawWakeSleep(canvas);
			drawTimeText(canvas);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (mScrollView != null) {
				mScrollView.requestDisallowInterceptTouchEvent(false);
			}
			// 点击
			if (mTouchListener != null) {
				mTouchListener.onSingleTap();
			}
			return false;
		}
		
		
		public boolean onDown(MotionEvent e) {
			return true;
		}
		
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			boolean mValue = true;
			// When true, only drags that moved farther in x than in y since the down event count;
			// when false, every scroll is handled.
			if (mNeedJudgeXY) {// 只有当对X，Y的值进行判断
				mValue = Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY());
			} 
			if (mValue) {
			
			if (dailySleepData == null) {
				return false;
			}
			
			//如果总的睡眠时间为0不回回调
			//说明没有睡眠数据
			if ((dailySleepData.getTotalSleepTimeLength() == null || "0".equalsIgnoreCase(dailySleepData.getTotalSleepTimeLength())) 
				&& (dailySleepData.getWakingTime() == null || "0".equalsIgnoreCase(dailySleepData.getWakingTime()))
				) {
				return false;
			}
			
			
			int value = (int) e2.getX();
			
			// Clamped to 0..width, so the reported position stays inside the view.
			if (value > width) {// 不可能超过最大值
				value = width;
			} else if (value < 0) {
				value = 0;
			}
			
			if (mScrollView != null) {
				// Keeps the enclosing ScrollView from taking over the gesture while a horizontal
				// drag is being handled; onSingleTapUp releases it again.
				mScrollView.requestDisallowInterceptTouchEvent(true);
			}
			
			// Inverts the drawing formula: with width 800 and mStartX -200, a touch at x 800 gives
			// (800 + 200) * 8 h / 800 = 10 h after sleep start.
			long mCurrentTime = (long) ((1.0f*(value - mStartX) * meightHours) / width); // 以毫秒为单位，计算占的时间
			
			mCurrentTime += dailySleepData.getSleepStartTime();
			
			long mMaxTime = 0;
			// The upper bound is the real end time for nights over eight hours, else start plus
			// eight hours, that is the time at the right edge when mStartX is 0.
			if (dailySleepData.getSleepEndTime() - dailySleepData.getSleepStartTime() > (long)meightHours) {// 大于八小时，按最大值
				mMaxTime = dailySleepData.getSleepEndTime();
			} else {// 否则按睡眠开始时间+八小时
				mMaxTime = dailySleepData.getSleepStartTime() + (long)meightHours;
			}
			
			
			if (mCurrentTime > mMaxTime) {// 如果是超过最大的时间，就按最大时间来算
				mCurrentTime = mMaxTime;
			} else if (mCurrentTime < dailySleepData.getSleepStartTime()) {// 不能小于开始睡眠时间
				mCurrentTime = dailySleepData.getSleepStartTime();
			}
			
			Date mDate = new Date(mCurrentTime);
			int mHour = mDate.getHours();
			int mMinute = mDate.getMinutes();
			// Uses the device's local time zone and pads hour and minute to two digits, for
			// example 7:05 becomes "07:05".
			String mTimeString = (mHour > 9 ? mHour + "" : "0" + mHour) + ":" + (mMinute > 9 ? mMinute + "" : "0" + mMinute);
			if (mTouchListener != null) {
				mTouchListener.onMoveShowTime(mTimeString, value);
			}
			}
			
			// Returning false here makes the detector report the move as unhandled; onTouchEvent
			// then returns false for it unless the action is ACTION_UP.
			return false;
		}
	};
	
	GestureDetector mDetector;
	{
		mDetector = new GestureDetector(mOnGesture);
	}
	
	
	public interface SingleTapListener {
		public void onSingleTap();
	}
	
	public interface MyTouchListener {
		public void onMoveShowTime(String str, float position);
		
		public void onSingleTap();
		
		public void onTouchUp();
	}
	
	MyTouchListener mTouchListener;
	
	SingleTapListener mListener;
	public void setTapListener(SingleTapListener mListener) {
		this.mListener = mListener;
	}
	
	public void setMyTouchListener(MyTouchListener mListener) {
		mTouchListener = mListener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The listener's onDown returns true, so the down event is consumed and the rest of the
		// gesture reaches this view.
		boolean temResult = mDetector.onTouchEvent(event);
		
		if (!temResult) {
			// An ACTION_UP the detector did not claim still ends the drag: onTouchUp is sent to
			// the listener and the event is consumed.
			if (MotionEvent.ACTION_UP == event.getAction()) {
			if (mTouchListener != null) {
				mTouchListener.onTouchUp();
			}
				return true;// 拦截掉
			} else {
				return false;
			}
		} else {
			return true;// 拦截掉
		}
	}
	
	

	private void initValue() {
		
		try{
		if (dailySleepData != null) {
			// 得到总的时长
			gapTime = dailySleepData.getSleepEndTime() - dailySleepData.getSleepStartTime();
			
			// A new night always starts unshifted; the first draw then moves mStartX to mMinX if
			// the night needs it.
			mCurrentX = 0;
			mStartX = 0;
			
			if (gapTime > meightHours) {// 能滑动
				mCanMoved = true;
			} else {
				mCanMoved = false;
			}
		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * 某一个离左边有多少距离能够代表某一个时间段
	 * 
	 */
	private void iniateGap() {
		try{
		if (dailySleepData != null) {
			gapTime = dailySleepData.getSleepEndTime() - dailySleepData.getSleepStartTime();
			if (meightHours < gapTime) {
				// Negative when the night exceeds eight hours: a 10 h night on an 800 px view
				// gives (8 - 10) / 8 * 800 = -200, so shifting by it puts the night's end at the
				// right edge.
				mMinX = (int) ((1.0f*(meightHours - gapTime) * width) / meightHours);
				// Only the first draw after setDailySleepData moves mStartX here; later draws keep
				// the offset set by setProgress.
				if(isFisrtIniate)
				{
					mStartX = mMinX;
					isFisrtIniate = false;
				}
			} else {
				// Nights of eight hours or less fit in the view, so no shift is allowed.
				mMinX = 0;
			}
		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public int getMinX() {
		return mMinX;
	}
	
	public void setProgress(int mCurrent,int mMax) {
		// Maps mCurrent in 0..mMax to an offset from 0 down to mMinX with integer division: mMinX
		// -200, mMax 100 and mCurrent 50 give -200 + 100 = -100. mMax must be non-zero since it is
		// the divisor.
		mStartX =  mMinX - (mMinX *(mMax - mCurrent))/mMax;//0 -相对于他最小的时候应该能移动的距离
		invalidate();
	}
	
	public void setMyScrollView(ScrollView mScrollView) {
		this.mScrollView = mScrollView;
	}
	
	/**
	 * 画浅睡
	 * 
	 * @param canvas
	 */
	private void drawLightSleep(Canvas canvas) {
		try{
			if (dailySleepData != null) {
				if (dailySleepData.getmListLightSleepTime() != null) {
					for (int i = 0; i < dailySleepData.getmListLightSleepTime().size(); i++) {// 画浅睡
						SleepPeriod info = dailySleepData.getmListLightSleepTime().get(i);
						// 进行换算，计算起止时间距离睡眠开始时间的偏移时长
						float startMin = (float) (info.getStartTime() - dailySleepData.getSleepStartTime());
						float endMin = (float) (info.getEndTime() - dailySleepData.getSleepStartTime());
						
						RectF rectF = new RectF();
						// Offset from sleep start scaled to pixels plus the scroll shift: a period
						// starting 2 h in on an 800 px view with mStartX 0 starts at x 200.
						rectF.left = width * startMin / meightHours + mStartX;
						rectF.top = LIGHT_HEIGH;
						rectF.right = width * endMin / meightHours + mStartX;
						rectF.bottom = height;
						canvas.drawRect(rectF, lightPaint);
					}
				}
			}

	}catch(Exception e)
	{
		e.printStackTrace();
	}
	}
	private void drawTimeText(Canvas canvas) {
		if (null != dailySleepData) {
			// Labels are drawn only when the end is after the start.
			if (dailySleepData.getSleepEndTime() > dailySleepData.getSleepStartTime()) {
				long mStartTime = dailySleepData.getSleepStartTime();
				long mEndTime = dailySleepData.getSleepEndTime();
				int mStartHour;
				int mStartMinute;

				int mEndHour;
				int mEndMinute;
				
				Date mStartDate = new Date();
				Date mEndDate = new Date();
				
				mStartDate.setTime(mStartTime);
				mEndDate.setTime(mEndTime);
				
				mStartHour = mStartDate.getHours();
				mStartMinute = mStartDate.getMinutes();
				mEndHour = mEndDate.getHours();
				mEndMinute = mEndDate.getMinutes();
				
				String mStartTimeString = (mStartHour > 9 ? mStartHour + "" : "0" + mStartHour) + ":" + (mStartMinute > 9 ? mStartMinute + "" : "0" + mStartMinute);
				String mEndTimeString = (mEndHour > 9 ? mEndHour + "" : "0" + mEndHour) + ":" + (mEndMinute > 9 ? mEndMinute + "" : "0" + mEndMinute);
				
				Rect rect = new Rect();
				// The end label's bounds give its width for right-aligning it and its height for
				// the baseline height - h/2.
				whitePaint.getTextBounds(mEndTimeString, 0, mEndTimeString.length(), rect);
				int w = rect.width();
				int h = rect.height();
				canvas.drawText(mStartTimeString, mStartX, height - h/2, whitePaint);
				float endMin = (float) (mEndTime - mStartTime);
				// Right-aligns the end label 10 px before the night's end position; for a 4 h
				// night on 800 px with a 90 px label, x = 400 - 90 - 10 = 300.
				float mEndX = width * endMin / meightHours - w + mStartX - 10;
				// Keeps the end label from overlapping the start label drawn at the left by
				// pushing it to w + 20.
				if (mEndX <= w) {
					mEndX = w + 20;
				}
				canvas.drawText(mEndTimeString, mEndX, height - h/2, whitePaint);
			}
		}
	}
	/**
	 * 画深睡
	 * 
	 * @param canvas
	 */
	private void drawDeepSleep(Canvas canvas) {
		try{
			if (dailySleepData != null) {
				if (dailySleepData.getmListDeepSleepTime() != null) {
					for (int i = 0; i < dailySleepData.getmListDeepSleepTime().size(); i++) {
						SleepPeriod info = dailySleepData.getmListDeepSleepTime().get(i);
						// 进行换算，计算起止时间距离睡眠开始时间的偏移时长
						float startMin = (float) (info.getStartTime() - dailySleepData.getSleepStartTime());
						float endMin = (float) (info.getEndTime() - dailySleepData.getSleepStartTime());
						
						RectF rectF = new RectF();
						// Same time-to-pixel mapping as the light bars, so all three kinds of
						// period line up on one scale.
						rectF.left = width * startMin / meightHours + mStartX;
						rectF.top = DEEP_HEIGH;
						rectF.right = width * endMin / meightHours + mStartX;
						rectF.bottom = height;
						canvas.drawRect(rectF, deepPaint);
						
					}
				}
			}

	}catch(Exception e)
	{
		e.printStackTrace();
	}
	}
	
	
	/**
	 * 画醒
	 * 
	 * @param canvas
	 */
	private void drawWakeSleep(Canvas canvas) {
		try{
			if (dailySleepData != null) {
				if (dailySleepData.getmListWakeupSleepTime() != null) {
					for (int i = 0; i < dailySleepData.getmListWakeupSleepTime().size(); i++) {
						SleepPeriod info = dailySleepData.getmListWakeupSleepTime().get(i);
						// 进行换算，计算起止时间距离睡眠开始时间的偏移时长
						float startMin = (float) (info.getStartTime() - dailySleepData.getSleepStartTime());
						float endMin = (float) (info.getEndTime() - dailySleepData.getSleepStartTime());
						
						RectF rectF = new RectF();
						// Wake bars use the lowest top, so they are the shortest and are drawn
						// last over the other bars.
						rectF.left = width * startMin / meightHours + mStartX;
						rectF.top = WAKE_HEIGH;
						rectF.right = width * endMin / meightHours + mStartX;
						rectF.bottom = height;
						canvas.drawRect(rectF, wakePaint);
						
					}
				}
			}

	}catch(Exception e)
	{
		e.printStackTrace();
	}
	}

}
