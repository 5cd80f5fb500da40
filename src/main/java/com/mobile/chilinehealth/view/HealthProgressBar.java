/*
 * A vertical gauge drawn as a rounded bar with a text column on each side. The bar is split into
 * equal horizontal bands, one per grade label. setGrade loads the labels and a parallel color list
 * for one of four measurement types. With a current grade, onDraw places a colored circle on the
 * bar and prints the matching label to its right. onLayout must run first, because it computes the
 * bar width, text column width and clamp rectangle that drawing relies on. Any exception during
 * drawing is printed and the rest of that frame is skipped.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.DensityUtil;

public class HealthProgressBar extends View{
	private Context context;
	private Paint bgPaint;
	private TextPaint mTextPaint;
	private Paint mLinePaint;
	
	private Resources mResources;
	private RectF mUpRect,mMiddleRect,mDownRect;
	/**
	 * Palette for the markers. setGrade copies these into colors so that colors[i] pairs with
	 * mGrades[i].
	 */
	private String colorYellow="#dab13e";
	private String colorGreen="#4acfae";
	private String colorOrange="#e96913";
	private String colorBlue="#13a5e9";
	
	private int color;
	private String[] colors;
	private int width,height;
	private int mTextWidth,mTextGap,mCircleGap;
	private String[] mGrades;
	private int mTotalGrade=0,mCurrentGrade=0;
	/**
	 * While true, only the background and the band lines are drawn, with no marker. The
	 * one-argument setGrade sets it true and the two-argument setGrade sets it false.
	 */
	private boolean isValueDefault=true;
	private int type;
	
	public HealthProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		mResources=context.getResources();
		bgPaint=new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setStrokeWidth(0);
		mTextPaint=new TextPaint();
		mTextPaint.setTextSize(DensityUtil.dip2px(context, 16));
		mTextPaint.setColor(Color.parseColor("#ffffff"));
		mLinePaint=new Paint();
		mLinePaint.setColor(Color.parseColor("#a181f9"));
		mLinePaint.setStrokeWidth(DensityUtil.dip2px(context, (float) 0.5));
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		height=bottom-top;
		width=right-left;

		// The width of this label's text sizes both side text columns.
		String text=mResources.getString(R.string.bs01_fat_green);
		Rect textRect=new Rect();
		mTextPaint.getTextBounds(text, 0, text.length(), textRect);
		mTextWidth=textRect.width();
		
		mTextGap=DensityUtil.dip2px(context, 2);   //文字与进度条之间的间距
		mCircleGap=DensityUtil.dip2px(context, 1);
		// After this line, width is the bar's own width. For example, a 100 px view with 30 px
		// text and a 2 px gap gives 100 - 64 = 36, and the bar spans x = 32 to 68.
		width=width-(mTextWidth+mTextGap)*2;
		mMiddleRect=new RectF();
		mMiddleRect.left=mTextWidth+mTextGap;
		// The marker's vertical range is inset by half the bar width at each end. In the 36 px
		// example the range runs from 18 to height - 18, so a circle of about that radius stays
		// inside the rounded ends.
		mMiddleRect.top=(width/2);
		mMiddleRect.right=width+(mTextWidth+mTextGap);
		mMiddleRect.bottom=height-(width/2);
		
		mUpRect=new RectF();
		mUpRect.left=mTextWidth+mTextGap;
		mUpRect.top=0;
		mUpRect.right=width+(mTextWidth+mTextGap);
		mUpRect.bottom=width;
		
		mDownRect=new RectF();
		mDownRect.left=mTextWidth+mTextGap;
		mDownRect.top=height-width;
		mDownRect.right=width+(mTextWidth+mTextGap);
		mDownRect.bottom=height;
	}
	
	private void drawHorizontalLine(Canvas canvas){
		// Draws mTotalGrade - 1 separators at integer fractions of the height. With 4 grades and a
		// height of 200 they fall at y = 50, 100 and 150. With no grades nothing is drawn.
		for (int i = 1; i < mTotalGrade; i++) {
			canvas.drawLine(mTextWidth+mTextGap*6, height*i/mTotalGrade, width+mTextWidth-mTextGap*4, height*i/mTotalGrade, mLinePaint);
		}
	}
	
	private void drawBackgroud(Canvas canvas){
		//rect1 第一层
		bgPaint.setColor(Color.parseColor("#5e3abb"));
		RectF mRect1=new RectF();
		mRect1.left=mTextWidth+mTextGap+DensityUtil.dip2px(context, 2);
		mRect1.top=DensityUtil.dip2px(context, 3);
		mRect1.right=width+(mTextWidth+mTextGap)-DensityUtil.dip2px(context, 2);
		mRect1.bottom=height-DensityUtil.dip2px(context, 3);
		canvas.drawRoundRect(mRect1, width/2-DensityUtil.dip2px(context, 4), width/2-DensityUtil.dip2px(context, 4), bgPaint);
		
		//rect第二层
		RectF mRect=new RectF();
		mRect.left=mTextWidth+mTextGap+DensityUtil.dip2px(context, 1);
		mRect.top=DensityUtil.dip2px(context, 1);
		mRect.right=width+(mTextWidth+mTextGap)-DensityUtil.dip2px(context, 1);
		mRect.bottom=height-DensityUtil.dip2px(context, 1);
		
		Paint mPaint=new Paint();
		mPaint.setStyle(Paint.Style.STROKE);  //使用空心
		mPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
		mPaint.setColor(Color.parseColor("#20ffffff"));
		canvas.drawRoundRect(mRect, width/2-DensityUtil.dip2px(context, 1), width/2-DensityUtil.dip2px(context, 1), mPaint);
	}
	
	public void setGrade(int type){
		switch (type) {
		case 1: //bmi
			 mGrades=mResources.getStringArray(R.array.bmi_level_list);
			 colors=new String[]{colorBlue,colorGreen,colorYellow,colorOrange};
			break;
		case 2: //visceral fat
			 mGrades=mResources.getStringArray(R.array.visceralfat_level_list);
			 colors=new String[]{colorGreen,colorYellow,colorOrange};
			break;
        case 3: //fat rate 脂肪率
        	 mGrades=mResources.getStringArray(R.array.fatrate_lelel_list);
        	 colors=new String[]{colorBlue,colorGreen,colorYellow,colorOrange};
			break;
        case 4: //body water 身体水分
        	mGrades=mResources.getStringArray(R.array.bodywater_level_list);
        	colors=new String[]{colorBlue,colorGreen,colorYellow};
			break;
		// An unknown type leaves no grades, so no lines or marker appear, and colors keeps its
		// previous value.
		default:
			mGrades=new String[0];
			break;
		}
		mTotalGrade=mGrades.length;
		isValueDefault=true;
		invalidate();
	}
	
	public void setGrade(int type,int currentGrade){
		switch (type) {
		case 1: //bmi
			 mGrades=mResources.getStringArray(R.array.bmi_level_list);
			 colors=new String[]{colorBlue,colorGreen,colorYellow,colorOrange};
			break;
		case 2: //visceral fat
			 mGrades=mResources.getStringArray(R.array.visceralfat_level_list);
			 colors=new String[]{colorGreen,colorYellow,colorOrange};
			break;
        case 3: //fat rate 脂肪率
        	 mGrades=mResources.getStringArray(R.array.fatrate_lelel_list);
        	 colors=new String[]{colorBlue,colorGreen,colorYellow,colorOrange};
			break;
        case 4: //body water 身体水分
        	mGrades=mResources.getStringArray(R.array.bodywater_level_list);
        	colors=new String[]{colorBlue,colorGreen,colorYellow};
			break;
		default:
			mGrades=new String[0];
			break;
		}
		mTotalGrade=mGrades.length;
		// The value must map to a valid index of mGrades and colors in onDraw. Otherwise the
		// lookup throws, the exception is caught, and the marker and label are not drawn.
		mCurrentGrade=currentGrade;
		isValueDefault=false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			drawBackgroud(canvas);
			drawHorizontalLine(canvas);
			
			if(mGrades!=null&&mGrades.length!=0&&!isValueDefault){
				// The tens digit and the units digit of the grade drive the position and the
				// index. Values from 1 to 4 give mReduce 0 and mTemp equal to the grade.
				int mReduce=mCurrentGrade/10;
				int mTemp=mCurrentGrade%10;
				boolean isCritical=false;
				// For a grade above 4, the units digit is lowered by 4 and the circle sits on a
				// band boundary instead of a band center.
				if(mCurrentGrade>4){
					isCritical=true;
					mTemp=mTemp-4;
				}
				float radius;
				float cx,cy;
				// Radius is roughly half the bar width, less the circle gap and 4dp. Integer
				// division truncates it.
				radius=(width-mCircleGap-DensityUtil.dip2px(context, 4))/2;
				cx=mTextWidth+mTextGap+width/2;
				if(!isCritical){
					// Centers the circle in band (grade - 1) counted from the bottom. With grade
					// 2, 4 grades and a height of 200: 200 - (50 + 25) = 125. It is then clamped
					// into mMiddleRect.
					cy=height-((mCurrentGrade-1)*height/mTotalGrade+(height/mTotalGrade)/2);
					if(cy<mMiddleRect.top){
						cy=mMiddleRect.top;
					}else if(cy>mMiddleRect.bottom){
						cy=mMiddleRect.bottom;
					}
				}else{
					// Critical example: grade 6 gives mTemp 2 and mReduce 0, so cy = 200 - 2*200/4
					// = 100. That is the top edge of the second band, and the color and label come
					// from index 1.
					cy=height-((mTemp-mReduce)*height/mTotalGrade);
				}
				bgPaint.setColor(Color.parseColor(colors[mTemp-1-mReduce]));
				canvas.drawCircle(cx, cy, radius, bgPaint);
				
				Rect textRect=new Rect();
				String temp=mGrades[mTemp-1-mReduce];
				Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
				mTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
				int textHeight=textRect.height();
				// Shifts the baseline so the label's text bounds are centered vertically on cy.
				float baseline=cy-textHeight/2+(textHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
				// The label starts 1.5 gaps to the right of the bar's right edge, in the
				// right-hand text column.
				canvas.drawText(mGrades[mTemp-1-mReduce], width+mTextWidth+mTextGap*1.5f, baseline, mTextPaint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
