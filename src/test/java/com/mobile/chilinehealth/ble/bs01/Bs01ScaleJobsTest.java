package com.mobile.chilinehealth.ble.bs01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.bt.Bs01Radio;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.http.model.GetBondedUserPost;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.model.BondedUserInfo;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import net.tsz.afinal.Where;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import scale.Bs01ScaleStandIn;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Bs01ScaleJobsTest {

	private StandInServer server;
	private Application app;
	private Bs01ScaleStandIn scale;
	private BluetoothDevice device;
	private String uid;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		System.setProperty("chilinehealth.base_url", server.baseUrl());
		Utils.initBaseUrl();
		app = RuntimeEnvironment.getApplication();
		RegisterPost register = new RegisterPost();
		register.setAccount("bs01@example.com");
		register.setPassword("secret1");
		register.setNickname("bs01");
		uid = PYHHttpServerUtils.getRegister(register).getUid();
		User.getInstance().setUid(uid);
		scale = new Bs01ScaleStandIn("A1B2C3D4", "00:11:22:33:55:01");
		device = Bs01Radio.attach(app, scale);
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("chilinehealth.base_url");
	}

	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void aScaleFoundAndTappedIsBondedGivesTheUserAFreeSlotAndIsBoundOnTheServer() throws Exception {
		final DevicePairActivitybs01 activity = Robolectric.buildActivity(DevicePairActivitybs01.class,
				new Intent().putExtra(DevicePairActivitybs01.KEY_CALL_FROM, DevicePairActivitybs01.CALL_FROM_MORE))
				.setup().get();
		User.getInstance().setBirthday("1990-05-20");
		User.getInstance().setHeight("172");
		User.getInstance().setGender("1");
		until(() -> app.getSystemService(BluetoothManager.class).getAdapter().isDiscovering());
		Bs01Radio.found(app, device);
		final ListView list = (ListView) activity.findViewById(com.mobile.chilinehealth.R.id.lv_devices);
		until(() -> list.getCount() == 1);
		shadowOf(list).performItemClick(0);
		until(() -> device.getBondState() == BluetoothDevice.BOND_BONDED);
		Bs01Radio.bonded(app, device);

		until(() -> User.getInstance().getBalanceDevice() != null);
		Device stored = DaoHelper.getInstance().<Device>queryByWhere(Device.class,
				new Where("dev_type", Where.Match.EQ, 100)).get(0);
		assertEquals("HM" + scale.sn, stored.getSn());
		assertEquals(scale.address, stored.getMacAddress());
		assertEquals(1, stored.getUserIndex());
		// the scale got the user's birthday and height (in tenths of a cm) for slot 1
		assertEquals(1990, (scale.userInfo[1][4] & 0xFF) | (scale.userInfo[1][5] & 0xFF) << 8);
		assertEquals(1720, (scale.userInfo[1][12] & 0xFF) | (scale.userInfo[1][13] & 0xFF) << 8);
		GetBondedUserPost bonded = new GetBondedUserPost();
		bonded.setBTMacAddress(scale.address);
		bonded.setDeviceType("100");
		BondedUserInfo user = PYHHttpServerUtils.getBondedUserInfo(bonded).getBondedList().get(0);
		assertEquals(uid, user.getUid());
		assertEquals(1, user.getUserIndex());
	}
}
