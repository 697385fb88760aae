/*
 * Builds a WMLActivity from an intent carrying a debug url and debugMode, then sends two local
 * reload broadcasts. One names another app id and must leave the activity running. The other names
 * the activity's own id and must finish it and start a new WMLActivity. Idling the main looper
 * after each send lets the receiver run before the checks.
 */
package com.taobao.windmill.bundle.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.windmill.bundle.WMLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A mini app run in debug mode reloads when the reload broadcast names it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReloadReceiverTest {

    @Test
    public void reloadBroadcastRestartsTheDebugApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WMLActivity.class)
                .putExtra("orgUrl", "https://m.example/app?_wml_debug=1")
                .putExtra("debugMode", true);
        WMLActivity activity = Robolectric.buildActivity(WMLActivity.class, intent).setup().get();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);

        broadcasts.sendBroadcast(new Intent(WMLActivity.ACTION_RELOAD_APP).putExtra("appId", "another_app"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // The appId is read back from the activity, so the broadcast names whatever id it derived
        // from the intent.
        broadcasts.sendBroadcast(new Intent(WMLActivity.ACTION_RELOAD_APP).putExtra("appId", activity.getAppId()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The restart shows up as the next activity started from the finishing one.
        Intent restarted = shadowOf(activity).getNextStartedActivity();
        assertEquals(WMLActivity.class.getName(), restarted.getComponent().getClassName());
    }
}
