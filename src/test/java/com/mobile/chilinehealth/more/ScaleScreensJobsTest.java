/*
 * Drives the body-fat scale screens under Robolectric against the server of StandInServerRule.
 * setUp builds the state every test here starts from: a signed-in user whose uid is copied into
 * User, a ScaleStandIn attached through ScaleRadio, a TYPE_BS02 Device in user slot 2 set as the
 * balance device, and the matching binding posted to the server. Each test then builds an
 * activity, acts on its views, waits with waitFor until the screen's background work shows, and
 * checks the view, a toast or what PYHHttpServerUtils reads back from the server. tearDown resets
 * the static MyApplication.syncing flag so one test's sync state does not reach the next.
 */
package com.mobile.chilinehealth.more;

import static com.mobile.chilinehealth.MainLooperWait.waitFor;
import static com.mobile.chilinehealth.SignedInUser.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BandRadio;
import com.mobile.chilinehealth.ble.bs02.ScaleRadio;
import com.mobile.chilinehealth.ble.bs02.SyncBackgroundbs02;
import com.mobile.chilinehealth.ble.bs02.SyncServicebs02;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.http.model.GetBondedUserPost;
import com.mobile.chilinehealth.http.model.GetMeasureDataPost;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import scale.ScaleStandIn;

/** The body-fat scale's screens: its users, unbinding, and today's values by hand. */
@RunWith(RobolectricTestRunner.class)
public class ScaleScreensJobsTest {

