/*
 * Draws a day's step counts as vertical bars, one bar per SportPeriod, and maps a horizontal
 * position back to a clock time. setDailySportData stores the day and asks for a redraw, while
 * setStardEndHour only stores the visible hour range, which is read at the next draw. onLayout
 * fixes the view size and plotting height. drawVlaue then picks the window (bar count, minutes
 * spanned and offset type) and places each bar by its start minute. getTimeText reuses the window
 * fields left by the last draw, so its answers follow whatever was drawn most recently.
 */
package com.mobile.chilinehealth.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.model.SportPeriod;
import com.mobile.chilinehealth.utils.DensityUtil;
import com.mobile.chilinehealth.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 计步竖着的柱形
 * 
 */
public class SpeedVerticalBar extends BaseVerticalBar {

	/**
	 * TOP_MAGIN and TOTAL_BAR_COUNT are static, so every instance shares them; the constructor
	 * replaces the 50 with 40dp in pixels, and each draw rewrites the bar count.
	 */
	private static int TOP_MAGIN = 50;// 离顶部距离
	private static final int BAR_GAP = 2;// 每条柱形之间的间隔为2
	private Paint paint;
	private DailySportData data;
	private static int TOTAL_BAR_COUNT = 72;
	private static final int ONE_BAR_TIME = 20;// 每条柱形表示的分钟数,20min
	private static final int FIRST_COLOR_VALUE = 1500;
	private long ONE_DAY_TIME = 1440;
	private long MAX_VALUE = 10000;
	private int itemWidth;// 每条柱形的宽度
	private int hight;
	int w, h;
	private Context context;
	private int startHour = 0;
	private int endHour = 23;
	private int type = 0;
	private int indexMark = 0;
	int bottomPadding = 0;

