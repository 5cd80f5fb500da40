/*
 * Drives the bs02 scale's pairing, slot choice, sync and My devices screens under Robolectric, and
 * checks each outcome in three places: the scale's slot table (uids and stored), the app's own
 * database and content provider, and the bond and measurement records read back through
 * PYHHttpServerUtils. setUp registers a user, makes it the User singleton's uid and attaches a new
 * ScaleStandIn through ScaleRadio before any screen is built, so that a screen's scan and GATT
 * connection reach the scale. scaleTurnsUp has to run after the screen under test is set up,
 * because it waits for that screen's LE scan. tearDown clears the static state that the next test
 * would otherwise inherit.
 */
package com.mobile.chilinehealth.ble.bs02;

import static com.mobile.chilinehealth.MainLooperWait.until;
import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BandRadio;
import com.mobile.chilinehealth.ble.ProductIntroductionActivity;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.FinalDbCreator;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.model.BondedUserInfo;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.http.model.GetBondedUserPost;
import com.mobile.chilinehealth.http.model.GetMeasureDataPost;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.more.MyChengActivity;
import com.mobile.chilinehealth.more.MyDeviceActivity;
import com.mobile.chilinehealth.more.ViewBondedUserInfoActivity;
import com.mobile.chilinehealth.utils.Health;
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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import scale.ScaleStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScaleJobsTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();
	private Application app;
	private ScaleStandIn scale;
	/**
	 * The signed-in user's id as register returns it; the tests parse it with Long.parseLong to
	 * compare it with the scale's uids slots, so it has to be numeric.
	 */
	private String uid;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The user exists before the scale is attached and before any screen opens; pairing binds
		// the scale to this user, and the first test reads back the nickname "scale" from the
		// server.
		uid = register("scale@example.com", "scale");
		User.getInstance().setUid(uid);
		// The sn is the key for both the app's Device row (its did column) and the server's bond
		// lookup below; the address is the Bluetooth address that the radio answers on.
		scale = new ScaleStandIn("XQ0000000003", "00:11:22:33:44:03");
		// Attached before any activity is built, so that the scan, bindService and GATT connection
		// a pairing screen makes during setup all find the scale.
		ScaleRadio.attach(app, scale);
	}

	/** Once the screen scans, the scale turns up in it. */
	private void scaleTurnsUp() throws InterruptedException {
		// Waits until some LE scan callback is registered on the shadow adapter; an advertisement
		// sent before that would reach no listener.
		until(() -> !shadowOf(app.getSystemService(BluetoothManager.class).getAdapter())
				.getLeScanCallbacks().isEmpty());
		// Advertises the device at the scale's address, the one that ScaleRadio.attach named and
		// gave a GATT connection interceptor.
		BandRadio.advertise(app, app.getSystemService(BluetoothManager.class).getAdapter()
				.getRemoteDevice(scale.address));
	}

	@After
	public void tearDown() {
		// the user, the database and the flags stay for the life of the app; each test is a new one
		User.getInstance().setBalanceDevice(null);
		FinalDbCreator.changeDatabase(null);
		// syncing is a static flag on MyApplication; it is reset to false so that each test starts
		// with no sync marked as running.
		MyApplication.syncing = false;
	}

	@Test
	public void aScaleFoundNearbyTakesTheUserIntoAFreeSlotAndIsBoundOnTheServer() throws Exception {
		// an earlier measurement waits on the scale for the new user's slot
		scale.measure(1, 7200, 200, 235, 0, 550, 30, 80, 1500, 30);
		final DevicePairActivitybs02 activity = Robolectric.buildActivity(DevicePairActivitybs02.class,
				new Intent().putExtra("type", 1)).setup().get();
		scaleTurnsUp();

		// The continue button showing marks the end of pairing; everything after this line checks
		// what pairing left behind.
		until(() -> activity.findViewById(R.id.btn_continue).isShown());
		// Slot 1 now holds the user's id, so the user went into the first free slot.
		assertEquals(Long.parseLong(uid), scale.uids[1]);
		// The measurement put into slot 1 before pairing has been read off the scale, and nothing
		// stays stored there.
		assertEquals(0, scale.stored(1));
		// The summary string contains an X that the screen replaces with the slot number, 1 here.
		assertEquals(activity.getString(R.string.bind_success_summary).replace("X", "1"),
				((TextView) activity.findViewById(R.id.device_pair_subtitle)).getText().toString());
		// Finds the Device row whose did equals the scale's sn; get(0) throws if pairing stored no
		// row.
		Device stored = DaoHelper.getInstance().<Device>queryByWhere(Device.class,
				new Where("did", Where.Match.EQ, scale.sn)).get(0);
		assertEquals(scale.address, stored.getMacAddress());
		assertEquals(1, stored.getUserIndex());
		GetBondedUserPost bonded = new GetBondedUserPost();
		bonded.setBTMacAddress(scale.sn);
		bonded.setDeviceType("101");
		// The server's bond list for this sn (passed through setBTMacAddress); only its first
		// entry is checked.
		BondedUserInfo user = PYHHttpServerUtils.getBondedUserInfo(bonded).getBondedList().get(0);
		assertEquals(1, user.getUserIndex());
		assertEquals("scale", user.getNickname());
	}

	/** A slot kept from another scale that someone else holds on this one is no rebond: the user takes a free slot. */
	@Test
	public void aSlotAnotherUserHoldsIsNotTakenOver() throws Exception {
		// A balance device from another scale (a different sn) that recorded slot 1 for this user.
		Device earlier = new Device();
		earlier.setSn("XQ0000000009");
		earlier.setUserIndex(1);
		User.getInstance().setBalanceDevice(earlier);
		String other = anotherUserHoldsSlotOne();
		final DevicePairActivitybs02 activity = Robolectric.buildActivity(DevicePairActivitybs02.class,
				new Intent().putExtra("type", 1)).setup().get();
		scaleTurnsUp();

		until(() -> activity.findViewById(R.id.btn_continue).isShown());
		// Slot 1 keeps the other user's id, so the slot number kept from the other scale is not
		// reused on this one.
		assertEquals(Long.parseLong(other), scale.uids[1]);
		// The user lands in slot 2 instead.
		assertEquals(Long.parseLong(uid), scale.uids[2]);
		GetBondedUserPost bonded = new GetBondedUserPost();
		bonded.setBTMacAddress(scale.sn);
		bonded.setDeviceType("101");
		// The server then lists both users for this sn.
		assertEquals(2, PYHHttpServerUtils.getBondedUserInfo(bonded).getBondedList().size());
	}

	@Test
	public void aSyncStoresTheScalesMeasurementsAndTheyAreUploaded() throws Exception {
		// The user is already paired in slot 2: the balance device and the scale's uids[2] agree
		// on sn, address and id.
		Device balance = new Device();
		balance.setSn(scale.sn);
		balance.setMacAddress(scale.address);
		balance.setUserIndex(2);
		User.getInstance().setBalanceDevice(balance);
		scale.uids[2] = Long.parseLong(uid);
		scale.measure(2, 6800, 215, 221, 0, 560, 28, 70, 1450, 29);
		final List<Intent> refreshed = new ArrayList<Intent>();
		// The end of the sync is detected by the REFRESH_HOME_UI broadcast, so a receiver collects
		// every such intent.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshed.add(intent);
			}
		}, new IntentFilter(HomeActivityNew.REFRESH_HOME_UI));

		// as MainActivity runs the sync that ACTION_SYNC_ALL (command 1000, dev_type 2) asks for
		SyncBackgroundbs02 sync = Robolectric.setupService(SyncBackgroundbs02.class);
		// The command intent has to be in place before startSync reads it.
		sync.setCurrentIntent(new Intent().putExtra("command", 1000).putExtra("dev_type", 2));
		sync.startSync();
		until(() -> !refreshed.isEmpty());
		// The sync has emptied slot 2 on the scale.
		assertEquals(0, scale.stored(2));
		// Reads the measurement rows stored for this uid; moveToFirst fails the test if the sync
		// stored none.
		Cursor rows = app.getContentResolver().query(DataStore.MeasureDataTab.CONTENT_URI, null,
				"uid = ?", new String[] { uid }, null);
		assertTrue(rows.moveToFirst());
		// The second value given to measure, 6800, is stored as 680000 in the Weight column, with
		// slot 2 and the scale's sn beside it.
		assertEquals(680000, rows.getInt(rows.getColumnIndexOrThrow("Weight")));
		assertEquals(2, rows.getInt(rows.getColumnIndexOrThrow("usr_idx")));
		assertEquals(scale.sn, rows.getString(rows.getColumnIndexOrThrow("dev_sn")));
		rows.close();

		// the home screen uploads what is not yet on the server when it refreshes
		Health.UpdateLocalChengDataEx(app.getContentResolver(), System.currentTimeMillis(), 1, true, false);
		// Reads the user's measurements back from the server with type "1" and the current time;
		// the first entry carries the same 680000 as a string.
		GetMeasureDataPost read = new GetMeasureDataPost();
		read.setUid(uid);
		read.setDate(String.valueOf(System.currentTimeMillis()));
		read.setType("1");
		assertEquals("680000", PYHHttpServerUtils.getGetMeasureData(read).getmListMeasure().get(0).getWeight());
	}

	/** The bs02's row on My devices, as the list makes it. */
	private static View beautyRow(MyDeviceActivity devices) {
		ListView list = (ListView) devices.findViewById(R.id.device_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no view to reuse inflates a new row for each position, so the row
			// returned is detached and is not one the list shows.
			View row = list.getAdapter().getView(i, null, list);
			// The row is chosen by the text of its name view, compared with the bs02's display
			// name.
			if ("OKWAP Beauty".equals(((TextView) row.findViewById(R.id.tv_device_name)).getText().toString())) {
				return row;
			}
		}
		// With no matching row this returns null, and the caller's checks then throw.
		return null;
	}

	/** Another user is bound to the scale's slot 1; both slots hold a measurement. Returns that user's uid. */
	private String anotherUserHoldsSlotOne() throws Exception {
		String other = register("other@example.com", "other");
		BindDevicePost bind = new BindDevicePost();
		bind.setDeviceSerialNumber(scale.sn);
		// Bound on the server as a bs02 in slot "1" for the other user, as if that user had paired
		// earlier.
		bind.setDeviceType(String.valueOf(Device.TYPE_BS02));
		bind.setBtmac(scale.address);
		bind.setUserIndex("1");
		bind.setUid(other);
		PYHHttpServerUtils.getBindChengDevice(bind);
		// The scale's own table agrees with the server: slot 1 holds the other user's id.
		scale.uids[1] = Long.parseLong(other);
		// Both slots get a measurement, so slot 2 holds data but no user; the tests show that the
		// user is still placed there.
		scale.measure(1, 6100, 210, 240, 0, 500, 25, 75, 1300, 28);
		scale.measure(2, 7200, 200, 235, 0, 550, 30, 80, 1500, 30);
		return other;
	}

	/** Whether the row shows the control: it and each of its parents in the row are visible. */
	private static boolean shows(View row, int control) {
		// Walks from the control up through its parents and stops at the row, so the row's own
		// visibility is never checked; it returns false at the first view that is not VISIBLE.
		for (View view = row.findViewById(control); view != row; view = (View) view.getParent()) {
			if (view.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	/**
	 * In China My devices offers the bs02 with its Pair control; paired there into the slot after
	 * another user's, it shows as the user's device and opens My scale and the scale's two users.
	 */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void aScalePairedFromMyDevicesShowsAsItsRowAndOpensItsUsers() throws Exception {
		// The other user holds slot 1 on both the server and the scale before My devices opens, so
		// pairing here goes into slot 2.
		anotherUserHoldsSlotOne();

		MyDeviceActivity devices = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
		View row = beautyRow(devices);
		// Before pairing, the row shows label4 and the Pair control.
		assertTrue(shows(row, R.id.tv_device_label4) && shows(row, R.id.tv_device_bind));
		// The shadow only records the intent that Pair starts, so the next screen is built from
		// that recorded intent.
		row.findViewById(R.id.tv_device_bind).performClick();
		ProductIntroductionActivity introduction = Robolectric.buildActivity(ProductIntroductionActivity.class,
				shadowOf(devices).getNextStartedActivity()).setup().get();
		// After three taps on next, the introduction has started the pairing screen, whose intent
		// the next line takes.
		for (int i = 0; i < 3; i++) {
			introduction.findViewById(R.id.next).performClick();
		}
		final DevicePairActivitybs02 pairing = Robolectric.buildActivity(DevicePairActivitybs02.class,
				shadowOf(introduction).getNextStartedActivity()).setup().get();
		scaleTurnsUp();
		until(() -> pairing.findViewById(R.id.btn_continue).isShown());
		assertEquals(Long.parseLong(uid), scale.uids[2]);
		// The measurement that slot 2 held was read off during pairing.
		assertEquals(0, scale.stored(2));

		// A new My devices screen, so that its list is built from what pairing stored.
		devices = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
		row = beautyRow(devices);
		// Once paired, the row shows the device name and the rebind control.
		assertTrue(shows(row, R.id.tv_device_name) && shows(row, R.id.tv_rebind));
		row.findViewById(R.id.device_layout).performClick();
		MyChengActivity cheng = Robolectric.buildActivity(MyChengActivity.class,
				shadowOf(devices).getNextStartedActivity()).setup().get();
		cheng.findViewById(R.id.tvChengUser).performClick();
		ViewBondedUserInfoActivity users = Robolectric.buildActivity(ViewBondedUserInfoActivity.class,
				shadowOf(cheng).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) users.findViewById(R.id.bonded_user_list);
		// The user list fills asynchronously; this waits for an adapter that holds both entries.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The other user in slot 1 comes first, and the signed-in user comes second.
		assertEquals("other", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.nickname)).getText().toString());
		assertEquals("scale", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.nickname)).getText().toString());
	}
}
