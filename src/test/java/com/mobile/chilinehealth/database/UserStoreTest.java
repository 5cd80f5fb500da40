/*
 * Robolectric tests of the local user store. Account and profile rows inserted through the
 * ContentResolver are read back as one User by DatabaseUtils.getUser. A profile saved through
 * UserInformation must still be there after the database file's version is set back to 9 and the
 * file is opened again. A SportItem with one detail row, saved through Sport, loads back with that
 * detail. Each test works on the application context that RuntimeEnvironment provides.
 */
package com.mobile.chilinehealth.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.Sport;
import com.mobile.chilinehealth.database.model.SportItem;
import com.mobile.chilinehealth.database.model.UserInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

	@Test
	public void userSavedThroughProviderLoadsBack() {
		Context context = RuntimeEnvironment.getApplication();
		ContentResolver cr = context.getContentResolver();

		// the app's start leaves its own first rows: the stored account replaces them, as a login does
		cr.delete(DataStore.UserTable.CONTENT_URI, null, null);
		// Both tables are emptied, so the rows inserted below are the only ones getUser can find.
		cr.delete(DataStore.UserInfoTable.CONTENT_URI, null, null);
		ContentValues account = new ContentValues();
		account.put(DataStore.UserTable.USER_ID, "42");
		account.put(DataStore.UserTable.USER_ACCOUNT, "ann@example.com");
		account.put(DataStore.UserTable.USER_PASSWORD, "secret");
		cr.insert(DataStore.UserTable.CONTENT_URI, account);
		ContentValues info = new ContentValues();
		// The same USER_ID "42" ties this profile row to the account row above, which is how
		// getUser joins them into one User.
		info.put(DataStore.UserInfoTable.USER_ID, "42");
		info.put(DataStore.UserInfoTable.NICK_NAME, "Ann");
		info.put(DataStore.UserInfoTable.USER_HEIGHT, 170);
		info.put(DataStore.UserInfoTable.USER_PHONE_STATE, 1);
		cr.insert(DataStore.UserInfoTable.CONTENT_URI, info);

		User user = DatabaseUtils.getUser(context);
		assertEquals("42", user.getUid());
		assertEquals("ann@example.com", user.getAccount());
		assertEquals("secret", user.getPassword());
		assertEquals("Ann", user.getNickname());
		// The height is stored as the int 170 and comes back from getHeight as the string "170".
		assertEquals("170", user.getHeight());
		assertEquals(1, user.getPhoneState());
	}

	@Test
	public void theProfileOutlivesAnUpgradeOfTheDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		UserInformation me = new UserInformation(context);
		// getInfo fills me.item with the stored profile, so setInfo writes back those values with
		// only the nickname changed.
		me.getInfo();
		me.item.mNickname = "Ann";
		me.setInfo();
		// The profile's handle is closed before the helper opens the same file, so the version
		// change below is made on a database nobody else holds.
		me.close();
		// the file as the version before left it: the next open upgrades it
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.setVersion(9);
		// Closing the helper makes the next UserInformation open the file again, and that open is
		// where the version 9 is checked.
		helper.close();

		UserInformation after = new UserInformation(context);
		after.getInfo();
		assertEquals("Ann", after.item.mNickname);
	}

	@Test
	public void aSportLoadsBackWithItsDetails() {
		Context context = RuntimeEnvironment.getApplication();
		SportItem walk = new SportItem();
		walk.mSportId = 7;
		walk.mState = "0";
		walk.mType = "0";
		walk.mList = new ArrayList<SportItem.DetailItem>();
		// The assertion at the end reads 200 back as this detail's mEnd, so the int array's values
		// are stored and loaded by position.
		walk.addItem(new int[] { 0, 7, 100, 200, 1, 2 });
		new Sport(context).setSportItem(walk);

		Sport stored = new Sport(context);
		// getSport returns true once it has loaded the stored sports into list, which must hold
		// exactly the one SportItem saved above.
		assertTrue(stored.getSport());
		assertEquals(1, stored.list.size());
		assertEquals(200, stored.list.get(0).mList.get(0).mEnd);
	}
}
