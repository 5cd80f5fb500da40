/*
 * Draws two stacked bar or line charts with a date strip under them, and lets the user drag them
 * sideways. The upper panel plots each TrendItem's twoValue against sportYMax and the lower panel
 * plots oneValue against sleepYMax. Item 0 sits at the right edge and higher indices run leftward,
 * with seven cells visible. When initValue is true, the next onDraw fills the x-position arrays
 * from the layout width. After that, onTouchEvent shifts every array by the drag distance through
 * updateLocation, slides the minValue..maxValue index window one whole cell at a time, and snaps
 * to a cell boundary on release. onLayout must run before drawing, and setMode or the list setters
 * reset the scroll so positions are rebuilt.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.model.TrendItem;
import com.mobile.chilinehealth.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class TrendView extends View {
	private GestureDetector mGesture;

	private static final int TOP_MARGIN = 60;// 柱状图顶部的空隙，用来画文字
	private static final int LEFT_MARGIN = 10;
	private static final int RIGHT_MARGIN = 10;

	private static final int TOP_TITLE_MARGIN = 30;// 标题与柱状图之间的空隙

	private static final int TOTAL_Y_ITEM = 6;// y轴总共的等分个数

	private int width;

	private int height;
	private long TWO_YEAR_TIME = 2 * 365 * 24 * 60 * 60 * 1000L;// 两年的时间

	private long ONE_DAY_TIME = 24 * 60 * 60 * 1000L;// 一天的时间

	/**
	 * Half-open index window [minValue, maxValue) of items the chart methods draw. It is normally
	 * SHOW_ITEM_COUNT wide and starts at 0..7 after setMode.
	 */
	private int minValue = 0;

	private int maxValue = 7;

	/**
	 * Reserved below the two panels for the date frame; onLayout subtracts it together with two
	 * TITLE_GAPs before halving.
	 */
	private int BOTTM_MARGIN = 100;// 底部日期的框框的距离

	/**
	 * Height of one panel. The upper panel's zero line is at y = chatHeigh and the lower one's is
	 * at 2 * chatHeigh, where the date frame starts.
	 */
	private float chatHeigh;

	private int TITLE_GAP = 60;

	/**
	 * Per cell, line holds the x of the cell's right divider and text holds the x of its label
	 * centre, both following the sleep list's indices.
	 */
	private int[] line;
	private int[] text;

	/**
	 * Left x of each bar; shifted by updateLocation only while mode is 0.
	 */
	private int[] sleepBar;
	private int[] sportBar;

	/**
	 * Centre x of each marker in line mode; shifted only while mode is 1.
	 */
	private int[] sleepPoly;
	private int[] sportPoly;

	/**
	 * Set by drawFrame on a recomputing draw. onTouchEvent divides by it to count whole cells
	 * crossed, so a touch needs a layout and a first draw before it.
	 */
	private int itemWidth;

	private static final int SHOW_ITEM_COUNT = 7;

	private static final int SNAP_VELOCITY = 1000;

	private static final int FRAME_HEIGHT = 100;

	/**
	 * Width of the largest y label, set by drawSleepCoordinate. Later drawing steps use it to
	 * place the left axis.
	 */
	private int fontWidth;// 字体画矩形的宽度

	private int sleepYMax = 3000;// 睡眠y坐标系的最大值

	private int sportYMax = 3000;// 运动y坐标系的最大值

	/**
	 * Mark values are in data units and scaled like the bars, so they must stay within
	 * 0..sleepYMax or sportYMax to fall inside a panel.
	 */
	private int markSleepValue = 1200;// 睡眠标线画的地方

	private int markSportValue = 2300;// 运动标线画的地方
	protected Scroller mScroller;

	private int mTouchSlop;
	private int mLastMotionX;
	private float mLastMotionY;
	/**
	 * x of the left axis; date labels left of it are not drawn.
	 */
	int leftV;
	/**
	 * Pixel distance since the last applied move, or the snap distance on release.
	 */
	private volatile int deltaX;
	/**
	 * Whole cells crossed since ACTION_DOWN, and the value seen at the last window update.
	 */
	int position;
	/**
	 * x at ACTION_DOWN and the total drag from it; the release snap works from these.
	 */
	private int oldMotionX;
	private int oldDeltaX;
	private int firstLoction = 0;
	/**
	 * x limits taken from the first computed layout; the drag checks compare line[0] and
	 * line[last] against them.
	 */
	private int lastLocation = 0;// 最后的坐标

	private int mode = 0;// mode：0 显示bar,mode：1显示折现

	private final int POLY_SIZE = 8;// poly的大小
	/**
	 * True until onDraw finishes, which makes each drawing method rebuild its position arrays from
	 * scratch.
	 */
	private boolean initValue = true;
	private VelocityTracker mVelocityTracker;
	private int lastPosition = 0;
	/**
	 * Once a move would pass a limit the flag stays false for the rest of the gesture; only
	 * ACTION_DOWN sets it true again.
	 */
	boolean notLimitedLeft = true;
	boolean notLimitedRight = true;

	/**
	 * The sleep list also drives the date strip, the drag limits and the window bounds for both
	 * panels.
	 */
	private ArrayList<TrendItem> sleepTrend;
	private ArrayList<TrendItem> sportTrend;

	static String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六" };

	public TrendView(Context context, AttributeSet attrs) {
		super(context, attrs);

		markPaint = new Paint();
		markPaint.setColor(context.getResources()
				.getColor(R.color.wake_color));
		markPaint.setAntiAlias(true);
		markPaint.setStyle(Style.STROKE);
		markPaint.setStrokeWidth(6.0f);

		deepPaint = new Paint();
		deepPaint.setColor(context.getResources()
				.getColor(R.color.deep_sleep_color));
		deepPaint.setAntiAlias(true);
		deepPaint.setStyle(Style.FILL);
		deepPaint.setStrokeWidth(0);

		redPaint = new Paint();
		redPaint.setColor(0xFFFF0000);
		redPaint.setAntiAlias(true);
		redPaint.setStyle(Style.FILL);
		redPaint.setStrokeWidth(0);
		redPaint.setTextSize(20);

		blackPaint = new Paint();
		blackPaint.setColor(0xFF000000);
		blackPaint.setAntiAlias(true);
		blackPaint.setStyle(Style.FILL);
		blackPaint.setStrokeWidth(0);
		blackPaint.setTextSize(20);

		blackPaint2 = new Paint();
		blackPaint2.setColor(0xFF000000);
		blackPaint2.setAntiAlias(true);
		blackPaint2.setStyle(Style.FILL);
		blackPaint2.setStrokeWidth(0);
		blackPaint2.setTextSize(20);
		blackPaint2.setTextAlign(Paint.Align.CENTER);

		linePaint = new Paint();
		linePaint.setColor(0xFF000000);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Style.FILL);
		linePaint.setStrokeWidth(2);

		bottomPaint = new Paint();
		bottomPaint.setColor(0xFF000000);
		bottomPaint.setAntiAlias(true);
		bottomPaint.setStyle(Style.STROKE);
		bottomPaint.setStrokeWidth(2);

		polyLinePaint = new Paint();
		polyLinePaint.setColor(context.getResources().getColor(
				R.color.deep_sleep_color));
		polyLinePaint.setAntiAlias(true);
		polyLinePaint.setStyle(Style.STROKE);
		polyLinePaint.setStrokeWidth(4);

		// Fills both lists with sample data. The paints above are created first, but nothing here
		// depends on them.
		initValue();

		mScroller = new Scroller(context);
		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
	}

 
	public void setSleepTrend(ArrayList<TrendItem> sleepTrend) {
		// line, text and the sleep position arrays are resized to the new list and recomputed
		// on the next draw.
		this.sleepTrend = sleepTrend;
		if (sleepTrend != null) {
			line = new int[sleepTrend.size()];
			text = new int[sleepTrend.size()];
			setMode(mode);
		}
	}
 
	/**
	 * Only the sport position arrays are resized, via setMode. line and text keep the sleep list's
	 * size because the date strip follows that list.
	 */
	public void setSportTrend(ArrayList<TrendItem> sportTrend) {
		this.sportTrend = sportTrend;
		if (sportTrend != null) {
			setMode(mode);
		}
	}
	public void initValue(){
		//测试代码
		sleepTrend = new ArrayList<TrendItem>();
		sportTrend = new ArrayList<TrendItem>();
		for(int i = 0;i < 30;i++){
			TrendItem item = new TrendItem();
			// Sample values run 1100..2840 and 100..3000 for i = 0..29, so they stay within the
			// default y maxima of 3000.
			item.oneValue = 1100+(60*i);
			item.twoValue = 100+(100*i);
			// Item i is dated i days before now. drawFrame turns this string back into
			// milliseconds with Utils.getLongDateFromStr.
			item.date = Utils.getDateFormat3(System.currentTimeMillis() - (ONE_DAY_TIME*i));
			sleepTrend.add(item);
			// The same TrendItem instance goes into both lists, so both lists share each item.
			sportTrend.add(item);
		}
		line = new int[sleepTrend.size()];
		text = new int[sleepTrend.size()];

		// Only the position arrays for the mode in effect now are allocated. mode is 0 during
		// construction, so the poly arrays stay null until setMode allocates them.
		if (mode == 0) {
			sleepBar = new int[sleepTrend.size()];
			sportBar = new int[sportTrend.size()];
		} else {
			sportPoly = new int[sportTrend.size()];
			sleepPoly = new int[sleepTrend.size()];
		}
			
	} 

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		width = right - left;
		height = bottom - top;

		// Integer arithmetic before widening. For example, a height of 1000 gives (1000 - 120 -
		// 100) / 2 = 390: the upper panel spans 60..390, the lower one 450..780, and the frame
		// 780..880.
		chatHeigh = (height - TITLE_GAP * 2 - BOTTM_MARGIN) / 2;
	}

	public void setSleepYMax(int sleepYMax) {
		this.sleepYMax = sleepYMax;
	}

	public void setSportYMax(int sportYMax) {
		this.sportYMax = sportYMax;
	}

	public void setMarkSleepValue(int sleepValue) {
		markSleepValue = sleepValue;
	}

	public void setMarkSportValue(int sportValue) {
		markSportValue = sportValue;
	}

	/**
	 * 标线对应的画笔
	 */
	private Paint markPaint;

	/**
	 * 深睡对应的画笔和浅睡对应画笔，放在一块就ok了
	 */
	private Paint deepPaint;

	/**
	 * 标线对应的字体
	 */
	private Paint redPaint;

	/**
	 * 字体对应的画笔
	 */
	private Paint blackPaint;
	
	/**
	 * 底部日期对应的画笔
	 */
	private Paint blackPaint2;

	private Paint linePaint;

	private Paint bottomPaint;

	private Paint polyLinePaint;

	/**
	 * 根据星期下标（0为星期日）取得星期几，超出范围时取边界值
	 */
	public static String getWeekOfDate(int w) {
		if (w < 0) {
			w = 0;
		} else if (w >= weekDays.length) {
			w = weekDays.length -1;
		}

		return weekDays[w];

	}

	/**
	 * Returns the day of month, with the month prefixed only on the first day. For example, the
	 * 15th gives "15" and the first of March gives "3月1", because Calendar.MONTH counts from 0.
	 */
	private String getTime(long milliseconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);

		String time = "";

		int day = calendar.get(Calendar.DAY_OF_MONTH);

		time = day + "";

		if (day == 1) {

			int month = calendar.get(Calendar.MONTH);

			time = (month + 1) + "月" + time;
		}

		return time;

	}

	private String getWeek(long milliseconds) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);

		// Calendar counts Sunday as 1 and Saturday as 7, so subtracting 1 gives the 0-based index
		// into weekDays.
		int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		return getWeekOfDate(w);
	}

	/**
	 * Reallocates all four position arrays, resets the window and sets initValue, so the next draw
	 * lays items out again from the right edge and drops any scroll offset.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		if (sleepTrend != null) {
			sleepBar = new int[sleepTrend.size()];
			sleepPoly = new int[sleepTrend.size()];
		}
		if (sportTrend != null) {
			sportBar = new int[sportTrend.size()];
			sportPoly = new int[sportTrend.size()];
		}
		minValue = 0;
		// With fewer than SHOW_ITEM_COUNT items, maxValue exceeds the list size and the drawing
		// methods return before drawing any data.
		maxValue = SHOW_ITEM_COUNT;
		initValue = true;
	}

	private void drawSportCoordinate(Canvas canvas) {

		// Labels step by integer division. For example, 3000 / 6 gives 0, 500, ..., 3000, while
		// 3100 would top out at 3096.
		int valueY = sportYMax / TOTAL_Y_ITEM;

		// With chatHeigh 390 the grid spacing is (390 - 60) / 6 = 55 px.
		float chatY = (chatHeigh - TOP_MARGIN) / TOTAL_Y_ITEM;

		Rect rect = new Rect();
		String d = String.valueOf(sportYMax);
		blackPaint.getTextBounds(d, 0, d.length(), rect);
		// This local width does not update the fontWidth field, which only drawSleepCoordinate
		// sets.
		int fontWidth = rect.width();

		for (int i = 0; i <= TOTAL_Y_ITEM; i++) {
			int currentValue = valueY * i;

			String v = String.valueOf(currentValue);
			blackPaint.getTextBounds(v, 0, v.length(), rect);
			int w = rect.width();

			// i = 0 lands on chatHeigh, the panel's zero line, and i = TOTAL_Y_ITEM lands on
			// TOP_MARGIN.
			float currentYValue = chatY * (TOTAL_Y_ITEM - i);

			int x = fontWidth + LEFT_MARGIN * 2 - 6;

			canvas.drawLine(x, currentYValue + TOP_MARGIN, width - RIGHT_MARGIN, currentYValue
					+ TOP_MARGIN, linePaint);

			// Each label ends at fontWidth + LEFT_MARGIN, which right-aligns it against the widest
			// label.
			canvas.drawText(currentValue + "", fontWidth - w + LEFT_MARGIN,
					currentYValue + TOP_MARGIN, blackPaint);
		}

	}

	private void drawSleepCoordinate(Canvas canvas) {

		float top = chatHeigh;
		int valueY = sleepYMax / TOTAL_Y_ITEM;

		float chatY = (chatHeigh - TOP_MARGIN) / TOTAL_Y_ITEM;

		Rect rect = new Rect();
		String d = String.valueOf(sleepYMax);
		blackPaint.getTextBounds(d, 0, d.length(), rect);
		// onDraw calls this before drawFrame, the chart methods and the marks, all of which read
		// this width.
		fontWidth = rect.width();

		for (int i = 0; i <= TOTAL_Y_ITEM; i++) {
			int currentValue = valueY * i;

			String v = String.valueOf(currentValue);
			blackPaint.getTextBounds(v, 0, v.length(), rect);
			int w = rect.width();

			// Adding chatHeigh moves the grid into the lower panel, so i = 0 falls on 2 *
			// chatHeigh.
			float currentYValue = chatY * (TOTAL_Y_ITEM - i) + top;

			int x = fontWidth + LEFT_MARGIN * 2 - 6;

			canvas.drawLine(x, currentYValue + TOP_MARGIN, width - RIGHT_MARGIN, currentYValue
					+ TOP_MARGIN, linePaint);

			canvas.drawText(currentValue + "", fontWidth - w + LEFT_MARGIN, currentYValue
					+ TOP_MARGIN, blackPaint);
		}

		// Y坐标,画一个左右两边的线
		canvas.drawLine(fontWidth + LEFT_MARGIN * 2, TOP_MARGIN + chatHeigh, fontWidth
				+ LEFT_MARGIN + RIGHT_MARGIN, chatHeigh + chatHeigh, linePaint);
		canvas.drawLine(width - RIGHT_MARGIN, TOP_MARGIN + chatHeigh, width - RIGHT_MARGIN,
				chatHeigh + chatHeigh, linePaint);
	}

	/**
	 * 画睡眠标线
	 * 
	 * @param canvas
	 */
	private void drawSleepMark(Canvas canvas) {
		// 虚线的间隔
		float top = chatHeigh;
		PathEffect effects = new DashPathEffect(new float[] { 15, 15, 45, 15 },
				1);
		markPaint.setPathEffect(effects);

		// For example, 1200 * (390 - 60) / 3000 = 132, so the line sits at 390 - 132 + 390 = 648.
		float v = markSleepValue * (chatHeigh - TOP_MARGIN) / sleepYMax;

		float stopY = chatHeigh - v;

		canvas.drawLine(fontWidth + LEFT_MARGIN*2 - 10, stopY + top, width, stopY + top, markPaint);

		drawMarkText(canvas, "达标线", 80, stopY + top, redPaint, 90);

	}

	/**
	 * 画运动标线
	 * 
	 * @param canvas
	 */
	private void drawSportMark(Canvas canvas) {

		// Also draws the upper panel's left and right borders, between TOP_MARGIN and chatHeigh.
		canvas.drawLine(fontWidth + LEFT_MARGIN * 2, TOP_MARGIN, fontWidth
				+ LEFT_MARGIN + RIGHT_MARGIN, chatHeigh, linePaint);
		canvas.drawLine(width - RIGHT_MARGIN, TOP_MARGIN, width - RIGHT_MARGIN, chatHeigh,
				linePaint);

		// 虚线的间隔
		PathEffect effects = new DashPathEffect(new float[] { 15, 15, 45, 15 },
				1);
		markPaint.setPathEffect(effects);

		// With the defaults, 2300 * 330 / 3000 = 253, so the dashed line is at y = 137.
		float v = markSportValue * (chatHeigh - TOP_MARGIN) / sportYMax;
		float stopY = chatHeigh - v;
		canvas.drawLine(fontWidth + LEFT_MARGIN*2 - 10, stopY, width, stopY, markPaint);
		drawMarkText(canvas, "达标线", 80, stopY, redPaint, 90);

	}
	
	/**
	 * 竖排画标线文字，上方空间不够时画在标线下方
	 */
	public void drawMarkText(Canvas canvas,String text,float BottmX,float BottmY,Paint paint,float angle){
		
		FontMetrics fm = paint.getFontMetrics();  
		float  fontHeight = fm.bottom - fm.top;
		
		int w = 2;
		int length = text.length();
		
		// The text is stacked upward only if every character fits above y = 0. For example, with a
		// font height of 24, "达标线" needs 3 * 24 + 2 = 74 px, so at y = 137 the baselines go at 63,
		// 87 and 111.
		if( BottmY - w - fontHeight*length > 0){
			
			 for(int i = 0;i < length;i++){
				 String value = String.valueOf(text.charAt(i));
				 canvas.drawText(value, BottmX, BottmY - fontHeight*(length - i) - w, paint);
			 }
		}else{

			for (int j = 0; j < length; j++) {
				String v = String.valueOf(text.charAt(j));
				// Otherwise the characters go downward, starting TOP_MARGIN plus 2 px below the
				// line.
				canvas.drawText(v, BottmX, j * fontHeight + BottmY + w + TOP_MARGIN, paint);
			}
		}
		
	}
	
	/**
	 * 根据坐标画睡眠柱状图
	 * 
	 * @param canvas
	 */
	private void drawSleepChartBar(Canvas canvas) {
		if (sleepTrend == null) {
			return;
		}

		int left = fontWidth + LEFT_MARGIN;// 得到左边的距离

		// For example, with width 720 and a left offset of 50, the cell width is 670 / 7 = 95.
		int itemWidth = (width - left) / SHOW_ITEM_COUNT;

		float top = chatHeigh;

		if (initValue) {
			for (int i = 0; i < sleepTrend.size(); i++) {
				// The bar's left edge is placed 5/6 of a cell from the cell's right divider. For i
				// = 0 that is 720 - 79 = 641, and the bar is 95 * 2 / 3 = 63 px wide, which
				// centres it in the cell 625..720.
				int textX = itemWidth * i + itemWidth * 5 / 6;
				sleepBar[i] = width - textX;
			}
		}

		// The window must be non-empty and inside the list before indexing.
		if (minValue >= maxValue || maxValue > sleepTrend.size()) {
			return;
		}

		for (int i = minValue; i < maxValue; i++) {

			// x decreases as the index grows, so once one bar is left of the axis every later one
			// is too.
			if (sleepBar[i] < left) {
				break;
			}

			TrendItem items = sleepTrend.get(i);

			float v = items.oneValue * (chatHeigh - TOP_MARGIN) / sleepYMax;

			float stopY = chatHeigh - v;

			int itemLeft = sleepBar[i];

			// The bar runs from the value's height down to the lower panel's zero line at 2 *
			// chatHeigh.
			canvas.drawRect(itemLeft, stopY + top, itemLeft + itemWidth * 2 / 3, chatHeigh * 2,
					deepPaint);
		}
	}

	/**
	 * 根据坐标绘制运动柱状图
	 * 
	 * @param canvas
	 */
	private void drawSportChartBar(Canvas canvas) {
		if (sportTrend == null) {
			return;
		}

		int left = fontWidth + LEFT_MARGIN;// 得到左边的距离

		int itemWidth = (width - left) / SHOW_ITEM_COUNT;

		if (initValue) {
			for (int i = 0; i < sportTrend.size(); i++) {
				int textX = itemWidth * i + itemWidth * 5 / 6;
				sportBar[i] = width - textX;
			}
		}

		// The window follows the sleep list, so if the sport list is shorter than maxValue this
		// panel draws nothing.
		if (minValue >= maxValue || maxValue > sportTrend.size()) {
			return;
		}

		for (int i = minValue; i < maxValue; i++) {
			if (sportBar[i] < left) {
				break;
			}

			TrendItem items = sportTrend.get(i);

			float v = items.twoValue * (chatHeigh - TOP_MARGIN) / sportYMax;

			float stopY = chatHeigh - v;

			int itemLeft = sportBar[i];

			canvas.drawRect(itemLeft, stopY, itemLeft + itemWidth * 2 / 3, chatHeigh,
					deepPaint);
		}

	}

	/**
	 * 根据坐标绘制睡眠折现图
	 * 
	 * @param canvas
	 */
	private void drawSleepPolyLine(Canvas canvas) {
		if (sleepTrend == null) {
			return;
		}
		
		int left = fontWidth + LEFT_MARGIN;// 得到左边的距离

		int itemWidth = (width - left) / SHOW_ITEM_COUNT;

		// Markers sit on cell centres, 47 px left of the right divider when the cell is 95 px
		// wide.
		int itemBarLeft = itemWidth / 2;

		Path path = new Path();

		if (initValue) {
			for (int i = 0; i < sleepTrend.size(); i++) {
				int textX = itemWidth * i + itemBarLeft;
				sleepPoly[i] = width - textX;
			}
		}

		if (minValue >= maxValue || maxValue > sleepTrend.size()) {
			return;
		}

		for (int i = minValue; i < maxValue; i++) {
			if (sleepPoly[i] < left) {
				break;
			}

			TrendItem items = sleepTrend.get(i);
			float v = items.oneValue * (chatHeigh - TOP_MARGIN) / sleepYMax;

			// Adding chatHeigh places the point in the lower panel, as for the bars.
			float stopY = chatHeigh - v + chatHeigh;

			int itemLeft = sleepPoly[i];

			canvas.drawRect(itemLeft - POLY_SIZE, stopY - POLY_SIZE, itemLeft + POLY_SIZE,
					stopY + POLY_SIZE, deepPaint);

			// The first visible item starts the path and the rest extend it leftward; the path is
			// stroked once after the loop.
			if (i == minValue) {
				path.moveTo(itemLeft, stopY);
			} else {
				path.lineTo(itemLeft, stopY);
			}

			Log.e("star", "the i" + i + "the sleepPoly[i]" + sleepPoly[i]
					+ "stopY" + stopY);
		}
		canvas.drawPath(path, polyLinePaint);
	}

	/**
	 * 根据坐标绘制运动折线图
	 * 
	 * @param canvas
	 */
	private void drawSportPolyLine(Canvas canvas) {
		if (sportTrend == null) {
			return;
		}
		int left = fontWidth + LEFT_MARGIN;// 得到左边的距离

		int itemWidth = (width - left) / SHOW_ITEM_COUNT;

		int itemBarLeft = itemWidth / 2;

		Path path = new Path();

		if (initValue) {
			for (int i = 0; i < sportTrend.size(); i++) {
				int textX = itemWidth * i + itemBarLeft;
				sportPoly[i] = width - textX;
			}
		}

		if (minValue >= maxValue || maxValue > sportTrend.size()) {
			return;
		}

		for (int i = minValue; i < maxValue; i++) {
			Log.e("star", "the sportPoly i" + i + "the value is"
					+ sportPoly[i]);
			if (sportPoly[i] < left) {
				break;
			}

			TrendItem items = sportTrend.get(i);
			float v = items.twoValue * (chatHeigh - TOP_MARGIN) / sportYMax;
			// No chatHeigh offset, so these points stay in the upper panel.
			float stopY = chatHeigh - v;

			int itemLeft = sportPoly[i];

			canvas.drawRect(itemLeft - POLY_SIZE, stopY - POLY_SIZE, itemLeft + POLY_SIZE,
					stopY + POLY_SIZE, deepPaint);

			if (i == minValue) {
				path.moveTo(itemLeft, stopY);
			} else {
				path.lineTo(itemLeft, stopY);
			}
		}
		canvas.drawPath(path, polyLinePaint);
	}

	/**
	 * 画上方的运动步数标题
	 * 
	 * @param canvas
	 */
	private void drawSleepTitle(Canvas canvas) {
		canvas.drawText("运动步数", width / 2 - 20, 40, blackPaint);
	}

	/**
	 * 画睡眠标题
	 * 
	 * @param canvas
	 */
	private void drawSportTitle(Canvas canvas) {
		canvas.drawText("睡眠时间", width / 2 - 20, TOP_TITLE_MARGIN + chatHeigh + 10,
				blackPaint);
	}

	/**
	 * 画底部对应的时间和日期
	 * 
	 * @param canvas
	 */
	private void drawFrame(Canvas canvas) {

		int left = 0;
		int right = width;

		// The frame sits directly under the lower panel and is FRAME_HEIGHT tall.
		float top = 2 * chatHeigh;

		float bottom = top + FRAME_HEIGHT;

		//画矩形
		RectF rectf = new RectF(left, top, right, bottom);
		canvas.drawRect(rectf, bottomPaint);
		float y1 = top + FRAME_HEIGHT / 2.0f;// 轴的Y
		// Date and weekday rows sit 25 px above and below the middle axis, and each baseline is
		// pushed down a further 6 px.
		float y2 = top + FRAME_HEIGHT / 2.0f - 25.0f;
		float y3 = top + FRAME_HEIGHT / 2.0f + 25.0f;

		// 轴
		canvas.drawLine(left, y1, width, y1, bottomPaint);

		if (initValue) {
			// 计算中间的坐标点
			leftV = fontWidth + LEFT_MARGIN;
			itemWidth = (width - leftV) / SHOW_ITEM_COUNT;

			for (int i = 0; i < sleepTrend.size(); i++) {
				line[i] = width - itemWidth * i;
				text[i] = width - ((itemWidth * i) + itemWidth / 2);
				Log.e("star", "text[i]" + text[i]);
			}

			firstLoction = line[0];
			// lastLocation keeps the starting x of the eighth divider, and firstLoction keeps the
			// starting x of the newest item's right edge (width). The drag limits in onTouchEvent
			// compare against these two values.
			lastLocation = width - itemWidth * SHOW_ITEM_COUNT;
		}

		if (minValue >= maxValue || maxValue > sleepTrend.size()) {
			return;
		}

		int max = maxValue;
		int min = minValue;

		// One cell beyond the visible window is drawn so the partly scrolled-in neighbour has its
		// divider and label. At the list end it is the one before minValue, if any; otherwise it
		// is the one after maxValue.
		if (maxValue == sleepTrend.size()) {
			min = Math.max(minValue - 1, 0);// 最后一个要多画一个
		} else {
			if (min >= 0) {
				max = maxValue + 1;
			}
		}

		for (int i = min; i < max; i++) {

			// The divider is drawn before the label check, so the first cell past the axis still
			// shows its right edge.
			canvas.drawLine(line[i], top, line[i], bottom, bottomPaint);

			TrendItem items = sleepTrend.get(i);

			// 这个是日期
			long t = Utils.getLongDateFromStr(items.date);
			// getTime gives the day of month, with the month added on the first day of a month.
			String time = getTime(t);

			// 这个是星期
			String week = getWeek(t);

			if (text[i] < leftV) {
				break;
			}

			canvas.drawText(time, text[i], y2 + 6, blackPaint2);
			canvas.drawText(week, text[i], y3 + 6, blackPaint2);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Order matters: drawSleepCoordinate sets fontWidth before drawFrame and the chart methods
		// use it, and drawFrame computes itemWidth and the limits the touch handler needs.
		super.onDraw(canvas);

		// 画标题
		drawSportTitle(canvas);

		// 画坐标
		drawSportCoordinate(canvas);

		// 画标题
		drawSleepTitle(canvas);

		// 画坐标
		drawSleepCoordinate(canvas);

		// 画底部的日期框
		drawFrame(canvas);

		// 根据当前的模式画内容
		if (mode == 0) {

			// 画睡眠柱状图
			drawSleepChartBar(canvas);

			// 画运动柱状图
			drawSportChartBar(canvas);
		} else {

			drawSleepPolyLine(canvas);
			drawSportPolyLine(canvas);
		}

		// 画标线
		drawSleepMark(canvas);
		drawSportMark(canvas);

		// Cleared only after every method has seen true in the same pass, so all position arrays
		// are rebuilt together.
		initValue = false;// 初始化完成
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}

		mVelocityTracker.addMovement(ev);

		// While the scroller is still running, events are consumed without moving anything.
		if (!mScroller.isFinished()) {
			return true;
		}

		final int action = ev.getAction();
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:

			mLastMotionX = x;
			mLastMotionY = y;
			// Each gesture starts with zero movement and both limits open.
			deltaX = 0;

			oldMotionX = x;
			oldDeltaX = 0;
			lastPosition = 0;
			position = 0;
			notLimitedLeft = true;
			notLimitedRight = true;

			break;

		case MotionEvent.ACTION_MOVE:
			// Measured from the last applied x, so moves rejected at a limit do not build up.
			deltaX = x - mLastMotionX;

			if (notLimitedLeft) {
				Log.e("star", "the lastLocation" + lastLocation
						+ "the firstLoction" + firstLoction + "the add"
						+ (line[line.length - 1] + deltaX));
				// The oldest item's right divider must stay at or left of lastLocation, which
				// stops a rightward drag once the end of the list has scrolled in.
				notLimitedLeft = lastLocation >= line[line.length - 1]
						+ deltaX;
			}

			if (notLimitedRight) {
				// The newest item's right divider must not move left of its starting x at the
				// right edge, which stops a leftward drag at the start.
				notLimitedRight = firstLoction <= line[0] + deltaX;
			}

			if (notLimitedLeft && notLimitedRight) {
				updateLocation(deltaX);

				oldDeltaX = x - oldMotionX;

				// Counts whole cells from the drag start. For example, with a cell width of 95, a
				// 200 px drag gives 2. Dragging back lowers it, and the signed difference below
				// moves the window back.
				position = Math.abs(oldDeltaX) / itemWidth;// 用来做移动item下标的位置

				if (lastPosition != position) {
					if (oldDeltaX < 0) {// 每次项左移动，滑动的位置加一

						// A leftward drag moves the window toward index 0 and clamps it at
						// 0..SHOW_ITEM_COUNT.
						if (minValue - position < 0) {
							minValue = 0;
							maxValue = SHOW_ITEM_COUNT;
						} else {
							minValue -= (position - lastPosition);
							maxValue -= (position - lastPosition);
						}

					} else {

						// A rightward drag shows older, higher-index items and clamps the window
						// to the last SHOW_ITEM_COUNT items.
						if (maxValue + lastPosition > sleepTrend.size()) {
							maxValue = sleepTrend.size();
							minValue = maxValue - SHOW_ITEM_COUNT;
						} else {
							minValue += (position - lastPosition);
							maxValue += (position - lastPosition);
						}
					}
					lastPosition = position;
				}

				Log.e("star", "moving  the minValue" + minValue
						+ "the maxValue" + maxValue + "the deltaX is" + deltaX);

				mLastMotionX = x;

				postInvalidate();
			}

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastMotionX = 0;
			deltaX = 0;

			// Pixels dragged past the last whole cell. For example, with a cell width of 95: 230
			// px leaves 40, which is no more than 47, so the view moves back 40 px. 260 px leaves
			// 70, so it moves on 25 px to 285 and the window advances by one.
			int offX = Math.abs(oldDeltaX) - position * itemWidth;

			if (oldDeltaX > 0) {

				if (offX > itemWidth / 2) {// 超过一半的距离移动距离

					deltaX = itemWidth - offX;

					if (maxValue < sleepTrend.size()) {
						minValue++;
						maxValue++;
					} else {
						maxValue = sleepTrend.size();
						minValue = maxValue - SHOW_ITEM_COUNT;
					}

				} else {// 没有到一半回移
					// A tap has oldDeltaX 0 and falls into the other branch with offX 0, so
					// nothing moves.
					deltaX = -offX;
				}
			} else {
				if (offX > itemWidth / 2) {// 超过一半的距离移动距离

					deltaX = -(itemWidth - offX);

					if (minValue > 0) {
						minValue--;
						maxValue--;
					} else {
						minValue = 0;
						maxValue = SHOW_ITEM_COUNT;
					}
				} else {// 没有到一半回移
					deltaX = offX;

				}
			}

			Log.e("star", "up xxxx the minValue" + minValue
					+ "the maxValue" + maxValue + "the deltaX" + deltaX);

			updateLocation(deltaX);

			postInvalidate();
			break;
		}
		// Every event is consumed, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * Adds the same pixel offset to every x array, so dividers, labels and data stay aligned. Only
	 * the current mode's data arrays move; the other mode's arrays are rebuilt by setMode.
	 */
	private void updateLocation(int deltaX) {
		// 更新对应的字体
		for (int i = 0; i < line.length; i++) {
			line[i] = line[i] + deltaX;
			text[i] = text[i] + deltaX;
		}

		// 更新对应的bar
		if (mode == 0) {
			for (int i = 0; i < sportBar.length; i++) {
				sportBar[i] = sportBar[i] + deltaX;
			}

			for (int i = 0; i < sleepBar.length; i++) {
				sleepBar[i] = sleepBar[i] + deltaX;
			}

		} else {

			for (int i = 0; i < sportPoly.length; i++) {
				sportPoly[i] = sportPoly[i] + deltaX;
			}

			for (int i = 0; i < sleepPoly.length; i++) {
				sleepPoly[i] = sleepPoly[i] + deltaX;
			}

		}

	}
}
