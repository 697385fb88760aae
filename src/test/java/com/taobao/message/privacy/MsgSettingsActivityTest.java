/*
 * Robolectric tests of the message settings page. The ring checkbox starts checked, and a click
 * must both uncheck it and store false under "ringOn" in the default shared preferences. The
 * notify switch must follow whether the system NotificationManager allows notifications at the
 * moment the page opens, which the shadow of the manager controls.
 */
package com.taobao.message.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import message.taobao.com.biz_tb_logic.R;

@RunWith(RobolectricTestRunner.class)
public class MsgSettingsActivityTest {

    @Test
    public void turningTheRingOffIsSaved() {
        // setup() drives the activity through create, start and resume, so the checkboxes hold
        // their initial state.
        MsgSettingsActivity activity = Robolectric.buildActivity(MsgSettingsActivity.class).setup().get();
        CheckBox ring = activity.findViewById(R.id.settings_app_ring_checkbox);
        assertTrue(ring.isChecked());
        ring.performClick();
        assertFalse(ring.isChecked());
        // The default passed to getBoolean is true, so this passes only if false was actually
        // written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ringOn", true));
    }

    @Test
    public void theNotifySwitchIsOnAgainOnceTheSystemAllowsNotifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // the system blocks the app's notifications: the page shows the switch off and is left
        shadowOf(manager).setNotificationsEnabled(false);
        // This page is opened with notifications blocked and then destroyed, so whatever it saved
        // is in place for the second open.
        Robolectric.buildActivity(MsgSettingsActivity.class).setup().destroy();

        shadowOf(manager).setNotificationsEnabled(true);
        MsgSettingsActivity activity = Robolectric.buildActivity(MsgSettingsActivity.class).setup().get();
        // The second page must show the switch checked even though the first showed it off, so its
        // state comes from the system at open time.
        assertTrue(((CheckBox) activity.findViewById(R.id.settings_simple_notify_checkbox)).isChecked());
    }
}
