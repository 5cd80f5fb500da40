/*
 * Draws one night's sleep as coloured bars for light, deep and wake periods, with three hour
 * labels and triangle markers along the bottom of the chart. setDailySleepData stores the data,
 * and initValue rounds the sleep window out to whole hours, sets the start and end hours and
 * decides whether the chart can scroll. onLayout takes the chart area from the view size minus
 * margins held as static fields of SleepBackgroundView. Eight hours always span the full chart
 * width. setProgress turns a scroll progress into the x offset mStartX, which onDraw adds to every
 * bar, label and triangle.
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
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.model.DailySleepData;
import com.mobile.chilinehealth.model.SleepPeriod;
import com.mobile.chilinehealth.utils.DensityUtil;
import com.mobile.chilinehealth.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/***
 * 睡眠曲线图
 */
public class SleepFigureView extends View {

    int viewHeight; // 整个view的高度
    int viewWidth; // 整个view的宽度
    int bottomPadding = 0;

    private Paint paint;

    private TextPaint mTextPaint;

    private int mLeftLinePadding;
    private int mRightLinePadding;
    private Bitmap triangleBitmap;
    int topPadding = 0;

    /**
     * Sleep start, rounded down by initValue. Every bar's x position is measured from this
     * instant.
     */
    private long mStartTimeInMills;
    private long mEndTimeInMills;
    /**
     * Length of the rounded sleep window in milliseconds.
     */
    private long gapTime;
    /**
     * These default to 0..23. With no data they become 23..31. endHour is derived from the window
     * length, so it can exceed 23, and the labels wrap it with % 24.
     */
    private int startHour = 0;
    private int endHour = 23;
    /**
     * Horizontal shift applied to everything drawn. It is zero after new data and negative once
     * setProgress scrolls right.
     */
    private float mStartX;
    private float mCurrentX;
    /**
     * The time span mapped onto the full chart width: 8 * 3600 * 1000 = 28,800,000 ms.
     */
    private long meightHours;
    private boolean mCanMoved = false;

    /**
     * Set in onLayout. Until the first layout both are 0, so all bars collapse to zero size.
     */
    private int height; // 图表所在区域高度
    private int width; // 图表所在区域宽度

    private int iconHalfWith;

    private Context context;

    private Paint.FontMetricsInt fontMetrics;

    private DailySleepData dailySleepData;
    private long requestTime;
    /**
     * Bar heights for each sleep stage, as fractions of the chart height, set in onLayout.
     */
    private int DEEP_HEIGH;
    private int LIGHT_HEIGH;
    private int WAKE_HEIGH;
    /**
     * Read from index 0 of the HomeViewPager styleable. It selects the triangle drawable and the
     * text colour.
     */
    private boolean isDetailMode; // 美化用的，看需求

