/*
 * Runs SyncBackgroundCheng, the scale sync, against a Bs01ScaleStandIn attached through Bs01Radio
 * and the rule's server. The first test binds the scale for slot 2 both on the server and in the
 * local Device table, marks it bonded, records one weighing and starts a sync with dev_type 100
 * and command 2000. It then polls the measurement provider until a row appears. It checks that the
 * row carries the user and slot 2 with the weighing's values, and that the scale's slot was
 * emptied. The second test leaves the scale unbonded and checks that the sync gives up and clears
 * MyApplication's flags.
 */
package com.mobile.chilinehealth.ble;

import static com.mobile.chilinehealth.MainLooperWait.until;
import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.bt.Bs01Radio;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scale.Bs01ScaleStandIn;

@RunWith(RobolectricTestRunner.class)
public class SyncBackgroundChengTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();
	private Application app;
	private Bs01ScaleStandIn scale;
	private BluetoothDevice device;
	private String uid;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		uid = register("bs01@example.com", "bs01");
		User.getInstance().setUid(uid);
		scale = new Bs01ScaleStandIn("A1B2C3D4", "00:11:22:33:55:01");
		device = Bs01Radio.attach(app, scale);
	}

	@Test
	public void aSyncOfTheBoundScaleStoresItsMeasurementsForTheSlotOwner() throws Exception {
		// The server learns that this uid owns slot 2; the stored row is later checked to carry
		// this uid and slot.
		BindDevicePost bind = new BindDevicePost(100);
		bind.setBtmac(scale.address);
		bind.setDeviceSerialNumber("HM" + scale.sn);
		bind.setDeviceType("100");
		bind.setUid(uid);
		bind.setUserIndex("2");
		PYHHttpServerUtils.getBindChengDevice(bind);
		Device balance = new Device();
		balance.setSn("HM" + scale.sn);
		balance.setType(100);
		balance.setMacAddress(scale.address);
		balance.setUserIndex(2);
		DaoHelper.getInstance().saveOrUpdate(balance);
		User.getInstance().setBalanceDevice(balance);
		// Marking the device bonded spares the sync its wait for a bond; the second test takes the
		// other path.
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		// Records one weighing for slot 2. The checks below read back 71500, 241, 182 and 1598 as
		// Weight, BMI, FatRate and BasalMetabolism, and the other arguments are not asserted.
		scale.measure(2, 71500, 241, 182, 540, 31, 8, 553, 33, 1598);

		// as MainActivity starts it for a scale (dev_type 100) with the sync command
		SyncBackgroundCheng sync = Robolectric.setupService(SyncBackgroundCheng.class);
		sync.setCurrentIntent(new Intent().putExtra("dev_type", 100).putExtra("command", 2000));
		sync.startSync();

		final String[] columns = { "uid", "usr_idx", "Weight", "BMI", "FatRate", "BasalMetabolism" };
		until(() -> {
			Cursor rows = app.getContentResolver().query(DataStore.MeasureDataTab.CONTENT_URI, columns, null, null, null);
			int count = rows.getCount();
			rows.close();
			return count > 0;
		});
		// A count of 0 shows the scale no longer holds slot 2's records once they are stored.
		assertEquals(0, scale.stored(2));
		Cursor c = app.getContentResolver().query(DataStore.MeasureDataTab.CONTENT_URI, columns, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(uid, c.getString(0));
		assertEquals(2, c.getInt(1));
		assertEquals(71500, c.getInt(2));
		assertEquals(241, c.getInt(3));
		assertEquals(182, c.getInt(4));
		assertEquals(1598, c.getInt(5));
		c.close();
	}

	@Test
	public void aScaleThatNeverBondsEndsTheSyncForTheNextOne() throws Exception {
		Device balance = new Device();
		balance.setSn("HM" + scale.sn);
		balance.setType(100);
		balance.setMacAddress(scale.address);
		User.getInstance().setBalanceDevice(balance);

		SyncBackgroundCheng sync = Robolectric.setupService(SyncBackgroundCheng.class);
		sync.setCurrentIntent(new Intent().putExtra("dev_type", 100).putExtra("command", 2000));
		sync.startSync();

		// the platform never reports the bond: the sync gives up after 20 s
		until(() -> !MyApplication.syncing);
		// -1 is the idle value LostDeviceSeviceTest also sets, so no command is left marked as
		// running after the give-up.
		assertEquals(-1, MyApplication.runningCommand);
	}
}
