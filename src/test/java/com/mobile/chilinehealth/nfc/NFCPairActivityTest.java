/*
 * Tests NFCPairActivity's handling of a tapped NDEF tag. setUp turns on the NFC system feature and
 * builds the activity as for a band, with type 0, and each test then delivers a tag through
 * controller.newIntent. The tap helper builds the tag in the form Android hands it over. A tag
 * whose serial starts with Q2 leads to DevicePairActivity, which the first test drives through
 * scanning, advertising and four-digit entry until the band stores the account's uid. The XE tag
 * leaves the screen open with a hint toast.
 */
package com.mobile.chilinehealth.nfc;

import static com.mobile.chilinehealth.MainLooperWait.until;
import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.EditText;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BandRadio;
import com.mobile.chilinehealth.ble.DevicePairActivity;
import com.mobile.chilinehealth.ble.SyncService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import band.BandStandIn;

@RunWith(RobolectricTestRunner.class)
public class NFCPairActivityTest {

	@Rule
	public final StandInServerRule standIn = new StandInServerRule();

	/**
	 * The controller is kept so that newIntent can deliver tags to the activity already running,
	 * as a tag tapped while the screen is open would.
	 */
	private ActivityController<NFCPairActivity> controller;

	@Before
	public void setUp() {
		// The feature is set before the activity is built, so the screen finds NFC present when it
		// starts.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_NFC, true);
		// as BindWayPickerActivity opens it for a band
		controller = Robolectric.buildActivity(NFCPairActivity.class, new Intent().putExtra("type", 0)).setup();
	}

	/** The tap as Android hands it over: an NDEF text tag, its first record the band's lines. */
	private static Intent tap(String text) {
		// The first record is the text record made by NFCUtils from the given lines. A second,
		// vCard record follows it, so the message has more than one record.
		NdefMessage message = new NdefMessage(new NdefRecord[] {
				NFCUtils.getNdefMsg_from_RTD_TEXT(text, true, false),
				NdefRecord.createMime("text/x-vcard", "BEGIN:VCARD\nEND:VCARD".getBytes(StandardCharsets.UTF_8)) });
		// The action, the text/plain type and EXTRA_NDEF_MESSAGES together match the intent
		// Android sends for an NDEF text tag.
		return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { message });
	}

	@Test
	public void aQ2BandsTagPairsTheBand() throws Exception {
		// register creates the account and returns its uid. That uid is what the band should hold
		// at the end.
		String uid = register("nfc@example.com", "nfc");
		User.getInstance().setUid(uid);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// Any bind to SyncService gets the binder of a service built by setupService, so
		// DevicePairActivity's bind succeeds.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncService.class),
				Robolectric.setupService(SyncService.class).onBind(null));
		BandStandIn band = new BandStandIn("Q2000000000042", "00:11:22:33:44:42");
		// attach returns the BluetoothDevice for the band, which is advertised once the scan
		// starts.
		BluetoothDevice radio = BandRadio.attach(app, band);

		// The tag's text is the band's serial on the first line, then a UID line.
		controller.newIntent(tap("Q2000000000042\nUID:1001"));
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(DevicePairActivity.class.getName(), next.getComponent().getClassName());
		DevicePairActivity pairing = Robolectric.buildActivity(DevicePairActivity.class, next).setup().get();
		BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
		// Advertising before a scan callback is registered would go unseen, so the test waits for
		// the pairing screen to start scanning.
		until(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
		BandRadio.advertise(app, radio);
		// the band shows the four digits it was sent; the wearer types them
		until(() -> band.paired && pairing.findViewById(R.id.guide_complete_button).isEnabled());
		// Each box gets one digit from band.settings[0x0A], at indexes 3 to 6 in order.
		int[] fields = { R.id.num1, R.id.num2, R.id.num3, R.id.num4 };
		for (int i = 0; i < 4; i++) {
			((EditText) pairing.findViewById(fields[i])).setText(String.valueOf(band.settings[0x0A][3 + i]));
		}
		pairing.findViewById(R.id.guide_complete_button).performClick();

		// Either starting a next screen or finishing counts as the pairing flow having ended.
		until(() -> shadowOf(pairing).getNextStartedActivity() != null || pairing.isFinishing());
		assertEquals(Long.parseLong(uid), band.uid);
		// The paired band's serial is also kept locally as the ring device.
		assertEquals(band.sn, User.getInstance().getRingDevice().getSn());
	}

	@Test
	public void anotherTagIsRefusedWithAHint() {
		// The tag's serial starts with XE rather than Q2, so the band screen must refuse it.
		controller.newIntent(tap("XE000000000042\nUID:1001"));
		NFCPairActivity activity = controller.get();
		// No screen is started and the activity stays open, so the user can tap another tag.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(R.string.pair_not_match_Q2), ShadowToast.getTextOfLatestToast());
	}
}