    public SleepFigureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HomeViewPager);
        isDetailMode = ta.getBoolean(0, false);

        paint = new Paint();// 画笔
        paint.setAntiAlias(true);// 抗锯齿
        paint.setStrokeWidth(0f);

        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(DensityUtil.dip2px(context, 14));

        // sleep curve 的left和right都是0，不显示轴，只是用轴的数据计算
        mRightLinePadding = 0;
        mLeftLinePadding = 0;

        // Detail mode uses dark text and the detail triangle; otherwise the text is white.
        if (isDetailMode) {
            triangleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sport_triangle_detail);// 倒三角形
            mTextPaint.setColor(Color.parseColor("#2f2f2f"));
        } else {
            triangleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trend_triangle);
            mTextPaint.setColor(Color.parseColor("#ffffff"));
        }

        iconHalfWith = triangleBitmap.getWidth() / 2;

        meightHours = 8 * 60 * 60 * 1000L;

        // sleep curve 的left和right都是0，不显示轴，只是用轴的数据计算
        mRightLinePadding = 0;
        mLeftLinePadding = 0;

        String temp = "23时";// 所有时刻的最大宽度
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(temp, 0, temp.length(), bounds);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;
        // Example: a view 1080 px wide with both SleepBackgroundView paddings at 0 gives a chart
        // 1080 px wide.
        width = viewWidth - SleepBackgroundView.mLeftLinePadding - SleepBackgroundView.mRightLinePadding;  //sleep 的left和right都是0，不显示轴
        height = viewHeight - SleepBackgroundView.mBottomMargin - SleepBackgroundView.mTopMargin;

        // Example: height 400 gives deep 300, light 200 and wake 100 px. All bars end at the chart
        // bottom, so deep bars are the tallest.
        DEEP_HEIGH = height * 3 / 4;
        LIGHT_HEIGH = height / 2;
        WAKE_HEIGH = height / 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {

            // Bars share a bottom edge, so any overlapping wake bar covers deep and light, and
            // deep covers light. Any exception here is swallowed and the rest of the frame is
            // skipped.
            drawLightSleep(canvas);
            drawDeepSleep(canvas);
            drawWakeSleep(canvas);
            drawTimeTextAndTriangle(canvas);

        } catch (Exception e) {
        }

    }

    /**
     * 设置控件的滑动距离
     *
     * @param progress    表示滑动的进度，表示滑到指定进度
     * @param maxProgress 最大进度
     */
    public void setProgress(int progress, int maxProgress) {
        // mMax is the pixel width of the hours beyond the visible eight. Example: startHour 23,
        // endHour 35 and width 800 give (12 - 8) * 800 / 8 = 400. Progress 50 of 100 then gives
        // mStartX = -200. If the window is under eight hours, mMax is negative and the shift moves
        // right. maxProgress 0 throws ArithmeticException.
        int mMax = Math.round(((endHour - startHour - 8) * width / 8));
        //距离最左端的偏移
        mStartX = 0 - Math.round(progress * (mMax) / maxProgress);
        invalidate();
    }

    /**
     * Recomputes the time window (resetting the scroll offset when data is non-null) before
     * redrawing, so the bars use the new start time.
     */
    public void setDailySleepData(DailySleepData dailySleepData, long requestTime) {
        this.dailySleepData = dailySleepData;
        this.requestTime = requestTime;
        initValue();
        // 绘制曲线图
        invalidate();
    }

    /**
     * True only when the last non-null data covered more than eight hours after rounding.
     */
    public boolean canMoved() {
        return mCanMoved;
    }

    /**
     * 根据睡眠数据初始化起止时间、起止小时以及是否可以滑动
     */
    private void initValue() {
        try {
            if (dailySleepData != null) {
                mStartTimeInMills = dailySleepData.getSleepStartTime();
                mEndTimeInMills = dailySleepData.getSleepEndTime();
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(mStartTimeInMills);
                startHour = mCalendar.get(Calendar.HOUR_OF_DAY);
                LogUtils.logDebug("startHour:" + startHour + " minute:" + mCalendar.get(Calendar.MINUTE));
                // Only whole minutes are removed; seconds and milliseconds of the start time stay.
                // Example: 23:40 becomes 23:00.
                if (mCalendar.get(Calendar.MINUTE) > 0) {// 开始时间向前取整到整点
                    mStartTimeInMills = mStartTimeInMills - mCalendar.get(Calendar.MINUTE) * 60 * 1000;
                }
                mCalendar.setTimeInMillis(mEndTimeInMills);
                endHour = mCalendar.get(Calendar.HOUR_OF_DAY);
                LogUtils.logDebug("endHour:" + endHour + " minute:" + mCalendar.get(Calendar.MINUTE));
                // Example: an end time of 07:15 gets 45 minutes added and becomes 08:00, with
                // endHour 8.
                if (mCalendar.get(Calendar.MINUTE) > 0) {// 结束时间向后取整到整点
                    mEndTimeInMills = mEndTimeInMills + (60 - mCalendar.get(Calendar.MINUTE)) * 60 * 1000;
                    endHour = endHour + 1;
                }
                gapTime = mEndTimeInMills - mStartTimeInMills;
                // This overrides the endHour set above, so an overnight window runs past 23.
                // Example: 23:00 to 08:00 the next day is a 9-hour gap, so endHour is 23 + 9 = 32.
                endHour = startHour + (int) gapTime / 60 / 60 / 1000;
                mCurrentX = 0;
                mStartX = 0;
                // A window of exactly eight hours fits the width and cannot scroll; nine hours
                // can.
                if(gapTime > meightHours){
                    mCanMoved = true;
                }else{
                    mCanMoved = false;
                }
                LogUtils.logDebug("endHour:" + endHour + " startHour:" + startHour + " canmove:" + mCanMoved);
            } else {
                //默认周期
                startHour = 23; // default 23~31
                endHour = 31;
                mCanMoved = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得当地时间在当天的分钟数
     *
     * @param timeMillsecondes 想要获得时间的时间
     * @return 当天的分钟数（HH * 60 + mm）
     */
    public int getMinsTime(final long timeMillsecondes) {
        // Formats in the default time zone and rebuilds minutes since midnight. Example: 23:40
        // gives 23 * 60 + 40 = 1420. If anything fails, the result stays 0.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        int result = 0;
        try {
            Date date = new Date(timeMillsecondes);

            String[] d = sdf.format(date).split(":");
            int d0 = Integer.valueOf(d[0]);
            int d1 = Integer.valueOf(d[1]);
            int s = d0 * 60 + d1;
            result = s;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 描述：绘制x轴时间text和倒三角.
     *
     * @param canvas the canvas
     */

    private void drawTimeTextAndTriangle(Canvas canvas) {

        // Because the width stands for eight hours, the labels go at the left edge (startHour),
        // the middle (+4) and the right edge (+8). Each is shifted by mStartX.
        int triangleHeight = triangleBitmap.getHeight();// 图片bitmap高度
        int triangleWidth = triangleBitmap.getWidth();// 图片bitmap宽度

        fontMetrics = mTextPaint.getFontMetricsInt();

        // x轴时间刻度
        Rect textRect = new Rect();
        String temp = startHour + "时";
        mTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
        int textHeight = textRect.height();
        int textWidth = textRect.width();
        // Places the text just below the chart bottom (viewHeight minus the bottom margin), 4 dp
        // down, and uses the font metrics to centre the glyphs vertically around that point.
        int baseline = (viewHeight - SleepBackgroundView.mBottomMargin + DensityUtil.dip2px(context, 4)
                + (textHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);
        // 绘制文字
        float temp1 = (float) 0;
        canvas.drawText(temp, mStartX + mLeftLinePadding + temp1, baseline,
                mTextPaint);

        // 绘制三角形
        canvas.drawBitmap(triangleBitmap, mStartX + mLeftLinePadding + temp1,
                (viewHeight - SleepBackgroundView.mBottomMargin - triangleHeight - DensityUtil.dip2px(context, 1)), null);

        // The % 24 wraps past midnight. Example: startHour 22 gives "2时".
        temp = (startHour + 4) % 24 + "时";
        mTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
        textHeight = textRect.height();
        textWidth = textRect.width();
        baseline = (viewHeight - SleepBackgroundView.mBottomMargin + DensityUtil.dip2px(context, 4)
                + (textHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);
        temp1 = width / 2;

        // Subtracting half the text width centres the label on the middle of the chart.
        canvas.drawText(temp, mStartX + mLeftLinePadding + temp1 - textWidth / 2, baseline,
                mTextPaint);

        // 绘制三角形
        canvas.drawBitmap(triangleBitmap, mStartX + mLeftLinePadding + temp1 - triangleWidth / 2,
                (viewHeight - SleepBackgroundView.mBottomMargin - triangleHeight - DensityUtil.dip2px(context, 1)), null);

        temp = (startHour + 8) % 24 + "时";
        mTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
        textHeight = textRect.height();
        textWidth = textRect.width();
        temp1 = (float) width;
        baseline = (viewHeight - SleepBackgroundView.mBottomMargin + DensityUtil.dip2px(context, 4)
                + (textHeight - fontMetrics.bottom + fontMetrics.top)
                / 2 - fontMetrics.top);
        // Subtracting the full text width right-aligns the last label with the chart's right edge,
        // so it is not clipped.
        canvas.drawText(temp, mStartX + temp1 + mLeftLinePadding - textWidth, baseline, mTextPaint);

        // 绘制三角形
        canvas.drawBitmap(triangleBitmap, mStartX + temp1 - triangleWidth,
                (viewHeight - SleepBackgroundView.mBottomMargin - triangleHeight - DensityUtil.dip2px(context, 1)), null);
    }

    /**
     * 描述：绘制深睡时间段.
     *
     * @param canvas the canvas
     * @return void 无返回值
     */
    private void drawDeepSleep(Canvas canvas) {
        try {
            paint.setColor(Color.parseColor("#37bfff"));
            if(dailySleepData != null && dailySleepData.getmListDeepSleepTime() != null) {
                for (int i = 0; i < dailySleepData.getmListDeepSleepTime().size(); i++) {
                    SleepPeriod info = dailySleepData.getmListDeepSleepTime().get(i);
                    // These are millisecond offsets from the rounded start, despite the names.
                    // Example: a period starting 1 h 30 min after start on an 800 px chart gives x
                    // = 800 * 5,400,000 / 28,800,000 = 150 px, plus mStartX.
                    float startMin = info.getStartTime() - mStartTimeInMills;
                    float endMin = info.getEndTime() - mStartTimeInMills;
                    RectF rectF = new RectF();
                    /**缩放为8小时**/
                    rectF.left = (width * startMin) / meightHours + mStartX;
                    // The top sits a quarter of the chart height below the top margin. The bottom
                    // stops 1.5 dp above the chart base.
                    rectF.top = SleepBackgroundView.mTopMargin + (height - DEEP_HEIGH);
                    rectF.right = (width * endMin) / meightHours + mStartX;
                    rectF.bottom = SleepBackgroundView.mTopMargin + height - DensityUtil.dip2px(context, 1.5f);
                    canvas.drawRect(rectF, paint);
                }
            }
        } catch (Exception e) {
        	// A failure skips the remaining deep periods; the light and wake bars still draw.
        	e.printStackTrace();
        }
    }

    /**
     * 描述：绘制醒着的时间段.
     *
     * @param canvas the canvas
     * @return void 无返回值
     */
    private void drawWakeSleep(Canvas canvas) {
        try {
            paint.setColor(Color.parseColor("#f7d31c"));
            if(dailySleepData != null && dailySleepData.getmListWakeupSleepTime() != null) {
                for (int i = 0; i < dailySleepData.getmListWakeupSleepTime().size(); i++) {
                    SleepPeriod info = dailySleepData.getmListWakeupSleepTime().get(i);
                    float startMin = info.getStartTime() - mStartTimeInMills;
                    float endMin = info.getEndTime() - mStartTimeInMills;
                    RectF rectF = new RectF();
                    /**缩放为8小时**/
                    rectF.left = (width * startMin) / meightHours + mStartX;
                    // Wake bars start three quarters of the way down, making them the shortest
                    // bars.
                    rectF.top = SleepBackgroundView.mTopMargin + (height - WAKE_HEIGH);
                    rectF.right = (width * endMin) / meightHours + mStartX;
                    rectF.bottom = SleepBackgroundView.mTopMargin + height - DensityUtil.dip2px(context, 1.5f);
                    canvas.drawRect(rectF, paint);
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * 描述：绘制浅睡时间段.
     *
     * @param canvas the canvas
     * @return void 无返回值
     */
    private void drawLightSleep(Canvas canvas) {
        try {
            paint.setColor(Color.parseColor("#34f7fe"));
            if(dailySleepData != null && dailySleepData.getmListLightSleepTime() != null) {
                for (int i = 0; i < dailySleepData.getmListLightSleepTime().size(); i++) {
                    SleepPeriod info = dailySleepData.getmListLightSleepTime().get(i);
                    float startMin = info.getStartTime() - mStartTimeInMills;
                    float endMin = info.getEndTime() - mStartTimeInMills;
                    RectF rectF = new RectF();
                    /**缩放为8小时**/
                    rectF.left = (width * startMin) / meightHours + mStartX;
                    // Light bars start halfway down the chart. They are drawn first, so deep and
                    // wake bars overlap them.
                    rectF.top = SleepBackgroundView.mTopMargin + (height - LIGHT_HEIGH);
                    rectF.right = (width * endMin) / meightHours + mStartX;
                    rectF.bottom = SleepBackgroundView.mTopMargin + height - DensityUtil.dip2px(context, 1.5f);
                    canvas.drawRect(rectF, paint);
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
