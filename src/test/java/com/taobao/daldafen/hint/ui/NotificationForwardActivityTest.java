/*
 * Starts the notification forwarder with the jump intent for one message id. It checks that the
 * forwarder finishes at once and stores that id as lastClickedMsgId in the agoo_register
 * preferences.
 */
package com.taobao.daldafen.hint.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationForwardActivityTest {

    @Test
    public void clickedPushIsReportedAndTheForwarderCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // The null argument and the "{}" payload are passed as they stand; only the message id is
        // checked.
        NotificationForwardActivity activity = Robolectric.buildActivity(NotificationForwardActivity.class,
                NotificationForwardActivity.getJumpIntent(app, null, "m-1", "{}")).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("m-1", app.getSharedPreferences("agoo_register", Context.MODE_PRIVATE).getString("lastClickedMsgId", null));
    }
}
