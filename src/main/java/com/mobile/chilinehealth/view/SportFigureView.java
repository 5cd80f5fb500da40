/*
 * Draws one day of step counts as a bar chart on an Android View, over a time window picked from
 * the data. setDailySportData stores the periods, picks one of four windows (type 0 to 3) and sets
 * the bar count, minute span, hour labels and grid line count to match, then asks for a redraw.
 * onLayout caches the size and the spacing derived from it. onDraw paints period icons, hour
 * labels, grid lines, the base axis with its markers and then the bars, labelling the tallest bar
 * with its step count. getTimeText maps an x coordinate back to a clock time in the current
 * window.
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
import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.model.SportPeriod;
import com.mobile.chilinehealth.utils.DensityUtil;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SportFigureView extends View {
	
	private Paint paint;
	private TextPaint mTextPaint;
	private TextPaint mSignPaint;
	
	/**
	 * When true, the constructor picks the grey grid, dark text and detail bitmaps; when false,
	 * orange lines, white text and the plain bitmaps. The bar colours in drawVlaue also depend on
	 * it.
	 */
	private boolean isDetailMode = false;//是否是详情模式
	
	private Context context;
	
	/**
	 * 相邻的竖的柱线之间的距离
	 */
	private int BAR_GAP = 5;
	
	/**
	 * 全天一共有多少个柱子 24小时* 一小时三个柱子
	 */
	private int TOTAL_BAR_COUNT = 72;

	/**
	 * Minutes covered by the chart's width: 1440 for 0 to 24, 1080 for an 18-hour window, 720 for
	 * 6 to 18. Bars are placed as a fraction of this span.
	 */
	private long ONE_DAY_TIME = 1440;
	/**
	 * Number of gaps between vertical grid lines. Each gap is two hours in every window (24/12,
	 * 18/9, 12/6), so TOTAL_LENE + 1 lines are drawn.
	 */
	private int TOTAL_LENE =12;
	private int STAR_TOP_GAP = 10;
	private int TOP_MAGIN = 50;
	private int BOTTOM_MARGIN = 50;
	/**
	 * Hour labels shown under the left end, the centre and the right end of the axis.
	 */
	private int mStartTime=0;
	private int mMiddleTime=12;
	private int mEndTime=24;
	
	private Bitmap afBitmap;
	private Bitmap laBitmap;
	private Bitmap moBitmap;
	private Bitmap zeroBitmap;
	private Bitmap triangleBitmap;
	private Bitmap signBitmap;
	private int signBitmapWidth;
	private int signBitmapHeight;
	private int iconHalfWith;
	int w;
	int h;
	private int itemWidth;
	private int height;
	
	private int mLeftLinePadding;
	private int mRightLinePadding;
	
	private Paint mVerticalLinePaint;
	private Paint mHorizontalLinePaint;
	 private int lineGap;
	private int mHorizontalLineHeight=5;
	
	private int startHour =0;
    private int endHour =23;
	/**
	 * Window choice made in setDailySportData: 0 is 0-24, 1 is 0-18, 2 is 6-24, 3 is 6-18. Types 2
	 * and 3 shift times by 360 minutes because their axis starts at 6:00.
	 */
	private int type =0;
	
    private Paint.FontMetricsInt fontMetrics;
    
    
    private DailySportData data;
    
    private boolean isFromMobile = false;
	 
	public SportFigureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// Index 0 of the HomeViewPager styleable is read as the detail-mode flag, so it must be
		// read before any colour or bitmap below is picked.
		TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.HomeViewPager);
		isDetailMode = a.getBoolean(0, false);
		paint=new Paint();
		paint.setAntiAlias(true); 
		paint.setStrokeWidth(0);
		
		mVerticalLinePaint=new Paint();
		mVerticalLinePaint.setAntiAlias(true); 
		mVerticalLinePaint.setStrokeWidth(0);
		if(isDetailMode){
			mVerticalLinePaint.setColor(Color.parseColor("#eaeaea"));
		}else{
			mVerticalLinePaint.setColor(Color.parseColor("#e9912a"));
		}
		
		mHorizontalLinePaint=new Paint();
		mHorizontalLinePaint.setAntiAlias(true); 
		mHorizontalLineHeight=DensityUtil.dip2px(context, 1);
		mHorizontalLinePaint.setStrokeWidth(mHorizontalLineHeight);
		if(isDetailMode){
			mHorizontalLinePaint.setColor(Color.parseColor("#eaeaea"));
		}else{
			mHorizontalLinePaint.setColor(Color.parseColor("#e9912a"));
		}
		
		mTextPaint=new TextPaint();
		mRightLinePadding=DensityUtil.dip2px(context, 20);
		mLeftLinePadding=mRightLinePadding;
		if(isDetailMode){
			
			afBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sport_afternoon_detail);
	        laBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sport_la_detail);
	        moBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sport_morning_detail);
	        zeroBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sleep_star_detail);
	        
		}else{
			afBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sport_afternoon);
	        laBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sport_la);
	        moBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sport_morning);
	        zeroBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sport_zero);
		}
		   triangleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sport_triangle);
		   signBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sport_sign);
	       signBitmapWidth = signBitmap.getWidth();
	       signBitmapHeight = signBitmap.getHeight();
	       // Half the icon width, used to centre each period icon over its x position in drawStar.
	       iconHalfWith=afBitmap.getWidth()/2;
	       
	       STAR_TOP_GAP=DensityUtil.dip2px(context, 3);
	      
	       // The top margin holds the period icons: icon height plus 3dp above (STAR_TOP_GAP) and
	       // 3dp below.
	       TOP_MAGIN=afBitmap.getHeight()+DensityUtil.dip2px(context, 3)*2;
	       mTextPaint.setTextSize(DensityUtil.dip2px(context, 14));
	       if(isDetailMode){
	    	   mTextPaint.setColor(Color.parseColor("#2f2f2f"));
	       }else{
	    	   mTextPaint.setColor(Color.parseColor("#ffffff"));
	       }
	        mSignPaint=new TextPaint();
	        mSignPaint.setTextSize(DensityUtil.dip2px(context, 11));
	        mSignPaint.setColor(Color.parseColor("#ffffff"));
	        String temp = mStartTime +context.getResources().getString(R.string.trance_gps_hour);
	        Rect bounds = new Rect();
			mTextPaint.getTextBounds(temp, 0, temp.length(), bounds);
	        // The bottom margin holds the hour labels: axis stroke, 8dp of spacing and the height
	        // of a sample label such as "0" plus the hour string.
	        BOTTOM_MARGIN=mHorizontalLineHeight+DensityUtil.dip2px(context, 8)+bounds.height();//底部刻度高度
	}
	
    @Override 
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) { 
        super.onLayout(changed, left, top, right, bottom); 

        // Width and height stay 0 until the first layout, so sizes derived from them are only
        // valid after this runs.
        w = right - left;
        h = bottom - top;
        
        // Bar width after removing the gaps between bars and both side paddings. For example, w =
        // 1080, 60px padding each side and 72 bars give (1080 - 355 - 120) / 72 = 8 with integer
        // division.
        itemWidth = (w - (TOTAL_BAR_COUNT - 1) * BAR_GAP-mLeftLinePadding-mRightLinePadding) / TOTAL_BAR_COUNT;
        
        // Vertical space left for bars between the icon strip and the label strip.
        height = h - TOP_MAGIN - BOTTOM_MARGIN;
         // Recomputed here as well as in setDailySportData, because that method may run before the
         // view has a width.
         lineGap=(w - mLeftLinePadding - mRightLinePadding) /TOTAL_LENE;
    }
    
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		try {
			 // Bars are drawn last so they sit on top of the grid and the axis.
			 drawStar(canvas);
			 drawTimeText(canvas);
			 drawVerticalLine(canvas);
			 drawHorizontalLineWithTriangle(canvas);
	        drawVlaue(canvas);
		} catch (Exception e) {
		}
       
	}

    public void setDailySportData(DailySportData data) {
    	this.data = data;
    	long sportStartTime = 0;
    	long sportEndTime = 0;
    	
        // Finds the earliest and latest period start times. The first period seeds the minimum so
        // the zero start value does not win.
        if (data != null && data.getmListSportPeriod() != null) {
        	List<SportPeriod> mListData = data.getmListSportPeriod();
            for (int i = 0; i < mListData.size(); i++) {
                SportPeriod sportPeriod = mListData.get(i);
                if (i == 0) {
                    sportStartTime = sportPeriod.getStartTime();
					
                }
                sportStartTime = Math.min(sportPeriod.getStartTime(), sportStartTime);
                sportEndTime = Math.max(sportPeriod.getStartTime(), sportEndTime);
            }
        }
        
        LogUtils.logDebug("LMO","开始时间："+sportStartTime+"  结束时间："+sportEndTime);
        
        int startHour = Utils.getHour(sportStartTime);
        int endHour = Utils.getHour(sportEndTime);
        
        LogUtils.logDebug("LMO","开始小时："+startHour+"  结束小时："+endHour);
        
        // An end hour of 0 is treated as the end of the day, which sends the choice below to a
        // window ending at 24.
        if (endHour == 0) {
        	endHour = 23;
        }
        
        // With no periods the hours are forced to the full day, so the last branch picks the 0-24
        // window.
        if (data == null || data.getmListSportPeriod() == null || data.getmListSportPeriod().size()<1) {
        	startHour = 0;
            endHour = 23;
		}
        
        LogUtils.logDebug("***start hour="+startHour+",end hour="+endHour);
                
        // Example: activity from 7 to 15 fits inside 6-18 and picks type 3, with 36 bars, 720
        // minutes and 6 gaps. Starting at 3 and ending at 20 fits none of the first three tests
        // and falls through to the full day.
        if (startHour >= 6 && endHour < 18) {//红线一天   6点-18点
        	TOTAL_BAR_COUNT = 72/2;
        	ONE_DAY_TIME = 1440/2;
        	type = 3;
        	mStartTime=6;
        	mEndTime=18;
        	mMiddleTime=12;
        	TOTAL_LENE =6;
		}else if(startHour < 6 && endHour <18){//红线一天   0点-18点
			
			
			TOTAL_BAR_COUNT = 54;
		    ONE_DAY_TIME=1080;
		    type = 1;
		    mStartTime = 0;
		    mEndTime=18;
		    mMiddleTime=9;
		    TOTAL_LENE =9;
			
		}else if(startHour >= 6 && endHour >= 18){//红线一天   6点-24点

			TOTAL_BAR_COUNT = 54;
		    ONE_DAY_TIME = 1080;
		    type = 2;
		    mStartTime = 6;
		    mEndTime=24;
		    mMiddleTime=15;
		    TOTAL_LENE =9;
		    
		} else{//红线一天   0点-24点
			
			TOTAL_BAR_COUNT = 72;
		    ONE_DAY_TIME = 1440;
		    mStartTime = 0;
		    type = 0;
		    mEndTime=24;
		    mMiddleTime=12;
		    TOTAL_LENE =12;
		}
        
        // TOTAL_LENE may have just changed, so the gap is recomputed before the redraw.
        lineGap=(w - mLeftLinePadding - mRightLinePadding) /TOTAL_LENE;
        invalidate();
    }
    
    
    /**
     * Turns a timestamp into minutes after midnight in the formatter's default time zone. For
     * example, "09:35" gives 9*60 + 35 = 575. Returns 0 if formatting or parsing fails.
     */
    public int getMinsTime(long timeMillsecondes){
    	SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
    	int s=0;
    	Date date;
    	try {
			date = new Date(timeMillsecondes);
      	    String d[]= sdf.format(date).split(":");
      	    int d0=Integer.valueOf(d[0]);
      	    int d1=Integer.valueOf(d[1]);
      	    s=d0*60+d1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
    }

	/**
	 * Caller must check that data and its period list are not null. An empty list returns 0, which
	 * drawVlaue treats as nothing to draw.
	 */
	private long getSportMaxValue() {
		long max =0;
		for (int i = 0; i < data.getmListSportPeriod().size(); i++) {
			if(data.getmListSportPeriod().get(i).getSteps()>max){
				max = data.getmListSportPeriod().get(i).getSteps();
			}
		}
		return max;
	}
	
	/**
	 * 画竖直线
	 * @param canvas
	 */
	private void drawVerticalLine(Canvas canvas) {
	     //相邻的两条线路之前的距离（去掉了两头线路之间的间距）
		int lineGap=(w - mLeftLinePadding - mRightLinePadding) /TOTAL_LENE;
		for (int i = 0; i <= TOTAL_LENE; i++) { // 竖的直线 
			// Every third line, one every six hours, runs the full height. The others start 60
			// pixels lower.
			if (i%3==0) {//是大刻度
				canvas.drawLine(lineGap*i+mLeftLinePadding, TOP_MAGIN, lineGap*i+mLeftLinePadding, h - BOTTOM_MARGIN, mVerticalLinePaint);
			}else{
				 canvas.drawLine(lineGap*i+mLeftLinePadding, TOP_MAGIN+60, lineGap*i+mLeftLinePadding, h - BOTTOM_MARGIN, mVerticalLinePaint);
			}
		}
	}
	
	/**
	 * 画最下面的一条线  横的线
	 */
	private void drawHorizontalLineWithTriangle(Canvas canvas) {
		// Axis runs from the left padding (20dp, the same as mLeftLinePadding) to the full right
		// edge of the view.
		canvas.drawLine(DensityUtil.dip2px(context, 20), h - BOTTOM_MARGIN, w, h - BOTTOM_MARGIN, mHorizontalLinePaint);
		int triangleHeight=triangleBitmap.getHeight();
		int triangleWidth=triangleBitmap.getWidth();
		// The three markers sit on the axis at the left end, the centre and the right end, under
		// the three hour labels. Each is centred horizontally, and its bottom is lifted by half
		// the stroke.
		canvas.drawBitmap(triangleBitmap, mLeftLinePadding-triangleWidth/2, h - BOTTOM_MARGIN-triangleHeight-mHorizontalLineHeight/2, null);
		canvas.drawBitmap(triangleBitmap, mLeftLinePadding+(w - mLeftLinePadding - mRightLinePadding)/2-triangleWidth/2, h - BOTTOM_MARGIN-triangleHeight-mHorizontalLineHeight/2, null);
		canvas.drawBitmap(triangleBitmap, w-mRightLinePadding-triangleWidth/2, h - BOTTOM_MARGIN-triangleHeight-mHorizontalLineHeight/2, null);
	}
	
	private void drawTimeText(Canvas canvas) {
		fontMetrics = mTextPaint.getFontMetricsInt();

	        Rect textRect = new Rect();
	        String temp = mStartTime + context.getResources().getString(R.string.trance_gps_hour);
	        mTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
	        int textHeight = textRect.height();
	        int  textWidth = textRect.width();
	        // Vertically centres the label in a box of textHeight that starts 4dp below the axis.
	        // Subtracting fontMetrics.top turns the box position into a baseline.
	        int baseline = (h - BOTTOM_MARGIN)   + DensityUtil.dip2px(context, 4)+(textHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
	        canvas.drawText(temp, mLeftLinePadding-textWidth/2, baseline, mTextPaint);

	        temp =mMiddleTime + context.getResources().getString(R.string.trance_gps_hour);
	        mTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
	        textHeight = textRect.height();
	        textWidth = textRect.width();
	        baseline = (h - BOTTOM_MARGIN) + DensityUtil.dip2px(context, 4)+(textHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
	        canvas.drawText(temp, mLeftLinePadding-textWidth/2+(w - mLeftLinePadding - mRightLinePadding)/2, baseline, mTextPaint);

	        temp = mEndTime + context.getResources().getString(R.string.trance_gps_hour);
	        mTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
	        textHeight = textRect.height();
	        textWidth = textRect.width();
	        baseline = (h - BOTTOM_MARGIN) + DensityUtil.dip2px(context, 4)+(textHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
	        canvas.drawText(temp, w-mRightLinePadding-textWidth/2, baseline, mTextPaint);

	}

	/**
	 * Icons are centred at 1.5, 4.5, 7.5 and 10.5 gaps, which is the middle of each six-hour
	 * block, as each gap is two hours. For type 0 that is 3, 9, 15 and 21 o'clock. Type 2 starts
	 * at 6, so its first icon (morning) lands at 9.
	 */
	private void drawStar(Canvas canvas) {
		  if (type == 0) {
			  canvas.drawBitmap(zeroBitmap,lineGap*1.5f-iconHalfWith+mLeftLinePadding,STAR_TOP_GAP, null);
	          canvas.drawBitmap(moBitmap, lineGap*4.5f-iconHalfWith+mLeftLinePadding,  STAR_TOP_GAP, null);
	          canvas.drawBitmap(laBitmap, lineGap*7.5f-iconHalfWith+mLeftLinePadding,  STAR_TOP_GAP, null);
	          canvas.drawBitmap(afBitmap, lineGap*10.5f-iconHalfWith+mLeftLinePadding, STAR_TOP_GAP, null);
	     } else if (type == 1) { 
	    	 	canvas.drawBitmap(zeroBitmap,lineGap*1.5f-iconHalfWith+mLeftLinePadding,STAR_TOP_GAP, null);
	            canvas.drawBitmap(moBitmap, lineGap*4.5f-iconHalfWith+mLeftLinePadding,  STAR_TOP_GAP, null);
	            canvas.drawBitmap(laBitmap, lineGap*7.5f-iconHalfWith+mLeftLinePadding,  STAR_TOP_GAP, null);
	      } else if (type == 2) {
	    	    canvas.drawBitmap(moBitmap, lineGap*1.5f-iconHalfWith+mLeftLinePadding,  STAR_TOP_GAP, null);
	            canvas.drawBitmap(laBitmap, lineGap*4.5f-iconHalfWith+mLeftLinePadding,  STAR_TOP_GAP, null);
	            canvas.drawBitmap(afBitmap, lineGap*7.5f-iconHalfWith+mLeftLinePadding,  STAR_TOP_GAP, null);
	    } else if (type == 3) {
	    	    canvas.drawBitmap(moBitmap, lineGap*1.5f-iconHalfWith+mLeftLinePadding,  STAR_TOP_GAP, null);
	            canvas.drawBitmap(laBitmap, lineGap*4.5f-iconHalfWith+mLeftLinePadding,  STAR_TOP_GAP, null);
	    }
 
	}
 
	/**
	 * 画柱状图
	 * @param canvas
	 */
	private void drawVlaue(Canvas canvas) {
	      try{
	    	  boolean findMax = false;
	    	  // Unlike onLayout, this width is computed from the full width without the side
	    	  // paddings and replaces the cached value before the bars are drawn.
	    	  itemWidth = (w - (TOTAL_BAR_COUNT - 1) * BAR_GAP) / TOTAL_BAR_COUNT;
	    	    if(data != null && data.getmListSportPeriod() != null){
	    	    long max = getSportMaxValue();
	    	    // Skipping when max is 0 avoids dividing by zero in the height formula below.
	    	    if(max>0){
	    	      itemWidth = (w - (TOTAL_BAR_COUNT - 1) * BAR_GAP) / TOTAL_BAR_COUNT;
	    	      
	    	      for (int i = 0; i < data.getmListSportPeriod().size(); i++) {
	    	    	  SportPeriod info = data.getmListSportPeriod().get(i);
	    	    	  int time = getMinsTime(info.getStartTime());
	    	    	  if(info.getSteps() > 0){	  
	    	    		 if(2 == type || 3 == type){
	    	    		    // Makes the time relative to 6:00 for windows that start there.
	    	    		    time = time-360;
	    	    		 }
	    	    		 
	    	    		 // Example: type 3, a period at 09:30 gives 570 - 360 = 210 minutes; with
	    	    		 // w = 1080 and 60px padding each side, left = 60 + 960 * 210 / 720 = 340.
	    	    		 float left=mLeftLinePadding+(w - mLeftLinePadding - mRightLinePadding) * time / (ONE_DAY_TIME ); 
	    	    		 
	    	    		  // Reduces to TOP_MAGIN + height - steps * (height - a) / max, where a =
	    	    		  // itemWidth/2 + signBitmapHeight. The tallest bar therefore stops a
	    	    		  // below the icon strip, leaving room for its round cap and the sign. For
	    	    		  // example, height 400, a 40, max 1000 and steps 500 give TOP_MAGIN + 400
	    	    		  // - 180.
	    	    		  float top = height - itemWidth / 2 -signBitmapHeight- (info.getSteps()) * (height - itemWidth / 2-signBitmapHeight) / max + TOP_MAGIN + itemWidth / 2 +signBitmapHeight;
	    	    		  
	    	    		 
	    	    		  // Periods whose source is "1", or every period when setFromMobile(true)
	    	    		  // was called, get the first colour pair. All others get the second.
	    	    		  if("1".equalsIgnoreCase(info.getFrom()) || isFromMobile){
	    	    			  if(!isDetailMode){
	    	    				  paint.setColor(Color.parseColor("#fdfd05"));
	    	    			  }else{
	    	    				  paint.setColor(Color.parseColor("#f5a547"));
	    	    			  }
	    	    		  }else{
	    	    			  if(!isDetailMode){
	    	    				  paint.setColor(Color.parseColor("#ffffff"));
	    	    			  }else{
	    	    				  paint.setColor(Color.parseColor("#f7cb1c"));
	    	    			  }
	    	    			  
	    	    		  }
	    	    		 
	    	    		  canvas.drawRect( left, top, left + itemWidth, h - BOTTOM_MARGIN-DensityUtil.dip2px(context, 1) , paint); 
	    	    		  float cx = left; 

	    	    		  // The arc's bounding square is one bar wide and centred on the bar top.
	    	    		  // Starting at 180 degrees and sweeping 180 draws the upper half, so the
	    	    		  // bar gets a rounded cap.
	    	    		  float cy = top - itemWidth/2; 
	    	    		  RectF mRect = new RectF(cx, cy, cx + itemWidth, top + itemWidth/2); 
	    	    		  canvas.drawArc(mRect, 180, 180, false, paint); 
	    	    		   
	    	    		  // Only the first period that reaches the maximum gets the sign, even
	    	    		  // when several share it.
	    	    		  if(!findMax && info.getSteps() == max){
	    	    			  findMax = true;
	    	    			  canvas.drawBitmap(signBitmap,  left + itemWidth / 2 - signBitmapWidth / 2,
	    	                               TOP_MAGIN,null);
	                       // The Chinese locale formats with digit grouping, so 12345 shows as
	                       // "12,345".
	                       NumberFormat nf1= NumberFormat.getInstance(Locale.CHINA);
	                       String temp = nf1.format(Integer.parseInt(max+""));
	                       Rect textRect = new Rect();
	                       fontMetrics = mSignPaint.getFontMetricsInt();
	                       mSignPaint.getTextBounds(temp, 0, temp.length(), textRect);
	                       int textHeight = textRect.height();
	                       int textWidth = textRect.width();
	                       // Centres the number around two fifths of the sign bitmap's height,
	                       // measured from the top of the bars' area.
	                       float baseline = TOP_MAGIN+signBitmapHeight*2/5-textHeight/2 + (textHeight - fontMetrics.bottom + fontMetrics.top) / 2
	                                       - fontMetrics.top;
	                       canvas.drawText(temp, left + itemWidth / 2 - textWidth / 2, baseline,
	                                       mSignPaint);
	    	    		  }
	    	    	  }
	    	      }
	    	    }
	    	   }
	      }catch(Exception e){
	    	  e.printStackTrace();
	      }
	}
	
	 public String getTimeText(float x) {
	        String currentTime = "";

	        try {
	            if (data != null) {
	            	float margin = (x < 0) ? 0 : x; 
	            	// Maps x linearly over the full view width onto the window's minutes and
	            	// clamps the result to [0, ONE_DAY_TIME]. For example, type 0 with w = 1080
	            	// and x = 270 gives 1440 * 270 / 1080 = 360, shown as "6:00".
	            	long  time = (long) (ONE_DAY_TIME * margin / w);

	                if (time > ONE_DAY_TIME) {
	                    time = ONE_DAY_TIME;
	                } else if (time < 0) {
	                    time = 0;
	                }
	            	
	                // Example: type 3, x = 540 of 1080 gives 360, which becomes 720 and shows as
	                // "12:00".
	                if (2 == type || 3 == type) {
	        	         time =time + 360;
	                }
	            	
	                int hour = (int) (time / 60);
	                int min = (int) (time % 60);
	                
	                String mString;
	                // Pads minutes to two digits; hours are not padded.
	                if (min < 10) {
	                    mString = "0" + min;
	                } else {
	                    mString = "" + min;
	                }
	                
	                currentTime = hour + ":" + mString;
	                
	            } else {
	            	
	                // Without data no 6:00 offset is applied, even when an earlier window had type
	                // 2 or 3.
	                float margin = (x < 0) ? 0 : x; 
	                long time = (long) (ONE_DAY_TIME * margin / w);

	                if (time > ONE_DAY_TIME) {
	                    time = ONE_DAY_TIME;
	                } else if (time < 0) {
	                    time = 0;
	                }
	                int hour = (int) (time / 60);
	                int min = (int) (time % 60);
	                String mString;
	                if (min < 10) {
	                    mString = "0" + min;
	                } else {
	                    mString = "" + min;
	                }
	                currentTime = hour + ":" + mString;
	            }
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
	        
	        return currentTime; 
	        
	    } 
	 
	    /**
	     * Stores the hours in fields that setDailySportData does not read; it works from its own
	     * local variables of the same names.
	     */
	    public void setStardEndHour(int startHour, int endHour) {
	        this.startHour = startHour;
	        this.endHour = endHour;
	    }
	    
	    public boolean isFromMobile() {
			return isFromMobile;
		}

		public void setFromMobile(boolean isFromMobile) {
			this.isFromMobile = isFromMobile;
		}
}
