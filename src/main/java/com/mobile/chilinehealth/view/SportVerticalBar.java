/*
 * Draws a day's sport periods as vertical bars, one per period, placed by start time of day and
 * scaled against the largest step count in the list. setStardEndHour picks which part of the day
 * the x axis covers. drawVlaue turns that choice into a bar count, a minute span and a 06:00
 * offset on every draw. getTimeText reuses those values, so it follows the mode of the last draw.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.model.SportPeriod;
import com.mobile.chilinehealth.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 
 * @Description: 柱状图控制器 
 */

public class SportVerticalBar extends BaseVerticalBar {
	/**
	 * Static, so every instance shares it; drawVlaue resets it on each draw before choosing the
	 * mode.
	 */
	private static int TOTAL_BAR_COUNT = 72; // 总的数据条数
	private static final int ONE_BAR_TIME = 20;// 每一条柱状条数据的时间长度（分钟）
	/**
	 * Also static; each constructor overwrites it with 40dp in pixels.
	 */
	private static int TOP_MAGIN = 50;// 距离顶部的距离
	private static final int BAR_GAP = 2; // 柱状图之间的距离
	private static final int FIRST_COLOR_VALUE = 1500;// 渐变拐点数值
	private long ONE_DAY_TIME = 1440; // 一天分钟数
	private long MAX_VALUE = 10000;// 最大值

	private DailySportData data;
	private int hight;// 高度
	private int itemWidth;// 每一个柱状图的宽度
	private Paint paint;
	int w;// 宽度
	int h;// 高度
	private Context context;
	private int startHour = 0;
	private int endHour = 23;
	private int type = 0; // 0: 0~24, 1: 0~18, 2: 6~24, 3: 6~18
	private boolean isFromMobile = false;
	int bottomPadding = 0;
	public SportVerticalBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(0);
		TOP_MAGIN = DensityUtil.dip2px(context, 40);
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		w = right - left;
		h = bottom - top;
		// Bars plus 2-pixel gaps fill the width; with w = 720 and 72 bars, (720 - 142) / 72 = 8 by
		// integer division.
		itemWidth = (w - (BAR_GAP * (TOTAL_BAR_COUNT - 1)))
				/ TOTAL_BAR_COUNT;
		// Height the tallest bar can use; a later setBottomPadding only changes it at the next
		// layout.
		hight = h - TOP_MAGIN - bottomPadding;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			drawVlaue(canvas);
		} catch (Exception e) {

		}

	}

	public void setDailySportData(DailySportData data) {
		this.data = data;
		invalidate();
	}

	public void setBottomPadding(int value) {
		this.bottomPadding = value;
	}

	/**
	 * 获取开始时间（当天的分钟数）
	 * 
	 * @param starttime
	 * @return
	 */
	public int getMinsTime(long starttime) {
		// Minutes since local midnight, read back from the HH:mm text in the default time zone;
		// 13:45 gives 825, and any failure leaves 0.
		int dayTime = 0;
		SimpleDateFormat dt = new SimpleDateFormat("HH:mm");
		Date fromDate;
		try {
			fromDate = new Date(starttime);
			String fromTime = dt.format(fromDate);
			String[] l = fromTime.split(":");
			int hourInt = Integer.valueOf(l[0]);
			int minInt = Integer.valueOf(l[1]);
			dayTime = hourInt * 60 + minInt;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dayTime;
	}

	/**
	 * Largest step count among the periods, or 0 for an empty list; drawVlaue then draws nothing,
	 * so it never divides by zero.
	 */
	private long getSportMaxValue() {
		long value = 0;
		for (int i = 0; i < data.getmListSportPeriod().size(); i++) {
			if (data.getmListSportPeriod().get(i).getSteps() > value) {
				value = data.getmListSportPeriod().get(i).getSteps();
			}
		}
		return value;
	}

	/**
	 * 画方块
	 * 
	 * @param canvas
	 */
	private void drawVlaue(Canvas canvas) {
		try {
			// Reset to the full-day mode so a previous draw's mode does not carry over when
			// nothing is drawn.
			type = 0;
			TOTAL_BAR_COUNT = 72; // 总的数据条数
			ONE_DAY_TIME = 1440; // 一天分钟数
			itemWidth = (w - (BAR_GAP * (TOTAL_BAR_COUNT - 1)))
					/ TOTAL_BAR_COUNT;

			if (data != null && data.getmListSportPeriod() != null) {
				long mMaxSport = getSportMaxValue();
				if (mMaxSport > 0) {
					// Hours 8 to 16 give 36 bars over 720 minutes from 06:00; a start before 6
					// with an end at 18 or later falls to the full day.
					if (startHour >= 6 && endHour < 18) { //6~18
						TOTAL_BAR_COUNT = 36; // 总的数据条数
						ONE_DAY_TIME = 720;
						type = 3;
					} else if (startHour < 6 && endHour < 18) { //0~18
						TOTAL_BAR_COUNT = 54; // 总的数据条数
						ONE_DAY_TIME = 1080;
						type = 1;
					} else if (startHour >= 6 && endHour >= 18) { //6~24
						TOTAL_BAR_COUNT = 54; // 总的数据条数
						ONE_DAY_TIME = 1080;
						type = 2;
					} else {
						TOTAL_BAR_COUNT = 72; // 总的数据条数
						ONE_DAY_TIME = 1440; // 一天分钟数
					}
					itemWidth = (w - (BAR_GAP * (TOTAL_BAR_COUNT - 1)))
							/ TOTAL_BAR_COUNT;
					SportPeriod info;
					for (int i = 0; i < data.getmListSportPeriod().size(); i++) {
						info = data.getmListSportPeriod().get(i);
						int startMinute = getMinsTime(info.getStartTime());
						// Modes 2 and 3 begin at 06:00; in mode 3 a 09:00 start gives 540 - 360 =
						// 180, and with w = 720, x = 720 * 180 / 720 = 180 in whole pixels.
						if (2 == type || 3 == type) {
							startMinute = startMinute - 360;
						}
						float x = w * startMinute / ONE_DAY_TIME;

						// 原始高度
						float y = hight - info.getSteps() * hight / mMaxSport + TOP_MAGIN;
						// Periods whose from value is "1", or all of them when isFromMobile is
						// set, get the first colour.
						if ("1".equalsIgnoreCase(info.getFrom())|| isFromMobile) {
							paint.setColor(Color.parseColor("#4abdcc"));
						} else {
							paint.setColor(Color.parseColor("#f47200"));
						}
						canvas.drawRect(x, y, x + itemWidth, h - bottomPadding, paint);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inverse of bar placement: x is scaled over ONE_DAY_TIME, clamped, and shifted by 360 in
	 * modes 2 and 3; in mode 2 with w = 1080, x = 540 gives 540 + 360 = 900, shown as "15:00".
	 */
	@Override
	public String getTimeText(float moveX) {
		String currentTime = "";
		try {
			if (data != null) {
				moveX = moveX < 0 ? 0 : moveX;
				long time = (long) (ONE_DAY_TIME * moveX / (float) w);
				time = time > ONE_DAY_TIME ? ONE_DAY_TIME : time;
				time = time < 0 ? 0 : time;
				if (2 == type || 3 == type) {
					time = time + 360;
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
			} else {
				// Without data the 06:00 offset is never added.
				moveX = moveX < 0 ? 0 : moveX;
				long time = (long) (ONE_DAY_TIME * moveX / (float) w);
				time = time > ONE_DAY_TIME ? ONE_DAY_TIME : time;
				time = time < 0 ? 0 : time;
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
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentTime;
	}

	/**
	 * Used at the next draw; no redraw is requested here.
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
