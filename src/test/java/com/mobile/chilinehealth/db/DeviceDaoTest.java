/*
 * A Robolectric test run under MyApplication that saves a ring and a scale through DaoHelper and
 * checks that User.reloadDeviceFromDB puts them into getRingDevice and getBalanceDevice. Unbinding
 * the scale with DatabaseUtils.ClearDeviceInfoCheng then removes the scale while the ring stays.
 */
package com.mobile.chilinehealth.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.db.model.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class DeviceDaoTest {

	@Test
	public void devicesSavedThroughDaoLoadIntoUser() {
		// a fresh FinalDb for this test's application
		FinalDbCreator.changeDatabase(null);
		Device ring = new Device();
		ring.setSn("QT2-0001");
		ring.setType(Device.TYPE_QT02);
		// The scale is identified only by its MAC address, while the ring is identified by its
		// serial number.
		Device scale = new Device(Device.TYPE_BS02);
		scale.setMacAddress("AA:BB:CC:DD:EE:FF");
		DaoHelper.getInstance().saveOrUpdate(ring);
		DaoHelper.getInstance().saveOrUpdate(scale);

		// User.getInstance keeps the devices it loaded, so it has to reload from the database to
		// see the new rows, and again after the scale is removed.
		User.getInstance().reloadDeviceFromDB();
		assertEquals("QT2-0001", User.getInstance().getRingDevice().getSn());
		// The ring reads as paired after the reload, with only a serial number and a type stored.
		assertTrue(User.getInstance().getRingDevice().isPaired());
		assertEquals("AA:BB:CC:DD:EE:FF", User.getInstance().getBalanceDevice().getMacAddress());

		// unbinding the scale deletes its row
		assertTrue(DatabaseUtils.ClearDeviceInfoCheng(RuntimeEnvironment.getApplication()));
		User.getInstance().reloadDeviceFromDB();
		assertNull(User.getInstance().getBalanceDevice());
		assertEquals("QT2-0001", User.getInstance().getRingDevice().getSn());
	}
}
