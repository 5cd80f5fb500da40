package com.mobile.chilinehealth.friend;

import static com.mobile.chilinehealth.MainLooperWait.threadsIn;
import static com.mobile.chilinehealth.SignedInUser.register;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The phone's contacts with their relation to the user; one who has no account is invited by SMS. */
@RunWith(RobolectricTestRunner.class)
public class MyContactActivityTest {

    /** The phone's contacts provider: raw contacts (a name and its sort key) and the data rows under them. */
    public static class Contacts extends ContentProvider {
        /**
         * In-memory database made in onCreate; tests reach it through the provider instance that
         * setupContentProvider returns and insert rows into it directly.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database, so each provider created for a test starts
            // with no rows.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, display_name TEXT, sort_key TEXT)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT,"
                    + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT)");
            // The view pairs each data row with its raw contact's display_name and sort_key, so
            // one query returns a number together with the name and sort key of its contact.
            db.execSQL("CREATE VIEW view_data AS SELECT data.*, display_name, sort_key FROM data"
                    + " JOIN raw_contacts ON raw_contacts._id = raw_contact_id");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // For the phone URI the caller's selection and arguments are discarded and replaced by
            // a filter on the phone MIME type, so any filtering the activity passes in is ignored
            // here and only phone rows come back; other URIs keep the caller's selection.
            if (uri.equals(Phone.CONTENT_URI)) {
                where = Phone.MIMETYPE + "=?";
                args = new String[] { Phone.CONTENT_ITEM_TYPE };
            }
            // Columns and sort order pass through unchanged, with no grouping.
            return db.query("view_data", columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert goes to the data table, whatever the URI, and the new row id is
            // appended to the given URI; a failed insert returns -1, which would be appended as
            // the id.
            return ContentUris.withAppendedId(uri, db.insert("data", null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            // Updates always hit the data table, whatever the URI; the result is the number of
            // rows changed.
            return db.update("data", values, where, args);
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            // Deletes always hit the data table too, returning the number of rows removed.
            return db.delete("data", where, args);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }
    }

    @Rule
    public final StandInServerRule standIn = new StandInServerRule();

    @Test
    public void contactIsListedAndInvitedBySms() throws Exception {
        // The uid that register returns for the new account becomes the signed-in user's uid.
        User.getInstance().setUid(register("me@mail.example", "me"));
        // setupContentProvider creates the provider and registers it under the contacts authority,
        // so the activity's contacts queries reach it; its db field is kept to seed rows.
        SQLiteDatabase phone = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY).db;
        phone.execSQL("INSERT INTO raw_contacts VALUES (1, 'Ann Lee', 'Ann Lee')");
        // The MIME type is bound as an argument so the row passes the provider's phone filter.
        phone.execSQL("INSERT INTO data (raw_contact_id, mimetype, data1) VALUES (1, ?, '+1 555-0199')",
                new Object[] { Phone.CONTENT_ITEM_TYPE });

        MyContactActivity contacts = Robolectric.buildActivity(MyContactActivity.class).setup().get();
        // the user lets the app read the contacts
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView list = (ListView) contacts.findViewById(R.id.my_contact_list);
        // One contact with one phone row gives one listed name.
        assertEquals(Arrays.asList("Ann Lee"), FriendJobsTest.shownTexts(list, R.id.person_name_view));

        list.getChildAt(0).performClick();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The stored number "+1 555-0199" is expected as "15550199": the plus sign, space and dash
        // are dropped.
        assertEquals("smsto:15550199", sms.getDataString());
        assertEquals(contacts.getString(R.string.invite_content), sms.getStringExtra("sms_body"));
    }

    /** A Chinese character typed in the search box leaves the contacts whose name has it. */
    @Test
    public void chineseSearchKeyListsTheContactsOfThatName() throws Exception {
        User.getInstance().setUid(register("me@mail.example", "me"));
        SQLiteDatabase phone = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY).db;
        phone.execSQL("INSERT INTO raw_contacts VALUES (1, 'Ann Lee', 'Ann Lee')");
        // a Chinese name's sort key gives each character after its pinyin
        phone.execSQL("INSERT INTO raw_contacts VALUES (2, '张三', 'ZHANG 张 SAN 三')");
        // One phone row per contact, so both contacts qualify for the list.
        phone.execSQL("INSERT INTO data (raw_contact_id, mimetype, data1) VALUES (1, ?, '+1 555-0199'), (2, ?, '+1 555-0123')",
                new Object[] { Phone.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE });

