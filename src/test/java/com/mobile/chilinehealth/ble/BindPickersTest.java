/*
 * Drives the device-binding picker screens and the pairing help screen under Robolectric and
 * checks where each tap leads. The first test follows the band from the type picker to the
 * introduction screen. It then goes from the way picker, with Bluetooth LE declared present, to
 * the pairing screen, which must carry the chosen type and leave the sync way stored as 0. The
 * second test declares LE absent, so the same tap starts nothing and shows a dialog instead. The
 * third opens help for one case and checks its title and the result its rescan button returns.
 */
package com.mobile.chilinehealth.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BindPickersTest {

	@Test
	public void theBandGoesFromTypeToIntroductionAndFromWayToPairing() {
		Activity typePicker = Robolectric.buildActivity(BindDeviceTypePickerActivity.class,
				new Intent().putExtra("type", 0)).setup().get();
		typePicker.findViewById(R.id.level_1).performClick();
		Intent next = shadowOf(typePicker).getNextStartedActivity();
		assertEquals(ProductIntroductionActivity.class.getName(), next.getComponent().getClassName());

		// LE support is declared before the way picker is built; the second test sets it false and
		// the same tap then takes the dialog branch.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		Activity wayPicker = Robolectric.buildActivity(BindWayPickerActivity.class,
				new Intent().putExtra("select_type", 1)).setup().get();
		wayPicker.findViewById(R.id.select_ble_way).performClick();
		Intent pair = shadowOf(wayPicker).getNextStartedActivity();
		assertEquals(DevicePairActivity.class.getName(), pair.getComponent().getClassName());
		assertEquals(1, pair.getIntExtra("select_type", 0));
		// The default passed in is -1, so a stored 0 is told apart from a key that was never
		// written.
		assertEquals(0, new SharedPreferencesSettings(wayPicker).getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, -1));
	}

	@Test
	public void aPhoneWithoutBluetoothLeIsToldSo() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		Activity wayPicker = Robolectric.buildActivity(BindWayPickerActivity.class,
				new Intent().putExtra("select_type", 1)).setup().get();
		wayPicker.findViewById(R.id.select_ble_way).performClick();
		// getNextStartedActivity returns null when no activity was started, which shows the tap
		// stopped at the dialog.
		assertNull(shadowOf(wayPicker).getNextStartedActivity());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(wayPicker.getString(R.string.ble_not_supported),
				shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void theHelpScreenExplainsTheQ2AndAsksForARescan() {
		Activity help = Robolectric.buildActivity(DevicePairHelp.class,
				new Intent().putExtra(DevicePairHelp.SHOW_TYPE, 2)).setup().get();
		assertEquals(help.getString(R.string.device_pair_Q2_title_3),
				((TextView) help.findViewById(R.id.textView1)).getText().toString());
		help.findViewById(R.id.device_pair_help_rescan).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
		assertTrue(shadowOf(help).getResultIntent().getBooleanExtra("rescan", false));
	}
}
