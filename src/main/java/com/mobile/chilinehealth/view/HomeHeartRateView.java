/*
 * Draws a heart-rate curve for one HeartData record against bpm bounds taken from zone thresholds,
 * which are fractions of 220 minus the user's age. setHeartData stores the samples, calls
 * getMaxHeartNumber to pick the visible top and bottom bpm, and widens the plot when there are
 * more than 60 samples; onLayout recomputes the same sizes when the view size changes. onDraw
 * shifts the canvas, draws the curve, covers the margins with background-coloured rectangles, then
 * draws the frame, the y labels with dashed zone lines, and the time labels. setProgress turns a
 * scroll position into the negative x offset mTranslate used by the curve and the time labels.
 * Sizes such as chatHeight, chatWidth and mMaxHeartNumber are shared between these steps, so
 * bounds and sizes must be set before a draw.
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
import android.view.View;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.model.HeartData;
import com.mobile.chilinehealth.utils.DensityUtil;
import com.mobile.chilinehealth.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomeHeartRateView extends View {

    /**
     * Replaced in the constructor and in getMaxHeartNumber by 220 minus the user's age; the zone
     * thresholds below are fixed fractions of it.
     */
    private float mPersonMaxHeart = 220;  //用户最大心率
    private int peakHeart = 0; //峰值心率数据
    private int anaerobicHeart = 0; //无氧心率数据
    private int aerobicsHeart = 0; //有氧心率数据
    private int weightHeart = 0; //体重控制心率数据
    private int lowHeart = 0; //低强度心率数据
    private int normalHeart = 0; //平静心率数据
    /**
     * Taken from heartData's max and min when samples exist, or 220 and 0 when the array is empty;
     * they decide bHeartNumber and aHeartNumber.
     */
    private int maxHeartNumber = 0;
    private int minHeartNumber = 0;
    private int aHeartNumber = 40; //界面中显示最下方的数
    private int bHeartNumber = 220; //界面中显示最上方的数
    /**
     * Divides the plot height to give pixels per bpm in drawVerHearAear and drawLine; for example,
     * bounds 95 and 152 give 57.
     */
    private float mMaxHeartNumber = 0; //界面显示的心率范围（最上方的数减最下方的数）
    /**
     * Each threshold is the ceiling of 90, 80, 70, 60 or 50 percent of mPersonMaxHeart; at age 30
     * the maximum is 190 and the thresholds are 171, 152, 133, 114 and 95.
     */
    public int peakValueSport = 0; //峰值运动的范围
    public int anaerobicSport = 0; //无氧心率运动的范围
    public int aerobicSport = 0; //有氧心率运动的范围
    public int weightControlSport = 0; //体重控制心率运动的范围
    public int lightSport = 0; //轻度心率运动的范围
    public int mSelectSportA = 0;
    public int mSelectSportB = 0;
    /**
     * Horizontal scroll offset in pixels, zero or negative, set by setProgress and added to the x
     * of the curve and the time labels.
     */
    public int mTranslate = 0;
    /**
     * True only when the current data has more than 60 samples; onLayout then reserves a second
     * text row below the plot.
     */
    private boolean mCanMoved = false;
    /**
     * mAddAllNeedNumber is the sample count beyond 60; mAddAllNeed is the extra plot width in
     * pixels for them, at (view width minus 60dp) / 60 per sample.
     */
    public int mAddAllNeedNumber = 0;
    public int mAddAllNeed = 0;
    private Context context;
    private List<Integer> heartArray = new ArrayList<Integer>();
    private Paint mGrayPaint;
    private Paint mWhiteLinePaint;
    private Paint mGraySoildPaint;
    private Paint mBackgroudPaint;

    private Paint mWhiteCanvasPaint;
    private Paint mGrayDashedPaint;
    private Paint mAvgPaint;

    private Bitmap mTriangleBitmap;
    int bitmapWidth;
    int bitmapHeight;

    private int mViewWidth;
    private int mViewHeight;
    private int textHeight = 0; //底部时间文字区域的高度
    private  int textWidth = 0;//左侧心率区域宽度
    private int mRightLinePadding;
    private int mLeftLinePadding;
    /* 设置  图表主体的高度 */
    private int chatHeight;
    /* 设置  距离图标顶部的高度 */
    private int chatMarinHeight = 0;
    /* 设置  图表主体的宽度 */
    private int chatWidth;
    private int mTrendTypeHeight;
    private int colorHeight;
    private int colorWidth;
    private int heartNumberTextSize;
    int avgHeartNumber = 0;
    private PathEffect effects;
    /**
     * lineX is the pixel step between samples and lineY the pixels per bpm; both are overwritten
     * during each draw.
     */
    float lineX;
    float lineY;
    private HeartData heartData;
    private Path linePath;
    private Paint roundPaint;
    private int mOneDpPixel;
    /**
     * Zero means no time; drawTimeText skips a label whose time is zero.
     */
    private Long startTime = (long) 0;
    private Long endTime = (long) 0;

    public HomeHeartRateView(Context context) {
        this(context, null);
    }

    public HomeHeartRateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Zones are computed here too, so the view can draw before any data arrives; sizes are
     * converted from dp so they scale with screen density.
     */
    public HomeHeartRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mPersonMaxHeart = 220 - Utils.getUserAge(context);
        peakValueSport = (int) Math.ceil(0.9 * mPersonMaxHeart);
        anaerobicSport = (int) Math.ceil(0.8 * mPersonMaxHeart);
        aerobicSport = (int) Math.ceil(0.7 * mPersonMaxHeart);
        weightControlSport = (int) Math.ceil(0.6 * mPersonMaxHeart);
        lightSport = (int) Math.ceil(0.5 * mPersonMaxHeart);
        mOneDpPixel= DensityUtil.dip2px(context,1);
        // Dash pattern of 16 on and 8 off for the zone lines; the field is reassigned further
        // down, but mGrayDashedPaint keeps this first effect object.
        effects = new DashPathEffect(new float[] { 16, 8,16,8 },1);
        // White fill paint with 12dp text, used for axis labels, time labels and the triangle
        // bitmap.
        mGrayPaint = new Paint();
        mGrayPaint.setColor(Color.WHITE);
        mGrayPaint.setAntiAlias(true);
        mGrayPaint.setTextSize(DensityUtil.dip2px(context,12));
        mGrayPaint.setStyle(Paint.Style.FILL);
        mGrayPaint.setStrokeWidth(2);

        mWhiteLinePaint = new Paint();
        mWhiteLinePaint.setColor(Color.WHITE);
        mWhiteLinePaint.setAntiAlias(true);
        mWhiteLinePaint.setStyle(Paint.Style.STROKE);
        mWhiteLinePaint.setStrokeWidth(DensityUtil.dip2px(context,3));

        mGraySoildPaint = new Paint();
        mGraySoildPaint.setAntiAlias(true);
        mGraySoildPaint.setStyle(Paint.Style.STROKE);
        mGraySoildPaint.setStrokeWidth(DensityUtil.dip2px(context,1));
        mGraySoildPaint.setColor(Color.parseColor("#e25544"));
        mBackgroudPaint = new Paint();
        mBackgroudPaint.setAntiAlias(true);
        mBackgroudPaint.setStyle(Paint.Style.FILL);
        mBackgroudPaint.setStrokeWidth(0);
        mBackgroudPaint.setColor(Color.parseColor("#f4715f"));

        // Filled with the chart background colour; onDraw uses it to cover curve parts scrolled
        // outside the plot.
        mWhiteCanvasPaint = new Paint();
        mWhiteCanvasPaint.setAntiAlias(true);
        mWhiteCanvasPaint.setStyle(Paint.Style.FILL);
        mWhiteCanvasPaint.setStrokeWidth(DensityUtil.dip2px(context,1));
        mWhiteCanvasPaint.setColor(Color.parseColor("#F76E5E"));
        mGrayDashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGrayDashedPaint.setStyle(Paint.Style.STROKE);
        mGrayDashedPaint.setStrokeWidth(DensityUtil.dip2px(context,0.5f));
        mGrayDashedPaint.setColor(Color.parseColor("#e35645"));
        mGrayDashedPaint.setPathEffect(effects);
        mAvgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAvgPaint.setStyle(Paint.Style.STROKE);
        mAvgPaint.setStrokeWidth(DensityUtil.dip2px(context,2));
        mAvgPaint.setColor(Color.parseColor("#d64e3e"));
        effects = new DashPathEffect(new float[] { 30, 8,30,8 },1);
        mAvgPaint.setPathEffect(effects);


        // The marker's size is kept so drawTimeText can centre it horizontally and rest it on the
        // plot's bottom edge.
        mTriangleBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_detail_heart_angle);
        bitmapWidth = mTriangleBitmap.getWidth();
        bitmapHeight = mTriangleBitmap.getHeight();
        mRightLinePadding = DensityUtil.dip2px(context,12);
        mLeftLinePadding = mRightLinePadding;
        mTrendTypeHeight = DensityUtil.dip2px(context,40);
        colorWidth = DensityUtil.dip2px(context,5);
        heartNumberTextSize = DensityUtil.dip2px(context,16);
        textHeight = DensityUtil.dip2px(context,20);
        textWidth =   DensityUtil.dip2px(context,22);
        chatMarinHeight = DensityUtil.dip2px(context,10);
        linePath = new Path();
    }

    /**
     * Recomputes the plot from the laid-out size: height minus one text row, or two when scrolling
     * is on, and width minus 60dp plus the extra width. Integer division happens before
     * multiplying, so with a 300px base width and 40 extra samples the extra is 300/60*40 = 200px
     * and chatWidth becomes 500px.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mViewWidth = right - left;
        mViewHeight = bottom - top;

        if(mCanMoved){
            chatHeight = mViewHeight - textHeight*2; //心率界面主体显示的高度
        }else{
            chatHeight = mViewHeight - textHeight; //心率界面主体显示的高度
        }
        mAddAllNeed = (mViewWidth-DensityUtil.dip2px(context,60))/60*mAddAllNeedNumber;
        chatWidth = mViewWidth-DensityUtil.dip2px(context,60)+mAddAllNeed; //设置显示的X轴数据的宽度
        colorHeight = (chatHeight-chatMarinHeight)/6;
    }

    /**
     * The curve is drawn first so the two background rectangles can hide any of it scrolled past
     * the left label area or the right edge; frame, labels and times then go on top. The canvas is
     * shifted 25dp right first so the y labels at negative x stay visible.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(DensityUtil.dip2px(context,25),0);
        drawLine(canvas);
        canvas.drawRect(-DensityUtil.dip2px(context,35),chatMarinHeight,colorWidth+textWidth,chatHeight,mWhiteCanvasPaint);
        canvas.drawRect(chatWidth+colorWidth-mAddAllNeed,chatMarinHeight,chatWidth*2,chatHeight,mWhiteCanvasPaint);
        drawBackground(canvas); //画图表边框
        drawVerHearAear(canvas); //画Y轴心率刻度及虚线
        drawTimeText(canvas);
    }

    /**
     * 根据最大与最小心率计算界面显示的上下限.
     */
    private  void  getMaxHeartNumber() {
        // Thresholds are recomputed from the current user age on every call, so new data picks up
        // an age change.
        mPersonMaxHeart = 220 - Utils.getUserAge(context);
        peakValueSport = (int) Math.ceil(0.9 * mPersonMaxHeart);
        anaerobicSport = (int) Math.ceil(0.8 * mPersonMaxHeart);
        aerobicSport = (int) Math.ceil(0.7 * mPersonMaxHeart);
        weightControlSport = (int) Math.ceil(0.6 * mPersonMaxHeart);
        lightSport = (int) Math.ceil(0.5 * mPersonMaxHeart);
        // With no samples heartData is not read, which lets setHeartData(null) call this; 220 and
        // 0 then give bounds 220 and 40.
        if (heartArray.size() == 0){
            maxHeartNumber = 220;
            minHeartNumber = 0;
        }
        else{
            maxHeartNumber = Integer.valueOf(heartData.getMaxHeart());
            minHeartNumber = Integer.valueOf(heartData.getMinHeart());
        }
        // The top bound is the next threshold above the data maximum; at age 30 a maximum of 140
        // is at least 133, so the top becomes 152. A maximum at or over the personal maximum jumps
        // to 220, and one below 40 leaves the previous top unchanged.
        if(maxHeartNumber>=mPersonMaxHeart){
            bHeartNumber = 220;
        }else if(maxHeartNumber>=peakValueSport){
            bHeartNumber = (int) mPersonMaxHeart;
        }else if(maxHeartNumber>=anaerobicSport){
            bHeartNumber = peakValueSport;
        }else if(maxHeartNumber>=aerobicSport){
            bHeartNumber = anaerobicSport;
        }else if(maxHeartNumber>=weightControlSport){
            bHeartNumber = aerobicSport;
        }else if(maxHeartNumber>=lightSport){
            bHeartNumber = weightControlSport;
        }else if(maxHeartNumber>=40){
            bHeartNumber = lightSport;
        }
        
        // The bottom bound is the highest threshold at or below the data minimum, else 40; at age
        // 30 a minimum of 100 gives 95, so the range is 152 - 95 = 57 bpm.
        if (minHeartNumber>=mPersonMaxHeart) {

            aHeartNumber = (int) mPersonMaxHeart;
            
        } else if (minHeartNumber>=peakValueSport) {
            aHeartNumber = peakValueSport;
            
        } else if (minHeartNumber>=anaerobicSport) {
            aHeartNumber = anaerobicSport;
            
        } else if (minHeartNumber>=aerobicSport) {
            aHeartNumber = aerobicSport;
        } else if (minHeartNumber>=weightControlSport) {
            aHeartNumber = weightControlSport;
        } else if (minHeartNumber>=lightSport) {
            aHeartNumber = lightSport;
        } else{
            aHeartNumber = 40;
        }
        mMaxHeartNumber = bHeartNumber - aHeartNumber;
    }

    /**
     * 画底部的开始、结束时间及三角标记.
     *
     * @param canvas the canvas
     */
    private void drawTimeText(Canvas canvas){
        // The start time and its triangle are drawn only while mTranslate is not negative, that is
        // while the chart is not scrolled left.
        if(startTime != 0 && mTranslate>=0){
            canvas.drawText(Utils.getDateFormat15(startTime),mTranslate+colorWidth+colorWidth,chatHeight+heartNumberTextSize,mGrayPaint);
            canvas.drawBitmap(mTriangleBitmap,mTranslate+colorWidth+textWidth-bitmapWidth/2,chatHeight-bitmapHeight,mGrayPaint);
        }
        // The end label sits near the scrolled right end of the data, shifted left by two
        // colorWidth so it stays under the data.
        if(endTime != 0){
            canvas.drawText(Utils.getDateFormat15(endTime),mTranslate+chatWidth-colorWidth*2,chatHeight+heartNumberTextSize,mGrayPaint);
        }
        // The end triangle is drawn even without an end time, just right of the scrolled data end.
        canvas.drawBitmap(mTriangleBitmap,mTranslate+chatWidth+bitmapWidth/2,chatHeight-bitmapHeight,mGrayPaint);
    }

    /**
     * 绘制 Y轴的心率刻度 并且画虚线.
     *
     * @param canvas the canvas
     */
    private void drawVerHearAear(Canvas canvas) {
        Path path = new Path();
        
        // Pixels per bpm over the plot between chatMarinHeight and chatHeight.
        lineY = (chatHeight-chatMarinHeight) / mMaxHeartNumber;
        float tHeartNumber = bHeartNumber; //最上方的数
        int i = 0;
        // Walks down from the top bound in steps of a tenth of the personal maximum until below
        // lightSport minus 2; a step within 5 bpm of a threshold labels it and draws its dashed
        // line. At age 30 with top 152, steps 152, 133, 114 and 95 hit four zones and 76 ends the
        // loop.
        while((int) (tHeartNumber - 0.1 * mPersonMaxHeart * i)>=lightSport-2){

            // A top of 220 above the personal maximum gets its own label, then the walk restarts
            // from the personal maximum; i is not incremented, so the next pass uses i = 0.
            if(tHeartNumber==220 && mPersonMaxHeart != 220){
                canvas.drawText(new StringBuilder().append((int) (tHeartNumber - 0.1 * mPersonMaxHeart * i)).toString(), 0-DensityUtil.dip2px(context,17), chatHeight - ((int) (tHeartNumber - 0.1 * mPersonMaxHeart * i) - aHeartNumber) * lineY + colorWidth, mGrayPaint);
                tHeartNumber = (int) mPersonMaxHeart;
                continue;
            }else if(Math.abs((int) (tHeartNumber - 0.1 * mPersonMaxHeart * i) - lightSport )<5){
                canvas.drawText(new StringBuilder().append(lightSport).toString(), 0-DensityUtil.dip2px(context,17), chatHeight - ((int) (tHeartNumber - 0.1 * mPersonMaxHeart * i) - aHeartNumber) * lineY + colorWidth, mGrayPaint);
                path.moveTo(colorWidth, chatHeight - (lightSport- aHeartNumber) * lineY);
                path.lineTo(chatWidth+colorWidth+textWidth-mAddAllNeed, chatHeight - (lightSport - aHeartNumber) * lineY);
                canvas.drawPath(path, mGrayDashedPaint);
            }else if(Math.abs((int) (tHeartNumber - 0.1 * mPersonMaxHeart * i) - weightControlSport)<5){
                canvas.drawText(new StringBuilder().append(weightControlSport).toString(), 0-DensityUtil.dip2px(context,17), chatHeight - ((int) (tHeartNumber - 0.1 * mPersonMaxHeart * i) - aHeartNumber) * lineY + colorWidth, mGrayPaint);
                path.moveTo(colorWidth, chatHeight - (weightControlSport - aHeartNumber) * lineY);
                path.lineTo(chatWidth+colorWidth+textWidth-mAddAllNeed, chatHeight - (weightControlSport - aHeartNumber) * lineY);
                canvas.drawPath(path, mGrayDashedPaint);
            }else if(Math.abs((int) (tHeartNumber - 0.1 * mPersonMaxHeart * i) - aerobicSport)<5){
                canvas.drawText(new StringBuilder().append(aerobicSport).toString(), 0-DensityUtil.dip2px(context,17), chatHeight - ((int) (tHeartNumber - 0.1 * mPersonMaxHeart * i) - aHeartNumber) * lineY + colorWidth, mGrayPaint);
                path.moveTo(colorWidth, chatHeight - (aerobicSport - aHeartNumber) * lineY);
                path.lineTo(chatWidth+colorWidth+textWidth-mAddAllNeed, chatHeight - (aerobicSport - aHeartNumber) * lineY);
                canvas.drawPath(path, mGrayDashedPaint);
            }else if(Math.abs((int) (tHeartNumber - 0.1 * mPersonMaxHeart * i) - anaerobicSport)<5){
                canvas.drawText(new StringBuilder().append(anaerobicSport).toString(), 0-DensityUtil.dip2px(context,17), chatHeight - ((int) (tHeartNumber - 0.1 * mPersonMaxHeart * i) - aHeartNumber) * lineY + colorWidth, mGrayPaint);
                path.moveTo(colorWidth, chatHeight - (anaerobicSport - aHeartNumber) * lineY);
                path.lineTo(chatWidth+colorWidth+textWidth-mAddAllNeed, chatHeight - (anaerobicSport - aHeartNumber) * lineY);
                canvas.drawPath(path, mGrayDashedPaint);
            }else if(Math.abs((int) (tHeartNumber - 0.1 * mPersonMaxHeart * i) - peakValueSport)<5){
                canvas.drawText(new StringBuilder().append(peakValueSport).toString(), 0-DensityUtil.dip2px(context,17), chatHeight - ((int) (tHeartNumber - 0.1 * mPersonMaxHeart * i) - aHeartNumber) * lineY + colorWidth, mGrayPaint);
                path.moveTo(colorWidth, chatHeight - (peakValueSport - aHeartNumber) * lineY);
                path.lineTo(chatWidth+colorWidth+textWidth-mAddAllNeed, chatHeight - (peakValueSport - aHeartNumber) * lineY);
                canvas.drawPath(path, mGrayDashedPaint);
            }else if(Math.abs((int) (tHeartNumber - 0.1 * mPersonMaxHeart * i) - mPersonMaxHeart)<5){
                canvas.drawText(new StringBuilder().append((int) mPersonMaxHeart).toString(), 0-DensityUtil.dip2px(context,17), chatHeight - ((int) (tHeartNumber - 0.1 * mPersonMaxHeart * i) - aHeartNumber) * lineY + colorWidth, mGrayPaint);
                path.moveTo(colorWidth, chatHeight - (mPersonMaxHeart - aHeartNumber) * lineY);
                path.lineTo(chatWidth+colorWidth+textWidth-mAddAllNeed, chatHeight - (mPersonMaxHeart - aHeartNumber) * lineY);
                canvas.drawPath(path, mGrayDashedPaint);
            }
            i++;
        }
        // With the floor at 40 no threshold sits at the bottom, so 40 is labeled at the bottom
        // edge separately.
        if(aHeartNumber == 40){
            canvas.drawText(new StringBuilder().append(aHeartNumber).toString(), 0-DensityUtil.dip2px(context,17), chatHeight+colorWidth, mGrayPaint);
        }
        // The reset drops the dashed segments so the solid left axis is drawn alone.
        path.reset();
        path.moveTo(colorWidth, chatMarinHeight);
        path.lineTo(colorWidth, chatHeight);
        canvas.drawPath(path, mGraySoildPaint);
    }

    /**
     * 画图表边框.
     *
     * @param canvas the canvas
     */
    private void drawBackground(Canvas canvas) {
        // Draws the top, right and bottom edges; the left edge is the solid axis from
        // drawVerHearAear. The right edge subtracts mAddAllNeed, keeping the frame at the visible
        // width while chatWidth grows with long data.
        Path path = new Path();
        path.moveTo(colorWidth , chatMarinHeight);
        path.lineTo(colorWidth+chatWidth+textWidth-mAddAllNeed, chatMarinHeight);
        path.lineTo(colorWidth+chatWidth+textWidth-mAddAllNeed, chatHeight);
        path.lineTo(colorWidth+chatWidth+textWidth-mAddAllNeed, chatHeight);
        path.lineTo(colorWidth, chatHeight);
        canvas.drawPath(path,mGraySoildPaint);
    }

    /**
     * 画线 心率.
     *
     * @param canvas the canvas
     */


    private void drawLine(Canvas canvas) {
        // linePath is cleared on each draw, so a redraw does not append the curve again.
        linePath.reset();
        // The running sum below is replaced at the end by heartData's average, so this value only
        // stands in the empty and single-sample cases.
        avgHeartNumber = 0;
        if (heartArray.size() == 0) {
            return;

        } else if (heartArray.size() == 1) {
            // A single sample is a flat line across the data width, scaled from zero by the
            // personal maximum rather than by the zone bounds.
            lineX = chatWidth - textWidth;
            lineY = (chatHeight-chatMarinHeight) / mPersonMaxHeart;
            linePath.moveTo(mTranslate+textWidth+colorWidth, chatHeight - heartArray.get(0) * lineY);
            linePath.lineTo(mTranslate+colorWidth + chatWidth, chatHeight - heartArray.get(0) * lineY);
            canvas.drawPath(linePath, mWhiteLinePaint);
            avgHeartNumber = heartArray.get(0);
            return;
        } else {
            // n samples share n - 1 equal gaps across the data width; for example, a 500px
            // chatWidth less 44px of text width over 100 samples gives about 4.6px per step.
            lineX = (float) (chatWidth-textWidth ) / (float)(heartArray.size() - 1);
        }
        int k;
        lineY = (chatHeight-chatMarinHeight) / mMaxHeartNumber;
        // Each pass draws the segment from sample i to i + 1 as its own subpath, started by
        // moveTo.
        for (int i = 0; i < heartArray.size() - 1; i++) {
            if (i > 1) {
                k = heartArray.get(i - 1) - aHeartNumber;
            }
            // j and j1 are offsets above the bottom bound; j == -aHeartNumber means the raw sample
            // is 0, which the loop treats as a gap.
            int j = heartArray.get(i) - aHeartNumber;
            int j1 = heartArray.get(i + 1) - aHeartNumber;
            avgHeartNumber = avgHeartNumber + j;
            // A first sample followed by a gap gets a 3dp stub so a lone point stays visible; the
            // last-pair check below does the same leftward for a final sample after a gap.
            if(i == 0){
                linePath.moveTo(mTranslate+textWidth+colorWidth + lineX * i, chatHeight - j * lineY);
                if (j1 == -aHeartNumber) {
                    linePath.lineTo(mTranslate+textWidth+colorWidth + lineX * i+DensityUtil.dip2px(context,3), chatHeight - j * lineY);
                }
            }
            if (i == heartArray.size() - 2) {
                if (j == -aHeartNumber) {
                    linePath.moveTo(mTranslate+textWidth+colorWidth + lineX * (i+1), chatHeight - j1 * lineY);
                    linePath.lineTo(mTranslate+textWidth+colorWidth + lineX * (i+1)-DensityUtil.dip2px(context,3), chatHeight - j1 * lineY);

                }
            }
            // No curve is drawn to or from a zero sample, as moveTo only repositions; a point
            // between two gaps gets a 3dp stub when k shows the previous sample was also zero.
            if (j == -aHeartNumber) {
                if (i < heartArray.size() - 1) {
                    linePath.moveTo(mTranslate+textWidth+colorWidth + lineX * i, chatHeight - j1 * lineY);
                } else {
                    linePath.moveTo(mTranslate+textWidth+colorWidth + lineX * i, chatHeight - j * lineY);
                }
            } else if (j1 == -aHeartNumber) {
                if (i < heartArray.size() - 1) {
                    linePath.moveTo(mTranslate+textWidth+colorWidth + lineX * i, chatHeight - j * lineY);
                    if(i>1){
                        k=heartArray.get(i - 1) - aHeartNumber;
                        if(k == -aHeartNumber  ){
                            linePath.lineTo(mTranslate+textWidth+colorWidth + lineX * i+DensityUtil.dip2px(context,3), chatHeight - j * lineY);
                        }
                    }
                } else {
                    linePath.moveTo(mTranslate+textWidth+colorWidth + lineX * i, chatHeight - j * lineY);
                }
            } else {
                // cx works out to mTranslate plus the x midway between the two samples; both
                // control points share it, one at each sample's height, giving an S-shaped step.
                float cx = ((mTranslate*2+textWidth+colorWidth + lineX * i)+ (textWidth+colorWidth + lineX * (i + 1))) / 2;
                float cy = chatHeight - j * lineY;
                float cy1 = chatHeight - j1 * lineY;
                linePath.moveTo(mTranslate+textWidth+colorWidth + lineX * i, chatHeight - j * lineY);
                linePath.cubicTo(cx,cy,cx, cy1,mTranslate+textWidth+colorWidth + lineX * (i + 1),chatHeight - j1 * lineY);

            }
        }
        avgHeartNumber = Integer.valueOf(heartData.getAverageHeart());
        // The gradient runs vertically between the bottom and top bounds, clamped into lightSport
        // to peakValueSport; colours interpolate in integer math from RGB (92,225,237) at
        // lightSport to (253,204,82) at peakValueSport. At age 30 with bounds 95 and 152 the top
        // colour is (212,210,121).
        int tempMaxHeart = peakValueSport;
        int tempMinHeart = lightSport;
        int start = bHeartNumber;
        int end = aHeartNumber;
        if (end == 40){
            end = tempMinHeart;
        }
        if(start>peakValueSport){
            start = tempMaxHeart;
        }
        // CLAMP keeps the end colours beyond the gradient's two ends.
        Shader mShader = new LinearGradient(0, chatHeight -  (end - aHeartNumber) * lineY, 0, chatHeight- (start - aHeartNumber) * lineY, new int[]{Color.argb(255,(end-tempMinHeart)*(253-92)/(tempMaxHeart-tempMinHeart)+92,225-(end-tempMinHeart)*21/(tempMaxHeart-tempMinHeart),237-(end-tempMinHeart)*155/(tempMaxHeart-tempMinHeart)), Color.argb(255,(start-tempMinHeart)*(253-92)/(tempMaxHeart-tempMinHeart)+92,225-(start-tempMinHeart)*21/(tempMaxHeart-tempMinHeart),237-(start-tempMinHeart)*155/(tempMaxHeart-tempMinHeart))}, null, Shader.TileMode.CLAMP);
        mWhiteLinePaint.setShader(mShader);
        canvas.drawPath(linePath, mWhiteLinePaint);
    }

    public  HeartData getHeartData() {
        return heartData;
    }

    /**
     * Widths are recomputed here from the last laid-out width, since invalidate only redraws and
     * does not run onLayout again.
     */
    public  void setHeartData(HeartData heartData) {
        if(heartData!=null){
            linePath.reset();
            this.heartData = heartData;
            heartArray = heartData.getHeartArray();
            startTime = heartData.getStartTime();
            endTime = heartData.getEndTime();
            getMaxHeartNumber();
            // For example, 100 samples give 40 extra; mAddAllNeedNumber is kept so a later
            // onLayout computes the same extra width.
            if(heartData.getHeartArray().size()> 60){
                mCanMoved = true;
                mAddAllNeedNumber = heartData.getHeartArray().size()-60;
            }else{
                mCanMoved = false;
                mAddAllNeedNumber = 0;
            }
            mAddAllNeed = (mViewWidth-DensityUtil.dip2px(context,60))/60*mAddAllNeedNumber;
            chatWidth = mViewWidth-DensityUtil.dip2px(context,60)+mAddAllNeed;
            invalidate();
        }else{
            // Null clears samples and times; getMaxHeartNumber then reads no data and sets bounds
            // 220 and 40.
            heartArray = new ArrayList<Integer>();
            linePath.reset();
            startTime = Long.valueOf(0);
            endTime  = Long.valueOf(0);
            aHeartNumber = 40;
            bHeartNumber = 220;
            mAddAllNeed = 0;
            getMaxHeartNumber();
            mCanMoved = false;
            invalidate();
        }
    }

    /**
     * True only after data with more than 60 samples.
     */
    public boolean canMoved(){
        return mCanMoved;
    }

    /**
     * Maps progress out of maxProgress to an offset from 0 down to minus mAddAllNeed, multiplying
     * before dividing in integers; 200px extra at 50 of 100 gives -100. maxProgress must not be
     * zero, since integer division by zero throws.
     */
    public void setProgress(int progress,int maxProgress){
        mTranslate = 0-mAddAllNeed*progress/maxProgress;
        linePath.reset();
        invalidate();
    }

}
