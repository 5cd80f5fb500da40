/*
 * Smoke-tests TrendView's drawing under Robolectric. The draw helper builds one list of daily
 * items, gives that same list to the view as both the sleep and the sport trend, lays the view out
 * at 720 by 1000 pixels and draws it onto a bitmap of that size. Neither test asserts anything, so
 * each passes as long as drawing throws no exception: once with a full week and once with three
 * days.
 */
package com.mobile.chilinehealth.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.mobile.chilinehealth.model.TrendItem;
import com.mobile.chilinehealth.utils.Utils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrendViewTest {

	/** A trend of the given number of days, today first. */
	private static void draw(int days) {
		ArrayList<TrendItem> trend = new ArrayList<TrendItem>();
		for (int i = 0; i < days; i++) {
			TrendItem item = new TrendItem();
			// Values grow with the index so that no two points are equal: day 2 has oneValue 1100
			// + 120 = 1220 and twoValue 100 + 200 = 300.
			item.oneValue = 1100 + 60 * i;
			item.twoValue = 100 + 100 * i;
			item.date = Utils.getDateFormat3(System.currentTimeMillis() - 86400000L * i);
			trend.add(item);
		}
		TrendView view = new TrendView(RuntimeEnvironment.getApplication(), null);
		view.setSleepTrend(trend);
		view.setSportTrend(trend);
		// Gives the view its size before drawing.
		view.layout(0, 0, 720, 1000);
		view.draw(new Canvas(Bitmap.createBitmap(720, 1000, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void drawsAWeekThatFillsTheChart() {
		draw(7);
	}

	@Test
	public void drawsFewerDaysThanTheChartHolds() {
		draw(3);
	}
}