        MyContactActivity contacts = Robolectric.buildActivity(MyContactActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView list = (ListView) contacts.findViewById(R.id.my_contact_list);
        // Both contacts are listed before any search key is typed.
        assertEquals(2, FriendJobsTest.shownTexts(list, R.id.person_name_view).size());

        ((EditText) contacts.findViewById(R.id.search_view)).setText("张");
        // Idling runs whatever the main looper has queued, so the list reflects the typed key
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only 张三 has the typed character in its name; Ann Lee is filtered out.
        assertEquals(Arrays.asList("张三"), FriendJobsTest.shownTexts(list, R.id.person_name_view));
    }

    /** A name typed in the search box, then replaced by a dot: every contact is listed again. */
    @Test
    public void searchKeyReplacedByADotListsEveryContact() throws Exception {
        User.getInstance().setUid(register("me@mail.example", "me"));
        SQLiteDatabase phone = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY).db;
        phone.execSQL("INSERT INTO raw_contacts VALUES (1, 'Ann Lee', 'Ann Lee'), (2, 'Bob Ray', 'Bob Ray')");
        phone.execSQL("INSERT INTO data (raw_contact_id, mimetype, data1) VALUES (1, ?, '+1 555-0199'), (2, ?, '+1 555-0123')",
                new Object[] { Phone.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE });

        MyContactActivity contacts = Robolectric.buildActivity(MyContactActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView list = (ListView) contacts.findViewById(R.id.my_contact_list);
        // The names are read once only so the rows get shown; this result is not checked.
        FriendJobsTest.shownTexts(list, R.id.person_name_view);
        while (threadsIn("GetRelationThread", "run") > 0) { // the server's answer is in
            // Polls every 50 ms until no thread is inside GetRelationThread.run.
            Thread.sleep(50);
        }
        // Runs the main-thread work the finished thread left queued, before searching.
        shadowOf(Looper.getMainLooper()).idle();
        EditText search = (EditText) contacts.findViewById(R.id.search_view);
        // The key "a" is expected to leave Ann Lee alone.
        search.setText("a");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Ann Lee"), FriendJobsTest.shownTexts(list, R.id.person_name_view));

        // Replacing the key with a dot is expected to bring back every contact.
        search.setText(".");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Ann Lee", "Bob Ray"), FriendJobsTest.shownTexts(list, R.id.person_name_view));
    }

    /** A later visit, after a contact was added: the saved rows are shown, and the server's answer changes them only on the main thread. */
    @Test
    public void serversAnswerChangesTheShownRowsOnTheMainThread() throws Exception {
        User.getInstance().setUid(register("me@mail.example", "me"));
        SQLiteDatabase phone = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY).db;
        // Two contacts, but only Ann Lee gets a phone row before the first visit.
        phone.execSQL("INSERT INTO raw_contacts VALUES (1, 'Ann Lee', 'Ann Lee'), (2, 'Bob Ray', 'Bob Ray')");
        phone.execSQL("INSERT INTO data (raw_contact_id, mimetype, data1) VALUES (1, ?, '+1 555-0199')",
                new Object[] { Phone.CONTENT_ITEM_TYPE });
        // The first visit lists Ann Lee and its relation fetch runs to the end, leaving its rows
        // saved for the second visit.
        MyContactActivity first = Robolectric.buildActivity(MyContactActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FriendJobsTest.shownTexts((ListView) first.findViewById(R.id.my_contact_list), R.id.person_name_view);
        while (threadsIn("GetRelationThread", "run") > 0) {
            Thread.sleep(50);
        }
        // Bob Ray gains a phone row only after the first visit, so the second visit's contacts
        // differ from the saved rows.
        phone.execSQL("INSERT INTO data (raw_contact_id, mimetype, data1) VALUES (2, ?, '+1 555-0123')",
                new Object[] { Phone.CONTENT_ITEM_TYPE });

        MyContactActivity contacts;
        synchronized (standIn.server) { // the server answers once the saved rows are shown
            // Building and idling inside the block lets the second activity show its saved rows
            // while the server is held.
            contacts = Robolectric.buildActivity(MyContactActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = (ListView) contacts.findViewById(R.id.my_contact_list);
        while (threadsIn("GetRelationThread", "run") > 0) { // the main thread does not run meanwhile
            Thread.sleep(50);
        }
        // The thread has finished but the main looper has not run, so the adapter still holds only
        // the one saved row: the answer has not touched the list from the worker thread.
        assertEquals(1, list.getAdapter().getCount());
        // Idling applies the answer posted to the main thread, after which both contacts are
        // listed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Ann Lee", "Bob Ray"), FriendJobsTest.shownTexts(list, R.id.person_name_view));
    }
}
