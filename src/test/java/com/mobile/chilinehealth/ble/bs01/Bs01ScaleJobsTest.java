/*
 * Tests the BS01 scale's pairing and sync jobs against a Bs01ScaleStandIn reached through
 * Bs01Radio and the rule's server. Each test registers its own user in setUp, and tearDown clears
 * the balance device, the database and the sync flag. tapTheScale is the shared pairing path: wait
 * for discovery, report the scale found, tap the one list entry and wait for the bond. A test then
 * calls Bs01Radio.bonded to deliver the bond to the screen. Assertions read the local Device table
 * or provider, the user info written to the scale and the server's list of users bound to the
 * scale's address.
 */
package com.mobile.chilinehealth.ble.bs01;

import static com.mobile.chilinehealth.MainLooperWait.until;
import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BindDeviceTypePickerActivity;
import com.mobile.chilinehealth.ble.SyncBackgroundCheng;
import com.mobile.chilinehealth.bt.Bs01Radio;
import com.mobile.chilinehealth.bt.BtDevBondActivity;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.SyncDev2DBService;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.FinalDbCreator;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.http.model.GetBondedUserPost;
import com.mobile.chilinehealth.model.BondedUserInfo;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import net.tsz.afinal.Where;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import scale.Bs01ScaleStandIn;

@RunWith(RobolectricTestRunner.class)
public class Bs01ScaleJobsTest {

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

	@After
	public void tearDown() {
		// the user and the database stay open for the life of the app; each test is a new one
		User.getInstance().setBalanceDevice(null);
		FinalDbCreator.changeDatabase(null);
		MyApplication.syncing = false;
	}

	/** The screen scans, the scale turns up, the user taps it and the platform bonds it. */
	private void tapTheScale(ListView list) throws InterruptedException {
		// Reports the scale only once discovery is running, so the report falls within the
		// screen's scan.
		until(() -> app.getSystemService(BluetoothManager.class).getAdapter().isDiscovering());
		Bs01Radio.found(app, device);
		// Exactly one entry is expected, so a second listing of the scale would keep this wait
		// from ending.
		until(() -> list.getCount() == 1);
		shadowOf(list).performItemClick(0);
		until(() -> device.getBondState() == BluetoothDevice.BOND_BONDED);
	}

	private BondedUserInfo onlyUserBoundOnTheServer() throws Exception {
		GetBondedUserPost bonded = new GetBondedUserPost();
		bonded.setBTMacAddress(scale.address);
		bonded.setDeviceType("100");
		List<BondedUserInfo> users = PYHHttpServerUtils.getBondedUserInfo(bonded).getBondedList();
		// Each test leaves at most one user bound to the scale on the server, so exactly one entry
		// is required.
		assertEquals(1, users.size());
		return users.get(0);
	}

	private DevicePairActivitybs01 openThePairingScreen() {
		DevicePairActivitybs01 activity = Robolectric.buildActivity(DevicePairActivitybs01.class, new Intent()
				.putExtra(DevicePairActivitybs01.KEY_CALL_FROM, DevicePairActivitybs01.CALL_FROM_MORE)).setup().get();
		// The profile must be in place before the tap, because the scale later receives the
		// birthday year and height from it.
		User.getInstance().setBirthday("1990-05-20");
		User.getInstance().setHeight("172");
		User.getInstance().setGender("1");
		return activity;
	}

	@Test
	public void aScaleFoundAndTappedIsBondedGivesTheUserAFreeSlotAndIsBoundOnTheServer() throws Exception {
		DevicePairActivitybs01 activity = openThePairingScreen();
		tapTheScale((ListView) activity.findViewById(R.id.lv_devices));
		// Delivers the bond to the screen, which then stores the scale, writes the user info to it
		// and binds it on the server.
		Bs01Radio.bonded(app, device);

		// The balance device is set once the screen has stored the scale, which marks the end of
		// pairing for the checks below.
		until(() -> User.getInstance().getBalanceDevice() != null);
		Device stored = DaoHelper.getInstance().<Device>queryByWhere(Device.class,
				new Where("dev_type", Where.Match.EQ, 100)).get(0);
		assertEquals("HM" + scale.sn, stored.getSn());
		assertEquals(scale.address, stored.getMacAddress());
		// On an empty scale the user gets slot 1.
		assertEquals(1, stored.getUserIndex());
		// the scale got the user's birthday and height (in tenths of a cm) for slot 1
		assertEquals(1990, (scale.userInfo[1][4] & 0xFF) | (scale.userInfo[1][5] & 0xFF) << 8);
		assertEquals(1720, (scale.userInfo[1][12] & 0xFF) | (scale.userInfo[1][13] & 0xFF) << 8);
		BondedUserInfo user = onlyUserBoundOnTheServer();
		assertEquals(uid, user.getUid());
		assertEquals(1, user.getUserIndex());
	}

	private Cursor weighings() {
		return app.getContentResolver().query(DataStore.MeasureDataTab.CONTENT_URI, new String[] { "Weight" },
				"uid = ? and usr_idx = 1", new String[] { uid }, null);
	}

