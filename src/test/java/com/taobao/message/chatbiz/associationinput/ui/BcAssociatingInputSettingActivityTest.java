/*
 * Logs an account in and checks the association-input settings page: the switch starts checked,
 * one click unchecks it, and the helper then reports the account as closed. The action bar title
 * must read the feature name. The privacy terms page is checked only for its title.
 */
package com.taobao.message.chatbiz.associationinput.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chatbiz.associationinput.BcAssociationInputHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import message.taobao.com.biz_tb_logic.R;

/**
 * The association input settings page: its switch shows and stores the account's choice; the
 * privacy terms page shows its title.
 */
@RunWith(RobolectricTestRunner.class)
public class BcAssociatingInputSettingActivityTest {

    @Test
    public void theSwitchClosesAssociationInputForTheAccount() throws Exception {
        // the account logs in through the app's start, which makes it the messaging account
        String userId = DataSdkTestSupport.login("nina");
        BcAssociatingInputSettingActivity activity = Robolectric.buildActivity(BcAssociatingInputSettingActivity.class).setup().get();
        CheckBox inputSwitch = activity.findViewById(R.id.input_config_switch);
        assertTrue(inputSwitch.isChecked());

        // A click both flips the CheckBox and triggers the page's handler, which must store the
        // choice for the logged-in account.
        inputSwitch.performClick();

        assertFalse(inputSwitch.isChecked());
        // The stored choice is checked through the account object that AccountContainer holds for
        // the logged-in userId.
        assertTrue(BcAssociationInputHelper.getInstance().hasClose(AccountContainer.getInstance().getAccount(userId)));
        assertEquals("智能联想", ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void thePrivacyPageShowsItsTitle() {
        PrivacyProtectionActivity activity = Robolectric.buildActivity(PrivacyProtectionActivity.class).setup().get();
        assertEquals("隐私保护条款", ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title_text)).getText().toString());
    }
}
