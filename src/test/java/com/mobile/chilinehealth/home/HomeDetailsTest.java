package com.mobile.chilinehealth.home;

import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.database.model.HeartRate.HeartRateItem;
import com.mobile.chilinehealth.heartrate.HeartRateBusiness;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.model.Pathdata;
import com.mobile.chilinehealth.model.PointToServer;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab's detail screens: a day's sleep, heart rate, a GPS walk and the scale's measurements. */
@RunWith(RobolectricTestRunner.class)
public class HomeDetailsTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Sets the signed-in uid that the posts and the screens below use.
		User.getInstance().setUid(register("me@mail.example", "me"));
	}

	/**
	 * Polls up to 200 times; each round sleeps 100 ms of real time and then advances the main
	 * looper by 100 ms so posted UI updates run, giving a screen about 20 seconds. The text is
	 * returned as it stands even when the wait runs out, so the caller's assertEquals reports the
	 * actual value.
	 */
	private static String waitForText(TextView view, String expected) throws InterruptedException {
		for (int i = 0; i < 200 && !expected.equals(view.getText().toString()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return view.getText().toString();
	}

	/** Opened from an empty sleep card, the page steps back a day and shows that night from the server. */
	@Test
	public void sleepPageShowsThePreviousNightFromTheServer() throws Exception {
		// Midnight at the start of the day that lies one day (86400000 ms) before now.
		long yesterday = DateUtil.getDayMinTime(System.currentTimeMillis() - 86400000L);
		SyncSportAndSleepToServerPost post = new SyncSportAndSleepToServerPost();
		post.setUid(User.getInstance().getUid());
		// The night runs from two hours before that midnight (7200000 ms) to 5.5 hours after it
		// (19800000 ms), 7.5 hours in all, which matches totalSleepTimeLength 27000000 ms; deep
		// sleep is 9000000 ms, 2.5 hours.
		post.setData("{\"sleepData\":[{\"singleDayData\":[{\"time\":\"" + yesterday
				+ "\",\"totalSleepTimeLength\":\"27000000\",\"deepSleepTimeLength\":\"9000000\",\"sleepStartTime\":\""
				+ (yesterday - 7200000) + "\",\"sleepEndTime\":\"" + (yesterday + 19800000) + "\"}]}]}");
		post.setTimestamp(String.valueOf(System.currentTimeMillis()));
		post.setDeviceType("1");
		// The server must accept the sync before the screen opens, since the page reads the night
		// from there.
		assertEquals("true", PYHHttpServerUtils.getSyncSportAndSleepToServer(post).getStatus());

		SleepInfoActivityNew sleep = Robolectric.buildActivity(SleepInfoActivityNew.class,
				new Intent(app, SleepInfoActivityNew.class).putExtra("time", System.currentTimeMillis())).setup().get();
		TextView hours = (TextView) sleep.findViewById(R.id.tvSleepTotalHour);
		// Opened on today, which has no sleep posted, the hours field reads 0.
		assertEquals("0", hours.getText().toString());
		sleep.findViewById(R.id.btnPreDay).performClick();
		// 7.5 hours shows as 7 in the hours field and 30 in the minutes field.
		assertEquals("7", waitForText(hours, "7"));
		assertEquals("30", ((TextView) sleep.findViewById(R.id.tvSleepTotalMinute)).getText().toString());
	}

	/** The heart card's page fetches the band's records of the day, and only those, and shows the day's highest rate. */
	@Test
	public void heartPageShowsTheDayFromTheServer() throws Exception {
		// Five past midnight today is the time of the first record; the loop moves it back a day
		// for the second.
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, 0);
		at.set(Calendar.MINUTE, 5);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		List<HeartRateItem> items = new ArrayList<HeartRateItem>();
		for (String rates : new String[] { "03464B5A", "01C8" }) { // today's, then the day before's
			HeartRateItem item = new HeartRateItem();
			item.setDateTime(at.getTimeInMillis());
			// The size is one less than the number of bytes in the rate hex: 8 hex digits are 4
			// bytes, so size 3; 4 digits give size 1.
			item.setSize(rates.length() / 2 - 1);
			// Each record's hex starts with a five-field header of year minus 2000, month counted
			// from 1, day of month, hour 0 and minute 5, each as two uppercase hex digits, so day
			// 15 becomes 0F and minute 5 becomes 05.
			item.setHexData(String.format("%02X%02X%02X%02X%02X", at.get(Calendar.YEAR) - 2000,
					at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH), 0, 5) + rates);
			items.add(item);
			at.add(Calendar.DAY_OF_YEAR, -1);
		}
		// The loop stepped back twice, so adding two days returns to today at 00:05.
		at.add(Calendar.DAY_OF_YEAR, 2);
		HeartDetailActivity heart = openHeartDay(items, at.getTimeInMillis());
		// The highest rate must come from today's record alone.
		assertEquals("90", waitForText((TextView) heart.findViewById(R.id.max_heart_rate), "90"));
		long dayBefore = DateUtil.getDayMinTime(at.getTimeInMillis() - 86400000L);
		// openHeartDay emptied the phone's store before the page opened, so finding nothing for
		// the day before shows that the page fetched and stored only the day it shows.
		assertNull(HeartRateBusiness.getHeartRateDataFromDB(app, dayBefore, DateUtil.getDayMaxTime(dayBefore)));
	}

	/** The band's records go up to the server and leave the phone; the heart page then opens on the day. */
	private HeartDetailActivity openHeartDay(List<HeartRateItem> items, long day) {
		Device ring = new Device(Device.TYPE_QT01);
		ring.setSn("XE0000000001");
		User.getInstance().setRingDevice(ring);
		// The order is save, upload, then delete: afterwards the phone holds nothing, so the page
		// has to read the day from the server.
		HeartRateBusiness.saveHeartRateToDB(app, items);
		HeartRateBusiness.uploadHeartRateDataToServer(app);
		HeartRateBusiness.deleteAllData(app);
		return Robolectric.buildActivity(HeartDetailActivity.class, new Intent(app,
				HeartDetailActivity.class).putExtra(HeartDetailActivity.HEART_RATE_DATE_TIME, day)).setup().get();
	}

	/** A user without a birthday counts as age 0; a day reaching 220 still draws the heart chart. */
	@Test
	public void heartChartDrawsADayReaching220ForAUserWithoutBirthday() throws Exception {
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, 0);
		at.set(Calendar.MINUTE, 5);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		HeartRateItem item = new HeartRateItem();
		item.setDateTime(at.getTimeInMillis());
		// Size 2 follows the same rule as the other heart test: the rate hex has 6 digits, 3
		// bytes, one more than the size.
		item.setSize(2);
		item.setHexData(String.format("%02X%02X%02X%02X%02X", at.get(Calendar.YEAR) - 2000,
				at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH), 0, 5) + "02DC50");
		List<HeartRateItem> items = new ArrayList<HeartRateItem>();
		items.add(item);
		HeartDetailActivity heart = openHeartDay(items, at.getTimeInMillis());
		assertEquals("220", waitForText((TextView) heart.findViewById(R.id.max_heart_rate), "220"));
		// Drawing onto an off-screen 480 by 320 bitmap is the whole check; the test passes if draw
		// throws nothing.
		heart.findViewById(R.id.detailHeartRateView).draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Builds one walk with the given step text and distance, a fixed sport time and one point per
	 * latitude, all at longitude 121.56.
	 */
	private static Pathdata walk(String step, double distance, double... latitudes) {
		Pathdata walk = new Pathdata();
		walk.setStep(step);
		walk.setDistance(distance);
		// 3723000 ms is 1 h 2 min 3 s, which the trace screen shows as 01:02:03.
		walk.setSportTime(3723000);
		ArrayList<PointToServer> points = new ArrayList<PointToServer>();
		for (double latitude : latitudes) {
			PointToServer point = new PointToServer();
			point.setmLatitude(latitude);
			point.setmLongitude(121.56);
			points.add(point);
		}
		walk.setLocations(points);
		return walk;
	}

	/** The day's walks are shown one at a time, with their totals; the arrow moves to the next. */
	@Test
	public void traceHistoryShowsEachWalk() {
		ArrayList<Pathdata> walks = new ArrayList<Pathdata>();
		walks.add(walk("1200", 1234, 25.04, 25.05));
		walks.add(walk("3400", 2500, 25.06));
		TraceHistoryActivity trace = Robolectric.buildActivity(TraceHistoryActivity.class, new Intent(app,
				TraceHistoryActivity.class).putExtra("uid", User.getInstance().getUid())
				.putParcelableArrayListExtra("path", walks)).setup().get();
		TextView distance = (TextView) trace.findViewById(R.id.tvDistance);
		// A distance of 1234 shows in kilometres with two decimals, 1.23, followed by the unit
		// text.
		assertEquals("1.23\u516c\u91cc", distance.getText().toString());
		assertEquals("01:02:03", ((TextView) trace.findViewById(R.id.tvTime)).getText().toString());
		// The arrow moves on to the second walk: its distance 2500 shows as 2.50 and its step text
		// 3400 shows with a thousands separator.
		trace.findViewById(R.id.btnNext).performClick();
		assertEquals("2.50\u516c\u91cc", distance.getText().toString());
		assertEquals("3,400\u6b65", ((TextView) trace.findViewById(R.id.tvStep)).getText().toString());
	}

	/** The scale's last measurement is read from the database; a BMI of exactly 28 is graded overweight. */
	@Test
	public void healthPageGradesTheStoredMeasurement() throws Exception {
		ContentValues row = new ContentValues();
		row.put("uid", User.getInstance().getUid());
		row.put("time_stamp", String.valueOf(System.currentTimeMillis() - 3600000));
		row.put("Weight", "80000");
		row.put("FatRate", "200");
		row.put("VisceralFat", "5");
		row.put("BodyWater", "550");
		// Values are stored as strings; BMI 280 is in tenths and shows as 28.0.
		row.put("BMI", "280");
		// The row goes straight to the content provider, so the screen reads it from the local
		// database, not from the server.
		app.getContentResolver().insert(DataStore.MeasureDataTab.CONTENT_URI, row);

		HealthInfoActivity health = Robolectric.buildActivity(HealthInfoActivity.class, new Intent(app,
				HealthInfoActivity.class).putExtra("currentTime", System.currentTimeMillis())).setup().get();
		assertEquals("28.0", waitForText((TextView) health.findViewById(R.id.tv_bmi_value), "28.0"));
		// Index 2 of bmi_level_list is the grade the screen must pick at exactly 28.0, so the
		// boundary value falls into that grade and not the one below.
		assertEquals(app.getResources().getStringArray(R.array.bmi_level_list)[2],
				((TextView) health.findViewById(R.id.tv_bmi_grade_value)).getText().toString());
	}
}
