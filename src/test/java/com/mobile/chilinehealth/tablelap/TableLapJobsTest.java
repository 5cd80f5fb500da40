/*
 * Drives the lap-time screen from start to finish. Each test feeds band lap records into
 * TableLap's buffer, saves them to the phone, and in one case uploads them and wipes the phone's
 * copy. It then opens TableLapInfoActivity on today's date and reads its sum, average and list.
 * The last test calls convertTableData directly, with no screen involved.
 */
package com.mobile.chilinehealth.tablelap;

import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.model.TableData;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Lap times: the laps the band recorded in a day, read from the phone or fetched from the server. */
@RunWith(RobolectricTestRunner.class)
public class TableLapJobsTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();
	private Application app;
	private Calendar now;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		User.getInstance().setUid(register("lap@mail.example", "lap"));
		Device ring = new Device(Device.TYPE_QT01);
		ring.setSn("XE0000000001");
		ring.setOsVersion("1.300");
		User.getInstance().setRingDevice(ring);
		// Both the stored laps and the in-memory buffer are wiped, so the sums asserted below
		// count only this test's records.
		TableLapBusiness.deleteAllData(app);
		TableLap.clear();
		// The record dates and the date extra given to the screen both come from this one reading,
		// so the screen opens on the day the laps carry.
		now = Calendar.getInstance();
	}

	/** A lap record from the band: two header bytes, the time (year from 2000 .. minute), then h, min, s, tenths as decimal digits. */
	private void lap(int minute, int second, int tenths) {
		// The digits are parsed as hex so that each value is stored as packed decimal: 30 seconds
		// becomes 0x30 (48) and 5 tenths becomes 0x05. The lap's hour byte is always 0 here.
		TableLap.add(new byte[] { 0, 0, (byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
				(byte) now.get(Calendar.DAY_OF_MONTH), 7, (byte) minute, 0, (byte) Integer.parseInt("" + minute, 16),
				(byte) Integer.parseInt("" + second, 16), (byte) Integer.parseInt("" + tenths, 16) });
	}

	private TableLapInfoActivity open() throws Exception {
		TableLapInfoActivity laps = Robolectric.buildActivity(TableLapInfoActivity.class,
				new Intent(app, TableLapInfoActivity.class).putExtra(TableLapInfoActivity.TABLE_LAP_DATE_TIME,
						now.getTimeInMillis())).setup().get();
		View bottom = laps.findViewById(R.id.bottom);
		// The loop polls until the bottom bar turns visible. Each round sleeps 50 ms of real time
		// for background threads, then advances the main looper's clock 50 ms to run posted work.
		// After 400 rounds it returns the screen as it is.
		for (int i = 0; i < 400 && bottom.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return laps;
	}

	private static String text(TableLapInfoActivity laps, int id) {
		return ((TextView) laps.findViewById(id)).getText().toString();
	}

	@Test
	public void theDaysLapsShowWithTheirSumAndAverage() throws Exception {
		lap(1, 30, 5);
		lap(1, 20, 1);
		TableLap.save(app);
		// The loop waits for the buffer to drain, up to 400 × 20 ms, before the screen reads the
		// stored laps.
		for (int i = 0; i < 400 && TableLap.getSize() > 0; i++) {
			Thread.sleep(20);
		}
		TableLapInfoActivity laps = open();
		// 1:30.5 plus 1:20.1 is 2:50.6, shown as 2 min, 50 s and 600 ms. The average is 85.3 s, or
		// 1:25.3, so the average's seconds field reads 25.
		assertEquals("2", text(laps, R.id.tvTableLapSumCount));
		assertEquals("2", text(laps, R.id.tvTableLapSumMin));
		assertEquals("50", text(laps, R.id.tvTableLapSumSecond));
		assertEquals("600", text(laps, R.id.tvTableLapSumMilliSecond));
		assertEquals("25", text(laps, R.id.tvTableLapAvgSecond));
		ListView list = (ListView) laps.findViewById(R.id.table_lap_PullListView);
		// A ListView's adapter also counts its header and footer views, so they are subtracted to
		// leave only the lap rows.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void lapsUploadedFromTheBandComeBackFromTheServer() throws Exception {
		lap(2, 0, 0);
		TableLap.save(app);
		for (int i = 0; i < 400 && TableLap.getSize() > 0; i++) {
			Thread.sleep(20);
		}
		// Once the phone's copy is deleted, the 1 lap and 2 minutes the screen shows can only have
		// come back from the server.
		TableLapBusiness.uploadTableLapDataToServer(app);
		TableLapBusiness.deleteAllData(app);
		TableLapInfoActivity laps = open();
		assertEquals("1", text(laps, R.id.tvTableLapSumCount));
		assertEquals("2", text(laps, R.id.tvTableLapSumMin));
	}

	@Test
	public void zeroLapsAreLeftOut() {
		TableLap.TableLapItem zero = new TableLap.TableLapItem();
		zero.setHexData("1A0C0F0700" + "00000000");
		TableLap.TableLapItem one = new TableLap.TableLapItem();
		one.setHexData("1A0C0F0701" + "01000000");
		java.util.List<TableLap.TableLapItem> items = new java.util.ArrayList<TableLap.TableLapItem>();
		items.add(zero);
		items.add(one);
		TableData data = TableLapBusiness.convertTableData(items);
		assertEquals(1, data.getCountLap());
		// a lap of an hour or more is counted without its tenths
		assertEquals(1, data.getSumHour());
		// a day of zero laps only: nothing to show, and no average to divide by
		items.clear();
		items.add(zero);
		assertEquals(0, TableLapBusiness.convertTableData(items).getCountLap());
	}
}
