/*
 * Draws a heart-rate series as a line scaled to the view's size: samples are spread evenly across
 * the width, and the height is divided into 220 beats. setHeartData swaps in the series and
 * requests a redraw, onLayout records the size, and onDraw rebuilds the path from scratch each
 * time. A zero sample marks a gap, so segments touching it are not drawn and isolated points get a
 * 1dp stub to stay visible. One sample draws a flat white line; two or more draw smoothed gray
 * curves.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chilinehealth.model.HeartData;
import com.mobile.chilinehealth.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SmallHeartRateView extends View{
	private Context context;
	private Path linePath;
	private int mViewWidth;
	private int mViewHeight;
	private float mPersonMaxHeart = 220;// 人最大的心跳上限
	private HeartData heartData;
	public Paint mWhitePaint;// 画笔
	public Paint mGrayPaint;// 画笔
	/**
	 * lineX is the pixel gap between samples and lineY the pixels per beat; drawLine recomputes
	 * both on every draw.
	 */
	float lineX;// 每个刻度
	float lineY;// 每个刻度
	private List<Integer> heartArray = new ArrayList<Integer>();// 心跳数组;
	
	public SmallHeartRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mWhitePaint = new Paint();
        mWhitePaint.setColor(Color.WHITE);
        mWhitePaint.setAntiAlias(true);
        mWhitePaint.setTextSize(DensityUtil.dip2px(context, 15));
        mWhitePaint.setStyle(Paint.Style.STROKE);
        mWhitePaint.setStrokeWidth(2);
        
        mGrayPaint = new Paint();
        mGrayPaint.setColor(Color.GRAY);
        mGrayPaint.setAntiAlias(true);
        mGrayPaint.setTextSize(DensityUtil.dip2px(context, 15));
        mGrayPaint.setStyle(Paint.Style.STROKE);
        mGrayPaint.setStrokeWidth(2);
        
        linePath = new Path(); // 轨迹;
	}
	
	 @Override
	    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	        super.onLayout(changed, left, top, right, bottom);
	        // Width and height used by drawLine for scaling; they update whenever layout runs.
	        this.mViewWidth = right - left;
	        this.mViewHeight = bottom - top;
	      
	    }
	 @Override
	    protected void onDraw(Canvas canvas) {
		 linePath.reset();
		 drawLine(canvas);
	 }
	 private void drawLine(Canvas canvas) {
	        if (heartArray.size() == 0 || heartArray.size() == 1) {// 没有数据不画，只有一个数据画一条水平线
	        	if(heartArray.size() == 1) {
	        		lineX = mViewWidth;// x刻度
	    	        lineY = mViewHeight / mPersonMaxHeart;// y刻度
	        		// The single value is plotted without the 40 offset used below: with height
	        		// 220, a value of 100 sits at y = 220 - 100 = 120.
	        		linePath.moveTo(0, mViewHeight - heartArray.get(0) * lineY);
	            	linePath.lineTo(mViewWidth, mViewHeight - heartArray.get(0) * lineY);
	            	canvas.drawPath(linePath, mWhitePaint);
	        	}else {
	        		return;	
	        	}
	            
	            return;
	        }
	        
	        // Example: width 300 and 4 samples give lineX = 100, so samples sit at x = 0, 100, 200
	        // and 300; height 220 gives lineY = 1.
	        lineX = mViewWidth / (heartArray.size() - 1.0F);// x刻度
	        lineY = mViewHeight / mPersonMaxHeart;// y刻度
	        // 每个点

	        int heartNumber;
	        int heartNumberNext;
	        int heartNumberPre;

	        for (int i = 0; i < heartArray.size() - 1; i++) {
	            if (i > 1) {
	                heartNumberPre = heartArray.get(i - 1) - 40;// 前一个值
	            } else {
	                heartNumberPre = -40;
	            }
	            // Values are shifted down by 40 before plotting, so a raw 0 becomes -40, the gap
	            // marker tested below; with lineY 1 and height 220, a value of 100 plots at y =
	            // 220 - 60 = 160.
	            heartNumber = heartArray.get(i) - 40;
	            heartNumberNext = heartArray.get(i + 1) - 40;

	            if (i == 0) {
	                linePath.moveTo(lineX * i, mViewHeight - heartNumber * lineY);
	                // A gap right after the first sample would leave it as a lone point, so a 1dp
	                // horizontal stub is drawn.
	                if (heartNumberNext == -40) {
	                    linePath.lineTo(lineX * i + DensityUtil.dip2px(context, 1), mViewHeight - heartNumber * lineY);
	                }
	            }
	            // On the last segment, a last sample that follows a gap gets a 1dp stub drawn
	            // leftward from it.
	            if (i == heartArray.size() - 2) {// 末尾结点
	                if (heartNumber == -40) {// 上一个是-40
	                    linePath.moveTo(lineX * (i + 1), mViewHeight - heartNumberNext * lineY);
	                    linePath.lineTo(lineX * (i + 1) - DensityUtil.dip2px(context, 1), mViewHeight - heartNumberNext * lineY);
	                }
	            }
	            // A segment starting at a gap is not drawn; the pen only moves to this sample's x
	            // at the next sample's height.
	            if (heartNumber == -40) {// 如果是-40
	                if (i < heartArray.size() - 1) {
	                    linePath.moveTo(lineX * (i), mViewHeight - heartNumberNext * lineY);
	                } else {
	                    linePath.moveTo(lineX * (i), mViewHeight - heartNumber * lineY);
	                }

	            } else if (heartNumberNext == -40) {// 下一个是-40
	                // 画点
	                if (i < heartArray.size() - 1) {
	                    // A sample followed by a gap is not joined forward; if the sample before
	                    // it is also a gap (checked only for i above 1), a 1dp stub marks it as a
	                    // lone point.
	                    linePath.moveTo(lineX * (i), mViewHeight - heartNumber * lineY);
	                    if (i > 1) {
	                        if (heartNumberPre == -40) {
	                            linePath.lineTo(lineX * i + DensityUtil.dip2px(context, 1), mViewHeight - heartNumber * lineY);
	                        }
	                    }
	                } else {
	                    linePath.moveTo(lineX * (i), mViewHeight - heartNumber * lineY);
	                }

	            } else {// 2个数都不是-40
	                // Both control points sit at the horizontal midpoint, the first at this
	                // sample's height and the second at the next one's, giving an S-shaped curve
	                // that leaves and enters each point level.
	                float controlX1 = (lineX * (i) + lineX * (i + 1)) / 2;
	                float controlY1 = mViewHeight - heartNumber * lineY;
	                float controlX2 = controlX1;
	                float controlY2 = mViewHeight - heartNumberNext * lineY;

	                linePath.moveTo(lineX * (i), mViewHeight - heartNumber * lineY);
	                linePath.cubicTo(controlX1, controlY1, controlX2, controlY2, lineX * (i + 1), mViewHeight - heartNumberNext * lineY);
	            }

	        }
	        // All segments share one gray stroke; only the single-sample case uses the white
	        // paint.
	        canvas.drawPath(linePath, mGrayPaint);
	 }
	 public HeartData getHeartData() {
	        return heartData;
	 }
	 public void setHeartData(HeartData heartData){
		 if (heartData != null) {
	            // The path is cleared here and on each draw, so old data is dropped before the new
	            // values are drawn.
	            linePath.reset();
	            this.heartData = heartData;
	            // Holds the list returned by getHeartArray; no copy is made here.
	            heartArray = heartData.getHeartArray();
	            invalidate();
	        } else {
	            // A null series becomes an empty list, so onDraw draws nothing.
	            heartArray = new ArrayList<Integer>();
	            linePath.reset();
	            invalidate();
	        }
	 }
}
