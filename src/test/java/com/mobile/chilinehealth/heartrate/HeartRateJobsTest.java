package com.mobile.chilinehealth.heartrate;

import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.HeartRate.HeartRateData;
import com.mobile.chilinehealth.database.model.HeartRate.HeartRateItem;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.model.HeartData;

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
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Heart rate: picking a strap found over BLE, and the band's heart-rate records going up to the server and back. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateJobsTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		User.getInstance().setUid(register("heart@mail.example", "heart"));
		Device ring = new Device(Device.TYPE_QT01);
		ring.setSn("XE0000000001");
		ring.setOsVersion("1.300");
		User.getInstance().setRingDevice(ring);
		// Clears rows an earlier test stored, so the day queries below see only this test's
		// records.
		HeartRateBusiness.deleteAllData(app);
	}

	/** A record as the band sends it: start time (year from 2000, month, day, hour, minute), count, one byte a minute. */
	private static HeartRateItem record(Calendar at, int... beats) {
		// Six two-digit hex fields then one per beat; Calendar months start at 0, hence the +1.
		// For 08:00 with beats 70, 72, 75 the tail reads 08 00 03 46 48 4B, and each field holds
		// only 0 to 255.
		StringBuilder hex = new StringBuilder(String.format("%02X%02X%02X%02X%02X%02X", at.get(Calendar.YEAR) - 2000,
				at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH), at.get(Calendar.HOUR_OF_DAY),
				at.get(Calendar.MINUTE), beats.length));
		for (int beat : beats) {
			hex.append(String.format("%02X", beat));
		}
		HeartRateItem item = new HeartRateItem();
		// Truncates to the whole minute: a time of 08:00:30.500 becomes 08:00:00.000.
		item.setDateTime(at.getTimeInMillis() / 60000 * 60000);
		item.setSize(beats.length);
		item.setHexData(hex.toString());
		return item;
	}

	/**
	 * Today's date at the given hour and minute, with seconds and milliseconds zeroed so times
	 * compare exactly.
	 */
	private static Calendar today(int hour, int minute) {
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, minute);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		return at;
	}

	@Test
	public void pickingAScannedStrapReturnsItsNameAndAddress() {
		// The LE feature and an enabled adapter are needed for the activity to register the scan
		// callbacks read back below.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		HeartRateMainActivity scan = Robolectric.buildActivity(HeartRateMainActivity.class).setup().get();
		BluetoothDevice strap = ShadowBluetoothDevice.newInstance("00:22:44:66:88:AA");
		shadowOf(strap).setName("ChiliXE HR");
		// Delivers the strap to every registered callback with an RSSI of -50 and an empty scan
		// record.
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
			callback.onLeScan(strap, -50, new byte[0]);
		}
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) scan.findViewById(R.id.pullToRefreshListView_device);
		assertEquals(1, list.getAdapter().getCount());
		// Picking the only row makes the activity finish with RESULT_OK and the strap's name and
		// address as extras.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(scan.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals("ChiliXE HR", shadowOf(scan).getResultIntent().getStringExtra("extras_device_name"));
		assertEquals("00:22:44:66:88:AA", shadowOf(scan).getResultIntent().getStringExtra("extras_device_address"));
	}

	@Test
	public void recordsUploadedFromOnePhoneComeBackOnAnother() {
		List<HeartRateItem> band = new ArrayList<HeartRateItem>();
		band.add(record(today(8, 0), 70, 72, 75));
		// Records are stored locally first; the upload then sends the stored rows.
		HeartRateBusiness.saveHeartRateToDB(app, band);
		HeartRateBusiness.uploadHeartRateDataToServer(app);
		// Midnight today; day + 86399999 is the day's last millisecond (24 × 3600 × 1000 − 1).
		long day = today(0, 0).getTimeInMillis();
		// uploaded rows are marked sent, so they go up only once
		assertEquals(1, HeartRateBusiness.getHeartRateDataFromDB(app, day, day + 86399999).get(0).getState());

		// Local rows are deleted, so the fetched record can only have come from the server.
		HeartRateBusiness.deleteAllData(app);
		// Fetching with version 0 returns the uploaded record with the same hex data and start
		// time.
		HeartRateData fromServer = HeartRateBusiness.getHeartRateDataFromServer(day, 0);
		assertEquals(1, fromServer.getDataList().size());
		assertEquals(band.get(0).getHexData(), fromServer.getDataList().get(0).getHexData());
		assertEquals(today(8, 0).getTimeInMillis(), fromServer.getDataList().get(0).getDateTime());
		// the same version again: nothing new to fetch
		assertNull(HeartRateBusiness.getHeartRateDataFromServer(day, 0).getDataList());
	}

	@Test
	public void aGapOfTenMinutesStartsANewPeriod() {
		List<HeartRateItem> records = new ArrayList<HeartRateItem>();
		// The first record covers 08:00 and 08:01, one byte a minute; the second starts at 08:12,
		// past the ten-minute gap, so it opens a new period.
		records.add(record(today(8, 0), 100, 180));
		records.add(record(today(8, 12), 60));
		// The 25 is the age: 220 − 25 gives a maximum of 195.
		List<HeartData> periods = HeartRateBusiness.convertHeartDatas(records, 25);
		// two periods, then the whole day
		assertEquals(3, periods.size());
		assertEquals("180", periods.get(0).getMaxHeart());
		assertEquals("60", periods.get(1).getMaxHeart());
		// The whole-day entry's minimum is 60, the lowest of 100, 180 and 60.
		assertEquals("60", periods.get(2).getMinHeart());
		// zones from 220 - age: 180 reaches the peak zone (above 175), 100 only the light one
		assertEquals(1, periods.get(0).getSportHeartRateType().getPeakValueSport());
	}
}