	/**
	 * Every PYHHttpServerUtils call in this class, both in setUp and in the tests' own server
	 * reads, goes to this rule's server.
	 */
	@Rule
	public final StandInServerRule standIn = new StandInServerRule();
	private Application app;
	/**
	 * Its sn and address feed both the local Device and the bind post. The shake test also writes
	 * its uids table and reads its currentUser.
	 */
	private ScaleStandIn scale;
	private String uid;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// signIn returns the account's uid, and it is also set on User so the screens that read
		// User.getInstance() act for this account.
		uid = signIn("scale@mail.example", "weigher");
		User.getInstance().setUid(uid);
		scale = new ScaleStandIn("XQ0000000003", "00:11:22:33:44:03");
		// The scale is attached to the app before any screen or sync service is built.
		ScaleRadio.attach(app, scale);
		Device balance = new Device(Device.TYPE_BS02);
		balance.setSn(scale.sn);
		balance.setMacAddress(scale.address);
		// Slot 2 must agree with the userIndex "2" in the bind post below and with the slot
		// bondedUsersAreListed looks for.
		balance.setUserIndex(2);
		User.getInstance().setBalanceDevice(balance);
		// bound on the server as the pairing screen binds it
		BindDevicePost bind = new BindDevicePost();
		bind.setDeviceSerialNumber(scale.sn);
		bind.setDeviceType(String.valueOf(Device.TYPE_BS02));
		bind.setBtmac(scale.address);
		bind.setUserIndex("2");
		bind.setUid(uid);
		PYHHttpServerUtils.getBindChengDevice(bind);
	}

	@After
	public void tearDown() {
		// The flag is static, so without this reset a sync started by the shake test would still
		// show as running in the next test.
		MyApplication.syncing = false;
	}

	/** The scale's users as the server knows them, with their slots. */
	@Test
	public void bondedUsersAreListed() throws Exception {
		// setup() takes the activity through create, start and resume, so its server fetch is
		// already started when findViewById runs.
		ViewBondedUserInfoActivity users = Robolectric.buildActivity(ViewBondedUserInfoActivity.class).setup().get();
		final ListView list = (ListView) users.findViewById(R.id.bonded_user_list);
		// The adapter is set and filled only after the screen's fetch returns. Exactly one row is
		// expected, the account bound in setUp.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("weigher", ((TextView) row.findViewById(R.id.nickname)).getText().toString());
		// Only the end of the text is checked, so any label shown before the slot number does not
		// affect the assertion.
		assertTrue(((TextView) row.findViewById(R.id.userIndex)).getText().toString().endsWith("2"));
	}

	/** Unbinding the scale forgets it here and on the server. */
	@Test
	public void unbindingForgetsTheScale() throws Exception {
		MyChengActivity cheng = Robolectric.buildActivity(MyChengActivity.class).setup().get();
		// The click only opens a confirm dialog. The unbind happens when its positive button is
		// pressed.
		cheng.findViewById(R.id.tvBindCheng).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Unbinding finishes asynchronously, and it is done once the local balance device has been
		// cleared.
		waitFor(() -> User.getInstance().getBalanceDevice() == null);
		assertNull(User.getInstance().getBalanceDevice());
		GetBondedUserPost bonded = new GetBondedUserPost();
		// The query puts the scale's serial number in the BT mac field and passes device type
		// "101". An empty bonded list shows the server dropped the binding made in setUp.
		bonded.setBTMacAddress(scale.sn);
		bonded.setDeviceType("101");
		assertEquals(0, PYHHttpServerUtils.getBondedUserInfo(bonded).getBondedList().size());
	}

	/** Nothing entered gets the code's message; a weight is uploaded and the caller told. */
	@Test
	public void todaysValuesAreCheckedThenUploaded() throws Exception {
		// FROM_BS1_HOME selects the entry from the scale's home screen.
		Intent fromHome = new Intent(app, ScaleUpdateActivity.class)
				.putExtra(ScaleUpdateActivity.UPDATE_FROM, ScaleUpdateActivity.FROM_BS1_HOME);
		ScaleUpdateActivity update = Robolectric.buildActivity(ScaleUpdateActivity.class, fromHome).setup().get();
		Thread.sleep(900); // past the double-tap guard of an earlier tap
		// Both value fields are still empty, so this first tap only gets the nothing-to-update
		// toast and sends nothing.
		update.findViewById(R.id.textview_update).performClick();
		assertEquals(app.getString(R.string.error_scale_nothing_update), ShadowToast.getTextOfLatestToast());

		((TextView) update.findViewById(R.id.etweightdata)).setText("72.5");
		((EditText) update.findViewById(R.id.etBmidata)).setText("22.1");
		Thread.sleep(900);
		update.findViewById(R.id.textview_update).performClick();
		// The screen finishes only after the upload succeeds, and it sets RESULT_OK before
		// finishing.
		waitFor(update::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
		assertEquals(app.getString(R.string.scale_update_success), ShadowToast.getTextOfLatestToast());
		GetMeasureDataPost read = new GetMeasureDataPost();
		read.setUid(uid);
		read.setDate(String.valueOf(System.currentTimeMillis()));
		read.setType("1");
		// The typed 72.5 comes back from the server as "72500", a factor of 1000 between the
		// entered value and the stored one. The read is for today's date with type "1".
		assertEquals("72500", PYHHttpServerUtils.getGetMeasureData(read).getmListMeasure().get(0).getWeight());
	}

	/** In China a shake on the devices screen buzzes and readies the scale for a guest, naming the user. */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void shakingThePhoneReadiesTheScaleForAGuest() throws Exception {
		// The nickname is stored in the local profile so that the guest message can name the user.
		UserInformation me = new UserInformation(app);
		me.getInfo();
		me.item.mNickname = "weigher";
		me.setInfo();
		me.close();
		// The signed-in uid goes into slot 2, the slot bound in setUp, so the scale reports this
		// account in that slot.
		scale.uids[2] = Long.parseLong(uid);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Without a registered accelerometer the devices screen would have no sensor to listen to,
		// and no shake could be sent.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		MyDeviceActivity devices = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
		// Two readings, 0 then 40 on every axis, give a sudden jump between samples. Each reading
		// is followed by a 100 ms pause.
		for (float g : new float[] { 0, 40 }) {
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder(accelerometer, new float[] { g, g, g }).build());
			Thread.sleep(100);
		}
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		Intent shake = null;
		// Only the last broadcast with the public-mode action is kept. If none was sent, shake
		// stays null and the sync service is handed null.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (SyncManager.ACTION_START_PUBLIC_MODE_BS02.equals(sent.getAction())) {
				shake = sent;
			}
		}
		// as MainActivity hands it on
		SyncBackgroundbs02 sync = Robolectric.setupService(SyncBackgroundbs02.class);
		sync.setCurrentIntent(shake);
		// startSync begins a BLE scan. The test waits for a registered scan callback before
		// advertising, so the advertisement is not sent before anyone listens.
		sync.startSync();
		final BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
		waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
		BandRadio.advertise(app, adapter.getRemoteDevice(scale.address));
		final TextView title = (TextView) devices.findViewById(R.id.textview_title);
		// The template's "X" is replaced with the nickname stored above, giving the exact text the
		// devices screen's title should show.
		final String guest = app.getString(R.string.sync_waiting_msg_set_current_user).replace("X", "weigher");
		waitFor(() -> guest.equals(title.getText().toString()));
		assertEquals(guest, title.getText().toString());
		// The scale's current user must end at the public index, which is what the guest mode set
		// over the radio leaves.
		assertEquals(SyncServicebs02.PUBLIC_USER_INDEX, scale.currentUser);
	}
}
