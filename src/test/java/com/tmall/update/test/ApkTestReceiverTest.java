/*
 * Sends the APK test broadcast, waits for the update dialog it raises, then checks the dialog's
 * message text.
 */
package com.tmall.update.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.daldafen.lite.core.base.business.task.ActivityTaskMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ApkTestReceiverTest {

    @Test
    public void broadcastAsksToUpdateToTheTestVersion() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is expected over the top activity that ActivityTaskMgr tracks; the check
        // keeps the activity from being added twice when it is already on top.
        if (ActivityTaskMgr.getInstance().getTopActivity() != activity) {
            ActivityTaskMgr.getInstance().addActivity(activity);
        }
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, ApkTestReceiver.class));
        // Polls up to 100 times at 50 ms until an alert dialog exists, idling the main looper
        // after each sleep.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("这是一个测试更新", Shadows.shadowOf(dialog).getMessage().toString());
    }
}