	public SpeedVerticalBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);// 去锯齿
		paint.setStrokeWidth(0);
		TOP_MAGIN = DensityUtil.dip2px(context, 40);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		w = right - left;
		h = bottom - top;
		// Bar width splits the width left after the gaps between bars; e.g. w=1080 with 72 bars
		// gives (1080-142)/72 = 13 px.
		itemWidth = (w - (TOTAL_BAR_COUNT - 1) * BAR_GAP) / TOTAL_BAR_COUNT;
		// Plotting height leaves the top margin and bottom padding free; padding set after layout
		// is used here only at the next layout.
		hight = h - TOP_MAGIN - bottomPadding;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			// 画柱形
			drawVlaue(canvas);
		} catch (Exception e) {
		}
	}

	public void setDailySportData(DailySportData data) {
		this.data = data;
		invalidate();
	}

	public void setBottomPadding(int bottomPadding) {
		this.bottomPadding = bottomPadding;
	}

	/**
	 * Returns minutes since local midnight by formatting the timestamp as HH:mm in the default
	 * time zone; 14:35 gives 875, and any parse failure gives 0.
	 */
	public int getMinsTime(long timeMillsecondes) {
		@SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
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
	 * Tallest period's step count, floored at 1000 so a day with few steps draws short bars
	 * instead of full-height ones.
	 */
	private long getSportMaxValue() {
		long max = 0;
		for (int i = 0; i < data.getmListSportPeriod().size(); i++) {
			if (data.getmListSportPeriod().get(i).getSteps() > max) {
				max = data.getmListSportPeriod().get(i).getSteps();
			}
		}
		if (max < 1000) {
			max = 1000;
		}

		return max;

	}

	/**
	 * 画柱形
	 * 
	 * @param canvas
	 */
	private void drawVlaue(Canvas canvas) {
		try {

			// The window fields are reset to the full-day defaults first, so a start/end pair that
			// matches no branch below draws 72 bars across 1440 minutes from midnight.
			type = 0;
			TOTAL_BAR_COUNT = 72;
			ONE_DAY_TIME = 1440;
			itemWidth = (w - (TOTAL_BAR_COUNT - 1) * BAR_GAP) / TOTAL_BAR_COUNT;

			if (data != null && data.getmListSportPeriod() != null) {
				long max = getSportMaxValue();
				if (max <= 0)
					return;
				// Type 1 windows begin at midnight, type 2 at 6:00 and type 3 at noon;
				// ONE_DAY_TIME is the span in minutes, e.g. a 6 to 17 range shows 720 minutes from
				// 6:00.
				if (startHour >= 0 && startHour < 6 && endHour < 12) {
					TOTAL_BAR_COUNT = 36;
					ONE_DAY_TIME = 720;
					type = 1;
					indexMark = 2;
				} else if (startHour >= 0 && startHour < 6 && endHour >= 12 && endHour < 18) {
					TOTAL_BAR_COUNT = 54;
					ONE_DAY_TIME = 1080;
					type = 1;
					indexMark = 2;
				} else if (startHour >= 0 && startHour < 6 && endHour >= 18 && endHour <= 24) {
					TOTAL_BAR_COUNT = 72;
					ONE_DAY_TIME = 1440;
					type = 1;
					indexMark = 1;
				} else if (startHour >= 6 && startHour < 18 && endHour < 18) {
					TOTAL_BAR_COUNT = 36;
					ONE_DAY_TIME = 720;
					type = 2;
					indexMark = 3;
				} else if (startHour >= 6 && startHour < 18 && endHour >= 18) {
					TOTAL_BAR_COUNT = 72;
					ONE_DAY_TIME = 1440;
					type = 1;
					indexMark = 1;
				} else if (startHour >= 18) {
					TOTAL_BAR_COUNT = 36;
					ONE_DAY_TIME = 720;
					type = 3;
					indexMark = 3;
				}

				itemWidth = (w - (TOTAL_BAR_COUNT - 1) * BAR_GAP) / TOTAL_BAR_COUNT;
				LogUtils.logDebug("***item width=" + itemWidth + ",start hour=" + startHour + ",end hour=" + endHour);

				for (int i = 0; i < data.getmListSportPeriod().size(); i++) {

					SportPeriod info = data.getmListSportPeriod().get(i);
					int time = getMinsTime(info.getStartTime());
					// Shifts the start minute by the window's offset so it counts from the
					// window's left edge; e.g. type 2 with a 10:00 start gives 600-360=240.
					if (2 == type) {
						time = time - 360;
					}
					if (3 == type) {
						time = time - 720;
					}
					// The division is integral before becoming a float; with w=720, time=240 and a
					// 720-minute window, left = 240.
					float left = w * time / ONE_DAY_TIME;

					// Bar height is proportional to steps over max; with hight=200, steps=500 and
					// max=1000 the top sits 100 px down the plot, then shifted by TOP_MAGIN.
					float top = hight - info.getSteps() * hight / max + TOP_MAGIN;// 上边坐标

					paint.setColor(Color.parseColor("#4abdcc"));
					canvas.drawRect(left, top, left + itemWidth, h - bottomPadding, paint);
					LogUtils.logDebug("left:" + left + " right:" + left + itemWidth);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getTimeText(float x) {

		String currentTime = "";

		try {
			int hour;
			int min;
			if (data != null) {

				Log.e("star", "the x is" + x + "the w is" + w);
				if (x < 0)
					x = 0;
				// Inverse of the bar placement: x as a fraction of the width times the window
				// span, clamped to 0..ONE_DAY_TIME, then shifted by the window offset; e.g. w=720,
				// type 2, x=360 gives 360+360, shown as "12:00".
				long time = (long) (ONE_DAY_TIME * x / w);

				if (time > ONE_DAY_TIME)
					time = ONE_DAY_TIME;
				else if (time < 0)
					time = 0;
				if (2 == type) {
					time = time + 360;
				}
				if (3 == type) {
					time = time + 720;
				}
				hour = (int) (time / 60);
				min = (int) (time % 60);
				String mString = "";
				// Minutes are zero-padded but hours are not, so 9:05 stays "9:05".
				if (min < 10) {
					mString = "0" + min;
				} else {
					mString = min + "";
				}
				currentTime = hour + ":" + mString;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return currentTime;
	}

	/**
	 * No redraw is requested here, so the new range appears only after the next invalidate.
	 */
	public void setStardEndHour(int startHour, int endHour) {

		this.startHour = startHour;
		this.endHour = endHour;

	}

}
