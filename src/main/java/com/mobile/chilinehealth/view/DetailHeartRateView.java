/*
 * Draws a horizontally scrollable heart-rate chart from a HeartData. It shows a smoothed curve of
 * the samples, dashed reference lines at zone thresholds derived from the user's age, a
 * highlighted band for a selected zone, and start, middle and end time labels. setHeartData takes
 * the samples and times, widens the chart by one sample slot for each sample beyond 60, and picks
 * the vertical axis range. onLayout derives the chart size from the view size, and onDraw paints
 * in a fixed order in which white masks hide the curve outside the visible box. Dragging shifts
 * the curve and time labels by mTranslate, which stays between minus the extra width and zero.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.model.HeartData;
import com.mobile.chilinehealth.utils.DensityUtil;
import com.mobile.chilinehealth.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DetailHeartRateView extends View {
    private int chatHeight;             //图表高度
    private int chatWidth;             //图表宽度
    private int colorHeight;           //色块高度
    private int mViewHeight;           //总view 高度
    private int mViewWidth;
    private HeartData heartData;       //展示的心率数据
    /**
     * Computed as 220 minus the user's age; the zone thresholds and the top axis step are derived
     * from it.
     */
    public float mPersonMaxHeart = 0;  //最大运动心率
    private int peakHeart = 0;          //极限预警心率
    private int anaerobicHeart = 0;     //无氧预警心率
    private int aerobicsHeart = 0;      //有氧预警心率
    private int weightHeart = 0;        //减脂预警心率
    private int lowHeart = 0;           //低强度预警心率
    private int normalHeart = 0;        //正常预警心率

    private int maxHeartNumber = 0;     //最大心率
    private int minHeartNumber = 0;     //最小心率
    /**
     * Bottom of the vertical axis in bpm. getMaxHeartNumber sets it to a zone threshold at or
     * below the lowest sample, or to 40.
     */
    private int aHeartNumber = 40;      //最小刻度
    /**
     * Top of the vertical axis. It is the zone threshold at or above the highest sample, or 220
     * once the personal maximum is reached.
     */
    private int bHeartNumber = 220;     //最大刻度
    /**
     * bHeartNumber minus aHeartNumber, the bpm span that fills the chart height; it is the divisor
     * for lineY.
     */
    private float mMaxHeartNumber = 0;  //最大范围

    public int peakValueSport = 0;       //极限预警心率
    public int anaerobicSport = 0;       //无氧预警心率
    public int aerobicSport = 0;         //有氧预警心率
    public int weightControlSport = 0;   //燃脂预警心率
    public int lightSport = 0;           //轻度预警心率
    /**
     * Lower (A) and upper (B) bpm bounds of the highlighted band, set from outside the view;
     * drawUserClickHeart fills the area between them.
     */
    public int mSelectSportA = 0;        //被选中心率段
    public int mSelectSportB = 0;        //被选中心率段
    /**
     * Horizontal scroll in pixels, added to the x of the curve and the time labels; onTouchEvent
     * keeps it between -mAddAllNeed and 0.
     */
    public int mTranslate = 0;            //当前滑动偏移量
    /**
     * Number of samples beyond 60; each one widens the chart by one sample slot.
     */
    public int mAddAllNeedNumber = 0;    //应该增加的条目数
    /**
     * Extra chart width in pixels, which is also how far the chart can scroll left.
     */
    public int mAddAllNeed = 0;          //应该增加的宽度

    //手势滑动
    private float startX;
    /**
     * Samples in drawing order; drawLine treats a value of zero as a gap in the curve.
     */
    private List<Integer> heartArray = new ArrayList<>();
    //各个预期字体宽度
    private int textHeight = 0;
    private int textWidth = 0;
    //Y轴数据字体高度
    private int chatMarinHeight = 0;

    //曲线每坐标点X位置
    float lineX, lineY;

    //心率数值文字大小
    private int heartNumberTextSize;

    /**
     * drawLine sets this from the data, or to the single value, or leaves it at zero when there
     * are no samples.
     */
    int avgHeartNumber = 0;

    /**
     * Millisecond timestamps of the data's start and end; a zero value hides the matching label.
     */
    private Long startTime = 0L, endTime = 0L;


    //右边的线预留位置
    private int mRightLinePadding;
    //左边的线预留位置
    private int mLeftLinePadding;
    //曲线区域高度
    private int mTrendTypeHeight;

    //绘制用
    private Paint mGrayPaint, mWhiteLinePaint;
    private Paint roundPaint;
    private Paint mGraySoildPaint;
    private Paint mBackgroudPaint;
    private Paint mWhiteCanvasPaint;
    private Paint mAvgPaint;
    private Paint mSelectedSoildPaint;

    private Paint mGrayDashedPaint;
    private Context context;

    private PathEffect effects;  //设置虚线

    private int mOneDpPixel;  //一dp是多少像素

    /**
     * Used as the left inset of the plot box, where the Y axis sits, and as a small offset for
     * text.
     */
    private int colorWidth;       //热力图色块宽度

    private Path linePath;

    private Bitmap mTriangleBitmap;          //时间刻度三角形
    int bitmapWidth;
    int bitmapHeight;

    /**
     * Arrow drawn at the visible right edge while more of the chart lies to the right.
     */
    private Bitmap mArrowBitmap;
    int arrowBitmapWidth;
    int arrowBitmapHeight;


    public DetailHeartRateView(Context context) {
        this(context, null);
    }

    public DetailHeartRateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the user's age only here, so the personal maximum and zone thresholds are fixed for
     * the life of the view. The constructor then builds the paints and decodes both marker
     * bitmaps.
     */
    public DetailHeartRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //最大心率 = 220 - 用户年龄
        mPersonMaxHeart = 220 - Utils.getUserAge(context);
        // Zone thresholds are 90, 80, 70, 60 and 50 percent, rounded up; a personal maximum of 200
        // gives 180, 160, 140, 120 and 100.
        peakValueSport = (int) Math.ceil(mPersonMaxHeart * 0.9);
        anaerobicSport = (int) Math.ceil(mPersonMaxHeart * 0.8);
        aerobicSport = (int) Math.ceil(mPersonMaxHeart * 0.7);
        weightControlSport = (int) Math.ceil(mPersonMaxHeart * 0.6);
        lightSport = (int) Math.ceil(mPersonMaxHeart * 0.5);
        mOneDpPixel = DensityUtil.dip2px(context, 1);
        // Dash pattern for the zone reference lines. The field is reassigned below with a longer
        // dash for the average paint, but mGrayDashedPaint keeps this one.
        effects = new DashPathEffect(new float[]{16, 8, 16, 8}, 1);

        //字体
        mGrayPaint = new Paint();
        mGrayPaint.setColor(Color.parseColor("#ABABAB"));
        mGrayPaint.setAntiAlias(true);
        mGrayPaint.setTextSize(DensityUtil.dip2px(context, 12));
        mGrayPaint.setStyle(Paint.Style.FILL);
        mGrayPaint.setStrokeWidth(4);

        //心率曲线
        mWhiteLinePaint = new Paint();
        mWhiteLinePaint.setColor(Color.parseColor("#ff7854"));
        mWhiteLinePaint.setAntiAlias(true);
        mWhiteLinePaint.setStyle(Paint.Style.STROKE);
        mWhiteLinePaint.setStrokeWidth(DensityUtil.dip2px(context, 3));

        //灰色直线
        mGraySoildPaint = new Paint();
        mGraySoildPaint.setAntiAlias(true);
        mGraySoildPaint.setStyle(Paint.Style.STROKE);
        mGraySoildPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        mGraySoildPaint.setColor(Color.parseColor("#ebebeb"));

        //选中区域填充
        mSelectedSoildPaint = new Paint();
        mSelectedSoildPaint.setAntiAlias(true);
        mSelectedSoildPaint.setStyle(Paint.Style.FILL);
        mSelectedSoildPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        mSelectedSoildPaint.setColor(Color.parseColor("#F5F6F7"));

        //白色背景
        mWhiteCanvasPaint = new Paint();
        mWhiteCanvasPaint.setAntiAlias(true);
        mWhiteCanvasPaint.setStyle(Paint.Style.FILL);
        mWhiteCanvasPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        mWhiteCanvasPaint.setColor(Color.parseColor("#FFFFFF"));

        //淡红色块
        mBackgroudPaint = new Paint();
        mBackgroudPaint.setAntiAlias(true);
        mBackgroudPaint.setStyle(Paint.Style.FILL);
        mBackgroudPaint.setStrokeWidth(0);
        mBackgroudPaint.setColor(Color.parseColor("#f4715f"));

        //灰色虚线
        mGrayDashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGrayDashedPaint.setStyle(Paint.Style.STROKE);
        mGrayDashedPaint.setStrokeWidth(DensityUtil.dip2px(context, 0.5f));
        mGrayDashedPaint.setColor(Color.parseColor("#ebebeb"));
        mGrayDashedPaint.setPathEffect(effects);

        //平均线
        mAvgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAvgPaint.setStyle(Paint.Style.STROKE);
        mAvgPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
        mAvgPaint.setColor(Color.parseColor("#e6e6e6"));
        effects = new DashPathEffect(new float[]{30, 8, 30, 8}, 1);
        mAvgPaint.setPathEffect(effects);

        mTriangleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_detail_heart_angle);
        bitmapWidth = mTriangleBitmap.getWidth();
        bitmapHeight = mTriangleBitmap.getHeight();

        mArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heart_detail_arrow);
        arrowBitmapWidth = mArrowBitmap.getWidth();
        arrowBitmapHeight = mArrowBitmap.getHeight();

        //初始化基本类型设置
        mRightLinePadding = DensityUtil.dip2px(context, 12);
        mLeftLinePadding = mRightLinePadding;
        mTrendTypeHeight = DensityUtil.dip2px(context, 40);

        colorWidth = DensityUtil.dip2px(context, 5);

        heartNumberTextSize = DensityUtil.dip2px(context, 16);

        //文字心率显示高度与宽度宽度
        textHeight = DensityUtil.dip2px(context, 20);
        // textWidth is also the left inset where the curve starts, to the right of the Y axis.
        textWidth = DensityUtil.dip2px(context, 22);
        //Y轴数据字体高度
        chatMarinHeight = DensityUtil.dip2px(context, 10);

        linePath = new Path();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mViewWidth = right - left;
        mViewHeight = bottom - top;


        //图表区域高度   总高度 - 文字高度
        chatHeight = mViewHeight - textHeight;
        // The slot width is the plot width (view width less 60dp) divided by 60, so 60 samples fit
        // the view. For example, 1080 px at 3x density gives (1080-180)/60 = 15 px, and 100
        // samples add 40 x 15 = 600 px.
        mAddAllNeed = ((mViewWidth - DensityUtil.dip2px(context, 60)) / 60) * mAddAllNeedNumber;
        chatWidth = mViewWidth - DensityUtil.dip2px(context, 60) + mAddAllNeed;
        colorHeight = (chatHeight - chatMarinHeight) / 6;


    }

    // 计算最大范围
    private void getMaxHeartNumber() {
        // With no samples the extremes are taken as 220 and 40, so for a personal maximum of 80 or
        // more the axis becomes 40 to 220.
        if(heartArray.size()==0){
            maxHeartNumber = 220;
            minHeartNumber = 40;
        }else {
            maxHeartNumber = Integer.valueOf(heartData.getMaxHeart());
            minHeartNumber = Integer.valueOf(heartData.getMinHeart());
        }
        // Rounds the highest sample up to the next zone threshold; with a personal maximum of 200,
        // a peak of 165 gives 180. A highest sample below 40 leaves bHeartNumber at its previous
        // value.
        if (maxHeartNumber >= mPersonMaxHeart) {
            bHeartNumber = 220;
        } else if (maxHeartNumber >= peakValueSport) {
            bHeartNumber = (int) mPersonMaxHeart;
        } else if (maxHeartNumber >= anaerobicSport) {
            bHeartNumber = peakValueSport;
        } else if (maxHeartNumber >= aerobicSport) {
            bHeartNumber = anaerobicSport;
        } else if (maxHeartNumber >= weightControlSport) {
            bHeartNumber = aerobicSport;
        } else if (maxHeartNumber >= lightSport) {
            bHeartNumber = weightControlSport;
        } else if (maxHeartNumber >= 40) {
            bHeartNumber = lightSport;
        }

        // Rounds the lowest sample down to the threshold at or below it, falling back to 40. A low
        // of 110 with the thresholds above gives 100, so a top of 180 makes the span 80.
        if (minHeartNumber >= mPersonMaxHeart) {
            aHeartNumber = (int) mPersonMaxHeart;
        } else if (minHeartNumber >= peakValueSport) {
            aHeartNumber = peakValueSport;
        } else if (minHeartNumber >= anaerobicSport) {
            aHeartNumber = anaerobicSport;
        } else if (minHeartNumber >= aerobicSport) {
            aHeartNumber = aerobicSport;
        } else if (minHeartNumber >= weightControlSport) {
            aHeartNumber = weightControlSport;
        } else if (minHeartNumber >= lightSport) {
            aHeartNumber = lightSport;
        } else {
            aHeartNumber = 40;
        }
        mMaxHeartNumber = bHeartNumber - aHeartNumber;
    }

    //绘制出用户当前点击的区域心率段
    private void drawUserClickHeart(Canvas canvas) {
        // The y for a bpm value is chatHeight - (value - aHeartNumber) * lineY, the same mapping
        // the curve uses, and the band is drawn only inside the axis range. This runs before
        // drawLine and drawVerHearAear, so lineY here holds the value from the previous draw.
        if (mSelectSportA >= aHeartNumber && mSelectSportB <= bHeartNumber) {
            canvas.drawRect(colorWidth, chatHeight - ((mSelectSportB - aHeartNumber) * lineY), chatWidth + colorWidth, chatHeight - ((mSelectSportA - aHeartNumber) * lineY), mSelectedSoildPaint);
        }

        //如果只有最大心率没有预期心率  则最大心率默认为用户自身最高心率
        if (bHeartNumber == mPersonMaxHeart && mSelectSportA == peakValueSport) {
            canvas.drawRect(colorWidth, chatHeight - ((bHeartNumber - aHeartNumber) * lineY), chatWidth + colorWidth, chatHeight - ((mSelectSportA - aHeartNumber) * lineY), mSelectedSoildPaint);
        }

    }

    // 绘制 文字 时间
    private void drawTimeText(Canvas canvas) {
        //如果数据有  则有时间显示
        if (startTime != 0 &&mTranslate>= 0) {
            // mTranslate is never positive, so the start label and its marker appear only while
            // the chart is scrolled fully to the left.
            canvas.drawText(Utils.getDateFormat15(startTime), mTranslate+colorWidth + colorWidth, chatHeight + heartNumberTextSize, mGrayPaint);
            canvas.drawBitmap(mTriangleBitmap, mTranslate + colorWidth + textWidth - bitmapWidth /2, chatHeight - bitmapHeight, mGrayPaint);
        }
        //非全天心率显示中间时间
        if (startTime != 0 && endTime != 0 && endTime - startTime > 1000 * 60 * 2 && !heartData.getSportHeartRateType().isAllDayHeart()) {
            // The middle label shows the midpoint time at the chart's horizontal centre. It
            // appears only for spans over two minutes (120000 ms) that are not all-day data.
            canvas.drawText(Utils.getDateFormat15((startTime + endTime) / 2), mTranslate+(chatWidth / 2 - colorWidth) , chatHeight + heartNumberTextSize, mGrayPaint);
            canvas.drawBitmap(mTriangleBitmap, mTranslate+(chatWidth / 2 + textWidth / 2 - bitmapWidth /2) , chatHeight - bitmapHeight, mGrayPaint);
        }
        //如果数据有  则有时间显示
        if (endTime != 0) {
            canvas.drawText(Utils.getDateFormat15(endTime), mTranslate+chatWidth - colorWidth * 2, chatHeight + heartNumberTextSize, mGrayPaint);
        }

        // The end marker is drawn even without data, just past the right end of the scrolled
        // chart.
        canvas.drawBitmap(mTriangleBitmap, mTranslate+(chatWidth + bitmapWidth/2), chatHeight - bitmapHeight, mGrayPaint);

        // The arrow is fixed at the visible right edge, not shifted by mTranslate, and disappears
        // once mTranslate reaches -mAddAllNeed.
        if(mAddAllNeed>0  && mTranslate != -mAddAllNeed){
            canvas.drawBitmap(mArrowBitmap, chatWidth + colorWidth + textWidth - mAddAllNeed - arrowBitmapWidth
                    , chatHeight/2 - arrowBitmapHeight/2, mGrayPaint);

        }

    }

    /**
     * 垂直方向Y轴文字
     *
     * @param canvas
     */
    private void drawVerHearAear(Canvas canvas) {
        // Steps down from the axis top in tenths of the personal maximum. At each step within 5
        // bpm of a zone threshold, it draws that threshold's label at the step's height and a
        // dashed line at the threshold's exact height. With a personal maximum of 200 and a top of
        // 180, the steps 180, 160, 140, 120 and 100 each match one threshold, and the loop stops
        // at 80, below lightSport - 5 = 95.
        Path path = new Path();
        //y轴方向  每个数据点
        lineY = (chatHeight - chatMarinHeight) / mMaxHeartNumber;
        float tHeartNumber = bHeartNumber;
        int i = 0;
        while ((int) (tHeartNumber - (mPersonMaxHeart * 0.1 * i)) >= (lightSport - 5)) {

            //第一个刻度  之后从用户最大心率开始递减
            if (tHeartNumber == 220 && mPersonMaxHeart != 220) {
                // A top of 220 gets a lone label; the loop then restarts from the personal maximum
                // with i still 0, so later steps land on the thresholds. Labels sit at x = -17dp,
                // left of the axis, inside the 25dp margin that onDraw opens with its translate.
                canvas.drawText(new StringBuilder().append((int) (tHeartNumber - (mPersonMaxHeart * 0.1 * i))).toString(), 0 - DensityUtil.dip2px(context, 17), chatHeight - (((int) (tHeartNumber - (mPersonMaxHeart * 0.1 * i)) - aHeartNumber) * lineY) + colorWidth, mGrayPaint);
                tHeartNumber = (int) mPersonMaxHeart;
                continue;
            }
            //轻度心率刻度
            if (Math.abs((int) (tHeartNumber - (mPersonMaxHeart * 0.1 * i)) - lightSport) < 5) {
                // Each matching branch increments i and continues, so a step draws at most one
                // threshold.
                canvas.drawText(new StringBuilder().append(lightSport).toString(), 0 - DensityUtil.dip2px(context, 17), chatHeight - (((int) (tHeartNumber - (mPersonMaxHeart * 0.1 * i)) - aHeartNumber) * lineY) + colorWidth, mGrayPaint);
                path.moveTo(colorWidth, (chatHeight - ((lightSport - aHeartNumber) * lineY)));
                // Dashed lines end at the visible right edge (chart width plus insets less
                // mAddAllNeed) and do not move with scrolling.
                path.lineTo(chatWidth + colorWidth + textWidth - mAddAllNeed, (chatHeight - ((lightSport - aHeartNumber) * lineY)));
                canvas.drawPath(path, mGrayDashedPaint);
                i++;
                continue;
            }
            //燃脂心率刻度
            if (Math.abs((int) (tHeartNumber - (mPersonMaxHeart * 0.1 * i)) - weightControlSport) < 5) {
                canvas.drawText(new StringBuilder().append(weightControlSport).toString(), 0 - DensityUtil.dip2px(context, 17), chatHeight - (((int) (tHeartNumber - (mPersonMaxHeart * 0.1 * i)) - aHeartNumber) * lineY) + colorWidth, mGrayPaint);
                path.moveTo(colorWidth, (chatHeight - ((weightControlSport - aHeartNumber) * lineY)));
                path.lineTo(chatWidth + colorWidth + textWidth - mAddAllNeed, (chatHeight - ((weightControlSport - aHeartNumber) * lineY)));
                canvas.drawPath(path, mGrayDashedPaint);
                i++;
                continue;
            }

            //刻度线第二个刻度
            if (Math.abs((int) (tHeartNumber - (mPersonMaxHeart * 0.1 * i)) - aerobicSport) < 5) {
                canvas.drawText(new StringBuilder().append(aerobicSport).toString(), 0 - DensityUtil.dip2px(context, 17), chatHeight - (((int) (tHeartNumber - (mPersonMaxHeart * 0.1 * i)) - aHeartNumber) * lineY) + colorWidth, mGrayPaint);
                path.moveTo(colorWidth, (chatHeight - ((aerobicSport - aHeartNumber) * lineY)));
                path.lineTo(chatWidth + colorWidth + textWidth - mAddAllNeed, (chatHeight - ((aerobicSport - aHeartNumber) * lineY)));
                canvas.drawPath(path, mGrayDashedPaint);
                i++;
                continue;
            }
            //刻度线第三个刻度
            if (Math.abs((int) (tHeartNumber - (mPersonMaxHeart * 0.1 * i)) - anaerobicSport) < 5) {
                canvas.drawText(new StringBuilder().append(anaerobicSport).toString(), 0 - DensityUtil.dip2px(context, 17), chatHeight - (((int) (tHeartNumber - (mPersonMaxHeart * 0.1 * i)) - aHeartNumber) * lineY) + colorWidth, mGrayPaint);
                path.moveTo(colorWidth, (chatHeight - ((anaerobicSport - aHeartNumber) * lineY)));
                path.lineTo(chatWidth + colorWidth + textWidth - mAddAllNeed, (chatHeight - ((anaerobicSport - aHeartNumber) * lineY)));
                canvas.drawPath(path, mGrayDashedPaint);
                i++;
                continue;
            }
            //刻度线第四个刻度
            if (Math.abs((int) (tHeartNumber - (mPersonMaxHeart * 0.1 * i)) - peakValueSport) < 5) {
                canvas.drawText(new StringBuilder().append(peakValueSport).toString(), 0 - DensityUtil.dip2px(context, 17), chatHeight - (((int) (tHeartNumber - (mPersonMaxHeart * 0.1 * i)) - aHeartNumber) * lineY) + colorWidth, mGrayPaint);
                path.moveTo(colorWidth, (chatHeight - ((peakValueSport - aHeartNumber) * lineY)));
                path.lineTo(chatWidth + colorWidth + textWidth - mAddAllNeed, (chatHeight - ((peakValueSport - aHeartNumber) * lineY)));
                canvas.drawPath(path, mGrayDashedPaint);
                i++;
                continue;
            }
            //刻度线最高心率刻度
            if (Math.abs((int) (tHeartNumber - (mPersonMaxHeart * 0.1 * i)) - mPersonMaxHeart) < 5) {
                canvas.drawText(new StringBuilder().append((int) (mPersonMaxHeart)).toString(), 0 - DensityUtil.dip2px(context, 17), chatHeight - (((int) (tHeartNumber - (mPersonMaxHeart * 0.1 * i)) - aHeartNumber) * lineY) + colorWidth, mGrayPaint);
                path.moveTo(colorWidth, (chatHeight - ((mPersonMaxHeart - aHeartNumber) * lineY)));
                path.lineTo(chatWidth + colorWidth + textWidth - mAddAllNeed, (chatHeight - ((mPersonMaxHeart - aHeartNumber) * lineY)));
                canvas.drawPath(path, mGrayDashedPaint);
                i++;
                continue;
            }
            i++;
        }
        // A bottom of 40 matches no threshold, so its label is drawn separately at the base of the
        // plot.
        if (aHeartNumber == 40) {
            canvas.drawText(new StringBuilder().append(aHeartNumber).toString(), 0 - DensityUtil.dip2px(context, 17), chatHeight + colorWidth, mGrayPaint);
        }
        // Clears the path, which has gathered every dashed segment, before drawing the solid Y
        // axis at x = colorWidth.
        path.reset();
        //画出Y轴
        path.moveTo(colorWidth, chatMarinHeight);
        path.lineTo(colorWidth, chatHeight);
        canvas.drawPath(path, mGraySoildPaint);
    }


    /**
     * 背景边框
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        // Outlines the top, right and bottom edges of the visible plot box; the left edge is the Y
        // axis drawn by drawVerHearAear. The right x is the same as the dashed lines and the right
        // white mask in onDraw.
        Path path = new Path();
        //边框 左上 -> 右上 -> 右下 -> 左下
        path.moveTo(colorWidth, chatMarinHeight);
        path.lineTo(colorWidth + chatWidth + textWidth - mAddAllNeed, chatMarinHeight);
        path.lineTo(colorWidth + chatWidth + textWidth - mAddAllNeed, chatHeight);
        path.lineTo(colorWidth + chatWidth + textWidth - mAddAllNeed, chatHeight);
        path.lineTo(colorWidth, chatHeight);
        canvas.drawPath(path, mGraySoildPaint);

        path.reset();
    }


    /**
     * 画出直线
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        // Builds one path over all samples, with x = mTranslate + textWidth + colorWidth + lineX *
        // i and y = chatHeight - (sample - aHeartNumber) * lineY. Zero samples break the path, and
        // other neighbouring pairs are joined by cubic Bezier segments.
        Path path = new Path();
        avgHeartNumber = 0;
        /**
         * 数据个数1小于等于的时候 特殊处理
         */
        if (heartArray.size() == 0 || heartArray.size() == 1) {
            // A single sample is drawn as a flat line across the chart in a fixed colour. It is
            // scaled against the personal maximum rather than the axis range, and it also becomes
            // the average.
            if (heartArray.size() == 1) {
                int max = peakValueSport;
                int min = lightSport;
                mWhiteLinePaint.setColor(Color.argb(255, 92, 225, 237));
                //直线长度(x轴)
                lineX = (chatWidth - textWidth);
                //y轴方向  每个数据点
                lineY = (chatHeight - chatMarinHeight) / (mPersonMaxHeart);
                path.moveTo(mTranslate+textWidth + colorWidth, (chatHeight - (heartArray.get(0) * lineY)));
                path.lineTo(mTranslate+colorWidth + chatWidth, (chatHeight - (heartArray.get(0) * lineY)));
                canvas.drawPath(path, mWhiteLinePaint);
                avgHeartNumber = heartArray.get(0);
                return;
            }
            // With no samples nothing is drawn, and the average stays zero.
            if (heartArray.size() == 0) {
                return;
            }
        }

        //直线长度(x轴)
        lineX = (chatWidth - textWidth) / (float) (heartArray.size() - 1);
        //y轴方向  每个数据点
        lineY = (chatHeight - chatMarinHeight) / (mMaxHeartNumber);
        /**
         * 相邻两点之间逐段绘制贝塞尔曲线
         */
        for (int i = 0; i < heartArray.size() - 1; i++) {
            int heartNumberLast = 0;
            // The previous value is loaded only from i = 2 on; below that it stays 0.
            if (i > 1) {
                heartNumberLast = heartArray.get(i - 1) - aHeartNumber;
            }
            // Values are offset by aHeartNumber, so a zero sample becomes -aHeartNumber; the
            // checks below use that to detect gaps.
            int heartNumber = heartArray.get(i) - aHeartNumber;
            int heartNumberNext = heartArray.get(i + 1) - aHeartNumber;

            //第一个点处理
            if (i == 0) {
                path.moveTo(mTranslate+textWidth + colorWidth + lineX * i, (chatHeight - (heartNumber * lineY)));
                // If the second sample is a gap, a 3dp stub keeps the first sample visible.
                if (heartNumberNext == -aHeartNumber) {
                    path.lineTo(mTranslate+textWidth + colorWidth + lineX * i + DensityUtil.dip2px(context, 3), (chatHeight - (heartNumber * lineY)));
                }
            }
            //最后一个点处理
            if (i == heartArray.size() - 2) {
                // On the last segment, a gap before the final sample gets a 3dp stub drawn
                // backward so that the final sample shows.
                if (heartNumber == -aHeartNumber) {
                    path.moveTo(mTranslate+textWidth + colorWidth + lineX * (i + 1), (chatHeight - (heartNumberNext * lineY)));
                    path.lineTo(mTranslate+textWidth + colorWidth + lineX * (i + 1) - DensityUtil.dip2px(context, 3), (chatHeight - (heartNumberNext * lineY)));
                }
            }
            //两点之间处理  如果断点漏点直接画到图表边缘
            if (heartNumber == -aHeartNumber) {
                // A gap only moves the pen to the next sample's height, so nothing is drawn
                // through the gap.
                if (i < heartArray.size() - 1) {
                    path.moveTo(mTranslate+textWidth + colorWidth + lineX * i, (chatHeight - (heartNumberNext * lineY)));
                } else {
                    path.moveTo(mTranslate+textWidth + colorWidth + lineX * i, (chatHeight - (heartNumber * lineY)));
                }
            } else if (heartNumberNext == -aHeartNumber) {
                if (i < heartArray.size() - 1) {
                    path.moveTo(mTranslate+textWidth + colorWidth + lineX * i, (chatHeight - (heartNumber * lineY)));
                    // A sample with gaps on both sides would otherwise draw nothing, so it gets a
                    // 3dp stub.
                    if (i > 1) {
                        if (heartNumberLast == -aHeartNumber) {
                            path.lineTo(mTranslate+textWidth + colorWidth + lineX * i + DensityUtil.dip2px(context, 3), (chatHeight - (heartNumber * lineY)));
                        }
                    }
                } else {
                    path.moveTo(mTranslate+textWidth + colorWidth + lineX * i, (chatHeight - (heartNumber * lineY)));
                }

            }
            else {
                //贝塞尔曲线两个控制点位置
                float controlPoint1X = (mTranslate*2 + textWidth + colorWidth + lineX * i + textWidth + colorWidth + lineX * (i + 1)) / 2.0f;
                float controlPoint1Y = (chatHeight - (heartNumber * lineY));
                float controlPoint2X = controlPoint1X;
                float controlPoint2Y = (chatHeight - (heartNumberNext * lineY));

                path.moveTo(mTranslate+textWidth + colorWidth + lineX * i, (chatHeight - (heartNumber * lineY)));

                //画贝塞尔曲线
                path.cubicTo(controlPoint1X, controlPoint1Y, controlPoint2X, controlPoint2Y, mTranslate+textWidth + colorWidth + lineX * (i + 1), (chatHeight - (heartNumberNext * lineY)));

            }
        }

        // The average comes from the data, not from the samples drawn.
        avgHeartNumber = Integer.valueOf(heartData.getAverageHeart());
        int max = peakValueSport;
        int min = lightSport;

        // The gradient runs vertically between the axis bounds, except that a bottom of 40 is
        // replaced by lightSport and a top above peakValueSport is capped at it.
        int maxColor = bHeartNumber;
        int minColor = aHeartNumber;
        if (minColor == 40) {
            minColor = min;
        }
        if (maxColor > peakValueSport) {
            maxColor = max;
        }
        // Colours are interpolated linearly with integer division, from (92,225,237) at lightSport
        // to (253,204,82) at peakValueSport, and CLAMP holds the end colours beyond that range. A
        // value halfway between, such as 140 between 100 and 180, maps to (172,215,160).
        Shader mShader = new LinearGradient(0, (chatHeight - ((minColor - aHeartNumber) * lineY)), 0, (chatHeight - ((maxColor - aHeartNumber) * lineY)),
                new int[]{Color.argb(255, (92 + (((minColor - min) * 161) / (max - min))), (225 - (((minColor - min) * 21) / (max - min))), (237 - (((minColor - min) * 155) / (max - min)))),
                        Color.argb(255, (92 + (((maxColor - min) * 161) / (max - min))), (225 - (((maxColor - min) * 21) / (max - min))), (237 - (((maxColor - min) * 155) / (max - min))))}, null, Shader.TileMode.CLAMP);
        mWhiteLinePaint.setShader(mShader);

        canvas.drawPath(path, mWhiteLinePaint);

    }

    private void drawAvgLine(Canvas canvas) {
        Path path = new Path();
        //平均线
        path.moveTo(colorWidth, (chatHeight - ((avgHeartNumber - aHeartNumber) * lineY)));
        path.lineTo(colorWidth + chatWidth, (chatHeight - ((avgHeartNumber - aHeartNumber) * lineY)));
        canvas.drawPath(path, mAvgPaint);
        canvas.drawText(new StringBuilder().append(avgHeartNumber).toString(), chatWidth + 8, (chatHeight - ((avgHeartNumber - aHeartNumber) * lineY)) + colorWidth, mGrayPaint);
    }

    public HeartData getHeartData() {
        return heartData;
    }

    /**
     * A null argument clears the samples and times and resets the axis to 40 to 220. Otherwise it
     * takes the samples and times, resets scrolling, resizes the chart and recomputes the axis.
     * Both paths request a redraw.
     */
    public void setHeartData(HeartData heartData) {
        if (heartData != null) {
            linePath.reset();
            this.heartData = heartData;
            heartArray = heartData.getHeartArray();
            startTime = heartData.getStartTime();
            endTime = heartData.getEndTime();

            // Up to 60 samples fit the view width, and each further sample adds a slot; 100
            // samples give 40 extra.
            if(heartData.getHeartArray().size()>60){
                mAddAllNeedNumber = heartData.getHeartArray().size() - 60;
            }else {
                mAddAllNeedNumber = 0;
            }
            // New data always starts scrolled to the left end.
            mTranslate = 0;

            // Same sizing as onLayout; onLayout repeats it with the laid-out width.
            mAddAllNeed = ((mViewWidth - DensityUtil.dip2px(context, 60)) / 60) * mAddAllNeedNumber;
            chatWidth = mViewWidth - DensityUtil.dip2px(context, 60) + mAddAllNeed;

            getMaxHeartNumber();
            invalidate();
        } else {
            heartArray = new ArrayList<>();
            linePath.reset();
            startTime =0L;
            endTime =0L;
            mAddAllNeed = 0;

            bHeartNumber = 220;
            aHeartNumber = 40;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shifts everything 25dp to the right so the Y labels at negative x stay on screen.
        canvas.translate(DensityUtil.dip2px(context,25), 0);

        //绘制用户点击心率段
        drawUserClickHeart(canvas);
        //画线
        drawLine(canvas);
        // These are drawn after the curve. White blocks left of the plot start and right of the
        // visible right edge hide the scrolled-out parts of the curve and band, and the frame,
        // axis and labels drawn next stay on top.
        canvas.drawRect(-DensityUtil.dip2px(context,35), chatMarinHeight, colorWidth + textWidth, chatHeight, mWhiteCanvasPaint);
        canvas.drawRect(chatWidth +colorWidth - mAddAllNeed, chatMarinHeight, chatWidth*2, chatHeight, mWhiteCanvasPaint);
        //绘制背景
        drawBackground(canvas);
        //绘制Y轴刻度
        drawVerHearAear(canvas);

        drawTimeText(canvas);

        // Requests the next frame at once, so the view keeps redrawing; drawUserClickHeart relies
        // on lineY from the frame before.
        invalidate();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                //手指触摸到屏幕开始
                startX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's movement since the last event to mTranslate, then clamps it to
                // the range -mAddAllNeed to 0. With 600 px extra, dragging 50 px left from 0 gives
                // -50, and dragging further stops at -600.
                int moves = (int) (event.getX() - startX);
                startX = event.getX();
                mTranslate = mTranslate +moves;
                if (mTranslate < -mAddAllNeed) {
                    mTranslate = -mAddAllNeed;
                }
                if (mTranslate > 0) {
                    mTranslate = 0;
                }

                invalidate();//通过刷新视图，实现移动的效果
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returns true for every event, so ACTION_MOVE events keep arriving after ACTION_DOWN.
        return true;
    }
}
