/*
 * Starts ContactsImportActivity directly with an intent that carries a description, a URL and the
 * share as JSON text. Before that it logs in a test account, registers PhoneContactsProvider from
 * the other ContactsImportActivityTest at the contacts authority, and hands a host activity to
 * ClipUrlWatcherControl. The test checks that the JSON becomes the current TBShareContentContainer
 * content, then polls the main looper until the contact list has filled.
 */
package com.taobao.share.core.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.clipboard_share.R;
import com.taobao.contacts.data.member.ContactMember;
import com.taobao.login4android.Login;
import com.taobao.share.copy.ClipUrlWatcherControl;
import com.taobao.share.globalmodel.TBShareContentContainer;
import com.taobao.tao.contacts.share.ContactsImportActivityTest.PhoneContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class ContactsImportActivityTest {

    @Test
    public void takesTheHandedOnShareAndListsThePhoneContacts() throws Exception {
        Login.init(RuntimeEnvironment.getApplication(), "ttid", "1.0.0", null, null);
        Login.loginWithAccount("tester");
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClipUrlWatcherControl.getInstance().a(new WeakReference<Activity>(host));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsImportActivity.class)
                .putExtra("itemDescription", "一件好物")
                .putExtra("itemUrl", "https://example.com/item?id=2")
                .putExtra("originalData", "{\"businessId\":\"item\",\"title\":\"标题\",\"url\":\"https://example.com/item?id=2\"}");

        // The page is built only after the login, the provider and the host are all in place.
        ContactsImportActivity page = Robolectric.buildActivity(ContactsImportActivity.class, intent).setup().get();
        // the share handed on as text becomes the current share
        assertEquals("https://example.com/item?id=2", TBShareContentContainer.getInstance().getContent().url);

        ListView list = page.findViewById(R.id.contactsListView);
        // Polls at most 200 times with 10 ms sleeps, roughly 2 s, and stops as soon as the adapter
        // holds the six expected rows.
        for (int i = 0; i < 200 && list.getAdapter().getCount() < 6; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("手机联系人", ((TextView) page.findViewById(R.id.text_contacts_title)).getText().toString());
        // header view, "B", Bob, "Z", 张三, footer
        assertEquals(6, list.getAdapter().getCount());
        // Row 2 is Bob, whose provider number "0086 139 0013 9000" is expected with the 0086
        // prefix and the spaces removed.
        assertEquals("13900139000", ((ContactMember) list.getAdapter().getItem(2)).getNumber());
    }
}