	/** After the pairing screen's link has closed, Home's sync opens another and stores the weighings. */
	@Test
	public void aPairedScaleIsSyncedOnANewLinkAndItsWeighingsStored() throws Exception {
		DevicePairActivitybs01 activity = openThePairingScreen();
		tapTheScale((ListView) activity.findViewById(R.id.lv_devices));
		Bs01Radio.bonded(app, device);
		// the screen stores the scale and closes its link
		until(() -> User.getInstance().getBalanceDevice() != null);
		scale.measure(1, 71500, 241, 182, 540, 31, 8, 553, 33, 1598);

		// as MainActivity runs the sync that Home's ACTION_SYNC_ALL (command 2000, dev_type 100) asks for
		SyncBackgroundCheng sync = Robolectric.setupService(SyncBackgroundCheng.class);
		sync.setCurrentIntent(new Intent().putExtra("dev_type", 100).putExtra("command", 2000));
		sync.startSync();
		until(() -> {
			Cursor rows = weighings();
			int count = rows.getCount();
			rows.close();
			return count > 0;
		});
		Cursor rows = weighings();
		rows.moveToFirst();
		assertEquals(71500, rows.getInt(0));
		// The scale's slot 1 must be emptied once its weighing is stored.
		assertEquals(0, scale.stored(1));
		rows.close();
	}

	@Test
	public void theScaleChosenOnTheTypePickerIsBondedGivenAFreeSlotAndStored() throws Exception {
		Activity picker = Robolectric.buildActivity(BindDeviceTypePickerActivity.class,
				new Intent().putExtra("type", 0)).setup().get();
		// The level_3 tap must open BtDevBondActivity, and the test then builds that screen from
		// the same intent.
		picker.findViewById(R.id.level_3).performClick();
		Intent next = shadowOf(picker).getNextStartedActivity();
		assertEquals(BtDevBondActivity.class.getName(), next.getComponent().getClassName());
		// the screen writes the stored profile to the scale through SyncDev2DBService
		UserInformation profile = new UserInformation(app);
		// The profile is read, edited and written back before the bond screen starts, so the scale
		// can receive these values.
		profile.query();
		profile.item.mBirthday = "1990-05-20";
		profile.item.mHeight = 172;
		profile.item.mSex = 1;
		profile.setInfo();
		Intent sync = new Intent(app, SyncDev2DBService.class);
		// putExtra changes sync itself and returns it, so onBind receives the same intent with
		// KEY_SN set to true.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sync, sync.getComponent(),
				Robolectric.setupService(SyncDev2DBService.class).onBind(sync.putExtra(SyncDev2DBService.KEY_SN, true)));
		BtDevBondActivity bond = Robolectric.buildActivity(BtDevBondActivity.class, next).setup().get();
		tapTheScale((ListView) bond.findViewById(R.id.dev_bond_dev_list));
		Bs01Radio.bonded(app, device);

		// The bond screen finishes after the scale is stored and bound, so the checks below start
		// from that point.
		until(bond::isFinishing);
		Cursor row = app.getContentResolver().query(DataStore.DeviceTable.CONTENT_URI,
				new String[] { "bt_mac_address", "user_index" }, "dev_type = ?", new String[] { "100" }, null);
		assertTrue(row.moveToFirst());
		assertEquals(scale.address, row.getString(0));
		assertEquals(1, row.getInt(1));
		row.close();
		assertEquals(1720, (scale.userInfo[1][12] & 0xFF) | (scale.userInfo[1][13] & 0xFF) << 8);
		BondedUserInfo user = onlyUserBoundOnTheServer();
		assertEquals(uid, user.getUid());
		assertEquals(1, user.getUserIndex());
	}

	@Test
	public void aBondThatNeverCompletesIsReportedAsAFailedPairing() throws Exception {
		DevicePairActivitybs01 activity = openThePairingScreen();
		tapTheScale((ListView) activity.findViewById(R.id.lv_devices));
		// the platform never reports the bond: BtService gives up after 20 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertEquals(activity.getString(R.string.pair_fail_message), ShadowToast.getTextOfLatestToast());
		// No frames were written, so no user info reached the scale on a failed pairing.
		assertEquals(0, scale.written.size());
	}

	@Test
	public void aUserAlreadyOnTheScaleIsToldSoAndNothingIsStored() throws Exception {
		// Slot 2 is bound to this uid on the server before pairing; the screen must refuse the
		// pairing and keep that binding.
		BindDevicePost bind = new BindDevicePost(100);
		bind.setBtmac(scale.address);
		bind.setDeviceSerialNumber("HM" + scale.sn);
		bind.setDeviceType("100");
		bind.setUid(uid);
		bind.setUserIndex("2");
		PYHHttpServerUtils.getBindChengDevice(bind);
		DevicePairActivitybs01 activity = openThePairingScreen();
		tapTheScale((ListView) activity.findViewById(R.id.lv_devices));
		Bs01Radio.bonded(app, device);

		until(activity::isFinishing);
		assertEquals(activity.getString(R.string.bind_bs2_tip), ShadowToast.getTextOfLatestToast());
		assertEquals(0, DaoHelper.getInstance().<Device>queryByWhere(Device.class,
				new Where("dev_type", Where.Match.EQ, 100)).size());
		// The server still holds only the earlier slot 2 binding, and pairing added none.
		assertEquals(2, onlyUserBoundOnTheServer().getUserIndex());
	}
}
