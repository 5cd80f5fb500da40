package com.mobile.chilinehealth.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.ble.DevicePairActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NFCPairActivityTest {

	private ActivityController<NFCPairActivity> controller;

	@Before
	public void setUp() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_NFC, true);
		// as BindWayPickerActivity opens it for a band
		controller = Robolectric.buildActivity(NFCPairActivity.class, new Intent().putExtra("type", 0)).setup();
	}

	/** The tap as Android hands it over: an NDEF text tag, its first record the band's lines. */
	private static Intent tap(String text) {
		NdefMessage message = new NdefMessage(new NdefRecord[] {
				NFCUtils.getNdefMsg_from_RTD_TEXT(text, true, false),
				NdefRecord.createMime("text/x-vcard", "BEGIN:VCARD\nEND:VCARD".getBytes(StandardCharsets.UTF_8)) });
		return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { message });
	}

	@Test
	public void aQ2BandsTagOpensItsPairing() {
		controller.newIntent(tap("Q2000000000042\nUID:1001"));
		NFCPairActivity activity = controller.get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DevicePairActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("select_type", 0));
	}

	@Test
	public void anotherTagIsRefusedWithAHint() {
		controller.newIntent(tap("XE000000000042\nUID:1001"));
		NFCPairActivity activity = controller.get();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(R.string.pair_not_match_Q2), ShadowToast.getTextOfLatestToast());
	}
}
