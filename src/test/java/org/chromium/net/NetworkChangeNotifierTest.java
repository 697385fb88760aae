/*
 * Checks that NetworkChangeNotifier, with a ForegroundNetworkObserver as its auto-detector, tracks
 * the connection type only while an activity is in the foreground. The connect helper changes the
 * shadow ConnectivityManager's active network and broadcasts the change. The test moves an
 * activity through its lifecycle and reads the notifier's current connection type after each step.
 */
package org.chromium.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.chromium.base.ApplicationStatus;
import org.chromium.base.ContextUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeNotifierTest {

    /**
     * Replaces the active network info, sends CONNECTIVITY_ACTION and idles the main looper so
     * registered receivers handle the broadcast before this returns.
     */
    private static void connect(ConnectivityManager cm, int type, int subType) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectionTypeFollowsTheDeviceOnlyInTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.initApplicationContext(app);
        ApplicationStatus.ucInitialize(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is active before the notifier exists, so the initial type is read from the current
        // network.
        connect(cm, ConnectivityManager.TYPE_WIFI, 0);

        NetworkChangeNotifier notifier = NetworkChangeNotifier.init();
        NetworkChangeNotifier.setAutoDetectConnectivityState(new ForegroundNetworkObserver());
        assertEquals(NetworkChangeNotifierAutoDetect.CONNECTION_WIFI, notifier.getCurrentConnectionType());

        // setup brings the activity to resumed, which puts the app in the foreground.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        connect(cm, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(NetworkChangeNotifierAutoDetect.CONNECTION_4G, notifier.getCurrentConnectionType());

        // In the background nothing is heard; back in the foreground the missed change is picked up.
        activity.pause().stop();
        connect(cm, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertEquals(NetworkChangeNotifierAutoDetect.CONNECTION_4G, notifier.getCurrentConnectionType());
        activity.start();
        shadowOf(Looper.getMainLooper()).idle();
        // Only after start and an idle does the type become 3G, reflecting the UMTS change made
        // while the activity was stopped.
        assertEquals(NetworkChangeNotifierAutoDetect.CONNECTION_3G, notifier.getCurrentConnectionType());
    }
}
