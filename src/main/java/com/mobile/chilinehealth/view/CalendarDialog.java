/*
 * Builds its whole layout in code: a header with previous and next arrows around a year-month
 * title, a weekday row, and a 6 by 7 grid of day cells created once and reused. The month Calendar
 * is the shared state. The arrows move it and call fillMonth, which rewrites each cell's number,
 * colour, today highlight, enabled state and click handler from it. setRunFlag refills at once, so
 * future days switch on or off immediately. show resizes the window only if setActivity was called
 * first.
 */
package com.mobile.chilinehealth.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.utils.DateFormatUtil;
import com.mobile.chilinehealth.utils.DateUtil;

import java.util.Calendar;

/**
 * Month calendar dialog. The arrows page through the months; tapping a day hands the day's
 * midnight (local time, in milliseconds) to the ICalendarDialogItemClickInterface. Days after
 * today can't be picked unless the run flag is set (runs are planned ahead).
 */
public class CalendarDialog extends Dialog {

	/**
	 * Six weeks of seven cover any month. A 31-day month starting on Saturday fills one day of the
	 * first row and 30 days across five more.
	 */
	private static final int ROWS = 6;
	private static final int COLUMNS = 7;

	private Activity activity;
	private ICalendarDialogItemClickInterface calendarDialogItemClickInterface;
	private boolean runFlag = false;
	/** Midnight of the first day of the month shown. */
	private Calendar month;
	private TextView title;
	private TextView[] cells = new TextView[ROWS * COLUMNS];

	public CalendarDialog(Context context, int theme) {
		super(context, theme);
		month = Calendar.getInstance();
		// Setting midnight before moving to day 1 keeps every cell time at a day start, so
		// fillMonth's equals(today) and after(today) compare whole days.
		setMidnight(month);
		month.set(Calendar.DAY_OF_MONTH, 1);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(16, 16, 16, 16);

		LinearLayout header = new LinearLayout(context);
		TextView previous = newCell(context, "<", Color.BLACK);
		title = newCell(context, "", Color.BLACK);
		TextView next = newCell(context, ">", Color.BLACK);
		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calendar.add carries into the year, so January minus one month gives the
				// December before it. Day 1 exists in every month, so nothing is clamped.
				month.add(Calendar.MONTH, -1);
				fillMonth();
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, 1);
				fillMonth();
			}
		});
		header.addView(previous, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5));
		header.addView(next, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(header);

		DayStyle dayStyle = new DayStyle(context);
		LinearLayout weekRow = new LinearLayout(context);
		for (int i = 0; i < COLUMNS; i++) {
			String name = dayStyle.getWeekDayName(DayStyle.getWeekDay(i, Calendar.SUNDAY));
			weekRow.addView(newCell(context, name, Color.GRAY), new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(weekRow);

		for (int r = 0; r < ROWS; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < COLUMNS; c++) {
				TextView cell = newCell(context, "", Color.BLACK);
				// Cells are stored row by row, the same order in which fillMonth hands out
				// consecutive days.
				cells[r * COLUMNS + c] = cell;
				row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			root.addView(row);
		}
		setContentView(root);
		fillMonth();
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setCalendarDialogItemClickCallBack(ICalendarDialogItemClickInterface calendarDialogItemClickInterface) {
		this.calendarDialogItemClickInterface = calendarDialogItemClickInterface;
	}

	public void setRunFlag(boolean runFlag) {
		this.runFlag = runFlag;
		fillMonth();
	}

	@Override
	public void show() {
		super.show();
		// The calendar spans the width of the screen that opened it.
		if (activity != null) {
			// A decor view not yet laid out reports width 0; the dialog then falls back to
			// MATCH_PARENT.
			getWindow().setLayout(activity.getWindow().getDecorView().getWidth() > 0
					? activity.getWindow().getDecorView().getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/** Lays the days of the shown month out from the Sunday on or before its first day. */
	private void fillMonth() {
		title.setText(DateFormatUtil.customDateTime("yyyy-MM", month.getTimeInMillis()));
		Calendar today = Calendar.getInstance();
		setMidnight(today);
		Calendar day = (Calendar) month.clone();
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so a month starting on Wednesday (4) steps back
		// 3 days. A month starting on Sunday does not move, and its first row has no days from the
		// month before.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (TextView cell : cells) {
			// Captured as a final local before day advances, so each cell's listener keeps its own
			// day.
			final long time = day.getTimeInMillis();
			boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
			// Today stays enabled, because after() is false for an equal time.
			boolean enabled = runFlag || !day.after(today);
			cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			cell.setTextColor(!enabled ? Color.LTGRAY : inMonth ? Color.BLACK : Color.GRAY);
			cell.setBackgroundColor(day.equals(today) ? Color.parseColor("#FFE0B2") : Color.TRANSPARENT);
			// Cells are reused across months, so both the listener and clickable must be reset on
			// every fill.
			cell.setOnClickListener(!enabled ? null : new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps made before a callback is set are ignored.
					if (calendarDialogItemClickInterface != null) {
						calendarDialogItemClickInterface.itemClick(time);
					}
				}
			});
			cell.setClickable(enabled);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private static TextView newCell(Context context, String text, int color) {
		TextView cell = new TextView(context);
		cell.setText(text);
		cell.setTextColor(color);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 12, 0, 12);
		return cell;
	}

	private static void setMidnight(Calendar calendar) {
		calendar.setTimeInMillis(DateUtil.getDayMinTime(calendar.getTimeInMillis()));
	}
}
