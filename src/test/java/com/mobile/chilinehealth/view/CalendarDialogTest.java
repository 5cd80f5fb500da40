/*
 * Builds a CalendarDialog, records each time its click callback receives, and taps day cells.
 * Today gives its midnight, tomorrow gives nothing until setRunFlag(true), and after that tomorrow
 * gives its midnight. dayCell finds a day's cell by walking the dialog's grid.
 */
package com.mobile.chilinehealth.view;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.chilinehealth.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarDialogTest {

	@Test
	public void aTappedDayGivesItsMidnightAndFutureDaysOnlyForRuns() {
		CalendarDialog dialog = new CalendarDialog(RuntimeEnvironment.getApplication(), R.style.dialog_canader);
		final List<Long> picked = new ArrayList<Long>();
		dialog.setCalendarDialogItemClickCallBack(new ICalendarDialogItemClickInterface() {
			public void itemClick(long time) {
				picked.add(time);
			}
		});
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		// Today's midnight, which both the calendar cell search and the expected times use.
		today.set(Calendar.MILLISECOND, 0);
		Calendar tomorrow = (Calendar) today.clone();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// The dialog's content root, whose first child dayCell takes as the grid.
		ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);

		dayCell(root, today).performClick();
		dayCell(root, tomorrow).performClick();
		dialog.setRunFlag(true);
		dayCell(root, tomorrow).performClick();

		List<Long> expected = new ArrayList<Long>();
		expected.add(today.getTimeInMillis());
		expected.add(tomorrow.getTimeInMillis());
		// Only two times were recorded, so the first tap on tomorrow, made before
		// setRunFlag(true), gave nothing.
		assertEquals(expected, picked);
	}

	/** The cell of a day of the month shown or of the next (the grid's last row may hold it). */
	private static TextView dayCell(ViewGroup root, Calendar day) {
		ViewGroup grid = (ViewGroup) root.getChildAt(0);
		// Counts the cells that read 1: the first 1 starts the month shown and the second starts
		// the next, so if tomorrow is the next month's 1st, the second 1 is used.
		int month = day.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) ? 1 : 2;
		int firsts = 0;
		// Rows 0 and 1 are skipped; from row 2 on, every cell's text is parsed as a day number.
		for (int r = 2; r < grid.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				TextView cell = (TextView) row.getChildAt(c);
				int number = Integer.parseInt(cell.getText().toString());
				if (number == 1) {
					firsts++;
				}
				if (firsts == month && number == day.get(Calendar.DAY_OF_MONTH)) {
					return cell;
				}
			}
		}
		// Reached only if no cell matches the day within the month that was picked.
		throw new AssertionError("no cell for " + day.getTime());
	}
}
