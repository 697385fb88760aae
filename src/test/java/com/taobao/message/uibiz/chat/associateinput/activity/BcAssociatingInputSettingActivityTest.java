/*
 * Stores an account under identity 3002 and routes the associating-input setting link, carrying a
 * seller nick and that identity, through Nav. It checks that the link resolves to the setting
 * screen built from the started intent. The switch starts checked. A click unchecks it, after
 * which the helper reports suggestions closed for the account stored under the same key. The
 * identity in the link must therefore match the container key.
 */
package com.taobao.message.uibiz.chat.associateinput.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.associateinput.adapter.BcAssociationInputHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BcAssociatingInputSettingActivityTest {

    @Test
    public void theSettingLinkOpensTheSwitchThatClosesSuggestionsForTheAccount() {
        Application app = RuntimeEnvironment.getApplication();
        // The key 3002 is both the identity query value and the key read back for the final check.
        AccountContainer.getInstance().putAccount("3002", new AccountProvider("nick", 3002L, 3, "cntaobao"));
        // the link AssociationFeature opens on the chat's "associationInput" event
        Uri link = Uri.parse("http://tb.cn/n/im/associating_input").buildUpon().appendQueryParameter("SellerNick", "shop")
                .appendQueryParameter("identity", "3002").build();
        assertTrue(Nav.a(app).b(link));
        Intent started = shadowOf(app).getNextStartedActivity();
        // The package manager names the activity that handles the started intent, whether or not
        // the intent carries an explicit component.
        assertEquals(BcAssociatingInputSettingActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        BcAssociatingInputSettingActivity activity = Robolectric.buildActivity(BcAssociatingInputSettingActivity.class, started).setup().get();
        CheckBox inputSwitch = activity.findViewById(R.id.input_config_switch);
        // A freshly stored account starts with suggestions on.
        assertTrue(inputSwitch.isChecked());

        inputSwitch.performClick();

        assertFalse(inputSwitch.isChecked());
        // The click must change more than the checkbox: the helper's closed state for this account
        // is checked too.
        assertTrue(BcAssociationInputHelper.getInstance().hasClose(AccountContainer.getInstance().getAccount("3002")));
    }
}
