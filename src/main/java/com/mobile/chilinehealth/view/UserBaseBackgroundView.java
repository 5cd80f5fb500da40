/*
 * Draws a four-row health summary in which each row shows a coloured label, a horizontal line
 * whose length depends on the row's face value, and a face bitmap just past the line's end. The
 * constructor loads the face bitmaps, sizes the text from screen density and measures the fat-rate
 * label as the widest text. onLayout then splits the height into rows and the remaining width into
 * four icon slots, so it must run before onDraw. Callers store each row's face and input flag
 * through the setters, and one shared Paint has its colour and dash effect changed row by row.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.DensityUtil;

public class UserBaseBackgroundView extends View {
	
	private Paint blackPaint; // for text paint
	/**
	 * w is the width left after the LINE_START label column and h is the full view height; both
	 * are set in onLayout.
	 */
	int w, h; // for base background
	int heightGap,heightMargin,lineGap,iconGap,margin,iconWidth,iconHeight;
	private Resources resources;
	private int mMaxTextWidth = 0;	//最长文字宽度
	private int TOTAL_LENE = 5; //字体间隔线的个数
	private int LINE_START = 150; //坐标x开始地方
	private int TotalFace =  4; // 总个数
	private int HeightGap = 0;
	private Context context;
	/**
	 * Taken after setTextSize so the ascent and descent match the drawn text; used to centre each
	 * label vertically in its row.
	 */
	private Paint.FontMetricsInt fontMetrics;
	
	public UserBaseBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		face1= BitmapFactory.decodeResource(getResources(), R.drawable.face1);
		face2= BitmapFactory.decodeResource(getResources(), R.drawable.face2);
		face3= BitmapFactory.decodeResource(getResources(), R.drawable.face3);
		face4= BitmapFactory.decodeResource(getResources(), R.drawable.face4);
		
		// Every face is positioned with face1's size, so all four drawables are laid out as if
		// they had this size.
		iconWidth = face1.getWidth();
		iconHeight = face1.getHeight();
		
		// config Paint
		resources=getResources();
		
		blackPaint = new Paint();
		blackPaint.setColor(getResources().getColor(R.color.black));
		blackPaint.setAntiAlias(true);
		blackPaint.setStyle(Paint.Style.FILL);
		blackPaint.setStrokeWidth(2);
		
        /* 字体大小 */
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int dpi = dm.densityDpi;
        // Text size scales with density: 30 px at 320 dpi, 45 px at 480 dpi, 15 px at 160 dpi
        // (integer division).
        int TEXT_SIZE = dpi * 30 / 320;
        
        blackPaint.setTextSize(TEXT_SIZE);
        blackPaint.setFakeBoldText(true);
		/*
		 * 测定最长字体的宽高
		 */
        fontMetrics = blackPaint.getFontMetricsInt();

		// The fat-rate label is measured as the widest label; its width sets the text column and
		// where every row's line starts.
		String str = resources.getString(R.string.bs01_fatrate);
		Rect rect = new Rect();
		blackPaint.getTextBounds(str, 0, str.length(), rect);
		mMaxTextWidth = rect.width();
		mTextHeight = rect.height();
		/** 刻度线开始地方 */
		LINE_START = rect.width() + TEXT_SIZE * 2;
        // Rows sit between a 5 dp top gap and a 29 dp bottom gap, converted to pixels here so
        // onLayout can subtract them from the height.
        mHeightTopGap = DensityUtil.dip2px(context, 5);
		mHeightBottomGap = DensityUtil.dip2px(context, 29);
		
		mTextStart = DensityUtil.dip2px(context, 5);
		// Lines start after the text column with 5 dp padding on each side, e.g. 10 + 120 + 10 =
		// 140 px for a 120 px label at density 2.
		mLineStart = mTextStart + rect.width() + mTextStart;
	}
	
	@Override  
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {  
		super.onLayout(changed, left, top, right, bottom);
		w = right - left-LINE_START;
		h = bottom-top; // 底色的高度
		// init the location
		heightMargin = 16;
		lineGap = w/TOTAL_LENE; // 横线的间隔
		
		iconGap = w/4; // icon间隔
		
		// Each of the four rows gets an equal share of the height between the gaps, e.g. h = 400
		// with gaps of 10 and 58 px gives (400 - 58 - 10) / 4 = 83 px; the remainder is dropped.
		heightGap = (h - mHeightBottomGap - mHeightTopGap) / TotalFace;
		
		baseMetaLine = mHeightTopGap;
		tzLine = mHeightTopGap + heightGap - heightMargin + 25;
		waterLine = mHeightTopGap + heightGap * 2 - heightMargin - 10 + 20;
		nzLine = mHeightTopGap + heightGap * 3 - heightMargin + 3;

		HeightGap = 20;
		
		margin = (lineGap-iconWidth)/2;
		// Width of one of four icon slots: what is left of w after three 5 dp paddings, the widest
		// label and the 15 dp lead-in, divided by four.
		mPerIconWidth = (w - mTextStart * 3 - mMaxTextWidth - DensityUtil.dip2px(context, mOptionLineDp)) / 4;
    }  
	

	
	
	
	/**
	 * Dash pattern of 16 px drawn and 8 px gap, applied to a row's line when its input flag is 0.
	 */
	PathEffect effects = new DashPathEffect(new float[] { 16, 8, 16, 8 },1);
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// An exception is printed and swallowed, so a failing row leaves the rows after it undrawn
		// for that pass instead of crashing the view.
		try{
			drawIcon(canvas);
			drawLine(canvas);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private int baseMetaLine;
	
	//LeftMargin
	private int mTextStart = 0, mLineStart;
	private int mPerIconWidth = 0;
	private int mTextHeight = 0;
	private int LineStop;
	/**
	 * 设置选中区域与最长文字的距离
	 */
	private int mOptionLineDp = 15;
	public Bitmap face1,face2,face3,face4;
	/**
	 * Draws the fat-rate row, the second from the top (offset heightGap * 1). A face outside 1..4
	 * returns before anything is drawn, so the whole row, label included, stays empty.
	 */
	private void drawTzFace(Canvas canvas, int level, int face) {
		String str = resources.getString(R.string.bs01_fatrate);
		Bitmap bm = null;
		switch (face) {
		case 1:
			bm = face1;
			blackPaint.setColor(getResources().getColor(R.color.BmiGreen));
			break;
		case 2:
			bm = face2;
			blackPaint.setColor(getResources().getColor(R.color.BmiRed));
			break;
		case 3:
			bm = face3;
			blackPaint.setColor(getResources().getColor(R.color.BmiBlue));
			break;
		case 4:
			bm = face4;
			blackPaint.setColor(getResources().getColor(R.color.BmiYellow));
			break;
		default:
			return;
		}
		
		// Maps the face to the number of slots the line spans: face 3 → 1, face 1 → 2, face 4 → 3,
		// face 2 → 4. E.g. face 4 with a 30 px lead-in and 60 px slots gives LineStop = mLineStart
		// + 30 + 180.
		int type = 0;
		if (face == 1) {
			type = 2;
		} else if (face == 2) {
			type = 4;
		} else if (face == 3) {
			type = 1;
		} else if (face == 4) {
			type = 3;
		}
		// Clears any dash effect left on the shared paint by the previous row before the label is
		// drawn.
		blackPaint.setPathEffect(null);
		LineStop = mLineStart + DensityUtil.dip2px(context, mOptionLineDp) + mPerIconWidth * type;
		// Baseline that centres the text's full height in the row; fontMetrics.top is negative, so
		// subtracting it moves the baseline down by the ascent.
		float mTextStartY = mHeightTopGap + (heightGap- fontMetrics.bottom + fontMetrics.top) / 2- fontMetrics.top + heightGap*1 ;

		// 画标题字
		canvas.drawText(str, mTextStart, mTextStartY, blackPaint);
		// 设置虚线
		if(isFatRateUserInput==0){
			// Flag 0 gives a dashed line; any other value takes the solid branch.
			blackPaint.setPathEffect(effects);
		}else{
			blackPaint.setPathEffect(null);
		}
		
		// The line runs at the row's vertical centre and uses the face's colour set above.
		canvas.drawLine(mLineStart, mHeightTopGap + heightGap / 2+heightGap*1, LineStop, mHeightTopGap + heightGap / 2+heightGap*1 , blackPaint);
		
		
		// The face is centred horizontally in the slot that follows the line's end and vertically
		// in the row.
		canvas.drawBitmap(bm, LineStop + (mPerIconWidth - iconWidth) / 2,
				mHeightTopGap + (heightGap - iconHeight) / 2 + heightGap * 1, null);
		
	}

	/**
	 * Draws the visceral-fat row, third from the top (offset heightGap * 2), with the same face
	 * mapping, colours and dash rule as the fat-rate row.
	 */
	private void drawNzFace(Canvas canvas, int level, int face) {
		String str = resources.getString(R.string.bs01_visceralfat);
		Bitmap bm = null;
		switch (face) {
		case 1:
			bm = face1;
			blackPaint.setColor(getResources().getColor(R.color.BmiGreen));
			break;
		case 2:
			bm = face2;
			blackPaint.setColor(getResources().getColor(R.color.BmiRed));
			break;
		case 3:
			bm = face3;
			blackPaint.setColor(getResources().getColor(R.color.BmiBlue));
			break;
		case 4:
			bm = face4;
			blackPaint.setColor(getResources().getColor(R.color.BmiYellow));
			break;
		default:
			return;
		}
		
		int type = 0;
		if (face == 1) {
			type = 2;
		} else if (face == 2) {
			type = 4;
		} else if (face == 3) {
			type = 1;
		} else if (face == 4) {
			type = 3;
		}
		blackPaint.setPathEffect(null);
		LineStop = mLineStart + DensityUtil.dip2px(context, mOptionLineDp) + mPerIconWidth * type;
		float mTextStartY = mHeightTopGap + (heightGap- fontMetrics.bottom + fontMetrics.top) / 2- fontMetrics.top + heightGap*2 ;

		// 画标题字
		canvas.drawText(str, mTextStart, mTextStartY, blackPaint);
		// 设置虚线
		if(isVisceralFatUserInput==0){
			blackPaint.setPathEffect(effects);
		}else{
			blackPaint.setPathEffect(null);
		}
		
		canvas.drawLine(mLineStart, mHeightTopGap + heightGap / 2+heightGap*2, LineStop, mHeightTopGap + heightGap / 2+heightGap*2 , blackPaint);
		
		
		canvas.drawBitmap(bm, LineStop + (mPerIconWidth - iconWidth) / 2,
				mHeightTopGap + (heightGap - iconHeight) / 2 + heightGap * 2, null);
	}
	
	/**
	 * Draws the body-water row, the fourth row (offset heightGap * 3), with the same face handling
	 * as the other rows.
	 */
	private void drawWaterFace(Canvas canvas, int level, int face) {
		String str = resources.getString(R.string.bs01_bodywater);
		Bitmap bm = null;
		switch (face) {
		case 1:
			bm = face1;
			blackPaint.setColor(getResources().getColor(R.color.BmiGreen));
			break;
		case 2:
			bm = face2;
			blackPaint.setColor(getResources().getColor(R.color.BmiRed));
			break;
		case 3:
			bm = face3;
			blackPaint.setColor(getResources().getColor(R.color.BmiBlue));
			break;
		case 4:
			bm = face4;
			blackPaint.setColor(getResources().getColor(R.color.BmiYellow));
			break;
		default:
			return;
		}
		
		int type = 0;
		if (face == 1) {
			type = 2;
		} else if (face == 2) {
			type = 4;
		} else if (face == 3) {
			type = 1;
		} else if (face == 4) {
			type = 3;
		}
		blackPaint.setPathEffect(null);
		LineStop = mLineStart + DensityUtil.dip2px(context, mOptionLineDp) + mPerIconWidth * type;
		float mTextStartY = mHeightTopGap + (heightGap- fontMetrics.bottom + fontMetrics.top) / 2- fontMetrics.top + heightGap*3 ;

		// 画标题字
		canvas.drawText(str, mTextStart, mTextStartY, blackPaint);
		// 设置虚线
		if(isWaterUserInput==0){
			blackPaint.setPathEffect(effects);
		}else{
			blackPaint.setPathEffect(null);
		}
		
		canvas.drawLine(mLineStart, mHeightTopGap + heightGap / 2+heightGap*3, LineStop, mHeightTopGap + heightGap / 2+heightGap*3 , blackPaint);
		
		
		canvas.drawBitmap(bm, LineStop + (mPerIconWidth - iconWidth) / 2,
				mHeightTopGap + (heightGap - iconHeight) / 2 + heightGap * 3, null);
	}

	/**
	 * Draws the BMI row at the top, with no row offset.
	 */
	private void drawBmiFace(Canvas canvas, int level, int face) {
		String str = resources.getString(R.string.bs01_bmi);
		Bitmap bm = null;
		switch (face) {
		case 1:
			bm = face1;
			blackPaint.setColor(getResources().getColor(R.color.BmiGreen));
			break;
		case 2:
			bm = face2;
			blackPaint.setColor(getResources().getColor(R.color.BmiRed));
			break;
		case 3:
			bm = face3;
			blackPaint.setColor(getResources().getColor(R.color.BmiBlue));
			break;
		case 4:
			bm = face4;
			blackPaint.setColor(getResources().getColor(R.color.BmiYellow));
			break;
		default:
			return;
		}
		
		int type = 0;
		if (face == 1) {
			type = 2;
		} else if (face == 2) {
			type = 4;
		} else if (face == 3) {
			type = 1;
		} else if (face == 4) {
			type = 3;
		}
		blackPaint.setPathEffect(null);
		LineStop = lineGap*type+margin-5+LINE_START;
		
		LineStop = mLineStart + DensityUtil.dip2px(context, mOptionLineDp) + mPerIconWidth * type;
		float mTextStartY = mHeightTopGap + (heightGap- fontMetrics.bottom + fontMetrics.top) / 2- fontMetrics.top;

		// 画标题字
		canvas.drawText(str, mTextStart, mTextStartY, blackPaint);
		// 设置虚线
		if(isBMIUserInput==0){
			blackPaint.setPathEffect(effects);
		}else{
			blackPaint.setPathEffect(null);
		}
		
		canvas.drawLine(mLineStart, mHeightTopGap + heightGap / 2, LineStop, mHeightTopGap + heightGap / 2, blackPaint);
		
		
		canvas.drawBitmap(bm, LineStop + (mPerIconWidth - iconWidth) / 2,
				mHeightTopGap + (heightGap - iconHeight) / 2, null);
	}
	
	/**
	 * Draws the basal-metabolism label, line and face in the top row by the same rules as the BMI
	 * row.
	 */
	private void drawBaseMetaFace(Canvas canvas, int level, int face) {
		String str = resources.getString(R.string.bs01_basal_metabolism);
		Bitmap bm = null;
		switch (face) {
		case 1:
			bm = face1;
			blackPaint.setColor(getResources().getColor(R.color.BmiGreen));
			break;
		case 2:
			bm = face2;
			blackPaint.setColor(getResources().getColor(R.color.BmiRed));
			break;
		case 3:
			bm = face3;
			blackPaint.setColor(getResources().getColor(R.color.BmiBlue));
			break;
		case 4:
			bm = face4;
			blackPaint.setColor(getResources().getColor(R.color.BmiYellow));
			break;
		default:
			return;
		}
		
		int type = 0;
		if (face == 1) {
			type = 2;
		} else if (face == 2) {
			type = 4;
		} else if (face == 3) {
			type = 1;
		} else if (face == 4) {
			type = 3;
		}
		blackPaint.setPathEffect(null);
		LineStop = mLineStart + DensityUtil.dip2px(context, mOptionLineDp) + mPerIconWidth * type;
		float mTextStartY = mHeightTopGap + (heightGap- fontMetrics.bottom + fontMetrics.top) / 2- fontMetrics.top;

		// 画标题字
		canvas.drawText(str, mTextStart, mTextStartY, blackPaint);
		// 设置虚线
		if(isBasalmetabolismUserInput==0){
			blackPaint.setPathEffect(effects);
		}else{
			blackPaint.setPathEffect(null);
		}
		
		canvas.drawLine(mLineStart, mHeightTopGap + heightGap / 2, LineStop, mHeightTopGap + heightGap / 2, blackPaint);
		
		
		canvas.drawBitmap(bm, LineStop + (mPerIconWidth - iconWidth) / 2,
				mHeightTopGap + (heightGap - iconHeight) / 2, null);
	}
	
	/**
	 * Draws the four rows top to bottom: BMI, fat rate, body water, visceral fat. Each row sets
	 * the paint colour itself, so no row inherits the previous one's colour.
	 */
	private void drawIcon(Canvas canvas) {
		drawBmiFace(canvas, BmiLevel, BmiFace);
		drawTzFace(canvas, tzLevel, tzFace);
		drawWaterFace(canvas, WaterLevel, WaterFace);
		drawNzFace(canvas, nzLevel, nzFace);
	}
	private final int TOTAL_ICON = 4; //icon总个数
	private int mHeightTopGap = 10, mHeightBottomGap = 10;
	private void drawLine(Canvas canvas) {
	}
	
	
	private int tzLevel,tzFace,WaterLevel,WaterFace,BmiLevel,BmiFace,MetaLevel,MetaFace,nzLevel,nzFace;
	/**
	 * Stores the fat-rate row's level, face (1..4) and input flag without redrawing; the values
	 * show on the next onDraw.
	 */
	public void setTzLevel(int level,int face,int isFatUserInput){
		tzLevel = level;
		tzFace = face;
		isFatRateUserInput = isFatUserInput;
	}
	private int  nzLine;
	private int tzLine;
	private int waterLine;
	private int isBMIUserInput;
	private int isBasalmetabolismUserInput;
	private int isVisceralFatUserInput;
	private int isWaterUserInput;
	private int isFatRateUserInput;
	/**
	 * Same as setTzLevel for the visceral-fat row; the flag selects dashed (0) or solid.
	 */
	public void setNzLevel(int level,int face,int isNzUserInput ){
		nzLevel = level;
		nzFace = face;
		isVisceralFatUserInput = isNzUserInput;
	}
	public void setWaterLevel(int level,int face,int mWaterUserInput){
		WaterLevel = level;
		WaterFace = face;
		isWaterUserInput=mWaterUserInput;
	}
	public void setBaseMetaLevel(int level,int face,int isBaseMetaUserInput){
		MetaLevel = level;
		MetaFace = face;
		isBasalmetabolismUserInput = isBaseMetaUserInput;
	}
	
	public void setBmiLevel(int level,int face,int isBMIUserInput){
		BmiLevel = level;
		BmiFace = face;
		this.isBMIUserInput = isBMIUserInput;
	}
}
