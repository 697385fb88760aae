/*
 * Follows a share through the contacts channel. ShareBusiness.share with contacts as its only
 * channel must start ContactsImportActivity with the item URL and description as extras. That
 * activity, built from the very same intent, lists the contacts served by PhoneContactsProvider.
 * The provider answers any query with two fixed phone rows laid out by projection, so the list can
 * be checked row by row: header, letter rows, contacts, footer. Choosing a row marks the contact
 * as selected and shows its name on the send bar.
 */
package com.taobao.tao.contacts.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.contacts.data.member.ContactMember;
import com.taobao.login4android.Login;
import com.taobao.tao.contacts.R;
import com.taobao.tao.contacts.share.ui.ContactsShareSendControl;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ContactsImportActivityTest {

    /** The phone's contacts as the contacts provider serves them. */
    public static class PhoneContactsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            addRow(cursor, projection, 1, 10, "张三", "+86 138-0013-8000", "zhang san");
            // The two numbers carry the country code in two forms, "+86" with dashes and "0086"
            // with spaces, to test that both get stripped.
            addRow(cursor, projection, 2, 11, "Bob", "0086 139 0013 9000", "Bob");
            return cursor;
        }

        /**
         * Fills one row column by column in projection order, so the values line up with whatever
         * columns the caller asked for.
         */
        private static void addRow(MatrixCursor cursor, String[] projection, long id, long contactId, String name, String number, String sortKey) {
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                switch (column) {
                    case ContactsContract.CommonDataKinds.Phone._ID: row.add(id); break;
                    case ContactsContract.CommonDataKinds.Phone.CONTACT_ID: row.add(contactId); break;
                    case ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME: row.add(name); break;
                    case ContactsContract.CommonDataKinds.Phone.NUMBER: row.add(number); break;
                    // Any column not matched above, such as a sort key, gets sortKey; a projection
                    // naming several such columns repeats that value in each.
                    default: row.add(sortKey); break;
                }
            }
        }

        @Override
        public String getType(Uri uri) {
            // The provider is only queried here, so type, insert, delete and update return null or
            // 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void contactsChannelOpensThePhoneContactsToChooseFrom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Login.init(app, "ttid", "1.0.0", null, null);
        Login.loginWithAccount("tester");
        // The provider is registered before the share, so it is in place when the contacts page
        // later queries the contacts authority.
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContent content = new ShareContent();
        content.businessId = "item";
        content.title = "标题";
        content.description = "一件好物";
        content.url = "https://example.com/item?id=2";
        // a share whose only channel is the contacts one goes straight to the contacts handler
        ShareBusiness.share(host, new ArrayList<>(Collections.singletonList("contacts")), content);
        shadowOf(Looper.getMainLooper()).idle();

        // The contacts page is started from the host activity, so the intent is read off the
        // host's shadow.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ContactsImportActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.com/item?id=2", started.getStringExtra("itemUrl"));
        assertEquals("一件好物", started.getStringExtra("itemDescription"));

        // Building the page from the recorded intent hands it exactly the extras the channel put
        // in.
        ContactsImportActivity page = Robolectric.buildActivity(ContactsImportActivity.class, started).setup().get();
        ListView list = page.findViewById(R.id.contactsListView);
        // the contacts are read off the main thread, then listed on it
        for (int i = 0; i < 200 && list.getAdapter().getCount() < 6; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("手机联系人", ((TextView) page.findViewById(R.id.text_contacts_title)).getText().toString());
        // header view, "B", Bob, "Z", 张三, footer: grouped by the first letter, numbers without the country code
        assertEquals(6, list.getAdapter().getCount());
        // Row 2 is Bob, after the header at 0 and the letter row B at 1.
        ContactMember bob = (ContactMember) list.getAdapter().getItem(2);
        assertEquals("Bob", bob.getName());
        assertEquals("13900139000", bob.getNumber());
        ContactMember zhang = (ContactMember) list.getAdapter().getItem(4);
        // "+86 138-0013-8000" loses +86, the spaces and the dashes, which gives 13800138000.
        assertEquals("13800138000", zhang.getNumber());
        // Row 3 is the Z letter row, flagged as alpha rather than as a contact.
        assertTrue(((ContactMember) list.getAdapter().getItem(3)).getIsAlpha());

        // choosing a contact puts it on the send bar
        list.performItemClick(null, 2, list.getAdapter().getItemId(2));
        assertTrue(bob.getIsSelected());
        ContactsShareSendControl sendBar = page.findViewById(R.id.sharesend_control);
        // The send bar's first child shows a fixed label followed by the chosen name.
        assertEquals("发送给: Bob", ((TextView) sendBar.getChildAt(0)).getText().toString());
    }
}
