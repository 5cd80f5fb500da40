/*
 * Opens the home tab's own activities under Robolectric without a server rule: the card settings
 * screen, whose choice is a bit set kept in shared preferences, the health item explanation
 * screen, which is driven by type and grade extras, and the day picker popup with its two kinds of
 * callback. Results are read from preferences, toasts, result codes and view state.
 */
package com.mobile.chilinehealth.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home tab's own screens: which cards show, a health item's explanation, the date picker. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the stored card bit set; -1 means nothing has been saved yet.
	 */
	private int homeCards() {
		return new SharedPreferencesSettings(app).getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_HOME_DATE_SETTING, -1);
	}

	@Test
	public void turningACardOffIsSavedAndReported() {
		HomeDataSettingActivity settings = Robolectric.buildActivity(HomeDataSettingActivity.class).setup().get();
		// By default heart, health, sleep and sport show (39); sleep goes off.
		settings.findViewById(R.id.sleep_checked).performClick();
		// Leaving through the back text saves the choice and returns RESULT_OK.
		settings.findViewById(R.id.textview_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// Sleep's bit is 2: the default 39 less 2 leaves 37, written here as the remaining bits
		// 32, 4 and 1.
		assertEquals(32 + 4 + 1, homeCards());
	}

	@Test
	public void theLastCardShownCannotBeTurnedOff() {
		// A stored value of 1 leaves a single card shown, the sport card clicked below, so turning
		// it off must be refused.
		new SharedPreferencesSettings(app).setPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_HOME_DATE_SETTING, 1);
		HomeDataSettingActivity settings = Robolectric.buildActivity(HomeDataSettingActivity.class).setup().get();
		settings.findViewById(R.id.sport_checked).performClick();
		assertEquals(app.getString(R.string.message_close_all_view), ShadowToast.getTextOfLatestToast());
		// Going back after the refused change cancels, and the stored value stays 1.
		settings.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
		assertEquals(1, homeCards());
	}

	/**
	 * Opens the explanation screen for a health item type at a grade, both passed as intent
	 * extras.
	 */
	private HealthItemDetailActivity explain(int type, int grade) {
		Intent intent = new Intent(app, HealthItemDetailActivity.class)
				.putExtra(HealthItemDetailActivity.ITEM_TYPE_STRING, type)
				.putExtra(HealthItemDetailActivity.ITEM_GRADE_STRING, grade);
		return Robolectric.buildActivity(HealthItemDetailActivity.class, intent).setup().get();
	}

	@Test
	public void aHealthItemIsExplainedWithAWarningOutsideItsNormalGrade() {
		// Grade 3 lies above the fat rate's normal grade 2, so the too-high tip shows.
		HealthItemDetailActivity fat = explain(HealthItemDetailActivity.TYPE_FATRATE, 3);
		// The title is the item's name from health_item_array, index 2 for fat rate, followed by a
		// colon.
		assertEquals(app.getResources().getStringArray(R.array.health_item_array)[2] + ":",
				((TextView) fat.findViewById(R.id.tv_item_title)).getText().toString());
		TextView warning = (TextView) fat.findViewById(R.id.tv_item_warning);
		assertEquals(View.VISIBLE, warning.getVisibility());
		assertEquals(app.getString(R.string.bs01_fatrate_too_high_tips), warning.getText().toString());
		// Visceral fat is normal at grade 1, the other graded items at grade 2.
		assertEquals(View.GONE, explain(HealthItemDetailActivity.TYPE_VISCERAL, 1)
				.findViewById(R.id.tv_item_warning).getVisibility());
		assertEquals(View.VISIBLE, explain(HealthItemDetailActivity.TYPE_VISCERAL, 2)
				.findViewById(R.id.tv_item_warning).getVisibility());
	}

	@Test
	public void theDatePickerHandsOnTheDateShownToTheCallbackOfItsType() {
		Calendar day = Calendar.getInstance();
		day.set(2024, Calendar.MARCH, 15, 9, 30, 0);
		Date shown = day.getTime();
		// Slot 0 records the home-type callback and slot 1 the plain one; 0 means that callback
		// never ran.
		final long[] picked = { 0, 0 };
		// Type 1 is served by the home callback, and the type 2 picker below by the plain day
		// callback.
		DayDatePickerHomePopWindow home = new DayDatePickerHomePopWindow(app, "20240315", shown, 1);
		home.DayHomePageRigisterOnclick(new DayDatePickerHomePopWindow.DayHomeCallBackInterface() {
			@Override
			public void DayHomeCallBackInterface(long data) {
				picked[0] = data;
			}
		});
		DayDatePickerHomePopWindow other = new DayDatePickerHomePopWindow(app, "20240315", shown, 2);
		other.DayRigisterOnclick(new DayDatePickerHomePopWindow.DayCallBackInterface() {
			@Override
			public void DayCallBackInterface(long data) {
				picked[1] = data;
			}
		});
		// Confirming on the type 2 picker must reach only its own callback and leave slot 0
		// untouched.
		other.getContentView().findViewById(R.id.btn_config).performClick();
		assertEquals(0, picked[0]);
		assertEquals(shown.getTime(), picked[1]);
		home.getContentView().findViewById(R.id.btn_config).performClick();
		// Both pickers hand on the date they were built with, in milliseconds.
		assertEquals(shown.getTime(), picked[0]);
	}
}
